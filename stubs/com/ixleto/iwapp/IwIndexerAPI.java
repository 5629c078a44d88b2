/* Stand-in for the platform's com.ixleto.iwapp.IwIndexerAPI: the project names this type only. */
package com.ixleto.iwapp;

public class IwIndexerAPI
{
}

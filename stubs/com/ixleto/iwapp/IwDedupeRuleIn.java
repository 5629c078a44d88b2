/* Stand-in for the platform's com.ixleto.iwapp.IwDedupeRuleIn: the project names this type only. */
package com.ixleto.iwapp;

public class IwDedupeRuleIn
{
}

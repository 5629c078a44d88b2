/* Stand-in for the platform's com.ixleto.workflow.store.Location_Store: the project names this type only. */
package com.ixleto.workflow.store;

public class Location_Store
{
}

/* Stand-in for the platform's com.ixleto.hubs.services.accounting.valueobjects.AccSetEntryVO: one accounting entry of an accounting set (the project only names the type). */
package com.ixleto.hubs.services.accounting.valueobjects;

public class AccSetEntryVO
{
}

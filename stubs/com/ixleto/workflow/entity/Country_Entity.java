/* Stand-in for the platform's com.ixleto.workflow.entity.Country_Entity: a row of the ISO country table. */
package com.ixleto.workflow.entity;

public class Country_Entity
{
    private final String countryName;
    private final String shortName;

    public Country_Entity(String pCountryName, String pShortName)
    {
        countryName = pCountryName;
        shortName = pShortName;
    }

    public String getCountryName() { return countryName; }
    public String getShortName() { return shortName; }
}

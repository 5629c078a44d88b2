/* Stand-in for the platform's com.ixleto.workflow.entity.Holiday_Entity: one holiday of a calendar. */
package com.ixleto.workflow.entity;

public class Holiday_Entity
{
    private final String description;

    public Holiday_Entity(String pDescription)
    {
        description = pDescription;
    }

    @Override
    public String toString()
    {
        return description;
    }
}

/* Stand-in for the platform's com.ixleto.workflow.entity.Entity_Entity: a row of the bank entity table. */
package com.ixleto.workflow.entity;

public class Entity_Entity
{
    private final String entityLabel;

    public Entity_Entity(String pEntityLabel)
    {
        entityLabel = pEntityLabel;
    }

    public String getEntityLabel() { return entityLabel; }
}

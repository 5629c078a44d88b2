/* Stand-in for the platform's com.ixleto.workflow.entity.WFLocation_Entity: the project names this type only. */
package com.ixleto.workflow.entity;

public class WFLocation_Entity
{
}

/* Stand-in for the platform's com.ixleto.workflow.api.OWFatalException: the workflow engine's checked exception. */
package com.ixleto.workflow.api;

public class OWFatalException extends Exception
{
    private static final long serialVersionUID = 1L;

    public OWFatalException(String pMessage)
    {
        super(pMessage);
    }
}

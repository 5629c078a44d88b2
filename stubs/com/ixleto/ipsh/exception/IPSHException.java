/* Stand-in for the platform's com.ixleto.ipsh.exception.IPSHException: the file hub's checked exception. */
package com.ixleto.ipsh.exception;

public class IPSHException extends Exception
{
    private static final long serialVersionUID = 1L;

    public IPSHException(Exception pCause)
    {
        super(pCause);
    }
}

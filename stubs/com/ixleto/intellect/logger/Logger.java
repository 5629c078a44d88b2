/* Stand-in for the platform's com.ixleto.intellect.logger.Logger: a named logger that hands on to reload4j (log4j 1.x API). */
package com.ixleto.intellect.logger;

public class Logger
{
    private final org.apache.log4j.Logger delegate;

    private Logger(org.apache.log4j.Logger pDelegate)
    {
        delegate = pDelegate;
    }

    public static Logger getLogger(String pName)
    {
        return new Logger(org.apache.log4j.Logger.getLogger(pName));
    }

    public boolean isDebugEnabled()
    {
        return delegate.isDebugEnabled();
    }

    public void debug(String pMessage)
    {
        delegate.debug(pMessage);
    }

    public void debug(String pMessage, Throwable pThrowable)
    {
        delegate.debug(pMessage, pThrowable);
    }

    public void fatal(String pMessage)
    {
        delegate.fatal(pMessage);
    }

    public void fatal(String pMessage, Throwable pThrowable)
    {
        delegate.fatal(pMessage, pThrowable);
    }

    public void log(String pCallerFqcn, Level pLevel, Object pMessage, Throwable pThrowable)
    {
        delegate.log(pCallerFqcn, pLevel.log4jLevel, pMessage, pThrowable);
    }
}

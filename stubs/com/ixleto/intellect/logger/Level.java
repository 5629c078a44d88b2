/* Stand-in for the platform's com.ixleto.intellect.logger.Level: the log levels, handed on to reload4j's levels. */
package com.ixleto.intellect.logger;

public final class Level
{
    public static final Level DEBUG = new Level(org.apache.log4j.Level.DEBUG);
    public static final Level INFO = new Level(org.apache.log4j.Level.INFO);
    public static final Level WARN = new Level(org.apache.log4j.Level.WARN);
    public static final Level ERROR = new Level(org.apache.log4j.Level.ERROR);
    public static final Level FATAL = new Level(org.apache.log4j.Level.FATAL);

    final org.apache.log4j.Level log4jLevel;

    private Level(org.apache.log4j.Level pLevel)
    {
        log4jLevel = pLevel;
    }
}

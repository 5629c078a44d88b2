package com.ixleto.payments.common.util;

import com.ixleto.intellect.logger.Level;
import com.ixleto.intellect.logger.Logger;
import com.ixleto.intellect.logger.PropertyConfigurator;
import com.ixleto.payments.common.PT_Constants;

import java.io.InputStream;
import java.util.Properties;

/************************************************************************************
 * Class Description
 * <BR>This class has the basic logging functionality.
 *************************************************************************************/
public class PT_Logger
{
	private Logger m_logger = null;
	/**
	 * Every log call passes this wrapper's own class name; the name given to getInstance only
	 * chooses the logger.
	 */
	private static final String m_l_class_name = PT_Logger.class.getName();
	
	//Load the logger properties.
	static
	{
		// Runs once when the class loads. If loadFile returns null, configure is still called with
		// it; any exception is printed and swallowed, so loading this class never fails.
		try
		{
			Properties l_props = loadFile();
			PropertyConfigurator.configure(l_props);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Loads the properties file for the logger.
	 * @return Properties - The properties configuration file for the logger.
	 */
	private static Properties loadFile()
	{
		try
		{
			// The config file is looked up as a resource through this class's class loader, not on
			// the file system.
			ClassLoader lClassLoader = Class.forName("com.ixleto.payments.common.util.PT_Logger").getClassLoader();
			String sFilename = PT_Constants.LOG_CONFIG_FILE;
			// Used when PT_Constants.LOG_CONFIG_FILE is null.
			if(sFilename == null) 
            {
            	sFilename = "iflow-logger.properties";
            }
			
			Properties l_propINI = new Properties();

			InputStream lInputStream = lClassLoader.getResourceAsStream(sFilename);
			// A missing resource ends here: the message goes to standard output and the method
			// returns null.
			if (lInputStream == null)
			{
				throw new Exception("Custom Logging not configured");
			}
			else
			{
            	l_propINI.load(lInputStream);
			}

			return l_propINI;
		}
		catch(Exception p_e)
		{
			System.out.println("Logger Error - " + p_e);
		}
		
		return null;
	}
	
	/** 
	 * Gets a new instance of PT_Logger
	 * @param pClassName - the Name of the class
	 * @return PT_Logger - a new PT_Logger.
	 */
	public static PT_Logger getInstance(String pClassName)
	{
        // Creates a new wrapper on every call; nothing is cached here.
        return new PT_Logger(pClassName);
	}
	
	/** 
	 * Constructor of PT_Logger
	 * @param pClassName - the Name of the class
	 */
	public PT_Logger(String pClassName)
	{
		m_logger = Logger.getLogger(pClassName);
	}
    
    /** 
     * Checks if log level is debug enabled.
     * @return true if debug logging is enabled
     */
    public final boolean isDebugEnabled() 
    {
        // Lets callers skip building debug text that would not be logged.
        return m_logger.isDebugEnabled();
    }		
	
	/** 
	 * Prints a Debug Message
	 * @param p_debugMessage - the message text
	 */
	public final void debug(Object p_debugMessage)
	{
		m_logger.log(m_l_class_name, Level.DEBUG, p_debugMessage, null);
	}
	
	/** 
	 * Prints a Debug Message
	 * @param p_debugMessage - the message text
     * @param p_exception - the exception
	 */
	public final void debug(Object p_debugMessage, Throwable p_exception) {
		m_logger.log(m_l_class_name, Level.DEBUG, p_debugMessage, p_exception);
	}

	/** 
	 * Prints an Info Message
	 * @param p_infoMessage - the message text
	 */
	public final void info(Object p_infoMessage)
	{
		m_logger.log(m_l_class_name, Level.INFO, p_infoMessage, null);
	}
	
	/** 
	 * Prints an Info Message
	 * @param p_infoMessage - the message text
	 * @param p_exception - the exception
	 */
	public final void info(Object p_infoMessage, Throwable p_exception) {
		m_logger.log(m_l_class_name, Level.INFO, p_infoMessage, p_exception);
	}

	/** 
	 * Prints a Warn Message
	 * @param p_warnMessage - the message text.
	 */
	public final void warn(Object p_warnMessage)
	{
		m_logger.log(m_l_class_name, Level.WARN, p_warnMessage, null);
	}
	
	/** 
	 * Prints a Warn Message
	 * @param p_warnMessage - the message text.
	 * @param p_exception - the exception
	 */
	public final void warn(Object p_warnMessage, Throwable p_exception) {
		m_logger.log(m_l_class_name, Level.WARN, p_warnMessage, p_exception);
	}
	
	/** 
	 * Prints an Error Message
	 * @param p_errorMessage - the message text
	 */
	public final void error(String p_errorMessage)
	{
		// Unlike the other levels, error takes a String rather than any Object.
		m_logger.log(m_l_class_name, Level.ERROR, p_errorMessage, null);
	}
	
	/** 
	 * Prints an Error Message
	 * @param p_errorMessage - the message text
	 * @param p_exception - the exception
	 */
	public final void error(String p_errorMessage, Throwable p_exception) {
		m_logger.log(m_l_class_name, Level.ERROR, p_errorMessage, p_exception);
	}
	/** 
	 * Prints a Fatal Message
	 * @param p_fatalMessage - the message text
	 */
	public final void fatal(Object p_fatalMessage)
	{
		m_logger.log(m_l_class_name, Level.FATAL, p_fatalMessage, null);
	}
	
	/** 
	 * Prints a Fatal Message
	 * @param p_fatalMessage - the message text
	 * @param p_exception - the exception
	 */
	public final void fatal(Object p_fatalMessage, Throwable p_exception)
	{
		m_logger.log(m_l_class_name, Level.FATAL, p_fatalMessage, p_exception);
	}        
}

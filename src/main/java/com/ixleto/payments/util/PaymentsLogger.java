/*
 * Wraps the platform Logger so payment classes log through one type with fixed level methods. A
 * static block configures logging once, when the class loads, from a properties resource found on
 * the class loader. Each instance wraps the logger for the class name it was created with. Every
 * log method passes this wrapper's own class name, the level, the message and an optional
 * throwable to that logger.
 */
package com.ixleto.payments.util;

import com.ixleto.intellect.logger.Level;
import com.ixleto.intellect.logger.Logger;
import com.ixleto.intellect.logger.PropertyConfigurator;
import com.ixleto.payments.common.PT_Constants;

import java.io.InputStream;
import java.util.Properties;

public class PaymentsLogger {
	
	//Initialization of the Logger object
	private Logger m_logger = null;
	/**
	 * Passed as the first argument of every log call, whichever class the wrapper was created for.
	 */
	private static final String m_l_class_name = PaymentsLogger.class
			.getName();

	//Load the Logger Configuration File.
	static {
		// loadFile returns null when the resource cannot be loaded, and that null is passed to
		// configure; any exception is printed and class loading continues.
		try {
			PropertyConfigurator.configure(loadFile());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/***
	 * Method - loadFile
	 * @return Properties
	 * Purpose - To load Logger Configuration File. 
	 */
	private static Properties loadFile() {
		try {
			ClassLoader lClassLoader = Class.forName(
					"com.ixleto.payments.util.PaymentsLogger").getClassLoader();
			String sFilename = PT_Constants.LOG_CONFIG_FILE;
			if (sFilename == null) {
				// Used only when the configured file name constant is null.
				sFilename = "iflow-logger.properties";
			}
			Properties l_propINI = new Properties();
			InputStream lInputStream = lClassLoader.getResourceAsStream(sFilename);
			// A missing resource is turned into an exception so the catch below prints it and the
			// method returns null.
			if(lInputStream == null)
				throw new Exception("Custom Logging not configured");
			l_propINI.load(lInputStream);
			
			return l_propINI;
		} catch (Exception p_e) {
			System.out.println("Logger Error - " + p_e);
		}
		return null;
	}

	/**
	 * Creates a new wrapper on every call; instances are not cached.
	 */
	public static PaymentsLogger getInstance(String pClassName) {
		return new PaymentsLogger(pClassName);
	}

	public PaymentsLogger(String pClassName) {

		m_logger = Logger.getLogger(pClassName);
	}

	public final  boolean isDebugEnabled()
	  {
	    return m_logger.isDebugEnabled();
	  }
	
	
	public final void debug(Object p_debugMessage) {
		m_logger.log(m_l_class_name, Level.DEBUG, p_debugMessage, null);
	}

	public final void debug(Object p_debugMessage, Throwable p_exception) {
		m_logger.log(m_l_class_name, Level.DEBUG, p_debugMessage, p_exception);
	}

	public final void info(Object p_infoMessage) {
		m_logger.log(m_l_class_name, Level.INFO, p_infoMessage, null);
	}

	public final void info(Object p_infoMessage, Throwable p_exception) {
		m_logger.log(m_l_class_name, Level.INFO,
				p_infoMessage, p_exception);
	}

	public final void warn(Object p_warnMessage) {
		m_logger.log(m_l_class_name, Level.WARN, p_warnMessage, null);
	}

	public final void warn(Object p_warnMessage, Throwable p_exception) {
		m_logger.log(m_l_class_name, Level.WARN, p_warnMessage,
				p_exception);
	}

	/**
	 * Unlike the other levels, error messages must be Strings rather than any Object.
	 */
	public final void error(String p_errorMessage) {
		m_logger.log(m_l_class_name, Level.ERROR, p_errorMessage, null);
	}

	public final void error(String p_errorMessage, Throwable p_exception){
		m_logger.log(m_l_class_name, Level.ERROR, p_errorMessage,
				p_exception);
	}

	public final void fatal(Object p_fatalMessage){
		m_logger.log(m_l_class_name, Level.FATAL, p_fatalMessage, null);
	}

	public final void fatal(Object p_fatalMessage, Throwable p_exception) {
		m_logger.log(m_l_class_name, Level.FATAL, p_fatalMessage,
				p_exception);
	}

}

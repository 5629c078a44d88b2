package com.ixleto.payments.sepa.common;

import com.ixleto.payments.common.util.PT_Logger;

/************************************************************************************
 * Class Description
 * <BR>Logger of the IBAN library (PropertiesReader, IBANData): hands its messages on to PT_Logger
 * under the name of the calling class.
 *************************************************************************************/
public class IBANLogger
{
	private final PT_Logger mPtLog;

	private IBANLogger(String pClassName)
	{
		mPtLog = PT_Logger.getInstance(pClassName);
	}

	/**
	 * Gets a new instance of IBANLogger
	 * @param pClassName - the Name of the class
	 * @return IBANLogger - a new IBANLogger.
	 */
	public static IBANLogger getInstance(String pClassName)
	{
		return new IBANLogger(pClassName);
	}

	/**
	 * Logs a debug message.
	 * @param pMessage - the message
	 */
	public void debug(String pMessage)
	{
		mPtLog.debug(pMessage);
	}
}

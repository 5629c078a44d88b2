/*
 * Runs the standing-instruction service in EOD mode. execute runs it once with no date, and
 * executeEODService runs it once per location with that location's business date.
 */
package com.ixleto.payments.service;

import com.ixleto.ipsh.exception.IPSHException;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.service.si.PT_SI_ExecutionService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PT_EODScheduler {

	/**
	 * The logger is named after PT_Fileupload_Auth, so these entries appear under that class name
	 * in the log.
	 */
	private static PT_Logger mLog = PT_Logger.getInstance(PT_Fileupload_Auth.class.getName());
   
	 /**
	  * Read once when the class loads; later changes to the log level are not reflected here.
	  */
	 private static boolean isDebugEnabled = mLog.isDebugEnabled();

	public void execute() {
		mLog.fatal("Inside execute of PT_EODScheduler");

		String lScheduleType = PT_Constants.EOD;

		PT_SI_ExecutionService lsiExcecutionObj = new PT_SI_ExecutionService();
		mLog.fatal("invoking executeSI : " + lScheduleType);

		lsiExcecutionObj.executeSI(lScheduleType);

	}
	/**
	 * Processes the two location codes in order and formats each business date as dd/MM/yyyy
	 * before passing it to executeSI. An IPSHException is logged and rethrown, so a failure on the
	 * first location skips the second.
	 */
	public void executeEODService() throws Exception {
		String[] lArrLocCode= {PT_Constants.COUNTRY_CODE_VALUE,PT_Constants.COUNTRYCODEGB };
		String lStrLocCode = null;
		String lBusinessDt = null;
		Date lBusinessDate = null;
		
		try{
			for (int lCntr=0;lCntr<lArrLocCode.length;lCntr++){
				lStrLocCode = lArrLocCode[lCntr];
				lBusinessDate = PT_BPSAPIAccessor.mGetBusinessDate(lStrLocCode);
				mLog.debug("Executing SI");
//			Execute SI Service with input as EOD
				SimpleDateFormat lSdf = new SimpleDateFormat("dd/MM/yyyy");
				lBusinessDt = lSdf.format(lBusinessDate);
				PT_SI_ExecutionService lsiExcecutionObj = new PT_SI_ExecutionService();
                lsiExcecutionObj.executeSI(PT_Constants.EOD, lBusinessDt);				
				mLog.debug("Executing ExpireMandate");
			}
		} catch (IPSHException e) {
			mLog.fatal("Exception in execute EODService...", e);
			throw e;
		}
	}
}

/*
 * Writes an MT101 message to a file named after the work item id and uploads it through the
 * imaging API with the REQ_CUST_DOCTYPEID document type. The writer is closed in a finally block,
 * so the file handle is released whether or not the upload succeeds.
 */
package com.ixleto.payments.swift.service;

import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.stp.service.PT_STP_DataGenerator;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class PT_SwiftReqCust_DataGenerator extends PT_STP_DataGenerator 
{
	/**
	 * mPtLog is a instance of logger class
	 */
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_SwiftReqCust_DataGenerator.class.getName());

	/**
	 * This method gets the filepath and writes pMsg to a file and uploads it through the imaging API
	 */
	@Override
	protected void mGenerateImage(String pMsg,Map<String, Object> pFieldData)
	{
		// Declared outside the try block so the finally block can close it.
		BufferedWriter out = null;
		try{
			mPtLog.debug("Inside  mGenerateImage ");
			String lFilepath = PT_Constants.FILE_PATH+"MT101_"+(BigDecimal)pFieldData.get(PT_Constants.WORKITEMID)+".txt";
			out = new BufferedWriter(new FileWriter(lFilepath));
			int doctypeId = Integer.parseInt(PT_Constants.REQ_CUST_DOCTYPEID);
			out.write(pMsg);
			// The writer stays open until the finally block runs after the upload call, so
			// flushing here puts the full message in the file before its path is handed to the
			// imaging API.
			out.flush();
			APIIntegratorFactory lFactoryObj = null;
			APIIntegratorInterface lImageIntegrator = null;
			lFactoryObj = new APIIntegratorFactory();
			Object lImagingObj = null;
			lImageIntegrator = lFactoryObj.getAPI("IMAGING_API");
			HashMap lImagingIInput = new HashMap();
	        lImagingIInput.put("WORKITEMID", (BigDecimal)pFieldData.get(PT_Constants.WORKITEMID));
	        lImagingIInput.put("Event", "UPLOAD_ATTACH");
	        lImagingIInput.put("QUEUEID", (Integer)pFieldData.get(PT_Constants.QUEUE_ID));
	        lImagingIInput.put("FILEPATH", lFilepath);
	        lImagingIInput.put("DOCTYPEID", doctypeId);
	        lImagingIInput.put("DOCNAME", "MT101_"+(BigDecimal)pFieldData.get(PT_Constants.WORKITEMID)+".txt");
	        lImagingIInput.put("USERNAME", PT_Constants.SYSTEM_USER_ID);
	        lImagingIInput.put("ACTION", "SEND");
	        lImagingIInput.put("PRODUCTID", (Integer)pFieldData.get(PT_Constants.PRODUCT_ID));
	        lImagingObj = lImageIntegrator.getAPIResult(lImagingIInput);
		}
		catch(IOException e)
		{
			mPtLog.fatal("IOException in mGenerateImage ", e);
		}
		catch(Exception e)
		{
			mPtLog.fatal("Exception in mGenerateImag ", e);
		}
		finally
		{
			// A failure while closing is logged on its own and does not replace or hide any error
			// already logged above.
			try {
				if(out != null)
				{
					out.close();
				}
			} catch (IOException e) {
				mPtLog.fatal("Exception in mGenerateImag in finally while closing outputStream ::" , e);
			}			
		}
	}
}

/*
 * Writes a generated SWIFT message to a text file and attaches that file to a work item through
 * the imaging API. One overload handles MT103 and names the file from the work item id. The other
 * picks between MT900 and MT202 COV by a flag. Both read WORKITEMID as a BigDecimal and QUEUE_ID
 * and PRODUCT_ID as Integers from pFieldData. The file is written and closed before the upload
 * request is built. Every failure is logged at fatal level and swallowed, so the caller gets no
 * sign of it.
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

public class PT_SwiftCustTrfOut_DataGenerator extends PT_STP_DataGenerator{

	/**
	 * One shared logger per class, created when the class loads.
	 */
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_SwiftCustTrfOut_DataGenerator.class.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	@Override
	protected void mGenerateImage(String pMsg,Map<String, Object> pFieldData){

		try{
			// The work item id is appended through BigDecimal.toString, so an id of 42 gives
			// FILE_PATH followed by "MT103_42.txt", while 42.0 would give "MT103_42.0.txt".
			String lFilepath = PT_Constants.FILE_PATH+"MT103_"+(BigDecimal)pFieldData.get(PT_Constants.WORKITEMID)+".txt";
			BufferedWriter out = new BufferedWriter(new FileWriter(lFilepath));
			int doctypeId = Integer.parseInt(PT_Constants.DOCTYPE_ID_MT103);
			out.write(pMsg);
			// Closing flushes the buffered text to disk, so the file is complete before its path
			// is sent in the upload request.
			out.close();
			APIIntegratorFactory lFactoryObj = null;
			APIIntegratorInterface lImageIntegrator = null;
			lFactoryObj = new APIIntegratorFactory();
			Object lImagingObj = null;
			// The factory returns the integrator registered under the "IMAGING_API" key, and the
			// map below carries the keys that integrator reads.
			lImageIntegrator = lFactoryObj.getAPI("IMAGING_API");
			HashMap lImagingIInput = new HashMap();
			lImagingIInput.put("WORKITEMID", (BigDecimal)pFieldData.get(PT_Constants.WORKITEMID));
			lImagingIInput.put("Event", "UPLOAD_ATTACH");
			lImagingIInput.put("QUEUEID", (Integer)pFieldData.get(PT_Constants.QUEUE_ID));
			lImagingIInput.put("FILEPATH", lFilepath);
			lImagingIInput.put("DOCTYPEID", doctypeId);
			// DOCNAME repeats the file-name part of lFilepath, so the two stay in step only while
			// both use the same prefix and id.
			lImagingIInput.put("DOCNAME", "MT103_"+(BigDecimal)pFieldData.get(PT_Constants.WORKITEMID)+".txt");
			lImagingIInput.put("USERNAME", PT_Constants.SYSTEM_USER_ID);
			lImagingIInput.put("ACTION", "SEND");
			lImagingIInput.put("PRODUCTID", (Integer)pFieldData.get(PT_Constants.PRODUCT_ID));
			lImagingObj = lImageIntegrator.getAPIResult(lImagingIInput);
		}
		catch(IOException e){
			mPtLog.fatal("IOException in mGenerateImage ", e);
		}
		catch(Exception e){
			mPtLog.fatal("Exception in mGenerateImag ", e);
		}
	}
	/**
	 *	This function writes out pMsg to a file (MT900 or MT202 COV)
	 *  and uploads that file through the imaging API
	 */
	@Override
	public void mGenerateImage(String pMsg,Map<String, Object> pFieldData ,String pMsgIdentificationFlag){
		try{
			String lFilepath = null;
			String lFileName = null;
			mPtLog.debug("pMsgIdentificationFlag ="+pMsgIdentificationFlag);
			// The string literal is compared first, so a null flag is safe and falls into the
			// MT202 COV branch, as does any value other than "MT900".
			if("MT900".equals(pMsgIdentificationFlag)){
				lFilepath = PT_Constants.FILE_PATH+"MT900_"+(BigDecimal)pFieldData.get(PT_Constants.WORKITEMID)+".txt";
				lFileName = "MT900_"+(BigDecimal)pFieldData.get(PT_Constants.WORKITEMID)+".txt";	
			}
			else{
				// The MT202 COV path is one configured constant shared by every work item, while
				// DOCNAME still carries the work item id.
				lFilepath = PT_Constants.FILEPATH_MT202COV_IMG;
				lFileName = "MT202Cov_"+(BigDecimal)pFieldData.get(PT_Constants.WORKITEMID)+".txt";
			}
			BufferedWriter out = new BufferedWriter(new FileWriter(lFilepath));
			// Both branches upload with the MT103 document type id.
			int doctypeId = Integer.parseInt(PT_Constants.DOCTYPE_ID_MT103);
			out.write(pMsg);
			out.close();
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
			lImagingIInput.put("DOCNAME", lFileName);
			lImagingIInput.put("USERNAME", PT_Constants.SYSTEM_USER_ID);
			lImagingIInput.put("ACTION", "SEND");
			lImagingIInput.put("PRODUCTID", (Integer)pFieldData.get(PT_Constants.PRODUCT_ID));
			lImagingObj = lImageIntegrator.getAPIResult(lImagingIInput);
		}
		catch(IOException e){
			mPtLog.fatal("IOException in mGenerateImage ", e);
		}
		catch(Exception e){
			mPtLog.fatal("Exception in mGenerateImag ", e);
		}
	}
}

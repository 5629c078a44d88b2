/*
 * Builds an eMandate message for one workitem through the message generation service, writes it to
 * an XML file, records a success or failure status on the workitem, and uploads the file to the
 * imaging API. generateMessage drives the flow and reads the single generated message out of the
 * nested OUTPUT, TXNMSGS, format and MESSAGE maps. It opens a database connection at the start,
 * uses it only for the status update, and closes it in the finally block. callImagingAPI then
 * receives the same field map and the file name built from the format and workitem id.
 */
package com.ixleto.payments.sepa.emandate;

import com.ixleto.ipsh.file.mapper.IPSHMessageGenerationService;
import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.sepa.common.SEPA_Constants;
import com.ixleto.workflow.entity.WorkitemObject;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PT_eMandateDataGenerator {
	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_eMandateMessageGenerator.class.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	/**
	 * pFieldData must hold PRODUCT_ID and QUEUE_ID as Integer, WORKITEMID as BigDecimal and
	 * WORKITEM_OBJECT; the generated message text is returned, and any exception is logged and
	 * rethrown.
	 */
	public String generateMessage(Map pFieldData, String pFormatName)
			throws Exception {
		ArrayList lArrFieldData = null;
		String lGeneratedMessage = null;
		String lFilepath = null;
		String lFileName = null;
		String lDoctypeId = null;
		PT_eMandateDataValidator lMndValObj = null;
		BufferedWriter lBufferedOut = null;
		Connection lConn = null;
		Map<String, String> lParamStatus = new HashMap<String, String>();
		List lChannelName = new ArrayList();
		Map message = new HashMap();
		ArrayList output = new ArrayList();
		IPSHMessageGenerationService ip = null;
		ArrayList<String> lFormat = new ArrayList<String>();
		try {
			// Unboxing a missing PRODUCT_ID throws NullPointerException, which the catch block
			// rethrows.
			int lProductId = (Integer) pFieldData.get(PT_Constants.PRODUCT_ID);
			// these products are sent on the SEPA_CR channel, all others on SEPA_DR
			if (lProductId == 535578331 || lProductId == 500155706
					|| lProductId == 500200806) {
				lChannelName.add("SEPA_CR");
			} else {
				lChannelName.add("SEPA_DR");
			}

			lDoctypeId = "297753726";
			ip = new IPSHMessageGenerationService();
			lConn = PT_DatabaseUtil.mGetConnection();

			BigDecimal lWorkitemID = (BigDecimal) pFieldData
					.get(PT_Constants.WORKITEMID);

			lArrFieldData = new ArrayList();

			// The service gets a one-element list, which is why its output is read at index 0
			// below.
			lArrFieldData.add(pFieldData);

			if (isDebugEnabled)
				mPtLog.debug("lArrFieldData ::: " + lArrFieldData);

			lFormat.add(pFormatName);
			mPtLog.fatal("pFormatName:: "+ pFormatName);
			HashMap lAddParam = new HashMap();
			lAddParam.put("VLDT_MSG_FLAG", "N");
			lAddParam.put("PRVW_FLAG", new Integer(2));

			message = ip.generateMessage(lProductId, lArrFieldData,
					lFormat, lChannelName, lAddParam);

			// Each cast in this chain assumes the level exists; a missing format entry or message
			// list ends in an exception that is rethrown.
			output = (ArrayList) message.get("OUTPUT");
			Map lMessageMap = (Map) output.get(0);
			Map ltxnMessageMap = (Map) lMessageMap.get("TXNMSGS");
			Map txnFmtPAIN009 = (Map) ltxnMessageMap.get(pFormatName);

			ArrayList mTPAIN009msg = (ArrayList) txnFmtPAIN009.get("MESSAGE");

			lGeneratedMessage = (String) mTPAIN009msg.get(0);
			mPtLog.fatal("lGeneratedMessage:: "+ lGeneratedMessage);
			// save file to the path configured in PT_Constants.FILE_PATH
			lFilepath = PT_Constants.FILE_PATH;
			// The name is joined to FILE_PATH with no separator, so for format X and workitem 42
			// the file is FILE_PATH + "X_42.xml"; the same name is rebuilt for the imaging call
			// and must stay in step.
			lFileName = lFilepath + pFormatName + "_" + lWorkitemID + ".xml";

			lBufferedOut = new BufferedWriter(new FileWriter(lFileName));
			lBufferedOut.write(lGeneratedMessage);
			lBufferedOut.close();
			mPtLog.fatal("Message saved in mentioned Path:: " + lFilepath);

			// error formats and formatting errors mark the transaction as failed
			if ((txnFmtPAIN009.get("FMT_ERRORMAP") != null)
					|| (SEPA_Constants.EOM_MSG_ERR_RS_TO_CRED_001.equals(pFormatName))
					|| (SEPA_Constants.EOM_MSG_ERR_VS_TO_RS_001.equals(pFormatName))) {
				lParamStatus.put(SEPA_Constants.DFD_PE_COM_PARAM_STATUS, "1");

				mPtLog
						.fatal("Error while generating message or Error message generated...");

			} else {
				lParamStatus.put(SEPA_Constants.DFD_PE_COM_PARAM_STATUS, "0");

			}

			lMndValObj = new PT_eMandateDataValidator();

			// Runs while lConn is still open, before the finally block closes it.
			lMndValObj.updateTransaction((WorkitemObject) pFieldData
					.get(PT_Constants.WORKITEM_OBJECT), lParamStatus, lConn);

			// Reached only after the file is written and the status is stored; callImagingAPI
			// catches its own exceptions, so a failed upload does not fail this method.
			callImagingAPI(pFieldData, lDoctypeId, lFilepath, pFormatName + "_"
					+ lWorkitemID + ".xml");

		} catch (Exception e) {
			mPtLog.fatal("IOException in generateMessage ", e);
			throw e;
		} finally {
			PT_DatabaseUtil.mCloseResources(lConn);
		}
		return lGeneratedMessage;
	}

	/**
	 * Builds the IMAGING_API input from the field map, passing the full path as pFilepath +
	 * pFileName and the bare name as the document name; errors are only logged.
	 */
	public void callImagingAPI(Map<String, Object> pFieldData,
			String pDoctypeId, String pFilepath, String pFileName) {

		try {

			mPtLog.fatal("Inside  callImagingAPI::: pFilepath:: " + pFilepath
							+ " :::'pFileName:; " + pFileName + " pDoctypeId:: "
							+ pDoctypeId);

			APIIntegratorFactory lFactoryObj = null;
			APIIntegratorInterface lImageIntegrator = null;

			lFactoryObj = new APIIntegratorFactory();

			mPtLog.fatal("Inside  mGenerateImage pDoctypeId:: " + pDoctypeId);

			// A non-numeric pDoctypeId throws NumberFormatException here, which the catch below
			// logs.
			int doctypeId = Integer.parseInt(pDoctypeId);

			Object lImagingObj = null;

			lImageIntegrator = lFactoryObj.getAPI("IMAGING_API");

			HashMap lImagingIInput = new HashMap();
			lImagingIInput.put(PT_Constants.WORKITEMID,
					(BigDecimal) pFieldData.get(PT_Constants.WORKITEMID));
			lImagingIInput.put("Event", "UPLOAD_ATTACH");
			lImagingIInput.put("QUEUEID", (Integer) pFieldData
					.get(PT_Constants.QUEUE_ID));
			lImagingIInput.put("FILEPATH", pFilepath + pFileName);
			lImagingIInput.put("DOCTYPEID", doctypeId);
			lImagingIInput.put("DOCNAME", pFileName);
			lImagingIInput.put("USERNAME", "SEPAUser1");
			lImagingIInput.put("ACTION", "SEND");
			lImagingIInput.put("PRODUCTID", (Integer) pFieldData
					.get(PT_Constants.PRODUCT_ID));

			lImagingObj = lImageIntegrator.getAPIResult(lImagingIInput);

		} catch (Exception e) {
			mPtLog.fatal("Exception in mGenerateImage: ", e);
		}
	}
}

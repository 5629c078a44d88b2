/*
 * Builds the outbound message, the archived image and the account-posting request for one NACH OCT
 * transaction, each taken from a single field-data map. generateMessage wraps the map and format
 * name in one-element lists for IPSHMessageGenerationService and takes the first message string
 * out of the nested result. generateImage writes a message to an XML file named after the work
 * item and uploads it through the IMAGING_API integrator, using the caller's connection when the
 * map carries one. doAccountPosting has formAccountPostingInput build a flat posting map and
 * passes it to PT_STP_DataGenerator.mAccountPosting. These methods log their failures rather than
 * throw them, so callers see null, a partly filled map or no effect.
 */
package com.ixleto.payments.nach.oct.service;

import com.ixleto.ipsh.common.service.ErrorMaster;
import com.ixleto.ipsh.file.mapper.IPSHMessageGenerationService;
import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.stp.service.PT_STP_DataGenerator;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class helps in generating MESSAGE and IMAGE for NACHOCT transactions
 */
public class PT_NACHOCT_DataGenerator {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHOCT_DataGenerator.class.getName());

	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	public static BigDecimal mWorkId = null;

	public static int mProdId = 0;

	public static int mQueueId = 0;

	/**
	 * Generates the xml message for the given field data and format.
	 *
	 * @param pFieldData
	 * @param pFormatName
	 * @return String
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public String generateMessage(Map pFieldData, String pFormatName) throws Exception {
		ArrayList lArrFieldData = null;
		String lGeneratedMessage = null;
		try {

			BigDecimal lWorkitemID = (BigDecimal) pFieldData.get(PT_Constants.WORKITEMID);
			// Unboxing throws NullPointerException if PRODUCT_ID is absent; the catch below turns
			// that into a null return.
			int lProductId = (Integer) pFieldData.get(PT_Constants.PRODUCT_ID);
			// The generation service works on batches of transactions and formats, so both inputs
			// go in as single-element lists, and index 0 of the output matches this one
			// transaction.
			lArrFieldData = new ArrayList();
			mPtLog.debug("lFieldData ::: " + pFieldData);
			lArrFieldData.add(pFieldData);
			mPtLog.debug("lArrFieldData ::: " + lArrFieldData);
			ArrayList lFormat = new ArrayList();
			lFormat.add(pFormatName);
			mPtLog.debug("lFormat ::: " + lFormat);
			HashMap lAddParam = new HashMap();
			// Extra options passed unchanged to the generation service.
			lAddParam.put("VLDT_MSG_FLAG", "N");
			lAddParam.put("PRVW_FLAG", new Integer(2));
			List lChannelName = new ArrayList();
			lChannelName = null;
			IPSHMessageGenerationService ip = new IPSHMessageGenerationService();
			Map message = ip.generateMessage(lProductId, lArrFieldData, lFormat, lChannelName, lAddParam);
			// The result is read as OUTPUT list, then its first entry, then TXNMSGS keyed by
			// format name, then the MESSAGE list and its first string; a missing level throws and
			// the method returns null.
			ArrayList output = (ArrayList) message.get("OUTPUT");
			Map lMessageMap = (Map) output.get(0);
			Map ltxnMessageMap = (Map) lMessageMap.get("TXNMSGS");
			Map txnFmtPAIN009 = (Map) ltxnMessageMap.get(pFormatName);
			ArrayList mTPAIN009msg = (ArrayList) txnFmtPAIN009.get("MESSAGE");
			lGeneratedMessage = (String) mTPAIN009msg.get(0);
			mPtLog.debug(lGeneratedMessage);
			mPtLog.debug("STATUS : " + (String) message.get("STATUS"));
			// Parser errors arrive as one comma-separated code string, for example "E1,,E2", which
			// splits into "E1", "" and "E2"; the empty piece is skipped, and the message is still
			// returned.
			if (txnFmtPAIN009.get("FMT_ERRORMAP") != null) {
				Map lFmtErrMap = (Map) txnFmtPAIN009.get("FMT_ERRORMAP");
				mPtLog.debug((String) lFmtErrMap.get("PARSER_ERROR") + "PARSER_ERROR");
				String lErrorCodes = (String) lFmtErrMap.get("PARSER_ERROR");
				String[] lErrArr = lErrorCodes.split(",");
				ErrorMaster err = ErrorMaster.getInstance();
				for (String lSingleErr : lErrArr) {
					if (lSingleErr != null && !("".equals(lSingleErr))) {
						mPtLog.debug(lSingleErr + "----" + err.getErrorDescription(lSingleErr) + "<br>");
					}
				}
			}
		} catch (Exception e) {
			// Every failure is only logged, so the declared Exception is never thrown from here
			// and the caller gets null.
			mPtLog.fatal("IOException in generateMessage ", e);
		}

		return lGeneratedMessage;
	}

	/**
	 * Writes the message to a file and uploads it as an image document.
	 *
	 * @param pMsg
	 * @param pFieldData
	 * @param pDoctypeId
	 * @throws SQLException
	 */
	public void generateImage(String pMsg, Map<String, Object> pFieldData, String pDoctypeId) throws SQLException {
		BufferedWriter out = null;
		Connection lCon = null;
		boolean lOwnCon = false;
		try {
			mPtLog.debug("Inside  mGenerateImage ");
			String lFileName = "Pacs008";
			mPtLog.debug("lFileName Inside  mGenerateImage::: " + lFileName);

			// With work item 1001 the path is SERVER_PATH + "mydomain/Messages/Pacs008_1001.xml";
			// FileWriter without append replaces any earlier file for the same work item.
			String lFilepath = PT_Constants.SERVER_PATH + "mydomain/Messages/" + lFileName + "_"
					+ pFieldData.get(PT_Constants.WORKITEMID) + ".xml";
			out = new BufferedWriter(new FileWriter(lFilepath));
			// A non-numeric doctype id throws NumberFormatException after the file is opened but
			// before anything is written, so no upload follows.
			int doctypeId = Integer.parseInt(pDoctypeId);
			out.write(pMsg);
			// Flushing puts the whole message on disk before the imaging API is given the file
			// path.
			out.flush();
			lCon = (Connection) pFieldData.get("Connection");
			mPtLog.debug("lCon.. " + lCon);
			// A connection is opened only when the caller did not supply one, and lOwnCon makes
			// sure only that one is closed in finally, leaving a caller's connection open.
			if (lCon == null) {
				lCon = PT_DatabaseUtil.mGetConnection();
				lOwnCon = true;
			}
			APIIntegratorFactory lFactoryObj = null;
			APIIntegratorInterface lImageIntegrator = null;
			lFactoryObj = new APIIntegratorFactory();
			Object lImagingObj = null;
			// The integrator is looked up by name, and the map below supplies the upload event,
			// file location, document type and name, and the connection to use.
			lImageIntegrator = lFactoryObj.getAPI("IMAGING_API");
			HashMap lImagingIInput = new HashMap();
			lImagingIInput.put(PT_Constants.WORKITEMID, (BigDecimal) pFieldData.get(PT_Constants.WORKITEMID));
			lImagingIInput.put("Event", "UPLOAD_ATTACH");
			lImagingIInput.put("QUEUEID", (Integer) pFieldData.get(PT_Constants.QUEUE_ID));
			lImagingIInput.put("FILEPATH", lFilepath);
			lImagingIInput.put("DOCTYPEID", doctypeId);
			lImagingIInput.put("DOCNAME", lFileName + ".xml");
			lImagingIInput.put("USERNAME", "NACHMKR1");
			lImagingIInput.put("ACTION", "SEND");
			lImagingIInput.put("Connection", lCon);
			lImagingIInput.put("PRODUCTID", (Integer) pFieldData.get(PT_Constants.PRODUCT_ID));
			lImagingObj = lImageIntegrator.getAPIResult(lImagingIInput);

		} catch (IOException e) {
			mPtLog.fatal("IOException in mGenerateImage ", e);
		} catch (Exception e) {
			mPtLog.fatal("Exception in mGenerateImag ", e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}

			} catch (IOException e) {
				mPtLog.fatal("Exception in mGenerateImag in finally while closing outputStream ::", e);
			}
			if (lOwnCon) {
				PT_DatabaseUtil.mCloseResources(lCon);
			}
		}
	}

	/**
	 * Performs the account posting for the transaction.
	 *
	 * @param pTrxData
	 */

	public void doAccountPosting(HashMap<String, Object> pTrxData) {
		HashMap lAccPostInputMap = new HashMap();
		// formAccountPostingInput catches its own errors, so the map may be only partly filled
		// when a field is missing or has the wrong type.
		HashMap lAccInpuMap = formAccountPostingInput(pTrxData);
		HashMap lAccountOp = null;
		String lAccPostOp = null;
		PT_STP_DataGenerator lAccobj = null;
		lAccInpuMap.put("WORKITEMID", pTrxData.get(PT_Constants.WORKITEMID));
		lAccPostInputMap.put("FIELDDATA", lAccInpuMap);
		lAccobj = new PT_STP_DataGenerator();
		// The posting result is only logged; no failure reaches the caller.
		lAccPostOp = (String) lAccobj.mAccountPosting(lAccPostInputMap);
		mPtLog.debug("Posting lAccOp :" + lAccPostOp);
	}

	/**
	 * Forms the account posting input.
	 *
	 * @param pTrxData
	 * @return HashMap
	 */

	public HashMap formAccountPostingInput(HashMap<String, Object> pTrxData) {
		String lCountryCode = null;
		HashMap lAccAPIInput = null;
		String lDebitAccNo = null;
		String lCrAccNo = null;
		String lProductCode = null;
		int lProdId = 0;
		Date lValuDate = null;
		String lProdDesc = null;
		String lEntityID = null;
		try {
			lAccAPIInput = new HashMap();
			lAccAPIInput.put(PT_Constants.TXN_ENTITY_ID, "2");
			// These entries are put before the casts below, so they are present even if a later
			// step throws.
			lAccAPIInput.put("PRODUCT_ID", pTrxData.get(PT_Constants.PRODUCT_ID));
			lAccAPIInput.put("QUEUE_ID", pTrxData.get(PT_Constants.QUEUE_ID));
			mPtLog.debug("lTrxData...." + pTrxData);
			// A missing PRODUCT_ID throws NullPointerException here, and the returned map then
			// holds only the three entries above.
			lProdId = (Integer) pTrxData.get(PT_Constants.PRODUCT_ID);
			lProdDesc = (String) pTrxData.get(PT_Constants.PRODUCT_CODE);
			lValuDate = (Date) pTrxData.get(PT_Constants.DFD_PE_COM_DATE);
			// For product id 532058758 the debit and credit accounts come from the RTGS fields and
			// the amount from DFD_PE_COM_TRANS_AMT; every other product uses the NACH account
			// fields and DFD_PE_COM_TXN_AMT. Both branches use the same amount for debit and
			// transfer, which fits the exchange rate of 1 and INR on both sides set below.
			if (lProdId == 532058758) {
				lDebitAccNo = (String) pTrxData.get(PT_Constants.DFD_PE_COM_RTGS_DEB_ACC);
				lCrAccNo = (String) pTrxData.get(PT_Constants.DFD_PE_COM_RTGS_CREDIT_ACC_NO);
				lAccAPIInput.put(PT_Constants.TXN_DEBIT_AMOUNT,
						(BigDecimal) pTrxData.get(PT_Constants.DFD_PE_COM_TRANS_AMT));
				lAccAPIInput.put(PT_Constants.TXN_TRANSFER_AMOUNT,
						(BigDecimal) pTrxData.get(PT_Constants.DFD_PE_COM_TRANS_AMT));
			} else {
				lDebitAccNo = (String) pTrxData.get(PT_Constants.DFD_PE_COM_DR_ACC_NO);
				lCrAccNo = (String) pTrxData.get(PT_Constants.DFD_PE_DD_NACH_CR_ACCNO);
				lAccAPIInput.put(PT_Constants.TXN_TRANSFER_AMOUNT,
						(BigDecimal) pTrxData.get(PT_Constants.DFD_PE_COM_TXN_AMT));
				lAccAPIInput.put(PT_Constants.TXN_DEBIT_AMOUNT,
						(BigDecimal) pTrxData.get(PT_Constants.DFD_PE_COM_TXN_AMT));
			}
			mPtLog.debug("lProdId .." + lProdId + "  lProductCode.." + lProductCode + "  lValuDate.." + lValuDate
					+ " lEntityID.." + lEntityID + "  lCountryCode.." + lCountryCode + "  lDebitAccNo.." + lDebitAccNo);
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_ACCOUNT, lDebitAccNo);
			lAccAPIInput.put(PT_Constants.TXN_BENE_ACC_NUM, lCrAccNo);
			lAccAPIInput.put(PT_Constants.TXN_ENTITY_ID, "2");
			lAccAPIInput.put(PT_Constants.TXN_COUNTRY_CODE, "IND");
			lAccAPIInput.put(PT_Constants.PRODUCT_ROOT_KEY, PT_Constants.PRODUCT_ROOT);
			lAccAPIInput.put(PT_Constants.TXN_EXCHG_RATE, 1);
			lAccAPIInput.put(PT_Constants.PRODUCT_CODE, pTrxData.get(PT_Constants.PRODUCT_CODE));
			lAccAPIInput.put(PT_Constants.TXN_HOLDER_NAME, pTrxData.get(PT_Constants.DFD_PE_DD_NACH_ACC_HOLD_NAME));
			lAccAPIInput.put(PT_Constants.TXN_BENE_NAME, pTrxData.get("DFD_PE_DD_MND_CRNAME"));
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_CCY, PT_Constants.CURR_INR);
			lAccAPIInput.put(PT_Constants.TXN_TRANSFER_CCY, PT_Constants.CURR_INR);
			lAccAPIInput.put("MANUAL_TRX_FLAG", "false");
			lAccAPIInput.put("TXN_ORD_CUST_ID", pTrxData.get("DFD_PE_DD_MND_CUSTID"));
			// The payment reference key follows the same product-id split as the accounts.
			lAccAPIInput.put("TXN_PAYMENT_REF", pTrxData.get(lProdId == 532058758 ? "DFD_PE_COM_CHK_TXNID" : PT_Constants.DFD_PE_DD_NACH_TXN_REF_NO));
			lAccAPIInput.put(PT_Constants.SETT_ACC_GRID, PT_Constants.SETT_ACC_GRID);
			lAccAPIInput.put(PT_Constants.DR_PARTY_ID, "0");
			lAccAPIInput.put(PT_Constants.CR_PARTY_ID, "0");
			lAccAPIInput.put(PT_Constants.TXN_BRANCH_CODE, "000523");
			lAccAPIInput.put(PT_Constants.ENTITY_CODE, lEntityID);
			lAccAPIInput.put(PT_Constants.PRODUCT_ID, lProdId);
			// lCountryCode is still null at this point; the put of "IND" under the same key
			// further down replaces it, because HashMap keeps the last value.
			lAccAPIInput.put("COUNTRY_CODE", lCountryCode);
			lAccAPIInput.put(PT_Constants.OPERATION_CODE, lProdDesc);
			// This business-date entry holds the value date only until the business timestamp is
			// put under the same key below; the value date stays under TXN_VALUE_DATE.
			lAccAPIInput.put(PT_Constants.BUSINESSDATE, lValuDate);
			lAccAPIInput.put("ISAJAX", "FALSE");
			lAccAPIInput.put("ACCAPITYPE", "FINDACCSET");
			lAccAPIInput.put("PRODUCT_ROOT", PT_Constants.PRODUCT_ROOT);
			lAccAPIInput.put("PRODUCT_CODE", pTrxData.get(PT_Constants.PRODUCT_CODE));
			lAccAPIInput.put(PT_Constants.BOOK_EVENT_CODE, PT_Constants.BOOK_EVENT_CODE);
			Timestamp lBusinessDate = null;
			// The business date is fetched for "IN" and, through the later puts, becomes the value
			// under every business-date key.
			lBusinessDate = PT_TrxUtil_DS.mGetBusinessDate("IN");
			mPtLog.debug("Business Date:" + lBusinessDate);
			lAccAPIInput.put("BUSINESS_DATE", lBusinessDate);
			lAccAPIInput.put(PT_Constants.BUSINESSDATE, lBusinessDate);
			lAccAPIInput.put("BRANCH", "000523");
			lAccAPIInput.put("TXN_BRANCH_CODE", "000523");
			lAccAPIInput.put("COUNTRY_CODE", "IND");
			lAccAPIInput.put("TXN_VALUE_DATE", lValuDate);
			lAccAPIInput.put("OPERATION_CODE", PT_Constants.BOOK_EVENT_CODE);
			lAccAPIInput.put("BUSINESSDATE", lBusinessDate);
			lAccAPIInput.put("ISAJAX", "FALSE");
			mPtLog.debug("lAccAPIInput: " + lAccAPIInput);
		} catch (Exception e) {
			// Errors are logged at debug level, and the map built so far is still returned.
			mPtLog.debug("Exception in  form lAccAPIInput: ", e);
		}
		return lAccAPIInput;
	}

}

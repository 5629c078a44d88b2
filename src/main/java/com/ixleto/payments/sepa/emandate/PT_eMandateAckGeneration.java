/*
 * Builds the acknowledgement for an eMandate work item and records the mandate's new state on the
 * transaction. generateMessage first loads the item's field data through mFormTrxData, which also
 * copies the work item's identifiers into static fields. It then branches on the product id: one
 * pair of products gets a UMRN when none is present and becomes ACTIVE, one pair is checked
 * against amendment data, and one pair becomes INACTIVE. A single connection from PT_DatabaseUtil
 * serves the whole call and is closed at the end.
 */
package com.ixleto.payments.sepa.emandate;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.exception.PT_NoWorkitemObjFoundException;
import com.ixleto.payments.sepa.common.SEPA_Constants;
import com.ixleto.payments.sepa.common.SEPA_Query;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * PT_eMandateAckGeneration generates eMandate acknowledgement messages and
 * updates the mandate status of the transaction.
 * 
 */
public class PT_eMandateAckGeneration {
	// Creating the class level reference for logger
	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_eMandateAckGeneration.class.getName());
	/**
	 * Read once when the class loads, so a later change to the logger's debug level does not
	 * affect the debug blocks here.
	 */
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	/**
	 * Overwritten by each mFormTrxData call, so these static fields hold the identifiers of the
	 * most recently loaded work item.
	 */
	public static BigDecimal mWorkId;
	// Variables to store the workflow info for input transactions.
	public static int mProdId, mQueueId;
	public static String mProdLabel;
	public static int mEntityId;
	public static String mSourceCode;
	public static String mBranchCode;
	public static String mCountryCode;
	public static Timestamp mBusinessDate;
	public static Map<String, Object> mFieldData;

	public static Map<String, String> mProdFieldCols;
	/**
	 * Replaced in the failed-amendment branch by the MD02 map taken from PT_ErrorData's cache,
	 * which is then filled with error fields.
	 */
	public Map<String, String> mErrorCodes = new HashMap<String, String>();
	public Map<String, String> mPropCodes = new HashMap<String, String>();

	/**
	 * 
	 * @param pWorkitemObject
	 * @throws PT_NoWorkitemObjFoundException
	 * @throws Exception
	 */

	public synchronized void generateMessage(WorkitemObject pWorkitemObject)
			throws PT_NoWorkitemObjFoundException, Exception {
		if (isDebugEnabled) {
			mPtLog.debug("inside generateMessage Method of  PT_eMandateAckGeneration....");
		}

		Map<String, Object> lTrxData;
		String lFormat;
		Map<String, String> lRouteParamValMap = new HashMap<String, String>();
		PT_eMandateDataGenerator lDataGenObj = null;
		PT_eMandateDataValidator lMndValObj = null;
		PT_eMandateAmendData lAmendData = null;
		Connection lCon = null;
		String lCredReqId = null;
		String lResult = null;
		String lGenReqId = null;
		int lProductId = 0;

		try {
			
			lMndValObj = new PT_eMandateDataValidator();
			lAmendData = new PT_eMandateAmendData();

			// The returned map is the FIELDDATA map itself, so entries added to lTrxData later
			// also land in mFieldData.
			lTrxData = mFormTrxData(pWorkitemObject);
			lTrxData.put(PT_Constants.WORKITEM_OBJECT, pWorkitemObject);

			lFormat = SEPA_Constants.EOM_MSG_ACK_RS_TO_VS_002;
			lCon = PT_DatabaseUtil.mGetConnection();
			lDataGenObj = new PT_eMandateDataGenerator();

			// The cast cannot hit a missing key, because mFormTrxData always stores mProdId under
			// PRODUCT_ID.
			lProductId = (Integer) lTrxData.get(PT_Constants.PRODUCT_ID);
			lCredReqId = (String) lTrxData.get(SEPA_Constants.DFD_PE_DD_NACH_MND_ID);

			// New mandate products: a UMRN is generated when none is present
			if ((lProductId == 535578331)
					|| (lProductId == 524375696)) {

				mPtLog.fatal("lProductId:: " + lProductId);

				// A non-null, non-empty mandate id is kept as it is; null or "" leads to a new
				// UMRN.
				if (!"".equals(lCredReqId) && lCredReqId != null) {
					mPtLog.fatal("UMRN already present...");
				} else {
					mPtLog.fatal("UMRN is null...");
					lGenReqId = generateUMRN(lTrxData, lCon);
					if (lGenReqId == null) {
						throw new Exception("UMRN could not be generated");
					}
					// The generated value is stored under both the UMRN field and the mandate id
					// field.
					lRouteParamValMap.put(
							SEPA_Constants.DFD_PE_COM_NACH_UMRN, lGenReqId);
					lRouteParamValMap.put(
							SEPA_Constants.DFD_PE_DD_NACH_MND_ID, lGenReqId);
				}
				lRouteParamValMap.put(
						SEPA_Constants.DFD_PE_COM_MANDATE_STATUS,
						"ACTIVE");
				// The transaction is updated before the data is merged into lTrxData, so the
				// generated message carries the new UMRN and the ACTIVE status.
				lMndValObj.updateTransaction(
						(WorkitemObject) lTrxData
								.get(PT_Constants.WORKITEM_OBJECT),
						lRouteParamValMap, lCon);
				lTrxData.putAll(lRouteParamValMap);
				lDataGenObj.generateMessage(lTrxData, lFormat);

			// Amendment products: the amended data is compared with the mandate
			} else if ((lProductId == 499152671)
					|| (lProductId == 500155706)) {
				mPtLog.fatal("lProductId:: " + lProductId);
				lResult = lAmendData.mCompareAmendData(lTrxData, lCon);

				// Only the exact string "SUCCESS" counts as a match; any other result, including
				// null, takes the error path.
				if ("SUCCESS".equals(lResult)) {

					lDataGenObj.generateMessage(lTrxData, lFormat);
					mPtLog.fatal("Amendment Successful...");

				} else {

					mErrorCodes = PT_ErrorData.hmErrorDetailsCache
							.get(SEPA_Constants.ERR_CODE_MD02);
					mPropCodes = PT_ErrorData.hmPropDetailsCache
							.get(SEPA_Constants.ERR_CODE_MD02);
					// The error map draws its mandate status and description from MD02's property
					// details and marks the request as not accepted.
					mErrorCodes.put(
							SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
							mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
							mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
							SEPA_Constants.ERR_CODE_MD02);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
							"false");
					mErrorCodes.put(
							SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION,
							"T");
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_PARAM_SUCCESS,
							"F");
					// The comparison result is kept as the exception category, so the cause of the
					// mismatch travels with the error message.
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_EXECP_CAT,
							lResult);
					lMndValObj.updateTransaction(
							(WorkitemObject) lTrxData
									.get(PT_Constants.WORKITEM_OBJECT),
							mErrorCodes, lCon);
					// The error fields are merged into lTrxData so that generateErrorMsg receives
					// them together with the transaction data.
					lTrxData.putAll(mErrorCodes);
					lMndValObj.generateErrorMsg(lTrxData);

				}
				lRouteParamValMap.put(
						SEPA_Constants.DFD_PE_COM_MANDATE_STATUS,
						"ACTIVE");
			}

			// Products that make the mandate inactive
			else if ((lProductId == 525993011)
					|| (lProductId == 500200806)) {
				 mPtLog.fatal("lProductId:: " + lProductId);
				// In this branch the acknowledgement is generated before the INACTIVE status is
				// written to the transaction.
				lDataGenObj.generateMessage(lTrxData, lFormat);
				lRouteParamValMap.put(
						SEPA_Constants.DFD_PE_COM_MANDATE_STATUS,
						"INACTIVE");
				lMndValObj.updateTransaction(
						(WorkitemObject) lTrxData
								.get(PT_Constants.WORKITEM_OBJECT),
						lRouteParamValMap, lCon);
			}

		} catch (Exception e) {
			mPtLog.fatal("Exception inside generateMessage", e);
			// The exception is logged here and then rethrown, so the caller still receives the
			// original failure.
			throw e;

		} finally {
			// Runs on success and on failure. A failed close is only logged, so it cannot hide an
			// exception that is already propagating.
			try {
				PT_DatabaseUtil.mCloseResources(lCon);
			} catch (Exception e) {
				mPtLog.fatal("Exception while closing resources");
			}
		}
	}


	/**********************************************************************
	 * Function           :   generateUMRN 
	 * Input              :   lTrxData : mandate data 
	 * Return Type        :   String  : generated UMRN, null on failure
	 */
	public String generateUMRN(Map<String, Object> lTrxData, Connection lCon) {

		mPtLog.fatal("Inside generateUMRN ");
		String lResult = null;
		String lTxnSeq = null;
		String lUMRNPrefix = null;
		String lSeqNo = null;

		// Any failure is logged and yields null. For example, if mGetTxnSeq returns null, trim()
		// throws, and generateMessage then raises "UMRN could not be generated".
		try {
			lUMRNPrefix = "EMND";
			lTxnSeq = mGetTxnSeq(lCon);
			// Left-pads the sequence to 31 digits: a sequence of "42" gives "EMND" followed by 29
			// zeros and "42", which is 35 characters in all. A value longer than 31 digits is not
			// cut off.
			lSeqNo = String.format("%031d", new BigInteger(lTxnSeq.trim()));
			lResult = lUMRNPrefix+lSeqNo;

		} catch (Exception e) {
			mPtLog.fatal("Exception in generateUMRN : ", e);
		}

		return lResult;
	}

	/**
	 * Function : mGetTxnSeq Input : lCon : database connection Return Type : String
	 */

	public static String mGetTxnSeq(Connection lCon) throws Exception {
		String lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		String lTxnSeq = null;
		try {

			lStrQuery = SEPA_Query.SEPA_MND_SEQ;

			lExecPrepareStatement = lCon.prepareStatement(lStrQuery);
			lRs = lExecPrepareStatement.executeQuery();

			// If the query returns several rows, the first column of the last row is kept; with no
			// rows the result stays null.
			while (lRs.next()) {
				lTxnSeq = lRs.getString(1);
			}

			mPtLog.fatal("lTxnSeq :" + lTxnSeq);

		} catch (Exception e) {
			mPtLog.fatal("Exception in mGetTxnSeq : ", e);
			// Rethrown after logging so the caller can decide what to do. Only the result set is
			// closed here; the connection belongs to the caller.
			throw e;
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lRs);
			} catch (Exception e) {
				mPtLog.fatal("Exception while closing resources", e);
			}
		}

		return lTxnSeq;
	}

	/**
	 * @param pWorkObj
	 * @returns Map -- transaction data
	 * @description: This method is used to prepare transaction data
	 */
	private static Map<String, Object> mFormTrxData(
			com.ixleto.workflow.entity.WorkitemObject pWorkObj)
			throws Exception {

		Map<String, Object> lParam;
		Map<String, Object> lFieldDetails;

		
		mWorkId = pWorkObj.getWId();
		mProdId = pWorkObj.getItemTypeId();
		mProdLabel = pWorkObj.getItemTypeLabel();
		mQueueId = pWorkObj.getQueueId();
		// The entity id must be numeric text, otherwise parseInt throws NumberFormatException and
		// the whole call fails.
		mEntityId = Integer.parseInt(pWorkObj.getEntityId());
		mCountryCode = pWorkObj.getCountryCode();
		mBranchCode = pWorkObj.getBranchCode();

		lParam = new HashMap<String, Object>();
		lParam.put(PT_Constants.WORKITEMID, mWorkId);
		// Requests the field details of this work item and product; GRIDNAMES is passed as null.
		lParam.put("PRODUCTID", mProdId);
		lParam.put("GRIDNAMES", null);

		
		lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);
		// The cast requires that FIELDDATA holds a HashMap; any other map type throws
		// ClassCastException.
		mFieldData = (HashMap<String, Object>) lFieldDetails
				.get("FIELDDATA");

		// Adds the work item's identity and the preprocessing flags to the field data, overwriting
		// any fetched fields that share these keys.
		mFieldData.put(PT_Constants.ENTITY_ID, mEntityId);
		mFieldData.put(PT_Constants.PROD_DESC, mProdLabel);
		mFieldData.put(PT_Constants.PRODUCT_ID, mProdId);
		mFieldData.put(PT_Constants.WORKITEMID,mWorkId);
		mFieldData.put(PT_Constants.COUNTRYCODE, mCountryCode);
		// The product label is stored under both PROD_DESC and PRODUCT_CODE.
		mFieldData.put(PT_Constants.PRODUCT_CODE, mProdLabel);
		mFieldData.put(PT_Constants.QUEUE_ID, mQueueId);
		mFieldData.put("PRVW_FLAG",
				PT_Constants.PRVW_FLAG_PREPROC_VAL);
		mFieldData.put("VLDT_MSG_FLAG",
				PT_Constants.VLDT_MSG_FLAG_PREPROC_VAL);
		// MANUAL_TRX_FLAG is stored as the text "false", not as a Boolean.
		mFieldData.put("MANUAL_TRX_FLAG", "false");

		if (isDebugEnabled) {
			mPtLog.debug("Entity ID:" + mEntityId);
			mPtLog.debug("Branch Code:" + mBranchCode);
			mPtLog.debug("Country Code:" + mCountryCode);
			mPtLog.debug("Business Date:" + mBusinessDate);
			mPtLog.debug("Field Data final" + mFieldData);
			mPtLog.debug("Source Code" + mSourceCode);
			mPtLog.debug("Queue ID" + mQueueId);
			mPtLog.debug("Source Queue ID"
					+ pWorkObj.getSourceQueueId());
			mPtLog.debug("Language Code" + pWorkObj.getLangCode());
		}

		return mFieldData;

	}

}

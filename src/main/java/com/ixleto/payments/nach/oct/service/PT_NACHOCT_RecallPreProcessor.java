/*
 * Pre-processes NACH OCT recall work items before routing. For each item it loads the transaction
 * field data through the BPS API, runs the recall business validations, looks up the product's
 * authorisation level, and generates and saves the accounting entry set. It then records the
 * collected routing flags through updateTransaction over one database connection. Static fields
 * hold the current item's identifiers and field data: each call to mFormTrxData overwrites them,
 * and generateAccEntrySet overwrites the product and queue ids again. The map overload runs the
 * single-item path for every entry and always asks for routing.
 */
package com.ixleto.payments.nach.oct.service;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.payments.service.PT_DataGenerator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @Purpose This Service Hanldles all the Operations for PreProcessing
 */
public class PT_NACHOCT_RecallPreProcessor {

	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_NACHOCT_RecallPreProcessor.class.getName());
	/**
	 * Captured once when the class loads, so a later change to the logger's level does not affect
	 * the guarded block in mFormTrxData.
	 */
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	/**
	 * These static fields are shared by every instance and are overwritten for each work item by
	 * mFormTrxData.
	 */
	public static BigDecimal mWorkId;
	public static int mProdId;
	public static int mQueueId;
	public static String mProdLabel;
	public static int mEntityId;
	public static String mSourceCode;
	public static String mBranchCode;
	public static String mCountryCode;
	public static Timestamp mBusinessDate;
	public static Map<String, Object> mFieldData;
	public static Map<String, String> mProdFieldCols;

	static {
		mPtLog.debug("inside Static Method of  PT_NACHOCT_RecallPreProcessor....");
	}

	/**
	 * Runs one work item through validation, authorisation and accounting, collecting route flags
	 * in lRouteMap, and persists them through updateTransaction. The connection opened here is
	 * closed in the finally block whether or not a step throws. Any exception is logged and
	 * rethrown.
	 */
	public synchronized void doPreProcessing(WorkitemObject pWorkitemObject)
			throws Exception {
		PT_NACHOCT_RecallDataValidator lDataValObj = null;
		PT_NACHMMS_DataValidator lMndDataValObj = null;
		String lResultStaus = null;
		HashMap lRouteMap = null;
		Connection lConn = null;
		String lAuthlevel = null;
		try {

			mPtLog.debug("inside doPreProcessing Method of  PT_NACHOCT_RecallPreProcessor...."
					+ pWorkitemObject);

			// The FIELDDATA entry is the same map object that mFormTrxData enriched, so the
			// entity, product, queue and flag keys are already present here.
			HashMap lTrxData = (HashMap) ((HashMap) mFormTrxData(pWorkitemObject))
					.get("FIELDDATA");
			// lTrxData is the same object as the static mFieldData, so the work item also becomes
			// visible through that field.
			lTrxData.put(PT_Constants.WORKITEM_OBJECT, pWorkitemObject);

			mPtLog.debug("lTrxData :: " + lTrxData);

			lConn = PT_DatabaseUtil.mGetConnection();
			lRouteMap = new HashMap();

			lDataValObj = new PT_NACHOCT_RecallDataValidator();

			lResultStaus = lDataValObj.performBusinessValidations(lTrxData);
			mPtLog.debug("lResultStaus:::" + lResultStaus);
			// A "FAIL" result raises both the pre-exception and business-validation flags and
			// stores no status. Any other result is stored as the status, and "Canceled"
			// additionally requests cancellation advice generation.
			if (lResultStaus.equals("FAIL")) {
				lRouteMap.put(PT_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteMap.put(PT_Constants.DFD_PE_COM_PARAM_BSNS_VALID, "T");
			} else {
				lRouteMap.put("DFD_PE_COM_STATUS", lResultStaus);
				if (lResultStaus.equals("Canceled"))
					lRouteMap.put("DFD_PE_COM_PARAM_CNCL_ADVGEN",
							PT_Constants.ROUTE_VALUE_TRUE);
			}

			// Any level other than STP needs manual authorisation, and dual-level approval adds a
			// second authorisation. checkAuthLevel returns null when its lookup throws; null is
			// also not STP, so manual authorisation is flagged in that case.
			lAuthlevel = checkAuthLevel(lTrxData);

			if (!PT_Constants.AUTHLEVEL_STP.equals(lAuthlevel)) {
				lRouteMap.put(PT_Constants.DFD_PE_COM_PARAM_MANUALAUTH, "T");
				if (PT_Constants.DUAL_LEVEL_APPROVAL.equals(lAuthlevel))
					lRouteMap.put(PT_Constants.DFD_PE_COM_PARAM_SECONDAUTH, "T");
			}

			lMndDataValObj = new PT_NACHMMS_DataValidator();
			// An accounting failure only adds the pre-exception flag; flags set by the earlier
			// steps stay in the map.
			if (generateAccEntrySet(lTrxData))
				lRouteMap.put(PT_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
			// updateTransaction receives every flag gathered above, together with the connection
			// opened at the start.
			lMndDataValObj.updateTransaction(pWorkitemObject, lRouteMap, lConn);
		} catch (Exception e) {
			mPtLog.debug("Exception inside doPreProcessing", e);
			throw e;
		}

		finally {
			PT_DatabaseUtil.mCloseResources(lConn);
		}

	}

	/**
	 * Pre-processes every work item in the given map.
	 * 
	 * @param pMap work item id to work item
	 * @return Map with the routing flag and the (empty) return value map
	 */
	public synchronized HashMap doPreProcessing(HashMap pMap) throws Exception {
		// Keys must be BigDecimal work item ids and values WorkitemObject instances, or the casts
		// throw. Items run one at a time in key-set order, and an exception from any item is
		// rethrown at once, so later items are not processed.
		mPtLog.debug(" Inside doPreProcessing.... " + pMap);

		HashMap lReturnValueMap = null;
		BigDecimal lWorkItemId = null;
		PT_NACHOCT_DataValidator lDataValObj = null;

		try {
			lReturnValueMap = new HashMap();
			for (Iterator iterator = pMap.keySet().iterator(); iterator
					.hasNext();) {
				lWorkItemId = (BigDecimal) iterator.next();
				WorkitemObject workitemObject = (WorkitemObject) pMap
						.get(lWorkItemId);

				doPreProcessing(workitemObject);
			}
		} catch (Exception e) {
			mPtLog.debug("Exception inside preProcessing", e);
			throw e;
		}
		// lReturnValueMap is never filled, so RETURN_MAP is always an empty map and TO_DO_ROUTING
		// is always true.
		HashMap lReturnMap = new HashMap();
		lReturnMap.put("TO_DO_ROUTING", new Boolean(true));
		lReturnMap.put("RETURN_MAP", lReturnValueMap);
		return lReturnMap;
	}

	/**
	 * Fetches the work item's field details from the BPS API and enriches the FIELDDATA map in
	 * place with ids and preprocessing flags, storing the item's values in the static fields along
	 * the way.
	 */
	public static HashMap<String, Object> mFormTrxData(WorkitemObject pWorkObj)
			throws Exception {

		mWorkId = pWorkObj.getWId();
		mProdId = pWorkObj.getItemTypeId();
		mProdLabel = pWorkObj.getItemTypeLabel();
		mQueueId = pWorkObj.getQueueId();

		mEntityId = 2;
		if (mEntityId == 0)
			mEntityId = Integer.parseInt(PT_Constants.ENTITY_ID_VALUE);
		mCountryCode = pWorkObj.getCountryCode();
		// A null or empty country falls back to "IN" for mCountryCode, but the field map below is
		// always given "IN" regardless of this value.
		if (mCountryCode == null || mCountryCode.equals(""))
			mCountryCode = "IN";
		// Defaulted only while still null; being static, the first value is kept for every later
		// work item.
		if (mBranchCode == null)
			mBranchCode = PT_Constants.BRANCH_CODE_VALUE;

		Map<String, Object> lParam = new HashMap<String, Object>();
		lParam.put(PT_Constants.WORKITEMID, mWorkId);
		lParam.put("PRODUCTID", mProdId);
		lParam.put("GRIDNAMES", null);
		Map<String, Object> lFieldDetails = PT_BPSAPIAccessor
				.mGetTrxFieldDetails(lParam);
		System.out.println("***********lParam************:");
		// The FIELDDATA map is modified directly rather than copied, so these additions reach the
		// caller through the returned lFieldDetails.
		mFieldData = (HashMap) lFieldDetails.get("FIELDDATA");
		mFieldData.put(PT_Constants.ENTITY_ID, mEntityId);
		// PROD_DESC and PRODUCT_CODE both carry the item type label; formAccountingInput reads
		// each of them for a different output key.
		mFieldData.put(PT_Constants.PROD_DESC, mProdLabel);
		mFieldData.put(PT_Constants.PRODUCT_ID, mProdId);
		mFieldData.put(PT_Constants.WORKITEMID, mWorkId);
		mFieldData.put(PT_Constants.COUNTRYCODE, "IN");
		mPtLog.debug("mCountryCode:" + pWorkObj.getCountryCode());
		mPtLog.debug("mWorkId:" + pWorkObj.getWId());
		mFieldData.put(PT_Constants.PRODUCT_CODE, mProdLabel);

		mFieldData.put(PT_Constants.QUEUE_ID, mQueueId);
		mFieldData.put("PRVW_FLAG",
				PT_Constants.PRVW_FLAG_PREPROC_VAL);
		mFieldData.put("VLDT_MSG_FLAG",
				PT_Constants.VLDT_MSG_FLAG_PREPROC_VAL);
		mFieldData.put("MANUAL_TRX_FLAG", "false"); // That means
													// transaction
													// is Automated

		if (isDebugEnabled) {
			mPtLog.debug("Entity ID:" + mEntityId);
			mPtLog.debug("Branch Code:" + mBranchCode);
			mPtLog.debug("Country Code:" + mCountryCode);
			mPtLog.debug("Business Date:" + mBusinessDate);
			mPtLog.debug("Field Data final" + mFieldData);
			mPtLog.debug("Queue ID" + mQueueId);
			mPtLog.debug("Source Queue ID" + pWorkObj.getSourceQueueId());
			mPtLog.debug("Language Code" + pWorkObj.getLangCode());
		}
		return (HashMap) lFieldDetails;
	}

	/**
	 * Looks up the approval level from entity, country, product id, product description and
	 * transaction amount, in INR. Entity and product id must be Integer values and the amount a
	 * BigDecimal, as mFormTrxData and the BPS data supply. A missing amount makes the getClass
	 * call in the log line throw. Any exception is logged as fatal and yields null.
	 */
	public String checkAuthLevel(HashMap pTrxData) {
		mPtLog.debug("Inside checkAuthLevel :: " + pTrxData);
		String lAuthLevel = null;
		String lCountry = null;
		String lEntityId = null;
		String lProdDesc = null;
		BigDecimal lTxnAmt = null;
		String lProId = null;
		boolean lIsStp = false;

		try {
			lEntityId = ((Integer) pTrxData.get(PT_Constants.ENTITY_ID))
					.toString();
			lCountry = (String) pTrxData.get(PT_Constants.COUNTRYCODE);
			int lProductId = (Integer) pTrxData.get(PT_Constants.PRODUCT_ID);
			lProId = Integer.toString(lProductId);
			lProdDesc = (String) pTrxData.get(PT_Constants.PROD_DESC);

			mPtLog.debug("parent class****::"
					+ pTrxData.get(PT_Constants.DFD_PE_COM_TXN_AMT).getClass());
			lTxnAmt = (BigDecimal) pTrxData.get(PT_Constants.DFD_PE_COM_TXN_AMT);
			mPtLog.debug("values in checkAuthLevel:lEntityId:" + lEntityId
					+ ",lCountry:" + lCountry + ",lProductId:" + lProId
					+ ",lProdDesc:" + lProdDesc + ",lTxnAmt" + lTxnAmt);

			lAuthLevel = PT_StaticEntity_DS.mFetchProdAuthDet(lEntityId, lCountry, lProId, lProdDesc, lTxnAmt, PT_Constants.CURR_INR);
			mPtLog.debug("lAuthLevel Inside checkAuthLevel :: " + lAuthLevel);

		} catch (Exception e) {
			mPtLog.fatal("Exception in checkAuthLevel:::", e);
		}

		return lAuthLevel;
	}

	/**
	 * Builds the input map for the accounting entry set generation.
	 * 
	 * @param lTrxData
	 * @return accounting API input map
	 */
	protected HashMap formAccountingInput(HashMap lTrxData) throws Exception {
		String lCrAccNo = null;
		String lSettCrAccNo = null;

		String lDebitAccNo = null;
		String lSettDbAccNo = null;

		HashMap lAccAPIInput = null;

		int lProdId = 0;
		BigDecimal lWorkId = null;
		int lEntity = 0;
		Date lValuDate = null;
		String lCountryCode = null;
		String lProdDesc = null;
		String lEntityID = null;
		try {
			mPtLog.debug("lTrxData...." + lTrxData);
			lWorkId = (BigDecimal) lTrxData.get(PT_Constants.WORKITEMID);
			// Unboxing a missing product or entity id throws NullPointerException, which the catch
			// below logs.
			lProdId = (Integer) lTrxData.get(PT_Constants.PRODUCT_ID);
			lProdDesc = (String) lTrxData.get(PT_Constants.PRODUCT_CODE);
			lEntity = (Integer) lTrxData.get(PT_Constants.ENTITY_ID);
			lEntityID = Integer.toString(lEntity);

			lCountryCode = (String) lTrxData.get(PT_Constants.COUNTRYCODE);
			lValuDate = (Date) lTrxData.get(PT_Constants.DFD_PE_COM_DATE);

			lAccAPIInput = new HashMap();
			lDebitAccNo = (String) lTrxData.get(PT_Constants.DFD_PE_COM_DR_ACC_NO);
			lCrAccNo = (String) lTrxData.get(PT_Constants.DFD_PE_DD_NACH_CR_ACCNO);

			lAccAPIInput.put(PT_Constants.TXN_TRANSFER_AMOUNT, (BigDecimal) lTrxData.get(PT_Constants.DFD_PE_COM_TXN_AMT));
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_AMOUNT, (BigDecimal) lTrxData.get(PT_Constants.DFD_PE_COM_TXN_AMT));

			lSettCrAccNo = (String) lTrxData.get(PT_Constants.DFD_PE_COM_SETT_CR_ACC_NO);
			lSettDbAccNo = (String) lTrxData.get(PT_Constants.DFD_PE_COM_SETT_DR_ACC_NO);

			mPtLog.debug("lProdId .." + lProdId + "  lProductCode.."+ lProdDesc + "  lValuDate.." + lValuDate
					+ " lEntityID.." + lEntityID + "  lCountryCode.."+ lCountryCode + "  lDebitAccNo.." + lDebitAccNo);

			lAccAPIInput.put(PT_Constants.TXN_DEBIT_ACCOUNT, lDebitAccNo);
			lAccAPIInput.put(PT_Constants.TXN_ENTITY_ID, Integer.valueOf(lEntityID));
			lAccAPIInput.put(PT_Constants.TXN_COUNTRY_CODE, lTrxData.get(PT_Constants.COUNTRYCODE));

			lAccAPIInput.put(PT_Constants.PRODUCT_ROOT_KEY, PT_Constants.PRODUCT_ROOT);
			lAccAPIInput.put(PT_Constants.TXN_EXCHG_RATE, 1);

			// The output PRODUCT_CODE takes the PROD_DESC field, while OPERATION_CODE further down
			// takes the field data's PRODUCT_CODE. mFormTrxData sets both to the item type label,
			// so the two output values match.
			lAccAPIInput.put(PT_Constants.PRODUCT_CODE, lTrxData.get(PT_Constants.PROD_DESC));

			lAccAPIInput.put(PT_Constants.TXN_HOLDER_NAME, lTrxData.get(PT_Constants.DFD_PE_DD_NACH_USER_NAME));

			lAccAPIInput.put(PT_Constants.TXN_BENE_ACC_NUM, lCrAccNo);
			lAccAPIInput.put(PT_Constants.TXN_BENE_NAME, lTrxData.get(PT_Constants.DFD_PE_DD_NACH_ACC_HOLD_NAME));

			lAccAPIInput.put(PT_Constants.TXN_DEBIT_CCY, PT_Constants.CURR_INR);
			lAccAPIInput.put(PT_Constants.TXN_TRANSFER_CCY, PT_Constants.CURR_INR);

			lAccAPIInput.put("MANUAL_TRX_FLAG", "false");

			// Settlement Account
			lAccAPIInput.put(PT_Constants.SETT_DR_ACC_NO, lSettDbAccNo);
			lAccAPIInput.put(PT_Constants.SETT_CR_ACC_NO, lSettCrAccNo);
			lAccAPIInput.put(PT_Constants.SETT_ACC_GRID, PT_Constants.SETT_ACC_GRID);

			// Both party ids are sent as the string "0".
			lAccAPIInput.put(PT_Constants.DR_PARTY_ID, "0");
			lAccAPIInput.put(PT_Constants.CR_PARTY_ID, "0");

			// The branch code sent is this fixed literal, independent of mBranchCode.
			lAccAPIInput.put(PT_Constants.TXN_BRANCH_CODE, "000523");

			lAccAPIInput.put(PT_Constants.ENTITY_CODE, lEntityID);
			lAccAPIInput.put(PT_Constants.PRODUCT_ID, lProdId);
			lAccAPIInput.put("COUNTRY_CODE", lCountryCode);
			lAccAPIInput.put(PT_Constants.OPERATION_CODE, lProdDesc);
			// The business date sent is the value date read from DFD_PE_COM_DATE.
			lAccAPIInput.put(PT_Constants.BUSINESSDATE, lValuDate);
			Float lEodDate = 1.0F;
			lAccAPIInput.put("ISAJAX", "FALSE");
			lAccAPIInput.put("ACCAPITYPE", "FINDACCSET");
			mPtLog.debug("lAccAPIInput: " + lAccAPIInput);

		} catch (Exception e) {
			mPtLog.debug("Exception in autoProcessing ..", e);
		}
		return lAccAPIInput;
	}

	/**
	 * Generates the accounting entry set and saves it into the transaction grid.
	 * 
	 * @param lTrxData
	 * @return true if the grid insert did not return the success code
	 */
	private boolean generateAccEntrySet(HashMap lTrxData) {

		Object lAccEntrySetObj = null;
		Map mGeneratedGrdFldData = null;
		Map lInsertMap = null;
		PT_DataGenerator lObjDataGenMap = null;
		boolean lIsAccountingFail = false;
		HashMap lAccInputMap = null;
		try {

			// This local mWorkId hides the static field, while the product and queue ids overwrite
			// the static mProdId and mQueueId that the grid insert uses.
			BigDecimal mWorkId = (BigDecimal) lTrxData.get(PT_Constants.WORKITEMID);
			mProdId = (Integer) lTrxData.get(PT_Constants.PRODUCT_ID);

			mQueueId = (Integer) lTrxData.get(PT_Constants.QUEUE_ID);

			lAccInputMap = 	formAccountingInput(lTrxData);
			mPtLog.debug( "Inside generateAccEntrySet ..Input Map : >>>" + lAccInputMap);

			lObjDataGenMap = new PT_DataGenerator();
			// The generator's result is treated as a Map below; its ERROR_CODE is not checked
			// here.
			lAccEntrySetObj = lObjDataGenMap.mGenerateAccountingEntrySet(lAccInputMap);
			mPtLog.debug("lAccEntrySetObj in generateAccEntrySet "+ lAccEntrySetObj.toString());

			// ERROR_CODE and ERROR_DESC are removed from the generated entry set before copying,
			// so they are not saved as grid fields.
			mGeneratedGrdFldData = new HashMap();
			((Map) lAccEntrySetObj).remove("ERROR_CODE");
			((Map) lAccEntrySetObj).remove("ERROR_DESC");
			mPtLog.debug("lAccObject  after removing error Codes::::"
					+ lAccEntrySetObj);

			mGeneratedGrdFldData.putAll((Map) lAccEntrySetObj);
			mPtLog.debug("mGeneratedGrdFldData in generateAccEntrySet of InwardDD ::: "
					+ mGeneratedGrdFldData.toString());
			lInsertMap = new HashMap();
			// The grid is saved only when fields remain; otherwise lInsertMap stays the empty map
			// created above.
			if ((mGeneratedGrdFldData != null)
					&& !(mGeneratedGrdFldData.isEmpty())) {
				lInsertMap = PT_BPSAPIAccessor.mInsertTrxGridData(mWorkId,
						mProdId, mQueueId, mGeneratedGrdFldData,
						"SAVE", PT_Constants.SYSTEM_USER_ID );
				mPtLog.debug("After Calling Insert Into Grid Record...the output of the call is ::: "
						+ lInsertMap);
			} else {
				mPtLog.debug("Could Not Make Call to insert mInsertTrxGridData");
			}

			mPtLog.debug("lAccObject  after calling API::::"
					+ lAccEntrySetObj);

			// Any ERROR_CODE other than ACCTSUCCESSCODE marks accounting as failed. An exception
			// anywhere in this method is logged and yields false, so the caller raises the
			// pre-exception flag only for a non-success insert code.
			String lErrorCode = (String) lInsertMap
					.get("ERROR_CODE");
			mPtLog.debug("lErrorCode  == "+ lErrorCode);
			if (!lErrorCode.equals(PT_Constants.ACCTSUCCESSCODE)) {
				lIsAccountingFail = true;

			}

		} catch (Exception Ex) {
			mPtLog.debug("Exception in generating accounting entry set ::: ",Ex);

		}
		return lIsAccountingFail;
	}

}

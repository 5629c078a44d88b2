/*
 * Reads, updates, inserts grid rows into and routes the transaction data of work items through the
 * indexer API (IwIndexerAPI_DS). The read paths build a parameter Hashtable with one of the
 * mGetTransactionParams overloads, which holds check flags and a JDBC Connection. They call
 * getTransactionById and turn the returned FIELD_LIST of IwFieldData and the GRID_DATA into plain
 * name/value maps. The write paths copy caller values onto IwFieldData objects and pack them into
 * an IwTransactionData with product, queue, work item id and action. They then pass it to
 * updateTransactionById or updateAndRouteTransaction. Methods that open their own connection close
 * it in a finally block, while methods given a Connection leave closing it to the caller.
 */
package com.ixleto.payments.api;

import com.ixleto.iwapp.IwDedupeRuleIn;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwGridData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwSearchCondition;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.workflow.entity.WFLocation_Entity;
import com.ixleto.workflow.entity.WorkitemObject;
import com.ixleto.workflow.lg.store.LG_Service;
import com.ixleto.workflow.store.Location_Store;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All members except callGenerateLetter are static, so callers use the class without an instance,
 * and every call shares the one logger and the cached debug flag below.
 */
public class PT_BPSAPIAccessor {
	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_BPSAPIAccessor.class.getName());

	/**
	 * Read once when the class loads, so later changes to the log level do not switch the guarded
	 * debug blocks on or off; the unguarded mPtLog.debug calls still go through the logger's own
	 * check.
	 */
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	/**
	 * Expects WORKITEMID as a BigDecimal, "PRODUCTID" as an Integer and an optional "GRIDNAMES"
	 * list. Returns a map with FIELDDATA (field name to normalised value, plus grid name to a list
	 * of row maps), IWFIELDDATA (the raw IwFieldData list) and, when every field value is empty,
	 * NO_TRX_DATA set to "Y". If the indexer call fails, the error is logged and the map is
	 * returned without the FIELDDATA and IWFIELDDATA entries.
	 */
	public static Map<String, Object> mGetTrxFieldDetails(Map<String, Object> pParamMap) throws Exception {
		Hashtable<String, Object> lTranParameters = null;
		IwIndexerAPI_DS lIndexerAPI = new IwIndexerAPI_DS();
		Map<String, Object> lFieldDataDetails = new HashMap<String, Object>();
		Map<String, Object> lFieldDetails = new HashMap<String, Object>();
		int lCount=0;
		Map<String, Object> lGridDetails=null;
		String lNoTrxData="Y";

		ArrayList<IwFieldData> lFieldList = null;

		BigDecimal pWorkId = (BigDecimal) pParamMap.get(PT_Constants.WORKITEMID);
		// Unboxing happens before the try block, so a missing or non-Integer PRODUCTID throws
		// straight to the caller instead of being logged.
		int pProdId = (Integer) pParamMap.get("PRODUCTID");
		ArrayList pGrdList = null;
		if (pParamMap.get("GRIDNAMES")!=null)
			pGrdList = (ArrayList) pParamMap.get("GRIDNAMES");
		mPtLog.debug("pWorkId"+pWorkId);
		mPtLog.debug("pProdId"+ pProdId);
		mPtLog.debug("pGrdList"+ pGrdList);
		try {
			lFieldList = new ArrayList<IwFieldData>();
			// A grid list selects the overload that adds GRIDREQUIRED and GRIDLIST, so the indexer
			// also returns GRID_DATA for those grids; without it only plain fields come back.
			// Either overload opens a new connection, which the finally block below closes.
			if (pGrdList != null)
				lTranParameters = mGetTransactionParams(pGrdList);
			else
				lTranParameters = mGetTransactionParams();
			
			// The connection travels inside lTranParameters, and this call reads the work item's
			// fields for the given product.
			HashMap<String, Object> lTrxDetails = lIndexerAPI
					.getTransactionById(pWorkId, pProdId, lTranParameters,
							"IPSHMKR1");
			mPtLog.debug("lTrxDetails"+lTrxDetails);
			// This list replaces the empty one created above and is also returned unchanged under
			// IWFIELDDATA, so callers can pass it back to the update methods.
			lFieldList = (ArrayList<IwFieldData>) lTrxDetails
					.get("FIELD_LIST");
			for (IwFieldData lIwFieldData : lFieldList) {
				HashMap<String, Object> lIwFieldDataDetails = lIwFieldData
						.getFieldDetails();
				String lFieldName = (String) lIwFieldDataDetails.get("FieldName");
				
				Object lFieldValue = lIwFieldDataDetails.get("FIELDVALUE");
				
				// An empty string is treated as no value, so it is stored as null and counts
				// toward the all-empty check below.
				if(lFieldValue !=null && lFieldValue instanceof String &&
						lFieldValue.equals("")){
					lFieldValue=null;
				}
				// A BigDecimal zero is also treated as no value, but only when its text is exactly
				// "0" or "0.0". For example, new BigDecimal("0.00") prints as "0.00" and is kept
				// as a real value.
				if(lFieldValue != null && lFieldValue instanceof BigDecimal){
					String lFieldValueStr= lFieldValue.toString();
					mPtLog.debug("String Field"+lFieldName);
					mPtLog.debug("String Field value"+lFieldValueStr);
					if(lFieldValueStr.equals("0") || lFieldValueStr.equals("0.0")){
						lFieldValue=null;
					}
				}
				// lCount counts each field whose normalised value is null, once for each entry in
				// FIELD_LIST.
				if(lFieldValue==null)
				{
					lCount++;
				}
				// A repeated field name overwrites the earlier entry, so the map holds the last
				// value seen for that name.
				lFieldDataDetails.put(lFieldName, lFieldValue);
			}
			// Every value was empty when the null count equals the number of map entries. For
			// example, three fields that are all null give 3 == 3, and the flag is set. An empty
			// FIELD_LIST gives 0 == 0, so it is flagged as having no data as well.
			if(lCount==lFieldDataDetails.size()){
				mPtLog.debug("inside count"+lCount+":lCount:"+lFieldDataDetails.size());
				lFieldDetails.put("NO_TRX_DATA", lNoTrxData);

			}
			
			
			// The grid maps are merged after the empty check, so grid content never clears the
			// NO_TRX_DATA flag. A grid whose name equals a field name replaces that field's value
			// in FIELDDATA.
			lGridDetails=buildGridDetailsMap((HashMap)lTrxDetails
					.get("GRID_DATA"));
			if(lGridDetails!=null && !lGridDetails.isEmpty()){
				lFieldDataDetails.putAll(lGridDetails);
			}
			lFieldDetails.put("FIELDDATA", lFieldDataDetails);
			lFieldDetails.put("IWFIELDDATA", lFieldList);
		
			if(isDebugEnabled){
				mPtLog.debug("Field Details inside mGetTrxFieldDetails" +lFieldDetails);
		    }
		}

		catch (Exception pEx) {
			mPtLog.error("Exception:", pEx);
		} finally {
			// Closes the connection that mGetTransactionParams opened for this read, whether or
			// not the read succeeded.
			PT_DatabaseUtil.mCloseResources((Connection) lTranParameters.get("CONNECTION"));
		}
		return lFieldDetails;
	}

	/**
	 * Builds indexer parameters with field properties off, the fixed language, the data, content
	 * and mandatory checks off and the rights check ignored. It also opens a new connection, which
	 * the caller must close.
	 */
	public static Hashtable<String, Object> mGetTransactionParams()
			throws Exception {
		Hashtable<String, Object> lTranParameters = new Hashtable<String, Object>();
		lTranParameters.put("FIELD_PROPS_AVAILABLE", "N");
		lTranParameters.put(PT_Constants.LANGUAGE_KEY, PT_Constants.LANGUAGE);
		lTranParameters.put("PERFORM_DATA_CHECKS", "N");
		lTranParameters.put("PERFORM_CONTENT_CHECKS", "N");
		lTranParameters.put("PERFORM_MANDATORY_CHECKS", "N");
		lTranParameters.put("IGNORE_RIGHTS_CHECK", "Y");
		Connection lCon = PT_DatabaseUtil.mGetConnection();
		lTranParameters.put("CONNECTION", lCon);

		return lTranParameters;

	}

	/**
	 * mGetTransactionParamsForInsUpdt method used for BPS insert Update Methods
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Hashtable<String, Object> mGetTransactionParamsForInsUpdt()
			throws Exception {
		// Holds only a newly opened connection and sets none of the check or language flags that
		// the read overloads add; the caller owns the connection and must close it.
		Hashtable<String, Object> lTranParameters = new Hashtable<String, Object>();
		Connection lCon = PT_DatabaseUtil.mGetConnection();
		lTranParameters.put("CONNECTION", lCon);
		return lTranParameters;

	}
	
	/**
	 * Uses the same flags as the no-argument overload. The grid keys are added only for a
	 * non-empty list, so an empty list behaves exactly like the no-argument version.
	 */
	public static Hashtable<String, Object> mGetTransactionParams(ArrayList pGrdList)
			throws Exception {
		Hashtable<String, Object> lTranParameters = new Hashtable<String, Object>();
		lTranParameters.put("FIELD_PROPS_AVAILABLE", "N");
		lTranParameters.put(PT_Constants.LANGUAGE_KEY, PT_Constants.LANGUAGE);
		lTranParameters.put("PERFORM_DATA_CHECKS", "N");
		lTranParameters.put("PERFORM_CONTENT_CHECKS", "N");
		lTranParameters.put("PERFORM_MANDATORY_CHECKS", "N");
		lTranParameters.put("IGNORE_RIGHTS_CHECK", "Y");
		if (pGrdList != null && pGrdList.size() > 0) {
			lTranParameters.put("GRIDREQUIRED", "Y");
			lTranParameters.put("GRIDLIST", pGrdList);
		}
		Connection lCon = PT_DatabaseUtil.mGetConnection();
		lTranParameters.put("CONNECTION", lCon);
		return lTranParameters;
	
	}
	/**
	 * Uses the caller's connection and opens none, so the methods built on this overload never
	 * close it.
	 */
	public static Hashtable<String, Object> mGetTransactionParams(Connection pCon)
			throws Exception {
		Hashtable<String, Object> lTranParameters = new Hashtable<String, Object>();
		lTranParameters.put("FIELD_PROPS_AVAILABLE", "N");
		lTranParameters.put(PT_Constants.LANGUAGE_KEY, PT_Constants.LANGUAGE);
		lTranParameters.put("PERFORM_DATA_CHECKS", "N");
		lTranParameters.put("PERFORM_CONTENT_CHECKS", "N");
		lTranParameters.put("PERFORM_MANDATORY_CHECKS", "N");
		lTranParameters.put("IGNORE_RIGHTS_CHECK", "Y");
		lTranParameters.put("CONNECTION", pCon);

		return lTranParameters;

	}

	/**
	 * Returns a list of three parallel lists in a fixed order: DB column names at index 0, field
	 * values at index 1 and field names at index 2. Position i in each list refers to the same
	 * field. The caller's parameter table supplies the connection, which is not closed here. If
	 * anything fails before the lists are assembled, the error is logged and null is returned.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Object> mGetTrxFieldDetails(BigDecimal pWorkId,
			int pProdId, Hashtable<String, Object> pHashparams, Boolean pStatus)
			throws Exception {

		HashMap<String, Object> lTrxDetails = null;
		ArrayList<Object> ltransactionFieldDBColNames = null;
		ArrayList<Object> ltransactionFieldValues = null;
		ArrayList<String> lDataFieldNamesforDedupe = null;
		ArrayList<Object> lproductValues = null;

		try {
			if (isDebugEnabled) {
				mPtLog.debug("Entering overloaded mGetTrxFieldDetails with status : "
						+ pStatus);

			}

			IwIndexerAPI_DS lIndexerAPI = new IwIndexerAPI_DS();

			// Get the transaction data from the indexer api and get the field
			// details from the transaction data map.
			lTrxDetails = lIndexerAPI.getTransactionById(pWorkId, pProdId,
					pHashparams, "IPSHMKR1");
			mPtLog.debug("lTrxDetails map : " + lTrxDetails);

			ArrayList<Object> lFieldList = (ArrayList<Object>) lTrxDetails
					.get("FIELD_LIST");
			if (isDebugEnabled) {
				mPtLog.debug("lFieldList from api. map... :" + lFieldList);
			}
			ltransactionFieldDBColNames = new ArrayList<Object>();
			ltransactionFieldValues = new ArrayList<Object>();
			lDataFieldNamesforDedupe = new ArrayList<String>();
			if (isDebugEnabled) {
				mPtLog.debug("lFieldList.size() : ::: " + lFieldList.size());

			}
			for (int i = 0; i < lFieldList.size(); i++) {
				if (isDebugEnabled) {
					mPtLog.debug("i : " + i);
				}
				IwFieldData lIwFieldData = (IwFieldData) lFieldList.get(i);
				mPtLog.debug("lIwFieldData : : " + lIwFieldData);

				HashMap<String, Object> lFieldDetails = lIwFieldData
						.getFieldDetails();
				// Both branches add the column and name the same way and differ only in the value
				// added. A null pStatus is handled like false.
				if (pStatus != null && pStatus) {

					ltransactionFieldDBColNames.add(lFieldDetails
							.get("DbColumn"));

					lDataFieldNamesforDedupe.add((String) lFieldDetails
							.get("FieldName"));

					ltransactionFieldValues.add(lFieldDetails.get("FIELDVALUE"));
				}

				else {
					if (isDebugEnabled) {

						mPtLog.debug("Inside else for possible duplicate : "
								+ pStatus);
					}
					
					ltransactionFieldDBColNames.add(lFieldDetails
							.get("DbColumn"));
					
					lDataFieldNamesforDedupe.add((String) lFieldDetails
							.get("FieldName"));
					
					// When pStatus is null or false, this one field is sent as "F" whatever value
					// is stored. For example, a stored "T" becomes "F" at the matching index of
					// the values list.
					if ("PE_COM_DF_PARAM_DUPLICATECONFI"
							.equals(lFieldDetails.get("FieldName")))
						ltransactionFieldValues.add("F");
					else
						ltransactionFieldValues.add(lFieldDetails
								.get("FIELDVALUE"));

				}

			}

			// The order of these three adds is the contract with callers, who read the lists by
			// index.
			lproductValues = new ArrayList<Object>();
			lproductValues.add(ltransactionFieldDBColNames);
			lproductValues.add(ltransactionFieldValues);
			lproductValues.add(lDataFieldNamesforDedupe);
			if (isDebugEnabled) {
				mPtLog.debug("lproductValues for dedupe : " + lproductValues);

			}

		} catch (Exception e) {
			mPtLog.fatal("Exception in overloaded mGetTrxFieldDetails ", e);

		}
		return lproductValues;
	}

	public static String mGetDedupeCheck(IwDedupeRuleIn pDedupeRuleIn,
			Boolean pStatus) {
		return null;
	}

	/**
	 * Sends only those IwFieldData from pIwFieldDataList whose m_FieldName is a key in pFieldData.
	 * It changes those objects in place, setting their value and table, so the caller's list
	 * elements are changed too. It opens its own connection and closes it, and returns the
	 * indexer's result map, or null if the update failed.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> mUpdateTransactionData(
			BigDecimal pWorkId, int pProdId, int pQueueId,
			Map<String, Object> pFieldData,           
			List<IwFieldData> pIwFieldDataList, String pAction, String pUserId)
			throws Exception {

		IwTransactionData lIwTransData = new IwTransactionData();
		IwIndexerAPI_DS lObjIndexerUpdate = new IwIndexerAPI_DS();
		Hashtable<String, Object> lTransParams = null;
		List<IwFieldData> pIwFieldListToUpdate = new ArrayList<IwFieldData>();
		HashMap<String, Object> lResultMap = null;

		try {

			mPtLog.debug("pIwFieldDataListpIwFieldDataList:" +pIwFieldDataList);
			for (IwFieldData lIwFieldData : pIwFieldDataList) {
				if (pFieldData.containsKey(lIwFieldData.m_FieldName)) {
					lIwFieldData.m_FieldValue = pFieldData
							.get(lIwFieldData.m_FieldName);

					// the field data may name a replacement table for the field's current table
					if (lIwFieldData.getM_DbTable()!=null && (String)pFieldData.get(lIwFieldData.getM_DbTable())!=null){
						// For example, a field on table "T1" with pFieldData mapping "T1" to "T2"
						// is moved to "T2". The cast means a non-String value under that key
						// throws ClassCastException, which is logged below.
						mPtLog.debug("If:" +(String)pFieldData.get(lIwFieldData.getM_DbTable()));
						lIwFieldData.setM_DbTable(((String)pFieldData.get(lIwFieldData.getM_DbTable())));
					}else{
						mPtLog.debug("else block mUpdateTransactionData :" );
						// Fields with no table, or whose table is not a key in pFieldData, fall
						// back to TB_TRANSACTION_DATA.
						lIwFieldData.setM_DbTable("TB_TRANSACTION_DATA");
					}
					
					// Fields missing from pFieldData are left out of the update list entirely, so
					// the update only touches the keys the caller supplied.
					pIwFieldListToUpdate.add(lIwFieldData);
				}
			}

			if (isDebugEnabled) {
				mPtLog.debug("IwFieldData List inside mUpdateTransactionData "
						+ pIwFieldListToUpdate);
			}

			lIwTransData.setTranFldData((ArrayList<IwFieldData>) pIwFieldListToUpdate);
			lIwTransData.setProductId(pProdId);
			lIwTransData.setQueueId(pQueueId);
			lIwTransData.setWorkitemId(pWorkId);
			lIwTransData.setAction(pAction);
			// The connection is opened only after the field list is built, and it is closed in the
			// finally block below.
			lTransParams = mGetTransactionParamsForInsUpdt();
			mPtLog.debug("lTransParams: "+lTransParams+" /pWorkId: "+pWorkId+" /lIwTransData: "+lIwTransData+" /pUserId: "+pUserId);
			lResultMap = lObjIndexerUpdate.updateTransactionById(pWorkId,
					pProdId, lIwTransData, pUserId, lTransParams);

			if (isDebugEnabled) {
				mPtLog.debug("Result Map inside mUpdateTransactionData"
						+ lResultMap);
			}

		} catch (Exception pEx) {
			mPtLog.error("Exception:", pEx);
		}

		finally {
			PT_DatabaseUtil.mCloseResources((Connection) lTransParams.get("CONNECTION"));
		}
		return lResultMap;
	}

/*  Map which gets the grid data.
 * 
 */

	public static Map<String, Object> mInsertTrxGridData(
			BigDecimal pWorkId, int pProdId, int pQueueId,
			Map<String, List<Map<String, Object>>> pFieldData, String pAction,
			String pUserId) throws Exception {

		// Turns each record map of each grid into an IwGridData of IwFieldData built from its
		// entries (FieldName and FIELDVALUE). Each record is marked "Add" and given a row number.
		// All grids are then sent in one updateTransactionById call with no plain field data. It
		// opens and closes its own connection and returns the indexer result, or null on failure.
		mPtLog.debug("pFieldData inside inserttrxgridData::" +pFieldData);
		IwTransactionData lIwTransData = new IwTransactionData();
		IwIndexerAPI_DS lObjIndexerInsert = new IwIndexerAPI_DS();
		Hashtable<String, Object> lTransParams = null;
		String lGridName = null;
		List<Map<String, Object>> lGridRecords = null;
		Map<String, Object> lSingleGridRecord = null;
		Map.Entry<String, Object> lMapEntry = null;
		HashMap<String, Object> lFldData = null;
		IwFieldData lIwFldData = null;
		ArrayList<IwFieldData> lIwFldDataList = null;
		IwGridData lIwGridData = null;
		ArrayList<IwGridData> lIwGridFldDataList = null;
		HashMap<String, ArrayList<IwGridData>> lHashGridData = new HashMap<String, ArrayList<IwGridData>>();
		Map<String, Object> lResult = null;
		int lRowNo = 0;

		try {
		
			// Only for the product matching TXN_PRCSR_ITEM_ID does row numbering start after the
			// work item's exception sequence id; for any other product it starts at 0. A
			// non-numeric constant throws NumberFormatException, which is logged below.
			if (Integer.parseInt(PT_Constants.TXN_PRCSR_ITEM_ID) == pProdId) {
				 lRowNo = PT_TrxUtil_DS.getExceptionSeqId(pWorkId);
				 mPtLog.debug("lRowNo::" + lRowNo);
			}
			Iterator<Map.Entry<String, List<Map<String, Object>>>> lIterate = pFieldData
					.entrySet().iterator();

			while (lIterate.hasNext()) {
				Map.Entry<String, List<Map<String, Object>>> lEntry = lIterate
						.next();
				lGridName = lEntry.getKey();
				lGridRecords = lEntry.getValue();
				lIwGridFldDataList = new ArrayList<IwGridData>();
				for (Iterator iterator = lGridRecords.iterator(); iterator
						.hasNext();) {

					lSingleGridRecord = (Map<String, Object>) iterator.next();
					
					Iterator<Map.Entry<String, Object>> lIterateMap = lSingleGridRecord
							.entrySet().iterator();
					lIwFldDataList = new ArrayList<IwFieldData>();

					while (lIterateMap.hasNext()) {

						lMapEntry = lIterateMap.next();

						lFldData = new HashMap<String, Object>();
						lIwFldData = new IwFieldData();
						lFldData.put("FieldName", lMapEntry.getKey());
						lFldData.put("FIELDVALUE", lMapEntry.getValue());
						lIwFldData.setFieldDetails(lFldData);
						mPtLog.debug("Field Data inside inserttrxgridData"
								+ lFldData);
						lIwFldDataList.add(lIwFldData);

					}
					lIwGridData = new IwGridData();
					lIwGridData.setGridFldData(lIwFldDataList);
					lIwGridData.setRecordStatus("Add");
					// The counter is incremented before it is assigned, so rows are numbered from
					// the start value plus one. For example, a sequence id of 5 and two records
					// give rows 6 and 7.
					lRowNo = lRowNo + 1;
					lIwGridData.setRowIdNo(lRowNo);
					lIwGridFldDataList.add(lIwGridData);
				}
				// The reset means the sequence offset applies only to the first grid iterated, and
				// every later grid numbers its rows from 1. Which grid comes first depends on the
				// iteration order of pFieldData.
				lRowNo = 0;
				lHashGridData.put(lGridName, lIwGridFldDataList);
				mPtLog.debug("lIwGridFldDataList Data inside inserttrxgridData" +lIwGridFldDataList);
				mPtLog.debug("lIwGridFldDataList Data inside inserttrxgridData toString" +lIwGridFldDataList.toString());
			}

			// A fresh IwTransactionData replaces the one created at the start. Only grid data is
			// set, so no plain field values are sent with this call.
			lIwTransData = new IwTransactionData();
			lIwTransData.setProductId(pProdId);
			lIwTransData.setQueueId(pQueueId);
			lIwTransData.setWorkitemId(pWorkId);
			lIwTransData.setAction(pAction);
			lIwTransData.setTranGrdData(lHashGridData);
			lTransParams = mGetTransactionParamsForInsUpdt();
			lResult = lObjIndexerInsert.updateTransactionById(pWorkId, pProdId,
					lIwTransData, pUserId, lTransParams);
			if (isDebugEnabled) {

				mPtLog.debug("Result inside mInsertTrxGridData" + lResult);
			}
		} catch (Exception pEx) {
			mPtLog.error("Exception:", pEx);
		}

		finally {
			PT_DatabaseUtil.mCloseResources((Connection) lTransParams.get("CONNECTION"));
		}
		return lResult;

	}

	/**
	 * This Method contains connection Object, this overloaded method is used in
	 * place where already DB connection is been created.
	 * 
	 * @param pWorkId
	 * @param pProdId
	 * @param pQueueId
	 * @param pFieldData
	 * @param pIwFieldDataList
	 * @param pAction
	 * @param pUserId
	 * @param pCon
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static HashMap mUpdateTransactionData(BigDecimal pWorkId,
			int pProdId, int pQueueId, Map<String, Object> pFieldData,
			List<IwFieldData> pIwFieldDataList, String pAction, String pUserId,
			Connection pCon) throws Exception {

		// Unlike the overload without a connection, every matched field is forced onto
		// TB_TRANSACTION_DATA with no lookup of a replacement table. The caller's connection is
		// used and left open.
		HashMap<String, Object> lResultMap = null;
		IwTransactionData lIwTransData = null;
		IwIndexerAPI_DS lObjIndexerUpdate = new IwIndexerAPI_DS();
		Hashtable<String, Object> lTransParams = null;
		List<IwFieldData> pIwFieldListToUpdate = new ArrayList<IwFieldData>();

		try {
			lIwTransData = new IwTransactionData();
			for (IwFieldData lIwFieldData : pIwFieldDataList) {
				if (pFieldData.containsKey(lIwFieldData.m_FieldName)) {
					lIwFieldData.m_FieldValue = pFieldData
							.get(lIwFieldData.m_FieldName);

					// Overwrites any table the field already had, so these updates always target
					// TB_TRANSACTION_DATA.
					lIwFieldData.setM_DbTable("TB_TRANSACTION_DATA"); 
					pIwFieldListToUpdate.add(lIwFieldData);
				}
			}

			if (isDebugEnabled) {
				mPtLog.debug("IwFieldData List inside mUpdateTransactionData "
						+ pIwFieldListToUpdate);
			}

			lIwTransData.setTranFldData(((ArrayList) pIwFieldListToUpdate));
			lIwTransData.setProductId(pProdId);
			lIwTransData.setQueueId(pQueueId);
			lIwTransData.setWorkitemId(pWorkId);
			lIwTransData.setAction(pAction);
			// Wraps the caller's connection with the standard read flags, where the overload
			// without a connection sends a table holding only a connection.
			lTransParams = mGetTransactionParams(pCon);
			lResultMap = lObjIndexerUpdate.updateTransactionById(pWorkId,
					pProdId, lIwTransData, pUserId, lTransParams);
			if (isDebugEnabled) {
				mPtLog.debug("Result Map inside mUpdateTransactionData"
						+ lResultMap);
			}

		} catch (Exception pEx) {
			mPtLog.error("Exception:", pEx);
		}

		return lResultMap;
	}
	
	/**
	 * Converts the grid data of a transaction into a map of grid name to a
	 * list of field name/value maps, one per grid record.
	 * 
	 * @param pTxnGridDtls
	 * @return
	 */
	
	private static HashMap buildGridDetailsMap(HashMap pTxnGridDtls) 
	{
		// A null pTxnGridDtls throws inside the try block and yields an empty map. A failure
		// partway through returns the grids already converted, because the exception is swallowed.
		mPtLog.debug("pTxnGridDtls inside buildGridDetailsMap" +pTxnGridDtls);
		HashMap lResultMap = new HashMap();
		HashMap lNameValueMap = null;
		Iterator lhashIterator = null;
		ArrayList lListInputGrdRecs = null;
		ArrayList lListInputGrdFlds = null;
		

		ArrayList lArrListOutPutGrdRecs = null;
		IwGridData lObjGridData = null;
		IwFieldData lObjFldData = null;
		String lGridName = null;
		int lLen = 0;
		int lRecs = 0;
		int lFldLen = 0;
		int lFlds = 0;

		try
		{
			lhashIterator = pTxnGridDtls.keySet().iterator();

			while (lhashIterator.hasNext()) 
			{
				lGridName = (String) lhashIterator.next();
				
				// Only values that are ArrayList instances are treated as grids; any other value
				// under a key is skipped and does not appear in the result.
				if( !(pTxnGridDtls.get(lGridName) instanceof ArrayList))
				{
					continue;
				}
				mPtLog.debug("lGridName inside buildGridDetailsMap" +lGridName);
				lListInputGrdRecs = (ArrayList) pTxnGridDtls.get(lGridName);
				mPtLog.debug("lListInputGrdRecs inside buildGridDetailsMap" +lListInputGrdRecs);
				lLen = lListInputGrdRecs.size();

				// Holds one name/value map per grid record, in the same order as the input
				// records.
				lArrListOutPutGrdRecs = new ArrayList();//ArrayList<HashMap<String,Object>> collection
				
				
				for (lRecs = 0; lRecs < lLen; lRecs++) 
				{
					lObjGridData = (IwGridData) lListInputGrdRecs.get(lRecs);
					
					lListInputGrdFlds = lObjGridData.getGridFldData();
					
					lFldLen = lListInputGrdFlds.size();
					
					lNameValueMap = new HashMap();
					
					for (lFlds = 0; lFlds < lFldLen; lFlds++) 
					{
						lObjFldData = (IwFieldData) lListInputGrdFlds.get(lFlds);
						// Within one record, a repeated field name keeps the last value.
						lNameValueMap.put(lObjFldData.m_FieldName,
														lObjFldData.getFieldValue());
					}

					lArrListOutPutGrdRecs.add(lNameValueMap);
				}

				lResultMap.put(lGridName, lArrListOutPutGrdRecs);
				
			}
			mPtLog.debug("lResultMap inside buildGridDetailsMap" +lResultMap);

		} catch (Exception e) {
		}
		return lResultMap;
	}
	

	public static void main(String[] args){
		Set hs= new HashSet();
		String c= new String("df");
		String b=new String("df");
		hs.add(c);
		hs.add(b);
	}
	/**
	 * Searches for transactions of a product by the given conditions, using the caller's parameter
	 * table and connection. Any exception is swallowed, so the caller sees null on failure.
	 */
	public static HashMap mGetTransactionByCondition(int pProductId,
			ArrayList<IwSearchCondition> pSearchCondList,
			Hashtable<String, Object> pTranParameters)  {
		HashMap lTransactionMap = null;
		IwIndexerAPI_DS lObjIwIndexerAPI_DS = null;
		try {
			lObjIwIndexerAPI_DS = new IwIndexerAPI_DS();
			lTransactionMap = lObjIwIndexerAPI_DS.getTransactionByCondition(
					pProductId, pSearchCondList, pTranParameters, "IPSHMKR1");
			
		}
		catch (Exception e){
			 
		}
		return lTransactionMap;

	}

	/**
	 * Opens its own connection and loads the work item's attributes. It builds the parameters and
	 * the IwTransactionData, fetches field definitions for the keys of pRoutParamsMap, assigns the
	 * map's values to them and updates and routes the work item under the maker id. The connection
	 * is closed in the finally block, and null is returned if any step fails.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap mUpdateAndRouteTransaction(BigDecimal pWorkItemId,
			Map pRoutParamsMap) throws SQLException {
		Connection lConn = null;
		Hashtable<String, Object> pTranParameters = null;
		IwIndexerAPI_DS lObjIwIndexerAPI_DS = new IwIndexerAPI_DS();
		IwFieldData pFieldData = null;
		ArrayList<Object> lFieldNameList = new ArrayList<Object>();
		String lMakerId = PT_Constants.MKR_ID;
		HashMap lTransAttributes = null;
		HashMap<String, Object> lResultMap = null;
		WorkitemObject lWorkitemObj = null;
		ArrayList<Object> lFieldValList = null;
		Map lTrxData = null;

		try {

			lConn = PT_DatabaseUtil.mGetConnection();
			lTrxData = new HashMap();
			pTranParameters = new Hashtable<String, Object>();
			lWorkitemObj = new WorkitemObject();
			IwTransactionData pObjIwTransactionData = new IwTransactionData();
			lTransAttributes = new HashMap();

			pTranParameters = new Hashtable<String, Object>();

			// loading the attributes of the workitem
			lTransAttributes = PT_StaticEntity_DS.getTransactionAttributes(pWorkItemId,
					lConn);

			
			// If the attributes lack SOURCE_CODE, toString throws NullPointerException, which is
			// logged below, and the method returns null.
			lWorkitemObj.setSourceCode(lTransAttributes
					.get(PT_Constants.SOURCE_CODE).toString());

			// putting the required params into Hashtable
			pTranParameters = mGetTransactionParams(lConn);

			pTranParameters.put("APPLICATION_ID", Integer
					.parseInt(PT_Constants.APPLICATION_ID));
			pTranParameters.put(PT_Constants.APPLICATIONNAME,
					PT_Constants.APPLICATION_NAME);
			pTranParameters.put(PT_Constants.SOURCECODE,lTransAttributes
					.get(PT_Constants.SOURCE_CODE));
			pTranParameters.put(PT_Constants.PROCESSID, lTransAttributes
					.get(PT_Constants.PROCESS_ID));
			pTranParameters.put(PT_Constants.PROCESS_NAME, lTransAttributes
					.get(PT_Constants.PROCESSLABEL));

			// putting the required params into iwTransObject
			pObjIwTransactionData.setAction(PT_Constants.POSPAY_SEND);
			pObjIwTransactionData.setApplicationId(Integer
					.parseInt(PT_Constants.APPLICATION_ID));
			pObjIwTransactionData.setProcessId((Integer) lTransAttributes
					.get(PT_Constants.PROCESS_ID));
			mPtLog.debug("Workitem Id passed in Route Method: " + pWorkItemId);

			// getting Product Id from WI_ID
			int lProductId;
			// Unboxing throws if ITEMTYPEID is missing or not an Integer, and the failure is
			// logged below.
			lProductId = (Integer) lTransAttributes
					.get(PT_Constants.ITEMTYPEID);
			Set setId = pRoutParamsMap.keySet();
			// The keys are copied into one array, so the name array, the name list and the value
			// list all follow the same order.
			Object[] objId = setId.toArray();
			ArrayList<String> tempList = new ArrayList<String>();
			mPtLog.debug("objId length::: " + objId.length);
			for (int i = 0; i < objId.length; i++) {
				tempList.add(objId[i].toString());

			}

			String[] pFldName = tempList.toArray(new String[tempList
					.size()]);

			lObjIwIndexerAPI_DS = new IwIndexerAPI_DS();
			lTrxData = lObjIwIndexerAPI_DS.getFldDetsByProdIdAndFldNames(
					lProductId, pFldName, pTranParameters);
			

			lFieldValList = new ArrayList<Object>();
			int intCount;
			mPtLog.debug("objId Array:: " + objId.toString() + "objId.length::: "
					+ objId.length);
			for (intCount = 0; intCount < objId.length; intCount++) {
				lFieldNameList.add(objId[intCount]);
				lFieldValList.add(pRoutParamsMap.get(objId[intCount]));

			}
			List pIwFieldDataList = (ArrayList) lTrxData.get("FIELD_LIST");
			mPtLog.debug("pIwFieldDataList ::: " + pIwFieldDataList);
			mPtLog.debug("pIwFieldDataList size::: " + pIwFieldDataList.size());
			mPtLog.debug("lFieldNameList ::: " + lFieldNameList);
			mPtLog.debug("lFieldValList ::: " + lFieldValList);
			ArrayList<IwFieldData> pIwFieldListToUpdate = new ArrayList<IwFieldData>();

			// Values are paired with fields by position, so this relies on FIELD_LIST coming back
			// in the order of pFldName. For example, keys [A, B] with values [1, 2] give the first
			// returned field 1 and the second 2. A FIELD_LIST longer than the key set makes get(i)
			// throw IndexOutOfBoundsException, which is logged, and null is returned.
			for (int i = 0; i < pIwFieldDataList.size(); i++) {
				pFieldData = (IwFieldData) pIwFieldDataList.get(i);
				pFieldData.m_FieldValue = lFieldValList.get(i);
				pIwFieldListToUpdate.add(pFieldData);
			}
			pObjIwTransactionData.setTranFldData(pIwFieldListToUpdate);
			// The field names go along in the same order as the values, so the indexer receives
			// the two lists aligned by index.
			pTranParameters.put(PT_Constants.FIELDS_NAME_LIST, lFieldNameList);
			// putting the required params into WorkItemObject
			lWorkitemObj.setSourceTaskId((Integer) lTransAttributes
					.get(PT_Constants.TASKID));
			lWorkitemObj.setSourceQueueId((Integer) lTransAttributes
					.get(PT_Constants.QUEUEID));
			lWorkitemObj.setItemTypeId(lProductId);
			lWorkitemObj.setProcessId((Integer) lTransAttributes
					.get(PT_Constants.PROCESS_ID));
			lWorkitemObj.setWId(pWorkItemId);
			lResultMap = lObjIwIndexerAPI_DS.updateAndRouteTransaction(
					lWorkitemObj, pObjIwTransactionData, lMakerId,
					pTranParameters);

			
		} catch (SQLException lSql) {
			mPtLog.fatal("SQLException in updateandroute", lSql);

		}

		catch (Exception e) {
			mPtLog.fatal("Exception in updateandroute", e);

		}

		finally {
			// Closes only the connection this overload opened itself.
			PT_DatabaseUtil.mCloseResources(lConn);
		}

		return lResultMap;
	}

	/**
	 * Same flow as the two-argument overload, but with the caller's connection, which is left
	 * open. The source code is the fixed "SCA" on both the work item and the parameters, where it
	 * goes under the literal key "SOURCE_CODE" instead of PT_Constants.SOURCECODE.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap mUpdateAndRouteTransaction(BigDecimal pWorkItemId,
			Map pRoutParamsMap, Connection lConn) throws SQLException {
		Hashtable<String, Object> pTranParameters = null;
		IwIndexerAPI_DS lObjIwIndexerAPI_DS = new IwIndexerAPI_DS();
		IwFieldData pFieldData = null;
		ArrayList<Object> lFieldNameList = new ArrayList<Object>();
		String lMakerId = PT_Constants.MKR_ID;
		HashMap lTransAttributes = null;
		HashMap<String, Object> lResultMap = null;
		WorkitemObject lWorkitemObj = null;
		ArrayList<Object> lFieldValList = null;
		Map lTrxData = null;

		try {

			lTrxData = new HashMap();
			pTranParameters = new Hashtable<String, Object>();
			lWorkitemObj = new WorkitemObject();
			IwTransactionData pObjIwTransactionData = new IwTransactionData();
			lTransAttributes = new HashMap();

			pTranParameters = new Hashtable<String, Object>();

			// loading the attributes of the workitem
			lTransAttributes = PT_StaticEntity_DS.getTransactionAttributes(pWorkItemId,
					lConn);

			lWorkitemObj.setSourceCode("SCA");

			// putting the required params into Hashtable
			pTranParameters = mGetTransactionParams(lConn);

			pTranParameters.put("APPLICATION_ID", Integer
					.parseInt(PT_Constants.APPLICATION_ID));
			pTranParameters.put(PT_Constants.APPLICATIONNAME,
					PT_Constants.APPLICATION_NAME);
			pTranParameters
					.put("SOURCE_CODE", "SCA");
			pTranParameters.put(PT_Constants.PROCESSID, lTransAttributes
					.get(PT_Constants.PROCESS_ID));
			pTranParameters.put(PT_Constants.PROCESS_NAME, lTransAttributes
					.get(PT_Constants.PROCESSLABEL));

			// putting the required params into iwTransObject
			pObjIwTransactionData.setAction(PT_Constants.POSPAY_SEND);
			pObjIwTransactionData.setApplicationId(Integer
					.parseInt(PT_Constants.APPLICATION_ID));
			pObjIwTransactionData.setProcessId((Integer) lTransAttributes
					.get(PT_Constants.PROCESS_ID));

			// getting Product Id from WI_ID
			int lProductId;
			// Unboxing throws if ITEMTYPEID is missing or not an Integer, and the failure is
			// logged below.
			lProductId = (Integer) lTransAttributes
					.get(PT_Constants.ITEMTYPEID);
			Set setId = pRoutParamsMap.keySet();
			Object[] objId = setId.toArray();
			ArrayList<String> tempList = new ArrayList<String>();
			for (int i = 0; i < objId.length; i++) {
				tempList.add(objId[i].toString());

			}

			String[] pFldName = tempList.toArray(new String[tempList
					.size()]);

			lObjIwIndexerAPI_DS = new IwIndexerAPI_DS();
			lTrxData = lObjIwIndexerAPI_DS.getFldDetsByProdIdAndFldNames(
					lProductId, pFldName, pTranParameters);
			

			lFieldValList = new ArrayList<Object>();
			int intCount;
			for (intCount = 0; intCount < objId.length; intCount++) {
				lFieldNameList.add(objId[intCount]);
				lFieldValList.add(pRoutParamsMap.get(objId[intCount]));

			}
			List pIwFieldDataList = (ArrayList) lTrxData.get("FIELD_LIST");
			ArrayList<IwFieldData> pIwFieldListToUpdate = new ArrayList<IwFieldData>();

			// Pairs values with fields by position, exactly as in the two-argument overload, so
			// FIELD_LIST must follow the key order of pRoutParamsMap.
			for (int i = 0; i < pIwFieldDataList.size(); i++) {
				pFieldData = (IwFieldData) pIwFieldDataList.get(i);
				pFieldData.m_FieldValue = lFieldValList.get(i);
				pIwFieldListToUpdate.add(pFieldData);
			}
			pObjIwTransactionData.setTranFldData(pIwFieldListToUpdate);
			pTranParameters.put(PT_Constants.FIELDS_NAME_LIST, lFieldNameList);
			// putting the required params into WorkItemObject
			lWorkitemObj.setSourceTaskId((Integer) lTransAttributes
					.get(PT_Constants.TASKID));
			lWorkitemObj.setSourceQueueId((Integer) lTransAttributes
					.get(PT_Constants.QUEUEID));
			lWorkitemObj.setItemTypeId(lProductId);
			lWorkitemObj.setProcessId((Integer) lTransAttributes
					.get(PT_Constants.PROCESS_ID));
			lWorkitemObj.setWId(pWorkItemId);
			lResultMap = lObjIwIndexerAPI_DS.updateAndRouteTransaction(
					lWorkitemObj, pObjIwTransactionData, lMakerId,
					pTranParameters);

			
		} catch (SQLException lSql) {
			mPtLog.fatal("SQLException in updateandroute", lSql);

		}

		catch (Exception e) {
			mPtLog.fatal("Exception in updateandroute", e);

		}

		return lResultMap;
	}

	/**
	 * Same as the overload that takes a connection, except that the source task and queue come
	 * from the lTaskId and lQueueId strings instead of the work item's attributes. A null or
	 * non-numeric value throws NumberFormatException, which is logged, and the method returns
	 * null.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap mUpdateAndRouteTransaction(BigDecimal pWorkItemId,
			Map pRoutParamsMap, Connection lConn, String lTaskId, String lQueueId)
			throws SQLException {
		Hashtable<String, Object> pTranParameters = null;
		IwIndexerAPI_DS lObjIwIndexerAPI_DS = new IwIndexerAPI_DS();
		IwFieldData pFieldData = null;
		ArrayList<Object> lFieldNameList = new ArrayList<Object>();
		String lMakerId = PT_Constants.MKR_ID;
		HashMap lTransAttributes = null;
		HashMap<String, Object> lResultMap = null;
		WorkitemObject lWorkitemObj = null;
		ArrayList<Object> lFieldValList = null;
		Map lTrxData = null;

		try {

			lTrxData = new HashMap();
			pTranParameters = new Hashtable<String, Object>();
			lWorkitemObj = new WorkitemObject();
			IwTransactionData pObjIwTransactionData = new IwTransactionData();
			lTransAttributes = new HashMap();

			pTranParameters = new Hashtable<String, Object>();

			// loading the attributes of the workitem
			lTransAttributes = PT_StaticEntity_DS.getTransactionAttributes(pWorkItemId,
					lConn);

			lWorkitemObj.setSourceCode("SCA");

			// putting the required params into Hashtable
			pTranParameters = mGetTransactionParams(lConn);

			pTranParameters.put("APPLICATION_ID", Integer
					.parseInt(PT_Constants.APPLICATION_ID));
			pTranParameters.put(PT_Constants.APPLICATIONNAME,
					PT_Constants.APPLICATION_NAME);
			pTranParameters
					.put("SOURCE_CODE", "SCA");
			pTranParameters.put(PT_Constants.PROCESSID, lTransAttributes
					.get(PT_Constants.PROCESS_ID));
			pTranParameters.put(PT_Constants.PROCESS_NAME, lTransAttributes
					.get(PT_Constants.PROCESSLABEL));

			// putting the required params into iwTransObject
			pObjIwTransactionData.setAction(PT_Constants.POSPAY_SEND);
			pObjIwTransactionData.setApplicationId(Integer
					.parseInt(PT_Constants.APPLICATION_ID));
			pObjIwTransactionData.setProcessId((Integer) lTransAttributes
					.get(PT_Constants.PROCESS_ID));

			// getting Product Id from WI_ID
			int lProductId;
			lProductId = (Integer) lTransAttributes
					.get(PT_Constants.ITEMTYPEID);
			Set setId = pRoutParamsMap.keySet();
			Object[] objId = setId.toArray();
			ArrayList<String> tempList = new ArrayList<String>();
			for (int i = 0; i < objId.length; i++) {
				tempList.add(objId[i].toString());

			}

			String[] pFldName = tempList.toArray(new String[tempList
					.size()]);

			lObjIwIndexerAPI_DS = new IwIndexerAPI_DS();
			lTrxData = lObjIwIndexerAPI_DS.getFldDetsByProdIdAndFldNames(
					lProductId, pFldName, pTranParameters);
			

			lFieldValList = new ArrayList<Object>();
			int intCount;
			for (intCount = 0; intCount < objId.length; intCount++) {
				lFieldNameList.add(objId[intCount]);
				lFieldValList.add(pRoutParamsMap.get(objId[intCount]));

			}
			List pIwFieldDataList = (ArrayList) lTrxData.get("FIELD_LIST");
			ArrayList<IwFieldData> pIwFieldListToUpdate = new ArrayList<IwFieldData>();

			// The same positional pairing applies here: the i-th returned field receives the value
			// of the i-th key of pRoutParamsMap.
			for (int i = 0; i < pIwFieldDataList.size(); i++) {
				pFieldData = (IwFieldData) pIwFieldDataList.get(i);
				pFieldData.m_FieldValue = lFieldValList.get(i);
				pIwFieldListToUpdate.add(pFieldData);
			}

			pObjIwTransactionData.setTranFldData(pIwFieldListToUpdate);
			pTranParameters.put(PT_Constants.FIELDS_NAME_LIST, lFieldNameList);
			// putting the required params into WorkItemObject
			lWorkitemObj.setSourceTaskId(Integer.parseInt(lTaskId));
			lWorkitemObj.setSourceQueueId(Integer.parseInt(lQueueId));
			lWorkitemObj.setItemTypeId(lProductId);
			lWorkitemObj.setProcessId((Integer) lTransAttributes
					.get(PT_Constants.PROCESS_ID));
			lWorkitemObj.setWId(pWorkItemId);
			lResultMap = lObjIwIndexerAPI_DS.updateAndRouteTransaction(
					lWorkitemObj, pObjIwTransactionData, lMakerId,
					pTranParameters);

			
		} catch (SQLException lSql) {
			mPtLog.fatal("SQLException in updateandroute", lSql);

		}

		catch (Exception e) {
			mPtLog.fatal("Exception in updateandroute", e);

		}

		return lResultMap;
	}

	/**
	 * Fetches field definitions for the named fields of a product through the caller's parameter
	 * table. Failures are logged and return null.
	 */
	public static Map mGetFldDetsByProdIdAndFldNames(int pProductId,
			String[] pFieldDataAry, Hashtable<String, Object> pTranParameters) {
		IwIndexerAPI_DS lIndexerAPI_DS = null;
		Map lFieldData = null;
		try {
			lIndexerAPI_DS = new IwIndexerAPI_DS();
			lFieldData = lIndexerAPI_DS.getFldDetsByProdIdAndFldNames(
					pProductId, pFieldDataAry, pTranParameters);
		} catch (Exception e) {
			mPtLog.fatal("Exception in mGetFldDetsByProdIdAndFldNames ", e);
		}
		return lFieldData;

	}

	
	/**
	 * Delegates to PT_TrxUtil_DS.mGetBusinessDate for the location code, and any exception from
	 * that call reaches the caller.
	 */
	public static Date mGetBusinessDate(String pLocationCode) throws Exception{
		Location_Store lLocation_Store=null;
		Timestamp lBusinessDt =null;
		Date lBusinessDate= null;
		WFLocation_Entity IEntity =null;
		Connection lCon=null;

		lBusinessDate = PT_TrxUtil_DS.mGetBusinessDate(pLocationCode);
		return lBusinessDate;
	}
	/**
	 * Matches the connection overload of mUpdateTransactionData, except that it does not touch
	 * each field's table, so every field keeps whatever m_DbTable it already holds. The caller's
	 * connection is left open, and null is returned if the update fails.
	 */
	public static HashMap<String,Object> mUpdateTxnData(
			BigDecimal pWorkId, int pProdId, int pQueueId,
			Map<String, Object> pFieldData,           
			List<IwFieldData> pIwFieldDataList, String pAction, String pUserId,Connection pCon)
					throws Exception {

		HashMap<String,Object> lResultMap = null;
		IwTransactionData lIwTransData = null;
		IwIndexerAPI_DS lObjIndexerUpdate = new IwIndexerAPI_DS();
		Hashtable<String, Object> lTransParams = null;
		List<IwFieldData> pIwFieldListToUpdate = new ArrayList<IwFieldData>();

		try {
			lIwTransData= new IwTransactionData();
			// Only fields whose name is a key in pFieldData are sent, and their objects are
			// changed in place in the caller's list.
			for (IwFieldData lIwFieldData : pIwFieldDataList) {
				if (pFieldData.containsKey(lIwFieldData.m_FieldName)) {
					lIwFieldData.m_FieldValue = pFieldData
							.get(lIwFieldData.m_FieldName);
					pIwFieldListToUpdate.add(lIwFieldData);
				}
			}

			if (isDebugEnabled) {
				mPtLog.debug("IwFieldData List inside mUpdateTransactionData " + pIwFieldListToUpdate);
			}

			lIwTransData.setTranFldData((ArrayList<IwFieldData>) pIwFieldListToUpdate);
			lIwTransData.setProductId(pProdId);
			lIwTransData.setQueueId(pQueueId);
			lIwTransData.setWorkitemId(pWorkId);
			lIwTransData.setAction(pAction);
			lTransParams = mGetTransactionParams(pCon);
			lResultMap = lObjIndexerUpdate.updateTransactionById(pWorkId,
					pProdId, lIwTransData, pUserId, lTransParams);
			if (isDebugEnabled) {
				mPtLog.debug("Result Map inside mUpdateTransactionData" + lResultMap);
			}

		} catch (Exception pEx) {
			mPtLog.error("Exception:", pEx);
		}

		return lResultMap;
	}

	/**
	 * Generates letter lLetterid for the work item as a PDF under the system user id, using the
	 * caller's connection. If generation throws, the error is logged and the lFileObj argument is
	 * returned as it was passed, which may be null.
	 */
	public File callGenerateLetter(File lFileObj,LG_Service lLG_ServiceObj,Connection lConn,int lLetterid,BigDecimal lWrkItemId,HashMap lAdditionalDetailsMap){
		try{
			lLG_ServiceObj = new LG_Service();
			lFileObj = lLG_ServiceObj.generateLetter(lConn,lLetterid,lWrkItemId,lAdditionalDetailsMap,"PDF",PT_Constants.SYSTEM_USER_ID);
		}catch(Exception e){
			mPtLog.error("Exception In  callGenerateLetter...",e);
		}
		return lFileObj;
	}

}

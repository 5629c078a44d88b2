/*
 * Maps raw error codes to cached exception definitions and records them against a payment work
 * item. Each code is first translated through a mapping loaded once from
 * PT_ExceMapping.properties. The result is then looked up in the PT_ExecCacheMgr cache by mapped
 * key, optionally suffixed with a language. A built-in parsing-error record or the cached
 * ERR_CODE_NOT_MAPPED entry serves as fallback. The handleExceptions methods drive the flow: they
 * resolve each code, may save flag fields on the work item through mRouteException, and then write
 * every resolved exception as a row of the DFD_PE_COM_EXCEPTION_DETLS grid through
 * mAddToRepairLog.
 */
package com.ixleto.payments.exception;

import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_TransactionPropertiesReader;
import com.ixleto.payments.common.util.PT_TrxUtil;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PT_ExceHandlerUtil {
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_ExceHandlerUtil.class.getName());
	/**
	 * Read once at class load, so later changes to the logger's level do not affect the debug
	 * guard in mFetchExceptionDetailList.
	 */
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	static Properties ptExceCode;

	static {
		// Starts as an empty table so that if loading the mapping file throws, ptExceCode keeps
		// this table and every lookup returns null as unmapped.
		ptExceCode = new Properties();
		try {
			ptExceCode = PT_TransactionPropertiesReader.getProperties("PT_ExceMapping.properties");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the code through the mapping and returns the cache entry stored under the mapped
	 * key with no language suffix.
	 */
	public static PT_ExceptionDTO getExceptionDetails(String code) {

		String key = getExceptionCode(code);
		return (PT_ExceptionDTO) PT_ExecCacheMgr.getInstance().getExceptionCacheValue(key);
	}

	/**
	 * The cache key is the mapped key, or the raw code when unmapped, plus "_" and the language: a
	 * code mapped to "ERR01" with lang "en_US" looks up "ERR01_en_US". The entry is returned only
	 * when its product ids contain productid and its language matches lang ignoring case.
	 * Otherwise a synthetic parsing-error record carrying that same key or code is returned, so
	 * the result is never null.
	 */
	public static PT_ExceptionDTO getExceptionDetails(String code, int productid, String lang) {
		mPtLog.debug("code     >>" + code);

		String key = getExceptionCode(code);
		mPtLog.debug("key     >>" + key);
		PT_ExceptionDTO excData = null;
		if (key != null) {
			excData = (PT_ExceptionDTO) PT_ExecCacheMgr.getInstance().getExceptionCacheValue(key + "_" + lang);
		} else {
			excData = (PT_ExceptionDTO) PT_ExecCacheMgr.getInstance().getExceptionCacheValue(code + "_" + lang);
		}
		mPtLog.debug("productid     >>" + productid);
		if (excData != null && excData.getProductIds().contains(productid) && excData.getLangCode().equalsIgnoreCase(lang)) {
			mPtLog.debug("excData.getProductIds()     >>" + excData.getProductIds());
			return excData;
		}
		String snt = key;
		if (snt == null) {
			snt = code;
		}
		return getDefaultException(snt);

	}

	/**
	 * A null customer id goes straight to "en_US" without touching the DAO; otherwise the DAO's
	 * answer is returned as is.
	 */
	public static String getLanguageCode(String lCustId) throws Exception {
		String lang = "";
		if (lCustId != null) {
			PT_ExceptionDAO p = new PT_ExceptionDAO();
			lang = p.getLanguageCode(lCustId);
		} else {
			lang = "en_US";
		}
		return lang;
	}

	/**
	 * An unmapped code skips the cache entirely. A miss on either product id or interface id falls
	 * back to the shared ERR_CODE_NOT_MAPPED entry rather than to a synthetic record; the
	 * interface check runs only after the product check passes.
	 */
	public static PT_ExceptionDTO getExceptionDetails(String code, String interfaceID, int productid) {
		mPtLog.debug("code     >>" + code);

		String key = getExceptionCode(code);
		mPtLog.debug("key     >>" + key);
		PT_ExceptionDTO excData = null;
		if (key != null) {
			excData = (PT_ExceptionDTO) PT_ExecCacheMgr.getInstance().getExceptionCacheValue(key);
		}
		mPtLog.debug("productid     >>" + productid);
		if (excData != null && excData.getProductIds().contains(productid)) {
			mPtLog.debug("excData.getProductIds()     >>" + excData.getProductIds());
			if (excData.getInterfaceId().contains(interfaceID)) {
				mPtLog.debug("excData.getInterfaceId()     >>" + excData.getInterfaceId());
				return excData;
			}
		}
		return getDefaultException();
	}

	public static PT_ExceptionDTO getDefaultException() {

		return (PT_ExceptionDTO) PT_ExecCacheMgr.getInstance().getExceptionCacheValue("ERR_CODE_NOT_MAPPED");
	}

	/**
	 * Builds a fresh record for an unresolved code with category PARSINGFIALURE, ISO reason NARR
	 * and an empty ISO reason description. Because that description is not null, mAddToRepairLog
	 * writes it as is.
	 */
	public static PT_ExceptionDTO getDefaultException(String code) {
		PT_ExceptionDTO exce = new PT_ExceptionDTO();
		exce.setId(code);
		exce.setDesc("Parsing Error.");
		exce.setIsoReasonCode("NARR");
		exce.setIsoReasonDesc("");
		exce.setCatId("PARSINGFIALURE");
		return exce;
	}

	/**
	 * Returns null when the code has no entry in the mapping, which callers treat as unmapped.
	 */
	public static String getExceptionCode(String code) {

		String excCode = null;
		excCode = ptExceCode.getProperty(code);

		return excCode;
	}

	/**
	 * Turns each exception into one row of the DFD_PE_COM_EXCEPTION_DETLS grid, in list order. All
	 * rows are saved in a single insert with action SAVE as the system user, and boolean flags are
	 * written as "Y" or "N".
	 */
	public static void mAddToRepairLog(List<PT_ExceptionDTO> pSubErrCodes, Map<String, String> pProdFieldCols, BigDecimal pWorkId, int pProdId,
									   int pQueueId, String pIsExtAPIErr, Map addParam) throws Exception {

		List<Map<String, Object>> lRecordsSingleGrid = new ArrayList<Map<String, Object>>();
		Map<String, Object> lSingleGridRecord = null;
		Map<String, List<Map<String, Object>>> lGridRecordsMap = new HashMap<String, List<Map<String, Object>>>();
		for (PT_ExceptionDTO lSingleExcDetailUpdated : pSubErrCodes) {
			lSingleGridRecord = new HashMap<String, Object>();
			lSingleGridRecord.put("DFD_PE_COM_EXCEPTION_ID", lSingleExcDetailUpdated.getId());
			lSingleGridRecord.put("DFD_PE_COM_EXCEPTION_DESC", lSingleExcDetailUpdated.getDesc());
			lSingleGridRecord.put("DFD_PE_COM_EXCEPTION_CAT_ID", lSingleExcDetailUpdated.getCatId());
			lSingleGridRecord.put("DFD_PE_COM_EXCEP_CAT_DESC", lSingleExcDetailUpdated.getDesc());
			lSingleGridRecord.put("DFD_PE_COM_OVERRIDE_ID", lSingleExcDetailUpdated.isOverridable() ? "Y" : "N");
			lSingleGridRecord.put("DFD_PE_COM_IS_REPAIRABLE", lSingleExcDetailUpdated.isRepairable() ? "Y" : "N");
			lSingleGridRecord.put("DFD_PE_COM_ISO_RESN_CODE", lSingleExcDetailUpdated.getIsoReasonCode());

			// A null ISO reason description falls back to the general description so the column is
			// still filled.
			if (lSingleExcDetailUpdated.getIsoReasonDesc() == null) {
				lSingleGridRecord.put("DFD_PE_COM_ISO_RESN_DESC", lSingleExcDetailUpdated.getDesc());
			} else {
				lSingleGridRecord.put("DFD_PE_COM_ISO_RESN_DESC", lSingleExcDetailUpdated.getIsoReasonDesc());
			}

			lSingleGridRecord.put("DFD_ST1_MD1_TAG_NAME", lSingleExcDetailUpdated.getTagName());
			lSingleGridRecord.put("DFD_ST1_MD1_REF_NO", lSingleExcDetailUpdated.getRefNo());
			lSingleGridRecord.put("DFD_PE_COM_EXC_BATCH_ID", lSingleExcDetailUpdated.getBatchId());
			lSingleGridRecord.put("DFD_PE_COM_EXC_STAGE_ID", lSingleExcDetailUpdated.getStageId());

			lRecordsSingleGrid.add(lSingleGridRecord);
		}

		// An empty input list still reaches the insert call, with an empty row list for the grid.
		lGridRecordsMap.put("DFD_PE_COM_EXCEPTION_DETLS", lRecordsSingleGrid);
		PT_BPSAPIAccessor.mInsertTrxGridData(pWorkId, pProdId, pQueueId, lGridRecordsMap, "SAVE", PT_Constants.SYSTEM_USER_ID);

	}

	/**
	 * Wraps mFetchExceptionDetailList with an input check. A null or empty code list or language
	 * raises the insufficient-input error internally; that error is logged and, like any other
	 * failure, leads to a null return rather than a thrown exception.
	 */
	public static List<List<String>> mFetchExceptionDetails(List<String> pSubErrCodes, String pLang) throws PT_InsufficientInputException, Exception {
		List<List<String>> lExcepDet = null;
		try {
			if (pSubErrCodes == null || pSubErrCodes.isEmpty() || pLang == null || pLang.equals("")) {
				throw new PT_InsufficientInputException(PT_Constants.INSUFFICIENT_INPUT_EXCEP);
			}
			lExcepDet = mFetchExceptionDetailList(pSubErrCodes, pLang);
		} catch (PT_InsufficientInputException pPtInsuffEx) {
			mPtLog.error(pPtInsuffEx.toString());
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}
		return lExcepDet;
	}

	/**
	 * Resolves each trimmed code from the cache and keeps the detail list of those whose language
	 * equals pLangCode exactly. It succeeds only when every code matched: partial matches throw
	 * listing the codes not found, and no matches throw listing all requested codes.
	 */
	public static List<List<String>> mFetchExceptionDetailList(List<String> pSubErrCodes, String pLangCode) throws PT_Exception, Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		List<String> lSingleExcepCodeDet = null;
		List<List<String>> lExcepCodesDetail = null;
		StringBuffer lExcepCodeQuery = null;
		try {
			lExcepCodesDetail = new ArrayList<List<String>>();

			lExcepCodeQuery = new StringBuffer();
			for (int count = 0; count < pSubErrCodes.size(); count++) {

				PT_ExceptionDTO exc = getExceptionDetails(pSubErrCodes.get(count).trim());

				if (exc.getLangCode().equals(pLangCode)) {
					lExcepCodesDetail.add(exc.toList());
				}
			}

			// With codes [A, B, C] where only A and B match the language, two of three detail
			// lists are kept, so the else branch runs and reports [C].
			if (lExcepCodesDetail.isEmpty() || (lExcepCodesDetail.size() == pSubErrCodes.size())) {

			} else {

				String lErrToFind = null;
				List<String> lSingleExcepDet = null;
				List<String> lExcepCodeList = new ArrayList<String>();
				List<String> lExcepCodesNotFound = new ArrayList<String>();

				// For each kept detail list, the first element equal to one of the requested codes
				// marks that code as found.
				for (int count = 0; count < lExcepCodesDetail.size(); count++) {
					lSingleExcepDet = lExcepCodesDetail.get(count);
					for (int i = 0; i < lSingleExcepDet.size(); i++) {
						lErrToFind = lSingleExcepDet.get(i);
						if (pSubErrCodes.contains(lErrToFind)) {

							lExcepCodeList.add(lErrToFind);
							break;
						}
					}
				}
				for (int count = 0; count < pSubErrCodes.size(); count++) {
					if (!lExcepCodeList.contains(pSubErrCodes.get(count))) {
						lExcepCodesNotFound.add(pSubErrCodes.get(count));
					}
				}
				throw new PT_Exception(PT_Constants.NO_EXCEPTION_DET_FOUND_EXCEP + lExcepCodesNotFound);
			}
			// Reached only when every code matched or none did; this check separates out the
			// no-match case.
			if (lExcepCodesDetail.isEmpty()) {
				throw new PT_Exception(PT_Constants.NO_EXCEPTION_DET_FOUND_EXCEP + ":" + pSubErrCodes);
			}
			if (isDebugEnabled) {
				mPtLog.debug("Exception details inside mFetchExceptionDetails" + lExcepCodesDetail);
			}
		} catch (Exception pEx) {
			mPtLog.error("Exception", pEx);
			throw pEx;
		} finally {
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lExcepCodesDetail;
	}

	/**
	 * Reads the work item's field details and saves the given field values through the transaction
	 * update API with the given action. Any ATTRIBUTE_MAP in the result is merged into the work
	 * item's attribute table, which is created if the work item has none; existing keys are
	 * overwritten by putAll.
	 */
	private static void mRouteException(WorkitemObject pWorkObj, int mProdId, BigDecimal mWorkId, int mQueueId, String action, Map<String, Object> lTrxDataExc,
										Map lIwFldData) throws Exception {

		Map<String, Object> lTrxData = null;
		ArrayList<IwFieldData> lFieldList = null;
		Map<String, Object> lResult = null;

		try {
			lTrxData = mFormTrxData(pWorkObj);
			lFieldList = (ArrayList<IwFieldData>) lTrxData.get("IWFIELDDATA");
			lResult = PT_BPSAPIAccessor.mUpdateTransactionData(mWorkId, mProdId, mQueueId, lTrxDataExc, lFieldList, action, PT_Constants.SYSTEM_USER_ID);
			mPtLog.debug("lResult:::" + lResult);

			// A null ATTRIBUTE_MAP leaves the attribute table unchanged, though the table is still
			// set back on the work item.
			Hashtable lAttributesTab = (Hashtable) lResult.get("ATTRIBUTE_MAP");
			mPtLog.fatal("lAttributesTab in Preprocessing...." + lAttributesTab);
			Hashtable lwobjAttributeTable = pWorkObj.getAttrTable();
			mPtLog.fatal("lwobjAttributeTable in Preprocessing...." + lwobjAttributeTable);
			if (lAttributesTab != null) {
				if (lwobjAttributeTable == null) {
					lwobjAttributeTable = new Hashtable();
				}
				lwobjAttributeTable.putAll(lAttributesTab);
			}
			mPtLog.fatal("lwobjAttributeTable after setting in Preprocessing.... : " + lwobjAttributeTable);
			pWorkObj.setAttrTable(lwobjAttributeTable);

			mPtLog.fatal("pWorkObj in Preprocessing...." + pWorkObj);
			mPtLog.fatal("pWorkObj in Processing...." + pWorkObj);
		} catch (Exception pEx) {
			mPtLog.fatal("Exception:", pEx);
			throw pEx;
		}

	}

	/**
	 * For each code, resolves it with the work item's product id and language, clones the result
	 * and attaches per-position tag name, reference and batch id from addParam. For
	 * non-overridable errors it also saves exception flag fields on the work item. All records are
	 * then written to the repair grid in one call and returned, and the connection opened below is
	 * used only to read transaction parameters before being closed in finally.
	 */
	public static List<PT_ExceptionDTO> handleExceptions(List<String> errorCode, WorkitemObject pWorkObj, String pIsExtAPIErr, Map<String, Object> lTrxDataExc,
														 String[] lFldExc, String[] YFld, String[] NFld, HashMap addParam) throws Exception {
		List<PT_ExceptionDTO> excList = new ArrayList<PT_ExceptionDTO>();
		BigDecimal lWorkId = null;
		int lProductId = 0;
		int lQueueId = 0;
		Map<String, String> lProdFieldCols = null;
		Connection pCon = null;
		pCon = PT_DatabaseUtil.mGetConnection();
		mPtLog.debug("lFldExc:" + lFldExc);
		String lang=null;
		String ecode=null;
		try {

			lProductId = pWorkObj.getItemTypeId();
			lQueueId = pWorkObj.getQueueId();
			lProdFieldCols = PT_TrxUtil.mFetchProdFieldCols(lProductId);

			// The language comes from addParam's LANG_CODE entry, defaulting to
			// PT_Constants.LANGUAGE when that entry is absent or addParam is null.
			lang=addParam == null ? null : (String)addParam.get("LANG_CODE");
			if(lang==null)
				lang=PT_Constants.LANGUAGE;
			mPtLog.debug("Lang Code Inside handleExceptions..."+lang);


			mPtLog.debug("errorCode:" + errorCode);


			PT_ExceptionDTO exception1, exception;
			for (int i=0; i< errorCode.size();i++) {
				ecode=errorCode.get(i);
				mPtLog.debug("ecode" + ecode + "- pWorkObj.getProductId()" + pWorkObj.getProductId()+ "- lang >>"+lang);

				exception1 = getExceptionDetails(ecode, pWorkObj.getProductId(),lang);
				exception = (PT_ExceptionDTO) exception1.clone();

				if (exception != null) {

					mPtLog.debug("addParam    DFD_PE_COM_PMT_INF_ID"+addParam);
					if(addParam== null){
						addParam = new HashMap();
					}

					// Keys combine the code with its 1-based position, so code "E7" first in the
					// list reads "E71TAG_NAME", "E71REF_NO" and "E71BATCH_ID". A repeated code
					// therefore gets separate values for each position.
					exception.setTagName((String)addParam.get(ecode+(i+1)+"TAG_NAME"));
					exception.setRefNo((String)addParam.get(ecode+(i+1)+"REF_NO"));
					exception.setBatchId((String) addParam.get(ecode+(i+1)+"BATCH_ID"));

					mPtLog.debug(ecode+(i+1)+"REF_NO"+"=   REF_NO>>>>   "+addParam.get(ecode+(i+1)+"REF_NO")+" - "+exception.getRefNo());
					mPtLog.debug(ecode+(i+1)+"BATCH_ID"+"=   BATCH_ID>>>>   "+addParam.get(ecode+(i+1)+"BATCH_ID")+" - "+exception.getBatchId());

					// Repairable, non-overridable errors take this branch and other
					// non-overridable errors take the reject branch below. Overridable ones are
					// only recorded, with no save on the work item.
					if (exception.isRepairable() && exception.isOverridable() == false) {

						mPtLog.debug("inside repair.......................|");
						Hashtable lTransParams = null;
						IwIndexerAPI_DS lIndexerAPI = new IwIndexerAPI_DS();
						lTransParams = PT_BPSAPIAccessor.mGetTransactionParams(pCon);
						Map<String, Object> lTTrxDataExc = new HashMap<String, Object>();

						lWorkId = pWorkObj.getWId();
						Map lIwFldData = null;
						lIwFldData = lIndexerAPI.getFldDetsByProdIdAndFldNames(lProductId, lFldExc, lTransParams);

						// Copies the exception field values from lTrxDataExc, then in this branch
						// sets the NFld fields to "Y" and the YFld fields to "N", the opposite
						// assignment to the reject branch.
						for (String lfldExc : lFldExc) {
							lTTrxDataExc.put(lfldExc, lTrxDataExc.get(lfldExc));
						}
						for (String lfldExc : NFld) {
							lTTrxDataExc.put(lfldExc, "Y");
						}
						for (String lfldExc : YFld) {
							lTTrxDataExc.put(lfldExc, "N");
						}
						mPtLog.debug("lProductId:" + lProductId);
						mPtLog.debug("lWorkId:" + lWorkId);
						mPtLog.debug("lQueueId:" + lQueueId);
						mPtLog.debug("lTTrxDataExc:" + lTTrxDataExc);
						mPtLog.debug("lIwFldData:" + lIwFldData);

						// Each routed error saves the work item again, so several non-overridable
						// codes lead to several saves.
						mRouteException(pWorkObj, lProductId, lWorkId, lQueueId, "SAVE", lTTrxDataExc, lIwFldData);
					} else if (exception.isOverridable() == false) {

						mPtLog.debug("inside reject" + exception);
						Hashtable lTransParams = null;
						IwIndexerAPI_DS lIndexerAPI = new IwIndexerAPI_DS();
						lTransParams = PT_BPSAPIAccessor.mGetTransactionParams(pCon);

						mPtLog.debug("     TTTTTTTTTTTTTTTTTTT");
						Map<String, Object> lTTrxDataExc = new HashMap<String, Object>();

						lWorkId = pWorkObj.getWId();
						Map lIwFldData = null;
						lIwFldData = lIndexerAPI.getFldDetsByProdIdAndFldNames(lProductId, lFldExc, lTransParams);

						for (String lfldExc : lFldExc) {
							lTTrxDataExc.put(lfldExc, lTrxDataExc.get(lfldExc));
						}
						// In the reject branch, YFld fields get "Y" and NFld fields get "N".
						for (String lfldExc : YFld) {
							lTTrxDataExc.put(lfldExc, "Y");
						}
						for (String lfldExc : NFld) {
							lTTrxDataExc.put(lfldExc, "N");
						}
						mPtLog.debug("lProductId:" + lProductId);
						mPtLog.debug("lWorkId:" + lWorkId);
						mPtLog.debug("lQueueId:" + lQueueId);
						mPtLog.debug("lTTrxDataExc:" + lTTrxDataExc);
						mPtLog.debug("lIwFldData:" + lIwFldData);

						mRouteException(pWorkObj, lProductId, lWorkId, lQueueId, "SAVE", lTTrxDataExc, lIwFldData);

					}

					excList.add(exception);
				}
			}

			for(PT_ExceptionDTO eee : excList){
				mPtLog.debug("Before sending to mAddToRepairLog   REF_NO>>"+eee.getRefNo()+"-"+eee.getIsoReasonCode());
			}

			// Runs even when no code resolved, writing an empty grid.
			mAddToRepairLog(excList, lProdFieldCols, pWorkObj.getWId(), lProductId, lQueueId, pIsExtAPIErr, addParam);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing Resource
			try {
				PT_DatabaseUtil.mCloseResources(pCon);
			} catch (Exception e) {
				mPtLog.fatal("Exception in closing resources", e);
			}
		}

		return excList;

	}

	/**
	 * Builds one parsing-error record per map, using its ERROR_CODE as both id and ISO reason
	 * code. The list is only returned; nothing is saved here.
	 */
	public static ArrayList<PT_ExceptionDTO> addParsingErrorToGrid(ArrayList<HashMap> lErrCodeList) throws Exception {
		mPtLog.debug("lErrCodeList >>" + lErrCodeList);

		Map<String, String> lProdFieldCols = null;

		String lStrErrCode = null;
		HashMap lErrDescMap = null;
		ArrayList<PT_ExceptionDTO> excList = new ArrayList<PT_ExceptionDTO>();

		for (Iterator lIter = lErrCodeList.iterator(); lIter.hasNext();) {
			lErrDescMap = (HashMap) lIter.next();
			lStrErrCode = (String) lErrDescMap.get("ERROR_CODE");

			PT_ExceptionDTO exce = new PT_ExceptionDTO();
			exce.setId(lStrErrCode);
			exce.setDesc("Parsing Error ...");
			exce.setIsoReasonCode(lStrErrCode);
			exce.setCatId("PARSINGFIALURE");
			excList.add(exce);
		}

		return excList;

	}

	/**
	 * Takes the language from the DAO by work item id and adds each resolved record without
	 * cloning, without per-position values and without routing. All records are written to the
	 * repair grid with "N" as the external-API flag.
	 */
	public static List<PT_ExceptionDTO> handleExceptions(List<String> errorCode, WorkitemObject pWorkObj, HashMap addParam) throws Exception {
		List<PT_ExceptionDTO> excList = new ArrayList<PT_ExceptionDTO>();
		int lProductId = 0;
		int lQueueId = 0;
		Map<String, String> lProdFieldCols = null;
		Connection pCon = null;
		pCon = PT_DatabaseUtil.mGetConnection();
		PT_ExceptionDAO lExcepDao = null;
		String lang=null;
		try {

			Map<String, String> pSubErrCodes = new HashMap<String, String>();

			lProductId = pWorkObj.getItemTypeId();
			lQueueId = pWorkObj.getQueueId();
			lProdFieldCols = PT_TrxUtil.mFetchProdFieldCols(lProductId);

			lExcepDao = new PT_ExceptionDAO();
			lang=lExcepDao.getLanguageCode(pWorkObj.getWId());


			mPtLog.debug("errorCode:" + errorCode);



			for (String ecode : errorCode) {
				mPtLog.debug("ecode" + ecode);
				mPtLog.debug("pWorkObj.getProductId()" + pWorkObj.getProductId());
				mPtLog.debug("lang >>"+lang);

				PT_ExceptionDTO exception = getExceptionDetails(ecode, pWorkObj.getProductId(),lang);

				mPtLog.debug("exception" + exception);

				if (exception != null) {

					pSubErrCodes.put(exception.getId(), exception.getDesc());
					excList.add(exception);

					if ((exception.isRepairable() && exception.isOverridable() == false) || (exception.isOverridable())) {

					}

				}
			}
			mAddToRepairLog(excList, lProdFieldCols, pWorkObj.getWId(), lProductId, lQueueId, "N", addParam);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing Resource
			try {
				PT_DatabaseUtil.mCloseResources(pCon);
			} catch (Exception e) {
				mPtLog.fatal("Exception in closing resources", e);
			}
		}

		return excList;

	}

	/**
	 * Requests field details for the work item's id and product with no grid names. A failure is
	 * logged and null is returned.
	 */
	private static Map<String, Object> mFormTrxData(WorkitemObject pWorkObj) throws Exception {
		Map<String, Object> lTrxDetails = null;
		Map<String, Object> pParamMap = new HashMap<String, Object>();
		try {

			pParamMap.put(PT_Constants.WORKITEMID, pWorkObj.getWId());
			pParamMap.put(PT_Constants.PRODUCTID, pWorkObj.getItemTypeId());
			pParamMap.put(PT_Constants.GRIDNAMES, null);

			lTrxDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(pParamMap);

		} catch (Exception pEx) {
			mPtLog.error("Exception:" + pEx);
		}

		return lTrxDetails;
	}

}

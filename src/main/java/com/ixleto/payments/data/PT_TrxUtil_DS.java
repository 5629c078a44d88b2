/*
 * Reads and writes payment transaction data over JDBC for a workflow-driven payment system. It
 * looks up field-to-column mappings, exception texts, sequence values, account, mandate and
 * channel details, and it inserts grid rows and accounting entries and updates transaction status
 * columns. Most methods take a pooled connection from PT_DatabaseUtil or IwConnectionManager, run
 * one statement and release their resources in a finally block. Methods that receive a Connection
 * argument close their own statements but leave that connection open, except mCallAccountingSP,
 * which closes it. Most failures are logged and swallowed, so callers see an empty, partial, zero
 * or null result instead of an exception. The only shared state is the logger, a debug flag read
 * once at class load, and a lazily filled cache of outgoing channel paths.
 */
package com.ixleto.payments.data;

import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwSearchCondition;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.api.PT_BPSCacheAccessor;
import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.exception.PT_Exception;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class PT_TrxUtil_DS {
	/**
	 * Single static logger used by every method here, so all output from this class goes to one
	 * category.
	 */
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_TrxUtil_DS.class.getName());
	/**
	 * Read only once, when the class is initialised, so changing the logger level later does not
	 * change which guarded debug lines run; several methods log debug text without consulting this
	 * flag at all.
	 */
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	/**
	 * Cache from outgoing channel id to path. getOutgoingChnlPath fills it through
	 * getOutgoingChnlIDMap when it is null or empty. Once it holds entries it is not reloaded, so
	 * database changes made after the first load are not seen.
	 */
	private static ConcurrentHashMap<String,String> channelIdCacheData;
	
	/**
	 * Builds a map from each field name of product pProdID to its database column, read from
	 * PT_Query.FIELD_COLUMN with the product id as the only parameter. If a field name repeats,
	 * the last row wins. On any error the map read so far is returned instead of an exception
	 * being raised.
	 */
	public static Map<String, String> mFetchProdFieldCols(int pProdID) throws Exception, PT_Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		Map<String, String> lFieldCol = new HashMap<String, String>();
		String lFieldName = null;
		String lCol = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.FIELD_COLUMN);
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setInt(1, pProdID);
			lRs = lExecPrepareStatement.executeQuery();
			while (lRs != null && lRs.next()) {
				lFieldName = lRs.getString(1);
				lCol = lRs.getString(2);
				// A missing or blank column is only logged; the field is still put into the map
				// with that null or empty value, so callers must check the value before using it
				// as a column name.
				if (lCol == null || lCol.equals("")) {
					mPtLog.error(PT_Constants.NO_DBCOLUMN_FOUND_EXCEP + ":" + lFieldName);
				}
				lFieldCol.put(lFieldName, lCol);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException:" + PSq);
		} catch (PT_Exception pAutoEx) {
			mPtLog.error(pAutoEx.toString());
		} catch (Exception pEx) {
			mPtLog.error("Exception:" + pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lFieldCol;
	}

	/**
	 * Returns one row per matching sub error code, each row holding every column of the result as
	 * a string in column order. The result may be empty or partial: the not-found checks below
	 * throw a PT_Exception that the handler at the end of this method catches and only logs.
	 */
	public static List<List<String>> mFetchExceptionDetails(List<String> pSubErrCodes, String pLangCode) throws PT_Exception, Exception {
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
			// Writes one "?" per sub error code, separated by commas, for example "?,?,?" for
			// three codes. This text is placed between EXCEP_DET1 and EXCEP_DET2, so EXCEP_DET1
			// must end where an IN list opens.
			for (int count = 0; count < pSubErrCodes.size(); count++) {
				lExcepCodeQuery.append("?");
				if (count != pSubErrCodes.size() - 1) {
					lExcepCodeQuery.append(",");
				}
			}
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.EXCEP_DET1);
			lStrQuery.append(lExcepCodeQuery);
			lStrQuery.append(PT_Query.EXCEP_DET2);
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			// Counts the placeholders already present in the prefix text so the code placeholders
			// can be numbered after them. For a prefix with one "?" and three codes, the codes go
			// to indexes 2, 3 and 4.
			int lPrefixParams = mCountParams(PT_Query.EXCEP_DET1);
			int lParamIdx = lPrefixParams + 1;
			for (int count = 0; count < pSubErrCodes.size(); count++) {
				lExecPrepareStatement.setString(lParamIdx++, pSubErrCodes.get(count).trim());
			}
			// The language code goes to index 1 when the prefix has any placeholder, and otherwise
			// to the index after the last code (4 for three codes). Only index 1 of the prefix is
			// bound, so EXCEP_DET1 may hold at most one placeholder, and that one must be the
			// language.
			lExecPrepareStatement.setString(lPrefixParams > 0 ? 1 : lParamIdx, pLangCode);
			lRs = lExecPrepareStatement.executeQuery();
			ResultSetMetaData lRsMd = null;
			int lColCount = 0;
			if (lRs != null) {
				lRsMd = lRs.getMetaData();
				lColCount = lRsMd.getColumnCount();
			}
			String lColData = null;
			while (lRs.next()) {
				lSingleExcepCodeDet = new ArrayList<String>();
				for (int i = 1; i <= lColCount; i++) {
					lColData = lRs.getString(i);
					lSingleExcepCodeDet.add(lColData);
				}
				lExcepCodesDetail.add(lSingleExcepCodeDet);
			}
			// When some rows came back but fewer or more than the number of codes asked for, this
			// works out which codes are missing. For each row, the first column value that equals
			// a requested code counts as found; requested codes never found are listed in the
			// exception text.
			if ((!lExcepCodesDetail.isEmpty()) && (lExcepCodesDetail.size() != pSubErrCodes.size())) {
				String lErrToFind = null;
				List<String> lExcepCodeList = new ArrayList<String>();
				List<String> lExcepCodesNotFound = new ArrayList<String>();
				for (int count = 0; count < lExcepCodesDetail.size(); count++) {
					List<String> lSingleExcepDet = lExcepCodesDetail.get(count);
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
			} else if (lExcepCodesDetail.isEmpty()) {
				throw new PT_Exception(PT_Constants.NO_EXCEPTION_DET_FOUND_EXCEP + ":" + pSubErrCodes);
			}
			if (isDebugEnabled) {
				mPtLog.debug("Exception details inside mFetchExceptionDetails" + lExcepCodesDetail);
			}
		} catch (PT_Exception pPtEx) {
			mPtLog.error(pPtEx.toString());
		} catch (SQLException pSq) {
			mPtLog.error("SQLException" + pSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lExcepCodesDetail;
	}

	/**
	 * Returns the next grid sequence number for a workitem and grid: the first column of the last
	 * row of GRID_SEQ_NO, plus one. With no rows the result is 1. If the query fails before the
	 * increment, the result is 0.
	 */
	public static int mGetSeqNo(BigDecimal pWorkId, int pGridId) throws Exception {
		Connection lCon = null;
		StringBuffer strQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		int lSeqNo = 0;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			strQuery = new StringBuffer();
			strQuery.append(PT_Query.GRID_SEQ_NO);
			lExecPrepareStatement = lCon.prepareStatement(strQuery.toString());
			lExecPrepareStatement.setBigDecimal(1, pWorkId);
			lExecPrepareStatement.setInt(2, pGridId);
			lRs = lExecPrepareStatement.executeQuery();
			while (lRs != null && lRs.next()) {
				lSeqNo = lRs.getInt(1);
			}
			lSeqNo = lSeqNo + 1;
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lSeqNo;
	}

	/**
	 * Inserts one row per entry of pDbColValues in a single batch. The SQL is REPAIR_LOG1, the
	 * comma-joined pDbCols, REPAIR_LOG2 and then one "?" per column followed by ")". Each value
	 * list must hold exactly pDbCols.length strings, in the order of pDbCols.
	 */
	public static void mInsertTrxGridData(String[] pDbCols, List<List<String>> pDbColValues, BigDecimal pWorkId, int pGridId, int pGridSeqNo, String pMakerId, String pAction, int pProdId) throws Exception {
		Connection lCon = null;
		PreparedStatement lUpdatePrepareStatement = null;
		StringBuffer strQuery = null;
		StringBuffer lExDbColQuery = new StringBuffer();
		StringBuffer lExDbColValQuery = new StringBuffer();
		try {
			if (pDbCols != null) {
				// For columns {A,B} this produces "A,B" and "?,?)"; the closing bracket is added
				// only after the last placeholder, so REPAIR_LOG2 must end just before the list of
				// dynamic placeholders.
				for (int count = 0; count < pDbCols.length; count++) {
					lExDbColQuery.append(pDbCols[count]);
					lExDbColValQuery.append("?");
					if (count != pDbCols.length - 1) {
						lExDbColQuery.append(",");
						lExDbColValQuery.append(",");
					} else if (count == pDbCols.length - 1) {
						lExDbColValQuery.append(")");
					}
				}
			}
			lCon = PT_DatabaseUtil.mGetConnection();
			strQuery = new StringBuffer();
			strQuery.append(PT_Query.REPAIR_LOG1);
			strQuery.append(lExDbColQuery);
			strQuery.append(PT_Query.REPAIR_LOG2);
			strQuery.append(lExDbColValQuery);
			lUpdatePrepareStatement = lCon.prepareStatement(strQuery.toString());
			if (isDebugEnabled) {
				mPtLog.debug("query inside mInsertRepairLog" + strQuery.toString());
			}
			if (pDbColValues != null && !pDbColValues.isEmpty()) {
				for (int count = 0; count < pDbColValues.size(); count++) {
					// Parameters 1 to 6 are fixed per row, and the dynamic column values start at
					// index 7, so REPAIR_LOG1 and REPAIR_LOG2 together must contain exactly six
					// placeholders before the dynamic ones. All parameters are set again for every
					// batch entry.
					lUpdatePrepareStatement.setBigDecimal(1, pWorkId);
					lUpdatePrepareStatement.setInt(2, pGridId);
					lUpdatePrepareStatement.setInt(3, pGridSeqNo);
					lUpdatePrepareStatement.setString(4, pMakerId);
					lUpdatePrepareStatement.setString(5, pAction);
					lUpdatePrepareStatement.setInt(6, pProdId);
					List<String> lSingleExcDbColVal = pDbColValues.get(count);
					int lParamCount = 7;
					for (int i = 0; i < lSingleExcDbColVal.size(); i++) {
						lUpdatePrepareStatement.setString(lParamCount, lSingleExcDbColVal.get(i));
						lParamCount++;
					}
					// Each batch row gets the next grid sequence number: starting at 5 with three
					// rows, the rows are stored with 5, 6 and 7. The increment changes only this
					// method's copy, not the caller's value.
					pGridSeqNo++;
					lUpdatePrepareStatement.addBatch();
				}
			}
			// Runs even when no rows were added, in which case the batch is empty. Failures are
			// logged only, so the caller is not told whether any row was inserted.
			lUpdatePrepareStatement.executeBatch();
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lUpdatePrepareStatement, lCon);
		}
		return;
	}

	/**
	 * Returns the data field names listed for dedupe checks on an item type, in the order the
	 * query returns them. The list is empty when nothing matches and null only if the connection
	 * could not be obtained.
	 */
	public static ArrayList<String> mgetDedupeFields(int pItemtypeId) {
		ArrayList<String> ldataFieldNames = null;
		StringBuffer lstrDedupeQuery = null;
		PreparedStatement ldedupePreparedStatement = null;
		ResultSet lresult = null;
		Connection lCon = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			ldataFieldNames = new ArrayList<String>();
			lstrDedupeQuery = new StringBuffer();
			lstrDedupeQuery.append(PT_Query.DEDUPEFIELDS);
			ldedupePreparedStatement = lCon.prepareStatement(lstrDedupeQuery.toString());
			if (isDebugEnabled) {
				mPtLog.debug("lstrDedupeQuery  : " + lstrDedupeQuery.toString());
			}
			// The item type id is bound to both placeholders, so PT_Query.DEDUPEFIELDS must use it
			// exactly twice.
			ldedupePreparedStatement.setInt(1, pItemtypeId);
			ldedupePreparedStatement.setInt(2, pItemtypeId);
			lresult = ldedupePreparedStatement.executeQuery();
			while (lresult.next()) {
				ldataFieldNames.add(lresult.getString(1));
			}
			if (isDebugEnabled) {
				mPtLog.debug("ldataFieldNames : : " + ldataFieldNames);
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception in mgetDedupeFields : ", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(ldedupePreparedStatement, lresult, lCon);
			} catch (Exception e) {
				mPtLog.fatal("Exception in finally of mgetDedupeFields", e);
			}
		}
		return ldataFieldNames;
	}

	/**
	 * Reads the next payment reference from PAYREF_SEQ and returns the first column of the last
	 * row as text. The result is null when no row comes back or on any error, so callers must
	 * handle null before building a reference.
	 */
	public static String mGetPayRefSeq() throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		String lPayRefSeq = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.PAYREF_SEQ);
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lRs = lExecPrepareStatement.executeQuery();
			while (lRs != null && lRs.next()) {
				lPayRefSeq = lRs.getString(1);
			}
			if (isDebugEnabled) {
				mPtLog.debug("Payment Reference Number Sequence :" + lPayRefSeq);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lPayRefSeq;
	}

	/**
	 * Same pattern as mGetPayRefSeq, using SENDERSUPP_SEQ: text of the last row's first column, or
	 * null on no row or error.
	 */
	public static String mGetSenderSuppInfoSeq() throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		String lSenderSuppSeq = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.SENDERSUPP_SEQ);
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lRs = lExecPrepareStatement.executeQuery();
			while (lRs != null && lRs.next()) {
				lSenderSuppSeq = lRs.getString(1);
			}
			if (isDebugEnabled) {
				mPtLog.debug("Sender Supplied Information Sequence :" + lSenderSuppSeq);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lSenderSuppSeq;
	}

	/**
	 * Returns the entity id (as an Integer) and country code of a workitem under the keys
	 * PT_Constants.TXN_ENTITY_ID and TXN_COUNTRY_CODE. With several rows the last one wins; with
	 * none, or on error, the map is empty.
	 */
	public static Map<String, Object> mGetTrxAttributes(BigDecimal pWorkId) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		int lEntityId = 0;
		String lCountryCode = null;
		Map<String, Object> lTrxAttr = new HashMap<String, Object>();
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.TRX_ATTR);
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setBigDecimal(1, pWorkId);
			lRs = lExecPrepareStatement.executeQuery();
			while (lRs != null && lRs.next()) {
				lEntityId = lRs.getInt(1);
				lCountryCode = lRs.getString(2);
				lTrxAttr.put(PT_Constants.TXN_ENTITY_ID, lEntityId);
				lTrxAttr.put(PT_Constants.TXN_COUNTRY_CODE, lCountryCode);
			}
			if (isDebugEnabled) {
				mPtLog.debug("Transaction Attributes :" + lTrxAttr);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lTrxAttr;
	}

	/**
	 * Returns three maps keyed by field name, in this fixed list order: field type, allowed type,
	 * database column. TreeMaps keep the names sorted. The list is empty only when an error
	 * happens before the maps are added.
	 */
	public static List<Map<String, String>> mGetDataFieldProps(List<String> pFieldNames, int pProdId) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		List<Map<String, String>> lDataFldPropList = new ArrayList<Map<String, String>>();
		Map<String, String> lDataFldTypeMap = new TreeMap<String, String>();
		Map<String, String> lDataFldAllowedTypeMap = new TreeMap<String, String>();
		Map<String, String> lDataFldDbColumn = new TreeMap<String, String>();
		int lCount = 0;
		try {
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.DATAFLD_PROPERTY1);
			if (pFieldNames != null && !pFieldNames.isEmpty()) {
				for (String lSingleFieldName : pFieldNames) {
					lStrQuery.append("?");
					// Adds a comma after every placeholder except the last, so two names give
					// "?,?". With a null or empty name list, nothing is inserted between
					// DATAFLD_PROPERTY1 and DATAFLD_PROPERTY2.
					if (lCount < pFieldNames.size() - 1) {
						lStrQuery.append(",");
					}
					lCount++;
				}
			}
			lStrQuery.append(PT_Query.DATAFLD_PROPERTY2);
			lCon = PT_DatabaseUtil.mGetConnection();
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			// Field names are numbered after any placeholders in the prefix. The product id takes
			// index 1 if the prefix has one, or the index right after the last name otherwise; for
			// three names and no prefix placeholder that is index 4.
			int lPrefixParams = mCountParams(PT_Query.DATAFLD_PROPERTY1);
			int lParamIdx = lPrefixParams + 1;
			if (pFieldNames != null && !pFieldNames.isEmpty()) {
				for (String lSingleFieldName : pFieldNames) {
					lExecPrepareStatement.setString(lParamIdx++, lSingleFieldName);
				}
			}
			lExecPrepareStatement.setInt(lPrefixParams > 0 ? 1 : lParamIdx, pProdId);
			lRs = lExecPrepareStatement.executeQuery();
			while (lRs != null && lRs.next()) {
				lDataFldTypeMap.put(lRs.getString(1), lRs.getString(2));
				lDataFldAllowedTypeMap.put(lRs.getString(1), lRs.getString(3));
				lDataFldDbColumn.put(lRs.getString(1), lRs.getString(4));
			}
			lDataFldPropList.add(lDataFldTypeMap);
			lDataFldPropList.add(lDataFldAllowedTypeMap);
			lDataFldPropList.add(lDataFldDbColumn);
			if (isDebugEnabled) {
				mPtLog.debug("Data Field Properties :" + lStrQuery.toString());
				mPtLog.debug("Data Field Properties :" + lDataFldPropList);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lDataFldPropList;
	}

	/**
	 * Returns two lists under "PAY_TYPE_TEXT" and "PAY_TYPE_VAL", filled together row by row, so
	 * the text at position i belongs to the value at position i. On error the map is returned
	 * without these keys.
	 */
	public static Map<String, List<String>> mGetPaymentType(String pKey) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		List<String> lPayTypeValList = new ArrayList<String>();
		List<String> lPayTypeTextList = new ArrayList<String>();
		String lPayType = null;
		String lPayTypeText = null;
		Map<String, List<String>> lPayTypeMap = new HashMap<String, List<String>>();
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.PAYMENT_TYPE);
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			mPtLog.debug("lStrQuery.toString()" + lStrQuery.toString());
			lExecPrepareStatement.setString(1, pKey);
			lRs = lExecPrepareStatement.executeQuery();
			while (lRs != null && lRs.next()) {
				lPayTypeText = lRs.getString(1);
				lPayType = lRs.getString(2);
				lPayTypeTextList.add(lPayTypeText);
				lPayTypeValList.add(lPayType);
				if (isDebugEnabled) {
					mPtLog.debug("Payment Type:" + lPayType);
					mPtLog.debug("Payment Type Text:" + lPayTypeText);
				}
			}
			lPayTypeMap.put("PAY_TYPE_TEXT", lPayTypeTextList);
			lPayTypeMap.put("PAY_TYPE_VAL", lPayTypeValList);
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lPayTypeMap;
	}

	/**
	 * Same sequence pattern, using IMAD_SEQ: text of the last row's first column, or null on no
	 * row or error.
	 */
	public static String mGetIMADSeq() throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		String lIMADSeq = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.IMAD_SEQ);
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lRs = lExecPrepareStatement.executeQuery();
			while (lRs != null && lRs.next()) {
				lIMADSeq = lRs.getString(1);
			}
			if (isDebugEnabled) {
				mPtLog.debug("IMAD Sequence :" + lIMADSeq);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lIMADSeq;
	}

	/**
	 * Binds only the account number. The map holds just "ACTIVITY_ALERT" from the last row, and it
	 * is empty when no row matches or the query fails.
	 */
	public static Map<String, Object> mGetBankAcctDetails(String pAcct, String pBranch) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		Map<String, Object> lBankAccDet = new HashMap<String, Object>();
		String lActivityStat = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.BANK_ACCT_DET);
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setString(1, pAcct);
			lRs = lExecPrepareStatement.executeQuery();
			while (lRs != null && lRs.next()) {
				lActivityStat = lRs.getString(1);
				lBankAccDet.put("ACTIVITY_ALERT", lActivityStat);
			}
			if (isDebugEnabled) {
				mPtLog.debug("Bank Account Detail :" + lBankAccDet);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lBankAccDet;
	}

	/**
	 * Returns one map per row for a payment reference, keyed by column name, with each value
	 * converted according to the database type name reported in the result metadata. Columns whose
	 * type name matches none of the prefixes below are left out of the map.
	 */
	public static List<Map<String, Object>> mGetCFFTrxDetailsView(String lPayRefNo) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		List<Map<String, Object>> lTrxDet = new ArrayList<Map<String, Object>>();
		Map<String, Object> lTrxDetMap = null;
		ResultSetMetaData lRsMd = null;
		int lColCount = 0;
		String lColType = null;
		try {
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.CFF_TXN_DET);
			lCon = PT_DatabaseUtil.mGetConnection();
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setString(1, lPayRefNo);
			lRs = lExecPrepareStatement.executeQuery();
			if (lRs != null) {
				lRsMd = lRs.getMetaData();
				lColCount = lRsMd.getColumnCount();
			}
			while (lRs != null && lRs.next()) {
				lTrxDetMap = new HashMap<String, Object>();
				for (int i = 1; i <= lColCount; i++) {
					lColType = lRsMd.getColumnTypeName(i);
					// Type names are matched by prefix, so "VARCHAR2" counts as VARCHAR and
					// "TIMESTAMP(6)" as TIMESTAMP. An empty string is stored as null, so callers
					// cannot tell an empty value from a missing one.
					if (lColType != null && lColType.length() >= 7 && lColType.substring(0, 7).equals("VARCHAR")) {
						if (lRs.getString(i)!=null && lRs.getString(i).equals("")) {
							lTrxDetMap.put(lRsMd.getColumnName(i), null);
						} else {
							lTrxDetMap.put(lRsMd.getColumnName(i), lRs.getString(i));
						}
					}
					// Numbers are kept as BigDecimal. mInsertGLAcctingEntries casts several of
					// these values back to BigDecimal, so the column types must stay numeric.
					if (lColType != null && lColType.length() >= 6 && lColType.substring(0, 6).equals("NUMBER")) {
						lTrxDetMap.put(lRsMd.getColumnName(i), lRs.getBigDecimal(i));
					}
					if (lColType != null && lColType.length() >= 4 && lColType.substring(0, 4).equals("DATE")) {
						lTrxDetMap.put(lRsMd.getColumnName(i), lRs.getDate(i));
					}
					if (lColType != null && lColType.length() >= 9 && lColType.substring(0, 9).equals("TIMESTAMP")) {
						lTrxDetMap.put(lRsMd.getColumnName(i), lRs.getTimestamp(i));
					}
					if (lColType != null && lColType.length() >= 4 && lColType.substring(0, 4).equals("CHAR")) {
						lTrxDetMap.put(lRsMd.getColumnName(i), lRs.getString(i));
					}
				}
				if (isDebugEnabled) {
					mPtLog.debug("lTrxDetMap inside :mGetCFFTrxDetailsView" + lTrxDetMap);
				}
				lTrxDet.add(lTrxDetMap);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lTrxDet;
	}

	/**
	 * Writes one GL accounting row per map in lTrxDet as a single batch. It returns the connection
	 * that was used, still open with its statement closed; mCallAccountingSP accepts a connection
	 * of this kind and closes it when it finishes.
	 */
	public static Connection mInsertGLAcctingEntries(List<Map<String, Object>> lTrxDet) throws Exception {
		mPtLog.debug("inside mInsertGLAcctingEntries");
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lUpdatePrepareStatement = null;
		long lCurrDateinMilSec = Calendar.getInstance().getTimeInMillis();
		Timestamp lCurrDateTimeStamp = new Timestamp(lCurrDateinMilSec);
		Map<String, Object> lTrxMap = null;
		// Parameters 3, 7 and 20 all take this fixed business date parsed from a literal, not a
		// date taken from the row map. The parse runs outside the try block, so a parse failure
		// reaches the caller.
		String lBusinessDateStr = "2013-03-05";
		DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date lBusinessDateInDate = new Date(lDateFormat.parse(lBusinessDateStr).getTime());
		try {
			// Uses a direct DriverManager connection from openConnection rather than the pool. If
			// that returns null, the prepare below fails, the error is logged and null is
			// returned.
			lCon = openConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.SYN_GL_AC_ENTRY);
			lUpdatePrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			mPtLog.debug("lStrQuery" + lStrQuery.toString());
			if (lTrxDet != null) {
				for (int count = 0; count < lTrxDet.size(); count++) {
					mPtLog.debug("count" + count);
					lTrxMap = lTrxDet.get(count);
					
					mPtLog.debug("(String)lTrxMap.get(PT_Constants.TXN_ENTITY_ID)" + (String) lTrxMap.get(PT_Constants.TXN_ENTITY_ID));
					// The casts require the map values to have the types that
					// mGetCFFTrxDetailsView produces: String for VARCHAR columns and BigDecimal
					// for NUMBER columns. A wrong type throws ClassCastException, which is logged,
					// and then no row of the batch is executed.
					lUpdatePrepareStatement.setString(1, (String) lTrxMap.get(PT_Constants.TXN_ENTITY_ID));
					
					mPtLog.debug("(BigDecimal)lTrxMap.get(PT_Constants.TXN_BRANCH_CODE)" + (BigDecimal) lTrxMap.get(PT_Constants.TXN_BRANCH_CODE));
					lUpdatePrepareStatement.setBigDecimal(2, (BigDecimal) lTrxMap.get(PT_Constants.TXN_BRANCH_CODE));
					lUpdatePrepareStatement.setDate(3, lBusinessDateInDate);
					
					mPtLog.debug("(Date)lTrxMap.get(PT_Constants.TXN_VALUE_DATE)" + (Date) lTrxMap.get(PT_Constants.TXN_VALUE_DATE));
					
					lUpdatePrepareStatement.setString(4, (String) lTrxMap.get(PT_Constants.TXN_PAYMENT_REF));
					mPtLog.debug("(String)lTrxMap.get(PT_Constants.TXN_PAYMENT_REF)" + (String) lTrxMap.get(PT_Constants.TXN_PAYMENT_REF));
					
					lUpdatePrepareStatement.setBigDecimal(5, (BigDecimal) lTrxMap.get("SR_NO"));
					mPtLog.debug("(BigDecimal)lTrxMap.get(SR_NO)" + (BigDecimal) lTrxMap.get("SR_NO"));
					
					// The sixth column always gets zero, and the account, currencies, amounts,
					// debit/credit flag and narrative come from the row map.
					lUpdatePrepareStatement.setBigDecimal(6, new BigDecimal(0));
					
					lUpdatePrepareStatement.setDate(7, lBusinessDateInDate);
					lUpdatePrepareStatement.setString(8, (String) lTrxMap.get(PT_Constants.ACCOUNT));
					mPtLog.debug(" (String)lTrxMap.get(PT_Constants.ACCOUNT" + (String) lTrxMap.get(PT_Constants.ACCOUNT));
					
					lUpdatePrepareStatement.setString(9, (String) lTrxMap.get("TRNSVALUECURRENCY"));
					lUpdatePrepareStatement.setBigDecimal(10, (BigDecimal) lTrxMap.get("TRNSVALUEAMOUNT"));
					lUpdatePrepareStatement.setString(11, (String) lTrxMap.get("EXCHRATECURRENCY"));
					lUpdatePrepareStatement.setBigDecimal(12, (BigDecimal) lTrxMap.get("EXCHRATEUSED"));
					lUpdatePrepareStatement.setBigDecimal(13, (BigDecimal) lTrxMap.get("EQUIVALENTPOSTINGAMT"));
					lUpdatePrepareStatement.setString(14, (String) lTrxMap.get("DRCRFLAG"));
					mPtLog.debug("  (String)lTrxMap.get(DRCRFLAG)" + (String) lTrxMap.get("DRCRFLAG"));
					lUpdatePrepareStatement.setString(15, (String) lTrxMap.get("NARR"));
					
					// Columns 16 to 18 and 21 to 23 are written as null, and column 19 gets a
					// fixed user id string, for every row.
					lUpdatePrepareStatement.setString(16, null);
					lUpdatePrepareStatement.setString(17, null);
					lUpdatePrepareStatement.setString(18, null);
					lUpdatePrepareStatement.setString(19, "WBADMIN");
					
					lUpdatePrepareStatement.setDate(20, lBusinessDateInDate);
					lUpdatePrepareStatement.setString(21, null);
					lUpdatePrepareStatement.setString(22, null);
					lUpdatePrepareStatement.setString(23, null);
					lUpdatePrepareStatement.addBatch();
				}
			}
			// executeBatch returns one update count per map, in input order; these counts are only
			// logged.
			int[] j = lUpdatePrepareStatement.executeBatch();
			for (int i : j) {
				mPtLog.debug("Rows " + i);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		} finally {
			// Only the statement is closed here; the connection must stay open because it is the
			// return value.
			if (lUpdatePrepareStatement != null) {
				lUpdatePrepareStatement.close();
			}
		}
		return lCon;
	}

	/**
	 * Calls the position-upload stored procedure with values from pInputMap and returns its
	 * outputs in a new map. It returns null if anything fails, because the output map is created
	 * only after the call has succeeded.
	 */
	public static HashMap mCallAutoFXDealTrigger(HashMap pInputMap) throws Exception {
		Connection lCon = null;
		HashMap lSpOutPutMap = null;
		ResultSet lRs = null;
		mPtLog.debug("pInputMap inside mCallAutoFXDealTrigger " + pInputMap);
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			// The call has 21 placeholders. Inputs 1 to 17 are set from the map or from constants,
			// and outputs are registered afterwards.
			CallableStatement st = lCon.prepareCall("{call SYN_PKG_ORBICORE_INTERFACE.SP_CORE_POSN_UPLOAD(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			//1
			st.setString(1, (String) pInputMap.get("vbrn_num"));
			//2
			st.setString(2, (String) pInputMap.get("vSourceRefNum"));
			//3
			st.setDate(3, (Date) pInputMap.get("vTransactionDate"));
			//4
			st.setDate(4, (Date) pInputMap.get("vMaturityDate"));
			//5
			if (pInputMap.get("vSwiftCcyBght") == null || "".equals(pInputMap.get("vSwiftCcyBght"))) {
				st.setString(5, null);
			} else {
				st.setString(5, (String) pInputMap.get("vSwiftCcyBght"));
			}
			//6
			if (pInputMap.get("vAmountBought") == null || "".equals(pInputMap.get("vAmountBought"))) {
				st.setDouble(6, 0.0);
			} else {
				st.setDouble(6, (Double) pInputMap.get("vAmountBought"));
			}
			//7
			if (pInputMap.get("vSwiftCcySold") == null || "".equals(pInputMap.get("vSwiftCcySold"))) {
				st.setString(7, null);
			} else {
				st.setString(7, (String) pInputMap.get("vSwiftCcySold"));
			}
			//8
			st.setDouble(8, 0.0);
			//9 
			st.setDouble(9, 0.0);
			//10
			st.setInt(10, 0);
			//11
			st.setInt(11, 0);
			//12
			st.setString(12, (String) pInputMap.get("vRCN"));
			//13
			st.setString(13, null);
			//14
			st.setString(14, null);
			//15
			st.setString(15, null);
			//16
			st.setString(16, null);
			//17
			st.setString(17, null);
			//Setting The OutPut Paramters......
			//6
			st.registerOutParameter(6, Types.DOUBLE);
			//8
			st.registerOutParameter(8, Types.DOUBLE);
			//9
			st.registerOutParameter(9, Types.DOUBLE);
			//11
			st.registerOutParameter(11, Types.NUMERIC);
			//16
			st.registerOutParameter(16, Types.VARCHAR);
			//17
			st.registerOutParameter(17, Types.VARCHAR);
			//18
			st.registerOutParameter(18, Types.VARCHAR);
			//19
			st.registerOutParameter(19, Types.VARCHAR);
			//20
			st.registerOutParameter(20, Types.VARCHAR);
			//21
			st.registerOutParameter(21, Types.VARCHAR);
			// Parameters 6, 8, 9, 11, 16 and 17 are both inputs and registered outputs, while 18
			// to 21 are output only. Their values are read back after execution, so these index
			// pairs must stay in step with the procedure.
			st.execute();
			// The keys of the output map are the names that callers use to read the results.
			// Parameter 11 is read as an int, so any fractional part of that output is dropped.
			lSpOutPutMap = new HashMap();
			lSpOutPutMap.put("vAmountBought", st.getDouble(6));
			lSpOutPutMap.put("vAmountSold", st.getDouble(8));
			lSpOutPutMap.put("vExchgRate", st.getDouble(9));
			lSpOutPutMap.put("vLcyEquivalent", st.getInt(11));
			lSpOutPutMap.put("vCommUSDFwdRate", st.getString(16));
			lSpOutPutMap.put("vCommUSDFwdRate", st.getString(17));
			lSpOutPutMap.put("VIntellectRefNum", st.getString(18));
			lSpOutPutMap.put("vBuyUSDRate", st.getString(19));
			lSpOutPutMap.put("vSellUSDRATE", st.getString(20));
			lSpOutPutMap.put("verr_msg", st.getString(21));
			mPtLog.debug("lSpOutPut inside mCallAutoFXDealTrigger " + lSpOutPutMap);
			st.close();
		} catch (Exception e) {
			mPtLog.debug("Excpetion  in mCallAutoFXDealTrigger :", e);
		} finally {
			// No result set is opened in this method, so in practice only the pooled connection is
			// released here.
			PT_DatabaseUtil.mCloseResources(null, lRs, lCon);
		}
		return lSpOutPutMap;
	}

	/**
	 * Runs the accounting entry generation procedure on the given connection with entity, branch,
	 * date and reference. The two VARCHAR outputs are only logged. The connection is closed in the
	 * finally block, so callers must not use pCon after this call.
	 */
	public static void mCallAccountingSP(String pEntity, BigDecimal pBrCode, Date pDate, String pRefNo, Connection pCon) throws Exception {
		Connection lCon = null;
		CallableStatement st = null;
		try {
			mPtLog.debug("inside mCallAccountingSP");
			lCon = pCon;
			mPtLog.debug("Con inside mCallAccountingSP" + lCon);
			mPtLog.debug("Ip inside mCallAccountingSP" + pEntity + " " + pBrCode + " " + pDate + " " + pRefNo);
			// The procedure takes six arguments: the first four are inputs and parameters 5 and 6
			// are outputs.
			st = lCon.prepareCall("{call SYN_SP_AC_ENT_GEN(?,?,?,?,?,?)}");
			st.setString(1, pEntity);
			st.setBigDecimal(2, pBrCode);
			st.setDate(3, pDate);
			st.setString(4, pRefNo);
			st.registerOutParameter(5, Types.VARCHAR);
			st.registerOutParameter(6, Types.VARCHAR);
			boolean op = st.execute();
			mPtLog.debug("op" + op);
			mPtLog.debug("op 1" + st.getString(5));
			mPtLog.debug("op 2" + st.getString(6));
		} catch (Exception e) {
			mPtLog.error("Excpetion  in mCallAccountingSP :", e);
		} finally {
			if (st != null) {
				st.close();
			}
			// The connection is closed only if it is still open, so passing a connection the
			// caller has already closed does not lead to a second close.
			if (lCon != null && !lCon.isClosed()) {
				PT_DatabaseUtil.mCloseResources(lCon);
			}
		}
	}

	/**
	 * Opens a new connection with DriverManager instead of the pool, using the URL, user and
	 * password settings read from IwConnectionManager. It returns null when the driver class or a
	 * setting cannot be loaded, or when the connection cannot be made.
	 */
	public final static Connection openConnection() {
		String lDBDriver = "";
		String lDBURL = "";
		String lDBUserName = "";
		String lDBPassword = "";
		Connection dbConnection;
		dbConnection = null;
		try {
			// The driver class name is fixed here, and the class is loaded explicitly before
			// DriverManager is asked for a connection.
			lDBDriver = "org.h2.Driver";
			lDBURL = IwConnectionManager.getSetting("db.url");
			lDBUserName = IwConnectionManager.getSetting("db.user");
			lDBPassword = IwConnectionManager.getSetting("db.password");
			Class.forName(lDBDriver);
			dbConnection = DriverManager.getConnection(lDBURL, lDBUserName, lDBPassword);
			mPtLog.debug("connection established...");
			mPtLog.debug("lDBDriver" + lDBDriver);
			mPtLog.debug("lDBURL" + lDBURL);
			mPtLog.debug("lDBUserName" + lDBUserName);
		} catch (Exception ie) {
			mPtLog.error(" Exception while getConnection() :" + ie.toString());
		}
		return dbConnection;
	}

	/**
	 * Deletes every settlement detail row of the workitem. Failures are logged only, so the caller
	 * cannot tell whether anything was removed.
	 */
	public static void mDeleteManualAcct(BigDecimal pWorkId) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append("DELETE FROM TXN_ACC_SETT_DETAILS WHERE WORKITEMID=?");
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setBigDecimal(1, pWorkId);
			lExecPrepareStatement.executeUpdate();
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lCon);
		}
	}

	/**
	 * Builds the flat key/value map that the accounting grid uses. It adds header fields first and
	 * then, for each row of ACCOUNT_POSTING, debit and credit entries. A LinkedHashMap keeps
	 * insertion order, so the header keys come first.
	 */
	public static Map getAccGridData(HashMap pAcctPostIpMap) throws Exception {
		mPtLog.debug("pAcctIpMap  in  getAccGridData:::" + pAcctPostIpMap);
		BigDecimal lWorkitemid = null;
		// This setup runs outside the try block. A missing FIELDDATA entry or a missing key, whose
		// toString is then called on null, throws straight to the caller instead of being logged.
		HashMap lFldMap = (HashMap) pAcctPostIpMap.get("FIELDDATA");
		mPtLog.debug("workitemid  before casting  in  getAccGridData:::" + lFldMap.get("WORKITEMID") + " :Product ID :" + lFldMap.get("PRODUCT_ID"));
		mPtLog.debug(" instance type: " + lFldMap.get("WORKITEMID").getClass());
		lWorkitemid = ((BigDecimal) lFldMap.get("WORKITEMID"));
		mPtLog.debug("PWorkitemid  in  getAccGridData:::" + lWorkitemid);
		StringBuffer lAccGridDataQry = null;
		Connection lCon = null;
		PreparedStatement lAccStmt = null;
		ResultSet lAccRs = null;
		LinkedHashMap lAccGridMap = new LinkedHashMap();
		lAccGridMap.put("ENTITY_CODE", lFldMap.get("TXN_ENTITY_ID").toString());
		lAccGridMap.put("COUNTRY_CODE", lFldMap.get("TXN_COUNTRY_CODE").toString());
		lAccGridMap.put("PRODUCT_ROOT", "PE");
		lAccGridMap.put("PRODUCT_CODE", lFldMap.get("PRODUCT_CODE").toString());
		lAccGridMap.put("OPERATION_CODE", "BOOK");
		// TXN_VALUE_DATE must be a java.sql.Date. It is formatted as dd/MM/yyyy, and that same
		// text is used as the business, posting and value date.
		Date lBusinessDateTS = (Date) lFldMap.get("TXN_VALUE_DATE");
		mPtLog.debug(" lBusinessDateTS is  ----> " + lBusinessDateTS);
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		String lBusinessDate = dateFormat.format(lBusinessDateTS);
		mPtLog.debug(" lBusinessDate is  ----> " + lBusinessDate);
		lAccGridMap.put("BUSINESS_DATE", lBusinessDate);
		lAccGridMap.put("EXT_TXN_REF", lFldMap.get("TXN_PAYMENT_REF").toString());
		lAccGridMap.put("WORK_UNIT_ID", lFldMap.get("WORKITEMID").toString());
		lAccGridMap.put("TXN_BRANCH_CODE", lFldMap.get("TXN_BRANCH_CODE").toString());
		lAccGridMap.put("BRANCH_CODE", lFldMap.get("TXN_BRANCH_CODE").toString());
		lAccGridMap.put("BRANCH", lFldMap.get("TXN_BRANCH_CODE").toString());
		lAccGridMap.put("TXN_CCY_CODE", lFldMap.get("TXN_TRANSFER_CCY").toString());
		lAccGridMap.put("LOCAL_CURRENCY", lFldMap.get("TXN_TRANSFER_CCY").toString());
		lAccGridMap.put("MANUAL_POSTING", "Y");
		lAccGridMap.put("POSTING_DATE", lBusinessDate);
		mPtLog.debug(" PRODUCT_CODE is  ----> " + lFldMap.get("PRODUCT_CODE").toString());
		// INTERBRANCH is added only for product code A2A (case-insensitive) and only when the
		// input map carries "Y" for it.
		if ("A2A".equalsIgnoreCase(lFldMap.get("PRODUCT_CODE").toString())) {
			mPtLog.debug(" PRODUCT_CODE is  ----> " + lFldMap.get("PRODUCT_CODE").toString());
			if ("Y".equalsIgnoreCase((String) pAcctPostIpMap.get("INTERBRANCH"))) {
				lAccGridMap.put("INTERBRANCH", "Y");
			}
		}
		if (pAcctPostIpMap.containsKey("TRANSFER_REASON")) {
			String lPayRollFlag = (String) pAcctPostIpMap.get("TRANSFER_REASON");
			lAccGridMap.put("TRANSFER_REASON", lPayRollFlag);
		}
		String lAccSet = null;
		String lDrRole = null;
		String lCrRole = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lAccGridDataQry = new StringBuffer();
			lAccGridDataQry = lAccGridDataQry.append(PT_Query.ACCOUNT_POSTING);
			lAccStmt = lCon.prepareStatement(lAccGridDataQry.toString());
			lAccStmt.setBigDecimal(1, lWorkitemid);
			lAccRs = lAccStmt.executeQuery();
			// Each row describes one accounting set with a debit role and a credit role, and every
			// attribute below is stored once for each side.
			while (lAccRs.next()) {
				// Keys are built as <accounting set>_<account role>_<attribute>
				StringBuffer lDrKey = new StringBuffer();
				StringBuffer lCrKey = new StringBuffer();
				lAccSet = lAccRs.getString("ACCOUNTING_SET");
				lDrRole = lAccRs.getString("DR_ACC_ROLE");
				lCrRole = lAccRs.getString("CR_ACC_ROLE");
				mPtLog.debug("lAccSet  in  getAccGridData:::" + lAccSet);
				mPtLog.debug("lDrRole  in  getAccGridData:::" + lDrRole);
				mPtLog.debug("lCrRole  in  getAccGridData:::" + lCrRole);
				// With accounting set "S1", debit role "D" and credit role "C", the keys become
				// "S1_D_ACC_NO" and "S1_C_ACC_NO". Rows that share a set and role overwrite each
				// other's entries.
				lDrKey.append(lAccSet).append("_").append(lDrRole).append("_");
				lCrKey.append(lAccSet).append("_").append(lCrRole).append("_");
				// getString(...).toString() throws on a null column. The exception is caught
				// below, so the map returned then holds only the entries added before that column.
				lAccGridMap.put(lDrKey.toString() + "ACC_CCY", lAccRs.getString("DR_CCY").toString());
				lAccGridMap.put(lCrKey.toString() + "ACC_CCY", lAccRs.getString("CR_CCY").toString());
				lAccGridMap.put(lDrKey.toString() + "ACC_CLASS", "NA");
				lAccGridMap.put(lCrKey.toString() + "ACC_CLASS", "NA");
				lAccGridMap.put(lDrKey.toString() + "ACC_NO", lAccRs.getString("DR_ACC_NO").toString());
				lAccGridMap.put(lCrKey.toString() + "ACC_NO", lAccRs.getString("CR_ACC_NO").toString());
				lAccGridMap.put(lDrKey.toString() + "ACC_ROLE", lDrRole);
				lAccGridMap.put(lCrKey.toString() + "ACC_ROLE", lCrRole);
				lAccGridMap.put(lDrKey.toString() + "ACC_SET", lAccSet);
				lAccGridMap.put(lCrKey.toString() + "ACC_SET", lAccSet);
				lAccGridMap.put(lDrKey.toString() + "ALLW_METHODS", lAccRs.getString("DR_METHOD").toString());
				lAccGridMap.put(lCrKey.toString() + "ALLW_METHODS", lAccRs.getString("CR_METHOD").toString());
				lAccGridMap.put(lDrKey.toString() + "AMOUNT", lAccRs.getString("DR_AMT").toString());
				lAccGridMap.put(lCrKey.toString() + "AMOUNT", lAccRs.getString("CR_AMT").toString());
				lAccGridMap.put(lDrKey.toString() + "BRANCH_CODE", lFldMap.get("TXN_BRANCH_CODE").toString());
				lAccGridMap.put(lCrKey.toString() + "BRANCH_CODE", lFldMap.get("TXN_BRANCH_CODE").toString());
				lAccGridMap.put(lDrKey.toString() + "CONV_RATE_LCY", lAccRs.getString("EXCHANGE_RATE").toString());
				lAccGridMap.put(lCrKey.toString() + "CONV_RATE_LCY", lAccRs.getString("EXCHANGE_RATE").toString());
				lAccGridMap.put(lDrKey.toString() + "COUNTRY_CODE", lFldMap.get("TXN_COUNTRY_CODE").toString());
				lAccGridMap.put(lCrKey.toString() + "COUNTRY_CODE", lFldMap.get("TXN_COUNTRY_CODE").toString());
				lAccGridMap.put(lDrKey.toString() + "CUSTOMER_ID", lFldMap.get("TXN_ORD_CUST_ID").toString());
				lAccGridMap.put(lCrKey.toString() + "CUSTOMER_ID", lFldMap.get("TXN_ORD_CUST_ID").toString());
				lAccGridMap.put(lDrKey.toString() + "CUSTOMER_ROLE", "MFG");
				lAccGridMap.put(lCrKey.toString() + "CUSTOMER_ROLE", "MFG");
				lAccGridMap.put(lDrKey.toString() + "DEF_CURR", lAccRs.getString("DR_CCY").toString());
				lAccGridMap.put(lCrKey.toString() + "DEF_CURR", lAccRs.getString("CR_CCY").toString());
				lAccGridMap.put(lDrKey.toString() + "DEF_METHOD", lAccRs.getString("DR_METHOD").toString());
				lAccGridMap.put(lCrKey.toString() + "DEF_METHOD", lAccRs.getString("CR_METHOD").toString());
				lAccGridMap.put(lDrKey.toString() + "DEF_SETL_ACCOUNT", lAccRs.getString("DR_ACC_NO").toString());
				lAccGridMap.put(lCrKey.toString() + "DEF_SETL_ACCOUNT", lAccRs.getString("CR_ACC_NO").toString());
				lAccGridMap.put(lDrKey.toString() + "ENTITY_ID", lFldMap.get("TXN_ENTITY_ID").toString());
				lAccGridMap.put(lCrKey.toString() + "ENTITY_ID", lFldMap.get("TXN_ENTITY_ID").toString());
				lAccGridMap.put(lDrKey.toString() + "EXCHANGE_RATE", lAccRs.getString("EXCHANGE_RATE").toString());
				lAccGridMap.put(lCrKey.toString() + "EXCHANGE_RATE", lAccRs.getString("EXCHANGE_RATE").toString());
				lAccGridMap.put(lDrKey.toString() + "EXT_TXN_REF", lFldMap.get("TXN_PAYMENT_REF").toString());
				lAccGridMap.put(lCrKey.toString() + "EXT_TXN_REF", lFldMap.get("TXN_PAYMENT_REF").toString());
				lAccGridMap.put(lDrKey.toString() + "LCY_AMOUNT", lAccRs.getString("DR_AMT").toString());
				lAccGridMap.put(lCrKey.toString() + "LCY_AMOUNT", lAccRs.getString("CR_AMT").toString());
				lAccGridMap.put(lDrKey.toString() + "LOCAL_CURRENCY", lAccRs.getString("DR_CCY").toString());
				lAccGridMap.put(lCrKey.toString() + "LOCAL_CURRENCY", lAccRs.getString("CR_CCY").toString());
				lAccGridMap.put(lDrKey.toString() + "MIS_CODE", "MISC");
				lAccGridMap.put(lCrKey.toString() + "MIS_CODE", "MISC");
				lAccGridMap.put(lDrKey.toString() + "NARRATIVE", lFldMap.get("TXN_PAYMENT_REF").toString());
				lAccGridMap.put(lCrKey.toString() + "NARRATIVE", lFldMap.get("TXN_PAYMENT_REF").toString());
				lAccGridMap.put(lDrKey.toString() + "OPERATION_CODE", "BOOK");
				lAccGridMap.put(lCrKey.toString() + "OPERATION_CODE", "BOOK");
				lAccGridMap.put(lDrKey.toString() + "PARTY_ROLE", lAccRs.getString("DR_PARTY_ROLE").toString());
				lAccGridMap.put(lCrKey.toString() + "PARTY_ROLE", lAccRs.getString("CR_PARTY_ROLE").toString());
				lAccGridMap.put(lDrKey.toString() + "POSTING_DATE", lBusinessDate);
				lAccGridMap.put(lCrKey.toString() + "POSTING_DATE", lBusinessDate);
				lAccGridMap.put(lDrKey.toString() + "PRODUCT_CODE", lFldMap.get("PRODUCT_CODE").toString());
				lAccGridMap.put(lCrKey.toString() + "PRODUCT_CODE", lFldMap.get("PRODUCT_CODE").toString());
				lAccGridMap.put(lDrKey.toString() + "SETL_ACCOUNTS", lAccRs.getString("DR_ACC_NO").toString());
				lAccGridMap.put(lCrKey.toString() + "SETL_ACCOUNTS", lAccRs.getString("CR_ACC_NO").toString());
				lAccGridMap.put(lDrKey.toString() + "SUPPRESSED", "N");
				lAccGridMap.put(lCrKey.toString() + "SUPPRESSED", "N");
				lAccGridMap.put(lDrKey.toString() + "SYS_RATE_LCY", lAccRs.getString("EXCHANGE_RATE").toString());
				lAccGridMap.put(lCrKey.toString() + "SYS_RATE_LCY", lAccRs.getString("EXCHANGE_RATE").toString());
				lAccGridMap.put(lDrKey.toString() + "TXN_BRANCH_CODE", lFldMap.get("TXN_BRANCH_CODE").toString());
				lAccGridMap.put(lCrKey.toString() + "TXN_BRANCH_CODE", lFldMap.get("TXN_BRANCH_CODE").toString());
				// The currency here differs by side: the debit entry uses TXN_DEBIT_CCY and the
				// credit entry uses TXN_TRANSFER_CCY, while the header TXN_CCY_CODE uses the
				// transfer currency.
				lAccGridMap.put(lDrKey.toString() + "TXN_CCY_CODE", lFldMap.get("TXN_DEBIT_CCY").toString());
				lAccGridMap.put(lCrKey.toString() + "TXN_CCY_CODE", lFldMap.get("TXN_TRANSFER_CCY").toString());
				lAccGridMap.put(lDrKey.toString() + "TXN_WORK_UNIT_ID", lFldMap.get("WORKITEMID").toString());
				lAccGridMap.put(lCrKey.toString() + "TXN_WORK_UNIT_ID", lFldMap.get("WORKITEMID").toString());
				// Both sides take the user rate from CR_EXCHANGE_RATE, whereas the system and
				// conversion rates above come from EXCHANGE_RATE.
				lAccGridMap.put(lDrKey.toString() + "USER_RATE_LCY", lAccRs.getString("CR_EXCHANGE_RATE").toString());
				lAccGridMap.put(lCrKey.toString() + "USER_RATE_LCY", lAccRs.getString("CR_EXCHANGE_RATE").toString());
				lAccGridMap.put(lDrKey.toString() + "VALUE_DATE", lBusinessDate);
				lAccGridMap.put(lCrKey.toString() + "VALUE_DATE", lBusinessDate);
			}
			mPtLog.debug("lAccGridMap  in  getAccGridData:::" + lAccGridMap);
		} catch (Exception e) {
			mPtLog.debug("Exception  in  getAccGridData:::", e);
		} finally {
			PT_DatabaseUtil.mCloseResources(lAccStmt, lAccRs, lCon);
		}
		return lAccGridMap;
	}

	/**
	 * Returns the entity code (an int), branch code and country ISO code of a workitem, with the
	 * last row winning. The map is null if the failure happens before it is created and empty when
	 * no row matches.
	 */
	public static Map mTxnAttributes(BigDecimal pWorkitemId) {
		Map lAttributesMap = null;
		Connection lCon = null;
		PreparedStatement lSt = null;
		ResultSet lRs = null;
		StringBuffer lQry = null;
		try {
			lCon = IwConnectionManager.getConnection();
			lQry = new StringBuffer();
			lQry = lQry.append(PT_Query.TXN_ATTRIBUTES);
			lSt = lCon.prepareStatement(lQry.toString());
			lSt.setBigDecimal(1, pWorkitemId);
			lRs = lSt.executeQuery();
			lAttributesMap = new HashMap();
			while (lRs.next()) {
				lAttributesMap.put("ENTITYID", lRs.getInt("ENTITY_CODE"));
				lAttributesMap.put("BRANCH_CODE", lRs.getString("BRANCH_CODE"));
				lAttributesMap.put("COUNTRY_ISO_CODE", lRs.getString("COUNTRY_ISO_CODE"));
			}
			mPtLog.debug("lAttributesMap in mTxnAttributes=" + lAttributesMap);
		} catch (Exception e) {
			mPtLog.debug("Exception in mTxnAttributes", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lSt, lRs, lCon);
			} catch (SQLException e) {
				mPtLog.debug("Exception in mTxnAttributes in Finally block::: ", e);
			}
		}
		return lAttributesMap;
	}

	/**
	 * Sends an ATTACH request for the file (its path plus its name) to the integrator registered
	 * as "IMAGING_API". The integrator's result is only logged, and the method always returns
	 * pAbstractId unchanged, whether or not the upload succeeded.
	 */
	public static Long mUploadImg(FileDetails unitDetails, int lTaskId, int lProductId, Long pAbstractId, int pDocTypeID) {
		Object lImagingObj = null;
		try {
			String lFilepath = unitDetails.getFilePath() + unitDetails.getFileName();
			mPtLog.debug("lFilepath: " + lFilepath + " lTaskId: " + lTaskId);
			mPtLog.debug("pDocTypeID: " + pDocTypeID + " lProductId: " + lProductId);
			APIIntegratorFactory lFactoryObj = null;
			APIIntegratorInterface lImageIntegrator = null;
			lFactoryObj = new APIIntegratorFactory();
			lImageIntegrator = lFactoryObj.getAPI("IMAGING_API");
			HashMap lImagingIInput = new HashMap();
			lImagingIInput.put("WORKITEMID", unitDetails.getWorkitemId());
			lImagingIInput.put("Event", "ATTACH");
			lImagingIInput.put("QUEUEID", lTaskId);
			lImagingIInput.put("FILEPATH", lFilepath);
			lImagingIInput.put("DOCTYPEID", pDocTypeID);
			lImagingIInput.put("DOCNAME", unitDetails.getFileName());
			lImagingIInput.put("USERNAME", PT_Constants.SYSTEM_USER_ID);
			lImagingIInput.put("ACTION", "SEND");
			lImagingIInput.put("PRODUCTID", lProductId);
			lImagingIInput.put("ABSTRACTID", pAbstractId);
			lImagingObj = lImageIntegrator.getAPIResult(lImagingIInput);
			mPtLog.debug("lImagingObj: " + lImagingObj);
		} catch (Exception e) {
			mPtLog.error("Exception in mUploadImg", e);
		}
		return pAbstractId;
	}

	/**
	 * Stores pMsgFlow in DFIELD1 of the document row with the given abstract id. The caller's
	 * connection is used if one is given; otherwise one is borrowed and released here. The given
	 * abstract id is returned as it was.
	 */
	public static Long mUpdateImgUpload(Long pAbstractId, Connection pCon, String pMsgFlow) {
		PreparedStatement lpst = null;
		Connection lCon = null;
		try {
			if (pCon == null) {
				lCon = IwConnectionManager.getConnection();
				pCon = lCon;
			}
			mPtLog.debug("lCon: " + pCon + " pAbstractId: " + pAbstractId);
			String lQuery = "UPDATE TB_DOCUMENT_DATA SET DFIELD1=? WHERE ABSTRACT_ID=?";
			mPtLog.debug("lQuery: " + lQuery);
			lpst = pCon.prepareStatement(lQuery);
			// String.valueOf turns a null pMsgFlow into the text "null", so that text is what gets
			// stored.
			lpst.setString(1, String.valueOf(pMsgFlow));
			// A null abstract id is bound as SQL NULL, and under SQL comparison rules "ABSTRACT_ID
			// = NULL" matches no row, so nothing is updated.
			if (pAbstractId != null) {
				lpst.setLong(2, pAbstractId);
			} else {
				lpst.setNull(2, Types.NUMERIC);
			}
			int i = lpst.executeUpdate();
			if (i > 0) {
				mPtLog.debug("Abstract Id Upadted Successfully!!! ");
			}
		} catch (Exception e) {
			mPtLog.error("Exception in mUpdateImgUpload", e);
		} finally {
			try {
				if (lpst != null) {
					lpst.close();
				}
				// Only the connection opened by this method is released. A connection passed in by
				// the caller stays open for the caller to manage.
				if (lCon != null) {
					PT_DatabaseUtil.mCloseResources(lCon);
				}
			} catch (Exception e) {
				mPtLog.error("Excpetion in close resources", e);
			}
		}
		return pAbstractId;
	}

	/**
	 * Links an uploaded file to a workitem by its file name on the caller's connection. The
	 * caller's connection is neither committed nor closed here.
	 */
	public static void mUpdatePtFileuploadDetails(Connection pCon, BigDecimal pWid, String pFileName) {
		PreparedStatement pstm = null;
		try {
			// The condition "WORKITEMID IS NULL" means only rows not yet linked are claimed: once
			// a file is linked, later calls for the same name update nothing.
			String lUpdateQuery = "UPDATE PT_FILEUPLOAD_DETAILS SET WORKITEMID=? WHERE FILE_NAME=? AND WORKITEMID IS NULL";
			pstm = pCon.prepareStatement(lUpdateQuery.toString());
			pstm.setBigDecimal(1, pWid);
			pstm.setString(2, pFileName);
			int i = pstm.executeUpdate();
			if (i > 0) {
				mPtLog.debug("Fileupload Details updated successully");
			}
		} catch (Exception e) {
			mPtLog.debug("Exception in : updatePtFileuploadDetails", e);
		} finally {
			try {
				if (pstm != null) {
					pstm.close();
				}
			} catch (Exception e) {
				mPtLog.debug("Exceptin in closing data", e);
			}
		}

	}

	/**
	 * Returns the business date of a country as a Timestamp from BUSSINESS_DATE, taken from the
	 * last row. It is null when the country has no row or the query fails.
	 */
	public static Timestamp mGetBusinessDate(String CountryCode) throws Exception {
		Timestamp lBusinessDate = null;
		Connection lCon = null;
		PreparedStatement lSt = null;
		ResultSet lRs = null;
		StringBuffer lQry = null;
		try {
			lQry = new StringBuffer();
			lQry = lQry.append(PT_Query.BUSSINESS_DATE);
			lCon = IwConnectionManager.getConnection();
			lSt = lCon.prepareStatement(lQry.toString());
			lSt.setString(1, CountryCode);
			lRs = lSt.executeQuery();
			while (lRs.next()) {
				lBusinessDate = lRs.getTimestamp(1);
			}
			mPtLog.debug("lBusinessDate in mGetBusinessDate=" + lBusinessDate);
		} catch (Exception e) {
			mPtLog.debug("Exception in mGetBusinessDate", e);
		} finally {
			PT_DatabaseUtil.mCloseResources(lSt, lRs, lCon);
		}
		return lBusinessDate;
	}

	/**
	 * Checks a debit account against the account cache and returns PARAM_FILESTATUS (FLBVFL for
	 * failure, FLBVSU for success), STATUS_DESC and lFlag, where lFlag is true when any check
	 * failed.
	 */
	public static Map mValidateAccountNo(String pAccountNo) {
		Map<String, Object> lDetails = new HashMap<String, Object>();
		boolean lFlag = false;
		mPtLog.debug("pAccountNo: " + pAccountNo);
		if (pAccountNo == null || pAccountNo.equalsIgnoreCase("")) {
			lDetails.put("PARAM_FILESTATUS", "FLBVFL");
			lDetails.put("STATUS_DESC", "Debit Account Cannot be Blank");
			lFlag = true;
			lDetails.put("lFlag", lFlag);
		} else {
			Map<String, Object> lCacheKeyMap = null;
			PT_BPSCacheAccessor lCacheAccessor = null;
			String lReferenceEntity = PT_Constants.ACCOUNT;
			StringBuffer lStatusDesc = null;
			try {
				lCacheKeyMap = new HashMap<String, Object>();
				lStatusDesc = new StringBuffer();
				lCacheKeyMap.put(PT_Constants.ACC_ACCT_NO, pAccountNo);
				mPtLog.debug("lCacheKeyMap: " + lCacheKeyMap + " lReferenceEntity: " + lReferenceEntity);
				// The returned record replaces the key map. Inactive ("N"), frozen ("Y") and
				// debit-blocked ("Y") states are each tested on their own.
				lCacheKeyMap = PT_BPSCacheAccessor.mAccessGetRecordByKey(lReferenceEntity, lCacheKeyMap, "N");
				mPtLog.debug("lCacheOutputMap: " + lCacheKeyMap);
				String lAccIsActive = (String) lCacheKeyMap.get("ACTIVE");
				String lAccIsFrozen = (String) lCacheKeyMap.get("ACC_FROZONE");
				String lAccDbtBlock = (String) lCacheKeyMap.get("ACC_DR_BLOCK");
				String lAccDbtCurrency = (String) lCacheKeyMap.get("ACC_CURRENCY");
				lDetails.put("ACTIVE", lAccIsActive);
				lDetails.put("ACC_FROZONE", lAccIsFrozen);
				lDetails.put("ACC_DR_BLOCK", lAccDbtBlock);
				lDetails.put("ACC_CURRENCY", lAccDbtCurrency);
				mPtLog.debug("Data : ACCOUNT_NO:: " + lCacheKeyMap.get("ACC_ACCT_NO"));
				mPtLog.debug("Data : IS_ACTIVE:: " + lAccIsActive);
				mPtLog.debug("Data : IS_FROZEN:: " + lAccIsFrozen);
				mPtLog.debug("Data : ACC_DR_BLOCK:: " + lAccDbtBlock);
				// The checks do not stop at the first failure. An account that is both frozen and
				// blocked collects both messages in STATUS_DESC, one after the other.
				if ("N".equals(lAccIsActive)) {
					lDetails.put("PARAM_FILESTATUS", "FLBVFL");
					lStatusDesc.append(" Business Validations Failed : Account No" + lAccIsActive + " is not Active");
					lFlag = true;
				}
				if ("Y".equals(lAccIsFrozen)) {
					lDetails.put("PARAM_FILESTATUS", "FLBVFL");
					lStatusDesc.append(" Business Validations Failed : Account No:" + lAccIsActive + " is Frozen");
					lFlag = true;
				}
				if ("Y".equals(lAccDbtBlock)) {
					lDetails.put("PARAM_FILESTATUS", "FLBVFL");
					lStatusDesc.append(" Business Validations Failed : Account No:" + lAccIsActive + " is Blocked For Debit");
					lFlag = true;
				}
				if (!lFlag) {
					lDetails.put("PARAM_FILESTATUS", "FLBVSU");
					lStatusDesc.append("");
				}
				lDetails.put("STATUS_DESC", lStatusDesc.toString());
				lDetails.put("lFlag", lFlag);
			} catch (Exception e) {
				mPtLog.fatal("Exception in mValidateAccountNo: ", e);
				lDetails.put("PARAM_FILESTATUS", "FLBVFL");
				lDetails.put("STATUS_DESC", "Debit Account Validation Processing Failed");
			}
		}
		return lDetails;
	}

	/**
	 * Same sequence pattern, using CHIPS_PSN_SEQ: text of the last row's first column, or null on
	 * no row or error.
	 */
	public static String mGetCHIPSPSNSeq() throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		String lCHIPSPSNSeq = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.CHIPS_PSN_SEQ);
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lRs = lExecPrepareStatement.executeQuery();
			while (lRs != null && lRs.next()) {
				lCHIPSPSNSeq = lRs.getString(1);
			}
			if (isDebugEnabled) {
				mPtLog.debug("lCHIPSPSNSeq :" + lCHIPSPSNSeq);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lCHIPSPSNSeq;
	}

	/**
	 * Picks the debit account number out of the transaction's field list, accepting any of the
	 * field names listed below. The result is an empty string when none is present or the list is
	 * null.
	 */
	public static String mGetAccountNoFromTxn(IwTransactionData pObjIwTransactionData) {
		List<IwFieldData> lFildList = null;
		IwFieldData iwFldData = null;
		String lDebitAccountNo = "";
		String lSourceCode = pObjIwTransactionData.getmSourceCode();
		String lFieldName = "";
		try {
			lFildList = pObjIwTransactionData.getTranFldData();
			if (lFildList != null) {
				for (int count = 0; count < lFildList.size(); count++) {
					iwFldData = lFildList.get(count);
					lFieldName = iwFldData.m_FieldName;
					// Every matching field overwrites the result, so when several of these names
					// are present the one latest in the list wins. A value that is not a String
					// throws, and the exception handler then returns the last value assigned
					// before it.
					if (lFieldName.equals("TXN_DEBIT_ACCOUNT") || lFieldName.equals("TXN_SMS_ALERTS") || lFieldName.equals("FED_EXT_REM_METD_ADD_TYP") || lFieldName.equals("FED_REM_INFO_LINE2") || lFieldName.equals("ACCNO_TO_DBT") || lFieldName.equals("POS_ACC_NUMBER") || lFieldName.equals("RFT_EXT_DEB_ACC")) {
						lDebitAccountNo = (String) iwFldData.m_FieldValue;
					}
				}
			}
		} catch (Exception e) {
			mPtLog.fatal("Excpetion :", e);
		}
		return lDebitAccountNo;
	}

	/**
	 * Posts the accounting entries of a workitem to core through the procedure call in
	 * PT_Query.ACTG_ENTRY_POST_TO_CORE, with the workitem id passed as text. The caller's
	 * connection stays open. A null workitem id fails before the try block and so reaches the
	 * caller.
	 */
	public static void doExternalAccountPosting(BigDecimal pWorkitemid, Connection pCon) throws Exception {
		String lWorkitemid = pWorkitemid.toString();
		CallableStatement lCallStmt = null;
		try {
			// The call text is wrapped in braces to form JDBC call escape syntax, so the constant
			// must hold only the "call ...(?)" part, with one placeholder.
			lCallStmt = pCon.prepareCall("{" + PT_Query.ACTG_ENTRY_POST_TO_CORE + "}");
			lCallStmt.setString(1, lWorkitemid);
			lCallStmt.execute();
			mPtLog.debug("Account Entry Post to Core is Success...");
		} catch (SQLException PSq) {
			mPtLog.error("SQLException ::: " + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception ::: " + pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lCallStmt);
		}
	}

	/**
	 * Makes sure a TB_PAYMENT_INTERFACE_TRANS row exists for the workitem. When none exists it
	 * inserts one with zero references and a null error code; an existing row is left as it is.
	 */
	public static void updateIPSHInterface(BigDecimal pWorkitemId, Connection pCon) {
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		String lQuery = null;
		try {
			lQuery = "SELECT * FROM TB_PAYMENT_INTERFACE_TRANS where WORKITEMID = " + pWorkitemId;
			lPstmt = pCon.prepareStatement(lQuery.toString());
			lRs = lPstmt.executeQuery();
			if (!lRs.next()) {
				lQuery = "INSERT INTO TB_PAYMENT_INTERFACE_TRANS (WORKITEMID,PAYMENT_REF_NO,REQUEST_REF_NO,SI_ID,ERROR_CODE) values (" + pWorkitemId + ",'0','0',0,null)";
				if (lPstmt != null) {
					lPstmt.close();
				}
				lPstmt = pCon.prepareStatement(lQuery.toString());
				lPstmt.execute();
			}
		} catch (Exception e) {
			mPtLog.error("Exception ::: ", e);
		} finally {
			try {
				if (lPstmt != null) {
					lPstmt.close();
				}
				if (lRs != null) {
					lRs.close();
				}
			} catch (Exception e) {
				mPtLog.error("Exception in closing resource::: ", e);
			}
		}
	}

	/**
	 * Returns "T" when the debit account, settlement currency, amount, value date, charge type and
	 * BIC are all present and the amount passes the sign check, and "F" otherwise. All checks run,
	 * and any failure leaves "F".
	 */
	public static String m103DataValidation(Map pFileData) {
		String lResult = "T";
		BigDecimal lTransactionAmt = new BigDecimal(0);
		Date lValueDate = null;
		try {
			// A key missing from the map makes toString throw, and the handler at the end turns
			// that into "F". So the null checks that follow only ever see non-null strings.
			String lDebitAccNo = pFileData.get("INTXN_DEBIT_ACCOUNT").toString();
			if (lDebitAccNo == null || lDebitAccNo.equalsIgnoreCase("")) {
				lResult = "F";
			}
			String lDebitCurrency = pFileData.get("INTXN_INTERBANK_SET_CCY").toString();
			if (lDebitCurrency == null || lDebitCurrency.equalsIgnoreCase("")) {
				lResult = "F";
			}
			// The amount text must parse as a BigDecimal; text such as "12,50" throws and
			// therefore yields "F".
			lTransactionAmt = new BigDecimal(pFileData.get("INTXN_INTERBANK_SET_AMT").toString());
			if (lTransactionAmt.intValue()<0) {
				lResult = "F";
			}
			SimpleDateFormat lSdf = new SimpleDateFormat("dd-MMM-yy");
			lValueDate = (Date) pFileData.get("TXN_VALUE_DATE");
			if (lValueDate == null) {
				lResult = "F";
			}
			String lChanrgeType = pFileData.get("INTXN_CHARGE_TYPE").toString();
			if (lChanrgeType == null || lChanrgeType.equalsIgnoreCase("")) {
				lResult = "F";
			}
			String lDebitBIC = pFileData.get("TXN_LT_ADDR").toString();
			if (lDebitBIC == null || lDebitBIC.equalsIgnoreCase("")) {
				lResult = "F";
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception :", e);
			lResult = "F";
		}
		return lResult;
	}

	/**
	 * Looks up the beneficiary short name for a credit account on the caller's connection. Success
	 * returns FLBVSU with SHORT_NAME; an unknown account returns FLBVFL. After an exception the
	 * map is empty.
	 */
	public static Map mCheckCreditAccount(String pCreditAccNo, Connection pCon) {
		String lQuery = null;
		PreparedStatement pst = null;
		ResultSet rst = null;
		String lBeneShortName = null;
		Map<String, Object> lAccDetails = new HashMap<String, Object>();
		boolean lFlag = false;
		mPtLog.debug("pCreditAccNo: "+pCreditAccNo);
		if (pCreditAccNo == null || pCreditAccNo.equalsIgnoreCase("")) {
			lAccDetails.put("PARAM_FILESTATUS", "FLBVFL");
			lAccDetails.put("STATUS_DESC", "Debit Account Cannot be Blank");
			lFlag = true;
			lAccDetails.put("lFlag", lFlag);
		} else {
			StringBuffer lStatusDesc	=	null;
			try{
				lStatusDesc	=	new	StringBuffer();
				lQuery = "SELECT SHORT_NAME FROM GTB_CPARTY_ACCOUNT WHERE ACCOUNT_NO = ?";
				pst = pCon.prepareStatement(lQuery);
				pst.setString(1, pCreditAccNo);
				rst = pst.executeQuery();
				while (rst.next()) {
					lBeneShortName = rst.getString("SHORT_NAME");
				}
				if (lBeneShortName == null) {
					lAccDetails.put("PARAM_FILESTATUS", "FLBVFL");
					lStatusDesc.append("BENE Account No Not Found");
					lAccDetails.put("STATUS_DESC", lStatusDesc.toString());
					lFlag = true;
					lAccDetails.put("lFlag", lFlag);
				}else{
					lAccDetails.put("PARAM_FILESTATUS", "FLBVSU");
					lAccDetails.put("SHORT_NAME", lBeneShortName);
					lStatusDesc.append("");
					lAccDetails.put("STATUS_DESC", lStatusDesc.toString());
					lAccDetails.put("lFlag", lFlag);
				}
			}catch(Exception e){
				mPtLog.fatal("Exception in mCheckCreditAccount: ",e);
			}
			
		}
		return lAccDetails;
	}

	/**
	 * Parses the workitem id as an int and returns the workitem id and product id of the matching
	 * transaction row under the keys "lFileLevelTxnID" and "lPayRollProductID".
	 */
	public static HashMap mGetPayRollAttributes(String pWorkitemid) {
		String lPayRollQuery = "SELECT WORKITEMID,PRODUCT_ID FROM TB_TRANSACTION_DATA WHERE WORKITEMID = ?";
		PreparedStatement lPreparedStatement = null;
		Connection lCon = null;
		ResultSet lRs = null;
		HashMap lPayRollAttributesMap = null;
		int lFileLevelTxnID = 0;
		int lPayRollProductID = 0;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lPreparedStatement = lCon.prepareStatement(lPayRollQuery);
			// A null id leaves the parameter unbound. That execution fails, and so does an id that
			// is not numeric or is out of int range; each failure is logged and null is returned.
			if (pWorkitemid != null) {
				lPreparedStatement.setInt(1, Integer.parseInt(pWorkitemid));
			}
			mPtLog.debug("lPayRollQuery = " + lPayRollQuery);
			lRs = lPreparedStatement.executeQuery();
			lPayRollAttributesMap = new HashMap();
			while (lRs.next()) {
				lFileLevelTxnID = lRs.getInt(1);
				lPayRollProductID = lRs.getInt(2);
				lPayRollAttributesMap.put("lFileLevelTxnID", lFileLevelTxnID);
				lPayRollAttributesMap.put("lPayRollProductID", lPayRollProductID);
			}
			mPtLog.debug("lFileLevelTxnID = " + lFileLevelTxnID);
			mPtLog.debug("lPayRollProductID = " + lPayRollProductID);
		} catch (Exception e) {
			mPtLog.debug("Exception in  mGetPayRollAttributes = ", e);

		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lPreparedStatement, lRs, lCon);
			} catch (SQLException e) {
				mPtLog.debug("Exception in  Closing Resources ....");
			}
		}
		return lPayRollAttributesMap;
	}

	/**
	 * Decides whether a transfer is "Self" or "Third Party" from the owning customers of both
	 * accounts. It returns null only if the query fails.
	 */
	public static String mA2AAccountTypeResolution(String lDebitAccount, String lCreditAccount, Connection pCon) {
		String lQuery = "SELECT CUSTOMER_ID FROM GTB_ACC_OWNERSHIP WHERE ACCOUNT_NO IN (?,?)";
		PreparedStatement lpstm = null;
		ResultSet lrs = null;
		String lAccType = null;
		String lDebitCustId = null;
		String lCreditCustId = null;
		try {
			lpstm = pCon.prepareStatement(lQuery);
			lpstm.setString(1, lDebitAccount);
			lpstm.setString(2, lCreditAccount);
			lrs = lpstm.executeQuery();
			int lCount = 0;
			// The first row is stored as the debit owner and any later row as the credit owner.
			// The equality test below gives the same answer whichever row comes first, so the row
			// order does not matter.
			while (lrs.next()) {
				if (lCount == 0) {
					lDebitCustId = lrs.getString("CUSTOMER_ID");
					mPtLog.debug("lDebitCustId: " + lDebitCustId);
					lCount++;
				} else {
					lCreditCustId = lrs.getString("CUSTOMER_ID");
					mPtLog.debug("lCreditCustId: " + lCreditCustId);
				}
			}
			// When fewer than two rows come back, one of the ids stays null and the result is
			// "Third Party"; for example, an account with no ownership row gives that result.
			if (lCreditCustId != null && lDebitCustId != null) {
				if (lCreditCustId.equals(lDebitCustId)) {
					lAccType = "Self";
				} else {
					lAccType = "Third Party";
				}
			} else {
				lAccType = "Third Party";
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception :", e);
		}
		return lAccType;
	}

	/**
	 * Returns the next execution date of a standing instruction, taken from the last row. It is
	 * null when the id is unknown or the query fails.
	 */
	public static Date getNextExecutionDate(BigDecimal pWid) throws Exception{
		Date lNextExeDate			=	null;
		PreparedStatement lExecPrepareStatement		=	null;
		ResultSet lRs			=		null;
		Connection lCon					= 	null;
		try {
			lCon			= PT_DatabaseUtil.mGetConnection();
			String lQuery	= "select next_exec_date   from si_maintenance where si_trans_id=?";
			lExecPrepareStatement = lCon.prepareStatement(lQuery);
			lExecPrepareStatement.setBigDecimal(1, pWid);
			lRs = lExecPrepareStatement.executeQuery();
			while(lRs.next()){
				lNextExeDate			= lRs.getDate(1);
			}
		}catch(Exception e){
			mPtLog.fatal("Exception In getNextExecutionDate:", e);
		}finally{
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lNextExeDate;
	}

	/**
	 * Returns the calendar code of a country. A null or empty country code returns null without
	 * any database access.
	 */
	public static String mGetCalendarCodeFromCountryCode(String pCountryCode) {
		mPtLog.debug("Inside getCalendarCodeFromCountryCode() " + pCountryCode);
		String lCalendarCode = null;
		PreparedStatement lPrepareStatement = null;
		ResultSet lResultSet = null;
		Connection lCon = null;
		String lQueryText = null;
		try {
			if (pCountryCode == null || pCountryCode.equalsIgnoreCase("")) {
				//Do Nothing
			} else {
				lCon = PT_DatabaseUtil.mGetConnection();
				lQueryText = "SELECT CALENDAR FROM TB_COUNTRY WHERE COUNTRY_ISO_CODE =?";
				lPrepareStatement = lCon.prepareStatement(lQueryText);
				lPrepareStatement.setString(1, pCountryCode);
				lResultSet = lPrepareStatement.executeQuery();
				mPtLog.debug("Query " + lQueryText + " executed successfully");
				while (lResultSet.next()) {
					lCalendarCode = lResultSet.getString("CALENDAR");
				}
				mPtLog.debug("Calendar Code ..." + lCalendarCode);
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception in mGetCalendarCodeFromCountryCode " + e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lPrepareStatement, lResultSet, lCon);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return lCalendarCode;
	}

	/**
	 * Loads one row of the NACH table that belongs to the product and returns a map from column
	 * name to a converted value. With several rows, later rows overwrite earlier ones.
	 */
	public static HashMap<String, Object> mFetchTrxData(BigDecimal pWorkId, int pProductId) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		HashMap<String, Object> lTrxData = new HashMap<String, Object>();
		try {
			lCon = IwConnectionManager.getConnection();
			lStrQuery = new StringBuffer();
			mPtLog.debug("pProductId inside mFetchTrxData:: =" + pProductId);
			mPtLog.debug("pWorkId inside mFetchTrxData:: =" + pWorkId);
			// Three literal product ids each select a specific table. Any other id, including
			// every product not listed, reads NACH_MND_OPN.
			if (pProductId == 279384831) {
				lStrQuery.append("select * from NACH_ODD_OPN where workitemid=?");
			} else if (pProductId == 505691785) {
				lStrQuery.append("select * from NACH_ICT_OPN where workitemid=?");
			} else if (pProductId == 443839255) {
				lStrQuery.append("select * from NACH_IDD_OPN where workitemid=?");
			} else {
				lStrQuery.append("select * from NACH_MND_OPN where workitemid=?");
			}
			mPtLog.debug("Query inside mFetchTrxData:: 1=" + lStrQuery.toString());
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setBigDecimal(1, pWorkId);
			mPtLog.debug("Query inside mFetchTrxData::2 =" + lStrQuery.toString());
			lExecPrepareStatement.execute();
			lRs = lExecPrepareStatement.getResultSet();
			ResultSetMetaData lRsMd = lRs.getMetaData();
			int lColCount = lRsMd.getColumnCount();
			String lColType = null;
			String lStrFieldData = null;
			Double lFloatFieldData = 0.0;
			Date lDateFieldData = null;
			Timestamp lTmStampFieldData = null;
			String lColName = null;
			while (lRs != null && lRs.next()) {
				for (int i = 1; i <= lColCount; i++) {
					lColType = lRsMd.getColumnTypeName(i);
					lColName = lRsMd.getColumnName(i);
					// VARCHAR-type columns turn an empty string into null, as
					// mGetCFFTrxDetailsView does.
					if (lColType != null && lColType.length() >= 7 && lColType.substring(0, 7).equals("VARCHAR")) {
						lStrFieldData = lRs.getString(i);
						if (lStrFieldData != null && lStrFieldData.equals("")) {
							lStrFieldData = null;
						}
						lTrxData.put(lColName, lStrFieldData);
					}
					if (lColType != null && lColType.length() >= 6 && lColType.substring(0, 6).equals("NUMBER")) {
						// getDouble returns 0 for SQL NULL, so a NULL column and a real zero are
						// both stored as null.
						lFloatFieldData = lRs.getDouble(i);
						if (lFloatFieldData != null && (lFloatFieldData.doubleValue() == 0.0 || lFloatFieldData.doubleValue() == 0.0)) {
							lTrxData.put(lColName, null);
						} else if (lFloatFieldData != null) {
							mPtLog.debug("lFloatFieldData =" + lFloatFieldData);
							//Precision Check
							String lTempString = lFloatFieldData.toString();
							// The number of decimals is counted from Double.toString. For 12.345
							// the text ".345" gives 3 digits, which is more than 2, so the value
							// is stored as BigDecimal 12.35, rounded up at scale 2. For 100.5 it
							// gives 1 digit, and the value is stored as Float 100.5.
							int lDecimalLength = (lTempString.substring(lTempString.indexOf("."))).length() - 1;
							// Exponent notation also counts as decimals: 1.0E7 gives ".0E7", which
							// is 3 characters after the point, so it takes the BigDecimal branch
							// and is stored as 10000000.00.
							if (lDecimalLength > 2) {
								BigDecimal tmpAmountData = new BigDecimal(lFloatFieldData.doubleValue());
								tmpAmountData = tmpAmountData.setScale(2, BigDecimal.ROUND_UP);
								mPtLog.debug(lColName + " =" + tmpAmountData.setScale(2, BigDecimal.ROUND_UP));
								lTrxData.put(lColName, tmpAmountData.setScale(2, BigDecimal.ROUND_UP));
							} else {
								BigDecimal tmpAmountData = new BigDecimal(lFloatFieldData.doubleValue());
								mPtLog.debug(lColName + " =" + tmpAmountData.floatValue());
								lTrxData.put(lColName, tmpAmountData.floatValue());
							} //End Precision Check
						} else {
							lTrxData.put(lColName, lFloatFieldData);
						}
					}
					if (lColType != null && lColType.length() >= 4 && lColType.substring(0, 4).equals("DATE")) {
						lDateFieldData = lRs.getDate(i);
						lTrxData.put(lColName, lDateFieldData);
					}
					if (lColType != null && lColType.length() >= 9 && lColType.substring(0, 9).equals("TIMESTAMP")) {
						lTmStampFieldData = lRs.getTimestamp(i);
						lTrxData.put(lColName, lTmStampFieldData);
					}
				}
			}
			mPtLog.debug("lTrxData =" + lTrxData);
		} catch (SQLException PSq) {
			mPtLog.debug("SQLException::", PSq);
		} catch (Exception pEx) {
			mPtLog.debug("Exception::", pEx);
		} finally {
			lRs.close();
			lExecPrepareStatement.close();
			lCon.close();
		}
		return lTrxData;
	}

	/**
	 * Returns the workitem ids that have more than one document row, among workitem instances with
	 * the fixed item type, task and queue ids written in the query.
	 */
	public static List<BigDecimal> mFetchMandateTrxs() throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		List<BigDecimal> lWorkitems = new ArrayList<BigDecimal>();
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery
					.append("select tb_document_data.workitemid, count(tb_document_data.workitemid) count from tb_document_data ,ow_workitem_instance  where ow_workitem_instance.itemtypeid=30493832 and ow_workitem_instance.taskid=24 and ow_workitem_instance.queueid=118 and  tb_document_data.workitemid=ow_workitem_instance.workitemid  group by tb_document_data.workitemid having count(tb_document_data.workitemid)>1");
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lRs = lExecPrepareStatement.executeQuery();
			while (lRs != null && lRs.next()) {
				lWorkitems.add(lRs.getBigDecimal(1));
			}
			if (isDebugEnabled) {
				mPtLog.debug("Workitems :" + lWorkitems);
			}
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}
		return lWorkitems;
	}

	/**
	 * Moves the given workitems to the fixed task and queue ids in a single UPDATE and returns the
	 * number of rows updated.
	 */
	public static int mRouteMandateTrxs(List<BigDecimal> pWorkItems) throws Exception {
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		String lListOfWorkitems = "";
		int lCount = 0;
		try {
			if (pWorkItems != null && !pWorkItems.isEmpty()) {
				for (BigDecimal lSingleWorkitem : pWorkItems) {
					// The ids are joined with commas, so [1, 2] becomes "1,2" inside the IN list.
					lListOfWorkitems = lListOfWorkitems + lSingleWorkitem;
					if (lCount != pWorkItems.size() - 1) {
						lListOfWorkitems = lListOfWorkitems + ",";
					}
					lCount++;
				}
			}
			lCon = PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append("update ow_workitem_instance set taskid=23,queueid=113 where workitemid in (");
			lStrQuery.append(lListOfWorkitems);
			lStrQuery.append(")");
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			// lCount first serves as the loop index. It is replaced by the update count only when
			// the update runs, so after a failure at that point the return value is the list size.
			lCount = lExecPrepareStatement.executeUpdate();
		} catch (SQLException PSq) {
			mPtLog.error("SQLException" + PSq);
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lCon);
		}
		return lCount;
	}

	/**
	 * Returns the bank name for an IFSC from the participant directory. With several distinct
	 * names the last row returned wins; with no match the result is null.
	 */
	public static String getSponsorBankName(String pSonsorBankID) {
		String lQuery = "SELECT DISTINCT BANK_NAME FROM NACH_PARTICIPANT_DIR where IFSC= ?";
		PreparedStatement lPreparedStatement = null;
		Connection lCon = null;
		ResultSet lRs = null;
		String lSponsorBankName = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lPreparedStatement = lCon.prepareStatement(lQuery);
			lPreparedStatement.setString(1, pSonsorBankID);
			mPtLog.debug("lQuery = " + lQuery);
			lRs = lPreparedStatement.executeQuery();
			while (lRs.next()) {
				lSponsorBankName = lRs.getString(1);
			}
			mPtLog.debug("lSponsorBankName in  getSponsorBankName = " + lSponsorBankName);
		} catch (Exception e) {
			mPtLog.debug("Exception in  getSponsorBankName = ", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lPreparedStatement, lRs, lCon);
			} catch (SQLException e) {
				mPtLog.debug("Exception in  Closing Resources ....");
			}
		}
		return lSponsorBankName;
	}

	/**
	 * The reverse lookup of getSponsorBankName: the IFSC for a bank name, with the last row
	 * winning, or null when there is no match.
	 */
	public static String getSponsorBankId(String pSponsorBankName) {
		String lQuery = "SELECT DISTINCT IFSC FROM NACH_PARTICIPANT_DIR WHERE BANK_NAME= ?";
		PreparedStatement lPreparedStatement = null;
		Connection lCon = null;
		ResultSet lRs = null;
		String lSponsorBankId = null;
		mPtLog.debug("pSonsorBankName in  getSponsorBankId = " + pSponsorBankName);
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lPreparedStatement = lCon.prepareStatement(lQuery);
			lPreparedStatement.setString(1, pSponsorBankName);
			mPtLog.debug("lQuery = " + lQuery);
			lRs = lPreparedStatement.executeQuery();
			while (lRs.next()) {
				lSponsorBankId = lRs.getString(1);
			}
			mPtLog.debug("lSponsorBankName in  getSponsorBankId = " + lSponsorBankId);
		} catch (Exception e) {
			mPtLog.debug("Exception in  getSponsorBankId = ", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lPreparedStatement, lRs, lCon);
			} catch (SQLException e) {
				mPtLog.debug("Exception in  Closing Resources ....");
			}
		}
		return lSponsorBankId;
	}

	/**
	 * Maps a product id to "CREATE", "CANCEL" or "AMMEND" through separate checks, so a later
	 * match would replace an earlier one. An unlisted id returns null.
	 */
	public static String getOperationName(int pProductId) {
		String lOperation = null;
		mPtLog.debug("pProductId in  getOperationName = " + pProductId);
		if (pProductId == PT_Constants.PRD_ID_NACH_DR_MANDATE_CREATE || pProductId == PT_Constants.PRD_ID_NACH_CR_MANDATE_CREATE) {
			lOperation = "CREATE";
		}
		if (pProductId == PT_Constants.PRODUCT_DR_NACH_CANCEL || pProductId == PT_Constants.PRODUCT_CR_NACH_CANCEL) {
			lOperation = "CANCEL";
		}
		// Two further product ids, given as literals rather than constants, map to "AMMEND".
		if (pProductId == 302366760 || pProductId == 285143531) {
			lOperation = "AMMEND";
		}
		mPtLog.debug("lOperation in  getOperationName = " + lOperation);
		return lOperation;
	}

	/**
	 * Returns the first column of the last row of MND_PARENT_WORKITEMID as an int under
	 * "lFileLevelTxnID". The map is empty when there is no row and null when the query fails; a
	 * null id leaves the parameter unbound, so that call fails.
	 */
	public static HashMap getParentWorkitem(BigDecimal pWorkitemid) {
		String lQuery = PT_Query.MND_PARENT_WORKITEMID;
		PreparedStatement lPreparedStatement = null;
		Connection lCon = null;
		ResultSet lRs = null;
		HashMap lParentWorkitemMap = null;
		int lFileLevelTxnID = 0;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lPreparedStatement = lCon.prepareStatement(lQuery);
			if (pWorkitemid != null) {
				lPreparedStatement.setBigDecimal(1, pWorkitemid);
			}
			mPtLog.debug("lQuery = " + lQuery);
			lRs = lPreparedStatement.executeQuery();
			lParentWorkitemMap = new HashMap();
			while (lRs.next()) {
				lFileLevelTxnID = lRs.getInt(1);
				lParentWorkitemMap.put("lFileLevelTxnID", lFileLevelTxnID);
			}
			mPtLog.debug("lFileLevelTxnID = " + lFileLevelTxnID);
		} catch (Exception e) {
			mPtLog.debug("Exception in  getParentWorkitem = ", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lPreparedStatement, lRs, lCon);
			} catch (SQLException e) {
				mPtLog.debug("Exception in  Closing Resources ....");
			}
		}
		return lParentWorkitemMap;
	}

	/**
	 * Returns the first column of the last row of UPLOADED_FILENAME, or null when there is no row
	 * or the query fails.
	 */
	public static String getUploadedFileName(BigDecimal pWorkitemid) {
		String lQuery = PT_Query.UPLOADED_FILENAME;
		PreparedStatement lPreparedStatement = null;
		Connection lCon = null;
		ResultSet lRs = null;
		String lFileName = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lPreparedStatement = lCon.prepareStatement(lQuery);
			if (pWorkitemid != null) {
				lPreparedStatement.setBigDecimal(1, pWorkitemid);
			}
			mPtLog.debug("lQuery = " + lQuery);
			lRs = lPreparedStatement.executeQuery();
			while (lRs.next()) {
				lFileName = lRs.getString(1);
			}
		} catch (Exception e) {
			mPtLog.debug("Exception in  getUploadedFileName = ", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lPreparedStatement, lRs, lCon);
			} catch (SQLException e) {
				mPtLog.debug("Exception in  Closing Resources ....");
			}
		}
		return lFileName;
	}

	/**
	 * Runs the same UPLOADED_FILENAME query as getUploadedFileName and keeps the text before the
	 * first ".", so "batch01.txt" becomes "batch01".
	 */
	public static String getFileDirectoryName(BigDecimal pWorkitemid) {
		String lQuery = PT_Query.UPLOADED_FILENAME;
		PreparedStatement lPreparedStatement = null;
		Connection lCon = null;
		ResultSet lRs = null;
		String lFileDirName = null;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			lPreparedStatement = lCon.prepareStatement(lQuery);
			if (pWorkitemid != null) {
				lPreparedStatement.setBigDecimal(1, pWorkitemid);
			}
			mPtLog.debug("lQuery = " + lQuery);
			lRs = lPreparedStatement.executeQuery();
			while (lRs.next()) {
				lFileDirName = lRs.getString(1);
			}
			mPtLog.debug("lFileDirName = " + lFileDirName);
			// A name with no "." makes substring throw. The exception is logged and the full,
			// unsplit name is returned; a null name returns null.
			lFileDirName = lFileDirName.substring(0, lFileDirName.indexOf("."));
			mPtLog.debug("lFileDirName after Splitting = " + lFileDirName);
		} catch (Exception e) {
			mPtLog.debug("Exception in  getFileDirectoryName = ", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lPreparedStatement, lRs, lCon);
			} catch (SQLException e) {
				mPtLog.debug("Exception in  Closing Resources ....");
			}
		}
		return lFileDirName;
	}

	/**
	 * Returns the PARAM_VALUE of the NACH certification solution parameter for a product, with the
	 * last row winning. It is null when no row matches or the query fails, and the caller's
	 * connection stays open.
	 */
	public static String getCertificationFlag(int pProdId, Connection pCon) throws Exception {
		String lFlag = null;
		PreparedStatement lPstMtObj = null;
		ResultSet lRsObj = null;
		try {
			// The product id is compared as text, so PARAM1 must hold its plain decimal form, for
			// example '42'.
			String lSqlQuery = "SELECT PARAM_VALUE FROM SOLUTION_PARAMETER WHERE PARAM_KEY='NACH_CERTICATION' AND PARAM1='" + pProdId + "'";
			lPstMtObj = pCon.prepareStatement(lSqlQuery);
			lRsObj = lPstMtObj.executeQuery();
			while (lRsObj.next()) {
				lFlag = lRsObj.getString(1);
			}
			mPtLog.fatal("lFlag In  getOddCertificationFlag..." + lFlag);
		} catch (Exception e) {
			mPtLog.fatal("Exception In  getOddCertificationFlag...", e);
		} finally {
			if (lRsObj != null)
				lRsObj.close();
			if (lPstMtObj != null)
				lPstMtObj.close();
		}
		return lFlag;
	}

	/**
	 * Returns every column of the rows matching entity, country, product description and product
	 * id as column name to string value. Later rows overwrite earlier ones. The map is null when
	 * the query fails before it is created.
	 */
	public static HashMap getProductParams(HashMap lProdDetails, Connection pConn) {
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap lProdParamsMap = null;
		try {
			String lSqlQuery = null;
			String lEntity = (String) lProdDetails.get(PT_Constants.ENTITY_ID);
			String lProdId = (String) lProdDetails.get(PT_Constants.PRODUCT_ID);
			String lProdDesc = (String) lProdDetails.get(PT_Constants.PROD_DESC);
			String lCountry = (String) lProdDetails.get(PT_Constants.COUNTRYCODE);
			mPtLog.debug("lEntity :::" + lEntity + "lProdId :::" + lProdId + "lProdDesc :::" + lProdDesc + "lCountry :::" + lCountry);
			lSqlQuery = PT_Query.PE_PROD_QRY;
			mPtLog.debug("lSqlQuery" + lSqlQuery);
			pst = pConn.prepareStatement(lSqlQuery);
			// The binding order is entity, country, description, product id, so PE_PROD_QRY must
			// list its four placeholders in that order. All four values are read from lProdDetails
			// as Strings.
			pst.setString(1, lEntity);
			pst.setString(2, lCountry);
			pst.setString(3, lProdDesc);
			pst.setString(4, lProdId);
			rs = pst.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();
			int lColumnCount = rsmd.getColumnCount();
			String lColumnName = null;
			String lColumnvalue = null;
			lProdParamsMap = new HashMap();
			while (rs.next()) {
				for (int i = 1; i <= lColumnCount; i++) {
					lColumnName = rsmd.getColumnName(i);
					lColumnvalue = rs.getString(lColumnName);
					mPtLog.debug("lColumnName" + lColumnName + "lColumnvalue" + lColumnvalue);
					lProdParamsMap.put(lColumnName, lColumnvalue);
				}
			}
		} catch (Exception e) {
			mPtLog.debug("Exception in getProductParams ", e);
		} finally {
			// Only the result set and the statement are closed; the caller's connection stays
			// open.
			try {
				PT_DatabaseUtil.mCloseResources(rs);
				PT_DatabaseUtil.mCloseResources(pst);
			} catch (Exception e) {
				mPtLog.debug("Exception while closing resources");
			}
		}
		return lProdParamsMap;
	}

	/**
	 * Searches for existing transactions of the product matching the given conditions.
	 */
	public static HashMap checkDuplicate(int pProductId, HashMap pConditionMap, Hashtable<String, Object> pTranParameters) {
		HashMap<String, Object> lCondResultMap = null;
		// Converts each entry of CONDLIST into an IwSearchCondition and passes them, together with
		// pTranParameters, to PT_BPSAPIAccessor.mGetTransactionByCondition. The result is null
		// when any step throws.
		IwSearchCondition objSearchCond = new IwSearchCondition();
		ArrayList<IwSearchCondition> searchCondList = new ArrayList<IwSearchCondition>();
		HashMap lConditionMap = null;
		ArrayList lConditionList = null;
		Boolean lOpenBracFlag = true;
		int lCondSize = 0;
		try {
			lConditionList = (ArrayList) pConditionMap.get("CONDLIST");
			// lCondSize is the index of the last condition. With three conditions it is 2, so
			// entry 0 opens the bracket and entry 2 closes it, which groups the whole list. An
			// empty list gives -1 and passes no conditions.
			lCondSize = lConditionList.size() - 1;
			for (int cntr = 0; cntr <= lCondSize; cntr++) {
				objSearchCond = new IwSearchCondition();
				lConditionMap = (HashMap) lConditionList.get(cntr);
				objSearchCond.setOpening(lOpenBracFlag);
				objSearchCond.setFieldName((String) lConditionMap.get("FIELD_NAME"));
				objSearchCond.setOperator((String) lConditionMap.get("OPERATOR"));
				objSearchCond.setValue(lConditionMap.get("FIELDVALUE"));
				if (cntr == lCondSize) {
					objSearchCond.setClosing(true);
				} else {
					objSearchCond.setClosing(false);
				}
				objSearchCond.setAndor((String) lConditionMap.get("ANDOROPERATOR"));
				// TRANSATTRVALUE must be a Boolean or null in each condition map; any other type
				// fails the cast, and the method returns null.
				objSearchCond.setTransactionAttrFlag((Boolean) lConditionMap.get("TRANSATTRVALUE"));
				searchCondList.add(objSearchCond);
				lOpenBracFlag = false;
			}
			// The caller's pTranParameters table is changed in place with these three entries.
			// Hashtable does not accept null values, so each of these three keys must be present
			// in pConditionMap.
			pTranParameters.put("FIELDSNAMELIST", pConditionMap.get("FIELDSNAMELIST"));
			pTranParameters.put("REQUIRED_TYPE_FOR_DATE", pConditionMap.get("REQUIRED_TYPE_FOR_DATE"));
			pTranParameters.put("REQUIRED_TYPE_FOR_NUMBER", pConditionMap.get("REQUIRED_TYPE_FOR_NUMBER"));
			lCondResultMap = PT_BPSAPIAccessor.mGetTransactionByCondition(pProductId, searchCondList, pTranParameters);
		} catch (Exception e) {
			mPtLog.debug("Exception in checkDuplicate .. ", e);
		}
		return lCondResultMap;
	}

	/**
	 * Returns true when the debit account stored for the UMRN, taken from the last row, equals
	 * pDrAccNo, ignoring case. Otherwise, and after any exception, it returns false.
	 */
	public static boolean doAccountCheck(String pDrAccNo, String pUMRN, Connection pConn) {
		mPtLog.debug("Inside doAccountCheck");
		String lQuery = null;
		String lDebitAccNo = null;
		PreparedStatement lPstmt = null;
		ResultSet lResultSet = null;
		boolean lReturnFlag = false;
		try {
			lQuery = PT_Query.NACH_MND_DR_ACC_NO;
			lPstmt = pConn.prepareStatement(lQuery);
			lPstmt.setString(1, pUMRN);
			lResultSet = lPstmt.executeQuery();
			mPtLog.debug("Query " + lQuery + " executed Successfully");
			while (lResultSet.next()) {
				lDebitAccNo = lResultSet.getString("DR_ACCT_NO");
			}
			if (lDebitAccNo != null || !"".equalsIgnoreCase(lDebitAccNo)) {
				if (pDrAccNo.equalsIgnoreCase(lDebitAccNo)) {
					lReturnFlag = true;
				}
			}
		} catch (Exception ex) {
			mPtLog.fatal("Exception in doAccountCheck()", ex);
		} finally {
			try {
				if (lResultSet != null) {
					lResultSet.close();
				}
				if (lPstmt != null) {
					lPstmt.close();
				}
			} catch (Exception ex) {
				mPtLog.fatal("Exception in closing resources", ex);
			}
		}
		return lReturnFlag;
	}

	/**
	 * Returns the DR_ACCOUNT_NO of the workitem's NACH_IDD_OPN row from the caller's connection.
	 * The map is empty when there is no row and null when the prepare fails.
	 */
	public static Map getTxnDetails(BigDecimal pWorkitemId, Connection pConection) {
		mPtLog.debug("Inside getTxnDetails");
		StringBuilder lQueryBuilder = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		Map lDetails = null;
		String lQuery = null;
		try {
			lQuery = "SELECT DR_ACCOUNT_NO FROM NACH_IDD_OPN WHERE WORKITEMID=?";
			lQueryBuilder = new StringBuilder();
			lQueryBuilder.append(lQuery);
			lPstmt = pConection.prepareStatement(lQueryBuilder.toString());
			lPstmt.setBigDecimal(1, pWorkitemId);
			lRs = lPstmt.executeQuery();
			mPtLog.debug("QUERY: " + lQueryBuilder.toString() + " executed successfully");
			lDetails = new HashMap();
			while (lRs.next()) {
				lDetails.put("DR_ACCOUNT_NO", lRs.getString("DR_ACCOUNT_NO"));
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception in  getTxnDetails ", e);
		} finally {
			try {
				if (lPstmt != null) {
					lPstmt.close();
				}
				if (lRs != null) {
					lRs.close();
				}
			} catch (Exception ex) {
				mPtLog.fatal("Exception in finally block", ex);
			}
		}
		return lDetails;
	}

	/**
	 * Updates one column of the NACH_IDD_OPN row of the given workitem.
	 */
	public static void updateTxnTable(String pColumnName, String pColumnValue, Connection pConn, BigDecimal mWorkId) {
		PreparedStatement lPrepStmt	= null;
		ResultSet lResultSet		= null;
		StringBuilder lQueryBuilder	= null;
		String lQuery				= null;
		try {
			// The column name is inserted into the SQL as text, so it must look like an
			// identifier: "EXECUTION_DATE" passes, while "A B" or "X;Y" is rejected. The exception
			// is caught below, so nothing is updated and the caller is not told.
			if (pColumnName == null || !pColumnName.matches("[A-Za-z][A-Za-z0-9_$#]*")) {
				throw new IllegalArgumentException("Invalid column name: " + pColumnName);
			}
			lQuery	= "Update NACH_IDD_OPN SET "+pColumnName+" = ? WHERE WORKITEMID = ?";
			lQueryBuilder	=	new StringBuilder();
			lQueryBuilder.append(lQuery);
			lPrepStmt = pConn.prepareStatement(lQueryBuilder.toString());
			// The value is always bound as a string, so dates must already be formatted the way
			// the column expects.
			lPrepStmt.setString(1, pColumnValue);
			lPrepStmt.setBigDecimal(2, mWorkId);
			lPrepStmt.executeUpdate();
			mPtLog.debug("Query "+lQueryBuilder.toString()+"executed successfully");
		} catch (Exception e) {
			mPtLog.fatal("Exception in updateTxnTable", e);
		}finally{
			try{
				if(lResultSet != null){
					lResultSet.close();
				}
				if(lPrepStmt != null){
					lPrepStmt.close();
				}
			} catch (Exception e) {
				mPtLog.fatal("Exception in closing resources", e);
			}
		}
		
	}

	/**
	 * Reads the execution date of the file-level parent workitem and copies it into the child's
	 * NACH_IDD_OPN row as dd-MMM-yy text. It returns the date of the last row, or null.
	 */
	public static Date getDate(Connection pConn, BigDecimal pWorkId){
		PreparedStatement lPstmt = null;
		ResultSet lResultSet = null;
		String lQuery = null;
		String lConRefNum = null;
		Date lExecDate = null;
		String lMandateRefNum = null;
		Map lRouteParamValuesMap = null;
		// The formatter uses the default locale, so the month abbreviation written to the table
		// follows the JVM's language settings.
		SimpleDateFormat lSdf = new SimpleDateFormat("dd-MMM-yy");
		try {
			mPtLog.debug("Inside getDate()");
			lQuery = "SELECT EXECUTION_DATE FROM NACH_FILE_OPN WHERE WORKITEMID = (select parentworkitemid from ow_workitem_instance where workitemid= ?)";
			lPstmt = pConn.prepareStatement(lQuery);
			lPstmt.setBigDecimal(1, pWorkId);
			lResultSet = lPstmt.executeQuery();
			lRouteParamValuesMap = new HashMap();
			mPtLog.debug("Query " + lQuery + " executed Successfully");
			while (lResultSet.next()) {
				lExecDate = lResultSet.getDate("EXECUTION_DATE");
				if (lExecDate != null) {
					lRouteParamValuesMap.put("DFD_PE_COM_DATE", lExecDate);
					mPtLog.debug("Date ::" + lExecDate);
					// Each non-null date is written back immediately through updateTxnTable on the
					// same connection.
					updateTxnTable("EXECUTION_DATE", lSdf.format(lExecDate), pConn,pWorkId);
				}
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception in getDate()", e);
		}
		return lExecDate;

	}

	/**
	 * Returns the scheme, consumer and mandate reference numbers of a UMRN under routing-parameter
	 * keys. Values from later rows overwrite earlier ones, and the caller's connection stays open.
	 */
	public static Map doMandateEnrich(Connection pConn, String pUMRN) {
		PreparedStatement lPstmt = null;
		ResultSet lResultSet = null;
		String lQuery = null;
		String lConRefNum = null;
		String lSchemeRefNum = null;
		String lMandateRefNum = null;
		Map lRouteParamValuesMap = null;
		try {
			mPtLog.debug("Inside doMandateEnrich...pUMRN :: " + pUMRN);
			lRouteParamValuesMap = new HashMap();
			lQuery = PT_Query.NACH_MND_CONSUMER_REF_NO;
			lPstmt = pConn.prepareStatement(lQuery);
			lPstmt.setString(1, pUMRN);
			lResultSet = lPstmt.executeQuery();
			mPtLog.debug("Query " + lQuery + " executed Successfully");
			while (lResultSet.next()) {
				lMandateRefNum = lResultSet.getString("MND_REF_ID");
				lSchemeRefNum = lResultSet.getString("SCHEME_REF_NO");
				lConRefNum = lResultSet.getString("CON_REF_NO");
				if (lSchemeRefNum != null || !"".equals(lSchemeRefNum)) {
					lRouteParamValuesMap.put("DFD_PE_DD_NACH_PLAN_REFNO", lSchemeRefNum);
				}
				if (lConRefNum != null || !"".equals(lConRefNum)) {
					lRouteParamValuesMap.put("DFD_PE_DD_NACH_CUST_REFNO", lConRefNum);
				}
				if (lMandateRefNum != null || !"".equalsIgnoreCase(lMandateRefNum)) {
					lRouteParamValuesMap.put("DFD_PE_COM_NACH_MAND_REF_NO", lMandateRefNum);
				}
			}
			mPtLog.debug("lRouteParamValuesMap in doMandateEnrich.." + lRouteParamValuesMap);
		} catch (Exception e) {
			mPtLog.fatal("Exception in doMandateEnrich ", e);
		} finally {
			try {
				if (lResultSet != null)
					lResultSet.close();

				if (lPstmt != null)
					lPstmt.close();

			} catch (Exception e) {
				mPtLog.fatal("Exception in closing resources", e);
			}
		}
		return lRouteParamValuesMap;
	}

	/**
	 * Returns the address, city, phone numbers and email of the customer who owns the debit
	 * account, under routing-parameter keys. The map is empty when nothing matches.
	 */
	public static Map doDebtorDetailsEnrich(Connection pConn, String pDrAccNo) {
		PreparedStatement lPstmt = null;
		ResultSet lResultSet = null;
		String lQuery = null;
		String lAddress1 = null;
		String lAddress2 = null;
		String lCity = null;
		String lContactNo = null;
		String lMobileNo = null;
		String lEmailId = null;
		Map lRouteParamValuesMap = null;
		try {
			lRouteParamValuesMap = new HashMap();
			// The subquery must return at most one owner. With several owners the database rejects
			// it, the error is logged and an empty map is returned.
			lQuery = "SELECT ADRESS1, ADRESS2, CITY, PRIM_PHONE, PRIM_EMAIL, SEC_PHONE FROM GTB_CUSTOMER_ADDRESS WHERE CUSTOMER_ID = (SELECT CUSTOMER_ID FROM GTB_ACC_OWNERSHIP WHERE ACCOUNT_NO = ?)";
			lPstmt = pConn.prepareStatement(lQuery);
			lPstmt.setString(1, pDrAccNo);
			lResultSet = lPstmt.executeQuery();
			mPtLog.debug("Query " + lQuery + " executed Successfully");
			while (lResultSet.next()) {
				lAddress1 = lResultSet.getString("ADRESS1");
				lAddress2 = lResultSet.getString("ADRESS2");
				lCity = lResultSet.getString("CITY");
				lContactNo = lResultSet.getString("PRIM_PHONE");
				lMobileNo = lResultSet.getString("SEC_PHONE");
				lEmailId = lResultSet.getString("PRIM_EMAIL");
				// City is stored under the Address3 key, the primary phone under PHONENO and the
				// secondary phone under MOBILENO.
				lRouteParamValuesMap.put("DFD_PE_COM_DR_ADDRESS1", lAddress1);
				lRouteParamValuesMap.put("DFD_PE_COM_DR_ADDRESS2", lAddress2);
				lRouteParamValuesMap.put("DFD_PE_COM_Address3", lCity);
				lRouteParamValuesMap.put("DFD_PE_DD_NACH_DR_PHONENO", lContactNo);
				lRouteParamValuesMap.put("DFD_PE_DD_NACH_DR_MOBILENO", lMobileNo);
				lRouteParamValuesMap.put("DFD_PE_COM__EMAIL", lEmailId);
			}
		} catch (Exception e) {
			mPtLog.debug("Exception in doDebtorDetailsEnrich", e);
		} finally {
			try {
				if (lResultSet != null)
					lResultSet.close();

				if (lPstmt != null)
					lPstmt.close();

			} catch (Exception e) {
				mPtLog.fatal("Exception in closing resources", e);
			}
		}
		return lRouteParamValuesMap;
	}

	/**
	 * Validates a debit against the mandate of pUmrn. The checks run in order: active status,
	 * debit account, sponsor, transaction date not before the start date, then amount. The first
	 * failing check decides the result, which is false.
	 */
	public static boolean verifyMandate(Connection pConn, String pUmrn, String pSponsorId, BigDecimal pAmount, java.util.Date pTxnDate, BigDecimal pWorkItemId, String pDrAccNo) {
		PreparedStatement lPstmt = null;
		ResultSet lResultSet = null;
		String lQuery = null;
		Boolean lReturnFlag = false;
		Date lMandateStartDate = null;
		Date lMandateEndDate = null;

		try {
			mPtLog.debug("Step 1: UMRN Check!");
			lQuery = PT_Query.NACH_IDD_UMRN;
			lPstmt = pConn.prepareStatement(lQuery);
			lPstmt.setString(1, pUmrn);
			lResultSet = lPstmt.executeQuery();
			mPtLog.debug("Query " + lQuery + "executed Successfully");

			// Each row is checked on its own and overwrites the flag, so with several mandate rows
			// the last row's outcome is returned.
			while (lResultSet.next()) {
				String lUmrn = lResultSet.getString("UMRN");
				String lStatus = lResultSet.getString("STATUS");
				String lSponsorId = lResultSet.getString("SPONSOR_ID");
				String lAmountType = lResultSet.getString("AMOUNT_TYPE");
				BigDecimal lAmount = lResultSet.getBigDecimal("AMOUNT");
				lMandateStartDate = lResultSet.getDate("START_DATE");
				mPtLog.debug("Mandate Start Date:" + lMandateStartDate);
				if (!("".equalsIgnoreCase(lUmrn) && lUmrn.equalsIgnoreCase(null))) {
					mPtLog.debug("UMRN Found in the system");
					if (lStatus.equalsIgnoreCase("ACTIVE")) {
						mPtLog.debug("Mandate Active");
						// As a side effect the account check records PARAM_BSNSVALIDFAIL as "N" or
						// "Y" in NACH_IDD_OPN. This is the only step that writes to the database.
						if (doAccountCheck(pDrAccNo, lUmrn, pConn)) {
							mPtLog.debug("Account Number Matched!");
							updateTxnTable("PARAM_BSNSVALIDFAIL", "N", pConn, pWorkItemId);
							if (lSponsorId.equalsIgnoreCase(pSponsorId)) {
								mPtLog.debug("Sponsor Matched");
								if (pTxnDate != null && lMandateStartDate != null) {
									// A transaction dated on the start date or later passes, and
									// one dated the day before fails.
									if (pTxnDate.equals(lMandateStartDate) || pTxnDate.after(lMandateStartDate)) {
										mPtLog.debug("Date " + pTxnDate + " Valid!!");
										if (lAmountType == null || lAmountType.equalsIgnoreCase("")) {
											mPtLog.debug("Amount type not mentioned");
											lReturnFlag = false;
										} else {
											mPtLog.debug("lAmount " + lAmount.doubleValue() + "pAmount" + pAmount.doubleValue());
											// For a "Fixed" mandate of 500, an amount of 500.00
											// matches, because both are compared as floats. For
											// any other amount type, 450 passes against a limit of
											// 500 and 550 fails.
											if (lAmountType.equalsIgnoreCase("Fixed")) {
												if (lAmount.floatValue() == pAmount.floatValue()) {
													mPtLog.debug("Mandate Fixed, Amount Matched");
													lReturnFlag = true;
												} else {
													mPtLog.debug("Mandate Fixed, Amount does not Match");
													lReturnFlag = false;
												}
											} else {
												if (pAmount.floatValue() <= lAmount.floatValue()) {
													mPtLog.debug("Mandate not Fixed, Amount within the limit");
													lReturnFlag = true;
												} else {
													mPtLog.debug("Mandate not Fixed, Amount not within the limit");
													lReturnFlag = false;
												}
											}
										}
									} else {
										mPtLog.debug("Date is before the start date!!");
										lReturnFlag = false;
									}
								} else {
									mPtLog.debug("Date is null!!");
									lReturnFlag = false;
								}
							} else {
								mPtLog.debug("Sponsor didnt Match");
								lReturnFlag = false;
							}
						} else {
							// An account mismatch leaves the flag as it was, which is false unless
							// an earlier row set it to true.
							mPtLog.debug("Debit Account Number Mismatch!");
							updateTxnTable("PARAM_BSNSVALIDFAIL", "Y", pConn, pWorkItemId);
						}
					} else {
						mPtLog.debug("Mandate Not Active");
						lReturnFlag = false;
					}
				} else {
					mPtLog.debug("UMRN not found in the system");
					lReturnFlag = false;
				}
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception in getUMRNCount ", e);
		} finally {
			try {
				if (lResultSet != null) {
					lResultSet.close();
				}
				if (lPstmt != null) {
					lPstmt.close();
				}
			} catch (Exception e) {
				mPtLog.fatal("Exception in closing resources", e);
			}
		}
		return lReturnFlag;
	}
	
	/**
	 * Method to get the next Value from Sequence
	 * @return Sequence NExt Value
	 * @throws Exception
	 */
	public static String getSequenceNextVal() throws Exception {
		mPtLog.debug("Entering  getSequenceNextVal");
	    Statement stmt = null;
	    ResultSet rs = null;
	    String lSeqNo = null;
	    Connection lConn=null;

	    try {
	    	lConn=PT_DatabaseUtil.mGetConnection();
	    	stmt = lConn.createStatement();
	    	// TO_CHAR with the mask '0000000' pads the number to seven digits, and Oracle adds a
	    	// leading sign position, so 123 comes back as " 0000123".
	    	rs = stmt.executeQuery("SELECT TO_CHAR(TRACE_NUMBER.NEXTVAL,'0000000') FROM DUAL");
	    	// The result of next() is not checked, so an empty result makes getObject throw; that
	    	// exception is rethrown like any other.
	    	rs.next();
	    	lSeqNo = rs.getObject(1).toString();
	    	mPtLog.debug("Leaving  getSequenceNextVal ll_seq_no = " + lSeqNo);
	    }catch (Exception ex) {
	        mPtLog.fatal("in getSequenceNextVal", ex);
	        // Unlike most methods here, failures are rethrown after logging, so callers must
	        // handle them.
	        throw ex;
	      }
	    finally {
	    	PT_DatabaseUtil.mCloseResources(stmt, rs, lConn);
	    }
	    return lSeqNo;
	  }
	
	/**
	 * Returns a one-element list holding, as text, the number of transactions of the fixed product
	 * id whose TFIELD483 equals the parent workitem id. It is null if the query fails.
	 */
	public static ArrayList getTrxnDetails(BigDecimal pParentWid, Connection pConn) throws Exception{		
		ArrayList lWorkitemList =	null;
		PreparedStatement lPstmt	=	null;
		ResultSet lRs				=	null;
		try{
			String lSqlQuery	=	"SELECT COUNT(WORKITEMID) FROM TB_TRANSACTION_DATA WHERE PRODUCT_ID=1221 AND TFIELD483=?";
			lPstmt	=	pConn.prepareStatement(lSqlQuery);
			lPstmt.setBigDecimal(1,pParentWid);
			lRs		=	lPstmt.executeQuery();
			lWorkitemList	=new ArrayList();
			while(lRs.next()){
				lWorkitemList.add(lRs.getString(1));
			}
		}catch(Exception e){
			mPtLog.fatal("Exception In getTrxnDetails...",e);
		}
		return lWorkitemList;
		
	}
	/**
	 * Looks up an active customer by the BIC in FIELD_DATA and updates the same map. On a match
	 * FIELD_DATA becomes the Integer customer id and the codes are FLBVSU/"BIC Found"; otherwise
	 * the codes are FLBVFL/"BIC not Found".
	 */
	public static HashMap mBicCheck(HashMap pFieldDetails, Connection pConn){
		PreparedStatement lPstmt	=	null;
		ResultSet lRs				=	null;
		String lBank_Bic			= 	null;
		String PE_COM_DF_CUST_CUSTOMER_ID = null;
		int lCustomerID				=	0;
		String lSqlQuery			= 	null;
		try{
			lSqlQuery	=	"SELECT CUSTOMER_ID,BANK_BIC FROM GTB_CUSTOMER WHERE BANK_BIC=? and IS_ACTIVE ='Y'";
			lPstmt		=	pConn.prepareStatement(lSqlQuery);
			lPstmt.setString(1,pFieldDetails.get("FIELD_DATA").toString());
			mPtLog.debug("lSqlQuery: "+lSqlQuery);
			lRs 		=	lPstmt.executeQuery();
			// Only the first matching customer is used, even if several active customers share the
			// BIC.
			if(lRs.next()){
				lCustomerID = lRs.getInt("CUSTOMER_ID");
				lBank_Bic	= lRs.getString("BANK_BIC");
				pFieldDetails.put("FIELD_DATA", lCustomerID);
				pFieldDetails.put("ERROR_CODE","FLBVSU");
				pFieldDetails.put("ERROR_DESC","BIC Found");
			}else{
				pFieldDetails.put("ERROR_CODE","FLBVFL");
				pFieldDetails.put("ERROR_DESC","BIC not Found");
			}
		}catch(Exception e){
			mPtLog.fatal("Exception In getBicDetails...",e);
		}
		return pFieldDetails;
	}
	
	
	/**
	 * Same sequence pattern, using BATCH_ID_SEQ: text of the last row's first column, or null on
	 * no row or error.
	 */
	public static String mGetBatchIdSeq() throws Exception{
		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement	= null;
		ResultSet lRs = null;
		String lBatchIdSeq = null;
		
		try {
			lCon	= PT_DatabaseUtil.mGetConnection();
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.BATCH_ID_SEQ);
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lRs = lExecPrepareStatement.executeQuery();
			while (lRs != null && lRs.next()) {
				lBatchIdSeq	= lRs.getString(1);
			}
			if(isDebugEnabled){
				mPtLog.debug("Sender Supplied Information Sequence :"+lBatchIdSeq);
			}
		}catch(SQLException PSq){
			mPtLog.error("SQLException"+PSq);
		}catch(Exception pEx){
			mPtLog.error("Exception"+pEx);
		} finally {
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}	
		return lBatchIdSeq;
	}
	
	/**
	 * Writes the values of pRouteParamValuesMap into the transaction table of the work object.
	 * Field codes are first resolved to columns, and then one UPDATE is built for every code that
	 * resolved. The non-date values are also stored on the work object through setAttrTable.
	 */
	public static void updateTransaction( WorkitemObject pWorkObj,Map pRouteParamValuesMap) {
					
		mPtLog.debug("mRouteParamValuesMap values in updateTxnTable:"+ pRouteParamValuesMap);
						
			String lUpdateQuery		= 	null;
			int lCounter 			= 	0;
			PreparedStatement lPstmt= 	null;
			int lResCount			= 	0;
			String lFieldCode		=	null;
			String lFieldCodes		=	null;
			Map lUpdateFeldMap		=	null;
			String lUpdateFelds		=	"";
			List<String> lUpdateValues	=	new ArrayList<String>();
			List<String> lFieldCodeList	=	new ArrayList<String>();
			String lTxnTable		=	null;	
			String lTxnQuery		=	null;
			Set keys				=	null;
			Iterator lIterator		= 	null;
			ResultSet lRs			=	null;
			Object[] arr			=	null;
			Hashtable attributeTable=	null;
			Connection lConn		=	null;
			
		try{
			BigDecimal lWorkitemId	= pWorkObj.getWId();
			lConn		=	PT_DatabaseUtil.mGetConnection();
			attributeTable = new Hashtable();
			int lProdId	= pWorkObj.getItemTypeId();

			mPtLog.debug("Workitemid in updateDefRouteFlag ::: "+lWorkitemId);
		// An empty map logs a message and returns without touching the database or the work
		// object.
		if(!pRouteParamValuesMap.isEmpty())
			{
					keys 	= pRouteParamValuesMap.keySet();
					lIterator = keys.iterator();
					while(lIterator.hasNext())
				{
					lFieldCode = (String)lIterator.next();
					lFieldCodeList.add(lFieldCode);
				 // Builds one placeholder per key: a single key gives "(?)", and three keys give
				 // "(?", then "(?,?", then "(?,?,?)".
				 if(keys.size() == 1)
				{
					lFieldCodes	=	"(?)";
				}
					else if(lCounter == 0)
				{
				lFieldCodes = "(?";
				lCounter++;
				}
					else if(keys.size() == lCounter+1)
				{
				lFieldCodes = lFieldCodes+",?)";
				}
					else
				{
					lFieldCodes = lFieldCodes+",?";
				lCounter++;
				}						
				}
				lCounter	=	0;
					lTxnQuery = PT_Query.NACH_GET_FIELD_CODE_QUERY+lFieldCodes+PT_Query.NACH_GET_FIELD_CODE_WHERE;
					mPtLog.debug("lTxnQuery:" +lTxnQuery);
				lPstmt = lConn.prepareStatement(lTxnQuery);
				// Field codes are numbered after any placeholders in the query prefix. The product
				// id takes index 1 if that prefix has one, or the index after the last code
				// otherwise, which matches the rule in mFetchExceptionDetails.
				int lPrefixParams = mCountParams(PT_Query.NACH_GET_FIELD_CODE_QUERY);
				int lParamIdx = lPrefixParams + 1;
				for (String lCode : lFieldCodeList) {
					lPstmt.setString(lParamIdx++, lCode);
				}
				lPstmt.setInt(lPrefixParams > 0 ? 1 : lParamIdx, lProdId);
					lRs = lPstmt.executeQuery();
					lUpdateFeldMap = new HashMap();
					while(lRs.next())
					{
					// Codes the query does not return are dropped silently. The table name comes
					// from the last row, so all codes are expected to map to one table.
					lUpdateFeldMap.put(lRs.getString(PT_Constants.FIELD_CODE),lRs.getString(PT_Constants.DB_COLUMN));
					lTxnTable	=	lRs.getString("DB_TABLE");
					}
					mPtLog.debug("lUpdateFeldMap:" +lUpdateFeldMap);
							keys = lUpdateFeldMap.keySet();
					
					arr = keys.toArray();
				
				// Values are bound as parameters in the order the columns are appended
				for(int i=0;i<arr.length;i++)
				{
								if(i==0){
									// Timestamps and dates are sent as text and converted in SQL.
									// java.sql.Date.toString gives yyyy-mm-dd, which is the form
									// the to_date mask expects.
									if (pRouteParamValuesMap.get(arr[i]) instanceof Timestamp){
										lUpdateFelds=lUpdateFeldMap.get(arr[i])+"="+"to_timestamp(?,'YYYY-MM-DD HH24:MI:SS:FF')";
										lUpdateValues.add(pRouteParamValuesMap.get(arr[i]).toString());
									}

									else if (pRouteParamValuesMap.get(arr[i]) instanceof Date)
									{
										lUpdateFelds=lUpdateFeldMap.get(arr[i])+"="+"to_date(?,'YYYY-MM-DD')";
										lUpdateValues.add(pRouteParamValuesMap.get(arr[i]).toString());
							}
				else{
									lUpdateFelds=lUpdateFeldMap.get(arr[i])+"="+"?";
									// Other values go through String.valueOf, so a null value is
									// written as the text "null".
									lUpdateValues.add(String.valueOf(pRouteParamValuesMap.get(arr[i])));
									// Hashtable does not accept null values, so a null non-date
									// entry throws here; the exception is logged and no update is
									// run.
									attributeTable.put(arr[i],pRouteParamValuesMap.get(arr[i]));
								
								}
								}

						else {

								if (pRouteParamValuesMap.get(arr[i]) instanceof Timestamp){
									lUpdateFelds=lUpdateFelds+","+lUpdateFeldMap.get(arr[i])+"="+"to_timestamp(?,'YYYY-MM-DD HH24:MI:SS:FF')";
									lUpdateValues.add(pRouteParamValuesMap.get(arr[i]).toString());
									}
								else if (pRouteParamValuesMap.get(arr[i]) instanceof Date)
								{
								lUpdateFelds=lUpdateFelds+","+lUpdateFeldMap.get(arr[i])+"="+"to_date(?,'YYYY-MM-DD')";
								lUpdateValues.add(pRouteParamValuesMap.get(arr[i]).toString());
								}
				else{
								lUpdateFelds=lUpdateFelds+","+lUpdateFeldMap.get(arr[i])+"="+"?";
								lUpdateValues.add(String.valueOf(pRouteParamValuesMap.get(arr[i])));
								attributeTable.put(arr[i],pRouteParamValuesMap.get(arr[i]));
								}
				}
						
			}
  	
				// The SET list is "COL1=?,COL2=to_date(?,...)" and so on, in the order of the
				// resolved keys. The workitem id is bound right after the values, so
				// NACH_ROUTING_FLAGS_UPDATE_WHERE must contain exactly one placeholder.
				lUpdateQuery = "UPDATE "+lTxnTable+" SET "+lUpdateFelds+ " "+PT_Query.NACH_ROUTING_FLAGS_UPDATE_WHERE;
				
				mPtLog.debug("update Query in update method:"+lUpdateQuery);
				lPstmt			= lConn.prepareStatement(lUpdateQuery);
				for (int i = 0; i < lUpdateValues.size(); i++) {
					lPstmt.setString(i + 1, lUpdateValues.get(i));
				}
				lPstmt.setBigDecimal(lUpdateValues.size() + 1, lWorkitemId);
	
				lResCount		=	lPstmt.executeUpdate();
				mPtLog.debug("lResCount ::: "+lResCount);
				mPtLog.debug("attributeTable Contains : " +attributeTable);
				pWorkObj.setAttrTable(attributeTable);
				if(lResCount != 0){
					mPtLog.debug("Record Updated Successfully...");
					
				}else{
					mPtLog.debug("Unable To Update Records...");
				}	
			}else{
				mPtLog.debug("***** mRouteParamValuesMap is empty ****");
			}
			mPtLog.debug("***** End Of updateDefRouteFlag method ****");
			}catch(Exception ex){
					mPtLog.fatal("Exception in updateTxnTable method...", ex);
				}finally{
			try{
				PT_DatabaseUtil.mCloseResources(lPstmt,lRs,lConn);
				}catch(SQLException ex){
					mPtLog.fatal("Exception in Finally block in updateTxnTable...", ex);
				}
		}
	
	}
	/**
	 * Returns the outgoing path for a channel id from the shared cache, loading the cache when it
	 * is null or empty. An unknown id returns null.
	 */
	public static String getOutgoingChnlPath(String pOutgoingChnlId) throws SQLException{
		if(channelIdCacheData==null || channelIdCacheData.isEmpty()){
			getOutgoingChnlIDMap();
		}
		return channelIdCacheData.get(pOutgoingChnlId);
		
		
	}
	private static void getOutgoingChnlIDMap() throws SQLException {
		PreparedStatement lPstmt = null;
		ResultSet lRs		 = null;
		String lOutGoingPath= null;
		String lOutgoingChannelID = null; 
		// A new map is assigned before any rows are read. If the load fails part-way, the entries
		// read so far stay cached, and an empty result makes the next call try again.
		channelIdCacheData=new ConcurrentHashMap<String,String>();
		Connection lConn	= null;
		try{
			lConn= PT_DatabaseUtil.mGetConnection();
			lPstmt = lConn.prepareStatement(PT_Query.GET_OUT_CHANNEL_ID);
			lRs	   = lPstmt.executeQuery();
			while (lRs.next()) {
				lOutgoingChannelID = lRs.getString(1);
				lOutGoingPath=lRs.getString(2);
				channelIdCacheData.put(lOutgoingChannelID, lOutGoingPath);
			}
		
			
		} catch (Exception e) {
			mPtLog.fatal("Exception In getOutgngChannelPath...", e);
		}finally {
			PT_DatabaseUtil.mCloseResources(lPstmt,lRs,lConn);
		}
	}
	/**
	 * Returns the channel name for an incoming channel id from GET_FILE_CHANNEL_NAME, with the
	 * last row winning. This value is read on every call and is not cached.
	 */
	public static String getChannelPath(String pIncomingChnlId) throws SQLException{
		PreparedStatement lPstmt = null;
		ResultSet lRs			 = null;
		String  lSqlQuery		 = null;
		String lOutGoingPath	 = null;
		Connection lConn		 = null;
		try {
			lSqlQuery = PT_Query.GET_FILE_CHANNEL_NAME;
			lConn=PT_DatabaseUtil.mGetConnection();
			lPstmt = lConn.prepareStatement(lSqlQuery);
			lPstmt.setString(1, pIncomingChnlId);
			mPtLog.debug("lSqlQuery: "+lSqlQuery);
			lRs = lPstmt.executeQuery();
			while (lRs.next()) {
				lOutGoingPath=lRs.getString(1);
			}
		
			
		} catch (Exception e) {
			mPtLog.fatal("Exception In getOutgngChannelPath...", e);
		}finally {
			PT_DatabaseUtil.mCloseResources(lPstmt,lRs,lConn);
		}
		
		return lOutGoingPath;
		
	}
	

	/**
	 * Splits the rows of BATCH_CHILD_TXNS into workitem id to {TEST_FLAG, STATUS} maps under "TRX"
	 * and "BATCH", based on the TRX column, ignoring case; other TRX values are skipped. Unlike
	 * its neighbours this is an instance method, and it leaves the caller's connection open.
	 */
	public Map<String, Map<BigDecimal, Map<String, String>>> mGetBatchChildTransactions(Connection lCon) throws Exception {
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		Map<BigDecimal, Map<String, String>> lWorkIdsWithStat = null;
		Map<BigDecimal, Map<String, String>> lBatchWorkIdsWithStat = null;
		BigDecimal lWorkitemID = new BigDecimal(0);
		String batchStatusCd = null;
		String batchTrxIdentify = null;
		String lTestFlag = null;
		Map<String,String> lStatNdTestFlag = null;
		Map<String, Map<BigDecimal, Map<String, String>>> lOutPutMap = new HashMap<String, Map<BigDecimal,Map<String,String>>>();
		try {
			
			lStrQuery = new StringBuffer();
			lStrQuery.append(PT_Query.BATCH_CHILD_TXNS);
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lRs = lExecPrepareStatement.executeQuery();
			
			while (lRs.next()) {
				batchTrxIdentify = lRs.getString("TRX");
				batchStatusCd = lRs.getString("STS_CD");
				lWorkitemID = lRs.getBigDecimal(PT_Constants.WORKITEMID);
				lTestFlag = lRs.getString("FLAG");
				// Both inner maps are created on the first row whatever its kind. So with no rows
				// both entries of the result are null, and with at least one row neither is null.
				if(lWorkIdsWithStat==null)
					lWorkIdsWithStat = new HashMap<BigDecimal,Map<String,String>>();
				if(lBatchWorkIdsWithStat==null)
					lBatchWorkIdsWithStat = new HashMap<BigDecimal,Map<String,String>>();
				lStatNdTestFlag = new HashMap<String,String>();
				lStatNdTestFlag.put("TEST_FLAG", lTestFlag);
				lStatNdTestFlag.put("STATUS", batchStatusCd);
				if("TRX".equalsIgnoreCase(batchTrxIdentify))
					lWorkIdsWithStat.put(lWorkitemID, lStatNdTestFlag);
				if("BATCH".equalsIgnoreCase(batchTrxIdentify))
					lBatchWorkIdsWithStat.put(lWorkitemID,lStatNdTestFlag );
				
			}
			lOutPutMap.put("BATCH", lBatchWorkIdsWithStat);
			lOutPutMap.put("TRX", lWorkIdsWithStat);
		} catch (SQLException PSq) {
			
			mPtLog.fatal("SQLException in mGetBatchChildTransactions()", PSq);
			
		} catch (Exception pEx) {
			mPtLog.fatal("Exception in mGetBatchChildTransactions()", pEx);
			
		} finally {

			PT_DatabaseUtil.mCloseResources(lRs);
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement);
		}
		return lOutPutMap;
	}



	/**
	 * Returns the first column of the last row of GET_AUDIT_SEQ as a long, read on the caller's
	 * connection. It is 0 when there is no row or on error.
	 */
	public static long getAuditSeqId(Connection pConn) throws Exception{
		StringBuffer strQuery = null;
		PreparedStatement  lExecPrepareStatement = null;
		ResultSet  lRs = null;
		long lSeqNo = 0;
		try{
			strQuery = new StringBuffer();
			strQuery.append(PT_Query.GET_AUDIT_SEQ);
			lExecPrepareStatement = pConn.prepareStatement(strQuery.toString());
			lRs = lExecPrepareStatement.executeQuery();
				while(lRs != null && lRs.next()) {
					lSeqNo = lRs.getLong(1);
			  }
			}catch(SQLException PSq) {
				  mPtLog.error("SQLException"+PSq);
			}catch(Exception pEx) {
				  mPtLog.error("Exception"+pEx);
			}finally {
				PT_DatabaseUtil.mCloseResources(lRs);
				PT_DatabaseUtil.mCloseResources(lExecPrepareStatement);
			}			  
			return lSeqNo;
	}

		public static int getExceptionSeqId(BigDecimal pWorkitemid) throws Exception{
			String strQuery = null;
			PreparedStatement  lExecPrepareStatement = null;
			ResultSet  lRs = null;
			int lSeqNo = 0;
			Connection lConn=null;
			try{
				lConn=PT_DatabaseUtil.mGetConnection();
				// MAX over no rows yields SQL NULL, and getInt reads that as 0, so a workitem with
				// no exception rows gets 0.
				strQuery = "SELECT MAX(SEQNO) FROM EXCEPTION_DETAILS WHERE WORKITEMID=?";
				lExecPrepareStatement = lConn.prepareStatement(strQuery.toString());
				lExecPrepareStatement.setBigDecimal(1, pWorkitemid);
				lRs = lExecPrepareStatement.executeQuery();
					while(lRs != null && lRs.next()) {
						lSeqNo = lRs.getInt(1);
				  }
			}catch(SQLException PSq) {
				  mPtLog.error("SQLException"+PSq);
			}catch(Exception pEx) {
				  mPtLog.error("Exception"+pEx);
			}finally {
				PT_DatabaseUtil.mCloseResources(lExecPrepareStatement,lRs,lConn);
			}			  
				return lSeqNo;
	}

		/**
		 * Counts every "?" in the text, including any inside string literals or comments. The
		 * binding code above uses this count as the number of placeholders that come before a
		 * dynamic IN list.
		 */
		private static int mCountParams(String pSql) {
			int lCount = 0;
			if (pSql != null) {
				for (int i = 0; i < pSql.length(); i++) {
					if (pSql.charAt(i) == '?') {
						lCount++;
					}
				}
			}
			return lCount;
		}

		/**
		 * Runs the comma-joining loop from mRouteMandateTrxs on the ids 1 and 2, which produces
		 * "1,2"; the text is neither printed nor returned.
		 */
		public static void main(String[] largs){
			List<BigDecimal> lWorkItems = new ArrayList<BigDecimal>();
			lWorkItems.add(new BigDecimal(1));
			lWorkItems.add(new BigDecimal(2));
			int lCount				=	0;
			String lListOfWorkitems	=	"";
			for (BigDecimal lSingleWorkitem : lWorkItems) {
				lListOfWorkitems = lListOfWorkitems + lSingleWorkitem;
				if (lCount != lWorkItems.size() - 1) {
					lListOfWorkitems = lListOfWorkitems + ",";
				}
				lCount++;
			}
		}

}

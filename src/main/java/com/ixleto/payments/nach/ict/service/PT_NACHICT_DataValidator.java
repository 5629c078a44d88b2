/*
 * Runs a chain of checks on each payment transaction work item and stores the outcome as routing
 * flags on the transaction. Each preprocessing pass loads the transaction row and its parent
 * file's row into maps keyed by column name. It then resolves the credit account type and
 * validates the beneficiary account against the file's execution date. Only when validation
 * succeeds does it run a future-date check and, for items that are not future-dated, an
 * authorization-level check. Each step adds flags to the shared mRouteParamMap, which is reset per
 * item, and persists the whole accumulated map through the mandate validator's updateTransaction.
 * The processing, post-processing and advice stages only echo work item ids back with routing
 * enabled.
 */
package com.ixleto.payments.nach.ict.service;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.payments.service.PT_DataGenerator;
import com.ixleto.payments.service.PT_DataValidator;
import com.ixleto.payments.stp.service.PT_STP_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Per-item state lives in instance fields shared by the helpers rather than in locals, and the
 * entry points are synchronized on the instance.
 */
public class PT_NACHICT_DataValidator {

	public BigDecimal mWorkId = null;
	public int mProdId = 0;
	public String mEntityId = null ;
	public String mSourceCode = null;
	public String mBranchCode = null	;
	public String mCountryCode = null;
	public Timestamp mBusinessDate;
	public String mProdLabel= null;
	public int mQueueId = 0 ;
	public static Map<String, String> mErrorCodes = new HashMap<String,String>();
	public static Map<String, String> mSTPErrorCodes;
	public APIIntegratorFactory mFactoryObj = null;
	/**
	 * Routing flags for the current work item. The map is replaced at the start of each item and
	 * passed whole to updateTransaction after every step, so a key set by an earlier step is
	 * written again until a later step overwrites it.
	 */
	public HashMap mRouteParamMap = new HashMap();

	/**
	 * Shared connection that each helper reassigns through mGetConnection and closes at its own
	 * end; nothing keeps it open between steps, so any code using it must reopen it first.
	 */
	public Connection mConn = null;
	public PT_STP_DataValidator mSTPDataValidatorObj = new PT_STP_DataValidator();
	/**
	 * Used here only for updateTransaction, which persists mRouteParamMap for a work item on the
	 * connection passed in.
	 */
	public PT_NACHMMS_DataValidator mPT_Mandate_DataValidatorObj = new  PT_NACHMMS_DataValidator();

	
	private static PT_Logger mLog = PT_Logger.getInstance(PT_NACHICT_DataValidator.class.getName());

	public Map mData = null;
	
	/**
	 * Handles a batch whose keys are BigDecimal work item ids and whose values are
	 * WorkitemObjects. Each item goes through the same check chain as the single-item overload.
	 * The result maps every id to null under RETURN_MAP, with TO_DO_ROUTING true. Unlike that
	 * overload, an exception is logged and rethrown, so one failing item stops the remaining ones.
	 */
	public synchronized HashMap doPreProcessing(HashMap pMap) throws Exception {
		mLog.debug(" Inside doPreProcessing.... "+pMap);

		String lFileStatus = null;
		String lParamValid = null;
		String lParamPreException = null;
		String lResult = null;
		String lAccValidRes = null;
		HashMap lTxnData = null;
		HashMap lReturnValueMap = null;
		BigDecimal lWorkItemId = null;
		int lProdcutId= 0;

		HashMap lFilelevelTxnDtlMap = null;
		Date lValueDate = null;
		String lFutureDatedFlag = null;

		try {

			lReturnValueMap = new HashMap();

			for(Iterator iterator = pMap.keySet().iterator(); iterator.hasNext();) {

				lWorkItemId = (BigDecimal) iterator.next();
				WorkitemObject workitemObject = (WorkitemObject) pMap.get(lWorkItemId);
				// A fresh map per item, so flags from the previous item are not persisted with
				// this one.
				mRouteParamMap = new HashMap();
				lProdcutId = workitemObject.getItemTypeId();
				mLog.debug("lWorkItemId..."+lWorkItemId+"  lProdcutId..."+lProdcutId);

				// Transaction columns keyed by name; later steps read the account type, credit
				// account number and transaction amount from this map.
				lTxnData = mFetchTrxData(lWorkItemId,lProdcutId);

				// The execution date comes from the parent file's row, not the transaction row. If
				// the file lookup fails or the file row lacks that column, lValueDate is null.
				lFilelevelTxnDtlMap = mGetFileTxnDetails(lWorkItemId);
				lValueDate = (Date)lFilelevelTxnDtlMap.get(PT_Constants.EXECUTION_DATE);

				getAccountType(lTxnData,workitemObject);
			
				// The raw validator result is null when the transaction has no credit account
				// number; that fails the SUCCESS test and skips the remaining checks.
				lAccValidRes = doAccountValidation(lTxnData,workitemObject,lValueDate);
				
				
				if("SUCCESS".equalsIgnoreCase(lAccValidRes)) {
					
					lFutureDatedFlag = doFutureDateCheck(lTxnData,workitemObject,lValueDate);
					
					// Future-dated items stop here, keeping the STP fail flag false as
					// doFutureDateCheck set it. For all other items, doSTPCheck overwrites that
					// flag.
					if(!(lFutureDatedFlag.equalsIgnoreCase(PT_Constants.EXCEPTION_TRUE) ) ) {
					doSTPCheck(lTxnData,workitemObject);
					}
					
				}
				lReturnValueMap.put(lWorkItemId, null);
			}

		} catch (Exception e) {
			mLog.debug("Exception in doPreProcessing", e);
			e.printStackTrace();
			throw e;
		} finally {
			PT_DatabaseUtil.mCloseResources(mConn);
		}

		HashMap lReturnMap = new HashMap();
		lReturnMap.put("TO_DO_ROUTING", new Boolean(true));
		lReturnMap.put("RETURN_MAP", lReturnValueMap);

		return lReturnMap;

	}
	
/**
 * Single-item form of the same chain, reading the id from the work item itself. Exceptions are
 * logged and swallowed, so the caller cannot tell a failed item from one that passed.
 */
public synchronized void doPreProcessing(WorkitemObject pWorkitemObject) throws Exception  {
	
		mLog.debug(" Inside doPreProcessing.... "+pWorkitemObject);

		String lFileStatus = null;
		String lParamValid = null;
		String lParamPreException = null;
		String lResult = null;
		String lAccValidRes = null;
		HashMap lTxnData = null;
		HashMap lReturnValueMap = null;
		BigDecimal lWorkItemId = null;
		int lProdcutId= 0;

		HashMap lFilelevelTxnDtlMap = null;
		Date lValueDate = null;
		String lFutureDatedFlag = null;

		try {

				mRouteParamMap = new HashMap();
				lWorkItemId = pWorkitemObject.getWId();
				lProdcutId = pWorkitemObject.getItemTypeId();
				mLog.debug("lWorkItemId..."+lWorkItemId+"  lProdcutId..."+lProdcutId);

				lTxnData = mFetchTrxData(lWorkItemId,lProdcutId);

				lFilelevelTxnDtlMap = mGetFileTxnDetails(lWorkItemId);
				lValueDate = (Date)lFilelevelTxnDtlMap.get(PT_Constants.EXECUTION_DATE);

				getAccountType(lTxnData,pWorkitemObject);
			
				lAccValidRes = doAccountValidation(lTxnData,pWorkitemObject,lValueDate);
				
				
				if("SUCCESS".equalsIgnoreCase(lAccValidRes)) {
					
					lFutureDatedFlag = doFutureDateCheck(lTxnData,pWorkitemObject,lValueDate);
					
					if(!(lFutureDatedFlag.equalsIgnoreCase(PT_Constants.EXCEPTION_TRUE) ) ) {
					doSTPCheck(lTxnData,pWorkitemObject);
					}
					
				}

		} catch (Exception e) {
			mLog.debug("Exception in doPreProcessing", e);
			e.printStackTrace();
		} finally {
			PT_DatabaseUtil.mCloseResources(mConn);
		}
	
}

	/**
	 * Maps the transaction's CR_ACCOUNT_TYPE code to a value from the SOLUTION_PARAMETER rows
	 * whose PARAM1 is ACCOUNT_TYPES. When several rows match, the last one read wins; when none
	 * match, nothing is stored or persisted. A found value goes into mRouteParamMap under
	 * DFD_PE_COM_COM_ACC_TYPE and is persisted on the same connection. Errors are logged and
	 * swallowed.
	 */
	private void getAccountType(HashMap lTxnData, WorkitemObject pWorkItemObject) throws Exception{

		mLog.debug("Inside getAccountType ..");
		String lAccTypeCode = null;
		PreparedStatement lPreStmt = null;
		ResultSet lRest = null;
		String lAccTypeQry = null;
		String lAccTypeValue = null;

		try {
			lAccTypeCode = (String)lTxnData.get("CR_ACCOUNT_TYPE");
			lAccTypeQry ="SELECT PARAM_VALUE FROM SOLUTION_PARAMETER WHERE PARAM1 = 'ACCOUNT_TYPES' AND PARAM_KEY = ?";
			mConn = PT_DatabaseUtil.mGetConnection();
			lPreStmt = mConn.prepareStatement(lAccTypeQry);
			lPreStmt.setString(1,lAccTypeCode);
			mLog.debug("lAccTypeCode.."+lAccTypeCode+"  lAccTypeQry..."+lAccTypeQry);
			lRest = lPreStmt.executeQuery();
			while(lRest.next()) {
				lAccTypeValue = lRest.getString(1); 
			}

			mLog.debug("lAccTypeValue..."+lAccTypeValue);

			if(lAccTypeValue!=null) {
				mRouteParamMap.put("DFD_PE_COM_COM_ACC_TYPE", lAccTypeValue);
				mPT_Mandate_DataValidatorObj.updateTransaction(pWorkItemObject, mRouteParamMap, mConn);
			}

		}catch(Exception e) {
			mLog.debug("Exceptio in getAccountType.",e);
			e.printStackTrace();
		}finally {
			if(lRest!=null) {
				lRest.close();
			}
			if(lPreStmt!=null) {
				lPreStmt.close();
			}
			PT_DatabaseUtil.mCloseResources(mConn);
		}

	}

	/**
	 * Loads the file-level row for a transaction work item in two queries. GET_PARENT_WID turns
	 * the item id into the file's work id, then GET_FILE_DTL fetches that file's columns into a
	 * map keyed by column name. On any error the map built so far, possibly empty, is returned
	 * after the finally block closes the statements and the connection.
	 */
	private HashMap mGetFileTxnDetails(BigDecimal pWorkItemId) throws Exception {

		PreparedStatement lPrepareStatement = null;
		PreparedStatement lParentWIdStatement = null;
		ResultSet lResultSet = null;
		ResultSet lParentWIdResultSet = null;
		java.util.HashMap lFileTrxData = new java.util.HashMap();
		lPrepareStatement = null;
		String lStrQuery = null;
		String lColType = null;
		String lStrFieldData = null;
		Double lFloatFieldData =new Double(0);
		java.sql.Date lDateFieldData = null;
		java.sql.Timestamp lTmStampFieldData = null;
		String lColName = null;
		BigDecimal lFileWrkID = null;
		String lParenwIdQry = null;
		try {
			mConn = PT_DatabaseUtil.mGetConnection();

			lParenwIdQry = PT_Query.GET_PARENT_WID;

			lParentWIdStatement = mConn.prepareStatement(lParenwIdQry);
			mLog.debug("lParenwIdQry.." +lParenwIdQry);
			lParentWIdStatement.setBigDecimal(1, pWorkItemId);
			lParentWIdResultSet = lParentWIdStatement.executeQuery();
			// If several rows come back, the last one wins. With no row, the file id stays null
			// and is bound as null.
			while (lParentWIdResultSet.next()) {
				lFileWrkID = lParentWIdResultSet.getBigDecimal(1);
			}

			mLog.debug("lFileWrkID inside mFetchTrxData:: =" + lFileWrkID);

			lStrQuery = PT_Query.GET_FILE_DTL;

			lPrepareStatement = mConn.prepareStatement(lStrQuery.toString());		

			mLog.debug("lStrQuery.." +lStrQuery);
			lPrepareStatement.setBigDecimal(1, lFileWrkID);

			lPrepareStatement.execute();
			lResultSet = lPrepareStatement.getResultSet();


			ResultSetMetaData lRsMd = lResultSet.getMetaData();
			int lColCount = lRsMd.getColumnCount();
			// Each column is routed by the prefix of its database type name, so VARCHAR2 matches
			// VARCHAR and TIMESTAMP WITH TIME ZONE matches TIMESTAMP. Columns of any other type
			// are not copied. With several rows, later rows overwrite earlier values column by
			// column.
			while (lResultSet != null && lResultSet.next()) {
				for (int i = 1; i <= lColCount; i++) {
					lColType = lRsMd.getColumnTypeName(i);
					lColName = lRsMd.getColumnName(i);
					if ((lColType == null)
							|| (lColType.length() < 7 || (lColType.length() >= 7
									&& !(lColType.substring(0, 7)
											.equals("VARCHAR"))))) {
						;
					} else {

						lStrFieldData = lResultSet.getString(i);
						// Empty strings are stored as null, so callers see only one form of an
						// absent value.
						if (lStrFieldData != null
								&& (lStrFieldData.equals(""))) {
							lStrFieldData = null;
						}
						lFileTrxData.put(lColName, lStrFieldData);
					}

					if ((lColType == null)
							|| (lColType.length() < 6 || (lColType.length() >= 6
									&& !(lColType.substring(0, 6)
											.equals("NUMBER"))))) {
						;
					} else {

						// getDouble yields 0 for SQL NULL, so a NULL and a real zero both end up
						// as null in this map. A value such as 1500 is stored as a BigDecimal
						// built from the double.
						lFloatFieldData = lResultSet.getDouble(i);
						if ((lFloatFieldData != null && (lFloatFieldData.doubleValue() == 0 || lFloatFieldData.doubleValue() == 0.0))) {
							lFileTrxData.put(lColName, null);
						} else if (lFloatFieldData != null) {
							mLog.debug("lFloatFieldData ="+ lFloatFieldData);
							BigDecimal tmpAmountData = new BigDecimal(lFloatFieldData.doubleValue());
							mLog.debug(lColName + " ="+ tmpAmountData);
							lFileTrxData.put(lColName, tmpAmountData);
						} else{
							lFileTrxData.put(lColName, lFloatFieldData);
						}
					}

					if ((lColType == null)
							|| (lColType.length() < 4 || (lColType.length() >= 4
									&& !(lColType.substring(0, 4)
											.equals("DATE"))))) {
						;
					} else {
						lDateFieldData = lResultSet.getDate(i);
						lFileTrxData.put(lColName, lDateFieldData);
					}

					if ((lColType == null)
							|| (lColType.length() < 9 || (lColType.length() >= 9
									&& !(lColType.substring(0, 9)
											.equals("TIMESTAMP"))))) {
						;
					} else {
						lTmStampFieldData = lResultSet.getTimestamp(i);
						lFileTrxData.put(lColName, lTmStampFieldData);
					}

				}
			}

			mLog.debug("lFileTrxData =" + lFileTrxData);

		} catch (Exception e) {
			mLog.debug("Exception in mFetchTrxData ..", e);
			return lFileTrxData;
		}
		finally {

			if (lResultSet != null) {
				lResultSet.close();
			}
			if (lPrepareStatement != null) {
				lPrepareStatement.close();
			}
			if (lParentWIdResultSet != null) {
				lParentWIdResultSet.close();
			}
			if (lParentWIdStatement != null) {
				lParentWIdStatement.close();
			}

			PT_DatabaseUtil.mCloseResources(mConn);

		}
		return lFileTrxData;
	}

	/**
	 * Looks up the product's authorization level for the transaction amount in INR and sets three
	 * routing flags from it. Single-level gives manual auth true, STP fail true and second auth
	 * false. Dual-level gives all three true. Any other result, including null, sets all three
	 * false. The flags overwrite earlier values under the same keys, including the STP fail flag
	 * from doFutureDateCheck, and are persisted on a new connection. Errors are logged and
	 * swallowed.
	 */
	private void doSTPCheck(HashMap pMap, WorkitemObject pWorkitemObject) throws Exception{

		mLog.debug("Inside doSTPCheck..");
		Map lData = null;
		BigDecimal lTxnAmt = null;
		String lParamFirstAuth  = null;
		Statement lUpdateStmt = null;
		String lSTPCheck = null;
		String lParamApproved = null;
		String lSecondApprovalReq = null;

		String lAuthLevel = null;
		String lCountry = null;
		String lProdDesc = null;
		String lEntityId = null;
		String lProductId = null;

		try {
			lTxnAmt = (BigDecimal)pMap.get(PT_Constants.TRANSACTION_AMOUNT);
			lProductId = String.valueOf(pWorkitemObject.getItemTypeId());
			lProdDesc = pWorkitemObject.getItemTypeLabel();
			lEntityId = pWorkitemObject.getEntityId();
			lCountry = pWorkitemObject.getCountryCode();
			mLog.debug("lTxnAmt..."+lTxnAmt+"  lProductId.."+lProductId+" lCountry.."+lCountry+" lProdDesc"+lProdDesc+" lEntityId.."+lEntityId);
			lAuthLevel = PT_StaticEntity_DS.mFetchProdAuthDet(lEntityId,lCountry,lProductId,lProdDesc,lTxnAmt,PT_Constants.CURR_INR);
			mLog.debug("lAuthLevel = "+lAuthLevel);
			if(PT_Constants.SINGLE_LEVEL_APPROVAL.equalsIgnoreCase(lAuthLevel)) {
				lParamFirstAuth  = PT_Constants.EXCEPTION_TRUE;
				lSTPCheck = PT_Constants.EXCEPTION_TRUE;
				lParamApproved = PT_Constants.EXCEPTION_TRUE;
				lSecondApprovalReq = PT_Constants.EXCEPTION_FALSE;
			} else if(PT_Constants.DUAL_LEVEL_APPROVAL.equalsIgnoreCase(lAuthLevel)) {
				lParamFirstAuth  = PT_Constants.EXCEPTION_TRUE;
				lSTPCheck = PT_Constants.EXCEPTION_TRUE;
				lSecondApprovalReq = PT_Constants.EXCEPTION_TRUE;
			} else {
				lParamFirstAuth  = PT_Constants.EXCEPTION_FALSE;
				lSTPCheck = PT_Constants.EXCEPTION_FALSE;
				lSecondApprovalReq = PT_Constants.EXCEPTION_FALSE;
			}

			mRouteParamMap.put(PT_Constants.DFD_PE_COM_PARAM_STP_FAIL, lSTPCheck);
			mRouteParamMap.put(PT_Constants.DFD_PE_COM_PARAM_MANUALAUTH, lParamFirstAuth);
			mRouteParamMap.put(PT_Constants.DFD_PE_COM_PARAM_SECONDAUTH, lSecondApprovalReq);
			mConn = PT_DatabaseUtil.mGetConnection();
			mLog.debug("Connection "+mConn);
			mPT_Mandate_DataValidatorObj.updateTransaction(pWorkitemObject, mRouteParamMap, mConn);
		} catch(Exception e) {
			mLog.debug("Exception in doSTPCheck..",e);

		}

		PT_DatabaseUtil.mCloseResources(mConn);
	}

	/**
	 * Validates the beneficiary account in INR on the value date and returns the validator's
	 * result string, or null when no credit account number is present. On SUCCESS the
	 * business-validation and pre-exception flags are both EXCEPTION_FALSE; on any other result
	 * both are EXCEPTION_TRUE. These flags, the value date and the INR currency are persisted only
	 * when an account number exists.
	 */
	private String doAccountValidation(HashMap pMap,WorkitemObject pWorkitemObject,Date pValueDate) throws Exception{


		mLog.debug("indide autoAccountResolution..."+pMap);
		WorkitemObject mWorkObj = null;
		String lBeneAccount =  null;
		String lValidAcctResult = null;
		String lAccValidFlag = null;
		Map lCacheMap = null;
		String lParamPreExc = null;
		String lParamReject = null;
		Statement lTransStmt = null;
		Date lValueDate= null;
		int lProdId = 0;
		Map data = null;
		PT_DataValidator lPT_DataValidatorObj = new PT_DataValidator();
		int lFileWorkItemID = 0;
		Map lFilePersistanceDetails = null;
		BigDecimal lTxnAmt = null;
		try {
			mConn = PT_DatabaseUtil.mGetConnection();	
			lBeneAccount = (String)pMap.get(PT_Constants.CR_ACCOUNT_NO);
			lTxnAmt = (BigDecimal)pMap.get(PT_Constants.TRANSACTION_AMOUNT);
			// A missing amount is recorded as zero only in the routing map; the transaction map
			// keeps null, so doSTPCheck later reads null for the amount.
			if(lTxnAmt == null) {
				lTxnAmt = BigDecimal.valueOf(0);
				mRouteParamMap.put("DFD_PE_COM_TXN_AMOUNT", lTxnAmt);
			}
			lProdId = pWorkitemObject.getItemTypeId();
			mLog.debug("lBeneAccount.."+lBeneAccount+"  lValueDate..."+pValueDate+" lProdId..."+lProdId);
			// Carriage returns and line feeds are stripped, so an account read as 1234 followed by
			// a newline is validated as 1234.
			lBeneAccount = (lBeneAccount != null) ? lBeneAccount.replaceAll("(\\r|\\n)", "") : null;

			if(lBeneAccount != null) {
				//Step1 Find Beneficary Account Details..
				lValidAcctResult = lPT_DataValidatorObj.mValidateCustomerAcct(lBeneAccount,PT_Constants.CURR_INR,PT_Constants.CURR_INR,pValueDate,lProdId,PT_Constants.DB_ACCT_FLAG);
				if("SUCCESS".equalsIgnoreCase(lValidAcctResult))
				{
					lAccValidFlag = PT_Constants.EXCEPTION_FALSE;
					lParamPreExc =  PT_Constants.EXCEPTION_FALSE;
				}
				else
				{
					lParamPreExc = PT_Constants.EXCEPTION_TRUE;
					lAccValidFlag = PT_Constants.EXCEPTION_TRUE;
				}
				// Swaps in a fresh connection for the update; the connection opened at the top is
				// not passed to mValidateCustomerAcct.
				PT_DatabaseUtil.mCloseResources(mConn);
				mConn = PT_DatabaseUtil.mGetConnection();
				mRouteParamMap.put(PT_Constants.DFD_PE_COM_PARAM_BSNS_VALID, lAccValidFlag);
				mRouteParamMap.put(PT_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, lParamPreExc);
				mRouteParamMap.put(PT_Constants.DFD_PE_COM_DATE, pValueDate);
				mRouteParamMap.put("DFD_PE_COM_TXN_CURRENCY", PT_Constants.CURR_INR);
				mPT_Mandate_DataValidatorObj.updateTransaction(pWorkitemObject, mRouteParamMap, mConn);
			}
		} catch (Exception e) {
			mLog.debug("Excpetion in  autoAccountResolution:", e);
			e.printStackTrace();
		}

		// The close sits outside the try, so it runs both after success and after a swallowed
		// error, and a failure while closing is only logged and does not change the returned
		// result.
		try {
			PT_DatabaseUtil.mCloseResources(mConn);
		} catch (Exception ex) {
			mLog.debug("Exception in finally...", ex);
		}

		return lValidAcctResult;
	}

	
	
/**
 * When the value date is after the current date and time, the future-dated and wait-exception
 * flags are EXCEPTION_TRUE and the STP fail flag is EXCEPTION_FALSE; otherwise the first two are
 * EXCEPTION_FALSE and the STP fail flag is EXCEPTION_TRUE. The returned wait flag starts as
 * EXCEPTION_FALSE, so a null value date throws before any flag is written, persists nothing and
 * returns EXCEPTION_FALSE.
 */
private String doFutureDateCheck(HashMap pMap,WorkitemObject pWorkitemObject,Date pValueDate) throws Exception{
		
		
		mLog.debug("Inside mFutureDateCheck ");
		String lFutureDatedFlag = null;
		String lBusinessDateStr = null;
		Date lBusinessDateInDate= null;
		Map lData = null;
		Statement lStatemt = null;
		String lParamWaitExc = PT_Constants.EXCEPTION_FALSE;
		Date  lValueDate= null;
		SimpleDateFormat lSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		int lFileWorkItemID = 0;
		Map lFilePersistanceDetails = null;
		String lParmaSTPFailFlag = null;
		try {
			lValueDate = (Date)pMap.get("EXECUTION_DATE");
			Date lCurrDate = new Date();
			mLog.debug(" lCurrDate .." +lCurrDate+"  pValueDate.."+pValueDate);
		
			// The comparison includes the time of day. A value date holding midnight today is not
			// after now, so a same-day item counts as current, while midnight tomorrow counts as
			// future.
			if(pValueDate.after(lCurrDate)) {
				mLog.debug("Future Dated Txn....Routing to Wait ");
				lParamWaitExc = PT_Constants.EXCEPTION_TRUE;
				lFutureDatedFlag = PT_Constants.EXCEPTION_TRUE;
				lParmaSTPFailFlag = PT_Constants.EXCEPTION_FALSE;
			} else {
				lParamWaitExc = PT_Constants.EXCEPTION_FALSE;
				lFutureDatedFlag = PT_Constants.EXCEPTION_FALSE;
				lParmaSTPFailFlag = PT_Constants.EXCEPTION_TRUE;
			}
			
			mConn = PT_DatabaseUtil.mGetConnection();
			mRouteParamMap.put(PT_Constants.DFD_PE_COM_PARAM_FUTUREDATED, lFutureDatedFlag);
			mRouteParamMap.put("DFD_PE_COM_PARAM_WAITEXCEPTION", lParamWaitExc);
			mRouteParamMap.put(PT_Constants.DFD_PE_COM_PARAM_STP_FAIL, lParmaSTPFailFlag);
			mPT_Mandate_DataValidatorObj.updateTransaction(pWorkitemObject, mRouteParamMap, mConn);
		} catch (Exception e) {
			mLog.debug("Excpetion in  FutureDate Check:", e);
			e.printStackTrace();
		}

		try {
			PT_DatabaseUtil.mCloseResources(mConn);
		} catch (Exception ex) {
			mLog.debug("Exception in finally...", ex);
		}

		return lParamWaitExc;
	}
	
		
	
	
	/**
	 * Builds the input for an accounting entry set from the transaction map and the work item,
	 * then records the outcome. A non-null entry set gives the mandate-verified flag
	 * EXCEPTION_FALSE and a null one gives EXCEPTION_TRUE. The exception flag is EXCEPTION_FALSE
	 * either way. Both are persisted with the rest of mRouteParamMap, and errors are logged and
	 * swallowed.
	 */
	protected void doAccounting(HashMap pMap, WorkitemObject pWorkItemObj) throws Exception {

		mLog.debug("Inside doAccounting .."+pMap);
		String lDebitAccNo = null;
		String lParamException = null;
		String lProductCode = null;
		Object lAccObject = null;
		HashMap lAccAPIInput = null;
		int lProdId = 0;
		String lEntityID = null;
		Date lValuDate = null;
		String lAccFail = null;
		Statement lStmt = null;
		String lCountryCode = null;
		int lFileWorkItemID = 0;
		Map lFilePersistanceDetails = null;
		try {
			mLog.debug("pMap...."+pMap);
			lProdId = pWorkItemObj.getItemTypeId();
			lEntityID = pWorkItemObj.getEntityId();
			lCountryCode = pWorkItemObj.getCountryCode();
			lProductCode = pWorkItemObj.getItemTypeLabel();
			lValuDate = (Date)pMap.get(PT_Constants.EXECUTION_DATE) ;
			lDebitAccNo = (String)pMap.get(PT_Constants.DEB_ACC_NO);
			mLog.debug("lProdId .."+lProdId+"  lProductCode.."+lProductCode+"  lValuDate.."+lValuDate+" lEntityID.."+lEntityID+"  lCountryCode.."+lCountryCode+"  lDebitAccNo.."+lDebitAccNo);
			lAccAPIInput = new HashMap();
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_ACCOUNT,pMap.get(PT_Constants.DEB_ACC_NO));
			// Entity, country, exchange rate, product code, party ids and branch code are fixed
			// literals, while ENTITY_CODE, PRODUCT_ID and COUNTRY_CODE below come from the work
			// item.
			lAccAPIInput.put(PT_Constants.TXN_ENTITY_ID, 2);
			lAccAPIInput.put(PT_Constants.TXN_COUNTRY_CODE, "IND");
			lAccAPIInput.put(PT_Constants.PRODUCT_ROOT_KEY, PT_Constants.PRODUCT_ROOT);
			lAccAPIInput.put(PT_Constants.TXN_EXCHG_RATE, 1);
			lAccAPIInput.put(PT_Constants.PRODUCT_CODE, "NACH Inward Credit");
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_AMOUNT,pMap.get(PT_Constants.TRANSACTION_AMOUNT));
			lAccAPIInput.put(PT_Constants.TXN_HOLDER_NAME,pMap.get(PT_Constants.DEBTOR_NAME));
			// The transfer amount defaults to zero when absent, whereas the debit amount is passed
			// as is, possibly null.
			if(pMap.get(PT_Constants.TRANSACTION_AMOUNT)==null) {
				lAccAPIInput.put(PT_Constants.TXN_TRANSFER_AMOUNT,BigDecimal.valueOf(0));
			}else {
				lAccAPIInput.put(PT_Constants.TXN_TRANSFER_AMOUNT,pMap.get(PT_Constants.TRANSACTION_AMOUNT));
			}			
			lAccAPIInput.put(PT_Constants.TXN_BENE_ACC_NUM,pMap.get(PT_Constants.CR_ACCOUNT_NO));
			lAccAPIInput.put(PT_Constants.TXN_BENE_NAME,pMap.get(PT_Constants.CREDITOR_NAME));
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_CCY, PT_Constants.CURR_INR);
			lAccAPIInput.put(PT_Constants.TXN_TRANSFER_CCY, PT_Constants.CURR_INR);
			lAccAPIInput.put("MANUAL_TRX_FLAG", "false");
			lAccAPIInput.put(PT_Constants.SETT_DR_ACC_NO, pMap.get(PT_Constants.DEB_ACC_NO));
			lAccAPIInput.put(PT_Constants.SETT_CR_ACC_NO, pMap.get(PT_Constants.CR_ACCOUNT_NO));
			lAccAPIInput.put(PT_Constants.SETT_ACC_GRID, PT_Constants.SETT_ACC_GRID);
			lAccAPIInput.put(PT_Constants.DR_PARTY_ID, "0");
			lAccAPIInput.put(PT_Constants.CR_PARTY_ID, "0");
			lAccAPIInput.put(PT_Constants.TXN_BRANCH_CODE, "000467");
			lAccAPIInput.put(PT_Constants.ENTITY_CODE, lEntityID);
			lAccAPIInput.put(PT_Constants.PRODUCT_ID, lProdId);
			lAccAPIInput.put("COUNTRY_CODE", lCountryCode);
			lAccAPIInput.put(PT_Constants.OPERATION_CODE, pWorkItemObj.getItemTypeLabel());
			lAccAPIInput.put(PT_Constants.BUSINESSDATE, lValuDate);
			Float lEXCHNG_RATE = new Float(1.0f);
			lAccAPIInput.put("ISAJAX", "FALSE");
			lAccAPIInput.put("ACCAPITYPE", "FINDACCSET");
			mLog.debug("lAccAPIInput: "+lAccAPIInput);

			lAccObject = generateAccEntrySet(lAccAPIInput, pWorkItemObj);
			mLog.debug("lAccObject  after calling API::::"+lAccObject);
			if(lAccObject!=null) {
				lParamException = PT_Constants.EXCEPTION_FALSE;
				lAccFail = PT_Constants.EXCEPTION_FALSE;
			}
			else {
				lParamException = PT_Constants.EXCEPTION_FALSE;
				lAccFail = PT_Constants.EXCEPTION_TRUE;
			}
			
			mConn = PT_DatabaseUtil.mGetConnection();
			
			mRouteParamMap.put(PT_Constants.DFD_PE_COM_PARAM_MNDVRFIED, lAccFail);
			mRouteParamMap.put(PT_Constants.DFD_PE_COM_PARAM_EXCEPTION, lParamException);
			mPT_Mandate_DataValidatorObj.updateTransaction(pWorkItemObj, mRouteParamMap, mConn);

		} catch (Exception e) {
			mLog.debug("Exception in autoProcessing ..", e);
		}finally {
			
			PT_DatabaseUtil.mCloseResources(mConn);
		}

	}
	
	/**
	 * Generates the entry set through PT_DataGenerator and removes ERROR_CODE and ERROR_DESC from
	 * the returned map in place. It then saves a copy of the remaining entries as grid data for
	 * the work item under the system user. As a side effect, the mProdId and mQueueId fields are
	 * overwritten with the work item's values. Any exception is logged and the object obtained so
	 * far is returned, so a failed grid insert still gives doAccounting a non-null result.
	 */
	private Object generateAccEntrySet(HashMap pInputMap, WorkitemObject pWorkObj) {
		Object lAccEntrySetObj = null;
		HashMap lAccEntrySetMap = null;
		Map mGeneratedGrdFldData = null;
		Map lInsertMap = null;
		PT_DataGenerator lObjDataGenMap = null;
		String lPayRefNo = null;
		try {
		   
			BigDecimal mWorkId = pWorkObj.getWId();
			mProdId = pWorkObj.getItemTypeId();
			mQueueId = pWorkObj.getQueueId();
			mLog.debug("Inside generateAccEntrySet ..Input Map : >>>" + pInputMap.toString());
    
			lObjDataGenMap = new PT_DataGenerator();
			lAccEntrySetObj = lObjDataGenMap.mGenerateAccountingEntrySet(pInputMap);
			mLog.debug("lAccEntrySetObj in generateAccEntrySet " + lAccEntrySetObj.toString());

			mGeneratedGrdFldData = new HashMap(); 
			((Map)lAccEntrySetObj).remove("ERROR_CODE");
			((Map)lAccEntrySetObj).remove("ERROR_DESC");		
			mLog.debug("lAccObject  after removing error Codes::::"+lAccEntrySetObj);
			mGeneratedGrdFldData.putAll((Map)lAccEntrySetObj);    		
			mLog.debug("mGeneratedGrdFldData in generateAccEntrySet of InwardDD ::: " +mGeneratedGrdFldData.toString());

			lInsertMap = new HashMap();
			// An entry set holding nothing beyond the removed error keys is not inserted, but it
			// is still returned.
			if (mGeneratedGrdFldData != null && !mGeneratedGrdFldData.isEmpty()) {
				mLog.debug( "Inside if block....");
				lInsertMap = PT_BPSAPIAccessor.mInsertTrxGridData( mWorkId, mProdId, mQueueId, mGeneratedGrdFldData,"SAVE", PT_Constants.SYSTEM_USER_ID);
				mLog.debug("After Calling Insert Into Grid Record...the output of the call is ::: " + lInsertMap);
			} else {
				mLog.debug("Could Not Make Call to insert mInsertTrxGridData");
			}
		} catch (Exception Ex) {
			mLog.debug( "Exception in generating accounting entry set ::: ", Ex);
		}
		
		return lAccEntrySetObj;
	}
	
	
	/**
	 * Appends the product id and a closing quote to the ACC_POST_FLAG query text, so that text
	 * must end inside an open quoted literal. Returns param_value from the last matching row, or
	 * null when no row matches or the query fails. Closes its own statement and result set but
	 * leaves the caller's connection open.
	 */
	private String getAccPostingFlag(int pProductid,Connection pCon) throws Exception {

		String lPostingFlag = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		String lQuery = PT_Query.ACC_POST_FLAG+pProductid+"'";
		try {
			lPstmt = pCon.prepareStatement(lQuery);
			lRs = lPstmt.executeQuery();
			while(lRs.next()) {
				lPostingFlag	= lRs.getString("param_value");
			}
			mLog.debug("lPostingFlag inside mGetAccPostingFlag :::"+lPostingFlag); 
		} catch (Exception e) {
			mLog.debug("Exception:",e);		
		}
		PT_DatabaseUtil.mCloseResources(lRs);
		PT_DatabaseUtil.mCloseResources(lPstmt);
		return lPostingFlag;
	}
	

	/**
	 * Loads the transaction row for a work item through GET_TXN_DTL into a map keyed by column
	 * name, using the same type-prefix rules as mGetFileTxnDetails. Unlike there, every NUMBER
	 * column is kept as a BigDecimal, so SQL NULL and zero both become zero, and an amount of 2500
	 * becomes BigDecimal 2500. The product id is only logged. Errors are logged and the partial
	 * map is returned after the connection is closed.
	 */
	public java.util.HashMap mFetchTrxData(BigDecimal pWorkId, int pProductId) throws Exception {
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		java.util.HashMap lTrxData = new java.util.HashMap();
		String lStrQuery = null;
		String lColType = null;
		String lStrFieldData = null;
		Double lFloatFieldData = new Double(0);
		java.sql.Date lDateFieldData = null;
		java.sql.Timestamp lTmStampFieldData = null;
		String lColName = null;		

		try {

			mLog.debug("pProductId inside mFetchTrxData:: =" + pProductId);
			mConn = PT_DatabaseUtil.mGetConnection();
			lStrQuery = PT_Query.GET_TXN_DTL;
			lExecPrepareStatement = mConn.prepareStatement(lStrQuery.toString());
			mLog.debug("lStrQuery..." + lStrQuery);
			lExecPrepareStatement.setBigDecimal(1, pWorkId);
			lExecPrepareStatement.execute();
			lRs = lExecPrepareStatement.getResultSet();


			ResultSetMetaData lRsMd = lRs.getMetaData();
			int lColCount = lRsMd.getColumnCount();
			while (lRs != null && lRs.next()) {
				for (int i = 1; i <= lColCount; i++) {
					lColType = lRsMd.getColumnTypeName(i);
					lColName = lRsMd.getColumnName(i);
					if ((lColType == null) || (lColType.length() < 7 || (lColType.length() >= 7 && !(lColType.substring(0, 7).equals("VARCHAR"))))) {
						;
					} else {
						lStrFieldData = lRs.getString(i);						
						if (lStrFieldData != null
								&& (lStrFieldData.equals(""))) {
							lStrFieldData = null;
						}
						lTrxData.put(lColName, lStrFieldData);
					}

					if ((lColType == null)
							|| (lColType.length() < 6 || (lColType.length() >= 6
									&& !(lColType.substring(0, 6)
											.equals("NUMBER"))))) {
						;
					} else {
						lFloatFieldData = lRs.getDouble(i);						
						if ( lFloatFieldData != null) {
							mLog.debug("lFloatFieldData =" + lFloatFieldData);
							BigDecimal tmpAmountData = new BigDecimal(lFloatFieldData.doubleValue());
							mLog.debug("tmpAmountData..." + tmpAmountData);
							lTrxData.put(lColName, tmpAmountData);
						} else {
							lTrxData.put(lColName, lFloatFieldData);
						}
					}

					if ((lColType == null)
							|| (lColType.length() < 4 || (lColType.length() >= 4
									&& !(lColType.substring(0, 4)
											.equals("DATE"))))) {
						;
					} else {
						lDateFieldData = lRs.getDate(i);
						lTrxData.put(lColName, lDateFieldData);
					}

					if ((lColType == null)
							|| (lColType.length() < 9 || (lColType.length() >= 9
									&& !(lColType.substring(0, 9)
											.equals("TIMESTAMP"))))) {
						;
					} else {
						lTmStampFieldData = lRs.getTimestamp(i);
						lTrxData.put(lColName, lTmStampFieldData);
					}

				}
			}
 
			mLog.debug("lTrxData =" + lTrxData);

		} catch (Exception e) {
			mLog.debug("Exception in mFetchTrxData ..",e);
		} finally {

			if (lRs != null) {
				lRs.close();
			}
			if (lExecPrepareStatement != null) {
				lExecPrepareStatement.close();
			}

			PT_DatabaseUtil.mCloseResources(mConn);

		}

		return lTrxData;
	}
	
	
	   /**
	    * Pass-through stage that maps every work item id to null under RETURN_MAP and sets
	    * TO_DO_ROUTING to true, with no checks on the items.
	    */
	   public synchronized HashMap doProcessing(HashMap pMap) {
			mLog.debug("Inside doProcessing .."+pMap);

			// Return values

			HashMap lReturnValueMap = null;
			BigDecimal lWorkItemId = null;

			try {

				lReturnValueMap = new HashMap();

				// WorkItem cycle
				for (Iterator iterator = pMap.keySet().iterator(); iterator.hasNext();) {

					lWorkItemId = (BigDecimal) iterator.next();

					lReturnValueMap.put(lWorkItemId, null);
				}

			} catch (Exception e) {
				mLog.debug("Exception in doProcessing", e);
				e.printStackTrace();
			}

			HashMap lReturnMap = new HashMap();
			lReturnMap.put("TO_DO_ROUTING", new Boolean(true));
			lReturnMap.put("RETURN_MAP", lReturnValueMap);

			return lReturnMap;
		}
	   /**
	    * Empty single-item stage that returns without touching the work item.
	    */
	   public synchronized void doProcessing(WorkitemObject pWorkItemObj)  {
		   
	   }
	 
	   /**
	    * Returns the same pass-through shape as doProcessing, with no work done on the items.
	    */
	   public synchronized HashMap doPostProcessing(HashMap pMap) throws Exception {


			// Return values

			HashMap lReturnValueMap = null;
			BigDecimal lWorkItemId = null;

			try {

				lReturnValueMap = new HashMap();

				// WorkItem cycle
				for (Iterator iterator = pMap.keySet().iterator(); iterator
						.hasNext();) {

					lWorkItemId = (BigDecimal) iterator.next();

					lReturnValueMap.put(lWorkItemId, null);
				}

			} catch (Exception e) {
				mLog.debug("Exception in doPostProcessing", e);
				e.printStackTrace();
			}

			HashMap lReturnMap = new HashMap();
			lReturnMap.put("TO_DO_ROUTING", new Boolean(true));
			lReturnMap.put("RETURN_MAP", lReturnValueMap);

			return lReturnMap;
		}

		/**
		 * Returns the same pass-through shape; no advice is produced for any item.
		 */
		public synchronized HashMap doAdviceGeneration(HashMap pMap) throws Exception {

			// Return values

			HashMap lReturnValueMap = null;
			BigDecimal lWorkItemId = null;

			try {

				lReturnValueMap = new HashMap();

				// WorkItem cycle
				for (Iterator iterator = pMap.keySet().iterator(); iterator
						.hasNext();) {

					lWorkItemId = (BigDecimal) iterator.next();

					lReturnValueMap.put(lWorkItemId, null);
				}

			} catch (Exception e) {
				mLog.debug("Exception in doAdviceGeneration", e);
				e.printStackTrace();
			}

			HashMap lReturnMap = new HashMap();
			lReturnMap.put("TO_DO_ROUTING", new Boolean(true));
			lReturnMap.put("RETURN_MAP", lReturnValueMap);

			return lReturnMap;

		}
   /**
    * Empty single-item stage that returns without touching the work item.
    */
   public synchronized void doPostProcessing(WorkitemObject pWorkitemObject) throws  Exception  {
	   
   }
   /**
    * Empty single-item stage that returns without touching the work item.
    */
   public synchronized void doAdviceGeneration(WorkitemObject pWorkitemObject) throws Exception  {
	   
   }
   

}

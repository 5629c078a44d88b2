/*
 * Reconciles the cheques presented in one file against the issued cheques with the same numbers,
 * and records the outcome in the database and the workflow. reConsile opens a connection and loads
 * the exception-code descriptions. It then collects the non-duplicate presented cheques for a
 * workitem id or file reference and fetches the non-duplicate issued cheques with those numbers.
 * getChkComparison pairs the two sets by cheque number, picks an exception code with compareBeans,
 * routes the workitems through callUpdateAndRoute and stores exception reasons.
 * updateReconsillation then writes recon rows and status updates in batches. The instance fields
 * carry the connection, error codes, duplicate checker and cheque-to-workitem map between these
 * steps.
 */
package com.ixleto.payments.service.pospay;

import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.service.pospay.vo.PT_POSPAY_ChequeDetailsVO;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PT_POSPAY_Service{
	private static PT_Logger mLog = PT_Logger.getInstance(PT_POSPAY_Service.class.getName());
	/**
	 * Shared connection opened by reConsile and closed in its finally block; getChkPrsntd reads it
	 * directly for the duplicate check, so it must be set before that method runs.
	 */
	Connection lConn = null;
	String pMakerId = "SAMPLEUSER";
	/**
	 * Maps each presented cheque number, as a boxed Long, to its presented workitem id.
	 * getChkPrsntd fills it and updateReconsillation reads it; nothing shown clears it, so entries
	 * from earlier calls on the same instance remain.
	 */
	HashMap workitemsmap = new HashMap();
	/**
	 * Error code to short description, loaded once per reConsile call; both updateExceptionDetails
	 * overloads look codes up here, so they depend on reConsile having loaded it first.
	 */
	HashMap<String, String> lExceptionCodes;
	Hashtable<String, Object> pTranParameters;
	IwTransactionData pObjIwTransactionData;
	/**
	 * Duplicate checker created at the start of reConsile and used by getChkPrsntd and
	 * getChkIssued to drop cheques already seen as presented or issued.
	 */
	PT_POSPAY_UserDecision userDecObj;
	
	
	/**
	 * @getErrorCodes - To fetch the error codes from database for Error reason in POSPAY_CHK_PRSNTD
	 * @param - database connection
	 */
	private HashMap<String, String> getErrorCodes(Connection lCon) {
		// Builds a CODE to SHORT_DESCRIPTION map from the POSPAY_ERRORS query. If a code appears
		// in more than one row, the later row's description replaces the earlier one.
		HashMap<String, String> lErrorCodes = null;
		StringBuilder lQuery= null;
		PreparedStatement lPrepStmt = null;
		ResultSet lResultSet= null;
		String lKey = null;
		String lValue = null;
		
		try {
			lQuery = new StringBuilder();
			lErrorCodes = new  HashMap<String, String>();
			lQuery.append(PT_Query.POSPAY_ERRORS);
			lPrepStmt = lCon.prepareStatement(lQuery.toString());
			lResultSet = lPrepStmt.executeQuery();
			while(lResultSet.next())
			{
				lKey = lResultSet.getString("CODE");
				lValue = lResultSet.getString("SHORT_DESCRIPTION");
				lErrorCodes.put(lKey, lValue);
			}
		} catch (Exception e) {
			// Failures are logged and not rethrown, so the caller gets whatever rows were read
			// before the error, possibly an empty map.
			mLog.fatal("Error in fetching error codes", e);
		}finally {
			try {
				// Only the result set and statement are closed; the connection belongs to the
				// caller and stays open for the rest of the reconciliation.
				PT_DatabaseUtil.mCloseResources(lResultSet);
				PT_DatabaseUtil.mCloseResources(lPrepStmt);
			} catch (Exception e) {
				mLog.fatal("Error in closing resources::", e);
			}
		}
		
		return lErrorCodes;
	}
	/**
	 * @reConcile - Method used for Reconciliation of Issued and Prsnted Cheques 
	 * @param - pReconInput Map containing Inputs FileRef Number/Workitem Id of the file that needs to be reconciled
	 * @param - pWorkItemObj
	 * @Exception throws Exception
	 */
	public void reConsile(HashMap pReconInput, WorkitemObject pWorkitemObj) throws Exception {
		// Runs the whole reconciliation in a fixed order: presented cheques, then issued cheques
		// with the same numbers, then the comparison and routing, then the recon status writes.
		// Every step shares one connection, which is closed at the end whether or not a step
		// failed. Any failure is logged and rethrown wrapped in a new Exception.
		boolean duplicateFlag = false;
		if (mLog.isDebugEnabled()) {
			mLog.debug("================Inside reConsile()=======================");
		}
		try {
		mLog.debug("Reconsile Checkpoint");
		 // Must be created before getChkPrsntd, which calls checkDuplicacy on it for every
		 // presented row.
		 userDecObj = new PT_POSPAY_UserDecision();
		// Stored in the field rather than a local because getChkPrsntd uses the field for its
		// duplicate checks.
		lConn = PT_DatabaseUtil.mGetConnection();
		// Loaded before any routing so that updateExceptionDetails can translate codes into
		// descriptions.
		lExceptionCodes = getErrorCodes(lConn);
		//Fetch the presented cheques
			HashMap lChkprsntd = (HashMap) getChkPrsntd(pReconInput,lConn);
			
		//fetch the cheques issued based on the presented cheques
			mLog.debug("Cheques Presented are: "+(String)lChkprsntd.get("CHECKNUMBERS"));
			// CHECKNUMBERS is only present when at least one non-duplicate presented cheque was
			// found; with none, nothing is fetched, compared or updated, and only the connection
			// is closed.
			if(null!=(String)lChkprsntd.get("CHECKNUMBERS")){
			HashMap lChkIssued = (HashMap) getChkIssued((String)lChkprsntd.get("CHECKNUMBERS"),lConn,pWorkitemObj);
			
		//Comparison of Presented and Issued
			if(lChkprsntd.containsKey("CHECKNUMBERS")) lChkprsntd.remove("CHECKNUMBERS");
			// CHECKNUMBERS is removed first because getChkComparison iterates every entry of the
			// presented map and casts each value to a cheque details object; the comma-separated
			// string would not survive that cast.
			HashMap lChkCompared = (HashMap) getChkComparison(lChkprsntd,lChkIssued,lConn);
			
		//Update the Recon status of the compared Cheques.
			updateReconsillation(lChkCompared,lConn,pWorkitemObj);	
			}
		}catch (Exception e) {
			mLog.fatal("Exception in reConsile : ", e);
			// Wrapping keeps the original exception as the cause; the finally block still closes
			// the connection before it reaches the caller.
			throw new Exception(e);
		}finally {
			try {
			// Closing failures are also wrapped and rethrown, and they replace any exception
			// already propagating from the try block.
			PT_DatabaseUtil.mCloseResources(lConn);
			}catch (Exception e) {
				mLog.fatal("Exception in closing connection : ", e);
				throw new Exception(e);
			}
		}
	}
	/**
	 * @chequeValidations - Method validates cheques on Void and Stale flags and moves such cheques to No Pay.
	 * @param - lChequeNumber - passes a single chequeNumber at a time
	 * @param - lWorkItemId - WorkItemId of the file the chequeNumber belongs to
	 */
	private boolean chequeValidations(Long lChequeNumber,BigDecimal lWorkItemId)  {
		// Looks up the validation rows for one cheque number on its own connection and, for each
		// row flagged stale or void, routes the cheque to the No Pay queue. It returns true if any
		// of those routings reported POSPAY_SUCCESS, and false when no row is flagged or an error
		// occurs.
		mLog.debug("Inside chequeValidations :::"+ lChequeNumber); 
		Connection lConn = null;
		StringBuffer lPospayValidations = null;
		PreparedStatement lPospayVal = null;
		ResultSet lResultSet = null;
		String lStaleFlag = null;
		String lVoidFlag = null;
		String lReconStatus = null;
		PT_POSPAY_UserDecision lRouteObj = null;
		String lStatus = null;
		int lPrsntdWkItem = 0;
		boolean statusFlag = false;
		String lChqNum = null;
		try {
			// Opens a separate connection from the reconciliation one, and closes it in this
			// method's finally block.
			lConn = PT_DatabaseUtil.mGetConnection();
			lPospayValidations = new StringBuffer();
			lPrsntdWkItem  = Integer.parseInt(PT_Constants.POSPAY_CHK_PRSNTD_PRDID);
			lRouteObj = new PT_POSPAY_UserDecision();
			lPospayValidations.append(PT_Query.POSPAY_VALIDATIONS);
			mLog.debug("Query -->"+lPospayValidations.toString());
			lPospayVal = lConn.prepareStatement(lPospayValidations.toString());
			lPospayVal.setLong(1, lChequeNumber);
			lResultSet = lPospayVal.executeQuery();
			if (lResultSet!= null){
				while (lResultSet.next()){
					lStaleFlag = lResultSet.getString("IS_STALE");
					lVoidFlag = lResultSet.getString("IS_VOID");
					lReconStatus = lResultSet.getString("RECON_STATUS");
					// A null IS_STALE value throws here; the exception is caught below and the
					// flag gathered so far is returned.
					if (lStaleFlag.equals("Y") || lVoidFlag.equals("Y")){
						lChqNum = lChequeNumber.toString();
						mLog.debug("Cheque is marked as Void/Stale. Moving to No Pay!");
						// Routing happens per matching row, so several matching rows for the same
						// cheque route it more than once.
						lStatus = lRouteObj.routePresented(lChqNum, lConn, PT_Constants.POSPAY_NOPAY); //moving the check to No Pay Queue.
						if (lStatus.equalsIgnoreCase(PT_Constants.POSPAY_SUCCESS)){
							statusFlag = true;
							mLog.debug("Cheque moved to No Pay!!");
						}
					}
				}
			}
		}catch (Exception ex) {
			mLog.fatal("Exception in Cheque Validation ",ex);
		}finally{
			try {
				PT_DatabaseUtil.mCloseResources(lPospayVal, lResultSet, lConn);
				} catch (Exception e) {
					mLog.fatal("Error in closing the resources",e);
				}
			}
		return statusFlag;
	}
	/**
	 * @getChkPrsntd -  Method used to get all the Cheques presented in POSPAY_CHK_PRSNTD.
	 * @param - pReconInput - Map containing the Workitem Id or File reference number of the presented file
	 * @param - pConn Database Connection
	 */
	private Map<String, Object> getChkPrsntd(HashMap pReconInput,Connection pConn)throws Exception 
	{	
		// Builds a map of presented cheques keyed by cheque number string, skipping any that
		// checkDuplicacy marks as duplicate. When at least one is kept, the map also gets a
		// CHECKNUMBERS entry holding the kept numbers joined by commas. It also records each kept
		// cheque's workitem id in workitemsmap for later use.
		mLog.debug("======Inside getChkPrsntd() Method======");
		StringBuffer lStrQuery = null;
		PreparedStatement lPrsntdChkStmt = null;
		ResultSet lPrsntdChkRs = null;
		Map<String, Object> lChkprsntd = new HashMap<String, Object>();
		StringBuffer lStrBuffChks = null;
		PT_POSPAY_ChequeDetailsVO lPt_PospayBean = null;
		BigDecimal lWID = null;
		String lCheckNumbers = null;
		String lFinalpChqs = null;
		Long tmp = null;
		String chkno = null;
		try {
			lStrQuery = new StringBuffer();
			//DB Query
			lStrBuffChks = new StringBuffer();
			lStrQuery.append(PT_Query.POSPAY_PRSNTEDCHEQUE);
			// WORKITEMID takes priority over FILEREFNO; the same order is repeated below when
			// binding, so the clause and its parameter always agree.
			if (pReconInput.get("WORKITEMID") != null) {
				lStrQuery.append("PARENT_WORKITEMID = ?");
			}
			else if (pReconInput.get("FILEREFNO") != null) {
				lStrQuery.append(" FILEREFERENCE = ?");
			} else {
				// With neither input, the clause has no placeholder and nothing is bound,
				// selecting presented rows that have no parent workitem.
				lStrQuery.append(" PARENT_WORKITEMID IS NULL ");
			}
			lPrsntdChkStmt = pConn.prepareStatement(lStrQuery.toString());
			if (pReconInput.get("WORKITEMID") != null) {
				lWID=(BigDecimal)pReconInput.get("WORKITEMID");
				// WORKITEMID must be a BigDecimal in the input map; it is bound as its trimmed
				// string form.
				lPrsntdChkStmt.setString(1, lWID.toString().trim());
				mLog.debug("after setting.... "+lWID.toString().trim());
			} else if (pReconInput.get("FILEREFNO") != null) {
				lPrsntdChkStmt.setString(1, (String)pReconInput.get("FILEREFNO"));
			}
			mLog.debug("Query : " + lStrQuery.toString());
			boolean duplicateFlag = false;
			lPrsntdChkRs = lPrsntdChkStmt.executeQuery();
			if (lPrsntdChkRs != null) {
				while (lPrsntdChkRs.next()) {
					tmp=lPrsntdChkRs.getLong("CHECK_NO");
					chkno = tmp.toString();
					// checkDuplicacy receives the field lConn rather than pConn; in the reConsile
					// flow both refer to the same connection.
					duplicateFlag = userDecObj.checkDuplicacy(chkno, lConn, "PRESENTED");
					if (!duplicateFlag) {
					lPt_PospayBean = new PT_POSPAY_ChequeDetailsVO();						
					lPt_PospayBean.setChkNumber(lPrsntdChkRs.getLong("CHECK_NO"));
					lPt_PospayBean.setWorkitemid(lPrsntdChkRs.getBigDecimal("WORKITEMID"));
					lPt_PospayBean.setAccountNumber(lPrsntdChkRs.getLong("ACC_NUMBER"));
					lPt_PospayBean.setAmount(lPrsntdChkRs.getDouble("AMOUNT"));
					lPt_PospayBean.setCurrency(lPrsntdChkRs.getString("CURRENCY"));
					lPt_PospayBean.setTransCode(lPrsntdChkRs.getInt("TRANS_CODE"));
					lPt_PospayBean.setChkPayeeName1(lPrsntdChkRs.getString("CHK_PAYEE_NAME1"));
					lPt_PospayBean.setChkPayeeName2(lPrsntdChkRs.getString("CHK_PAYEE_NAME2"));
					// A cheque number that appears in two rows keeps only the later row's details,
					// but is appended to the number list twice.
					lChkprsntd.put(Long.toString(lPt_PospayBean.getChkNumber()), lPt_PospayBean);
					mLog.debug("lChkprsntd  ||| "+lChkprsntd);
					lStrBuffChks.append(lPt_PospayBean.getChkNumber());
					lStrBuffChks.append(",");
						mLog.debug("==========Cheque No: "+lPrsntdChkRs.getLong("CHECK_NO")+" WORKITEM No. "+lPrsntdChkRs.getBigDecimal("WORKITEMID") + "==========");
						// Keyed by the numeric cheque number, not the string key used in
						// lChkprsntd, so readers must look it up with the numeric value.
						workitemsmap.put(lPrsntdChkRs.getLong("CHECK_NO"), lPrsntdChkRs.getBigDecimal("WORKITEMID"));
						
					}
				}
				if (mLog.isDebugEnabled()) {
					mLog.debug("Cheques presented in getChkPrsntd" + lChkprsntd);
				}
			}
			lCheckNumbers =  lStrBuffChks.toString();
			if (null != lCheckNumbers && !"".equalsIgnoreCase(lCheckNumbers)) {
				// Drops the trailing comma: rows for cheques 101 and 205 build "101,205," and
				// store "101,205" under CHECKNUMBERS.
				lFinalpChqs = lCheckNumbers.substring(0, lCheckNumbers.length()-1);
				lChkprsntd.put("CHECKNUMBERS", lFinalpChqs);
				mLog.debug("lChkprsntd : " + lChkprsntd);
			}
		} catch (Exception e) {
			mLog.fatal("=====Exception in getChkPrsntd()=====", e);
			// Unlike getErrorCodes, failures here propagate so reConsile stops before comparing
			// anything.
			throw e;
			
		} finally {
			// Only statement and result set are closed; the shared connection stays open for the
			// next steps.
			PT_DatabaseUtil.mCloseResources(lPrsntdChkRs);
			PT_DatabaseUtil.mCloseResources(lPrsntdChkStmt);
		}
		return lChkprsntd;
	}
	/**
	 * @getChkIssued -  Method used to get the Checks Issued based on the Presented Cheques,
	 * This method will execute for all the Cheques presented in the selected BATCH 
	 * @param - pCheckNumbers - Comma separated numbers of the presented Cheques: Equivalent to Check_No in POSPAY_CHK_PRSNTD
	 * @param - pConn Database Connection
	 * @param - pWorkitemObj
	 */
	private Map<String, Object> getChkIssued(String pCheckNumbers,Connection pConn, WorkitemObject pWorkitemObj) throws Exception 
	{
		// Fetches the issued cheques whose numbers appear in the comma-separated list and returns
		// them keyed by cheque number string. Issued cheques that checkDuplicacy marks as
		// duplicate are skipped and only logged. A presented number with no issued row simply has
		// no entry, which getChkComparison treats as not issued.
		boolean duplicateFlag = false;
		mLog.debug("=====Inside get getChkIssued()"+ pCheckNumbers+"=====");
		Map<String, Object> lChkIssued = new HashMap<String, Object>();
		StringBuffer lStrQuery = null;
		PreparedStatement lIssuedChkStmt = null;
		ResultSet lIssuedChkRs = null;
		PT_POSPAY_ChequeDetailsVO lPt_PospayBean = null;	
		try {
			lStrQuery = new StringBuffer();
			//DB Query
			lStrQuery.append(PT_Query.POSPAY_CHEQUE_ISSUED);
			// The list is written into the SQL text followed by a closing parenthesis rather than
			// bound as parameters; it comes from getChkPrsntd as numbers read with getLong and
			// joined by commas.
			lStrQuery.append(pCheckNumbers);
			lStrQuery.append(" )");
			mLog.debug("QUERY ------> "+lStrQuery);
			lIssuedChkStmt = pConn.prepareStatement(lStrQuery.toString());
			
			lIssuedChkRs = lIssuedChkStmt.executeQuery();
				while (lIssuedChkRs.next()) {
					lPt_PospayBean = new PT_POSPAY_ChequeDetailsVO();
					Long tmp = lIssuedChkRs.getLong("CHECK_NO");  
					String chkNo = tmp.toString();
					// A duplicate issued cheque is left out of the map, so the comparison sees its
					// presented counterpart as not issued.
					duplicateFlag = userDecObj.checkDuplicacy(chkNo, pConn, "ISSUED");
					if(!duplicateFlag){
					lPt_PospayBean.setCustomerID(lIssuedChkRs.getString("CUSTOMERID"));
					lPt_PospayBean.setWorkitemid(lIssuedChkRs.getBigDecimal("WORKITEMID"));
					lPt_PospayBean.setChkNumber(lIssuedChkRs.getLong("CHECK_NO"));
					lPt_PospayBean.setAccountNumber(lIssuedChkRs.getLong("ACC_NUMBER"));
					lPt_PospayBean.setAmount(lIssuedChkRs.getDouble("AMOUNT"));
					lPt_PospayBean.setCurrency(lIssuedChkRs.getString("CURRENCY"));
					lPt_PospayBean.setTransCode(lIssuedChkRs.getInt("TRANS_CODE"));
					lPt_PospayBean.setChkPayeeName1(lIssuedChkRs.getString("CHK__PAYEE_NAME1"));
					lPt_PospayBean.setChkPayeeName2(lIssuedChkRs.getString("CHK__PAYEE_NAME2"));
					// Stored as the date's string form, or null when the column is null.
					lPt_PospayBean.setIssueDate(lIssuedChkRs.getDate("CHK_ISSUE_DATE") == null ? null : lIssuedChkRs.getDate("CHK_ISSUE_DATE").toString());
					
					lChkIssued.put(Long.toString(lPt_PospayBean.getChkNumber()), lPt_PospayBean);
					}
					//Log the duplicate Issued Cheques
					else if (duplicateFlag) {
						mLog.debug(" Duplicate Issued Cheque Found ===="+chkNo);
					}
					//Log if no issued cheques were collected so far
					if (lChkIssued.isEmpty() && !duplicateFlag) {
						mLog.debug("ISSUED CHEQUES ARE NOT PRESENT");
					}else if(lChkIssued.isEmpty() && duplicateFlag){
						mLog.debug("ALL ISSUED CHEQUES ARE DUPLICATE");
					}
				if (mLog.isDebugEnabled()) {
					mLog.debug("Cheques issued in getChkIssued" + lChkIssued);
					}
				}
		} catch (Exception e) {
			mLog.fatal("Exception in getIssued()------->",e);
			// Rethrown so reConsile aborts before routing anything.
			throw e;
			
		} finally {
			PT_DatabaseUtil.mCloseResources(lIssuedChkRs);
			PT_DatabaseUtil.mCloseResources(lIssuedChkStmt);		
		}
		
		return lChkIssued;
	}
	/**
	 * @getChkComparison -  Method used to Compare all the Cheques presented with all the Issued Cheques to compute Reconciliation Status
	 * @param - pChkprsntd Map Containing all the Cheques Presented
	 * @param - pChkIssued Map Containing all the Cheques Issued
	 */
	private Map<String, Object> getChkComparison(Map pChkprsntd, Map pChkIssued, Connection lConn) throws Exception
  	{
		// For each presented cheque, finds the issued cheque with the same number and decides an
		// exception code. With no issued match the code is CHK_NOT_ISSUED and only the presented
		// workitem is routed. Otherwise compareBeans sets the code and both the issued and
		// presented workitems are routed, each followed by an exception-reason update when routing
		// succeeds. Returns the presented beans, each carrying its code, for updateReconsillation.
		WorkitemObject lObjWorkitem= new WorkitemObject();
		String RouteStatus = null;
		// Application and entity ids are fixed at 1 for every workitem built here.
		int AppId = 1;
		int TaskId = 0;
		int EntityId = 1;
		int ProcessID = 0;
		int QueueID = 0;
		PT_POSPAY_SLACheck SLAObject = new PT_POSPAY_SLACheck();
	 	mLog.debug("Inside getChkComparison....");
		Map<String, Object> lChkCompared = new HashMap<String, Object>();
		Iterator<Map.Entry<String, String>> lIterator = pChkprsntd.entrySet().iterator();
		String lCheckNo = null;
		PT_POSPAY_ChequeDetailsVO lPrsntdChkBean = null;
		PT_POSPAY_ChequeDetailsVO lIssuedChkBean = null;
		String lErrCode = null;
		Map.Entry<String, String> lEntry = null;
		BigDecimal pWId = null;
		int pProductID=0;
		int pProcessID = 0;
		int pTaskId = 0;
		int pQueueID = 0;
		String lTmpErrCode = null;
		while(lIterator.hasNext()) {
			lEntry = lIterator.next();
			lCheckNo = lEntry.getKey();
			lIssuedChkBean = (PT_POSPAY_ChequeDetailsVO) pChkIssued.get(lCheckNo);
			lPrsntdChkBean = (PT_POSPAY_ChequeDetailsVO) pChkprsntd.get(lCheckNo);
			// Keys come from the presented map, so the presented bean is present unless a key maps
			// to null.
			if (lIssuedChkBean==null && (lPrsntdChkBean!=null )){
				mLog.debug("lIssuedChkBean == null");
				//route the cheques which are not found in Issued table to A.R. with exception code cheque not issued
				//Routing to A.R for no match to exceptional routing.
				lErrCode = PT_Constants.CHK_NOT_ISSUED;
				lPrsntdChkBean.setExceptionCode(lErrCode);
				lChkCompared.put(lCheckNo, lPrsntdChkBean);
				pWId = lPrsntdChkBean.getWorkitemid();
				// The not-issued route uses task id 2001 with the presented process, queue and
				// product ids, and sends CHK_NOT_ISSUED as the RECON_STATUS value.
				pTaskId = 2001;
				pProcessID = Integer.parseInt(PT_Constants.POSPAY_CHK_PRSNTD_PROCESSID);
				pQueueID = Integer.parseInt(PT_Constants.PRSNTD_QUEUEID);
				int lProductId = Integer.parseInt(PT_Constants.POSPAY_CHK_PRSNTD_PRDID);
				lObjWorkitem = mCreateWorkItemObj(pWId,AppId,pProcessID,pTaskId,pQueueID,EntityId,lProductId);
				RouteStatus = callUpdateAndRoute(lObjWorkitem,Integer.parseInt(PT_Constants.POSPAY_CHK_PRSNTD_PRDID),PT_Constants.CHK_NOT_ISSUED,lConn);
				// callUpdateAndRoute returns null on any failure, so a failed call lands in the
				// not-successful branch.
				if("SUCCESS".equals(RouteStatus)){
					mLog.debug("Route Successful for Presented where issued cheques are not present");
				}
				else{
					mLog.debug("Route Not Successful for Presented where issued cheques are not present");
				}
			}	
			else{
				lErrCode = compareBeans(lPrsntdChkBean,lIssuedChkBean);
				mLog.debug("Error code after comparing beans  == "+lErrCode);
				// The bean keeps the detailed code from compareBeans, such as AMOUNT; the later
				// collapse to NOT_MATCHED changes only the local variable, so updateReconsillation
				// still sees the detailed code.
				lPrsntdChkBean.setExceptionCode(lErrCode);
				lChkCompared.put(lCheckNo, lPrsntdChkBean);
				
				if (lPrsntdChkBean!=null && lIssuedChkBean!=null){
					// Keeps the detailed code for the exception-reason updates after lErrCode is
					// narrowed for routing.
					lTmpErrCode = lErrCode;
					mLog.debug("Routing for both issued and presented");
					mLog.debug("lErrorCode" +lErrCode);
					mLog.debug("Workitem ID for mismatched Cheques :: "+lIssuedChkBean.getWorkitemid());				
				// Routing only gets POSPAY_SUCCESS or NOT_MATCHED: an AMOUNT mismatch routes as
				// NOT_MATCHED, refreshes the SLA queue date for the issued workitem, and later
				// stores the AMOUNT description as its exception reason.
				if(lErrCode.equalsIgnoreCase(PT_Constants.POSPAY_SUCCESS))
				{ lErrCode=PT_Constants.POSPAY_SUCCESS; }
				else{ lErrCode=PT_Constants.NOT_MATCHED; 
				//Updating SLA Details
				SLAObject.getQueueDate(lIssuedChkBean.getWorkitemid(),lIssuedChkBean.getCustomerID(),lConn);
				mLog.debug("Updated SLA details");
				
				
				//Route the not matched Issued cheques to Exceptional Routing A.R
				mLog.debug("Routing the ISSUED MISMATCHED WORKITEM from A.R. to Issued Exception "+lIssuedChkBean.getWorkitemid());
				}
				// The issued workitem is routed first, using the issued process, task, queue and
				// product ids from constants.
				pWId = lIssuedChkBean.getWorkitemid();
				TaskId = Integer.parseInt(PT_Constants.ISSUED_TASKID);
				ProcessID = Integer.parseInt(PT_Constants.POSPAY_CHK_ISSUED_PROCESSID);
				QueueID = Integer.parseInt(PT_Constants.ISSUED_QUEUEID);
				int pIssueProductID = Integer.parseInt(PT_Constants.POSPAY_CHK_ISSUED_PRDID);
				lObjWorkitem = mCreateWorkItemObj(pWId,AppId,ProcessID,TaskId,QueueID,EntityId,pIssueProductID);
				// The RECON_STATUS field definition is looked up under product id 3597 here, while
				// the workitem object carries POSPAY_CHK_ISSUED_PRDID as its item type.
				RouteStatus = callUpdateAndRoute(lObjWorkitem, 3597,lErrCode,lConn);
				if(PT_Constants.POSPAY_SUCCESS.equals(RouteStatus)){
					mLog.debug("Route Successful for Issued -- updating exception reason");
					// The five-argument overload is used for issued cheques because it also
					// refreshes the SLA queue date for the customer when a row is updated.
					updateExceptionDetails(lIssuedChkBean.getWorkitemid(), lTmpErrCode,lIssuedChkBean.getChkNumber(),lIssuedChkBean.getCustomerID(),lConn);
				}
				mLog.debug("Routing the PRESENTED MISMATCHED WORKITEM from A.R. to Presented Exception "+lPrsntdChkBean.getWorkitemid());
				// The presented workitem is routed second with the same routing status, using the
				// presented ids.
				pWId = lPrsntdChkBean.getWorkitemid();
				pTaskId = Integer.parseInt(PT_Constants.PRSNTD_TASKID);
				pProcessID = Integer.parseInt(PT_Constants.POSPAY_CHK_PRSNTD_PROCESSID);
				pQueueID = Integer.parseInt(PT_Constants.PRSNTD_QUEUEID);
				pProductID = Integer.parseInt(PT_Constants.POSPAY_CHK_PRSNTD_PRDID);
				lObjWorkitem = mCreateWorkItemObj(pWId,AppId,pProcessID,pTaskId,pQueueID,EntityId,pProductID);
				RouteStatus = callUpdateAndRoute(lObjWorkitem,pProductID, lErrCode,lConn);
				if(PT_Constants.POSPAY_SUCCESS.equals(RouteStatus)){
					mLog.debug("Route Successful for Presented --");
					// The presented overload updates POSPAY_CHK_PRSNTD directly and does not touch
					// SLA data.
					updateExceptionDetails(lPrsntdChkBean.getWorkitemid(),lTmpErrCode,lPrsntdChkBean.getChkNumber(),lConn);
				}
				}
			}
		}
		mLog.debug("Compared Map.... "+lChkCompared);
		// Contains one entry per presented cheque, whether it matched, mismatched or was not
		// issued.
		return lChkCompared;
	}
	
	//Utility method to Create a Workitem Object which can be passed for UpdateAndRouteTransaction method.
	private WorkitemObject mCreateWorkItemObj(BigDecimal WorkItemId,Integer AppId,Integer ProcessId,
		Integer TaskId,Integer QueueId,Integer EntityId,Integer lProducId){
		// Builds the workitem passed to updateAndRouteTransaction. The source task and queue are
		// set equal to the target task and queue, and the item type is the given product id. The
		// user date is the current time.
		mLog.debug("Setting the Workitem onject for update and route");
		WorkitemObject wobject=new WorkitemObject();
		wobject.setWId(WorkItemId);
		wobject.setApplId(AppId);
		wobject.setApplName(PT_Constants.POSPAY_APPNAME);
		wobject.setProcessId(ProcessId);
		wobject.setTaskId(TaskId);
		wobject.setQueueId(QueueId);
		wobject.setEntityId(EntityId.toString());
		wobject.setItemTypeId(lProducId);
		wobject.setSourceTaskId(TaskId);
		wobject.setSourceQueueId(QueueId);
		wobject.setUserDate(new Timestamp(Calendar.getInstance().getTime().getTime()));
		mLog.debug("wobject "+wobject);
		return wobject;
	}

	private void updateExceptionDetails(BigDecimal wrkItemId,String pErrorCode,
			long pChequeNo,Connection lConnection) {
		// Sets EXCEPTION_REASON on presented rows for one workitem, using the description of the
		// given error code. When the code has no case-insensitive match among the loaded codes,
		// nothing is updated.
		mLog.debug("Inside updateExceptionDetails() for presented file");
		PreparedStatement lPrepStmt = null;
		StringBuilder lUpdatePrsntdExcpQuery = null;
		boolean lKeyFound = false;
		String lExceptionDesc = null;
		String lKeys = null;
		try {
			mLog.debug("Error Code : "+pErrorCode);
			// Case-insensitive scan: a code "amount" still finds a key "AMOUNT". If two keys
			// differ only in case, whichever the HashMap yields last is used.
			for(Map.Entry<String, String> lkeySet : lExceptionCodes.entrySet())
			{
				String tmp = null;
				tmp = lkeySet.getKey();
				if(pErrorCode.equalsIgnoreCase(tmp))
				{
					lKeys = tmp;
					lKeyFound = true;
				}
			}
			if(lKeyFound)
			{
				mLog.debug("Error Code: "+lKeys);
				lExceptionDesc = lExceptionCodes.get(lKeys);
				mLog.debug("Exception Description is :::"+lExceptionDesc);
				lUpdatePrsntdExcpQuery = new StringBuilder();
				// Filtered by WORKITEMID only, so every presented row under that workitem receives
				// the same reason.
				lUpdatePrsntdExcpQuery.append("UPDATE POSPAY_CHK_PRSNTD SET EXCEPTION_REASON =? WHERE WORKITEMID =?");
				lPrepStmt = lConnection.prepareStatement(lUpdatePrsntdExcpQuery.toString());
				lPrepStmt.setString(1, lExceptionDesc);
				lPrepStmt.setBigDecimal(2, wrkItemId);
				int i = lPrepStmt.executeUpdate();
				mLog.debug("Query executed "+lUpdatePrsntdExcpQuery.toString()+" successfully! Updated "+i+" rows");
			}
		}
		catch (SQLException e) {
			// Errors, including a null error code, are logged and not rethrown, so reconciliation
			// continues with the next cheque.
			mLog.fatal("SQL Exception ",e);
		}
		catch(Exception e)
		{
			mLog.fatal("Exception ",e);
		}
		finally{
			try {
				PT_DatabaseUtil.mCloseResources(lPrepStmt);
			} catch (SQLException e) {
				mLog.fatal(" Exception in closing resources:::", e);
			}
		}

	}
	private void updateExceptionDetails(BigDecimal wrkItemId, String pErrorCode, long pChequeNo, String custID, Connection lConnection) {
		// Stores the exception description for an issued workitem using the POSPAY_EXP_REASON
		// statement, with the description as parameter 1 and the workitem id as parameter 2. When
		// at least one row changes, it also refreshes the SLA queue date for that workitem and
		// customer.
		mLog.debug("Inside updateExceptionDetails()");
		PreparedStatement lPrepStmt = null;
		StringBuilder lUpExcepQuery = null;
		String lExceptionDesc = null;
		boolean keyFound = false;
		PT_POSPAY_SLACheck slaCheckObj = null;
		String keys = null;
		try {
			//Updating the Queue Date for SLA Timer
			slaCheckObj = new PT_POSPAY_SLACheck();
			lUpExcepQuery = new StringBuilder();
			lUpExcepQuery.append(PT_Query.POSPAY_EXP_REASON);
			mLog.debug("Error Code : "+pErrorCode);
			// Same case-insensitive lookup as the presented overload; an unknown code skips both
			// the update and the SLA refresh.
			for(Map.Entry<String, String> lkeySet : lExceptionCodes.entrySet())
			{
				String tmp = null;
				tmp = lkeySet.getKey();
				if(pErrorCode.equalsIgnoreCase(tmp))
				{
					keys = tmp;
					keyFound = true;
				}
			}
			if(keyFound)
			{
				mLog.debug("Error Code: "+keys);
				lExceptionDesc = lExceptionCodes.get(keys);
				mLog.debug("Exception Description is :::"+lExceptionDesc);
				lPrepStmt = lConnection.prepareStatement(lUpExcepQuery.toString());
				lPrepStmt.setString(1, lExceptionDesc);
				lPrepStmt.setBigDecimal(2, wrkItemId);
				mLog.debug("Query-->"+lUpExcepQuery.toString());
				int i = lPrepStmt.executeUpdate();
				// The SLA refresh depends on the update touching a row, so a workitem id with no
				// matching row leaves SLA data unchanged.
				if(i>0)
				{
					mLog.debug("updated exception description");
					slaCheckObj.getQueueDate(wrkItemId,custID, lConnection);
				}
			}
		}
		catch (SQLException e) {
			mLog.fatal("Sql Exception  Inside updateExceptionReason ::: ",e);
		}
		catch(Exception e)
		{
			mLog.fatal(" Exception Inside updateExceptionReason :::",e);
		}
		finally{
			try {
				PT_DatabaseUtil.mCloseResources(lPrepStmt);
			} catch (SQLException e) {
				mLog.fatal(" Exception in closing resources:::", e);
			}
		}
	}
	/**
	 * @updateReconsillation - Method used to insert the Recon Data and update the Issued and Presented Cheques with the appropriate Reconciliation status.
	 * @param - pChkCompared - Map containing the compared Cheques with their exception codes
	 */
	private void updateReconsillation(Map pChkCompared, Connection pConn ,WorkitemObject pWorkitemObject) throws Exception
	{
		// Writes one recon row per compared cheque and sets the recon status on both the issued
		// and presented cheque tables, all through three batched statements. A failure is logged
		// and rethrown, and the statements are closed either way.
		PreparedStatement lInsertReonData = null;
		PreparedStatement lUpdateChkIssueReconStatus = null;
		PreparedStatement lUpdateChkPrsntdReconStatus = null;
		StringBuffer lInsertReconQuery = null;
		StringBuffer lUpdateReconStatusQuery = null;
		StringBuffer lUpdatePrsntdChqQuery = null;
		String RouteStatus = null;
		try	{
			mLog.debug("Inside updateReconsillation ");
			Iterator<Map.Entry<String, String>> lIterator = pChkCompared.entrySet().iterator();
			String lCheckNo = null;
			Map.Entry<String, String> lEntry = null;
			PT_POSPAY_ChequeDetailsVO lReconDataBean = null;
			lInsertReconQuery = new StringBuffer();
			lUpdatePrsntdChqQuery = new StringBuffer();
			lUpdateReconStatusQuery = new StringBuffer();
			lUpdatePrsntdChqQuery.append(PT_Query.POSPAYCHKPRSNTD_RECONSTATUS);
			lInsertReconQuery.append(PT_Query.POSPAY_RECONDATA);
			lUpdateReconStatusQuery.append(PT_Query.POSPAYCHKISSUED_RECONSTATUS);
			// Each statement is prepared once and reused for every cheque; parameters are rebound
			// on each loop pass before addBatch.
			lInsertReonData =  pConn.prepareStatement(lInsertReconQuery.toString());
			lUpdateChkIssueReconStatus = pConn.prepareStatement(lUpdateReconStatusQuery.toString());
			if(mLog.isDebugEnabled()){mLog.debug("Recondata update Presented query : "+lUpdatePrsntdChqQuery.toString());}
			lUpdateChkPrsntdReconStatus = pConn.prepareStatement(lUpdatePrsntdChqQuery.toString());
			if(mLog.isDebugEnabled()){mLog.debug("Recondata insert query : "+lInsertReconQuery.toString());}			
			while(lIterator.hasNext()) {
				lEntry =  lIterator.next();
				lCheckNo = lEntry.getKey();
				lReconDataBean = (PT_POSPAY_ChequeDetailsVO)pChkCompared.get(lCheckNo);
				mLog.debug("Check No = "+lCheckNo+" lReconDataBean.getChkNumber() ="+ lReconDataBean.getChkNumber());
				mLog.debug("Exception code:"+lReconDataBean.getExceptionCode());
				lInsertReonData.setLong(1, lReconDataBean.getChkNumber()); //chkNo
				lInsertReonData.setLong(2, lReconDataBean.getAccountNumber());
				lInsertReonData.setDouble(3, lReconDataBean.getAmount());
				lInsertReonData.setString(4, lReconDataBean.getCurrency());
				lInsertReonData.setInt(5, lReconDataBean.getTransCode());
				lInsertReonData.setString(6, lReconDataBean.getChkPayeeName1());
				lInsertReonData.setString(7, lReconDataBean.getChkPayeeName2());
				lInsertReonData.setString(8, lReconDataBean.getExceptionCode());
				// Maps the stored exception code to a status: POSPAY_SUCCESS becomes MATCHED,
				// CHK_NOT_ISSUED and POSPAY_NOT_PRSNTD stay as they are, and any other code, such
				// as AMOUNT, becomes NOT_MATCHED while parameter 8 still records AMOUNT.
				if (PT_Constants.POSPAY_SUCCESS.equalsIgnoreCase(lReconDataBean.getExceptionCode())) {
					lInsertReonData.setString(9, PT_Constants.MATCHED);
					lUpdateChkIssueReconStatus.setString(1, PT_Constants.MATCHED);
					lUpdateChkPrsntdReconStatus.setString(1, PT_Constants.MATCHED);
				}
				else if(PT_Constants.CHK_NOT_ISSUED.equalsIgnoreCase(lReconDataBean.getExceptionCode().trim())) {
					lInsertReonData.setString(9, PT_Constants.CHK_NOT_ISSUED);
					lUpdateChkIssueReconStatus.setString(1, PT_Constants.CHK_NOT_ISSUED);
					lUpdateChkPrsntdReconStatus.setString(1, PT_Constants.CHK_NOT_ISSUED);
				}
				else if(PT_Constants.POSPAY_NOT_PRSNTD.equalsIgnoreCase(lReconDataBean.getExceptionCode())){
					lInsertReonData.setString(9, PT_Constants.POSPAY_NOT_PRSNTD);
					lUpdateChkIssueReconStatus.setString(1, PT_Constants.POSPAY_NOT_PRSNTD);
					lUpdateChkPrsntdReconStatus.setString(1, PT_Constants.POSPAY_NOT_PRSNTD);
				}
				else {
					lInsertReonData.setString(9, PT_Constants.NOT_MATCHED);
					lUpdateChkIssueReconStatus.setString(1, PT_Constants.NOT_MATCHED);
					lUpdateChkPrsntdReconStatus.setString(1, PT_Constants.NOT_MATCHED);
				}
				// Both status updates use the cheque number as parameter 2, so every issued and
				// presented row with that number gets the same status.
				lUpdateChkIssueReconStatus.setLong(2, lReconDataBean.getChkNumber());
				lInsertReonData.addBatch();
				lUpdateChkIssueReconStatus.addBatch();
				lUpdateChkPrsntdReconStatus.setLong(2, lReconDataBean.getChkNumber());
				lUpdateChkPrsntdReconStatus.addBatch();
				workitemsmap.get(lReconDataBean.getChkNumber());
				// The caller's workitem object is overwritten for every cheque, so afterwards it
				// holds the workitem id of the cheque the HashMap iterated last.
				pWorkitemObject.setWId((BigDecimal)workitemsmap.get(lReconDataBean.getChkNumber()));
				mLog.debug("Work Item object"+pWorkitemObject);
				mLog.debug("ReconStatus ......."+lReconDataBean.getExceptionCode());
			}
			// Batches run only after the loop, in the order recon insert, issued update, presented
			// update; a failure in one stops the later ones.
			lInsertReonData.executeBatch();
			mLog.debug("Insert in Recon data is completed....");
			lUpdateChkIssueReconStatus.executeBatch();
			lUpdateChkPrsntdReconStatus.executeBatch();
			mLog.debug("Update of POSPAY_CHK_ISSUED and POSPAY_CHK_PRSNTD is complete....");
		}
		catch (Exception e) {
			mLog.fatal("Exception ",e);
			throw e;
		}
		finally{
			// The shared connection is left open here; reConsile closes it.
			if(lInsertReonData!=null) {
				PT_DatabaseUtil.mCloseResources(lInsertReonData);
			}
			if(lUpdateChkIssueReconStatus!=null) {
				PT_DatabaseUtil.mCloseResources(lUpdateChkIssueReconStatus);
			}
			if(lUpdateChkPrsntdReconStatus!=null) {
				PT_DatabaseUtil.mCloseResources(lUpdateChkPrsntdReconStatus);
			}
		}
	}
	
	/**
	 * @param - lProductId, value(Reconciliation Status), lCon
	 */
	private String callUpdateAndRoute(WorkitemObject pWorkitemObject ,Integer lProductId,String status,Connection lCon){

		// Sets RECON_STATUS on a workitem to the given status and sends it onward with the SEND
		// action, returning the status string that updateAndRouteTransaction reports. The field
		// definition comes from the given product id. Any failure returns null.
		String pMakerId = PT_Constants.POSPAY_MAKERID;//UserName for istrans
		String rstatus=null;
		int appID = 1;
		
			
		try {
			// These locals shadow the fields of the same names, so the fields are not changed
			// here.
			IwTransactionData pObjIwTransactionData = new IwTransactionData();
			HashMap lTransAttributes=new HashMap();
			Hashtable pTranParameters=new Hashtable();
			// Country and source code come from the workitem's transaction attributes; when no
			// attribute row exists the lookup gives null and the toString call throws, ending in a
			// null return.
			lTransAttributes = getTransactionAttributes(pWorkitemObject.getWId(), lCon);
			pWorkitemObject.setCountryCode(lTransAttributes.get("COUNTRY_ISO_CODE").toString());
			pWorkitemObject.setSourceCode(lTransAttributes.get("SOURCECODE").toString());
			pWorkitemObject.setEvent("SEND");
			// The base parameters come from the BPS API for this connection, then the application,
			// process, source code and asynchronous mode are added on top.
			pTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(lCon);
			pTranParameters.put("APPLICATION_ID", appID);
			pTranParameters.put("APPLICATION_NAME", PT_Constants.POSPAY_APPNAME);
			pTranParameters.put("PROCESS_ID", pWorkitemObject.getProcessId());
			pTranParameters.put("PROCESS_NAME",pWorkitemObject.getProcess());
			pTranParameters.put("SOURCE_CODE", pWorkitemObject.getSourceCode());
			pTranParameters.put("SYNC", false);

			pObjIwTransactionData.setAction("SEND");
			pObjIwTransactionData.setApplicationId(appID);
			pObjIwTransactionData.setProcessId(pWorkitemObject.getProcessId());
			mLog.debug("Process ID: " +pObjIwTransactionData.getProcessId()+ "Action: " + pObjIwTransactionData.getAction()+ 
					  "Application ID: " +pObjIwTransactionData.getApplicationId()
					  + "Process Label: " +pObjIwTransactionData.getProductLabel()+"Workitem Id passed in Route Method: "  +pWorkitemObject.getWId());
			String[] pFldName ={"RECON_STATUS"};
			IwIndexerAPI_DS apiobj = new IwIndexerAPI_DS();
			mLog.debug("apiobj: " +apiobj);
			Map lTrxData =  apiobj.getFldDetsByProdIdAndFldNames(lProductId, pFldName, pTranParameters);
			mLog.debug("lTrxData: " +lTrxData);
			List pIwFieldDataList = (ArrayList)lTrxData.get("FIELD_LIST");
			// Only the first field returned is used; the request names just RECON_STATUS, and its
			// value is replaced with the given status.
			IwFieldData lObjIwFieldData = (IwFieldData)pIwFieldDataList.get(0);
			lObjIwFieldData.m_FieldValue = status;
			ArrayList lTrxFldData = new ArrayList();
			lTrxFldData.add(lObjIwFieldData);
			pObjIwTransactionData.setTranFldData(lTrxFldData);
			pTranParameters.put("FIELDSNAMELIST",lTrxFldData);

			HashMap routeStatus = null;
			// The maker id is the configured POSPAY_MAKERID, not the field pMakerId.
			routeStatus = apiobj.updateAndRouteTransaction(pWorkitemObject, pObjIwTransactionData, pMakerId, pTranParameters);
			mLog.debug("Status of update and Route -- "+routeStatus);
			rstatus = (String) routeStatus.get(PT_Constants.POSPAY_ROUTE_STATUS);
			
		} catch (Exception e) {
			// Every exception ends here, so callers must treat a null result as a failed route.
			mLog.fatal("Exception in callUpdateAndRoute()",e);
		}
		return rstatus;
	}
	private String compareBeans(PT_POSPAY_ChequeDetailsVO pPrsntedChkBean, PT_POSPAY_ChequeDetailsVO pIssuedChkBean) throws Exception  {
		// Compares a presented and issued cheque field by field in a fixed order: account number,
		// amount, currency, transaction code, payee name 1, then payee name 2. The first mismatch
		// decides the returned code, and POSPAY_SUCCESS is returned when nothing differs. Null
		// currency or payee name 1 values throw to the caller.
		String lErrCode = null;
		boolean lReconStatus = false;
		boolean lValidationFlag = false;
		if (mLog.isDebugEnabled()) {
			mLog.debug("Inside compareBeans....");
		}
		mLog.debug("Validating Cheque Numbers....");
		// lValidationFlag is never changed from false, so this block always runs.
		if (!lValidationFlag){ 
			mLog.debug("Comparing beans....");
			if (pPrsntedChkBean.getAccountNumber() == pIssuedChkBean.getAccountNumber())
			{
				lReconStatus = true;
				if (mLog.isDebugEnabled()) {
					mLog.debug("Account Number matched for"+ pIssuedChkBean.getWorkitemid() + "Workitem");
				}
				// Amounts are compared with exact double equality and no tolerance: 100.0 against
				// 100.5 returns AMOUNT.
				if(lReconStatus && pPrsntedChkBean.getAmount() == pIssuedChkBean.getAmount()){
					lReconStatus = true;	
					if (mLog.isDebugEnabled()) {
						mLog.debug("Amount matched");
					}
					// Currency is compared after trimming but is case-sensitive, unlike the payee
					// names.
					if ((lReconStatus) && ((pPrsntedChkBean.getCurrency().trim()).equals(pIssuedChkBean.getCurrency().trim()))){
						lReconStatus = true;
						if (mLog.isDebugEnabled()) {
							mLog.debug("Currency matched");
						}
						if ((lReconStatus) &&  (pPrsntedChkBean.getTransCode() == pIssuedChkBean.getTransCode())){
							lReconStatus = true;
							if (mLog.isDebugEnabled()){
								mLog.debug("Trans Code matched");
							}
							// Payee name 1 is trimmed and compared ignoring case, so "ACME "
							// matches "acme".
							if(lReconStatus && pPrsntedChkBean.getChkPayeeName1().trim().equalsIgnoreCase(pIssuedChkBean.getChkPayeeName1().trim())) {
									lReconStatus = true;
									mLog.debug("Payee name 1 matched");
								// Payee name 2 is only compared when both sides have one; if
								// either is null, the cheque still counts as matched.
								if(lReconStatus && (pPrsntedChkBean.getChkPayeeName2()!= null) && (pIssuedChkBean.getChkPayeeName2() != null)){
									if (pPrsntedChkBean.getChkPayeeName2().trim().equalsIgnoreCase(pIssuedChkBean.getChkPayeeName2().trim())){
										lReconStatus = true;
									}
									else {
										lReconStatus = false;
										// A payee name 2 mismatch reports the same CHKPAYEENAME1
										// code as a payee name 1 mismatch.
										lErrCode = PT_Constants.CHKPAYEENAME1;
										if(mLog.isDebugEnabled()){
											mLog.debug("Payee Name 2 is a mismatch "+lErrCode);
										}
									}
								}
							}
							else {
								lReconStatus = false;
								lErrCode = PT_Constants.CHKPAYEENAME1;
								if(mLog.isDebugEnabled()){
									mLog.debug("Payee Name is a mismatch"+lErrCode);
								}
							}
						}
						else {
							lReconStatus = false;
							lErrCode = PT_Constants.TRANSCODE;
							if(mLog.isDebugEnabled()){
								mLog.debug("Trans Code is a mismatch "+lErrCode);
							}
						}
					}
					else{
						lReconStatus = false;
						lErrCode = PT_Constants.CURRENCY;
						if (mLog.isDebugEnabled()) {
							mLog.debug("Currency not matched");
						}
					}
				}
				else{
					lReconStatus = false;
					lErrCode = PT_Constants.AMOUNT;
					if (mLog.isDebugEnabled()) {
						mLog.debug("Amount is a  mismatch"+lErrCode);
					}
				}
			}
			else {
				lReconStatus = false;
				lErrCode = PT_Constants.ACCNUM;
				if (mLog.isDebugEnabled()) {
					mLog.debug("Account Number is a mismatch for " +pIssuedChkBean.getWorkitemid()+ ""+lErrCode);
				}
			}
			// lReconStatus is true only when every compared field matched, replacing a null code
			// with POSPAY_SUCCESS.
			if (lReconStatus) {
				lErrCode = PT_Constants.POSPAY_SUCCESS;
			}
			if (mLog.isDebugEnabled()) {
				mLog.debug("Leaving compareBeans");
			}
		}
		return lErrCode;
	}
	
	private HashMap getTransactionAttributes(BigDecimal pWId, Connection pCon){
		// Reads the routing attributes of one workitem into a map keyed by column name, with each
		// value stored as a string.
		mLog.debug("Inside getTransactionAttributes :: Workitem Id"+pWId);
		HashMap lTransAttributes = new HashMap();
		StringBuilder lQuery = null;
		PreparedStatement lPstm=null;
		ResultSet lrst = null;
		try {
			lQuery = new StringBuilder();
			lQuery.append(PT_Query.POSPAY_TRANSACTION_ATTRIBUTES);
			lPstm = pCon.prepareStatement(lQuery.toString());
			lPstm.setBigDecimal(1, pWId);
			lrst = lPstm.executeQuery();
			// With several rows the last row's values win; with none the map stays empty, and
			// callUpdateAndRoute then fails on the missing country code.
			while (lrst.next()) {
				lTransAttributes.put("ITEMTYPEID", lrst.getString("ITEMTYPEID"));
				lTransAttributes.put("TASKID", lrst.getString("TASKID"));
				lTransAttributes.put("QUEUEID", lrst.getString("QUEUEID"));
				lTransAttributes.put("PROCESSID", lrst.getString("PROCESSID"));
				lTransAttributes.put("SOURCECODE", lrst.getString("SOURCECODE"));
				lTransAttributes.put("ENTITYID", lrst.getString("ENTITYID"));
				lTransAttributes.put("COUNTRY_ISO_CODE", lrst.getString("COUNTRY_ISO_CODE"));
				lTransAttributes.put("PROCESSLABEL", lrst.getString("PROCESSLABEL"));
			}
		} catch (SQLException e) {
			// SQL errors are logged and the partial or empty map is still returned.
			mLog.error("Exception getTransactionAttributes: ",e);
		}
		finally{
			try {
				PT_DatabaseUtil.mCloseResources(lrst);
				PT_DatabaseUtil.mCloseResources(lPstm);
			} catch (Exception e) {
			}
		}
		// Never null; callers get at least an empty map.
		return lTransAttributes;
	}
	
}

/*
 * A scheduled job that, using one database connection for the whole run, first writes status
 * updates onto the child and batch transactions returned by PT_TrxUtil_DS, then picks either the
 * end-of-day or the regular response query, and for each pending response row generates an ACK,
 * NACK or PSR file and routes the work item. getAlertMssgSequence drives the run.
 * processNotificationResponse generates the file, records the outcome through
 * updateNotificationMessage or insertMultiNotification, and then calls checkSLABreach, which flags
 * responses older than a configured number of minutes. updateNotificationMessage opens and closes
 * its own connection. The other helpers borrow the caller's connection and close only their
 * statements and result sets.
 */
package com.ixleto.payments.scheduler;

import com.ixleto.ipsh.exception.IPSHException;
import com.ixleto.ipsh.scheduler.PHJob;
import com.ixleto.ipsh.util.Utility;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_SolutionParam;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.exception.PT_ExceptionDTO;
import com.ixleto.payments.exception.PT_ExecCacheMgr;
import com.ixleto.payments.fileProcessing.PT_FileEnrichment;
import com.ixleto.payments.fileProcessing.PT_FilePSRGeneration;
import com.ixleto.payments.fileProcessing.Pt_FileStatusGeneration;
import com.ixleto.payments.service.PT_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Job entry class whose execute method the PHJob scheduler framework invokes.
 */
public class PT_CustNotification_Scheduler extends PHJob {
	
	/**
	 * Static logger shared by all instances and by the static helpers below.
	 */
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_CustNotification_Scheduler.class.getName());

	/**
	 * Wraps any exception that escapes the run in an IPSHException, so the scheduler sees a
	 * failure. getAlertMssgSequence itself catches the exceptions thrown in its main body.
	 */
	public void execute() throws IPSHException {
		try {
			getAlertMssgSequence();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IPSHException(e);
		}

	}
	
	/*Method to get ALert message sequence  */	
	public void getAlertMssgSequence() {
		Connection l_conn=null;
		PreparedStatement lPstmt=null;
		ResultSet lResultSet=null;
		String pstrResponseType=null;
		int pRespSeq=0;
		String pRespId=null;
		 
		/*Map to store Field values and values to be updated in field. */
		Map<String, Object> lFieldData=null;
		
		/*User action */
		String lAction=null;
		
		/*User ID */
		String lUserId=null;;

		/*Response data */
		List<IwFieldData> lIwFieldDataList=null;
		
		/*Transaction data */
		Hashtable<String, Object> lTranParameters=null;
		
		Map<String, Object> lResponse=null;
		
		/*Status of response */
		String lStatus=null;
		
		/*Fetch response query */
		String lFetchResponseQuery=null;
		
		/*WorkItem id */
		BigDecimal lWorkitemID=null;
		
		String lTaskid=null;
		String lQueueid=null;
		/** Map to store all child transactions and their Status.**/
		Map<BigDecimal, Map<String,String>> lChildTrxsWithStat = null;
		String lTestFlag=null;
		BigDecimal lChildTxn=null;
		String lBatchStat=null;
		Map<String, Object> lTrxDataToUpdate=null;
		Iterator<Map.Entry<BigDecimal, Map<String,String>>> entries = null;
		Iterator<Map.Entry<BigDecimal, Map<String,String>>> entriesBatch = null;
		/** Map to store all batch transactions and their Status.**/
		Map<BigDecimal,Map<String,String>> lBatchTrxsWithStat = null;
		Map<String,Map<BigDecimal,Map<String,String>>> lCompleteTrxMap = null;
		BigDecimal lBatchTxn = null;
		String lChildTrxStat=null;
		Map<String,String> lStatNdTestFlag =  null;
		Map<String,Object> lBatchDataToUpdate = null;
		PT_TrxUtil_DS lTrxUtil = new PT_TrxUtil_DS();
		Map<String,Object> lCutoffData = new HashMap<String,Object>();
		PT_DataValidator lDataValidatorObj = null;
		String lIsCutOffAppl = null;
		String lDateStr=null;
		Date lDateParsed=null;
		 Timestamp lBusinessDateTimeSt=null;		  
		
		try {		
			/* fetching all batch and child transactions*/
			lWorkitemID = new BigDecimal(0);
			// This single connection is used by every step of the run and is closed only in the
			// finally block at the end of this method.
			l_conn = PT_DatabaseUtil.mGetConnection();
			// The returned map is read under two keys, "TRX" and "BATCH". Each maps a transaction
			// id to a small map that holds "STATUS" and "TEST_FLAG".
			lCompleteTrxMap = lTrxUtil.mGetBatchChildTransactions(l_conn);
			if(lCompleteTrxMap!=null)
			{
				lChildTrxsWithStat = lCompleteTrxMap.get("TRX") ;
			}
			if(lChildTrxsWithStat!=null){
				entries = lChildTrxsWithStat.entrySet().iterator();
			}
			lDataValidatorObj = new PT_DataValidator();
			// The clock time is captured once, as HH:mm, before any updates run. The cutoff check
			// further down therefore uses the start time of this run, not the time it reaches that
			// check.
			lDateStr= (new SimpleDateFormat("HH:mm")).format(new Date()); 

			// A null iterator means the "TRX" entry was absent, so the loop is skipped.
			while(entries!=null && entries.hasNext()) {
				Map.Entry<BigDecimal, Map<String,String>> entry = entries.next();
				lChildTxn = entry.getKey();
				lStatNdTestFlag = entry.getValue();
				lTestFlag = Utility.checkNull(lStatNdTestFlag.get("TEST_FLAG"));
				lBatchStat = lStatNdTestFlag.get("STATUS");
				lTrxDataToUpdate = new HashMap<String,Object>();
				// Maps each status to a new transaction status: BTBVSU becomes TXN_AUTH_CODE, and
				// BATCH_STS_CODE becomes the test reject code when the flag is T or the live
				// reject code when it is P. For any other status or flag the map stays empty, but
				// the transaction is still passed to mUpdateAndRouteTransaction.
				if (lBatchStat != null && lBatchStat.equals(PT_Constants.BTBVSU)){
					lTrxDataToUpdate.put(PT_Constants.DFD_PE_COM_TRN_STATUS,PT_Constants.TXN_AUTH_CODE);
				} else if (lBatchStat != null && lBatchStat.equals(PT_Constants.BATCH_STS_CODE)){
					if ("T".equalsIgnoreCase(lTestFlag)){
						lTrxDataToUpdate.put(PT_Constants.DFD_PE_COM_TRN_STATUS,PT_Constants.TEST_TXN_RJCT_CODE);
					} else if ("P".equalsIgnoreCase(lTestFlag)){
						lTrxDataToUpdate.put(PT_Constants.DFD_PE_COM_TRN_STATUS,PT_Constants.TXN_REJECT_CODE);
					}
				}				
				PT_BPSAPIAccessor.mUpdateAndRouteTransaction(lChildTxn, lTrxDataToUpdate, l_conn);					
			}
			
			if(lCompleteTrxMap!=null)
			{
				// Batch entries are processed only after all child entries above, on the same
				// connection.
				lBatchTrxsWithStat = lCompleteTrxMap.get("BATCH");
			}
			if(lBatchTrxsWithStat!=null){
				entriesBatch = lBatchTrxsWithStat.entrySet().iterator();
			}
			while(entriesBatch!=null && entriesBatch.hasNext())
			{
                Map.Entry<BigDecimal, Map<String,String>> entry = entriesBatch.next();
                lBatchTxn = entry.getKey();
                lStatNdTestFlag = entry.getValue();
				lTestFlag = "";
				lTestFlag = Utility.checkNull(lStatNdTestFlag.get("TEST_FLAG"));
                lChildTrxStat =lStatNdTestFlag.get("STATUS");
                lBatchDataToUpdate = new HashMap<String,Object>();
                // Either reject code, test or live, marks the batch as rejected with reject and
                // notification-received flags. Any other status, including null, marks it
                // successful and requests accounting. For example, a TEST_TXN_RJCT_CODE status
                // leads to BTREJT, and a null status leads to BATCH_SUCCESS_CODE.
                if (lChildTrxStat != null && (lChildTrxStat.equals(PT_Constants.TXN_REJECT_CODE) || lChildTrxStat.equals(PT_Constants.TEST_TXN_RJCT_CODE))){
                    lBatchDataToUpdate.put(PT_Constants.BATCH_STS_CODE_FLD,PT_Constants.BTREJT);
                    lBatchDataToUpdate.put(PT_Constants.DFD_PE_COM_PARAM_TXNREJECT,"Y");
                    lBatchDataToUpdate.put(PT_Constants.DFD_PE_COM_REV_NOTI_RECVD,"Y");
                } else {
                    lBatchDataToUpdate.put(PT_Constants.BATCH_STS_CODE_FLD,PT_Constants.BATCH_SUCCESS_CODE);
                    lBatchDataToUpdate.put(PT_Constants.DFD_PE_COM_PARAM_ACCOUNTING,"Y");
                    lBatchDataToUpdate.put(PT_Constants.DFD_PE_COM_REV_NOTI_RECVD,"Y");
                }
                PT_BPSAPIAccessor.mUpdateAndRouteTransaction(lBatchTxn, lBatchDataToUpdate, l_conn);
			}
			
			/* Query to  fetch all response rows to be generated */
			String lEODFlag=getEODFlag(l_conn);			
			// Once the EOD flag is Y, the cutoff check is skipped and the cutoff query is used
			// directly.
			if("Y".equalsIgnoreCase(lEODFlag)) 
			{
				lFetchResponseQuery=PT_Query.FETCH_RESPONSE_CUTOFF;
			}
			else     
			{
				// The cutoff lookup is keyed by the run-start time and fixed entity, country and
				// product constants, not by values from any row.
				lCutoffData.put("FileTimeinHHMM", lDateStr);			
				lCutoffData.put(PT_Constants.TXN_ENTITY_ID, PT_Constants.TXN_ENTITY_ID_CUTOFF);
				lCutoffData.put(PT_Constants.TXN_COUNTRY_CODE,PT_Constants.TXN_COUNTRY_CODE_CUTOFF);  
				lCutoffData.put(PT_Constants.PRODUCT_ID, PT_Constants.PRODUCT_ID_CUTOFF); 
				lIsCutOffAppl=lDataValidatorObj.mValidateCutOffTime(lCutoffData,PT_Constants.COT_TYPE);
				// On a cutoff failure the EOD flag is set first. Later runs then take the branch
				// above without calling the validator again.
				if(lIsCutOffAppl!=null && PT_Constants.CUTOFFTIMEFAIL.equalsIgnoreCase(lIsCutOffAppl)) 
				{				
					updateEODFlag(l_conn);
					lFetchResponseQuery=PT_Query.FETCH_RESPONSE_CUTOFF;
				}
				else
				{
					lFetchResponseQuery=PT_Query.FETCH_RESPONSE;
				}						
			} 
			 
			
			// Both placeholders are bound to the same to-be-generated status value.
			lPstmt=l_conn.prepareStatement(lFetchResponseQuery);

			lPstmt.setString(1, PT_Constants.RESP_STATUS_TOBEGEN);
			lPstmt.setString(2, PT_Constants.RESP_STATUS_TOBEGEN);

			lResultSet = lPstmt.executeQuery();

			int count = 0;
			WorkitemObject pWorkObj = null;

			while (lResultSet != null && lResultSet.next()) {
				count++;
					
				lFieldData = new HashMap<String, Object>();
				pstrResponseType = lResultSet.getString(PT_Constants.RESP_TYPE);				
				lWorkitemID=lResultSet.getBigDecimal(PT_Constants.WORKITEMID);			
				pRespSeq = lResultSet.getInt(PT_Constants.RESP_SEQ);
				lTestFlag = "";
				lTestFlag = lResultSet.getString("FLAG");
				// Marks the row as in progress (RSGWIP) before generation, with no file name.
				// pRespId is never assigned in this method, so a null response id is written. This
				// update goes through a separate connection opened by updateNotificationMessage.
				updateNotificationMessage(lWorkitemID, null,
						PT_Constants.RSGWIP, pstrResponseType, pRespSeq,pRespId);
				// An empty map, as returned after an error is caught inside, gives a null status
				// below, so none of the routing branches matches for that row.
				lResponse = processNotificationResponse(lWorkitemID, pstrResponseType, pRespSeq,l_conn);
				if(lResponse!=null){
				lStatus=(String)lResponse.get("STATUS");
				}
				lAction = "SEND";
				lUserId = PT_Constants.SYSTEM_USER_ID;

				/*Routing for ACK notification response when it is SUCCESS*/
				if (pstrResponseType != null && pstrResponseType.equals(PT_Constants.ACK) && lStatus != null && 
						lStatus.equals(PT_Constants.RSGNRT)){
					// For a generated ACK the acknowledgement-required flag is set to false. The
					// item is routed only when the row's task id is 15000, using the overload that
					// takes the task and queue ids.
					lFieldData.put(PT_Constants.DFD_PE_COM_PARAM_ANCKREQ, PT_Constants.ROUTE_VALUE_FALSE);
					lTaskid = lResultSet.getString(PT_Constants.TASKID);
					lQueueid=lResultSet.getString(PT_Constants.QUEUEID);
					if(lTaskid != null && "15000".equals(lTaskid)){
						PT_BPSAPIAccessor.mUpdateAndRouteTransaction(lWorkitemID,
								lFieldData, l_conn,lTaskid,lQueueid);			
					}
				} else if (pstrResponseType != null && pstrResponseType.equals(PT_Constants.NACK) && lStatus != null && 
						lStatus.equals(PT_Constants.RSGNRT)){				
					// For a generated NACK the flag is set to true, and a file type is chosen from
					// the row's FLAG column (T gives RJCTT, P gives RJCTL). Routing here does not
					// depend on the task id.
					lFieldData.put(PT_Constants.DFD_PE_COM_PARAM_ANCKREQ, PT_Constants.ROUTE_VALUE_TRUE);
					if (lTestFlag.equalsIgnoreCase("T")){
						lFieldData.put(PT_Constants.DFD_ST1_MD1_PARAM_FILE_TYPEQ, PT_Constants.RJCTT);
					} else if (lTestFlag.equalsIgnoreCase("P")) {
						lFieldData.put(PT_Constants.DFD_ST1_MD1_PARAM_FILE_TYPEQ, PT_Constants.RJCTL);
					}
					PT_BPSAPIAccessor.mUpdateAndRouteTransaction(lWorkitemID,
							lFieldData, l_conn);
				} else if (pstrResponseType != null && pstrResponseType.equals(PT_Constants.PSR) && lStatus != null && 
						lStatus.equals(PT_Constants.RSGNRT)){
					// For a generated PSR the status and file type depend on the flag: T gives
					// FTPRSU and COMPT, P gives FLPRSU and COMPL. The PSR-generated and exception
					// route flags are set in every case, but routing happens only at task 47500.
					if (lTestFlag.equalsIgnoreCase("T"))
					{
						lFieldData.put(PT_Constants.DFD_PE_COM_STATUS, PT_Constants.FTPRSU);
						lFieldData.put(PT_Constants.DFD_ST1_MD1_PARAM_FILE_TYPEQ, PT_Constants.COMPT);
					} else if (lTestFlag.equalsIgnoreCase("P")){
						lFieldData.put(PT_Constants.DFD_PE_COM_STATUS, PT_Constants.FLPRSU);
						lFieldData.put(PT_Constants.DFD_ST1_MD1_PARAM_FILE_TYPEQ, PT_Constants.COMPL);
					} 
					lFieldData.put(PT_Constants.DFD_PE_COM_PARAM_PSRGEN, PT_Constants.ROUTE_VALUE_TRUE);
					lFieldData.put(PT_Constants.DFD_PE_COM_PARAM_EX, PT_Constants.ROUTE_VALUE_FALSE);
					lTaskid = lResultSet.getString(PT_Constants.TASKID);
					lQueueid=lResultSet.getString(PT_Constants.QUEUEID);
					if(lTaskid != null && "47500".equals(lTaskid)){
					PT_BPSAPIAccessor.mUpdateAndRouteTransaction(lWorkitemID,
							lFieldData, l_conn, lTaskid,lQueueid);
					}
				}
			}
		}catch (Exception lExecSec) {
			// Any exception ends processing of the remaining rows for this run. It is logged, not
			// rethrown, so execute sees a normal return.
			mPtLog.fatal(" Exception side getAlertMssgSequence:: ",lExecSec);
			lExecSec.printStackTrace(); 
		}finally{			
			try{						
				// Closes the statement, the result set and the shared connection opened at the
				// start of the run.
				PT_DatabaseUtil.mCloseResources(lPstmt, lResultSet, l_conn);
			}catch(SQLException lExecSec){
				mPtLog.fatal(" Exception in Closing Resources :: "+lExecSec);
			} 					 
		}
	}

		
	
	/**
	*This method is used for processing Notification response for various types and returns the status of the response
	*@param pWorkitemID WorkItem ID
	*@param pConn pConn is connection object

	*
	*/	
	public Map<String, Object>  processNotificationResponse(BigDecimal pWorkitemID, String pResponseType, int pRespSeq,Connection pConn) throws Exception{
		
	WorkitemObject lWorkitemObject=null;
	// Used only in the catch block, to record technical failure details for this response.
	PT_FileEnrichment fileEnrichObj = new PT_FileEnrichment();	
		String lResponseGen=null;
		String lStatus="";
	String lRespId=null;
	Map<String, Object> lResponseMap=null;
	Map lOutputMap = null;
	// Failure status code recorded when an exception is caught below.
	String lStatusCode = PT_Constants.RSFAIL;
	String lTechErrorCode= null;
	String lTechErrroDesc=null;  
			
		try{
		lWorkitemObject=new WorkitemObject();
		lResponseMap = new HashMap<String, Object>();
			
		lWorkitemObject.setWId(pWorkitemID);
			// The item type is always the file upload product id, whatever the response type.
			lWorkitemObject.setItemTypeId(PT_Constants.FILEUPLOAD_PRODUCTID);
			
			// The type is compared without case: ACK or NACK uses file status generation, and PSR
			// uses PSR generation. Any other type leaves lResponseGen null, so the status becomes
			// RSFAIL.
			if(PT_Constants.ACK.equalsIgnoreCase(pResponseType) || PT_Constants.NACK.equalsIgnoreCase(pResponseType)){
				lOutputMap = Pt_FileStatusGeneration.generateFileStatus(lWorkitemObject, pResponseType, pConn);
				if(lOutputMap != null) {
					// A non-empty "lFileCreationParam" signals a generated file. "RSPNID" may hold
					// several ids separated by commas when more than one file was produced.
					lResponseGen = (String)lOutputMap.get("lFileCreationParam");
					lRespId = (String)lOutputMap.get("RSPNID");
			}
		} else if (PT_Constants.PSR.equalsIgnoreCase(pResponseType)){
				lOutputMap = PT_FilePSRGeneration.generatePSR(lWorkitemObject, pResponseType, pConn);
				if(lOutputMap != null) {
					lResponseGen = (String)lOutputMap.get("lFileCreationParam");
					lRespId = (String)lOutputMap.get("RSPNID");
			}
		}

		// Both null and an empty string count as failure; for example, "" gives RSFAIL.
		if(lResponseGen != null && lResponseGen.length() >0){
				lStatus =PT_Constants.RSGNRT;
		} else{
				lStatus =PT_Constants.RSFAIL;
		}
		// A comma in the response id means multiple files, each needing its own response row. A
		// single id updates the existing row in place. Both paths then check the SLA.
		if(lRespId!=null && lRespId.contains(","))
		{
			insertMultiNotification(lOutputMap,pWorkitemID, lStatus, pRespSeq, pResponseType,pConn);
			checkSLABreach(pWorkitemID, pResponseType, pConn);

		}
		else
		{
		updateNotificationMessage(pWorkitemID, lResponseGen,lStatus, pResponseType, pRespSeq,lRespId);
			checkSLABreach(pWorkitemID, pResponseType, pConn);

		}
		// STATUS is only put on the success path, so after a caught exception the returned map is
		// empty.
		lResponseMap.put("STATUS", lStatus);
	}catch(Exception ex){	

			// The exception message is used as an error code. For example, a PSH_TECH_EX001 thrown
			// by a helper is looked up under that code joined by "_" to PT_Constants.LANGUAGE.
			lTechErrorCode= ex.getMessage();
			mPtLog.fatal("Exception Catch=" + lTechErrorCode);
			PT_ExceptionDTO excData = (PT_ExceptionDTO) PT_ExecCacheMgr.getInstance().getExceptionCacheValue(
							lTechErrorCode + "_" + PT_Constants.LANGUAGE);
			if (excData != null) {
				lTechErrroDesc=excData.getDesc();
			}
		 // Records the failure with the looked-up description, which is null when the code is not
		 // in the cache.
		 fileEnrichObj.updateTechExcpDet( lStatusCode, lTechErrorCode, lTechErrroDesc,
				 pWorkitemID,  pResponseType, pRespSeq);		
	ex.printStackTrace();
	}		
	return lResponseMap;
	}

	/*************************************************************************************
	* Description   :   This method is used to update Notification message with file name,status
	* @param  pWorkitemID        WorkItem id
	* @param  pFileName          File name
	* @param  pStatus       Status of the notification message
	* @param  pRespType       Type of the notification message
	* @param  pRespSeq       Sequence of the notification message
	* @throws Exception         Throws exception
	************************************************************************************/
	public static void updateNotificationMessage(BigDecimal pWorkitemID, String pFileName, String pStatus,
		String pRespType, int pRespSeq,String pRespId) throws Exception {
		PreparedStatement lPstmt = null;
		Connection lConn = null;

		try {			
			// Opens its own connection instead of taking one from the caller, and closes it in the
			// finally block.
			lConn = PT_DatabaseUtil.mGetConnection();
			// Sets the file name, status and response id on the row matched by work item id,
			// response type and response sequence.
			lPstmt = lConn.prepareStatement(PT_Query.UPDATE_RESPONSE);
			lPstmt.setString(1, pFileName);
			lPstmt.setString(2, pStatus);		
			lPstmt.setString(3, pRespId);
			lPstmt.setBigDecimal(4, pWorkitemID);
			lPstmt.setString(5, pRespType);
			lPstmt.setInt(6, pRespSeq);
			lPstmt.executeUpdate();

		} catch (SQLException sqlExt) {
			mPtLog.fatal("SQLException in updateNotificationMessage()", sqlExt);
			// The original SQLException is logged but not chained. Callers receive only the code,
			// which processNotificationResponse then uses as its cache key.
			throw new SQLException(PT_Constants.PSH_TECH_EX001);
		} catch (Exception ex) {
			mPtLog.fatal("Exception in updateNotificationMessage()", ex);
			throw new Exception(PT_Constants.PSH_TECH_EX004);
		} finally {					
			PT_DatabaseUtil.mCloseResources(lPstmt);
			PT_DatabaseUtil.mCloseResources(lConn);
		}
	}
	
	/**
	 * This method gets EOD flag from table
	 * @param pConn pConn is connection object
	 * @return EOD Flag 
	 */
	public static String getEODFlag(Connection pConn) throws Exception{
		PreparedStatement lPstmt = null;
		ResultSet lRsSet = null;
		String lEodFlag = "";
		try {
			lPstmt = pConn.prepareStatement(PT_Query.GET_EOD_FLAG);
			lRsSet = lPstmt.executeQuery();
			// If several rows come back the last one wins, and with no rows the flag stays "".
			while (lRsSet.next()) {
				lEodFlag = lRsSet.getString(1);
			}
			// A null column value is turned into "", so callers can compare without a null check.
			if (lEodFlag == null) {
				lEodFlag = "";
			}
		} catch(SQLException ex) {
			mPtLog.error("SQLException in getEODFlag()", ex);
			throw new SQLException(PT_Constants.PSH_TECH_EX001);
		} catch(Exception ex) {
			mPtLog.error("Exception in getEODFlag()", ex);
			throw new Exception(PT_Constants.PSH_TECH_EX004);
		}
		finally{
			// The caller's connection is left open; only this method's statement and result set
			// are closed.
			PT_DatabaseUtil.mCloseResources(lRsSet);
			PT_DatabaseUtil.mCloseResources(lPstmt);
		}
		return lEodFlag;
	}
	
	/**
	 * Updates flag for EOD
	 * @param pConn pConn is connection object
	 */
	public void updateEODFlag(Connection pConn) throws Exception{
		PreparedStatement lPstmt = null;
		String lEodFlag = "";
		try {
			// The statement takes no parameters and runs on the caller's connection.
			lPstmt = pConn.prepareStatement(PT_Query.UPDATE_EOD_FLAG);
			lPstmt.executeUpdate();			
		} catch(SQLException ex) {
			mPtLog.error("SQLException in updateEODFlag()", ex);
			throw new SQLException(PT_Constants.PSH_TECH_EX001);
		} catch(Exception ex) {
			mPtLog.error("Exception in updateEODFlag()", ex);
			throw new Exception(PT_Constants.PSH_TECH_EX004);
		}
		finally{
			PT_DatabaseUtil.mCloseResources(lPstmt);
		}
	}
	/*************************************************************************************
	* Description   :   This method is used to update notification message based on number of files generated
	* @param  pOutputMap         map
	* @param  pWorkitemID        WorkItem id
	* @param  pStatus       Status of the notification message
	* @param  pRespSeq       Sequence of the notification message
	* @param  pRespType       Response type of the notification message
	* @throws Exception         Throws exception
	************************************************************************************/
	public static void insertMultiNotification(Map pOutputMap,BigDecimal pWorkitemID, String pStatus, int pRespSeq,
			String pRespType, Connection pConn) throws Exception {
	TreeMap<Integer, HashMap<String, String>> lFileNameMap = null;
	HashMap lFileMap= null;
	String lFileName="";
	String lSenderRefNo="";
	String lFileFlag = "";
	int lCurrTaskId = 0;
	PreparedStatement lPstmt = null;
	ResultSet lResultSet = null;
	 try {
		 // FILE_NAMES is a TreeMap keyed by file index, so files are handled in ascending key
		 // order. Each value holds FILE_NAME and SENDER_NO. A missing or empty map means nothing
		 // is written.
		 lFileNameMap =(TreeMap<Integer, HashMap<String, String>> )pOutputMap.get("FILE_NAMES");
		if(lFileNameMap !=null && !lFileNameMap.isEmpty())
		{
			// Reads the existing response row's test-file flag and stage id so they can be copied
			// onto the extra rows. If several rows match the last one wins, and with none the
			// values stay "" and 0.
			lPstmt = pConn.prepareStatement(PT_Query.GET_RESP_MT);
			
			lPstmt.setBigDecimal(1, pWorkitemID);
			lPstmt.setString(2,pRespType);
			lPstmt.setInt(3,pRespSeq);
			
			lResultSet = lPstmt.executeQuery();
			
			while (lResultSet.next()) {
				lFileFlag =lResultSet.getString("TESTFILE_FLAG");
				lCurrTaskId =lResultSet.getInt("STAGE_ID");
			}
			Set<Integer> keys = lFileNameMap.keySet();
		    for(Integer key: keys){
		    	lFileMap =lFileNameMap.get(key);
		    	lFileName=(String)lFileMap.get("FILE_NAME");
		    	lSenderRefNo= (String)lFileMap.get("SENDER_NO");

				// Key 1 updates the existing response row, and every other key inserts a new row.
				// For example, keys 1, 2 and 3 give one update and two inserts. With no key 1 the
				// existing row is not updated here.
				if(key == 1){ 
					updateNotificationMessage(pWorkitemID,
							lFileName, pStatus, pRespType, pRespSeq,lSenderRefNo);
				}
				else
				{
					insertResponseMsg( pWorkitemID, pRespType,  pStatus, lFileFlag, lCurrTaskId, lFileName, lSenderRefNo, pConn);
				}
		    }
			
		}
		} catch (SQLException sqlExt) {
			mPtLog.fatal("SQLException in updateNotificationMessage()", sqlExt);
			throw new SQLException(PT_Constants.PSH_TECH_EX001);
		} catch (Exception ex) {
			mPtLog.fatal("Exception in updateNotificationMessage()", ex);
			throw new Exception(PT_Constants.PSH_TECH_EX004);
		} finally {
			PT_DatabaseUtil.mCloseResources(lResultSet);
			PT_DatabaseUtil.mCloseResources(lPstmt);
		}	
}
	
	/*****************************************************************************************
	* Description   :   This method is used to insert response rows
	* @param  pWorkitemID            WorkItem id
	* @param  pResponseType          Response type of message
	* @param  pStatus                Status message
	* @param  pFileFlag              File flag of the message
	* @param  pCurrTaskId       	 Current task Id
	* @param  pFileName       		 File name
	* @param  pRespId       		 Response Id
	* @param  pConn                  Connection variable
	* @throws Exception         	 Throws exception
	******************************************************************************************/
	
	public static void insertResponseMsg(BigDecimal pWorkitemID,String pResponseType,String pStatus,String pFileFlag,int pCurrTaskId,String pFileName,
			String pRespId,Connection pConn ) throws Exception 
	{
		PreparedStatement lPstmt = null;
		int lInsertResult=0;

		try {
	
			// The work item id is bound twice, at positions 1 and 2. Unlike the other helpers,
			// exceptions here propagate without being wrapped in a code.
			lPstmt = pConn.prepareStatement(PT_Query.INSERT_RESP_MT);
			
			lPstmt.setBigDecimal(1, pWorkitemID);
			lPstmt.setBigDecimal(2, pWorkitemID);
			lPstmt.setString(3, pResponseType);
			lPstmt.setString(4, pStatus);
			lPstmt.setString(5, pFileFlag);
			lPstmt.setInt(6, pCurrTaskId);
			lPstmt.setString(7, pFileName);
			lPstmt.setString(8, pRespId);

			lInsertResult = lPstmt.executeUpdate();
		} 
		finally {
			PT_DatabaseUtil.mCloseResources(lPstmt);
		}
		
	}

	/**
	 * Collects the response ids of this work item and type whose minute difference exceeds the
	 * configured limit, then flags them all in one call. A missing or non-numeric parameter makes
	 * Integer.parseInt throw.
	 */
	public static void checkSLABreach(BigDecimal pWorkitemID, String pResponseType,Connection pConn) throws Exception{
		PreparedStatement lPstmt = null;
		ResultSet lResultSet = null;
		int lMinutes=0;
		int lMinDiff=0;
		String lResponseId = "";
		List<String> lSLABreagedList = new ArrayList<String>();
			try{

				// ACK responses use ACK_SLA_BREACHED_MIN; every other type uses SLA_BREACHED_MIN.
				if(pResponseType.equalsIgnoreCase(PT_Constants.ACK)){
					lMinutes =Integer.parseInt(Utility.checkNull(PT_SolutionParam.getKeyValue("ACK_SLA_BREACHED_MIN")));
				}
				else{
					
					lMinutes =Integer.parseInt(Utility.checkNull(PT_SolutionParam.getKeyValue("SLA_BREACHED_MIN")));
				}

			lPstmt = pConn.prepareStatement(PT_Query.GET_SLA_TIME_DIFF);
			lPstmt.setBigDecimal(1, pWorkitemID);
			lPstmt.setString(2, pResponseType);
			lResultSet = lPstmt.executeQuery();
			// Column 1 is the minute difference and column 2 the response id. The test is strict,
			// so with a limit of 30 a difference of 30 is not a breach and 31 is.
			while (lResultSet.next()) {
				lMinDiff= lResultSet.getInt(1);
				if( lMinDiff > lMinutes){
					
					lResponseId= lResultSet.getString(2);
					lSLABreagedList.add(lResponseId);
				}
			}
			// The flag update runs only when at least one response breached.
			if(lSLABreagedList.size() >0){
				updateSLABreachFlag(pWorkitemID,pResponseType,lSLABreagedList,pConn);
			}
		}
		finally{
			PT_DatabaseUtil.mCloseResources(lResultSet);
			PT_DatabaseUtil.mCloseResources(lPstmt);
		}
	}
	/**
	 * Sets the SLA-breach flag to Y for each listed response id of the given work item and
	 * response type, using the caller's connection.
	 */
	public static void updateSLABreachFlag(BigDecimal pWorkitemID, String pResponseType,List<String> pSLABreagedList, Connection pConn) throws Exception
	{   
		PreparedStatement lPstmt = null;
		ResultSet lResultSet = null;
			try{
				for(String lResponseId : pSLABreagedList){
				// A new statement is prepared for each id and closed at the end of that pass, so
				// only one is open at a time.
				lPstmt = pConn.prepareStatement(PT_Query.UPDATE_SLA_FLAG);
				lPstmt.setString(1, "Y");
				lPstmt.setBigDecimal(2, pWorkitemID);
				lPstmt.setString(3, pResponseType);
				lPstmt.setString(4, lResponseId);
				lPstmt.executeUpdate();
      
				PT_DatabaseUtil.mCloseResources(lResultSet);
				PT_DatabaseUtil.mCloseResources(lPstmt);
				}
			}
			finally{
				PT_DatabaseUtil.mCloseResources(lResultSet);
				PT_DatabaseUtil.mCloseResources(lPstmt);
			}
	  
	}
}

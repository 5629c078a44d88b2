package com.ixleto.payments.service.pospay;

import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Stamps a stale date on each issued cheque of one upload and routes its work item with the
 * authorize status. The connection, statement and result set are instance fields that each call to
 * authorizeIssuedCheque reuses.
 */
public class PT_POSPAY_RouteUnAuthIssued {
	
	private static PT_Logger mLog=PT_Logger.getInstance(PT_POSPAY_RouteUnAuthIssued.class.getName());
	Connection lConn;
	ResultSet rs = null;
	WorkitemObject wObj = null;
	PreparedStatement lPrepStatement = null;
	
	//Function to stamp stale date column
	public void mStampStaleDate(String date, BigDecimal lWorkItemId, Connection pConn) {
		
		mLog.debug("Inside mStampStaleDate()");
		PreparedStatement lPrepStat = null;
		StringBuffer lUpdateString = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			//Convert the util date to SQL Date first, then add 90 days to the issued date.
			Date temp = sdf.parse(date);
			java.sql.Date d1 = new java.sql.Date(temp.getTime());
			mLog.debug("Workitem ID:: " + lWorkItemId +" :: Issued Date =" + d1);
			Calendar cal = Calendar.getInstance();
			cal.setTime(d1);
			cal.add(Calendar.DAY_OF_YEAR, 90); 
			temp = cal.getTime();
			java.sql.Date d2 = new java.sql.Date(temp.getTime());		        
			lUpdateString = new StringBuffer();
			lUpdateString.append(PT_Query.PT_UPDATE_STALE_DATE);
	        mLog.debug("Calculated Stale Date = " + d2 + " for workItem = " + lWorkItemId);
	        lPrepStat = pConn.prepareStatement(lUpdateString.toString());
			lPrepStat.setDate(1, d2);
			lPrepStat.setString(2, "N");
			lPrepStat.setBigDecimal(3, lWorkItemId);
			int i = lPrepStat.executeUpdate();
			if (i > 0) mLog.debug("Stale Date Stamped ");
		
		} catch (SQLException e) {
			mLog.fatal("SQL Exception ", e);
		}catch(Exception e){
			mLog.fatal("Exception ",e);
		} finally {
		    try {
				PT_DatabaseUtil.mCloseResources(lPrepStat);
		    } catch (Exception e) {
				mLog.fatal("Exception", e);
		    }
		}
	}	
	/*
	 * This is the starting method that initilaizes the workitem and entity id 
	 * values to be used. It forms the work item object and calls callUpdateAndRoute method.
	 */

	public String authorizeIssuedCheque(HashMap<String, Object> mapInput) {
		
		mLog.debug("Inside authorizeIssuedCheque::: "+ mapInput);
		StringBuilder lgetWorkItemquery = new StringBuilder();
		String status = null;
		String returnStatus = null;
		Integer AppId = 1;
		/*
		 * status - current route status 
		 * returnStatus - returning the status to API
		 * AppId, EntityId = to set in work item object
		 */
		
		Integer EntityId = 1;
		
		
		
		try {
			lConn = PT_DatabaseUtil.mGetConnection();
			// The upload reference is bound directly as the query parameter; a missing key or a
			// value that is not a BigDecimal ends the call with a null result.
			BigDecimal wrkId =(BigDecimal) mapInput.get("FILEUPLOADREFNO");
			lgetWorkItemquery.append(PT_Query.POSPAY_GET_WORKITEMS);
			lPrepStatement = lConn.prepareStatement(lgetWorkItemquery.toString());		
			mLog.debug("Query is === " + lgetWorkItemquery.toString());
			mLog.debug("Setting workitem as  === " + wrkId);
			lPrepStatement.setBigDecimal(1, wrkId);  
			Date lIssueDate = null;
			rs = lPrepStatement.executeQuery();
			while (rs.next()) {
				BigDecimal wId = new BigDecimal(0.0);
				String lCustId = null;
				lIssueDate = rs.getDate("CHK_ISSUE_DATE");
				// java.sql.Date.toString gives yyyy-MM-dd, the pattern mStampStaleDate parses. A
				// row with no issue date throws here and stops processing of the remaining rows.
				String lDate = lIssueDate.toString();
				wId = rs.getBigDecimal("WORKITEMID"); 
				mLog.debug("STAMPING STALE DATE :: Workitem ID ::" + wId + " :: Issue Date ::" + lIssueDate);
				mStampStaleDate(lDate, wId, lConn);
				
				int pTaskId = Integer.parseInt(PT_Constants.POSPAY_UNAUTH_TASKID);
				int pProcessID = Integer.parseInt(PT_Constants.POSPAY_CHK_ISSUED_PRDID);
				int pQueueID  = Integer.parseInt(PT_Constants.POSPAY_UNAUTH_QUEUEID);
				int lProductId= Integer.parseInt(PT_Constants.POSPAY_CHK_ISSUED_PRDID);
				wObj = mCreateWorkItemObj(wId, AppId, pProcessID, pTaskId, pQueueID, EntityId, lProductId);	
				status = callUpdateAndRoute(wObj,lProductId,lConn,PT_Constants.POSPAY_AUTHORIZE);
				// returnStatus stays at success only while every item succeeds; once one fails it
				// stays at the failure value, since a later success only fills a null.
				if (PT_Constants.POSPAY_SUCCESS.equals(status)) {
					if (returnStatus == null) returnStatus = status;
				} else returnStatus = PT_Constants.POSPAY_AUTH_FAIL ;
				
			}

		} catch (Exception e) {
			mLog.fatal("Exception = ", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(rs);
				PT_DatabaseUtil.mCloseResources(lPrepStatement);
				PT_DatabaseUtil.mCloseResources(lConn);
				
			} catch (Exception e) {
				mLog.fatal("Exception in closing resources ", e);
			}
			
		}
		// Null when the query returns no rows or fails before the first item; an exception partway
		// through returns the status of the items already handled.
		return returnStatus;
	}

	private WorkitemObject mCreateWorkItemObj(BigDecimal WorkItemId, Integer AppId, Integer ProcessId, Integer TaskId,
			Integer QueueId, Integer EntityId, Integer lProducId) {
		WorkitemObject wobject = new WorkitemObject();
		wobject.setWId(WorkItemId);
		wobject.setApplId(AppId);
		wobject.setApplName(PT_Constants.POSPAY_APPNAME);
		wobject.setProcessId(ProcessId);
		wobject.setTaskId(TaskId);
		wobject.setQueueId(QueueId);
		wobject.setEntityId(EntityId.toString());
		wobject.setItemTypeId(lProducId);
		// The source task and queue are set equal to the target task and queue.
		wobject.setSourceTaskId(TaskId);
		wobject.setSourceQueueId(QueueId);
		wobject.setUserDate(new Timestamp(Calendar.getInstance().getTime().getTime()));
		mLog.debug("wobject " + wobject.toString());
		return wobject;
	}

	/**
	 * With several rows the last row's values win. With no rows, or on an SQLException, the map is
	 * empty, so callUpdateAndRoute fails on its country-code lookup and returns null.
	 */
	private HashMap getTransactionAttributes(BigDecimal pWId, Connection pCon) throws Exception {
		mLog.debug("Inside getTransactionAttributes::");
		HashMap lTransAttributes = new HashMap();
		StringBuilder lQuery = null;
		ResultSet lRst = null;
		PreparedStatement lPstm = null;
		try {
			lQuery = new StringBuilder();
			lQuery.append(PT_Query.POSPAY_TRANSACTION_ATTRIBUTES);
			lPstm = pCon.prepareStatement(lQuery.toString());
			lPstm.setBigDecimal(1, pWId);
			lRst = lPstm.executeQuery();
			while (lRst.next()){
				lTransAttributes.put("ITEMTYPEID", lRst.getString("ITEMTYPEID"));
				lTransAttributes.put("TASKID", lRst.getString("TASKID"));
				lTransAttributes.put("QUEUEID", lRst.getString("QUEUEID"));
				lTransAttributes.put("PROCESSID", lRst.getString("PROCESSID"));
				lTransAttributes.put("SOURCECODE", lRst.getString("SOURCECODE"));
				lTransAttributes.put("ENTITYID", lRst.getString("ENTITYID"));
				lTransAttributes.put("COUNTRY_ISO_CODE", lRst.getString("COUNTRY_ISO_CODE"));
				lTransAttributes.put("PROCESSLABEL", lRst.getString("PROCESSLABEL"));
			}
		} catch (SQLException e) {
			mLog.fatal("Exception getTransactionAttributes: ", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lRst);
				PT_DatabaseUtil.mCloseResources(lPstm);
			} catch (Exception e) {
				mLog.fatal("Exception in closing resources", e);
			}
		}
		return lTransAttributes;
	}

	private String callUpdateAndRoute(WorkitemObject pWorkitemObject, int lProductId,Connection lConn, String status) throws Exception {
		IwIndexerAPI_DS apiobj = null;
		/*
		 * pMakerId - maker id passed to updateAndRouteTransaction
		 * rstatus - to store status returned from Route transaction
		 * lTrxData - map returned by the API containing the Field List
		 * Field List - to pick field data including field ID
		 * lTrxFldData - to add the field values which are to be updated 
		 * pTranParameters - to add transaction attributes to pass to updateAndRouteTransaction
		 * lRouteMap - to get the return status map (returned from updateAndRouteTransaction)
		 * lTransAttributes - to store query result (values to be switched in transaction parameters)
		 */
		String pMakerId = null;
		String rstatus = null;
		Map lTrxData = null;
		ArrayList lTrxFldData = null;
		HashMap lRouteMap = null;
		int appId = 1;

		try {
			pMakerId = PT_Constants.POSPAY_MAKERID;
			//========== IW API related variable
			IwTransactionData pObjIwTransactionData = new IwTransactionData();	
			HashMap lTransAttributes = new HashMap();
			Hashtable pTranParameters = new Hashtable();
			//========= Get transaction attributes
			lTransAttributes = getTransactionAttributes(pWorkitemObject.getWId(),lConn);
			// Country and source code must be set before SOURCE_CODE is copied from the work item
			// into the parameters below.
			pWorkitemObject.setCountryCode(lTransAttributes.get("COUNTRY_ISO_CODE").toString());
			pWorkitemObject.setSourceCode(lTransAttributes.get("SOURCECODE").toString());
			// Event should be send here...
			pWorkitemObject.setEvent("SEND");
			pTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(lConn);
			
			pTranParameters.put("APPLICATION_ID",appId);
			pTranParameters.put("APPLICATION_NAME",PT_Constants.POSPAY_APPNAME);
			pTranParameters.put("PROCESS_ID",pWorkitemObject.getProcessId());	
			pTranParameters.put("PROCESS_NAME",pWorkitemObject.getProcess());
			pTranParameters.put("SOURCE_CODE",pWorkitemObject.getSourceCode());
			
			// Make Async
			pTranParameters.put("SYNC",false);
			//		========== To Route + send the workitem =======================
			pObjIwTransactionData.setAction(PT_Constants.POSPAY_SEND);
			pObjIwTransactionData.setApplicationId(appId);
			pObjIwTransactionData.setProcessId(pWorkitemObject.getProcessId());
			
			mLog.debug("Workitem Id passed in Route Method: "+pWorkitemObject.getWId());
			//========Update field data in transction ==============
			
			
			String[] pFldName = {"RECON_STATUS"};
			apiobj = new IwIndexerAPI_DS();
			mLog.debug("apiobj: "+apiobj);
			//Get the Map from API containing field List
			lTrxData = apiobj.getFldDetsByProdIdAndFldNames(lProductId, pFldName,pTranParameters);
			mLog.debug("lTrxData: "+lTrxData);
			//Local variable to hold the field List (from above map) and then set the field values
			List pIwFieldDataList = (ArrayList)lTrxData.get("FIELD_LIST");
			IwFieldData lObjIwFieldData = (IwFieldData)pIwFieldDataList.get(0);
			lObjIwFieldData.m_FieldValue = status;
			lTrxFldData = new ArrayList();
			//Add the field values to transaction data and transaction parameters object
			lTrxFldData.add(lObjIwFieldData);
			pObjIwTransactionData.setTranFldData(lTrxFldData);
			// The same field list goes both on the transaction data and into the parameters.
			pTranParameters.put("FIELDSNAMELIST",lTrxFldData);

			lRouteMap = apiobj.updateAndRouteTransaction(pWorkitemObject,pObjIwTransactionData,pMakerId,pTranParameters);	
			mLog.debug("Status of update and Route -- "+lRouteMap);
			rstatus = (String)lRouteMap.get(PT_Constants.POSPAY_ROUTE_STATUS);
		} catch (Exception e) {
			// Any failure yields null, which the caller counts as an authorization failure.
			mLog.fatal("Exception in callUpdateAndRoute()"+e);
		}
		return rstatus;
	}

}

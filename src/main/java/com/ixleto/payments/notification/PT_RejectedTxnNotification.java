/*
 * Handles a rejected-transaction notification by finding the transaction's parent file work item
 * and, depending on the file's initial status, generating a file PSR and possibly routing the file
 * onward. sendData opens one connection, passes it to every helper and closes it in finally.
 * Transition and counter checks in Pt_ReverseTransition decide whether the file's transactions are
 * gathered and passed to PT_PSRGeneration. When routing is due, mUpdateAndRoute builds a
 * WorkitemObject and IwTransactionData from the attributes returned by getTransactionAttributes,
 * then calls updateAndRouteTransaction with the two routing fields set to "Y" and "FLRCSU".
 * Exceptions are logged and rethrown to the caller.
 */
package com.ixleto.payments.notification;

import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.fileProcessing.data.PT_FileProcessingUtil;
import com.ixleto.workflow.entity.WorkitemObject;
import com.ixleto.workflow.tools.ICommunication;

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
import java.util.Map;

public class PT_RejectedTxnNotification implements ICommunication {

	
	private static PT_Logger mLog = PT_Logger
	.getInstance(PT_RejectedTxnNotification.class.getName());
	
	@SuppressWarnings("unchecked")
	public void sendData(HashMap pMap) throws Exception  {
		// Reused for each successive check: first the parent-file status, then the transition or
		// counter results that gate PSR generation and routing.
		boolean status = false;
		BigDecimal lWorkitemId = null;
		BigDecimal lFileWId = null;
		lWorkitemId = (BigDecimal) pMap.get(PT_Constants.WORKITEMID
				.toString().toLowerCase());
		Connection lConn = null;
		WorkitemObject lparentWorkitemObj = null; 
		HashMap lDataMap = null; 
		ArrayList lTxnDataList = null;
		HashMap lPSRDet = null;
		ArrayList<BigDecimal> lTxnWorkItemList = new ArrayList<BigDecimal>();
		lDataMap = new HashMap();
		
		try {
				lConn = PT_DatabaseUtil.mGetConnection();
				// With no connection the notification ends silently, without an exception.
				if(lConn == null){
					return;
				}
				mLog.debug("In Rejected notification:: lWorkitemId "+lWorkitemId);
				mLog.debug("In Rejected notification:: pMap "+pMap);
				lparentWorkitemObj = PT_FileProcessingUtil.mGetParentWorkitemId(lWorkitemId,lConn);
				lFileWId=lparentWorkitemObj.getWId();
				// The parent object is marked with the file-upload product before it is handed to
				// PSR generation.
				lparentWorkitemObj.setItemTypeId(PT_Constants.FILEUPLOAD_PRODUCTID);
				lparentWorkitemObj.setProductId(PT_Constants.FILEUPLOAD_PRODUCTID);
				 mLog.debug("In Completed Txn Notification::: FileWorkItemId::"+ lFileWId);
				 // The status is read before the zero-id check, so that query runs even for a
				 // parent id of 0.
				 String lStatus = PT_TransactionNotification.getInitialPSRStatus(lFileWId, lConn); 
				 // a parent work item id of 0 means there is no file to report on
				 if (lFileWId!=null && (lFileWId.intValue()==0)) {
					return;
				}
				 // Nothing further happens unless this check on the parent file returns true.
				 status = PT_TransactionNotification.checkParentFileStatus(lFileWId,lConn);
				if(status) 
				{
					// For status "C", one transition check on the file gates everything: when it
					// passes, every PSR transaction of the file is gathered, the PSR is generated
					// and the file is routed.
					if ("C".equalsIgnoreCase(lStatus))
					{
						status = Pt_ReverseTransition.getTransitionStatus(lFileWId,"45,46,4576,4472", lConn);
						if (status)
						{
							lDataMap.put(PT_Constants.ITEMTYPEID.toLowerCase(), PT_Constants.TRANS_PROD_ID);
							lTxnWorkItemList = PT_TransactionNotification.getPSRTxnWorkitemList(lFileWId, lConn);
							lTxnDataList = Pt_Unauth_Notification.getTransactionData(lTxnWorkItemList, lDataMap);
							PT_PSRGeneration.generateFilePSR(lparentWorkitemObj, lTxnDataList, PT_Constants.PSR_INCOMING, lConn);
							HashMap pRoutParamsMap = new HashMap();
				        	pRoutParamsMap.put(PT_Constants.DFD_PE_COM_PARAM_PSRREQ, "Y");
				        	pRoutParamsMap.put(PT_Constants.DFD_PE_COM_STATUS, "FLRCSU");
				        	mUpdateAndRoute(lFileWId,lConn,pRoutParamsMap);
						}
					}
					else if("S".equalsIgnoreCase(lStatus))
					{
						// The PSR reference is converted through toString into a BigDecimal; a
						// missing or non-numeric value throws here and is rethrown by the catch
						// below.
						lPSRDet =PT_TransactionNotification.getTxnPSRDetails(lWorkitemId,lConn);
						status = Pt_ReverseTransition.getTransitionStatus(new BigDecimal(lPSRDet.get(PT_Constants.PSR_REFERENCE).toString()),"INTR_PSR",lConn);
						if (status) {
							lDataMap.put(PT_Constants.ITEMTYPEID.toLowerCase(), PT_Constants.TRANS_PROD_ID);
							lTxnWorkItemList = PT_TransactionNotification.getIntrWorkitemList(new BigDecimal(lPSRDet.get(PT_Constants.PSR_REFERENCE).toString()), lConn);
							lTxnDataList = Pt_Unauth_Notification.getTransactionData(lTxnWorkItemList, lDataMap);
							PT_PSRGeneration.generateFilePSR(lparentWorkitemObj, lTxnDataList, PT_Constants.PSR_INCOMING, lConn);
						}
						
						// This check is independent of the one above, so the file can be routed
						// even if no PSR was generated in this call.
						status = Pt_ReverseTransition.getTransitionStatus(lFileWId, "TOT_NTF_CNT", lConn);
						if(status){
							/* route the file after PSR generation */
				
								HashMap pRoutParamsMap = new HashMap();
					        	pRoutParamsMap.put(PT_Constants.DFD_PE_COM_PARAM_PSRREQ, "Y");
					        	pRoutParamsMap.put(PT_Constants.DFD_PE_COM_STATUS, "FLRCSU");
					        	mUpdateAndRoute(lFileWId,lConn,pRoutParamsMap);
						}
					}
					else
					{
						// For any other status, the file's TOT_NTF_CNT counter is updated before
						// the transition check.
						Pt_ReverseTransition.updateRevNotfnCntr(lFileWId, "TOT_NTF_CNT");
						status = Pt_ReverseTransition.getTransitionStatus(lFileWId, "45,46,4576,4472", lConn);
						if (status) 
						{
							lPSRDet =PT_TransactionNotification.getTxnPSRDetails(lWorkitemId,lConn);
							lDataMap.put(PT_Constants.ITEMTYPEID.toLowerCase(), PT_Constants.TRANS_PROD_ID);
							lTxnWorkItemList = PT_TransactionNotification.getPSRTxnWorkitemList(lFileWId, lConn);
							lTxnDataList = Pt_Unauth_Notification.getTransactionData(lTxnWorkItemList, lDataMap);
							PT_PSRGeneration.generateFilePSR(lparentWorkitemObj, lTxnDataList, PT_Constants.PSR_INCOMING, lConn);
							// Records status "S" for the file once the PSR has been generated.
							PT_TransactionNotification.updatePSRStatus(lFileWId, "S", lConn);
							// The second argument joins a fixed label and the file id, so file id
							// 1234 gives "INTR_INTL_PSR,1234".
							status = Pt_ReverseTransition.isFileCounterEqual(new BigDecimal(lPSRDet.get(PT_Constants.PSR_REFERENCE).toString()),"INTR_INTL_PSR"+","+lFileWId.toString());
							if(status){
								/* route the file after PSR generation */
				
								HashMap pRoutParamsMap = new HashMap();
					        	pRoutParamsMap.put(PT_Constants.DFD_PE_COM_PARAM_PSRREQ, "Y");
					        	pRoutParamsMap.put(PT_Constants.DFD_PE_COM_STATUS, "FLRCSU");
					        	mUpdateAndRoute(lFileWId,lConn,pRoutParamsMap);
							}
						}
					}
					
				}
			} 
		catch (Exception e) {
			e.printStackTrace();
			mLog.debug("Exception in the Rejected Notification",e);
			// Rethrowing still runs the finally block, so the shared connection is closed on both
			// success and failure.
			throw e;
		} finally {
			PT_DatabaseUtil.mCloseResources(lConn);
		}
	}
	
	// Routes the file work item after PSR generation
	public HashMap mUpdateAndRoute(BigDecimal pWorkitemId,Connection lCon,HashMap pRoutParamsMap) {
		// Routing is done through a "SEND" event; the returned map is whatever
		// updateAndRouteTransaction produces.
		WorkitemObject lObjWorkitem = new WorkitemObject();
		HashMap lTransAttributes = null;
		HashMap<String , Object> lResultMap =null;
		IwTransactionData lIwTransactionData=null;
		
		
		try
		{
			lIwTransactionData = new IwTransactionData();
			// If no attribute row exists, the map is empty and the first get(...).toString() below
			// throws a NullPointerException, which the catch wraps in a RuntimeException.
			lTransAttributes = getTransactionAttributes(pWorkitemId,lCon);
			
			Hashtable<String, Object> pTranParameters = new Hashtable<String, Object>();
			
			// Integer.parseInt throws NumberFormatException on a non-numeric attribute or
			// constant, which ends in the same RuntimeException.
			lObjWorkitem.setApplId(Integer.parseInt(PT_Constants.APPLICATION_ID));
        	lObjWorkitem.setApplName(PT_Constants.APPLICATION_NAME);
        	lObjWorkitem.setItemTypeId(PT_Constants.FILEUPLOAD_PRODUCTID);
        	lObjWorkitem.setOperationId(171833584);
        	lObjWorkitem.setCountryCode(lTransAttributes.get(PT_Constants.COUNTRYISOCODE).toString());
        	lObjWorkitem.setEntityId(PT_Constants.ENTITY_ID_VALUE);
        	lObjWorkitem.setProcessId(Integer.parseInt(lTransAttributes.get(PT_Constants.PROCESS_ID).toString()));
        	lObjWorkitem.setUserDate(new Timestamp(Calendar.getInstance().getTime().getTime()));
        	lObjWorkitem.setWId(pWorkitemId);
        	lObjWorkitem.setSourceCode(lTransAttributes.get(PT_Constants.SOURCE_CODE).toString());			
        	lObjWorkitem.setSourceTaskId(Integer.parseInt(lTransAttributes.get(PT_Constants.TASKID).toString()));	
        	// Source queue and queue are both taken from the same QUEUEID attribute.
        	lObjWorkitem.setSourceQueueId(Integer.parseInt(lTransAttributes.get(PT_Constants.QUEUEID).toString()));
        	lObjWorkitem.setQueueId(Integer.parseInt(lTransAttributes.get(PT_Constants.QUEUEID).toString()));
			
			lObjWorkitem.setEvent("SEND");
			lIwTransactionData.setAction("SEND");
			lIwTransactionData.setApplicationId(Integer.parseInt(PT_Constants.APPLICATION_ID));
			lIwTransactionData.setProcessId(Integer.parseInt(lTransAttributes.get("PROCESSID").toString()));
			// Starts from the parameters supplied by PT_BPSAPIAccessor, then adds or replaces
			// application, process, source and sync entries.
			pTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(lCon);
			pTranParameters.put(PT_Constants.APPLICATIONID, Integer.parseInt(PT_Constants.APPLICATION_ID));
			pTranParameters.put(PT_Constants.APPLICATIONNAME, PT_Constants.APPLICATION_NAME);
			pTranParameters.put(PT_Constants.PROCESSID, Integer.parseInt(lTransAttributes.get(PT_Constants.PROCESS_ID).toString()));
			pTranParameters.put(PT_Constants.PROCESS_NAME,lTransAttributes.get(PT_Constants.PROCESSLABEL).toString());
			pTranParameters.put(PT_Constants.SOURCECODE,lTransAttributes.get(PT_Constants.SOURCE_CODE).toString());
			pTranParameters.put(PT_Constants.SYNC,Boolean.valueOf(PT_Constants.SYNC_VALUE));
			
			IwIndexerAPI_DS lObjIwIndexerAPI_DS =null;
			lObjIwIndexerAPI_DS = new IwIndexerAPI_DS();
			
			IwFieldData pFieldData = null;
			// With a null map no field data is attached, and the work item keeps the
			// attribute-derived task, queue, process and source values.
			if(pRoutParamsMap != null)
			{
				String[] pFldName = new String[] { PT_Constants.DFD_PE_COM_PARAM_PSRREQ,
						PT_Constants.DFD_PE_COM_STATUS};
				Map lTrxData = lObjIwIndexerAPI_DS.getFldDetsByProdIdAndFldNames(Integer.parseInt(lTransAttributes.get(PT_Constants.ITEMTYPEID.toString())
						.toString()),pFldName,pTranParameters);
				ArrayList<IwFieldData> pIwFieldDataList = (ArrayList<IwFieldData>) lTrxData.get("FIELD_LIST");
				ArrayList<IwFieldData> pIwFieldListToUpdate = new ArrayList<IwFieldData>();
				
				if(pIwFieldDataList != null)
				{
					// Only fields whose names are keys of pRoutParamsMap get the new values; with
					// {PSRREQ:"Y", STATUS:"FLRCSU"} and both definitions returned, both fields are
					// updated. If FIELD_LIST is null, an empty update list is attached.
					for(int cntr=0;cntr<pIwFieldDataList.size();cntr++)
					{
						pFieldData = pIwFieldDataList.get(cntr);
						if(pRoutParamsMap.containsKey(pFieldData.m_FieldName))
						{
							pFieldData.m_FieldValue = pRoutParamsMap.get(pFieldData.m_FieldName);
							pIwFieldListToUpdate.add(pFieldData);
						}
					}
				}
				lIwTransactionData.setTranFldData(pIwFieldListToUpdate);
				pTranParameters.put(PT_Constants.FIELDS_NAME_LIST, pIwFieldListToUpdate);
				
				// These fixed values replace the source task, source queue, process id and source
				// code set from the attributes above.
				lObjWorkitem.setSourceTaskId(new Integer(29));
				lObjWorkitem.setSourceQueueId(new Integer(211));
				lObjWorkitem.setProcessId(500230245);
				lObjWorkitem.setSourceCode("Source1");
			}
			lResultMap = lObjIwIndexerAPI_DS.updateAndRouteTransaction(lObjWorkitem, lIwTransactionData, PT_Constants.MKR_ID, pTranParameters);
		}
		catch (Exception e) {
			e.printStackTrace();
			mLog.debug("Exception in callUpdateAndRoute()",e);
			// Wrapping in a RuntimeException lets the error reach sendData's catch, which rethrows
			// it.
			throw new RuntimeException(e);
		}
		return lResultMap;
		
	}
	
	/**
	 * Reads the work item's attributes with GET_TXN_ATTR on the caller's connection and leaves
	 * that connection open. Each row overwrites the previous values, so the last row wins; on any
	 * error the map built so far, possibly empty, is returned instead of throwing.
	 */
	private HashMap getTransactionAttributes(BigDecimal pWId, Connection pCon) throws SQLException 
	{
		HashMap lTransAttributes = new HashMap();
		PreparedStatement lpstm = null;
		ResultSet lrst = null;
		try 
		{
			lpstm = pCon.prepareStatement(PT_Query.GET_TXN_ATTR);
			lpstm.setBigDecimal(1, pWId);
			lrst = lpstm.executeQuery();
			while(lrst.next())
			{
				lTransAttributes.put(PT_Constants.ITEMTYPEID, lrst.getString(PT_Constants.ITEMTYPEID));
				lTransAttributes.put(PT_Constants.OPERATION_ID, lrst.getString(PT_Constants.OPERATION_ID));
				lTransAttributes.put(PT_Constants.TASKID, lrst.getString(PT_Constants.TASKID));
				lTransAttributes.put(PT_Constants.QUEUEID, lrst.getString(PT_Constants.QUEUEID));
				lTransAttributes.put(PT_Constants.PROCESS_ID, lrst.getString(PT_Constants.PROCESS_ID));
				lTransAttributes.put(PT_Constants.SOURCE_CODE, lrst.getString(PT_Constants.SOURCE_CODE));
				// The entity value is read from the ENTITY_CODE_ODD column but stored under the
				// GET_MD_ENTITYID key.
				lTransAttributes.put(PT_Constants.GET_MD_ENTITYID, lrst.getString(PT_Constants.ENTITY_CODE_ODD));
				lTransAttributes.put(PT_Constants.COUNTRYISOCODE, lrst.getString(PT_Constants.COUNTRYISOCODE));
				lTransAttributes.put(PT_Constants.PROCESSLABEL, lrst.getString(PT_Constants.PROCESSLABEL));
			}
		}
		catch (SQLException e)
		{
			mLog.debug("SQLException getTransactionAttributes: ",e);
			return lTransAttributes;
		}
		catch (Exception e)
		{
			mLog.debug("Exception getTransactionAttributes: ",e);
			return lTransAttributes;
		}
		finally
		{
			PT_DatabaseUtil.mCloseResources(lrst);
			PT_DatabaseUtil.mCloseResources(lpstm);
		}
		return lTransAttributes;
	}

}

package com.ixleto.payments.service.pospay;

import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.util.PT_Logger;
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
import java.util.List;
import java.util.Map;

/**
 * Utility class with methods to update and route transaction for Positive Pay
 * service.
 * 
 */
public class PT_POSPAY_UpdateRoute {

	private static PT_Logger mPwLog = PT_Logger
			.getInstance(PT_POSPAY_UpdateRoute.class.getName());

	/**
	 * The Method should be used to create and return a object of
	 * workitemobject after setting required work item attributes.
	 * 
	 * @param WorkItemId
	 *            The Workitem Id
	 * @param AppId
	 *            The Application Id
	 * @param ProcessId
	 *            The Process Id
	 * @param TaskId
	 *            The Task Id
	 * @param QueueId
	 *            The Queue Id
	 * @param EntityId
	 *            The Entity Id
	 * @param lProducId
	 *            The Product Id
	 * @param lOperationId
	 *            The Operation Id
	 * @return wobject Returns workitemobject with all the required attributes
	 */
	public WorkitemObject mCreateWorkItemObj(BigDecimal WorkItemId,
			int AppId, int ProcessId, int TaskId, int QueueId,
			String EntityId, int lProducId, int lOperationId) {
		// Source task and queue are set to the same task and queue passed in, so the item starts
		// from the place it currently sits.
		WorkitemObject wobject = new WorkitemObject();
		wobject.setWId(WorkItemId);
		wobject.setApplId(AppId);
		wobject.setApplName("BPS");
		wobject.setProcessId(ProcessId);
		wobject.setTaskId(TaskId);
		wobject.setQueueId(QueueId);
		wobject.setEntityId(EntityId);
		wobject.setProductId(lProducId);
		wobject.setSourceTaskId(TaskId);
		wobject.setSourceQueueId(QueueId);
		wobject.setOperationId(lOperationId);
		// User date is the time this object is built, not a value read from the work item.
		wobject.setUserDate(new Timestamp(Calendar.getInstance()
				.getTime().getTime()));
		mPwLog.debug("wobject " + wobject.toString());
		return wobject;
	}

	/**
	 * The method gets and returns the transaction attributes of a transaction.
	 * 
	 * @param pWId
	 *            The Workitem Id
	 * @param pCon
	 *            The database connection
	 * @return lTransAttributes Returns the HashMap with transaction attributes
	 */
	public HashMap getTransactionAttributes(BigDecimal pWId, Connection pCon) {
		// Returns an empty map when no row matches or when the query fails; the SQLException is
		// logged and not rethrown.
		HashMap lTransAttributes = new HashMap();
		try {
			// MAX(P.VERSION) with GROUP BY on every other column gives one row per distinct
			// combination; the version value itself is never read.
			String lQuery = "SELECT IW.ITEMTYPEID ,IW.TASKID ,IW.QUEUEID ,IW.PROCESSID ,IW.SOURCECODE ,"
					+ "IW.ENTITY_CODE ,IW.COUNTRY_ISO_CODE ,P.PROCESSLABEL,MAX(P.VERSION) FROM OW_WORKITEM_INSTANCE IW, OW_PROCESS P WHERE "
					+ "WORKITEMID = ? AND IW.PROCESSID = P.PROCESSID GROUP BY IW.ITEMTYPEID, IW.TASKID, IW.QUEUEID, IW.PROCESSID, IW.SOURCECODE, "
					+ "IW.ENTITY_CODE, IW.COUNTRY_ISO_CODE, P.PROCESSLABEL ";

			PreparedStatement lpstm = pCon.prepareStatement(lQuery);
			lpstm.setBigDecimal(1, pWId);
			ResultSet lrst = lpstm.executeQuery();
			// If several rows come back, each later row overwrites the same keys, so the map holds
			// the last row's values, all as strings.
			while (lrst.next()) {
				lTransAttributes.put("ITEMTYPEID", lrst.getString("ITEMTYPEID"));
				lTransAttributes.put("TASKID", lrst.getString("TASKID"));
				lTransAttributes.put("QUEUEID", lrst.getString("QUEUEID"));
				lTransAttributes.put("PROCESSID", lrst.getString("PROCESSID"));
				lTransAttributes.put("SOURCECODE", lrst.getString("SOURCECODE"));
				lTransAttributes.put("ENTITY_CODE", lrst.getString("ENTITY_CODE"));
				lTransAttributes.put("COUNTRY_ISO_CODE", lrst.getString("COUNTRY_ISO_CODE"));
				lTransAttributes.put("PROCESSLABEL", lrst.getString("PROCESSLABEL"));				
			}

		} catch (SQLException e) {
			mPwLog.fatal("Exception in getTransactionAttributes...", e);
		}
		return lTransAttributes;
	}

	/**
	 * The Method is used to update field details and route the work item.
	 * 
	 * @param pWorkitemObject
	 *            The Workitemobject
	 * @param lProductId
	 *            The Product Id
	 * @param lConn
	 *            The database connection
	 * @param status
	 *            The status value set on the field before routing
	 * @return status Returns status of update and route
	 * @throws Exception
	 *             where database operation is performed
	 */
	public String callUpdateAndRoute(WorkitemObject pWorkitemObject,
			Integer lProductId, Connection lConn, String status)
					throws Exception {
		String status1 = status;
		// Every update and route made here is recorded under this fixed maker id.
		String pMakerId = "NACHMKR1";
		String rstatus = null;

		try {

			IwTransactionData pObjIwTransactionData = new IwTransactionData();
			HashMap lTransAttributes = new HashMap();
			Hashtable pTranParameters = new Hashtable();
			lTransAttributes = this.getTransactionAttributes(
					pWorkitemObject.getWId(), lConn);
			// Expects the work item to have a row joined to OW_PROCESS; the country and source
			// code come from that lookup.
			pWorkitemObject.setCountryCode(lTransAttributes.get(
					"COUNTRY_ISO_CODE").toString());
			pWorkitemObject.setSourceCode(lTransAttributes.get(
					"SOURCECODE").toString());
			pWorkitemObject.setEvent("SEND");
			pTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(lConn);
			pTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(lConn);
			// Application id 1 and name "BPS" match the name set in mCreateWorkItemObj.
			pTranParameters.put("APPLICATION_ID", 1);
			pTranParameters.put("APPLICATION_NAME", "BPS");
			pTranParameters.put("PROCESS_ID", pWorkitemObject.getProcessId());
			pTranParameters.put("PROCESS_NAME", pWorkitemObject.getProcess());
			pTranParameters.put("SOURCE_CODE", pWorkitemObject.getSourceCode());
			pTranParameters.put("SYNC", false);
			pObjIwTransactionData.setAction("SEND");
			pObjIwTransactionData.setApplicationId(1);
			pObjIwTransactionData.setAction("SEND");
			pObjIwTransactionData.setApplicationId(1);
			pObjIwTransactionData.setProcessId(pWorkitemObject.getProcessId());
			mPwLog.debug("Workitem Id passed in Route Method: "
					+ pWorkitemObject.getWId() + "Process Label: "
					+ pObjIwTransactionData.getProductLabel()
					+ "Process ID: " + pObjIwTransactionData.getProcessId()
					+ "Action: " + pObjIwTransactionData.getAction()
					+ "Application ID: "
					+ pObjIwTransactionData.getApplicationId());
			String[] pFldName = { "DFD_PE_DD_MND_STATUS" };


			IwIndexerAPI_DS apiobj = new IwIndexerAPI_DS();
			Map lTrxData = apiobj.getFldDetsByProdIdAndFldNames(lProductId,
					pFldName, pTranParameters);
			List pIwFieldDataList = (ArrayList) lTrxData.get("FIELD_LIST");
			// Only one field name was requested, so the first entry of FIELD_LIST is taken as
			// DFD_PE_DD_MND_STATUS and its value becomes the passed status.
			IwFieldData lObjIwFieldData = (IwFieldData) pIwFieldDataList.get(0);
			lObjIwFieldData.m_FieldValue = status1;
			ArrayList lTrxFldData = new ArrayList();
			lTrxFldData.add(lObjIwFieldData);
			mPwLog.debug("Transaction Data Inside callUpdateAndRoute...."
							+ lTrxFldData);

			pObjIwTransactionData.setTranFldData(lTrxFldData);
			// The same one-field list goes into both the transaction data and the parameters under
			// FIELDSNAMELIST.
			pTranParameters.put("FIELDSNAMELIST", lTrxFldData);
			HashMap routeStatus = null;
			routeStatus = apiobj.updateAndRouteTransaction(pWorkitemObject,
					pObjIwTransactionData, pMakerId, pTranParameters);
			mPwLog.debug("Status of update and Route -- " + routeStatus);
			rstatus = (String) routeStatus.get("STATUS");

		} catch (Exception ex) {
			// Any failure, including a missing map entry or an empty field list, is logged and
			// swallowed, and the method then returns null instead of a route status.
			mPwLog.fatal("Exception in callUpdateAndRoute()", ex);
		}
		return rstatus;

	}
}

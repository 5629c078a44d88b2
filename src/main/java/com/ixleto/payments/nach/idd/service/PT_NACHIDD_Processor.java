/*
 * Sets the future-dated routing flag for inward direct debit workitems, either for a batch map of
 * workitems or for a single one. Each path opens one connection, loads transaction data by
 * workitem id and product id, and calls doFutureDateCheck, which compares EXECUTION_DATE with the
 * current time and writes PARAM_FUTUREDATED as 'Y' or 'N' to NACH_IDD_OPN. Both processingIDD
 * overloads log exceptions without rethrowing them and close the connection in finally.
 */
package com.ixleto.payments.nach.idd.service;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PT_NACHIDD_Processor {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHIDD_Processor.class
			.getName());
	private static boolean isDebugEnabled;

	public static BigDecimal mWorkId;
	public static Map<String, Object> mFieldData;
	public static Timestamp mBusinessDate;
	public static String mProcessName;
	public static String mOperation;
	public static String mEntityLabel;
	public static String mSourceCode;
	public static String mBranchCode;
	public static String mCountryCode;
	public static String mProdLabel;
	public static int mProdId;
	public static int mQueueId;
	public static int mEntityId;

	static {
		mPtLog.debug("Inside Static Block");
		isDebugEnabled = mPtLog.isDebugEnabled();
	}

	private void doFutureDateCheck(Connection pConn, Map pTxnData,
			WorkitemObject pWorkObj) {
		String lFutureDatedFlag = null;
		String lBusinessDateStr = null;
		String lParamExc = PT_Constants.EXCEPTION_FALSE;
		String lQuery = null;
		Date lBusinessDateInDate = null;
		Date lValueDate = null;
		Date lCurrDate = null;
		Map lData = null;
		Statement lStatemt = null;
		
		try {

			lValueDate = (Date) pTxnData.get("EXECUTION_DATE");

			lCurrDate = new Date();
			// Compares with the current date and time, so an execution date of today at midnight
			// is not after now and counts as not future-dated; a missing EXECUTION_DATE throws
			// here.
			if (lValueDate.after(lCurrDate)) {
				mPtLog.debug("Future Dated Txn....Routing to Wait ");
				lFutureDatedFlag = PT_Constants.EXCEPTION_TRUE;
			} else {
				lFutureDatedFlag = PT_Constants.EXCEPTION_FALSE;
			}
			// Only a flag equal to "T", ignoring case, becomes 'Y'; anything else becomes 'N'.
			if (lFutureDatedFlag.equalsIgnoreCase("T")) {
				lFutureDatedFlag = "Y";
			} else {
				lFutureDatedFlag = "N";
			}
			lQuery = "UPDATE NACH_IDD_OPN SET PARAM_FUTUREDATED = '"
					+ lFutureDatedFlag + "' WHERE WORKITEMID = "
					+ pWorkObj.getWId();
			lStatemt = pConn.createStatement();
			lStatemt.executeUpdate(lQuery);
			mPtLog.debug("Query "+lQuery+"Updated Successfully");

		} catch (Exception e) {
			mPtLog.fatal("Excpetion in FutureDate Check:", e);
			// Rethrown unchecked, so the batch loop in processingIDD stops at the first workitem
			// that fails.
			throw new RuntimeException(e);
		} finally {
			try {
				if (lStatemt != null){
					lStatemt.close();
				}
			} catch (Exception ex) {
				mPtLog.debug("Exception in closing resources", ex);
			}
		}
	}

	/**
	 * pMap maps BigDecimal workitem ids to their WorkitemObject. On success the result holds
	 * TO_DO_ROUTING true and RETURN_MAP with each id mapped to null. If any workitem fails, the
	 * result map is returned empty, and it is null if no connection could be obtained.
	 */
	public synchronized HashMap processingIDD(HashMap pMap) throws Exception {

		PT_TrxUtil_DS lUtilObj = null;

		BigDecimal lWorkitemId = null;
		int lProdId = 0;
		HashMap lTransMap = null;
		HashMap lReturnMap = null;
		HashMap lWorkitemMap = null;
		Connection lConn = null;
		WorkitemObject lWorkitemObject = new WorkitemObject();

		try {
			mPtLog.debug("Inside processingIDD()");

			// Getting a connection
			lConn = IwConnectionManager.getConnection();
			lTransMap = new HashMap();
			lReturnMap = new HashMap();
			lWorkitemMap = new HashMap();

			Iterator iterator = pMap.keySet().iterator();
			while (iterator.hasNext()) {

				// get workitemId and product id belonging to a batch
				lWorkitemId = (BigDecimal) iterator.next();
				lWorkitemObject = (WorkitemObject) pMap.get(lWorkitemId);
				lProdId = lWorkitemObject.getItemTypeId();
				mPtLog.debug("lWorkItemId..." + lWorkitemId + " lProdcutId..."
						+ lProdId);

				// Call fetchTrnsData routine
				lTransMap = PT_TrxUtil_DS.mFetchTrxData(lWorkitemId, lProdId);

				doFutureDateCheck(lConn, lTransMap, lWorkitemObject);
				// An id is recorded only after its flag update succeeds.
				lWorkitemMap.put(lWorkitemId, null);
			}
			lReturnMap.put("TO_DO_ROUTING", new Boolean(true));
			lReturnMap.put("RETURN_MAP", lWorkitemMap);

		} catch (Exception e) {
			mPtLog.fatal(" Exception in processingIDD() ::: ", e);
		} finally {

			PT_DatabaseUtil.mCloseResources(lConn);

		}

		return lReturnMap;
	}

	/**
	 * Single-workitem form of the batch method; despite the throws clause, errors are logged and
	 * not rethrown.
	 */
	public synchronized void processingIDD(WorkitemObject pWorkitemObj)throws Exception {

		PT_TrxUtil_DS lUtilObj = null;

		BigDecimal lWorkitemId = null;
		int lProdId = 0;
		HashMap lTransMap = null;
		Connection lConn = null;


		try {
			mPtLog.debug("Inside processingIDD()");

			// Getting a connection
			lConn = IwConnectionManager.getConnection();
			lTransMap = new HashMap();

			lWorkitemId = pWorkitemObj.getWId();
			lProdId = pWorkitemObj.getItemTypeId();


			// Call fetchTrnsData routine
			lTransMap = PT_TrxUtil_DS.mFetchTrxData(lWorkitemId, lProdId);

			doFutureDateCheck(lConn, lTransMap, pWorkitemObj);

		} catch (Exception e) {
			mPtLog.fatal(" Exception in processingIDD() ::: ", e);
		} finally {

			PT_DatabaseUtil.mCloseResources(lConn);

		}

	}
}

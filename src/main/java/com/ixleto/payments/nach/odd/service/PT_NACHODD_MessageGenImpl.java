/*
 * Builds the outgoing ODD debit message for a workitem, records the routing result and then
 * produces an image of the message. doGenerateMessageImpl copies the workitem, product and queue
 * ids into static fields and loads the transaction's field data through PT_BPSAPIAccessor.
 * PT_NACHMMS_DataGenerator turns that data into a message, and the route parameters are chosen by
 * whether the message came back non-empty. They are saved with PT_NACHMMS_DataValidator on the
 * method's own connection, and generateImage runs last. Exceptions are logged and rethrown, and
 * the connection is closed in the finally block.
 */
package com.ixleto.payments.nach.odd.service;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataGenerator;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class PT_NACHODD_MessageGenImpl
{
	/**
	 * Public static, so every instance and any other class share these values;
	 * doGenerateMessageImpl overwrites mWorkId, mProdId and mQueueId on each call, and its
	 * instance-level synchronized only keeps calls on the same object from interleaving.
	 */
	public static BigDecimal mWorkId;

	public static int mProdId;
	public static int mQueueId;
	public static String mProcessName;
	public static String mOperation;
	public static String mEntityLabel;
	public static int mEntityId;

	public static String mSourceCode;
	public static String mBranchCode;
	public static String mCountryCode;
	public static Timestamp mBusinessDate;
	public static String mProdLabel;

	public static Map<String, Object> mFieldData;

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHODD_MessageGenImpl.class.getName());

	static
	{
		mPtLog.debug("inside Static Method of  PT_DD_MessageGen....");

	}

	public synchronized void doGenerateMessageImpl(WorkitemObject pWorkObj) throws Exception
	{
		PT_NACHMMS_DataGenerator lDataGenObj = null;
		mPtLog.debug("inside mMesageGeneration Method of  PT_DD_MessageGen....");

		mWorkId = pWorkObj.getWId();

		mProdId = pWorkObj.getItemTypeId();
		// getting workitem specific parameters
		mQueueId = pWorkObj.getQueueId();

		Map<String, Object> lTxnAttributes = null;
		Map mRouteParamValuesMap = null;
		mRouteParamValuesMap = new HashMap();
		Connection lConn = null;
		PT_NACHMMS_DataValidator lPtMandateDataValidator = null;
		Map<String, Object> lParam = null;

		try
		{
			lTxnAttributes = new HashMap();
			lConn = PT_DatabaseUtil.mGetConnection();
			lParam = new HashMap();
			lParam.put(PT_Constants.WORKITEMID, mWorkId);
			lParam.put(PT_Constants.PRODUCTID, mProdId);
			lParam.put(PT_Constants.GRIDNAMES, null);

			Map<String, Object> lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);
			// This local mFieldData hides the static field of the same name, so this method never
			// sets the static map. The map comes from the FIELDDATA entry of the lookup result and
			// must be a HashMap, or the cast throws ClassCastException.
			HashMap mFieldData = (HashMap) lFieldDetails.get("FIELDDATA");
			mFieldData.put(PT_Constants.WORKITEMID, mWorkId);
			mFieldData.put(PT_Constants.PRODUCT_ID, mProdId);
			mFieldData.put(PT_Constants.QUEUE_ID, mQueueId);

			lPtMandateDataValidator = new PT_NACHMMS_DataValidator();
			lDataGenObj = new PT_NACHMMS_DataGenerator();

			mPtLog.debug("mWorkId =" + mWorkId);

			mPtLog.debug("pWorkObj inside  PT_DD_PreProcessor...." + pWorkObj);
			String lMsgPACS003 = lDataGenObj.generateMessage(mFieldData, PT_Constants.ACH_DEBIT_INPUT);
			mPtLog.debug("ODD Message...." + lMsgPACS003);
			if (lMsgPACS003 != null && !"".equalsIgnoreCase(lMsgPACS003))
			{
				mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_MSG_GEN_CHK, PT_Constants.ROUTE_VALUE_TRUE);
				mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_ACK, PT_Constants.ROUTE_VALUE_TRUE);

			}
			else
			{
				mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_MSG_GEN_FLAG, PT_Constants.ROUTE_VALUE_FALSE);
			}

			lPtMandateDataValidator.updateTransaction(pWorkObj, mRouteParamValuesMap, lConn);

			// Runs after the routing update and also when the message is null or empty, so any
			// exception from it reaches the catch below only once the route parameters have
			// already been passed to updateTransaction.
			lDataGenObj.generateImage(lMsgPACS003, mFieldData, PT_Constants.PRODUCT_ID_267716481, PT_Constants.DD);

		}

		catch (Exception e)
		{
			mPtLog.fatal("Excepption in mMesageGeneration", e);
			throw e;
		}

		finally
		{
			PT_DatabaseUtil.mCloseResources(lConn);
		}

	}
}

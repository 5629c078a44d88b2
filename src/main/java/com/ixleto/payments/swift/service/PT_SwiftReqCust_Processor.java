/*
 * Prepares and generates an MT101 message for one work item, then routes the transaction by the
 * outcome. mFormTrxData loads the transaction's field data, fills in defaults and writes per-item
 * identifiers into static fields. autoGenerateMT101 passes that field data to the message
 * generator, runs the post-processing route rule set on the returned status, saves the route
 * parameters and copies the saved attributes onto the work item. When data, status or route
 * parameters come back empty, mRouteTechException flags the transaction as an exception, using the
 * identifiers the last mFormTrxData call left in the statics.
 */
package com.ixleto.payments.swift.service;

import com.ixleto.ipsh.re.IPSHRuleSetExecutor;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_TrxUtil;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.exception.PT_NoWorkitemObjFoundException;
import com.ixleto.payments.stp.service.PT_STP_DataGenerator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class PT_SwiftReqCust_Processor
{
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_SwiftReqCust_Processor.class.getName());
	/**
	 * Read once when the class loads, so a later change of log level does not change which debug
	 * blocks run.
	 */
	private static boolean isDebugEnabled =mPtLog.isDebugEnabled();
	
	public static Map<String,String> mProdFieldCols;
	/**
	 * Static per-work-item state that every instance shares. mFormTrxData writes it and the other
	 * methods read it, so one item's values are visible only until the next item is prepared.
	 */
	public static BigDecimal mWorkId;
	public static int mProdId;
	public static int mEntityId;
	public static String mSourceCode;
	public static String mBranchCode;
	public static String mCountryCode;
	public static Timestamp mBusinessDate;
	public static String mProdLabel;
	public static int mQueueId;
	public static Map<String,Object> mFieldData;
	
	/**
	 * Generates the MT101 message for the work item, runs the routing rule set on the
	 * generation status and saves the resulting route parameters to the transaction.
	 * @param pWorkObj
	 * @throws PT_NoWorkitemObjFoundException
	 * @throws Exception
	 */
	public  synchronized void autoGenerateMT101(WorkitemObject pWorkObj)throws PT_NoWorkitemObjFoundException,Exception
	{
		// The instance lock alone would not stop two instances from overwriting the shared
		// statics, so the class lock serialises the whole run.
		synchronized (PT_SwiftReqCust_Processor.class) {
		if(isDebugEnabled)
			mPtLog.debug("inside autoGenerateMT101");
		try
		{
		Map<String,Object> lTrxData=mFormTrxData(pWorkObj);
		mPtLog.debug("lTrxData....."+lTrxData);
		// The field details can carry NO_TRX_DATA = "Y"; the transaction is then flagged as an
		// exception and no message is generated.
		if(lTrxData!=null && !lTrxData.isEmpty() && lTrxData.get("NO_TRX_DATA")!=null && lTrxData.get("NO_TRX_DATA").equals("Y"))
			{
				mRouteTechException();
				return;
			}
		mPtLog.debug("inside autoGenerateMT101 "+pWorkObj.getItemTypeLabel());
		String lStatus=null;	
		Map<String,Object> lMapOfIp = new HashMap<String, Object>();
		HashMap lFldMap = (HashMap)lTrxData.get("FIELDDATA");
		mPtLog.debug("lFldMap autoGenerateMT101 "+lFldMap);
		PT_STP_DataGenerator lDataGenObj= new PT_STP_DataGenerator();
		// The generator returns a status string; null or empty counts as a technical failure and
		// routes to exception.
		lStatus=lDataGenObj.mGenerateMessage(lFldMap);
		mPtLog.debug("lStatus inside autoGenerateMT101 "+lStatus);
		if(lStatus==null || lStatus.equals(""))
		{
			mRouteTechException();
			return;
		}
		// Error codes the generator collected in its static list go to the repair log only for a
		// status other than SUCCESS. The list is then cleared so the codes do not carry over into
		// the next work item.
		if(!lStatus.equals("SUCCESS") && PT_STP_DataGenerator.mSTPExtServiceErrCodes!=null && !PT_STP_DataGenerator.mSTPExtServiceErrCodes.isEmpty())
			//insert into repair log
			PT_TrxUtil.mAddToRepairLog(PT_STP_DataGenerator.mSTPExtServiceErrCodes, mProdFieldCols, mWorkId, mProdId, mQueueId,"true");
		PT_STP_DataGenerator.mSTPExtServiceErrCodes=null;
			
		
		
		lMapOfIp.put("STATUS", lStatus);
		mPtLog.debug("lMapOfIp......."+lMapOfIp);
		Map<String,String> lExeParam = new HashMap<String, String>();
		// Asks the rule executor to return its rule trail; the trail is stripped from the result
		// so it is never saved as transaction data.
		lExeParam.put("RULETRAILREQ","true");
		
		Map<String,Object> lRouteParamValuesMap = (Map<String,Object>) IPSHRuleSetExecutor.executeRuleSet(PT_Constants.RL_SET_ROUTE_POSTPROC_TXN,lMapOfIp,lExeParam);
		if(lRouteParamValuesMap!=null)
			lRouteParamValuesMap.remove("RULE_TRAIL");
		mPtLog.fatal("lRouteParamValuesMap........" +lRouteParamValuesMap);
		
		// If the rule set returns nothing, or only the trail, there are no route parameters to
		// save, so the transaction goes to exception.
		if(lRouteParamValuesMap==null || lRouteParamValuesMap.isEmpty())
		{
			mRouteTechException();
			return;
		}
		lRouteParamValuesMap.remove("RULE_TRAIL");
		if(lRouteParamValuesMap==null || lRouteParamValuesMap.isEmpty())
		{
			mRouteTechException();
			return;
		}
		
		
		
		// Route parameters from the rule set are saved to the transaction
		Map<String,Object> lTrxDataToUpdate = new HashMap<String,Object>();
		lTrxDataToUpdate.putAll(lRouteParamValuesMap);
		Map<String,Object> lResult = null;
		String lErrCode = null;
		//invoke save
		lResult = PT_BPSAPIAccessor.mUpdateTransactionData(mWorkId, mProdId, mQueueId, lTrxDataToUpdate, (ArrayList)lTrxData.get("IWFIELDDATA"), "SAVE", PT_Constants.SYSTEM_USER_ID);
		
		// Attributes returned by the save are merged into the work item's table; putAll lets a
		// returned key replace an existing value with the same name. A new table is created when
		// the work item has none.
		Hashtable lAttributesTab = (Hashtable) lResult.get("ATTRIBUTE_MAP");
		mPtLog.fatal("lAttributesTab in Processing...." +lAttributesTab);
		Hashtable lwobjAttributeTable = pWorkObj.getAttrTable();
		mPtLog.fatal("lwobjAttributeTable in Processing...." +lwobjAttributeTable);
	    if(lAttributesTab!=null)
        {
               if(lwobjAttributeTable==null)
            	   lwobjAttributeTable = new Hashtable();
               lwobjAttributeTable.putAll(lAttributesTab);
        }
    	    
	mPtLog.fatal("lwobjAttributeTable after setting in Processing.... : " +lwobjAttributeTable);
	pWorkObj.setAttrTable(lwobjAttributeTable);
	mPtLog.fatal("pWorkObj in Processing...." +pWorkObj);	
	
		
		}
		catch(Exception e){
			mPtLog.fatal("Exception in autostage for mt101 ",e);
			// The exception is logged and rethrown, so the caller handles it; no exception routing
			// happens here.
			throw e;
		}
		}
	}
	/**
	 * 
	 * @param pWorkObj
	 * @return
	 */
	private static Map<String,Object> mFormTrxData(WorkitemObject pWorkObj)throws Exception
	{
		
		// Fills the shared statics from the work item before any call that reads them,
		// mRouteTechException included.
		mWorkId = pWorkObj.getWId();
		mProdId = pWorkObj.getItemTypeId();
		// parseInt throws on a non-numeric entity id. An id of 0 is replaced by the configured
		// default entity.
		mEntityId=Integer.parseInt(pWorkObj.getEntityId());
		if(mEntityId==0)
			mEntityId=Integer.parseInt(PT_Constants.ENTITY_ID_VALUE);
		
		// Branch and Source
		mBranchCode = pWorkObj.getBranchCode();
		mSourceCode = pWorkObj.getSourceCode();
		mCountryCode = pWorkObj.getCountryCode();
		// The country and branch defaults set here are replaced below by the values stored in the
		// transaction's attributes.
		if(mCountryCode==null||mCountryCode.equals(""))
			mCountryCode="US";	
		
		if(mBranchCode==null)
			mBranchCode=PT_Constants.BRANCH_CODE_VALUE;
		mBusinessDate=pWorkObj.getBusinessDate();
		mProdLabel=pWorkObj.getItemTypeLabel();
		mQueueId=pWorkObj.getQueueId();
		Map<String,Object> lParam = new HashMap<String,Object>();
		lParam.put(PT_Constants.WORKITEMID, mWorkId);
		lParam.put("PRODUCTID", mProdId);
		ArrayList lGridNamesList = new ArrayList();
		// Only the GRID_REQ_CUST_TXN grid's field details are requested.
		lGridNamesList.add("GRID_REQ_CUST_TXN");
		lParam.put("GRIDNAMES", lGridNamesList);
		Map<String,Object> lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);
		// This map is the same object held inside lFieldDetails, so every put below also shows up
		// under FIELDDATA in the returned map that autoGenerateMT101 reads.
		mFieldData = (HashMap<String,Object>) lFieldDetails.get("FIELDDATA");
		mFieldData.put(PT_Constants.PRODUCT_ID, mProdId);
		mFieldData.put(PT_Constants.WORKITEMID, mWorkId);
		mFieldData.put(PT_Constants.TXN_ENTITY_ID, mEntityId);	
		mPtLog.debug("mCountryCode:"+pWorkObj.getCountryCode());
		mPtLog.debug("mWorkId:"+pWorkObj.getWId());
		Map lAttributes = (HashMap)PT_TrxUtil_DS.mTxnAttributes(mWorkId);
		
		mCountryCode=(String)lAttributes.get("COUNTRY_ISO_CODE");
		mBranchCode=(String)lAttributes.get("BRANCH_CODE");

		mFieldData.put(PT_Constants.TXN_COUNTRY_CODE, mCountryCode);
		mFieldData.put(PT_Constants.TXN_BRANCH_CODE, mBranchCode);
		mFieldData.put(PT_Constants.DB_CR_FLAG, PT_Constants.DB_ACCT_FLAG);
		
		mFieldData.put(PT_Constants.IBAN_FORMAT_TYPE, "");
		mFieldData.put("ENTITIES", null);
		mFieldData.put(PT_Constants.PRODUCT_CODE, mProdLabel);
		mFieldData.put(PT_Constants.QUEUE_ID, mQueueId);
		// With no payment reference present, an empty reference list is supplied instead.
		if(mFieldData.get(PT_Constants.TXN_PAYMENT_REF)==null)
		{	 
			 mFieldData.put (PT_Constants.TXN_PAYMENT_REF_LIST, new ArrayList<Map<String,Object>>());
		}
		long lCurrDateinMilSec = Calendar.getInstance().getTimeInMillis();
		// Replaces the business date taken from the work item with the current time.
		mBusinessDate = new Timestamp(lCurrDateinMilSec);
		mFieldData.put(PT_Constants.BUSINESSDATE,mBusinessDate);
		mFieldData.put(PT_Constants.TXN_SOURCE_CODE, mSourceCode);
		mFieldData.put("PRVW_FLAG",PT_Constants.PRVW_FLAG_PROC_VAL);
		mFieldData.put("VLDT_MSG_FLAG",PT_Constants.VLDT_MSG_FLAG_PREPROC_VAL);
		mFieldData.put("MANUAL_TRX_FLAG","false");
		if(isDebugEnabled)
		{
			mPtLog.debug("Entity ID:"+mEntityId);
			mPtLog.debug("Branch Code:"+mBranchCode);
			mPtLog.debug("Country Code:"+mCountryCode);
			mPtLog.debug("Business Date:"+mBusinessDate);
			mPtLog.debug("Field Data final"+mFieldData);
			mPtLog.debug("Source Code"+mSourceCode);
			mPtLog.debug("Queue ID"+mQueueId);
			mPtLog.debug("Source Queue ID"+pWorkObj.getSourceQueueId());
			mPtLog.debug("Language Code"+pWorkObj.getLangCode());
		}
		
		return lFieldDetails;
	}
	/**
	 * Sets both the pre-exception and repaired fields to the exception value and saves them as the
	 * system user. The field metadata for those two fields is looked up by the product id left by
	 * mFormTrxData.
	 */
	public static void mRouteTechException() throws Exception {
		Hashtable lTransParams=null;
		try
		{
		IwIndexerAPI_DS lIndexerAPI = new IwIndexerAPI_DS();
		lTransParams = PT_BPSAPIAccessor.mGetTransactionParams();
		Map<String,Object> lTrxDataExc = new HashMap<String,Object>();
		Map lIwFldData =null;
		String[] lFldExc={"PE_COM_DF_PARAM_PREEXCEPTION","PE_COM_DF_PARAM_REPAIRED"};
		lIwFldData=lIndexerAPI.getFldDetsByProdIdAndFldNames(mProdId, lFldExc, lTransParams);
		lTrxDataExc.put("PE_COM_DF_PARAM_PREEXCEPTION", PT_Constants.EXC_VAL);
		lTrxDataExc.put("PE_COM_DF_PARAM_REPAIRED", PT_Constants.EXC_VAL);
		PT_BPSAPIAccessor.mUpdateTransactionData(mWorkId, mProdId, mQueueId, lTrxDataExc, (ArrayList)lIwFldData.get("FIELD_LIST"), "SAVE", PT_Constants.SYSTEM_USER_ID);
		} catch (Exception pEx) {
			mPtLog.error("Exception:" + pEx);
			throw pEx;
		}
		finally
		{
			// Closes the connection carried in the transaction parameters, whether the save
			// succeeded or threw.
			PT_DatabaseUtil.mCloseResources((Connection) lTransParams.get("CONNECTION"));
		}
	}
}

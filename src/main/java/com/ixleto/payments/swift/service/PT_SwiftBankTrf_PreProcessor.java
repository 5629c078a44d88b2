/*
 * Pre-processes one SWIFT bank transfer work item. mPreProcessing loads the item's field data
 * through mFormTrxData, runs an enrichment rule set and then a routing rule set, and saves the
 * routing output plus generated field and grid data back to the transaction. Most failed steps
 * call mRouteTechException, which sets the item's pre-exception and repaired fields to the
 * exception value. The methods share state through public static fields and through static maps of
 * PT_DataGenerator and PT_STP_DataGenerator, so mPreProcessing holds the class lock for its whole
 * run and clears those maps in its finally block.
 */
package com.ixleto.payments.swift.service;

import com.ixleto.ipsh.re.IPSHRuleSetExecutor;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_TrxUtil;
import com.ixleto.payments.exception.PT_NoWorkitemObjFoundException;
import com.ixleto.payments.service.PT_DataGenerator;
import com.ixleto.payments.stp.service.PT_STP_DataGenerator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PT_SwiftBankTrf_PreProcessor {
	
	private static PT_Logger mPtLog= PT_Logger.getInstance(PT_SwiftBankTrf_PreProcessor.class.getName());
	/**
	 * Read once when the class loads, so a later change of log level does not switch these debug
	 * blocks on or off.
	 */
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	
	/**
	 * Per-item values set by mFormTrxData and read by mPreProcessing and mRouteTechException.
	 * Being static, they hold the values of the last item processed, so they stay consistent only
	 * while the class lock is held.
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

	
	/**
	 * Field map of the current item, filled in place by mFormTrxData. mProdFieldCols holds the
	 * product's field columns and is passed to the repair log.
	 */
	public static Map<String, Object> mFieldData;
	public static Map<String, String> mProdFieldCols;

	/**
	 * Method to call STP Preprocessor
	 * @param pWorkObj
	 * @throws PT_NoWorkitemObjFoundException
	 * @throws Exception
	 */
	public synchronized void mPreProcessing(WorkitemObject pWorkObj)throws PT_NoWorkitemObjFoundException,Exception{
		// The method lock guards only one instance. The class lock also serialises callers on
		// different instances, which all share the static fields.
		synchronized (PT_SwiftBankTrf_PreProcessor.class) {


		try {

			if (isDebugEnabled) {
				mPtLog.debug("inside mPreProcessing");

			}
			// A null work item is thrown here but caught below and only logged, so no exception
			// routing happens for it.
			if (pWorkObj == null) {
				throw new PT_NoWorkitemObjFoundException(
						PT_Constants.NO_WORKITEM_OBJ_FOUND_EXCEP);
			}
			mProdId = pWorkObj.getItemTypeId();
			mProdFieldCols = PT_TrxUtil.mFetchProdFieldCols(mProdId);
			
			Map<String,Object> lTrxData = mFormTrxData(pWorkObj);
			// A NO_TRX_DATA value of Y in the fetched details means there is no transaction data,
			// and the item is routed to exception before any rule set runs.
			if (lTrxData!=null && !lTrxData.isEmpty() && lTrxData.get("NO_TRX_DATA")!=null && lTrxData.get("NO_TRX_DATA").equals("Y"))
			{
				mRouteTechException();
				return;
			}
			
			String lStatus = null;
		
			// The rule sets receive the field data twice: flattened at the top level and as a
			// one-element TXN_DATA list holding the same map.
			List<Map<String,Object>> lListFieldData=new ArrayList<Map<String,Object>>();
			lListFieldData.add(mFieldData);
			Map<String, Object> lMapOfIp = new HashMap<String, Object>();
			lMapOfIp.putAll(mFieldData);
		    lMapOfIp.put("TXN_DATA", lListFieldData);
			
			Map<String,String> lExeParam=new HashMap<String, String>();
			lExeParam.put("RULETRAILREQ", "true");

			Map<String, Object> lEnrichmentOpMap = null;
			lEnrichmentOpMap= IPSHRuleSetExecutor.executeRuleSet(PT_Constants.RL_SET_OUTPREPRO_ENRICH, lMapOfIp,lExeParam);
			if(lEnrichmentOpMap !=null)
			{
				// The rule trail requested through RULETRAILREQ is dropped here so it is not
				// logged with the results.
				lEnrichmentOpMap.remove("RULE_TRAIL");
				lStatus = (String) lEnrichmentOpMap.get("STATUS");
				
				// A status other than SUCCESS writes a repair log but does not stop processing.
				// External-service error codes are used first and flagged "true". STP error codes
				// are used only when there are none, and they are flagged "false". The status is
				// then passed on to routing.
				if(lStatus != null && !lStatus.equals("SUCCESS")){
				
					if(PT_STP_DataGenerator.mSTPExtServiceErrCodes !=null && !PT_STP_DataGenerator.mSTPExtServiceErrCodes.isEmpty())
						PT_TrxUtil.mAddToRepairLog(PT_STP_DataGenerator.mSTPExtServiceErrCodes,mProdFieldCols,mWorkId,mProdId,mQueueId,"true");
					else
					if(PT_STP_DataGenerator.mSTPErrorCodes !=null && !PT_STP_DataGenerator.mSTPErrorCodes.isEmpty())
						PT_TrxUtil.mAddToRepairLog(PT_STP_DataGenerator.mSTPErrorCodes,mProdFieldCols,mWorkId,mProdId,mQueueId,"false");
					
				}
			}
			
			// Only a missing or empty result or status counts as a technical failure here.
			if(lEnrichmentOpMap == null || lEnrichmentOpMap.isEmpty() || lStatus == null || lStatus.equals(""))
			{
				mRouteTechException();
				return;
			}
			
			mPtLog.fatal("Enrichment Data values map post Enrichment......."	+ lEnrichmentOpMap);
			mPtLog.fatal("Status inside PreProcessing after enrichment......."	+ lStatus);
			// The error codes are cleared after use so the next item does not log them again. The
			// finally block clears them on the other paths.
			PT_STP_DataGenerator.mSTPExtServiceErrCodes=null;
			PT_STP_DataGenerator.mSTPErrorCodes=null;
			
			Map<String, Object> lMapOfRouteIp = new HashMap<String, Object>();
			lMapOfRouteIp.put("STATUS",lStatus);
			lMapOfRouteIp.put("TXN_DATA", lListFieldData);
		
			// Routing sees only the enrichment status and the TXN_DATA list, not the flattened
			// fields.
			Map<String, Object> lRouteParamValuesMap = IPSHRuleSetExecutor.executeRuleSet(PT_Constants.RL_SET_ROUTE_TXN,lMapOfRouteIp,lExeParam);
			if(lRouteParamValuesMap !=null&&!lRouteParamValuesMap.isEmpty())
				lRouteParamValuesMap.remove("RULE_TRAIL");
			if(lRouteParamValuesMap == null || lRouteParamValuesMap.isEmpty())
			{
				mRouteTechException();
				return;
			}
			
			mPtLog.fatal("Routing Parameters values Map......."	+ lRouteParamValuesMap);
			Map<String,Object> lTrxDataToUpdate=new HashMap<String, Object>();
			// Routing output is copied first, so any generated field data merged in below
			// overrides a routing value with the same key.
			lTrxDataToUpdate.putAll(lRouteParamValuesMap);
			
			if(PT_DataGenerator.mGeneratedGrdFldData!=null && !PT_DataGenerator.mGeneratedGrdFldData.isEmpty())
			{
				// Grid rows are saved before the main update and cleared straight after, whether
				// or not that update later succeeds.
				PT_BPSAPIAccessor.mInsertTrxGridData(mWorkId, mProdId, mQueueId, PT_DataGenerator.mGeneratedGrdFldData,"SAVE",PT_Constants.SYSTEM_USER_ID);
			
			}
			PT_DataGenerator.mGeneratedGrdFldData=null;
			
			if(PT_DataGenerator.mGeneratedFieldData!=null && !PT_DataGenerator.mGeneratedFieldData.isEmpty())
			{
				lTrxDataToUpdate.putAll(PT_DataGenerator.mGeneratedFieldData);
			}
			
			Map<String, Object> lResult = null;
			String lErrCode =null;
			// The IWFIELDDATA list from mFormTrxData supplies the field definitions for the
			// update. An error code other than "0" routes the item to exception, while a null
			// result or a missing code is treated as success.
			lResult = PT_BPSAPIAccessor.mUpdateTransactionData(mWorkId, mProdId, mQueueId, lTrxDataToUpdate, ((ArrayList) lTrxData.get("IWFIELDDATA")),"SAVE", PT_Constants.SYSTEM_USER_ID);
			if(lResult !=null)
			 lErrCode = (String) lResult.get("ERROR_CODE");
			
			if(lErrCode != null && !lErrCode.equals("0"))
			{
				mRouteTechException();
			}
			PT_DataGenerator.mGeneratedFieldData=null;
			return;
		
		} catch (PT_NoWorkitemObjFoundException pNoWrkObj) {
			mPtLog.error(pNoWrkObj.toString());
		} catch (Exception pEx) {
			mPtLog.error("Exception:" + pEx);
			mRouteTechException();
		}
		finally{
			
			// Cleared on every exit so this item's generated data and error codes cannot carry
			// over to the next item handled under the class lock.
			PT_STP_DataGenerator.mSTPExtServiceErrCodes=null;
			PT_DataGenerator.mGeneratedFieldData=null;
			PT_DataGenerator.mGeneratedGrdFldData=null;
			PT_STP_DataGenerator.mSTPErrorCodes=null;
			
		}
		}
	}
	
	/**
	 * Copies the work item's header values into the static fields, fetches its field details, and
	 * adds header, date and flag entries to the FIELDDATA map in place. It returns the whole
	 * details map so the caller can read NO_TRX_DATA and IWFIELDDATA from it.
	 */
	private static Map<String,Object> mFormTrxData(WorkitemObject pWorkObj) throws Exception
	{
		
		mWorkId = pWorkObj.getWId();
		mProdId = pWorkObj.getItemTypeId();
		// A non-numeric entity id throws here. An id of 0 falls back to the configured default.
		mEntityId = Integer.parseInt(pWorkObj.getEntityId());
		if(mEntityId == 0)
			mEntityId = Integer.parseInt(PT_Constants.ENTITY_ID_VALUE);
		mBranchCode = pWorkObj.getBranchCode();
		mPtLog.debug("mBranchCode:" + mBranchCode);
		mSourceCode=pWorkObj.getSourceCode();
		mCountryCode = pWorkObj.getCountryCode();
		// The country falls back to US when it is null or empty. The branch falls back only when
		// it is null, so an empty branch code is kept.
		if(mCountryCode==null || mCountryCode.equals(""))
			mCountryCode="US";
		if(mBranchCode==null)
			mBranchCode = PT_Constants.BRANCH_CODE_VALUE;
		mBusinessDate = pWorkObj.getBusinessDate();
		mProdLabel = pWorkObj.getItemTypeLabel();
		mQueueId=pWorkObj.getQueueId();
		
		Map<String,Object> lParam=new HashMap<String,Object>();
		lParam.put(PT_Constants.WORKITEMID, mWorkId);
		lParam.put("PRODUCTID", mProdId);
		lParam.put("GRIDNAMES", null);
		Map<String,Object> lFieldDetails=PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);
		mFieldData = (HashMap<String,Object>) lFieldDetails.get("FIELDDATA");
		mFieldData.put(PT_Constants.PRODUCT_ID, mProdId);
		mFieldData.put(PT_Constants.WORKITEMID, mWorkId);
		mFieldData.put(PT_Constants.TXN_ENTITY_ID, mEntityId);
		mFieldData.put(PT_Constants.TXN_COUNTRY_CODE, mCountryCode);
		mFieldData.put(PT_Constants.TXN_BRANCH_CODE, mBranchCode);
		mFieldData.put(PT_Constants.DB_CR_FLAG, PT_Constants.DB_ACCT_FLAG);
		mFieldData.put(PT_Constants.IBAN_FORMAT_TYPE, "");
		mFieldData.put("ENTITIES", null);
		mFieldData.put(PT_Constants.PRODUCT_CODE, mProdLabel);
		mFieldData.put(PT_Constants.QUEUE_ID, mQueueId);
		// Formatting and re-parsing with yyyy-MM-dd drops the time of day. A business date at
		// 15:30 yields a value date and a business-date timestamp for the same day at 00:00:00,
		// and the static mBusinessDate is replaced with that midnight value.
		DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String lBusinessDateStr=lDateFormat.format(mBusinessDate);

		java.sql.Date lValueDate = new java.sql.Date(lDateFormat.parse(lBusinessDateStr).getTime());
		mFieldData.put(PT_Constants.TXN_VALUE_DATE, lValueDate);
		// An empty payment-reference list is added only when the item has no payment reference.
		if(mFieldData.get(PT_Constants.TXN_PAYMENT_REF)==null)
		{
			mFieldData.put(PT_Constants.TXN_PAYMENT_REF_LIST, new ArrayList<String>());
		}
		String text=lBusinessDateStr+" 00:00:00.000000";
		Timestamp lTime=Timestamp.valueOf(text);
		mBusinessDate = lTime;
		mFieldData.put(PT_Constants.BUSINESSDATE,lTime );
		// When the configured STP value is Data Entry or SI, it becomes the source code. Otherwise
		// the work item's own source code is used.
		if(PT_Constants.STP!=null&& PT_Constants.STP.equals("Data Entry"))
			mFieldData.put(PT_Constants.TXN_SOURCE_CODE,PT_Constants.STP);
		else if(PT_Constants.STP!=null&& PT_Constants.STP.equals("SI"))
			mFieldData.put(PT_Constants.TXN_SOURCE_CODE,PT_Constants.STP);
			else
		mFieldData.put(PT_Constants.TXN_SOURCE_CODE,mSourceCode );
		mFieldData.put("PRVW_FLAG", PT_Constants.PRVW_FLAG_PREPROC_VAL);
		mFieldData.put("VLDT_MSG_FLAG", PT_Constants.VLDT_MSG_FLAG_PREPROC_VAL);
		mFieldData.put("MANUAL_TRX_FLAG", "false");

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
	 * Marks the current item as a technical exception by setting its pre-exception and repaired
	 * fields to the exception value, keyed by the static work id, product id and queue id. It
	 * fetches the definitions of those two fields and saves them through the connection held in
	 * the transaction parameters. Any failure is logged and rethrown.
	 */
	private static void mRouteTechException() throws Exception
	{
		Hashtable lTransParams=null;
		try
		{
			
			IwIndexerAPI_DS lIndexerAPI = new IwIndexerAPI_DS();
			lTransParams = PT_BPSAPIAccessor.mGetTransactionParams();
			Map<String, Object> lTrxDataExc = new HashMap<String, Object>();
			Map lIwFldData=null;
			String[] lFldExc=new String[]{"PE_COM_DF_PARAM_PREEXCEPTION","PE_COM_DF_PARAM_REPAIRED"};
			
				lIwFldData=lIndexerAPI.getFldDetsByProdIdAndFldNames(mProdId,lFldExc,lTransParams);
				lTrxDataExc.put("PE_COM_DF_PARAM_PREEXCEPTION", PT_Constants.EXC_VAL);
				lTrxDataExc.put("PE_COM_DF_PARAM_REPAIRED", PT_Constants.EXC_VAL);
				
			PT_BPSAPIAccessor.mUpdateTransactionData(mWorkId, mProdId, mQueueId, lTrxDataExc, ((ArrayList) lIwFldData.get("FIELD_LIST")),"SAVE", PT_Constants.SYSTEM_USER_ID);
		}catch (Exception pEx) {
			
			mPtLog.error("Exception:" + pEx);
			throw pEx;
		}finally
		{
			// Params are null when fetching them failed; nothing to close then
			if(lTransParams != null)
				PT_DatabaseUtil.mCloseResources((Connection) lTransParams.get("CONNECTION"));
		}
	
		
	}


}

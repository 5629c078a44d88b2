/*
 * Prepares incoming Fedwire-related workitems by writing field values onto them and sending them
 * onward through the BPS accessor. Each public entry point reads the workitem's id, product and
 * queue, builds a map of field values, fetches the matching field definitions for that product
 * from the indexer, and calls mUpdateTransactionData with action "SEND" as the system user.
 * mCFFUpdate also generates a payment reference from the workitem's entity, country and value
 * date. mCFFUpdateMt910 follows its update with a duplicate check on the sender reference, then a
 * reconciliation run whose result updateReconStatus writes to the MT910 and MT210 tables. The
 * three entry points catch and log exceptions instead of rethrowing them, so a failed step still
 * returns normally to the caller.
 */
package com.ixleto.payments.fedwire.service;

import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.exception.PT_NoWorkitemObjFoundException;
import com.ixleto.payments.service.PT_DataGenerator;
import com.ixleto.payments.service.pospay.PT_POSPAY_ReconsileService;
import com.ixleto.payments.service.pospay.vo.PT_POSPAY_ReconsileVO;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class PT_FedwireIn_PreProcessor {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_StaticEntity_DS.class.getName());
	private static boolean isDebugEnabled=mPtLog.isDebugEnabled();

	/**
	 * Writes fixed values onto the workitem: "F" for PARAM_PREEXCEPTION and PARAM_CONDITION1, and
	 * "90" for FED_SUBTYPE_CODE. It then sends the workitem on with action SEND. Any exception is
	 * logged and swallowed, so the caller cannot tell success from failure.
	 */
	public void mPreProcRoute(WorkitemObject pWorkObj) throws PT_NoWorkitemObjFoundException, Exception {

		try {

			BigDecimal lworkitemId = pWorkObj.getWId();
			int lProductId = pWorkObj.getItemTypeId();
			int lQueueId = pWorkObj.getQueueId();
			ArrayList lGridNamesList = null;
			PT_BPSAPIAccessor lBPSAPIObj = new PT_BPSAPIAccessor();



			Map<String, Object> lRouteParamValuesMap = new HashMap<String, Object>();

			lRouteParamValuesMap.put("PARAM_PREEXCEPTION", "F");
			lRouteParamValuesMap.put("PARAM_CONDITION1", "F");
			lRouteParamValuesMap.put("FED_SUBTYPE_CODE", "90");

			Map<String, Object> lTrxDataToUpdate = new HashMap<String, Object>();

			// The update map is a copy of the route values, so both maps hold the same three keys.
			lTrxDataToUpdate.putAll(lRouteParamValuesMap);
			IwIndexerAPI_DS lIndexerAPI = new IwIndexerAPI_DS();
			Hashtable<String, Object> htTrxParameterList = null;
			// The parameter table fetched here is passed to the indexer lookup so it can resolve
			// field definitions.
			htTrxParameterList = lBPSAPIObj.mGetTransactionParams(lGridNamesList);
			mPtLog.fatal("transaction parameter "+htTrxParameterList);
			// These names must match the keys of lTrxDataToUpdate. The FIELD_LIST the indexer
			// returns for them is what the update uses to describe each value being written.
			String[] pFldName = {"PARAM_PREEXCEPTION","PARAM_CONDITION1","FED_SUBTYPE_CODE"};
			Map lTrxData = lIndexerAPI.getFldDetsByProdIdAndFldNames(lProductId,pFldName,htTrxParameterList);
			mPtLog.fatal("lTrxDatas values Map......."+lTrxData);
			mPtLog.fatal("SYSTEM_USER_ID =="+PT_Constants.SYSTEM_USER_ID);
			mPtLog.fatal("lworkitemId =="+lworkitemId);
			mPtLog.fatal("lProductId =="+lProductId);
			mPtLog.fatal("lQueueId =="+lQueueId);
			mPtLog.fatal("lTrxDataToUpdate =="+lTrxDataToUpdate);
			mPtLog.fatal("lQueueId =="+lQueueId);
			// The update is given the workitem's current queue, the field values, their
			// definitions and the SEND action, all under the system user id.
			lBPSAPIObj.mUpdateTransactionData(lworkitemId, lProductId, lQueueId, lTrxDataToUpdate,
					(ArrayList) lTrxData.get("FIELD_LIST"), "SEND", PT_Constants.SYSTEM_USER_ID);
		}


		catch (Exception e) 
		{
			mPtLog.fatal("Exception in autostage for mPreProcRoute ", e);
		}

		finally{
			mPtLog.fatal("in Finally Block..");
		}
	}


	/**
	 * Generates a payment reference for the workitem and stores it in RFT_CUST_REF, together with
	 * CFF_UPDATE set to "T", then sends the workitem on. The steps run in order: read the value
	 * date, look up entity and country, generate the reference, then update. A failure at any step
	 * skips the update and is only logged.
	 */
	public void mCFFUpdate(WorkitemObject pWorkObj) throws PT_NoWorkitemObjFoundException, Exception {
		mPtLog.fatal("Inside CFF Update OF MT210 :::");
		String lpaymentRefNo = null;
		HashMap lFieldData = null;
		String[] lcountryEntity = null;
		BigDecimal lWorkitemId = null;
		PT_DataGenerator lDataGeneratorObj = new PT_DataGenerator();
		HashMap lInputMap = null;
		HashMap lResultMap = null;
		SimpleDateFormat dateFormat = null;
		Date lvalueDateObj = null;
		String lValueDate = null;
		Map loutputMap=null;
		try {

			BigDecimal lworkitemId = pWorkObj.getWId();
			int lProductId = pWorkObj.getItemTypeId();
			int lQueueId = pWorkObj.getQueueId();

			lWorkitemId = pWorkObj.getWId();
			ArrayList lGridNamesList = null;

			dateFormat = new SimpleDateFormat("dd/MM/yyyy");

			PT_BPSAPIAccessor lBPSAPIObj = new PT_BPSAPIAccessor();

			Map lRouteParamValuesMap = new HashMap();

			lInputMap = new HashMap();
			lInputMap.put("PRODUCTID", lProductId);
			lInputMap.put("WORKITEMID", lWorkitemId );
			// The result's FIELDDATA entry holds the workitem's current field values keyed by
			// field name, which is where TXN_VALUE_DATE is read from.
			lResultMap = (HashMap) lBPSAPIObj.mGetTrxFieldDetails(lInputMap);

			HashMap lTxnFiledData = (HashMap) lResultMap.get("FIELDDATA"); 
			lvalueDateObj = (Date) lTxnFiledData.get("TXN_VALUE_DATE");

			// Default the value date to today (time stripped) when none is set
			if (lvalueDateObj == null) {
				// Formatting and re-parsing with the day-only pattern drops the time part. For
				// example, a current time of 14:35 becomes 00:00 of the same day.
				lvalueDateObj = dateFormat.parse(dateFormat.format(new Date()));
			}


			mPtLog.fatal("lvalueDateObj  ::::::>>> " + lvalueDateObj);



			IwIndexerAPI_DS lIndexerAPI = new IwIndexerAPI_DS();
			Hashtable lTransParams = null;
			// This no-argument variant's result supplies the JDBC connection under CONNECTION for
			// getCountryEntity. The same table is also passed to the indexer lookup below.
			lTransParams = lBPSAPIObj.mGetTransactionParams();
			lFieldData = new HashMap();
			// Returns entity id at index 0 and country ISO code at index 1. If getCountryEntity
			// fails before building its array it returns null, the next line then throws, and
			// control goes to the catch below.
			lcountryEntity = getCountryEntity(lWorkitemId, (Connection) lTransParams.get("CONNECTION"));

			mPtLog.fatal("lcountryEntity Contains  :::::: "+lcountryEntity.toString());

			// These entries are the generator's input: an empty reference list, the workitem
			// identity, entity, country, the defaulted value date, and the string "true" for
			// MANUAL_TRX_FLAG.
			lFieldData.put("TXN_PAYMENT_REF_LIST", new ArrayList());
			lFieldData.put("PRODUCT_ID", lProductId);
			lFieldData.put("WORKITEMID", lWorkitemId);
			lFieldData.put("TXN_ENTIY_ID", lcountryEntity[0]);
			lFieldData.put("TXN_COUNTRY_CODE", lcountryEntity[1]);
			lFieldData.put("TXN_VALUE_DATE", lvalueDateObj);
			lFieldData.put("MANUAL_TRX_FLAG", "true");

			mPtLog.fatal("lFieldData Contains  :::::: "+lFieldData.toString());

			// The generated reference goes into RFT_CUST_REF. callReconService reads that same
			// field as the related reference for reconciliation.
			lpaymentRefNo = lDataGeneratorObj.mGeneratePayRefNo(lFieldData);

			mPtLog.fatal("lpaymentRefNo   :::::: "+lpaymentRefNo);

			lRouteParamValuesMap.put("CFF_UPDATE", "T");
			lRouteParamValuesMap.put("RFT_CUST_REF",lpaymentRefNo);
			
			mPtLog.fatal("lRouteParamValuesMap :::::: "+lRouteParamValuesMap);

			Map lTrxDataToUpdate = new HashMap();

			lTrxDataToUpdate.putAll(lRouteParamValuesMap);
			// Names listed here match the two keys written, so FIELD_LIST covers exactly
			// CFF_UPDATE and RFT_CUST_REF.
			String[] pFldName = {"CFF_UPDATE","RFT_CUST_REF"};
			mPtLog.fatal("pFldName[] Contains  :::::: "+pFldName);

			Map lTrxData = lIndexerAPI.getFldDetsByProdIdAndFldNames(lProductId,pFldName,lTransParams);
			mPtLog.fatal("lTrxData Contains  :::::: "+lTrxData.toString());
			mPtLog.fatal("Now Trying to update and route workitem with attributes ==== ");
			mPtLog.fatal("lworkitemId :::::: " + lworkitemId);
			mPtLog.fatal("lProductId:::::: " + lProductId);
			mPtLog.fatal("lQueueId:::::: " + lQueueId);
			mPtLog.fatal("lTrxDataToUpdate ::::" + lTrxDataToUpdate);
			mPtLog.fatal("lTrxData  :::::: " + lTrxData.get("FIELD_LIST"));
			mPtLog.fatal("Action Is:::::: SEND");
			mPtLog.fatal("PT_Constants.SYSTEM_USER_ID:::::: " + PT_Constants.SYSTEM_USER_ID);
			lBPSAPIObj.mUpdateTransactionData(lworkitemId, lProductId, lQueueId, lTrxDataToUpdate,
					(ArrayList) lTrxData.get("FIELD_LIST"), "SEND", PT_Constants.SYSTEM_USER_ID);

			mPtLog.fatal("Updated Successfully...");
		}

		catch (Exception e) 
		{
			mPtLog.fatal("Exception in autostage for CFF Update ", e);
		}
	}



	/**
	 * Sets CFF_UPDATE to "T" and sends the workitem, then runs checkDuplicate followed by
	 * callReconService. Both follow calls run only if the update did not throw. The duplicate
	 * check may move the workitem by writing directly to ow_workitem_instance, and reconciliation
	 * runs afterwards either way. Exceptions from any step end up in the catch below.
	 */
	public void mCFFUpdateMt910(WorkitemObject pWorkObj) throws PT_NoWorkitemObjFoundException, Exception {
		mPtLog.fatal("Inside CFF Update For MT910 :::");
		try {
			mPtLog.fatal("Inside Try :::");
			BigDecimal lworkitemId = pWorkObj.getWId();
			int lProductId = pWorkObj.getItemTypeId();
			int lQueueId = pWorkObj.getQueueId();
			ArrayList lGridNamesList = null;
			PT_BPSAPIAccessor lBPSAPIObj = new PT_BPSAPIAccessor();

			Map<String, Object> lRouteParamValuesMap = new HashMap<String, Object>();

			lRouteParamValuesMap.put("CFF_UPDATE", "T");

			Map<String, Object> lTrxDataToUpdate = new HashMap<String, Object>();

			lTrxDataToUpdate.putAll(lRouteParamValuesMap);

			IwIndexerAPI_DS lIndexerAPI = new IwIndexerAPI_DS();
			Hashtable<String, Object> htTrxParameterList = null;
			htTrxParameterList = lBPSAPIObj.mGetTransactionParams(lGridNamesList);
			mPtLog.fatal("transaction parameter "+htTrxParameterList);
			String[] pFldName = {"CFF_UPDATE"};
			Map lTrxData = lIndexerAPI.getFldDetsByProdIdAndFldNames(lProductId,pFldName,htTrxParameterList);
			mPtLog.fatal("lTrxDatas values Map......."+lTrxData);
			mPtLog.fatal("SYSTEM_USER_ID =="+PT_Constants.SYSTEM_USER_ID);
			mPtLog.fatal("lworkitemId =="+lworkitemId);
			mPtLog.fatal("lProductId =="+lProductId);
			mPtLog.fatal("lQueueId =="+lQueueId);
			mPtLog.fatal("lTrxDataToUpdate =="+lTrxDataToUpdate);
			mPtLog.fatal("lQueueId =="+lQueueId);
			lBPSAPIObj.mUpdateTransactionData(lworkitemId, lProductId, lQueueId, lTrxDataToUpdate,
					(ArrayList) lTrxData.get("FIELD_LIST"), "SEND", PT_Constants.SYSTEM_USER_ID);

			// Both helpers handle their own exceptions internally, so a failed duplicate check
			// still lets reconciliation run.
			checkDuplicate(pWorkObj);
			callReconService(pWorkObj);
		} 
		catch (Exception ie) 
		{
			mPtLog.fatal("Exception in autostage for CFF Update OF MT910 ",ie);
		}
	}




	/**
	 * Reads ENTITYID and COUNTRY_ISO_CODE for the workitem using the caller's connection. The loop
	 * keeps overwriting the array, so with several rows the last one wins, and with no rows both
	 * slots stay null. On an exception it logs and returns whatever was built, which is null if
	 * the failure came before the array was created. Only the result set is closed here, because
	 * the connection belongs to the caller.
	 */
	private String[] getCountryEntity(BigDecimal pWorkitemId, Connection pConn) 
	{
		String countryEntity[] = null;
		PreparedStatement mPreparedStatement = null;
		ResultSet mResultSet = null;
		StringBuffer lQuery = new StringBuffer();
		try {

			lQuery.append("SELECT ENTITYID ,COUNTRY_ISO_CODE FROM OW_WORKITEM_INSTANCE WHERE WORKITEMID = ?");

			mPtLog.debug("SQL Query getCalendarCode " + lQuery.toString()+"    $$$$$ Connection "+pConn);
			mPtLog.debug("WorkitmId in getCountryEntity :: "+pWorkitemId);

			mPreparedStatement = pConn.prepareStatement(lQuery.toString());
			mPreparedStatement.setBigDecimal(1,pWorkitemId);
			mResultSet = mPreparedStatement.executeQuery();

			mPtLog.debug("Resultset  :: "+mResultSet);
			countryEntity = new String[2];

			while (mResultSet.next()){
				countryEntity[0]= mResultSet.getString(1);
				countryEntity[1] = mResultSet.getString(2);
			}
			mPtLog.debug("countryEntity arrray :::+++ ENTITY ID "+countryEntity[0]+" +++ Country ISO Code  "+countryEntity[1]);

		}

		catch (Exception e) 
		{
			mPtLog.fatal("exception in getCountryEntity :: ", e); 
		}

		finally {
			try 
			{
				if (mResultSet != null) 
				{
					mResultSet.close();
				}
			}

			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return countryEntity;
	}





	/**
	 * Counts mt910_incoming rows whose SENDER_REF_NO equals this workitem's TXN_SENDER_REF. One
	 * matching row leaves the workitem alone. Two or more, for example rows for ids 101 and 205,
	 * give a list size of 2 and trigger the queue update. It opens its own connection and closes
	 * it in the finally block. Exceptions inside the try are printed to standard error, but a
	 * failing close in the finally block propagates to the caller.
	 */
	public void checkDuplicate(WorkitemObject pWorkObj) throws PT_NoWorkitemObjFoundException, Exception
	{

		PreparedStatement lpst= null;
		Connection lConn = PT_DatabaseUtil.mGetConnection();
		ResultSet rs = null;
		PreparedStatement lpst2= null;
		ResultSet rs2 = null;
		try
		{
			mPtLog.fatal("Inside Try Block Of checkDuplicate for MT910  ");
			BigDecimal mWorkId = pWorkObj.getWId();
			int mProdId = pWorkObj.getItemTypeId();
			Map<String, Object> lParam = new HashMap<String, Object>();
			lParam.put(PT_Constants.WORKITEMID,mWorkId);
			lParam.put("PRODUCTID", mProdId);
			lParam.put("GRIDNAMES",null);	
			Map<String, Object> lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);
			HashMap mFieldData = (HashMap) lFieldDetails.get("FIELDDATA");
			String sRefNumber = (String) mFieldData.get("TXN_SENDER_REF");
			mPtLog.fatal("Sender Reference Number :::: "+sRefNumber);
			String lQuery = "Select workitemid from mt910_incoming where SENDER_REF_NO = ?";
			lpst = lConn.prepareStatement(lQuery);
			lpst.setString(1, sRefNumber);

			rs = lpst.executeQuery();
			mPtLog.fatal("Result Set Contains :::: "+rs.toString());

			ArrayList lWIDList = new ArrayList();
			while(rs.next()) 
			{
				// The ids themselves are collected, but only the size of the list decides the
				// outcome.
				lWIDList.add(rs.getInt(1));			
			}

			mPtLog.fatal("Count Of Workitem obtained :::: "+lWIDList);
			// More than one workitem with the same sender reference: move this one to the duplicate queue
			if(lWIDList.size() > 1)
			{
				mPtLog.fatal(":::: Inside If block to update workitem instance for workitemid :::: "+mWorkId);
				String lUpdateQuery = "update ow_workitem_instance set taskid =1782 , queueid=3822 where workitemid= "	+mWorkId;
				mPtLog.fatal("Update query is ::: "+lUpdateQuery);
				lpst2= lConn.prepareStatement(lUpdateQuery);
				lpst2.execute();
			}
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}

		finally 
		{
			if (lConn != null) 
			{ 
				lConn.close();
			}
			if (lpst != null)
			{
				lpst.close();
			}
			if (lpst2 != null)
			{
				lpst2.close();
			}
			if (rs != null)
			{
				rs.close();
			}
		} 
	} 



	/**
	 * Builds a reconciliation request for this workitem, with MT910 as the source format and MT210
	 * as the destination. It fills a PT_POSPAY_ReconsileVO from the workitem's amount, currency,
	 * credit account, related reference and value date. The service's result map is then handed to
	 * updateReconStatus, and any exception along the way is logged and stops the run.
	 */
	public void callReconService(WorkitemObject pWorkObj) throws PT_NoWorkitemObjFoundException, Exception
	{
		PT_POSPAY_ReconsileService lReconSerObj = null;
		HashMap lInput = null;
		PT_BPSAPIAccessor lBPSAPIObj= null;
		PT_POSPAY_ReconsileVO lReconsileVO= null;
		HashMap lReconStatus= null;
		String lRefNumber=null;
		float lAmount=0;
		String lCurrency = null;
		int lAccountNo= 0;
		Date lValueDate= null;
		HashMap mFieldDataValues = null;
		try
		{
			lBPSAPIObj= new PT_BPSAPIAccessor();
			mPtLog.fatal("||| Inside Try Block Of callReconService for MT910 |||||| ");
			lReconSerObj= new PT_POSPAY_ReconsileService();
			lReconsileVO= new PT_POSPAY_ReconsileVO();
			lInput= new HashMap();
			BigDecimal mWorkId = pWorkObj.getWId();
			int mProdId = pWorkObj.getItemTypeId();
			Map lParam = new HashMap();
			lParam.put("WORKITEMID",mWorkId);
			lParam.put("PRODUCTID", mProdId);

			Map lFieldDetails = lBPSAPIObj.mGetTrxFieldDetails(lParam);
			HashMap mFieldData = (HashMap) lFieldDetails.get("FIELDDATA");
			mFieldDataValues = (HashMap) lFieldDetails.get("FIELDVALUE");
			mPtLog.fatal("mFieldData Map For FIELDDATA ::::: "+mFieldData);
			mPtLog.fatal("mFieldData Map For FIELDVALUE ::::: "+mFieldDataValues);
			SimpleDateFormat lobj = new SimpleDateFormat("dd-MM-yyyy");

			ArrayList lWIDArray=new ArrayList();
			// The service receives the workitem id as a string inside a one-element list.
			lWIDArray.add(mWorkId.toString());

			mPtLog.fatal("lWIDArray............   "+lWIDArray);
			BigDecimal bDecAmount = (BigDecimal) mFieldData.get("TXN_32B_AMT");
			// A missing TXN_32B_AMT throws here and is caught below. Converting to float keeps
			// about seven significant digits, so 1234567.89 is held as 1234567.875.
			lAmount=bDecAmount.floatValue();
			mPtLog.fatal("lAmount ::: "+lAmount);
			lCurrency= (String) mFieldData.get("TXN_32B_CURR");
			mPtLog.fatal("lCurrency ::: "+lCurrency);
			if(null!=mFieldData.get("TXN_CRED_ACCT_NO")){
				// The account number is 0 when the field is absent. A non-numeric value, or one
				// above the int maximum such as 9999999999, throws NumberFormatException, which
				// skips reconciliation entirely.
				lAccountNo = Integer.parseInt((String)mFieldData.get("TXN_CRED_ACCT_NO"));
				}
			lRefNumber= (String)mFieldData.get("RFT_CUST_REF");
			mPtLog.fatal("Sender Ref Number is  ::: "+lRefNumber);
			mPtLog.fatal("lAccountNo ::: "+lAccountNo);
			lValueDate=(Date)mFieldData.get("TXN_VALUE_DATE");
			mPtLog.fatal("lValueDate ::: "+lValueDate);

			if(lValueDate == null)
			{
				mPtLog.fatal("lValueDate Came Out To Be NULL");
				// Same round trip as in mCFFUpdate, with a dashed pattern: today's date at 00:00.
				lValueDate = lobj.parse(lobj.format(new Date()));
			}

			mPtLog.fatal(" New lValueDate............   "+lValueDate);
			lReconsileVO.setRelatedRefNo(lRefNumber);
			lReconsileVO.setCreditAccNo(lAccountNo);
			lReconsileVO.setValueDate(lValueDate);
			lReconsileVO.setCreditCurrency(lCurrency);
			lReconsileVO.setCreditAmount(lAmount);

			mPtLog.fatal("Reconsilation object Contains ............   "+lReconsileVO);
			lInput.put("WORKITEMIDLIST",lWIDArray);
			lInput.put("SCRFORMAT","MT910");
			lInput.put("DESTFORMAT","MT210");
			lInput.put("RECONINPUTOBJ",lReconsileVO);

			mPtLog.fatal("Input map for reconcilation service method contains ..........   "+lInput);
			// The returned map is expected to carry EXACTMATCH_TXNID and POSSIBLEMATCH_TXNID as
			// strings, which updateReconStatus reads.
			lReconStatus= (HashMap) lReconSerObj.reConsileService(lInput); 
			mPtLog.fatal("lReconStatus given by reconcilation service  contains ..........   "+lReconStatus);

			updateReconStatus(lReconStatus,pWorkObj);
		}

		catch(Exception e)
		{
			mPtLog.fatal(" Exception in Calling Reconcilation Service For MT910 :( :( :( ---- ",e);
		}
	}



	/**
	 * Applies a reconciliation result to the database on a fresh connection. A non-empty
	 * exact-match id runs three updates in sequence; a possible-match id is only logged. If either
	 * id is present but not a String, the cast throws and nothing is updated. Statements and the
	 * connection are released in the finally block whether or not an update ran.
	 */
	public void updateReconStatus(HashMap lReconStatus, WorkitemObject pWorkObj) throws PT_NoWorkitemObjFoundException, Exception
	{
		String lExactWID = null;
		String lPossibleWID = null;
		PreparedStatement lpst1= null;
		PreparedStatement lpst2= null;
		PreparedStatement lpst3= null;
		String lUpdate1 =null;
		String lUpdate2 =null;
		String lUpdate3 =null;
		Connection lConn = null;


		try
		{
			mPtLog.fatal(" In Try block ofupdateReconStatus.......Trying to update Reconcilation Status");
			lExactWID = (String) lReconStatus.get("EXACTMATCH_TXNID");
			lPossibleWID = (String) lReconStatus.get("POSSIBLEMATCH_TXNID");
			mPtLog.fatal(" For Exact Match , Workitemid ::::: "+lExactWID);	
			mPtLog.fatal(" For Possible Matches , Workitemid ::::: "+lPossibleWID);

			BigDecimal lworkitemId = pWorkObj.getWId();

			mPtLog.fatal(" lworkitemId in updateReconStatus before if block ::::: "+lworkitemId);

			lConn = PT_DatabaseUtil.mGetConnection();

			if(lConn !=null)
			{
				// Exact match: mark both MT910 and MT210 as reconciled and move the workitem on
				if(lExactWID != null && !lExactWID.isEmpty())
				{

					mPtLog.fatal(" == Inside If Block ===");
					lUpdate1 = "Update MT910_incoming set recon_status = ? where workitemid = ?";
					lpst1 =lConn.prepareStatement(lUpdate1);
					lpst1.setString(1, "Reconciled");
					lpst1.setBigDecimal(2, lworkitemId);
					mPtLog.fatal(" lpst1   ::::: "+lpst1.toString());
					lpst1.execute();

					lUpdate2 = "Update MT210_incoming set recon_status = ? where workitemid = ?";
					lpst2 =lConn.prepareStatement(lUpdate2);
					lpst2.setString(1, "Reconciled");
					// The matched MT210 workitem id is bound as a string, exactly as the
					// reconciliation service returned it.
					lpst2.setString(2, lExactWID);
					mPtLog.fatal(" lpst2   ::::: "+lpst2.toString());
					lpst2.execute();

					lUpdate3 = "Update ow_workitem_instance  set taskid = 1784, queueid=3824 where workitemid = ?";
					lpst3 =lConn.prepareStatement(lUpdate3);
					lpst3.setBigDecimal(1, lworkitemId);
					mPtLog.fatal(" lpst3   ::::: "+lpst3.toString());
					lpst3.execute();				
				}

				// Possible matches only produce a log line; no table is changed for them.
				if(lPossibleWID != null && !lPossibleWID.isEmpty())
				{
					mPtLog.fatal(" == Inside2nd IF Block For Possible Workitem IDs ===");
				}
			}
		}

		catch(Exception e)
		{ 
			mPtLog.fatal(" Exception in updateReconStatus for MT910 ",e);
		}

		finally
		{
			// Each statement is passed even when still null, because unused branches leave them
			// unset. The connection is closed with the last statement.
			PT_DatabaseUtil.mCloseResources(lpst1);
			PT_DatabaseUtil.mCloseResources(lpst2);
			PT_DatabaseUtil.mCloseResources(lpst3, lConn);
		}
	}


}

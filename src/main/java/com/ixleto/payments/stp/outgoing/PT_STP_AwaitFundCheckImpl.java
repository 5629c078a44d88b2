/*
 * Checks whether a workitem's debit account holds enough available balance for its transfer amount
 * and records the outcome on the transaction. mAwaitingFundCheck loads the field data through
 * mFormTrxData and queries GTB_ACCOUNT_BALANCE through getBalanceAmt. It then sets REQCANCEL to T
 * or F, saves through PT_BPSAPIAccessor.mUpdateTxnData and merges any returned attributes into the
 * workitem. The per-transaction context lives in public static fields that mFormTrxData fills and
 * mAwaitingFundCheck then reads, so every instance and thread shares them. The synchronized method
 * serializes calls only on the same instance.
 */
package com.ixleto.payments.stp.outgoing;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_TrxUtil;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.exception.PT_NoWorkitemObjFoundException;
import com.ixleto.payments.notification.PT_ReverseNotification;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PT_STP_AwaitFundCheckImpl
{
	private static PT_Logger mPtLog = null;

	private static boolean isDebugEnabled;

	/**
	 * These public static context fields are overwritten on each call and shared by all instances,
	 * so their values belong to the most recently processed workitem.
	 */
	public static Map<String, String> mProdFieldCols;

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
	 * Points at the FIELDDATA map of the last fetched transaction; mAwaitingFundCheck reads the
	 * debit account and transfer amount from it after mFormTrxData returns.
	 */
	public static Map<String, Object> mFieldData;

	public PT_STP_AwaitFundCheckImpl()
	{
		// The logger is static but assigned here, so it stays null until the first instance is
		// built; the static mFormTrxData also logs through it.
		mPtLog = PT_Logger.getInstance(PT_STP_AwaitFundCheckImpl.class.getName());
	}

	/**
	 * A null workitem raises PT_NoWorkitemObjFoundException. One connection serves both the
	 * balance query and the update, and the finally block closes it whether the work succeeds or
	 * throws.
	 */
	public synchronized void mAwaitingFundCheck(WorkitemObject pWorkObj) throws PT_NoWorkitemObjFoundException, Exception
	{

		Connection lCon = null;
		HashMap lTrxDataToUpdate = null;
		String lAccNo=null;
		Float lTransferAmount=0.000f;
		PT_ReverseNotification lPt_Reverse_Notify = null;
		HashMap lNotifyMap = null;
		try
		{
			if (isDebugEnabled)
			{

				mPtLog.debug("inside mAwaitingFundCheckImpl");
			}

			if (pWorkObj == null)
			{
				throw new PT_NoWorkitemObjFoundException(PT_Constants.NO_WORKITEM_OBJ_FOUND_EXCEP);
			}
			lTrxDataToUpdate = new HashMap();
			lPt_Reverse_Notify  = new PT_ReverseNotification();
			lNotifyMap = new HashMap();
			mQueueId = pWorkObj.getQueueId();
			mProdId = pWorkObj.getItemTypeId(); 
			mWorkId = pWorkObj.getWId();
			
			// For these three product ids the update is saved against a fixed queue id instead of
			// the workitem's own queue; other products keep pWorkObj.getQueueId().
			if (mProdId == PT_Constants.PRODUCT_ID_SWIFT_CUST)
			{
				mQueueId = 5414;
			}
			else if (mProdId == PT_Constants.PRODUCT_ID_A2A)
			{
				mQueueId = 5418;
			}
			else if (mProdId == 4000)
			{
				mQueueId = 5428;
			}
			// mFormTrxData resets mQueueId to the workitem's queue, so the chosen id is saved here
			// and restored after that call.
			int lQueueId = mQueueId;
			lNotifyMap.put("WORKITEMID", mWorkId);
			
			mProdFieldCols = PT_TrxUtil.mFetchProdFieldCols(mProdId);
			lCon = PT_DatabaseUtil.mGetConnection();
			List<Map<String, Object>> lListFieldData = new ArrayList<Map<String, Object>>();
			lListFieldData.add(mFieldData );

			// The FIELDDATA entry of the returned map is the same map object as mFieldData, so
			// fields added there are visible through both.
			Map<String, Object> lTrxData = mFormTrxData(pWorkObj);
			mQueueId = lQueueId;
			mPtLog.debug("lTrxData In mAwaitingFundCheck..." + lTrxData);
			mPtLog.debug("mFieldData In mAwaitingFundCheck..." +mFieldData);
			
			lAccNo =(String)mFieldData.get(PT_Constants.TXN_DEBIT_ACCOUNT);
			// Passing the amount through String.valueOf lets a numeric or a string value parse. A
			// missing amount becomes the text null, and Float.parseFloat then throws
			// NumberFormatException.
			String lTransAmt = String.valueOf(mFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT));
			mPtLog.debug("lTransAmt..."+lTransAmt);
			lTransferAmount = Float.parseFloat(lTransAmt);
			
			mPtLog.debug("lAccNo..."+lAccNo+"/nlTransferAmount..."+lTransferAmount);
			
			boolean lBalance = getBalanceAmt(lCon,lAccNo,lTransferAmount);
			mPtLog.debug("lBalance...."+lBalance);
			
			// Insufficient funds sets REQCANCEL to F; enough funds sets it to T.
			if(!lBalance)
			{
				lTrxDataToUpdate.put("REQCANCEL", "F");
				HashMap lFldMap = (HashMap)lTrxData.get("FIELDDATA");
				
				// A PE_2012 reject notification is sent only when FIELDDATA contains
				// PARENT_WORKITEM_ID mapped to null; if the key is absent or holds a value, no
				// notification is sent.
				if(lFldMap.containsKey("PARENT_WORKITEM_ID")){
					String lParenWrkItmID = (String)lFldMap.get("PARENT_WORKITEM_ID");
					mPtLog.debug(" lFieldValueMap inside getTransactionData  " + lParenWrkItmID);
					if(lParenWrkItmID == null){
						mPtLog.debug(" ** Not a File level Txn from Corporate Payroll **");
						lNotifyMap.put("ERR_CODE", "PE_2012");
						lNotifyMap.put("ERR_DESC", "INSUFFICIENT_FUNDS");
						// calling notify api for REJECT case
						lPt_Reverse_Notify.sendData(lNotifyMap,"REJECT");
					}
				}								
			}
			else
			{
				lTrxDataToUpdate.put("REQCANCEL", "T");
			}
			mPtLog.debug("lTrxDataToUpdate..."+lTrxDataToUpdate);

			// Saves the REQCANCEL flag together with the IWFIELDDATA list from the fetched
			// details, under the possibly overridden mQueueId and on the same connection.
			HashMap lResult = PT_BPSAPIAccessor.mUpdateTxnData(mWorkId, mProdId, mQueueId, lTrxDataToUpdate, (ArrayList) lTrxData.get("IWFIELDDATA"), "SAVE", PT_Constants.SYSTEM_USER_ID,
			      lCon);

			mPtLog.debug("lResult of mUpdateTxnData..."+lResult);
			Hashtable lAttributesTab = (Hashtable) lResult.get("ATTRIBUTE_MAP");
			mPtLog.fatal("lAttributesTab in AwaitingFundCheck...." + lAttributesTab);
			Hashtable lwobjAttributeTable = pWorkObj.getAttrTable();
			mPtLog.fatal("lwobjAttributeTable in AwaitingFundCheck...." + lwobjAttributeTable);

			// Attributes returned by the update are copied into the workitem's table, which is
			// created as an empty Hashtable when the workitem has none. Without an ATTRIBUTE_MAP
			// in the result, the table is set back unchanged.
			if (lAttributesTab != null)
			{
				if (lwobjAttributeTable == null)
				{
					lwobjAttributeTable = new Hashtable();
				}
				lwobjAttributeTable.putAll(lAttributesTab);
			}

			mPtLog.fatal("lwobjAttributeTable after setting in AwaitingFundCheck.... : " + lwobjAttributeTable);
			pWorkObj.setAttrTable(lwobjAttributeTable);
			mPtLog.fatal("pWorkObj in AwaitingFundCheck...." + pWorkObj);

		}
		catch (Exception e)
		{
			// The exception is logged and rethrown unchanged so the caller sees the failure; the
			// finally block still closes the connection.
			mPtLog.fatal("Exception In mAwaitingFundCheck..", e);
			throw e;
		}
		finally
		{
			PT_DatabaseUtil.mCloseResources(lCon);
		}
	}

	/**
	 * Returns true when at least one GTB_ACCOUNT_BALANCE row for the account has AVALI_BAL of at
	 * least the amount. With a balance of 100, an amount of 150 finds no row and gives false,
	 * while an amount of 100 gives true. An unknown account also gives false. The connection
	 * belongs to the caller and stays open; only the statement and result set are closed here.
	 */
	private boolean getBalanceAmt(Connection lCon, String lAccNo,Float lAmount)throws Exception
	{
		Boolean isBalAvailable =false;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		try
		{
			String lSqlQuery = "SELECT AVALI_BAL FROM GTB_ACCOUNT_BALANCE WHERE ACCOUNT_NO=? AND AVALI_BAL>=?";
			lPstmt = lCon.prepareStatement(lSqlQuery);
			lPstmt.setString(1,lAccNo);
			// The amount is bound as a float, so the comparison uses its float-precision value.
			lPstmt.setFloat(2,lAmount);   
			lRs  = lPstmt.executeQuery();
			while(lRs.next())
			{
				isBalAvailable =true;
			}	
		}
		catch(Exception e)
		{
			mPtLog.fatal("Exception In getBalance..",e);
			throw e;
		}
		finally
		{
			// Failures while closing are logged and swallowed so they do not replace the query
			// result or its exception.
			try
			{
				if (lRs != null)
				{
					lRs.close();
				}
				if (lPstmt != null)
				{
					lPstmt.close();
				}
			}
			catch(Exception e)
			{
				mPtLog.fatal("Exception In getBalance..",e);
			}
		}
		mPtLog.debug("isBalAvailable.."+isBalAvailable);
		return isBalAvailable;
	}

	/**
	 * Fills the static context from the workitem and fetches its field details with
	 * mGetTrxFieldDetails. It then enriches the FIELDDATA map in place with product, entity,
	 * location, queue, date and processing flags, and returns the whole details map.
	 */
	private static Map<String, Object> mFormTrxData(WorkitemObject pWorkObj) throws Exception
	{

		mWorkId = pWorkObj.getWId();
		mProdId = pWorkObj.getItemTypeId();
		// The entity id must be numeric text, or NumberFormatException is thrown; an id of 0 falls
		// back to PT_Constants.ENTITY_ID_VALUE.
		mEntityId = Integer.parseInt(pWorkObj.getEntityId());
		if (mEntityId == 0)
		{
			mEntityId = Integer.parseInt(PT_Constants.ENTITY_ID_VALUE);
		}
		mBranchCode = pWorkObj.getBranchCode();
		mSourceCode = pWorkObj.getSourceCode();
		mCountryCode = pWorkObj.getCountryCode();
		if (mCountryCode == null || mCountryCode.equals(""))
		{
			mCountryCode = "CA";
		}
		if (mBranchCode == null)
		{
			mBranchCode = PT_Constants.BRANCH_CODE_VALUE;
		}
		mBusinessDate = pWorkObj.getBusinessDate();
		mProdLabel = pWorkObj.getItemTypeLabel();
		mQueueId = pWorkObj.getQueueId();
		Map<String, Object> lParam = new HashMap<String, Object>();
		lParam.put(PT_Constants.WORKITEMID, mWorkId);
		lParam.put("PRODUCTID", mProdId);
		lParam.put("GRIDNAMES", null);
		Map<String, Object> lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);
		// FIELDDATA must be present and be a HashMap, because it is cast and then updated in
		// place.
		mFieldData = (HashMap) lFieldDetails.get("FIELDDATA");
		mFieldData.put(PT_Constants.PRODUCT_ID, mProdId);
		mFieldData.put(PT_Constants.WORKITEMID, mWorkId);
		mFieldData.put(PT_Constants.TXN_ENTITY_ID, mEntityId);
		Map lAttributes = (HashMap) PT_TrxUtil_DS.mTxnAttributes(mWorkId);
		// The country and branch placed in the field data come from the transaction attributes,
		// replacing the workitem values and defaults set above.
		mCountryCode = (String) lAttributes.get("COUNTRY_ISO_CODE");
		mBranchCode = (String) lAttributes.get("BRANCH_CODE");
		mFieldData.put(PT_Constants.TXN_COUNTRY_CODE, mCountryCode);
		mFieldData.put(PT_Constants.TXN_BRANCH_CODE, mBranchCode);
		mFieldData.put(PT_Constants.DB_CR_FLAG, PT_Constants.DB_ACCT_FLAG);
		mFieldData.put(PT_Constants.IBAN_FORMAT_TYPE, "");
		mFieldData.put("ENTITIES", null);
		mFieldData.put(PT_Constants.PRODUCT_CODE, mProdLabel);
		mFieldData.put(PT_Constants.QUEUE_ID, mQueueId);
		// When no payment reference is set, an empty reference list is added in its place.
		if (mFieldData.get(PT_Constants.TXN_PAYMENT_REF) == null)
		{

			mFieldData.put(PT_Constants.TXN_PAYMENT_REF_LIST, new ArrayList<Map>());
		}
		// The business date is looked up for the attribute country code, replacing the date taken
		// from the workitem.
		mBusinessDate = PT_TrxUtil_DS.mGetBusinessDate(mCountryCode);
		String lBusinessDateStr = mBusinessDate.toString();
		DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Timestamp.toString yields text in the form yyyy-mm-dd hh:mm:ss.f. DateFormat.parse reads
		// only the leading yyyy-MM-dd part, so the stored Date is midnight of that day with the
		// time dropped.
		Date lBusinessDateInDate = lDateFormat.parse(lBusinessDateStr);
		mPtLog.fatal("lBusinessDateInDate...."+lBusinessDateInDate);
		mFieldData.put(PT_Constants.BUSINESSDATE, lBusinessDateInDate);
		mFieldData.put(PT_Constants.TXN_SOURCE_CODE, mSourceCode);
		mFieldData.put("PRVW_FLAG", PT_Constants.PRVW_FLAG_PROC_VAL);
		mFieldData.put("VLDT_MSG_FLAG", PT_Constants.VLDT_MSG_FLAG_PREPROC_VAL);
		mFieldData.put("MANUAL_TRX_FLAG", "false");

		mPtLog.debug("Entity ID:" + mEntityId);
		mPtLog.debug("Branch Code:" + mBranchCode);
		mPtLog.debug("Country Code:" + mCountryCode);
		mPtLog.debug("Business Date:" + mBusinessDate);
		mPtLog.debug("Field Data final" + mFieldData);
		mPtLog.debug("Source Code" + mSourceCode);
		mPtLog.debug("Queue ID" + mQueueId);
		mPtLog.debug("Source Queue ID" + pWorkObj.getSourceQueueId());
		mPtLog.debug("Language Code" + pWorkObj.getLangCode());
		return lFieldDetails;

	}

// end of class
}

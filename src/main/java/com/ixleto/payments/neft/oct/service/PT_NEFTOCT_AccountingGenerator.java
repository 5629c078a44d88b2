/*
 * Posts accounting entries for one NEFT OCT workitem. The map-based accountingNEFT takes one
 * workitem and hands it to the single-workitem accountingNEFT. That method has mFormTrxData fetch
 * the workitem's field data through PT_BPSAPIAccessor and add workitem attributes to it.
 * doAccountPosting then has formAccountPostingInput turn those fields into an accounting API map
 * and sends it to PT_STP_DataGenerator.mAccountPosting. The static fields hold the values of the
 * last workitem formed and are shared by every instance of the class.
 */
package com.ixleto.payments.neft.oct.service;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.nach.oct.service.PT_NACHOCT_DataGenerator;
import com.ixleto.payments.stp.service.PT_STP_DataGenerator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class performing the accounting for NEFT OCT workitems
 * 
 */
public class PT_NEFTOCT_AccountingGenerator 
{
	//Create a Logger Instance
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NEFTOCT_AccountingGenerator.class.getName());

	//To check first for DEBUG is enabled to save the time, temporary variable is declared
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	
	// Declarations
	/** Work Item Id */
	public static BigDecimal mWorkId = null;
	/*** Product Id */
	public static int mProdId;
	/*** Queue Id */
	public static int mQueueId;
	/*** Product Label */
	public static String mProdLabel;
	/*** Entity Id */
	public static int mEntityId;
	/*** Source Code */
	public static String mSourceCode;
	/*** Branch Code */
	public static String mBranchCode;
	/*** Country Code */
	public static String mCountryCode;
	/*** Business Date */
	public static Timestamp mBusinessDate;
	/*** Field Data */
	public static Map<String, Object> mFieldData;
	/*** Product field columns */
	public static Map<String, String> mProdFieldCols;

	/**
	 * Performs Auto accounting.
	 * 
	 * @param pWorkObj
	 *            Work item object
	 * @return void
	 */
	public synchronized void accountingNEFT(WorkitemObject pWorkObj) 
	{
		PT_NACHOCT_DataGenerator lDataGenObj = null;
		try {
			mPtLog.debug("inside performAccounting Method of  PT_OCT_AccountingHandler...."+pWorkObj);
			// mFormTrxData returns the whole field-details map, and only its "FIELDDATA" entry is
			// used here; that entry already carries the workitem attributes added in mFormTrxData.
			HashMap<String, Object> lTrxData = (HashMap)mFormTrxData(pWorkObj).get("FIELDDATA");
			// The workitem object travels in the same map as the field values, under
			// PT_Constants.WORKITEM_OBJECT.
			lTrxData.put(PT_Constants.WORKITEM_OBJECT,pWorkObj);
			mPtLog.debug("lTrxData :: " + lTrxData);
			lDataGenObj = new PT_NACHOCT_DataGenerator();
			doAccountPosting(lTrxData);		
		}
		catch (Exception Ex) 
		{
			mPtLog.fatal("Exception in preProcessing method of  PT_NEFTOCT_AccountingGenerator ::: ", Ex);
			// Every failure is rethrown unchecked, so the map-based caller below can log it and
			// still return its routing result.
			throw new RuntimeException(Ex);
		}
	}
	/**
	 * Processes only the first key in the map's iteration order and ignores any others. The result
	 * always has TO_DO_ROUTING set to true. RETURN_MAP holds the workitem id mapped to the string
	 * "null" when accounting succeeds, for example {W1="null"}. It is empty when accounting fails
	 * or the input map is empty. A null input map throws before the try block.
	 */
	public HashMap accountingNEFT(HashMap pWorkObjMap) {
		mPtLog.fatal("Inside Accounting......");
		HashMap lWorkitemMap   = null;
		Iterator lWIDIterator  = pWorkObjMap.keySet().iterator();
		BigDecimal lWorkitemId = null;
		WorkitemObject lWorkObj= null;
		HashMap lRouteMap=null;

		try 
		{
			lRouteMap=new HashMap();
			lWorkitemMap = new HashMap();

			// Only the first workitem of the map is processed
			if(lWIDIterator.hasNext()) 
			{
				// Keys must be BigDecimal workitem ids and values must be WorkitemObject; a cast
				// failure is caught below like any accounting error.
				lWorkitemId = (BigDecimal)lWIDIterator.next();
				lWorkObj = (WorkitemObject)pWorkObjMap.get(lWorkitemId);

				accountingNEFT(lWorkObj);

				// Runs only after accountingNEFT returns normally, so a failed workitem is left
				// out of RETURN_MAP.
				lWorkitemMap.put(lWorkitemId, "null");
			}
		} 
		catch(Exception Ex) 
		{
			mPtLog.fatal("Exception in processing workitemid ::: ",Ex);
		}
		// Built outside the try block, so routing is requested even when processing failed.
		HashMap lReturnMap = new HashMap();
		lReturnMap.put("TO_DO_ROUTING",new Boolean(true));
		lReturnMap.put("RETURN_MAP", lWorkitemMap);
		return lReturnMap;
	}	
	

	

	/**
	 * Forms the Txn data
	 * 
	 * @param pWorkObj
	 *            Work item object
	 * @return HashMap
	 */
	@SuppressWarnings("unchecked")
	private static HashMap<String, Object> mFormTrxData(WorkitemObject pWorkObj) throws Exception 
	{
		// Each call overwrites the shared static fields with this workitem's values.
		mWorkId = pWorkObj.getWId();

		mProdId = pWorkObj.getItemTypeId();

		mProdLabel = pWorkObj.getItemTypeLabel();

		mQueueId = pWorkObj.getQueueId();

		mEntityId = 2;

		if (mEntityId == 0) 
		{
			mEntityId = Integer.parseInt(PT_Constants.ENTITY_ID_VALUE);
		}

		mCountryCode = pWorkObj.getCountryCode();
		
        
        // A null or empty country code from the workitem falls back to "IN".
        if(mCountryCode == null || mCountryCode.equals("")) 
        {
		    mCountryCode = "IN"; 
        }
			
		// mBranchCode is static and set only here, so it is filled on the first call and then kept
		// for all later calls.
		if (mBranchCode == null) 
		{
			mBranchCode = PT_Constants.BRANCH_CODE_VALUE;
		}

		// Lookup request: the workitem id, the product id, and a null GRIDNAMES entry.
		Map<String, Object> lParam = new HashMap<String, Object>();

		lParam.put(PT_Constants.WORKITEMID, mWorkId);
		lParam.put("PRODUCTID", mProdId);
		lParam.put("GRIDNAMES", null);

		// Get field data
		Map<String, Object> lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);
		// mFieldData is the same map object held inside lFieldDetails, so the puts below also
		// appear in the map this method returns.
		mFieldData = (HashMap<String, Object>) lFieldDetails.get("FIELDDATA");

		// PROD_DESC and PRODUCT_CODE both receive the item type label. PRODUCT_ID is stored as an
		// autoboxed Integer, which formAccountPostingInput casts back to Integer.
		mFieldData.put(PT_Constants.ENTITY_ID, mEntityId);
		mFieldData.put(PT_Constants.PROD_DESC, mProdLabel);
		mFieldData.put(PT_Constants.PRODUCT_ID, mProdId);
		mFieldData.put(PT_Constants.WORKITEMID, mWorkId);
		mFieldData.put(PT_Constants.COUNTRYCODE, mCountryCode);
		mPtLog.debug("mCountryCode:"+pWorkObj.getCountryCode());
		mPtLog.debug("mWorkId:"+pWorkObj.getWId());
		mFieldData.put(PT_Constants.PRODUCT_CODE, mProdLabel);
		mFieldData.put(PT_Constants.QUEUE_ID, mQueueId);
		// Marks the data as coming from preprocessing rather than from a manual transaction.
		mFieldData.put("PRVW_FLAG", PT_Constants.PRVW_FLAG_PREPROC_VAL);
		mFieldData.put("VLDT_MSG_FLAG",PT_Constants.VLDT_MSG_FLAG_PREPROC_VAL);
		mFieldData.put("MANUAL_TRX_FLAG", "false");

		if (isDebugEnabled) 
		{
			mPtLog.debug("Entity ID:" + mEntityId);
			mPtLog.debug("Branch Code:" + mBranchCode);
			mPtLog.debug("Country Code:" + mCountryCode);
			mPtLog.debug("Business Date:" + mBusinessDate);
			mPtLog.debug("Field Data final" + mFieldData);
			mPtLog.debug("Source Code" + mSourceCode);
			mPtLog.debug("Queue ID" + mQueueId);
			mPtLog.debug("Source Queue ID" + pWorkObj.getSourceQueueId());
			mPtLog.debug("Language Code" + pWorkObj.getLangCode());
		}

		// Returns the full details map, not only FIELDDATA; the caller pulls FIELDDATA out itself.
		return (HashMap) lFieldDetails;
	}	
	
	/**
	 * Method formed to do account posting
	 * 
	 * @param pTrxData
	 */
	@SuppressWarnings("unchecked")
	public void doAccountPosting(
			HashMap<String, Object> pTrxData) 
	{

		// Builds the posting input, copies the workitem id into it, and wraps it under "FIELDDATA"
		// as the posting call expects. The posting result is only logged. Any error, including a
		// cast failure on the result, is rethrown as a RuntimeException.
		try 
		{
			HashMap lAccPostInputMap = new HashMap();

			HashMap lAccInputMap = formAccountPostingInput(pTrxData);

			mPtLog.debug("lAccInputMap :::" + lAccInputMap);

			HashMap lAccountOp = null;
			String lAccPostOp = null;
			PT_STP_DataGenerator lAccobj = null;

			// Copies the id from the PT_Constants.WORKITEMID entry into the literal "WORKITEMID"
			// key.
			lAccInputMap.put("WORKITEMID",pTrxData.get(PT_Constants.WORKITEMID));
			lAccPostInputMap.put("FIELDDATA", lAccInputMap);

			lAccobj = new PT_STP_DataGenerator();

			// The result is cast to String; a non-String result throws and is wrapped below.
			lAccPostOp = (String)lAccobj.mAccountPosting(lAccPostInputMap);

			mPtLog.debug("Posting lAccOp :" + lAccPostOp);

		} 
		catch (Exception ex) 
		{
			mPtLog.fatal("Exception doAccountPosting::" + ex);
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Method formed to form account posting API input
	 * 
	 * @param pTrxData
	 * @return HashMap
	 */
	@SuppressWarnings("unchecked")
	public HashMap formAccountPostingInput(HashMap<String, Object> pTrxData) 
	{
		// Maps NEFT field-data keys onto accounting API keys. Entity, country, branch, exchange
		// rate and both currencies are fixed values, not taken from the input.
		String lCountryCode = null;
		HashMap lAccAPIInput = null;
		String lDebitAccNo = null;
		String lCrAccNo = null;
		String lProductCode = null;
		int lProdId   = 0;
		Date lValuDate = null ;
		String lProdDesc = null;
		String lEntityID = null;
		try {
			mPtLog.debug("lTrxData...." + pTrxData);
			// PRODUCT_ID must be an Integer; a missing value fails on unboxing and ends up as a
			// RuntimeException.
			lProdId = (Integer)pTrxData.get(PT_Constants.PRODUCT_ID);
			lProdDesc = (String)pTrxData.get(PT_Constants.PRODUCT_CODE);
			lAccAPIInput = new HashMap();
			lAccAPIInput.put(PT_Constants.TXN_ENTITY_ID,"2");
			lAccAPIInput.put("PRODUCT_ID",pTrxData.get(PT_Constants.PRODUCT_ID));
			lAccAPIInput.put("QUEUE_ID", pTrxData.get(PT_Constants.QUEUE_ID));
			mPtLog.debug("lTrxData...." + pTrxData);
			lProdDesc = (String)pTrxData.get(PT_Constants.PRODUCT_CODE);
			// The execution date must be a java.sql.Date or null, otherwise the cast fails.
			lValuDate = (Date)pTrxData.get("DFD_PE_COM_NEFT_EXECUTION_DATE");
			
			// Both account-number fields are required, because toString() on a missing value
			// throws. Any value type is accepted and turned into its string form.
			lDebitAccNo = pTrxData.get("DFD_PE_DD_MND_DR_ACCT_NO").toString();
			lCrAccNo = pTrxData.get("DFD_PE_DD_NACH_CR_ACCNO").toString();
			
			mPtLog.debug("lProdId .." + lProdId + "  lProductCode.." + lProdDesc +
							 "  lValuDate.." + lValuDate + " lEntityID.." + lEntityID +
							 "  lCountryCode.." +  lCountryCode + "  lDebitAccNo.." + lDebitAccNo  
							 );
			
			lAccAPIInput = new HashMap();
			
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_ACCOUNT,lDebitAccNo);
			lAccAPIInput.put(PT_Constants.TXN_ENTITY_ID, 2);
			lAccAPIInput.put(PT_Constants.TXN_COUNTRY_CODE, "IN");
			lAccAPIInput.put(PT_Constants.PRODUCT_ROOT_KEY, PT_Constants.PRODUCT_ROOT);
			// Exchange rate 1 matches the INR debit and transfer currencies set below.
			lAccAPIInput.put(PT_Constants.TXN_EXCHG_RATE, 1);
			lAccAPIInput.put(PT_Constants.PRODUCT_CODE, pTrxData.get(PT_Constants.PROD_DESC));
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_AMOUNT, pTrxData.get("DFD_PE_COM_NEFT_TXN_AMOUNT"));
			
			lAccAPIInput.put(PT_Constants.TXN_HOLDER_NAME,pTrxData.get("DFD_PE_DD_NACH_ACC_HOLD_NAME"));
			// A missing NEFT amount gives a transfer amount of 0. The debit amount put at 278
			// stays null in that case.
			if(pTrxData.get("DFD_PE_COM_NEFT_TXN_AMOUNT")==null){
				lAccAPIInput.put(PT_Constants.TXN_TRANSFER_AMOUNT, new BigDecimal(0));
			}else{
				lAccAPIInput.put(PT_Constants.TXN_TRANSFER_AMOUNT, pTrxData.get("DFD_PE_COM_NEFT_TXN_AMOUNT"));
			}
			
			lAccAPIInput.put(PT_Constants.TXN_BENE_ACC_NUM,lCrAccNo);
			lAccAPIInput.put(PT_Constants.TXN_BENE_NAME,pTrxData.get("DFD_PE_COM_NEFT_BEN_NAME"));
			
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_CCY, PT_Constants.CURR_INR);
			lAccAPIInput.put(PT_Constants.TXN_TRANSFER_CCY, PT_Constants.CURR_INR);
			lAccAPIInput.put("MANUAL_TRX_FLAG", "false");
			lAccAPIInput.put("TXN_ORD_CUST_ID", pTrxData.get("DFD_PE_COM_NEFT_CUST_ID"));
			lAccAPIInput.put("TXN_PAYMENT_REF",pTrxData.get("DFD_PE_DD_NACH_TXN_REF_NO"));
			lAccAPIInput.put(PT_Constants.SETT_ACC_GRID, PT_Constants.SETT_ACC_GRID);
			lAccAPIInput.put(PT_Constants.DR_PARTY_ID, "0");
			lAccAPIInput.put(PT_Constants.CR_PARTY_ID, "0");
			lAccAPIInput.put(PT_Constants.TXN_BRANCH_CODE, "000523");
			lAccAPIInput.put(PT_Constants.ENTITY_CODE,lEntityID);
				lAccAPIInput.put(PT_Constants.PRODUCT_ID, lProdId);
				lAccAPIInput.put("COUNTRY_CODE",lCountryCode);
				lAccAPIInput.put(PT_Constants.OPERATION_CODE, lProdDesc);
				lAccAPIInput.put(PT_Constants.BUSINESSDATE, lValuDate);
				lAccAPIInput.put("ISAJAX", "FALSE");
				lAccAPIInput.put("ACCAPITYPE", "FINDACCSET");
				lAccAPIInput.put("PRODUCT_ROOT", PT_Constants.PRODUCT_ROOT);
				lAccAPIInput.put("PRODUCT_CODE", pTrxData.get(PT_Constants.PROD_DESC));
				
				
				lAccAPIInput.put(PT_Constants.BOOK_EVENT_CODE, PT_Constants.BOOK_EVENT_CODE);
			
				java.sql.Timestamp lBusinessDate = null;
				// The business date is looked up for the fixed country "IN", whatever country the
				// workitem carried.
				lBusinessDate = PT_TrxUtil_DS.mGetBusinessDate("IN");
				mPtLog.debug("Business Date:" + lBusinessDate);
				lAccAPIInput.put("BUSINESS_DATE", lBusinessDate);
				// Overwrites the value date put under the same key at 303, so the posting receives
				// the business date under PT_Constants.BUSINESSDATE.
				lAccAPIInput.put(PT_Constants.BUSINESSDATE, lBusinessDate);
				lAccAPIInput.put("BRANCH", "000523");
				lAccAPIInput.put("TXN_BRANCH_CODE", "000523");
				lAccAPIInput.put("TXN_VALUE_DATE", lValuDate);
				
				// The literal "OPERATION_CODE" key gets the book event code, while
				// PT_Constants.OPERATION_CODE at 302 got the product label. If the two keys are
				// equal, this later put wins.
				lAccAPIInput.put("OPERATION_CODE", PT_Constants.BOOK_EVENT_CODE);
				lAccAPIInput.put("BUSINESSDATE", lBusinessDate);
				lAccAPIInput.put("ISAJAX", "FALSE");
			
			
		mPtLog.debug("lAccAPIInput: " + lAccAPIInput);

		} catch (Exception e) {
			mPtLog.fatal("Exception in  form lAccAPIInput: ", e);
			throw new RuntimeException(e);
		}
		// Reached only when every step succeeded; any error is rethrown as a RuntimeException
		// before this.
		return lAccAPIInput;
	}

}// Class

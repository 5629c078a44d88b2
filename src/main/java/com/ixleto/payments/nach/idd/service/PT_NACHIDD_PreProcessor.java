/*
 * Pre-processes direct-debit work items before routing by loading each item's element data, adding
 * fixed entity, country and currency values, and writing Y/N routing flags to the transaction
 * table. When a debit account number is present, the item is enriched (doEnrichment), its mandate
 * is checked against the scheduled execution date (mandateValidation), and the authorization level
 * for its amount is turned into STP and second-authorization flags (updateSTPParams). One entry
 * point takes a single work item; the other takes a map of items keyed by id and returns a routing
 * result map. Each entry point opens one connection, passes it to every helper and closes it in
 * finally. The helpers log and swallow their own exceptions, so the steps after a failed helper
 * still run. A separate path builds a payment reference number by running a rule over assembled
 * field data.
 */
package com.ixleto.payments.nach.idd.service;

import com.ixleto.ipsh.exception.IPSHException;
import com.ixleto.ipsh.re.IPSHRuleExecutor;
import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.exception.PT_NoWorkitemObjFoundException;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.payments.stp.service.PT_STP_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Both preProcessing methods are synchronized on the instance, so calls through one instance run
 * one at a time; the static fields below are shared by every instance.
 */
public class PT_NACHIDD_PreProcessor{

	//Logger
	private static PT_Logger mPtLog	= PT_Logger.getInstance(PT_NACHIDD_PreProcessor.class.getName());
	/**
	 * Captured once when the class loads, so it holds the logger's debug setting at that moment.
	 */
	private static boolean isDebugEnabled = false;

	//Attributes
	public static BigDecimal 				mWorkId;	//Work Item Id
	public static Map<String,Object> 			mFieldData;	//Field Data as in Task Data	
	public static Timestamp 				mBusinessDate;	//Business Date	
	public static String 					mProcessName;	//Process Name 
	public static String 					mOperation;		//Operation
	public static String 					mEntityLabel;	//Entity Label
	public static String 					mSourceCode;	//Source Code
	public static String 					mBranchCode;	//Branch Code
	public static String 					mCountryCode;	//Country Code
	public static String 					mProdLabel;		//Product Label
	public static int 						mProdId;		//Product Id
	public static int 						mQueueId;		//Queue Id
	public static int 						mEntityId;		//Entity Id	
	
	static
	{
		mPtLog.debug("Inside Static Block"); 	
		isDebugEnabled = mPtLog.isDebugEnabled();	
	}
	
	Map lTxnData;

	
	/**
	 * Enriches the work item through updateTransaction, one map per lookup, in a fixed order:
	 * creditor sponsor name, then debtor bank, then debtor account details, then sponsor and
	 * mandate details together, then account type. Each lookup runs only when its key field is
	 * non-empty. Exceptions are logged, so the caller's mandate validation runs even if enrichment
	 * stops partway.
	 */
	private void doEnrichment(Map pMap,Connection pConn, WorkitemObject pWorkObject	) {
		String lUserID=null;
		String lUMRN=null;
		String lAccType=null;
		String lDrAccNum=null;
		String lDrBankId=null;
		String lSponsorBnkId=null;
		Map lSponsorDetMap=null;
		Map lMandateRefNumMap=null;
		Map lAccountTypeMap=null;
		Map lBankDetails=null;
		Map lSponsorNameMap=null;
		PT_NACHMMS_DataValidator lDataValObj=null;
		
		try {
			
			mPtLog.debug("Inside doEnrichment()");
			//Fetching Required Parameters from the Element Data
			lUserID=(String) pMap.get("ORDERING_USER_ID");
			lUMRN=(String) pMap.get("UMRN");
			lAccType=(String) pMap.get("DR_ACCOUNT_TYPE");
			lDrAccNum=(String) pMap.get("DEB_ACC_NO");
			lSponsorBnkId=(String) pMap.get("CR_BANK_IDENT");
			lDrBankId=(String) pMap.get("DEBTOR_BANK_ID");
			
			// Maps start empty so that the size checks below treat a skipped lookup the same as a
			// lookup that found nothing.
			lSponsorDetMap=new HashMap();
			lMandateRefNumMap= new HashMap();
			lAccountTypeMap= new HashMap();
			lBankDetails= new HashMap();
			lSponsorNameMap= new HashMap();
			lDataValObj= new PT_NACHMMS_DataValidator();
			
			
			if(lSponsorBnkId != null && !("".equalsIgnoreCase(lSponsorBnkId)))
			{

				//Checking Creditor Information
				mPtLog.debug("Sponsor Bank Name Enrichment "+lSponsorBnkId);
				// One map variable is reused for the sponsor name, debtor bank and debtor detail
				// results, and each result is written only when the lookup returned at least one
				// entry.
				lSponsorNameMap=PT_StaticEntity_DS.doSponsorNameEnrich(pConn, lSponsorBnkId);
				if(lSponsorNameMap.size()!=0)
				{ lDataValObj.updateTransaction(pWorkObject,lSponsorNameMap,pConn);
				}
				
				
				//Checking Debtor Bank Details (Bank Code,Branch Code)
				mPtLog.debug("Debtor Bank Details Enrichment");
				// Debtor bank and debtor account enrichment sit inside the creditor bank check, so
				// a missing CR_BANK_IDENT skips them even when the debtor fields are filled.
				if(lDrBankId==null || "".equalsIgnoreCase(lDrBankId))
				{
					mPtLog.debug("Null Debtor Bank ID");
				}
				else
				{
					lSponsorNameMap=PT_StaticEntity_DS.doDebtorBankEnrich(pConn, lDrBankId);
					if(lSponsorNameMap.size()!=0)
					{ lDataValObj.updateTransaction(pWorkObject,lSponsorNameMap,pConn);
					}
					
					mPtLog.debug("Debtor Details Enrichment "+lDrAccNum);
					
					if(lDrAccNum!=null && !"".equals(lDrAccNum))
					{lSponsorNameMap= PT_TrxUtil_DS.doDebtorDetailsEnrich(pConn, lDrAccNum);
					if(lSponsorNameMap.size()!=0)
					{ lDataValObj.updateTransaction(pWorkObject,lSponsorNameMap,pConn);
					}
					
					}
				}
				
			}
			if(lUserID != null && !("".equalsIgnoreCase(lUserID)))
			{
				//fetch sponsor ref details
				mPtLog.debug("Sponsor Details Enrichment");
				lSponsorDetMap=PT_StaticEntity_DS.doSponsorDetEnrich(pConn, lUserID);
			}
			
			if(!(lUMRN.equalsIgnoreCase(null))|| !("".equalsIgnoreCase(lUMRN)))
			{
				mPtLog.debug("Mandate Enrichment");
				lMandateRefNumMap= PT_TrxUtil_DS.doMandateEnrich(pConn,lUMRN);

			}
			//Enrich the Objects 
			if(!(lSponsorDetMap.size()==0) && !(lMandateRefNumMap.size()==0))
					{ lDataValObj.updateTransaction(pWorkObject,lSponsorDetMap,pConn);
				      lDataValObj.updateTransaction(pWorkObject,lMandateRefNumMap,pConn);

					}
			
			mPtLog.debug("Account Type::: "+lAccType);
			// Maps the NACH account type code to the work item value: 10 becomes SA, 11 becomes CA
			// and 12 becomes CC. Any other code leaves the map empty.
			if(lAccType .equals("10"))
				{ 
				mPtLog.debug("Account Type: 10");
					lAccountTypeMap.put("DFD_PE_DD_NACH_DR_ACC_TYPE", "SA");
				 
				}
			else if(lAccType.equals("11"))
				{ 
				mPtLog.debug("Account Type: 11");
					lAccountTypeMap.put("DFD_PE_DD_NACH_DR_ACC_TYPE", "CA");
				
				}
			else if(lAccType.equals("12"))
				{ 
				mPtLog.debug("Account Type: 12");
					lAccountTypeMap.put("DFD_PE_DD_NACH_DR_ACC_TYPE", "CC");
				}
			
			// Called for every account type, so an unmapped code passes an empty map to
			// updateTransaction.
			lDataValObj.updateTransaction(pWorkObject,lAccountTypeMap,pConn);			
			
		} catch (Exception e) {
			mPtLog.fatal("Exception in doEnrichment()",e);
			
		}
	}
	
	
	/**
	 * Processes one work item and returns nothing; the outcome is left only in the
	 * transaction-table flags. Unlike the map overload, this path does not write
	 * PARAM_BSNSVALIDFAIL when an account number is present.
	 */
	public synchronized void preProcessing(WorkitemObject pWorkitemObj) throws Exception{
	
		String 					lAccNumber 			= null;	//Account Number
		String 					lDbColumn 			= null;	//DB Column
		String 					lColumnValue 		= null;	//Column Value
		String 					lAuthLevel			= null;	//Authorization Level
		String 					lPayRefNum 			= null; //Payment Reference Number
		int     				lProdId				= 0;	//Product Id
		BigDecimal 				lWorkitemId 		= null;	//Workitem Id
		BigDecimal 				lAmount 			= null; //Amount
		Float					lTrxAmt				= null;	//Amount
		PT_STP_DataValidator 	lSTPObject 			= null;	//PT_STP_DataValidator Object
		HashMap 				lTransMap 			= null;	//Map to Contain All Element Data
		Connection 				lConn 				= null;	//Database Connection
		try{
			mPtLog.debug("Inside preProcessing()");
			lConn 				= IwConnectionManager.getConnection(); //Getting the iWave Connection Object
			lProdId				= pWorkitemObj.getItemTypeId();
			lWorkitemId			= pWorkitemObj.getWId();
			lTransMap 			= new HashMap();						//Initializing the Map
			lTransMap			=PT_TrxUtil_DS.mFetchTrxData(lWorkitemId,lProdId);
			// The entity id is stored as the Character '2', while generatePaymentRefNo puts the
			// String "2" in its field data.
			lTransMap.put(PT_Constants.TXN_ENTITY_ID, '2');
			lTransMap.put(PT_Constants.TXN_COUNTRY_CODE,"IN");
			lTransMap.put(PT_Constants.TXN_TRANSFER_CCY, "INR");
			lSTPObject 			= new PT_STP_DataValidator();

			lAccNumber			= (String)lTransMap.get("DEB_ACC_NO");
			PT_TrxUtil_DS.getDate(lConn,lWorkitemId);
			// Presence of DEB_ACC_NO is the only gate between routing and rejection; an empty
			// string still counts as present.
			if(lAccNumber != null){	//Move to <STEP 5> Routing
				mPtLog.debug("Debit Account Number:: " + lAccNumber);
				//Setting the AML fail parameter as N
				lDbColumn 	= "PARAM_AMLFAIL";											
				lColumnValue= "N";													
				PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue,lConn, lWorkitemId);

				//Enrichment
				doEnrichment(lTransMap, lConn, pWorkitemObj);
				
				//Validating Mandate Info
				mPtLog.debug("Check 3: Mandate Validation!");
				// Reads UMRN, DEB_ACC_NO and CR_BANK_IDENT from the same map and writes
				// PARAM_MND_VERF_SUCC; it runs after enrichment, but it reads the fetched map and
				// not the updated work item.
				mandateValidation(lTransMap,lConn,lWorkitemId,lAccNumber);
				
				// The amount may arrive as BigDecimal or Float. A Float goes through
				// String.valueOf, so 1500.5f becomes 1500.5 and not its binary expansion. Any
				// other type leaves lAmount null, and null is then passed to the authorization
				// lookup.
				if(lTransMap.get(PT_Constants.TRANSACTION_AMOUNT) instanceof BigDecimal)
				{
					lAmount 			= (BigDecimal)lTransMap.get(PT_Constants.TRANSACTION_AMOUNT);
				}
				else if(lTransMap.get(PT_Constants.TRANSACTION_AMOUNT) instanceof Float)
				{
					lTrxAmt = (Float) lTransMap.get(PT_Constants.TRANSACTION_AMOUNT);
					lAmount	= new BigDecimal(String.valueOf(lTrxAmt));
				}
				
				mPtLog.debug("Check 4: STP Validation! Amount = " + lAmount);

				mPtLog.debug(String.valueOf(2) + " " + String.valueOf(pWorkitemObj.getCountryCode()) + " " +
						 String.valueOf(pWorkitemObj.getItemTypeId()) + " " + pWorkitemObj.getItemTypeLabel() +"Amount :: "+lAmount+" "+PT_Constants.CURR_INR);
				// The authorization level is looked up by entity "2", the work item's country,
				// product id and label, the amount and INR; the result selects the flags written
				// by updateSTPParams.
				lAuthLevel = PT_StaticEntity_DS.mFetchProdAuthDet(String.valueOf(2), String.valueOf(pWorkitemObj.getCountryCode()), String.valueOf(pWorkitemObj.getItemTypeId()), pWorkitemObj.getItemTypeLabel(), lAmount, PT_Constants.CURR_INR);
				mPtLog.debug("lAuthLevel::" + lAuthLevel);
		
				//Set second level authorization according to authorization level.
				updateSTPParams(lConn, lWorkitemId, lAuthLevel, lAmount);
				
				//Account Resolution
				lDbColumn 	= "PARAM_ACC_RESOLVE";
				// Account resolution and auto charges are set to Y for every item that reaches
				// this point, whatever authorization level was found.
				lColumnValue= "Y";
				PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue, lConn, lWorkitemId);

				//Auto Charges Contract Deduction 
				lDbColumn 	= "PARAM_AUTO_CHARGES";	
				lColumnValue= "Y";
				PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue, lConn, lWorkitemId);
			}
			else{	//Move to <STEP 4> Rejection - Failed Business Validation
				// The rejection branch writes only the business-validation flag; no enrichment,
				// mandate check or authorization lookup runs.
				lDbColumn 	= "PARAM_BSNSVALIDFAIL";
				lColumnValue= "Y";
				PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue, lConn, lWorkitemId);
			}
		}
		
		catch (Exception e) {
			// Failures are logged and not rethrown, so the caller sees a normal return.
			mPtLog.fatal(" Exception in preProcessing() ::: " , e);
		}finally{
			// Release all Resources
			PT_DatabaseUtil.mCloseResources(lConn);
		}
	}
	
	
	/**
	 * Sets the STP fail and second level authorization parameters according to the authorization level.
	 * @param pConn
	 * @param pWorkId
	 * @param pAuthLevel
	 * @param pAmount
	 */
	private void updateSTPParams(Connection pConn, BigDecimal pWorkId, String pAuthLevel, BigDecimal pAmount){
		
		// Outcomes by level: null or "STP" writes STPFAIL N and SECONDAUTH N; "Single Level"
		// writes Y and N; "Dual Level" writes Y and Y. Any other non-null string writes neither
		// flag.
		String lDbColumn	= null;
		String lColumnValue	= null;
		
	try{
		mPtLog.debug("Inside updateSTPParams "+ pAuthLevel);
		//mark parameter as fail and update second auth level
		if(pAuthLevel!=null && !pAuthLevel.equalsIgnoreCase("STP"))
		{
			
			if(pAuthLevel.equalsIgnoreCase("Single Level")){	
				// mark stp parameter as fail
				lDbColumn	= "PARAM_STPFAIL";
				lColumnValue= "Y";
				PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue, pConn, pWorkId);
				
				//second level auth parameter
				lDbColumn	= "PARAM_SECONDAUTH";
				lColumnValue= "N";
				PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue, pConn, pWorkId);
			}
			else if(pAuthLevel.equalsIgnoreCase("Dual Level")){
				// mark stp parameter as fail
				lDbColumn	= "PARAM_STPFAIL";
				lColumnValue= "Y";
				
				PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue, pConn, pWorkId);
								
				//second level auth parameter
				lDbColumn	= "PARAM_SECONDAUTH";
				lColumnValue= "Y";
				PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue, pConn, pWorkId);
			}
			else if(pAuthLevel.equalsIgnoreCase("STP")){
				// mark stp parameter as fail
				lDbColumn	= "PARAM_STPFAIL";
				lColumnValue= "Y";
				
				PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue, pConn, pWorkId);
								
				//second level auth parameter
				lDbColumn	= "PARAM_SECONDAUTH";
				lColumnValue= "N";
				PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue, pConn, pWorkId);
			}
		}
		//mark parameter as pass and second level authorization parameter as N
		else	{
			// mark stp parameter as pass
			lDbColumn	= "PARAM_STPFAIL";
			lColumnValue= "N";
			PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue, pConn, pWorkId);
			
			//second level auth parameter
			lDbColumn	= "PARAM_SECONDAUTH";
			lColumnValue= "N";
			PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue, pConn, pWorkId);
		}
		
	}catch (Exception e) {
		// Logged and not rethrown, so the caller goes on to write the account resolution and
		// auto-charge flags.
		mPtLog.fatal("Exception in updateSTPParams",e);
	}
	}
	
	
	/**
	 * Batch variant. pMap must map BigDecimal work item ids to WorkitemObject values. A key or
	 * value of another type throws ClassCastException, which the catch below logs, and the
	 * remaining items are skipped. The returned map always holds TO_DO_ROUTING true and
	 * RETURN_MAP, which lists the ids handled before any failure.
	 */
	public synchronized HashMap preProcessing(HashMap pMap) throws Exception {

		Map<String,Object> 	lOutputMap 			= null;	//Output Map
		String 				lAccNumber 			= null;	//Account Number
		String 				lDbColumn 			= null;	//DB Column
		String 				lColumnValue 		= null;	//Column Value
		String 				lAuthLevel			= null; //Authorization Level
		int    				lProdId				= 0;	//Product Id
		BigDecimal 			lAmount 			= null; //Amount
		BigDecimal			lWorkitemId 		= null;	//Workitem Id
		PT_STP_DataValidator 	lSTPObject 			= null;	//PT_STP_DataValidator Object
		PT_TrxUtil_DS 			lUtilObj 			= null;	//PT_TrxUtil_DS Object
		HashMap 			lTransMap 			= null;	//Contains All Element Data
		HashMap 			lReturnMap 			= null; //Return Map
		HashMap 			lWorkitemMap 		= null; //Workitem Map
		Connection 			lConn 				= null; //Database Connection
		WorkitemObject 		lWorkitemObject	= null; //Workitem Object

		try {
			mPtLog.debug("Inside preProcessing()");
			lWorkitemObject 	= new WorkitemObject();	//Initializing the Workitem Object
			lReturnMap 			= new HashMap();		//Initializing the Return Map
			lTransMap 			= new HashMap();		//Initializing the Map
			lWorkitemMap 		= new HashMap();		//Initializing the Workitem Map
			lOutputMap			= new HashMap();
			lConn 				= IwConnectionManager.getConnection(); //Getting the iWave Connection Object
			
			lSTPObject 			= new PT_STP_DataValidator();		//Creating the PT_STP_DataValidator Object

			// pMap is a HashMap, so items are processed in no defined order.
			for(Iterator iterator = pMap.keySet().iterator(); iterator.hasNext();) {
				lWorkitemId = (BigDecimal) iterator.next();
				lWorkitemObject = (WorkitemObject) pMap.get(lWorkitemId);
				lProdId		= lWorkitemObject.getItemTypeId();
				mPtLog.debug("lWorkItemId..."+lWorkitemId+ " lProdcutId..."+lProdId);
				
				PT_TrxUtil_DS.getDate(lConn,lWorkitemId);
				lTransMap 			= PT_TrxUtil_DS.mFetchTrxData(lWorkitemId,lProdId);
				lTransMap.put(PT_Constants.TXN_ENTITY_ID, '2');
				lTransMap.put(PT_Constants.TXN_COUNTRY_CODE,"IN");
				lTransMap.put(PT_Constants.TXN_TRANSFER_CCY, "INR");
				// The id is recorded before validation, so rejected items also appear in
				// RETURN_MAP, each with a null value.
				lWorkitemMap.put(lWorkitemId, null);
				lAccNumber			= (String)lTransMap.get("DEB_ACC_NO");

				if(lAccNumber != null){	//Move to <STEP 5> Routing
					mPtLog.debug("Debit Account Number:: " + lAccNumber);
					//Setting the BUSSN_VALIDATN_FAIL as N
					lDbColumn 	= "PARAM_BSNSVALIDFAIL";											
					lColumnValue= "N";													
					PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue,lConn, lWorkitemId);
					//Setting the AML fail parameter as N
					lDbColumn 	= "PARAM_AMLFAIL";											
					lColumnValue= "N";													
					PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue, lConn, lWorkitemId);
					//Enrichment
					doEnrichment(lTransMap, lConn, lWorkitemObject);
										
					//Validating Mandate Info
					mandateValidation(lTransMap, lConn, lWorkitemId, lAccNumber);
					
					if(lTransMap.get(PT_Constants.TRANSACTION_AMOUNT) instanceof BigDecimal)
					{
						lAmount 			= (BigDecimal)lTransMap.get(PT_Constants.TRANSACTION_AMOUNT);
					}
					else if(lTransMap.get(PT_Constants.TRANSACTION_AMOUNT) instanceof Float)
					{
						Float lTrxAmt = (Float) lTransMap.get(PT_Constants.TRANSACTION_AMOUNT);
						lAmount	= new BigDecimal(String.valueOf(lTrxAmt));
					}
					
					mPtLog.debug(String.valueOf(2) + " " + String.valueOf(lWorkitemObject.getCountryCode()) + " " +
							 String.valueOf(lWorkitemObject.getItemTypeId()) + " " + lWorkitemObject.getItemTypeLabel() +" " +lAmount+" "+PT_Constants.CURR_INR);
					lAuthLevel = PT_StaticEntity_DS.mFetchProdAuthDet(String.valueOf(2), String.valueOf(lWorkitemObject.getCountryCode()), String.valueOf(lWorkitemObject.getItemTypeId()), lWorkitemObject.getItemTypeLabel(), lAmount, PT_Constants.CURR_INR);
					mPtLog.debug("lAuthLevel::" + lAuthLevel);
			
					//Set second level authorization according to authorization level.
					updateSTPParams(lConn, lWorkitemId, lAuthLevel, lAmount);
					lDbColumn 	= "PARAM_ACC_RESOLVE";									
					lColumnValue= "Y";													
					PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue, lConn, lWorkitemId);
					
					//Auto Charges Contract Deduction 
					lDbColumn 	= "PARAM_AUTO_CHARGES";		
					lColumnValue= "Y";
					PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue, lConn, lWorkitemId);
					
				}
				else{	//Move to <STEP 4> Rejection - Failed Business Validation
					//Setting the BUSSN_VALIDATN_FAIL as Y
					lDbColumn 	= "PARAM_BSNSVALIDFAIL";
					lColumnValue= "Y";
					PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue, lConn, lWorkitemId);
				}
			}
			
			
		}
		catch (Exception e) {
			mPtLog.fatal(" Exception in preProcessing() ::: " , e);

		}finally{
			PT_DatabaseUtil.mCloseResources(lConn);
		}
		// Built after finally, so the result is returned even when the loop stopped on an
		// exception.
		lReturnMap.put("TO_DO_ROUTING", new Boolean(true));
		lReturnMap.put("RETURN_MAP", lWorkitemMap);
		return lReturnMap;
	}
	
	
	
	
	/**
	Fetches the execution date from SI and checks whether the file date lies between the execution date 
	and the tolerance date (two days after the execution date). If it does, the mandate is verified and 
	the result is stored in PARAM_MND_VERF_SUCC; otherwise PARAM_MND_VERF_SUCC is set to N.
	* **/
	private void mandateValidation(Map pTxnFldDataMap,Connection pConn,BigDecimal pWorkItemid,String pDrAccNo) throws PT_NoWorkitemObjFoundException, Exception{
		
		
		String lUMRN = null;
		String lDebAcctNo = null;
		String lSponsorId = null;
		BigDecimal lAmount = null;
		Date lDate=null;
		Date lExeDate = null;
		Float	 lTrxAmt = null;
		
		try{
			mPtLog.debug("Inside mandateValidation :::"+pTxnFldDataMap.toString());
			// Each field is read through toString, so a missing UMRN, DEB_ACC_NO or CR_BANK_IDENT
			// throws here; the catch below logs it, and PARAM_MND_VERF_SUCC is not written for
			// that item.
			lUMRN= (pTxnFldDataMap.get("UMRN")).toString();
			lDebAcctNo=(pTxnFldDataMap.get("DEB_ACC_NO")).toString();
			lSponsorId= (pTxnFldDataMap.get("CR_BANK_IDENT")).toString();
			if(pTxnFldDataMap.get(PT_Constants.TRANSACTION_AMOUNT) instanceof BigDecimal)
			{
				lAmount 			= (BigDecimal)pTxnFldDataMap.get(PT_Constants.TRANSACTION_AMOUNT);
			}
			else if(pTxnFldDataMap.get(PT_Constants.TRANSACTION_AMOUNT) instanceof Float)
			{
				 lTrxAmt = (Float) pTxnFldDataMap.get(PT_Constants.TRANSACTION_AMOUNT);
				lAmount	= new BigDecimal(String.valueOf(lTrxAmt));
			}

			// The file date comes from the transaction record and is compared with the schedule
			// execution date found by UMRN.
			lDate=PT_TrxUtil_DS.getDate(pConn,pWorkItemid);
			
			lExeDate = PT_StaticEntity_DS.getScheduleExcDate(pConn,lUMRN);
		    
		    GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(lExeDate);
			// Calendar addition rolls over month ends; for example, an execution date of 30
			// January gives a tolerance date of 1 February.
			gc.add(GregorianCalendar.DAY_OF_MONTH, 2);

			Date lTolDate = gc.getTime();
			
			mPtLog.debug("File Ex Date:"+lDate+"lExeDate from SI:"+lExeDate+"lTolDate:"+lTolDate);

			
			
			// The window is inclusive at both ends. With an execution date of the 8th and a
			// tolerance date of the 10th, file dates of the 8th and 10th pass, while the 7th and
			// 11th fail. The dates are compared as full timestamps, so their time-of-day parts
			// affect the result.
			if(!lDate.before(lExeDate)&&(lDate.before(lTolDate)||lDate.equals(lTolDate)))
			{
			
		
			if(!(lUMRN.equalsIgnoreCase(null))|| !("".equalsIgnoreCase(lUMRN)))
			{
				
				// verifyMandate receives the UMRN, sponsor bank id, amount, file date, work item
				// id and debit account, and its boolean result becomes the Y/N value of
				// PARAM_MND_VERF_SUCC.
				if(PT_TrxUtil_DS.verifyMandate(pConn,lUMRN,lSponsorId,lAmount,lDate,pWorkItemid,lDebAcctNo)){
					
			        PT_TrxUtil_DS.updateTxnTable("PARAM_MND_VERF_SUCC","Y",pConn,pWorkItemid);
			        
				}
				else{
					
					PT_TrxUtil_DS.updateTxnTable("PARAM_MND_VERF_SUCC","N",pConn,pWorkItemid);
		        
				}
			}
			    
		        if( (lUMRN.equalsIgnoreCase(null)&& "".equalsIgnoreCase(lUMRN)))
			    {
		        	PT_TrxUtil_DS.updateTxnTable("PARAM_MND_VERF_SUCC","N",pConn,pWorkItemid);
			    }
		        else if(PT_TrxUtil_DS.verifyMandate(pConn,lUMRN,lSponsorId,lAmount,lDate,pWorkItemid,lDebAcctNo)){
					
		        	PT_TrxUtil_DS.updateTxnTable("PARAM_MND_VERF_SUCC","Y",pConn,pWorkItemid);
			        
				}
				else{
					
					PT_TrxUtil_DS.updateTxnTable("PARAM_MND_VERF_SUCC","N",pConn,pWorkItemid);
		        
				}
			
			
			}
			
			else
			{
				// Outside the window the flag is set to N without calling verifyMandate.
				mPtLog.debug("Execution Date Validation Faild....");
				PT_TrxUtil_DS.updateTxnTable("PARAM_MND_VERF_SUCC","N",pConn,pWorkItemid);
			}
			
		}
		catch(Exception e)
		{
			// Logged and not rethrown, so the caller continues to the authorization lookup.
			mPtLog.fatal("Exception in mandateValidation",e);
		}
			
		
	}
	
	
	/**
	 * Builds field data for the payment reference rule from the work item's product and id, fixed
	 * entity and country values, and the transaction's BSNS_DATE. It returns the rule's reference,
	 * or null if any step throws.
	 */
	public String generatePaymentRefNo(WorkitemObject pWorkObj,Connection pConn,HashMap pTxnFldMap) throws PT_NoWorkitemObjFoundException, Exception{
        
		String lPaymentRefNo =null;
		String lStrValueDate =null;
        String[] 				lCountryEntity 		= null;
        HashMap 				lInputMap 			= null;	
        HashMap 				lFieldData 			= null;
        SimpleDateFormat 		lDateFormat 		= null;
        Date 					lValueDateObj 		= null;
        BigDecimal              lWorkitemId			= null;	//Workitem Id
        int                     lProductId			= 0;	//Product Id
        int                     lQueueId			= 0;	//Queue Id
        Map<String,Object> 	    lRouteParamValuesMap= null;
        Hashtable				lTransParams		= null;
        java.sql.Date           lSqlDate			= null;
        
        
		try{
			lWorkitemId			= pWorkObj.getWId();
			lProductId			= pWorkObj.getItemTypeId();
			lQueueId			= pWorkObj.getQueueId();
			mPtLog.debug("WorkitemId: "+lWorkitemId + " ProductId: " +lProductId + " QueueId: "+lQueueId);
			lInputMap			= new HashMap();
			lFieldData			= new HashMap();
			lRouteParamValuesMap= new HashMap();
			
			lInputMap.put("PRODUCTID", lProductId);
			lInputMap.put("WORKITEMID", lWorkitemId);
			
			lDateFormat		= new SimpleDateFormat ("ddMMyy");
			 
			  // BSNS_DATE must be a java.sql.Date. A missing value or a value of another type
			  // throws, and the catch below returns null.
			  lSqlDate=(java.sql.Date)	pTxnFldMap.get("BSNS_DATE");
			
			// Copying the millisecond value produces a plain java.util.Date for the TXN_VALUE_DATE
			// field.
			lValueDateObj= new Date(lSqlDate.getTime());
			
			mPtLog.debug("Date :: Date Object"+lValueDateObj);
			mPtLog.debug("lvalueDateObj  ::::::>>> "+lValueDateObj.toString());
			lTransParams 	= PT_BPSAPIAccessor.mGetTransactionParams();
			
			//Setting the Field Data
			lFieldData.put("TXN_PAYMENT_REF_LIST", new ArrayList());
			lFieldData.put("PRODUCT_ID", lProductId);
			lFieldData.put("WORKITEMID", lWorkitemId);
			lFieldData.put("TXN_ENTIY_ID", "2");
			lFieldData.put("TXN_COUNTRY_CODE", "IN");
			lFieldData.put("TXN_VALUE_DATE", lValueDateObj);
			lFieldData.put("MANUAL_TRX_FLAG", "true");
			mPtLog.debug("lFieldData Contains  :::::: "+lFieldData.toString().toString());
	
			lPaymentRefNo 	= mGeneratePayRefNo(lFieldData);
		}
		catch(Exception e){
			// Logged only at debug level, so a failed generation shows up just as a null return.
			mPtLog.debug("Issue in generatePaymentRefNo()",e);
		}
  		return lPaymentRefNo;

   }
	
  
   
	/**
 	 * Generate Payment Reference No
 	 * @param pFielData - Field Data
 	 * @return String - Payment Reference No
 	 * @throws IPSHException 
 	 */
 	public String mGeneratePayRefNo(Map<String,Object> pFielData)
	throws IPSHException {

 		// Runs the RL_GEN_PAYREFNO rule and reads the reference from RESULT, then RULERESULT, then
 		// the TXN_PAYMENT_REF key. An IPSHException is logged and gives a null reference.
 		String					lPayRefNo			= null;
 		Map<String,Object>		lResultMap			= null;	//Result Map
 		Map<String,Object>		lResult				= null;	//Result Map
 		Map<String,Object>      lRuleResult			= null; //lResult Map
        boolean lRuleTrailRq =false;	
 		try{
 				lResultMap = IPSHRuleExecutor.executeRule(PT_Constants.RL_GEN_PAYREFNO, pFielData,lRuleTrailRq);
 				// Only IPSHException is caught, so a result without RESULT or RULERESULT throws a
 				// NullPointerException out of this method instead of returning null.
 				lResult		= (Map<String,Object>)lResultMap.get("RESULT");
 				lRuleResult	= (Map<String,Object>)lResult.get("RULERESULT");
 				lPayRefNo 	= (String) lRuleResult.get(PT_Constants.TXN_PAYMENT_REF);
 				
 				mPtLog.debug("Payment Reference no inside mGeneratePayRefNo" + lPayRefNo);
 		
 		}catch(IPSHException pEx){
 			mPtLog.error("IPSHException:",pEx);
 		}
 		
 		return lPayRefNo;
		
	}
	
}

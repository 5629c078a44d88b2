/*
 * Validates an uploaded payroll file in an automated workflow step, and separately posts a debit
 * for a workitem through an accounting API. autoExecuteLogic copies file header values into the
 * TransitionData persistence map and stops unless the file status is FLPASU. It then registers the
 * upload and checks for an earlier upload with the same file name. If there is none, it walks
 * every batch and transaction to total amounts, count items and resolve beneficiary names, then
 * checks the debit account, control sum, transaction count and minimum amount. Each outcome is
 * written as PARAM_FILESTATUS and STATUS_DESC into that persistence map, which the caller reads
 * back from the returned pMap.
 */
package com.ixleto.payments.stp.service;

import com.ixleto.ipsh.bps.helper.ProcessIntegrator;
import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.FileComposition;
import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwSearchCondition;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.api.PT_BPSCacheAccessor;
import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.exception.PT_NoWorkitemObjFoundException;
import com.ixleto.payments.service.PT_DataGenerator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PT_PayrollDataValidator  extends ProcessIntegrator{
	
	/**
	 * One logger shared by all instances, used by both the validation step and the debit posting.
	 */
	private static PT_Logger mPwLog= PT_Logger.getInstance(PT_PayrollDataValidator.class.getName());
	@Override
	protected HashMap afterRejectLogic(HashMap arg0) throws Exception {
		return null;
	}

	@Override
	protected HashMap afterSaveLogic(HashMap arg0) throws Exception {
		return null;
	}

	@Override
	protected HashMap afterSendLogic(HashMap arg0) throws Exception {
		return null;
	}
	
/**
 * Expects pMap to carry itemtypeid, taskid, TransitionData, UnitDetails and WORKITEM_OBJECT; a
 * missing entry throws inside the try and the file is marked FLBVFL. Every normal return hands
 * back the same pMap it received.
 */
protected HashMap autoExecuteLogic( HashMap pMap ) throws Exception {
		
		mPwLog.debug("Payroll : inside autoExecuteLogic :");
		mPwLog.debug("pMap: " + pMap);
		
		Connection lCon = null;
		Map<String, Object> lWorkitemMap = null;
		BigDecimal lWorkitemid = null;
		int lProductId = 0, lFileProductId = 0;
		WorkitemObject lWorkitemObject = null;
		Map lFieldValueMap = null;
		List<IwFieldData> lFieldDataList = null;
		Map data = null;
		// Collects failure messages with no separator, so two failures read as "Total Control Sum
		// Check FailedTotal No of Transaction Check Failed".
		StringBuffer lStatusDesc = new StringBuffer();
		// Becomes true once any check has recorded a failure; FLBVSU is written only while it
		// stays false.
		boolean lFlag = false;
		FileDetails lFileDetails = null;
		Batch batch = null;
		Transaction txn = null; 
		// The first is the count declared in the header (TotalTxnCount), the second the count of
		// items actually parsed from the batches; they must match.
		int lTotalNoTxnFile = 0, lTotalNoTxnUco = 0;
		
		// The declared sum stays zero when the header has no TXN_DEBIT_AMOUNT, so any file with a
		// positive transaction total then fails the control sum check.
		BigDecimal lControlSumCalc = new BigDecimal(0);
	    BigDecimal lControlSum = new BigDecimal(0);
	    
		String lDebitAccount = null;
		
		long lAbstractId = 0;
		
		ArrayList<Object> lTransactionList = null;
		HashMap lFieldDataMap = null;
		Map lCreditAccDetails = null;
		String lCreditAccNo = null;
		
		try
		{
			lFileProductId = Integer.parseInt(pMap.get("itemtypeid").toString());
			int lTaskId = Integer.parseInt(pMap.get("taskid").toString());
			IPSHUnitComposition composition = (IPSHUnitComposition)pMap.get("TransitionData");
			data =  composition.getPersistanceDetails();
			lFileDetails = (FileDetails)pMap.get("UnitDetails");
			
			mPwLog.debug("WorkitemId: "+ lFileDetails.getWorkitemId() + "lFileProductId: " + lFileProductId +" /ChannelName: "+lFileDetails.getChannelName()+" /FileName: "+lFileDetails.getFilePath()+lFileDetails.getFileName()+" /SourceSystem: "+lFileDetails.getSourceSystem()+" /ProcessingDate: "+lFileDetails.getProcessingDate());  
			// These header values go into the persistence map before the status check, so they are
			// set even when the method returns early.
			data.put("channelName",lFileDetails.getChannelName());
			data.put("FileName",lFileDetails.getFileName());
			data.put("FileProcessingDate",lFileDetails.getProcessingDate());
			data.put("destination",PT_Constants.FILE_DESTINI);
			data.put("source",lFileDetails.getSourceSystem());
			mPwLog.debug("CRC: "+ lFileDetails.getCRC());
			mPwLog.debug("data: "+data);
			lWorkitemObject = (WorkitemObject) pMap.get("WORKITEM_OBJECT");
			lWorkitemid = lWorkitemObject.getWId();
			
			String lFileStatus = (String)((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().get("FILE_STATUS");
			mPwLog.debug("lFileStatus: "+lFileStatus 
					+ " PARAM_FILESTATUS: " +(String)((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().get("PARAM_FILESTATUS"));
			
			if(data.containsKey("TXN_DEBIT_AMOUNT")) {
				
				// A non-numeric header amount throws NumberFormatException, which the catch block
				// turns into FLBVFL.
				lControlSum = new BigDecimal(data.get("TXN_DEBIT_AMOUNT").toString());
				mPwLog.debug("lControlSum Value: "+ lControlSum);
				}
			if(data.containsKey("TXN_DEBIT_ACCOUNT")) {
				
				lDebitAccount = data.get("TXN_DEBIT_ACCOUNT").toString();
				mPwLog.debug("lDebitAccount Value: "+ lDebitAccount);
				}
			// TXN_DEBIT_ACCOUNT is read again after ACCNO_TO_DBT, so it wins when both are
			// present; ACCNO_TO_DBT is used only when TXN_DEBIT_ACCOUNT is absent.
			if(data.containsKey("ACCNO_TO_DBT")) {
				
				lDebitAccount = data.get("ACCNO_TO_DBT").toString();
				mPwLog.debug("lDebitAccount Value: "+ lDebitAccount);
				}
			
			if(data.containsKey("TXN_DEBIT_ACCOUNT")) {
				
				lDebitAccount = data.get("TXN_DEBIT_ACCOUNT").toString();
				mPwLog.debug("lDebitAccount Value: "+ lDebitAccount);
				}
			
			if(data.containsKey("TotalTxnCount")) {
			
			lTotalNoTxnFile = Integer.parseInt(data.get("TotalTxnCount").toString());
			mPwLog.debug("lTotalNoTxnFile Value: "+ lTotalNoTxnFile);
			}
			// Seeds the result status with the incoming file status, so an early return leaves the
			// status unchanged.
			data.put("PARAM_FILESTATUS", lFileStatus);
			// Stores an account taken from ACCNO_TO_DBT under TXN_DEBIT_ACCOUNT so later steps
			// find it under one key; with neither key present, null is stored.
			if(!data.containsKey("TXN_DEBIT_ACCOUNT")) {
				mPwLog.debug("inside corp csv :");
				data.put("TXN_DEBIT_ACCOUNT",lDebitAccount);
			}
		
			// Only files that passed the earlier stage (FLPASU) go on to validation. A null status
			// throws here and ends up as FLBVFL.
			if( ! lFileStatus.equals("FLPASU") )
				return pMap; 
			
			lAbstractId = Long.parseLong(lFileDetails.getAbstractId().toString());
			mPwLog.debug("lAbstractId: " + lAbstractId);
		    
		    // Opened only for files that get this far; the finally block closes it on every path.
		    lCon = PT_DatabaseUtil.mGetConnection();
		   
		    // These upload bookkeeping calls run before any validation, so they happen even for
		    // files that later fail the duplicate or business checks.
		    PT_TrxUtil_DS.mUploadImg(lFileDetails, lTaskId, lFileProductId, lAbstractId,
					PT_Constants.DOCTYPE_ID_PAYROLL);
		    PT_TrxUtil_DS.mUpdateImgUpload(lAbstractId, lCon, "I");
		    PT_TrxUtil_DS.mUpdatePtFileuploadDetails(lCon, lWorkitemid,
					lFileDetails.getFileName());
		   
		    Hashtable<String, Object> lTranParameters = null;
		    
		    // The same hashtable is passed to getTransDetailsByCond, which adds its search keys to
		    // it; the field lookup below then receives it with those entries.
		    lTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(lCon);
		    lFieldValueMap = new HashMap();
		    lFieldDataList = new ArrayList();
		    
		    PT_BPSAPIAccessor lPWObj=new PT_BPSAPIAccessor();
		    PT_BPSAPIAccessor lBpsApiAccessbl = new PT_BPSAPIAccessor();
		    PT_BPSCacheAccessor lCacheObj = new PT_BPSCacheAccessor();
		    
		    Map<String, Object> lCacheKeyMap = null;
		    
		    BigDecimal lInstdAmt = new BigDecimal(0);
		    // Stays null until a transaction supplies an amount; if none does, the minimum amount
		    // check fails.
		    BigDecimal lMinInstdAmt = null;
		
		    // getTransDetailsByCond returns null when its search throws, so the next line then
		    // throws and the file is marked FLBVFL.
		    lWorkitemMap=( HashMap<String, Object>)getTransDetailsByCond(lFileProductId, lFileDetails, lTranParameters);
			mPwLog.debug("lWorkitemMap from getTransactionByCondition: "+lWorkitemMap);
			// Any earlier upload with the same file name marks this file as a duplicate
			if(lWorkitemMap.get("RECORD")!=null){
				lTransactionList = ( ArrayList ) lWorkitemMap.get("RECORD");
				int lSearchTxnCnt=lTransactionList.size();
				if(lSearchTxnCnt>0){
					 ( ( IPSHUnitComposition )pMap.get( "TransitionData") ).getPersistanceDetails().put("PARAM_FILESTATUS","FLDUPF");
				      lStatusDesc.append("File Duplicate Check Failed");
					   ( ( IPSHUnitComposition )pMap.get( "TransitionData" ) ).getPersistanceDetails().put("STATUS_DESC",lStatusDesc);
					  
					   mPwLog.debug(lStatusDesc);
					  
					   lFlag = true;
					   mPwLog.debug("Fail loop:: lFlag: "+lFlag);
				}
			}
		    // Field definitions for the two status fields are needed by mUpdateTransactionData to
		    // save PARAM_FILESTATUS on the workitem.
		    String []lFieldDataAry = new String []{"PARAM_FILESTATUS","STATUS_DESC"};
		    lFieldDataMap=( HashMap )PT_BPSAPIAccessor.mGetFldDetsByProdIdAndFldNames(lFileProductId,lFieldDataAry,lTranParameters);
		    lFieldDataList=(List )lFieldDataMap.get("FIELD_LIST");
		    mPwLog.debug("lFieldValueMap: "+lFieldValueMap);
			 // A duplicate file skips every check below and returns with FLDUPF.
			 if(!lFlag){
				 mPwLog.debug("Success loop" );
				  lFieldValueMap.put("PARAM_FILESTATUS","FLDUPS");
				  ( ( IPSHUnitComposition )pMap.get( "TransitionData" ) ).getPersistanceDetails().put("PARAM_FILESTATUS","FLDUPS");
				  // Saves FLDUPS on the workitem now; the outcomes of the checks below are written
				  // only to the persistence map.
				  PT_BPSAPIAccessor.mUpdateTransactionData(lWorkitemid,lFileProductId,lWorkitemObject.getQueueId(),lFieldValueMap,lFieldDataList,"SAVE",PT_Constants.SYSTEM_USER_ID,lCon);
				  lCacheKeyMap = new HashMap<String, Object>();
				  // A composition that is not a FileComposition skips the walk, leaving the parsed
				  // count at 0 and no minimum amount, so the count and minimum checks decide the
				  // result.
				  if(composition instanceof FileComposition) {
					  Iterator iterator = ((FileComposition)composition).getContentList().iterator() ; 
					 
					  while(iterator.hasNext()){
						  	batch = (Batch) iterator.next();
						    // Counts every element in the batch, whether or not it is a
						    // Transaction.
						    lTotalNoTxnUco += batch.getContentList().size();
						  	mPwLog.debug("batch data: "+batch.getContentList().size());
						  	mPwLog.debug("lTotalNoTxnUco: "+ lTotalNoTxnUco);
						    // Only the first element's type is tested. An empty batch makes get(0)
						    // throw IndexOutOfBoundsException, which marks the file FLBVFL.
						    if(batch.getContentList().get(0) instanceof Transaction){
						   		  Iterator iterator1 = batch.getContentList().iterator();
						       	  while(iterator1.hasNext()){
						       		  txn = (Transaction) iterator1.next();
						       		  lProductId = Integer.parseInt(txn.getProductId().toString());
						       		  
						       		  mPwLog.debug("getPersistanceDetails: "+txn.getPersistanceDetails());
						       		  // TXN_TRANSFER_AMOUNT and TXN_ORD_INS_ADD2 are each added
						       		  // when present. A transaction carrying 100 and 50 adds 150
						       		  // to the sum, and both values compete for the minimum.
						       		  if(txn.getPersistanceDetails().get("TXN_TRANSFER_AMOUNT") != null) {
						       			   lInstdAmt = new BigDecimal(txn.getPersistanceDetails().get("TXN_TRANSFER_AMOUNT").toString());
						       			   lControlSumCalc = lControlSumCalc.add(lInstdAmt);
						       			   // The running minimum covers every amount seen across
						       			   // all batches.
						       			   if(lMinInstdAmt == null || lInstdAmt.compareTo(lMinInstdAmt) < 0) lMinInstdAmt = lInstdAmt;
						       			   mPwLog.debug("lControlSumCalc: "+ lControlSumCalc);
						       		  }
						       		  
						       		  if(txn.getPersistanceDetails().get("TXN_ORD_INS_ADD2") != null) {
						       			   lInstdAmt = new BigDecimal(txn.getPersistanceDetails().get("TXN_ORD_INS_ADD2").toString());
						       			   lControlSumCalc = lControlSumCalc.add(lInstdAmt);
						       			   if(lMinInstdAmt == null || lInstdAmt.compareTo(lMinInstdAmt) < 0) lMinInstdAmt = lInstdAmt;
						       			   mPwLog.debug("lControlSumCalc: "+ lControlSumCalc);
						       		  }
						       		  
						       		  // The beneficiary account lookup is done only for the SWIFT
						       		  // customer product; other products keep their persistence
						       		  // details as parsed.
						       		  if(lProductId == PT_Constants.PRODUCT_ID_SWIFT_CUST) {
						       				
						       				// A missing TXN_BENE_ACC_NUM throws a
						       				// NullPointerException here and fails the whole file.
						       				lCreditAccNo = txn.getPersistanceDetails().get("TXN_BENE_ACC_NUM").toString();
						       				
						       				lCreditAccDetails = (HashMap) PT_TrxUtil_DS.mCheckCreditAccount(lCreditAccNo, lCon);
						       				mPwLog.debug("lCreditAccDetails: "+lCreditAccDetails);
							       			if(lCreditAccDetails != null)
							       			{
						       					// On FLBVSU the lookup's status, description and
						       					// flag are copied and its SHORT_NAME becomes
						       					// TXN_BENE_IDT. On any other status, TXN_BENE_NAME
						       					// is used. A null lookup leaves TXN_BENE_IDT unset.
						       					if(lCreditAccDetails.get("PARAM_FILESTATUS").equals("FLBVSU")) {
						       						( ( IPSHUnitComposition )pMap.get( "TransitionData") ).getPersistanceDetails().
						       						put("PARAM_FILESTATUS", lCreditAccDetails.get("PARAM_FILESTATUS"));
						       						lStatusDesc.append(lCreditAccDetails.get("STATUS_DESC"));
						       						( ( IPSHUnitComposition )pMap.get( "TransitionData" ) ).getPersistanceDetails().put("STATUS_DESC",lStatusDesc);
						       						// The flag is parsed from the string form of the
						       						// returned lFlag: "true" in any case gives true, and
						       						// anything else gives false.
						       						lFlag = new Boolean(lCreditAccDetails.get("lFlag").toString());
						       						txn.getPersistanceDetails().put("TXN_BENE_IDT", lCreditAccDetails.get("SHORT_NAME"));
						       					}
							       				else {


							       					txn.getPersistanceDetails().put("TXN_BENE_IDT", txn.getPersistanceDetails().get("TXN_BENE_NAME"));
							       				}
							       				
							       			}
						       			}
						        	}
						        }
				     	}
				  }
				  
				  // The debit account result overwrites the status, the description and lFlag, so
				  // lFlag here comes from this check alone before the three checks below.
				  Map lAccCheckDetails = PT_TrxUtil_DS.mValidateAccountNo(lDebitAccount);
					mPwLog.debug("lAccCheckDetails: "+lAccCheckDetails);
					
					( ( IPSHUnitComposition )pMap.get( "TransitionData") ).getPersistanceDetails().put("PARAM_FILESTATUS", lAccCheckDetails.get("PARAM_FILESTATUS"));
					( ( IPSHUnitComposition )pMap.get( "TransitionData" ) ).getPersistanceDetails().put("STATUS_DESC",lAccCheckDetails.get("STATUS_DESC"));
					
					lFlag = new Boolean(lAccCheckDetails.get("lFlag").toString());
		 
				// compareTo ignores scale. A declared 250.00 against transactions of 100 and
				// 150.00 gives 0 and passes, where equals would fail.
				int lSumvalue = lControlSum.compareTo(lControlSumCalc);
				
				mPwLog.debug("before Calcu Value: lControlSumCalc: "+ lControlSumCalc.doubleValue() + " lControlSum: "+ lControlSum.doubleValue()+ " lSumvalue: "+ lSumvalue);
				if(lSumvalue != 0)
				{
					lFieldValueMap.put("PARAM_FILESTATUS","FLBVFL");
					( ( IPSHUnitComposition )pMap.get( "TransitionData" ) ).getPersistanceDetails().put("PARAM_FILESTATUS","FLBVFL");
					lStatusDesc.append("Total Control Sum Check Failed");
					
					mPwLog.debug("Exception :: "+lStatusDesc);
					( ( IPSHUnitComposition )pMap.get( "TransitionData" ) ).getPersistanceDetails().put("STATUS_DESC",lStatusDesc);
					lFlag = true;
				}
				
				// With a header count of 3, batches of 2 and 1 items pass; with no TotalTxnCount
				// in the header the expected count is 0.
				if(lTotalNoTxnUco != lTotalNoTxnFile)
				{
					lFieldValueMap.put("PARAM_FILESTATUS","FLBVFL");
					( ( IPSHUnitComposition )pMap.get( "TransitionData" ) ).getPersistanceDetails().put("PARAM_FILESTATUS","FLBVFL");
					lStatusDesc.append("Total No of Transaction Check Failed");
					
					mPwLog.debug("Exception :: "+lStatusDesc);
					( ( IPSHUnitComposition )pMap.get( "TransitionData" ) ).getPersistanceDetails().put("STATUS_DESC",lStatusDesc);
					lFlag = true;
				}
				
				// Any amount below one fails, such as 0.50, and so does a file in which no amount
				// was found.
				if(lMinInstdAmt == null || lMinInstdAmt.compareTo(BigDecimal.ONE) < 0) {
					lFieldValueMap.put("PARAM_FILESTATUS","FLBVFL");
					( ( IPSHUnitComposition )pMap.get( "TransitionData" ) ).getPersistanceDetails().put("PARAM_FILESTATUS","FLBVFL");
					lStatusDesc.append("Instructed Amount should't be less than one ");
					
					mPwLog.debug("Exception :: "+lStatusDesc);
					( ( IPSHUnitComposition )pMap.get( "TransitionData" ) ).getPersistanceDetails().put("STATUS_DESC",lStatusDesc);
					lFlag = true;
				}
				
				
				// FLBVSU is set only when none of the checks above set the flag.
				if(!lFlag)
				{
					lFieldValueMap.put("PARAM_FILESTATUS","FLBVSU");
					( ( IPSHUnitComposition )pMap.get( "TransitionData" ) ).getPersistanceDetails().put("PARAM_FILESTATUS","FLBVSU");
				}
			}
		}
		catch(Exception e)
		{
			// Any exception in the step marks the file FLBVFL and adds a generic message to
			// whatever messages were already collected.
			mPwLog.fatal("Exception in autoExecuteLogic", e);
			( ( IPSHUnitComposition )pMap.get( "TransitionData") ).getPersistanceDetails().put("PARAM_FILESTATUS","FLBVFL");
			lStatusDesc.append("Exception in catch block ");
			mPwLog.debug(lStatusDesc);
			( ( IPSHUnitComposition )pMap.get( "TransitionData" ) ).getPersistanceDetails().put("STATUS_DESC",lStatusDesc);
			return pMap;
		}
		finally
		{
			// An exception from close propagates out of the method in place of the returned map.
			if(lCon!=null)
				lCon.close();
		}
		
		return pMap;
	}

	@Override
	protected HashMap sendDataLogic(HashMap arg0) throws Exception {
		return null;
	}
	
	/**
	 * Synchronized on the validator instance, so concurrent postings through one object run one at
	 * a time. Returns 1 on success; any failure is logged and rethrown.
	 */
	public synchronized int  mDebitPosting(WorkitemObject pWorkObj) throws PT_NoWorkitemObjFoundException,Exception {
		
	  mPwLog.debug("Inside PT_PayrollDebitPositing method : DebitPosting === " );
	  // A null workitem is rejected before any lookup.
	  if (pWorkObj == null)
		{
			throw new PT_NoWorkitemObjFoundException(PT_Constants.NO_WORKITEM_OBJ_FOUND_EXCEP);
		}
	  PT_BPSAPIAccessor lApiObj = null;
	  String strfldName= null; 
	  APIIntegratorInterface lIntegratorInterface = null;
	  APIIntegratorFactory lIntegratorFactory = null;
	  
	  Map<String, List<Map<String, Object>>> lFieldMap = null;
	  String lAction = "SAVE" ;
	  String lUserId = PT_Constants.USERID_VALUE;
	  try {
			
		  lApiObj = new PT_BPSAPIAccessor();
			
			BigDecimal lworkitemId= pWorkObj.getWId();
			int lProductId = (int) pWorkObj.getItemTypeId();
			int lQueueId = pWorkObj.getQueueId();
			HashMap lParamMap = new HashMap();
			
			Map<String, Object> pAcctIpMap = null;
			HashMap lDebitPostingOutPutMap = new HashMap();
			
			PT_DataGenerator lDataGeneratorObj = new PT_DataGenerator();
			IwFieldData lIwFieldData = new IwFieldData();
			
			lParamMap.put("WORKITEMID", lworkitemId);
			lParamMap.put("PRODUCTID", lProductId);
		   
		    mPwLog.debug("lParamMap: "+lParamMap);
			// Loads the stored field values of the workitem by its id and product id.
			Map lFiledData= PT_BPSAPIAccessor.mGetTrxFieldDetails(lParamMap);
			ArrayList<IwFieldData> IwFieldDatalist = new ArrayList();
			IwFieldDatalist = (ArrayList<IwFieldData>) lFiledData.get("IWFIELDDATA");
			mPwLog.debug("IwFieldDatalist: "+IwFieldDatalist +" Size :"+IwFieldDatalist.size());
			
			
			pAcctIpMap = new HashMap();
			// Matches the field name without regard to case. If several match, the last value
			// wins; if none matches, DR_PARTY_ID is never set.
			for( int lCount = 0; lCount < IwFieldDatalist.size(); lCount++)
			{
				lIwFieldData = IwFieldDatalist.get(lCount);
				 strfldName= lIwFieldData.m_FieldName; 
				if( "TXN_DEBIT_ACCOUNT".equalsIgnoreCase(strfldName)) {
					mPwLog.debug("TXN_DEBIT_ACCOUNT: "+ (String) lIwFieldData.m_FieldValue);
					pAcctIpMap.put("DR_PARTY_ID", lIwFieldData.m_FieldValue );
				}
			}
			// Fixed request values for the FINDACCSET account lookup; the product code comes from
			// the workitem's item type label.
			pAcctIpMap.put(PT_Constants.TXN_BENE_ACC_NUM, "");
		    pAcctIpMap.put("ENTITY_CODE",PT_Constants.ENTITY_ID_VALUE);
		    pAcctIpMap.put("COUNTRY_CODE",PT_Constants.COUNTRY_CODE_VALUE);
		    pAcctIpMap.put("PRODUCT_ROOT",PT_Constants.PRODUCT_ROOT);
		    pAcctIpMap.put("PRODUCT_CODE", pWorkObj.getItemTypeLabel());
		    pAcctIpMap.put("OPERATION_CODE",PT_Constants.BOOK_EVENT_CODE);
		    pAcctIpMap.put("ISAJAX","FALSE");
		    pAcctIpMap.put("ACCAPITYPE","FINDACCSET");
		    pAcctIpMap.put("CR_PARTY_ID","0");
		    pAcctIpMap.put("BRANCH",PT_Constants.BRANCH_CODE_VALUE);
			mPwLog.debug(" lParamMap inside getTransactionData  "+lParamMap);
			lIntegratorFactory = new APIIntegratorFactory();
            lIntegratorInterface = lIntegratorFactory.getAPI(PT_Constants.ACCAPI);
            lIntegratorFactory.getAPI(PT_Constants.ACCAPI);
            // The result is a map of grid rows that is passed unchanged to mInsertTrxGridData.
            lFieldMap =  (Map<String, List<Map<String, Object>>>) lIntegratorInterface.getAPIResult(pAcctIpMap);
            mPwLog.debug("lFieldMap: "+lFieldMap);
            
            // ERROR_CODE is read back from the request map and only logged; it does not stop the
            // insert below.
            String lErrorCode=(String ) pAcctIpMap.get("ERROR_CODE");
            
  			mPwLog.debug("lErrorCode: "+ lErrorCode);
  			mPwLog.debug("before mInsertTrxGridData call");
  			// Saves the returned rows against the workitem with action SAVE under the configured
  			// user id.
  			PT_BPSAPIAccessor.mInsertTrxGridData(lworkitemId,lProductId,lQueueId,lFieldMap,lAction,lUserId);
		    
  			
		} catch (Exception e) {
			
				mPwLog.error("Exception DebitPosting ",e);
				throw e;
		
		}
	 	
	    mPwLog.debug("leaving DebitPosting :");
		return 1;
	}
	/**
	 * Looks up the transactions carrying the given file name whose task is not
	 * the bulk upload failure task.
	 * 
	 * @param pProductId
	 * @param lFileDetails
	 * @param pTranParameters
	 * @return the search result, or null if the search failed
	 * @throws Exception
	 */
	private HashMap getTransDetailsByCond(int pProductId,FileDetails lFileDetails,Hashtable<String,Object> pTranParameters)throws Exception{
    		
    		// Builds the filter (FileName IN [name] AND TASKID != failure task); the opening flag
    		// on the first condition and the closing flag on the second bracket the pair.
    		HashMap< String, Object> lCondResultMap = null; 
    	    
    		ArrayList<String > lFieldNameList = new ArrayList<String>();
    		IwSearchCondition objSearchCondOne = new IwSearchCondition();
			IwSearchCondition objSearchCondTwo = new IwSearchCondition();
			
			ArrayList condValListOne = new ArrayList();
    		try{   	
    			
    			condValListOne.add(lFileDetails.getFileName());
				objSearchCondOne.setOpening(true);
				objSearchCondOne.setFieldName("FileName");
				objSearchCondOne.setOperator("IN");
				objSearchCondOne.setValue(condValListOne);
				objSearchCondOne.setClosing(false);
				objSearchCondOne.setAndor("AND");
				objSearchCondOne.setTransactionAttrFlag(false);			
				

				objSearchCondTwo.setOpening(false);
				objSearchCondTwo.setFieldName("TASKID");
				objSearchCondTwo.setOperator("!=");
				
				
				// Excludes uploads that sit in the bulk upload failure task, so a file rejected
				// earlier can be uploaded again.
				objSearchCondTwo.setValue(PT_Constants.BULKUPLOAD_FAIL_TASKID);
				objSearchCondTwo.setClosing(true);
				objSearchCondTwo.setAndor("");
				objSearchCondTwo.setTransactionAttrFlag(true);
			
				ArrayList<IwSearchCondition> searchCondList = new ArrayList<IwSearchCondition>();
				searchCondList.add(objSearchCondOne);
				searchCondList.add(objSearchCondTwo);

    			lFieldNameList.add("FileName");
    			
    			// These entries are written into the caller's hashtable and remain in it after
    			// this method returns.
    			pTranParameters.put("FIELDSNAMELIST", lFieldNameList);
    			
    			pTranParameters.put("REQUIRED_TYPE_FOR_DATE","DATE");
    		    pTranParameters.put("REQUIRED_TYPE_FOR_NUMBER","INTEGER");
    			
    			mPwLog.debug("lProductId: "+pProductId +" searchCondList: "+searchCondList +" pTranParameters: "+pTranParameters);
    			
    			lCondResultMap = PT_BPSAPIAccessor.mGetTransactionByCondition( pProductId,(ArrayList) searchCondList,pTranParameters);
    	        
    		   
    		}catch(Exception e){
    			// The error is logged and swallowed, so the method returns null instead of
    			// throwing.
    			mPwLog.fatal("Exception in getTransDetailsByCond: ",e);
    			
    		}
    		
    		
    	
			// The caller reads the RECORD list from this map to detect a duplicate.
			return  lCondResultMap;
    	}

}

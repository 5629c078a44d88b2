/*
 * Validates an uploaded payment file in a workflow step and records the result as status codes in
 * the unit composition's persistence map. autoExecuteLogic counts transactions across batches with
 * getTransactionCount and stores file metadata. It uploads an image when an abstract id is set,
 * then returns early for two inward channels or for a file status other than FLPASU. Otherwise it
 * runs a duplicate-file search through getTransDetailsByCond and saves FLDUPS when no duplicate is
 * found. It then sums per-transaction amounts and, for BULKUPLOAD, checks the account, execution
 * date, control sum and minimum amounts, ending with FLBVSU or FLBVFL plus STATUS_DESC. The
 * connection opened in autoExecuteLogic is closed in its finally block, including on early
 * returns.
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
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Workflow hook class; of the hook methods shown, only autoExecuteLogic does any work, and the
 * others return null.
 */
public class PT_BulkUploadDataValidator extends ProcessIntegrator{
	/**
	 * One logger shared by every instance, since it is static.
	 */
	private static PT_Logger mPwLog = PT_Logger.getInstance(PT_BulkUploadDataValidator.class.getName());

	/**
	 * Returns null and does no post-reject work; afterSaveLogic, afterSendLogic and sendDataLogic
	 * below behave the same way.
	 */
	protected HashMap afterRejectLogic(HashMap arg0) throws Exception {
		return null;
	}

	protected HashMap afterSaveLogic(HashMap arg0) throws Exception {
		return null;
	}

	protected HashMap afterSendLogic(HashMap arg0) throws Exception {
		return null;
	}

	/**
	* @param pMap
	* @return pMap
	* @throws Exception
	*/
	@SuppressWarnings("rawtypes")
	protected HashMap autoExecuteLogic(HashMap pMap) throws Exception {
		mPwLog.debug("Bulkupload :inside autoExecuteLogic :");
		mPwLog.debug("pMap: "+pMap);		
		// This first try only seeds TotalTxnCount; any exception here is printed and the method
		// carries on to the main validation.
		try {
			 IPSHUnitComposition uco = (IPSHUnitComposition)pMap.get("TransitionData");
			 mPwLog.debug("TransitionData :: ");			 
				// Example: a FileComposition with batches of 3 and 4 transactions gives 7.
				int txnCount = getTransactionCount(uco);
				mPwLog.debug("txnCount :: "+txnCount);
				// putIfAbsent keeps a TotalTxnCount already in the map, so a count supplied
				// earlier wins over the one just computed.
				uco.getPersistanceDetails().putIfAbsent("TotalTxnCount",txnCount);
			}
			catch (Exception e1) {
			e1.printStackTrace();
			}

		Connection lCon = null;
		Map<String,Object> lWorkitemMap = null;
		BigDecimal lWorkitemid = null;
		int lProductId = 0;
		WorkitemObject lWorkitemObject = null;
		Map lFieldValueMap = null;
		List<IwFieldData> lFieldDataList = null;
		StringBuffer lStatusDesc = new StringBuffer();
		boolean lFlag = false;				
		FileDetails lFileDetails = null;
		int lTotalNoTxnFile = 0;
		int lTotalNoTxnUco = 0;
		BigDecimal lControlSumCalc = new BigDecimal(0);
		BigDecimal lControlSum = new BigDecimal(0);
		Date lCreationDate = null; 
		Date lReqExecDate = null;
			
		Hashtable<String,Object> lTranParameters = null;				
		ArrayList<Object> lTransactionList = null;
		Batch batch = null;		
		Transaction txn = null;
		String lChannelName = null;
		try {
			
			SimpleDateFormat sdf = new SimpleDateFormat(PT_Constants.DATE_FORMAT_yyyyMMdd);
			// Defaults to the current time; only BULKUPLOAD files may replace it with
			// TXN_VALUE_DATE below.
			lCreationDate = new Date();				
			lProductId = Integer.parseInt(pMap.get("itemtypeid").toString());
			int lTaskId = Integer.parseInt(pMap.get("taskid").toString());
			IPSHUnitComposition composition = (IPSHUnitComposition) pMap.get("TransitionData");
	    	Map data = composition.getPersistanceDetails();
	    	lFileDetails = (FileDetails)pMap.get("UnitDetails");
	    	lChannelName = lFileDetails.getChannelName();
	    	mPwLog.debug(" lProductId: "+lProductId+" /ChannelName: "+lFileDetails.getChannelName() +" /FileName: "+lFileDetails.getFilePath()+lFileDetails.getFileName() +" /SourceSystem: "+lFileDetails.getSourceSystem()+" /ProcessingDate: "+lFileDetails.getProcessingDate());
	    	data.put("channelName", lFileDetails.getChannelName());
	    	data.put("FileName", lFileDetails.getFileName());
	    	data.put("FileProcessingDate", lFileDetails.getProcessingDate());
	    	data.put("destination",PT_Constants.FILE_DESTINI);
	    	data.put("source",lFileDetails.getSourceSystem());
	    	mPwLog.debug("FileStatusCode: "+lFileDetails.getFileStatusCode());
	    	mPwLog.debug("TotalAmount: "+lFileDetails.getTotalAmount() +" Total Txn: "+lFileDetails.getTotalTxnCount());
	    	lWorkitemObject = (WorkitemObject) pMap.get("WORKITEM_OBJECT");
	    	lWorkitemid = lWorkitemObject.getWId();
	    	// Read as a String from the persistence map; if it is absent, the equals call at the
	    	// status check throws, and the outer catch records FLBVFL.
	    	String lFileStatus = (String) ((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().get("FILE_STATUS");
	    	if (data.containsKey("TotalTxnCount"))
			{
	    		// lTotalNoTxnFile is the count the batch total is later compared against; it
	    		// differs from the recomputed sum only when TotalTxnCount was set before this
	    		// call.
	    		lTotalNoTxnFile = Integer.parseInt(data.get("TotalTxnCount").toString());
				mPwLog.debug("lTotalNoTxnFile Value: "+lTotalNoTxnFile);
			}
	    	
	    	data.put("PARAM_FILESTATUS", lFileStatus);
			long lAbstractId = 0;
			// A literal "null" string or an empty id counts as no abstract id, which skips the
			// image upload.
			if(lFileDetails.getAbstractId() != null && !lFileDetails.getAbstractId().equals("null") && !lFileDetails.getAbstractId().equals("")){
				lAbstractId = Long.parseLong(lFileDetails.getAbstractId().toString());
			}
			lCon = PT_DatabaseUtil.mGetConnection();
			mPwLog.debug("lCon: "+lCon);
			if(lAbstractId != 0){
		    	// The image upload and its marking with flag "I" happen before any channel or
		    	// status check, so they run for every channel.
		    	PT_TrxUtil_DS.mUploadImg(lFileDetails, lTaskId, lProductId, lAbstractId, PT_Constants.DOCTYPE_ID_PAYROLL);
		    	PT_TrxUtil_DS.mUpdateImgUpload(lAbstractId,lCon,"I");
			}
			// Inward channels only write back TotalTxnCount and leave validation; the return
			// passes through finally, which closes lCon.
			if(lChannelName.equalsIgnoreCase("EFT_INWARD") || lChannelName.equalsIgnoreCase("MT104_INCOMING")){
				((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("TotalTxnCount", lTotalNoTxnFile);
				return pMap;
			}
			else if(lChannelName.equalsIgnoreCase("BULKUPLOAD")){
				// Only BULKUPLOAD reads the expected control sum and value date; other channels
				// keep a zero sum and the current time.
				if (data.containsKey("TXN_DEBIT_AMOUNT"))
				{
					lControlSum = new BigDecimal(data.get("TXN_DEBIT_AMOUNT").toString());
					mPwLog.debug("lControlSum Value: "+lControlSum);
				}
				
				if (data.containsKey("TXN_VALUE_DATE"))
				{
					// The yyyyMMdd-style pattern from PT_Constants parses the value date; a value
					// that does not parse throws into the outer catch.
					lCreationDate = sdf.parse(data.get("TXN_VALUE_DATE").toString());
					mPwLog.debug("lCreationDate: "+lCreationDate);
				}		
			}	
			mPwLog.debug("lFileStatus: "+lFileStatus+" PARAM_FILESTATUS: "+ (String) ((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().get("PARAM_FILESTATUS"));
			// Any status other than FLPASU ends validation with PARAM_FILESTATUS left as the
			// incoming file status.
			if(!lFileStatus.equals("FLPASU")){
				return pMap;
			}
				// Upload details are updated before the duplicate search, whatever its outcome.
				PT_TrxUtil_DS.mUpdatePtFileuploadDetails(lCon, lWorkitemid, lFileDetails.getFileName());
				// This Hashtable is passed to getTransDetailsByCond, which adds search keys to it,
				// and is then reused for the field lookup below.
				lTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(lCon);				
				HashMap lFieldDataMap =null;
				lFieldValueMap = new HashMap();
				lFieldDataList = new ArrayList<IwFieldData>();
				String lDebitAccount = "";
				BigDecimal lInstdAmt = null;				
				BigDecimal lRgltryDtlsAmt = null;
				BigDecimal lDuePyblAmt = null;
				
				// Returns null if the search threw, and then the get call below throws into the
				// outer catch.
				lWorkitemMap = getTransDetailsByCond(lProductId,lFileDetails,lTranParameters);
				mPwLog.debug("lWorkitemMap from getTransactionByCondition: "+lWorkitemMap);
				
				if(lWorkitemMap.get("RECORD") != null)
				{
					lTransactionList = (ArrayList<Object>) lWorkitemMap.get("RECORD");
					int lSearchTxnCnt = lTransactionList.size();
					// Any matching earlier transaction for the same file name, outside the fail
					// task, marks the file as a duplicate and skips every later check.
					if (lSearchTxnCnt > 0){
					((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLDUPF");
					lStatusDesc.append("File Duplicate Check Failed");
					((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("STATUS_DESC", lStatusDesc);
					mPwLog.debug(lStatusDesc);							
					lFlag = true;
					mPwLog.debug("Fail loop:: lFlag: "+lFlag);
					}
				}									
				
				String[] lFieldDataAry = {"PARAM_FILESTATUS","STATUS_DESC"};	
				// Field metadata for the two status fields, needed by mUpdateTransactionData; only
				// the success path saves through this API, while failures change only the
				// persistence map.
				lFieldDataMap = (HashMap) PT_BPSAPIAccessor.mGetFldDetsByProdIdAndFldNames(lProductId, lFieldDataAry, lTranParameters);
				lFieldDataList = (List<IwFieldData>) lFieldDataMap.get("FIELD_LIST");
				mPwLog.debug("composition: "+composition);
				mPwLog.debug("composition.getPersistanceDetails() : "+composition.getPersistanceDetails());
				mPwLog.debug("composition.getContentList() : "+composition.getContentList());
				if(!lFlag){
					mPwLog.debug("Success loop");					
					lFieldValueMap.put("PARAM_FILESTATUS", "FLDUPS");					
					((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLDUPS");
					PT_BPSAPIAccessor.mUpdateTransactionData(lWorkitemid, lProductId,lWorkitemObject.getQueueId(), lFieldValueMap, lFieldDataList, "SAVE", PT_Constants.SYSTEM_USER_ID, lCon);					
				
				if (composition instanceof FileComposition) {
					Iterator iterator = composition.getContentList().iterator();
				    while (iterator.hasNext()) 
				    {				    	
				    	batch = (Batch)iterator.next();
				    	// Every element of a batch counts toward the total, even when its
				    	// transactions are not read below.
				    	lTotalNoTxnUco = lTotalNoTxnUco + (batch.getContentList().size());
				    	mPwLog.debug("lTotalNoTxnUco: "+lTotalNoTxnUco);				    	
				    	// Only the first element decides whether the batch is read, and an empty
				    	// batch makes get(0) throw into the outer catch.
				    	if(batch.getContentList().get(0) instanceof Transaction){
				    		Iterator iterator1 = batch.getContentList().iterator();
						    while (iterator1.hasNext()) 
						    {
						   	txn = (Transaction)iterator1.next();
			
				    	mPwLog.debug("ProductId in Txn: "+txn.getProductId());
				    	mPwLog.debug("TXN : "+txn);
				    	// Each of the four keys overwrites lDebitAccount when present, so the last
				    	// non-null key in this order wins, and the last transaction's value is
				    	// what gets validated.
				    	if(null != txn.getPersistanceDetails().get("TXN_SMS_ALERTS"))
				    	{
				    	lDebitAccount = (String) txn.getPersistanceDetails().get("TXN_SMS_ALERTS");
				    	}
				    	if(null != txn.getPersistanceDetails().get("TXN_DEBIT_ACCOUNT"))
				    	{
				    	lDebitAccount = (String) txn.getPersistanceDetails().get("TXN_DEBIT_ACCOUNT");
				    	}   	
				    	if(null != txn.getPersistanceDetails().get("FED_EXT_REM_METD_ADD_TYP"))
				    	{
				    	lDebitAccount = (String) txn.getPersistanceDetails().get("FED_EXT_REM_METD_ADD_TYP");
				    	}
				    	if(null != txn.getPersistanceDetails().get("FED_REM_INFO_LINE2"))
				    	{
				    	lDebitAccount = (String) txn.getPersistanceDetails().get("FED_REM_INFO_LINE2");
				    	}
				    	mPwLog.debug("Amount Value: "+txn.getPersistanceDetails().get("TXN_NET_CREDIT_AMT"));
				    	// Same last-wins rule: FED_RM_OD_AMOUNT beats FED_INST_AMT, which beats
				    	// TXN_NET_CREDIT_AMT, and only the final transaction's value reaches the
				    	// minimum check.
				    	if(null != txn.getPersistanceDetails().get("TXN_NET_CREDIT_AMT"))
				    	{
				    		lRgltryDtlsAmt = new  BigDecimal(txn.getPersistanceDetails().get("TXN_NET_CREDIT_AMT").toString());
				    	}
				    	if(null != txn.getPersistanceDetails().get("FED_INST_AMT"))
				    	{
				    		lRgltryDtlsAmt = new  BigDecimal(txn.getPersistanceDetails().get("FED_INST_AMT").toString());
				    	}
				    	if(null != txn.getPersistanceDetails().get("FED_RM_OD_AMOUNT"))
				    	{
				    		lRgltryDtlsAmt = new  BigDecimal(txn.getPersistanceDetails().get("FED_RM_OD_AMOUNT").toString());
				    	}
				    	// Last-wins again across TXN_CHG_BASE_AMT, TXN_NET_DEBIT_AMT and
				    	// TXN_NET_DEB_AMT.
				    	if(null != txn.getPersistanceDetails().get("TXN_CHG_BASE_AMT"))
				    	{
				    		lDuePyblAmt = new  BigDecimal(txn.getPersistanceDetails().get("TXN_CHG_BASE_AMT").toString());
				    	}
				    	if(null != txn.getPersistanceDetails().get("TXN_NET_DEBIT_AMT"))
				    	{
				    		lDuePyblAmt = new  BigDecimal(txn.getPersistanceDetails().get("TXN_NET_DEBIT_AMT").toString());
				    	}
				    	if(null != txn.getPersistanceDetails().get("TXN_NET_DEB_AMT"))
				    	{
				    		lDuePyblAmt = new  BigDecimal(txn.getPersistanceDetails().get("TXN_NET_DEB_AMT").toString());
				    	}
				    	// Only the transfer amount is summed; for example, transfers of 100.50 and
				    	// 200 give a lControlSumCalc of 300.50.
				    	if(null != txn.getPersistanceDetails().get("TXN_TRANSFER_AMOUNT"))
				    	{
				    		lInstdAmt = new  BigDecimal(txn.getPersistanceDetails().get("TXN_TRANSFER_AMOUNT").toString());
				    		lControlSumCalc = lControlSumCalc.add(lInstdAmt);
				    	}
				    	
				    	// Keeps the execution date of the last transaction that carries one.
				    	if(null!= txn.getPersistanceDetails().get("TXN_EXEC_NEW_DT"))
						{				    		
				    		lReqExecDate = sdf.parse(txn.getPersistanceDetails().get("TXN_EXEC_NEW_DT").toString());				    		
						}												
				    }								    	
				    	mPwLog.debug("lControlSumCalc: "+lControlSumCalc);
				    	mPwLog.debug("lReqExecDate: "+lReqExecDate);
				}				
			}
				    // compare the transaction count over all batches with the file total
				    if (lTotalNoTxnUco != lTotalNoTxnFile){
				    	((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLBVFL");
						// lStatusDesc is one StringBuffer put into the map by reference, so each
						// failure appends to the same text, e.g. two failures give both messages
						// joined.
						lStatusDesc.append("Total No of Transaction Check Failed");							
						((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("STATUS_DESC", lStatusDesc);													
						lFlag = true;
				    }
				}
				mPwLog.debug("DATA : "+data);				
				// The remaining checks apply only to BULKUPLOAD files that passed the duplicate
				// and count checks; each failure sets FLBVFL without stopping the checks that
				// follow.
				if(lChannelName.equalsIgnoreCase("BULKUPLOAD") && !lFlag){				
				// Validates the debit account chosen by the last-wins rule, or "" when no
				// transaction had any of the four keys.
				Map lAccCheckDetails = PT_TrxUtil_DS.mValidateAccountNo(lDebitAccount); // Debit Account Validation
				mPwLog.debug("lAccCheckDetails: "+lAccCheckDetails);
				if (lAccCheckDetails != null && !lAccCheckDetails.isEmpty()){
					((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", lAccCheckDetails.get("PARAM_FILESTATUS"));
					((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("STATUS_DESC", lAccCheckDetails.get("STATUS_DESC"));
					// The map's own flag replaces lFlag; new Boolean is true only for the text
					// "true" in any case, so a false flag lets the later checks decide, and FLBVSU
					// can then overwrite the map's status.
					lFlag = new Boolean(lAccCheckDetails.get("lFlag").toString());
				}
				else{
					((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLBVFL");
					lStatusDesc.append("Debit Account Validation Failed");					
					((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("STATUS_DESC", lStatusDesc);
					mPwLog.debug(lStatusDesc);							
					lFlag = true;
				}
				// If no transaction had TXN_EXEC_NEW_DT, lReqExecDate is null and compareTo
				// throws, which the outer catch turns into FLBVFL.
				mPwLog.debug("date values test: "+lCreationDate.compareTo(lReqExecDate));
				// Fails when the creation or value date is after the requested execution date;
				// equal dates pass.
				if(lCreationDate.compareTo(lReqExecDate) > 0){
					((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLBVFL");
					lStatusDesc.append("Requested Execution Date should not be lesser than creation date");
					mPwLog.debug(lStatusDesc);
					((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("STATUS_DESC", lStatusDesc);					
					lFlag = true;
				}
				// Comparing as doubles ignores scale, so an expected 300.5 matches a computed
				// 300.50 and gives 0.
				int lSumvalue = Double.valueOf(lControlSum.doubleValue()).compareTo(Double.valueOf(lControlSumCalc.doubleValue()));
				mPwLog.debug("before Calcu Value: lControlSumCalc: "+lControlSumCalc+" lControlSum: "+lControlSum+" lSumvalue: "+lSumvalue);
				if (lSumvalue != 0){	
					mPwLog.debug("inside controlsumm lop 1 ");
					((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLBVFL");
					lStatusDesc.append(" Total Control Sum Check Failed");
					mPwLog.debug(lStatusDesc);
					((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("STATUS_DESC", lStatusDesc);					
					lFlag = true;
				}
				// intValue truncates, so 0.75 becomes 0 and fails, while 1.2 becomes 1 and passes;
				// a null amount means no transaction had the key.
				if(lInstdAmt == null || lInstdAmt.intValue() < 1){
					((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLBVFL");
					lStatusDesc.append("Instructed Amount should't be less than one ");
					mPwLog.debug(lStatusDesc);
					((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("STATUS_DESC", lStatusDesc);					
					lFlag = true;
				}
				if(lRgltryDtlsAmt == null || lRgltryDtlsAmt.intValue() < 1){
					((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLBVFL");
					lStatusDesc.append("Regulatory Amount should't be less than one ");
					mPwLog.debug(lStatusDesc);
					((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("STATUS_DESC", lStatusDesc);					
					lFlag = true;
				}
				if(lDuePyblAmt == null || lDuePyblAmt.intValue() < 1){
					((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLBVFL");
					lStatusDesc.append("Remittance Due Payable Amount should't be less than one ");
					mPwLog.debug(lStatusDesc);
					((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("STATUS_DESC", lStatusDesc);					
					lFlag = true;
				}
			  }
			// FLBVSU is set only if no check raised lFlag; for non-BULKUPLOAD files this means the
			// duplicate and count checks passed.
			if(!lFlag){
				((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLBVSU");	
			}
		  		}
				
			
		} catch (Exception e) {
			// Any exception in the main block ends in FLBVFL with the exception text appended to
			// STATUS_DESC; the exception is not rethrown.
			mPwLog.fatal(
					"Exception in autoExecuteLogic", e);
			((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLBVFL");
			lStatusDesc.append("Exception in catch block ");
			mPwLog.debug(lStatusDesc);
			((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("STATUS_DESC", lStatusDesc);
		} finally {
			// A SQLException from close propagates to the caller, because the method declares
			// throws Exception.
			if(lCon !=null){lCon.close();}
		}
		return pMap;
	}

	/**
	 * Sums batch sizes and counts a non-Batch element as one; returns 0 for any composition that
	 * is not a FileComposition.
	 */
	private int getTransactionCount(IPSHUnitComposition uco) {
		
		int txns = 0;
		if(uco instanceof FileComposition)
		{
			List batches = ((FileComposition) uco).getContentList();
			Iterator iterator = batches.iterator();
		    while (iterator.hasNext()) 
		    {
		    	Object object = iterator.next();
		    	if(object instanceof Batch)
		    	{
		    		txns += ((Batch)object).getContentList().size();
		    	}else{
		    		txns += 1;
		    	}
		    }
		}
		return txns;
	}

	protected HashMap sendDataLogic(HashMap arg0) throws Exception {
		return null;
	}
	
	/**
	 * Builds the search (FileName IN [file name] AND TASKID != fail task id) and runs it for the
	 * product; returns null if building or searching throws.
	 */
	private HashMap getTransDetailsByCond(int pProductId,FileDetails lFileDetails,Hashtable<String, Object> pTranParameters) throws Exception
	{
		HashMap<String,Object> lCondResultMap = null;
		ArrayList<String> lFieldNameList = new ArrayList<String>();
		IwSearchCondition objSearchCondOne = new IwSearchCondition();
		IwSearchCondition objSearchCondTwo = new IwSearchCondition();
		ArrayList<String> condValListOne = new ArrayList<String>();
		try{		
			condValListOne.add(lFileDetails.getFileName());
			// The opening flag here and the closing flag on the second condition bracket both
			// conditions as one group.
			objSearchCondOne.setOpening(true);
			objSearchCondOne.setFieldName("FileName");
			objSearchCondOne.setOperator("IN");
			objSearchCondOne.setValue(condValListOne);
			objSearchCondOne.setClosing(false);
			objSearchCondOne.setAndor("AND");
			// FileName is searched as a non-transaction attribute, and TASKID below as a
			// transaction attribute.
			objSearchCondOne.setTransactionAttrFlag(false);
			objSearchCondTwo.setOpening(false);
			objSearchCondTwo.setFieldName("TASKID"); 
			objSearchCondTwo.setOperator("!=");
			objSearchCondTwo.setValue(PT_Constants.BULKUPLOAD_FAIL_TASKID);
			objSearchCondTwo.setClosing(true);
			objSearchCondTwo.setAndor("");
			objSearchCondTwo.setTransactionAttrFlag(true);
			ArrayList<IwSearchCondition> searchCondList = new ArrayList<IwSearchCondition>();
			searchCondList.add(objSearchCondOne);
			searchCondList.add(objSearchCondTwo);
			lFieldNameList.add("FileName");
			// Writes into the caller's Hashtable, so these keys stay in the parameters used by
			// later calls in autoExecuteLogic.
			pTranParameters.put("FIELDSNAMELIST", lFieldNameList);
			pTranParameters.put("REQUIRED_TYPE_FOR_DATE", "DATE");
			pTranParameters.put("REQUIRED_TYPE_FOR_NUMBER", "INTEGER");
			mPwLog.debug("lProductId: "+pProductId+" searchCondList: "+searchCondList+ " pTranParameters: "+pTranParameters);
			lCondResultMap = PT_BPSAPIAccessor.mGetTransactionByCondition(pProductId, searchCondList, pTranParameters);
		}catch(Exception e){
			mPwLog.fatal("Exception in getTransDetailsByCond: ", e);
		}
		return lCondResultMap;
	}
	/**
	 * Reads MID_RATE for base CAD and quote USD at a fixed branch and country; the caller owns and
	 * closes the connection.
	 */
	private BigDecimal getExchangeRate(Connection pConn) throws Exception{
		ResultSet lRs = null;
		PreparedStatement lPstmt = null;
		String lSeqQuery = null;
		BigDecimal lExchangeRate = null;
		try {
			lSeqQuery = "SELECT MID_RATE FROM GTB_EX_RATE WHERE BASE_CCY_CODE='CAD' AND QUOTE_CCY_CODE='USD' AND BRANCH_CODE='000015' AND COUNTRY_CODE='CA'";
			lPstmt = pConn.prepareStatement(lSeqQuery);
			lRs = lPstmt.executeQuery();
			int i=0;
			// If several rows match, the last one read wins; with no rows or on an exception, null
			// is returned.
			while(lRs.next()){
				mPwLog.debug("Inside resultset..."+i);
				lExchangeRate = lRs.getBigDecimal("MID_RATE");
				i++;
			}
			mPwLog.debug("lExchangeRate..."+lExchangeRate);
			
		}catch (Exception ex) {
			mPwLog.fatal("Exception in  getExchangeRate method", ex);
		}finally{
			try{
				if(lRs != null){
					lRs.close();
				}
				if(lPstmt != null){
					lPstmt.close();
				}
			}catch(SQLException e)		{
				mPwLog.fatal("Exception  finally block of getExchangeRate method", e);
			}
		}
		return lExchangeRate;
		
	}
	
	/**
	 * Sets EXCHANGE_RATE on one fixed contract id; an exception is only logged, so the caller
	 * cannot tell an update from a failure except through the logged row count.
	 */
	private void updateExchageRate(Connection pConn, BigDecimal pExchangeRate) throws Exception{
		
		mPwLog.debug("Inside updateExchageRate");
		ResultSet lRs = null;
		PreparedStatement lPstmt = null;
		String lSeqQuery = null;
		// Fixed contract key bound as the second parameter of the update.
		String lContractId = "ABLD893884";
		try {
			lSeqQuery = "UPDATE GTB_FX_CONTRACT SET EXCHANGE_RATE=? WHERE CONTRACT_ID=?";
			lPstmt = pConn.prepareStatement(lSeqQuery);
			lPstmt.setBigDecimal(1, pExchangeRate);
			lPstmt.setString(2, lContractId);
			int lNoOfRec = lPstmt.executeUpdate();
			mPwLog.debug("No Of Rows Updated...."+lNoOfRec);
			
		}catch (Exception ex) {
			mPwLog.fatal("Exception in  updateExchageRate method", ex);
		}finally{
			try{
				// lRs is never assigned in this method, so only the statement close takes effect.
				if(lRs != null){
					lRs.close();
				}
				if(lPstmt != null){
					lPstmt.close();
				}
			}catch(SQLException e)		{
				mPwLog.fatal("Exception  finally block of updateExchageRate method", e);
			}
		}
		
	}
}

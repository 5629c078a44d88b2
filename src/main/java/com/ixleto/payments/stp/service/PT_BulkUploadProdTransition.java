/*
 * Prepares the transactions of an uploaded payment file before the file moves on in the workflow,
 * then records the file's processing status. autoExecuteLogic reads the composition, unit details,
 * product id and workitem from the parameter map, and opens a database connection only to fetch
 * transaction parameters. For a file composition it walks the batches and rewrites each
 * transaction's persistence details according to the file's channel name and the transaction's
 * product id. It then saves an interim status on the file workitem and leaves a final status in
 * the composition, returning the same map. The remaining hooks return null.
 */
package com.ixleto.payments.stp.service;

import com.ixleto.ipsh.bps.helper.ProcessIntegrator;
import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.FileComposition;
import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PT_BulkUploadProdTransition extends ProcessIntegrator {
	
	private static PT_Logger mPwLog = PT_Logger.getInstance(PT_BulkUploadProdTransition.class.getName());

	/**
	 * No post-reject handling in this step; it returns null rather than the input map, as do the
	 * save and send hooks.
	 */
	@Override
	protected HashMap afterRejectLogic(HashMap pMap) throws Exception {
		return null;
	}

	@Override
	protected HashMap afterSaveLogic(HashMap pMap) throws Exception {
		return null;
	}

	@Override
	protected HashMap afterSendLogic(HashMap pMap) throws Exception {
		return null;
	}

	/**
	 * Works by mutating shared objects: transactions are changed in place through their
	 * persistence-detail maps, and the same pMap comes back. Needs the keys TransitionData,
	 * UnitDetails, itemtypeid and WORKITEM_OBJECT.
	 */
	@Override
	protected HashMap autoExecuteLogic(HashMap pMap) throws Exception {
		
		mPwLog.debug("inside autoExecuteLogic of PT_BulkUpload");
		Connection lCon = null;
		// Read before the try, so a missing or wrongly typed TransitionData entry throws out of
		// the method instead of producing the failure status.
		IPSHUnitComposition composition = (IPSHUnitComposition)pMap.get("TransitionData");
		Map ldata = composition.getPersistanceDetails();
		Date lBPSCurrentDate = new Date();
		SimpleDateFormat lSdf = new SimpleDateFormat("yyyy-MM-dd");
		String lDebitAccountNo = "";
		String lDebitCurrency = "";
		String lCorrBIC = "";
		String lTransferCurrency = "";
		Map<String, Object> lWorkitemMap = null;
		BigDecimal lFileWorkitemid = null;
		int lProductId = 0;
		WorkitemObject lWorkitemObject=null;
		
		Map  lFieldValueMap = null;
		List<IwFieldData> lFieldDataList = null;

		HashMap lFieldDataMap = null;
		StringBuffer lStatusDesc = new StringBuffer();
		FileDetails lFileDetails=null;
		Hashtable<String,Object> lTranParameters = null;
		String lDebitAccount = "";
		String lChannelName=null;
		String lTransitNumber="";
		String lSenderRefNo = "";
		String lSourceCode = "";
		mPwLog.debug("ldata map : "+ldata);
		try{
				
			
			lFileDetails = (FileDetails) pMap.get("UnitDetails");
			mPwLog.debug("Source Code :"+lSourceCode);
			// The source system read here decides the final file status at the end.
			lSourceCode= lFileDetails.getSourceSystem();
			String lFileStatus =(String) ((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().get("PARAM_FILESTATUS");
			mPwLog.debug("lFileStatus: "+lFileStatus);
			lFileDetails = (FileDetails)pMap.get("UnitDetails");
			
			// The file-level product id drives the field lookup and the save. parseInt throws on
			// non-numeric text, which sends the file to the failure status.
			lProductId = Integer.parseInt(pMap.get("itemtypeid").toString());
			lWorkitemObject = (WorkitemObject)pMap.get("WORKITEM_OBJECT");
			mPwLog.debug("lWorkitemObject: "+lWorkitemObject);
			// The file workitem id keys the status save. Relay-channel transactions also copy it
			// as their parent id.
			lFileWorkitemid = lWorkitemObject.getWId();
			
			
			lChannelName = lFileDetails.getChannelName();
			mPwLog.debug("ChannelName: "+lChannelName+ "  lFileWorkitemid: "+lFileWorkitemid);
			mPwLog.debug("ChannelName After condition: "+lChannelName);
			lFieldValueMap  = new HashMap();
			lFieldDataList  = new ArrayList();
			

			
			// The connection is used only for the transaction-parameter fetch. The finally block
			// closes it on both the success and failure paths.
			lCon = PT_DatabaseUtil.mGetConnection();
			lTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(lCon);

			// Other composition types skip the transaction pass but still get the status update
			// below.
			if (composition instanceof FileComposition) {
				
				
				Iterator l_lstBatches = composition.getContentList().iterator();
				while (l_lstBatches.hasNext()) {
					Batch batch = (Batch) l_lstBatches.next();
					// Only the first item decides whether a batch holds transactions. An empty
					// content list makes get(0) throw, which fails the whole file.
					if (batch.getContentList().get(0) instanceof Transaction) {
						Iterator l_lstTransactions = batch.getContentList()
								.iterator();
						while (l_lstTransactions.hasNext()) {
							Transaction txn = (Transaction) l_lstTransactions.next();
							// The per-transaction product id picks the product rules below. It is
							// independent of the file-level lProductId.
							int lTxnProductdId = Integer.parseInt(txn.getProductId().toString());
							mPwLog.debug("lTxnProductdId: "+lTxnProductdId+" getPersistanceDetails: "+txn.getPersistanceDetails());
							
							lTransferCurrency = (String) txn.getPersistanceDetails().get("TXN_TRANSFER_CCY");
							
							// The first three channels match case-insensitively, while MT101,
							// EFT_INWARD and MT104 need an exact match. A null channel name throws
							// here and the file takes the failure status.
							if (lChannelName.equalsIgnoreCase("BULKUPLOAD")){
								// Every bulk-upload transaction takes its value date from the
								// execution date.
								txn.getPersistanceDetails().put("TXN_VALUE_DATE",txn.getPersistanceDetails().get("TXN_EXEC_NEW_DT"));
								lDebitAccount = "";
								
								
								
								// The four checks run in order, so the last non-null key wins:
								// FED_REM_INFO_LINE2 over FED_EXT_REM_METD_ADD_TYP, over
								// TXN_DEBIT_ACCOUNT, over TXN_SMS_ALERTS. For example, with only
								// TXN_SMS_ALERTS and TXN_DEBIT_ACCOUNT set, the TXN_DEBIT_ACCOUNT
								// value is looked up. The reset above stops one transaction's
								// account carrying into the next.
								if(txn.getPersistanceDetails().get("TXN_SMS_ALERTS")!=null){
									lDebitAccount = (String) txn.getPersistanceDetails().get("TXN_SMS_ALERTS");
								}
								if(txn.getPersistanceDetails().get("TXN_DEBIT_ACCOUNT")!=null){
									lDebitAccount = (String) txn.getPersistanceDetails().get("TXN_DEBIT_ACCOUNT");
								}
								if(txn.getPersistanceDetails().get("FED_EXT_REM_METD_ADD_TYP")!=null){
									lDebitAccount = (String) txn.getPersistanceDetails().get("FED_EXT_REM_METD_ADD_TYP");
								}
								if(txn.getPersistanceDetails().get("FED_REM_INFO_LINE2")!=null){
									lDebitAccount = (String) txn.getPersistanceDetails().get("FED_REM_INFO_LINE2");
								}
								
								// The currency comes from the precedence pick. The product blocks
								// below may replace TXN_DEBIT_ACCOUNT afterwards, so TXN_DEBIT_CCY
								// need not match the final debit account.
								Map lAccCheckDetails = PT_TrxUtil_DS.mValidateAccountNo(lDebitAccount);
							
								txn.getPersistanceDetails().put("TXN_DEBIT_CCY",	 lAccCheckDetails.get("ACC_CURRENCY"));
								
								// For SWIFT customer transfers, the debit account comes from
								// TXN_SMS_ALERTS and TXN_BIC becomes the correspondent BIC.
								// toString throws if TXN_BIC is absent.
								if(lTxnProductdId==PT_Constants.PRODUCT_ID_SWIFT_CUST) {
									
									lDebitAccountNo = (String) txn.getPersistanceDetails().get("TXN_SMS_ALERTS");
									lCorrBIC = txn.getPersistanceDetails().get("TXN_BIC").toString();
									mPwLog.debug("lCorrBIC: "+lCorrBIC);
									txn.getPersistanceDetails().put("TXN_S_CORR_BIC",	 				lCorrBIC);
									txn.getPersistanceDetails().put("TXN_DEBIT_ACCOUNT",					lDebitAccountNo);
									txn.getPersistanceDetails().put("TXN_BENE_IDT",						"Anton");
									// One specific correspondent BIC, compared ignoring case, also
									// gets a fixed transaction code.
									if(lCorrBIC.equalsIgnoreCase("SMBCSGSGXXX")){
										txn.getPersistanceDetails().put("TXN_TRANSAC_CODE","GENUSD");
									}
									
								}
								
								// For FED transfers, the debit account comes from
								// FED_REM_INFO_LINE2, with a fixed beneficiary identifier.
								if(lTxnProductdId==PT_Constants.PRODUCT_ID_FED_CUST) {
									lDebitAccountNo = (String) txn.getPersistanceDetails().get("FED_REM_INFO_LINE2");
									mPwLog.debug("1541 : lDebitAccountNo:: "+lDebitAccountNo);
									txn.getPersistanceDetails().put("TXN_DEBIT_ACCOUNT",	lDebitAccountNo);
									txn.getPersistanceDetails().put("TXN_BENE_IDT",			"MMRDA");
								}
								
								// For account-to-account transfers, the debit account comes from
								// TXN_SMS_ALERTS, and the transfer target and type are fixed.
								if(lTxnProductdId==PT_Constants.PRODUCT_ID_A2A) {
									
									lDebitAccountNo = (String) txn.getPersistanceDetails().get("TXN_SMS_ALERTS");
									mPwLog.debug("1001 : lDebitAccountNo: "+lDebitAccountNo);
									txn.getPersistanceDetails().put("TXN_DEBIT_ACCOUNT",	lDebitAccountNo);
									txn.getPersistanceDetails().put("ATA_TRNF_TO","Third Party");
									txn.getPersistanceDetails().put("ATA_TRNF_TYPE","OtherPayment");
									
								}
								// For CHIPS, the debit account is copied from
								// FED_EXT_REM_METD_ADD_TYP; the beneficiary name is only logged.
								if(lTxnProductdId==PT_Constants.PRODUCT_ID_CHIPS_FT) {
								     
									mPwLog.debug("TXN_BENE_NAME: "+txn.getPersistanceDetails().get("TXN_BENE_NAME"));
									
									txn.getPersistanceDetails().put("TXN_DEBIT_ACCOUNT",txn.getPersistanceDetails().get("FED_EXT_REM_METD_ADD_TYP"));
								}
								
								if(lTxnProductdId == PT_Constants.PRODUCT_ID_CHAPS_OUT) {
								
								}
								
								// For AFT, the debit account is copied straight from
								// TXN_SMS_ALERTS.
								if(lTxnProductdId == PT_Constants.PRODUCT_ID_AFT) {
								
									txn.getPersistanceDetails().put("TXN_DEBIT_ACCOUNT",	 txn.getPersistanceDetails().get("TXN_SMS_ALERTS"));
									
								}
								
							}else if (lChannelName.equalsIgnoreCase("EDI_INWARD")){
								// EDI inward also copies the execution date into the value date.
								// ACH transactions additionally get a fixed service class, entry
								// description and customer name.
								txn.getPersistanceDetails().put("TXN_VALUE_DATE",txn.getPersistanceDetails().get("TXN_EXEC_NEW_DT"));
								if (lTxnProductdId==PT_Constants.PRODUCT_ID_ACH) {
									txn.getPersistanceDetails().put("ACH_SERV_CLS_CODE","200");
									txn.getPersistanceDetails().put("ACH_COMP_ENT_DESC","ECHECK PAY");
									txn.getPersistanceDetails().put("ACC_CUST_NAME","Sample Bank");
								}
							}else if (lChannelName.equalsIgnoreCase("BULKUPLOAD_V3")){
								mPwLog.debug("inside BULKUPLOAD_V3");
								// Product 4000 keeps its incoming value date; every other product
								// takes the execution date.
								if (lTxnProductdId!=4000)
								{
									txn.getPersistanceDetails().put("TXN_VALUE_DATE",txn.getPersistanceDetails().get("TXN_EXEC_NEW_DT"));
								}
								
								// strip separator characters from the sender reference
								lSenderRefNo = txn.getPersistanceDetails().get("TXN_SENDER_REF").toString();
								// Example: ABC-12/34.5 becomes ABC12345. TXN_SENDER_REF must be
								// present, or the toString above throws.
								lSenderRefNo = lSenderRefNo.replaceAll("[-+.^/:,]",""); 
								mPwLog.debug("lSenderRefNo: After Parsing: "+lSenderRefNo);
								txn.getPersistanceDetails().put("TXN_SENDER_REF",lSenderRefNo);
								lDebitAccount = "";
								
								// This uses the same last-non-null precedence as the BULKUPLOAD
								// branch, reset just before the checks.
								if(txn.getPersistanceDetails().get("TXN_SMS_ALERTS")!=null){
									lDebitAccount = (String) txn.getPersistanceDetails().get("TXN_SMS_ALERTS");
								}
								if(txn.getPersistanceDetails().get("TXN_DEBIT_ACCOUNT")!=null){
									lDebitAccount = (String) txn.getPersistanceDetails().get("TXN_DEBIT_ACCOUNT");
								}
								if(txn.getPersistanceDetails().get("FED_EXT_REM_METD_ADD_TYP")!=null){
									lDebitAccount = (String) txn.getPersistanceDetails().get("FED_EXT_REM_METD_ADD_TYP");
								}
								if(txn.getPersistanceDetails().get("FED_REM_INFO_LINE2")!=null){
									lDebitAccount = (String) txn.getPersistanceDetails().get("FED_REM_INFO_LINE2");
								}
								
								Map lAccCheckDetails = PT_TrxUtil_DS.mValidateAccountNo(lDebitAccount);
							
								txn.getPersistanceDetails().put("TXN_DEBIT_CCY",	 lAccCheckDetails.get("ACC_CURRENCY"));
								
								// SWIFT handling here matches the BULKUPLOAD branch.
								if(lTxnProductdId==PT_Constants.PRODUCT_ID_SWIFT_CUST) {
									mPwLog.debug("inside BULKUPLOAD_V3: CBFT");
									lDebitAccountNo = (String) txn.getPersistanceDetails().get("TXN_SMS_ALERTS");
									lCorrBIC = txn.getPersistanceDetails().get("TXN_BIC").toString();
									mPwLog.debug("lCorrBIC: "+lCorrBIC);
									txn.getPersistanceDetails().put("TXN_S_CORR_BIC",	 				lCorrBIC);
									txn.getPersistanceDetails().put("TXN_DEBIT_ACCOUNT",					lDebitAccountNo);
									txn.getPersistanceDetails().put("TXN_BENE_IDT",						"Anton");
									if(lCorrBIC.equalsIgnoreCase("SMBCSGSGXXX")){
										txn.getPersistanceDetails().put("TXN_TRANSAC_CODE","GENUSD");
									}	
								}
								if (lTxnProductdId==PT_Constants.PRODUCT_ID_ACH) {
									mPwLog.debug("inside BULKUPLOAD_V3 : ACH");
									
									// The two order-bank address lines are joined with no
									// separator, so 0004 and 12345 give 000412345. A missing line
									// contributes the text null.
									lTransitNumber =txn.getPersistanceDetails().get("BWT_ORDER_INST_BANK_ADDR_1")+""+txn.getPersistanceDetails().get("BWT_ORDER_INST_BANK_ADDR_2");
									mPwLog.debug(" :lTransitNumber: "+lTransitNumber);
									txn.getPersistanceDetails().put("TRANSIT_NUMBER",lTransitNumber);
									// V3 ACH uses service class 220, where EDI inward uses 200.
									txn.getPersistanceDetails().put("ACH_STAND_ENT_CLS","IAT");
									txn.getPersistanceDetails().put("ACH_SERV_CLS_CODE","220");
									
									
								}
								// For AFT, the debit account comes from TXN_SMS_ALERTS, and the
								// transit number is built the same way as for ACH.
								if(lTxnProductdId == PT_Constants.PRODUCT_ID_AFT) {
									
									mPwLog.debug("inside BULKUPLOAD_V3 : AFT");
									lDebitAccountNo = (String) txn.getPersistanceDetails().get("TXN_SMS_ALERTS");
									txn.getPersistanceDetails().put("TXN_DEBIT_ACCOUNT",	 lDebitAccountNo);
									lTransitNumber =txn.getPersistanceDetails().get("BWT_ORDER_INST_BANK_ADDR_1")+""+txn.getPersistanceDetails().get("BWT_ORDER_INST_BANK_ADDR_2");
									mPwLog.debug("lDebitAccountNo: "+lDebitAccountNo+" :lTransitNumber: "+lTransitNumber);
									txn.getPersistanceDetails().put("TRANSIT_NUMBER",lTransitNumber);
									
								}
							}else if (lChannelName.equals("MT101_INCOMING_RELAY_CHANNEL")){
								// Relay transactions get no value-date copy. They record the file
								// workitem as parent, take the beneficiary identifier from the
								// beneficiary name, and have any incoming sender reference
								// replaced by a fixed one.
								mPwLog.debug("Inside MT101_INCOMING_RELAY_CHANNEL :"+txn.getPersistanceDetails().get("TXN_DEBIT_ACCOUNT"));
								
								txn.getPersistanceDetails().put("PARENT_WORKITEM_ID",	lFileWorkitemid.toString());
								txn.getPersistanceDetails().put("TXN_BENE_IDT",	txn.getPersistanceDetails().get("TXN_BENE_NAME"));
								txn.getPersistanceDetails().put("TXN_SENDER_REF",	"101120097");
								
							}else if (lChannelName.equals("EFT_INWARD")){
								
								// For EFT inward AFT, the last-name flag is C and the transit
								// number joins ATA_CUSTOMER_ID and ATA_CRD_CUST_ID with no
								// separator.
								if(lTxnProductdId==PT_Constants.PRODUCT_ID_AFT) {
									mPwLog.debug("inside EFT_INWARD : AFT");
									txn.getPersistanceDetails().put("IF_LASTNAME",	"C");
									lTransitNumber =txn.getPersistanceDetails().get("ATA_CUSTOMER_ID")+""+txn.getPersistanceDetails().get("ATA_CRD_CUST_ID");
									mPwLog.debug(" :lTransitNumber for EFT80: "+lTransitNumber);
									txn.getPersistanceDetails().put("TRANSIT_NUMBER",lTransitNumber);
								}
								
								// For EFT inward ACH, the same join is stored as the receiving
								// transit number, with service class 200.
								if(lTxnProductdId==PT_Constants.PRODUCT_ID_ACH) {
									
									lTransitNumber =txn.getPersistanceDetails().get("ATA_CUSTOMER_ID")+""+txn.getPersistanceDetails().get("ATA_CRD_CUST_ID");
									mPwLog.debug(" :lTransitNumber for EFT80: "+lTransitNumber);
									txn.getPersistanceDetails().put("ACH_RDFI_TRANSIT_NO",lTransitNumber);
									txn.getPersistanceDetails().put("ACH_STAND_ENT_CLS","IAT");
									txn.getPersistanceDetails().put("ACH_SERV_CLS_CODE","200");
								}
								// Every EFT_INWARD transaction, whatever its product, gets account
								// currency CAD.
								txn.getPersistanceDetails().put("TXN_ACCOUNT_CCY","CAD");
								
							}else if (lChannelName.equals("MT104_INCOMING")){
								 
								// Only product 4456 is flagged D; other MT104 transactions pass
								// through unchanged.
								if(lTxnProductdId==4456) {
									mPwLog.debug("inside EFT_INWARD : AFT Debits");
									txn.getPersistanceDetails().put("IF_LASTNAME",	"D");
								}
							}
							
						} // While loop of transaction
					} // Transaction List check ends here 
				}// Batch list ends here
			
			}
			
			
			// Field metadata for these two fields is fetched under the file-level product id. Its
			// FIELD_LIST feeds the save call.
			String[] lFieldDataAry = { "PARAM_FILESTATUS","STATUS_DESC"};
		
			
			mPwLog.debug("lFieldDataAry: "+lFieldDataAry.toString());
			mPwLog.debug("lProductId: "+lProductId+" pTranParameters: "+lTranParameters);
			lFieldDataMap = (HashMap) PT_BPSAPIAccessor.mGetFldDetsByProdIdAndFldNames(lProductId, lFieldDataAry, lTranParameters);
			mPwLog.debug("lFieldDataMap: "+ lFieldDataMap);
			lFieldDataList= (List) lFieldDataMap.get("FIELD_LIST");
			// FLBPPS goes into both the saved field values and the composition. The composition
			// value is replaced right after the save, so only the workitem keeps FLBPPS on
			// success.
			lFieldValueMap.put("PARAM_FILESTATUS",                 	"FLBPPS");	
			((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLBPPS");	
			// The save runs under the system user in the workitem's current queue.
			lWorkitemMap=PT_BPSAPIAccessor.mUpdateTransactionData(lFileWorkitemid, lProductId,lWorkitemObject.getQueueId(), lFieldValueMap, lFieldDataList, "SAVE",PT_Constants.SYSTEM_USER_ID);	
			// Source system BulkUpload, in any case, ends at FLUNAU and every other source at
			// FLPRSU. If the save throws, or the source system is null, the catch writes FLBPFL
			// instead.
			if (lSourceCode.equalsIgnoreCase("BulkUpload"))
				((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLUNAU");
			else
				((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLPRSU");
	}catch (Exception e) {
		// Any exception inside the try is logged and absorbed. The file gets FLBPFL and a fixed
		// STATUS_DESC, stored as the StringBuffer itself, and transactions already rewritten stay
		// rewritten.
		mPwLog.fatal("Excpetion in PT_BulkUploadProdTransition", e);
		((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLBPFL");
		
			lStatusDesc.append("Exception caught in catch block");
			mPwLog.debug(lStatusDesc);
	        ((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("STATUS_DESC", lStatusDesc);
	} finally{
		// A failure in close propagates out of the method, because it declares Exception.
		if (lCon != null) {
			lCon.close();
		}
	}
	// pMap is returned whether processing succeeded or failed; the status logged here tells which.
	mPwLog.debug("leaving PT_BulkUp_Transistion.. "+((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().get("PARAM_FILESTATUS"));
	return pMap;
	
	}

	@Override
	protected HashMap sendDataLogic(HashMap pMap) throws Exception {
		return null;
	}

}

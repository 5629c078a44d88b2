/*
 * Builds accounting-API input from an inward direct debit's transaction data, asks
 * PT_DataGenerator for an accounting entry set, saves that set as grid data against the workitem,
 * and records the outcome in NACH_IDD_OPN. doAccouting drives the flow in a fixed order: it sets
 * the message-generation flag on the transaction table, calls formAccountingInput, passes a
 * non-empty result to generateAccEntrySet, and then writes PARAM_EXCEPTION as 'Y' when no entry
 * set came back and 'N' otherwise. The static workitem, product and queue fields are overwritten
 * on each call and shared by every instance.
 */
package com.ixleto.payments.nach.idd.service;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataGenerator;
import com.ixleto.payments.service.PT_DataGenerator;
import com.ixleto.payments.stp.service.PT_STP_DataGenerator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PT_NACHIDD_AccountingService {

	private static PT_Logger		 mPtLog						    = PT_Logger.getInstance(PT_NACHIDD_PreProcessor.class.getName());
	private static boolean 			  isDebugEnabled;

	/**
	 * Static, so one value is shared by all instances and threads; generateAccEntrySet writes it
	 * from the workitem and then reads it back when inserting grid data.
	 */
	public static int 				mQueueId;
	public static BigDecimal 		mWorkId;
	public static int				mProdId;

	static{
		mPtLog.debug("Inside Static Block");
		isDebugEnabled = mPtLog.isDebugEnabled();
	}

	/************* Create Below Method for accounting Entry **************/
	private Object generateAccEntrySet(HashMap pInputMap, WorkitemObject pWorkObj) {


		Object lAccEntrySetObj						= null;
		PT_DataGenerator lObjDataGenMap				= null;
		HashMap lAccEntrySetMap						= null;
		Map lGeneratedGrdFldData					= null;
		Map lInsertMap								= null;
		String lPayRefNo							= null;
		int lProdId 								= 0;
		int lQueueId								= 0;


		try {
			mPtLog.debug("Inside generateAccEntrySet Input Map .."  + pInputMap.toString());

			mWorkId		= pWorkObj.getWId();
			mProdId 	= pWorkObj.getItemTypeId();
			mQueueId 	= pWorkObj.getQueueId();

			lObjDataGenMap = new PT_DataGenerator();

			// The returned object is used as a Map from here on; a null result makes the following
			// toString throw, which the catch turns into a null return.
			lAccEntrySetObj = lObjDataGenMap.mGenerateAccountingEntrySet(pInputMap);
			mPtLog.debug("lAccEntrySetObj" + lAccEntrySetObj.toString());
			// ERROR_CODE and ERROR_DESC are removed from the generator's own map before it is
			// copied, so they are not saved as grid fields and are also absent from the map handed
			// back to doAccouting.
			lGeneratedGrdFldData=new HashMap();

			((Map) lAccEntrySetObj).remove("ERROR_CODE");
			((Map) lAccEntrySetObj).remove("ERROR_DESC");

			mPtLog.debug("lAccObject after removing error Codes::::"+lAccEntrySetObj);
			lGeneratedGrdFldData.putAll((Map) lAccEntrySetObj);
			mPtLog.debug("mGeneratedGrdFldData in generateAccEntrySet of NACH Inward DD ::: "+ lGeneratedGrdFldData.toString());
			
			lInsertMap = new HashMap(); 

			// The grid insert is skipped when nothing is left after the error keys are removed;
			// its result is only logged and does not change the return value.
			if(lGeneratedGrdFldData != null && !lGeneratedGrdFldData.isEmpty()){
				lInsertMap = PT_BPSAPIAccessor.mInsertTrxGridData(pWorkObj.getWId(), pWorkObj.getItemTypeId(), mQueueId, lGeneratedGrdFldData, "SAVE", PT_Constants.SYSTEM_USER_ID);
				mPtLog.debug("After Calling Insert Into Grid Record...the output of the call is ::: "+lInsertMap);
			}


		} catch (Exception Ex) {

			// Any failure here, such as a non-Map result or a failed grid insert, yields null,
			// which doAccouting records as an accounting exception.
			mPtLog.fatal("Exception in generating accounting entry set ::: ", Ex);
			lAccEntrySetObj = null;
		}
		return lAccEntrySetObj;
	}

	/***********************************************
	 *	Generates the accounting entries for the
	 *	workitem and updates its exception flag.
	 ***********************************************/
	public void doAccouting (WorkitemObject pWorkItemObj,Map pTxnData, Connection pConn){
		String lDbColumn = null;
		String lColumnValue =null;
		String lAccOp = null;
		String lParamErrorcode = null;
		String  lFormatName						= null;
		String  lDoctypeId 						= null;
		String	lParamException					=null;
		String  lSuccessFlag                   = "0";
		String  lReasonCode                     = "";
		String 	lMsgPACS008 					= null;
		String	lAccFail						= null; 
		int 	lProdId 						= 0;
		Map<String, String> lProdFieldCols 		= null;
		Map lTransactionData                   =null; 
		HashMap lAccAPIInput					= null; 
		HashMap lFieldMap 						= null;
		HashMap lTxnAttributes 					= null;
		HashMap  lAdditionalFldMap 				= null;
		Object lAccObject						= null;
		PT_STP_DataGenerator lSTPDataGeneratorObj= null;
		PT_NACHMMS_DataGenerator lDataGenObj 	= null;
		Statement lStmt							= null;

		try {
			mPtLog.debug("Inside doAccounting");
			lFormatName =PT_Constants.PACS003_FORMAT_NAME;
			lDoctypeId=PT_Constants.IDD_ADVICE_DOCTYPEID;
			lAccAPIInput = new HashMap();
			mWorkId = pWorkItemObj.getWId();
			mPtLog.debug("WorkitemID ::"+mWorkId);
			lDbColumn =PT_Constants.IDD_PARAM_MSG_GEN_FLAG;
			lColumnValue=PT_Constants.IDD_Y;
			// The flag is set before accounting is attempted, so it stays 'Y' even when the entry
			// set later fails.
			PT_TrxUtil_DS.updateTxnTable(lDbColumn, lColumnValue, pConn,mWorkId);


			lAccAPIInput = formAccountingInput(pTxnData,pWorkItemObj);
			// The map can come back empty when formAccountingInput fails before its first put; the
			// generator is then not called and lAccObject stays null.
			if (lAccAPIInput.size() != 0 ){
				lAccObject=generateAccEntrySet(lAccAPIInput,pWorkItemObj);
				mPtLog.debug("lAccObject after calling API::::"+lAccObject);
			}

			// Success is first expressed with the EXCEPTION_TRUE/FALSE constants and then
			// translated to the column value, so a null entry set ends as 'Y' and any non-null one
			// as 'N'.
			if(lAccObject != null) {
				lParamException = PT_Constants.EXCEPTION_FALSE;
				lAccFail =PT_Constants.EXCEPTION_FALSE;
			} else {
				lParamException = PT_Constants.EXCEPTION_TRUE;
				lAccFail =PT_Constants.EXCEPTION_TRUE;
			}

			if(lParamException.equalsIgnoreCase(PT_Constants.EXCEPTION_TRUE)){
				lParamException = PT_Constants.IDD_Y;
			}  else if(lParamException.equalsIgnoreCase(PT_Constants.EXCEPTION_FALSE)){
				lParamException=  PT_Constants.IDD_N;
			}


			// Runs on the caller's connection, which is neither committed nor closed here; only
			// the statement is closed, in finally.
			String lUpdQry = "UPDATE NACH_IDD_OPN SET PARAM_EXCEPTION = '"+lParamException+"' WHERE WORKITEMID = " + pWorkItemObj.getWId();
			mPtLog.debug("lTransQuery in attachDocument " + lUpdQry);
			lStmt = pConn.createStatement();
			lStmt.executeUpdate(lUpdQry);
			mPtLog.debug("Updation of Routing Parametrs is successful");

				
		} catch (Exception e) {
			// Errors are logged and not rethrown, so the caller gets no signal when the flag or
			// accounting steps fail.
			mPtLog.fatal("Exception in doAccounting ..",e);
		} finally {
			if(lStmt != null) {
				try {
					lStmt.close();
				} catch(SQLException e) {
					mPtLog.fatal("Exception in Closing  DB Resources ..",e);
				}
			}		
		}

	}

	/**
	 * Debit account, amount, debtor and ordering user names come from pTxnData, while entity,
	 * country, branch, currencies, product root and code, and the settlement and party
	 * placeholders ('0') are fixed. The one transaction amount fills both debit and transfer
	 * amounts with an exchange rate of 1 and INR on both sides. If a lookup throws, the exception
	 * is only logged and the partly filled map is returned.
	 */
	public HashMap formAccountingInput(Map pTxnData, WorkitemObject pWorkItemObj){
		String lCountryCode = null;
		String lBranchCode = null;
		String lDebitAccNo = null;
		HashMap lAccAPIInput = null;
		Date  lValueDate								= null;
		int  lProductId									=   0;
		int lQueueID									= 	0;
		SimpleDateFormat lSimpleDateFormat				=  null;
		Timestamp lBusinessDate							= null;



		try {
			mPtLog.debug("Inside formAccountingInput()");
			mPtLog.debug("pTxnData" + pTxnData);
			lAccAPIInput = new HashMap();	

			lDebitAccNo = (String) pTxnData.get(PT_Constants.DEB_ACC_NO);


			lAccAPIInput.put(PT_Constants.TXN_DEBIT_ACCOUNT,lDebitAccNo);
			// The entity id goes in as the Integer 2, whereas ENTITY_CODE further down is the
			// String "1".
			lAccAPIInput.put(PT_Constants.TXN_ENTITY_ID, Integer.parseInt("2"));
			//      d) COUNTRY
			lAccAPIInput.put(PT_Constants.TXN_COUNTRY_CODE,"IN");

			//      e) ROOT
			lAccAPIInput.put(PT_Constants.PRODUCT_ROOT_KEY,PT_Constants.PRODUCT_ROOT);

			//    f) PRODUCT
			lAccAPIInput.put(PT_Constants.PRODUCT_CODE,PT_Constants.IDD_PRODUCT_CODE);

			//    g) BOOK EVENT CODE
			lAccAPIInput.put(PT_Constants.BOOK_EVENT_CODE,PT_Constants.BOOK_EVENT_CODE);

			//    h) DEBIT CCY AMOUNT
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_AMOUNT,pTxnData.get(PT_Constants.TRANSACTION_AMOUNT));

			//    i) HOLDER NAME
			lAccAPIInput.put(PT_Constants.TXN_HOLDER_NAME,(pTxnData.get(PT_Constants.DEBTOR_NAME)));

			//    j) EXCHANGE RATE
			lAccAPIInput.put(PT_Constants.TXN_EXCHG_RATE,1);

			//    k) TRANSFER AMOUNT
			lAccAPIInput.put(PT_Constants.TXN_TRANSFER_AMOUNT,(pTxnData.get(PT_Constants.TRANSACTION_AMOUNT)));		
			//    l) BENE ACCOUNT NUMBER
			lAccAPIInput.put(PT_Constants.TXN_BENE_ACC_NUM,"0");

			//    m) CREDITOR NAME
			lAccAPIInput.put(PT_Constants.TXN_BENE_NAME,pTxnData.get(PT_Constants.IDD_ORDERING_USER_NAME));


			//    n) DEBIT CCY
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_CCY,PT_Constants.CURR_INR);

			//    o) TRANSFER CCY
			lAccAPIInput.put(PT_Constants.TXN_TRANSFER_CCY,PT_Constants.CURR_INR);

			lAccAPIInput.put("MANUAL_TRX_FLAG","false");

			//	   q) SETTLEMENT DR ACCOUNT NO
			lAccAPIInput.put(PT_Constants.SETT_DR_ACC_NO,pTxnData.get(PT_Constants.DEB_ACC_NO));


			//	   r) SETTLEMENT CR ACCOUNT NO
			lAccAPIInput.put(PT_Constants.SETT_CR_ACC_NO,"0");

			//	   s) SETTLEMENT ACCOUNT GRID
			lAccAPIInput.put(PT_Constants.SETT_ACC_GRID,PT_Constants.SETT_ACC_GRID);

			//	   t) DEBIT PARTY
			lAccAPIInput.put(PT_Constants.DR_PARTY_ID,"0");

			//	   u) CREDIT PARTY CODE
			lAccAPIInput.put(PT_Constants.CR_PARTY_ID,"0");

			// The branch code is fixed here rather than read from the transaction.
			lBranchCode = "000467";
			lAccAPIInput.put(PT_Constants.TXN_BRANCH_CODE,lBranchCode);
			lAccAPIInput.put(PT_Constants.ENTITY_CODE,"1");
			lAccAPIInput.put(PT_Constants.PRODUCT_ID,pWorkItemObj.getItemTypeId());
			lAccAPIInput.put("COUNTRY_CODE","IN");
			lAccAPIInput.put(PT_Constants.OPERATION_CODE,PT_Constants.IDD_OPERATION_CODE);

			lValueDate = (Date)pTxnData.get(PT_Constants.IDD_BSNS_DATE);
			lSimpleDateFormat=new SimpleDateFormat("yyyy-mm-dd");
			// IDD_BSNS_DATE must hold a java.util.Date or a subclass; otherwise the cast throws
			// and the map is returned without the business date, ISAJAX and ACCAPITYPE keys.
			Date lUtilDate=(Date)pTxnData.get(PT_Constants.IDD_BSNS_DATE);
			mPtLog.debug("lUtilDate  "+lUtilDate);
			
			lAccAPIInput.put(PT_Constants.BUSINESSDATE, lUtilDate);
			Float.valueOf(1);
			lAccAPIInput.put("ISAJAX","FALSE");
			lAccAPIInput.put("ACCAPITYPE","FINDACCSET");

			mPtLog.debug("lAccAPIInput: "+lAccAPIInput);

				
		}catch(Exception e) {
			mPtLog.fatal("Exception in formAccountingInput:: ", e);
		}
		return lAccAPIInput;

	}
}

/*
 * Implements the plugin hooks, of which only afterSend does work: it may book an SI, may save the
 * beneficiary as a counterparty, and then generates a payment reference and saves it onto the
 * workitem. All of these read one parameter map. Its InObject entry (an IwPluginOut) supplies
 * workitem id, user, connection and product details, and FLDNAMEVAL holds screen values by field
 * name. getProductFieldName maps logical keys to those field names, and
 * prepareBenBankCodeFieldData resolves a bank code by BIC or ABA; updatePricing and split turn
 * delimited hidden-field text into grid rows. The steps run in a fixed order, so an exception from
 * SI booking skips the rest, while beneficiary failures are absorbed and reference generation
 * still runs.
 */
package com.ixleto.payments.chips.service;

import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwGridData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwPluginInterface;
import com.ixleto.iwapp.IwPluginOut;
import com.ixleto.iwapp.IwProductDetails;
import com.ixleto.iwapp.IwRefEntityAPI_DS;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.service.PT_DataGenerator;
import com.ixleto.payments.service.PT_DataGeneratorFactory;
import com.ixleto.payments.service.si.PT_SI_ScheduleService;
import com.ixleto.payments.service.si.PT_SI_ScheduleServiceImpl;
import com.ixleto.payments.service.si.data.PT_SI_Schedule_DS;
import com.ixleto.payments.service.si.vo.PT_SI_ScheduleVO;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

	/**
	 * Keeps no per-call state apart from the mBeneBankStatus flag, so each hook works from the
	 * parameter map passed in.
	 */
	public class PT_CHIPSOut_AfterSendImpl implements IwPluginInterface{
		/***************************Logger**************************************/
		private static PT_Logger mPtLog = PT_Logger.getInstance(PT_CHIPSOut_AfterSendImpl.class.getName());
		/**
		 * Read once when the class loads, so a later change to the logger's debug level is not
		 * seen by checks using this flag; split asks the logger directly instead.
		 */
		private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
		/**
		 * Set to true by prepareBenBankCodeFieldData when a bank code is found, and read by
		 * updateBeneDetails to decide whether the account grid is saved. Nothing shown sets it
		 * back to false, so once true it stays true for every later call on the same instance.
		 */
		private boolean mBeneBankStatus;
		/**
		 * Like the other hooks before afterSend, this returns null without reading its argument;
		 * afterSend is the only hook that does any work.
		 */
		public HashMap afterReject(HashMap pHashParameter) throws Exception 
		{
			
			return null;
		}
		public HashMap afterSave(HashMap pHashParameter) throws Exception 
		{
		
			return null;
		}
		public HashMap beforeReject(HashMap pHashParameter) throws Exception 
		{
		
			return null;
		}
	
		public HashMap beforeSave(HashMap pHashParameter)throws Exception 
		{
	
			return null;
		}
		public HashMap beforeSend(HashMap pHashParameter) throws Exception 
		{
			
			return null;
		}
		public HashMap onBlurEvent(ArrayList pListParameter) throws Exception 
		{
	
			return null;
		}
		public HashMap onChangeEvent(ArrayList pListParameter)throws Exception 
		{
	
			return null;
		}
		public HashMap onFocusEvent(ArrayList pListParameter)throws Exception 
		{
	
			return null;
		}
	
/**************************************************************From After Send******************************************************************/		
		@SuppressWarnings({ "rawtypes","unchecked" })
		public HashMap afterSend(HashMap pHashParameter) throws Exception 
		{
			String lStrResultCode="",lStrResultMessage="";
			// Logical key that getProductFieldName maps to the field holding the make-SI flag.
			String lMakeSI = "MAKESI";
			List lArrListResult=new ArrayList();
			String lSenderSuppStaticVal=null;
			HashMap lReturnHashResult=new HashMap();
			int lProductId=0;
			BigDecimal lWorkId=null;
			int lQueueId=0;
			IwPluginOut lObjPluginOut=null;
			List<IwFieldData> lIwFldDataList = new ArrayList<IwFieldData>();
			String lSenderSuppInfo="";
			Map<String,Object> lFldDataToUpdate=new HashMap<String,Object>();
			String lPayRefNo="";
			Map lHashFldData = null;
			// The value date arrives as dd/MM/yyyy text; a null or unparseable value makes parse
			// throw, which the catch below turns into the failure result.
			DateFormat lDateFormat = new SimpleDateFormat("dd/MM/yyyy");
			Connection lCon=null;
			String lIMAD=null;
			Map lTransactionAttr=null;
			Map<String,Object> lFldData = new HashMap<String,Object>();
			Object lEntityIdObj = null;
			String lCountryCode = null;
			String lMakeSIField = null,strfldName = null,lMakeSIValue = null;
	    try	
		{
			if(isDebugEnabled)
				{
				mPtLog.debug("Inside afterSend Fedwire Out....");
				}
					mPtLog.fatal("hashParameter :: "+ pHashParameter);
					// Without an InObject the workitem id, queue id and connection stay null or 0
					// and are passed on that way to the update below.
					if(pHashParameter.get("InObject")!=null)
					{	
						lObjPluginOut = (IwPluginOut) pHashParameter.get("InObject");
						mPtLog.fatal("Plugin Out Object" + lObjPluginOut.toString());
						lWorkId=lObjPluginOut.m_WorkitemId;
						lQueueId=lObjPluginOut.m_QueueId;
						lCon= (java.sql.Connection)lObjPluginOut.m_objConn;
					}
					// ProductId arrives as a String; a missing or non-numeric value throws
					// NumberFormatException, which the catch below reports as a failure.
					lProductId=Integer.parseInt((String) pHashParameter.get("ProductId"));
					mPtLog.fatal("lProductId :: "+ lProductId);
					// FLDNAMEVAL maps screen field names to entered values; if it is absent, the
					// containsKey call below throws and the catch returns the failure result.
					lHashFldData = (HashMap) pHashParameter.get("FLDNAMEVAL");
					
					// getProductFieldName ignores the product id and returns a fixed name for
					// MAKESI, so both variables end up holding the same field name.
					lMakeSIField = getProductFieldName(lProductId,lMakeSI);		 
					strfldName = getProductFieldName(lProductId,lMakeSI);
						
					if(lHashFldData.containsKey(strfldName)){	
						lMakeSIValue = (String)lHashFldData.get(strfldName);
						mPtLog.fatal("inside if value of ::: hashParameter.get(strfldName) field name : "+ strfldName + " $$  " + lMakeSIValue);
					}
					mPtLog.fatal("makesivlaue flag :: "+ lMakeSIValue);
					// Only Y in any letter case books an SI; a missing or other value skips it.
					// bookSI runs first, and any exception it throws, including a failed SI
					// maintenance insert, skips the beneficiary update and reference generation.
					if (lMakeSIValue != null && lMakeSIValue.equalsIgnoreCase("Y"))
					{
						bookSI(pHashParameter);
					}
			 
		  // Any non-empty TXN_ADD_TO value starts the beneficiary update, but updateBeneDetails
		  // inserts a counterparty only when the value is Y. It catches its own exceptions and its
		  // returned map is not read here, so a beneficiary failure does not stop reference
		  // generation.
		  if (null != lHashFldData.get("TXN_ADD_TO") && !"".equals((String) lHashFldData.get("TXN_ADD_TO")))// call only if add to beneflag is checked
			{	
				updateBeneDetails(pHashParameter);
			}	
// Generate Payment Ref number
			lTransactionAttr=(HashMap)pHashParameter.get("TransactionAttributes");
			// Country code and entity id come from TransactionAttributes, not from the screen
			// fields; a missing TransactionAttributes map throws and ends in the failure result.
			lCountryCode=(String) lTransactionAttr.get("COUNTRY_CODE");
			lFldData.put(PT_Constants.TXN_COUNTRY_CODE,lCountryCode);
			lEntityIdObj= lTransactionAttr.get("ENTITYID");
			// ENTITYID is converted through toString before parsing, so it may arrive as a number
			// or as numeric text; a null value throws.
			lFldData.put(PT_Constants.TXN_ENTITY_ID,Integer.parseInt(lEntityIdObj.toString()));
		 	PT_CHIPSOut_DataGenerator lFedOutGen=new PT_CHIPSOut_DataGenerator();
		 	mPtLog.fatal("Sender Supplied Info"+lSenderSuppInfo);
		 	mPtLog.fatal("Sender Supplied Info after concat"+lSenderSuppStaticVal);
		 	// mGeneratePayRefNo reads its inputs from lFldData: country, entity id, workitem id,
		 	// parsed value date, product id, an empty reference list and the manual flag as the
		 	// string true.
		 	PT_DataGenerator lDataGen=PT_DataGeneratorFactory.mCreateDataGenerator("true");
			lFldData.put(PT_Constants.WORKITEMID,lWorkId);
			// The value date is stored as a parsed Date rather than as the screen text.
			Date lDateParsed = lDateFormat.parse((String) lHashFldData.get(PT_Constants.TXN_VALUE_DATE));
			lFldData.put(PT_Constants.TXN_VALUE_DATE,lDateParsed);
			lFldData.put(PT_Constants.PRODUCT_ID,lProductId);
			lFldData.put(PT_Constants.TXN_PAYMENT_REF_LIST,new ArrayList<String>());
			lFldData.put("MANUAL_TRX_FLAG","true");
			// The generated reference is both saved to the workitem below and placed in the
			// success message.
			lPayRefNo=lDataGen.mGeneratePayRefNo(lFldData);
			mPtLog.fatal("Payment Reference No"+lPayRefNo);
			String lSenderABA=(String) lHashFldData.get(PT_Constants.FED_SENDER_ABA);
			mPtLog.fatal("Sender ABA"+lSenderABA);
			
			mPtLog.fatal("IMAD"+lIMAD);
			// Only TXN_PAYMENT_REF is put in the update map, so the save below writes that single
			// field.
			lFldDataToUpdate.put(PT_Constants.TXN_PAYMENT_REF,lPayRefNo);
		
		    // mSetIwFieldDataList attaches field type, data type and database column from the
		    // product's field properties; a field those properties do not know is left out of the
		    // list, though it stays in lFldDataToUpdate.
		    lIwFldDataList= mSetIwFieldDataList(lFldDataToUpdate,lProductId);
		    // Saves with action SAVE as the system user on the plugin's own connection, using the
		    // queue id taken from InObject.
		    PT_BPSAPIAccessor.mUpdateTransactionData(lWorkId,lProductId,lQueueId,lFldDataToUpdate, lIwFldDataList,"SAVE",PT_Constants.SYSTEM_USER_ID, lCon);
			
			
	    }
				catch(Exception ex)
				{
					// Failure result: code -1, a message carrying the exception text, and N as
					// third entry, the same three-entry shape as the success result.
					lStrResultCode="-1";
					lStrResultMessage="Plugin :: Plugin - Internal error"+ex;
					lArrListResult.add(lStrResultCode);
					lArrListResult.add(lStrResultMessage);
					lArrListResult.add("N");
					lReturnHashResult.put("UserDefinedMsg", lArrListResult);
					mPtLog.fatal("lReturnMap :: "+ lReturnHashResult);
					mPtLog.fatal("Exception in afterSend method of java plugin ::: ",ex);
					return lReturnHashResult;
				}
				
		// Success result: code 0 and PT_Constants.PAYREF_GENMSG followed by the generated
		// reference; lStrResultMessage is still empty here, so the concatenation starts from
		// nothing.
		lStrResultCode="0";
		lStrResultMessage=lStrResultMessage+PT_Constants.PAYREF_GENMSG + lPayRefNo;
		mPtLog.debug("Result Msg" + lStrResultMessage);
		lArrListResult.add(lStrResultCode);
		lArrListResult.add(lStrResultMessage);
		lArrListResult.add("N");
		lReturnHashResult.put("UserDefinedMsg", lArrListResult);
		return lReturnHashResult;
	}
		
		/**
		 * Builds one IwFieldData per field of pFieldData that the product's field properties know.
		 * mGetDataFieldProps returns a list whose first three entries are maps keyed by field
		 * name: field type, allowed data type and database column. The loop walks the type map,
		 * taking the value from pFieldData and the other two properties by the same name, so
		 * output order follows the type map, not pFieldData. Static so main can call it without an
		 * instance.
		 */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		private static List<IwFieldData> mSetIwFieldDataList(Map<String,Object> pFieldData,int pProdId) throws Exception
		{
			// Only the keys are collected here; the values are read again by name when the entries
			// are built.
			Iterator<Map.Entry<String, Object>> lIterate=pFieldData.entrySet().iterator();
			List<String> lFieldNames=new ArrayList<String>();
			List<Map<String,String>> lDataFldProps = new ArrayList<Map<String,String>>();
			Map<String,String> lDataFldTypeProp = new TreeMap<String,String>();
			Map<String,String> lDataFldAllowedTypeProp = new TreeMap<String,String>();
			List<IwFieldData> lFieldDataList=new ArrayList<IwFieldData>();
			Map<String,String> lDataFldDbCol = new TreeMap<String,String>();
			IwFieldData lFldData = null;
			while(lIterate.hasNext())
			{
				Map.Entry<String, Object> lEntry=lIterate.next();
				lFieldNames.add(lEntry.getKey());
			}
			lDataFldProps = PT_TrxUtil_DS.mGetDataFieldProps(lFieldNames,pProdId);
			// Index 0 drives the loop below and so decides which fields appear; indexes 1 and 2
			// are only looked up, and a missing entry there leaves that property null.
			lDataFldTypeProp=lDataFldProps.get(0);
			lDataFldAllowedTypeProp=lDataFldProps.get(1);
			lDataFldDbCol=lDataFldProps.get(2);
			Iterator<Map.Entry<String, String>> lIterateType=lDataFldTypeProp.entrySet().iterator();
			while(lIterateType.hasNext())
			{
				lFldData=new IwFieldData();
				Map.Entry<String, String> lEntry=lIterateType.next();
				lFldData.setFieldName(lEntry.getKey());
				lFldData.setFieldType(lEntry.getValue());
				lFldData.setFieldValue(pFieldData.get(lEntry.getKey()));
				lFldData.setFieldDataType(lDataFldAllowedTypeProp.get(lEntry.getKey()));
				lFldData.setDbColumn(lDataFldDbCol.get(lEntry.getKey()));
				lFieldDataList.add(lFldData);
			}
			return lFieldDataList;
		}
		/**
		 * Builds an SI_MAINTENANCE record from the screen fields, computes the SI schedule with
		 * PT_SI_ScheduleServiceImpl, inserts the record with auto-authorisation on the plugin's
		 * connection, then looks up the new SI id and inserts the schedule under it. Screen fields
		 * are found through getProductFieldName, and each optional field is added only when its
		 * name is present in FLDNAMEVAL. A failed insert is thrown as an exception, which
		 * afterSend turns into its failure result.
		 */
		@SuppressWarnings("rawtypes")
		private  void bookSI(HashMap hashParameter) throws Exception {
			
			mPtLog.fatal("Inside bookSI Method of Plugin... ");
			IwPluginOut objPluginOut = null;	
			IwProductDetails iwProductDetails = null;
			IwFieldData iwFieldData = null;
			IwTransactionData lTxnData=null;
			BigDecimal lWorkitemId=null;
			Connection objConn = null;
			String struserid = null;
			int lProductId=0;
			ArrayList lProductDetails=null;
			ArrayList lProductFieldDataObjList=null;
			String strfldName = null;
			Hashtable<String, Object> lTranParameters = null;
			IwIndexerAPI_DS lIndexerAPI_DS = null;
			HashMap lTransactionMap =null;
			// Logical keys passed to getProductFieldName, each mapping to one screen field name
			// there; lexecutionMode is not a key but the value written to SI_EXECUTE_AT.
			String lCustomerId ="CUSTOMERID";
			String lDebitAccountNumber = "DEBTIACCNO";
			String lDebitAccountHolderName = "DEBITACCNAME";
			String lDebitAccountCurrency = "DEBITACCCCY";
			String lDebitAccountBranch = "DEBITACCBRANCH";
			String lCreditAccountNumber = "CREDITACCNO";
			String lCreditAccountHolderName="CREDITACCNAME";
			String lCreditAccountCurrency = "CREDITACCCCY";
			String lstartDate = "STARTDATE";
			String lendDate ="ENDDATE";
			String lfrequency = "FREQUENCY";
			String lnoOfTxns = "NOOFPAYMENTS";
			String lifHoliday = "IFHOLIDAY";
			String lmonth = "MONTH";
			String lweeks = "WEEK";
			String lweekDays ="WEEKDAY";
			String lexecutionMode ="BOD";
			String lAmountTo ="AMOUNTTO";
			String lDebitAmount ="DEBITAMT";
			String lDebitCurrency="DEBITAMTCCY";
			String lTransferCurrency = "TRANSFERCCY";
			String lTrnasferAmount ="TRANSFERAMT";
			IwFieldData lMaintenance=null; // si maintenance fields
			String lRateType ="RATE_TYPE";
			String lFXContractNo ="FXCONTRACTNO";
			String lSignatoryValid ="SIGNVALID";
			int lProcessId =0;
			ArrayList lInsertMaintenance =null;
			IwRefEntityAPI_DS lRefEntityAPIObj = null;
			IwTransactionData lRefEntityInsert =null;
			Hashtable loptionalParmas =null;
			HashMap lResultMap = null;
			PT_SI_ScheduleService ptScheduleService = null;
			PT_SI_ScheduleVO ptscheduleVO = null;
			String startDate= null,endDate=null,frequency=null,noOfTxns=null,branchCode = null,ifHoliday=null,month=null,weeks=null,weekDays=null;
			SimpleDateFormat dateFormat = null;
			Date lnextDate =null;
			BigDecimal siId =null, noOfpayments =null;
			ArrayList<Date> lScheduleList = null;
			Date lComputedEndDate =null;
			BigDecimal lComputedNoofTxns = null;
			HashMap lhashFieldValues =null;
			int lIntervalSpan =0;

			// Start, end and value dates are all parsed as dd/MM/yyyy.
			dateFormat = new SimpleDateFormat("dd/MM/yyyy");

			// Everything, the insert included, sits inside this check, so without InObject bookSI
			// does nothing.
			if(hashParameter.get("InObject")!=null)
			{	
				objPluginOut = (IwPluginOut) hashParameter.get("InObject");
				objConn=objPluginOut.m_objConn;
				lWorkitemId = (BigDecimal) objPluginOut.m_WorkitemId;
				struserid = (String) objPluginOut.m_UserId;
				lProductDetails = (ArrayList) objPluginOut.m_ProductDetails;
				lProcessId = (int) objPluginOut.m_processId;
				lProductId=Integer.parseInt((String) hashParameter.get("ProductId"));
				lhashFieldValues = (HashMap) hashParameter.get("FLDNAMEVAL");
				lInsertMaintenance = new ArrayList();
				//SI Customer ID
				strfldName  = getProductFieldName(lProductId,lCustomerId);
				// containsKey, not a null check: a field present with a null value is still copied
				// with null. The same holds for the other copied fields, except end date and
				// payment count, which also require a non-null value.
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_CUST_ID";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				//SI Debit Account Number
				strfldName  = getProductFieldName(lProductId,lDebitAccountNumber);
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_DEBIT_ACCNO";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				//SI Debit Account holder name
				strfldName  = getProductFieldName(lProductId,lDebitAccountHolderName);
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_CUST_ACC_NAME";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				//SI currency
				strfldName  = getProductFieldName(lProductId,lDebitAccountCurrency);
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="TXN_ACCOUNT_CCY";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}	
				//SI branch code
				strfldName  = getProductFieldName(lProductId,lDebitAccountBranch);
				// The branch code is also kept for the schedule VO; without this field the
				// schedule gets a null branch.
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="TXN_ACCOUNT_BRANCH";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					branchCode  = (String)lhashFieldValues.get(strfldName);
					mPtLog.fatal("branchCode  : "+branchCode);
					lInsertMaintenance.add(lMaintenance);
				}
				//sign valid
				strfldName  = getProductFieldName(lProductId,lSignatoryValid);
				if(lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="TXN_SIGNATORY_VALID";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				//SI credit account number 
				strfldName  = getProductFieldName(lProductId,lCreditAccountNumber);
				if(lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_CREDIT_ACC_NO";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				// SI credit account holder name
				strfldName  = getProductFieldName(lProductId,lCreditAccountHolderName);
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="TXN_BENE_NAME";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				//SI Credit Account Currency
				strfldName  = getProductFieldName(lProductId,lCreditAccountCurrency);
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="TXN_BENE_ACC_CCY";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				//SI specify SI amount to
				strfldName  = getProductFieldName(lProductId,lAmountTo);
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="TXN_AMOUNT_TYPE";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				//SI debit currency
				strfldName  = getProductFieldName(lProductId,lDebitCurrency);
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_DEBIT_CURRENCY";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				// SI Debit Amount
				strfldName  = getProductFieldName(lProductId,lDebitAmount);
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_DEBIT_AMT";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				// SI Transfer Currency
				strfldName  = getProductFieldName(lProductId,lTransferCurrency);
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_TRNS_CURRENCY";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				//SI Transfer Amount
				strfldName  = getProductFieldName(lProductId,lTrnasferAmount);
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_TRANSFER_AMT";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				// SI Rate Type
				strfldName  = getProductFieldName(lProductId,lRateType);
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="TXN_RATE_TYPE";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				//SI FX Contract Number
				strfldName  = getProductFieldName(lProductId,lFXContractNo);
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="TXN_FX_CONTRACT_NO";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				//SI start date
				strfldName  = getProductFieldName(lProductId,lstartDate);
				// Start date is written as a java.sql.Date for midnight of the parsed day in the
				// default time zone; an empty value adds no field, though the key alone is enough
				// to enter this block.
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_START_DT";
					Object fldvalue = lhashFieldValues.get(strfldName);
					mPtLog.fatal(fldvalue.getClass());
					// The cast expects a String; startDate is kept for the start-date shift and
					// schedule below.
					startDate  = (String)lhashFieldValues.get(strfldName);
					mPtLog.fatal("startDate $$$$ "+startDate);
					if (startDate!=null && !startDate.equalsIgnoreCase(""))
					{
						Date lStartDate = dateFormat.parse(startDate);
						lMaintenance.m_FieldValue= new java.sql.Date(lStartDate.getTime());
						lInsertMaintenance.add(lMaintenance);
					}
				}

				//SI End Date
				strfldName  = getProductFieldName(lProductId,lendDate);
				// An entered end date becomes SI_EXPIRY_DT here; when none is entered,
				// SI_EXPIRY_DT is added later from the last computed schedule date instead.
				if (lhashFieldValues.containsKey(strfldName) && lhashFieldValues.get(strfldName)!=null )
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_EXPIRY_DT";
					Object fldvalue = lhashFieldValues.get(strfldName);
					mPtLog.fatal(fldvalue.getClass());
					endDate  = (String)lhashFieldValues.get(strfldName);
					mPtLog.fatal("endDate $$$$ "+endDate);
					if (endDate!=null && !endDate.equalsIgnoreCase(""))
					{
						Date lEndDate = dateFormat.parse(endDate);
						lMaintenance.m_FieldValue=new java.sql.Date(lEndDate.getTime());
						lInsertMaintenance.add(lMaintenance);
					}
				}
				//SI Frequency
				strfldName  = getProductFieldName(lProductId,lfrequency);
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="TXN_EXEC_FREQ";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					// frequency keeps the raw entered text; it is matched against the schedule's
					// frequency names further down.
					frequency = (String)lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				//SI noOfTxns
				strfldName  = getProductFieldName(lProductId,lnoOfTxns);
				// The count must parse as a BigDecimal; non-numeric text throws
				// NumberFormatException out of bookSI to afterSend's catch.
				if (lhashFieldValues.containsKey(strfldName) && lhashFieldValues.get(strfldName)!=null )
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_NO_PAYMENTS";
					noOfTxns = (String)lhashFieldValues.get(strfldName);
					if (noOfTxns!=null && !noOfTxns.equalsIgnoreCase(""))
					{
						noOfpayments = new BigDecimal(noOfTxns);
						lMaintenance.m_FieldValue=noOfpayments;
						lInsertMaintenance.add(lMaintenance);
					}
				}
				//SI month 
				strfldName  = getProductFieldName(lProductId,lmonth);
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_FREQ_MONTH";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					// month, weeks and weekDays stay as text here and are later reduced to a
					// single frequency parameter.
					month = (String)lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				//SI Weeks
				strfldName  = getProductFieldName(lProductId,lweeks);
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_FREQ_WEEK";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					weeks = (String)lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				//SI Week Day
				strfldName  = getProductFieldName(lProductId,lweekDays);
				if (lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_FREQ_WEEKDAY";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					weekDays = (String)lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				//SI If Holiday
				strfldName  = getProductFieldName(lProductId,lifHoliday);
				if(lhashFieldValues.containsKey(strfldName))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_HOLIDAY";
					lMaintenance.m_FieldValue=lhashFieldValues.get(strfldName);
					// The raw holiday option is kept and later turned into a day offset.
					ifHoliday = (String)lhashFieldValues.get(strfldName);
					lInsertMaintenance.add(lMaintenance);
				}
				//siprocess name
				lMaintenance = new IwFieldData();
				lMaintenance.m_FieldName="SI_PROCESS_NAME";
				lMaintenance.m_FieldValue=Integer.toString(lProcessId);
				lInsertMaintenance.add(lMaintenance);
				//siproduct name
				lMaintenance = new IwFieldData();
				lMaintenance.m_FieldName="SI_PRODUCT_NAME";
				lMaintenance.m_FieldValue=Integer.toString(lProductId);
				lInsertMaintenance.add(lMaintenance);
				//si execute date
				lMaintenance = new IwFieldData();
				lMaintenance.m_FieldName="SI_EXECUTE_AT";
				lMaintenance.m_FieldValue=lexecutionMode;
				lInsertMaintenance.add(lMaintenance);
				//si transcation ID
				lMaintenance = new IwFieldData();
				lMaintenance.m_FieldName="SI_TRAN_ID";
				// getSIID later searches SI_MAINTENANCE by this same workitem id to find the new
				// SI.
				lMaintenance.m_FieldValue=lWorkitemId;
				lInsertMaintenance.add(lMaintenance);
				//si text
				lMaintenance = new IwFieldData();
				lMaintenance.m_FieldName="SI_TEXT";
				lMaintenance.m_FieldValue="Booking SI";
				lInsertMaintenance.add(lMaintenance);
				//si description
				lMaintenance = new IwFieldData();
				lMaintenance.m_FieldName="SI_DESC";
				lMaintenance.m_FieldValue="Book SI";
				lInsertMaintenance.add(lMaintenance);
				//SI_FREQ_INTERVAL
				if(lhashFieldValues.containsKey("SI_FREQ_INTERVAL"))
				{
					mPtLog.debug("Checkpoint26");
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_FREQ_INTERVAL";
					lMaintenance.m_FieldValue=lhashFieldValues.get("SI_FREQ_INTERVAL");
					lIntervalSpan= Integer.valueOf((String)lhashFieldValues.get("SI_FREQ_INTERVAL"));
					lInsertMaintenance.add(lMaintenance);
					mPtLog.debug("Interval $$"+lIntervalSpan);
				}
				// The VO collects the schedule inputs: branch, frequency, count, one frequency
				// parameter, holiday offset, execution mode, start and end dates and interval
				// span; calculateSchedule then fills its schedule dates.
				ptScheduleService = new PT_SI_ScheduleServiceImpl();
				java.util.HashMap<String,Integer> mfrequencypara = null;
				ptscheduleVO = new PT_SI_ScheduleVO();
				ptscheduleVO.setMBranchCode(branchCode);
				mPtLog.debug("frequency :: $$ "+frequency);
				// Frequency is matched in any letter case and stored in upper case. A null
				// frequency falls back to DAILY both in the VO and in the local variable used for
				// the start-date shift. An unrecognised value sets no VO frequency and, when the
				// start date is on or before the value date, gets no start date either.
				if("DAILY".equalsIgnoreCase(frequency))
				{
					ptscheduleVO.setMFrequency("DAILY");
				}
				else if("WEEKLY".equalsIgnoreCase(frequency))
				{
					ptscheduleVO.setMFrequency("WEEKLY");
				}
				else if("MONTHLY".equalsIgnoreCase(frequency))
				{
					ptscheduleVO.setMFrequency("MONTHLY");
				}
				else if("YEARLY".equalsIgnoreCase(frequency))
				{
					ptscheduleVO.setMFrequency("YEARLY");
				}
				if(frequency==null)
				{
					ptscheduleVO.setMFrequency("DAILY");
					frequency = "DAILY";
				}
				if(noOfTxns!=null && !noOfTxns.equalsIgnoreCase(""))
				{
					// The count is parsed again as an Integer, so text such as 12.0 passes the
					// BigDecimal step above but throws here.
					ptscheduleVO.setMNoOfTrans(Integer.valueOf(noOfTxns));
				}
				mPtLog.debug("noOfTxns : "+ noOfTxns);
				mPtLog.debug("month "+month);
				mfrequencypara = new java.util.HashMap<String, Integer>();
				// Only one frequency parameter is sent, chosen in the order MONTH, WEEK, WEEKDAY:
				// with month 3 and weekday 2 both entered, the map holds only MONTH=3. Each must
				// parse as an Integer.
				if(month!=null && !month.equalsIgnoreCase(""))
				{
					mfrequencypara.put("MONTH",Integer.valueOf(month));
				}
				else if(weeks!=null && !weeks.equalsIgnoreCase(""))
				{
					mfrequencypara.put("WEEK",Integer.valueOf(weeks));
				}
				else if(weekDays!=null && !weekDays.equalsIgnoreCase(""))
				{
					mfrequencypara.put("WEEKDAY",Integer.valueOf(weekDays));
				}
				mPtLog.debug("after freqparam : ");
				ptscheduleVO.setMFrequencyParameter(mfrequencypara);
				// holiday option as day offset; an empty option counts as next day
				if(ifHoliday==null || ifHoliday.equalsIgnoreCase("") || ifHoliday.equalsIgnoreCase("Next Day"))
				{
					ifHoliday="1";
				}
				else if(ifHoliday.equalsIgnoreCase("Previous Day"))
				{
					ifHoliday = "-1";
				}
				else if(ifHoliday.equalsIgnoreCase("Skip Execution"))
				{
					ifHoliday = "0";
				}
				System.out.println("ifHoliday :: "+ifHoliday);
				// ifHoliday is now 1, -1 or 0, or any other entered option passed on unchanged.
				ptscheduleVO.setMIfHoliday(ifHoliday);
				ptscheduleVO.setMExecutionMode("BOD");
				// The value date is read under the literal TXN_VALUE_DATE key and parsed even when
				// no start date is given, so a missing value date throws here.
				Date lValueDate = dateFormat.parse((String)lhashFieldValues.get("TXN_VALUE_DATE"));
				mPtLog.debug("TXN_VALUE_DATE.." + lValueDate);
				if(startDate!=null && !startDate.equalsIgnoreCase(""))
				{
					mPtLog.debug("Start Date.." + startDate);
					// A start date on or before the value date is moved forward by one period
					// before scheduling; a later start date is used as entered. For example, with
					// DAILY and interval 3, a start equal to the value date becomes a start three
					// days after it.
					if(dateFormat.parse(startDate).equals(lValueDate) || (dateFormat.parse(startDate).before(lValueDate)) )
					{
					//if start date is less than or equals value date
					mPtLog.debug("Start date less than or equals value date");
					if(frequency.equalsIgnoreCase("DAILY"))
					{
						mPtLog.debug(frequency);
						// An interval of 0 or 1 shifts by one day and a larger one by that many
						// days; a negative interval matches neither branch and leaves the start
						// date unset.
						if(lIntervalSpan==0||lIntervalSpan==1){
							//if intervals span is 0 or 1
							mPtLog.debug("Intervals span.." + lIntervalSpan);
							Calendar lCal = Calendar.getInstance(); 
							lCal.setTime(dateFormat.parse(startDate));
							lCal.add(Calendar.DATE, 1);
							ptscheduleVO.setMStartDate(lCal.getTime());
						}
						else if(lIntervalSpan>1){
							// if intervals span is greater than 1 daily
							Calendar lCal = Calendar.getInstance(); 
							lCal.setTime(dateFormat.parse(startDate));
							lCal.add(Calendar.DATE, lIntervalSpan);
							ptscheduleVO.setMStartDate(lCal.getTime());
						}

					}
					else if(frequency.equalsIgnoreCase("WEEKLY"))
					{
						mPtLog.debug(frequency);
						Calendar lCal = Calendar.getInstance(); 
						lCal.setTime(dateFormat.parse(startDate));
						// Adding 1 to WEEK_OF_MONTH moves the date forward seven days.
						lCal.add(Calendar.WEEK_OF_MONTH, 1);
						ptscheduleVO.setMStartDate(lCal.getTime());
					}
					else if(frequency.equalsIgnoreCase("MONTHLY"))
					{
						mPtLog.debug(frequency);
						Calendar lCal = Calendar.getInstance(); 
						lCal.setTime(dateFormat.parse(startDate));
						// Calendar clamps the day of month, so a start on day 31 moves to day 30
						// when the next month has thirty days.
						lCal.add(Calendar.MONTH, 1);
						ptscheduleVO.setMStartDate(lCal.getTime());
					}
					else if(frequency.equalsIgnoreCase("YEARLY"))
					{
						mPtLog.debug(frequency);
						Calendar lCal = Calendar.getInstance(); 
						lCal.setTime(dateFormat.parse(startDate));
						// A leap-day start moves to the last day of February in the following
						// year.
						lCal.add(Calendar.YEAR, 1);
						ptscheduleVO.setMStartDate(lCal.getTime());
					}

				}
					else
					{
						// A start after the value date is used exactly as entered.
						Calendar lCal = Calendar.getInstance(); 
						lCal.setTime(dateFormat.parse(startDate));
						ptscheduleVO.setMStartDate(lCal.getTime());
					}
}
				// Without an end date the VO end date stays unset, and the expiry is taken from
				// the computed schedule below.
				if(endDate!=null && !endDate.equalsIgnoreCase(""))
				{
					ptscheduleVO.setMEndDate(dateFormat.parse(endDate));
				}
				ptscheduleVO.setMIntervalSpan(lIntervalSpan);
				// calculateSchedule fills the VO's schedule dates in place; the result is read
				// back from the VO rather than from a return value.
				ptScheduleService.calculateSchedule(ptscheduleVO);
				lScheduleList = (ArrayList) ptscheduleVO.getScheduleDates();
				mPtLog.debug("computed list :: "+lScheduleList);
				// The schedule gives three derived values: its last date as computed end, its
				// first date as next execution date, and its size as computed count. Five daily
				// dates, for example, give a count of 5, the fifth date as end and the first as
				// next execution.
				if (lScheduleList!= null && !lScheduleList.isEmpty())
				{
					lComputedEndDate = lScheduleList.get(lScheduleList.size()-1);
					lnextDate = lScheduleList.get(0);
					lComputedNoofTxns = new BigDecimal(lScheduleList.size());
				}
				// Only when no end date was entered is the computed end written as SI_EXPIRY_DT;
				// this needs a non-empty computed schedule, since lComputedEndDate is otherwise
				// null.
				if (endDate==null || endDate.equalsIgnoreCase(""))
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_EXPIRY_DT";
					lMaintenance.m_FieldValue= new java.sql.Date(lComputedEndDate.getTime());
					lInsertMaintenance.add(lMaintenance);
				}
				// Only a missing count is filled from the schedule; a present but empty count adds
				// neither the entered nor the computed value.
				if (noOfTxns==null)
				{
					lMaintenance = new IwFieldData();
					lMaintenance.m_FieldName="SI_NO_PAYMENTS";
					lMaintenance.m_FieldValue=lComputedNoofTxns;
					lInsertMaintenance.add(lMaintenance);
				}
				//SI New Execution Date
				lMaintenance = new IwFieldData();
				lMaintenance.m_FieldName="SI_NEW_EXEC_DT";
				if(lnextDate!=null){
				lMaintenance.m_FieldValue= new java.sql.Date(lnextDate.getTime());
				}
				lInsertMaintenance.add(lMaintenance);
				// Insert si maintenance record
				lRefEntityInsert = new IwTransactionData();
				lRefEntityInsert.setTranFldData(lInsertMaintenance);
				loptionalParmas = new Hashtable();
				loptionalParmas.put("AUTO_AUTHORIZE","Y");
				loptionalParmas.put("CONNECTION",objConn);
				mPtLog.fatal("Arraylist of lInsertMaintenance "+lInsertMaintenance);
				lRefEntityAPIObj = new com.ixleto.iwapp.IwRefEntityAPI_DS();
				lResultMap = lRefEntityAPIObj.insertRecord("SI_MAINTENANCE",lRefEntityInsert,struserid,loptionalParmas);
				mPtLog.fatal("Error Code from RefEntityaPI : " + lResultMap.get("ERROR_CODE"));
				mPtLog.fatal("Error message from RefEntityaPI : " + lResultMap.get("ERROR_MESG"));
				String errorCode = (String)lResultMap.get("ERROR_CODE");
				// A null or 0 error code counts as success. The SI id is then looked up by
				// workitem id on the same connection, so the inserted row must be visible there,
				// and the schedule is inserted under that id.
				if (errorCode==null || errorCode.equalsIgnoreCase("0"))
				{
					//take the si id from table si maintenance
					ptscheduleVO.setMInstructionId(getSIID(objConn, lWorkitemId));
					PT_SI_Schedule_DS lSchedule = new PT_SI_Schedule_DS();
					lSchedule.insertSISchedule(ptscheduleVO,objConn);
				}
				else
				{
					// Any other code is raised with ERROR_MESG; afterSend catches it and returns
					// its failure result, so no payment reference is generated.
					throw new Exception("SI maintenance insert failed : " + lResultMap.get("ERROR_MESG"));
				}
}
		}
		/**
		 * Maps a logical key, in any letter case, to the screen field name that holds it; the
		 * product id is only logged, so every product gets the same names. An unknown key returns
		 * null, and callers then ask containsKey(null), which on a HashMap is true only if a null
		 * key is stored.
		 */
		private String getProductFieldName( int pProductId ,String pFieldName )
		{
			String lFieldName=null;
			mPtLog.fatal("Inside getProductFieldName product id and field name :: "+ pProductId+"  "+pFieldName);
			if (pFieldName.equalsIgnoreCase("CUSTOMERID"))
				lFieldName  = "TXN_ORD_CUST_ID";
			if (pFieldName.equalsIgnoreCase("DEBTIACCNO"))
				lFieldName  = "TXN_DEBIT_ACCOUNT";
			if (pFieldName.equalsIgnoreCase("DEBITACCNAME"))
				lFieldName  = "TXN_HOLDER_NAME";
			if (pFieldName.equalsIgnoreCase("DEBITACCCCY"))
				lFieldName  = "TXN_ACCOUNT_CCY";
			if (pFieldName.equalsIgnoreCase("DEBITACCBRANCH"))
				lFieldName  = "TXN_ACCOUNT_BRANCH";
			if (pFieldName.equalsIgnoreCase("CREDITACCNO"))
				lFieldName  = "TXN_BENE_ACC_NUM";
			if (pFieldName.equalsIgnoreCase("CREDITACCNAME"))
				lFieldName  = "TXN_BENE_NAME";
			if(pFieldName.equalsIgnoreCase("AMOUNTTO"))
				lFieldName  = "TXN_AMOUNT_TYPE";
			if(pFieldName.equalsIgnoreCase("DEBITAMTCCY"))
				lFieldName  = "TXN_DEBIT_CCY";
			if(pFieldName.equalsIgnoreCase("DEBITAMT"))
				lFieldName  = "TXN_DEBIT_AMOUNT";
			if(pFieldName.equalsIgnoreCase("TRANSFERCCY"))
				lFieldName  = "TXN_TRANSFER_CCY";
			if(pFieldName.equalsIgnoreCase("TRANSFERAMT"))
				lFieldName  = "TXN_TRANSFER_AMOUNT";
			if(pFieldName.equalsIgnoreCase("RATE_TYPE"))
				lFieldName  = "TXN_RATE_TYPE";
			if(pFieldName.equalsIgnoreCase("FXCONTRACTNO"))
				lFieldName  = "TXN_FX_CONTRACT_NO";
			if (pFieldName.equalsIgnoreCase("STARTDATE"))
				lFieldName  = "TXN_EXEC_STRT_DT";
			if (pFieldName.equalsIgnoreCase("ENDDATE"))
				lFieldName  = "TXN_EXEC_END_DT";
			if (pFieldName.equalsIgnoreCase("FREQUENCY"))
				lFieldName  = "TXN_EXEC_FREQ";
			if (pFieldName.equalsIgnoreCase("NOOFPAYMENTS"))
				lFieldName  = "TXN_EXEC_NO_PAYMT";
			if (pFieldName.equalsIgnoreCase("MONTH"))
				lFieldName  = "SI_FREQ_MONTH";
			if (pFieldName.equalsIgnoreCase("WEEK"))
				lFieldName  = "SI_FREQ_WEEK";
			if (pFieldName.equalsIgnoreCase("WEEKDAY"))
				lFieldName  = "SI_FREQ_WEEKDAY";
			if(pFieldName.equalsIgnoreCase("IFHOLIDAY"))
				lFieldName  = "TXN_EXEC_HOLID";
			if(pFieldName.equalsIgnoreCase("SIGNVALID"))
				lFieldName  = "TXN_SIGN_VALID";
			if(pFieldName.equalsIgnoreCase("MAKESI"))
				lFieldName  = "TXN_MAKERECURR_PAY";
			if(pFieldName.equalsIgnoreCase("TXN_VALUE_DATE"))
				lFieldName  = "TXN_VALUE_DATE";
			if(pFieldName.equalsIgnoreCase("PAYREF"))
				lFieldName  = "TXN_PAYMENT_REF";
			return lFieldName;	
		}
		
		/**
		 * Returns the highest SI_ID for the given transaction id, so with several SI rows for one
		 * workitem the largest id wins. MAX over no rows yields one NULL row, which getInt reads
		 * as 0, and an exception is logged and also gives 0, so 0 covers both no match and
		 * failure. Statement and result set are closed here; the connection belongs to the caller
		 * and stays open.
		 */
		private int getSIID(Connection pConn, BigDecimal pTranId)
		{
			int siId =0;
			String sqlQuery = null;
			PreparedStatement lPst = null;
			ResultSet lResult = null;
			try
			{
				sqlQuery = "SELECT MAX(SI_ID) FROM SI_MAINTENANCE WHERE SI_TRANS_ID = ?";
				lPst = pConn.prepareStatement(sqlQuery);
				lPst.setBigDecimal(1, pTranId);
				lResult = lPst.executeQuery();
				while(lResult.next()){
					siId= lResult.getInt(1);
				}
				mPtLog.fatal("siId ::: "+siId);
			}
			catch (Exception e) {
				mPtLog.fatal("Exception in getSIID :: ",e);
			}
			finally {
				try{
					if(lResult!=null)
					{
						lResult.close();
					}
					if(lPst!=null)
					{
						lPst.close();
					}
				}catch (Exception e) {
					mPtLog.fatal("Exception in finally of getSIID : ",e);
				}
			}
			return siId;
		}
		
		
		
		
		/**
		 * Rebuilds the workitem's pricing and slab grids from two hidden fields in InObject's
		 * m_HashNameVal, whose text holds rows separated by ; and columns separated by a comma.
		 * Each row becomes an IwGridData marked Add, its columns named by position, and both grids
		 * are saved through IwIndexerAPI_DS.updateTransactionById with action Save and its check
		 * flags passed as N. The outcome is only logged; the method returns nothing.
		 */
		private  void updatePricing(HashMap hashParameter) throws Exception {
			
			String strResultCode = "",strResultMessage = "";
			ArrayList arrListResult = new ArrayList();
			HashMap lReturnMap = new HashMap();
			IwPluginOut objPluginOut = new IwPluginOut();	
			int lProductId=0;
			int lStageId=0;
			String strwkItem  = null;
			int lTxn_Type=0;
			String struserid = null;
			BigDecimal lWorkitemId=null;
			Connection objConn = null;
			HashMap hashNameValue = null;
			String strMultilingualMessage="N";
			String errorCode = null;
			IwProductDetails iwProductDetails = null;
			ArrayList lProductDetails=null;
			mPtLog.fatal("AfterSend plugin  calling = " +hashParameter);
			if(hashParameter.get("InObject")!=null)
			{	
				objPluginOut = (IwPluginOut) hashParameter.get("InObject");
				objConn = objPluginOut.m_objConn;
				mPtLog.fatal("Workitem" +objPluginOut.m_WorkitemId);
				strwkItem = String.valueOf(objPluginOut.m_WorkitemId);
				lWorkitemId = (BigDecimal) objPluginOut.m_WorkitemId;
				// The workitem id is rebuilt from its string form as a new BigDecimal, replacing
				// the cast value from the line before.
				lWorkitemId = new BigDecimal(strwkItem);
				mPtLog.fatal("Workitem" +lWorkitemId);
				struserid = (String) objPluginOut.m_UserId;
				if(objPluginOut!=null)
				{
					mPtLog.fatal("Size"+objPluginOut.m_ProductDetails.size());
					hashNameValue = objPluginOut.m_HashNameVal;
					mPtLog.fatal("hashNameValue...." + hashNameValue);
					
					Set setId = null;
					Object[] objId = null;
					setId = hashNameValue.keySet() ;
					mPtLog.fatal("lChargeFieldName...." + setId);
					objId = setId.toArray();
					mPtLog.fatal("lChargeFieldId...." + objId);
					int intCount=0;
					String lFldName= null;
					String lPricngFldVal = null;
					String lSlabFldName= null;
					String lSlabFldValue = null;
					
//Getting Product Details
					lProductDetails = (ArrayList) objPluginOut.m_ProductDetails;						
					// lProductId comes from the ProductId parameter, not from the product details,
					// and is set only inside this loop, so it stays 0 when m_ProductDetails is
					// empty.
					for(int lcnt=0;lcnt<lProductDetails.size();lcnt++)
					{
						iwProductDetails=(IwProductDetails)lProductDetails.get(lcnt);	
						lProductId=Integer.parseInt((String) hashParameter.get("ProductId"));
					}
					// Scans every key for the two hidden fields, ignoring letter case; a missing
					// field leaves its text null, which split turns into no rows.
					for(intCount = 0; intCount < objId.length; intCount++){
						lFldName = (String) objId[intCount];
						if("TXN_CHG_PRC_HIDDEN".equalsIgnoreCase(lFldName))
						{
							mPtLog.fatal("Inside IF condition Of TXN_CHG_PRC_HIDDEN....");
							lPricngFldVal = (String)hashNameValue.get(lFldName);
							mPtLog.fatal("lChargeFieldValue...." + lPricngFldVal);							
						}
						if("TXN_CHG_SLAB_HIDDEN".equalsIgnoreCase(lFldName))
						{
							mPtLog.fatal("Inside IF condition Of TXN_CHG_SLAB_HIDDEN....");
							lSlabFldValue = (String)hashNameValue.get(lFldName);
							mPtLog.fatal("lChargeFieldValue...." + lSlabFldValue);							
						}
						
					}
					
					mPtLog.fatal("lChargeFieldName...." + lFldName);
					// split URL-decodes and trims each piece, so row and column text may carry
					// encoded characters.
					ArrayList lpricingGrdRecs = split(lPricngFldVal,";");
					ArrayList lSlabGrdRecords = split(lSlabFldValue,";");
					ArrayList lPricingGrdCols = null;
					ArrayList lSlabGrdCols = null;
					IwTransactionData lIwTransactionData = null;
					HashMap hashGridData = new HashMap();
					ArrayList arrGridFieldData = null;
					ArrayList arrSlabGridFldData = null; 
					ArrayList arrGridDataList = new ArrayList();
					ArrayList arrSlabGrdDataLst = new ArrayList();
					IwGridData grdData = null;
					IwFieldData fldDataObj = null; 
					HashMap fieldData = null;
					// Column i of a pricing row is stored under pricingGrdFldName[i]; a row with
					// more than eight columns throws ArrayIndexOutOfBoundsException, and a shorter
					// row fills only the leading names.
					String[] pricingGrdFldName = {"TXN_PRC_CHG_CODE",
								   "TXN_PRCG_MTHD_CTGRY", 
								   "TXN_PRCNG_MTHD",
								   "TXN_PRC_SLAB_CURRENCY",
								   "TXN_PRC_FIXED_AMOUNT",
								   "TXN_PRC_FIXED_PERCNT",
								   "TXN_PRC_CUSTOMER_NAME",
								   "TXN_PRC_ANNUM_BASIS"
	};
					// Slab columns are named by position the same way from these ten names, so an
					// eleventh column throws.
					String[] slabGrdFldName = {"TXN_SLAB_ID",
							   "TXN_PRCG_MTHD",
							   "TXN_SLAB_FROM",
							   "TXN_FROM_TYPE",
							   "TXN_SLAB_TO",
							   "TXN_SLAB_TO_TYPE",
							   "TXN_SLAB_AMOUNT",
							   "TXN_SLAB_PERCENTAGE",
							   "TXN_SLAB_UNIT",
							   "TXN_SLAB_CHG_CODE"
	};
					/**----------For PRICING  GRID----------------**/
					 for(int cntr=0;cntr<lpricingGrdRecs.size();cntr++){
						 mPtLog.fatal("Inside For Loop Of Pricing Grid Row  Records....");
						 lPricingGrdCols = split((String)lpricingGrdRecs.get(cntr),",");
						 mPtLog.fatal("lPricingGrdCols...." + lPricingGrdCols);
						 mPtLog.fatal("lPricingGrdCols.size()...." + lPricingGrdCols.size());
						 arrGridFieldData = new ArrayList();

						 for(int inner = 0;inner<lPricingGrdCols.size();inner++)
						 {
							
							 fieldData= new HashMap();
							 fldDataObj = new IwFieldData();
					
								// Each cell is handed to setFieldDetails as a map with the keys
								// FieldName and FIELDVALUE.
								fieldData.put("FieldName",pricingGrdFldName[inner]);
							   	fieldData.put("FIELDVALUE",lPricingGrdCols.get(inner));
								
								fldDataObj.setFieldDetails(fieldData);
								arrGridFieldData.add(fldDataObj);
						 }
						 grdData = new IwGridData();
						 grdData.setGridFldData(arrGridFieldData);
						 grdData.setRecordStatus("Add");
						 arrGridDataList.add(grdData);									
						 mPtLog.fatal("arrGridFieldData...." + arrGridFieldData);
					 }
					 /**----------For SLABGRID ----------------**/
					 for(int cntr=0;cntr<lSlabGrdRecords.size();cntr++){
						 mPtLog.fatal("Inside For Loop Of Slab Grid Row  Records....");
						 lSlabGrdCols = split((String)lSlabGrdRecords.get(cntr),",");
						 mPtLog.fatal("SlabGridColumns...." + lSlabGrdCols);
						 mPtLog.fatal("SlabGridColumns.size()...." + lSlabGrdCols.size());
						 arrSlabGridFldData = new ArrayList();

						 for(int inner = 0;inner<lSlabGrdCols.size();inner++)
						 {
							
							 fieldData= new HashMap();
							 fldDataObj = new IwFieldData();
					
							 fieldData.put("FieldName",slabGrdFldName[inner]);
							   	fieldData.put("FIELDVALUE",lSlabGrdCols.get(inner));
								
								fldDataObj.setFieldDetails(fieldData);
								arrSlabGridFldData.add(fldDataObj);
						 }
						 grdData = new IwGridData();
						 grdData.setGridFldData(arrSlabGridFldData);
						 grdData.setRecordStatus("Add");
						 arrSlabGrdDataLst.add(grdData);									
					}
					 mPtLog.fatal("arrGridDataList...." + arrGridDataList + " arrSlabGrdDataLst: "+arrSlabGrdDataLst);
					 
					 // Grid data is keyed by grid name; an empty or missing hidden field still
					 // puts an empty list under its grid name.
					 hashGridData.put("TXN_CHRG_PRCNG_GRID", arrGridDataList);
					 hashGridData.put("TXN_PRCNG_SLAB_GRID", arrSlabGrdDataLst);
					 lIwTransactionData = new IwTransactionData();
					 lIwTransactionData.setProductId(lProductId);
					 // Queue id 0 and action Save are fixed for this update; the workitem and
					 // product come from InObject and the parameter map.
					 lIwTransactionData.setQueueId(0);
					 lIwTransactionData.setWorkitemId(lWorkitemId);
					 lIwTransactionData.setAction("Save");
					 lIwTransactionData.setTranGrdData(hashGridData);
					 
					 IwIndexerAPI_DS lIwIndexerAPI = new IwIndexerAPI_DS();
					 Hashtable pTranParameters = new Hashtable();
					 pTranParameters.put("FIELD_PROPS_AVAILABLE","N");
					 pTranParameters.put("PERFORM_DATA_CHECKS","N");
					 pTranParameters.put("PERFORM_CONTENT_CHECKS","N");
					 pTranParameters.put("PERFORM_MANDATORY_CHECKS","N");
					 pTranParameters.put("CONNECTION",objConn);
					 
					 mPtLog.fatal("lWorkitemId...." + lWorkitemId);
					 HashMap result = lIwIndexerAPI.updateTransactionById(lWorkitemId ,lProductId,lIwTransactionData,struserid , pTranParameters);
					 errorCode = (String)result.get("ERROR_CODE");
					 mPtLog.fatal("errorCode...." + errorCode);
					 // ERROR_CODE 0 is success; the code and message worked out here stay local,
					 // so only the logs show the outcome.
					 if(errorCode.equals("0"))
						{
						 mPtLog.fatal("errorCode...." + errorCode);
							strResultCode = "0";
							strResultMessage = "";
						}
						else
						{
							mPtLog.fatal("errorCode...." + errorCode);
							strResultCode = "-1";
							strResultMessage = "Data Updation Failed";
						}
  					 mPtLog.debug("Final Result"+result);
	}
	}
	}
			
			/**
			 * Splits strSource at each occurrence of strSeperator, URL-decodes each piece as UTF-8
			 * and trims it. Empty pieces are kept: a;;b gives [a, , b], a; gives [a, ] and ;a
			 * gives [, a]. A null or empty source gives an empty list. Decoding turns + into a
			 * space and %xx sequences into characters, and a malformed % sequence throws. The scan
			 * resumes one character after each match, which fits the one-character separators used
			 * here.
			 */
			private ArrayList split(String strSource, String strSeperator) throws Exception {
				int intLength = 0;
				int intPreviousPos = 0;
				int intCurrentPos = 0;
				ArrayList arrListElement = new ArrayList();
				if(mPtLog.isDebugEnabled())
				mPtLog.debug( "strSource=" + strSource );
				while (strSource != null && !"".equals(strSource)) {
					intLength = strSource.length();
					// indexOf searches from the current position; equal previous and current
					// positions mean two separators in a row, or one at the start, so an empty
					// piece is added.
					intCurrentPos = strSource.indexOf(strSeperator, intCurrentPos);
					if (intPreviousPos == intCurrentPos) {
						arrListElement.add(URLDecoder.decode("", "UTF-8"));
					} else {
						// No further separator: the rest of the string is the last piece, empty
						// when the source ends with a separator. This break is the only exit for a
						// non-empty source.
						if (intCurrentPos == -1) {
							arrListElement.add(URLDecoder.decode(strSource.substring(intPreviousPos, intLength), "UTF-8").trim());
							break;
						}
						arrListElement.add(URLDecoder.decode(strSource.substring(intPreviousPos, intCurrentPos), "UTF-8").trim());
					}
			
					// Step past the separator so the next piece starts one character after it.
					intCurrentPos++;
					intPreviousPos = intCurrentPos;
				}
				if(mPtLog.isDebugEnabled())
				mPtLog.debug( "arrListElement=" + arrListElement );
			
				return arrListElement;
	}
			/**
			 * Saves the transaction's beneficiary as a CounterParty reference record when
			 * TXN_ADD_TO is Y. Screen fields become the record's main fields plus address, account
			 * and identification grids, and the bank code is resolved from the beneficiary bank
			 * BIC or ABA. Exceptions are caught and reported in the returned UserDefinedMsg list
			 * as code -1; otherwise the list holds code 0 and an empty message, also when nothing
			 * was inserted.
			 */
			private HashMap updateBeneDetails(HashMap hashParameter) throws Exception{
				mPtLog.fatal("hashParameter..." + hashParameter);
				String strResultCode = "",strResultMessage = "";
				ArrayList arrListResult=new ArrayList();
				HashMap hashNameValue = null;
				IwPluginOut objPluginOut = null;
				String struserid = null;
				Connection objConn = null;
				BigDecimal lWorkitemId = null;
				ArrayList<IwFieldData> arrAddrGridData = null;
				ArrayList<IwFieldData> arrAccGridData = null;
				ArrayList<IwFieldData> arrIdentGridData = null;
				IwRefEntityAPI_DS refEntityAPIObj = null;
				IwGridData lObjGridData = null;
				HashMap lGridDataMap = null;
				HashMap lResultMap = new HashMap();
				IwTransactionData  lupdateDataObj = null;
				Hashtable loptionalParmas = null;
				String lBeneShortName = null;
				String lBei= null;
				String lLegalName = null;
				String lAddToBene= null;
				String lCustomerId= null;
				String lAmlChk= null;
				String lAccNo= null;
				String lBuilding= null;
				String lStreet= null;
				String lArea= null;
				String lCity= null;
				String lState= null;
				String lCountry= null;
				String lZipCode= null;
				String lBankCode= null;
				String lIdType= null;
				String lIdDetails= null;
				String lBankBic= null;
				SimpleDateFormat dateFormat = null;
				String lFldName = null , lRadioFldName = null , lRadioFldValue = null ,lFedBankCodeFldName = null , lFedBankCodeFldValue = null;
				HashMap lResMap = null;
				String lMakeSIValue = null,strfldName = null;
				int lProductId=0;
				String lFedBankBicId = null,lFinalBankBIC = null , lBankIdentifier = null,lFinalBankID = null;
				ArrayList lAccRecordsList =null;
	try{
				refEntityAPIObj = new IwRefEntityAPI_DS();
				lupdateDataObj = new IwTransactionData();
				loptionalParmas = new Hashtable();
				lGridDataMap = new HashMap();
				dateFormat = new SimpleDateFormat("dd/MM/yyyy");

				// Without InObject nothing is read or inserted and the success result is returned.
				if(hashParameter.get("InObject")!=null)
				{
						objPluginOut = (IwPluginOut) hashParameter.get("InObject");
						hashNameValue = (HashMap) hashParameter.get("FLDNAMEVAL");
						lProductId=Integer.parseInt((String) hashParameter.get("ProductId"));
						
    // The record is built only for a non-empty TXN_ADD_TO; the insert below further needs it to be
    // Y, which the loop captures into lAddToBene.
    if ( null  != hashNameValue.get("TXN_ADD_TO") && !"".equals((String) hashNameValue.get("TXN_ADD_TO")))
				{		
					mPtLog.fatal("hashNameValue...." + hashNameValue);
						objConn = objPluginOut.m_objConn;
					
						lWorkitemId = (BigDecimal) objPluginOut.m_WorkitemId;
						struserid = (String) objPluginOut.m_UserId;
						Set setId = null;
						Object[] objId = null;
						setId = hashNameValue.keySet() ;
						mPtLog.fatal("fieldName...." + setId);
						objId = setId.toArray();
						int intCount=0;
						IwFieldData objFldData = null;
						ArrayList<IwFieldData> arrFieldData = null;
						ArrayList<IwGridData> arrGridDataList = null;
						// One pass over all field names in HashMap key order, so entries inside
						// each list follow that order, not the screen's; each comparison ignores
						// letter case.
						for(intCount = 0; intCount < objId.length; intCount++){
							lFldName = (String) objId[intCount];
// The four lists are created on the first pass; since TXN_ADD_TO is a key, the map is never empty
// here and they always exist after the loop.
if(arrFieldData == null)
{
	arrFieldData = new ArrayList<IwFieldData>();
}
if(arrAddrGridData == null)
{
	arrAddrGridData = new ArrayList<IwFieldData>();
}
if(arrAccGridData == null)
{
	arrAccGridData = new ArrayList<IwFieldData>();
}
if(arrIdentGridData == null)
{
	arrIdentGridData = new ArrayList<IwFieldData>();
}
// The fixed classification and registered-address type are added once, on the first pass, whatever
// key comes first.
if (intCount==0){
							objFldData = new IwFieldData();
							objFldData.m_FieldName = "BEN_CLASSFICATION";
							objFldData.m_FieldValue = "Beneficiary";
							arrFieldData.add(objFldData);
							objFldData = new IwFieldData();
							objFldData.m_FieldName = "BEN_ADDR_TYPE";
							objFldData.m_FieldValue = "Registeres Address";
							arrAddrGridData.add(objFldData);
				           }


if (lFldName.equalsIgnoreCase(PT_Constants.TXN_ORD_CUST_ID)){
	objFldData = new IwFieldData();
	objFldData.m_FieldName = "BEN_CUST_ID";
	lCustomerId  = (String)hashNameValue.get(lFldName);
	objFldData.m_FieldValue = lCustomerId;
	mPtLog.fatal("lCustomerId..." + lCustomerId);
	arrFieldData.add(objFldData);
								}
if (lFldName.equalsIgnoreCase(PT_Constants.TXN_BENE_NAME))
{
	objFldData = new IwFieldData();
	objFldData.m_FieldName = "BEN_BENE_NAME";
	lLegalName  = (String)hashNameValue.get(lFldName);
	mPtLog.fatal("lLegalName..." + lLegalName);
	objFldData.m_FieldValue = lLegalName;
	arrFieldData.add(objFldData);
								}
if (lFldName.equalsIgnoreCase(PT_Constants.TXN_BENE_IDT)){
	objFldData = new IwFieldData();
	objFldData.m_FieldName = "BEN_BENE_SHRT_NAME";
	lBeneShortName = (String) hashNameValue.get(lFldName);
	objFldData.m_FieldValue = lBeneShortName;
	arrFieldData.add(objFldData);
								}
if (lFldName.equalsIgnoreCase(PT_Constants.TXN_BEIT)){
	objFldData = new IwFieldData();
	objFldData.m_FieldName = "BEN_BEI";
	lBei  = (String)hashNameValue.get(lFldName);
	objFldData.m_FieldValue = lBei;
	arrFieldData.add(objFldData);
								}
if (lFldName.equalsIgnoreCase("AML_HITRUNDATE")){
	objFldData = new IwFieldData();
	objFldData.m_FieldName = "BENE_AML_DATE";
	lAmlChk  = (String)hashNameValue.get(lFldName);
	// The AML run date is parsed as dd/MM/yyyy; a null or unparseable value throws, and the catch
	// returns the failure result without inserting.
	Date lAmlChkDate = dateFormat.parse(lAmlChk);
	objFldData.m_FieldValue= new java.sql.Date(lAmlChkDate.getTime());
	arrFieldData.add(objFldData);
								}

// Only captured: TXN_ADD_TO decides whether the insert runs and is not stored in the record.
if (lFldName.equalsIgnoreCase(PT_Constants.TXN_ADD_TO)){
	lAddToBene=  (String)hashNameValue.get(lFldName);
								}
// ID type and ID details go to the identification grid, which is saved only when both are
// non-empty.
if (lFldName.equalsIgnoreCase("TXN_BENE_ID_TYPE")){
	lIdType =  (String)hashNameValue.get(lFldName);
	objFldData = new IwFieldData();
	objFldData.m_FieldName = "BEN_ID_DOC";
	objFldData.m_FieldValue = lIdType;
	arrIdentGridData.add(objFldData);						
								}
if (lFldName.equalsIgnoreCase("FED_BENE_ID_DETAILS")){
	lIdDetails =  (String)hashNameValue.get(lFldName);
	objFldData = new IwFieldData();
	objFldData.m_FieldName = "BEN_IDENTFY_NO";
	objFldData.m_FieldValue = lIdDetails;
	arrIdentGridData.add(objFldData);
								}

// The account number goes to the account grid, which also receives the bank code after the loop.
if (lFldName.equalsIgnoreCase(PT_Constants.TXN_BENE_ACC_NUM)){
		lAccNo  = (String)hashNameValue.get(lFldName);
		objFldData = new IwFieldData();
		objFldData.m_FieldName = "BEN_ACC_NO";
		mPtLog.fatal("lAccNo..." + lAccNo);
		objFldData.m_FieldValue = lAccNo;
		arrAccGridData.add(objFldData);	
								}
if (lFldName.equalsIgnoreCase(PT_Constants.TXN_BUILDING)){
		lBuilding  = (String)hashNameValue.get(lFldName);
		objFldData = new IwFieldData();
		objFldData.m_FieldName = "BEN_BUILDING";
		objFldData.m_FieldValue = lBuilding;
		arrAddrGridData.add(objFldData);
								}
if (lFldName.equalsIgnoreCase(PT_Constants.TXN_STREET)){
		lStreet  = (String)hashNameValue.get(lFldName);
		objFldData = new IwFieldData();
		objFldData.m_FieldName = "BEN_STREET";
		objFldData.m_FieldValue = lStreet;
		arrAddrGridData.add(objFldData);
								}
if (lFldName.equalsIgnoreCase(PT_Constants.TXN_AREA)){
		lArea  = (String)hashNameValue.get(lFldName);
		objFldData = new IwFieldData();
		objFldData.m_FieldName = "BEN_AREA";
		objFldData.m_FieldValue = lArea;
		arrAddrGridData.add(objFldData);
								}
if (lFldName.equalsIgnoreCase(PT_Constants.TXN_CITY)){
		lCity  = (String)hashNameValue.get(lFldName);
		objFldData = new IwFieldData();
		objFldData.m_FieldName = "BEN_CITY";
		objFldData.m_FieldValue = lCity;
		arrAddrGridData.add(objFldData);
								}
if (lFldName.equalsIgnoreCase(PT_Constants.TXN_STATE)){
		lState  = (String)hashNameValue.get(lFldName);
		objFldData = new IwFieldData();
		objFldData.m_FieldName = "BEN_STATE";
		objFldData.m_FieldValue = lState;
		arrAddrGridData.add(objFldData);
								}
if (lFldName.equalsIgnoreCase(PT_Constants.TXN_COUNTRY)){
		lCountry  = (String)hashNameValue.get(lFldName);
		objFldData = new IwFieldData();
		objFldData.m_FieldName = "BEN_COUNTRY";
		objFldData.m_FieldValue = lCountry;
		arrAddrGridData.add(objFldData);
								}
if (lFldName.equalsIgnoreCase(PT_Constants.TXN_ZIP_CODE)){
		lZipCode  = (String)hashNameValue.get(lFldName);
		objFldData = new IwFieldData();
		objFldData.m_FieldName = "BEN_ZIP_CODE";
		objFldData.m_FieldValue = lZipCode;
		arrAddrGridData.add(objFldData);
									}
// FED_BENBANK_ID chooses the lookup column, B for BANK_BIC and F for BANK_ABA, and
// FED_BANK_IDENTIFIER holds the value looked up.
if (lFldName.equalsIgnoreCase("FED_BENBANK_ID")){
		lRadioFldValue= (String)hashNameValue.get(lFldName);
	}
if (lFldName.equalsIgnoreCase("FED_BANK_IDENTIFIER")){
	lFedBankCodeFldValue=  (String)hashNameValue.get(lFldName);
	
	
						}
}
/**************Calling method to prepare ben bank code field data*********************************/
objFldData = prepareBenBankCodeFieldData(lRadioFldValue , lFedBankCodeFldValue , objConn);
arrAccGridData.add(objFldData);
mPtLog.fatal("Account Details ..." + arrAccGridData);
lupdateDataObj.setTranFldData(arrFieldData);
/**----------For Address Details  GRID----------------**/
 lObjGridData = new IwGridData();
 lObjGridData.setGridFldData(arrAddrGridData);
 lObjGridData.setRecordStatus("Add");
 arrGridDataList = new ArrayList<IwGridData>();
 arrGridDataList.add(lObjGridData);
 // The address grid, with its fixed address type, is saved only when city, country and zip code
 // are all non-empty; otherwise the record gets no address grid.
 if ( null != lCity && !"".equals(lCity) && null != lCountry && !"".equals(lCountry) && null != lZipCode && !"".equals(lZipCode))
 lGridDataMap.put("BEN_ADDR_DETAILS", arrGridDataList);
 /**----------For Account Details GRID----------------**/
 lObjGridData = new IwGridData();
 lObjGridData.setGridFldData(arrAccGridData);
 lObjGridData.setRecordStatus("Add");
 arrGridDataList = new ArrayList<IwGridData>();
 arrGridDataList.add(lObjGridData);
 // Needs a non-empty account number and mBeneBankStatus, which may remain true from an earlier
 // call on this instance even when this call's lookup found no bank code.
 if ( null != lAccNo && !"".equals(lAccNo) && mBeneBankStatus){
	 mPtLog.fatal("Inside If Condition of Acc Grid "); 
	 lGridDataMap.put("BEN_ACC_GRID", arrGridDataList);
 }
 /**----------For Identification GRID----------------**/
 lObjGridData = new IwGridData();
 lObjGridData.setGridFldData(arrIdentGridData);
 lObjGridData.setRecordStatus("Add");
 arrGridDataList = new ArrayList<IwGridData>();
 arrGridDataList.add(lObjGridData);
 if ( null != lIdType && !"".equals(lIdType) &&  null != lIdDetails && !"".equals(lIdDetails))
 lGridDataMap.put("BEN_IDENT_DETAILS", arrGridDataList);

lupdateDataObj.setTranGrdData(lGridDataMap);
}					
// Both options are set even when TXN_ADD_TO was empty and objConn is null; the insert then does
// not run, because lAddToBene stays null.
loptionalParmas.put("AUTO_AUTHORIZE","Y");
loptionalParmas.put("CONNECTION",objConn);
mPtLog.fatal("CheckBox Value..."+lAddToBene);
// Only Y in any letter case inserts; the insert result is logged and not otherwise acted on, so
// the success result is returned either way.
if (lAddToBene != null && lAddToBene.equalsIgnoreCase("Y"))
{
	lResMap = refEntityAPIObj.insertRecord("CounterParty",lupdateDataObj,struserid,loptionalParmas);
	mPtLog.fatal("Error Code from RefEntityaPI : " + lResMap.get("ERROR_CODE"));
	mPtLog.fatal("Error message from RefEntityaPI : " + lResMap.get("ERROR_MESG"));
}

 }
}
catch(Exception ex)
{
	// Failure result in the same three-entry shape as afterSend's; afterSend does not read it.
	strResultCode="-1";
	strResultMessage="Plugin :: Plugin - Internal error"+ex;
	ex.printStackTrace();
	arrListResult.add(strResultCode);
	arrListResult.add(strResultMessage);
	arrListResult.add("N");
	lResultMap.put("UserDefinedMsg", arrListResult);
	mPtLog.fatal("lReturnMap :: "+ lResultMap);
	mPtLog.fatal("Exception in afterSend method of java plugin ::: ",ex);
	return lResultMap;
}

strResultCode="0";
strResultMessage="";
arrListResult.add(strResultCode);
arrListResult.add(strResultMessage);
arrListResult.add("N");
lResultMap.put("UserDefinedMsg", arrListResult);
return lResultMap;
}
		/*****To prepare ben bank code field data*****/
		public  IwFieldData prepareBenBankCodeFieldData(String pRadioFldValue , String pFedBankCodeFldValue , Connection objConn) throws Exception
		{
			mPtLog.fatal("Inside prepareBenBankCodeFieldData... ");
			IwFieldData lBenBankCodeFieldData = new IwFieldData();
			PreparedStatement lPst = null;
			ResultSet lResult = null;
			String lFinalBankCode = null;
			String lSqlQuery = null;
			IwFieldData objFldData  =  null;
			if(pRadioFldValue != null && "B".equals(pRadioFldValue))
				lSqlQuery = "SELECT BANK_CODE FROM GTB_BANK WHERE BANK_BIC =?";
			else if (pRadioFldValue != null && "F".equals(pRadioFldValue))
				lSqlQuery = "SELECT BANK_CODE FROM GTB_BANK WHERE BANK_ABA =?";

			try{
				lPst = objConn.prepareStatement(lSqlQuery);
				lPst.setString(1, pFedBankCodeFldValue);
				
				lResult = lPst.executeQuery();
				while(lResult.next())
				{
					lFinalBankCode = lResult.getString(1);
				}
				mPtLog.fatal("lFinalBankCode ::: " + lFinalBankCode);
						lBenBankCodeFieldData = new IwFieldData();
						lBenBankCodeFieldData.m_FieldName = "BEN_BANK_CODE";
						lBenBankCodeFieldData.m_FieldValue = lFinalBankCode;
						if(lFinalBankCode != null && !lFinalBankCode.equals(""))
						{
							mBeneBankStatus = true;
						}
			}
			catch (Exception e) {
				mPtLog.fatal("Exception in lFinalBankCode :: ",e);

			}
			finally {
				// Only the statement and result set are passed for closing; the connection belongs
				// to the caller and stays open.
				PT_DatabaseUtil.mCloseResources(lPst, lResult,null);	
			}
			return lBenBankCodeFieldData;
		}
		/**
		 * Manual check of mSetIwFieldDataList: builds two fields with sample values for
		 * PRODUCT_ID_FED_CUST and prints each resulting name, value and database column, then
		 * parses a sample dd/MM/yyyy string and prints the parsed Date.
		 */
		public static void main(String[] args)throws Exception
		{
				
				List<IwFieldData> lFieldDataList=new ArrayList<IwFieldData>();
				List lFieldNames=new ArrayList();
				lFieldNames.add("FED_SNDR_SUPP_INFO");
				lFieldNames.add("TXN_PAYMENT_REF");
				Map<String,Object> pFieldData=new HashMap<String,Object>();
				pFieldData.put("FED_SNDR_SUPP_INFO","sendref");
				pFieldData.put("TXN_PAYMENT_REF","payref");
			
				lFieldDataList= mSetIwFieldDataList(pFieldData,PT_Constants.PRODUCT_ID_FED_CUST);
				for (IwFieldData lFieldData:lFieldDataList)
					
				{
					// Fields unknown to the product's field properties are absent from this
					// output, since mSetIwFieldDataList leaves them out.
					System.out.println("m_FieldName"+lFieldData.m_FieldName);
					System.out.println("m_FieldValue"+lFieldData.m_FieldValue);
					System.out.println("m_Ddb col"+lFieldData.m_DbColumn);
				}
			
				DateFormat lDateFormat = new SimpleDateFormat("dd/MM/yyyy");
				Date lDateParsed = lDateFormat.parse("04/01/2013");
				DateFormat lDateFormatToConv = new SimpleDateFormat("yyyy-MM-dd");
				lDateFormatToConv.format(lDateParsed);
				System.out.println(lDateParsed);
		}	
	}

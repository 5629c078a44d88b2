/*
 * Pre-processes an inbound NEFT payment work item. It loads the item's field data and stamps a
 * generated UTR and the ordering bank's details onto the transaction. It then runs a chain of
 * business checks and writes the outcome back as routing flags. doPreProcessingValidations drives
 * the flow in a fixed order (getTxnData, generateUTRNumber, UpdateOrderingBankDets,
 * performBusinessValidations), and the later steps save their results through
 * PT_NACHMMS_DataValidator.updateTransaction. getTxnData fills static fields shared by all
 * instances, and the two update helpers depend on the instance fields mConn and lDtValidObj being
 * set just before they run.
 */
package com.ixleto.payments.neft.oct.service;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.payments.service.PT_DataGenerator;
import com.ixleto.payments.service.PT_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides services for validating NEFT transactions.
 */


public class PT_NEFTOCT_DataValidator
{
	
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NEFTOCT_DataValidator.class.getName());
	/**
	 * Work item context is filled by getTxnData on each call; because these fields are static,
	 * every instance and thread shares them, and they hold whichever item was loaded last.
	 */
	public static BigDecimal mWorkId;
	public static int mProdId;
	public static int mQueueId;
	public static String mProdLabel;
	public static int mEntityId;
	public static String mSourceCode;
	public static String mBranchCode;
	public static String mCountryCode;
	public static Timestamp mBusinessDate;
	/**
	 * Holds the field map of the last loaded item after getTxnData has added the entity, product,
	 * queue and flag keys to it.
	 */
	public static Map<String, Object> mFieldData;
	public static Map<String, String> mProdFieldCols;
	/**
	 * Read once when the class loads, so the guarded debug block in getTxnData ignores any later
	 * change to the log level.
	 */
	final static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	/**
	 * Created fresh in doPreProcessingValidations and used by generateUTRNumber and
	 * UpdateOrderingBankDets to save fields, so it must be set before either helper runs.
	 */
	PT_NACHMMS_DataValidator lDtValidObj=null; 
	/**
	 * Opened by doPreProcessingValidations and closed in its finally block; the UTR and
	 * ordering-bank helpers call updateTransaction with it.
	 */
	Connection mConn;
	
	/**
	 * 
	 * This function is used to perform the pre-processing on NEFT transactions 
	 * including Debit authorization wait.
	 */
	public void doPreProcessingValidations(WorkitemObject pWorkObj)
	{
		HashMap<String, Object> lTxnData = null;
		HashMap<String, Object> lRouteParamMap=null;
		try {
			
			mConn=PT_DatabaseUtil.mGetConnection();
			if(mConn!=null){
				mPtLog.fatal("In side NEFT doPreProcessingValidations method ");
				
				lRouteParamMap = new HashMap<String, Object>();
				
				lDtValidObj = new PT_NACHMMS_DataValidator();
				
				// FIELDDATA is the map getTxnData enriched, and the three steps below all read
				// their keys from it.
				lTxnData = (HashMap<String, Object>) getTxnData(pWorkObj).get("FIELDDATA");
				
				mPtLog.debug("lTxnData :::"+lTxnData);
				//generating  UTR NUMBER
				generateUTRNumber(pWorkObj,lTxnData,mConn);
				
				UpdateOrderingBankDets(pWorkObj,lTxnData,mConn);
				
				// performBusinessValidations opens and closes its own connection, so two
				// connections are held while it runs.
				this.performBusinessValidations(pWorkObj, lTxnData);
				
			}else{
				mPtLog.fatal("Unable to get DB Connection in doPreProcessingValidations method  ::"+mConn);
			}
			
		} catch (Exception ex) 
		{
			mPtLog.fatal("Exception in doPreProcessingValidations method ::: "+ex);
		
		}finally {
			try {
				PT_DatabaseUtil.mCloseResources(mConn);
			} catch (Exception Ex) {
				mPtLog.fatal("Exception in closing resources :: ",Ex);
			}
		}
	}
	
	/**
	 * Loads the work item's field data through PT_BPSAPIAccessor and adds the context keys that
	 * the later validators read; it also overwrites the shared static fields on every call.
	 */
	public HashMap<String, Object> getTxnData(WorkitemObject pWorkObj) throws Exception
	{
		mPtLog.fatal("In side NEFT getTxnData method ");
		mWorkId = pWorkObj.getWId();
		mProdId = pWorkObj.getItemTypeId();
		mProdLabel = pWorkObj.getItemTypeLabel();
		mQueueId = pWorkObj.getQueueId();
		mEntityId=2;					//ENTITY ID IS STATIC AS 2
		if(mEntityId ==0)
		{
			mEntityId = Integer.parseInt(PT_Constants.ENTITY_ID_VALUE);
		}
		mCountryCode = pWorkObj.getCountryCode();
		mPtLog.debug("country code is mCountryCode  :::"+mCountryCode);
		// The US fallback only affects mCountryCode, which here is only logged; the field data
		// always gets IN at COUNTRYCODE below.
		if(mCountryCode==null||mCountryCode.equals(""))
		{
			mCountryCode="US";
		}
		// Filled only while still null, so the first branch code stays for the life of the class.
		if(mBranchCode==null)
		{
			mBranchCode = PT_Constants.BRANCH_CODE_VALUE;
		}
		Map<String, Object> lParam = new HashMap<String, Object>();
		mFieldData = new HashMap<String, Object>();
		lParam.put(PT_Constants.WORKITEMID, mWorkId);
		lParam.put("PRODUCTID",mProdId);
		lParam.put("GRIDNAMES", null);
		Map<String, Object> lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);
		// The keys added below go into this FIELDDATA map, which the caller reads back from the
		// returned result.
		mFieldData = (HashMap<String, Object>)lFieldDetails.get("FIELDDATA");
		
			mFieldData.put(PT_Constants.ENTITY_ID, mEntityId);
			mFieldData.put(PT_Constants.PROD_DESC, mProdLabel);
			mFieldData.put(PT_Constants.PRODUCT_ID, mProdId);
			mFieldData.put(PT_Constants.WORKITEMID, mWorkId);
			// COUNTRYCODE is fixed to IN whatever the work item carries; getProductParams and
			// checkAuthLevel bind it in their lookups.
			mFieldData.put(PT_Constants.COUNTRYCODE,"IN");
			mPtLog.debug("mFieldData  1 :::"+mFieldData);
			mPtLog.debug("mCountryCode:"+pWorkObj.getCountryCode());
			mPtLog.debug("mWorkId:"+pWorkObj.getWId());
			mFieldData.put(PT_Constants.PRODUCT_CODE, mProdLabel);
			mFieldData.put(PT_Constants.QUEUE_ID, mQueueId);
			mFieldData.put("PRVW_FLAG", PT_Constants.PRVW_FLAG_PREPROC_VAL);
			mFieldData.put("VLDT_MSG_FLAG", PT_Constants.VLDT_MSG_FLAG_PREPROC_VAL);
			mFieldData.put("MANUAL_TRX_FLAG", "false");
			
mPtLog.debug("mFieldData 2  :::"+mFieldData);


			if(isDebugEnabled)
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
	
		
		return (HashMap<String, Object>)lFieldDetails;
			
		
	}
	
	/**
	 * Builds the UTR from the debit account's branch code, the service tag N, the execution date
	 * as yyDDD and a six-digit sequence, then saves it as DFD_PE_COM_NEFT_UTR_NO.
	 */
	private void generateUTRNumber(WorkitemObject pWorkObj,HashMap<String,Object> pTrxData,Connection pConn)
	{
		HashMap<String,Object> lRouteParamMap=null;

		String lStrUTRNo=null;
		Date lTxnDate = null;
		String lStrTxnValueDate=null;
		SimpleDateFormat lSdf1=null;
		SimpleDateFormat lSdf2=null;
		String lStrIFSCCode = null;
		String lServicetag = null;
		String lSequenceNo = null;
		Date lSimpleValueDate = null;
		String lGregDate = null;
		String lQuery = null;
		String lDebitAcctNumber = null;
		PreparedStatement lPreparedStatement = null;
		ResultSet lResultSet = null;
		
		try
		{
			mPtLog.fatal("In side NEFT generateUTRNumber method ");
			
			lRouteParamMap = new HashMap<String, Object>();
			//Adding NEFT UTR number In Database
			
			lTxnDate = (Date) pTrxData.get("DFD_PE_COM_NEFT_EXECUTION_DATE");
			// A missing execution date throws here; the catch logs it and no UTR is saved.
			lStrTxnValueDate = lTxnDate.toString();
			lDebitAcctNumber = (String)pTrxData.get("DFD_PE_DD_MND_DR_ACCT_NO");
			mPtLog.debug("Execution date ::: "+lStrTxnValueDate);
			
			//Getting BRANCH_CHAPS code from GTB_BRANCH table and Sender IFSC cod(first four digits of UTR) 
			lQuery = "SELECT DISTINCT(B.BRANCH_CHAPS), BANK_NAME FROM GTB_CUSTOMER GCUST, GTB_CUSTOMER_ADDRESS  GCA,GTB_CUST_ACCOUNT A,GTB_BRANCH B," +
					" GTB_ACC_OWNERSHIP GAO WHERE B.BRANCH_CODE IN(SELECT A.BRANCH_CODE FROM GTB_CUST_ACCOUNT) AND " +
					"GAO.ACCOUNT_NO=A.ACCOUNT_NO AND A.CURRENCY_CODE='INR'   AND GAO.CUSTOMER_ID=GCUST.CUSTOMER_ID AND GCUST.CUSTOMER_ID=GCA.CUSTOMER_ID  AND A.ACCOUNT_NO=?";
			mPtLog.debug(lQuery);
			lPreparedStatement = pConn.prepareStatement(lQuery);
			lPreparedStatement.setString(1, lDebitAcctNumber);
			lResultSet = lPreparedStatement.executeQuery();
			if(lResultSet.next())
			{
				lStrIFSCCode = lResultSet.getString(1);
				}
			
				mPtLog.debug("lStrIFSCCode ::"+lStrIFSCCode);
				// Only the first four characters of BRANCH_CHAPS are kept; when no row matched,
				// the code is null and substring throws into the catch, as it does for a code
				// shorter than four.
				lStrIFSCCode = lStrIFSCCode.substring(0, 4);
		
			lSdf1 = new SimpleDateFormat("yyyy-MM-dd");
			
			// yyDDD gives the two-digit year followed by the three-digit day of year, five
			// characters in all.
			lSdf2 = new SimpleDateFormat("yyDDD");
			
			if (!"".equals(lStrTxnValueDate) && lStrTxnValueDate != null) {

				lSimpleValueDate = lSdf1.parse(lStrTxnValueDate);
				lGregDate = lSdf2.format(lSimpleValueDate);
				lServicetag="N";
				// Each call draws a new sequence value, even if the update below later fails.
				lSequenceNo = getUTRSequence(pConn);
				
				//Generating System UTR NO
				lStrUTRNo= lStrIFSCCode + lServicetag + lGregDate + lSequenceNo ;
				// Length check: 4 code characters, plus N, plus 5 date digits, plus 6 sequence
				// digits gives 16; code ABCD with sequence 42 becomes ABCDN, then the yyDDD
				// digits, then 000042.
				mPtLog.debug("System Generated UTR Number ::: "+lStrUTRNo);
				lRouteParamMap.put("DFD_PE_COM_NEFT_UTR_NO", lStrUTRNo);
				// Saved through mConn, the connection doPreProcessingValidations opened; pConn and
				// mConn are the same object on that path.
				lDtValidObj.updateTransaction(pWorkObj, lRouteParamMap, mConn);
				
			} else {
				mPtLog.fatal("Can Not Generate UTR As Value Date For Transaction Is Not Persisted... ");
			}
			
		}catch(Exception Ex)
		{
			mPtLog.fatal("Exception In Generating Unique Transaction Reference Number ::: ",Ex);
		}
		
		finally {
			try {
				// Only the statement and result set are closed here; the connection belongs to the
				// caller.
				PT_DatabaseUtil.mCloseResources(lResultSet);
				PT_DatabaseUtil.mCloseResources(lPreparedStatement);
			} catch (Exception Ex) {
				mPtLog.fatal("Exception in closing resources :: ",Ex);
			}
		}
	}

	/**
	 * Returns the next NEFT_UTR_SEQ value as a zero-padded six-character string, so 42 becomes
	 * 000042; a null connection, no row or an error returns null.
	 */
	private String getUTRSequence(Connection pConn)
	{
		String lSequenceNumber=null;
		String lStrSeqQuery=null;
		PreparedStatement lPstmnt=null;
		ResultSet lRs=null;
		
		try{
			if(pConn!=null)
			{
				mPtLog.fatal("Inside getUTRSequence");
			    // Oracle LPAD also cuts a value with more than six digits down to its first six
			    // characters.
			    lStrSeqQuery="SELECT LPAD(NEFT_UTR_SEQ.NEXTVAL,6,'0') FROM DUAL";
			    lPstmnt=pConn.prepareStatement(lStrSeqQuery);
			    lRs=lPstmnt.executeQuery();
			    if(lRs.next())
			    {
				lSequenceNumber=lRs.getString(1);
			   }
			}else
			{
			mPtLog.fatal("Connection object found to be null");
			}
		  mPtLog.debug("Sequence number is ::: "+lSequenceNumber);
		}catch(Exception Ex)
		{
			mPtLog.fatal("Exception In Generating Sequence for UTR :::  ", Ex);
		}finally {
			try {
				PT_DatabaseUtil.mCloseResources(lRs);
				PT_DatabaseUtil.mCloseResources(lPstmnt);
			} catch (Exception Ex) {
				mPtLog.fatal("Exception in closing resources :: ",Ex);
			}
		}
		return lSequenceNumber;
	}
	
/**
 * Looks up the debit account's branch code and bank name with the same query as the UTR step and
 * saves them as the ordering bank ID and name; a null or empty debit account skips both the lookup
 * and the update.
 */
private void UpdateOrderingBankDets(WorkitemObject pWorkObj,HashMap<String,Object> pTxnData,
		Connection pConn)
{
		HashMap<String,Object> lRouteParamMap=null;
		String lDebitAcctNumber=null;
		String lQuery =null;
		ResultSet lResultSet = null;
		PreparedStatement preparedStatement = null;
	try{
		mPtLog.debug("Inside UpdateOrderingBankDets");
		lDebitAcctNumber = (String)pTxnData.get("DFD_PE_DD_MND_DR_ACCT_NO");
		
		if(lDebitAcctNumber!=null && !"".equals(lDebitAcctNumber))
		{
		 lRouteParamMap = new HashMap<String,Object>();
		 
		mPtLog.debug("Inside UpdateOrderingBankDets method lDebitAcctNumber is :::"+lDebitAcctNumber);
		//Getting BRANCH_CHAPS code from GTB_BRANCH table and Sender IFSC cod(first four digits of UTR) 
			lQuery = "SELECT DISTINCT(B.BRANCH_CHAPS), BANK_NAME FROM GTB_CUSTOMER GCUST, GTB_CUSTOMER_ADDRESS  GCA,GTB_CUST_ACCOUNT A,GTB_BRANCH B," +
			" GTB_ACC_OWNERSHIP GAO WHERE B.BRANCH_CODE IN(SELECT A.BRANCH_CODE FROM GTB_CUST_ACCOUNT) AND " +
			"GAO.ACCOUNT_NO=A.ACCOUNT_NO AND A.CURRENCY_CODE='INR'   AND GAO.CUSTOMER_ID=GCUST.CUSTOMER_ID AND GCUST.CUSTOMER_ID=GCA.CUSTOMER_ID  AND A.ACCOUNT_NO=?";
		       mPtLog.debug(lQuery);
		       preparedStatement = pConn.prepareStatement(lQuery);
			preparedStatement.setString(1, lDebitAcctNumber);
			lResultSet = preparedStatement.executeQuery();
			if(lResultSet.next())
			{
				// Column 1 is BRANCH_CHAPS and column 2 is BANK_NAME, in the order of the SELECT
				// list.
				lRouteParamMap.put("DFD_PE_COM_NEFT_ORD_BANK_ID", lResultSet.getString(1));
				lRouteParamMap.put("DFD_PE_COM_NEFT_ORD_BANK_NAME", lResultSet.getString(2));
			}else {
					mPtLog.fatal("No Data Found In DB Based on Account Number ::" + lResultSet);
			}
		  
			mPtLog.debug("lRouteParamMap :::"+lRouteParamMap);
			// Runs even when no row matched, with an empty map in that case.
			lDtValidObj.updateTransaction(pWorkObj, lRouteParamMap, mConn);
			 
		}else{
			mPtLog.fatal("Debit account number is Null :::"+lDebitAcctNumber);
			}
		
	}catch(Exception ex)
	{
		mPtLog.fatal("Exception in  UpdateOrderingBankDets method ::"+ex);	
		}finally {
			try {
				PT_DatabaseUtil.mCloseResources(lResultSet);
				PT_DatabaseUtil.mCloseResources(preparedStatement);
			} catch (Exception Ex) {
				mPtLog.fatal("Exception in closing resources :: ",Ex);
			}
		}
	
}

/**
 * Runs the checks in a fixed order and stops at the first failure: future date, then currency,
 * then amount. Passing all three leads to the authorization level and the debit-account check. The
 * chosen T/F flags go back in one updateTransaction call on this method's own connection.
 */
public void performBusinessValidations(WorkitemObject pWorkObj,HashMap<String, Object> lTrxData) throws SQLException
{
	mPtLog.fatal("inside doPreprocessingValidations....");
	Connection lConn=null;
	boolean lRouteFlag=false;
	boolean lIsStp=false;
	boolean lIsFutureDate=false;
	boolean lIsInvalidCcy=false;
	boolean lIsInvalidAmt=false;
	boolean lIsDuplicate=false;
	boolean lIsValidCustAcc=false;
	HashMap lRouteParamValMap=new HashMap();
	String lAuthLevel=null;
	PT_NACHMMS_DataValidator lMndValObj=null;
	int lProductId=0;
	// Read outside the try, so a missing PRODUCT_ID throws straight to the caller without setting
	// any exception flags.
	lProductId = (Integer)lTrxData.get(PT_Constants.PRODUCT_ID);
	try{
		lConn = PT_DatabaseUtil.mGetConnection();
		//Check for duplicate trx do it later
		
		if(!lIsDuplicate)
		{

			// Check for Future Date
				
			lIsFutureDate=validateFutureDate(lTrxData);
				// Future-dated items skip every other check and are flagged FUTUREDATED and
				// TXN_WRH.
				if(!lIsFutureDate){
					
					// Do Currency Validation
					lIsInvalidCcy=validateCurrency(lTrxData,lConn);
					// An invalid currency or an invalid amount both route the item to
					// pre-exception with BSNS_VALID set.
					if(!lIsInvalidCcy)
					{
						
							// Do Amount Validation
						lIsInvalidAmt=validateAmtLimit(lTrxData,lConn);
							if(!lIsInvalidAmt){
								
								//Check for Business Validation
								lAuthLevel = checkAuthLevel(lTrxData);
								mPtLog.debug("lIsStp"+lIsStp);
									//STP Part
									if(lAuthLevel!=null)
									{
										// STP sets MANUALAUTH to F, single level sets it to T, and
										// dual level sets it to T and also SECONDAUTH to T; a null
										// or any other level sets no auth flag.
										if(lAuthLevel.equalsIgnoreCase(PT_Constants.AUTHLEVEL_STP))
										{
											lIsStp=true;
											lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_MANUALAUTH, "F");
										}
										//SINGLE PART
										else if(lAuthLevel.equalsIgnoreCase(PT_Constants.SINGLE_LEVEL_APPROVAL))
										{
											lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_MANUALAUTH, "T");
										}else if(lAuthLevel.equalsIgnoreCase(PT_Constants.DUAL_LEVEL_APPROVAL))
										{
											lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_MANUALAUTH, "T");
											lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_SECONDAUTH, "T");
										}
									}
									
									//Customer A/c Wait
									
										lIsValidCustAcc = validateCustAcc(lTrxData);
										// validateCustAcc returns true when the account check did
										// not report SUCCESS; that sets the account-wait flag and
										// builds the accounting entries.
										if(lIsValidCustAcc)
										{
												lRouteParamValMap.put("DFD_PE_COM_NEFT_PARAM_ACC_WAIT", "T");
											generateAccEntrySet(lTrxData);
										}
										
											
								
							}
							else
							{
								lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
								lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_BSNS_VALID, "T");
										
							}
					}else
					{
						lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
						lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_BSNS_VALID, "T");
									
					}
				}
				else // future dated transaction
				{
					
					lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_FUTUREDATED, "T");
					lRouteParamValMap.put("DFD_PE_COM_NEFT_PARAM_TXN_WRH", "T");
									
				}
			}
		else
		{

			lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
			lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_BSNS_VALID, "T");
									
		}
				
		
		lMndValObj = new PT_NACHMMS_DataValidator();
		// This single update carries every flag chosen above.
		lMndValObj.updateTransaction(pWorkObj, lRouteParamValMap, lConn);
		
	} catch (Exception e) {
		mPtLog.fatal("Exception inside doProcessing::",e);
		// Any exception, such as one rethrown by checkAuthLevel or thrown by the amount lookup,
		// routes the item to pre-exception while keeping any flags already set.
		lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
		lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_BSNS_VALID, "T");
		try {
			// Reuses lConn; if obtaining the connection failed, this second update fails too and
			// is only logged.
			new PT_NACHMMS_DataValidator().updateTransaction(pWorkObj, lRouteParamValMap, lConn);
		} catch (Exception ex) {
			mPtLog.fatal("Exception in updating exception flags ::",ex);
		}
	}finally{
		PT_DatabaseUtil.mCloseResources(lConn);
	}
	
}

/**
 * Returns true when the execution date is strictly after midnight of the IN business date; any
 * error returns false, so the item is treated as current.
 */
public boolean validateFutureDate(HashMap pTrxData)
{
	
	mPtLog.fatal("Inside validateFutureDate");
	boolean lIsFutureDate=false;
	try{
		
		Date lExecDate = (Date) pTrxData.get("DFD_PE_COM_NEFT_EXECUTION_DATE");
		mPtLog.debug("Inside try of doFutureDateValidation");

		// This local variable shadows the static mBusinessDate, which stays unchanged.
		Timestamp mBusinessDate = PT_TrxUtil_DS.mGetBusinessDate("IN"); 
		String lBusinessDateStr = mBusinessDate.toString();
		DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		  
		// Parsing with yyyy-MM-dd reads only the leading date part of the timestamp text and
		// ignores the time after it, giving midnight of that day.
		Date lBusinessDateInDate = lDateFormat.parse(lBusinessDateStr);
		mPtLog.debug("lBusinessDateInDate:"+lBusinessDateInDate);
		mPtLog.debug("pExecDate:"+lExecDate);
		// The comparison is strict: an execution date equal to that midnight is not future.
		if(lExecDate.after(lBusinessDateInDate))
		{
			lIsFutureDate=true;
		}
		
		mPtLog.debug("lIsFutureDate Flag :"+lIsFutureDate );
	}catch(Exception e)
	{
		mPtLog.debug("Exception in doFutureDateValidation",e);
	}
	
	
return lIsFutureDate;
}


/**
 * This method is called to perform the currency validation using the transaction data
 * against the currency supported by the product.
 * 
 * @param pTrxData
 * @param pConection
 * @return true if the transaction currency is not supported
 */
public boolean validateCurrency(HashMap pTrxData,Connection pConection) {
	mPtLog.fatal("Inside validateCurrency");
	// getProductParams returns null if its query fails, and the get on the next line then throws
	// out of this method because it sits before the try.
	HashMap lProdParams=getProductParams(pTrxData,pConection);
	String lCcyCode=(String)lProdParams.get(PT_Constants.TNF_CCY_SUPPORT);
	mPtLog.fatal("lCcyCode"+lCcyCode);
	boolean lIsInvalidCcy = false;
	String lDbAccCurr = null;
	int lProductId=0;
	lProductId = (Integer)pTrxData.get(PT_Constants.PRODUCT_ID);
	{
		try {
			
			lDbAccCurr = (String) pTrxData.get("DFD_PE_COM_NEFT_TXN_CURRENCY");
			// A missing transaction currency is treated as INR.
			if (lDbAccCurr == null) {
				lDbAccCurr = PT_Constants.CURR_INR;
			}

			// The comparison ignores case; if the product has no TNF_CCY_SUPPORT value,
			// equalsIgnoreCase(null) is false, so every currency is marked invalid.
			if (!lDbAccCurr.equalsIgnoreCase(lCcyCode)) {

				lIsInvalidCcy = true;

			}

		} catch (Exception e) {
			mPtLog.fatal("Exception in doCurrValidation:: ", e);
		}

	}
	return lIsInvalidCcy;
}

/**
 * Runs PE_PROD_QRY with entity, country, product description and product ID bound as strings, and
 * copies every column of every row into a map keyed by column name. Later rows overwrite earlier
 * ones, no rows gives an empty map, and a failure before the map is built returns null.
 */
public static HashMap getProductParams(HashMap lProdDetails,Connection pConn)
{
	PreparedStatement pst=null;
	ResultSet rs=null;
	HashMap lProdParamsMap=null;
	try{
		mPtLog.fatal("Inside getProductParams method.........");
		String lSqlQuery=null;
		String lProdId=null;
		String lProdDesc=null;
		String lCountry=null;
		String lEntityCode=null;
		int lEntity=(Integer)lProdDetails.get(PT_Constants.ENTITY_ID);
		int lProductId=(Integer)lProdDetails.get(PT_Constants.PRODUCT_ID);
		lProdDesc=(String)lProdDetails.get(PT_Constants.PROD_DESC);
		lCountry=(String)lProdDetails.get(PT_Constants.COUNTRYCODE);
		lProdId= Integer.toString(lProductId);
		mPtLog.debug("lEntity :::"+lEntity+"lProdId :::"+lProdId+"lProdDesc :::"+lProdDesc+"lCountry :::"+lCountry);
		lEntityCode=Integer.toString(lEntity);
		lSqlQuery=PT_Query.PE_PROD_QRY;
		mPtLog.debug("lSqlQuery"+lSqlQuery);
		
		pst=pConn.prepareStatement(lSqlQuery);
		pst.setString(1, lEntityCode);
		pst.setString(2, lCountry);
		pst.setString(3, lProdDesc);
		pst.setString(4, lProdId);
		rs=pst.executeQuery();
		ResultSetMetaData rsmd =  rs.getMetaData();
		int lColumnCount=rsmd.getColumnCount();
		String lColumnName=null;
		String lColumnvalue=null;
		lProdParamsMap=new HashMap();
		while(rs.next())
		{
			for(int i=1;i<=lColumnCount;i++)
			{
				lColumnName=rsmd.getColumnName(i);
				// Values are read as strings whatever the column type, so callers such as
				// validateAmtLimit parse numbers themselves.
				lColumnvalue=rs.getString(lColumnName);
				lProdParamsMap.put(lColumnName,lColumnvalue);
				
			}
			
		}
		mPtLog.debug("lProdParamsMap :: "+lProdParamsMap);
	}catch(Exception e)
	{	
		mPtLog.debug("Exception in getProductParams ",e);
	}finally{
		try {
			PT_DatabaseUtil.mCloseResources(rs);
			PT_DatabaseUtil.mCloseResources(pst);
		} catch (Exception e) {
			mPtLog.debug("Exception while closing resources");
		}
	}
	return lProdParamsMap;
}

/**
 * Returns true when the amount is at or below MIN_PERMITED or above MAX_PERMITED; with min 1 and
 * max 200000, 1 is invalid, 1.01 and 200000 are valid, and 200000.01 is invalid. There is no try,
 * so a missing limit or amount throws to performBusinessValidations.
 */
public boolean validateAmtLimit(HashMap pTrxData,Connection pConection) {
	
	mPtLog.fatal("Inside validateAmtLimit");
	boolean lIsInvalidAmt = false;
	BigDecimal lTxnAmt = null;
	int lProductId=0;
	lProductId = (Integer)pTrxData.get(PT_Constants.PRODUCT_ID);
	{
		HashMap lProdParams=getProductParams(pTrxData,pConection);
		BigDecimal lMinAmt = new BigDecimal(lProdParams.get("MIN_PERMITED").toString());
		BigDecimal lMaxAmt = new BigDecimal(lProdParams.get("MAX_PERMITED").toString());
		
		lTxnAmt = (BigDecimal) pTrxData.get("DFD_PE_COM_NEFT_TXN_AMOUNT");
		
		// Amount is invalid if it lies outside the product's permitted range
		if (lTxnAmt.compareTo(lMinAmt) <= 0 || lTxnAmt.compareTo(lMaxAmt) > 0) {
			lIsInvalidAmt = true;
		}
	}
	return lIsInvalidAmt;
}

/**
 * Asks PT_StaticEntity_DS for the authorization level that matches entity, country, product,
 * description and amount in INR; failures are logged, printed and rethrown so that
 * performBusinessValidations routes the item to pre-exception.
 */
public String checkAuthLevel(HashMap pTrxData) throws Exception
{
	mPtLog.fatal("Inside checkAuthLevel");
	String lAuthLevel =null;
	String lCountry=null;
	int lEntity=0;
	String lEntityId=null;
	String lProdDesc=null;
	BigDecimal lTxnAmt = null;
	int lProductId=0;
	
		try{
			mPtLog.fatal("Inside try of checkAuthLevel");
			
			
			lEntity=(Integer)pTrxData.get(PT_Constants.ENTITY_ID);
			lEntityId=Integer.toString(lEntity);
			mPtLog.debug("lEntityId"+lEntityId);
			lCountry=(String)pTrxData.get(PT_Constants.COUNTRYCODE);
			mPtLog.debug("lCountry"+lCountry);
			
			lProductId=(Integer)pTrxData.get(PT_Constants.PRODUCT_ID);
			mPtLog.debug("lProductId"+lProductId);
			
			lProdDesc=(String)pTrxData.get(PT_Constants.PROD_DESC);
			mPtLog.debug("lProdDesc"+lProdDesc);
			mPtLog.debug("pTrxData"+pTrxData);
			lTxnAmt = (BigDecimal) pTrxData.get("DFD_PE_COM_NEFT_TXN_AMOUNT");
		
			mPtLog.fatal("lTxnAmt"+ lTxnAmt);
			String lProdId =  Integer.toString(lProductId);
			// Get Authorization level from static entity
			lAuthLevel = PT_StaticEntity_DS.mFetchProdAuthDet(lEntityId, lCountry, lProdId, lProdDesc, lTxnAmt, PT_Constants.CURR_INR);

				mPtLog.debug("lAuthLevel Inside checkAuthLevel :: "+lAuthLevel);

				
	} catch (Exception e) {
		mPtLog.debug("Exception in checkAuthLevel",e);
		e.printStackTrace();
		throw e;
	}

	return lAuthLevel;
}

/**
 * Checks the debit account through PT_DataValidator, passing the transaction currency (INR when
 * missing) as both currency arguments. It returns true only for a non-null result other than
 * SUCCESS; a null result or an exception returns false.
 */
public boolean validateCustAcc(HashMap pTrxData)
{
	
	mPtLog.fatal("Inside validateCustAcc");
	PT_DataValidator lPtDataValidate = null;
	boolean lIsAccountValid = false;
	String lAccNo = null;
	Date lExecDate = null;
	int lProductId=0;
	String lAccResult=null;
	String lTrCcy = null;
	
			try{
				lProductId=(Integer)pTrxData.get(PT_Constants.PRODUCT_ID);
				
				lPtDataValidate = new PT_DataValidator();
				lTrCcy = (String)pTrxData.get("DFD_PE_COM_NEFT_TXN_CURRENCY");
				lAccNo = (String)pTrxData.get("DFD_PE_DD_MND_DR_ACCT_NO");
				
				if(lTrCcy==null)
				{
					lTrCcy = PT_Constants.CURR_INR;
				}
				lExecDate = (Date)((pTrxData.get("DFD_PE_COM_NEFT_EXECUTION_DATE")));
				mPtLog.debug("AccNo:"+lAccNo+"TR CCy:"+lTrCcy+"lExecDate:"+lExecDate+"lProductId"+lProductId);
				lAccResult = lPtDataValidate.mValidateCustomerAcct(lAccNo, lTrCcy,lTrCcy, lExecDate, lProductId,PT_Constants.DB_ACCT_FLAG);
				mPtLog.fatal("lValidateAccRes in preProcessing:::"+lAccResult);
				if(lAccResult!=null&& !(lAccResult.equalsIgnoreCase("SUCCESS")))
				{
					lIsAccountValid = true;
				}
			}catch(Exception ex)
			{
				mPtLog.fatal("Exception in doValidateCustAcc:::",ex);
			}
			return lIsAccountValid;
		}

/**
 * This will form the Accounting input map
 * 
 * @param lTrxData
 * @return
 * @throws Exception
 */
protected HashMap formAccountingInput(HashMap lTrxData) throws Exception {
	String lDebitAccNo = null;
	String lCrAccNo=null;
	String lSettCrAccNo=null;
	String lSettDbAccNo=null;
	HashMap lAccAPIInput = null;
	int lProdId=0;
	BigDecimal lWorkId=null;
	int lEntity=0;
	Date lValuDate=null;
	String lCountryCode=null;
	String lProdDesc=null;
	String lEntityID=null;
	try {
		
		mPtLog.debug("lTrxData...."+lTrxData);
			
		// A missing ENTITY_ID or PRODUCT_ID throws on unboxing before the map is created, so the
		// catch logs it and the method returns null.
		lWorkId=(BigDecimal)lTrxData.get(PT_Constants.WORKITEMID);
		
		lProdId =(Integer)lTrxData.get(PT_Constants.PRODUCT_ID);
		lProdDesc=(String)lTrxData.get(PT_Constants.PRODUCT_CODE);
		lEntity=(Integer)lTrxData.get(PT_Constants.ENTITY_ID);
		lEntityID=Integer.toString(lEntity);
		lCountryCode=(String)lTrxData.get(PT_Constants.COUNTRYCODE);

		lValuDate=(Date)(lTrxData.get("DFD_PE_COM_NEFT_EXECUTION_DATE")); 
	
		lAccAPIInput = new HashMap();
		/* Getting the Debit account number from field */
		lDebitAccNo = (String)lTrxData.get("DFD_PE_DD_MND_DR_ACCT_NO");
		lCrAccNo=(String)lTrxData.get("DFD_PE_DD_NACH_CR_ACCNO");
		/* Setting debit amount and transfer amount field in secondary input map */
		lAccAPIInput.put(PT_Constants.TXN_DEBIT_AMOUNT,(BigDecimal) lTrxData.get("DFD_PE_COM_NEFT_TXN_AMOUNT"));
		// The debit and transfer amounts both take the transaction amount, and with both
		// currencies set to INR and an exchange rate of 1, no conversion is asked for.
		lAccAPIInput.put(PT_Constants.TXN_TRANSFER_AMOUNT,(BigDecimal) lTrxData.get("DFD_PE_COM_NEFT_TXN_AMOUNT"));
		/* Getting settlement account numbers from trx object */
		lSettCrAccNo = (String)lTrxData.get(PT_Constants.DFD_PE_COM_SETT_CR_ACC_NO);
		lSettDbAccNo = (String)lTrxData.get(PT_Constants.DFD_PE_COM_SETT_DR_ACC_NO);
		
		mPtLog.debug("lProdId .."+ lProdId+"  lProductCode.."+lProdDesc
				      +"  lValuDate.."+lValuDate+" lEntityID.."+lEntityID
				      +"  lCountryCode.."+lCountryCode+"  lDebitAccNo.."+lDebitAccNo);
		/* Putting debit account number into the secondary input map */
		lAccAPIInput.put(PT_Constants.TXN_DEBIT_ACCOUNT,lDebitAccNo);
		lAccAPIInput.put(PT_Constants.TXN_ENTITY_ID,Integer.valueOf(lEntityID));
		lAccAPIInput.put(PT_Constants.TXN_COUNTRY_CODE, lTrxData.get(PT_Constants.COUNTRYCODE));
		lAccAPIInput.put(PT_Constants.PRODUCT_ROOT_KEY, PT_Constants.PRODUCT_ROOT);
		lAccAPIInput.put(PT_Constants.TXN_EXCHG_RATE, Integer.valueOf(1));
		// PRODUCT_CODE here takes the PROD_DESC value, and OPERATION_CODE below takes
		// PRODUCT_CODE; getTxnData set both from the item type label.
		lAccAPIInput.put(PT_Constants.PRODUCT_CODE, lTrxData.get(PT_Constants.PROD_DESC));
		lAccAPIInput.put(PT_Constants.TXN_HOLDER_NAME, lTrxData.get(PT_Constants.DFD_PE_DD_NACH_ACC_HOLD_NAME));
		lAccAPIInput.put(PT_Constants.TXN_BENE_ACC_NUM, lCrAccNo);
			lAccAPIInput.put(PT_Constants.TXN_BENE_NAME, lTrxData.get("DFD_PE_COM_NEFT_BEN_NAME"));
		lAccAPIInput.put(PT_Constants.TXN_DEBIT_CCY, PT_Constants.CURR_INR);
		lAccAPIInput.put(PT_Constants.TXN_TRANSFER_CCY, PT_Constants.CURR_INR);
		lAccAPIInput.put("MANUAL_TRX_FLAG", "false");
		lAccAPIInput.put(PT_Constants.SETT_DR_ACC_NO, lSettDbAccNo);
		lAccAPIInput.put(PT_Constants.SETT_CR_ACC_NO, lSettCrAccNo);
		lAccAPIInput.put(PT_Constants.SETT_ACC_GRID,PT_Constants.SETT_ACC_GRID);
		lAccAPIInput.put(PT_Constants.DR_PARTY_ID, "0");
		lAccAPIInput.put(PT_Constants.CR_PARTY_ID, "0");
		// The branch code is a fixed value here, not mBranchCode.
		lAccAPIInput.put(PT_Constants.TXN_BRANCH_CODE, "000523");
		lAccAPIInput.put(PT_Constants.ENTITY_CODE, lEntityID);
		lAccAPIInput.put(PT_Constants.PRODUCT_ID, lProdId);
		lAccAPIInput.put("COUNTRY_CODE", lCountryCode);
		lAccAPIInput.put(PT_Constants.OPERATION_CODE, lProdDesc);
		// The execution date is passed as the business date.
		lAccAPIInput.put(PT_Constants.BUSINESSDATE, lValuDate);
		Float.valueOf(1);
		lAccAPIInput.put("ISAJAX", "FALSE");
		lAccAPIInput.put("ACCAPITYPE", "FINDACCSET");
		
		mPtLog.debug("lAccAPIInput: "+lAccAPIInput);
		
	} catch (Exception e) {
		mPtLog.debug("Exception in autoProcessing ..", e);
	}
	return lAccAPIInput;
}



/**
 * This function will generate the accounting entry set
 * 
 * @param lTrxData
 * @return true if inserting the accounting entries did not succeed
 */

private boolean generateAccEntrySet(HashMap lTrxData) {
	Object lAccEntrySetObj = null;
	Map mGeneratedGrdFldData = null;
	Map lInsertMap = null;
	PT_DataGenerator lObjDataGenMap = null;
	boolean lIsAccountingFail = false;
	HashMap lAccInputMap=null;
	try {
		// This local mWorkId shadows the static field, but the next two lines overwrite the shared
		// static mProdId and mQueueId.
		BigDecimal mWorkId=(BigDecimal)lTrxData.get(PT_Constants.WORKITEMID);
		mProdId =(Integer)lTrxData.get(PT_Constants.PRODUCT_ID);
		mQueueId = (Integer)lTrxData.get(PT_Constants.QUEUE_ID);
		 
		
		lAccInputMap = formAccountingInput(lTrxData);
		mPtLog.debug("Inside generateAccEntrySet ..Input Map : >>>"+lAccInputMap);
		lObjDataGenMap = new PT_DataGenerator();
		
		// The result is treated as a map; ERROR_CODE and ERROR_DESC are removed below so they are
		// not inserted as grid fields.
		lAccEntrySetObj = lObjDataGenMap.mGenerateAccountingEntrySet(lAccInputMap);

		mPtLog.debug("lAccEntrySetObj in generateAccEntrySet "
				+ lAccEntrySetObj.toString());
		mGeneratedGrdFldData = new HashMap();
		((Map)lAccEntrySetObj).remove("ERROR_CODE");
		((Map)lAccEntrySetObj).remove("ERROR_DESC");
		mPtLog.debug("lAccObject  after removing error Codes::::"+lAccEntrySetObj);
		mGeneratedGrdFldData.putAll((Map) lAccEntrySetObj);
		mPtLog.debug("mGeneratedGrdFldData in generateAccEntrySet of InwardDD ::: "
				+ mGeneratedGrdFldData.toString());
		lInsertMap = new HashMap();
		if((mGeneratedGrdFldData!=null) && (!mGeneratedGrdFldData.isEmpty()))
		{
			// Inserts the entries as grid data for this work item with the SAVE action and the
			// system user.
			lInsertMap = PT_BPSAPIAccessor.mInsertTrxGridData(mWorkId,
					mProdId, mQueueId, mGeneratedGrdFldData,"SAVE", PT_Constants.SYSTEM_USER_ID);
			mPtLog.debug("After Calling Insert Into Grid Record..."
					+ "the output of the call is ::: " + lInsertMap);
		}
		else
		{
			mPtLog.debug("Could Not Make Call to insert mInsertTrxGridData");
		}
		
 		mPtLog.debug("lAccObject  after calling API::::"+lAccEntrySetObj);
 		// When nothing was inserted, lInsertMap is empty, the equals below throws and the catch
 		// leaves the result false; otherwise any code other than ACCTSUCCESSCODE makes the result
 		// true.
 		String lErrorCode = (String)lInsertMap.get("ERROR_CODE");
 		mPtLog.debug("lErrorCode  == "+lErrorCode );
		if(!lErrorCode.equals(PT_Constants.ACCTSUCCESSCODE))
			lIsAccountingFail=true;
		
	} catch (Exception Ex) {
		mPtLog.debug("Exception in generating accounting entry set ::: ", Ex);
	}
	return lIsAccountingFail;
}
}

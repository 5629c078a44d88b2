package com.ixleto.payments.swift.service;

import com.ixleto.ipsh.bps.helper.ProcessIntegrator;
import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.TransactionDetails;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_TrxUtil;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.exception.PT_NoWorkitemObjFoundException;
import com.ixleto.payments.service.PT_DataGenerator;
import com.ixleto.payments.stp.service.PT_STP_DataGenerator;
import com.ixleto.payments.stp.service.PT_STP_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PT_SwiftCustTrfIn_AutoExecutor extends ProcessIntegrator {
	
	/**
	 * Gates only the summary debug line at the end of formTrxData.
	 */
	private static boolean isDebugEnabled = false;
	/**
	 * Work item id, set from the work item by formTrxData and attachMessage and used as the key
	 * for repair-log and update calls.
	 */
	public BigDecimal mWorkId = null;
	public int mProdId = 0;
	public int mEntityId = 0;
	public String mSourceCode = null;
	public String mBranchCode = null;
	public String mCountryCode = null;
	public Timestamp mBusinessDate;
	public String mProdLabel = null;
	public int mQueueId = 0;
	/**
	 * Field name to value map of the current work item. formTrxData fills it and adds derived
	 * keys, and every validation and check reads from it, so it is null until formTrxData has run.
	 */
	public Map mFieldData = null;
	/**
	 * Product field columns passed to each repair-log call; only doProcessing assigns it, through
	 * mFetchProdFieldCols.
	 */
	public Map mProdFieldCols = null;
	public Map mSTPExtServiceErrCodes = null;
	/**
	 * Static, so it is shared by all instances and can be read from the static
	 * dataValidationsCheck. Keys are error codes and values are null, so the map works as a set.
	 * doPreProcessing replaces it at the start of a run and moves its entries into mSTPErrorCodes
	 * at the end.
	 */
	public static Map<String, String> mErrorCodes = new HashMap<String, String>();
	/**
	 * Static accumulator of codes sent to the repair log. It is set to null at the start of
	 * doPreProcessing and created on demand when codes are merged into it.
	 */
	public static Map<String, String> mSTPErrorCodes;
	public APIIntegratorFactory mFactoryObj = null;
	public Map mParamMap = null;
	public Map lVigilData = null;
	public WorkitemObject mWorkObj = null;
	/**
	 * Connection opened by doPreProcessing, doAccountResolution or doProcessing and closed in
	 * their finally blocks. Helpers either receive it as an argument or read the field, and both
	 * refer to the same connection within one run.
	 */
	public Connection mConn = null;
	/**
	 * Maps each routing parameter name to its flag value. Check methods write into it in call
	 * order, so a later check overwrites a key set earlier. For example,
	 * PE_COM_DF_PARAM_PREEXCEPTION written by the duplicate and AML checks is replaced by the
	 * cut-off check when that one runs.
	 */
	public Map mRouteParamValuesMap = null;
	public Hashtable mTranParameters = null;
	public HashMap mFieldDataMap = null;
	public List mFieldDataList = null;

	/**
	 * Enrichment values (BICs, bank names and address lines) built by getBICDetails and written
	 * back to the transaction.
	 */
	public Map mUpdateFieldValuesMap = null;
	/**
	 * Validator used for the cut-off, AML and authorisation-level checks; doPreProcessing replaces
	 * its instance error-code map at the start of each run.
	 */
	public  PT_STP_DataValidator   mSTPDataValidatorObj = new PT_STP_DataValidator();

	private static PT_Logger mLog = PT_Logger.getInstance(PT_SwiftCustTrfIn_AutoExecutor.class.getName());

	/**
	 * This method will be called to execute the business logic of the IPSH *
	 * @param pMap HashMap containing values to be processed within the processor
	 * @return HashMap
	 * @throws Exception
	 */
	@Override
	protected HashMap autoExecuteLogic(HashMap pMap) throws Exception {
		mLog.debug("Inside autoExecuteLogic :" + pMap);
		WorkitemObject lWrkObj = null;
		int lTaksID = 0;
		Map data = null;
		String lFileName = null;
		try {
			// taskid must be present and numeric. A missing or non-numeric value throws, is caught
			// below, and the method returns pMap without running any step.
			lTaksID = Integer.parseInt(pMap.get("taskid").toString());
			IPSHUnitComposition composition = ((IPSHUnitComposition) pMap.get("TransitionData"));
			data = composition.getPersistanceDetails();
			// Copies the upload's file name from the FILE_NAME key to the FILENAME key of the
			// persistence details before any step runs.
			lFileName = (String) data.get(PT_Constants.FILE_NAME);
			data.put(PT_Constants.FILENAME,lFileName);
			
			mLog.debug("Inside TaskID = " + lTaksID);
			// Only task 581 runs the pre-processing chain; for any other task id the method
			// returns pMap after the file-name copy.
			if (lTaksID == 581) {
				doPreProcessing(pMap);
			} 

		} catch (Exception e) {
			mLog.debug("Exception : ", e);
			e.printStackTrace();
		}
		return pMap;
	}

	/**
	 * This method will be called to execute the pre-processing validations. 
	 * @param pMap HashMap containing values to be processed within the processor
	 * @throws Exception
	 */
	private void doPreProcessing(HashMap pMap) throws Exception {
		
		mLog.debug(" Inside doPreProcessing.... ");
		String lFileStatus = null;
		String lParamValid =null;
		String lParamPreException=null;
		String lResult = null;
		Map lTxnData = null;
		String lBICExistsResult = null;
		List lEntitiesList =null;
		
		String lProductValidateResult =null;
		String lVostroValidFlag = null;
		Map lCacheMap = null;
	    
			
		try {
			// Opens the connection that attachMessage, getBICDetails, doDuplicateMsgCheck and
			// doReturnRejectCheck use; the finally block closes it whether or not a step throws.
			mConn = PT_DatabaseUtil.mGetConnection();
			mRouteParamValuesMap = new HashMap();
			// The error-code maps are static and outlive a single call, so they are reset here.
			// Without this, codes raised for an earlier message would be written to this message's
			// repair log.
			mSTPErrorCodes = null;
			mErrorCodes = new HashMap<String, String>();
			PT_STP_DataValidator.mSTPErrorCodes = null;
			mSTPDataValidatorObj.mErrorCodes = new HashMap<String, String>();
			        
	        // A missing work item throws PT_NoWorkitemObjFoundException, which this method's own
	        // catch logs, so no routing values are saved for that call.
	        mWorkObj = (WorkitemObject) pMap.get(PT_Constants.WORKITEM_OBJECT);
	        if (mWorkObj == null) {
		        throw new PT_NoWorkitemObjFoundException(PT_Constants.NO_WORKITEM_OBJ_FOUND_EXCEP);
		     }
	        // formTrxData must run first: it sets mFieldData, mWorkId, mProdId and mQueueId, which
	        // getBICDetails, the validations and the repair-log calls read.
	        lTxnData = formTrxData(mWorkObj);
	       	        
	        //Attach Message 		
			attachMessage(pMap,mConn);
					
			// getBICDetails answers with an exception flag, so EXCEPTION_FALSE here means both
			// sender and receiver BICs were found. It also writes the looked-up bank names and
			// addresses to the transaction.
			lBICExistsResult = getBICDetails(mFieldData,mConn);						
			
			mLog.debug("lTrxData XXXX: " + lTxnData + "mFieldData: " + mFieldData);
			// A null file status makes equalsIgnoreCase below throw, which ends the run in the
			// catch without saving routing values.
			lFileStatus = (String) ((IPSHUnitComposition) pMap.get(PT_Constants.TRANSITION_DATA)).getPersistanceDetails().
					get(PT_Constants.FILESTATUS);
			
			mLog.debug("lFileStatus: " + lFileStatus);
			// Only a successfully parsed file is validated. Otherwise only PARAM_FILESTATUS is
			// routed, lParamValid stays null and the check chain below is skipped.
			if (lFileStatus.equalsIgnoreCase(PT_Constants.PARSE_SUCCESS)) {
				
				mLog.debug("pWorkObj: " + mWorkObj + "getEntityId: "
						+ mWorkObj.getEntityId() + "CountryCode: "
						+ mWorkObj.getCountryCode() + "ItemTypeLabel:"
						+ mWorkObj.getItemTypeLabel());
								
				// dataValidationsCheck and doVostroAccValidation both add codes to the static
				// mErrorCodes, which is merged into the repair log at the end of this method.
				lResult = dataValidationsCheck(mFieldData);				
				
				lVostroValidFlag = doVostroAccValidation(mFieldData);
												
				mLog.debug("Data Validation lResult: " + lResult
						+ "  BIC Validation lResult: " + lBICExistsResult + " lVostroValidFlag.." + lVostroValidFlag);
				// The message is valid only when all three agree: data checks return
				// EXCEPTION_TRUE, the BIC check returns EXCEPTION_FALSE and the vostro check
				// returns EXCEPTION_TRUE. Example: data "true", BIC "true" because the receiver is
				// unknown, and vostro "true" give PARAM_VALID false and PREEXCEPTION true.
				if (lResult.equalsIgnoreCase(PT_Constants.EXCEPTION_TRUE)
						&& lBICExistsResult.equalsIgnoreCase(PT_Constants.EXCEPTION_FALSE) && lVostroValidFlag.equalsIgnoreCase(PT_Constants.EXCEPTION_TRUE)) {
					lParamPreException = PT_Constants.EXCEPTION_FALSE;
					lParamValid = PT_Constants.EXCEPTION_TRUE;
				} else {
					lParamValid = PT_Constants.EXCEPTION_FALSE;
					lParamPreException = PT_Constants.EXCEPTION_TRUE;
				}
				mRouteParamValuesMap.put("PE_COM_DF_PARAM_PREEXCEPTION",
						lParamPreException);
				mRouteParamValuesMap.put(PT_Constants.PARAM_VALID, lParamValid);
			} else {
				mLog.debug("Routing to Return ...Parsing Failed..");
				mRouteParamValuesMap.put(PT_Constants.PARAM_FILESTATUS,
						lFileStatus);
			}
			   
			// The constant is the receiver, so a null lParamValid after a parse failure yields
			// false instead of throwing. When lParamValid is EXCEPTION_TRUE, lParamPreException
			// was set in the same branch and is not null.
			if (PT_Constants.EXCEPTION_TRUE.equalsIgnoreCase(lParamValid)
					&& lParamPreException
							.equalsIgnoreCase(PT_Constants.EXCEPTION_FALSE)) {
								
				 // The checks are gated. A duplicate stops everything after it, and an AML hit
				 // stops the five checks after it, so their routing keys are then absent from the
				 // map. Within the inner block the order matters because doCutOffTimeCheck
				 // overwrites PE_COM_DF_PARAM_PREEXCEPTION.
				 if(doDuplicateMsgCheck(mFieldData,mConn,mRouteParamValuesMap,pMap)){
					if(doAMLFraudCheck(mFieldData,mRouteParamValuesMap)){
					  	doCutOffTimeCheck(mFieldData,mRouteParamValuesMap);
					  	doReturnRejectCheck(pMap,mConn,mRouteParamValuesMap);
						doFutureDateCheck(mFieldData,mRouteParamValuesMap);
						doAmountCheck(mFieldData,mRouteParamValuesMap);
						doSTPCheck(mFieldData,mRouteParamValuesMap);
					}
				}			
			}
			  
			mLog.debug("lRouteParamValuesMap in Preprocessing...."
						+ mRouteParamValuesMap);
			// Names of the routing fields whose definitions for this product are looked up; the
			// resulting FIELD_LIST is passed with mRouteParamValuesMap to mUpdateTransactionData.
			String[] lFieldDataAry = {"PE_COM_DF_PARAM_PREEXCEPTION",PT_Constants.PARAM_VALID, PT_Constants.PARAM_AUTOAUTH,PT_Constants.PARAM_APPROVED,PT_Constants.PARAM_APPROVEDTOPROC,
			                          PT_Constants.PARAM_REJECT,PT_Constants.PARAM_RECONREQ,PT_Constants.PARAM_RECONSUCC,PT_Constants.PARAM_RETURN,PT_Constants.PARAM_COMPLETE,
			                          PT_Constants.PARAM_DUPLICATE, PT_Constants.PARAM_DUPLICATECONFIRM,PT_Constants.PARAM_AMLFRAUD,
			                          PT_Constants.PARAM_CHARGE_RATE_FAIL, PT_Constants.PARAM_ERRCODE, PT_Constants.PARAM_FILESTATUS, PT_Constants.PARAM_SECONDAUTH, PT_Constants.PARAM_MANUALAUTH,
			                          PT_Constants.PARAM_CHQ_DD, PT_Constants.PARAM_HOLD, PT_Constants.PARAM_FUTURE_DATED,
			                          PT_Constants.PARAM_WAITEXCEPTION,PT_Constants.PARAM_CUTOFF};
			
			mTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(mConn);
			
			mFieldDataMap = (HashMap) PT_BPSAPIAccessor.mGetFldDetsByProdIdAndFldNames(mWorkObj.getItemTypeId(),lFieldDataAry, mTranParameters);
			    
			mFieldDataList = (List) mFieldDataMap.get("FIELD_LIST");
			
			mLog.debug("mTranParameters.." + mTranParameters + "  mFieldDataMap.." + mFieldDataMap + "  mFieldDataList.." + mFieldDataList);
			// Saves the collected routing values on the work item with action SEND as the system
			// user.
			PT_BPSAPIAccessor.mUpdateTransactionData(mWorkObj.getWId(),
					mWorkObj.getItemTypeId(), mWorkObj.getQueueId(),
					mRouteParamValuesMap, mFieldDataList, "SEND",
					PT_Constants.SYSTEM_USER_ID, mConn);
										
			// Moves codes gathered in mErrorCodes into mSTPErrorCodes and gives mErrorCodes a new
			// empty map, so the next call starts without them.
			if(mErrorCodes!=null && !mErrorCodes.isEmpty()){
				if(mSTPErrorCodes == null){
					mSTPErrorCodes = new HashMap();
				}
				mSTPErrorCodes.putAll(mErrorCodes);
				mErrorCodes = new HashMap();
			}
			// Codes gathered by this class go to the repair log with flag "false". Only when there
			// are none are the validator's static codes logged, with flag "true", so at most one
			// of the two sets is logged here.
			if (mSTPErrorCodes!=null && !mSTPErrorCodes.isEmpty()){
				PT_TrxUtil.mAddToRepairLog(mSTPErrorCodes, mProdFieldCols, mWorkId, mProdId, mQueueId, "false");
			} 
		
			else if (PT_STP_DataValidator.mSTPErrorCodes!=null && !PT_STP_DataValidator.mSTPErrorCodes.isEmpty()){
				PT_TrxUtil.mAddToRepairLog(PT_STP_DataValidator.mSTPErrorCodes, mProdFieldCols, mWorkId, mProdId, mQueueId, "true");
			}
			
		} catch (Exception e) {
			mLog.debug("Exception in doPreProcessing", e);
			e.printStackTrace();
		} finally {
			// Closes the connection even after a failure; the mConn field still refers to it
			// afterwards.
			PT_DatabaseUtil.mCloseResources(mConn);
		}
	}
	
	/**
	 * This method will be called to Validate if Vostro account exists in the system. 
	 *@param  pFieldData HashMap data is passed as parameter.
	 * @return lVostroValidFlag
	 */
	private String doVostroAccValidation(Map pFieldData) {
		mLog.debug(" inside doVostroAccValidation");
		
		String lVostroAccount = null;		
		String lVostroResultFlag = null;
		// Starts valid, so a message without INTXN_S_CORR_LOCATION passes this check.
		String lVostroValidFlag = PT_Constants.EXCEPTION_TRUE;
		
		try{
			lVostroAccount = (String) pFieldData.get("INTXN_S_CORR_LOCATION");
			if(lVostroAccount != null){
				// Removes carriage returns and line feeds from the field value before the account
				// lookup.
				lVostroAccount = lVostroAccount.replaceAll("(\\r|\\n)", "");			
				// The lookup reports its outcome under the PARAM_FILESTATUS key of the returned
				// map.
				Map lCacheMap = PT_TrxUtil_DS.mValidateAccountNo(lVostroAccount);
				if(lCacheMap != null){
					lVostroResultFlag = (String) lCacheMap.get(PT_Constants.PARAM_FILESTATUS);			
					mLog.debug("lValidAcctResult after Vostro Account Validation = " + lVostroResultFlag);
				}
				// If the lookup returns null, the result flag is still null and this comparison
				// throws; the catch then marks the account invalid. Only the ACC_RESOLUTION_FAIL
				// outcome adds error code ER_ACCVAL_0001_007.
				if(lVostroResultFlag.equalsIgnoreCase(PT_Constants.ACC_RESOLUTION_FAIL)){
					lVostroValidFlag = PT_Constants.EXCEPTION_FALSE;					
					mErrorCodes.put(PT_Constants.ER_ACCVAL_0001_007, null);
				}
			}
		}catch(Exception e){
			mLog.debug("Exception in doVostroAccValidation ", e);
			e.printStackTrace();
			// Any failure during the lookup counts as an invalid vostro account.
			lVostroValidFlag = PT_Constants.EXCEPTION_FALSE;
		}
		return lVostroValidFlag;
	}
	
	/**
	 * This method will be called to Perform Cut Off Time Check. 
	 * @param pFieldData HashMap pFieldData is passed as a parameter.
	 * @param pRouteParamValuesMap HashMap pFieldData is passed as a parameter.
	 * @thrws Exception
	 */
	private void  doCutOffTimeCheck(Map pFieldData,Map pRouteParamValuesMap) throws Exception{
		mLog.debug("Inside doCutOffTimeCheck.. ");
		String lVaidateCutOffTime = null;
		// Both flags start as exceptions. Any result other than SUCCESS (compared ignoring case),
		// including an unexpected string, therefore routes to the cut-off exception.
		String lParamCutOff = PT_Constants.EXCEPTION_TRUE;
		String lParamPreException = PT_Constants.EXCEPTION_TRUE;
			
		try {
			// A null result makes equalsIgnoreCase throw, which the catch handles the same way as
			// a failed check.
			lVaidateCutOffTime = mSTPDataValidatorObj.mValidateCutOffTime(pFieldData);
			mLog.debug("lVaidateCutOffTime....." + lVaidateCutOffTime);
			if(lVaidateCutOffTime.equalsIgnoreCase("SUCCESS")){
				lParamCutOff = PT_Constants.EXCEPTION_FALSE;
				lParamPreException = PT_Constants.EXCEPTION_FALSE;
			}		
			// Overwrites the PREEXCEPTION value set by the duplicate and AML checks, so after this
			// call it reflects the cut-off result alone.
			pRouteParamValuesMap.put("PE_COM_DF_PARAM_PREEXCEPTION",lParamPreException);			
			pRouteParamValuesMap.put(PT_Constants.PARAM_CUTOFF,lParamCutOff);
			mLog.debug("lRouteParamValuesMap in doCutOffTimeCheck...."+ pRouteParamValuesMap);
			
		} catch (Exception e) {
			mLog.debug("Exception in  doCutOffTimeCheck.. ",e);
			e.printStackTrace();
			// A failed cut-off check is routed as if the cut-off were missed.
			pRouteParamValuesMap.put("PE_COM_DF_PARAM_PREEXCEPTION",PT_Constants.EXCEPTION_TRUE);
			pRouteParamValuesMap.put(PT_Constants.PARAM_CUTOFF,PT_Constants.EXCEPTION_TRUE);
		}
		
	}
	
	/**
	 * This method will be called to perform AMLFraud Check.
	 * @param  pFieldData HashMap data is passed as parameter.
	 * @param pRouteParamValuesMap Map is passed as parameter.
	 * @throws Exception
	 */
	private  boolean doAMLFraudCheck(Map pFieldData,Map pRouteParamValuesMap) throws Exception{ 
		mLog.debug("Inside mAMLFraudCheck...");
		String lAMLFraudCheckFlag = PT_Constants.EXCEPTION_FALSE;
		// PREEXCEPTION is written as EXCEPTION_FALSE on every path of this method. An AML hit is
		// carried only by PARAM_AMLFRAUD and the false return value.
		String lParamPreException = PT_Constants.EXCEPTION_FALSE;
		boolean lAMLFraudFlag = true;

		try {	
			// Reads the mFieldData field, not pFieldData; the only caller passes mFieldData, so
			// both are the same map.
			String lAMLResult = mSTPDataValidatorObj.mCheckForSuspectTrx(mFieldData);
			mLog.fatal("Status inside PreProcessing after validation......." + lAMLResult);
			// A null result counts as a pass; only a non-null result other than SUCCESS is treated
			// as a hit.
			if (lAMLResult != null && !lAMLResult.equals("SUCCESS")){
				// For ordinary failures, validator codes go to the repair log with flag "false",
				// while SUSPTRX uses the overload without the flag. External service codes are
				// then logged separately with flag "true".
				if(PT_STP_DataValidator.mSTPErrorCodes!=null && !PT_STP_DataValidator.mSTPErrorCodes.isEmpty() && !lAMLResult.equals("SUSPTRX")){
					PT_TrxUtil.mAddToRepairLog(PT_STP_DataValidator.mSTPErrorCodes, mProdFieldCols, mWorkId, mProdId, mQueueId, "false");
				}
				else if(PT_STP_DataValidator.mSTPErrorCodes!=null && !PT_STP_DataValidator.mSTPErrorCodes.isEmpty() && lAMLResult.equals("SUSPTRX")){
					PT_TrxUtil.mAddToRepairLog(PT_STP_DataValidator.mSTPErrorCodes, mProdFieldCols, mWorkId, mProdId, mQueueId);
				}
				mLog.fatal("mExtServCodes = " + PT_STP_DataValidator.mExtServCodes);
				if(PT_STP_DataValidator.mExtServCodes != null && !PT_STP_DataValidator.mExtServCodes.isEmpty()){
					PT_TrxUtil.mAddToRepairLog(PT_STP_DataValidator.mExtServCodes, mProdFieldCols, mWorkId, mProdId, mQueueId,"true");
				}
				lAMLFraudCheckFlag = PT_Constants.EXCEPTION_TRUE;
				// Returning false stops the remaining checks in doPreProcessing.
				lAMLFraudFlag = false;
			}
			pRouteParamValuesMap.put("PE_COM_DF_PARAM_PREEXCEPTION",lParamPreException);
			pRouteParamValuesMap.put(PT_Constants.PARAM_AMLFRAUD,lAMLFraudCheckFlag);
			mLog.debug("lRouteParamValuesMap in Preprocessing...."+ pRouteParamValuesMap);
		} catch (Exception e) {
			mLog.debug("Exception in mAMLFraudCheck",e);
			e.printStackTrace();
			// On failure the message is treated as an AML hit and the chain stops.
			lAMLFraudFlag = false;
			pRouteParamValuesMap.put("PE_COM_DF_PARAM_PREEXCEPTION",lParamPreException);
			pRouteParamValuesMap.put(PT_Constants.PARAM_AMLFRAUD,PT_Constants.EXCEPTION_TRUE);
		}
		return lAMLFraudFlag;
	}
		
	/**
	 * This method will be called to perform duplicate message check.
	 * @param  pFieldData HashMap data is passed as parameter.
	 * @param  pConnetion Connection is passed as a parameter.
	 * @param pRouteParamValuesMap Map is passed as parameter.
	 * @param pMap HashMap pMap is passed as a parameter.
	 * @throws Exception
	 */
	private boolean doDuplicateMsgCheck(Map pFieldData, Connection pConnetion,Map pRouteParamValuesMap,Map pMap)
			throws Exception {
		
		mLog.debug("Inside doDuplicateMsgCheck..");

		PreparedStatement lPstmt = null;
		ResultSet lRst = null;
		Map lTxnDataExistsMap = null;
		String lTxnDataExistQry = null;
		List lTxnDtlsExistList = null;
		String lBIC = null;
		String lSenderRefNum = null;
		String lTransCurr = null;
		String lTransAmt = null;
		Date lValueDate = null;
		String lParamDuplicate = PT_Constants.EXCEPTION_FALSE;
		String lParamPreException = PT_Constants.EXCEPTION_FALSE;
		String lFileName = null;
		String lFileNameUploaded = null;
		boolean lDuplicateFlag = true;
		Map data = null;		
		StringBuffer lStatusDesc = new StringBuffer();
			
		try {
			
			// The query runs without bind parameters, so every row it returns is loaded and
			// matched in Java below.
			lTxnDataExistQry = PT_Query.EXISTING_TXN_DTL_QRY;
			lPstmt =pConnetion.prepareStatement(lTxnDataExistQry);
			IPSHUnitComposition composition = ((IPSHUnitComposition) pMap.get(PT_Constants.TRANSITION_DATA));
			data = composition.getPersistanceDetails();
			// Name of the file being processed, compared against the file name stored with each
			// earlier transaction.
			lFileNameUploaded = (String) data.get(PT_Constants.FILE_NAME);			
			mLog.debug("lTxnDataExistQry in  mDuplicateMsgCheck "+ lTxnDataExistQry+ " lFileNameUploaded..." +lFileNameUploaded);
			lRst = lPstmt.executeQuery();
			lTxnDtlsExistList = new ArrayList();

			while (lRst.next()) {
				lTxnDataExistsMap = new HashMap();
				// Row values are stored under the keys the comparison reads. For example, the BIC
				// column goes under SENDER_BIC and the TXN_TRANSFER_AMOUNT column under
				// TRANSFER_AMOUNT.
				lTxnDataExistsMap.put(PT_Constants.SENDER_BIC, lRst.getString(PT_Constants.BIC));
				lTxnDataExistsMap.put(PT_Constants.SENDER_REF_NUMBER, lRst.getString(PT_Constants.SENDER_REF_NUMBER));
				lTxnDataExistsMap.put(PT_Constants.TXN_TRANSFER_CCY, lRst.getString(PT_Constants.TXN_TRANSFER_CCY));
				lTxnDataExistsMap.put(PT_Constants.TRANSFER_AMOUNT,	lRst.getString(PT_Constants.TXN_TRANSFER_AMOUNT));
				lTxnDataExistsMap.put(PT_Constants.VALUE_DATE, lRst.getDate(PT_Constants.VALUE_DATE));
				lTxnDataExistsMap.put(PT_Constants.FILENAME, lRst.getString("FILE_NAME"));
				lTxnDtlsExistList.add(lTxnDataExistsMap);
			}

			mLog.debug(" lTxnDtlsExistList.." + lTxnDtlsExistList);
			lBIC = (String) pFieldData.get(PT_Constants.TXN_LT_ADDR);
			// Only the first 11 characters of the logical terminal address take part in the match,
			// so a 12-character "AAAABBCCDXXX" becomes "AAAABBCCDXX". A shorter value throws, and
			// the catch routes the message as a duplicate.
			lBIC = lBIC.substring(0, 11);
			lSenderRefNum = (String) pFieldData.get(PT_Constants.TXN_SENDER_REF);
			lTransCurr = (String) pFieldData.get(PT_Constants.TXN_TRANSFER_CCY);
			lTransAmt = (String) pFieldData.get(PT_Constants.TXN_TRANSFER_AMOUNT);
			lValueDate = (Date) pFieldData.get(PT_Constants.TXN_VALUE_DATE);
			mLog.debug(" lSenderBIC.." + lBIC + " lSenderRefNum ::"
					+ lSenderRefNum + " lTransCurr:: " + lTransCurr
					+ " lTransAmt :: " + lTransAmt + " lExecDate :: " + lValueDate);
			
			for (int i = 0; i < lTxnDtlsExistList.size(); i++) {
				Map lTxnDetailsMap = (HashMap) lTxnDtlsExistList.get(i);
				Date lExecDate = (Date) lTxnDetailsMap.get(PT_Constants.VALUE_DATE);
				lFileName = (String) lTxnDetailsMap.get(PT_Constants.FILENAME);

				// A stored row is a duplicate in either of two cases. In the first, BIC and sender
				// reference match ignoring case, amount and currency match as exact strings, and
				// the value dates are equal. In the second, its file name equals the uploaded one
				// ignoring case. All message fields and the row's file name must be non-null for
				// the row to be tested. Amounts compare as text, so "100.00" and "100" do not
				// match.
				if (lBIC != null && lSenderRefNum != null&& lTransCurr != null && lTransAmt != null && lValueDate != null && lFileName !=null
						&& ((lBIC.equalsIgnoreCase((String) lTxnDetailsMap.get(PT_Constants.SENDER_BIC)) 
								&& lSenderRefNum.equalsIgnoreCase((String) lTxnDetailsMap.get(PT_Constants.SENDER_REF_NUMBER)) && lTransAmt.equals(
								(String) lTxnDetailsMap.get(PT_Constants.TRANSFER_AMOUNT)) &&
								lTransCurr.equals((String) lTxnDetailsMap.get(PT_Constants.TXN_TRANSFER_CCY))
								&& lValueDate.equals(lExecDate)) || (lFileNameUploaded.equalsIgnoreCase(lFileName))))
					{

					((IPSHUnitComposition) pMap.get("TransitionData"))
							.getPersistanceDetails().put(PT_Constants.PARAM_FILESTATUS,PT_Constants.FILE_DUPLICATE);
					// Appended once per matching row, so two matching rows leave the text twice in
					// the status description.
					lStatusDesc.append("File Duplicate Check Failed");
					((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.STATUS_DESC,lStatusDesc);
					mLog.debug("Duplicate Message ..Routing to Exception "+lStatusDesc);
					lParamPreException = PT_Constants.EXCEPTION_TRUE;
					lParamDuplicate = PT_Constants.EXCEPTION_TRUE;
					// The loop continues after a match, so every stored row is tested.
					lDuplicateFlag = false;
				}
			}
			pRouteParamValuesMap
					.put("PE_COM_DF_PARAM_PREEXCEPTION", lParamPreException);
			pRouteParamValuesMap.put(PT_Constants.PARAM_DUPLICATE,lParamDuplicate);
		
			mLog.debug("lRouteParamValuesMap in Preprocessing...."
					+ mRouteParamValuesMap + " lDuplicateFlag...."
					+ lDuplicateFlag);
			
		} catch (Exception e) {
			mLog.debug("Exception in doDuplicateMsgCheck ", e);
			e.printStackTrace();
			// Any failure (query, cast or substring) is treated as a duplicate and stops the check
			// chain.
			lDuplicateFlag = false;
			pRouteParamValuesMap.put("PE_COM_DF_PARAM_PREEXCEPTION", PT_Constants.EXCEPTION_TRUE);
			pRouteParamValuesMap.put(PT_Constants.PARAM_DUPLICATE, PT_Constants.EXCEPTION_TRUE);
		}
		PT_DatabaseUtil.mCloseResources(lPstmt);
		PT_DatabaseUtil.mCloseResources(lRst);
		return lDuplicateFlag;
	}

	/**
	 * This method will be called to attach the uploaded message file to the workitem.
	 * @param pMap HashMap is passed as a parameter. 
	 * @throws SQLException, Exception.
	 */
	private void attachMessage(HashMap pMap,Connection mConn) throws Exception {
		
		mLog.debug("Inside attachMessage...... ");
		// Reads the same work item the caller already checked; this method also throws if it is
		// missing.
		mWorkObj = (WorkitemObject) pMap.get(PT_Constants.WORKITEM_OBJECT);
		if (mWorkObj == null) 
		{
			throw new PT_NoWorkitemObjFoundException(PT_Constants.NO_WORKITEM_OBJ_FOUND_EXCEP);
		}
		    String lFilepath = null;
			HashMap lImagingIInput = null;
			TransactionDetails lTxnDetails = null;
			String lDocName = null;
			String lFileName = null;
			Map data=null;
			int lTaskId = 0;
			int lDocTypeId =0;
			
			Object lImagingObj = null;
			APIIntegratorInterface lImageIntegrator = null;
			
			try {
				// Sets mWorkId, mQueueId and mProdId, which later repair-log calls use. The queue
				// id comes from the "queueid" entry of pMap; if that entry is missing, unboxing
				// throws, the catch logs it and no attachment is made.
				mWorkId = mWorkObj.getWId();
				mQueueId = (Integer) pMap.get("queueid");
				mProdId = mWorkObj.getItemTypeId();
				mLog.debug("workitemId....." + mWorkId + " mQueueId....." + mQueueId + " lProductId....." + mProdId);
				                  				
				 // The document type is fixed to the MT103 constant for every attachment.
				 lDocTypeId = PT_Constants.GET_MT103_DOCTYPID;				
						
				IPSHUnitComposition composition = ((IPSHUnitComposition) pMap.get(PT_Constants.TRANSITION_DATA));
				data = composition.getPersistanceDetails();
				lFileName = (String) data.get(PT_Constants.FILE_NAME);
				mLog.debug("Transaction Persistance Details :" + data+" lFileName....."+ lFileName);
				if(lFileName!=null){
					// The path is the upload directory, a slash and the file name, so "/in" and
					// "a.txt" give "/in/a.txt". With no file name the path stays null, but the
					// imaging call is still made.
					lFilepath =String.valueOf(((String) data.get(PT_Constants.FILEPATH_UPLOAD))+"/"+lFileName);
				}
				mLog.debug("lFilepath....." + lFilepath);
					
				//calling image integrator obj to insert document
				mFactoryObj = new APIIntegratorFactory();
				// The imaging integrator comes from the factory, and the input map below carries
				// the shared connection under "Connection".
				lImageIntegrator = mFactoryObj.getAPI(PT_Constants.IMAGING_API);
				mLog.debug("Inside lImageIntegrator Obj ::: " + lImageIntegrator);

				lImagingIInput = new HashMap();
				lImagingIInput.put(PT_Constants.WORKITEMID, mWorkId);
				lImagingIInput.put(PT_Constants.EVENT, PT_Constants.UPLOAD_ATTACH);
				lImagingIInput.put(PT_Constants.QUEUEID, mQueueId);
				lImagingIInput.put(PT_Constants.FILEPATH, lFilepath);
				lImagingIInput.put(PT_Constants.DOCTYPEID, lDocTypeId);
				lImagingIInput.put(PT_Constants.DOCNAME, lFileName);
				lImagingIInput.put(PT_Constants.USERNAME, PT_Constants.SYSTEM_USER_ID);
				lImagingIInput.put(PT_Constants.ACTION, "SEND");
				lImagingIInput.put(PT_Constants.PRODUCTID, mProdId);
				lImagingIInput.put("Connection", mConn);				
				mLog.debug("lImagingIInput  before Calling API ::: " + lImagingIInput);
				lImagingObj = lImageIntegrator.getAPIResult(lImagingIInput);
				
				mLog.debug("lImagingObj  ::: " + lImagingObj+"  Document Inserted..");				
				

			} catch (Exception e) {
				mLog.debug("Exception in mattachMessage ", e);
				e.printStackTrace();
			}
		}
	
	/**
	 * This method will be called to get the BIC Details
	 * @param pFieldData HashMap data is passed as parameter.
	 * @param lConn Connection is passed as a parameter
	 * @return lIsBICExistsFlag String value is returned.
	 * @throws SQLException, Exception
	 */
		private String getBICDetails(Map pFieldData,Connection lConn) throws Exception {		
		
		HashMap lBICDetailsMap = null;
		List lBICsList = null;
		PreparedStatement mSendBICDetPstmt = null;
		ResultSet lSendBICDetRst = null;
		PreparedStatement mRecBICDetPstmt = null;
		ResultSet lRecBICDetRst = null;
		lBICDetailsMap = null;
		String lSendBICDetQry = null;
		String lBICDetQry = null;
		mSendBICDetPstmt = null;
		lSendBICDetRst = null;
		mRecBICDetPstmt = null;
		lRecBICDetRst = null;
		String lSenderBIC = null;
		String lRecieverBIC = null;
		PreparedStatement lBICPstmt = null;
		ResultSet lBICRst = null;
		String lGetBICsQry = null;
		// Uses the exception-flag convention: EXCEPTION_FALSE means both BICs are known, and
		// EXCEPTION_TRUE means at least one is missing or the lookup failed.
		String lIsBICExistsFlag = PT_Constants.EXCEPTION_FALSE;
		PreparedStatement lSendCorrPst = null;
		PreparedStatement lOrdInstPst = null;
		ResultSet lSendCorrRst =  null;
		ResultSet lOrdInstRst =  null;
		String lSenderCorrBIC = null;
		String lOrdIntBIC = null;
		
		try {
			lBICDetailsMap = new HashMap();
			// Reads mFieldData rather than pFieldData. The caller passes mFieldData, so they
			// match, but the 11-character values further down come from pFieldData.
			lSenderBIC = (String) mFieldData.get(PT_Constants.TXN_LT_ADDR);
			lRecieverBIC = (String) mFieldData.get(PT_Constants.INTXN_MIR);
			lSenderCorrBIC = (String) mFieldData.get(PT_Constants.INTXN_S_CORR_PARTY_ID);
			lOrdIntBIC = (String) mFieldData.get("INTXN_ORD_INST_PARTY_ID");
					
			// Enrichment needs both a sender and a receiver. If either is null it is skipped, and
			// only the BIC list check below decides the result.
			if(lSenderBIC != null && lRecieverBIC != null){
				
			   // Directory lookups use the first 8 characters, so "AAAABBCCDXXX" becomes
			   // "AAAABBCC". These 8-character values are also the ones tested against the BIC
			   // list. A shorter value throws and the result becomes EXCEPTION_TRUE.
			   lSenderBIC = lSenderBIC.substring(0, 8);
			   lRecieverBIC = lRecieverBIC.substring(0, 8);
			   mLog.debug("lSenderBIC in  mgetBICDetails "+ lSenderBIC+ "  lRecieverBIC  "+ lRecieverBIC+ " lSenderCorrBIC.." + lSenderCorrBIC + " lOrdIntBIC.." +  lOrdIntBIC);
			   lBICDetQry = PT_Query.GET_BIC_DETAILS;
			   // The same detail query is prepared four times, bound in turn to the sender,
			   // receiver, sender correspondent and ordering institution.
			   mSendBICDetPstmt = lConn.prepareStatement(lBICDetQry);
			   mSendBICDetPstmt.setString(1, lSenderBIC);
			   mLog.debug("lBICDetQry in  mgetBICDetails "+ lBICDetQry);
			   lSendBICDetRst = mSendBICDetPstmt.executeQuery();
			   // If the query returns several rows, each overwrites the previous one, so the last
			   // row's name and address remain.
			   while (lSendBICDetRst.next()) {	   
				  //Sender Details
				  lBICDetailsMap.put(PT_Constants.INTXN_SEND_BANK_NAME, lSendBICDetRst.getString(PT_Constants.INSTITUTION_NAME));
				  lBICDetailsMap.put(PT_Constants.INTXN_SEND_BANK_ADDR_1, lSendBICDetRst.getString(PT_Constants.PHYSICAL_ADDRESS));
				  lBICDetailsMap.put(PT_Constants.INTXN_SEND_BANK_ADDR_2, lSendBICDetRst.getString(PT_Constants.ADDRESS2));
				  lBICDetailsMap.put(PT_Constants.INTXN_SEND_BANK_ADDR_3, lSendBICDetRst.getString(PT_Constants.ADDRESS3));
			   }
			   //For Reciever Bank
			   mRecBICDetPstmt = lConn.prepareStatement(lBICDetQry);
			   mRecBICDetPstmt.setString(1, lRecieverBIC);
			   lRecBICDetRst = mRecBICDetPstmt.executeQuery();
			   while (lRecBICDetRst.next()) {	   
				  lBICDetailsMap.put(PT_Constants.TXN_BANK_NAME, lRecBICDetRst.getString(PT_Constants.INSTITUTION_NAME));
				  lBICDetailsMap.put(PT_Constants.TXN_BANK_ADDR_1, lRecBICDetRst.getString(PT_Constants.PHYSICAL_ADDRESS));
				  lBICDetailsMap.put(PT_Constants.TXN_BANK_ADDR_2, lRecBICDetRst.getString(PT_Constants.ADDRESS2));
				  lBICDetailsMap.put(PT_Constants.TXN_BANK_ADDR_3, lRecBICDetRst.getString(PT_Constants.ADDRESS3));
			   }
			   
			   //Sender Correspondent Name and Address
			   if(lSenderCorrBIC !=null){
				   // The correspondent and ordering-institution lookups are optional and run only
				   // when their party id is present.
				   lSenderCorrBIC = lSenderCorrBIC.substring(0, 8);			  
				   lSendCorrPst = lConn.prepareStatement(lBICDetQry);
				   lSendCorrPst.setString(1, lSenderCorrBIC);
				   lSendCorrRst = lSendCorrPst .executeQuery();
				   
				   while (lSendCorrRst.next()) {	   
					  lBICDetailsMap.put(PT_Constants.TXN_S_CORR_BANK_NAME, lSendCorrRst.getString(PT_Constants.INSTITUTION_NAME));
					  lBICDetailsMap.put(PT_Constants.TXN_S_CORR_ADDR_1, lSendCorrRst.getString(PT_Constants.PHYSICAL_ADDRESS));
					  lBICDetailsMap.put(PT_Constants.TXN_S_CORR_ADDR_2, lSendCorrRst.getString(PT_Constants.ADDRESS2));
					  lBICDetailsMap.put(PT_Constants.TXN_S_CORR_ADDR_3, lSendCorrRst.getString(PT_Constants.ADDRESS3));
					   }
				  }
			   
			   //Order Institution Name and Adress
			   if(lOrdIntBIC !=null){
				   lOrdIntBIC = lOrdIntBIC.substring(0, 8);
				   lOrdInstPst = lConn.prepareStatement(lBICDetQry);
				   lOrdInstPst.setString(1, lOrdIntBIC);
				   lOrdInstRst = lOrdInstPst.executeQuery();
				   
				   while (lOrdInstRst.next()) {	   
					   lBICDetailsMap.put("BWT_ORDER_INST_NAME", lOrdInstRst.getString(PT_Constants.INSTITUTION_NAME));
					   lBICDetailsMap.put("BWT_ORDER_INST_BANK_ADDR_1", lOrdInstRst.getString(PT_Constants.PHYSICAL_ADDRESS));
					   lBICDetailsMap.put("BWT_ORDER_INST_BANK_ADDR_2", lOrdInstRst.getString(PT_Constants.ADDRESS2));
					   lBICDetailsMap.put("BWT_ORDER_INST_BANK_ADDR_3", lOrdInstRst.getString(PT_Constants.ADDRESS3));
					   }
			   }
			   
			    mLog.debug("lBICsMap in  mgetBICDetails "+ lBICDetailsMap);				
				 
				// The values saved on the transaction are cut to 11 characters, unlike the
				// 8-character lookup keys above.
				String lSendersBIC = (String) pFieldData.get(PT_Constants.TXN_LT_ADDR);
				lSendersBIC = lSendersBIC.substring(0, 11);
				String lReceiversBIC = (String) pFieldData.get(PT_Constants.INTXN_MIR);
				lReceiversBIC = lReceiversBIC.substring(0, 11);
			
				mLog.debug("lSendersBIC : " + lSendersBIC + "  lReceiversBIC : " + lReceiversBIC);
				mUpdateFieldValuesMap =	new HashMap();
				mUpdateFieldValuesMap.put(PT_Constants.INTXN_SENDER_BIC,lSendersBIC);
				mUpdateFieldValuesMap.put(PT_Constants.INTXN_SEND_BANK_NAME,lBICDetailsMap.get(PT_Constants.INTXN_SEND_BANK_NAME));
				mUpdateFieldValuesMap.put(PT_Constants.INTXN_SEND_BANK_ADDR_1,lBICDetailsMap.get(PT_Constants.INTXN_SEND_BANK_ADDR_1));
				mUpdateFieldValuesMap.put("INTXN_SEND_BANK_ADDR_2",lBICDetailsMap.get("INTXN_SEND_BANK_ADDR_2"));
				mUpdateFieldValuesMap.put("INTXN_SEND_BANK_ADDR_3",	lBICDetailsMap.get("INTXN_SEND_BANK_ADDR_3"));
				mUpdateFieldValuesMap.put(PT_Constants.TXN_AWI_BIC, lReceiversBIC);
				mUpdateFieldValuesMap.put(PT_Constants.TXN_BANK_NAME,lBICDetailsMap.get(PT_Constants.TXN_BANK_NAME));
				mUpdateFieldValuesMap.put(PT_Constants.TXN_BANK_ADDR_1,lBICDetailsMap.get(PT_Constants.TXN_BANK_ADDR_1));
				mUpdateFieldValuesMap.put(PT_Constants.TXN_BANK_ADDR_2,lBICDetailsMap.get(PT_Constants.TXN_BANK_ADDR_2));
				mUpdateFieldValuesMap.put(PT_Constants.TXN_BANK_ADDR_3,	lBICDetailsMap.get(PT_Constants.TXN_BANK_ADDR_3));
				
				String[] lFieldDataAry = { PT_Constants.INTXN_SEND_BANK_NAME, PT_Constants.INTXN_SENDER_BIC, PT_Constants.INTXN_SEND_BANK_ADDR_1,
						PT_Constants.INTXN_SEND_BANK_ADDR_2, PT_Constants.INTXN_SEND_BANK_ADDR_3, PT_Constants.TXN_AWI_BIC, PT_Constants.TXN_BANK_NAME,
						PT_Constants.TXN_BANK_ADDR_1, PT_Constants.TXN_BANK_ADDR_2, PT_Constants.TXN_BANK_ADDR_3 };
				
				// Field definitions are fetched for the base list, then fetched again with a
				// longer list when a correspondent or ordering institution is present. The final
				// FIELD_LIST therefore covers every key put in mUpdateFieldValuesMap. The
				// ordering-institution list also names the correspondent fields.
				mTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(mConn);
				mFieldDataMap = (HashMap) PT_BPSAPIAccessor.mGetFldDetsByProdIdAndFldNames(mWorkObj.getItemTypeId(),lFieldDataAry, mTranParameters);
				
				if(lSenderCorrBIC !=null){
					mUpdateFieldValuesMap.put(PT_Constants.TXN_S_CORR_BANK_NAME,lBICDetailsMap.get(PT_Constants.TXN_S_CORR_BANK_NAME));
					mUpdateFieldValuesMap.put(PT_Constants.TXN_S_CORR_ADDR_1,lBICDetailsMap.get(PT_Constants.TXN_S_CORR_ADDR_1));
					mUpdateFieldValuesMap.put(PT_Constants.TXN_S_CORR_ADDR_2,lBICDetailsMap.get(PT_Constants.TXN_S_CORR_ADDR_2));
					mUpdateFieldValuesMap.put(PT_Constants.TXN_S_CORR_ADDR_3,lBICDetailsMap.get(PT_Constants.TXN_S_CORR_ADDR_3));
					
					String[] lFieldDataAry1 = { PT_Constants.INTXN_SEND_BANK_NAME, PT_Constants.INTXN_SENDER_BIC, PT_Constants.INTXN_SEND_BANK_ADDR_1,
							PT_Constants.INTXN_SEND_BANK_ADDR_2, PT_Constants.INTXN_SEND_BANK_ADDR_3, PT_Constants.TXN_AWI_BIC, PT_Constants.TXN_BANK_NAME,
							PT_Constants.TXN_BANK_ADDR_1, PT_Constants.TXN_BANK_ADDR_2, PT_Constants.TXN_BANK_ADDR_3,
							PT_Constants.TXN_S_CORR_BANK_NAME, PT_Constants.TXN_S_CORR_ADDR_1, PT_Constants.TXN_S_CORR_ADDR_2,
							PT_Constants.TXN_S_CORR_ADDR_3};		

					mFieldDataMap = (HashMap) PT_BPSAPIAccessor.mGetFldDetsByProdIdAndFldNames(mWorkObj.getItemTypeId(),lFieldDataAry1, mTranParameters);
				}
				
				if(lOrdIntBIC !=null){
					mUpdateFieldValuesMap.put("BWT_ORDER_INST_NAME",lBICDetailsMap.get("BWT_ORDER_INST_NAME"));
					mUpdateFieldValuesMap.put("BWT_ORDER_INST_BANK_ADDR_1",lBICDetailsMap.get("BWT_ORDER_INST_BANK_ADDR_1"));
					mUpdateFieldValuesMap.put("BWT_ORDER_INST_BANK_ADDR_2",lBICDetailsMap.get("BWT_ORDER_INST_BANK_ADDR_2"));
					mUpdateFieldValuesMap.put("BWT_ORDER_INST_BANK_ADDR_3",lBICDetailsMap.get("BWT_ORDER_INST_BANK_ADDR_3"));
					
					String[] lFieldDataAry2 = { PT_Constants.INTXN_SEND_BANK_NAME, PT_Constants.INTXN_SENDER_BIC, PT_Constants.INTXN_SEND_BANK_ADDR_1,
							PT_Constants.INTXN_SEND_BANK_ADDR_2, PT_Constants.INTXN_SEND_BANK_ADDR_3, PT_Constants.TXN_AWI_BIC, PT_Constants.TXN_BANK_NAME,
							PT_Constants.TXN_BANK_ADDR_1, PT_Constants.TXN_BANK_ADDR_2, PT_Constants.TXN_BANK_ADDR_3,
							PT_Constants.TXN_S_CORR_BANK_NAME, PT_Constants.TXN_S_CORR_ADDR_1, PT_Constants.TXN_S_CORR_ADDR_2,
							PT_Constants.TXN_S_CORR_ADDR_3,"BWT_ORDER_INST_NAME","BWT_ORDER_INST_BANK_ADDR_1","BWT_ORDER_INST_BANK_ADDR_2"
							,"BWT_ORDER_INST_BANK_ADDR_3"
							};
					mFieldDataMap = (HashMap) PT_BPSAPIAccessor.mGetFldDetsByProdIdAndFldNames(mWorkObj.getItemTypeId(),lFieldDataAry2, mTranParameters);
				}
				
				mLog.debug("mUpdateFieldValuesMap in Preprocessing...."	+ mUpdateFieldValuesMap);
			
				mFieldDataList = (List) mFieldDataMap.get("FIELD_LIST");
				mLog.debug("mFieldDataList in Preprocessing...." + mFieldDataList);
				// Saves the enrichment values on the work item with action SEND.
				PT_BPSAPIAccessor.mUpdateTransactionData(mWorkObj.getWId(),	mWorkObj.getItemTypeId(), mWorkObj.getQueueId(),
						mUpdateFieldValuesMap, mFieldDataList, "SEND",PT_Constants.SYSTEM_USER_ID, mConn);
				
			}
			
			// Loads the first column of every row of GET_BICS_QRY into a list used for the
			// membership test.
			lGetBICsQry = PT_Query.GET_BICS_QRY;
			mLog.debug("lGetBICsQry........"+lGetBICsQry);
			lBICPstmt = lConn.prepareStatement(lGetBICsQry);
			lBICRst = lBICPstmt.executeQuery();
			lBICsList = new ArrayList();		
			while (lBICRst.next()){
				lBICsList.add(lBICRst.getString(1));
			}
			
			mLog.debug("lBICsList..."+ lBICsList);
			
			// Both 8-character BICs must be in the list. If the enrichment block was skipped, the
			// untrimmed or null values are tested instead.
			if (lBICsList.contains(lSenderBIC) && lBICsList.contains(lRecieverBIC)) {
				lIsBICExistsFlag = PT_Constants.EXCEPTION_FALSE;
			} else {
				lIsBICExistsFlag = PT_Constants.EXCEPTION_TRUE;
			}
		}
		
		 catch (Exception e) {
			mLog.debug("Exception in mgetBICDetails ", e);
			e.printStackTrace();
			// Any failure routes the message to the BIC exception.
			lIsBICExistsFlag = PT_Constants.EXCEPTION_TRUE;
		}
		
		finally {
		
		try {

			   if(lSendCorrPst != null){
				     lSendCorrPst.close();   
				    }
				    if(lSendCorrRst != null){
				     lSendCorrRst.close();   
				    }
				    if(lOrdInstPst != null){
				     lOrdInstPst.close();   
				    }
				    if(lOrdInstRst != null){
				     lOrdInstRst.close();   
				    }
				    if(lSendBICDetRst != null){
					     lSendBICDetRst.close();   
					    }
				    if(mSendBICDetPstmt != null){
					    mSendBICDetPstmt.close();   
					   }
					 if(lBICPstmt != null){
					  lBICPstmt.close();   
					  }
					 if(lRecBICDetRst != null){
					  lRecBICDetRst.close();   
					  }
					if(mRecBICDetPstmt != null){
					     mRecBICDetPstmt.close();   
					   }
					if(lBICRst !=null){
					  lBICRst.close();   
					  }
				}
				catch (Exception e) {
				mLog.debug("Exception in finally...",e);
				}
		}
		
		return lIsBICExistsFlag;
	}
	
	
	/**
	 * This method will be called to perform data validation checks.
	 * @param  pFileData Map data is passed as parameter.
	 * @retrun lResult String value is returned.
	 */
	public static String dataValidationsCheck(Map pFileData) {
        // Starts as EXCEPTION_TRUE, and each failing rule sets EXCEPTION_FALSE. Rules do not stop
        // at the first failure, so one call can add several error codes to the static mErrorCodes.
        // Some rules (beneficiary account, debit currency, negative amount, charge type, debit
        // BIC) fail without adding a code.
        String lResult = PT_Constants.EXCEPTION_TRUE;
        BigDecimal lTransactionAmt = null;
        Date lValueDate = null;
        String lISOTrfCurrency = null;
        String lDebitCurrency = null;
        String lDebitAccNo = null;
        String lTransferCurrency = null;
        String lCreditAccNo = null;
        String lBusinessDateStr = null;
        DateFormat lDateFormat = null;
        java.util.Date lBusinessDateaftrMnth = null;
        java.util.Date lBusinessDatebefMnth = null;
        
        Calendar lCalendar = null;
        
        try {
            lDebitAccNo = (String) pFileData.get(PT_Constants.INTXN_DEBIT_ACCOUNT);
            if (lDebitAccNo == null || lDebitAccNo.equalsIgnoreCase("")) {
                lResult = PT_Constants.EXCEPTION_FALSE;
                mErrorCodes.put(PT_Constants.ER_BMIC_0001_001, null);
            }
            lCreditAccNo =   (String) pFileData.get(PT_Constants.INTXN_BENE_ACCOUNT_NO);
            if (lCreditAccNo == null || lCreditAccNo.equalsIgnoreCase("")) {
                lResult = PT_Constants.EXCEPTION_FALSE;
            }           
            lTransferCurrency = (String) pFileData.get(PT_Constants.INTXN_INTERBANK_SET_CCY);
            // The transfer currency must map to an ISO currency; a null ISO lookup fails the check
            // with code ER_BMIC_0002_001.
            lISOTrfCurrency = PT_StaticEntity_DS.mFetchISOCcy(lTransferCurrency);
            if (lTransferCurrency == null || lTransferCurrency.equalsIgnoreCase("")  || lISOTrfCurrency == null) {
                lResult = PT_Constants.EXCEPTION_FALSE;
                mErrorCodes.put(PT_Constants.ER_BMIC_0002_001, null);
            }
            lDebitCurrency = (String) pFileData.get(PT_Constants.TXN_DEBIT_CCY);
            // The debit currency is optional and is checked only when present.
            if (lDebitCurrency != null) {
                lISOTrfCurrency = PT_StaticEntity_DS.mFetchISOCcy(lDebitCurrency);
                if (lISOTrfCurrency == null) {
                    lResult = PT_Constants.EXCEPTION_FALSE;
                }
            }
            // The amount is parsed from its string form, and a missing or non-numeric value throws
            // into the catch. A negative amount fails; zero passes.
            lTransactionAmt = new BigDecimal((String) pFileData
                    .get(PT_Constants.INTXN_INTERBANK_SET_AMT));
            if (lTransactionAmt.floatValue() < 0f) {
                lResult = PT_Constants.EXCEPTION_FALSE;
            }
            lValueDate = (Date) pFileData.get(PT_Constants.TXN_VALUE_DATE);
            if (lValueDate == null) {
                lResult = PT_Constants.EXCEPTION_FALSE;
                mErrorCodes.put(PT_Constants.ER_BMIC_0002_006, null);
            }
            String lChanrgeType = (String) pFileData.get(PT_Constants.INTXN_CHARGE_TYPE);
            if (lChanrgeType == null || lChanrgeType.equalsIgnoreCase("")) {
                lResult = PT_Constants.EXCEPTION_FALSE;
            }
            String lDebitBIC = (String) pFileData.get(PT_Constants.TXN_LT_ADDR);
            if (lDebitBIC == null || lDebitBIC.equalsIgnoreCase("")) {
                lResult = PT_Constants.EXCEPTION_FALSE;
            }
            
            //Future and back dated transactions: value date must lie within one month of the business date
          
           lBusinessDateaftrMnth =  PT_BPSAPIAccessor.mGetBusinessDate(PT_Constants.COUNTRY_CODE_VALUE);
           // Builds the allowed window around the business date. The upper bound is one month
           // ahead; the lower bound is two months back from that point, giving one month on either
           // side.
           lCalendar = new GregorianCalendar();
           lCalendar.setTime(lBusinessDateaftrMnth);
           // Calendar clamps the day of month. When the business date is the 31st and the next
           // month has 28 days, the upper bound falls on the 28th, and the lower bound, two months
           // back from it, is also a 28th.
           lCalendar.add(Calendar.MONTH, 1);
           lBusinessDateaftrMnth = lCalendar.getTime();
           
           lCalendar.add(Calendar.MONTH, -2);
           lBusinessDatebefMnth = lCalendar.getTime();
           
           mLog.debug(" lBusinessDateaftrMnth .." +  lBusinessDateaftrMnth + " lBusinessDatebefMnth..." + lBusinessDatebefMnth);
                               
           // The value date must lie strictly inside the window, so a value date equal to either
           // bound fails. The future test runs first and the back-date test sits in an else
           // branch, so at most one of the two codes is added. A null value date makes after()
           // throw, ending in the catch.
           if (!lBusinessDateaftrMnth.after((Date) pFileData.get(PT_Constants.TXN_VALUE_DATE))) {
             mLog.debug("Future  Dated Txn Exceeded...Routing to Repair.... ");
             lResult = PT_Constants.EXCEPTION_FALSE;
             mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_011, null);
             } 
           else if(!lBusinessDatebefMnth.before((Date) pFileData.get(PT_Constants.TXN_VALUE_DATE))) {
             mLog.debug("Back Dated Txn Exceeded...Routing to Repair.... ");
             lResult = PT_Constants.EXCEPTION_FALSE;
             mErrorCodes.put(PT_Constants.ER_PRODSETT_0001_009, null);
             }
        }
        catch (Exception e) {            
           // Any exception returns EXCEPTION_FALSE without a specific error code; codes added
           // before the exception remain in the map.
           mLog.fatal("Exception :", e);
           lResult = PT_Constants.EXCEPTION_FALSE;
        }
        return lResult;
    }
	
	/**
	 * This method will be called to perform Return and Reject Check. 
	 * @param pMap HashMap is passed as a parameter.
	 * @param lConn Connection is passed as a parameter.
	 * @param pRouteParamValuesMap Map is passed as paramenter
	 * @thrws Exception
	 */
	public void doReturnRejectCheck(HashMap pMap,Connection lConn,Map pRouteParamValuesMap) throws Exception {

		mLog.debug("Inside autoReturnRejectCheck ");

		String lRetOrRej = null;
		String lSenderRefNo = null;
		WorkitemObject lWorkObj = null;
		Connection lConnection = null;
		HashMap lRouteParamValuesMap = null;
		// "NF" is written to both parameters in two cases: the two info fields are absent, or the
		// code in the first is neither the return tag nor the reject tag.
		String lRetRejectParam = "NF";
		String lReturnParam = null;
		Map lData = null;
		ArrayList lSenRef103OutList = null;

		try {

			IPSHUnitComposition composition = ((IPSHUnitComposition) pMap.get(PT_Constants.TRANSITION_DATA));
			lData = composition.getPersistanceDetails();
			mLog.debug("lData  =" + lData);
			// Reads from the persistence details, not from mFieldData, and both info fields must
			// be present.
			if (lData.containsKey(PT_Constants.TXN_ADD_INFO_1)&& lData.containsKey(PT_Constants.TXN_ADD_INFO_3)) {

				lRetOrRej = (String) lData.get(PT_Constants.TXN_ADD_INFO_1);
				// Line breaks are removed from both values before they are compared.
				lRetOrRej = lRetOrRej.replaceAll("(\\r|\\n)", "");
				mLog.debug("lRetOrRej " + lRetOrRej);
				lSenderRefNo = (String) lData.get(PT_Constants.TXN_ADD_INFO_3);
				lSenderRefNo = lSenderRefNo.replaceAll("(\\r|\\n)", "");
				mLog.debug("lSenderRefNo InComing = " + lSenderRefNo);
				
				// References of outgoing messages; the match below is made against this list's
				// string form.
				lSenRef103OutList = getSenderRefNoOfOut103(lConn);
				
				mLog.debug("lSenRef103OutList after Calling getSenderRefNoOfOut103 = "
								+ lSenRef103OutList);
				
				// Matching uses contains on the list's toString, so it is a substring match: an
				// incoming reference "REF1" matches a list printed as "[REF12]". Return and reject
				// give the same outcome: found gives EXCEPTION_TRUE and not found gives
				// EXCEPTION_FALSE. If the list is null and the code is a return or reject tag,
				// toString throws and nothing is written.
				if (PT_Constants.TAG72_RETURN.equalsIgnoreCase(lRetOrRej)
						&& lSenRef103OutList.toString().contains(lSenderRefNo)) {
					mLog.debug("RETN and Match Found");
					lRetRejectParam = PT_Constants.EXCEPTION_TRUE;
				} else if (PT_Constants.TAG72_REJECT.equalsIgnoreCase(lRetOrRej)
						&& lSenRef103OutList.toString()
								.contains(lSenderRefNo)) {
					mLog.debug("REJT and Match Found");
					lRetRejectParam = PT_Constants.EXCEPTION_TRUE;
				} else if (PT_Constants.TAG72_RETURN.equalsIgnoreCase(lRetOrRej)
						&& !lSenRef103OutList.toString().contains(lSenderRefNo)) {
					mLog.debug("RETN and Match Not Found");
					lRetRejectParam = PT_Constants.EXCEPTION_FALSE;
				} else if (PT_Constants.TAG72_REJECT.equalsIgnoreCase(lRetOrRej)
						&& !lSenRef103OutList.toString().contains(lSenderRefNo)) {
					mLog.debug("REJT and Match Not Found");
					lRetRejectParam = PT_Constants.EXCEPTION_FALSE;
				}
			}
			
			// The same value goes to both the reject and the return parameter.
			pRouteParamValuesMap.put(PT_Constants.PARAM_REJECT, lRetRejectParam);
			pRouteParamValuesMap.put(PT_Constants.PARAM_RETURN, lRetRejectParam);
			mLog.debug("lRouteParamValuesMap in Preprocessing...."+ pRouteParamValuesMap);
		} catch (Exception e) {
			mLog.debug("Exception in autoReturnRejectCheck", e);
			e.printStackTrace();
		}
	}

		
	/**
	 * This method will be called to get the SenderRefNoOfOut103
	 * @param lConnection Connection is passed as a parameter.
	 * @throws Exception
	 * @return lSendRefNoList ArrayList
	 */
	private ArrayList getSenderRefNoOfOut103(Connection lConnection) throws Exception {
			
		mLog.debug("Inside getSenderRefOut103 ="+lConnection);
		
		ArrayList lSendRefNoList = null;
		String lGetSenderRefQry = null;
		PreparedStatement lPreparedStatement = null;
		ResultSet lRSet = null;
		
		try {
			
			// Runs GET_SENDER_REF_QRY without parameters and collects the first column of each
			// row.
			lGetSenderRefQry = PT_Query.GET_SENDER_REF_QRY;
			mLog.debug("lGetSenderRefQry = "+lGetSenderRefQry);
			lPreparedStatement = lConnection.prepareStatement(lGetSenderRefQry);	
			lRSet = lPreparedStatement.executeQuery();
			// The list is created only after the query succeeds, so a failure returns null while
			// an empty result returns an empty list.
			lSendRefNoList = new ArrayList();
			while(lRSet.next()){			
				lSendRefNoList.add(lRSet.getString(1));
			}
			mLog.debug("lSendRefNoList = "+lSendRefNoList);			

         } catch (Exception e) {
			mLog.debug("Exception in getSenderRefOut103 ", e);
			e.printStackTrace();
		}
		try {
			if (lRSet != null) {
				lRSet.close();
			}
			if (lPreparedStatement != null) {
				lPreparedStatement.close();
			}
		} catch (Exception e) {
			mLog.debug("Exception in getSenderRefOut103 ", e);
		}
		return lSendRefNoList;
	}
	
	
	/**
	 * This method will be called to perform Future Date Check
	 * @param pFieldData HashMap data is passed as parameter.
	 * @param pRouteParamValuesMap Map data is passed as parameter.
	 * @thrws Exception
	 */
	private void doFutureDateCheck(Map pFieldData,Map pRouteParamValuesMap) throws Exception {		
		
		mLog.debug("Inside mFutureDateCheck " + mBusinessDate);
		
		String lFutureDatedFlag = null;
		String lBusinessDateStr = null;
		java.util.Date lBusinessDateInDate = null;
		try {
			
			// Uses the business date from the API rather than mBusinessDate, which formTrxData
			// sets to the current system time.
			lBusinessDateInDate = PT_BPSAPIAccessor.mGetBusinessDate(PT_Constants.COUNTRY_CODE_VALUE);
			mLog.debug(" lBusinessDateInDate .." + lBusinessDateInDate);
			// Reads the mFieldData field. A value date strictly after the business date counts as
			// future-dated; the same day does not. A failure leaves PARAM_FUTURE_DATED unset.
			if (lBusinessDateInDate.before((Date) mFieldData
					.get(PT_Constants.TXN_VALUE_DATE))) {
				mLog.debug("Future Dated Txn....Routing to Wait ");
				lFutureDatedFlag = PT_Constants.EXCEPTION_TRUE;
			} else {
				lFutureDatedFlag = PT_Constants.EXCEPTION_FALSE;
			}
			pRouteParamValuesMap.put(PT_Constants.PARAM_FUTURE_DATED,lFutureDatedFlag);
			
			mLog.debug("lRouteParamValuesMap in Preprocessing...."+ mRouteParamValuesMap);
		} catch (Exception e) {
			mLog.debug("Exception in mFutureDateCheck ", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * This method will be called to perform Amount Check
	 * @param pFieldData HashMap data is passed as parameter.
	 * @param pRouteParamValuesMap Map is passed as parameter.
	 */
	private void doAmountCheck(Map pFieldData,Map pRouteParamValuesMap) {
		
		mLog.debug("Inside mAmountCheck ");
		String lAuthLevel = null;
		String lManualAuthFlag = PT_Constants.EXCEPTION_FALSE;			
		String lSecondAuthFlag = PT_Constants.EXCEPTION_FALSE;
		   
		try {
				
			// The validator returns the approval level for this transaction. The single-level
			// constant sets manual authorisation only, and the dual-level constant sets both
			// manual and second authorisation. Any other value, including null, leaves both at
			// EXCEPTION_FALSE.
			lAuthLevel = mSTPDataValidatorObj.mGetTransactionAuthLevel(pFieldData);
			mLog.debug("lAuthLevel = " + lAuthLevel);
			if (PT_Constants.SINGLE_LEVEL_APPROVAL.equalsIgnoreCase(lAuthLevel)) {
				lManualAuthFlag = PT_Constants.EXCEPTION_TRUE;
				lSecondAuthFlag = PT_Constants.EXCEPTION_FALSE;
			} else if (PT_Constants.DUAL_LEVEL_APPROVAL.equalsIgnoreCase(lAuthLevel)) {
				lManualAuthFlag = PT_Constants.EXCEPTION_TRUE;
				lSecondAuthFlag = PT_Constants.EXCEPTION_TRUE;
			} 
				
			// Both flags are written on every call that does not throw, replacing any earlier
			// value for these keys.
			pRouteParamValuesMap.put(PT_Constants.PARAM_MANUALAUTH,	lManualAuthFlag);
			pRouteParamValuesMap.put(PT_Constants.PARAM_SECONDAUTH, lSecondAuthFlag);
			mLog.debug("lRouteParamValuesMap in Preprocessing...."+ mRouteParamValuesMap);
		 } catch (Exception e) {
			mLog.debug("Exception in mAmountCheck ", e);
			e.printStackTrace();
		 }
	 }
	
	/**
	 * This method will be called to perform STP Check
	 * @param pFieldData HashMap data is passed as parameter.
	 * @param pRouteParamValuesMap Map is passed as parameter.
	 */
	private void doSTPCheck(Map pFieldData, Map pRouteParamValuesMap){
				
		mLog.debug("Inside mSTPCheck .. ");
		String lCHQBOrHold = null;
		String lCHQBFlag = PT_Constants.EXCEPTION_FALSE;
		String lHoldFlag = PT_Constants.EXCEPTION_FALSE;
		String isRepairFlag = PT_Constants.EXCEPTION_FALSE;
		
		try {
			// Instruction code 1 decides the STP route. CHQB is tested before HOLD, and each
			// comparison ignores case.
			lCHQBOrHold = (String) pFieldData.get(PT_Constants.INTXN_INSTR_CODE_1);
			mLog.debug("lCHQBOrHold .... " + lCHQBOrHold);
			if (lCHQBOrHold != null && PT_Constants.TAG23E_CHQB.equalsIgnoreCase(lCHQBOrHold)) {
				mLog.debug("23E:CHQB Tag is Found..Routing to CHQB Exception.. ");
				lCHQBFlag = PT_Constants.EXCEPTION_TRUE;
			} else if (lCHQBOrHold != null && PT_Constants.TAG23E_HOLD.equalsIgnoreCase(lCHQBOrHold)) {
				mLog.debug("23E:HOLD Tag is Found..Routing to HOLD Exception.. ");
				lHoldFlag = PT_Constants.EXCEPTION_TRUE;
			} 
			
			// PE_COM_DF_PARAM_REPAIRED is written as EXCEPTION_FALSE on every call that does not
			// throw.
			pRouteParamValuesMap.put("PE_COM_DF_PARAM_REPAIRED",isRepairFlag);
			pRouteParamValuesMap.put(PT_Constants.PARAM_HOLD,lHoldFlag);
			pRouteParamValuesMap.put(PT_Constants.PARAM_CHQ_DD,lCHQBFlag);
			mLog.debug("lRouteParamValuesMap in Preprocessing...."
							+ mRouteParamValuesMap);
		} catch (Exception e) {
			mLog.debug("Exception in mSTPCheck ..,", e);
			e.printStackTrace();
		}
	}		
	
	/**
	 * This method will be called to map the fields pertaining to a particular transaction along with their values
	 * @param  pWorkObj WorkitemObject pWorkObj is passed as parameter.
	 * @throws Exception
	 */
	private Map formTrxData(WorkitemObject pWorkObj) throws Exception {
		mWorkId = pWorkObj.getWId();
		mProdId = pWorkObj.getItemTypeId();
		// The entity id is parsed before the try block, so a non-numeric or missing value throws
		// to the caller. Zero is replaced below by ENTITY_ID_VALUE.
		mEntityId = Integer.parseInt(pWorkObj.getEntityId());
		Map lParam = null;
		Map lFieldDetails = null;
		Map lAttributes = null;
		long lCurrDateinMilSec = 0L;

		try {
			if (mEntityId == 0) {
				mEntityId = Integer
						.parseInt(PT_Constants.ENTITY_ID_VALUE);
			}
			mBranchCode = pWorkObj.getBranchCode();
			mSourceCode = pWorkObj.getSourceCode();
			mCountryCode = pWorkObj.getCountryCode();
			// Defaults are applied for an empty country and a null branch. Both are replaced
			// further down by the values from mTxnAttributes, even when those are null.
			if (mCountryCode == null || mCountryCode.equals("")) {
				mCountryCode = PT_Constants.COUNTRY_CODE_VALUE;
			}
			if (mBranchCode == null) {
				mBranchCode = PT_Constants.BRANCH_CODE_VALUE;
			}
			mBusinessDate = pWorkObj.getBusinessDate();
			mProdLabel = pWorkObj.getItemTypeLabel();
			mQueueId = pWorkObj.getQueueId();

			lParam = new HashMap();
			lParam.put(PT_Constants.WORKITEMID, mWorkId);
			lParam.put(PT_Constants.PRODUCTID, mProdId);
			lParam.put(PT_Constants.GRIDNAMES, null);

			// mFieldData is the FIELDDATA map inside the returned lFieldDetails. Every key added
			// below is therefore also visible through the returned map, which doProcessing reads
			// via its FIELDDATA entry.
			lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);
			// If FIELDDATA is missing, mFieldData is null and the next put throws. The catch logs
			// it and lFieldDetails is still returned.
			mFieldData = (HashMap) lFieldDetails.get("FIELDDATA");
			mFieldData.put(PT_Constants.PRODUCT_ID, Integer.valueOf(mProdId));
			mFieldData.put(PT_Constants.WORKITEMID, (mWorkId));
			mFieldData.put(PT_Constants.TXN_ENTITY_ID,	Integer.valueOf(mEntityId));
			mLog.debug("mCountryCode:" + pWorkObj.getCountryCode());
			mLog.debug("mWorkId:" +pWorkObj.getWId());	

           lAttributes = (HashMap) PT_TrxUtil_DS.mTxnAttributes((mWorkId));
		   mCountryCode = (String) lAttributes.get(PT_Constants.COUNTRY_ISO_CODE);
		   mBranchCode = (String) lAttributes.get(PT_Constants.BRANCH_CODE);
			
			mFieldData.put(PT_Constants.TXN_COUNTRY_CODE, mCountryCode);
			mFieldData.put(PT_Constants.TXN_BRANCH_CODE, mBranchCode);
			mFieldData.put(PT_Constants.DB_CR_FLAG,	PT_Constants.DB_ACCT_FLAG); 
			mFieldData.put(PT_Constants.IBAN_FORMAT_TYPE, "");
			mFieldData.put("ENTITIES", null);
			mFieldData.put(PT_Constants.PRODUCT_CODE, mProdLabel);
			mFieldData.put(PT_Constants.QUEUE_ID, Integer.valueOf(mQueueId));

			// When the transaction has no payment reference yet, an empty reference list is added
			// under TXN_PAYMENT_REF_LIST.
			if (mFieldData.get(PT_Constants.TXN_PAYMENT_REF) == null) {
				mFieldData.put(PT_Constants.TXN_PAYMENT_REF_LIST,new ArrayList());
			}
			lCurrDateinMilSec = Calendar.getInstance().getTimeInMillis();
			// Replaces the work item's business date with the current system time. This value is
			// stored as BUSINESSDATE and later copied into the accounting input by doProcessing.
			mBusinessDate = new Timestamp(lCurrDateinMilSec);
			mFieldData.put(PT_Constants.BUSINESSDATE, mBusinessDate);
			mFieldData.put(PT_Constants.TXN_SOURCE_CODE, mSourceCode);
			mFieldData.put("PRVW_FLAG",PT_Constants.PRVW_FLAG_PREPROC_VAL);
			mFieldData.put("VLDT_MSG_FLAG",PT_Constants.VLDT_MSG_FLAG_PREPROC_VAL);
			mFieldData.put("MANUAL_TRX_FLAG", "false");
			if (isDebugEnabled) {
				mLog.debug("Entity ID:" + mEntityId + "  Branch Code:"
						+ mBranchCode + "   Country Code:" + mCountryCode
						+ "  Business Date:" + mBusinessDate + " Field Data final" + mFieldData);
			}
		} catch (Exception e) {
			mLog.debug("Exception in formTrxData ..", e);
			e.printStackTrace();
		}
		return lFieldDetails;
	}
	
	/**
	 * This method will be called to perform Account Resolution.
	 * @param pMap HashMap data is passed as parameter.
	 * @throws Exception
	 */
	private void doAccountResolution(HashMap pMap) throws Exception {
		
		mLog.debug("indide autoAccountResolution");
		// This local variable hides the mWorkObj field, so this method leaves the field unchanged.
		WorkitemObject mWorkObj = null;
		PT_DataGenerator lDataGenerator = null;
		Hashtable lTranParameters = null;
		HashMap lFieldDataMap = null;
		List lFieldDataList = null;
		Map lRouteParamValuesMap = null;
		String lParamReSol = null;
 		Map lTrxData = null;
 		String lDebitAccount = null;
 		String lBeneAccount = null;
 		String lValidAcctResult = null;
 		String lAccResolFlag = null;
		try {
			mWorkObj = (WorkitemObject) pMap.get(PT_Constants.WORKITEM_OBJECT);		 
			mConn = PT_DatabaseUtil.mGetConnection();
			lTrxData = formTrxData(mWorkObj);
						    
			mLog.debug("lTrxData: " + lTrxData
					+ " getEntityId: " + mWorkObj.getEntityId()
					+ " CountryCode: " + mWorkObj.getCountryCode()
					+ " ItemTypeLabel:" + mWorkObj.getItemTypeLabel());
			
			// toString throws if either account is missing, and the catch then skips the update.
			lDebitAccount = mFieldData.get(PT_Constants.INTXN_DEBIT_ACCOUNT).toString();
			lBeneAccount = mFieldData.get(PT_Constants.INTXN_BENE_ACCOUNT_NO).toString();				
			
			lDebitAccount= lDebitAccount.replaceAll("(\\r|\\n)", "");
			lBeneAccount= lBeneAccount.replaceAll("(\\r|\\n)", "");
			// The beneficiary lookup reassigns lCacheMap, so the flag below comes from the
			// beneficiary account's result.
			Map lCacheMap = PT_TrxUtil_DS.mValidateAccountNo(lDebitAccount);
			lCacheMap = PT_TrxUtil_DS.mValidateAccountNo(lBeneAccount);
			if(lCacheMap != null){
				lValidAcctResult = (String) lCacheMap.get(PT_Constants.PARAM_FILESTATUS);			
				mLog.debug("lValidAcctResult after Account Validation = " + lValidAcctResult);
			}
			
			// A null lookup result leaves lValidAcctResult null, so this comparison throws and the
			// update is skipped. A failed resolution adds ER_BMIC_0003_002 to the static code map.
			if(lValidAcctResult.equalsIgnoreCase(PT_Constants.ACC_RESOLUTION_FAIL)){
				lAccResolFlag = PT_Constants.EXCEPTION_FALSE;
				mErrorCodes.put(PT_Constants.ER_BMIC_0003_002, null);
			}
			else{
				lAccResolFlag = PT_Constants.EXCEPTION_TRUE; 
			}
			
			String[] lFieldDataAry = {PT_Constants.PARAM_RECONSUCC,PT_Constants.PARAM_ERRCODE};				
			
			mTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(mConn);
			mFieldDataMap = (HashMap) PT_BPSAPIAccessor.mGetFldDetsByProdIdAndFldNames(mWorkObj.getItemTypeId(), lFieldDataAry, mTranParameters);
			mFieldDataList = (List) mFieldDataMap.get("FIELD_LIST");		
			mRouteParamValuesMap = new HashMap(); 
			// Only PARAM_RECONSUCC is given a value, although PARAM_ERRCODE is also named in the
			// field list.
			mRouteParamValuesMap.put(PT_Constants.PARAM_RECONSUCC, lAccResolFlag);
			mLog.debug("mRouteParamValuesMap = "+mRouteParamValuesMap);			
			PT_BPSAPIAccessor.mUpdateTxnData(mWorkId,	mWorkObj.getItemTypeId(), mWorkObj.getQueueId(),mRouteParamValuesMap, mFieldDataList,"SEND", PT_Constants.SYSTEM_USER_ID, mConn);
						
		} catch (Exception e) {
			mLog.debug("Excpetion in  autoAccountResolution:", e);
			e.printStackTrace();
		} finally {
			PT_DatabaseUtil.mCloseResources(mConn);
		}
	}
	
	/**
	 * This method will be called to get the transaction attributes
	 * @param  pWId BigDecimal Workitem id is passed a parameter.
	 * @param pCon Connection is passed as parameter.
	 */
	private HashMap getTransactionAttributes(BigDecimal pWId, Connection pCon) {

		mLog.debug("inside getTransactionAttributes method");
		HashMap lTransAttributes = new HashMap();
		String lQuery = null;
		PreparedStatement lpstm = null;
		ResultSet lrst = null;

		try {
			// Binds the work item id. Each row overwrites the keys, so with several rows the last
			// one wins and with none an empty map is returned. SQL errors are logged and the map
			// built so far is returned.
			lQuery = PT_Query.GET_TXN_ATTRIBUTES_QRY;
			lpstm = pCon.prepareStatement(lQuery);
			lpstm.setBigDecimal(1, pWId);
			lrst = lpstm.executeQuery();
			while (lrst.next()) {
				lTransAttributes.put(PT_Constants.ITEMTYPEID, lrst
						.getString(PT_Constants.ITEMTYPEID));
				lTransAttributes.put(PT_Constants.TASKID, lrst.getString(PT_Constants.TASKID));
				lTransAttributes.put(PT_Constants.QUEUEID, lrst.getString(PT_Constants.QUEUEID));
				lTransAttributes.put(PT_Constants.PROCESS_ID, lrst.getString(PT_Constants.PROCESS_ID));
				lTransAttributes.put(PT_Constants.SOURCE_CODE, lrst.getString(PT_Constants.SOURCE_CODE));
				lTransAttributes.put("ENTITYID", lrst.getString("ENTITYID"));
				lTransAttributes.put(PT_Constants.COUNTRY_ISO_CODE, lrst.getString(PT_Constants.COUNTRY_ISO_CODE));
				lTransAttributes.put(PT_Constants.PROCESSLABEL, lrst.getString(PT_Constants.PROCESSLABEL));
				lTransAttributes.put(PT_Constants.BRANCH_CODE, lrst.getString(PT_Constants.BRANCH_CODE));
			}
		} catch (SQLException e) {
			mLog.error("Exception getTransactionAttributes: ", e);
		}
		return lTransAttributes;
	}
	
	/**
	 * This method will be called to perform the settlement processing
	 * @param pMap HashMap data is passed as parameter.
	 * @thrws Exception
	 */
	private void doProcessing(HashMap pMap) throws Exception {
		
		mLog.debug("Inside autoProcessing..");
		PT_STP_DataGenerator lSTPDataGeneratorObj = new PT_STP_DataGenerator();
		PT_DataGenerator lDataGeneratorObj = new PT_DataGenerator();
		Map lAccAPIInput = null;
		String lpaymentRefNo = null;
		Map lFieldData = null;
		Object lAccObject = null;
		Map lTrxData = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		String lPayRefNo = null;
		Map lTransAttributes = null;
		String lAccOp = null;
		String lParamErrorcode = null;
		Map lTransactionData = null;
		String lDebitAccount = null;		
		String lOrdCustId = null;
		HashMap lFieldMap = null;
		String lVostroAccNo = null;
		Map lData = null;
		BigDecimal lExchgRate = null;
		String lSendersBIC = null;
		String lVostroToDebit = null;		

		try {
			// Steps run in this order: load field data, read attributes, generate and save the
			// payment reference, build the accounting entry set, look up the ordering customer,
			// reload field data, post the accounts, then save the error-code and wait-exception
			// flags.
			mConn = PT_DatabaseUtil.mGetConnection();
			mWorkObj = (WorkitemObject) pMap.get(PT_Constants.WORKITEM_OBJECT);
			lTrxData = formTrxData(mWorkObj);
			mLog.debug("lTrxData: " + lTrxData);
			
			IPSHUnitComposition composition = ((IPSHUnitComposition) pMap.get("TransitionData"));
			lData = composition.getPersistanceDetails();
			lTransAttributes = getTransactionAttributes(mWorkObj.getWId(), mConn);

			// generatePaymentRefNo reads entity and country from mFieldData, so formTrxData must
			// run before it.
			lPayRefNo = generatePaymentRefNo(mWorkObj);
			mLog.debug("Payment Refernce No = " + lPayRefNo);

			String[] lFieldDataAry = {PT_Constants.TXN_PAYMENT_REF};				
            mRouteParamValuesMap = new HashMap();
			mTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(mConn);
			mFieldDataMap = (HashMap) PT_BPSAPIAccessor.mGetFldDetsByProdIdAndFldNames(mWorkObj.getItemTypeId(), lFieldDataAry, mTranParameters);
			mFieldDataList = (List) mFieldDataMap.get("FIELD_LIST");		
			// A null reference from a failed generation leaves the values map empty, but the
			// update call is still made.
			if(lPayRefNo != null){
				mRouteParamValuesMap.put(PT_Constants.TXN_PAYMENT_REF, lPayRefNo);
		    }
			mLog.debug("lRouteParamValuesMap = "+mRouteParamValuesMap);			
			PT_BPSAPIAccessor.mUpdateTxnData(mWorkId,	mWorkObj.getItemTypeId(), mWorkObj.getQueueId(),mRouteParamValuesMap, mFieldDataList,"SEND", PT_Constants.SYSTEM_USER_ID, mConn);
			
				
		    lAccAPIInput = new HashMap();
		    // The exchange rate is taken from the persistence details when present and not an
		    // empty string, and must then be a BigDecimal; otherwise the Integer 1 is used.
		    if(lData.get(PT_Constants.TXN_EXCHG_RATE)!=null && !"".equals(lData.get(PT_Constants.TXN_EXCHG_RATE))){
		    	lExchgRate = (BigDecimal) lData.get(PT_Constants.TXN_EXCHG_RATE);
		    	lAccAPIInput.put(PT_Constants.TXN_EXCHG_RATE, lExchgRate);
		    	mLog.debug("lExchgRate = "+lExchgRate);
		    }else{
		    	lAccAPIInput.put(PT_Constants.TXN_EXCHG_RATE, 1);
		    }
		    lSendersBIC = (String) mFieldData.get(PT_Constants.TXN_LT_ADDR);
		    // Takes the first 11 characters of the logical terminal address. A shorter value
		    // throws, and the whole processing ends in the catch.
		    lSendersBIC = lSendersBIC.substring(0, 11);
	        lVostroAccNo = (String) mFieldData.get("INTXN_S_CORR_LOCATION");
            // The debit account is the vostro account chosen by doVostroCheck, which is null when
            // no row qualifies.
            lVostroToDebit = doVostroCheck(lSendersBIC,lVostroAccNo,mConn);
            lAccAPIInput.put(PT_Constants.TXN_DEBIT_ACCOUNT, lVostroToDebit);		    
		    lAccAPIInput.put(PT_Constants.TXN_ENTITY_ID, 1);
		    lAccAPIInput.put(PT_Constants.TXN_COUNTRY_CODE, lTransAttributes.get("COUNTRY_ISO_CODE"));
			lAccAPIInput.put(PT_Constants.PRODUCT_ROOT_KEY, PT_Constants.PRODUCT_ROOT);
			lAccAPIInput.put(PT_Constants.PRODUCT_CODE, mWorkObj.getItemTypeLabel());
			lAccAPIInput.put(PT_Constants.BOOK_EVENT_CODE, PT_Constants.BOOK_EVENT_CODE);		  
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_AMOUNT, mFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT));
			lAccAPIInput.put(PT_Constants.TXN_HOLDER_NAME, mFieldData.get(PT_Constants.TXN_HOLDER_NAME));
			lAccAPIInput.put(PT_Constants.TXN_TRANSFER_AMOUNT, mFieldData.get(PT_Constants.INTXN_INTERBANK_SET_AMT));
			lAccAPIInput.put(PT_Constants.TXN_BENE_ACC_NUM, mFieldData.get(PT_Constants.INTXN_BENE_ACCOUNT_NO));
			lAccAPIInput.put(PT_Constants.TXN_BENE_NAME, mFieldData.get(PT_Constants.TXN_BENE_NAME));
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_CCY, mFieldData.get(PT_Constants.INTXN_INTERBANK_SET_CCY));
			lAccAPIInput.put(PT_Constants.TXN_TRANSFER_CCY, mFieldData.get(PT_Constants.INTXN_INTERBANK_SET_CCY));
			lAccAPIInput.put("MANUAL_TRX_FLAG", "false");
			lAccAPIInput.put(PT_Constants.SETT_DR_ACC_NO, mFieldData.get(PT_Constants.TXN_DEBIT_ACCOUNT));
			lAccAPIInput.put(PT_Constants.SETT_CR_ACC_NO, mFieldData.get(PT_Constants.INTXN_BENE_ACCOUNT_NO));
			lAccAPIInput.put(PT_Constants.SETT_ACC_GRID, PT_Constants.SETT_ACC_GRID);
			lAccAPIInput.put(PT_Constants.DR_PARTY_ID, "0");
			lAccAPIInput.put(PT_Constants.CR_PARTY_ID, "0");
			lAccAPIInput.put(PT_Constants.TXN_BRANCH_CODE, lTransAttributes.get(PT_Constants.BRANCH_CODE));
			lAccAPIInput.put(PT_Constants.ENTITY_CODE, "1");
			lAccAPIInput.put(PT_Constants.PRODUCT_ID, mProdId);
			lAccAPIInput.put("COUNTRY_CODE", lTransAttributes.get("COUNTRY_ISO_CODE"));
			lAccAPIInput.put(PT_Constants.OPERATION_CODE, PT_Constants.BOOK_EVENT_CODE);					
		    lAccAPIInput.put(PT_Constants.BUSINESSDATE, mFieldData.get(PT_Constants.BUSINESSDATE));
		    Float.valueOf(1f);
		    lAccAPIInput.put("ISAJAX", "FALSE");
		    lAccAPIInput.put("ACCAPITYPE", "FINDACCSET");
		    mLog.debug("lAccAPIInput: " + lAccAPIInput);  
		  
		    // Builds the accounting entry set and stores it as grid rows on the work item.
		    lAccObject = generateAccEntrySet((HashMap) lAccAPIInput,mWorkObj);
		    mLog.debug("lAccObject  after calling API::::" + lAccObject);
		    mProdId = mWorkObj.getItemTypeId() ;
		    mProdFieldCols = PT_TrxUtil.mFetchProdFieldCols(mProdId);		  
		    // The ordering customer is looked up by the debit account with line breaks removed.
		    // Without that key, the lookup runs with null.
		    if(mFieldData.containsKey(PT_Constants.INTXN_DEBIT_ACCOUNT)){
		    	 lDebitAccount= (String) mFieldData.get(PT_Constants.INTXN_DEBIT_ACCOUNT);
			     lDebitAccount= lDebitAccount.replaceAll("(\\r|\\n)", "");
			     mLog.debug("lDebitAccount :"+ lDebitAccount+" lDebitAccount after removing Junk Characters :"+lDebitAccount);	
		    }
		    lOrdCustId =  getCustIDbyAccNo(lDebitAccount,mConn);		
		    lFieldMap = new HashMap();		  
	        mLog.debug("lOrdCustId :"+lOrdCustId);
	        // Runs formTrxData again, which reloads the field data and replaces mFieldData. The
	        // ordering customer id is added to that fresh FIELDDATA map before posting.
	        lTransactionData = formTrxData(mWorkObj);	        
	        lFieldMap = (HashMap) lTransactionData.get("FIELDDATA");	        
	        mLog.debug(" lFieldMap Before Calling Account Posting....."+ lFieldMap);
	       
	        if(lOrdCustId != null){
	        	lFieldMap.put(PT_Constants.TXN_ORD_CUST_ID, lOrdCustId);		
		    }
			lTransactionData.put("FIELDDATA", lFieldMap);
			 
		    mLog.debug("lTrxData  Before Calling Account Posting....."+lTransactionData);
	    
		    lAccOp = (String) lSTPDataGeneratorObj.mAccountPosting((HashMap) lTransactionData);
		    	    
		    mLog.debug("lAccOp in Processing after Account Posting...."+ lAccOp);		    
		    String lPostingFlag = null;
		    
		    // A SUCCESS posting result sets error code "0"; any other result leaves it null.
		    if(lAccOp != null && "SUCCESS".equalsIgnoreCase(lAccOp)){
		    	lParamErrorcode = "0";	
		    	lPostingFlag = getAccPostingFlag(mProdId,mConn);
		    	mLog.debug("lAccOp in Processing after External Account Posting in Core...."+ lPostingFlag);
		    }
		    String[] lFieldDataArry = {PT_Constants.PARAM_ERRCODE, PT_Constants.PARAM_WAITEXCEPTION, PT_Constants.TXN_EXTERNAL_POSTING};
			mFieldDataMap = (HashMap) PT_BPSAPIAccessor.mGetFldDetsByProdIdAndFldNames(mWorkObj.getItemTypeId(), lFieldDataArry, mTranParameters);
			mFieldDataList = (List) mFieldDataMap.get("FIELD_LIST");
		    mRouteParamValuesMap = new HashMap();
		    mRouteParamValuesMap.put(PT_Constants.PARAM_ERRCODE, lParamErrorcode);		    
		    // PARAM_WAITEXCEPTION is set to EXCEPTION_TRUE whatever the posting result.
		    mRouteParamValuesMap.put(PT_Constants.PARAM_WAITEXCEPTION, PT_Constants.EXCEPTION_TRUE);
		    PT_BPSAPIAccessor.mUpdateTxnData(mWorkId,  mWorkObj.getItemTypeId(), mWorkObj.getQueueId(),
					mRouteParamValuesMap, mFieldDataList,"SEND", PT_Constants.SYSTEM_USER_ID, mConn);					
		} catch (Exception e) {
			mLog.debug("Exception in autoProcessing ..", e);
			e.printStackTrace();
		} finally {
			PT_DatabaseUtil.mCloseResources(mConn);
		}
	}
	
	/**
	 * This method will be called to check for vostro account
	 * @param pSendersBIC String is passed as a parameter
	 * @param pVostroAcc String is passed as parameter
	 * @param pConn Connection is passed as a parameter.
	 * @return lVostroAccToDebit String
	 */
	private String doVostroCheck(String pSendersBIC, String pVostroAcc, Connection pConn) {
		
		mLog.debug("Inside doVostroCheck,  pVostroAcc..... "+ pVostroAcc + " pSendersBIC.." + pSendersBIC);
		String lGetVostroACQry = null;
		PreparedStatement lPreparedStatement = null;
		ResultSet lRSet = null;
		String lVostroAccToDebit = null;
			
		try {
			
			lGetVostroACQry = PT_Query.GET_VOSTRO_QRY;
			mLog.debug("lGetVostroACQry = "+lGetVostroACQry);
			lPreparedStatement = pConn.prepareStatement(lGetVostroACQry);
			// Selects the rows for the sender's 11-character BIC. Column 2 holds the account
			// compared with the message's vostro account, and column 4 holds the flag compared
			// with CHECKBOXVALSTAT.
			lPreparedStatement.setString(1, pSendersBIC);
			lRSet = lPreparedStatement.executeQuery();
			while(lRSet.next()){	
				
				// The first qualifying row wins: an exact match on the message's account returns
				// column 2, otherwise a flagged row returns column 1. Example: with message
				// account "V2", a flagged first row whose column 2 is "V1" returns that row's
				// column 1 before a later "V2" row is reached.
				if(pVostroAcc != null && !pVostroAcc.equals("") && pVostroAcc.equals(lRSet.getString(2))){
					lVostroAccToDebit = lRSet.getString(2);
					break;
				}else if(lRSet.getString(4).equalsIgnoreCase(PT_Constants.CHECKBOXVALSTAT)){
					lVostroAccToDebit = lRSet.getString(1);
					break;
				}												
			}
			mLog.debug("lVostroAccToDebit = "+lVostroAccToDebit);			

         } catch (Exception e) {
			mLog.debug("Exception in doVostroCheck ", e);
			e.printStackTrace();
		}
		try {
			if (lRSet != null) {
				lRSet.close();
			}
			if (lPreparedStatement != null) {
				lPreparedStatement.close();
			}
		} catch (Exception e) {
			mLog.debug("Exception in doVostroCheck ", e);
		}
		return lVostroAccToDebit;
	
	}
	
	/**
	 * This method will be called to generate accounting entry set
	 * @param pInputMap HashMap data is passed as parameter.
	 * @param pWorkObj WorkitemObject pWorkObj is passed as a parameter.
	 * @return lAccEntrySetObj Object
	 */
	private Object generateAccEntrySet(HashMap pInputMap, WorkitemObject pWorkObj) {
		Object lAccEntrySetObj = null;
		HashMap lAccEntrySetMap = null;
		Map mGeneratedGrdFldData = null;
		Map lInsertMap = null;
		PT_DataGenerator lObjDataGenMap = null;
		String lPayRefNo = null;
		try {
			// This local mWorkId hides the field, while the mProdId and mQueueId fields are
			// updated.
			BigDecimal mWorkId = pWorkObj.getWId();
			mProdId = pWorkObj.getItemTypeId();
			mQueueId = pWorkObj.getQueueId();
		
			mLog.debug("Inside generateAccEntrySet ..Input Map : >>>" + pInputMap.toString());
			lObjDataGenMap = new PT_DataGenerator();		
			// The result is treated as a Map. Its ERROR_CODE and ERROR_DESC entries are removed
			// before the remaining entries are saved as grid data, and the same object, now
			// without those entries, is returned.
			lAccEntrySetObj = lObjDataGenMap.mGenerateAccountingEntrySet(pInputMap);
			mLog.debug("lAccEntrySetObj in generateAccEntrySet "+ lAccEntrySetObj.toString());
			// Add the data related to Accounting Entry Set Console into the Accounting Entry Set GRID table
			mGeneratedGrdFldData = new HashMap();
			((Map) lAccEntrySetObj).remove("ERROR_CODE");
			((Map) lAccEntrySetObj).remove("ERROR_DESC");
			mLog.debug("lAccObject  after removing error Codes::::" + lAccEntrySetObj);

			mGeneratedGrdFldData.putAll((Map) lAccEntrySetObj);
			mLog.debug("mGeneratedGrdFldData in generateAccEntrySet of InwardDD ::: " + mGeneratedGrdFldData.toString());

			lInsertMap = new HashMap();
			// Grid rows are inserted with action SAVE only when entries remain after the removal.
			// Any failure, including a result that is not a Map, is logged, and the object is
			// returned.
			if (mGeneratedGrdFldData != null&& !mGeneratedGrdFldData.isEmpty())
			{
				mLog.debug("Inside if block....");
				lInsertMap = PT_BPSAPIAccessor.mInsertTrxGridData(mWorkId, mProdId, mQueueId, mGeneratedGrdFldData,"SAVE", PT_Constants.SYSTEM_USER_ID);
				mLog.debug("After Calling Insert Into Grid Record...the output of the call is ::: "+ lInsertMap);
			} else {
				mLog.debug("Could Not Make Call to insert mInsertTrxGridData");
			}
		} catch (Exception Ex) {
			mLog.debug("Exception in generating accounting entry set ::: ",Ex);
		}
		return lAccEntrySetObj;
	}
	
	/**
	 * This method will be called to generate payment reference number
	 * @param pWorkObj WorkitemObject pWorkObj is passed as a parameter.
	 * @throws Excepton
	 */
	public String generatePaymentRefNo(WorkitemObject pWorkObj) throws Exception {
		
		String lpaymentRefNo = null;
		HashMap lFieldData = null;
		String[] lcountryEntity = null;
		
		PT_DataGenerator lDataGeneratorObj = new PT_DataGenerator();
		HashMap lInputMap = null;
		HashMap lResultMap = null;
		SimpleDateFormat dateFormat = null;
		Date lvalueDateObj = null;
		Connection lConn = null;
		HashMap lTxnFiledData = null;
		
		try {
			BigDecimal lworkitemId = pWorkObj.getWId();
			mProdId = pWorkObj.getItemTypeId();
			mQueueId = pWorkObj.getQueueId();
			// A connection is opened here and closed in the finally block.
			lConn = PT_DatabaseUtil.mGetConnection();
			mLog.debug("lworkitemId :::" + lworkitemId+ "lProductId:::" + mProdId+ "lQueueId:::" + mQueueId);
			
			lInputMap = new HashMap();
			lInputMap.put(PT_Constants.PRODUCTID, mProdId);
			lInputMap.put(PT_Constants.WORKITEMID, lworkitemId);
			// Loads the field data again to read the value date. Entity and country come from
			// mFieldData, so formTrxData must already have run.
			lResultMap = (HashMap) PT_BPSAPIAccessor.mGetTrxFieldDetails(lInputMap);
			
			lTxnFiledData = (HashMap) lResultMap.get("FIELDDATA");	
			Date lValueDate = (Date) lTxnFiledData.get(PT_Constants.TXN_VALUE_DATE);

			HashMap lUsersFormHashMap = new HashMap();
			Hashtable lTransParams = null;
			lTransParams = PT_BPSAPIAccessor.mGetTransactionParams();
			
			lFieldData = new HashMap();
			lFieldData.put(PT_Constants.TXN_PAYMENT_REF_LIST, new ArrayList());
			lFieldData.put(PT_Constants.PRODUCT_ID, mProdId);
			lFieldData.put(PT_Constants.WORKITEMID, lworkitemId);
			lFieldData.put(PT_Constants.TXN_ENTITY_ID, mFieldData.get(PT_Constants.TXN_ENTITY_ID));
			lFieldData.put(PT_Constants.TXN_COUNTRY_CODE, mFieldData.get(PT_Constants.TXN_COUNTRY_CODE));
			
			mLog.debug("lValueDate = "+lValueDate);
			lFieldData.put(PT_Constants.TXN_VALUE_DATE, lValueDate);
			// MANUAL_TRX_FLAG is "true" here, unlike the "false" set in formTrxData and in
			// doProcessing's accounting input.
			lFieldData.put("MANUAL_TRX_FLAG", "true");
			lpaymentRefNo = lDataGeneratorObj.mGeneratePayRefNo(lFieldData);				
				
		} catch (Exception e) {
			// On failure the method returns null, and doProcessing then saves no reference.
			mLog.debug("Exception in Generating Payment Ref No.",e);	
			e.printStackTrace();
		} finally {
			if (lConn != null) {
				PT_DatabaseUtil.mCloseResources(lConn);
			}
		}
		return lpaymentRefNo;
	}
	
	/**
	 * This method will be called to get the customer id 
	 * @param pAccNo String value is passed as parameter.
	 * @param pConn Connection is passed as parameter.
	 * @return lCustId String value is returned.
	 * @throws Exception
	 */
	private String getCustIDbyAccNo(String pAccNo,Connection pConn) throws Exception {

		String lCustId = null;
	       
		PreparedStatement mPst = null;
		ResultSet lRs = null;
		String lCustIDQry = null;
		try {
			lCustIDQry = PT_Query.GET_CUST_ID_QUERY;
			mPst = pConn.prepareStatement(lCustIDQry);
           	mPst.setString(1, pAccNo);
			mLog.debug("lCustIDQry :"+lCustIDQry);
			lRs = mPst.executeQuery();
			// If several rows match, the last one's id is kept; with none, the method returns
			// null.
			while (lRs.next()) {
				lCustId = lRs.getString(1);
			}
			mLog.debug("lCustId :"+lCustId);
		} catch (Exception e) {
			mLog.debug("Exception in mGetCustIDbyAccNo :: ", e);
			e.printStackTrace();
		} finally {
			// Closing happens in finally, so an exception from close propagates to the caller.
			if (lRs != null)
				lRs.close();
			if (mPst != null)
				mPst.close();
		}
		return lCustId;
	}
	
	/**
	 * This method will be called to get the account posting flag of the product
	 * @param pProductid int value  is passed as parameter
	 * @param pCon Connection is passed as parameter
	 * @return lPostingFlag String value is returned
	 * @throws Exception
	 */
	private String getAccPostingFlag(int pProductid,Connection pCon) throws Exception {
		
		String lPostingFlag = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;		
		String lQuery = null;
		// Builds the SQL by appending the product id and a single quote to ACC_POST_FLAG, so
		// product id 12 adds 12' at the end.
		lQuery = PT_Query.ACC_POST_FLAG + pProductid + "'";
		 
		try {
			lPstmt = pCon.prepareStatement(lQuery);
			lRs = lPstmt.executeQuery();
		     // Keeps the param_value of the last row. A query failure is logged and the method
		     // returns null.
		     while (lRs.next()) {
		        lPostingFlag = lRs.getString("param_value");
		     }
		     mLog.debug("lPostingFlag inside mGetAccPostingFlag :::"+lPostingFlag);		     
		}catch (Exception e) {
			mLog.debug("Exception:", e);
		}
		PT_DatabaseUtil.mCloseResources(lRs);
		PT_DatabaseUtil.mCloseResources(lPstmt);	
		return lPostingFlag;		
	}
	
	/**
	 *This @Override protected HashMap sendDataLogic(HashMap pMap) throws Exception  is automatically called  
	 * @param pMap HashMap 
	 * @throws Exception 
	 * @return HashMap 
	 */
	@Override
	protected HashMap sendDataLogic(HashMap pMap) throws Exception {
		// No send-phase processing; returns null.
		return null;
	}

		
	/**
	 *This @Override protected HashMap afterSendLogic(HashMap pMap) throws Exception  is automatically called  
	 * @param pMap HashMap 
	 * @throws Exception 
	 * @return HashMap 
	 */
	@Override
	protected HashMap afterSendLogic(HashMap pMap) throws Exception {
		// No after-send processing; returns null.
		return null;
	}
	
	/**
	 * protected HashMap afterSaveLogic(HashMap pMap) throws Exception is automatically called 
	 * @param pMap HashMap
	 * @throws Exception
	 * @return HashMap
	 */
	@Override
	protected HashMap afterSaveLogic(HashMap pMap) throws Exception {
		// No after-save processing; returns null.
		return null;
	}
	
	/**
	  *This @Override protected HashMap afterRejectLogic(HashMap pMap) throws Exception  is automatically called  
	 * @param pMap HashMap
	 * @throws Exception 
	 * @return HashMap 
	 */
	@Override
	protected HashMap afterRejectLogic(HashMap pMap) throws Exception {
		// No after-reject processing; returns null.
		return null;
	}
		
}

/*
 * Validates an incoming mandate transaction, held in a map, against database reference data,
 * records the outcome as routing parameters, writes them to the transaction table and, on
 * rejection, hands the transaction to message generation. performValidations opens one connection
 * and runs six checks in a fixed chain, then doBusinessValidations' ten further checks, stopping
 * at the first whose result is not "SUCCESS". Each check returns "SUCCESS", a failure category
 * constant, or null after a caught exception, and on most rejections it fills the instance field
 * mErrorCodes from the cached details of one error code. The flags, category and error details are
 * merged into the transaction map and into lRouteParamValMap, and updateTransaction maps them to
 * table columns through field-code metadata. Many checks apply only to listed product ids read
 * from the transaction map and return "SUCCESS" for any other product.
 */
package com.ixleto.payments.sepa.emandate;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.sepa.common.SEPA_Constants;
import com.ixleto.payments.sepa.common.SEPA_Query;
import com.ixleto.payments.sepa.utility.IBANValidatorImpl;
import com.ixleto.payments.service.PT_DataValidator;
import com.ixleto.payments.stp.service.PT_STP_DataValidator;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An instance carries state between calls. mErrorCodes and mPropCodes are replaced by whichever
 * check last recorded an error, and lRouteParamValMap only ever gains or overwrites entries, so
 * values from one performValidations call stay in these fields for the next call on the same
 * instance. isDebugEnabled is read once when the class loads, so a later change of log level does
 * not switch the guarded debug calls on or off. lDataGenObj receives the transaction in
 * generateErrorMsg, and lSTPDataObj runs the suspect check in checkAML.
 */
public class PT_eMandateDataValidator {

	
	/** Instantiates PT_Logger */
	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_eMandateDataValidator.class.getName());

	/**
	 * This variable represnts the Log is debug is enabled or NOT
	 */
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	
	/**
	 * Holds the data of the Error code
	 */
	public Map<String, String> mErrorCodes = new HashMap<String, String>();

	/**
	 * Holds the property details of the Error code
	 */
	public Map<String, String> mPropCodes = new HashMap<String, String>();
	
	/**
	 * Holds the error code values
	 */
	Map<Object, Object> lErrorCodeValMap = new HashMap<Object, Object>();
	
	/**
	 * Holds the data of the Route Parameter value
	 */
	Map<String, String> lRouteParamValMap = new HashMap<String, String>();
	
	/** Instantiates PT_eMandateDataGenerator class */
	PT_eMandateDataGenerator lDataGenObj = new PT_eMandateDataGenerator();
	
	/**Creates instance of PT_STP_DataValidator*/
	PT_STP_DataValidator lSTPDataObj = new PT_STP_DataValidator();

	
	/**
	 * Runs the mandate validations and updates the transaction with the
	 * resulting routing parameters
	 */
	public void performValidations(Map<String, Object> lTrxData)
			throws SQLException {

		if (isDebugEnabled) {
			mPtLog.debug("Entering in performValidations....");
		}

		Connection lConn = null;
		String lResult = null;	
		String lExcFlag = null; 
		int lProductId = 0;

		try {
			// This one connection is passed to every check and to updateTransaction, and it is
			// closed only in the finally block below.
			lConn = PT_DatabaseUtil.mGetConnection();
			lResult = checkDuplicate(lTrxData,lConn);
			// The product id must be an Integer in the map; a missing value throws here and, like
			// any exception in this block, is rethrown as SQLException after the connection is
			// closed.
			lProductId = (Integer) lTrxData.get(PT_Constants.PRODUCT_ID);
			// Each step runs only when the previous one returned exactly "SUCCESS". A failure
			// category, or a null from a check that caught an exception, falls to the matching
			// else branch, and every else branch at every level sets the same three flags.
			if("SUCCESS".equals(lResult))
			{
			lResult = validateCreditorId(lTrxData,lConn);
			if("SUCCESS".equals(lResult))
			{
			lResult = validateBank(lTrxData,lConn);
			if("SUCCESS".equals(lResult))
			{
			lResult= validateIBAN(lTrxData);
			if("SUCCESS".equals(lResult))
			{
			lResult = validateAmendAndCancel(lTrxData, lConn);
			if("SUCCESS".equals(lResult))
			{
			lResult = validateAccountType(lTrxData,lConn);
			if("SUCCESS".equals(lResult))
			{
			// On this path doBusinessValidations sets the flags itself, including pre-exception
			// "F" when all its checks pass. The instance maps are passed as its arguments, so its
			// flags land in lRouteParamValMap.
			doBusinessValidations(lTrxData,lConn,lRouteParamValMap,mErrorCodes);
			}
			else
			{
				// A pre-check failed: mark the pre-exception, clear success and store the returned
				// category, which is null when the check caught an exception.
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_SUCCESS, "F");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_SEPA_PARAM_EXECP_CAT, lResult);
			}
			}
			else
			{
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_SUCCESS, "F");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_SEPA_PARAM_EXECP_CAT, lResult);
			}
			}
			else
			{
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_SUCCESS, "F");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_SEPA_PARAM_EXECP_CAT, lResult);
			}
			}
			else
			{
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_SUCCESS, "F");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_SEPA_PARAM_EXECP_CAT, lResult);
			}
			}
			else
			{
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_SUCCESS, "F");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_SEPA_PARAM_EXECP_CAT, lResult);
			}
			}
			else
			{
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_SUCCESS, "F");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_SEPA_PARAM_EXECP_CAT, lResult);
			}
			// Order matters here. The transaction map receives flags and error details before the
			// mandate status below is set, so that status reaches only lRouteParamValMap and the
			// database, not lTrxData. Error details are copied last, so a key present in both maps
			// ends up with the error-details value.
			lTrxData.putAll(lRouteParamValMap);
			lTrxData.putAll(mErrorCodes);
			lRouteParamValMap.putAll(mErrorCodes);
			// Read after the merge, so it reflects whichever branch above set the flag.
			lExcFlag = lRouteParamValMap.get(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION);
			mPtLog.fatal("lExcFlag..."+lExcFlag);
			if((lExcFlag!=null) && (lExcFlag.equals("T"))) 
			{
				
				mPtLog.fatal("lProductId..."+lProductId);
				// On rejection the mandate status depends on the product: 535578331 and 524375696
				// get INACTIVE, 500200806 and 525993011 get ACTIVE, and any other product keeps
				// whatever status the map already holds, if any.
				if(lProductId == 535578331 || lProductId == 524375696)
				{
					lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_MANDATE_STATUS, "INACTIVE");
					mPtLog.fatal("lRouteParamValMap:: "+lRouteParamValMap);
				}
				else if(lProductId == 500200806 || lProductId == 525993011)
				{
					lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_MANDATE_STATUS, "ACTIVE");
				}
			}
			else
			{
				mPtLog.fatal("Validations done successfully.");
			}
			mPtLog.fatal("lRouteParamValMap:: "+lRouteParamValMap);
			// The workitem must be stored under WORKITEM_OBJECT. updateTransaction writes every
			// route parameter that has a field-code row for the workitem's item type.
			updateTransaction((WorkitemObject) lTrxData.get(PT_Constants.WORKITEM_OBJECT),lRouteParamValMap, lConn);
			// The error message is generated only for a rejected mandate, and only after the
			// transaction row update has been attempted.
			if((lExcFlag!=null) && (lExcFlag.equals("T"))) 
			{
				generateErrorMsg(lTrxData);
			}
			else
			{
				mPtLog.fatal("Validations done successfully.");
			}
		}  catch (Exception e) {
			// Every exception in the block, including failed casts of missing map values, is
			// logged and rethrown as SQLException with the cause kept. The finally block still
			// closes the connection.
			mPtLog.fatal("Exception inside doPreprocessingValidations::", e);
			throw new SQLException("Exception inside performValidations", e);
		} finally {
			try {
				// A failure while closing is logged and not rethrown, so it never replaces an
				// exception already being thrown.
				PT_DatabaseUtil.mCloseResources(lConn);
			} catch (Exception e) {
				mPtLog.fatal("Exception while closing resources");
			}
		}
	}
	
	/**
	 * Checks the IBAN syntax for every product. An invalid IBAN yields error AC01 with category
	 * BSNSVALFAIL. An exception from the validator is logged and leaves the result null.
	 */
	private String validateIBAN(Map lTrxData)
	{
		if (isDebugEnabled) {
			mPtLog.debug("---Inside IBAN Validation---");
		}
		
		String lIBAN = null;
		String lResult = null;
		
		// The IBAN comes from the DFD_PE_COM_RTGS_CREDIT_ACC_NO entry. validateCustAcc,
		// validateCrAccNumber and validateAccountType read the same entry as the account number.
		lIBAN = (String)lTrxData.get(SEPA_Constants.DFD_PE_COM_RTGS_CREDIT_ACC_NO);
		boolean lFlag = true;
		try
		{
			IBANValidatorImpl iValidator = new IBANValidatorImpl();
			lFlag = iValidator.isValidIBAN(lIBAN, null);
			if(lFlag)
			{
				lResult = "SUCCESS";
			}
			else
			{
				// This error block recurs throughout the class. mErrorCodes is replaced by the
				// cached error details for the code. The mandate status property and the
				// description come from the cached property details, and the error code and
				// acceptance "false" are stored. The parameter error code, parameter description
				// and exception code are then copied from those entries, with the exception code
				// taking the description text.
				mErrorCodes = PT_ErrorData.hmErrorDetailsCache
						.get(SEPA_Constants.ERR_CODE_AC01);
				mPropCodes = PT_ErrorData.hmPropDetailsCache
						.get(SEPA_Constants.ERR_CODE_AC01);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
						mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
						mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
						SEPA_Constants.ERR_CODE_AC01);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
						"false");
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				lResult = SEPA_Constants.BSNSVALFAIL;
			}
		}
		catch(Exception e)
		{
			mPtLog.fatal("Exception inside validateIBAN::", e);
		}
		return lResult;
	}
	
	/**
	 * Runs the ten business checks in a fixed order, each only when the previous one returned
	 * "SUCCESS". The route map passed in receives the flags. The checks write their error details
	 * to the instance field mErrorCodes, not to the map parameter of that name, and
	 * performValidations merges that field afterwards. Exceptions are logged and not rethrown,
	 * which can leave the route map without flags from this call.
	 */
	public void doBusinessValidations(Map<String, Object> lTrxData,
			Connection pConn, Map lRouteParamValMap, Map mErrorCodes) throws SQLException
	{
		String lResult = null;
		if (isDebugEnabled) {
			mPtLog.debug("inside doBusinessValidation....");
		}
		
		try
        {
	        // validateCurrency, validateDate, resolveBIC and validateAmount apply to every
	        // product. The other six checks return "SUCCESS" at once for products outside their
	        // own lists.
	        lResult = validateCurrency(lTrxData,pConn);
	        if("SUCCESS".equals(lResult))
	        {
	        lResult = validateCrAccNumber(lTrxData,pConn);
	        if("SUCCESS".equals(lResult))
	        {
	        lResult = validateDate(lTrxData);
	        if("SUCCESS".equals(lResult))
	        {
	        lResult = validateCustAcc(lTrxData);
	        if("SUCCESS".equals(lResult))
	        {
	        lResult = validateAmndDate(lTrxData,pConn);
	        if("SUCCESS".equals(lResult))
	        {
	        lResult = validateCustomerName(lTrxData,pConn);
	        if("SUCCESS".equals(lResult))
	        {
	        lResult = resolveBIC(lTrxData,pConn);
	        if("SUCCESS".equals(lResult))
	        {
	        lResult = amountModified(lTrxData,pConn);
	        if("SUCCESS".equals(lResult))
	        {
	        lResult = validateAmount(lTrxData,pConn);
	        if("SUCCESS".equals(lResult))
	        {
	        lResult = checkMandateCategory(lTrxData);
	        if("SUCCESS".equals(lResult))
	        {
	        	// Reached only when all ten checks passed: the mandate becomes ACTIVE, acceptance
	        	// is "true" and the pre-exception flag is "F".
	        	lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_MANDATE_STATUS, "ACTIVE");
	        	lRouteParamValMap.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE, "true");
	        	lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "F");
	        }
	        else
	        {
	        	// checkMandateCategory failed. Each else branch below handles one earlier check in
	        	// the same way, storing that check's returned category.
	        	lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_SUCCESS, "F");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_SEPA_PARAM_EXECP_CAT, lResult);
	        }
	        }
			else
			{
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_SUCCESS, "F");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_SEPA_PARAM_EXECP_CAT, lResult);
			}
	        }
			else
			{
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_SUCCESS, "F");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_SEPA_PARAM_EXECP_CAT, lResult);
			}
	        }
			else
			{
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_SUCCESS, "F");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_SEPA_PARAM_EXECP_CAT, lResult);
			}
	        }
			else
			{
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_SUCCESS, "F");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_SEPA_PARAM_EXECP_CAT, lResult);
			}
	        }
			else
			{
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_SUCCESS, "F");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_SEPA_PARAM_EXECP_CAT, lResult);
			}
	        }
			else
			{
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_SUCCESS, "F");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_SEPA_PARAM_EXECP_CAT, lResult);
			}
	        }
			else
			{
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_SUCCESS, "F");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_SEPA_PARAM_EXECP_CAT, lResult);
			}
	        }
			else
			{
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_SUCCESS, "F");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_SEPA_PARAM_EXECP_CAT, lResult);
			}
	        }
			else
			{
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_COM_PARAM_SUCCESS, "F");
				lRouteParamValMap.put(SEPA_Constants.DFD_PE_SEPA_PARAM_EXECP_CAT, lResult);
			}
        }
		catch(Exception e)
		{
			mPtLog.fatal("Exception inside doBusinessValidations::", e);
		}
        
		
	}
	
	/**
	 * Checks whether the message id or the mandate id was already received
	 * as a proposal
	 * 
	 * @param pTrxData
	 *            - Holds the transaction data
	 * @return the result
	 */
	public String checkDuplicate(Map pTrxData, Connection pConn)
	{
		if (isDebugEnabled)
		{
			mPtLog.debug("---Inside checkDuplicate---");
		}
		String lResult = null;
		String lMsgId = null;
		PreparedStatement lPstmt = null;
		PreparedStatement lPstmtMnd = null;
		ResultSet lRs = null;
		ResultSet lRsMnd = null;
		String lOperation = null;
		String lMndId = null;
		String lMndIdDb = null;
		String lMsgIdDb = null;
		String lMsgQuery = null;
		String lMndQuery = null;
		try
		{

			// Either id may be absent. A null id can never satisfy the comparisons below, because
			// both require the incoming id to be non-null.
			lMndId = (String) pTrxData
					.get(SEPA_Constants.DFD_PE_DD_NACH_MND_ID);
			lMsgId = (String) pTrxData
					.get(SEPA_Constants.DFD_PE_SEPA_MND_MESSAGE_ID);
			mPtLog.fatal("lMsgId:: "+lMsgId);

			lMsgQuery = SEPA_Query.DUP_CHECK_QUERY;
			mPtLog.fatal("lMsgQuery:: "+lMsgQuery);
			lPstmt = pConn.prepareStatement(lMsgQuery);	
			lPstmt.setString(1, lMsgId);
			lRs = lPstmt.executeQuery();
			// Only the last row's id and operation are kept, so when several rows match, the
			// outcome depends on the row order from DUP_CHECK_QUERY.
			while (lRs.next()) {
				lMsgIdDb = lRs.getString(SEPA_Constants.MESSAGE_ID);
				lOperation = lRs.getString(SEPA_Constants.OPERATION);
			}
			mPtLog.fatal("lMsgIdDb:: "+lMsgIdDb + " ::lMsgId:: "+lMsgId + " ::Operation:: "+lOperation);
			// A duplicate needs the stored id to equal the incoming one ignoring case, and the
			// stored operation to be "proposal" in any case. For example, incoming "msg1" against
			// stored "MSG1" with "Proposal" gives AM05 and DUPLICATE_MANDATE. The same id stored
			// under another operation is not a duplicate and falls through to the mandate id
			// check.
			if (lMsgIdDb != null && lMsgId != null && lMsgId.equalsIgnoreCase(lMsgIdDb) && "proposal".equalsIgnoreCase(lOperation))
			{
				mPtLog.fatal("Same msg id");
				mErrorCodes = PT_ErrorData.hmErrorDetailsCache
						.get(SEPA_Constants.ERR_CODE_AM05);
				mPropCodes = PT_ErrorData.hmPropDetailsCache
						.get(SEPA_Constants.ERR_CODE_AM05);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
						mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
						mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
						SEPA_Constants.ERR_CODE_AM05);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
						"false");
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				lResult = SEPA_Constants.DUPLICATE_MANDATE;
			} else
			{
				mPtLog.fatal("Different message id");
				mPtLog.fatal("lMndId:: "+lMndId);

				lMndQuery = SEPA_Query.MND_CHECK_QUERY;
				mPtLog.fatal("lMndQuery:: "+lMndQuery);
				lPstmtMnd = pConn.prepareStatement(lMndQuery);
				lPstmtMnd.setString(1, lMndId);
				lRsMnd = lPstmtMnd.executeQuery();
				// If this query finds no rows, lOperation keeps the value from the message-id
				// query, but lMndIdDb stays null, so the check below cannot match.
				while (lRsMnd.next()) {
					lMndIdDb = lRsMnd.getString(SEPA_Constants.MANDATE_ID);
					lOperation = lRsMnd.getString(SEPA_Constants.OPERATION);
				}
				mPtLog.fatal("lMndIdDb:: "+lMndIdDb + " ::lMndId:: "+lMndId + " ::lOperation:: "+lOperation);
				// The same rule as for the message id applies: an equal mandate id ignoring case
				// plus a stored "proposal" operation give AM05 and DUPLICATE_MANDATE.
				if(lMndIdDb != null && lMndId != null && lMndId.equalsIgnoreCase(lMndIdDb) && "proposal".equalsIgnoreCase(lOperation)){
					mPtLog.fatal("Same mandate id");
					mErrorCodes = PT_ErrorData.hmErrorDetailsCache
							.get(SEPA_Constants.ERR_CODE_AM05);
					mPropCodes = PT_ErrorData.hmPropDetailsCache
							.get(SEPA_Constants.ERR_CODE_AM05);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
							mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
							mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
							SEPA_Constants.ERR_CODE_AM05);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
							"false");
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					lResult = SEPA_Constants.DUPLICATE_MANDATE;
				}
				else
				{
					mPtLog.fatal("Different mandate id");
					lResult = "SUCCESS";
				}
			}
		} catch (Exception e)
		{
			// An exception leaves the result null, and performValidations then records a failure
			// with a null category.
			mPtLog.fatal("Exception in  checkDuplicate method:: ", e);
		} finally
		{
			try
			{
				// The mandate-query resources are still null when the message id already matched
				// as a duplicate.
				PT_DatabaseUtil.mCloseResources(lRsMnd);
				PT_DatabaseUtil.mCloseResources(lRs);
				PT_DatabaseUtil.mCloseResources(lPstmtMnd);
				PT_DatabaseUtil.mCloseResources(lPstmt);
			} catch (Exception e)
			{
				mPtLog.fatal("Exception while closing connection:: ", e);
			}
		}
		mPtLog.fatal("Leaving checkDuplicate..."+lResult);
		return lResult;
	}
	
	/**
	 * Accepts the mandate currency only if it appears, ignoring case, in the product's
	 * TNF_CCY_SUPPORT parameter, which holds one code or a comma-separated list. A miss yields
	 * AM03 and BSNSVALFAIL. The product parameters are read from the database again on every call.
	 */
	public String validateCurrency(Map pTrxData, Connection pConection)
	{
		if (isDebugEnabled)
		{
			mPtLog.debug("Inside validateCurrency");
		}
		Map lProdParams = null;
		String lCcyCode = null;
		String lResult = null;
		String lMndCurr = null;
		String lListValue = null;
		try
		{
			lProdParams = getProductParams(pTrxData, pConection);
			// If getProductParams returned null or has no TNF_CCY_SUPPORT column, the contains
			// call below throws and the method returns null.
			lCcyCode = (String) lProdParams.get(PT_Constants.TNF_CCY_SUPPORT);
			lMndCurr = (String) pTrxData
					.get(SEPA_Constants.DFD_PE_COM_MANDATE_CURR);

			// List items are not trimmed, so with "EUR, INR" the item " INR" does not match "INR".
			// With "EUR,INR" and a mandate in INR, the EUR item first fills AM03 details and sets
			// BSNSVALFAIL. The INR item then matches, resets mErrorCodes to an empty map, sets
			// "SUCCESS" and ends the loop.
			if (lCcyCode.contains(",")) {
				String[] items = lCcyCode.split(",");

				for (int i = 0; i < items.length; i++) {
					lListValue = items[i];
					if (lListValue.equalsIgnoreCase(lMndCurr)) {
						lResult = "SUCCESS";
						mErrorCodes = new HashMap<String, String>();
						break;
					} else {
						mErrorCodes = PT_ErrorData.hmErrorDetailsCache
								.get(SEPA_Constants.ERR_CODE_AM03);
						mPropCodes = PT_ErrorData.hmPropDetailsCache
								.get(SEPA_Constants.ERR_CODE_AM03);
						mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
								mPropCodes
										.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
						mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
								mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
						mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
								SEPA_Constants.ERR_CODE_AM03);
						mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
								"false");
						mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
								mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
						mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
								mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
						mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
								mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
						lResult = SEPA_Constants.BSNSVALFAIL;
					}
				}
			}
			else {
				// Unlike the list branch, a match here leaves mErrorCodes as it was.
				if (!lCcyCode.equalsIgnoreCase(lMndCurr)) {
					mErrorCodes = PT_ErrorData.hmErrorDetailsCache
							.get(SEPA_Constants.ERR_CODE_AM03);
					mPropCodes = PT_ErrorData.hmPropDetailsCache
							.get(SEPA_Constants.ERR_CODE_AM03);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
							mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
							mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
							SEPA_Constants.ERR_CODE_AM03);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
							"false");
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					lResult = SEPA_Constants.BSNSVALFAIL;
				}
				else
					lResult = "SUCCESS";
			}
		}catch (Exception e)
		{
			mPtLog.fatal("Exception in doCurrValidation:: ", e);
		}
		mPtLog.fatal("Leaving validateCurrency..."+lResult);
		return lResult;
		}
	
    /**
     * Reads the product parameter rows that match entity id, country code, product description and
     * product id, and returns every column as a map from column name to string value. When several
     * rows match, later rows overwrite earlier values for the same column. An exception before the
     * map is created returns null, and one after it returns whatever had been copied.
     */
    public static Map getProductParams(
        Map lProdDetails, Connection pConn)
    {
    	PreparedStatement pst = null;
        ResultSet rs = null;
        Map lProdParamsMap = null;
        int lEntity = 0;
        int lProductId = 0;
        String lProdDesc = null;
        String lCountry = null;
        String lProdId = null;
        String lEntityCode = null;
        ResultSetMetaData rsmd = null;
        int lColumnCount = 0;
        String lColumnName = null;
        String lColumnvalue = null;
        try
            {
                String lSqlQuery = null;
                lEntity = (Integer) lProdDetails.get(PT_Constants.ENTITY_ID);
                lProductId = (Integer) lProdDetails.get(PT_Constants.PRODUCT_ID);
                lProdDesc = (String) lProdDetails.get(PT_Constants.PROD_DESC);
                lCountry = (String) lProdDetails.get(PT_Constants.COUNTRYCODE);
                // All four parameters are bound as strings, so the numeric ids are converted to
                // decimal text first.
                lProdId = Integer.toString(lProductId);
                lEntityCode = Integer.toString(lEntity);
                lSqlQuery = PT_Query.PE_PROD_QRY;
                pst = pConn.prepareStatement(lSqlQuery);
                pst.setString(1, lEntityCode);
                pst.setString(2, lCountry);
                pst.setString(3, lProdDesc);
                pst.setString(4, lProdId);
                rs = pst.executeQuery();
                rsmd = rs.getMetaData();
                lColumnCount = rsmd.getColumnCount();
                lProdParamsMap = new HashMap();
                while (rs.next())
                {
                    for (int i = 1; i <= lColumnCount; i++)
                    {
                        lColumnName = rsmd.getColumnName(i);
                        lColumnvalue = rs.getString(lColumnName);
                        // Keys are column names as the driver's metadata reports them, so callers
                        // must look up names such as TNF_CCY_SUPPORT in that exact case.
                        lProdParamsMap.put(lColumnName, lColumnvalue);
                    }
                }
                     
            }
        catch (Exception e)
        {
        	mPtLog.fatal("Exception in getProductParams ",e);
        }
        finally
        {
            try
            {
            	PT_DatabaseUtil.mCloseResources(rs);
                PT_DatabaseUtil.mCloseResources(pst);
            }
            catch (Exception e)
            {
               mPtLog.fatal("Exception while closing resources");
            }
       }
       return lProdParamsMap;
    }
    
	
	/**
	 * For products 535578331, 500155706 and 500200806, passes the account, the currency (used for
	 * both currency arguments), the mandate start date, the product id and DB_ACCT_FLAG to
	 * PT_DataValidator.mValidateCustomerAcct. Only a non-null result other than "SUCCESS",
	 * ignoring case, rejects with AC01 and BSNSVALFAIL, so a null result is accepted. Other
	 * products pass without a check.
	 */
	public String validateCustAcc(Map pTrxData)
	{
	
	if (isDebugEnabled)
    {
        mPtLog.debug("Inside validateCustAcc");
    }
	    PT_DataValidator lPtDataValidate = null;
		String lResult = null;
		String lAccNo = null;
		java.sql.Date lExecStartDate = null;
	    int lProductId =  0;
	    String lAccResult = null;
	    String lTrCcy = null;
	    try
	    {
	    	lProductId = (Integer) pTrxData.get(PT_Constants.PRODUCT_ID);
	        lPtDataValidate = new PT_DataValidator();
	        lTrCcy = (String)pTrxData.get(SEPA_Constants.DFD_PE_DD_MND_CURRENCY);
	        lAccNo = (String)pTrxData.get(SEPA_Constants.DFD_PE_COM_RTGS_CREDIT_ACC_NO);
	        if(lProductId == 535578331 || lProductId == 500155706
	         || lProductId == 500200806)
	        {
			// A missing mandate currency defaults to PT_Constants.CURR_INR before the account
			// check.
			if (lTrCcy == null)
			{
				lTrCcy = PT_Constants.CURR_INR;
			}
			// The start date must be a java.sql.Date. Any other type fails the cast, and the
			// method returns null.
			lExecStartDate = (java.sql.Date) pTrxData
	                    .get(SEPA_Constants.DFD_PE_DD_MND_START_DATE);
	      
	        
	        lAccResult = lPtDataValidate.mValidateCustomerAcct(lAccNo,
					lTrCcy, lTrCcy, lExecStartDate, lProductId,
					PT_Constants.DB_ACCT_FLAG);
	        if(lAccResult != null && !lAccResult.equalsIgnoreCase("SUCCESS"))
	        {
	        	mErrorCodes = PT_ErrorData.hmErrorDetailsCache
		                .get(SEPA_Constants.ERR_CODE_AC01);
					mPropCodes = PT_ErrorData.hmPropDetailsCache
							.get(SEPA_Constants.ERR_CODE_AC01);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
							mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
							mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
							SEPA_Constants.ERR_CODE_AC01);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
							"false");
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
	        	lResult = SEPA_Constants.BSNSVALFAIL;
	        }
	        else {
	        	lResult = "SUCCESS";
	        }
	        }
	        else {
	        	lResult = "SUCCESS";
	        }
	    }
	    catch(Exception ex)
	    {
	        mPtLog.fatal("Exception in doValidateCustAcc:::", ex);
	    }
	    mPtLog.fatal("Leaving validateCustAcc..."+lResult);
	    return lResult;
	}
	
	
	/**
	 * For products 535578331, 500155706 and 500200806, the BICs under DFD_PE_COM_BIC_CODE and
	 * DFD_PE_SEPA_MND_DR_BIC must each give at least one GET_BIC_DET row, otherwise AG02 with
	 * BSNSVALFAIL. checkBICPresence returns false on a query exception, so a database error here
	 * gives the same AG02 result as an unknown BIC. Other products pass.
	 */
	private String validateBank(Map pTrxData, Connection pConn) {
		if (isDebugEnabled) {
			mPtLog.debug("Inside validateBank Check");
		}
		String lResult = null;
		String lCrBr_BIC = null;
		String lDrBr_BIC = null;
		boolean lCr_BIC = false;
		boolean lDr_BIC = false;
		int lProductId = 0;
		try {
			lProductId = (Integer) pTrxData.get(PT_Constants.PRODUCT_ID);
			lCrBr_BIC = (String) pTrxData
					.get(SEPA_Constants.DFD_PE_COM_BIC_CODE);
			lDrBr_BIC = (String) pTrxData
					.get(SEPA_Constants.DFD_PE_SEPA_MND_DR_BIC);
			if(lProductId == 535578331 || lProductId == 500155706
			         || lProductId == 500200806)
				{
				lCr_BIC = checkBICPresence(lCrBr_BIC, pConn);
				lDr_BIC = checkBICPresence(lDrBr_BIC, pConn);
				if (lCr_BIC && lDr_BIC) {
					lResult="SUCCESS";
				} else {
					mErrorCodes = PT_ErrorData.hmErrorDetailsCache
							.get(SEPA_Constants.ERR_CODE_AG02);
					mPropCodes = PT_ErrorData.hmPropDetailsCache
							.get(SEPA_Constants.ERR_CODE_AG02);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
							mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
							mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
							SEPA_Constants.ERR_CODE_AG02);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
							"false");
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					lResult=SEPA_Constants.BSNSVALFAIL;
				}
			}
			else lResult="SUCCESS";
		} catch (Exception e) {
			mPtLog.fatal("Exception in validateBank:: " + e);
		}
		mPtLog.fatal("Leaving validateBank..."+lResult);
		return lResult;
	}

	
	/**
	 * Requires the request date to equal the business date for "IN" exactly. It then requires the
	 * start date to be no earlier than the request date, and an end date, if present, to be no
	 * earlier than the start or the request date. Any breach gives DT01 and BSNSVALFAIL. A missing
	 * request date throws, and so does a missing start date, giving null.
	 */
	private String validateDate(Map pTrxData) {
		if (isDebugEnabled) {
			mPtLog.debug("Inside validateDate");
		}
		
		String lBusinessDateStr = null;
		String lResult = null;
		
		try {
			
			java.util.Date lCreationDate = (java.util.Date) pTrxData
					.get(SEPA_Constants.DFD_PE_COM_MND_REQ_DATE);
			java.util.Date lExecStartDate = (java.util.Date) pTrxData
					.get(SEPA_Constants.DFD_PE_DD_MND_START_DATE);
			java.util.Date lExecEndDate = (java.util.Date) pTrxData
					.get(SEPA_Constants.DFD_PE_DD_MND_END_DATE);
			
			Timestamp mBusinessDate = PT_TrxUtil_DS
					.mGetBusinessDate("IN");
			// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f...". DateFormat.parse reads only the
			// leading "yyyy-MM-dd" and ignores the rest, so the result is midnight of the business
			// day in the JVM's default time zone.
			lBusinessDateStr = mBusinessDate.toString();
			DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			java.util.Date lBusinessDateInDate = lDateFormat
					.parse(lBusinessDateStr);

			// compareTo works to the millisecond, so a request date one second past midnight fails
			// with DT01 even on the business day itself.
			if (lCreationDate.compareTo(lBusinessDateInDate) != 0) {
				mErrorCodes = PT_ErrorData.hmErrorDetailsCache
						.get(SEPA_Constants.ERR_CODE_DT01);
				mPropCodes = PT_ErrorData.hmPropDetailsCache
						.get(SEPA_Constants.ERR_CODE_DT01);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
						mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
						mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
						SEPA_Constants.ERR_CODE_DT01);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
						"false");
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				lResult = SEPA_Constants.BSNSVALFAIL;
			} else {
				// Only "before" fails, so equal dates pass: a start equal to the request date is
				// accepted, while an end date one day before the start is rejected. A null end
				// date skips its two comparisons.
				if ((lExecEndDate != null && lExecEndDate.before(lExecStartDate))
						|| (lExecEndDate != null && lExecEndDate.before(lCreationDate))
						|| (lExecStartDate.before(lCreationDate))) {
					mErrorCodes = PT_ErrorData.hmErrorDetailsCache
							.get(SEPA_Constants.ERR_CODE_DT01);
					mPropCodes = PT_ErrorData.hmPropDetailsCache
							.get(SEPA_Constants.ERR_CODE_DT01);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
							mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
							mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
							SEPA_Constants.ERR_CODE_DT01);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
							"false");
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					lResult = SEPA_Constants.BSNSVALFAIL;
				} else
					lResult = "SUCCESS";
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception in validateDate: ", e);
		}
		mPtLog.fatal("Leaving validateDate..."+lResult);
		return lResult;
	}
	
	/**
	 * For products 500155706, 500200806 and 535578331, compares the name under
	 * DFD_PE_DD_MND_CRNAME with the legal name stored for the DFD_PE_COM_CRED_ID customer, using
	 * getAccountHolderName. The result of that call replaces the initial "SUCCESS", including a
	 * null when the call caught an exception.
	 */
	private String validateCustomerName(Map lTrxData, Connection pConn)
	{
		if (isDebugEnabled) {
			mPtLog.debug("Inside validateCustomerName check");
		}
		String lResult = "SUCCESS";
		String lCrName = null;
		String lCrId = null;
		int lProductId = 0;
		try
		{
			lProductId = (Integer)lTrxData.get(PT_Constants.PRODUCT_ID);
			lCrName = (String)lTrxData.get(SEPA_Constants.DFD_PE_DD_MND_CRNAME);
			lCrId = (String)lTrxData.get(SEPA_Constants.DFD_PE_COM_CRED_ID);
			if(lProductId == 500155706 || lProductId == 500200806
			|| lProductId == 535578331)
			{
				lResult = getAccountHolderName(lCrName, lCrId, pConn);
			}
			else lResult = "SUCCESS";
		}
		catch(Exception e)
		{
			mPtLog.debug("Exception in validateCustomerName : ",e);
		}
		mPtLog.fatal("Leaving validateCustomerName..."+lResult);
		return lResult;
	}
	
	/**
	 * Looks up CUSTOMER_LEGAL_NAME for the customer id with GET_CUST_NAME, keeping the last row,
	 * and compares it with the given name exactly, including case and spaces. A mismatch gives
	 * RR02 and BSNSVALFAIL. When no row is found, the stored name stays null, the comparison
	 * throws, and the method returns null.
	 */
	private String getAccountHolderName(String lAccHolderName, String pCustomerId, Connection pConn)
	{
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		String lCustNameQuery = null;
		String lCustName = null;
		String lResult = null;
		
		
		try {
			lCustNameQuery = SEPA_Query.GET_CUST_NAME;
			lPstmt = pConn.prepareStatement(lCustNameQuery);
			lPstmt.setString(1, pCustomerId);
			lRs = lPstmt.executeQuery();
			while (lRs.next()) {
				lCustName = lRs.getString(SEPA_Constants.CUSTOMER_LEGAL_NAME);
			}
			if(!lCustName.equals(lAccHolderName)){
				mErrorCodes = PT_ErrorData.hmErrorDetailsCache
						.get(SEPA_Constants.ERR_CODE_RR02);
				mPropCodes = PT_ErrorData.hmPropDetailsCache
						.get(SEPA_Constants.ERR_CODE_RR02);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
						mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
						mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
						SEPA_Constants.ERR_CODE_RR02);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
						"false");
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				lResult = SEPA_Constants.BSNSVALFAIL;
			}
			else {
				lResult = "SUCCESS";
			}
		}
		catch(Exception e){
			mPtLog.fatal("Exception:: ", e);
		}
		finally {
			try
			{
				PT_DatabaseUtil.mCloseResources(lRs);
				PT_DatabaseUtil.mCloseResources(lPstmt);
			}
			catch (Exception e)
			{
				mPtLog.fatal("Exception while closing resources");
			}
		}
		mPtLog.fatal("Leaving getAccountHolderName..."+lResult);
		return lResult;
	}
	
	/**
	 * For products 500155706 and 500200806, the incoming account must equal CR_ACCOUNT_NO from the
	 * last row that GET_CR_UMRN_QRY returns for the UMRN. A mismatch, including no row at all,
	 * fills AC01 details but returns INVALID_ACC_NO rather than BSNSVALFAIL, so the stored
	 * category differs from other AC01 rejections. A missing incoming account throws and yields
	 * null.
	 */
	private String validateCrAccNumber(Map lTrxData, Connection pConn) {
		if (isDebugEnabled) {
			mPtLog.debug("Inside validateCrAccNumber check");
		}

		String lResult = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		String lCrAccNo = null;
		String lCreditorAccNo = null;
		String lUMRN = null;
		String lUMRNQuery = null;
		int lProductId = 0;
		try {
			lProductId = (Integer) lTrxData.get(PT_Constants.PRODUCT_ID);
			lCrAccNo = (String) lTrxData
					.get(SEPA_Constants.DFD_PE_COM_RTGS_CREDIT_ACC_NO);
			lUMRN = (String) lTrxData
					.get(SEPA_Constants.DFD_PE_COM_NACH_UMRN);
			if(lProductId == 500155706 || lProductId == 500200806)
			{
				lUMRNQuery = SEPA_Query.GET_CR_UMRN_QRY;
				lPstmt = pConn.prepareStatement(lUMRNQuery);
				lPstmt.setString(1, lUMRN);
				lRs = lPstmt.executeQuery();
				while (lRs.next()) {
					lCreditorAccNo = lRs
							.getString(PT_Constants.CR_ACCOUNT_NO);
				}
				if (!lCrAccNo.equals(lCreditorAccNo)) {
					mErrorCodes = PT_ErrorData.hmErrorDetailsCache
							.get(SEPA_Constants.ERR_CODE_AC01);
					mPropCodes = PT_ErrorData.hmPropDetailsCache
							.get(SEPA_Constants.ERR_CODE_AC01);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
							mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
							mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
							SEPA_Constants.ERR_CODE_AC01);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
							"false");
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					lResult=SEPA_Constants.INVALID_ACC_NO;
				}
				else{
					lResult = "SUCCESS";
				}
			}
			else{
				lResult = "SUCCESS";
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception in validateCrAccNumber : ", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lRs);
				PT_DatabaseUtil.mCloseResources(lPstmt);
			} catch (Exception e) {
				mPtLog.fatal("Exception while closing resources");
			}
		}
		mPtLog.fatal("Leaving validateCrAccNumber..."+lResult);
		return lResult;
	}
	
	/**
	 * For products 500155706 and 499152671, loads EXEC_START_DATE for the UMRN and rejects a
	 * request date earlier than it with DT01 and BSNSVALFAIL. A request date on or after the
	 * stored start passes. No row leaves the stored date null, so before() throws and the result
	 * is null. The request date must be a java.sql.Date.
	 */
	private String validateAmndDate(Map lTrxData, Connection pConn)
	{
		if (isDebugEnabled) {
			mPtLog.debug("Inside validateAmndDate check");
		}
		String lResult = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		java.sql.Date lAmendDate = null;
		java.sql.Date lStartDate = null;
		String lUMRN = null;
		String lDateQuery = null;
		int lProductId = 0;
		try {
			lProductId = (Integer) lTrxData.get(PT_Constants.PRODUCT_ID);
			if(lProductId == 500155706 || lProductId == 499152671)
			{
			lUMRN = (String) lTrxData
					.get(SEPA_Constants.DFD_PE_COM_NACH_UMRN);
			lAmendDate = (java.sql.Date) lTrxData
					.get(SEPA_Constants.DFD_PE_COM_MND_REQ_DATE);
			
			// Only the two products admitted above reach here, so one of the two queries is always
			// chosen: GET_CR_UMRN_QRY for 500155706 and GET_DR_UMRN_QRY for 499152671.
			if(lProductId == 500155706)
			{
				lDateQuery = SEPA_Query.GET_CR_UMRN_QRY;
			}
			else if(lProductId == 499152671)
			{
				lDateQuery = SEPA_Query.GET_DR_UMRN_QRY;
			}
			lPstmt = pConn.prepareStatement(lDateQuery);
			lPstmt.setString(1, lUMRN);
			lRs = lPstmt.executeQuery();
			while (lRs.next()) {
				lStartDate = lRs
						.getDate(SEPA_Constants.EXEC_START_DATE);
			}
			if(lAmendDate.before(lStartDate))
			{
				mErrorCodes = PT_ErrorData.hmErrorDetailsCache
						.get(SEPA_Constants.ERR_CODE_DT01);
				mPropCodes = PT_ErrorData.hmPropDetailsCache
						.get(SEPA_Constants.ERR_CODE_DT01);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
						mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
						mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
						SEPA_Constants.ERR_CODE_DT01);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
						"false");
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				lResult=SEPA_Constants.BSNSVALFAIL;
			}
			else {
				lResult = "SUCCESS";
			}
			}
			else{
				lResult = "SUCCESS";
			}
			}catch (Exception ex) {
			mPtLog.fatal("Exception in validateAmndDate:", ex);

		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lRs);
				PT_DatabaseUtil.mCloseResources(lPstmt);
			} catch (Exception ex) {
				mPtLog.fatal("Exception in closing resources:", ex);
			}
		}
		mPtLog.fatal("Leaving validateAmndDate..."+lResult);
		return lResult;
	}
	
	/**
	 * Products 535578331 and 524375696 pass at once. Products 500155706 and 500200806 look up the
	 * UMRN with GET_CR_UMRN_QRY, and 499152671 and 525993011 with GET_DR_UMRN_QRY, keeping the
	 * last row's S_CR_REF_ID and MND_STATUS. Any other product leaves the query text null.
	 */
	private String validateAmendAndCancel(Map lTrxData, Connection pConn)
	{
		if (isDebugEnabled) {
			mPtLog.debug("Inside validateAmendAndCancel...");
		}
		String lResult = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		String lUMRN = null;
		String lStatusQuery = null;
		String lAmendCode = null;
		String lMndStatus = null;
		String lMndUmrn = null;
		int lProductId = 0;
		try {
			lProductId = (Integer) lTrxData.get(PT_Constants.PRODUCT_ID);
			lAmendCode = (String) lTrxData
					.get(SEPA_Constants.DFD_PE_COM_AMEND_CODE);
			mPtLog.debug("lAmendCode:: "+lAmendCode);
			lUMRN = (String) lTrxData
					.get(SEPA_Constants.DFD_PE_COM_NACH_UMRN);
			if(lProductId == 535578331
					|| lProductId == 524375696)
			{
						lResult = "SUCCESS";
						// The finally block still runs on this early return, with both resources
						// still null.
						return lResult;
			}
			if(lProductId == 500155706 || lProductId == 500200806)
			{
				lStatusQuery = SEPA_Query.GET_CR_UMRN_QRY;
			}
			else if(lProductId == 499152671 || lProductId == 525993011)
			{
				lStatusQuery = SEPA_Query.GET_DR_UMRN_QRY;
			}
			lPstmt = pConn.prepareStatement(lStatusQuery);
			lPstmt.setString(1, lUMRN);
			lRs = lPstmt.executeQuery();
			while (lRs.next()) {
				lMndUmrn = lRs
						.getString(SEPA_Constants.S_CR_REF_ID);
				lMndStatus = lRs
						.getString(SEPA_Constants.MND_STATUS);	
				
			}
			// An empty reference counts the same as a missing row: MD01 details and NO_MANDATE.
			if (lMndUmrn == null || "".equals(lMndUmrn)) {
				mErrorCodes = PT_ErrorData.hmErrorDetailsCache
						.get(SEPA_Constants.ERR_CODE_MD01);
				mPropCodes = PT_ErrorData.hmPropDetailsCache
						.get(SEPA_Constants.ERR_CODE_MD01);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
						mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
						mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
						SEPA_Constants.ERR_CODE_MD01);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
						"false");
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				lResult=SEPA_Constants.NO_MANDATE;
			}
			else if("ACTIVE".equals(lMndStatus)){
				lResult = "SUCCESS";
			}
			else {
				lResult = SEPA_Constants.INACTIVE_MND;
			}
		}catch (Exception ex) {
			mPtLog.fatal("Exception in validateAmendment:", ex);

		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lRs);
				PT_DatabaseUtil.mCloseResources(lPstmt);
			} catch (Exception ex) {
				mPtLog.fatal("Exception in closing Resources:", ex);
			}
		}
		mPtLog.fatal("Leaving validateAmendAndCancel..."+lResult);
		return lResult;
	}
	
	/**
	 * Applies to every product. The BIC under DFD_PE_SEPA_MND_DR_BIC passes only if getBICDetails
	 * returns a map with a key equal to it, so the first query column must match the input
	 * exactly, including case. Otherwise, including a query error that leaves the map empty, the
	 * result is RC01 with BSNSVALFAIL.
	 */
	private String resolveBIC(Map lTrxData, Connection pConn)
	{
		if (isDebugEnabled) {
			mPtLog.debug("Inside validateBIC...");
		}
		String lResult = null;
		String lBIC= null;
		Map<String,String> lBICDetails = null;
		try
		{
			lBIC = (String)lTrxData.get(SEPA_Constants.DFD_PE_SEPA_MND_DR_BIC);
			lBICDetails = getBICDetails(lBIC, pConn);
			if(lBICDetails.containsKey(lBIC)){
				lResult = "SUCCESS";
			} else {
				mErrorCodes = PT_ErrorData.hmErrorDetailsCache
						.get(SEPA_Constants.ERR_CODE_RC01);
				mPropCodes = PT_ErrorData.hmPropDetailsCache
						.get(SEPA_Constants.ERR_CODE_RC01);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
						mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
						mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
						SEPA_Constants.ERR_CODE_RC01);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
						"false");
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				lResult = SEPA_Constants.BSNSVALFAIL;
			}
		}
		catch(Exception e)
		{
			mPtLog.fatal("Exception:: ",e);
		}
		mPtLog.fatal("Leaving resolveBIC..."+lResult);
		
		return lResult;
	}	
	/**
	 * Maps the first column to the second for each row that GET_BIC_CODE_QRY returns for the BIC,
	 * and a repeated first-column value keeps the last row. The map is created before the query,
	 * so the caller always gets a map, which is empty when nothing matched or the query failed.
	 */
	private static Map<String, String> getBICDetails(String lBIC,
			Connection pConn) {
		mPtLog.fatal("Entering getBICDetails...");
		Map<String, String> lhmBicDetails = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		String lValBICQuery = null;
		String lBIC_CODE = null;
		try {
			lhmBicDetails = new HashMap<String, String>();
			lValBICQuery = SEPA_Query.GET_BIC_CODE_QRY;
			lPstmt = pConn.prepareStatement(lValBICQuery);
			lPstmt.setString(1, lBIC);
			lRs = lPstmt.executeQuery();
			while (lRs.next()) {
				lBIC_CODE = lRs.getString(1);
				lhmBicDetails.put(lBIC_CODE, lRs.getString(2));
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception in getBICDetails : ", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lRs);
				PT_DatabaseUtil.mCloseResources(lPstmt);

			} catch (Exception e) {
				mPtLog.fatal("Exception while closing resources");
			}
		}
		mPtLog.fatal("Leaving getBICDetails..."+lhmBicDetails);
		return lhmBicDetails;
	}
	
	/**
	 * Returns true when GET_BIC_DET finds at least one row for the BIC. It returns false both when
	 * no row is found and when the query throws, so a caller cannot tell these two cases apart.
	 */
	private static boolean checkBICPresence(String lBIC, Connection pConn) {
		boolean lResultFlag = false;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		String lBICQuery = null;
		String lBIC_CODE = null;
		try {
			lBICQuery = SEPA_Query.GET_BIC_DET;
			lPstmt = pConn.prepareStatement(lBICQuery);
			lPstmt.setString(1, lBIC);
			lRs = lPstmt.executeQuery();
			while (lRs.next()) {
				lResultFlag = true;
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception in getBIC : ", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lRs);
				PT_DatabaseUtil.mCloseResources(lPstmt);

			} catch (Exception e) {
				mPtLog.fatal("Exception while closing resources");
			}
		}
		return lResultFlag;
	}
	
	/**
	 * For products 535578331, 500155706 and 500200806, the ACCOUNT_TYPE stored for the account
	 * (last row kept) must equal the incoming DFD_PE_NACH_CRED_ACCT_TYPE ignoring case, so stored
	 * "current" matches "CURRENT". A mismatch gives AC01 and BSNSVALFAIL. When no row is found,
	 * the stored type stays null, the comparison throws, and the result is null. Other products
	 * pass.
	 */
	public String validateAccountType(Map lTrxData, Connection pCon)
	{
		if (isDebugEnabled)
		{
			mPtLog.debug("Inside validateCountryCode");
		}
		String lResult = null;
		ResultSet lRs = null;
		String lCustAccNo = null;
		String lCustAccType = null;
		String lAccType = null;
		String lSqlQry = null;
		int lProductId = 0;
		PreparedStatement lPstmt = null;
		try {
			lProductId = (Integer) lTrxData.get(PT_Constants.PRODUCT_ID);
			lCustAccNo = (String) lTrxData
					.get(SEPA_Constants.DFD_PE_COM_RTGS_CREDIT_ACC_NO);
			lCustAccType = (String) lTrxData
					.get(SEPA_Constants.DFD_PE_NACH_CRED_ACCT_TYPE);
			if(lProductId == 535578331 || lProductId == 500155706
					         || lProductId == 500200806)
			{
	
			lSqlQry = SEPA_Query.GET_ACCOUNT_TYPE;
			lPstmt = pCon.prepareStatement(lSqlQry);
			lPstmt.setString(1, lCustAccNo);
			lRs = lPstmt.executeQuery();
			while (lRs.next()) {
				lAccType = lRs.getString("ACCOUNT_TYPE");
			}
			if(lAccType.equalsIgnoreCase(lCustAccType)){
				lResult = "SUCCESS";
			}
			else
			{
				mErrorCodes = PT_ErrorData.hmErrorDetailsCache
						.get(SEPA_Constants.ERR_CODE_AC01);
				mPropCodes = PT_ErrorData.hmPropDetailsCache
						.get(SEPA_Constants.ERR_CODE_AC01);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
						mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
						mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
						SEPA_Constants.ERR_CODE_AC01);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
						"false");
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				lResult = SEPA_Constants.BSNSVALFAIL;
			}
			}
			else
			{
				lResult = "SUCCESS";
			}
		}catch (Exception e) {
			mPtLog.fatal("Exception in validateAccountType : ", e);
		}
		finally {
			try {
				PT_DatabaseUtil.mCloseResources(lRs);
				PT_DatabaseUtil.mCloseResources(lPstmt);
			} catch (Exception e) {
				mPtLog.fatal("Exception while closing resources",e);
			}
		}
		
		mPtLog.fatal("Leaving validateAccountType..."+lResult);
		return lResult;
	}
	
	
	/**
	 * Applies to every product. An id of 35 or more characters fails at once. Otherwise the first
	 * two characters must be a country code known to GET_COUNTRY_CODE, and characters three and
	 * four are read as a check number. The national identifier from PT_CreditorIdValidator,
	 * followed by the country letters turned into digits, must then pass checkDigitValid. Each
	 * failure records error "212" with BSNSVALFAIL. A null id, an id shorter than two characters,
	 * or a non-numeric check part throws and yields null.
	 */
	public String validateCreditorId(Map pTrxData, Connection pConn)
	{
		if(isDebugEnabled)
			mPtLog.debug("Inside validateCreditorId");
		
		String lResult = null;
		String lCredId = null;
		String lCountryCode = null;
		
		try
		{
			lCredId = (String)pTrxData.get(SEPA_Constants.DFD_PE_COM_CRED_ID);
			mPtLog.debug("lCredId:: "+lCredId);
			
			// 34 characters is the longest id that passes this length test.
			if(lCredId.length() >=35)
			{
				mErrorCodes = PT_ErrorData.hmErrorDetailsCache
						.get(SEPA_Constants.ERR_CODE_MD13);
				mPropCodes = PT_ErrorData.hmPropDetailsCache
						.get(SEPA_Constants.ERR_CODE_MD13);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
						mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
						mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
						"212");
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
						"false");
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				lResult = SEPA_Constants.BSNSVALFAIL;
			}
			else
			{
				// The country code is taken as given, without changing its case, before
				// GET_COUNTRY_CODE checks it. An id of two or three characters with a known
				// country code then throws at the check-number substring.
				lCountryCode = lCredId.substring(0, 2);
				
				if(validateCountryCode(lCountryCode, pConn))
				{
					int checkDigit = Integer.parseInt(lCredId.substring(2, 4));
					// Character.getNumericValue gives 10 for 'A' through 35 for 'Z' in either
					// case, so "DE" becomes "1314". The leading "" makes the two numbers join as
					// text instead of being added.
					String lCountryNum = "" + Character.getNumericValue(lCountryCode.charAt(0))
							+ Character.getNumericValue(lCountryCode.charAt(1));
					String NatIdNum = PT_CreditorIdValidator
							.getNationalIdentifierEE(lCredId);
					mPtLog.fatal("checkDigit : " + checkDigit + "NatIdNum: " + NatIdNum);
					// A null national identifier fails in the same way as a wrong check number.
					if (NatIdNum != null) 
					{
						// The tested digits are the identifier followed by the country digits. For
						// identifier "1" and country "DE", the tested text is "11314", and the
						// check number is appended to it in checkDigitValid.
						mPtLog.fatal("checkDigitValid(NatIdNum,checkDigit) : " + checkDigitValid(NatIdNum + lCountryNum, checkDigit));
						if (!checkDigitValid(NatIdNum + lCountryNum, checkDigit))
						{
							mErrorCodes = PT_ErrorData.hmErrorDetailsCache
									.get(SEPA_Constants.ERR_CODE_MD13);
							mPropCodes = PT_ErrorData.hmPropDetailsCache
									.get(SEPA_Constants.ERR_CODE_MD13);
							mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
									mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
							mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
									mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
							mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
									"212");
							mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
									"false");
							mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
									mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
							mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
									mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
							mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
									mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
							lResult = SEPA_Constants.BSNSVALFAIL;
						}
						else
							lResult = "SUCCESS";
					}
					else
					{
						mErrorCodes = PT_ErrorData.hmErrorDetailsCache
								.get(SEPA_Constants.ERR_CODE_MD13);
						mPropCodes = PT_ErrorData.hmPropDetailsCache
								.get(SEPA_Constants.ERR_CODE_MD13);
						mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
								mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
						mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
								mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
						mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
								"212");
						mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
								"false");
						mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
								mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
						mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
								mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
						mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
								mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
						lResult = SEPA_Constants.BSNSVALFAIL;
					}
					
				}
				else
				{
					// An unknown country code looks up both caches under the key "212", unlike the
					// other branches, which use ERR_CODE_MD13.
					mErrorCodes = PT_ErrorData.hmErrorDetailsCache
							.get("212");
					mPropCodes = PT_ErrorData.hmPropDetailsCache
							.get("212");
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
							mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
							mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
							"212");
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
							"false");
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					lResult = SEPA_Constants.BSNSVALFAIL;
				}
			}
			
		}
		catch(Exception e)
		{
			mPtLog.fatal("Exception in validateCreditorId : ",e);
		}
		mPtLog.fatal("Leaving validateCreditorId..."+lResult);
		return lResult;
	}
	
	
	/**
	 * Returns true when GET_COUNTRY_CODE finds a row for the code, and false when none is found or
	 * the query throws. Each resource is closed in its own try, so a failure while closing the
	 * result set does not prevent the statement from being closed.
	 */
	private boolean validateCountryCode(String pCountryCode, Connection pCon) {
		if (isDebugEnabled)
		{
			mPtLog.debug("Inside validateCountryCode");
		}
		ResultSet lRs = null;
		boolean lResultFlag = false;
		PreparedStatement lPstmt = null;
		String lSqlQry = null;
		try {
			
			mPtLog.fatal("pCountryCode : "+pCountryCode);
			lSqlQry = SEPA_Query.GET_COUNTRY_CODE;
			mPtLog.fatal("lSqlQry : "+lSqlQry);
			lPstmt = pCon.prepareStatement(lSqlQry);
			lPstmt.setString(1, pCountryCode);
			lRs = lPstmt.executeQuery();
			// One row is enough, and further rows are not read.
			if (lRs.next()) {
				lResultFlag = true;
			}
		}catch (Exception e) {
			mPtLog.fatal("Exception in validateCountryCode : ", e);
		}
		finally {
			try {
				PT_DatabaseUtil.mCloseResources(lRs);
			} catch (Exception e) {
				mPtLog.fatal("Exception while closing resultset");
			}
			try {
				PT_DatabaseUtil.mCloseResources(lPstmt);
			} catch (Exception e) {
				mPtLog.fatal("Exception while closing PreparedStatement");
			}
		}
		mPtLog.fatal("Leaving validateCountryCode..."+lResultFlag);
		return lResultFlag;
		}

	/**
	 * Parses the digits as a long, appends the check number by multiplying by 100 and adding it,
	 * and accepts the result when the remainder modulo 97 is 1. Example: "1" with check number 95
	 * gives 195 % 97 = 1, accepted, while 94 gives 194 % 97 = 0, rejected. Text that is not a
	 * number, or exceeds the long range, throws NumberFormatException and returns false. The
	 * append works as decimal digits only for check numbers 0 to 99.
	 */
	private boolean checkDigitValid(String natIdNum, int chkDigt) {
		int rem = 0;
		boolean lFlag = false;
		try {
			Long NatId = Long.parseLong(natIdNum);
			rem = (int) ((NatId * 100 + chkDigt) % 97);
			if (rem == 1)
				lFlag = true;
			else
				lFlag = false;

		} catch (NumberFormatException e) {
			mPtLog.fatal("Exception in checkDigitValid : ", e);
		}
		return lFlag;
	}
	
	
	/**
	 * For products 524375696 and 499152671, runs lSTPDataObj.mCheckForSuspectTrx on the
	 * transaction. Any result other than "SUCCESS" is turned into an error code by mSuspectCode
	 * and recorded with BSNSVALFAIL. Other products pass. An exception leaves the result null.
	 */
	public String checkAML(Map pTrxData)
	{
		mPtLog.fatal("Inside checkAML");
		int lProductId = 0;
		String lResult = null;
		String lSuspectCode = null;
		try
		{
			lProductId = (Integer)pTrxData.get(PT_Constants.PRODUCT_ID);
			
			if(lProductId == 524375696 || lProductId == 499152671)
			{
				lResult = lSTPDataObj.mCheckForSuspectTrx(pTrxData);
				if("SUCCESS".equals(lResult))
				{
					lResult = "SUCCESS";
				}
				else{
					// The error code is chosen from the static error map of PT_STP_DataValidator,
					// read after the suspect check has run.
					lSuspectCode = mSuspectCode();
					mErrorCodes = PT_ErrorData.hmErrorDetailsCache
							.get(lSuspectCode);
					mPropCodes = PT_ErrorData.hmPropDetailsCache
							.get(lSuspectCode);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
							mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
							mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
							lSuspectCode);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
							"false");
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					lResult =SEPA_Constants.BSNSVALFAIL;
				}
			}
			else{
					lResult = "SUCCESS";
			}
			mPtLog.fatal("Result checkAML : "+lResult);
		}
		catch(Exception e){
			mPtLog.fatal("Exception in checkAML : ", e);
		}
		return lResult;
	}
	/**
	 * Reads the static mSTPErrorCodes map of PT_STP_DataValidator, which every instance shares,
	 * and tests three suspect keys in order. ER_SUSPECT_0001_002 gives RR03, then
	 * ER_SUSPECT_0001_003 gives RR01, then ER_SUSPECT_0001_004 gives RR03. The first key found
	 * wins, so a map holding both 002 and 003 yields RR03. If none of the three keys is present,
	 * the result is null.
	 */
	public String mSuspectCode()
	{
		mPtLog.fatal("Inside mSuspectCode of PT_eMandateDataValidator");
		Map lSuspect = new HashMap();
		String lSuspectCode = null;
		try
		{
			lSuspect = PT_STP_DataValidator.mSTPErrorCodes;
			mPtLog.fatal("lSuspect : "+lSuspect);
			if(lSuspect.containsKey(PT_Constants.ER_SUSPECT_0001_002))
			{
				lSuspectCode = SEPA_Constants.ERR_CODE_RR03;
			}
			else if(lSuspect.containsKey(PT_Constants.ER_SUSPECT_0001_003))
			{
				lSuspectCode = SEPA_Constants.ERR_CODE_RR01;
			}
			else if(lSuspect.containsKey(PT_Constants.ER_SUSPECT_0001_004))
			{
				lSuspectCode = SEPA_Constants.ERR_CODE_RR03;
			}
			mPtLog.fatal("lSuspectCode : "+lSuspectCode);
		}
		catch(Exception e)
		{
			mPtLog.fatal("Exception in mSuspectCode : ", e);
		}
		return lSuspectCode;
	}
	/**
	 * For products 500200806 and 525993011, loads MND_AMOUNT for the mandate id, using
	 * GET_CR_CANCELLATION_DET for the first and GET_DR_CANCELLATION_DET for the second, and keeps
	 * the last row. The incoming amount must match it, otherwise MD16 with BSNSVALFAIL. When no
	 * row is found, the stored amount stays null, compareTo throws, and the result is null. Other
	 * products pass.
	 */
	public String amountModified(Map pTrxData, Connection pConn)
	{
		mPtLog.fatal("Inside amountModified ");
		String lResult = null;
		BigDecimal lAmount = null;
		String lMndId = null;
		int lProductId = 0;
		int lOperation = 0;
		BigDecimal lDbAmnt = null;
		String lSqlQry = null;
		ResultSet lRs = null;
		PreparedStatement lPstmt = null;
		try
		{
			lProductId = (Integer)pTrxData.get(PT_Constants.PRODUCT_ID);
			if(lProductId == 500200806 || lProductId == 525993011)
			{
				lAmount = (BigDecimal)pTrxData.get(SEPA_Constants.DFD_PE_DD_MND_AMOUNT);
				lMndId = (String)pTrxData.get(SEPA_Constants.DFD_PE_DD_NACH_MND_ID);
				// This value is bound as the second query parameter, alongside the mandate id.
				lOperation = 279065664;
				if(lProductId == 500200806)
				{
					lSqlQry = SEPA_Query.GET_CR_CANCELLATION_DET;
				}
				else if(lProductId == 525993011)
				{
					lSqlQry = SEPA_Query.GET_DR_CANCELLATION_DET;
				}
				lPstmt = pConn.prepareStatement(lSqlQry);
				lPstmt.setString(1, lMndId);
				lPstmt.setInt(2, lOperation);
				lRs = lPstmt.executeQuery();
				while (lRs.next()) {
					lDbAmnt = lRs.getBigDecimal("MND_AMOUNT");
				}
				mPtLog.fatal("lAmount:: "+lAmount + "lDbAmnt:: "+lDbAmnt);
				// A null incoming amount fails. BigDecimal.compareTo ignores scale, so 250.0 and
				// 250.00 count as equal and pass.
				if((lAmount != null && lAmount.compareTo(lDbAmnt) != 0) || (lAmount == null))
				{
					mErrorCodes = PT_ErrorData.hmErrorDetailsCache
							.get(SEPA_Constants.ERR_CODE_MD16);
					mPropCodes = PT_ErrorData.hmPropDetailsCache
							.get(SEPA_Constants.ERR_CODE_MD16);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
							mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
							mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
							SEPA_Constants.ERR_CODE_MD16);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
							"false");
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					lResult = SEPA_Constants.BSNSVALFAIL;
				}
				else {
					lResult = "SUCCESS";
				}
				mPtLog.fatal("Result : "+lResult);
			}
			else {
				lResult = "SUCCESS";
			}
		}
		catch(Exception e){
			mPtLog.fatal("Exception in amountModified : ",e);
		}
		finally {
		try {
			PT_DatabaseUtil.mCloseResources(lRs);
		} catch (Exception ex) {
			mPtLog.fatal("Exception in closing ResultSet:", ex);
		}
		try {
			PT_DatabaseUtil.mCloseResources(lPstmt);
		} catch (Exception ex) {
			mPtLog.fatal("Exception in closing Statement:", ex);
		}
	  }
		mPtLog.fatal("Leaving amountModified ");
		return lResult;
	}
	/**
	 * Applies to every product and reads both amounts as BigDecimal. The collection amount and the
	 * maximum must each be above zero, and the collection may not exceed the maximum; every
	 * failure gives AM02 and BSNSVALFAIL. A missing amount throws and yields null.
	 */
	public String validateAmount(Map pTrxData, Connection pConn)
	{
		String lResult = null;
		BigDecimal lMaxAmount = null;
		
		BigDecimal lCollctnAmount = null;
		try
		{
			lMaxAmount = (BigDecimal) pTrxData.get(SEPA_Constants.DFD_PE_DD_MND_MAXIMUM_AMOUNT);
			lCollctnAmount = (BigDecimal) pTrxData.get(SEPA_Constants.DFD_PE_DD_MND_AMOUNT);
			// Each "!= 0 && >= 0" pair amounts to a strict greater-than. With a maximum of 500, a
			// collection of 500 passes, while 500.01, 0 and -1 fail.
			if(lCollctnAmount.compareTo(BigDecimal.ZERO) != 0 && lCollctnAmount.compareTo(BigDecimal.ZERO) >= 0)
			{
				if(lMaxAmount.compareTo(BigDecimal.ZERO) != 0 && lMaxAmount.compareTo(BigDecimal.ZERO) >= 0)
				{
				if(lCollctnAmount.compareTo(lMaxAmount) != 0 && lCollctnAmount.compareTo(lMaxAmount) >= 0)
				{
					mErrorCodes = PT_ErrorData.hmErrorDetailsCache
							.get(SEPA_Constants.ERR_CODE_AM02);
					mPropCodes = PT_ErrorData.hmPropDetailsCache
							.get(SEPA_Constants.ERR_CODE_AM02);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
							mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
							mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
							SEPA_Constants.ERR_CODE_AM02);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
							"false");
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					lResult = SEPA_Constants.BSNSVALFAIL;
				}
				else
					lResult = "SUCCESS";
				}
				else
				{
					mErrorCodes = PT_ErrorData.hmErrorDetailsCache
							.get(SEPA_Constants.ERR_CODE_AM02);
					mPropCodes = PT_ErrorData.hmPropDetailsCache
							.get(SEPA_Constants.ERR_CODE_AM02);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
							mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
							mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
							SEPA_Constants.ERR_CODE_AM02);
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
							"false");
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
					mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
							mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
					lResult = SEPA_Constants.BSNSVALFAIL;
				}
			}
			else
			{
				mErrorCodes = PT_ErrorData.hmErrorDetailsCache
						.get(SEPA_Constants.ERR_CODE_AM02);
				mPropCodes = PT_ErrorData.hmPropDetailsCache
						.get(SEPA_Constants.ERR_CODE_AM02);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
						mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
						mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
						SEPA_Constants.ERR_CODE_AM02);
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
						"false");
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
				mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
						mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
				lResult = SEPA_Constants.BSNSVALFAIL;
			}
		}
		catch(Exception e)
		{
			mPtLog.fatal("Exception in validateAmount : ",e);
		}
		
		return lResult;
	}
	
	
	/**
	 * For products 500155706 and 499152671, the category must be exactly "CORE", "B2B" or "COR1",
	 * compared with case, so "core" fails. A missing or other value gives MD16 and BSNSVALFAIL.
	 * Other products pass.
	 */
	public String checkMandateCategory(Map pTrxData)
	{
		mPtLog.fatal("Inside checkMandateCategory");
		String lResult = null;
		String lMndCategory = null;
		List<String> lMndCatArr = new ArrayList<String>();
		int lProductId = 0;

		try
		{
			lProductId = (Integer)pTrxData.get(PT_Constants.PRODUCT_ID);
			if(lProductId == 500155706 || lProductId == 499152671)
			{
				lMndCatArr.add("CORE");
				lMndCatArr.add("B2B");
				lMndCatArr.add("COR1");
				
				lMndCategory = (String)pTrxData.get(SEPA_Constants.DFD_PE_COM_MND_CAT);
					if (lMndCategory != null  && lMndCatArr.contains(lMndCategory))
					{
						lResult = "SUCCESS";
					}
					else{
						mErrorCodes = PT_ErrorData.hmErrorDetailsCache
								.get(SEPA_Constants.ERR_CODE_MD16);
						mPropCodes = PT_ErrorData.hmPropDetailsCache
								.get(SEPA_Constants.ERR_CODE_MD16);
						mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_STATUSS,
								mPropCodes.get(SEPA_Constants.DFD_PE_SEPA_MND_PROP));
						mErrorCodes.put(SEPA_Constants.DFD_PE_COM_DESC,
								mPropCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
						mErrorCodes.put(SEPA_Constants.DFD_PE_COM_ERROR,
								SEPA_Constants.ERR_CODE_MD16);
						mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_MND_ACCEPT_CODE,
								"false");
						mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_CODE,
								mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR));
						mErrorCodes.put(SEPA_Constants.DFD_PE_SEPA_PARAM_ERR_DESC,
								mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
						mErrorCodes.put(SEPA_Constants.DFD_PE_COM_EXCEPTION_CODE,
								mErrorCodes.get(SEPA_Constants.DFD_PE_COM_DESC));
						lResult = SEPA_Constants.BSNSVALFAIL;
					}
					}
			else{
				lResult = "SUCCESS";
			}
		}
		catch(Exception e){
			mPtLog.fatal("Exception in checkMandateCategory:", e);
		}
		return lResult;
	}
	
	/* Method for updating the fields in the transaction table with the data in hash map
	 * @param hashmap routeparamvalue map
	 */
	public void updateTransaction(WorkitemObject pWorkObj, Map pRouteParamValuesMap, 
			Connection pConn) {	
		mPtLog.debug("mRouteParamValuesMap values in updateTxnTable:" + pRouteParamValuesMap);	
		String lUpdateQuery = null;
		int lCounter =0;
		PreparedStatement lPstmt = null;
		int lResCount = 0;
		String lFieldCode = null;
		String lFieldCodes = null;
		Map lUpdateFeldMap =null;	
		String lUpdateFelds = "";		
		String lTxnTable = null;
		String lTxnQuery =null;
		Set keys=null;
		Iterator lIterator=null;
		ResultSet lRs = null;
		Object arr[]=null;
		Hashtable attributeTable = null;
		try{
			// Getting values from the workitem object
			BigDecimal lWorkitemId = pWorkObj.getWId();
			
			// The workitem's item type id serves as the product id that selects field-code rows.
			int lProdId = pWorkObj.getItemTypeId();
			
			attributeTable = new Hashtable();
			mPtLog.debug("Workitemid in updateDefRouteFlag ::: "+lWorkitemId);
			//Get routingparametervalues from hashmap
			if(!pRouteParamValuesMap.isEmpty()){
				keys = pRouteParamValuesMap.keySet();
				lIterator=keys.iterator();			
				// Builds a quoted IN list from every map key. For keys A, B, C: A gives "('A" and
				// lCounter 1; B is not last (3 != 2) and adds "','B" with lCounter 2; C is last (3
				// == 3) and adds "','C')", giving ('A','B','C'). A single key gives ('A'). The key
				// text is concatenated into the SQL rather than bound.
				while (lIterator.hasNext()){
					lFieldCode=(String)lIterator.next();
					if (keys.size()==1){
						lFieldCodes = "('"+lFieldCode+"')";;
					}else{						
						if(lCounter == 0){
							lFieldCodes = "('"+lFieldCode;
							lCounter++;	
						}else if(keys.size() == lCounter+1){
							lFieldCodes+="','"+lFieldCode+"')";
						}else{
							lFieldCodes+="','"+lFieldCode;
							lCounter++;				
						}
					}
				}	
				lCounter = 0;
				// Querying db_column and db_table for the field codes										
				lTxnQuery = PT_Query.NACH_GET_FIELD_CODE_QUERY+lFieldCodes+PT_Query.NACH_GET_FIELD_CODE_WHERE;
				mPtLog.fatal("lTxnQuery:"+lTxnQuery);
				lPstmt = pConn.prepareStatement(lTxnQuery);
				// The only bound parameter of this query is the product id, placed after the IN
				// list.
				lPstmt.setInt(1, lProdId);
				lRs=lPstmt.executeQuery();
				lUpdateFeldMap = new HashMap();
				// Each row maps a field code to its DB_COLUMN. DB_TABLE is read from every row, so
				// the last row decides which table is updated. Keys with no row are left out of
				// the update.
				while (lRs.next()){					
					lUpdateFeldMap.put(lRs.getString(PT_Constants.FIELD_CODE),lRs.getString(PT_Constants.DB_COLUMN));
					lTxnTable = lRs.getString("DB_TABLE");
				}
				mPtLog.debug("lUpdateFeldMap:"+lUpdateFeldMap);
				//Creating an update query
				List<String> lUpdateValues = new ArrayList<String>();
				keys = lUpdateFeldMap.keySet();
				// The SET clause follows the key order of lUpdateFeldMap, and lUpdateValues is
				// filled in the same order, so placeholder i gets the value for column i. Date
				// values go in as their toString text inside to_date with 'YYYY-MM-DD'. Other
				// values go through String.valueOf, which turns null into the text "null".
				arr = keys.toArray();	
				for (int i=0;i<arr.length;i++){					
						if(i==0){
							// The first entry tests for java.sql.Date, while later entries test
							// for java.util.Date. A java.sql.Date passes both tests, and a plain
							// java.util.Date passes only the later one.
							if(pRouteParamValuesMap.get(arr[i]) instanceof java.sql.Date){							
								lUpdateFelds=lUpdateFeldMap.get(arr[i])+"="+"to_date(?,'YYYY-MM-DD')";
								lUpdateValues.add(pRouteParamValuesMap.get(arr[i]).toString());
							}else{
								lUpdateFelds=lUpdateFeldMap.get(arr[i])+"=?";
								lUpdateValues.add(String.valueOf(pRouteParamValuesMap.get(arr[i])));
								// Only non-date values go into attributeTable. Hashtable rejects
								// null values, so a null route value throws here, and the catch
								// block then skips the whole update.
								attributeTable.put(arr[i], pRouteParamValuesMap.get(arr[i]));
							}							
						}else{							
							if(pRouteParamValuesMap.get(arr[i]) instanceof java.util.Date){
								mPtLog.debug("pRouteParamValuesMap.get(arr[i]..."+pRouteParamValuesMap.get(arr[i]));
								lUpdateFelds+=","+lUpdateFeldMap.get(arr[i])+"="+"to_date(?,'YYYY-MM-DD')";
								lUpdateValues.add(pRouteParamValuesMap.get(arr[i]).toString());
							}else{
								lUpdateFelds+=","+lUpdateFeldMap.get(arr[i])+"=?";
								lUpdateValues.add(String.valueOf(pRouteParamValuesMap.get(arr[i])));
								attributeTable.put(arr[i], pRouteParamValuesMap.get(arr[i]));
							}
						}
				}				
				mPtLog.debug("attributeTable contains ::: " + attributeTable);
				// The WHERE text from NACH_ROUTING_FLAGS_UPDATE_WHERE takes its parameter after
				// all SET values, so the workitem id is bound at position lUpdateValues.size()+1.
				lUpdateQuery = "UPDATE "+lTxnTable+" SET "+lUpdateFelds+" "+PT_Query.NACH_ROUTING_FLAGS_UPDATE_WHERE;
				mPtLog.debug("update Query in update method:"+lUpdateQuery);
				lPstmt = pConn.prepareStatement(lUpdateQuery);
				for (int i=0;i<lUpdateValues.size();i++){
					lPstmt.setString(i+1, lUpdateValues.get(i));
				}
				lPstmt.setBigDecimal(lUpdateValues.size()+1, lWorkitemId);
				lResCount = lPstmt.executeUpdate();
				mPtLog.debug("lResCount ::: " + lResCount);
				mPtLog.debug("attributeTable Contains : " + attributeTable);
				// The workitem's attribute table is replaced whether or not a row was updated.
				pWorkObj.setAttrTable(attributeTable);
				mPtLog.debug("After setting attributmap to workitem object, workitemobj attribute map contains : " + pWorkObj.getAttrTable());
				if(lResCount !=0){			
					mPtLog.debug("Record Updated Successfully...");		
				}else
					mPtLog.debug("Unable To Update Records...");	
			}else	mPtLog.debug("***** mRouteParamValuesMap is empty ****");		
				mPtLog.debug("***** End Of updateDefRouteFlag method ****");	
				
		}catch(Exception ex){
			// Exceptions are only logged, so the caller cannot tell whether the update happened.
			mPtLog.fatal("Exception in updateTxnTable method...",ex);			
		}finally{	
			try{
				if(lRs != null)	lRs.close();
				if(lPstmt != null) lPstmt.close();				
			}catch(SQLException ex){
				mPtLog.fatal("Exception in Finally block in updateTxnTable...",ex);
			}
		}
	}
	
	/* Method for updating the fields in SEPA Master table with the data in hash map
	 * @param hashmap routeparamvalue map
	 */
	public void updateMaster(WorkitemObject pWorkObj, Map pRouteParamValuesMap, 
			Connection pConn, String pUpdateVal) {			
		
		// Follows the same flow as updateTransaction, with three differences. Field codes come
		// from SEPA_Query.GET_FIELD_CODE_QUERY and map to MASTER_DB_COLUMN in MASTER_TABLE. The
		// WHERE text is ROUTING_FLAGS_UPDATE_WHERE. The last bound parameter is pUpdateVal rather
		// than the workitem id. Exceptions are only logged.
		if(isDebugEnabled){
			mPtLog.debug("mRouteParamValuesMap values in updateMasterTable:" + pRouteParamValuesMap);	
		}
		
		String lUpdateQuery = null;
		int lCounter =0;
		PreparedStatement lPstmt = null;
		int lResCount = 0;
		String lFieldCode = null;
		String lFieldCodes = null;
		Map<String, String> lUpdateFeldMap =null;	
		String lUpdateFelds = "";		
		String lTxnTable = null;
		String lMasterTable =null;
		String lTxnQuery =null;
		Set keys=null;
		Iterator lIterator=null;
		ResultSet lRs = null;
		Object arr[]=null;
		Hashtable attributeTable = null;
		try{
			// Getting values from the workitem object
			BigDecimal lWorkitemId = pWorkObj.getWId();
				
			int lProdId = pWorkObj.getItemTypeId();
			attributeTable = new Hashtable();
			mPtLog.debug("Workitemid in updateDefRouteFlag ::: "+lWorkitemId);
			//Get routingparametervalues from hashmap
			if(!pRouteParamValuesMap.isEmpty()){
				keys = pRouteParamValuesMap.keySet();
				lIterator=keys.iterator();			
				// Same IN-list building as in updateTransaction, where keys A and B give
				// ('A','B').
				while (lIterator.hasNext()){
					lFieldCode=(String)lIterator.next();
					if (keys.size()==1){
						lFieldCodes = "('"+lFieldCode+"')";;
					}else{						
						if(lCounter == 0){
							lFieldCodes = "('"+lFieldCode;
							lCounter++;	
						}else if(keys.size() == lCounter+1){
							lFieldCodes+="','"+lFieldCode+"')";
						}else{
							lFieldCodes+="','"+lFieldCode;
							lCounter++;				
						}
					}
				}	
				lCounter = 0;
				// Querying master_db_column and master_table for the field codes										
				lTxnQuery = SEPA_Query.GET_FIELD_CODE_QUERY+lFieldCodes+SEPA_Query.GET_FIELD_CODE_WHERE;
				lPstmt = pConn.prepareStatement(lTxnQuery);
				mPtLog.fatal("lTxnQuery:"+lTxnQuery);
				lPstmt.setInt(1, lProdId);
				lRs=lPstmt.executeQuery();
				lUpdateFeldMap = new HashMap<String, String>();
				while (lRs.next()){					
					lUpdateFeldMap.put(lRs.getString(PT_Constants.FIELD_CODE),lRs.getString("MASTER_DB_COLUMN"));
					// The last row decides the master table, and keys with no row are left out of
					// the update.
					lMasterTable = lRs.getString("MASTER_TABLE");
				}
				//Creating an update query
				List<String> lUpdateValues = new ArrayList<String>();
				keys = lUpdateFeldMap.keySet();
				arr = keys.toArray();	
				for (int i=0;i<arr.length;i++){					
						if(i==0){
							if(pRouteParamValuesMap.get(arr[i]) instanceof java.sql.Date){							
								lUpdateFelds=lUpdateFeldMap.get(arr[i])+"="+"to_date(?,'YYYY-MM-DD')";
								lUpdateValues.add(pRouteParamValuesMap.get(arr[i]).toString());
							}else{
								lUpdateFelds=lUpdateFeldMap.get(arr[i])+"=?";
								lUpdateValues.add(String.valueOf(pRouteParamValuesMap.get(arr[i])));
								attributeTable.put(arr[i], pRouteParamValuesMap.get(arr[i]));
							}
							
						}else{	
							if(pRouteParamValuesMap.get(arr[i]) instanceof java.util.Date){
								if(isDebugEnabled){
									mPtLog.debug("pRouteParamValuesMap.get(arr[i]..."+pRouteParamValuesMap.get(arr[i]));
								}
								lUpdateFelds+=","+lUpdateFeldMap.get(arr[i])+"="+"to_date(?,'YYYY-MM-DD')";
								lUpdateValues.add(pRouteParamValuesMap.get(arr[i]).toString());
							}else{
								lUpdateFelds+=","+lUpdateFeldMap.get(arr[i])+"=?";
								lUpdateValues.add(String.valueOf(pRouteParamValuesMap.get(arr[i])));
								attributeTable.put(arr[i], pRouteParamValuesMap.get(arr[i]));
							}
						}
				}				
				lUpdateQuery = "UPDATE "+lMasterTable+" SET "+lUpdateFelds+" "+SEPA_Query.ROUTING_FLAGS_UPDATE_WHERE;		
				mPtLog.fatal("lUpdateQuery:"+lUpdateQuery);
				lPstmt = pConn.prepareStatement(lUpdateQuery);
				for (int i=0;i<lUpdateValues.size();i++){
					lPstmt.setString(i+1, lUpdateValues.get(i));
				}
				// pUpdateVal is bound as a string after all SET values and fills the placeholder
				// in ROUTING_FLAGS_UPDATE_WHERE.
				lPstmt.setString(lUpdateValues.size()+1, pUpdateVal);
				lResCount = lPstmt.executeUpdate();
				// The workitem's attribute table is replaced even when no row was updated.
				pWorkObj.setAttrTable(attributeTable);
				if(lResCount !=0){			
					mPtLog.fatal("Record Updated Successfully...");		
				}else
					mPtLog.fatal("Unable To Update Records...");	
			}else	mPtLog.fatal("***** mRouteParamValuesMap is empty ****");		
				mPtLog.fatal("***** End Of updateDefRouteFlag method ****");	
				
		}catch(Exception ex){
			mPtLog.fatal("Exception in updateMaster method...",ex);			
		}finally{	
			try{
				if(lRs != null)	lRs.close();
				if(lPstmt != null) lPstmt.close();				
			}catch(SQLException ex){
				mPtLog.fatal("Exception in Finally block in updateMaster...",ex);
			}
		}
	}
	
	/**
	 * Picks the message format by product. Products 535578331, 500155706 and 500200806 use
	 * EOM_MSG_ERR_RS_TO_CRED_001; 524375696, 499152671 and 525993011 use EOM_MSG_ERR_VS_TO_RS_001;
	 * any other product passes a null format. The transaction map, which performValidations has
	 * already merged with the error details, goes to lDataGenObj.generateMessage. Exceptions are
	 * only logged.
	 */
	public void generateErrorMsg(Map pTrxData)
	{
		if(isDebugEnabled){
			mPtLog.debug("--Inside generateErrorMsg--");
		}
		String lFormat = null;
		int lProductId = 0;
		try
		{	
			lProductId = (Integer) pTrxData
		            .get(PT_Constants.PRODUCT_ID);
			if(lProductId == 535578331 || lProductId == 500155706
			         || lProductId == 500200806)
			{
				lFormat = SEPA_Constants.EOM_MSG_ERR_RS_TO_CRED_001;
			}
			else if(lProductId == 524375696 || lProductId == 499152671
					|| lProductId == 525993011)
			{
				lFormat = SEPA_Constants.EOM_MSG_ERR_VS_TO_RS_001;
			}
			lDataGenObj.generateMessage(pTrxData, lFormat);
	 	}catch(Exception e)
		{
	 		mPtLog.fatal("Exception::", e);
		}
		
		}
	
}

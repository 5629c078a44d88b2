/*
 * Validates the credit account of an RTGS transaction held in a field map. It reads the transfer
 * currency, credit account number, account currency, value date and credit/debit flag from the
 * map. It then asks the factory for a validator chosen by the credit account flag and returns that
 * validator's result string. The pre-processing implementation maps this string to routing flags,
 * treating a null result as a reject.
 */
package com.ixleto.payments.rtgs.ict.service;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.payments.service.PT_DataValidator;
import com.ixleto.payments.service.PT_DataValidatorFactory;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.HashMap;

public class PT_RTGSICT_DataValidator {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_RTGSICT_DataValidator.class
			.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	public int mProdId = 0;
	public int mQueueId = 0;
	public PT_NACHMMS_DataValidator mPT_NACHMMS_DataValidatorObj = new PT_NACHMMS_DataValidator();

	static {
		mPtLog.debug("inside Static Method of RTGS PT_ICT_DataValidator....");

	}

	public String doBusinessValidations(HashMap<String, Object> lTrxData)
			throws SQLException {

		mPtLog.debug("inside doBusinessValidations....");

		Connection lConn = null;
		boolean lRouteFlag = false;
		boolean lIsStp = false;
		boolean lIsFutureDate = false;
		boolean lIsInvalidCcy = false;
		boolean lIsInvalidAmt = false;
		boolean lIsDuplicate = false;
		boolean lIsValidCustAcc = false;
		HashMap lRouteParamValMap = new HashMap();
		String lAuthLevel = null;
		String lCrAccountNumber = null;
		String lTransferCcy = null;
		String lAccountCcy = null;
		Date lValuDate = null;
		String lDbCrFlag = null;
		int lProductId = 0;
		String lCrAccFlag = null;
		String lAccResult=null;
		PT_NACHMMS_DataValidator lMndValObj = null;
		// The unboxing sits outside the try block, so a missing product id throws a
		// NullPointerException out of this method instead of being logged and swallowed.
		lProductId = (Integer) lTrxData.get(PT_Constants.PRODUCT_ID);
		try {
			
     		lTransferCcy =(String )lTrxData.get(PT_Constants.DFD_PE_COM_RTGS_TRANS_CURR);
			
			 lCrAccountNumber =(String) lTrxData.get(PT_Constants.DFD_PE_COM_RTGS_CREDIT_ACC_NO);
			// A transaction without a transfer currency is validated as INR, using the currency
			// constant.
			if (lTransferCcy == null){
				lTransferCcy = PT_Constants.CURR_INR;
			}
				lAccountCcy =(String )lTrxData.get(PT_Constants.DFD_PE_COM_ACC_CURR);
			 lValuDate =(Date )lTrxData.get(PT_Constants.DFD_PE_COM_DATE);
				 lDbCrFlag =(String )lTrxData.get(PT_Constants.CR_ACCT_FLAG);
			// The validator type depends on the credit account flag; if that entry is absent,
			// toString throws, the catch logs it, and the method returns null.
			PT_DataValidator lDataVal = PT_DataValidatorFactory
					.mCreateDataValidator(lTrxData.get(PT_Constants.CR_ACCT_FLAG)
							.toString());

			mPtLog.debug("lCrAccountNumber" + lCrAccountNumber + "TR CCy:"
					+ lTransferCcy + "lValuDate:" + lValuDate + "lProductId"
					+ lProductId);
			
			 lAccResult = lDataVal.mValidateCustomerAcct(lCrAccountNumber,
					lTransferCcy, lAccountCcy, lValuDate, lProductId,
					lDbCrFlag);
			mPtLog.fatal("mValidateCustomerAcct in preProcessing:::"
					+ lAccResult);
			// Case is ignored when comparing with SUCCESS, so "success" also counts as a pass; a
			// null result skips this branch.
			if (lAccResult != null
					&& !lAccResult.equalsIgnoreCase("SUCCESS")) {

				lRouteParamValMap.put("DFD_PE_COM_PARAM_ACC_RESOLV",
						"T");

			} 

		} catch (Exception e) {
			mPtLog.debug("Exception inside doBusinessValidations::", e);
		} 

		// This is null whenever an exception occurs before the validator returns, and the caller
		// turns null into pre-exception plus reject.
		return lAccResult;
	}

}

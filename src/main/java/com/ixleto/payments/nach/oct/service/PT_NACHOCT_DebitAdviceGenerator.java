/*
 * Generates a PDF debit-advice letter for a work item through LG_Service, using a fixed letter id
 * and user, then records the outcome with PT_NACHMMS_DataValidator.updateTransaction on the same
 * connection. When no file comes back, the route parameter DFD_PE_COM_PARAM_CR_ADV_CHECK is set to
 * "T"; otherwise the parameter map passed on is empty. The method is synchronized, so calls on one
 * instance run one at a time.
 */
package com.ixleto.payments.nach.oct.service;

import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;
import com.ixleto.workflow.lg.store.LG_Service;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.HashMap;

public class PT_NACHOCT_DebitAdviceGenerator {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHOCT_DebitAdviceGenerator.class.getName());

	/**
	 * Generates the debit advice letter for the work item and updates the transaction.
	 *
	 * @param pWorkObj
	 * @throws Exception
	 */
	public synchronized void generateDebitAdvice(WorkitemObject pWorkObj) throws Exception {
		mPtLog.debug("===== Inside DebitAdviceGeneration in PT_NACHOCT_DebitAdviceGenerator =====");
		int lLetterId = 475485297;
		int lProductid = pWorkObj.getItemTypeId();
		mPtLog.debug("ProductId  in genrateDebitAdvice ::: " + lProductid);
		Connection lConn = null;
		HashMap lAdditionalDetailsMap = null;
		LG_Service lLgServiceObj = null;
		File lFileObj = null;
		HashMap mRouteParamValuesMap = null;
		PT_NACHMMS_DataValidator lPTMandate_DataValidator = null;

		try {
			lPTMandate_DataValidator = new PT_NACHMMS_DataValidator();
			mRouteParamValuesMap = new HashMap();
			lAdditionalDetailsMap = new HashMap();
			BigDecimal lWrkItemId = pWorkObj.getWId();
			// One connection serves both letter generation and the transaction update, and finally
			// closes it on every path.
			lConn = PT_DatabaseUtil.mGetConnection();

			lLgServiceObj = new LG_Service();
			lFileObj = lLgServiceObj.generateLetter(lConn, lLetterId, lWrkItemId, lAdditionalDetailsMap, "PDF",
					"NACHMKR1");
			mPtLog.debug(" ** lFileObj " + lFileObj);
			mPtLog.debug(" ** Letter Generated Succesfully ** ");
			if (lFileObj == null || lFileObj.equals("")) {
				mPtLog.debug(" ** Letter Generation failed ");
				mRouteParamValuesMap.put("DFD_PE_COM_PARAM_CR_ADV_CHECK", "T");
			}
			lPTMandate_DataValidator.updateTransaction(pWorkObj, mRouteParamValuesMap, lConn);

		} catch (Exception e) {
			mPtLog.fatal("Exception in PT_LG_APIAccessor ", e);
			// Unlike the data generator, failures are rethrown after logging, so the caller sees
			// them.
			throw e;
		} finally {
			PT_DatabaseUtil.mCloseResources(lConn);
		}
	}
}

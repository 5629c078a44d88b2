/*
 * Generates a credit advice letter for a work item through the BPS API accessor and then updates
 * the transaction with routing flags. It opens one database connection for the letter call and the
 * update and closes it in the finally block.
 */
package com.ixleto.payments.nach.oct.service;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;
import com.ixleto.workflow.lg.store.LG_Service;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.HashMap;

public class PT_NACHOCT_CreditAdviceGenerator {
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHOCT_CreditAdviceGenerator.class.getName());

	public synchronized void generateCreditAdvice(WorkitemObject pWorkObj) throws Exception {
		mPtLog.debug("===== Inside DebitAdviceGeneration in PT_NACHOCT_DebitAdviceGenerator =====");
		int lLetterId =518122384;
		int lProductid = pWorkObj.getItemTypeId();
		mPtLog.debug("ProductId  in generateCreditAdvice ::: " + lProductid);

		Connection lConn = null;
		HashMap lAdditionalDetailsMap = null;
		LG_Service lLG_ServiceObj = null;
		PT_BPSAPIAccessor lApiObj = null;
		File lFileObj = null;
		HashMap mRouteParamValuesMap = null;
		PT_NACHMMS_DataValidator lPTMandate_DataValidator = null;
		try {
			lPTMandate_DataValidator = new PT_NACHMMS_DataValidator();
			mRouteParamValuesMap = new HashMap();
			lAdditionalDetailsMap = new HashMap();
			lApiObj = new PT_BPSAPIAccessor();

			BigDecimal lWrkItemId = (BigDecimal) pWorkObj.getWId();

			// Fetch connection from DB
			lConn = PT_DatabaseUtil.mGetConnection();

			lLG_ServiceObj = new LG_Service();

			// The accessor receives a file reference that is still null, plus the letter service
			// and connection, and returns the file it produced.
			lFileObj = lApiObj.callGenerateLetter(lFileObj, lLG_ServiceObj, lConn, lLetterId, lWrkItemId,
						lAdditionalDetailsMap);
				
			mPtLog.debug(" ** lFileObj " + (lFileObj != null ? lFileObj.list() : null));
			mPtLog.debug(" ** Letter Generated Succesfully ** ");

			// Only a null file sets the credit advice check route to "T"; when a file is produced,
			// the route map passed to the update stays empty.
			if ((lFileObj == null) || (lFileObj.equals("")))
			{
				mPtLog.debug(" ** Letter Generation failed ");
				mRouteParamValuesMap.put("DFD_PE_COM_PARAM_CR_ADV_CHECK", "T");
			}
			
			// The update is called in both outcomes, using the same connection, before the finally
			// block closes it.
			lPTMandate_DataValidator.updateTransaction(pWorkObj, mRouteParamValuesMap, lConn);

		} catch (Exception e) {
			mPtLog.fatal("Exception in PT_LG_APIAccessor ", e);
			throw e;
		} finally {
			PT_DatabaseUtil.mCloseResources(lConn);
		}
	}
}

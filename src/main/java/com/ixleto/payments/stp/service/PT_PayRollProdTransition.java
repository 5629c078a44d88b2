/*
 * Enriches a file-level payment unit and records its processing status. autoExecuteLogic reads the
 * file's debit account, currency and value date from the "TransitionData" composition and copies
 * them onto every transaction of each batch, adding product-specific fields for SWIFT customer,
 * FED customer and A2A transactions. It then saves the file status through PT_BPSAPIAccessor as
 * the system user and leaves the composition's PARAM_FILESTATUS set to FLUNAU on success or FLBPFL
 * on failure. One database connection is opened per call and closed in a finally block. The other
 * overridden hooks return null.
 */
package com.ixleto.payments.stp.service;

import com.ixleto.ipsh.bps.helper.ProcessIntegrator;
import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.FileComposition;
import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PT_PayRollProdTransition extends ProcessIntegrator {

	/**
	 * Static logger shared by every instance of this integrator.
	 */
	private static PT_Logger mPwLog = PT_Logger.getInstance(PT_PayRollProdTransition.class.getName());

	/**
	 * Does no work and returns null without reading pMap.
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
	 * Expects pMap to hold "TransitionData" (an IPSHUnitComposition), "UnitDetails" (a
	 * FileDetails), a numeric "itemtypeid" and "WORKITEM_OBJECT". Exceptions inside the try are
	 * not rethrown, so the result is always the same pMap with its composition updated in place.
	 */
	@Override
	protected HashMap autoExecuteLogic(HashMap pMap) throws Exception {

		mPwLog.debug("Inside autoExecuteLogic of PT_PayRoll action....");
		mPwLog.debug("UserId: " + pMap.get("UserId"));
		String lDebitAccountNo = "";
		BigDecimal lDebitAmount = null;
		Connection lCon = null;
		IPSHUnitComposition composition = (IPSHUnitComposition) pMap.get("TransitionData");
		Map ldata = composition.getPersistanceDetails();
		// Defaults to the current date when the file carries no TXN_VALUE_DATE.
		Date lValueDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String lCorrBIC = "";
		String lTransferCurrency = "";
		Map<String, Object> lWorkitemMap = null;
		int lProductId = 0;
		WorkitemObject lWorkitemObject = null;
		Map lFieldValueMap = null;
		List<IwFieldData> lFieldDataList = null;
		HashMap lFieldDataMap = null;
		StringBuffer lStatusDesc = new StringBuffer();
		FileDetails lFileDetails = null;
		Hashtable<String, Object> lTranParameters = null;
		String lDebitCurrency = "";

		FileDetails unitDetails = null;
		Batch batch = null;
		Transaction txn = null;
		int lTxnProductdId = 0;
		String lMsgRefNo = null;
		String lParentWorkitemid = null;
		try {
			PT_BPSAPIAccessor papi = new PT_BPSAPIAccessor();
			IwIndexerAPI_DS iwapi = new IwIndexerAPI_DS();
			composition = (IPSHUnitComposition) pMap.get("TransitionData");
			ldata = composition.getPersistanceDetails();

			lFileDetails = (FileDetails) pMap.get("UnitDetails");
			// A non-numeric itemtypeid throws here. The catch below turns that into status FLBPFL.
			lProductId = Integer.parseInt(pMap.get("itemtypeid").toString());
			lParentWorkitemid = lFileDetails.getWorkitemId().toString();
			mPwLog.debug("lProductId: New" + lProductId + " Parent Workitem Id:" + lFileDetails.getWorkitemId()
					+ " lParentWorkitemid:" + lParentWorkitemid);

			lFieldValueMap = new HashMap();
			lWorkitemObject = (WorkitemObject) pMap.get("WORKITEM_OBJECT");
			mPwLog.debug("lWorkitemObject: " + lWorkitemObject);
			// The connection serves both the A2A account-type lookup and the transaction-parameter
			// load, and the finally block closes it.
			lCon = PT_DatabaseUtil.mGetConnection();

			mPwLog.debug("ldata map : " + ldata);
			if (ldata.containsKey("TXN_DEBIT_ACCOUNT")) {
				lDebitAccountNo = (String) ldata.get("TXN_DEBIT_ACCOUNT");
				mPwLog.debug("lDebitAccountNo Value: " + lDebitAccountNo);
			}
			if (ldata.containsKey("TXN_DEBIT_AMOUNT")) {
				// Parsing goes through toString, so a string or numeric value is accepted, while a
				// non-numeric one fails the whole unit.
				lDebitAmount = new BigDecimal(ldata.get("TXN_DEBIT_AMOUNT").toString());
				mPwLog.debug("lDebitAmount Value: " + lDebitAmount);
			}
			if (ldata.containsKey("TXN_DEBIT_CCY")) {
				lDebitCurrency = (String) ldata.get("TXN_DEBIT_CCY");
				mPwLog.debug("lDebitCurrency Value: " + lDebitCurrency);
			}

			if (ldata.containsKey("IF_FILE_REF_NO")) {
				lMsgRefNo = (String) ldata.get("IF_FILE_REF_NO");
				mPwLog.debug("lMsgRefNo: " + lMsgRefNo);
			}

			if (ldata.containsKey("TXN_VALUE_DATE")) {
				try {
					mPwLog.debug("before convert 1: " + ldata.get("TXN_VALUE_DATE"));
					// If the stored value is not a Date, the cast throws, the error is logged, and
					// lValueDate keeps the current date.
					lValueDate = (Date) ldata.get("TXN_VALUE_DATE");
					mPwLog.debug("lValueDate Value: " + lValueDate);
				} catch (Exception x) {
					mPwLog.error("Excpetion in Date Conversion TXN_VALUE_DATE", x);
				}

			}

			// copy the file-level debit details onto every transaction of each batch
			if (composition instanceof FileComposition) {
				for (Iterator iterator = composition.getContentList().iterator(); iterator.hasNext();) {
					batch = (Batch) iterator.next();
					// Only the first element decides whether the whole batch is read as
					// transactions. An empty batch throws here and ends in the catch with FLBPFL.
					if (batch.getContentList().get(0) instanceof Transaction) {

						for (Iterator iterator1 = batch.getContentList().iterator(); iterator1.hasNext();) {
							txn = (Transaction) iterator1.next();
							mPwLog.debug(txn.getProductId());
							// The product id picks which of the three independent branches below
							// add extra fields.
							lTxnProductdId = Integer.parseInt(txn.getProductId().toString());
							mPwLog.debug("lTxnProductdId: " + lTxnProductdId);
							mPwLog.debug("getPersistanceDetails: " + txn.getPersistanceDetails());
							// These three values overwrite whatever each transaction held,
							// whatever its product.
							txn.getPersistanceDetails().put("TXN_DEBIT_ACCOUNT", lDebitAccountNo);
							txn.getPersistanceDetails().put("TXN_DEBIT_CCY", lDebitCurrency);
							txn.getPersistanceDetails().put("TXN_VALUE_DATE", lValueDate);
							if (lTxnProductdId == PT_Constants.PRODUCT_ID_SWIFT_CUST) {
								// The debit amount becomes the transaction's own transfer amount
								// as a string. A missing TXN_TRANSFER_AMOUNT throws and fails the
								// unit, and the FED and A2A branches below behave the same way.
								txn.getPersistanceDetails().put("TXN_DEBIT_AMOUNT",
										txn.getPersistanceDetails().get("TXN_TRANSFER_AMOUNT").toString());
								lCorrBIC = (String) txn.getPersistanceDetails().get("TXN_BIC");
								mPwLog.debug("lCorrBIC: " + lCorrBIC);
								txn.getPersistanceDetails().put("TXN_S_CORR_BIC", lCorrBIC);
								// The parent file's workitem id becomes the sender reference, so
								// every SWIFT transaction of one file shares it.
								txn.getPersistanceDetails().put("TXN_SENDER_REF", lParentWorkitemid);

								// The null check and case-insensitive match mean only a BIC equal
								// to this value gets the extra transaction code.
								if (lCorrBIC != null && lCorrBIC.equalsIgnoreCase("SMBCSGSGXXX")) {
									txn.getPersistanceDetails().put("TXN_TRANSAC_CODE", "GENUSD");
								}

							}

							if (lTxnProductdId == PT_Constants.PRODUCT_ID_FED_CUST) {
								txn.getPersistanceDetails().put("TXN_BENE_IDT", "MMRDA");
								txn.getPersistanceDetails().put("TXN_DEBIT_AMOUNT",
										txn.getPersistanceDetails().get("TXN_TRANSFER_AMOUNT").toString());
							}

							if (lTxnProductdId == PT_Constants.PRODUCT_ID_A2A) {
								String lCreditAccNo = (String) txn.getPersistanceDetails().get("TXN_BENE_ACC_NUM");
								
								// The transfer-to type is derived from the file's debit account
								// and this transaction's beneficiary account, using the open
								// connection.
								String lAccountType = PT_TrxUtil_DS.mA2AAccountTypeResolution(lDebitAccountNo,lCreditAccNo,lCon);
								mPwLog.debug("lAccountType:  " + lAccountType);
								
								txn.getPersistanceDetails().put("ATA_TRNF_TO", lAccountType);
								txn.getPersistanceDetails().put("ATA_TRNF_TYPE", "SALA");
								txn.getPersistanceDetails().put("TXN_DEBIT_AMOUNT",
										txn.getPersistanceDetails().get("TXN_TRANSFER_AMOUNT").toString());
							}

						}
					}
				}
			}

			// Transaction parameters are loaded and handed to the field lookup for the file's
			// product id.
			lTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(lCon);
			String[] lFieldDataAry = { "PARAM_FILESTATUS", "STATUS_DESC" };
			mPwLog.debug("lFieldDataAry: " + lFieldDataAry.toString());
			mPwLog.debug("lProductId: " + lProductId + " pTranParameters: " + lTranParameters);
			lFieldDataMap = (HashMap) PT_BPSAPIAccessor.mGetFldDetsByProdIdAndFldNames(lProductId, lFieldDataAry,
					lTranParameters);
			mPwLog.debug("lFieldDataMap: " + lFieldDataMap);
			// get field list
			lFieldDataList = (List) lFieldDataMap.get("FIELD_LIST");

			// assign the data to fields
			lFieldValueMap.put("PARAM_FILESTATUS", "FLBPPS");
			
			((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLBPPS");
			
			// The save uses the "SAVE" action on the workitem's id and queue, as the system user.
			lWorkitemMap = PT_BPSAPIAccessor.mUpdateTransactionData(lWorkitemObject.getWId(), lProductId,
					lWorkitemObject.getQueueId(), lFieldValueMap, lFieldDataList, "SAVE",
					PT_Constants.SYSTEM_USER_ID);
			((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLUNAU");
		} catch (Exception e) {
			// The failure is logged and the error is not propagated to the caller.
			mPwLog.fatal("Exception in autoExecuteLogic: ", e);
			((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put("PARAM_FILESTATUS", "FLBPFL");
			lStatusDesc.append("Exception caught in catch block");
			mPwLog.debug(lStatusDesc);
			((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put("STATUS_DESC", lStatusDesc);
		} finally {
			if (lCon != null) {
				// A failure while closing is not caught and leaves the method as an exception.
				lCon.close();
			}
		}
		mPwLog.debug("leaving autoExecuteLogic");
		// The caller gets back the same map it passed in.
		return pMap;
	}

	@Override
	protected HashMap sendDataLogic(HashMap pMap) throws Exception {
		return null;
	}

}

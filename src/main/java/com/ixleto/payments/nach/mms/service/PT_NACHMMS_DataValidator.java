/*
 * Runs the pre-processing checks on a NACH mandate workitem and records the outcome as routing
 * flags on its transaction row. doPreProcessValidations sends inward cancellations to
 * doValidationInward and every other workitem to dopreProcessValidation. The general path reads
 * the transaction row and then checks the utility code, the UMRN and the mandate master, the
 * debtor account, duplicates, dates and image attachment. Each check puts field-code keys into one
 * route map, and updateTransaction turns that map into a single UPDATE and copies non-null,
 * non-date values into the workitem's attribute table. dopreProcessValidation reads the
 * transaction-flow field, so doPreProcessValidations or the upload-channel branch must set that
 * field first.
 */
package com.ixleto.payments.nach.mms.service;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.service.PT_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instance fields carry per-workitem state between methods: the open connection, the transaction
 * flow, and the reference values that getMndRefNumber fills in. One instance should therefore
 * serve one workitem at a time.
 */
public class PT_NACHMMS_DataValidator {

	/**
	 * One logger is shared by all instances of the class.
	 */
	private static PT_Logger mLog = PT_Logger
			.getInstance(PT_NACHMMS_DataValidator.class.getName());
	/**
	 * Opened and closed by dopreProcessValidation. checkImageAttachment prepares its query on this
	 * field rather than on its parameter, so it must run while this connection is open.
	 */
	Connection lConn = null;
	Hashtable mTranParameters = null;
	/**
	 * Set by doPreProcessValidations through checkTxnFlow, and forced to TO_NACH for the upload
	 * channel. It is read by the general and inward paths and copied into the route map under the
	 * TXN_FLOW field code.
	 */
	String lTxnFlow = null;
	/**
	 * getMndRefNumber writes this field, lMandateType and lMndRefNo as a side effect while it puts
	 * the same values into the route map.
	 */
	String lBankRole = null;
	String lMandateType = null;
	String lBankIdentifier = null;
	String lMndRefNo = null;

	/**
	 * @param pWrkObj
	 */
	protected void doPreProcessValidations(WorkitemObject pWrkObj) {
		// Only the general path receives this fresh map. doValidationInward builds its own route
		// map.
		Map lRouteParamValuesMap = null;
		int lProductId = 0;
		try {
			// checkTxnFlow returns FROM_NACH for file-upload sources and TO_NACH otherwise. The
			// result is stored in the field before either path runs, because both paths read the
			// field.
			lTxnFlow = checkTxnFlow(pWrkObj);
			lProductId = pWrkObj.getItemTypeId();
			lRouteParamValuesMap = new HashMap();
			mLog.debug("lTxnFlow ::: " + lTxnFlow);
			// Only inward (FROM_NACH) cancellations of debit or credit mandates take the inward
			// path. Outward cancellations, all creates and any other product id fall through to
			// dopreProcessValidation.
			if ((lTxnFlow.equalsIgnoreCase(PT_Constants.FROM_NACH))
					&& (lProductId == PT_Constants.PRODUCT_DR_NACH_CANCEL || 
					    lProductId == PT_Constants.PRODUCT_CR_NACH_CANCEL 
					   )) {
				doValidationInward(pWrkObj);
			} else {
				dopreProcessValidation(pWrkObj, lRouteParamValuesMap);
			}

		} catch (Exception e) {
			// Failures from either path are logged and swallowed, so the caller cannot tell a
			// failed validation from a successful one.
			mLog.fatal("Exception in doPreProcessValidations method", e);
		}

	}

	/**
	 * Collects flags into pRouteParamValuesMap, which must be non-null and writable. The method
	 * returns early with reject flags already written when the UMRN is missing, when the biller
	 * code is invalid on a cancel, or when the mandate master check fails. Otherwise it ends with
	 * a single updateTransaction call.
	 */
	public void dopreProcessValidation(WorkitemObject pWorkObj, Map pRouteParamValuesMap) {
		mLog.debug("inside doValidation method******");
		Map lTxnDetails = null;
		Map lMstrDetailsOfWorkitem = null;
		String lBillCode = null;
		String lMyBank = null;		
		String lIsException = null;
		String lSpBankId = null;
		BigDecimal lworkitemId = null;
		boolean lisValBillId = false;
		boolean lImageCheck = false;
		boolean lDateValidFlag = false;
		java.util.Date lStartDate = null;
		java.util.Date lEndDate = null;
		java.util.Date lReqDate = null;
		java.sql.Date lCurrDate = null;
		int lDocCount = 0;
		String lUmnr = null;
		HashMap lDetailsOfWorkitem = null;
		HashMap lDetailsOfMstertab = null;
		String lRefNumber = null;
		PT_NACHMMS_DataGenerator ptMndDataGenObj = null;
		boolean lisVaildTxn = true;
		String lBankIdDets  = null;
		String lBankId	= null;
		String lChannel = null;

		try {

			// This connection is kept in the lConn field and passed to most helpers.
			// getDetailsOfWorkitem and getUmrnNumber open and close their own connections.
			lConn = PT_DatabaseUtil.mGetConnection();
			lDetailsOfWorkitem = new HashMap();
			if (lConn == null) {
				mLog.debug("Unable to get connection , Conection Object ::: "
						+ lConn);
				// Returning here skips updateTransaction, so no flags are written for this
				// workitem.
				return;
			} else {
				mLog.debug("Connection Object created successfully ::: "
						+ lConn);
			}

			// The workitem id, product id, queue id and channel are read once here and reused by
			// every later step.
			lworkitemId = pWorkObj.getWId();
			int lProductId = pWorkObj.getItemTypeId();
			int lQueueId = pWorkObj.getQueueId();
			lChannel = pWorkObj.getChannel();
			mLog.debug("lProductId:" + lProductId + " lworkitemId:"
					+ lworkitemId + " lQueueId:" + lQueueId + "  lChannel :: "
					+ lChannel);
			// Get Current date
			lCurrDate = new java.sql.Date(new java.util.Date().getTime());

			/** ********Get Transaction details from OPN table******** */

			lTxnDetails = getTxnDetails(lworkitemId, lConn);
			// The workitem and product ids are added to the details map so that doEnrichment
			// (which casts PRODUCT_ID to Integer) and doValidateCustAcc (which passes both to the
			// exception API) can read them.
			lTxnDetails.put(PT_Constants.WORKITEMID, lworkitemId);
			lTxnDetails.put(PT_Constants.PRODUCT_ID, lProductId);
			mLog.debug("lTxnDetails before reg date check:" + lTxnDetails);
			// A missing request date is replaced by today's date. Date validation and
			// customer-account validation both read REQUEST_DATE.
			java.util.Date lRegDate = (java.util.Date) lTxnDetails
					.get(PT_Constants.REQUEST_DATE);
			if (lRegDate == null) {
				lTxnDetails.put(PT_Constants.REQUEST_DATE, lCurrDate);
			}
			// The channel is compared case-insensitively, and a null channel skips this branch.
			// Uploaded mandates switch the shared flow field to TO_NACH, which also changes the
			// approver flag and the reference-number prefix later in this method.
			if (lChannel != null && lChannel.equalsIgnoreCase("NACH_MANDATE_UPLOAD")) {
				// Uploaded mandates are processed with the TO_NACH flow
				lTxnFlow = PT_Constants.TO_NACH;
				// doEnrichment fills and returns the same map it was given, so the reassignment
				// keeps the same instance.
				pRouteParamValuesMap  = doEnrichment(pRouteParamValuesMap
						,lConn,lTxnDetails);
			}
			mLog.debug("lTxnDetails after reg date check:" + lTxnDetails);
			
			// Seeds the exception flag as false. Every later failure overwrites it with
			// EXCEPTION_TRUE, so its final value is the overall outcome.
			pRouteParamValuesMap.put(
					PT_Constants.DFD_PE_DD_MND_PARAM_PREX,
					PT_Constants.EXCEPTION_FALSE);
			/*******************************************************
			 * 1.Bill Code validation 2.Validate Dredit account ( Duplicate
			 * check, CutomerAccountValidation........ )
			 *******************************************************/

			if (lProductId == PT_Constants.PRODUCT_DR_NACH_CREATE
					|| lProductId == PT_Constants.PRODUCT_DR_NACH_CANCEL || lProductId==302366760) {
				// Debit products (DR create, DR cancel, 302366760) take the DR utility code.
				// Credit products (CR create, CR cancel, 285143531) take the CR code and also
				// MY_BANK, which later decides whether credit mandates get account validation. Any
				// other product leaves the bill code null.
				lBillCode = (String) lTxnDetails
						.get(PT_Constants.DR_UTILITY_CODE);
			} else if (lProductId == PT_Constants.PRODUCT_CR_NACH_CREATE
					|| lProductId == PT_Constants.PRODUCT_CR_NACH_CANCEL || lProductId==285143531) {

				lBillCode = (String) lTxnDetails
						.get(PT_Constants.CR_UTILITY_CODE);
				lMyBank = (String) lTxnDetails
						.get(PT_Constants.MY_BANK);

			}

			/** *Set DFD_PE_DD_MND_BANKID value for create ** */

			if ((lProductId == PT_Constants.PRODUCT_DR_NACH_CREATE
					|| lProductId == PT_Constants.PRODUCT_CR_NACH_CREATE)
					&& lTxnFlow.equalsIgnoreCase(PT_Constants.FROM_NACH)) {
				// For inward creates, the bank-id type is inferred from the length of SP_BANK_ID.
				// An 11-character id gives IFSC and a 9-character id gives MICR. Any other length
				// leaves lBankId null, and null is what gets put into the map.
				lBankIdDets  = (String) lTxnDetails.get(PT_Constants.SP_BANK_ID);		
			

				if (lBankIdDets.length() == 11) {
					lBankId = PT_Constants.IFSC;
				}
				if (lBankIdDets.length() == 9) {
					lBankId = PT_Constants.MICR;
				}

				pRouteParamValuesMap.put(
						"DFD_PE_DD_MND_BANKID",
						lBankId);

			}

			mLog.debug("biller code in preProcessingValidation:" + lBillCode);
			// isValidBillerCode returns true when its query returns at least one row for the code,
			// and false on no rows or on an error.
			lisValBillId = isValidBillerCode(lBillCode, lConn); // 1.Bill Code
																// validation

			mLog.debug("lisValBillId value:" + lisValBillId);
			// For Product Cencel
			if (lProductId == PT_Constants.PRODUCT_DR_NACH_CANCEL
					|| lProductId == PT_Constants.PRODUCT_CR_NACH_CANCEL) {
				// For cancels, the reference number comes from the workitem's operation row, and
				// the UMRN is then looked up by that reference in the DR or CR table chosen by
				// product id.
				lDetailsOfWorkitem = getDetailsOfWorkitem(lworkitemId);

				lRefNumber = lDetailsOfWorkitem.get(
						PT_Constants.REFERENCE_NUM).toString();
				lUmnr = getUmrnNumber(lRefNumber, lProductId);
				mLog.debug("lDetailsOfWorkitem:" + lDetailsOfWorkitem
						+ " ,lRefNumber:" + lRefNumber + " ,lUmnr:" + lUmnr);

				// A null or empty UMRN is a hard reject (REJECT_TRUE). The flags are written at
				// once and the method returns, so no account, date or image checks run.
				if (lUmnr == null || lUmnr.equals("")) {
					mLog.debug("Inside lUmnr=Null");
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_PARAM_PREX,
							PT_Constants.EXCEPTION_TRUE);

					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT,
							PT_Constants.REJECT_TRUE);
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_BUS_VAL_FAIl,
							PT_Constants.EXCEPTION_TRUE);
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
							"Invalid UMRN Number");

					updateTransaction(pWorkObj, pRouteParamValuesMap, lConn);
					return;

				} else if (lUmnr == null && lUmnr.equals("") || !lisValBillId) {
					mLog.debug("Inside lUmnr!=null and lisValBillId="
							+ lisValBillId);
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_PARAM_PREX,
							PT_Constants.EXCEPTION_TRUE);

					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT, "F");
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_BUS_VAL_FAIl,
							PT_Constants.EXCEPTION_TRUE);
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
							PT_Constants.INV_Bill_ID);

					// The write and return here also skip the date, image and reference steps for
					// cancels with an invalid biller code.
					updateTransaction(pWorkObj, pRouteParamValuesMap, lConn);
					return;
				} else {
					mLog
							.debug("Inside lUmnr!=null and lisValBillId="
									+ lisValBillId);

					/*
					 * To compare user inputs with system view account details
					 * and customer account validation
					 */

					if ((lProductId == PT_Constants.PRODUCT_CR_NACH_CANCEL && lMyBank!=null)
							|| lProductId == PT_Constants.PRODUCT_DR_NACH_CANCEL) {

						// doAccValidation mutates and returns the map it is given, so the
						// reassignment keeps the same instance.
						pRouteParamValuesMap = doAccValidation(lTxnDetails,
								lConn, lProductId, pRouteParamValuesMap);
					}

				}
			}
			
			// Product ids 302366760 and 285143531 resolve their UMRN the same way cancels do,
			// enrich the map when no sponsor bank name is in the transaction details, and then
			// check the mandate master.
			if (lProductId==302366760  || lProductId== 285143531 ){	
				mLog.debug("inside Amend check ::::::: ");
				lDetailsOfWorkitem = getDetailsOfWorkitem(lworkitemId);
				lRefNumber = lDetailsOfWorkitem.get(
				PT_Constants.REFERENCE_NUM).toString();
				lUmnr = getUmrnNumber(lRefNumber, lProductId);
				String lSpBnkName = (String) lTxnDetails.get(PT_Constants.SP_BANK_NAME);
				if (lSpBnkName==null || lSpBnkName.equals("")){
					// The return value is ignored, but doEnrichment puts its results into
					// pRouteParamValuesMap itself, so they still reach updateTransaction.
					doEnrichment(pRouteParamValuesMap,lConn,lTxnDetails);
				}
				// This is the same hard-reject path as for cancels: missing UMRN, write the flags,
				// return.
				if (lUmnr == null || lUmnr.equals("")) {
					mLog.debug("Inside lUmnr=Null");
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_PARAM_PREX,
							PT_Constants.EXCEPTION_TRUE);

					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT,
							PT_Constants.REJECT_TRUE);
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_BUS_VAL_FAIl,
							PT_Constants.EXCEPTION_TRUE);
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
							"Invalid UMRN Number");
					mLog.debug("inside Amend check pRouteParamValuesMap: " + pRouteParamValuesMap);
					updateTransaction(pWorkObj, pRouteParamValuesMap, lConn);
					return;

				}
				lMstrDetailsOfWorkitem = new HashMap();
				// getMasterDetails returns an empty map when no master row matches. In that case
				// the status and date checks below are skipped and processing continues.
				lMstrDetailsOfWorkitem  = getMasterDetails(lUmnr ,lProductId,lConn);
				mLog.debug("lMstrDetailsOfWorkitem: " + lMstrDetailsOfWorkitem);
				if  (!lMstrDetailsOfWorkitem.isEmpty()){
				String lMndStatus= (String)lMstrDetailsOfWorkitem.get("MANDATE_STATUS");
				java.sql.Date lMndEndDate = (java.sql.Date)lMstrDetailsOfWorkitem.get(PT_Constants.END_DATE);
				java.sql.Date lMndStartDate =(java.sql.Date) lMstrDetailsOfWorkitem.get(PT_Constants.START_DATE);
				java.sql.Date lTxnStartDate = (java.sql.Date)lTxnDetails.get(PT_Constants.START_DATE);
				mLog.debug("lMndEndDate: "+lMndEndDate + " lMnd Master StartDate:" +lMndStartDate
						+ " lTxnStartDate:" +lTxnStartDate + "lMndStatus:" + lMndStatus);
						// The transaction start date must equal the master start date exactly. A
						// master start one day later or one day earlier marks the transaction
						// invalid. On its own, a mismatch sets no reject flags, and the write
						// below stores only the flags gathered so far.
						if (lMndStartDate.after(lTxnStartDate) || lMndStartDate.before(lTxnStartDate)) {
							lisVaildTxn = false;
						} else {
							lisVaildTxn = true;
						}
						// A cancelled master status (case-insensitive) or a current date past the
						// master end date is a hard reject. When both hold, the expiry reason wins
						// because the end date is tested first.
						if (lMndStatus.equalsIgnoreCase("CANCELLED") || 
								(lMndEndDate!=null && lCurrDate.after(lMndEndDate))) {
						
						pRouteParamValuesMap.put(
								PT_Constants.DFD_PE_DD_MND_PARAM_PREX,
								PT_Constants.EXCEPTION_TRUE);

						pRouteParamValuesMap.put(
								PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT,
								PT_Constants.REJECT_TRUE);
						lisVaildTxn =false;
						if (lMndEndDate != null && lCurrDate.after(lMndEndDate)){
						pRouteParamValuesMap.put(
								PT_Constants.DFD_PE_DD_MND_REJECT_REASON, "Expired Mandate");
						}
						else {
							pRouteParamValuesMap.put(
									PT_Constants.DFD_PE_DD_MND_REJECT_REASON, "Mandate is Cancelled");
						}
						mLog.debug("inside Amend check pRouteParamValuesMap: " + pRouteParamValuesMap);
						mLog.debug("inside Amend check lisVaildTxn: " + lisVaildTxn);
						}
						// Any failure from the two checks above writes the flags and returns,
						// skipping account, date, image and reference processing.
						if (!lisVaildTxn) {
						updateTransaction(pWorkObj, pRouteParamValuesMap, lConn);
						return;
					}
				}
			}
			
			/*
			 * To compare user inputs with system view account details and
			 * customer account validation
			 */
			if (lProductId != PT_Constants.PRODUCT_DR_NACH_CANCEL
					&& lProductId != PT_Constants.PRODUCT_CR_NACH_CANCEL) {
				// Account validation runs only when the biller code is valid. DR create and
				// 302366760 always qualify, while CR create and 285143531 also need MY_BANK.
				if (lisValBillId) {
					// 2.Validate Dredit account ( Duplicate check,
					// CutomerAccountValidation........ )
					if (lProductId == PT_Constants.PRODUCT_DR_NACH_CREATE
							|| (lProductId == PT_Constants.PRODUCT_CR_NACH_CREATE && 
								lMyBank!=null)||	
							(lProductId == 285143531 && lMyBank!=null) ||								lProductId==302366760) {
						pRouteParamValuesMap = doAccValidation(lTxnDetails,
								lConn, lProductId, pRouteParamValuesMap);
						mLog.debug("after Account number validation, pRouteParamValuesMap : "
										+ pRouteParamValuesMap);
					}

				} else {
					// An invalid utility code sets reject flags but does not return, so the date
					// check and the remaining flags are still added before the single update.
					mLog.fatal("Invalid Utility Code ::::::");
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_PARAM_PREX,
							PT_Constants.EXCEPTION_TRUE);

					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT, "F");
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_BUS_VAL_FAIl,
							PT_Constants.EXCEPTION_TRUE);
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
							PT_Constants.INV_Bill_ID);
				}
			}

			// REQUEST_DATE is never null here because it was defaulted above. START_DATE and
			// END_DATE can be null.
			lReqDate = (java.util.Date) lTxnDetails.get(PT_Constants.REQUEST_DATE);
			lStartDate = (java.util.Date) lTxnDetails.get(PT_Constants.START_DATE);
			lEndDate = (java.util.Date) lTxnDetails.get(PT_Constants.END_DATE);

			// ##############CHECKING TRANSACTION END DATES ########
			if (lEndDate != null || lStartDate != null) {

				// The check runs when at least one of the two dates exists, so txnDateValidation
				// can receive a null for the other.
				lDateValidFlag = txnDateValidation(lStartDate, lEndDate,
						lReqDate, lProductId);
				// A failed date check only adds flags. The flow, image, init-date and amount
				// entries are still added afterwards.
				if (!lDateValidFlag) {
					mLog.debug("Start Date is greate than end date...routing to reject");
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_PARAM_PREX,
							PT_Constants.EXCEPTION_TRUE);

					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT, "F");
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_BUS_VAL_FAIl,
							PT_Constants.EXCEPTION_TRUE);
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
							"Date Validation Faild");

					mLog
							.debug("For Dates, pRouteParamValuesMap : "
									+ pRouteParamValuesMap);

				}
			}// end if date

			

			// Set TxnFlow
			pRouteParamValuesMap.put(
					PT_Constants.DFD_PE_DD_MND_PARAM_TXN_FLOW,
					lTxnFlow);

			// The exception flag was seeded at the start, so this reads the combined result of
			// every earlier check.
			lIsException = (String) pRouteParamValuesMap
					.get(PT_Constants.DFD_PE_DD_MND_PARAM_PREX);
			if (lIsException == null) {
				pRouteParamValuesMap.put(
						PT_Constants.DFD_PE_DD_MND_PARAM_PREX,
						PT_Constants.EXCEPTION_FALSE);
			}

			// The approver flag is set only when no check failed and the flow is not inward.
			if (lIsException.equals(PT_Constants.EXCEPTION_FALSE)
					&& !lTxnFlow.equalsIgnoreCase(PT_Constants.FROM_NACH)) {
				pRouteParamValuesMap.put(
						PT_Constants.DFD_PE_DD_MND_PARAM_IS_APPR,
						PT_Constants.APPROVER_TRUE);
			}

			/** **getMndRefNumber call *** */
			if (lProductId == PT_Constants.PRODUCT_DR_NACH_CREATE
					|| lProductId == PT_Constants.PRODUCT_CR_NACH_CREATE
					) {
				// This must run after TXN_FLOW is put into the map, because getMndRefNumber reads
				// the flow from the map to pick its prefix.
				pRouteParamValuesMap = getMndRefNumber(pWorkObj,
						pRouteParamValuesMap, lConn);
			}

			// The connection passed here is the same object as the lConn field, which
			// checkImageAttachment actually uses.
			lImageCheck = checkImageAttachment(pWorkObj, lConn);

			// Only credit products get the image flag from the attachment check. All other
			// products get "T" without a lookup.
			if ((lProductId == PT_Constants.PRODUCT_CR_NACH_CREATE || 
				 lProductId == PT_Constants.PRODUCT_CR_NACH_CANCEL || lProductId==285143531)) {
				if (lImageCheck) {
					mLog.debug("***IMAGE  ATTACHED***");
					pRouteParamValuesMap.put(
							"DFD_PE_DD_MND_PARAM_IMAGE", "T");
				}
				if (!lImageCheck) {
					mLog.debug("***IMAGE NOT ATTACHED***");
					pRouteParamValuesMap.put(
							"DFD_PE_DD_MND_PARAM_IMAGE", "F");
				}

			} else {
				pRouteParamValuesMap.put(
				"DFD_PE_DD_MND_PARAM_IMAGE", "T");
			}

			// lCurrDate is a java.sql.Date, so updateTransaction writes this value through to_date
			// with its yyyy-mm-dd string form.
			pRouteParamValuesMap.put(
					"DFD_PE_DD_MND_INIT_DATE", lCurrDate);

			/** **if CREATE CALL PT_NACHMMS_DataGenerator*** */
			if ((lProductId == PT_Constants.PRODUCT_DR_NACH_CREATE
					|| lProductId == PT_Constants.PRODUCT_CR_NACH_CREATE
					|| lProductId==285143531 || lProductId==302366760)
			&& lTxnFlow.equalsIgnoreCase("FROM_NACH")) {
				mLog.debug("inside if condition before getting data from PT_NACHMMS_DataGenerator...");
				ptMndDataGenObj = new PT_NACHMMS_DataGenerator();
				HashMap lTrxData = ptMndDataGenObj.mFetchTrxData(lworkitemId,
						lProductId);
				HashMap lFieldData = ptMndDataGenObj.mPopulateFieldData(
						lTrxData, lProductId);

				// A non-null fixed amount sets the type "Fixed" with that amount. Otherwise the
				// type is "Maximum" with the maximum amount, which may itself be null.
				if (lFieldData.get("DFD_PE_DD_MND_FIXED_AMOUNT") != null) {
					pRouteParamValuesMap.put(
							"DFD_PE_DD_MND_AMOUNT_TYPE", "Fixed");
					pRouteParamValuesMap.put(
					"DFD_PE_DD_MND_AMOUNT",(BigDecimal) lFieldData.get("DFD_PE_DD_MND_FIXED_AMOUNT"));
				} else {
					pRouteParamValuesMap.put(
							"DFD_PE_DD_MND_AMOUNT_TYPE", "Maximum");
					pRouteParamValuesMap.put(
					"DFD_PE_DD_MND_AMOUNT",(BigDecimal) lFieldData.get("DFD_PE_DD_MND_MAXIMUM_AMOUNT"));
				}

				// Only inward credit creates copy the sponsor credit bank id from the generated
				// field data.
				if (lProductId == PT_Constants.PRODUCT_CR_NACH_CREATE
						&& lTxnFlow.equalsIgnoreCase("FROM_NACH")) {
					pRouteParamValuesMap.put(
							"DFD_PE_DD_MND_SPCR_BANKID", lFieldData
									.get(PT_Constants.DFD_PE_DD_MND_SPCR_BANKID));

				}
			}

			// The map now holds every flag from this run. The next call writes the flags whose
			// field codes are configured for this product.
			mLog.debug("pRouteParamValuesMap  :: " + pRouteParamValuesMap);

			// Udate TangetTable
			updateTransaction(pWorkObj, pRouteParamValuesMap, lConn);

		} catch (Exception e) {
			// An exception at any step skips the final update. Only flags written before an
			// earlier return reach the database.
			mLog.fatal("Exception in preProcessingValidation method", e);
		} finally {
			try {
				// The field still refers to this connection after it is closed, so it must not be
				// reused after this method ends.
				PT_DatabaseUtil.mCloseResources(lConn);
			} catch (Exception e) {
				mLog
						.fatal(
								"Exception in preProcessingValidation method finally block",
								e);
			}

		}
	}

	/**
	 * For CR creates, looks up the biller by utility code and adds the biller name, a fixed "IFSC"
	 * bank-id type and the sponsor IFSC, then derives the amount type. For any other product, it
	 * adds the sponsor bank name found by IFSC. Errors are logged and the partly filled map is
	 * returned.
	 */
	private Map doEnrichment(Map lRouteParamValuesMap, Connection pConn,
			Map pTxnDetails) throws Exception {
		mLog.debug("inside doEnrichment...........");
		String lBillCode = null;
		String lQuery = null;
		PreparedStatement lpstmt = null;
		ResultSet lRs = null;
		try {
			// The cast needs the PRODUCT_ID entry as an Integer, which dopreProcessValidation adds
			// before calling this. If the entry is missing, the exception is caught below.
			int lProdId = (Integer) pTxnDetails.get(PT_Constants.PRODUCT_ID);
			if (lProdId == PT_Constants.PRODUCT_CR_NACH_CREATE) {
				lBillCode = (String) pTxnDetails
						.get(PT_Constants.CR_UTILITY_CODE);
				
				lQuery = "SELECT BILL_NAME,SPONS_BNK_MICR,SPONS_BNK_IFSC FROM GTB_BILL_DET" +
						" where UTILITY_CODE = ?";
				lpstmt = pConn.prepareStatement(lQuery);
				lpstmt.setString(1, lBillCode);
				lRs = lpstmt.executeQuery();
				// When several biller rows match, each later row overwrites the earlier values, so
				// the last row wins. Column 3 is the IFSC column of the select.
				while (lRs.next()) {
					lRouteParamValuesMap.put(
							"DFD_PE_DD_MND_CR_BILLER_NAME", 
							lRs.getString(1));
					lRouteParamValuesMap.put(
							"DFD_PE_DD_MND_BANKID", 
					"IFSC");
					
					lRouteParamValuesMap.put(
							"DFD_PE_DD_MND_SPCR_BANKID", 
							lRs.getString(3));
					
				}
				String lAmtType = (String) pTxnDetails.get(PT_Constants.AMOUNT_TYPE);
				// An amount type starting with "F" gives "Fixed", and so does a null type. Any
				// other non-null value gives "Maximum". For example, "F" gives Fixed, "M" gives
				// Maximum and null gives Fixed.
				if ( lAmtType!=null && !lAmtType.startsWith("F")){ 
					lRouteParamValuesMap.put(
							"DFD_PE_DD_MND_AMOUNT_TYPE", 
					"Maximum");}
				else {
					lRouteParamValuesMap.put(
							"DFD_PE_DD_MND_AMOUNT_TYPE", 
					"Fixed");
				}
			} 
			
	    else {
			// The sponsor bank id is matched against the IFSC column. A 9-character id matches
			// only if the directory holds that value under IFSC.
			String lSpBnkId = (String) pTxnDetails.get(PT_Constants.SP_BANK_ID);
			lQuery = "SELECT BANK_NAME FROM NACH_PARTICIPANT_DIR WHERE IFSC=?";
			lpstmt = pConn.prepareStatement(lQuery);
			lpstmt.setString(1, lSpBnkId);
			lRs = lpstmt.executeQuery();
			while (lRs.next()) {
				lRouteParamValuesMap.put(
						"DFD_PE_DD_MND_SPCR_BANK_NAME",
						lRs.getString("BANK_NAME"));

			}
		}
			mLog.debug("inside doEnrichment  lRouteParamValuesMap:"
					+ lRouteParamValuesMap);
		} catch (Exception ex) {
			mLog.fatal("Exception in doEnrichment:::" + ex);
		}

		finally {
			// The statement is closed before its result set, and both are closed whether or not
			// the query succeeded.
			PT_DatabaseUtil.mCloseResources(lpstmt);
			PT_DatabaseUtil.mCloseResources(lRs);
		}

		return lRouteParamValuesMap;
	}

	/**
	 * Builds a UMRN as "CORP", then the first four characters of the sponsor bank id, then
	 * "001234", then the last value the sequence query returned. For example, id "ABCD12" with
	 * sequence 57 gives "CORPABCD00123457". Shorter ids are kept whole, and a null or empty id
	 * gives "CORPXXXX001234" plus the sequence. The sequence stays 0 when the query returns no
	 * row. On error the map is returned without the UMRN entry.
	 */
	private Map generateUMRN(Map pRoutMap, String pSpBankId, Connection pConn) {
		mLog.fatal("inside genarateUMRN method");
		PreparedStatement lpstmt = null;
		ResultSet lRs = null;
		long lSeqNo = 0;
		String lUMRN = null;
		String lSeqQuery = null;

		try {
			lSeqQuery = PT_Query.NACH_MND_REF_SEQ_QUERY;
			mLog.debug("lSeqQuery:" + lSeqQuery);
			lpstmt = pConn.prepareStatement(lSeqQuery);
			lRs = lpstmt.executeQuery();
			while (lRs.next()) {
				lSeqNo = lRs.getLong(1);
			}
			mLog.fatal("value in genarateUMRN:" + lSeqNo + " pSpBankId:"
					+ pSpBankId);
			if (pSpBankId != null && !pSpBankId.equals("")) {
				if (pSpBankId.length() >= 4) {
					pSpBankId = pSpBankId.substring(0, 4);
				}
				lUMRN = "CORP" + pSpBankId + "001234" + lSeqNo;
			} else {
				lUMRN = "CORPXXXX001234" + lSeqNo;
			}

			pRoutMap.put(PT_Constants.DFD_PE_DD_MND_UNQ_MND_REF_NO,
					lUMRN);

		} catch (Exception ex) {
			mLog.fatal("Exception in  genarateUMRN method", ex);
		} finally {

			try {
				PT_DatabaseUtil.mCloseResources(lRs);
				PT_DatabaseUtil.mCloseResources(lpstmt);
			} catch (java.sql.SQLException e) {
				mLog.fatal("Exception  finally block of genarateUMRN method", e);
			}
		}
		return pRoutMap;
	}

	/**
	 * @param pWorkObj
	 * @param pRouteParamValuesMap
	 * @param pConn
	 * 
	 *            Description : Updates the routing rule flags in the transaction table
	 */

	public void updateTransaction(WorkitemObject pWorkObj,
			Map pRouteParamValuesMap, Connection pConn) {
		// Turns the route map into one UPDATE. It first asks which column and table each field
		// code maps to for this product, then builds a SET clause from the codes that matched, and
		// binds the workitem id last.
		mLog.debug("mRouteParamValuesMap values in updateTxnTable:"
				+ pRouteParamValuesMap);
		String lUpdateQuery = null;
		int lCounter = 0;
		PreparedStatement lPstmt = null;
		int lResCount = 0;
		String lFieldCode = null;
		String lFieldCodes = null;
		Map lUpdateFeldMap = null;
		String lUpdateFelds = "";
		String lTxnTable = null;
		String lTxnQuery = null;
		Set keys = null;
		Iterator lIterator = null;
		ResultSet lRs = null;
		Object[] arr = null;
		Hashtable attributeTable = null;
		List<Object> lFieldCodeList = new ArrayList<Object>();
		List<Object> lBindValues = new ArrayList<Object>();

		try {
			// Workitemid of workitem
			BigDecimal lWorkitemId = pWorkObj.getWId();
			int lProdId = pWorkObj.getItemTypeId();
			attributeTable = new Hashtable();
			mLog.debug("Workitemid in updateDefRouteFlag ::: " + lWorkitemId);

			// An empty map writes nothing and leaves the workitem's attribute table untouched.
			if (!pRouteParamValuesMap.isEmpty()) {

				keys = pRouteParamValuesMap.keySet();
				lIterator = keys.iterator();

				// getting updated records field codes.
				while (lIterator.hasNext()) {
					// Keys must be Strings, because each one is cast and bound as a field code.
					// One placeholder is added per key, so three keys give "(?,?,?)".
					lFieldCode = (String) lIterator.next();
					lFieldCodeList.add(lFieldCode);
					if (lFieldCodes == null) {
						lFieldCodes = "(?";
					} else {
						lFieldCodes = lFieldCodes + ",?";
					}
				}// end while
				lFieldCodes = lFieldCodes + ")";
				lCounter = 0;

				// Get Query for field code
				lTxnQuery = PT_Query.NACH_GET_FIELD_CODE_QUERY
						+ lFieldCodes + PT_Query.NACH_GET_FIELD_CODE_WHERE;

				mLog.debug("lTxnQuery:" + lTxnQuery);
				// The field codes fill parameters 1 to n, and the product id fills n+1. The query
				// text must therefore have exactly one placeholder after the IN list.
				lPstmt = pConn.prepareStatement(lTxnQuery);
				for (int j = 0; j < lFieldCodeList.size(); j++) {
					lPstmt.setObject(j + 1, lFieldCodeList.get(j));
				}
				lPstmt.setInt(lFieldCodeList.size() + 1, lProdId);
				lRs = lPstmt.executeQuery();
				lUpdateFeldMap = new HashMap();

				// Each row maps a field code to its column. DB_TABLE is taken from the last row,
				// so all codes for a product must live in one table. Map keys with no configured
				// row are left out of the update.
				while (lRs.next()) {
					lUpdateFeldMap.put(lRs.getString(
							PT_Constants.FIELD_CODE), 
							lRs.getString(PT_Constants.DB_COLUMN));
					lTxnTable = lRs.getString("DB_TABLE");
				}// end while

				mLog.debug("lUpdateFeldMap:" + lUpdateFeldMap);

				// Update query
				keys = lUpdateFeldMap.keySet();
				// The SET order follows the key set of the column map, and the bind values are
				// added in that same order, so placeholders and values stay aligned.
				arr = keys.toArray();
				for (int i = 0; i < arr.length; i++) {
					if (i == 0) {
						// For the first column, a java.sql.Date value is written through to_date
						// with its yyyy-mm-dd string. Other values are bound as their String form,
						// and null is bound as null.
						if (pRouteParamValuesMap.get(arr[i]) instanceof java.sql.Date) {

							lUpdateFelds = lUpdateFeldMap.get(arr[i])
									+ "=to_date(?,'YYYY-MM-DD')";
							lBindValues.add(pRouteParamValuesMap.get(arr[i])
									.toString());
						} else {
							lUpdateFelds = lUpdateFeldMap.get(arr[i])
									+ "=?";
							lBindValues.add(pRouteParamValuesMap.get(arr[i]) == null ? null : String.valueOf(pRouteParamValuesMap.get(arr[i])));
							if (pRouteParamValuesMap.get(arr[i]) != null) {
								// Only non-null, non-date values are copied into the attribute
								// table, keyed by field code.
								attributeTable.put(arr[i], pRouteParamValuesMap.get(arr[i]));
							}
						}

					} else {
						// For every column after the first, a java.util.Date (which includes
						// java.sql.Date) goes through to_date. For example, {PREX "F", INIT_DATE
						// date} gives "COL_A=?,COL_B=to_date(?,'YYYY-MM-DD')".
						if ( pRouteParamValuesMap.get(arr[i]) instanceof Date) {
							mLog.debug("pRouteParamValuesMap.get(arr[i].."
									+ pRouteParamValuesMap.get(arr[i]));
							lUpdateFelds = lUpdateFelds
									+ ","
									+ lUpdateFeldMap.get(arr[i])
									+ "=to_date(?,'YYYY-MM-DD')";
							lBindValues.add(pRouteParamValuesMap.get(arr[i])
									.toString());
						} else {
							lUpdateFelds = lUpdateFelds
									+ ","
									+ lUpdateFeldMap.get(arr[i])
									+ "=?";
							lBindValues.add(pRouteParamValuesMap.get(arr[i]) == null ? null : String.valueOf(pRouteParamValuesMap.get(arr[i])));
							if (pRouteParamValuesMap.get(arr[i]) != null) {
								attributeTable.put(arr[i], pRouteParamValuesMap.get(arr[i]));
							}
						}
					}
				}// end for
				
				mLog.debug("attributeTable contains ::: "+attributeTable);
				// The WHERE clause comes from the query constant, and its single placeholder
				// receives the workitem id at index n+1.
				lUpdateQuery = "UPDATE " + lTxnTable + " SET " + lUpdateFelds
						+ " " + PT_Query.NACH_ROUTING_FLAGS_UPDATE_WHERE;
				mLog.debug("update Query in update method:" + lUpdateQuery);
				lPstmt = pConn.prepareStatement(lUpdateQuery);
				for (int j = 0; j < lBindValues.size(); j++) {
					lPstmt.setObject(j + 1, lBindValues.get(j));
				}
				lPstmt.setBigDecimal(lBindValues.size() + 1, lWorkitemId);
				lResCount = lPstmt.executeUpdate();
				mLog.debug("lResCount ::: " + lResCount);
				mLog.debug("attributeTable Contains : "+attributeTable);
				// The workitem receives the collected non-date values through setAttrTable after
				// the update executes.
				pWorkObj.setAttrTable(attributeTable);
				mLog.debug("After setting attributmap to workitem object, workitemobj attribute map contains : "+pWorkObj.getAttrTable());
				// Zero updated rows are only logged and are not reported to the caller.
				if (lResCount != 0) {
					mLog.debug("Record Updated Successfully...");
				} else {
					mLog.debug("Unable To Update Records...");
				}

			} else {
				mLog.debug("***** mRouteParamValuesMap is empty ****");
			}

			mLog.debug("***** End Of updateDefRouteFlag method ****");

		} catch (Exception ex) {
			// Errors are logged and not rethrown, so callers continue as if the write had
			// happened.
			mLog.fatal("Exception in updateTxnTable method...", ex);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lRs);
				PT_DatabaseUtil.mCloseResources(lPstmt);
			} catch (java.sql.SQLException ex) {
				mLog.fatal("Exception in Finally block in updateTxnTable...",
						ex);
			}
		}

	}

	/**
	 * Reads the workitem's operation row into a map keyed by the PT_Constants column names. With
	 * several rows the last one wins, and with no rows the map is empty. If the statement cannot
	 * be prepared or executed, null is returned.
	 */
	public Map getTxnDetails(BigDecimal pworkitemId, Connection pConection) {
		String lTxnDataExistQry = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		Map lDetails = null;

		try {
			lTxnDataExistQry = PT_Query.NACH_OPN_DET_QUERY;
			mLog.debug("getTxnDetails -->:" + lTxnDataExistQry
					+ " workitem id:" + pworkitemId);
			lPstmt = pConection.prepareStatement(lTxnDataExistQry);
			lPstmt.setBigDecimal(1, pworkitemId);
			lRs = lPstmt.executeQuery();
			lDetails = new HashMap();
			while (lRs.next()) { 
				lDetails.put(PT_Constants.DR_UTILITY_CODE,
						lRs.getString(PT_Constants.DR_UTILITY_CODE));
				lDetails.put(PT_Constants.CR_UTILITY_CODE, lRs
						.getString(PT_Constants.CR_UTILITY_CODE));
				lDetails.put(PT_Constants.AMOUNT_TYPE,
						lRs.getString(PT_Constants.AMOUNT_TYPE));
				// AMOUNT is stored as a boxed Float, and an SQL NULL reads as 0.0. doAccValidation
				// casts this entry to Float and reads it under the literal key "AMOUNT".
				lDetails.put(PT_Constants.AMOUNT, lRs
						.getFloat(PT_Constants.AMOUNT));
				lDetails.put(PT_Constants.CON_REF_NO,
						lRs.getString(PT_Constants.CON_REF_NO));
				// Dates are stored as java.sql.Date, which later code casts to java.util.Date or
				// java.sql.Date.
				lDetails.put(PT_Constants.REQUEST_DATE,
						lRs.getDate(PT_Constants.REQUEST_DATE));
				lDetails.put(PT_Constants.CURRENCY, lRs
						.getString(PT_Constants.CURRENCY));
				lDetails.put(PT_Constants.SCHEME_REF_NO,
						lRs.getString(PT_Constants.SCHEME_REF_NO));
				lDetails.put(PT_Constants.START_DATE, lRs
						.getDate(PT_Constants.START_DATE));
				lDetails.put(PT_Constants.END_DATE, lRs
						.getDate(PT_Constants.END_DATE));
				lDetails.put(PT_Constants.MY_BANK, lRs
						.getString(PT_Constants.MY_BANK));
				lDetails.put(PT_Constants.CUST_NAME, lRs
						.getString(PT_Constants.CUST_NAME));
				lDetails.put(PT_Constants.DR_ACCT_NO, lRs
						.getString(PT_Constants.DR_ACCT_NO));
				lDetails.put(PT_Constants.CUST_SP_BRANCH, lRs
						.getString(PT_Constants.CUST_SP_BRANCH));
				lDetails.put(PT_Constants.CUST_ACC_TYPE, lRs
						.getString(PT_Constants.CUST_ACC_TYPE));
				lDetails.put(PT_Constants.SP_BANK_ID, lRs
						.getString(PT_Constants.SP_BANK_ID));
				lDetails.put(PT_Constants.FREQUENCY, lRs
						.getString(PT_Constants.FREQUENCY));
				lDetails.put(PT_Constants.IF_HOLIDAY, lRs
						.getString(PT_Constants.IF_HOLIDAY));
				lDetails.put(PT_Constants.PAYMENT_NUMBER, lRs
						.getString(PT_Constants.PAYMENT_NUMBER));
				lDetails.put(PT_Constants.IS_RECURRING, lRs
						.getString(PT_Constants.IS_RECURRING));

			}
			mLog.debug("lTxnDetails inside getTxnDetails() :" + lDetails);
		} catch (Exception e) {
			mLog.fatal("Exception in  getDetails method", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lRs);
				PT_DatabaseUtil.mCloseResources(lPstmt);
			} catch (Exception ex) {
				mLog.fatal("Exception in finally block", ex);
			}
		}
		return lDetails;

	}

	/**
	 * Returns true when the validation query returns any row for the code. A null code is still
	 * bound and queried, and errors yield false.
	 */
	public boolean isValidBillerCode(String pStrBillCode, Connection pConection) {
		String lTxnDataExistQry = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		boolean lisValidBill = false;

		try {
			lTxnDataExistQry = PT_Query.NACH_BILL_VAL_QUERY;
			lPstmt = pConection.prepareStatement(lTxnDataExistQry);
			lPstmt.setString(1, pStrBillCode);
			lRs = lPstmt.executeQuery();
			while (lRs.next()) {
				lisValidBill = true;
			}

		} catch (Exception e) {
			mLog.fatal("Exception in  getDetails method", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lRs);
				PT_DatabaseUtil.mCloseResources(lPstmt);
			} catch (Exception ex) {
				mLog.fatal("Exception in finally block", ex);
			}
		}
		return lisValidBill;

	}

	/**
	 * A source code equal to FileUpload, ignoring case, means FROM_NACH. Any other value,
	 * including null, means TO_NACH. If reading the source throws, the method returns null.
	 */
	public String checkTxnFlow(WorkitemObject pWorkObj) {
		String lTxnFlow = null;
		String lSourceCode = null;
		try {
			lSourceCode = pWorkObj.getSourceCode();
			mLog.debug("source code in checkTxnFlow method:" + lSourceCode);
			if (PT_Constants.FileUpload.equalsIgnoreCase(lSourceCode)) {
				lTxnFlow = PT_Constants.FROM_NACH;
			} else {
				lTxnFlow = PT_Constants.TO_NACH;
			}

		} catch (Exception ex) {
			mLog.fatal("Exception in  checkTxnFlow method", ex);
		}
		return lTxnFlow;
	}

	/**
	 * Validates the debtor account in a fixed order. First it looks up the account, and a missing
	 * account is rejected. Next it checks for duplicates on creates. Then, for creates and ids
	 * 302366760 and 285143531, it compares user input with the system account. When nothing
	 * mismatches, it runs customer account validation. Flags go into the given map, which is
	 * returned.
	 */
	public Map doAccValidation(Map pTxnDetails, Connection pCon,
			int pProductId, Map pRouteParamValuesMap) {
		mLog.debug("****inside accountNoValidation**** ");
		String lAccNo = null;
		String lReject = null;
		Map lAccDet = null;
		Map lDbAccDetMap = null;
		java.util.Date lRegDate = null;
		String lBillCode = null;
		String lCompareResult = null;
		boolean isDuplicate = false;
		String lAmountType = null;
		String lSchemeRefNo = null;
		String lConRefNo = null;
		float lAmount = 0.0f;
		String lParamDuplicate = PT_Constants.EXCEPTION_FALSE;

		try {

			lAccNo = (String) pTxnDetails.get(PT_Constants.DR_ACCT_NO);
			lAmountType = (String) pTxnDetails.get("AMOUNT_TYPE");
			lSchemeRefNo = (String) pTxnDetails.get("SCHEME_REF_NO");
			lConRefNo = (String) pTxnDetails.get("CON_REF_NO");
			// The amount must be present as a Float. A missing entry throws here, and the catch
			// below returns the map with no account flags added.
			lAmount = (Float) pTxnDetails.get("AMOUNT");
			mLog.debug("lAmountType: "+ lAmountType + 
					"||lSchemeRefNo: "+lSchemeRefNo +
					"||lConRefNo : " + lConRefNo + "||lAmount : " + lAmount);
			
			if (pProductId == PT_Constants.PRODUCT_DR_NACH_CREATE
					|| pProductId == PT_Constants.PRODUCT_DR_NACH_CANCEL || pProductId==302366760) {
				lBillCode = (String) pTxnDetails
						.get(PT_Constants.DR_UTILITY_CODE);
			} else if (pProductId == PT_Constants.PRODUCT_CR_NACH_CREATE
					|| pProductId == PT_Constants.PRODUCT_CR_NACH_CANCEL  || pProductId==285143531) {
				lBillCode = (String) pTxnDetails
						.get(PT_Constants.CR_UTILITY_CODE);
			}

			mLog.debug("values in accountNoValidation-->AccNo:" + lAccNo
					+ " lBillCode:" + lBillCode + " lRegDate:" + lRegDate);
			/* ******** Fetch debit account details ********* */
			lDbAccDetMap = getDebitorAccDet(lAccNo, pCon);
			mLog.fatal("lAccDet in preProcessing:::" + lDbAccDetMap);
			// An empty result means no system account matches the debtor account number, which
			// leads to the invalid-account reject below.
			if (!lDbAccDetMap.isEmpty()) {

				if (pProductId == PT_Constants.PRODUCT_DR_NACH_CREATE
						|| pProductId == PT_Constants.PRODUCT_CR_NACH_CREATE) {
				
					// Only DR and CR creates are checked for duplicates. Cancels and other
					// products are treated as non-duplicate. doDuplicateCheck rethrows failures,
					// and the catch below logs them.
					isDuplicate = doDuplicateCheck(lBillCode, lAmountType,
							lSchemeRefNo, lConRefNo, lAmount, pProductId, pCon);
				} else {
					isDuplicate = false;
				}

				if (!isDuplicate) {
					if (pProductId == PT_Constants.PRODUCT_DR_NACH_CREATE ||
						pProductId == PT_Constants.PRODUCT_CR_NACH_CREATE ||
						pProductId==302366760 || pProductId==285143531) {
						lCompareResult = compareSystemViewAndUserInput(
								lDbAccDetMap, pTxnDetails);
					}

					// A null compare result means either no comparison ran or nothing mismatched.
					// Both cases continue to doValidateCustAcc.
					if (lCompareResult != null) {
						if (lCompareResult
								.equalsIgnoreCase(PT_Constants.INVALID_ACC_TYPE)) {
							pRouteParamValuesMap.put(
									PT_Constants.DFD_PE_DD_MND_PARAM_PREX, 
									PT_Constants.EXCEPTION_TRUE);
							pRouteParamValuesMap.put(
									PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT, 
									"F");
							pRouteParamValuesMap.put(
									PT_Constants.DFD_PE_DD_MND_PARAM_ACCVALID, 
									PT_Constants.EXCEPTION_FALSE);

						} else

						if (lCompareResult
								.equalsIgnoreCase(PT_Constants.ACC_HDLR_MISMATCH)) {
							lReject = (String) pRouteParamValuesMap
									.get(PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT);

							// A holder-name mismatch routes to repair unless ISREJECT is already
							// EXCEPTION_TRUE. A null ISREJECT also counts as not rejected, because
							// equalsIgnoreCase(null) is false.
							if (!PT_Constants.EXCEPTION_TRUE
									.equalsIgnoreCase(lReject)) {

								pRouteParamValuesMap.put(
										PT_Constants.DFD_PE_DD_MND_PARAM_PREX, 
										PT_Constants.EXCEPTION_TRUE);
								pRouteParamValuesMap.put(
										PT_Constants.DFD_PE_DD_MND_PARAM_ISREPAIR, 
										"F");
								pRouteParamValuesMap.put(
										PT_Constants.DFD_PE_DD_MND_BUS_VAL_FAIl, 
										PT_Constants.EXCEPTION_TRUE);

							}

						}

					}
					else {

						pRouteParamValuesMap = doValidateCustAcc(pTxnDetails, lDbAccDetMap, pProductId, pRouteParamValuesMap);
					}
				} else {

					mLog.fatal("Duplicate Validation is failed.........");

					// Duplicates set the duplicate flag and reason together with ISREJECT "F".
					lParamDuplicate = PT_Constants.EXCEPTION_TRUE;
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_PARAM_PREX, 
							PT_Constants.EXCEPTION_TRUE);
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT, 
							"F");
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_DUP_MANDTAE, 
							lParamDuplicate);
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_REJECT_REASON, 
							PT_Constants.DUPLICATE_MANDATE);

				}

			} else {

				mLog.fatal("Invalid Debtor Account Number.....");
				// The invalid-account branch stores EXCEPTION_TRUE under ACCVALID, while the
				// mismatch paths store EXCEPTION_FALSE under the same key.
				pRouteParamValuesMap.put(
						PT_Constants.DFD_PE_DD_MND_PARAM_PREX, 
						PT_Constants.EXCEPTION_TRUE);
				pRouteParamValuesMap.put(
						PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT, 
						"F");
				pRouteParamValuesMap.put(
						PT_Constants.DFD_PE_DD_MND_PARAM_ACCVALID, 
						PT_Constants.EXCEPTION_TRUE);
				pRouteParamValuesMap.put(
						PT_Constants.DFD_PE_DD_MND_REJECT_REASON, 
						PT_Constants.INV_ACC_NO);

			}

			mLog
					.debug("mRouteParamValuesMap values in AccNo Validation method:"
							+ pRouteParamValuesMap);

		} catch (Exception ex) {
			mLog.fatal("exception in accountNoValidation.....", ex);
		}

		return pRouteParamValuesMap;

	}// end method

	/**
	 * Runs PT_DataValidator's customer-account check with the system account currency passed as
	 * both currency arguments. Any result other than "SUCCESS" (case-insensitive) raises the
	 * exception flag and then maps specific error codes to flags. When a block or inactivity code
	 * is found, the method also raises a workflow exception through the exception API.
	 */
	public Map doValidateCustAcc(Map pTxnDetails, Map pDbAccDet,
			int pProductId, Map pRouteParamValuesMap) {
		PT_DataValidator lPtDataValidate = null;
		String lValidateAccRes = null;
		String lAccNo = null;
		String lTrCcy = null;
		String lReject = null;
		String lInValidCcy = null;
		String lAccClosedStatus = null;
		String lAccBlckMsg = null;
		String lAccActMsg = null;
		java.util.Date lRegDate = null;
		Map lErrorCodemap = null;

		try {

			lPtDataValidate = new PT_DataValidator();

			lTrCcy = (String) pDbAccDet.get(PT_Constants.CURRENCY_CODE);
			lAccNo = (String) pTxnDetails.get(PT_Constants.DR_ACCT_NO);
			lRegDate = (java.util.Date) pTxnDetails
					.get(PT_Constants.REQUEST_DATE);
			mLog.debug("AccNo:" + lAccNo + " TR CCy:" + lTrCcy + " lRegDate:"
					+ lRegDate + " lProductId" + pProductId);
			lValidateAccRes = lPtDataValidate.mValidateCustomerAcct(
						lAccNo, 
						lTrCcy, 
						lTrCcy, 
						lRegDate, 
						pProductId,
			PT_Constants.DB_ACCT_FLAG);
			mLog.fatal("lValidateAccRes in preProcessing:::" + lValidateAccRes);

			// A null result counts as success here and leaves the map unchanged.
			if (lValidateAccRes != null
					&& !lValidateAccRes.equalsIgnoreCase("SUCCESS")) {
				mLog.debug("Error Message is not null. lValidateAccRes:  "
						+ lValidateAccRes);
				pRouteParamValuesMap.put(PT_Constants.DFD_PE_DD_MND_PARAM_PREX,
						PT_Constants.EXCEPTION_TRUE);
				pRouteParamValuesMap.put(
						PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT, "F");
				pRouteParamValuesMap.put(
						PT_Constants.DFD_PE_DD_MND_PARAM_IS_APPR, "F");

				// The error codes are read from the same validator instance after the call, so
				// this must follow mValidateCustomerAcct.
				lErrorCodemap = lPtDataValidate.mErrorCodes;
				mLog.debug("Error Codes in lErrorCodemap:  " + lErrorCodemap);
				lInValidCcy = (String) lErrorCodemap
						.get(PT_Constants.ER_ACCVAL_0001_010);

				// The currency and closed-account flags are set when their code is present with an
				// empty-string value.
				if (lInValidCcy != null && lInValidCcy.equals("")) {
					mLog.debug("Invalid Currency ... ");
					mLog.debug("Error Code lInValidCcy : " + lInValidCcy);
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_PARAM_PREX,
							PT_Constants.EXCEPTION_TRUE);
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT, "F");
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_PARAM_CCYVALID,
							PT_Constants.EXCEPTION_TRUE);
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
							PT_Constants.INV_CURR);

				}

				lAccClosedStatus = (String) lErrorCodemap
						.get(PT_Constants.ER_ACCVAL_0001_006);
				if (lAccClosedStatus != null && lAccClosedStatus.equals("")) {
					mLog.debug("Account Closed .... ");
					mLog.debug("Error Code account closed : "
							+ lAccClosedStatus);
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_PARAM_PREX,
							PT_Constants.EXCEPTION_TRUE);
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT, "F");
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_BUS_VAL_FAIl,
							PT_Constants.EXCEPTION_TRUE);
					pRouteParamValuesMap.put(
							PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
							PT_Constants.ACC_CLOSED);
				}

				lAccBlckMsg = (String) lErrorCodemap
						.get(PT_Constants.ER_ACCVAL_0001_004);
				lAccActMsg = (String) lErrorCodemap
						.get(PT_Constants.ER_ACCVAL_0001_002);

				// The blocked and inactive codes count when present with a non-empty value, which
				// is the opposite test from the two above.
				if ((lAccBlckMsg != null && !lAccBlckMsg.equals(""))
						|| (lAccActMsg != null && !lAccActMsg.equals(""))) {
					mLog.debug("Account Blocked .... ");
					mLog.debug("Error Code account blocked : " + lAccBlckMsg);
					lReject = (String) pRouteParamValuesMap
							.get(PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT);
					mLog.debug("lReject ::::: " + lReject);
					// ISREJECT was set to "F" a few lines above, so lReject is non-null here.
					if (!lReject.equalsIgnoreCase(PT_Constants.EXCEPTION_TRUE)) {
						pRouteParamValuesMap.put(
								PT_Constants.DFD_PE_DD_MND_PARAM_PREX,
								PT_Constants.EXCEPTION_TRUE);
						pRouteParamValuesMap.put(
								PT_Constants.DFD_PE_DD_MND_PARAM_ISREPAIR, "F");
						pRouteParamValuesMap.put(
								PT_Constants.DFD_PE_DD_MND_PARAM_ACCVALID,
								PT_Constants.EXCEPTION_FALSE);
						pRouteParamValuesMap.put(
								PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
								PT_Constants.ACC_BLOCKED);
					}

					
					APIIntegratorFactory lFactoryObj = null; 
					lFactoryObj = new APIIntegratorFactory();
					HashMap<String, Object> pExceptionInputMap = new HashMap<String, Object>();
					// The workitem and product ids come from the entries dopreProcessValidation
					// added to the transaction details. The remaining ids and descriptions are
					// fixed values.
					pExceptionInputMap.put(
							PT_Constants.WORKITEMID,
							(BigDecimal) pTxnDetails.get(PT_Constants.WORKITEMID));
					pExceptionInputMap.put(
							PT_Constants.PRODUCT_ID,
							(Integer) pTxnDetails.get(PT_Constants.PRODUCT_ID));
					pExceptionInputMap.put(
							"ELEMENT_ID", 
							null);
					pExceptionInputMap.put(
							"EXCEPTION_ID", 
							1);
					pExceptionInputMap.put(
							"EXCEPTION_CATEGORY_ID", 
							1);
					pExceptionInputMap.put(
							"SOURCE", 
							"OTHERS");
					pExceptionInputMap.put(
							"EXCEPTION_DESC", 
							"EX_CODE_001 DESC");
					pExceptionInputMap.put(
							"EXCEPTION_CAT_DESC", 
							"EX_CAT_01 DESC");
					pExceptionInputMap.put(
							"OVERRIDE_ID",
							1);
					List<HashMap<String, Object>> pListOfExceptionInputMaps = new ArrayList<HashMap<String, Object>>();
					pListOfExceptionInputMaps.add(pExceptionInputMap);			
					// The exception API receives a one-element list. Its result is not read, and
					// any failure ends in the catch below with the flags already set.
					APIIntegratorInterface lExceptionIntegrator = lFactoryObj
						.getAPI("EXCEPTION_API");
					lExceptionIntegrator
						.getAPIResult(pListOfExceptionInputMaps);

				}// end else if Account active or blocked

			}
			mLog.debug("Map inside doValidateCustAcc method is : " + pRouteParamValuesMap);
		} catch (Exception ex) {
			mLog.fatal("Exception in doValidateCustAcc:::", ex);
		}

		return pRouteParamValuesMap;
	}

	/**
	 * Looks up the system view of the account. It returns an empty map when no row matches, and
	 * the last row wins when several do.
	 */
	public Map getDebitorAccDet(String pAccNo, Connection pCon) {
		String lQuery = null;
		PreparedStatement lpstmt = null;
		ResultSet lRs = null;
		Map lDbAccDetMap = null;

		try {
			lQuery = PT_Query.NACH_DB_ACC_DET_QUERY;
			lpstmt = pCon.prepareStatement(lQuery);
			lpstmt.setString(1, pAccNo);
			lRs = lpstmt.executeQuery();
			lDbAccDetMap = new HashMap();
			while (lRs.next()) {
				lDbAccDetMap.put(PT_Constants.ACCOUNT_NO,
						lRs.getString(PT_Constants.ACCOUNT_NO));
				lDbAccDetMap.put(PT_Constants.ACCOUNT_DESC,
						lRs.getString(PT_Constants.ACCOUNT_DESC));
				lDbAccDetMap.put(PT_Constants.ACCOUNT_TYPE,
						lRs.getString(PT_Constants.ACCOUNT_TYPE));
				lDbAccDetMap.put(PT_Constants.CURRENCY_CODE,
						lRs.getString(PT_Constants.CURRENCY_CODE));
			}

		} catch (Exception ex) {
			mLog.fatal("Exception in getDebitorAccDet method", ex);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lRs);
				PT_DatabaseUtil.mCloseResources(lpstmt);
			} catch (Exception ex) {
				mLog.fatal("Exception in finally block", ex);
			}
		}
		return lDbAccDetMap;

	}

	/**
	 * Compares user input (the second map) with the system account (the first map). The holder
	 * name is checked first and the account type second, both case-insensitively, so "abc" against
	 * "ABC" is not a mismatch. A null user value skips its check, and null is returned when
	 * neither check fails.
	 */
	public String compareSystemViewAndUserInput(Map pDbAccDet, Map pOpnTabDet) {
		mLog.fatal("**********inside compareDbAccDet method**********");
		String lDbAccHolderName = null;
		String lDbAmtType = null;
		String lCompareResult = null;

		try {

			lDbAccHolderName = (String) pOpnTabDet.get(PT_Constants.ACCOUNT_DESC);
			lDbAmtType = (String) pOpnTabDet.get(PT_Constants.ACCOUNT_TYPE);

			if (lDbAccHolderName != null
					&& !lDbAccHolderName.equalsIgnoreCase((String) pDbAccDet
							.get(PT_Constants.ACCOUNT_DESC))) {
				lCompareResult = PT_Constants.ACC_HDLR_MISMATCH;
			} else if (lDbAmtType != null
					&& !lDbAmtType.equalsIgnoreCase((String) pDbAccDet
							.get(PT_Constants.ACCOUNT_TYPE))) {
				lCompareResult = PT_Constants.INVALID_ACC_TYPE;
			}

			mLog.fatal("lCompareResult in compareDbAccDet():::"
					+ lCompareResult);

		} catch (Exception ex) {
			mLog.fatal("Exception in compareDbAccDet method", ex);
		}

		return lCompareResult;

	}

	public boolean doDuplicateCheck(String pBillCode, String pAmountType,
			String pSchemeRefNo, String pConRefNo, float pAmount,
			int pProductId, Connection pConection) {
		mLog.fatal("**********inside doDuplicateCheck method**********");
		String TxnDataFrmMasterQry = null;
		boolean isDuplicate = false;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;

		try {
			// Only DR and CR creates have a duplicate query, matching the callers in
			// doAccValidation.
			if (pProductId == PT_Constants.PRODUCT_DR_NACH_CREATE)
				TxnDataFrmMasterQry = PT_Query.NACH_DR_DUPLICATE_CHECK_QUERY;
			else if (pProductId == PT_Constants.PRODUCT_CR_NACH_CREATE)
				TxnDataFrmMasterQry = PT_Query.NACH_CR_DUPLICATE_CHECK_QUERY;

			mLog.debug("Query of doDuplicateCheck method::"
					+ TxnDataFrmMasterQry);

				// The bind order is bill code, amount type, amount, consumer reference, scheme
				// reference, so the query's placeholders must follow that order. The amount is
				// bound as a float.
				lPstmt = pConection.prepareStatement(TxnDataFrmMasterQry);
				lPstmt.setString(1, pBillCode);
				lPstmt.setString(2, pAmountType);
				lPstmt.setFloat(3, pAmount);
				lPstmt.setString(4, pConRefNo);
				lPstmt.setString(5, pSchemeRefNo);
				mLog.debug("pBillCode: "+ pBillCode + 
						"||pAmountType : " + pAmountType + 
						"||pSchemeRefNo : " + pSchemeRefNo +
						"||pConRefNo : " + pConRefNo + 
						"||pAmount" + pAmount);
				lRs = lPstmt.executeQuery();
				// Any returned row marks the mandate as a duplicate.
				while (lRs.next()) {
					isDuplicate = true;
				}
				mLog.fatal("result of doDuplicateCheck method::" + isDuplicate);

			

		} catch (Exception e) {
			mLog.fatal("Exception in  doDuplicateCheck method", e);
			// Unlike the other helpers, this one rethrows failures, wrapped in a RuntimeException.
			throw new RuntimeException(e);
		}

		finally {
			try {
				PT_DatabaseUtil.mCloseResources(lRs);
				PT_DatabaseUtil.mCloseResources(lPstmt);
			} catch (Exception ex) {
				mLog.fatal("Exception in finally block", ex);
			}
		}
		return isDuplicate;

	}

	/**
	 * Builds the mandate reference from a database sequence. The prefix is OD for outward DR
	 * create, ID for inward DR create, OC for outward CR create, and IC for everything else. Bank
	 * role and mandate type are set alongside. For example, an outward DR create with sequence
	 * 1052 gives "OD1052", "Originator Bank" and "eMandate".
	 */
	public Map getMndRefNumber(WorkitemObject pWorkObj, Map pRoutMap,
			Connection pConn) {
		mLog.fatal("inside getMndRefNumber method");
		PreparedStatement lpstmt = null;
		ResultSet lRs = null;
		String lTxnFlow = null;
		String lSeqQuery = null;
		boolean isConnAvable = false;
		long lMndRefSeq = 0;
		int lProductId = 0;

		try {
			lProductId = pWorkObj.getItemTypeId();
			lSeqQuery = PT_Query.NACH_MND_REF_SEQ_QUERY;

			mLog.debug("lSeqQuery:" + lSeqQuery);

			// If connection is null then get connection from connection pool
			// manager
			// Use this connection to execute queries
			if (pConn == null) {
				// A connection is borrowed only when none was passed, and only a borrowed one is
				// closed in finally. A caller's connection stays open.
				pConn = IwConnectionManager.getConnection();
				if (pConn != null) {
					mLog.fatal("Connection Object ::: " + pConn);
					isConnAvable = true;

				} else {
					mLog.fatal("Unable to get connection , Conection Object ::: "
							+ pConn);

				}
			}

			lpstmt = pConn.prepareStatement(lSeqQuery);
			lRs = lpstmt.executeQuery();
			// With several sequence rows the last value wins, and with none the sequence stays 0.
			while (lRs.next()) {
				lMndRefSeq = lRs.getLong(1);
			}

			// The flow is read from the route map, not the field. The map must already hold
			// TXN_FLOW, otherwise the equals calls below throw and the map is returned unchanged.
			lTxnFlow = (String) pRoutMap
					.get(PT_Constants.DFD_PE_DD_MND_PARAM_TXN_FLOW);
			// Unique Id = ((Product Type+ Source)+ ‘Sequence No)

			if (lProductId == PT_Constants.PRODUCT_DR_NACH_CREATE
					&& lTxnFlow.equals(PT_Constants.TO_NACH)) {
				lMndRefNo = "OD" + lMndRefSeq;
				lBankRole = "Originator Bank";
				lMandateType = "eMandate";
			} else if (lProductId == PT_Constants.PRODUCT_DR_NACH_CREATE
					&& lTxnFlow.equals(PT_Constants.FROM_NACH)) {
				lMndRefNo = "ID" + lMndRefSeq;
				lBankRole = "Receiver Bank";
				lMandateType = "Paper";
			} else if (lProductId == PT_Constants.PRODUCT_CR_NACH_CREATE
					&& lTxnFlow.equals(PT_Constants.TO_NACH)) {
				lMndRefNo = "OC" + lMndRefSeq;
				lBankRole = "Originator Bank";
				lMandateType = "Paper";
			} else {
				lMndRefNo = "IC" + lMndRefSeq;
				lBankRole = "Receiver Bank";
				lMandateType = "eMandate";
			}

			mLog.fatal("value in getMndRefNumber:" + lMndRefNo
					+ " isConnAvable:" + isConnAvable);

			pRoutMap
					.put(
							PT_Constants.DFD_PE_DD_MND_REFERENCE_NO, 
							lMndRefNo);
			pRoutMap
					.put("DFD_PE_DD_MND_BANK_ROLE", 
							lBankRole);
			pRoutMap
					.put("DFD_PE_DD_MND_ORG_MND_TYPE", 
							lMandateType);

		} catch (Exception ex) {
			mLog.fatal("Exception in  getMndRefNumber method", ex);
		} finally {

			try {
				if (isConnAvable && pConn != null) {
					PT_DatabaseUtil.mCloseResources(lpstmt, lRs, pConn);
				} else {
					PT_DatabaseUtil.mCloseResources(lRs);
					PT_DatabaseUtil.mCloseResources(lpstmt);
				}

			} catch (java.sql.SQLException e) {
				mLog.fatal("Exception  finally block of getMndRefNumber method", e);
			}
		}

		return pRoutMap;
	}

	/**
	 * Only credit products (CR create, CR cancel, 285143531) are checked. Any other product
	 * returns false without a query. A credit workitem counts as having an image when
	 * tb_document_data has any row for its id.
	 */
	public boolean checkImageAttachment(
			WorkitemObject pWorkObj,
			Connection pConn) {
		boolean lImageAttached = false;
		BigDecimal lWorkitemiID = null;
		String lStrSqlQuery = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		int lProductId = pWorkObj.getItemTypeId();
		
		mLog.debug("***    IMAGING ROUTING FLAG CHECK ******");
		
		try {
			if ((lProductId == PT_Constants
					.PRODUCT_CR_NACH_CREATE 
					||lProductId == PT_Constants
					.PRODUCT_CR_NACH_CANCEL
					||lProductId == 285143531)) {
				if (pConn == null) {
					mLog.fatal("Connection object is NULL");
				}
				lWorkitemiID = pWorkObj.getWId();
				mLog.debug(
						"lWorkitemiID inside attachment check method : "
								+ lWorkitemiID);
				
				lStrSqlQuery = "select * from tb_document_data where workitemid = ?";
				// The statement is prepared on the lConn field, so this works only while
				// dopreProcessValidation's connection is open.
				lPstmt = lConn.prepareStatement(lStrSqlQuery);
				lPstmt.setBigDecimal(1, lWorkitemiID);
				lRs = lPstmt.executeQuery();
				if (lRs.next()) {
					mLog.debug("RS.next() :  Inside if ..... Images Found");
					lImageAttached = true;
				}
				mLog.debug("Flag lImageAttached : " + lImageAttached);
				mLog.debug("**** IMAGING CHECK OVER  ******");
			}
			
		} catch (Exception Ex) {
			mLog.fatal("Exception in checking Image attachment method", Ex);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lPstmt);
				PT_DatabaseUtil.mCloseResources(lRs);
			} catch (Exception e1) {
				mLog.fatal("Exception while closing resources");
			}

		}
		
		return lImageAttached;

	}// end Attach Image Check

	/**
	 * Returns false when dates are out of order. For creates, a request date after the start or
	 * after the end fails, as does a start after the end. Equal dates pass. For example, request
	 * on day 10, start on day 12 and end on day 11 fails on the start-after-end test. For
	 * 302366760 and 285143531, only a request date after the end fails. Other products pass.
	 */
	public boolean txnDateValidation(
            java.util.Date pStartDate,
            java.util.Date pEndDate,
            java.util.Date pReqDate,
            int pProductId) {
		mLog.debug("****MMS DATE VALIDATION START ****");
		boolean lDateFlag = true;

		try {
			mLog.debug("Start Date :: " + pStartDate + "|| End Date :: "
					+ pEndDate + " pReqDate:" + pReqDate);

			if (pProductId == PT_Constants.PRODUCT_CR_NACH_CREATE
				|| pProductId == PT_Constants.PRODUCT_DR_NACH_CREATE) {
				// A null start or end date makes after() throw. The catch below leaves the result
				// at its initial true.
				if (pReqDate.after(pStartDate) || pReqDate.after(pEndDate)) {
					mLog.debug("End Date or Start date is before Request Date.");
					lDateFlag = false;
				} else if (pStartDate.after(pEndDate)) {
					mLog.debug("End Date is before Start Date");
					lDateFlag = false;
				}

			} else if (pProductId == 285143531 || pProductId==302366760) {
				if (pReqDate.after(pEndDate)) {
					mLog.debug("Request Date  is after End Date.");
					lDateFlag = false;
				}
			} else {
				mLog.debug("End Date and Start Date after Request Date");
				lDateFlag = true;

			}

			mLog.debug("****MMS DATE VALIDATION ENDS ****");

		} catch (Exception Ex) {
			mLog.debug("Exception in checking transaction dates");
		}

		return lDateFlag;

	}

	/**
	 * Handles inward cancellations. It resolves the UMRN from the workitem row and loads the
	 * mandate master. A non-null UMRN with cancel reason "C001" (case-insensitive) copies the
	 * master fields into the transaction row and marks the workitem acknowledged, with no
	 * exception raised. Anything else is a hard reject. Both outcomes are then written through
	 * updateTransaction.
	 */
	public void doValidationInward(WorkitemObject pWorkObj) throws Exception {
		mLog.debug("***Inside doValidation for Inward****");
		BigDecimal lworkitemId = null;
		String lumrnNo = null;
		HashMap lDetailsWorkitem = null;
		Map pRouteParamValuesMap = null;
		HashMap lDetailsMaster = null;
		Connection lConnection = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		Set keys = null;
		String lUpdateFelds = "";
		Object[] arr = null;
		String lUpdateQuery = "";
		List<Object> lBindValues = new ArrayList<Object>();
		

		try {
			lDetailsMaster = new HashMap();
			lDetailsWorkitem = new HashMap();
			pRouteParamValuesMap = new HashMap();
			lworkitemId = pWorkObj.getWId();
			int lProductId = pWorkObj.getItemTypeId();
			int lQueueId = pWorkObj.getQueueId();
			mLog.debug("lProductId:" + lProductId + " lworkitemId:"
					+ lworkitemId + " lQueueId:" + lQueueId + " lTxnFlow::"
					+ lTxnFlow);
			
			// This method uses its own connection for both the master lookup and the updates, and
			// closes it in finally.
			lConnection = PT_DatabaseUtil.mGetConnection();
			lDetailsWorkitem = getDetailsOfWorkitem(lworkitemId);

			lumrnNo = (String) lDetailsWorkitem.get(PT_Constants.UMRN);

			lDetailsMaster = getMasterDetails(lumrnNo,
					lProductId,lConnection);

			if (pWorkObj.getSourceCode().equalsIgnoreCase(
					PT_Constants.FileUpload)) {
				// For file-upload sources, the flow is added to the master map and is written
				// below as a column named PARAM_TXN_FLOW.
				lDetailsMaster.put("PARAM_TXN_FLOW", lTxnFlow);
			}

			if (lumrnNo != null
					&& "C001".equalsIgnoreCase((String) lDetailsWorkitem.get("CANCEL_REASON"))) {
				mLog.debug("==Inside Valid Inward Cancel:::::");
				pRouteParamValuesMap
						.put(PT_Constants.DFD_PE_DD_MND_PARAM_PREX,
								PT_Constants.EXCEPTION_FALSE);
				pRouteParamValuesMap.put(
						PT_Constants.DFD_PE_DD_MND_PARAM_IS_APPR, "F");
				pRouteParamValuesMap.put(
						PT_Constants.DFD_PE_DD_MND_PARAM_TXN_FLOW,
						lTxnFlow);
				pRouteParamValuesMap.put(
						PT_Constants.DFD_PE_DD_MND_PARAM_ACK, 
						"T");
				mLog.debug("lDetailsMaster:" + lDetailsMaster
						+ " lWorkitemumrnNo:" + lumrnNo);

				keys = lDetailsMaster.keySet();
				arr = keys.toArray();
				for (int i = 0; i < arr.length; i++) {
					// Master keys are used directly as column names. Null values become a literal
					// "=null" with no bind value, so placeholders and values stay aligned. For
					// example, keys A (null) and B ("x") give "A=null,B=?". Only entries after the
					// first get the to_date or raw-number handling.
					if (i == 0 && lDetailsMaster.get(arr[i]) != null) {
						lUpdateFelds = arr[i] + "=?";
						lBindValues.add(String.valueOf(lDetailsMaster.get(arr[i])));
					} else if (i == 0 && lDetailsMaster.get(arr[i]) == null) {
						lUpdateFelds = arr[i] + "=" + null + "";
					} else if (lDetailsMaster.get(arr[i]) == null && i != 0) {
						lUpdateFelds = lUpdateFelds + "," + arr[i] + "=" + null
								+ "";
					} else if (lDetailsMaster.get(arr[i]) instanceof Date) {
						mLog.debug("lDetailsMaster.get(arr[i].."
								+ lDetailsMaster.get(arr[i]));
						lUpdateFelds = lUpdateFelds + "," + arr[i]
								+ "=to_date(?,'YYYY-MM-DD')";
						lBindValues.add(lDetailsMaster.get(arr[i]).toString());
					} else if (lDetailsMaster.get(arr[i]) instanceof Float
							|| lDetailsMaster.get(arr[i]) instanceof Integer) {
						mLog.debug("lDetailsMaster.get(arr[i].."
								+ lDetailsMaster.get(arr[i]));
						lUpdateFelds = lUpdateFelds + "," + arr[i] + "=?";
						lBindValues.add(lDetailsMaster.get(arr[i]));
					} else {
						lUpdateFelds = lUpdateFelds + "," + arr[i] + "=?";
						lBindValues.add(String.valueOf(lDetailsMaster.get(arr[i])));
					}
				}// end for

				// The SET fragment follows the constant's text, and the workitem id is bound after
				// all master values.
				lUpdateQuery = PT_Query.NACH_ROUTING_FLAGS_UPDATE + " "
						+ lUpdateFelds + " WHERE WORKITEMID=?";
				mLog.debug("update Query in update method:" + lUpdateQuery);
				lPstmt = lConnection.prepareStatement(lUpdateQuery);
				for (int j = 0; j < lBindValues.size(); j++) {
					lPstmt.setObject(j + 1, lBindValues.get(j));
				}
				lPstmt.setBigDecimal(lBindValues.size() + 1, lworkitemId);
				int lResCount = lPstmt.executeUpdate();
				mLog.debug("lResCount ::: " + lResCount);
				if (lResCount != 0) {
					mLog.debug("In Operation Record Updated Successfully...");
				} else {
					mLog.debug("In Operation Unable To Update Records...");
				}
			}// end if UMRN Not null&& Cancel Reason
			else {
				mLog.debug("==Inside Reject Inward Cancel:" + lumrnNo
						+ " Cancel Reason:"
						+ lDetailsWorkitem.get("CANCEL_REASON"));
				// A missing UMRN or a different cancel reason both end as a hard reject with the
				// same reason text.
				pRouteParamValuesMap.put(
						PT_Constants.DFD_PE_DD_MND_PARAM_PREX,
						PT_Constants.EXCEPTION_TRUE);
				pRouteParamValuesMap.put(
						PT_Constants.DFD_PE_DD_MND_PARAM_ISREJECT,
						PT_Constants.REJECT_TRUE);

				pRouteParamValuesMap.put(
						PT_Constants.DFD_PE_DD_MND_REJECT_REASON,
						"Invalid Bank Name");

			}// end else

			// The route flags are written in a second update. For accepted cancels, this comes
			// after the master fields have been copied.
			updateTransaction(pWorkObj, pRouteParamValuesMap, lConnection);
		} catch (java.sql.SQLException e) {
			mLog.fatal("SQLException in  isValidInward method", e);
		} catch (Exception e) {
			mLog.fatal("Exception in  isValidInward method", e);
		} finally {
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lConnection);
		}

	}

	/**
	 * Opens and closes its own connection to read the workitem's operation row (UMRN, reference,
	 * bank ids and names, cancel reason). It returns an empty map when no row matches or an error
	 * occurs, and the last row wins when several match.
	 */
	public HashMap getDetailsOfWorkitem(BigDecimal lworkitemId) throws Exception {
		HashMap lDetails = null;
		String lrefQuery = null;
		Connection lConnectin = null;
		PreparedStatement lPstmt = null;
		mLog.debug("lworkitemId----" + lworkitemId);
		ResultSet lRs = null;

		try {
			lDetails = new HashMap();
			lConnectin = PT_DatabaseUtil.mGetConnection();
			lrefQuery = PT_Query.NACH_MND_OPN_QUERY;
			mLog.debug("lrefQuery---" + lrefQuery);
			lPstmt = lConnectin.prepareStatement(lrefQuery);
			lPstmt.setBigDecimal(1, lworkitemId);
			lRs = lPstmt.executeQuery();

			while (lRs.next()) {

				lDetails.put(PT_Constants.UMRN, lRs
						.getString(PT_Constants.UMRN));
				lDetails.put(PT_Constants.REFERENCE_NUM, lRs
						.getString(PT_Constants.REFERENCE_NUM));
				lDetails.put(PT_Constants.SP_BANK_ID, lRs
						.getString(PT_Constants.SP_BANK_ID));
				lDetails.put(PT_Constants.BANK_ID_DETS, lRs
						.getString(PT_Constants.BANK_ID_DETS));
				lDetails.put(PT_Constants.SP_BANK_NAME, lRs
						.getString(PT_Constants.SP_BANK_NAME));
				lDetails.put(PT_Constants.DR_BANK_ID, lRs
						.getString(PT_Constants.DR_BANK_ID));
				lDetails.put("CANCEL_REASON", lRs
						.getString("CANCEL_REASON"));
			}

		} catch (java.sql.SQLException e) {
			mLog.fatal("SQLException in  isValidInward method", e);
		} catch (Exception e) {
			mLog.fatal("Exception in  isValidInward method", e);
		} finally {
			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lConnectin);

		}
		mLog.debug("lDetails of getDetailsOfWorkitem----" + lDetails);
		return lDetails;

	}

	/**
	 * DR cancel and 302366760 read the DR master by UMRN, and every other product reads the CR
	 * master. It returns an empty map when nothing matches, and null if the statement cannot be
	 * prepared.
	 */
	public HashMap getMasterDetails(String lUmrnNum, int lProductId,
			Connection pConection) throws SQLException{
		String lMasterDataExistQry = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		HashMap lDetails = null;

		try {
			if ((lProductId == PT_Constants.PRODUCT_DR_NACH_CANCEL)
					|| lProductId==302366760)
				lMasterDataExistQry = PT_Query.GET_DR_DETIALS_UMRN;
			else
				lMasterDataExistQry = PT_Query.GET_CR_DETIALS_UMRN;
			mLog.debug("getMasterDetails -->:" + lMasterDataExistQry
					+ " UMRN Number:" + lUmrnNum);
			lPstmt = pConection.prepareStatement(lMasterDataExistQry);
			lPstmt.setString(1, lUmrnNum);
			lRs = lPstmt.executeQuery();
			lDetails = new HashMap();
			while (lRs.next()) {
				lDetails.put(PT_Constants.DR_BANK_NAME, lRs
						.getString(PT_Constants.DR_BANK_NAME));
				lDetails.put(PT_Constants.SP_BANK_NAME, lRs
						.getString(PT_Constants.SP_BANK_NAME));
				lDetails.put(PT_Constants.SP_BANK_ID, lRs
						.getString(PT_Constants.SP_BANK_ID));
				lDetails.put(PT_Constants.END_DATE, lRs
						.getDate(PT_Constants.END_DATE));
				lDetails.put(PT_Constants.START_DATE, lRs
						.getDate(PT_Constants.START_DATE));
				lDetails.put("MANDATE_STATUS", lRs
						.getString("MANDATE_STATUS"));
				lDetails.put(PT_Constants.BANK_ID_DETS, lRs
						.getString(PT_Constants.BANK_ID_DETS));
				lDetails.put(PT_Constants.DR_BANK_ID, lRs
						.getString(PT_Constants.DR_BANK_ID));
				lDetails.put(PT_Constants.MND_REF_ID, lRs
						.getString(PT_Constants.MND_REF_ID));				

			}
			
			mLog.debug("lTxnDetails inside getTxnDetails() :" + lDetails);
		} catch (Exception e) {
			mLog.fatal("Exception in  getDetails method", e);
		}
		return lDetails;

	}

	/**
	 * Uses its own connection to find the UMRN for a reference number, using the DR table for DR
	 * cancel and 302366760 and the CR table otherwise. It returns null when no row matches or on
	 * error, and the last row's value when several match.
	 */
	public String getUmrnNumber(String lRefNumber, int lProductId)
			throws Exception {
		String lumrnNo = null;
		String lUmrnQuery = null;
		Connection lConnectin = null;
		PreparedStatement lPstmt = null;
		mLog.debug("lRefNumber----" + lRefNumber);
		ResultSet lRs = null;

		try {
			lConnectin = PT_DatabaseUtil.mGetConnection();
			if (lProductId == PT_Constants.PRODUCT_DR_NACH_CANCEL
					|| lProductId==302366760) {
				lUmrnQuery = PT_Query.GET_DR_UMRN;
			}else{
				lUmrnQuery = PT_Query.GET_CR_UMRN;
				}
			mLog.debug("lrefQuery---" + lUmrnQuery);
			lPstmt = lConnectin.prepareStatement(lUmrnQuery);
			lPstmt.setString(1, lRefNumber);
			lRs = lPstmt.executeQuery();
			while (lRs.next()) {
				lumrnNo = lRs.getString(PT_Constants.UMRN);
			}

		} catch (java.sql.SQLException e) {
			mLog.fatal("SQLException in  isValidInward method", e);
		} catch (Exception e) {
			mLog.fatal("Exception in  isValidInward method", e);
		} finally {

			PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lConnectin);
		}
		return lumrnNo;

	}


}

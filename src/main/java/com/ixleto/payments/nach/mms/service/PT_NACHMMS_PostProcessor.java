/*
 * Post-processes mandate workitems. For each one it reads the transaction details, decides from
 * the start date whether the mandate takes effect now or later, and writes the status and flow
 * routing parameters back to the transaction. For recurring mandates it also books a standing
 * instruction. The batch entry point loops over a map of workitem ids and hands each one to the
 * single-workitem method, which calls generateSchedule when the mandate recurs. generateSchedule
 * builds one SI_MAINTENANCE insert, resolves the SI id through checkUmrn, getSIID and deleteSiRec,
 * computes the dates with the schedule service and stores them through PT_SI_Schedule_DS. Each of
 * the two main methods takes and closes its own connection, and mRoutingParameters is replaced per
 * workitem, so after a batch it holds only the last one's values.
 */
package com.ixleto.payments.nach.mms.service;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.service.si.PT_SI_ScheduleService;
import com.ixleto.payments.service.si.PT_SI_ScheduleServiceImpl;
import com.ixleto.payments.service.si.data.PT_SI_Schedule_DS;
import com.ixleto.payments.service.si.vo.PT_SI_ScheduleVO;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 
 *	PT_NACHMMS_PostProcessor class post-processes NACH mandate workitems. It sets
 * the mandate status routing parameters and, for recurring mandates, books the
 * standing instruction with its schedule.
 */
public class PT_NACHMMS_PostProcessor {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHMMS_PostProcessor.class.getName());

	static {
		mPtLog.debug("inside Static Method of  post processing of NACH Debit Mandate....");
	}

	Connection lConn = null;

	/**
	 * Holds all routing parameters booked in by single transaction. It maps the
	 * routing parameters booked in columns against their respective names.
	 */
	public Hashtable mRoutingParameters = null;

	/**
	 * Post-processes every workitem of the map and returns the routing result.
	 */
	public HashMap postProcessing(HashMap pWorkItemObjMap) {
		// Keys of the input map must be BigDecimal workitem ids and values WorkitemObject
		// instances. Each entry is processed in iteration order, and its id is recorded with a
		// null value in the return map. Any exception stops the loop and is only logged. Because
		// both result keys are put after the loop, the caller then receives an empty map.
		mPtLog.debug("*** postProcessing Start ***** " + pWorkItemObjMap);

		HashMap lRouteMap = new HashMap();
		HashMap lReturnValMap = new HashMap();
		WorkitemObject pWorkObj = null;
		BigDecimal lworkitemId = null;
		try {
			Iterator lMapKeys = pWorkItemObjMap.keySet().iterator();
			while (lMapKeys.hasNext()) {
				lworkitemId = (BigDecimal) lMapKeys.next();
				pWorkObj = (WorkitemObject) pWorkItemObjMap.get(lworkitemId);

				postProcessing(pWorkObj);

				lReturnValMap.put(lworkitemId, null);
			}
			mPtLog.debug("***  After while  ***** " + lReturnValMap);
			// RETURN_MAP and TO_DO_ROUTING are added only once every workitem has been processed
			// without an exception.
			lRouteMap.put("RETURN_MAP", lReturnValMap);
			lRouteMap.put("TO_DO_ROUTING", new Boolean(true));
		} catch (Exception Ex) {
			
			mPtLog.debug("Exception in Mandate Preprocessot post processing method : ", Ex);
		}

		mPtLog.debug("***  Before return    ***** " + lRouteMap);
		return lRouteMap;
	}
	
	
	// This postprocess function is for future date and recurring
	public void postProcessing(WorkitemObject pWorkObj) throws Exception {

		// Processes one workitem: it reads the transaction details, sets the routing parameters,
		// saves them on the transaction and, for recurring mandates, books the standing
		// instruction. Exceptions are logged and rethrown, so the batch loop stops, and the
		// connection is closed in every case.
		mPtLog.fatal("inside postProcessing NACH Mandate....");
		// Transaction details of the workitem.
		Map txnDetails = null;
		BigDecimal lworkitemId = null;
		Date lStartDate = null;
		Connection lConn = null;
		Date lCurrDate = null;
		HashMap lReturnValMap = null;
		Map<String, Object> lParam = null;
		PT_NACHMMS_DataValidator lMndDataValObj = null;
		boolean dateResult = false;
		String lTxnFlow = null;
		String lIsRec = null;
		String lFreq = null;
		String lMndRefNo = null;
		int lProductId = 0;
		int lQueueId = 0;
		try {
			lReturnValMap = new HashMap();
			lworkitemId = pWorkObj.getWId();
			lProductId = pWorkObj.getItemTypeId();
			lQueueId = pWorkObj.getQueueId();
			lReturnValMap.put(lworkitemId, null);
			// This connection serves the detail read and the transaction update; generateSchedule
			// obtains and closes a separate one.
			lConn = PT_DatabaseUtil.mGetConnection();
			lMndDataValObj = new PT_NACHMMS_DataValidator();
			lMndRefNo = lMndDataValObj.lMndRefNo;

			txnDetails = lMndDataValObj.getTxnDetails(lworkitemId, lConn);
			lIsRec = (String) txnDetails.get(PT_Constants.IS_RECURRING);
			lFreq = (String) txnDetails.get(PT_Constants.FREQUENCY);
			mPtLog.debug("txnDetails:" + txnDetails);
			lStartDate = (Date) txnDetails.get(PT_Constants.START_DATE);
			lCurrDate = new Date();
			mPtLog.debug("lStartDate:" + lStartDate + " lCurrDate:" + lCurrDate);

			// With no start date, dateResult stays false and the mandate is routed as pending
			// activation.
			if (lStartDate != null)
				dateResult = checkFutureDateTxn(lStartDate, lCurrDate);
			mPtLog.debug("dateResult ::: " + dateResult);
			// A fresh table for each workitem, so values from an earlier workitem never carry into
			// this one's update.
			mRoutingParameters = new Hashtable();
			String lSourceCode = pWorkObj.getSourceCode();

			// Workitems whose source code matches the file upload constant are marked FROM_NACH;
			// all others are marked TO_NACH.
			if (lSourceCode.equalsIgnoreCase(PT_Constants.FileUpload)) {
				lTxnFlow = PT_Constants.FROM_NACH;
			} else {
				lTxnFlow = PT_Constants.TO_NACH;
			}
			mPtLog.debug("lTxnFlow in post Processing ::: "+lTxnFlow);
			mRoutingParameters.put(PT_Constants.DFD_PE_DD_MND_PARAM_TXN_FLOW, lTxnFlow);

			// A start at or before now gives the T flag and a status chosen by product. Create and
			// the two ids this branch logs as amend give ACTIVE, and cancel gives CANCELLED. Any
			// other product gets the flag but no status.
			if (dateResult) {
				mRoutingParameters.put(PT_Constants.DFD_PE_DD_MND_PARAM_ACT_DATE, "T");
				// This check is for active immediate status.
				if (lProductId == PT_Constants.PRODUCT_DR_NACH_CREATE
						|| lProductId == PT_Constants.PRODUCT_CR_NACH_CREATE) {
					mPtLog.debug("Inside create operation if block");
					mRoutingParameters.put(PT_Constants.DFD_PE_DD_MND_STATUS, "ACTIVE");
				} else if (lProductId == PT_Constants.PRODUCT_DR_NACH_CANCEL
						|| lProductId == PT_Constants.PRODUCT_CR_NACH_CANCEL) {
					mPtLog.debug("Inside cancel operation if block");
					mRoutingParameters.put(PT_Constants.DFD_PE_DD_MND_STATUS, "CANCELLED");
				} else if (lProductId == 302366760 || lProductId == 285143531) {
					mPtLog.debug("Inside amend operation if block");
					mRoutingParameters.put(PT_Constants.DFD_PE_DD_MND_STATUS, "ACTIVE");
				}
			} else {
				// For a start date still in the future, the status is PENDING ACTIVATION whatever
				// the product.
				mRoutingParameters.put(PT_Constants.DFD_PE_DD_MND_PARAM_ACT_DATE, "F");
				mRoutingParameters.put(PT_Constants.DFD_PE_DD_MND_STATUS, "PENDING ACTIVATION");
			}
			mPtLog.debug("mRoutingParameters ::: "+mRoutingParameters);
			lMndDataValObj.updateTransaction(pWorkObj, mRoutingParameters, lConn);
			mPtLog.debug("lIsRec:" + lIsRec + " lFreq:" + lFreq);
			// Scheduling runs only when the recurring flag is non-empty and the frequency is
			// present and not ASWN; a null frequency also skips it.
			if (lIsRec != null && !lIsRec.equals("") && lFreq != null && !lFreq.equalsIgnoreCase("ASWN")) {

				lParam = new HashMap<String, Object>();
				// Set the parameters and call the API to get Txn details
				lParam.put(PT_Constants.WORKITEMID, lworkitemId);
				lParam.put(PT_Constants.PRODUCTID, lProductId);
				lParam.put("GRIDNAMES", null);

				mPtLog.debug("lProductId:" + lProductId + " lworkitemId:" + lworkitemId + " lQueueId:" + lQueueId);
				// The returned field data is extended with the product, process, entity and
				// workitem ids, which generateSchedule reads back for the SI columns and its
				// product checks.
				Map<String, Object> lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);
				HashMap mFieldData = (HashMap) lFieldDetails.get("FIELDDATA");
				mFieldData.put(PT_Constants.PRODUCTID, lProductId);
				mFieldData.put(PT_Constants.PROCESS_ID, pWorkObj.getProcessId());
				mFieldData.put(PT_Constants.ENTITY_ID, 2);
				mFieldData.put(PT_Constants.WORKITEMID, lworkitemId);
				generateSchedule(mFieldData);
			}

			mPtLog.debug("postProcessing completed for workitem : " + lworkitemId);

		} catch (Exception e) {
			mPtLog.fatal("Exception in postProcessingValidation method", e);
			throw e;

		} finally {
			PT_DatabaseUtil.mCloseResources(lConn);
		}

	}

	
	
	
	// Returns true when the start date is not after the request date
	public static boolean checkFutureDateTxn(Date pStartDate, Date pReqDate) {
		// Compares full timestamps, not calendar days. A start of today at 09:00 against a request
		// time of 10:00 gives -1 and returns true, while a start one second after the request
		// gives 1 and returns false. Any exception, such as a null start date, is logged and
		// yields false.
		mPtLog.debug("inside checkFutureDateTxn NACH Mandate....");

		int dateCmp = -2;
		boolean lDateValidFlag = false;
		try {

			dateCmp = pStartDate.compareTo(pReqDate);

			// Accepting -1 or 0 means the start is before or equal to the request instant.
			if (dateCmp == 0 || dateCmp == -1) {
				lDateValidFlag = true;
			}

			mPtLog.debug("dateCmp checkFutureDateTxn:" + dateCmp);
		} catch (Exception ex) {

			mPtLog.fatal("Exception in  checkFutureDateTxn method", ex);

		}
		return lDateValidFlag;
	}
	
	
	/*
	 * It populate the parameters required to generate schedule with mandate
	 *details(repeating and tenure)
	 * @param pTxnDetails , hold all field details for the transaction
	 * 
	 */
	public void generateSchedule(Map pTxnDetails) throws Exception {
		// Builds and runs one SI_MAINTENANCE insert from the field data, then stores the computed
		// schedule rows. Each column name goes into lDbcls and its value into lDbVls in the same
		// step, so the two lists stay aligned position by position even though the map is iterated
		// in no fixed order.
		mPtLog.debug("inside generateSchedule............");
		Date lStartDate = null;
		Date lEndDate = null;
		Date lCurrDate = null;
		Date lnextDate = null;
		Date lComputedEndDate = null;
		String lFreq = null;
		String lIfholiday = null;
		String lNoPay = null;
		String lUmrn = null;
		StringBuffer lDbcls = null;
		StringBuffer lDbVls = null;
		int lSid = 0;
		BigDecimal lComputedNoofTxns = null;
		ArrayList<Date> lScheduleList = null;
		Connection lConn = null;
		PT_SI_Schedule_DS lSchedule = null;
		try {
			// obtain db connection
		
				lConn = PT_DatabaseUtil.mGetConnection();
				lStartDate = (Date) pTxnDetails.get("DFD_PE_DD_MND_START_DATE");
				lEndDate = (Date) pTxnDetails.get("DFD_PE_DD_MND_END_DATE");
				lFreq = (String) pTxnDetails.get("DFD_PE_DD_MND_FREQUENCY");
				lIfholiday = (String) pTxnDetails.get("DFD_PE_DD_MND_HOLIDAY");
				lCurrDate = new Date();
				// postProcessing put the product id into this map as an Integer, so the unboxing
				// depends on that call having run first.
				int lProductid = (Integer) pTxnDetails.get(PT_Constants.PRODUCTID);
				lDbcls = new StringBuffer();
				lDbVls = new StringBuffer();
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				Calendar calendar = new GregorianCalendar();
				mPtLog.debug("lStartDate:" + lStartDate + "lEndDate:" + lEndDate + "lFreq:" + lFreq);

				Set lFldCodes = pTxnDetails.entrySet();
				Iterator lIter = lFldCodes.iterator();
				// Get properties from Map
				lDbVls.append("'");
				// The value list starts with an opening quote. Each text value is then appended
				// with ',' after it, which closes that value and opens the next; for example, A
				// then B gives 'A','B','.
				while (lIter.hasNext()) {
					Map.Entry lKey = (Map.Entry) lIter.next();
					String lFldCode = (String) lKey.getKey();
					// Entries with a null value add neither a column nor a value.
					if (lKey.getValue() != null) {
						// Map the product specific field codes to the
						// SI_MAINTENANCE columns and their values
						if (lProductid == PT_Constants.PRODUCT_CR_NACH_CREATE) {
							// Product-specific field codes map to SI columns here. For any other
							// product, including the two amend ids, only the shared fields below
							// contribute.
							if (lFldCode.equalsIgnoreCase(PT_Constants.DFD_PE_DD_MND_CR_UTILITY_CODE)) {
								lDbcls.append(PT_Constants.CUSTOMER_ID + ",");
								lDbVls.append(escapeSql(lKey.getValue()) + "','");
							} else if (lFldCode.equalsIgnoreCase("DFD_PE_DD_MND_ACC_HLD_NAME")) {
								lDbcls.append("DBT_CUST_NAME,");
								lDbVls.append(escapeSql(lKey.getValue()) + "','");
							} else if (lFldCode.equalsIgnoreCase("DFD_PE_DD_MND_DR_BANK_ID")) {
								lDbcls.append("DBT_ACC_BRAN_CODE,");
								lDbVls.append(escapeSql(lKey.getValue()) + "','");
							} else if (lFldCode.equalsIgnoreCase("DFD_PE_DD_MND_CR_BILLER_NAME")) {
								lDbcls.append("CREDIT_AC_HOLDER_NAME,");
								lDbVls.append(escapeSql(lKey.getValue()) + "','");
							} else if (lFldCode.equalsIgnoreCase("DFD_PE_DD_MND_DB_BANK_NAME")) {
								lDbcls.append("BANK_NAME,");
								lDbVls.append(escapeSql(lKey.getValue()) + "','");
							}
						} else if (lProductid == PT_Constants.PRODUCT_DR_NACH_CREATE) {
							if (lFldCode.equalsIgnoreCase(PT_Constants.DFD_PE_DD_MND_CRID)) {
								lDbcls.append(PT_Constants.CUSTOMER_ID + ",");
								lDbVls.append(escapeSql(lKey.getValue()) + "','");
							} else if (lFldCode.equalsIgnoreCase("DFD_PE_DD_MND_BANKID_DET")) {
								lDbcls.append("DBT_ACC_BRAN_CODE,");
								lDbVls.append(escapeSql(lKey.getValue()) + "','");
							} else if (lFldCode.equalsIgnoreCase("DFD_PE_DD_MND_CRNAME")) {
								lDbcls.append("CREDIT_AC_HOLDER_NAME,");
								lDbVls.append(escapeSql(lKey.getValue()) + "','");
							} else if (lFldCode.equalsIgnoreCase("DFD_PE_DD_MND_CUST_SP_BRANCH")) {
								lDbcls.append("BANK_NAME,");
								lDbVls.append(escapeSql(lKey.getValue()) + "','");
							}
						}
						// Using below part for both Credit and Debit
						if (lFldCode.equalsIgnoreCase(PT_Constants.DFD_PE_DD_MND_DR_ACCT_NO)) {
							lDbcls.append("DBT_AC_NO,");
							lDbVls.append(escapeSql(lKey.getValue()) + "','");
						} else if (lFldCode.equalsIgnoreCase("DFD_PE_DD_MND_SIGN_VFIED")) {
							lDbcls.append("SIGNATURY_VALID,");
							lDbVls.append(escapeSql(lKey.getValue()) + "','");

						} else if (lFldCode.equalsIgnoreCase("DFD_PE_DD_MND_AMOUNT")) {
							// The amount fills two columns, so it is appended twice to keep the
							// column and value counts equal.
							lDbcls.append("TRANSFER_AMT,");
							lDbcls.append("DEBIT_AMT,");
							lDbVls.append(escapeSql(lKey.getValue()) + "','");
							lDbVls.append(escapeSql(lKey.getValue()) + "','");
						} else if (lFldCode.equalsIgnoreCase("DFD_PE_DD_MND_FREQUENCY")) {
							lDbcls.append("FREQUENCY,");
							lDbVls.append(escapeSql(lKey.getValue()) + "','");
						} else if (lFldCode.equalsIgnoreCase("DFD_PE_DD_MND_HOLIDAY")) {
							lDbcls.append("IF_HOLIDAY,");
							lDbVls.append(escapeSql(lKey.getValue()) + "','");
						}
					}
				}
				// Getting the Umrn value for passing
				lUmrn = (String) pTxnDetails.get(PT_Constants.DFD_PE_DD_MND_UNQ_MND_REF_NO);

				// For the two ids treated as amend, an existing SI with the same UMRN is reused.
				// checkUmrn returns its id, or 0 when none is found or the lookup fails.
				if (lProductid == 302366760 || lProductid == 285143531) {
					lSid = checkUmrn(lUmrn, lConn);
					mPtLog.debug("inside amend check sid::" + lSid + " lUmrn:" + lUmrn);
				}
				// With no reusable id, a new one comes from the SI sequence. Otherwise the old
				// maintenance and schedule rows under that id are deleted first, so only the rows
				// inserted below remain under it.
				if (lSid == 0) {
					// Generate SIID
					lSid = getSIID(lConn);
					mPtLog.debug("inside sid zero check::" + lSid);
				} else {
					deleteSiRec(lSid, lConn);
				}
				// Fixed values for the remaining SI columns
				lDbcls.append("DBT_ACC_CURR,");
				// Fixed currency, schedule type, country, maker, checker and text values are added
				// for every product, together with the entity id, SI id and workitem id.
				lDbVls.append("INR','");
				lDbcls.append("CRDT_ACC_CURRENCY,");
				lDbVls.append("INR','");
				lDbcls.append("TRANSFER_CCY,");
				lDbVls.append("INR','");
				lDbcls.append("DEBIT_CCY,");
				lDbVls.append("INR','");
				lDbcls.append("SCHED_TYPE,");
				lDbVls.append(PT_Constants.BOD + "','");
				lDbcls.append("RETRIAL_PREFERENCE,");
				lDbVls.append(PT_Constants.BOD + "','");
				lDbcls.append("COUNTRY_CODE,");
				lDbVls.append("IN','");
				lDbcls.append("MAKER_ID,");
				lDbVls.append("NACHMKR1','");
				lDbcls.append("AUTHORISER_ID,");
				lDbVls.append("NACHCKR1','");
				lDbcls.append("ENTITYID,");
				lDbVls.append(pTxnDetails.get(PT_Constants.ENTITY_ID) + "','");
				lDbcls.append("SI_ID,");
				lDbVls.append(lSid + "','");
				lDbcls.append("SI_TRANS_ID,");
				lDbVls.append(pTxnDetails.get(PT_Constants.WORKITEMID) + "','");
				lDbcls.append("SI_TEXT,");
				lDbVls.append("Booking SI','");

				if (lProductid == PT_Constants.PRODUCT_CR_NACH_CREATE || lProductid == 285143531) {
					// This branch and the next choose the PRODUCT_NAME and PROCESS_NAME pair:
					// credit create is grouped with 285143531 and debit create with 302366760. Any
					// other product adds neither column.
					lDbcls.append("PRODUCT_NAME,");
					lDbVls.append("279384831','");
					lDbcls.append("PROCESS_NAME,");
					lDbVls.append("268776576','");

				} else if (lProductid == PT_Constants.PRODUCT_DR_NACH_CREATE || lProductid == 302366760) {
					lDbcls.append("PRODUCT_NAME,");
					lDbVls.append("443839255','");
					lDbcls.append("PROCESS_NAME,");
					lDbVls.append("307814309','");
				}

				// A start date that falls on today, compared at day precision, is moved to
				// tomorrow. The new value is the current time plus one day, so it keeps today's
				// time of day. Only the schedule uses this shifted date; START_DATE below is
				// written from the unshifted map value.
				if (lStartDate != null && dateFormat.format(lStartDate).equals(dateFormat.format(lCurrDate))) {
					calendar.add(Calendar.DAY_OF_YEAR, 1);
					lStartDate = calendar.getTime();
				}

				// Set parameters in VO to get computed dis date for a
				// transaction
				PT_SI_ScheduleVO ptscheduleVO = new PT_SI_ScheduleVO();
				PT_SI_ScheduleService ptScheduleService = new PT_SI_ScheduleServiceImpl();
				HashMap<String, Integer> mfrequencypara=null;
				// Branch and calendar codes are fixed. A missing end date is replaced by a fixed
				// far-off date, so the schedule service always gets an upper bound.
				ptscheduleVO.setMBranchCode("000002");
				ptscheduleVO.setMCalendarCode("CALIND");
				if (lStartDate != null) {
					ptscheduleVO.setMStartDate(lStartDate);
				}
				if (lEndDate != null) {
					ptscheduleVO.setMEndDate(lEndDate);
				} else {
					ptscheduleVO.setMEndDate(dateFormat.parse("31/12/2099"));
				}
				// Frequency codes become a unit and a span: MIAN is every 6 months, QURT every 3
				// months, BIMN every 2 weeks, MNTH every month and YEAR every year. Any other code
				// sets no frequency on the VO.
				if ("MIAN".equalsIgnoreCase(lFreq)) {

					ptscheduleVO.setMFrequency("MONTHLY");
					ptscheduleVO.setMIntervalSpan(6);
				} else if ("QURT".equalsIgnoreCase(lFreq)) {

					ptscheduleVO.setMFrequency("MONTHLY");
					ptscheduleVO.setMIntervalSpan(3);
				}

				if ("BIMN".equalsIgnoreCase(lFreq) || "BIMN".equalsIgnoreCase(lFreq)) {
					ptscheduleVO.setMFrequency("WEEKLY");
					ptscheduleVO.setMIntervalSpan(2);
				} else if ("MNTH".equalsIgnoreCase(lFreq) || "MNTH".equalsIgnoreCase(lFreq)) {

					ptscheduleVO.setMFrequency("MONTHLY");
					ptscheduleVO.setMIntervalSpan(1);

				} else if ("YEAR".equalsIgnoreCase(lFreq) || "YEAR".equalsIgnoreCase(lFreq)) {
					ptscheduleVO.setMFrequency("YEARLY");
					ptscheduleVO.setMIntervalSpan(1);
				}

				// Holiday handling is passed as a shift: an empty value or Next Working Day
				// becomes 1, and Previous Working Day becomes -1. Any other value is passed on
				// unchanged.
				if (lIfholiday.equalsIgnoreCase("") || lIfholiday.equalsIgnoreCase("Next Working Day")) {
					lIfholiday = "1";
				} else if (lIfholiday.equalsIgnoreCase("") || lIfholiday.equalsIgnoreCase("Previous Working Day")) {
					lIfholiday = "-1";
				}

				ptscheduleVO.setMIfHoliday(lIfholiday);
				mfrequencypara=new HashMap<String, Integer>();
				ptscheduleVO.setMFrequencyParameter(mfrequencypara);
				ptscheduleVO.setMExecutionMode(PT_Constants.BOD);
				// The service fills the schedule dates on the VO. The same VO, with the
				// instruction id added later, is what insertSISchedule stores.
				ptScheduleService.calculateSchedule(ptscheduleVO);
				lScheduleList = (ArrayList) ptscheduleVO.getScheduleDates();
				mPtLog.debug("computed list :: " + lScheduleList);
				// Take end date, next date and count from the computed schedule
				if (!lScheduleList.isEmpty()) {
					// The last computed date becomes the computed end date, the first becomes the
					// next execution date, and the list size becomes the payment count. For
					// example, three monthly dates give a count of 3 and the third date as the
					// end.
					lComputedEndDate = lScheduleList.get(lScheduleList.size() - 1);
					lnextDate = lScheduleList.get(0);
					lComputedNoofTxns = new BigDecimal(lScheduleList.size());

				}

				lDbcls.append("NO_OF_PAYMENTS,");
				lDbVls.append(lComputedNoofTxns + "','");
				lDbcls.append("UMRN,");
				// The UMRN is the last quoted value. Its closing quote is followed by a bare comma
				// because the remaining values are to_date expressions, not string literals.
				lDbVls.append(escapeSql(lUmrn) + "',");
				lDbcls.append("NEXT_EXEC_DATE,");
				// java.sql.Date.toString yields yyyy-mm-dd, which matches the YYYY-MM-DD mask
				// given to to_date.
				lDbVls.append("to_date('" + new java.sql.Date(lnextDate.getTime()).toString() + "','YYYY-MM-DD'),");

				if (pTxnDetails.containsKey(PT_Constants.DFD_PE_DD_MND_START_DATE)) {

					lDbcls.append("START_DATE,");
					lDbVls.append("to_date('"
							+ pTxnDetails.get(PT_Constants.DFD_PE_DD_MND_START_DATE).toString() + "','YYYY-MM-DD'),");

				}
				// END_DATE is written only when the field exists in the map. A null value there
				// falls back to the last computed schedule date.
				if (pTxnDetails.containsKey(PT_Constants.DFD_PE_DD_MND_END_DATE)) {
					lDbcls.append("END_DATE,");
					if (pTxnDetails.get(PT_Constants.DFD_PE_DD_MND_END_DATE) != null) {
						lDbVls.append("to_date('" + pTxnDetails.get(PT_Constants.DFD_PE_DD_MND_END_DATE).toString()
								+ "','YYYY-MM-DD'),");
					} else {
						lDbVls.append("to_date('"
								+ new java.sql.Date(lComputedEndDate.getTime()).toString()
								+ "','YYYY-MM-DD'),");
					}
				}

				// Value, authorised and maker dates are all set to today. MAKER_DATE comes last
				// and has no trailing comma, which closes both lists.
				lDbcls.append("VALUE_DATE,");
				lDbVls.append("to_date('" + new java.sql.Date(lCurrDate.getTime()).toString() + "','YYYY-MM-DD'),");
				lDbcls.append("AUTHORISED_DATE,");
				lDbVls.append("to_date('" + new java.sql.Date(lCurrDate.getTime()).toString() + "','YYYY-MM-DD'),");
				lDbcls.append("MAKER_DATE");
				lDbVls.append("to_date('" + new java.sql.Date(lCurrDate.getTime()).toString() + "','YYYY-MM-DD')");

		
				String lInserQ = "insert into SI_MAINTENANCE (" + lDbcls.toString() + ") values(" + lDbVls.toString()
				+ ")";
				mPtLog.fatal("lMaintenance Map befor Insert::::: " + lInserQ);

				// Schedule rows are stored only when the insert reports an affected row, and they
				// go under the same SI id as the maintenance row.
				int lResult = mInsertRecInSI(lInserQ, lConn);
				mPtLog.fatal("lResult::::: " + lResult);
				if(lResult!=0){
					lSchedule = new PT_SI_Schedule_DS();
					ptscheduleVO.setMInstructionId(lSid);
					lSchedule.insertSISchedule(ptscheduleVO, lConn);
				}
					

		} catch (Exception ex) {
			mPtLog.fatal("Exception in postProcessingValidation method", ex);
			throw ex;
		} finally {

			PT_DatabaseUtil.mCloseResources(lConn);
		}

	}

	/*
	 * Doubles single quotes so a value can be placed inside an SQL string literal.
	 */
	private static String escapeSql(Object pValue) {
		// String.valueOf turns null into the text null, and a value such as it's becomes it''s.
		return String.valueOf(pValue).replace("'", "''");
	}

	/*
	 * This method used to delete record from SI_MAINTENANCE and SI_SCHEDULE_DETAIL
	 * pSId pass the SI id to delete existing records.
	 */
	private void deleteSiRec(int lSid, Connection pConn) throws Exception {
		// Deletes the maintenance row first, then the schedule rows for the SI id, on the caller's
		// connection. Failures are logged and not rethrown, so generateSchedule goes on to the
		// insert.
		PreparedStatement lPstmt = null;
		String lSiMainQuery = null;
		String lSiExeQuery = null;
		String lConRefNum = null;
		int lResult = 0;
		try {
			lSiMainQuery = "delete from SI_MAINTENANCE where si_id=" + lSid;
			lSiExeQuery = "delete from SI_SCHEDULE_DETAIL where si_id=" + lSid;

			lPstmt = pConn.prepareStatement(lSiMainQuery);
			lResult = lPstmt.executeUpdate();
			mPtLog.debug("Result for SI_MAINTENANCE:::" + lResult);
			lPstmt = pConn.prepareStatement(lSiExeQuery);
			lResult = lPstmt.executeUpdate();
			mPtLog.debug("Result for SI_SCHEDULE_DETAIL:::" + lResult);

		} catch (Exception ex) {
			mPtLog.fatal("Exception in deleteSiRecord method.", ex);

		} finally {
			PT_DatabaseUtil.mCloseResources(lPstmt);
		}
	}
	
	/*
	 * This method used to check UMRN number available or not in the DB and if
	 * available it pick the SI id.
	 * pUmrn UMRN number get from transaction.
	 */
	private int checkUmrn(String pUmrn, Connection pConn) throws Exception {
		// Looks up the SI id by UMRN using a bound parameter. If several rows match, the last one
		// read wins. No match or any exception returns 0, which generateSchedule treats as needing
		// a new id.
		PreparedStatement lPstmt = null;
		ResultSet lResultSet = null;
		String lQuery = null;
		String lConRefNum = null;
		int lSid = 0;
		String lMandateRefNum = null;
		Map lRouteParamValuesMap = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy");
		try {
			mPtLog.debug("Inside getScheduleExcDate()::" + pUmrn);

			lQuery = "select SI_ID from SI_MAINTENANCE where UMRN=?";
			lPstmt = pConn.prepareStatement(lQuery);

			lPstmt.setString(1, pUmrn);
			lResultSet = lPstmt.executeQuery();
			lRouteParamValuesMap = new HashMap();
			while (lResultSet.next()) {

				lSid = lResultSet.getInt(1);

			}

		} catch (Exception e) {
			mPtLog.fatal("Exception in checkUmrn()", e);
		} finally {
			PT_DatabaseUtil.mCloseResources(lPstmt);
		}
		return lSid;
	}
	
	/*
	 * This method used to insert record in SI_MAINTENANCE database with generated
	 * str_query pInsertQuery passed to insert record in DB.
	 */
	private int mInsertRecInSI(String pInsertQuery, Connection pConn) throws Exception {

		// Runs the given insert text as it is and returns the affected row count. Unlike the other
		// helpers it rethrows, so a failed insert ends generateSchedule before any schedule rows
		// are stored.
		PreparedStatement lPst = null;
		int lResult=0;
		try {
			lPst = pConn.prepareStatement(pInsertQuery);
			lResult = lPst.executeUpdate();
		} catch (Exception ex) {
			mPtLog.fatal("Exception in mInsertRecInSI......", ex);
			throw ex;
		} finally {
			PT_DatabaseUtil.mCloseResources(lPst);
		}
		return lResult;
	}
	
	/*
	 * this method used to get the SI_ID
	 */
	private int getSIID(Connection pConn) {
		// Reads the next value of SI_SEQ; on any exception it logs and returns 0.
		int siId = 0;
		String sqlQuery = null;
		PreparedStatement lPst = null;
		ResultSet lResult = null;
		try {
			sqlQuery = "select SI_SEQ.nextval from dual";
			lPst = pConn.prepareStatement(sqlQuery);
			lResult = lPst.executeQuery();
			while (lResult.next()) {
				siId = lResult.getInt(1);
			}

			mPtLog.fatal("siId ::: " + siId);
		} catch (Exception e) {
			mPtLog.fatal("Exception in getSIID :: ", e);
		} finally {
			try {
				if (lResult != null) {
					lResult.close();
				}
				if (lPst != null) {
					lPst.close();
				}
			} catch (Exception e) {
				mPtLog.fatal("Exception in finally of getSIID : ", e);
			}
		}
		return siId;
	}

}

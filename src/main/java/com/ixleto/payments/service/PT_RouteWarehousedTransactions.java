/*
 * Finds warehoused outgoing transactions for each given product ID and routes them onward through
 * the indexer API. The wait-stage method sends items sitting in task 466 whose value date is on or
 * before the business date. The exception-stage method rejects items in tasks 462, 443 and 465
 * whose value date equals it. Both build the same three-part search, open a fresh connection and
 * parameter table per search, and read each work item's attributes on that connection through
 * getTransactionAttributes. Each item goes through a ruleset with its value date and the business
 * date, and is routed only if the ruleset returns something besides its rule trail. A single
 * exception anywhere is logged and ends the whole run, and the last open connection is closed in
 * finally.
 */
package com.ixleto.payments.service;

import com.ixleto.ipsh.re.IPSHRuleSetExecutor;
import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwSearchCondition;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 
 *          Description:This file contains the method to route warehoused
 *          transactions in WAIT and Exception Queue
 * 
 */
public class PT_RouteWarehousedTransactions {

	/**
	 * Shared by both public methods and the attribute lookup.
	 */
	private static PT_Logger mPwLog = PT_Logger.getInstance(PT_RouteWarehousedTransactions.class.getName());
	/**
	 * Read once when the class is initialised, so a later change of log level is not reflected
	 * here.
	 */
	private static boolean isDebugEnabled = mPwLog.isDebugEnabled();

	/**
	 * 
	 * This method contains logic to route warehoused outgoing transaction in Wait
	 * Stage
	 * 
	 * @param pServiceProdIds
	 * @param pValueDate
	 */
	public void getWaitStageTransactions(ArrayList<String> pServiceProdIds, String pValueDate) {

		mPwLog.debug("Input in getWaitStageTransactions..." + pServiceProdIds + "Business Date" + pValueDate);
		Connection lCon = null;

		IwIndexerAPI_DS lObjIwIndexerAPI_DS = null;
		HashMap<String, Object> lWorkitemMap = null;
		// Both the routing call's maker and the search's user are the system user, never a
		// caller-supplied one.
		String lMakerId = PT_Constants.SYSTEM_USER_ID;
		WorkitemObject lObjWorkitem = new WorkitemObject();
		HashMap lTransAttributes = null;
		Map<String, Object> lMapOfRouteIp = new HashMap<String, Object>();
		Map<String, String> lExeParam = new HashMap<String, String>();
		// Asks the ruleset executor for its rule trail, which is why the RULE_TRAIL key is
		// stripped from every result below before testing whether anything is left.
		lExeParam.put("RULETRAILREQ", "true");

		lObjIwIndexerAPI_DS = new IwIndexerAPI_DS();
		String retTypeDate = "DATE";
		String retTypeNumber = "INTEGER";
		Hashtable<String, Object> pTranParameters = new Hashtable<>();
		IwSearchCondition objSearchCond1 = new IwSearchCondition();
		IwSearchCondition objSearchCond2 = new IwSearchCondition();
		ArrayList<String> arrFieldNameList = new ArrayList<String>();

		int taskId = 0;
		HashMap lTransactionsMap = null;
		ArrayList<Object> lTransactionList = new ArrayList<Object>();
		try {
			for (String lProductId : pServiceProdIds) {
				// A non-numeric product ID throws NumberFormatException here, which the outer
				// catch logs, skipping this and every later product.
				int lProdId = Integer.parseInt(lProductId);
				mPwLog.debug("lProdId... " + lProdId);

				// For outgoing transaction task id in wait queue is 466
				taskId = 466;
				// Only one task is searched per product here, so each product costs exactly one
				// search and one connection.
				mPwLog.debug("taskId... " + taskId);

				ArrayList<IwSearchCondition> searchCondList = new ArrayList<IwSearchCondition>();

				// condition for Business Date filter
				objSearchCond1.setOpening(true);
				// This condition object is created once before the loop and reset on every pass,
				// while the other two are created anew. The operator keeps the value date at or
				// before the business date, so overdue items are picked up too.
				objSearchCond1.setFieldName(PT_Constants.TXN_VALUE_DATE);
				objSearchCond1.setOperator("<=");
				objSearchCond1.setValue(pValueDate);
				objSearchCond1.setClosing(false);
				objSearchCond1.setAndor("AND");
				objSearchCond1.setTransactionAttrFlag(false);

				// condition for transactions without external posting
				objSearchCond2 = new IwSearchCondition();
				// IS NULL with an empty value restricts the search to rows where no external
				// posting has been recorded.
				objSearchCond2.setFieldName("TXN_EXTERNAL_POSTING");
				objSearchCond2.setOperator("IS NULL");
				objSearchCond2.setValue("");
				objSearchCond2.setClosing(false);
				objSearchCond2.setAndor("AND");
				objSearchCond2.setTransactionAttrFlag(false);

				// condition for TASKID filter
				IwSearchCondition queueIdCond = new IwSearchCondition();
				// The first condition carries the opening flag and this last one the closing flag,
				// with AND joining the first two. Only this task condition is marked as a
				// transaction attribute.
				queueIdCond.setOpening(false);
				queueIdCond.setFieldName("TASKID");
				queueIdCond.setOperator("=");
				queueIdCond.setValue(taskId);
				queueIdCond.setClosing(true);
				queueIdCond.setAndor("");
				queueIdCond.setTransactionAttrFlag(true);

				// adding above conditions to search list
				searchCondList.add(objSearchCond1);
				searchCondList.add(objSearchCond2);
				searchCondList.add(queueIdCond);
				// Requests TXN_VALUE_DATE in the search result through FIELDSNAMELIST, since each
				// record's value date is read below.
				arrFieldNameList.add("TXN_VALUE_DATE");

				// release the connection of the previous product before getting a new one
				if (lCon != null) {
					try {
						lCon.close();
					} catch (SQLException e) {
						mPwLog.error("Exception  in finally:", e);
					}
				}
				// get connection
				lCon = IwConnectionManager.getConnection();
				// get transaction parameters
				pTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(lCon);
				// mGetTransactionParams supplies a new table for this connection, replacing the
				// previous one. The same table later receives item-level entries before each
				// routing call.
				pTranParameters.put("FIELDSNAMELIST", arrFieldNameList);
				pTranParameters.put("REQUIRED_TYPE_FOR_DATE", retTypeDate);
				pTranParameters.put("REQUIRED_TYPE_FOR_NUMBER", retTypeNumber);

				// get Transaction Details
				lTransactionsMap = lObjIwIndexerAPI_DS.getTransactionByCondition(Integer.parseInt(lProductId),
						searchCondList, pTranParameters, PT_Constants.SYSTEM_USER_ID);

				mPwLog.debug("lTransactionsMap...... " + lTransactionsMap);
				// Records come back as a list under RECORD; when that key is absent the product is
				// skipped with nothing routed.
				if (lTransactionsMap.get("RECORD") != null && !lTransactionsMap.isEmpty()) {
					lTransactionList = (ArrayList) lTransactionsMap.get("RECORD");
					mPwLog.fatal("lTransactionList: " + lTransactionList);
					for (int lWtcount = 0; lWtcount < lTransactionList.size(); lWtcount++) {
						IwTransactionData lIwTransactionData = (IwTransactionData) lTransactionList.get(lWtcount);
						mPwLog.debug("WorkitemId: " + lIwTransactionData.getWorkitemId());

						// Uses the connection opened for this product's search, so the lookup must
						// run before that connection is replaced on the next pass.
						lTransAttributes = getTransactionAttributes(lIwTransactionData.getWorkitemId(),
								lCon);

						// One WorkitemObject is reused for every item; each field is overwritten
						// here so nothing carries over from the previous item.
						lObjWorkitem.setApplId(1);
						lObjWorkitem.setApplName("BPS");
						// If no row exists for the work item the attribute map is empty, get
						// returns null and toString throws NullPointerException, which ends the
						// whole run through the outer catch.
						lObjWorkitem.setItemTypeId(Integer.parseInt(lTransAttributes.get("ITEMTYPEID").toString()));
						lObjWorkitem.setCountryCode(lTransAttributes.get("COUNTRY_ISO_CODE").toString());
						lObjWorkitem.setEntityId(lTransAttributes.get("ENTITYID").toString());
						lObjWorkitem.setProcessId(Integer.parseInt(lTransAttributes.get("PROCESSID").toString()));
						lObjWorkitem.setUserDate(new Timestamp(Calendar.getInstance().getTime().getTime()));
						lObjWorkitem.setWId(lIwTransactionData.getWorkitemId());
						lObjWorkitem.setSourceCode(lTransAttributes.get("SOURCECODE").toString());
						lObjWorkitem.setSourceTaskId(Integer.parseInt(lTransAttributes.get("TASKID").toString()));
						// Source and target queue are both set to the item's current QUEUEID; the
						// SEND event, not a queue change, drives the move.
						lObjWorkitem.setSourceQueueId(Integer.parseInt(lTransAttributes.get("QUEUEID").toString()));
						lObjWorkitem.setQueueId(Integer.parseInt(lTransAttributes.get("QUEUEID").toString()));
						lObjWorkitem.setEvent("SEND");

						IwFieldData lFieldDetails = lIwTransactionData
								.getFieldDataWithName(PT_Constants.TXN_VALUE_DATE);
						// Assumes the indexer returned the field as a java.util.Date; any other
						// type throws ClassCastException.
						Date lValueDate = (Date) lFieldDetails.getFieldValue();
						lMapOfRouteIp.put(PT_Constants.TXN_VALUE_DATE, lValueDate);
						// Convert business date to yyyy-MM-dd format
						DateFormat lDateFormat = new SimpleDateFormat("dd/MM/yyyy");
						// pValueDate must be dd/MM/yyyy. It is parsed, formatted as yyyy-MM-dd and
						// parsed back, which yields a Date at midnight in the default time zone.
						// The result is the same for every item because it depends only on
						// pValueDate.
						DateFormat lBusinessFormat = new SimpleDateFormat("yyyy-MM-dd");
						String lBusinessDtConvert = lBusinessFormat.format(lDateFormat.parse(pValueDate));
						Date lBusinessDateInDate = lBusinessFormat.parse(lBusinessDtConvert);
						// The input map is shared across items, but both of its keys are
						// overwritten each time, so no value from an earlier item reaches the
						// ruleset.
						lMapOfRouteIp.put(PT_Constants.BUSINESSDATE, lBusinessDateInDate);
						mPwLog.debug("lMapOfRouteIp...." + lMapOfRouteIp);

						Map<String, Object> lRouteParamValuesMap = IPSHRuleSetExecutor
								.executeRuleSet(PT_Constants.RL_OUT_WAIT, lMapOfRouteIp, lExeParam);
						// No ruleset output means the item stays where it is and the loop moves to
						// the next record.
						if (lRouteParamValuesMap == null || lRouteParamValuesMap.isEmpty()) {
							mPwLog.debug("lRouteParamValuesMap is Null Or Empty");
							continue;
						}

						// A result holding only the rule trail is treated like an empty one, and
						// the item is skipped.
						lRouteParamValuesMap.remove("RULE_TRAIL");
						if (lRouteParamValuesMap == null || lRouteParamValuesMap.isEmpty()) {
							continue;
						}
						mPwLog.fatal("Routing Parameters values Map......." + lRouteParamValuesMap);
						Map<String, Object> lTrxDataToUpdate = new HashMap<String, Object>();
						// Only PARAM_DATAEDIT from the ruleset output is written to the
						// transaction, as a single text field.
						IwFieldData lIwFieldData = new IwFieldData();
						lIwFieldData.setFieldName("PARAM_DATAEDIT");
						lIwFieldData.setFieldDataType("Varchar2");
						lIwFieldData.setFieldValue(lRouteParamValuesMap.get("PARAM_DATAEDIT"));
						lIwFieldData.setFieldType("Text Box");
						// The two named products store this value in a PARAM_DATAEDIT column;
						// every other product stores it in TFIELD66.
						if (lProdId == PT_Constants.PRODUCT_ID_CHIPS_FT
								|| lProdId == PT_Constants.PRODUCT_ID_CHAPS_OUT) {
							lIwFieldData.setDbColumn("PARAM_DATAEDIT");
						} else {
							lIwFieldData.setDbColumn("TFIELD66");
						}
						ArrayList lListTransFldData = new ArrayList<>();
						lListTransFldData.add(lIwFieldData);
						lTrxDataToUpdate.putAll(lRouteParamValuesMap);

						// The transaction's action and the work item's event are both SEND, so the
						// two agree on the route taken.
						lIwTransactionData.setAction("SEND");
						lIwTransactionData.setApplicationId(1);
						lIwTransactionData.setProcessId(Integer.parseInt(lTransAttributes.get("PROCESSID").toString()));
						lIwTransactionData.setProductLabel(lTransAttributes.get("PROCESSLABEL").toString());
						lIwTransactionData.setTranFldData(lListTransFldData);

						// These item-level entries are overwritten on every item, so the table
						// always describes the transaction being routed.
						pTranParameters.put("APPLICATION_ID", 1);
						pTranParameters.put("APPLICATION_NAME", "BPS");
						pTranParameters.put("PROCESS_ID", Integer.parseInt(lTransAttributes.get("PROCESSID").toString()));
						pTranParameters.put("PROCESS_NAME", lTransAttributes.get("PROCESSLABEL").toString());
						pTranParameters.put("SOURCE_CODE", lTransAttributes.get("SOURCECODE").toString());
						pTranParameters.put("SYNC", false);

						// Only the last item's routing result survives in lWorkitemMap, since each
						// call overwrites it.
						lWorkitemMap = lObjIwIndexerAPI_DS.updateAndRouteTransaction(lObjWorkitem, lIwTransactionData,
								lMakerId, pTranParameters);
					}
				}
			}
		} catch (Exception e) {
			// Because the try wraps all loops, one failing item stops every remaining item and
			// product.
			mPwLog.error("Exception from API...", e);
		} finally {
			// Closes only the last connection; earlier ones were closed before each new connection
			// was taken.
			if (lCon != null) {
				try {
					lCon.close();
				} catch (SQLException e) {
					mPwLog.error("Exception  in finally:", e);
				}
			}
		}

	}

	/**
	 * Reads the work item's item type, task, queue, process, source code, entity, country and
	 * process label into a map keyed by column name, with every value stored as a string. It joins
	 * the work-item instance to its process and groups the rows so that several process versions
	 * collapse to one row per distinct attribute set. MAX(P.VERSION) is selected but not read. The
	 * caller's connection is used and left open; only the statement and result set are closed
	 * here.
	 */
	private HashMap getTransactionAttributes(BigDecimal pWId, Connection pCon) throws Exception {

		HashMap lTransAttributes = new HashMap();
		ResultSet lrst = null;
		PreparedStatement lpstm = null;

		try {
			String lQuery = "SELECT IW.ITEMTYPEID ,IW.TASKID ,IW.QUEUEID ,IW.PROCESSID "
					+ ",IW.SOURCECODE ,IW.ENTITYID ,IW.COUNTRY_ISO_CODE ,P.PROCESSLABEL" + ",MAX(P.VERSION) "
					+ "FROM OW_WORKITEM_INSTANCE IW, OW_PROCESS P " + "WHERE WORKITEMID = ? "
					+ "AND IW.PROCESSID = P.PROCESSID "
					+ "GROUP BY IW.ITEMTYPEID, IW.TASKID, IW.QUEUEID, IW.PROCESSID, "
					+ "IW.SOURCECODE, IW.ENTITYID, IW.COUNTRY_ISO_CODE, P.PROCESSLABEL ";
			lpstm = pCon.prepareStatement(lQuery);
			lpstm.setBigDecimal(1, pWId);
			lrst = lpstm.executeQuery();
			// If several rows come back, later rows overwrite earlier values. If none match, the
			// map stays empty.
			while (lrst.next()) {
				lTransAttributes.put("ITEMTYPEID", lrst.getString("ITEMTYPEID"));
				lTransAttributes.put("TASKID", lrst.getString("TASKID"));
				lTransAttributes.put("QUEUEID", lrst.getString("QUEUEID"));
				lTransAttributes.put("PROCESSID", lrst.getString("PROCESSID"));
				lTransAttributes.put("SOURCECODE", lrst.getString("SOURCECODE"));
				lTransAttributes.put("ENTITYID", lrst.getString("ENTITYID"));
				lTransAttributes.put("COUNTRY_ISO_CODE", lrst.getString("COUNTRY_ISO_CODE"));
				lTransAttributes.put("PROCESSLABEL", lrst.getString("PROCESSLABEL"));
			}
		} catch (SQLException e) {
			// The SQLException is logged and not rethrown, so the caller receives whatever was
			// filled, possibly an empty map.
			mPwLog.error("Exception getTransactionAttributes: ", e);
		} finally {
			PT_DatabaseUtil.mCloseResources(lrst);
			PT_DatabaseUtil.mCloseResources(lpstm);
		}

		return lTransAttributes;
	}

	/**
	 * 
	 * This method contains logic to REJECT warehoused outgoing transactions
	 * waiting in the exception stage tasks 462, 443 and 465
	 * 
	 * @param pServiceProdIds
	 * @param pValueDate
	 */
	public void getExceptionStageTransactions(ArrayList<String> pServiceProdIds, String pValueDate) {

		// The steps match getWaitStageTransactions. The differences are three exception tasks
		// instead of one, an exact value-date match, and the REJECT event and action.
		mPwLog.debug("Input in getExceptionStageTransactions..." + pServiceProdIds + "Business Date" + pValueDate);
		Connection lCon = null;

		IwIndexerAPI_DS lObjIwIndexerAPI_DS = null;
		HashMap<String, Object> lWorkitemMap = null;
		String lMakerId = PT_Constants.SYSTEM_USER_ID;
		WorkitemObject lObjWorkitem = new WorkitemObject();
		HashMap lTransAttributes = null;
		Map<String, Object> lMapOfRouteIp = new HashMap<String, Object>();
		Map<String, String> lExeParam = new HashMap<String, String>();
		lExeParam.put("RULETRAILREQ", "true");

		lObjIwIndexerAPI_DS = new IwIndexerAPI_DS();
		String retTypeDate = "DATE";
		String retTypeNumber = "INTEGER";
		Hashtable<String, Object> pTranParameters = new Hashtable<>();
		IwSearchCondition objSearchCond1 = new IwSearchCondition();
		IwSearchCondition objSearchCond2 = new IwSearchCondition();
		ArrayList<String> arrFieldNameList = new ArrayList<String>();
		// Split and trimmed below, so a product gets three searches, one per task, each with its
		// own connection. Two products therefore mean six searches run one after another.
		String strTaskIds = "462,443,465";

		String strTaskIds1[] = strTaskIds.split(",");

		ArrayList<String> arrTaskIds = new ArrayList<String>(Arrays.asList(strTaskIds1));
		int taskId = 0;
		HashMap lTransactionsMap = null;
		ArrayList<Object> lTransactionList = new ArrayList<Object>();
		try {
			for (String lProductId : pServiceProdIds) {
				int lProdId = Integer.parseInt(lProductId);
				mPwLog.debug("lProdId... " + lProdId);
				// The task loop sits inside the product loop, so all three tasks are searched for
				// one product before the next product starts.
				for (String strTaskId : arrTaskIds) {

					// Integer.valueOf is unboxed into taskId; a non-numeric entry would throw and
					// end the run.
					taskId = Integer.valueOf(strTaskId.trim());

					mPwLog.debug("taskId... " + taskId);

					ArrayList<IwSearchCondition> searchCondList = new ArrayList<IwSearchCondition>();

					// condition for Business Date filter
					objSearchCond1.setOpening(true);
					objSearchCond1.setFieldName(PT_Constants.TXN_VALUE_DATE);
					// Equality here means only items whose value date is exactly the business date
					// are rejected, unlike the wait stage's on-or-before test.
					objSearchCond1.setOperator("=");
					objSearchCond1.setValue(pValueDate);
					objSearchCond1.setClosing(false);
					objSearchCond1.setAndor("AND");
					objSearchCond1.setTransactionAttrFlag(false);

					// condition for transactions without external posting
					objSearchCond2 = new IwSearchCondition();
					objSearchCond2.setFieldName("TXN_EXTERNAL_POSTING");
					objSearchCond2.setOperator("IS NULL");
					objSearchCond2.setValue("");
					objSearchCond2.setClosing(false);
					objSearchCond2.setAndor("AND");
					objSearchCond2.setTransactionAttrFlag(false);

					// condition for TASKID filter
					IwSearchCondition queueIdCond = new IwSearchCondition();
					queueIdCond.setOpening(false);
					queueIdCond.setFieldName("TASKID");
					queueIdCond.setOperator("=");
					queueIdCond.setValue(taskId);
					queueIdCond.setClosing(true);
					queueIdCond.setAndor("");
					queueIdCond.setTransactionAttrFlag(true);

					// adding above conditions to search list
					searchCondList.add(objSearchCond1);
					searchCondList.add(objSearchCond2);
					searchCondList.add(queueIdCond);
					// FIELDSNAMELIST requests TXN_VALUE_DATE, which is read from every record
					// below.
					arrFieldNameList.add("TXN_VALUE_DATE");

					// release the connection of the previous search before getting a new one
					if (lCon != null) {
						try {
							lCon.close();
						} catch (SQLException e) {
							mPwLog.error("Exception  in finally:", e);
						}
					}
					// get connection
					lCon = IwConnectionManager.getConnection();
					// get transaction parameters
					pTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(lCon);
					// A new parameter table comes with each task's connection, so the item-level
					// entries set below never leak across tasks.
					pTranParameters.put("FIELDSNAMELIST", arrFieldNameList);
					pTranParameters.put("REQUIRED_TYPE_FOR_DATE", retTypeDate);
					pTranParameters.put("REQUIRED_TYPE_FOR_NUMBER", retTypeNumber);

					// get Transaction Details
					lTransactionsMap = lObjIwIndexerAPI_DS.getTransactionByCondition(Integer.parseInt(lProductId),
							searchCondList, pTranParameters, PT_Constants.SYSTEM_USER_ID);

					mPwLog.debug("lTransactionsMap...... " + lTransactionsMap);

					// No RECORD list means this task has nothing to reject for the product, and
					// the next task is searched.
					if (lTransactionsMap.get("RECORD") != null && !lTransactionsMap.isEmpty()) {
						lTransactionList = (ArrayList) lTransactionsMap.get("RECORD");
						mPwLog.fatal("lTransactionList: " + lTransactionList);

						for (int lWtcount = 0; lWtcount < lTransactionList.size(); lWtcount++) {
							IwTransactionData lIwTransactionData = (IwTransactionData) lTransactionList.get(lWtcount);
							mPwLog.debug("WorkitemId: " + lIwTransactionData.getWorkitemId());
							// Looked up on the connection opened for this task's search.
							lTransAttributes = getTransactionAttributes(
									lIwTransactionData.getWorkitemId(), lCon);

							lObjWorkitem.setApplId(1);
							lObjWorkitem.setApplName("BPS");
							lObjWorkitem.setItemTypeId(Integer.parseInt(lTransAttributes.get("ITEMTYPEID").toString()));
							lObjWorkitem.setCountryCode(lTransAttributes.get("COUNTRY_ISO_CODE").toString());
							lObjWorkitem.setEntityId(lTransAttributes.get("ENTITYID").toString());
							lObjWorkitem.setProcessId(Integer.parseInt(lTransAttributes.get("PROCESSID").toString()));
							lObjWorkitem.setUserDate(new Timestamp(Calendar.getInstance().getTime().getTime()));
							lObjWorkitem.setWId(lIwTransactionData.getWorkitemId());
							lObjWorkitem.setSourceCode(lTransAttributes.get("SOURCECODE").toString());
							lObjWorkitem.setSourceTaskId(Integer.parseInt(lTransAttributes.get("TASKID").toString()));
							lObjWorkitem
									.setSourceQueueId(Integer.parseInt(lTransAttributes.get("QUEUEID").toString()));
							lObjWorkitem.setQueueId(Integer.parseInt(lTransAttributes.get("QUEUEID").toString()));
							// REJECT is set on both the work item and the transaction, matching
							// each other as SEND does in the wait stage.
							lObjWorkitem.setEvent("REJECT");

							IwFieldData lFieldDetails = lIwTransactionData
									.getFieldDataWithName(PT_Constants.TXN_VALUE_DATE);
							Date lValueDate = (Date) lFieldDetails.getFieldValue();
							lMapOfRouteIp.put(PT_Constants.TXN_VALUE_DATE, lValueDate);
							// Convert business date to yyyy-MM-dd format
							DateFormat lDateFormat = new SimpleDateFormat("dd/MM/yyyy");
							DateFormat lBusinessFormat = new SimpleDateFormat("yyyy-MM-dd");
							String lBusinessDtConvert = lBusinessFormat.format(lDateFormat.parse(pValueDate));
							Date lBusinessDateInDate = lBusinessFormat.parse(lBusinessDtConvert);
							lMapOfRouteIp.put(PT_Constants.BUSINESSDATE, lBusinessDateInDate);
							mPwLog.debug("lMapOfRouteIp...." + lMapOfRouteIp);

							// Uses the same RL_OUT_WAIT ruleset as the wait stage. An empty result
							// leaves the item unrejected.
							Map<String, Object> lRouteParamValuesMap = IPSHRuleSetExecutor
									.executeRuleSet(PT_Constants.RL_OUT_WAIT, lMapOfRouteIp, lExeParam);
							if (lRouteParamValuesMap == null || lRouteParamValuesMap.isEmpty()) {
								mPwLog.debug("lRouteParamValuesMap is Null Or Empty");
								continue;
							}

							lRouteParamValuesMap.remove("RULE_TRAIL");
							if (lRouteParamValuesMap == null || lRouteParamValuesMap.isEmpty()) {
								continue;
							}
							mPwLog.fatal("Routing Parameters values Map......." + lRouteParamValuesMap);
							Map<String, Object> lTrxDataToUpdate = new HashMap<String, Object>();
							IwFieldData lIwFieldData = new IwFieldData();
							lIwFieldData.setFieldName("PARAM_DATAEDIT");
							lIwFieldData.setFieldDataType("Varchar2");
							lIwFieldData.setFieldValue(lRouteParamValuesMap.get("PARAM_DATAEDIT"));
							lIwFieldData.setFieldType("Text Box");
							// The column choice follows the same product rule as the wait stage.
							if (lProdId == PT_Constants.PRODUCT_ID_CHIPS_FT
									|| lProdId == PT_Constants.PRODUCT_ID_CHAPS_OUT) {
								lIwFieldData.setDbColumn("PARAM_DATAEDIT");
							} else {
								lIwFieldData.setDbColumn("TFIELD66");
							}
							ArrayList lListTransFldData = new ArrayList<>();
							lListTransFldData.add(lIwFieldData);
							lTrxDataToUpdate.putAll(lRouteParamValuesMap);

							// The action must match the work item's REJECT event set above.
							lIwTransactionData.setAction("REJECT");
							lIwTransactionData.setApplicationId(1);
							lIwTransactionData
									.setProcessId(Integer.parseInt(lTransAttributes.get("PROCESSID").toString()));
							lIwTransactionData.setProductLabel(lTransAttributes.get("PROCESSLABEL").toString());
							lIwTransactionData.setTranFldData(lListTransFldData);

							pTranParameters.put("APPLICATION_ID", 1);
							pTranParameters.put("APPLICATION_NAME", "BPS");
							pTranParameters.put("PROCESS_ID",
									Integer.parseInt(lTransAttributes.get("PROCESSID").toString()));
							pTranParameters.put("PROCESS_NAME", lTransAttributes.get("PROCESSLABEL").toString());
							pTranParameters.put("SOURCE_CODE", lTransAttributes.get("SOURCECODE").toString());
							pTranParameters.put("SYNC", false);

							// Each call replaces the previous result, so only the last item's
							// outcome is kept.
							lWorkitemMap = lObjIwIndexerAPI_DS.updateAndRouteTransaction(lObjWorkitem,
									lIwTransactionData, lMakerId, pTranParameters);
						}

						// Logged once per task search after its items. It shows the last routing
						// result, which may come from an earlier task when every item here was
						// skipped, or null if nothing has been routed yet.
						mPwLog.fatal("lWorkitemMap: " + lWorkitemMap);
					}
				}
			}
		} catch (Exception e) {
			// A failure on any product or task stops all remaining ones, as in the wait stage.
			mPwLog.error("Exception from API...", e);
		} finally {
			if (lCon != null) {
				try {
					lCon.close();
				} catch (SQLException e) {
					mPwLog.error("Exception  in finally:", e);
				}
			}
		}

	}
}

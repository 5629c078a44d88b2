/*
 * Runs a standing-instruction batch in two phases over a JDBC connection the caller supplies.
 * createBatch first derives a batch id from the last batch of the schedule type that precedes this
 * one. It then reads the maintenance rows due on the business date and writes one execution row
 * and one audit row per instruction, and finally records the batch as pending. One of the two
 * invoke methods then turns each instruction into an indexer transaction, writes the returned
 * workitem id or error message back to the execution row with a new audit row, and on success
 * moves the instruction's next execution date forward. The database methods log and swallow their
 * exceptions, so callers see null, empty or partial results instead of errors.
 */
package com.ixleto.payments.service.si.data;

import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwIndexerAPI;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.service.si.vo.PT_SI_MaintenanceVO;
import com.ixleto.workflow.api.WorkflowClient;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Opens no connection of its own: every method works on the connection passed in and never
 * commits, rolls back or closes it, so transaction control stays with the caller.
 */
public class PT_SI_Execution_DS {

	private static PT_Logger mLog = PT_Logger
			.getInstance(com.ixleto.payments.service.si.data.PT_SI_Execution_DS.class
					.getName());

	/**
	 * Batch id shared between methods: invokeIntroRoute and invokeIntroRouteService set it from
	 * their pBatchId argument, and updateSIExecution reads it when it writes the audit row, so one
	 * of the invoke methods must run on this instance before updateSIExecution. createBatch and
	 * getBacthId declare locals with the same name, which hide this field, so they never change
	 * it.
	 */
	String lBatchId = "";
	
	
	/**
	 * Prepares and executes PT_Query.COUNTRY, then closes the result set and statement. It returns
	 * the HashMap created once the query has executed, or null if preparing or executing throws,
	 * because the catch only logs.
	 */
	public HashMap getCountryCalendar(Connection pConn) {
		HashMap lCountryCalendarMap = null;
		StringBuffer lsqlQuery = null;
		PreparedStatement lCountrypreparedStatement = null;
		ResultSet lCountryResultSet = null;
		try {
			lsqlQuery = new StringBuffer();
			lsqlQuery.append(PT_Query.COUNTRY);
			lCountrypreparedStatement = pConn.prepareStatement(lsqlQuery
					.toString());
			if (mLog.isDebugEnabled()) {
				mLog.debug(new StringBuilder().append(
						"Sql query for getCountryCalendar::  ").append(
						lsqlQuery.toString()).toString());
			}
			lCountryResultSet = lCountrypreparedStatement.executeQuery();
			lCountryCalendarMap = new HashMap();
		} catch (Exception e) {
			mLog.fatal("Exception getCountryCalendar ", e);
		}
		// The close runs after the try instead of in a finally, but the catch above swallows every
		// exception, so this block is reached on both the success and the failure path.
		try {
			if (lCountryResultSet != null) {
				lCountryResultSet.close();
			}
			if (lCountrypreparedStatement != null) {
				lCountrypreparedStatement.close();
			}
		} catch (Exception e) {
			mLog
					.fatal("Exception during closing preparedStatement and Resultset in getCountryCalendar");
		}
		return lCountryCalendarMap;
	}

	/**
	 * Builds the batch for one schedule type and business date. It gets the batch id, reads every
	 * maintenance row the SIMAINTENANCE query returns for the schedule type and date, turns each
	 * row into a PT_SI_MaintenanceVO, and writes its execution and audit rows immediately. It
	 * returns a map whose BATCHLIST entry is the list of VOs and whose BATCHID entry is the id.
	 * That map is the input the invoke methods expect as mSIBatch and pBatchId.
	 */
	public HashMap createBatch(Date pCurrentBusinessDate, String pScheduleType,
			Connection pConn) {
		ArrayList lBatchList = null;
		PreparedStatement lPreparedStatement = null;
		ResultSet lResultSet = null;
		PT_SI_MaintenanceVO lSIMaintVOObj = null;
		String lBatchId = "";
		SimpleDateFormat lformDate = null;
		BigDecimal lWId = null;
		HashMap lResultMap = null;
		try {
			lBatchList = new ArrayList();
			lResultMap = new HashMap();
			// dd/MM/yyyy is the pattern getBacthId parses its pdate argument with, so the two
			// patterns must stay in step.
			lformDate = new SimpleDateFormat("dd/MM/yyyy");
			mLog.debug(new StringBuilder().append("Current BusinessDate....")
					.append(pCurrentBusinessDate).toString());
			// The id is computed before any maintenance row is read, so every execution row
			// written in the loop carries the same id. If getBacthId failed it is null, and the
			// null is written as the batch id.
			lBatchId = getBacthId(pConn, pScheduleType, lformDate
					.format(pCurrentBusinessDate));
			StringBuffer lSqlQuery = new StringBuffer();
			lSqlQuery.append(PT_Query.SIMAINTENANCE);
			lPreparedStatement = pConn.prepareStatement(lSqlQuery.toString());
			// The schedule type is the first bound parameter and the business date the second,
			// converted to java.sql.Date from the same millisecond value.
			lPreparedStatement.setString(1, pScheduleType);
			lPreparedStatement.setDate(2, new java.sql.Date(pCurrentBusinessDate.getTime()));
			mLog.fatal("si maintenance data query..."+lSqlQuery);
			lResultSet = lPreparedStatement.executeQuery();
			// Each row produces one VO and one execution record. The insert happens inside the
			// loop, so the rows read before a failure keep their execution records.
			while (lResultSet.next()) {
				lSIMaintVOObj = new PT_SI_MaintenanceVO();
				lSIMaintVOObj.setSiid(lResultSet.getInt("SI_ID"));
				lSIMaintVOObj.setProcessname(lResultSet
						.getString("PROCESS_NAME"));
				lSIMaintVOObj.setProductname(lResultSet
						.getString("PRODUCT_NAME"));
				lSIMaintVOObj.setEntityid(lResultSet.getString("ENTITY_CODE"));
				lSIMaintVOObj.setCustomerid(lResultSet
						.getString("CUSTOMER_ID"));
				lSIMaintVOObj.setDbtacno(lResultSet.getString("DBT_AC_NO"));
				lSIMaintVOObj.setDbtcustname(lResultSet
						.getString("DBT_CUST_NAME"));
				lSIMaintVOObj
						.setDbtacccurr(lResultSet.getString("DBT_ACC_CURR"));
				lSIMaintVOObj.setDbtaccbrancode(lResultSet
						.getString("DBT_ACC_BRAN_CODE"));
				lSIMaintVOObj.setSignaturyvalid(lResultSet
						.getString("SIGNATURY_VALID"));

				lSIMaintVOObj.setCrdtacno(lResultSet
						.getString("CRDT_AC_NO"));
				lSIMaintVOObj.setCreditacholdername(lResultSet
						.getString("CREDIT_AC_HOLDER_NAME"));
				lSIMaintVOObj.setCrdtacccurrency(lResultSet
						.getString("CRDT_ACC_CURRENCY"));

				lSIMaintVOObj.setBeneacno(lResultSet.getString("BENE_AC_NO"));
				lSIMaintVOObj.setAmountto(lResultSet.getString("AMOUNT_TO"));
				lSIMaintVOObj
						.setTransferamt(lResultSet.getFloat("TRANSFER_AMT"));
				lSIMaintVOObj.setTransferccy(lResultSet
						.getString("TRANSFER_CCY"));
				lSIMaintVOObj.setDebitamt(lResultSet.getFloat("DEBIT_AMT"));
				lSIMaintVOObj.setDebitccy(lResultSet.getString("DEBIT_CCY"));
				lSIMaintVOObj.setRatetype(lResultSet.getString("RATE_TYPE"));
				lSIMaintVOObj.setFxcontractno(lResultSet
						.getString("FX_CONTRACT_NO"));

				lSIMaintVOObj
						.setNextexecdate(lResultSet.getDate("NEXT_EXEC_DATE"));
				lSIMaintVOObj.setIfholiday(lResultSet.getString("IF_HOLIDAY"));
				lSIMaintVOObj.setSchedtype(lResultSet.getString("SCHED_TYPE"));
				lSIMaintVOObj.setRetrials(lResultSet.getString("RETRIALS"));
				lSIMaintVOObj.setRetrialpreference(lResultSet
						.getString("RETRIAL_PREFERENCE"));
				lSIMaintVOObj
						.setNoretrials(lResultSet.getInt("NO_RETRIALS"));
				lSIMaintVOObj.setInsufffundact(lResultSet
						.getString("INSUFF_FUND_ACT"));
				lSIMaintVOObj.setSisetupchrg(lResultSet
						.getString("SI_SETUP_CHRG"));
				lSIMaintVOObj.setNotifyvia(lResultSet.getString("NOTIFY_VIA"));
				lSIMaintVOObj.setSitext(lResultSet.getString("SI_TEXT"));
				lSIMaintVOObj.setSitransid(lResultSet.getInt("SI_TRANS_ID"));
				lSIMaintVOObj.setSidesc(lResultSet.getString("SI_DESC"));
				
				lSIMaintVOObj.setBankname(lResultSet.getString("BANK_NAME"));
				lSIMaintVOObj.setBic(lResultSet.getString("BIC"));
				lSIMaintVOObj.setAddress1(lResultSet.getString("ADDRESS1"));
				lSIMaintVOObj.setAddress2(lResultSet.getString("ADDRESS2"));
				lSIMaintVOObj.setAddress3(lResultSet.getString("ADDRESS3"));
				lSIMaintVOObj.setBei(lResultSet.getString("BEI"));
				
				
				// PAYMENT_ID, together with SI_ID, is what updateSIExecution later binds to pick
				// out this instruction's execution row, and it is what mUpdateNextExecutionDate
				// compares against the schedule.
				lSIMaintVOObj.setPaymentId(lResultSet.getInt("PAYMENT_ID"));
				lSIMaintVOObj.setEntityid(lResultSet.getString("ENTITY_CODE"));
				lSIMaintVOObj.setCountryCode(lResultSet.getString("COUNTRY_CODE"));
				lBatchList.add(lSIMaintVOObj);
				// lWId is still null here, so insertSIExecutionAudit writes the SI id in the
				// workitem position and the error-message slot is bound to null.
				insertSIExcecution(pConn, new BigDecimal(lSIMaintVOObj.getSiid()),
						lSIMaintVOObj.getPaymentId(), pScheduleType, lBatchId, lWId);
			}
			mLog.debug(new StringBuilder().append("lBatch in ds is : ...")
					.append(lBatchList).toString());
			// The keys are only added after the loop ends without error. A failure part way
			// through therefore returns an empty map, even though execution rows for the rows read
			// so far were already inserted.
			lResultMap.put("BATCHLIST", lBatchList);
			lResultMap.put("BATCHID", lBatchId);
		} catch (Exception e) {
			mLog.fatal("Exception in createBatch ", e);
		} finally {
			try {
				// PT_DatabaseUtil closes the result set before the statement that produced it.
				PT_DatabaseUtil.mCloseResources(lResultSet);
				PT_DatabaseUtil.mCloseResources(lPreparedStatement);
			} catch (SQLException e) {
				mLog.fatal("Exception in closing resources in createBatch....",e);
			}
		}
		// The batch record is written only when at least one VO was collected. Because lBatchList
		// is filled row by row, a failure after the first row still leads to a pending batch
		// record for the partial list.
		if (lBatchList != null && lBatchList.size() != 0){
			insertBatchDetail(pConn, lBatchId, pScheduleType);
		}
		return lResultMap;
	}

	public String getBacthId(Connection pConn, String pscheduleType, String pdate) {
		mLog.debug(new StringBuilder().append("pscheduleType ").append(
				pscheduleType)
						.toString());
		String lBatchId = null;
		StringBuffer lBatchIdSQL = null;
		PreparedStatement lPreparedStatement = null;
		ResultSet lResultSet = null;
		StringBuffer lBatchIdTemp = null;
		int lcount = 0;
		SimpleDateFormat lformDate = null;
		SimpleDateFormat lsiDate = null;
		try {
			lBatchIdTemp = new StringBuffer();
			lBatchIdSQL = new StringBuffer();
			lBatchIdSQL.append(PT_Query.SIBATCH);
			lPreparedStatement = pConn.prepareStatement(lBatchIdSQL.toString());
			lformDate = new SimpleDateFormat("dd/MM/yyyy");
			lsiDate = new SimpleDateFormat("yyyy/MM/dd");
			// Chooses which earlier batch to look up. A BOD run looks up the last EOD batch, an
			// EOD run the last INTRADAY batch, and any other type the last BOD batch, so the types
			// form the cycle BOD, then intraday, then EOD, then the next BOD. Matching is exact
			// and case-sensitive, so "bod" falls into the last branch.
			if (pscheduleType.equals("BOD")) {
				lPreparedStatement.setString(1, "EOD");
			} else if (pscheduleType.equals("EOD")) {
				lPreparedStatement.setString(1, "INTRADAY");
			} else {
				lPreparedStatement.setString(1, "BOD");
			}
			mLog.debug(new StringBuilder().append("SQL Query to getBacthId ")
					.append(lBatchIdSQL.toString()).toString());
			lResultSet = lPreparedStatement.executeQuery();
			// Only the first column is read, and if the query returns several rows the last one
			// wins. With no rows lBatchId stays null.
			while (lResultSet.next()) {
				lBatchId = lResultSet.getString(1);
			}
			// With no earlier batch of the looked-up type the counter starts at 1, so a first BOD
			// run gets B/yyyy/MM/dd/1 with pdate reformatted from dd/MM/yyyy to yyyy/MM/dd.
			if (lBatchId == null || lBatchId.equalsIgnoreCase("")) {
				mLog.debug(" in else ........");
				if (pscheduleType.equals("BOD")) {
					lcount++;
					lBatchIdTemp.append("B/");
					// The date is parsed with the dd/MM/yyyy pattern and formatted again as
					// yyyy/MM/dd. A pdate in any other layout throws ParseException, which the
					// outer catch logs, and the method returns null.
					lBatchIdTemp.append(new StringBuilder().append(
							lsiDate.format(lformDate.parse(pdate))).append("/")
							.toString());
					lBatchIdTemp.append(lcount);
					lBatchId = lBatchIdTemp.toString();
					mLog.debug(new StringBuilder().append(" Generated Batch Id is ")
							.append(lBatchId).toString());
				} else if (pscheduleType.equals("EOD")) {
					mLog.debug("Inside pschduel of EOD type :: ");
					lcount++;
					lBatchIdTemp.append("E/");
					lBatchIdTemp.append(new StringBuilder().append(
							lsiDate.format(lformDate.parse(pdate))).append("/")
							.toString());
					lBatchIdTemp.append(lcount);
					lBatchId = lBatchIdTemp.toString();
					mLog.debug(new StringBuilder().append(" Generated Batch Id is ")
							.append(lBatchId).toString());
				} else {
					lcount++;
					lBatchIdTemp.append("I/");
					lBatchIdTemp.append(new StringBuilder().append(
							lsiDate.format(lformDate.parse(pdate))).append("/")
							.toString());
					lBatchIdTemp.append(lcount);
					lBatchId = lBatchIdTemp.toString();
				}
			} else {
				mLog.debug(" in if........");
				if (mLog.isDebugEnabled()) {
					mLog.debug(new StringBuilder().append(
							" Batch id from resultset ").append(lBatchId)
									.toString());
				}
				// Letter, slash, ten-character yyyy/MM/dd and a second slash make up 13
				// characters, so substring(13) is the trailing counter: an id ending in /4 gives
				// 4. A stored id of any other shape throws, and the method returns that stored id
				// unchanged.
				lcount = Integer.parseInt(lBatchId.substring(13));
				if (mLog.isDebugEnabled()) {
					mLog.debug(new StringBuilder().append(" count  ").append(
							lcount).toString());
				}
				// Only BOD increments the counter and restamps the date. Reading E/…/4 for a BOD
				// run on pdate gives B/<pdate>/5, so each BOD opens a new cycle number.
				if (pscheduleType.equals("BOD")) {
					lcount++;
					lBatchIdTemp.append("B/");
					lBatchIdTemp.append(new StringBuilder().append(
							lsiDate.format(lformDate.parse(pdate))).append("/")
							.toString());
					lBatchIdTemp.append(lcount);
					lBatchId = lBatchIdTemp.toString();
					if (mLog.isDebugEnabled()) {
						mLog.debug(new StringBuilder().append(
								" Generated BatchId is ").append(lBatchId)
										.toString());
					}
				} else if (pscheduleType.equals("EOD")) {
					// EOD reuses the latest intraday id and only swaps the letter, keeping its
					// date and counter: I/…/5 becomes E/…/5. replace changes every I, but the
					// digits and slashes after the prefix contain no letters, so only the prefix
					// changes.
					lBatchId = lBatchId.replace("I", "E");
					if (mLog.isDebugEnabled()) {
						mLog.debug(new StringBuilder().append(
								" Generated BatchId is ").append(lBatchId)
										.toString());
					}
				} else {
					// Intraday and any other type reuse the latest BOD id with B changed to I,
					// keeping date and counter, so one cycle's BOD, intraday and EOD batches share
					// a counter.
					lBatchId = lBatchId.replace("B", "I");
					if (mLog.isDebugEnabled()) {
						mLog.debug(new StringBuilder().append(
								" Generated BatchId is ").append(lBatchId)
										.toString());
					}
				}
			}
		}

		catch (SQLException se) {
			// Both catches only log, so callers cannot tell a failure apart from a normal id
			// except by a null or unchanged value.
			mLog.fatal("SQL Exception in getBacthId ", se);
		} catch (Exception e) {
			mLog.fatal("Error occured in getBacthId ", e);
		} finally {
			try {
				if (lResultSet != null) {
					lResultSet.close();
				}
			} catch (Exception e) {
				mLog.fatal("getBacthId ERROR while closing the ResultSet", e);
			}
			try {
				if (lPreparedStatement != null) {
					lPreparedStatement.close();
				}
			} catch (Exception e) {
				mLog
						.fatal("getBacthId ERROR while closing the Statement ",
								e);
			}

		}
		return lBatchId;
	}

	/**
	 * Writes one execution row for an instruction in a batch, with status STATUS_DONE, and then
	 * writes the matching audit row through insertSIExecutionAudit. The audit row is written only
	 * when the insert reports exactly one affected row. Every failure is logged and swallowed, so
	 * the caller carries on with the next instruction.
	 */
	public void insertSIExcecution(Connection pConn, BigDecimal pSI_ID,
			int pPaymentId, String pscheduleType, String pBatchId, BigDecimal pWId) {
		if (mLog.isDebugEnabled()) {
			mLog.debug(" Entering insertSIExcecution");
		}
		PreparedStatement lPreparedStInsertExecution = null;
		StringBuffer lInsertExcecutionSQL = null;
		int lInsertExcecutionResult = 0;
		boolean lError = false;
		BigDecimal lSIId = null;
		int lPaymentId = 0;
		String lStatus = null;
		String lErrorMsg = null;
		try {
			mLog.debug("inside try block of insertSIExcecution.....");
			lStatus = PT_Constants.STATUS_DONE;
			lInsertExcecutionSQL = new StringBuffer();
			lInsertExcecutionSQL.append(PT_Query.SIEXECUTION_INSERT);
			mLog.debug(new StringBuilder().append(
					"lInsertexceutionSQL before while ").append(
					lInsertExcecutionSQL.toString()).append(" lstatus ")
							.append(lStatus).toString());
			lPreparedStInsertExecution = pConn.prepareStatement(lInsertExcecutionSQL
					.toString());
			// Parameters 3 and 4 are bound to null timestamps. Parameter 5 is the batch id and
			// parameter 6 the payment id, which together with the SI id in parameter 1 are the
			// values updateSIExecution binds later.
			lPreparedStInsertExecution.setBigDecimal(1, pSI_ID);
			lPreparedStInsertExecution.setString(2, pscheduleType);
			lPreparedStInsertExecution.setTimestamp(3, null);
			lPreparedStInsertExecution.setTimestamp(4, null);
			lPreparedStInsertExecution.setString(5, pBatchId);
			lPreparedStInsertExecution.setInt(6, pPaymentId);
			// Parameter 7 takes the SI id again. insertSIExecutionAudit fills the same position
			// with the SI id whenever no workitem id exists yet, which is always the case at batch
			// creation.
			lPreparedStInsertExecution.setBigDecimal(7, pSI_ID);
			lPreparedStInsertExecution.setString(8, lStatus);
			mLog.debug(new StringBuilder().append("SQL Query:insertSIExcecution ")
					.append(lInsertExcecutionSQL.toString()).toString());
			lInsertExcecutionResult = lPreparedStInsertExecution.executeUpdate();
			// Any count other than one is turned into an exception so the audit call below is
			// skipped. The catch then only logs it.
			if (lInsertExcecutionResult != 1) {
				lError = true;
				throw new Exception("Exception while inserting into si execution ");
			} else {
				mLog.debug(" Record Inserted in SI_EXECUTION_DETAIL successfully");
				// The audit row gets the same SI id, payment id, schedule type, batch id and
				// status as the execution row. pWId and lErrorMsg come from createBatch as null,
				// so the audit holds the SI id and no error text.
				insertSIExecutionAudit(pConn, pSI_ID, pPaymentId, pscheduleType,
						pBatchId, pWId, lStatus, lErrorMsg);
				mLog.debug("Exiting.. insertSIExecution... ");
			}
		} catch (SQLException se) {
			mLog.fatal("SQL Exception in insertSIExcecution ", se);
		} catch (Exception e) {
			mLog.fatal("Error occured in insertSIExcecution ", e);
		} finally {
			try {
				if (lPreparedStInsertExecution != null) {
					lPreparedStInsertExecution.close();
				}
			} catch (Exception e) {
				mLog.fatal("insertSIExcecution ERROR while closing the Statement ",
						e);
			}
		}
	}

	/**
	 * Writes one audit row for an execution event. The audit number is MAX + 1 from getAuditSeq,
	 * taken just before the insert. When pWId is null, parameter 7 gets the SI id and parameter 10
	 * the error message. When a workitem exists, parameter 7 gets the workitem id and parameter 10
	 * is bound to null, so error text is only recorded for rows without a workitem.
	 */
	public void insertSIExecutionAudit(Connection pConn, BigDecimal pSIId,
			int pPaymentId, String pscheduleType, String pBatchId, BigDecimal pWId,
			String pStatus, String pErrorMsg) {
		if (mLog.isDebugEnabled()) {
			mLog.debug(" Entering insertSIExecutionAudit");
		}
		PreparedStatement lPreparedStInsertExecutionAudit = null;
		StringBuffer lInsertExcecutionAuditSQL = null;
		int lInsertExcecutionAuditResult = 0;
		boolean lError = false;
		int lmaxAuditNo = 0;
		try {
			mLog.debug(new StringBuilder().append("pSIID ").append(pSIId).append(
					" payment id : ").append(pPaymentId).append(
					" pscheduleType ::: ").append(pscheduleType).append(
					" batch id :> ").append(pBatchId).append(
					"workitem id <> ").append(pWId).append(" status >>>>")
							.append(pStatus).toString());
			// The sequence number is fetched before the statement is prepared. If getAuditSeq
			// failed it returns 0 or 1, and that number is still used for the insert.
			lmaxAuditNo = getAuditSeq(pConn);
			lInsertExcecutionAuditSQL = new StringBuffer();
			lInsertExcecutionAuditSQL.append(PT_Query.SIEXECUTIONAUDIT_INSERT);
			lPreparedStInsertExecutionAudit = pConn
					.prepareStatement(lInsertExcecutionAuditSQL.toString());
			lPreparedStInsertExecutionAudit.setBigDecimal(1, pSIId);
			lPreparedStInsertExecutionAudit.setString(2, pscheduleType);
			lPreparedStInsertExecutionAudit.setTimestamp(3, null);
			lPreparedStInsertExecutionAudit.setTimestamp(4, null);
			lPreparedStInsertExecutionAudit.setString(5, pBatchId);
			lPreparedStInsertExecutionAudit.setInt(6, pPaymentId);
			// A null pWId marks either batch creation or a failed transaction creation. Both cases
			// keep the SI id in the workitem position.
			if (pWId == null) {
				mLog.debug(" si id for workitem id ");
				lPreparedStInsertExecutionAudit.setBigDecimal(7, pSIId);
				lPreparedStInsertExecutionAudit.setString(10, pErrorMsg);
			} else {
				lPreparedStInsertExecutionAudit.setBigDecimal(7, pWId);
				lPreparedStInsertExecutionAudit.setString(10, null);
			}
			lPreparedStInsertExecutionAudit.setString(8, pStatus);
			// Parameter 9 is the audit number. Parameter 8, the status, is whatever the caller
			// passed, which is STATUS_DONE from both callers in this class.
			lPreparedStInsertExecutionAudit.setInt(9, lmaxAuditNo);
			mLog.debug(new StringBuilder().append("SQL Query:insertSIExecutionAudit ")
					.append(lInsertExcecutionAuditSQL.toString()).toString());
			lInsertExcecutionAuditResult = lPreparedStInsertExecutionAudit
					.executeUpdate();
			// As in insertSIExcecution, a count other than one becomes an exception that is only
			// logged.
			if (lInsertExcecutionAuditResult != 1) {
				lError = true;
				throw new Exception("Exception in si execution audit");

			} else {
				mLog
						.debug(" Record Inserted in SI_EXECUTION_DETAIL_AUDIT successfully");
			}
		} catch (SQLException se) {
			mLog.fatal("SQL Exception in insertSIExecutionAudit ", se);
		} catch (Exception e) {
			mLog.fatal("Error occured in insertSIExecutionAudit ", e);
		} finally {
			try {
				if (lPreparedStInsertExecutionAudit != null) {
					lPreparedStInsertExecutionAudit.close();
				}
			} catch (Exception e) {
				mLog
						.fatal(
								"insertSIExecutionAudit ERROR while closing the Statement ",
								e);
			}
		}
	}

	/**
	 * Returns one more than the value in the first column of the last row of PT_Query.AUDITSEQ. A
	 * result of 41 gives 42, and no rows gives 1. If preparing or executing throws before the
	 * increment, 0 is returned.
	 */
	public int getAuditSeq(Connection pConn) {
		if (mLog.isDebugEnabled()) {
			mLog.debug(" Entering getAuditSeq");
		}
		StringBuffer lMaxAuditSeq = null;
		PreparedStatement lPreaparedStMaxAuditSeq = null;
		ResultSet lResultSetMaxAuditSeq = null;
		int lmaxAuditNo = 0;
		try {
			lMaxAuditSeq = new StringBuffer();
			lMaxAuditSeq.append(PT_Query.AUDITSEQ);
			lPreaparedStMaxAuditSeq = pConn.prepareStatement(lMaxAuditSeq.toString());
			mLog.debug(new StringBuilder().append("SQL Query: getAuditSeq ")
					.append(lMaxAuditSeq.toString()).toString());
			lResultSetMaxAuditSeq = lPreaparedStMaxAuditSeq.executeQuery();
			if (lResultSetMaxAuditSeq != null) {
				// If the query returns several rows, only the last row's value is kept.
				while (lResultSetMaxAuditSeq.next()) {
					lmaxAuditNo = lResultSetMaxAuditSeq.getInt(1);
				}
			} else {
				lmaxAuditNo = 0;
			}
			// The increment sits inside the try, so it runs only when the query succeeded. The
			// failure path therefore returns 0, not 1.
			++lmaxAuditNo;
			if (mLog.isDebugEnabled()) {
				mLog.debug(new StringBuilder().append("The audit sequence no is ")
						.append(lmaxAuditNo).toString());
			}
		} catch (SQLException se) {
			mLog.fatal("SQL Exception in getAuditSeq ", se);
		} catch (Exception e) {
			mLog.fatal("Error occured in getAuditSeq ", e);
		} finally {
			try {
				if (lResultSetMaxAuditSeq != null) {
					lResultSetMaxAuditSeq.close();
				}
			} catch (Exception e) {
				mLog.fatal("getAuditSeq ERROR while closing the ResultSet", e);
			}
			try {
				if (lPreaparedStMaxAuditSeq != null) {
					lPreaparedStMaxAuditSeq.close();
				}
			} catch (Exception e) {
				mLog.fatal("getAuditSeq ERROR while closing the Statement ", e);
			}

		}
		return lmaxAuditNo;
	}

	/**
	 * Inserts the batch header with the batch id, the schedule type, two null timestamps and
	 * STATUS_PENDING. createBatch calls it once, after the execution rows of a non-empty batch are
	 * written.
	 */
	public void insertBatchDetail(Connection pConn, String pBatchId,
			String pscheduleType) {
		if (mLog.isDebugEnabled()) {
			mLog.debug(" Entering insertBatchDetail");
		}
		StringBuffer lInsertBatchDetailSQL = null;
		PreparedStatement lPreparedSTInsertBatchDetail = null;
		int lInsertBatchDetailResult = 0;
		boolean lError = false;
		try {
			lInsertBatchDetailSQL = new StringBuffer();
			lInsertBatchDetailSQL.append(PT_Query.SIBATCHDETAILS);
			lPreparedSTInsertBatchDetail = pConn.prepareStatement(lInsertBatchDetailSQL
					.toString());
			lPreparedSTInsertBatchDetail.setString(1, pBatchId);
			lPreparedSTInsertBatchDetail.setString(2, pscheduleType);
			lPreparedSTInsertBatchDetail.setTimestamp(3, null);
			lPreparedSTInsertBatchDetail.setTimestamp(4, null);
			// The batch starts as pending. Nothing in this class changes that status after the
			// invoke methods run.
			lPreparedSTInsertBatchDetail.setString(5, PT_Constants.STATUS_PENDING);
			mLog.debug(new StringBuilder()
					.append("SQL Query: insertBatchDetail ").append(
							lInsertBatchDetailSQL.toString()).toString());
			lInsertBatchDetailResult = lPreparedSTInsertBatchDetail.executeUpdate();
			// A count other than one is thrown and then only logged, so createBatch cannot tell
			// whether the header was written.
			if (lInsertBatchDetailResult != 1) {
				throw new Exception("Exception in inseting into si batch details ... ");
			}
			mLog.debug("Sucessfully inserted into si_batch_detail");
		} catch (SQLException se) {
			mLog.fatal("SQL Exception in insertSIExcecution ", se);
		} catch (Exception e) {
			mLog.fatal("Error occured in insertSIExcecution ", e);
		} finally {
			try {
				if (lPreparedSTInsertBatchDetail != null) {
					lPreparedSTInsertBatchDetail.close();
				}
			} catch (Exception e) {
				mLog.fatal(
						"insertSIExcecution ERROR while closing the Statement ", e);
			}
		}
	}

	/**
	 * Creates one indexer transaction per VO in mSIBatch and records the outcome on that
	 * instruction's execution row. The transaction params are built once and shared by all
	 * instructions. For each VO the product's field definitions are fetched, the VO values are
	 * copied into the matching fields, and createTransaction is called. The single try covers the
	 * whole loop, so an exception on one instruction stops every instruction after it.
	 */
	public void invokeIntroRoute(WorkitemObject pWorkItemObject,
			ArrayList mSIBatch, String pUserId, String pBatchId,
			Connection pConn) {
		PT_SI_MaintenanceVO lSIMaintVOObj = null;
		BigDecimal lWId = null;
		WorkflowClient lWorkflowClient = null;
		IwTransactionData lobjTransactionData = null;
		IwIndexerAPI lIndexerAPIObj = null;
		IwIndexerAPI_DS lIndexerAPIDS = null;
		int lLockStatus = 0;
		int lIntroduce = 0;
		boolean lError = false;
		String lIndexerMessage = "";
		ArrayList lProductFieldNames = null;
		Hashtable lTransParams = null;
		HashMap lProductFieldDetails = null;
		ArrayList larrFldDataList = null;
		IwFieldData lfieldData = null;
		String strFieldName = "";
		HashMap lHashResultMap = null;
		Boolean lsyncValue = null;
		int lSIID = 0;
		try {
			// The batch id is stored in the field because updateSIExecution, called further down,
			// reads it from there for the audit row.
			lBatchId = pBatchId;
			lWorkflowClient = new WorkflowClient();
			lobjTransactionData = new IwTransactionData();
			// The params table comes from PT_BPSAPIAccessor and is changed in place. Application
			// id, name, source code and sync flag are set once here, and PROCESSID is overwritten
			// for each instruction inside the loop.
			lTransParams = PT_BPSAPIAccessor.mGetTransactionParams(pConn);
			lTransParams.put(PT_Constants.APPLICATIONID, Integer
					.parseInt(PT_Constants.APPLICATION_ID));
			lTransParams.put(PT_Constants.APPLICATIONNAME,
					PT_Constants.APPLICATION_NAME);
			lTransParams.put(PT_Constants.SOURCECODE,
					PT_Constants.SI_MODULESOURCE);
			lsyncValue = new Boolean(PT_Constants.SYNC_VALUE);
			lTransParams.put(PT_Constants.SYNC, lsyncValue);
			lIndexerAPIDS = new IwIndexerAPI_DS();
			mLog.debug(new StringBuilder().append("mSIBatchSize ").append(
					mSIBatch.size()).toString());
			lobjTransactionData.setApplicationId(Integer
					.parseInt(PT_Constants.APPLICATION_ID));
			// Only the application name and source code are set on the caller's workitem object.
			// It is not passed to createTransaction below.
			pWorkItemObject.setApplName(PT_Constants.APPLICATION_NAME);
			pWorkItemObject.setSourceCode(PT_Constants.SI_MODULESOURCE);
			// The same IwTransactionData object is reused for every instruction. Each setter in
			// the loop overwrites the previous instruction's value, and fields not set again keep
			// their earlier values.
			for (int i = 0; i < mSIBatch.size(); ++i) {
				mLog.debug(new StringBuilder().append("for loop execution for  i = ")
						.append(i).toString());
				lSIMaintVOObj = (PT_SI_MaintenanceVO) mSIBatch.get(i);
				mLog.debug(new StringBuilder().append("$$$$$$$$$$$ ").append(lSIMaintVOObj
						.getSiid()).toString());
				lSIID = lSIMaintVOObj.getSiid();
				// Process name and product name hold numeric ids and are parsed with
				// Integer.parseInt. A non-numeric value throws NumberFormatException, which the
				// outer catch logs, and the rest of the batch is abandoned.
				lTransParams
						.put(PT_Constants.PROCESSID, Integer
								.parseInt(lSIMaintVOObj.getProcessname()));
				lobjTransactionData.setProductId(Integer.parseInt(lSIMaintVOObj
						.getProductname()));
				lobjTransactionData.setProcessId(Integer
						.parseInt(lSIMaintVOObj.getProcessname()));
				lobjTransactionData.setAction("SEND");
				lobjTransactionData.setEntityId(lSIMaintVOObj.getEntityid());
				lobjTransactionData.setCountryCode(lSIMaintVOObj.getCountryCode());
				// The field names depend on the product, see getProductFieldNames. A product with
				// no case there yields an empty list, so the indexer is asked for no fields.
				lProductFieldNames = getProductFieldNames(Integer
						.parseInt(lSIMaintVOObj.getProductname()));
				mLog.debug(new StringBuilder().append(
						"Invoking getFldDetsByProdIdAndFldNames API..!!!")
								.append(lProductFieldNames).toString());
				lProductFieldDetails = lIndexerAPIDS
						.getFldDetsByProdIdAndFldNames(Integer
								.parseInt(lSIMaintVOObj.getProductname()),
								(String[]) lProductFieldNames
										.toArray(new String[lProductFieldNames
												.size()]), lTransParams);
				mLog.debug(new StringBuilder().append("lProductFieldDetails :: ")
						.append(lProductFieldDetails).toString());
				// When the indexer result has no FIELD_LIST, larrFldDataList keeps the previous
				// instruction's list. On the first instruction it is still null, and the size call
				// below throws into the outer catch.
				if (lProductFieldDetails.containsKey("FIELD_LIST")) {
					larrFldDataList = (ArrayList) lProductFieldDetails
							.get("FIELD_LIST");
					mLog.debug(new StringBuilder().append("larrFldDataList....")
							.append(larrFldDataList).toString());
				}
				// The field objects are changed in place, so the list handed to setTranFldData
				// carries the filled values. Fields whose names match none of the checks keep the
				// value the indexer returned.
				for (int fldatalist = 0; fldatalist < larrFldDataList.size(); ++fldatalist) {

					// for A2A
					if (Integer.parseInt(lSIMaintVOObj.getProductname()) == PT_Constants.PRODUCT_ID_A2A) {
						lfieldData = ((IwFieldData) larrFldDataList
								.get(fldatalist));
						strFieldName = lfieldData.m_FieldName;
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ORD_CUST_ID)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCustomerid();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_ACCOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj.getDbtacno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_HOLDER_NAME)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtcustname();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ACCOUNT_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtacccurr();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ACCOUNT_BRANCH)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtaccbrancode();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_ACC_NUM)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCrdtacno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_NAME)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCreditacholdername();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_ACC_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCrdtacccurrency();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_AMOUNT_TYPE)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getAmountto();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDebitccy();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_AMOUNT)) {
							// The debit amount is stored as the float read from DEBIT_AMT in
							// createBatch, not as a string.
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDebitamt();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_TRANSFER_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getTransferccy();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_TRANSFER_AMOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getTransferamt();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_RATE_TYPE)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getRatetype();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_FX_CONTRACT_NO)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getFxcontractno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_SIGNATORY_VALID)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getSignaturyvalid();
						}

					} // if product id is for A2A ends
					// for CHIPS
					if (Integer.parseInt(lSIMaintVOObj.getProductname()) == PT_Constants.PRODUCT_ID_CHIPS_FT) {
						lfieldData = ((IwFieldData) larrFldDataList
								.get(fldatalist));
						strFieldName = lfieldData.m_FieldName;
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ORD_CUST_ID)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCustomerid();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_ACCOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj.getDbtacno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_HOLDER_NAME)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtcustname();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ACCOUNT_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtacccurr();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ACCOUNT_BRANCH)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtaccbrancode();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_ACC_NUM)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCrdtacno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_NAME)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCreditacholdername();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_ACC_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCrdtacccurrency();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDebitccy();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_AMOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDebitamt();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_TRANSFER_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getTransferccy();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_TRANSFER_AMOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getTransferamt();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_RATE_TYPE)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getRatetype();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_FX_CONTRACT_NO)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getFxcontractno();
						}
						// These three names are plain literals. They must match the literals that
						// getProductFieldNames adds for CHIPS, or the indexer will not return the
						// fields.
						if (strFieldName.equalsIgnoreCase("CHIPS_BENE_TYPE")) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getChipsBeneType();
						}
						if (strFieldName.equalsIgnoreCase("FED_PAYMENT_TYP")) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getChipspaymentType();
						}
						if (strFieldName.equalsIgnoreCase("FED_BANK_IDENTIFIER")) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getChipsBankIdentfier();
						}

					} // if product id is for Chips ends

					// for SWIFT(Customer transfer) or CHAPS
					if (Integer.parseInt(lSIMaintVOObj.getProductname()) == PT_Constants.PRODUCT_ID_SWIFT_CUST
							|| Integer.parseInt(lSIMaintVOObj.getProductname()) == PT_Constants.PRODUCT_ID_CHAPS_OUT) {

						lfieldData = ((IwFieldData) larrFldDataList
								.get(fldatalist));
						strFieldName = lfieldData.m_FieldName;
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ORD_CUST_ID)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCustomerid();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_ACCOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj.getDbtacno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_HOLDER_NAME)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtcustname();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ACCOUNT_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtacccurr();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ACCOUNT_BRANCH)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtaccbrancode();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_ACC_NUM)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCrdtacno();
						}
						// Unlike A2A and CHIPS, this branch fills TXN_BENE_ID from the beneficiary
						// account number, so the same VO maps to different fields depending on the
						// product.
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_ID)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getBeneacno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_NAME)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCreditacholdername();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_AMOUNT_TYPE)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getAmountto();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDebitccy();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_AMOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDebitamt();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_TRANSFER_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getTransferccy();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_TRANSFER_AMOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getTransferamt();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_RATE_TYPE)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getRatetype();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_FX_CONTRACT_NO)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getFxcontractno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_SIGNATORY_VALID)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getSignaturyvalid();
						}
						// The BEIT field gets the VO's BEI column. invokeIntroRouteService gives
						// the same field a different source.
						if (strFieldName.equalsIgnoreCase(PT_Constants.TXN_BEIT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj.getBei();
						}
						if (strFieldName.equalsIgnoreCase(PT_Constants.TXN_BIC)) {
							lfieldData.m_FieldValue = lSIMaintVOObj.getBic();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BANK_NAME)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getBankname();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BANK_ADDR_1)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getAddress1();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BANK_ADDR_2)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getAddress2();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BANK_ADDR_3)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getAddress3();
						}
					}// if product id is for SWIFT(Customer Transfer) or CHAPS ends

					// For DFD(NACH)

					if (Integer.parseInt(lSIMaintVOObj.getProductname()) == 279384331) {

						lfieldData = ((IwFieldData) larrFldDataList
								.get(fldatalist));
						strFieldName = lfieldData.m_FieldName;
						// The DFD field names come from separate PT_Constants entries. The
						// currency field gets the debit account currency and the amount field the
						// transfer amount.
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.DFD_PE_DD_NACH_ORD_ID)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCustomerid();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.DFD_PE_COM_DR_ACC_NO)) {
							lfieldData.m_FieldValue = lSIMaintVOObj.getDbtacno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.DFD_PE_COM_TXN_CURRENCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtacccurr();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.DFD_PE_DD_NACH_CR_ACCNO)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCrdtacno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.DFD_PE_DD_NACH_ACC_HOLD_NAME)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCreditacholdername();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.DFD_PE_COM_TXN_AMOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getTransferamt();
						}

					} // if product id is for DFD(NACH)

				} // for loop fldatalist ends

				mLog.debug(new StringBuilder().append("larrFldDataList :: ")
						.append(larrFldDataList).toString());
				// Action and maker id are set just before submission, so every transaction in the
				// batch is made by SYSUSER with action SEND.
				lobjTransactionData.setTranFldData(larrFldDataList);
				lobjTransactionData.setAction("SEND");
				lobjTransactionData.setMakerId("SYSUSER");
				mLog.debug(new StringBuilder().append("lobjTransactionData....")
						.append(lobjTransactionData).toString());
				// The result map drives the outcome. ERROR_CODE, WORKITEMID and ERROR_MESG are the
				// only keys read from it.
				lHashResultMap = lIndexerAPIDS.createTransaction(
						lobjTransactionData, pUserId, lTransParams);
				mLog.debug(new StringBuilder().append("lHashResultMap ").append(
						lHashResultMap)
						.toString());
				// for setting up the workitem id of workitem just created.
				if ((lHashResultMap.containsKey("ERROR_CODE"))
						&& (lHashResultMap.get("ERROR_CODE").equals("0"))) {

					// The workitem id is cast to BigDecimal, the type updateSIExecution and the
					// audit insert bind it as.
					lWId = ((BigDecimal) lHashResultMap.get("WORKITEMID"));
					updateSIExecution(pConn, lWId,
							lSIMaintVOObj,
							(String) lHashResultMap.get("ERROR_MESG"));
					// The next execution date moves forward only after a successful creation. It
					// is computed from the execution rows, so it must run after updateSIExecution.
					mUpdateNextExecutionDate(lSIID, pConn);
				} else {

					// On failure the execution row gets the SI id in place of a workitem id, plus
					// the indexer's error message, and the next execution date is left unchanged.
					lWId = null;
					updateSIExecution(pConn, lWId,
							lSIMaintVOObj,
							(String) lHashResultMap.get("ERROR_MESG"));
				}

				mLog.debug(new StringBuilder().append("inserted for si id ... ")
						.append(lSIMaintVOObj.getSiid()).toString());
			}
		} catch (Exception e) {
			mLog.fatal("Error occured in invokeIntroRoute ", e);
		}

	}

	/**
	 * Same flow as invokeIntroRoute, with some differences in the fields and values sent. It sets
	 * the value-date field from pExecutionDate and sets the branch code to "-1". For SWIFT and
	 * CHAPS it adds a fallback for BIC and extra beneficiary fields, and it has no DFD branch and
	 * no signatory mapping. It returns a map whose WORKITEMLIST entry holds a workitem id, or null
	 * if no instruction succeeded.
	 */
	public HashMap invokeIntroRouteService(WorkitemObject pWorkItemObject,
			ArrayList mSIBatch, String pUserId, String pBatchId,
			Connection pConn, java.sql.Date pExecutionDate) {

		if (mLog.isDebugEnabled()) {
			mLog.debug(" Entering invokeIntroRoute value");
			mLog.debug(new StringBuilder().append("WorkitemObject....").append(
					pWorkItemObject).append("mSIBatch...").append(mSIBatch)
					.toString());
		}
		PT_SI_MaintenanceVO lSIMaintVOObj = null;
		BigDecimal lWId = null;
		WorkflowClient lWorkflowClient = null;
		IwTransactionData lobjTransactionData = null;
		IwIndexerAPI lIndexerAPIObj = null;
		IwIndexerAPI_DS lIndexerAPIDS = null;
		int lLockStatus = 0;
		int lIntroduce = 0;
		boolean lError = false;
		String lIndexerMessage = "";
		ArrayList lProductFieldNames = null;
		Hashtable lTransParams = null;
		HashMap lProductFieldDetails = null;
		ArrayList larrFldDataList = null;
		IwFieldData lfieldData = null;
		String strFieldName = "";
		HashMap lHashResultMap = null;
		HashMap lServiceDetails = null;
		Boolean lsyncValue = null;
		SimpleDateFormat sdf = null;
		int lSIID = 0;
		try {
			// Set first because updateSIExecution, called later in the loop, reads the batch id
			// from this field.
			lBatchId = pBatchId;
			sdf = new SimpleDateFormat("dd/MM/yyyy");
			lWorkflowClient = new WorkflowClient();
			lobjTransactionData = new IwTransactionData();
			lTransParams = PT_BPSAPIAccessor.mGetTransactionParams(pConn);
			lTransParams.put(PT_Constants.APPLICATIONID, Integer
					.parseInt(PT_Constants.APPLICATION_ID));
			lTransParams.put(PT_Constants.APPLICATIONNAME,
					PT_Constants.APPLICATION_NAME);
			lTransParams.put(PT_Constants.SOURCECODE,
					PT_Constants.SI_MODULESOURCE);
			lsyncValue = new Boolean(PT_Constants.SYNC_VALUE);
			lTransParams.put(PT_Constants.SYNC, lsyncValue);
			lIndexerAPIDS = new IwIndexerAPI_DS();
			mLog.debug(new StringBuilder().append("mSIBatchSize ").append(mSIBatch
					.size()).toString());

			lobjTransactionData.setApplicationId(Integer
					.parseInt(PT_Constants.APPLICATION_ID));
			pWorkItemObject.setApplName(PT_Constants.APPLICATION_NAME);
			// The workitem object gets the source code "Data Entry" here, while invokeIntroRoute
			// uses SI_MODULESOURCE. The params table still carries SI_MODULESOURCE.
			pWorkItemObject.setSourceCode("Data Entry");

			for (int i = 0; i < mSIBatch.size(); ++i) {
				lSIMaintVOObj = (PT_SI_MaintenanceVO) mSIBatch.get(i);
				mLog.debug(new StringBuilder().append("lSIMaintVOObj...").append(
						lSIMaintVOObj.toString()).toString());
				lSIID = lSIMaintVOObj.getSiid();
				lTransParams
						.put(PT_Constants.PROCESSID, Integer
								.parseInt(lSIMaintVOObj.getProcessname()));
				lobjTransactionData.setProductId(Integer.parseInt(lSIMaintVOObj
						.getProductname()));
				lobjTransactionData.setProcessId(Integer
						.parseInt(lSIMaintVOObj.getProcessname()));
				lobjTransactionData.setAction("SEND");
				lobjTransactionData.setEntityId(lSIMaintVOObj.getEntityid());
				lobjTransactionData.setCountryCode(lSIMaintVOObj.getCountryCode());
				lProductFieldNames = getProductFieldNames(Integer
						.parseInt(lSIMaintVOObj.getProductname()));
				mLog.debug(new StringBuilder().append("lProductFieldNames..")
						.append(lProductFieldNames).toString());
				lProductFieldDetails = lIndexerAPIDS
						.getFldDetsByProdIdAndFldNames(Integer
								.parseInt(lSIMaintVOObj.getProductname()),
								(String[]) lProductFieldNames
										.toArray(new String[lProductFieldNames
												.size()]), lTransParams);
				mLog.debug(new StringBuilder().append("lProductFieldDetails..")
						.append(lProductFieldDetails.toString()).toString());
				// As in invokeIntroRoute, a missing FIELD_LIST leaves the previous list in place,
				// and on the first instruction the null list ends the loop through the outer
				// catch.
				if (lProductFieldDetails.containsKey("FIELD_LIST")) {
					larrFldDataList = (ArrayList) lProductFieldDetails
							.get("FIELD_LIST");
				}
				for (int fldatalist = 0; fldatalist < larrFldDataList.size(); ++fldatalist) {

					// for A2A
					if (Integer.parseInt(lSIMaintVOObj.getProductname()) == PT_Constants.PRODUCT_ID_A2A) {
						lfieldData = ((IwFieldData) larrFldDataList
								.get(fldatalist));
						strFieldName = lfieldData.m_FieldName;
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ORD_CUST_ID)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCustomerid();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_ACCOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj.getDbtacno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_HOLDER_NAME)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtcustname();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ACCOUNT_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtacccurr();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ACCOUNT_BRANCH)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtaccbrancode();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_ACC_NUM)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCrdtacno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_NAME)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCreditacholdername();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_ACC_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCrdtacccurrency();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_AMOUNT_TYPE)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getAmountto();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDebitccy();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_AMOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDebitamt();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_TRANSFER_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getTransferccy();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_TRANSFER_AMOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getTransferamt();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_RATE_TYPE)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getRatetype();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_FX_CONTRACT_NO)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getFxcontractno();
						}
						// The value date comes from the caller's execution date, not from the VO,
						// so every transaction in one call shares it.
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_VALUE_DATE)) {
							lfieldData.m_FieldValue = pExecutionDate;
						}

					} // if product id is for A2A ends

					// for CHIPS
					if (Integer.parseInt(lSIMaintVOObj.getProductname()) == PT_Constants.PRODUCT_ID_CHIPS_FT) {
						lfieldData = ((IwFieldData) larrFldDataList
								.get(fldatalist));
						strFieldName = lfieldData.m_FieldName;
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ORD_CUST_ID)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCustomerid();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_ACCOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj.getDbtacno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_HOLDER_NAME)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtcustname();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ACCOUNT_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtacccurr();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ACCOUNT_BRANCH)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtaccbrancode();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_ACC_NUM)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCrdtacno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_NAME)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCreditacholdername();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_ACC_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCrdtacccurrency();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDebitccy();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_AMOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDebitamt();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_TRANSFER_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getTransferccy();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_TRANSFER_AMOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getTransferamt();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_RATE_TYPE)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getRatetype();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_FX_CONTRACT_NO)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getFxcontractno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_VALUE_DATE)) {
							lfieldData.m_FieldValue = pExecutionDate;
						}
						if (strFieldName.equalsIgnoreCase("CHIPS_BENE_TYPE")) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getChipsBeneType();
						}
						if (strFieldName.equalsIgnoreCase("FED_PAYMENT_TYP")) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getChipspaymentType();
						}
						if (strFieldName.equalsIgnoreCase("FED_BANK_IDENTIFIER")) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getChipsBankIdentfier();
						}

					} // if product id is for Chips ends

					// for SWIFT(Customer transfer) or CHAPS
					if (Integer.parseInt(lSIMaintVOObj.getProductname()) == PT_Constants.PRODUCT_ID_SWIFT_CUST
							|| Integer.parseInt(lSIMaintVOObj.getProductname()) == PT_Constants.PRODUCT_ID_CHAPS_OUT) {

						lfieldData = ((IwFieldData) larrFldDataList
								.get(fldatalist));
						strFieldName = lfieldData.m_FieldName;
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ORD_CUST_ID)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCustomerid();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_ACCOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj.getDbtacno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_HOLDER_NAME)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtcustname();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ACCOUNT_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtacccurr();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_ACCOUNT_BRANCH)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDbtaccbrancode();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_ACC_NUM)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCrdtacno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_ID)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getBeneacno();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_NAME)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getCreditacholdername();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_AMOUNT_TYPE)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getAmountto();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDebitccy();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_DEBIT_AMOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getDebitamt();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_TRANSFER_CCY)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getTransferccy();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_TRANSFER_AMOUNT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getTransferamt();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_RATE_TYPE)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getRatetype();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_FX_CONTRACT_NO)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getFxcontractno();
						}

						if (strFieldName.equalsIgnoreCase(PT_Constants.TXN_BEIT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj.getBei();
						}
						// When the VO has no BIC, the beneficiary BIC is used instead. A null from
						// both still leaves the field null.
						if (strFieldName.equalsIgnoreCase(PT_Constants.TXN_BIC)) {
							if (lSIMaintVOObj.getBic() != null) {
								lfieldData.m_FieldValue = lSIMaintVOObj.getBic();
							} else {
								lfieldData.m_FieldValue = lSIMaintVOObj
										.getBeneBic();
							}
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BANK_NAME)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getBankname();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BANK_ADDR_1)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getAddress1();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BANK_ADDR_2)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getAddress2();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BANK_ADDR_3)) {
							lfieldData.m_FieldValue = lSIMaintVOObj
									.getAddress3();
						}
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_VALUE_DATE)) {
							lfieldData.m_FieldValue = pExecutionDate;
						}
						// TXN_BEIT is checked twice in this branch. This later check runs after
						// the earlier one in the same pass, so getBeneBEIT() replaces the value
						// getBei() wrote.
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BEIT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj.getBeneBEIT();
						}
						// TXN_BENE_IDT appears in the SWIFT and CHAPS field lists, and only this
						// method fills it.
						if (strFieldName
								.equalsIgnoreCase(PT_Constants.TXN_BENE_IDT)) {
							lfieldData.m_FieldValue = lSIMaintVOObj.getBeneID();
						}

					}// if product id is for SWIFT(Customer Transfer) or CHAPS ends

				} // for loop fldatalist ends

				mLog
						.debug(new StringBuilder().append("larrFldDataList....")
								.append(larrFldDataList).toString());
				lobjTransactionData.setTranFldData(larrFldDataList);
				lobjTransactionData.setEntityId(lSIMaintVOObj.getEntityid());
				// The branch code is fixed to "-1" for every transaction. Entity and country are
				// set again from the VO.
				lobjTransactionData.setBranchCode("-1");
				lobjTransactionData.setCountryCode(lSIMaintVOObj.getCountryCode());

				mLog.debug(new StringBuilder().append("Country Code....").append(
						lobjTransactionData.getCountryCode()).append(" Entity: ")
						.append(lobjTransactionData.getEntityId())
						.append(" Branch: ").append(
								lobjTransactionData.getBranchCode()).toString());

				lHashResultMap = lIndexerAPIDS.createTransaction(
						lobjTransactionData, pUserId, lTransParams);
				mLog.debug(new StringBuilder().append("lHashResultMap...").append(
						lHashResultMap).toString());
				// for setting up the workitem id of workitem just created.
				if ((lHashResultMap.containsKey("ERROR_CODE"))
						&& (lHashResultMap.get("ERROR_CODE").equals("0"))) {

					lWId = ((BigDecimal) lHashResultMap.get("WORKITEMID"));
					mLog.info(new StringBuilder().append("WorkitemList....").append(
							lWId).toString());
					// A new map is created on every success, so the returned map holds only the
					// last successful instruction's workitem id.
					lServiceDetails = new HashMap();
					lServiceDetails.put("WORKITEMLIST", lWId);
					updateSIExecution(pConn, lWId,
							lSIMaintVOObj,
							(String) lHashResultMap.get("ERROR_MESG"));
					mUpdateNextExecutionDate(lSIID, pConn);
				} else {

					lWId = null;
					// The failure path leaves lServiceDetails as it was, so a failure after a
					// success still returns the earlier success's id.
					updateSIExecution(pConn, lWId,
							lSIMaintVOObj,
							(String) lHashResultMap.get("ERROR_MESG"));
				}
				mLog.debug(new StringBuilder().append("Inserted for si id...")
						.append(lSIMaintVOObj).toString());
			}
		} catch (Exception e) {
			mLog.fatal("Error occured in invokeIntroRoute ", e);
		}
		// Null when no instruction succeeded, or when an exception happened before the first
		// success.
		return lServiceDetails;
	}

	// updating the SI_Execution_Detail table for workitem_id using
	// ResultMap
	private void updateSIExecution(Connection pConn, BigDecimal pWId,
			PT_SI_MaintenanceVO pSIMaintVOObj, String pErrorMsg) {
		// Writes the outcome of the transaction creation to the execution row and, when exactly
		// one row is updated, adds an audit row. The audit row takes its batch id from the
		// lBatchId field and its schedule type from the VO's SCHED_TYPE value, not from the
		// schedule type createBatch received.
		if (mLog.isDebugEnabled()) {
			mLog.debug("Entering updateSIExecution to set Workitem id");
		}
		StringBuffer lUpdateSIExecSQL = null;
		PreparedStatement lPreparedStUpdateSIExec = null;
		int lUpdateSIExecResult = 0;
		boolean lError = false;
		String lStatus = null;
		try {

			// The status passed on to the audit is STATUS_DONE on both the success and the failure
			// path. Only the workitem and error-message values tell the two apart.
			lStatus = PT_Constants.STATUS_DONE;
			lUpdateSIExecSQL = new StringBuffer();
			lUpdateSIExecSQL.append(PT_Query.SIEXECUTION_UPDATE);
			lPreparedStUpdateSIExec = pConn.prepareStatement(lUpdateSIExecSQL
					.toString());
			// Success binds the workitem id and a null message. Failure binds the SI id in the
			// same position and the indexer's error message, so both cases look like the row
			// written at batch creation apart from the message.
			if (pWId != null) {
				lPreparedStUpdateSIExec.setBigDecimal(1, pWId);
				lPreparedStUpdateSIExec.setString(2, null);
			} else {
				lPreparedStUpdateSIExec.setBigDecimal(1, new BigDecimal(pSIMaintVOObj
						.getSiid()));
				lPreparedStUpdateSIExec.setString(2, pErrorMsg);
			}
			// Parameters 3 and 4 carry the SI id and payment id that insertSIExcecution wrote for
			// this instruction.
			lPreparedStUpdateSIExec.setBigDecimal(3, new BigDecimal(pSIMaintVOObj
					.getSiid()));
			lPreparedStUpdateSIExec.setInt(4, pSIMaintVOObj.getPaymentId());
			mLog.debug(new StringBuilder().append(
					"SQL Query: updateSIExecution for workitem id  ").append(
					lUpdateSIExecSQL.toString()).toString());
			mLog.debug(new StringBuilder().append("workitmeid ").append(pWId)
					.append(" si id ").append(pSIMaintVOObj.getSiid()).append(
							" payment id ").append(pSIMaintVOObj.getPaymentId())
					.toString());
			lUpdateSIExecResult = lPreparedStUpdateSIExec.executeUpdate();
			// The audit row is written only when exactly one row was updated. Zero or several
			// updated rows produce no audit and no log at fatal level.
			if (lUpdateSIExecResult == 1) {
				mLog
						.debug("Workitemid is updated successfully in SI_Execution_Detail table!!!!");
				mLog.debug(new StringBuilder().append("batch id in updateSIExecution ").append(
						lBatchId).toString());
				insertSIExecutionAudit(pConn, new BigDecimal(pSIMaintVOObj
						.getSiid()), pSIMaintVOObj.getPaymentId(), pSIMaintVOObj
						.getSchedtype(), lBatchId, pWId, lStatus, pErrorMsg);
			}
		} catch (SQLException se) {
			mLog.fatal("SQL Exception in updateSIExecutionForFailed ", se);
		} catch (Exception e) {
			mLog.fatal("Error occured in updateSIExecution ", e);
		} finally {
			try {
				if (lPreparedStUpdateSIExec != null) {
					lPreparedStUpdateSIExec.close();
				}
			} catch (Exception e) {
				mLog.fatal("updateSIExecution ERROR while closing the ResultSet",
						e);
			}
		}
	}
	
	/*
	 * Method to set the product field names for product id
	 * 
	 */
	private ArrayList getProductFieldNames(int pProductId) {

		// declaring arraylist to add field names for product id.
		ArrayList lFieldNames = new ArrayList();
		// Returns the field names to request from the indexer for a product id. The name sets
		// differ per product, and an id matching none of the four constants gives an empty list.
		// Each entry should have a matching name check in the invoke methods, otherwise the
		// indexer's own value is submitted.
		mLog.fatal(new StringBuilder().append("Inside getProductFieldName product id: ") .append(pProductId).toString());
		// for A2A
		if (pProductId == PT_Constants.PRODUCT_ID_A2A) {

			lFieldNames.add(PT_Constants.TXN_ORD_CUST_ID);
			lFieldNames.add(PT_Constants.TXN_DEBIT_ACCOUNT);
			lFieldNames.add(PT_Constants.TXN_HOLDER_NAME);
			lFieldNames.add(PT_Constants.TXN_ACCOUNT_CCY);
			lFieldNames.add(PT_Constants.TXN_ACCOUNT_BRANCH);
			lFieldNames.add(PT_Constants.TXN_BENE_ACC_NUM);
			lFieldNames.add(PT_Constants.TXN_BENE_NAME);
			lFieldNames.add(PT_Constants.TXN_BENE_ACC_CCY);
			lFieldNames.add(PT_Constants.TXN_AMOUNT_TYPE);
			lFieldNames.add(PT_Constants.TXN_DEBIT_CCY);
			lFieldNames.add(PT_Constants.TXN_DEBIT_AMOUNT);
			lFieldNames.add(PT_Constants.TXN_TRANSFER_CCY);
			lFieldNames.add(PT_Constants.TXN_TRANSFER_AMOUNT);
			lFieldNames.add(PT_Constants.TXN_RATE_TYPE);
			lFieldNames.add(PT_Constants.TXN_FX_CONTRACT_NO);
			lFieldNames.add(PT_Constants.TXN_SIGNATORY_VALID);
			lFieldNames.add(PT_Constants.TXN_VALUE_DATE);
			// This A2A list includes the value date, which only invokeIntroRouteService fills, and
			// the signatory flag, which only invokeIntroRoute fills.
			lFieldNames.add(PT_Constants.ATA_TRNF_TO);
			
		}

		// for SWIFT(Customer Transfer) SI
		if (pProductId == PT_Constants.PRODUCT_ID_SWIFT_CUST) {

			lFieldNames.add(PT_Constants.TXN_ORD_CUST_ID);
			lFieldNames.add(PT_Constants.TXN_DEBIT_ACCOUNT);
			lFieldNames.add(PT_Constants.TXN_HOLDER_NAME);
			lFieldNames.add(PT_Constants.TXN_ACCOUNT_CCY);
			lFieldNames.add(PT_Constants.TXN_ACCOUNT_BRANCH);
			lFieldNames.add(PT_Constants.TXN_BENE_ACC_NUM);
			// TXN_BENE_IDT is requested for SWIFT, and only invokeIntroRouteService assigns it,
			// from getBeneID.
			lFieldNames.add(PT_Constants.TXN_BENE_IDT);
			lFieldNames.add(PT_Constants.TXN_BENE_ID);
			lFieldNames.add(PT_Constants.TXN_BENE_NAME);
			lFieldNames.add(PT_Constants.TXN_AMOUNT_TYPE);
			lFieldNames.add(PT_Constants.TXN_DEBIT_CCY);
			lFieldNames.add(PT_Constants.TXN_DEBIT_AMOUNT);
			lFieldNames.add(PT_Constants.TXN_TRANSFER_CCY);
			lFieldNames.add(PT_Constants.TXN_TRANSFER_AMOUNT);
			lFieldNames.add(PT_Constants.TXN_RATE_TYPE);
			lFieldNames.add(PT_Constants.TXN_FX_CONTRACT_NO);
			lFieldNames.add(PT_Constants.TXN_SIGNATORY_VALID);
			lFieldNames.add(PT_Constants.TXN_BEIT);
			lFieldNames.add(PT_Constants.TXN_BIC);
			lFieldNames.add(PT_Constants.TXN_BANK_NAME);
			lFieldNames.add(PT_Constants.TXN_BANK_ADDR_1);
			lFieldNames.add(PT_Constants.TXN_BANK_ADDR_2);
			lFieldNames.add(PT_Constants.TXN_BANK_ADDR_3);
			lFieldNames.add(PT_Constants.TXN_VALUE_DATE);

		}

		// for CHIPS SI
		if (pProductId == PT_Constants.PRODUCT_ID_CHIPS_FT) {
			lFieldNames.add(PT_Constants.TXN_ORD_CUST_ID);
			lFieldNames.add(PT_Constants.TXN_DEBIT_ACCOUNT);
			lFieldNames.add(PT_Constants.TXN_HOLDER_NAME);
			lFieldNames.add(PT_Constants.TXN_ACCOUNT_CCY);
			lFieldNames.add(PT_Constants.TXN_ACCOUNT_BRANCH);
			lFieldNames.add(PT_Constants.TXN_BENE_ACC_NUM);
			lFieldNames.add(PT_Constants.TXN_BENE_ID);
			lFieldNames.add(PT_Constants.TXN_BENE_NAME);
			lFieldNames.add(PT_Constants.TXN_DEBIT_CCY);
			lFieldNames.add(PT_Constants.TXN_DEBIT_AMOUNT);
			lFieldNames.add(PT_Constants.TXN_TRANSFER_CCY);
			lFieldNames.add(PT_Constants.TXN_TRANSFER_AMOUNT);
			lFieldNames.add(PT_Constants.TXN_RATE_TYPE);
			lFieldNames.add(PT_Constants.TXN_FX_CONTRACT_NO);
			lFieldNames.add(PT_Constants.TXN_BANK_ADDR_1);
			lFieldNames.add(PT_Constants.TXN_BANK_ADDR_2);
			lFieldNames.add(PT_Constants.TXN_BANK_ADDR_3);
			lFieldNames.add(PT_Constants.TXN_VALUE_DATE);
			// These literals must stay identical to the ones the CHIPS branches compare against
			// with equalsIgnoreCase.
			lFieldNames.add("CHIPS_BENE_TYPE");
			lFieldNames.add("FED_PAYMENT_TYP");
			lFieldNames.add("FED_BANK_IDENTIFIER");

		}

		// for CHAPS SI
		if (pProductId == PT_Constants.PRODUCT_ID_CHAPS_OUT) {
			// The CHAPS list is the only one that starts with TXN_BRANCH_CODE and includes
			// TXN_BENE_IDT. The ifs are separate, so an id equal to two constants would collect
			// both lists.
			lFieldNames.add(PT_Constants.TXN_BRANCH_CODE);
			lFieldNames.add(PT_Constants.TXN_ORD_CUST_ID);
			lFieldNames.add(PT_Constants.TXN_DEBIT_ACCOUNT);
			lFieldNames.add(PT_Constants.TXN_HOLDER_NAME);
			lFieldNames.add(PT_Constants.TXN_ACCOUNT_CCY);
			lFieldNames.add(PT_Constants.TXN_ACCOUNT_BRANCH);
			lFieldNames.add(PT_Constants.TXN_BENE_ACC_NUM);
			lFieldNames.add(PT_Constants.TXN_BENE_ID);
			lFieldNames.add(PT_Constants.TXN_BENE_NAME);
			lFieldNames.add(PT_Constants.TXN_AMOUNT_TYPE);
			lFieldNames.add(PT_Constants.TXN_DEBIT_CCY);
			lFieldNames.add(PT_Constants.TXN_DEBIT_AMOUNT);
			lFieldNames.add(PT_Constants.TXN_TRANSFER_CCY);
			lFieldNames.add(PT_Constants.TXN_TRANSFER_AMOUNT);
			lFieldNames.add(PT_Constants.TXN_RATE_TYPE);
			lFieldNames.add(PT_Constants.TXN_FX_CONTRACT_NO);
			lFieldNames.add(PT_Constants.TXN_BEIT);
			lFieldNames.add(PT_Constants.TXN_BIC);
			lFieldNames.add(PT_Constants.TXN_BANK_NAME);
			lFieldNames.add(PT_Constants.TXN_BANK_ADDR_1);
			lFieldNames.add(PT_Constants.TXN_BANK_ADDR_2);
			lFieldNames.add(PT_Constants.TXN_BANK_ADDR_3);
			lFieldNames.add(PT_Constants.TXN_VALUE_DATE);
			lFieldNames.add(PT_Constants.TXN_BENE_IDT);
			
		}

		return lFieldNames;
	}
	
	
	/**
	 * Sets the instruction's next execution date from its schedule. invokeIntroRoute and
	 * invokeIntroRouteService call it only after a successful transaction creation and the
	 * execution-row update.
	 */
	private void mUpdateNextExecutionDate(int pSIID, Connection pConn) {

		PreparedStatement lPstmt = null;
		StringBuilder lQuery = null;
		try {
			mLog.debug(new StringBuilder().append("Inside mUpdateNextExecutionDate... ")
					.append(pSIID).toString());
			lQuery = new StringBuilder();
			// The new date is the earliest schedule date among this SI's scheduled payments whose
			// payment_id is greater than the highest payment_id in the execution table. With
			// payments 1 to 12 scheduled and 5 the highest executed, it takes the minimum over
			// payments 6 to 12. If no later payment exists, MIN returns NULL and next_exec_date
			// becomes NULL.
			lQuery.append("update si_maintenance set next_exec_date =(" +
					"select min(schedule_dates) from si_schedule_detail where payment_id>" +
					"(select max(payment_id) from si_execution_detail where si_id='"+pSIID+"')" +
							" and si_id='"+pSIID+"') where si_id='"+pSIID+"'");
			lPstmt = pConn.prepareStatement(lQuery.toString());
			// The update count is not checked, so an SI id with no maintenance row goes by without
			// any log.
			lPstmt.executeUpdate();
			mLog.debug(new StringBuilder().append("Query ").append(lQuery.toString())
						.append("Executed successfully").toString());
		} catch (SQLException e) {
			mLog.fatal("SQL Exception ", e);
		} catch (Exception e) {
			mLog.fatal("Exception ", e);
		} finally {

			try {

				// Only the statement is closed. The connection belongs to the caller.
				PT_DatabaseUtil.mCloseResources(lPstmt);

			} catch (Exception e) {
				mLog.fatal("Exception in closing db resources", e);
			}
		}

	}
	
	
}

/*
 * Books a standing instruction. bookSI takes a work item's field map and renames each field it
 * finds to an SI_MAINTENANCE column through getProductFieldName. It fills in a missing branch and
 * customer id from the database and looks up the product's entry process. It then builds a
 * PT_SI_ScheduleVO, which PT_SI_ScheduleServiceImpl turns into execution dates, and the first and
 * last of those dates and their count complete the record. IwRefEntityAPI_DS.insertRecord writes
 * the record on the same connection, and only when it reports no error code, or "0", is the new
 * SI_ID read back by transaction id and the schedule rows inserted. mInsertSIData repeats that
 * insert-then-schedule step for a field list the caller has already built. mCreateSIInput reshapes
 * a transaction map into the generic keys plus the mandatory fields named in a properties file.
 */
package com.ixleto.payments.service.si;

import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwRefEntityAPI_DS;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_TransactionPropertiesReader;
import com.ixleto.payments.service.si.vo.PT_SI_ScheduleVO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Holds no instance state; the only shared member is the static logger, and every database call
 * works on a connection that bookSI opens or that the caller passes in.
 */
public class PT_SI_Service {

    private static PT_Logger mPtLog = PT_Logger.getInstance(PT_SI_Service.class.getName());
    /**
     * Read once when the class is initialised, so it does not follow later changes to the logger's
     * level.
     */
    private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

    /**
     * Looks up a product's entry process in OW_PROCESS_ASSO_ITEM. When several rows match, the
     * loop keeps the last one read. With no row, or after any caught exception, the result stays
     * 0, which bookSI then stores as "0" in SI_PROCESS_NAME. The connection is left open for the
     * caller.
     */
    private int getProcessName(int pProductId, Connection pConnection) throws Exception {
        PreparedStatement lPrepStmt = null;
        ResultSet lResultSet = null;
        StringBuilder lQuery = null;
        int lProcessId = 0;
        try {
            lQuery = new StringBuilder();
            lQuery.append("SELECT PROCESSID FROM OW_PROCESS_ASSO_ITEM where ITEMTYPEID = ? and ENTRYPROCESSFLAG = 'Y'");

            // Prepare sql query
            lPrepStmt = pConnection.prepareStatement(lQuery.toString());
            lPrepStmt.setInt(1, pProductId);

            // Execute query
            lResultSet = lPrepStmt.executeQuery();

            // Iterate result set and set the values
            while (lResultSet.next()) {

                // Overwritten on each row, so only the last row's PROCESSID survives.
                lProcessId = lResultSet.getInt("PROCESSID");
            }

            mPtLog.debug("lProcessId:" + lProcessId);

        } catch (SQLException sqlException) {
            // Failures here are logged only at debug level and the method still returns normally
            // with 0.
            mPtLog.debug("SQLException in getProcessName...", sqlException);
        } catch (Exception exp) {
            mPtLog.debug("Exception in getProcessName...", exp);
        } finally {
            // The result set is closed before its statement; a failure while closing is logged and
            // does not change the returned id.
            try {
                // Close jdbc resources
                PT_DatabaseUtil.mCloseResources(lResultSet);
                PT_DatabaseUtil.mCloseResources(lPrepStmt);

            } catch (Exception exp) {
                mPtLog.fatal("Exception in Catch", exp);
            }
        }
        return lProcessId;
    }

    /**
     * Finds an account's branch code in GTB_CUST_ACCOUNT. bookSI calls it only when the field map
     * has a debit account but a null or empty TXN_ACCOUNT_BRANCH. Returns the last matching row's
     * BRANCH_CODE, or null when no row matches or the query fails, because every exception is
     * logged and swallowed.
     */
    private String populateBranchDetails(String pAccountNumber, Connection pConnection) {

        // PreparedStatement
        PreparedStatement lPstmt = null;
        ResultSet lResultSet = null;
        StringBuilder lQuery = null;

        // Variables
        String lBranchCode = null;

        try {
            lQuery = new StringBuilder();
            lQuery.append("SELECT GCA.ACCOUNT_NO, GCA.BRANCH_CODE FROM GTB_CUST_ACCOUNT GCA WHERE GCA.ACCOUNT_NO =?");

            lPstmt = pConnection.prepareStatement(lQuery.toString());
            lPstmt.setString(1, pAccountNumber);
            lResultSet = lPstmt.executeQuery();

            // Same last-row-wins rule as getProcessName.
            while (lResultSet.next()) {
                lBranchCode = lResultSet.getString("BRANCH_CODE");
            }

            mPtLog.debug("lBranchCode" + lBranchCode);

        } catch (Exception exception) {
            mPtLog.fatal("Exception in populateBranchDetails", exception);
        } finally {
            try {
                PT_DatabaseUtil.mCloseResources(lResultSet);
                PT_DatabaseUtil.mCloseResources(lPstmt);

            } catch (Exception exp) {
                mPtLog.fatal("Exception in closing resources", exp);
            }
        }

        return lBranchCode;
    }

    /**
     * Reads the account owner's CUSTOMER_ID from GTB_ACC_OWNERSHIP. If several owners match, the
     * last row returned wins. A null result, whether from no row or from a logged exception, makes
     * bookSI leave SI_CUST_ID out of the record altogether.
     */
    private String mPopulateCustomerId(String pDebtAccNum, Connection pConnection) {
        PreparedStatement lPrepStmt = null;
        ResultSet lResultSet = null;
        StringBuilder lQuery = null;
        String lCustomerId = null;
        try {
            mPtLog.debug("Inside mPopulateCustomerId..Account Number ..." + pDebtAccNum);

            lQuery = new StringBuilder();
            lQuery.append("SELECT CUSTOMER_ID FROM GTB_ACC_OWNERSHIP WHERE ACCOUNT_NO = ?");

            lPrepStmt = pConnection.prepareStatement(lQuery.toString());
            lPrepStmt.setString(1, pDebtAccNum);

            lResultSet = lPrepStmt.executeQuery();

            mPtLog.debug("Query .. " + lQuery.toString() + " executed successfully!!");

            while (lResultSet.next()) {
                lCustomerId = lResultSet.getString("CUSTOMER_ID");
            }

        } catch (SQLException sqlException) {
            // Only the exception's text is logged here, without the stack trace that the other
            // lookups pass to the logger.
            mPtLog.fatal("SQLException in mPopulateCustomerId .. " + sqlException);
        } catch (Exception e) {
            mPtLog.fatal("Exception in mPopulateCustomerId .. " + e);
        } finally {
            try {
                PT_DatabaseUtil.mCloseResources(lResultSet);
                PT_DatabaseUtil.mCloseResources(lPrepStmt);
            } catch (Exception e) {
                mPtLog.fatal("Exception in closing db resources.. " + e);
            }
        } // finally end
        return lCustomerId;
    }

    /**
     * Books one standing instruction and its schedule, and returns the new instruction id as text.
     * hashParameter must carry WORKITEMID as a BigDecimal, ProductId as an Integer (the int cast
     * unboxes it) and FLDNAMEVAL as the field map. The field map is changed in place when the
     * branch or customer id is filled in. Any exception is logged and rethrown, and the connection
     * opened here is closed in the finally block either way. With an empty hashParameter nothing
     * is inserted, and whatever instance id the fresh DTO holds is returned.
     */
    public String bookSI(HashMap hashParameter) throws Exception {

        mPtLog.debug("Inside bookSI");

        // fetch values from Hashmap
        BigDecimal lWorkitemId = null;
        String struserid = null;
        int lProductId = 0;
        String strfldName = null;
        // These locals are the generic keys understood by getProductFieldName, not column names;
        // each is translated into the product's field name before the map is probed.
        String lCustomerId = "CUSTOMERID";
        String lDebitAccountNumber = "DEBTIACCNO";
        String lDebitAccountHolderName = "DEBITACCNAME";
        String lDebitAccountCurrency = "DEBITACCCCY";
        String lDebitAccountBranch = "DEBITACCBRANCH";
        String lCreditAccountNumber = "CREDITACCNO";
        String lCreditAccountHolderName = "CREDITACCNAME";
        String lCreditAccountCurrency = "CREDITACCCCY";
        String lstartDate = "STARTDATE";
        String lendDate = "ENDDATE";
        String lfrequency = "FREQUENCY";
        String lnoOfTxns = "NOOFPAYMENTS";
        String lifHoliday = "IFHOLIDAY";
        String lmonth = "MONTH";
        String lweeks = "WEEK";
        String lweekDays = "WEEKDAY";
        // Fixed execution mode, written both to SI_EXECUTE_AT and to the schedule DTO.
        String lexecutionMode = "BOD";
        String lAmountTo = "AMOUNTTO";
        String lDebitAmount = "DEBITAMT";
        String lDebitCurrency = "DEBITAMTCCY";
        String lTransferCurrency = "TRANSFERCCY";
        String lTrnasferAmount = "TRANSFERAMT";
        IwFieldData lMaintenance = null;
        String lRateType = "RATE_TYPE";
        String lFXContractNo = "FXCONTRACTNO";
        String lSignatoryValid = "SIGNVALID";
        int lProcessId = 0;
        ArrayList lInsertMaintenance = null;
        IwRefEntityAPI_DS lRefEntityAPIObj = null;
        IwTransactionData lRefEntityInsert = null;
        Hashtable loptionalParmas = null;
        HashMap lResultMap = null;
        PT_SI_ScheduleService ptScheduleService = null;
        PT_SI_ScheduleVO ptscheduleDTO = null;
        PT_SI_ScheduleService lScheduleService = null;
        String startDate = null;
        String endDate = null;
        String frequency = null;
        String noOfTxns = null;
        String branchCode = null;
        String ifHoliday = null;
        String month = null;
        String weeks = null;
        String weekDays = null;
        SimpleDateFormat dateFormat = null;
        Date lnextDate = null;
        BigDecimal siId = null;
        BigDecimal noOfpayments = null;
        ArrayList<Date> lScheduleList = null;
        Date lComputedEndDate = null;
        BigDecimal lComputedNoofTxns = null;
        HashMap lhashFieldValues = null;
        Connection objConn = null;
        // Collects the MONTH, WEEK and WEEKDAY parameters, parsed to Integer, that are handed to
        // the schedule calculation.
        HashMap<String, Integer> mfrequencypara = null;
        String lbranchCode = null;
        Date lEndDate = null;
        // Stays 0 unless the field map supplies SI_FREQ_INTERVAL.
        int lIntervalSpan = 0;
        String lValueDate = null;

        try {

            mfrequencypara = new HashMap<String, Integer>();

            // This one connection serves every lookup, the insertRecord call, the SI_ID read-back
            // and the schedule insert, and is closed only in the finally block at the end.
            objConn = PT_DatabaseUtil.mGetConnection();
            mPtLog.debug("objConn == " + objConn.toString());
            ptscheduleDTO = new PT_SI_ScheduleVO();
            ptScheduleService = new PT_SI_ScheduleServiceImpl();
            lhashFieldValues = new HashMap();
            // Start, end and value dates are all parsed with this day/month/year pattern. Text it
            // cannot read makes parse throw ParseException, which ends the booking through the
            // outer catch.
            dateFormat = new SimpleDateFormat("dd/MM/yyyy");

            if (hashParameter.size() != 0) {

                // fetch common variables from hashParameter
                mPtLog.debug("hashParameter == " + hashParameter.toString());
                lWorkitemId = (BigDecimal) hashParameter.get("WORKITEMID");
                mPtLog.debug("lWorkitemId == " + lWorkitemId);
                // Every record is inserted under this fixed user id rather than one taken from the
                // input.
                struserid = "SIUSER01";
                lProductId = (int) hashParameter.get("ProductId");
                mPtLog.debug("lProductId :: " + lProductId);

                // Resolved before any field mapping because the process id is written as
                // SI_PROCESS_NAME further down.
                lProcessId = getProcessName(lProductId, objConn);
                mPtLog.debug("lProcessId :: " + lProcessId);

                lhashFieldValues = (HashMap) hashParameter.get("FLDNAMEVAL");
                mPtLog.debug("lhashFieldValues :: " + lhashFieldValues);

                // The branch is filled in only when the map names a debit account. The looked-up
                // code, possibly null, is stored back under TXN_ACCOUNT_BRANCH. That makes
                // containsKey true for the DEBITACCBRANCH block below, so the entry is added even
                // when the lookup found nothing.
                if (lhashFieldValues.size() != 0) {

                    if (lhashFieldValues.containsKey("TXN_DEBIT_ACCOUNT")) {
                        if (lhashFieldValues.get("TXN_ACCOUNT_BRANCH") == null || "".equals((String) lhashFieldValues.get("TXN_ACCOUNT_BRANCH"))) {
                            mPtLog.debug("Branch code null, fetching branch details :: account number = " + (String) lhashFieldValues.get("TXN_DEBIT_ACCOUNT"));
                            lbranchCode = populateBranchDetails((String) lhashFieldValues.get("TXN_DEBIT_ACCOUNT"), objConn);
                            lhashFieldValues.put("TXN_ACCOUNT_BRANCH", lbranchCode);
                            mPtLog.debug("hashParameter" + lhashFieldValues.toString());

                        }
                    }
                }

                // Read now but parsed only later, where it is compared with the start date; by
                // then it must hold dd/MM/yyyy text.
                lValueDate = (String) lhashFieldValues.get("TXN_VALUE_DATE");

                // create arraylist for Record insertion and input map
                lInsertMaintenance = new ArrayList();

                // get API field name based on product
                strfldName = getProductFieldName(lProductId, lCustomerId);
                // Only CUSTOMERID depends on the product. The four product ids handled in
                // getProductFieldName each name a field, and any other product gets null, so this
                // block is then skipped unless the map holds a null key.
                if (lhashFieldValues.containsKey(strfldName)) {
                    // Common Data
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_CUST_ID";

                    // A null or empty customer id is filled in from the debit account's ownership.
                    // If that lookup also yields null, no SI_CUST_ID entry is added. A non-empty
                    // supplied id is copied as it is.
                    if (lhashFieldValues.get(strfldName) == null || "".equalsIgnoreCase((String) lhashFieldValues.get(strfldName))) {
                        String lCustId = null;
                        mPtLog.debug("Fetching Customer Id");
                        lCustId = mPopulateCustomerId((String) lhashFieldValues.get("TXN_DEBIT_ACCOUNT"), objConn);

                        if (lCustId != null) {
                            // The looked-up id is written back into the caller's field map as well
                            // as into the record.
                            lhashFieldValues.put(strfldName, lCustId);
                            lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                            lInsertMaintenance.add(lMaintenance);
                        }
                    } else {
                        lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                        lInsertMaintenance.add(lMaintenance);
                    }
                }

                // Each block from here on follows one pattern: translate the generic key, then
                // append an IwFieldData named after the SI_MAINTENANCE column only when the map
                // holds that key. Entries are appended in this order, and each value is copied as
                // found, null included.
                strfldName = getProductFieldName(lProductId, lDebitAccountNumber);
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint3");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_DEBIT_ACCNO";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    lInsertMaintenance.add(lMaintenance);
                }

                strfldName = getProductFieldName(lProductId, lDebitAccountHolderName);
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint4");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_CUST_ACC_NAME";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    lInsertMaintenance.add(lMaintenance);
                }

                strfldName = getProductFieldName(lProductId, lDebitAccountCurrency);
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint5");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "TXN_ACCOUNT_CCY";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    lInsertMaintenance.add(lMaintenance);
                }

                strfldName = getProductFieldName(lProductId, lDebitAccountBranch);
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint6");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "TXN_ACCOUNT_BRANCH";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    // Kept aside for the schedule DTO, which receives it trimmed further down.
                    branchCode = (String) lhashFieldValues.get(strfldName);
                    lInsertMaintenance.add(lMaintenance);
                }

                // The generic key here is the literal TXN_BIC. getProductFieldName matches it
                // against PT_Constants.TXN_BIC, so this block runs only when that constant equals
                // it ignoring case and the map holds the resulting key.
                strfldName = getProductFieldName(lProductId, "TXN_BIC");
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint6");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "TXN_BIC";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    lInsertMaintenance.add(lMaintenance);
                }

                //signatory valid
                strfldName = getProductFieldName(lProductId, lSignatoryValid);
                // Copied verbatim; no signatory check is made in this method.
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint7");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "TXN_SIGNATORY_VALID";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    lInsertMaintenance.add(lMaintenance);
                }

                // Bene Account Number
                strfldName = getProductFieldName(lProductId, lCreditAccountNumber);
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint8");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_CREDIT_ACC_NO";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    lInsertMaintenance.add(lMaintenance);
                }

                strfldName = getProductFieldName(lProductId, lCreditAccountHolderName);
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint9");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "TXN_BENE_NAME";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    lInsertMaintenance.add(lMaintenance);
                }

                //bene acc ccy
                strfldName = getProductFieldName(lProductId, lCreditAccountCurrency);
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint10");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "TXN_BENE_ACC_CCY";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    lInsertMaintenance.add(lMaintenance);
                }

                strfldName = getProductFieldName(lProductId, lAmountTo);
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint11");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "TXN_AMOUNT_TYPE";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    lInsertMaintenance.add(lMaintenance);
                }

                strfldName = getProductFieldName(lProductId, lDebitCurrency);
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint12");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_DEBIT_CURRENCY";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    lInsertMaintenance.add(lMaintenance);
                }

                strfldName = getProductFieldName(lProductId, lDebitAmount);
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint13");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_DEBIT_AMT";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    lInsertMaintenance.add(lMaintenance);
                }

                strfldName = getProductFieldName(lProductId, lTransferCurrency);
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint14");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_TRNS_CURRENCY";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    lInsertMaintenance.add(lMaintenance);
                }

                strfldName = getProductFieldName(lProductId, lTrnasferAmount);
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint15");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_TRANSFER_AMT";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    lInsertMaintenance.add(lMaintenance);
                }

                strfldName = getProductFieldName(lProductId, lRateType);
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint16");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "TXN_RATE_TYPE";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    lInsertMaintenance.add(lMaintenance);
                }

                strfldName = getProductFieldName(lProductId, lFXContractNo);
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint17");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "TXN_FX_CONTRACT_NO";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    lInsertMaintenance.add(lMaintenance);
                }

                //start date
                strfldName = getProductFieldName(lProductId, lstartDate);
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint18");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_START_DT";
                    startDate = (String) lhashFieldValues.get(strfldName);
                    Date lStartDate = dateFormat.parse(startDate);
                    // The start text is stored as a java.sql.Date built from the parsed midnight's
                    // milliseconds. The same text is parsed again further down to build the
                    // schedule start.
                    lMaintenance.m_FieldValue = new java.sql.Date(lStartDate.getTime());
                    lInsertMaintenance.add(lMaintenance);
                }

                //end date
                strfldName = getProductFieldName(lProductId, lendDate);
                // Unlike the start date, a null end value is skipped here, which leaves endDate
                // null so that the computed last schedule date becomes the expiry later. An empty
                // string still reaches parse and throws ParseException.
                if (lhashFieldValues.containsKey(strfldName) && lhashFieldValues.get(strfldName) != null) {
                    mPtLog.debug("Checkpoint19");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_EXPIRY_DT";
                    endDate = (String) lhashFieldValues.get(strfldName);
                    lEndDate = dateFormat.parse(endDate);
                    lMaintenance.m_FieldValue = new java.sql.Date(lEndDate.getTime());
                    lInsertMaintenance.add(lMaintenance);
                }

                //frequency
                strfldName = getProductFieldName(lProductId, lfrequency);
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint20");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "TXN_EXEC_FREQ";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    frequency = (String) lhashFieldValues.get(strfldName);
                    mPtLog.debug("frequency ::: " + frequency);
                    lInsertMaintenance.add(lMaintenance);
                }

                //no of payments
                strfldName = getProductFieldName(lProductId, lnoOfTxns);
                if (lhashFieldValues.containsKey(strfldName) && lhashFieldValues.get(strfldName) != null) {
                    mPtLog.debug("Checkpoint21");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_NO_PAYMENTS";
                    noOfTxns = (String) lhashFieldValues.get(strfldName);
                    // The count is added only for non-empty text, and new BigDecimal throws
                    // NumberFormatException for non-numeric text. An empty string leaves noOfTxns
                    // as "" rather than null, which also keeps the computed count from being added
                    // further down.
                    if (noOfTxns != null && !noOfTxns.equalsIgnoreCase("")) {
                        noOfpayments = new BigDecimal(noOfTxns);
                        lMaintenance.m_FieldValue = noOfpayments;
                        lInsertMaintenance.add(lMaintenance);

                    }
                }

                //months
                strfldName = getProductFieldName(lProductId, lmonth);
                if (lhashFieldValues.containsKey(strfldName)) {

                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_FREQ_MONTH";
                    // Month, week and weekday values go into the record verbatim and are kept as
                    // text here; they are parsed to integers only when the frequency parameters
                    // are built.
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    month = (String) lhashFieldValues.get(strfldName);
                    mPtLog.debug("month:::" + month);
                    lInsertMaintenance.add(lMaintenance);
                }

                //weeks
                strfldName = getProductFieldName(lProductId, lweeks);
                if (lhashFieldValues.containsKey(strfldName)) {

                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_FREQ_WEEK";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    weeks = (String) lhashFieldValues.get(strfldName);
                    mPtLog.debug("weeks:::" + weeks);
                    lInsertMaintenance.add(lMaintenance);
                }

                //days of week
                strfldName = getProductFieldName(lProductId, lweekDays);
                if (lhashFieldValues.containsKey(strfldName)) {

                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_FREQ_WEEKDAY";
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    weekDays = (String) lhashFieldValues.get(strfldName);
                    mPtLog.debug("weekDays:::" + weekDays);
                    lInsertMaintenance.add(lMaintenance);
                }

                //if holiday
                strfldName = getProductFieldName(lProductId, lifHoliday);
                if (lhashFieldValues.containsKey(strfldName)) {
                    mPtLog.debug("Checkpoint25");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_HOLIDAY";
                    // The raw holiday choice is stored in SI_HOLIDAY unchanged; only the copy in
                    // ifHoliday is converted to a code for the schedule.
                    lMaintenance.m_FieldValue = lhashFieldValues.get(strfldName);
                    ifHoliday = (String) lhashFieldValues.get(strfldName);
                    lInsertMaintenance.add(lMaintenance);
                }

                // Probed directly under its own name, not through getProductFieldName.
                // Integer.valueOf throws NumberFormatException when the text is not a whole
                // number.
                if (lhashFieldValues.containsKey("SI_FREQ_INTERVAL")) {
                    mPtLog.debug("Checkpoint26");
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_FREQ_INTERVAL";
                    lMaintenance.m_FieldValue = lhashFieldValues.get("SI_FREQ_INTERVAL");
                    lIntervalSpan = Integer.valueOf((String) lhashFieldValues.get("SI_FREQ_INTERVAL"));
                    mPtLog.debug("Interval $$" + lIntervalSpan);
                    lInsertMaintenance.add(lMaintenance);

                }

                // process name
                lMaintenance = new IwFieldData();
                // This entry and the five after it are always added: the process and product ids
                // as decimal text, the fixed execution mode, the work item id as the transaction
                // reference, and the fixed text and description values.
                lMaintenance.m_FieldName = "SI_PROCESS_NAME";
                lMaintenance.m_FieldValue = Integer.toString(lProcessId);
                lInsertMaintenance.add(lMaintenance);

                // product name
                lMaintenance = new IwFieldData();
                lMaintenance.m_FieldName = "SI_PRODUCT_NAME";
                lMaintenance.m_FieldValue = Integer.toString(lProductId);
                lInsertMaintenance.add(lMaintenance);

                // EOD/BOD
                lMaintenance = new IwFieldData();
                lMaintenance.m_FieldName = "SI_EXECUTE_AT";
                lMaintenance.m_FieldValue = lexecutionMode;
                lInsertMaintenance.add(lMaintenance);

                // transaction reference
                lMaintenance = new IwFieldData();
                lMaintenance.m_FieldName = "SI_TRAN_ID";
                lMaintenance.m_FieldValue = lWorkitemId;
                lInsertMaintenance.add(lMaintenance);

                // SI_TEXT
                lMaintenance = new IwFieldData();
                lMaintenance.m_FieldName = "SI_TEXT";
                lMaintenance.m_FieldValue = "Booking SI";
                lInsertMaintenance.add(lMaintenance);

                // SI_DESC
                lMaintenance = new IwFieldData();
                lMaintenance.m_FieldName = "SI_DESC";
                lMaintenance.m_FieldValue = "Book SI";
                lInsertMaintenance.add(lMaintenance);

                // Trimmed before being handed to the schedule DTO; a missing branch stays null.
                ptscheduleDTO.setMBranchCode(branchCode == null ? null : branchCode.trim());

                // frequency map
                mPtLog.debug("frequency :: " + frequency);
                // The frequency is normalised to upper case for the DTO, so "weekly" becomes
                // WEEKLY. A null frequency falls to DAILY below, while any other unrecognised text
                // leaves setMFrequency uncalled.
                if ("DAILY".equalsIgnoreCase(frequency)) {

                    ptscheduleDTO.setMFrequency("DAILY");
                } else if ("WEEKLY".equalsIgnoreCase(frequency)) {

                    ptscheduleDTO.setMFrequency("WEEKLY");
                } else if ("MONTHLY".equalsIgnoreCase(frequency)) {

                    ptscheduleDTO.setMFrequency("MONTHLY");
                } else if ("YEARLY".equalsIgnoreCase(frequency)) {

                    ptscheduleDTO.setMFrequency("YEARLY");
                }

                if (frequency == null) {

                    ptscheduleDTO.setMFrequency("DAILY");
                }

                // no of txns
                if (noOfTxns != null && !noOfTxns.equalsIgnoreCase("")) {

                    // Integer.valueOf here and parseInt below throw NumberFormatException on
                    // non-numeric text, which aborts the booking.
                    ptscheduleDTO.setMNoOfTrans(Integer.valueOf(noOfTxns));
                }
                // months
                if (month != null && !month.equalsIgnoreCase("")) {

                    mPtLog.debug("month:" + month);
                    // Only non-empty values are put, so an absent parameter leaves its key out of
                    // the map instead of mapping it to 0.
                    mfrequencypara.put("MONTH", Integer.parseInt(month));
                }

                // weeks
                if (weeks != null && !weeks.equalsIgnoreCase("")) {

                    mfrequencypara.put("WEEK", Integer.parseInt(weeks));
                    mPtLog.debug("mfrequencypara , week:" + mfrequencypara.get("WEEK"));
                }

                //days of week
                if (weekDays != null && !weekDays.equalsIgnoreCase("")) {

                    mfrequencypara.put("WEEKDAY", Integer.parseInt(weekDays));
                }

                //if holiday
                if (ifHoliday != null && !ifHoliday.equalsIgnoreCase("") && !ifHoliday.equalsIgnoreCase("Next Day")) {

                    // The nested tests ignore case. Inside the outer branch, "Previous Day" is the
                    // only value that reaches the else, and "Skip Execution" is the only one the
                    // innermost test can match.
                    if (ifHoliday != null && !ifHoliday.equalsIgnoreCase("") && !ifHoliday.equalsIgnoreCase("Previous Day")) {

                        if (ifHoliday == null || ifHoliday.equalsIgnoreCase("") || ifHoliday.equalsIgnoreCase("Skip Execution")) {

                            ifHoliday = "1";
                        }
                    } else {

                        ifHoliday = "-1";
                    }
                } else {

                    ifHoliday = "1";
                }

                // ifHoliday now holds "1" for null, empty, "Next Day" or "Skip Execution" and "-1"
                // for "Previous Day". Any other text, such as a code already supplied as "-1",
                // passes through unchanged.
                mPtLog.debug("ifHoliday :: " + ifHoliday);
                ptscheduleDTO.setMIfHoliday(ifHoliday);
                ptscheduleDTO.setMExecutionMode(lexecutionMode);

                // lStartDt defaults to now but is handed to the DTO only when a start date is
                // supplied; without one, the DTO start is never set.
                Calendar lCal = Calendar.getInstance();
                Date lStartDt = new Date();
                Date lValDate = dateFormat.parse(lValueDate);

                if (startDate != null && !startDate.equalsIgnoreCase("")) {
                    // start date
                    lCal.setTime(dateFormat.parse(startDate));
                    lStartDt = lCal.getTime();
                    // A start date equal to the transaction's value date is moved one calendar day
                    // later before it goes to the DTO. Both dates come from the same pattern and
                    // parse to midnight, so equals compares whole days.
                    if (lValDate.equals(lStartDt)) {
                        lCal.add(Calendar.DATE, 1);
                        lStartDt = lCal.getTime();
                        ptscheduleDTO.setMStartDate(lStartDt);
                    } else {
                        ptscheduleDTO.setMStartDate(lStartDt);
                    }

                }

                if (endDate != null && !endDate.equalsIgnoreCase("")) {
                    // end date
                    ptscheduleDTO.setMEndDate(dateFormat.parse(endDate));

                }

                // The parameter map is attached even when it is empty, that is, when no month,
                // week or weekday was supplied.
                ptscheduleDTO.setMFrequencyParameter(mfrequencypara);
                mPtLog.debug("ptscheduleDTO : mfreqPara :" + ptscheduleDTO.getMFrequencyParameter().toString());
                //interval
                mPtLog.debug("Interval..." + lIntervalSpan);

                // calculateSchedule fills the DTO's schedule dates from the values set on it
                // above; the list is read back from the DTO on the next line.
                ptscheduleDTO.setMIntervalSpan(lIntervalSpan);
                ptScheduleService.calculateSchedule(ptscheduleDTO);
                lScheduleList = (ArrayList) ptscheduleDTO.getScheduleDates();
                mPtLog.debug("computed list :: " + lScheduleList);

                // The first date becomes the next execution date, the last the computed expiry,
                // and the size the computed count; a list of 12 dates gives a count of 12. With an
                // empty list all three stay null.
                if (!lScheduleList.isEmpty()) {

                    // compute dates from the schedule before inserting
                    lComputedEndDate = lScheduleList.get(lScheduleList.size() - 1);
                    mPtLog.debug("lEndDate .. " + lEndDate + "lComputedEndDate... " + lComputedEndDate);
                    lnextDate = lScheduleList.get(0);
                    lComputedNoofTxns = new BigDecimal(lScheduleList.size());
                }

                // end date
                if (endDate == null) {
                    // Reached only when the end value was absent or null, so the computed last
                    // date becomes the expiry.
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_EXPIRY_DT";
                    lMaintenance.m_FieldValue = new java.sql.Date(lComputedEndDate.getTime());
                    lInsertMaintenance.add(lMaintenance);

                }

                // Only a null noOfTxns brings in the computed count; an empty string supplied for
                // the count does not.
                if (noOfTxns == null) {

                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_NO_PAYMENTS";
                    lMaintenance.m_FieldValue = lComputedNoofTxns;
                    lInsertMaintenance.add(lMaintenance);
                }
                // compare computed end date with entered end date and update if entered end date is less than computed date
                if (lEndDate != null && lEndDate.before(lComputedEndDate)) {

                    // When the entered end date is earlier than the last computed date, a second
                    // SI_EXPIRY_DT carrying the computed date is appended after the entered one.
                    // The list then holds both values, with the computed one last.
                    lMaintenance = new IwFieldData();
                    lMaintenance.m_FieldName = "SI_EXPIRY_DT";
                    lMaintenance.m_FieldValue = new java.sql.Date(lComputedEndDate.getTime());
                    lInsertMaintenance.add(lMaintenance);
                }

                //next date
                lMaintenance = new IwFieldData();
                // Always added, from the first date of the computed schedule.
                lMaintenance.m_FieldName = "SI_NEW_EXEC_DT";
                lMaintenance.m_FieldValue = new java.sql.Date(lnextDate.getTime());
                lInsertMaintenance.add(lMaintenance);

                lRefEntityInsert = new IwTransactionData();
                lRefEntityInsert.setTranFldData(lInsertMaintenance);
                // Optional parameters for insertRecord: AUTO_AUTHORIZE set to Y, and under
                // CONNECTION the connection opened above, which getSIID and insertSISchedule use
                // afterwards.
                loptionalParmas = new Hashtable();
                loptionalParmas.put("AUTO_AUTHORIZE", "Y");
                loptionalParmas.put("CONNECTION", objConn);

                mPtLog.debug("Arraylist of lInsertMaintenance " + lInsertMaintenance);
                lRefEntityAPIObj = new IwRefEntityAPI_DS();
                // The whole ordered field list, including any second SI_EXPIRY_DT entry, is
                // written as one SI_MAINTENANCE record.
                lResultMap = lRefEntityAPIObj.insertRecord("SI_MAINTENANCE", lRefEntityInsert, struserid, loptionalParmas);

                mPtLog.debug("Error Code from RefEntityaPI : " + lResultMap.get("ERROR_CODE"));
                mPtLog.debug("Error message from RefEntityaPI : " + lResultMap.get("ERROR_MESG"));

                String errorCode = (String) lResultMap.get("ERROR_CODE");
                // A missing or "0" ERROR_CODE counts as success. Any other code skips the schedule
                // insert without raising, and the returned id is then whatever the DTO held.
                if (errorCode == null || errorCode.equalsIgnoreCase("0")) {
                    // The new instruction id is read back as the highest SI_ID stored for this
                    // work item id, and the schedule rows are then written under it on the same
                    // connection.
                    ptscheduleDTO.setMInstructionId(getSIID(objConn, lWorkitemId));
                    lScheduleService = new PT_SI_ScheduleServiceImpl();
                    lScheduleService.insertSISchedule(ptscheduleDTO, objConn);
                }

            }// If bookSI block end

        } catch (Exception e) {

            // Logged and rethrown unchanged, so callers see the original exception, and the
            // finally block still closes the connection.
            mPtLog.fatal("Exception in BookSI", e);
            throw e;

        } finally {
            try {
                // Closing happens whether the booking succeeded, failed or found an empty
                // hashParameter.
                PT_DatabaseUtil.mCloseResources(objConn);
            } catch (Exception exception) {
                mPtLog.fatal("Exception in Catch", exception);
            }
        } // finally end

        // String concatenation turns the instance id into text; when getSIID found no row or
        // failed, the id it supplied is 0.
        return "" + ptscheduleDTO.getMInstructionId();
    }

    /**
     * Runs only the insert-and-schedule tail of bookSI, for a field list the caller has already
     * built. pOptionalParmas must hold the connection under CONNECTION; it is used for the SI_ID
     * read-back and the schedule insert and is never closed here. Nothing is returned, and a
     * non-zero ERROR_CODE is only logged at debug level and skips the schedule.
     */
    public void mInsertSIData(ArrayList lSIDataToInsert, PT_SI_ScheduleVO ptscheduleDTO, String pUserId,
            Hashtable pOptionalParmas) {
        IwRefEntityAPI_DS lRefEntityAPIObj = null;
        IwTransactionData lRefEntityInsert = null;
        lRefEntityInsert = new IwTransactionData();
        lRefEntityInsert.setTranFldData(lSIDataToInsert);
        HashMap lResultMap = null;
        PT_SI_ScheduleService lScheduleService = null;
        mPtLog.debug("Arraylist of lInsertMaintenance " + lSIDataToInsert);
        lRefEntityAPIObj = new IwRefEntityAPI_DS();
        lResultMap = lRefEntityAPIObj.insertRecord("SI_MAINTENANCE", lRefEntityInsert, pUserId, pOptionalParmas);
        mPtLog.debug("Error Code from RefEntityaPI : " + lResultMap.get("ERROR_CODE"));
        mPtLog.debug("Error message from RefEntityaPI : " + lResultMap.get("ERROR_MESG"));
        String errorCode = (String) lResultMap.get("ERROR_CODE");
        if (errorCode == null || errorCode.equalsIgnoreCase("0")) {
            BigDecimal lTranId = null;
            // The transaction id is recovered by scanning the list for the SI_TRAN_ID entry. If
            // several exist the last one wins, and its value must be a BigDecimal for the cast to
            // succeed.
            for (Object lField : lSIDataToInsert) {
                if ("SI_TRAN_ID".equals(((IwFieldData) lField).m_FieldName)) {
                    lTranId = (BigDecimal) ((IwFieldData) lField).m_FieldValue;
                }
            }
            ptscheduleDTO.setMInstructionId(getSIID((Connection) pOptionalParmas.get("CONNECTION"), lTranId));
            lScheduleService = new PT_SI_ScheduleServiceImpl();
            lScheduleService.insertSISchedule(ptscheduleDTO, (Connection) pOptionalParmas.get("CONNECTION"));
        }
    }

    /**
     * Translates a generic key into the product's field name in the incoming map. The checks are
     * separate ifs compared ignoring case, and only CUSTOMERID looks at the product id. For
     * example, DEBTIACCNO gives TXN_DEBIT_ACCOUNT for every product. An unknown key, or CUSTOMERID
     * for a product other than the four listed, returns null. If two tested names matched the same
     * key, the later assignment would win.
     */
    private String getProductFieldName(int pProductId, String pFieldName) {

        String lFieldName = null;
        mPtLog.debug("Inside getProductFieldName product id and field name :: " + pProductId + "  " + pFieldName);
        if (pFieldName.equalsIgnoreCase("CUSTOMERID")) {
            if (pProductId == PT_Constants.PRODUCT_ID_A2A) {
                lFieldName = "ATA_CUSTOMER_ID";
            } else if (pProductId == PT_Constants.PRODUCT_ID_SWIFT_CUST) {
                lFieldName = "TXN_ORD_CUST_ID";
            } else if (pProductId == PT_Constants.PRODUCT_ID_CHIPS_FT) {
                lFieldName = "TXN_ORD_CUST_ID";
            } else if (pProductId == PT_Constants.PRODUCT_ID_CHAPS_OUT) {
                lFieldName = "TXN_ORD_CUST_ID";
            }
        }

        if (pFieldName.equalsIgnoreCase("DEBTIACCNO")) {
            lFieldName = "TXN_DEBIT_ACCOUNT";
        }

        if (pFieldName.equalsIgnoreCase("DEBITACCNAME")) {
            lFieldName = "TXN_HOLDER_NAME";
        }

        if (pFieldName.equalsIgnoreCase("DEBITACCCCY")) {
            lFieldName = "TXN_ACCOUNT_CCY";
        }

        if (pFieldName.equalsIgnoreCase("DEBITACCBRANCH")) {
            lFieldName = "TXN_ACCOUNT_BRANCH";
        }

        if (pFieldName.equalsIgnoreCase("CREDITACCNO")) {
            lFieldName = "TXN_BENE_ACC_NUM";
        }

        if (pFieldName.equalsIgnoreCase("BENEIDT")) {
            lFieldName = "TXN_BENE_IDT";
        }

        if (pFieldName.equalsIgnoreCase("CREDITACCNAME")) {
            lFieldName = "TXN_BENE_NAME";
        }

        if (pFieldName.equalsIgnoreCase("AMOUNTTO")) {
            lFieldName = "TXN_AMOUNT_TYPE";
        }

        if (pFieldName.equalsIgnoreCase("DEBITAMTCCY")) {
            lFieldName = "TXN_DEBIT_CCY";
        }

        if (pFieldName.equalsIgnoreCase("DEBITAMT")) {
            lFieldName = "TXN_DEBIT_AMOUNT";
        }
        if (pFieldName.equalsIgnoreCase("TRANSFERCCY")) {
            lFieldName = "TXN_TRANSFER_CCY";
        }

        if (pFieldName.equalsIgnoreCase("TRANSFERAMT")) {
            lFieldName = "TXN_TRANSFER_AMOUNT";
        }
        if (pFieldName.equalsIgnoreCase("RATE_TYPE")) {
            lFieldName = "TXN_RATE_TYPE";
        }
        if (pFieldName.equalsIgnoreCase("FXCONTRACTNO")) {
            lFieldName = "TXN_FX_CONTRACT_NO";
        }
        if (pFieldName.equalsIgnoreCase("STARTDATE")) {
            lFieldName = "TXN_EXEC_STRT_DT";
        }
        if (pFieldName.equalsIgnoreCase("ENDDATE")) {
            lFieldName = "TXN_EXEC_END_DT";
        }

        if (pFieldName.equalsIgnoreCase("FREQUENCY")) {
            lFieldName = "TXN_EXEC_FREQ";
        }
        if (pFieldName.equalsIgnoreCase("NOOFPAYMENTS")) {
            lFieldName = "TXN_EXEC_NO_PAYMT";
        }
        if (pFieldName.equalsIgnoreCase("MONTH")) {
            lFieldName = "SI_FREQ_MONTH";
        }

        if (pFieldName.equalsIgnoreCase("WEEK")) {
            lFieldName = "SI_FREQ_WEEK";
        }

        if (pFieldName.equalsIgnoreCase("WEEKDAY")) {
            lFieldName = "SI_FREQ_WEEKDAY";
        }
        if (pFieldName.equalsIgnoreCase("IFHOLIDAY")) {
            lFieldName = "TXN_EXEC_HOLID";
        }

        if (pFieldName.equalsIgnoreCase("SIGNVALID")) {

            lFieldName = "TXN_SIGNATORY_VALID";
        }

        // These tests compare against PT_Constants values, so which key each one matches depends
        // on those constants.
        if (pFieldName.equalsIgnoreCase(PT_Constants.TXN_BEIT)) {
            lFieldName = "TXN_BEIT";
        }
        if (pFieldName.equalsIgnoreCase(PT_Constants.TXN_BIC)) {
            lFieldName = "TXN_BIC";
        }
        if (pFieldName.equalsIgnoreCase(PT_Constants.TXN_BANK_NAME)) {
            lFieldName = "TXN_BANK_NAME";
        }
        if (pFieldName.equalsIgnoreCase(PT_Constants.TXN_BANK_ADDR_1)) {
            lFieldName = "TXN_BANK_ADDR_1";
        }
        if (pFieldName.equalsIgnoreCase(PT_Constants.TXN_BANK_ADDR_2)) {
            lFieldName = "TXN_BANK_ADDR_2";
        }
        if (pFieldName.equalsIgnoreCase(PT_Constants.TXN_BANK_ADDR_3)) {
            lFieldName = "TXN_BANK_ADDR_3";
        }
        if (pFieldName.equalsIgnoreCase("MAKESI")) {
            lFieldName = "TXN_MAKERECURR_PAY";
        }
        if (pFieldName.equalsIgnoreCase("TXN_VALUE_DATE")) {
            lFieldName = "TXN_VALUE_DATE";
        }
        if (pFieldName.equalsIgnoreCase("PAYREF")) {
            lFieldName = "\t";
        }
        if (pFieldName.equalsIgnoreCase("SI_FREQ_INTERVAL")) {
            lFieldName = "FREQ_INTERVAL";
        }
        return lFieldName;

    }

    /**
     * Returns the highest SI_ID in SI_MAINTENANCE booked for the transaction.
     *
     * @param pConn
     * @param pTranId
     * @return
     */
    private int getSIID(Connection pConn, BigDecimal pTranId) {
        // MAX over the matching rows yields one row. When no row matches, its value is SQL NULL,
        // which getInt reports as 0, and any caught exception also leaves 0. The statement and
        // result set are closed directly here, not through PT_DatabaseUtil, and the connection is
        // left open.
        int siId = 0;
        String sqlQuery = null;
        PreparedStatement lPst = null;
        ResultSet lResult = null;

        try {
            sqlQuery = "SELECT MAX(SI_ID) FROM SI_MAINTENANCE WHERE SI_TRANS_ID = ?";
            lPst = pConn.prepareStatement(sqlQuery);
            lPst.setBigDecimal(1, pTranId);
            lResult = lPst.executeQuery();

            while (lResult.next()) {

                siId = lResult.getInt(1);
            }

            mPtLog.debug("siId ::: " + siId);

        } catch (Exception exception) {

            mPtLog.fatal("Exception in getSIID :: ", exception);
        } finally {
            try {
                // close resources

                if (lResult != null) {

                    lResult.close();
                }

                if (lPst != null) {

                    lPst.close();
                }
            } catch (Exception exception) {

                mPtLog.fatal("Exception in finally of getSIID : ", exception);
            }
        }
        return siId;
    }

    /**
     *
     * @param pTxnMap
     * @return SI Input Map
     */
    public HashMap mCreateSIInput(HashMap pTxnMap) {
        // First copies seventeen transaction fields under the generic keys used by
        // getProductFieldName; a missing source key stores null.
        HashMap lSIInputMap = new HashMap();

        lSIInputMap.put("CUSTOMERID", pTxnMap.get("TXN_ORD_CUST_ID"));
        lSIInputMap.put("DEBTIACCNO", pTxnMap.get("SI_DEBIT_ACCNO"));
        lSIInputMap.put("DEBITACCNAME", pTxnMap.get("TXN_HOLDER_NAME"));
        lSIInputMap.put("DEBITACCBRANCH", pTxnMap.get("TXN_ACCOUNT_BRANCH"));
        lSIInputMap.put("CREDITACCNO", pTxnMap.get("TXN_BEN_ACCOUNT_NO"));
        lSIInputMap.put("CREDITACCNAME", pTxnMap.get("TXN_BENE_NAME"));
        lSIInputMap.put("DEBITACCCCY", pTxnMap.get("TXN_ACCOUNT_CCY"));
        lSIInputMap.put("STARTDATE", pTxnMap.get("START_DATE"));
        lSIInputMap.put("ENDDATE", pTxnMap.get("TXN_EXEC_END_DT"));
        lSIInputMap.put("FREQUENCY", pTxnMap.get("TXN_EXEC_FREQ"));
        lSIInputMap.put("NOOFPAYMENTS", pTxnMap.get("NO_OF_PAYMENTS"));
        lSIInputMap.put("IFHOLIDAY", pTxnMap.get("IF_HOLIDAY"));
        lSIInputMap.put("MONTH", pTxnMap.get("MONTHS"));
        lSIInputMap.put("WEEK", pTxnMap.get("WEEKS"));
        lSIInputMap.put("WEEKDAY", pTxnMap.get("WEEK_DAY"));
        lSIInputMap.put("TRANSFERAMT", pTxnMap.get("TRANSFER_AMT"));
        lSIInputMap.put("CREDITACCCCY", pTxnMap.get("CRDT_ACC_CURRENCY"));

        //Hashmap for Mandatory fields..
        try {
            // Each name in the comma-separated SI_MANDATORY_FIELDS property is itself a property
            // key, and its value names the transaction-map key to read. The result is stored under
            // the mandatory name, replacing any earlier entry with that name.
            Properties PtConstantProparties = PT_TransactionPropertiesReader.getProperties("PT_ServicesConstants.properties");
            String sSIField = PtConstantProparties.getProperty("SI_MANDATORY_FIELDS");
            // A missing SI_MANDATORY_FIELDS property leaves sSIField null and makes split throw;
            // the catch below logs it, and the map is returned with only the copied fields. split
            // keeps the names exactly as written, so spaces around commas become part of the keys
            // looked up.
            String[] lTransDet = sSIField.split(",");
            String sData;
            for (String sFieldName : lTransDet) {
                sData = null;
                Object obj = pTxnMap.get(PtConstantProparties.getProperty(sFieldName));
                // Null becomes an empty string, and String, Float, Integer and Double become their
                // text. Any other type, BigDecimal for example, leaves sData null, and null is
                // then stored.
                if (obj == null) {
                    sData = "";
                } else {
                    if (obj instanceof String) {
                        sData = (String) obj;
                    } else if (obj instanceof Float) {
                        sData = "" + (Float) obj;
                    } else if (obj instanceof Integer) {
                        sData = "" + (Integer) obj;
                    } else if (obj instanceof Double) {
                        sData = "" + (Double) obj;
                    }

                    mPtLog.debug(":::::::::   Data  >> " + sData);
                }
                mPtLog.debug("SI FIELDNAME =" + sFieldName + "   data" + sData);
                lSIInputMap.put(sFieldName, sData);
            }
        } catch (Exception e) {

            // Any failure part-way through keeps the mandatory entries already added; the partly
            // filled map is still returned.
            mPtLog.fatal("SI FIELDNAME =", e);
        }
        return lSIInputMap;
    }

}

/*
 * Creates three RTGS inward credit items of product 532058759, sets a credit block on one credit
 * account directly in the database, runs mPreProcessing over all three in one call, and checks six
 * parameter columns of each item's RTGS_ICT_OPN row.
 */
package com.ixleto.payments.rtgs.ict.service;

import static com.ixleto.payments.nach.NachExamples.item;
import static com.ixleto.payments.nach.NachExamples.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleto.payments.nach.NachExamples;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** J39: RTGS inward credit pre-processing (532058759), started as the host starts it. */
class PT_RTGSICT_PreProcessorTest
{
    @Test
    void theCreditAccountDecidesBetweenStpAndException() throws Exception
    {
        NachExamples.load();
        BigDecimal lOk = item(532058759, "rtgs-ict-savings");
        BigDecimal lBlocked = item(532058759, "rtgs-ict-current", "DFD_PE_COM_RTGS_CREDIT_ACC_NO=467000100003");
        BigDecimal lNoAcct = item(532058759, "rtgs-ict-no-account");
        try (java.sql.Connection lCon = com.ixleto.iwapp.IwConnectionManager.getConnection())
        {
            // The block is written after the items exist and before the run, so the pre-processor
            // must read the flag at run time. The override on the second item points it at this
            // account.
            lCon.createStatement().executeUpdate("UPDATE GTB_CUST_ACCOUNT SET IS_CREDIT_BLOCK = 'Y' WHERE ACCOUNT_NO = '467000100003'");
        }
        NachExamples.run(PT_RTGSICT_PreProcessor.class.getName(), "mPreProcessing", false, lOk, lBlocked, lNoAcct);
        // The expected strings list these six columns in this order, joined by "/".
        String lCols = "PARAM_PREEXCEPTION, PARAM_REJECT, PARAM_STP_FAIL, PARAM_EXCEPTION, PARAM_WAITEXCEPTION, PARAM_MNDVRFIED";
        assertEquals("F/null/T/F/F/F", row("RTGS_ICT_OPN", lOk, lCols));
        // A blocked credit account stops at pre-exception, and every later column stays null.
        assertEquals("T/null/null/null/null/null", row("RTGS_ICT_OPN", lBlocked, lCols));
        // no account: no result at all, so the item is rejected
        assertEquals("T/T/null/null/null/null", row("RTGS_ICT_OPN", lNoAcct, lCols));
    }
}

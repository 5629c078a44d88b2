package com.ixleto.payments.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.common.PT_Constants;

import java.sql.Connection;
import java.sql.Date;
import java.sql.Statement;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The customer-account check (mValidateCustomerAcct) that J01 (debit account, flag D) and J39 (credit account, flag C)
 * rest on, and the BIC check against GTB_BICDIR.
 */
class PT_DataValidatorTest
{
    /**
     * The value date the validator compares against. DV7731CLOSED closes on this date and fails,
     * DV7731CLOSING closes one day later and passes, and DV7731ENDED's subscription ended one day
     * earlier.
     */
    private static final Date VALUE_DATE = Date.valueOf("2031-03-14");
    private static final int PROD = 7731001;       // a product with no PE_PRODUCT type
    private static final int INTL_PROD = 7731002;  // PE_PRODUCT type "DOM,INTL"

    @BeforeAll
    static void insertData() throws Exception
    {
        try (Connection lCon = IwConnectionManager.getConnection(); Statement lSt = lCon.createStatement())
        {
            // INR is the branch's local currency, so only a transfer currency other than INR needs
            // the account's FCY_TRF.
            lSt.executeUpdate("INSERT INTO GTB_BRANCH (BRANCH_CODE, BRANCH_LOCAL_CURRENCY) VALUES ('DV7731BR', 'INR')");
            lSt.executeUpdate("MERGE INTO ISO_CURRENCY (CURRENCY_CODE, CURRENCY_NAME) KEY (CURRENCY_CODE) VALUES ('INR', 'Indian Rupee')");
            lSt.executeUpdate("MERGE INTO ISO_CURRENCY (CURRENCY_CODE, CURRENCY_NAME) KEY (CURRENCY_CODE) VALUES ('USD', 'US Dollar')");
            lSt.executeUpdate("INSERT INTO PE_PRODUCT (PROD_ID, PRODUCT_TYPE) VALUES (" + INTL_PROD + ", 'DOM,INTL')");
            // BIC_CODE is stored in its 8-character form, and the lookup needs an exact match.
            lSt.executeUpdate("INSERT INTO GTB_BICDIR (BIC_CODE, BRANCH_CODE, INSTITUTION_NAME, COUNTRY) VALUES ('DVTBINBB', 'XXX', 'DV Test Bank', 'IN')");
            account(lSt, "DV7731OK", null);
            account(lSt, "DV7731INACT", "IS_ACTIVE = 'N'");
            account(lSt, "DV7731CLOSED", "CLOSE_DATE = DATE '2031-03-14'");
            account(lSt, "DV7731CLOSING", "CLOSE_DATE = DATE '2031-03-15'");
            account(lSt, "DV7731FROZEN", "IS_FROZEN = 'Y'");
            account(lSt, "DV7731BLKD", "BLOCKED_FOR = 'D'");
            account(lSt, "DV7731BLKC", "BLOCKED_FOR = 'C'");
            account(lSt, "DV7731BLKB", "BLOCKED_FOR = 'B'");
            account(lSt, "DV7731DRBLK", "IS_DEBIT_BLOCK = 'Y'");
            account(lSt, "DV7731CRBLK", "IS_CREDIT_BLOCK = 'Y'");
            account(lSt, "DV7731FCY", "FCY_TRF = 'Y', INTL_TRF = 'Y'");
            // This account has no GTB_ACC_PRODUCT row, so it fails the subscription check with
            // code 008.
            lSt.executeUpdate("INSERT INTO GTB_CUST_ACCOUNT (ACCOUNT_NO, BRANCH_CODE, CURRENCY_CODE, IS_ACTIVE) VALUES ('DV7731NOSUB', 'DV7731BR', 'INR', 'Y')");
            lSt.executeUpdate("INSERT INTO GTB_CUST_ACCOUNT (ACCOUNT_NO, BRANCH_CODE, CURRENCY_CODE, IS_ACTIVE) VALUES ('DV7731ENDED', 'DV7731BR', 'INR', 'Y')");
            // END_DATE 2031-03-13 is the day before VALUE_DATE, so the subscription no longer
            // covers the transfer.
            lSt.executeUpdate("INSERT INTO GTB_ACC_PRODUCT (ACCOUNT_NO, PRODUCT_ID, START_DATE, END_DATE) VALUES ('DV7731ENDED', " + PROD + ", DATE '2030-01-01', DATE '2031-03-13')");
        }
    }

    /** An active INR account of branch DV7731BR subscribed to both products, then changed by pSet. */
    private static void account(Statement pSt, String pAcct, String pSet) throws Exception
    {
        // pSet is a SET fragment spliced into the UPDATE as it stands, so it must be valid SQL for
        // GTB_CUST_ACCOUNT.
        pSt.executeUpdate("INSERT INTO GTB_CUST_ACCOUNT (ACCOUNT_NO, BRANCH_CODE, CURRENCY_CODE, IS_ACTIVE) VALUES ('" + pAcct + "', 'DV7731BR', 'INR', 'Y')");
        if (pSet != null)
            pSt.executeUpdate("UPDATE GTB_CUST_ACCOUNT SET " + pSet + " WHERE ACCOUNT_NO = '" + pAcct + "'");
        // Every account is subscribed to both products, so only the status and flag columns decide
        // the outcome.
        pSt.executeUpdate("INSERT INTO GTB_ACC_PRODUCT (ACCOUNT_NO, PRODUCT_ID) VALUES ('" + pAcct + "', " + PROD + ")");
        pSt.executeUpdate("INSERT INTO GTB_ACC_PRODUCT (ACCOUNT_NO, PRODUCT_ID) VALUES ('" + pAcct + "', " + INTL_PROD + ")");
    }

    /** The result and the errors, as a J01/J39 call sees them (J01 passes the transfer currency as both currencies). */
    private static String check(String pAcct, String pTrfCcy, String pAcctCcy, int pProd, String pDbCr) throws Exception
    {
        PT_DataValidator lVal = new PT_DataValidator();
        String lResult = lVal.mValidateCustomerAcct(pAcct, pTrfCcy, pAcctCcy, VALUE_DATE, pProd, pDbCr);
        // The TreeMap orders the error codes so the string compares reliably. A null result prints
        // as "null".
        return lResult + new TreeMap<>(lVal.mErrorCodes);
    }

    private static String debit(String pAcct) throws Exception
    {
        return check(pAcct, "INR", "INR", PROD, PT_Constants.DB_ACCT_FLAG);
    }

    private static String credit(String pAcct) throws Exception
    {
        return check(pAcct, "INR", "INR", PROD, PT_Constants.CR_ACCT_FLAG);
    }

    @Test
    void validUnknownInactiveAndUnsubscribedAccounts() throws Exception
    {
        assertEquals("SUCCESS{}", debit("DV7731OK"));
        assertEquals("SUCCESS{}", credit("DV7731OK"));
        assertEquals("NON_SYS_ACCT{ER_ACCVAL_0001_001=DV7731NONE}", debit("DV7731NONE"));
        assertEquals("ACCVALFAIL{ER_ACCVAL_0001_002=DV7731INACT}", debit("DV7731INACT"));
        // not subscribed to the product, or the subscription ended before the value date
        assertEquals("ACCVALFAIL{ER_ACCVAL_0001_008=DV7731NOSUB}", debit("DV7731NOSUB"));
        assertEquals("ACCVALFAIL{ER_ACCVAL_0001_008=DV7731ENDED}", debit("DV7731ENDED"));
        // insufficient input: no account, or no transfer currency for SWIFT (221): no result at all
        assertEquals("null{}", check(null, "INR", "INR", PROD, "D"));
        // For the SWIFT product, a missing transfer currency stops the check before any error is
        // recorded.
        assertEquals("null{}", check("DV7731OK", null, null, PT_Constants.PRODUCT_ID_SWIFT_CUST, "D"));
    }

    @Test
    void closedOnOrBeforeTheValueDateAndFrozenAccountsFail() throws Exception
    {
        assertEquals("ACCVALFAIL{ER_ACCVAL_0001_006=DV7731CLOSED}", debit("DV7731CLOSED"));
        assertEquals("SUCCESS{}", debit("DV7731CLOSING"));
        assertEquals("ACCVALFAIL{ER_ACCVAL_0001_007=DV7731FROZEN}", credit("DV7731FROZEN"));
    }

    @Test
    void blocksApplyOnlyToTheirSide() throws Exception
    {
        assertEquals("ACCVALFAIL{ER_ACCVAL_0001_004=DV7731BLKD}", debit("DV7731BLKD"));
        assertEquals("SUCCESS{}", credit("DV7731BLKD"));
        assertEquals("ACCVALFAIL{ER_ACCVAL_0001_009=DV7731BLKC}", credit("DV7731BLKC"));
        assertEquals("SUCCESS{}", debit("DV7731BLKC"));
        // BLOCKED_FOR 'B' blocks both sides: the debit fails with 004 and the credit with 009.
        assertEquals("ACCVALFAIL{ER_ACCVAL_0001_004=DV7731BLKB}", debit("DV7731BLKB"));
        assertEquals("ACCVALFAIL{ER_ACCVAL_0001_009=DV7731BLKB}", credit("DV7731BLKB"));
        assertEquals("ACCVALFAIL{ER_ACCVAL_0001_004=DV7731DRBLK}", debit("DV7731DRBLK"));
        assertEquals("SUCCESS{}", credit("DV7731DRBLK"));
        assertEquals("ACCVALFAIL{ER_ACCVAL_0001_009=DV7731CRBLK}", credit("DV7731CRBLK"));
        assertEquals("SUCCESS{}", debit("DV7731CRBLK"));
    }

    @Test
    void foreignCurrencyAndInternationalProductNeedTheAccountFlags() throws Exception
    {
        // transfer currency other than the branch's local INR, known to ISO_CURRENCY
        assertEquals("ACCVALFAIL{ER_ACCVAL_0001_010=DV7731OK}", check("DV7731OK", "USD", "USD", PROD, "D"));
        assertEquals("SUCCESS{}", check("DV7731FCY", "USD", "USD", PROD, "D"));
        // a currency unknown to ISO_CURRENCY is not checked
        assertEquals("SUCCESS{}", check("DV7731OK", "ZZQ", "ZZQ", PROD, "D"));
        // the account currency passed in is not compared with anything
        assertEquals("SUCCESS{}", check("DV7731OK", "INR", "USD", PROD, "C"));
        // a product of type INTL needs the account's INTL_TRF
        assertEquals("ACCVALFAIL{ER_ACCVAL_0001_005=DV7731OK}", check("DV7731OK", "INR", "INR", INTL_PROD, "D"));
        assertEquals("SUCCESS{}", check("DV7731FCY", "INR", "INR", INTL_PROD, "D"));
    }

    @Test
    void bicIsValidOnlyWhenInTheBicDirectory() throws Exception
    {
        PT_DataValidator lVal = new PT_DataValidator();
        assertTrue(lVal.mCheckBICValidity("DVTBINBB"));
        assertFalse(lVal.mCheckBICValidity("DVTBINBX"));
        // exact match on the 8-character BIC_CODE: the 11-character form of a known BIC is not found; no format check
        assertFalse(lVal.mCheckBICValidity("DVTBINBBXXX"));
    }
}

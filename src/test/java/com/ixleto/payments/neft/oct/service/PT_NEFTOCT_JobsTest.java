/*
 * Runs the NEFT outward credit stages through the host, reusing the NACH outward credit test's
 * helpers for creating workitems, running stages, reading rows and listing postings. neft() builds
 * the properties text that seeds a workitem, and run() prefixes this package to the stage class
 * name. The tests then check flags and references in NEFT_OCT_OPN, accounting postings, and the
 * advice letters written as PDFs under target/letters.
 */
package com.ixleto.payments.neft.oct.service;

import static com.ixleto.payments.nach.oct.service.PT_NACHOCT_JobsTest.postings;
import static com.ixleto.payments.nach.oct.service.PT_NACHOCT_JobsTest.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleto.payments.nach.oct.service.PT_NACHOCT_JobsTest;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** J34-J38: NEFT outward credit (495331700), started as the host starts it. */
class PT_NEFTOCT_JobsTest
{
    /**
     * Ends with a dot so a bare class name can be appended directly.
     */
    static final String PKG = "com.ixleto.payments.neft.oct.service.";

    /**
     * Uses debit account 523000100012 unless a test needs another.
     */
    static BigDecimal neft(String pAmount, String pDate) throws Exception
    {
        return neft(pAmount, pDate, "523000100012");
    }

    static BigDecimal neft(String pAmount, String pDate, String pAccount) throws Exception
    {
        // The seed is newline-separated key=value text; only amount, execution date and debit
        // account vary, while beneficiary, credit account, reference and country stay fixed.
        return PT_NACHOCT_JobsTest.create(495331700, "DFD_PE_COM_NEFT_EXECUTION_DATE=" + pDate + "\nDFD_PE_COM_NEFT_TXN_AMOUNT=" + pAmount
                + "\nDFD_PE_DD_MND_DR_ACCT_NO=" + pAccount + "\nDFD_PE_DD_NACH_CR_ACCNO=110023456789\nDFD_PE_COM_NEFT_BEN_NAME=Anand Transport Co\n"
                + "DFD_PE_DD_NACH_TXN_REF_NO=NEFT-T\nCOUNTRY_ISO_CODE=IN\n");
    }

    /**
     * With pMap true the stage returns a Map whose RETURN_MAP entry the tests read; with false the
     * result is ignored.
     */
    static Object run(String pClass, String pMethod, boolean pMap, BigDecimal... pIds) throws Exception
    {
        return PT_NACHOCT_JobsTest.run(PKG + pClass, pMethod, pMap, pIds);
    }

    /**
     * Column order for row(); each slash-separated position in the expected strings follows this
     * order, from PARAM_MANUALAUTH first to PARAM_ACC_WAIT last.
     */
    static final String FLAGS = "PARAM_MANUALAUTH, PARAM_SECONDAUTH, PARAM_PREEXCEPTION, PARAM_BSNS_VALID, PARAM_FUTUREDATED, PARAM_TXN_WRH, PARAM_ACC_WAIT";

    @Test
    void j34PreValidationGivesUtrOrderingBankAndTheFlagsOfEachRule() throws Exception
    {
        // A fixed past date, so only lFuture is future-dated.
        String lPast = "2025-06-02";
        // Amounts are picked to fall under each rule: 75000 goes straight through, 450000 needs
        // one manual authorisation, 900000 needs a second, 1 and 2500000.01 fall outside the
        // product's range, and a date three days ahead is future-dated.
        BigDecimal lStp = neft("75000", lPast);
        BigDecimal lSingle = neft("450000", lPast);
        BigDecimal lDual = neft("900000", lPast);
        BigDecimal lAtMin = neft("1", lPast);              // the product's minimum is excluded
        BigDecimal lOver = neft("2500000.01", lPast);
        BigDecimal lFuture = neft("1000", LocalDate.now().plusDays(3).toString());
        // Map form with two ids, to show that only the first is handled and returned.
        Map lReturned = (Map) run("PT_NEFTOCT_PreProcessor", "preProcessing", true, lStp, lSingle);
        assertEquals("{" + lStp + "=null}", lReturned.get("RETURN_MAP").toString());   // the map form takes the first workitem only
        // lSingle goes in again because the map call handled only lStp.
        run("PT_NEFTOCT_PreProcessor", "preProcessing", false, lSingle, lDual, lAtMin, lOver, lFuture);
        String lUtr = row("NEFT_OCT_OPN", "UTR_NO, ORD_BANK_ID, ORD_BANK_NAME", lStp);
        // UTR is a fixed prefix followed by six digits, stored with the ordering bank's id and
        // name.
        assertTrue(lUtr.matches("IXLBN25153\\d{6}/IXLB0000523/Ixleto Bank Ltd"), lUtr);
        assertEquals("F/null/null/null/null/null/null", row("NEFT_OCT_OPN", FLAGS, lStp));
        assertEquals("T/null/null/null/null/null/null", row("NEFT_OCT_OPN", FLAGS, lSingle));
        // Above the second threshold, both manual and second authorisation are set.
        assertEquals("T/T/null/null/null/null/null", row("NEFT_OCT_OPN", FLAGS, lDual));
        // Out-of-range amounts set the pre-exception flag and the business-validation flag instead
        // of any authorisation flag.
        assertEquals("null/null/T/T/null/null/null", row("NEFT_OCT_OPN", FLAGS, lAtMin));
        assertEquals("null/null/T/T/null/null/null", row("NEFT_OCT_OPN", FLAGS, lOver));
        // A future date sets the future-dated flag and PARAM_TXN_WRH.
        assertEquals("null/null/null/null/T/T/null", row("NEFT_OCT_OPN", FLAGS, lFuture));
    }

    @Test
    void j34APaymentWithoutItsAmountIsFlaggedAsAnException() throws Exception
    {
        // The seed has no amount key at all.
        BigDecimal lId = PT_NACHOCT_JobsTest.create(495331700, "DFD_PE_COM_NEFT_EXECUTION_DATE=2025-06-02\nDFD_PE_DD_MND_DR_ACCT_NO=523000100012\nCOUNTRY_ISO_CODE=IN\n");
        run("PT_NEFTOCT_PreProcessor", "preProcessing", false, lId);
        // A missing amount is flagged the same way as an out-of-range one.
        assertEquals("null/null/T/T/null/null/null", row("NEFT_OCT_OPN", FLAGS, lId));
    }

    @Test
    void j35ProcessingReleaseAndPostProcessingHandTheWorkitemBack() throws Exception
    {
        BigDecimal lId = neft("100", "2025-06-02");
        // Each entry is "class method", split on the space.
        for (String lStage : new String[] {"PT_NEFTOCT_Processor processing", "PT_NEFTOCT_MessageRelease messageRelease",
                "PT_NEFTOCT_PostProcessor postProcessing"})
        {
            // Each stage hands back a map holding just this workitem with a null value.
            assertEquals("{" + lId + "=null}", ((Map) run(lStage.split(" ")[0], lStage.split(" ")[1], true, lId)).get("RETURN_MAP").toString());
        }
    }

    @Test
    void j36AccountingPostsTheSettlementEntries() throws Exception
    {
        BigDecimal lId = neft("75000", "2025-06-02", "523000100020");   // J34 gives it the accounting grid (account wait)
        run("PT_NEFTOCT_PreProcessor", "preProcessing", false, lId);
        run("PT_NEFTOCT_AccountingGenerator", "accountingNEFT", false, lId);
        // Postings are listed as side/account/amount and joined with " | ": a debit of the
        // customer account and a credit to the suspense account, both 75000.00.
        assertEquals("D/523000100020/75000.00 | C/INRPAYSUSP001/75000.00", postings(lId));
    }

    @Test
    void j37MessageGenerationMarksFundsCheckedDebitedAndSettled() throws Exception
    {
        BigDecimal lId = neft("100", "2025-06-02");
        run("PT_NEFTOCT_MessageGenerator", "messageGeneration", true, lId);
        // After message generation the fund check and settled flags are T and PARAM_LAPS_FLAG
        // holds DBIT.
        assertEquals("T/DBIT/T", row("NEFT_OCT_OPN", "PARAM_FUND_CHECK, PARAM_LAPS_FLAG, PARAM_ISSETTLED", lId));
    }

    @Test
    void j38CreditAndDebitAdvicesAreWrittenAsLetters() throws Exception
    {
        BigDecimal lId = neft("75000", "2025-06-02");
        run("PT_NEFTOCT_PreProcessor", "preProcessing", false, lId);
        run("PT_NEFTOCT_CreditAdvGenerator", "creditAdviceGeneration", false, lId);
        run("PT_NEFTOCT_DebitAdviceGenerator", "debitAdviceGeneration", true, lId);
        // Reading the PDF as ISO-8859-1 maps each byte to one character, so raw PDF text operators
        // such as "(...) Tj" can be searched as a string.
        String lCredit = new String(Files.readAllBytes(Paths.get("target/letters/LETTER_495331733_" + lId + ".pdf")), "ISO-8859-1");
        String lDebit = new String(Files.readAllBytes(Paths.get("target/letters/LETTER_466701733_" + lId + ".pdf")), "ISO-8859-1");
        // The credit letter prints the beneficiary and credit account from the seed; the IFSC is
        // empty because the seed sets none.
        assertTrue(lCredit.contains("(Beneficiary: Anand Transport Co, account 110023456789, IFSC ) Tj"), lCredit);
        // The debit letter carries the UTR that pre-processing stored in the row.
        assertTrue(lDebit.contains("(UTR: " + row("NEFT_OCT_OPN", "UTR_NO", lId)), lDebit);
        // The credit advice stage leaves PARAM_CR_ADV_CHECK unset.
        assertEquals("null", row("NEFT_OCT_OPN", "PARAM_CR_ADV_CHECK", lId));
    }
}

/*
 * Runs the inward direct debit stages on example items: pre-processing, processing, accounting and
 * post-processing. It checks what each stage writes to NACH_IDD_OPN, TB_GRID_DATA and
 * SI_SCHEDULE_DETAIL. Before every test the examples are reloaded and a parent inward file is
 * created, and debit() hangs each debit under that file, so all debits in a test share one parent.
 * Stages start through NachExamples.run, whose boolean selects either the map form, which returns
 * a result map, or the plain list form.
 */
package com.ixleto.payments.nach.idd.service;

import static com.ixleto.payments.TestDatabase.count;
import static com.ixleto.payments.TestDatabase.values;
import static com.ixleto.payments.nach.NachExamples.item;
import static com.ixleto.payments.nach.NachExamples.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleto.payments.nach.NachExamples;

import java.math.BigDecimal;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J16-J19: NACH inward direct debit (443839255), items of an inward file, each stage started as the host starts it. */
class PT_NACHIDD_StagesTest
{
    private static final int IDD = 443839255;
    /**
     * Prefix that turns a simple class name into the fully qualified name NachExamples.run loads;
     * it is read from a class in the same package so it always matches.
     */
    private static final String PKG = PT_NACHIDD_PreProcessor.class.getPackageName() + ".";
    private BigDecimal mFile;

    @BeforeEach
    void inwardFile() throws Exception
    {
        // Reloading before each test resets the mandate schedules, which the accounting and
        // post-processing tests move to DONE.
        NachExamples.load();
        mFile = item(4400, "nach-inward-file");
    }

    private BigDecimal debit(String pExample, String... pFields) throws Exception
    {
        // copyOf adds one null slot, which the next line fills, so the caller's pairs come first
        // and the parent link is always the last pair.
        String[] lFields = java.util.Arrays.copyOf(pFields, pFields.length + 1);
        lFields[pFields.length] = "PARENTWORKITEMID=" + mFile;
        return item(IDD, pExample, lFields);
    }

    private static String flags(BigDecimal pId) throws Exception
    {
        // The six columns are joined in the order listed and a null column reads "null", which is
        // how the j16 expectations are written.
        return row("NACH_IDD_OPN", pId, "DR_ACC_TYPE, MND_REF_NO, PARAM_BSNSVALIDFAIL, PARAM_MND_VERF_SUCC, PARAM_STPFAIL, PARAM_ACC_RESOLVE");
    }

    @Test
    void j16PreProcessingEnrichesAndVerifiesTheMandateInBothForms() throws Exception
    {
        BigDecimal lFixed = debit("nach-idd-fixed");
        BigDecimal lOver = debit("nach-idd-over-maximum");
        BigDecimal lCard = debit("nach-idd-fixed", "DR_ACCOUNT_TYPE=12", "TRANSACTION_AMOUNT=2400");
        BigDecimal lNoAcct = debit("nach-idd-no-account");
        // Only three items go through the map form; the card variant goes through the list form on
        // the next line, so both call shapes of preProcessing are exercised.
        HashMap lResult = (HashMap) NachExamples.run(PKG + "PT_NACHIDD_PreProcessor", "preProcessing", true, lFixed, lOver, lNoAcct);
        assertEquals(Boolean.TRUE, lResult.get("TO_DO_ROUTING"));
        NachExamples.run(PKG + "PT_NACHIDD_PreProcessor", "preProcessing", false, lCard);
        // account type 10/11/12 -> SA/CA/CC; a Fixed mandate takes its amount only, a Maximum one up to it
        assertEquals("SA/MND0101/N/Y/N/Y", flags(lFixed));
        assertEquals("CA/MND0102/N/N/N/Y", flags(lOver));
        // Type 12 maps to CC, and the amount of 2400 makes the Fixed mandate check N.
        assertEquals("CC/MND0101/N/N/N/Y", flags(lCard));
        // An item without an account only gets PARAM_BSNSVALIDFAIL=Y; account type, mandate and
        // the other flags stay null.
        assertEquals("null/null/Y/null/null/null", flags(lNoAcct));
        // the debtor's address and the biller's details are kept (field master rows of 443839255)
        assertEquals("4 Marine Drive/98200 10001/HDFC House, H T Parekh Marg/98200 20002",
                row("NACH_IDD_OPN", lFixed, "DR_ADDRESS1, DR_MOBILE_NO, BILLER_ADDRESS1, BILLER_MOBILE_NO"));
    }

    @Test
    void j16TheFileDateMustFallWithinTwoDaysOfTheScheduledDebit() throws Exception
    {
        // Each item gets its own parent file with its own EXECUTION_DATE, because the execution
        // date is a field of the parent, not of the item.
        BigDecimal lLate = item(IDD, "nach-idd-fixed", "PARENTWORKITEMID=" + item(4400, "nach-inward-file", "EXECUTION_DATE=2025-01-18"));
        BigDecimal lEarly = item(IDD, "nach-idd-fixed", "PARENTWORKITEMID=" + item(4400, "nach-inward-file", "EXECUTION_DATE=2025-01-14"));
        BigDecimal lLastDay = item(IDD, "nach-idd-fixed", "PARENTWORKITEMID=" + item(4400, "nach-inward-file", "EXECUTION_DATE=2025-01-17"));
        NachExamples.run(PKG + "PT_NACHIDD_PreProcessor", "preProcessing", false, lLate, lEarly, lLastDay);
        // N/N/Y means the earliest and the latest file dates fail while the one between them
        // passes, so the window is bounded on both sides of the scheduled debit.
        assertEquals("N/N/Y", row("NACH_IDD_OPN", lLate, "PARAM_MND_VERF_SUCC") + "/" + row("NACH_IDD_OPN", lEarly, "PARAM_MND_VERF_SUCC")
                + "/" + row("NACH_IDD_OPN", lLastDay, "PARAM_MND_VERF_SUCC"));
    }

    @Test
    void j17FutureDatedByTheExecutionDate() throws Exception
    {
        BigDecimal lToday = debit("nach-idd-fixed");
        BigDecimal lLater = debit("nach-idd-over-maximum");
        // lToday is processed alone and then again together with lLater, so its N must also hold
        // on a repeated run.
        NachExamples.run(PKG + "PT_NACHIDD_Processor", "processingIDD", false, lToday);
        HashMap lResult = (HashMap) NachExamples.run(PKG + "PT_NACHIDD_Processor", "processingIDD", true, lLater, lToday);
        assertEquals("N/Y", row("NACH_IDD_OPN", lToday, "PARAM_FUTUREDATED") + "/" + row("NACH_IDD_OPN", lLater, "PARAM_FUTUREDATED"));
        // the map form hands every workitem back for routing
        assertEquals(java.util.Set.of(lToday, lLater), ((java.util.Map) lResult.get("RETURN_MAP")).keySet());
    }

    @Test
    void j18AccountingBuildsTheGridAndThenMarksTheSchedulesDone() throws Exception
    {
        BigDecimal lId = debit("nach-idd-fixed");
        NachExamples.run(PKG + "PT_NACHIDD_AccountingGenerator", "accountingService", false, lId);
        // the inward-debit set: the debtor's account to the RBI settlement account
        assertEquals("INRRBISETL001/467000100001/INWDD", values("SELECT FIELD_VALUE FROM TB_GRID_DATA WHERE WORKITEMID = " + lId
                + " AND FIELD_NAME IN ('SETT_ACC_SET', 'DFD_PE_COM_SETT_DR_ACC_NO', 'DFD_PE_COM_SETT_CR_ACC_NO') ORDER BY FIELD_NAME"));
        assertEquals("Y/N", row("NACH_IDD_OPN", lId, "PARAM_MSG_GEN_FLAG, PARAM_EXCEPTION"));
        // A single set row shows the grid is written once per item.
        assertEquals(1, count("SELECT COUNT(*) FROM TB_GRID_DATA WHERE WORKITEMID = " + lId + " AND FIELD_NAME = 'SETT_ACC_SET'"));
        // Of all schedule rows of both mandates, exactly one becomes DONE.
        assertEquals(1, count("SELECT COUNT(*) FROM SI_SCHEDULE_DETAIL WHERE STATUS = 'DONE' AND SI_ID IN (9101, 9102)"));
    }

    @Test
    void j19PostProcessingMarksTheMandatesScheduleOfTheDateDone() throws Exception
    {
        NachExamples.run(PKG + "PT_NACHIDD_PostProcessor", "postProcessing", false, debit("nach-idd-fixed"));
        // the debit's mandate (UMRN ...0101, SI 9101) on 15 January; the other mandate's schedule of that date and February stay
        assertEquals("9101/1/DONE;9101/2/PENDING;9102/1/PENDING",
                com.ixleto.payments.TestDatabase.rows("SELECT SI_ID, PAYMENT_ID, STATUS FROM SI_SCHEDULE_DETAIL WHERE SI_ID IN (9101, 9102) ORDER BY 1, 2"));
    }
}

/*
 * Runs the NACH inward credit stages on items that hang off one inward file, in the map form over
 * several items or the single-workitem form over one. Before each test the reference data is
 * reloaded and a new inward file item is made; credit() then attaches each credit item to that
 * file. The flag columns left in NACH_ICT_OPN and the grid rows written by accounting show what
 * each stage decided. Pre-processing has to run before accounting, because accounting reads the
 * future-date flag that pre-processing sets.
 */
package com.ixleto.payments.nach.ict.service;

import static com.ixleto.payments.TestDatabase.count;
import static com.ixleto.payments.nach.NachExamples.item;
import static com.ixleto.payments.nach.NachExamples.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleto.payments.nach.NachExamples;

import java.math.BigDecimal;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J20-J22: NACH inward credit (505691785), items of an inward file, each stage started as the host starts it. */
class PT_NACHICT_StagesTest
{
    /**
     * Pre-processing, processing, post-processing and advice all run on this one validator class.
     */
    private static final String VALIDATOR = PT_NACHICT_DataValidator.class.getName();
    /**
     * The parent inward file, made anew before each test.
     */
    private BigDecimal mFile;

    @BeforeEach
    void inwardFile() throws Exception
    {
        // Reloading puts the mandate schedules back to PENDING, so every test starts from the same
        // reference data.
        NachExamples.load();
        mFile = item(4400, "nach-inward-file");
    }

    private BigDecimal credit(String pExample, String... pFields) throws Exception
    {
        // copyOf adds one slot, filled with the parent id, so every credit is attached to this
        // test's file whatever fields the caller passes.
        String[] lFields = java.util.Arrays.copyOf(pFields, pFields.length + 1);
        lFields[pFields.length] = "PARENTWORKITEMID=" + mFile;
        return item(505691785, pExample, lFields);
    }

    private static String flags(BigDecimal pId) throws Exception
    {
        // The six flags are joined with '/', and a null column prints as null.
        return row("NACH_ICT_OPN", pId, "ACC_TYPE, PARAM_BSNS_VALID, PARAM_PREEXCEPTION, PARAM_FUTUREDATE, PARAM_WAITEXCEPTION, PARAM_STP_FAIL");
    }

    @Test
    void j20PreProcessingChecksTheAccountAndTheFileDate() throws Exception
    {
        BigDecimal lSavings = credit("nach-ict-savings");
        BigDecimal lUnknown = credit("nach-ict-unknown-account");
        // Both items go through one map-form call, in this order.
        NachExamples.run(VALIDATOR, "doPreProcessing", true, lSavings, lUnknown);
        assertEquals("SB/F/F/F/F/F", flags(lSavings));
        // the unknown account stops before the date check: its date flags stay empty (not the previous item's)
        assertEquals("SB/T/T/null/null/null", flags(lUnknown));
        // a file that settles in the future waits
        BigDecimal lLater = item(505691785, "nach-ict-current", "PARENTWORKITEMID=" + item(4400, "nach-inward-file", "EXECUTION_DATE=2099-01-01"));
        NachExamples.run(VALIDATOR, "doPreProcessing", false, lLater);
        assertEquals("CA/F/F/T/T/F", flags(lLater));
    }

    @Test
    void j20AnItemWithoutACreditAccountLetsTheRestOfTheBatchBeChecked() throws Exception
    {
        // An empty credit account comes first in the batch, yet the savings item after it is still
        // fully checked.
        BigDecimal lNoAccount = credit("nach-ict-savings", "CR_ACCOUNT_NO=");
        BigDecimal lSavings = credit("nach-ict-savings");
        NachExamples.run(VALIDATOR, "doPreProcessing", true, lNoAccount, lSavings);
        assertEquals("SB/F/F/F/F/F", flags(lSavings));
    }

    @Test
    void j21AccountingSkipsFutureDatedItems() throws Exception
    {
        BigDecimal lId = credit("nach-ict-current");
        BigDecimal lUnknown = credit("nach-ict-unknown-account");   // J20 leaves its PARAM_FUTUREDATE empty
        NachExamples.run(VALIDATOR, "doPreProcessing", false, lId, lUnknown);
        // The unknown item comes first with an empty future-date flag, and the current-account
        // item after it still gets accounting.
        NachExamples.run(PT_NACHICT_DataGenerator.class.getName(), "doAccounting", true, lUnknown, lId);
        assertEquals("F/F", row("NACH_ICT_OPN", lId, "PARAM_MNDVRFIED, PARAM_EXCEPTION"));
        // Exactly one INWCLR grid row is written for the item.
        assertEquals(1, count("SELECT COUNT(*) FROM TB_GRID_DATA WHERE WORKITEMID = " + lId + " AND FIELD_VALUE = 'INWCLR'"));
        // the single-workitem form goes on past an empty flag too
        BigDecimal lEmptyFlag = credit("nach-ict-unknown-account");
        NachExamples.run(VALIDATOR, "doPreProcessing", false, lEmptyFlag);
        NachExamples.run(PT_NACHICT_DataGenerator.class.getName(), "doAccounting", false, lEmptyFlag);
        assertEquals(1, count("SELECT COUNT(*) FROM TB_GRID_DATA WHERE WORKITEMID = " + lEmptyFlag + " AND FIELD_VALUE = 'INWCLR'"));
        BigDecimal lLater = item(505691785, "nach-ict-current", "PARENTWORKITEMID=" + item(4400, "nach-inward-file", "EXECUTION_DATE=2099-01-01"));
        NachExamples.run(VALIDATOR, "doPreProcessing", false, lLater);
        NachExamples.run(PT_NACHICT_DataGenerator.class.getName(), "doAccounting", false, lLater);
        // The future-dated item gets no grid rows at all.
        assertEquals(0, count("SELECT COUNT(*) FROM TB_GRID_DATA WHERE WORKITEMID = " + lLater));
    }

    @Test
    void j22ProcessingPostProcessingAndAdviceReturnEachItemForRouting() throws Exception
    {
        BigDecimal lId = credit("nach-ict-savings");
        for (String lStage : new String[] {"doProcessing", "doPostProcessing", "doAdviceGeneration"})
        {
            // The map form returns a routing flag and a RETURN_MAP holding each item id with a
            // null value. The single form then runs on the same item, and its result is not
            // checked.
            assertEquals("{TO_DO_ROUTING=true, RETURN_MAP={" + lId + "=null}}", String.valueOf((HashMap) NachExamples.run(VALIDATOR, lStage, true, lId)));
            NachExamples.run(VALIDATOR, lStage, false, lId);
        }
    }
}

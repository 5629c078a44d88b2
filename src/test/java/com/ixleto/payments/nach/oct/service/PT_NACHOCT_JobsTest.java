/*
 * Creates workitems for the NACH outward credit, recall and RTGS products through
 * Host.newWorkitem, from field lists written as properties files, then runs this package's job
 * classes through Host.run. The tests check the rows, postings, messages and letters those jobs
 * leave. postings reads one workitem's ledger entries, and letter reads a generated PDF as text.
 * Pre-processing sets the flags, accounting sets and references that later jobs use, so tests run
 * it before accounting or message generation. Recall tests first create the credit they name and
 * move it to a task; the last test calls PT_NACHOCT_DataValidator directly on a field map.
 */
package com.ixleto.payments.nach.oct.service;

import static com.ixleto.payments.TestDatabase.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.workflow.Host;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;
import java.util.StringJoiner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J01-J09: NACH outward credit (519228742), its recall (519228743) and RTGS outward (532058758), started as the host starts them. */
public class PT_NACHOCT_JobsTest
{
    /**
     * Prefix that run adds to a class name written without a dot.
     */
    static final String PKG = "com.ixleto.payments.nach.oct.service.";
    /**
     * NACH credit fields in properties form, filled by String.format with reference, amount and
     * debit account; date, beneficiary and country are fixed.
     */
    static final String NACH = "DFD_PE_DD_NACH_TXN_REF_NO=%s\nDFD_PE_COM_DATE=2025-06-02\nDFD_PE_COM_TXN_AMT=%s\nDFD_PE_COM_DR_ACC_NO=%s\n"
            + "DFD_PE_DD_NACH_CR_ACCNO=30451278990\nDFD_PE_DD_NACH_ACC_HOLD_NAME=Meera Kulkarni\nCOUNTRY_ISO_CODE=IN\n";
    /**
     * RTGS fields with the amount as the only placeholder; tests change the debit account or add
     * fields by plain string edits.
     */
    static final String RTGS = "DFD_PE_COM_DATE=2025-06-02\nDFD_PE_COM_TRANS_AMT=%s\nDFD_PE_COM_RTGS_DEB_ACC=523000100012\nDFD_PE_COM_RTGS_TRANS_CURR=INR\nDFD_PE_COM_RTGS_BENE_NAME=Konkan Spinners\n"
            + "DFD_PE_COM_RTGS_BENE_IFSC=HDFC0000240\nDFD_PE_COM_RTGS_CREDIT_ACC_NO=50200012345678\nCOUNTRY_ISO_CODE=IN\n";

    /**
     * Static, so one directory serves every test of the class and the static create can reach it.
     */
    @TempDir
    static File mDir;

    public static BigDecimal create(int pProduct, String pFields) throws Exception
    {
        // Each call gets a unique file name, so the field files of different workitems never
        // overwrite each other.
        File lFile = File.createTempFile("fields", ".properties", mDir);
        Files.writeString(lFile.toPath(), pFields);
        // Builds a workitem of product pProduct from the field file and returns its id.
        return Host.newWorkitem(pProduct, lFile.getPath());
    }

    public static Object run(String pClass, String pMethod, boolean pMap, BigDecimal... pIds) throws Exception
    {
        // Names containing a dot are taken as full class names, and the others are resolved in
        // this package; the ids go as one list, so one call handles several workitems. Calls with
        // pMap true return the map the tests read RETURN_MAP from.
        return Host.run(pClass.contains(".") ? pClass : PKG + pClass, pMethod, pMap, Arrays.asList(pIds));
    }

    /** The columns of the workitem's row in the table, joined by "/". */
    public static String row(String pTable, String pColumns, BigDecimal pId) throws Exception
    {
        // Several matching rows are joined with ' | '.
        return rows("SELECT " + pColumns + " FROM " + pTable + " WHERE WORKITEMID = " + pId);
    }

    static String rows(String pSql) throws Exception
    {
        try (Connection lCon = IwConnectionManager.getConnection(); ResultSet lRs = lCon.createStatement().executeQuery(pSql))
        {
            // Rows are joined by ' | ' and columns by '/'; SQL NULL prints as 'null', and no rows
            // gives an empty string.
            StringJoiner lRows = new StringJoiner(" | ");
            while (lRs.next())
            {
                StringJoiner lRow = new StringJoiner("/");
                // JDBC column indexes start at 1.
                for (int i = 1; i <= lRs.getMetaData().getColumnCount(); i++)
                {
                    lRow.add(String.valueOf(lRs.getObject(i)));
                }
                lRows.add(lRow.toString());
            }
            return lRows.toString();
        }
    }

    static BigDecimal nach(String pRef, String pAmount, String pAccount) throws Exception
    {
        return create(519228742, String.format(NACH, pRef, pAmount, pAccount));
    }

    /**
     * Six rule flags read together; the assertions list them in this order.
     */
    static final String FLAGS = "PARAM_MANUALAUTH, PARAM_SECONDAUTH, PARAM_ACC_RESOLV, PARAM_PREEXCEPTION, PARAM_BSNS_VALID, PARAM_FUTUREDATED";

    @Test
    void j01PreValidationSetsTheFlagsOfEachRuleAndTheRtgsReference() throws Exception
    {
        update("MERGE INTO ISO_CURRENCY KEY (CURRENCY_CODE) VALUES ('INR', 'Indian Rupee', 2)");   // INR known: branch 000523's currency is checked
        BigDecimal lStp = nach("T01A", "25000", "523000100012");
        BigDecimal lResolve = nach("T01B", "150000", "523000100020");   // account not enabled for the product
        BigDecimal lOver = nach("T01C", "2500000", "523000100012");     // above the product's maximum
        BigDecimal lRtgs = create(532058758, String.format(RTGS, "500000"));
        // The three NACH credits go in one call; the RTGS workitem runs separately with pMap true
        // so its returned map can be checked.
        run("PT_NACHOCT_PreProcessor", "preProcessing", false, lStp, lResolve, lOver);
        Map lReturned = (Map) run("PT_NACHOCT_PreProcessor", "preProcessing", true, lRtgs);
        // PARAM_BATCH_ENABLE is added only for this case, so this assertion has seven values and
        // the others six.
        assertEquals("F/null/null/null/null/null/T", row("NACH_OCT_OPN", FLAGS + ", PARAM_BATCH_ENABLE", lStp));
        assertEquals("T/null/T/null/null/null", row("NACH_OCT_OPN", FLAGS, lResolve));
        assertEquals("null/null/null/T/T/null", row("NACH_OCT_OPN", FLAGS, lOver));
        assertEquals("PAYOUT", row("TXN_ACC_SETT_DETAILS", "ACCOUNTING_SET", lResolve));
        // Operation statuses in workitem order, turned into one '/'-joined string by replacing the
        // row separator.
        assertEquals("S/S/null", rows("SELECT OPERATION_STATUS FROM OW_WORKITEM WHERE WORKITEMID IN (" + lStp + ", " + lResolve + ", " + lOver + ")"
                + " ORDER BY WORKITEMID").replace(" | ", "/"));
        // RETURN_MAP is keyed by workitem id.
        assertTrue(((Map) lReturned.get("RETURN_MAP")).containsKey(lRtgs));
        String lRef = row("RTGS_OCT_OPN", "CHK_TXNID, UTR_CODE, PARAM_MANUALAUTH", lRtgs);
        // UTR_CODE itself begins with a slash, so the pattern shows two slashes in a row; the
        // trailing F is PARAM_MANUALAUTH.
        assertTrue(lRef.matches("IXLBR920250602\\d{8}//XUTR/IXLBH25153\\d{6}/F"), lRef);
    }

    @Test
    void j02AndJ07ProcessingStagesOnlyHandTheirWorkitemsBack() throws Exception
    {
        BigDecimal lId = nach("T02", "100", "523000100012");
        // The stage returns its one workitem in RETURN_MAP with a null value and nothing more.
        assertEquals("{" + lId + "=null}", ((Map) run("PT_NACHOCT_Processor", "processing", true, lId)).get("RETURN_MAP").toString());
        assertEquals("{" + lId + "=null}", ((Map) run("PT_NACHOCT_RecallProcessor", "doProcessing", true, lId)).get("RETURN_MAP").toString());
    }

    @Test
    void j03RtgsMessageIsWrittenAsBahAndPacs008ThenAttached() throws Exception
    {
        // The message folder is created first so the generated file can be written there.
        new File("target/mydomain/Messages").mkdirs();
        BigDecimal lId = create(532058758, String.format(RTGS, "750000"));
        // Pre-processing runs first: it sets CHK_TXNID, which the message carries as its business
        // message id.
        run("PT_NACHOCT_PreProcessor", "preProcessing", false, lId);
        run("PT_NACHOCT_MessageGenerator", "generateMessage", false, lId);
        String lMsg = Files.readString(new File("target/mydomain/Messages/Pacs008_" + lId + ".xml").toPath());
        String lTxnId = row("RTGS_OCT_OPN", "CHK_TXNID", lId);
        assertTrue(lMsg.startsWith("<AppHdr") && lMsg.contains("<BizMsgIdr>" + lTxnId + "</BizMsgIdr>"), lMsg);
        // The file holds the header first and then, on a new line, the document with the
        // settlement amount.
        assertTrue(lMsg.contains("\n<Document") && lMsg.contains("<IntrBkSttlmAmt Ccy=\"INR\">750000</IntrBkSttlmAmt>"), lMsg);
        // The written message is also attached as a document and counted on the RTGS row.
        assertEquals("501802634/Pacs008.xml", row("TB_DOCUMENT_DATA", "DOCTYPE_ID, DOCUMENT_NAME", lId));
        assertEquals("1", row("RTGS_OCT_OPN", "DOCUMENT_COUNT", lId));
    }

    public static String postings(BigDecimal pId) throws Exception
    {
        // WORK_UNIT_ID is compared as text, hence the quotes; sorting DR_CR in descending order
        // puts debits before credits.
        return rows("SELECT DR_CR, ACC_NO, AMOUNT FROM HUB_ACC_ENTRY WHERE WORK_UNIT_ID = '" + pId + "' ORDER BY DR_CR DESC");
    }

    @Test
    void j04AccountPostingPostsTheSettlementEntries() throws Exception
    {
        BigDecimal lId = nach("T04", "25000", "523000100020");   // J01 gives it the accounting grid (account to resolve)
        // The RTGS case switches to the same debit account as the NACH case and adds a customer id
        // field.
        BigDecimal lRtgs = create(532058758, String.format(RTGS, "320000").replace("523000100012", "523000100020") + "DFD_PE_DD_MND_CUSTID=CIF523001\n");
        run("PT_NACHOCT_PreProcessor", "preProcessing", false, lId, lRtgs);
        run("PT_NACHOCT_AccountingHandler", "performAccounting", true, lId, lRtgs);
        assertEquals("D/523000100020/25000.00 | C/INRPAYSUSP001/25000.00", postings(lId));
        // the RTGS payment posts too, under its transaction reference
        assertEquals("D/523000100020/320000.00 | C/INRPAYSUSP001/320000.00", postings(lRtgs));
        // DISTINCT gives one row: every RTGS entry carries the check id as external reference and
        // a rate of 1.
        assertEquals(row("RTGS_OCT_OPN", "CHK_TXNID", lRtgs) + "/1", rows("SELECT DISTINCT EXT_TXN_REF, EXCHANGE_RATE FROM HUB_ACC_ENTRY WHERE WORK_UNIT_ID = '" + lRtgs + "'"));
    }

    static String letter(int pLetter, BigDecimal pId) throws Exception
    {
        // Letters are found by letter id and workitem id; an absent file gives 'no letter', so an
        // assertion fails on the text instead of throwing.
        File lPdf = new File("target/letters/LETTER_" + pLetter + "_" + pId + ".pdf");
        // ISO-8859-1 maps each byte to one character, so the PDF bytes can be searched as text,
        // including its '(...) Tj' text operators.
        return lPdf.isFile() ? new String(Files.readAllBytes(lPdf.toPath()), "ISO-8859-1") : "no letter";
    }

    @Test
    void j05AdvicesAreWrittenAsLetters() throws Exception
    {
        BigDecimal lId = nach("T05", "25000", "523000100012");
        run("PT_NACHOCT_CreditAdviceGenerator", "generateCreditAdvice", false, lId);
        run("PT_NACHOCT_DebitAdviceGenerator", "generateDebitAdvice", false, lId);
        run("PT_NACHOCT_ReturnAdviceGenerator", "generateReturnAdvice", false, lId);
        assertTrue(letter(518122384, lId).startsWith("%PDF") && letter(518122384, lId).contains("(Amount: INR 25000) Tj"));
        assertTrue(letter(475485297, lId).contains("(Debited from account 523000100012) Tj"));
        assertTrue(letter(497162969, lId).contains("RETURN ADVICE"));
        // Generating the credit advice leaves PARAM_CR_ADV_CHECK unset.
        assertEquals("null", row("NACH_OCT_OPN", "PARAM_CR_ADV_CHECK", lId));
    }

    /** An outward credit and a recall request naming it; the credit moved to pTask first (as the workflow would). */
    static BigDecimal recallOf(String pRef, int pTask, String pAmount) throws Exception
    {
        BigDecimal lOrg = nach(pRef, pAmount, "523000100012");
        update("UPDATE OW_WORKITEM_INSTANCE SET TASKID = " + pTask + " WHERE WORKITEMID = " + lOrg);
        // The recall reuses the credit's reference and amount, which is how it names the credit.
        return create(519228743, String.format(NACH, pRef, pAmount, "523000100012"));
    }

    @Test
    void j06RecallAtAnAfterSendTaskCancelElsewhereAndNoOriginalFails() throws Exception
    {
        BigDecimal lRecall = recallOf("T06A", 1602, "60000");
        BigDecimal lCancel = recallOf("T06B", 900, "300000");
        BigDecimal lUnknown = create(519228743, String.format(NACH, "T06-NONE", "100", "523000100012"));
        // The task the credit sits at decides whether each recall is recalled or cancelled; the
        // third recall names no credit.
        run("PT_NACHOCT_RecallPreProcessor", "doPreProcessing", true, lRecall, lCancel, lUnknown);
        String lCols = "STATUS, PARAM_CNCL_ADVGEN, PARAM_MANUALAUTH, PARAM_SECONDAUTH, PARAM_PREEXCEPTION";
        assertEquals("Recaled/null/T/null/null", row("NACH_OCT_OPN", lCols, lRecall));
        assertEquals("Canceled/T/T/T/null", row("NACH_OCT_OPN", lCols, lCancel));
        assertEquals("null/null/null/null/T", row("NACH_OCT_OPN", lCols, lUnknown));
        // Only the recalled one gets the reversal accounting set.
        assertEquals("PAYOUTREV", row("TXN_ACC_SETT_DETAILS", "ACCOUNTING_SET", lRecall));
    }

    @Test
    void j06ARecallThatFailsItsChecksIsNotHandedBackForRouting() throws Exception
    {
        // the credit it names has no execution date: the check fails, and the stage says so instead of asking for routing
        create(519228742, String.format(NACH, "T06C", "100", "523000100012").replace("DFD_PE_COM_DATE=2025-06-02\n", ""));
        BigDecimal lRecall = create(519228743, String.format(NACH, "T06C", "100", "523000100012"));
        // Any exception passes; the test only requires that the stage does not return normally.
        assertThrows(Exception.class, () -> run("PT_NACHOCT_RecallPreProcessor", "doPreProcessing", true, lRecall));
    }

    @Test
    void j08RecallAccountingPostsOnlyRecalledOnes() throws Exception
    {
        BigDecimal lRecall = recallOf("T08A", 902, "40000");
        BigDecimal lCancel = recallOf("T08B", 900, "40000");
        // Pre-processing decides which recall is recalled and which cancelled, and accounting then
        // posts only the first.
        run("PT_NACHOCT_RecallPreProcessor", "doPreProcessing", false, lRecall, lCancel);
        run("PT_NACHOCT_RecallAccounting", "doAccounting", true, lRecall, lCancel);
        assertEquals("D/INRPAYSUSP001/40000.00 | C/523000100012/40000.00", postings(lRecall));   // the credit reversed: back to the remitter
        // No rows, so postings gives an empty string.
        assertEquals("", postings(lCancel));
    }

    @Test
    void j09CancelAndRecallAdvicesSetTheStatus() throws Exception
    {
        BigDecimal lCancel = recallOf("T09A", 900, "1000");
        BigDecimal lRecall = recallOf("T09B", 1090, "1000");
        // The advice jobs set the status on their own, with no pre-processing run first.
        run("PT_NACHOCT_CancelAdivceGen", "doCancelAdvGen", false, lCancel);
        run("PT_NACHOCT_RecallAdivceGen", "doRecallAdvGen", false, lRecall);
        assertEquals("Canceled/null", row("NACH_OCT_OPN", "STATUS, PARAM_PREPROC_EXCP", lCancel));
        assertEquals("Recaled/null", row("NACH_OCT_OPN", "STATUS, PARAM_PREPROC_EXCP", lRecall));
        // Cancel and recall advices are written under different letter ids.
        assertTrue(letter(502957710, lCancel).contains("(Reference: T09A) Tj"));
        assertTrue(letter(510061201, lRecall).contains("credited back to account 523000100012"));
    }

    /** The validator's rules on a field map as the pre-processor forms it. */
    @Test
    void rulesAmountAndCurrencyLimitsFutureDateAndAuthLevel() throws Exception
    {
        PT_NACHOCT_DataValidator lVal = new PT_NACHOCT_DataValidator();
        // A mutable copy of the field map with today's date; every call below gets its own copy,
        // so changes a validator makes do not reach the later cases.
        Map<String, Object> lTxn = new java.util.HashMap<String, Object>(Map.of("ENTITY_ID", 2, "PRODUCT_ID", 519228742, "PROD_DESC", "NACH Outward Credit",
                "COUNTRYCODE", "IN", "DFD_PE_COM_DATE", java.sql.Date.valueOf(LocalDate.now())));
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            StringJoiner lLimits = new StringJoiner(",");
            for (String lAmt : new String[] {"0.99", "1", "1000000", "1000000.01"})
            {
                lTxn.put("DFD_PE_COM_TXN_AMT", new BigDecimal(lAmt));
                lLimits.add(String.valueOf(lVal.validateAmtLimit(new java.util.HashMap<String, Object>(lTxn), lCon)));
            }
            // Worked result true,false,false,true: only amounts outside 1 to 1000000, bounds
            // included, report true.
            assertEquals("true,false,false,true", lLimits.toString());
            assertEquals(false, lVal.validateCurrency(new java.util.HashMap<String, Object>(lTxn), lCon));   // no currency: INR
            lTxn.put("DFD_PE_COM_ACC_CURR", "USD");
            assertEquals(true, lVal.validateCurrency(new java.util.HashMap<String, Object>(lTxn), lCon));
        }
        // Today's date is not a future date; tomorrow is.
        assertEquals(false, lVal.validateFutureDate(new java.util.HashMap<String, Object>(lTxn)));
        lTxn.put("DFD_PE_COM_DATE", java.sql.Date.valueOf(LocalDate.now().plusDays(1)));
        assertEquals(true, lVal.validateFutureDate(new java.util.HashMap<String, Object>(lTxn)));
        StringJoiner lLevels = new StringJoiner(",");
        for (String lAmt : new String[] {"50000", "50000.01", "200000", "200000.01"})
        {
            lTxn.put("DFD_PE_COM_TXN_AMT", new BigDecimal(lAmt));
            lLevels.add(lVal.checkAuthLevel(new java.util.HashMap<String, Object>(lTxn)));
        }
        // Worked bounds: up to 50000 is STP, above that up to 200000 is single level, and above
        // 200000 is dual level.
        assertEquals("STP,Single Level,Single Level,Dual Level", lLevels.toString());
    }
}

/*
 * Runs each stage of the NACH outward direct debit workflow the way the host does. A workitem is
 * created from a named example, its id is handed to the stage class and method, and row() then
 * reads flag columns from NACH_ODD_OPN as one slash-joined string, where an unset column shows as
 * "null". NachExamples.load() runs before every test, so each test starts from the example data
 * that call sets up. The last two tests skip the host and call PT_NACHODD_DataValidator directly
 * with hand-built field maps, to pin down mandate matching, cut-off time and the participant
 * directory check.
 */
package com.ixleto.payments.nach.odd.service;

import static com.ixleto.payments.TestDatabase.count;
import static com.ixleto.payments.TestDatabase.update;
import static com.ixleto.payments.nach.NachExamples.item;
import static com.ixleto.payments.nach.NachExamples.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.nach.NachExamples;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J10-J15: NACH outward direct debit (279384831), each stage started as the host starts it; the rules under J10. */
class PT_NACHODD_StagesTest
{
    /**
     * Product id for every workitem item() creates here; debit() also writes it into PRODUCT_ID,
     * because the validator's field maps carry it.
     */
    private static final int ODD = 279384831;
    /**
     * Table that every row() call in this class reads its flag columns from.
     */
    private static final String FLAGS = "NACH_ODD_OPN";

    @BeforeEach
    void reference() throws Exception
    {
        // Runs before each test, so every stage and validator call sees whatever example data
        // load() provides.
        NachExamples.load();
    }

    /**
     * Creates the workitem from the example (plus any extra fields) and runs the stage on it. The
     * class name is the package of PT_NACHODD_PreProcessor plus pStage, so every stage class
     * passed in must live in that package. The id is returned so the caller can read the row the
     * stage wrote.
     */
    private static BigDecimal run(String pStage, String pMethod, String pExample, String... pFields) throws Exception
    {
        BigDecimal lId = item(ODD, pExample, pFields);
        NachExamples.run(PT_NACHODD_PreProcessor.class.getPackageName() + "." + pStage, pMethod, false, lId);
        return lId;
    }

    @Test
    void j10PreProcessingVerifiesTheMandateAndBuildsTheAccountingGrid() throws Exception
    {
        // The fixed-amount example passes: only PARAM_STP_FAIL is set (F), and the exception,
        // validation, mandate and second-auth flags stay unset.
        BigDecimal lOk = run("PT_NACHODD_PreProcessor", "doPreProcessing", "nach-odd-fixed");
        assertEquals("null/null/null/F/null", row(FLAGS, lOk, "PARAM_PREPROC_EXCP, PARAM_BSNS_VALID, PARAM_MNDVRFIED, PARAM_STP_FAIL, PARAM_SECONDAUTH"));
        // Exactly one grid row holds the value PAYOUT for this workitem; a second run of the stage
        // on the same id would show up here as 2.
        assertEquals(1, count("SELECT COUNT(*) FROM TB_GRID_DATA WHERE WORKITEMID = " + lOk + " AND FIELD_VALUE = 'PAYOUT'"));
        // no debtor account: the mandate cannot be verified
        assertEquals("T/F/null", row(FLAGS, run("PT_NACHODD_PreProcessor", "doPreProcessing", "nach-odd-no-account"),
                "PARAM_PREPROC_EXCP, PARAM_MNDVRFIED, PARAM_STP_FAIL"));
    }

    @Test
    void j11ProcessingSetsTheMessageFlags() throws Exception
    {
        // With the example data as loaded, processing clears the exception, future-date and batch
        // flags and asks for message generation.
        assertEquals("F/F/T/F", row(FLAGS, run("PT_NACHODD_Processor", "doProcessing", "nach-odd-fixed"),
                "PARAM_EXCEPTION, PARAM_FUTDT_CHK, PARAM_MSG_GEN_FLAG, PARAM_BATCH_CHECK"));
        // the bank turns certification off: the setting stays changed on later connections, and the batch check is asked for
        update("UPDATE SOLUTION_PARAMETER SET PARAM_VALUE = 'F' WHERE PARAM_KEY = 'ODDCERTIFICATION'");
        // Same stage on a different example, read after the ODDCERTIFICATION parameter was set to
        // F.
        assertEquals("T", row(FLAGS, run("PT_NACHODD_Processor", "doProcessing", "nach-odd-maximum"), "PARAM_BATCH_CHECK"));
    }

    @Test
    void j12ThePacs003IsWrittenAndAttached() throws Exception
    {
        // The message generator sets both the generation check and the acknowledgement flag, and
        // records one document.
        BigDecimal lId = run("PT_NACHODD_MessageGenerator", "doGenerateMessage", "nach-odd-fixed");
        assertEquals("T/T/1", row(FLAGS, lId, "PARAM_MSG_GEN_CHK, PARAM_ACK, DOCUMENT_COUNT"));
        // The attached document's name must match ODD-%.xml; the count checks that exactly one
        // such row exists, matching DOCUMENT_COUNT above.
        assertEquals(1, count("SELECT COUNT(*) FROM TB_DOCUMENT_DATA WHERE WORKITEMID = " + lId + " AND DOCUMENT_NAME LIKE 'ODD-%.xml'"));
    }

    @Test
    void j13AccountingOnlySetsItsFlags() throws Exception
    {
        // Accounting is checked only through these two flags, both T; no postings are read.
        assertEquals("T/T", row(FLAGS, run("PT_NACHODD_AccountingGenerator", "doAccountingGen", "nach-odd-fixed"), "PARAM_ACC_POST, PARAM_NPCI_RESP"));
    }

    @Test
    void j14TheAdviceLetterIsProduced() throws Exception
    {
        // The letter file name joins a fixed letter prefix with the workitem id, so each workitem
        // gets its own PDF under target/letters.
        BigDecimal lId = run("PT_NACHODD_AdviceGenerator", "doAdviceGeneration", "nach-odd-fixed");
        assertTrue(new File("target/letters/LETTER_471254310_" + lId + ".pdf").isFile());
        // The advice stage leaves the preprocessing exception and message-generation flags
        // untouched, since they were never set for this workitem.
        assertEquals("null/null", row(FLAGS, lId, "PARAM_PREPROC_EXCP, PARAM_MSG_GEN_CHK"));
    }

    @Test
    void j15PostProcessingFindsNoMandateRowForTheDebit() throws Exception
    {
        // the stage reads the mandate row of the workitem (NACH_MND_OPN); an outward debit has none, so nothing is activated
        assertEquals("null/null", row(FLAGS, run("PT_NACHODD_PostProcesor", "postProcessing", "nach-odd-fixed"),
                "DFD_PE_DD_MND_PARAM_ACT_DATE, DFD_PE_DD_MND_STATUS"));
    }

    /**
     * Builds the field map the validator reads: debtor account, bank identifier, amount as a
     * string, date, currency and product. The amount stays a string, so a value such as 9999.99
     * keeps its exact decimal form. Date.valueOf needs yyyy-mm-dd and throws
     * IllegalArgumentException otherwise. Currency is always INR here; tests change it afterwards
     * when needed.
     */
    private static HashMap<String, Object> debit(String pAcct, String pBank, String pAmount, String pDate)
    {
        HashMap<String, Object> lFields = new HashMap<String, Object>();
        lFields.put("TXN_DEBIT_ACCOUNT", pAcct);
        lFields.put("DFD_PE_COM_BANK_IDENTIFIER", pBank);
        lFields.put("DFD_PE_COM_TXN_AMOUNT", pAmount);
        lFields.put("DFD_PE_COM_DATE", Date.valueOf(pDate));
        lFields.put("DFD_PE_COM_TXN_CURRENCY", "INR");
        lFields.put("PRODUCT_ID", ODD);
        return lFields;
    }

    @Test
    void mandateMatchesAccountBankAmountAndValidity() throws Exception
    {
        // Mandate ...101 is a fixed mandate for account 467000100001 at one bank, amount 2500,
        // valid 2024-01-01 to 2030-12-31. Mandate ...102 is a maximum mandate for account
        // 467000100002 at another bank, capped at 10000. Each call below changes one field from a
        // matching debit.
        PT_NACHODD_DataValidator lVal = new PT_NACHODD_DataValidator();
        String lFixed = "IXLB7000000000000101";
        String lMax = "IXLB7000000000000102";
        // Every field matches the fixed mandate, so the baseline is SUCCESS.
        assertEquals("SUCCESS", lVal.mMandateVerification(lFixed, debit("467000100001", "HDFC0000001", "2500", "2025-01-15")));
        // A fixed mandate needs the exact amount: 2499 against 2500 fails.
        assertEquals("FAIL", lVal.mMandateVerification(lFixed, debit("467000100001", "HDFC0000001", "2499", "2025-01-15")));
        // Wrong debtor account alone fails.
        assertEquals("FAIL", lVal.mMandateVerification(lFixed, debit("467000100002", "HDFC0000001", "2500", "2025-01-15")));
        // Wrong bank identifier alone fails.
        assertEquals("FAIL", lVal.mMandateVerification(lFixed, debit("467000100001", "SBIN0000300", "2500", "2025-01-15")));
        assertEquals("FAIL", lVal.mMandateVerification("IXLB7000000000000999", debit("467000100001", "HDFC0000001", "2500", "2025-01-15")));   // no such mandate
        // the date window: start and end dates are inside
        assertEquals("SUCCESS", lVal.mMandateVerification(lFixed, debit("467000100001", "HDFC0000001", "2500", "2024-01-01")));
        assertEquals("SUCCESS", lVal.mMandateVerification(lFixed, debit("467000100001", "HDFC0000001", "2500", "2030-12-31")));
        // One day before the start date fails.
        assertEquals("FAIL", lVal.mMandateVerification(lFixed, debit("467000100001", "HDFC0000001", "2500", "2023-12-31")));
        // One day after the end date fails.
        assertEquals("FAIL", lVal.mMandateVerification(lFixed, debit("467000100001", "HDFC0000001", "2500", "2031-01-01")));
        // a Maximum mandate takes amounts up to its maximum
        assertEquals("SUCCESS", lVal.mMandateVerification(lMax, debit("467000100002", "SBIN0000300", "9999.99", "2025-01-15")));
        // The maximum itself is accepted: 10000 against a cap of 10000 succeeds.
        assertEquals("SUCCESS", lVal.mMandateVerification(lMax, debit("467000100002", "SBIN0000300", "10000", "2025-01-15")));
        // One paisa over the cap fails; this is the last call, so its reason is the one checked
        // next.
        assertEquals("FAIL", lVal.mMandateVerification(lMax, debit("467000100002", "SBIN0000300", "10000.01", "2025-01-15")));
        // The validator keeps the failure reason in mErrorReasons under
        // DFD_PE_DD_MND_REJECT_REASON after a FAIL.
        assertEquals("Mandate Verification Failed", lVal.mErrorReasons.get("DFD_PE_DD_MND_REJECT_REASON"));
    }

    @Test
    void cutOffTimeAndParticipantDirectory() throws Exception
    {
        PT_NACHODD_DataValidator lVal = new PT_NACHODD_DataValidator();
        HashMap<String, Object> lDebit = debit("467000100001", "HDFC0000001", "2500", "2025-01-15");
        // The applicability check returns the text "true", not a boolean.
        assertEquals("true", lVal.mIsCutOffTimeApplicable(lDebit));
        // The INR settings row has not reached its cut-off for this debit, so validation passes.
        assertEquals("SUCCESS", lVal.mValidateCutOffTime(lDebit));
        // a USD debit meets the USD row of the settings, whose cut-off (midnight) has passed
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            // MERGE ... KEY upserts on product and currency, so re-running the test replaces the
            // USD row instead of adding a second one. The values follow the table's column order,
            // with both cut-off times at 00:00.
            lCon.createStatement().executeUpdate("MERGE INTO GTB_PRODUCT_SETTINGS KEY (SP_BASE_PRODUCT, SP_AUTH_CURR) VALUES ('2', 'IN', '" + ODD
                    + "', 'NACH Outward Direct Debit_Initiate', 'Initiate', 'USD', 'IN', '00:00', '00:00', 'Asia/Kolkata')");
        }
        // Reuses the same map and changes only the currency, so the different result comes from
        // the USD settings row alone.
        lDebit.put("DFD_PE_COM_TXN_CURRENCY", "USD");
        assertEquals("CUTOFFTIMEFAIL", lVal.mValidateCutOffTime(lDebit));
        // the directory check takes the first three characters of the debtor bank's IFSC
        assertTrue(lVal.getNachDirectoryDet("IXL"));
        // A prefix with no directory entry gives false.
        assertFalse(lVal.getNachDirectoryDet("ZZZ"));
    }
}

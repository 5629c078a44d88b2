/*
 * Feeds example corporate files to the host's file hub and runs the file stages one by one,
 * checking after each stage the file status in FILE_PROC_OPN, its audit trail, the exception ids
 * in TB_GRID_DATA and the response row. receive copies an example file under a new name with text
 * replacements and hands it to Host.file, which returns the workitem id; stage runs a stage
 * class's autoExecute for that id and reads back the file status. The stages must run in order,
 * because a later stage reads the transition data that earlier ones keep in
 * ProcessingDataCacheManager. Each file gets its own name and, where needed, its own message ids,
 * so the duplicate checks see only the files meant to collide.
 */
package com.ixleto.payments.fileProcessing;

import static com.ixleto.payments.TestDatabase.rows;
import static com.ixleto.payments.TestDatabase.update;
import static com.ixleto.payments.TestDatabase.values;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleto.ipsh.bps.cache.ProcessingDataCacheManager;
import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.workflow.Host;

import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J85-J88: a corporate file received by the host's file hub, then its pre-processing, transition, processing and response stages;
    J91 on the transactions debulked from an MT101 file. */
class PT_FileStagesTest
{
    /**
     * Example file names as the hub receives them; each test passes a name with a different file
     * id, so every received file is distinct.
     */
    static final String PAIN = "ACMECORP.20250106093000.F00000000000000000000000001.PAIN001.P.xml.S.1";
    static final String MT101 = "ACMECORP.20250106100000.F00000000000000000000000003.MT101.P.dat.S.1";

    /**
     * A fresh directory for each test's written files, which JUnit removes afterwards.
     */
    @TempDir
    File mDir;

    @BeforeAll
    static void customer() throws Exception
    {
        // Customer and reference rows for the files, loaded once for the class.
        try (Connection lCon = IwConnectionManager.getConnection(); FileReader lIn = new FileReader("examples/files/corporate-files.sql"))
        {
            RunScript.execute(lCon, lIn);
        }
    }

    /** The example file under another name (file id, time) with the replacements made, received by the hub. */
    private BigDecimal receive(String pExample, String pName, String... pReplace) throws Exception
    {
        String lText = Files.readString(new File("examples/files", pExample).toPath());
        // pReplace holds pairs, text to find and then its replacement; each pair replaces every
        // occurrence, in the order given, so a later pair sees the earlier replacements.
        for (int i = 0; i < pReplace.length; i += 2)
        {
            lText = lText.replace(pReplace[i], pReplace[i + 1]);
        }
        File lFile = new File(mDir, pName);
        Files.writeString(lFile.toPath(), lText);
        // Returns the workitem id that every later stage call and query uses.
        return Host.file(lFile, null);
    }

    private static String stage(String pStage, BigDecimal pId) throws Exception
    {
        // Stage classes live in the same package as PT_FilePreProc, so callers pass only the
        // simple class name.
        Host.run(PT_FilePreProc.class.getPackage().getName() + "." + pStage, "autoExecute", false, Collections.singletonList(pId));
        // The status is read after the stage runs, so the call returns where the file ended up;
        // several columns or rows come back joined by '/'.
        return values("SELECT FILE_STATUS FROM FILE_PROC_OPN WHERE WORKITEMID = " + pId);
    }

    private static String errors(BigDecimal pId) throws Exception
    {
        // Exception ids recorded for the workitem, joined into one string when there are several.
        return values("SELECT FIELD_VALUE FROM TB_GRID_DATA WHERE FIELD_NAME = 'DFD_PE_COM_EXCEPTION_ID' AND WORKITEMID = " + pId);
    }

    @Test
    void validPain001GoesThroughPreProcessingTransitionProcessingAndAck() throws Exception
    {
        // The message id prefix is replaced so this file's ids cannot collide with other tests'
        // files in the duplicate check.
        BigDecimal lId = receive(PAIN, "ACMECORP.20250106093000.F00000000000000000000000011.PAIN001.P.xml.S.1", "ACME-E2E-", "J85-E2E-");
        assertEquals("FLBVSU", stage("PT_FilePreProc", lId));
        assertEquals("ACME01/1750.50/2/ACPT", values("SELECT CUST_ID, CALC_CNTRL_SUM, ACT_TXN_COUNT, NARRATION FROM FILE_PROC_OPN WHERE WORKITEMID = " + lId));
        // The audit trail in insertion order: three statuses, ending with the one the stage
        // returned.
        assertEquals("FLPASU/FLDUPS/FLBVSU", values("SELECT FILE_STATUS FROM GTB_FILE_AUDIT_TRAIL WHERE WORKITEMID = " + lId + " ORDER BY AUDIT_ID"));
        stage("PT_FileTransition", lId);
        // The transition data is a tree of file, batches and transactions; the first batch and its
        // first transaction are inspected.
        IPSHUnitComposition lBatch = (IPSHUnitComposition) ((IPSHUnitComposition) ProcessingDataCacheManager.getInstance().getTransitionData(lId)).getContentList().get(0);
        Map lTxn = ((IPSHUnitComposition) lBatch.getContentList().get(0)).getPersistanceDetails();
        // Each transaction carries the batch id of the batch that holds it.
        assertEquals("PAIN001/TXUNAU/" + lBatch.getPersistanceDetails().get("BATCH_ID"), lTxn.get("DFD_PE_COM_PARAM_FORMAT") + "/" + lTxn.get("DFD_PE_COM_TRN_STATUS_CODE") + "/" + lTxn.get("BATCH_ID"));
        // The remittance text is cut into 35-character pieces over three fields, joined here by
        // '/'.
        assertEquals("Invoice 2024-118 and 2024-119, Dece/mber deliveries of packaging materi/al", lTxn.get("DFD_PE_COM_REMIT_INFO1") + "/" + lTxn.get("DFD_PE_COM_REMIT_INFO2") + "/" + lTxn.get("DFD_PE_COM_REMIT_INFO3"));
        assertEquals("FLDBLK", stage("PT_FileProcessing", lId));
        stage("PT_FileResponseProcess", lId);
        // After processing, the response stage writes one response row for the file.
        assertEquals("ACK/RSTBGR/P", values("SELECT RESP_TYPE, STATUS, FLAG FROM GTB_FILE_RESPONSE WHERE WORKITEMID = " + lId));
    }

    @Test
    void eachValidationStageRejectsItsMistake() throws Exception
    {
        // pre-syntactic: the file id part of the name is not 27 characters
        BigDecimal lName = receive(PAIN, "ACMECORP.20250106093000.F1.PAIN001.P.xml.S.1");
        assertEquals("FLREJE/FileNameValidationFailed", stage("PT_FilePreProc", lName) + "/" + errors(lName));
        // parsing: a transaction without its amount
        BigDecimal lParse = receive(PAIN, "ACMECORP.20250106093000.F00000000000000000000000012.PAIN001.P.xml.S.1", "<Amt><InstdAmt Ccy=\"AED\">750.25</InstdAmt></Amt>", "");
        assertEquals("FLPAFD/RJCT", stage("PT_FilePreProc", lParse) + "/" + values("SELECT NARRATION FROM FILE_PROC_OPN WHERE WORKITEMID = " + lParse));
        // initiating party: a BIC no customer holds
        BigDecimal lParty = receive(PAIN, "ACMECORP.20250106093000.F00000000000000000000000013.PAIN001.P.xml.S.1", "ACMEAEADXXX", "ZZZZAEADXXX");
        assertEquals("FLBVFL", stage("PT_FilePreProc", lParty));
        // holiday: created on a holiday of the file calendar
        BigDecimal lHoliday = receive(PAIN, "ACMECORP.20250106093000.F00000000000000000000000014.PAIN001.P.xml.S.1", "2025-01-06T09:30:00", "2025-12-02T09:30:00", "ACME-E2E-", "HOL-E2E-");
        assertEquals("FLBVFL/HolidayCheckFailed", stage("PT_FilePreProc", lHoliday) + "/" + errors(lHoliday));
        // control sum: the header's sum differs from the transactions' amounts
        BigDecimal lSum = receive(PAIN, "ACMECORP.20250106093000.F00000000000000000000000015.PAIN001.P.xml.S.1", "<CtrlSum>1750.50</CtrlSum>\n   <InitgPty>", "<CtrlSum>1800.00</CtrlSum>\n   <InitgPty>", "ACME-E2E-", "SUM-E2E-");
        // Besides the exception id, PARAM_EX is set to Y on the file row.
        assertEquals("FLREJE/PHERC_AM10/Y", stage("PT_FilePreProc", lSum) + "/" + errors(lSum) + "/" + values("SELECT PARAM_EX FROM FILE_PROC_OPN WHERE WORKITEMID = " + lSum));
        // duplicate: a second file with the message id and customer of one already taken
        BigDecimal lFirst = receive(PAIN, "ACMECORP.20250106093000.F00000000000000000000000016.PAIN001.P.xml.S.1", "ACME-E2E-", "DUP-E2E-");
        assertEquals("FLBVSU", stage("PT_FilePreProc", lFirst));
        BigDecimal lDup = receive(PAIN, "ACMECORP.20250106093000.F00000000000000000000000017.PAIN001.P.xml.S.1", "ACME-E2E-", "DUP-E2E-");
        // The first file was taken, so the second one, with the same message id and customer, is
        // flagged as a duplicate.
        assertEquals("FLDUPF/DuplicateDataCheckFailed", stage("PT_FilePreProc", lDup) + "/" + errors(lDup));
    }

    @Test
    void mt101TransactionWhoseOrderingBankFailsEnrichmentFailsTheFile() throws Exception
    {
        // Its own message id prefix keeps this file apart from the other MT101 test's file.
        BigDecimal lId = receive(MT101, "ACMECORP.20250106100000.F00000000000000000000000004.MT101.P.dat.S.1", "ACME101-", "ENR101-");
        stage("PT_FilePreProc", lId);
        // the first transaction names its ordering bank by a party identifier without clearing code and by BIC
        IPSHUnitComposition lFile = (IPSHUnitComposition) ProcessingDataCacheManager.getInstance().getTransitionData(lId);
        Map lTxn = ((IPSHUnitComposition) ((IPSHUnitComposition) lFile.getContentList().get(0)).getContentList().get(0)).getPersistanceDetails();
        lTxn.put("DFD_PE_COM_PARTY_ID_52", "ACME52");
        lTxn.put("DR_AGT_BIC", "ACMEAEADXXX");
        HashMap<String, Object> lKeep = new HashMap<String, Object>();
        // persistTransitionData receives the workitem id and the data under these two keys, with
        // the stage name given separately.
        lKeep.put("workitemid", lId);
        lKeep.put("TransitionData", lFile);
        ProcessingDataCacheManager.getInstance().persistTransitionData(lKeep, "PT_FilePreProc");
        // The transition stage fails the file and records the tag of the field that failed
        // enrichment.
        assertEquals("FLPAFD/ERROR-Tag52", stage("PT_FileTransition", lId) + "/" + values("SELECT FILE_ERROR_CODE FROM FILE_PROC_OPN WHERE WORKITEMID = " + lId));
    }

    @Test
    void mt101IsValidatedAgainstTheSendersTwelveCharacterBic() throws Exception
    {
        // Received under the example's own name, unchanged.
        BigDecimal lId = receive(MT101, MT101);
        assertEquals("FLBVSU/ACME01/ACME101-TX02/2", stage("PT_FilePreProc", lId) + "/"
                + values("SELECT CUST_ID, MESSAGE_ID, ACT_TXN_COUNT FROM FILE_PROC_OPN WHERE WORKITEMID = " + lId));
        // J87 debulks it into transactions in the file's channel; J91 authorises them once the counters show them all
        stage("PT_FileTransition", lId);
        assertEquals("FLDBLK", stage("PT_FileProcessing", lId));
        // Both counters are set to 2, the transaction count pre-processing found.
        update("UPDATE FILE_PROC_OPN SET TOTAL_TXNS_COUNT = 2, REV_NTF_TOT = 2 WHERE WORKITEMID = " + lId);
        Host.run(PT_TxnProductExtraction.class.getName(), "txnCreationCompletionChk", false, Collections.singletonList(lId));
        // Each child workitem gives channel and status joined by '/', and the rows are joined by
        // ';'.
        assertEquals("PSH_MT101/TRANSACTION AUTHORISED;PSH_MT101/TRANSACTION AUTHORISED", rows("SELECT CHANNEL, STATUS FROM OW_WORKITEM_INSTANCE WHERE PARENTWORKITEMID = " + lId));
    }
}

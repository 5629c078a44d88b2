/*
 * Runs the batch workitem stages on example corporate files and calls the batch validator
 * directly. setup loads two SQL scripts once into the shared database. batches() copies an example
 * file with text replacements into the temp directory, then lodges it with the host. It runs
 * pre-processing, transition, unit creation and batch pre-processing in that order, and returns
 * the file's id. batch() reads each batch of that file back as one line; the expected strings show
 * columns joined by "/" and batches by ";". Tests that need completion set FILE_PROC_OPN counts
 * first and then run txnCreationCompletionChk.
 */
package com.ixleto.payments.batch;

import static com.ixleto.payments.TestDatabase.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.fileProcessing.PT_TxnProductExtraction;
import com.ixleto.payments.stp.service.PT_STP_DataValidator;
import com.ixleto.workflow.Host;

import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeMap;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J96-J97 (batch stages) and J91 (batch authorisation once the file's units are all created), on a pain.001 file taken by the
    host's file hub through pre-processing (J85), transition (J86) and the creation of its batch and transaction workitems. */
class PT_BatchStagesTest
{
    /**
     * Template files under examples/files; batches() copies one of them under the test's own name.
     */
    static final String PAIN = "ACMECORP.20261210100000.F00000000000000000000000011.PAIN001.P.xml.S.1";
    static final String MT101 = "ACMECORP.20250106100000.F00000000000000000000000003.MT101.P.dat.S.1";

    @TempDir
    File mDir;

    @BeforeAll
    static void setup() throws Exception
    {
        // The corporate files script runs before the files setup script, each on its own
        // connection.
        for (String lScript : new String[] {"examples/files/corporate-files.sql", "examples/files-setup.sql"})
        {
            try (Connection lCon = IwConnectionManager.getConnection(); FileReader lIn = new FileReader(lScript))
            {
                RunScript.execute(lCon, lIn);
            }
        }
    }

    /** The example file under another name, with the replacements made, up to its batch workitems: the file's id. */
    private BigDecimal batches(String pName, String... pReplace) throws Exception
    {
        // A name containing "MT101" selects the MT101 template; any other name selects the
        // pain.001 one.
        String lText = Files.readString(new File("examples/files", pName.contains("MT101") ? MT101 : PAIN).toPath());
        // Replacements come in (from, to) pairs, so the array must have even length.
        // String.replace changes every occurrence of each pair.
        for (int i = 0; i < pReplace.length; i += 2)
        {
            lText = lText.replace(pReplace[i], pReplace[i + 1]);
        }
        File lFile = new File(mDir, pName);
        Files.writeString(lFile.toPath(), lText);
        BigDecimal lId = Host.file(lFile, null);
        for (String lStage : new String[] {"PT_FilePreProc", "PT_FileTransition"})
        {
            Host.run("com.ixleto.payments.fileProcessing." + lStage, "autoExecute", false, Collections.singletonList(lId));
        }
        // Unit creation must come after transition and before PT_BatchPreProcessor, which works on
        // the batch workitems it creates.
        Host.units(lId);
        Host.run(PT_BatchPreProcessor.class.getName(), "autoExecute", false, Collections.singletonList(lId));
        return lId;
    }

    /** The file's batches, in order: status, PARAM_PREX, transaction count, error code, workitem status. */
    private static String batch(BigDecimal pFileId) throws Exception
    {
        // Joins each batch row to its workitem and keeps the children of the file, in workitem id
        // order.
        return rows("SELECT B.BATCH_STS_CODE, B.PARAM_PREX, B.ACT_TXN_COUNT, B.ERROR_CODE, W.STATUS FROM BATCH_PROC_OPN B JOIN OW_WORKITEM_INSTANCE W"
                + " ON W.WORKITEMID = B.WORKITEMID WHERE W.PARENTWORKITEMID = " + pFileId + " ORDER BY B.WORKITEMID");
    }

    @Test
    void batchIsValidatedProcessedAndAuthorisedWhenTheFilesUnitsAreCreated() throws Exception
    {
        // Renaming the reference prefix gives this test its own end-to-end ids.
        BigDecimal lId = batches("ACMECORP.20261210100000.F00000000000000000000000021.PAIN001.P.xml.S.1", "ACME-E2E-", "J96-E2E-");
        // One batch: BTBVSU, not rejected, 2 transactions, no error code, workitem at BATCH
        // CREATED.
        assertEquals("BTBVSU/N/2/null/BATCH CREATED", batch(lId));
        BigDecimal lBatchId;
        try (Connection lCon = IwConnectionManager.getConnection(); ResultSet lRs = lCon.createStatement().executeQuery(
                "SELECT WORKITEMID FROM OW_WORKITEM_INSTANCE WHERE ITEMTYPEID = 509279998 AND PARENTWORKITEMID = " + lId))
        {
            lRs.next();
            lBatchId = lRs.getBigDecimal(1);
        }
        // the batch's accounting and processing stages hand the hub its map back
        for (Class<?> lStage : new Class<?>[] {PT_BatchAccounting.class, PT_BatchProcessor.class})
        {
            // Each stage returns the hub's HashMap with WORKITEMID equal to the batch id.
            assertEquals(lBatchId, ((HashMap) Host.run(lStage.getName(), "autoExecute", false, Collections.singletonList(lBatchId))).get("WORKITEMID"));
        }
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            // The file's counts are written directly before the completion check runs.
            lCon.createStatement().executeUpdate("UPDATE FILE_PROC_OPN SET BATCH_COUNT = 1, ACTL_TXN_COUNT = 2, REV_NTF_TOT = 3 WHERE WORKITEMID = " + lId);
        }
        Host.run(PT_TxnProductExtraction.class.getName(), "txnCreationCompletionChk", false, Collections.singletonList(lId));
        // After the check, the same batch moves from BATCH CREATED to BATCH AUTHORISED.
        assertEquals("BTBVSU/N/2/null/BATCH AUTHORISED", batch(lId));
    }

    @Test
    void mt101TransactionsAreAuthorisedOnceAllAreNotified() throws Exception
    {
        BigDecimal lId = batches("ACMECORP.20250106100000.F00000000000000000000000023.MT101.P.dat.S.1", "ACME101-", "J91-101-");
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            // Both the total and the notified count are set to 2, so both MT101 transactions are
            // counted as notified.
            lCon.createStatement().executeUpdate("UPDATE FILE_PROC_OPN SET TOTAL_TXNS_COUNT = 2, REV_NTF_TOT = 2 WHERE WORKITEMID = " + lId);
        }
        Host.run(PT_TxnProductExtraction.class.getName(), "txnCreationCompletionChk", false, Collections.singletonList(lId));
        try (Connection lCon = IwConnectionManager.getConnection(); ResultSet lRs = lCon.createStatement().executeQuery("SELECT LISTAGG(W.STATUS, '/')"
                + " WITHIN GROUP (ORDER BY W.WORKITEMID) FROM OW_WORKITEM_INSTANCE W WHERE W.PARENTWORKITEMID = " + lId))
        {
            lRs.next();
            // The first child stays at BATCH CREATED and both transaction children are authorised.
            assertEquals("BATCH CREATED/TRANSACTION AUTHORISED/TRANSACTION AUTHORISED", lRs.getString(1));
        }
    }

    /** A rejected batch, then a good one: each batch gets its own result. */
    @Test
    void batchWithAControlSumThatDoesNotMatchIsRejectedIntoTheErrorGrid() throws Exception
    {
        // The first pair changes the first batch's CtrlSum from 1750.50 to 1800.00. The second
        // pair appends a one-transaction batch of 10.00 after the closing PmtInf tag.
        BigDecimal lId = batches("ACMECORP.20261210100000.F00000000000000000000000022.PAIN001.P.xml.S.1", "ACME-E2E-", "J96-SUM-",
                "<NbOfTxs>2</NbOfTxs>\n   <CtrlSum>1750.50</CtrlSum>\n   <ReqdExctnDt>", "<NbOfTxs>2</NbOfTxs>\n   <CtrlSum>1800.00</CtrlSum>\n   <ReqdExctnDt>",
                "</PmtInf>", "</PmtInf><PmtInf><PmtInfId>J96-GOOD</PmtInfId><PmtMtd>TRF</PmtMtd><NbOfTxs>1</NbOfTxs><CtrlSum>10.00</CtrlSum>"
                + "<ReqdExctnDt>2026-12-14</ReqdExctnDt><Dbtr><Nm>ACME TRADING LLC</Nm></Dbtr><DbtrAcct><Id><Othr><Id>1234567</Id></Othr></Id></DbtrAcct>"
                + "<DbtrAgt><FinInstnId><BIC>ABDIAEADXXX</BIC></FinInstnId><BrnchId><Id>00015</Id></BrnchId></DbtrAgt><CdtTrfTxInf><PmtId><EndToEndId>J96-GOOD-1"
                + "</EndToEndId></PmtId><Amt><InstdAmt Ccy=\"AED\">10.00</InstdAmt></Amt><Cdtr><Nm>CONTOSO GMBH</Nm></Cdtr><CdtrAcct><Id><IBAN>"
                + "DE89370400440532013000</IBAN></Id></CdtrAcct></CdtTrfTxInf></PmtInf>");
        // The altered batch gets BTREJT with ERR_BATCH_VAL_002, and the appended batch passes with
        // 1 transaction.
        assertEquals("BTREJT/Y/2/ERR_BATCH_VAL_002/BATCH CREATED;BTBVSU/N/1/null/BATCH CREATED", batch(lId));
    }

    @Test
    void validateBatchChecksCountMethodControlSumAccountAndTransit() throws Exception
    {
        Batch lBatch = new Batch();
        for (String lAmount : new String[] {"100.00", "50.25"})
        {
            // Two transactions of 100.00 and 50.25, summing to 150.25.
            Transaction lTxn = new Transaction();
            lTxn.getPersistanceDetails().put("DFD_PE_COM_INSTRUCTED_AMT", lAmount);
            lBatch.getContentList().add(lTxn);
        }
        // Every field disagrees with the content: 3 declared against 2 transactions, and 150.20
        // against 150.25.
        String[][] lFields = {{"DFD_PE_COM_TOTAL_TXN_COUNT", "3"}, {"DFD_PE_COM_PMT_MTD", "CHK"}, {"CONTROL_SUM", "150.20"}, {"BATCH_DR_ACC_NO", "123456"},
                {"DR_AGT_BR", "0001"}};
        for (String[] lField : lFields)
        {
            lBatch.getPersistanceDetails().put(lField[0], lField[1]);
        }
        // The TreeMap sorts the error codes so the comparison does not depend on map order.
        assertEquals("[ERR_BATCH_VAL_001, ERR_BATCH_VAL_002, ERR_BATCH_VAL_003, ERR_BATCH_VAL_004, ERR_BATCH_VAL_006]",
                new TreeMap<String, String>(new PT_STP_DataValidator().validateBatch(lBatch)).keySet().toString());
        // With the control sum now equal to 100.00 + 50.25, ERR_BATCH_VAL_002 drops out and the
        // other four remain.
        lBatch.getPersistanceDetails().put("CONTROL_SUM", "150.25");
        assertEquals("[ERR_BATCH_VAL_001, ERR_BATCH_VAL_003, ERR_BATCH_VAL_004, ERR_BATCH_VAL_006]",
                new TreeMap<String, String>(new PT_STP_DataValidator().validateBatch(lBatch)).keySet().toString());
        // a good batch of a file whose customer id is not found: not authorised, rather than the check failing
        String[][] lGood = {{"DFD_PE_COM_TOTAL_TXN_COUNT", "2"}, {"DFD_PE_COM_PMT_MTD", "TRF"}, {"BATCH_DR_ACC_NO", "1234567"}, {"DR_AGT_BR", "00015"},
                {"DFD_PE_COM_DR_NAME", "ACME TRADING LLC"}};
        for (String[] lField : lGood)
        {
            lBatch.getPersistanceDetails().put(lField[0], lField[1]);
        }
        // CONTROL_SUM keeps 150.25, so after the good fields only the customer check code is left.
        assertEquals("[ERR_TXN_CUST_VAL_004]", new TreeMap<String, String>(new PT_STP_DataValidator().validateBatch(lBatch)).keySet().toString());
    }
}

/*
 * Tests that take bulk-upload and payroll CSV files through a validator stage and, if accepted, a
 * transition stage, checking each stage's status and description and the fields it stores. receive
 * copies an example file into the temporary directory, applies text replacements, and hands it to
 * Host.file on a channel, which returns the work item id. stage runs a stage class's autoExecute
 * for that id and reads the result back from the processing data cache. txn reads one transaction
 * from the first batch in that cached data. The database is seeded once before all tests, and the
 * account rows that tests MERGE are never removed here.
 */
package com.ixleto.payments.stp.service;

import static com.ixleto.payments.TestDatabase.update;
import static com.ixleto.payments.TestDatabase.value;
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

/** J44-J47: bulk-upload and payroll files received by the host's file hub, then their validation and transition stages. */
class PT_BulkUploadAndPayrollTest
{
    /**
     * JUnit gives each test its own temporary directory, so the edited copies never touch the
     * example files under examples/files.
     */
    @TempDir
    File mDir;

    @BeforeAll
    static void setup() throws Exception
    {
        try (Connection lCon = IwConnectionManager.getConnection(); FileReader lIn = new FileReader("examples/files-setup.sql"))
        {
            RunScript.execute(lCon, lIn);
        }
    }

    /** The example file under another name with the replacements made, received by the hub on the channel. */
    private BigDecimal receive(String pExample, String pName, String pChannel, String... pReplace) throws Exception
    {
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        String lText = Files.readString(new File("examples/files", pExample).toPath());
        // pReplace is read as (search, replacement) pairs applied in order; each replaces every
        // literal occurrence, so a later pair sees the earlier pair's output, and an odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pReplace.length; i += 2)
        {
            lText = lText.replace(pReplace[i], pReplace[i + 1]);
        }
        // The copy is saved under pName, not the example's name, so one example can arrive as
        // several distinct files, or twice under the same name.
        File lFile = new File(mDir, pName);
        Files.writeString(lFile.toPath(), lText);
        return Host.file(lFile, pChannel);
    }

    /** Runs the stage on the file; its PARAM_FILESTATUS and STATUS_DESC afterwards. */
    private static String stage(Class<?> pStage, BigDecimal pId, String... pExtra) throws Exception
    {
        // pExtra is also read as key/value pairs, such as "UnitDetails.abstractId" and "7001", and
        // is passed to the run as its extra data map.
        HashMap<String, Object> lExtra = new HashMap<String, Object>();
        for (int i = 0; i < pExtra.length; i += 2)
        {
            lExtra.put(pExtra[i], pExtra[i + 1]);
        }
        // The stage is invoked by class name on a one-element id list.
        Host.run(pStage.getName(), "autoExecute", false, Collections.singletonList(pId), lExtra);
        // The status is read from the cached unit for this id, not from the database; the first
        // test checks the database separately.
        Map lFile = ((IPSHUnitComposition) ProcessingDataCacheManager.getInstance().getTransitionData(pId)).getPersistanceDetails();
        // String.valueOf turns a missing description into "null", as in "FLPAFD/null", while an
        // empty one leaves a trailing slash, as in "FLBVSU/".
        return lFile.get("PARAM_FILESTATUS") + "/" + String.valueOf(lFile.get("STATUS_DESC")).trim();
    }

    /**
     * The first child of the file's cached unit is taken as the batch, and pIndex selects a
     * transaction within it; an index past the end throws.
     */
    private static Map txn(BigDecimal pId, int pIndex) throws Exception
    {
        IPSHUnitComposition lBatch = (IPSHUnitComposition) ((IPSHUnitComposition) ProcessingDataCacheManager.getInstance().getTransitionData(pId)).getContentList().get(0);
        return ((IPSHUnitComposition) lBatch.getContentList().get(pIndex)).getPersistanceDetails();
    }

    @Test
    void bulkUploadIsValidatedThenItsTransactionsEnriched() throws Exception
    {
        BigDecimal lId = receive("ACMECORP-BULK-0001.csv", "ACMECORP-BULK-0001.csv", "BULKUPLOAD");
        assertEquals("FLBVSU/", stage(PT_BulkUploadDataValidator.class, lId));
        // Checks that the database status matches the cached one, and that the upload-details row
        // for this file name carries this work item id.
        assertEquals("FLBVSU/" + lId, value("SELECT PARAM_FILESTATUS FROM FILE_PROC_OPN WHERE WORKITEMID = " + lId) + "/"
                + value("SELECT WORKITEMID FROM PT_FILEUPLOAD_DETAILS WHERE FILE_NAME = 'ACMECORP-BULK-0001.csv'"));
        // The transition needs the source system passed as extra data.
        assertEquals("FLUNAU/", stage(PT_BulkUploadProdTransition.class, lId, "UnitDetails.sourceSystem", "BulkUpload"));
        Map lSwift = txn(lId, 0);
        assertEquals("100200300/USD/Anton/GENUSD/2026-12-14", lSwift.get("TXN_DEBIT_ACCOUNT") + "/" + lSwift.get("TXN_DEBIT_CCY") + "/"
                + lSwift.get("TXN_BENE_IDT") + "/" + lSwift.get("TXN_TRANSAC_CODE") + "/" + lSwift.get("TXN_VALUE_DATE"));
        // Each txn call reads the cache again, so both fields come from the same transaction at
        // index 1.
        assertEquals("100200300/Third Party", txn(lId, 1).get("TXN_DEBIT_ACCOUNT") + "/" + txn(lId, 1).get("ATA_TRNF_TO"));
    }

    @Test
    void bulkUploadRejectsDuplicateControlSumAndExecutionDate() throws Exception
    {
        // The first copy under this name is only there to be seen; the second, identical copy
        // under the same name must fail the duplicate check.
        stage(PT_BulkUploadDataValidator.class, receive("ACMECORP-BULK-0001.csv", "ACMECORP-BULK-0003.csv", "BULKUPLOAD"));
        assertEquals("FLDUPF/File Duplicate Check Failed",
                stage(PT_BulkUploadDataValidator.class, receive("ACMECORP-BULK-0001.csv", "ACMECORP-BULK-0003.csv", "BULKUPLOAD")));
        assertEquals("FLBVFL/Total Control Sum Check Failed",
                stage(PT_BulkUploadDataValidator.class, receive("ACMECORP-BULK-0002.csv", "ACMECORP-BULK-0004.csv", "BULKUPLOAD")));
        assertEquals("FLBVFL/Requested Execution Date should not be lesser than creation date", stage(PT_BulkUploadDataValidator.class,
                receive("ACMECORP-BULK-0001.csv", "ACMECORP-BULK-0005.csv", "BULKUPLOAD", "2026-12-14", "2026-12-01")));
        // a debit account blocked for debits (the ACCOUNT entity's ACC_DR_BLOCK) fails the file
        update("MERGE INTO GTB_CUST_ACCOUNT (ACCOUNT_NO, BRANCH_CODE, CURRENCY_CODE, IS_ACTIVE, IS_DEBIT_BLOCK) KEY (ACCOUNT_NO) VALUES ('300400600', '000523', 'USD', 'Y', 'Y')");
        // Every occurrence of the original debit account is swapped for the one just merged with
        // IS_DEBIT_BLOCK 'Y'.
        assertEquals("FLBVFL/Business Validations Failed : Account No:Y is Blocked For Debit", stage(PT_BulkUploadDataValidator.class,
                receive("ACMECORP-BULK-0001.csv", "ACMECORP-BULK-0007.csv", "BULKUPLOAD", "100200300", "300400600")));
        // a file whose declared transaction total is not the number of its transactions; transactions without a regulatory amount
        assertEquals("FLBVFL/Total No of Transaction Check Failed", stage(PT_BulkUploadDataValidator.class, receive("ACMECORP-BULK-0001.csv",
                "ACMECORP-BULK-0009.csv", "BULKUPLOAD", "TXN_VALUE_DATE", "TXN_VALUE_DATE,TotalTxnCount", "2026-12-10", "2026-12-10,3")));
        // Renaming the TXN_NET_CREDIT_AMT header to TXN_NOTE leaves the transactions without that
        // column.
        assertEquals("FLBVFL/Regulatory Amount should't be less than one", stage(PT_BulkUploadDataValidator.class,
                receive("ACMECORP-BULK-0001.csv", "ACMECORP-BULK-0010.csv", "BULKUPLOAD", "TXN_NET_CREDIT_AMT", "TXN_NOTE")));
        // a file the hub could not parse is left as it is
        assertEquals("FLPAFD/null", stage(PT_BulkUploadDataValidator.class,
                receive("ACMECORP-BULK-0001.csv", "ACMECORP-BULK-0006.csv", "BULKUPLOAD", ",Jane Roe", "")));
    }

    @Test
    void bulkUploadWithCentAmountsMeetsItsControlSum() throws Exception
    {
        // The cents make the control sum add up, and the order of the pairs matters: the total
        // 300.00 becomes 300.30, which equals 100.10 plus 200.20.
        assertEquals("FLBVSU/", stage(PT_BulkUploadDataValidator.class, receive("ACMECORP-BULK-0001.csv", "ACMECORP-BULK-0008.csv", "BULKUPLOAD",
                "300.00", "300.30", "100.00", "100.10", "200.00", "200.20")));
    }

    @Test
    void payrollIsValidatedThenTheFileDebitCopiedToEachTransaction() throws Exception
    {
        BigDecimal lId = receive("ACMECORP-PAYROLL-0001.csv", "ACMECORP-PAYROLL-0001.csv", "PAYROLL");
        // Each payroll run gets its own abstract id as extra data, and the validator stores it in
        // TB_DOCUMENT_DATA.
        assertEquals("FLBVSU/", stage(PT_PayrollDataValidator.class, lId, "UnitDetails.abstractId", "7001"));
        assertEquals("7001/I", value("SELECT ABSTRACT_ID || '/' || DFIELD1 FROM TB_DOCUMENT_DATA WHERE WORKITEMID = " + lId));
        assertEquals("H MULLER", txn(lId, 0).get("TXN_BENE_IDT"));
        // The transition copies the file-level debit account, currency and amount onto the
        // transactions and sets the sender reference to the work item id.
        assertEquals("FLUNAU/", stage(PT_PayRollProdTransition.class, lId));
        assertEquals("100200300/USD/1000.00/" + lId, txn(lId, 0).get("TXN_DEBIT_ACCOUNT") + "/" + txn(lId, 0).get("TXN_DEBIT_CCY") + "/"
                + txn(lId, 0).get("TXN_DEBIT_AMOUNT") + "/" + txn(lId, 0).get("TXN_SENDER_REF"));
        assertEquals("100200300/Self/SALA", txn(lId, 1).get("TXN_DEBIT_ACCOUNT") + "/" + txn(lId, 1).get("ATA_TRNF_TO") + "/" + txn(lId, 1).get("ATA_TRNF_TYPE"));
    }

    @Test
    void payrollWithCentAmountsMeetsItsControlSum() throws Exception
    {
        // 2500.03 equals 1000.01 plus 1500.02, so the control sum holds; the reference gains a
        // suffix, so it differs from the first payroll file's.
        assertEquals("FLBVSU/", stage(PT_PayrollDataValidator.class, receive("ACMECORP-PAYROLL-0001.csv", "ACMECORP-PAYROLL-0005.csv", "PAYROLL",
                "2500.00", "2500.03", "1000.00", "1000.01", "1500.00", "1500.02", "PAY-2026-12", "PAY-2026-12C"), "UnitDetails.abstractId", "7005"));
    }

    @Test
    void payrollRejectsControlSumAndTransactionCount() throws Exception
    {
        assertEquals("FLBVFL/Total Control Sum Check Failed", stage(PT_PayrollDataValidator.class,
                receive("ACMECORP-PAYROLL-0002.csv", "ACMECORP-PAYROLL-0002.csv", "PAYROLL"), "UnitDetails.abstractId", "7002"));
        // Changing "USD,2," to "USD,3," changes a count declared in the file, so it no longer
        // matches the transactions.
        assertEquals("FLBVFL/Total No of Transaction Check Failed", stage(PT_PayrollDataValidator.class,
                receive("ACMECORP-PAYROLL-0001.csv", "ACMECORP-PAYROLL-0003.csv", "PAYROLL", "USD,2,", "USD,3,"), "UnitDetails.abstractId", "7003"));
        // an inactive debit account (the ACCOUNT entity's ACTIVE N) fails the file
        update("MERGE INTO GTB_CUST_ACCOUNT (ACCOUNT_NO, BRANCH_CODE, CURRENCY_CODE, IS_ACTIVE) KEY (ACCOUNT_NO) VALUES ('300400500', '000523', 'USD', 'N')");
        // Only the account that follows "FILE," is replaced, pointing the file debit at the
        // account just merged with IS_ACTIVE 'N'.
        assertEquals("FLBVFL/Business Validations Failed : Account NoN is not Active", stage(PT_PayrollDataValidator.class, receive("ACMECORP-PAYROLL-0001.csv",
                "ACMECORP-PAYROLL-0004.csv", "PAYROLL", "FILE,100200300", "FILE,300400500"), "UnitDetails.abstractId", "7004"));
    }
}

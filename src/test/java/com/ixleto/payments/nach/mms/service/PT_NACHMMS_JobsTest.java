/*
 * Tests the NACH mandate stages end to end on shared reference data loaded once per class.
 * mandate() writes a property file of prefixed fields and creates a workitem through
 * Host.newWorkitem. Host.run then starts a stage class by name on a list of workitem ids, and
 * col() reads the outcome back from NACH_MND_OPN. The class also shares a temp directory and the
 * filearea.dir system property, which is set before the tests and cleared after them. Tests add
 * mandates without removing any, so each one checks only its own workitem ids or unique values.
 */
package com.ixleto.payments.nach.mms.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.common.util.PT_MessageHandler;
import com.ixleto.workflow.Host;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J23-J30: NACH mandates, each stage started as the host starts it, on the example reference data. */
class PT_NACHMMS_JobsTest
{
    private static final String PKG = "com.ixleto.payments.nach.mms.service.";
    private static final int DR_CREATE = 471860452;

    @TempDir
    static File mDir;

    @BeforeAll
    static void referenceData() throws Exception
    {
        // Points the file area into the temp directory, so the outward file stage writes its
        // signed files under mDir/filearea, where j24j25 looks for them.
        System.setProperty("filearea.dir", new File(mDir, "filearea").getPath());
        // These directories are created up front so the stages that write into them find them in
        // place.
        new File("target/mydomain/Messages").mkdirs();
        new File("target/GTB_HOME/IPSH_HOME/filearea/NACH_OUTWARD/outgoing").mkdirs();
        // Runs the reference SQL script once, so every test works on the same billers, accounts
        // and products.
        sql("RUNSCRIPT FROM 'examples/nach/reference.sql'");
    }

    @AfterAll
    static void fileArea()
    {
        System.clearProperty("filearea.dir");
    }

    private static void sql(String pSql) throws Exception
    {
        // Each call opens its own connection and closes it on leaving the block.
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            lCon.createStatement().execute(pSql);
        }
    }

    /**
     * pColumn may be any SQL expression, such as several columns joined with '||'. Only the first
     * row is read, so the workitem must already have a NACH_MND_OPN row.
     */
    private static String col(BigDecimal pId, String pColumn) throws Exception
    {
        try (Connection lCon = IwConnectionManager.getConnection();
             ResultSet lRs = lCon.createStatement().executeQuery("SELECT " + pColumn + " FROM NACH_MND_OPN WHERE WORKITEMID = " + pId))
        {
            lRs.next();
            return lRs.getString(1);
        }
    }

    /** A debit mandate to NACH on the first example account, starting in 40 days; the pairs override its fields (DFD_PE_DD_MND_ left off). */
    private static BigDecimal mandate(int pProduct, String... pPairs) throws Exception
    {
        // Default fields. CON_REF_NO takes System.nanoTime, so each mandate is distinct unless a
        // test sets it, which the duplicate check depends on. The start date 40 days ahead keeps a
        // mandate in the future.
        StringBuilder lFields = new StringBuilder("DR_UTILITY_CODE=NACH00000000012345\nDR_ACCT_NO=10020030001\nCURRENCY=INR\nAMOUNT_TYPE=Fixed\n"
                + "AMOUNT=2500.00\nSCHEME_REF_NO=HOMELOAN\nFREQUENCY=MNTH\nHOLIDAY=Next Working Day\nIS_RECURRING=Y\nACC_HLD_NAME=Ravi Kumar\n"
                + "SPCR_BANKID=HDFC0000001\nSPCR_BANK_NAME=HDFC Bank\nBANKID_DET=IXLB0000523\nCON_REF_NO=LOAN-" + System.nanoTime() + "\n"
                + "START_DATE=" + LocalDate.now().plusDays(40) + "\nEND_DATE=" + LocalDate.now().plusYears(3) + "\n");
        for (String lPair : pPairs)
        {
            // Overrides are written after the defaults, so a repeated key appears later in the
            // file.
            lFields.append(lPair).append('\n');
        }
        File lFile = File.createTempFile("mandate", ".properties", mDir);
        // The multiline lookahead prefixes each non-empty line, so AMOUNT=2500.00 becomes
        // DFD_PE_DD_MND_AMOUNT=2500.00. ENTITYID and BRANCH_CODE are added after the replace and
        // keep their plain names.
        Files.writeString(lFile.toPath(), lFields.toString().replaceAll("(?m)^(?=.)", "DFD_PE_DD_MND_") + "ENTITYID=1\nBRANCH_CODE=000523\n");
        return Host.newWorkitem(pProduct, lFile.getPath());
    }

    private static Object run(String pClass, String pMethod, BigDecimal... pIds) throws Exception
    {
        // Always uses the list form (false) and the mms package prefix; tests that need the map
        // form call Host.run directly.
        return Host.run(PKG + pClass, pMethod, false, Arrays.asList(pIds));
    }

    @Test
    void j23PreProcessingPassesAValidMandateAndRejectsAnUnknownBiller() throws Exception
    {
        BigDecimal lValid = mandate(DR_CREATE);
        BigDecimal lUnknown = mandate(DR_CREATE, "DR_UTILITY_CODE=NACH00000000099999");
        // Started in map form, unlike the tests that go through run().
        Host.run(PKG + "PT_NACHMMS_PreProcessor", "preProcessing", true, Arrays.asList(lValid, lUnknown));
        // A passing mandate reads F for PARAM_PREX and T for approval, with flow TO_NACH and role
        // Originator Bank.
        assertEquals("F/T/TO_NACH/Originator Bank", col(lValid, "PARAM_PREX || '/' || PARAM_IS_APPR || '/' || PARAM_TXN_FLOW || '/' || BANK_ROLE"));
        assertTrue(col(lValid, "MND_REF_ID").startsWith("OD"));
        // The unknown utility code sets both PARAM_PREX and BUS_VAL_FAIL and stores the reason.
        assertEquals("T/T/Invalid Biller ID", col(lUnknown, "PARAM_PREX || '/' || BUS_VAL_FAIL || '/' || REJECT_REASON"));
    }

    @Test
    void duplicateMandatesAndDatesAreRejected() throws Exception
    {
        BigDecimal lFirst = mandate(DR_CREATE, "CON_REF_NO=LOAN-DUP-1");
        // Both mandates set the same CON_REF_NO, which replaces the nanoTime default.
        BigDecimal lSecond = mandate(DR_CREATE, "CON_REF_NO=LOAN-DUP-1");
        // The start date is three days before the request date.
        BigDecimal lBackDated = mandate(DR_CREATE, "REQUEST_DATE=" + LocalDate.now(), "START_DATE=" + LocalDate.now().minusDays(3));
        run("PT_NACHMMS_PreProcessor", "preProcessing", lFirst, lSecond, lBackDated);
        // The first mandate is flagged as well, not only the later copy.
        assertEquals("T/Duplicate Mandate", col(lFirst, "DUP_MANDTAE || '/' || REJECT_REASON"));
        assertEquals("T/Duplicate Mandate", col(lSecond, "DUP_MANDTAE || '/' || REJECT_REASON"));
        assertEquals("T/Date Validation Faild", col(lBackDated, "PARAM_PREX || '/' || REJECT_REASON"));

        PT_NACHMMS_DataValidator lValidator = new PT_NACHMMS_DataValidator();
        java.util.Date lReq = java.sql.Date.valueOf("2027-01-01");
        // For the create product, a first date after the request date and before the second date
        // passes, while on the next line a first date past the second date fails.
        assertTrue(lValidator.txnDateValidation(java.sql.Date.valueOf("2027-01-05"), java.sql.Date.valueOf("2028-01-05"), lReq, DR_CREATE));
        assertFalse(lValidator.txnDateValidation(java.sql.Date.valueOf("2028-02-05"), java.sql.Date.valueOf("2028-01-05"), lReq, DR_CREATE));
        // For product 302366760, a second date before the request date fails, yet a first date
        // before the request date passes on the next line.
        assertFalse(lValidator.txnDateValidation(java.sql.Date.valueOf("2027-01-05"), java.sql.Date.valueOf("2026-12-05"), lReq, 302366760));
        assertTrue(lValidator.txnDateValidation(java.sql.Date.valueOf("2026-01-05"), java.sql.Date.valueOf("2028-01-05"), lReq, 302366760));
    }

    @Test
    void cancelNeedsTheUmrnOfAKnownMandateAndAmendAnActiveOne() throws Exception
    {
        // The two masters are found by REFERENCE_NO: one active, one cancelled. The requests below
        // name them through REFERENCE_NUM.
        mandate(DR_CREATE, "UNQ_MND_REF_NO=HDFC7021612260000001", "REFERENCE_NO=OD-MASTER-1", "STATUS=ACTIVE");
        mandate(DR_CREATE, "UNQ_MND_REF_NO=HDFC7021612260000002", "REFERENCE_NO=OD-MASTER-2", "STATUS=CANCELLED");
        // Product 302366770 requests name their master by REFERENCE_NUM; OD-MASTER-1 is the active
        // one.
        BigDecimal lCancel = mandate(302366770, "REFERENCE_NUM=OD-MASTER-1", "CANCEL_REASON=C002");
        BigDecimal lUnknown = mandate(302366770, "REFERENCE_NUM=OD-NOT-THERE");
        BigDecimal lAmend = mandate(302366760, "REFERENCE_NUM=OD-MASTER-2");
        run("PT_NACHMMS_PreProcessor", "preProcessing", lCancel, lUnknown, lAmend);
        assertEquals("F", col(lCancel, "PARAM_PREX"));
        // A reference that matches no master sets PARAM_PREX and PARAM_ISREJECT and records
        // Invalid UMRN Number.
        assertEquals("T/T/Invalid UMRN Number", col(lUnknown, "PARAM_PREX || '/' || PARAM_ISREJECT || '/' || REJECT_REASON"));
        // An amend request naming the cancelled master is rejected.
        assertEquals("T/Mandate is Cancelled", col(lAmend, "PARAM_ISREJECT || '/' || REJECT_REASON"));
    }

    @Test
    void j24j25OutwardMandateIsWrittenZippedAndSignedIntoTheChannel() throws Exception
    {
        BigDecimal lId = mandate(DR_CREATE);
        run("PT_NACHMMS_PreProcessor", "preProcessing", lId);
        // The stages run in this order because the file carries the MND_REF_ID set by
        // pre-processing.
        run("PT_NACHMMS_Processor", "processing", lId);
        run("PT_NACHMMS_FileGenerator", "generateFile", lId);
        // Exactly one signed file is expected under the temp file area set in referenceData.
        File[] lSigned = new File(mDir, "filearea/NACH_OUTWARD/out").listFiles();
        assertEquals(1, lSigned.length);
        // The returned string is used below as the path of the zip inside the signed file.
        String lContent = (String) PT_MessageHandler.processInwardMessage(lSigned[0].getPath(), 469126631);
        try (ZipFile lZip = new ZipFile(lContent))
        {
            // Reads the zip's first entry as the mandate XML.
            String lXml = new String(lZip.getInputStream(lZip.entries().nextElement()).readAllBytes());
            assertTrue(lXml.contains("pain.009.001.01") && lXml.contains("<MndtReqId>" + col(lId, "MND_REF_ID") + "</MndtReqId>"), lXml);
            assertTrue(lXml.contains("<ColltnAmt Ccy=\"INR\">2500.00</ColltnAmt>") && lXml.contains("<Id>10020030001</Id>"), lXml);
        }
        // The written file is attached as the workitem's only document.
        assertEquals("1", col(lId, "DOCUMENT_COUNT"));
    }

    @Test
    void j26AckAndNackMessagesAreGeneratedForTheMandate() throws Exception
    {
        // REFERENCE_NO supplies the acknowledgement's MsgId, and REJECT_REASON supplies the
        // negative one's reason.
        BigDecimal lId = mandate(DR_CREATE, "REFERENCE_NO=OD-ACK-1", "REJECT_REASON=Account Closed");
        run("PT_NACHMMS_AckFileGenerator", "generateFile", lId);
        run("PT_NACHMMS_NackFileGenerator", "generateFile", lId);
        HashMap<String, Object> lFields = new HashMap<String, Object>();
        lFields.put("WORKITEMID", lId);
        lFields.put("PRODUCT_ID", DR_CREATE);
        // The messages are regenerated from the same fields so their text can be checked without
        // opening the written files.
        String lAck = new PT_NACHMMS_DataGenerator().generateMessage(lFields, "PAIN012");
        String lNack = new PT_NACHMMS_DataGenerator().generateMessage(lFields, "PAIN12_NACK");
        assertTrue(lAck.contains("<MsgId>OD-ACK-1</MsgId>") && lAck.contains("<Accptd>true</Accptd>"), lAck);
        assertTrue(lNack.contains("<Accptd>false</Accptd><RjctRsn><Prtry>Account Closed</Prtry>"), lNack);
    }

    @Test
    void j27PostProcessingSetsTheStatusAndSchedulesARecurringMandate() throws Exception
    {
        // It keeps the default start 40 days out and ends eight months out, so it stays pending
        // activation.
        BigDecimal lFuture = mandate(DR_CREATE, "UNQ_MND_REF_NO=HDFC7021612260000077", "END_DATE=" + LocalDate.now().plusMonths(8));
        // It started five days ago, so it turns active at once.
        BigDecimal lStarted = mandate(DR_CREATE, "START_DATE=" + LocalDate.now().minusDays(5), "FREQUENCY=ASWN");
        Host.run(PKG + "PT_NACHMMS_PostProcessor", "postProcessing", true, Arrays.asList(lFuture, lStarted));
        assertEquals("PENDING ACTIVATION/F", col(lFuture, "MANDATE_STATUS || '/' || PARAM_ACT_DATE"));
        assertEquals("ACTIVE/T", col(lStarted, "MANDATE_STATUS || '/' || PARAM_ACT_DATE"));
        // The inner join keeps only maintenance rows that have schedule rows, grouped per mandate.
        try (Connection lCon = IwConnectionManager.getConnection();
             ResultSet lRs = lCon.createStatement().executeQuery("SELECT M.SI_TRANS_ID, M.UMRN, M.NO_OF_PAYMENTS, COUNT(D.SI_ID) FROM SI_MAINTENANCE M"
                     + " JOIN SI_SCHEDULE_DETAIL D ON D.SI_ID = M.SI_ID WHERE M.SI_TRANS_ID IN (" + lFuture + ", " + lStarted + ")"
                     + " GROUP BY M.SI_TRANS_ID, M.UMRN, M.NO_OF_PAYMENTS"))
        {
            assertTrue(lRs.next());
            assertEquals(lFuture.intValue(), lRs.getInt(1));
            assertEquals("HDFC7021612260000077", lRs.getString(2));
            // NO_OF_PAYMENTS must equal the number of schedule rows. A monthly schedule from 40
            // days out to eight months out gives at least six.
            assertTrue(lRs.getInt(3) >= 6 && lRs.getInt(3) == lRs.getInt(4));
            // Only the future mandate comes back; the started one has no scheduled payments.
            assertFalse(lRs.next());
        }
    }

    @Test
    void j28FileStageEnrichesTheFileAndNamesEachTransactionsBankIdType() throws Exception
    {
        BigDecimal lId = mandate(DR_CREATE);
        HashMap<String, Object> lExtra = new HashMap<String, Object>();
        lExtra.put("UnitDetails.channelName", "NACH_INWARD");
        lExtra.put("UnitDetails.fileName", "MMS-CREATE-HDFC-HDFC001-10122026-000001-INW.xml");
        HashMap<String, Object> lParams;
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            // Host.parameters builds the map the host would pass to autoExecute, with the
            // UnitDetails extras merged in. The map is kept after the connection closes.
            lParams = Host.parameters(PT_NACHMMS_FileUploadService.class, Host.loadWorkitem(lId), lExtra, lCon);
        }
        // The file composition is taken from TransitionData, and the test fills in its batch
        // itself.
        IPSHUnitComposition lFile = (IPSHUnitComposition) lParams.get("TransitionData");
        Batch lBatch = new Batch();
        lFile.getContentList().add(lBatch);
        // An 11-character code, a 9-digit one and a 7-digit one, expected below as IFSC, MICR and
        // IIN in that order.
        for (String lBankId : new String[] {"HDFC0000001", "400240002", "5085341"})
        {
            Transaction lTxn = new Transaction();
            lTxn.setProductId(String.valueOf(DR_CREATE));
            lTxn.getPersistanceDetails().put("DFD_PE_DD_MND_DR_CR_BANK_ID", lBankId);
            lBatch.getContentList().add(lTxn);
        }
        // One autoExecute call copies channel and file name onto the file and names each
        // transaction's bank id type.
        new PT_NACHMMS_FileUploadService().autoExecute(lParams);
        assertEquals("NACH_INWARD", lFile.getPersistanceDetails().get("DFD_PE_DD_MND_CHANNEL_NAME"));
        assertEquals("MMS-CREATE-HDFC-HDFC001-10122026-000001-INW.xml", lFile.getPersistanceDetails().get("DFD_PE_DD_MND_UPLOAD_FILE_NAME"));
        String[] lTypes = {"IFSC", "MICR", "IIN"};
        for (int i = 0; i < 3; i++)
        {
            assertEquals(lTypes[i], ((Transaction) lBatch.getContentList().get(i)).getPersistanceDetails().get("DFD_PE_DD_MND_BANKID"));
        }
    }

    @Test
    void j29j30AckIsAttachedOrTheFileFlaggedDuplicateAndSendNeedsADocument() throws Exception
    {
        BigDecimal lAttached = mandate(DR_CREATE);
        BigDecimal lBare = mandate(DR_CREATE);
        File lAck = new File(mDir, "ack.xml");
        // The example acknowledgement is copied into the temp directory, which filePath and
        // fileName point at below.
        Files.copy(new File("examples/nach/ack/MMS-CREATE-ACK-NPCI-10122026-000101-RES.xml").toPath(), lAck.toPath());
        HashMap<String, Object> lExtra = new HashMap<String, Object>();
        lExtra.put("UnitDetails.filePath", mDir.getPath() + File.separator);
        lExtra.put("UnitDetails.fileName", "ack.xml");
        // Runs in list form with the extra UnitDetails entries merged into the stage's parameters.
        Host.run(PKG + "PT_NACHMMS_PostAckProcessor", "autoExecuteLogic", false, Collections.singletonList(lAttached), lExtra);
        try (Connection lCon = IwConnectionManager.getConnection();
             ResultSet lRs = lCon.createStatement().executeQuery("SELECT DOCTYPE_ID, DOCUMENT_NAME FROM TB_DOCUMENT_DATA WHERE WORKITEMID = " + lAttached))
        {
            assertTrue(lRs.next());
            // The file is stored as a document of type 302987949 under its own name.
            assertEquals("302987949/ack.xml", lRs.getString(1) + "/" + lRs.getString(2));
        }
        HashMap<String, Object> lParams;
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            lParams = Host.parameters(PT_NACHMMS_PostAckProcessor.class, Host.loadWorkitem(lBare), new HashMap<String, Object>(), lCon);
        }
        // Removing UnitDetails leaves the stage no file to attach. It then sets DUP_FL_NAME and
        // PARAM_CONFIRM instead.
        lParams.remove("UnitDetails");
        new PT_NACHMMS_PostAckProcessor().autoExecute(lParams);
        assertEquals("true/true", col(lBare, "DUP_FL_NAME || '/' || PARAM_CONFIRM"));

        // For a mandate with a document, beforeSend returns code 0 with an empty message and sets
        // PARAM_IMAGE to T.
        assertEquals(Arrays.asList("0", "", "N"), ((HashMap) run("PT_NACHMMS_BeforeSendImpl", "beforeSend", lAttached)).get("UserDefinedMsg"));
        assertEquals("T", col(lAttached, "PARAM_IMAGE"));
        // For the mandate without a document it returns -1 and a message.
        List<String> lMissing = (List<String>) ((HashMap) run("PT_NACHMMS_BeforeSendImpl", "beforeSend", lBare)).get("UserDefinedMsg");
        assertEquals(Arrays.asList("-1", "Document Is Not Attached!!!!", "N"), lMissing);
    }
}

/*
 * Drives positive pay end to end against the test database. issue builds a file workitem (product
 * 3596) with cheque children (3597), links its upload row and authorises the cheques. Presented
 * cheques (3598) are then made with item and matched by reconcile, and decisions, voids, alerts
 * and the SLA sweep act on the matched or excepted pairs. Every check reads state back through
 * rows, whose output the assertions expect as columns joined by / and rows joined by ;. Presented
 * cheques must exist before reconcile runs, and any change to the subscription must come after the
 * last issue call, because issue's MERGE rewrites that row.
 */
package com.ixleto.payments.service.pospay;

import static com.ixleto.payments.TestDatabase.rows;
import static com.ixleto.payments.TestDatabase.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixleto.workflow.Host;
import com.ixleto.workflow.entity.WorkitemObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.ObjectMessage;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Positive pay, J77-J84: issued-cheque file, subscription, authorisation and stale date, reconciliation, alert, decisions, void, SLA. */
class PT_POSPAY_ServiceTest
{
    /**
     * JUnit gives each test a fresh directory, and both item's field files and file's hub files
     * are written into it.
     */
    @TempDir
    File mDir;

    /**
     * Writes pFields, given as newline-separated KEY=VALUE pairs, to a properties file and has the
     * host create a workitem of product pProduct from it, returning the new id.
     */
    private BigDecimal item(int pProduct, String pFields) throws Exception
    {
        // Each call gets a unique temp name, so several items in one test do not overwrite each
        // other's fields.
        File lFile = File.createTempFile("fields", ".properties", mDir);
        Files.writeString(lFile.toPath(), pFields);
        return Host.newWorkitem(pProduct, lFile.getPath());
    }

    private static String status(BigDecimal pWid) throws Exception
    {
        return rows("SELECT STATUS FROM OW_WORKITEM_INSTANCE WHERE WORKITEMID = " + pWid);
    }

    /** An issued-cheque file of the customer with its cheques (the hub's children of the file), through intake and authorisation. */
    private BigDecimal[] issue(String pFileName, String pCustomer, String... pCheques) throws Exception
    {
        // The subscription row for CUST-PP-1 is rewritten on every call, so a test that changes it
        // must do so after its last issue call.
        update("MERGE INTO POSPAY_SUBSCRIPTION KEY (CUSTOMER_ID) VALUES ('CUST-PP-1', 'ACTIVE', 0, 'NOPAY')");
        // The upload row starts without a WORKITEMID; the assertion below expects the file stage
        // to fill it in, matched on FILE_NAME.
        update("INSERT INTO PT_FILEUPLOAD_DETAILS (FILE_NAME, REFERENCE_NUM) VALUES ('" + pFileName + "', 'UPL-" + pFileName + "')");
        BigDecimal lFile = item(3596, "POS_FILE_REFERENCE=ISS-" + pFileName + "\nPOS_CUST_ID=" + pCustomer + "\nFILE_NAME=" + pFileName);
        // J80: the file hub's stage links the upload to the file's workitem
        Host.run(PT_POSPAY_FileIssued.class.getName(), "autoExecute", false, Collections.singletonList(lFile),
                new HashMap<String, Object>(Map.of("UnitDetails.fileName", pFileName)));
        assertEquals(lFile.toString(), rows("SELECT WORKITEMID FROM PT_FILEUPLOAD_DETAILS WHERE FILE_NAME = '" + pFileName + "'"));
        BigDecimal[] lCheques = new BigDecimal[pCheques.length];
        for (int i = 0; i < pCheques.length; i++)
        {
            // Each cheque takes its number, amount and issue date from the caller, plus a fixed
            // account, currency, code, payee and the file's customer; presented cheques are later
            // compared against these fields.
            lCheques[i] = item(3597, pCheques[i] + "\nACC_NUMBER=100200300\nCURRENCY=USD\nTRANS_CODE=1\nCHK_PAYEE_NAME1=Landlord Ltd\nPOS_CUST_ID=" + pCustomer);
            // The parent link is written directly, which makes the cheques the file's children;
            // authorisation reaches them through the file's id.
            update("UPDATE OW_WORKITEM_INSTANCE SET PARENTWORKITEMID = " + lFile + " WHERE WORKITEMID = " + lCheques[i]);
        }
        // J77: the services bean's call once it has found the file's workitem
        HashMap<String, Object> lInput = new HashMap<String, Object>();
        // The key carries the file workitem's id, not the UPL- upload reference.
        lInput.put("FILEUPLOADREFNO", lFile);
        assertEquals("SUCCESS", new PT_POSPAY_RouteUnAuthIssued().authorizeIssuedCheque(lInput));
        // Cheque ids come back in argument order, so lIssued[i] belongs to the i-th cheque string.
        return lCheques;
    }

    private static void reconcile(String pPresentedFile) throws Exception
    {
        HashMap<String, Object> lInput = new HashMap<String, Object>();
        // The presented file reference selects which presented cheques are matched, by their
        // FILEREFERENCE field; the WorkitemObject passed is empty.
        lInput.put("FILEREFNO", pPresentedFile);
        new PT_POSPAY_Service().reConsile(lInput, new WorkitemObject());
    }

    @Test
    void issuedChequesAreReconciledWithThePresentedOnesAndDecided() throws Exception
    {
        // 5001 and 5003 share an issue date, so their stale dates agree. From 15 Jan 2031, 16 days
        // reach the end of January, 28 the end of February, 31 the end of March, and 15 more give
        // 15 Apr. From 20 Nov, 10 + 31 + 31 + 18 days reach 18 Feb 2032.
        BigDecimal[] lIssued = issue("issued-a.txt", "CUST-PP-1", "CHECK_NO=5001\nAMOUNT=250\nCHK_ISSUE_DATE=2031-01-15",
                "CHECK_NO=5002\nAMOUNT=400\nCHK_ISSUE_DATE=2031-11-20", "CHECK_NO=5003\nAMOUNT=90\nCHK_ISSUE_DATE=2031-01-15");
        // stale date: 90 days after issue, across month and year ends
        assertEquals("2031-04-15/N;2032-02-18/N;2031-04-15/N", rows("SELECT TO_CHAR(STALE_DATE, 'YYYY-MM-DD'), IS_STALE FROM POSPAY_CHK_ISSUED"
                + " WHERE CHECK_NO IN (5001, 5002, 5003) ORDER BY CHECK_NO"));
        // Authorisation leaves each issued cheque waiting for its presented counterpart.
        assertEquals("AWAITING PRESENTMENT", status(lIssued[0]));

        // J81: subscription of the cheque's customer
        Host.run(PT_POSPAY_ValidateCustomer.class.getName(), "mValidateCustomer", false, List.of(lIssued[0]));
        // CUST-NONE has no subscription row, so validating 5003 gives N, while 5001 under the
        // ACTIVE CUST-PP-1 subscription gives Y.
        update("UPDATE POSPAY_CHK_ISSUED SET POS_CUST_ID = 'CUST-NONE' WHERE WORKITEMID = " + lIssued[2]);
        Host.run(PT_POSPAY_ValidateCustomer.class.getName(), "mValidateCustomer", false, List.of(lIssued[2]));
        assertEquals("Y;N", rows("SELECT AUTH_STATUS FROM POSPAY_CHK_ISSUED WHERE CHECK_NO IN (5001, 5003) ORDER BY CHECK_NO"));

        // J82: 5001 is presented exactly as issued, 5002 for another amount
        BigDecimal lExact = item(3598, "FILEREFERENCE=PRS-A\nCHECK_NO=5001\nAMOUNT=250\nACC_NUMBER=100200300\nCURRENCY=USD\nTRANS_CODE=1\nCHK_PAYEE_NAME1=Landlord Ltd");
        // This presented cheque matches issued 5002 in every field except the amount, 410 against
        // 400, so only the amount can raise the exception.
        BigDecimal lOther = item(3598, "FILEREFERENCE=PRS-A\nCHECK_NO=5002\nAMOUNT=410\nACC_NUMBER=100200300\nCURRENCY=USD\nTRANS_CODE=1\nCHK_PAYEE_NAME1=Landlord Ltd");
        reconcile("PRS-A");
        assertEquals("MATCHED/MATCHED/MATCHED/MATCHED", status(lIssued[0]) + "/" + status(lExact) + "/"
                + rows("SELECT I.RECON_STATUS || '/' || P.RECON_STATUS FROM POSPAY_CHK_ISSUED I, POSPAY_CHK_PRSNTD P WHERE I.CHECK_NO = 5001 AND P.CHECK_NO = 5001"));
        // A mismatch sends both workitems of the pair to EXCEPTION and records the reason on the
        // issued row.
        assertEquals("EXCEPTION/EXCEPTION/NOT_MATCHED/Amount mismatch", status(lIssued[1]) + "/" + status(lOther) + "/"
                + rows("SELECT RECON_STATUS || '/' || EXCEPTION_REASON FROM POSPAY_CHK_ISSUED WHERE CHECK_NO = 5002"));
        // Each presented cheque gets one reconciliation row, whose EXCEPTION_CODE is SUCCESS for a
        // match or names the field that differs.
        assertEquals("5001/SUCCESS/MATCHED;5002/AMOUNT/NOT_MATCHED", rows("SELECT CHECK_NO, EXCEPTION_CODE, RECON_STATUS FROM POSPAY_RECON_DATA"
                + " WHERE CHECK_NO IN (5001, 5002) ORDER BY CHECK_NO"));

        // J84: the exception alert arrives on the positive pay queue
        InitialContext lContext = new InitialContext();
        // The factory and the queue are looked up by name in the JNDI context; the connection is
        // closed in finally even when an assertion fails.
        QueueConnection lConnection = ((javax.jms.QueueConnectionFactory) lContext.lookup("PosPayQCF")).createQueueConnection();
        try
        {
            // Without start, the receiver is given no messages and receive would time out.
            lConnection.start();
            QueueReceiver lReceiver = lConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE).createReceiver((javax.jms.Queue) lContext.lookup("PosPayQueue"));
            Host.run(PT_POSPAY_ExceptionAlert.class.getName(), "sendData", false, List.of(lIssued[1]));
            // receive waits up to five seconds and returns null if nothing came, which fails the
            // test with a NullPointerException; the message object is a map keyed by cheque
            // number.
            Map lAlert = (Map) ((Map) ((ObjectMessage) lReceiver.receive(5000)).getObject()).get("5002");
            // The alert carries the issued amount, 400, not the presented 410.
            assertEquals("100200300/400/Amount mismatch", lAlert.get("ACC_NUMBER") + "/" + lAlert.get("AMOUNT") + "/" + lAlert.get("EXCEPTION_REASON"));
        }
        finally
        {
            lConnection.close();
        }

        // J78: the customer pays 5002; deciding it again finds nothing awaiting a decision
        PT_POSPAY_UserDecision lDecision = new PT_POSPAY_UserDecision();
        // The decision map pairs a cheque number with PAY or NOPAY.
        assertEquals("SUCCESS", lDecision.PPCheckDecision(new HashMap<String, Object>(Map.of("5002", "PAY"))));
        assertEquals("PAID/PAID", status(lIssued[1]) + "/" + status(lOther));
        // Once 5002 is PAID nothing is waiting for a decision, so even NOPAY returns FAIL and both
        // statuses stay as they were.
        assertEquals("FAIL", lDecision.PPCheckDecision(new HashMap<String, Object>(Map.of("5002", "NOPAY"))));
        assertEquals("PAID/PAID", status(lIssued[1]) + "/" + status(lOther));

        // J79: 5003, not presented, is voided; a second void changes nothing
        HashMap<String, Object> lVoid = new HashMap<String, Object>(Map.of("CHEQUE", 5003L));
        // The cheque number is passed as a Long.
        assertEquals("SUCCESS", new PT_POSPAY_StaleCheck().mMarkVoid(lVoid));
        assertEquals("VOID/Y", status(lIssued[2]) + "/" + rows("SELECT IS_VOID FROM POSPAY_CHK_ISSUED WHERE CHECK_NO = 5003"));
        // On a cheque that is already void, the call returns null rather than SUCCESS.
        assertNull(new PT_POSPAY_StaleCheck().mMarkVoid(lVoid));
    }

    @Test
    void chequeAmountsThatDifferInTheirCentsDoNotMatch() throws Exception
    {
        // The two amounts differ by one cent at a size where float spacing is 0.0625, so a float
        // comparison would see them as equal; the match has to keep the cents.
        BigDecimal[] lIssued = issue("issued-e.txt", "CUST-PP-1", "CHECK_NO=7001\nAMOUNT=1000000.01\nCHK_ISSUE_DATE=2031-03-01");
        item(3598, "FILEREFERENCE=PRS-E\nCHECK_NO=7001\nAMOUNT=1000000.02\nACC_NUMBER=100200300\nCURRENCY=USD\nTRANS_CODE=1\nCHK_PAYEE_NAME1=Landlord Ltd");
        reconcile("PRS-E");
        // The reconciliation row stores the presented amount with both decimals, together with the
        // AMOUNT code.
        assertEquals("EXCEPTION/1000000.02/AMOUNT", status(lIssued[0]) + "/" + rows("SELECT AMOUNT, EXCEPTION_CODE FROM POSPAY_RECON_DATA WHERE CHECK_NO = 7001"));
    }

    /** A file as the file hub receives it (Host file): a FILE record and a TXN record (product) per cheque. */
    private BigDecimal file(String pName, String pFileRecord, String... pCheques) throws Exception
    {
        File lFile = new File(mDir, pName);
        // Lines beginning with # declare the columns of FILE and TXN records; the FILE line and
        // each cheque's TXN line follow in that layout.
        Files.writeString(lFile.toPath(), "#FILE,POS_FILE_REFERENCE,POS_CUST_ID\n" + pFileRecord + "\n#TXN,PRODUCT,CHECK_NO,ACC_NUMBER,AMOUNT,CURRENCY,TRANS_CODE,"
                + "CHK_PAYEE_NAME1,CHK_ISSUE_DATE,FILEREFERENCE\n" + String.join("\n", pCheques) + "\n");
        // The tests take the cheque workitems of the returned file from Host.units, starting at
        // index 1.
        return Host.file(lFile, "POSPAY");
    }

    @Test
    void j80TheIssuedChequeFileGivesItsChequesItsReferenceAndCustomer() throws Exception
    {
        // Unlike in issue, this upload row is linked without any UnitDetails.fileName input; the
        // assertion on REFERENCE_NUM shows that the stage still found it.
        update("INSERT INTO PT_FILEUPLOAD_DETAILS (FILE_NAME, REFERENCE_NUM) VALUES ('issued-j80.csv', 'UPL-J80')");
        BigDecimal lFile = file("issued-j80.csv", "FILE,ISS-J80,CUST-PP-1", "TXN,3597,8001,100200300,120,USD,1,Landlord Ltd,2031-02-03,",
                "TXN,3597,8002,100200300,80,USD,1,Landlord Ltd,2031-02-03,");
        Host.run(PT_POSPAY_FileIssued.class.getName(), "autoExecute", false, List.of(lFile));
        List<BigDecimal> lUnits = Host.units(lFile);
        assertEquals(lFile.toString(), rows("SELECT WORKITEMID FROM PT_FILEUPLOAD_DETAILS WHERE REFERENCE_NUM = 'UPL-J80'"));
        // Each cheque inherits the FILE record's reference and customer, and stays UNAUTHORISED
        // because no authorisation runs here.
        assertEquals("8001/ISS-J80/CUST-PP-1/UNAUTHORISED;8002/ISS-J80/CUST-PP-1/UNAUTHORISED", rows("SELECT I.CHECK_NO, I.POS_FILE_REFERENCE, I.POS_CUST_ID, W.STATUS"
                + " FROM POSPAY_CHK_ISSUED I JOIN OW_WORKITEM_INSTANCE W ON W.WORKITEMID = I.WORKITEMID WHERE W.PARENTWORKITEMID = " + lFile + " ORDER BY I.CHECK_NO"));
        // J81 on both cheques: the host prints each call's result as it comes
        PrintStream lOut = System.out;
        ByteArrayOutputStream lPrinted = new ByteArrayOutputStream();
        // System.out is swapped for an autoflushing buffer so that the host's output for each call
        // can be counted.
        System.setOut(new PrintStream(lPrinted, true));
        try
        {
            Host.run(PT_POSPAY_ValidateCustomer.class.getName(), "mValidateCustomer", false, lUnits.subList(1, 3));
        }
        finally
        {
            // System.out is restored in finally, so a failing run does not leave later tests
            // printing into the buffer.
            System.setOut(lOut);
        }
        // split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // counts the marker: two results that each end in it give three pieces, hence 2.
        assertEquals(2, lPrinted.toString().split("returned: null", -1).length - 1);
    }

    @Test
    void j82TheStageReconcilesThePresentedFilesCheques() throws Exception
    {
        BigDecimal[] lIssued = issue("issued-c.txt", "CUST-PP-1", "CHECK_NO=9001\nAMOUNT=60\nCHK_ISSUE_DATE=2031-03-01");
        // The FILE record is left empty; the single TXN row is a presented cheque (3598) with file
        // reference PRS-J82 that matches issued 9001 exactly.
        BigDecimal lFile = file("presented-j82.csv", "FILE,,", "TXN,3598,9001,100200300,60,USD,1,Landlord Ltd,,PRS-J82");
        // Index 1 is the presented cheque, as in the j80 test.
        BigDecimal lPresented = Host.units(lFile).get(1);
        // the engine's call on the presented file's workitem: the platform's map (its WORKITEMID picks the file's cheques) and the workitem
        Host.run(PT_POSPAY_Service.class.getName(), "reConsile", false, List.of(lFile));
        // Running the stage on the file workitem, rather than calling reconcile with FILEREFNO,
        // still matches both sides.
        assertEquals("MATCHED/MATCHED", status(lIssued[0]) + "/" + status(lPresented));
    }

    @Test
    void anExceptionLeftPastItsSlaTakesTheCustomersDefaultDecision() throws Exception
    {
        BigDecimal[] lIssued = issue("issued-b.txt", "CUST-PP-1", "CHECK_NO=6001\nAMOUNT=75\nCHK_ISSUE_DATE=2031-03-01");
        // Account 999 against the issued 100200300 gives an account mismatch even though the
        // amounts agree.
        BigDecimal lPresented = item(3598, "FILEREFERENCE=PRS-B\nCHECK_NO=6001\nAMOUNT=75\nACC_NUMBER=999\nCURRENCY=USD\nTRANS_CODE=1\nCHK_PAYEE_NAME1=Landlord Ltd");
        reconcile("PRS-B");
        assertEquals("EXCEPTION/Account number mismatch", status(lIssued[0]) + "/" + rows("SELECT EXCEPTION_REASON FROM POSPAY_CHK_ISSUED WHERE CHECK_NO = 6001"));
        // J83: the stale sweep reads the stale dates; the customer answers within 0 hours, so the SLA has passed: default NOPAY
        new PT_POSPAY_StaleCheck().staleCheck();
        // issue's MERGE set the response window to 0 hours, so the SLA has already passed and the
        // subscription's default NOPAY applies: the issued cheque becomes NOT PAID and the
        // presented one RETURNED.
        new PT_POSPAY_StaleCheck().mSLACheck();
        assertEquals("NOT PAID/RETURNED/NOPAY", status(lIssued[0]) + "/" + status(lPresented) + "/"
                + rows("SELECT POS_DEFAULT_ACTION FROM POSPAY_CHK_ISSUED WHERE CHECK_NO = 6001"));
        // an SLA ending in the afternoon is kept on a 24-hour clock: still ahead, no default action yet
        int lHours = (38 - java.time.LocalTime.now().getHour()) % 24 + 1;
        // This issue call rewrites the subscription, so the response hours are set only after it.
        BigDecimal[] lLater = issue("issued-d.txt", "CUST-PP-1", "CHECK_NO=6002\nAMOUNT=80\nCHK_ISSUE_DATE=2031-03-01");
        // lHours always puts the deadline at hour 15, at least one hour ahead. At 10:00, (38 - 10)
        // % 24 + 1 = 5 gives 15:00; at 20:00, 18 + 1 = 19 gives 15:00 the next day.
        update("UPDATE POSPAY_SUBSCRIPTION SET EXCEPTION_RESPONSE = " + lHours + " WHERE CUSTOMER_ID = 'CUST-PP-1'");
        item(3598, "FILEREFERENCE=PRS-D\nCHECK_NO=6002\nAMOUNT=80\nACC_NUMBER=999\nCURRENCY=USD\nTRANS_CODE=1\nCHK_PAYEE_NAME1=Landlord Ltd");
        reconcile("PRS-D");
        new PT_POSPAY_StaleCheck().mSLACheck();
        // Characters 9 to 11 of the stored breach time hold the hour with its leading space.
        // Reading 15 rather than 03 shows the 24-hour clock, and the status stays EXCEPTION
        // because the deadline is still ahead.
        assertEquals(" 15/EXCEPTION", rows("SELECT SUBSTR(SLA_BREACH_TIME, 9, 3) FROM POSPAY_CHK_ISSUED WHERE CHECK_NO = 6002") + "/" + status(lLater[0]));
    }
}

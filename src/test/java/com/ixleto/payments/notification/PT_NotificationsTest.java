/*
 * Drives the notification classes the workflow engine calls when child transactions, batch items
 * or payroll items report back, and checks the counters, flags and routing they apply to the
 * parent file, batch or payroll. Before each test an embedded, non-persistent ActiveMQ broker is
 * reached over the vm transport, and a file workitem is created with two transactions and its
 * total count set to 2, so the second notice is the one that completes the count. notice() runs a
 * class's sendData through the host once per workitem; at() reads where a workitem stands as
 * task/queue/status; received() waits up to five seconds for an object message. Results are
 * checked in database columns, JMS messages, handoff and PSR files, and ACH file text.
 */
package com.ixleto.payments.notification;

import static com.ixleto.payments.TestDatabase.update;
import static com.ixleto.payments.TestDatabase.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.workflow.Host;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.QueueConnection;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J98-J107: the notices the workflow engine sends for a corporate file's transactions and a payroll's items, through the host. */
class PT_NotificationsTest
{
    /**
     * Package name plus a trailing dot, joined to the bare class names passed to Host.run.
     */
    static final String N = PT_NotificationsTest.class.getPackage().getName() + ".";

    /**
     * Set in file() and closed in close(); JUnit builds a new instance per test, so no test sees
     * another's connection.
     */
    QueueConnection mJms;
    Session mSession;
    /**
     * The file workitem that mTxn belong to; most counters below are read from its FILE_PROC_OPN
     * row.
     */
    BigDecimal mFile;
    BigDecimal[] mTxn;
    String mRef;

    /** A validated MT101 file and the two transactions the hub created from it; the embedded broker kept up to read the queues. */
    @BeforeEach
    void file() throws Exception
    {
        // The vm transport starts a broker inside this JVM on first use, and persistent=false
        // keeps its messages in memory only.
        ActiveMQConnectionFactory lFactory = new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false&broker.useJmx=false");
        // ActiveMQ refuses to deserialise ObjectMessage bodies from unlisted packages by default;
        // this lets getObject() return the maps the code under test sends.
        lFactory.setTrustAllPackages(true);
        mJms = lFactory.createQueueConnection();
        // A JMS connection delivers nothing to consumers until start() is called.
        mJms.start();
        // Non-transacted, so each message is acknowledged as soon as receive() returns it.
        mSession = mJms.createSession(false, Session.AUTO_ACKNOWLEDGE);
        // The remainder keeps at most eight digits of nanoTime, so each test gets distinct
        // references; for example 123456789012 gives NTF56789012.
        mRef = "NTF" + System.nanoTime() % 100000000;
        mFile = Host.newWorkitem(507694771, map("DFD_PE_COM_FILE_NAME", "ACMECORP.20250106100000." + mRef + ".MT101.P.dat.S.1",
                "DFD_PE_COM_FILE_REF_NO", mRef, "DFD_PE_COM_ILINK_FILE_ID", mRef, "DFD_PE_COM_CORP_FILE_ID", "ACME01",
                "DFD_PE_COM_STATUS", "FLBVSU", "ENTITYID", "1", "COUNTRY_ISO_CODE", "AE"));
        // Both transactions take the file as parent and have no batch.
        mTxn = new BigDecimal[] {txn(mFile, null, "1000.50"), txn(mFile, null, "750.00")};
        // Set after creation; the notices compare their counters to this total, so the second
        // transaction's notice is the one that completes the file.
        update("UPDATE FILE_PROC_OPN SET TOTAL_TXNS_COUNT = 2 WHERE WORKITEMID = " + mFile);
    }

    @AfterEach
    void close() throws Exception
    {
        mJms.close();
    }

    /**
     * A null parent gives a transaction with no file; pBatch links it to a batch.
     */
    private BigDecimal txn(BigDecimal pParent, String pBatch, String pAmount) throws Exception
    {
        return Host.newWorkitem(509279997, map("PARENTWORKITEMID", pParent == null ? null : pParent.toString(), "BATCH_ID", pBatch,
                "DFD_PE_COM_DR_IBAN", "AE070331234567890123456", "DFD_PE_COM_INSTRUCTED_AMT", pAmount, "DFD_PE_COM_INSTRUCTED_CURR", "AED",
                "DFD_PE_COM_CR_NAME", "Gulf Supplies LLC", "DFD_PE_COM_VALUE_DATE", "2025-01-06", "ENTITYID", "1", "COUNTRY_ISO_CODE", "AE"));
    }

    /** A batch of two transactions (509279998, its count in ACT_TXN_COUNT): the batch and its transactions. */
    private BigDecimal[] batch() throws Exception
    {
        // The batch's expected count is 2, so the second item's notice completes it.
        BigDecimal lBatch = Host.newWorkitem(509279998, map("BATCH_ID", "B" + mRef, "DFD_PE_COM_ACT_TXN_COUNT", "2"));
        return new BigDecimal[] {lBatch, txn(lBatch, "B" + mRef, "10.00"), txn(lBatch, "B" + mRef, "20.00")};
    }

    private static String batchState(BigDecimal pBatch) throws Exception
    {
        // Read as counter/status/accounting flag.
        return values("SELECT REV_NTF_TOT, BATCH_STS_CODE, PARAM_ACCOUNTING FROM BATCH_PROC_OPN WHERE WORKITEMID = " + pBatch);
    }

    /**
     * Reads alternating key/value arguments; an odd count throws ArrayIndexOutOfBoundsException, a
     * non-String key throws ClassCastException, and a repeated key keeps its last value.
     */
    private static HashMap<String, Object> map(Object... pPairs)
    {
        HashMap<String, Object> lMap = new HashMap<String, Object>();
        for (int i = 0; i < pPairs.length; i += 2)
        {
            lMap.put((String) pPairs[i], pPairs[i + 1]);
        }
        return lMap;
    }

    /** The engine's notice (sendData) of each workitem in turn, with the application id and any further keys. */
    private static void notice(String pClass, Object... pIdsThenPairs) throws Exception
    {
        // applicationid 1 is always sent; pairs passed in later merge on top of it.
        HashMap<String, Object> lExtra = map("applicationid", 1);
        for (Object lArg : pIdsThenPairs)
        {
            // An Object[] argument merges its pairs into lExtra, and they apply only to the ids
            // that follow it, so extra keys must come before the ids.
            if (lArg instanceof Object[])
            {
                lExtra.putAll(map((Object[]) lArg));
                continue;
            }
            // One host run per id, so each counts as its own notice.
            Host.run(N + pClass, "sendData", false, Arrays.asList((BigDecimal) lArg), lExtra);
        }
    }

    private static String at(BigDecimal pId) throws Exception
    {
        return values("SELECT TASKID, QUEUEID, STATUS FROM OW_WORKITEM_INSTANCE WHERE WORKITEMID = " + pId);
    }

    private String file(String pColumns) throws Exception
    {
        return values("SELECT " + pColumns + " FROM FILE_PROC_OPN WHERE WORKITEMID = " + mFile);
    }

    private Map received(String pQueue) throws Exception
    {
        // receive returns null after five seconds with no message, and received then returns null.
        ObjectMessage lMessage = (ObjectMessage) mSession.createConsumer(mSession.createQueue(pQueue)).receive(5000);
        return lMessage == null ? null : (Map) lMessage.getObject();
    }

    @Test
    void j98ReverseStatusGoesToTheChannelOnlyForAPaymentThatCameThroughIt() throws Exception
    {
        MessageConsumer lCbx = mSession.createConsumer(mSession.createQueue("CBX_TXN_NOTIFICATION_QUEUE"));
        // Only mTxn[0] has a channel request reference, so only its rejection should reach the
        // channel queue.
        update("INSERT INTO TB_PAYMENT_INTERFACE_TRANS (WORKITEMID, REQUEST_REF_NO) VALUES (" + mTxn[0] + ", 'CBX-" + mRef + "')");
        // mTxn[1] is rejected first; with no interface row, it must send nothing.
        new PT_ReverseNotification().sendData(map("WORKITEMID", mTxn[1], "ERR_CODE", "PE_2012", "ERR_DESC", "Insufficient funds"), "REJECT");
        new PT_ReverseNotification().sendData(map("WORKITEMID", mTxn[0], "ERR_CODE", "PE_2012", "ERR_DESC", "Insufficient funds"), "REJECT");
        Map lSent = (Map) ((ObjectMessage) lCbx.receive(5000)).getObject();
        assertEquals("509279997/IPSH", lSent.get("HOST_PRODUCT") + "/" + lSent.get("HOST"));
        Map lPayload = (Map) lSent.get("PAYLOAD");
        assertEquals("CBX-" + mRef + "/REJECT/PE_2012/Insufficient funds/" + mTxn[0], lPayload.get("INPUT_REFERENCE_NO") + "/" + lPayload.get("INPUT_TXN_STATUS")
                + "/" + lPayload.get("ERROR_CODE") + "/" + lPayload.get("ERROR_DESC") + "/" + lPayload.get("HOST_REF_NO"));
        // A half-second wait with no message shows that mTxn[1] produced nothing.
        assertNull(lCbx.receive(500));
    }

    @Test
    void j99TheLastChildNoticeResetsTheCounterAndRoutesTheParent() throws Exception
    {
        notice("PT_TrxNotification", mTxn[0]);
        // The first notice counts one and leaves the file unrouted.
        assertEquals("1/null", file("REV_NTF_TOT, PARAM_AUTH"));
        assertEquals("0/0/NEW", at(mFile));
        notice("PT_TrxNotification", mTxn[1]);
        // The second notice reaches the total, resets the counter to 0, sets PARAM_AUTH and routes
        // the file.
        assertEquals("0/Y", file("REV_NTF_TOT, PARAM_AUTH"));
        assertEquals("44/88/AUTHORISED", at(mFile));
    }

    @Test
    void j99ReverseNoticesOfABatchMarkItAndRouteItToAccounting() throws Exception
    {
        BigDecimal[] lBatch = batch();
        notice("PT_ReverseTrxNotification", lBatch[1]);
        // One of two reverse notices: counted and status set, but accounting not asked for yet.
        assertEquals("1/BTBVSU/null", batchState(lBatch[0]));
        notice("PT_ReverseTrxNotification", lBatch[2]);
        // The second notice completes the batch, so PARAM_ACCOUNTING is set and the batch is
        // routed to accounting.
        assertEquals("2/BTBVSU/Y", batchState(lBatch[0]));
        assertEquals("5213/5313/ACCOUNTING", at(lBatch[0]));
    }

    @Test
    void reverseNoticeRules() throws Exception
    {
        // from the rejection stage the batch is marked rejected
        BigDecimal[] lBatch = batch();
        // The task id comes before the id, so the notice runs as from the rejection stage.
        notice("PT_ReverseTrxNotification", new Object[] {"taskid", PT_Constants.TXN_REJECT_STAGE}, lBatch[1]);
        assertEquals("1/BTREJT/null", batchState(lBatch[0]));
        // transactions with no batch (an MT101 file's own): the file's PSR is asked for once all are counted
        notice("PT_ReverseTrxNotification", mTxn[0], mTxn[1]);
        // With both file transactions counted, PSR is both requested and marked for generation.
        assertEquals("Y/Y", file("PARAM_PSRREQ, PARAM_PSRGEN"));
        assertEquals("49/98/PSR GENERATION", at(mFile));
        // a notice for a transaction with no file counts nothing and routes nothing
        BigDecimal lOrphan = txn(null, null, "10.00");
        notice("PT_TrxNotification", lOrphan);
        notice("PT_CompletedTxnNotification", lOrphan);
        // The orphan stays where it was created.
        assertEquals("0/0/NEW", at(lOrphan));
        // REV_NTF_TOT is still 2 from the two reverse notices above, and TOT_NTF_CNT is 0, so the
        // orphan's notices added nothing.
        assertEquals("2/0", file("REV_NTF_TOT, TOT_NTF_CNT"));
    }

    @Test
    void j100ThePayrollItemThatCompletesTheCountIsRouted() throws Exception
    {
        // lCounterMap is a static map shared by every test, so it is cleared to stop counts from
        // other tests changing which item completes a payroll.
        PT_Constants.lCounterMap.clear();
        BigDecimal[] lItems = payroll();
        // Items and the payroll id go in one run; the payroll id is last in the array.
        Host.run(N + "PT_ReverseTransNotification", "sendDataLogic", false, Arrays.asList(lItems), new HashMap<String, Object>());
        // The first item is routed as a payroll item; the second reaches the count and is routed
        // as payroll complete.
        assertEquals("462/5174/PAYROLL ITEM", at(lItems[0]));
        assertEquals("463/5205/PAYROLL COMPLETE", at(lItems[1]));
    }

    @Test
    void j100APayrollAfterACompletedOneIsRoutedToo() throws Exception
    {
        PT_Constants.lCounterMap.clear();
        // Only the first payroll's two items are passed, leaving that payroll complete before the
        // second starts.
        Host.run(N + "PT_ReverseTransNotification", "sendDataLogic", false, Arrays.asList(payroll()).subList(0, 2), new HashMap<String, Object>());
        BigDecimal[] lItems = payroll();
        Host.run(N + "PT_ReverseTransNotification", "sendDataLogic", false, Arrays.asList(lItems).subList(0, 2), new HashMap<String, Object>());
        // The second payroll's last item still completes it, so finishing the first payroll does
        // not block the next.
        assertEquals("463/5205/PAYROLL COMPLETE", at(lItems[1]));
    }

    /** A payroll of two salaries (ACH credits) uploaded as a PAYDOMUP file: the payroll and its items. */
    private BigDecimal[] payroll() throws Exception
    {
        // Expects two items, the count the notices work towards.
        BigDecimal lPayroll = Host.newWorkitem(3480, map("PRODUCT_ID", "3480", "PAYROLL_TXN_COUNT", "2", "PAYROLL_CHANNEL", "H2H",
                "UPLOAD_FILE_NAME", "PAYROLL-" + mRef + ".csv", "UPLOAD_REFERENCE_NUM", "PAY-" + mRef, "UPLOAD_FORMAT", "PAYDOMUP"));
        BigDecimal[] lItems = new BigDecimal[2];
        for (int i = 0; i < 2; i++)
        {
            // Each item's beneficiary account ends in its index, and amounts are 4200.00 and
            // 3800.00.
            lItems[i] = Host.newWorkitem(1221, map("PRODUCT_ID", "1221", "PAYROLL_WORKITEMID", lPayroll.toString(), "DFD_PE_COM_BANK_IDENTIFIER", "021000021",
                    "DFD_PE_COM_BENE_ACCOUNT", "00012345" + i, "DFD_PE_COM_TXN_AMOUNT", i == 0 ? "4200.00" : "3800.00", "DFD_PE_COM_BENE_NAME", "Employee " + i));
        }
        // Items first, payroll last: callers take [2] as the payroll.
        return new BigDecimal[] {lItems[0], lItems[1], lPayroll};
    }

    @Test
    void j101CompletedNoticesAskForTheFilesPsrWhenAllAreIn() throws Exception
    {
        // a validated file (NARRATION ACPT) whose transactions completed, each with its reference and status
        update("UPDATE FILE_PROC_OPN SET NARRATION = 'ACPT', MESSAGE_ID = '" + mRef + "' WHERE WORKITEMID = " + mFile);
        // Gives each transaction reference R followed by its id, for example 1234 gives R1234, and
        // status ACSC; both appear in the PSR below.
        update("UPDATE TB_TRANSACTION_DATA SET TFIELD402 = 'R' || WORKITEMID, TFIELD403 = 'ACSC' WHERE WORKITEMID IN (" + mTxn[0] + ", " + mTxn[1] + ")");
        notice("PT_CompletedTxnNotification", mTxn[0]);
        // After one notice both counters are 1 and PSR is not requested yet.
        assertEquals("1/1/null/null", file("TOT_NTF_CNT, PSR_NTF_CNT, INITIAL_PSR_STATUS, PARAM_PSRREQ"));
        assertEquals("0/0/NEW", at(mFile));
        notice("PT_CompletedTxnNotification", mTxn[1]);
        // The second notice completes the count: the initial PSR is marked S, PSR is requested and
        // the file status changes.
        assertEquals("2/2/S/Y/FLRCSU", file("TOT_NTF_CNT, PSR_NTF_CNT, INITIAL_PSR_STATUS, PARAM_PSRREQ, FILE_STATUS"));
        assertEquals("48/96/PSR REQUESTED", at(mFile));
        // the PSR, an MT199: the file's status, then each transaction's
        String lPsr = null;
        // Scans every outgoing file and keeps the one whose :21: field is this test's reference;
        // if several match, the last one read wins.
        for (File lOut : new File(PT_Constants.CORPORATE_OUTGOING_PATH).listFiles())
        {
            lPsr = Files.readString(lOut.toPath()).contains(":21:" + mRef + "\n") ? Files.readString(lOut.toPath()) : lPsr;
        }
        // The :79: block lists the file reference and status, then one reference/status line per
        // transaction, before the -} trailer.
        assertTrue(lPsr.contains(":79:/FREF/" + mRef + "/FSTS/ACPT\n/TREF/R" + mTxn[0] + "/TSTS/ACSC\n/TREF/R" + mTxn[1] + "/TSTS/ACSC\n-}"), lPsr);
    }

    @Test
    void psrOnlyWhenTheFileIsReady() throws Exception
    {
        // generic notices: the file's initial PSR is marked sent once every transaction has reported, the file stays
        notice("PT_TransactionNotification", mTxn[0]);
        assertEquals("1/null", file("PSR_NTF_CNT, INITIAL_PSR_STATUS"));
        notice("PT_TransactionNotification", mTxn[1]);
        // Generic notices mark the initial PSR once both are in, but do not route the file.
        assertEquals("2/S", file("PSR_NTF_CNT, INITIAL_PSR_STATUS"));
        assertEquals("0/0/NEW", at(mFile));
        // rejected notices count nothing for a rejected file
        update("UPDATE FILE_PROC_OPN SET NARRATION = 'RJCT', PSR_NTF_CNT = 0, INITIAL_PSR_STATUS = NULL WHERE WORKITEMID = " + mFile);
        notice("PT_RejectedTxnNotification", mTxn[0], mTxn[1]);
        // With NARRATION RJCT, rejected notices change no counter.
        assertEquals("0/0/null", file("TOT_NTF_CNT, PSR_NTF_CNT, INITIAL_PSR_STATUS"));
        // ... and route a file that was not rejected once both are in
        update("UPDATE FILE_PROC_OPN SET NARRATION = NULL WHERE WORKITEMID = " + mFile);
        notice("PT_RejectedTxnNotification", mTxn[0]);
        assertEquals("0/0/NEW", at(mFile));
        notice("PT_RejectedTxnNotification", mTxn[1]);
        // Once the file is no longer marked rejected, the second rejected notice marks the PSR and
        // routes the file.
        assertEquals("S/FLRCSU", file("INITIAL_PSR_STATUS, FILE_STATUS"));
        assertEquals("48/96/PSR REQUESTED", at(mFile));
    }

    @Test
    void j102TheAuthorisedFileHandsItsTransactionsOn() throws Exception
    {
        // Preset to 2, so the reset to 0 shows.
        update("UPDATE FILE_PROC_OPN SET REV_NTF_TOT = 2 WHERE WORKITEMID = " + mFile);
        notice("PT_ChildTrxnNotification", mFile);
        assertEquals("0", file("REV_NTF_TOT"));
        for (BigDecimal lTxn : mTxn)
        {
            assertEquals("5222/5322/TRANSACTION AUTHORISED", at(lTxn));
            // Each transaction is authorised, accepted, and has TFIELD417 set to N.
            assertEquals("Y/ACPT/N", values("SELECT PARAM_AUTH, TFIELD403, TFIELD417 FROM TB_TRANSACTION_DATA WHERE WORKITEMID = " + lTxn));
        }
    }

    /** A validated batch (BTBVSU) hands its transactions on accepted; its counter is reset. */
    @Test
    void j102TheValidatedBatchHandsItsTransactionsOn() throws Exception
    {
        BigDecimal[] lBatch = batch();
        // The batch is put in the validated state with its counter preset to 2.
        update("UPDATE BATCH_PROC_OPN SET REV_NTF_TOT = 2, BATCH_STS_CODE = 'BTBVSU' WHERE WORKITEMID = " + lBatch[0]);
        notice("PT_ChildTrxnNotification", lBatch[0]);
        assertEquals("0/BTBVSU/null", batchState(lBatch[0]));
        // Both batch transactions come out accepted, with TFIELD416 left unset.
        assertEquals("Y/ACPT/null/N/Y/ACPT/null/N", values("SELECT PARAM_AUTH, TFIELD403, TFIELD416, TFIELD417 FROM TB_TRANSACTION_DATA WHERE WORKITEMID IN ("
                + lBatch[1] + ", " + lBatch[2] + ") ORDER BY WORKITEMID"));
    }

    @Test
    void j103AnUnauthorisedFileIsHandedOffWhenAllItsTransactionsAreIn() throws Exception
    {
        // The transfer log row is matched on the file name; its maker and format are what the
        // handoff message carries.
        update("INSERT INTO PH_LINK_CHANNEL_TRANSFER_LOG VALUES ('ACMECORP.20250106100000." + mRef + ".MT101.P.dat.S.1', 'ACMEUSER1',"
                + " TIMESTAMP '2025-01-06 10:00:05.250', 2048, 'PSH_MT101')");
        notice("Pt_Unauth_Notification", new Object[] {"taskid", 42}, mTxn[0]);
        // After one of two notices no tracker row exists yet.
        assertEquals("0", values("SELECT COUNT(*) FROM GTB_FILE_TRACKER WHERE WORKITEMID = " + mFile));
        notice("Pt_Unauth_Notification", new Object[] {"taskid", 42}, mTxn[1]);
        String lCsv = mRef + "_ACME01.csv";
        assertEquals(lCsv, values("SELECT HANDOFF_FILE_NAME FROM GTB_FILE_TRACKER WHERE WORKITEMID = " + mFile));
        // One CSV line per transaction: id, debit IBAN, beneficiary, currency and amount, in
        // transaction order.
        assertEquals(mTxn[0] + ",AE070331234567890123456,Gulf Supplies LLC,AED,1000.50\n" + mTxn[1] + ",AE070331234567890123456,Gulf Supplies LLC,AED,750.00\n",
                Files.readString(new File(PT_Constants.HANDOFF_OUTGOING_PATH, lCsv).toPath()));
        Map lOut = received("ReverseTransitionQueue");
        // MULTI is the debit type checked for this two-transaction file; the message names the
        // remitter account and the CSV.
        assertEquals("ACMEUSER1/PSH_MT101/MULTI/AE070331234567890123456/" + lCsv, lOut.get("MAKER_CODE") + "/" + lOut.get("FILEFORMAT_CD") + "/"
                + lOut.get("DEBIT_TYPE") + "/" + lOut.get("ACC_NO_REM") + "/" + lOut.get("FILE_NAME"));
        // Both transactions move to task 42, the id passed with each notice.
        assertEquals("42/82/HANDED OFF", at(mTxn[0]));
        assertEquals("42/82/HANDED OFF", at(mTxn[1]));
    }

    @Test
    void j104TheCompletePayrollBecomesAnOutgoingAchFile() throws Exception
    {
        BigDecimal[] lItems = payroll();
        notice("PT_BatchNotifyAlert", lItems[0]);
        // Finds the bulk workitem of item type 4436 whose TFIELD483 holds the payroll id.
        String lBulk = values("SELECT T.WORKITEMID FROM TB_TRANSACTION_DATA T, OW_WORKITEM_INSTANCE W WHERE W.WORKITEMID = T.WORKITEMID"
                + " AND W.ITEMTYPEID = 4436 AND T.TFIELD483 = '" + lItems[2] + "'");
        // The bulk record counts 2 transactions and runs under process 1781.
        assertEquals("2/HUB/NETWORK/1781", values("SELECT T.TFIELD124, T.TFIELD415, T.TFIELD416, W.PROCESSID FROM TB_TRANSACTION_DATA T, OW_WORKITEM_INSTANCE W"
                + " WHERE W.WORKITEMID = T.WORKITEMID AND T.WORKITEMID = " + lBulk));
        // Each ACH line is 6, the routing number, the account, the amount and the name; for
        // example 6 + 021000021 + 000123450 + 4200.00 + Employee 0.
        assertEquals("6021000021000123450 4200.00 Employee 0\n6021000021000123451 3800.00 Employee 1\n",
                Files.readString(new File(PT_Constants.FILE_PATH, "ACH_IAT_" + lItems[2] + ".txt").toPath()));
        assertEquals("1", values("SELECT COUNT(*) FROM TB_DOCUMENT_DATA WHERE WORKITEMID = " + lBulk));
    }

    @Test
    void j105APayrollAsksForItsPostingAndAlertsTheUploader() throws Exception
    {
        BigDecimal lPayroll = payroll()[2];
        notice("PT_PayrollNotification", lPayroll);
        // A TreeMap sorts the keys, so toString gives a stable order to compare.
        assertEquals("{FROM_LOT=YES, LID_HASHMAP=null, OVERRIDE_PP_CODE=null, batchid=PAY-" + mRef + ", req_Posting_Flg=ACC}",
                new java.util.TreeMap(received("AccountingEngineQueue")).toString());
        assertEquals("{ERROR_CODE=0, ERROR_DESC=SUCCESS, FILEFORMAT_CD=PAYDOMUP, FILE_REF_NO=PAY-" + mRef + "}",
                new java.util.TreeMap(received("PosPayQueue")).toString());
    }

    @Test
    void j106AParkedPsrFileIsPickedAgain() throws Exception
    {
        // The PSR channel must exist in the channel master so its input and temp areas can be
        // found.
        update("MERGE INTO PH_CHANNEL_MASTER (CHANNEL_ID, CHANNEL_NAME, INPUT_AREA, TEMP_AREA) KEY (CHANNEL_ID) VALUES (15021, 'PSH_PSR', 'PSH_PSR/in', 'PSH_PSR/temp')");
        // Parks a PSR file record pointing at the channel's input area.
        update("INSERT INTO PT_PSR_FILE_DETAILS VALUES ('PSH_PSR', 'PSR_" + mRef + "_1.xml', 'target/filearea/PSH_PSR/in/', CURRENT_TIMESTAMP)");
        File lPsr = new File("target/filearea/PSH_PSR/in/PSR_" + mRef + "_1.xml");
        lPsr.getParentFile().mkdirs();
        Files.writeString(lPsr.toPath(), "<Document/>");
        notice("PT_PSRValidate_Notification", mFile);
        // The parked file is placed in the temp area, and a pickup message naming it goes to
        // ipsh_Jms_Queue.
        assertTrue(new File("target/filearea/PSH_PSR/temp/PSR_" + mRef + "_1.xml").exists());
        ObjectMessage lPicked = (ObjectMessage) mSession.createConsumer(mSession.createQueue("ipsh_Jms_Queue")).receive(5000);
        assertTrue(lPicked.getObject().toString().contains("PSR_" + mRef + "_1.xml"));
    }

    @Test
    void j107TheNotificationBeanTakesTheAnswer() throws Exception
    {
        // Host.send returns a text naming the bean and queue that took the message.
        assertEquals("delivered to PT_NotificationMDB on PT_NotificationQueue",
                Host.send("PT_NotificationQueue", map("batchid", "PAY-" + mRef, "ERROR_CODE", "0", "workitemid", mFile)));
    }
}

/*
 * Runs inbound and after-send job methods through Host on workitems built from property text, then
 * checks the rows they write through TestDatabase.value. item writes common entity, country and
 * branch lines plus the test's own fields to a temporary properties file and has Host create a
 * workitem of the given product from it. run invokes a method by class and method name on that
 * single workitem id. Each test creates its own workitems; the MT910 test first creates the MT210
 * it expects to be matched.
 */
package com.ixleto.payments.fedwire.service;

import static com.ixleto.payments.TestDatabase.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleto.payments.chips.service.PT_CHIPSOut_AfterSendImpl;
import com.ixleto.payments.lvts.service.PT_LVTSIn_PreProcessor;
import com.ixleto.workflow.Host;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J53/J54 Fedwire inbound, MT210 and MT910 stages, J55/J56 Fedwire and CHIPS after-send plug-ins, J59 LVTS inbound: as the host runs them. */
class PT_FedwireJobsTest
{
    /**
     * JUnit creates this directory for each test and deletes it afterwards; the field files are
     * written here.
     */
    @TempDir
    File mDir;

    BigDecimal item(int pProduct, String pFields) throws Exception
    {
        // Each call writes a new uniquely named file, so several workitems in one test keep their
        // own fields.
        File lFile = File.createTempFile("fields", ".properties", mDir);
        // Every workitem gets entity 1, country US and branch 000212 ahead of the test's own
        // lines.
        Files.writeString(lFile.toPath(), "ENTITYID=1\nCOUNTRY_ISO_CODE=US\nBRANCH_CODE=000212\n" + pFields);
        return Host.newWorkitem(pProduct, lFile.getPath());
    }

    static Object run(Class<?> pClass, String pMethod, BigDecimal pId) throws Exception
    {
        // The id is passed as a one-element list, and the invoked method's return value is handed
        // back for the test to inspect.
        return Host.run(pClass.getName(), pMethod, false, Collections.singletonList(pId));
    }

    static String mt(int pProduct, String pRef, String pRelated, String pAmount)
    {
        // Account 55667788, USD and value date 2026-03-02 are fixed, so only the references and
        // the amount tell two messages apart; pRelated becomes RFT_CUST_REF.
        return "TXN_SENDER_REF=" + pRef + "\nRFT_CUST_REF=" + pRelated + "\nTXN_CRED_ACCT_NO=55667788\nTXN_32B_AMT=" + pAmount
                + "\nTXN_32B_CURR=USD\nTXN_VALUE_DATE=2026-03-02\n";
    }

    @Test
    void fedwireInboundIsRoutedAndAnMt210GetsItsPaymentReference() throws Exception
    {
        BigDecimal lFed = item(1787, "TXN_SENDER_REF=FWT1\nTXN_TRANSFER_AMOUNT=100\n");
        run(PT_FedwireIn_PreProcessor.class, "mPreProcRoute", lFed);
        // Reads PARAM_PREEXCEPTION, PARAM_CONDITION1 and FED_SUBTYPE_CODE joined by slashes.
        assertEquals("F/F/90", value("SELECT PARAM_PREEXCEPTION || '/' || PARAM_CONDITION1 || '/' || FED_SUBTYPE_CODE FROM FED_INCOMING_TXN WHERE WORKITEMID = " + lFed));
        BigDecimal lMt210 = item(1786, mt(1786, "M210T1", "", "1500"));
        run(PT_FedwireIn_PreProcessor.class, "mCFFUpdate", lMt210);
        // The MT210 is flagged T, and its related reference is filled with digits only.
        assertTrue(value("SELECT CFF_UPDATE || '/' || RELATED_REF_NO FROM MT210_INCOMING WHERE WORKITEMID = " + lMt210).matches("T/\\d+"));
    }

    @Test
    void mt910ReconcilesAnExactMatchOnlyAndMovesADuplicate() throws Exception
    {
        BigDecimal lMt210 = item(1786, mt(1786, "M210T2", "", "1500"));
        BigDecimal lExact = item(1785, mt(1785, "M910T1", "M210T2", "1500"));
        // M910T1 names M210T2 with the same amount, 1500, an exact match: both become Reconciled
        // and the MT910 goes to task 1784, queue 3824.
        run(PT_FedwireIn_PreProcessor.class, "mCFFUpdateMt910", lExact);
        assertEquals("Reconciled", value("SELECT RECON_STATUS FROM MT210_INCOMING WHERE WORKITEMID = " + lMt210));
        assertEquals("Reconciled/1784/3824", value("SELECT RECON_STATUS || '/' || TASKID || '/' || QUEUEID FROM MT910_INCOMING M, OW_WORKITEM_INSTANCE W"
                + " WHERE W.WORKITEMID = M.WORKITEMID AND M.WORKITEMID = " + lExact));
        // same account, amount, currency and date but another reference: a possible match only, nothing is marked
        BigDecimal lPossible = item(1785, mt(1785, "M910T2", "OTHER", "1500"));
        run(PT_FedwireIn_PreProcessor.class, "mCFFUpdateMt910", lPossible);
        assertEquals("T/-/1781/3821", value("SELECT CFF_UPDATE || '/' || NVL(RECON_STATUS, '-') || '/' || TASKID || '/' || QUEUEID FROM MT910_INCOMING M,"
                + " OW_WORKITEM_INSTANCE W WHERE W.WORKITEMID = M.WORKITEMID AND M.WORKITEMID = " + lPossible));
        // Sender reference M910T2 again with amount 20: treated as a duplicate and sent to task
        // 1782, queue 3822.
        BigDecimal lDuplicate = item(1785, mt(1785, "M910T2", "NONE", "20"));
        run(PT_FedwireIn_PreProcessor.class, "mCFFUpdateMt910", lDuplicate);
        assertEquals("1782/3822", value("SELECT TASKID || '/' || QUEUEID FROM OW_WORKITEM_INSTANCE WHERE WORKITEMID = " + lDuplicate));
    }

    /**
     * Outbound fields shared by the after-send tests, with no value date; each test appends its
     * own, and the last Fedwire case uses OUT alone.
     */
    static final String OUT = "TXN_DEBIT_ACCOUNT=100200300\nTXN_TRANSFER_CCY=USD\nTXN_TRANSFER_AMOUNT=2500\nTXN_BENE_NAME=Lakeside Supplies LLC\n"
            + "TXN_BENE_ACC_NUM=4400123987\nFED_SENDER_ABA=121000248\n";

    static List<?> message(Object pReturned)
    {
        // The after-send result is a map whose UserDefinedMsg list starts with a status: 0 on
        // success and -1 on the internal error in these tests.
        return (List<?>) ((Map<?, ?>) pReturned).get("UserDefinedMsg");
    }

    @Test
    void fedwireAfterSendBooksTheStandingInstructionAndGivesReferenceAndImad() throws Exception
    {
        BigDecimal lId = item(1541, OUT + "TXN_VALUE_DATE=2030-01-15\nTXN_MAKERECURR_PAY=Y\nTXN_ORD_CUST_ID=CUST0001\nTXN_ACCOUNT_BRANCH=000212\n"
                + "TXN_EXEC_STRT_DT=2030-01-15\nTXN_EXEC_FREQ=MONTHLY\nTXN_EXEC_NO_PAYMT=3\n");
        assertEquals("0", message(run(PT_FedwireOut_AfterSendImpl.class, "afterSend", lId)).get(0));
        // The IMAD in TFIELD331 is the value date 20300115, then the first eight digits of sender
        // ABA 121000248, then a six-digit sequence.
        assertTrue(value("SELECT TFIELD312 || '/' || TFIELD331 FROM TB_TRANSACTION_DATA WHERE WORKITEMID = " + lId).matches("\\d+/2030011512100024\\d{6}"));
        // The monthly standing instruction is stored against debit account 100200300 with three
        // scheduled payments, one per TXN_EXEC_NO_PAYMT.
        assertEquals("100200300/MONTHLY/3", value("SELECT DBT_AC_NO || '/' || FREQUENCY || '/' || COUNT(D.PAYMENT_ID) FROM SI_MAINTENANCE M"
                + " JOIN SI_SCHEDULE_DETAIL D ON D.SI_ID = M.SI_ID WHERE M.SI_TRANS_ID = " + lId + " GROUP BY DBT_AC_NO, FREQUENCY"));
        // no value date: the plug-in's internal error
        assertEquals("-1", message(run(PT_FedwireOut_AfterSendImpl.class, "afterSend", item(1541, OUT))).get(0));
    }

    @Test
    void chipsAfterSendGivesTheReferenceOnly() throws Exception
    {
        // with "add to beneficiaries" ticked: the beneficiary is added on the screen's connection, then the reference stored on it
        BigDecimal lId = item(3775, OUT + "TXN_VALUE_DATE=2030-01-15\nTXN_ADD_TO=Y\nTXN_BENE_IDT=LAKESIDE3775\nFED_BENBANK_ID=B\nFED_BANK_IDENTIFIER=CITIUS33\n");
        assertEquals("0", message(run(PT_CHIPSOut_AfterSendImpl.class, "afterSend", lId)).get(0));
        // CHIPS fills the reference in TFIELD312 but leaves TFIELD331 empty, shown as -.
        assertTrue(value("SELECT TFIELD312 || '/' || NVL(TFIELD331, '-') FROM TB_TRANSACTION_DATA WHERE WORKITEMID = " + lId).matches("\\d+/-"));
        assertEquals("Lakeside Supplies LLC", value("SELECT BEN_BENE_NAME FROM COUNTERPARTY WHERE BEN_BENE_SHRT_NAME = 'LAKESIDE3775'"));
    }

    @Test
    void lvtsInboundIsCompleteWithoutException() throws Exception
    {
        BigDecimal lId = item(5601, "SENDER_REF_NO=LVTST1\nAMOUNT=10\n");
        run(PT_LVTSIn_PreProcessor.class, "autoPreProcessing", lId);
        // T/F means PARAM_COMPLETE is set and PARAM_PREEXCEPTION is not.
        assertEquals("T/F", value("SELECT PARAM_COMPLETE || '/' || PARAM_PREEXCEPTION FROM LVTS_INCOMING_TXN WHERE WORKITEMID = " + lId));
    }
}

package com.ixleto.payments.scheduler;

import static com.ixleto.payments.TestDatabase.update;
import static com.ixleto.payments.TestDatabase.values;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.common.TestPaymentScheduler;
import com.ixleto.workflow.Host;

import java.io.FileReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.time.LocalTime;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J108 and J119: the customer response scheduler on the example responses (an ACK due now, a PSR that waits for the cut-off). */
class PT_CustNotification_SchedulerTest
{
    /** Each example response: waiting (RSTBGR) or taken, whether its file came out (RSGNRT) or not (RSFAIL, with the reason). */
    static final String RESPONSES = "SELECT RESP_TYPE, CASE WHEN STATUS = 'RSTBGR' THEN 'waiting' WHEN STATUS IN ('RSGNRT', 'RSFAIL') THEN 'taken'"
            + " END FROM GTB_FILE_RESPONSE WHERE WORKITEMID IN (90001, 90002) ORDER BY WORKITEMID";

    @BeforeEach
    void responses() throws Exception
    {
        // Reloading the example responses before each test puts the ACK and PSR back in their
        // starting states.
        try (Connection lCon = IwConnectionManager.getConnection(); FileReader lIn = new FileReader("examples/responses.sql"))
        {
            RunScript.execute(lCon, lIn);
        }
        // With no EOD flag, the first job run counts as before the cut-off.
        update("DELETE FROM GTB_EOD_FLAG");
        Host.startHub();
    }

    /** Before the cut-off the ACK is taken and the PSR waits, and the validated batch whose transaction is accepted goes on to
        accounting; past the cut-off the EOD flag is set and the PSR is taken too. */
    @Test
    void job() throws Exception
    {
        Host.job(PT_CustNotification_Scheduler.class.getName(), "");
        assertEquals("ACK/taken/PSR/waiting", values(RESPONSES));
        assertEquals("BTBVSU/Y/Y", values("SELECT BATCH_STS_CODE, PARAM_ACCOUNTING, REV_NOTI_RECVD FROM BATCH_PROC_OPN WHERE WORKITEMID = 90003"));
        assertEquals("", values("SELECT EOD_FLAG FROM GTB_EOD_FLAG"));
        // Skipped in the first minute after midnight, when a 00:00 cut-off may not yet count as
        // passed.
        Assumptions.assumeFalse(LocalTime.now().toString().startsWith("00:00"), "the cut-off 00:00 has not passed yet");
        // A 00:00 cut-off has passed at any other time of day, so the next run counts as past it.
        update("UPDATE GTB_PRODUCT_SETTINGS SET SP_COT_STAND = '00:00' WHERE SP_BASE_PRODUCT = '507694771'");
        Host.job(PT_CustNotification_Scheduler.class.getName(), "");
        assertEquals("Y", values("SELECT EOD_FLAG FROM GTB_EOD_FLAG"));
        assertEquals("ACK/taken/PSR/taken", values(RESPONSES));
    }

    /** A validated batch whose transaction has no status yet: one run accepts the transaction, the next takes the batch on. */
    @Test
    void batchWhoseTransactionHadNoStatus() throws Exception
    {
        // With no status on 90004, the first run can only accept the transaction; the batch moves
        // on at the next run.
        update("UPDATE TB_TRANSACTION_DATA SET TFIELD403 = NULL WHERE WORKITEMID = 90004");
        Host.job(PT_CustNotification_Scheduler.class.getName(), "");
        assertEquals("ACPT/null", values("SELECT T.TFIELD403, B.REV_NOTI_RECVD FROM TB_TRANSACTION_DATA T, BATCH_PROC_OPN B WHERE T.WORKITEMID = 90004"
                + " AND B.WORKITEMID = 90003"));
        Host.job(PT_CustNotification_Scheduler.class.getName(), "");
        assertEquals("BTBVSU/Y/Y", values("SELECT BATCH_STS_CODE, PARAM_ACCOUNTING, REV_NOTI_RECVD FROM BATCH_PROC_OPN WHERE WORKITEMID = 90003"));
    }

    @Test
    void timer() throws Exception
    {
        Host.timer(TestPaymentScheduler.class.getName());
        // The timer path is checked only for the ACK; the PSR waits for the cut-off.
        assertEquals("ACK/taken", values(RESPONSES.replace("90001, 90002", "90001")));
    }

    /** An ACK is late after 30 minutes, any other response after 120; a response flagged once is not looked at again. */
    @Test
    void slaBreach() throws Exception
    {
        // 45 minutes is past the ACK's 30 but inside the PSR's 120, so only 90001 is flagged.
        update("UPDATE GTB_FILE_RESPONSE SET CREATED_DATE = SYSTIMESTAMP - INTERVAL '45' MINUTE, UPDATED_DATE = SYSTIMESTAMP"
                + " WHERE WORKITEMID IN (90001, 90002)");
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            PT_CustNotification_Scheduler.checkSLABreach(new BigDecimal(90001), "ACK", lCon);
            PT_CustNotification_Scheduler.checkSLABreach(new BigDecimal(90002), "PSR", lCon);
            assertEquals("Y/null", values("SELECT SLA_BREACHED FROM GTB_FILE_RESPONSE WHERE WORKITEMID IN (90001, 90002) ORDER BY WORKITEMID"));
            // The PSR is now 165 minutes old (45 + 120), past its 120.
            update("UPDATE GTB_FILE_RESPONSE SET CREATED_DATE = CREATED_DATE - INTERVAL '2' HOUR WHERE WORKITEMID = 90002");
            PT_CustNotification_Scheduler.checkSLABreach(new BigDecimal(90002), "PSR", lCon);
            assertEquals("Y/Y", values("SELECT SLA_BREACHED FROM GTB_FILE_RESPONSE WHERE WORKITEMID IN (90001, 90002) ORDER BY WORKITEMID"));
        }
    }
}

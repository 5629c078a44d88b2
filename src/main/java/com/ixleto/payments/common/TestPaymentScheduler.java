/*
 * Runs as a java.util.TimerTask: on each run it asks its own PT_CustNotification_Scheduler for the
 * alert message sequence, then logs a debug line.
 */
package com.ixleto.payments.common;

import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.scheduler.PT_CustNotification_Scheduler;

import java.util.Timer;
import java.util.TimerTask;

public class TestPaymentScheduler extends TimerTask
{
    /** Logging */
    private static PT_Logger mPtLog =
        PT_Logger.getInstance(TestPaymentScheduler.class.getName());
    
    Timer timer;
    /**
     * Created once per task instance, so repeated runs of one task share the same scheduler
     * object.
     */
    PT_CustNotification_Scheduler lPtCustScheduler = new PT_CustNotification_Scheduler();
    public void perFormScheduleOpn()
    {
        lPtCustScheduler.getAlertMssgSequence ();
          mPtLog.debug ("After Calling getAlertMsgSeq....");
    }

    public TestPaymentScheduler(Timer timer)
    {
        this.timer = timer;
    }

    @Override
    public void run()
    {
        perFormScheduleOpn();
    }

}

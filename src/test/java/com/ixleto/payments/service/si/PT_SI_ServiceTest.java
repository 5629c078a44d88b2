/*
 * Checks standing-instruction scheduling against a test calendar. calendar() installs calendar
 * UT_SI, with its weekend days and a holiday on 28 Feb 2031, for branch SIBR. schedule and dates
 * run calculateSchedule on a filled PT_SI_ScheduleVO, while the booking tests pass an instruction
 * map to bookSI and then run executeSI for a date. Booked rows are read back from SI_MAINTENANCE,
 * SI_SCHEDULE_DETAIL and SI_EXECUTION_DETAIL, and the same schedule rules decide the dates those
 * rows hold.
 */
package com.ixleto.payments.service.si;

import static com.ixleto.payments.TestDatabase.rows;
import static com.ixleto.payments.TestDatabase.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.exception.PT_Exception;
import com.ixleto.payments.service.si.vo.PT_SI_ScheduleVO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J76 booking and J75 execution of standing instructions, and the schedule rules they rest on. */
class PT_SI_ServiceTest
{
    @BeforeAll
    static void calendar() throws Exception
    {
        // MERGE on keyed rows keeps the setup repeatable across runs without duplicating anything.
        try (Connection lCon = IwConnectionManager.getConnection(); Statement lSt = lCon.createStatement())
        {
            // The weekly case below shows that a Saturday counts among the weekend days listed
            // here.
            lSt.execute("MERGE INTO OW_CALENDAR (CALENDAR_CODE, DESCRIPTION, START_DATE, END_DATE, WEEKENDS) KEY (CALENDAR_CODE)"
                    + " VALUES ('UT_SI', 'SI test calendar', DATE '2031-01-01', DATE '2032-12-31', '1,7')");
            lSt.execute("MERGE INTO OW_HOLIDAY (CALENDAR_CODE, HOLIDAY_DATE, DESCRIPTION) KEY (CALENDAR_CODE, HOLIDAY_DATE)"
                    + " VALUES ('UT_SI', DATE '2031-02-28', 'Month-end holiday')");
            // Every instruction in these tests names SIBR, which ties its dates to UT_SI.
            lSt.execute("MERGE INTO GTB_BRANCH (BRANCH_CODE, CALENDAR_CODE, COUNTRY_CODE) KEY (BRANCH_CODE) VALUES ('SIBR', 'UT_SI', 'US')");
        }
    }

    /**
     * pIfHoliday gives the direction in which a non-working date moves: 1 forward, -1 back; the
     * frequency parameters are left empty.
     */
    private static String schedule(String pFrequency, String pStart, int pCount, String pIfHoliday) throws Exception
    {
        PT_SI_ScheduleVO lVO = new PT_SI_ScheduleVO();
        lVO.setMBranchCode("SIBR");
        lVO.setMFrequency(pFrequency);
        lVO.setMStartDate(new SimpleDateFormat("dd/MM/yyyy").parse(pStart));
        lVO.setMNoOfTrans(pCount);
        lVO.setMIfHoliday(pIfHoliday);
        lVO.setMFrequencyParameter(new HashMap<String, Integer>());
        return dates(lVO, "yyyy-MM-dd");
    }

    /** The instruction's schedule, its dates in the given form. */
    private static String dates(PT_SI_ScheduleVO pVO, String pFormat) throws Exception
    {
        // calculateSchedule fills the VO's schedule dates in place; they are then formatted and
        // joined with commas.
        new PT_SI_ScheduleServiceImpl().calculateSchedule(pVO);
        List<String> lDates = new ArrayList<String>();
        for (java.util.Date lDate : pVO.getScheduleDates())
        {
            lDates.add(new SimpleDateFormat(pFormat).format(lDate));
        }
        return String.join(",", lDates);
    }

    @Test
    void executionDatesMoveOffHolidaysAndWeekendsAndFollowTheMonth() throws Exception
    {
        // month end: 31 Jan, then a month on each time (28 Feb, 28 Mar); the 28 Feb holiday moves to the next or previous working day
        assertEquals("2031-01-31,2031-03-03,2031-03-28,2031-04-28", schedule("MONTHLY", "31/01/2031", 4, "1"));
        // 2031-02-28 is a Friday holiday, so 1 moves it over the weekend to Monday 3 Mar and -1
        // moves it back to Thursday 27 Feb. Either way the next date is 28 Mar, stepped from the
        // unshifted 28 Feb, and the day stays at 28 once February has cut it down.
        assertEquals("2031-01-31,2031-02-27,2031-03-28,2031-04-28", schedule("MONTHLY", "31/01/2031", 4, "-1"));
        // weekly from a Saturday: each Saturday moves to the Monday after
        assertEquals("2031-02-03,2031-02-10,2031-02-17", schedule("WEEKLY", "01/02/2031", 3, "1"));
    }

    @Test
    void aMonthlyInstructionOnAWeekdayUntilAnEndDatePaysOnceEachMonth() throws Exception
    {
        PT_SI_ScheduleVO lVO = new PT_SI_ScheduleVO();
        lVO.setMBranchCode("SIBR");
        lVO.setMFrequency("MONTHLY");
        lVO.setMStartDate(new SimpleDateFormat("dd/MM/yyyy").parse("01/02/2031"));
        // With an end date and no payment count, the end date bounds the schedule.
        lVO.setMEndDate(new SimpleDateFormat("dd/MM/yyyy").parse("30/06/2031"));
        lVO.setMIntervalSpan(1);
        lVO.setMIfHoliday("1");
        // WEEK 2 and WEEKDAY Calendar.TUESDAY set the day within each month; the yyyy-MM format
        // checks only that there is one date per month, not which day.
        lVO.setMFrequencyParameter(new HashMap<String, Integer>(java.util.Map.of("WEEK", 2, "WEEKDAY", java.util.Calendar.TUESDAY)));
        // one payment a month (on the Tuesday of its week) from the start date to the end date
        assertEquals("2031-02,2031-03,2031-04,2031-05,2031-06", dates(lVO, "yyyy-MM"));
    }

    /**
     * Builds the map bookSI reads: the fields under FLDNAMEVAL, the workitem id that becomes
     * SI_TRANS_ID, and the product id given to each executed transfer.
     */
    private static HashMap<String, Object> instruction(String pFrequency, String pStart, String pPayments)
    {
        HashMap<String, Object> lFields = new HashMap<String, Object>();
        lFields.put("ATA_CUSTOMER_ID", "CUST-SI-1");
        lFields.put("TXN_DEBIT_ACCOUNT", "100200300");
        lFields.put("TXN_HOLDER_NAME", "Acme Trading");
        lFields.put("TXN_ACCOUNT_CCY", "USD");
        lFields.put("TXN_ACCOUNT_BRANCH", "SIBR");
        lFields.put("TXN_BENE_ACC_NUM", "900800700");
        lFields.put("TXN_BENE_NAME", "Landlord Ltd");
        lFields.put("TXN_TRANSFER_CCY", "USD");
        // The amount is stored as text; the executed transfer shows it as 1500.0.
        lFields.put("TXN_TRANSFER_AMOUNT", "1500");
        lFields.put("TXN_EXEC_FREQ", pFrequency);
        lFields.put("TXN_EXEC_STRT_DT", pStart);
        lFields.put("TXN_EXEC_NO_PAYMT", pPayments);
        // Next Day moves a date forward, as the 3 Mar date in the booked schedule shows.
        lFields.put("TXN_EXEC_HOLID", "Next Day");
        lFields.put("TXN_VALUE_DATE", "02/01/2031");
        HashMap<String, Object> lInput = new HashMap<String, Object>();
        lInput.put("WORKITEMID", new BigDecimal(77));
        lInput.put("ProductId", 1001);
        lInput.put("FLDNAMEVAL", lFields);
        return lInput;
    }

    @Test
    void bookedInstructionsAreExecutedOnTheirDatesIntoNewTransfers() throws Exception
    {
        PT_SI_Service lService = new PT_SI_Service();
        // Monthly from 31 Jan with three payments gives 31 Jan, 3 Mar and 28 Mar, by the same rule
        // as the schedule test; the last date becomes END_DATE.
        String lMonthly = lService.bookSI(instruction("MONTHLY", "31/01/2031", "3"));
        String lWeekly = lService.bookSI(instruction("WEEKLY", "03/02/2031", "2"));
        // no start date: the schedule is refused (PTSCHEDULE_506) and nothing is booked
        HashMap<String, Object> lNoStart = instruction("WEEKLY", "03/02/2031", "2");
        ((HashMap) lNoStart.get("FLDNAMEVAL")).remove("TXN_EXEC_STRT_DT");
        assertThrows(PT_Exception.class, () -> lService.bookSI(lNoStart));

        // NEXT_EXEC_DATE starts at the first scheduled date, and SI_TRANS_ID is the input
        // WORKITEMID, 77.
        assertEquals("CUST-SI-1/100200300/SIBR/BOD/2031-01-31/2031-03-28/3/77",
                rows("SELECT CUSTOMER_ID, DBT_AC_NO, DBT_ACC_BRAN_CODE, SCHED_TYPE, TO_CHAR(NEXT_EXEC_DATE, 'YYYY-MM-DD'), TO_CHAR(END_DATE, 'YYYY-MM-DD'), NO_OF_PAYMENTS, SI_TRANS_ID FROM SI_MAINTENANCE WHERE SI_ID = " + lMonthly));
        // PAYMENT_ID numbers the schedule rows from 1 in date order.
        assertEquals("2031-01-31/1;2031-03-03/2;2031-03-28/3", rows("SELECT TO_CHAR(SCHEDULE_DATES, 'YYYY-MM-DD'), PAYMENT_ID FROM SI_SCHEDULE_DETAIL WHERE SI_ID = " + lMonthly + " ORDER BY PAYMENT_ID"));

        // the EOD run's call on 31 Jan: the monthly one is due; one A2A transfer, the execution and its audit, the batch, the next date
        HashMap lResult = new PT_SI_ExecutionService().executeSI("BOD", "31/01/2031");
        // WORKITEMLIST holds the id of the one new transfer, since only the monthly instruction is
        // due on 31 Jan.
        BigDecimal lWid = (BigDecimal) lResult.get("WORKITEMLIST");
        // The transfer is created under ProductId 1001 with the instruction's debit account,
        // beneficiary and amount.
        assertEquals("1001/100200300/Landlord Ltd/1500.0", rows("SELECT W.ITEMTYPEID, T.TXN_DEBIT_ACCOUNT, T.TXN_BENE_NAME, T.TXN_TRANSFER_AMOUNT"
                + " FROM OW_WORKITEM_INSTANCE W JOIN TB_TRANSACTION_DATA T ON T.WORKITEMID = W.WORKITEMID WHERE W.WORKITEMID = " + lWid));
        // There is one execution row: payment 1, the new transfer's workitem and status DONE.
        assertEquals("B/2031/01/31/1/1/" + lWid + "/DONE", rows("SELECT BATCH_ID, PAYMENT_ID, WORKITEMID, STATUS FROM SI_EXECUTION_DETAIL WHERE SI_ID = " + lMonthly));
        // The single execution leaves two audit rows.
        assertEquals("2", rows("SELECT COUNT(*) FROM SI_EXECUTION_DETAIL_AUDIT WHERE SI_ID = " + lMonthly));
        // After 31 Jan is paid, the next date moves to the second scheduled date; the weekly
        // instruction, first due on 3 Feb, is untouched.
        assertEquals("2031-03-03", rows("SELECT TO_CHAR(NEXT_EXEC_DATE, 'YYYY-MM-DD') FROM SI_MAINTENANCE WHERE SI_ID = " + lMonthly));
        assertEquals("2031-02-03", rows("SELECT TO_CHAR(NEXT_EXEC_DATE, 'YYYY-MM-DD') FROM SI_MAINTENANCE WHERE SI_ID = " + lWeekly));
        // nothing due on another day: no transfer
        assertEquals(null, new PT_SI_ExecutionService().executeSI("BOD", "01/02/2031"));
    }

    @Test
    void aBookedInstructionKeepsItsOwnIdBesideAMandatesInstruction() throws Exception
    {
        // a recurring mandate's instruction takes its SI_ID from SI_SEQ, above the ids of booked ones
        update("INSERT INTO SI_MAINTENANCE (SI_ID, SI_TRANS_ID, UMRN) VALUES (SI_SEQ.NEXTVAL, 55, 'UMRN-SI-1')");
        // Id 78 keeps this instruction's SI_TRANS_ID apart from the mandate row's 55 and from the
        // 77 used elsewhere.
        HashMap<String, Object> lInput = instruction("WEEKLY", "03/02/2031", "2");
        lInput.put("WORKITEMID", new BigDecimal(78));
        String lId = new PT_SI_Service().bookSI(lInput);
        // The booked row holds its own trans id, and exactly its two weekly schedule rows sit
        // under its SI_ID.
        assertEquals("78/2", rows("SELECT SI_TRANS_ID, (SELECT COUNT(*) FROM SI_SCHEDULE_DETAIL D WHERE D.SI_ID = S.SI_ID) FROM SI_MAINTENANCE S WHERE SI_ID = " + lId));
    }
}

package com.ixleto.payments.feed.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.workflow.Host;

import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.ResultSet;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.Test;

/** J109: holiday feed files handed by the file hub to the feed plug-in become holidays of the country's calendar (GTB_HOLIDAY). */
class PT_StaticDataExecutorTest
{
    /**
     * Only dates from 2026-12-01 on in the fed calendar count, ordered by date so the joined text
     * is stable.
     */
    static final String HOLIDAYS = "SELECT TO_CHAR(DFD_PE_COM_STARTING_DATE, 'YYYYMMDD'), DFD_PE_COM_SPEC_HOLIDAY_INFO FROM GTB_HOLIDAY"
            + " WHERE COUNTRY_CALENDAR_CODE = 'CAL_PE_UAE' AND DFD_PE_COM_STARTING_DATE >= DATE '2026-12-01' ORDER BY 1";

    /**
     * Joins the rows as "date info" with "/" between them. No rows give "".
     */
    static String query(String pSql) throws Exception
    {
        try (Connection lCon = IwConnectionManager.getConnection(); ResultSet lRs = lCon.createStatement().executeQuery(pSql))
        {
            StringBuilder lOut = new StringBuilder();
            while (lRs.next())
            {
                lOut.append(lOut.length() > 0 ? "/" : "").append(lRs.getString(1)).append(" ").append(lRs.getString(2));
            }
            return lOut.toString();
        }
    }

    /** Two new holidays are added; fed again nothing changes (they exist); a file with an unreadable date adds none of its records. */
    @Test
    void feed() throws Exception
    {
        try (Connection lCon = IwConnectionManager.getConnection(); FileReader lIn = new FileReader("examples/holiday-feed.sql"))
        {
            RunScript.execute(lCon, lIn);
            // Clears OW_HOLIDAY from the same date on, so rows already there can't change what the
            // feed adds.
            lCon.createStatement().execute("DELETE FROM OW_HOLIDAY WHERE HOLIDAY_DATE >= DATE '2026-12-01'");
        }
        String lExecutor = PT_StaticDataExecutor.class.getName();
        Host.feed(lExecutor, new File("examples/feeds/holidays.txt"), "HF");
        assertEquals("20261202 National Day/20261203 National Day (2nd)", query(HOLIDAYS));
        // Feeding the same file again must leave two rows, not four.
        Host.feed(lExecutor, new File("examples/feeds/holidays.txt"), "HF");
        Host.feed(lExecutor, new File("examples/feeds/holidays-bad-date.txt"), "HF");
        assertEquals("20261202 National Day/20261203 National Day (2nd)", query(HOLIDAYS));
    }
}

/*
 * Checks three booking rules by driving the host. Requests are written to temporary properties
 * files and booked through createTransaction, and the day-start job bodScheduler runs after the
 * calendar is set. Results are read back with rows, which joins rows with ';' and columns with
 * '/'.
 */
package com.ixleto.payments.service;

import static com.ixleto.payments.TestDatabase.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleto.workflow.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the services bean's jobs rest on: product mapping, mandatory fields per product, the next working day. */
class PT_ServicesRulesTest
{
    @TempDir
    File mDir;

    /**
     * Each call writes a fresh temporary file under mDir, so requests never overwrite each other;
     * the returned map carries ERROR_CODE and WORKITEMID.
     */
    private Map book(String pRequest) throws Exception
    {
        File lFile = File.createTempFile("request", ".properties", mDir);
        Files.writeString(lFile.toPath(), pRequest);
        return (Map) Host.call("createTransaction", new String[] {lFile.getPath()});
    }

    @Test
    void theChannelsProductCodeChoosesTheProduct() throws Exception
    {
        Map lA2A = book(PT_ServicesBeanTest.A2A + "REQ_REF_ID=R-1");
        Map lSwift = book(PT_ServicesBeanTest.SWIFT + "REQ_REF_ID=R-2");
        // The two bookings must land as workitems of two different item types, read in descending
        // order as 1001 then 221.
        assertEquals("1001;221", rows("SELECT ITEMTYPEID FROM OW_WORKITEM_INSTANCE WHERE WORKITEMID IN (" + lA2A.get("WORKITEMID")
                + ", " + lSwift.get("WORKITEMID") + ") ORDER BY ITEMTYPEID DESC"));
        // a code without a mapping: no product, nothing booked
        String lBefore = rows("SELECT COUNT(*) FROM OW_WORKITEM_INSTANCE");
        // SEPA has no mapping, so the booking answers ERR-1021 with WORKITEMID -1 and the workitem
        // count stays as read before.
        Map lUnknown = book(PT_ServicesBeanTest.A2A.replace("PRODUCT_CODE=A2A", "PRODUCT_CODE=SEPA") + "REQ_REF_ID=R-3");
        assertEquals("ERR-1021/-1/" + lBefore, lUnknown.get("ERROR_CODE") + "/" + lUnknown.get("WORKITEMID") + "/"
                + rows("SELECT COUNT(*) FROM OW_WORKITEM_INSTANCE"));
    }

    @Test
    void aStandingInstructionNeedsItsStartDateAnEndOrCountAndAFrequency() throws Exception
    {
        String lSi = PT_ServicesBeanTest.A2A + "SI_REQUEST=Y\nREQ_REF_ID=R-SI\n";
        Map<String, String> lCases = new HashMap<String, String>();
        lCases.put("END_DATE=17/06/2027\nFREQUENCY=M\nNO_OF_PAYMENTS=6", "SI_ERR_1001");
        // Start 15/01 and end 15/02 leave one month for six monthly payments, which must give
        // SI_ERR_1002.
        lCases.put("START_DATE=15/01/2027\nEND_DATE=15/02/2027\nFREQUENCY=M\nNO_OF_PAYMENTS=6", "SI_ERR_1002");
        lCases.put("START_DATE=15/01/2027\nEND_DATE=17/06/2027\nNO_OF_PAYMENTS=6", "SI_ERR_1005");
        for (Map.Entry<String, String> lCase : lCases.entrySet())
        {
            // Each case sends its own full request, so HashMap order does not matter; the case's
            // fields name a failing assertion.
            assertEquals(lCase.getValue(), book(lSi + lCase.getKey()).get("ERROR_CODE"), lCase.getKey());
        }
        // each refused booking rolled back: no workitem, no instruction
        assertEquals("0/0", rows("SELECT COUNT(*) FROM OW_WORKITEM_INSTANCE") + "/" + rows("SELECT COUNT(*) FROM SI_MAINTENANCE"));
    }

    @Test
    void theBusinessDayMovesToTheNextWorkingDay() throws Exception
    {
        // Thursday -> Friday; Friday -> Tuesday over the weekend and Monday's holiday
        for (String[] lDays : new String[][] {{"2026-12-10", "2026-12-11"}, {"2026-12-11", "2026-12-15"}})
        {
            // Each case starts from the first date; bodScheduler must then move the US business
            // date to the second.
            PT_ServicesBeanTest.calendar(lDays[0]);
            Host.call("bodScheduler", new String[0]);
            assertEquals(lDays[1], rows("SELECT TO_CHAR(BUSINESS_DATE, 'YYYY-MM-DD') FROM OW_COUNTRY WHERE COUNTRY_CODE = 'US'"));
        }
    }
}

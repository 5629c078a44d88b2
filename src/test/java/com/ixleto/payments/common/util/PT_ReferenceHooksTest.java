package com.ixleto.payments.common.util;

import static com.ixleto.payments.TestDatabase.values;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.exception.PT_ExceptionDTO;
import com.ixleto.payments.exception.PT_ExecCacheMgr;
import com.ixleto.workflow.Host;

import java.io.FileReader;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.Test;

/** J120, the delink routing before a customer's preferences are authorised, and J121, the caches the file hub loads at its start. */
class PT_ReferenceHooksTest
{
    /**
     * Runs one SQL file of example rows on a fresh connection; both the connection and the reader
     * are closed even when the script fails.
     */
    static void script(String pFile) throws Exception
    {
        try (Connection lCon = IwConnectionManager.getConnection(); FileReader lIn = new FileReader(pFile))
        {
            RunScript.execute(lCon, lIn);
        }
    }

    /** Open transactions on the company's authorised accounts move: to the exception's task, or to the unwind task when the
        customer settles them itself (L), with the DELINK exception; one on an account with an unauthorised change stays. An empty
        company moves nothing. */
    @Test
    void delink() throws Exception
    {
        script("examples/delink.sql");
        String lHook = PT_CustPrefBeforeAuth.class.getName();
        // An empty company id returns false and leaves every row on task 70000.
        assertEquals(false, Host.hook(lHook, "mBeforeAuthorize", ""));
        assertEquals("70000/70000/70000", values("SELECT TASKID FROM OW_WORKITEM_INSTANCE WHERE WORKITEMID IN (90011, 90012, 90013) ORDER BY WORKITEMID"));
        assertEquals(true, Host.hook(lHook, "mBeforeAuthorize", "ACME01"));
        assertEquals("71001/72001/70001", values("SELECT QUEUEID FROM OW_WORKITEM_INSTANCE WHERE WORKITEMID IN (90011, 90012, 90013) ORDER BY WORKITEMID"));
        // Only two rows carry the exception id; the transaction that stays gets no DELINK
        // exception.
        assertEquals("PTDLK001/PTDLK001", values("SELECT FIELD_VALUE FROM TB_GRID_DATA WHERE FIELD_NAME = 'DFD_PE_COM_EXCEPTION_ID'"
                + " AND WORKITEMID IN (90011, 90012, 90013) ORDER BY WORKITEMID"));
    }

    /** What the hub's start loads is what the file jobs read: solution parameters, CMO103 tags, cross-field rules (a transaction
        naming an intermediary agent without its account breaks CF01) and the exceptions. */
    @Test
    void hubCaches() throws Exception
    {
        script("examples/hub-caches.sql");
        // Maps each cache class name to the number of entries loaded; one cross-field rule is
        // expected.
        Map<String, Integer> lSizes = Host.startHub();
        assertEquals(1, (int) lSizes.get(PT_CrossFields.class.getName()));
        assertEquals("30", PT_SolutionParam.getKeyValue("ACK_SLA_BREACHED_MIN"));
        assertEquals("56A", PT_TagNameCache.getKeyValue("DFD_PE_COM_INTRMY_AGT_BIC"));
        Map<String, Object> lTxn = new HashMap<String, Object>();
        lTxn.put("DFD_PE_COM_INTRMY_AGT_BIC", "BANKAEADXXX");
        // The failure reports the tag from the CMO103 tag cache (56A), not the field name.
        assertEquals("[{EXCEPTION_CODE=PHERC_CF01, TAG_NAME=56A}]", PT_CrossFields.validateCrossFields(lTxn).toString());
        lTxn.put("DFD_PE_COM_INTRMY_AGT_ACCT", "1001001");
        assertEquals("[]", PT_CrossFields.validateCrossFields(lTxn).toString());
        // Exception cache keys are the code followed by the locale, as in "PSH_TECH_EX004" plus
        // "_en_US".
        assertEquals("Technical error while processing the response",
                ((PT_ExceptionDTO) PT_ExecCacheMgr.getInstance().getExceptionCacheValue("PSH_TECH_EX004_en_US")).getDesc());
    }
}

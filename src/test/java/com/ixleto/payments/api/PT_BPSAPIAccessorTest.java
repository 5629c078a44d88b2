/*
 * Tests a workitem's round trip through PT_BPSAPIAccessor against one test product set up once for
 * the class. The product's field master maps three field codes onto columns of
 * TB_TRANSACTION_DATA, and its routes move a workitem from queue 100 by the value of
 * DFD_PE_COM_STATUS. The workitem helper creates each workitem from properties text through Host.
 * The read helper then fetches the workitem's fields, and optionally its named grids, as the
 * accessor returns them.
 */
package com.ixleto.payments.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.workflow.Host;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A workitem's fields and grids read and written through PT_BPSAPIAccessor, as every payment job does. */
class PT_BPSAPIAccessorTest
{
    /**
     * Item type id of the test product; every helper and route row is keyed by it.
     */
    private static final int PRODUCT = 990001;

    @TempDir
    File mDir;

    /**
     * MERGE with KEY makes each setup row an insert-or-update, so a second run against the same
     * database does not fail on duplicate keys.
     */
    @BeforeAll
    static void product() throws Exception
    {
        try (Connection lCon = IwConnectionManager.getConnection(); Statement lSt = lCon.createStatement())
        {
            lSt.execute("MERGE INTO OW_PROCESS (PROCESSID, PROCESSLABEL) KEY (PROCESSID) VALUES (990000, 'Test payments')");
            lSt.execute("MERGE INTO OW_ITEMTYPE (ITEMTYPEID, ITEMTYPELABEL, PROCESSID, DB_TABLE) KEY (ITEMTYPEID)"
                    + " VALUES (" + PRODUCT + ", 'Test transfer', 990000, 'TB_TRANSACTION_DATA')");
            lSt.execute("MERGE INTO TB_PRODUCT_FIELD_MASTER (PRODUCT_ID, FIELD_CODE, DB_TABLE, DB_COLUMN, DATA_TYPE) KEY (PRODUCT_ID, FIELD_CODE)"
                    + " VALUES (" + PRODUCT + ", 'TXN_AMOUNT', 'TB_TRANSACTION_DATA', 'TFIELD1', 'NUMBER'),"
                    + " (" + PRODUCT + ", 'TXN_DEBIT_ACCOUNT', 'TB_TRANSACTION_DATA', 'TFIELD2', 'VARCHAR'),"
                    + " (" + PRODUCT + ", 'DFD_PE_COM_STATUS', 'TB_TRANSACTION_DATA', 'TFIELD3', 'VARCHAR')");
            // Routes, as (from queue, field, value, task, queue, status). From queue 0, with no
            // field, a new workitem goes to task 10 in queue 100 as ENTERED. From queue 100, RJCT
            // sends it to 90/900 REJECTED at priority 1 and ACPT to 20/200 ACCEPTED at priority 2.
            lSt.execute("MERGE INTO OW_ROUTE (ITEMTYPEID, FROM_QUEUEID, FIELD_NAME, FIELD_VALUE, TO_TASKID, TO_QUEUEID, TO_STATUS, PRIORITY)"
                    + " KEY (ITEMTYPEID, FROM_QUEUEID, PRIORITY) VALUES (" + PRODUCT + ", 0, NULL, NULL, 10, 100, 'ENTERED', 1),"
                    + " (" + PRODUCT + ", 100, 'DFD_PE_COM_STATUS', 'RJCT', 90, 900, 'REJECTED', 1),"
                    + " (" + PRODUCT + ", 100, 'DFD_PE_COM_STATUS', 'ACPT', 20, 200, 'ACCEPTED', 2)");
        }
    }

    /**
     * Writes the field values as a properties file in the per-test temporary directory and returns
     * the id Host gives the new workitem.
     */
    private BigDecimal workitem(String pFields) throws Exception
    {
        File lFile = File.createTempFile("fields", ".properties", mDir);
        Files.writeString(lFile.toPath(), pFields);
        return Host.newWorkitem(PRODUCT, lFile.getPath());
    }

    private static Map<String, Object> read(BigDecimal pId, String... pGrids) throws Exception
    {
        Map<String, Object> lIn = new HashMap<String, Object>();
        lIn.put("WORKITEMID", pId);
        lIn.put("PRODUCTID", PRODUCT);
        if (pGrids.length > 0)
        {
            // GRIDNAMES is put only when grids are asked for, so a plain read carries no grid key
            // at all.
            lIn.put("GRIDNAMES", new ArrayList<String>(Arrays.asList(pGrids)));
        }
        return PT_BPSAPIAccessor.mGetTrxFieldDetails(lIn);
    }

    @Test
    @SuppressWarnings("unchecked")
    void fieldsAndGridsRoundTrip() throws Exception
    {
        BigDecimal lId = workitem("TXN_AMOUNT=1250.50\nTXN_DEBIT_ACCOUNT=001-2233\nDFD_PE_COM_STATUS=NEW\n");
        Map<String, Object> lTrx = read(lId);
        Map<String, Object> lFields = (Map<String, Object>) lTrx.get("FIELDDATA");
        // assertEquals on BigDecimal compares scale too, so the amount must come back as 1250.50
        // with two decimals, not as 1250.5.
        assertEquals(new BigDecimal("1250.50"), lFields.get("TXN_AMOUNT"));
        assertEquals("001-2233", lFields.get("TXN_DEBIT_ACCOUNT"));

        Map<String, Object> lChange = new HashMap<String, Object>();
        lChange.put("DFD_PE_COM_STATUS", "ACPT");
        // Passes back the IWFIELDDATA list from the earlier read, along with queue 100; ERROR_CODE
        // "0" and the echoed ATTRIBUTE_MAP confirm the update.
        Map<String, Object> lResult = PT_BPSAPIAccessor.mUpdateTransactionData(lId, PRODUCT, 100, lChange,
                (List<IwFieldData>) lTrx.get("IWFIELDDATA"), "SEND", "SYSUSER");
        assertEquals("0", lResult.get("ERROR_CODE"));
        assertEquals("ACPT", ((Map<String, Object>) lResult.get("ATTRIBUTE_MAP")).get("DFD_PE_COM_STATUS"));

        Map<String, List<Map<String, Object>>> lGrid = new HashMap<String, List<Map<String, Object>>>();
        List<Map<String, Object>> lRows = new ArrayList<Map<String, Object>>();
        for (String lAccount : new String[] {"DR-1", "CR-2"})
        {
            Map<String, Object> lRow = new HashMap<String, Object>();
            lRow.put("SETT_ACC_NO", lAccount);
            lRows.add(lRow);
        }
        lGrid.put("SETT_ACC_GRID", lRows);
        PT_BPSAPIAccessor.mInsertTrxGridData(lId, PRODUCT, 100, lGrid, "SEND", "SYSUSER");

        // Rereads with the grid named. The status change and the untouched amount both survive,
        // and the grid rows come back in insertion order, DR-1 then CR-2.
        lFields = (Map<String, Object>) read(lId, "SETT_ACC_GRID").get("FIELDDATA");
        assertEquals("ACPT", lFields.get("DFD_PE_COM_STATUS"));
        assertEquals(new BigDecimal("1250.50"), lFields.get("TXN_AMOUNT"));
        List<Map<String, Object>> lRead = (List<Map<String, Object>>) lFields.get("SETT_ACC_GRID");
        assertEquals("DR-1", lRead.get(0).get("SETT_ACC_NO"));
        assertEquals("CR-2", lRead.get(1).get("SETT_ACC_NO"));

        // an empty workitem is reported as having no data
        BigDecimal lEmpty = workitem("TXN_AMOUNT=\n");
        // A workitem whose only field is blank is flagged NO_TRX_DATA "Y"; a workitem with data
        // has no such key.
        assertEquals("Y", read(lEmpty).get("NO_TRX_DATA"));
        assertNull(read(lId).get("NO_TRX_DATA"));
    }

    @Test
    void updateAndRouteFollowsTheRoutingField() throws Exception
    {
        BigDecimal lRejected = workitem("TXN_AMOUNT=10\n");
        BigDecimal lAccepted = workitem("TXN_AMOUNT=10\n");
        // A new workitem sits where the queue 0 route puts it: task 10, queue 100, ENTERED.
        assertEquals("workitem " + lRejected + ": task 10, queue 100, status ENTERED", Host.describe(lRejected));

        Map<String, Object> lFlags = new HashMap<String, Object>();
        lFlags.put("DFD_PE_COM_STATUS", "RJCT");
        assertEquals("SUCCESS", PT_BPSAPIAccessor.mUpdateAndRouteTransaction(lRejected, lFlags).get("STATUS"));
        // The same map is reused; this put replaces RJCT, so the second workitem is routed on
        // ACPT.
        lFlags.put("DFD_PE_COM_STATUS", "ACPT");
        PT_BPSAPIAccessor.mUpdateAndRouteTransaction(lAccepted, lFlags);

        assertEquals("workitem " + lRejected + ": task 90, queue 900, status REJECTED", Host.describe(lRejected));
        assertEquals("workitem " + lAccepted + ": task 20, queue 200, status ACCEPTED", Host.describe(lAccepted));
    }
}

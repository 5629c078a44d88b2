/*
 * Drives the MT9xx pass-through stage and the downstream response stage through the host, against
 * an H2 database loaded once for the whole class. Each statement case writes a fields file that
 * names the statement, creates a workitem from it, runs the stage on that single item and reads
 * back three flag columns of its transaction row. The file name alone selects the outcome, through
 * the account it carries or its clash with a name already recorded. The setup rows must be in
 * place before any case runs, which is why they are written in the class-wide setup.
 */
package com.ixleto.payments.fileProcessing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.workflow.Host;

import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J89: the pass-through flags of an MT9xx statement (account -> CIF -> MT9 channel, duplicate name); J90: the downstream response stage. */
class PTFilePreProc_PassThroughTest
{
    @TempDir
    File mDir;

    @BeforeAll
    static void setup() throws Exception
    {
        try (Connection lCon = IwConnectionManager.getConnection(); FileReader lIn = new FileReader("examples/files-setup.sql"))
        {
            RunScript.execute(lCon, lIn);
            // a CIF without an MT9 channel, and a corporate file already taken under a statement's name
            lCon.createStatement().executeUpdate("MERGE INTO TEST_CIF_ACC_MAPPING KEY (ACCOUNT_NUMBER) VALUES ('300400500', 'CUST0002')");
            lCon.createStatement().executeUpdate("INSERT INTO FILE_PROC_OPN (WORKITEMID, FILE_NAME) VALUES (-89, 'MT940_100200300_DUP.txt')");
        }
    }

    /** A statement of that name saved by the hub, then the stage: its flags PASSTHROUGH/EX/error code. */
    private String statement(String pName) throws Exception
    {
        File lFields = new File(mDir, pName + ".properties");
        Files.writeString(lFields.toPath(), "DFD_PE_COM_FILE_NAME=" + pName + "\n");
        // The returned id is the new workitem's, and both the stage run and the query below key on
        // it.
        BigDecimal lId = Host.newWorkitem(507694772, lFields.getPath());
        Host.run(PTFilePreProc_PassThrough.class.getName(), "preocessMT9XX", false, Collections.singletonList(lId));
        try (Connection lCon = IwConnectionManager.getConnection();
             ResultSet lRs = lCon.createStatement().executeQuery("SELECT TFIELD2, TFIELD3, TFIELD4 FROM TB_TRANSACTION_DATA WHERE WORKITEMID = " + lId))
        {
            lRs.next();
            // A null column becomes the text null through concatenation, so Y/N/null means no
            // error code was set.
            return lRs.getString(1) + "/" + lRs.getString(2) + "/" + lRs.getString(3);
        }
    }

    @Test
    void statementOfACustomersAccountPassesThroughElseItsErrorIsSet() throws Exception
    {
        // The second part of each name is the account: 300400500 is the one mapped in setup to a
        // CIF without the channel, 999999999 is mapped nowhere here, and the DUP name matches the
        // FILE_PROC_OPN row inserted in setup.
        assertEquals("Y/N/null", statement("MT940_100200300_20261210.txt"));
        assertEquals("Y/N/PTERR001", statement("MT940_300400500_20261210.txt"));
        assertEquals("Y/N/PTERR002", statement("MT950_999999999_20261210.txt"));
        assertEquals("Y/N/PTERR003", statement("MT940_100200300_DUP.txt"));
    }

    @Test
    void downstreamResponseStageReturnsNothing() throws Exception
    {
        File lFields = new File(mDir, "ds.properties");
        Files.writeString(lFields.toPath(), "DFD_PE_COM_FILE_NAME=MT940_100200300_DS.txt\n");
        // Only the stage's return value is checked, so the workitem is created inline and its id
        // is not kept.
        assertNull(Host.run(PT_DownStrmRespProcess.class.getName(), "processDownStreamResponce", false,
                Collections.singletonList(Host.newWorkitem(507694772, lFields.getPath()))));
    }
}

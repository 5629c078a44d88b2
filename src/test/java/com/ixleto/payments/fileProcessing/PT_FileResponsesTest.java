/*
 * Exercises the response side of corporate file handling: ACK/NACK status files, per-transaction
 * PSR files for pain.001 and MT101 input, the file picker queue and the MT9xx statement
 * distribution job. Setup loads the customer and channel scripts, creates the file-area folders
 * the stages write to and read from, and opens one JMS connection that every receiver shares.
 * Files are made by rewriting an example with new ids, handing it to the host and running the
 * stages in order up to a chosen one. Responses are then found by their content in the shared
 * outgoing folder, because every test writes there.
 */
package com.ixleto.payments.fileProcessing;

import static com.ixleto.payments.TestDatabase.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.workflow.Host;

import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J92-J95: the ACK/NACK and PSR files of a corporate file, the file picker and the MT9xx statement distributor. */
class PT_FileResponsesTest
{
    /**
     * Every test's response files land in this one folder, and response() picks by content, so
     * each test uses its own message id to find its own file.
     */
    static final File OUT = new File("target/filearea/ACME/outgoing");
    /**
     * Started once in setup and closed after all tests; each listen() opens its own session on it.
     */
    static QueueConnection sJms;

    @TempDir
    File mDir;

    @BeforeAll
    static void customerAndChannels() throws Exception
    {
        // Each script gets its own connection and reader, both closed before the next script
        // loads.
        for (String lScript : new String[] {"corporate-files.sql", "corporate-channels.sql"})
        {
            try (Connection lCon = IwConnectionManager.getConnection(); FileReader lIn = new FileReader("examples/files/" + lScript))
            {
                RunScript.execute(lCon, lIn);
            }
        }
        // These folders must exist before the stages and the job write or move files into them;
        // mkdirs also creates missing parents and does nothing when a folder already exists.
        for (String lDir : new String[] {OUT.getPath(), "target/filearea/IPS/incoming", "target/filearea/MT9XX_SHARED",
                "target/filearea/MT940_ACME/incoming", "target/filearea/MT940_ACME/outgoing"})
        {
            new File(lDir).mkdirs();
        }
        // keeps the embedded broker up between the sends and the reads
        sJms = ((QueueConnectionFactory) new InitialContext().lookup("ConnectionFactory")).createQueueConnection();
        // A JMS connection delivers no messages until it is started, so without this every
        // receive(5000) below would time out and return null.
        sJms.start();
    }

    @AfterAll
    static void close() throws Exception
    {
        sJms.close();
    }

    private static QueueReceiver listen(String pQueue) throws Exception
    {
        // A non-transacted session with automatic acknowledgement: a message counts as consumed
        // once receive returns it. The queue is looked up by its JNDI name.
        return sJms.createQueueSession(false, Session.AUTO_ACKNOWLEDGE).createReceiver((Queue) new InitialContext().lookup(pQueue));
    }

    /** The example pain.001 under another file id and message ids, received and taken to the stage named (J85-J87). */
    private BigDecimal file(String pFileId, String pMsg, String pLastStage, String... pReplace) throws Exception
    {
        // The end-to-end prefix and the message id are rewritten separately: with pMsg J93,
        // ACME-E2E-0001 becomes J93-E2E-0001, which the PSR check expects, and ACME-MSG-0001
        // becomes J93.
        String lText = Files.readString(new File("examples/files", PT_FileStagesTest.PAIN).toPath()).replace("ACME-E2E-", pMsg + "-E2E-").replace("ACME-MSG-0001", pMsg);
        // pReplace is read as search and replacement pairs; an odd count makes the last search
        // index its missing partner and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pReplace.length; i += 2)
        {
            lText = lText.replace(pReplace[i], pReplace[i + 1]);
        }
        // The file id is appended after the zero padding, so each caller's id (0021, 0022, 0023)
        // gives a distinct file name and id.
        File lFile = new File(mDir, "ACMECORP.20250106093000.F0000000000000000000000" + pFileId + ".PAIN001.P.xml.S.1");
        Files.writeString(lFile.toPath(), lText);
        BigDecimal lId = Host.file(lFile, null);
        // The stages always run in this order, and the loop stops after pLastStage: PT_FilePreProc
        // stops after pre-processing, and a name not in the list runs all three.
        for (String lStage : new String[] {"PT_FilePreProc", "PT_FileTransition", "PT_FileProcessing"})
        {
            run(lStage, "autoExecute", lId);
            if (lStage.equals(pLastStage))
            {
                break;
            }
        }
        return lId;
    }

    private static Object run(String pClass, String pMethod, BigDecimal pId) throws Exception
    {
        // pClass is a simple class name, qualified with PT_FilePreProc's package.
        return Host.run(PT_FilePreProc.class.getPackage().getName() + "." + pClass, pMethod, false, Collections.singletonList(pId));
    }

    /** The response file in the corporate's outgoing folder that holds the text. */
    private static String response(String pText) throws Exception
    {
        // listFiles order is unspecified, so the first file whose content holds the text is
        // returned. On no match a message is returned instead of null, so the caller's contains
        // check fails rather than throwing.
        for (File lFile : OUT.listFiles())
        {
            String lContent = Files.readString(lFile.toPath());
            if (lContent.contains(pText))
            {
                return lContent;
            }
        }
        return "no response file with " + pText;
    }

    @Test
    void fileStatusWritesThePain002AndPutsTheAckOrNackOnTheQueue() throws Exception
    {
        BigDecimal lAck = file("0021", "J92-ACK", "PT_FileProcessing");
        QueueReceiver lIps = listen("ReverseTransitionQueue");
        run("Pt_FileStatusGeneration", "generateFileStatus", lAck);
        // The example's two transactions sum to 1750.50, and an accepted file reports group status
        // ACPT.
        assertTrue(response("<OrgnlMsgId>J92-ACK</OrgnlMsgId>").contains("<OrgnlNbOfTxs>2</OrgnlNbOfTxs><OrgnlCtrlSum>1750.50</OrgnlCtrlSum><GrpSts>ACPT</GrpSts>"));
        // receive waits at most five seconds; on a timeout it returns null and the cast chain
        // throws NullPointerException, which fails the test.
        Map lOut = (Map) ((ObjectMessage) lIps.receive(5000)).getObject();
        // The reference is H2H followed by the file's workitem id.
        assertEquals("ACK/H2H" + lAck, lOut.get("CALL_MODE") + "/" + lOut.get("REFERENCE_NUM"));
        // a control sum that does not match: rejected at pre-processing, the file's error as the response helper records it
        BigDecimal lNack = file("0022", "J92-NACK", "PT_FilePreProc", "<CtrlSum>1750.50</CtrlSum>\n   <InitgPty>", "<CtrlSum>1800.00</CtrlSum>\n   <InitgPty>");
        // The error code and text are set by hand, and the NACK's FILE_STATUS_REASON is expected
        // to carry this FILE_ERROR_DESC.
        update("UPDATE FILE_PROC_OPN SET FILE_ERROR_CODE = 'AM10', FILE_ERROR_DESC = 'Invalid control sum' WHERE WORKITEMID = " + lNack);
        run("Pt_FileStatusGeneration", "generateFileStatus", lNack);
        assertTrue(response("<OrgnlMsgId>J92-NACK</OrgnlMsgId>").contains("<GrpSts>RJCT</GrpSts>"));
        // The same receiver reads the NACK message after the ACK one.
        lOut = (Map) ((ObjectMessage) lIps.receive(5000)).getObject();
        assertEquals("NACK/F/Invalid control sum/H2H" + lNack, lOut.get("CALL_MODE") + "/" + lOut.get("FILE_STATUS_CD") + "/" + lOut.get("FILE_STATUS_REASON") + "/" + lOut.get("REFERENCE_NUM"));
    }

    @Test
    void psrReportsEachTransactionsStatus() throws Exception
    {
        // Running up to processing creates the child transaction workitems that the update below
        // selects through PARENTWORKITEMID.
        BigDecimal lId = file("0023", "J93", "PT_FileProcessing");
        // the transactions' outcome (their own stages): the first completed, the second rejected
        update("UPDATE TB_TRANSACTION_DATA SET TFIELD403 = CASE TFIELD401 WHEN 'J93-E2E-0001' THEN 'ACSC' ELSE 'RJCT' END, TFIELD410 = CASE TFIELD401 WHEN 'J93-E2E-0001' THEN NULL ELSE 'AC04' END"
                + " WHERE WORKITEMID IN (SELECT WORKITEMID FROM OW_WORKITEM_INSTANCE WHERE PARENTWORKITEMID = " + lId + ")");
        // The accepted transaction still gets empty Cd and AddtlInf elements; the rejected one
        // carries the AC04 set above.
        run("PT_FilePSRGeneration", "generatePSR", lId);
        assertTrue(response("<OrgnlMsgId>J93</OrgnlMsgId>").contains("<OrgnlEndToEndId>J93-E2E-0001</OrgnlEndToEndId><TxSts>ACSC</TxSts><StsRsnInf><Rsn><Cd></Cd>"
                + "</Rsn><AddtlInf></AddtlInf></StsRsnInf></TxInfAndSts><TxInfAndSts><OrgnlEndToEndId>J93-E2E-0002</OrgnlEndToEndId><TxSts>RJCT</TxSts><StsRsnInf><Rsn><Cd>AC04</Cd>"));
        // an MT101 file's PSR is an MT199 with a line per transaction (the transactions dated by the file's :30:)
        File lMt101 = new File(mDir, "ACMECORP.20250106100000.F00000000000000000000000024.MT101.P.dat.S.1");
        // The MT101 example is given file id 24, and its references are prefixed J93-101- in place
        // of ACME101-.
        Files.writeString(lMt101.toPath(), Files.readString(new File("examples/files", PT_FileStagesTest.MT101).toPath()).replace("ACME101-", "J93-101-"));
        BigDecimal lMt = Host.file(lMt101, null);
        for (String lStage : new String[] {"PT_FilePreProc", "PT_FileTransition", "PT_FileProcessing"})
        {
            run(lStage, "autoExecute", lMt);
        }
        // SUBSTR with -4 keeps the last four characters, so J93-101-TX01 gives TX01, which the
        // MT199 prints after /TREF/.
        update("UPDATE TB_TRANSACTION_DATA SET TFIELD402 = SUBSTR(TFIELD401, -4), TFIELD403 = 'ACSC' WHERE WORKITEMID IN (SELECT WORKITEMID FROM OW_WORKITEM_INSTANCE WHERE PARENTWORKITEMID = " + lMt + ")");
        run("PT_FilePSRGeneration", "generatePSR", lMt);
        // A file line with the file reference and ACPT comes first, then one /TREF/ line per
        // transaction.
        assertTrue(response("/FREF/J93-101-TX02/FSTS/ACPT").contains("/FREF/J93-101-TX02/FSTS/ACPT\n/TREF/TX01/TSTS/ACSC\n/TREF/TX02/TSTS/ACSC"));
    }

    @Test
    void filePickerHandsAnAckToTheHubAndKeepsAnEarlyPsr() throws Exception
    {
        // Both files are placed in the folder that FILE_PATH names before any message is sent.
        Files.writeString(new File("target/filearea/IPS/incoming/ACK_J94_1.xml").toPath(), "<Ack/>");
        Files.writeString(new File("target/filearea/IPS/incoming/PSR_J94_1.xml").toPath(), "<Psr/>");
        QueueReceiver lHub = listen("dynamicQueues/ipsh_Jms_Queue");
        // Each send gets a copy of this map, so the later puts for the PSR leave the ACK message
        // as it was sent.
        Map<String, Object> lAck = new HashMap<String, Object>(Map.of("FILE_PATH", "target/filearea/IPS/incoming/", "FILE_NAME", "ACK_J94_1.xml", "FILE_TYPE", "ACK"));
        // Host.send returns where the message was delivered, here the file picker's listener on
        // that queue.
        assertEquals("delivered to FilePickerMDB on PSH_FilePickQueue", Host.send("PSH_FilePickQueue", new HashMap<String, Object>(lAck)));
        FileDetails lPicked = (FileDetails) ((ObjectMessage) lHub.receive(5000)).getObject();
        assertEquals("IPS_INCOMING/ACK_J94_1.xml", lPicked.getChannelName() + "/" + lPicked.getFileName());
        // The ACK is expected to have moved under IPS/temp, the path the picker reports.
        assertTrue(new File(lPicked.getFilePath(), "ACK_J94_1.xml").exists() && lPicked.getFilePath().contains("IPS/temp"));
        // a PSR for a file id no file awaiting its transactions' response holds: recorded, the file stays
        lAck.put("FILE_NAME", "PSR_J94_1.xml");
        lAck.put("FILE_TYPE", "PSR");
        Host.send("PSH_FilePickQueue", new HashMap<String, Object>(lAck));
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            // next() is true only when the PSR's row was recorded under the IPS_INCOMING channel.
            assertTrue(lCon.createStatement().executeQuery("SELECT 1 FROM PT_PSR_FILE_DETAILS WHERE FILE_NAME = 'PSR_J94_1.xml' AND CHANNEL_NAME = 'IPS_INCOMING'").next());
        }
        // The early PSR is recorded but not moved.
        assertTrue(new File("target/filearea/IPS/incoming/PSR_J94_1.xml").exists());
    }

    @Test
    void statementsGoToTheAccountHoldersChannelAndAnUnknownAccountsToTheDefaultOne() throws Exception
    {
        File lKnown = new File("target/filearea/MT9XX_SHARED/MT940_AE070331234567890123456_J95.txt");
        File lUnknown = new File("target/filearea/MT9XX_SHARED/MT940_AE999_J95.txt");
        Files.writeString(lKnown.toPath(), ":20:STMT-J95\n:25:AE070331234567890123456\n");
        Files.writeString(lUnknown.toPath(), ":20:STMT-J95\n:25:AE999\n");
        // Runs the scheduled job once with an empty argument, over every statement in the shared
        // folder.
        Host.job("com.ixleto.payments.passThroughScheduler.PTPassThrough_FileProc", "");
        // The statement is copied to the account holder's outgoing folder with its content
        // unchanged.
        assertEquals(":20:STMT-J95\n:25:AE070331234567890123456\n", Files.readString(new File("target/filearea/MT940_ACME/outgoing", lKnown.getName()).toPath()));
        assertTrue(new File("target/filearea/MT940_ACME/incoming", lKnown.getName()).exists() && !lKnown.exists());
        // The unknown account's statement goes to the default MT9XX outgoing folder and leaves the
        // shared one.
        assertTrue(new File("target/filearea/MT9XX/outgoing", lUnknown.getName()).exists() && !lUnknown.exists());
    }
}

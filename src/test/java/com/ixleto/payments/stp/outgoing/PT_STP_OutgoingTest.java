/*
 * Runs the outgoing STP stages on workitems created from the example field files. run makes a
 * workitem of a product and calls the named stages on it through the host in the given order;
 * field reads a field back by resolving its column in TB_PRODUCT_FIELD_MASTER for the workitem's
 * product. The checks cover routing and exception flags from pre-processing, message files under
 * target/mydomain/Messages and attached documents from processing, the funds check's JMS
 * notification, and the limit and prefund audit. Some tests change shared tables, such as customer
 * preferences or the MT103 format, that later stage runs read.
 */
package com.ixleto.payments.stp.outgoing;

import static com.ixleto.payments.TestDatabase.count;
import static com.ixleto.payments.TestDatabase.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.workflow.Host;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;

import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.QueueConnection;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.Test;

/** J40-J43: the outgoing STP stages on the examples' MT103 (221) and Fedwire (1541) payments, started as the host starts them. */
public class PT_STP_OutgoingTest
{
    /**
     * Field files for each product, with paths relative to the working directory; tests may copy
     * one and blank a field.
     */
    static final String MT103 = "examples/stp-mt103.properties";
    static final String FED = "examples/stp-fedwire.properties";
    static final String CHAPS = "examples/stp-chaps.properties";
    static final String CHIPS = "examples/chips-out.properties";
    static final String A2A = "examples/stp-a2a.properties";

    /**
     * Stages are given as Class.method names of classes in PT_STP_PreProcessor's package. Each
     * runs on the workitem in argument order, so a later stage sees what an earlier one stored.
     */
    static BigDecimal run(int pProduct, String pFields, String... pStages) throws Exception
    {
        BigDecimal lId = Host.newWorkitem(pProduct, pFields);
        for (String lStage : pStages)
        {
            // The dot is escaped because split takes a regular expression; only the first two
            // parts of the name are used.
            String[] lCall = lStage.split("\\.");
            Host.run(PT_STP_PreProcessor.class.getPackage().getName() + "." + lCall[0], lCall[1], false, Collections.singletonList(lId));
        }
        return lId;
    }

    /** A field of the workitem as stored (through the field master). */
    public static String field(BigDecimal pId, String pField) throws Exception
    {
        // The first query maps the field code to its DB_COLUMN for the workitem's product
        // (ITEMTYPEID), and the second reads that column from TB_TRANSACTION_DATA.
        try (Connection lCon = IwConnectionManager.getConnection();
             ResultSet lRs = lCon.createStatement().executeQuery("SELECT M.DB_COLUMN FROM TB_PRODUCT_FIELD_MASTER M, OW_WORKITEM_INSTANCE W"
                     + " WHERE W.WORKITEMID = " + pId + " AND M.PRODUCT_ID = W.ITEMTYPEID AND M.FIELD_CODE = '" + pField + "'"))
        {
            // When the field has no master row, getString on the unpositioned result set throws
            // and fails the test.
            lRs.next();
            try (ResultSet lValue = lCon.createStatement().executeQuery("SELECT " + lRs.getString(1) + " FROM TB_TRANSACTION_DATA WHERE WORKITEMID = " + pId))
            {
                lValue.next();
                // A null column comes back as null, which the assertions spell as null once it is
                // concatenated into a string.
                return lValue.getString(1);
            }
        }
    }

    @Test
    void preProcessingValidatesEnrichesAndSetsTheRoutingFlags() throws Exception
    {
        BigDecimal lSwift = run(221, MT103, "PT_STP_PreProcessor.mPreProcessing");
        // F means pre-processing raised no exception; the MT103 also gets its route and
        // correspondent BIC.
        assertEquals("F", field(lSwift, "PE_COM_DF_PARAM_PREEXCEPTION"));
        assertEquals("USDCOVCITI/CITIUS33XXX", field(lSwift, "TXN_SELECT_ROUTE") + "/" + field(lSwift, "TXN_S_CORR_BIC"));
        assertNotNull(field(lSwift, "TXN_PAYMENT_REF"));
        BigDecimal lFed = run(1541, FED, "PT_STP_PreProcessor.mPreProcessing");
        assertEquals("F", field(lFed, "PE_COM_DF_PARAM_PREEXCEPTION"));
        // Only the IMAD's prefix is checked.
        assertTrue(field(lFed, "FED_IMAD").startsWith("2030011512100024"));
        // CHAPS through its route row; CHIPS and A2A (past A2A's own network rules) stop at the customer's preferences: no preference for them
        assertEquals("F", field(run(3795, CHAPS, "PT_STP_PreProcessor.mPreProcessing"), "PE_COM_DF_PARAM_PREEXCEPTION"));
        // Without a GTB_CUST_PROD_PREF row, CHIPS (3775) and A2A (1001) both stop with the
        // CUSTPREFVAL category.
        for (BigDecimal lNoPref : new BigDecimal[] {run(3775, CHIPS, "PT_STP_PreProcessor.mPreProcessing"), run(1001, A2A, "PT_STP_PreProcessor.mPreProcessing")})
        {
            assertEquals("T/CUSTPREFVAL", field(lNoPref, "PE_COM_DF_PARAM_PREEXCEPTION") + "/" + field(lNoPref, "PE_COM_DF_PARAM_EXCEPCATG"));
        }
        // with their preferences, CHIPS through its route row and A2A through its SUCCESS row pass, their payment reference stored
        update("INSERT INTO GTB_CUST_PROD_PREF (CUSTOMER_ID, PRODUCT_ID, PREF_COUNTRY, PREF_CURRENCY, TXN_LIMIT_FROM, TXN_LIMIT_TO, FUTURE_DATE_ALLO,"
                + " NO_FUTURE_DAYS, EXT_CUTOFF_REQD) VALUES ('CUST0001', 3775, 'ALL', 'USD', 1, 1000000, 'Y', 3650, 'N'), ('CUST0001', 1001, 'ALL', 'USD', 1, 1000000, 'Y', 3650, 'N')");
        // Preferences for CUST0001 now exist on both products, so both pass pre-processing; each
        // one is then processed as well.
        BigDecimal lChips = run(3775, CHIPS, "PT_STP_PreProcessor.mPreProcessing", "PT_STP_Processor.mProcessing");
        BigDecimal lA2a = run(1001, A2A, "PT_STP_PreProcessor.mPreProcessing", "PT_STP_Processor.mProcessing");
        // A2A's generation flag is T after processing, even though A2A makes no message.
        assertEquals("F/F/T", field(lChips, "PE_COM_DF_PARAM_PREEXCEPTION") + "/" + field(lA2a, "PE_COM_DF_PARAM_PREEXCEPTION") + "/" + field(lA2a, "DFD_PE_COM_PARAM_MSG_GEN_FLAG"));
        assertNotNull(field(lA2a, "TXN_PAYMENT_REF"));
        // The CHIPS message puts the payment reference set in pre-processing under tag [320],
        // followed by a line end.
        assertTrue(Files.readString(Path.of("target/mydomain/Messages/CHIPS_" + lChips + ".txt")).contains("[320]" + field(lChips, "TXN_PAYMENT_REF") + "\n"));
        // an empty mandatory field: the beneficiary's bank
        Path lNoBic = Files.createTempFile("nobic", ".properties");
        // Blanking TXN_BIC in a copy of the MT103 fields leaves a mandatory field empty, which
        // pre-processing flags as INSUFFDATA.
        Files.writeString(lNoBic, Files.readString(Path.of(MT103)).replace("TXN_BIC=DEUTDEFFXXX", "TXN_BIC="));
        BigDecimal lBad = run(221, lNoBic.toString(), "PT_STP_PreProcessor.mPreProcessing");
        assertEquals("T/INSUFFDATA", field(lBad, "PE_COM_DF_PARAM_PREEXCEPTION") + "/" + field(lBad, "PE_COM_DF_PARAM_EXCEPCATG"));
    }

    @Test
    void processingGeneratesTheMessagesAndAttachesTheirImages() throws Exception
    {
        BigDecimal lSwift = run(221, MT103, "PT_STP_PreProcessor.mPreProcessing", "PT_STP_Processor.mProcessing");
        // T marks the message as generated; the receiver address is the beneficiary bank's BIC
        // from the fields.
        assertEquals("T/DEUTDEFFXXX", field(lSwift, "DFD_PE_COM_PARAM_MSG_GEN_FLAG") + "/" + field(lSwift, "TXN_REC_ADDR"));
        String lMt103 = Files.readString(Path.of("target/mydomain/Messages/MT103_" + lSwift + ".txt"));
        // Block 4 opens with :20:, which carries the payment reference stored by pre-processing;
        // the message's file name carries the workitem id.
        assertTrue(lMt103.startsWith("{1:F01IXLTUS33XXX0000000000}{2:I103DEUTDEFFXXXN}{4:\n:20:" + field(lSwift, "TXN_PAYMENT_REF")), lMt103);
        // Field 32A holds value date 300115 (YYMMDD), then the currency and the amount with a
        // comma decimal, as SWIFT writes it.
        assertTrue(lMt103.contains(":32A:300115USD1500,00\n:50K:/100200300\nAcme Trading Inc\n:57A:DEUTDEFFXXX"), lMt103);
        // The cover message's file name carries no workitem id; tag 119 COV in block 3 marks it as
        // a cover.
        assertTrue(Files.readString(Path.of("target/mydomain/Messages/MT202COV.txt")).contains("{2:I202CITIUS33XXXN}{3:{119:COV}}"));
        // MT103, MT202COV and MT900 attached
        assertEquals(3, count("SELECT COUNT(*) FROM TB_DOCUMENT_DATA WHERE WORKITEMID = " + lSwift));
        // One document is attached for the Fedwire payment, against three for the MT103.
        BigDecimal lFed = run(1541, FED, "PT_STP_PreProcessor.mPreProcessing", "PT_STP_Processor.mProcessing");
        String lFedMsg = Files.readString(Path.of("target/mydomain/Messages/FEDOUT.txt"));
        // Tag 2000 is the amount in twelve digits with two implied decimals, here 25,000.00; 3100
        // and 3400 carry the sender and receiver routing numbers.
        assertTrue(lFedMsg.contains("{2000}000002500000\n{3100}121000248\n{3320}" + field(lFed, "FED_SNDR_SUPP_INFO") + "\n{3400}071000013"), lFedMsg);
        assertEquals(1, count("SELECT COUNT(*) FROM TB_DOCUMENT_DATA WHERE WORKITEMID = " + lFed));
        // no beneficiary name: the MT103 is rejected (its MT900 is made all the same) and the payment goes to exception
        Path lNoBene = Files.createTempFile("nobene", ".properties");
        Files.writeString(lNoBene, Files.readString(Path.of(MT103)).replace("TXN_BENE_NAME=Berliner Werkzeug GmbH", "TXN_BENE_NAME="));
        // Only processing runs, so pre-processing does not catch the blank name first.
        BigDecimal lBad = run(221, lNoBene.toString(), "PT_STP_Processor.mProcessing");
        // F means no message was generated, and the exception flag is set.
        assertEquals("F/T", field(lBad, "DFD_PE_COM_PARAM_MSG_GEN_FLAG") + "/" + field(lBad, "PE_COM_DF_PARAM_EXCEPTION"));
        // a CHAPS message missing its beneficiary's name is rejected (RJCT) and goes to exception the same way, not to a technical exception
        Path lNoChapsBene = Files.createTempFile("nochapsbene", ".properties");
        Files.writeString(lNoChapsBene, Files.readString(Path.of(CHAPS)).replace("TXN_BENE_NAME=Thames Valley Fixings Ltd", "TXN_BENE_NAME="));
        BigDecimal lBadChaps = run(3795, lNoChapsBene.toString(), "PT_STP_Processor.mProcessing");
        // REPAIRED stays null here, unlike in the technical exception test, where it is T.
        assertEquals("F/T/null", field(lBadChaps, "DFD_PE_COM_PARAM_MSG_GEN_FLAG") + "/" + field(lBadChaps, "PE_COM_DF_PARAM_EXCEPTION") + "/" + field(lBadChaps, "PE_COM_DF_PARAM_REPAIRED"));
        // CHAPS, CHIPS: their own generators, images attached; A2A makes no message
        BigDecimal lChaps = run(3795, CHAPS, "PT_STP_Processor.mProcessing");
        String lChapsMsg = Files.readString(Path.of("target/mydomain/Messages/CHAPSOUT_" + lChaps + ".txt"));
        // CHAPS is sent as an MT103 in GBP, with {103:CHP} in block 3.
        assertTrue(lChapsMsg.startsWith("{1:F01IXLTUS33XXX0000000000}{2:I103NWBKGB2LXXXN}{3:{103:CHP}}{4:") && lChapsMsg.contains(":32A:300115GBP2400,00"), lChapsMsg);
        BigDecimal lChips = run(3775, CHIPS, "PT_STP_Processor.mProcessing");
        assertTrue(Files.readString(Path.of("target/mydomain/Messages/CHIPS_" + lChips + ".txt")).contains("[260]000004800000"));
        // CHAPS and CHIPS each have their generation flag set and one attached image.
        assertEquals("T/T/1/1", field(lChaps, "DFD_PE_COM_PARAM_MSG_GEN_FLAG") + "/" + field(lChips, "DFD_PE_COM_PARAM_MSG_GEN_FLAG") + "/"
                + count("SELECT COUNT(*) FROM TB_DOCUMENT_DATA WHERE WORKITEMID = " + lChaps) + "/" + count("SELECT COUNT(*) FROM TB_DOCUMENT_DATA WHERE WORKITEMID = " + lChips));
        BigDecimal lA2a = run(1001, A2A, "PT_STP_Processor.mProcessing");
        // A2A reports generation as done without any message and raises no exception.
        assertEquals("T/F", field(lA2a, "DFD_PE_COM_PARAM_MSG_GEN_FLAG") + "/" + field(lA2a, "PE_COM_DF_PARAM_EXCEPTION"));
    }

    @Test
    void aMessageThatCannotBeMadeGoesToTheTechnicalException() throws Exception
    {
        // no MT103 format: no MT103, and the payment is not passed on as sent on the strength of its MT900
        update("UPDATE IPSH_MESSAGE_FORMAT SET FORMAT_NAME = 'MT103-OFF' WHERE FORMAT_NAME = 'MT103'");
        // lId is declared outside the try so that the assertion, which runs after the format is
        // restored, can read it.
        BigDecimal lId;
        try
        {
            lId = run(221, MT103, "PT_STP_Processor.mProcessing");
        }
        finally
        {
            // The format name is restored in finally, so other tests still find MT103 even if the
            // run throws.
            update("UPDATE IPSH_MESSAGE_FORMAT SET FORMAT_NAME = 'MT103' WHERE FORMAT_NAME = 'MT103-OFF'");
        }
        // The generation flag was never written (null) while EXCEPTION and REPAIRED are both set,
        // which tells this case apart from a rejected message's F/T/null.
        assertEquals("null/T/T", field(lId, "DFD_PE_COM_PARAM_MSG_GEN_FLAG") + "/" + field(lId, "PE_COM_DF_PARAM_EXCEPTION") + "/" + field(lId, "PE_COM_DF_PARAM_REPAIRED"));
    }

    @Test
    void awaitingFundsChecksTheBalanceAndNotifiesTheChannelWhenShort() throws Exception
    {
        // An in-VM, non-persistent broker needs no external server, and the stage's notification
        // arrives on this broker's queue.
        ActiveMQConnectionFactory lFactory = new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false&broker.useJmx=false");
        // Trusting all packages lets the ObjectMessage deserialise its HashMap payload.
        lFactory.setTrustAllPackages(true);
        try (QueueConnection lJms = lFactory.createQueueConnection())
        {
            lJms.start();
            Session lSession = lJms.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // The consumer is attached to CBX_TXN_NOTIFICATION_QUEUE before the stage runs.
            MessageConsumer lConsumer = lSession.createConsumer(lSession.createQueue("CBX_TXN_NOTIFICATION_QUEUE"));
            // The MT103 gives T; the Fedwire payment below, which is short of funds, gives F.
            assertEquals("T", field(run(221, MT103, "PT_STP_AwaitFundCheck.mAwaitingFundCheck"), "REQCANCEL"));
            // 25,000 on a balance of 20,000, for a payment that came through the payment interface
            BigDecimal lFed = Host.newWorkitem(1541, FED);
            try (Connection lCon = IwConnectionManager.getConnection())
            {
                // This row marks the payment as having come through the payment interface and
                // supplies the reference the notification reports.
                lCon.createStatement().executeUpdate("INSERT INTO TB_PAYMENT_INTERFACE_TRANS (WORKITEMID, REQUEST_REF_NO) VALUES (" + lFed + ", 'CBX-77')");
            }
            Host.run(PT_STP_AwaitFundCheck.class.getName(), "mAwaitingFundCheck", false, Collections.singletonList(lFed));
            assertEquals("F", field(lFed, "REQCANCEL"));
            // receive waits up to five seconds; the notification's map keeps the details under
            // PAYLOAD.
            HashMap lPayload = (HashMap) ((HashMap) ((ObjectMessage) lConsumer.receive(5000)).getObject()).get("PAYLOAD");
            // The short payment is reported as REJECT under the interface reference CBX-77.
            assertEquals("CBX-77/REJECT", lPayload.get("INPUT_REFERENCE_NO") + "/" + lPayload.get("INPUT_TXN_STATUS"));
        }
    }

    @Test
    void limitAndPrefundChecksAuditTheSend() throws Exception
    {
        // The limit check and then the prefund check run on one MT103 workitem.
        BigDecimal lId = run(221, MT103, "PT_STP_LimitExecutor.checkLimit", "PT_STP_PrefundExecutor.checkBalance");
        // Together the two checks leave two SEND audit rows for product 221 on this workitem.
        assertEquals(2, count("SELECT COUNT(*) FROM CBFT_CUST_OPN_AUDIT WHERE ACTION = 'SEND' AND PRODUCT_ID = 221 AND WORKITEMID = " + lId));
    }
}

/*
 * Tests for SWIFT jobs: inbound customer-transfer pre-processing, bank-transfer pre-processing and
 * settlement, and request-for-transfer generation. Each test creates work items from properties
 * text with Host.newWorkitem, runs a named method of a processing class through Host.run, and then
 * checks the outcome with SQL or by reading message files under target/mydomain/Messages. inbound
 * builds a complete inbound payment, runs it, and returns its flags as one slash-joined string.
 * Calls within a test depend on order: an earlier payment with the same reference makes a later
 * one a duplicate, and rows inserted for sanctions or exception texts stay in the database.
 */
package com.ixleto.payments.swift.service;

import static com.ixleto.payments.TestDatabase.update;
import static com.ixleto.payments.TestDatabase.value;
import static com.ixleto.payments.TestDatabase.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleto.workflow.Host;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J49 inbound MT103 pre-processing at the file hub's task 581, J50 bank-transfer pre-processing, J51 MT101 generation. */
class PT_SwiftJobsTest
{
    /**
     * Each test gets a fresh temporary directory for its properties files.
     */
    @TempDir
    File mDir;

    /**
     * Entity, country and branch fields that item puts before every field list; the last test
     * builds a work item without them.
     */
    static final String PLACE = "ENTITYID=1\nCOUNTRY_ISO_CODE=US\nBRANCH_CODE=000212\n";

    BigDecimal item(int pProduct, String pFields) throws Exception
    {
        // createTempFile picks a unique name, so several items can be made in one test.
        File lFile = File.createTempFile("fields", ".properties", mDir);
        Files.writeString(lFile.toPath(), PLACE + pFields);
        // The new work item's id is returned for the product number given.
        return Host.newWorkitem(pProduct, lFile.getPath());
    }

    /** An inbound MT103 from the sender BIC, with its file, reference and tag 72 lines; pre-processed; its flags afterwards. */
    String inbound(String pSenderBic, String pFile, String pRef, String pTag72) throws Exception
    {
        // The amount, currency, accounts and today's date are fixed, so the sender and pRef alone
        // decide whether two payments match; pTag72 comes last and is also used to give a field a
        // second value, such as TXN_VALUE_DATE.
        BigDecimal lId = item(5810, "FILE_NAME=" + pFile + "\nFILESTATUS=FLPASU\nTXN_LT_ADDR=" + pSenderBic + "AXXX\nINTXN_MIR=IXLTUS33AXXX\n"
                + "TXN_SENDER_REF=" + pRef + "\nTXN_TRANSFER_CCY=USD\nTXN_TRANSFER_AMOUNT=7500.00\nTXN_VALUE_DATE=" + LocalDate.now()
                + "\nINTXN_INTERBANK_SET_CCY=USD\nINTXN_INTERBANK_SET_AMT=7500.00\nTXN_DEBIT_ACCOUNT=200300400\nINTXN_DEBIT_ACCOUNT=GB29BARC2000\n"
                + "INTXN_BENE_ACCOUNT_NO=100200300\nTXN_BENE_NAME=ACME TRADING INC\nINTXN_CHARGE_TYPE=SHA\n" + pTag72);
        HashMap<String, Object> lHub = new HashMap<String, Object>();
        // The file hub's upload path is passed as extra data and points at the examples directory.
        lHub.put("TransitionData.FILEPATH_UPLOAD", "examples");
        Host.run(PT_SwiftCustTrfIn_AutoExecutor.class.getName(), "autoExecuteLogic", false, Collections.singletonList(lId), lHub);
        // The pre-exception and valid flags are joined with no separator, so in "FT/F/NF/..." "FT"
        // holds both; the duplicate flag, return flag and bank name show '-' when null, and the
        // document count comes last.
        return value("SELECT PE_COM_DF_PARAM_PREEXCEPTION || PE_COM_DF_PARAM_VALID || '/' || NVL(PE_COM_DF_PARAM_DUPLICATE, '-') || '/'"
                + " || NVL(PE_COM_DF_PARAM_RETURN, '-') || '/' || NVL(INTXN_SEND_BANK_NAME, '-') || '/' || DOCUMENT_COUNT FROM MT103_INCOMING WHERE WORKITEMID = " + lId);
    }

    @Test
    void inboundMt103IsValidatedThenADuplicateOrAnUnknownBicGoesToException() throws Exception
    {
        // The first payment from a known sender, which the later calls in this test are measured
        // against.
        assertEquals("FT/F/NF/BARCLAYS BANK PLC/1", inbound("BARCGB22", "MT103_IN_001.txt", "T1REF", ""));
        // the same sender, reference, amount, currency and date again in another file
        assertEquals("TT/T/-/BARCLAYS BANK PLC/1", inbound("BARCGB22", "MT103_IN_002.txt", "T1REF", ""));
        // a sender the BIC directory does not know: not valid, no bank details
        assertEquals("TF/-/-/-/1", inbound("ZZZZGB22", "MT103_IN_003.txt", "T3REF", ""));
        // a beneficiary on the sanctions list: its text in the fraud repair grid
        update("INSERT INTO GTB_SDN_LIST (PROFILE_ID, NAME) VALUES ('SDN-1', 'ORIENT STAR SHIPPING')");
        // The repeated TXN_BENE_NAME line puts the name just inserted into the sanctions list on
        // this payment.
        inbound("BARCGB22", "MT103_IN_004.txt", "T4REF", "TXN_BENE_NAME=ORIENT STAR SHIPPING\n");
        assertEquals("Beneficiary ORIENT STAR SHIPPING is on the sanctions list", value("SELECT G.FIELD_VALUE FROM TB_GRID_DATA G, MT103_INCOMING M"
                + " WHERE M.TXN_SENDER_REF = 'T4REF' AND G.WORKITEMID = M.WORKITEMID AND G.FIELD_NAME = 'PE_COM_DF_TXN_REP_F_DESC'"));
        // a clean payment after it gets no repair row of the sanctioned one's
        inbound("BARCGB22", "MT103_IN_005.txt", "T5REF", "");
        // A zero count shows the repair-grid rows belong to the sanctioned payment's work item
        // only.
        assertEquals("0", value("SELECT COUNT(*) FROM TB_GRID_DATA G, MT103_INCOMING M WHERE M.TXN_SENDER_REF = 'T5REF' AND G.WORKITEMID = M.WORKITEMID"
                + " AND G.GRID_NAME = 'TXN_REP_BUSINESS_GRID'"));
    }

    @Test
    void aValueDateOverAMonthAheadGoesToTheRepairLogOfThatPaymentOnly() throws Exception
    {
        // The MERGE keyed on id and language makes reruns update the text rather than fail on a
        // duplicate key.
        update("MERGE INTO GTB_EXCEPTION (EXCEPTION_ID, LANG_CODE, EXCEPTION_DESC, EXCEPTION_CAT_ID) KEY (EXCEPTION_ID, LANG_CODE)"
                + " VALUES ('ER_PRODSETT_0001_011', 'en_US', 'The value date may be at most # days ahead for #', 'PRODSETT')");
        // A value date three months ahead makes the payment invalid ('F' in the second position).
        assertEquals("TF/-/-/BARCLAYS BANK PLC/0", inbound("BARCGB22", "MT103_RL1.txt", "T6REF", "TXN_VALUE_DATE=" + LocalDate.now().plusMonths(3) + "\n"));
        // The next payment, with today's date, passes, so no error state is left over from the
        // previous one.
        assertEquals("FT/F/NF/BARCLAYS BANK PLC/0", inbound("BARCGB22", "MT103_RL2.txt", "T7REF", ""));
        // the error is written to the first payment's repair grid, and not carried on to the next
        assertEquals("T6REF/ER_PRODSETT_0001_011", values("SELECT M.TXN_SENDER_REF, G.FIELD_VALUE FROM TB_GRID_DATA G JOIN MT103_INCOMING M ON M.WORKITEMID = G.WORKITEMID"
                + " WHERE M.TXN_SENDER_REF IN ('T6REF', 'T7REF') AND G.GRID_NAME = 'TXN_REP_BUSINESS_GRID' AND G.FIELD_NAME = 'TXN_REP_B_EXCEP_SUSP_CD'"
                + " AND G.FIELD_VALUE LIKE 'ER_PRODSETT%'"));
    }

    @Test
    void tag72ReturnsOrRejectsOnlyAnOutgoingMt103OfOurs() throws Exception
    {
        // An outgoing payment with reference OUT72REF is created first, for the tag 72 lines to
        // point at.
        item(221, "TXN_PAYMENT_REF=OUT72REF\nTXN_DEBIT_ACCOUNT=100200300\n");
        // RETN and REJT that name OUT72REF both set the return flag to 'T'; a reference with no
        // matching payment leaves it 'F'.
        assertTrue(inbound("BARCGB22", "MT103_R1.txt", "R1REF", "TXN_ADD_INFO_1=RETN\nTXN_ADD_INFO_3=OUT72REF\n").endsWith("/T/BARCLAYS BANK PLC/0"));
        assertTrue(inbound("BARCGB22", "MT103_R2.txt", "R2REF", "TXN_ADD_INFO_1=REJT\nTXN_ADD_INFO_3=OUT72REF\n").endsWith("/T/BARCLAYS BANK PLC/0"));
        assertTrue(inbound("BARCGB22", "MT103_R3.txt", "R3REF", "TXN_ADD_INFO_1=RETN\nTXN_ADD_INFO_3=NOTOURS\n").endsWith("/F/BARCLAYS BANK PLC/0"));
    }

    @Test
    void bankTransferPreProcessingTakesTheSettlementRoute() throws Exception
    {
        String lFields = "TXN_DEBIT_ACCOUNT=100200300\nTXN_VALUE_DATE=2030-01-15\nTXN_TRANSFER_AMOUNT=150000\nTXN_BIC=DEUTDEFFXXX\nTXN_LT_ADDR=IXLTUS33XXX\n";
        BigDecimal lId = item(362, lFields + "TXN_TRANSFER_CCY=USD\n");
        BigDecimal lNoRoute = item(362, lFields + "TXN_TRANSFER_CCY=JPY\n");
        // Both items go through one call with no extra data, so an item without a route must not
        // stop the other.
        Host.run(PT_SwiftBankTrf_PreProcessor.class.getName(), "mPreProcessing", false, java.util.Arrays.asList(lId, lNoRoute));
        // The USD item gets a route in TFIELD313 and 'F' in TFIELD319, while the JPY item gets 'T'
        // there.
        assertEquals("USDCOVCITI/F", value("SELECT TFIELD313 || '/' || TFIELD319 FROM TB_TRANSACTION_DATA WHERE WORKITEMID = " + lId));
        // no route for yen: the route exception, its text in the repair grid
        assertEquals("T/SETTLEROUTE", value("SELECT TFIELD319 || '/' || TFIELD318 FROM TB_TRANSACTION_DATA WHERE WORKITEMID = " + lNoRoute));
        assertTrue(value("SELECT FIELD_VALUE FROM TB_GRID_DATA WHERE FIELD_NAME = 'PE_COM_DF_TXN_REP_B_DESC' AND WORKITEMID = " + lNoRoute)
                .startsWith("No default settlement route for Ixleto Bank USA to United States in "));
        // J52: processing makes its MT202 (MT103.txt), sent from the bank's BIC
        Host.run("com.ixleto.payments.stp.outgoing.PT_STP_Processor", "mProcessing", false, Collections.singletonList(lId));
        // Processing writes the bank-to-bank message to MT103.txt; the prefix checks the sender in
        // block 1 and message type 202 with the receiver in block 2.
        assertTrue(Files.readString(new File("target/mydomain/Messages/MT103.txt").toPath()).startsWith("{1:F01IXLTUS33XXX0000000000}{2:I202DEUTDEFFXXXN}"));
    }

    @Test
    void mt101IsGeneratedOrItsMissingBeneficiaryGoesToException() throws Exception
    {
        String lFields = "TXN_DEBIT_ACCOUNT=100200300\nTXN_VALUE_DATE=2030-01-15\nTXN_TRANSFER_CCY=USD\nTXN_TRANSFER_AMOUNT=9800\nTXN_BIC=CITIUS33XXX\nTXN_LT_ADDR=IXLTUS33XXX\n";
        BigDecimal lOk = item(662, lFields + "TXN_BENE_NAME=Lakeside Supplies LLC\n");
        // The same fields with no beneficiary name.
        BigDecimal lBad = item(662, lFields);
        Host.run(PT_SwiftReqCust_Processor.class.getName(), "autoGenerateMT101", false, java.util.Arrays.asList(lOk, lBad));
        // The two flags swap between the item with a beneficiary ("T/F") and the item without one
        // ("F/T").
        assertEquals("T/F", value("SELECT TFIELD324 || '/' || TFIELD320 FROM TB_TRANSACTION_DATA WHERE WORKITEMID = " + lOk));
        // Each generated message file is named after its work item id.
        String lMt101 = Files.readString(new File("target/mydomain/Messages/MT101_" + lOk + ".txt").toPath());
        // The message text is passed as the failure message, so a mismatch shows the whole file.
        assertTrue(lMt101.startsWith("{1:F01IXLTUS33XXX0000000000}{2:I101CITIUS33XXXN}") && lMt101.contains(":59:/\nLakeside Supplies LLC"), lMt101);
        // rejected (RJCT): no message, to exception
        assertEquals("F/T", value("SELECT TFIELD324 || '/' || TFIELD320 FROM TB_TRANSACTION_DATA WHERE WORKITEMID = " + lBad));
        // a request saved without its entity fails to the workflow engine instead of passing as generated
        File lNoEntity = File.createTempFile("fields", ".properties", mDir);
        // Written directly rather than through item, so the PLACE fields are absent.
        Files.writeString(lNoEntity.toPath(), lFields + "TXN_BENE_NAME=Lakeside Supplies LLC\n");
        BigDecimal lNoPlace = Host.newWorkitem(662, lNoEntity.getPath());
        // The failure must reach the caller as a NumberFormatException and not be recorded as a
        // generated message.
        assertThrows(NumberFormatException.class, () -> Host.run(PT_SwiftReqCust_Processor.class.getName(), "autoGenerateMT101", false, Collections.singletonList(lNoPlace)));
    }
}

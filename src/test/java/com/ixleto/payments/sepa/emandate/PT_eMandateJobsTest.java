/*
 * Seeds reference data once: a country, a branch, the creditor customer, an IBAN account
 * subscribed to two products, BIC directory entries and a bank. Each test builds mandate workitems
 * from a properties file and drives the eMandate stages through Host.run by class name. Stage
 * names ending in PreProcessor call preProcessing, and the others call generateMessage. Results
 * are read back as "/"-joined SEPA_MND_OPN columns and as XML files named by format and workitem
 * id. The static sSeq counter is shared across tests, and tests that rebuild a message id from it
 * read it right after mandate returns.
 */
package com.ixleto.payments.sepa.emandate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.sepa.common.SEPA_Constants;
import com.ixleto.payments.sepa.utility.IBANValidatorImpl;
import com.ixleto.workflow.Host;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J61-J65: SEPA eMandates started as the host starts them; the creditor id, IBAN, duplicate and amendment rules they rest on. */
class PT_eMandateJobsTest
{
    /**
     * Product ids for a new creditor-side mandate, a new debtor-side mandate and a creditor-side
     * amendment. Only CR_NEW and CR_AMEND are subscribed to the IBAN in insertData.
     */
    private static final int CR_NEW = 535578331, DR_NEW = 524375696, CR_AMEND = 500155706;
    /**
     * The creditor id and IBAN that every default mandate carries. The invalid cases below change
     * only their check digits.
     */
    private static final String CRED_ID = "EE90ZZZ0001234567918", IBAN = "DE89370400440532013000";
    /**
     * The IN business date as yyyy-MM-dd, used as the request and start date of every mandate.
     */
    private static String sDate;
    /**
     * Incremented by mandate before it writes, so its current value is the sequence of the most
     * recent mandate.
     */
    private static int sSeq;

    /**
     * JUnit gives each test its own folder, which holds the mandate field files.
     */
    @TempDir
    File mDir;

    @BeforeAll
    static void insertData() throws Exception
    {
        // message() reads the generated XML files from this folder.
        new File(PT_Constants.FILE_PATH).mkdirs();
        sDate = PT_TrxUtil_DS.mGetBusinessDate("IN").toLocalDateTime().toLocalDate().toString();
        // MERGE ... KEY inserts or updates each row on its key, so repeated setup does not fail on
        // existing rows.
        try (Connection lCon = IwConnectionManager.getConnection(); Statement lSt = lCon.createStatement())
        {
            lSt.execute("MERGE INTO OW_COUNTRY (COUNTRY_CODE, COUNTRY_NAME) KEY (COUNTRY_CODE) VALUES ('EE', 'Estonia')");
            lSt.execute("MERGE INTO GTB_BRANCH (BRANCH_CODE, BRANCH_LOCAL_CURRENCY) KEY (BRANCH_CODE) VALUES ('SEPA01', 'EUR')");
            // The creditor customer's id is the creditor identifier itself.
            lSt.execute("MERGE INTO GTB_CUSTOMER (CUSTOMER_ID, CUSTOMER_LEGAL_NAME) KEY (CUSTOMER_ID) VALUES ('" + CRED_ID + "', 'Tallinn Energy AS')");
            lSt.execute("MERGE INTO GTB_CUST_ACCOUNT (ACCOUNT_NO, BRANCH_CODE, CURRENCY_CODE, ACCOUNT_TYPE, IS_ACTIVE) KEY (ACCOUNT_NO)"
                    + " VALUES ('" + IBAN + "', 'SEPA01', 'EUR', 'CURRENT', 'Y')");
            // Subscribes the IBAN to CR_NEW and CR_AMEND; DR_NEW gets no row here.
            lSt.execute("MERGE INTO GTB_ACC_PRODUCT (ACCOUNT_NO, PRODUCT_ID) KEY (ACCOUNT_NO, PRODUCT_ID) VALUES ('" + IBAN + "', " + CR_NEW
                    + "), ('" + IBAN + "', " + CR_AMEND + ")");
            // COBADEFF is the 8-character form of the creditor BIC COBADEFFXXX given in mandate(),
            // and ABNANL2A is the debtor BIC.
            lSt.execute("MERGE INTO GTB_BICDIR (BIC_CODE, INSTITUTION_NAME) KEY (BIC_CODE) VALUES ('COBADEFF', 'Commerzbank'), ('ABNANL2A', 'ABN AMRO')");
            // Bank code ABNA matches characters five to eight of the debtor account
            // NL91ABNA0417164300.
            lSt.execute("MERGE INTO GTB_BANK (BANK_CODE, BANK_BIC, BANK_NAME) KEY (BANK_CODE) VALUES ('ABNA', 'ABNANL2A', 'ABN AMRO Bank')");
        }
    }

    /** A mandate of the product dated on the IN business date, with a message id of its own; pOverrides are FIELD=value lines. */
    private BigDecimal mandate(int pProduct, String pOverrides) throws Exception
    {
        // Pre-increments, so the file name and the message id EMT-n share the new sequence number.
        File lFields = new File(mDir, ++sSeq + ".properties");
        // Overrides come after the defaults, so a key given again (the bad IBAN or creditor id)
        // appears twice. The tests expect the later value to count.
        Files.writeString(lFields.toPath(), "ENTITYID=1\nCOUNTRY_ISO_CODE=IN\nDFD_PE_SEPA_MND_MESSAGE_ID=EMT-" + sSeq + "\nDFD_PE_COM_MND_REQ_DATE=" + sDate
                + "\nDFD_PE_DD_MND_START_DATE=" + sDate + "\nDFD_PE_DD_MND_END_DATE=2040-12-31\nDFD_PE_DD_MND_AMOUNT=150.00\nDFD_PE_DD_MND_MAXIMUM_AMOUNT=500.00"
                + "\nDFD_PE_DD_MND_CURRENCY=EUR\nDFD_PE_COM_MANDATE_CURR=EUR\nDFD_PE_COM_MND_CAT=CORE\nDFD_PE_COM_MND_FREQ=RCUR\nDFD_PE_COM_CRED_ID=" + CRED_ID
                + "\nDFD_PE_DD_MND_CRNAME=Tallinn Energy AS\nDFD_PE_COM_RTGS_CREDIT_ACC_NO=" + IBAN + "\nDFD_PE_NACH_CRED_ACCT_TYPE=CURRENT\nDFD_PE_COM_BIC_CODE=COBADEFFXXX"
                + "\nDFD_PE_DD_NACH_ACC_HOLD_NAME=Jan de Vries\nDFD_PE_COM_DR_ACC_NO=NL91ABNA0417164300\nDFD_PE_SEPA_MND_DR_BIC=ABNANL2A\n" + pOverrides);
        // The new workitem id is the key that row() and message() use.
        return Host.newWorkitem(pProduct, lFields.getPath());
    }

    private static void run(String pStage, BigDecimal... pIds) throws Exception
    {
        // The stage class is looked up in this test's package. All ids go through one run.
        Host.run(PT_eMandatePreProcessor.class.getPackage().getName() + "." + pStage,
                pStage.endsWith("PreProcessor") ? "preProcessing" : "generateMessage", false, Arrays.asList(pIds));
    }

    /** The mandate's columns, joined by "/". */
    private static String row(BigDecimal pId, String pColumns) throws Exception
    {
        // The column list is spliced into the SQL text, and callers pass fixed lists.
        try (Connection lCon = IwConnectionManager.getConnection();
             ResultSet lRs = lCon.createStatement().executeQuery("SELECT " + pColumns + " FROM SEPA_MND_OPN WHERE WORKITEMID = " + pId))
        {
            // Assumes one row per workitem. With no row, reading the columns raises an
            // SQLException.
            lRs.next();
            StringBuilder lOut = new StringBuilder(lRs.getString(1));
            // Appending a null String writes the text null, which is why expected values contain
            // "null".
            for (int i = 2; i <= lRs.getMetaData().getColumnCount(); i++)
                lOut.append('/').append(lRs.getString(i));
            return lOut.toString();
        }
    }

    private static String message(String pFormat, BigDecimal pId) throws Exception
    {
        // The file name is FILE_PATH, then the format code, "_", the workitem id and ".xml".
        return Files.readString(new File(PT_Constants.FILE_PATH + pFormat + "_" + pId + ".xml").toPath());
    }

    @Test
    void j61ActivatesBothMandatesAndRejectsAWrongIbanAndCreditorId() throws Exception
    {
        // Valid creditor-side and debtor-side mandates as controls.
        BigDecimal lCr = mandate(CR_NEW, ""), lDr = mandate(DR_NEW, "");
        // The same IBAN with check digits 89 changed to 88, so only the IBAN check digit test can
        // catch it.
        BigDecimal lBadIban = mandate(CR_NEW, "DFD_PE_COM_RTGS_CREDIT_ACC_NO=DE88370400440532013000");
        // Creditor id check digits 90 changed to 07, on the debtor-side product.
        BigDecimal lBadCred = mandate(DR_NEW, "DFD_PE_COM_CRED_ID=EE07ZZZ0001234567918");
        run("PT_eMandatePreProcessor", lCr, lDr, lBadIban, lBadCred);
        assertEquals("ACTIVE/F/true/null", row(lCr, "MND_STATUS, PARAM_PREEXCEPTION, ACCEPT_CODE, PARAM_ERR_CODE"));
        assertEquals("ACTIVE/F/true/null", row(lDr, "MND_STATUS, PARAM_PREEXCEPTION, ACCEPT_CODE, PARAM_ERR_CODE"));
        // The IBAN failure gives reason AC01, category BSNSVALFAIL and PARAM_STATUS 1.
        assertEquals("INACTIVE/T/false/AC01/BSNSVALFAIL/1", row(lBadIban, "MND_STATUS, PARAM_PREEXCEPTION, ACCEPT_CODE, PARAM_ERR_CODE, PARAM_EXECP_CAT, PARAM_STATUS"));
        // A creditor id failure gives error code 212, the same code creditorId() shows below.
        assertEquals("INACTIVE/T/false/212", row(lBadCred, "MND_STATUS, PARAM_PREEXCEPTION, ACCEPT_CODE, PARAM_ERR_CODE"));
        // The creditor-side rejection goes out as an error message carrying Accptd false and
        // reason AC01.
        assertTrue(message(SEPA_Constants.EOM_MSG_ERR_RS_TO_CRED_001, lBadIban).contains("<Accptd>false</Accptd><RjctRsn><Cd>AC01</Cd>"));
        // The debtor-side rejection uses another message format, carrying code 212.
        assertTrue(message(SEPA_Constants.EOM_MSG_ERR_VS_TO_RS_001, lBadCred).contains("<Cd>212</Cd>"));
    }

    @Test
    void j62WritesTheRequestOfEachSideAndFilesItInImaging() throws Exception
    {
        BigDecimal lCr = mandate(CR_NEW, ""), lDr = mandate(DR_NEW, "");
        run("PT_eMandateMessageGenerator", lCr, lDr);
        // sSeq - 1 is lCr's sequence number, because lDr was created after it.
        assertTrue(message(SEPA_Constants.DEMO_EOM_MSG_RS_TO_VS_001, lCr).contains("<MndtInitnReq><GrpHdr><MsgId>EMT-" + (sSeq - 1) + "</MsgId>"));
        // The debtor-side request carries the default maximum amount 500.00 in EUR.
        assertTrue(message(SEPA_Constants.EOM_MSG_VS_TO_RS_001, lDr).contains("<MaxAmt Ccy=\"EUR\">500.00</MaxAmt>"));
        // DOCUMENT_COUNT 1 is the generated request filed for the mandate.
        assertEquals("0/1", row(lCr, "PARAM_STATUS, DOCUMENT_COUNT"));
        assertEquals("0/1", row(lDr, "PARAM_STATUS, DOCUMENT_COUNT"));
    }

    @Test
    void j63WritesTheRetrievalMessage() throws Exception
    {
        BigDecimal lCr = mandate(CR_NEW, "");
        run("PT_eMandateMessageRetrieval", lCr);
        // The retrieval message names the creditor IBAN.
        assertTrue(message(SEPA_Constants.EOM_MSG_RS_TO_VS_002, lCr).contains("<IBAN>" + IBAN + "</IBAN>"));
        assertEquals("0/1", row(lCr, "PARAM_STATUS, DOCUMENT_COUNT"));
    }

    @Test
    void j64GivesTheMandateAUmrnAndMakesItActive() throws Exception
    {
        BigDecimal lCr = mandate(CR_NEW, "");
        run("PT_eMandateAckGeneration", lCr);
        // S_CR_REF_ID, MANDATE_ID and MND_STATUS, split back apart on "/".
        String[] lRow = row(lCr, "S_CR_REF_ID, MANDATE_ID, MND_STATUS").split("/");
        // The UMRN is EMND followed by exactly 31 digits, 35 characters in all. The value itself
        // is the failure message.
        assertTrue(lRow[0].matches("EMND\\d{31}"), lRow[0]);
        // MANDATE_ID holds the same UMRN.
        assertEquals(lRow[0], lRow[1]);
        assertEquals("ACTIVE", lRow[2]);
        assertTrue(message(SEPA_Constants.EOM_MSG_ACK_RS_TO_VS_002, lCr).contains("<MndtAccptncRpt>"));
        // the acceptance message carries the new UMRN
        assertTrue(message(SEPA_Constants.EOM_MSG_ACK_RS_TO_VS_002, lCr).contains("<MndtId>" + lRow[0] + "</MndtId>"));
    }

    @Test
    void j65SignsTheMessageFileWithTheBanksKey() throws Exception
    {
        // The content the stage signs; the same bytes verify the signature below.
        byte[] lSigned = "signed eMandate messages".getBytes();
        // Files.write replaces any file at this path.
        Files.write(new File(SEPA_Constants.FILE_PATH).toPath(), lSigned);
        BigDecimal lCr = mandate(CR_NEW, "");
        run("PT_eMandateCertGeneration", lCr);
        // The stored certificate is Base64 text, and the MIME decoder accepts line breaks within
        // it.
        X509Certificate lCert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(row(lCr, "X509_CERTIFICATE"))));
        // Uses the algorithm the certificate names, so the check holds for whichever key type the
        // bank uses.
        Signature lVerify = Signature.getInstance(lCert.getSigAlgName());
        lVerify.initVerify(lCert);
        lVerify.update(lSigned);
        // SIGN_VALUE must be a signature over exactly lSigned, verifiable with the stored
        // certificate's key.
        assertTrue(lVerify.verify(Base64.getMimeDecoder().decode(row(lCr, "SIGN_VALUE"))));
        assertTrue(message(SEPA_Constants.EOM_MSG_VS_TO_RS_002, lCr).contains("<MndtAccptncRpt>"));
    }

    private static String creditorId(String pId) throws Exception
    {
        // A fresh validator per call, so mErrorCodes holds only this check's code.
        PT_eMandateDataValidator lVal = new PT_eMandateDataValidator();
        Map<String, Object> lData = new HashMap<String, Object>();
        lData.put(SEPA_Constants.DFD_PE_COM_CRED_ID, pId);
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            // Returns, for example, SUCCESS/null or BSNSVALFAIL/212.
            return lVal.validateCreditorId(lData, lCon) + "/" + lVal.mErrorCodes.get(SEPA_Constants.DFD_PE_COM_ERROR);
        }
    }

    @Test
    void creditorIdNeedsAKnownCountryAndItsCheckDigitOverTheNationalId() throws Exception
    {
        assertEquals("SUCCESS/null", creditorId(CRED_ID));
        // letters of the national identifier count as their numbers (B = 11)
        assertEquals("SUCCESS/null", creditorId("EE27ZZZ0001234567B20"));
        // Wrong check digits for the same national id.
        assertEquals("BSNSVALFAIL/212", creditorId("EE07ZZZ0001234567918"));
        // Country code XQ fails, even with the valid id's other characters.
        assertEquals("BSNSVALFAIL/212", creditorId("XQ08ZZZ0001234567918"));
        // The valid id with zeros appended fails.
        assertEquals("BSNSVALFAIL/212", creditorId("EE90ZZZ0001234567918000000000000000"));
    }

    @Test
    void ibanNeedsItsCheckDigitsLengthAndCountry()
    {
        IBANValidatorImpl lVal = new IBANValidatorImpl();
        assertTrue(lVal.isValidIBAN(IBAN, null));
        // The spaced print form is accepted.
        assertTrue(lVal.isValidIBAN("DE89 3704 0044 0532 0130 00", null));
        assertTrue(lVal.isValidCheckDigit(IBAN));
        assertFalse(lVal.isValidCheckDigit("DE88370400440532013000"));
        // One changed check digit fails full validation too.
        assertFalse(lVal.isValidIBAN("DE88370400440532013000", null));
        // One digit short of the 22 characters of the valid German IBAN.
        assertFalse(lVal.isValidIBAN("DE8937040044053201300", null));
        // XQ in place of DE, the rest unchanged.
        assertFalse(lVal.isValidIBAN("XQ89370400440532013000", null));
        // Empty text gives false, not an exception.
        assertFalse(lVal.isValidIBAN("", null));
    }

    @Test
    void aMessageOrMandateIdAlreadyReceivedIsADuplicate() throws Exception
    {
        BigDecimal lCr = mandate(CR_NEW, "");
        // Read right after mandate(), while sSeq is still this mandate's number.
        String lMsgId = "EMT-" + sSeq;
        run("PT_eMandatePreProcessor", lCr);
        // Pre-processing then acknowledgement registers the mandate and puts its UMRN in
        // MANDATE_ID.
        run("PT_eMandateAckGeneration", lCr);
        String lUmrn = row(lCr, "MANDATE_ID");
        // the same message id again, through the job
        BigDecimal lAgain = mandate(CR_NEW, "DFD_PE_SEPA_MND_MESSAGE_ID=" + lMsgId);
        run("PT_eMandatePreProcessor", lAgain);
        // A duplicate message id gives INACTIVE, reason AM05 and category Duplicate Mandate.
        assertEquals("INACTIVE/AM05/Duplicate Mandate", row(lAgain, "MND_STATUS, PARAM_ERR_CODE, PARAM_EXECP_CAT"));
        // the registered mandate id under a new message id; an unknown one passes
        Map<String, Object> lData = new HashMap<String, Object>();
        lData.put(SEPA_Constants.DFD_PE_SEPA_MND_MESSAGE_ID, "EMT-NEW");
        // A new message id, but the registered UMRN as the mandate id, checked directly against
        // the database.
        lData.put(SEPA_Constants.DFD_PE_DD_NACH_MND_ID, lUmrn);
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            // A known mandate id is a duplicate even under a new message id.
            assertEquals(SEPA_Constants.DUPLICATE_MANDATE, new PT_eMandateDataValidator().checkDuplicate(lData, lCon));
            lData.put(SEPA_Constants.DFD_PE_DD_NACH_MND_ID, "EMND-UNKNOWN");
            assertEquals("SUCCESS", new PT_eMandateDataValidator().checkDuplicate(lData, lCon));
        }
    }

    @Test
    void anAmendmentMustChangeTheRegisteredMandateAndNameAnActiveOne() throws Exception
    {
        BigDecimal lCr = mandate(CR_NEW, "");
        run("PT_eMandatePreProcessor", lCr);
        // Leaves an active, registered mandate with a UMRN to amend.
        run("PT_eMandateAckGeneration", lCr);
        String lUmrn = "DFD_PE_COM_NACH_UMRN=" + row(lCr, "S_CR_REF_ID");
        // lSame repeats every field; lHigher raises the maximum amount from 500.00 to 750.00.
        BigDecimal lSame = mandate(CR_AMEND, lUmrn), lHigher = mandate(CR_AMEND, lUmrn + "\nDFD_PE_DD_MND_MAXIMUM_AMOUNT=750.00");
        BigDecimal lUnknown = mandate(CR_AMEND, "DFD_PE_COM_NACH_UMRN=EMND-UNKNOWN");
        run("PT_eMandatePreProcessor", lSame, lHigher, lUnknown);
        // The changed amendment passes pre-processing and is active.
        assertEquals("ACTIVE/F", row(lHigher, "MND_STATUS, PARAM_PREEXCEPTION"));
        // An amendment naming an unregistered UMRN gets MD01, No Mandate.
        assertEquals("MD01/No Mandate", row(lUnknown, "PARAM_ERR_CODE, PARAM_EXECP_CAT"));
        // An unchanged amendment is rejected at acknowledgement, with MD02, not in pre-processing.
        run("PT_eMandateAckGeneration", lSame, lHigher);
        assertEquals("MD02/FAIL/1", row(lSame, "PARAM_ERR_CODE, PARAM_EXECP_CAT, PARAM_STATUS"));
        // The MD02 rejection goes out as the error message to the creditor.
        assertTrue(message(SEPA_Constants.EOM_MSG_ERR_RS_TO_CRED_001, lSame).contains("<RjctRsn><Cd>MD02</Cd>"));
        // the accepted amendment gets its acceptance only: no error update, no error message (PARAM_STATUS 1, a second document)
        assertEquals("true/null/0/1", row(lHigher, "ACCEPT_CODE, PARAM_ERR_CODE, PARAM_STATUS, DOCUMENT_COUNT"));
        // compareTo ignores scale, so 750 matches a stored 750.00. The amendment's new maximum
        // lands on the original mandate lCr.
        assertEquals(0, new BigDecimal("750").compareTo(new BigDecimal(row(lCr, "MND_MAX_AMOUNT"))));
    }
}

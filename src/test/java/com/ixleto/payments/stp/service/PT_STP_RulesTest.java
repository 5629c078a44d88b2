/*
 * Exercises the STP rules directly, without a workitem: validators, rule sets and generators are
 * called on in-memory field maps built by payment, or on batch structures built by batch. The
 * @BeforeAll seeds the reference rows they read (authorisation bands, suspect keywords, a
 * blacklist entry and a EUR cut-off for product 221) and creates the message folder the generators
 * write into. Results are read from return values, from fields set on the batches, and from static
 * maps such as PT_STP_DataValidator.mSTPErrorCodes and PT_DataGenerator.mGeneratedFieldData, which
 * persist between calls.
 */
package com.ixleto.payments.stp.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.ipsh.re.IPSHRuleSetExecutor;
import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.a2a.service.PT_A2A_DataValidator;
import com.ixleto.payments.chaps.service.PT_CHAPSOut_DataGenerator;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.service.PT_DataGenerator;
import com.ixleto.payments.service.PT_DataGeneratorFactory;
import com.ixleto.payments.service.PT_DataValidatorFactory;
import com.ixleto.payments.swift.service.PT_SwiftCustTrfOut_DataGenerator;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the STP stages rest on (J48), and the product messages made through the factories as the rule sets call them (J52, J57, J58). */
class PT_STP_RulesTest
{
    @BeforeAll
    static void data() throws Exception
    {
        // the installation's message area, which the host makes
        Files.createDirectories(Path.of("target/mydomain/Messages"));
        // MERGE ... KEY is used here with positional VALUES, so the values must follow each
        // table's column order.
        try (Connection lCon = IwConnectionManager.getConnection(); Statement lSt = lCon.createStatement())
        {
            // Seeds two bands for 221 in USD: up to 10000 is SINGLE, and from 10000.01 it is DUAL,
            // so 1500 falls in the first band and 25000 in the second.
            lSt.executeUpdate("MERGE INTO PE_PROD_AUTH_LEVEL KEY (PROD_ID, FROM_AMOUNT) VALUES (1, 'US', 221, 'SWIFT Customer Transfer', 'USD', 0, 10000, 'SINGLE'),"
                    + " (1, 'US', 221, 'SWIFT Customer Transfer', 'USD', 10000.01, 99999999, 'DUAL')");
            // For product 221, the beneficiary name and city are checked against keyword ARMS.
            lSt.executeUpdate("MERGE INTO GTB_ATTR_KEYWORD KEY (PRODUCT_ID) VALUES (221, 'TXN_BENE_NAME~TXN_CITY', 'ARMS')");
            // ARMS matches the listed terms; the test's "Northern Armament Works" differs from
            // "armament" only in case and is still expected to hit.
            lSt.executeUpdate("MERGE INTO GTB_KEYWORD_PATTERNS KEY (KEYWORD) VALUES ('ARMS', 'arms,armament', NULL, NULL)");
            // A beneficiary named exactly Rogue Traders Ltd is blacklisted.
            lSt.executeUpdate("MERGE INTO GTB_INTERNAL_BLACKLIST KEY (ENTITY_TYPE, ENTITY_VALUE) VALUES ('Entity', 'Rogue Traders Ltd')");
            // EUR payments of 221 close at 16:00 New York time on working days, at 12:00 on weekends
            lSt.executeUpdate("MERGE INTO GTB_PRODUCT_SETTINGS KEY (SP_BASE_PRODUCT, SP_AUTH_CURR) VALUES ('1', 'US', '221', 'SWIFT Customer Transfer',"
                    + " 'Initiate', 'EUR', NULL, '16:00', '12:00', 'America/New_York')");
        }
    }

    /**
     * Builds a payment map of USD 1500.00 to DEUTDEFFXXX, with value date 2030-01-15, on branch
     * 000212.
     */
    static Map<String, Object> payment(int pProduct)
    {
        Map<String, Object> lFields = new HashMap<String, Object>();
        lFields.put(PT_Constants.PRODUCT_ID, pProduct);
        // The workitem id is 90000 plus the product id, for example 93795 for CHAPS, which then
        // names its message file.
        lFields.put(PT_Constants.WORKITEMID, new BigDecimal(90000 + pProduct));
        lFields.put(PT_Constants.QUEUE_ID, 5401);
        lFields.put(PT_Constants.TXN_ENTITY_ID, 1);
        lFields.put(PT_Constants.TXN_COUNTRY_CODE, "US");
        lFields.put(PT_Constants.TXN_BRANCH_CODE, "000212");
        lFields.put(PT_Constants.TXN_DEBIT_ACCOUNT, "100200300");
        lFields.put(PT_Constants.TXN_VALUE_DATE, Date.valueOf("2030-01-15"));
        lFields.put(PT_Constants.TXN_TRANSFER_CCY, "USD");
        lFields.put(PT_Constants.TXN_TRANSFER_AMOUNT, new BigDecimal("1500.00"));
        lFields.put(PT_Constants.TXN_BENE_NAME, "Berliner Werkzeug GmbH");
        lFields.put(PT_Constants.TXN_BIC, "DEUTDEFFXXX");
        lFields.put(PT_Constants.TXN_CITY, "Berlin");
        lFields.put("PRVW_FLAG", PT_Constants.PRVW_FLAG_PROC_VAL);
        lFields.put("VLDT_MSG_FLAG", "Y");
        return lFields;
    }

    @Test
    void authLevelFollowsTheAmountBand() throws Exception
    {
        Map<String, Object> lFields = payment(221);
        assertEquals("SINGLE", new PT_STP_DataValidator().mGetTransactionAuthLevel(lFields));
        lFields.put(PT_Constants.TXN_TRANSFER_AMOUNT, new BigDecimal("25000"));
        assertEquals("DUAL", new PT_STP_DataValidator().mGetTransactionAuthLevel(lFields));
    }

    @Test
    void cutOffTimeOfTheProductOnWorkingDaysAndWeekends() throws Exception
    {
        Map<String, Object> lFields = payment(221);
        lFields.put(PT_Constants.TXN_TRANSFER_CCY, "EUR");
        // 15 Jan 2030 is a Tuesday, a working day, so the 16:00 cut-off applies.
        lFields.put(PT_Constants.BUSINESSDATE, Timestamp.valueOf("2030-01-15 00:00:00"));
        lFields.put("FileTimeinHHMM", "16:00");
        // 16:00 exactly still passes, and one minute later fails.
        assertEquals("SUCCESS", new PT_STP_DataValidator().mValidateCutOffTime(lFields));
        lFields.put("FileTimeinHHMM", "16:01");
        assertEquals(PT_Constants.CUTOFFTIMEFAIL, new PT_STP_DataValidator().mValidateCutOffTime(lFields));
        // After the failure, the static error-code map holds the cut-off time and its time zone
        // for the message.
        assertEquals("16:00 America/New_York", PT_STP_DataValidator.mSTPErrorCodes.get(PT_Constants.ER_COTVAL_0001_001));
        // Saturday: the weekend cut-off
        lFields.put(PT_Constants.BUSINESSDATE, Timestamp.valueOf("2030-01-19 00:00:00"));
        lFields.put("FileTimeinHHMM", "11:30");
        // 11:30 is before the 12:00 weekend cut-off, and 13:00 is after it.
        assertEquals("SUCCESS", new PT_STP_DataValidator().mValidateCutOffTime(lFields));
        lFields.put("FileTimeinHHMM", "13:00");
        assertEquals(PT_Constants.CUTOFFTIMEFAIL, new PT_STP_DataValidator().mValidateCutOffTime(lFields));
    }

    /**
     * Builds a batch with the given PAYMENT_INF_ID and one transaction per customer reference, in
     * order.
     */
    static Batch batch(String pBatchId, String... pCustRefs)
    {
        Batch lBatch = new Batch();
        lBatch.getPersistanceDetails().put(PT_Constants.PAYMENT_INF_ID, pBatchId);
        for (String lRef : pCustRefs)
        {
            Transaction lTxn = new Transaction();
            lTxn.getPersistanceDetails().put(PT_Constants.DFD_PE_COM_CUST_REF_NO, lRef);
            lBatch.getContentList().add(lTxn);
        }
        return lBatch;
    }

    @Test
    void duplicateBatchesAndPaymentsOfAFileAreRejected() throws Exception
    {
        IPSHUnitComposition lFile = new IPSHUnitComposition();
        Batch lTwice1 = batch("B1", "R1");
        Batch lTwice2 = batch("B1", "R2");
        Batch lOther = batch("B2", "R7", "R8", "R7");
        lFile.getContentList().add(lTwice1);
        lFile.getContentList().add(lTwice2);
        lFile.getContentList().add(lOther);
        // The outcome is read afterwards from the detail maps of the batches and transactions
        // themselves.
        new PT_STP_DataValidator().checkDuplicate(lFile);
        for (Batch lDup : new Batch[] { lTwice1, lTwice2 })
        {
            // Both batches that share B1 are rejected, not just the second one.
            assertEquals("BTREJT/Batch Rejected/ERR_BAT_VAL_001", lDup.getPersistanceDetails().get(PT_Constants.BATCH_STS_CODE_FLD) + "/"
                    + lDup.getPersistanceDetails().get(PT_Constants.BATCH_STS_DESC_FLD) + "/" + lDup.getPersistanceDetails().get("DFD_PE_COM_EXCEPTION_DETLS"));
        }
        // B2 appears only once, so its batch status stays unset.
        assertEquals(null, lOther.getPersistanceDetails().get(PT_Constants.BATCH_STS_CODE_FLD));
        // in the other batch the payment given twice is rejected, the different one is not
        assertEquals("Payment Rejected/null/Payment Rejected", status(lOther, 0) + "/" + status(lOther, 1) + "/" + status(lOther, 2));
    }

    static Object status(Batch pBatch, int pTxn)
    {
        // Reads a transaction's DFD_PE_COM_STATUS, which is null when the check left it unmarked.
        return ((Transaction) pBatch.getContentList().get(pTxn)).getPersistanceDetails().get(PT_Constants.DFD_PE_COM_STATUS);
    }

    @Test
    void suspectKeywordsAndBlacklistedBeneficiariesStopThePayment() throws Exception
    {
        assertEquals("SUCCESS", new PT_STP_DataValidator().mCheckForSuspectTrx(payment(221)));
        Map<String, Object> lFields = payment(221);
        lFields.put(PT_Constants.TXN_BENE_NAME, "Northern Armament Works");
        // The name contains Armament, which matches the ARMS keyword.
        assertEquals("SUSPTRX", new PT_STP_DataValidator().mCheckForSuspectTrx(lFields));
        lFields.put(PT_Constants.TXN_BENE_NAME, "Rogue Traders Ltd");
        // This name holds no keyword, but it is on the internal blacklist.
        assertEquals("SUSPTRX", new PT_STP_DataValidator().mCheckForSuspectTrx(lFields));
    }

    @Test
    void mandatoryDataAndNetworkRulesByProduct() throws Exception
    {
        Map<String, Object> lFields = payment(221);
        // The full payment passes both the mandatory-data check and the network check before
        // anything is removed.
        assertEquals("SUCCESS", PT_DataValidatorFactory.mCreateDataValidatorSTP(221).mCheckBlankMandData(lFields));
        assertEquals("SUCCESS", PT_DataValidatorFactory.mCreateDataValidatorSTP(221).mValidateNetworkRules(lFields));
        lFields.remove(PT_Constants.TXN_BIC);
        // Without the BIC, the mandatory-data check returns INSUFFDATA.
        assertEquals(PT_Constants.INSUFFDATA, PT_DataValidatorFactory.mCreateDataValidatorSTP(221).mCheckBlankMandData(lFields));
        // The matching error code is registered in the static map.
        assertTrue(PT_STP_DataValidator.mSTPErrorCodes.containsKey(PT_Constants.ER_BMIC_0004_001));
        // the MT103 format needs the beneficiary's bank (tag 57A): the network rules reject it
        assertEquals(PT_Constants.SWIFTVAL, PT_DataValidatorFactory.mCreateDataValidatorSTP(221).mValidateNetworkRules(lFields));
        // The factory picks the validator class by product, and 1001 gets the A2A one.
        assertTrue(PT_DataValidatorFactory.mCreateDataValidatorSTP(1001) instanceof PT_A2A_DataValidator);
    }

    @Test
    void paymentReferenceAndSettlementRoute() throws Exception
    {
        Map<String, Object> lRef1 = IPSHRuleSetExecutor.executeRuleSet(PT_Constants.RL_SET_PAYMENT_REFNUM_ENRICH, payment(221), null);
        Map<String, Object> lRef2 = IPSHRuleSetExecutor.executeRuleSet(PT_Constants.RL_SET_PAYMENT_REFNUM_ENRICH, payment(221), null);
        // Two runs of the reference rule set give numeric references that are one apart.
        assertEquals(Long.parseLong((String) lRef1.get(PT_Constants.TXN_PAYMENT_REF)) + 1, Long.parseLong((String) lRef2.get(PT_Constants.TXN_PAYMENT_REF)));
        // Cleared so that the route values read below can only come from this generator call.
        PT_DataGenerator.mGeneratedFieldData = null;
        PT_STP_DataGenerator lGen = PT_DataGeneratorFactory.mCreateDataGeneratorSTP(221);
        assertTrue(lGen instanceof PT_SwiftCustTrfOut_DataGenerator);
        // USD resolves to route USDCOVCITI with correspondent CITIUS33XXX.
        assertEquals("SUCCESS", lGen.mGenerateRouteDetails(payment(221)));
        assertEquals("USDCOVCITI/CITIUS33XXX", PT_DataGenerator.mGeneratedFieldData.get(PT_Constants.TXN_SELECT_ROUTE) + "/"
                + PT_DataGenerator.mGeneratedFieldData.get(PT_Constants.TXN_S_CORR_BIC));
        // no route and no correspondent for yen
        Map<String, Object> lYen = payment(221);
        lYen.put(PT_Constants.TXN_TRANSFER_CCY, "JPY");
        // JPY has neither a route nor a correspondent, so the generator returns SETTLEROUTE.
        assertEquals("SETTLEROUTE", lGen.mGenerateRouteDetails(lYen));
        // the route rule set turns the stage's status into routing flags
        Map<String, Object> lStatus = new HashMap<String, Object>();
        lStatus.put("STATUS", "SETTLEROUTE");
        Map<String, Object> lFlags = IPSHRuleSetExecutor.executeRuleSet(PT_Constants.RL_SET_ROUTE_TXN, lStatus, null);
        // SETTLEROUTE becomes pre-exception T with category SETTLEROUTE.
        assertEquals("T/SETTLEROUTE", lFlags.get(PT_Constants.PARAM_PREEXCPTION) + "/" + lFlags.get(PT_Constants.PARAM_EXCEPCATG));
    }

    @Test
    void chapsAndA2aMessages() throws Exception
    {
        Map<String, Object> lChaps = payment(3795);
        lChaps.put(PT_Constants.TXN_TRANSFER_CCY, "GBP");
        PT_STP_DataGenerator lGen = PT_DataGeneratorFactory.mCreateDataGeneratorSTP(3795);
        assertTrue(lGen instanceof PT_CHAPSOut_DataGenerator);
        // The CHAPS generator writes its message to a file named by the workitem id, 93795.
        assertEquals("SUCCESS", lGen.mGenerateMessage(lChaps));
        String lMsg = Files.readString(Path.of("target/mydomain/Messages/CHAPSOUT_93795.txt"));
        // The receiver in block 2 matches the payment's BIC, DEUTDEFFXXX.
        assertTrue(lMsg.startsWith("{1:F01IXLTUS33XXX0000000000}{2:I103DEUTDEFFXXXN}{3:{103:CHP}}{4:"), lMsg);
        // The amount is the payment's 1500.00, in GBP as set above, written with a decimal comma.
        assertTrue(lMsg.contains(":32A:300115GBP1500,00"), lMsg);
        // A2A books across the bank's own accounts: no message
        assertEquals("SUCCESS", PT_DataGeneratorFactory.mCreateDataGeneratorSTP(1001).mGenerateMessage(payment(1001)));
    }
}

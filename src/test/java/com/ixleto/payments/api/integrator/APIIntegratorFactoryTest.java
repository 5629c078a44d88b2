/*
 * Drives the accounting, charges, exchange-rate, imaging and sanctions-screening integrators by
 * name, with request maps shaped the way their callers build them. Every request goes through
 * call(), which hands a new factory a copy of the map. The answer is cast to a Map or, for
 * requests with ISAJAX true, to a JSONObject. rows() and exec() seed and read the shared database
 * over their own connections, so the tests can check what postings and attachments wrote. Work
 * unit ids built from System.nanoTime keep each run's rows apart.
 */
package com.ixleto.payments.api.integrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixleto.intf.aml.vo.AMLInterfaceResponseVO;
import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J110-J114: the five API integrators, reached as their callers reach them, through APIIntegratorFactory.getAPI(name). */
class APIIntegratorFactoryTest
{
    private static final String SWIFT_CUST = "SWIFT Customer Transfer"; // OW_ITEMTYPE label of product 221
    /**
     * Formatted once at class load, so every request in a run carries the same business and
     * posting date.
     */
    private static final String TODAY = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

    /**
     * JUnit creates this directory fresh for each test and deletes it afterwards; image() resolves
     * FILEPATH inside it.
     */
    @TempDir
    File mDir;

    /**
     * The map is copied into a HashMap<String, Object>, so a Map<String, String> such as rate()
     * builds can be passed, and whatever the integrator puts into its input stays off the caller's
     * map.
     */
    private static Object call(String pApi, Map<String, ?> pInput)
    {
        return new APIIntegratorFactory().getAPI(pApi).getAPIResult(new HashMap<String, Object>(pInput));
    }

    /** The rows of a query, columns joined by a space, rows by " / ". */
    private static String rows(String pSql, Object... pBinds) throws Exception
    {
        try (Connection lCon = IwConnectionManager.getConnection(); PreparedStatement lPs = lCon.prepareStatement(pSql))
        {
            for (int i = 0; i < pBinds.length; i++)
            {
                // JDBC parameters are 1-based, so bind i goes to placeholder i + 1.
                lPs.setObject(i + 1, pBinds[i]);
            }
            StringJoiner lRows = new StringJoiner(" / ");
            try (ResultSet lRs = lPs.executeQuery())
            {
                // With no rows the joiner stays empty and "" comes back, which the posting and
                // attachment checks use to assert that nothing was written.
                while (lRs.next())
                {
                    StringJoiner lRow = new StringJoiner(" ");
                    for (int c = 1; c <= lRs.getMetaData().getColumnCount(); c++)
                    {
                        // String.valueOf turns a SQL NULL into "null", the text the expected
                        // strings contain.
                        lRow.add(String.valueOf(lRs.getObject(c)));
                    }
                    lRows.add(lRow.toString());
                }
            }
            return lRows.toString();
        }
    }

    private static void exec(String pSql, Object... pBinds) throws Exception
    {
        try (Connection lCon = IwConnectionManager.getConnection(); PreparedStatement lPs = lCon.prepareStatement(pSql))
        {
            for (int i = 0; i < pBinds.length; i++)
            {
                lPs.setObject(i + 1, pBinds[i]);
            }
            lPs.executeUpdate();
        }
    }

    // ---- J110 accounting -------------------------------------------------------------------------------------------

    /** FINDACCSET input as PT_DataGenerator.mGenerateAccountingEntrySet builds it. */
    private static Map<String, Object> findSet(String pProduct, String pDrCcy, String pDrAmt, String pCrCcy, String pCrAmt, String pRate,
            String pAjax)
    {
        // The credit currency fills both TXN_CCY_CODE and TXN_TRANSFER_CCY. The amounts and rate
        // go through new BigDecimal, so they cannot be null, but the product may be, as the error
        // case below uses.
        Map<String, Object> lIn = new HashMap<String, Object>();
        lIn.put("ENTITY_CODE", "2");
        lIn.put("COUNTRY_CODE", "IND");
        lIn.put("PRODUCT_ROOT", "PE");
        lIn.put("PRODUCT_CODE", pProduct);
        lIn.put("OPERATION_CODE", "BOOK");
        lIn.put("BUSINESS_DATE", TODAY);
        lIn.put("LOCAL_CURRENCY", "INR");
        lIn.put("TXN_CCY_CODE", pCrCcy);
        lIn.put("TXN_DEBIT_CCY", pDrCcy);
        lIn.put("TXN_DEBIT_AMOUNT", new BigDecimal(pDrAmt));
        lIn.put("TXN_TRANSFER_CCY", pCrCcy);
        lIn.put("TXN_TRANSFER_AMOUNT", new BigDecimal(pCrAmt));
        lIn.put("TXN_EXCHG_RATE", new BigDecimal(pRate));
        lIn.put("TXN_DEBIT_ACCOUNT", "000523100001");
        lIn.put("TXN_HOLDER_NAME", "Asha Traders");
        lIn.put("TXN_BENE_ACC_NUM", "000523200002");
        lIn.put("TXN_BENE_NAME", "Ravi Exports");
        lIn.put("BRANCH", "000523");
        lIn.put("DR_PARTY_ID", "0");
        lIn.put("CR_PARTY_ID", "0");
        lIn.put("ACCAPITYPE", "FINDACCSET");
        lIn.put("ISAJAX", pAjax);
        return lIn;
    }

    /** The settlement grid rows of a FINDACCSET map answer: set, roles, methods, debit and credit side. */
    @SuppressWarnings("unchecked")
    private static String grid(Object pAnswer)
    {
        StringJoiner lRows = new StringJoiner(" / ");
        // This works only on a map answer (ISAJAX FALSE); a JSONObject answer would fail the cast.
        for (Map<String, Object> lRow : (List<Map<String, Object>>) ((Map<String, Object>) pAnswer).get("DFD_PE_COM_SETT_ACC_GRID"))
        {
            // Each row reads as "SET DRROLE(METHOD) DRACC DRCCY DRAMT -> CRROLE(METHOD) CRACC
            // CRCCY CRAMT CRNAME", which is the shape of the expected strings below.
            lRows.add(lRow.get("SETT_ACC_SET") + " " + lRow.get("DFD_PE_COM_DEBIT_ACCOUNT_ROLE") + "(" + lRow.get("DFD_PE_COM_DR_METHOD") + ") "
                    + lRow.get("DFD_PE_COM_SETT_DR_ACC_NO") + " " + lRow.get("DFD_PE_COM_SETT_DR_CURRENCY") + " "
                    + lRow.get("DFD_PE_COM_SETT_DR_AMT") + " -> " + lRow.get("DFD_PE_COM_CREDIT_ACCOUNT_ROLE") + "("
                    + lRow.get("DFD_PE_COM_SETT_CR_METHOD") + ") " + lRow.get("DFD_PE_COM_SETT_CR_ACC_NO") + " "
                    + lRow.get("DFD_PE_COM_SETT_CR_AMT_CCY") + " " + lRow.get("DFD_PE_COM_SETT_CR_AMT") + " " + lRow.get("DFD_PE_COM_SETT_CR_PARTY_NAME"));
        }
        return lRows.toString();
    }

    @Test
    void accountingSetIsFoundPerProductAsGridMapOrJson() throws Exception
    {
        // A2A: customer to customer; the debit currency comes from TXN_DEBIT_CCY as the callers pass it.
        assertEquals("A2ATRF CUSTDEBIT(ACCOUNT) 000523100001 INR 5000 -> CREDITPAY(ACCOUNT) 000523200002 INR 5000 Ravi Exports",
                grid(call("ACCAPI", findSet("A2A", "INR", "5000", "INR", "5000", "1", "FALSE"))));
        // SWIFT customer transfer: the credit goes to the nostro of the transfer currency (a CASH role)
        assertEquals("SWIFTOUT CUSTDEBIT(ACCOUNT) 000523100001 INR 832500 -> FundNostro(CASH) USDNOSTROCITI USD 10000"
                + " Nostro USD - Citibank N.A. New York",
                grid(call("ACCAPI", findSet(SWIFT_CUST, "INR", "832500", "USD", "10000", "83.25", "FALSE"))));

        // ISAJAX=TRUE: the roles and the allowed accounts as JSON
        JSONObject lJson = (JSONObject) call("ACCAPI", findSet(SWIFT_CUST, "INR", "832500", "USD", "10000", "83.25", "TRUE"));
        // Only the first role definition is checked; the SWIFT product maps to one set with one
        // entry.
        JSONObject lRole = lJson.getJSONArray("ACCROLEDEF").getJSONObject(0);
        assertEquals("SWIFTOUT CUSTDEBIT FundNostro ACCOUNT CASH", lRole.getString("setCode") + " " + lRole.getString("drAccRole") + " "
                + lRole.getString("crAccRole") + " " + lRole.getString("defMethodDr") + " " + lRole.getString("defMethodCr"));
        // Each list is nested, holding one inner array per currency.
        assertEquals("[[\"000523100001\"]]", lJson.getJSONArray("DebitAccountNos").toString());
        // one list per currency
        assertEquals("[[\"EURNOSTRODEUT\"],[\"USDNOSTROCITI\"]]", lJson.getJSONArray("CreditAccountNos").toString());
        // a debit role with accounts in several currencies: one debit list per currency too
        exec("INSERT INTO HUB_ACC_SET_ENTRY (SET_CODE, ENTRY_SEQ, DR_ACC_ROLE, CR_ACC_ROLE) VALUES ('SUSPREL', 1, 'PAYSUSP', 'CREDITPAY')");
        exec("INSERT INTO HUB_ACC_SET_MAP (PRODUCT_ROOT, PRODUCT_CODE, SET_CODE) VALUES ('PE', 'Suspense Release', 'SUSPREL')");
        assertEquals("[[\"AEDPAYSUSP001\"],[\"EURPAYSUSP001\"],[\"GBPPAYSUSP001\"],[\"INRPAYSUSP001\"],[\"USDPAYSUSP001\"]]",
                ((JSONObject) call("ACCAPI", findSet("Suspense Release", "INR", "5000", "INR", "5000", "1", "TRUE"))).getJSONArray("DebitAccountNos").toString());

        // no product: the hub's error comes back, as the map or as JSON
        Map<String, Object> lNoProduct = findSet(null, "INR", "5000", "INR", "5000", "1", "FALSE");
        // The same request map is sent twice; only ISAJAX changes between the two calls.
        assertEquals("ACC001", ((Map<?, ?>) call("ACCAPI", lNoProduct)).get("ERROR_CODE"));
        lNoProduct.put("ISAJAX", "TRUE");
        assertEquals("ACC001", ((JSONObject) call("ACCAPI", lNoProduct)).getString("ERROR_CODE"));
    }

    /** GENACCENTRY input as PT_TrxUtil_DS.getAccGridData builds it from the settlement grid: one leg per account role. */
    private static Map<String, Object> posting(String pWorkUnit, String pCrAmount)
    {
        Map<String, Object> lIn = new HashMap<String, Object>();
        lIn.put("ENTITY_CODE", "2");
        lIn.put("COUNTRY_CODE", "IND");
        lIn.put("PRODUCT_ROOT", "PE");
        lIn.put("PRODUCT_CODE", "A2A");
        lIn.put("OPERATION_CODE", "BOOK");
        lIn.put("BUSINESS_DATE", TODAY);
        lIn.put("POSTING_DATE", TODAY);
        lIn.put("EXT_TXN_REF", "PAY" + pWorkUnit);
        lIn.put("WORK_UNIT_ID", pWorkUnit);
        lIn.put("TXN_BRANCH_CODE", "000523");
        lIn.put("BRANCH_CODE", "000523");
        lIn.put("BRANCH", "000523");
        lIn.put("TXN_CCY_CODE", "INR");
        lIn.put("LOCAL_CURRENCY", "INR");
        lIn.put("MANUAL_POSTING", "Y");
        // Each leg is {role, account, amount}. The debit leg is fixed at 5000.00 and the credit
        // leg takes pCrAmount, which may be null, so that AMOUNT and LCY_AMOUNT are put as null.
        String[][] lLegs = { { "CUSTDEBIT", "000523100001", "5000.00" }, { "CREDITPAY", "000523200002", pCrAmount } };
        for (String[] lLeg : lLegs)
        {
            // Keys follow SET_ROLE_FIELD, for example A2ATRF_CREDITPAY_AMOUNT.
            String lKey = "A2ATRF_" + lLeg[0] + "_";
            lIn.put(lKey + "ACC_SET", "A2ATRF");
            lIn.put(lKey + "ACC_ROLE", lLeg[0]);
            lIn.put(lKey + "ACC_NO", lLeg[1]);
            lIn.put(lKey + "ACC_CCY", "INR");
            lIn.put(lKey + "AMOUNT", lLeg[2]);
            lIn.put(lKey + "EXCHANGE_RATE", "1");
            lIn.put(lKey + "LCY_AMOUNT", lLeg[2]);
            lIn.put(lKey + "BRANCH_CODE", "000523");
            lIn.put(lKey + "VALUE_DATE", TODAY);
            lIn.put(lKey + "NARRATIVE", "PAY" + pWorkUnit);
        }
        lIn.put("ACCAPITYPE", "GENACCENTRY");
        lIn.put("ISAJAX", "false"); // MANUAL_TRX_FLAG of the workitem
        return lIn;
    }

    @Test
    void accountingEntriesArePostedAndAnUnbalancedRequestPostsNothing() throws Exception
    {
        // A unique work unit per call, so the HUB_ACC_ENTRY query sees only this posting.
        String lWorkUnit = "J110-" + System.nanoTime();
        Map<?, ?> lDone = (Map<?, ?>) call("ACCAPI", posting(lWorkUnit, "5000.00"));
        // ERROR_CODE "0" with two entries, one per leg.
        assertEquals("0 2", lDone.get("ERROR_CODE") + " " + lDone.get("ENTRY_COUNT"));
        // Both legs share the POSTING_REF returned in the answer, and ENTRY_ID order puts the
        // debit first.
        assertEquals("D CUSTDEBIT 000523100001 INR 5000.00 " + lDone.get("POSTING_REF") + " / C CREDITPAY 000523200002 INR 5000.00 "
                + lDone.get("POSTING_REF"), rows("SELECT DR_CR, ACC_ROLE, ACC_NO, CCY, AMOUNT, POSTING_REF FROM HUB_ACC_ENTRY WHERE WORK_UNIT_ID = ?"
                + " ORDER BY ENTRY_ID", lWorkUnit));

        // the settlement grid's amounts as the code writes them (a float: 4275.40 as 4275.39990234375) post in the currency's minor units
        String lFloat = "J110-" + System.nanoTime();
        Map<String, Object> lFloatIn = posting(lFloat, "4275.39990234375");
        // The debit leg is overridden too, so both legs carry the same float text and still
        // balance.
        lFloatIn.put("A2ATRF_CUSTDEBIT_AMOUNT", "4275.39990234375");
        lFloatIn.put("A2ATRF_CUSTDEBIT_LCY_AMOUNT", "4275.39990234375");
        assertEquals("0", ((Map<?, ?>) call("ACCAPI", lFloatIn)).get("ERROR_CODE"));
        // 4275.39990234375 rounds to 4275.40 at the two minor units of INR, in both AMOUNT and
        // LCY_AMOUNT.
        assertEquals("4275.40 4275.40 / 4275.40 4275.40", rows("SELECT AMOUNT, LCY_AMOUNT FROM HUB_ACC_ENTRY WHERE WORK_UNIT_ID = ? ORDER BY ENTRY_ID", lFloat));

        // a credit leg without an amount: the hub's error comes back and nothing is posted
        String lBad = "J110-" + System.nanoTime();
        Map<?, ?> lFailed = (Map<?, ?>) call("ACCAPI", posting(lBad, null));
        assertEquals("ACC013", lFailed.get("ERROR_CODE"));
        // An empty string here means no HUB_ACC_ENTRY row exists for the failed work unit.
        assertEquals("", rows("SELECT ENTRY_ID FROM HUB_ACC_ENTRY WHERE WORK_UNIT_ID = ?", lBad));
    }

    // ---- J111 charges ------------------------------------------------------------------------------------------------

    /** The request parameters of the charges screen, as PT_TransactionController passes them. */
    private static Map<String, Object> charges(String pBaseAmount, String pAjax)
    {
        Map<String, Object> lIn = new HashMap<String, Object>();
        // "entity" picks the operation: CHG_FIND_CALC here, CHG_RECALCULATE in the recalculation
        // test.
        lIn.put("entity", "CHG_FIND_CALC");
        lIn.put("ISAJAX", pAjax);
        lIn.put("ENTITY_CODE", "2");
        lIn.put("BRANCH", "000523");
        lIn.put("PRODUCT_ROOT", "PE");
        lIn.put("PRODUCT_CODE", SWIFT_CUST);
        lIn.put("OPERATION_CODE", "BOOK");
        lIn.put("TXN_CURRENCY", "USD");
        lIn.put("LOCAL_CURRENCY", "INR");
        lIn.put("BUSINESS_DATE", TODAY);
        lIn.put("BASE_AMOUT_FOR_CHARGE", pBaseAmount);
        return lIn;
    }

    /** Charge code, amount and currency, settlement amount (INR) per charge, sorted by code. */
    @SuppressWarnings("unchecked")
    private static String chargeGrid(Object pAnswer)
    {
        List<String> lRows = new ArrayList<String>();
        for (Map<String, Object> lRow : (List<Map<String, Object>>) ((Map<String, Object>) pAnswer).get("TXN_CHARGES_GRID"))
        {
            lRows.add(lRow.get("CHG_CODE_SETT") + " " + lRow.get("TXN_CHG_AMOUNT") + " " + lRow.get("TXN_CHG_CURRENCY") + " "
                    + lRow.get("CHRG_CHG_AMT"));
        }
        // Natural order makes the result independent of the grid's row order.
        lRows.sort(null);
        return String.join(" / ", lRows);
    }

    @Test
    void chargesAreTieredOrFlatAndComeAsMapOrJson()
    {
        // OUTCOMM is tiered (USD 5 up to 1,000; USD 25 + 0.05% above 10,000), SWIFTFEE flat USD 15; settled in INR at 83.25
        assertEquals("OUTCOMM 5.0 USD 416.25 / SWIFTFEE 15.0 USD 1248.75", chargeGrid(call("CHARGESAPI", charges("500", "false"))));
        // 20000 is above 10,000: USD 25 + 0.05% × 20000 = 25 + 10 = 35, and 35 × 83.25 = 2913.75
        // INR.
        assertEquals("OUTCOMM 35.0 USD 2913.75 / SWIFTFEE 15.0 USD 1248.75", chargeGrid(call("CHARGESAPI", charges("20000", "false"))));

        JSONObject lJson = (JSONObject) call("CHARGESAPI", charges("20000", "true"));
        // The JSON form carries CHARGE_CALL_FLAG false alongside the per-charge final amounts in
        // the transaction currency.
        assertEquals(false, lJson.getBoolean("CHARGE_CALL_FLAG"));
        List<String> lFinal = new ArrayList<String>();
        for (Object lCharge : lJson.getJSONArray("CHARGE_DETAILS"))
        {
            lFinal.add(((JSONObject) lCharge).getString("CHG_CODE") + " " + ((JSONObject) lCharge).getDouble("FINALCHARGE"));
        }
        lFinal.sort(null);
        assertEquals("[OUTCOMM 35.0, SWIFTFEE 15.0]", lFinal.toString());

        // no base amount: the error, as the map or as JSON
        assertEquals("CHG3", ((Map<?, ?>) call("CHARGESAPI", charges(null, "false"))).get("ERROR_CODE"));
        assertEquals("CHG3", ((JSONObject) call("CHARGESAPI", charges(null, "true"))).getString("ERROR_CODE"));
    }

    @Test
    void recalculationPricesEachSegmentOfTheGridWithItsOwnTiers()
    {
        // two edited pricing segments of OUTCOMM: USD 5 and USD 7 up to 1,000
        Map<String, Object> lIn = charges("500", "false");
        lIn.put("entity", "CHG_RECALCULATE");
        lIn.put("CHG_CODE", "OUTCOMM");
        // Two segments, separated by ";", that differ only in their flat amount (5 and 7).
        lIn.put("PricingGrid", "T:S:USD:0:0:360:N:SLAB:USD:0:0:ONLINE:0,INC,1000,INC,5,0,0;T:S:USD:0:0:360:N:SLAB:USD:0:0:ONLINE:0,INC,1000,INC,7,0,0");
        // Each segment is priced with its own tier: 5 + 7 = USD 12, and 12 × 83.25 = 999.0 INR.
        assertEquals("OUTCOMM 12.0 USD 999.0", chargeGrid(call("CHARGESAPI", lIn)));
    }

    // ---- J112 exchange rate ------------------------------------------------------------------------------------------

    /** The request PT_DataGenerator.mGenerateExRateDetails builds (standard rate type). */
    private static Map<String, String> rate(String pFrom, String pTo, String pAmount)
    {
        // Both BUSINESS_DATE and BUSINESSDATE are set to the same date.
        Map<String, String> lIn = new HashMap<String, String>();
        lIn.put("PRODUCT_CODE", SWIFT_CUST);
        lIn.put("LOCAL_CURRENCY", "INR");
        lIn.put("COUNTRY", "IND");
        lIn.put("EVENT_CODE", "BOOK");
        lIn.put("EXCHANGE_RATE_TYPE", "STD");
        lIn.put("BRANCH", "000523");
        lIn.put("ENTITY", "2");
        lIn.put("BUSINESS_DATE", TODAY);
        lIn.put("BUSINESSDATE", TODAY);
        lIn.put("SOURCE_CURRENCY", pFrom);
        lIn.put("TARGET_CURRENCY", pTo);
        lIn.put("CONVERSION_AMOUNT", pAmount);
        return lIn;
    }

    private static String rateOf(Map<String, String> pInput)
    {
        Map<?, ?> lOut = (Map<?, ?>) call("EXCHNGRATEAPI", pInput);
        // Keys missing from a failed answer print as "null", as in "EXR003 null null".
        return lOut.get("ERROR_CODE") + " " + lOut.get("RATE") + " " + lOut.get("TARGET_AMOUNT");
    }

    @Test
    void exchangeRateConvertsAPairOrReportsWhyNot()
    {
        // 1000 × 83.25 = 83250.00.
        assertEquals("0 83.25 83250.00", rateOf(rate("USD", "INR", "1000")));
        // a pair held only the other way round is inverted
        assertEquals("0 0.012012012012 1000.00", rateOf(rate("INR", "USD", "83250")));
        // an unknown pair and a missing amount
        assertEquals("EXR003 null null", rateOf(rate("JPY", "AED", "1000")));
        // An empty CONVERSION_AMOUNT yields EXR002, checked ahead of the pair lookup.
        assertEquals("EXR002 null null", rateOf(rate("USD", "INR", "")));
    }

    // ---- J113 imaging ------------------------------------------------------------------------------------------------

    /** The request of PT_NACHOCT_DataGenerator / PT_SwiftCustTrfIn_AutoExecutor (mUploadImg sends ATTACH with ABSTRACTID). */
    private Map<String, Object> image(String pEvent, BigDecimal pWorkitem, String pFile, Long pAbstractId) throws Exception
    {
        Map<String, Object> lIn = new HashMap<String, Object>();
        lIn.put("Event", pEvent);
        lIn.put("WORKITEMID", pWorkitem);
        lIn.put("QUEUEID", Integer.valueOf(5414));
        // The file path is taken under the per-test temp directory, whether or not the file exists
        // there.
        lIn.put("FILEPATH", new File(mDir, pFile).getPath());
        lIn.put("DOCTYPEID", 501802634);
        lIn.put("DOCNAME", pFile);
        lIn.put("USERNAME", "SYSUSER");
        lIn.put("ACTION", "SEND");
        lIn.put("PRODUCTID", Integer.valueOf(221));
        // Null for UPLOAD and UPLOAD_ATTACH; ATTACH passes the abstract id an earlier UPLOAD
        // returned.
        lIn.put("ABSTRACTID", pAbstractId);
        return lIn;
    }

    @Test
    void imagesAreUploadedAndAttachedToTheWorkitem() throws Exception
    {
        // rows() returns the sequence value as text, parsed back into the workitem id.
        BigDecimal lWid = new BigDecimal(rows("SELECT OW_WORKITEM_SEQ.NEXTVAL FROM DUAL"));
        // The transaction row starts with DOCUMENT_COUNT 0, so the later counts show exactly the
        // attachments made here.
        exec("INSERT INTO TB_TRANSACTION_DATA (WORKITEMID, DOCUMENT_COUNT) VALUES (?, 0)", lWid);
        Files.writeString(new File(mDir, "Pacs008.xml").toPath(), "<Document>pacs.008</Document>");
        Files.writeString(new File(mDir, "MT103.txt").toPath(), "{1:F01BANKINBBAXXX}");

        // UPLOAD_ATTACH in one go (with the caller's connection); UPLOAD then ATTACH of the abstract id it gave
        Long lFirst;
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            Map<String, Object> lIn = image("UPLOAD_ATTACH", lWid, "Pacs008.xml", null);
            // The caller's open connection travels in the request under "Connection";
            // try-with-resources closes it after the call.
            lIn.put("Connection", lCon);
            lFirst = (Long) ((Map<?, ?>) call("IMAGING_API", lIn)).get("AbstractId");
        }
        Long lSecond = (Long) ((Map<?, ?>) call("IMAGING_API", image("UPLOAD", lWid, "MT103.txt", null))).get("AbstractId");
        assertNotNull(lFirst);
        assertNotNull(lSecond);
        // Only the UPLOAD_ATTACH document is attached so far.
        assertEquals("1", rows("SELECT COUNT(*) FROM TB_DOCUMENT_DATA WHERE WORKITEMID = ?", lWid)); // UPLOAD attaches nothing
        // The ATTACH takes lSecond and becomes the second document of the workitem.
        call("IMAGING_API", image("ATTACH", lWid, "MT103.txt", lSecond));

        // DOCUMENT_ORDER follows the order of attachment: 1 for the first file, 2 for the second.
        assertEquals(lFirst + " 501802634 Pacs008.xml 1 SYSUSER SEND 5414 / " + lSecond + " 501802634 MT103.txt 2 SYSUSER SEND 5414",
                rows("SELECT ABSTRACT_ID, DOCTYPE_ID, DOCUMENT_NAME, DOCUMENT_ORDER, MAKER_ID, ACTION, QUEUE_ID FROM TB_DOCUMENT_DATA"
                        + " WHERE WORKITEMID = ? ORDER BY DOCUMENT_ORDER", lWid));
        assertEquals("2", rows("SELECT DOCUMENT_COUNT FROM TB_TRANSACTION_DATA WHERE WORKITEMID = ?", lWid));
        String lStored = rows("SELECT STORED_PATH FROM IMG_DOCUMENT_STORE WHERE ABSTRACT_ID = ?", lFirst);
        // STORED_PATH points at a copy holding the uploaded file's content.
        assertEquals("<Document>pacs.008</Document>", Files.readString(Paths.get(lStored)));

        // a file that is not there: no abstract id, nothing attached
        assertNull(((Map<?, ?>) call("IMAGING_API", image("UPLOAD_ATTACH", lWid, "missing.xml", null))).get("AbstractId"));
        assertEquals("2", rows("SELECT DOCUMENT_COUNT FROM TB_TRANSACTION_DATA WHERE WORKITEMID = ?", lWid));
    }

    // ---- J114 sanctions screening ------------------------------------------------------------------------------------

    private static Map<String, Object> screen(String pName, String pAjax, String pInternalFlag)
    {
        Map<String, Object> lIn = new HashMap<String, Object>();
        lIn.put("ISAJAX", pAjax);
        // A one-name mutable list, as the callers send it.
        lIn.put("REQUESTLIST", new ArrayList<String>(Arrays.asList(pName)));
        lIn.put("INTERNALSDNLISTFLAG", pInternalFlag);
        return lIn;
    }

    @Test
    void namesAreScreenedAgainstTheSdnListOrTheVigilWatchList() throws Exception
    {
        // Seeds one list entry whose alias the first screening below should hit.
        exec("INSERT INTO GTB_SDN_LIST (PROFILE_ID, NAME, AKA, PROGRAM, COUNTRY, TYPE) VALUES ('SDN-J114-1', 'KAZIMIR ORLOVSKY HOLDING',"
                + " 'ORLOVSKY TRADING FZE', 'SDGT', 'United Arab Emirates', 'Entity')");

        // the controller's request (internal SDN list flag "Y"), answered as JSON
        JSONObject lHit = (JSONObject) call("VIGILAPI", screen("Orlovsky Trading FZE", "TRUE", "Y"));
        assertEquals(1, lHit.getInt("AML_LIST_SIZE"));
        JSONObject lMatch = lHit.getJSONArray("AML_RESPONSE_LIST").getJSONObject(0);
        assertEquals("SDN-J114-1 SDGT ORLOVSKY TRADING FZE United Arab Emirates Entity", lMatch.getString("profileId") + " "
                + lMatch.getString("category") + " " + lMatch.getString("hitAgainst") + " " + lMatch.getString("citizenship") + " "
                + lMatch.getString("title"));
        // A name with no list entry returns AML_LIST_SIZE 0 rather than an error.
        assertEquals(0, ((JSONObject) call("VIGILAPI", screen("Maria Lindqvist", "TRUE", "Y"))).getInt("AML_LIST_SIZE"));

        // not ajax: the map with AML_LIST
        Map<?, ?> lMap = (Map<?, ?>) call("VIGILAPI", screen("Kazimir Orlovsky Holding", "FALSE", "Y"));
        assertEquals("0", lMap.get("ERR_CODE"));
        // The map form holds AMLInterfaceResponseVO objects; this one matched on NAME rather than
        // AKA.
        assertEquals("SDN-J114-1", ((AMLInterfaceResponseVO) ((List<?>) lMap.get("AML_LIST")).get(0)).getID());

        // any other flag: the external Vigil gateway and its watch list
        JSONArray lVigil = ((JSONObject) call("VIGILAPI", screen("global relief", "TRUE", "N"))).getJSONArray("AML_RESPONSE_LIST");
        assertEquals("WL-0001 GLOBAL RELIEF FOUNDATION", lVigil.getJSONObject(0).getString("profileId") + " "
                + lVigil.getJSONObject(0).getString("hitAgainst"));
    }
}

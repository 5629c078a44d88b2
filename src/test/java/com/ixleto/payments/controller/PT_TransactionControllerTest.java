/*
 * Loads example rows into the database, starts an embedded Jetty server on a free loopback port
 * that serves src/main/webapp, and sends GET requests to PT_TransactionController. The assertions
 * check the plain, '#'-joined, HTML or JSON answers and, for actions, the rows those actions
 * change. start runs once before all tests and fixes sUrl, so every helper call depends on it;
 * stop shuts the server after the last test. get checks the status code before reading the body,
 * and json parses that body. All tests share one server and one database, so rows changed by one
 * test stay changed for the next.
 */
package com.ixleto.payments.controller;

import static com.ixleto.payments.TestDatabase.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleto.iwapp.IwConnectionManager;

import java.io.FileReader;
import java.io.InputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.h2.tools.RunScript;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J115-J118: the screens' GET requests to PT_TransactionController, served by Jetty from src/main/webapp (web.xml, the JSPs) on a
 * free local port, on the example data of examples/controller-setup.sql (product 221 for entity 1 in the US, account 100200300).
 */
class PT_TransactionControllerTest
{
    /**
     * Created and started once by start and stopped by stop; it is static because the JUnit
     * class-level lifecycle methods are static.
     */
    static Server sServer;
    /**
     * Base address ending in 'entity=', so each string passed to get begins with the entity value
     * and adds its further parameters with '&'.
     */
    static String sUrl;

    @BeforeAll
    static void start() throws Exception
    {
        // The setup script runs before the server starts, so the example rows are in place for the
        // first request.
        try (Connection lCon = IwConnectionManager.getConnection(); Reader lIn = new FileReader("examples/controller-setup.sql"))
        {
            RunScript.execute(lCon, lIn);
        }
        // Port 0 lets the operating system choose a free port, so no fixed port can clash; the
        // chosen port is read back after start.
        sServer = new Server(new InetSocketAddress("127.0.0.1", 0));
        // the JSPs need the container's initialisers, as jetty:run runs them
        Configuration.ClassList.setServerDefault(sServer).addBefore(JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
        // The web app is served from the source tree at the root context, so web.xml and the JSPs
        // are read as they are in src/main/webapp.
        WebAppContext lApp = new WebAppContext("src/main/webapp", "/");
        // Parent-first class loading has the web app take classes from the test's class path
        // first, the same class path that supplies IwConnectionManager to the test.
        lApp.setParentLoaderPriority(true);
        sServer.setHandler(lApp);
        sServer.start();
        // The connector's local port is known only after start; with port 0 it is the one the
        // system assigned.
        sUrl = "http://127.0.0.1:" + ((ServerConnector) sServer.getConnectors()[0]).getLocalPort() + "/PT_TransactionController?entity=";
    }

    @AfterAll
    static void stop() throws Exception
    {
        // Stopping frees the port and the web app; the database rows stay as the tests left them.
        sServer.stop();
    }

    /** The servlet's answer to entity=pQuery (spaces as %20). */
    static String get(String pQuery) throws Exception
    {
        // Only spaces are escaped; '&' and '=' pass through unchanged, which is how one query
        // string carries several parameters.
        HttpURLConnection lCon = (HttpURLConnection) new URL(sUrl + pQuery.replace(" ", "%20")).openConnection();
        // Any status other than 200 fails the test here, before the body is read; getInputStream
        // would throw on an error status anyway.
        assertEquals(200, lCon.getResponseCode());
        try (InputStream lIn = lCon.getInputStream())
        {
            // The body is decoded as UTF-8 and trimmed, so surrounding whitespace and line breaks
            // do not affect the comparisons; an empty body gives "".
            return new String(lIn.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    /**
     * Throws a JSONException when the answer is not a JSON object, for example an empty body.
     */
    static JSONObject json(String pQuery) throws Exception
    {
        return new JSONObject(get(pQuery));
    }

    /**
     * Product, entity, country and branch parameters shared by the product-setting requests; one
     * test swaps the branch code in it to send a branch the product refuses.
     */
    static final String PRODUCT = "&TXN_COUNTRY_CODE=US&TXN_ENTITY_ID=1&PRODUCT_ID=221&TXN_BRANCH_CODE=000212";
    /**
     * Ends with 'ccy=' so each route test appends the currency, and for SELECT_ROUTE a RouteCode
     * after it.
     */
    static final String ROUTE = "&entityid=1&countrycode=US&branchcode=000212&bic=DEUTDEFF&ccy=";

    @Test
    void j115LookupsAnswerFromTheBanksCustomersAndProducts() throws Exception
    {
        // The bank lookup answers with HTML table markup, so cells are matched as '<td>' pairs
        // rather than parsed.
        String lOrg = get("BANKDETAILS&identifier=B&id=DEUT&banktype=Originator&bankname=&city=&country=germany");
        assertTrue(lOrg.contains("Originator bank") && lOrg.contains("<td>DEUTDEBB</td><td>DEUT100</td>") && lOrg.contains("<td>DEUTDEFF500</td>"), lOrg);
        String lBen = get("BANKDETAILS&identifier=U&id=DE8937&banktype=Beneficiary&bankname=filiale&city=&country=");
        // The beneficiary search must list the IBAN match and leave out a row the originator
        // search returned, so the two searches filter differently.
        assertTrue(lBen.contains("Beneficiary bank") && lBen.contains("DE89370400440532013000") && !lBen.contains("DEUTDEBB"), lBen);
        // Product details come back as nested JSON objects and arrays; the business date sent
        // decides NEXTWORKINGDAY.
        JSONObject lProd = json("GET_PRODUCT_DETAILS&productid=221&entityid=1&countrycode=US&branch=000212&action=Y&businessDate=2026-03-06");
        assertEquals("USD~EUR", lProd.getJSONObject("A2A_PRODUCT_DETAILS").getJSONObject("GET_PEPRODUCT_DETAILS").getString("TNF_CCY_SUPPORT"));
        assertEquals("2026-03-09 00:00:00.0", lProd.getString("NEXTWORKINGDAY")); // Friday's next working day
        assertEquals(2, lProd.getJSONArray("GET_SPOT_DAYS").length());
        assertEquals("BASE_AMOUT_FOR_CHARGE", lProd.getJSONArray("A2A_PARAM_MAPPING").getJSONObject(0).getString("CHG_PARAMETER_NAME"));
        // Answers of this kind are '#'-joined strings: here a boolean flag followed by two text
        // fields.
        assertEquals("true#IBAN#IBAN", get("BeneID Type&productid=P221&beneid=MUELLERGMBH&transfercurrency=EUR&beneroutingcountry="));
        // Customer details are '#'-joined too, with 'null' printed for an absent field and empty
        // fields kept at the end.
        assertEquals("CUST0001#Acme Trading Inc#CORPORATE#VERIFIED#null#OFFICE#500 Fifth Avenue,Suite 1200#New York,NY#US,10110##",
                get("VIEW_CUSTOMER_DETAILS&DebitAccountNo=100200300"));
        // An unknown account gives an empty body, not an error status.
        assertEquals("", get("VIEW_CUSTOMER_DETAILS&DebitAccountNo=999999999"));
        JSONObject lEnrich = json("ENRICHACCT&TXN_PAY_ACC=100200300&TXN_DEBIT_ACCOUNT=100200300&productid=221&transfercurrency=EUR"
                + "&transferamount=100&ratetype=STD&entitycode=1&branchCode=000212").getJSONArray("ENRICHACCT").getJSONObject(0);
        // Worked example: a transfer of 100 at rate 1.085 gives a settlement debit of 108.5 in the
        // account's currency.
        assertEquals("Acme Trading Inc USD 108.5 1.085", lEnrich.getString("ACC_TITLE") + " " + lEnrich.getString("EXT_ACC_CURR") + " "
                + lEnrich.get("SETT_DR_AMT") + " " + lEnrich.get("SETT_EXCHANGE_RATE"));
        // the credit account's title and number are the credit account's own
        lEnrich = json("ENRICHACCT&TXN_PAY_ACC=100200300&TXN_DEBIT_ACCOUNT=523000100012&productid=221&transfercurrency=EUR"
                + "&transferamount=100&ratetype=STD&entitycode=1&branchCode=000212").getJSONArray("ENRICHACCT").getJSONObject(0);
        assertEquals("Sahyadri Textiles Pvt Ltd/523000100012", lEnrich.getString("CRE_ACC_TITLE") + "/" + lEnrich.getString("CRE_INT_ACC_NO"));
        // PAY_TYPE_VAL is an array of rows, each row an array of values.
        assertEquals("[[\"CTP\",\"CTR\"]]", json("PAYMENT_TYPE&FED_BUSINE_FUNC=CTR").getJSONArray("PAY_TYPE_VAL").toString());
        assertEquals("SUCCESS#", get("ONLOADFED" + PRODUCT));
        // Each json call is a separate request, so the account is fetched twice, once per field.
        assertEquals("USD/CURRENT", json("CREDITACCDET&CREDITACCNO=100200300").getString("ACCOUNT_CURRENCY") + "/"
                + json("CREDITACCDET&CREDITACCNO=100200300").getString("ACCTYPE"));
        // No account: an empty JSON object rather than an error.
        assertEquals("{}", get("CREDITACCDET&CREDITACCNO=999999999"));
        assertEquals("500 Fifth Avenue", json("CUSTDET&ORD_CUST_ID=CUST0001").getString("DFD_PE_COM_CR_ADDR1"));
        assertEquals("Citibank N.A./New York", json("BANKDETAIL&BANK_IDENTIFIER=CITIUS33").getString("BANK_NAME") + "/"
                + json("BANKDETAIL&BANK_IDENTIFIER=021000089").getString("BRANCH_CITY"));
        assertEquals("treasury@acme.example", json("CREDITOR_DETAILS&CREDIT_ACC_NO=100200300").getString("DFD_PE_COM_CR_EMAIL"));
        // The answer is a printed list of dates, and the same request with a later lExecDate in
        // the next line returns one date fewer.
        assertEquals("[02/03/2026, 16/03/2026]", get("MANDATE_EXEC_DT&lExecDate=02/03/2026"));
        assertEquals("[16/03/2026]", get("MANDATE_EXEC_DT&lExecDate=03/03/2026"));
        // Compared as exact text, so the key order and spacing of this JSON matter.
        assertEquals("{\"CHG_SETL_CUST_ACC\":[\"100200300\"]}", get("CHG_SETL_ONLOAD&CUSTOMERID=CUST0001"));
        // Only checks that the currency list holds this one entry; the other entries and their
        // order are not checked.
        assertTrue(json("EXTJS_AJAX_CALL").getJSONArray("CURRENCY").toString().contains("{\"text\":\"US Dollar\",\"value\":\"USD\"}"));
    }

    @Test
    void settlementRouteIsTheDefaultOrTheOneChosen() throws Exception
    {
        JSONObject lDefault = json("POPULATE_ROUTE" + ROUTE + "USD");
        // STATUS, the route code and the first cell of the first SC row are joined so that one
        // assertion checks all three.
        assertEquals("SUCCESS USDCOVCITI CITIUS33XXX", lDefault.getString("STATUS") + " " + lDefault.getString("TXN_SELECT_ROUTE") + " "
                + lDefault.getJSONArray("SC").getJSONArray(0).getString(0));
        // With no default route for the currency the answer carries an ERROR text instead of a
        // STATUS.
        assertEquals("No default settlement route for Ixleto Bank USA to United States in New York / GBP / DEUTDEFF",
                json("POPULATE_ROUTE" + ROUTE + "GBP").getString("ERROR"));
        JSONObject lChosen = json("SELECT_ROUTE" + ROUTE + "USD&RouteCode=USDDIRDEUT");
        // A chosen route that is not the default is applied, and its first SC cell differs from
        // the default route's.
        assertEquals("SUCCESS DEUTDEFFXXX", lChosen.getString("STATUS") + " " + lChosen.getJSONArray("SC").getJSONArray(0).getString(0));
        // choosing the default route is reported, not applied
        assertEquals("SETTLEROUTE", json("SELECT_ROUTE" + ROUTE + "USD&RouteCode=USDCOVCITI").getString("STATUS"));
    }

    @Test
    void j116ValidationsAnswerResultAndErrorText() throws Exception
    {
        // The same IBAN with one digit changed fails in the next line, so the answer depends on
        // the number's digits and not only on its format.
        assertEquals("SUCCESS#", get("IBAN_VALIDATION_ENTITY&iban=DE89370400440532013000&formattype=&biccode="));
        assertEquals("BENEVALFAIL#", get("IBAN_VALIDATION_ENTITY&iban=DE88370400440532013000&formattype=&biccode=")); // check digit
        // The two accounts differ only in their last digit: one passes and one fails.
        assertEquals("SUCCESS", get("NUBAN_VALIDATE&sCode=058123&accNo=0123456785"));
        assertEquals("FAIL", get("NUBAN_VALIDATE&sCode=058123&accNo=0123456789"));
        // Ends with 'DebitAccountNo=' so each case appends its own account.
        String lAcct = "&TransCurr=USD&AccCurr=USD&ValueDate=06/03/2026&productid=221&DbCrFlag=D&DebitAccountNo=";
        assertEquals("SUCCESS#", get("ACCOUNT_VALIDATIONS" + lAcct + "100200300"));
        // A failure answer has three '#'-separated parts: the result, an error code and a message.
        assertEquals("NON_SYS_ACCT#ER_ACCVAL_0001_001#Account 999999999 is not an account of the bank", get("ACCOUNT_VALIDATIONS" + lAcct + "999999999"));
        // a value date after the business date needs no cut-off check
        assertEquals("SUCCESS", get("CUTOFF" + PRODUCT + "&TXN_VALUE_DATE=09/03/2026&BUSINESSDATE=2026-03-06 10:00:00&TXN_TRANSFER_CCY=USD"));
        // Only the debtor name differs between the two requests, so the name alone decides the
        // SUSPTRX answer.
        String lSuspect = "SUSPECTTRN&OrderingUserName=Asha&DebtorBank=First Bank&ProductId=221&DebtorName=";
        assertEquals("SUCCESS", get(lSuspect + "Ravi Kumar"));
        assertEquals("SUSPTRX", get(lSuspect + "Royal Cas1no Ltd"));
    }

    @Test
    void productSettingsDecideBranchDatesAndCurrencies() throws Exception
    {
        // Replacing the branch code in PRODUCT sends a branch the product may not book, which
        // gives the three-part failure answer.
        assertEquals("PRODVALFAIL#ER_PRODSETT_0001_001#Branch 000999 may not book SWIFT Customer Transfer",
                get("ONLOADFED" + PRODUCT.replace("000212", "000999")));
        String lDate = "VALUEDATE" + PRODUCT + "&BUSINESSDATE=2026-03-06 00:00:00&TXN_VALUE_DATE=";
        // A value date equal to the business date passes; an earlier one fails with a two-part
        // answer that has no error code.
        assertEquals("SUCCESS#", get(lDate + "06/03/2026"));
        assertEquals("PRODVALFAIL#Back value dates are not allowed for SWIFT Customer Transfer", get(lDate + "02/03/2026"));
        assertEquals("SUCCESS#", get("SIENDDATE" + PRODUCT + "&TXN_EXEC_END_DT=31/12/2027"));
        // The end-date limit is printed in the message as a timestamp.
        assertEquals("PRODVALFAIL#The standing instruction must end by 2027-12-31 00:00:00.0 for SWIFT Customer Transfer",
                get("SIENDDATE" + PRODUCT + "&TXN_EXEC_END_DT=02/01/2028"));
        // foreign currency is allowed for 221, a transfer in another currency than the account's is not
        String lCcy = PRODUCT + "&TXN_DEBIT_ACCOUNT=100200300&TXN_ACCOUNT_CCY=USD&TXN_TRANSFER_CCY=";
        assertEquals("SUCCESS#", get("FOREIGNCURRENCYTRF" + lCcy + "EUR"));
        // A transfer in the account's own currency passes; only a different transfer currency is
        // refused.
        assertEquals("SUCCESS#", get("CROSSCURRENCYTRF" + lCcy + "USD"));
        assertEquals("PRODVALFAIL#ER_PRODSETT_0001_006#Cross currency transfers are not allowed for SWIFT Customer Transfer",
                get("CROSSCURRENCYTRF" + lCcy + "EUR"));
    }

    @Test
    void j117ApiProxiesAnswerAccountingScreeningRatesAndCharges() throws Exception
    {
        // The accounting proxy returns role definitions in ACCROLEDEF; the first entry's set code
        // and its debit and credit roles are compared.
        JSONObject lSet = json("ACCOUNTING&ENTITY_CODE=2&COUNTRY_CODE=IND&OPERATION_CODE=BOOK&PRODUCT_CODE=SWIFT Customer Transfer&PRODUCT_ROOT=PE"
                + "&ISAJAX=TRUE&DR_PARTY_ID=0&CR_PARTY_ID=0&ACCAPITYPE=FINDACCSET&BUSINESS_DATE=06/03/2026&TXN_CCY_CODE=USD&BRANCH=000523&productid=221")
                .getJSONArray("ACCROLEDEF").getJSONObject(0);
        assertEquals("SWIFTOUT CUSTDEBIT FundNostro", lSet.getString("setCode") + " " + lSet.getString("drAccRole") + " " + lSet.getString("crAccRole"));
        // no transaction currency: the accounts are found in the branch's own local currency (000212: USD)
        assertTrue(get("ACCOUNTING&ENTITY_CODE=2&COUNTRY_CODE=IND&OPERATION_CODE=BOOK&PRODUCT_CODE=SWIFT Customer Transfer&PRODUCT_ROOT=PE&ISAJAX=TRUE"
                + "&DR_PARTY_ID=0&CR_PARTY_ID=0&ACCAPITYPE=FINDACCSET&BUSINESS_DATE=06/03/2026&BRANCH=000212&productid=221").contains("USDNOSTROCITI"));
        // A name on the screening list gives one hit with its profile id; a name not on the list
        // gives a size of zero.
        JSONObject lHit = json("VIGIL&ISAJAX=TRUE&beneName=Orient Star Shipping Co");
        assertEquals("1 SDN-9001", lHit.getInt("AML_LIST_SIZE") + " " + lHit.getJSONArray("AML_RESPONSE_LIST").getJSONObject(0).getString("profileId"));
        assertEquals(0, json("VIGIL&ISAJAX=TRUE&beneName=Ravi Exports").getInt("AML_LIST_SIZE"));
        // The rate answer is '#'-joined: the rate, a null field, the converted amount to two
        // decimals and the transfer amount; 100 at 1.085 gives 108.50.
        assertEquals("1.085#null#108.50#100#", get("EXCHNGRATE&product=221&productid=221&debitcurrency=USD&transfercurrency=EUR&transferamount=100"
                + "&ratetype=STD&entitycode=1&branchCode=000212&debitaccno=100200300"));
        // Charge request without a base amount; each case appends its own.
        String lCharges = "CHG_FIND_CALC&ISAJAX=TRUE&ENTITY_CODE=2&BRANCH=000523&PRODUCT_ROOT=PE&PRODUCT_CODE=SWIFT Customer Transfer&OPERATION_CODE=BOOK"
                + "&TXN_CURRENCY=USD&LOCAL_CURRENCY=INR&BUSINESS_DATE=06/03/2026";
        // With a base amount of 500 a charge is found and a final charge is calculated; without
        // the amount the answer carries ERROR_CODE instead.
        String lFound = get(lCharges + "&BASE_AMOUT_FOR_CHARGE=500");
        assertTrue(lFound.contains("\"CHG_CODE\":\"OUTCOMM\"") && lFound.contains("\"FINALCHARGE\":15"), lFound);
        assertEquals("CHG3", json(lCharges).getString("ERROR_CODE"));
    }

    @Test
    void j118ActionsRouteChequesMandatesAndFiles() throws Exception
    {
        // J78: cheque 7002 paid on the customer's decision, issued and presented; nothing left to decide the second time
        assertEquals("SUCCESS", get("USERDECISION&lCheqNum=7002&lUserDecision=PAY"));
        // The action is checked in the database as well: both workitems of the cheque must be
        // marked.
        assertEquals("PAID/PAID", value("SELECT LISTAGG(STATUS, '/') FROM OW_WORKITEM_INSTANCE WHERE WORKITEMID IN (918012, 918013)"));
        assertEquals("FAIL", get("USERDECISION&lCheqNum=7002&lUserDecision=NOPAY"));
        // J79: cheque 7003 voided once
        assertEquals("SUCCESS", get("MARKVOID&lVoidChequeNumber=7003"));
        assertEquals("VOID/Y", value("SELECT W.STATUS || '/' || I.IS_VOID FROM OW_WORKITEM_INSTANCE W, POSPAY_CHK_ISSUED I WHERE I.WORKITEMID = W.WORKITEMID"
                + " AND I.CHECK_NO = 7003"));
        // Voiding the same cheque a second time answers with an empty body.
        assertEquals("", get("MARKVOID&lVoidChequeNumber=7003"));
        // the mandate with both documents scanned moves to task 23, queue 113; the other waits
        assertEquals("Mandates are routed successfully", get("MANDATE_ROUTE"));
        // The two mandates end at different tasks and queues; ordering by workitem id keeps the
        // string stable.
        assertEquals("918001:23/113 918002:24/118", value("SELECT LISTAGG(WORKITEMID || ':' || TASKID || '/' || QUEUEID, ' ') WITHIN GROUP (ORDER BY WORKITEMID)"
                + " FROM OW_WORKITEM_INSTANCE WHERE WORKITEMID IN (918001, 918002)"));
        // A second routing run finds nothing, so mandates already routed are not picked up again.
        assertEquals("No Mandates are found", get("MANDATE_ROUTE"));
        // J72 from the screen: an unknown file changes nothing (no workitem: the view shows the status asked); uploaded file AUTH-0900.csv and its transactions authorised
        assertTrue(get("FILEAUTHRIZATION&filename=NOSUCH.csv&status=FAILED&USERID=maker1").contains("File NOSUCH.csv: FAILED"));
        // The unknown file leaves the uploaded file's row as it was.
        assertEquals("FLVASU", value("SELECT PARAM_FILESTATUS FROM FILE_PROC_OPN WHERE WORKITEMID = 918020"));
        assertTrue(get("FILEAUTHRIZATION&filename=AUTH-0900.csv&status=SUCCESS&USERID=maker1").contains("File AUTH-0900.csv: SUCCESS"));
        assertEquals("FLPRSU/SUCCESS", value("SELECT PARAM_FILESTATUS || '/' || AUTH_STATUS FROM FILE_PROC_OPN WHERE WORKITEMID = 918020"));
        // Authorising the file also updates every transaction whose TFIELD317 holds the file's
        // workitem id.
        assertEquals("221/SUCCESS 1001/SUCCESS", value("SELECT LISTAGG(PRODUCT_ID || '/' || TFIELD490, ' ') WITHIN GROUP (ORDER BY PRODUCT_ID)"
                + " FROM TB_TRANSACTION_DATA WHERE TFIELD317 = '918020'"));
    }
}

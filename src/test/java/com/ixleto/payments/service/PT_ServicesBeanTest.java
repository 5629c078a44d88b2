/*
 * Calls PT_ServicesBean methods through Host.call with string arguments. call() writes any
 * argument containing "=" to a properties file in the per-test folder and passes its path instead.
 * Each test books transfers, uploads files or registers cheques this way, then checks the returned
 * maps and rows() output, several values joined by "/" in one assertion. calendar() sets up the US
 * business date, weekends and a holiday for the day-change test. file() writes field files for
 * workitems created directly through Host.newWorkitem.
 */
package com.ixleto.payments.service;

import static com.ixleto.payments.TestDatabase.rows;
import static com.ixleto.payments.TestDatabase.update;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleto.imaging.api.UploadFile;
import com.ixleto.workflow.Host;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The services bean PT_ServicesBean as the channel (CBX) calls it through the EJB container (Host call): J67-J74, J77-J79. */
class PT_ServicesBeanTest
{
    @TempDir
    File mDir;

    /**
     * Every line ends in a newline, so callers can append REQ_REF_ID and more lines directly.
     * Dates are dd/MM/yyyy.
     */
    static final String A2A = "PRODUCT_CODE=A2A\nREQUEST_TRANS_DATE=11/12/2026\nCountry=US\nTXN_ORD_CUST_ID=CUST-01\nATA_TRNF_TO=A2S\n"
            + "TXN_DEBIT_ACCOUNT=100200300\nTXN_ACCOUNT_BRANCH=CBXBR\nTXN_BENE_ACC_NUM=900800700\nTXN_BENE_NAME=LANDLORD LTD\nTXN_DEBIT_CCY=USD\n"
            + "TXN_TRANSFER_CCY=USD\nTXN_TRANSFER_AMOUNT=1500.00\nTXN_VALUE_DATE=11/12/2026\n";

    /**
     * A SWIFT transfer with no debit currency or branch, valued 10/12/2026.
     */
    static final String SWIFT = "PRODUCT_CODE=SWIFT\nREQUEST_TRANS_DATE=10/12/2026\nCountry=US\nTXN_DEBIT_ACCOUNT=100200300\nTXN_BENE_ACC_NUM=GB29BARC2000\n"
            + "TXN_BENE_NAME=BRITISH SUPPLIES LTD\nTXN_TRANSFER_CCY=USD\nTXN_TRANSFER_AMOUNT=7500.00\nTXN_BIC=BARCGB22XXX\nTXN_VALUE_DATE=10/12/2026\n";

    /** The US business date, its calendar CALUS (Saturday, Sunday and Monday 14 Dec 2026 closed) and a branch on it. */
    static void calendar(String pBusinessDate) throws Exception
    {
        // MERGE ... KEY inserts or updates, so calendar can be called again with another date.
        update("MERGE INTO OW_COUNTRY (COUNTRY_CODE, COUNTRY_NAME, BUSINESS_DATE) KEY (COUNTRY_CODE) VALUES ('US', 'United States', DATE '" + pBusinessDate + "')");
        update("MERGE INTO OW_CALENDAR (CALENDAR_CODE, START_DATE, END_DATE, WEEKENDS) KEY (CALENDAR_CODE) VALUES ('CALUS', DATE '2026-01-01', DATE '2035-12-31', '1,7')");
        // With the weekends, this holiday makes the day after Friday 11 Dec 2026 that is open
        // Tuesday 15 Dec, as the bodScheduler check shows.
        update("MERGE INTO OW_HOLIDAY (CALENDAR_CODE, HOLIDAY_DATE) KEY (CALENDAR_CODE, HOLIDAY_DATE) VALUES ('CALUS', DATE '2026-12-14')");
        // CBXBR, the branch in A2A's TXN_ACCOUNT_BRANCH, uses this calendar.
        update("MERGE INTO GTB_BRANCH (BRANCH_CODE, CALENDAR_CODE, COUNTRY_CODE) KEY (BRANCH_CODE) VALUES ('CBXBR', 'CALUS', 'US')");
    }

    /** Host call of a bean method; a Map argument is given as the text of its properties file. */
    Object call(String pMethod, String... pArgs) throws Exception
    {
        // Copies the array so the caller's arguments stay unchanged.
        String[] lArgs = pArgs.clone();
        for (int i = 0; i < lArgs.length; i++)
        {
            // Any argument with "=" counts as properties text. Plain values, such as a request id,
            // are passed as they are.
            if (lArgs[i].contains("="))
            {
                // createTempFile gives each argument its own file.
                File lFile = File.createTempFile("input", ".properties", mDir);
                Files.writeString(lFile.toPath(), lArgs[i]);
                lArgs[i] = lFile.getPath();
            }
        }
        // Returns whatever the bean method returns; tests cast maps as needed.
        return Host.call(pMethod, lArgs);
    }

    @Test
    void transfersAreBookedAndLoggedAndAFailedBookingIsRolledBack() throws Exception
    {
        // J67: transfers of different products
        Map lA2A = (Map) call("createTransaction", A2A + "REQ_REF_ID=CBX-1");
        Map lSwift = (Map) call("createTransaction", SWIFT + "REQ_REF_ID=CBX-2");
        // CHAPS reuses the SWIFT fields with only the product code changed.
        Map lChaps = (Map) call("createTransaction", SWIFT.replace("PRODUCT_CODE=SWIFT", "PRODUCT_CODE=CHAPS") + "REQ_REF_ID=CBX-5");
        assertEquals("0/SUCCESS/0/SUCCESS/0/SUCCESS", lA2A.get("ERROR_CODE") + "/" + lA2A.get("ERR_DESC") + "/" + lSwift.get("ERROR_CODE") + "/" + lSwift.get("ERR_DESC")
                + "/" + lChaps.get("ERROR_CODE") + "/" + lChaps.get("ERR_DESC"));
        // Rows are separated by ";". For A2A (item type 1001) the columns are ATA_TRNF_TO and the
        // debit account. SWIFT (221) and CHAPS (3795) fall back to the workitem status and
        // TFIELD302, here equal to the value date.
        assertEquals("1001/Self/100200300;221/STP PRE PROCESSING/2026-12-10;3795/STP PRE PROCESSING/2026-12-10", rows("SELECT W.ITEMTYPEID, COALESCE(D.ATA_TRNF_TO, W.STATUS),"
                + " COALESCE(D.TXN_DEBIT_ACCOUNT, D.TFIELD302) FROM OW_WORKITEM_INSTANCE W JOIN TB_TRANSACTION_DATA D ON D.WORKITEMID = W.WORKITEMID"
                + " WHERE W.WORKITEMID IN (" + lA2A.get("WORKITEMID") + ", " + lSwift.get("WORKITEMID") + ", " + lChaps.get("WORKITEMID") + ") ORDER BY W.WORKITEMID"));

        // a standing instruction without its start date: the interface's error code, the booked workitem rolled back, the error logged
        update("INSERT INTO TB_PAYMENT_INTERFACE_ERR_CODE VALUES ('SI_ERR_1001', 'CBX-SI-START')");
        // The count before, showing that the failed booking leaves no workitem.
        String lBefore = rows("SELECT COUNT(*) FROM OW_WORKITEM_INSTANCE");
        // SI_REQUEST=Y with END_DATE but no START_DATE.
        Map lFailed = (Map) call("createTransaction", A2A + "REQ_REF_ID=CBX-3\nSI_REQUEST=Y\nEND_DATE=17/06/2027\nFREQUENCY=M\nNO_OF_PAYMENTS=6");
        // The returned code is the one mapped from SI_ERR_1001 in the row just inserted.
        // WORKITEMID -1 means no workitem is kept.
        assertEquals("CBX-SI-START/Start date cannot be null/-1", lFailed.get("ERROR_CODE") + "/" + lFailed.get("ERR_DESC") + "/" + lFailed.get("WORKITEMID"));
        assertEquals(lBefore, rows("SELECT COUNT(*) FROM OW_WORKITEM_INSTANCE"));

        // J68: the interface log of a request
        call("ptDetails", "REQ_REF_ID=CBX-4\nWORKITEMID=" + lA2A.get("WORKITEMID") + "\nERROR_CODE=0");
        // Every request, including the failed one and the ptDetails call, has one log row. The
        // CASE hides the workitem ids of successful rows, which differ per run, and leaves -1 for
        // the failure.
        assertEquals("CBX-1/0/null;CBX-2/0/null;CBX-3/CBX-SI-START/-1;CBX-4/0/null;CBX-5/0/null", rows("SELECT REQUEST_REF_NO, ERROR_CODE,"
                + " CASE WHEN ERROR_CODE = '0' THEN NULL ELSE WORKITEMID END FROM TB_PAYMENT_INTERFACE_TRANS ORDER BY REQUEST_REF_NO"));
    }

    @Test
    void filesAreUploadedToTheirChannelsAndAdvicesFetched() throws Exception
    {
        // J73: a bulk file and a salary file into their channel's incoming folder, a request without a file name refused
        File lArea = new File(mDir, "area");
        // Points the base file area at the temp folder, so uploaded files land under it.
        update("UPDATE LIST_KEY_VALUE_DETAILS SET VALUE = '" + lArea.getPath() + "' WHERE LIST_ID = 'BASE_FILE_AREA'");
        new File(lArea, "BULKUPLOAD/incoming").mkdirs();
        // One incoming folder per channel. The assertion below shows DBLKPAY going to BULKUPLOAD
        // and PAYDOMUP to SALARY_CSV.
        new File(lArea, "SALARY_CSV/incoming").mkdirs();
        Files.writeString(new File(mDir, "BULK-1.csv").toPath(), "100200300,900800700,1200.00\n");
        Files.writeString(new File(mDir, "SAL-1.csv").toPath(), "E001,100200401,3100.00\n");
        // Shared request fields; UPLOAD_LOC is the folder the named file is taken from.
        String lRequest = "UPLOAD_LOC=" + mDir.getPath() + "\nMAKER_CODE=MAKER01\nMAKER_DATE=10/12/2026\nFILE_SIZE=30\n";
        Map lBulk = (Map) call("handleOnlineFileUploadRequest", "REQ-1", lRequest + "FILE_NAME=BULK-1.csv\nFILEFORMAT_CD=DBLKPAY\nREFERENCE_NUM=UPL-1");
        Map lSalary = (Map) call("handleOnlineFileUploadRequest", "REQ-2", lRequest + "FILE_NAME=SAL-1.csv\nFILEFORMAT_CD=PAYDOMUP\nREFERENCE_NUM=UPL-2");
        // No FILE_NAME, so the request is refused with PT_ERR_1052.
        Map lNoFile = (Map) call("handleOnlineFileUploadRequest", "REQ-3", lRequest + "FILEFORMAT_CD=DBLKPAY\nREFERENCE_NUM=UPL-3");
        assertEquals("0/0/PT_ERR_1052/FILE DATA IS NOT AVAILABLE", lBulk.get("ERROR_CODE") + "/" + lSalary.get("ERROR_CODE") + "/"
                + lNoFile.get("ERROR_CODE") + "/" + lNoFile.get("ERROR_DESC"));
        // Each accepted file arrives with a .done companion.
        assertEquals("[BULK-1.csv, BULK-1.csv.done]/[SAL-1.csv, SAL-1.csv.done]", sorted(new File(lArea, "BULKUPLOAD/incoming")) + "/"
                + sorted(new File(lArea, "SALARY_CSV/incoming")));
        // Only the two accepted uploads are recorded.
        assertEquals("BULK-1.csv/UPL-1/REQ-1/DBLKPAY;SAL-1.csv/UPL-2/REQ-2/PAYDOMUP", rows("SELECT FILE_NAME, REFERENCE_NUM, REQUESTID, FILEFORMAT_CD"
                + " FROM PT_FILEUPLOAD_DETAILS ORDER BY REFERENCE_NUM"));

        // J74: the advice and the message of a booked transfer, fetched from imaging into the advice folder by its request reference
        Map lBooked = (Map) call("createTransaction", A2A + "REQ_REF_ID=CBX-ADV");
        // DOCUMENT_ORDER runs 1, 2 in loop order.
        int lOrder = 0;
        // Each entry is doctype id/document name. The same text is the file content, read back
        // below.
        for (String lDoc : new String[] {"302986850/DEBIT_ADVICE_1", "302986851/MT103_1"})
        {
            File lFile = new File(mDir, lDoc.split("/")[1] + ".txt");
            Files.writeString(lFile.toPath(), lDoc);
            // The abstract id returned by imaging links the TB_DOCUMENT_DATA row to the stored
            // file.
            Long lAbstract = new UploadFile().upload(lFile.getPath(), Integer.parseInt(lDoc.split("/")[0]), null, null);
            update("INSERT INTO TB_DOCUMENT_DATA (WORKITEMID, ABSTRACT_ID, DOCTYPE_ID, DOCUMENT_NAME, DOCUMENT_ORDER) VALUES (" + lBooked.get("WORKITEMID")
                    + ", " + lAbstract + ", " + lDoc.split("/")[0] + ", '" + lDoc.split("/")[1] + "', " + (++lOrder) + ")");
        }
        // Advices are looked up by the request reference CBX-ADV, not by workitem id.
        Map lAdvices = (Map) call("getAdviceDetails", "CBX-ADV");
        // The debit advice is keyed ADVICE and the MT103 is keyed MT103, each with the fixed
        // advice folder and its name plus .txt. TreeMap gives a stable key order.
        assertEquals("{ADVICE={File_path=target/mydomain/Advices/, File_name=DEBIT_ADVICE_1.txt}, MT103={File_path=target/mydomain/Advices/, File_name=MT103_1.txt}}",
                new java.util.TreeMap(lAdvices).toString());
        assertEquals("302986851/MT103_1", Files.readString(new File("target/mydomain/Advices/MT103_1.txt").toPath()));
        // An unknown reference gives an empty map.
        assertEquals("{}", call("getAdviceDetails", "CBX-NONE").toString());

        // J74: the file hub asking the mandate reference of the debit mandate a cancellation names by its UMRN
        BigDecimal lMandate = Host.newWorkitem(471860452, file("DFD_PE_DD_MND_CRID=HDFC-HOMELOANS"));
        // UMRN and mandate reference are set directly, so the lookup has known values.
        update("UPDATE NACH_MND_OPN SET UMRN = 'UMRN-1', MND_REF_ID = 'MND-REF-1' WHERE WORKITEMID = " + lMandate);
        HashMap<String, Object> lCancel = new HashMap<String, Object>(Map.of("PRODUCT_ID", "302366770", "DFD_PE_DD_MND_UNQ_MND_REF_NO", "UMRN-1"));
        // A cancellation of product 302366770 naming UMRN-1 gets MND-REF-1 back.
        assertEquals("MND-REF-1", new PT_Client().getReferenceNumber(lCancel));
    }

    @Test
    void anUploadedFileIsAuthorisedWithItsTransactions() throws Exception
    {
        // J72: the hub's workitem of an uploaded bulk file (J73, J44) and its transactions; the channel authorises it by the upload's reference
        File lFile = new File(mDir, "AUTH-1.csv");
        // Lines starting with # head the FILE and TXN records below. The file's debit amount of
        // 300.00 equals its transactions, 100.00 + 200.00.
        Files.writeString(lFile.toPath(), "#FILE,TXN_DEBIT_AMOUNT,ENTITYID,COUNTRY_ISO_CODE\nFILE,300.00,1,US\n"
                + "#TXN,PRODUCT,TXN_TRANSFER_AMOUNT,ENTITYID,COUNTRY_ISO_CODE\nTXN,221,100.00,1,US\nTXN,1001,200.00,1,US\n");
        // The transactions found later by TFIELD317 = file id come from this call and units().
        BigDecimal lFileId = Host.file(lFile, "BULKUPLOAD");
        Host.units(lFileId);
        // Links the upload reference to the file workitem.
        update("INSERT INTO PT_FILEUPLOAD_DETAILS (FILE_NAME, REFERENCE_NUM, WORKITEMID) VALUES ('AUTH-1.csv', 'UPL-A1', " + lFileId + ")");
        Map lDone = (Map) call("authorizeFile", "FILE_REF_NO=UPL-A1\nAUTHORIZE_STATUS=Y");
        // Deleted right after the call, before the checks.
        update("DELETE FROM PT_FILEUPLOAD_DETAILS WHERE REFERENCE_NUM = 'UPL-A1'");
        assertEquals("SUCCESS/UPL-A1", lDone.get("STATUS") + "/" + lDone.get("FileUploadRefNo"));
        assertEquals("FLPRSU/SUCCESS", rows("SELECT PARAM_FILESTATUS, AUTH_STATUS FROM FILE_PROC_OPN WHERE WORKITEMID = " + lFileId));
        // Each transaction of the authorised file also gets TFIELD490 SUCCESS.
        assertEquals("221/SUCCESS;1001/SUCCESS", rows("SELECT PRODUCT_ID, TFIELD490 FROM TB_TRANSACTION_DATA WHERE TFIELD317 = '" + lFileId
                + "' ORDER BY PRODUCT_ID"));
        // a reference no upload gave is answered as such
        Map lUnknown = (Map) call("authorizeFile", "FILE_REF_NO=UPL-NONE\nAUTHORIZE_STATUS=Y");
        // An unknown reference gives PT_FIELAUTH_1551.
        assertEquals("PT_FIELAUTH_1551/WORKITEMID NOT AVAILABLE", lUnknown.get("ERROR_CODE") + "/" + lUnknown.get("ERROR_DESC"));
    }

    private static String sorted(File pDir)
    {
        // File.list gives no fixed order, hence the sort.
        List<String> lNames = new ArrayList<String>(List.of(pDir.list()));
        Collections.sort(lNames);
        return lNames.toString();
    }

    @Test
    void beginningOfDayMovesTheDateAndReleasesWarehousedTransfersAndEndOfDayRunsInstructions() throws Exception
    {
        // The business date is Friday 11 Dec 2026.
        calendar("2026-12-11");
        Map lWaiting = (Map) call("createTransaction", SWIFT + "REQ_REF_ID=CBX-W");
        // The same transfer valued 16 Dec, after the next business date.
        Map lLater = (Map) call("createTransaction", SWIFT.replace("TXN_VALUE_DATE=10/12/2026", "TXN_VALUE_DATE=16/12/2026") + "REQ_REF_ID=CBX-L");
        Map lA2aWaiting = (Map) call("createTransaction", A2A + "REQ_REF_ID=CBX-WA");
        // All three are put straight into the warehouse: task 466, queue 4660.
        update("UPDATE OW_WORKITEM_INSTANCE SET TASKID = 466, QUEUEID = 4660, STATUS = 'WAREHOUSED' WHERE WORKITEMID IN (" + lWaiting.get("WORKITEMID") + ", " + lLater.get("WORKITEMID")
                + ", " + lA2aWaiting.get("WORKITEMID") + ")");
        // A daily instruction from 15 to 17 Dec with three payments, a holiday moving to the next
        // day.
        Map lSi = (Map) call("createTransaction", A2A + "REQ_REF_ID=CBX-SI\nSI_REQUEST=Y\nSTART_DATE=15/12/2026\nEND_DATE=17/12/2026\nFREQUENCY=D\n"
                + "NO_OF_PAYMENTS=3\nFREQ_INTERVAL=1\nIF_HOLIDAY=Next Day");
        assertEquals("0/1", lSi.get("ERROR_CODE") + "/" + lSi.get("SI_ID"));
        // a weekly instruction's first payment is the transfer itself: the instruction starts a week later
        Map lWeekly = (Map) call("createTransaction", A2A + "REQ_REF_ID=CBX-SIW\nSI_REQUEST=Y\nSTART_DATE=15/12/2026\nEND_DATE=29/12/2026\nFREQUENCY=W\n"
                + "NO_OF_PAYMENTS=2\nFREQ_INTERVAL=1\nIF_HOLIDAY=Next Day");
        // The weekly instruction's next execution is 22 Dec, a week after its 15 Dec start. SI_ID
        // 2 is this second instruction.
        assertEquals("0/2026-12-22", lWeekly.get("ERROR_CODE") + "/" + rows("SELECT TO_CHAR(NEXT_EXEC_DATE, 'YYYY-MM-DD') FROM SI_MAINTENANCE WHERE SI_ID = 2"));

        // J70, J71: Friday 11 Dec -> Tuesday 15 Dec; the transfer due by then is released to pre-processing, the later one waits
        call("bodScheduler");
        // Saturday and Sunday are weekends and Monday 14 Dec is a holiday, so the date moves from
        // 11 Dec to 15 Dec.
        assertEquals("2026-12-15", rows("SELECT TO_CHAR(BUSINESS_DATE, 'YYYY-MM-DD') FROM OW_COUNTRY WHERE COUNTRY_CODE = 'US'"));
        // The transfer valued 10 Dec moves to task 5400 with TFIELD66 F. The one valued 16 Dec
        // stays at 466 with TFIELD66 null.
        assertEquals("5400/STP PRE PROCESSING/F;466/WAREHOUSED/null", rows("SELECT W.TASKID, W.STATUS, D.TFIELD66 FROM OW_WORKITEM_INSTANCE W JOIN TB_TRANSACTION_DATA D"
                + " ON D.WORKITEMID = W.WORKITEMID WHERE W.WORKITEMID IN (" + lWaiting.get("WORKITEMID") + ", " + lLater.get("WORKITEMID") + ") ORDER BY W.WORKITEMID"));
        // a warehoused A2A transfer (its value date a date) is released as well (it has no route onwards)
        assertEquals("F", rows("SELECT TFIELD66 FROM TB_TRANSACTION_DATA WHERE WORKITEMID = " + lA2aWaiting.get("WORKITEMID")));

        // J69: the instruction's payment on the 15th runs at end of day once scheduled so (booking schedules it for BOD)
        call("eodScheduler");
        // The first run executes nothing while the schedule is BOD.
        assertEquals("", rows("SELECT * FROM SI_EXECUTION_DETAIL"));
        // Every schedule is switched to EOD.
        update("UPDATE SI_SCHEDULE_DETAIL SET EXECUTION_MODE = 'EOD'");
        call("eodScheduler");
        // One execution: EOD type, batch E/2026/12/15/1, status DONE, a new item of type 1001, and
        // the instruction's next date moved on to 16 Dec.
        assertEquals("EOD/E/2026/12/15/1/DONE/1001/2026-12-16", rows("SELECT E.SCHEDULE_TYPE, E.BATCH_ID, E.STATUS, W.ITEMTYPEID,"
                + " TO_CHAR(M.NEXT_EXEC_DATE, 'YYYY-MM-DD') FROM SI_EXECUTION_DETAIL E JOIN OW_WORKITEM_INSTANCE W ON W.WORKITEMID = E.WORKITEMID"
                + " JOIN SI_MAINTENANCE M ON M.SI_ID = E.SI_ID"));
    }

    @Test
    void issuedChequesAreAuthorisedDecidedAndVoidedThroughTheBean() throws Exception
    {
        // An active positive-pay subscription for CUST-PP-1, values given by position.
        update("MERGE INTO POSPAY_SUBSCRIPTION KEY (CUSTOMER_ID) VALUES ('CUST-PP-1', 'ACTIVE', 0, 'NOPAY')");
        // The upload record of issued-1.txt under reference UPL-ISS-1.
        update("INSERT INTO PT_FILEUPLOAD_DETAILS (FILE_NAME, REFERENCE_NUM) VALUES ('issued-1.txt', 'UPL-ISS-1')");
        BigDecimal lFile = Host.newWorkitem(3596, file("POS_FILE_REFERENCE=ISS-1\nPOS_CUST_ID=CUST-PP-1\nFILE_NAME=issued-1.txt"));
        // Runs the issued-file stage, with the unit's file name in the extra map.
        Host.run("com.ixleto.payments.service.pospay.PT_POSPAY_FileIssued", "autoExecute", false, List.of(lFile),
                new HashMap<String, Object>(Map.of("UnitDetails.fileName", "issued-1.txt")));
        List<BigDecimal> lCheques = new ArrayList<BigDecimal>();
        for (String lCheque : new String[] {"CHECK_NO=7001\nAMOUNT=400", "CHECK_NO=7002\nAMOUNT=90"})
        {
            lCheques.add(Host.newWorkitem(3597, file(lCheque + "\nCHK_ISSUE_DATE=2026-12-01\nACC_NUMBER=100200300\nCURRENCY=USD\nTRANS_CODE=1\nPOS_CUST_ID=CUST-PP-1")));
            // Each cheque becomes a child of the file workitem, so authorising by the file's
            // reference reaches it.
            update("UPDATE OW_WORKITEM_INSTANCE SET PARENTWORKITEMID = " + lFile + " WHERE WORKITEMID = " + lCheques.get(lCheques.size() - 1));
        }

        // J77: the file's cheques authorised by its upload reference
        assertEquals("0/SUCCESS", ((Map) call("authorizeIssuedCheque", "FileUploadRefNo=UPL-ISS-1")).get("ERROR_CODE") + "/SUCCESS");
        // Both cheques await presentment. 7001, issued 1 Dec 2026, gets stale date 1 Mar 2027,
        // three months later.
        assertEquals("AWAITING PRESENTMENT;AWAITING PRESENTMENT/2027-03-01", rows("SELECT STATUS FROM OW_WORKITEM_INSTANCE WHERE WORKITEMID IN ("
                + lCheques.get(0) + ", " + lCheques.get(1) + ")") + "/" + rows("SELECT TO_CHAR(STALE_DATE, 'YYYY-MM-DD') FROM POSPAY_CHK_ISSUED WHERE CHECK_NO = 7001"));
        // an unknown reference, and a request without one
        Map lUnknown = (Map) call("authorizeIssuedCheque", "FileUploadRefNo=UPL-NONE");
        assertEquals("PT_POSPAY_1551/WORKITEMID NOT AVAILABLE", lUnknown.get("ERROR_CODE") + "/" + lUnknown.get("ERROR_DESC"));
        Map lNoRef = (Map) call("authorizeIssuedCheque", "CHANNEL=CBX");
        // With no reference at all the same code comes back, with another description.
        assertEquals("PT_POSPAY_1551/FILE REF NUM NOT AVAILABLE", lNoRef.get("ERROR_CODE") + "/" + lNoRef.get("ERROR_DESC"));

        // J78: 7001 presented for another amount goes to exception; the customer pays it, a second decision fails
        BigDecimal lPresented = Host.newWorkitem(3598, file("FILEREFERENCE=PRS-1\nCHECK_NO=7001\nAMOUNT=410\nACC_NUMBER=100200300\nCURRENCY=USD\nTRANS_CODE=1"));
        // Reconciles presentment file PRS-1 against the issued cheques, and the amount mismatch
        // puts 7001 into exception.
        new com.ixleto.payments.service.pospay.PT_POSPAY_Service().reConsile(new HashMap<String, Object>(Map.of("FILEREFNO", "PRS-1")),
                new com.ixleto.workflow.entity.WorkitemObject());
        // The decision argument is cheque number = PAY or NOPAY.
        assertEquals("0", ((Map) call("ppCheckDecision", "7001=PAY")).get("ERROR_CODE"));
        // Paying marks both the issued cheque and its presentment PAID.
        assertEquals("PAID;PAID", rows("SELECT STATUS FROM OW_WORKITEM_INSTANCE WHERE WORKITEMID IN (" + lCheques.get(0) + ", " + lPresented + ")"));
        // A second decision on the paid cheque returns ERR_POSPAY_1004.
        assertEquals("ERR_POSPAY_1004", ((Map) call("ppCheckDecision", "7001=NOPAY")).get("ERROR_CODE"));

        // J79: 7002 voided; voiding it again is refused
        assertEquals("{0=SUCCESS}/VOID", call("ppMarkVoid", "CHEQUE=7002L") + "/" + rows("SELECT STATUS FROM OW_WORKITEM_INSTANCE WHERE WORKITEMID = " + lCheques.get(1)));
        assertEquals("{ERR_POSPAY_1006=Check not voided Successfully}", call("ppMarkVoid", "CHEQUE=7002L").toString());
    }

    String file(String pText) throws Exception
    {
        // Returns a field file path for Host.newWorkitem, which takes a path, not a map.
        File lFile = File.createTempFile("fields", ".properties", mDir);
        Files.writeString(lFile.toPath(), pText);
        return lFile.getPath();
    }
}

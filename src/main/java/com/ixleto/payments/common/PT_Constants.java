/*
 * Holds the shared names and values of the payments hub as public constants: keys and column names
 * for workitem fields, maps and result sets; flag values such as "T"/"F" and "Y"/"N"; status,
 * reason and error codes; numeric product, task, queue and document ids; file paths, formats and
 * JNDI/JMS names. Every field other than the two HashMaps at the end is a compile-time constant,
 * which javac copies into each class that reads it, so a changed value takes effect there only
 * once those classes are recompiled. Many values recur under several names, and some
 * near-identical names carry different values, so callers must choose by value. The only mutable
 * state is the two maps: the static initializer puts two entries into mProdTaskMap when the class
 * is initialized, and lCounterMap starts empty.
 */
package com.ixleto.payments.common;

/**
 * The constants of the payments hub: workitem field names, flag and status codes, product, task and queue ids, formats, keys.
 */
public class PT_Constants
{
    // --- API / integrator names
    public static final String ACCAPI = "ACCAPI";
    /**
     * Like ACCAPI, EXCHNGRATEAPI, IMAGING_API and VIGILAPI, the value repeats the identifier
     * exactly, and String.equals compares it case-sensitively, so "chargesapi" would not match.
     */
    public static final String CHARGESAPI = "CHARGESAPI";
    /**
     * A String, not a number: it has the same text as ERRORCODE_ZERO and ZERO, so a numeric code
     * must be turned into text first (String.valueOf(0) gives "0"); "00" or " 0" never equal it.
     */
    public static final String ACCTSUCCESSCODE = "0";

    // --- Validation / processing result codes
    public static final String ACCOUNTINGFAIL = "ACCOUNTINGFAIL";
    /**
     * These result codes repeat their identifiers as values, so a code seen in a field or log maps
     * straight back to the constant that holds it.
     */
    public static final String ACCVALFAIL = "ACCVALFAIL";
    public static final String BENEVALFAIL = "BENEVALFAIL";
    public static final String CUSTPREFVALFAIL = "CUSTPREFVALFAIL";
    public static final String CUTOFFTIMEFAIL = "CUTOFFTIMEFAIL";
    public static final String ACC_HDLR_MISMATCH = "ACC_HDLR_MISMATCH";
    /**
     * The value is the file status code also held by FLBVFL, so equals gives the same answer
     * against either constant; each is a separate constant, and editing one does not change the
     * other.
     */
    public static final String ACC_RESOLUTION_FAIL = "FLBVFL";
    /**
     * Despite the _DESC in its name the value is a short code rather than a sentence, in the same
     * shape as TXN_COUNT_FAIL_ERR_DESC and PHERC_TD03.
     */
    public static final String CONTROL_SUM_ERR_DESC = "PHERC_AM10";

    // --- NACH mandate / debit reject reasons
    public static final String ACC_BLOCKED = "Account Blocked";
    public static final String ACC_CLOSED = "Account Closed";
    public static final String AML_CHECK = "AML Check Failed";

    // --- Positive pay reconciliation exception codes
    public static final String ACCNUM = "ACCNUM";
    /**
     * AMOUNT and CURRENCY hold the same text as POSPAY_AMOUNT and POSPAY_CURRENCY, so either name
     * produces the same exception code.
     */
    public static final String AMOUNT = "AMOUNT";
    public static final String CURRENCY = "CURRENCY";
    public static final String CHKPAYEENAME1 = "CHKPAYEENAME1";
    public static final String CHK_NOT_ISSUED = "CHK_NOT_ISSUED";

    // --- Account reference entity / account detail keys and columns
    public static final String ACCOUNT = "ACCOUNT";
    public static final String ACCOUNT_CURRENCY = "ACCOUNT_CURRENCY";
    public static final String ACCOUNT_DESC = "ACCOUNT_DESC";
    public static final String ACCOUNT_NO = "ACCOUNT_NO";
    public static final String ACCOUNT_NO_SUB = "ACCOUNT_NO_SUB";
    public static final String ACCOUNT_STATUS = "ACCOUNT_STATUS";
    /**
     * ACCOUNT_TYPE, ACCTYPE, ACC_TYPE, CUST_ACC_TYPE and DEB_ACCT_TYPE are five different strings,
     * so HashMap.get under one of them returns null for an entry stored under another.
     */
    public static final String ACCOUNT_TYPE = "ACCOUNT_TYPE";
    public static final String ACCTYPE = "ACCTYPE";
    public static final String ACC_ACCT_NO = "ACC_ACCT_NO";
    public static final String ACC_BRANCH = "ACC_BRANCH";
    public static final String ACC_BRANCH_CODE = "ACC_BRANCH_CODE";
    public static final String ACC_CURRENCY = "ACC_CURRENCY";
    public static final String ACC_CUSTOMER_ID = "ACC_CUSTOMER_ID";
    public static final String ACC_NUMBER = "ACC_NUMBER";
    public static final String ACC_PRM_ACC = "ACC_PRM_ACC";
    public static final String ACC_TITLE = "ACC_TITLE";
    public static final String ACC_TYPE = "ACC_TYPE";
    public static final String BLOCKED_FOR = "BLOCKED_FOR";
    public static final String CLOSE_DATE = "CLOSE_DATE";
    public static final String CR_ACCOUNT_NO = "CR_ACCOUNT_NO";
    public static final String CUST_ACC_TYPE = "CUST_ACC_TYPE";
    public static final String DEB_ACCT_TYPE = "DEB_ACCT_TYPE";
    public static final String DEB_ACC_NO = "DEB_ACC_NO";

    // --- Account block / debit-credit flags
    public static final String DEBIT_ACCT_BLCK_STAT_VAL1 = "D";
    public static final String DEBIT_ACCT_BLCK_STAT_VAL2 = "B";
    public static final String CREDIT_ACCT_BLCK_STAT_VAL1 = "C";
    public static final String CREDIT_ACCT_BLCK_STAT_VAL2 = "B";
    /**
     * DEBIT_BLOCK_STAT, CREDIT_BLOCK_STAT and CHECKBOXVALSTAT all hold upper-case "Y", so a
     * lower-case "y" equals none of them.
     */
    public static final String DEBIT_BLOCK_STAT = "Y";
    public static final String CREDIT_BLOCK_STAT = "Y";
    public static final String DB_ACCT_FLAG = "D";
    public static final String CR_ACCT_FLAG = "C";
    /**
     * DB_CR_FLAG is a key name, whereas DB_ACCT_FLAG and CR_ACCT_FLAG just above are one-letter
     * values.
     */
    public static final String DB_CR_FLAG = "DB_CR_FLAG";
    public static final String CHECKBOXVALSTAT = "Y";

    // --- Search condition operators / ref entity search values
    public static final String ASSIGN_OPERATOR = "=";
    public static final String AND_OPERATOR = "AND";
    /**
     * ALL_VALUES is upper-case "ALL"; CounterParty and Beneficiary are mixed case, with values
     * that repeat their identifiers, so their case must be kept as written.
     */
    public static final String ALL_VALUES = "ALL";
    public static final String CounterParty = "CounterParty";
    public static final String Beneficiary = "Beneficiary";
    public static final String BEN_BENE_SHRT_NAME = "BEN_BENE_SHRT_NAME";
    public static final String BEN_CLASSFICATION = "BEN_CLASSFICATION";
    public static final String BEN_CUST_ID = "BEN_CUST_ID";

    // --- A2A fields
    public static final String ATA_CRD_CUST_ID = "ATA_CRD_CUST_ID";
    public static final String ATA_DEB_CUST_ID = "ATA_DEB_CUST_ID";
    public static final String ATA_TRNF_TO = "ATA_TRNF_TO";

    // --- Workflow application / transaction parameters
    public static final String APPLICATIONID = "APPLICATION_ID";
    public static final String APPLICATIONNAME = "APPLICATION_NAME";
    /**
     * The same text "1" sits in GET_MD_APPLICATIONID and ENTITY_ID_VALUE; Integer.parseInt turns
     * it into the int 1 where an int is needed.
     */
    public static final String APPLICATION_ID = "1";
    /**
     * APPLICATION_NAME and POSPAY_APPNAME both hold "BPS", as separate constants.
     */
    public static final String APPLICATION_NAME = "BPS";
    public static final String ATTRIBUTE_MAP = "ATTRIBUTE_MAP";
    public static final String ACTION = "ACTION";
    /**
     * A String task id: Integer.parseInt("4") gives 4, which a caller compares with int ids such
     * as TASKID_AWAITING_TXN_RESP; as text it equals "4", not "04".
     */
    public static final String BULKUPLOAD_FAIL_TASKID = "4";

    // --- Routing flag values
    public static final String APPROVER_TRUE = "T";
    public static final String ATTACH_TRUE = "T";
    /**
     * Same text as STP further down; the two constants are independent.
     */
    public static final String AUTHLEVEL_STP = "STP";

    // --- Address / BIC directory columns
    public static final String ADDRESS2 = "ADDRESS2";
    public static final String ADDRESS3 = "ADDRESS3";
    public static final String BIC = "BIC";

    // --- Bank / branch details
    public static final String BANK_BIC = "ABDIAEADXXX";
    public static final String BANK_ID_DETS = "BANK_ID_DETS";
    public static final String BANK_NAME = "BANK_NAME";
    public static final String BRANCH = "BRANCH";
    public static final String BRANCH_ADDRESS = "BRANCH_ADDRESS";
    public static final String BRANCH_BIC = "BRANCH_BIC";
    public static final String BRANCH_CITY = "BRANCH_CITY";
    public static final String BRANCH_CODE = "BRANCH_CODE";
    /**
     * Kept as text so the leading zeros survive: Integer.parseInt("000212") gives 212, and
     * String.valueOf(212) is "212", which no longer equals this value.
     */
    public static final String BRANCH_CODE_VALUE = "000212";
    public static final String BRANCH_FULL_NAME = "BRANCH_FULL_NAME";
    /**
     * BRANCH_LOCAL_CCY, BRANCH_LOCAL_CURRENCY and BRNCH_LOCAL_CCY are three different keys; a
     * lookup has to use the exact one its data was stored under.
     */
    public static final String BRANCH_LOCAL_CCY = "BRANCH_LOCAL_CCY";
    public static final String BRANCH_LOCAL_CURRENCY = "BRANCH_LOCAL_CURRENCY";
    public static final String BRANCH_LONG_NAME = "BRANCH_LONG_NAME";
    public static final String BRANCH_ZIP_CODE = "BRANCH_ZIP_CODE";
    public static final String BRNCH_LOCAL_CCY = "BRNCH_LOCAL_CCY";

    // --- Batch handling
    public static final int BATCH_PRODUCT_ID = -1;
    /**
     * BATCH_COUNT and ACTL_TXN_COUNT are plain keys; the workitem fields DFD_PE_COM_BATCH_COUNT
     * and DFD_PE_COM_ACT_TXN_COUNT further down are different strings.
     */
    public static final String BATCH_COUNT = "BATCH_COUNT";
    public static final String ACTL_TXN_COUNT = "ACTL_TXN_COUNT";
    public static final String BATCH_DR_ACC_NO = "BATCH_DR_ACC_NO";
    /**
     * Readable texts, matched exactly, capitals and spaces included.
     */
    public static final String BATCH_DUPLICATE = "Duplicate Batch";
    public static final String BATCH_ID = "BATCH_ID";
    public static final String BATCH_REJECTED = "Batch Rejected";
    /**
     * BATCH_STS_CODE has the same text as BTREJT, and BATCH_SUCCESS_CODE the same as BTBVSU, so a
     * status equals both names of its pair.
     */
    public static final String BATCH_STS_CODE = "BTREJT";
    /**
     * The _FLD constants are key names for where a status code and description go; BATCH_STS_CODE
     * just above is one such code value.
     */
    public static final String BATCH_STS_CODE_FLD = "BATCH_STS_CODE_FLD";
    public static final String BATCH_STS_DESC_FLD = "BATCH_STS_DESC_FLD";
    public static final String BATCH_SUCCESS_CODE = "BTBVSU";
    public static final String BTBVSU = "BTBVSU";
    public static final String BTREJT = "BTREJT";

    // --- Accounting / charges API keys and values
    public static final String BOOK_EVENT_CODE = "BOOK";
    public static final String BUSINESSDATE = "BUSINESSDATE";
    public static final String CR_PARTY_ID = "CR_PARTY_ID";
    public static final String CREDITOR_NAME = "CREDITOR_NAME";
    public static final String DEBTOR_NAME = "DEBTOR_NAME";
    /**
     * A three-letter ISO 4217 currency code, upper case.
     */
    public static final String CURR_INR = "INR";
    /**
     * A short identifier whose value is the full DFD_PE_COM_ field name; AUTHORISATION,
     * CUST_REF_NO, INIT_PRTY_BEI, INSTRUCTED_AMT, PAYMENT_INF_ID and PAYMENT_MTHD follow the same
     * pattern.
     */
    public static final String CHARGE_TYPE = "DFD_PE_COM_CHARGE_TYPE";
    public static final String CHG_CODE_SETT = "CHG_CODE_SETT";
    public static final String CHG_DBT_ACC = "CHG_DBT_ACC";
    public static final String CHG_REGO_DT = "CHG_REGO_DT";
    public static final String CHRG_CHG_AMT = "CHRG_CHG_AMT";
    public static final String CHRG_CHG_DESC = "CHRG_CHG_DESC";
    public static final String CHRG_SET_DEB_MTD = "CHRG_SET_DEB_MTD";
    public static final String CHRG_SET_XCH_RT = "CHRG_SET_XCH_RT";

    // --- Calendar / cut-off
    public static final String BOD = "BOD";
    public static final String CALENDAR_CODE = "CALENDAR_CODE";
    /**
     * CALENDAR_CODE is the key, and CALENDAR_CODE_VAL a calendar code value stored under it.
     */
    public static final String CALENDAR_CODE_VAL = "CAL_PE_UAE";
    public static final String COT_TYPE = "COT_TYPE";
    /**
     * ":" has no special meaning in a regular expression, so "17:30".split(CUTOFFTIME_SEPARATOR)
     * gives "17" and "30", which Integer.parseInt turns into 17 and 30.
     */
    public static final String CUTOFFTIME_SEPARATOR = ":";
    /**
     * The same "," as EXCP_DET_DELIMITER; splitting FILE_UPLOAD_PROD on it gives four product ids.
     */
    public static final String CHECK_SEP = ",";

    // --- File / message types and file handling
    public static final String ACK = "ACK";
    public static final String ACH_DEBIT_INPUT = "ACH_DEBIT_INPUT";
    public static final String BANSTA = "BANSTA";
    public static final String CAMT056 = "CAMT056";
    public static final String CMO103 = "CMO103";
    public static final String CONTROL = "CONTROL";
    /**
     * Same text as BANK_BIC.
     */
    public static final String CONTROLBIC = "ABDIAEADXXX";
    public static final String CONTROL_MESSAGE = "CONTROL_MESSAGE";
    public static final String CONTROL_SUM = "CONTROL_SUM";
    /**
     * The *_CHCK codes are one-digit strings: INITPARTY_CHCK "3", CNTRLSUM_CHCK "4", HOLIDAY_CHCK
     * "6", FILECRDTM_CHCK "7", TOTLTXN_CHCK "9"; all five differ, so equals never mistakes one for
     * another.
     */
    public static final String CNTRLSUM_CHCK = "4";
    /**
     * COMPL and COMPT differ only in their last letter.
     */
    public static final String COMPL = "COMPL";
    public static final String COMPT = "COMPT";
    public static final String AUTHORISATION = "DFD_PE_COM_AUTHORISATION";
    public static final String CUST_REF_NO = "DFD_PE_COM_CUST_REF_NO";
    /**
     * COL_BATCH_ID repeats BATCH_ID's text, and COL_TAG_NAME repeats TAG_NAME's.
     */
    public static final String COL_BATCH_ID = "BATCH_ID";
    public static final String COL_TAG_NAME = "TAG_NAME";
    public static final String DATAMAP = "DATAMAP";
    /**
     * An int, so it can go straight into date arithmetic such as LocalDate.plusDays(30), while
     * VALIDATE_DAYS further down is only a key name.
     */
    public static final int DAYS_TO_VALIDATE = 30;
    /**
     * CSV_EXTN, DAT_EXTN, TXT_EXTN and XML_EXTN include the leading dot, but TMP_EXTN does not:
     * "a" + CSV_EXTN gives "a.csv", while "a" + TMP_EXTN gives "atmp".
     */
    public static final String CSV_EXTN = ".csv";
    public static final String DAT_EXTN = ".dat";
    /**
     * These paths are relative, so java.io.File resolves them against the JVM's working directory;
     * ADVICE_FILE_PATH and FILE_PATH end in the folders "Advices" and "Messages", which are the
     * two keys placed in mProdTaskMap.
     */
    public static final String ADVICE_FILE_PATH = "target/mydomain/Advices/";
    /**
     * CORPORATE_OUTGOING_PATH and HANDOFF_OUTGOING_PATH share the prefix up to "filearea/" and
     * differ only in the folder before "outgoing/"; both end with "/", so a file name can be
     * appended directly.
     */
    public static final String CORPORATE_OUTGOING_PATH = "target/GTB_HOME/IPSH_HOME/filearea/CORPORATE/outgoing/";

    // --- Notification / queues / flags
    public static final String CBX_NOTIFICATION_AFTER_CASHCORE = "Y";
    public static final String CBX_TXN_NOTIFICATION_QUEUE = "CBX_TXN_NOTIFICATION_QUEUE";

    // --- Message generation
    public static final String COVERMESSAGE = "COVERMESSAGE";
    public static final String COVFLAG = "COVFLAG";
    public static final String DD = "DD";

    // --- Country
    public static final String COUNTRY = "COUNTRY";
    public static final String COUNTRYCODE = "COUNTRYCODE";
    /**
     * COUNTRYCODEGB and COUNTRY_CODE_VALUE are upper-case two-letter ISO 3166 codes, like
     * TXN_COUNTRY_CODE_CUTOFF.
     */
    public static final String COUNTRYCODEGB = "GB";
    public static final String COUNTRYISOCODE = "COUNTRY_ISO_CODE";
    public static final String COUNTRY_CD = "COUNTRY_CD";
    public static final String COUNTRY_CODE_VALUE = "US";
    public static final String COUNTRY_ISO_CODE = "COUNTRY_ISO_CODE";

    // --- Customer / mandate detail keys and columns
    public static final String AMOUNT_TYPE = "AMOUNT_TYPE";
    public static final String COMPANY_ID = "COMPANY_ID";
    public static final String CON_REF_NO = "CON_REF_NO";
    public static final String CR_UTILITY_CODE = "CR_UTILITY_CODE";
    public static final String CURRENCY_CODE = "CURRENCY_CODE";
    public static final String CUSTOMER_ID = "CUSTOMER_ID";
    public static final String CUSTPREF_PROD_DETAILS = "CUSTPREF_PROD_DETAILS";
    public static final String CUST_NAME = "CUST_NAME";
    public static final String CUST_SP_BRANCH = "CUST_SP_BRANCH";
    public static final String CUST_STATUS = "CUST_STATUS";
    public static final String CHECK_NO = "CHECK_NO";
    public static final String DATA_ENTRY = "DATA_ENTRY";
    public static final String DECIMALS = "DECIMALS";

    // --- Query property keys
    public static final String CUST_ID_BENE = "CUST_ID_BENE";
    public static final String DATAFLD_PROPERTY1 = "DATAFLD_PROPERTY1";
    public static final String DATAFLD_PROPERTY2 = "DATAFLD_PROPERTY2";
    public static final String DEBIT_CUST_DETAILS = "DEBIT_CUST_DETAILS";

    // --- DB column / type names
    public static final String CURRENT_DATE = "CURR_DATE";
    public static final String DATE = "DATE";
    public static final String DB_COLUMN = "DB_COLUMN";

    // --- Date formats
    public static final String DATE_DD_MM_YYYY_FORMATTER = "dd/MM/yyyy";
    public static final String DATE_FORMAT_ddMMyyyyHHmmss = "dd-MM-yyyy HH:mm:ss";
    /**
     * Despite the name, the value has dashes, so formatted output is ten characters long, e.g.
     * four year digits, dash, two month digits, dash, two day digits.
     */
    public static final String DATE_FORMAT_yyyyMMdd = "yyyy-MM-dd";
    /**
     * The quoted 'T' is a literal; the pattern stops at whole seconds and has no zone or offset
     * letters.
     */
    public static final String DATE_FORMAT_yyyyMMddT = "yyyy-MM-dd'T'HH:mm:ss";

    // --- DFD_PE_COM_* field names
    public static final String DFD_PE_COM_ACC_CURR = "DFD_PE_COM_ACC_CURR";
    public static final String DFD_PE_COM_ACT_TXN_COUNT = "DFD_PE_COM_ACT_TXN_COUNT";
    public static final String DFD_PE_COM_BANK_IDENTIFIER = "DFD_PE_COM_BANK_IDENTIFIER";
    public static final String DFD_PE_COM_BATCH_COUNT = "DFD_PE_COM_BATCH_COUNT";
    public static final String DFD_PE_COM_BENE_BNK_IDENT = "DFD_PE_COM_BENE_BNK_IDENT";
    public static final String DFD_PE_COM_CR_ADDR1 = "DFD_PE_COM_CR_ADDR1";
    public static final String DFD_PE_COM_CR_ADDR2 = "DFD_PE_COM_CR_ADDR2";
    public static final String DFD_PE_COM_CR_ADDR3 = "DFD_PE_COM_CR_ADDR3";
    public static final String DFD_PE_COM_CR_EMAIL = "DFD_PE_COM_CR_EMAIL";
    public static final String DFD_PE_COM_CR_PHONENO = "DFD_PE_COM_CR_PHONENO";
    public static final String DFD_PE_COM_CUST_ID = "DFD_PE_COM_CUST_ID";
    public static final String DFD_PE_COM_CUST_REF_NO = "DFD_PE_COM_CUST_REF_NO";
    public static final String DFD_PE_COM_DATE = "DFD_PE_COM_DATE";
    public static final String DFD_PE_COM_DR_ACC = "DFD_PE_COM_DR_ACC";
    public static final String DFD_PE_COM_DR_ACC_NO = "DFD_PE_COM_DR_ACC_NO";
    public static final String DFD_PE_COM_EQVT_AMT = "DFD_PE_COM_EQVT_AMT";
    /**
     * Besides the unnumbered fields, the error code and description come in slots 1 to 5:
     * "DFD_PE_COM_ERROR_CODE" + i for i from 1 to 5 gives exactly the five numbered values below.
     */
    public static final String DFD_PE_COM_ERROR_CODE = "DFD_PE_COM_ERROR_CODE";
    public static final String DFD_PE_COM_ERROR_CODE1 = "DFD_PE_COM_ERROR_CODE1";
    public static final String DFD_PE_COM_ERROR_CODE2 = "DFD_PE_COM_ERROR_CODE2";
    public static final String DFD_PE_COM_ERROR_CODE3 = "DFD_PE_COM_ERROR_CODE3";
    public static final String DFD_PE_COM_ERROR_CODE4 = "DFD_PE_COM_ERROR_CODE4";
    public static final String DFD_PE_COM_ERROR_CODE5 = "DFD_PE_COM_ERROR_CODE5";
    public static final String DFD_PE_COM_ERROR_DESC = "DFD_PE_COM_ERROR_DESC";
    public static final String DFD_PE_COM_ERROR_DESC1 = "DFD_PE_COM_ERROR_DESC1";
    public static final String DFD_PE_COM_ERROR_DESC2 = "DFD_PE_COM_ERROR_DESC2";
    public static final String DFD_PE_COM_ERROR_DESC3 = "DFD_PE_COM_ERROR_DESC3";
    public static final String DFD_PE_COM_ERROR_DESC4 = "DFD_PE_COM_ERROR_DESC4";
    public static final String DFD_PE_COM_ERROR_DESC5 = "DFD_PE_COM_ERROR_DESC5";
    public static final String DFD_PE_COM_FILE_CREATION_DT_TM = "DFD_PE_COM_FILE_CREATION_DT_TM";
    public static final String DFD_PE_COM_FILE_ERROR_DESC = "DFD_PE_COM_FILE_ERROR_DESC";
    public static final String DFD_PE_COM_FILE_NAME = "DFD_PE_COM_FILE_NAME";
    public static final String DFD_PE_COM_FWDG_AGT_NAME = "DFD_PE_COM_FWDG_AGT_NAME";
    /**
     * DFD_PE_COM_INSTRUCTED_CURR and INSTRUCTED_AMT's value DFD_PE_COM_INSTRUCTED_AMT name two
     * different fields.
     */
    public static final String DFD_PE_COM_INSTRUCTED_CURR = "DFD_PE_COM_INSTRUCTED_CURR";
    public static final String DFD_PE_COM_INTERFACE_ID = "DFD_PE_COM_INTERFACE_ID";
    public static final String DFD_PE_COM_MESSAGE_ID = "DFD_PE_COM_MESSAGE_ID";
    public static final String DFD_PE_COM_MESSAGE_INDEX = "DFD_PE_COM_MESSAGE_INDEX";
    public static final String DFD_PE_COM_MESSAGE_NO = "DFD_PE_COM_MESSAGE_NO";
    public static final String DFD_PE_COM_NACH_UMRN = "DFD_PE_COM_NACH_UMRN";
    public static final String DFD_PE_COM_NARRATION = "DFD_PE_COM_NARRATION";
    /**
     * These two also carry the DFD_PE_COM_PARAM_ prefix of the routing-parameter block that
     * follows.
     */
    public static final String DFD_PE_COM_PARAM_ACCOUNTING = "DFD_PE_COM_PARAM_ACCOUNTING";
    public static final String DFD_PE_COM_PARAM_ACC_POST = "DFD_PE_COM_PARAM_ACC_POST";

    // DFD_PE_COM_PARAM_* : routing-parameter field names of the workitem (values "T"/"F" or "Y"/"N")
    public static final String DFD_PE_COM_PARAM_ACK = "DFD_PE_COM_PARAM_ACK";
    public static final String DFD_PE_COM_PARAM_AML_FAILURE = "DFD_PE_COM_PARAM_AML_FAILURE";
    public static final String DFD_PE_COM_PARAM_ANCKREQ = "DFD_PE_COM_PARAM_ANCKREQ";
    public static final String DFD_PE_COM_PARAM_AUTH = "DFD_PE_COM_PARAM_AUTH";
    public static final String DFD_PE_COM_PARAM_BATCH_CHECK = "DFD_PE_COM_PARAM_BATCH_CHECK";
    public static final String DFD_PE_COM_PARAM_BSNS_VALID = "DFD_PE_COM_PARAM_BSNS_VALID";
    /**
     * DFD_PE_COM_PARAM_EX and DFD_PE_COM_PARAM_EXCEPTION are different fields, as are PREEXCEPTION
     * and PREPROC_EXCP below, and PARAM_PREEXCPTION in the PE_COM_DF_ family.
     */
    public static final String DFD_PE_COM_PARAM_EX = "DFD_PE_COM_PARAM_EX";
    public static final String DFD_PE_COM_PARAM_EXCEPTION = "DFD_PE_COM_PARAM_EXCEPTION";
    public static final String DFD_PE_COM_PARAM_FILEREJECT = "DFD_PE_COM_PARAM_FILEREJECT";
    /**
     * FUTDT_CHK and FUTUREDATED are separate fields; PARAM_FUTURE_DATED further down is a third,
     * under the PE_COM_DF_ prefix.
     */
    public static final String DFD_PE_COM_PARAM_FUTDT_CHK = "DFD_PE_COM_PARAM_FUTDT_CHK";
    public static final String DFD_PE_COM_PARAM_FUTUREDATED = "DFD_PE_COM_PARAM_FUTUREDATED";
    public static final String DFD_PE_COM_PARAM_HANDOFF = "DFD_PE_COM_PARAM_HANDOFF";
    public static final String DFD_PE_COM_PARAM_MANUALAUTH = "DFD_PE_COM_PARAM_MANUALAUTH";
    public static final String DFD_PE_COM_PARAM_MNDVRFIED = "DFD_PE_COM_PARAM_MNDVRFIED";
    /**
     * IDD_PARAM_MSG_GEN_FLAG further down holds "PARAM_MSG_GEN_FLAG" without the DFD_PE_COM_
     * prefix, so it does not equal DFD_PE_COM_PARAM_MSG_GEN_FLAG.
     */
    public static final String DFD_PE_COM_PARAM_MSG_GEN_CHK = "DFD_PE_COM_PARAM_MSG_GEN_CHK";
    public static final String DFD_PE_COM_PARAM_MSG_GEN_FLAG = "DFD_PE_COM_PARAM_MSG_GEN_FLAG";
    public static final String DFD_PE_COM_PARAM_NPCI_RESP = "DFD_PE_COM_PARAM_NPCI_RESP";
    public static final String DFD_PE_COM_PARAM_OL_CHG_COLL = "DFD_PE_COM_PARAM_OL_CHG_COLL";
    public static final String DFD_PE_COM_PARAM_PREEXCEPTION = "DFD_PE_COM_PARAM_PREEXCEPTION";
    public static final String DFD_PE_COM_PARAM_PREPROC_EXCP = "DFD_PE_COM_PARAM_PREPROC_EXCP";
    public static final String DFD_PE_COM_PARAM_PSRGEN = "DFD_PE_COM_PARAM_PSRGEN";
    public static final String DFD_PE_COM_PARAM_PSRREQ = "DFD_PE_COM_PARAM_PSRREQ";
    /**
     * Same text as PARAM_REPAIR further down.
     */
    public static final String DFD_PE_COM_PARAM_REPAIR = "DFD_PE_COM_PARAM_REPAIR";
    public static final String DFD_PE_COM_PARAM_SECONDAUTH = "DFD_PE_COM_PARAM_SECONDAUTH";
    public static final String DFD_PE_COM_PARAM_STP_FAIL = "DFD_PE_COM_PARAM_STP_FAIL";
    public static final String DFD_PE_COM_PARAM_TXNREJECT = "DFD_PE_COM_PARAM_TXNREJECT";

    // DFD_PE_COM_* : common workitem field names
    public static final String DFD_PE_COM_REVERS_TOT_COUNT = "DFD_PE_COM_REVERS_TOT_COUNT";
    public static final String DFD_PE_COM_REV_NOTI_RECVD = "DFD_PE_COM_REV_NOTI_RECVD";
    public static final String DFD_PE_COM_RTGS_CREDIT_ACC_NO = "DFD_PE_COM_RTGS_CREDIT_ACC_NO";
    public static final String DFD_PE_COM_RTGS_DEB_ACC = "DFD_PE_COM_RTGS_DEB_ACC";
    public static final String DFD_PE_COM_RTGS_TRANS_CURR = "DFD_PE_COM_RTGS_TRANS_CURR";
    public static final String DFD_PE_COM_SETT_CR_ACC_NO = "DFD_PE_COM_SETT_CR_ACC_NO";
    public static final String DFD_PE_COM_SETT_DR_ACC_NO = "DFD_PE_COM_SETT_DR_ACC_NO";
    public static final String DFD_PE_COM_STATUS = "DFD_PE_COM_STATUS";
    public static final String DFD_PE_COM_TEST_FLAG = "DFD_PE_COM_TEST_FLAG";
    public static final String DFD_PE_COM_TRANSIT_NO = "DFD_PE_COM_TRANSIT_NO";
    /**
     * DFD_PE_COM_TRANS_AMT, DFD_PE_COM_TXN_AMOUNT and DFD_PE_COM_TXN_AMT are three distinct amount
     * fields.
     */
    public static final String DFD_PE_COM_TRANS_AMT = "DFD_PE_COM_TRANS_AMT";
    public static final String DFD_PE_COM_TRF_CCY = "DFD_PE_COM_TRF_CCY";
    /**
     * TRN_STATUS and TRN_STATUS_CODE are separate fields.
     */
    public static final String DFD_PE_COM_TRN_STATUS = "DFD_PE_COM_TRN_STATUS";
    public static final String DFD_PE_COM_TRN_STATUS_CODE = "DFD_PE_COM_TRN_STATUS_CODE";
    public static final String DFD_PE_COM_TXN_AMOUNT = "DFD_PE_COM_TXN_AMOUNT";
    public static final String DFD_PE_COM_TXN_AMT = "DFD_PE_COM_TXN_AMT";
    public static final String DFD_PE_COM_TXN_CURRENCY = "DFD_PE_COM_TXN_CURRENCY";
    public static final String DFD_PE_COM_TXN_REF_NO = "DFD_PE_COM_TXN_REF_NO";
    public static final String DFD_PE_COM_XMLNS = "DFD_PE_COM_XMLNS";
    /**
     * The value is the ISO 20022 namespace URN of pain.002.001.03, stored under the key
     * DFD_PE_COM_XMLNS just above; it matches the PAIN002 format name only by content, not as a
     * string.
     */
    public static final String DFD_PE_COM_XMLNS_VAL = "urn:iso:std:iso:20022:tech:xsd:pain.002.001.03";
    public static final String DFD_PE_COM_XMLNS_XSI = "DFD_PE_COM_XMLNS_XSI";
    /**
     * The value is the standard XML Schema instance namespace, to which xsi: attributes bind; any
     * change in its text makes it a different namespace.
     */
    public static final String DFD_PE_COM_XMLNS_XSI_VAL = "http://www.w3.org/2001/XMLSchema-instance";

    // DFD_PE_DD_MND_* : NACH mandate field codes and routing flags
    public static final String DFD_PE_DD_MND_BUS_VAL_FAIl = "DFD_PE_DD_MND_BUS_VAL_FAIL";
    public static final String DFD_PE_DD_MND_CRID = "DFD_PE_DD_MND_CRID";
    public static final String DFD_PE_DD_MND_CR_UTILITY_CODE = "DFD_PE_DD_MND_CR_UTILITY_CODE";
    public static final String DFD_PE_DD_MND_DB_BANK_NAME = "DFD_PE_DD_MND_DB_BANK_NAME";
    public static final String DFD_PE_DD_MND_DR_ACCT_NO = "DFD_PE_DD_MND_DR_ACCT_NO";
    public static final String DFD_PE_DD_MND_DUP_MANDTAE = "DFD_PE_DD_MND_DUP_MANDTAE";
    public static final String DFD_PE_DD_MND_END_DATE = "DFD_PE_DD_MND_END_DATE";
    /**
     * The DFD_PE_DD_MND_PARAM_ values repeat their identifiers, like the rest of the mandate
     * block.
     */
    public static final String DFD_PE_DD_MND_PARAM_ACCVALID = "DFD_PE_DD_MND_PARAM_ACCVALID";
    public static final String DFD_PE_DD_MND_PARAM_ACK = "DFD_PE_DD_MND_PARAM_ACK";
    public static final String DFD_PE_DD_MND_PARAM_ACT_DATE = "DFD_PE_DD_MND_PARAM_ACT_DATE";
    public static final String DFD_PE_DD_MND_PARAM_CCYVALID = "DFD_PE_DD_MND_PARAM_CCYVALID";
    public static final String DFD_PE_DD_MND_PARAM_IMAGE = "DFD_PE_DD_MND_PARAM_IMAGE";
    public static final String DFD_PE_DD_MND_PARAM_ISREJECT = "DFD_PE_DD_MND_PARAM_ISREJECT";
    public static final String DFD_PE_DD_MND_PARAM_ISREPAIR = "DFD_PE_DD_MND_PARAM_ISREPAIR";
    public static final String DFD_PE_DD_MND_PARAM_IS_APPR = "DFD_PE_DD_MND_PARAM_IS_APPR";
    public static final String DFD_PE_DD_MND_PARAM_PREX = "DFD_PE_DD_MND_PARAM_PREX";
    public static final String DFD_PE_DD_MND_PARAM_TXN_FLOW = "DFD_PE_DD_MND_PARAM_TXN_FLOW";
    /**
     * REFERENCE_NO and UNQ_MND_REF_NO are different fields.
     */
    public static final String DFD_PE_DD_MND_REFERENCE_NO = "DFD_PE_DD_MND_REFERENCE_NO";
    public static final String DFD_PE_DD_MND_REJECT_REASON = "DFD_PE_DD_MND_REJECT_REASON";
    public static final String DFD_PE_DD_MND_SPCR_BANKID = "DFD_PE_DD_MND_SPCR_BANKID";
    public static final String DFD_PE_DD_MND_START_DATE = "DFD_PE_DD_MND_START_DATE";
    public static final String DFD_PE_DD_MND_STATUS = "DFD_PE_DD_MND_STATUS";
    public static final String DFD_PE_DD_MND_UNQ_MND_REF_NO = "DFD_PE_DD_MND_UNQ_MND_REF_NO";

    // DFD_PE_DD_NACH_* : NACH transaction field names
    public static final String DFD_PE_DD_NACH_ACC_HOLD_NAME = "DFD_PE_DD_NACH_ACC_HOLD_NAME";
    public static final String DFD_PE_DD_NACH_CR_ACCNO = "DFD_PE_DD_NACH_CR_ACCNO";
    public static final String DFD_PE_DD_NACH_DR_BNK_IDNTFIER = "DFD_PE_DD_NACH_DR_BNK_IDNTFIER";
    public static final String DFD_PE_DD_NACH_DR_NAME = "DFD_PE_DD_NACH_DR_NAME";
    public static final String DFD_PE_DD_NACH_ORD_ID = "DFD_PE_DD_NACH_ORD_ID";
    public static final String DFD_PE_DD_NACH_TXN_REF_NO = "DFD_PE_DD_NACH_TXN_REF_NO";
    public static final String DFD_PE_DD_NACH_USER_NAME = "DFD_PE_DD_NACH_USER_NAME";

    // DFD_ST1_* / DFD_SYS_* : other field names
    public static final String DFD_ST1_MD1_PARAM_FILE_TYPEQ = "DFD_ST1_MD1_PARAM_FILE_TYPEQ";
    public static final String DFD_SYS_ENTITY_CODE = "DFD_SYS_ENTITY_CODE";

    // DOC* : imaging keys and document type ids
    public static final String DOCNAME = "DOCNAME";
    public static final String DOCTYPEID = "DOCTYPEID";
    /**
     * DOCTYPE_ID_FEDOUT and DOCTYPE_ID_MT103 differ only in their last digit; to compare
     * DOCTYPE_ID_PAYROLL with these, String.valueOf turns the int into the same kind of text.
     */
    public static final String DOCTYPE_ID_FEDOUT = "301447565";
    public static final String DOCTYPE_ID_MT103 = "301447563";
    public static final int DOCTYPE_ID_PAYROLL = 301447567;
    /**
     * Six NACH document ids, all distinct Strings; GET_MT103_DOCTYPID and ODD_LETTER_ID further
     * down are ints instead.
     */
    public static final String DOC_ID_NACH_CR_MANDATE_CREATE = "302984649";
    public static final String DOC_ID_NACH_DR_MANDATE_CANCEL = "302986849";
    public static final String DOC_ID_NACH_DR_MANDATE_CREATE = "302985749";
    public static final String DOC_ID_NACH_GREY_SCALE = "285881673";
    public static final String DOC_ID_NACH_MANDATE_AMEND = "302984749";
    public static final String DOC_ID_NACH_PAI012 = "302987949";

    // DR_* : debtor-side keys / result-set columns
    public static final String DR_ACCT_NO = "DR_ACCT_NO";
    public static final String DR_AGT_BIC = "DR_AGT_BIC";
    public static final String DR_AGT_BR = "DR_AGT_BR";
    public static final String DR_AGT_CLRG_SYS = "DR_AGT_CLRG_SYS";
    public static final String DR_AGT_CLRG_SYSCD = "DR_AGT_CLRG_SYSCD";
    public static final String DR_AGT_NAME = "DR_AGT_NAME";
    public static final String DR_BANK_ID = "DR_BANK_ID";
    public static final String DR_BANK_NAME = "DR_BANK_NAME";
    public static final String DR_PARTY_ID = "DR_PARTY_ID";
    public static final String DR_UTILITY_CODE = "DR_UTILITY_CODE";

    // Authorisation level / mandate reject reason
    public static final String DUAL_LEVEL_APPROVAL = "Dual Level";
    public static final String DUPLICATE_MANDATE = "Duplicate Mandate";

    // EDIFACT formats and message keys
    public static final String EDIFACT_BANSTA = "EDIFACT_BANSTA";
    public static final String EDIFACT_BANSTA_MESSAGE = "EDIFACT_BANSTA_MESSAGE";
    public static final String EDIFACT_CONTROL = "EDIFACT_CONTROL";
    public static final String EDIFACT_PAYMUL = "PAYMUL";

    // END_DATE / ENTITY* / EOD
    public static final String END_DATE = "END_DATE";
    /**
     * The value is mixed case, "EntityBranch".
     */
    public static final String ENTITYBRANCH = "EntityBranch";
    public static final String ENTITY_CODE = "ENTITY_CODE";
    /**
     * ENTITY_CODE_ODD holds "ENTITYID", the same as GET_MD_ENTITYID, while ENTITY_CODE and
     * ENTITY_ID are different keys.
     */
    public static final String ENTITY_CODE_ODD = "ENTITYID";
    public static final String ENTITY_ID = "ENTITY_ID";
    /**
     * The same number as TXN_ENTITY_ID_CUTOFF, but as text: "1".equals(1) is false, so one side
     * must be converted.
     */
    public static final String ENTITY_ID_VALUE = "1";
    public static final String ENTITY_NAME = "IXLETO BANK";
    public static final String EOD = "EOD";

    // ERR_* : batch / customer validation error codes and descriptions
    public static final String ERRORCODE_ZERO = "0";
    /**
     * Codes pair with the _DESC constant of the same number: 001, 002, 003, 004 and 006.
     */
    public static final String ERR_BATCH_VAL_001 = "ERR_BATCH_VAL_001";
    public static final String ERR_BATCH_VAL_001_DESC = "Number of transactions does not match the batch transaction count";
    public static final String ERR_BATCH_VAL_002 = "ERR_BATCH_VAL_002";
    public static final String ERR_BATCH_VAL_002_DESC = "Batch control sum does not match the sum of the transaction amounts";
    public static final String ERR_BATCH_VAL_003 = "ERR_BATCH_VAL_003";
    public static final String ERR_BATCH_VAL_003_DESC = "Invalid debit account number";
    public static final String ERR_BATCH_VAL_004 = "ERR_BATCH_VAL_004";
    public static final String ERR_BATCH_VAL_004_DESC = "Invalid debit account transit number";
    public static final String ERR_BATCH_VAL_006 = "ERR_BATCH_VAL_006";
    public static final String ERR_BATCH_VAL_006_DESC = "Invalid payment method";
    /**
     * ERR_BAT_VAL_001 has a shorter prefix than ERR_BATCH_VAL_001, so the two values differ.
     */
    public static final String ERR_BAT_VAL_001 = "ERR_BAT_VAL_001";
    /**
     * The customer validation codes 001 to 004 each pair with a _DESC sentence.
     */
    public static final String ERR_TXN_CUST_VAL_001 = "ERR_TXN_CUST_VAL_001";
    public static final String ERR_TXN_CUST_VAL_001_DESC = "Debit account / customer details not found or not unique";
    public static final String ERR_TXN_CUST_VAL_002 = "ERR_TXN_CUST_VAL_002";
    public static final String ERR_TXN_CUST_VAL_002_DESC = "Debit account is not active";
    public static final String ERR_TXN_CUST_VAL_003 = "ERR_TXN_CUST_VAL_003";
    public static final String ERR_TXN_CUST_VAL_003_DESC = "Customer is not active";
    public static final String ERR_TXN_CUST_VAL_004 = "ERR_TXN_CUST_VAL_004";
    public static final String ERR_TXN_CUST_VAL_004_DESC = "Ordering customer is not authorised for the debit account";

    // ER_* : validation error codes
    public static final String ER_ACCVAL_0001_001 = "ER_ACCVAL_0001_001";
    public static final String ER_ACCVAL_0001_002 = "ER_ACCVAL_0001_002";
    public static final String ER_ACCVAL_0001_004 = "ER_ACCVAL_0001_004";
    public static final String ER_ACCVAL_0001_005 = "ER_ACCVAL_0001_005";
    public static final String ER_ACCVAL_0001_006 = "ER_ACCVAL_0001_006";
    public static final String ER_ACCVAL_0001_007 = "ER_ACCVAL_0001_007";
    public static final String ER_ACCVAL_0001_008 = "ER_ACCVAL_0001_008";
    public static final String ER_ACCVAL_0001_009 = "ER_ACCVAL_0001_009";
    public static final String ER_ACCVAL_0001_010 = "ER_ACCVAL_0001_010";
    public static final String ER_BMIC_0001_001 = "ER_BMIC_0001_001";
    public static final String ER_BMIC_0002_001 = "ER_BMIC_0002_001";
    public static final String ER_BMIC_0002_002 = "ER_BMIC_0002_002";
    public static final String ER_BMIC_0002_003 = "ER_BMIC_0002_003";
    public static final String ER_BMIC_0002_004 = "ER_BMIC_0002_004";
    public static final String ER_BMIC_0002_005 = "ER_BMIC_0002_005";
    public static final String ER_BMIC_0002_006 = "ER_BMIC_0002_006";
    public static final String ER_BMIC_0003_001 = "ER_BMIC_0003_001";
    public static final String ER_BMIC_0003_002 = "ER_BMIC_0003_002";
    public static final String ER_BMIC_0004_001 = "ER_BMIC_0004_001";
    public static final String ER_BMIC_0005_001 = "ER_BMIC_0005_001";
    public static final String ER_COTVAL_0001_001 = "ER_COTVAL_0001_001";
    /**
     * The customer preference codes end in four digits, unlike the three-digit suffix of the other
     * ER_ families; a search must use the full text.
     */
    public static final String ER_CUSTPREFVAL_0001_0001 = "ER_CUSTPREFVAL_0001_0001";

    // ER_* error codes (customer preference, product settings, settlement route, suspect checks)
    public static final String ER_CUSTPREFVAL_0001_0002 = "ER_CUSTPREFVAL_0001_0002";
    public static final String ER_CUSTPREFVAL_0001_0003 = "ER_CUSTPREFVAL_0001_0003";
    public static final String ER_CUSTPREFVAL_0001_0004 = "ER_CUSTPREFVAL_0001_0004";
    public static final String ER_CUSTPREFVAL_0001_0005 = "ER_CUSTPREFVAL_0001_0005";
    public static final String ER_CUSTPREFVAL_0001_0006 = "ER_CUSTPREFVAL_0001_0006";
    public static final String ER_CUSTPREFVAL_0001_0007 = "ER_CUSTPREFVAL_0001_0007";
    /**
     * Seventeen product setting codes, 001 to 017.
     */
    public static final String ER_PRODSETT_0001_001 = "ER_PRODSETT_0001_001";
    public static final String ER_PRODSETT_0001_002 = "ER_PRODSETT_0001_002";
    public static final String ER_PRODSETT_0001_003 = "ER_PRODSETT_0001_003";
    public static final String ER_PRODSETT_0001_004 = "ER_PRODSETT_0001_004";
    public static final String ER_PRODSETT_0001_005 = "ER_PRODSETT_0001_005";
    public static final String ER_PRODSETT_0001_006 = "ER_PRODSETT_0001_006";
    public static final String ER_PRODSETT_0001_007 = "ER_PRODSETT_0001_007";
    public static final String ER_PRODSETT_0001_008 = "ER_PRODSETT_0001_008";
    public static final String ER_PRODSETT_0001_009 = "ER_PRODSETT_0001_009";
    public static final String ER_PRODSETT_0001_010 = "ER_PRODSETT_0001_010";
    public static final String ER_PRODSETT_0001_011 = "ER_PRODSETT_0001_011";
    public static final String ER_PRODSETT_0001_012 = "ER_PRODSETT_0001_012";
    public static final String ER_PRODSETT_0001_013 = "ER_PRODSETT_0001_013";
    public static final String ER_PRODSETT_0001_014 = "ER_PRODSETT_0001_014";
    public static final String ER_PRODSETT_0001_015 = "ER_PRODSETT_0001_015";
    public static final String ER_PRODSETT_0001_016 = "ER_PRODSETT_0001_016";
    public static final String ER_PRODSETT_0001_017 = "ER_PRODSETT_0001_017";
    public static final String ER_SETROUTE_0001_002 = "ER_SETROUTE_0001_002";
    public static final String ER_SETROUTE_0001_005 = "ER_SETROUTE_0001_005";
    public static final String ER_SETROUTE_0001_007 = "ER_SETROUTE_0001_007";
    public static final String ER_SETROUTE_0001_011 = "ER_SETROUTE_0001_011";
    public static final String ER_SETROUTE_0001_012 = "ER_SETROUTE_0001_012";
    public static final String ER_SETROUTE_0001_013 = "ER_SETROUTE_0001_013";
    public static final String ER_SUSPECT_0001_001 = "ER_SUSPECT_0001_001";
    public static final String ER_SUSPECT_0001_002 = "ER_SUSPECT_0001_002";
    public static final String ER_SUSPECT_0001_003 = "ER_SUSPECT_0001_003";
    public static final String ER_SUSPECT_0001_004 = "ER_SUSPECT_0001_004";
    public static final String ER_SUSPECT_0001_005 = "ER_SUSPECT_0001_005";

    // EV*/EX* imaging event key, exception flags/delimiters, exchange rate, external account/cut-off keys
    public static final String EVENT = "Event";
    public static final String EXCEPTION_FALSE = "F";
    public static final String EXCEPTION_REASON = "EXCEPTION_REASON";
    public static final String EXCEPTION_TRUE = "T";
    /**
     * Three one-character separators: "#" here, "|" for parameters and "," for exception details;
     * "#" and "," have no special meaning to String.split.
     */
    public static final String EXCEP_DESC_DEL = "#";
    /**
     * In a regular expression a lone "|" matches the empty string, so String.split on it breaks a
     * text after every character; Pattern.quote(EXCEP_DESC_PARAM_DEL) gives a literal match.
     */
    public static final String EXCEP_DESC_PARAM_DEL = "|";
    public static final String EXCHNGRATEAPI = "EXCHNGRATEAPI";
    /**
     * The two SCREEN_/SCR_ field lists below are joined with this delimiter, so changing it
     * changes their text.
     */
    public static final String EXCP_DET_DELIMITER = ",";
    public static final String EXC_VAL = "T";
    public static final String EXECUTION_DATE = "EXECUTION_DATE";
    /**
     * "1" as text; new BigDecimal(EXRATEONE) gives exactly 1 with no binary rounding.
     */
    public static final String EXRATEONE = "1";
    public static final String EXRATE_STD_RATE_TYPE = "STD";
    public static final String EXT_ACC_CURR = "EXT_ACC_CURR";
    public static final String EXT_CUTOFF_REQD = "EXT_CUTOFF_REQD";
    public static final String EXT_CUTOFF_TIME = "EXT_CUTOFF_TIME";
    /**
     * A readable status text, compared exactly.
     */
    public static final String EXT_POSTING_STATUS = "External Posting Failed";

    // FA*/FC* flags
    public static final String FALSE_FLAG = "F";
    public static final String FCY_TRF = "FCY_TRF";

    // FED_* Fedwire fields, format and channel
    public static final String FED_BUSINE_FUNC = "FED_BUSINE_FUNC";
    /**
     * FED_CHANNEL holds "FED_OUT", while SWIFT_OUT_CHANNEL further down holds "SWIFT_OUT".
     */
    public static final String FED_CHANNEL = "FED_OUT";
    public static final String FED_EXCHG_RATE = "FED_EXCHG_RATE";
    public static final String FED_IMAD = "FED_IMAD";
    public static final String FED_INSTRUCTED_AMOUNT = "FED_INSTRUCTED_AMOUNT";
    public static final String FED_ISO_CURR = "FED_ISO_CURR";
    public static final String FED_OUT_FMT = "FED_OUT_FMT";
    public static final String FED_PAYMENT_TYP = "FED_PAYMENT_TYP";
    public static final String FED_SENDER_ABA = "FED_SENDER_ABA";
    public static final String FED_SNDR_SUPP_INFO = "FED_SNDR_SUPP_INFO";

    // FI* field / file keys, paths, validation codes and file ids
    public static final String FIELDS_NAME_LIST = "FIELDSNAMELIST";
    public static final String FIELD_CODE = "FIELD_CODE";
    public static final String FILECRDTM_CHCK = "7";
    /**
     * FILENAME holds "FILENAME", while FILENAME_COLUMN and FILE_NAME both hold "FILE_NAME".
     */
    public static final String FILENAME = "FILENAME";
    public static final String FILENAME_COLUMN = "FILE_NAME";
    public static final String FILEPATH = "FILEPATH";
    /**
     * Each image path is FILE_PATH plus a name plus TXT_EXTN: FILE_PATH + "MT103" + TXT_EXTN gives
     * the same text as FILEPATH_MT103_IMG.
     */
    public static final String FILEPATH_FED_IMG = "target/mydomain/Messages/FEDOUT.txt";
    public static final String FILEPATH_MT103_IMG = "target/mydomain/Messages/MT103.txt";
    public static final String FILEPATH_MT202COV_IMG = "target/mydomain/Messages/MT202COV.txt";
    public static final String FILEPATH_UPLOAD = "FILEPATH_UPLOAD";
    public static final String FILESIZE_COL = "FILE_SIZE";
    public static final String FILESTATUS = "FILESTATUS";
    /**
     * The same int as PRODUCT_ID_CUTOFF; the two constants are separate.
     */
    public static final int FILEUPLOAD_PRODUCTID = 507694771;
    public static final String FILE_ACPT = "ACPT";
    /**
     * These failure texts are single camel-case words with no spaces, unlike the sentence-style
     * reasons elsewhere.
     */
    public static final String FILE_CR_DT_FAIL_DESC = "FileCreationDateTimeCheckFailed";
    public static final String FILE_DESTINI = "PAYMENTS";
    /**
     * Same text as FLDUPF.
     */
    public static final String FILE_DUPLICATE = "FLDUPF";
    public static final String FILE_EXTN_VAL_FAIL = "FileExtensionValidationFailed";
    public static final String FILE_NAME = "FILE_NAME";
    public static final String FILE_NAME_VAL_FAIL = "FileNameValidationFailed";
    /**
     * A directory path ending in "/", not a column name; the column is FILE_PATH_COL, and FILEPATH
     * is a third, different key.
     */
    public static final String FILE_PATH = "target/mydomain/Messages/";
    public static final String FILE_PATH_COL = "FILE_PATH";
    public static final String FILE_TYPE = "FILE_TYPE";
    public static final String FILE_TYPE_VAL_FAIL = "FileTypeValidationFailed";
    /**
     * A comma list: split on CHECK_SEP it gives "221", "1001", "4000" and "3476", the first two
     * equal to PRODUCT_ID_SWIFT_CUST_ER and PRODUCT_ID_A2A_ER.
     */
    public static final String FILE_UPLOAD_PROD = "221,1001,4000,3476";

    // FL* file statuses and file-name separator
    public static final String FLBVFL = "FLBVFL";
    public static final String FLBVSU = "FLBVSU";
    public static final String FLDBLK = "FLDBLK";
    public static final String FLDUPF = "FLDUPF";
    public static final String FLDUPS = "FLDUPS";
    public static final String FLPAFD = "FLPAFD";
    public static final String FLPASU = "FLPASU";
    public static final String FLPRSU = "FLPRSU";
    public static final String FLREJE = "FLREJE";
    /**
     * The backslash escapes the dot, so String.split matches a literal ".": "PAYMENT.csv" splits
     * into "PAYMENT" and "csv". An unescaped "." matches every character, and "a.b".split(".")
     * gives an empty array.
     */
    public static final String FL_SEPARATOR = "\\.";

    // FR*/FT*/FU*/FW*/FX*/FileUpload misc codes
    public static final String FREQUENCY = "FREQUENCY";
    public static final String FROM_NACH = "FROM_NACH";
    public static final String FTPRSU = "FTPRSU";
    /**
     * A readable reason text, compared exactly.
     */
    public static final String FUTURE_DATED_TRXN = "Future Dated Transaction";
    public static final String FUTURE_DATE_ALLO = "FUTURE_DATE_ALLO";
    public static final String FWD_AGT_BIC = "FWD_AGT_BIC";
    public static final String FXCURRFAIL = "FXCURRFAIL";
    /**
     * The value has a space, "File Upload".
     */
    public static final String FileUpload = "File Upload";

    // GE*/GR* IMAD message, mandate activation columns, doc type, grid key
    public static final String GEN_IMAD_MSG = " , IMAD Generated : ";
    /**
     * GET_MD_APPLICATIONID holds the value "1", while the other GET_MD_ constants hold key names.
     */
    public static final String GET_MD_APPLICATIONID = "1";
    public static final String GET_MD_ENTITYID = "ENTITYID";
    public static final String GET_MD_PROCESSID = "PROCESSID";
    public static final String GET_MD_QUEUEID = "QUEUEID";
    public static final String GET_MD_TASKID = "TASKID";
    public static final String GET_MD_WRKITMID = "WORKITEMID";
    /**
     * An int id, separate from the String DOCTYPE_ID_MT103 and different in value.
     */
    public static final int GET_MT103_DOCTYPID = 339265868;
    public static final String GRIDNAMES = "GRIDNAMES";

    // H* handoff path, holiday separator/check
    public static final String HANDOFF_OUTGOING_PATH = "target/GTB_HOME/IPSH_HOME/filearea/HANDOFF/outgoing/";
    /**
     * The same "#" as EXCEP_DESC_DEL.
     */
    public static final String HOLIDAY_AUDIT_SEPARATOR = "#";
    public static final String HOLIDAY_CHCK = "6";

    // IBAN separator / format key
    public static final String IBANCHECKSEPARATOR = "~";
    public static final String IBAN_FORMAT_TYPE = "IBAN_FORMAT_TYPE";

    // IDD_* NACH inward direct debit
    public static final String IDD_ADVICE_DOCTYPEID = "302986850";
    /**
     * The value drops the prefix, "BSNS_DATE".
     */
    public static final String IDD_BSNS_DATE = "BSNS_DATE";
    public static final String IDD_N = "N";
    public static final String IDD_OPERATION_CODE = "NACH Inward Debit";
    public static final String IDD_ORDERING_USER_NAME = "ORDERING_USER_NAME";
    public static final String IDD_PARAM_MSG_GEN_FLAG = "PARAM_MSG_GEN_FLAG";
    public static final String IDD_PRODUCT_CODE = "NACH Inward Debit";
    public static final String IDD_Y = "Y";

    // I* bank id types, flags, channels, interfaces, misc keys
    public static final String IFSC = "IFSC";
    public static final String IF_HOLIDAY = "IF_HOLIDAY";
    public static final String ILINK_IMP_FLAG = "Y";
    public static final String IMAGING_API = "IMAGING_API";
    public static final String IN = "IN";
    public static final String INACTIVE = "INACTIVE";
    /**
     * The three incoming channels sit beside the three interface ids 2000015 to 2000017, which are
     * consecutive Strings.
     */
    public static final String INCOMING_CHANNEL_CMO103 = "PSH_CMO103";
    public static final String INCOMING_CHANNEL_MT101 = "PSH_MT101";
    public static final String INCOMING_CHANNEL_PAIN001 = "PSH_PAIN001";
    public static final String INITPARTY_CHCK = "3";
    public static final String INIT_PRTY_BEI = "DFD_PE_COM_INIT_PRTY_BEI";
    public static final String INSTITUTION_NAME = "INSTITUTION_NAME";
    public static final String INSTRUCTED_AMT = "DFD_PE_COM_INSTRUCTED_AMT";
    /**
     * INSUFFDATA is a code, and INSUFFICIENT_INPUT_EXCEP a readable text.
     */
    public static final String INSUFFDATA = "INSUFFDATA";
    public static final String INSUFFICIENT_INPUT_EXCEP = "Insufficient Input";
    public static final String INS_PARTY_LINK = "INS_PARTY_LINK";
    public static final String INTERBRANCH = "INTERBRANCH";
    public static final String INTERFACE_ID_CMO103 = "2000017";
    public static final String INTERFACE_ID_MT101 = "2000016";
    public static final String INTERFACE_ID_PAIN001 = "2000015";
    public static final String INTERNALSNDLISTFLAG = "Y";
    public static final String INTL_TRF = "INTL_TRF";
    /**
     * INTN_PROD_TYPE holds "INTL", a value, while INTL_TRF is a key.
     */
    public static final String INTN_PROD_TYPE = "INTL";

    // INTXN_* inbound SWIFT MT103 field names
    public static final String INTXN_BENE_ACCOUNT_NO = "INTXN_BENE_ACCOUNT_NO";
    public static final String INTXN_CHARGE_TYPE = "INTXN_CHARGE_TYPE";
    public static final String INTXN_DEBIT_ACCOUNT = "INTXN_DEBIT_ACCOUNT";
    public static final String INTXN_INSTR_CODE_1 = "INTXN_INSTR_CODE_1";
    public static final String INTXN_INTERBANK_SET_AMT = "INTXN_INTERBANK_SET_AMT";
    public static final String INTXN_INTERBANK_SET_CCY = "INTXN_INTERBANK_SET_CCY";
    public static final String INTXN_MIR = "INTXN_MIR";
    public static final String INTXN_SENDER_BIC = "INTXN_SENDER_BIC";
    public static final String INTXN_SEND_BANK_ADDR_1 = "INTXN_SEND_BANK_ADDR_1";
    public static final String INTXN_SEND_BANK_ADDR_2 = "INTXN_SEND_BANK_ADDR_2";
    public static final String INTXN_SEND_BANK_ADDR_3 = "INTXN_SEND_BANK_ADDR_3";
    public static final String INTXN_SEND_BANK_NAME = "INTXN_SEND_BANK_NAME";
    public static final String INTXN_S_CORR_PARTY_ID = "INTXN_S_CORR_PARTY_ID";

    // INT*/INV* account keys, invalid-input messages and reject reasons
    public static final String INT_ACC_NO = "INT_ACC_NO";
    public static final String INVALIDINPUT_EXCEP = "Invalid Input";
    /**
     * INVALID_ACC_NO and INV_ACC_NO hold the same sentence.
     */
    public static final String INVALID_ACC_NO = "Invalid Account Number";
    public static final String INVALID_ACC_TYPE = "Invalid Account Type";
    public static final String INV_ACC_NO = "Invalid Account Number";
    public static final String INV_Bill_ID = "Invalid Biller ID";
    public static final String INV_CURR = "Invalid Currency";

    // IP*/IS*/IT* JMS properties, channel, cache table, pospay routing, account flags
    public static final String IPH_CONNECTION_FACTORY = "IPH_CONNECTION_FACTORY";
    /**
     * The value is mixed case, "ipsh_Jms_Feed_Queue", and JNDI lookups by it are case-sensitive.
     */
    public static final String IPSH_JMS_FEED_QUEUE = "ipsh_Jms_Feed_Queue";
    public static final String IPS_INCOMING_CHANNEL = "IPS_INCOMING";
    /**
     * ISO_COUNTRY and TB_ENITY hold lower-case names starting "ow_".
     */
    public static final String ISO_COUNTRY = "ow_country";
    /**
     * Task and queue ids held as Strings; Integer.parseInt("4002") gives 4002 where an int is
     * needed.
     */
    public static final String ISSUED_QUEUEID = "4002";
    public static final String ISSUED_TASKID = "2002";
    public static final String IS_ACTIVE = "IS_ACTIVE";
    public static final String IS_CREDIT_BLOCK = "IS_CREDIT_BLOCK";
    public static final String IS_DEBIT_BLOCK = "IS_DEBIT_BLOCK";
    public static final String IS_FROZEN = "IS_FROZEN";
    public static final String IS_RECURRING = "IS_RECURRING";
    /**
     * IS_VAL_REQ is a "Y" value, while the IS_ constants above are key names.
     */
    public static final String IS_VAL_REQ = "Y";
    public static final String ITEMTYPEID = "ITEMTYPEID";

    // J*/L* JMS queue, language, logical terminal, logger config
    public static final String JMS_QUEUE_1 = "JMS_QUEUE_1";
    /**
     * Underscore form, as Locale.toString prints it; Locale.forLanguageTag expects the hyphen form
     * and does not read this text as language plus country.
     */
    public static final String LANGUAGE = "en_US";
    public static final String LANGUAGE_KEY = "LANGUAGE";
    public static final String LANG_CODE = "LANG_CODE";
    /**
     * LOGICAL_TERMINAL_REC and SWIFT_LOGICAL_TERMINAL both hold "X".
     */
    public static final String LOGICAL_TERMINAL = "A";
    public static final String LOGICAL_TERMINAL_REC = "X";
    public static final String LOG_CONFIG_FILE = "iflow-logger.properties";

    // M* mandate, date format, recon, maker, message formats and query keys
    public static final String MANDATE_STS = "MANDATE_STATUS";
    public static final String MANDATE_VERIFICATION_FAILED = "Mandate Verification Failed";
    /**
     * A comma list: split on CHECK_SEP it gives two codes, "PHER_1020" and "PHER_TD03_01".
     */
    public static final String MANDATORY_FLD_PSR_NOT_REQ = "PHER_1020,PHER_TD03_01";
    /**
     * The same pattern as DATE_DD_MM_YYYY_FORMATTER.
     */
    public static final String MANUALTRX_DATE_FORMAT = "dd/MM/yyyy";
    public static final String MATCHED = "MATCHED";
    public static final String MICR = "MICR";
    public static final String MKR_ID = "PSHMKR1";
    public static final String MND_REF_ID = "MND_REF_ID";
    public static final String MSGGENFAIL = "MSGGENFAIL";
    /**
     * MT101/MT101FORMAT and MT199/MT199FORMAT are equal pairs; MT202COVER holds "MT202COV".
     */
    public static final String MT101 = "MT101";
    public static final String MT101FORMAT = "MT101";
    public static final String MT103FORMAT = "MT103";
    public static final String MT199 = "MT199";
    public static final String MT199FORMAT = "MT199";
    public static final String MT202COVER = "MT202COV";
    public static final String MT210DETAILS = "MT210DETAILS";
    /**
     * Exact and possible match keys exist for both MT210 and MT910.
     */
    public static final String MT210EXACTMATCH = "MT210EXACTMATCH";
    public static final String MT210FORMAT = "MT210";
    public static final String MT210POSSIBLEMATCH = "MT210POSSIBLEMATCH";
    public static final String MT910EXACTMATCH = "MT910EXACTMATCH";
    public static final String MT910FORMAT = "MT910";
    public static final String MT910POSSIBLEMATCH = "MT910POSSIBLEMATCH";
    public static final String MULTISELECTSEPARATE = "~";
    public static final String MY_BANK = "MY_BANK";

    // N* NACH ODD product code, NACK
    public static final String NACH_ODD = "NACH Outward Direct Debit";
    /**
     * NACK and NACK_INCOMING are different texts.
     */
    public static final String NACK = "NACK";
    public static final String NACK_INCOMING = "NACK_INCOMING";

    // NOST_CHANNEL : IPSH output channel of the SWIFT bank-transfer (nostro) product 362
    public static final String NOST_CHANNEL = "SWIFT_NOST";

    // NOT_MATCHED / NUMBER : positive-pay recon status, DB column type prefix
    public static final String NOT_MATCHED = "NOT_MATCHED";
    public static final String NUMBER = "NUMBER";

    // NO_*_EXCEP : technical exception messages
    public static final String NO_DBCOLUMN_FOUND_EXCEP = "No DB column found for the field";
    public static final String NO_EXCEPTION_DET_FOUND_EXCEP = "No exception details found for the error codes";
    public static final String NO_FUTURE_DAYS = "NO_FUTURE_DAYS";
    public static final String NO_WORKITEM_OBJ_FOUND_EXCEP = "No workitem object found";

    // ODD* : NACH outward direct debit (solution parameter name, advice letter id)
    public static final String ODDCERTIFICATION = "ODDCERTIFICATION";
    /**
     * An int id, where most document ids in this class are Strings.
     */
    public static final int ODD_LETTER_ID = 471254310;

    // OPERATION_* / OUTGOING_CHANNEL_ID : map keys / workitem columns
    public static final String OPERATION_CODE = "OPERATION_CODE";
    public static final String OPERATION_ID = "OPERATIONID";
    public static final String OUTGOING_CHANNEL_ID = "OUTGOING_CHANNEL_ID";

    // PACS/PAIN* : message format names and file-name tokens
    public static final String PACS003_FORMAT_NAME = "PACS003";
    public static final String PAIN001 = "PAIN001";
    /**
     * The ISO 20022 message name, with dots: split on FL_SEPARATOR it gives "pain", "001", "001"
     * and "03".
     */
    public static final String PAIN001_NAME = "pain.001.001.03";
    /**
     * PAIN002 holds "PAIN002" but PAIN_002 holds "PAIN_002", while PAIN_010 holds the same
     * "PAIN010" as PAIN010.
     */
    public static final String PAIN002 = "PAIN002";
    public static final String PAIN002_MESSAGE = "PAIN002_MESSAGE";
    public static final String PAIN007 = "PAIN007";
    public static final String PAIN008 = "PAIN008";
    public static final String PAIN009 = "PAIN009";
    public static final String PAIN009_DR = "PAIN009_DR";
    public static final String PAIN010 = "PAIN010";
    public static final String PAIN011 = "PAIN011";
    public static final String PAIN011_DR = "PAIN011_DR";
    public static final String PAIN012 = "PAIN012";
    /**
     * The value has no zero after "PAIN", unlike PAIN012.
     */
    public static final String PAIN12_NACK = "PAIN12_NACK";
    public static final String PAIN_002 = "PAIN_002";
    public static final String PAIN_010 = "PAIN010";

    // PAN / PATH_EXT : channel type for the corporate channel path and its outgoing sub-folder
    public static final String PAN = "PAN";
    /**
     * Starts and ends with "/": "a/" + PATH_EXT gives "a//outgoing/", so it suits a base path
     * without a trailing slash.
     */
    public static final String PATH_EXT = "/outgoing/";

    // PARAM_* : routing-parameter field names (SWIFT inward / STP use PE_COM_DF_PARAM_*, batch uses DFD_PE_COM_PARAM_*)
    public static final String PARAM_AMLFRAUD = "PE_COM_DF_PARAM_AMLFRAUD";
    public static final String PARAM_APPROVED = "PE_COM_DF_PARAM_APPROVED";
    public static final String PARAM_APPROVEDTOPROC = "PE_COM_DF_PARAM_APPROVEDTOPROC";
    public static final String PARAM_AUTOAUTH = "PE_COM_DF_PARAM_AUTOAUTH";
    /**
     * The value is 30 characters, "PE_COM_DF_PARAM_" plus 14, and stops before the identifier's
     * ending, so a key spelled out from the identifier would not equal it.
     */
    public static final String PARAM_CHARGE_RATE_FAIL = "PE_COM_DF_PARAM_CHARGE_RATE_FA";
    public static final String PARAM_CHQ_DD = "PE_COM_DF_PARAM_CHQ_DD";
    public static final String PARAM_COMPLETE = "PE_COM_DF_PARAM_COMPLETE";
    public static final String PARAM_CUTOFF = "PE_COM_DF_PARAM_CUTOFF";
    public static final String PARAM_DUPLICATE = "PE_COM_DF_PARAM_DUPLICATE";
    /**
     * Also 30 characters, shorter than the identifier suggests.
     */
    public static final String PARAM_DUPLICATECONFIRM = "PE_COM_DF_PARAM_DUPLICATECONFI";
    public static final String PARAM_ERRCODE = "PE_COM_DF_PARAM_ERRCODE";
    public static final String PARAM_EXCEPCATG = "PE_COM_DF_PARAM_EXCEPCATG";
    public static final String PARAM_EXCEPTION = "PE_COM_DF_PARAM_EXCEPTION";
    public static final String PARAM_FILESTATUS = "PARAM_FILESTATUS";
    public static final String PARAM_FUTURE_DATED = "PE_COM_DF_PARAM_FUTURE_DATED";
    public static final String PARAM_HOLD = "PE_COM_DF_PARAM_HOLD";
    public static final String PARAM_MANUALAUTH = "PE_COM_DF_PARAM_MANUALAUTH";
    /**
     * The identifier reads PREEXCPTION, while the value spells PREEXCEPTION.
     */
    public static final String PARAM_PREEXCPTION = "PE_COM_DF_PARAM_PREEXCEPTION";
    public static final String PARAM_PREX = "DFD_PE_COM_PARAM_PREX";
    public static final String PARAM_RECONREQ = "PE_COM_DF_PARAM_RECONREQ";
    public static final String PARAM_RECONSUCC = "PE_COM_DF_PARAM_RECONSUCC";
    public static final String PARAM_REJECT = "PE_COM_DF_PARAM_REJECT";
    /**
     * The same text as DFD_PE_COM_PARAM_REPAIR.
     */
    public static final String PARAM_REPAIR = "DFD_PE_COM_PARAM_REPAIR";
    public static final String PARAM_RETURN = "PE_COM_DF_PARAM_RETURN";
    public static final String PARAM_SECONDAUTH = "PE_COM_DF_PARAM_SECONDAUTH";
    public static final String PARAM_VALID = "PE_COM_DF_PARAM_VALID";
    public static final String PARAM_WAITEXCEPTION = "PE_COM_DF_PARAM_WAITEXCEPTION";

    // PARSE_SUCCESS / PATH : file status after a successful parse
    public static final String PARSE_SUCCESS = "FLPASU";

    // PAYMENT_* / PAYMUL / PAYREF_GENMSG : payment keys, message types, file tokens
    public static final String PAYMENT_FILE_NAME = "PAYMENT";
    public static final String PAYMENT_INF_ID = "DFD_PE_COM_PMT_INF_ID";
    /**
     * "COVER" and "SERIAL" are the two message type values.
     */
    public static final String PAYMENT_MESSAGE_TYPE = "COVER";
    public static final String PAYMENT_MSG_TYPE_SERIAL = "SERIAL";
    public static final String PAYMENT_MTHD = "DFD_PE_COM_PMT_MTD";
    public static final String PAYMENT_NUMBER = "PAYMENT_NUMBER";
    /**
     * Same text as EDIFACT_PAYMUL.
     */
    public static final String PAYMUL = "PAYMUL";
    /**
     * Leading and trailing spaces, so it can sit between two pieces of text.
     */
    public static final String PAYREF_GENMSG = " Payment Reference Number Generated : ";

    // PD_/PE_* : product cache keys and repair-log field
    public static final String PD_PRODUCT_DESC = "PD_PRODUCT_DESC";
    /**
     * The same text as the last item of SCREEN_EXCEPTION_FLD_DET.
     */
    public static final String PE_COM_DF_TXN_REP_B_DESC = "PE_COM_DF_TXN_REP_B_DESC";
    public static final String PE_PROD_ID = "PE_PROD_ID";
    public static final String PE_PROD_REFCODE = "PE_PROD_REFCODE";

    // PHERC_TD03 / PHYSICAL_ADDRESS : file error code, BIC directory column
    public static final String PHERC_TD03 = "PHERC_TD03";
    public static final String PHYSICAL_ADDRESS = "PHYSICAL_ADDRESS";

    // POSPAY* : positive pay (query keys, statuses, routing, JMS, product/process/task/queue ids as strings)
    public static final String POSPAYCHKISSUED_RECONSTATUS = "POSPAYCHKISSUED_RECONSTATUS";
    /**
     * POSPAY_AMOUNT and POSPAY_CURRENCY repeat AMOUNT and CURRENCY.
     */
    public static final String POSPAY_AMOUNT = "AMOUNT";
    public static final String POSPAY_APPNAME = "BPS";
    public static final String POSPAY_AUTHORIZE = "AUTHORIZE";
    public static final String POSPAY_AUTH_FAIL = "AUTH_FAIL";
    public static final String POSPAY_CHEQUE_ISSUED = "POSPAY_CHEQUE_ISSUED";
    /**
     * Product and process ids held as Strings, in issued/presented pairs: 3597 with 1751 and 3598
     * with 1752.
     */
    public static final String POSPAY_CHK_ISSUED_PRDID = "3597";
    public static final String POSPAY_CHK_ISSUED_PROCESSID = "1751";
    public static final String POSPAY_CHK_PRSNTD_PRDID = "3598";
    public static final String POSPAY_CHK_PRSNTD_PROCESSID = "1752";
    /**
     * JNDI names of a queue connection factory and a queue, case-sensitive in lookups.
     */
    public static final String POSPAY_CONNFAC_JNDI = "PosPayQCF";
    public static final String POSPAY_CURRENCY = "CURRENCY";
    public static final String POSPAY_GET_WORKITEMS = "POSPAY_GET_WORKITEMS";
    /**
     * The same class name as WEBLOGIC_CONTEXT_FACTORY; it is the kind of value JNDI takes under
     * Context.INITIAL_CONTEXT_FACTORY.
     */
    public static final String POSPAY_INITIAL_CONTEXT_FACTORY = "weblogic.jndi.WLInitialContextFactory";
    public static final String POSPAY_ISSUED = "ISSUED";
    public static final String POSPAY_MAKERID = "NACHMKR1";
    public static final String POSPAY_NOPAY = "NOPAY";
    public static final String POSPAY_NOT_PRSNTD = "NOT_PRESENTED";
    public static final String POSPAY_PAY = "PAY";
    /**
     * POSPAY_PROVIDER_URL, PROVIDER_URL and REVERSE_NOTIFICATION_PROVIDER_URL hold the same text
     * as three separate constants, so each has to be changed on its own.
     */
    public static final String POSPAY_PROVIDER_URL = "t3://localhost:7001";
    public static final String POSPAY_PRSNTEDCHEQUE = "POSPAY_PRSNTEDCHEQUE";
    public static final String POSPAY_QUEUE_JNDI = "PosPayQueue";
    public static final String POSPAY_RECONDATA = "POSPAY_RECONDATA";
    public static final String POSPAY_REJECT = "REJECT";
    /**
     * The value is just "STATUS".
     */
    public static final String POSPAY_ROUTE_STATUS = "STATUS";
    public static final String POSPAY_SEND = "SEND";
    public static final String POSPAY_SUCCESS = "SUCCESS";
    public static final String POSPAY_UNAUTH_QUEUEID = "4200";
    public static final String POSPAY_UNAUTH_TASKID = "2100";

    // PRD_ID_NACH_* / PRODUCT_*_NACH_* : NACH mandate product ids (int, compared with ==)
    public static final int PRD_ID_NACH_CR_MANDATE_CREATE = 475379664;
    public static final int PRD_ID_NACH_DR_MANDATE_CREATE = 471860452;

    // PREF_* / PREPROCEX : customer preference columns, pre-processing exception flag value
    public static final String PREF_COUNTRY = "PREF_COUNTRY";
    public static final String PREF_CURRENCY = "PREF_CURRENCY";
    /**
     * A "Y" value.
     */
    public static final String PREPROCEX = "Y";

    // PROCESS* : workitem attribute keys (columns) and transaction-parameter keys
    public static final String PROCESSID = "PROCESS_ID";
    public static final String PROCESSLABEL = "PROCESSLABEL";
    /**
     * Same text as GET_MD_PROCESSID.
     */
    public static final String PROCESS_ID = "PROCESSID";
    public static final String PROCESS_NAME = "PROCESS_NAME";

    // PRODUCT* / PROD_* : product keys, ids and values
    public static final String PRODUCTID = "PRODUCTID";
    /**
     * Three consecutive String ids, 4481 to 4483.
     */
    public static final String PRODUCT_ACH_PREAUTH_CANCEL = "4483";
    public static final String PRODUCT_ACH_PREAUTH_MODIFY = "4482";
    public static final String PRODUCT_ACH_PREAUTH_REGISTER = "4481";
    public static final String PRODUCT_CODE = "PRODUCT_CODE";
    public static final int PRODUCT_CORP_PAYROLL = 3480;
    public static final int PRODUCT_CR_NACH_CANCEL = 285143540;
    public static final int PRODUCT_CR_NACH_CREATE = 475379664;
    public static final int PRODUCT_DR_NACH_CANCEL = 302366770;
    public static final int PRODUCT_DR_NACH_CREATE = 471860452;
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String PRODUCT_ID_267716481 = "267716481";
    /**
     * Int and String forms of the same ids: String.valueOf(PRODUCT_ID_A2A) equals
     * PRODUCT_ID_A2A_ER, and the same holds for the FED and SWIFT pairs.
     */
    public static final int PRODUCT_ID_A2A = 1001;
    public static final String PRODUCT_ID_A2A_ER = "1001";
    public static final int PRODUCT_ID_ACH = 1221;
    public static final int PRODUCT_ID_AFT = 4355;
    public static final int PRODUCT_ID_CHAPS_OUT = 3795;
    public static final int PRODUCT_ID_CHIPS_FT = 3775;
    /**
     * The same int as FILEUPLOAD_PRODUCTID.
     */
    public static final int PRODUCT_ID_CUTOFF = 507694771;
    public static final int PRODUCT_ID_FED_CUST = 1541;
    public static final String PRODUCT_ID_FED_CUST_ER = "1541";
    public static final int PRODUCT_ID_SWIFT_CUST = 221;
    public static final String PRODUCT_ID_SWIFT_CUST_ER = "221";
    public static final String PRODUCT_PARAMETERS = "PRODUCT_PARAMETERS";
    public static final String PRODUCT_PROFILE = "PRODUCT_PROFILE";
    /**
     * PRODUCT_ROOT is the value "PE", and PRODUCT_ROOT_KEY the key it goes under.
     */
    public static final String PRODUCT_ROOT = "PE";
    public static final String PRODUCT_ROOT_KEY = "PRODUCT_ROOT";
    public static final String PRODUCT_TYPE = "PRODUCT_TYPE";
    public static final String PRODVALFAIL = "PRODVALFAIL";
    public static final String PROD_DESC = "PROD_DESC";
    public static final String PROD_OPERATION = "Initiate";

    // PROVIDER_URL / PRSNTD_* : JNDI provider, presented-cheque task/queue ids
    public static final String PROVIDER_URL = "t3://localhost:7001";
    public static final String PRSNTD_QUEUEID = "4210";
    public static final String PRSNTD_TASKID = "2001";

    // PRVW_FLAG_* : IPSH message preview flag (parsed with Integer.parseInt)
    public static final String PRVW_FLAG_PREPROC_VAL = "1";
    public static final String PRVW_FLAG_PROC_VAL = "2";

    // PSH_TECH_EX* : technical error codes of response generation
    public static final String PSH_TECH_EX001 = "PSH_TECH_EX001";
    public static final String PSH_TECH_EX002 = "PSH_TECH_EX002";
    public static final String PSH_TECH_EX003 = "PSH_TECH_EX003";
    public static final String PSH_TECH_EX004 = "PSH_TECH_EX004";

    // PSR* : payment status report type, channel and key
    public static final String PSR = "PSR";
    public static final String PSR_INCOMING = "PSR_INCOMING";
    public static final String PSR_REFERENCE = "PSR_REFERENCE";

    // PTSCHEDULE_* : standing-instruction schedule error codes
    public static final String PTSCHEDULE_501 = "PTSCHEDULE_501";
    public static final String PTSCHEDULE_502 = "PTSCHEDULE_502";
    public static final String PTSCHEDULE_503 = "PTSCHEDULE_503";
    public static final String PTSCHEDULE_505 = "PTSCHEDULE_505";
    public static final String PTSCHEDULE_506 = "PTSCHEDULE_506";
    public static final String PTSCHEDULE_508 = "PTSCHEDULE_508";
    public static final String PTSCHEDULE_509 = "PTSCHEDULE_509";
    public static final String PTSCHEDULE_510 = "PTSCHEDULE_510";
    public static final String PTSCHEDULE_511 = "PTSCHEDULE_511";
    public static final String PTSCHEDULE_512 = "PTSCHEDULE_512";

    // PT_ALLOW_* : product-parameter keys
    public static final String PT_ALLOW_BK_VL = "PT_ALLOW_BK_VL";
    public static final String PT_ALLOW_HOLIDAY = "PT_ALLOW_HOLIDAY";

    // QUEUE* : workitem column / field-data key
    public static final String QUEUEID = "QUEUEID";
    public static final String QUEUE_ID = "QUEUE_ID";

    // RE* : mandate columns, reject flag, doc type, response handling
    public static final String REFERENCE_NUM = "REFERENCE_NUM";
    /**
     * A "T" value.
     */
    public static final String REJECT_TRUE = "T";
    public static final String REQUEST_DATE = "REQUEST_DATE";
    /**
     * A String id, "142".
     */
    public static final String REQ_CUST_DOCTYPEID = "142";
    public static final String RESPINDX = "RESPINDX";
    public static final String RESP_SEQ = "RESP_SEQ";
    /**
     * Same text as RSTBGR.
     */
    public static final String RESP_STATUS_TOBEGEN = "RSTBGR";
    public static final String RESP_TYPE = "RESP_TYPE";

    // REVERSE_* / REV_NTF_TOT : reverse notification JMS settings and counter key
    public static final String REVERSE_NOTIFICATION_CONTEXT_FACTORY = "CBXNotificationQCF";
    public static final String REVERSE_NOTIFICATION_PROVIDER_URL = "t3://localhost:7001";
    public static final String REVERSE_TRANSITION_QUEUE = "ReverseTransitionQueue";
    /**
     * REV_NTF_TOT and DFD_PE_COM_REVERS_TOT_COUNT are different keys.
     */
    public static final String REV_NTF_TOT = "REV_NTF_TOT";

    // RJCT* : file type values for rejected test / live files
    public static final String RJCTL = "RJCTL";
    public static final String RJCTT = "RJCTT";

    // RL_* : IPSH rule / rule-set ids (long, as IPSHRuleSetExecutor.executeRuleSet takes a long id)
    public static final long RL_GEN_PAYREFNO = 10000000001340L;
    public static final long RL_OUT_WAIT = 10000000001330L;
    public static final long RL_SET_DATA_VALIDATION = 10000000001300L;
    public static final long RL_SET_OUTPREPRO_ENRICH = 10000000001302L;
    public static final long RL_SET_OUTPRO_ENRICH = 10000000001310L;
    public static final long RL_SET_PAYMENT_REFNUM_ENRICH = 10000000001301L;
    public static final long RL_SET_ROUTE_POSTPROC_TXN = 10000000001320L;
    public static final long RL_SET_ROUTE_TXN = 10000000001303L;

    // ROUTE_VALUE_* : routing flag values
    public static final String ROUTE_VALUE_FALSE = "F";
    public static final String ROUTE_VALUE_TRUE = "T";

    // RS* : response statuses / response id
    public static final String RSFAIL = "RSFAIL";
    public static final String RSGNRT = "RSGNRT";
    public static final String RSGWIP = "RSGWIP";
    public static final String RSPN = "RSPN";
    public static final String RSPNID = "RSPNID";
    public static final String RSTBGR = "RSTBGR";

    // SCHEME/SCHM/SCM_* : mandate column, product-parameter keys
    public static final String SCHEME_REF_NO = "SCHEME_REF_NO";
    public static final String SCHM_BRANCH = "SCHM_BRANCH";
    /**
     * SCM_ALLOW_FUT_TERM and SCM_ALLOW_FUT_TERM1 are separate keys.
     */
    public static final String SCM_ALLOW_FUT = "SCM_ALLOW_FUT";
    public static final String SCM_ALLOW_FUT_TERM = "SCM_ALLOW_FUT_TERM";
    public static final String SCM_ALLOW_FUT_TERM1 = "SCM_ALLOW_FUT_TERM1";
    public static final String SCM_ALLOW_SI_BOOK = "SCM_ALLOW_SI_BOOK";
    public static final String SCM_CUSTOMER_CAT = "SCM_CUSTOMER_CAT";

    // SCREEN_*/SCR_* : repair-log grid field lists (split by EXCP_DET_DELIMITER, in the order of the exception-detail query columns)
    public static final String SCREEN_EXCEPTION_FLD_DET = "TXN_REP_B_EXCEP_CD" + PT_Constants.EXCP_DET_DELIMITER
            + PT_Constants.TXN_REP_B_EXCEP_SUSP_CD + PT_Constants.EXCP_DET_DELIMITER + "PE_COM_DF_TXN_REP_B_DESC";
    /**
     * The same three-part shape for the F grid, with its middle item written as a literal; it
     * splits into "TXN_REP_F_EXCEP_CD", "TXN_REP_F_EXCEP_SUSP_CD" and "PE_COM_DF_TXN_REP_F_DESC".
     */
    public static final String SCR_EXC_FLD_DET_AML = "TXN_REP_F_EXCEP_CD" + PT_Constants.EXCP_DET_DELIMITER
            + "TXN_REP_F_EXCEP_SUSP_CD" + PT_Constants.EXCP_DET_DELIMITER + "PE_COM_DF_TXN_REP_F_DESC";

    // SENDER_* : SWIFT inward duplicate-check keys, Fedwire sender-supplied info
    public static final String SENDER_BIC = "SENDER_BIC";
    /**
     * SENDER_DELIM and SENDER_SUPP_STATICVAL hold the same "#SENDER#", whose characters have no
     * special meaning to String.split.
     */
    public static final String SENDER_DELIM = "#SENDER#";
    public static final String SENDER_REF_NUMBER = "SENDER_REF_NUMBER";
    /**
     * Unlike GEN_IMAD_MSG and PAYREF_GENMSG, this prefix has no leading space.
     */
    public static final String SENDER_SUPPINFO_GENMSG = "Sender Supplied Info Generated : ";
    public static final String SENDER_SUPP_STATICVAL = "#SENDER#";

    // SERVER_PATH : application server base path (ends with "/")
    public static final String SERVER_PATH = "target/";

    // Server / misc
    public static final String SERVER_TIMEZONE = "Asia/Kolkata";
    // Settlement (accounting set) grid keys
    public static final String SETT_ACC_GRID = "SETT_ACC_GRID";
    public static final String SETT_ACC_REVERSAL = "SETT_ACC_REVERSAL";
    public static final String SETT_ACC_SET = "SETT_ACC_SET";
    /**
     * SETT_CR_ACC_NO and SETT_DR_ACC_NO hold the same texts as DFD_PE_COM_SETT_CR_ACC_NO and
     * DFD_PE_COM_SETT_DR_ACC_NO.
     */
    public static final String SETT_CR_ACC_NO = "DFD_PE_COM_SETT_CR_ACC_NO";
    public static final String SETT_CR_ACC_ROLE = "SETT_CR_ACC_ROLE";
    public static final String SETT_CR_CCY = "SETT_CR_CCY";
    public static final String SETT_CR_METHOD = "SETT_CR_METHOD";
    public static final String SETT_CR_PARTY_ROLE = "SETT_CR_PARTY_ROLE";
    public static final String SETT_DR_ACC_NO = "DFD_PE_COM_SETT_DR_ACC_NO";
    public static final String SETT_DR_ACC_ROLE = "SETT_DR_ACC_ROLE";
    public static final String SETT_DR_CCY = "SETT_DR_CCY";
    public static final String SETT_DR_METHOD = "SETT_DR_METHOD";
    public static final String SETT_DR_PARTY_ROLE = "SETT_DR_PARTY_ROLE";
    public static final String SETT_ROUTE_CODE = "SETT_ROUTE_CODE";
    // Standing instructions (query keys, users, sources, fields)
    public static final String SIBATCH = "SIBATCH";
    public static final String SIGN_CUSTOMER_ID = "SIGN_CUSTOMER_ID";
    public static final String SIMAINTENANCE = "SIMAINTENANCE";
    public static final String SINGLE_LEVEL_APPROVAL = "Single Level";
    /**
     * SIUSERID, SYSTEM_USER_ID, USERID and USERID_VALUE all hold "SYSUSER".
     */
    public static final String SIUSERID = "SYSUSER";
    public static final String SI_EXPIRY_DT = "SI_EXPIRY_DT";
    /**
     * A short source value, "SI".
     */
    public static final String SI_MODULESOURCE = "SI";
    public static final String SLA_BREACH_TIME = "SLA_BREACH_TIME";
    public static final String SNDRESPONSELIST = "SNDRESPONSELIST";
    // Source codes / column and parameter names
    public static final String SOURCE = "SOURCE";
    /**
     * SOURCECODE holds "SOURCE_CODE" and SOURCE_CODE holds "SOURCECODE", the same swap as
     * PROCESSID and PROCESS_ID.
     */
    public static final String SOURCECODE = "SOURCE_CODE";
    public static final String SOURCE_CODE = "SOURCECODE";
    /**
     * A "Y" value.
     */
    public static final String SPECIAL_CHAR_CONV = "Y";
    // Product definition (SP_*) fields
    public static final String SP_ALLOW_REG_CTP = "SP_ALLOW_REG_CTP";
    public static final String SP_AUTH_CURR = "SP_AUTH_CURR";
    public static final String SP_BANK_ID = "SP_BANK_ID";
    public static final String SP_BANK_NAME = "SP_BANK_NAME";
    public static final String SP_BASE_PRODUCT = "SP_BASE_PRODUCT";
    public static final String SP_BENE_COUNTRY_CD = "SP_BENE_COUNTRY_CD";
    public static final String SP_COT_STAND = "SP_COT_STAND";
    public static final String SP_COT_WEEKEND = "SP_COT_WEEKEND";
    public static final String SP_CROSS_CURR = "SP_CROSS_CURR";
    public static final String SP_CUTOFFTIME_APP = "SP_CUTOFFTIME_APP";
    public static final String SP_FOREIGN_CURR = "SP_FOREIGN_CURR";
    public static final String SP_OPRATION = "SP_OPRATION";
    public static final String SP_RATE_TYPE = "SP_RATE_TYPE";
    public static final String SP_RESTRICT_BRANCH = "SP_RESTRICT_BRANCH";
    /**
     * SP_TIME_ZONE is a key; the zone id "Asia/Kolkata" in SERVER_TIMEZONE is an IANA id that
     * ZoneId.of accepts.
     */
    public static final String SP_TIME_ZONE = "SP_TIME_ZONE";
    public static final String SP_TRNF_CCY_SUPP = "SP_TRNF_CCY_SUPP";
    // Settlement route (SR_*) fields
    public static final String SR_PAYMENT_MSG_TYPE = "SR_PAYMENT_MSG_TYPE";
    public static final String SR_ROUTE_CODE = "SR_ROUTE_CODE";
    // Stages, statuses, columns
    public static final String STAGE_ID = "STAGE_ID";
    public static final String STARTTIME_COL = "STARTTIME";
    public static final String START_DATE = "START_DATE";
    public static final String STATUS_DESC = "STATUS_DESC";
    /**
     * Upper-case status words: DONE, FAILED, PENDING.
     */
    public static final String STATUS_DONE = "DONE";
    public static final String STATUS_FAILED = "FAILED";
    public static final String STATUS_PENDING = "PENDING";
    public static final String STP = "STP";
    // SWIFT
    public static final String SWIFTVAL = "SWIFTVAL";
    /**
     * Same "X" as LOGICAL_TERMINAL_REC.
     */
    public static final String SWIFT_LOGICAL_TERMINAL = "X";
    /**
     * An "N" value.
     */
    public static final String SWIFT_MT103_APPEND_LOGICAL_TERMINAL = "N";
    /**
     * Same text as NOST_CHANNEL.
     */
    public static final String SWIFT_NOST = "SWIFT_NOST";
    public static final String SWIFT_OUT_CHANNEL = "SWIFT_OUT";
    // Sync / system
    public static final String SYNC = "SYNC";
    /**
     * The text "false", not a boolean; Boolean.parseBoolean turns it into false.
     */
    public static final String SYNC_VALUE = "false";
    public static final String SYSTEM_PARAM_KEY = "SYSTEM_PARAM_KEY";
    public static final String SYSTEM_USER_ID = "SYSUSER";
    // SWIFT tag codes (23E, 72)
    public static final String TAG23E_CHQB = "CHQB";
    public static final String TAG23E_HOLD = "HOLD";
    public static final String TAG72_REJECT = "REJT";
    public static final String TAG72_RETURN = "RETN";
    /**
     * Same text as COL_TAG_NAME.
     */
    public static final String TAG_NAME = "TAG_NAME";
    // Tasks, tables, templates
    public static final String TASKID = "TASKID";
    /**
     * An int, while the other task ids here, such as ISSUED_TASKID, are Strings.
     */
    public static final int TASKID_AWAITING_TXN_RESP = 47500;
    public static final String TB_ENITY = "ow_entity";
    public static final String TEMPLATE_ID = "TEMPLATE_ID";
    /**
     * TEST_TXN_RJCT_CODE and TXN_REJECT_CODE both hold "RJCT".
     */
    public static final String TEST_TXN_RJCT_CODE = "RJCT";
    public static final String TIMESTAMP = "TIMESTAMP";
    /**
     * No leading dot, unlike the other extensions.
     */
    public static final String TMP_EXTN = "tmp";
    /**
     * TNF_CCY_SUPPORT and SP_TRNF_CCY_SUPP are different keys.
     */
    public static final String TNF_CCY_SUPPORT = "TNF_CCY_SUPPORT";
    public static final String TOTLTXN_CHCK = "9";
    public static final String TOT_COUNT = "TOT_COUNT";
    public static final String TO_NACH = "TO_NACH";
    // Transfer / transaction keys
    public static final String TRANSACTION_AMOUNT = "TRANSACTION_AMOUNT";
    public static final String TRANSCODE = "TRANSCODE";
    public static final String TRANSFER_AMOUNT = "TRANSFER_AMOUNT";
    /**
     * The value is mixed case, "TransitionData".
     */
    public static final String TRANSITION_DATA = "TransitionData";
    /**
     * The same number as TXN_PRCSR_ITEM_ID, which holds it as a String.
     */
    public static final int TRANS_PROD_ID = 509279997;
    /**
     * Readable values; "Third Party" has a space.
     */
    public static final String TRF_TO_SELF = "Self";
    public static final String TRF_TO_THIRD = "Third Party";
    public static final String TRX_ATTR = "TRX_ATTR";
    // Transaction (TXN_*) field names and codes
    public static final String TXN_ACCOUNT_BRANCH = "TXN_ACCOUNT_BRANCH";
    public static final String TXN_ACCOUNT_CCY = "TXN_ACCOUNT_CCY";
    public static final String TXN_ACCOUNT_TYPE = "TXN_ACCOUNT_TYPE";
    /**
     * TXN_ACCP_CODE, TXN_AUTH_CODE and FILE_ACPT all hold "ACPT".
     */
    public static final String TXN_ACCP_CODE = "ACPT";
    public static final String TXN_ADD_INFO_1 = "TXN_ADD_INFO_1";
    public static final String TXN_ADD_INFO_3 = "TXN_ADD_INFO_3";
    public static final String TXN_ADD_TO = "TXN_ADD_TO";
    public static final String TXN_AMOUNT_TYPE = "TXN_AMOUNT_TYPE";
    public static final String TXN_AREA = "TXN_AREA";
    public static final String TXN_AUTH_CODE = "ACPT";
    public static final String TXN_AWI_BIC = "TXN_AWI_BIC";
    public static final String TXN_BANK_ADDR_1 = "TXN_BANK_ADDR_1";
    public static final String TXN_BANK_ADDR_2 = "TXN_BANK_ADDR_2";
    public static final String TXN_BANK_ADDR_3 = "TXN_BANK_ADDR_3";
    public static final String TXN_BANK_NAME = "TXN_BANK_NAME";
    public static final String TXN_BEIT = "TXN_BEIT";
    public static final String TXN_BENE_ACC_CCY = "TXN_BENE_ACC_CCY";
    public static final String TXN_BENE_ACC_NUM = "TXN_BENE_ACC_NUM";
    public static final String TXN_BENE_ID = "TXN_BENE_ID";
    public static final String TXN_BENE_IDT = "TXN_BENE_IDT";
    public static final String TXN_BENE_NAME = "TXN_BENE_NAME";
    public static final String TXN_BIC = "TXN_BIC";
    public static final String TXN_BRANCH_CODE = "TXN_BRANCH_CODE";
    public static final String TXN_BUILDING = "TXN_BUILDING";
    public static final String TXN_CHG_AMOUNT = "TXN_CHG_AMOUNT";
    public static final String TXN_CHG_CURRENCY = "TXN_CHG_CURRENCY";
    public static final String TXN_CHG_OVERIRDE = "TXN_CHG_OVERIRDE";
    public static final String TXN_CHG_PARTY = "TXN_CHG_PARTY";
    public static final String TXN_CHG_WAIVE = "TXN_CHG_WAIVE";
    public static final String TXN_CITY = "TXN_CITY";
    public static final String TXN_COUNTRY = "TXN_COUNTRY";
    public static final String TXN_COUNTRY_CODE = "TXN_COUNTRY_CODE";
    /**
     * An upper-case two-letter ISO 3166 code.
     */
    public static final String TXN_COUNTRY_CODE_CUTOFF = "CA";
    /**
     * A code, not a sentence, like CONTROL_SUM_ERR_DESC.
     */
    public static final String TXN_COUNT_FAIL_ERR_DESC = "PHERC_AM18";
    public static final String TXN_DEBIT_ACCOUNT = "TXN_DEBIT_ACCOUNT";
    public static final String TXN_DEBIT_AMOUNT = "TXN_DEBIT_AMOUNT";
    public static final String TXN_DEBIT_CCY = "TXN_DEBIT_CCY";
    public static final String TXN_ENTITY_ID = "TXN_ENTITY_ID";
    /**
     * An int, while ENTITY_ID_VALUE holds the same number as a String.
     */
    public static final int TXN_ENTITY_ID_CUTOFF = 1;
    public static final String TXN_EXCHG_RATE = "TXN_EXCHG_RATE";
    public static final String TXN_EXEC_END_DT = "TXN_EXEC_END_DT";
    public static final String TXN_EXEC_FREQ = "TXN_EXEC_FREQ";
    public static final String TXN_EXEC_HOLID = "TXN_EXEC_HOLID";
    public static final String TXN_EXEC_NEW_DT = "TXN_EXEC_NEW_DT";
    public static final String TXN_EXEC_NO_PAYMT = "TXN_EXEC_NO_PAYMT";
    public static final String TXN_EXEC_STRT_DT = "TXN_EXEC_STRT_DT";
    public static final String TXN_EXTERNAL_POSTING = "TXN_EXTERNAL_POSTING";
    public static final String TXN_FROM_TYPE = "TXN_FROM_TYPE";
    public static final String TXN_FX_CONTRACT_NO = "TXN_FX_CONTRACT_NO";
    public static final String TXN_HOLDER_NAME = "TXN_HOLDER_NAME";
    public static final String TXN_INTER_ADDR_1 = "TXN_INTER_ADDR_1";
    public static final String TXN_INTER_ADDR_2 = "TXN_INTER_ADDR_2";
    public static final String TXN_INTER_ADDR_3 = "TXN_INTER_ADDR_3";
    public static final String TXN_INTER_BANK_NAME = "TXN_INTER_BANK_NAME";
    public static final String TXN_INTER_BIC = "TXN_INTER_BIC";
    public static final String TXN_LIMIT_FROM = "TXN_LIMIT_FROM";
    public static final String TXN_LIMIT_TO = "TXN_LIMIT_TO";
    public static final String TXN_LT_ADDR = "TXN_LT_ADDR";
    public static final String TXN_ORD_CUST_ID = "TXN_ORD_CUST_ID";
    public static final String TXN_ORD_CUST_NAME = "TXN_ORD_CUST_NAME";
    public static final String TXN_PAYEE_NAME = "TXN_PAYEE_NAME";
    public static final String TXN_PAYMENT_REF = "TXN_PAYMENT_REF";
    public static final String TXN_PAYMENT_REF_LIST = "TXN_PAYMENT_REF_LIST";
    public static final String TXN_PRCG_CURRENCY = "TXN_PRCG_CURRENCY";
    public static final String TXN_PRCG_MTHD_CTGRY = "TXN_PRCG_MTHD_CTGRY";
    public static final String TXN_PRCNG_MTHD = "TXN_PRCNG_MTHD";
    /**
     * Ids held as Strings; TXN_PRCSR_PROCESS_NAME is their readable process name.
     */
    public static final String TXN_PRCSR_ITEM_ID = "509279997";
    public static final String TXN_PRCSR_PROCESS_ID = "521480657";
    public static final String TXN_PRCSR_PROCESS_NAME = "Transaction Processing";
    public static final String TXN_PRC_ANNUM_BASIS = "TXN_PRC_ANNUM_BASIS";
    public static final String TXN_PRC_CHG_APPLICATION = "TXN_PRC_CHG_APPLICATION";
    public static final String TXN_PRC_FIXED_AMOUNT = "TXN_PRC_FIXED_AMOUNT";
    public static final String TXN_PRC_FIXED_PERCNT = "TXN_PRC_FIXED_PERCNT";
    public static final String TXN_PRC_MAX_CHG_AMOUNT = "TXN_PRC_MAX_CHG_AMOUNT";
    public static final String TXN_PRC_MIN_CHG_AMOUNT = "TXN_PRC_MIN_CHG_AMOUNT";
    public static final String TXN_PRC_SLAB_CURRENCY = "TXN_PRC_SLAB_CURRENCY";
    public static final String TXN_PRC_WHEN_TO_RECG = "TXN_PRC_WHEN_TO_RECG";
    public static final String TXN_RATE_TYPE = "TXN_RATE_TYPE";
    public static final String TXN_REC_ADDR = "TXN_REC_ADDR";
    public static final String TXN_REJECT_CODE = "RJCT";
    /**
     * An int stage number.
     */
    public static final int TXN_REJECT_STAGE = 46;
    public static final String TXN_REP_BUSINESS_GRID = "TXN_REP_BUSINESS_GRID";
    /**
     * Used by SCREEN_EXCEPTION_FLD_DET, so a change here changes that list's middle item.
     */
    public static final String TXN_REP_B_EXCEP_SUSP_CD = "TXN_REP_B_EXCEP_SUSP_CD";
    public static final String TXN_REP_FRAUD_GRID = "TXN_REP_FRAUD_GRID";
    public static final String TXN_R_CORR_ADDR_1 = "TXN_R_CORR_ADDR_1";
    public static final String TXN_R_CORR_ADDR_2 = "TXN_R_CORR_ADDR_2";
    public static final String TXN_R_CORR_ADDR_3 = "TXN_R_CORR_ADDR_3";
    public static final String TXN_R_CORR_BANK_NAME = "TXN_R_CORR_BANK_NAME";
    public static final String TXN_R_CORR_BIC = "TXN_R_CORR_BIC";
    public static final String TXN_SELECT_ROUTE = "TXN_SELECT_ROUTE";
    public static final String TXN_SENDER_BIC = "TXN_SENDER_BIC";
    public static final String TXN_SENDER_REF = "TXN_SENDER_REF";
    public static final String TXN_SIGNATORY_VALID = "TXN_SIGNATORY_VALID";
    public static final String TXN_SLAB_AMOUNT = "TXN_SLAB_AMOUNT";
    public static final String TXN_SLAB_FROM = "TXN_SLAB_FROM";
    public static final String TXN_SLAB_PERCENTAGE = "TXN_SLAB_PERCENTAGE";
    public static final String TXN_SLAB_TO = "TXN_SLAB_TO";
    public static final String TXN_SLAB_TO_TYPE = "TXN_SLAB_TO_TYPE";
    public static final String TXN_SLAB_UNIT = "TXN_SLAB_UNIT";
    public static final String TXN_SOURCE_CODE = "TXN_SOURCE_CODE";
    public static final String TXN_STATE = "TXN_STATE";
    public static final String TXN_STREET = "TXN_STREET";
    public static final String TXN_S_CORR_ADDR_1 = "TXN_S_CORR_ADDR_1";
    public static final String TXN_S_CORR_ADDR_2 = "TXN_S_CORR_ADDR_2";
    public static final String TXN_S_CORR_ADDR_3 = "TXN_S_CORR_ADDR_3";
    public static final String TXN_S_CORR_BANK_NAME = "TXN_S_CORR_BANK_NAME";
    public static final String TXN_S_CORR_BIC = "TXN_S_CORR_BIC";
    public static final String TXN_THIRD_ADDR_1 = "TXN_THIRD_ADDR_1";
    public static final String TXN_THIRD_ADDR_2 = "TXN_THIRD_ADDR_2";
    public static final String TXN_THIRD_ADDR_3 = "TXN_THIRD_ADDR_3";
    public static final String TXN_THIRD_BANK_NAME = "TXN_THIRD_BANK_NAME";
    public static final String TXN_THIRD_BIC = "TXN_THIRD_BIC";
    public static final String TXN_TRANSFER_AMOUNT = "TXN_TRANSFER_AMOUNT";
    public static final String TXN_TRANSFER_CCY = "TXN_TRANSFER_CCY";
    public static final String TXN_VALUE_DATE = "TXN_VALUE_DATE";
    public static final String TXN_ZIP_CODE = "TXN_ZIP_CODE";
    // File extensions / transaction status
    public static final String TXT_EXTN = ".txt";
    /**
     * A six-letter status code.
     */
    public static final String TXUNAU = "TXUNAU";
    // Mandates, imaging, users
    public static final String UMRN = "UMRN";
    public static final String UPLOAD_ATTACH = "UPLOAD_ATTACH";
    /**
     * USERID holds the user value "SYSUSER", while USERID_COL, USERNAME and USER_ID are key names.
     */
    public static final String USERID = "SYSUSER";
    public static final String USERID_COL = "USERID";
    public static final String USERID_VALUE = "SYSUSER";
    public static final String USERNAME = "USERNAME";
    public static final String USER_ID = "USER_ID";
    // Validation flags, values
    public static final String VALIDATE_CUSTOMER_PREF = "Y";
    public static final String VALIDATE_DAYS = "VALIDATE_DAYS";
    public static final String VALID_BIC = "VALID_BIC";
    public static final String VALUE_DATE = "VALUE_DATE";
    /**
     * A type name, like DATE and NUMBER above.
     */
    public static final String VARCHAR = "VARCHAR";
    public static final String VIGILAPI = "VIGILAPI";
    /**
     * "Y" here, whereas PRVW_FLAG_PREPROC_VAL holds "1".
     */
    public static final String VLDT_MSG_FLAG_PREPROC_VAL = "Y";
    // Platform / workitem keys
    public static final String WEBLOGIC_CONTEXT_FACTORY = "weblogic.jndi.WLInitialContextFactory";
    public static final String WORKITEMID = "WORKITEMID";
    public static final String WORKITEM_OBJECT = "WORKITEM_OBJECT";
    public static final String XML_EXTN = ".xml";
    /**
     * Same "0" as ERRORCODE_ZERO and ACCTSUCCESSCODE.
     */
    public static final String ZERO = "0";
    // Shared static maps
    public static final java.util.HashMap<String, Object> lCounterMap = new java.util.HashMap<>();
    /**
     * Filled by the static block below; HashMap.get gives null for a category not put there.
     */
    public static final java.util.HashMap<String, Object> mProdTaskMap = new java.util.HashMap<>();

    // The services bean (getAdviceDetails): imaging category of an advice document -> advice type the channel gets (a message's type is
    // then its document name's prefix)
    static
    {
        // The block runs once, when the class is initialized; reading a String constant is inlined
        // and does not trigger this, but first access to a map does. get("Advices") gives
        // "ADVICE", while "advices" gives null, as keys are case-sensitive.
        mProdTaskMap.put("Advices", "ADVICE");
        // These keys match the last folder names of FILE_PATH and ADVICE_FILE_PATH.
        mProdTaskMap.put("Messages", "MESSAGE");
    }
}

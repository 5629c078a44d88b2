package com.ixleto.payments.sepa.common;

/**
 * The SQL of the SEPA eMandate plug-ins. The mandates are the workitems of the six mandate products, whose fields the field master
 * (TB_PRODUCT_FIELD_MASTER) keeps in SEPA_MND_OPN: new mandates 535578331 (creditor) and 524375696 (debtor), amendments 500155706
 * and 499152671, cancellations 500200806 and 525993011. A registered mandate is the row of a new-mandate workitem, found by its
 * UMRN (S_CR_REF_ID); a mandate counts as received once its validation gave it a status.
 */
public class SEPA_Query
{
    // --- reason codes: the error cache (by system code) and the proprietary code cache (by ISO code) of PT_ErrorData
    public static final String GET_ERROR_DETAILS = "SELECT SYS_CODE, SYS_CODE_DESC FROM SEPA_REASON_CODE";
    public static final String GET_PROP_DETAILS = "SELECT ISO_CODE, PROP_CODE, SYS_CODE_DESC FROM SEPA_REASON_CODE WHERE ISO_CODE IS NOT NULL";

    // --- duplicate check: a proposal already received under the same message id / mandate id
    public static final String DUP_CHECK_QUERY = "SELECT M.MESSAGE_ID, 'proposal' AS OPERATION FROM SEPA_MND_OPN M, OW_WORKITEM_INSTANCE W"
            + " WHERE M.WORKITEMID = W.WORKITEMID AND W.ITEMTYPEID IN (535578331, 524375696) AND M.MND_STATUS IS NOT NULL AND M.MESSAGE_ID = ?";
    public static final String MND_CHECK_QUERY = "SELECT M.MANDATE_ID, 'proposal' AS OPERATION FROM SEPA_MND_OPN M, OW_WORKITEM_INSTANCE W"
            + " WHERE M.WORKITEMID = W.WORKITEMID AND W.ITEMTYPEID IN (535578331, 524375696) AND M.MND_STATUS IS NOT NULL AND M.MANDATE_ID = ?";

    // --- the registered mandate of a UMRN: creditor side, debtor side
    public static final String GET_CR_UMRN_QRY = "SELECT M.S_CR_REF_ID, M.MND_STATUS, M.CR_ACCOUNT_NO, M.EXEC_START_DATE FROM SEPA_MND_OPN M,"
            + " OW_WORKITEM_INSTANCE W WHERE M.WORKITEMID = W.WORKITEMID AND W.ITEMTYPEID = 535578331 AND M.S_CR_REF_ID = ?";
    public static final String GET_DR_UMRN_QRY = "SELECT M.S_CR_REF_ID, M.MND_STATUS, M.CR_ACCOUNT_NO, M.EXEC_START_DATE FROM SEPA_MND_OPN M,"
            + " OW_WORKITEM_INSTANCE W WHERE M.WORKITEMID = W.WORKITEMID AND W.ITEMTYPEID = 524375696 AND M.S_CR_REF_ID = ?";

    // --- the amount a mandate was registered with (mandate id, operation of the registering workitem where it records one)
    public static final String GET_CR_CANCELLATION_DET = "SELECT M.MND_AMOUNT FROM SEPA_MND_OPN M, OW_WORKITEM_INSTANCE W WHERE M.WORKITEMID = W.WORKITEMID"
            + " AND W.ITEMTYPEID = 535578331 AND M.MANDATE_ID = ? AND (W.OPERATIONID = ? OR W.OPERATIONID IS NULL)";
    public static final String GET_DR_CANCELLATION_DET = "SELECT M.MND_AMOUNT FROM SEPA_MND_OPN M, OW_WORKITEM_INSTANCE W WHERE M.WORKITEMID = W.WORKITEMID"
            + " AND W.ITEMTYPEID = 524375696 AND M.MANDATE_ID = ? AND (W.OPERATIONID = ? OR W.OPERATIONID IS NULL)";

    // --- the registered mandate's data in the order PT_eMandateAmendData reads it (1..34)
    public static final String GET_AMEND_DET = "SELECT M.CR_ACCT_TYPE, M.S_CR_REF_ID, M.CR_ACCT_CURR, M.CR_ACCOUNT_NO, M.CR_BIC, M.CR_NAME, M.CR_CITY,"
            + " M.CR_COUNTRY, M.CR_REF_PARTY_ID, M.CR_REF_PARTY, M.CR_STATE, M.CR_STREET, M.CR_ZIPCODE, M.DR_NAME, M.DR_ACCOUNT_NO, M.DR_BIC,"
            + " M.DR_REF_PARTY_ID, M.DR_REF_PARTY, M.EXEC_END_DATE, M.EXEC_START_DATE, M.CONTRACT_NO, M.MND_FREQ, M.MND_MAX_AMOUNT, M.MND_AMOUNT,"
            + " M.MND_CATEGORY, M.MND_CURRENCY, M.MANDATE_ID, M.DR_ID, M.DR_ADDRESS, M.REMARKS, M.TXN_TYPE, M.MND_PROP, M.DR_BEI, M.CR_BEI"
            + " FROM SEPA_MND_OPN M, OW_WORKITEM_INSTANCE W WHERE M.WORKITEMID = W.WORKITEMID AND W.ITEMTYPEID IN (535578331, 524375696) AND M.S_CR_REF_ID = ?";

    // --- updateMaster: the columns of the amended fields (FIELD_CODE IN (...) between the two parts), then the registered mandate's row
    public static final String GET_FIELD_CODE_QUERY = "SELECT FIELD_CODE, DB_COLUMN AS MASTER_DB_COLUMN, DB_TABLE AS MASTER_TABLE FROM TB_PRODUCT_FIELD_MASTER WHERE FIELD_CODE IN ";
    public static final String GET_FIELD_CODE_WHERE = " AND PRODUCT_ID = ? AND GRID_FIELD_ID IS NULL";
    public static final String ROUTING_FLAGS_UPDATE_WHERE = "WHERE S_CR_REF_ID = ? AND WORKITEMID IN (SELECT WORKITEMID FROM OW_WORKITEM_INSTANCE"
            + " WHERE ITEMTYPEID IN (535578331, 524375696))";

    // --- the UMRN sequence
    public static final String SEPA_MND_SEQ = "SELECT SEPA_MND_SEQ.NEXTVAL FROM DUAL";

    // --- reference data: creditor name, account type, country, BIC
    public static final String GET_CUST_NAME = "SELECT CUSTOMER_LEGAL_NAME FROM GTB_CUSTOMER WHERE CUSTOMER_ID = ?";
    public static final String GET_ACCOUNT_TYPE = "SELECT ACCOUNT_TYPE FROM GTB_CUST_ACCOUNT WHERE ACCOUNT_NO = ?";
    public static final String GET_COUNTRY_CODE = "SELECT COUNTRY_CODE FROM OW_COUNTRY WHERE COUNTRY_CODE = ?";
    public static final String GET_BIC_DET = "SELECT BIC_CODE FROM GTB_BICDIR WHERE BIC_CODE = SUBSTR(?, 1, 8)";
    public static final String GET_BIC_CODE_QRY = "SELECT BANK_BIC, BANK_NAME FROM GTB_BANK WHERE BANK_BIC = ?";

    // --- the mandate id of the registered mandate a cancellation or amendment names by its UMRN (PT_Client.getReferenceNumber):
    // creditor side, debtor side
    public static final String GET_CR_UMRN_REF_NO = "SELECT M.MANDATE_ID FROM SEPA_MND_OPN M, OW_WORKITEM_INSTANCE W WHERE M.WORKITEMID = W.WORKITEMID"
            + " AND W.ITEMTYPEID = 535578331 AND M.S_CR_REF_ID = ? ORDER BY M.WORKITEMID";
    public static final String GET_DR_UMRN_REF_NO = "SELECT M.MANDATE_ID FROM SEPA_MND_OPN M, OW_WORKITEM_INSTANCE W WHERE M.WORKITEMID = W.WORKITEMID"
            + " AND W.ITEMTYPEID = 524375696 AND M.S_CR_REF_ID = ? ORDER BY M.WORKITEMID";
}

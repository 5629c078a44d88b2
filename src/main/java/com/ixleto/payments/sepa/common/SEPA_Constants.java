/*
 * Holds only string constants, shared by the SEPA eMandate plug-ins as workitem field keys,
 * validation texts, reason-code cache keys, message format names and query column labels. Most
 * values repeat their constant's name exactly, so the name is also the key that the workitem,
 * cache or result set uses. The exceptions are the validation phrases and the signing file path.
 * The class has no state, and its constants need no call order.
 */
package com.ixleto.payments.sepa.common;

/**
 * The constants of the SEPA eMandate plug-ins: workitem field names, validation results, reason codes, message formats.
 */
public class SEPA_Constants
{
    // --- Validation results (the exception category DFD_PE_SEPA_PARAM_EXECP_CAT)
    public static final String BSNSVALFAIL = "BSNSVALFAIL";
    /**
     * Unlike BSNSVALFAIL, these results are readable phrases with spaces and mixed case rather
     * than codes. Any comparison against them is on the exact text, so changing the wording or
     * case here changes which value matches.
     */
    public static final String DUPLICATE_MANDATE = "Duplicate Mandate";
    public static final String INACTIVE_MND = "Inactive Mandate";
    public static final String INVALID_ACC_NO = "Invalid Account Number";
    public static final String NO_MANDATE = "No Mandate";

    // --- ISO 20022 mandate reason codes: keys of the error and proprietary code caches (PT_ErrorData)
    public static final String ERR_CODE_AC01 = "AC01";
    /**
     * Each value is a four-character code that must equal the stored reason code exactly.
     * GET_PROP_DETAILS loads only rows whose ISO_CODE is not null, so a code that has no ISO_CODE
     * row finds nothing in the proprietary code cache.
     */
    public static final String ERR_CODE_AG02 = "AG02";
    public static final String ERR_CODE_AM02 = "AM02";
    public static final String ERR_CODE_AM03 = "AM03";
    public static final String ERR_CODE_AM05 = "AM05";
    public static final String ERR_CODE_DT01 = "DT01";
    public static final String ERR_CODE_MD01 = "MD01";
    public static final String ERR_CODE_MD02 = "MD02";
    public static final String ERR_CODE_MD13 = "MD13";
    public static final String ERR_CODE_MD16 = "MD16";
    public static final String ERR_CODE_RC01 = "RC01";
    public static final String ERR_CODE_RR01 = "RR01";
    public static final String ERR_CODE_RR02 = "RR02";
    public static final String ERR_CODE_RR03 = "RR03";

    // --- Message formats of the message generation engine
    public static final String DEMO_EOM_MSG_RS_TO_VS_001 = "DEMO_EOM_MSG_RS_TO_VS_001";
    /**
     * Each format name equals its constant's name. The two DEMO variants differ from
     * DEMO_EOM_MSG_RS_TO_VS_001 only by the _10 and _11 suffix, so a lookup by name finds three
     * distinct formats.
     */
    public static final String DEMO_EOM_MSG_RS_TO_VS_001_10 = "DEMO_EOM_MSG_RS_TO_VS_001_10";
    public static final String DEMO_EOM_MSG_RS_TO_VS_001_11 = "DEMO_EOM_MSG_RS_TO_VS_001_11";
    public static final String EOM_MSG_ACK_RS_TO_VS_002 = "EOM_MSG_ACK_RS_TO_VS_002";
    public static final String EOM_MSG_ERR_RS_TO_CRED_001 = "EOM_MSG_ERR_RS_TO_CRED_001";
    public static final String EOM_MSG_ERR_VS_TO_RS_001 = "EOM_MSG_ERR_VS_TO_RS_001";
    public static final String EOM_MSG_RS_TO_VS_002 = "EOM_MSG_RS_TO_VS_002";
    public static final String EOM_MSG_VS_TO_RS_001 = "EOM_MSG_VS_TO_RS_001";
    public static final String EOM_MSG_VS_TO_RS_002 = "EOM_MSG_VS_TO_RS_002";

    // --- DFD_PE_COM_* / DFD_PE_DD_* / DFD_PE_NACH_* : workitem field names of the mandate products
    public static final String DFD_PE_COM_AMEND_CODE = "DFD_PE_COM_AMEND_CODE";
    /**
     * Each field key equals its constant's name. A workitem lookup uses the string value, not the
     * Java name, so renaming a constant is harmless, but editing its string detaches it from the
     * product's field.
     */
    public static final String DFD_PE_COM_BIC_CODE = "DFD_PE_COM_BIC_CODE";
    public static final String DFD_PE_COM_CRED_ID = "DFD_PE_COM_CRED_ID";
    public static final String DFD_PE_COM_CR_REF_PARTY = "DFD_PE_COM_CR_REF_PARTY";
    public static final String DFD_PE_COM_CR_REF_PARTY_ID = "DFD_PE_COM_CR_REF_PARTY_ID";
    public static final String DFD_PE_COM_DESC = "DFD_PE_COM_DESC";
    public static final String DFD_PE_COM_DR_ACC_NO = "DFD_PE_COM_DR_ACC_NO";
    public static final String DFD_PE_COM_DR_REF_PARTY_ID = "DFD_PE_COM_DR_REF_PARTY_ID";
    public static final String DFD_PE_COM_DR_REF_PRTY_NAME = "DFD_PE_COM_DR_REF_PRTY_NAME";
    public static final String DFD_PE_COM_ERROR = "DFD_PE_COM_ERROR";
    public static final String DFD_PE_COM_EXCEPTION_CODE = "DFD_PE_COM_EXCEPTION_CODE";
    public static final String DFD_PE_COM_MANDATE_CURR = "DFD_PE_COM_MANDATE_CURR";
    public static final String DFD_PE_COM_MANDATE_STATUS = "DFD_PE_COM_MANDATE_STATUS";
    public static final String DFD_PE_COM_MND_CAT = "DFD_PE_COM_MND_CAT";
    public static final String DFD_PE_COM_MND_FREQ = "DFD_PE_COM_MND_FREQ";
    public static final String DFD_PE_COM_MND_REQ_DATE = "DFD_PE_COM_MND_REQ_DATE";
    public static final String DFD_PE_COM_NACH_UMRN = "DFD_PE_COM_NACH_UMRN";
    public static final String DFD_PE_COM_ORG_ZIPCODE = "DFD_PE_COM_ORG_ZIPCODE";
    public static final String DFD_PE_COM_PARAM_PREEXCEPTION = "DFD_PE_COM_PARAM_PREEXCEPTION";
    public static final String DFD_PE_COM_PARAM_STATUS = "DFD_PE_COM_PARAM_STATUS";
    public static final String DFD_PE_COM_PARAM_SUCCESS = "DFD_PE_COM_PARAM_SUCCESS";
    public static final String DFD_PE_COM_REMARKS = "DFD_PE_COM_REMARKS";
    public static final String DFD_PE_COM_RTGS_COUNTRYDF = "DFD_PE_COM_RTGS_COUNTRYDF";
    public static final String DFD_PE_COM_RTGS_CREDIT_ACC_NO = "DFD_PE_COM_RTGS_CREDIT_ACC_NO";
    public static final String DFD_PE_COM_RTGS_CUST_ADR_4 = "DFD_PE_COM_RTGS_CUST_ADR_4";
    public static final String DFD_PE_COM_SIGN_VALUE = "DFD_PE_COM_SIGN_VALUE";
    public static final String DFD_PE_COM_TXN_TYPE = "DFD_PE_COM_TXN_TYPE";
    public static final String DFD_PE_COM_X509_CERTIFICATE = "DFD_PE_COM_X509_CERTIFICATE";
    public static final String DFD_PE_DD_MND_AMOUNT = "DFD_PE_DD_MND_AMOUNT";
    public static final String DFD_PE_DD_MND_CRNAME = "DFD_PE_DD_MND_CRNAME";
    public static final String DFD_PE_DD_MND_CURRENCY = "DFD_PE_DD_MND_CURRENCY";
    public static final String DFD_PE_DD_MND_END_DATE = "DFD_PE_DD_MND_END_DATE";
    public static final String DFD_PE_DD_MND_MAXIMUM_AMOUNT = "DFD_PE_DD_MND_MAXIMUM_AMOUNT";
    public static final String DFD_PE_DD_MND_SP_ACCT_CURR = "DFD_PE_DD_MND_SP_ACCT_CURR";
    public static final String DFD_PE_DD_MND_START_DATE = "DFD_PE_DD_MND_START_DATE";
    public static final String DFD_PE_DD_NACH_ACC_HOLD_NAME = "DFD_PE_DD_NACH_ACC_HOLD_NAME";
    public static final String DFD_PE_DD_NACH_MND_ID = "DFD_PE_DD_NACH_MND_ID";
    public static final String DFD_PE_NACH_CRED_ACCT_TYPE = "DFD_PE_NACH_CRED_ACCT_TYPE";

    // --- DFD_PE_SEPA_* : SEPA mandate field names and routing parameters
    public static final String DFD_PE_SEPA_MND_ACCEPT_CODE = "DFD_PE_SEPA_MND_ACCEPT_CODE";
    public static final String DFD_PE_SEPA_MND_CR_BEI = "DFD_PE_SEPA_MND_CR_BEI";
    public static final String DFD_PE_SEPA_MND_DR_BEI = "DFD_PE_SEPA_MND_DR_BEI";
    public static final String DFD_PE_SEPA_MND_DR_BIC = "DFD_PE_SEPA_MND_DR_BIC";
    public static final String DFD_PE_SEPA_MND_DR_ID = "DFD_PE_SEPA_MND_DR_ID";
    public static final String DFD_PE_SEPA_MND_MESSAGE_ID = "DFD_PE_SEPA_MND_MESSAGE_ID";
    public static final String DFD_PE_SEPA_MND_PROP = "DFD_PE_SEPA_MND_PROP";
    /**
     * The value keeps the doubled S of its name, and the key matches only with this exact
     * spelling.
     */
    public static final String DFD_PE_SEPA_MND_STATUSS = "DFD_PE_SEPA_MND_STATUSS";
    public static final String DFD_PE_SEPA_PARAM_ERR_CODE = "DFD_PE_SEPA_PARAM_ERR_CODE";
    public static final String DFD_PE_SEPA_PARAM_ERR_DESC = "DFD_PE_SEPA_PARAM_ERR_DESC";
    public static final String DFD_PE_SEPA_PARAM_EXECP_CAT = "DFD_PE_SEPA_PARAM_EXECP_CAT";

    // --- PE_COM_DF_* : creditor address and contract field names
    public static final String PE_COM_DF_BEN_CITY = "PE_COM_DF_BEN_CITY";
    /**
     * These keys start with PE_COM_DF_ and have no DFD_ prefix, unlike the groups above. The value
     * is used as written, so adding the prefix would name a different field.
     */
    public static final String PE_COM_DF_BEN_STATE = "PE_COM_DF_BEN_STATE";
    public static final String PE_COM_DF_BEN_STREET = "PE_COM_DF_BEN_STREET";
    public static final String PE_COM_DF_TXN_FX_CONTRACT_NO = "PE_COM_DF_TXN_FX_CONTRACT_NO";

    // --- Columns read from the mandate queries (SEPA_Query)
    public static final String CUSTOMER_LEGAL_NAME = "CUSTOMER_LEGAL_NAME";
    /**
     * Each value is a column label of a SEPA_Query statement: CUSTOMER_LEGAL_NAME comes from
     * GET_CUST_NAME, MESSAGE_ID from DUP_CHECK_QUERY, and MANDATE_ID from MND_CHECK_QUERY and
     * GET_CR_UMRN_REF_NO. S_CR_REF_ID, MND_STATUS and EXEC_START_DATE come from GET_CR_UMRN_QRY
     * and GET_DR_UMRN_QRY. The queries select these columns with the M. alias prefix, but the
     * result label is the bare column name, so these unprefixed values are the labels a reader
     * asks for.
     */
    public static final String EXEC_START_DATE = "EXEC_START_DATE";
    public static final String MANDATE_ID = "MANDATE_ID";
    public static final String MESSAGE_ID = "MESSAGE_ID";
    public static final String MND_STATUS = "MND_STATUS";
    /**
     * OPERATION is not a table column: DUP_CHECK_QUERY and MND_CHECK_QUERY produce it as the alias
     * of the literal 'proposal', so every row they return carries that text under this label.
     */
    public static final String OPERATION = "OPERATION";
    public static final String S_CR_REF_ID = "S_CR_REF_ID";

    // --- The file that eMandate signing (PT_eMandateCertGeneration) signs
    public static final String FILE_PATH = "target/mydomain/Messages/eMandate.zip";
}

package com.ixleto.payments.common;

import com.ixleto.payments.common.util.PT_TransactionPropertiesReader;

import java.util.Properties;

/**
 * This class has constants of all the SQL queries used by the payments framework.
 * 
 * 
 */
public class PT_Query {

	/** The m pay query. */
	static Properties mPAYQuery = new Properties();

	
	static{
		// Java runs static blocks and static field initializers in the order they appear, so this
		// block must stay above the first constant. A constant declared above it would read the
		// empty Properties created on the declaration and would be null.
		try{
			try{
				// Every constant below is one lookup in the object loaded here, done once during
				// class initialization. Later edits to PT_Query.properties take effect only when
				// the class is loaded again. The JVM runs this under its class initialization
				// lock, so other threads never see a partly filled set of constants.
				mPAYQuery = PT_TransactionPropertiesReader.getProperties("PT_Query.properties");
			}catch(Exception e){
				// On a load failure the trace is printed and initialization carries on with the
				// empty Properties from the declaration. Every constant that reads from the file
				// then becomes null, and the class still loads. Only Exception is caught here, so
				// an Error thrown by the reader still stops class initialization.
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		}
	
	//Starting the ZBP queries  
	
	/** The Constant DB_TABLE. */
	public static final String  DB_TABLE    =	mPAYQuery.getProperty("DB_TABLE");
	
	/** The Constant TRX_DATA1. */
	public static final String  TRX_DATA1   =	mPAYQuery.getProperty("TRX_DATA1");	
	
	/** The Constant TRX_DATA2. */
	public static final String  TRX_DATA2   =	mPAYQuery.getProperty("TRX_DATA2");		
	
	/** The Constant FIELD_DATA. */
	public static final String  FIELD_DATA  =	mPAYQuery.getProperty("FIELD_DATA");
	
	/** The Constant GRID_TRX_DATA. */
	public static final String  GRID_TRX_DATA  = mPAYQuery.getProperty("GRID_TRX_DATA");
	
	/** The Constant ACCOUNT_STAT. */
	public static final String  ACCOUNT_STAT   =	mPAYQuery.getProperty("ACCOUNT_STAT");
	
	/** The Constant FIELD_COLUMN. */
	public static final String  FIELD_COLUMN    = mPAYQuery.getProperty("FIELD_COLUMN");
	
	/** The Constant EXCEP_DET1. */
	public static final String	 EXCEP_DET1    =	mPAYQuery.getProperty("EXCEP_DET1");		
	
	/** The Constant EXCEP_DET2. */
	public static final String	 EXCEP_DET2    =	mPAYQuery.getProperty("EXCEP_DET2");	
	
	/** The Constant GRID_SEQ_NO. */
	public static final String	 GRID_SEQ_NO    =	mPAYQuery.getProperty("GRID_SEQ_NO");	

	//For REPAIR_LOG
	/** The Constant REPAIR_LOG1. */
	public static final String   REPAIR_LOG1   =	mPAYQuery.getProperty("REPAIR_LOG1");	
	
	/** The Constant REPAIR_LOG2. */
	public static final String   REPAIR_LOG2   =	mPAYQuery.getProperty("REPAIR_LOG2");		
	
	/** The Constant TRF_CCY. */
	public static final String   TRF_CCY    =	mPAYQuery.getProperty("TRF_CCY");	
	
	/** The Constant ISO_CURR. */
	public static final String   ISO_CURR      =  mPAYQuery.getProperty("ISO_CURR");	
	/** The Constant ROUTE_FIELD_COLUMN. */
	public static final String ROUTE_FIELD_COLUMN = mPAYQuery.getProperty("ROUTE_FIELD_COLUMN");
	
	/** The Constant ACCT_DET. */
	public static final String ACCT_DET       =  mPAYQuery.getProperty("ACCT_DET");
	
	/** The Constant BENE_DET. */
	public static final String BENE_DET       =  mPAYQuery.getProperty("BENE_DET");
	
	/** The Constant PRODUCT_SETT_DET. */
	public static final String PRODUCT_SETT_DET       =  mPAYQuery.getProperty("PRODUCT_SETT_DET");
	
	/** The Constant BRANCH_DET. */
	public static final String BRANCH_DET       =  mPAYQuery.getProperty("BRANCH_DET");
	
	/** The Constant ROUNDING_RULE. */
	public static final String ROUNDING_RULE       =  mPAYQuery.getProperty("ROUNDING_RULE");
	
	/** The Constant DEDUPEFIELDS. */
	public static final String DEDUPEFIELDS       =  mPAYQuery.getProperty("DEDUPEFIELDS");
	
	/** The Constant PAYREF_SEQ. */
	public static final String PAYREF_SEQ         =  mPAYQuery.getProperty("PAYREF_SEQ");	
	
	/** The Constant SENDERSUPP_SEQ. */
	public static final String SENDERSUPP_SEQ	   =  mPAYQuery.getProperty("SENDERSUPP_SEQ");

	/** The Constant TRX_ATTR. */
	public static final String TRX_ATTR            =  mPAYQuery.getProperty(PT_Constants.TRX_ATTR);

	/** The Constant DATAFLD_PROPERTY1. */
	public static final String DATAFLD_PROPERTY1   =  mPAYQuery.getProperty(PT_Constants.DATAFLD_PROPERTY1);
	
	/** The Constant DATAFLD_PROPERTY2. */
	public static final String DATAFLD_PROPERTY2   =  mPAYQuery.getProperty(PT_Constants.DATAFLD_PROPERTY2);
	
	//QUERY TO GET PAYMENT TYPE
	/** The Constant PAYMENT_TYPE. */
	public static final String PAYMENT_TYPE   =  mPAYQuery.getProperty("PAYMENT_TYPE");
	
	/** The Constant COUNTRY. */
	public static final String COUNTRY   =  mPAYQuery.getProperty(PT_Constants.COUNTRY);
	
	/** The Constant SIMAINTENANCE. */
	public static final String SIMAINTENANCE   =  mPAYQuery.getProperty(PT_Constants.SIMAINTENANCE);
	
	/** The Constant SIBATCH. */
	public static final String SIBATCH         =  mPAYQuery.getProperty(PT_Constants.SIBATCH);
	
	/** The Constant SIEXECUTION_INSERT. */
	public static final String SIEXECUTION_INSERT   =  mPAYQuery.getProperty("SIEXECUTION_INSERT_QUERY");
	
	/** The Constant AUDITSEQ. */
	public static final String AUDITSEQ             = mPAYQuery.getProperty("AUDIT_SEQ_QUERY");
	
	/** The Constant SIEXECUTIONAUDIT_INSERT. */
	public static final String SIEXECUTIONAUDIT_INSERT         =  mPAYQuery.getProperty("SIEXECUTIONAUDIT_INSERT_QUERY");
	
	/** The Constant SIBATCHDETAILS. */
	public static final String SIBATCHDETAILS         =  mPAYQuery.getProperty("SIBATCHDETAILS_INSERT_QUERY");
	
	/** The Constant SIEXECUTION_UPDATE. */
	public static final String SIEXECUTION_UPDATE    =  mPAYQuery.getProperty("SIEXECUTION_UPDATE_QUERY");
	
	/** The Constant IMAD_SEQ. */
	public static final String IMAD_SEQ               = mPAYQuery.getProperty("IMAD_SEQ");

	/** The Constant ERR_DESC. */
	public static final String ERR_DESC               = mPAYQuery.getProperty("ERR_DESC");

	/** The Constant COT_DET. */
	public static final String COT_DET                =  mPAYQuery.getProperty("COT_DET");     
	//End ZBP queries
	//Starting the ZBP Positive Pay queries
	  
	/** The Constant POSPAY_PRSNTEDCHEQUE. */
	public static final String POSPAY_PRSNTEDCHEQUE                =  mPAYQuery.getProperty(PT_Constants.POSPAY_PRSNTEDCHEQUE);
	  
	/** The Constant POSPAY_CHEQUE_ISSUED. */
	public static final String POSPAY_CHEQUE_ISSUED               =  mPAYQuery.getProperty(PT_Constants.POSPAY_CHEQUE_ISSUED);
	  
	/** The Constant POSPAY_RECONDATA. */
	public static final String POSPAY_RECONDATA             =  mPAYQuery.getProperty(PT_Constants.POSPAY_RECONDATA);         
	  
	/** The Constant POSPAYCHKISSUED_RECONSTATUS. */
	public static final String POSPAYCHKISSUED_RECONSTATUS          =  mPAYQuery.getProperty(PT_Constants.POSPAYCHKISSUED_RECONSTATUS); 

	//End ZBP Positive Pay queries
	//Starting the ZBP PT_Queries
	/** The Constant ACC_CUST_DET. */
	public static final String ACC_CUST_DET         =  mPAYQuery.getProperty("ACC_CUST_DET");
	  
	/** The Constant PROD_AUTH_LVL. */
	public static final String PROD_AUTH_LVL                =  mPAYQuery.getProperty("PROD_AUTH_LVL");   
	  
	/** The Constant BANK_ACCT_DET. */
	public static final String BANK_ACCT_DET        =  mPAYQuery.getProperty("BANK_ACCT_DET");      
	  
	/** The Constant SNDRESPONSELIST. */
	public static final String SNDRESPONSELIST             =  mPAYQuery.getProperty(PT_Constants.SNDRESPONSELIST);              
	  
	/** The Constant CUST_ID_BENE. */
	public static final String CUST_ID_BENE             =  mPAYQuery.getProperty(PT_Constants.CUST_ID_BENE);                
	  
	/** The Constant CFF_TXN_DET. */
	public static final String CFF_TXN_DET                =  mPAYQuery.getProperty("CFF_TXN_DET");         
	  
	/** The Constant SYN_GL_AC_ENTRY. */
	public static final String SYN_GL_AC_ENTRY        = mPAYQuery.getProperty("SYN_GL_AC_ENTRY");
	  
	/** The Constant DEBIT_CUST_DETAILS. */
	public static final String DEBIT_CUST_DETAILS                =  mPAYQuery.getProperty(PT_Constants.DEBIT_CUST_DETAILS);         
	  
	/** The Constant MT210DETAILS. */
	public static final String MT210DETAILS                =  mPAYQuery.getProperty(PT_Constants.MT210DETAILS);
	  
	/** The Constant MT210EXACTMATCH. */
	public static final String MT210EXACTMATCH                =  mPAYQuery.getProperty(PT_Constants.MT210EXACTMATCH);
	  
	/** The Constant MT910EXACTMATCH. */
	public static final String MT910EXACTMATCH                =  mPAYQuery.getProperty(PT_Constants.MT910EXACTMATCH);
	  
	/** The Constant MT210POSSIBLEMATCH. */
	public static final String MT210POSSIBLEMATCH                =  mPAYQuery.getProperty(PT_Constants.MT210POSSIBLEMATCH);
	  
	/** The Constant MT910POSSIBLEMATCH. */
	public static final String MT910POSSIBLEMATCH                =  mPAYQuery.getProperty(PT_Constants.MT910POSSIBLEMATCH); 
	  	  
	/** The Constant HEUR_PATTERN. */
	public static final String HEUR_PATTERN                =  mPAYQuery.getProperty("HEUR_PATTERN");

	/** The Constant ABBR_PATTERN. */
	public static final String ABBR_PATTERN                =  mPAYQuery.getProperty("ABBR_PATTERN");

	/** The Constant ATTR_KEYWORD. */
	public static final String ATTR_KEYWORD                =  mPAYQuery.getProperty("ATTR_KEYWORD");
	
	/** The Constant KEYWORD_PATTERNS1. */
	public static final String KEYWORD_PATTERNS1                =  mPAYQuery.getProperty("KEYWORD_PATTERNS1");
	
	/** The Constant KEYWORD_PATTERNS2. */
	public static final String KEYWORD_PATTERNS2                =  mPAYQuery.getProperty("KEYWORD_PATTERNS2");
	
	/** The Constant BLACKLIST. */
	public static final String BLACKLIST                =  mPAYQuery.getProperty("BLACKLIST");

	  
	/* Positive pay */  
	/** The Constant POSPAY_GET_WORKITEMS. */
	public static final String POSPAY_GET_WORKITEMS                =  mPAYQuery.getProperty(PT_Constants.POSPAY_GET_WORKITEMS);

	/** The Constant PT_POSPAY_SUBSCRIBE_QUERY. */
	public static final String  PT_POSPAY_SUBSCRIBE_QUERY  = mPAYQuery.getProperty("PT_POSPAY_SUBSCRIBE_QUERY");
	/** The Constant PT_UPDATE_AUTH_STATUS. */
	public static final String  PT_UPDATE_AUTH_STATUS  = mPAYQuery.getProperty("PT_UPDATE_AUTH_STATUS");
	
	/** The Constant PT_UPDATE_STALE_DATE. */
	public static final String PT_UPDATE_STALE_DATE     = mPAYQuery.getProperty("PT_UPDATE_STALE_DATE");
	  
	/** The Constant DEFAULT_ROUTE. */
	public static final String DEFAULT_ROUTE = mPAYQuery.getProperty("DEFAULT_ROUTE"); 
	  
	/** The Constant PARTY_IDENTIFIER. */
	public static final String PARTY_IDENTIFIER = mPAYQuery.getProperty("PARTY_IDENTIFIER"); 
	  
	/** The Constant BIC_DETAILS. */
	public static final String BIC_DETAILS = mPAYQuery.getProperty("BIC_DETAILS"); 
	  
	/** The Constant SETTROUTE. */
	public static final String SETTROUTE = mPAYQuery.getProperty("SETTROUTE"); 
	  
	/** Query to fetch Correspondent Bank BIC. */
	public static final String CORR_BANK_BIC = mPAYQuery.getProperty("CORR_BANK_BIC"); 
	/** The Constant POSPAY_QUEUEDATE. */
	public static final String POSPAY_QUEUEDATE 		= mPAYQuery.getProperty("POSPAY_QUEUEDATE");
	/** The Constant POSPAY_UPDATE_EXPTMESTMP. */
	public static final String POSPAY_UPDATE_EXPTMESTMP = mPAYQuery.getProperty("POSPAY_UPDATE_EXPTMESTMP");
	/**
	 * Like every constant read from the file, this is null when the key is absent, because
	 * getProperty is called without a default. Keys are matched exactly, including case.
	 */
	public static final String SI_SCHEDULE_INSERT = mPAYQuery.getProperty("SI_SCHEDULE_INSERT");
	
	
	//End PT_Queries
	/** The Constant BENE_BIC_DET. */
	public static final String BENE_BIC_DET                = mPAYQuery.getProperty("BENE_BIC_DET");
	  
  
	/**
	 * Query for PE Stale workitems.
	 */
	public static final String POSPAY_STALE_QUERY = mPAYQuery.getProperty("POSPAY_STALE_QUERY");
	
	/** The Constant POSPAY_WORKITEM_DETAILS. */
	public static final String POSPAY_WORKITEM_DETAILS = mPAYQuery.getProperty("POSPAY_WORKITEM_DETAILS");
			
	/** The Constant POSPAYCHKPRSNTD_RECONSTATUS. */
	public static final String POSPAYCHKPRSNTD_RECONSTATUS        = mPAYQuery.getProperty("POSPAYCHKPRSNTD_RECONSTATUS_QUERY");
	/** The Constant POSPAY_TRANSACTION_ATTRIBUTES. */
	public static final String POSPAY_TRANSACTION_ATTRIBUTES           = mPAYQuery.getProperty("POSPAY_TRANSACTION_ATTRIBUTES");
	  
	/** The Constant POSPAY_ERRORS. */
	public static final String POSPAY_ERRORS               = mPAYQuery.getProperty("POSPAY_ERRORS");
	  
	/** The Constant POSPAY_VALIDATIONS. */
	public static final String POSPAY_VALIDATIONS              = mPAYQuery.getProperty("POSPAY_VALIDATIONS");
	  
	/** The Constant POSPAY_VOID. */
	public static final String POSPAY_VOID               = mPAYQuery.getProperty("POSPAY_VOID");
	  
	/** The Constant POSPAY_ISSUEDCOUNTQUERY. */
	public static final String POSPAY_ISSUEDCOUNTQUERY               = mPAYQuery.getProperty("POSPAY_COUNTQUERY");

	/** The Constant POSPAY_PRSNTDCOUNTQUERY. */
	public static final String POSPAY_PRSNTDCOUNTQUERY               = mPAYQuery.getProperty("POSPAY_PRSNTDCOUNTQUERY");

	/** The Constant POSPAY_UPDATEDUPISSUED. */
	public static final String POSPAY_UPDATEDUPISSUED               = mPAYQuery.getProperty("POSPAY_UPDATEDUPISSUED");

	/** The Constant POSPAY_UPDATEDUPPRSNTD. */
	public static final String POSPAY_UPDATEDUPPRSNTD               = mPAYQuery.getProperty("POSPAY_UPDATEDUPPRSNTD");

	/** The Constant POSPAY_UPDATESLA. */
	public static final String POSPAY_UPDATESLA       = mPAYQuery.getProperty("POSPAY_UPDATESLA");
	/** The Constant POSPAY_ROUTE_ISSUED. */
	public static final String POSPAY_ROUTE_ISSUED       = mPAYQuery.getProperty("POSPAY_ROUTE_ISSUED");
	/** The Constant POSPAY_ROUTE_PRSNTD. */
	public static final String POSPAY_ROUTE_PRSNTD       = mPAYQuery.getProperty("POSPAY_ROUTE_PRSNTD");

	/** The Constant POSPAY_ROUTE_PR_WID. */
	public static final String POSPAY_ROUTE_PR_WID       = mPAYQuery.getProperty("POSPAY_ROUTE_PR_WID");
	/** The Constant POSPAY_EXP_REASON. */
	public static final String POSPAY_EXP_REASON       = mPAYQuery.getProperty("POSPAY_EXP_REASON");
	/** The Constant POSPAY_SLA. */
	public static final String POSPAY_SLA       = mPAYQuery.getProperty("POSPAY_SLA");
	/** The Constant POSPAY_GETSLA_DET. */
	public static final String POSPAY_GETSLA_DET       = mPAYQuery.getProperty("POSPAY_GETSLA_DET");
	/** The Constant POSPAY_UPDATE_SLA. */
	public static final String POSPAY_UPDATE_SLA       = mPAYQuery.getProperty("POSPAY_UPDATE_SLA");
	/** The Constant CHIPS_PSN_SEQ. */
	public static final String CHIPS_PSN_SEQ       = mPAYQuery.getProperty("CHIPS_PSN_SEQ");
	/** The Constant POSPAY_GETTIMESTAMP. */
	public static final String POSPAY_GETTIMESTAMP      = mPAYQuery.getProperty("POSPAY_GETTIMESTAMP");
	/** The Constant POSPAY_UPDATE_DEF_ACTION_TIMESTMP. */
	public static final String POSPAY_UPDATE_DEF_ACTION_TIMESTMP      = mPAYQuery.getProperty("POSPAY_UPDATE_DEF_ACTION_TIMESTMP");
	
	//End ZBP PT_Queries
	//Starting the ZBP FPPS queries
	
	/** The Constant ACCOUNT_POSTING. */
	public static final String ACCOUNT_POSTING    = mPAYQuery.getProperty("ACCOUNT_POSTING");
	
	/** The Constant TXN_ATTRIBUTES. */
	public static final String TXN_ATTRIBUTES    = mPAYQuery.getProperty("TXN_ATTRIBUTES");
	/**To get the business date */
	public static final String BUSSINESS_DATE    = mPAYQuery.getProperty("BUSSINESS_DATE");
	/**
	 * This reads the key ACTG_ENTRY_POST_TO_CORE. A misspelt or missing entry gives null, not an
	 * error at startup.
	 */
	public static final String ACTG_ENTRY_POST_TO_CORE = mPAYQuery.getProperty("ACTG_ENTRY_POST_TO_CORE");
	
	/**The query is for expiring the mandate*/
	public static final String EXPIRE_MANDATE = mPAYQuery.getProperty("EXPIRE_MANDATE");
	
	/** The Constant POSPAY_ALERTS_QUERY. */
	public static final String POSPAY_ALERTS_QUERY = mPAYQuery.getProperty("POSPAY_ALERTS_QUERY");
	
	/**To get the ADVICE PATH */
	public static final String ADVICE_PATH_QUERY    = mPAYQuery.getProperty("ADVICE_PATH_QUERY");
	
	//Starting the HPS queries
	/** The Constant ACC_POST_FLAG. */
	public static final String ACC_POST_FLAG    = mPAYQuery.getProperty("ACC_POST_FLAG");
	/** The Constant ACC_POST_WORKITEM. */
	public static final String ACC_POST_WORKITEM    = mPAYQuery.getProperty("ACC_POST_WORKITEM");
	/** The Constant UPDATEBUSINESSDATE. */
	public static final String UPDATEBUSINESSDATE    = mPAYQuery.getProperty("UPDATEBUSINESSDATE");
	/** The Constant INTERFACE_LOG_INSERT. */
	public static final String INTERFACE_LOG_INSERT    = mPAYQuery.getProperty("INTERFACE_LOG_INSERT");
	/** The Constant INTERFACE_LOG_UPDATE. */
	public static final String INTERFACE_LOG_UPDATE    = mPAYQuery.getProperty("INTERFACE_LOG_UPDATE");									   	
	/** The Constant FILE_UPLOAD_QUERY. */
	public static final String FILE_UPLOAD_QUERY    = mPAYQuery.getProperty("FILE_UPLOAD_NAME");
	/** The Constant GET_CUST_ID_QUERY. */
	public static final String GET_CUST_ID_QUERY        =  mPAYQuery.getProperty("GET_CUST_ID_QUERY");
	/** The Constant GET_BIC_DETAILS. */
	public static final String GET_BIC_DETAILS        =  mPAYQuery.getProperty("GET_BIC_DETAILS");
	/** The Constant GET_SENDER_REF_QRY. */
	public static final String GET_SENDER_REF_QRY    = mPAYQuery.getProperty("GET_SENDER_REF_QRY");
	/** The Constant GET_TXN_ATTRIBUTES_QRY. */
	public static final String GET_TXN_ATTRIBUTES_QRY    = mPAYQuery.getProperty("GET_TXN_ATTRIBUTES_QRY");
	/** The Constant EXISTING_TXN_DTL_QRY. */
	public static final String EXISTING_TXN_DTL_QRY    = mPAYQuery.getProperty("EXISTING_TXN_DTL_QRY");
        
        /**
         * This is looked up by the key GET_BICS_QRY, and its value is fixed once the class is
         * initialized.
         */
        public static final String GET_BICS_QRY   = mPAYQuery.getProperty("GET_BICS_QRY");
	//For Mandates
	/** The Constant HOLDMANDATE. */
	public static final String HOLDMANDATE    = mPAYQuery.getProperty("HOLDMANDATE");
	/** The Constant ACTIVEMANDATE. */
	public static final String ACTIVEMANDATE    = mPAYQuery.getProperty("ACTIVEMANDATE");
	
	//******* NACH Related Queries *********
	/** The Constant NACH_DR_DUPLICATE_CHECK_QUERY. */
	public static final String NACH_DR_DUPLICATE_CHECK_QUERY    = mPAYQuery.getProperty("NACH_DR_DUPLICATE_CHECK_QUERY");
	/** The Constant NACH_CR_DUPLICATE_CHECK_QUERY. */
	public static final String NACH_CR_DUPLICATE_CHECK_QUERY    = mPAYQuery.getProperty("NACH_CR_DUPLICATE_CHECK_QUERY");
	/** The Constant NACH_OPN_DET_QUERY. */
	public static final String NACH_OPN_DET_QUERY               = mPAYQuery.getProperty("NACH_OPN_DET_QUERY");
	/** The Constant NACH_BILL_VAL_QUERY. */
	public static final String NACH_BILL_VAL_QUERY              = mPAYQuery.getProperty("NACH_BILL_VAL_QUERY");
	/** The Constant NACH_DB_ACC_DET_QUERY. */
	public static final String NACH_DB_ACC_DET_QUERY               = mPAYQuery.getProperty("NACH_DB_ACC_DET_QUERY");
	/** The Constant NACH_GET_FIELD_CODE_QUERY. */
	public static final String NACH_GET_FIELD_CODE_QUERY               = mPAYQuery.getProperty("NACH_GET_FIELD_CODE_QUERY");
	/** The Constant NACH_ROUTING_FLAGS_UPDATE. */
	public static final String NACH_ROUTING_FLAGS_UPDATE               = mPAYQuery.getProperty("NACH_ROUTING_FLAGS_UPDATE");
	/** The Constant NACH_ROUTING_FLAGS_UPDATE_WHERE. */
	public static final String NACH_ROUTING_FLAGS_UPDATE_WHERE         = mPAYQuery.getProperty("NACH_ROUTING_FLAGS_UPDATE_WHERE");
	/** The Constant NACH_GET_FIELD_CODE_WHERE. */
	public static final String NACH_GET_FIELD_CODE_WHERE               = mPAYQuery.getProperty("NACH_GET_FIELD_CODE_WHERE");
	
	/**Nach mandate related queries**/
	/** The Constant NACH_MND_REF_SEQ_QUERY. */
	public static final String NACH_MND_REF_SEQ_QUERY   = mPAYQuery.getProperty("NACH_MND_REF_SEQ_QUERY");
	/** The Constant NACH_IDD_UMRN. */
	public static final String NACH_IDD_UMRN            = mPAYQuery.getProperty("NACH_IDD_UMRN");
	/** The Constant NACH_IDD_SPONSOR_DET. */
	public static final String NACH_IDD_SPONSOR_DET     = mPAYQuery.getProperty("NACH_IDD_SPONSOR_DET");
	/** The Constant NACH_MND_CONSUMER_REF_NO. */
	public static final String NACH_MND_CONSUMER_REF_NO = mPAYQuery.getProperty("NACH_MND_CONSUMER_REF_NO");
	
	/** The Constant NACH_MND_DR_ACC_NO. */
	public static final String NACH_MND_DR_ACC_NO   = mPAYQuery.getProperty("NACH_MND_DR_ACC_NO");
	/** The Constant MND_PARENT_WORKITEMID. */
	public static final String MND_PARENT_WORKITEMID    = mPAYQuery.getProperty("MND_PARENT_WORKITEMID");
	/** The Constant UPLOADED_FILENAME. */
	public static final String UPLOADED_FILENAME    = mPAYQuery.getProperty("UPLOADED_FILENAME");
	/** The Constant NACH_MND_OPN_QUERY. */
	public static final String NACH_MND_OPN_QUERY   = mPAYQuery.getProperty("NACH_MND_OPN_QUERY");
	
	/** The Constant GET_DR_UMRN_REF_NO. */
	public static final String GET_DR_UMRN_REF_NO       = mPAYQuery.getProperty("GET_DR_UMRN_REF_NO");
	/** The Constant GET_CR_UMRN_REF_NO. */
	public static final String GET_CR_UMRN_REF_NO       = mPAYQuery.getProperty("GET_CR_UMRN_REF_NO");
	/** The Constant GET_DR_DETIALS_UMRN. */
	public static final String GET_DR_DETIALS_UMRN    = mPAYQuery.getProperty("GET_DR_DETIALS_UMRN");
	/** The Constant GET_CR_DETIALS_UMRN. */
	public static final String GET_CR_DETIALS_UMRN    = mPAYQuery.getProperty("GET_CR_DETIALS_UMRN");
	
	/** The Constant GET_CR_UMRN. */
	public static final String GET_CR_UMRN               = mPAYQuery.getProperty("GET_CR_UMRN");
	/** The Constant GET_DR_UMRN. */
	public static final String GET_DR_UMRN               = mPAYQuery.getProperty("GET_DR_UMRN");
	
	/** The Constant NACH_AWAITING_IMG_CL. */
	public static final String NACH_AWAITING_IMG_CL               = mPAYQuery.getProperty("NACH_AWAITING_IMG_CL");
	
	/** The Constant GET_PARENT_WID. */
	public static final String GET_PARENT_WID			=  mPAYQuery.getProperty("GET_PARENT_WID");
	/** The Constant GET_FILE_DTL. */
	public static final String GET_FILE_DTL				=  mPAYQuery.getProperty("GET_FILE_DTL");
	
	
	/** The Constant GET_TXN_DTL. */
	public static final String GET_TXN_DTL				=  mPAYQuery.getProperty("GET_TXN_DTL");
	/** The Constant GET_ODD_TXN_DTLS. */
	public static final String GET_ODD_TXN_DTLS				=  mPAYQuery.getProperty("GET_ODD_TXN_DTLS");
	/** The Constant GET_MND_CR_DET. */
	public static final String GET_MND_CR_DET			=  mPAYQuery.getProperty("GET_MND_CR_DET");
	/** The Constant GET_TXN_DET_ODD. */
	public static final String GET_TXN_DET_ODD			=  mPAYQuery.getProperty("GET_TXN_DET_ODD");
	

	/** The Constant OCT_DUP_CHK_QRY. */
	public static final String OCT_DUP_CHK_QRY   = mPAYQuery.getProperty("OCT_DUP_CHK_QRY");
	/** The Constant PRD_FLD_DATA_QRY. */
	public static final String PRD_FLD_DATA_QRY   = mPAYQuery.getProperty("PRD_FLD_DATA_QRY");
	/** The Constant OCT_TXN_DET_QRY. */
	public static final String OCT_TXN_DET_QRY   = mPAYQuery.getProperty("OCT_TXN_DET_QRY");

	
	/** The Constant PE_PROD_QRY. */
	public static final String PE_PROD_QRY = mPAYQuery.getProperty("PE_PROD_QRY");
	/** The Constant BNK_IDNTIFIER_CHK_QRY. */
	public static final String BNK_IDNTIFIER_CHK_QRY = mPAYQuery.getProperty("BNK_IDNTIFIER_CHK_QRY");

	/** The Constant RTGS_BNK_IDENTIFIER. */
	public static final String RTGS_BNK_IDENTIFIER   = mPAYQuery.getProperty("RTGS_BNK_IDENTIFIER");
	
	/**
	 * GET_PARTCPT_DIR_DET and GET_BIC_DET below read separate keys, so either query can change in
	 * the file without touching the other.
	 */
	public static final String GET_PARTCPT_DIR_DET   = mPAYQuery.getProperty("GET_PARTCPT_DIR_DET");
	/**
	 * This is distinct from GET_BIC_DETAILS and GET_BIC: each of those names reads its own key, so
	 * the file must hold all three entries for all three to be non-null.
	 */
	public static final String GET_BIC_DET   = mPAYQuery.getProperty("GET_BIC_DET");
	
	/**
	 * The field name and the key differ: this reads GET_DEB_DET, so the entry in
	 * PT_Query.properties must use that shorter name.
	 */
	public static final String GET_DEB_DETAILS          =  mPAYQuery.getProperty("GET_DEB_DET");
	/** The Constant GET_STATUS_QRY. */
	public static final String GET_STATUS_QRY		=	mPAYQuery.getProperty("GET_STATUS_QRY");
	
	
	
	/** The Constant GET_BRANCH_NAME. */
	public static final String GET_BRANCH_NAME = mPAYQuery.getProperty("GET_BRANCH_NAME");
	/**
	 * This is assigned null directly and never read from the file. It stays null whatever
	 * PT_Query.properties contains, even if the file has an entry named GET_DETIALS_UMRN.
	 */
	public static final String GET_DETIALS_UMRN = null;
	
	/**
	 * This reads GET_CR_UMRN_QRY, a different key from GET_CR_UMRN and GET_CR_UMRN_REF_NO, and
	 * each needs its own entry.
	 */
	public static final String GET_CR_UMRN_QRY=mPAYQuery.getProperty("GET_CR_UMRN_QRY");
	
	/**
	 * A missing GET_BIC_CODE_QRY entry leaves only this constant null; the other BIC lookups read
	 * their own keys.
	 */
	public static final String GET_BIC_CODE_QRY=mPAYQuery.getProperty("GET_BIC_CODE_QRY");
	
	/**
	 * This reads GET_ACC_TYPE_QRY, not GET_ACC_ACCOUNTTYPE, which is a separate constant further
	 * down with its own key.
	 */
	public static final String GET_ACC_TYPE_QRY=mPAYQuery.getProperty("GET_ACC_TYPE_QRY");
		
	
	/** The Constant ACC_DETAILS_QUERY. */
	public static final String ACC_DETAILS_QUERY        =  mPAYQuery.getProperty("ACC_DETAILS_QUERY");
	/** The Constant CUST_DETAILS_QUERY. */
	public static final String CUST_DETAILS_QUERY        =  mPAYQuery.getProperty("CUST_DETAILS_QUERY");
	/** The Constant CUST_DETAILS_QUERY_WITH_SUBQUERY. */
	public static final String CUST_DETAILS_QUERY_WITH_SUBQUERY        =  mPAYQuery.getProperty("CUST_DETAILS_QUERY_WITH_SUBQUERY");
	
	/** The Constant CUST_DETAILS_QUERY_WITH_ALIAS. */
	public static final String CUST_DETAILS_QUERY_WITH_ALIAS =  mPAYQuery.getProperty("CUST_DETAILS_QUERY_WITH_ALIAS");
	
	/** The Constant NACH_MND_START_DATE_QUERY. */
	public static final String NACH_MND_START_DATE_QUERY           = mPAYQuery.getProperty("NACH_MND_START_DATE_QUERY");
	//ENDS
	/** The Constant TXN_ACC_GRID_ID_GET_QUERY. */
	public static final String TXN_ACC_GRID_ID_GET_QUERY           = mPAYQuery.getProperty("TXN_ACC_GRID_ID_GET_QUERY");
	
	/** The Constant SOLUTION_PARAMETER_QUERY. */
	public static final String SOLUTION_PARAMETER_QUERY           = mPAYQuery.getProperty("SOLUTION_PARAMETER_QUERY");
	
	/** The Constant BRANCH_CALENDAR_CODE. */
	public static final String BRANCH_CALENDAR_CODE           = mPAYQuery.getProperty("BRANCH_CALENDAR_CODE");
	
	/** The Constant LOCATION_CALENDAR_CODE. */
	public static final String LOCATION_CALENDAR_CODE           = mPAYQuery.getProperty("LOCATION_CALENDAR_CODE");
	
	/** The Constant COUNTRY_CALENDAR_CODE. */
	public static final String COUNTRY_CALENDAR_CODE           = mPAYQuery.getProperty("COUNTRY_CALENDAR_CODE");
	
	/** The Constant IBAN_CHECK_FOR_PRODUCT. */
	public static final String IBAN_CHECK_FOR_PRODUCT           = mPAYQuery.getProperty("IBAN_CHECK_FOR_PRODUCT");
	
	/** The Constant COUNTRY_BY_ACCOUNT. */
	public static final String COUNTRY_BY_ACCOUNT           = mPAYQuery.getProperty("COUNTRY_BY_ACCOUNT");
	/**
	 * This is null if the file has no IBAN_CURRENCY_AND_FORMAT entry. IBAN_CHECK_FOR_PRODUCT above
	 * is read separately, so one can be present without the other.
	 */
	public static final String IBAN_CURRENCY_AND_FORMAT           = mPAYQuery.getProperty("IBAN_CURRENCY_AND_FORMAT");
	
	/** The Constant BANK_DET_BY_BANKBIC. */
	public static final String BANK_DET_BY_BANKBIC           = mPAYQuery.getProperty("BANK_DET_BY_BANKBIC");
	
	/** The Constant BANK_DET_BY_BANKCODE. */
	public static final String BANK_DET_BY_BANKCODE           = mPAYQuery.getProperty("BANK_DET_BY_BANKCODE");
	
	/** The Constant BANK_DET_BY_BANKIBAN. */
	public static final String BANK_DET_BY_BANKIBAN           = mPAYQuery.getProperty("BANK_DET_BY_BANKIBAN");
	
	/** The Constant BANK_DET_BY_BANKABA. */
	public static final String BANK_DET_BY_BANKABA           = mPAYQuery.getProperty("BANK_DET_BY_BANKABA");
	
	/** The Constant GET_PRODUCT_DETAILS. */
	public static final String GET_PRODUCT_DETAILS 				 = mPAYQuery.getProperty("GET_PRODUCT_DETAILS");
	/** The Constant GET_PROD_OPN_DETAILS. */
	public static final String GET_PROD_OPN_DETAILS 				 = mPAYQuery.getProperty("GET_PROD_OPN_DETAILS");
	
	/** The Constant CHG_PARAM_MAPPING. */
	public static final String CHG_PARAM_MAPPING        =  mPAYQuery.getProperty("CHG_PARAM_MAPPING");
	
	
	/** The Constant CHG_SETL_CUST_ACC. */
	public static final String CHG_SETL_CUST_ACC        =  mPAYQuery.getProperty("CHG_SETL_CUST_ACC");
		
	/** The Constant CURRENCY_SPOT_DAYS. */
	public static final String CURRENCY_SPOT_DAYS        =  mPAYQuery.getProperty("CURRENCY_SPOT_DAYS");
	
	
	/** The Constant ROUTINGCOUTNRYCODE. */
	public static final String ROUTINGCOUTNRYCODE   = mPAYQuery.getProperty("ROUTINGCOUTNRYCODE");
	
	/** The Constant BENEIDTYPE. */
	public static final String BENEIDTYPE   = mPAYQuery.getProperty("BENEIDTYPE");
	
	
	/** The Constant CUSTOMERID. */
	public static final String CUSTOMERID   = mPAYQuery.getProperty("CUSTOMERID");
	
	/** The Constant GTB_CUSTOMERID. */
	public static final String GTB_CUSTOMERID   = mPAYQuery.getProperty("GTB_CUSTOMERID");

	
	/** The Constant CUSTOMERDETAILS. */
	public static final String CUSTOMERDETAILS   = mPAYQuery.getProperty("CUSTOMERDETAILS");

	
	/** The Constant CHG_CURRENCY. */
	public static final String CHG_CURRENCY        =  mPAYQuery.getProperty("CHG_CURRENCY");
	
	/** The Constant PRICING_METHOD. */
	public static final String PRICING_METHOD        =  mPAYQuery.getProperty("PRICING_METHOD");
	
	
	/** The Constant PRICING_METHOD_CATEGORY. */
	public static final String PRICING_METHOD_CATEGORY        =  mPAYQuery.getProperty("PRICING_METHOD_CATEGORY");
	
	/** The Constant FREQUENCY. */
	public static final String FREQUENCY            =  mPAYQuery.getProperty(PT_Constants.FREQUENCY);
	
	/** The Constant FREQUENCY_UNIT1. */
	public static final String FREQUENCY_UNIT1        =  mPAYQuery.getProperty("FREQUENCY_UNIT1");
	
	/** The Constant FREQUENCY_UNIT2. */
	public static final String FREQUENCY_UNIT2        =  mPAYQuery.getProperty("FREQUENCY_UNIT2");
	
	/** The Constant FREQUENCY_UNIT3. */
	public static final String FREQUENCY_UNIT3        =  mPAYQuery.getProperty("FREQUENCY_UNIT3");
	
	/** The Constant FREQUENCY_UNIT4. */
	public static final String FREQUENCY_UNIT4        =  mPAYQuery.getProperty("FREQUENCY_UNIT4");
	
	/** The Constant GET_VOSTRO_QRY. */
	public static final String GET_VOSTRO_QRY		=	mPAYQuery.getProperty("GET_VOSTRO_QRY");
	
	/** The Constant CUSTPREF_PROD_QUERY. */
	public static final String CUSTPREF_PROD_QUERY 		= 	mPAYQuery.getProperty("CUSTPREF_PROD_QUERY");
	/** The Constant CUSTPREFPREF_ACTIVE_QUERY. */
	public static final String CUSTPREFPREF_ACTIVE_QUERY 	= 	mPAYQuery.getProperty("CUSTPREFPREF_ACTIVE_QUERY");
	/** The Constant LCCID_QUERY. */
	public static final String LCCID_QUERY 				= 	mPAYQuery.getProperty("LCCID_QUERY");
	/** The Constant GET_INTERFACE_DETAILS. */
	public static final String GET_INTERFACE_DETAILS 	= 	mPAYQuery.getProperty("GET_INTERFACE_DETAILS");
	/** The Constant GET_CUST_CATEGORY. */
	public static final String GET_CUST_CATEGORY 		= 	mPAYQuery.getProperty("GET_CUST_CATEGORY");
	/** The Constant GET_LEGAL_STATUS. */
	public static final String GET_LEGAL_STATUS 		= 	mPAYQuery.getProperty("GET_LEGAL_STATUS");
	/** The Constant GET_BIC. */
	public static final String GET_BIC 					= 	mPAYQuery.getProperty("GET_BIC");
	/** The Constant GET_COUNTRY. */
	public static final String GET_COUNTRY 				= 	mPAYQuery.getProperty("GET_COUNTRY");
	/** The Constant GET_ACC_COUNTRY. */
	public static final String GET_ACC_COUNTRY 			= 	mPAYQuery.getProperty("GET_ACC_COUNTRY");
	/** The Constant GET_ACC_BRANCH. */
	public static final String GET_ACC_BRANCH 			= 	mPAYQuery.getProperty("GET_ACC_BRANCH");
	/** The Constant GET_ACC_CURRENCY. */
	public static final String GET_ACC_CURRENCY 		= 	mPAYQuery.getProperty("GET_ACC_CURRENCY");
	/** The Constant GET_ACC_ACCOUNTTYPE. */
	public static final String GET_ACC_ACCOUNTTYPE 		= 	mPAYQuery.getProperty("GET_ACC_ACCOUNTTYPE");
	/** The Constant GET_ACC_PRODUCT. */
	public static final String GET_ACC_PRODUCT 			= 	mPAYQuery.getProperty("GET_ACC_PRODUCT");
	/** Constant is used to get Sec Code. */
	public static final String  GET_SEC_CODE  = mPAYQuery.getProperty("GET_SEC_CODE");
	
	
	/**Delimiter code validation**/
	/** The Constant COUNT_AUTH_REF_NUM. */
	public static final String	 COUNT_AUTH_REF_NUM  =  mPAYQuery.getProperty("COUNT_AUTH_REF_NUM");
	/** The Constant CHECK_BRN_COUNT. */
	public static final String	 CHECK_BRN_COUNT  =  mPAYQuery.getProperty("CHECK_BRN_COUNT");
	/** The Constant CHECK_BRN_NEW. */
	public static final String	 CHECK_BRN_NEW  =  mPAYQuery.getProperty("CHECK_BRN_COUNT");
	/** The Constant CHECK_BRN_NEW_FROM_OLD. */
	public static final String	 CHECK_BRN_NEW_FROM_OLD  =  mPAYQuery.getProperty("CHECK_BRN_COUNT");
			
	
	/** The Constant GET_WAIT_WORKITEM. */
	public static final String GET_WAIT_WORKITEM = mPAYQuery.getProperty("GET_WAIT_WORKITEM");

	
	/** The Constant GET_EXP_ACTIVE_WORKITEM. */
	public static final String GET_EXP_ACTIVE_WORKITEM  = mPAYQuery.getProperty("GET_EXP_ACTIVE_WORKITEM");
	
	/** The Constant UPDATE_WORKITEM_STATUS. */
	public static final String UPDATE_WORKITEM_STATUS = mPAYQuery.getProperty("UPDATE_WORKITEM_STATUS");
	
	/** The Constant UPDATE_WORKITEM_TBL. */
	public static final String UPDATE_WORKITEM_TBL  = mPAYQuery.getProperty("UPDATE_WORKITEM_TBL");
	
	/** The Constant UPDATE_WORKITEM_TASK. */
	public static final String UPDATE_WORKITEM_TASK  = mPAYQuery.getProperty("UPDATE_WORKITEM_TASK");
	
	/** This Query is used to get Eonia Rate. */
	public static final String  GET_EONIA_RATE = mPAYQuery.getProperty("GET_EONIA_RATE");
	
	/** The Constant UPDATE_EONIA_RATE. */
	public static final String  UPDATE_EONIA_RATE = mPAYQuery.getProperty("UPDATE_EONIA_RATE");
	

	/**Message Split constants */
	/** The Constant GET_TXN_LIST. */
	public static final String GET_TXN_LIST = mPAYQuery.getProperty("GET_TXN_LIST");
	/** THe Constant CHECK_INCOMPLETE_STATUS. */
	public static final String CHECK_INCOMPLETE_STATUS = mPAYQuery.getProperty("CHECK_INCOMPLETE_STATUS");
	/** The Constant GET_FILE_LEVEL_DETAILS. */
	public static final String GET_FILE_LEVEL_DETAILS = mPAYQuery.getProperty("GET_FILE_LEVEL_DETAILS");
	
	//From ZBP
	/** The Constant GET_FILE_ACK_NACK_DATA. */
	public static final String GET_FILE_ACK_NACK_DATA = mPAYQuery.getProperty("GET_FILE_ACK_NACK_DATA");
	
	/** The Constant GET_FILE_NAME. */
	public static final String GET_FILE_NAME = mPAYQuery.getProperty("GET_FILE_NAME");

	/** The Constant GET_SENDER_REF_NUM. */
	public static final String GET_SENDER_REF_NUM = mPAYQuery.getProperty("GET_SENDER_REF_NUM");
	
	/** The Constant GET_CHANNEL_NAME. */
	public static final String GET_CHANNEL_NAME = mPAYQuery.getProperty("GET_CHANNEL_NAME");

	/** The Constant GET_TXN_ATTR. */
	public static final String GET_TXN_ATTR = mPAYQuery.getProperty("GET_TXN_ATTR");
	/** The Constant GET_PARENT_WRK_ID. */
	public static final String GET_PARENT_WRK_ID = mPAYQuery.getProperty("GET_PARENT_WRK_ID");
	
	/** The Constant GET_UNIQUE_REF_NUM. */
	public static final String GET_UNIQUE_REF_NUM = mPAYQuery.getProperty("GET_UNIQUE_REF_NUM");
	
	/** The Constant GET_RECEIVER_BIC. */
	public static final String GET_RECEIVER_BIC = mPAYQuery.getProperty("GET_RECEIVER_BIC");
	/** The Constant CALL_SEQUENCE_RESET. */
	public static final String CALL_SEQUENCE_RESET = mPAYQuery.getProperty("CALL_SEQUENCE_RESET");
	
	/** The Constant DERIVECUSTID. */
	public static final String DERIVECUSTID = mPAYQuery.getProperty("DERIVECUSTID");
	/**
	 * This holds whatever the ROUTECHILDTRXN entry held at class initialization. Because the field
	 * is final, it cannot be reassigned afterwards.
	 */
	public static final String ROUTECHILDTRXN  			=  mPAYQuery.getProperty("ROUTECHILDTRXN");
	//For deriving the customer
	public static final String GET_ACC_CUSTOMERID     =  mPAYQuery.getProperty("GET_ACC_CUSTOMERID");
	/**
	 * GET_ACC_CUSTOMERID above and CUST_ACC_OWNSHIP here read separate keys, each null on its own
	 * if missing.
	 */
	public static final String CUST_ACC_OWNSHIP     =  mPAYQuery.getProperty("CUST_ACC_OWNSHIP");
	
	/** The Constant GET_ACC_STATUS. */
	public static final String GET_ACC_STATUS = mPAYQuery.getProperty("GET_ACC_STATUS");
	//For batch split
	/** The Constant BATCH_ID_SEQ. */
	public static final String BATCH_ID_SEQ = mPAYQuery.getProperty("BATCH_ID_SEQ");
	
	/** The Constant GET_CHILD_TXN. */
	public static final String GET_CHILD_TXN = mPAYQuery.getProperty("GET_CHILD_TXN");
	
	/** The Constant GET_BATCH_DET. */
	public static final String GET_BATCH_DET = mPAYQuery.getProperty("GET_BATCH_DET");
	
	/** The Constant GET_BATCH_WORKID. */
	public static final String GET_BATCH_WORKID = mPAYQuery.getProperty("GET_BATCH_WORKID");
	
	/** The Constant GET_UPLOADED_FILE_NAME. */
	public static final String GET_UPLOADED_FILE_NAME = mPAYQuery.getProperty("GET_UPLOADED_FILE_NAME");
	/**
	 * Query to insert the record into the GTB file tracker table
	 */
	public static final String INSERT_INTO_GTB_FILE_TRACKER = mPAYQuery.getProperty("INSERT_INTO_GTB_FILE_TRACKER");
	/** The Constant PH_LINK_CHANNEL_TRANSFER_LOG. */
	public static final String PH_LINK_CHANNEL_TRANSFER_LOG =  mPAYQuery.getProperty("PH_LINK_CHANNEL_TRANSFER_LOG");
	
	
	
	/**The Constant UPDATE_UNAUTH_FLAG. */
	public static final String UPDATE_UNAUTH_FLAG  = mPAYQuery.getProperty("UPDATE_UNAUTH_FLAG");
	
	/** The Constant UPDATE_PSR_FLAG. */
	public static final String UPDATE_PSR_FLAG  = mPAYQuery.getProperty("UPDATE_PSR_FLAG");
	
	/** The Constant GET_UNAUTH_FLAG. */
	public static final String GET_UNAUTH_FLAG  = mPAYQuery.getProperty("GET_UNAUTH_FLAG");
	
	/** The Constant GET_PSR_FLAG. */
	public static final String GET_PSR_FLAG  = mPAYQuery.getProperty("GET_PSR_FLAG");
	
	/** The Constant GET_PARENT_STATUS. */
	public static final String GET_PARENT_STATUS =  mPAYQuery.getProperty("GET_PARENT_STATUS");
	
	/** The Constant INSERT_PSR_FILE_DETAILS. */
	public static final String 	INSERT_PSR_FILE_DETAILS = mPAYQuery.getProperty("INSERT_PSR_FILE_DETAILS");
	
	/** The Constant GET_PSR_FILE_DTL. */
	public static final String GET_PSR_FILE_DTL = mPAYQuery.getProperty("GET_PSR_FILE_DTL");
	
	/** The Constant GET_PSR_GEN_TYPE. */
	public static final String GET_PSR_GEN_TYPE = mPAYQuery.getProperty("GET_PSR_GEN_TYPE");
	
	/** The Constant GET_INITIAL_PSR_STATUS. */
	public static final String GET_INITIAL_PSR_STATUS = mPAYQuery.getProperty("GET_INITIAL_PSR_STATUS");
	
	/** The Constant UPDATE_INITIAL_PSR_STATUS. */
	public static final String UPDATE_INITIAL_PSR_STATUS = mPAYQuery.getProperty("UPDATE_INITIAL_PSR_STATUS");
	
	/**
	 * This reads GET_INTR_TXN_LIST and is null when that key is missing.
	 */
	public static final String GET_INTR_TXN_LIST = mPAYQuery.getProperty("GET_INTR_TXN_LIST");
	
	/**
	 * UPDATE_INTMD_PSR_NTF_COUNT and GET_INTMD_PSR_NTF_COUNT come from the file, unlike the
	 * TOT_NTF_CNT statements below, which are fixed in the source.
	 */
	public static final String UPDATE_INTMD_PSR_NTF_COUNT = mPAYQuery.getProperty("UPDATE_INTMD_PSR_NTF_COUNT");
	
	public static final String GET_INTMD_PSR_NTF_COUNT = mPAYQuery.getProperty("GET_INTMD_PSR_NTF_COUNT");
	/**
	 * This reads GET_PSR_REFERENCE, a key separate from the PSR flag and file detail lookups
	 * above.
	 */
	public static final String GET_PSR_REFERENCE = mPAYQuery.getProperty("GET_PSR_REFERENCE");
	/**
	 * GET_PARENT_FILE_STATUS is a different key from GET_PARENT_STATUS above, so the two are
	 * configured independently.
	 */
	public static final String GET_PARENT_FILE_STATUS =  mPAYQuery.getProperty("GET_PARENT_FILE_STATUS");
	/**
	 * This is a literal, not read from PT_Query.properties, so it is non-null even when the file
	 * fails to load, and editing the file does not change it. As a compile-time constant it is
	 * copied into calling classes when they are compiled, so a change here needs those classes
	 * rebuilt. It takes one bind parameter, the WORKITEMID. Each execution adds 1, and under
	 * standard SQL a NULL TOT_NTF_CNT stays NULL after the update.
	 */
	public static final String UPDATE_TOT_NTF_CNT = "UPDATE FILE_PROC_OPN SET TOT_NTF_CNT=TOT_NTF_CNT+1 WHERE WORKITEMID = ?";
	/**
	 * It takes one bind parameter, the WORKITEMID. TOTAL_TXNS_COUNT comes back under the label
	 * TOT_COUNT, so result readers must ask for TOT_COUNT and not the column name. Like the
	 * statement above, this is a literal that does not depend on the properties file.
	 */
	public static final String GET_TOT_NTF_CNT_FLAG = "SELECT TOT_NTF_CNT,TOTAL_TXNS_COUNT AS TOT_COUNT FROM FILE_PROC_OPN WHERE WORKITEMID = ?";
	
	/**
	 * This is a literal, independent of the properties file. It takes one bind parameter, the
	 * WORKITEMID, and reads INITIAL_PSR_RCVD from FILE_PROC_OPN.
	 */
	public static final String GET_INITIAL_PSRRCVD_STATUS = "SELECT INITIAL_PSR_RCVD FROM FILE_PROC_OPN WHERE WORKITEMID = ?";
	
	/**
	 * The bind order is value first, then WORKITEMID: parameter 1 sets INITIAL_PSR_RCVD and
	 * parameter 2 selects the row. Swapping them would match rows on the flag value and write the
	 * id into the flag column.
	 */
	public static final String UPDATE_INITIAL_PSRRCVD_STATUS = "UPDATE FILE_PROC_OPN SET INITIAL_PSR_RCVD=? WHERE WORKITEMID = ?";
	
	
	/**
	 * From here the constants read from the file again, so they are null if the load failed.
	 */
	public static final String GET_PARENT_TXN_DET = mPAYQuery.getProperty("GET_PARENT_TXN_DET");
	public static final String GET_TXN_COUNT = mPAYQuery.getProperty("GET_TXN_COUNT");
	/**
	 * UPDATE_COUNTER is a different key from BATCH_UPDATE_COUNTER further down, so the two are
	 * configured separately.
	 */
	public static final String UPDATE_COUNTER = mPAYQuery.getProperty("UPDATE_COUNTER");
	/**
	 * INSERT_RESPONSE, UPDATE_RESPONSE and FETCH_RESPONSE each read their own key, and a missing
	 * one leaves only that constant null.
	 */
	public static final String INSERT_RESPONSE = mPAYQuery.getProperty("INSERT_RESPONSE");
	public static final String UPDATE_RESPONSE = mPAYQuery.getProperty("UPDATE_RESPONSE");
	public static final String FETCH_RESPONSE  = mPAYQuery.getProperty("FETCH_RESPONSE");
	public static final String FETCH_SEQ = mPAYQuery.getProperty("FETCH_SEQ");
	/**
	 * FETCH_RESPONSE_TYPE is its own key, not derived from FETCH_RESPONSE.
	 */
	public static final String FETCH_RESPONSE_TYPE  = mPAYQuery.getProperty("FETCH_RESPONSE_TYPE");
	/**
	 * RESPID_NEXTVAL and RESPID_SYSDATE read separate keys; nothing here links them beyond the
	 * shared prefix.
	 */
	public static final String RESPID_NEXTVAL  = mPAYQuery.getProperty("RESPID_NEXTVAL");
	public static final String RESPID_SYSDATE  = mPAYQuery.getProperty("RESPID_SYSDATE");
	public static final String FETCH_DATA = mPAYQuery.getProperty("FETCH_DATA");
	/**
	 * INSERT_RESPDATA and FETCH_DATA above read different keys.
	 */
	public static final String INSERT_RESPDATA = mPAYQuery.getProperty("INSERT_RESPDATA");
	public static final String FETCH_RESP_STATUS = mPAYQuery.getProperty("FETCH_RESP_STATUS");


	/** The Constant AUDIT_TRAIL_ENTRY. */
	public static final String AUDIT_TRAIL_ENTRY                =  mPAYQuery.getProperty("AUDIT_TRAIL_ENTRY");

	/** The Constant ADD_HOLIDAY. */
	public static final String ADD_HOLIDAY                =  mPAYQuery.getProperty("ADD_HOLIDAY");
	
	/** The Constant UPDATE_HOLIDAY. */
	public static final String UPDATE_HOLIDAY                =  mPAYQuery.getProperty("UPDATE_HOLIDAY");

	/** The Constant DELETE_HOLIDAY. */
	public static final String DELETE_HOLIDAY                =  mPAYQuery.getProperty("DELETE_HOLIDAY");

	/** The Constant ADD_CALENDAR_HISTORY. */
	public static final String ADD_CALENDAR_HISTORY                =  mPAYQuery.getProperty("ADD_CALENDAR_HISTORY");
	
	/**
	 * GET_CHILD_WORKITEMID is a separate key from GET_CHILD_TXN declared earlier.
	 */
	public static final String GET_CHILD_WORKITEMID        =  mPAYQuery.getProperty("GET_CHILD_WORKITEMID");
	
	public static final String UPDATE_BATCH_STATUS       	=  mPAYQuery.getProperty("UPDATE_BATCH_STATUS");
	
	/**
	 * CHECK_COUNTER is loaded independently of the UPDATE_COUNTER and BATCH_UPDATE_COUNTER
	 * entries.
	 */
	public static final String CHECK_COUNTER        =  mPAYQuery.getProperty("CHECK_COUNTER");
	
	/**
	 * BATCH_UPDATE_COUNTER has its own entry; changing UPDATE_COUNTER in the file does not affect
	 * it.
	 */
	public static final String BATCH_UPDATE_COUNTER     =  mPAYQuery.getProperty("BATCH_UPDATE_COUNTER");
	
	/**
	 * GET_FILE_TXN_COUNT and GET_TXN_COUNT above are distinct keys.
	 */
	public static final String GET_FILE_TXN_COUNT     =  mPAYQuery.getProperty("GET_FILE_TXN_COUNT");
	
	public static final String GET_INCOMING_FILE_NAME	=	mPAYQuery.getProperty("GET_INCOMING_FILE_NAME");

		/**
		 * The deeper indentation from here on changes nothing. These are still members of
		 * PT_Query, initialized in the same textual order after the loading block.
		 */
		public static final String GET_ISO_ERROR_DESC	=	mPAYQuery.getProperty("GET_ISO_ERROR_DESC");
		
		public static final String GET_FILE_LEVEL_CUST_ID	=	mPAYQuery.getProperty("GET_FILE_LEVEL_CUST_ID");
		/**
		 * This reads GET_OUTGNG_CHNL_PATH, separate from the GET_OUT_CHANNEL_ID entry further
		 * down.
		 */
		public static final String GET_OUTGNG_CHNL_PATH =  mPAYQuery.getProperty("GET_OUTGNG_CHNL_PATH");
			
		/** The Constant GET_SYS_PARAM_VAL. */
		public static final String GET_SYS_PARAM_VAL 		=  mPAYQuery.getProperty("GET_SYS_PARAM_VAL");
		
		/**
		 * GET_FILE_DET_QUERY is a different key from GET_FILE_DTL and GET_PSR_FILE_DTL declared
		 * earlier.
		 */
		public static final String GET_FILE_DET_QUERY        =  mPAYQuery.getProperty("GET_FILE_DET_QUERY");
		public static final String GET_TECHEXCP_DESC	=	mPAYQuery.getProperty("GET_TECHEXCP_DESC");
		
		/**
		 * UPDATE_RESPONSE_MAST has its own entry, independent of UPDATE_RESPONSE.
		 */
		public static final String UPDATE_RESPONSE_MAST = mPAYQuery.getProperty("UPDATE_RESPONSE_MAST");
		
		/**
		 * BATCH_CHILD_TXNS and GET_CHILD_TXN read different keys.
		 */
		public static final String BATCH_CHILD_TXNS = mPAYQuery.getProperty("BATCH_CHILD_TXNS");
		/** The Constant FWD_AGNT_QUERY. */
		public static final String FWD_AGNT_QUERY        =  mPAYQuery.getProperty("FWD_AGNT_QUERY");
		
		//For Bulk response
		/** The Constant GET_BATCH_DET_QUERY. */
		public static final String GET_BATCH_DET_QUERY        =  mPAYQuery.getProperty("GET_BATCH_DET_QUERY");
		/**
		 * Each acknowledgement query in this group reads its own key, and they share nothing at
		 * load time.
		 */
		public static final String NACK_QUERY         =  mPAYQuery.getProperty("NACK_QUERY");
		public static final String ACK_QUERY         =  mPAYQuery.getProperty("ACK_QUERY");
		public static final String PARSING_NACK_QUERY         =  mPAYQuery.getProperty("PARSING_NACK_QUERY");
		public static final String PSR_QUERY         =  mPAYQuery.getProperty("PSR_QUERY");
		public static final String BATCH_EXCE_NACK_QUERY         =  mPAYQuery.getProperty("BATCH_EXCE_NACK_QUERY");
		public static final String TXN_EXCE_NACK_QUERY         =  mPAYQuery.getProperty("TXN_EXCE_NACK_QUERY");
		public static final String FILE_EXCE_NACK_QUERY         =  mPAYQuery.getProperty("FILE_EXCE_NACK_QUERY");
		public static final String EXCE_PSR_QUERY         =  mPAYQuery.getProperty("EXCE_PSR_QUERY");
		public static final String GET_MT_PSR_QUERY         =  mPAYQuery.getProperty("GET_MT_PSR_QUERY");
		/**
		 * The _IMPL variants read keys distinct from GET_FILE_ACK_NACK_DATA and GET_FILE_NAME
		 * declared earlier. Both pairs need entries for all four constants to be non-null.
		 */
		public static final String GET_FILE_ACK_NACK_DATA_IMPL = mPAYQuery.getProperty("GET_FILE_ACK_NACK_DATA_IMPL");
		public static final String GET_FILE_NAME_IMPL = mPAYQuery.getProperty("GET_FILE_NAME_IMPL");
		/**
		 * GET_AUDIT_SEQ reads its own key, unlike AUDITSEQ, which reads AUDIT_SEQ_QUERY, so the
		 * file holds both.
		 */
		public static final String GET_AUDIT_SEQ 			=  mPAYQuery.getProperty("GET_AUDIT_SEQ");
		
		/**
		 * FILE_DUPLICATE_NONCMO103 and FILE_DUPLICATE_CMO103 are separate keys, so the two
		 * duplicate checks can differ in the file.
		 */
		public static final String FILE_DUPLICATE_NONCMO103        =  mPAYQuery.getProperty("FILE_DUPLICATE_NONCMO103");
		public static final String FILE_DUPLICATE_CMO103        =  mPAYQuery.getProperty("FILE_DUPLICATE_CMO103");
		public static final String FILE_VALIDATE_DAYS        =  mPAYQuery.getProperty("FILE_VALIDATE_DAYS");
		/**
		 * FETCH_RESPONSE_CUTOFF is loaded independently of FETCH_RESPONSE.
		 */
		public static final String FETCH_RESPONSE_CUTOFF = mPAYQuery.getProperty("FETCH_RESPONSE_CUTOFF");
		/** This Constant is used to fetch the outgoing channel id. */
		public static final String GET_OUT_CHANNEL_ID		=	mPAYQuery.getProperty("GET_OUT_CHANNEL_ID");
		/**
		 * INSERT_RESP_MT and GET_RESP_MT read separate keys.
		 */
		public static final String INSERT_RESP_MT        =  mPAYQuery.getProperty("INSERT_RESP_MT");
		public static final String GET_RESP_MT        =  mPAYQuery.getProperty("GET_RESP_MT");
		/**
		 * GET_EOD_FLAG and UPDATE_EOD_FLAG are separate from the GET_EOD_ACTIVE_QUERY entry below.
		 */
		public static final String GET_EOD_FLAG = mPAYQuery.getProperty("GET_EOD_FLAG");
		public static final String UPDATE_EOD_FLAG =  mPAYQuery.getProperty("UPDATE_EOD_FLAG");
		//DERIVE EOD STARTS HERE
		/**
		 * The Constant GET_FILE_CHANNEL_NAME.
		 */
		public static final String GET_FILE_CHANNEL_NAME = mPAYQuery.getProperty("GET_FILE_CHANNEL_NAME");
		/**
		 * This constant is used to verify EOD status.
		 */
		public static final String GET_EOD_ACTIVE_QUERY = mPAYQuery.getProperty("GET_EOD_ACTIVE_QUERY");
		
		
		public static final String GET_TAG_NAME_CMO103        =  mPAYQuery.getProperty("GET_TAG_NAME_CMO103");
		

		/**
		 * Constants for Swift Incoming
		 */
		public static final String GET_SLA_TIME_DIFF 		=  mPAYQuery.getProperty("GET_SLA_TIME_DIFF");
		/**
		 * UPDATE_SLA_FLAG is its own key, distinct from POSPAY_UPDATESLA and POSPAY_UPDATE_SLA
		 * above.
		 */
		public static final String UPDATE_SLA_FLAG 			=  mPAYQuery.getProperty("UPDATE_SLA_FLAG");
		
		/**
		 * Like the rest of the file-backed constants, this is null if GET_CROSSFIELD_VALUES is
		 * missing or the load failed.
		 */
		public static final String GET_CROSSFIELD_VALUES = mPAYQuery.getProperty("GET_CROSSFIELD_VALUES");
}

/*
 * Holds service constants. Some are read from PT_ServicesConstants.properties during class
 * initialisation, and others are fixed literals used to build configuration keys.
 */
package com.ixleto.payments.common;

import com.ixleto.payments.common.util.PT_TransactionPropertiesReader;

import java.util.HashMap;
import java.util.Properties;

public class PT_ServicesConstant
{

    static Properties mPayAutoConst;
    static
    {
        mPayAutoConst = new Properties();
        try
        {
            // If loading throws, the empty Properties created above remains, and every loaded
            // constant, plus the HM_DATA value, is null.
            mPayAutoConst = PT_TransactionPropertiesReader.getProperties("PT_ServicesConstants.properties");
        }
        catch (Exception e)
        {
            
            e.printStackTrace();
        }
    }

    public static final String FILE_UPLOAD_USERNAME = mPayAutoConst.getProperty ("FILE_UPLOAD_USERNAME");
    public static final String FILE_UPLOAD_PASSWORD = mPayAutoConst.getProperty ("FILE_UPLOAD_PASSWORD");
    public static final String FILE_UPLOAD_SERVER_IP = mPayAutoConst.getProperty ("FILE_UPLOAD_SERVER_IP");
    public static final String FILE_UPLOAD_DATE_FORMAT = mPayAutoConst.getProperty ("FILE_UPLOAD_DATE_FORMAT");
    public static final String MT01_PRODUCT_CODE = mPayAutoConst.getProperty ("PT_CBX_PRODUCT_101");
    
    /**
     * The prefix and suffix wrap a code to form a key: prefix + "221" + MAN_CHK_REQUIRED gives
     * exactly the key stored in HM_DATA below.
     */
    public static final String MANDATORY_FIELD_CONSTANT = "PT_CBX_INTERFACE_MANDATORY_FIELDS_";
    public static final String MAN_CHK_REQUIRED = ".MAN_CHK_REQUIRED";
    public static final String sFIELDTOKEN = "PT_CBX_MAPPING_";
    public static final String sUPPERCASE_Y = "Y";
    
    
    public static final String TXN_MAKERECURR_PAY ="TXN_MAKERECURR_PAY";
    
    public static final String REQUEST_CUSTOMER_FT_PRODUCT_ID = mPayAutoConst.getProperty ("REQUEST_CUSTOMER_FT_PRODUCT_ID");
    public static final String SI_ID =mPayAutoConst.getProperty ("SI_ID");
    
    public static final HashMap HM_DATA=new HashMap();
    static{
        
        // This second static block runs after HM_DATA is created because it follows it in the
        // source. HashMap accepts the null value stored when the key is missing.
        HM_DATA.put ("PT_CBX_INTERFACE_MANDATORY_FIELDS_221.MAN_CHK_REQUIRED", mPayAutoConst.getProperty ("PT_CBX_INTERFACE_MANDATORY_FIELDS_221.MAN_CHK_REQUIRED"));

    }
    
}

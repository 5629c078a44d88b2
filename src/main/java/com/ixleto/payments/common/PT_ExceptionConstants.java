/*
 * Exposes exception mapping values read from PT_ExceMapping.properties, loaded once when the class
 * initialises. Each public constant reads the key spelled like its field name.
 */
package com.ixleto.payments.common;

import com.ixleto.payments.common.util.PT_TransactionPropertiesReader;

import java.util.Properties;

/**
 * @Class Name PT_ExceptionConstants.java
 * @Package Name com.ixleto.payments.common
 * @Description This Class contains Exception Constants which are used in Exception Modules
 */

public class PT_ExceptionConstants
{
    static Properties mPayExceptionConst;
    /**
     * Runs before the field initializers because it comes first in the source, and every constant
     * depends on mPayExceptionConst being assigned by then.
     */
    static
    {
        // Created before the try so that, if the reader throws, the class still initialises with
        // an empty map and every constant below is null rather than the class failing to load.
        mPayExceptionConst = new Properties();
        try
        {
            mPayExceptionConst = PT_TransactionPropertiesReader.getProperties("PT_ExceMapping.properties");
          
        }
        catch (Exception e)
        {
            
            e.printStackTrace();
        }
    }
   
    public static final String PHERC_AM12 =  mPayExceptionConst.getProperty("PHERC_AM12");
    public static final String PHERC_AM11 =  mPayExceptionConst.getProperty("PHERC_AM11");
    public static final String PHERC_AM03 =  mPayExceptionConst.getProperty("PHERC_AM03");
    public static final String EXCEPTION_PAIN_EQV_AMT =  mPayExceptionConst.getProperty("EXCEPTION_PAIN_EQV_AMT");
    public static final String EXCEPTION_PAIN_INST_AMT =  mPayExceptionConst.getProperty("EXCEPTION_PAIN_INST_AMT");
    public static final String EXCEPTION_PAIN_EQV_AMT_CCY =  mPayExceptionConst.getProperty("EXCEPTION_PAIN_EQV_AMT_CCY");
    public static final String EXCEPTION_PAIN_INST_AMT_CCY =  mPayExceptionConst.getProperty("EXCEPTION_PAIN_INST_AMT_CCY");
    /**
     * The MT entries are keyed per field tag (32A, 32B, 33B) and the PAIN entries per amount kind,
     * each with separate AMT and CCY keys.
     */
    public static final String EXCEPTION_MT_32B_AMT = mPayExceptionConst.getProperty("EXCEPTION_MT_32B_AMT");
    public static final String EXCEPTION_MT_32B_CCY =  mPayExceptionConst.getProperty("EXCEPTION_MT_32B_CCY");
    public static final String EXCEPTION_MT_32A_CCY =  mPayExceptionConst.getProperty("EXCEPTION_MT_32A_CCY");
    public static final String EXCEPTION_MT_32A_AMT =  mPayExceptionConst.getProperty("EXCEPTION_MT_32A_AMT");
    public static final String EXCEPTION_MT_33B_AMT =  mPayExceptionConst.getProperty("EXCEPTION_MT_33B_AMT");
    public static final String EXCEPTION_MT_33B_CCY =  mPayExceptionConst.getProperty("EXCEPTION_MT_33B_CCY");
    public static final String PHERC_BE05_01 =  mPayExceptionConst.getProperty("PHERC_BE05_01");
    public static final String  PHERC_BE05 =  mPayExceptionConst.getProperty("PHERC_BE05");
    
}

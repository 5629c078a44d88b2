/*
 * Loads query text from ADIBQuery.properties during class initialisation and exposes each entry as
 * a constant named after its key. A failed load leaves the empty Properties from the static block
 * in place, so every query constant is null.
 */
package com.ixleto.payments.common;

import com.ixleto.payments.common.util.PT_TransactionPropertiesReader;

import java.util.Properties;

/**
 * Queries loaded from ADIBQuery.properties
 */
public class ADIBQuery
{

    static Properties mADIBQuery;

    static
    {
        try
        {
            mADIBQuery = new Properties();
            mADIBQuery = PT_TransactionPropertiesReader.getProperties("ADIBQuery.properties");
        }
        catch (Exception Ex)
        {
            Ex.printStackTrace();
        }
    }

    public static final String GET_MT940_CIF = mADIBQuery.getProperty("GET_MT940_CIF");
    public static final String GET_MT940_CHANNEL = mADIBQuery.getProperty("GET_MT940_CHANNEL");
    public static final String GET_DUP_FILENAME = mADIBQuery.getProperty("GET_DUP_FILENAME");
    public static final String GET_MT940_CIF_OASIS = mADIBQuery.getProperty("GET_MT940_CIF_OASIS");
    public static final String UPDATE_MT9XX_FILENAME = mADIBQuery.getProperty("UPDATE_MT9XX_FILENAME"); 
    /**
     * PT1 and PT2 are two separate entries; nothing in this class joins them.
     */
    public static final String GET_CHANNEL_QUERY_PT1 = mADIBQuery.getProperty("GET_CHANNEL_QUERY_PT1");
    public static final String GET_CHANNEL_QUERY_PT2 = mADIBQuery.getProperty("GET_CHANNEL_QUERY_PT2");

}

/*
 * Loads ADIBConstants.properties once, when the class is first initialised, and exposes each entry
 * as a public static final String whose field name matches its property key. The values are fixed
 * for the life of the loaded class, so edits to the file take effect only after a restart.
 */
package com.ixleto.payments.common;

import com.ixleto.payments.common.util.PT_TransactionPropertiesReader;

import java.util.Properties;

/**
 * Constants loaded from ADIBConstants.properties
 */
public class ADIBConstants
{
    
    static Properties mADIBConst;
    
    /**
     * This block must stay above the field initializers. Java runs static initializers in textual
     * order, so moving it below would make every getProperty call run on a null mADIBConst and
     * fail class initialisation.
     */
    static
  {
      try
      {
          // If the reader throws, this empty Properties is what remains, so every field resolves
          // to null instead of class loading failing. The failure then shows only as a printed
          // stack trace.
          mADIBConst = new Properties();
          mADIBConst = PT_TransactionPropertiesReader.getProperties("ADIBConstants.properties");
      }
      catch (Exception Ex)
      {
          Ex.printStackTrace();
      }
  }
    
    /**
     * Properties.getProperty returns null for a missing key, so any constant here can be null, and
     * concatenating one yields the text "null".
     */
    public static final String UNIT_DETAILS=mADIBConst.getProperty("UNIT_DETAILS");
    public static final String STR_CONST_SIN_DASH = mADIBConst.getProperty("STR_CONST_SIN_DASH");
    public static final String STR_CONST_SIN = mADIBConst.getProperty("STR_CONST_SIN");
    public static final String STR_CONST_MUL = mADIBConst.getProperty("STR_CONST_MUL");
    public static final String BATCH_BOOK = mADIBConst.getProperty("BATCH_BOOK");
    public static final String KEY_TXT = mADIBConst.getProperty("KEY_TXT");
    public static final String FIELDS_TO_UPDATE = mADIBConst.getProperty("FIELDS_TO_UPDATE");
    public static final String WORKITEMID = mADIBConst.getProperty("WORKITEMID");
    public static final String PRODUCTID = mADIBConst.getProperty("PRODUCTID");
    public static final String GRIDNAMES = mADIBConst.getProperty("GRIDNAMES");
    public static final String MT940 = mADIBConst.getProperty("MT940");
    public static final String MT950 = mADIBConst.getProperty("MT950");
    public static final String PASSTHROUGH_FILE_PARAM = mADIBConst.getProperty("PASSTHROUGH_FILE_PARAM");
    public static final String PARAM_EX = mADIBConst.getProperty("PARAM_EX");
    public static final String PARAM_FILE_ERR_CD = mADIBConst.getProperty("PARAM_FILE_ERR_CD");
    public static final String PARAM_FILE_ERR_DSC = mADIBConst.getProperty("PARAM_FILE_ERR_DSC");
    public static final String FLAG_Y= mADIBConst.getProperty("FLAG_Y");
    public static final String FLAG_N= mADIBConst.getProperty("FLAG_N");
    /**
     * The error entries come as code and description pairs (_CD with _DESC or _DSC), read from
     * separate keys, so a code and its text can differ independently in the file.
     */
    public static final String ERR_CHANNEL_CD = mADIBConst.getProperty("ERR_CHANNEL_CD");
    public static final String ERR_CHANNEL_DESC = mADIBConst.getProperty("ERR_CHANNEL_DESC");
    public static final String ERR_CIF_CD = mADIBConst.getProperty("ERR_CIF_CD");
    public static final String ERR_CIF_DESC = mADIBConst.getProperty("ERR_CIF_DESC");
    public static final String DUP_MT9XX_FILE_CD = mADIBConst.getProperty("DUP_MT9XX_FILE_CD");
    public static final String DUP_MT9XX_FILE_DESC = mADIBConst.getProperty("DUP_MT9XX_FILE_DESC");
    public static final String ADIB_PSHMAKER= mADIBConst.getProperty("ADIB_PSHMAKER");
    public static final String FIELDLIST= mADIBConst.getProperty("FIELDLIST");
    public static final String ROUTEACTION= mADIBConst.getProperty("ROUTEACTION");
    public static final String SAVEACTION= mADIBConst.getProperty("SAVEACTION");
    public static final String FIELDSNAMELIST= mADIBConst.getProperty("FIELDSNAMELIST");
    public static final String LIKEMT9XXCHANNEL= mADIBConst.getProperty("LIKEMT9XXCHANNEL");
    public static final String BASEFILEAREA= mADIBConst.getProperty("BASEFILEAREA");
    public static final String SHAREDFOLDER= mADIBConst.getProperty("SHAREDFOLDER");
    public static final String INCOMINGFOLDER= mADIBConst.getProperty("INCOMINGFOLDER");
    public static final String OUTGOINGFOLDER= mADIBConst.getProperty("OUTGOINGFOLDER");
    public static final String MT9XX_CHANNEL_PATH= mADIBConst.getProperty("MT9XX_CHANNEL_PATH");
    public static final String MT9XX= mADIBConst.getProperty("MT9XX");
    public static final String BATCH_BOOK_TO_UPDATE= mADIBConst.getProperty("BATCH_BOOK_TO_UPDATE");
    
    
    
    
    
    
}

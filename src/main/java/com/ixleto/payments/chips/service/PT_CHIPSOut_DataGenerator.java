/*
 * Supplies the CHIPS outgoing versions of the STP data-generation hooks. Route and charge
 * generation do no work and report "SUCCESS". Image generation writes the message text to a file
 * named after the work item, then passes that file to the imaging integrator to be uploaded as an
 * attachment. Two static helpers build a PSN sequence string from a data-store sequence and a
 * compact server-time string.
 */
package com.ixleto.payments.chips.service;

import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_Util;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.stp.service.PT_STP_DataGenerator;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PT_CHIPSOut_DataGenerator extends PT_STP_DataGenerator
{
    

    /** Logging */
    private static PT_Logger mPtLog =
        PT_Logger.getInstance(PT_CHIPSOut_DataGenerator.class.getName());
    
    
    @Override
    public Object mGenerateRouteDetails(Map<String,Object> pFieldData)
    {
         // Route generation has no CHIPS-specific work: pFieldData is not read, and callers always
         // receive "SUCCESS".
         String lResultSettRoute = "SUCCESS";
        
        mPtLog.debug ("Status Inside mGenerateRouteDetails " +lResultSettRoute);
        return lResultSettRoute;
    }

    @Override
    public Object mGenerateChargeDetails(Map<String,Object> pFieldData)
    {
      
        mPtLog.debug ("Inside mGenerateChargeDetails " );
        String lResultSettRoute = "SUCCESS";
       
        
      
        mPtLog.debug ("Status Inside mGenerateChargeDetails " +lResultSettRoute);
        return lResultSettRoute;
    }
     
    @Override
    protected void mGenerateImage( String pMsg,Map<String,Object> pFieldData)
    {
       
        BufferedWriter out=null;
        try
        {
            
            mPtLog.debug ("Inside  mGenerateImage ");
            // The path is FILE_PATH + "CHIPS_" + work item id + ".txt", so id 1234 gives
            // CHIPS_1234.txt, and the same name without the directory is sent as DOCNAME. A
            // WORKITEMID that is not a BigDecimal makes the cast throw, and the general catch logs
            // it, so nothing is written or uploaded.
            String lFilepath =PT_Constants.FILE_PATH+ "CHIPS_"+ (BigDecimal)pFieldData.get (
                PT_Constants.WORKITEMID)+ ".txt";
            
            // FileWriter creates or truncates the file, so a later run for the same work item
            // replaces the earlier text.
            out= new BufferedWriter (new FileWriter (lFilepath));
            
            
            int doctypeId =Integer.parseInt (PT_Constants.DOCTYPE_ID_MT103);
           
            out.write(pMsg);
            // Closing before the upload flushes the text to disk before the imaging API reads
            // FILEPATH; the later close in finally has no effect on an already closed
            // BufferedWriter.
            out.close ();
            APIIntegratorFactory lFactoryObj = null;
            APIIntegratorInterface lImageIntegrator = null;
            lFactoryObj = new APIIntegratorFactory ();
            Object lImagingObj = null;
            lImageIntegrator = lFactoryObj.getAPI ("IMAGING_API");
            HashMap lImagingIInput = new HashMap ();
            lImagingIInput.put (PT_Constants.WORKITEMID, (BigDecimal)pFieldData.get (
                PT_Constants.WORKITEMID));
            lImagingIInput.put ("Event", "UPLOAD_ATTACH");
            // QUEUE_ID and PRODUCT_ID must hold Integer values; any other type throws here, after
            // the file is already written, and the upload is skipped.
            lImagingIInput.put ("QUEUEID", (Integer)pFieldData.get (
                PT_Constants.QUEUE_ID));
            lImagingIInput.put ("FILEPATH", lFilepath);
            lImagingIInput.put ("DOCTYPEID", doctypeId);
            lImagingIInput.put ("DOCNAME", "CHIPS_" +(BigDecimal)pFieldData.get (
                PT_Constants.WORKITEMID) + ".txt");
            lImagingIInput.put ("USERNAME", PT_Constants.SYSTEM_USER_ID);
            lImagingIInput.put ("ACTION", "SEND");
            lImagingIInput.put ("PRODUCTID",(Integer)pFieldData.get (
                PT_Constants.PRODUCT_ID));
            // Exceptions from the upload are logged by the catches below and not rethrown, so this
            // method returns normally either way.
            lImagingObj = lImageIntegrator.getAPIResult (lImagingIInput);
               
               
            
        }
        catch(IOException e)
        {
            mPtLog.fatal ("IOException in mGenerateImage ", e);
        }
        catch(Exception e)
        {
            mPtLog.fatal ("Exception in mGenerateImag ", e);
        }
        finally
        {
            try 
            {
                 
                if(out != null)
                {
                    out.close (); 
                }
            }
            catch(IOException e)
            {
               mPtLog.fatal ("Exception in mGenerateImag in finally while closing outputStream ::",e);
            }
            
        }
        
    }
    
    
   
    

    /**
     * Returns null when the sequence lookup or the concatenation throws, so callers must handle a
     * null PSN.
     */
    public static String mCreatePSNSeq()
    {
         
         String lPSNSeq =null;
         String lSeqLength ="000000";
         try
         {
             String lSeq = PT_TrxUtil_DS.mGetCHIPSPSNSeq ();
             lPSNSeq =PT_Util.mConcatSeqWithNo(lSeqLength,lSeq,"true");
         }
         catch (Exception e)
         {
             mPtLog.fatal ("Exception in mCreatePSNSeq ", e);
         }
         
         return lPSNSeq;
    
     }
     

    
  
    
    public static String mGetServerTime(){
            
            // Hours, minutes and seconds concatenated without padding
            Calendar cal = Calendar.getInstance();
            cal.getTime();
            int lHours = cal.get(Calendar.HOUR_OF_DAY);
            int lMins = cal.get(Calendar.MINUTE);
            int lSecs = cal.get(Calendar.SECOND);
            StringBuffer lServerTime =new StringBuffer ();
            // For example, 09:05:07 yields "957" and 10:15:30 yields "101530", so the result is
            // three to six characters long.
            lServerTime=    lServerTime.append (lHours).append (lMins).append (lSecs);   
            mPtLog.fatal ("lServerTime...."+lServerTime);
            return lServerTime.toString ();
    }
    
   
    
   
}

/*
 * Supplies route, charge and image steps for outbound messages on top of PT_STP_DataGenerator.
 * mGenerateRouteDetails and mGenerateChargeDetails ignore the field data and always return the
 * string SUCCESS. mGenerateImage writes the message to a text file named after the work item, then
 * uploads that file through the imaging integrator obtained from APIIntegratorFactory. Because
 * mGenerateImage is synchronized, calls on one instance write and upload one at a time. Its
 * failures are logged and swallowed, so the caller gets no signal when the file or the upload
 * fails.
 */
package com.ixleto.payments.chaps.service;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.stp.service.PT_STP_DataGenerator;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class PT_CHAPSOut_DataGenerator extends PT_STP_DataGenerator
{
  private static PT_Logger mPtLog = PT_Logger.getInstance(PT_CHAPSOut_DataGenerator.class.getName());
  private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
  

  
  public Object mGenerateRouteDetails(Map<String, Object> pFieldData)
  {
    mPtLog.debug("Inside mGenerateRouteDetails ");
    
    String lResultSettRoute = "SUCCESS";
    mPtLog.debug("Status Inside mGenerateRouteDetails " + lResultSettRoute);
    return lResultSettRoute;
  }
  
  public Object mGenerateChargeDetails(Map<String, Object> pFieldData)
  {
    mPtLog.debug("Inside mGenerateChargeDetails ");
    String lResultSettRoute = "SUCCESS";
    mPtLog.debug("Status Inside mGenerateChargeDetails " + lResultSettRoute);
    return lResultSettRoute;
  }
  
  protected synchronized void mGenerateImage(String pMsg, Map<String, Object> pFieldData)
  {
    try
    {
      mPtLog.fatal("inside mGenerateImage for CHAPS");
      
      // The name is built as FILE_PATH + "CHAPSOUT_" + work item id + ".txt", so id 1234 gives
      // FILE_PATH followed by CHAPSOUT_1234.txt. The work item id must be a BigDecimal or the cast
      // throws.
      String lFilepath = PT_Constants.FILE_PATH + "CHAPSOUT_" + (BigDecimal)pFieldData.get(PT_Constants.WORKITEMID) + ".txt";
      mPtLog.fatal("Complete file path ::: " + lFilepath);
      
      // FileWriter truncates any existing file at this path and uses the platform default charset.
      BufferedWriter out = new BufferedWriter(new FileWriter(lFilepath));
      // Throws NumberFormatException if the constant is not numeric, and the generic catch below
      // handles it.
      int doctypeId = Integer.parseInt(PT_Constants.DOCTYPE_ID_MT103);
      out.write(pMsg);
      out.close();
      

      APIIntegratorFactory lFactoryObj = null;
      APIIntegratorInterface lImageIntegrator = null;
      
      lFactoryObj = new APIIntegratorFactory();
      Object lImagingObj = null;
      // This name matches the factory's IMAGING_API literal case-insensitively, so a
      // PT_ImagingAPIIntegrator is returned.
      lImageIntegrator = lFactoryObj.getAPI("IMAGING_API");
      mPtLog.fatal("lImageIntegrator ::: " + lImageIntegrator.toString());
      
      HashMap lImagingIInput = new HashMap();
      lImagingIInput.put("WORKITEMID", (BigDecimal)pFieldData.get(PT_Constants.WORKITEMID));
      lImagingIInput.put("Event", "UPLOAD_ATTACH");
      // The queue id and product id in the field data must be Integer instances, or these casts
      // throw.
      lImagingIInput.put("QUEUEID", (Integer)pFieldData.get(PT_Constants.QUEUE_ID));
      lImagingIInput.put("FILEPATH", lFilepath);
      lImagingIInput.put("DOCTYPEID", Integer.valueOf(doctypeId));
      lImagingIInput.put("DOCNAME", "CHAPSOUT_" + (BigDecimal)pFieldData.get(PT_Constants.WORKITEMID) + ".txt");
      lImagingIInput.put("USERNAME", PT_Constants.SYSTEM_USER_ID);
      lImagingIInput.put("ACTION", "SEND");
      lImagingIInput.put("PRODUCTID", (Integer)pFieldData.get(PT_Constants.PRODUCT_ID));
      mPtLog.fatal("lImagingIInput ::: " + lImagingIInput.toString());
      
      // Added after the map is logged, so the logged map does not include the connection.
      lImagingIInput.put("Connection", IwConnectionManager.getConnection());
      
      // The upload result is only logged. It is not returned or checked.
      lImagingObj = lImageIntegrator.getAPIResult(lImagingIInput);
      mPtLog.fatal("lImagingIInput ::: " + lImagingObj);
      

    }
    catch (IOException e)
    {
      mPtLog.fatal("IOException in mGenerateImage of CHAPS", e);
    }
    catch (Exception e)
    {
      mPtLog.fatal("Exception in mGenerateImag ", e);
    }
  }
}

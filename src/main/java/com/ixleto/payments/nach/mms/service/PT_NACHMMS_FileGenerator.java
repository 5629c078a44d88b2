/*
 * generateFile stores the workitem id, product and queue in static fields and builds an attribute
 * map tagged with module MMS. It then asks the data generator for the parent workitem and a file
 * name. The product id selects the message format and document type. Only when the parent id is 0
 * does it generate the message and image, write the XML, zip it and pass the zip path to the
 * message handler. The static fields are shared by every instance and overwritten on each call.
 */
package com.ixleto.payments.nach.mms.service;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_MessageHandler;
import com.ixleto.payments.common.util.PT_ZipUtility;
import com.ixleto.workflow.entity.WorkitemObject;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generates the NACH mandate message from the transaction details, writes it
 * to the outgoing folder as a zipped file and initiates the outward message.
 */
public class PT_NACHMMS_FileGenerator
{
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHMMS_FileGenerator.class.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	public static BigDecimal mWorkId;
	public static int mProdId;
	public static int mQueueId;
	
	static{
		
		mPtLog.debug("inside Static Method of  PT_NACHMMS_FileGenerator....");
	}
	/**
	 * Generates and sends the mandate file for the given workitem.
	 * 
	 * @param pWorkObj
	 * @throws Exception
	 */
	public synchronized void generateFile(WorkitemObject pWorkObj) throws Exception
	{
		PT_NACHMMS_DataGenerator lDataGenObj = null;
		
		mPtLog.debug("inside generateFile Method of  PT_NACHMMS_FileGenerator....");
		// get the workitem id and product id
		mWorkId=pWorkObj.getWId();
		mProdId = pWorkObj.getItemTypeId();
		mQueueId = pWorkObj.getQueueId();
		
					
		Map<String,Object> lTxnAttributes=null;
		String firstMsgPAIN009 = null;
		lTxnAttributes=new HashMap<String,Object>();
		lTxnAttributes.put(PT_Constants.WORKITEMID, mWorkId);
		lTxnAttributes.put(PT_Constants.QUEUE_ID, mQueueId);
		lTxnAttributes.put(PT_Constants.PRODUCT_ID, mProdId);
		lTxnAttributes.put("MODULE", "MMS");
		
		mPtLog.debug("mWorkId ="+mWorkId);
		mPtLog.debug("pWorkObj inside processing oh NACH Debit Mandate...."+pWorkObj);
		
		
			lDataGenObj = new PT_NACHMMS_DataGenerator();
			 // The parent lookup runs before the try, so its failures bypass the catch's logging.
			 // A missing lFileLevelTxnID entry throws NullPointerException when it is unboxed.
			 Map  lParentDataMap= PT_NACHMMS_DataGenerator.getParentWorkitem(mWorkId);
			 int  lParentWorkitemId=(Integer) lParentDataMap.get("lFileLevelTxnID");
			 String lReturnFile=null;
			
			 mPtLog.debug("lParentWorkitemId ="+lParentWorkitemId);
			String lFormatName = null;
			String lDoctypeId = null;
			// This generated name is the base for both the .xml and the .zip paths below.
			String lInputFile = lDataGenObj.mGenerateFileName(lTxnAttributes, "NACH");
			
			try
			{
			   
				 // If the product matches none of the three checks, the format name and document
				 // type stay null.
				 if(mProdId==PT_Constants.PRD_ID_NACH_DR_MANDATE_CREATE || mProdId==PT_Constants.PRD_ID_NACH_CR_MANDATE_CREATE )
				{
					lFormatName=PT_Constants.PAIN009_DR;
					lDoctypeId = PT_Constants.DOC_ID_NACH_DR_MANDATE_CREATE;
					
					
				}
				
				if(mProdId==PT_Constants.PRODUCT_DR_NACH_CANCEL || mProdId==PT_Constants.PRODUCT_CR_NACH_CANCEL)
				{
					
					lFormatName=PT_Constants.PAIN011_DR;
					lDoctypeId = PT_Constants.DOC_ID_NACH_DR_MANDATE_CANCEL;
					
				}
				
				// mandate amendment products
				 if(mProdId==302366760 || mProdId==285143531)
				{
					lFormatName=PT_Constants.PAIN010;
					 lDoctypeId = PT_Constants.DOC_ID_NACH_MANDATE_AMEND;
					
				}
				 
				// With a nonzero parent id the method returns without generating, writing or
				// sending anything.
				if(lParentWorkitemId==0)
				{
					
					BufferedWriter out = null;
					 firstMsgPAIN009 = lDataGenObj.generateMessage(lTxnAttributes,lFormatName);
					lDataGenObj.generateImage(firstMsgPAIN009, lTxnAttributes,lDoctypeId,"MMS");
					
					// The XML is written under SERVER_PATH plus a fixed outgoing folder, named
					// after the generated base name. FileWriter replaces any existing file of that
					// name.
					String lOutputFilePath=PT_Constants.SERVER_PATH+"GTB_HOME/IPSH_HOME/filearea/NACH_OUTWARD/outgoing/"+lInputFile+".xml";

					out = new BufferedWriter(new FileWriter(lOutputFilePath));
				
					//writing formed XML to the file
					out.write(firstMsgPAIN009);
					out.flush();
					out.close();
				
					//Create a ZIP from XML file.
					PT_ZipUtility lZipObj = new PT_ZipUtility();
					List lZipFilesList = new ArrayList();
					mPtLog.debug("lImageStr= "+lZipFilesList);
					lZipFilesList.add(lOutputFilePath);
					// The zip status is only logged and does not decide whether the message
					// handler is called.
					String lZipStatus=lZipObj.createZipFile("zip", lZipFilesList, lOutputFilePath, lOutputFilePath);
				
					
					//Initiating outward message in IPS.
					lOutputFilePath=PT_Constants.SERVER_PATH+"GTB_HOME/IPSH_HOME/filearea/NACH_OUTWARD/outgoing/"+lInputFile+".zip";
					new PT_MessageHandler();
					lReturnFile =(String) PT_MessageHandler.processOutputMessage(lOutputFilePath, 469126631);
					mPtLog.debug("lZipStatus= "+lZipStatus);
				}
				
			}
			catch (Exception e) 
			{
				mPtLog.debug("Exception in generateFile::: ",e);
				throw e;
				
			}
		
		
		}

	

	
}

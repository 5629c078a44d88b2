package com.ixleto.payments.service;

import com.ixleto.payments.common.PT_ServicesConstant;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_TransactionPropertiesReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

public class PT_FileUpload {

	
	public static final String INCOMING = "incoming";
	public static final String ERROR_CODE = "ERROR_CODE";
	public static final String ERROR_DESC = "ERROR_DESC";
	// Debug Logger
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_FileUpload.class
			.getName());

	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	/**
	 * 	This method for uploading the files from external location to server 
	 * 	
	 *	@param			sRequestId	-       	Request id.
	 *	@param			hmInputMap	-       	Request values.
	 *	@return   		HashMap		- 		Returns the Status of request.
	 *	
	 */

	public HashMap FileUpload(String sRequestId,HashMap hmInputMap) {

		mPtLog.debug("FILE UPLOAD sRequestId=" + sRequestId	);
		mPtLog.debug("FILE UPLOAD INPUT=" + hmInputMap.toString());

		// Declaring Error code and Description variables
		String sErrorCode = "";
		String sErrorDesc = "";

		try {
			// Loads the Properties file
			Properties PtConstantProparties = PT_TransactionPropertiesReader
					.getProperties("PT_ServicesConstants.properties");

			mPtLog.debug("authentication data =" + PT_ServicesConstant.FILE_UPLOAD_USERNAME + 
					"       sPAssword=" + "******" + 
					"      sSErverIP" + PT_ServicesConstant.FILE_UPLOAD_SERVER_IP
					);
						
			//creating instance for services DAO
			PT_Services_DS objPtServicesDAO = new PT_Services_DS();

			// get values from request
			String sFILENAME;
			sFILENAME = (String) hmInputMap.get(PtConstantProparties.getProperty("FILE_UPLOAD_FILENAME"));

			String sFILEPATH;
			sFILEPATH = (String) hmInputMap.get(PtConstantProparties.getProperty("FILE_UPLOAD_FILELOCATION"));
		
			mPtLog.debug("authentication data   sFILENAME=" + sFILENAME + 
					"       sFILEPATH=" + sFILEPATH);

			// Checking whether requestId,Filename and file path data is available
			if (!PT_ServicesImpl.isEmpty(sRequestId))
			{
				// This branch is taken when isEmpty returns false for the request id. The copy
				// branch needs isEmpty to return true for both the file name and the path;
				// otherwise the result is PT_ERR_1052.
				sErrorCode = "PT_ERR_1056";
				sErrorDesc = "REQUEST ID NOT AVAILABLE";
			} else if (PT_ServicesImpl.isEmpty(sFILENAME) && PT_ServicesImpl.isEmpty(sFILEPATH)) {

				try {
					
					//getting file upload area location 
					String sLocation = objPtServicesDAO.getFileUploadArea();
					
					mPtLog.debug("sLocation =" + sLocation);
					
					// get the code from file request
					String sCBXCHANELINFO = (String) hmInputMap.get(PtConstantProparties.getProperty("FILE_UPLOAD_FILEFORMAT_CD"));

					mPtLog.debug("sCBXCHANELINFO =" + sCBXCHANELINFO);
										
					// Get the directory from properties
					String sChanelName = PtConstantProparties.getProperty("FILE_UPLOAD_" + sCBXCHANELINFO);

					// Check for the type of file format for salary only
					if ("SALARY".equalsIgnoreCase(sChanelName)) {
						// get file extension and set the file format
						if (sFILENAME.toUpperCase().endsWith(".CSV")) {
							// CSV format
							sChanelName = PtConstantProparties
									.getProperty(sChanelName + "_CSV");
						} else {
							// Fixed length
							sChanelName = PtConstantProparties
									.getProperty(sChanelName + "_FIXED");
						}
					}

					// the file name must be a plain name inside the upload area
					if (!new File(sFILENAME).getName().equals(sFILENAME) || "..".equals(sFILENAME)) {
						// File.getName() keeps only the last path element, so any name with a
						// separator fails the first test. The name ".." is its own last element,
						// so it needs the separate check. Both cases land in the IOException
						// handler below as PT_ERR_1054.
						throw new IOException("INVALID FILE NAME");
					}

					// get the output file name to upload the data
					String sOutputFile = sLocation + File.separator + sChanelName + File.separator + INCOMING
							+ File.separator + sFILENAME;

					mPtLog.debug("sOutputFile =" + sOutputFile);
					
					mPtLog.debug("outpur stream created ");

					// calling copyFile method
					boolean blFileCopyResult = copyFile(sFILEPATH+ File.separator + sFILENAME, sOutputFile);

	

					// check for file upload has done
					if (blFileCopyResult) {
					} else {
						// This is a plain Exception rather than an IOException, so it skips the
						// inner handler. The outer handler reports it as PR_ERR_1055.
						throw new Exception("ERROR IN FILE UPLOAD");
					}

					mPtLog.debug("after file upload ");

					// The marker is created only after copyFile returned true, so its presence
					// means the copy finished. If the marker already exists, createNewFile returns
					// false, and that result is ignored.
					File file = new File(sOutputFile + ".done");
					file.createNewFile();

					// file upload process is completed here

					// assigning values into variable after file upload
					sErrorCode = "0";
					sErrorDesc = "SUCCESS";

					// This runs after the success code is set. A runtime exception here still
					// reaches the outer handler and replaces the code with PR_ERR_1055, even
					// though the file and marker already exist. Its boolean result is not checked.
					fileUploadInsertion(hmInputMap,PtConstantProparties,sRequestId);

				} catch (IOException e) {
					sErrorCode = "PT_ERR_1054";
					sErrorDesc = "ERROR IN FILE UPLOAD";
					mPtLog.debug("File Upload Exception", e);
				}

			} else {
				sErrorCode = "PT_ERR_1052";
				sErrorDesc = "FILE DATA IS NOT AVAILABLE";
			}

		} catch (Exception e) {
			sErrorCode = "PR_ERR_1055";
			sErrorDesc = "EXCEPTION IN FILE UPLOAD";
			mPtLog.debug("Exception in File Upload", e);
		}

		// assigning values to Result HashMap
		hmInputMap.put(ERROR_CODE, sErrorCode);
		hmInputMap.put(ERROR_DESC, sErrorDesc);

		mPtLog.debug("FILE UPLOAD OUTPUT=" + hmInputMap);

		// returning results
		return hmInputMap;
	}

	public boolean fileUploadInsertion(HashMap hmInputMap, Properties PtConstantProparties, String sRequestID)
	{
	// getting data from map to insert into table
	
	String UPLOAD_LOC = (String) hmInputMap.get(PtConstantProparties.getProperty("FILE_UPLOAD_FILELOCATION"));
	String FILE_NAME = (String) hmInputMap.get(PtConstantProparties.getProperty("FILE_UPLOAD_FILENAME"));
	String REFERENCE_NUM = getStringDataWithDataTypeCheck(hmInputMap.get(PtConstantProparties.getProperty("FILE_UPLOAD_REFERENCE_NUM")));
	String MAKER_CODE = getStringDataWithDataTypeCheck(hmInputMap.get(PtConstantProparties.getProperty("FILE_UPLOAD_MAKER_CODE")));
	String sDate = (String) hmInputMap.get(PtConstantProparties.getProperty("FILE_UPLOAD_MAKER_DATE"));
	// This is null when the date is missing or does not match FILE_UPLOAD_DATE_FORMAT, and the
	// null is passed on to the insert.
	Date MAKER_DATE = parseDateFromString(sDate);
	// A String value goes through Integer.parseInt. A non-numeric size therefore throws
	// NumberFormatException, which FileUpload reports as PR_ERR_1055.
	int FILE_SIZE = getIntDataWithDataTypeCheck(hmInputMap.get(PtConstantProparties.getProperty("FILE_UPLOAD_FILE_SIZE")));
	String FILEFORMAT_CD = (String) hmInputMap.get(PtConstantProparties.getProperty("FILE_UPLOAD_FILEFORMAT_CD"));
	String CIF_NUM =getStringDataWithDataTypeCheck(hmInputMap.get(PtConstantProparties.getProperty("FILE_UPLOAD_CIF_NUM")));
	String CRC_SUM =getStringDataWithDataTypeCheck(hmInputMap.get(PtConstantProparties.getProperty("FILE_UPLOAD_CRC_SUM")));
	String TEMPLATE_ID =getStringDataWithDataTypeCheck(hmInputMap.get(PtConstantProparties.getProperty("FILE_UPLOAD_TEMPLATE_ID")));
	
	//creating instance for services DAO
		PT_Services_DS objPtServicesDAO = new PT_Services_DS();

boolean blResult=false;

mPtLog.debug("UPLOAD_LOC="+UPLOAD_LOC+" \t FILE_NAME="+FILE_NAME+"\t\t REFERENCE_NUM="+REFERENCE_NUM+"\t MAKER_CODE="+MAKER_CODE+"\t MAKER_DATE="+MAKER_DATE+"\t\t FILE_SIZE="+FILE_SIZE+"\t FILEFORMAT_CD ="+FILEFORMAT_CD+"\tCIF_NUM="+CIF_NUM+"\t CRC_SUM="+CRC_SUM+"\t TEMPLATE_ID="+TEMPLATE_ID+"\t sRequestID"+sRequestID);

		objPtServicesDAO.insertUploadedFileDetails(UPLOAD_LOC,FILE_NAME,REFERENCE_NUM,MAKER_CODE,MAKER_DATE,FILE_SIZE,FILEFORMAT_CD,CIF_NUM,CRC_SUM,TEMPLATE_ID,sRequestID);

return blResult;

}
//methods for parsing data types
	
public String getStringDataWithDataTypeCheck(Object obj)
{
	
	// This yields "" for null and for any type not listed, e.g. a Long.
	String sData ="";
	
	if(obj!=null)
	{
		//check for string
		if(obj instanceof java.lang.String)
			sData = (String)obj;
		else if(obj instanceof java.lang.Float)
			sData = "" + (Float)obj;
		else if(obj instanceof java.lang.Integer)
			sData = "" + (Integer)obj;
		else if(obj instanceof java.lang.Double)
				sData = "" + (Double)obj;
				
	}
	
	
	return sData;
}

public int getIntDataWithDataTypeCheck(Object obj)
{
	
	// This yields 0 for null and for any type other than String or Integer.
	int iData =0;
	
	if(obj!=null)
	{
		
		//check for String and convert to Integer
		if(obj instanceof java.lang.String)
			iData = Integer.parseInt((String)obj);
		else if(obj instanceof java.lang.Integer)
			iData = (Integer)obj;
	}
	
	return iData;
	
	
}
	
	
	
	/**
	 * 	This method copies a file from one location to another 
	 * 	
	 * 	@param    sInputFileName  -       current file name
	 *	@param    sOutputFileName -       file name for upload
	 *	@return   boolean         -       Returns true or false 
	 *	
	 */
	public boolean copyFile(String sInputFileName, String sOutputFileName) {
		
		// declaring the OutputStream and InputStream
				InputStream inStream = null;
				OutputStream outStream = null;
				boolean blResult = false;
				
		 try {
			  //creating Files using input file name and output file name
			   File afile =new File(sInputFileName);
			   File bfile =new File(sOutputFileName);

			   //creating stream using Files
			   inStream = new FileInputStream(afile);
			   // FileOutputStream replaces an existing target. A missing target directory fails
			   // here, and the method returns false.
			   outStream = new FileOutputStream(bfile);

			   //creating Buffer
			   byte[] buffer = new byte[1024];
			   
			   // declaring length
			   int length;
	  
			   /*copying content and it will returns -1 at the end of the file
			    *  write method will write the buffer and 0 as starting and length as end
			    */
			   while ((length = inStream.read(buffer)) > 0){

				   outStream.write(buffer, 0, length);

			   }
			   blResult=true; 
	   } catch(Exception e){
		   // All failures become false rather than an exception, so the caller only sees a generic
		   // upload error.
		   mPtLog.debug("Error in file upload", e);
		   blResult =false;
	   }
		finally
		{
			//closing all streams
			try {
				// A failure on close is only logged and does not change the returned result.
				if (inStream != null) {
					inStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				mPtLog.debug("Error in file stream closing for file uplaod");
			}
			
		}

		   return blResult;
		}
	

	/** this method returns the date from string  
	 * @param sDate date text in the file upload date format
	 * @return the parsed date, or null if it cannot be parsed
	 */
	public Date parseDateFromString(String sDate) {
		
		try
		{
		    // A new SimpleDateFormat is built per call because instances are not thread-safe.
		    DateFormat df = new SimpleDateFormat(PT_ServicesConstant.FILE_UPLOAD_DATE_FORMAT);
		    return df.parse(sDate);
		} catch (Exception e)
		{
			mPtLog.debug("Exception in file upload date parsing date = "+sDate, e);
			
			return null;
			
		}
	}
}

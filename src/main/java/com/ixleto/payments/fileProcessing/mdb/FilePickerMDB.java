/*
 * Message-driven bean that takes one file per JMS message and passes its details on to the
 * processing queues. onMessage reads the path, name and type from the message map and gives ACK,
 * NACK and PSR files the incoming IPS channel. A PSR file is loaded only when its parent workitem,
 * found by an id cut from the file name, is at the awaiting-response task; otherwise its details
 * are stored through INSERT_PSR_FILE_DETAILS. loadFiles checks the channel, the name pattern and
 * that the file lies in the channel input area. It then moves the file to a temp area and sends
 * its details to a queue chosen by the channel settings.
 */
package com.ixleto.payments.fileProcessing.mdb;

import com.ixleto.intellect.logger.Logger;
import com.ixleto.ipsh.common.cache.EntityCache;
import com.ixleto.ipsh.common.cache.PHGlobalCacheManager;
import com.ixleto.ipsh.exception.IPSHException;
import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.ipsh.maintenance.channel.dto.ChannelMasterDTO;
import com.ixleto.ipsh.util.IPSHLogger;
import com.ixleto.ipsh.util.PHUtility;
import com.ixleto.ipsh.util.Utility;
import com.ixleto.ipsh.util.service.JMSQueueSender;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * With bean-managed transactions the container opens no transaction around onMessage.
 */
@MessageDriven(mappedName = "PSH_FilePickQueue", activationConfig = { @ActivationConfigProperty(propertyName = "destinationType", propertyValue = "javax.jms.Queue")
})
@TransactionManagement(TransactionManagementType.BEAN) 
public class FilePickerMDB implements MessageListener{
     
	private static Logger logger=null;
	boolean flag=false;
	// Read once in the static block, with sleeptime in milliseconds. A key that is missing or not
	// a number leaves its field at 0, and a 0 in either one turns throttling off.
	public static int batchSize;
	public static int sleeptime;
	
	static{
		logger=IPSHLogger.getLogger(FilePickerMDB.class);
		 try{
		  	   batchSize =  Integer.parseInt(Utility.getKeyValueData("BATCH_SIZE"));
		  	   sleeptime = Integer.parseInt(Utility.getKeyValueData("SLEEP_TIME"));
	  	 }catch(Exception e){
	  		 System.out.println("Error while setting batchSize and SleepTime in channel listener. Please set it through JSP: ");
	  		 e.printStackTrace();
	  	 }
	}
	
	/**
	 * Reads the file path, name and type from the received map and either loads the file
	 * or, for a PSR file whose parent is not yet awaiting a response, records its details.
	 * @param message object message carrying the file details map
	 */
	public void onMessage(Message message) {
		logger.debug("Inside onmessage of FilePickerMDB:::" + message);
		HashMap hashIn = null;
		boolean lParentWIDStatus = false;

	try{
		// Anything other than an ObjectMessage holding a HashMap, or a non-String key or value,
		// throws ClassCastException and ends in the RuntimeException below.
		hashIn =  (HashMap) ((ObjectMessage) message).getObject();
		logger.debug("HashMap from Payments:::" + hashIn );
		String lChannelName = "";
		String lFileName = "";
		String lTempFileName = "";
		String lFilePath = "";
		String lFileType = "";
		Iterator iterator = hashIn.entrySet().iterator();
		
		// Other keys are ignored; a missing key leaves its value empty.
		while (iterator.hasNext()) {
			Map.Entry mEntry = (Map.Entry) iterator.next();
			String key = (String) mEntry.getKey();
			String lValue = (String) mEntry.getValue();
			if (key.equals(PT_Constants.FILE_PATH_COL)) { 
				lFilePath = lValue;
			}else if (key.equals(PT_Constants.FILENAME_COLUMN)) { 
				lFileName = lValue;
			}else if (key.equals(PT_Constants.FILE_TYPE)) { 
				lFileType = lValue;
			}
		} 
		
		// Other types keep an empty channel name, so loadFiles finds a channel only if the cache
		// has one under the empty string.
		if(lFileType.contains(PT_Constants.ACK)||lFileType.contains(PT_Constants.NACK)||lFileType.contains(PT_Constants.PSR)){
			lChannelName = PT_Constants.IPS_INCOMING_CHANNEL;
		}
		
		if(lFileType.contains(PT_Constants.PSR)){
			// Skips the first four characters and cuts at the last underscore: "ABCD12345_01" has
			// it at index 9, giving "12345". If the last underscore comes before index 4,
			// substring throws and the message fails.
			lTempFileName=lFileName.substring(4, lFileName.lastIndexOf("_"));
			logger.debug("lFileName== " + lTempFileName); 
			lParentWIDStatus = getParentWorkitemStatus( lTempFileName );
			logger.debug("lParentWIDStatus== " + lParentWIDStatus); 
			if(lParentWIDStatus){
				loadFiles(lChannelName, lFileName, lFilePath);
			}
			else{
				insertPSRDetails(lChannelName, lFileName, lFilePath);
			}
			
		}
		else{
			loadFiles(lChannelName, lFileName, lFilePath);
		}
		
		}catch(Exception e)
		{
			logger.debug("Exception in onMessage:::" + e.getMessage());
			logger.fatal("Exception in onMessage:::", e);
			// Every failure, including the IPSHException from loadFiles and the RuntimeException
			// from insertPSRDetails, reaches the container as an unchecked exception.
			throw new RuntimeException(e);
		}
	}
	// Handles only the file at pFilePath + pFileName, so the path must end with a separator.
	// Nothing happens if the channel is not in the CHANNEL cache, its input area is not a
	// directory, the name does not match, or the file lies outside the input area; the file then
	// stays where it is.
	public void loadFiles(String pChannelName,String pFileName,String pFilePath) throws IPSHException
	{
		File uploadedFile=new File(pFilePath+pFileName);
		logger.debug("Inside FilePickerMDB loadFiles");
		logger.debug("Searching for files in channel::: "+pChannelName);
		List<String> listOfChannelNames = new ArrayList<String>();
		ChannelMasterDTO channelMasterDTO=null;
		listOfChannelNames.add(pChannelName);
		JMSQueueSender iphJmsSender=JMSQueueSender.getInstance();
		Map mapOfChannels= null;
		EntityCache cache = PHGlobalCacheManager.getInstance().getEntityCache("CHANNEL");
		mapOfChannels = cache.getMapOfEntities();
		logger.debug("mapOfChannels::: "+mapOfChannels);

		String channelName=pChannelName;
		if(mapOfChannels.containsKey(channelName))
		{
			channelMasterDTO=(ChannelMasterDTO)mapOfChannels.get(channelName);
			String fileAreaPath = channelMasterDTO.getInputArea();

			logger.debug("fileAreaPath::: "+fileAreaPath);
			if(fileAreaPath !=null)
			{
				fileAreaPath=Utility.cleanFileName(fileAreaPath);
	
				logger.debug("fileAreaPath::: "+fileAreaPath);
				File cnvrtdFile = Utility.getFileName(fileAreaPath);
	
				logger.debug("cnvrtdFile::: "+cnvrtdFile);
				
				File[] listFiles=null;
			
				if(cnvrtdFile.isDirectory()){
					listFiles=	cnvrtdFile.listFiles();
	
					logger.debug("listFiles::: "+listFiles);
				  	logger.debug("Looking into Directory "+fileAreaPath+"\tNumber of Files"+listFiles.length);
				  	
					int batchCount = 0;
					flag=false;
					// A channel without a pattern uses "*". The result map must hold a Boolean
					// under FILE_NAME_MATCH_RESULT, since a missing entry makes the unboxing
					// throw.
					HashMap hmResult=	(HashMap)PHUtility.getPatternDesignerAndMatcher(channelMasterDTO.getFileNamePattern()==null?"*":channelMasterDTO.getFileNamePattern(),uploadedFile.getName(),channelMasterDTO.getControlFileExtension());
					logger.debug("hmResult::"+hmResult);
					flag=(Boolean)hmResult.get("FILE_NAME_MATCH_RESULT");
					// Only the name is matched against the pattern, so this check stops a path
					// such as one with ".." from being taken from outside the input area.
					if(flag && !isInsideFolder(uploadedFile, cnvrtdFile))
					{
						logger.debug("File is not inside the channel input area:::"+uploadedFile);
						flag=false;
					}
					
					if(flag)
					{
						String fileName = uploadedFile.getName();
						logger.debug("FileName:::"+fileName);
						FileDetails fileDetails = new FileDetails(uploadedFile, "N");
						logger.debug("fileDetails:::"+fileDetails);
						if(fileDetails!=null)
						{
							try{
								// The move happens before any send, and both paths are repointed
								// to the temp area so receivers read the moved file. A failed move
								// ends with IPSHException and nothing is sent.
								PHUtility.moveFile(fileDetails.getFilePath(), fileDetails.getTempAreaPath(), fileDetails.getFileName(), false);
								fileDetails.setProcessingPath(fileDetails.getTempAreaPath());
								fileDetails.setFilePath(fileDetails.getTempAreaPath());
		
							}catch (Exception e) {
		
								logger.debug("The received Update file, validated by FCL could not be moved to a folder.:: "+"Systime= "+System.currentTimeMillis()+",Severity = "+"High"+",Source="+"XYZ_ABC"+e.getMessage());
								throw new IPSHException(e);
							}
		
		
							// A feed channel goes to the feed queue even with a multi-format flag
							// of 2 or more; only the other channels use the default queue and the
							// throttle.
							if(channelMasterDTO.getIsFeedType()==1)
							{//FEED FILE
		        				iphJmsSender.sendSingleMessage(iphJmsSender.getPropertyValue(PT_Constants.IPH_CONNECTION_FACTORY), iphJmsSender.getPropertyValue(PT_Constants.IPSH_JMS_FEED_QUEUE) , fileDetails);
		        				logger.debug("in channel master feed ipsh_Jms_Feed_Queue");
		        			}
							else if(channelMasterDTO.getMultiFormat_flag()>=2)
							{//SENDING WHICH NEED MULTIPLE FORMATS
		        				iphJmsSender.sendSingleMessage(iphJmsSender.getPropertyValue(PT_Constants.IPH_CONNECTION_FACTORY), iphJmsSender.getPropertyValue(PT_Constants.JMS_QUEUE_1) , fileDetails);
		        				logger.debug("in channel master JMS_QUEUE_1");
							}
							else
							{
								iphJmsSender.sendSingleMessage(fileDetails);
								// batchCount starts at 0 on each call and one file is sent per
								// call, so it reaches batchSize, and the thread sleeps, only when
								// batchSize is 1.
								if(batchSize > 0 && sleeptime > 0){
									batchCount++;
									if(batchCount == batchSize){
										batchCount = 0;
										try {
											Thread.sleep(sleeptime);
										} catch (InterruptedException e) {
											logger.debug("Exception while sleeping the JMS sender thread ", e);
										}
									}
								} 
							}
						}
					}
				}
			}else{
				PHUtility.moveFile(channelMasterDTO.getInputArea(), channelMasterDTO.getBackupArea(), uploadedFile.getName(), false);
			}
		}
	}
	// Compares canonical paths, which resolve "." , ".." and symbolic links, and appends a
	// separator to the folder: "/data/in" becomes "/data/in/", rejecting "/data/in2/a.txt" and
	// "/data/in/../x.txt". A path that cannot be resolved counts as outside.
	private static boolean isInsideFolder(File pFile, File pFolder) {
		try {
			String lFolder = pFolder.getCanonicalPath();
			if (!lFolder.endsWith(File.separator)) {
				lFolder = lFolder + File.separator;
			}
			return pFile.getCanonicalPath().startsWith(lFolder);
		} catch (IOException e) {
			logger.debug("Exception while resolving file path:::", e);
			return false;
		}
	}

	/**
	 * Checks whether the parent workitem of the given file id is awaiting a transaction response.
	 * @param pIlink_File_Id file id of the parent
	 */
	private boolean getParentWorkitemStatus(String pIlink_File_Id) {
		logger.debug("Inside getParentWorkitemStatus pIlink_File_Id::" + pIlink_File_Id);
		boolean lparentStatus = false;
		Connection l_conn = null;
		java.sql.PreparedStatement lPstm = null;
		java.sql.ResultSet lResultSet 	 = null;
		int lTaskId = 0;
		String lGetParentStatus = PT_Query.GET_PARENT_STATUS;
		logger.debug(" lGetParentStatus.."+ lGetParentStatus);
		
		try {
			// Uses its own connection, closed in finally together with the statement and result
			// set.
			l_conn = PT_DatabaseUtil.mGetConnection();
			lPstm = l_conn.prepareStatement(lGetParentStatus);
			lPstm.setString(1, pIlink_File_Id);
			lResultSet = lPstm.executeQuery();
			// With several rows the last task id wins. With no row lTaskId stays 0, and an
			// exception also leaves the result false, so the PSR is stored rather than loaded.
			while(lResultSet!=null && lResultSet.next()){
				lTaskId=lResultSet.getInt(1);
			}
			logger.debug(" lTaskId=="+ lTaskId);
			if(lTaskId == PT_Constants.TASKID_AWAITING_TXN_RESP){
				lparentStatus = true;
			}
				
		} catch (Exception e) {
			logger.fatal("Exception in getParentWorkitemStatus Catch Block..",e);
		}
		finally{
			try{
				PT_DatabaseUtil.mCloseResources(lPstm, lResultSet, l_conn);
		   }catch(Exception e){
				logger.fatal("Exception in closing resource...",e);
		   }
		}
		return lparentStatus;
	}

	/**
	 * Stores the details of a PSR file received before its parent was ready.
	 * @param lChannelName channel name
	 * @param lFileName file name
	 * @param lFilePath file path
	 */
	private void insertPSRDetails(String lChannelName, String lFileName, String lFilePath) {
		logger.debug("Inside insertPSRDetails===" );
		Connection l_conn = null;
		java.sql.PreparedStatement lPstm = null;
		java.sql.ResultSet lResultSet 	 = null;
		int lResult = 0;
		String lGetParentStatus = PT_Query.INSERT_PSR_FILE_DETAILS;
		
		logger.debug("lGetParentStatus.."+ lGetParentStatus);
		
		try {
			// Binds channel, file name and path in the placeholder order of
			// INSERT_PSR_FILE_DETAILS. Unlike the status check, a failure here is rethrown, so a
			// PSR that cannot be stored makes onMessage fail.
			l_conn = PT_DatabaseUtil.mGetConnection();
			lPstm = l_conn.prepareStatement(lGetParentStatus);
			lPstm.setString(1, lChannelName);
			lPstm.setString(2, lFileName);
			lPstm.setString(3, lFilePath);
			lResult = lPstm.executeUpdate();
				
		} catch (Exception e) {
			logger.fatal("Exception in insertPSRDetails catch...",e);
			throw new RuntimeException(e);
		}
		finally{
			try{
				
				PT_DatabaseUtil.mCloseResources(lPstm, lResultSet, l_conn);
		   }catch(Exception e){
				logger.fatal("Exception in closing resource...",e);
		   }
		}
		
	}
}

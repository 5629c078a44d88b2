/*
 * Runs as a scheduled PHJob that passes each zip or txt file in its configured channels' input
 * areas to PT_MessageHandler.processInwardMessage. Files are discovered through loadFiles,
 * readChannel and iterateFiles, which keep only entries whose length holds steady over a short
 * sleep. The handler's result decides each file's fate: a returned Exception leaves the file in
 * place, while any other result is treated as a String and the file is then deleted. Exceptions
 * inside the loop are rethrown, so execute reports them as IPSHException.
 */
package com.ixleto.payments.nach.scheduler;

import com.ixleto.ipsh.common.service.KeyValue;
import com.ixleto.ipsh.exception.IPSHException;
import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.ipsh.maintenance.channel.dao.ChannelMasterDAO;
import com.ixleto.ipsh.maintenance.channel.dto.ChannelMasterDTO;
import com.ixleto.ipsh.scheduler.PHJob;
import com.ixleto.ipsh.util.Utility;
import com.ixleto.payments.common.util.PT_MessageHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Scans the input areas of the configured channels and passes every zip or
 * txt file found there to PT_MessageHandler as an inward message, deleting
 * the file afterwards.
 */
public class PT_IDD_SignedMessages_Scheduler extends PHJob {

	/**
	 * Both loadFiles failures and failures rethrown from the processing loop are wrapped here in
	 * IPSHException.
	 */
	@Override
	public void execute() throws IPSHException {
		try {
			process();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IPSHException(e);
		}
	}
	
	private List<Map> process() throws Exception {
		System.out.println("Inside process method");
		List<Map> processedFields = new ArrayList<Map>();
		String lFileName = "";
		List<FileDetails> listOfFileDetailsList = loadFiles();
		int channelHash = 0;
		KeyValue kv = null;
		try {
			kv = KeyValue.getInstance();
			// Parsed once; every processInwardMessage call in this run gets the same int.
			channelHash = Utility.checkInteger(kv.getValue("IDD_SIGNED_MSGS_CHANNEL_ID"));
			String outFilePath = "";
			List fileNameList = new ArrayList();
			for (Iterator iterator = listOfFileDetailsList.iterator(); iterator.hasNext();) {
				FileDetails fileDetails = (FileDetails) iterator.next();
				String fileName = fileDetails.getFileName();
				// Either extension may appear anywhere in the name, so "a.txt.tmp" is accepted as
				// well.
				if(fileName.contains(".zip") || fileName.contains(".txt")){
					fileName = fileName.substring(0,fileName.lastIndexOf("."));
					outFilePath = fileDetails.getFilePath()+"unzip/"+fileName;
					System.out.println("fileName : "+fileName);
					System.out.println("outFilePath : "+outFilePath);
					System.out.println("Processing file " + fileName);
					// The handler receives the full path, e.g. "/in/msg.zip" for area "/in/", so
					// the area string must end with a separator.
					fileName = fileDetails.getFilePath()+fileDetails.getFileName();
					System.out.println("fileName : "+fileName);
					Object lVerified = PT_MessageHandler.processInwardMessage(fileName, channelHash);
					// A returned Exception means the file failed verification: it is not deleted,
					// so it stays in the input area and the next run's scan picks it up again.
					if (lVerified instanceof Exception) { System.out.println("Verification failed, file not processed: " + fileName + " : " + lVerified); continue; }
					// Any other result is cast to String; a result of another type throws
					// ClassCastException, which the catch below rethrows.
					lFileName = (String) lVerified;
					
					System.out.println("fileName after Verification: "+lFileName);
					
					// Deletion happens only after a non-Exception result, so a file is removed
					// only once the handler has accepted it.
					File f=new File(fileName);
					if(f.exists()){
						f.delete();
						System.out.println("Deleted fileName : "+fileName);
					}//end of if f.exists
					System.out.println("fileNameList--->>>"+fileNameList);
				}//end of if fileName
				}//end of for list
			} catch (Exception e) {
				// Rethrown after printing, so the first failure ends the run and any files not yet
				// handled wait for the next scan.
				e.printStackTrace();
				throw e;
			}
		
		return processedFields;
	}
	
	/**
	 * Gives an empty list when the channel name list is null or empty; otherwise it gathers the
	 * entries of each named channel in order.
	 */
	public List<FileDetails> loadFiles() throws Exception {
		System.out.println("Inside loadFiles method ");
		List<FileDetails> listOfFileDetailsList = new ArrayList<FileDetails>();
		if (schedulerDTO.getChannelNameList() == null
				|| schedulerDTO.getChannelNameList().equals("")) {

		} else {
			List listOfChannelNames = getChannelNames();
			for (Iterator iterator2 = listOfChannelNames.iterator(); iterator2
					.hasNext();) {
				String channelName = (String) iterator2.next();
				System.out.println("channelName-----> : " + channelName);
				listOfFileDetailsList.addAll(readChannel(channelName));
			}
		}
		return listOfFileDetailsList;
	}
	
	/**
	 * Looks up the channel by name and returns no entries when its input area is null or not a
	 * directory.
	 */
	private List<FileDetails> readChannel(final String channelName)
			throws Exception {
		List<FileDetails> listOfFileDetailsList = new ArrayList<FileDetails>();
		try {
			ChannelMasterDTO channelMasterDTO = new ChannelMasterDAO()
					.getChannelByName(channelName);
			String fileAreaPath = channelMasterDTO.getInputArea();
			System.out.println("fileAreaPath ====> :" + fileAreaPath);
			if (fileAreaPath != null) {
				File cnvrtdFile = Utility.getFileName(fileAreaPath);
				System.out.println("cnvrtdFile.isDirectory(): "
						+ cnvrtdFile.isDirectory());
				// listFiles gives null for a non-directory; this check keeps that null away from
				// iterateFiles.
				if (cnvrtdFile.isDirectory()) {
					System.out.println("cnvrtdFile.isDirectory(): true");
					listOfFileDetailsList = iterateFiles(channelMasterDTO,
							cnvrtdFile.listFiles());
				}
			}
		} catch (IPSHException e) {
			throw e;
		}
		return listOfFileDetailsList;
	}
	
	/**
	 * "A,B" becomes ["A","B"]; empty tokens are dropped ("A,,B" also gives two names) and spaces
	 * stay (" B"). A string without a comma is the only name.
	 */
	private List getChannelNames() {
		List listOfChannelNames = new ArrayList();
		String strChannelNameList = schedulerDTO.getChannelNameList();
		System.out.println("strChannelNameList-----> : "
				+ strChannelNameList);
		if (strChannelNameList.indexOf(",") > -1) {
			StringTokenizer stringTokenizer = new StringTokenizer(
					schedulerDTO.getChannelNameList(), ",");
			for (; stringTokenizer.hasMoreElements();) {
				String channelName = "" + stringTokenizer.nextElement();
				System.out
						.println("stringTokenizer.hasMoreElements-----> : "
								+ channelName);
				listOfChannelNames.add(channelName);
			}
		} else {
			System.out.println("Inside else method-----> : "
					+ schedulerDTO.getChannelNameList());
			listOfChannelNames.add(schedulerDTO.getChannelNameList());
		}
		return listOfChannelNames;
	}
	
	/**
	 * Compares each entry's length before and after a 50 ms sleep; a change means the file is
	 * still growing, so it is left for a later run.
	 */
	private List<FileDetails> iterateFiles(
			ChannelMasterDTO channelMasterDTO, File[] listFiles)
			throws Exception {
		List<FileDetails> listOfFileDetailsList = new ArrayList<FileDetails>();

		for (int k = 0; k < listFiles.length; k++) {
			File file = listFiles[k];
			String strFileName = file.getName();
			System.out.println("strFileName ====> :" + strFileName);
            long fileSize = file.length();
            System.out.println("File size before sleep " + fileSize);
            boolean interrupted = false;
            try
            {
            	Thread.sleep(50);
            	System.out.println("File size after sleep " + file.length());
            	if (fileSize != file.length())
            	{
            		System.out.println("Skipping file since size has changed. File name " + strFileName);
            		// try the same operation with the next file
            		continue;
            	}
			} catch (InterruptedException e1) {
				// An interrupt skips just this entry; the loop carries on.
				System.out.println("Skipping file since thread interrupted. File name " + strFileName);
				interrupted = true;
			}
			if (!interrupted)
			{
				System.out.println("Processing file " + strFileName);
				FileDetails fileDetails = handleFile(channelMasterDTO,strFileName);
				listOfFileDetailsList.add(fileDetails);	
			}
			
		}
		return listOfFileDetailsList;
	}
	
	/**
	 * The FileDetails holds the channel's input and temp areas with the bare entry name; the try
	 * block only logs.
	 */
	private FileDetails handleFile(ChannelMasterDTO channelMasterDTO,String strFileName) throws Exception {
		FileDetails fileDetails = new FileDetails();
        fileDetails.setFilePath(channelMasterDTO.getInputArea());
        fileDetails.setTempAreaPath(channelMasterDTO.getTempArea());
        fileDetails.setFileName(strFileName);
		try {
			System.out.println("Inside if condition of fileDetails");
		} catch (Exception e) {
			System.out.println("The received Update file, validated by Trade could not be moved to a folder.:: Systime= " + System.currentTimeMillis() + ",Severity = High ,Source="
					+ channelDTO.getChannelSource());
		}
		return fileDetails;
	}
	

	public static void main(String[] args) throws IPSHException {
		
		FileDetails fdt = new FileDetails() ;
		fdt.setFilePath("C:\\Users\\jdoe\\Desktop\\ODD_RETURN\\");
		fdt.setFileName("MMS-CREATE-NACH-NACH001-07052014-100921-INP.zip");
		String fileName = fdt.getFileName();
		// Cuts the sample name at its last dot, as process does.
		fileName = fileName.substring(0,fileName.lastIndexOf("."));
		String outFilePath = "C:\\Users\\jdoe\\Desktop\\MMS\\test";
		
	}
}

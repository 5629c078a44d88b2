/*
 * Runs as a scheduled job that takes zip files from the input folders of the configured channels,
 * passes each one to PT_MessageHandler for verification, unzips the verified file into an unzip
 * subfolder and deletes what it has processed. execute calls process, and process first gets the
 * complete file list from loadFiles. loadFiles splits the channel names held in schedulerDTO,
 * readChannel resolves each channel's input area, and iterateFiles drops files whose size changes
 * during a short sleep. The channel id read from KeyValue under NACH_CR_INCOMING_CHANNEL_ID goes
 * into each unzip call and defaults to 0.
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
 * Depends on the inherited schedulerDTO for the channel names; the public loadFiles can also be
 * called on its own.
 */
public class PT_NACH_Cr_IncomingScheduler extends PHJob {

	/**
	 * Default constructor.
	 */
	public PT_NACH_Cr_IncomingScheduler() {
		super();
	}

	/**
	 * @see com.ixleto.ipsh.scheduler.PHJob#execute()
	 */
	public void execute() throws IPSHException {
		try
		{
			process();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Every exception from process is printed and then rethrown as an IPSHException, the
			// only type the scheduler sees.
			throw new IPSHException(e);
		}
	}
	
	private List<Map> process() throws Exception {
		System.out.println("Inside process method");
		List<Map> processedFields = new ArrayList<Map>();
		List<FileDetails> listOfFileDetailsList ;
		
		// All files are gathered up front, so files arriving while this loop runs are handled on
		// the next run.
		listOfFileDetailsList= loadFiles();
		
		int channelHash = 0;
		
		KeyValue kv = null ;		
		try {
			kv = KeyValue.getInstance();
			// Read once per run; if getInstance or the lookup throws, 0 is used for every unzip
			// call.
			channelHash = Utility.checkInteger(kv.getValue("NACH_CR_INCOMING_CHANNEL_ID"));
		} catch (Exception e) {
			// channel id lookup failed; channelHash stays 0
		}
		
		Iterator iterator = listOfFileDetailsList.iterator();
		while(iterator.hasNext()){
			FileDetails fileDetails = (FileDetails)iterator.next();
				String fileName = fileDetails.getFileName();
				// Names without ".zip" are ignored and left in place. For "B-INP.zip" the base
				// name is "B-INP", cut at the last dot, and the target becomes <input
				// area>unzip/B-INP.
				if(fileName.contains(".zip")){
					fileName = fileName.substring(0, fileName.lastIndexOf("."));
					// The input area must end with a separator, since "unzip/" is appended without
					// one.
					String unzipFolderPath = fileDetails.getFilePath() + "unzip/" + fileName;
					System.out.println("fileName : " + fileName);
					System.out.println("outFilePath : " + unzipFolderPath);
					
					System.out.println("Processing file " + fileName);
					// From here fileName holds the full path of the received zip instead of its
					// base name.
					fileName = fileDetails.getFilePath() + fileDetails.getFileName();
					System.out.println("fileName : " + fileName);
					
					// An Exception result skips the file before anything is deleted, so it remains
					// in the input area; otherwise the result is the path to unzip.
					Object lVerified = PT_MessageHandler.processInwardMessage(fileName,736333461);
					if (lVerified instanceof Exception) { System.out.println("Verification failed, file not processed: " + fileName + " : " + lVerified); continue; }
					// Any other result type fails this cast and ends the run through execute.
					String lFileName = (String) lVerified;
					System.out.println("fileName after Verification: " + fileName);

					// lFileName, the verified path, is what gets unzipped; the list of names
					// returned is only logged.
					List fileNameList = PT_MessageHandler.unzip(lFileName, unzipFolderPath, channelHash);
					//Delete Folder Logics Starts
					File folder = new File(fileDetails.getFilePath());
					File[] listOfFiles = folder.listFiles(); 
					    for (int i = 0; i < listOfFiles.length; i++) 
					    {
					      // Deletes only the regular file matching the verified path; directories
					      // such as unzip are logged and kept.
					      if (listOfFiles[i].isFile() && listOfFiles[i].getAbsolutePath().equals(new File(lFileName).getAbsolutePath())) 
					      {
					    	  System.out.println("Deleting File ::: " + listOfFiles[i].getName());
					        listOfFiles[i].delete();
					      } 
					      else if (listOfFiles[i].isDirectory()) 
					      {
					        System.out.println("Directory " + listOfFiles[i].getName());
					      }
					    }
					// Delete Folder Logics Ends
					    File f = new File(fileName);
					// Guarded by exists because the loop may already have removed this file when
					// the verified path equals the received path.
					if(f.exists()){
						f.delete();
						System.out.println("Deleted fileName : " + fileName);
					}
					System.out.println("fileNameList--->>>" + fileNameList);
				}// end of Zip check
		}
		return processedFields;
	}

	
	/**
	 * No configured names gives an empty list; otherwise files are appended channel by channel in
	 * configured order.
	 */
	public List<FileDetails> loadFiles() throws Exception {
		System.out.println("Inside loadFiles method ");
		List<FileDetails> listOfFileDetailsList = new ArrayList<FileDetails>();
		if(schedulerDTO.getChannelNameList()!= null && !schedulerDTO.getChannelNameList().equals("")){
			List listOfChannelNames = getChannelNames();
			for (Iterator iterator = listOfChannelNames.iterator(); iterator.hasNext();) {
				String channelName = (String) iterator.next();	
				System.out.println("channelName-----> : " + channelName);
				listOfFileDetailsList.addAll(readChannel(channelName));
			}
		}
		return listOfFileDetailsList;
	}

	private List<FileDetails> readChannel(String channelName) throws Exception {
		List<FileDetails> listOfFileDetailsList = new ArrayList<FileDetails>();
		File cnvrtdFile;
		ChannelMasterDTO channelMasterDTO = null;
		try {
			// An IPSHException here is rethrown as is, so a single failing channel ends loading
			// for all channels.
			channelMasterDTO = new ChannelMasterDAO().getChannelByName(channelName);
			String fileAreaPath = channelMasterDTO.getInputArea();
			System.out.println("fileAreaPath ====> :" + fileAreaPath);
			// Channels without an input area, or with a path that is not a directory, add nothing.
			if (fileAreaPath != null) {
				cnvrtdFile = Utility.getFileName(fileAreaPath);
				System.out.println("cnvrtdFile.isDirectory(): " + cnvrtdFile.isDirectory());
				if (cnvrtdFile.isDirectory()) {
					System.out.println("cnvrtdFile.isDirectory(): true");
					listOfFileDetailsList=iterateFiles(channelMasterDTO,cnvrtdFile.listFiles());
				}
			}
		} catch (IPSHException e) {
			throw e;
		}
		return listOfFileDetailsList;
	}

	private List getChannelNames() {
		List listOfChannelNames = new ArrayList();
		
		String strChannelNameList=schedulerDTO.getChannelNameList();
		System.out.println("strChannelNameList-----> : " + strChannelNameList);
		// With a comma, StringTokenizer skips empty entries like the middle of "A,,B" but keeps
		// spaces, so " B" keeps its leading space; without a comma the whole value is one name.
		if(strChannelNameList.indexOf(",")>-1){
			StringTokenizer stringTokenizer=new StringTokenizer(schedulerDTO.getChannelNameList(),",");
			while (stringTokenizer.hasMoreElements()) {
				Object channelToken = stringTokenizer.nextElement();
				System.out.println("stringTokenizer.hasMoreElements-----> : " + channelToken);
				listOfChannelNames.add(""+channelToken);
			}
		}else{
			System.out.println("Inside else method-----> : " + schedulerDTO.getChannelNameList());
			listOfChannelNames.add(schedulerDTO.getChannelNameList());
		}
		return listOfChannelNames;
	}
	private List<FileDetails> iterateFiles(ChannelMasterDTO channelMasterDTO,File[] listFiles) throws Exception {
		File file;
		List<FileDetails> listOfFileDetailsList = new ArrayList<FileDetails>();
		// Directories pass through as well; the unzip folder is removed later only because its
		// name lacks ".zip".
		for (int k = 0; k < listFiles.length; k++) {
			file = listFiles[k];
			String strFileName = file.getName();
			System.out.println("strFileName ====> :" + strFileName);
			// check if file updated: files whose size changes during a
			// short sleep are still being written and are skipped
			long fileSize = file.length();
			System.out.println("File size before sleep " + fileSize);
			boolean interrupted = false;
			try {
				// Sleep briefly before comparing size again
				Thread.sleep(50);
				System.out.println("File size after sleep " + file.length());
				// The 50 ms pause applies per entry, so 100 entries add at least 5 seconds; a
				// growing file is left for a later run.
				if (fileSize != file.length()) {
					System.out.println(
							"Skipping file since size has changed. File name " + strFileName);
					
					continue;
				}

			} catch (InterruptedException e1) {
				System.out.println("Skipping file since thread interrupted. File name " + strFileName);
				// Skips this entry only; the interrupt flag is not set again, so the next sleep in
				// the loop runs as usual.
				interrupted = true;
			}
			if (!interrupted) {
				System.out.println("Processing file " + strFileName);
				FileDetails fileDetails=handleFile(channelMasterDTO, strFileName);
				listOfFileDetailsList.add(fileDetails);
			}
		}
		return listOfFileDetailsList;
	}
	private FileDetails handleFile(ChannelMasterDTO channelMasterDTO, String strFileName) throws Exception {
		// Takes the path from the channel's input area rather than the File, so all entries of one
		// channel share it.
		FileDetails fileDetails=new FileDetails();
		fileDetails.setFilePath(channelMasterDTO.getInputArea());
		fileDetails.setTempAreaPath(channelMasterDTO.getTempArea());
		fileDetails.setFileName(strFileName);
		try {
				System.out.println("Inside if condition of fileDetails");
			
		} catch (Exception e) {
			System.out.println("The received Update file, validated by Trade could not be moved to a folder.:: "
							+ "Systime= " + System.currentTimeMillis() + "," + "Severity = High " + ",Source="
							+ channelDTO.getChannelSource());
		}
		return fileDetails;
	}
	
	/**
	 * Creates a sample FileDetails and strips its extension as process does; no job is run.
	 */
	public static void main(String[] args) throws IPSHException {
		
		FileDetails fdt = new FileDetails();
		fdt.setFilePath("C:\\Users\\test.user\\Desktop\\ODD_RETURN\\");
		fdt.setFileName("MMS-CREATE-NACH-NACH001-07052014-100921-INP.zip");
		String fileName = fdt.getFileName();
		fileName = fileName.substring(0, fileName.lastIndexOf("."));
		String outFilePath = "C:\\Users\\test.user\\Desktop\\MMS\\test";
	}
	
}

/*
 * A scheduled job that gathers the files sitting in the input areas of the configured channels
 * and, for each zip archive, verifies it through the message handler, unzips it into an
 * "unzip/<name>" folder under that input area and then deletes the archive. execute runs process;
 * process calls loadFiles, which splits the scheduler's channel name list, looks up each channel's
 * input area and builds a FileDetails for every entry whose size stays the same over a short
 * pause. The channel id passed to unzip is read from key-value configuration once, before the
 * loop. Errors inside process's try block are printed and swallowed, so execute only rethrows
 * failures from loading the files.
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

public class PT_ReciverConf_Scheduler extends PHJob {

	@Override
	public void execute() throws IPSHException {
		try { 
			process();
			
		} catch(Exception e) {
			e.printStackTrace();
			throw new IPSHException(e);
		}
	}
	
	private List<Map> process()throws Exception {
		
		 List<Map> processedFields = new ArrayList<Map>();
		// Called outside the try block, so a failure while reading channels reaches execute and is
		// rethrown as IPSHException.
		List<FileDetails> listOfFileDetailsList = loadFiles();
		int channelHash=0;
		KeyValue kv = null;
		try{
			kv = KeyValue.getInstance();
			// Read once and reused for every archive unzipped in this run.
			channelHash = Utility.checkInteger(kv.getValue("MMS_RECIEVER_CONF_CHANNEL_ID"));
			List fileNameList = new ArrayList();
			for (FileDetails fileDetails:listOfFileDetailsList){
				String fileName = fileDetails.getFileName();
					// Any name containing ".zip" is handled; other entries are left in the input
					// area untouched. Example: "A.zip" gives base name "A" and unzip folder
					// inputArea + "unzip/A", which relies on the input area path ending with a
					// separator.
					if(fileName.contains(".zip")){
						fileName = fileName.substring(0, fileName.lastIndexOf("."));
						String unzipFolderPath = fileDetails.getFilePath()+ "unzip" + "/"+fileName;
						String filPath=fileDetails.getFilePath()+fileDetails.getFileName();
						
						
						 // The handler returns either an Exception, in which case the archive is
						 // skipped and stays in the input area, or a String that becomes the file
						 // name handed to unzip.
						 Object lVerified = PT_MessageHandler.processInwardMessage(filPath, 548336103);
						 if (lVerified instanceof Exception) { System.out.println("Verification failed, file not processed: " + filPath + " : " + lVerified); continue; }
						 fileName = (String) lVerified;
						 fileNameList = PT_MessageHandler.unzip(fileName, unzipFolderPath, channelHash);
						 
						 
						 // delete the processed archive from the input area; sub-folders and files still waiting are kept
						 File folder = new File(fileDetails.getFilePath());
						 // Only a regular file whose name equals the archive name is deleted;
						 // directories, including the unzip folder, are kept.
						 File[] listOfFiles = folder.listFiles(); 
						   for (int i = 0; i < listOfFiles.length; i++) 
						    {
						      if (listOfFiles[i].isFile() && listOfFiles[i].getName().equals(fileDetails.getFileName())) 
						      {
						        listOfFiles[i].delete();
						      }
						      else if (listOfFiles[i].isDirectory()) 
						      {
						      } 
						    }
						   
						   // Deletes by the combined path as well, if the file still exists after
						   // the scan above.
						   File f = new File(filPath);
						   if(f.exists()) { 
						      f.delete();
						}
						}
					
					
					}
		}
		catch(Exception e)
		{
			
			e.printStackTrace();
		}
		
		return processedFields;
	}
	
	public List<FileDetails> loadFiles() throws Exception {
		List<FileDetails> listOfFileDetailsList = new ArrayList<FileDetails>();
		// With no channel names configured the result is empty, and process does nothing.
		if (schedulerDTO.getChannelNameList() != null
				&& !schedulerDTO.getChannelNameList().equals("")) {
			List listOfChannelNames = getChannelNames();
			for (Iterator iterator = listOfChannelNames.iterator(); iterator
					.hasNext();) {
				String channelName = (String) iterator.next();
				listOfFileDetailsList.addAll(readChannel(channelName));
			}
		}
		return listOfFileDetailsList;
	}
	
	private List<FileDetails> readChannel(String channelName) throws Exception {
		List<FileDetails> listOfFileDetailsList = new ArrayList<FileDetails>();
		try {
			ChannelMasterDTO channelMasterDTO = (new ChannelMasterDAO()).getChannelByName(channelName);
			// Get files to be read
			String fileAreaPath = channelMasterDTO.getInputArea();
			if (fileAreaPath != null) {

				// The channel's input area is only listed when the resulting File is a directory;
				// otherwise the channel contributes no files.
				File cnvrtdFile = Utility.getFileName(fileAreaPath);
				if (cnvrtdFile.isDirectory()) {
					listOfFileDetailsList = iterateFiles(channelMasterDTO,
							cnvrtdFile.listFiles());
				}
			}

			return listOfFileDetailsList;
		} catch (IPSHException e) {
			throw e;
		}
	}
	
	private List getChannelNames() {
		List listOfChannelNames = new ArrayList();
		String strChannelNameList = schedulerDTO.getChannelNameList();
		// StringTokenizer drops empty tokens and does not trim, so "A,,B" yields "A" and "B",
		// while "A, B" yields "A" and " B". A list without a comma is used whole as one name.
		if (strChannelNameList.indexOf(",") > -1) {
			StringTokenizer stringTokenizer = new StringTokenizer(
					schedulerDTO.getChannelNameList(), ",");
			while (stringTokenizer.hasMoreElements()) {
				
				listOfChannelNames.add("" + stringTokenizer.nextElement());
			}
		} else {
			listOfChannelNames.add(strChannelNameList);
		}
		return listOfChannelNames;
	}
	
	private List<FileDetails> iterateFiles(ChannelMasterDTO channelMasterDTO,
			File[] listFiles) throws Exception {
		List<FileDetails> listOfFileDetailsList = new ArrayList<FileDetails>();
		// Every entry, directories included, gets a FileDetails unless skipped; each entry costs
		// at least 50 ms, so 20 entries take at least one second.
		for (int k = 0; k < listFiles.length; k++) {
			File file = listFiles[k];
			String strFileName = file.getName();
			long fileSize = file.length();
			boolean interrupted = false;
			// skip files whose size still changes, i.e. that are still being written
			try {
				Thread.sleep(50);
				if (fileSize != file.length()) {
					continue;
				}
			} catch (InterruptedException e2) {
				System.out
						.println("Skipping file since thread interrupted. File name "
								+ strFileName);
				// Thread.sleep clears the interrupt flag when it throws, so only this entry is
				// skipped and the loop carries on with the next one.
				interrupted = true;
			}
			if (!interrupted) {
				FileDetails fileDetails = handleFile(channelMasterDTO,
						strFileName);
				listOfFileDetailsList.add(fileDetails);
			}
		}
		return listOfFileDetailsList;
	}

	private FileDetails handleFile(ChannelMasterDTO channelMasterDTO,
			String strFileName) throws Exception {

		FileDetails fileDetails = new FileDetails();
		// Path is the input area rather than the file itself, which is why process joins path and
		// name.
		fileDetails.setFilePath(channelMasterDTO.getInputArea());
		fileDetails.setTempAreaPath(channelMasterDTO.getTempArea());
		fileDetails.setFileName(strFileName);
		return fileDetails;

	}
	
	 public static void main(String[] args) throws IPSHException {
	
			 FileDetails fdt = new FileDetails();
			 
			 fdt.setFilePath("C:\\Users\\user1\\Desktop\\ODD_RETURN\\");
			 fdt.setFileName("MMS-CREATE-NACH-NACH001-07052014-100921-INP.zip");
					 String fileName = fdt.getFileName();
			 fileName = fileName.substring(0, fileName.lastIndexOf("."));
			String outFilePath="C:\\Users\\user1\\Desktop\\MMS\\test";
	}
	
	 
}

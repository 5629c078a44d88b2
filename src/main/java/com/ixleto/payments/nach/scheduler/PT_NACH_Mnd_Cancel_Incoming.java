/*
 * Polls the input folders of the configured channels in the same way as the credits job, but
 * handleFile leaves each file where it is. Only files whose names contain ".zip" are acted on.
 * Each such archive goes to processInwardMessage with a fixed numeric id. An Exception result
 * skips the file; otherwise the returned String is taken as the path of a verified file, which
 * PT_MessageHandler.unzip extracts into "unzip/<name>" with the channel id from KeyValue. The
 * original archive and the verified file are then deleted from the input folder. Every other file
 * stays in place and is listed again on each run.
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

public class PT_NACH_Mnd_Cancel_Incoming extends PHJob{

    public PT_NACH_Mnd_Cancel_Incoming() {
    }
    
    @Override
    public void execute() throws IPSHException {
       // Wraps any exception from process in IPSHException, which ends the run at the first
       // failing file.
       try{
           process();
       }catch(Exception e){
           e.printStackTrace();
           throw new IPSHException(e);
       }
    }
    
     /**
      * Returns an empty list, because processedFields is never filled.
      */
     private List<Map> process() throws Exception {
        System.out.println("Inside process method");
        List<Map> processedFields = new ArrayList<Map>();
        List<FileDetails> listOfFileDetailsList = null;
        listOfFileDetailsList = loadFiles();
        // If the lookup throws, channelHash stays 0. It is used only for extraction, not for the
        // verification call.
        int channelHash = 0;
        KeyValue kv = null;
            try {
                kv = KeyValue.getInstance();
                channelHash = Utility.checkInteger(kv.getValue("NACH_MND_CANCEL_INCOMING_CHANNEL_ID"));
            } catch (Exception e) {                
            }
        Iterator iterator=listOfFileDetailsList.iterator();
        while(iterator.hasNext())
        {
            FileDetails fileDetails =(FileDetails)iterator.next();
            String fileName = fileDetails.getFileName();
            // A non-zip file has no else branch here, so it is neither processed nor deleted.
            if(fileName.contains(".zip"))
            {
                fileName =  fileName.substring(0, fileName.lastIndexOf("."));
                // Because handleFile does not move files, this folder lies under the input area.
                // For example, "A-INP.zip" gives getFilePath() + "unzip/A-INP".
                String unzipFolderPath =  fileDetails.getFilePath() + "unzip/"+ fileName;
                
                System.out.println("fileName : " + fileName);
                System.out.println("outFilePath : " + unzipFolderPath);
                                    
                System.out.println("Processing file " + fileName);
                fileName = fileDetails.getFilePath() + fileDetails.getFileName();
                System.out.println("fileName : " + fileName);
                
                
                // The result is expected to be either an Exception or the String path of the
                // verified file, and the cast below relies on this.
                Object lVerified = PT_MessageHandler.processInwardMessage(fileName,783037676);
                // On failure, the archive is neither extracted nor deleted, so it is tried again
                // on the next run.
                if (lVerified instanceof Exception) { System.out.println("Verification failed, file not processed: " + fileName + " : " + lVerified); continue; }
                String lFileName = (String) lVerified;
              
                System.out.println("fileName after Verification: " + fileName);
              
                // The returned list is only logged.
                List fileNameList = PT_MessageHandler.unzip(lFileName, unzipFolderPath,channelHash );          
              
                /* Delete the processed file and its verified copy from the input folder */
                File folder = new File(fileDetails.getFilePath());
                // Files are matched by name against either the original archive or the verified
                // file. Directories are only logged and never removed.
                File[] listFiles = folder.listFiles();
                for (int i = 0; i < listFiles.length; i++) {
                    if (listFiles[i].isFile() && (listFiles[i].getName().equals(fileDetails.getFileName()) || listFiles[i].getName().equals(new File(lFileName).getName()))) {
                        System.out.println("Deleting File ::: " + listFiles[i].getName());
                        listFiles[i].delete();
                    } else if (listFiles[i].isDirectory()) {
                        System.out.println("Directory " + listFiles[i].getName());
                    }
                }
                // Repeats the deletion of the archive using its full path. exists() returns false
                // when the loop above has already removed it.
                File f = new File(fileName);
                if(f.exists()){
                     f.delete();
                     System.out.println("Deleted fileName : " + fileName);
                 
                 }
                System.out.println("fileNameList--->>>" + fileNameList);
               
            }
           
        }
        return processedFields;
    }
     /**
      * Returns an empty list for a null or empty channel list. Otherwise it joins the files of
      * each channel in the listed order.
      */
     public List<FileDetails> loadFiles() throws Exception {
        System.out.println("Inside loadFiles method " );
        List<FileDetails> listOfFileDetailsList = new ArrayList<FileDetails>();
        List listOfChannelNames = null;
        
        if((schedulerDTO.getChannelNameList() != null) && !(schedulerDTO.getChannelNameList().equals(""))){
            listOfChannelNames = getChannelNames();
            Iterator iterator = listOfChannelNames.iterator();
            while(iterator.hasNext()){
                String channelName = (String)iterator.next();
                System.out.println("channelName-----> : " + channelName);
                listOfFileDetailsList.addAll(readChannel(channelName));
            }
        }
        return listOfFileDetailsList;
    }

    /**
     * Yields no files when the channel's input area is null or is not a directory.
     */
    private List<FileDetails> readChannel(String channelName) throws Exception {
        List<FileDetails> listOfFileDetailsList = new ArrayList<FileDetails>();
        try {
            ChannelMasterDTO channelMasterDTO =  new ChannelMasterDAO().getChannelByName(channelName);

            String fileAreaPath = channelMasterDTO.getInputArea();
            System.out.println("fileAreaPath ====> :" + fileAreaPath);

            File cnvrtdFile = null;
            File[] listFiles = null;
            if (fileAreaPath != null) {
                cnvrtdFile = Utility.getFileName(fileAreaPath);
                System.out.println("cnvrtdFile.isDirectory(): " + cnvrtdFile.isDirectory());
                if (cnvrtdFile.isDirectory()) {
                    System.out.println("cnvrtdFile.isDirectory(): true");
                    listFiles = cnvrtdFile.listFiles();
                    listOfFileDetailsList = iterateFiles(channelMasterDTO, listFiles);
                }

            }
        
          
           
        } catch (IPSHException e) {                
            throw e;
        }
      
        return listOfFileDetailsList;
        
    }
      /**
       * Splits on commas with StringTokenizer, which drops empty tokens and does no trimming. For
       * example, "A,,B" gives ["A","B"].
       */
      private List getChannelNames() {
        List listOfChannelNames = new ArrayList();
        String strChannelNameList = schedulerDTO.getChannelNameList();
        System.out.println("strChannelNameList-----> : " + strChannelNameList);
        if(strChannelNameList.indexOf(",") > -1){
            StringTokenizer stringTokenizer = new StringTokenizer(schedulerDTO.getChannelNameList(), ",");
            while(stringTokenizer.hasMoreElements()){
                String channelName = ""+stringTokenizer.nextElement();
                System.out.println("stringTokenizer.hasMoreElements-----> : " + channelName);
                listOfChannelNames.add(channelName);
            }
        }else{
            System.out.println("Inside else method-----> : " + schedulerDTO.getChannelNameList());
            listOfChannelNames.add(schedulerDTO.getChannelNameList());
        }
        return listOfChannelNames;
    }
      /**
       * Subdirectories are included too. Each entry is kept only if its length is unchanged across
       * a 50 ms pause and the sleep was not interrupted. Otherwise it waits for a later run.
       */
      private List<FileDetails> iterateFiles(ChannelMasterDTO channelMasterDTO, File[] listFiles) throws Exception {
        List<FileDetails> listOfFileDetailsList = new ArrayList<FileDetails>();
        for (int k = 0; k < listFiles.length; k++) {
            File file = listFiles[k];
            
            String strFileName = file.getName();
            System.out.println("strFileName ====> :" + strFileName);
            
            long fileSize = file.length();
            System.out.println("File size before sleep " + fileSize); 
            boolean interrupted = false;
             try {
                 Thread.sleep(50);
                 System.out.println("File size after sleep " + file.length());
                 if (fileSize != file.length()) {
                     System.out.println("Skipping file since size has changed. File name " + strFileName);continue;}
             } catch (InterruptedException e) {
                 System.out.println("Skipping file since thread interrupted. File name " + strFileName);
                 interrupted = true;
               }
           
          if(!interrupted){
              System.out.println("Processing file " + strFileName);
              FileDetails fileDetails = handleFile(channelMasterDTO, strFileName);
              listOfFileDetailsList.add(fileDetails);
        }
        
    }
        return listOfFileDetailsList;
    }
     /**
      * Nothing is moved here, so the file path stays the channel input area. Both process and its
      * deletion loop depend on this.
      */
     private FileDetails handleFile(ChannelMasterDTO channelMasterDTO, String strFileName) throws Exception {
        FileDetails fileDetails = new FileDetails();
        fileDetails.setFilePath(channelMasterDTO.getInputArea());
        fileDetails.setTempAreaPath(channelMasterDTO.getTempArea());
        fileDetails.setFileName(strFileName);
          
        
            try {
                System.out.println("Inside if condition of fileDetails");
            } catch (Exception e) {
                System.out.println("The received Update file, validated by Trade could not be moved to a folder.:: Systime= " + System.currentTimeMillis() + ",Severity = High ,Source=" + channelDTO.getChannelSource());
            }
          
        return fileDetails;
}
             /**
              * Builds a FileDetails for a sample archive name and strips the extension. It calls
              * nothing else and prints nothing.
              */
             public static void main(String[] args) throws IPSHException {
             FileDetails fdt = new FileDetails();
             fdt.setFilePath("C:\\Users\\user01\\Desktop\\ODD_RETURN\\");
             fdt.setFileName("MMS-CREATE-NACH-NACH001-07052014-100921-INP.zip");
             String fileName = fdt.getFileName();
                
                fileName =  fileName.substring(0, fileName.lastIndexOf("."));
                String outFilePath = "C:\\Users\\user01\\Desktop\\MMS\\test";
           
     }
         
  
        
    }

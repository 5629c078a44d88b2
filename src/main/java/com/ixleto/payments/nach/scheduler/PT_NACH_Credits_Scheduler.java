/*
 * Picks up files from the input folders of the channels named in the scheduler configuration and
 * passes each one to PT_MessageHandler.processInwardMessage, together with a channel id read from
 * KeyValue. execute runs process, which calls loadFiles; loadFiles splits the channel list,
 * readChannel lists each channel's folder, and iterateFiles and handleFile build a FileDetails for
 * each stable file and try to move it to the channel's temp area. A file whose name contains
 * ".zip" is extracted with unzip into an "unzip/" subfolder, the archive is deleted, and each
 * extracted .xml or .txt file is handed on. Any other file is handed on directly. The channel list
 * is read from the inherited schedulerDTO.
 */
package com.ixleto.payments.nach.scheduler;

import com.ixleto.ipsh.common.service.KeyValue;
import com.ixleto.ipsh.exception.IPSHException;
import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.ipsh.maintenance.channel.dao.ChannelMasterDAO;
import com.ixleto.ipsh.maintenance.channel.dto.ChannelMasterDTO;
import com.ixleto.ipsh.scheduler.PHJob;
import com.ixleto.ipsh.scheduler.SchedulerManager;
import com.ixleto.ipsh.util.PHUtility;
import com.ixleto.ipsh.util.Utility;
import com.ixleto.payments.common.util.PT_MessageHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PT_NACH_Credits_Scheduler extends PHJob{

    public PT_NACH_Credits_Scheduler() {
    }

    @Override
    public void execute() throws IPSHException {
       try{
           process();
       }catch(Exception e){
           e.printStackTrace();
           throw new IPSHException(e);
       }
    }
     /**
      * Returns an empty list, because nothing is ever added to processedFields.
      */
     private List<Map> process() throws Exception {
        System.out.println("Inside process method");
        List<Map> processedFields = new ArrayList<Map>();
        List<FileDetails> listOfFileDetailsList = null;
        listOfFileDetailsList = loadFiles();
        int channelHash = 0;
        KeyValue kv = null;
            // If the KeyValue lookup throws, the exception is ignored and channelHash stays 0, so
            // 0 is passed on as the channel id.
            try {
                kv = KeyValue.getInstance();
                channelHash = Utility.checkInteger(kv.getValue("NACH_CREDITS_CHANNEL_ID"));
            } catch (Exception e) {                
            }
        Iterator iterator=listOfFileDetailsList.iterator();
        while(iterator.hasNext())
        {
            FileDetails fileDetails =(FileDetails)iterator.next();
            String fileName = fileDetails.getFileName();
            // The match can fall anywhere in the name, so "a.zip.txt" also takes the archive
            // branch.
            if(fileName.contains(".zip"))
            {
                // For example, "1_A-INW.zip" becomes "1_A-INW" and the folder becomes
                // getFilePath() + "unzip/1_A-INW". getFilePath() is the temp area when
                // handleFile's move succeeded and the input area otherwise.
                fileName =  fileName.substring(0, fileName.lastIndexOf("."));
                String unzipFolderPath =  fileDetails.getFilePath() + "unzip/"+ fileName;
                
                System.out.println("fileName : " + fileName);
                System.out.println("outFilePath : " + unzipFolderPath);
                    
                System.out.println("Processing file " + fileName);
                fileName = fileDetails.getFilePath() + fileDetails.getFileName();
                System.out.println("fileName : " + fileName);
                // The archive is fully extracted and then deleted before any of its entries is
                // processed. If a later message fails, the archive is already gone.
                List fileNameList = unzip(fileName, unzipFolderPath);
                File f = new File(fileName);
                if(f.exists()){
                     f.delete();
                     System.out.println("Deleted fileName : " + fileName);
                 
                 }
                System.out.println("fileNameList--->>>" + fileNameList);
                Iterator fileNameIterator = fileNameList.iterator();
                while(fileNameIterator.hasNext()){
                    String xmlEnvlopFileName = (String)fileNameIterator.next();
                        // Every extracted file gets the same channel id, and the return value is
                        // ignored.
                        PT_MessageHandler.processInwardMessage(xmlEnvlopFileName,channelHash);
                
                }
            }else{
                fileName = fileDetails.getFilePath() + fileDetails.getFileName();
                System.out.println("fileName : 111111     >>" + fileName);
                PT_MessageHandler.processInwardMessage(fileName,channelHash);
            }           
           
        }
        return processedFields;
    }
     /**
      * Returns an empty list when the channel list is null or the empty string. Otherwise it joins
      * the files of every channel, in the order the names are listed.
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
     * Returns an empty list when the channel has no input area or the input area is not a
     * directory. Other exceptions also propagate through the throws clause.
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
                    // The listing includes subdirectories, and each of them is passed to
                    // iterateFiles like a file.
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
       * For example, "A,B" gives ["A","B"]. StringTokenizer drops empty tokens, so "A,,B" gives
       * the same result. Names are not trimmed, so "A, B" gives " B". A string with no comma
       * becomes one name.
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
      private List<FileDetails> iterateFiles(ChannelMasterDTO channelMasterDTO, File[] listFiles) throws Exception {
        List<FileDetails> listOfFileDetailsList = new ArrayList<FileDetails>();
        for (int k = 0; k < listFiles.length; k++) {
            File file = listFiles[k];
            
            String strFileName = file.getName();
            System.out.println("strFileName ====> :" + strFileName);
            
            // The length is compared before and after a 50 ms pause. A file that is still growing
            // is skipped for this run and seen again on the next one.
            long fileSize = file.length();
            System.out.println("File size before sleep " + fileSize); 
            boolean interrupted = false;// for checking the file size is changed or not
            try{
            Thread.sleep(50);
            System.out.println("File size after sleep " + file.length());
           
            if(fileSize != file.length()){
                System.out.println("Skipping file since size has changed. File name " + strFileName);
                continue;
            }
            }catch (InterruptedException e) {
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
         * The FileDetails starts out pointing at the input area. After a successful move, both the
         * processing path and the file path point at the temp area, so process reads the file from
         * there.
         */
        private FileDetails handleFile(ChannelMasterDTO channelMasterDTO, String strFileName) throws Exception {
        FileDetails fileDetails = new FileDetails();
        fileDetails.setFilePath(channelMasterDTO.getInputArea());
        fileDetails.setTempAreaPath(channelMasterDTO.getTempArea());
        fileDetails.setFileName(strFileName);
          
        
            try {
                System.out.println("Inside if condition of fileDetails");
                PHUtility.moveFile(fileDetails.getFilePath(), fileDetails.getTempAreaPath(), fileDetails.getFileName(), false);
                fileDetails.setProcessingPath(fileDetails.getTempAreaPath());
                fileDetails.setFilePath(fileDetails.getTempAreaPath());
            } catch (Exception e) {
                // channelDTO is inherited state, not the channelMasterDTO parameter.
                System.out.println("The received Update file, validated by Trade could not be moved to a folder.:: Systime= " + System.currentTimeMillis() + ",Severity = High ,Source=" + channelDTO.getChannelSource());
            }
          
        return fileDetails;
}
             /**
              * Builds a FileDetails for a sample archive, derives the output folder the way
              * process does (using "UNZIP\\" in place of "unzip/"), and prints the list that unzip
              * returns.
              */
             public static void main1(String[] args) {
             FileDetails fdt = new FileDetails();
             fdt.setFilePath("D:\\test\\");
             fdt.setFileName("1_MMS-CREATE-XBNK-19012013-000001-INW.zip");
             String fileName = fdt.getFileName();
                
                fileName =  fileName.substring(0, fileName.lastIndexOf("."));
                String outFilePath = fdt.getFilePath() + "UNZIP\\"+ fileName;
      
               System.out.println(unzip(fdt.getFilePath() + fdt.getFileName(), outFilePath));
           
     }
         
    /**
     * Only calls SchedulerManager.getInstance(). Any exception is printed, and main then returns.
     */
    public static void main (String [] args){
        try{
            SchedulerManager.getInstance();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
     /**
      * Extracts every file entry of zipFile under outputPath. It returns the paths of only those
      * entries whose names contain ".xml" or ".txt", in archive order.
      */
     public static List unzip(String zipFile, String outputPath) {
        FileOutputStream fos = null;
        ZipInputStream zip = null;
        List fileNames = new ArrayList();
         // A null outputPath makes entry paths relative to the working directory. Otherwise a
         // separator is appended, so "x/out" becomes "x/out/".
         if(outputPath == null){
            outputPath = "";
         }else
         {
             outputPath = outputPath+File.separator;
         }
       File outputDirectory = new File(outputPath);
        // File.delete removes only an empty directory. When earlier output is present, the folder
        // stays, mkdir returns false, and entries are written into the existing folder.
        if (outputDirectory.exists()) {
            outputDirectory.delete();           
        }
        // mkdir creates only the last level of the path. Missing parent folders are created for
        // each entry further down.
        outputDirectory.mkdir();
        try {
            zip = new ZipInputStream(new FileInputStream(zipFile));            
            ZipEntry entry = null;
            byte[] buffer = new byte[1024];
            while ((entry = zip.getNextEntry()) != null) {
                    if (!entry.isDirectory()) {   
                        System.out.println("-" + entry.getName());
                        File file = new File(outputPath+ entry.getName());                       
                        // Rejects entries whose canonical path leaves the output folder, such as
                        // "../a.xml", so nothing is written outside it.
                        if (!isInsideDirectory(outputDirectory, file)) {
                            System.out.println("Skipping entry outside output folder : " + entry.getName());
                            continue;
                        }
                        // Entries of other types are still written to disk but are left out of the
                        // returned list.
                        if(entry.getName().contains(".xml") || entry.getName().contains(".txt")){
                        fileNames.add(outputPath+entry.getName());
                        }
                        File parent = new File(file.getParent());
                        if(!parent.exists()) {
                            parent.mkdirs();
                       }
                        fos = new FileOutputStream(file);
                            int len;
                        // Copies 1024 bytes at a time. read returns -1 at the end of the current
                        // entry, which ends the loop.
                        while ((len = zip.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);                            
                    }
                        fos.close();
        }
    }
        } catch (FileNotFoundException e) {            
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {           
            e.printStackTrace();
            throw new RuntimeException(e);
    } finally {
                // Close the stream
            if (zip != null) {
                try {
                    zip.close();
            } catch (IOException e) {                    
                    e.printStackTrace();
                }
        }
        }
        return fileNames;
    }   

    /**
     * A separator is appended to the base path so that "/out/abc" does not count as a prefix of
     * "/out/abcd/x". Both paths are canonical, which resolves ".." and symbolic links.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String base = directory.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}

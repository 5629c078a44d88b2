/* Stand-in for the platform's com.ixleto.ipsh.file.dto.FileDetails: an incoming or outgoing file as the file hub tracks it
   (name, path, temporary and processing areas, channel, interface, counts, its workitem and image). */
package com.ixleto.ipsh.file.dto;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;

public class FileDetails implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String fileName;
    private String filePath;
    private String tempAreaPath;
    private String processingPath;
    private String channelName;
    private String sourceSystem;
    private Number interfaceId;
    private String processingDate;
    private String totalTxnCount;
    private String totalAmount;
    private String fileStatusCode;
    private String abstractId;
    private String crc;
    private BigDecimal workitemId;

    public FileDetails()
    {
    }

    /** A picked-up file (the second argument is the picker's flag, "N"): the channel whose input area holds it gives its channel name
        and temporary area (PH_CHANNEL_MASTER through the CHANNEL cache). */
    public FileDetails(File pFile, String pFlag)
    {
        fileName = pFile.getName();
        filePath = pFile.getParent();
        for (Object lEntry : com.ixleto.ipsh.common.cache.PHGlobalCacheManager.getInstance().getEntityCache("CHANNEL").getMapOfEntities().entrySet())
        {
            com.ixleto.ipsh.maintenance.channel.dto.ChannelMasterDTO lChannel = (com.ixleto.ipsh.maintenance.channel.dto.ChannelMasterDTO) ((java.util.Map.Entry) lEntry).getValue();
            if (lChannel.getInputArea() != null && new File(lChannel.getInputArea()).getAbsoluteFile().equals(pFile.getAbsoluteFile().getParentFile()))
            {
                channelName = (String) ((java.util.Map.Entry) lEntry).getKey();
                tempAreaPath = lChannel.getTempArea();
            }
        }
    }

    public String getFileName() { return fileName; }
    public void setFileName(String pName) { fileName = pName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String pPath) { filePath = pPath; }
    public String getTempAreaPath() { return tempAreaPath; }
    public void setTempAreaPath(String pPath) { tempAreaPath = pPath; }
    public String getProcessingPath() { return processingPath; }
    public void setProcessingPath(String pPath) { processingPath = pPath; }
    public String getChannelName() { return channelName; }
    public void setChannelName(String pName) { channelName = pName; }
    public String getSourceSystem() { return sourceSystem; }
    public void setSourceSystem(String pSource) { sourceSystem = pSource; }
    public Number getInterfaceId() { return interfaceId; }
    public void setInterfaceId(Number pId) { interfaceId = pId; }
    public String getProcessingDate() { return processingDate; }
    public void setProcessingDate(String pDate) { processingDate = pDate; }
    public String getTotalTxnCount() { return totalTxnCount; }
    public void setTotalTxnCount(String pCount) { totalTxnCount = pCount; }
    public String getTotalAmount() { return totalAmount; }
    public void setTotalAmount(String pAmount) { totalAmount = pAmount; }
    public String getFileStatusCode() { return fileStatusCode; }
    public void setFileStatusCode(String pCode) { fileStatusCode = pCode; }
    public String getAbstractId() { return abstractId; }
    public void setAbstractId(String pId) { abstractId = pId; }
    public String getCRC() { return crc; }
    public void setCRC(String pCrc) { crc = pCrc; }
    public BigDecimal getWorkitemId() { return workitemId; }
    public void setWorkitemId(BigDecimal pId) { workitemId = pId; }

    @Override
    public String toString()
    {
        return "FileDetails[" + filePath + "/" + fileName + ", channel " + channelName + "]";
    }
}

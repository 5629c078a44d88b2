/* Stand-in for the platform's com.ixleto.ipsh.maintenance.channel.dto.ChannelMasterDTO: a file hub channel (PH_CHANNEL_MASTER row):
   its folders, file name pattern, control-file extension and source system. */
package com.ixleto.ipsh.maintenance.channel.dto;

public class ChannelMasterDTO
{
    private final String inputArea;
    private final String outputFileArea;
    private final String tempArea;
    private final String backupArea;
    private final String fileNamePattern;
    private final String controlFileExtension;
    private final int isFeedType;
    private final int multiFormatFlag;
    private String channelSource;

    public ChannelMasterDTO(String pInputArea, String pOutputFileArea, String pTempArea, String pBackupArea, String pFileNamePattern,
                            String pControlFileExtension, int pIsFeedType, int pMultiFormatFlag)
    {
        inputArea = pInputArea;
        outputFileArea = pOutputFileArea;
        tempArea = pTempArea;
        backupArea = pBackupArea;
        fileNamePattern = pFileNamePattern;
        controlFileExtension = pControlFileExtension;
        isFeedType = pIsFeedType;
        multiFormatFlag = pMultiFormatFlag;
    }

    public String getInputArea() { return inputArea; }
    public String getOutputFileArea() { return outputFileArea; }
    public String getTempArea() { return tempArea; }
    public String getBackupArea() { return backupArea; }
    public String getFileNamePattern() { return fileNamePattern; }
    public String getControlFileExtension() { return controlFileExtension; }
    public int getIsFeedType() { return isFeedType; }
    public int getMultiFormat_flag() { return multiFormatFlag; }
    public String getChannelSource() { return channelSource; }
    public void setChannelSource(String pSource) { channelSource = pSource; }
}

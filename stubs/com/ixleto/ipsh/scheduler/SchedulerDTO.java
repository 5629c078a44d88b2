/* Stand-in for the platform's scheduler job configuration (a PH_SCHEDULER_JOB row): the job class and the channels it reads
   (comma-separated channel names). */
package com.ixleto.ipsh.scheduler;

public class SchedulerDTO
{
    private final String jobClass;
    private final String channelNameList;

    public SchedulerDTO(String pJobClass, String pChannelNameList)
    {
        jobClass = pJobClass;
        channelNameList = pChannelNameList;
    }

    public String getJobClass() { return jobClass; }
    public String getChannelNameList() { return channelNameList; }
}

/* Stand-in for the platform's com.ixleto.ipsh.scheduler.PHJob: the base of the file hub's scheduled jobs. The scheduler
   (SchedulerManager) hands a job its configuration (schedulerDTO) and its first channel (channelDTO), then calls execute(). */
package com.ixleto.ipsh.scheduler;

import com.ixleto.ipsh.exception.IPSHException;
import com.ixleto.ipsh.maintenance.channel.dto.ChannelMasterDTO;

public abstract class PHJob
{
    protected SchedulerDTO schedulerDTO;
    protected ChannelMasterDTO channelDTO;

    public abstract void execute() throws IPSHException;
}

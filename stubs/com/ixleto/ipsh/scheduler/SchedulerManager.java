/* Stand-in for the platform's com.ixleto.ipsh.scheduler.SchedulerManager: the file hub's scheduler. Jobs are rows of
   PH_SCHEDULER_JOB (job class, channel names, active flag). Without a timer, starting it (getInstance) runs each active job once;
   runJob runs one job once (a job without a row gets no channels). */
package com.ixleto.ipsh.scheduler;

import com.ixleto.ipsh.maintenance.channel.dao.ChannelMasterDAO;
import com.ixleto.iwapp.IwConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class SchedulerManager
{
    public static void getInstance() throws Exception
    {
        List<String> lJobs = new ArrayList<String>();
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT JOB_CLASS FROM PH_SCHEDULER_JOB WHERE ACTIVE = 'Y' ORDER BY JOB_CLASS");
             ResultSet lRs = lPs.executeQuery())
        {
            while (lRs.next())
            {
                lJobs.add(lRs.getString(1));
            }
        }
        for (String lJob : lJobs)
        {
            runJob(lJob);
        }
    }

    /** Builds the job with its configuration and first channel and runs it once. */
    public static void runJob(String pJobClass) throws Exception
    {
        runJob(pJobClass, null);
    }

    /** As runJob, on the channels given (comma-separated) instead of the row's when they are not null. */
    public static void runJob(String pJobClass, String pChannels) throws Exception
    {
        String lChannels = pChannels;
        if (lChannels == null)
        {
            try (Connection lCon = IwConnectionManager.getConnection();
                 PreparedStatement lPs = lCon.prepareStatement("SELECT CHANNEL_NAME_LIST FROM PH_SCHEDULER_JOB WHERE JOB_CLASS = ?"))
            {
                lPs.setString(1, pJobClass);
                try (ResultSet lRs = lPs.executeQuery())
                {
                    lChannels = lRs.next() ? lRs.getString(1) : null;
                }
            }
        }
        PHJob lJob = (PHJob) Class.forName(pJobClass).getDeclaredConstructor().newInstance();
        lJob.schedulerDTO = new SchedulerDTO(pJobClass, lChannels);
        lJob.channelDTO = lChannels == null || lChannels.isEmpty() ? null : new ChannelMasterDAO().getChannelByName(lChannels.split(",")[0].trim());
        lJob.execute();
    }
}

/*
 * Looks up a customer's channel path by running a query made of two fixed parts around the channel
 * type, with the customer id bound as its only parameter, then trims the path to the part before
 * its last '/'. The caller supplies and keeps owning the connection; only the statement and result
 * set are closed here.
 */
package com.ixleto.payments.fileProcessing;

import com.ixleto.payments.common.ADIBQuery;
import com.ixleto.payments.common.util.PT_Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 *
 * CLass which contains helper methods to be used for
 * getting the channel
 *
 */
public class PTFilePreProc_ChannelHelper {
	
	PT_Logger mLogger = PT_Logger.getInstance(PTFilePreProc_ChannelHelper.class.getName());
	
	/**
	 * @param pCustId the customer id
	 * @param pChannelType the channel type
	 * @param pConn the {@link Connection} object
	 * @return the channel path up to its last '/'
	 */
    public String getChannel(String pCustId,String pChannelType,Connection pConn)
    {
        String lChannelPath = null;
        String lChannleQuery = null;
        int lCounter=1;
        PreparedStatement lPstmnt = null;
        ResultSet lDataSet = null; 
        int lIntVar = 0;
        try
        {
            if(pConn!=null)
            {
            	// The channel type is pasted into the SQL text itself, while the customer id is
            	// bound below as parameter 1.
            	lChannleQuery = ADIBQuery.GET_CHANNEL_QUERY_PT1 + pChannelType + ADIBQuery.GET_CHANNEL_QUERY_PT2;
            	
                lPstmnt = pConn.prepareStatement(lChannleQuery);
                
                lPstmnt.setString(lCounter++, pCustId);
                
                lDataSet = lPstmnt.executeQuery();
                // If several rows match, the value from the last row is kept.
                while(lDataSet.next())
                {
                   lChannelPath = lDataSet.getString(1);
                }
                // Remove the string after last '/'
                mLogger.debug("Input Channel path Found ::: " + lChannelPath);
                
                // For "in/mt940/file.txt" this gives "in/mt940". If no row was found the path is
                // null and this call throws. If the path has no '/', lastIndexOf gives -1 and
                // substring throws before the assignment, so the untrimmed path is returned. Both
                // exceptions are logged by the catch below.
                lChannelPath = lChannelPath.substring(lIntVar,lChannelPath.lastIndexOf("/"));
                
                mLogger.debug("Actual Channel path  ::: " + lChannelPath);
            }
            else
            {
                mLogger.fatal("Connection passed is null. Unable to proceed ahead"); 
            }
        }
        catch(Exception Ex)
        {
        	mLogger.fatal("Exception while extracting channel path from customer id",Ex);
        }
        finally
        {
            try
            {
                if (lDataSet != null) {
                    lDataSet.close();
                }

                if (lPstmnt != null) {
                    lPstmnt.close();
                }
            }
            catch (Exception Ex) {
            	mLogger.fatal("Exception while closing resources in finally", Ex);
            }
            
        }
        // Null when the connection was null, no row matched, or the lookup failed.
        return lChannelPath;
    }
}

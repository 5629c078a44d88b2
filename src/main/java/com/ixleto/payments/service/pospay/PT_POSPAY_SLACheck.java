package com.ixleto.payments.service.pospay;

import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Works out a workitem's SLA breach time from its exception queue date plus the customer's
 * response hours, and stores it. When that time has already passed, it also stamps the default
 * action. The responseTime field keeps the value from the last row read by the most recent call.
 */
public class PT_POSPAY_SLACheck 
{
	private static PT_Logger mLog = PT_Logger.getInstance(PT_POSPAY_SLACheck.class.getName());
	String userid;
	String getCustIdQuery;
	String getCreationdateQuery;
	Connection lConn;
	int responseTime;
	Date expDate;
	
	
	//This method is used to fetch the Default Action and the Time taken to respond by the customer and this method 
	//is called inside another method. 
	public void getCustIdAndExcpTime(Date date, BigDecimal wId, String custID, Connection lConn) 
	{
		int resTime=0;
		String defAction = null;
		mLog.debug("inside getCustIdAndExcpTime...");
		PreparedStatement st3 = null;
		PreparedStatement st2 = null;
		ResultSet rs2 = null;
		StringBuilder lGetTimeStampQuery = null;
		StringBuilder lUpdateQuery = null;
		try
		{	
			mLog.debug("Customer Id:"+ custID);
			lGetTimeStampQuery = new StringBuilder();
			
			//This query is used to fetch the Timestamp taken by the customer to respond 
			//and the default action to take place.
			lGetTimeStampQuery.append(PT_Query.POSPAY_GETTIMESTAMP);
			st2 = lConn.prepareStatement(lGetTimeStampQuery.toString());
			st2.setString(1, custID);
			rs2 = st2.executeQuery();
		
			// If several rows come back, the last one wins. With no rows, defAction stays null and
			// resTime stays 0, so the breach time equals the queue date.
			while(rs2.next())
			{
				//fetching default action
				defAction = rs2.getString("TIMEZONE1");
				//fetching value of response time 
				responseTime = rs2.getInt("EXCEPTION_RESPONSE");
				resTime = responseTime;
				mLog.debug("Default Action = " + defAction );
			}
			
			mLog.debug("Exception Response Time from User = " + responseTime);
						
			// calculateTime writes the breach time before the comparison below, so it is stored
			// even when it has not yet been reached.
			Date rDate = calculateTime(date,resTime,wId,lConn);
			
			Calendar cal  = Calendar.getInstance();
		    Date cTime = cal.getTime();	
		    // This stamp is in Date.toString form, not the dd-MM-yy HH:mm:ss form used for the
		    // queue and breach stamps.
		    String currTimeStamp = cTime.toString();
		    mLog.debug("Current time stamp =" + currTimeStamp );
		    
			// The comparison is strict, so a breach time equal to now does not trigger the update.
			if(cTime.after(rDate))
			{	
				lUpdateQuery = new StringBuilder();
				
				// This query is used to Update the Default Action Timestamp
				lUpdateQuery.append(PT_Query.POSPAY_UPDATE_DEF_ACTION_TIMESTMP);
				st3 =  lConn.prepareStatement(lUpdateQuery.toString());
				st3.setString(1, currTimeStamp);
				st3.setString(2, defAction);
				st3.setBigDecimal(3, wId);
				int i = st3.executeUpdate();
				if (i > 0)
				{
					mLog.debug("update of default action timestamp is successful .. " + i);
				}
			}
		}
		catch(Exception e)
		{
			// Errors are only logged, so the caller returns normally and cannot tell whether any
			// update ran.
			mLog.fatal("Exception in closing resources..",e);
		}
		finally
		{
			try
			{
				PT_DatabaseUtil.mCloseResources(rs2);
				PT_DatabaseUtil.mCloseResources(st2);
				PT_DatabaseUtil.mCloseResources(st3);
				
			}
			catch (Exception e) 
			{
				mLog.fatal("Exception",e);
			}
				
		}
		
		
	}
	
	/**
	 * The source task and queue are the same as the target ones, and the user date is the current
	 * time. EntityId must be non-null, since toString is called on it.
	 */
	private WorkitemObject mCreateWorkItemObj(BigDecimal WorkItemId, Integer AppId, Integer ProcessId,
			Integer TaskId, Integer QueueId, Integer EntityId, Integer lProducId) {
		mLog.debug("Setting the Workitem onject for update and route");
		WorkitemObject wobject = new WorkitemObject();
		wobject.setWId(WorkItemId);
		wobject.setApplId(AppId);
		wobject.setApplName("BPS");
		wobject.setProcessId(ProcessId);
		wobject.setTaskId(TaskId);
		wobject.setQueueId(QueueId);
		wobject.setEntityId(EntityId.toString());
		
		wobject.setItemTypeId(lProducId);
		wobject.setSourceTaskId(TaskId);
		wobject.setSourceQueueId(QueueId);		
		wobject.setUserDate(new Timestamp(Calendar.getInstance().getTime().getTime()));
		mLog.debug("wobject " + wobject);

		return wobject;
	} 
	
	/**
	 * Copies the workitem's QUEUEDATE into the exception timestamp. Only when that update touches
	 * a row does it go on to compute and store the SLA breach time. Nothing is written if no row
	 * or a null QUEUEDATE is found.
	 */
	public void getQueueDate(BigDecimal pWorkitemID,String pCustID, Connection lConn) 
	{
		mLog.debug("Inside getQueueDate() :: Workitem = " + pWorkitemID + " Customer ID :: " + pCustID);
		PreparedStatement getQueueDate = null; 
		PreparedStatement lUpdate = null;
		ResultSet lResultSet = null;
		Date d = null;
		Timestamp lQueueExpTime = null;
		Calendar lCal = null;
		// The year has two digits, so 05-03-24 14:00:00 is 5 March 2024 at 14:00.
		DateFormat sdf = new SimpleDateFormat("dd-MM-yy HH:mm:ss"); 
		StringBuilder lQueueDateQuery = null;
		StringBuilder lUpdateQuery = null;
		
		String lDate = null;
						
		try
		{
			lCal = Calendar.getInstance();
			lQueueDateQuery = new StringBuilder();
			
			//this query is used to fetch the Exception Queue Timestamp. 
			lQueueDateQuery.append(PT_Query.POSPAY_QUEUEDATE);
			getQueueDate = lConn.prepareStatement(lQueueDateQuery.toString());
			mLog.debug("Setting workitem ID as = " + pWorkitemID ); 
			getQueueDate.setBigDecimal(1, pWorkitemID);
			lResultSet = getQueueDate.executeQuery();
			mLog.debug("Query executed successfully :: " + lQueueDateQuery.toString());
				
			// The last row wins when the query returns more than one.
			while(lResultSet.next())
			{
				lQueueExpTime = lResultSet.getTimestamp("QUEUEDATE");
				mLog.debug("Queue Date = "+ lQueueExpTime);
			}
			
			if(lQueueExpTime!=null)
			{
				//converting Workitem Queue Expiration Timestamp to Date format.
				lCal.setTime(lQueueExpTime);
				 d = new Date();
				 d = lCal.getTime();
				mLog.debug("Date  = "+ d);
				//formatting the date in the form of DD-MM-YY HH:MM:SS
				lDate = sdf.format(d);
				
				lUpdateQuery = new StringBuilder();
				
				//This query is used to Update the Exception Queue TimeStamp
				lUpdateQuery.append(PT_Query.POSPAY_UPDATE_EXPTMESTMP);
				mLog.debug("Query = " + lUpdateQuery.toString());
				lUpdate = lConn.prepareStatement(lUpdateQuery.toString());
				mLog.debug("Setting WorkitemId= " + pWorkitemID + "Setting Date =" + lDate);
				lUpdate.setString(1,lDate);
				lUpdate.setBigDecimal(2, pWorkitemID);
				int i = lUpdate.executeUpdate();
				if( i > 0 )
				{
					mLog.debug(i +  " rows updated");
					BigDecimal workId = pWorkitemID;
					// The same connection is reused, and this method never closes it.
					getCustIdAndExcpTime(d,workId,pCustID,lConn);
				} 
				
			}
			
		}
		catch(SQLException sqlE)
		{
			mLog.fatal("SQL Exception == ", sqlE);
		}
		catch(Exception e)
		{
			mLog.fatal("Exception ", e);
		}
		finally
		{
			try
			{
				PT_DatabaseUtil.mCloseResources(lResultSet);
				PT_DatabaseUtil.mCloseResources(getQueueDate);
				PT_DatabaseUtil.mCloseResources(lUpdate);
			}
			catch(Exception e)
			{
				mLog.fatal("Exception", e);	
			}
		}
		
	}
	
	//This method is used to determine the Breach Time by adding the 
	// "Time taken" by the Customer to respond + the "Time" when the item was moved to Exception Queue.
	public Date calculateTime(Date expDate, int resTime, BigDecimal lWorkId, Connection lConn)
	{
		Calendar cal = Calendar.getInstance();
		Date date = new Date();
		String lBreachTime = null;
		PreparedStatement lPstmt = null;
		Date returnDate = null;
		StringBuilder lUpdateSLAQuery = null;
		 int i = 0;
		
		cal.setTime(expDate);
		 date = cal.getTime();
		 // mSLACheck parses SLA_BREACH_TIME with this same pattern, so the two must stay in step.
		 SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
		    mLog.debug("Exception Date =" + expDate);
		    cal.setTime(date);
		    // Adds whole hours, so 05-03-24 22:30:00 plus 4 gives 06-03-24 02:30:00. A zero
		    // response time leaves the date unchanged, and a negative one moves it earlier.
		    cal.add(Calendar.HOUR, resTime);
		    returnDate = cal.getTime();
		    lBreachTime = sdf.format(returnDate);
		    mLog.debug("Calculated SLA  :"+ lBreachTime);
		    
		    try
		    {
		    	lUpdateSLAQuery = new StringBuilder();
				
		    	// This query is used to Update the SLA Beach time Calculated by adding 
		    	//the TAT + Exception Queue Timestamp.
				lUpdateSLAQuery.append(PT_Query.POSPAY_UPDATESLA);
				lPstmt = lConn.prepareStatement(lUpdateSLAQuery.toString());
				lPstmt.setString(1, lBreachTime);
				lPstmt.setBigDecimal(2, lWorkId);
				
				i = lPstmt.executeUpdate();
		    	if( i > 0 )
				{
					mLog.debug("Updation of SLA Breach Time sucessful");
				} 
				
		    }
		    catch(Exception e)
		    {
		    	mLog.fatal("Exception", e);
		    }
		    finally
		    {
		    	try {
		    		
		    		PT_DatabaseUtil.mCloseResources(lPstmt);
				} catch (Exception e) {
					mLog.fatal("Exception in closing resources ",e);
				}

		    	
		    }
		    // The date is returned even when the update failed or touched no row, so callers may
		    // compare against a value that was never stored.
		    return returnDate;
	}
}

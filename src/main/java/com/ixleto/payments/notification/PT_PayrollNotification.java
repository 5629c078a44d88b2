/*
 * Looks up the reference number stored for a work item, sends it in a message map to a JMS queue,
 * then passes the original input map to PT_FileProcessAlert. sendData reads the BigDecimal under
 * "workitemid", queries PT_FILEUPLOAD_DETAILS on its own connection and calls sendMsgToQueue.
 * sendMsgToQueue gets its JNDI environment from getJMSInitialContextProperties and looks up the
 * connection factory and queue through ServiceLocator. Any failure in sendData, including one
 * raised by sendMsgToQueue, is logged and swallowed, and the file-process alert is then skipped.
 */
package com.ixleto.payments.notification;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.api.OWFatalException;
import com.ixleto.workflow.tools.ICommunication;
import com.ixleto.workflow.tools.ServiceLocator;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;

public class PT_PayrollNotification implements ICommunication
	{
	/**
	 * Holds the JNDI environment built by the latest sendMsgToQueue call; each send overwrites it,
	 * so one instance shares it across calls.
	 */
	private Properties mInitialCtx=null;
    private static PT_Logger mLog = PT_Logger.getInstance(PT_PayrollNotification.class.getName());
	
	/**
	 * The caller gets no exception back: the queue send and the alert both run inside a try that
	 * only logs.
	 */
	public void sendData(HashMap pMap)
		{
		mLog.debug("Inside sendData()"+pMap);
		String lQuery=null;
		Connection lConn = null;
		PreparedStatement lPrepStatement = null;
		ResultSet lResultSet = null;
		String lExtr_Ref_Number=null;
		HashMap lMsgMap = new HashMap();
		
		try
			{
			BigDecimal lWorkitemId=(BigDecimal)pMap.get("workitemid");
			lQuery="SELECT REFERENCE_NUM  FROM PT_FILEUPLOAD_DETAILS WHERE WORKITEMID ="+lWorkitemId;
			mLog.debug("Query Executed successfully "+  lQuery);
			lConn = PT_DatabaseUtil.mGetConnection();
			lPrepStatement = lConn.prepareStatement(lQuery);
			lResultSet = lPrepStatement.executeQuery();
			// Each row overwrites the previous value, so the last row's reference is sent; with no
			// matching row, "batchid" is sent as null.
			while (lResultSet.next())
				{
				lExtr_Ref_Number=lResultSet.getString("REFERENCE_NUM");
				}
			lMsgMap.put("batchid", lExtr_Ref_Number);
			lMsgMap.put("req_Posting_Flg", "ACC");
			lMsgMap.put("OVERRIDE_PP_CODE", null);
			lMsgMap.put("LID_HASHMAP", null);
			lMsgMap.put("FROM_LOT", "YES");
			// If this throws, control jumps to the catch below and PT_FileProcessAlert is never
			// called for this work item.
			sendMsgToQueue(lMsgMap);
			
			PT_FileProcessAlert objPT_FileProcessAlert =new PT_FileProcessAlert();
			objPT_FileProcessAlert.sendData(pMap);
			}
		catch (Exception e)
			{
			
			mLog.fatal("Alert Exception in executeLogic ::: ", e);
			}
		finally
			{
			try { PT_DatabaseUtil.mCloseResources(lResultSet);
			PT_DatabaseUtil.mCloseResources(lPrepStatement);
			PT_DatabaseUtil.mCloseResources(lConn); } catch (Exception e) { mLog.fatal(" Error while closing Connection", e); }
			}
		
		
		
		}
	/**
	 * Throws OWFatalException when the factory, connection, session or queue cannot be obtained,
	 * or when sending raises a JMSException; any other exception during the send is only logged.
	 */
	public final void sendMsgToQueue(HashMap pMsg) throws Exception
		{
		mLog.debug("inside sendMsgToQueue");
		QueueConnectionFactory queueConnectionFactory = null; 
		QueueConnection queueConnection = null;
		QueueSession queueSession = null;  
		Queue queue = null;
		QueueSender queueSender = null;  
		Message message = null; 
	 	String mQueueConnectionFactoryJNDI=null;
		String pQueueJNDI=null;
		// The value is fixed at 1, so the check before sending passes and the sender's priority is
		// set to 1.
		int pPriority=1;
 		try  
	  	 	{
	 		mInitialCtx = this.getJMSInitialContextProperties();
	 		mQueueConnectionFactoryJNDI="AccountingEngineQCF";
	 		pQueueJNDI="AccountingEngineQueue";
	 		mLog.debug("mQueueConnectionFactoryJNDI: "+ mQueueConnectionFactoryJNDI + " mInitialCtx: "+mInitialCtx);
	        queueConnectionFactory = ServiceLocator.getInstance().getQueueConnectionFactory(mQueueConnectionFactoryJNDI, mInitialCtx);  
	        queueConnection = queueConnectionFactory.createQueueConnection();  
	        // The session is non-transacted, and acknowledge mode 1 is the JMS AUTO_ACKNOWLEDGE
	        // value.
	        queueSession = queueConnection.createQueueSession(false, 1);  
	        queue = ServiceLocator.getInstance().getQueue(pQueueJNDI, mInitialCtx);  
	    	}
	 	catch (Exception e)
	 		{
        	mLog.fatal("Connection problem: ", e);
        	throw new OWFatalException("OW-99999");
	    	}
	 	try 
	 		{
	        queueSender = queueSession.createSender(queue);  
	        message = queueSession.createObjectMessage(pMsg);  
	        if (pPriority!= 4)
	            {
	            queueSender.setPriority(pPriority);
	            }            
	        queueSender.send(message);
	        if (mLog.isDebugEnabled())
	            {
	            mLog.debug("Message sent to queue= " + pQueueJNDI);
	            }
	    	}
	 	catch (JMSException e) 
			{
	        mLog.fatal("JMSException occurred: ", e);
	        throw new OWFatalException("OW-99999");
	    	}
	 	catch (Exception e)
			{
	        mLog.fatal("Exception occurred: ", e);
	    	}
	 	finally 
	        {
	        // Closing the connection also closes the session and sender created from it, so those
	        // are not closed separately.
	        if (queueConnection != null)
	        	{
		        try 
		        	{  
		            queueConnection.close();  
			    	}
		        catch (JMSException e) 
		        	{
			        mLog.fatal("Error in closing JMS connection: ", e);
			    	}
			    }
	    	}
		}
	/**
	 * Builds the environment from the factory class and provider URL held in PT_Constants; returns
	 * null if building it fails.
	 */
	public static Properties getJMSInitialContextProperties() 
	 	{
        String initialContextFactory = null;
        String providerURL = null;
        Properties env = null;
        try
        	{
            initialContextFactory = PT_Constants.WEBLOGIC_CONTEXT_FACTORY;
            providerURL = PT_Constants.PROVIDER_URL;
            mLog.debug("initialContextFactory..." +initialContextFactory);
            mLog.debug("providerURL..." +providerURL);
            env = new Properties();
            env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
            env.put(Context.PROVIDER_URL, providerURL);
            return env;
            }
        catch (Exception e)
     		{
        	mLog.fatal("Error in getJMSInitialContextProperties ", e);
        	return null;
        	}
        }
	}

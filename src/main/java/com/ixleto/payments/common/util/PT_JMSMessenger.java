/*
 * Puts a serializable object onto a JMS queue as an ObjectMessage. sendMsgToQueue builds JNDI
 * environment properties with getJMSInitialContextProperties. It then looks up the connection
 * factory and the target queue through ServiceLocator, opens a connection and a non-transacted
 * session, sends, and closes the connection in all cases. Every lookup or send failure is logged
 * as fatal and reaches the caller only as OWFatalException with code OW-99999.
 */
package com.ixleto.payments.common.util;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.workflow.api.OWFatalException;
import com.ixleto.workflow.tools.ServiceLocator;

import java.io.Serializable;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;

/************************************************************************************
 * Class Description
 * <BR>This class send objects to JMS server.
 *************************************************************************************/
public class PT_JMSMessenger
{
	/**
	 * Replaced with freshly built properties at the start of each send, so calls on one shared
	 * instance overwrite each other's value.
	 */
	private Properties mInitialCtx = null;
	private static PT_Logger mLog = PT_Logger.getInstance(PT_JMSMessenger.class.getName());

	/** 
	 * Add a message to a JMS Queue
	 * @param pMsg - a serializable object
	 * @param pQueueJNDI - the Queue JNDI
	 * @param pPriority - the Priority - 0-9 (9 is highest)
	 * must Throw OWFatalException.
	 */
	public final void sendMsgToQueue(Object pMsg, 
										String pQueueJNDI, 
										int pPriority) 
										throws OWFatalException
	{

		QueueConnectionFactory queueConnectionFactory 	= null;
		QueueConnection queueConnection               	= null;
		QueueSession queueSession     					= null;
		Queue queue                                   	= null;
		QueueSender queueSender							= null;
		Message message									= null;
		
		String mQueueConnectionFactoryJNDI  = null;
		
		//from properties 
		try 
        {
            if(mLog.isDebugEnabled()) mLog.debug("inside sendMsgToQueue");			
            
            mInitialCtx = getJMSInitialContextProperties();
			mQueueConnectionFactoryJNDI = PT_Constants.POSPAY_CONNFAC_JNDI;

			// Connection factory and queue come from the same JNDI environment, so both belong to
			// one provider; the factory name is fixed and only the queue name varies per call.
			queueConnectionFactory =
				ServiceLocator
					.getInstance()
					.getQueueConnectionFactory(
					mQueueConnectionFactoryJNDI, mInitialCtx);

			queueConnection = queueConnectionFactory.createQueueConnection();
			// Without a transaction the send below takes effect at once and needs no commit.
			queueSession = queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
            queue = ServiceLocator.getInstance().getQueue(pQueueJNDI, mInitialCtx);
        }
        catch (Exception e) 
        {
            mLog.fatal("Connection problem: " , e);
            throw new OWFatalException("OW-99999");
        }
		
		try
		{
            queueSender = queueSession.createSender(queue);
    		// A pMsg that is not Serializable fails this cast; the ClassCastException is caught by
    		// the generic catch below and becomes OWFatalException, just like a JMS error.
    		message     = queueSession.createObjectMessage((Serializable) pMsg);
    		// 4 is the JMS default priority, so the sender is changed only for other values:
    		// pPriority 9 calls setPriority(9), while 4 leaves the default in place.
    		if(pPriority != 4) queueSender.setPriority(pPriority);
    		queueSender.send(message);
    		
            if(mLog.isDebugEnabled()) mLog.debug("Message sent to queue= " + pQueueJNDI);
		}
		catch(JMSException e)
		{
			mLog.fatal("JMSException occurred: " , e);
			throw new OWFatalException("OW-99999");
		}
		catch(Exception e)
		{
			mLog.fatal("Exception occurred: " , e);
			throw new OWFatalException("OW-99999");
		}
         finally
         {
			//close queue connection
			if(queueConnection != null)
			{
				// Closing the connection also closes the session and sender made from it; a close
				// error is only logged, so it does not mask the outcome of the send.
				try 
				{
					queueConnection.close();
				} 
				catch (JMSException e) 
				{
					mLog.fatal("Error in closing JMS connection: " , e);
				}
			}
         }	
	}
    
    /**
     * Returns Properties holding the initial context factory and provider URL taken from
     * PT_Constants, or null if building them throws.
     */
    public static Properties getJMSInitialContextProperties()
    {
		String initialContextFactory = null;
		String providerURL           = null;
        Properties env               = null;

        try 
        {
            initialContextFactory = PT_Constants.POSPAY_INITIAL_CONTEXT_FACTORY;
            providerURL = PT_Constants.POSPAY_PROVIDER_URL;
			
            mLog.debug("initialContextFactory..." + initialContextFactory);
            mLog.debug("providerURL..." + providerURL);

			env = new java.util.Properties();
			env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
			env.put(Context.PROVIDER_URL, providerURL);
		} 
		catch (Exception e) 
		{
			mLog.fatal("Error in getJMSInitialContextProperties ", e);
			return null;
		}
		return env;
    }
}

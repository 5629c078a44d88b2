/* Stand-in for the platform's com.ixleto.ipsh.util.service.JMSQueueSender: puts a picked-up file (FileDetails) on a JMS queue for
   the file hub's parsers. Connection factory and queue are JNDI names kept as settings in PH_KEY_VALUE (the default ones under
   IPH_CONNECTION_FACTORY and IPSH_JMS_QUEUE); JNDI itself is configured by jndi.properties. */
package com.ixleto.ipsh.util.service;

import com.ixleto.ipsh.common.service.KeyValue;
import com.ixleto.ipsh.exception.IPSHException;
import com.ixleto.ipsh.file.dto.FileDetails;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;

public class JMSQueueSender
{
    private static final JMSQueueSender INSTANCE = new JMSQueueSender();

    public static JMSQueueSender getInstance()
    {
        return INSTANCE;
    }

    /** A JMS setting (a JNDI name) by key. */
    public String getPropertyValue(String pKey)
    {
        return KeyValue.getInstance().getValue(pKey);
    }

    public void sendSingleMessage(FileDetails pFile) throws IPSHException
    {
        sendSingleMessage(getPropertyValue("IPH_CONNECTION_FACTORY"), getPropertyValue("IPSH_JMS_QUEUE"), pFile);
    }

    public void sendSingleMessage(String pFactoryJndi, String pQueueJndi, FileDetails pFile) throws IPSHException
    {
        try
        {
            InitialContext lContext = new InitialContext();
            QueueConnection lConnection = ((QueueConnectionFactory) lContext.lookup(pFactoryJndi)).createQueueConnection();
            try
            {
                QueueSession lSession = lConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
                lSession.createSender((Queue) lContext.lookup(pQueueJndi)).send(lSession.createObjectMessage(pFile));
            }
            finally
            {
                lConnection.close();
            }
        }
        catch (Exception e)
        {
            throw new IPSHException(e);
        }
    }
}

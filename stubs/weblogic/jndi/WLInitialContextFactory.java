/* Stand-in for WebLogic's naming context factory weblogic.jndi.WLInitialContextFactory, which the code names (with the bank's t3://
   server) where it builds its own InitialContext for JMS: hands the lookup to the host's naming context, jndi.properties (the embedded
   ActiveMQ broker on this machine); the t3:// address is not used. */
package weblogic.jndi;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import org.apache.activemq.jndi.ActiveMQInitialContextFactory;

public class WLInitialContextFactory implements InitialContextFactory
{
    @Override
    public Context getInitialContext(Hashtable<?, ?> pEnvironment) throws NamingException
    {
        Properties lHost = new Properties();
        try (InputStream lIn = WLInitialContextFactory.class.getClassLoader().getResourceAsStream("jndi.properties"))
        {
            lHost.load(lIn);
        }
        catch (Exception e)
        {
            throw (NamingException) new NamingException("jndi.properties not readable").initCause(e);
        }
        return new ActiveMQInitialContextFactory().getInitialContext(lHost);
    }
}

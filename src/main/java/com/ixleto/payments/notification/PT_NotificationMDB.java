package com.ixleto.payments.notification;

import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.service.PT_ServicesImpl;
import com.ixleto.workflow.api.OWFatalException;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * @see : This class passes map messages received as ObjectMessage to update and route
 */

public class PT_NotificationMDB implements MessageDrivenBean ,
			MessageListener {


private static PT_Logger mLog = PT_Logger.getInstance(PT_NotificationMDB.class.getName());

/** MessageDrivenContext for message driven bean */
private transient MessageDrivenContext mdc = null;


/**
 * Only ObjectMessage payloads are processed, and other message types are ignored. Every exception
 * is logged and swallowed, so onMessage never throws to the container.
 */
@Override
public void onMessage(Message pInMessage) {
	 ObjectMessage lMessage = null;

     try {
    	 mLog.debug("inside onMessage");
           if (pInMessage instanceof ObjectMessage) {
           	mLog.debug("inside instanceof ObjectMessage");
               lMessage = (ObjectMessage) pInMessage;
               processMessage(lMessage);
           }

     } catch (JMSException jmse) {
    	 mLog.fatal("JMSException : ", jmse);
     } catch (OWFatalException owfe) {
    	 // Only the exception message is logged here, not the stack trace.
    	 mLog.fatal("OWFatalException: " + owfe.getMessage());
       
     }
    catch (Exception e) {
    	 mLog.fatal("onMessage: ", e);
     }
     mLog.debug("Leaving onMessage()................");

}

public PT_NotificationMDB() {
     if (mLog.isDebugEnabled()) {
     	mLog.debug("In Constructor");
       
     }
}

/**
* Sets the message driven context of the MDB.
* @param pdc The message driven context
*/
public void setMessageDrivenContext(MessageDrivenContext pdc) {

     if (mLog.isDebugEnabled()) {
     	mLog.debug("In setMessageDrivenContext()");
      }
      mdc = pdc;
}

   


/**
* Creates an instance of the MDB.
*/
public void ejbCreate() {
     mLog.debug("In ejbCreate()");
     }

/**
* Removes an instance of the MDB.
*/
public void ejbRemove() {
     mLog.debug("In ejbRemove()");
}

/**
 * This method reads the map from the message and passes it to callUpdateAndRoute.
 * 
 * @param pMessage - the received object message
 * @throws JMSException
 * @throws OWFatalException
 */
private void processMessage(ObjectMessage pMessage)
         throws JMSException, OWFatalException {
     mLog.debug("Inside process Message.."+pMessage);
     PT_ServicesImpl lObjPtServices=null;
     HashMap lMessage=null;
     HashMap lResultMap= null;
     try {    
          if(pMessage!=null)
          {
         
        	 // A HashMap payload is used as it is, and any other Map is copied into a new HashMap.
        	 // Any other payload leaves lMessage null, and null is still passed to
        	 // callUpdateAndRoute.
        	 if (pMessage.getObject() instanceof HashMap) {
        	
        		 lMessage = (HashMap) pMessage.getObject();
        	 } else if (pMessage.getObject() instanceof Map) {
        		  
    			 lMessage = new HashMap((Map) pMessage.getObject());
    		 }
          	 mLog.debug("Inside process lMessage.."+lMessage);
          	 mLog.debug("Calling callUpdateAndRoute");
          	 lObjPtServices=new PT_ServicesImpl();
          	 lResultMap=lObjPtServices.callUpdateAndRoute(lMessage);
          	 mLog.debug("Inside process Message.."+lResultMap);
          }       
     } catch (Exception e) {
          // Exceptions from reading the payload or from callUpdateAndRoute stop here and are only
          // logged.
          mLog.fatal("ERROR while closing the connection ", e);
     }
}


}

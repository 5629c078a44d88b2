/*
 * Sends a status notification for a payment workitem to a JMS queue. sendData uses
 * getRefNoForWorkitemID to look up the workitem's request reference number and item type through a
 * three-table join. It then adds host fields and a nested PAYLOAD map to the caller's map and
 * queues that map, but only when a non-empty reference number was found. sendMsgToQueue builds
 * JNDI properties with getJMSInitialContextProperties, gets the connection factory and queue
 * through ServiceLocator, and sends the whole map as an ObjectMessage. Exceptions along this path
 * are logged, and none escapes sendData.
 */
package com.ixleto.payments.notification;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.api.OWFatalException;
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

public class PT_ReverseNotification

{
      
     /**
      * Holds the JNDI environment of the latest sendMsgToQueue call; each call replaces it, so
      * this instance state is shared by every send made through the same object.
      */
     private Properties mInitialCtx = null;
    
     private static PT_Logger mLog = PT_Logger.getInstance(PT_ReverseNotification.class.getName());    
     /**
      * Changes pMap in place: WORKITEMID goes from a BigDecimal to its String form, and HOST,
      * HOST_PRODUCT, HOST_PRODUCT_NAME and PAYLOAD are added before that same map is queued;
      * sStatus ends up as INPUT_TXN_STATUS inside the payload.
      */
     public void sendData(HashMap pMap,String sStatus)
     {
         mLog.debug("Inside sendData()" + pMap);
         int pPriority=1;
         BigDecimal lWorkitemId= null;
         try
         {
                     
            // The value must be a BigDecimal; any other type throws ClassCastException, which the
            // catch at the end only logs.
            lWorkitemId = (BigDecimal)pMap.get("WORKITEMID");
            mLog.debug("lWorkitemId..." + lWorkitemId);
            
            // An empty map comes back when no row matches or the query fails, so all three gets
            // below then yield null.
            HashMap hmWorkitemDetail = getRefNoForWorkitemID(lWorkitemId);
            String sFileRefNo = (String)hmWorkitemDetail.get("REQUEST_REF_NO");
            String sItemType = (String)hmWorkitemDetail.get("ITEMTYPELABEL");
            String sITEMTYPEID = (String)hmWorkitemDetail.get("ITEMTYPEID");
            // Without a reference number nothing is queued and the method returns without any sign
            // to the caller.
            if(sFileRefNo!=null&& !sFileRefNo.equalsIgnoreCase(""))
            {
                
                pMap.put("WORKITEMID", lWorkitemId.toString());
                pMap.put("HOST", "IPSH");
                pMap.put("HOST_PRODUCT", sITEMTYPEID);
                pMap.put("HOST_PRODUCT_NAME", sItemType);
                
                
                HashMap hmPayLoad = new HashMap();
                hmPayLoad.put("INPUT_REFERENCE_NO", sFileRefNo);
                hmPayLoad.put("INPUT_TXN_STATUS", sStatus);
                // ERR_CODE and ERR_DESC are copied as found, so they are null in the payload when
                // the caller did not supply them.
                hmPayLoad.put("ERROR_CODE", pMap.get("ERR_CODE"));
                hmPayLoad.put("ERROR_DESC", pMap.get("ERR_DESC"));
                hmPayLoad.put("HOST_REF_NO", lWorkitemId.toString());
                
                pMap.put("PAYLOAD", hmPayLoad);

                mLog.debug("Calling sendMsgToQueue() API: " + pMap);
                sendMsgToQueue(pMap);
                
         }            
         }
         catch(Exception e)
         {  
             // This also catches the OWFatalException thrown by sendMsgToQueue, so a failed send
             // is only logged.
             mLog.fatal("Alert Exception in executeLogic ::: ", e);
         }
         
    }
     /**
      * With several matching rows each row overwrites the same three keys, so the last row read
      * wins. ITEMTYPEID is stored as text built from the int column, e.g. 12 becomes "12", which
      * is why sendData casts it to String.
      */
     public HashMap getRefNoForWorkitemID(BigDecimal bWorkitemID)
     {
         mLog.debug("inside getRefNoForWorkitemID :" + bWorkitemID);
         
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		BigDecimal bigWORKITEMID=null;
         String sTXNRefNo = "";
         int iCounter = 1;
         HashMap hmResponse = new HashMap();
		 
		try 
		{			
             con = PT_DatabaseUtil.mGetConnection();
              
           String sQuery= "SELECT TPI.REQUEST_REF_NO ,WI.ITEMTYPEID , ITEM.ITEMTYPELABEL  FROM TB_PAYMENT_INTERFACE_TRANS TPI,OW_WORKITEM_INSTANCE WI, OW_ITEMTYPE ITEM "+
            " WHERE TPI.WORKITEMID = ? AND TPI.WORKITEMID = WI.WORKITEMID and WI.ITEMTYPEID = ITEM.ITEMTYPEID";
              
			pstmt = con.prepareStatement(sQuery);
             

			pstmt.setBigDecimal(iCounter, bWorkitemID);
                
			rs = pstmt.executeQuery();
			while (rs.next()) 
             {
                  hmResponse.put("REQUEST_REF_NO", rs.getString("REQUEST_REF_NO"));  
                  hmResponse.put("ITEMTYPELABEL", rs.getString("ITEMTYPELABEL"));
                 hmResponse.put("ITEMTYPEID", ""+rs.getInt("ITEMTYPEID"));
            }
            
		} 
		catch (Exception e) 
		{
            // Query errors are swallowed; the caller receives whatever was filled before the
            // failure, usually an empty map.
            mLog.fatal(" Exception in getWorkitemIDForFileRefNo", e);
		}
		finally 
		{
			try 
            {
				// Runs whether or not the query failed, and a failure while closing is logged
				// instead of replacing the returned map.
				PT_DatabaseUtil.mCloseResources(pstmt,rs,con);
			} 
            catch (Exception e2) 
            {
				mLog.fatal("Exception in closing resources", e2);
			}
		}
        return hmResponse;
    }
    
  
    
    /**
     * Throws OWFatalException when the factory, connection, session or queue cannot be obtained,
     * or when sending fails with a JMSException; other exceptions during the send are logged and
     * swallowed. The connection is closed in finally, and under JMS this also closes the session
     * and sender created from it.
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
         String mQueueConnectionFactoryJNDI = null;
         String pQueueJNDI = null;
         int pPriority=1;
         try
         {
                 mInitialCtx = getJMSInitialContextProperties();
                 mQueueConnectionFactoryJNDI = PT_Constants.REVERSE_NOTIFICATION_CONTEXT_FACTORY;
                 pQueueJNDI = PT_Constants.CBX_TXN_NOTIFICATION_QUEUE;
                 
                 mLog.debug("mQueueConnectionFactoryJNDI: " +mQueueConnectionFactoryJNDI + " mInitialCtx: "+mInitialCtx);
                 
                 queueConnectionFactory = ServiceLocator.getInstance().getQueueConnectionFactory(mQueueConnectionFactoryJNDI,mInitialCtx);
                 queueConnection = queueConnectionFactory.createQueueConnection();
                 // The session is non-transacted with automatic acknowledgement, so the send takes
                 // effect without a commit.
                 queueSession = queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
                 queue = ServiceLocator.getInstance().getQueue(pQueueJNDI,mInitialCtx);
           
         }
         catch(Exception e)
         {
             mLog.fatal("Connection problem: ", e);
             throw new OWFatalException("OW-99999");	 
         }
         
         try
         {
             queueSender = queueSession.createSender(queue);
             // The map travels as an ObjectMessage, so every value in it, including the nested
             // PAYLOAD map, must be Serializable.
             message = queueSession.createObjectMessage(pMsg);
 
             // pPriority is fixed at 1, so this branch always runs and each message goes out at
             // priority 1.
             if(pPriority != 4)
             {
              queueSender.setPriority(pPriority);
             }
         
             queueSender.send(message);
             
             if(mLog.isDebugEnabled()){
                 mLog.debug("Message sent to queue= " + pQueueJNDI);
             }            
         }
         catch(JMSException e)
         {
             mLog.fatal("JMSException occurred: ", e);
             throw new OWFatalException("OW-99999");
         }
         catch(Exception e)
         {
             mLog.fatal("Exception occurred: ", e);
         }
         finally
         {
             if(queueConnection != null){
                 try {
                         queueConnection.close();
                     } 
                 catch(JMSException e) {
                          mLog.fatal("Error in closing JMS connection: ", e);           
                    }
                }
         }
    }
    
    
    
    /**
     * Returns null if building the properties throws; Properties rejects null values, so a null
     * constant ends up in this catch.
     */
    public static Properties getJMSInitialContextProperties()
    {
        String initialContextFactory = null;
        String providerURL = null;
        Properties env = null;
        try
        {
          
                initialContextFactory = PT_Constants.WEBLOGIC_CONTEXT_FACTORY;
    
                providerURL = PT_Constants.REVERSE_NOTIFICATION_PROVIDER_URL;
            
           
            mLog.debug("initialContextFactory..." + initialContextFactory);
            mLog.debug("providerURL..." + providerURL);
         env = new Properties();
         env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
         env.put(Context.PROVIDER_URL, providerURL);
        
        }
        catch(Exception e)
        {
            mLog.fatal("Error in getJMSInitialContextProperties ",e);
            return null;
        }
        return env;   
        
    }
    
    /**
     * Runs sendData once with a hand-built map and a COMPLETED status.
     */
    public static void main(String ar[])
        {
            try
            {
                PT_ReverseNotification objPt_ReverseNotification = new PT_ReverseNotification();
                HashMap hmMap = new HashMap();
                
                hmMap.put("Workitemid", new BigDecimal("45650"));
                String sStatus = "COMPLETED";     
                objPt_ReverseNotification.sendData(hmMap,sStatus);
            }
            catch(Exception e){
            e.printStackTrace();
            }
        
        }
    
}

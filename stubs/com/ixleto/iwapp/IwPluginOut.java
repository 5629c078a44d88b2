/* Stand-in for the platform's com.ixleto.iwapp.IwPluginOut: what the platform hands a screen plug-in under "InObject": the workitem,
   its queue and process, the user, the product's details, the field values by name and the open connection. */
package com.ixleto.iwapp;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

public class IwPluginOut
{
    public BigDecimal m_WorkitemId;
    public int m_QueueId;
    public int m_processId;
    public String m_UserId;
    public ArrayList m_ProductDetails = new ArrayList();
    public HashMap m_HashNameVal = new HashMap();
    public Connection m_objConn;
}

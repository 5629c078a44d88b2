/* Stand-in for the platform's com.ixleto.workflow.api.WorkflowClient: moves a workitem between tasks and queues.
   The routes are rows of OW_ROUTE: from a product's queue (0 = just created) to a task, queue and status, taken when the workitem's
   field FIELD_NAME (from its attribute table, else its product fields) equals FIELD_VALUE, or always when FIELD_NAME is empty;
   the lowest PRIORITY that matches wins. */
package com.ixleto.workflow.api;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class WorkflowClient
{
    /** Moves the workitem to the task and queue it names (TaskId, QueueId); 0 when done. */
    public int moveTo(WorkitemObject pWorkitem) throws SQLException
    {
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("UPDATE OW_WORKITEM_INSTANCE SET SOURCETASKID = TASKID, SOURCEQUEUEID = QUEUEID,"
                     + " TASKID = ?, QUEUEID = ?, STATUS = 'MOVED' WHERE WORKITEMID = ?"))
        {
            lPs.setInt(1, pWorkitem.getTaskId());
            lPs.setInt(2, pWorkitem.getQueueId());
            lPs.setBigDecimal(3, pWorkitem.getWId());
            return lPs.executeUpdate() == 1 ? 0 : 1;
        }
    }

    /** Routes the workitem on from its queue by OW_ROUTE; returns its task and queue afterwards (unchanged when no route matches). */
    public static int[] route(Connection pCon, BigDecimal pWorkitemId, Map pAttributes) throws SQLException
    {
        int lProduct;
        int lTask;
        int lQueue;
        try (PreparedStatement lPs = pCon.prepareStatement("SELECT ITEMTYPEID, TASKID, QUEUEID FROM OW_WORKITEM_INSTANCE WHERE WORKITEMID = ?"))
        {
            lPs.setBigDecimal(1, pWorkitemId);
            try (ResultSet lRs = lPs.executeQuery())
            {
                if (!lRs.next())
                {
                    throw new SQLException("No workitem " + pWorkitemId);
                }
                lProduct = lRs.getInt(1);
                lTask = lRs.getInt(2);
                lQueue = lRs.getInt(3);
            }
        }
        List<Object[]> lRoutes = new ArrayList<Object[]>();
        try (PreparedStatement lPs = pCon.prepareStatement("SELECT FIELD_NAME, FIELD_VALUE, TO_TASKID, TO_QUEUEID, TO_STATUS FROM OW_ROUTE"
                + " WHERE ITEMTYPEID = ? AND FROM_QUEUEID = ? ORDER BY PRIORITY"))
        {
            lPs.setInt(1, lProduct);
            lPs.setInt(2, lQueue);
            try (ResultSet lRs = lPs.executeQuery())
            {
                while (lRs.next())
                {
                    lRoutes.add(new Object[] {lRs.getString(1), lRs.getString(2), lRs.getInt(3), lRs.getInt(4), lRs.getString(5)});
                }
            }
        }
        IwTransactionData lFields = null;
        for (Object[] lRoute : lRoutes)
        {
            String lField = (String) lRoute[0];
            Object lValue = lField == null || pAttributes == null ? null : pAttributes.get(lField);
            if (lField != null && lValue == null)
            {
                if (lFields == null)
                {
                    Hashtable<String, Object> lOptions = new Hashtable<String, Object>();
                    lOptions.put("CONNECTION", pCon);
                    lFields = new IwTransactionData();
                    lFields.setTranFldData((ArrayList) new IwIndexerAPI_DS().getTransactionById(pWorkitemId, lProduct, lOptions, null).get("FIELD_LIST"));
                }
                IwFieldData lData = lFields.getFieldDataWithName(lField);
                lValue = lData == null ? null : lData.m_FieldValue;
            }
            if (lField == null || (lValue != null && lValue.toString().equals(lRoute[1])))
            {
                try (PreparedStatement lPs = pCon.prepareStatement("UPDATE OW_WORKITEM_INSTANCE SET SOURCETASKID = TASKID, SOURCEQUEUEID = QUEUEID,"
                        + " TASKID = ?, QUEUEID = ?, STATUS = ? WHERE WORKITEMID = ?"))
                {
                    lPs.setInt(1, (Integer) lRoute[2]);
                    lPs.setInt(2, (Integer) lRoute[3]);
                    lPs.setString(3, (String) lRoute[4]);
                    lPs.setBigDecimal(4, pWorkitemId);
                    lPs.executeUpdate();
                }
                return new int[] {(Integer) lRoute[2], (Integer) lRoute[3]};
            }
        }
        return new int[] {lTask, lQueue};
    }
}

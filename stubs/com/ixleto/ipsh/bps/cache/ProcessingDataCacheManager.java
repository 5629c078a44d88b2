/* Stand-in for the platform's com.ixleto.ipsh.bps.cache.ProcessingDataCacheManager: keeps the transition data (the parsed unit,
   key TransitionData) that a file's process stages hand on, per workitem and stage, in table PH_TRANSITION_DATA (serialized). */
package com.ixleto.ipsh.bps.cache;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.workflow.entity.WorkitemObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class ProcessingDataCacheManager
{
    private static final ProcessingDataCacheManager INSTANCE = new ProcessingDataCacheManager();

    public static ProcessingDataCacheManager getInstance()
    {
        return INSTANCE;
    }

    /** The workitem a stage's parameters name: workitemid, Workitemid or the WORKITEM_OBJECT's id; null when none. */
    public static BigDecimal workitemId(Map pParams)
    {
        Object lId = pParams.get("workitemid") != null ? pParams.get("workitemid") : pParams.get("Workitemid");
        if (lId == null && pParams.get("WORKITEM_OBJECT") instanceof WorkitemObject)
        {
            lId = ((WorkitemObject) pParams.get("WORKITEM_OBJECT")).getWId();
        }
        return lId == null ? null : new BigDecimal(lId.toString());
    }

    /** Stores the parameters' TransitionData as what the stage left for the workitem (replacing an earlier one of that stage). */
    public void persistTransitionData(HashMap pParams, String pStageId) throws SQLException, IOException
    {
        BigDecimal lWorkitemId = workitemId(pParams);
        Object lData = pParams.get("TransitionData");
        if (lWorkitemId == null || lData == null)
        {
            return;
        }
        ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
        try (ObjectOutputStream lOut = new ObjectOutputStream(lBytes))
        {
            lOut.writeObject(lData);
        }
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("MERGE INTO PH_TRANSITION_DATA (WORKITEMID, STAGE_ID, TRANSITION_DATA, CREATED_TS)"
                     + " KEY (WORKITEMID, STAGE_ID) VALUES (?, ?, ?, CURRENT_TIMESTAMP)"))
        {
            lPs.setBigDecimal(1, lWorkitemId);
            lPs.setString(2, pStageId);
            lPs.setBytes(3, lBytes.toByteArray());
            lPs.executeUpdate();
        }
    }

    /** The transition data last stored for the workitem, or null. */
    public Object getTransitionData(BigDecimal pWorkitemId) throws SQLException, IOException, ClassNotFoundException
    {
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT TRANSITION_DATA FROM PH_TRANSITION_DATA WHERE WORKITEMID = ?"
                     + " ORDER BY CREATED_TS DESC, STAGE_ID DESC"))
        {
            lPs.setBigDecimal(1, pWorkitemId);
            try (ResultSet lRs = lPs.executeQuery())
            {
                if (!lRs.next())
                {
                    return null;
                }
                try (ObjectInputStream lIn = new ObjectInputStream(new ByteArrayInputStream(lRs.getBytes(1))))
                {
                    return lIn.readObject();
                }
            }
        }
    }
}

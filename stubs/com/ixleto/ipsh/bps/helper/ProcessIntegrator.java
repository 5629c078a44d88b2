/* Stand-in for the platform's com.ixleto.ipsh.bps.helper.ProcessIntegrator: the base of the file hub's process stages. The hub calls
   a stage through sendData, afterSend, afterSave, afterReject or autoExecute with its parameters (WORKITEM_OBJECT, TransitionData,
   UnitDetails, workitemid, itemtypeid, taskid, queueid, UserId); each hands them to the stage's own hook and returns its map. */
package com.ixleto.ipsh.bps.helper;

import com.ixleto.ipsh.bps.cache.ProcessingDataCacheManager;
import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.workflow.api.WorkflowClient;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.HashMap;

public abstract class ProcessIntegrator
{
    protected abstract HashMap sendDataLogic(HashMap pParams) throws Exception;

    protected abstract HashMap afterSendLogic(HashMap pParams) throws Exception;

    protected abstract HashMap afterSaveLogic(HashMap pParams) throws Exception;

    protected abstract HashMap afterRejectLogic(HashMap pParams) throws Exception;

    protected abstract HashMap autoExecuteLogic(HashMap pParams) throws Exception;

    public HashMap sendData(HashMap pParams) throws Exception
    {
        return sendDataLogic(pParams);
    }

    public HashMap afterSend(HashMap pParams) throws Exception
    {
        return afterSendLogic(pParams);
    }

    public HashMap afterSave(HashMap pParams) throws Exception
    {
        return afterSaveLogic(pParams);
    }

    public HashMap afterReject(HashMap pParams) throws Exception
    {
        return afterRejectLogic(pParams);
    }

    public HashMap autoExecute(HashMap pParams) throws Exception
    {
        return autoExecuteLogic(pParams);
    }

    /** Routes the parameters' workitem to its next queue (WorkflowClient.route), unless isRoutingAllowed is false. */
    protected void checkAndRouteToNextProcess(HashMap pParams) throws Exception
    {
        BigDecimal lWorkitemId = ProcessingDataCacheManager.workitemId(pParams);
        if (Boolean.FALSE.equals(pParams.get("isRoutingAllowed")) || lWorkitemId == null)
        {
            return;
        }
        Object lWorkitem = pParams.get("WORKITEM_OBJECT");
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            WorkflowClient.route(lCon, lWorkitemId, lWorkitem instanceof WorkitemObject ? ((WorkitemObject) lWorkitem).getAttrTable() : null);
        }
    }
}

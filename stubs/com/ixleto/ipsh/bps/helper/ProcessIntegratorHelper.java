/* Stand-in for the platform's com.ixleto.ipsh.bps.helper.ProcessIntegratorHelper: gives a stage the transition data that the
   workitem's earlier stage left (ProcessingDataCacheManager), when its parameters do not carry it already. */
package com.ixleto.ipsh.bps.helper;

import com.ixleto.ipsh.bps.cache.ProcessingDataCacheManager;

import java.math.BigDecimal;
import java.util.HashMap;

public class ProcessIntegratorHelper
{
    public void getInputTransitionData(HashMap pParams) throws Exception
    {
        BigDecimal lWorkitemId = ProcessingDataCacheManager.workitemId(pParams);
        if (pParams.get("TransitionData") == null && lWorkitemId != null)
        {
            Object lData = ProcessingDataCacheManager.getInstance().getTransitionData(lWorkitemId);
            if (lData != null)
            {
                pParams.put("TransitionData", lData);
            }
        }
    }
}

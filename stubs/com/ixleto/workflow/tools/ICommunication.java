/* Stand-in for the platform's com.ixleto.workflow.tools.ICommunication: the workflow engine's notification hook, called with the
   workitem's ids (workitemid, applicationid, taskid, itemtypeid ...). */
package com.ixleto.workflow.tools;

import java.util.HashMap;

public interface ICommunication
{
    void sendData(HashMap pParams) throws Exception;
}

/* Stand-in for the platform that calls the payments hub's plug-ins: the start of every job.
     Host new <productId> <fields.properties>             creates a workitem from field values (as a saved transaction or an arrived file)
     Host run <plug-in class> <method> [--map] <workitemId>...
                                                          the workflow engine calling a stage on workitems: the method's WorkitemObject
                                                          form once per workitem, or with --map its HashMap (workitem id -> WorkitemObject) form
   It prints what the stage returns and each workitem's task, queue and status afterwards. */
package com.ixleto.workflow;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.workflow.entity.WorkitemObject;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

public class Host
{
    public static void main(String[] pArgs) throws Exception
    {
        if (pArgs.length >= 3 && "new".equals(pArgs[0]))
        {
            System.out.println("workitem " + newWorkitem(Integer.parseInt(pArgs[1]), pArgs[2]) + " created");
        }
        else if (pArgs.length >= 4 && "run".equals(pArgs[0]))
        {
            boolean lMap = "--map".equals(pArgs[3]);
            List<BigDecimal> lIds = new ArrayList<BigDecimal>();
            for (String lId : Arrays.copyOfRange(pArgs, lMap ? 4 : 3, pArgs.length))
            {
                lIds.add(new BigDecimal(lId));
            }
            System.out.println("returned: " + run(pArgs[1], pArgs[2], lMap, lIds));
            for (BigDecimal lId : lIds)
            {
                System.out.println(describe(lId));
            }
        }
        else
        {
            System.err.println("usage: Host new <productId> <fields.properties> | Host run <class> <method> [--map] <workitemId>...");
            System.exit(2);
        }
    }

    /** Creates a workitem of the product with the field values of the file (FIELD=value lines); returns its id. */
    public static BigDecimal newWorkitem(int pProductId, String pFieldsFile) throws Exception
    {
        Properties lValues = new Properties();
        try (InputStreamReader lIn = new InputStreamReader(new FileInputStream(pFieldsFile), StandardCharsets.UTF_8))
        {
            lValues.load(lIn);
        }
        ArrayList<IwFieldData> lFields = new ArrayList<IwFieldData>();
        for (String lName : lValues.stringPropertyNames())
        {
            IwFieldData lField = new IwFieldData();
            lField.setFieldName(lName);
            lField.setFieldValue(lValues.getProperty(lName).trim());
            lFields.add(lField);
        }
        IwTransactionData lData = new IwTransactionData();
        lData.setProductId(pProductId);
        lData.setTranFldData(lFields);
        HashMap lResult = new IwIndexerAPI_DS().createTransaction(lData, "SYSUSER", null);
        if (!"0".equals(lResult.get("ERROR_CODE")))
        {
            throw new IllegalArgumentException(String.valueOf(lResult.get("ERROR_DESC")));
        }
        return (BigDecimal) lResult.get("WORKITEMID");
    }

    /** The workitem as the engine hands it to a stage, from OW_WORKITEM_INSTANCE. */
    public static WorkitemObject loadWorkitem(BigDecimal pWorkitemId) throws SQLException
    {
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT W.ITEMTYPEID, W.PROCESSID, W.TASKID, W.QUEUEID, W.SOURCETASKID, W.SOURCEQUEUEID,"
                     + " W.SOURCECODE, W.ENTITYID, W.COUNTRY_ISO_CODE, W.BRANCH_CODE, W.BUSINESS_DATE, W.CHANNEL, W.USERID, W.LANG_CODE,"
                     + " I.ITEMTYPELABEL, P.PROCESSLABEL FROM OW_WORKITEM_INSTANCE W JOIN OW_ITEMTYPE I ON I.ITEMTYPEID = W.ITEMTYPEID"
                     + " LEFT JOIN OW_PROCESS P ON P.PROCESSID = W.PROCESSID WHERE W.WORKITEMID = ?"))
        {
            lPs.setBigDecimal(1, pWorkitemId);
            try (ResultSet lRs = lPs.executeQuery())
            {
                if (!lRs.next())
                {
                    throw new IllegalArgumentException("No workitem " + pWorkitemId);
                }
                WorkitemObject lWo = new WorkitemObject();
                lWo.setWId(pWorkitemId);
                lWo.setItemTypeId(lRs.getInt(1));
                lWo.setProductId(lRs.getInt(1));
                lWo.setProcessId(lRs.getInt(2));
                lWo.setTaskId(lRs.getInt(3));
                lWo.setQueueId(lRs.getInt(4));
                lWo.setSourceTaskId(lRs.getInt(5));
                lWo.setSourceQueueId(lRs.getInt(6));
                lWo.setSourceCode(lRs.getString(7));
                lWo.setEntityId(lRs.getString(8));
                lWo.setCountryCode(lRs.getString(9));
                lWo.setBranchCode(lRs.getString(10));
                lWo.setBusinessDate(lRs.getTimestamp(11));
                lWo.setChannel(lRs.getString(12));
                lWo.setUser(lRs.getString(13));
                lWo.setLangCode(lRs.getString(14));
                lWo.setItemTypeLabel(lRs.getString(15));
                lWo.setProcess(lRs.getString(16));
                lWo.setEvent("SEND");
                return lWo;
            }
        }
    }

    /** Calls the stage: the WorkitemObject form once per workitem (returns the last result), or the HashMap form with all of them. */
    public static Object run(String pClass, String pMethod, boolean pMap, List<BigDecimal> pIds) throws Exception
    {
        Class<?> lClass = Class.forName(pClass);
        Object lPlugin = lClass.getDeclaredConstructor().newInstance();
        Method lMethod = lClass.getMethod(pMethod, pMap ? HashMap.class : WorkitemObject.class);
        try
        {
            if (pMap)
            {
                HashMap<BigDecimal, WorkitemObject> lItems = new LinkedHashMap<BigDecimal, WorkitemObject>();
                for (BigDecimal lId : pIds)
                {
                    lItems.put(lId, loadWorkitem(lId));
                }
                return lMethod.invoke(lPlugin, lItems);
            }
            Object lResult = null;
            for (BigDecimal lId : pIds)
            {
                lResult = lMethod.invoke(lPlugin, loadWorkitem(lId));
            }
            return lResult;
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /** "workitem N: task T, queue Q, status S". */
    public static String describe(BigDecimal pWorkitemId) throws SQLException
    {
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT TASKID, QUEUEID, STATUS FROM OW_WORKITEM_INSTANCE WHERE WORKITEMID = ?"))
        {
            lPs.setBigDecimal(1, pWorkitemId);
            try (ResultSet lRs = lPs.executeQuery())
            {
                return lRs.next() ? "workitem " + pWorkitemId + ": task " + lRs.getInt(1) + ", queue " + lRs.getInt(2) + ", status " + lRs.getString(3)
                        : "workitem " + pWorkitemId + ": none";
            }
        }
    }
}

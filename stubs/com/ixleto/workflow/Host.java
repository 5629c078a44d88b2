/* Stand-in for the platform that calls the payments hub's plug-ins: the start of every job.
     Host new <productId> <fields.properties>             creates a workitem from field values (as a saved transaction or an arrived file)
     Host run <plug-in class> <method> [--map] <workitemId>... [key=value]...
                                                          the workflow engine calling a stage on workitems: the method's WorkitemObject
                                                          form once per workitem, or with --map its HashMap (workitem id -> WorkitemObject) form;
                                                          a method that takes only a HashMap (file hub ProcessIntegrator, ICommunication and
                                                          IwPluginInterface hooks) gets the parameter map of each workitem, plus the key=value pairs;
                                                          a method taking a HashMap and a WorkitemObject gets that map and the workitem
     Host file <file> [channel]                           the file hub receiving a pain.001, MT101 or CMO103 file: parses it into the composition
                                                          (IPSHFileParser), creates the file workitem (product 507694771) and keeps the composition
                                                          as its transition data, which `run` hands to the file stages and stores again after them
     Host units <file workitemId>                         the file hub creating a file's batch and transaction workitems (children of the file)
                                                          from its stored composition, after the transition stage
     Host job <PHJob class> [channel,...]                 the scheduler running one job once on the channels named
     Host timer <TimerTask class>                         a java.util.Timer running the task once (constructed with the timer when it takes one)
     Host feed <IPSHFeedInterface class> <file> [feedId]  the file hub handing a feed file to its feed plug-in: one transaction a line of
                                                          NAME=value pairs split by '|'; a name SECTION-FIELD also goes into the map of its section
     Host hook <class> <method> <value>...                the platform calling a maintenance hook with String arguments (as the customer
                                                          preference screen's before-authorise hook gets the company id of the record)
     Host hub                                             the file hub starting: loads the cache DAOs named by the setting IPSH_CACHE_DAOS
                                                          and prints their sizes (file, run, job, timer and feed load them first too)
     Host send <queue> <fields.properties>                an ObjectMessage (HashMap of the pairs) on an embedded ActiveMQ queue, delivered to the
                                                          message-driven beans registered on their queues
     Host call <bean method> [<input.properties>] [value]...
                                                          the EJB container calling PT_ServicesBean: a Map argument gets the pairs, a String the next value
   It prints what the stage, bean or job returns and each workitem's task, queue and status afterwards. */
package com.ixleto.workflow;

import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.ipsh.scheduler.SchedulerManager;
import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.workflow.entity.WorkitemObject;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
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
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.ejb.MessageDriven;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class Host
{
    static
    {
        // the installation's file areas that the plug-ins write into (PT_Constants.FILE_PATH, ADVICE_FILE_PATH)
        new java.io.File("target/mydomain/Messages").mkdirs();
        new java.io.File("target/mydomain/Advices").mkdirs();
        new java.io.File("target/filearea/PSH_OUTGOING/outgoing").mkdirs();
        // the handoff and corporate response areas (PT_Constants.HANDOFF_OUTGOING_PATH, CORPORATE_OUTGOING_PATH)
        new java.io.File("target/GTB_HOME/IPSH_HOME/filearea/HANDOFF/outgoing").mkdirs();
        new java.io.File("target/GTB_HOME/IPSH_HOME/filearea/CORPORATE/outgoing").mkdirs();
        // the statements' channel of a customer that has none of its own (ADIBConstants MT9XX_CHANNEL_PATH)
        new java.io.File("target/filearea/MT9XX/incoming").mkdirs();
        new java.io.File("target/filearea/MT9XX/outgoing").mkdirs();
        // the channel folders of online file uploads (PT_FileUpload: <base file area>/<channel>/incoming)
        for (String lChannel : new String[] {"BULKUPLOAD", "SALARY_CSV", "SALARY_FIXED"})
        {
            new java.io.File("target/filearea/" + lChannel + "/incoming").mkdirs();
        }
    }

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
            HashMap<String, Object> lExtra = new HashMap<String, Object>();
            for (String lArg : Arrays.copyOfRange(pArgs, lMap ? 4 : 3, pArgs.length))
            {
                if (lArg.contains("="))
                {
                    put(lExtra, lArg.substring(0, lArg.indexOf('=')), lArg.substring(lArg.indexOf('=') + 1));
                }
                else
                {
                    lIds.add(new BigDecimal(lArg));
                }
            }
            QueueConnection lJms = ((QueueConnectionFactory) new InitialContext().lookup("ConnectionFactory")).createQueueConnection();
            run(pArgs[1], pArgs[2], lMap, lIds, lExtra);
            for (BigDecimal lId : lIds)
            {
                System.out.println(describe(lId));
            }
            queued(lJms);
        }
        else if (pArgs.length >= 2 && "file".equals(pArgs[0]))
        {
            System.out.println("file workitem " + file(new java.io.File(pArgs[1]), pArgs.length > 2 ? pArgs[2] : null) + " created");
        }
        else if (pArgs.length >= 2 && "job".equals(pArgs[0]))
        {
            job(pArgs[1], pArgs.length > 2 ? pArgs[2] : "");
            System.out.println("job " + pArgs[1] + " done");
        }
        else if (pArgs.length >= 2 && "timer".equals(pArgs[0]))
        {
            timer(pArgs[1]);
            System.out.println("timer task " + pArgs[1] + " ran");
        }
        else if (pArgs.length >= 3 && "feed".equals(pArgs[0]))
        {
            feed(pArgs[1], new java.io.File(pArgs[2]), pArgs.length > 3 ? pArgs[3] : pArgs[2]);
            System.out.println("feed " + pArgs[2] + " handed to " + pArgs[1]);
        }
        else if (pArgs.length >= 3 && "hook".equals(pArgs[0]))
        {
            System.out.println("returned: " + hook(pArgs[1], pArgs[2], Arrays.copyOfRange(pArgs, 3, pArgs.length)));
        }
        else if (pArgs.length >= 1 && "hub".equals(pArgs[0]))
        {
            for (Map.Entry<String, Integer> lCache : startHub().entrySet())
            {
                System.out.println("hub cache " + lCache.getKey() + ": " + lCache.getValue() + " entries");
            }
        }
        else if (pArgs.length >= 3 && "send".equals(pArgs[0]))
        {
            System.out.println(send(pArgs[1], pairs(pArgs[2])));
        }
        else if (pArgs.length >= 2 && "call".equals(pArgs[0]))
        {
            System.out.println("returned: " + call(pArgs[1], Arrays.copyOfRange(pArgs, 2, pArgs.length)));
        }
        else if (pArgs.length >= 2 && "units".equals(pArgs[0]))
        {
            for (BigDecimal lId : units(new BigDecimal(pArgs[1])))
            {
                System.out.println(describe(lId));
            }
        }
        else
        {
            System.err.println("usage: Host new <productId> <fields.properties> | Host run <class> <method> [--map] <workitemId>... [key=value]..."
                    + " | Host job <class> [channel,...] | Host timer <class> | Host hook <class> <method> <value>... | Host feed <class> <file> [feedId] | Host hub | Host send <queue> <fields.properties> | Host call <method> [<input.properties>] [value]...");
            System.exit(2);
        }
    }

    /** Creates a workitem of the product with the field values of the file (FIELD=value lines); returns its id. The lines ENTITYID,
        COUNTRY_ISO_CODE and BRANCH_CODE, when given, place the workitem (the saving user's entity, country and branch). */
    public static BigDecimal newWorkitem(int pProductId, String pFieldsFile) throws Exception
    {
        Properties lValues = new Properties();
        try (InputStreamReader lIn = new InputStreamReader(new FileInputStream(pFieldsFile), StandardCharsets.UTF_8))
        {
            lValues.load(lIn);
        }
        HashMap<String, Object> lMap = new HashMap<String, Object>();
        for (String lName : lValues.stringPropertyNames())
        {
            lMap.put(lName, lValues.getProperty(lName).trim());
        }
        return newWorkitem(pProductId, lMap);
    }

    public static BigDecimal newWorkitem(int pProductId, Map<String, Object> pValues) throws Exception
    {
        ArrayList<IwFieldData> lFields = fieldList(pValues);
        IwTransactionData lData = new IwTransactionData();
        lData.setProductId(pProductId);
        lData.setTranFldData(lFields);
        lData.setEntityId((String) pValues.get("ENTITYID"));
        lData.setCountryCode((String) pValues.get("COUNTRY_ISO_CODE"));
        lData.setBranchCode((String) pValues.get("BRANCH_CODE"));
        HashMap lResult = new IwIndexerAPI_DS().createTransaction(lData, "SYSUSER", null);
        if (!"0".equals(lResult.get("ERROR_CODE")))
        {
            throw new IllegalArgumentException(String.valueOf(lResult.get("ERROR_DESC")));
        }
        return (BigDecimal) lResult.get("WORKITEMID");
    }

    private static ArrayList<IwFieldData> fieldList(Map<String, Object> pValues)
    {
        ArrayList<IwFieldData> lFields = new ArrayList<IwFieldData>();
        for (Map.Entry<String, Object> lValue : pValues.entrySet())
        {
            if (lValue.getValue() == null || lValue.getValue() instanceof String || lValue.getValue() instanceof Number || lValue.getValue() instanceof java.util.Date)
            {
                IwFieldData lField = new IwFieldData();
                lField.setFieldName(lValue.getKey());
                lField.setFieldValue(lValue.getValue());
                lFields.add(lField);
            }
        }
        return lFields;
    }

    /** The file hub receiving a file: its composition, a file workitem holding the header fields and the file's name, path,
        channel and transaction count, the composition kept as the workitem's transition data. */
    public static BigDecimal file(java.io.File pFile, String pChannel) throws Exception
    {
        startHub();
        IPSHUnitComposition lUnit = com.ixleto.ipsh.file.IPSHFileParser.parse(pFile);
        HashMap<String, Object> lFields = new HashMap<String, Object>(lUnit.getPersistanceDetails());
        lFields.put("DFD_PE_COM_FILE_NAME", pFile.getName());
        lFields.put("DFD_PE_COM_FILE_PATH", pFile.getAbsoluteFile().getParent() + java.io.File.separator);
        lFields.put("DFD_PE_COM_CHANNEL", pChannel != null ? pChannel : pFile.getName().toUpperCase().contains("PAIN001") ? "PSH_PAIN001"
                : pFile.getName().toUpperCase().contains("CMO103") ? "PSH_CMO103" : "PSH_MT101");
        lFields.put("DFD_PE_COM_HUB_TXN_COUNT", String.valueOf(lUnit.getTotalTxnCount() - (lUnit.getContentList().isEmpty() ? 1 : 0)));
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT CUSTOMER_ID FROM PH_CHANNEL_MASTER WHERE CHANNEL_NAME = ?"))
        {
            lPs.setString(1, (String) lFields.get("DFD_PE_COM_CHANNEL"));
            try (ResultSet lRs = lPs.executeQuery())
            {
                lFields.put("DFD_PE_COM_CORP_FILE_ID", lRs.next() ? lRs.getString(1) : null);
            }
        }
        BigDecimal lId = newWorkitem(507694771, lFields);
        HashMap<String, Object> lParams = new HashMap<String, Object>();
        lParams.put("workitemid", lId);
        lParams.put("TransitionData", lUnit);
        com.ixleto.ipsh.bps.cache.ProcessingDataCacheManager.getInstance().persistTransitionData(lParams, "PARSE");
        return lId;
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

    /** Calls the stage: the WorkitemObject form once per workitem (returns the last result), the HashMap form with all of them, or a
        method taking only a HashMap (or a HashMap and the WorkitemObject) once per workitem with its parameter map; prints what each
        call returns as it comes. */
    public static Object run(String pClass, String pMethod, boolean pMap, List<BigDecimal> pIds) throws Exception
    {
        return run(pClass, pMethod, pMap, pIds, new HashMap<String, Object>());
    }

    public static Object run(String pClass, String pMethod, boolean pMap, List<BigDecimal> pIds, HashMap<String, Object> pExtra) throws Exception
    {
        startHub();
        Class<?> lClass = Class.forName(pClass);
        Object lPlugin = lClass.getDeclaredConstructor().newInstance();
        Method lMethod = method(lClass, pMethod, pMap ? HashMap.class : WorkitemObject.class);
        if (lMethod == null && !pMap)
        {
            lMethod = method(lClass, pMethod, HashMap.class);
        }
        if (lMethod == null && !pMap)
        {
            lMethod = method(lClass, pMethod, HashMap.class, WorkitemObject.class);
        }
        if (lMethod == null)
        {
            throw new NoSuchMethodException(pClass + "." + pMethod);
        }
        if (pMap)
        {
            HashMap<BigDecimal, WorkitemObject> lItems = new LinkedHashMap<BigDecimal, WorkitemObject>();
            for (BigDecimal lId : pIds)
            {
                lItems.put(lId, loadWorkitem(lId));
            }
            Object lResult = invoke(lMethod, lPlugin, lItems);
            System.out.println("returned: " + lResult);
            return lResult;
        }
        Object lResult = null;
        for (BigDecimal lId : pIds)
        {
            WorkitemObject lWo = loadWorkitem(lId);
            if (lMethod.getParameterTypes()[0] == WorkitemObject.class)
            {
                lResult = invoke(lMethod, lPlugin, lWo);
                System.out.println("returned: " + lResult);
                continue;
            }
            try (Connection lCon = IwConnectionManager.getConnection())
            {
                HashMap<String, Object> lParams = parameters(lClass, lWo, pExtra, lCon);
                HashMap<String, Object> lBefore = lParams.get("TransitionData") == null ? null
                        : new HashMap<String, Object>(((IPSHUnitComposition) lParams.get("TransitionData")).getPersistanceDetails());
                lResult = lMethod.getParameterCount() == 2 ? invoke(lMethod, lPlugin, lParams, lWo) : invoke(lMethod, lPlugin, lParams);
                if (lParams.get("TransitionData") != null)
                {
                    com.ixleto.ipsh.bps.cache.ProcessingDataCacheManager.getInstance().persistTransitionData(lParams, lClass.getSimpleName());
                    IwTransactionData lSave = new IwTransactionData();
                    HashMap<String, Object> lChanged = new HashMap<String, Object>(((IPSHUnitComposition) lParams.get("TransitionData")).getPersistanceDetails());
                    lChanged.entrySet().removeIf(e -> lBefore != null && java.util.Objects.equals(lBefore.get(e.getKey()), e.getValue()));
                    lSave.setTranFldData(fieldList(lChanged));
                    new IwIndexerAPI_DS().updateTransactionById(lId, lWo.getItemTypeId(), lSave, "SYSUSER", null);
                    System.out.println("unit " + lId + ": " + ((IPSHUnitComposition) lParams.get("TransitionData")).getPersistanceDetails());
                    debulk(lId, (IPSHUnitComposition) lParams.get("TransitionData"));
                }
            }
            System.out.println("returned: " + lResult);
        }
        return lResult;
    }

    /** The file hub debulking a file that its stage marked FLDBLK: one transaction workitem (product 509279997) per transaction of the
        composition, a child of the file workitem in the file's channel (DFD_PE_COM_CHANNEL), with the transaction's fields; once. */
    private static void debulk(BigDecimal pFileId, IPSHUnitComposition pFile) throws Exception
    {
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT 1 FROM FILE_PROC_OPN F WHERE F.WORKITEMID = ? AND F.FILE_STATUS = 'FLDBLK'"
                     + " AND NOT EXISTS (SELECT 1 FROM OW_WORKITEM_INSTANCE W WHERE W.PARENTWORKITEMID = F.WORKITEMID)"))
        {
            lPs.setBigDecimal(1, pFileId);
            try (ResultSet lRs = lPs.executeQuery())
            {
                if (!lRs.next())
                {
                    return;
                }
            }
        }
        java.util.Hashtable<String, Object> lParent = new java.util.Hashtable<String, Object>();
        lParent.put("PARENT_WORKITEMID", pFileId);
        for (Object lBatch : pFile.getContentList())
        {
            for (Object lTxn : ((IPSHUnitComposition) lBatch).getContentList())
            {
                IwTransactionData lData = new IwTransactionData();
                lData.setProductId(509279997);
                lData.setTranFldData(fieldList(((IPSHUnitComposition) lTxn).getPersistanceDetails()));
                BigDecimal lId = (BigDecimal) new IwIndexerAPI_DS().createTransaction(lData, "SYSUSER", lParent).get("WORKITEMID");
                channel(lId, (String) pFile.getPersistanceDetails().get("DFD_PE_COM_CHANNEL"));
                System.out.println("transaction workitem " + lId + " of file " + pFileId);
            }
        }
    }

    /** The method of that name taking the type (or the two types), declared by the class or a superclass (file hub hooks are protected). */
    private static Method method(Class<?> pClass, String pName, Class<?>... pTypes)
    {
        for (Class<?> lClass = pClass; lClass != null; lClass = lClass.getSuperclass())
        {
            for (Method lMethod : lClass.getDeclaredMethods())
            {
                if (lMethod.getName().equals(pName) && lMethod.getParameterCount() == pTypes.length && lMethod.getParameterTypes()[0].isAssignableFrom(pTypes[0])
                        && lMethod.getParameterTypes()[pTypes.length - 1].isAssignableFrom(pTypes[pTypes.length - 1]))
                {
                    lMethod.setAccessible(true);
                    return lMethod;
                }
            }
        }
        return null;
    }

    private static Object invoke(Method pMethod, Object pTarget, Object... pArgs) throws Exception
    {
        try
        {
            return pMethod.invoke(pTarget, pArgs);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /** The map a hook gets for a workitem, with the keys the hooks read: workitemid (also Workitemid, WORKITEMID), itemtypeid, taskid,
        queueid, UserId, WORKITEM_OBJECT; for a file hub ProcessIntegrator also TransitionData (a composition holding the workitem's fields)
        and UnitDetails (the file); for an IwPluginInterface screen hook InObject (IwPluginOut), ProductId, FLDNAMEVAL (field -> value)
        and TransactionAttributes (COUNTRY_CODE, ENTITYID). Then the extra pairs: a key "TransitionData.X" sets field X of the
        composition, "UnitDetails.x" property x of the file. */
    public static HashMap<String, Object> parameters(Class<?> pClass, WorkitemObject pWo, Map<String, Object> pExtra, Connection pCon) throws Exception
    {
        HashMap<String, Object> lParams = new HashMap<String, Object>();
        for (String lKey : new String[] {"workitemid", "Workitemid", "WORKITEMID"})
        {
            lParams.put(lKey, pWo.getWId());
        }
        lParams.put("itemtypeid", pWo.getItemTypeId());
        lParams.put("taskid", pWo.getTaskId());
        lParams.put("queueid", pWo.getQueueId());
        lParams.put("UserId", pWo.getUser());
        lParams.put("WORKITEM_OBJECT", pWo);
        HashMap<String, Object> lFields = new LinkedHashMap<String, Object>();
        for (Object lField : (List) new IwIndexerAPI_DS().getTransactionById(pWo.getWId(), pWo.getProductId(), null, "SYSUSER").get("FIELD_LIST"))
        {
            lFields.put(((IwFieldData) lField).m_FieldName, ((IwFieldData) lField).getFieldValue());
        }
        IPSHUnitComposition lUnit = null;
        FileDetails lFile = null;
        if (isA(pClass, "com.ixleto.ipsh.bps.helper.ProcessIntegrator"))
        {
            lUnit = (IPSHUnitComposition) com.ixleto.ipsh.bps.cache.ProcessingDataCacheManager.getInstance().getTransitionData(pWo.getWId());
            if (lUnit == null)
            {
                try
                {
                    lUnit = (IPSHUnitComposition) Class.forName("com.ixleto.ipsh.file.dto.FileComposition").getDeclaredConstructor().newInstance();
                }
                catch (ClassNotFoundException e)
                {
                    lUnit = new IPSHUnitComposition();
                }
            }
            for (Map.Entry<String, Object> lField : lFields.entrySet())
            {
                if (lField.getValue() != null)
                {
                    lUnit.getPersistanceDetails().putIfAbsent(lField.getKey(), lField.getValue());
                }
            }
            lFile = new FileDetails();
            lFile.setWorkitemId(pWo.getWId());
            if (lFields.get("DFD_PE_COM_FILE_NAME") != null)
            {
                lFile.setFileName(String.valueOf(lFields.get("DFD_PE_COM_FILE_NAME")));
                lFile.setFilePath(String.valueOf(lFields.get("DFD_PE_COM_FILE_PATH")));
                lFile.setChannelName(String.valueOf(lFields.get("DFD_PE_COM_CHANNEL")));
                lFile.setTotalTxnCount(lFields.get("DFD_PE_COM_HUB_TXN_COUNT") == null ? null : String.valueOf(lFields.get("DFD_PE_COM_HUB_TXN_COUNT")));
                lFile.setInterfaceId(lFile.getFileName().toUpperCase().contains("PAIN001") ? 2000015 : lFile.getFileName().toUpperCase().contains("CMO103") ? 2000017 : 2000016);
                lFile.setProcessingDate(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
                lFile.setSourceSystem("H2H");
            }
            lParams.put("TransitionData", lUnit);
            lParams.put("UnitDetails", lFile);
        }
        if (isA(pClass, "com.ixleto.iwapp.IwPluginInterface"))
        {
            Object lOut = Class.forName("com.ixleto.iwapp.IwPluginOut").getDeclaredConstructor().newInstance();
            HashMap<String, Object> lScreen = new LinkedHashMap<String, Object>(); // the screen posts its fields as text, dates as dd/MM/yyyy
            for (Map.Entry<String, Object> lField : lFields.entrySet())
            {
                Object lValue = lField.getValue();
                lScreen.put(lField.getKey(), lValue instanceof java.util.Date ? new java.text.SimpleDateFormat("dd/MM/yyyy").format(lValue)
                        : lValue == null ? null : lValue.toString());
            }
            Object[][] lValues = {{"m_WorkitemId", pWo.getWId()}, {"m_QueueId", pWo.getQueueId()}, {"m_processId", pWo.getProcessId()},
                    {"m_UserId", pWo.getUser()}, {"m_objConn", pCon}, {"m_HashNameVal", lScreen}, {"m_ProductDetails", new ArrayList()}};
            for (Object[] lValue : lValues)
            {
                try
                {
                    lOut.getClass().getField((String) lValue[0]).set(lOut, lValue[1]);
                }
                catch (NoSuchFieldException e)
                {
                    // a member the stand-in doesn't hold: no hook reads it
                }
            }
            HashMap<String, Object> lAttributes = new HashMap<String, Object>();
            lAttributes.put("COUNTRY_CODE", pWo.getCountryCode());
            lAttributes.put("ENTITYID", pWo.getEntityId());
            lParams.put("InObject", lOut);
            lParams.put("ProductId", String.valueOf(pWo.getProductId()));
            lParams.put("FLDNAMEVAL", lScreen);
            lParams.put("TransactionAttributes", lAttributes);
        }
        for (Map.Entry<String, Object> lExtra : pExtra.entrySet())
        {
            String lKey = lExtra.getKey();
            if (lKey.startsWith("TransitionData.") && lUnit != null)
            {
                lUnit.getPersistanceDetails().put(lKey.substring(15), lExtra.getValue());
            }
            else if (lKey.startsWith("UnitDetails.") && lFile != null)
            {
                String lSetter = "set" + Character.toUpperCase(lKey.charAt(12)) + lKey.substring(13);
                FileDetails.class.getMethod(lSetter, String.class).invoke(lFile, lExtra.getValue().toString());
            }
            else
            {
                lParams.put(lKey, lExtra.getValue());
            }
        }
        return lParams;
    }

    /** Whether the class is, or extends or implements, the named type (which may not be in the build). */
    private static boolean isA(Class<?> pClass, String pName)
    {
        if (pClass == null)
        {
            return false;
        }
        if (pClass.getName().equals(pName) || isA(pClass.getSuperclass(), pName))
        {
            return true;
        }
        for (Class<?> lInterface : pClass.getInterfaces())
        {
            if (isA(lInterface, pName))
            {
                return true;
            }
        }
        return false;
    }

    /** The scheduler running the job once, on the channels named (comma-separated) or else those of its PH_SCHEDULER_JOB row. */
    public static void job(String pClass, String pChannels) throws Exception
    {
        startHub();
        SchedulerManager.runJob(pClass, pChannels.isEmpty() ? null : pChannels);
    }

    /** The file hub's start: each cache DAO that the setting IPSH_CACHE_DAOS names (comma-separated) loads its table (loadAll);
        returns each one's entry count. */
    public static Map<String, Integer> startHub() throws Exception
    {
        Map<String, Integer> lSizes = new LinkedHashMap<String, Integer>();
        String lDaos = com.ixleto.ipsh.common.service.KeyValue.getInstance().getValue("IPSH_CACHE_DAOS");
        for (String lClass : lDaos == null ? new String[0] : lDaos.split(","))
        {
            Map lLoaded = ((com.ixleto.ipsh.dao.BaseDAO) Class.forName(lClass.trim()).getDeclaredConstructor().newInstance()).loadAll();
            lSizes.put(lClass.trim(), lLoaded == null ? 0 : lLoaded.size());
        }
        return lSizes;
    }

    /** Calls the public method of that name taking as many Strings as there are values, on a new instance of the class. */
    public static Object hook(String pClass, String pMethod, String... pValues) throws Exception
    {
        Class<?>[] lTypes = new Class<?>[pValues.length];
        Arrays.fill(lTypes, String.class);
        Class<?> lType = Class.forName(pClass);
        return invoke(lType.getMethod(pMethod, lTypes), lType.getDeclaredConstructor().newInstance(), (Object[]) pValues);
    }

    /** A java.util.Timer running the task once, now (the task built with the timer when it has that constructor); waits until it ran. */
    public static void timer(String pClass) throws Exception
    {
        startHub();
        java.util.Timer lTimer = new java.util.Timer(pClass);
        Class<?> lType = Class.forName(pClass);
        java.util.TimerTask lTask;
        try
        {
            lTask = (java.util.TimerTask) lType.getConstructor(java.util.Timer.class).newInstance(lTimer);
        }
        catch (NoSuchMethodException e)
        {
            lTask = (java.util.TimerTask) lType.getDeclaredConstructor().newInstance();
        }
        CountDownLatch lRan = new CountDownLatch(1);
        lTimer.schedule(lTask, 0);
        lTimer.schedule(new java.util.TimerTask() { public void run() { lRan.countDown(); } }, 1);
        lRan.await();
        lTimer.cancel();
    }

    /** The file hub handing a feed file to the feed plug-in: a file composition of one batch with one transaction a non-empty line. */
    public static void feed(String pClass, java.io.File pFile, String pFeedId) throws Exception
    {
        startHub();
        com.ixleto.ipsh.file.dto.FileComposition lFile = new com.ixleto.ipsh.file.dto.FileComposition();
        com.ixleto.ipsh.file.dto.Batch lBatch = new com.ixleto.ipsh.file.dto.Batch();
        lFile.getContentList().add(lBatch);
        for (String lLine : java.nio.file.Files.readAllLines(pFile.toPath(), StandardCharsets.UTF_8))
        {
            if (lLine.trim().isEmpty())
            {
                continue;
            }
            com.ixleto.ipsh.file.dto.Transaction lTxn = new com.ixleto.ipsh.file.dto.Transaction();
            HashMap<String, Object> lFields = lTxn.getPersistanceDetails();
            for (String lPair : lLine.split("\\|"))
            {
                String lName = lPair.substring(0, lPair.indexOf('=')).trim();
                String lValue = lPair.substring(lPair.indexOf('=') + 1).trim();
                lFields.put(lName, lValue);
                int lDash = lName.lastIndexOf('-');
                if (lDash > 0)
                {
                    ((Map<String, Object>) lFields.computeIfAbsent(lName.substring(0, lDash), k -> new HashMap<String, Object>())).put(lName, lValue);
                }
            }
            lBatch.getContentList().add(lTxn);
        }
        ((com.ixleto.ipsh.feed.IPSHFeedInterface) Class.forName(pClass).getDeclaredConstructor().newInstance()).execute(pFeedId, lFile);
    }

    /** Puts an ObjectMessage holding the pairs on the queue of the embedded broker, with the message-driven beans listening on their
        queues as the container deploys them, and waits until a bean has taken it. */
    public static String send(String pQueue, HashMap<String, Object> pPairs) throws Exception
    {
        InitialContext lContext = new InitialContext();
        QueueConnection lConnection = ((QueueConnectionFactory) lContext.lookup("ConnectionFactory")).createQueueConnection();
        try
        {
            CountDownLatch lDelivered = new CountDownLatch(1);
            String[] lTaker = new String[1];
            List<String> lQueues = new ArrayList<String>();
            for (String lBeanClass : MDBS)
            {
                Class<?> lClass;
                try
                {
                    lClass = Class.forName(lBeanClass);
                }
                catch (ClassNotFoundException e)
                {
                    System.out.println("not deployed (not in the build): " + lBeanClass);
                    continue;
                }
                MessageDriven lDeployment = lClass.getAnnotation(MessageDriven.class);
                String lQueue = lDeployment != null ? lDeployment.mappedName() : lClass.getSimpleName().replace("MDB", "Queue");
                MessageListener lBean = (MessageListener) container(lClass.getDeclaredConstructor().newInstance());
                lQueues.add(lQueue);
                lConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE).createReceiver(queue(lContext, lQueue)).setMessageListener(pMessage ->
                {
                    lBean.onMessage(pMessage);
                    if (lQueue.equals(pQueue))
                    {
                        lTaker[0] = lClass.getSimpleName() + " on " + lQueue;
                        lDelivered.countDown();
                    }
                });
            }
            if (!lQueues.contains(pQueue))
            {
                return "not sent: no bean listens on " + pQueue + " (beans listen on " + lQueues + ")";
            }
            lConnection.start();
            QueueSession lSession = lConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            lSession.createSender(queue(lContext, pQueue)).send(lSession.createObjectMessage(pPairs));
            return lDelivered.await(Long.getLong("host.wait", 60), TimeUnit.SECONDS) ? "delivered to " + lTaker[0] : "not delivered within the wait";
        }
        finally
        {
            lConnection.close();
        }
    }

    /** The message-driven beans; a bean without a @MessageDriven queue listens on its name with Queue for MDB (PT_NotificationQueue). */
    private static final String[] MDBS = {"com.ixleto.payments.fileProcessing.mdb.FilePickerMDB", "com.ixleto.payments.notification.PT_NotificationMDB"};

    /** The queue bound under that JNDI name in jndi.properties, else the broker's queue of that name. */
    private static Queue queue(InitialContext pContext, String pName) throws NamingException
    {
        try
        {
            return (Queue) pContext.lookup(pName);
        }
        catch (NameNotFoundException e)
        {
            return (Queue) pContext.lookup("dynamicQueues/" + pName);
        }
    }

    /** The EJB container calling a PT_ServicesBean method: a Map argument gets the pairs of the file, a String argument the next value. */
    public static Object call(String pMethod, String[] pArgs) throws Exception
    {
        for (Method lMethod : Class.forName(SERVICES_BEAN).getMethods())
        {
            if (lMethod.getName().equals(pMethod))
            {
                Object[] lArgs = new Object[lMethod.getParameterCount()];
                int lNext = 0;
                for (int i = 0; i < lArgs.length; i++)
                {
                    lArgs[i] = Map.class.isAssignableFrom(lMethod.getParameterTypes()[i]) ? pairs(pArgs[lNext++]) : pArgs[lNext++];
                }
                return service(pMethod, lMethod.getParameterTypes(), lArgs);
            }
        }
        throw new NoSuchMethodException(pMethod);
    }

    /** The session bean behind the JNDI name PtServices (remote home PT_ServicesHome, remote PT_ServicesBeanObject). */
    private static final String SERVICES_BEAN = "com.ixleto.payments.service.ejb.PT_ServicesBean";

    /** One call of a business method as the container makes it (transaction attribute RequiresNew): a new bean instance with its
        context and ejbCreate, the method in a transaction of its own, committed when it returns unless the bean marked it for
        rollback (SessionContext.setRollbackOnly), rolled back then or when the method throws. */
    static Object service(String pMethod, Class<?>[] pTypes, Object[] pArgs) throws Exception
    {
        boolean[] lRollback = new boolean[1];
        Object lBean = container(Class.forName(SERVICES_BEAN).getDeclaredConstructor().newInstance(), lRollback);
        IwConnectionManager.begin();
        boolean lCommit = false;
        try
        {
            Object lResult = invoke(lBean.getClass().getMethod(pMethod, pTypes), lBean, pArgs);
            lCommit = !lRollback[0];
            return lResult;
        }
        finally
        {
            IwConnectionManager.end(lCommit);
            if (!lCommit)
            {
                System.out.println("transaction of " + pMethod + " rolled back");
            }
        }
    }

    /** The container's naming service (IwApplication.properties INITIAL_CONTEXT): "PtServices" is the remote home of PT_ServicesBean
        in this process, whose create() gives a remote object that calls the bean through the container (service). The remote objects
        narrow (javax.rmi.PortableRemoteObject) through GlassFish CORBA's delegate, as an application server sets it. */
    public static class Naming implements javax.naming.spi.InitialContextFactory
    {
        @Override
        public javax.naming.Context getInitialContext(java.util.Hashtable<?, ?> pEnvironment)
        {
            if (System.getProperty("javax.rmi.CORBA.PortableRemoteObjectClass") == null)
            {
                System.setProperty("javax.rmi.CORBA.PortableRemoteObjectClass", "com.sun.corba.ee.impl.javax.rmi.PortableRemoteObject");
            }
            return (javax.naming.Context) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] {javax.naming.Context.class}, (lProxy, lMethod, lArgs) ->
            {
                if (!"lookup".equals(lMethod.getName()))
                {
                    return null;
                }
                if (!"PtServices".equals(String.valueOf(lArgs[0])))
                {
                    throw new NameNotFoundException(String.valueOf(lArgs[0]));
                }
                Object lRemote = Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] {Class.forName("com.ixleto.payments.service.ejb.PT_ServicesBeanObject")},
                        (lRemoteProxy, lBusiness, lBusinessArgs) -> "toString".equals(lBusiness.getName()) ? "PtServices"
                                : service(lBusiness.getName(), lBusiness.getParameterTypes(), lBusinessArgs));
                return Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] {Class.forName("com.ixleto.payments.service.ejb.PT_ServicesHome")},
                        (lHomeProxy, lCreate, lCreateArgs) -> "create".equals(lCreate.getName()) ? lRemote : "PtServices home");
            });
        }
    }

    /** The container's part before a bean's first call: its context (a session or message-driven context whose setRollbackOnly is
        reported), then ejbCreate. */
    private static Object container(Object pBean) throws Exception
    {
        return container(pBean, new boolean[1]);
    }

    /** The same, the bean's setRollbackOnly setting pRollback[0]. */
    private static Object container(Object pBean, boolean[] pRollback) throws Exception
    {
        boolean[] lRollback = pRollback;
        InvocationHandler lHandler = (pProxy, pMethod, pArgs) ->
        {
            switch (pMethod.getName())
            {
                case "setRollbackOnly":
                    lRollback[0] = true;
                    System.out.println("transaction marked for rollback by " + pBean.getClass().getSimpleName());
                    return null;
                case "getRollbackOnly":
                    return lRollback[0];
                case "toString":
                    return "EJBContext of " + pBean.getClass().getSimpleName();
                default:
                    return pMethod.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
        };
        if (pBean instanceof SessionBean)
        {
            ((SessionBean) pBean).setSessionContext((SessionContext) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] {SessionContext.class}, lHandler));
        }
        if (pBean instanceof MessageDrivenBean)
        {
            ((MessageDrivenBean) pBean).setMessageDrivenContext((MessageDrivenContext) Proxy.newProxyInstance(Host.class.getClassLoader(),
                    new Class<?>[] {MessageDrivenContext.class}, lHandler));
        }
        try
        {
            invoke(pBean.getClass().getMethod("ejbCreate"), pBean);
        }
        catch (NoSuchMethodException e)
        {
            // a bean without ejbCreate
        }
        return pBean;
    }

    /** The FIELD=value pairs of a file, a workitem id as a number (BigDecimal), ids the hooks read as Integer as Integer, a value
        written with a trailing L (5003L) as a Long. */
    public static HashMap<String, Object> pairs(String pFile) throws Exception
    {
        Properties lValues = new Properties();
        try (InputStreamReader lIn = new InputStreamReader(new FileInputStream(pFile), StandardCharsets.UTF_8))
        {
            lValues.load(lIn);
        }
        HashMap<String, Object> lPairs = new HashMap<String, Object>();
        for (String lName : lValues.stringPropertyNames())
        {
            put(lPairs, lName, lValues.getProperty(lName).trim());
        }
        return lPairs;
    }

    private static void put(HashMap<String, Object> pMap, String pKey, String pValue)
    {
        pMap.put(pKey, "workitemid".equalsIgnoreCase(pKey) ? new BigDecimal(pValue) : pValue.matches("\\d+L") ? Long.valueOf(pValue.substring(0, pValue.length() - 1))
                : Arrays.asList("itemtypeid", "taskid", "queueid", "applicationid").contains(pKey) ? Integer.valueOf(pValue) : pValue);
    }

    /** The batch product: a file's batches become workitems of it (process 297872108, fields in BATCH_PROC_OPN). */
    public static final int BATCH_PRODUCT = 509279998;

    /** The file hub creating the workitems of a file's units after the transition stage: each batch of the file's stored composition
        becomes a workitem of the batch product (its id and product set on the batch), each transaction one of its own product, all
        children of the file workitem in the file's channel (DFD_PE_COM_CHANNEL); the composition is stored again. Returns the new ids. */
    public static List<BigDecimal> units(BigDecimal pFileId) throws Exception
    {
        IPSHUnitComposition lFile = (IPSHUnitComposition) com.ixleto.ipsh.bps.cache.ProcessingDataCacheManager.getInstance().getTransitionData(pFileId);
        String lChannel = null;
        for (Object lField : (List) new IwIndexerAPI_DS().getTransactionById(pFileId, loadWorkitem(pFileId).getItemTypeId(), null, "SYSUSER").get("FIELD_LIST"))
        {
            if ("DFD_PE_COM_CHANNEL".equals(((IwFieldData) lField).m_FieldName) && ((IwFieldData) lField).getFieldValue() != null)
            {
                lChannel = ((IwFieldData) lField).getFieldValue().toString();
            }
        }
        List<BigDecimal> lIds = new ArrayList<BigDecimal>();
        for (Object lUnit : lFile.getContentList())
        {
            com.ixleto.ipsh.file.dto.Batch lBatch = (com.ixleto.ipsh.file.dto.Batch) lUnit;
            lBatch.setProductId(String.valueOf(BATCH_PRODUCT));
            lBatch.setWorkItemID(child(pFileId, BATCH_PRODUCT, lBatch.getPersistanceDetails(), lChannel));
            lIds.add(lBatch.getWorkItemID());
            for (Object lTxn : lBatch.getContentList())
            {
                com.ixleto.ipsh.file.dto.Transaction lTransaction = (com.ixleto.ipsh.file.dto.Transaction) lTxn;
                lIds.add(child(pFileId, Integer.parseInt(lTransaction.getProductId()), lTransaction.getPersistanceDetails(), lChannel));
            }
        }
        HashMap<String, Object> lParams = new HashMap<String, Object>();
        lParams.put("workitemid", pFileId);
        lParams.put("TransitionData", lFile);
        com.ixleto.ipsh.bps.cache.ProcessingDataCacheManager.getInstance().persistTransitionData(lParams, "UNITS");
        return lIds;
    }

    private static BigDecimal child(BigDecimal pParentId, int pProductId, Map<String, Object> pValues, String pChannel) throws Exception
    {
        IwTransactionData lData = new IwTransactionData();
        lData.setProductId(pProductId);
        ArrayList<IwFieldData> lFields = new ArrayList<IwFieldData>();
        for (Map.Entry<String, Object> lValue : pValues.entrySet())
        {
            if (lValue.getValue() instanceof String || lValue.getValue() instanceof Number)
            {
                IwFieldData lField = new IwFieldData();
                lField.setFieldName(lValue.getKey());
                lField.setFieldValue(lValue.getValue());
                lFields.add(lField);
            }
        }
        IwFieldData lParent = new IwFieldData();
        lParent.setFieldName("PARENT_WORKITEM_ID");
        lParent.setFieldValue(pParentId.toString());
        lFields.add(lParent);
        lData.setTranFldData(lFields);
        lData.setEntityId((String) pValues.get("ENTITYID"));
        lData.setCountryCode((String) pValues.get("COUNTRY_ISO_CODE"));
        java.util.Hashtable<String, Object> lOptions = new java.util.Hashtable<String, Object>();
        lOptions.put("PARENT_WORKITEMID", pParentId);
        BigDecimal lId = (BigDecimal) new IwIndexerAPI_DS().createTransaction(lData, "SYSUSER", lOptions).get("WORKITEMID");
        channel(lId, pChannel);
        return lId;
    }

    /** The workitem in the file's channel (OW_WORKITEM_INSTANCE.CHANNEL), as the hub creates a file's units. */
    private static void channel(BigDecimal pWorkitemId, String pChannel) throws SQLException
    {
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("UPDATE OW_WORKITEM_INSTANCE SET CHANNEL = ? WHERE WORKITEMID = ?"))
        {
            lPs.setString(1, pChannel);
            lPs.setBigDecimal(2, pWorkitemId);
            lPs.executeUpdate();
        }
    }

    /** What a stage put on the host's queues (jndi.properties), browsed, then the connection closed: the embedded broker lives as long
        as a connection to it, so run opens this one before the stage. */
    private static void queued(QueueConnection pJms) throws Exception
    {
        Properties lJndi = new Properties();
        try (java.io.InputStream lIn = Host.class.getClassLoader().getResourceAsStream("jndi.properties"))
        {
            lJndi.load(lIn);
        }
        pJms.start();
        QueueSession lSession = pJms.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        for (String lKey : new java.util.TreeSet<String>(lJndi.stringPropertyNames()))
        {
            java.util.Enumeration<?> lMessages = lKey.startsWith("queue.") ? lSession.createBrowser(lSession.createQueue(lJndi.getProperty(lKey))).getEnumeration()
                    : java.util.Collections.emptyEnumeration();
            while (lMessages.hasMoreElements())
            {
                Object lMessage = lMessages.nextElement();
                System.out.println("on " + lJndi.getProperty(lKey) + ": " + (lMessage instanceof javax.jms.ObjectMessage ? ((javax.jms.ObjectMessage) lMessage).getObject() : lMessage));
            }
        }
        pJms.close();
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

/* Stand-in for the platform's com.ixleto.ipsh.re.IPSHRuleSetExecutor: the file hub's rule engine. A rule set is data: the rows of
   PH_RULE_SET with its id, run in RULE_ORDER on the caller's field map. A row runs only when COND_FIELD is empty or the field's
   current value (a result set so far, else the input) equals COND_VALUE. It calls CLASS_NAME.METHOD_NAME (a project method taking
   the field map, or nothing; static, or on a new instance) by reflection, or, without a class, takes RESULT_VALUE. A Map result is merged into
   the results, any other one is stored under RESULT_KEY (STATUS when empty). When STOP_UNLESS is set and the row's result differs
   from it, the set stops there. The answer is the results, plus RULE_TRAIL (one line a row run) when RULETRAILREQ is "true". */
package com.ixleto.ipsh.re;

import com.ixleto.ipsh.exception.IPSHException;
import com.ixleto.iwapp.IwConnectionManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPSHRuleSetExecutor
{
    public static Map<String, Object> executeRuleSet(long pRuleSetId, Map pFields, Map pExeParams) throws IPSHException
    {
        Map<String, Object> lResults = new HashMap<String, Object>();
        List<String> lTrail = new ArrayList<String>();
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT RULE_ORDER, CLASS_NAME, METHOD_NAME, RESULT_KEY, COND_FIELD, COND_VALUE,"
                     + " RESULT_VALUE, STOP_UNLESS FROM PH_RULE_SET WHERE RULE_SET_ID = ? ORDER BY RULE_ORDER"))
        {
            lPs.setLong(1, pRuleSetId);
            try (ResultSet lRs = lPs.executeQuery())
            {
                while (lRs.next())
                {
                    String lCondField = lRs.getString(5);
                    if (lCondField != null)
                    {
                        Object lValue = lResults.containsKey(lCondField) ? lResults.get(lCondField) : pFields.get(lCondField);
                        if (!String.valueOf(lValue).equals(lRs.getString(6)))
                        {
                            continue;
                        }
                    }
                    Object lResult = lRs.getString(2) == null ? lRs.getString(7) : call(lRs.getString(2), lRs.getString(3), pFields, lResults);
                    if (lResult instanceof Map)
                    {
                        lResults.putAll((Map) lResult);
                    }
                    else
                    {
                        lResults.put(lRs.getString(4) == null ? "STATUS" : lRs.getString(4), lResult);
                    }
                    lTrail.add(pRuleSetId + "/" + lRs.getInt(1) + (lRs.getString(2) == null ? "" : " " + lRs.getString(2) + "." + lRs.getString(3))
                            + " = " + lResult);
                    if (lRs.getString(8) != null && !lRs.getString(8).equals(String.valueOf(lResult)))
                    {
                        break;
                    }
                }
            }
        }
        catch (IPSHException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IPSHException(e);
        }
        if (pExeParams != null && "true".equals(pExeParams.get("RULETRAILREQ")))
        {
            lResults.put("RULE_TRAIL", lTrail);
        }
        return lResults;
    }

    /** Calls the named public method that takes the field map (the input with the results so far). */
    private static Object call(String pClass, String pMethod, Map pFields, Map<String, Object> pResults) throws Exception
    {
        HashMap lFields = new HashMap(pFields);
        lFields.putAll(pResults);
        Class<?> lClass = Class.forName(pClass);
        for (Method lMethod : lClass.getMethods())
        {
            if (lMethod.getName().equals(pMethod) && (lMethod.getParameterCount() == 0
                    || lMethod.getParameterCount() == 1 && lMethod.getParameterTypes()[0].isAssignableFrom(HashMap.class)))
            {
                Object lTarget = Modifier.isStatic(lMethod.getModifiers()) ? null : lClass.getDeclaredConstructor().newInstance();
                try
                {
                    return lMethod.getParameterCount() == 0 ? lMethod.invoke(lTarget) : lMethod.invoke(lTarget, lFields);
                }
                catch (InvocationTargetException e)
                {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new NoSuchMethodException(pClass + "." + pMethod + "(Map)");
    }
}

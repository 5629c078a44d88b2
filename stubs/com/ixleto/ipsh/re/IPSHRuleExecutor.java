/* Stand-in for the platform's com.ixleto.ipsh.re.IPSHRuleExecutor: runs one rule on a field map. A rule is kept like a rule set
   (rows of PH_RULE_SET under the rule's id, see IPSHRuleSetExecutor); its results come back under RESULT -> RULERESULT. */
package com.ixleto.ipsh.re;

import com.ixleto.ipsh.exception.IPSHException;

import java.util.HashMap;
import java.util.Map;

public class IPSHRuleExecutor
{
    public static Map<String, Object> executeRule(long pRuleId, Map pFields, boolean pTrailRequired) throws IPSHException
    {
        Map<String, Object> lParams = new HashMap<String, Object>();
        lParams.put("RULETRAILREQ", String.valueOf(pTrailRequired));
        Map<String, Object> lRuleResult = IPSHRuleSetExecutor.executeRuleSet(pRuleId, pFields, lParams);
        Map<String, Object> lResult = new HashMap<String, Object>();
        lResult.put("RULERESULT", lRuleResult);
        Map<String, Object> lAnswer = new HashMap<String, Object>();
        lAnswer.put("RESULT", lResult);
        if (pTrailRequired)
        {
            lAnswer.put("RULE_TRAIL", lRuleResult.remove("RULE_TRAIL"));
        }
        return lAnswer;
    }
}

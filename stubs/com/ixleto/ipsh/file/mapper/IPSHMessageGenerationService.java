/* Stand-in for the platform's message generation engine com.ixleto.ipsh.file.mapper.IPSHMessageGenerationService: renders each
   format's template (IPSH_MESSAGE_FORMAT: {FIELD} placeholders) for each transaction's fields, with the file header fields when given.
   Result: OUTPUT -> one map per format and transaction, whose TXNMSGS maps the format name to {MESSAGE: [text]}; STATUS "ACCP", or
   "RJCT" when a mandatory field ({!FIELD}) is missing: the format's FMT_ERRORMAP then names them under PARSER_ERROR (comma-separated).
   With file header fields, a template whose part between {* and *} is the transaction's gives one file-level message, that part repeated. */
package com.ixleto.ipsh.file.mapper;

import com.ixleto.ipsh.file.formatter.IPSHFormatter;
import com.ixleto.iwapp.IwConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPSHMessageGenerationService
{
    public Map<String, Object> generateMessage(Integer pProductId, List pTxnData, List pFormats, List pChannels, Map pAddParam) throws SQLException
    {
        return generate(null, pTxnData, pFormats);
    }

    public Map generateMessage(Integer pProductId, HashMap pHeaderFields, Integer pTxnProductId, ArrayList pTxnData, List pFormats, List pChannels,
                               HashMap pAddParam) throws SQLException
    {
        return generate(pHeaderFields, pTxnData, pFormats);
    }

    private static Map<String, Object> generate(Map pHeader, List pTxnData, List pFormats) throws SQLException
    {
        List<Map<String, Object>> lOutput = new ArrayList<Map<String, Object>>();
        String lStatus = "ACCP";
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT TEMPLATE FROM IPSH_MESSAGE_FORMAT WHERE FORMAT_NAME = ?"))
        {
            for (Object lFormat : pFormats)
            {
                lPs.setString(1, lFormat.toString());
                String lTemplate;
                try (ResultSet lRs = lPs.executeQuery())
                {
                    if (!lRs.next())
                    {
                        throw new SQLException("No message format " + lFormat);
                    }
                    lTemplate = lRs.getString(1);
                }
                int lOpen = lTemplate.indexOf("{*");
                int lClose = lTemplate.indexOf("*}");
                if (pHeader != null && lOpen >= 0 && lClose > lOpen)
                {
                    // a file-level message: the part between {* and *} repeated for each transaction, the rest filled from the header
                    StringBuilder lText = new StringBuilder(lTemplate.substring(0, lOpen));
                    for (Object lTxn : pTxnData)
                    {
                        Map<Object, Object> lValues = new HashMap<Object, Object>(pHeader);
                        lValues.putAll((Map) lTxn);
                        lText.append(IPSHFormatter.fill(lTemplate.substring(lOpen + 2, lClose), lValues, null));
                    }
                    pTxnData = java.util.Collections.singletonList(new HashMap());
                    lTemplate = lText.append(lTemplate.substring(lClose + 2)).toString();
                }
                for (Object lTxn : pTxnData)
                {
                    Map<Object, Object> lValues = new HashMap<Object, Object>();
                    if (pHeader != null)
                    {
                        lValues.putAll(pHeader);
                    }
                    lValues.putAll((Map) lTxn);
                    List<String> lMessage = new ArrayList<String>();
                    List<String> lMissing = new ArrayList<String>();
                    lMessage.add(IPSHFormatter.fill(lTemplate, lValues, lMissing));
                    Map<String, Object> lFormatted = new HashMap<String, Object>();
                    lFormatted.put("MESSAGE", lMessage);
                    if (!lMissing.isEmpty())
                    {
                        lStatus = "RJCT";
                        Map<String, Object> lErrors = new HashMap<String, Object>();
                        lErrors.put("PARSER_ERROR", String.join(",", lMissing));
                        lFormatted.put("FMT_ERRORMAP", lErrors);
                    }
                    Map<String, Object> lTxnMsgs = new HashMap<String, Object>();
                    lTxnMsgs.put(lFormat.toString(), lFormatted);
                    Map<String, Object> lEntry = new HashMap<String, Object>();
                    lEntry.put("TXNMSGS", lTxnMsgs);
                    lOutput.add(lEntry);
                }
            }
        }
        Map<String, Object> lResult = new HashMap<String, Object>();
        lResult.put("OUTPUT", lOutput);
        lResult.put("STATUS", lStatus);
        return lResult;
    }
}

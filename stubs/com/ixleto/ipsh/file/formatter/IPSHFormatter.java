/* Stand-in for the platform's message formatter com.ixleto.ipsh.file.formatter.IPSHFormatter: renders a transaction's segments through
   the interface's template (IPSH_INTERFACE_FORMAT: {FIELD} placeholders filled from the segments map). */
package com.ixleto.ipsh.file.formatter;

import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.iwapp.IwConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IPSHFormatter
{
    /** The formatted message (one entry), or an empty list when the interface has no template. */
    public List<String> format(Transaction pTransaction, long pInterfaceId) throws SQLException
    {
        List<String> lMessages = new ArrayList<String>();
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT TEMPLATE FROM IPSH_INTERFACE_FORMAT WHERE INTERFACE_ID = ?"))
        {
            lPs.setLong(1, pInterfaceId);
            try (ResultSet lRs = lPs.executeQuery())
            {
                if (lRs.next())
                {
                    lMessages.add(fill(lRs.getString(1), pTransaction.getSegmentsMap()));
                }
            }
        }
        return lMessages;
    }

    /** The template with each {KEY} replaced by the map's value (empty when missing). */
    public static String fill(String pTemplate, Map<?, ?> pValues)
    {
        StringBuilder lOut = new StringBuilder();
        int lPos = 0;
        while (lPos < pTemplate.length())
        {
            int lOpen = pTemplate.indexOf('{', lPos);
            int lClose = lOpen < 0 ? -1 : pTemplate.indexOf('}', lOpen);
            if (lClose < 0)
            {
                lOut.append(pTemplate.substring(lPos));
                break;
            }
            lOut.append(pTemplate, lPos, lOpen);
            Object lValue = pValues == null ? null : pValues.get(pTemplate.substring(lOpen + 1, lClose));
            lOut.append(lValue == null ? "" : lValue);
            lPos = lClose + 1;
        }
        return lOut.toString();
    }
}

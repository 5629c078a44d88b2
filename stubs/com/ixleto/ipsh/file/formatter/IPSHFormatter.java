/* Stand-in for the platform's message formatter com.ixleto.ipsh.file.formatter.IPSHFormatter: renders a transaction's segments through
   the interface's template (IPSH_INTERFACE_FORMAT: {FIELD} placeholders filled from the segments map, see fill). */
package com.ixleto.ipsh.file.formatter;

import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.iwapp.IwConnectionManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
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
        return fill(pTemplate, pValues, null);
    }

    /** As fill; a placeholder starts with a letter (a '{' before a digit, as in SWIFT blocks and Fedwire tags, is text). {KEY|pattern}
        formats a date by the pattern, an amount by "," as a SWIFT amount (decimal comma) or by "cents" as a Fedwire one (12 digits of
        cents). {!KEY} is mandatory: when its value is missing its name is added to pMissing. */
    public static String fill(String pTemplate, Map<?, ?> pValues, List<String> pMissing)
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
            String lKey = pTemplate.substring(lOpen + 1, lClose);
            if (lKey.isEmpty() || lKey.indexOf('{') >= 0 || !(Character.isLetter(lKey.charAt(0)) || lKey.charAt(0) == '!'))
            {
                lOut.append(pTemplate, lPos, lOpen + 1);
                lPos = lOpen + 1;
                continue;
            }
            lOut.append(pTemplate, lPos, lOpen);
            boolean lMandatory = lKey.charAt(0) == '!';
            String[] lName = lKey.substring(lMandatory ? 1 : 0).split("\\|", 2);
            Object lValue = pValues == null ? null : pValues.get(lName[0]);
            if (lValue == null || "".equals(lValue))
            {
                if (lMandatory && pMissing != null)
                {
                    pMissing.add(lName[0]);
                }
            }
            else
            {
                lOut.append(lName.length > 1 ? format(lValue, lName[1]) : lValue);
            }
            lPos = lClose + 1;
        }
        return lOut.toString();
    }

    static String format(Object pValue, String pPattern)
    {
        if (pValue instanceof java.util.Date)
        {
            return new SimpleDateFormat(pPattern).format((java.util.Date) pValue);
        }
        BigDecimal lAmount = new BigDecimal(pValue.toString().trim());
        if ("cents".equals(pPattern))
        {
            return String.format("%012d", lAmount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact());
        }
        String lText = lAmount.toPlainString().replace('.', ',');
        return lText.indexOf(',') < 0 ? lText + "," : lText;
    }
}

/* Stand-in for the platform's com.ixleto.ipsh.channel.FileMessageSender: output file names from a channel's pattern. The pattern's
   $$DATE.<format>$$ becomes today's date, $$SEQ.<sequence>.<width>$$ the sequence's next value zero-padded to the width and
   $$<FIELD>$$ the field's value; the rest is kept. */
package com.ixleto.ipsh.channel;

import com.ixleto.iwapp.IwConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class FileMessageSender
{
    public static String getFileName(String pPattern, HashMap pFields)
    {
        String[] lParts = pPattern.split("\\$\\$", -1);
        StringBuilder lName = new StringBuilder();
        for (int i = 0; i < lParts.length; i++)
        {
            String lPart = lParts[i];
            if (i % 2 == 0)
            {
                lName.append(lPart);
            }
            else if (lPart.startsWith("DATE."))
            {
                lName.append(new SimpleDateFormat(lPart.substring(5)).format(new Date()));
            }
            else if (lPart.startsWith("SEQ."))
            {
                String[] lSeq = lPart.split("\\.");
                lName.append(String.format("%0" + lSeq[2] + "d", next(lSeq[1])));
            }
            else
            {
                Object lValue = pFields == null ? null : pFields.get(lPart);
                lName.append(lValue == null ? "" : lValue);
            }
        }
        return lName.toString();
    }

    private static long next(String pSequence)
    {
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT " + pSequence + ".NEXTVAL FROM DUAL");
             ResultSet lRs = lPs.executeQuery())
        {
            lRs.next();
            return lRs.getLong(1);
        }
        catch (SQLException e)
        {
            throw new IllegalStateException("No sequence " + pSequence, e);
        }
    }
}

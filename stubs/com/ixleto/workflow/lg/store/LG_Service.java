/* Stand-in for the platform's letter generator com.ixleto.workflow.lg.store.LG_Service: renders a letter (LG_LETTER_TEMPLATE, its
   {FIELD} placeholders filled from the workitem's fields and the additional details) into a one-page PDF under the letters folder
   (system property letters.dir, default target/letters). */
package com.ixleto.workflow.lg.store;

import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwIndexerAPI_DS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class LG_Service
{
    public File generateLetter(Connection pCon, int pLetterId, BigDecimal pWorkitemId, HashMap pDetails, String pFormat, String pUserId)
            throws SQLException, IOException
    {
        String lTemplate;
        int lProduct;
        try (PreparedStatement lPs = pCon.prepareStatement("SELECT L.TEMPLATE, W.ITEMTYPEID FROM LG_LETTER_TEMPLATE L, OW_WORKITEM_INSTANCE W"
                + " WHERE L.LETTER_ID = ? AND W.WORKITEMID = ?"))
        {
            lPs.setInt(1, pLetterId);
            lPs.setBigDecimal(2, pWorkitemId);
            try (ResultSet lRs = lPs.executeQuery())
            {
                if (!lRs.next())
                {
                    throw new SQLException("No letter " + pLetterId + " or no workitem " + pWorkitemId);
                }
                lTemplate = lRs.getString(1);
                lProduct = lRs.getInt(2);
            }
        }
        Map<String, Object> lValues = new HashMap<String, Object>();
        Hashtable<String, Object> lOptions = new Hashtable<String, Object>();
        lOptions.put("CONNECTION", pCon);
        for (Object lObj : (List) new IwIndexerAPI_DS().getTransactionById(pWorkitemId, lProduct, lOptions, pUserId).get("FIELD_LIST"))
        {
            IwFieldData lField = (IwFieldData) lObj;
            lValues.put(lField.m_FieldName, lField.m_FieldValue);
        }
        if (pDetails != null)
        {
            lValues.putAll(pDetails);
        }
        List<String> lLines = new ArrayList<String>();
        for (String lLine : lTemplate.split("\\|"))
        {
            for (Map.Entry<String, Object> lValue : lValues.entrySet())
            {
                lLine = lLine.replace("{" + lValue.getKey() + "}", String.valueOf(lValue.getValue() == null ? "" : lValue.getValue()));
            }
            lLines.add(lLine);
        }
        File lDir = new File(System.getProperty("letters.dir", "target/letters"));
        lDir.mkdirs();
        File lFile = new File(lDir, "LETTER_" + pLetterId + "_" + pWorkitemId + "." + pFormat.toLowerCase());
        writePdf(lFile, lLines);
        return lFile;
    }

    /** A one-page PDF with the lines in Helvetica. */
    private static void writePdf(File pFile, List<String> pLines) throws IOException
    {
        StringBuilder lText = new StringBuilder("BT /F1 11 Tf 50 790 Td 14 TL\n");
        for (String lLine : pLines)
        {
            lText.append('(').append(lLine.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        lText.append("ET");
        String[] lObjects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + lText.length() + " >>\nstream\n" + lText + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder lPdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> lOffsets = new ArrayList<Integer>();
        for (int i = 0; i < lObjects.length; i++)
        {
            lOffsets.add(lPdf.length());
            lPdf.append(i + 1).append(" 0 obj\n").append(lObjects[i]).append("\nendobj\n");
        }
        int lXref = lPdf.length();
        lPdf.append("xref\n0 ").append(lObjects.length + 1).append("\n0000000000 65535 f \n");
        for (int lOffset : lOffsets)
        {
            lPdf.append(String.format("%010d 00000 n \n", lOffset));
        }
        lPdf.append("trailer\n<< /Size ").append(lObjects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(lXref).append("\n%%EOF\n");
        try (FileOutputStream lOut = new FileOutputStream(pFile))
        {
            lOut.write(lPdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}

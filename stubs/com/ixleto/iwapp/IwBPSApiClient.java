/* Stand-in for the platform's com.ixleto.iwapp.IwBPSApiClient: grid rows of a reference entity's records (TB_REF_GRID_DATA). */
package com.ixleto.iwapp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IwBPSApiClient
{
    /** Rows of the grid of the entity's records that match the conditions: RECORDS -> one list of IwGridData per record. */
    public Map getGridRecordsByCondition(String pEntity, String pGrid, List pConditions, Hashtable pOptions) throws SQLException
    {
        Map<String, Object> lResult = new HashMap<String, Object>();
        ArrayList<List<IwGridData>> lRecords = new ArrayList<List<IwGridData>>();
        Connection lCon = IwIndexerAPI_DS.connection(pOptions);
        try
        {
            List<Object> lBinds = new ArrayList<Object>();
            List<String> lKeys = new ArrayList<String>();
            try (PreparedStatement lPs = lCon.prepareStatement("SELECT RECORD_KEY FROM " + pEntity + IwRefEntityAPI_DS.where(pConditions, lBinds)))
            {
                for (int i = 0; i < lBinds.size(); i++)
                {
                    lPs.setObject(i + 1, lBinds.get(i));
                }
                try (ResultSet lRs = lPs.executeQuery())
                {
                    while (lRs.next())
                    {
                        lKeys.add(lRs.getString(1));
                    }
                }
            }
            for (String lKey : lKeys)
            {
                Map<Integer, IwGridData> lRows = new LinkedHashMap<Integer, IwGridData>();
                try (PreparedStatement lPs = lCon.prepareStatement("SELECT ROW_NO, FIELD_NAME, FIELD_VALUE FROM TB_REF_GRID_DATA"
                        + " WHERE ENTITY = ? AND RECORD_KEY = ? AND GRID_NAME = ? ORDER BY ROW_NO"))
                {
                    lPs.setString(1, pEntity);
                    lPs.setString(2, lKey);
                    lPs.setString(3, pGrid);
                    try (ResultSet lRs = lPs.executeQuery())
                    {
                        while (lRs.next())
                        {
                            IwGridData lRow = lRows.get(lRs.getInt(1));
                            if (lRow == null)
                            {
                                lRow = new IwGridData();
                                lRow.setRowIdNo(lRs.getInt(1));
                                lRows.put(lRs.getInt(1), lRow);
                            }
                            IwFieldData lField = new IwFieldData();
                            lField.m_FieldName = lRs.getString(2);
                            lField.m_FieldValue = lRs.getString(3);
                            lRow.getGridFldData().add(lField);
                        }
                    }
                }
                lRecords.add(new ArrayList<IwGridData>(lRows.values()));
            }
            lResult.put("RECORDS", lRecords);
            return lResult;
        }
        finally
        {
            IwIndexerAPI_DS.release(lCon, pOptions);
        }
    }
}

/* Stand-in for the platform's com.ixleto.iwapp.IwRefEntityAPI_DS: reference entities (static data). An entity is the table of
   that name and its fields are the table's columns, or the columns that the field master maps them to (TB_PRODUCT_FIELD_MASTER rows
   of product 0 with DB_TABLE = the entity); records are read by key (with their grids from TB_REF_GRID_DATA when GRID_REQUIRED is Y)
   or by conditions and inserted with their fields. */
package com.ixleto.iwapp;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class IwRefEntityAPI_DS
{
    /** Fields of one row, one IwFieldData per column. */
    static IwTransactionData record(ResultSet pRs) throws SQLException
    {
        ResultSetMetaData lMeta = pRs.getMetaData();
        ArrayList<IwFieldData> lFields = new ArrayList<IwFieldData>();
        for (int i = 1; i <= lMeta.getColumnCount(); i++)
        {
            IwFieldData lField = new IwFieldData();
            lField.m_FieldName = lMeta.getColumnLabel(i);
            lField.m_DbColumn = lMeta.getColumnLabel(i);
            lField.m_FieldValue = pRs.getObject(i);
            lFields.add(lField);
        }
        IwTransactionData lData = new IwTransactionData();
        lData.setTranFldData(lFields);
        return lData;
    }

    private static List<IwTransactionData> select(Connection pCon, String pSql, List<Object> pBinds) throws SQLException
    {
        List<IwTransactionData> lRecords = new ArrayList<IwTransactionData>();
        try (PreparedStatement lPs = pCon.prepareStatement(pSql))
        {
            for (int i = 0; i < pBinds.size(); i++)
            {
                lPs.setObject(i + 1, pBinds.get(i));
            }
            try (ResultSet lRs = lPs.executeQuery())
            {
                while (lRs.next())
                {
                    lRecords.add(record(lRs));
                }
            }
        }
        return lRecords;
    }

    /** The record whose key fields (IwRecordKey) match: ERROR_CODE "0" and RECORD, or ERROR_CODE "1" with ERROR_MESG. */
    public Map<String, Object> getRecordByKey(String pEntity, IwRecordKey pKey, Hashtable pOptions) throws SQLException
    {
        Map<String, Object> lResult = new HashMap<String, Object>();
        Connection lCon = IwIndexerAPI_DS.connection(pOptions);
        try
        {
            StringBuilder lSql = new StringBuilder("SELECT * FROM " + pEntity + " WHERE 1 = 1");
            List<Object> lBinds = new ArrayList<Object>();
            for (Object lObj : pKey.m_ArrFieldObject)
            {
                IwFieldData lField = (IwFieldData) lObj;
                lSql.append(" AND ").append(lField.m_FieldName).append(" = ?");
                lBinds.add(lField.m_FieldValue);
            }
            List<IwTransactionData> lRecords = select(lCon, lSql.toString(), lBinds);
            if (lRecords.isEmpty())
            {
                lResult.put("ERROR_CODE", "1");
                lResult.put("ERROR_MESG", "No " + pEntity + " record for the key");
            }
            else
            {
                lResult.put("ERROR_CODE", "0");
                lResult.put("RECORD", lRecords.get(0));
                if (pOptions != null && "Y".equals(pOptions.get("GRID_REQUIRED")))
                {
                    lRecords.get(0).setTranGrdData(grids(lCon, pEntity, lRecords.get(0)));
                }
            }
            return lResult;
        }
        finally
        {
            IwIndexerAPI_DS.release(lCon, pOptions);
        }
    }

    /** The record's grids (grid name -> its rows of IwGridData) from TB_REF_GRID_DATA, by the record's RECORD_KEY field. */
    private static HashMap<String, Object> grids(Connection pCon, String pEntity, IwTransactionData pRecord) throws SQLException
    {
        HashMap<String, Object> lGrids = new HashMap<String, Object>();
        Object lKey = null;
        for (IwFieldData lField : pRecord.getTranFldData())
        {
            lKey = "RECORD_KEY".equalsIgnoreCase(lField.m_FieldName) ? lField.m_FieldValue : lKey;
        }
        try (PreparedStatement lPs = pCon.prepareStatement("SELECT GRID_NAME, ROW_NO, FIELD_NAME, FIELD_VALUE FROM TB_REF_GRID_DATA"
                + " WHERE UPPER(ENTITY) = UPPER(?) AND RECORD_KEY = ? ORDER BY GRID_NAME, ROW_NO"))
        {
            lPs.setString(1, pEntity);
            lPs.setString(2, lKey == null ? null : lKey.toString());
            try (ResultSet lRs = lPs.executeQuery())
            {
                Map<String, IwGridData> lRows = new HashMap<String, IwGridData>();
                while (lRs.next())
                {
                    IwGridData lRow = lRows.get(lRs.getString(1) + "#" + lRs.getInt(2));
                    if (lRow == null)
                    {
                        lRow = new IwGridData();
                        lRow.setRowIdNo(lRs.getInt(2));
                        lRows.put(lRs.getString(1) + "#" + lRs.getInt(2), lRow);
                        ((ArrayList<IwGridData>) lGrids.computeIfAbsent(lRs.getString(1), k -> new ArrayList<IwGridData>())).add(lRow);
                    }
                    IwFieldData lField = new IwFieldData();
                    lField.m_FieldName = lRs.getString(3);
                    lField.m_FieldValue = lRs.getString(4);
                    lRow.getGridFldData().add(lField);
                }
            }
        }
        return lGrids;
    }

    /** The records matching the conditions: RECORDS -> ArrayList of IwTransactionData. */
    public Map getRecordByCondition(String pEntity, List pConditions, Hashtable pOptions) throws SQLException
    {
        Map<String, Object> lResult = new HashMap<String, Object>();
        Connection lCon = IwIndexerAPI_DS.connection(pOptions);
        try
        {
            List<Object> lBinds = new ArrayList<Object>();
            String lWhere = where(pConditions, lBinds);
            lResult.put("RECORDS", new ArrayList<IwTransactionData>(select(lCon, "SELECT * FROM " + pEntity + lWhere, lBinds)));
            return lResult;
        }
        finally
        {
            IwIndexerAPI_DS.release(lCon, pOptions);
        }
    }

    /** " WHERE ..." for the conditions (empty when there are none), their values added to pBinds. */
    static String where(List pConditions, List<Object> pBinds)
    {
        if (pConditions == null || pConditions.isEmpty())
        {
            return "";
        }
        StringBuilder lSql = new StringBuilder(" WHERE ");
        for (Object lObj : pConditions)
        {
            IwSearchCondition lCond = (IwSearchCondition) lObj;
            lCond.appendTo(lSql, lCond.m_FieldName, pBinds);
        }
        return lSql.toString();
    }

    /** The entity's fields: one IwFieldData per column of its table (name and column). */
    public List<IwFieldData> getRefEntityFields(String pEntity) throws SQLException
    {
        List<IwFieldData> lFields = new ArrayList<IwFieldData>();
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            DatabaseMetaData lMeta = lCon.getMetaData();
            try (ResultSet lRs = lMeta.getColumns(null, null, pEntity.toUpperCase(), null))
            {
                while (lRs.next())
                {
                    IwFieldData lField = new IwFieldData();
                    lField.m_FieldName = lRs.getString("COLUMN_NAME");
                    lField.m_DbColumn = lRs.getString("COLUMN_NAME");
                    lFields.add(lField);
                }
            }
        }
        return lFields;
    }

    /** Inserts a record of the entity from the data's fields (field name = column): ERROR_CODE "0", or "1" with ERROR_MESG. */
    public HashMap insertRecord(String pEntity, IwTransactionData pData, String pUserId, Hashtable pOptions)
    {
        HashMap<String, Object> lResult = new HashMap<String, Object>();
        try
        {
            Connection lCon = IwIndexerAPI_DS.connection(pOptions);
            Map<String, String> lMaster = new HashMap<String, String>();
            try (PreparedStatement lPs = lCon.prepareStatement("SELECT FIELD_CODE, DB_COLUMN FROM TB_PRODUCT_FIELD_MASTER WHERE PRODUCT_ID = 0 AND DB_TABLE = ?"))
            {
                lPs.setString(1, pEntity.toUpperCase());
                try (ResultSet lRs = lPs.executeQuery())
                {
                    while (lRs.next())
                    {
                        lMaster.put(lRs.getString(1).toUpperCase(), lRs.getString(2));
                    }
                }
            }
            // a field given twice keeps its last value
            Map<String, Object> lRow = new java.util.LinkedHashMap<String, Object>();
            for (IwFieldData lField : pData.getTranFldData())
            {
                String lColumn = lMaster.get(lField.m_FieldName.toUpperCase());
                lRow.put(lColumn == null ? lField.m_FieldName.toUpperCase() : lColumn, lField.m_FieldValue);
            }
            List<Object> lValues = new ArrayList<Object>(lRow.values());
            String lColumns = String.join(", ", lRow.keySet());
            String lMarks = String.join(", ", java.util.Collections.nCopies(lValues.size(), "?"));
            try (PreparedStatement lPs = lCon.prepareStatement("INSERT INTO " + pEntity + " (" + lColumns + ") VALUES (" + lMarks + ")"))
            {
                for (int i = 0; i < lValues.size(); i++)
                {
                    lPs.setObject(i + 1, lValues.get(i));
                }
                lPs.executeUpdate();
            }
            finally
            {
                IwIndexerAPI_DS.release(lCon, pOptions);
            }
            lResult.put("ERROR_CODE", "0");
        }
        catch (SQLException e)
        {
            lResult.put("ERROR_CODE", "1");
            lResult.put("ERROR_MESG", e.getMessage());
        }
        return lResult;
    }
}

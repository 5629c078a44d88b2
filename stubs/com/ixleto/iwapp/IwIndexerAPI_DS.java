/* Stand-in for the platform's com.ixleto.iwapp.IwIndexerAPI_DS: reads, searches, creates, writes and routes workitems.
   A workitem is a row of OW_WORKITEM_INSTANCE; its fields live in its product's tables, mapped field by field by
   TB_PRODUCT_FIELD_MASTER (FIELD_CODE -> DB_TABLE.DB_COLUMN, keyed by WORKITEMID); its grids are rows of TB_GRID_DATA, but a grid
   that the master maps (GRID_FIELD_ID = grid name, FIELD_CODE = grid.field; field ROW_NO: the row number) is a table of its own;
   routing follows OW_ROUTE (see WorkflowClient). The options Hashtable may hand in the CONNECTION to use (the caller closes it). */
package com.ixleto.iwapp;

import com.ixleto.workflow.api.WorkflowClient;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IwIndexerAPI_DS
{
    /** One mapped field of a product. */
    static final class Column
    {
        final String field;
        final String table;
        final String column;
        final String dataType;

        Column(String pField, String pTable, String pColumn, String pDataType)
        {
            field = pField;
            table = pTable;
            column = pColumn;
            dataType = pDataType;
        }
    }

    /** The field master of a product: field name -> column, in the master's order. */
    static Map<String, Column> fieldMaster(Connection pCon, int pProductId) throws SQLException
    {
        Map<String, Column> lColumns = new LinkedHashMap<String, Column>();
        try (PreparedStatement lPs = pCon.prepareStatement("SELECT FIELD_CODE, DB_TABLE, DB_COLUMN, DATA_TYPE FROM TB_PRODUCT_FIELD_MASTER"
                + " WHERE PRODUCT_ID = ? AND GRID_FIELD_ID IS NULL ORDER BY DB_TABLE, DB_COLUMN"))
        {
            lPs.setInt(1, pProductId);
            try (ResultSet lRs = lPs.executeQuery())
            {
                while (lRs.next())
                {
                    lColumns.put(lRs.getString(1).toUpperCase(), new Column(lRs.getString(1), lRs.getString(2), lRs.getString(3), lRs.getString(4)));
                }
            }
        }
        return lColumns;
    }

    /** The grids the product's field master keeps in their own tables: grid name -> (field name -> column); a grid field's code is
        "grid.field" (a code is unique in a product, and a grid field may bear a field's name). */
    static Map<String, Map<String, Column>> gridMaster(Connection pCon, int pProductId) throws SQLException
    {
        Map<String, Map<String, Column>> lGrids = new HashMap<String, Map<String, Column>>();
        try (PreparedStatement lPs = pCon.prepareStatement("SELECT GRID_FIELD_ID, FIELD_CODE, DB_TABLE, DB_COLUMN, DATA_TYPE FROM TB_PRODUCT_FIELD_MASTER"
                + " WHERE PRODUCT_ID = ? AND GRID_FIELD_ID IS NOT NULL ORDER BY DB_COLUMN"))
        {
            lPs.setInt(1, pProductId);
            try (ResultSet lRs = lPs.executeQuery())
            {
                while (lRs.next())
                {
                    String lField = lRs.getString(2).substring(lRs.getString(1).length() + 1);
                    lGrids.computeIfAbsent(lRs.getString(1), g -> new LinkedHashMap<String, Column>()).put(lField,
                            new Column(lField, lRs.getString(3), lRs.getString(4), lRs.getString(5)));
                }
            }
        }
        return lGrids;
    }

    static Object readValue(ResultSet pRs, int pIndex, String pDataType) throws SQLException
    {
        if ("DATE".equalsIgnoreCase(pDataType))
        {
            return pRs.getDate(pIndex);
        }
        if ("TIMESTAMP".equalsIgnoreCase(pDataType))
        {
            return pRs.getTimestamp(pIndex);
        }
        if ("NUMBER".equalsIgnoreCase(pDataType))
        {
            return pRs.getBigDecimal(pIndex);
        }
        return pRs.getString(pIndex);
    }

    static Connection connection(Hashtable pOptions) throws SQLException
    {
        Object lCon = pOptions == null ? null : pOptions.get("CONNECTION");
        return lCon instanceof Connection ? (Connection) lCon : IwConnectionManager.getConnection();
    }

    static void release(Connection pCon, Hashtable pOptions) throws SQLException
    {
        if (pOptions == null || pOptions.get("CONNECTION") != pCon)
        {
            pCon.close();
        }
    }

    /** Reads the named fields (all mapped fields when pNames is null) of one workitem, in the order asked for; one query a table. */
    static ArrayList<IwFieldData> readFields(Connection pCon, BigDecimal pWorkitemId, int pProductId, List<String> pNames) throws SQLException
    {
        Map<String, Column> lMaster = fieldMaster(pCon, pProductId);
        List<String> lNames = pNames == null ? new ArrayList<String>(lMaster.keySet()) : pNames;
        ArrayList<IwFieldData> lFields = new ArrayList<IwFieldData>();
        Map<String, List<IwFieldData>> lByTable = new LinkedHashMap<String, List<IwFieldData>>();
        for (String lName : lNames)
        {
            Column lCol = lMaster.get(lName.toUpperCase());
            IwFieldData lField = new IwFieldData();
            lField.m_FieldName = lCol == null ? lName : lCol.field;
            if (lCol != null)
            {
                lField.m_DbColumn = lCol.column;
                lField.setM_DbTable(lCol.table);
                lField.setFieldDataType(lCol.dataType);
                lByTable.computeIfAbsent(lCol.table, t -> new ArrayList<IwFieldData>()).add(lField);
            }
            lFields.add(lField);
        }
        for (Map.Entry<String, List<IwFieldData>> lTable : lByTable.entrySet())
        {
            StringBuilder lColumns = new StringBuilder();
            for (IwFieldData lField : lTable.getValue())
            {
                lColumns.append(lColumns.length() == 0 ? "" : ", ").append(lField.m_DbColumn);
            }
            try (PreparedStatement lPs = pCon.prepareStatement("SELECT " + lColumns + " FROM " + lTable.getKey() + " WHERE WORKITEMID = ?"))
            {
                lPs.setBigDecimal(1, pWorkitemId);
                try (ResultSet lRs = lPs.executeQuery())
                {
                    boolean lFound = lRs.next();
                    for (int i = 0; i < lTable.getValue().size(); i++)
                    {
                        IwFieldData lField = lTable.getValue().get(i);
                        lField.m_FieldValue = lFound ? readValue(lRs, i + 1, lMaster.get(lField.m_FieldName.toUpperCase()).dataType) : null;
                    }
                }
            }
        }
        return lFields;
    }

    /** Writes the fields through the field master; returns the written names and values (the attribute map). */
    static Hashtable<String, Object> writeFields(Connection pCon, BigDecimal pWorkitemId, int pProductId, List<IwFieldData> pFields) throws SQLException
    {
        Map<String, Column> lMaster = fieldMaster(pCon, pProductId);
        Hashtable<String, Object> lWritten = new Hashtable<String, Object>();
        for (IwFieldData lField : pFields)
        {
            Column lCol = lField.m_FieldName == null ? null : lMaster.get(lField.m_FieldName.toUpperCase());
            if (lCol == null)
            {
                continue;
            }
            ensureRow(pCon, lCol.table, pWorkitemId);
            try (PreparedStatement lPs = pCon.prepareStatement("UPDATE " + lCol.table + " SET " + lCol.column + " = ? WHERE WORKITEMID = ?"))
            {
                Object lValue = lField.m_FieldValue;
                if (lValue instanceof java.util.Date && !(lValue instanceof java.sql.Date) && !(lValue instanceof Timestamp))
                {
                    lValue = new Timestamp(((java.util.Date) lValue).getTime());
                }
                if ("".equals(lValue))
                {
                    lValue = null;
                }
                lPs.setObject(1, "DATE".equalsIgnoreCase(lCol.dataType) ? enteredDate(lValue) : lValue);
                lPs.setBigDecimal(2, pWorkitemId);
                lPs.executeUpdate();
            }
            if (lField.m_FieldValue != null)
            {
                lWritten.put(lCol.field, lField.m_FieldValue);
            }
        }
        return lWritten;
    }

    /** A date as the channels enter it (dd/MM/yyyy, the interface date format) as a date; any other value as it is. */
    static Object enteredDate(Object pValue)
    {
        if (pValue instanceof String && ((String) pValue).matches("\\d{2}/\\d{2}/\\d{4}"))
        {
            return java.sql.Date.valueOf(java.time.LocalDate.parse((String) pValue, java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        }
        return pValue;
    }

    static void ensureRow(Connection pCon, String pTable, BigDecimal pWorkitemId) throws SQLException
    {
        try (PreparedStatement lPs = pCon.prepareStatement("SELECT 1 FROM " + pTable + " WHERE WORKITEMID = ?"))
        {
            lPs.setBigDecimal(1, pWorkitemId);
            try (ResultSet lRs = lPs.executeQuery())
            {
                if (lRs.next())
                {
                    return;
                }
            }
        }
        try (PreparedStatement lPs = pCon.prepareStatement("INSERT INTO " + pTable + " (WORKITEMID) VALUES (?)"))
        {
            lPs.setBigDecimal(1, pWorkitemId);
            lPs.executeUpdate();
        }
    }

    /** Grid name -> rows (IwGridData) of one workitem. */
    static HashMap<String, Object> readGrids(Connection pCon, BigDecimal pWorkitemId, int pProductId) throws SQLException
    {
        HashMap<String, Object> lGrids = new HashMap<String, Object>();
        Map<String, IwGridData> lRows = new LinkedHashMap<String, IwGridData>();
        try (PreparedStatement lPs = pCon.prepareStatement("SELECT GRID_NAME, ROW_NO, FIELD_NAME, FIELD_VALUE FROM TB_GRID_DATA"
                + " WHERE WORKITEMID = ? ORDER BY GRID_NAME, ROW_NO"))
        {
            lPs.setBigDecimal(1, pWorkitemId);
            try (ResultSet lRs = lPs.executeQuery())
            {
                while (lRs.next())
                {
                    String lGrid = lRs.getString(1);
                    String lKey = lGrid + "#" + lRs.getInt(2);
                    IwGridData lRow = lRows.get(lKey);
                    if (lRow == null)
                    {
                        lRow = new IwGridData();
                        lRow.setRowIdNo(lRs.getInt(2));
                        lRow.setRecordStatus("Exist");
                        lRows.put(lKey, lRow);
                        ArrayList lList = (ArrayList) lGrids.get(lGrid);
                        if (lList == null)
                        {
                            lList = new ArrayList();
                            lGrids.put(lGrid, lList);
                        }
                        lList.add(lRow);
                    }
                    IwFieldData lField = new IwFieldData();
                    lField.m_FieldName = lRs.getString(3);
                    lField.m_FieldValue = lRs.getString(4);
                    lRow.getGridFldData().add(lField);
                }
            }
        }
        for (Map.Entry<String, Map<String, Column>> lGrid : gridMaster(pCon, pProductId).entrySet())
        {
            Column lRowCol = lGrid.getValue().get("ROW_NO");
            ArrayList lList = new ArrayList();
            try (PreparedStatement lPs = pCon.prepareStatement("SELECT * FROM " + lRowCol.table + " WHERE WORKITEMID = ? ORDER BY " + lRowCol.column))
            {
                lPs.setBigDecimal(1, pWorkitemId);
                try (ResultSet lRs = lPs.executeQuery())
                {
                    while (lRs.next())
                    {
                        IwGridData lRow = new IwGridData();
                        lRow.setRowIdNo(lRs.getInt(lRowCol.column));
                        lRow.setRecordStatus("Exist");
                        for (Column lCol : lGrid.getValue().values())
                        {
                            if (lCol != lRowCol)
                            {
                                IwFieldData lField = new IwFieldData();
                                lField.m_FieldName = lCol.field;
                                lField.m_FieldValue = readValue(lRs, lRs.findColumn(lCol.column), lCol.dataType);
                                lRow.getGridFldData().add(lField);
                            }
                        }
                        lList.add(lRow);
                    }
                }
            }
            if (!lList.isEmpty())
            {
                lGrids.put(lGrid.getKey(), lList);
            }
        }
        return lGrids;
    }

    /** Adds the grid rows of the data: each row replaces the row of the same number. */
    static void writeGrids(Connection pCon, BigDecimal pWorkitemId, int pProductId, Map<String, Object> pGrids) throws SQLException
    {
        Map<String, Map<String, Column>> lMapped = gridMaster(pCon, pProductId);
        for (Map.Entry<String, Object> lGrid : pGrids.entrySet())
        {
            if (!(lGrid.getValue() instanceof List))
            {
                continue;
            }
            Map<String, Column> lCols = lMapped.get(lGrid.getKey());
            int lNextRow = nextGridRow(pCon, pWorkitemId, lGrid.getKey(), lCols == null ? null : lCols.get("ROW_NO"));
            for (Object lObj : (List) lGrid.getValue())
            {
                IwGridData lRow = (IwGridData) lObj;
                int lRowNo = lRow.getRowIdNo() > 0 ? lRow.getRowIdNo() : lNextRow++;
                if (lCols != null)
                {
                    writeMappedRow(pCon, pWorkitemId, lRowNo, lRow, lCols);
                    continue;
                }
                try (PreparedStatement lDel = pCon.prepareStatement("DELETE FROM TB_GRID_DATA WHERE WORKITEMID = ? AND GRID_NAME = ? AND ROW_NO = ?"))
                {
                    lDel.setBigDecimal(1, pWorkitemId);
                    lDel.setString(2, lGrid.getKey());
                    lDel.setInt(3, lRowNo);
                    lDel.executeUpdate();
                }
                try (PreparedStatement lIns = pCon.prepareStatement("INSERT INTO TB_GRID_DATA (WORKITEMID, GRID_NAME, ROW_NO, FIELD_NAME, FIELD_VALUE)"
                        + " VALUES (?, ?, ?, ?, ?)"))
                {
                    for (Object lFld : lRow.getGridFldData())
                    {
                        IwFieldData lField = (IwFieldData) lFld;
                        lIns.setBigDecimal(1, pWorkitemId);
                        lIns.setString(2, lGrid.getKey());
                        lIns.setInt(3, lRowNo);
                        lIns.setString(4, lField.m_FieldName);
                        lIns.setString(5, lField.m_FieldValue == null ? null : lField.m_FieldValue.toString());
                        lIns.executeUpdate();
                    }
                }
            }
        }
    }

    /** A row of a grid kept in its own table: replaces the row of that number, each mapped field in its column. */
    private static void writeMappedRow(Connection pCon, BigDecimal pWorkitemId, int pRowNo, IwGridData pRow, Map<String, Column> pCols) throws SQLException
    {
        Column lRowCol = pCols.get("ROW_NO");
        try (PreparedStatement lDel = pCon.prepareStatement("DELETE FROM " + lRowCol.table + " WHERE WORKITEMID = ? AND " + lRowCol.column + " = ?"))
        {
            lDel.setBigDecimal(1, pWorkitemId);
            lDel.setInt(2, pRowNo);
            lDel.executeUpdate();
        }
        StringBuilder lColumns = new StringBuilder("WORKITEMID, " + lRowCol.column);
        StringBuilder lMarks = new StringBuilder("?, ?");
        List<Object> lValues = new ArrayList<Object>(List.of(pWorkitemId, pRowNo));
        for (Object lFld : pRow.getGridFldData())
        {
            IwFieldData lField = (IwFieldData) lFld;
            Column lCol = pCols.get(lField.m_FieldName);
            if (lCol != null && lCol != lRowCol)
            {
                lColumns.append(", ").append(lCol.column);
                lMarks.append(", ?");
                lValues.add("".equals(lField.m_FieldValue) ? null : lField.m_FieldValue);
            }
        }
        try (PreparedStatement lIns = pCon.prepareStatement("INSERT INTO " + lRowCol.table + " (" + lColumns + ") VALUES (" + lMarks + ")"))
        {
            for (int i = 0; i < lValues.size(); i++)
            {
                lIns.setObject(i + 1, lValues.get(i));
            }
            lIns.executeUpdate();
        }
    }

    private static int nextGridRow(Connection pCon, BigDecimal pWorkitemId, String pGrid, Column pRowCol) throws SQLException
    {
        try (PreparedStatement lPs = pCon.prepareStatement(pRowCol == null ? "SELECT COALESCE(MAX(ROW_NO), 0) + 1 FROM TB_GRID_DATA WHERE WORKITEMID = ? AND GRID_NAME = ?"
                : "SELECT COALESCE(MAX(" + pRowCol.column + "), 0) + 1 FROM " + pRowCol.table + " WHERE WORKITEMID = ?"))
        {
            lPs.setBigDecimal(1, pWorkitemId);
            if (pRowCol == null)
            {
                lPs.setString(2, pGrid);
            }
            try (ResultSet lRs = lPs.executeQuery())
            {
                lRs.next();
                return lRs.getInt(1);
            }
        }
    }

    private static Object option(Hashtable pOptions, String... pKeys)
    {
        for (String lKey : pKeys)
        {
            if (pOptions != null && pOptions.get(lKey) != null)
            {
                return pOptions.get(lKey);
            }
        }
        return null;
    }

    /** Creates a workitem of the data's product, with its fields and grids, at the product's introduction queue (OW_ROUTE from queue 0). */
    public HashMap createTransaction(IwTransactionData pData, String pUserId, Hashtable pOptions) throws SQLException
    {
        HashMap<String, Object> lResult = new HashMap<String, Object>();
        Connection lCon = connection(pOptions);
        try
        {
            BigDecimal lWid;
            try (PreparedStatement lPs = lCon.prepareStatement("SELECT OW_WORKITEM_SEQ.NEXTVAL FROM DUAL");
                 ResultSet lRs = lPs.executeQuery())
            {
                lRs.next();
                lWid = lRs.getBigDecimal(1);
            }
            Object lProcess = option(pOptions, "PROCESS_ID", "PROCESSID");
            Object lBizDate = option(pOptions, "BUSINESS_DATE");
            try (PreparedStatement lPs = lCon.prepareStatement("INSERT INTO OW_WORKITEM_INSTANCE (WORKITEMID, ITEMTYPEID, PROCESSID, TASKID, QUEUEID,"
                    + " SOURCETASKID, SOURCEQUEUEID, STATUS, PARENTWORKITEMID, SOURCECODE, ENTITYID, COUNTRY_ISO_CODE, BRANCH_CODE, BUSINESS_DATE,"
                    + " USERID, CREATED_DATE) SELECT ?, I.ITEMTYPEID, COALESCE(?, I.PROCESSID), 0, 0, 0, 0, 'NEW', ?, ?, ?, ?, ?,"
                    + " COALESCE(?, CURRENT_DATE), ?, CURRENT_TIMESTAMP FROM OW_ITEMTYPE I WHERE I.ITEMTYPEID = ?"))
            {
                lPs.setBigDecimal(1, lWid);
                lPs.setObject(2, lProcess == null ? null : Integer.valueOf(lProcess.toString()));
                lPs.setObject(3, option(pOptions, "PARENT_WORKITEMID"));
                lPs.setObject(4, option(pOptions, "SOURCE_CODE", "SOURCECODE") == null ? "Data Entry" : option(pOptions, "SOURCE_CODE", "SOURCECODE").toString());
                Object lEntity = pData.getEntityId() != null ? pData.getEntityId() : option(pOptions, "ENTITY_ID", "ENTITY_CODE");
                lPs.setString(5, lEntity == null ? null : lEntity.toString());
                Object lCountry = pData.getCountryCode() != null ? pData.getCountryCode() : option(pOptions, "COUNTRY_CODE");
                lPs.setString(6, lCountry == null ? null : lCountry.toString());
                lPs.setString(7, pData.getBranchCode());
                lPs.setObject(8, pData.getBussinessDate() != null ? pData.getBussinessDate() : enteredDate(lBizDate));
                lPs.setString(9, pUserId);
                lPs.setInt(10, pData.getProductId());
                if (lPs.executeUpdate() == 0)
                {
                    lResult.put("ERROR_CODE", "1");
                    lResult.put("ERROR_DESC", "Unknown product " + pData.getProductId());
                    return lResult;
                }
            }
            for (String lTable : new java.util.LinkedHashSet<String>(tables(fieldMaster(lCon, pData.getProductId()))))
            {
                ensureRow(lCon, lTable, lWid);
            }
            try (PreparedStatement lPs = lCon.prepareStatement("UPDATE TB_TRANSACTION_DATA SET PRODUCT_ID = ? WHERE WORKITEMID = ?"))
            {
                lPs.setInt(1, pData.getProductId());
                lPs.setBigDecimal(2, lWid);
                lPs.executeUpdate();
            }
            writeFields(lCon, lWid, pData.getProductId(), pData.getTranFldData());
            writeGrids(lCon, lWid, pData.getProductId(), pData.getTranGrdData());
            pData.setWorkitemId(lWid);
            WorkflowClient.route(lCon, lWid, null);
            lResult.put("ERROR_CODE", "0");
            lResult.put("WORKITEMID", lWid);
            return lResult;
        }
        finally
        {
            release(lCon, pOptions);
        }
    }

    private static List<String> tables(Map<String, Column> pMaster)
    {
        List<String> lTables = new ArrayList<String>();
        for (Column lCol : pMaster.values())
        {
            lTables.add(lCol.table);
        }
        return lTables;
    }

    /** The named fields of a product as IwFieldData (no values), in the order asked for: FIELD_LIST and ATTRIBUTE_MAP (name -> column). */
    public HashMap getFldDetsByProdIdAndFldNames(Integer pProductId, String[] pNames, Hashtable pOptions) throws SQLException
    {
        HashMap<String, Object> lResult = new HashMap<String, Object>();
        Connection lCon = connection(pOptions);
        try
        {
            Map<String, Column> lMaster = fieldMaster(lCon, pProductId);
            ArrayList<IwFieldData> lFields = new ArrayList<IwFieldData>();
            Hashtable<String, Object> lAttributes = new Hashtable<String, Object>();
            for (String lName : pNames)
            {
                String lTrimmed = lName.trim();
                Column lCol = lMaster.get(lTrimmed.toUpperCase());
                IwFieldData lField = new IwFieldData();
                lField.m_FieldName = lCol == null ? lTrimmed : lCol.field;
                if (lCol != null)
                {
                    lField.m_DbColumn = lCol.column;
                    lField.setM_DbTable(lCol.table);
                    lField.setFieldDataType(lCol.dataType);
                    lAttributes.put(lCol.field, lCol.column);
                }
                lFields.add(lField);
            }
            lResult.put("FIELD_LIST", lFields);
            lResult.put("ATTRIBUTE_MAP", lAttributes);
            return lResult;
        }
        finally
        {
            release(lCon, pOptions);
        }
    }

    /** The product's own table (the one holding its documents' count). */
    public String getProdDocTableName(int pProductId, String pUserId, HashMap pOptions) throws SQLException
    {
        try (Connection lCon = IwConnectionManager.getConnection();
             PreparedStatement lPs = lCon.prepareStatement("SELECT DB_TABLE FROM OW_ITEMTYPE WHERE ITEMTYPEID = ?"))
        {
            lPs.setInt(1, pProductId);
            try (ResultSet lRs = lPs.executeQuery())
            {
                return lRs.next() ? lRs.getString(1) : null;
            }
        }
    }

    /** Workitems of a product matching the conditions: RECORD -> IwTransactionData each, with the fields of option FIELDSNAMELIST. */
    public HashMap<String, Object> getTransactionByCondition(Integer pProductId, ArrayList pConditions, Hashtable pOptions, String pUserId) throws SQLException
    {
        HashMap<String, Object> lResult = new HashMap<String, Object>();
        Connection lCon = connection(pOptions);
        try
        {
            Map<String, Column> lMaster = fieldMaster(lCon, pProductId);
            StringBuilder lSql = new StringBuilder("SELECT W.WORKITEMID FROM OW_WORKITEM_INSTANCE W WHERE W.ITEMTYPEID = ?");
            List<Object> lBinds = new ArrayList<Object>();
            lBinds.add(pProductId);
            if (pConditions != null && !pConditions.isEmpty())
            {
                lSql.append(" AND (");
                for (Object lObj : pConditions)
                {
                    IwSearchCondition lCond = (IwSearchCondition) lObj;
                    String lOperand;
                    boolean lDate = false;
                    if (lCond.m_TransactionAttrFlag)
                    {
                        lOperand = "W." + lCond.m_FieldName;
                    }
                    else
                    {
                        Column lCol = lMaster.get(lCond.m_FieldName.toUpperCase());
                        if (lCol == null)
                        {
                            throw new SQLException("Field " + lCond.m_FieldName + " is not mapped for product " + pProductId);
                        }
                        lDate = "DATE".equalsIgnoreCase(lCol.dataType);
                        lOperand = "(SELECT " + (lDate ? "CAST(T." + lCol.column + " AS DATE)" : "T." + lCol.column)
                                + " FROM " + lCol.table + " T WHERE T.WORKITEMID = W.WORKITEMID)";
                    }
                    int lFirstBind = lBinds.size();
                    lCond.appendTo(lSql, lOperand, lBinds);
                    for (int i = lFirstBind; lDate && i < lBinds.size(); i++)
                    {
                        // a date field compared with a date as the callers enter it (dd/MM/yyyy)
                        lBinds.set(i, enteredDate(lBinds.get(i)));
                    }
                }
                lSql.append(')');
            }
            List<String> lNames = (List<String>) option(pOptions, "FIELDSNAMELIST");
            ArrayList<IwTransactionData> lRecords = new ArrayList<IwTransactionData>();
            try (PreparedStatement lPs = lCon.prepareStatement(lSql.toString()))
            {
                for (int i = 0; i < lBinds.size(); i++)
                {
                    lPs.setObject(i + 1, lBinds.get(i));
                }
                try (ResultSet lRs = lPs.executeQuery())
                {
                    while (lRs.next())
                    {
                        IwTransactionData lData = new IwTransactionData();
                        lData.setWorkitemId(lRs.getBigDecimal(1));
                        lData.setProductId(pProductId);
                        lRecords.add(lData);
                    }
                }
            }
            for (IwTransactionData lData : lRecords)
            {
                lData.setTranFldData(readFields(lCon, lData.getWorkitemId(), pProductId, lNames == null ? new ArrayList<String>() : lNames));
            }
            lResult.put("RECORD", lRecords);
            return lResult;
        }
        finally
        {
            release(lCon, pOptions);
        }
    }

    /** One workitem's data: FIELD_LIST (every mapped field) and GRID_DATA (grid name -> rows; only the option GRIDLIST's grids when given). */
    public HashMap<String, Object> getTransactionById(BigDecimal pWorkitemId, int pProductId, Hashtable pOptions, String pUserId) throws SQLException
    {
        HashMap<String, Object> lResult = new HashMap<String, Object>();
        Connection lCon = connection(pOptions);
        try
        {
            lResult.put("FIELD_LIST", readFields(lCon, pWorkitemId, pProductId, null));
            HashMap<String, Object> lGrids = readGrids(lCon, pWorkitemId, pProductId);
            Object lWanted = option(pOptions, "GRIDLIST");
            if (lWanted instanceof List)
            {
                lGrids.keySet().retainAll((List) lWanted);
            }
            lResult.put("GRID_DATA", lGrids);
            return lResult;
        }
        finally
        {
            release(lCon, pOptions);
        }
    }

    /** Writes the data's fields and grids: ERROR_CODE "0" and ATTRIBUTE_MAP (the fields written, name -> value). */
    public HashMap<String, Object> updateTransactionById(BigDecimal pWorkitemId, int pProductId, IwTransactionData pData, String pUserId, Hashtable pOptions) throws SQLException
    {
        HashMap<String, Object> lResult = new HashMap<String, Object>();
        Connection lCon = connection(pOptions);
        try
        {
            lResult.put("ATTRIBUTE_MAP", writeFields(lCon, pWorkitemId, pProductId, pData.getTranFldData()));
            writeGrids(lCon, pWorkitemId, pProductId, pData.getTranGrdData());
            lResult.put("ERROR_CODE", "0");
            return lResult;
        }
        finally
        {
            release(lCon, pOptions);
        }
    }

    /** Writes the data's fields, then routes the workitem on from where it stands: STATUS "SUCCESS" with its new TASKID, QUEUEID. */
    public HashMap<String, Object> updateAndRouteTransaction(WorkitemObject pWorkitem, IwTransactionData pData, String pUserId, Hashtable pOptions) throws SQLException
    {
        HashMap<String, Object> lResult = new HashMap<String, Object>();
        Connection lCon = connection(pOptions);
        try
        {
            Hashtable<String, Object> lWritten = writeFields(lCon, pWorkitem.getWId(), pWorkitem.getItemTypeId(), pData.getTranFldData());
            writeGrids(lCon, pWorkitem.getWId(), pWorkitem.getItemTypeId(), pData.getTranGrdData());
            pWorkitem.getAttrTable().putAll(lWritten);
            int[] lTo = WorkflowClient.route(lCon, pWorkitem.getWId(), pWorkitem.getAttrTable());
            lResult.put("STATUS", "SUCCESS");
            lResult.put("TASKID", lTo[0]);
            lResult.put("QUEUEID", lTo[1]);
            return lResult;
        }
        finally
        {
            release(lCon, pOptions);
        }
    }
}

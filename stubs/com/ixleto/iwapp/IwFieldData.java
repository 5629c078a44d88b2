/* Stand-in for the platform's com.ixleto.iwapp.IwFieldData: one field of a workitem (name, value, table and column). */
package com.ixleto.iwapp;

import java.util.HashMap;

public class IwFieldData
{
    public String m_FieldName;
    public Object m_FieldValue;
    public String m_DbColumn;
    private String m_DbTable;
    private String m_FieldType;
    private String m_FieldDataType;

    /** The field as the platform hands it over: FieldName and FIELDVALUE. */
    public HashMap<String, Object> getFieldDetails()
    {
        HashMap<String, Object> lDetails = new HashMap<String, Object>();
        lDetails.put("FieldName", m_FieldName);
        lDetails.put("FIELDVALUE", m_FieldValue);
        return lDetails;
    }

    public void setFieldDetails(HashMap pDetails)
    {
        m_FieldName = (String) pDetails.get("FieldName");
        m_FieldValue = pDetails.get("FIELDVALUE");
    }

    public Object getFieldValue()
    {
        return m_FieldValue;
    }

    public void setFieldValue(Object pValue)
    {
        m_FieldValue = pValue;
    }

    public void setFieldName(String pName)
    {
        m_FieldName = pName;
    }

    public void setDbColumn(String pColumn)
    {
        m_DbColumn = pColumn;
    }

    public String getM_DbTable()
    {
        return m_DbTable;
    }

    public void setM_DbTable(String pTable)
    {
        m_DbTable = pTable;
    }

    public void setFieldType(String pType)
    {
        m_FieldType = pType;
    }

    public void setFieldDataType(String pDataType)
    {
        m_FieldDataType = pDataType;
    }

    @Override
    public String toString()
    {
        return m_FieldName + "=" + m_FieldValue;
    }
}

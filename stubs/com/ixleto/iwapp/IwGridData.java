/* Stand-in for the platform's com.ixleto.iwapp.IwGridData: one row of a workitem's grid (its fields, status and row number). */
package com.ixleto.iwapp;

import java.util.ArrayList;

public class IwGridData
{
    private ArrayList m_GridFldData = new ArrayList();
    private String m_RecordStatus;
    private int m_RowIdNo;

    public ArrayList getGridFldData()
    {
        return m_GridFldData;
    }

    public void setGridFldData(ArrayList pFields)
    {
        m_GridFldData = pFields;
    }

    public void setRecordStatus(String pStatus)
    {
        m_RecordStatus = pStatus;
    }

    public void setRowIdNo(int pRowNo)
    {
        m_RowIdNo = pRowNo;
    }

    int getRowIdNo()
    {
        return m_RowIdNo;
    }

    @Override
    public String toString()
    {
        return m_RecordStatus + "#" + m_RowIdNo + m_GridFldData;
    }
}

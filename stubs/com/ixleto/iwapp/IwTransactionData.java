/* Stand-in for the platform's com.ixleto.iwapp.IwTransactionData: a workitem's data handed to and from IwIndexerAPI_DS and
   IwRefEntityAPI_DS: its fields, its grids (grid name -> rows of IwGridData) and its ids. */
package com.ixleto.iwapp;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IwTransactionData
{
    private ArrayList<IwFieldData> m_TranFldData = new ArrayList<IwFieldData>();
    private HashMap m_TranGrdData = new HashMap();
    private BigDecimal m_WorkitemId;
    private int m_ProductId;
    private int m_QueueId;
    private Integer m_ProcessId;
    private int m_ApplicationId;
    private String m_Action;
    private String m_ProductLabel;
    private String m_CountryCode;
    private String m_EntityId;
    private String m_BranchCode;
    private String m_MakerId;
    private Timestamp m_MakerDate;
    private Timestamp m_BussinessDate;
    private String m_SourceCode;

    public ArrayList<IwFieldData> getTranFldData()
    {
        return m_TranFldData;
    }

    public void setTranFldData(ArrayList pFields)
    {
        m_TranFldData = pFields == null ? new ArrayList<IwFieldData>() : pFields;
    }

    public Map<String, Object> getTranGrdData()
    {
        return m_TranGrdData;
    }

    public void setTranGrdData(HashMap pGrids)
    {
        m_TranGrdData = pGrids == null ? new HashMap() : pGrids;
    }

    /** The field of that name, or null. */
    public IwFieldData getFieldDataWithName(String pName)
    {
        for (IwFieldData lField : m_TranFldData)
        {
            if (pName != null && pName.equalsIgnoreCase(lField.m_FieldName))
            {
                return lField;
            }
        }
        return null;
    }

    public BigDecimal getWorkitemId() { return m_WorkitemId; }
    public void setWorkitemId(BigDecimal pId) { m_WorkitemId = pId; }
    int getProductId() { return m_ProductId; }
    public void setProductId(int pId) { m_ProductId = pId; }
    public void setQueueId(int pId) { m_QueueId = pId; }
    public String getProcessId() { return m_ProcessId == null ? null : m_ProcessId.toString(); }
    public void setProcessId(Integer pId) { m_ProcessId = pId; }
    public String getApplicationId() { return String.valueOf(m_ApplicationId); }
    public void setApplicationId(int pId) { m_ApplicationId = pId; }
    public String getAction() { return m_Action; }
    public void setAction(String pAction) { m_Action = pAction; }
    public String getProductLabel() { return m_ProductLabel; }
    public void setProductLabel(String pLabel) { m_ProductLabel = pLabel; }
    public String getCountryCode() { return m_CountryCode; }
    public void setCountryCode(String pCode) { m_CountryCode = pCode; }
    public String getEntityId() { return m_EntityId; }
    public void setEntityId(String pId) { m_EntityId = pId; }
    public String getBranchCode() { return m_BranchCode; }
    public void setBranchCode(String pCode) { m_BranchCode = pCode; }
    String getMakerId() { return m_MakerId; }
    public void setMakerId(String pId) { m_MakerId = pId; }
    public void setMakerDate(Timestamp pDate) { m_MakerDate = pDate; }
    Timestamp getBussinessDate() { return m_BussinessDate; }
    public void setBussinessDate(Timestamp pDate) { m_BussinessDate = pDate; }
    public String getmSourceCode() { return m_SourceCode; }
    void setmSourceCode(String pCode) { m_SourceCode = pCode; }

    @Override
    public String toString()
    {
        return "IwTransactionData[" + m_WorkitemId + ", product " + m_ProductId + ", " + m_TranFldData + ", grids " + m_TranGrdData + "]";
    }
}

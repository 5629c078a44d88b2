/* Stand-in for the platform's com.ixleto.ipsh.file.dto.Batch: one batch of a parsed file: its field map, its transactions,
   the product it belongs to and the workitem the file hub created for it. */
package com.ixleto.ipsh.file.dto;

import com.ixleto.ipsh.common.IPSHUnitComposition;

import java.math.BigDecimal;

public class Batch extends IPSHUnitComposition
{
    private static final long serialVersionUID = 1L;

    private String m_ProductId;
    private BigDecimal m_WorkItemID;

    public String getProductId()
    {
        return m_ProductId;
    }

    public void setProductId(String pProductId)
    {
        m_ProductId = pProductId;
    }

    public BigDecimal getWorkItemID()
    {
        return m_WorkItemID;
    }

    public void setWorkItemID(BigDecimal pWorkItemID)
    {
        m_WorkItemID = pWorkItemID;
    }
}

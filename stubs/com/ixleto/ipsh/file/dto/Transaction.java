/* Stand-in for the platform's com.ixleto.ipsh.file.dto.Transaction: one transaction of a parsed file, its fields and segments. */
package com.ixleto.ipsh.file.dto;

import com.ixleto.ipsh.common.IPSHUnitComposition;

import java.util.HashMap;
import java.util.Map;

public class Transaction extends IPSHUnitComposition
{
    private HashMap m_SegmentsMap = new HashMap();
    private String m_ProductId;

    public void setSegmentsMap(HashMap pSegments)
    {
        m_SegmentsMap = pSegments;
    }

    public HashMap getSegmentsMap()
    {
        return m_SegmentsMap;
    }

    public String getProductId()
    {
        return m_ProductId;
    }

    public void setProductId(String pProductId)
    {
        m_ProductId = pProductId;
    }

    /** The fields a rule set reads: the transaction's field map. */
    public Map<String, Object> getInputMapForRule()
    {
        return getPersistanceDetails();
    }
}

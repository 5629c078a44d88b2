/* Stand-in for the platform's com.ixleto.iwapp.IwSearchCondition: one predicate of a workitem or reference-entity search. */
package com.ixleto.iwapp;

import java.util.List;

public class IwSearchCondition
{
    String m_FieldName;
    String m_Operator = "=";
    Object m_Value;
    String m_Andor = "";
    boolean m_Opening;
    boolean m_Closing;
    boolean m_TransactionAttrFlag;

    public void setFieldName(String pFieldName)
    {
        m_FieldName = pFieldName;
    }

    public void setOperator(String pOperator)
    {
        m_Operator = pOperator;
    }

    public void setValue(Object pValue)
    {
        m_Value = pValue;
    }

    public void setAndor(String pAndor)
    {
        m_Andor = pAndor == null ? "" : pAndor;
    }

    public void setOpening(Boolean pOpening)
    {
        m_Opening = Boolean.TRUE.equals(pOpening);
    }

    public void setClosing(boolean pClosing)
    {
        m_Closing = pClosing;
    }

    /** true: the field is a workitem attribute (OW_WORKITEM_INSTANCE column); false: a product field. */
    public void setTransactionAttrFlag(Boolean pFlag)
    {
        m_TransactionAttrFlag = Boolean.TRUE.equals(pFlag);
    }

    /** Appends this predicate on the operand (brackets, operator, ? for each value, AND/OR); its values go to pBinds. */
    void appendTo(StringBuilder pSql, String pOperand, List<Object> pBinds)
    {
        pSql.append(m_Opening ? "(" : "").append(pOperand).append(' ').append(m_Operator).append(' ');
        if (m_Value instanceof List)
        {
            pSql.append('(');
            for (int i = 0; i < ((List) m_Value).size(); i++)
            {
                pSql.append(i == 0 ? "?" : ", ?");
                pBinds.add(((List) m_Value).get(i));
            }
            pSql.append(')');
        }
        else if (m_Value != null && !m_Operator.toUpperCase().contains("NULL"))
        {
            pSql.append('?');
            pBinds.add(m_Value);
        }
        pSql.append(m_Closing ? ")" : "").append(' ').append(m_Andor).append(' ');
    }
}

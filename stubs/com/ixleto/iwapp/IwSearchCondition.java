/* Stand-in for the platform's com.ixleto.iwapp.IwSearchCondition: one predicate of a workitem or reference-entity search. */
package com.ixleto.iwapp;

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
}

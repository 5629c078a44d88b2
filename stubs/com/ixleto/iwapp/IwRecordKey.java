/* Stand-in for the platform's com.ixleto.iwapp.IwRecordKey: the key fields (IwFieldData) of a reference-entity record. */
package com.ixleto.iwapp;

import java.util.ArrayList;

public class IwRecordKey
{
    ArrayList m_ArrFieldObject = new ArrayList();

    public void setArrFieldObject(ArrayList pFields)
    {
        m_ArrFieldObject = pFields;
    }
}

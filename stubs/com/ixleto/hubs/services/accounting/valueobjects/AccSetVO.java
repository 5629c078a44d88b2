/* Stand-in for the platform's com.ixleto.hubs.services.accounting.valueobjects.AccSetVO: an accounting set as found by AccountingService, i.e. its debit/credit role pairs in entry order. */
package com.ixleto.hubs.services.accounting.valueobjects;

import java.util.ArrayList;

public class AccSetVO
{
    private final ArrayList<AccSetRoleVO> mAccSetRoleVOs;

    public AccSetVO(ArrayList<AccSetRoleVO> pAccSetRoleVOs)
    {
        mAccSetRoleVOs = pAccSetRoleVOs;
    }

    public ArrayList<AccSetRoleVO> getAccSetRoleVOs()
    {
        return mAccSetRoleVOs;
    }

    @Override
    public String toString()
    {
        return "AccSetVO" + mAccSetRoleVOs;
    }
}

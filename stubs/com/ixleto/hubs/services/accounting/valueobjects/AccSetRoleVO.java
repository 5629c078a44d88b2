/* Stand-in for the platform's com.ixleto.hubs.services.accounting.valueobjects.AccSetRoleVO: one entry of an accounting set: the debit and credit account roles with their settlement details. */
package com.ixleto.hubs.services.accounting.valueobjects;

public class AccSetRoleVO
{
    private final String mSetCode;
    private final String mDrAccRole;
    private final String mCrAccRole;
    private final String mIsEntryReversal;
    private final String mDrCustRole;
    private final String mCrCustRole;
    private final AccSettlementVO mDrAccSettlementVO;
    private final AccSettlementVO mCrAccSettlementVO;

    public AccSetRoleVO(String pSetCode, String pDrAccRole, String pCrAccRole, String pIsEntryReversal, String pDrCustRole,
            String pCrCustRole, AccSettlementVO pDrAccSettlementVO, AccSettlementVO pCrAccSettlementVO)
    {
        mSetCode = pSetCode;
        mDrAccRole = pDrAccRole;
        mCrAccRole = pCrAccRole;
        mIsEntryReversal = pIsEntryReversal;
        mDrCustRole = pDrCustRole;
        mCrCustRole = pCrCustRole;
        mDrAccSettlementVO = pDrAccSettlementVO;
        mCrAccSettlementVO = pCrAccSettlementVO;
    }

    public String getSetCode()
    {
        return mSetCode;
    }

    public String getDrAccRole()
    {
        return mDrAccRole;
    }

    public String getCrAccRole()
    {
        return mCrAccRole;
    }

    public String getIsEntryReversal()
    {
        return mIsEntryReversal;
    }

    public String getDrCustRole()
    {
        return mDrCustRole;
    }

    public String getCrCustRole()
    {
        return mCrCustRole;
    }

    public AccSettlementVO getDrAccSettlementVO()
    {
        return mDrAccSettlementVO;
    }

    public AccSettlementVO getCrAccSettlementVO()
    {
        return mCrAccSettlementVO;
    }

    @Override
    public String toString()
    {
        return "AccSetRoleVO[" + mSetCode + ": DR " + mDrAccRole + " " + mDrAccSettlementVO + ", CR " + mCrAccRole + " "
                + mCrAccSettlementVO + "]";
    }
}

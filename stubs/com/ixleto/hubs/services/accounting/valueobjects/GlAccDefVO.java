/* Stand-in for the platform's com.ixleto.hubs.services.accounting.valueobjects.GlAccDefVO: a general-ledger account allowed for settling an account role. */
package com.ixleto.hubs.services.accounting.valueobjects;

public class GlAccDefVO
{
    private final String mGlAccNo;

    public GlAccDefVO(String pGlAccNo)
    {
        mGlAccNo = pGlAccNo;
    }

    public String getGlAccNo()
    {
        return mGlAccNo;
    }

    @Override
    public String toString()
    {
        return "GL:" + mGlAccNo;
    }
}

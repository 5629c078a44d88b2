/* Stand-in for the platform's com.ixleto.hubs.services.charges.valueobjects.ChargeDecisionVO: how a charge applies: when it is calculated, whether it is defaulted, overridable or waivable, and which party bears it. */
package com.ixleto.hubs.services.charges.valueobjects;

public class ChargeDecisionVO
{
    private String mWhenToCalc;
    private String mIsChgDefaulted;
    private String mDefaultPartyToChg;
    private String mIsChgOverrideApp;
    private String mIsChgWaivable;

    public void setWhenToCalc(String pWhenToCalc)
    {
        mWhenToCalc = pWhenToCalc;
    }

    public void setIsChgDefaulted(String pIsChgDefaulted)
    {
        mIsChgDefaulted = pIsChgDefaulted;
    }

    public String getDefaultPartyToChg()
    {
        return mDefaultPartyToChg;
    }

    public void setDefaultPartyToChg(String pDefaultPartyToChg)
    {
        mDefaultPartyToChg = pDefaultPartyToChg;
    }

    public String getIsChgOverrideApp()
    {
        return mIsChgOverrideApp;
    }

    /** Set by the charges service from its charge table. */
    public void setIsChgOverrideApp(String pIsChgOverrideApp)
    {
        mIsChgOverrideApp = pIsChgOverrideApp;
    }

    public String getIsChgWaivable()
    {
        return mIsChgWaivable;
    }

    /** Set by the charges service from its charge table. */
    public void setIsChgWaivable(String pIsChgWaivable)
    {
        mIsChgWaivable = pIsChgWaivable;
    }

    @Override
    public String toString()
    {
        return "ChargeDecisionVO[" + mWhenToCalc + " defaulted=" + mIsChgDefaulted + " party=" + mDefaultPartyToChg + " override="
                + mIsChgOverrideApp + " waivable=" + mIsChgWaivable + "]";
    }
}

/* Stand-in for the platform's com.ixleto.hubs.services.charges.valueobjects.ChargePricingTierVO: one amount band of a tiered charge: its bounds, amount, percentage and unit. */
package com.ixleto.hubs.services.charges.valueobjects;

public class ChargePricingTierVO
{
    private double mFromValue;
    private String mFromType;
    private double mToValue;
    private String mToType;
    private double mAmt;
    private double mPct;
    private double mPrcTierUnit;

    public double getFromValue()
    {
        return mFromValue;
    }

    public void setFromValue(double pFromValue)
    {
        mFromValue = pFromValue;
    }

    /** INC = the lower bound belongs to the band, EXC = it does not. */
    public String getFromType()
    {
        return mFromType;
    }

    public void setFromType(String pFromType)
    {
        mFromType = pFromType;
    }

    /** 0 = no upper bound. */
    public double getToValue()
    {
        return mToValue;
    }

    public void setToValue(double pToValue)
    {
        mToValue = pToValue;
    }

    /** INC = the upper bound belongs to the band, EXC = it does not. */
    public String getToType()
    {
        return mToType;
    }

    public void setToType(String pToType)
    {
        mToType = pToType;
    }

    public double getAmt()
    {
        return mAmt;
    }

    public void setAmt(double pAmt)
    {
        mAmt = pAmt;
    }

    public double getPct()
    {
        return mPct;
    }

    public void setPct(double pPct)
    {
        mPct = pPct;
    }

    /** Greater than 0: the amount is charged per started unit of this size of the base amount. */
    public double getPrcTierUnit()
    {
        return mPrcTierUnit;
    }

    public void setPrcTierUnit(double pPrcTierUnit)
    {
        mPrcTierUnit = pPrcTierUnit;
    }
}

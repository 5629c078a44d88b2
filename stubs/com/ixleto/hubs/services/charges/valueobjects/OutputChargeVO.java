/* Stand-in for the platform's com.ixleto.hubs.services.charges.valueobjects.OutputChargeVO: the charge amount computed for a transaction, in the pricing currency. */
package com.ixleto.hubs.services.charges.valueobjects;

public class OutputChargeVO
{
    private String mChargeCurrency;
    private double mFinalCharge;

    public String getChargeCurrency()
    {
        return mChargeCurrency;
    }

    /** Set by the charges service. */
    public void setChargeCurrency(String pChargeCurrency)
    {
        mChargeCurrency = pChargeCurrency;
    }

    public double getFinalCharge()
    {
        return mFinalCharge;
    }

    /** Set by the charges service. */
    public void setFinalCharge(double pFinalCharge)
    {
        mFinalCharge = pFinalCharge;
    }

    @Override
    public String toString()
    {
        return mFinalCharge + " " + mChargeCurrency;
    }
}

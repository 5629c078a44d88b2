/* Stand-in for the platform's com.ixleto.hubs.services.charges.valueobjects.ChargeSettlementVO: how a charge is settled: method, account, exchange rate to the settlement currency and the settled amount. */
package com.ixleto.hubs.services.charges.valueobjects;

public class ChargeSettlementVO
{
    private String mChgCode;
    private String mEffectiveDate;
    private String mChgSettlMethod;
    private String mSettlAccountNo;
    private double mSettlementAmount;
    private double mExchangeRate;

    public void setChgCode(String pChgCode)
    {
        mChgCode = pChgCode;
    }

    /** dd/MM/yyyy */
    public String getEffectiveDate()
    {
        return mEffectiveDate;
    }

    /** Set by the charges service. */
    public void setEffectiveDate(String pEffectiveDate)
    {
        mEffectiveDate = pEffectiveDate;
    }

    public String getChgSettlMethod()
    {
        return mChgSettlMethod;
    }

    /** Set by the charges service. */
    public void setChgSettlMethod(String pChgSettlMethod)
    {
        mChgSettlMethod = pChgSettlMethod;
    }

    public String getSettlAccountNo()
    {
        return mSettlAccountNo;
    }

    /** Set by the charges service. */
    public void setSettlAccountNo(String pSettlAccountNo)
    {
        mSettlAccountNo = pSettlAccountNo;
    }

    public double getSettlementAmount()
    {
        return mSettlementAmount;
    }

    /** Set by the charges service. */
    public void setSettlementAmount(double pSettlementAmount)
    {
        mSettlementAmount = pSettlementAmount;
    }

    /** Pricing currency to settlement currency; 0 = not given. */
    public double getExchangeRate()
    {
        return mExchangeRate;
    }

    public void setExchangeRate(double pExchangeRate)
    {
        mExchangeRate = pExchangeRate;
    }

    @Override
    public String toString()
    {
        return "ChargeSettlementVO[" + mChgCode + " " + mChgSettlMethod + " " + mSettlAccountNo + " " + mSettlementAmount + " @"
                + mExchangeRate + " " + mEffectiveDate + "]";
    }
}

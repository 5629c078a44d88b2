/* Stand-in for the platform's com.ixleto.hubs.services.charges.valueobjects.ChargeCalcParamsVO: how a charge is calculated: its application, pricing currency, minimum and maximum, and its pricing parameters. */
package com.ixleto.hubs.services.charges.valueobjects;

import java.util.ArrayList;

public class ChargeCalcParamsVO
{
    private String mChgApplication;
    private double mMinChgAmt;
    private double mMaxChgAmt;
    private String mPrcMethods;
    private String mPricingCcy;
    private String mWhenToRecognize;
    private ArrayList mChgPrcParamValObjects;

    public String getChgApplication()
    {
        return mChgApplication;
    }

    public void setChgApplication(String pChgApplication)
    {
        mChgApplication = pChgApplication;
    }

    public double getMinChgAmt()
    {
        return mMinChgAmt;
    }

    public void setMinChgAmt(double pMinChgAmt)
    {
        mMinChgAmt = pMinChgAmt;
    }

    /** 0 = no maximum. */
    public double getMaxChgAmt()
    {
        return mMaxChgAmt;
    }

    public void setMaxChgAmt(double pMaxChgAmt)
    {
        mMaxChgAmt = pMaxChgAmt;
    }

    public String getPrcMethods()
    {
        return mPrcMethods;
    }

    /** Set by the charges service: the pricing methods of the charge's parameters. */
    public void setPrcMethods(String pPrcMethods)
    {
        mPrcMethods = pPrcMethods;
    }

    public String getPricingCcy()
    {
        return mPricingCcy;
    }

    public void setPricingCcy(String pPricingCcy)
    {
        mPricingCcy = pPricingCcy;
    }

    public String getWhenToRecognize()
    {
        return mWhenToRecognize;
    }

    public void setWhenToRecognize(String pWhenToRecognize)
    {
        mWhenToRecognize = pWhenToRecognize;
    }

    /** The ChargePricingParamVO objects. */
    public ArrayList getChgPrcParamValObjects()
    {
        return mChgPrcParamValObjects;
    }

    public void setChgPrcParamValObjects(ArrayList pChgPrcParamValObjects)
    {
        mChgPrcParamValObjects = pChgPrcParamValObjects;
    }
}

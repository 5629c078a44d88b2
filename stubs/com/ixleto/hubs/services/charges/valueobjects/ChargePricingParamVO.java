/* Stand-in for the platform's com.ixleto.hubs.services.charges.valueobjects.ChargePricingParamVO: one pricing of a charge: flat (fixed amount plus percentage) or by amount tiers in a slab currency. */
package com.ixleto.hubs.services.charges.valueobjects;

import java.util.ArrayList;

public class ChargePricingParamVO
{
    private String mPricingMethodCat;
    private String mPricingMethod;
    private String mSlabCcy;
    private String mAnnumBasis;
    private String mIsChgFlat;
    private double mFixedPct;
    private double mFixedAmt;
    private ArrayList mChgPrcTierValObjects;

    public String getPricingMethodCat()
    {
        return mPricingMethodCat;
    }

    public void setPricingMethodCat(String pPricingMethodCat)
    {
        mPricingMethodCat = pPricingMethodCat;
    }

    /** Read by the charges service. */
    public String getPricingMethod()
    {
        return mPricingMethod;
    }

    public void setPricingMethod(String pPricingMethod)
    {
        mPricingMethod = pPricingMethod;
    }

    public String getSlabCcy()
    {
        return mSlabCcy;
    }

    public void setSlabCcy(String pSlabCcy)
    {
        mSlabCcy = pSlabCcy;
    }

    public String getAnnumBasis()
    {
        return mAnnumBasis;
    }

    public void setAnnumBasis(String pAnnumBasis)
    {
        mAnnumBasis = pAnnumBasis;
    }

    /** Y = flat (fixed amount plus fixed percentage of the base amount); otherwise priced by the tiers. */
    public String getIsChgFlat()
    {
        return mIsChgFlat;
    }

    public void setIsChgFlat(String pIsChgFlat)
    {
        mIsChgFlat = pIsChgFlat;
    }

    public double getFixedPct()
    {
        return mFixedPct;
    }

    public void setFixedPct(double pFixedPct)
    {
        mFixedPct = pFixedPct;
    }

    public double getFixedAmt()
    {
        return mFixedAmt;
    }

    public void setFixedAmt(double pFixedAmt)
    {
        mFixedAmt = pFixedAmt;
    }

    /** The ChargePricingTierVO objects. */
    public ArrayList getChgPrcTierValObjects()
    {
        return mChgPrcTierValObjects;
    }

    public void setChgPrcTierValObjects(ArrayList pChgPrcTierValObjects)
    {
        mChgPrcTierValObjects = pChgPrcTierValObjects;
    }
}

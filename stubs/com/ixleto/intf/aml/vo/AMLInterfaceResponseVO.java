/* Stand-in for the platform's com.ixleto.intf.aml.vo.AMLInterfaceResponseVO: one sanctions-screening hit: the name screened, the listed party it matched and that party's details. */
package com.ixleto.intf.aml.vo;

public class AMLInterfaceResponseVO
{
    private String mRequestName;
    private String mCategory;
    private String mID;
    private String mHitAgainst;
    private String mSource;
    private String mComments;
    private String mCifNo;

    public AMLInterfaceResponseVO()
    {
    }

    /** The name that was screened. */
    public String getRequestName()
    {
        return mRequestName;
    }

    public void setRequestName(String pRequestName)
    {
        mRequestName = pRequestName;
    }

    /** The sanctions programme of the listed party. */
    public String getCategory()
    {
        return mCategory;
    }

    public void setCategory(String pCategory)
    {
        mCategory = pCategory;
    }

    /** The listed party's profile id. */
    public String getID()
    {
        return mID;
    }

    public void setID(String pID)
    {
        mID = pID;
    }

    /** The listed name or alias that was hit. */
    public String getHitAgainst()
    {
        return mHitAgainst;
    }

    public void setHitAgainst(String pHitAgainst)
    {
        mHitAgainst = pHitAgainst;
    }

    /** The listed party's country. */
    public String getSource()
    {
        return mSource;
    }

    public void setSource(String pSource)
    {
        mSource = pSource;
    }

    /** The listed party's type and remarks. */
    public String getComments()
    {
        return mComments;
    }

    public void setComments(String pComments)
    {
        mComments = pComments;
    }

    /** The bank's customer number of the listed party, if it is a customer. */
    public String getCIfNo()
    {
        return mCifNo;
    }

    public void setCifNo(String pCifNo)
    {
        mCifNo = pCifNo;
    }

    @Override
    public String toString()
    {
        return "AMLInterfaceResponseVO[" + mRequestName + " -> " + mHitAgainst + " (" + mID + ", " + mCategory + ", " + mSource + ")]";
    }
}

/* Stand-in for the platform's com.ixleto.hubs.services.charges.valueobjects.ChargeVO: one charge of a transaction: its code, decision, calculation parameters, computed amount and settlement. */
package com.ixleto.hubs.services.charges.valueobjects;

public class ChargeVO
{
    private String mChgCode;
    private String mChgDesc;
    private ChargeDecisionVO mChgDecnVO;
    private ChargeCalcParamsVO mChgCalcParamsVO;
    private ChargeSettlementVO mChgSettlementVO;
    private OutputChargeVO mOutputChgVO;

    public String getChgCode()
    {
        return mChgCode;
    }

    public void setChgCode(String pChgCode)
    {
        mChgCode = pChgCode;
    }

    public String getChgDesc()
    {
        return mChgDesc;
    }

    /** Set by the charges service from its charge table. */
    public void setChgDesc(String pChgDesc)
    {
        mChgDesc = pChgDesc;
    }

    public ChargeDecisionVO getChgDecnVO()
    {
        return mChgDecnVO;
    }

    public void setChgDecnVO(ChargeDecisionVO pChgDecnVO)
    {
        mChgDecnVO = pChgDecnVO;
    }

    public ChargeCalcParamsVO getChgCalcParamsVO()
    {
        return mChgCalcParamsVO;
    }

    public void setChgCalcParamsVO(ChargeCalcParamsVO pChgCalcParamsVO)
    {
        mChgCalcParamsVO = pChgCalcParamsVO;
    }

    public ChargeSettlementVO getChgSettlementVO()
    {
        return mChgSettlementVO;
    }

    public void setChgSettlementVO(ChargeSettlementVO pChgSettlementVO)
    {
        mChgSettlementVO = pChgSettlementVO;
    }

    public OutputChargeVO getOutputChgVO()
    {
        return mOutputChgVO;
    }

    /** Set by the charges service with the computed charge. */
    public void setOutputChgVO(OutputChargeVO pOutputChgVO)
    {
        mOutputChgVO = pOutputChgVO;
    }

    @Override
    public String toString()
    {
        return "ChargeVO[" + mChgCode + " " + mChgDesc + " " + mOutputChgVO + " " + mChgSettlementVO + "]";
    }
}

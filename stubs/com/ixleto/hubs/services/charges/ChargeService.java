/* Stand-in for the platform's com.ixleto.hubs.services.charges.ChargeService: finds the charges of a product and event (HUB_CHARGE_MAP) and calculates them, flat or by amount tiers (HUB_CHARGE, HUB_CHARGE_TIER), converting currencies through the FX hub. */
package com.ixleto.hubs.services.charges;

import com.ixleto.hubs.services.charges.util.ChargeConstants;
import com.ixleto.hubs.services.charges.valueobjects.ChargeCalcParamsVO;
import com.ixleto.hubs.services.charges.valueobjects.ChargeDecisionVO;
import com.ixleto.hubs.services.charges.valueobjects.ChargePricingParamVO;
import com.ixleto.hubs.services.charges.valueobjects.ChargePricingTierVO;
import com.ixleto.hubs.services.charges.valueobjects.ChargeSettlementVO;
import com.ixleto.hubs.services.charges.valueobjects.ChargeVO;
import com.ixleto.hubs.services.charges.valueobjects.OutputChargeVO;
import com.ixleto.hubs.services.exrate.util.ExRateService;
import com.ixleto.iwapp.IwConnectionManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request keys: BASE_AMOUT_FOR_CHARGE (the amount charged on) in TXN_CURRENCY, LOCAL_CURRENCY (the settlement currency; else the
 * pricing currency), CHG_STL_EXRATE (a settlement rate that overrides the FX hub's), TXN_DEBIT_ACCOUNT (the account the charge
 * is settled from; else the charge's default), BUSINESS_DATE (dd/MM/yyyy; else today); for findAndCalculateCharges also
 * PRODUCT_CODE, PRODUCT_ROOT, OPERATION_CODE; for calculateCharges and recalculateCharges CHG_CODE, a list of ChargeVO.
 * <p>
 * A pricing parameter is flat (fixed amount plus fixed percentage of the base) or tiered: the tier whose band holds the base
 * gives amount (per started tier unit when a unit is set) plus percentage of the base. Bases are converted into the slab
 * currency and results into the pricing currency; the sum is held between the minimum and maximum (0 = none).
 * <p>
 * The answer maps each charge code to its ChargeVO, plus ERROR_CODE/ERROR_DESC: "0" all calculated (or none applies), "CHG2"
 * some calculated and some failed, "CHG1" none could be calculated, "CHG3" the base amount is missing or wrong.
 */
public class ChargeService
{
    private static final String MAP_QUERY = "SELECT CHG_CODE, PRODUCT_CODE FROM HUB_CHARGE_MAP"
            + " WHERE (UPPER(PRODUCT_CODE) = UPPER(?) OR PRODUCT_CODE = '*')"
            + " AND (UPPER(PRODUCT_ROOT) = UPPER(?) OR PRODUCT_ROOT = '*')"
            + " AND (UPPER(OPERATION_CODE) = UPPER(?) OR OPERATION_CODE = '*')"
            + " ORDER BY CASE WHEN PRODUCT_CODE = '*' THEN 1 ELSE 0 END, CHG_SEQ, CHG_CODE";
    private static final String CHARGE_QUERY = "SELECT CHG_DESC, CHG_APPLICATION, PRICING_METHOD_CAT, PRICING_METHOD, IS_CHG_FLAT,"
            + " PRICING_CCY, SLAB_CCY, MIN_CHG_AMT, MAX_CHG_AMT, FIXED_AMT, FIXED_PCT, ANNUM_BASIS, WHEN_TO_RECOGNIZE, IS_OVERRIDE_APP,"
            + " IS_WAIVABLE, DEFAULT_PARTY, SETTL_METHOD, SETTL_ACCOUNT_NO FROM HUB_CHARGE WHERE CHG_CODE = ?";
    private static final String TIER_QUERY = "SELECT FROM_VALUE, FROM_TYPE, TO_VALUE, TO_TYPE, AMT, PCT, PRC_TIER_UNIT"
            + " FROM HUB_CHARGE_TIER WHERE CHG_CODE = ? ORDER BY TIER_SEQ";

    public ChargeService()
    {
    }

    /** Finds the charges that apply to PRODUCT_CODE / PRODUCT_ROOT / OPERATION_CODE and calculates them. */
    public Object findAndCalculateCharges(Map<String, ?> pInput)
    {
        HashMap<String, Object> lOutput = new HashMap<String, Object>();
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            Request lRequest = new Request(pInput);
            List<ChargeVO> lCharges = new ArrayList<ChargeVO>();
            boolean lSpecific = false;
            try (PreparedStatement lPs = lCon.prepareStatement(MAP_QUERY))
            {
                lPs.setString(1, text(pInput, "PRODUCT_CODE"));
                lPs.setString(2, text(pInput, "PRODUCT_ROOT"));
                lPs.setString(3, text(pInput, "OPERATION_CODE"));
                try (ResultSet lRs = lPs.executeQuery())
                {
                    while (lRs.next())
                    {
                        boolean lRowSpecific = !"*".equals(lRs.getString("PRODUCT_CODE"));
                        if (lSpecific && !lRowSpecific)
                        {
                            break; // the product's own charges replace the defaults
                        }
                        lSpecific = lRowSpecific;
                        ChargeDecisionVO lDecision = new ChargeDecisionVO();
                        lDecision.setWhenToCalc(ChargeConstants.ONLINE);
                        lDecision.setIsChgDefaulted(ChargeConstants.YES);
                        ChargeVO lCharge = new ChargeVO();
                        lCharge.setChgCode(lRs.getString("CHG_CODE"));
                        lCharge.setChgDecnVO(lDecision);
                        lCharges.add(lCharge);
                    }
                }
            }
            if (lCharges.isEmpty())
            {
                lOutput.put("ERROR_CODE", "0");
                lOutput.put("ERROR_DESC", "No charges apply to product " + text(pInput, "PRODUCT_CODE") + " and event "
                        + text(pInput, "OPERATION_CODE"));
                return lOutput;
            }
            return calculate(lCon, lRequest, lCharges, false, lOutput);
        }
        catch (ChargeException e)
        {
            return error(lOutput, e.mCode, e.getMessage());
        }
        catch (SQLException e)
        {
            return error(lOutput, "CHG999", "Charges database error: " + e.getMessage());
        }
    }

    /** Calculates the charges listed under CHG_CODE (ChargeVO with their code and decision) from their definitions. */
    public Object calculateCharges(Map<String, ?> pInput)
    {
        return calculateListed(pInput, false);
    }

    /** Calculates the charges listed under CHG_CODE again with the calculation parameters they carry (as edited by the user). */
    public Object recalculateCharges(Map<String, ?> pInput)
    {
        return calculateListed(pInput, true);
    }

    private Object calculateListed(Map<String, ?> pInput, boolean pUseGivenParams)
    {
        HashMap<String, Object> lOutput = new HashMap<String, Object>();
        List<ChargeVO> lCharges = new ArrayList<ChargeVO>();
        Object lListed = pInput.get("CHG_CODE");
        if (lListed instanceof Collection)
        {
            Map<Object, Boolean> lSeen = new IdentityHashMap<Object, Boolean>();
            for (Object lItem : (Collection<?>) lListed)
            {
                if (lItem instanceof ChargeVO && lSeen.put(lItem, Boolean.TRUE) == null)
                {
                    lCharges.add((ChargeVO) lItem);
                }
            }
        }
        else if (lListed != null && !String.valueOf(lListed).trim().isEmpty())
        {
            ChargeVO lCharge = new ChargeVO();
            lCharge.setChgCode(String.valueOf(lListed).trim());
            lCharges.add(lCharge);
        }
        if (lCharges.isEmpty())
        {
            return error(lOutput, "CHG1", "No charge given in CHG_CODE");
        }
        try (Connection lCon = IwConnectionManager.getConnection())
        {
            return calculate(lCon, new Request(pInput), lCharges, pUseGivenParams, lOutput);
        }
        catch (ChargeException e)
        {
            return error(lOutput, e.mCode, e.getMessage());
        }
        catch (SQLException e)
        {
            return error(lOutput, "CHG999", "Charges database error: " + e.getMessage());
        }
    }

    private HashMap<String, Object> calculate(Connection pCon, Request pRequest, List<ChargeVO> pCharges, boolean pUseGivenParams,
            HashMap<String, Object> pOutput) throws SQLException, ChargeException
    {
        if (pRequest.mBaseAmount == null)
        {
            throw new ChargeException("CHG3", "BASE_AMOUT_FOR_CHARGE is required");
        }
        StringBuilder lFailures = new StringBuilder();
        int lDone = 0;
        for (ChargeVO lCharge : pCharges)
        {
            try
            {
                define(pCon, lCharge, pUseGivenParams);
                price(lCharge, pRequest);
                pOutput.put(lCharge.getChgCode(), lCharge);
                lDone++;
            }
            catch (ChargeException e)
            {
                lFailures.append(lFailures.length() > 0 ? "; " : "").append(lCharge.getChgCode()).append(": ").append(e.getMessage());
            }
        }
        if (lFailures.length() == 0)
        {
            pOutput.put("ERROR_CODE", "0");
            pOutput.put("ERROR_DESC", "SUCCESS");
        }
        else
        {
            pOutput.put("ERROR_CODE", lDone > 0 ? "CHG2" : "CHG1");
            pOutput.put("ERROR_DESC", lFailures.toString());
        }
        return pOutput;
    }

    /** Fills the charge from HUB_CHARGE (and its tiers, unless the charge carries its own calculation parameters to use). */
    private void define(Connection pCon, ChargeVO pCharge, boolean pUseGivenParams) throws SQLException, ChargeException
    {
        if (pCharge.getChgCode() == null)
        {
            throw new ChargeException("CHG1", "charge without a code");
        }
        try (PreparedStatement lPs = pCon.prepareStatement(CHARGE_QUERY))
        {
            lPs.setString(1, pCharge.getChgCode());
            try (ResultSet lRs = lPs.executeQuery())
            {
                if (!lRs.next())
                {
                    throw new ChargeException("CHG1", "charge " + pCharge.getChgCode() + " is not defined");
                }
                pCharge.setChgDesc(lRs.getString("CHG_DESC"));

                ChargeDecisionVO lDecision = pCharge.getChgDecnVO();
                if (lDecision == null)
                {
                    lDecision = new ChargeDecisionVO();
                    lDecision.setWhenToCalc(ChargeConstants.ONLINE);
                    pCharge.setChgDecnVO(lDecision);
                }
                if (lDecision.getDefaultPartyToChg() == null)
                {
                    lDecision.setDefaultPartyToChg(lRs.getString("DEFAULT_PARTY"));
                }
                lDecision.setIsChgOverrideApp(lRs.getString("IS_OVERRIDE_APP"));
                lDecision.setIsChgWaivable(lRs.getString("IS_WAIVABLE"));

                ChargeSettlementVO lSettlement = pCharge.getChgSettlementVO();
                if (lSettlement == null)
                {
                    lSettlement = new ChargeSettlementVO();
                    lSettlement.setChgCode(pCharge.getChgCode());
                    pCharge.setChgSettlementVO(lSettlement);
                }
                lSettlement.setChgSettlMethod(lRs.getString("SETTL_METHOD"));
                lSettlement.setSettlAccountNo(lRs.getString("SETTL_ACCOUNT_NO"));

                if (pUseGivenParams && pCharge.getChgCalcParamsVO() != null && pCharge.getChgCalcParamsVO().getChgPrcParamValObjects() != null)
                {
                    ChargeCalcParamsVO lGiven = pCharge.getChgCalcParamsVO();
                    if (blank(lGiven.getPricingCcy()))
                    {
                        lGiven.setPricingCcy(lRs.getString("PRICING_CCY"));
                    }
                    StringBuilder lMethods = new StringBuilder();
                    for (Object lParam : lGiven.getChgPrcParamValObjects())
                    {
                        String lMethod = ((ChargePricingParamVO) lParam).getPricingMethod();
                        if (!blank(lMethod) && lMethods.indexOf(lMethod) < 0)
                        {
                            lMethods.append(lMethods.length() > 0 ? "," : "").append(lMethod);
                        }
                    }
                    lGiven.setPrcMethods(lMethods.toString());
                    return;
                }

                ChargeCalcParamsVO lCalc = new ChargeCalcParamsVO();
                lCalc.setChgApplication(lRs.getString("CHG_APPLICATION"));
                lCalc.setPricingCcy(lRs.getString("PRICING_CCY"));
                lCalc.setMinChgAmt(number(lRs, "MIN_CHG_AMT"));
                lCalc.setMaxChgAmt(number(lRs, "MAX_CHG_AMT"));
                lCalc.setPrcMethods(lRs.getString("PRICING_METHOD"));
                lCalc.setWhenToRecognize(lRs.getString("WHEN_TO_RECOGNIZE"));

                ChargePricingParamVO lParam = new ChargePricingParamVO();
                lParam.setPricingMethodCat(lRs.getString("PRICING_METHOD_CAT"));
                lParam.setPricingMethod(lRs.getString("PRICING_METHOD"));
                lParam.setSlabCcy(lRs.getString("SLAB_CCY"));
                lParam.setAnnumBasis(lRs.getString("ANNUM_BASIS"));
                lParam.setIsChgFlat(lRs.getString("IS_CHG_FLAT"));
                lParam.setFixedAmt(number(lRs, "FIXED_AMT"));
                lParam.setFixedPct(number(lRs, "FIXED_PCT"));
                lParam.setChgPrcTierValObjects(tiers(pCon, pCharge.getChgCode()));
                ArrayList<Object> lParams = new ArrayList<Object>();
                lParams.add(lParam);
                lCalc.setChgPrcParamValObjects(lParams);
                pCharge.setChgCalcParamsVO(lCalc);
            }
        }
    }

    private ArrayList<Object> tiers(Connection pCon, String pChgCode) throws SQLException
    {
        ArrayList<Object> lTiers = new ArrayList<Object>();
        try (PreparedStatement lPs = pCon.prepareStatement(TIER_QUERY))
        {
            lPs.setString(1, pChgCode);
            try (ResultSet lRs = lPs.executeQuery())
            {
                while (lRs.next())
                {
                    ChargePricingTierVO lTier = new ChargePricingTierVO();
                    lTier.setFromValue(number(lRs, "FROM_VALUE"));
                    lTier.setFromType(lRs.getString("FROM_TYPE"));
                    lTier.setToValue(number(lRs, "TO_VALUE"));
                    lTier.setToType(lRs.getString("TO_TYPE"));
                    lTier.setAmt(number(lRs, "AMT"));
                    lTier.setPct(number(lRs, "PCT"));
                    lTier.setPrcTierUnit(number(lRs, "PRC_TIER_UNIT"));
                    lTiers.add(lTier);
                }
            }
        }
        return lTiers;
    }

    /** Computes the charge and its settlement from the calculation parameters the charge now carries. */
    private void price(ChargeVO pCharge, Request pRequest) throws ChargeException
    {
        ChargeCalcParamsVO lCalc = pCharge.getChgCalcParamsVO();
        String lPricingCcy = upper(lCalc.getPricingCcy());
        if (lPricingCcy == null)
        {
            throw new ChargeException("CHG1", "charge " + pCharge.getChgCode() + " has no pricing currency");
        }
        BigDecimal lTotal = BigDecimal.ZERO;
        for (Object lItem : lCalc.getChgPrcParamValObjects())
        {
            ChargePricingParamVO lParam = (ChargePricingParamVO) lItem;
            String lSlabCcy = blank(lParam.getSlabCcy()) ? lPricingCcy : upper(lParam.getSlabCcy());
            BigDecimal lBase = pRequest.convert(pRequest.mBaseAmount, pRequest.mTxnCcy != null ? pRequest.mTxnCcy : lSlabCcy, lSlabCcy);
            BigDecimal lCharge;
            if ("Y".equalsIgnoreCase(lParam.getIsChgFlat()))
            {
                lCharge = BigDecimal.valueOf(lParam.getFixedAmt()).add(percent(lBase, lParam.getFixedPct()));
            }
            else
            {
                lCharge = tierCharge(pCharge.getChgCode(), lParam.getChgPrcTierValObjects(), lBase, lSlabCcy);
            }
            lTotal = lTotal.add(pRequest.convert(lCharge, lSlabCcy, lPricingCcy));
        }
        BigDecimal lMin = BigDecimal.valueOf(lCalc.getMinChgAmt());
        BigDecimal lMax = BigDecimal.valueOf(lCalc.getMaxChgAmt());
        if (lMin.signum() > 0 && lTotal.compareTo(lMin) < 0)
        {
            lTotal = lMin;
        }
        if (lMax.signum() > 0 && lTotal.compareTo(lMax) > 0)
        {
            lTotal = lMax;
        }
        lTotal = round(lTotal, lPricingCcy);

        OutputChargeVO lOutputCharge = new OutputChargeVO();
        lOutputCharge.setChargeCurrency(lPricingCcy);
        lOutputCharge.setFinalCharge(lTotal.doubleValue());
        pCharge.setOutputChgVO(lOutputCharge);

        ChargeSettlementVO lSettlement = pCharge.getChgSettlementVO();
        String lSettlementCcy = pRequest.mLocalCcy != null ? pRequest.mLocalCcy : lPricingCcy;
        BigDecimal lRate;
        if (lSettlement.getExchangeRate() > 0)
        {
            lRate = BigDecimal.valueOf(lSettlement.getExchangeRate());
        }
        else if (pRequest.mSettlementRate != null)
        {
            lRate = pRequest.mSettlementRate;
        }
        else
        {
            lRate = pRequest.rate(lPricingCcy, lSettlementCcy);
        }
        lSettlement.setExchangeRate(lRate.doubleValue());
        lSettlement.setSettlementAmount(round(lTotal.multiply(lRate), lSettlementCcy).doubleValue());
        lSettlement.setEffectiveDate(new SimpleDateFormat("dd/MM/yyyy").format(pRequest.mBusinessDate));
        if (pRequest.mSettlementAccount != null)
        {
            lSettlement.setSettlAccountNo(pRequest.mSettlementAccount);
        }
    }

    private static BigDecimal tierCharge(String pChgCode, List<?> pTiers, BigDecimal pBase, String pSlabCcy) throws ChargeException
    {
        if (pTiers != null)
        {
            for (Object lItem : pTiers)
            {
                ChargePricingTierVO lTier = (ChargePricingTierVO) lItem;
                BigDecimal lFrom = BigDecimal.valueOf(lTier.getFromValue());
                BigDecimal lTo = BigDecimal.valueOf(lTier.getToValue());
                int lFromCmp = pBase.compareTo(lFrom);
                int lToCmp = pBase.compareTo(lTo);
                boolean lAboveFrom = "EXC".equalsIgnoreCase(lTier.getFromType()) ? lFromCmp > 0 : lFromCmp >= 0;
                boolean lBelowTo = lTo.signum() <= 0 || ("EXC".equalsIgnoreCase(lTier.getToType()) ? lToCmp < 0 : lToCmp <= 0);
                if (lAboveFrom && lBelowTo)
                {
                    BigDecimal lAmount = BigDecimal.valueOf(lTier.getAmt());
                    if (lTier.getPrcTierUnit() > 0)
                    {
                        BigDecimal lUnits = pBase.divide(BigDecimal.valueOf(lTier.getPrcTierUnit()), 0, RoundingMode.CEILING);
                        lAmount = lAmount.multiply(lUnits);
                    }
                    return lAmount.add(percent(pBase, lTier.getPct()));
                }
            }
        }
        throw new ChargeException("CHG4", "no tier of charge " + pChgCode + " covers " + pBase.toPlainString() + " " + pSlabCcy);
    }

    private static BigDecimal percent(BigDecimal pBase, double pPct)
    {
        return pBase.multiply(BigDecimal.valueOf(pPct)).divide(BigDecimal.valueOf(100));
    }

    private static BigDecimal round(BigDecimal pAmount, String pCcy)
    {
        int lScale = 2;
        try
        {
            lScale = Math.max(0, Currency.getInstance(pCcy).getDefaultFractionDigits());
        }
        catch (IllegalArgumentException e)
        {
            // not an ISO 4217 code: two decimals
        }
        return pAmount.setScale(lScale, RoundingMode.HALF_UP);
    }

    private static double number(ResultSet pRs, String pColumn) throws SQLException
    {
        BigDecimal lValue = pRs.getBigDecimal(pColumn);
        return lValue == null ? 0d : lValue.doubleValue();
    }

    private static HashMap<String, Object> error(HashMap<String, Object> pOutput, String pCode, String pDesc)
    {
        pOutput.put("ERROR_CODE", pCode);
        pOutput.put("ERROR_DESC", pDesc);
        return pOutput;
    }

    private static boolean blank(String pValue)
    {
        return pValue == null || pValue.trim().isEmpty();
    }

    private static String upper(String pValue)
    {
        return blank(pValue) ? null : pValue.trim().toUpperCase();
    }

    private static String text(Map<String, ?> pInput, String pKey)
    {
        Object lValue = pInput.get(pKey);
        return lValue == null || String.valueOf(lValue).trim().isEmpty() ? null : String.valueOf(lValue).trim();
    }

    /** What a charges request says about the transaction, and the FX conversions it needs. */
    private static final class Request
    {
        private final BigDecimal mBaseAmount;
        private final String mTxnCcy;
        private final String mLocalCcy;
        private final BigDecimal mSettlementRate;
        private final String mSettlementAccount;
        private final Date mBusinessDate;
        private final ExRateService mExRateService = new ExRateService();

        private Request(Map<String, ?> pInput) throws ChargeException
        {
            mBaseAmount = decimal(pInput, "BASE_AMOUT_FOR_CHARGE", "CHG3");
            mTxnCcy = upper(text(pInput, "TXN_CURRENCY"));
            mLocalCcy = upper(text(pInput, "LOCAL_CURRENCY"));
            BigDecimal lRate = decimal(pInput, "CHG_STL_EXRATE", "CHG3");
            mSettlementRate = lRate != null && lRate.signum() > 0 ? lRate : null;
            mSettlementAccount = text(pInput, "TXN_DEBIT_ACCOUNT");
            Object lDate = pInput.get("BUSINESS_DATE");
            Date lBusinessDate = new Date();
            if (lDate instanceof Date)
            {
                lBusinessDate = (Date) lDate;
            }
            else if (text(pInput, "BUSINESS_DATE") != null)
            {
                try
                {
                    SimpleDateFormat lFormat = new SimpleDateFormat("dd/MM/yyyy");
                    lFormat.setLenient(false);
                    lBusinessDate = lFormat.parse(text(pInput, "BUSINESS_DATE"));
                }
                catch (java.text.ParseException e)
                {
                    throw new ChargeException("CHG3", "BUSINESS_DATE is not a date in dd/MM/yyyy: " + text(pInput, "BUSINESS_DATE"));
                }
            }
            mBusinessDate = lBusinessDate;
        }

        private static BigDecimal decimal(Map<String, ?> pInput, String pKey, String pCode) throws ChargeException
        {
            String lText = text(pInput, pKey);
            if (lText == null)
            {
                return null;
            }
            try
            {
                BigDecimal lValue = new BigDecimal(lText.replace(",", ""));
                if (lValue.signum() < 0)
                {
                    throw new ChargeException(pCode, pKey + " must not be negative: " + lText);
                }
                return lValue;
            }
            catch (NumberFormatException e)
            {
                throw new ChargeException(pCode, pKey + " is not a number: " + lText);
            }
        }

        /** The mid rate from one currency to another on the business date. */
        private BigDecimal rate(String pFrom, String pTo) throws ChargeException
        {
            if (pFrom.equals(pTo))
            {
                return BigDecimal.ONE;
            }
            Map<String, Object> lFx = new HashMap<String, Object>();
            lFx.put("SOURCE_CURRENCY", pFrom);
            lFx.put("TARGET_CURRENCY", pTo);
            lFx.put("CONVERSION_AMOUNT", "1");
            lFx.put("BUSINESS_DATE", mBusinessDate);
            Map<String, String> lRate = mExRateService.getExchangeRate(lFx);
            if (!"0".equals(lRate.get("ERROR_CODE")))
            {
                throw new ChargeException("CHG5", lRate.get("ERROR_DESC"));
            }
            return new BigDecimal(lRate.get("MID_RATE"));
        }

        private BigDecimal convert(BigDecimal pAmount, String pFrom, String pTo) throws ChargeException
        {
            return pFrom.equals(pTo) ? pAmount : pAmount.multiply(rate(pFrom, pTo));
        }
    }

    /** A charge that cannot be calculated: becomes ERROR_CODE / ERROR_DESC. */
    private static final class ChargeException extends Exception
    {
        private static final long serialVersionUID = 1L;
        private final String mCode;

        private ChargeException(String pCode, String pMessage)
        {
            super(pMessage);
            mCode = pCode;
        }
    }
}

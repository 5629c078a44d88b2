/* Stand-in for the platform's com.ixleto.hubs.services.exrate.util.ExRateService: converts an amount between two currencies at the rate of the business date held in table HUB_EX_RATE. */
package com.ixleto.hubs.services.exrate.util;

import com.ixleto.iwapp.IwConnectionManager;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Request keys: SOURCE_CURRENCY, TARGET_CURRENCY, CONVERSION_AMOUNT, EXCHANGE_RATE_TYPE (BID/BUY, OFFER/SELL, anything else: mid),
 * BUSINESS_DATE (a Date or dd/MM/yyyy; today when absent). HUB_EX_RATE holds bid, offer and mid rates per currency pair from an
 * effective date; the latest row not after the business date applies. A pair held only the other way round is inverted
 * (mid 1/mid, bid 1/offer, offer 1/bid). The target amount is rounded to the target currency's minor units.
 */
public class ExRateService implements IExRateService
{
    private static final String RATE_QUERY = "SELECT MID_RATE, BID_RATE, OFFER_RATE, EFFECTIVE_DATE FROM HUB_EX_RATE"
            + " WHERE SOURCE_CCY = ? AND TARGET_CCY = ? AND EFFECTIVE_DATE <= ? ORDER BY EFFECTIVE_DATE DESC";
    private static final MathContext RATE_PRECISION = new MathContext(12, RoundingMode.HALF_UP);

    public ExRateService()
    {
    }

    @Override
    public Map<String, String> getExchangeRate(Map<String, ?> pRequest)
    {
        Map<String, String> lResult = new HashMap<String, String>();
        String lSource = upper(pRequest.get("SOURCE_CURRENCY"));
        String lTarget = upper(pRequest.get("TARGET_CURRENCY"));
        if (lSource == null || lTarget == null)
        {
            return error(lResult, "EXR001", "Source and target currency are required");
        }
        BigDecimal lAmount;
        Date lBusinessDate;
        try
        {
            lAmount = amount(pRequest.get("CONVERSION_AMOUNT"));
            lBusinessDate = businessDate(pRequest.get("BUSINESS_DATE"));
        }
        catch (IllegalArgumentException e)
        {
            return error(lResult, "EXR002", e.getMessage());
        }
        lResult.put("SOURCE_CURRENCY", lSource);
        lResult.put("TARGET_CURRENCY", lTarget);
        lResult.put("CONVERSION_AMOUNT", lAmount.toPlainString());

        BigDecimal[] lRates; // mid, bid, offer
        if (lSource.equals(lTarget))
        {
            lRates = new BigDecimal[] { BigDecimal.ONE, BigDecimal.ONE, BigDecimal.ONE };
        }
        else
        {
            try (Connection lCon = IwConnectionManager.getConnection())
            {
                lRates = rates(lCon, lSource, lTarget, lBusinessDate);
                if (lRates == null)
                {
                    BigDecimal[] lInverse = rates(lCon, lTarget, lSource, lBusinessDate);
                    if (lInverse != null)
                    {
                        lRates = new BigDecimal[] { invert(lInverse[0]), invert(lInverse[2]), invert(lInverse[1]) };
                    }
                }
            }
            catch (SQLException e)
            {
                return error(lResult, "EXR999", "Exchange rate database error: " + e.getMessage());
            }
            if (lRates == null)
            {
                return error(lResult, "EXR003", "No exchange rate defined for " + lSource + "/" + lTarget + " on "
                        + new SimpleDateFormat("dd/MM/yyyy").format(lBusinessDate));
            }
        }

        String lRateType = upper(pRequest.get("EXCHANGE_RATE_TYPE"));
        if ("BID".equals(lRateType) || "BUY".equals(lRateType))
        {
            lResult.put("BID_RATE", lRates[1].toPlainString());
            lResult.put("BID_AMOUNT", convert(lAmount, lRates[1], lTarget));
        }
        else if ("OFFER".equals(lRateType) || "SELL".equals(lRateType))
        {
            lResult.put("OFFER_RATE", lRates[2].toPlainString());
            lResult.put("OFFER_AMOUNT", convert(lAmount, lRates[2], lTarget));
        }
        else
        {
            lResult.put("MID_RATE", lRates[0].toPlainString());
            lResult.put("TARGET_AMOUNT", convert(lAmount, lRates[0], lTarget));
        }
        lResult.put("ERROR_CODE", "0");
        lResult.put("ERROR_DESC", "SUCCESS");
        return lResult;
    }

    /** {mid, bid, offer} of the pair as held, or null; a missing bid or offer is the mid. */
    private BigDecimal[] rates(Connection pCon, String pSource, String pTarget, Date pBusinessDate) throws SQLException
    {
        try (PreparedStatement lPs = pCon.prepareStatement(RATE_QUERY))
        {
            lPs.setString(1, pSource);
            lPs.setString(2, pTarget);
            lPs.setTimestamp(3, new Timestamp(pBusinessDate.getTime()));
            try (ResultSet lRs = lPs.executeQuery())
            {
                if (!lRs.next())
                {
                    return null;
                }
                BigDecimal lMid = lRs.getBigDecimal("MID_RATE");
                BigDecimal lBid = lRs.getBigDecimal("BID_RATE");
                BigDecimal lOffer = lRs.getBigDecimal("OFFER_RATE");
                return new BigDecimal[] { lMid.stripTrailingZeros(), (lBid != null ? lBid : lMid).stripTrailingZeros(),
                        (lOffer != null ? lOffer : lMid).stripTrailingZeros() };
            }
        }
    }

    private static BigDecimal invert(BigDecimal pRate)
    {
        return BigDecimal.ONE.divide(pRate, RATE_PRECISION).stripTrailingZeros();
    }

    private static String convert(BigDecimal pAmount, BigDecimal pRate, String pTargetCcy)
    {
        int lScale = 2;
        try
        {
            lScale = Math.max(0, Currency.getInstance(pTargetCcy).getDefaultFractionDigits());
        }
        catch (IllegalArgumentException e)
        {
            // not an ISO 4217 code: two decimals
        }
        return pAmount.multiply(pRate).setScale(lScale, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal amount(Object pValue)
    {
        if (pValue instanceof BigDecimal)
        {
            return (BigDecimal) pValue;
        }
        String lText = pValue == null ? "" : String.valueOf(pValue).trim().replace(",", "");
        if (lText.isEmpty())
        {
            throw new IllegalArgumentException("CONVERSION_AMOUNT is required");
        }
        try
        {
            BigDecimal lAmount = new BigDecimal(lText);
            if (lAmount.signum() < 0)
            {
                throw new IllegalArgumentException("CONVERSION_AMOUNT must not be negative: " + lText);
            }
            return lAmount;
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException("CONVERSION_AMOUNT is not a number: " + lText);
        }
    }

    private static Date businessDate(Object pValue)
    {
        if (pValue instanceof Date)
        {
            return (Date) pValue;
        }
        String lText = pValue == null ? "" : String.valueOf(pValue).trim();
        if (lText.isEmpty())
        {
            return new Date();
        }
        try
        {
            SimpleDateFormat lFormat = new SimpleDateFormat("dd/MM/yyyy");
            lFormat.setLenient(false);
            return lFormat.parse(lText);
        }
        catch (ParseException e)
        {
            throw new IllegalArgumentException("BUSINESS_DATE is not a date in dd/MM/yyyy: " + lText);
        }
    }

    private static String upper(Object pValue)
    {
        String lText = pValue == null ? "" : String.valueOf(pValue).trim();
        return lText.isEmpty() ? null : lText.toUpperCase();
    }

    private static Map<String, String> error(Map<String, String> pResult, String pCode, String pDesc)
    {
        pResult.put("ERROR_CODE", pCode);
        pResult.put("ERROR_DESC", pDesc);
        return pResult;
    }
}

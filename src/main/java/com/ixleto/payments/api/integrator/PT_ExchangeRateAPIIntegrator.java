/*
 * Fetches an exchange rate through the exchange-rate service and reduces the service's reply to a
 * small result map. getAPIResult treats its argument as a string map, passes it to
 * ExRateService.getExchangeRate, and hands the reply to mFormExRateOp. mFormExRateOp picks one
 * rate and amount and copies the error fields. Any exception in this chain is logged, and the
 * caller gets null instead of a map.
 */
package com.ixleto.payments.api.integrator;

import com.ixleto.hubs.services.exrate.util.ExRateService;
import com.ixleto.hubs.services.exrate.util.IExRateService;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;

import java.util.HashMap;
import java.util.Map;

public class PT_ExchangeRateAPIIntegrator implements APIIntegratorInterface
{
	private static PT_Logger mLog = PT_Logger.getInstance(PT_ExchangeRateAPIIntegrator.class.getName());
	static final long serialVersionUID = 1L;

	@Override
	public Object getAPIResult(Object pObj)
	{
		if (mLog.isDebugEnabled())
		{
			mLog.debug("Entering PT_ExchangeRateAPIIntegrator ");
		}
		IExRateService lIExRateService = null;
		Map<String, String> lExchangeRateValueMap = null;
		Map<String, String> lInputMap = null;
		Map<String, String> lFormedExRateOp = null;
		try
		{
			// A non-HashMap argument fails this cast inside the try, so the method logs the error
			// and returns null.
			lInputMap = (HashMap<String, String>) pObj;
			lIExRateService = new ExRateService();
			lExchangeRateValueMap = lIExRateService.getExchangeRate(lInputMap);
			lFormedExRateOp = mFormExRateOp(lExchangeRateValueMap);

			mLog.fatal("ExchangeRateValueMap in Integrator" + lExchangeRateValueMap);
		}
		catch (Exception e)
		{
			mLog.fatal("Exception in getAPIResult of  PT_ExchangeRateAPIIntegrator ", e);
		}
		return lFormedExRateOp;

	}

	/**
	 * Bid is chosen first, then offer, then mid. For example, a reply with both OFFER_RATE and
	 * MID_RATE set yields RATE from OFFER_RATE and TARGET_AMOUNT from OFFER_AMOUNT.
	 */
	private Map<String, String> mFormExRateOp(Map<String, String> pExRate)
	{
		String lErrCode = (pExRate.get("ERROR_CODE"));
		String lErrDesc = (pExRate.get("ERROR_DESC"));

		Map<String, String> lExRateOp = new HashMap<String, String>();
		if (lErrCode != null)
		{
			// RATE and TARGET_AMOUNT are filled only when the code equals ERRORCODE_ZERO and at
			// least one of the three rates is present.
			if (lErrCode.equals(PT_Constants.ERRORCODE_ZERO))
			{
				if (pExRate.get("BID_RATE") != null)
				{
					lExRateOp.put("RATE", pExRate.get("BID_RATE"));
					lExRateOp.put("TARGET_AMOUNT", pExRate.get("BID_AMOUNT"));
				}
				else if (pExRate.get("OFFER_RATE") != null)
				{
					lExRateOp.put("RATE", pExRate.get("OFFER_RATE"));
					lExRateOp.put("TARGET_AMOUNT", pExRate.get("OFFER_AMOUNT"));
				}
				else if (pExRate.get("MID_RATE") != null)
				{
					lExRateOp.put("RATE", pExRate.get("MID_RATE"));
					// Unlike the bid and offer cases, the mid-rate amount is read from the reply's
					// own TARGET_AMOUNT key.
					lExRateOp.put("TARGET_AMOUNT", pExRate.get("TARGET_AMOUNT"));
				}
			}
		}
		// The error fields are always copied, even when they are null or no rate was chosen.
		lExRateOp.put("ERROR_CODE", lErrCode);
		lExRateOp.put("ERROR_DESC", lErrDesc);
		return lExRateOp;
	}

}

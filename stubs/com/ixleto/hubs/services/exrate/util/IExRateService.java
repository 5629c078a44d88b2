/* Stand-in for the platform's com.ixleto.hubs.services.exrate.util.IExRateService: the FX hub's exchange-rate lookup. */
package com.ixleto.hubs.services.exrate.util;

import java.util.Map;

public interface IExRateService
{
    /**
     * Converts CONVERSION_AMOUNT from SOURCE_CURRENCY to TARGET_CURRENCY at the rate of the business date.
     *
     * @return ERROR_CODE ("0" when converted) and ERROR_DESC; when converted, the rate and amount of the side asked for by
     *         EXCHANGE_RATE_TYPE: BID_RATE/BID_AMOUNT, OFFER_RATE/OFFER_AMOUNT or MID_RATE/TARGET_AMOUNT
     */
    Map<String, String> getExchangeRate(Map<String, ?> pRequest);
}

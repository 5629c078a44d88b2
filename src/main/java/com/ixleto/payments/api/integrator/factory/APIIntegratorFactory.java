/*
 * Returns a new integrator for an API name, comparing the name case-insensitively against three
 * PT_Constants values and two literal names. Every call creates a fresh object, so no state is
 * shared between callers. A null or unmatched name falls through every branch and yields null. A
 * constructor that throws is logged as fatal and also yields null, so callers must null-check the
 * result.
 */
package com.ixleto.payments.api.integrator.factory;

import com.ixleto.payments.api.integrator.PT_AccountingAPIIntegrator;
import com.ixleto.payments.api.integrator.PT_ChargesAPIIntegrator;
import com.ixleto.payments.api.integrator.PT_ExchangeRateAPIIntegrator;
import com.ixleto.payments.api.integrator.PT_ImagingAPIIntegrator;
import com.ixleto.payments.api.integrator.PT_VigilIntegrator;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;

public class APIIntegratorFactory
{
	private static PT_Logger mLog = PT_Logger.getInstance("com.ixleto.payments.api.integrator.factory.APIIntegratorFactory");

	static final long serialVersionUID = 1;
	
	public final APIIntegratorInterface getAPI(String pAPIName)
	{
		APIIntegratorInterface lReturnObj = null;
		
		try
		{
			if (PT_Constants.VIGILAPI.equalsIgnoreCase(pAPIName))
			{
				lReturnObj = new PT_VigilIntegrator();
			}
			else if (PT_Constants.ACCAPI.equalsIgnoreCase(pAPIName))
			{
				lReturnObj = new PT_AccountingAPIIntegrator();
			}
			else if (PT_Constants.EXCHNGRATEAPI.equalsIgnoreCase(pAPIName))
			{
				lReturnObj = new PT_ExchangeRateAPIIntegrator();
			}
			else if ("CHARGESAPI".equalsIgnoreCase(pAPIName))
			{
				lReturnObj = new PT_ChargesAPIIntegrator();
			}
			else if ("IMAGING_API".equalsIgnoreCase(pAPIName))
			{
				lReturnObj = new PT_ImagingAPIIntegrator();
			}
			
			return lReturnObj;
		}
		catch (Exception e)
		{
			mLog.fatal("Exception in getAPI ", e);
		}

		// Reached only when a constructor threw. lReturnObj is assigned only after construction
		// succeeds, so this returns null.
		return lReturnObj;
	}
}

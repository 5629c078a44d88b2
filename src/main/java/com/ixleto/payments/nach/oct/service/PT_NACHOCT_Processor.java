/*
 * Takes work items through a processing step that only logs. The single-item method writes one
 * debug line. The batch method logs each work item's id and item type id and returns a map with
 * TO_DO_ROUTING true and RETURN_MAP holding each id mapped to null.
 */
package com.ixleto.payments.nach.oct.service;

import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;

public class PT_NACHOCT_Processor
{
	private static PT_Logger			mPtLog				= PT_Logger.getInstance (PT_NACHOCT_Processor.class.getName ());
	private static boolean				isDebugEnabled		= mPtLog.isDebugEnabled ();
	static
	{
		mPtLog.debug ("inside Static Method of  PT_NACHOCT_Processor....");
	}
	public synchronized void processing (WorkitemObject pWorkitemObject)	{
		mPtLog.debug ("inside preProcessing Method of  PT_NACHOCT_Processor....");		
	}


/**
 * Exceptions are logged and not rethrown, and the result map is still returned. If a cast fails
 * partway, RETURN_MAP holds only the ids handled before the failure.
 */
public synchronized HashMap processing (HashMap pMap) throws Exception
{
	mPtLog.debug (" Inside doPreProcessing.... " + pMap);
	HashMap lReturnValueMap = null;
	BigDecimal lWorkItemId = null;
  int lProdcutId=0;
	
	try
	{
		lReturnValueMap = new HashMap ();
		for (Iterator iterator = pMap.keySet ().iterator (); iterator.hasNext ();)
		{
			lWorkItemId = (BigDecimal) iterator.next ();
			WorkitemObject workitemObject = (WorkitemObject) pMap.get (lWorkItemId);
			lProdcutId=workitemObject.getItemTypeId();
			mPtLog.debug("lWorkItemId..."+lWorkItemId+"  lProdcutId..."+lProdcutId);
			
			lReturnValueMap.put (lWorkItemId, null);
		}
	}
	catch (Exception e)
	{
		mPtLog.debug ("Exception inside Processing", e);
	}
	HashMap lReturnMap = new HashMap ();
	lReturnMap.put ("TO_DO_ROUTING", new Boolean (true));
	lReturnMap.put ("RETURN_MAP", lReturnValueMap);
	return lReturnMap;
}
}

/*
 * Collects holiday-feed transactions from a file-based unit and passes them in one call to
 * PT_StaticDataImpl.mMaintainHolidays. It walks each batch and each transaction, reading the
 * transaction's rule input map. The first transaction found tagged HF starts the list, and every
 * later transaction joins it. Other unit kinds produce no work.
 */
package com.ixleto.payments.feed.service;

import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.exception.IPSHException;
import com.ixleto.ipsh.feed.IPSHFeedInterface;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.FileComposition;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.payments.common.util.PT_Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PT_StaticDataExecutor implements IPSHFeedInterface 
{
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_StaticDataExecutor.class.getName());
	/**
	 * Read once when the class loads, so later changes to the logger's level do not affect the
	 * debug line below.
	 */
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	
	@Override
	public void execute(String pFeedId, IPSHUnitComposition pUnitComp) {
		
		try 
		{
			Map<String, Object> lMsgDetails = null;
			Map<String, Object> lSectionDetails = null;
			String lFeedType = null;
			int i=0;
			List<Map<String, Object>> lListlMsgDetails = null;
			PT_StaticDataImpl lStaticDatsImpl = null;
			
			
			// Any other composition kind is skipped without logging.
			if(pUnitComp instanceof FileComposition)
			{
				Iterator lIterator =  pUnitComp.getContentIterator();
				while(lIterator.hasNext())
				{
					Batch lBatch = (Batch) lIterator.next();
					Iterator lBatchIterator = lBatch.getContentIterator();
					while(lBatchIterator.hasNext())
					{
						Transaction lTxn = (Transaction) lBatchIterator.next();
						lMsgDetails = lTxn.getInputMapForRule();
						
						// the first transaction decides whether this is a holiday feed
						if(i == 0)
						{
							if(lMsgDetails!=null)
							{
								lSectionDetails= (Map<String, Object>)lMsgDetails.get("TXN-TXN_DETAILS");
							}
							
							if(lSectionDetails!=null)
							{
								lFeedType = (String)lSectionDetails.get("TXN-TXN_DETAILS-TAG");
							}
							
							// Only the exact tag HF starts the list. Otherwise break leaves just
							// this batch's loop while i stays 0, so the first transaction of the
							// next batch is tested again.
							if(lFeedType != null && lFeedType.equals("HF"))
							{
								lListlMsgDetails = new ArrayList<Map<String, Object>>();
								lListlMsgDetails.add(lMsgDetails);
							}
							else
								break;
							
						}
						else
						{
							// Once the list exists, later transactions are appended without
							// checking their tag, in any batch.
							lListlMsgDetails.add(lMsgDetails);
						}
						
						i++;
					}
					

				}
				
				if(isDebugEnabled)mPtLog.debug("lListlMsgDetails:"+lListlMsgDetails);
				
				// If no first transaction ever qualified, the list is still null and no holidays
				// are maintained.
				if(lListlMsgDetails!=null && !lListlMsgDetails.isEmpty())
				{
					lStaticDatsImpl = new PT_StaticDataImpl();
					lStaticDatsImpl.mMaintainHolidays(lListlMsgDetails);
				}
			}
	
		} catch (IPSHException pIPSHExcep) 
		{
			mPtLog.error( pIPSHExcep.toString() );
		} 
		catch (Exception pExcep) 
		{			
			// Exceptions are only logged, not rethrown, so a failure in parsing or in
			// mMaintainHolidays ends execute quietly.
			mPtLog.error( pExcep.toString() );
		}
		
		
		
	}

}

/*
 * Posts accounting entries for work items. For each item, the transaction's field data is fetched
 * through the BPS API accessor, enriched with entity, product, queue, country and flag values, and
 * passed to the data generator for posting. One entry point handles a single work item and another
 * handles a map of id to work item, returning a routing result. The field-building step writes its
 * values into static fields shared by all callers.
 */
package com.ixleto.payments.nach.oct.service;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PT_NACHOCT_AccountingHandler
{
  private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHOCT_AccountingHandler.class.getName());

  private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
  /**
   * Static state filled in by mFormTrxData; each call replaces these values with those of the
   * current work item.
   */
  public static BigDecimal mWorkId;
  public static int mProdId;
  public static int mQueueId;
  public static String mProdLabel;
  public static int mEntityId;
  public static String mSourceCode;
  public static String mBranchCode;
  public static String mCountryCode;
  public static Timestamp mBusinessDate;
  public static Map<String, Object> mFieldData;
  public static Map<String, String> mProdFieldCols;

  static
  {
    mPtLog.debug("inside Static Method of  PT_NACHOCT_AccountingHandler....");

  }
  /**
   * Any failure is wrapped in a RuntimeException, so callers of this variant need not declare
   * checked exceptions.
   */
  public synchronized void performAccounting(WorkitemObject pWorkitemObject)
  {
	    PT_NACHOCT_DataGenerator lDataGenObj = null;
		try
		{
			mPtLog.debug("inside performAccounting Method of  PT_NACHOCT_AccountingHandler...."+pWorkitemObject);
			HashMap<String,Object> lTxnFieldDetailsMap = mFormTrxData(pWorkitemObject);
			HashMap<String,Object> lTrxData = (HashMap) lTxnFieldDetailsMap.get("FIELDDATA");
			// Only this single-item variant adds the work item object itself to the posting data.
			lTrxData.put(PT_Constants.WORKITEM_OBJECT, pWorkitemObject);
			mPtLog.debug("lTrxData :: " + lTrxData);
			lDataGenObj = new PT_NACHOCT_DataGenerator();
			lDataGenObj.doAccountPosting(lTrxData);
		}
		catch (Exception e)
		{
			mPtLog.debug("Exception inside preProcessing", e);
			throw new RuntimeException(e);
		}
  }
  
  /**
   * Unlike the preprocessor, this method always returns TO_DO_ROUTING true. If an item fails, the
   * loop stops, the exception is logged, and RETURN_MAP holds only the ids posted before the
   * failure.
   */
  public synchronized HashMap performAccounting(HashMap pMap) throws Exception
  {
	  mPtLog.debug(" Inside performAccounting.... "+pMap);
	  HashMap lReturnValueMap = null; 
	  BigDecimal lWorkItemId = null;
	  Iterator iterator = null;
	  PT_NACHOCT_DataGenerator lDataGenObj = null;
	  WorkitemObject lworkitemObject = null;
	  HashMap lTxnFieldDetailsMap = null;
	  try
		{
			lReturnValueMap = new HashMap();
			iterator = pMap.keySet().iterator();
			while(iterator.hasNext())
			{
				lWorkItemId = (BigDecimal)iterator.next();
				lworkitemObject = (WorkitemObject) pMap.get(lWorkItemId);
				lTxnFieldDetailsMap = mFormTrxData(lworkitemObject);
				HashMap lTrxData2 = (HashMap)lTxnFieldDetailsMap.get("FIELDDATA");
				mPtLog.debug("lTrxData"+lTrxData2);
				lDataGenObj = new PT_NACHOCT_DataGenerator();
				lDataGenObj.doAccountPosting(lTrxData2);
				
				lReturnValueMap.put(lWorkItemId, null);
			}
			
		}
		catch (Exception e)
		{
			mPtLog.debug("Exception inside preProcessing", e);
		}
		
		HashMap lReturnMap = new HashMap();
		lReturnMap.put("TO_DO_ROUTING", new Boolean(true));
		lReturnMap.put("RETURN_MAP", lReturnValueMap);
		return lReturnMap;
  }
  
  /**
   * Static and synchronized, so it locks on the class and runs one call at a time across all
   * instances. The FIELDDATA map is changed in place, which is why the returned outer map already
   * carries the added keys.
   */
  private static synchronized HashMap<String,Object> mFormTrxData(WorkitemObject pWorkObj) throws Exception
  {
    mWorkId = (BigDecimal)pWorkObj.getWId();
    mProdId = pWorkObj.getItemTypeId();
    mProdLabel = pWorkObj.getItemTypeLabel();
    mQueueId = pWorkObj.getQueueId();
    mEntityId = 2;
    if (mEntityId == 0) mEntityId = Integer.parseInt(PT_Constants.ENTITY_ID_VALUE);

    mCountryCode = pWorkObj.getCountryCode();
    // An item with a null or empty country code is posted with "US".
    if ((mCountryCode == null) || (mCountryCode.equals(""))) mCountryCode = "US";

    // Assigned only while the static field is still null, so the first call sets it and later
    // calls leave it as it is.
    if (mBranchCode == null) mBranchCode = "000523";

    Map<String,Object> lParam = new HashMap();
    lParam.put(PT_Constants.WORKITEMID, mWorkId);
    lParam.put("PRODUCTID", Integer.valueOf(mProdId));
    lParam.put("GRIDNAMES", null);

    Map<String,Object> lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);

    // The cast and the puts that follow expect FIELDDATA to be a mutable HashMap; if the key is
    // missing, the first put throws a NullPointerException.
    mFieldData = (HashMap)lFieldDetails.get("FIELDDATA");
    mFieldData.put(PT_Constants.ENTITY_ID, Integer.valueOf(mEntityId));
    mFieldData.put(PT_Constants.PROD_DESC, mProdLabel);
    mFieldData.put(PT_Constants.PRODUCT_ID, Integer.valueOf(mProdId));
    mFieldData.put(PT_Constants.WORKITEMID, mWorkId);
    mFieldData.put(PT_Constants.COUNTRYCODE, mCountryCode);
    mPtLog.debug("mCountryCode:" + pWorkObj.getCountryCode());
    mPtLog.debug("mWorkId:" + pWorkObj.getWId());
    mFieldData.put(PT_Constants.PRODUCT_CODE, mProdLabel);
    mFieldData.put(PT_Constants.QUEUE_ID,Integer.valueOf(mQueueId));
    mFieldData.put("PRVW_FLAG", PT_Constants.PRVW_FLAG_PREPROC_VAL);
    mFieldData.put("VLDT_MSG_FLAG", PT_Constants.VLDT_MSG_FLAG_PREPROC_VAL);
    mFieldData.put("MANUAL_TRX_FLAG", "false");
    if (isDebugEnabled)
    {
      mPtLog.debug("Entity ID:" + mEntityId);
      mPtLog.debug("Branch Code:" + mBranchCode);
      mPtLog.debug("Country Code:" + mCountryCode);
      mPtLog.debug("Business Date:" + mBusinessDate);
      mPtLog.debug("Field Data final" + mFieldData);
      mPtLog.debug("Source Code" + mSourceCode);
      mPtLog.debug("Queue ID" + mQueueId);
      mPtLog.debug("Source Queue ID" + pWorkObj.getSourceQueueId());
      mPtLog.debug("Language Code" + pWorkObj.getLangCode());
    }

    return (HashMap)lFieldDetails;
  }

}

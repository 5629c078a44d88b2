/*
 * Static helpers that read payment reference data, either from the workflow cache table accessor
 * or through the reference-entity and BPS API clients, and reshape it into plain maps and lists.
 * Primary-key and search-condition maps are first turned into IwRecordKey or IwSearchCondition
 * objects. These go to the API together with a pooled connection under the CONNECTION property,
 * and that connection is closed in a finally block. Each field copied out of an API result gets
 * the same normalisation: empty strings, and BigDecimal values printing as "0" or "0.0", become
 * null. Calendar questions go to a fresh CalendarService per call, and the class keeps no mutable
 * state besides its logger and a debug flag.
 */
package com.ixleto.payments.api;

import com.ixleto.iwapp.IwBPSApiClient;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwGridData;
import com.ixleto.iwapp.IwRecordKey;
import com.ixleto.iwapp.IwRefEntityAPI_DS;
import com.ixleto.iwapp.IwSearchCondition;
import com.ixleto.iwapp.IwStaticDataCollator;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_Util;
import com.ixleto.workflow.cache.CacheTableAccessor;
import com.ixleto.workflow.calendar.CalendarException;
import com.ixleto.workflow.calendar.CalendarService;
import com.ixleto.workflow.entity.Calendar_Entity;
import com.ixleto.workflow.entity.Country_Entity;
import com.ixleto.workflow.entity.Entity_Entity;
import com.ixleto.workflow.entity.Holiday_Entity;
import com.ixleto.workflow.entity.Product_Entity;
import com.ixleto.workflow.entity.Source_Entity;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class is the Wrapper class that will call BPS Cached API.
 * 
 */

public class PT_BPSCacheAccessor {

	/**
	 * Shared by all static methods, so every log line carries this class's name.
	 */
	private static PT_Logger mPtLog       = PT_Logger.getInstance(PT_BPSCacheAccessor.class.getName());

	/**
	 * Read once when the class loads, so a logging level changed at runtime does not alter which
	 * of the guarded debug calls run.
	 */
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	
	/**
	 * This method will be used to access item type from the cache
	 * 
	 * @param pProdID
	 */
	public static Product_Entity mGetItemTypeCache(int pProdID) {
	      // Looks the product up in the ow_itemtype cache table with the numeric id as given,
	      // unlike mGetEntityCache, which converts its id to a string first; the description is
	      // logged only when debug is on and a row came back.
	      CacheTableAccessor lCacheTabAccess  = new CacheTableAccessor();
	      Product_Entity lProdEntity		  = null;
  	      lProdEntity = (Product_Entity) lCacheTabAccess.getRowFromCache(pProdID ,"ow_itemtype");
        if(isDebugEnabled && lProdEntity != null){
        	mPtLog.debug("Product Entity item type description" + lProdEntity.getItemDescription() );
        }
         return lProdEntity;
	}
	
	/**
	 * Reads dedupe settings from the static product map held by IwStaticDataCollator, keyed by
	 * product id, whose value is itself a map with a DedupeDetails entry cast to ArrayList.
	 */
	public static List mGetProductDedupeDetails(String pProductId) {
		
		List dedupeDetails = null;
	    

		try {
			HashMap hashProdDocData = IwStaticDataCollator.m_hashProductList;
			HashMap hashProductData = (HashMap) hashProdDocData.get(pProductId);
			dedupeDetails = (ArrayList) hashProductData.get("DedupeDetails");
		} catch (Exception e) {
			mPtLog.fatal("Exception in mGetProductDedupeDetails : ", e);
		}
		return dedupeDetails;
	}



	/**
	 * It forms the record key object from Map having primary key of the ref.
	 * 
	 * @param pPrimaryKeyFieldData
	 * @return IwRecordKey
	 */
	public static IwRecordKey mFormRecordKeyObject(Map<String, Object> pPrimaryKeyFieldData){
		IwFieldData lField = null;
		String lFieldName = null;
		Object lFieldValue = null;
		ArrayList<IwFieldData> lArrFieldObject = new ArrayList<IwFieldData>();
		
		Map.Entry<String, Object> lEntry = null;
		Iterator<Map.Entry<String, Object>> lIterate = pPrimaryKeyFieldData.entrySet().iterator();
		
		// One IwFieldData is made per entry in the map's iteration order, so a LinkedHashMap fixes
		// the key field order while a HashMap leaves it unspecified; an empty map yields a key
		// with no fields.
		while (lIterate.hasNext()) {
			lEntry = lIterate.next();
			lFieldName = lEntry.getKey();
			lFieldValue = lEntry.getValue();
			
			lField = new IwFieldData();
			lField.m_FieldName = lFieldName;
			lField.m_FieldValue = lFieldValue;
			lArrFieldObject.add(lField);			
		}
		
		IwRecordKey lRecordkey = new IwRecordKey();
		lRecordkey.setArrFieldObject(lArrFieldObject);
		return lRecordkey;
	}
	
	/**
	 * This method will be used to fetch a record of a reference entity by its primary key
	 * 
	 * @param pReferenceEntity
	 * @param pPrimaryKeyFieldData
	 * @param lGridReqFlag
	 * @return Map<String, Object>
	 * @throws Exception
	 */
	public static Map<String, Object> mAccessGetRecordByKey(String pReferenceEntity, Map<String, Object> pPrimaryKeyFieldData, String lGridReqFlag) throws Exception{
		Connection				lCon 							= null;
		IwRecordKey 			lRecordKey 						= null;
		Hashtable<String, Object>  lAdditionalProp 	      	    = new Hashtable<String, Object>();
		IwRefEntityAPI_DS       lRefEntityAPI					= new IwRefEntityAPI_DS();		
		Map<String, Object>		lCachedOp						= null;
		String 					lFieldName						= null;
		Object  				lFieldValue 					= null;
		String 					lErrCode						= null;
		String 					lErrDesc						= null;
		String					lGridName			            = null;
		
		Object					lExceptionObject				= null;
		
		Map<String, Object>  	lFieldDataMap				    = null;
		
		Map<String, Object> lGridData 		  		       = null;
		List<Map<String, Object>> lGridListData		   	   = null;

		try{				
			// The key is built before a connection is taken, so a bad key map fails without
			// opening one.
			lRecordKey=mFormRecordKeyObject(pPrimaryKeyFieldData);
	    	if(isDebugEnabled)
				mPtLog.debug("lRecordKey inside mAccessGetRecordByKey...."+lRecordKey);
	    	 	    	
	    	lCon=PT_DatabaseUtil.mGetConnection();
	    	
	    	// The API works on this connection passed through the property table, and the finally
	    	// block closes it whatever the outcome.
	    	lAdditionalProp.put("CONNECTION", lCon);
			
			// Only the exact value Y asks the API for grid data; null, lower-case y or anything
			// else fetches fields only, and the same test later decides whether grids are copied
			// into the result.
			if(lGridReqFlag!=null && lGridReqFlag.equals("Y")){
				lAdditionalProp.put("GRID_REQUIRED", "Y");
			}
	    	
	    	lCachedOp = lRefEntityAPI.getRecordByKey(pReferenceEntity, lRecordKey, lAdditionalProp);
	    	
	    	if(isDebugEnabled)
	    		mPtLog.debug("lCachedOp inside mAccessGetRecordByKey...."+lCachedOp);
	    			    
		    //Exception handling
		    //Start
		    lErrCode=(String) lCachedOp.get("ERROR_CODE");
		    lErrDesc=(String) lCachedOp.get("ERROR_MESG");
		    
		    lExceptionObject = lCachedOp.get("EXCEPTION_OBJ");

		    // Because && binds tighter than ||, this reads as (code present and not "0") or
		    // exception object present; code "0" with no object passes, code null with no object
		    // passes, and a code such as "5" throws with all three error values in the message.
		    if(lErrCode != null && !lErrCode.equals("0") || lExceptionObject != null){
		    	
		    	Map<String, Object>  lErrMap = new HashMap<String, Object>();
		    	
		    	lErrMap.put("ERROR_CODE", lErrCode);
		    	lErrMap.put("ERROR_MESG", lErrDesc);
		    	lErrMap.put("EXCEPTION_OBJ", lExceptionObject);
		    	
		    	// The generic handler below catches this and rethrows it only when an exception
		    	// object came back; with an error code alone it is just logged and the method
		    	// returns null.
		    	throw new Exception(lErrMap.toString());
		    }
		    //End
		    
		    IwTransactionData lIwTrxData = (IwTransactionData)lCachedOp.get("RECORD");
		    
		    // The RECORD entry holds the matched transaction; its flat field list becomes the
		    // entries of the output map.
		    ArrayList<IwFieldData> lFieldData = lIwTrxData.getTranFldData(); 		    
			
			// OutputMap being returned from Wrapper
			lFieldDataMap 	= 	new HashMap<String, Object>(); // instantiating map class
			
			for (IwFieldData lSingleField  : lFieldData) {
				lFieldName = lSingleField.m_FieldName;
	    		lFieldValue = lSingleField.m_FieldValue;
	    		
	    		// Empty strings are stored as null, so callers only need to test for null.
	    		if(lFieldValue != null && lFieldValue instanceof String && lFieldValue.equals("")){
	    			lFieldValue = null;
	    		}
	    		
	    		// Only the printed forms "0" and "0.0" count as zero: BigDecimal.ZERO prints "0"
	    		// and becomes null, while a zero of scale 2 prints "0.00" and is kept.
	    		if(lFieldValue != null && lFieldValue instanceof BigDecimal){
	    			String lFieldValueStr = lFieldValue.toString();
	    			if(lFieldValueStr.equals("0") || lFieldValueStr.equals("0.0")){
	        			lFieldValue = null;	    				
	    			}
	    		}
	    		
				// A repeated field name overwrites the earlier value in the map.
				lFieldDataMap.put(lFieldName, lFieldValue);
			}
			
			if(lGridReqFlag!=null && lGridReqFlag.equals("Y")){		        
						
				// Each grid goes into the same output map under its grid name as the raw list of
				// IwGridData rows, which mGetGridRecordsByCond can flatten; a grid named like a
				// field replaces that field's value.
				lGridData = lIwTrxData.getTranGrdData(); 
				Iterator<Map.Entry<String, Object>> iter = lGridData.entrySet().iterator();
				
				while(iter.hasNext()){
					Map.Entry<String, Object> lEntry =  iter.next();
					lGridName = lEntry.getKey();    
					ArrayList<IwGridData> lGridList= (ArrayList<IwGridData>) lEntry.getValue();     
					
					lFieldDataMap.put(lGridName, lGridList);
				}
			}
			
			if(isDebugEnabled){
				mPtLog.debug("Output inside mAccessGetRecordByKey" + lFieldDataMap);	
			}		
			
		}catch(SQLException pSq){
			mPtLog.error("SQLException"+pSq);
			throw pSq;
	    }catch(Exception pEx){
	    	// Other exceptions propagate only when the API returned an exception object; otherwise
	    	// the method returns what lFieldDataMap holds, which is null if the failure came
	    	// before the map was created.
	    	mPtLog.error("Exception"+pEx);
	    	if(lExceptionObject != null)
	    		throw pEx;
        }
	    finally{
	    	// Runs on success, on rethrow and on a swallowed exception, so the connection taken
	    	// above is released on every path.
	    	PT_DatabaseUtil.mCloseResources(lCon);
	    }	
		return lFieldDataMap;
	}
	
	
	/**
	 * Returns the holiday dates of a cached calendar as a new list in ascending order, since
	 * TreeMap keys iterate sorted; a calendar missing from the cache or without holidays gives an
	 * empty list, never null.
	 */
	public static List<Date> mGetHolidayList(String pCalCode){
		CacheTableAccessor lCacheTabAccess  = new CacheTableAccessor();
		Calendar_Entity lCalEntity = null;
		lCalEntity = (Calendar_Entity) lCacheTabAccess.getRowFromCache(pCalCode, "ow_calendar");
		TreeMap<java.util.Date, Holiday_Entity> lHolidayMap = lCalEntity != null ? lCalEntity.getHolidays() : null;
		List<Date> lHolidayList = new ArrayList<Date>();
		if(lHolidayMap != null && !lHolidayMap.isEmpty()){
			for(Date lHoliday : lHolidayMap.keySet()){
				lHolidayList.add(lHoliday);
			}
		}
		return lHolidayList;
	}
		

	public static Source_Entity mGetSourceCache(String pSourceCode) {
		CacheTableAccessor lCacheTabAccess  = new CacheTableAccessor();
		Source_Entity lSourceEntity = null;
		// Returns the object found in the OW_SOURCE cache table for this code, cast to
		// Source_Entity; a null result passes straight through.
		lSourceEntity = (Source_Entity) lCacheTabAccess.getRowFromCache(pSourceCode, "OW_SOURCE");
		return lSourceEntity;
	}
	
	
	/**
	 * Builds one IwSearchCondition per field in the data map's iteration order, with each operator
	 * from pOperators. With more than one field the first condition opens a bracket and the last
	 * closes it, so fields A, B, C give opening on A and closing on C, and a single field gets
	 * neither.
	 */
	public static List<Object> mFormSearchCondList(Map<String, Object> pSearchCondFieldData, Map<String, String> pOperators, Map<String, String> pAndOrOperator){
		List<Object> lSearchCondList                           = new ArrayList<Object>();
		Map.Entry<String, Object> lEntry                       = null;
		Iterator<Map.Entry<String, Object>> lIterate           = pSearchCondFieldData.entrySet().iterator();
		String 					lFieldName			                 			  = null;
		Object  				lFieldValue 					   				  = null;
		IwSearchCondition       lSearchCond                                       = null;
		int 					lCount			                                  = 0;
		
		while (lIterate.hasNext()) {
			lEntry = lIterate.next();
			lFieldName                                                            = lEntry.getKey();
			lFieldValue                                                           = lEntry.getValue();
			lSearchCond                                                           = new IwSearchCondition();
			lSearchCond.setFieldName(lFieldName);
			lSearchCond.setValue(lFieldValue);
			
			if(pSearchCondFieldData.size() > 1 && lCount==0){
				lSearchCond.setOpening(true);
			}

			if(pSearchCondFieldData.size() > 1 && lCount==pSearchCondFieldData.size() -1){
				lSearchCond.setClosing(true);
			}
			
			// A field missing from pOperators gets a null operator here.
			lSearchCond.setOperator(pOperators.get(lFieldName));			
			
			// The and/or connector is set only for fields listed in pAndOrOperator; for the rest
			// the condition's connector is left untouched.
			if(pAndOrOperator.containsKey(lFieldName)){
				lSearchCond.setAndor(pAndOrOperator.get(lFieldName));
			}
			
			lSearchCondList.add(lSearchCond);
			lCount++;
		}
		
		return lSearchCondList;
	}

	/**
	 * This method will be used to fetch list of grid records from a reference entity based on the condition which is Passed
	 * 
	 * @param pReferenceEntity
	 * @param pGridName
	 * @param pSearchCondFieldData
	 * @param pOperators
	 * @param pAndOrOperator
	 * @return List<Map<String, Object>>
	 * @throws Exception
	 */
	public static List<Map<String, Object>> mAccessGetGridRecordsByCond(String pReferenceEntity, String pGridName, Map<String, Object> pSearchCondFieldData, Map<String, String> pOperators,  Map<String, String> pAndOrOperator) throws Exception{
		List<Object> 					lSearchCondList 				= null;
		Connection				lCon 							= null;
		IwBPSApiClient           iwBPSApiClient      = new IwBPSApiClient();
		Hashtable<String, Object>  lAdditionalProp 	      	    = new Hashtable<String, Object>();
		List								lCachedOp						= null;
		List								lIwGridDataList					= null;
		IwGridData							lIwGridData 					= null;
		Map<String, Object>				    lGridRecord 					= null;
		String 								lFieldName						= null;
		Object  							lFieldValue 					= null;
		List<Map<String, Object>>			lGridRecords 					= new ArrayList<Map<String,Object>>(); // instantiating list class
		List											lIwFieldDataList 				= null;
		
		try{			 
			// Conditions are built before the connection is taken, so invalid input maps fail
			// without opening one.
			lSearchCondList         = mFormSearchCondList(pSearchCondFieldData, pOperators, pAndOrOperator);			
			lCon                    = PT_DatabaseUtil.mGetConnection();
	    	lAdditionalProp.put("CONNECTION", lCon);
			 
			// The BPS client returns a map whose RECORDS entry is cast to ArrayList; only its
			// first element is used, as the list of IwGridData rows for pGridName.
			lCachedOp				= ((ArrayList) iwBPSApiClient.getGridRecordsByCondition(pReferenceEntity, pGridName, lSearchCondList, lAdditionalProp).get("RECORDS"));
			
			mPtLog.debug("lCachedOp:::"+lCachedOp.size()+" lCachedOp::"+lCachedOp);
			if(lCachedOp != null && !lCachedOp.isEmpty()){
				lIwGridDataList = (List) lCachedOp.get(0);
			}	
			
			if(lIwGridDataList != null && !lIwGridDataList.isEmpty()){
				
				// Each grid row becomes its own map from field name to normalised value, and the
				// rows keep their returned order.
				for(int count = 0; count < lIwGridDataList.size(); count++){
					lIwGridData = (IwGridData) lIwGridDataList.get(count);
					lIwFieldDataList = lIwGridData.getGridFldData();
					lGridRecord = new HashMap<String, Object>();
				
					for(int count1 = 0; count1 < lIwFieldDataList.size(); count1++){
						lFieldName = ((IwFieldData)lIwFieldDataList.get(count1)).m_FieldName;
			    		lFieldValue = ((IwFieldData)lIwFieldDataList.get(count1)).m_FieldValue;	
			    		
			    		if(lFieldValue != null && lFieldValue instanceof String && lFieldValue.equals("")){
			    			lFieldValue = null;
			    		}
			    		
			    		if(lFieldValue != null && lFieldValue instanceof BigDecimal){
			    			String lFieldValueStr = lFieldValue.toString();
			    			if(lFieldValueStr.equals("0") || lFieldValueStr.equals("0.0")){
			        			lFieldValue = null;	    				
			    			}
			    		}
						
						lGridRecord.put(lFieldName, lFieldValue);
					}	
					lGridRecords.add(lGridRecord);
				}
			}
		}catch(SQLException pSq){
			mPtLog.error("SQLException"+pSq);
			throw pSq;
	    }catch(Exception pEx){
	    	mPtLog.error("Exception"+pEx);
	    	// Unlike mAccessGetRecordByKey, every exception here is rethrown after logging, while
	    	// the connection is still closed in finally.
	    	throw pEx;
        }
	    finally{
	    	PT_DatabaseUtil.mCloseResources(lCon);
	    }
		
		return lGridRecords;
	}
	
	
	public static boolean mIsDateWeekend(String pCalCode, Date pDate) throws CalendarException{
		boolean lResult = false;
		CalendarService lCalService = new CalendarService();
		// A new CalendarService is made per call, and any CalendarException from it reaches the
		// caller.
		lResult = lCalService.isDateWeekend(pCalCode, pDate);
		return lResult;
	}
	

	/**
	 * This method will be used to fetch the entity for specific entity id
	 * 
	 * @param pEntityID
	 */
	public static Entity_Entity mGetEntityCache(int pEntityID) {
	      CacheTableAccessor lCacheTabAccess  = new CacheTableAccessor();
	      Entity_Entity lEntity_Entity		  = null;
 	      // The entity cache is queried with the decimal string of the id, so 42 becomes "42"; the
 	      // row found, or null, is logged at debug level.
 	      lEntity_Entity = (Entity_Entity) lCacheTabAccess.getRowFromCache(Integer.valueOf(pEntityID).toString(), PT_Constants.TB_ENITY);
 	      mPtLog.debug("inside bps cache accessor"+lEntity_Entity);
	      return lEntity_Entity;
	}
	
	/**
	 * This method will be used to fetch the country for specific country code
	 * 
	 * @param pCountryCode
	 */
	public static Country_Entity mGetCountryCache(String pCountryCode) {
	      CacheTableAccessor lCacheTabAccess  = new CacheTableAccessor();
	      // Returns the ISO country row cast to Country_Entity with no further checks.
	      return (Country_Entity) lCacheTabAccess.getRowFromCache(pCountryCode, PT_Constants.ISO_COUNTRY);
	}
	
	
	public static void main(String[] args) {
	}
	
	/**
	 * Runs the condition search through the reference-entity API instead of the BPS grid client,
	 * turning every returned IwTransactionData into a map of its fields with the same
	 * normalisation as mAccessGetRecordByKey; a null or empty RECORDS list gives an empty result.
	 */
	public static List<Map<String, Object>> mAccessGetRecordsByCond(String pReferenceEntity, Map<String, Object> pSearchCondFieldData, Map<String, String> pOperators,  Map<String, String> pAndOrOperator) throws Exception{
		List<Object> 					lSearchCondList 				= null;
		Connection				lCon 							= null;
		IwRefEntityAPI_DS       lRefEntityAPI					= new IwRefEntityAPI_DS();	
		Hashtable<String, Object>  lAdditionalProp 	      	    = new Hashtable<String, Object>();
		ArrayList<IwTransactionData>								lCachedOp						= null;
		String 								lFieldName						= null;
		Object  							lFieldValue 					= null;
		List<Map<String, Object>>			lRecords 						= new ArrayList<Map<String,Object>>(); // instantiating list class
		Map<String, Object>				    lSingleRecord                   = null;
		
		try{
			
			lSearchCondList         = mFormSearchCondList(pSearchCondFieldData, pOperators, pAndOrOperator);			
			lCon                    = PT_DatabaseUtil.mGetConnection();
	    	lAdditionalProp.put("CONNECTION", lCon);
	    	lCachedOp				= ((ArrayList) lRefEntityAPI.getRecordByCondition(pReferenceEntity, lSearchCondList, lAdditionalProp).get("RECORDS"));
			mPtLog.debug("lCachedOp"+lCachedOp);
			if(lCachedOp != null && !lCachedOp.isEmpty()){
				
				for(IwTransactionData lIwTransObj : lCachedOp){
					
					lSingleRecord = new HashMap<String, Object>();
				
					for(IwFieldData lSingleFieldDet : lIwTransObj.getTranFldData()){
			    		
						lFieldName = lSingleFieldDet.m_FieldName;
			    		lFieldValue = lSingleFieldDet.m_FieldValue;
			    		
			    		if(lFieldValue != null && lFieldValue instanceof String && lFieldValue.equals("")){
			    			lFieldValue = null;
			    		}
			    		
			    		if(lFieldValue != null && lFieldValue instanceof BigDecimal){
			    			String lFieldValueStr = lFieldValue.toString();
			    			if(lFieldValueStr.equals("0") || lFieldValueStr.equals("0.0")){
			        			lFieldValue = null;	    				
			    			}
			    		}
						
			    		lSingleRecord.put(lFieldName, lFieldValue);
					}
					
					lRecords.add(lSingleRecord);
				}
			}
		}catch(SQLException pSq){
			mPtLog.error("SQLException"+pSq);
			throw pSq;
	    }catch(Exception pEx){
	    	mPtLog.error("Exception"+pEx);
	    	// Every exception is rethrown after logging, and the finally block still closes the
	    	// connection.
	    	throw pEx;
        }
	    finally{
	    	PT_DatabaseUtil.mCloseResources(lCon);
	    }
		
		return lRecords;
	}
	
	public static Date mGetNextWorkingDay(String pCalCode, Date pDate) throws CalendarException {
		Timestamp lWorkDate = null;
		CalendarService lCalService = new CalendarService();
		// The service yields a Timestamp, which is returned typed as Date while the object keeps
		// its Timestamp class.
		lWorkDate = lCalService.getNextWorkingDay(pCalCode, pDate);
		return lWorkDate;
	}
	
	public static boolean mIsDateHoliday(String pCalCode, Date pDate) throws CalendarException{
		boolean lResult = false;
		CalendarService lCalService = new CalendarService();
		// Delegates to a new CalendarService like mIsDateWeekend, and CalendarException reaches
		// the caller.
		lResult = lCalService.isDateHoliday(pCalCode, pDate);
		return lResult;
	}

	/**
	 * Flattens grid rows already loaded, such as the lists mAccessGetRecordByKey stores under grid
	 * names, into maps with the same empty-string and zero normalisation; no API call or
	 * connection is involved.
	 */
	public static List<Map<String, Object>> mGetGridRecordsByCond(String pGridName, ArrayList<IwGridData> pGridDataList) throws Exception {
		IwGridData							lIwGridData 					= null;
		Map<String, Object>				    lGridRecord 					= null;
		String 								lFieldName						= null;
		Object  							lFieldValue 					= null;
		List<Map<String, Object>>			lGridRecords 					= new ArrayList<Map<String,Object>>(); // instantiating list class
		List											lIwFieldDataList 				= null;
		
		try{
			mPtLog.debug("pGridDataList:::"+pGridDataList.size()+" pGridDataList::"+pGridDataList);
			if(pGridDataList != null && !pGridDataList.isEmpty()){
				
				for(int count = 0; count < pGridDataList.size(); count++){
					lIwGridData = pGridDataList.get(count);
					lIwFieldDataList = lIwGridData.getGridFldData();
					lGridRecord = new HashMap<String, Object>();
				
					for(int count1 = 0; count1 < lIwFieldDataList.size(); count1++){
						lFieldName = ((IwFieldData)lIwFieldDataList.get(count1)).m_FieldName;
			    		lFieldValue = ((IwFieldData)lIwFieldDataList.get(count1)).m_FieldValue;	
			    		
			    		if(lFieldValue != null && lFieldValue instanceof String && lFieldValue.equals("")){
			    			lFieldValue = null;
			    		}
			    		
			    		if(lFieldValue != null && lFieldValue instanceof BigDecimal){
			    			String lFieldValueStr = lFieldValue.toString();
			    			if(lFieldValueStr.equals("0") || lFieldValueStr.equals("0.0")){
			        			lFieldValue = null;	    				
			    			}
			    		}
						
						lGridRecord.put(lFieldName, lFieldValue);
					}	
					lGridRecords.add(lGridRecord);
				}
			}
		}
	    catch(Exception pEx){
	    	// The exception is logged and not rethrown, so the caller receives the rows converted
	    	// before the failure.
	    	mPtLog.error("Exception"+pEx);
        }
	    
		return lGridRecords;
	}
	
	
	public static Map<String, Object> mGetCalendarCache(String pCalCode) throws Exception{
		Map<String, Object> lCalCache  = null;
		CacheTableAccessor lCacheTabAccess = new CacheTableAccessor();
		// Yields null when the calendar is not cached; otherwise a map with its description,
		// weekends, calendar details and start and end dates.
		Calendar_Entity lCalEntity = (Calendar_Entity) lCacheTabAccess.getRowFromCache(pCalCode, "ow_calendar");
	    DateFormat lHolDtFormat = new SimpleDateFormat(PT_Constants.DATE_DD_MM_YYYY_FORMATTER);  
	    
		if(lCalEntity != null){
			
			lCalCache = new HashMap<String, Object>();
			
			lCalCache.put("CALENDAR_NAME", lCalEntity.getDescription());
			
			if(lCalEntity.getWeekends() != null && !lCalEntity.getWeekends().isEmpty()){
				// Weekend day numbers are joined into one string with CHECK_SEP through PT_Util;
				// an absent or empty list is stored as an explicit null, so the WEEKENDS key is
				// present either way.
				lCalCache.put("WEEKENDS", PT_Util.mAddIntegerListToString(lCalEntity.getWeekends(), PT_Constants.CHECK_SEP));	
			}else{
				lCalCache.put("WEEKENDS", null);
			}			

			// Calendar details are passed on as the cached object itself, with an empty collection
			// stored as null like the weekends.
			if(lCalEntity.getCalDetails() != null && !lCalEntity.getCalDetails().isEmpty()){
				lCalCache.put("CALENDARDETAILS", lCalEntity.getCalDetails());	
			}else{
				lCalCache.put("CALENDARDETAILS", null);
			}
			
			// Start and end dates are parsed from strings in the DATE_DD_MM_YYYY_FORMATTER pattern
			// and stored as java.sql.Date; a value that fails to parse throws ParseException out
			// of the method, so no partial map reaches the caller.
			lCalCache.put("CAL_END_DATE", new java.sql.Date(lHolDtFormat.parse(lCalEntity.getEndDate()).getTime()));
			lCalCache.put("CAL_START_DATE", new java.sql.Date(lHolDtFormat.parse(lCalEntity.getStartDate()).getTime()));
			
		}
		return lCalCache;
	}

}

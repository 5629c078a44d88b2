/*
 * Applies a batch of incoming holiday records to the holiday data of each country calendar mapped
 * to the configured entity. mMaintainHolidays first gets the country-to-calendar map from
 * mGetCountryCalCodes. It then loads each calendar's cached holidays and, through
 * mGetCalendarDetails, its details. Next it turns each record into holiday entity fields and
 * splits the records by add, modify or delete flag. Each group is checked against the cached
 * holidays, accepted records are written through PT_StaticEntity_DS, and an audit row per touched
 * calendar may follow. Rejections are reported as messages in the shared mErrorCodes map, not as
 * exceptions.
 */
package com.ixleto.payments.feed.service;

import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwRefEntityAPI_DS;
import com.ixleto.payments.api.PT_BPSCacheAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_Util;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.exception.PT_Exception;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PT_StaticDataImpl {
	
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_StaticDataImpl.class.getName());
	
	/**
	 * Read once when the class loads, so the guarded debug calls follow the log level in force at
	 * that time. The unguarded debug calls still ask the logger on each call.
	 */
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	/**
	 * Shared by both instance methods: ER_004 comes from mGetCountryCalCodes and ER_001, ER_002,
	 * ER_003 and ER_005 from mMaintainHolidays. Nothing here removes entries, so they outlast a
	 * call, and a repeated key overwrites the earlier message.
	 */
	public Map<String, String> mErrorCodes = new HashMap<String,String>();

	/* Maintains holidays from the message details: add, modify and delete are handled
	 * in a single pass, followed by the holiday audit update
	 */
	@SuppressWarnings("unchecked")
	public void mMaintainHolidays(List<Map<String,Object>> pMsgDetails) throws Exception,PT_Exception
	{
		IwRefEntityAPI_DS lRefEntity = new IwRefEntityAPI_DS();	//create instance of Reference Entity utilities
		List<String> lDataFields = new ArrayList<String>();
		String lDataFieldName = null;
		List<IwFieldData> lIwFieldData = null;
		String lCountryCalCode = null;
		String lActionFlag = null;
		List<Map<String,Object>> lPartMsgAddDetails = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> lPartMsgModifyDetails = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> lPartMsgDelDetails = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> lPartMsgAddDetSubSet = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> lPartMsgModifyDetSubSet = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> lPartMsgDelDetSubSet = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> lPartMsgAllDetSubSet = new ArrayList<Map<String,Object>>();
		String lCountryCd = null;
		Map<String, Object> lSingleTxnFieldDet = null;
		Map<String,Object> lFormatTxnFieldDet = null;
		int lAddCount = 0;
		int lModifyCount = 0;
		int lDeleteCount = 0;
		// Incoming start dates are eight digits, year then month then day, with no separators, and
		// parse to local midnight of that day.
		DateFormat lHolDtFormat = new SimpleDateFormat("yyyyMMdd");
		Date lHolDateInDate =  null;
		java.sql.Date lHolSQLDate = null;
		Map<String,String> lCountryCalCodes = null;
		// Holds only calendars whose cached list is non-empty, so a missing key means the calendar
		// has no cached holidays. The modify and delete checks rely on that.
		Map<String,List<Date>> lCalHolidays = new HashMap<String,List<Date>>();
		List<Date> lHolidays = null;
		String lCalCode = null;
		Set<String> lCalCodesUnchanged = null;
		Set<String> lHolidaysUnchanged = null;
		Set<String> lCalCodesToUpdate = null;
		Map<String,Map<String,Object>> lCalendarDetails = null;
		Map<String,Object> lSingleCalDet = null;
		String lHolidayInfo = "";
		DateFormat lHolAuditDtFormat = new SimpleDateFormat(PT_Constants.DATE_DD_MM_YYYY_FORMATTER);
		java.sql.Date lCalStartDate = null;
		java.sql.Date lCalEndDate = null;
		Set<String> lInvalidHolidays = null;
		Set<String> lCalCodesForInvalidHol = null;
		
		try{
			// Countries with no calendar code are left out of this map and reported as ER_004, so
			// their records are skipped further down.
			lCountryCalCodes = mGetCountryCalCodes();
			mPtLog.debug("lCountryCalCodes inside maintain holidays"+lCountryCalCodes);
			
			if(lCountryCalCodes != null && !lCountryCalCodes.isEmpty())
			{
				for(String pCountry:lCountryCalCodes.keySet())
				{
					lCalCode = lCountryCalCodes.get(pCountry);
					
					// Created lazily, so it stays null when no country is mapped.
					if(lCalCodesToUpdate == null)
						lCalCodesToUpdate = new HashSet<String>();
					
					lCalCodesToUpdate.add(lCalCode);
					
					lHolidays = PT_BPSCacheAccessor.mGetHolidayList(lCalCode);
					mPtLog.debug("lHolidays inside maintain holidays"+lHolidays);
					
					if(lHolidays != null && !lHolidays.isEmpty())
						lCalHolidays.put(lCalCode, lHolidays);
				}
			}
			mPtLog.debug("lCalHolidays inside maintain holidays"+lCalHolidays);
			// Details are loaded for every mapped calendar, so each calendar code found in a
			// record has a key here when the add check reads its start and end dates.
			lCalendarDetails = mGetCalendarDetails(lCalCodesToUpdate);
			// Reset so that from here on the set gathers only calendars with at least one accepted
			// record, which limits the audit update to those calendars.
			lCalCodesToUpdate = null;
			
			if(PT_StaticDataImpl.isDebugEnabled)
			mPtLog.debug("Maintained Holidays before upload"+lCalHolidays);
			
			lIwFieldData = lRefEntity.getRefEntityFields("GTB_HOLIDAY");		//get API Field names of Holiday field
			
			for(IwFieldData lSingleDataField : lIwFieldData)
			{
				// Only fields backed by a database column are copied from each record. The list of
				// their names drives the per-record field copy below.
				if(lSingleDataField.m_DbColumn!=null && !lSingleDataField.m_DbColumn.equals(""))
				{
					lDataFieldName = lSingleDataField.m_FieldName;
					lDataFields.add(lDataFieldName);
				}
			}
			
			if(PT_StaticDataImpl.isDebugEnabled)
			mPtLog.debug("Data Fields Details"+lDataFields);
			
			/* Sorting the actions for holidays and adding country calendar code to respective Maps so that
			 * add, modify and delete can be handled accordingly
			 */
			for(Map<String,Object> lSingleTxnDet:pMsgDetails)
			{
				// Records whose country is absent or unmapped are skipped without any error
				// message.
				lCountryCd = (String)lSingleTxnDet.get("DFD_PE_COM_TZ_CT_CD");
				
				if(lCountryCd!=null && lCountryCalCodes!=null && !lCountryCalCodes.isEmpty())
				{
					if(lCountryCalCodes.containsKey(lCountryCd))
					{
						// The modification flag sits in a nested details map, while the field
						// values are read from the top-level record itself.
						lFormatTxnFieldDet = (Map<String,Object>)lSingleTxnDet.get("TXN-TXN_DETAILS");	//Retrieval of formatted transaction
						
						/* Now, Get the API Field names and store details retrieved from transaction to them.
						 * Retrieve action now and accordingly move the details to the particular Map
						 */					
						lActionFlag = (String)lFormatTxnFieldDet.get("TXN-TXN_DETAILS-MODIFICATION_FLAG");

						lSingleTxnFieldDet = new HashMap<String,Object>();

						for(String lDataField:lDataFields)
						{
							if(lDataField.equals("DFD_PE_COM_STARTING_DATE"))
							{
								// The start date is stored as a java.sql.Date, because the
								// existence and range checks compare it with cached dates and
								// calendar bounds. A string not in the eight-digit form throws
								// ParseException, which ends the whole call.
								lHolDateInDate = lHolDtFormat.parse((String)lSingleTxnDet.get("DFD_PE_COM_STARTING_DATE"));
								lHolSQLDate = new java.sql.Date(lHolDateInDate.getTime());
								lSingleTxnFieldDet.put(lDataField, lHolSQLDate);
							}
							else
							{
								lSingleTxnFieldDet.put(lDataField,(lSingleTxnDet.get(lDataField)==null && lSingleTxnDet.get(lDataField) instanceof String)?
										"":lSingleTxnDet.get(lDataField));
							}
						}
						// Keeps the resolved calendar code on the record, because the later checks
						// and the audit grouping look records up by calendar, not by country.
						lSingleTxnFieldDet.put("COUNTRY_CALENDAR_CODE", lCountryCalCodes.get(lCountryCd));
						
						//Now based on the action separate the holiday details into separate maps
						if(lActionFlag!=null && lActionFlag.equals("A"))
						{
							lSingleTxnFieldDet.put(PT_Constants.ACTION, "A");
							lPartMsgAddDetails.add(lSingleTxnFieldDet);
						}
						else if(lActionFlag !=null && lActionFlag.equals("M"))
						{
							lSingleTxnFieldDet.put(PT_Constants.ACTION, "M");
							lPartMsgModifyDetails.add(lSingleTxnFieldDet);
						}
						else if(lActionFlag !=null && lActionFlag.equals("D"))
						{
							lSingleTxnFieldDet.put(PT_Constants.ACTION, "D");
							lPartMsgDelDetails.add(lSingleTxnFieldDet);
						}
						
					}
				}
			}
			if(PT_StaticDataImpl.isDebugEnabled)
			{
				mPtLog.debug("Add Holidays:"+lPartMsgAddDetails);
				mPtLog.debug("Modify Holidays:"+lPartMsgModifyDetails);
				mPtLog.debug("Delete Holidays:"+lPartMsgDelDetails);
			}
			
			// With nothing to apply, no write, audit or extra error message happens. Only what
			// mGetCountryCalCodes already put in mErrorCodes remains.
			if(lPartMsgAddDetails.isEmpty() && lPartMsgModifyDetails.isEmpty() && lPartMsgDelDetails.isEmpty())
			{
				return;
			}
			
			//Now, validate each holiday based on the existence of respective holiday leading to subsets validation and execution
			if(!lPartMsgAddDetails.isEmpty())
			{
				for(Map<String,Object> pPartMsgMap:lPartMsgAddDetails)
				{
					lCalCode = (String)pPartMsgMap.get("COUNTRY_CALENDAR_CODE");
					lHolSQLDate = (java.sql.Date)pPartMsgMap.get("DFD_PE_COM_STARTING_DATE");
					lCalStartDate = (java.sql.Date)lCalendarDetails.get(lCalCode).get("CAL_START_DATE");
					lCalEndDate = (java.sql.Date)lCalendarDetails.get(lCalCode).get("CAL_END_DATE");
					
					// List contains uses Date equality, which compares millisecond values, so a
					// cached holiday matches only if it holds the same instant as the parsed local
					// midnight.
					if(lCalHolidays.get(lCalCode)!=null && lCalHolidays.get(lCalCode).contains(lHolSQLDate))	//Exist
					{
						if(lHolidaysUnchanged == null)		//Logic for address the add unchanged code
							lHolidaysUnchanged = new HashSet<String>();
						
						if(lCalCodesUnchanged == null)		//Logic for address the add unchanged code
							lCalCodesUnchanged = new HashSet<String>();
						
						lHolidaysUnchanged.add(lHolSQLDate.toString());		//For error report
						lCalCodesUnchanged.add(lCalCode);	//For error report
					}
					else if(lHolSQLDate != null && (lHolSQLDate.before(lCalStartDate)|| lHolSQLDate.after(lCalEndDate)))
					{
						if(lInvalidHolidays == null)		//Logic for address the invalid holiday code
							lInvalidHolidays = new HashSet<String>();
						
						lInvalidHolidays.add(lHolSQLDate.toString());
						
						if(lCalCodesForInvalidHol == null)		//Logic for address the invalid holiday code
							lCalCodesForInvalidHol = new HashSet<String>();
						
						lCalCodesForInvalidHol.add(lCalCode);
					}
					else
					{
						lPartMsgAddDetSubSet.add(pPartMsgMap);
						
						if(lCalCodesToUpdate == null)
							lCalCodesToUpdate = new HashSet<String>();
						
						lCalCodesToUpdate.add(lCalCode);
					}
				}
				if(lHolidaysUnchanged!= null && !lHolidaysUnchanged.isEmpty())
				{
					mErrorCodes.put("ER_001","Holiday/s "+
							PT_Util.mAddSetToString(lHolidaysUnchanged, ",")+"already present in system for Calendar Code/s "
							+PT_Util.mAddSetToString(lCalCodesUnchanged, ","));
				
					// Cleared so the modify pass, which reuses these sets, reports only its own
					// rejections under ER_002.
					lCalCodesUnchanged.clear();
					lHolidaysUnchanged.clear();
				}
				if(lInvalidHolidays!= null && !lInvalidHolidays.isEmpty())
				{
					mErrorCodes.put("ER_005","Holiday/s "+
							PT_Util.mAddSetToString(lInvalidHolidays, ",")+" are invalid for Calendar Code/s "
							+PT_Util.mAddSetToString(lCalCodesForInvalidHol, ","));
					
					lInvalidHolidays.clear();
					lCalCodesForInvalidHol.clear();
				}
				if(!lPartMsgAddDetSubSet.isEmpty())
				{
					// The returned value is kept only for the -2 test that decides whether the
					// audit runs. The accepted records are also gathered into the combined list
					// for that audit.
					lAddCount = PT_StaticEntity_DS.mMaintainHolidays("A",lPartMsgAddDetSubSet);
					lPartMsgAllDetSubSet.addAll(lPartMsgAddDetSubSet);
					mPtLog.debug("Add details subset:"+lPartMsgAllDetSubSet);
				}
			}
			if(!lPartMsgModifyDetails.isEmpty())
			{
				for(Map<String,Object> pPartMsgMap:lPartMsgModifyDetails)
				{
					lCalCode = (String)pPartMsgMap.get("COUNTRY_CALENDAR_CODE");
					
					// A modify is accepted when the calendar has no cached holidays at all, or
					// when the cached list holds that date. For example, with cached holidays d1
					// and d2, a modify for d3 is rejected under ER_002.
					if(lCalHolidays.get(lCalCode)==null || lCalHolidays.get(lCalCode).contains((java.sql.Date)pPartMsgMap.get("DFD_PE_COM_STARTING_DATE")))
					{
						lPartMsgModifyDetSubSet.add(pPartMsgMap);
						
						if(lCalCodesToUpdate == null)
							lCalCodesToUpdate = new HashSet<String>();
						
						lCalCodesToUpdate.add(lCalCode);
					}
					else
					{
						if(lHolidaysUnchanged == null)		//Logic for address the modify unchanged code
							lHolidaysUnchanged = new HashSet<String>();
	
						if(lCalCodesUnchanged == null)		//Logic for address the modify unchanged code
							lCalCodesUnchanged = new HashSet<String>();
	
						lHolidaysUnchanged.add(((java.sql.Date)pPartMsgMap.get("DFD_PE_COM_STARTING_DATE")).toString());		//For error report
						lCalCodesUnchanged.add(lCalCode);			//For error report
					}

				}
				if(lHolidaysUnchanged!= null && !lHolidaysUnchanged.isEmpty())
				{
					mErrorCodes.put("ER_002","Holiday/s "+
							PT_Util.mAddSetToString(lHolidaysUnchanged, ",")+"not present in system for Calendar Code/s "
							+PT_Util.mAddSetToString(lCalCodesUnchanged, ",")+" to modify");
				
					lCalCodesUnchanged.clear();
					lHolidaysUnchanged.clear();
				}
				if(!lPartMsgModifyDetSubSet.isEmpty())
				{
					lModifyCount = PT_StaticEntity_DS.mMaintainHolidays("M",lPartMsgModifyDetSubSet);
					lPartMsgAllDetSubSet.addAll(lPartMsgModifyDetSubSet);
				}
			}
			if(!lPartMsgDelDetails.isEmpty())
			{
				for(Map<String,Object> pPartMsgMap:lPartMsgDelDetails)
				{
					lCalCode = (String)pPartMsgMap.get("COUNTRY_CALENDAR_CODE");
					
					// Same rule as for modify: a delete is rejected under ER_003 only when the
					// calendar has cached holidays and the date is not among them.
					if(lCalHolidays.get(lCalCode)==null || lCalHolidays.get(lCalCode).contains((java.sql.Date)pPartMsgMap.get("DFD_PE_COM_STARTING_DATE")))
					{
						lPartMsgDelDetSubSet.add(pPartMsgMap);
						
						if(lCalCodesToUpdate == null)
							lCalCodesToUpdate = new HashSet<String>();
						
						lCalCodesToUpdate.add(lCalCode);
					}
					else
					{
						if(lHolidaysUnchanged == null)		//Logic for address the delete unchanged code
							lHolidaysUnchanged = new HashSet<String>();
	
						if(lCalCodesUnchanged == null)		//Logic for address the delete unchanged code
							lCalCodesUnchanged = new HashSet<String>();
	
						lHolidaysUnchanged.add(((java.sql.Date)pPartMsgMap.get("DFD_PE_COM_STARTING_DATE")).toString());		//For error report
						lCalCodesUnchanged.add(lCalCode);			//For error report
					}
				}
				if(lHolidaysUnchanged!= null && !lHolidaysUnchanged.isEmpty())
				{
					mErrorCodes.put("ER_003","Holiday/s "+
							PT_Util.mAddSetToString(lHolidaysUnchanged, ",")+"not present in system for Calendar Code/s "
							+PT_Util.mAddSetToString(lCalCodesUnchanged, ",")+" to delete");
				}
				if(!lPartMsgDelDetSubSet.isEmpty())
				{
					lDeleteCount = PT_StaticEntity_DS.mMaintainHolidays("D",lPartMsgDelDetSubSet);
					lPartMsgAllDetSubSet.addAll(lPartMsgDelDetSubSet);
				}
			}
			if(isDebugEnabled)
			{
				mPtLog.debug("Cal Codes to Update"+lCalCodesToUpdate);
				mPtLog.debug("All Details:"+lPartMsgAllDetSubSet);
			}
			// The audit runs only if at least one of the three writes returned -2. A group that
			// was never written keeps its count at zero.
			if(lAddCount == -2 || lModifyCount == -2 || lDeleteCount == -2)
			{
				// Reloaded after the writes, and only for calendars with an accepted record, so
				// each audit row starts from the calendar details as read now.
				lCalendarDetails = mGetCalendarDetails(lCalCodesToUpdate);
				
				if(isDebugEnabled)	
					mPtLog.debug("Calendar Details before update"+lCalendarDetails);
				/*Logic for creation of holiday details for Holiday Audit entity 
				 * i.e., Date@Additional Info@Type of Holiday
				 */
				for(String lSingleCalCode:lCalCodesToUpdate)
				{
					// Records are scanned once per calendar and matched by calendar code, so each
					// calendar's string holds only its own added and modified holidays. Deletes
					// are left out.
					for(Map<String,Object> lSingleRecord:lPartMsgAllDetSubSet)
					{
						if(lSingleRecord.get("COUNTRY_CALENDAR_CODE")!=null &&
								((String)lSingleRecord.get("COUNTRY_CALENDAR_CODE")).equals(lSingleCalCode) &&
								lSingleRecord.get(PT_Constants.ACTION) != null && !lSingleRecord.get(PT_Constants.ACTION).equals("D"))
						{
							//<Date>@<Additional Info>@<Type of Holiday>#<Date>@<Additional Info>@<Type of Holiday>
							if(lHolidayInfo != null && !lHolidayInfo.equals(""))
							{
								lHolidayInfo = lHolidayInfo + PT_Constants.HOLIDAY_AUDIT_SEPARATOR;
							}
							// Each entry is the date formatted with the audit pattern, the special
							// holiday info and the holiday type, joined by CHECK_SEP. A missing
							// info or type appears as the text null.
							lHolidayInfo = lHolidayInfo+ lHolAuditDtFormat.format((Date)lSingleRecord.get("DFD_PE_COM_STARTING_DATE"))+PT_Constants.CHECK_SEP+
									(String)lSingleRecord.get("DFD_PE_COM_SPEC_HOLIDAY_INFO")+PT_Constants.CHECK_SEP+lSingleRecord.get("DFD_PE_COM_HOLIDAY_TYPE");	
						}
					}
					if(isDebugEnabled)
						mPtLog.debug("Cal Code:-"+lSingleCalCode+" Holiday Details to add:-"+lHolidayInfo);
					
					// A calendar whose accepted records were all deletes gets null holiday details
					// instead of an empty string.
					if(lHolidayInfo != null && lHolidayInfo.equals(""))
						lHolidayInfo = null;
					
					// The details map for this calendar comes from the reload above and is updated
					// in place. The maker and checker are both the system user, stamped with the
					// current time.
					lSingleCalDet = lCalendarDetails.get(lSingleCalCode);
					lSingleCalDet.put("CALENDAR_CODE", lSingleCalCode);
					lSingleCalDet.put("MAKERID", PT_Constants.SYSTEM_USER_ID);
					lSingleCalDet.put("MAKERDATE", new java.sql.Date(System.currentTimeMillis()));
					lSingleCalDet.put("CHECKERID", PT_Constants.SYSTEM_USER_ID);
					lSingleCalDet.put("CHECKERDATE", new java.sql.Date(System.currentTimeMillis()));
					lSingleCalDet.put("HOLIDAYDETAILS", lHolidayInfo);
					// Reset so the next calendar's entries do not carry over.
					lHolidayInfo = "";
				}
				
				if(isDebugEnabled)	
					mPtLog.debug("Calendar Details after update"+lCalendarDetails);
				// Receives every calendar that had an accepted record, each with its audit fields
				// filled in above.
				PT_StaticEntity_DS.mMaintainHolidaysAudit(lCalendarDetails);
			}
			if(isDebugEnabled && mErrorCodes!=null && !mErrorCodes.isEmpty())
				mPtLog.debug("Error Codes:"+mErrorCodes);
		}
		catch(PT_Exception pExcep)
		{
			// Both handlers log the exception and rethrow it unchanged, so records already written
			// by an earlier group stay written.
			mPtLog.error(pExcep.toString());
			throw pExcep;
		}
		catch(Exception pExcep)
		{
			mPtLog.error(pExcep.toString());
			throw pExcep;
		}
	}
	
	@SuppressWarnings("unchecked")
	private Map<String,String> mGetCountryCalCodes() throws Exception
	{
		String lCalCode = null;
		// Keys are country ISO codes and values are their first calendar codes. When two rows
		// share an ISO code, the later row's calendar wins.
		Map<String,String> lCountryCalCodes = new HashMap();
		List<Map<String,Object>> lCountriesDetails = null;
		String lCountryCode = null;
		Set<String> lCountries = null;
		Map<String,Object> lSearchFieldData = new HashMap<String,Object>();
		Map<String,String> lOperators = new HashMap<String,String>();
		Map<String,String> lAndOrOperator = new HashMap<String,String>();
		List<Map<String,Object>> lSearchResult = new ArrayList<Map<String,Object>>();
		Map<String,Object> lPrimaryKeyFieldData = new HashMap<String,Object>();
		Map<String,Object> lGridRecords = null;
		String lEntityCode = null;
		
		try{
			
			// Searches cached Entity records for the configured entity name using the equality
			// operator constant. The and/or operator map is left empty because there is only one
			// condition.
			lSearchFieldData.put("DFD_SYS_ENTITY_NAME", PT_Constants.ENTITY_NAME);
			lOperators.put("DFD_SYS_ENTITY_NAME", PT_Constants.ASSIGN_OPERATOR);
			mPtLog.debug("DFD_SYS_ENTITY_NAME"+"DFD_SYS_ENTITY_NAME");
			mPtLog.debug("ENTITY_NAME"+PT_Constants.ENTITY_NAME);
			mPtLog.debug("ENTITY"+"Entity");
			lSearchResult = PT_BPSCacheAccessor.mAccessGetRecordsByCond("Entity",lSearchFieldData, lOperators, lAndOrOperator);
			
			if(lSearchResult!=null && !lSearchResult.isEmpty())
			{
				// Only the first match is used, even if the search returns several entities.
				lEntityCode = (String)lSearchResult.get(0).get("DFD_SYS_ENTITY_CODE");
				
			}
			
			if(isDebugEnabled)
				mPtLog.debug("Entity Code with API Call:"+lEntityCode);
			
			// Falls back to the configured entity id when the search finds nothing or the match
			// has no code.
			if(lEntityCode ==null || lSearchResult.isEmpty())
			{
				lEntityCode = PT_Constants.ENTITY_ID_VALUE;
			}
			
			lPrimaryKeyFieldData.put("DFD_SYS_ENTITY_CODE", lEntityCode);
			mPtLog.debug("PT_Constants.DFD_SYS_ENTITY_CODE"+"DFD_SYS_ENTITY_CODE");
			String lGridReqFlag = "Y";
			// The Y flag asks for the entity's grid rows. The country-to-calendar rows are then
			// read from its DFD_SYS_ENTITY_GRID list.
			lGridRecords = PT_BPSCacheAccessor.mAccessGetRecordByKey("Entity",lPrimaryKeyFieldData, lGridReqFlag);
			if(isDebugEnabled)
				mPtLog.debug("Entity Country Details:"+lGridRecords);
			
			if(lGridRecords != null && !lGridRecords.isEmpty())
				lCountriesDetails =  PT_BPSCacheAccessor.mGetGridRecordsByCond("DFD_SYS_ENTITY_GRID",(ArrayList)lGridRecords.get("DFD_SYS_ENTITY_GRID"));
			
			if(isDebugEnabled)
				mPtLog.debug("Entity Country Details Map:"+lCountriesDetails);
			
			for(Map<String,Object> pSingleRecord:lCountriesDetails)
			{
				lCountryCode = (String)pSingleRecord.get("DFD_SYS_ECOUN_ISOCODE");	//get the country code for adding to map and later initialize holiday for each country
				lCalCode = (String)pSingleRecord.get("DFD_SYS_ECOUNTRY_CAL1");			//add the calendar to country calendar map
				
				// A blank or missing calendar code sends the country to the unmapped set, so it
				// gets no entry in the returned map.
				if(lCalCode != null && !lCalCode.equals(""))
				{
					lCountryCalCodes.put(lCountryCode,lCalCode);
				}
				else{
					if(lCountries == null)			//Logic for address the unmapped country code
						lCountries = new HashSet<String>();
					
					lCountries.add(lCountryCode);
				}
			}
			mPtLog.debug("lCountryCalCodes:"+lCountryCalCodes);
			
			// The set exists only if at least one country was unmapped. Its ISO codes are joined
			// with CHECK_SEP into one ER_004 message.
			if(lCountries != null)
			{
				mErrorCodes.put("ER_004","Calendar code/s not mapped to Country/ies:"+PT_Util.mAddSetToString(lCountries, PT_Constants.CHECK_SEP));
			}
		}
		catch(Exception pExcep)
		{
			mPtLog.error(pExcep.toString());
			throw pExcep;
		}
		
		return lCountryCalCodes;
	}
	
	/**
	 * Makes one calendar cache lookup per code and stores whatever the cache returns under that
	 * code. An empty set gives an empty map.
	 */
	private static Map<String,Map<String,Object>> mGetCalendarDetails(Set<String> pCalCodes) throws Exception
	{
		Map<String,Object> lSingleCalDetails = null;
		Map<String,Map<String,Object>> lCalendarDetails = new HashMap<String,Map<String,Object>>();
		for(String pCalCode:pCalCodes)
		{
			lSingleCalDetails = PT_BPSCacheAccessor.mGetCalendarCache(pCalCode);
			
			mPtLog.debug("lSingleCalDetails:"+lSingleCalDetails);
			lCalendarDetails.put(pCalCode, lSingleCalDetails);
		}
		
		return lCalendarDetails;
	}
	//For testing
	 public static void main(String arg[]) throws Exception
  	{
		 // Builds sample values only and calls nothing in this class.
		 String lBusinessDateStr ="20140909";
		 List<String> lIdList = new ArrayList<String>();
		 lIdList.add("1");
		 lIdList.add("2");
		 Date lDate = new Date();
		 List<Date> lNewList = new ArrayList<Date>();
		 lNewList.add(lDate);
		 java.sql.Date lHolSQLDate = new java.sql.Date(lDate.getTime());
		 Map<String,Object> lMap = new HashMap<String,Object>();
		 lMap.put("Date", lHolSQLDate);
		
		DateFormat lDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		
	  }	   
}

/*
 * Caches cross-field rules from the database in one static map shared by all instances and
 * threads, filled once when the class loads and again whenever loadAll or load is called. Each
 * rule id maps to the rows that belong to it. validateCrossFields compares every cached rule
 * against the keys of a supplied field map. For each rule whose left-hand field is present without
 * its right-hand field, it returns one error entry carrying that rule's exception code and tag
 * name.
 */
package com.ixleto.payments.common.util;

import com.ixleto.ipsh.dao.BaseDAO;
import com.ixleto.ipsh.exception.IPSHException;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PT_CrossFields extends BaseDAO {

	private static PT_Logger mPtLog=PT_Logger.getInstance(PT_CrossFields.class.getName());

	/**
	 * Entries are written only by loadData, which adds or replaces them but never removes any, so
	 * a reload keeps rules that are no longer returned by the query.
	 */
	private static ConcurrentHashMap<String, Object> crossFields = null;

	static {
		// The map is created before loadData runs, and loadData catches its own failures, so a
		// failed first load leaves an empty map rather than a null one.
		if (crossFields == null) {
			try {
				crossFields = new ConcurrentHashMap<String, Object>();
				loadData();
			} catch (Exception e) {
				mPtLog.fatal("crossFields not found : ", e);
			}
		}
	}

	/**
	 * This method will be used to load all the crossfields
	 * details from database
	 * 
	 * @return
	 * @throws IPSHException
	 */
	public Map loadAll() throws IPSHException {
		return loadData();
	}

	/**
	 * This method is used for loading crossfields details from the database to
	 * a concurrentHashMap with key as RULE_ID and value as list of maps
	 * holding LHS_FIELD_NAME, RHS_FIELD_NAME, EXCEPTION_CODE, TAG_NAME
	 */
	public static ConcurrentHashMap<String, Object> loadData() {

		Connection lConn = null;
		PreparedStatement lPstmt = null;
		ResultSet lResultSet = null;

		HashMap<String, String> crossFieldsMap = null;
		List<HashMap<String, String>> crossFieldList = null;
		String lRuleId = "";
		String lPreRuleId = "";

		try {
			lConn = PT_DatabaseUtil.mGetConnection();
			lPstmt = lConn.prepareStatement(PT_Query.GET_CROSSFIELD_VALUES);
			lResultSet = lPstmt.executeQuery();
			while (lResultSet.next()) {
				lRuleId = lResultSet.getString("RULE_ID");
				// Rows are grouped by comparing each rule id with the previous one, ignoring case,
				// so rows of one rule must arrive next to each other. For the order R1, R2, R1,
				// the second R1 gets a fresh list that replaces the first R1 list in the map.
				if(!lPreRuleId.equalsIgnoreCase(lRuleId))
				{ 
					crossFieldList = new ArrayList<HashMap<String, String>>();
					lPreRuleId = lRuleId;
				}
				

				crossFieldsMap = new HashMap<String, String>();
				crossFieldsMap.put("LHS_FIELD_NAME", lResultSet.getString("LHS_FIELD_NAME"));
				crossFieldsMap.put("RHS_FIELD_NAME", lResultSet.getString("RHS_FIELD_NAME"));
				crossFieldsMap.put("EXCEPTION_CODE", lResultSet.getString("EXCEPTION_CODE"));
				crossFieldsMap.put(PT_Constants.COL_TAG_NAME, lResultSet.getString(PT_Constants.COL_TAG_NAME));

				crossFieldList.add(crossFieldsMap);

				// The same list object is put again for every row of a group, so the map entry
				// always points at the list that is still growing.
				crossFields.put(lResultSet.getString("RULE_ID"), crossFieldList);
			}

		} catch (SQLException se) {

			mPtLog.error("SQLException : ", se);
		} catch (Exception e) {

			mPtLog.error("Connection not found : ", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lPstmt, lResultSet, lConn);
			} catch (Exception e) {
				mPtLog.error("Error in CloseResources : ", e);
			}
		}

		return crossFields;
	}


	public Object load(String pKey) throws IPSHException {
		return loadData();
	}

	
	public static String getKeyValue(String key) {

		return (String) crossFields.get(key);
	}
	
	public static Map<String, Object> getCrossFields(String key) {
		// The key is ignored and the whole shared map is returned.
		return crossFields;
	}
	

	public static List<HashMap<String, String>> validateCrossFields(Map lPersistanceDetails) {
		List<HashMap<String, String>> errorCodeList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> errMap = null;
		ArrayList<HashMap<String, String>> lCrossFieldList = null;
		boolean errFlag = false;
		
		Iterator iter = crossFields.keySet().iterator();

		while (iter.hasNext()) {
			String key  = (String) iter.next();
			lCrossFieldList = (ArrayList) crossFields.get(key);

			errFlag = false;
			// Rows are scanned in list order. A row whose two fields are both present stops the
			// scan but keeps any flag that is already set. Once the flag is set, every later row
			// rebuilds errMap, so the reported code comes from the last row reached. For example,
			// if row A has its left field but not its right, and row B lacks its left field, the
			// error carries B's code.
			for (HashMap<String, String> crossFieldMap : lCrossFieldList) {
				if (lPersistanceDetails.containsKey(crossFieldMap.get("LHS_FIELD_NAME"))) {
					if (!lPersistanceDetails.containsKey(crossFieldMap.get("RHS_FIELD_NAME"))) {
						errFlag = true;
					} else {
						break;
					}
				}
				if (errFlag) {
					errMap = new HashMap<String, String>();
					errMap.put("EXCEPTION_CODE", crossFieldMap.get("EXCEPTION_CODE"));
					errMap.put(PT_Constants.COL_TAG_NAME, crossFieldMap.get(PT_Constants.COL_TAG_NAME));
				}
			}
			
			// At most one error is added per rule, whatever the number of failing rows.
			if (errFlag) errorCodeList.add(errMap);
			
		}
	
			return errorCodeList;
	}

}

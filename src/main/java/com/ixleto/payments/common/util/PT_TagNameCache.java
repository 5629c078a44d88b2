/*
 * Caches tag-name pairs from the GET_TAG_NAME_CMO103 query in a static map, and fills it while the
 * class is being initialized. loadData is static: it writes column 1 as the key and column 2 as
 * the value into that map and returns the same map. Errors are logged and swallowed, and
 * getKeyValue reloads before a lookup whenever the map is empty.
 */
package com.ixleto.payments.common.util;

import com.ixleto.ipsh.dao.BaseDAO;
import com.ixleto.ipsh.exception.IPSHException;
import com.ixleto.payments.common.PT_Query;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PT_TagNameCache extends BaseDAO {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_TagNameCache.class.getName());

	private static ConcurrentHashMap<String, Object> tagNameCache;

	static {
		if (tagNameCache == null) {
			try {
				tagNameCache = new ConcurrentHashMap<>();
				// The map must be created on the line above before this call, because loadData
				// writes into it. This also means the first use of the class runs a database
				// query.
				tagNameCache = loadData();
			} catch (Exception e) {
				mPtLog.error("solutionParam not found : ", e);
			}
		}
	}

	@Override
	public Map loadAll() throws IPSHException {

		return loadData();
	}

	public static ConcurrentHashMap<String, Object> loadData() {

		Connection lConn = null;
		PreparedStatement lPstmt = null;
		ResultSet lResultSet = null;

		try {
			lConn = PT_DatabaseUtil.mGetConnection();
			lPstmt = lConn.prepareStatement(PT_Query.GET_TAG_NAME_CMO103);
			lResultSet = lPstmt.executeQuery();

			while (lResultSet.next()) {

				// Keys repeated across rows keep the last value. Existing entries are never
				// cleared.
				tagNameCache.put(lResultSet.getString(1), lResultSet.getString(2));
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
		return tagNameCache;
	}

	@Override
	public Object load(String key) throws IPSHException {
		// The key is ignored, and the whole map is reloaded and returned.
		return loadData();
	}

	public static String getKeyValue(String key) {

		if (tagNameCache.isEmpty()) {
			loadData();
		}
		return (String) tagNameCache.get(key);

	}
}

/*
 * Caches the key/value rows returned by the FILE_VALIDATE_DAYS query in one static map that all
 * instances share. The static block only creates the empty map. getKeyValue calls loadData on a
 * lookup when the map is empty. Load errors are logged and not thrown, so a failed load leaves the
 * map empty and the next lookup tries again.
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

public class PT_SolutionParam extends BaseDAO {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_SolutionParam.class.getName());

	private static ConcurrentHashMap<String, Object> solutionParam;
	
	static {
		if (solutionParam == null) {
			try {
				solutionParam = new ConcurrentHashMap<>();
			} catch (Exception e) {
				mPtLog.fatal("solutionParam not found : " + e);
			}
	}
	}

	@Override
	public Map loadAll() throws IPSHException {

		return loadData();
	}

	/**
	 * New rows are added without clearing the map. A repeated key keeps the later value, and
	 * entries that the query no longer returns stay in the map.
	 */
	public ConcurrentHashMap<String, Object> loadData() {

		Connection lConn = null;
		PreparedStatement lPstmt = null;
		ResultSet lResultSet = null;

		try {
			lConn = PT_DatabaseUtil.mGetConnection();
			lPstmt = lConn.prepareStatement(PT_Query.FILE_VALIDATE_DAYS);
			lResultSet = lPstmt.executeQuery();

			while (lResultSet.next()) {

				// ConcurrentHashMap rejects null keys and values. A null column therefore throws,
				// the general catch logs it, and the remaining rows are not read.
				solutionParam.put(lResultSet.getString(1), lResultSet.getString(2));

				mPtLog.debug("solutionParam :: " + solutionParam);
			}

		} catch (SQLException se) {
			mPtLog.fatal("SQLException : " + se);
		} catch (Exception e) {
			mPtLog.fatal("Connection not found : " + e);

		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lPstmt, lResultSet, lConn);
			} catch (Exception e) {
				mPtLog.fatal("Error in CloseResources : " + e.getMessage());
			}
		}
		return solutionParam;
	}

	@Override
	public Object load(String key) throws IPSHException {
		return loadData();
	}

	public static String getKeyValue(String key) {
		if (solutionParam.isEmpty()) new PT_SolutionParam().loadData();

		return (String) solutionParam.get(key);
	}
}

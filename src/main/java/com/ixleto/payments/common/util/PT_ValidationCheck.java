/*
 * Loads the validations flagged 'Y' in GTB_VALIDATIONS into a map keyed by VLDTN_SEQ, whose value
 * maps each other column name to its value. The connection comes from PT_DatabaseUtil and is
 * closed in finally. On a failure the error is logged, and the result is null if the map had not
 * been created yet, or otherwise holds the rows read so far.
 */
package com.ixleto.payments.common.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class PT_ValidationCheck {

	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_ValidationCheck.class.getName());

	public static Map<Integer, Map<String, Object>> mgetVldtnFlag() {

		Connection lCon = null;

		Map<Integer, Map<String, Object>> lResultOp = null;

		Map<String, Object> hashmap = null;

		try {
			lCon = PT_DatabaseUtil.mGetConnection();
			Statement stmt = null;
			ResultSet lResultSet = null;
			stmt = lCon.createStatement();

			lResultSet = stmt
					.executeQuery("SELECT VLDTN_SEQ,VLDTN_NAME,VLDTN_GRP FROM GTB_VALIDATIONS WHERE VLDTN_FLAG='Y' order by VLDTN_SEQ asc");

			ResultSetMetaData md = lResultSet.getMetaData();
			int columns = md.getColumnCount(); // gives the count of
												// columns
			mPtLog.debug("No of columns:" + columns);
			lResultOp = new HashMap<Integer, Map<String, Object>>();

			while (lResultSet != null && lResultSet.next()) {
				hashmap = new HashMap<String, Object>();
				for (int i = 1; i <= columns; ++i) {

					String columnName = md.getColumnName(i);
					if (!columnName.equalsIgnoreCase("VLDTN_SEQ")) {
						hashmap.put(columnName, lResultSet.getObject(i));
					}

					// The same inner map is stored again for every column, so each sequence ends
					// up holding all its non-VLDTN_SEQ columns; the HashMap does not keep the
					// ORDER BY order.
					lResultOp.put(lResultSet.getInt("VLDTN_SEQ"), hashmap);

				}

			}

			mPtLog.debug("lResultOp mAP::" + lResultOp);
		} catch (Exception ie) {
			mPtLog.fatal("Exception in mgetVldtnflag:" + ie);
			ie.printStackTrace();

		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lCon);
			} catch (Exception ie) {
				mPtLog.fatal("Exception in closing resources", ie);
			}
		}
		return lResultOp;

	}

}

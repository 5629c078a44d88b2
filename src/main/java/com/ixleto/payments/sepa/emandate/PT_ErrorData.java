/*
 * Fills two public static lookup maps from the database when the class is initialized: error
 * details keyed by system code, and proprietary code details keyed by ISO code. The static block
 * runs the error loader first and then the proprietary loader. Both reuse the static connection,
 * query, statement and result set fields, so they must not run at the same time. A failure in
 * either loader is logged and leaves its map empty. Because each map is created before its query
 * runs, the null checks never reload it.
 */
package com.ixleto.payments.sepa.emandate;

import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.sepa.common.SEPA_Constants;
import com.ixleto.payments.sepa.common.SEPA_Query;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

/**
 * initializes the cache variables containing the error details and the proprietary code details.
 */
public class PT_ErrorData {
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_ErrorData.class.getName());
	/**
	 * Read once at class initialization, so later changes to the logger level do not affect these
	 * debug checks. It and the logger are declared above the static block so they are set before
	 * the loaders use them.
	 */
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	/**
	 * Each inner map holds SYS_CODE under DFD_PE_COM_ERROR and SYS_CODE_DESC under
	 * DFD_PE_COM_DESC. A repeated SYS_CODE row replaces the earlier entry.
	 */
	public static HashMap<String, HashMap<String, String>> hmErrorDetailsCache = null;
	/**
	 * Keyed by ISO_CODE. Each inner map holds PROP_CODE under DFD_PE_SEPA_MND_PROP and
	 * SYS_CODE_DESC under DFD_PE_COM_DESC.
	 */
	public static HashMap<String, HashMap<String, String>> hmPropDetailsCache = null;
	private static String lQuery = null;
	private static PreparedStatement lPreparedStatement = null;
	private static ResultSet lResultSet = null;
	private static Connection lConn = null;
	// Static Block

	static {
		try {
			getErrorTableDetails();
			getPropreitryDetails();
	
		}

		catch (Exception e) {
			mPtLog.fatal("Exception:: " + e);

		}

	}

	private final static HashMap<String, HashMap<String, String>> getErrorTableDetails() {
		if (isDebugEnabled) {
			mPtLog.debug("Inside static method of getErrorTableDetails");
		}
		HashMap<String, String> hmSubErrorTableDetails = null;
		if (hmErrorDetailsCache == null) {
			try {
				lConn = PT_DatabaseUtil.mGetConnection();
				hmErrorDetailsCache = new HashMap<String, HashMap<String, String>>();
				lQuery = SEPA_Query.GET_ERROR_DETAILS; 
								
				lPreparedStatement = lConn.prepareStatement(lQuery);
				lResultSet = lPreparedStatement.executeQuery();

				// storing the fetched data in hmErrorDetailsCache
				while (lResultSet.next()) {

					hmSubErrorTableDetails = new HashMap<String, String>(); 
					hmSubErrorTableDetails.put(SEPA_Constants.DFD_PE_COM_ERROR,
							lResultSet.getString("SYS_CODE"));
					hmSubErrorTableDetails.put(SEPA_Constants.DFD_PE_COM_DESC,
							lResultSet.getString("SYS_CODE_DESC"));

					hmErrorDetailsCache.put(
							lResultSet.getString("SYS_CODE"), hmSubErrorTableDetails);
					

				}
			} catch (Exception ce) {
				mPtLog.fatal("Caught Exception getErrorTableDetails():: "
						+ ce);
			} finally {
				// Closing has its own try, so a failure here is logged in place and does not skip
				// the proprietary loader that the static block runs next.
				try{
				PT_DatabaseUtil.mCloseResources(lResultSet);
				PT_DatabaseUtil.mCloseResources(lPreparedStatement);
				} catch (Exception e) {
					mPtLog.fatal("Exception while closing resources");
				}
			}
		}
		return hmErrorDetailsCache;
	}
	
	private final static HashMap<String, HashMap<String, String>> getPropreitryDetails() {
		if (isDebugEnabled) {
			mPtLog.debug("Inside static method of getPropreitryDetails");
		}
		HashMap<String, String> hmPropTableDetails = null;
		if (hmPropDetailsCache == null) {
			try {
				lConn = PT_DatabaseUtil.mGetConnection();
				hmPropDetailsCache = new HashMap<String, HashMap<String, String>>();
				lQuery = SEPA_Query.GET_PROP_DETAILS; 
								
				lPreparedStatement = lConn.prepareStatement(lQuery);
				lResultSet = lPreparedStatement.executeQuery();

				// storing the fetched data in hmPropDetailsCache
				while (lResultSet.next()) {

					hmPropTableDetails = new HashMap<String, String>(); 
					hmPropTableDetails.put(SEPA_Constants.DFD_PE_SEPA_MND_PROP,
							lResultSet.getString("PROP_CODE"));
					hmPropTableDetails.put(SEPA_Constants.DFD_PE_COM_DESC,
							lResultSet.getString("SYS_CODE_DESC"));

					hmPropDetailsCache.put(lResultSet.getString("ISO_CODE"), hmPropTableDetails);          
					
					

				}
				mPtLog.fatal("hmPropDetailsCache:: " + hmPropDetailsCache);
			} catch (Exception ce) {
				mPtLog.fatal("Caught Exception getPropreitryDetails():: "
						+ ce);
			} finally {
				try{
				PT_DatabaseUtil.mCloseResources(lResultSet);
				PT_DatabaseUtil.mCloseResources(lPreparedStatement);
				} catch (Exception e) {
					mPtLog.fatal("Exception while closing resources");
				}
	
			}
		}
		return hmPropDetailsCache;
	}
}

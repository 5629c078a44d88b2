/*
 * Builds response-file identifiers from the database and records response-file rows. getGenRespId
 * opens its own connection and builds the ID from three parts in order: the RSPN constant, a date
 * string from one query, and a sequence value from a second query padded to seven digits. It
 * closes that connection when it finishes. insertRespFileMaster uses a connection passed in by the
 * caller. It reads a work item's file reference and status, turns the status into an ISO reason
 * code and a description, picks a response format, and inserts one row. The two methods share no
 * state apart from the logger.
 */
package com.ixleto.payments.common.util;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class PT_ResponseFileIDGen {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_ResponseFileIDGen.class.getName());

	/**
	 * Both queries run on the same connection. Their exceptions are not caught here, so they reach
	 * the caller after the finally block has closed the connection.
	 */
	public static String getGenRespId() throws Exception {
		String Id = null;
		StringBuffer strID = new StringBuffer();
		Connection conn = null;
		String constRSPN = PT_Constants.RSPN;
		String query = null;
		ResultSet rs = null;
		String d1 = null;
		int seq_db = 0;
		try {
			mPtLog.debug("PT_ResponseFileIDGen");
			strID.append(constRSPN);
			query = PT_Query.RESPID_SYSDATE;
			conn = PT_DatabaseUtil.mGetConnection();
			rs = conn.createStatement().executeQuery(query);
			// If the query returns several rows, only the last row's DDD value is kept.
			while (rs.next()) {
				d1 = rs.getString("DDD");
			}

			strID.append(d1);
			mPtLog.debug("11 strID:" + strID.toString());

			rs = null;
			query = null;

			query = PT_Query.RESPID_NEXTVAL;
			rs = conn.createStatement().executeQuery(query);

			while (rs.next()) {
				seq_db = rs.getInt("NEXTVAL");

			}
			// Values shorter than seven digits get leading zeros, so 42 becomes 0000042. A value
			// with eight or more digits is appended whole, which makes the ID longer.
			String seqFormated = String.format("%07d", seq_db);
			strID.append(seqFormated);
			mPtLog.debug("22 strID:" + strID.toString());

		} finally {
			try {
				// A failure while closing is only logged, so it does not replace the returned ID
				// or an exception already in flight.
				PT_DatabaseUtil.mCloseResources(conn);
			} catch (Exception e) {
				mPtLog.fatal("Exception in closing resources", e);
			}
		}
		return strID.toString();
	}

	/**
	 * The caller owns pconn, and this method never closes it. The result is true only when the
	 * insert runs and reports at least one row. format must not be null, because equalsIgnoreCase
	 * is called on it.
	 */
	public static boolean insertRespFileMaster(BigDecimal workItemId, String fileName, String responseType,
			String format, Connection pconn, String pUniqueID) throws SQLException {
		boolean flgInsertSuccess = false;

		StringBuffer insertRespQuery = new StringBuffer();

		PreparedStatement lInsertStmt = null;
		PreparedStatement lDataStmt = null;
		ResultSet lDataResult = null;
		int count = 0;

		String respType = responseType;
		String respFileIndx = PT_Constants.RESPINDX;

		String fileId = null;
		String statusCode = null;
		String respFMType = null;
		String statusDesc = null;

		try {

			String strquery = PT_Query.FETCH_DATA;
			lDataStmt = pconn.prepareStatement(strquery);
			lDataStmt.setBigDecimal(1, workItemId);

			lDataResult = lDataStmt.executeQuery();

			// If several rows match the work item, the values from the last row win.
			while (lDataResult.next()) {

				fileId = lDataResult.getString("FILE_REF_NUM");
				statusCode = lDataResult.getString("FILE_STATUS");
			}
			lDataResult.close();
			lDataStmt.close();
			// The closed statement is set to null so the finally block does not close it a second
			// time when the status lookup is skipped.
			lDataStmt = null;
			lDataResult = null;

			String fetchStatus = null;
			String finalStatusCode = null;

			// When there is no status, the lookup is skipped and statusDesc stays null, so no
			// insert is attempted below.
			if (statusCode != null && !statusCode.isEmpty()) {
				fetchStatus = PT_Query.FETCH_RESP_STATUS;
				lDataStmt = pconn.prepareStatement(fetchStatus);
				lDataStmt.setString(1, statusCode);
				lDataResult = lDataStmt.executeQuery();

				while (lDataResult.next()) {
					finalStatusCode = lDataResult.getString("ISO_REASON_CODE");
					statusDesc = lDataResult.getString("EXCEPTION_DESC");

				}

			}

			// An MT101 input gets an MT199 response, and every other format gets PAIN002.
			if (format.equalsIgnoreCase(PT_Constants.MT101FORMAT)) {
				respFMType = PT_Constants.MT199FORMAT;
			} else {
				respFMType = PT_Constants.PAIN002;
			}
			Date lSysDt = new Date();
			Timestamp currTimeSatmp = new java.sql.Timestamp(lSysDt.getTime());

			// insertRespQuery
			if (!(fileId == null) && !(fileId.isEmpty()) && !(statusCode == null) && !(statusCode.isEmpty()) && !(statusDesc == null) && !(statusDesc.isEmpty())) {
				// This branch runs only when the file reference, status and description are all
				// present and non-empty. Otherwise the method returns false without inserting
				// anything.
				insertRespQuery.append(PT_Query.INSERT_RESPDATA);
				lInsertStmt = pconn.prepareStatement(insertRespQuery.toString());
				lInsertStmt.setString(1, pUniqueID);
				lInsertStmt.setString(2, fileName);
				lInsertStmt.setString(3, fileId);
				lInsertStmt.setString(4, format);
				lInsertStmt.setString(5, respFileIndx);
				lInsertStmt.setString(6, respFMType);
				lInsertStmt.setTimestamp(7, currTimeSatmp);
				// finalStatusCode can still be null here, because the guard checks statusDesc but
				// not the reason code.
				lInsertStmt.setString(8, finalStatusCode);
				lInsertStmt.setString(9, statusDesc);

				count = lInsertStmt.executeUpdate();

				if (count > 0) {

					flgInsertSuccess = true;
				}
			}
		} finally {
		try {
			if (lInsertStmt != null) {
				lInsertStmt.close();
			}
			if (lDataStmt != null) {
				lDataStmt.close();
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception in closing resources", e);
		}
	}
		return flgInsertSuccess;		
	}
}

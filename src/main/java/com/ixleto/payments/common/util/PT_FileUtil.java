/*
 * Builds identifiers for payment files from database queries that each return a current-date value
 * and a sequence number, and checks file names for disallowed characters. Each generator runs one
 * query, keeps the date and sequence from the last row read and joins them, sometimes after a
 * prefix or with a dot between. generateFileName and generateReceiverBic open and close their own
 * connection. generateSenderRefNo and generateUniqueSeqence run on the caller's connection and
 * close only their statement and result set, so the caller stays responsible for that connection.
 */
package com.ixleto.payments.common.util;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PT_FileUtil {

	private static PT_Logger mLog = PT_Logger
			.getInstance(PT_FileUtil.class.getName());

	/**
	 * Prefixes PAYMENT_FILE_NAME to the date and sequence from GET_FILE_NAME_IMPL. SQL and other
	 * errors are logged and rethrown, and the finally block closes the statement, result set and
	 * connection on both paths.
	 */
	public static String generateFileName() throws Exception {

		Connection l_conn = null;
		ResultSet l_transition_rs = null;
		PreparedStatement l_transition_stmt = null;
		String lCurrentDate = null;
		String lSequenceNo = null;
		StringBuilder lFileName = new StringBuilder();

		try {

			l_conn = PT_DatabaseUtil.mGetConnection();

			l_transition_stmt = l_conn
					.prepareStatement(PT_Query.GET_FILE_NAME_IMPL);
			
			l_transition_rs = l_transition_stmt.executeQuery();

			// Only the last row's values survive the loop. With no rows both stay null, and
			// StringBuilder.append writes the text "null" in their place.
			while (l_transition_rs != null && l_transition_rs.next()) {
				lCurrentDate = l_transition_rs
						.getString(PT_Constants.CURRENT_DATE);
				lSequenceNo = l_transition_rs
					.getString("SEQ_NUM");
			}
			mLog.debug("lCurrentDate:" + lCurrentDate);
			lFileName.append(PT_Constants.PAYMENT_FILE_NAME)
					.append(lCurrentDate).append(lSequenceNo);

		} catch (SQLException e) {
			mLog.fatal("SQL Exception in method generateFileName()", e);
			throw e;
		} catch (Exception e) {
			mLog.fatal("Exception in method generateFileName()", e);
			throw e;
		} finally {
			PT_DatabaseUtil.mCloseResources(l_transition_stmt, l_transition_rs,
					l_conn);
		}
		return lFileName.toString();
	}// end of method generateFileName

	/**
	 * Returns pFileType followed by the date and the sequence. Any failure is logged and not
	 * rethrown, so the caller may get an empty or partial string instead of an exception.
	 */
	public static String generateSenderRefNo(String pFileType, Connection pConn) {

		ResultSet l_sender_rs = null;
		PreparedStatement l_senderRef_stmt = null;
		String lCurrentDate = null;
		String lSequenceNo = null;
		StringBuilder lSenderRef = new StringBuilder();

		try {

			l_senderRef_stmt = pConn
					.prepareStatement(PT_Query.GET_SENDER_REF_NUM);

			l_sender_rs = l_senderRef_stmt.executeQuery();

			while (l_sender_rs != null && l_sender_rs.next()) {
				lCurrentDate = l_sender_rs.getString("CURR_DATE");
				lSequenceNo = l_sender_rs.getString("SEQ_NUM");
			}

			lSenderRef.append(pFileType).append(lCurrentDate)
					.append(lSequenceNo);

		} catch (Exception e) {
			mLog.fatal("Exception in method generateSenderRefNo()", e);
		} finally {
			try {
				// The connection is passed as null so the caller's connection stays open for its
				// further work.
				PT_DatabaseUtil.mCloseResources(l_senderRef_stmt, l_sender_rs, null);
			} catch (SQLException e) {
				mLog.fatal("SQL Exception while closing statement", e);
			}
		}

		return lSenderRef.toString();
	}// end of method generateSenderRefNo

	/**
	 * Joins the date and the sequence with a dot, so date D and sequence 42 give "D.42". Failures
	 * are printed, and an empty or partial string is returned.
	 */
	public static String generateUniqueSeqence(String pFileType, Connection pConn) {
		ResultSet l_psr_rs = null;
		PreparedStatement l_psrRef_stmt = null;
		
	String lCurrentDate = null;
	String lSequenceNo = null;
	StringBuilder lSeqNo = new StringBuilder();
	
	try 
	{
		
		l_psrRef_stmt = pConn.prepareStatement(PT_Query.GET_UNIQUE_REF_NUM);

		l_psr_rs = l_psrRef_stmt.executeQuery();

		while (l_psr_rs != null && l_psr_rs.next()) {
			lCurrentDate = l_psr_rs.getString("CURR_DATE");
			lSequenceNo = l_psr_rs.getString("SEQ_NUM");
		}
		lSeqNo
		.append(lCurrentDate).append(".")
		.append(lSequenceNo);
		
		mLog.debug("lPSR Sequence number :- " + lSeqNo);
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	finally
	{
		try {
			PT_DatabaseUtil.mCloseResources(l_psrRef_stmt, l_psr_rs, null);
		} catch (SQLException e) {
			mLog.fatal("SQL Exception while closing statement", e);
		}
	}
	return lSeqNo.toString();
}

	// generating receiver bic sequence from current date and sequence number.
	public static String generateReceiverBic() {
		ResultSet l_recvbic_rs = null;
		PreparedStatement l_recvbic_stmt = null;
		String lCurrentDate = null;
		String lSequenceNo = null;
		StringBuilder lSeqNo = new StringBuilder();
		Connection l_conn = null;

		// Opens its own connection, so it needs none from the caller. Query errors are only
		// logged, and the result is then empty or partial.
		try {

			l_conn = PT_DatabaseUtil.mGetConnection();

			l_recvbic_stmt = l_conn
					.prepareStatement(PT_Query.GET_RECEIVER_BIC);

			l_recvbic_rs = l_recvbic_stmt.executeQuery();

			while (l_recvbic_rs != null && l_recvbic_rs.next()) {
				lCurrentDate = l_recvbic_rs.getString("CURR_DATE");
				lSequenceNo = l_recvbic_rs.getString("SEQ_NUM");
			}

			lSeqNo.append(lCurrentDate).append(lSequenceNo);
			mLog.debug("lPSR Sequence number :- " + lSeqNo);
		}

		catch (SQLException e) {
			mLog.fatal("SQL Exception in method generateFileName()", e);
		} catch (Exception e) {
			mLog.fatal("Exception in method generateFileName()", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(l_recvbic_stmt,
						l_recvbic_rs, l_conn);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return lSeqNo.toString();
	}// end of method generateReceiverBic
	
	/**
	 * Finds any character other than a digit, an ASCII letter, a space or a dot. "PAY_01.xml"
	 * gives true because of the underscore, and "PAY 01.xml" gives false.
	 */
	public static boolean containsSpecialChar(String pfileName) {
		Pattern p = Pattern.compile("[^0-9A-Za-z .]", Pattern.CASE_INSENSITIVE); // Instance
		// Pattern
		// creation
		Matcher m = p.matcher(pfileName); // Matcher instance creation
		boolean hasSplChar = m.find();

		mLog.debug("Filename " + pfileName	+ "contains special characters? " + hasSplChar);
		
		if (hasSplChar) {

			return true;
		} else {
			return false;
		}

	}
	
}// end of class PT_FileUtil

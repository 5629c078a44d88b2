/*
 * Reads branch details and calendar codes for a location or a country, and batch-inserts the dated
 * rows of a schedule held in a PT_SI_ScheduleVO, using SQL text from PT_Query. Each of the three
 * read methods opens its own connection from PT_DatabaseUtil, binds one code parameter, keeps only
 * the last row returned, and closes its statement, result set and connection in finally, turning
 * failures into a PT_Exception. The insert runs on a connection the caller supplies, issues no
 * commit and closes only its own statement. Both calendar lookups write and return the instance
 * field lCalCode.
 */
package com.ixleto.payments.service.si.data;

import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.exception.PT_Exception;
import com.ixleto.payments.service.si.vo.PT_SI_ScheduleVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/** Entity DAO for Schedule Maintenance Interface
 */
public class PT_SI_Schedule_DS {

	/**
	 * Static, so one logger serves every instance; it takes debug traces of queries and fatal logs
	 * of failures.
	 */
	private static PT_Logger mPwLog = PT_Logger.getInstance(PT_SI_Schedule_DS.class.getName());
	/**
	 * Result holder shared by both calendar-code lookups on this instance: each writes its code
	 * here and then returns it.
	 */
	private String lCalCode = null;
	
	/**
	 * Fills columns 1 to 3 of the matching row into a three-element array. If no row matches, all
	 * three elements stay null; if several match, the last row read wins. A normal return never
	 * gives a null array.
	 */
	public String[] getBranchDetails(String branchCode) throws PT_Exception {
		Connection mConnection = null;
		PreparedStatement mPreparedStatement = null;
		ResultSet mResultSet = null;
		String branch_details[] = new String[3];

		try {
			mConnection = PT_DatabaseUtil.mGetConnection();
			String lQuery = PT_Query.BRANCH_CALENDAR_CODE;
			mPwLog.debug("SQL Query getCalendarCode " + lQuery);
			mPwLog.debug("branchCode in getBranchDetails ::" + branchCode);
			mPreparedStatement = mConnection.prepareStatement(lQuery);
			mPreparedStatement.setString(1, branchCode);
			mResultSet = mPreparedStatement.executeQuery();
			while (mResultSet.next()) {
				branch_details[0] = mResultSet.getString(1);
				branch_details[1] = mResultSet.getString(2);
				branch_details[2] = mResultSet.getString(3);
			}
			mPwLog.debug(" branch_details array ::" + branch_details.toString());
		} catch (SQLException e) {
			mPwLog.fatal("Exception during getBranchDetails ", e);
			// Only the message is carried into PT_Exception, so the cause's stack trace survives
			// only in the fatal log written just above.
			throw new PT_Exception(e.getMessage());
		} catch (Exception e) {
			mPwLog.fatal("Exception during getBranchDetails ", e);
			throw new PT_Exception(e.getMessage());
		} finally {
			try {
				// Runs on both the success and the failure path; a failure while closing is only
				// logged, so it never replaces the result or the exception already thrown.
				PT_DatabaseUtil.mCloseResources(mPreparedStatement, mResultSet, mConnection);
			} catch (SQLException e) {
				mPwLog.fatal(e);
			}
		}
		return branch_details;
	}
	/**
	 * getLocationCalendareCode method returns the Calendar code
	 * for the corresponding Location Code
	 * @param lLocationCode String
	 * @return lCalCode String
	 */
	public String getLocationCalendareCode(String lLocationCode) throws PT_Exception {
		Connection mConnection = null;
		PreparedStatement mPreparedStatement = null;
		ResultSet mResultSet = null;

		try {
			// Cleared first so that a query returning no rows yields null rather than a code left
			// by an earlier call on this instance.
			lCalCode = null;
			mConnection = PT_DatabaseUtil.mGetConnection();
			String lQuery =PT_Query.LOCATION_CALENDAR_CODE;
			mPwLog.debug("SQL Query getCalendarCode " + lQuery);
			mPreparedStatement = mConnection.prepareStatement(lQuery);
			mPreparedStatement.setString(1, lLocationCode);
			mResultSet = mPreparedStatement.executeQuery();
			// Each row overwrites the code, so with several matching rows the last one read is
			// returned.
			while (mResultSet.next()) {
					lCalCode = mResultSet.getString(1);
			}

		} catch (SQLException e) {
			mPwLog.fatal("Exception during getLocationCalendareCode ", e);
			throw new PT_Exception(e.getMessage());
		} catch (Exception e) {
			mPwLog.fatal("Exception during getLocationCalendareCode ", e);
			throw new PT_Exception(e.getMessage());
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(mPreparedStatement, mResultSet, mConnection);
			} catch (SQLException e) {
				mPwLog.fatal("SQLException in closing resources", e);
			} catch (Exception e) {
				mPwLog.fatal("Exception in closing resources", e);
			}
		}
		return lCalCode;
	}
	
	/*
		 * Returns the Calendar code for the corresponding Country Code
		 */

		public String getCountryCalendareCode(String countryCode) throws PT_Exception {
			Connection mConnection = null;
			PreparedStatement mPreparedStatement = null;
			ResultSet mResultSet = null;
			String lQuery = null;

			try {
				mConnection = PT_DatabaseUtil.mGetConnection();
				lQuery =PT_Query.COUNTRY_CALENDAR_CODE;
				mPwLog.debug("SQL Query getCalendarCode " + lQuery);
				mPreparedStatement = mConnection.prepareStatement(lQuery);
				mPreparedStatement.setString(1, countryCode);
				mResultSet = mPreparedStatement.executeQuery();
				while (mResultSet.next()) {
						// Writes the same shared field that the location lookup uses, then returns
						// it below.
						lCalCode = mResultSet.getString(1);
				}

			} catch (SQLException e) {
				mPwLog.fatal("Exception during getCountryCalendareCode ", e);
				throw new PT_Exception(e.getMessage());
			} catch (Exception e) {
				mPwLog.fatal("Exception during getCountryCalendareCode ", e);
				throw new PT_Exception(e.getMessage());
			} finally {
				try {
					PT_DatabaseUtil.mCloseResources(mPreparedStatement, mResultSet, mConnection);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			return lCalCode;
		}

	
	/**
	 * This method insertSISchedule insert the Schedule Details
	 * in the Database
	 */
	public void insertSISchedule(PT_SI_ScheduleVO ptscheduleVO, Connection conn) throws Exception {
		ArrayList lcalculateDates = null;
		ArrayList lscheduledDates = null;
		ArrayList lholidayWeekendflag = null;
		PreparedStatement mPreparedStatement = null;
		Date lOriginalDate = null;
		Date lcalculatedDate = null;
		String lHolidayWeekEnd = null;
		try {
			if (mPwLog.isDebugEnabled()) {
				mPwLog.debug("Inside insertSISchedule of PtMasterPluginDAO");
			}
			
			// The three lists are read in parallel by index. Because of these casts they must be
			// ArrayList instances, and the scheduled-date and flag lists need at least as many
			// entries as the calculated-date list, which sets the loop count.
			lcalculateDates = (ArrayList) ptscheduleVO.getCalculateDates();
			lscheduledDates = (ArrayList) ptscheduleVO.getScheduleDates();
			lholidayWeekendflag = (ArrayList) ptscheduleVO.getHolidayWeekendFlag();

			String lQuery =PT_Query.SI_SCHEDULE_INSERT;
			// Per-call sequence bound as parameter 3: with three dates the rows get 1, 2 and 3.
			int lpaymentsId = 0;
		
			mPreparedStatement = conn.prepareStatement(lQuery);
			
			for (int k = 0; k < lcalculateDates.size(); k++) {	
				
				lOriginalDate = (Date) lscheduledDates.get(k);	
				// JDBC setDate takes a java.sql.Date, so the java.util.Date is converted through
				// its millisecond value; parameter 6 is converted the same way.
				java.sql.Date lscheduledate =  new java.sql.Date(lOriginalDate.getTime());
				lcalculatedDate = (Date) lcalculateDates.get(k);
				lHolidayWeekEnd = (String) lholidayWeekendflag.get(k);
				mPreparedStatement.setInt(1, ptscheduleVO.getMInstructionId());
				mPreparedStatement.setDate(2, lscheduledate);
				lpaymentsId++;
				mPreparedStatement.setInt(3, lpaymentsId);
				mPreparedStatement.setString(4, "PENDING");
				mPreparedStatement.setString(5, ptscheduleVO.getMExecutionMode());
				mPreparedStatement.setDate(6, new java.sql.Date(lcalculatedDate.getTime()));
				mPreparedStatement.setString(7, lHolidayWeekEnd);
				mPreparedStatement.addBatch();
			}
			if (mPwLog.isDebugEnabled()) {
				mPwLog.debug("Query for insert si schedule : " + lQuery);
			}
				// All rows reach the database in one batch after the loop; an empty date list
				// gives an empty batch.
				mPreparedStatement.executeBatch();
				mPwLog.debug("Query for inserting batch executed: ");
		} catch(Exception e) {
				mPwLog.fatal("Exception in insetSISchedule of DAO :: ", e);
				throw e;
			}
		finally{
			// Only the statement is closed here, because the connection belongs to the caller and
			// stays open.
			PT_DatabaseUtil.mCloseResources(mPreparedStatement);		
		}
}

}

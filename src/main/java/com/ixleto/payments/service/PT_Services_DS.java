/*
 * Data-access helpers for a payments workflow that read and write interface transactions,
 * error-code mappings, file-upload records, a configured file area, external-account details and
 * BIC countries. Each method runs one parameterized SQL statement and closes what it opened in a
 * finally block. Lookups keep the value from the last row the loop reads, and fall back to an
 * empty string, null or the caller's input when nothing matches. Exceptions are caught and logged
 * rather than rethrown, so callers see a default or false instead of an error. Only
 * getPaymentRefNo works on a connection the caller supplies; the others fetch their own from
 * PT_DatabaseUtil.
 */
package com.ixleto.payments.service;

import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PT_Services_DS {
	/**
	 * Static logger shared by every instance; all SQL text and failures are logged through it at
	 * fatal or debug level.
	 */
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_Services_DS.class.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	// Inserts a row into the interface transaction table
	public boolean insertTransactionRefForInterface(BigDecimal bdWorkItemID, String sRequestRefNo, String sSIId,
			String sErrorCode) {
		ArrayList<Object> listPaymentRefNo = new ArrayList<Object>();
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// A null SI id is stored as an empty string rather than SQL NULL.
		if (sSIId == null)
			sSIId = "";

		try {
			con = PT_DatabaseUtil.mGetConnection();
			// PAYMENT_REF_NO is always inserted as an empty string here; getPaymentRefNo reads a
			// reference from TB_TRANSACTION_DATA, not from this table.
			String sPaymentRefNo = "";
			String sQuery = "INSERT INTO TB_PAYMENT_INTERFACE_TRANS (WORKITEMID, PAYMENT_REF_NO,REQUEST_REF_NO, SI_ID,ERROR_CODE ) VALUES (?,?,?,?,?)";
			mPtLog.fatal("QUERY PAY_INTERFACE_TRANSACTIOM =" + sQuery + "     sWorkItemID=" + bdWorkItemID
					+ "      sRequestRefNo=" + sRequestRefNo + "  Erro Code=" + sErrorCode);
			pstmt = con.prepareStatement(sQuery);

			pstmt.setBigDecimal(1, bdWorkItemID);
			pstmt.setString(2, sPaymentRefNo);
			pstmt.setString(3, sRequestRefNo);
			pstmt.setString(4, sSIId);
			pstmt.setString(5, sErrorCode);
			// executeUpdate returns the inserted row count, so true means at least one row was
			// written; any exception is logged and the method falls through to false.
			int iResult = pstmt.executeUpdate();
			mPtLog.fatal(" insertTransactionRefForInterface     iResult" + iResult);
			if (iResult > 0)
				return true;
			else
				return false;
		}

		catch (Exception e) {
			mPtLog.fatal(" Exception in insertTransactionRefForInterface", e);
		} finally {
			try {
				// Statement, result set and connection are closed together even when the insert
				// fails.
				PT_DatabaseUtil.mCloseResources(pstmt, rs, con);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Looks up TFIELD2 for a work item on the caller's connection; only the statement and result
	 * set are closed, so the caller keeps ownership of the connection and must close it.
	 */
	public String getPaymentRefNo(Connection con, BigDecimal bdWorkITemID) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sPaymentID = "";
		try {
			String sQuery = "SELECT TFIELD2,WORKITEMID from TB_TRANSACTION_DATA WHERE WORKITEMID = ?";
			mPtLog.fatal("getPaymentRefNo QUERY PT_Query.PAY_INTERFACE_PAYMENTREF =" + sQuery + "     sWorkItemID="
					+ bdWorkITemID);
			pstmt = con.prepareStatement(sQuery);
			pstmt.setBigDecimal(1, bdWorkITemID);
			rs = pstmt.executeQuery();
			// If several rows share the work item id, the last one read wins; with no rows the
			// result stays an empty string.
			while (rs.next()) {
				mPtLog.fatal("PAyment Ref No generated using interface=" + rs.getString("TFIELD2"));
				sPaymentID = rs.getString("TFIELD2");
			}

			// getString returns null for a SQL NULL column, which is normalised to an empty
			// string.
			if (sPaymentID == null)
				sPaymentID = "";
		} catch (Exception e) {
			mPtLog.fatal(" Exception in insertTransactionRefForInterface", e);

		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(pstmt);
				PT_DatabaseUtil.mCloseResources(rs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sPaymentID;
	}

	/**
	 * Maps an internal payment code to an interface error code; for example, input "E01" with no
	 * mapping row, or a row whose value is null or empty, returns "E01" unchanged.
	 */
	public String getInterfaceErrorCode(String sErrorCode) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sInterfaceErroCode = "";
		Connection con = null;
		try {
			con = PT_DatabaseUtil.mGetConnection();
			String sQuery = "SELECT INTERFACE_ERR_CODE from TB_PAYMENT_INTERFACE_ERR_CODE WHERE PAYMENT_CODE = ?";
			mPtLog.fatal(" getInterfaceErrorCode PT_Query.PAY_INTERFACE_ERR =" + sQuery + "     ERRO_CODE ="
					+ sErrorCode);
			pstmt = con.prepareStatement(sQuery);
			pstmt.setString(1, sErrorCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				sInterfaceErroCode = rs.getString("INTERFACE_ERR_CODE");
			}

			// This fallback is skipped when an exception is thrown before it, in which case an
			// empty string is returned instead of the input code.
			if (sInterfaceErroCode == null || "".equalsIgnoreCase(sInterfaceErroCode))
				sInterfaceErroCode = sErrorCode;

		} catch (Exception e) {
			mPtLog.fatal(" Exception in insertTransactionRefForInterface", e);

		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(pstmt, rs, con);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sInterfaceErroCode;
	}

	public boolean insertUploadedFileDetails(String UPLOAD_LOC, String FILE_NAME, String REFERENCE_NUM,
			String MAKER_CODE, Date MAKER_DATE, int FILE_SIZE, String FILEFORMAT_CD, String CIF_NUM, String CRC_SUM,
			String TEMPLATE_ID, String sRequestID) {
		boolean bOutput = true;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sInterfaceErroCode = "";
		Connection con = null;
		// Post-incrementing the counter binds parameters 1 to 11 in column order, so a new column
		// needs its placeholder and setter added at the same position.
		int iCounter = 1;
		// Runs before the try block, so a null MAKER_DATE throws NullPointerException to the
		// caller instead of returning false.
		java.sql.Date objMakerDate = new java.sql.Date(MAKER_DATE.getTime());

		try {
			con = PT_DatabaseUtil.mGetConnection();
			String sQuery = "insert into PT_FILEUPLOAD_DETAILS (UPLOAD_LOC,FILE_NAME,REFERENCE_NUM,MAKER_CODE,MAKER_DATE,FILE_SIZE,FILEFORMAT_CD,CIF_NUM,CRC_SUM,TEMPLATE_ID,REQUESTID ) values (?,?,?,?,?,?,?,?,?,?,?)";
			mPtLog.fatal(" insertUploadedFileDetails =" + sQuery);
			pstmt = con.prepareStatement(sQuery);

			pstmt.setString(iCounter++, UPLOAD_LOC);
			pstmt.setString(iCounter++, FILE_NAME);
			pstmt.setString(iCounter++, REFERENCE_NUM);
			pstmt.setString(iCounter++, MAKER_CODE);
			pstmt.setDate(iCounter++, objMakerDate);
			pstmt.setInt(iCounter++, FILE_SIZE);
			pstmt.setString(iCounter++, FILEFORMAT_CD);
			pstmt.setString(iCounter++, CIF_NUM);
			pstmt.setString(iCounter++, CRC_SUM);
			pstmt.setString(iCounter++, TEMPLATE_ID);
			pstmt.setString(iCounter++, sRequestID);

			int iNoOfRows = pstmt.executeUpdate();

			// Success is reported only when at least one row was inserted.
			if (iNoOfRows < 1)
				bOutput = false;

		} catch (Exception e) {
			// Any failure while connecting, preparing or executing makes the method return false.
			bOutput = false;
			mPtLog.fatal(" Exception in insertTransactionRefForInterface", e);

		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(pstmt, rs, con);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bOutput;
	}

	/**
	 * Reads the base file area from the key-value list under BASE_FILE_AREA; returns an empty
	 * string if no row exists or on error, but null if the stored VALUE is NULL.
	 */
	public String getFileUploadArea() {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sLocation = "";
		try {
			con = PT_DatabaseUtil.mGetConnection();
			String sQuery = "select LIST_ID, VALUE from LIST_KEY_VALUE_DETAILS where LIST_ID = 'BASE_FILE_AREA'";
			mPtLog.fatal("getFileUploadArea =" + sQuery);
			pstmt = con.prepareStatement(sQuery);

			rs = pstmt.executeQuery();

			// With more than one BASE_FILE_AREA row, the last one read wins.
			while (rs.next()) {
				sLocation = rs.getString("VALUE");
			}
		} catch (Exception e) {
			mPtLog.fatal(" Exception in insertTransactionRefForInterface", e);

		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(pstmt, rs, con);
			} catch (Exception e) {
				mPtLog.fatal(" Exception in insertTransactionRefForInterface", e);
			}
		}
		return sLocation;
	}

	/**
	 * This method is used to get the Workitem ID
	 * 
	 * @param sFileRefNo
	 *            The FileRefNo which need to be used while getting
	 * @return the Workitem ID
	 */
	public BigDecimal getWorkitemIDForFileRefNo(String sFileRefNo) {
		mPtLog.debug("inside getWorkitemIDForFileRefNo");
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		BigDecimal bigWORKITEMID = null;
		int iCounter = 1;
		try {
			con = PT_DatabaseUtil.mGetConnection();
			// Returns null when no upload record has this reference number or when the query
			// fails; with several matches the last row read is used.
			String sQuery = "SELECT WORKITEMID FROM PT_FILEUPLOAD_DETAILS WHERE REFERENCE_NUM = ?";
			pstmt = con.prepareStatement(sQuery);
			pstmt.setString(iCounter, sFileRefNo);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				mPtLog.debug("inside getWorkitemIDForFileRefNo loop");
				bigWORKITEMID = rs.getBigDecimal("WORKITEMID");
			}
		} catch (Exception e) {
			mPtLog.fatal(" Exception in getWorkitemIDForFileRefNo", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(pstmt, rs, con);
			} catch (Exception e) {
				mPtLog.fatal("Exception in closing resources", e);
			}
		}
		return bigWORKITEMID;
	}

	/**
	 * This method is used to enrich the data with the ordering customer of the
	 * external debit account
	 * 
	 * @param hmInput
	 *            The hmInput which need to be used while getting
	 * @return HashMap
	 */
	public HashMap enrichDataForRQF(HashMap hmInput, int iProductID, IwTransactionData lIwTransData) {
		mPtLog.debug("inside enrichDataForRQF");
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		BigDecimal bigWORKITEMID = null;
		int iCounter = 1;
		// The cast runs outside the try block, so a non-String value for RFT_EXT_DEB_ACC, or a
		// null map, throws to the caller.
		String sAccountNo = (String) hmInput.get("RFT_EXT_DEB_ACC");
		try {
			con = PT_DatabaseUtil.mGetConnection();
			String sQuery = "Select Customer_Id, Cust_Name, Bic, Bank_Name, Country, Currency, Acc_No, Acc_Holder_Name, Iban, Branch_Code, Address1, Address2, Address3 from gtb_external_acc where ACC_NO = ?";
			mPtLog.debug("sQuery   = " + sQuery + "    ||sAccountNo=" + sAccountNo);
			pstmt = con.prepareStatement(sQuery);
			pstmt.setString(iCounter, sAccountNo);
			rs = pstmt.executeQuery();
			// The input map is updated in place and the same instance is returned; only customer
			// id and name are copied, and a missing account leaves those keys as they were.
			while (rs.next()) {
				mPtLog.debug("inside enrichDataForRQF loop");
				hmInput.put("RFT_ORD_CUST_ID", rs.getString("Customer_Id"));
				hmInput.put("RFT_ORD_CUST_NAME", rs.getString("Cust_Name"));

			}
		} catch (Exception e) {
			mPtLog.fatal(" Exception in getWorkitemIDForFileRefNo", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(pstmt, rs, con);
			} catch (Exception e) {
				mPtLog.fatal("Exception in closing resources", e);
			}
		}
		return hmInput;
	}

	/**
	 * This method is used to get the Workitem ID
	 * 
	 * @param sFileNAME
	 *            The file name which need to be used while getting
	 * @return the Workitem ID
	 */
	public BigDecimal getWorkitemIDForFileName(String sFileNAME) throws Exception {
		mPtLog.debug("inside getWorkitemIDForFileName");
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		BigDecimal bigWORKITEMID = null;
		int iCounter = 1;
		try {
			con = PT_DatabaseUtil.mGetConnection();
			// The SQL comes from PT_Query.FILE_UPLOAD_QUERY, which must take exactly one
			// parameter, the file name, and select a WORKITEMID column.
			String sQuery = PT_Query.FILE_UPLOAD_QUERY;
			pstmt = con.prepareStatement(sQuery);
			pstmt.setString(iCounter, sFileNAME);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				mPtLog.debug("inside getWorkitemIDForFileRefNo loop");
				bigWORKITEMID = rs.getBigDecimal("WORKITEMID");
			}
		} catch (Exception e) {
			// Errors are logged here and null is returned, so no exception reaches the caller from
			// this block.
			mPtLog.fatal(" Exception in getWorkitemIDForFileName", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(pstmt, rs, con);
			} catch (Exception e) {
				mPtLog.fatal("Exception in closing resources", e);
			}
		}
		return bigWORKITEMID;
	}

	/**
	 * @param sBic
	 *            The Bic Code which need to be used while getting
	 * @param sBranch
	 *            The Branch Code which need to be used while getting
	 * @des This method is used to get the Country based on BIC
	 * 
	 * @return the country, or null if none is found
	 */
	public String getCountryCodeBasedOnBic(String sBic, String sBranch) {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int iCounter = 1;
		String sCountry = null;
		try {
			con = PT_DatabaseUtil.mGetConnection();
			// Both the BIC and the branch code must match; the two parameters are bound in that
			// order.
			String sQuery = "Select country from Gtb_Bicdir where BIC_CODE = ? and BRANCH_CODE = ?";
			mPtLog.debug("sQuery   = " + sQuery + "    ||sAccountNo=" + sBic + "     " + sBranch);
			pstmt = con.prepareStatement(sQuery);
			pstmt.setString(iCounter++, sBic);
			pstmt.setString(iCounter++, sBranch);
			rs = pstmt.executeQuery();
			// If several directory rows match, the last country read is returned; with none, the
			// result stays null.
			while (rs.next()) {
				mPtLog.debug("inside getCountryCodeBasedOnBic loop");
				sCountry = rs.getString("country");

			}
		} catch (Exception e) {
			mPtLog.fatal(" Exception in getWorkitemIDForFileRefNo", e);
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(pstmt, rs, con);
			} catch (Exception e) {
				mPtLog.fatal("Exception in closing resources", e);
			}
		}
		return sCountry;
	}

}

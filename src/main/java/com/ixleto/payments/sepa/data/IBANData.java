/*
 * Loads IBAN format rules, BIC lookups and per-branch account number lists from the database into
 * public static maps when the class is initialized, and offers a per-call BIC lookup. The static
 * block gets one connection from IBANDBConnection, runs the three loaders in order and closes that
 * connection at the end. The loaders share the static statement and result set fields, so they
 * must run one after another. Each cache is created before its query runs, so a failed load leaves
 * an empty map that the null checks never refill.
 */
package com.ixleto.payments.sepa.data;

import com.ixleto.payments.sepa.common.IBANLogger;
import com.ixleto.payments.sepa.utility.PropertiesReader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * initializes the cache variables containing the particulars necessary for IBAN
 * validation and derivation.
 * 
 */
public class IBANData {

	private static IBANLogger logger = IBANLogger.getInstance(IBANData.class
			.getName());

	/**
	 * Keyed by COUNTRY_CODE. Each inner map holds that row's format columns as strings under their
	 * column names, such as COUNTRY_LENGTH or IBAN_LENGTH. A later row with the same country code
	 * replaces the earlier one.
	 */
	public static HashMap<String, HashMap<String, String>> hmIBANDetailsCache = null;
	/**
	 * Both BIC maps use the first column of the IBAN_BIC_DETAILS query as the key. The country map
	 * takes the second column and the national id map the third.
	 */
	public static HashMap<String, String> hmIBANBicCountryCache = null;
	public static HashMap<String, String> hmIBANBicNationalIdCache = null;
	/**
	 * Maps each BRANCH_ID to the ACCT_NO values returned for it, in query order.
	 */
	public static HashMap<String, List<String>> hmAccountNoCache = null;
	private static PreparedStatement lPreparedStatement = null;
	private static ResultSet lResultSet = null;
	private static Connection dbConnection = null;

	/**
	 * Declared above the static block so it is already set when the loaders read query text from
	 * it. Placed below the block, it would still be null during loading.
	 */
	private static PropertiesReader lPropertiesReader = new PropertiesReader(
			"IBAN.properties");

	// Static Block
	static {

		try {

			// getIBANTableDetails uses this field directly and does not open a connection itself,
			// so this assignment must come first.
			dbConnection = IBANDBConnection.openConnection();
			getIBANTableDetails();
			getIBANBicDetails();
			getAccountNoDetails();

		}

		catch (Exception e) {

			e.printStackTrace();

		} finally {

			// This also closes the connection that IBANDBConnection caches, so its next
			// openConnection call creates a new one.
			IBANDBConnection.closeConnection(dbConnection);

		}

	}

	private final static HashMap<String, HashMap<String, String>> getIBANTableDetails() {

		HashMap<String, String> hmSubIBANTableDetails = null;

		if (hmIBANDetailsCache == null) {
			try {
				hmIBANDetailsCache = new HashMap<String, HashMap<String, String>>();

				// fetch the IBAN format data from the database
				lPreparedStatement = dbConnection
						.prepareStatement(lPropertiesReader
								.getPropertyValue("TB_IBAN_FORMAT"));
				lResultSet = lPreparedStatement.executeQuery();

				// storing the fetched data in hmIBANDetailsCache
				while (lResultSet.next()) {

					hmSubIBANTableDetails = new HashMap<String, String>();
					hmSubIBANTableDetails.put("COUNTRY_CODE",
							lResultSet.getString("COUNTRY_CODE"));
					hmSubIBANTableDetails.put(
							"COUNTRY_POSITION",
							lResultSet
									.getString("COUNTRY_POSITION"));
					hmSubIBANTableDetails.put(
							"COUNTRY_LENGTH",
							lResultSet
									.getString("COUNTRY_LENGTH"));
					hmSubIBANTableDetails
							.put("CHECK_DIGIT_POSITION",
									lResultSet
											.getString("CHECK_DIGIT_POSITION"));
					hmSubIBANTableDetails
							.put("CHECK_LENGTH",
									lResultSet.getString("CHECK_LENGTH"));
					hmSubIBANTableDetails
							.put("NBANK_POSITION",
									lResultSet
											.getString("NBANK_POSITION"));
					hmSubIBANTableDetails.put("NBANK_LENGTH",
							lResultSet.getString("NBANK_LENGTH"));
					hmSubIBANTableDetails
							.put("BBRANCH_POSITION", lResultSet
									.getString("BBRANCH_POSITION"));
					hmSubIBANTableDetails.put("BBRANCH_LENGTH",
							lResultSet.getString("BBRANCH_LENGTH"));
					hmSubIBANTableDetails
							.put("NATIONALID_LENGTH", lResultSet
									.getString("NATIONALID_LENGTH"));
					hmSubIBANTableDetails.put(
							"ACCOUNTNO_POSITION", lResultSet
									.getString("ACCOUNTNO_POSITION"));
					hmSubIBANTableDetails.put(
							"ACCOUNTNO_LENGTH", lResultSet
									.getString("ACCOUNTNO_LENGTH"));

					hmSubIBANTableDetails.put("IBAN_LENGTH",
							lResultSet.getString("IBAN_LENGTH"));

					hmIBANDetailsCache.put(
							lResultSet.getString("COUNTRY_CODE"),
							hmSubIBANTableDetails);
				}
			} catch (Exception ce) {
				logger.debug("IBAN_DS: Caught Exception, getIBANTableDetails():"
						+ ce.toString());
			} finally {

				IBANDBConnection.closeResultSet(lResultSet);
				IBANDBConnection.closePreparedStatement(lPreparedStatement);

			}
		}
		return hmIBANDetailsCache;
	}

	private final static void getIBANBicDetails() {

		if (hmIBANBicCountryCache == null || hmIBANBicNationalIdCache == null) {

			// Both maps are replaced if either one is null, so they are always rebuilt together.
			hmIBANBicCountryCache = new HashMap<String, String>();
			hmIBANBicNationalIdCache = new HashMap<String, String>();

			try {

				// While the connection set during static initialization is still open, this
				// returns that same cached connection, so all three loaders run on one connection.
				dbConnection = IBANDBConnection.openConnection();
				lPreparedStatement = dbConnection
						.prepareStatement(lPropertiesReader
								.getPropertyValue("IBAN_BIC_DETAILS"));
				lResultSet = lPreparedStatement.executeQuery();

				// storing the fetched data in the BIC country and national id caches
				while (lResultSet.next()) {
					String bicCode = lResultSet.getString(1);
					hmIBANBicCountryCache.put(bicCode,
							lResultSet.getString(2));
					hmIBANBicNationalIdCache.put(bicCode,
							lResultSet.getString(3));

				}
			} catch (Exception ce) {
				logger.debug("IBAN_DS: Caught Exception, getNBankCodeDetails():"
						+ ce.toString());
			} finally {

				IBANDBConnection.closeResultSet(lResultSet);
				IBANDBConnection.closePreparedStatement(lPreparedStatement);

			}
		}
	}

	private final static HashMap<String, List<String>> getAccountNoDetails() {
		if (hmAccountNoCache == null) {
			List<String> lBranchList = new ArrayList<String>();
			List<String> lAccNo = null;
			hmAccountNoCache = new HashMap<String, List<String>>();
			try {
				dbConnection = IBANDBConnection.openConnection();
				lPreparedStatement = dbConnection
						.prepareStatement(lPropertiesReader
								.getPropertyValue("IBAN_BRANCH"));

				lResultSet = lPreparedStatement.executeQuery();

				// storing the fetched Branch id in lBranchList
				while (lResultSet.next()) {
					// All branch ids are read before any account query runs, because the loop
					// below closes this result set and reuses the shared statement fields.
					lBranchList.add(lResultSet.getString("BRANCH_ID"));
				}
				for (String lBranch : lBranchList) {
					lAccNo = new ArrayList<String>();
					// Releases the previous statement and result set before the fields are
					// overwritten; on the first pass these belong to the branch query.
					IBANDBConnection.closeResultSet(lResultSet);
					IBANDBConnection.closePreparedStatement(lPreparedStatement);
					lPreparedStatement = dbConnection
							.prepareStatement(lPropertiesReader
									.getPropertyValue("IBAN_ACC_NO"));
					lPreparedStatement.setString(1, lBranch);

					lResultSet = lPreparedStatement.executeQuery();
					while (lResultSet.next()) {
						lAccNo.add(lResultSet.getString("ACCT_NO"));
					}
					hmAccountNoCache.put(lBranch, lAccNo);
				}
			} catch (Exception ce) {
				// If a query fails partway through, branches already processed stay in the map and
				// the remaining ones are missing.
				logger.debug("IBAN_DS: Caught Exception, getNBankCodeDetails():"
						+ ce.toString());
			} finally {

				IBANDBConnection.closeResultSet(lResultSet);
				IBANDBConnection.closePreparedStatement(lPreparedStatement);

			}
		}
		return hmAccountNoCache;
	}

	// fetches the BIC code for the given country, national bank and bank codes
	public String getBICCode(String countryCode, String nBankCode, String bankCode)
	{
		// These locals shadow the static fields, so this method leaves the loaders' shared
		// statement and result set untouched.
		String bicCode = null;
		Connection dbConnection = null;
		PreparedStatement lPreparedStatement = null;
		ResultSet lResultSet = null;
		try
		{
			dbConnection = IBANDBConnection.openConnection();
			lPreparedStatement = dbConnection.prepareStatement(lPropertiesReader
					.getPropertyValue("IBAN_BIC"));
			lPreparedStatement.setString(1, countryCode);
			lPreparedStatement.setString(2, nBankCode);
			lPreparedStatement.setString(3, bankCode);
			lResultSet = lPreparedStatement.executeQuery();
			// If several rows match, the last one wins. With no rows, or after an error, the
			// result stays null.
			while (lResultSet.next()) {
				bicCode = lResultSet.getString(1);
			}
		}catch (Exception ce) {
			logger.debug("IBAN_DS: Caught Exception, getBICCode():"
					+ ce.toString());
		} finally {
			IBANDBConnection.closeResultSet(lResultSet);
			IBANDBConnection.closePreparedStatement(lPreparedStatement);
			// This closes the shared cached connection; the next openConnection call sees it is
			// closed and reopens it.
			IBANDBConnection.closeConnection(dbConnection);
		}
		return bicCode;
	}
	

}

package com.ixleto.payments.sepa.data;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.sepa.utility.PropertiesReader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Keeps one shared JDBC connection for the class loader. Any caller that closes it makes the next
 * openConnection call build a new one.
 */
public class IBANDBConnection {

	// setting the dbConnection to null
	private static Connection dbConnection = null;

	/**
	 * Returns the cached connection, or opens one if it is missing or closed. The driver class
	 * comes from IBAN.properties; the URL, user and password come from IwConnectionManager
	 * settings. On any exception the trace is printed and the current field is returned, which may
	 * be null or closed.
	 */
	public static final synchronized Connection openConnection() {

		String lDBDriver = "";
		String lDBURL = "";
		String lDBUserName = "";
		String lDBPassword = "";
		try {
			// a cached connection that was closed elsewhere is opened again
			if (dbConnection == null || dbConnection.isClosed()) {

				// IBAN_CONNECTION_DB_CONFIG:
				PropertiesReader lPropertiesReader = new PropertiesReader(
						"IBAN.properties");

				lDBDriver = lPropertiesReader
						.getPropertyValue("IBAN_CONN_DB_DRIVER");
				lDBURL = IwConnectionManager
						.getSetting("db.url");
				lDBUserName = IwConnectionManager
						.getSetting("db.user");
				lDBPassword = IwConnectionManager
						.getSetting("db.password");

				Class.forName(lDBDriver);
				dbConnection = DriverManager.getConnection(lDBURL, lDBUserName,
						lDBPassword);
				// Auto-commit is off, so writes through this connection take effect only after an
				// explicit commit.
				dbConnection.setAutoCommit(false);

			}
		} catch (Exception ie) {
			ie.printStackTrace();
		}
		return dbConnection;

	}

	/**
	 * closes Connection object passed as parameter
	 * 
	 * @param pConn
	 *            Connection object
	 */
	public static void closeConnection(Connection pConn) {
		try {
			if (pConn != null)
				pConn.close();
			pConn = null;
		} catch (Exception e) {
			System.out.println("IBANBean: Exception while closeConnection() :"
					+ e);
		}

	}

	/**
	 * closes ResultSet object passed as parameter
	 * 
	 * @param rs
	 *            ResultSet object
	 */
	public static void closeResultSet(ResultSet rs) {
		try {
			if (rs != null)
				rs.close();
			rs = null;
		} catch (Exception e) {
			System.out.println("IBANBean: Exception while closeConnection() :"
					+ e);
		}

	}

	/**
	 * closes PreparedStatement object passed as parameter
	 * 
	 * @param pstmt
	 *            PreparedStatement object
	 */
	public static void closePreparedStatement(PreparedStatement pstmt) {
		try {
			if (pstmt != null)
				pstmt.close();
			pstmt = null;
		} catch (Exception e) {
			System.out.println("IBANBean: Exception while closeConnection() :"
					+ e);
		}

	}

}

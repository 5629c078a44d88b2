/*
 * Static JDBC helpers for getting a connection from the service locator and for closing
 * statements, result sets and connections. Each close checks for null and logs a failure instead
 * of passing it on. A helper also expands bracket placeholders in SQL into IN lists of "?"
 * markers.
 */
package com.ixleto.payments.common.util;

import com.ixleto.workflow.tools.ServiceLocator;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PT_DatabaseUtil   {
	
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_DatabaseUtil.class.getName());

	/**
	 * Closes the result set, then the statement, then the connection. Each close has its own try,
	 * so a failure on one still lets the rest be attempted. The declared SQLException is never
	 * thrown from here.
	 */
	public static void mCloseResources(final PreparedStatement pPrepareStmt, final ResultSet pRs,
																				final Connection pConn)throws SQLException 
	{
		if (pRs != null) {
			try {
				pRs.close();
			}catch(SQLException pSq){
				mPtLog.error("SQLException"+pSq);
			}
		}
		if (pPrepareStmt != null) {
			try {
				pPrepareStmt.close();
				}catch(SQLException pSq){
					mPtLog.error("SQLException"+pSq);
				}
		}
		if (pConn != null) {
			try {
				pConn.close();
			}catch(SQLException pSq){
				mPtLog.error("SQLException"+pSq);
			}
		}
	}

	public static void mCloseResources(final PreparedStatement pPrepareStmt, final Connection pConn)
																							throws SQLException {
		if (pPrepareStmt != null) {
			try {
				pPrepareStmt.close();
			}catch(SQLException pSq){
				mPtLog.error("SQLException"+pSq);
			}
		}
		if (pConn != null) {
			try {
				pConn.close();
			}catch(SQLException pSq){
				mPtLog.error("SQLException"+pSq);
			}
		}
	}
	
	public static void mCloseResources(final Connection pConn) throws SQLException {
		
		if (pConn != null) {
			try {
				pConn.close();
			}catch(SQLException pSq){
				mPtLog.error("SQLException"+pSq);
			}
		}
	}

	/**
	 * Method for getting the database connection.
	 * @return Connection Database connection
	 * @throws SQLException SQLException
	 */
	public static Connection mGetConnection() throws SQLException,Exception {
		Connection lCon=null;
		
		try
		{
			lCon=ServiceLocator.getInstance().getConnection(true);
		}
		catch(Exception pEx)
		{
			// A failure is only logged and null is returned, so callers fail later at their first
			// use of the connection.
			mPtLog.error("Exception"+pEx);
		}
		return  lCon;
	}
	
	/**
	 * This method is developed to close in-active Prepared statement resources involved 
	 * @param pPrepareStmt
	 * @throws SQLException
	 */
	public static void mCloseResources(final PreparedStatement pPrepareStmt)throws SQLException {
		
		if (pPrepareStmt != null) {
			try {
				pPrepareStmt.close();
				}catch(SQLException pSq){
					mPtLog.error("SQLException"+pSq);
				}
		}
	   
	}
	
	/**
	 * This method is developed to close in-active result set resources involved 
	 * @param pRs
	 * @throws SQLException
	 */
	public static  void  mCloseResources(ResultSet pRs)throws SQLException {
		if (pRs != null) {
			try {
				pRs.close();
				}catch(SQLException pSq){
					mPtLog.error("SQLException"+pSq);
				}
		 }
	}

	public static void mCloseResources(Statement pCraeteStmt, final ResultSet pRs,final Connection pConn) throws SQLException {
		if (pRs != null) {
			try {
				pRs.close();
				}catch(SQLException pSq){
					mPtLog.error("SQLException"+pSq);
				}
		}
		if (pCraeteStmt != null) {
			try {
				pCraeteStmt.close();
				}catch(SQLException pSq){
					mPtLog.error("SQLException"+pSq);
				}
		}
		if (pConn != null) {
			try {
				pConn.close();
				}catch(SQLException pSq){
					mPtLog.error("SQLException"+pSq);
				}
		}
	}
	
	public static void mCloseResources(CallableStatement pCallStmt)throws SQLException {
		if (pCallStmt != null) {
			try {
						pCallStmt.close();
				}catch(SQLException pSq){
					mPtLog.error("SQLException"+pSq);
				}
		}
	}
	
	/**
	 * Replaces each bracketed token, left to right, with a "?" list sized by the matching count.
	 * For example, "A IN [x] AND B IN [y]" with counts {2,3} becomes "A IN (?,?) AND B IN
	 * (?,?,?)".
	 */
	public static String createInParameterizedQuery(String lQuery, int parameterCounts[]) {
		
		String parmeters[] = new String[parameterCounts.length];
		int i = 0;
		
		for(int parameterCount : parameterCounts) {
			String parmeter = "(";
			while(parameterCount > 0) {
				// A count of zero leaves "(" with no comma, so lastIndexOf returns -1 and
				// substring throws StringIndexOutOfBoundsException.
				parmeter += "?,";
				parameterCount--;
			}
			// Trims the trailing comma, for example "(?,?," becomes "(?,?".
			int lastIndexOf = parmeter.lastIndexOf(",");
			parmeter = parmeter.substring(0, lastIndexOf);
			parmeters[i] = parmeter + ")";
			i++;
		}
		
		i = 0;
		int indexOfstart = lQuery.indexOf('[');
		int indexOfEnd = lQuery.indexOf(']');
		
		while(indexOfstart >= 0 && indexOfEnd >= 0) {
			// String.replace changes every copy of the bracket text at once, so two identical
			// tokens both take the first list. Bracket groups must outnumber the counts by none,
			// or parmeters[i] runs past its end.
			lQuery = lQuery.replace(lQuery.substring(indexOfstart, indexOfEnd+1), parmeters[i]);
			indexOfstart = lQuery.indexOf('[');
			indexOfEnd = lQuery.indexOf(']');
			i++;
		}
		
		return lQuery;
	}
}

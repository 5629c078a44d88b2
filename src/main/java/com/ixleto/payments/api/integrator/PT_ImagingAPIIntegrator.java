/*
 * Uploads a file to the imaging store, links a stored image to a work item in the database, or
 * does both. getAPIResult dispatches on the input map's Event value. UPLOAD_ATTACH uploads the
 * file, writes the returned abstract id back into the same map, and then attaches. UPLOAD only
 * uploads, and ATTACH only attaches using an ABSTRACTID the caller has already supplied.
 * attachDocument reads the current document count and highest document order for the work item,
 * inserts one TB_DOCUMENT_DATA row, and then stores the incremented count in the product table. It
 * can reuse a caller's Connection or open and close its own.
 */
package com.ixleto.payments.api.integrator;

import com.ixleto.imaging.api.UploadFile;
import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.util.PT_Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Imaging Integrator API class
 * 
 * 
 */
public class PT_ImagingAPIIntegrator implements APIIntegratorInterface
{
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_ImagingAPIIntegrator.class.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	/**
	 * The Constructor
	 */
	public PT_ImagingAPIIntegrator()
	{
	}

	@Override
	public Object getAPIResult(Object pObj)
	{
		// The cast is outside the try, so a non-HashMap argument propagates a ClassCastException
		// to the caller.
		HashMap lInputMap = (HashMap) pObj;
		Map lRetMap = new HashMap();
		String lEvent = null;
		Long lAbstractId = null;
		mPtLog.debug("lInputMap inside getAPIResult ==" + lInputMap);
		try
		{
			lEvent = (String) lInputMap.get("Event");
			// A missing Event throws here; the exception is caught below, and the method returns
			// an empty map.
			if (lEvent.equalsIgnoreCase("UPLOAD_ATTACH"))
			{
				lAbstractId = upLoadImage(lInputMap);
				// attachDocument casts ABSTRACTID to Long, which matches the value upload returns.
				lInputMap.put("ABSTRACTID", lAbstractId);
				attachDocument(lInputMap);
			}
			else if (lEvent.equalsIgnoreCase("UPLOAD"))
			{
				lAbstractId = upLoadImage(lInputMap);
			}
			else if (lEvent.equalsIgnoreCase("ATTACH"))
			{
				attachDocument(lInputMap);
			}
			mPtLog.debug("lAbstractId inside getAPIResult ==" + lAbstractId);
			// AbstractId is null for ATTACH or for an unmatched Event, because no upload took
			// place.
			lRetMap.put("AbstractId", lAbstractId);

		}
		catch (Exception e)
		{
			mPtLog.debug("Exception inside getAPIResult ==", e);
		}
		return lRetMap;
	}

	/**
	 * 
	 * @param pParamMap
	 */
	private Long upLoadImage(HashMap pParamMap)
	{
		Long lAbstractId = null;
		UploadFile lObjUpLoadFile = null;
		String lUserName = (String) pParamMap.get("USERNAME");
		String lFilepath = (String) pParamMap.get("FILEPATH");
		// DOCTYPEID must be an Integer; a null value fails on unboxing.
		int lDoctypeId = (Integer) pParamMap.get("DOCTYPEID");

		// Imaging API call
		lObjUpLoadFile = new UploadFile();
		lObjUpLoadFile.setTicket(lUserName);
		mPtLog.debug("lFilepath inside lFilepath ==" + lFilepath + " lDoctypeId: " + lDoctypeId);
		lAbstractId = lObjUpLoadFile.upload(lFilepath, lDoctypeId, null, null);
		mPtLog.debug("lAbstractId inside upLoadImage ==" + lAbstractId);

		return lAbstractId;
	}

	/**
	 * @param pParamMap
	 * @throws SQLException 
	 */
	private void attachDocument(HashMap pParamMap) throws SQLException
	{
		mPtLog.debug("inside attachDocument");
		// These reads sit outside the try below, so a missing Integer or a wrong type escapes as a
		// runtime exception, not an SQLException, and getAPIResult then catches it.
		BigDecimal lWorkitemId = (BigDecimal) pParamMap.get("WORKITEMID");
		Long lAbstractId = (Long) pParamMap.get("ABSTRACTID");
		int lDoctypeId = (Integer) pParamMap.get("DOCTYPEID");	
		String lDocName = (String) pParamMap.get("DOCNAME");
		String lUserName = (String) pParamMap.get("USERNAME");
		String lAction = (String)pParamMap.get("ACTION");
		int lProdDocId = (Integer) pParamMap.get("PRODUCTID");
		int lQueueId = (Integer) pParamMap.get("QUEUEID");	
		Timestamp lMakerDate = null;
		String lProdTable = null;
		String lDocQuery = null;
		String lTransQuery = null;
		String lDocCountQuery = null;
		String lDocOrderQuery = null;
		String mUpdateQuery = "";
		Connection lConn = null;
		PreparedStatement mPst = null, mMakerDatePst = null;
		Statement lDOcCountStmt = null, lTransStmt = null;
		ResultSet mResultSet = null, lDOcCountRs = null;
		int docCount = 0;
		int docOrder = 0;
		int i = -1;
		boolean lConFlag = false;
		
		IwIndexerAPI_DS lObjIdxr = new IwIndexerAPI_DS();
		{
		
		try
		{
				lConn = (Connection) pParamMap.get("Connection");
				mPtLog.fatal("mConn ==" + lConn);
				// Open a connection of our own when the caller did not pass one
				if (lConn == null)
				{
					lConn = IwConnectionManager.getConnection();
					lConFlag = true;
				}
				mPtLog.debug("mConn ==" + lConn);
				lProdTable = lObjIdxr.getProdDocTableName(lProdDocId, "P", new HashMap<String,String>());
				mPtLog.debug("lProdTable in attachDocument " + lProdTable);

				lDocCountQuery = "SELECT DOCUMENT_COUNT FROM " + lProdTable + " WHERE WORKITEMID=" + lWorkitemId;				
				lDOcCountStmt = lConn.createStatement();
				lDOcCountRs = lDOcCountStmt.executeQuery(lDocCountQuery);
				mPtLog.debug("lDOcCountQuery in attachDocument   " + lDocCountQuery);
				// When no row exists, docCount stays 0 and becomes 1. A stored count of 3 becomes
				// 4.
				if (lDOcCountRs.next())
					docCount = lDOcCountRs.getInt(1);
				mPtLog.debug("docCount in attachDocument " + docCount);
				docCount++;
				mPtLog.debug("docCount in attachDocument  after Increment..: " + docCount);
				lDOcCountStmt.close();
				lDOcCountRs.close();
				// JDBC getInt returns 0 for SQL NULL, so the first document of a work item gets
				// order 1. A max of 2 gives order 3.
				lDocOrderQuery = "SELECT max(DOCUMENT_ORDER) as DOC_ORDER from tb_document_data WHERE WORKITEMID=" + lWorkitemId;
				lDOcCountStmt = lConn.createStatement();
				lDOcCountRs = lDOcCountStmt.executeQuery(lDocOrderQuery);
				if (lDOcCountRs.next())
					docOrder = lDOcCountRs.getInt(1);
				docOrder++;
				mPtLog.debug("docOrder in attachDocument : " + docOrder);
				
				// MAKER_DATE comes from the database clock, not the JVM clock.
				StringBuffer strMakerDateQuery = new StringBuffer("SELECT SYSTIMESTAMP AS MAKERDATE FROM DUAL");
				mMakerDatePst = lConn.prepareStatement(strMakerDateQuery.toString());
				mResultSet = mMakerDatePst.executeQuery();
			
				if (mResultSet.next())
				{
					lMakerDate = mResultSet.getTimestamp("MAKERDATE");
				}
				mPtLog.debug("lMakerDate ==" + lMakerDate);
				lDocQuery = "INSERT INTO TB_DOCUMENT_DATA (WORKITEMID,ABSTRACT_ID,DOCTYPE_ID,DOCUMENT_NAME,DOCREF_ID,SOURCE,DOCUMENT_ORDER,MAKER_ID,MAKER_DATE,ACTION,QUEUE_ID) values (?,?,?,?,?,?,?,?,?,?,?)";
				mPtLog.fatal("lDocQuery in attachDocument..." + lDocQuery);
					mPst = lConn.prepareStatement(lDocQuery);
					mPst.setBigDecimal(1, lWorkitemId);
					mPst.setLong(2, lAbstractId);
					mPst.setInt(3, lDoctypeId);
					mPst.setString(4, lDocName);
					// Every row inserted here gets DOCREF_ID 1 and SOURCE FILEPARSE.
					mPst.setBigDecimal(5, new BigDecimal(1));
					mPst.setString(6, "FILEPARSE");
					mPst.setInt(7, docOrder);
					mPst.setString(8, lUserName);
					mPst.setTimestamp(9, lMakerDate);
					mPst.setString(10, lAction);
					mPst.setInt(11, lQueueId);
					// The insert runs before the count update. The method issues no commit or
					// rollback, so whether both writes persist together depends on the
					// connection's auto-commit setting.
					mPst.execute();		
					mPtLog.debug("Updation in TB_DOCUMENT_DATA successfully executed.. ");
					
				lTransQuery = "UPDATE " + lProdTable + " SET DOCUMENT_COUNT=" + docCount + " WHERE WORKITEMID=" + lWorkitemId;
					mPtLog.debug("lTransQuery in attachDocument " + lTransQuery);
					lTransStmt = lConn.createStatement();
					mPtLog.debug("lTransStmt " + lTransStmt);
					mPtLog.debug("Before Updating rows: " + i);
					// i holds the number of rows updated; it is 0 when the product table has no
					// row for the work item.
					i = lTransStmt.executeUpdate(lTransQuery);
					mPtLog.debug("after Updating rows: " + i);
					mPtLog.debug("Updation of document count is successful");
		}
		
		catch (Exception e)
		{
			mPtLog.fatal("exception in attachDocument",e);
			// Callers see every failure as an SQLException, with non-SQL exceptions wrapped as the
			// cause.
			if (e instanceof SQLException)
				throw (SQLException) e;
			throw new SQLException(e);
		}		
		
		finally
		{
			try {
					if (lDOcCountStmt != null)
						lDOcCountStmt.close();
					if (mMakerDatePst != null)
						mMakerDatePst.close();
					if (lTransStmt != null)
						lTransStmt.close();
					if (mPst != null)
						mPst.close();
					if (lDOcCountRs != null)
						lDOcCountRs.close();
					if (mResultSet != null)
						mResultSet.close();
					// Only close the connection if it was opened here
					if (lConFlag && lConn != null)
						lConn.close();
				} catch (Exception e) {
					throw e;
				}
		}
		
	}
	}
	
}

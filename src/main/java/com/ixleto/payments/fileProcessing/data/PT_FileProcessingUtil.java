/*
 * Static helpers for payments file processing, all sharing one class-wide logger. Two read the
 * database through a connection the caller owns and closes: one fills a WorkitemObject for a
 * parent workitem, the other maps upload details for a file name. Both close only the statements
 * and result sets they open. The others write a string to a file and return a file's MD5 checksum
 * as hex; only getChecksum lets its exceptions reach the caller.
 */
package com.ixleto.payments.fileProcessing.data;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class PT_FileProcessingUtil {
	private static PT_Logger mLog;
	static {
		mLog = PT_Logger.getInstance(PT_FileProcessingUtil.class.getName());
	}

	/**
	 * Binds pWorkitemId to GET_PARENT_WRK_ID and reads columns 1 to 6 by position, so the query's
	 * select list must keep that order. A null or closed connection, no matching row or a failed
	 * query all return an empty WorkitemObject, never null.
	 */
	public static WorkitemObject mGetParentWorkitemId(BigDecimal pWorkitemId,
			Connection pConn) {
		PreparedStatement lParentPrepStmt = null;
		ResultSet lParentRs = null;
		WorkitemObject lParentWorkitemObj = new WorkitemObject();
		String lGetParentWorkitemId = PT_Query.GET_PARENT_WRK_ID;
		try {
			if ((pConn != null) && (!pConn.isClosed())) {
				lParentPrepStmt = pConn
						.prepareStatement(lGetParentWorkitemId);
				lParentPrepStmt.setBigDecimal(1, pWorkitemId);
				lParentRs = lParentPrepStmt.executeQuery();
				// With several rows each one overwrites the fields, so the last row wins.
				while (lParentRs.next()) {
					lParentWorkitemObj.setTaskId(lParentRs.getInt(1));
					lParentWorkitemObj.setQueueId(lParentRs.getInt(2));
					lParentWorkitemObj.setProcessId(lParentRs.getInt(3));
					lParentWorkitemObj.setWId(lParentRs
							.getBigDecimal(4));
					lParentWorkitemObj.setItemTypeId(lParentRs.getInt(5));
					lParentWorkitemObj.setCountryCode(lParentRs
							.getString(6));
				}
			}
		} catch (Exception e) {
			mLog.fatal(e.getMessage());
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lParentRs);
				PT_DatabaseUtil.mCloseResources(lParentPrepStmt);
			} catch (SQLException e) {
				mLog.fatal(e.getMessage());
			}
		}

		return lParentWorkitemObj;
	}
	
	public static String mGetFilePath(String pCIF){
		PreparedStatement lParentPrepStmt = null;
		ResultSet lParentRs = null;
		WorkitemObject lParentWorkitemObj = new WorkitemObject();
		String lgetPath = "SELECT OUTPUT_FILE_AREA FROM PH_CHANNEL_MASTER WHERE ";
		
			try {
				PT_DatabaseUtil.mCloseResources(lParentRs);
				PT_DatabaseUtil.mCloseResources(lParentPrepStmt);
			} catch (SQLException e) {
				mLog.fatal(e.getMessage());
			}
	
		
		return lgetPath;
		
	}
	
	/**
	 * Builds the path by plain concatenation, so pFilePath must end with a separator and pFileType
	 * carry its own dot: "/out/" + "F1" + ".txt" gives "/out/F1.txt". FileWriter replaces an
	 * existing file. Failures are logged and not rethrown, so the caller cannot tell whether the
	 * write happened.
	 */
	public static void  copyMessageToFile(BigDecimal lTxnWorkitemid,
			String lFileTxnDetails, String pFilePath, String pFileType, String pFileName) {

		BufferedWriter lBufferedOut = null;
		mLog.debug("1");
		
		StringBuilder lFilepath = new StringBuilder();
		mLog.debug("lFilepath1" +lFilepath);
		
		lFilepath.append(pFilePath).append(pFileName).append(pFileType);
		mLog.debug("lFilepath2::::" +lFilepath);
		try {
			lBufferedOut = new BufferedWriter(new FileWriter(
					lFilepath.toString()));
			mLog.debug("lBufferedOut::::" +lBufferedOut);
			lBufferedOut.write(lFileTxnDetails);
			mLog.debug("Before flush");
			lBufferedOut.flush();
			mLog.debug("After lBufferedOut::::");
		} catch (Exception e) {
			e.printStackTrace();
			mLog.debug("Exception in method copyMessageToFile()", e);
		} finally {
			try {
				mLog.debug("lBufferedOut in finally::::" +lBufferedOut);
				if (lBufferedOut != null) {
					lBufferedOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				mLog.debug("Exception in method copyMessageToFile()", e);
				
			}
		}
	}
	
	/**
	 * Feeds the file through MD5 in 1024-byte chunks and returns the 16-byte digest as 32
	 * lowercase hex digits. A missing file throws from the FileInputStream constructor before the
	 * try, when nothing is open yet.
	 */
	public static String getChecksum(String pfilePath)throws NoSuchAlgorithmException, IOException
	{
		mLog.debug("Before getCheckSum:::");
		String datafile = pfilePath;
		mLog.debug("filepath:::" +pfilePath);
		MessageDigest md = MessageDigest.getInstance("MD5");
		FileInputStream fis = new FileInputStream(datafile);
		byte[] dataBytes = new byte[1024];
				
		int nread = 0; 
		try {
			while ((nread = fis.read(dataBytes)) != -1)
			{
				// Only nread bytes are hashed, since the last chunk is usually shorter than the
				// buffer.
				md.update(dataBytes, 0, nread);
			};
		} finally {
			fis.close();
		}
		byte[] mdbytes = md.digest();
		
		//convert the byte to hex format
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < mdbytes.length; i++) {
	    	// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair: 0x0a
	    	// gives 266, "10a", then "0a". Byte -1 masks to 255, giving 511, "1ff", then "ff".
	    	sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
	    }
		mLog.debug("After getCheckSum:::" +sb.toString());
		
		return sb.toString();

	}
	
	/**
	 * Returns a raw map keyed by the user id, start time and file size column constants plus
	 * "CHANNEL", from the transfer log rows for pFileName. With several rows the last one wins. An
	 * empty map means a null or closed connection, no match, or an error logged only at debug
	 * level.
	 */
	public static HashMap getFileUploadDetails(String pFileName, Connection pConn) {
		
		mLog.debug("Before getFileUploadDetails ::: " + pFileName + ":::" + pConn);
		
		HashMap lFileUploadDetails = new HashMap();
		PreparedStatement lParentPrepStmt = null;
		ResultSet lParentRs = null;
		try {
			if ((pConn != null) && (!pConn.isClosed())) {
				lParentPrepStmt = pConn.prepareStatement(PT_Query.PH_LINK_CHANNEL_TRANSFER_LOG);
				lParentPrepStmt.setString(1, pFileName);
				lParentRs = lParentPrepStmt.executeQuery();
				while (lParentRs.next()) {
					lFileUploadDetails.put(PT_Constants.USERID_COL, lParentRs.getString(PT_Constants.USERID_COL));
					
					// Timestamp.toString always prints fractional seconds after a dot, so cutting
					// at the last dot drops them: a value ending ":05.0" becomes ":05". A null
					// start time throws here and leaves only the entries already put.
					String lStartTime = lParentRs.getTimestamp(PT_Constants.STARTTIME_COL).toString();
					int endIndex = lStartTime.lastIndexOf(".");
					lStartTime = lStartTime.substring(0, endIndex);
					
					lFileUploadDetails.put(PT_Constants.STARTTIME_COL, lStartTime);
					// getInt returns 0 for a SQL NULL size.
					lFileUploadDetails.put(PT_Constants.FILESIZE_COL, lParentRs.getInt(PT_Constants.FILESIZE_COL));
					lFileUploadDetails.put("CHANNEL", lParentRs.getString("CHANNEL"));
				}
			}
		} catch (Exception e) {
			mLog.debug(e.getMessage());
		} finally {
			try {
				PT_DatabaseUtil.mCloseResources(lParentRs);
				PT_DatabaseUtil.mCloseResources(lParentPrepStmt);
			} catch (SQLException e) {
				mLog.fatal(e.getMessage());
			}
		}
		mLog.debug("After getFileUploadDetails ::: " + lFileUploadDetails);

		return lFileUploadDetails;
	}
}

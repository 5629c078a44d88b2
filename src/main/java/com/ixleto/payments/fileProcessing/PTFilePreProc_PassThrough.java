/*
 * Pre-processes an MT940/MT950 statement-file workitem. It reads the file name from the workitem's
 * field data and checks FILE_PROC_OPN for an earlier file with that name, ignoring case. It then
 * takes the account number from the name, maps it to a CIF id and that CIF id to an MT9 channel,
 * and saves routing flags plus any error code back onto the workitem. The three lookup methods
 * share the connection opened in preocessMT9XX, which closes it at the end. Each lookup logs and
 * swallows its own exceptions and returns null or false instead.
 */
package com.ixleto.payments.fileProcessing;

import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PTFilePreProc_PassThrough extends PT_FilePreProc {

	PT_Logger mPtLog = PT_Logger.getInstance(PTFilePreProc_PassThrough.class.getName());
	
	public void preocessMT9XX(WorkitemObject pWorkObj) {
		
		Connection lConn = null;
		PT_BPSAPIAccessor lBPSAPIAccsObj = null;
		String lFileName = null;
		String lAccountNumber = null;
		BigDecimal lworkitemId = null;
		int lProductId = 0 ;
		int lQueueId = 0 ;
		String lCIFId = null ;
		String lChannlePath = null;
		HashMap lRouteParamMap = null;
		Map<String, Object> lFieldDetails = null;
		Map<String, Object> lTrxFieldDetails = null;
		boolean lDupFileFlag = false;
		
		try{
			
			lConn = IwConnectionManager.getConnection();
			
			if(lConn != null)
			{
				lBPSAPIAccsObj = new PT_BPSAPIAccessor();
				lworkitemId = pWorkObj.getWId();
				lProductId = pWorkObj.getItemTypeId();
				lQueueId = pWorkObj.getQueueId();
				lRouteParamMap = new HashMap();
				lFieldDetails = new HashMap();
				lTrxFieldDetails = new HashMap();
				
				Map<String,Object> lParam = new HashMap<String, Object>();
				
				lParam.put("WORKITEMID", lworkitemId);
				lParam.put("PRODUCTID", lProductId);
				lParam.put("GRIDNAMES", null);
				
				// The result is expected to hold a "FIELDDATA" map keyed by field name, from which
				// the file name is read.
				lFieldDetails = lBPSAPIAccsObj.mGetTrxFieldDetails(lParam);
				
				HashMap mFieldData = (HashMap) lFieldDetails.get("FIELDDATA");
				
				lFileName = (String) mFieldData.get("DFD_PE_COM_FILE_NAME");
				
				// The duplicate check runs before the name is validated, so a null name is bound
				// as a null parameter.
				lDupFileFlag = checkDuplicateFile(lFileName,lConn);
				
				// The same parameters are fetched again; this second result supplies the
				// "IWFIELDDATA" list passed to the update at the end.
				lTrxFieldDetails = lBPSAPIAccsObj.mGetTrxFieldDetails(lParam);
				
				if(!lDupFileFlag)
				{
					// file name format: MT940_<account number>_<suffix>
					if(!"".equalsIgnoreCase(lFileName) && (lFileName != null) &&(lFileName.contains("MT940") || lFileName.contains("MT950")))
					{
						// For "MT940_12345_STMT" this step gives "12345_STMT" and the next line
						// gives "12345". If the name has no second '_', indexOf returns -1 and
						// substring throws; the outer catch then skips the update.
						lAccountNumber = lFileName.substring(lFileName.indexOf("_")+1);
						lAccountNumber = lAccountNumber.substring(0,lAccountNumber.indexOf("_"));
						
						lCIFId = getCIFFromAccount(lAccountNumber,lConn);
						
						if(lCIFId != null && !"".equalsIgnoreCase(lCIFId))
						{
							lChannlePath = getChannelFromCIF(lCIFId,lConn);
							mPtLog.debug("Channel Path : "+lChannlePath);
							// A null channel goes to the else branch. Both branches route the file
							// as pass-through with EX set to "N", but the else branch also records
							// PTERR001.
							if(lChannlePath != null && lChannlePath != "")
							{
								lRouteParamMap.put("DFD_PE_COM_PARAM_PASSTHROUGH", "Y");
								lRouteParamMap.put("DFD_PE_COM_PARAM_EX", "N");
							}
							else
							{
								lRouteParamMap.put("DFD_PE_COM_PARAM_PASSTHROUGH", "Y");
								lRouteParamMap.put("DFD_PE_COM_PARAM_EX", "N");
								lRouteParamMap.put("DFD_PE_COM_FILE_ERROR_CODE", "PTERR001");
								lRouteParamMap.put("DFD_PE_COM_FILE_ERROR_DESC", "Channel For Processing Does Not Exist");
							}
						}
						else
						{
							mPtLog.fatal("Unable to get CIF Id for further processing");
							lRouteParamMap.put("DFD_PE_COM_PARAM_PASSTHROUGH", "Y");
							lRouteParamMap.put("DFD_PE_COM_PARAM_EX", "N");
							lRouteParamMap.put("DFD_PE_COM_FILE_ERROR_CODE", "PTERR002");
							lRouteParamMap.put("DFD_PE_COM_FILE_ERROR_DESC", "CIF Id  For Account Number Does Not Exist");
						}
					}
					else
					{
						// No routing fields are set here, so the update below saves an empty route
						// map.
						mPtLog.fatal("Unable to get file name from field data ");
					}
				}
				else
				{
					mPtLog.fatal("Duplicate File Uploaded For Balace Statement");
					lRouteParamMap.put("DFD_PE_COM_PARAM_PASSTHROUGH", "Y");
					lRouteParamMap.put("DFD_PE_COM_PARAM_EX", "N");
					lRouteParamMap.put("DFD_PE_COM_FILE_ERROR_CODE", "PTERR003");
					lRouteParamMap.put("DFD_PE_COM_FILE_ERROR_DESC", "Duplicate File");
				}
				// Saves the route map with the "SAVE" action under the system user id, for every
				// outcome that reaches this point without an exception.
				lBPSAPIAccsObj.mUpdateTransactionData(lworkitemId, lProductId, lQueueId, lRouteParamMap, (ArrayList)lTrxFieldDetails.get("IWFIELDDATA"), "SAVE", PT_Constants.SYSTEM_USER_ID);
			}
			else
			{
				mPtLog.fatal("No Connection Found in preocessMT9XX of PTFilePreProc_PassThrough ");
			}
		}
		catch(Exception Ex)
		{
			// Any exception thrown earlier in the try block, including one from the file-name
			// parsing, skips the update entirely.
			mPtLog.fatal("Exception in preocessMT9XX method of  PTFilePreProc_PassThrough");
			Ex.printStackTrace();
		}finally{
			try
			{
				if(lConn != null)
					lConn.close();
			}catch(Exception Ex)
			{
				mPtLog.fatal("Exception while closing connection in finally of preocessMT9XX :: ",Ex);
			}
		}
	}
	
	public String getCIFFromAccount(String pAccountNumber,Connection pConn)
	{
		mPtLog.debug("Getting CIF Id From Account Number");
		String lStrQuery = null;
		PreparedStatement lPstmnt = null;
		ResultSet lRs = null;
		int lCounter = 1;
		String lCIFId = null;
		try
		{
			
			// If several rows match, the last one wins. The method returns null when no row
			// matches or the query fails.
			lStrQuery = "SELECT CIF_ID FROM TEST_CIF_ACC_MAPPING WHERE ACCOUNT_NUMBER = ?";
			
			lPstmnt = pConn.prepareStatement(lStrQuery);
			lPstmnt.setString(lCounter++, pAccountNumber);
			lRs = lPstmnt.executeQuery();
			while(lRs.next())
			{
				lCIFId = lRs.getString(1);
			}
		}
		catch(Exception Ex)
		{
			mPtLog.fatal("Exception in getting CIF ID From Account number in getCIFFromAccount :: ",Ex);
		}
		finally
		{
			try
			{
				if(lRs != null)
				{
					lRs.close();
				}
				if(lPstmnt != null)
				{
					lPstmnt.close();
				}
			}
			catch(Exception Ex)
			{
				mPtLog.fatal("Exception while closing resources in getCIFFromAccount ",Ex);
			}
		}
		return lCIFId;
	}
	
	public String getChannelFromCIF(String pCIFId,Connection pConn)
	{
		mPtLog.debug("Getting Path from CIF Id");
		String lChannelPath = null;
		String lStrQuery = null;
		PreparedStatement lPstmnt = null;
		ResultSet lRs = null;
		int lCounter = 1;
		try
		{
			
			// Finds the clients whose DESCRIPTION equals the CIF id, then their linked channel
			// ids, then the names of those channels that start with "MT9", ignoring case. If
			// several names match, the last one read is returned.
			lStrQuery = "SELECT CHANNEL_NAME FROM PH_CHANNEL_MASTER WHERE CHANNEL_ID IN " +
					"(SELECT CHANNEL_ID " +
					" FROM PH_LINK_CLIENT_APP_MASTER  WHERE CLIENT_ID IN " + 
				                   "(SELECT CLIENT_ID FROM PH_LINK_CLIENT_MASTER WHERE DESCRIPTION  = ?)) AND UPPER(CHANNEL_NAME) LIKE  UPPER('MT9%')";
			lPstmnt = pConn.prepareStatement(lStrQuery);
			lPstmnt.setString(lCounter++, pCIFId);
			lRs = lPstmnt.executeQuery();
			while(lRs.next())
			{
				lChannelPath = lRs.getString(1);
			}
		}
		catch(Exception Ex)
		{
			mPtLog.fatal("Exception in getting channel path from CIF id",Ex);
		}
		finally
		{
			try
			{
				if(lRs != null)
				{
					lRs.close();
				}
				if(lPstmnt != null)
				{
					lPstmnt.close();
				}
			}
			catch(Exception Ex)
			{
				mPtLog.fatal("Exception while closing resources in getChannelFromCIF .... : ",Ex);
			}
		}
		return lChannelPath;
	}
	
	public boolean checkDuplicateFile(String pFileName,Connection pConn)
	{
		String lStrQuery = null;
		PreparedStatement lPstmnt = null;
		ResultSet lRs = null;
		int lCounter = 1;
		boolean lDupFileFlag  = false;
		try
		{
			mPtLog.debug("Checking duplicate file name");
			lStrQuery = "SELECT FILE_NAME FROM FILE_PROC_OPN WHERE UPPER(FILE_NAME)  = UPPER(?)";
			lPstmnt = pConn.prepareStatement(lStrQuery);
			lPstmnt.setString(lCounter++, pFileName);
			lRs = lPstmnt.executeQuery();
			// Any matching row marks the file as a duplicate. A failed query leaves the flag
			// false, so the file is treated as new.
			while(lRs.next())
			{
				lDupFileFlag = true;
			}
		}
		catch(Exception Ex)
		{
			mPtLog.fatal("Exception in checking duplicate file name",Ex);
		}
		finally
		{
			try
			{
				if(lRs != null)
				{
					lRs.close();
				}
				if(lPstmnt != null)
				{
					lPstmnt.close();
				}
			}
			catch(Exception Ex)
			{
				mPtLog.fatal("Exception while closing resources in checkDuplicateFile",Ex);
			}
		}
		return lDupFileFlag;
	}
	
}

/*
 * Static helpers for payment file processing. They derive names and flags from file names, and
 * they split party identifiers into clearing-system, code or BIC entries. They also look up
 * workitems, clients, agents and error codes over JDBC, build maps of DFD field values, and write
 * audit, response and timestamp rows. Methods that open their own connection through
 * PT_DatabaseUtil.mGetConnection close it in a finally block, while methods given a Connection
 * close only their own statements and result sets. The only shared mutable state is
 * hmErrorDetailsCache, which lGetTechErrorDesc() fills on its first call. Two methods are instance
 * methods and need an object of this class.
 */
package com.ixleto.payments.fileProcessing;

import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.DateUtil;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_FileUtil;
import com.ixleto.payments.common.util.PT_GenerateFileName;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.exception.PT_ExceHandlerUtil;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PT_FileEnrichment {	
	/**
	 * One logger shared by every method of the class; most failures are written here at fatal
	 * level before being rethrown or swallowed.
	 */
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_FileEnrichment.class.getName());
	
	static {		
		// Runs once, when the class is first initialized, not on each call.
		mPtLog.fatal("Inside PT_FileEnrichment.");
	}
	
	/**
	 * method for deriving the file name without its last two dot-separated parts
	 * 
	 * 
	 */
	public static String deriveFileName(String pFileName) throws Exception {
		// Stays empty unless the name has at least three dot-separated parts.
		String lstFilename="";
		try {
			 // The character class makes the dot literal. String.split drops trailing empty parts,
			 // so "a.b.." counts as two parts. A null name throws here, and the catch logs and
			 // rethrows it.
			 String lFilename[] = pFileName.split("[.]");
			 
			 StringBuilder lbFileName = new StringBuilder();
			 // Copies every part except the last two, each followed by a dot. For
			 // "ABC.PAIN001.X.xml" there are four parts, so "ABC." and "PAIN001." are appended.
			 for(int i=0;i<(lFilename.length-2);i++) {
				 lbFileName.append(lFilename[i]).append(".");
			 }
			 
			 String lTmpFileName = lbFileName.toString();
			 // Finds the trailing dot left by the loop. k is -1 only when nothing was appended,
			 // which leaves the result empty.
			 int k = lTmpFileName.lastIndexOf(".");
			 
			 if(k!= -1){
				 // Cuts off that trailing dot, giving "ABC.PAIN001" in the example above.
				 lstFilename=lTmpFileName.substring(0, k);
			 }
			 mPtLog.fatal(lstFilename+" Inside pFileName:"+pFileName);
		    }
		catch(Exception e) {
			mPtLog.fatal("Exception in deriveFileName", e);
            throw e;
		}
		return lstFilename;

	}
	
		
	
	/**
	 * Returns true when the field is not null.
	 * 
	 * 
	 */
	public static boolean isNull(Object pField) {
		// The three constructXxxMapValues methods rely on this meaning: a true result means the
		// value is present.
		if (pField != null) {
			return true;
		}			
		return false;
	}
	
	/**
	 * This method will add into hashmap values
	 * 
	 * @param String
	 * @return Hash
	 * @throws Exception
	 */
	public static HashMap<String,String> constructDrMapValues(String pDrPartyId,
                                                              String pDebtorAgentBic, 
                                                              String pClrSys, 
                                                              String pClrSysCD,
                                                              String pClrBIC) throws Exception {
		// The keys put into this map are the field names passed in as pClrSys, pClrSysCD and
		// pClrBIC, so the caller decides where each piece lands.
		HashMap<String,String> lResultMap = null;
		String lTempString = "";
		
        try {
        	lResultMap = new HashMap<String,String>();
        	// A null or empty party ID yields an empty map, and the caller then copies nothing.
        	if (pDrPartyId != null && !pDrPartyId.isEmpty()) {
        		// Every slash is removed, not only the leading ones, so "/AB/12" becomes "AB12".
        		lTempString = pDrPartyId.replaceAll("/", "");
                	
                	// A double slash with a debtor agent BIC present splits the stripped ID. For
                	// "//XY12345" the stripped text is "XY12345", giving clearing system "XY" and
                	// code "12345". If fewer than two characters remain, substring throws, and the
                	// catch logs and rethrows it.
                	if ((pDrPartyId.contains("//")) && isNull(pDebtorAgentBic)) {
                			lResultMap.put(pClrSys, lTempString.substring(0, 2));   
                			lResultMap.put(pClrSysCD, lTempString.substring(2));  
                		
                	} else if (isNull(pDebtorAgentBic) && (pDrPartyId.contains("/"))) {
                		lResultMap.put(pClrSysCD, lTempString);
                		
                	} else if (isNull(pDebtorAgentBic) && (!pDebtorAgentBic.isEmpty())) {
                			lResultMap.put("ERROR", "Y");
               
            		
                	} else {
                		// Reached when the BIC is null, or when it is empty and the ID has no
                		// slash. The stripped ID is then stored under the BIC key.
                		lResultMap.put(pClrBIC, lTempString);
                		
                    }          		
        	}        	   
        } catch (Exception e) {
        	mPtLog.fatal("Exception in putMapValue: ", e);
            throw e;
        }
		return lResultMap;		
	}
	
	
	/**
	 * This method will add into hashmap values
	 * 
	 * @param String
	 * @return Hash
	 * @throws Exception
	 */
	public static HashMap<String,String> constructCrInitMapValues(String pPartyID,
                                                              String pAgentBic, 
                                                              
                                                              String pClrSys, 
                                                              String pClrSysCD,
                                                              String pClrBIC) throws Exception {
		// Same splitting rules as constructDrMapValues, except that a single slash gives a
		// clearing-system code whether or not the agent BIC is present. Unlike that method, the
		// catch here does not rethrow, so a failure returns whatever was put so far.
		HashMap<String,String> lResultMap = null;
		String lTempString = "";
             
        try {
        	lResultMap = new HashMap<String,String>();
        	if (pPartyID != null && !pPartyID.isEmpty()) {
        		lTempString = pPartyID.replaceAll("/", "");
                	// "//XY12345" with a BIC present gives clearing system "XY" and code "12345".
                	// With the BIC null, the same ID falls through to the branch at 156 and stores
                	// "XY12345" whole as the code.
                	if ((pPartyID.contains("//")) && isNull(pAgentBic)) {
                		lResultMap.put(pClrSys, lTempString.substring(0, 2));  
                		lResultMap.put(pClrSysCD, lTempString.substring(2));  		
                		
                	} else if (isNull(pAgentBic) && (pPartyID.contains("/"))) {
                		lResultMap.put(pClrSysCD, lTempString);
                		
                	}  else if(!isNull(pAgentBic) && (pPartyID.contains("/"))) {
                		lResultMap.put(pClrSysCD, lTempString);
                		
                	} else if (isNull(pAgentBic) && !pAgentBic.isEmpty() || (pPartyID.contains("/"))) {
                			lResultMap.put("ERROR", "Y");
					
    					
    						}
                	else {
                		// A null or empty BIC with a slash-free ID stores the stripped ID under
                		// the BIC key.
                		lResultMap.put(pClrBIC, lTempString);
                		
                    }
        	}
        } catch (Exception e) {
        	// The exception is only logged, so callers cannot tell a failed split from an empty
        	// result.
        	mPtLog.fatal("Exception in putMapValue: ", e);
            
        }
        
		return lResultMap;		
	}
	
	
	
	/**
	 * This method will add into hashmap values
	 * 
	 * @param String
	 * @return Hash
	 * @throws Exception
	 */
	public static HashMap<String,String> constructCrInstrMapValues(String pInstrCr, 
                                                              String pInstrCrName, 
                                                              String pClrSys, 
                                                              String pClrSysCD,
                                                              String pAgtName,
                                                              String pAgtAddr1) throws Exception {
		// Here pInstrCrName, not a BIC, chooses the branch. The name also becomes an address value
		// when the ID has no slash. Exceptions are logged and not rethrown.
		HashMap<String,String> lResultMap = null;
		String lTempString = "";
             
        try {
        	lResultMap = new HashMap<String,String>();
        	if (pInstrCr != null && !pInstrCr.isEmpty()) {
        		lTempString = pInstrCr.replaceAll("/", "");
            // With a name present, "//AB999" is split into clearing system "AB" and code "999".
            if (pInstrCr.contains("//") && isNull(pInstrCrName)) {
            		
				   			
            			lResultMap.put(pClrSys, lTempString.substring(0, 2)); 
            			lResultMap.put(pClrSysCD, lTempString.substring(2)); 
            	
				
			} else if (isNull(pInstrCrName) && (pInstrCr.contains("/"))) { 
				// With a name present and a single slash, the whole stripped ID becomes the
				// clearing-system code.
				lResultMap.put(pClrSysCD, lTempString); 
				
				
				} else if (isNull(pInstrCrName) && (!pInstrCr.contains("/"))) { 
						
							
							// With a name present and no slash, the ID is stored under the
							// agent-name key and the name under the first address-line key.
							lResultMap.put(pAgtName, lTempString);
							lResultMap.put(pAgtAddr1, pInstrCrName);  		
						
						
				} 
				else if (isNull(pInstrCrName) && !(pInstrCrName.isEmpty())) {
            	lResultMap.put("ERROR", "Y");
				 	
				 	
				}else {
            		// Reached when pInstrCrName is null, so only the stripped ID is stored, under
            		// the agent-name key.
            		lResultMap.put(pAgtName, lTempString);
					
			}
        } 
        } catch (Exception e) {
        	mPtLog.fatal("Exception in putMapValue: ", e);
            
        }
		return lResultMap;		
	}
	
	/**
	 * Returns true when any FILE_PROC_OPN row with the same message ID and customer ID is joined
	 * to a workitem whose TASKID is not '332' and whose TEST_FLAG is 'P' in any case. This method
	 * opens and closes its own connection.
	 */
	public static boolean performDuplicateCheck(int pProductId,FileDetails lFileDetails,Hashtable<String, Object> pTranParameters,String pFilename,String pMessageID,String pCompanyId) throws Exception {
		Connection l_conn = null;
		PreparedStatement lPstm = null;
		ResultSet lResultSet = null;
		boolean lDuplRes = false;
		String lQuery = null;
		// When DAYS_TO_VALIDATE is zero, no age limit is applied and every earlier file is
		// checked.
		if (PT_Constants.DAYS_TO_VALIDATE == 0){
			lQuery = "SELECT FPO.FILE_NAME FROM FILE_PROC_OPN FPO,OW_WORKITEM_INSTANCE OWI WHERE FPO.MESSAGE_ID=? AND FPO.CUST_ID=? " +
			               "AND OWI.WORKITEMID =FPO.WORKITEMID AND OWI.TASKID!='332' AND upper(FPO.TEST_FLAG)='P'";
		}
		else{
			// Otherwise only files with CREATION_DATE later than CURRENT_DATE minus that many days
			// count. With DAYS_TO_VALIDATE 30, a file older than 30 days is not a duplicate.
			lQuery = "SELECT FPO.FILE_NAME FROM FILE_PROC_OPN FPO,OW_WORKITEM_INSTANCE OWI WHERE FPO.MESSAGE_ID=? AND FPO.CUST_ID=? "
				+ "AND FPO.CREATION_DATE >(CURRENT_DATE-?) " +
					   "AND OWI.WORKITEMID =FPO.WORKITEMID AND OWI.TASKID!='332' AND upper(FPO.TEST_FLAG)='P'";
		}
		mPtLog.debug("lQuery::"+lQuery);
		try {
					l_conn = PT_DatabaseUtil.mGetConnection();
					lPstm = l_conn.prepareStatement(lQuery);
					lPstm.setString(1, pMessageID);	
					lPstm.setString(2, pCompanyId);
					// The third placeholder exists only in the windowed query, so it is bound
					// under the same condition that chose the query text.
					if (PT_Constants.DAYS_TO_VALIDATE != 0){
						lPstm.setInt(3,PT_Constants.DAYS_TO_VALIDATE);
					}
					
					lResultSet = lPstm.executeQuery();
					// One matching row is enough, so the result set is not read further.
					if(lResultSet.next()){
						lDuplRes = true;
					}
					mPtLog.debug("lResult::"+lDuplRes);
					
		} catch (Exception e) {	
			mPtLog.fatal("Exception in getTransDetailsByCond: ", e);
			throw e;

		} finally {
			PT_DatabaseUtil.mCloseResources(lPstm, lResultSet, l_conn);
		}
		
		return lDuplRes;
	}
	
		/**
		 * Reads the workitem's field data through PT_BPSAPIAccessor and returns the
		 * DFD_PE_COM_NARRATION value. Any exception, including a missing FIELDDATA map, is logged
		 * and gives null.
		 */
		public static String getFileStatus(WorkitemObject pWorkObj, Connection mConn) {
			HashMap lFieldData = null;
			HashMap lTxnDataUpdateMap = null;
			HashMap lParam = null;
			String lFileStatus = null;
			Map<String, Object> lFieldDetails = null;
			BigDecimal lWorkitemId = null;
			int lProductId = 0;
			PT_BPSAPIAccessor lPtBPSAPIObject = null;

			try {
				lWorkitemId = pWorkObj.getWId();
				lProductId = pWorkObj.getItemTypeId();
				lFieldDetails = new HashMap<String, Object>();
				lFieldData = new HashMap<String, Object>();
				lParam = new HashMap();			
				lPtBPSAPIObject = new PT_BPSAPIAccessor();

				// The parameter map needs the workitem ID under PT_Constants.WORKITEMID, the
				// product ID under PRODUCTID, and GRIDNAMES set to null.
				lParam.put(PT_Constants.WORKITEMID, lWorkitemId);
				lParam.put("PRODUCTID", lProductId);
				lParam.put("GRIDNAMES", null);
				lFieldDetails = lPtBPSAPIObject.mGetTrxFieldDetails(lParam);
				lFieldData = (HashMap) lFieldDetails.get("FIELDDATA");
				lFileStatus = (String) lFieldData.get("DFD_PE_COM_NARRATION");

				
			} catch (Exception Ex) {
				mPtLog.fatal("Exception in File PreProcessor :" + Ex);
			}
			return lFileStatus;
		}
		

		/**
		 * Uses the caller's connection and leaves it open. It returns null when the connection is
		 * null or closed, when no row matches, or on any exception, which is only logged.
		 */
		public static BigDecimal deriveWorkitemId(String lTxnRefNum, Connection pConn)  {
	   		  mPtLog.debug("Inside deriveWorkitemId:::");
	   		  PreparedStatement lPrepStmt = null;
	   	      ResultSet lResultSet = null;
		      BigDecimal lworkitemId = null;
		      String lQuery = "SELECT WORKITEMID FROM TXN_PRCSR_OPN WHERE TXN_REF_NUM=?";
		     
			  mPtLog.debug("QUERY:::"+lQuery);

		      try{
		    	  if(pConn !=null && !pConn.isClosed()){
		    		  	lPrepStmt = pConn.prepareStatement(lQuery);
		    		  	lPrepStmt.setString(1, lTxnRefNum);
		    			lResultSet = lPrepStmt.executeQuery();
		    			// If several rows share the reference number, the last one read wins.
		    			while(lResultSet.next()){
		    				lworkitemId = lResultSet.getBigDecimal("WORKITEMID");		    				 
		    			}
		    		} 
		      }catch(Exception e){
		    	  mPtLog.fatal("Exception Inside deriveWorkitemId...",e);
		      }finally{
		    	  try{
		    		  PT_DatabaseUtil.mCloseResources(lResultSet);
		    		  PT_DatabaseUtil.mCloseResources(lPrepStmt);
		    	  }catch(SQLException ex){
		    		  mPtLog.fatal("Sql Exception Inside deriveWorkitemId...",ex);
		    	  }
		      }
		      return lworkitemId;	
		}
		
		/**
		 * Derive CIF
		 * @param pChannelName
		 * @param pConn
		 * @return
		 */
		public static String deriveCIF(String pChannelName, Connection pConn) {
	   		  mPtLog.debug("Inside deriveCIF:::");
	   		  PreparedStatement lPrepStmt = null;
	   	      ResultSet lResultSet = null;
			  String lClientId = ""; 
		      // Follows the channel name to its CHANNEL_ID, then to the linked CLIENT_ID, then to
		      // that client's DESCRIPTION.
		      String lQuery = "SELECT DESCRIPTION from  PH_LINK_CLIENT_MASTER where CLIENT_ID =(SELECT CLIENT_ID FROM PH_LINK_CLIENT_APP_MASTER WHERE CHANNEL_ID = (SELECT CHANNEL_ID FROM PH_CHANNEL_MASTER WHERE CHANNEL_NAME=?))";
		      mPtLog.debug("QUERY:::"+lQuery);
		      try{
		    	  if(pConn !=null && !pConn.isClosed()){
		    		  	lPrepStmt = pConn.prepareStatement(lQuery);
		    		  	lPrepStmt.setString(1, pChannelName);
		    			lResultSet = lPrepStmt.executeQuery();
		    			while(lResultSet.next()){
		    				lClientId = lResultSet.getString("DESCRIPTION");
		    			}
		    		} 
		      }catch(Exception e){
		    	  mPtLog.debug("Exception in deriveCIF:",e);
			  }finally{
			   try{
			      PT_DatabaseUtil.mCloseResources(lResultSet);
			      PT_DatabaseUtil.mCloseResources(lPrepStmt);
			   }catch(SQLException ex){
			     mPtLog.debug("Exception occured :",ex);
			   }
		     }
		     return lClientId;
	    }
		
		/**
		 * Maps a format-specific charge code to OUR, SHA or BEN, choosing the format by
		 * case-sensitive substrings of the file name. An unknown or missing code gives null.
		 */
		public static String getConvChargeType(String lstFilename,Transaction lTxn) throws Exception{
			String inputChrgType = null;
			String convChrgType = null;
			
			try{
					// For PAIN001 names the code comes from a separate field: DEBT maps to OUR,
					// SHAR or SLEV to SHA, and CRED to BEN, all ignoring case.
					if(lTxn.getPersistanceDetails().get("DFD_PE_COM_CHARGE_TYPE_PAIN001") != null && lstFilename.contains(PT_Constants.PAIN001 )){
						inputChrgType = (String) lTxn.getPersistanceDetails().get("DFD_PE_COM_CHARGE_TYPE_PAIN001");
						if(inputChrgType.equalsIgnoreCase("DEBT"))convChrgType = "OUR";
						else if(inputChrgType.equalsIgnoreCase("SHAR") || inputChrgType.equalsIgnoreCase("SLEV")) convChrgType = "SHA";
						else if(inputChrgType.equalsIgnoreCase("CRED")) convChrgType = "BEN";
					}
					// These checks are independent ifs, so a name matching several formats ends
					// with the last matching mapping. PAYMUL maps 13 to BEN, 14 to SHA and 15 to
					// OUR.
					if(lstFilename.contains("PAYMUL") && lTxn.getPersistanceDetails().get("DFD_PE_COM_CHARGE_TYPE") != null){
						inputChrgType = (String) lTxn.getPersistanceDetails().get("DFD_PE_COM_CHARGE_TYPE");
						if(inputChrgType.equalsIgnoreCase("13")) convChrgType = "BEN";
						else if(inputChrgType.equalsIgnoreCase("14")) convChrgType = "SHA";
						else if(inputChrgType.equalsIgnoreCase("15")) convChrgType = "OUR";
					}
					// IDOC codes map differently: 001 to BEN, 002 to OUR and 003 to SHA.
					if(lstFilename.contains("IDOC") && lTxn.getPersistanceDetails().get("DFD_PE_COM_CHARGE_TYPE") != null){
						inputChrgType = (String) lTxn.getPersistanceDetails().get("DFD_PE_COM_CHARGE_TYPE");
						if(inputChrgType.equalsIgnoreCase("001")) convChrgType = "BEN";
						else if(inputChrgType.equalsIgnoreCase("002")) convChrgType = "OUR";
						else if(inputChrgType.equalsIgnoreCase("003")) convChrgType = "SHA";
					}
				mPtLog.debug("convChrgType:"+convChrgType);
			}
			catch(Exception e){
				throw e;
			}
			return convChrgType;
			
		}
		
		
		/**
		 * Sets FILE_CREATION_DATE for one workitem on the caller's connection, which stays open.
		 * Errors are logged and not thrown.
		 */
		public static void updateDateTime(BigDecimal pWorkitemID, String pCrDtTime, Connection pConn) {
			PreparedStatement lPstmt = null;
			mPtLog.debug(" pInputMap inside updateDateTime: "+pCrDtTime+" pWorkitemID:"+pWorkitemID);
			try {		
					// The workitem ID is appended into the SQL text, while the date string is
					// bound. The date must match 'YYYY-MM-DD HH24:MI:SS:FF', where a colon, not a
					// dot, comes before the fractional seconds.
					lPstmt = pConn.prepareStatement("UPDATE FILE_PROC_OPN SET FILE_CREATION_DATE=" + "TO_TIMESTAMP(?"+","
														+ "'YYYY-MM-DD HH24:MI:SS:FF') WHERE WORKITEMID = " + pWorkitemID);
					lPstmt.setString(1, pCrDtTime);
					// executeUpdate runs inside this log call, so the update happens even when
					// debug logging is off.
					mPtLog.debug("Data Updated Successfully...pRespType:"+lPstmt.executeUpdate());
			} catch (Exception e) {
				mPtLog.fatal(" Exception side updateNotificationMessage:: ", e);
				
			} finally {
				try {
					PT_DatabaseUtil.mCloseResources(lPstmt);
				} catch (SQLException e) {
					mPtLog.fatal(" Exception in Closing Resources :: ", e);
				}
			}				  
		}
		/**
		 * This updateErrorCode method for updating the reasoncode and description 
		 * @param pErrorCode
		 * @param pErrorMapList 
		 * @param lDataMap  
		 * @param pFldNameValMap
		 * @return 
		 */  
		public static HashMap updateErrorCode(String pErrorCode,String pErrorDesc,ArrayList<String> pErrorMapList, HashMap lDataMap,HashMap pFldNameValMap) {
			// pErrorCode and pErrorDesc are used as map keys (field names), not as values. The map
			// passed in is changed in place and also returned.
			String lErrorCode = null;
			String lErrorDesc = null;
		
			// A non-empty list, as built by getISOErrorCodes, is expected to hold the code at
			// index 0 and the description at index 1. A list with one element throws.
			if(pErrorMapList.size()!=0) {
				mPtLog.debug("Inside ErrorCode List From DB");
				lErrorCode =pErrorMapList.get(0)	;
				lErrorDesc = pErrorMapList.get(1);			
				pFldNameValMap.put(pErrorCode, lErrorCode);
				pFldNameValMap.put(pErrorDesc, lErrorDesc);			
						}		
			
			else if(lDataMap.get(pErrorCode)!=null) {
				mPtLog.debug("Inside ErroCode List From IPS");					
					pFldNameValMap.put(pErrorCode, lDataMap.get(pErrorCode));
					pFldNameValMap.put(pErrorDesc, lDataMap.get(pErrorDesc));
			}
			return pFldNameValMap; 		
		}	
		/**
		 * This getISOErrorCodes method for returning the reasoncode and description 
		 * @param pErrorCode 
		 * @return lErrorCodeList
		 */
		public static ArrayList<String> getISOErrorCodes(String pErrorCode) {
			// Stays null if getting the connection fails, because the list is created only after
			// that.
			ArrayList<String> lErrorCodeList = null;
			StringBuffer lErrorQuery=null;				
			PreparedStatement lErrorQueryPstmt = null;
			ResultSet lresult = null;
			Connection lCon = null;
			
		try {
				lCon = PT_DatabaseUtil.mGetConnection();
				lErrorCodeList = new ArrayList<String>();
				lErrorQuery = new StringBuffer();
				lErrorQuery.append("SELECT ISO_ERROR_CD,ISO_ERROR_DESC FROM ISO_ERROR_MAPPING WHERE IPS_ERROR_CD=?");
				lErrorQueryPstmt = lCon.prepareStatement(lErrorQuery.toString());
				mPtLog.debug("lErrorQuery  : " + lErrorQuery.toString());					
				lErrorQueryPstmt.setString(1, pErrorCode);
				lresult = lErrorQueryPstmt.executeQuery();	
				
				// Each matching row adds two entries, code then description, so two rows give a
				// list of four. No match gives an empty list.
				while (lresult.next()) {
					lErrorCodeList.add(lresult.getString(1));
					lErrorCodeList.add(lresult.getString(2));
		
					} 
				mPtLog.debug("lErrorCodeList : : "+lErrorCodeList);				
		}
		 catch (Exception e) {
			 // Errors are only logged, so the caller gets whatever list was built so far.
			 mPtLog.fatal("Exception in getISOErrorCodes : ", e);
		} finally
			{
			try {
				PT_DatabaseUtil.mCloseResources(lErrorQueryPstmt, lresult, lCon);
					} 
			catch (Exception e)
			{
				mPtLog.fatal("Exception in finally of mgetDedupeFields", e);
			}
		}
			return lErrorCodeList;
	}
		
		
		
		
		/**
		 * This constructMapValues method for constructing the map values for DFD fields 
		 * @param pWID 
		 * @param pFileRefNum
		 * @param pTotTxns 
		 * @param pAuth
		 * @param pBatchBookID  
		 * @param pstFilename
		 * @return 
		 */
	public static HashMap constructMapValues(BigDecimal pWID, String pFileRefNum, int pTotTxns, String pAuth, String pBatchBookID, String pstFilename) throws Exception {
		
		
		// Builds the DFD values for an accepted file. Any exception is only logged, so a partly
		// filled map can be returned.
		HashMap lTmpMap = null;		
		try {
			mPtLog.debug("constructMapValues:");			
				
			lTmpMap = new HashMap();
			
			lTmpMap.put("DFD_PE_COM_FILE_CORR_ID", pWID);
			lTmpMap.put("DFD_PE_COM_TOTAL_TXN_COUNT", pTotTxns);
			
			// For file names containing CMO103 in any case, no message ID is stored. A null file
			// name throws here, leaving only the correlation ID and transaction count in the map.
			if(!pstFilename.toUpperCase().contains(PT_Constants.CMO103)){
				lTmpMap.put("DFD_PE_COM_MESSAGE_ID", pFileRefNum); 
			}
			 
			if(pAuth != null){
				lTmpMap.put("DFD_PE_COM_AUTHORISATION", pAuth);
			}
			
			// The narration is always set to the file-accepted constant.
			lTmpMap.put("DFD_PE_COM_NARRATION", PT_Constants.FILE_ACPT);			
			
			// A null batch book ID stores "False". An MT101 name stores "True" instead of the ID.
			// Any other name stores the ID itself.
			if (pBatchBookID != null) {
				if(pstFilename.toUpperCase().contains(PT_Constants.MT101)) {
					lTmpMap.put("DFD_PE_COM_BATCH_BOOK", "True");				
				}
				else {
				lTmpMap.put("DFD_PE_COM_BATCH_BOOK", pBatchBookID);
				}
			} else {
				lTmpMap.put("DFD_PE_COM_BATCH_BOOK", "False");
			}
			
			
			
		} catch (Exception e) {
			mPtLog.fatal("Exception in putMapValue: ", e);    
		}
		mPtLog.debug("lTmpMap ::: "+ lTmpMap);
		return lTmpMap;		
	}
 
	
	/**
	 * This constructFileDetailMap method for constructing the map values for FileDetail fields 
	 * @param lFileDetails 
	 * @param pFilename 
	 * @return 
	 */
	public static HashMap constructFileDetailMap(FileDetails lFileDetails, String pFilename, Connection pConn) throws Exception {
		// Unlike constructMapValues, this method rethrows after logging.
		HashMap lTmpMap = null;
		String lCIFId = null;
		try {
			mPtLog.debug("constructFileDetailMap: "+ pFilename);
		
			lTmpMap = new HashMap();
			// The channel name comes from the file name, not from lFileDetails; see
			// getIncomingChannelName.
			lTmpMap.put("ChannelName", getIncomingChannelName(pFilename));
			lTmpMap.put("DFD_PE_COM_FILE_PROCESS_DATE", lFileDetails.getProcessingDate());
			lTmpMap.put("FileName", pFilename);
			lTmpMap.put("DFD_PE_COM_FILE_SOURCE", lFileDetails.getSourceSystem());
			
			// When validation is required, only a generated file reference number is added. The
			// CIF-based fields are set only otherwise.
			if(PT_Constants.IS_VAL_REQ != null && PT_Constants.IS_VAL_REQ.equals("Y")){
				lTmpMap.put("DFD_PE_COM_FILE_REF_NO", PT_FileUtil.generateFileName());
			}else{
				// deriveCIF runs twice with the same channel name: this result drives the PSR
				// generation type, and the second call's result is stored as the corporate file
				// ID.
				lCIFId = deriveCIF(lFileDetails.getChannelName(), pConn);
				lTmpMap.put("DFD_PE_COM_CORP_FILE_ID", deriveCIF(lFileDetails.getChannelName(), pConn));
				lTmpMap.put("DFD_PE_COM_ILINK_FILE_ID", PT_GenerateFileName.generateFileName());
				lTmpMap.put("DFD_PE_COM_INITIAL_PSR_STATUS", PT_StaticEntity_DS.getPSRGenerationType(lCIFId));	
			}
		 } catch (Exception e) {
			mPtLog.fatal("Exception in putMapValue: ", e);   
			throw e;
		}
		return lTmpMap;		
	}
	/**
	 * Insert the data into Audit Trail Table.
	 * 
	 * @param String
	 * @param WorkitemObject
	 * @param String
	 * @param Connection
	 * @throws Exception
	 */
    public static void insertFileStatusData(String pFileStatus, WorkitemObject lWorkitemObject, String lAction, Connection pConn) throws Exception { 
       // Writes one audit row per comma-separated status, as a single JDBC batch on the caller's
       // connection, which is not closed here.
       PreparedStatement statement = null;		
	   mPtLog.debug("Start of method insertFileStatusData");

       try{			
    	  // The SQL is PT_Query.AUDIT_TRAIL_ENTRY completed by these placeholders. The columns are
    	  // filled in order: workitem ID, next SEQ_AUDIT value, action, status, user and sysdate.
    	  statement = pConn.prepareStatement(PT_Query.AUDIT_TRAIL_ENTRY
    			  + "?," + "SEQ_AUDIT.NEXTVAL, ?, ?, ?," + "sysdate)");	
		  // A null or empty status inserts nothing, though the statement is still prepared and
		  // closed.
		  if (pFileStatus != null && pFileStatus.length() >= 1) {
				String[] lTmpArr = pFileStatus.split(",");
				if(lTmpArr.length >= 1){
						if(pConn != null && !pConn.isClosed()){
							// For "ACPT,RJCT" two rows are batched with the same workitem, action
							// and user. String.valueOf turns a null action or user into the text
							// "null".
							for (String lStatus : lTmpArr) {
								statement.setBigDecimal(1, lWorkitemObject.getWId());
								statement.setString(2, String.valueOf(lAction));
								statement.setString(3, lStatus);
								statement.setString(4, String.valueOf(lWorkitemObject.getUser()));
								statement.addBatch();
							}
							statement.executeBatch();
						}
				}
			}
			mPtLog.debug("End of method insertFileStatusData");
		} catch (Exception e) {
			mPtLog.fatal("Exception in insertFileStatusData", e);
			throw e;
		} finally{
			try{
				statement.close();
			}catch(SQLException pSq){
				mPtLog.error("SQLException"+pSq);
			}
		}
	}
    /**
	 * converts Timestamp to Date with milliseconds
	 * 
	 * @param timestamp
	 * @return date
	 */
	public static Date toDate(final Timestamp timestamp) {
		// The nanosecond field is turned into whole milliseconds by integer division, so 1,500,000
		// ns adds 1 ms. A null timestamp throws.
		long milliseconds = timestamp.getTime()
				+ (timestamp.getNanos() / 1000000);
		return new Date(milliseconds);
	}
   
	
	/**
	 * Nothing is sent anywhere. The method only writes the code and description between two marker
	 * lines in the fatal log.
	 */
	public static void sendTechnicalNACK(String pStrErrCode, String pStrErrDesc) throws Exception {
		try{
	    	mPtLog.fatal("\n********Begin Technical NACK *******");
	    	mPtLog.fatal("\nError Code:"+pStrErrCode+"\nError Desc:"+pStrErrDesc);
	    	mPtLog.fatal("\n********End Technical NACK *******");
	    }
		catch(Exception e) {
			mPtLog.fatal("Exception in sendTechnicalNACK", e);
            throw e;
		}
		
	}
	
	
	
	/**
	 * This method will handle File enrichement process
	 * 
	 * @param Transaction
	 * @return 
	 * @throws Exception
	 */	
	
  	public static Map handleFileEnrichment(Transaction lTxn) throws Exception 
  	{
  		Map lTmpMap = null;	
  		Map lResultMap = null;
  		try {
  			lTmpMap = new HashMap();
  			lResultMap = new HashMap();
  			
		
  			// The debtor agent BIC constant is both the key the BIC is read from and the key under
  			// which a slash-free party ID is stored when no BIC is present.
  			lTmpMap = constructDrMapValues((String) lTxn.getPersistanceDetails().get("DFD_PE_COM_PARTY_ID_52"), 
			(String) lTxn.getPersistanceDetails().get(PT_Constants.DR_AGT_BIC), 
			PT_Constants.DR_AGT_CLRG_SYS, 
			PT_Constants.DR_AGT_CLRG_SYSCD, 
			PT_Constants.DR_AGT_BIC);
  			// putAll copies the entries, so clearing the temporary map afterwards leaves the
  			// result intact.
  			lResultMap.putAll(lTmpMap);
  			if(lTmpMap.containsKey("ERROR")) {
	  			// The ERROR=Y marker is kept, and the file-level error value is added under
	  			// "ERROR-Tag52".
	  			lResultMap.put("ERROR-Tag52", PT_Constants.FLPAFD);}
  			lTmpMap.clear();
  		} catch (Exception e) {
  			mPtLog.fatal("Exception in invokeErrorHandling", e);
  			throw e;
  		} 
  		return lResultMap;
  	}
  	
  	
	/**
	 * This method will be called to invoke error handling process
	 * 
	 * @param WorkitemObject
	 * @param List<String>
	 * @throws Exception
	 */
  	public static void invokeErrorHandlingProcess(
  			WorkitemObject lWorkitemObject, List<String> lErrorCodeList,
  			HashMap addParam) throws Exception {
  		// An empty location is not "PRE", so this form always requests an ACK (ANCKREQ "Y").
  		invokeErrorHandlingProcess(lWorkitemObject, lErrorCodeList, "", addParam);
  	}

  	public static void invokeErrorHandlingProcess(
  			WorkitemObject lWorkitemObject, List<String> lErrorCodeList,
  			String pInvokeLoc, HashMap addParam) throws Exception {
  		Map<String, Object> lTrxDataExc = null;
  		Map<String, Object> lDataMap = null;
  		try {
  			mPtLog.debug("invokeErrorHandlingProcess>> ");
  			// A null or empty error list does nothing, and no fields are written.
  			if (null != lErrorCodeList && !lErrorCodeList.isEmpty()) {
  				String[] lFldExc = { "DFD_PE_COM_PARAM_REPAIR",
  						"DFD_PE_COM_PARAM_EX",
  						"DFD_PE_COM_STATUS",
  						"DFD_PE_COM_NARRATION",
  						"DFD_PE_COM_PARAM_ANCKREQ" };
  				String[] YFld = { "DFD_PE_COM_PARAM_FILEREJECT" };
  				String[] NFld = { "DFD_PE_COM_PARAM_REPAIR" };

  				lTrxDataExc = new HashMap<String, Object>();
  				// Only the "PRE" location, in any case, sets ANCKREQ to "N"; every other location
  				// sets "Y".
  				if ("PRE".equalsIgnoreCase(pInvokeLoc)) {
  					lTrxDataExc.put(PT_Constants.DFD_PE_COM_PARAM_ANCKREQ, "N");
  				} else {
  					lTrxDataExc.put(PT_Constants.DFD_PE_COM_PARAM_ANCKREQ, "Y");
  				}
  				lTrxDataExc.put(PT_Constants.DFD_PE_COM_PARAM_EX,
  						PT_Constants.PREPROCEX);
  				lTrxDataExc.put(PT_Constants.DFD_PE_COM_PARAM_REPAIR, "N");
  				lTrxDataExc.put(PT_Constants.DFD_PE_COM_STATUS, PT_Constants.FLREJE);
  				lTrxDataExc.put(PT_Constants.DFD_PE_COM_NARRATION, "RJCT");
  				
  				// addParam must hold a HashMap under "DATAMAP". It gets the same ANCKREQ and
  				// exception values, and it reaches handleExceptions through addParam.
  				lDataMap = (HashMap) addParam.get("DATAMAP");
  				
                if ("PRE".equalsIgnoreCase(pInvokeLoc)) {
                	lDataMap.put(PT_Constants.DFD_PE_COM_PARAM_ANCKREQ, "N");	
				} else {
					lDataMap.put(PT_Constants.DFD_PE_COM_PARAM_ANCKREQ, "Y");		  			
				}				
				lDataMap.put(PT_Constants.DFD_PE_COM_PARAM_EX, PT_Constants.PREPROCEX);	
								
				mPtLog.debug("lTrxDataExc>> "+lTrxDataExc);
  				// The two "N" and "Y" field arrays and the list of exception fields are passed to
  				// PT_ExceHandlerUtil.handleExceptions along with the values built above.
  				PT_ExceHandlerUtil.handleExceptions(lErrorCodeList,
  						lWorkitemObject, "N", lTrxDataExc, lFldExc, YFld, NFld, addParam);
  			}
  		} catch (Exception e) {
  			mPtLog.fatal("Exception in invokeErrorHandlingProcess", e);
  			throw e;
  		}
  	}	
  	

    
    
    
    /**
     * Looks up the customer legal name for a BIC on its own connection, which is closed in the
     * finally even after a return. It returns null when neither lookup finds a row.
     */
    public static String getFWDAgentName(String pAgentBic)  throws Exception  {
    	Connection lConn = null;
    	PreparedStatement l_FWDAgentStmt = null;
    	ResultSet l_FWDAgentRs = null;
    	
    	String l_FWDAgentQuery = "SELECT CUSTOMER_LEGAL_NAME FROM GTB_CUSTOMER WHERE BANK_BIC=?";
    	
    	// A BIC longer than 11 characters loses its ninth character. "ABCDEFGHXIJK" has 12
    	// characters and becomes "ABCDEFGHIJK". A null BIC throws here, before the try, without
    	// being logged.
    	if (pAgentBic.length() > 11) {
    		String lTempStr = pAgentBic.substring(0, 8);
    		lTempStr = lTempStr + pAgentBic.substring(9);
    		pAgentBic = lTempStr;
    	}         
         
    	try{
    		lConn = PT_DatabaseUtil.mGetConnection();
    		l_FWDAgentStmt = lConn.prepareStatement(l_FWDAgentQuery);
    		l_FWDAgentStmt.setString(1, pAgentBic);
    		l_FWDAgentRs = l_FWDAgentStmt.executeQuery();   
    		int count = 0;
    		if (l_FWDAgentRs.next()) {
    			count++;
    			return l_FWDAgentRs.getString("CUSTOMER_LEGAL_NAME");
    		}
    		 // No exact match: the query is run again with only the first eight characters, so
    		 // "ABCDEFGHIJK" is retried as "ABCDEFGH". A BIC shorter than eight characters makes
    		 // substring throw, which is logged and rethrown.
    		 if (count == 0) {
    	        pAgentBic = pAgentBic.substring(0, 8);
    	        l_FWDAgentStmt.setString(1, pAgentBic);
    	        l_FWDAgentRs = l_FWDAgentStmt.executeQuery();
    	        if (l_FWDAgentRs.next()) {
    	            return l_FWDAgentRs.getString("CUSTOMER_LEGAL_NAME");
    	        }  
    	      }
    }catch(Exception e) {
    	mPtLog.fatal("Exception in getFWDAgentName::: ", e);
    	throw e;
    	
    }finally {
    	PT_DatabaseUtil.mCloseResources(l_FWDAgentStmt, l_FWDAgentRs, lConn);

        }
    	return null;
  }
  
    /**
  	 * This getChannelDtTime method is used to get the Requested Exec Date & Time 
  	 * from source file.
  	 * 
  	 * @param pDateTime
  	 * @return lChannelDtTime
  	 */
  	public static Timestamp getChannelDtTime(String pDateTime) throws Exception {
  		Timestamp lChannelDtTime = null;
  		try {
  			String lConvDtTime = DateUtil.convertDate(pDateTime,
  					"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
  			lChannelDtTime = Timestamp.valueOf(lConvDtTime);
  			
  		} catch (Exception e) {
  			mPtLog.fatal("Exception in getChannelDtTime....", e);
  			throw e;
  		}
  		return lChannelDtTime;
  	}
  	
  	
  	

  	/**
  	 * Returns true when all five instruction codes are missing or empty, or when their joined text
  	 * contains EQUI, RTGS, URGP or INTC.
  	 */
  	public static boolean setInstrCodeProp(Transaction pTrxn) throws Exception {
  		StringBuffer lStrBuff = new StringBuffer();
  		String lTotStr = null;
  		boolean lIsTrf = false;
		try { 
			
			lStrBuff.append(nullCheck(pTrxn.getPersistanceDetails().get("DFD_ST1_MD1_INSTR_CODE1")));
			lStrBuff.append(nullCheck(pTrxn.getPersistanceDetails().get("DFD_ST1_MD1_INSTR_CODE2")));
			lStrBuff.append(nullCheck(pTrxn.getPersistanceDetails().get("DFD_ST1_MD1_INSTR_CODE3")));
			lStrBuff.append(nullCheck(pTrxn.getPersistanceDetails().get("DFD_ST1_MD1_INSTR_CODE4")));
			lStrBuff.append(nullCheck(pTrxn.getPersistanceDetails().get("DFD_ST1_MD1_INSTR_CODE5")));
			
			
			// The codes are joined without separators, so the substring checks run over the whole
			// joined text rather than over each code.
			lTotStr = lStrBuff.toString();
			if(lTotStr.length() == 0 || lTotStr.contains("EQUI") || lTotStr.contains("RTGS")
			  || lTotStr.contains("URGP") || lTotStr.contains("INTC")) { 
					lIsTrf =  true;
			}
			
		}catch(Exception ex) {
		 		mPtLog.fatal("Exception in setInstrCode::: ", ex);
		 		throw ex;
		}
		 return lIsTrf;
	}
    
  	
  		/**
  		 * Null becomes an empty string, so concatenating missing fields adds nothing.
  		 */
  		public static String nullCheck(Object pField) {
  			if (pField != null) {
  				return pField.toString();
  			}			
  			return "";
  		}
  		
  		
  		/**
  		 * There is no catch, so any exception reaches the caller, while the finally still closes
  		 * the statement and the connection.
  		 */
  		public static void insertResponseMsg(BigDecimal pWorkitemID, String pResponseType,String pStatus,
  				String pFileFlag, int pCurrTaskId) throws Exception {
  			Connection lConn = null;
  			PreparedStatement lPstmt = null;
  			int lInsertResult = 0;
  			try {
  				lConn = PT_DatabaseUtil.mGetConnection();
  				lPstmt = lConn
  						.prepareStatement(PT_Query.INSERT_RESPONSE);
  				// The same workitem ID fills both of the first two placeholders of
  				// INSERT_RESPONSE.
  				lPstmt.setBigDecimal(1, pWorkitemID);
  				lPstmt.setBigDecimal(2, pWorkitemID);
  				lPstmt.setString(3, pResponseType);
  				lPstmt.setString(4, pStatus);
  				lPstmt.setString(5, pFileFlag);
  				lPstmt.setInt(6, pCurrTaskId);
  				lInsertResult = lPstmt.executeUpdate();
  				mPtLog.debug(lInsertResult
  						+ "record(s) inserted sucessfully...");
  			} finally {
  				PT_DatabaseUtil.mCloseResources(lPstmt, lConn);
  			}
  		}
  		
  		/**
  		 * Public and static, so every caller shares it. It stays null until lGetTechErrorDesc()
  		 * first runs.
  		 */
  		public static HashMap<String, String> hmErrorDetailsCache = null;
  		private static final HashMap<String, String> lGetTechErrorDesc() {
  			if (mPtLog.isDebugEnabled()) {
  				mPtLog.debug("Inside static method of getErrorTableDetails");
  			}
  			String lTechErrorDesc = null;
  			String lQuery = null;
  			Connection lConn = null;
  			PreparedStatement lPreparedStatement = null;
  			ResultSet lResultSet = null;
  			String exceptionID = null;
  			String exceptionDesc = null;
  			// The map is assigned before the query runs. After a failed load the cache stays
  			// non-null and partly filled, and later calls return it without querying again.
  			if (hmErrorDetailsCache == null) {
  				try {
  					lConn = PT_DatabaseUtil.mGetConnection();
  					hmErrorDetailsCache = new HashMap<String, String>();
  					lQuery = PT_Query.GET_TECHEXCP_DESC;
  					lPreparedStatement = lConn.prepareStatement(lQuery);
  					lResultSet = lPreparedStatement.executeQuery();
  					// Maps EXCEPTION_ID to EXCEPTION_DESC; a repeated ID keeps the description
  					// read last.
  					while (lResultSet.next()) {
  						exceptionID = lResultSet.getString("EXCEPTION_ID");
  						exceptionDesc = lResultSet.getString("EXCEPTION_DESC");
  						hmErrorDetailsCache.put(exceptionID, exceptionDesc);
  					}
  				} catch (Exception ce) {
  					mPtLog.fatal("Caught Exception lGetTechErrorDesc():: " + ce);
  				} finally {
  					try {
  						PT_DatabaseUtil
  								.mCloseResources(lPreparedStatement, lResultSet,
  										lConn);
  					} catch (SQLException e) {
  						mPtLog.fatal("Exception while closing resources");
  						e.printStackTrace();
  					}
  				}
  			}
  			return hmErrorDetailsCache;
  		}

  		/**
  		 * Instance method that queries the database on every call and does not use
  		 * hmErrorDetailsCache. It returns the last description read, or null when nothing matches
  		 * or a query error is logged.
  		 */
  		public String lGetTechErrorDesc(String pTechErrorCode)
  				throws Exception {
  			String lTechErrorDesc = null;
  			String lQuery = null;
  			Connection lConn = null;
  			PreparedStatement lPstMt = null;
  			ResultSet lRs = null;
  			try {
  				lConn = PT_DatabaseUtil.mGetConnection();
  				lQuery = PT_Query.GET_TECHEXCP_DESC;
  				lPstMt = lConn.prepareStatement(lQuery);
  				lPstMt.setString(1, pTechErrorCode);
  				lRs = lPstMt.executeQuery();
  				while (lRs.next()) {
  					lTechErrorDesc = lRs.getString("EXCEPTION_DESC");
  				}
  			} catch (Exception e) {
  				mPtLog.fatal("Exception while closing connection ", e);
  			} finally {
  				PT_DatabaseUtil.mCloseResources(lPstMt, lRs, lConn);
  			}
  			return lTechErrorDesc;
  		}

  		/**
  		 * The statement parameters are filled in order: status, reason code, reason description,
  		 * workitem ID, response type and response sequence. Any exception is logged, not thrown.
  		 */
  		public void updateTechExcpDet(String pStatus, String pReasonCode,
  				String pReasonDesc, BigDecimal pWorkitemId,
  				String pResponseType, int pRespSeq) {
  			PreparedStatement lPstmt = null;
  			Connection lConn = null;
  			try {
  				lConn = PT_DatabaseUtil.mGetConnection();
  				lPstmt = lConn
  						.prepareStatement(PT_Query.UPDATE_RESPONSE_MAST);
  				lPstmt.setString(1, pStatus);
  				lPstmt.setString(2, pReasonCode);
  				lPstmt.setString(3, pReasonDesc);
  				lPstmt.setBigDecimal(4, pWorkitemId);
  				lPstmt.setString(5, pResponseType);
  				lPstmt.setInt(6, pRespSeq);
  				lPstmt.executeUpdate();
  				mPtLog.debug("Data Updated Successfully...pReasonDesc:"
  						+ pReasonDesc);
  			} catch (Exception e) {
  				mPtLog.fatal(" Exception in updateNotificationMessage:: ", e);

  			} finally {
  				try {
  					PT_DatabaseUtil.mCloseResources(lPstmt, lConn);
  				} catch (SQLException e) {
  					mPtLog.fatal(" Exception while Closing Resources :: ", e);
  				}
  			}
  		}


		/**
		 * Checks the upper-cased name for PAIN001, then MT101, then CMO103, and the first match
		 * picks the channel path. A null, empty or unmatched name gives null.
		 */
		private static String getIncomingChannelName(String lstFilename)
				throws Exception {
			if (lstFilename != null && !lstFilename.isEmpty()) {
				if (lstFilename.toUpperCase().contains(PT_Constants.PAIN001)) {
					return PT_TrxUtil_DS
							.getChannelPath(PT_Constants.INCOMING_CHANNEL_PAIN001);
				} else if (lstFilename.toUpperCase().contains(
						PT_Constants.MT101)) {
					return PT_TrxUtil_DS
							.getChannelPath(PT_Constants.INCOMING_CHANNEL_MT101);
				} else if (lstFilename.toUpperCase().contains(
						PT_Constants.CMO103)) {
					return PT_TrxUtil_DS
							.getChannelPath(PT_Constants.INCOMING_CHANNEL_CMO103);
				}
			}
			return null;
		}
  		

}

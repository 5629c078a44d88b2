package com.ixleto.payments.common.util;

import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.ipsh.util.Utility;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_ExceptionConstants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.fileProcessing.PT_FileEnrichment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The class is used to get initiating authorise party details as reqired.
 */

public class PT_CashManagementUtilityImpl extends PT_FileValidationUtilityImpl {
	
	/**
	 * Creates the logger for this class
	 */
	private static PT_Logger mPtLog = PT_Logger.getInstance((PT_CashManagementUtilityImpl.class.getName()));   

	/**
	 * <pre>
	 *  This method is used to perform duplicate check.
	 * It checks if a file with the same name prefix was received for the same customer
	 * within the configured number of days.
	 *
	 * @param _dataMap                    (HashMap)
	 * @return  True if a duplicate file is found, False otherwise.
	 */
	@Override
	public boolean performDuplicateCheck(HashMap _dataMap) throws Exception {
		
		PreparedStatement lPstmt = null;
		ResultSet lResultSet = null;
		boolean lDuplRes = false;
		Connection lConn = null;
		String lstFilename = null;
		String lCustomerID = null;
		String lMessageID = null;
		try {
			// VALIDATE_DAYS must hold an integer, otherwise NumberFormatException is logged and
			// rethrown.
			int lNoOfDays = Integer.parseInt(Utility.checkNull(PT_SolutionParam.getKeyValue(PT_Constants.VALIDATE_DAYS)));
			lConn = (Connection)_dataMap.get("CONNECTION");

			lMessageID = (String)_dataMap.get("FILE_REF_NUM");
			lCustomerID = (String)_dataMap.get("CUSTOMERID");
			lstFilename = PT_FileEnrichment.deriveFileName((String)_dataMap.get("LAST_FILE_NAME"));

			mPtLog.debug("performDuplicateCheck:  Filename : "+lstFilename+" : lCustomerID : "+lCustomerID+" : lNoOfDays : "+lNoOfDays);
			lPstmt = lConn.prepareStatement(PT_Query.FILE_DUPLICATE_CMO103);
			// The upper-cased name with a trailing % makes this a prefix match on the stored file
			// name.
			lPstmt.setString(1, lstFilename.toUpperCase()+"%");
			lPstmt.setString(2,lCustomerID);
			lPstmt.setInt(3, lNoOfDays);
			lResultSet = lPstmt.executeQuery();
			// One matching row is enough to report a duplicate.
			if(lResultSet.next()){
				lDuplRes = true;				
			}
		}catch (Exception e) {
			mPtLog.error("Exception in performDuplicateCheck: ",e);
			throw e;
		}finally {
			// The connection belongs to the caller and is left open.
			PT_DatabaseUtil.mCloseResources(lResultSet);
			PT_DatabaseUtil.mCloseResources(lPstmt);
		}
		return lDuplRes;
	}
	
	/**
	 * <pre>
	 * This method is used to get initiating authorise party details as reqired. It is
	 * got from Transaction level information.
	 * @param composition, pFilename
	 * @return HashMap lRetMap
	 **/
	@Override
	public HashMap initiatingAuthoriseParty(IPSHUnitComposition composition, String pFilename) throws Exception{
		
		HashMap lRetMap = new HashMap();
		Batch lBatch = null;
		Transaction lTxn = null;
		Set lInitPrtyBicSet = new LinkedHashSet();
		String lInitPtyBIC = null;
		HashMap lCustomerDetails =null;
		
		try{	
		    for(Iterator i = composition.getContentList().iterator();i.hasNext(); ){
				lBatch = (Batch)i.next();
				// Only batches whose first item is a Transaction are scanned. An empty batch
				// throws, and the catch below only logs it.
				if(lBatch.getContentList().get(0) instanceof Transaction){
					for(Iterator j = lBatch.getContentList().iterator(); j.hasNext();){// Iterating from transactions
						lTxn = (Transaction)j.next();
						lInitPtyBIC = getKeyValue(lTxn,PT_Constants.INIT_PRTY_BEI); 
						lInitPrtyBicSet.add(lInitPtyBIC);
						// LinkedHashSet keeps first-seen order. So a second distinct BIC stops the
						// scan, and the first BIC is reported as VALID_BIC.
						if(lInitPrtyBicSet.size() > 1){
							lRetMap.put("ERROR_CODE", PT_ExceptionConstants.PHERC_BE05_01);
							lRetMap.put(PT_Constants.VALID_BIC, lInitPrtyBicSet.toArray()[0].toString());
							return lRetMap;
						}
					}
				}
			}
			if(lInitPrtyBicSet.size() == 1){
				lCustomerDetails = PT_FileValidation.deriveCustomerId(lInitPtyBIC,pFilename);
				if(lCustomerDetails.isEmpty()){
					lRetMap.put("ERROR_CODE", PT_ExceptionConstants.PHERC_BE05);
				}
				else {
					// An empty ERROR_CODE means the single BIC maps to a customer.
					lRetMap.put("ERROR_CODE", "");
				}
			}
			
			// With no transactions the set is empty and this throws. The exception is only logged,
			// so the caller gets a map without VALID_BIC or ERROR_CODE.
			lRetMap.put(PT_Constants.VALID_BIC, lInitPrtyBicSet.toArray()[0].toString());
		}catch(Exception e){
			mPtLog.error("Exception in initiatingAuthoriseParty..",e);
		}
		return lRetMap;
	}
	
	
}

/*
 * Handles the notification raised when a reversal transaction is processed on a workitem. It first
 * loads the workitem's field data, and the batch id found there picks the path. Items with a batch
 * id bump a reversal counter on their parent and, if they are not batch products, update the
 * parent batch status. A count check follows, and when it passes the parent gets flag fields set
 * and is routed through the BPS API. Items without a batch id follow the MT101 path through
 * PT_TrxNotificationHelper. Each helper opens and closes its own connection, logs its errors and
 * does not throw.
 */
package com.ixleto.payments.notification;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.fileProcessing.data.PT_FileProcessingUtil;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for accounting info related to notification
 * when Reversal Transaction actually updated in the transaction.
 */
public class PT_RevTrxNotificationHelper {

    /**
     * Shared by every instance; all methods log through it.
     */
    private static PT_Logger mPtLog = PT_Logger.getInstance(
            PT_RevTrxNotificationHelper.class.getName());
    private boolean mIsDebugEnabled = mPtLog.isDebugEnabled();

    /**
     * Synchronized on the helper instance, so two calls on the same object cannot interleave the
     * counter increment with the count check. Calls on separate instances are not serialised. Any
     * failure reaches the caller as an SQLException.
     */
    public synchronized void mNotifyParentTransaction(WorkitemObject pWorkObj) throws SQLException {
        mPtLog.debug("inside PT_RevTrxNotificationHelper for the product of:::"+pWorkObj.getItemTypeId());
        Map<String, Object> lParentFieldData = null;
        Map<String, Object> lTrxnFieldData= null;
        Map<String, Object> lTrxData= null;
        Map<String, Object> lTrxDataToUpdate=null;
        WorkitemObject lParentWorkObj = null;
        PT_TrxNotificationHelper lTrxNoticObj = null;
        String lBatchStatus = null;
        String lBatchId = null;
        boolean lRetValue = false;
        Connection lConn=null;
        try {
        	lTrxNoticObj = new PT_TrxNotificationHelper();
	        // If the field lookup failed, lTrxData is null. The get below then throws, and that
	        // ends in the SQLException rethrow at the bottom.
	        lTrxData = mFormTrxData(pWorkObj);
	        /*/get the connection object
	         * get the batch id
	         * if batch id present
	         * update the batch status
	         * update rev notification cntr
	         * else only update the rev notification counter of trxn
        	 */
        	lConn = PT_DatabaseUtil.mGetConnection();
        	lTrxDataToUpdate = new HashMap<String, Object>();
	        // FIELDDATA holds the workitem's field values, and the batch id read from it decides
	        // which branch runs.
	        lTrxnFieldData = (HashMap<String, Object>) lTrxData.get("FIELDDATA");
	        mPtLog.debug("T_RevTrxNoti lTrxnFieldData:::" + lTrxnFieldData);
	        lBatchId = (String) lTrxnFieldData.get(PT_Constants.BATCH_ID);
	        // A present batch id means the item belongs to a batch or is one. A null batch id goes
	        // to the MT101 path.
	        if (lBatchId != null) {
	        	if (pWorkObj.getItemTypeId()!=PT_Constants.BATCH_PRODUCT_ID ) {
	            	// For a non-batch item, the parent is the batch workitem found by batch id.
	            	// Its reversal counter is bumped with this class's BATCH_UPDATE_COUNTER
	            	// update.
	            	lParentFieldData = getBatchDetails(lBatchId);
	            	lParentWorkObj = new WorkitemObject();
	            	lParentWorkObj.setItemTypeId((Integer) lParentFieldData.get(PT_Constants.ITEMTYPEID));
	            	lParentWorkObj.setWId((BigDecimal) lParentFieldData.get(PT_Constants.WORKITEMID));
	            	updateRevNotfnCntr(lParentWorkObj.getWId());
	        	} else {
	        		// For a batch product, the parent is found through the file-processing utility
	        		// on this method's own connection. The counter is bumped through
	        		// PT_TrxNotificationHelper instead of this class.
	        		lParentWorkObj = PT_FileProcessingUtil.mGetParentWorkitemId(pWorkObj.getWId(), lConn);
	        		lBatchStatus = (String) lTrxnFieldData.get(PT_Constants.BATCH_STS_CODE_FLD);
	            	lParentFieldData = getParentTxnDetails(lParentWorkObj);
	            	lTrxNoticObj.updateRevNotfnCntr(lParentWorkObj.getWId());
	        	}
	        	mPtLog.debug("T_RevTrxNoti lParentFieldData:::" + lParentFieldData);
	        	// The task id tells a rejected transaction apart from a successful one. It is only
	        	// used for non-batch items.
	        	int lTaskId =pWorkObj.getTaskId();
	        	Map<String,String> lBatchStatusMap= new HashMap<String, String>();
	        	if (pWorkObj.getItemTypeId()!=PT_Constants.BATCH_PRODUCT_ID ) {
	        		// lBatchStatus is only assigned in the batch-product branch, so here it is
	        		// still null and the reject code is always put. Any other task id takes the
	        		// success code.
	        		if(lTaskId==PT_Constants.TXN_REJECT_STAGE) {
	        			//rejection 
		        		if(lBatchStatus==null) {
		        			lBatchStatusMap.put(PT_Constants.BATCH_STS_CODE_FLD, PT_Constants.BATCH_STS_CODE);
		        		}
		        	} else {
		        		//parsing success
		        		lBatchStatusMap.put(PT_Constants.BATCH_STS_CODE_FLD, PT_Constants.BATCH_SUCCESS_CODE);
		        	}
		        	//update the batch status code
		            updateBatchStatus(lParentWorkObj,lBatchStatusMap);
		            // Non-batch parents are checked with CHECK_COUNTER, batch-product parents with
		            // GET_FILE_TXN_COUNT. Both return false on error, so a failed check skips
		            // routing instead of throwing.
		            lRetValue = isCounterEqual(lParentWorkObj);
	        	} else {
	        		lRetValue=isFileCounterEqual(lParentWorkObj);
	        	}
	        	if(lRetValue) {
	        		lTrxDataToUpdate.clear();
	        		mPtLog.debug("count & actual count is equal...");
	        		// A batch-product parent gets the PSRREQ and PSRGEN flags. Any other parent
	        		// gets only the ACCOUNTING flag. Each is set to the same checkbox value.
	        		if(pWorkObj.getItemTypeId()==PT_Constants.BATCH_PRODUCT_ID ) {
	        			lTrxDataToUpdate.put(PT_Constants.DFD_PE_COM_PARAM_PSRREQ, PT_Constants.CHECKBOXVALSTAT);
	        			lTrxDataToUpdate.put(PT_Constants.DFD_PE_COM_PARAM_PSRGEN, PT_Constants.CHECKBOXVALSTAT);
	        		} else {
	        			lTrxDataToUpdate.put(PT_Constants.DFD_PE_COM_PARAM_ACCOUNTING, PT_Constants.CHECKBOXVALSTAT);
	        		}
	        		// Routing happens only once the counts match, so the parent moves on after its
	        		// last child reports.
	        		PT_BPSAPIAccessor.mUpdateAndRouteTransaction(lParentWorkObj.getWId(), lTrxDataToUpdate);
	        	}
	        	
	        } else {
	        	//MT101  notification
	        	mPtLog.debug("notification for MT101........");
	        	// MT101 items have no batch id, so the parent is found from the workitem id.
	        	// PT_TrxNotificationHelper both bumps its counter and decides whether the counts
	        	// match.
	        	lParentWorkObj = PT_FileProcessingUtil.mGetParentWorkitemId(pWorkObj.getWId(), lConn);
	        	lTrxNoticObj.updateRevNotfnCntr(lParentWorkObj.getWId());
	        	lRetValue = lTrxNoticObj.getRecords(lParentWorkObj);
	        	if(lRetValue) {
	        		mPtLog.debug("count & actual count is equal..MT101.");
	    			// Same flag pair as a batch-product parent. The map is empty before these
	    			// puts, so only these two fields are sent.
	    			lTrxDataToUpdate.put(PT_Constants.DFD_PE_COM_PARAM_PSRREQ, PT_Constants.CHECKBOXVALSTAT);
	    			lTrxDataToUpdate.put(PT_Constants.DFD_PE_COM_PARAM_PSRGEN, PT_Constants.CHECKBOXVALSTAT);
	        		PT_BPSAPIAccessor.mUpdateAndRouteTransaction(lParentWorkObj.getWId(), lTrxDataToUpdate);
	        	}
	        	
	        }
        }catch (Exception pEx) {
            mPtLog.fatal("Exception:", pEx);
            // An SQLException is rethrown as it is. Any other exception is wrapped with its
            // message and cause, which keeps the declared throws clause.
            throw (pEx instanceof SQLException) ? (SQLException) pEx : new SQLException(pEx.getMessage(), pEx);
        }finally {
        	// Runs on every path, so the connection used for the parent lookup is closed even
        	// after an exception.
        	PT_DatabaseUtil.mCloseResources(lConn);
        }
    }
    
    /**
     * Runs CHECK_COUNTER for the parent workitem and compares the first two columns as ints. For
     * example, a row of 5 and 5 gives true, while 4 and 5 leaves it false. With several rows, one
     * equal row is enough. No rows or any exception gives false.
     */
    private boolean isCounterEqual(WorkitemObject pParentWorkObj) {
        mPtLog.debug("inside isCounterEqual...");
        Connection              lCon    =   null;
        PreparedStatement       lStmt   =   null;
        ResultSet               lRs     =   null;
        String                  lStrQuery   =   PT_Query.CHECK_COUNTER;
        boolean 				lRetValue		= false; 
        try {    
            mPtLog.debug("lStrQuery..."+lStrQuery);
            lCon                =   PT_DatabaseUtil.mGetConnection();
            lStmt               =   lCon.prepareStatement(lStrQuery);
            lStmt.setBigDecimal(1, pParentWorkObj.getWId());
            lRs = lStmt.executeQuery();
            while (lRs.next()) {
            	mPtLog.debug("lRs.getInt(1)::"+lRs.getInt(1)+"  lRs.getInt(2)::  "+ lRs.getInt(2));
            	if(lRs.getInt(1)== lRs.getInt(2)) {
            		lRetValue = true;
            	}
            	
            }
                mPtLog.debug("lRetValue :::"+lRetValue);
            
       } catch (Exception e) {
           mPtLog.fatal("Exception in isCounterEqual...", e);
       } finally {
           try{
               PT_DatabaseUtil.mCloseResources(lStmt,lCon);
           }catch(Exception ex){
               mPtLog.fatal("Exception in closing resource...", ex);   
           }
       }
       return lRetValue;
}
    /**
     * Binds the status code first and the workitem id second, matching the parameter order of
     * UPDATE_BATCH_STATUS. Failures are only logged, so the caller goes on to the count check
     * either way.
     */
    private void updateBatchStatus(WorkitemObject lParentWorkObj,Map<String,String> lBatchStatusMap){
        mPtLog.debug("inside updateBatchStatus...");
        Connection              lCon    =   null;
        PreparedStatement       lStmt   =   null;
        String                  lStrQuery   =   PT_Query.UPDATE_BATCH_STATUS;
        try {    
            mPtLog.debug("lStrQuery:::"+lStrQuery);
            lCon                =       PT_DatabaseUtil.mGetConnection();
            lStmt = lCon.prepareStatement(lStrQuery);    
            // If the map holds no status entry, null is bound as the status.
            lStmt.setString(1, lBatchStatusMap.get(PT_Constants.BATCH_STS_CODE_FLD));
            lStmt.setBigDecimal(2, lParentWorkObj.getWId());
            int lCount = lStmt.executeUpdate();
            mPtLog.debug("recods updation lCount:::"+lCount);
       } catch (Exception e) {
           mPtLog.fatal("Exception in updateBatchStatus...", e);
       } finally {
           try{
               PT_DatabaseUtil.mCloseResources(lStmt,lCon);
           }catch(Exception ex){
               mPtLog.fatal("Exception in closing resource...", ex);   
           }
       }
    } 
    /**
     * Reads five columns of GET_PARENT_TXN_DET into a map keyed by constants, the item type as an
     * int and the rest as BigDecimal. With several rows, the last row's values win. No rows gives
     * an empty map. A failure before the query returns gives null, because the map is only created
     * after executeQuery.
     */
    public Map<String, Object> getParentTxnDetails(WorkitemObject pWorkObj){
    	mPtLog.debug("inside getParentTxnDetails...");
        Connection              lCon    =   null;
        PreparedStatement       lStmt   =   null;
        ResultSet               lRs     =   null;
        String                  lStrQuery   =   PT_Query.GET_PARENT_TXN_DET;
        Map<String,Object>		lResultMap= null;
        try{
            lCon                =   PT_DatabaseUtil.mGetConnection();
            lStmt               =   lCon.prepareStatement(lStrQuery);
            lStmt.setBigDecimal(1, pWorkObj.getWId());
            lRs                 =   lStmt.executeQuery();
            lResultMap = new HashMap<String, Object>();
            while (lRs.next()) {
            	lResultMap.put(PT_Constants.REV_NTF_TOT, lRs.getBigDecimal(1));
            	lResultMap.put(PT_Constants.BATCH_COUNT, lRs.getBigDecimal(2));
            	lResultMap.put(PT_Constants.ACTL_TXN_COUNT, lRs.getBigDecimal(3));
            	lResultMap.put(PT_Constants.ITEMTYPEID, lRs.getInt(4));
            	lResultMap.put(PT_Constants.WORKITEMID, lRs.getBigDecimal(5));
            	
            }
            mPtLog.debug("lParentFieldData:::"+lResultMap);
            
       } catch (Exception e) {
           mPtLog.fatal("Exception in updateRevNotfnCntr...", e);
       } finally {
           try{
               PT_DatabaseUtil.mCloseResources(lStmt,lRs,lCon);
           }catch(Exception ex){
               mPtLog.fatal("Exception in closing resource...", ex);   
           }
       }
       return lResultMap;
    }
    /**
     * Looks up the batch workitem by batch id and returns its id, item type, actual count and
     * reversal total. The map is created before the query, so a failure or a missing batch yields
     * an empty or partly filled map instead of null. The declared SQLException is never thrown,
     * since all exceptions are caught and logged here.
     */
    public Map<String ,Object> getBatchDetails(String lBatchId) throws SQLException {
    	 mPtLog.debug("Inside getBatchDetails..lBatchId..."+lBatchId);
         ResultSet lRs = null;
         PreparedStatement lPstmt = null;
         Map<String ,Object> lBatchMap = null;
         String lQuery = null;
         Connection lConn =null;
         try {

             lConn = PT_DatabaseUtil.mGetConnection();
             lBatchMap = new HashMap<String ,Object>();

             lQuery = PT_Query.GET_BATCH_WORKID;
             lPstmt = lConn.prepareStatement(lQuery);
             lPstmt.setString(1, lBatchId);
             mPtLog.debug("Query To GET_BATCH_WORKID..." + lQuery);
             lRs = lPstmt.executeQuery();
             // If several rows match the batch id, later rows overwrite earlier ones.
             while (lRs != null && lRs.next()) {
            	 lBatchMap.put(PT_Constants.WORKITEMID, lRs.getBigDecimal(1));
            	 lBatchMap.put(PT_Constants.ITEMTYPEID, lRs.getInt(2));
            	 lBatchMap.put(PT_Constants.ACTL_TXN_COUNT, lRs.getBigDecimal(3));
            	 lBatchMap.put(PT_Constants.REV_NTF_TOT, lRs.getBigDecimal(4));
             }
         } catch (SQLException e) {
             mPtLog.fatal("SQL Exception in method getChildTrxns()", e);
         } catch (Exception e) {
             mPtLog.fatal("Exception in method getChildTrxns()", e);
         } finally {
             PT_DatabaseUtil.mCloseResources(lPstmt, lRs, lConn);
         }
         return lBatchMap;

    }

    /**
     * This method is used to form transaction data using the input pWorkObj
     * @param pWorkObj
     * @return Map<String, Object>
     * @throws Exception
     */
    private Map<String, Object> mFormTrxData(WorkitemObject pWorkObj) throws Exception{
        Map<String, Object>     lTrxData= new HashMap<String, Object>(); 
        Map<String, Object>     lTrxDetails=null;
        // Asks the BPS API for the field details of this workitem and product. GRIDNAMES is passed
        // as null.
        Map<String, Object>     pParamMap = new HashMap<String, Object>();
        try{
            pParamMap.put(PT_Constants.WORKITEMID,  pWorkObj.getWId());
            pParamMap.put(PT_Constants.PRODUCTID,   pWorkObj.getItemTypeId());
            pParamMap.put(PT_Constants.GRIDNAMES,     null);
            lTrxDetails     =   PT_BPSAPIAccessor.mGetTrxFieldDetails(pParamMap);
        } catch(Exception pEx){
            // Failures are logged at error level, and null is returned, which the caller does not
            // check.
            mPtLog.error("Exception:"+pEx); 
        }
        return lTrxDetails;
    }
    public static void main(String arg[]) {
    	String str = "13";
    	BigDecimal bg = new BigDecimal(str);
	}
    /**
     * Runs BATCH_UPDATE_COUNTER for the given workitem id. The affected row count is only logged,
     * so an update that matches no row goes unnoticed. Exceptions are logged and not thrown.
     */
    public void updateRevNotfnCntr(BigDecimal pWorkitemId){
        mPtLog.debug("inside updateRevNotfnCntr...");
        Connection              lCon    =   null;
        PreparedStatement       lStmt   =   null;
        String                  lStrQuery   =   PT_Query.BATCH_UPDATE_COUNTER;
        try {    
            mPtLog.debug("lStrQuery:::"+lStrQuery);
            lCon                =       PT_DatabaseUtil.mGetConnection();
            lStmt = lCon.prepareStatement(lStrQuery);    
            lStmt.setBigDecimal(1, pWorkitemId);
            int lCount = lStmt.executeUpdate();
            mPtLog.debug("recods updation lCount:::"+lCount);
       } catch (Exception e) {
           mPtLog.fatal("Exception in updateRevNotfnCntr...", e);
       } finally {
           try{
               PT_DatabaseUtil.mCloseResources(lStmt,lCon);
           }catch(Exception ex){
               mPtLog.fatal("Exception in closing resource...", ex);   
           }
       }
    } 
    /**
     * Same comparison as isCounterEqual, but it uses GET_FILE_TXN_COUNT and serves batch-product
     * parents. It returns true when any row's first two int columns are equal, and false on no
     * rows or any error.
     */
    private boolean isFileCounterEqual(WorkitemObject pParentWorkObj) {
        mPtLog.debug("inside isFileCounterEqual...");
        Connection              lCon    =   null;
        PreparedStatement       lStmt   =   null;
        ResultSet               lRs     =   null;
        String                  lStrQuery   =   PT_Query.GET_FILE_TXN_COUNT;
        boolean 				lRetValue		= false; 
        try {    
            mPtLog.debug("lStrQuery..."+lStrQuery);
            lCon                =   PT_DatabaseUtil.mGetConnection();
            lStmt               =   lCon.prepareStatement(lStrQuery);
            lStmt.setBigDecimal(1, pParentWorkObj.getWId());
            lRs = lStmt.executeQuery();
            while (lRs.next()) {
            	mPtLog.debug("lRs.getInt(1)::"+lRs.getInt(1)+"  lRs.getInt(2)::  "+ lRs.getInt(2));
            	if(lRs.getInt(1)== lRs.getInt(2)) {
            		lRetValue = true;
            	}
            	
            }
                mPtLog.debug("lRetValue :::"+lRetValue);
            
       } catch (Exception e) {
           mPtLog.fatal("Exception in isCounterEqual...", e);
       } finally {
           try{
               PT_DatabaseUtil.mCloseResources(lStmt,lCon);
           }catch(Exception ex){
               mPtLog.fatal("Exception in closing resource...", ex);   
           }
       }
       return lRetValue;
    }
    
}

/*
 * Workflow step that counts arrivals in a shared counter and allows onward routing only when the
 * count reaches a payroll transaction total. sendDataLogic loads and persists transition data for
 * the current task and increments a counter in the static PT_Constants.lCounterMap. It compares
 * that counter with the total from mGetTxnCountForPayRoll. It then passes the map, carrying an
 * isRoutingAllowed flag, to the inherited checkAndRouteToNextProcess. The remaining lifecycle
 * hooks do nothing.
 */
package com.ixleto.payments.notification;

import com.ixleto.ipsh.bps.cache.ProcessingDataCacheManager;
import com.ixleto.ipsh.bps.helper.ProcessIntegrator;
import com.ixleto.ipsh.bps.helper.ProcessIntegratorHelper;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

public class PT_ReverseTransNotification extends ProcessIntegrator 
{

    // creating a static obj of Logger
    private static  PT_Logger mPtLog = PT_Logger.getInstance(PT_ReverseTransNotification.class.getName()); 

    // to remove unnecessary calls to check whether debug is enabled or not.
    private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

    public PT_ReverseTransNotification() 
    {
        super();    
    }
    
    /**
     * This hook and the three below it are required by ProcessIntegrator; here each returns null
     * without doing anything.
     */
    @Override
    protected HashMap afterSendLogic(HashMap pParams) throws Exception {

        return null;
    }

    @Override
    protected HashMap afterSaveLogic(HashMap pParams) throws Exception {
    
        return null;
    }

    @Override
    protected HashMap afterRejectLogic(HashMap params) throws Exception {
        return null;
    }

    @Override
    protected HashMap autoExecuteLogic(HashMap params) throws Exception {
        
        return null;
    }

    @Override
    protected HashMap sendDataLogic(HashMap inputmap) throws Exception 
    {
        // Initially false. Increment lCounter; if TFIELD124 of the payroll transaction matches lCounter,
        // put isRoutingAllowed as true to inputmap and send it to checkAndRouteToNextProcess()
        boolean isRoutingAllowed = false;
         mPtLog.debug("Inside  sendDataLogic 1:::" + inputmap);

        new ProcessIntegratorHelper().getInputTransitionData(inputmap);
        mPtLog.debug("Inside  sendDataLogic 2:::" + inputmap);
        // String concatenation turns a missing taskid into the text "null" instead of throwing.
        String currStageId = "" +  inputmap.get("taskid");
         mPtLog.debug("Inside  sendDataLogic :::currStageId : "+currStageId);
        ProcessingDataCacheManager.getInstance().persistTransitionData(inputmap,currStageId);
        mPtLog.debug("Inside  sendDataLogic 3:::" + inputmap);
        // A fixed MessageLifeCycleId is set on every call and overwrites any incoming value.
        inputmap.put("MessageLifeCycleId","10000000000237"); 
        int lCounter = 0;
        // The map is static and shared, so the read, increment, compare and reset all run under
        // its lock; otherwise concurrent calls could lose counts. The key is a fixed literal, so a
        // single counter serves every call whatever its workitem.
        synchronized (PT_Constants.lCounterMap) {
        if(PT_Constants.lCounterMap.get("PARENT_WORKITEMID")!=null)
       {
           lCounter = (Integer)PT_Constants.lCounterMap.get("PARENT_WORKITEMID");
           mPtLog.debug("Inside if lCounter ="+lCounter);
       }
        // Stores the current value (0 when absent) so the key exists, which means the containsKey
        // check below always passes.
        PT_Constants.lCounterMap.put("PARENT_WORKITEMID",lCounter);
        if(PT_Constants.lCounterMap.containsKey("PARENT_WORKITEMID")){
            lCounter= lCounter+1; 
            PT_Constants.lCounterMap.put("PARENT_WORKITEMID",lCounter);
        }

        mPtLog.debug("lCounter Inside  sendDataLogic  after increment:::"+lCounter);
        mPtLog.debug("workitemid Inside  sendDataLogic 3:::"+(BigDecimal)inputmap.get("workitemid"));
        // With a total of 3, the first two calls leave the counter at 1 and 2 with routing false;
        // the third reaches 3, sets routing true and resets the counter to 0. A total of 0,
        // returned when no payroll row is found, is not matched by a counter that starts at 0 and
        // is then incremented.
        int lTxnCount=mGetTxnCountForPayRoll((BigDecimal)inputmap.get("workitemid"));
        mPtLog.debug("lTxnCount Inside  sendDataLogic  :::"+lTxnCount);
        if(lTxnCount==((Integer)PT_Constants.lCounterMap.get("PARENT_WORKITEMID")).intValue()){
            isRoutingAllowed = true;
            PT_Constants.lCounterMap.put("PARENT_WORKITEMID",0);
        }
        }
        // Stored as a Boolean object for checkAndRouteToNextProcess to read.
        inputmap.put("isRoutingAllowed", isRoutingAllowed);
        checkAndRouteToNextProcess(inputmap);
    return inputmap;
    }

    /**
     * Reads the rows whose WORKITEMID equals the TFIELD483 value of the given workitem's row, and
     * returns TFIELD124 from a row whose product is corporate payroll; with several such rows the
     * last one read wins. The result is 0 when no row matches or the query fails, since exceptions
     * are only logged.
     */
    public int mGetTxnCountForPayRoll(BigDecimal pWorkitemid) throws Exception 
    {

        mPtLog.debug(" pWorkitemid inside mGetTxnCountForPayRoll:: " + pWorkitemid);
        int lTxnCount=0;

        int lPayRollProductID=0;
        String lQuery="SELECT PRODUCT_ID,TFIELD124 FROM " +  
        "TB_TRANSACTION_DATA WHERE WORKITEMID = (SELECT TFIELD483 from " +
        "TB_TRANSACTION_DATA WHERE WORKITEMID="+pWorkitemid+")";

        PreparedStatement lpstmt=null;
        ResultSet lRs=null;
        Connection lCon=null;
        try
        {
            lCon=PT_DatabaseUtil.mGetConnection();

            lpstmt=lCon.prepareStatement(lQuery);

            lRs=lpstmt.executeQuery();
            while(lRs.next()) 
            {
                   lPayRollProductID=lRs.getInt("PRODUCT_ID");
                   if(lPayRollProductID==PT_Constants.PRODUCT_CORP_PAYROLL)
                   {
                       lTxnCount=lRs.getInt("TFIELD124");
                   }
            }
            mPtLog.debug(" lTxnCount inside mGetTxnCountForPayRoll:: " + lTxnCount);

        }
        catch (Exception e) 
        {
            mPtLog.fatal(" Exception side mGetTxnCountForPayRoll:: ", e);
        }
        finally 
        {

            // This call sits outside any try, so an exception while closing propagates to the
            // caller, as the throws clause allows.
            PT_DatabaseUtil.mCloseResources(lpstmt, lRs, lCon);
        }
        return lTxnCount;
    }
    }

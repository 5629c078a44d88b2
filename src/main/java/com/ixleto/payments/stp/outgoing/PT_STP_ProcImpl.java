/*
 * Loads a workitem's transaction field data into static fields, runs an outgoing enrichment rule
 * set and then a routing rule set over it, and saves the generated and routed values with
 * PT_BPSAPIAccessor.mUpdateTxnData, copying the returned attributes onto the workitem. mProcessing
 * drives the run, and mFormTrxData must run first because it sets mWorkId, mProdId, mQueueId,
 * mBusinessDate and mFieldData, which every later step and mRouteTechException read. When the
 * field data carries NO_TRX_DATA "Y", a rule set returns nothing, or a step throws anything but
 * PT_NoWorkitemObjFoundException, mRouteTechException flags the two exception fields instead.
 */
package com.ixleto.payments.stp.outgoing;

import com.ixleto.ipsh.re.IPSHRuleSetExecutor;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.chips.service.PT_CHIPSOut_DataGenerator;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_TrxUtil;
import com.ixleto.payments.common.util.PT_Util;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.exception.PT_NoWorkitemObjFoundException;
import com.ixleto.payments.service.PT_DataGenerator;
import com.ixleto.payments.stp.service.PT_STP_DataGenerator;
import com.ixleto.payments.stp.service.PT_STP_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Runs outgoing enrichment and routing for a workitem and saves the results
 *
 */
public class PT_STP_ProcImpl {
    private static PT_Logger mPtLog = PT_Logger.getInstance(PT_STP_ProcImpl.class.getName());
    /**
     * Read once when the class loads, so only the guarded debug blocks depend on it; the unguarded
     * debug calls always reach the logger.
     */
    private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
    /**
     * These fields hold per-call state and are static, so all instances share them; the
     * synchronized mProcessing locks only its own instance, so they are guarded only while every
     * call goes through one instance.
     */
    public static Map<String, String> mProdFieldCols;
    public static BigDecimal mWorkId;
    public static int mProdId;
    public static int mEntityId;
    public static String mSourceCode;
    public static String mBranchCode;
    public static String mCountryCode;
    /**
     * Starts as the workitem's business date and is replaced in mFormTrxData by the business date
     * for mCountryCode.
     */
    public static Timestamp mBusinessDate;
    public static String mProdLabel;
    public static int mQueueId;
    /**
     * The FIELDDATA map from mGetTrxFieldDetails, filled in place with context keys and used as
     * the enrichment input.
     */
    public static Map<String, Object> mFieldData;

    /**
     * Processes the transaction for posting.
     *
     * @param pWorkObj
     *            is Workitem Obj
     * @throws PT_NoWorkitemObjFoundException
     * @throws Exception
     */
    public synchronized void mProcessing(WorkitemObject pWorkObj) throws PT_NoWorkitemObjFoundException, Exception {
        Connection lCon = null;
        PT_STP_DataValidator lDataVal = null;
        try {
            
            if (isDebugEnabled) {
                mPtLog.debug("inside mProcessing");
            }
            // The throw is caught below and only logged, so a null workitem returns quietly
            // without exception routing, and finally runs with lCon still null.
            if (pWorkObj == null) {
                throw new PT_NoWorkitemObjFoundException(PT_Constants.NO_WORKITEM_OBJ_FOUND_EXCEP);
            }
            
            // Set before mFormTrxData because the product field columns are fetched with it.
            mProdId = pWorkObj.getItemTypeId();
            
            mProdFieldCols = PT_TrxUtil.mFetchProdFieldCols(mProdId);
            
            // Returns the whole field-details map; its FIELDDATA entry is the same object as
            // mFieldData, and its IWFIELDDATA list is passed to the save below.
            Map<String, Object> lTrxData = mFormTrxData(pWorkObj);
            mPtLog.debug("lTrxData  Before Calling Account Posting....."+lTrxData);
            lCon = PT_DatabaseUtil.mGetConnection();
            // A null or empty map skips this check and processing goes on.
            if (lTrxData != null && !lTrxData.isEmpty() &&  lTrxData.get("NO_TRX_DATA") !=null && lTrxData.get("NO_TRX_DATA").equals("Y") ){
              mRouteTechException(pWorkObj,lCon);
              return;
            }
        //Outgoing Enrichment
        List<Map<String, Object>> lListFieldData = new ArrayList<Map<String, Object>>();
        // The enrichment input holds every mFieldData entry at top level plus the same map as the
        // only row of TXN_DATA; with fields A and B, lMapOfIp is {A, B, TXN_DATA=[{A, B}]}.
        lListFieldData.add(mFieldData);
        Map<String, Object> lMapOfIp = new HashMap<String, Object>();
        lMapOfIp.putAll(mFieldData);
        lMapOfIp.put("TXN_DATA", lListFieldData);
        mPtLog.debug("lMapOfIp  Before Calling Account Posting....."+lMapOfIp);
        Map<String, String> lExeParam = new HashMap<String, String>();
        // Asks the executor for a rule trail, which is removed from each result before its values
        // are used or saved.
        lExeParam.put("RULETRAILREQ", "true");
        Map<String, Object> lStatusMap = null;
        String lStatus = null;
        String lAccOp = null;
        PT_STP_DataGenerator lAccobj = null;
        // BUSINESSDATE is always set by mFormTrxData, but a missing TXN_VALUE_DATE makes toString
        // throw NullPointerException, which the catch below turns into exception routing.
        mPtLog.debug("Business Date Before Calling Account Posting....."+mFieldData.get(PT_Constants.BUSINESSDATE).toString());
        mPtLog.debug(" Value Date Before Calling Account Posting....."+mFieldData.get(PT_Constants.TXN_VALUE_DATE).toString());
        
        String lBusinessDateStr = mBusinessDate.toString();
        DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date lBusinessDateInDate = lDateFormat.parse(lBusinessDateStr);
        mPtLog.fatal("lBusinessDateInDate...." + lDateFormat.format(lBusinessDateInDate));
        // A null or empty result means enrichment gave nothing usable, so the workitem is routed
        // to the exception fields.
        lStatusMap = IPSHRuleSetExecutor.executeRuleSet(PT_Constants.RL_SET_OUTPRO_ENRICH, lMapOfIp, lExeParam);
        mPtLog.fatal("Status Message Outgoing Enrichment...." + lStatusMap);
        if (lStatusMap == null || lStatusMap.isEmpty()) {
            mRouteTechException(pWorkObj, lCon);
            return;
        }
        lStatusMap.remove("RULE_TRAIL");
        // The enrichment STATUS is the key input that routing decides on.
        lStatus = (String) lStatusMap.get("STATUS");
        // Cleared here and again in finally, so it is null whenever mProcessing returns.
        PT_STP_DataValidator.mSTPErrorCodes=null;
        Map<String, Object> lTrxDataToUpdate = new HashMap<String, Object>();
        // Generated values left in the static generator map go first into the data to save; the
        // map is cleared after a successful save.
        if(PT_DataGenerator.mGeneratedFieldData != null && !PT_DataGenerator.mGeneratedFieldData.isEmpty()){
            lTrxDataToUpdate.putAll(PT_STP_DataGenerator.mGeneratedFieldData);
        }
        
        // Routing sees only three keys: the enrichment STATUS, the value date, which must be a
        // java.sql.Date or the cast throws and the run is routed to exceptions, and mBusinessDate,
        // the Timestamp rather than the parsed Date kept in mFieldData.
        Map<String, Object> lMapOfRouteIp = new HashMap<String, Object>();
        lMapOfRouteIp.put("STATUS", lStatus);
        lMapOfRouteIp.put(PT_Constants.TXN_VALUE_DATE,(java.sql.Date)mFieldData.get(PT_Constants.TXN_VALUE_DATE));
        lMapOfRouteIp.put(PT_Constants.BUSINESSDATE, mBusinessDate);
        Map<String, Object> lRouteParamValuesMap= new HashMap<String, Object>();
        lRouteParamValuesMap = IPSHRuleSetExecutor.executeRuleSet(PT_Constants.RL_SET_ROUTE_POSTPROC_TXN, lMapOfRouteIp, lExeParam);
        mPtLog.fatal("lRouteParamValuesMap........"+lRouteParamValuesMap);
        // The trail is removed before the empty check, so a result holding only RULE_TRAIL counts
        // as empty and is routed to exceptions.
        if (lRouteParamValuesMap != null)
            lRouteParamValuesMap.remove("RULE_TRAIL");
        if (lRouteParamValuesMap == null || lRouteParamValuesMap.isEmpty()){
            mRouteTechException(pWorkObj,lCon);
            return;
        }
        
        // Routing values are added after the generated ones, so on a shared key the routing value
        // wins: generated {X=1} plus routed {X=2} saves X=2.
        lTrxDataToUpdate.putAll(lRouteParamValuesMap);
        
        Map<String, Object> lResult=null;
        // Saved under SYSTEM_USER_ID with the rights check skipped.
        lTrxDataToUpdate.put("IGNORE_RIGHTS_CHECK", "Y");
        mPtLog.debug("Calling PT_BPSAPIAccessor.mUpdateTxnData:::"+lTrxDataToUpdate);
        lResult = PT_BPSAPIAccessor.mUpdateTxnData(mWorkId, mProdId, mQueueId, lTrxDataToUpdate,
          (ArrayList)lTrxData.get("IWFIELDDATA"), "SAVE", PT_Constants.SYSTEM_USER_ID,
          lCon);
        mPtLog.fatal("Update Transaction Data Result in Preprocessing...."+lResult);
        // A null lResult throws NullPointerException here and the run is routed to exceptions;
        // otherwise returned attributes overwrite the workitem's entries with the same key, keep
        // the rest, and start a new table when the workitem has none.
        Hashtable lAttributesTab = (Hashtable)lResult.get("ATTRIBUTE_MAP");
        mPtLog.fatal("lAttributesTab in Preprocessing...."+lAttributesTab);
        Hashtable lwobjAttributeTable = pWorkObj.getAttrTable();
        mPtLog.fatal("lwobjAttributeTable in Preprocessing...."+lwobjAttributeTable);
        if (lAttributesTab != null) {
          if (lwobjAttributeTable == null)
            lwobjAttributeTable = new Hashtable();
          lwobjAttributeTable.putAll(lAttributesTab);
        }
        mPtLog.fatal("lwobjAttributeTable after setting in Preprocessing.... : " + lwobjAttributeTable);
        // Set even when no attributes came back, so the workitem keeps its existing table.
        pWorkObj.setAttrTable(lwobjAttributeTable);
        mPtLog.fatal("pWorkObj in Preprocessing...."+pWorkObj);
        PT_DataGenerator.mGeneratedFieldData = null;
     }catch (PT_NoWorkitemObjFoundException pNoWrkObj) {
            mPtLog.debug(pNoWrkObj.toString());
        } catch (Exception pEx) {
            mPtLog.debug("Exception:", pEx);
            mRouteTechException(pWorkObj, lCon);
            return;
            
        } finally {
            PT_STP_DataValidator.mSTPErrorCodes=null;
            // Also runs after the early returns, when mRouteTechException has already closed this
            // connection.
            PT_DatabaseUtil.mCloseResources(lCon);
        }
    }

    /**
     * This method gets workitem object and forms internal trx data from the
     * workitem object
     *
     * @param pWorkObj
     *            the workitem object
     * @return the transaction field details
     * @throws Exception
     */
    private static Map<String, Object> mFormTrxData(WorkitemObject pWorkObj) throws Exception {

        // Initializing common variables from the workitem
        mWorkId = pWorkObj.getWId();
        mProdId = pWorkObj.getItemTypeId();
        // parseInt throws NumberFormatException for a null or non-numeric entity ID, and an ID of
        // 0 is replaced by the default entity.
        mEntityId = Integer.parseInt(pWorkObj.getEntityId());
        if (mEntityId == 0)
            mEntityId = Integer.parseInt(PT_Constants.ENTITY_ID_VALUE);
        mBranchCode = pWorkObj.getBranchCode();
        mSourceCode = pWorkObj.getSourceCode();
        mCountryCode = pWorkObj.getCountryCode();
        // A null or empty country becomes "US"; a null branch or branch "-1" becomes the default
        // branch code.
        if(mCountryCode==null || mCountryCode.equals(""))
            mCountryCode="US";
        if(mBranchCode==null || mBranchCode.equals("-1"))
            mBranchCode=PT_Constants.BRANCH_CODE_VALUE;
        mBusinessDate = pWorkObj.getBusinessDate();
        mProdLabel = pWorkObj.getItemTypeLabel();
        mQueueId = pWorkObj.getSourceQueueId();
        // Fetch Transaction field data
        Map<String, Object> lParam = new HashMap<String, Object>();
        // No grid names are requested, only the workitem's fields for this product.
        lParam.put(PT_Constants.WORKITEMID, mWorkId);
        lParam.put("PRODUCTID", mProdId);
        lParam.put("GRIDNAMES", null);
        Map<String, Object> lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);

        // The cast keeps the same object, so every put below is also seen in the returned map's
        // FIELDDATA entry; a map that is not a HashMap throws ClassCastException.
        mFieldData = (HashMap<String, Object>) lFieldDetails.get("FIELDDATA");
        mFieldData.put(PT_Constants.PRODUCT_ID, mProdId);
        mFieldData.put(PT_Constants.WORKITEMID, mWorkId);
        mFieldData.put(PT_Constants.TXN_ENTITY_ID, mEntityId);
        mFieldData.put(PT_Constants.TXN_COUNTRY_CODE, mCountryCode);
        mFieldData.put(PT_Constants.TXN_BRANCH_CODE, mBranchCode);
        mFieldData.put(PT_Constants.DB_CR_FLAG, PT_Constants.DB_ACCT_FLAG);
        mFieldData.put(PT_Constants.IBAN_FORMAT_TYPE, "");
        mFieldData.put("ENTITIES", null);
        mFieldData.put(PT_Constants.PRODUCT_CODE,mProdLabel);
        mFieldData.put(PT_Constants.QUEUE_ID,mQueueId);
        // An empty payment reference list is added only when TXN_PAYMENT_REF is absent or null.
        if(mFieldData.get(PT_Constants.TXN_PAYMENT_REF) == null){
            mFieldData.put(PT_Constants.TXN_PAYMENT_REF_LIST,new ArrayList<String>());
        }
        // parse reads only the yyyy-MM-dd prefix of the Timestamp text and ignores the time part,
        // so BUSINESSDATE holds a java.util.Date at local midnight of the country's business date.
        mBusinessDate= PT_TrxUtil_DS.mGetBusinessDate(mCountryCode);
        String lBusinessDateStr = mBusinessDate.toString();
        DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date lBusinessDateInDate = lDateFormat.parse(lBusinessDateStr);
        mPtLog.fatal("lBusinessDateInDate...." + lBusinessDateInDate);
        mFieldData.put(PT_Constants.BUSINESSDATE, lBusinessDateInDate);
        mFieldData.put(PT_Constants.TXN_SOURCE_CODE,mSourceCode);
        mFieldData.put("PRVW_FLAG", PT_Constants.PRVW_FLAG_PROC_VAL);
        mFieldData.put("VLDT_MSG_FLAG", PT_Constants.VLDT_MSG_FLAG_PREPROC_VAL);
        mFieldData.put("MANUAL_TRX_FLAG", "false");
        // Only the CHIPS product gets a new PSN sequence value and the server time.
        if(mProdId == PT_Constants.PRODUCT_ID_CHIPS_FT){
            String lCHIPS_PSN_Seq = PT_CHIPSOut_DataGenerator.mCreatePSNSeq();
            mPtLog.debug("lCHIPS_PSN_Seq  ::: "+lCHIPS_PSN_Seq);
            mFieldData.put("CHIPS_PSN", lCHIPS_PSN_Seq);
            String lServerTime = PT_Util.mGetServerTime();
            mPtLog.fatal("lServerTime...." + lServerTime);
            mFieldData.put("CHIPS_MSH_TIME",lServerTime);
        }

        if (isDebugEnabled) {
            mPtLog.debug("Entity ID:" + mEntityId);
            mPtLog.debug("Branch Code:" + mBranchCode);
            mPtLog.debug("Country Code:" + mCountryCode);
            mPtLog.debug("Business Date:" + mBusinessDate);
            mPtLog.debug("Field Data final" + mFieldData);
            mPtLog.debug("Source Code" + mSourceCode);
            mPtLog.debug("Queue ID"+mQueueId);
            mPtLog.debug("Source Queue ID" + pWorkObj.getSourceQueueId());
            mPtLog.debug("Language Code" + pWorkObj.getLangCode());
        }
        return lFieldDetails;
    }

    /**
     * Saves EXC_VAL into PARAM_EXCEPTION and PE_COM_DF_PARAM_REPAIRED for the workitem, using the
     * static ids set by mFormTrxData, then merges the returned attributes onto the workitem the
     * same way mProcessing does; it closes pCon in finally and rethrows any failure.
     */
    private static void mRouteTechException(WorkitemObject pWorkObj, Connection pCon) throws Exception {
        Hashtable lTransParams = null;
        Map<String, Object> lResult = null;
        try {
            IwIndexerAPI_DS lIndexerAPI = new IwIndexerAPI_DS();
            lTransParams = PT_BPSAPIAccessor.mGetTransactionParams(pCon);
            Map<String,Object> lTrxDataExc=new HashMap<String,Object>();
            Map lIwFldData = null;
            String[] lFldExc={PT_Constants.PARAM_EXCEPTION,"PE_COM_DF_PARAM_REPAIRED"};
            // Field metadata is fetched for just these two fields, and its FIELD_LIST is what the
            // save needs alongside the values.
            lIwFldData = (Map)lIndexerAPI.getFldDetsByProdIdAndFldNames(mProdId, lFldExc, lTransParams);
            lTrxDataExc.put(PT_Constants.PARAM_EXCEPTION,PT_Constants.EXC_VAL);
            lTrxDataExc.put("PE_COM_DF_PARAM_REPAIRED",PT_Constants.EXC_VAL);
            lResult = PT_BPSAPIAccessor.mUpdateTxnData(mWorkId, mProdId, mQueueId, 
                                                       lTrxDataExc,(ArrayList)lIwFldData.get("FIELD_LIST")
                                                       , "SAVE", PT_Constants.SYSTEM_USER_ID,pCon);

            // A null lResult throws NullPointerException here, which is logged and rethrown.
            Hashtable lAttributesTab = (Hashtable)lResult.get("ATTRIBUTE_MAP");
                    mPtLog.fatal("lAttributesTab in Processing...."+lAttributesTab);
                    Hashtable lwobjAttributeTable = pWorkObj.getAttrTable();
                    mPtLog.fatal("lwobjAttributeTable in Processing...."+lwobjAttributeTable);
                    if (lAttributesTab != null) {
                        if (lwobjAttributeTable == null)
                            lwobjAttributeTable = new Hashtable();
                        lwobjAttributeTable.putAll(lAttributesTab);
                    }
                    mPtLog.fatal("lwobjAttributeTable after setting in Processing.... : " + lwobjAttributeTable);
                    pWorkObj.setAttrTable(lwobjAttributeTable);
                    mPtLog.fatal("pWorkObj in Processing...."+pWorkObj);

        } catch (Exception pEx) {
            mPtLog.debug("Exception:" + pEx);
            // Rethrown so the caller sees the failure; pCon is still closed first by finally.
            throw pEx;
        } finally {
            PT_DatabaseUtil.mCloseResources(pCon);
        }
    }
    private  String mGetAccPostingFlag(int pRoductid, Connection pCon) throws SQLException{
        String lPostingFlag = null;
        PreparedStatement lPstmt = null;
        ResultSet lRs = null;
        String lQuery = PT_Query.ACC_POST_FLAG+pRoductid+"'";
        try {
            lPstmt = pCon.prepareStatement(lQuery);
            lRs = lPstmt.executeQuery();
            while (lRs.next()) {
                lPostingFlag= lRs.getString("param_value");
            }
            mPtLog.debug("lPostingFlag inside mGetAccPostingFlag :::"+lPostingFlag);
        } catch (SQLException e) {
            mPtLog.debug("Exception:", e);
        } finally {
            PT_DatabaseUtil.mCloseResources(lRs);
            PT_DatabaseUtil.mCloseResources(lPstmt);
        }
        return lPostingFlag;
    }
}

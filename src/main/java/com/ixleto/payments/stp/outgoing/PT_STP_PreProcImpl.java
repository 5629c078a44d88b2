/*
 * Runs pre-processing for an outgoing work item. It loads the item's transaction field data into
 * shared static fields and passes them to a data-validation rule set, then a payment-reference
 * enrichment rule set, then, only on SUCCESS, an outbound enrichment rule set, and finally a
 * routing rule set. The collected values are written back through the BPS API. An empty validation
 * or routing result, a blank status, or a thrown exception diverts the item to
 * mRouteTechException, which saves exception flags instead. mFormTrxData must run first in each
 * call, because the later steps read the static fields it sets; the finally block resets static
 * collections held by the validator and generator classes.
 */
package com.ixleto.payments.stp.outgoing;

import com.ixleto.ipsh.re.IPSHRuleSetExecutor;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_TrxUtil;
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
 * Keeps the current work item's context in public static fields, so every call overwrites what the
 * previous call left; mPreProcessing is synchronized on the instance, while the fields are shared
 * by the class.
 */
public class PT_STP_PreProcImpl {

    private static PT_Logger mPtLog = PT_Logger.getInstance(PT_STP_PreProcImpl.class.getName());
    private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

    /**
     * Context of the item being processed, filled by mFormTrxData and read by the rule inputs, the
     * BPS updates and mRouteTechException.
     */
    public static BigDecimal mWorkId;
    public static int mProdId;
    public static int mEntityId;
    public static String mSourceCode;
    public static String mBranchCode;
    public static String mCountryCode;
    public static Timestamp mBusinessDate;
    public static String mProdLabel;
    public static int mQueueId;
    /**
     * FIELDDATA map from the BPS field details, extended in place with context keys; it is the
     * rule-set input and the source of the value date used for routing.
     */
    public static Map<String, Object> mFieldData;
    public static Map<String, String> mProdFieldCols;

    /**
     * A null work item raises PT_NoWorkitemObjFoundException, but the catch below only logs it, so
     * the method returns without routing or updating anything.
     */
    public synchronized void mPreProcessing(WorkitemObject pWorkObj) throws PT_NoWorkitemObjFoundException, Exception {
        Connection lCon = null;
        try {
            if (isDebugEnabled) {
                mPtLog.debug("inside mPreProcessing");
            }

            if (pWorkObj == null) {
                throw new PT_NoWorkitemObjFoundException(PT_Constants.NO_WORKITEM_OBJ_FOUND_EXCEP);
            }

            // mProdId is needed here to fetch the product field columns before mFormTrxData
            // assigns it again from the same work item.
            mProdId = pWorkObj.getItemTypeId();
            mProdFieldCols = PT_TrxUtil.mFetchProdFieldCols(mProdId);

            Map<String, Object> lTrxData = mFormTrxData(pWorkObj);
            mPtLog.debug("inside mPreProcessing sys out lTrxData::....................." + lTrxData);
            // The connection is opened before any branch that can call mRouteTechException, which
            // uses it to read transaction params and save the exception flags.
            lCon = PT_DatabaseUtil.mGetConnection();

            // A details map carrying NO_TRX_DATA = "Y" means there is nothing to validate, so the
            // item goes straight to technical-exception routing.
            if (lTrxData != null && !lTrxData.isEmpty()) {
                if (lTrxData.get("NO_TRX_DATA") != null && lTrxData.get("NO_TRX_DATA").equals("Y")) {

                    mRouteTechException(pWorkObj, lCon);
                    return;

                }

            }
            // The rules receive the field data twice: flattened as top-level keys, and as a
            // one-element list under TXN_DATA.
            List<Map<String, Object>> lListFieldData = new ArrayList<Map<String, Object>>();
            lListFieldData.add(mFieldData);

            Map<String, Object> lMapOfIp = new HashMap<String, Object>();
            lMapOfIp.putAll(mFieldData);
            lMapOfIp.put("TXN_DATA", lListFieldData);
            Map<String, String> lExeParam = new HashMap<String, String>();
            // Each result map below has its RULE_TRAIL key removed before its values are merged
            // into the update.
            lExeParam.put("RULETRAILREQ", "true");

            Map<String, Object> lStatusMap = null;

            String lStatus = null;
            // The parsed date is not kept; a null business date throws here, and the catch block
            // then routes the item as a technical exception.
            String lBusinessDateStr = mBusinessDate.toString();
            DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            lDateFormat.parse(lBusinessDateStr);

            String strChkDigit = null;

            // An empty result map or a blank STATUS routes to technical exception; any other
            // status continues, but only "SUCCESS" triggers the outbound enrichment.
            lStatusMap = IPSHRuleSetExecutor.executeRuleSet(PT_Constants.RL_SET_DATA_VALIDATION, lMapOfIp, lExeParam);

            if (lStatusMap == null || lStatusMap.isEmpty()) {
                mRouteTechException(pWorkObj, lCon);
                return;
            }
            lStatus = (String) lStatusMap.get("STATUS");
            mPtLog.debug("after executeRuleSet Status" + lStatus);
            if (lStatus == null || lStatus.equals("")) {
                mRouteTechException(pWorkObj, lCon);
                return;
            }
            mPtLog.fatal("Status inside PreProcessing after validation......." + lStatus);
            // clear the Collections which were used inside data validation
            // service
            PT_STP_DataValidator.mSTPErrorCodes = null;
            PT_STP_DataValidator.mExtServCodes = null;
            Map<String, Object> lTrxDataToUpdate = new HashMap<String, Object>();
            Map<String, Object> lResult = null;
            Map<String, Object> lEnrichmentOpMap = null;

            // Payment-reference enrichment runs whatever the validation status is, and only its
            // TXN_PAYMENT_REF value is carried into the update map.
            lEnrichmentOpMap = IPSHRuleSetExecutor.executeRuleSet(PT_Constants.RL_SET_PAYMENT_REFNUM_ENRICH, lMapOfIp, lExeParam);
            if (lEnrichmentOpMap != null) {

                lEnrichmentOpMap.remove("RULE_TRAIL");

            }
            mPtLog.fatal("Enrichment Data values map post Enrichment......." + lEnrichmentOpMap);
            mPtLog.fatal("Status inside PreProcessing after enrichment......." + lStatus);
            PT_STP_DataGenerator.mSTPExtServiceErrCodes = null;
            lTrxDataToUpdate.put(PT_Constants.TXN_PAYMENT_REF, lEnrichmentOpMap.get(PT_Constants.TXN_PAYMENT_REF));
            mPtLog.fatal("lTrxDataToUpdate inside PreProcessing after enrichment......." + lTrxDataToUpdate);
            mPtLog.fatal("lTrxDataToUpdate For Enrichment..." + lTrxDataToUpdate);
            mPtLog.fatal("lTrxData For Enrichment..." + lTrxData);
            // On SUCCESS, the outbound enrichment's STATUS replaces the validation status when its
            // map is non-null, so routing sees the enrichment outcome instead.
            if (lStatus != null && lStatus.equals("SUCCESS")) {
                lEnrichmentOpMap = IPSHRuleSetExecutor.executeRuleSet(PT_Constants.RL_SET_OUTPREPRO_ENRICH, lMapOfIp, lExeParam);
                if (lEnrichmentOpMap != null) {

                    lEnrichmentOpMap.remove("RULE_TRAIL");
                    mPtLog.debug("lEnrichmentOpMap::::::::::::::" + lEnrichmentOpMap);
                    lStatus = (String) lEnrichmentOpMap.get("STATUS");
                    mPtLog.fatal("Status inside PreProcessing after Enrichment......." + lStatus);

                }

                // Values left in PT_DataGenerator's static generated-field map are added to the
                // update before the routing parameters.
                if (PT_DataGenerator.mGeneratedFieldData != null && !PT_DataGenerator.mGeneratedFieldData.isEmpty()) {
                    lTrxDataToUpdate.putAll(PT_DataGenerator.mGeneratedFieldData);
                }

                // Routing if Payment ref is not generated in System for
                // Outgoing Pyaments
                mPtLog.fatal("lTrxDataToUpdate For Enrichment ROUTE..." + lTrxDataToUpdate);
                if (lEnrichmentOpMap == null || lEnrichmentOpMap.isEmpty() || lStatus == null || lStatus.equals("")) {
                    mRouteTechException(pWorkObj, lCon);
                    return;

                }
            }
            // Routing receives only the status, the value date from the field data and the country
            // business date, not the full field data.
            Map<String, Object> lMapOfRouteIp = new HashMap<String, Object>();
            lMapOfRouteIp.put("STATUS", lStatus);
            lMapOfRouteIp.put(PT_Constants.TXN_VALUE_DATE, (Date) mFieldData.get(PT_Constants.TXN_VALUE_DATE));
            lMapOfRouteIp.put(PT_Constants.BUSINESSDATE, mBusinessDate);
            Map<String, Object> lRouteParamValuesMap = IPSHRuleSetExecutor.executeRuleSet(PT_Constants.RL_SET_ROUTE_TXN, lMapOfRouteIp, lExeParam);
            if (lRouteParamValuesMap == null || lRouteParamValuesMap.isEmpty()) {
                mRouteTechException(pWorkObj, lCon);
                return;
            }
            lRouteParamValuesMap.remove("RULE_TRAIL");
            
            String lExCateg = null;
            lExCateg = (String)lRouteParamValuesMap.get(PT_Constants.PARAM_EXCEPCATG);
            // Only for product PRODUCT_ID_FED_CUST is a SWIFTVAL exception category rewritten to
            // FEDVAL; for example, SWIFTVAL on any other product stays unchanged.
            if(lExCateg!=null && lExCateg.equals(PT_Constants.SWIFTVAL) && mProdId== PT_Constants.PRODUCT_ID_FED_CUST){
            	lRouteParamValuesMap.put(PT_Constants.PARAM_EXCEPCATG, "FEDVAL");
            } 
            
            mPtLog.fatal("Routing Parameters values Map......." + lRouteParamValuesMap);
            // Routing parameters are merged last, so they overwrite any key of the same name
            // coming from enrichment or generated data.
            lTrxDataToUpdate.putAll(lRouteParamValuesMap);
            mPtLog.fatal("final lTrxDataToUpdate::::" + lTrxDataToUpdate);

            // Inserting generated/updated field data
            lResult = PT_BPSAPIAccessor.mUpdateTransactionData(mWorkId, mProdId, mQueueId, lTrxDataToUpdate, (ArrayList) lTrxData.get("IWFIELDDATA"), "SEND", PT_Constants.SYSTEM_USER_ID);
            mPtLog.fatal("Update Transaction Data Result in Preprocessing...." + lResult);
            Hashtable lAttributesTab = (Hashtable) lResult.get("ATTRIBUTE_MAP");
            mPtLog.fatal("lAttributesTab in Preprocessing...." + lAttributesTab);

            Hashtable lwobjAttributeTable = pWorkObj.getAttrTable();
            mPtLog.fatal("lwobjAttributeTable in Preprocessing...." + lwobjAttributeTable);
            if (lAttributesTab != null) {
                if (lwobjAttributeTable == null) {
                    lwobjAttributeTable = new Hashtable();
                }
                lwobjAttributeTable.putAll(lAttributesTab);
            }
            mPtLog.fatal("lwobjAttributeTable after setting in Preprocessing.... : " + lwobjAttributeTable);

            pWorkObj.setAttrTable(lwobjAttributeTable);
            mPtLog.fatal("pWorkObj in Preprocessing...." + pWorkObj);
            PT_DataGenerator.mGeneratedFieldData = null;

        } catch (PT_NoWorkitemObjFoundException pNoWrkObj) {
            mPtLog.error(pNoWrkObj.toString());
        } catch (Exception pEx) {
            mPtLog.error("Exception:", pEx);
            // Routing Technical Exception
            mRouteTechException(pWorkObj, lCon);
            return;
        } finally {
            // clearing generated data
            PT_STP_DataValidator.mSTPErrorCodes = null;
            PT_STP_DataValidator.mExtServCodes = null;
            PT_STP_DataGenerator.mSTPExtServiceErrCodes = null;
            PT_DataGenerator.mGeneratedFieldData = null;
            PT_DataGenerator.mGeneratedGrdFldData = null;
            PT_STP_DataGenerator.mSTPErrorCodes = null;

            // mRouteTechException also closes the connection it receives, in its own finally
            // block.
            PT_DatabaseUtil.mCloseResources(lCon);
        }
        return;
    }// End of mPreProcessing

    /**
     * Copies the work item's identifiers into the static context, with defaults: entity id 0
     * becomes ENTITY_ID_VALUE, a null or empty country becomes "US", and a null or "-1" branch
     * becomes BRANCH_CODE_VALUE. It then fetches the field details and adds context keys to their
     * FIELDDATA map in place. It returns the whole details map, whose NO_TRX_DATA and IWFIELDDATA
     * entries the caller reads.
     */
    private static Map<String, Object> mFormTrxData(WorkitemObject pWorkObj) throws Exception {
        mWorkId = pWorkObj.getWId();
        mProdId = pWorkObj.getItemTypeId();
        // A null or non-numeric entity id throws NumberFormatException, which reaches the catch in
        // mPreProcessing and routes the item as a technical exception.
        mEntityId = Integer.parseInt(pWorkObj.getEntityId());
        if (mEntityId == 0) {
            mEntityId = Integer.parseInt(PT_Constants.ENTITY_ID_VALUE);
        }
        mBranchCode = pWorkObj.getBranchCode();
        mSourceCode = pWorkObj.getSourceCode();
        mCountryCode = pWorkObj.getCountryCode();
        if (mCountryCode == null || mCountryCode.equals("")) {
            mCountryCode = "US";
        }
        if (mBranchCode == null || mBranchCode.equals("-1")) {
            mBranchCode = PT_Constants.BRANCH_CODE_VALUE;
        }
        mBusinessDate = pWorkObj.getBusinessDate();
        mProdLabel = pWorkObj.getItemTypeLabel();
        mQueueId = pWorkObj.getSourceQueueId();
        // Fetch form data using bps api

        Map<String, Object> lParam = new HashMap<String, Object>();
        lParam.put(PT_Constants.WORKITEMID, mWorkId);
        lParam.put("PRODUCTID", mProdId);
        lParam.put("GRIDNAMES", null);
        Map<String, Object> lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);

        mFieldData = (HashMap) lFieldDetails.get("FIELDDATA");
        mFieldData.put(PT_Constants.PRODUCT_ID, mProdId);
        mFieldData.put(PT_Constants.WORKITEMID, mWorkId);
        mFieldData.put(PT_Constants.TXN_ENTITY_ID, mEntityId);
        mPtLog.debug("mCountryCode:" + pWorkObj.getCountryCode());
        mPtLog.debug("mWorkId:" + pWorkObj.getWId());
        mFieldData.put(PT_Constants.TXN_COUNTRY_CODE, mCountryCode);
        mFieldData.put(PT_Constants.TXN_BRANCH_CODE, mBranchCode);
        mFieldData.put(PT_Constants.DB_CR_FLAG, PT_Constants.DB_ACCT_FLAG);
        mFieldData.put(PT_Constants.IBAN_FORMAT_TYPE, "");
        mFieldData.put("ENTITIES", null);
        mFieldData.put(PT_Constants.PRODUCT_CODE, mProdLabel);
        mFieldData.put(PT_Constants.QUEUE_ID, mQueueId);
        // When no payment reference exists yet, an empty list goes under TXN_PAYMENT_REF_LIST; an
        // existing reference leaves that key unset.
        if (mFieldData.get(PT_Constants.TXN_PAYMENT_REF) == null) {
        	mFieldData.put(PT_Constants.TXN_PAYMENT_REF_LIST, new ArrayList<>()); 	
        }
        
        // The business date read from the work item above is replaced by the date looked up for
        // the country code, so the rules and routing use the country's date.
        mBusinessDate = PT_TrxUtil_DS.mGetBusinessDate(mCountryCode);
        mPtLog.debug("Business Date:" + mBusinessDate);
        mFieldData.put(PT_Constants.BUSINESSDATE, mBusinessDate);
        mFieldData.put(PT_Constants.TXN_SOURCE_CODE, mSourceCode);
        mFieldData.put("PRVW_FLAG", PT_Constants.PRVW_FLAG_PREPROC_VAL);
        mFieldData.put("VLDT_MSG_FLAG", PT_Constants.VLDT_MSG_FLAG_PREPROC_VAL);
        mFieldData.put("MANUAL_TRX_FLAG", "false");
        if (isDebugEnabled) {
            mPtLog.debug("Entity ID:" + mEntityId);
            mPtLog.debug("Branch Code:" + mBranchCode);
            mPtLog.debug("Country Code:" + mCountryCode);
            mPtLog.debug("Business Date:" + mBusinessDate);
            mPtLog.debug("Field Data final" + mFieldData);
            mPtLog.debug("Source Code" + mSourceCode);
            mPtLog.debug("Queue ID" + mQueueId);
            mPtLog.debug("Source Queue ID" + pWorkObj.getSourceQueueId());
            mPtLog.debug("Language Code" + pWorkObj.getLangCode());
        }
        return lFieldDetails;
    }

    /**
     * Marks the item as a technical exception by saving PARAM_PREEXCPTION and
     * PE_COM_DF_PARAM_REPAIRED as EXC_VAL with action SAVE. It uses the static mWorkId, mProdId
     * and mQueueId, so mFormTrxData must have run first. Errors are logged and rethrown, and the
     * passed connection is closed in every case.
     */
    private static void mRouteTechException(WorkitemObject pWorkObj, Connection pCon) throws Exception {

        Hashtable lTransParams = null;
        Map<String, Object> lResult = null;

        try {
            IwIndexerAPI_DS lIndexerAPI = new IwIndexerAPI_DS();

            lTransParams = PT_BPSAPIAccessor.mGetTransactionParams(pCon);

            Map<String, Object> lTrxDataExc = new HashMap<String, Object>();
            Map lIwFldData = null;

            String lFldExc[] = { PT_Constants.PARAM_PREEXCPTION, "PE_COM_DF_PARAM_REPAIRED" };
            // Field metadata for just these two fields is looked up by product, so the update
            // receives a matching FIELD_LIST.
            lIwFldData = lIndexerAPI.getFldDetsByProdIdAndFldNames(mProdId, lFldExc, lTransParams);
            lTrxDataExc.put(PT_Constants.PARAM_PREEXCPTION, PT_Constants.EXC_VAL);
            lTrxDataExc.put("PE_COM_DF_PARAM_REPAIRED", PT_Constants.EXC_VAL);

            lResult = PT_BPSAPIAccessor.mUpdateTxnData(mWorkId, mProdId, mQueueId, lTrxDataExc, (ArrayList) lIwFldData.get("FIELD_LIST"), "SAVE", PT_Constants.SYSTEM_USER_ID, pCon);
            Hashtable lAttributesTab = (Hashtable) lResult.get("ATTRIBUTE_MAP");
            mPtLog.fatal("lAttributesTab in Processing...." + lAttributesTab);

            Hashtable lwobjAttributeTable = pWorkObj.getAttrTable();
            mPtLog.fatal("lwobjAttributeTable in Processing...." + lwobjAttributeTable);
            if (lAttributesTab != null) {
                if (lwobjAttributeTable == null) {
                    lwobjAttributeTable = new Hashtable();
                }
                lwobjAttributeTable.putAll(lAttributesTab);
            }
            mPtLog.fatal("lwobjAttributeTable after setting in Processing.... : " + lwobjAttributeTable);

            pWorkObj.setAttrTable(lwobjAttributeTable);
            mPtLog.fatal("pWorkObj in Processing...." + pWorkObj);

        } catch (Exception pEx) {
            mPtLog.error("Exception:", pEx);
            throw pEx;
        } finally {
            PT_DatabaseUtil.mCloseResources(pCon);
        }
        return;
    }

    /**
     * Derives an ACH transaction code from the beneficiary account type and the debit amount, and
     * stores it in the passed map and in PT_DataGenerator's generated-field map. The mFieldData
     * parameter hides the static field of the same name. With no beneficiary account number, or on
     * any exception, the input code comes back unchanged; exceptions are logged at debug level
     * only.
     */
    public int getTransactionCode(int intTransactionCode, String strTranType, Map<String, Object> mFieldData, Connection lCon) {
        int intAmount = 0;
        try {
            if (mFieldData.get("TXN_BENE_ACC_NUM") != null && !"".equals(mFieldData.get("TXN_BENE_ACC_NUM"))) {
                String strQuery = "SELECT ACCOUNT_TYPE FROM GTB_CPARTY_ACCOUNT WHERE ACCOUNT_NO=?";
                String strAccountType = "";

                PreparedStatement lPstmt = null;
                ResultSet lRs = null;

                lPstmt = lCon.prepareStatement(strQuery);
                lPstmt.setString(1, mFieldData.get("TXN_BENE_ACC_NUM").toString());
                lRs = lPstmt.executeQuery();
                if (lRs != null) {
                    // When several rows match, the last row's account type is kept; with no rows
                    // it stays empty.
                    while (lRs.next()) {
                        strAccountType = lRs.getString("ACCOUNT_TYPE");
                    }
                }
                // Only "CURRENT ACCOUNT" and "SAVINGS ACCOUNT", in any letter case, map to CURRENT
                // and SAVINGS; any other type becomes empty, and a null column value throws, which
                // returns the input code.
                if (strAccountType.equalsIgnoreCase("CURRENT ACCOUNT")) {
                    strAccountType = "CURRENT";
                } else if (strAccountType.equalsIgnoreCase("SAVINGS ACCOUNT")) {
                    strAccountType = "SAVINGS";
                } else {
                    strAccountType = "";
                }
                if (mFieldData.get("TXN_DEBIT_AMOUNT") != null && !"".equals(mFieldData.get("TXN_DEBIT_AMOUNT"))) {
                    // The amount is truncated to an int via Float; for example, "1250.75" becomes
                    // 1250, and a non-numeric amount throws, which returns the input code.
                    intAmount = (Float.valueOf(mFieldData.get("TXN_DEBIT_AMOUNT").toString()).intValue());
                }
                mPtLog.debug("strAccountType  .." + strAccountType + "strTranType.." + strTranType + "Amount.." + intAmount);
                intTransactionCode = PT_STP_DataGenerator.generateTransactionCode(strTranType, strAccountType, intAmount);
                mPtLog.debug("intTransactionCode.." + new BigDecimal(intTransactionCode));

                mFieldData.put("ACH_TRANSAC_CODE", new BigDecimal(intTransactionCode));

                if (PT_DataGenerator.mGeneratedFieldData == null) {
                    PT_DataGenerator.mGeneratedFieldData = new HashMap<String, Object>();
                }

                PT_DataGenerator.mGeneratedFieldData.put("ACH_TRANSAC_CODE", new BigDecimal(intTransactionCode));

            }
        } catch (Exception e) {
            mPtLog.debug("Exception in getTransactionCode:" + e);
        }
        return intTransactionCode;
    }

}// End of Class PT_STP_PreProcImpl

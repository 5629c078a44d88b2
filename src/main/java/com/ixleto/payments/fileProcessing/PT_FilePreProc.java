/*
 * Pre-processes one incoming payment file held in a workflow work item. It classifies the file by
 * format tokens in its name and runs pre-syntactic, parsing and business validations through a
 * format-specific validation utility. It then walks every batch and transaction to collect message
 * identifiers, currencies and a recomputed control sum, and checks the file for duplicates.
 * autoExecuteLogic drives the whole flow and writes each outcome as a status code into the
 * persistence details of the composition stored under pMap's "TransitionData", rejecting early
 * through the error-handling and technical NACK helpers. One database connection is opened at the
 * start, shared with the helpers, and closed in the finally block. getTransDetailsByCond supplies
 * the duplicate lookup used when validation is switched off.
 */
package com.ixleto.payments.fileProcessing;

import com.ixleto.ipsh.bps.helper.ProcessIntegrator;
import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.FileComposition;
import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.iwapp.IwSearchCondition;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.DateUtil;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_FileUtil;
import com.ixleto.payments.common.util.PT_FileValidation;
import com.ixleto.payments.common.util.PT_FileValidationUtility;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_PaymentAbstractFactory;
import com.ixleto.payments.common.util.PT_PaymentFactoryProducer;
import com.ixleto.payments.common.util.PT_ValidationCheck;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.exception.PT_ExceHandlerUtil;
import com.ixleto.payments.exception.PT_ExceptionDTO;
import com.ixleto.payments.notification.PT_FileNotificationHelper;
import com.ixleto.payments.stp.service.PT_STP_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Overrides the ProcessIntegrator hooks, but only autoExecuteLogic does any work; every other hook
 * returns null.
 */
public class PT_FilePreProc extends ProcessIntegrator {
    /**
     * A single static logger is shared by all instances.
     */
    private static PT_Logger mPtLog = PT_Logger.getInstance(PT_FilePreProc.class.getName());

    /**
     * Reads "TransitionData", "itemtypeid", "UnitDetails" and "WORKITEM_OBJECT" from pMap and
     * returns the same pMap on every path. Results travel through the status written to the
     * composition's persistence details, not through the return value. The statuses move forward
     * as FLPASU, FLDUPS and FLBVSU on success. A rejection stops at FLREJE, FLBVFL, FLDUPF, FLPAFD
     * or TRNSCCY_ER, depending on the check that failed. Any exception is logged and rethrown
     * after the connection is closed.
     */
    @Override
    protected HashMap autoExecuteLogic(HashMap pMap) throws Exception {
        Connection lConn = null;
        WorkitemObject lWorkitemObject = null;
        FileDetails lFileDetails = null;
        PT_FileValidation fileValObj = null;
        Batch lBatch = null;
        Transaction lTxn = null;
        Map<String, Object> lWorkitemMap = null;
        // Set by the utility's duplicate check; true means the file was already received.
        boolean lDupRes = false;

        HashMap lDataMap = null;
        HashMap lUpdateField = null;
        HashMap lFldNameValMap = null;
        HashMap lFileErrDescMap = null;
        HashMap lDtlsMap;
        // Input for performDuplicateCheck: connection, file reference, customer id and file name.
        HashMap _dataMap = new HashMap();
        // Input for cumulativeValidation, built only for PAIN001 files that reach that step.
        HashMap cumulativeMap = new HashMap();
        HashMap lValidationsMap = new HashMap();
        HashMap mapDtls = new HashMap();
        Set lTrnferCcy = null;
        Hashtable<String, Object> lTxnParam = null;
        ArrayList lFileErrCodesList = null;

        String lStrErrCode = "";
        String lStrErrDesc = null;
        String lFileStatus = null;
        String lAuth = null;
        String lBatchBookID = null;
        String lFileRefNum = null;
        String lstFilename = null;
        String lCustomerID = null;
        int lMsgIndex = 0;
        int lMsgNumber = 0;
        String lDrAccNoWithTransitId = null;
        String lTrfCcy = null;
        String lStrFileCrDateTime = null;
        String lParamVal = null;
        String fileCreationDtTime = null;

        int lProductId = 0;
        int lTotTxns = 0;
        long lTotalNoTxnFile = 0;
        long lTotalTxnCount = 0;
        BigDecimal lInstdAmt = null;
        List<String> lErrorCodeList = null;
        int lTrxnProductId = 0;

        // A comma-separated trail of the stages the file passed. Starting empty, it becomes
        // "FLPASU", then "FLPASU,FLDUPS", then "FLPASU,FLDUPS,FLBVSU" on a clean run. It is saved
        // through insertFileStatusData.
        StringBuilder lFileStagesStatus = new StringBuilder();
        HashMap addParam = new HashMap();
        HashMap lCustomerDetails = null;

        String lLangCode = null;
        String lValidBicCode = null;
        String lTestFile = null;

        String lBicCode = null;
        // Stays null unless a PSR file holds a transaction with an unexpected status; it is then
        // set to "N" and passed to generateFileResponse.
        String lIsValidPSR = null;
        HashMap map = new HashMap();
        String lMlCId = null;

        try {
            lFldNameValMap = new HashMap();
            mPtLog.debug("Inside autoExecuteLogic Method of PT_FilePreProc." + pMap);

            // The connection is reused by every database helper below and released only in the
            // finally block, so early returns also close it.
            lConn = PT_DatabaseUtil.mGetConnection();
            // Maps numeric validation ids to settings. The presence of a key switches a check on;
            // this method looks for INITPARTY_CHCK and HOLIDAY_CHCK.
            Map<Integer, Map<String, Object>> lvldtnMap = PT_ValidationCheck.mgetVldtnFlag();
            String lTestFlag = "";
            lTxnParam = new Hashtable<>();
            lCustomerDetails = new HashMap();

            // Running total of instructed amounts for PAIN001 files, compared with the file's
            // declared control sum during cumulative validation.
            BigDecimal lControlSumCalc = new BigDecimal(0);
            BigDecimal lControlSum = null;
            lUpdateField = new HashMap();
            lErrorCodeList = new ArrayList<String>();
            lTrnferCcy = new HashSet<String>();

            fileValObj = new PT_FileValidation();
            PT_FileValidationUtility utility = null;

            IPSHUnitComposition composition = (IPSHUnitComposition) pMap.get("TransitionData");
            PT_PaymentAbstractFactory paymentAbstractFactory = PT_PaymentFactoryProducer.getFactory("FILE");
            // The transaction parameters fetched here are later handed to getTransDetailsByCond,
            // which adds its own field list to them.
            lTxnParam = PT_BPSAPIAccessor.mGetTransactionParams(lConn);
            lDataMap = (HashMap) composition.getPersistanceDetails();
            // itemtypeid must hold an integer string; anything else throws NumberFormatException
            // before any status is written.
            lProductId = Integer.parseInt(pMap.get("itemtypeid").toString());
            lFileDetails = (FileDetails) pMap.get("UnitDetails");
            lWorkitemObject = (WorkitemObject) pMap.get("WORKITEM_OBJECT");
            lstFilename = lFileDetails.getFileName();

            lMlCId = (String) lDataMap.get("MessageLifeCycleId");
            // The life-cycle id is copied under a second key, MsgLifeCycleID, for the helpers that
            // read that name.
            lDataMap.put("MsgLifeCycleID", lMlCId);
            // putAll overwrites any existing key with the value built from the file details.
            lDataMap.putAll(PT_FileEnrichment.constructFileDetailMap(lFileDetails, lstFilename, lConn));

            mPtLog.debug("lDataMap after constructFileDetailMap | " + lDataMap);
            // Every block guarded by IS_VAL_REQ equal to "Y" runs only when validation is enabled.
            // With any other value, including null, those steps are skipped and the work-item
            // search is used for the duplicate check instead.
            if (PT_Constants.IS_VAL_REQ != null && PT_Constants.IS_VAL_REQ.equals("Y")) {

                // The test flag derived from the file name is stored only when one is found.
                lTestFile = fileValObj.testFlagCheck(lstFilename);
                if (lTestFile != null) {
                    lDataMap.put(PT_Constants.DFD_PE_COM_TEST_FLAG, lTestFile);
                }

            }
            // addParam carries the data map and language to every error-handling call. LANG_CODE
            // starts as the default language and is replaced once parsing has produced the
            // forwarding agent BIC.
            addParam.put("DATAMAP", lDataMap);
            addParam.put("LANG_CODE", PT_Constants.LANGUAGE);

            // Check the file name for special characters
            boolean hasSpecialChars = PT_FileUtil.containsSpecialChar(lstFilename);

            // Formats are matched in the order PAIN001, MT101, CMO103 against the upper-cased
            // name, so a name holding more than one token takes the first match. A name with
            // special characters falls through to the rejection branch whatever token it contains.
            if (lstFilename.toUpperCase().contains(PT_Constants.PAIN001) && hasSpecialChars == false) {

                lDataMap.put(PT_Constants.DFD_PE_COM_INTERFACE_ID, PT_Constants.INTERFACE_ID_PAIN001);

            } else if (lstFilename.toUpperCase().contains(PT_Constants.MT101) && hasSpecialChars == false) {
                lDataMap.put(PT_Constants.DFD_PE_COM_INTERFACE_ID, PT_Constants.INTERFACE_ID_MT101);

            } else if (lstFilename.toUpperCase().contains(PT_Constants.CMO103) && hasSpecialChars == false) {
                lDataMap.put(PT_Constants.DFD_PE_COM_INTERFACE_ID, PT_Constants.INTERFACE_ID_CMO103);

            } else {

                // Unrecognised or special-character names are rejected with PHER_1018. The
                // exception details are looked up, a technical NACK is sent, status FLREJE is set,
                // and error handling runs for the "PRE" stage before returning.
                String lErrCode = "PHER_1018";
                lStrErrCode = "PHER_1018";
                lErrorCodeList.add(lStrErrCode);
                PT_ExceptionDTO exception = PT_ExceHandlerUtil.getExceptionDetails(lStrErrCode, lWorkitemObject.getProductId(), lLangCode);
                lErrCode = exception.getId();
                // The ISO reason text is preferred as the description, and the plain description
                // is used when no ISO reason exists.
                lStrErrDesc = null == exception.getIsoReasonDesc() ? exception.getDesc() : exception.getIsoReasonDesc();
                mPtLog.debug(lErrCode + ": lErrCode : lStrErrDesc:" + lStrErrDesc);
                PT_FileEnrichment.sendTechnicalNACK(lErrCode, lStrErrDesc);

                ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, "FLREJE");
                mPtLog.debug("| Begin Parsing Validations Technical NACK |");
                PT_FileEnrichment.invokeErrorHandlingProcess(lWorkitemObject, lErrorCodeList, "PRE", addParam);

                return pMap;

            }
            // The factory picks the format-specific utility from the data map, which by now holds
            // the interface id set just above.
            utility = paymentAbstractFactory.getFileObject(lDataMap);
            mPtLog.debug("lFileRefNum" + lFileRefNum + "] Filename:" + lstFilename + "] lstFilename:" + lstFilename + "  utility.." + utility);

            HashMap lResultMap = null;

            if (PT_Constants.IS_VAL_REQ != null && PT_Constants.IS_VAL_REQ.equals("Y")) {
                mPtLog.debug("| Begin PreSyntactic Validations |");
                // When validation is off, lStrErrCode keeps its initial empty string, so the
                // rejection check below is passed.
                lStrErrCode = utility.doPreSyntacticalValidation(pMap, lWorkitemObject);
            }

            // A non-empty pre-syntactic error follows the same NACK and FLREJE rejection path as
            // an unrecognised file name.
            if (null != lStrErrCode && !lStrErrCode.isEmpty()) {

                String lErrCode = null;

                lErrorCodeList.add(lStrErrCode);

                PT_ExceptionDTO exception = PT_ExceHandlerUtil.getExceptionDetails(lStrErrCode, lWorkitemObject.getProductId(),
                        PT_ExceHandlerUtil.getLanguageCode(lBicCode));
                lErrCode = exception.getId();
                lStrErrDesc = null == exception.getIsoReasonDesc() ? exception.getDesc() : exception.getIsoReasonDesc();

                mPtLog.debug(lErrCode + ": lErrCode : lStrErrDesc:" + lStrErrDesc);
                PT_FileEnrichment.sendTechnicalNACK(lErrCode, lStrErrDesc);
                ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, "FLREJE");
                mPtLog.debug("| Begin Parsing Validations Technical NACK |");
                PT_FileEnrichment.invokeErrorHandlingProcess(lWorkitemObject, lErrorCodeList, "PRE", addParam);

                return pMap;
            }
            // A "T" flag routes the file to a test channel. PAIN001 and MT101 files share the
            // MT101 test channel name, and CMO103 files get their own. PAIN001 is matched here on
            // the name as given, not upper-cased.
            lTestFlag = fileValObj.testFlagCheck(lstFilename);
            if ("T".equalsIgnoreCase(lTestFlag)) {
                if (lstFilename.contains(PT_Constants.PAIN001) || lstFilename.toUpperCase().contains(PT_Constants.MT101)) {
                    lDataMap.put("ChannelName", "PSH_MT101_TEST");
                } else if (lstFilename.toUpperCase().contains(PT_Constants.CMO103))
                {
                    lDataMap.put("ChannelName", "PSH_CMO103_TEST");
                }
            }

            if (PT_Constants.IS_VAL_REQ != null && PT_Constants.IS_VAL_REQ.equals("Y")) {
                // The second segment of the file name, split on FL_SEPARATOR as a regular
                // expression, is taken as the channel date-time. A name without a separator throws
                // ArrayIndexOutOfBoundsException.
                String fDateTime = lstFilename.split(PT_Constants.FL_SEPARATOR)[1];
                Timestamp lChannelDtTime = PT_FileEnrichment.getChannelDtTime(fDateTime);
                mPtLog.debug("lChannelDtTime..." + lChannelDtTime);
                lFldNameValMap.put("DFD_PE_COM_FILE_CREATION_DT_TM", lChannelDtTime);
                // The creation timestamp is written to the work item right away, before parsing
                // validations run.
                PT_TrxUtil_DS.updateTransaction(lWorkitemObject, lFldNameValMap);
            }

            mPtLog.debug("| Begin Parsing Validations NACK |");

            // A true result means parsing failed. Processing stops here and this method writes no
            // status of its own.
            if (utility.doParsingValidations(pMap, lWorkitemObject, composition, lFileStagesStatus, addParam)) {
                mPtLog.debug("Parsing validations failed!!!" + pMap);
                return pMap;
            }

            // Set the language used for error handling
            if (lstFilename.contains(PT_Constants.PAIN001)) {
                // PAIN001 files use the language tied to the forwarding agent BIC from the parsed
                // data; all other formats use the default language.
                lLangCode = PT_ExceHandlerUtil.getLanguageCode((String) lDataMap.get("DFD_PE_COM_FWDG_AGT_BIC"));
            } else {
                lLangCode = PT_Constants.LANGUAGE;
            }
            addParam.put("LANG_CODE", lLangCode);

            if (PT_Constants.IS_VAL_REQ != null && PT_Constants.IS_VAL_REQ.equals("Y")) {

                if (lstFilename.toUpperCase().contains(PT_Constants.CMO103)) {
                    // For CMO103 the utility returns VALID_BIC and ERROR_CODE, which become the
                    // BIC used for customer derivation and the current error code.
                    lResultMap = utility.initiatingAuthoriseParty(composition, lstFilename);
                    mPtLog.debug("lResultMap.." + lResultMap);
                    lBicCode = (String) lResultMap.get(PT_Constants.VALID_BIC);
                    lStrErrCode = (String) lResultMap.get("ERROR_CODE");

                    // The message ID of a CMO103 file is taken from its first transaction
                    Batch lTempBatch = (Batch) composition.getContentList().get(0);
                    // Assumes at least one batch holding at least one transaction; an empty list
                    // throws IndexOutOfBoundsException.
                    Transaction lTempTxn = (Transaction) lTempBatch.getContentList().get(0);
                    lFldNameValMap.put(PT_Constants.DFD_PE_COM_INTERFACE_ID, PT_Constants.INTERFACE_ID_CMO103);
                    lDataMap.put(PT_Constants.DFD_PE_COM_MESSAGE_ID, lTempTxn.getPersistanceDetails().get(PT_Constants.DFD_PE_COM_CUST_REF_NO));

                    lDataMap.put("DFD_PE_COM_FWDG_AGT_BIC", lBicCode);
                    mPtLog.debug("lDataMap after messageID | " + lDataMap);

                } else {
                    // Outside the CMO103 branch lBicCode is still null, so the BIC always comes
                    // from the parsed data map.
                    if (lBicCode == null || lBicCode.isEmpty()) {
                        lBicCode = (String) lDataMap.get("DFD_PE_COM_FWDG_AGT_BIC");
                    }
                }
                mPtLog.debug("Business Validations Begin | " + lBicCode);
                // The customer is derived only when no error code is pending; otherwise
                // lCustomerDetails stays the empty map created earlier.
                if (null == lStrErrCode || lStrErrCode.isEmpty()) {
                    lCustomerDetails = PT_FileValidation.deriveCustomerId(lBicCode, lstFilename);
                }

                if (!lCustomerDetails.isEmpty()) {
                    lCustomerID = (String) lCustomerDetails.get(PT_Constants.COMPANY_ID);
                    lValidBicCode = (String) lCustomerDetails.get(PT_Constants.FWD_AGT_BIC);
                }
                // With the initiating-party check enabled, empty customer details reject the file
                // with FLBVFL. The default error code is used only when no code is pending. The
                // stage trail is saved and the method returns. A found customer instead stores its
                // id and the agent's name in the data map.
                if (lvldtnMap.containsKey(Integer.parseInt(PT_Constants.INITPARTY_CHCK))) {
                    if (lCustomerDetails.isEmpty()) {
                        if (null == lStrErrCode || lStrErrCode.isEmpty()) {
                            lStrErrCode = "InitiatingPartyBICValidationFailed";
                        }
                        lFileStatus = PT_Constants.FLBVFL;
                        lErrorCodeList.add(lStrErrCode);
                        mPtLog.debug("File sent to Reject due to " + lStrErrCode);
                        ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, lFileStatus);
                        PT_FileEnrichment.invokeErrorHandlingProcess(lWorkitemObject, lErrorCodeList, addParam);
                        PT_FileEnrichment.insertFileStatusData(lFileStagesStatus.toString(), lWorkitemObject, "SAVE", lConn);
                        return pMap;
                    } else {
                        lDataMap.put(PT_Constants.DFD_PE_COM_CUST_ID, lCustomerID);
                        lDataMap.put(PT_Constants.DFD_PE_COM_FWDG_AGT_NAME, PT_FileEnrichment.getFWDAgentName(lValidBicCode));
                    }

                }

            }

            // The declared control sum is read only for PAIN001 files and stays null for other
            // formats.
            if (lstFilename.contains(PT_Constants.PAIN001)) {
                if (lDataMap.get(PT_Constants.CONTROL_SUM) != null) {
                    lControlSum = new BigDecimal(lDataMap.get(PT_Constants.CONTROL_SUM).toString());
                }
                mPtLog.debug("lControlSum...." + lControlSum);

            }
            mPtLog.debug("pMap:-" + pMap + "] lControlSum:-" + lControlSum + "] \n lDataMap:" + lDataMap + "] lProductId:" + lProductId + "] ChannelName:"
                    + lFileDetails.getChannelName() + "] FileName:" + lFileDetails.getFileName() + "] SourceSystem:" + lFileDetails.getSourceSystem()
                    + "] ProcessingDate:" + lFileDetails.getProcessingDate());
            // Only a FileComposition is walked. Any other composition skips the transaction loop
            // and the later checks, and goes straight to FLBVSU.
            if (composition instanceof FileComposition) {
                if (lFileDetails.getTotalTxnCount() != null) {
                    // The declared transaction count from the file header is passed to cumulative
                    // validation as lTotalNoTxnFile.
                    lTotalNoTxnFile = Long.parseLong(lFileDetails.getTotalTxnCount());
                }
                mPtLog.debug("lTotalNoTxnUco:" + lTotalNoTxnFile + "FileTxnCount:" + lFileDetails.getTotalTxnCount());
                for (Iterator iterator = composition.getContentList().iterator(); iterator.hasNext();) {
                    lBatch = (Batch) iterator.next();
                    // Each batch is stamped with the work-item id as its file id.
                    lBatch.getPersistanceDetails().put("DFD_PE_COM_FILE_ID", lWorkitemObject.getWId());
                    // Counts every entry of every batch. For example, batches of 3 and 2
                    // transactions give 5.
                    lTotTxns += lBatch.getContentList().size();
                    // Only batches whose first entry is a Transaction are walked; an empty batch
                    // throws IndexOutOfBoundsException here.
                    if (lBatch.getContentList().get(0) instanceof Transaction) {
                        for (Iterator iterator1 = lBatch.getContentList().iterator(); iterator1.hasNext();) {
                            lTxn = (Transaction) iterator1.next();
                            lTrxnProductId = Integer.parseInt(lTxn.getProductId());
                            // Overwritten for every transaction, so the last transaction's
                            // customer reference becomes the file reference. With references A
                            // then B, B is used as the message id, for the duplicate check and in
                            // constructMapValues.
                            lFileRefNum = utility.getKeyValue(lTxn, PT_Constants.CUST_REF_NO);
                            if (lstFilename != null && lstFilename.contains(PT_Constants.MT101)) {
                                // MT101 message index and number must be stored as Integer values;
                                // a null value fails on unboxing. For other formats both stay 0.
                                lMsgIndex = (int) lTxn.getPersistanceDetails().get("DFD_PE_COM_MESSAGE_INDEX");
                                lMsgNumber = (int) lTxn.getPersistanceDetails().get("DFD_PE_COM_MESSAGE_NO");
                            }
                            lDrAccNoWithTransitId = utility.getKeyValue(lTxn, PT_Constants.DFD_PE_COM_DR_ACC);
                            // MT101 carries the currency in the transfer-currency field; other
                            // formats use the instructed currency.
                            if (lstFilename.toUpperCase().contains(PT_Constants.MT101)) {
                                lTrfCcy = (String) lTxn.getPersistanceDetails().get(PT_Constants.DFD_PE_COM_TRF_CCY);
                            } else {
                                lTrfCcy = (String) lTxn.getPersistanceDetails().get(PT_Constants.DFD_PE_COM_INSTRUCTED_CURR);

                            }

                            // A currency without an ISO match sets FLBVFL and records an error,
                            // but the loop continues. The pending error code later skips the
                            // control-sum step and keeps FLBVFL as the final status.
                            if (lTrfCcy != null) {
                                String lISOccy = PT_StaticEntity_DS.mFetchISOCcy(lTrfCcy);
                                if (lISOccy == null) {
                                    lStrErrCode = "TransactionCurrencyIsInvalid";
                                    lFileStatus = PT_Constants.FLBVFL;
                                    ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, PT_Constants.FLBVFL);
                                    lErrorCodeList.add(lStrErrCode);

                                }
                            }

                            // These fields end up holding the values of the last transaction
                            // walked.
                            lFldNameValMap.put(PT_Constants.DFD_PE_COM_MESSAGE_INDEX, lMsgIndex);
                            lFldNameValMap.put(PT_Constants.DFD_PE_COM_MESSAGE_NO, lMsgNumber);

                            if (false == lstFilename.toUpperCase().contains(PT_Constants.CMO103)) {
                                ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_MESSAGE_ID, lFileRefNum);
                            }
                            ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_MESSAGE_INDEX, lMsgIndex);
                            ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_MESSAGE_NO, lMsgNumber);

                            // lAuth and lBatchBookID keep the last non-null value seen across all
                            // transactions.
                            if (lTxn.getPersistanceDetails().get(PT_Constants.AUTHORISATION) != null) {
                                lAuth = (String) lTxn.getPersistanceDetails().get(PT_Constants.AUTHORISATION);
                            }
                            if (lTxn.getPersistanceDetails().get("DFD_PE_COM_BATCH_BOOK") != null) {
                                lBatchBookID = (String) lTxn.getPersistanceDetails().get("DFD_PE_COM_BATCH_BOOK");
                            }
                            // For MT101 batch-booked transactions, transfer currencies are
                            // collected into a set. More than one distinct currency is flagged
                            // after the loop.
                            if (lstFilename.toUpperCase().contains(PT_Constants.MT101) && lBatchBookID != null
                                    && (lTxn.getPersistanceDetails().get(PT_Constants.DFD_PE_COM_TRF_CCY) != null
                                            || "".equals((String) lTxn.getPersistanceDetails().get(PT_Constants.DFD_PE_COM_TRF_CCY)))) {
                                lTrnferCcy.add((String) lTxn.getPersistanceDetails().get(PT_Constants.DFD_PE_COM_TRF_CCY));
                            }

                            // Amounts are summed only when validation is on, no error code is
                            // pending and the file is PAIN001. The equivalent amount is used when
                            // the instructed amount is missing, and a null equivalent amount
                            // throws. Each addition goes through double values and is wrapped back
                            // into BigDecimal.
                            if (PT_Constants.IS_VAL_REQ != null && PT_Constants.IS_VAL_REQ.equals("Y") && null == lStrErrCode && lstFilename.contains(PT_Constants.PAIN001)) {
                                if (lTxn.getPersistanceDetails().get(PT_Constants.INSTRUCTED_AMT) != null) {
                                    lInstdAmt = new BigDecimal(lTxn.getPersistanceDetails().get(PT_Constants.INSTRUCTED_AMT).toString());
                                    lControlSumCalc = new BigDecimal(lControlSumCalc.doubleValue() + lInstdAmt.doubleValue());
                                } else {
                                    lInstdAmt = new BigDecimal(lTxn.getPersistanceDetails().get(PT_Constants.DFD_PE_COM_EQVT_AMT).toString());
                                    lControlSumCalc = new BigDecimal(lControlSumCalc.doubleValue() + lInstdAmt.doubleValue());
                                }
                            }


                            // In PSR files, any transaction status other than ACPT, RJCT, ONHD or
                            // INPG marks the response as not valid.
                            if (lstFilename.contains("PSR")) {
                                String lTxnStatus = (String) lTxn.getPersistanceDetails().get("DFD_PE_COM_TRN_STATUS");
                                if (!("ACPT".equals(lTxnStatus)) && !("RJCT".equals(lTxnStatus))
                                        && !("ONHD".equals(lTxnStatus)) && !("INPG".equals(lTxnStatus))) {
                                    lIsValidPSR = "N";
                                }
                            }

                        }

                    }

                }

                ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, "FLPASU");
                ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_PARAM_PSRREQ, PT_Constants.ROUTE_VALUE_TRUE);
                // CMO103 keeps the message id taken from its first transaction; other formats use
                // the last reference found in the loop.
                if (!lstFilename.toUpperCase().contains(PT_Constants.CMO103))
                {
                    ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_MESSAGE_ID, lFileRefNum);
                }
                // A comma is added only when the trail already holds a stage, so the trail never
                // starts with a separator.
                if (lFileStagesStatus.length() > 0) {
                    lFileStagesStatus.append(",");
                }
                lFileStagesStatus.append(PT_Constants.FLPASU);

                // The duplicate check applies only to MT101, PAIN001, PAYMUL, IDOC and CMO103 file
                // names.
                if (lstFilename.toUpperCase().contains(PT_Constants.MT101) || lstFilename.contains(PT_Constants.PAIN001) || lstFilename.contains("PAYMUL")
                        || lstFilename.contains("IDOC") || lstFilename.toUpperCase().contains(PT_Constants.CMO103)) {

                    if (PT_Constants.IS_VAL_REQ != null && PT_Constants.IS_VAL_REQ.equals("Y")) {

                        // With validation on, only files whose test flag is "P" are checked for
                        // duplicates. A duplicate sets FLDUPF, runs error handling, saves the
                        // stage trail and returns.
                        if (lTestFlag.equalsIgnoreCase("P")) {
                            _dataMap.put("CONNECTION", lConn);
                            _dataMap.put("FILE_REF_NUM", lFileRefNum);
                            _dataMap.put("CUSTOMERID", lCustomerID);
                            _dataMap.put("LAST_FILE_NAME", lstFilename);
                            mPtLog.debug("_dataMap=" + _dataMap);
                            lDupRes = utility.performDuplicateCheck(_dataMap);
                            mPtLog.debug("lDupRes=" + lDupRes);

                            if (lDupRes) {
                                mPtLog.debug("Duplicate File Check Fail");
                                lStrErrCode = "DuplicateDataCheckFailed";
                                lErrorCodeList.add(lStrErrCode);
                                ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, PT_Constants.FLDUPF);
                                PT_FileEnrichment.invokeErrorHandlingProcess(lWorkitemObject, lErrorCodeList, addParam);
                                PT_FileEnrichment.insertFileStatusData(lFileStagesStatus.toString(), lWorkitemObject, "SAVE", lConn);

                                return pMap;
                            }
                        }
                    }

                    else {
                        // With validation off, any existing work item matching the file name or
                        // message id counts as a duplicate. After the trail is saved, R13 and
                        // "Duplicate ICF" are also set as the file error code and description.
                        lWorkitemMap = getTransDetailsByCond(lProductId, lFileDetails, lTxnParam, lstFilename, lFileRefNum);

                        mPtLog.debug("lWorkitemMap :: " + lWorkitemMap);

                        if (lWorkitemMap.get("RECORD") != null && ((ArrayList) lWorkitemMap.get("RECORD")).size() > 0) {
                            mPtLog.debug("Duplicate File Check Fail");
                            lStrErrCode = "DuplicateDataCheckFailed";
                            lErrorCodeList.add(lStrErrCode);
                            ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, PT_Constants.FLDUPF);

                            PT_FileEnrichment.invokeErrorHandlingProcess(lWorkitemObject, lErrorCodeList, addParam);

                            mPtLog.debug(lFileStagesStatus.toString() + "::::::::366File status");
                            PT_FileEnrichment.insertFileStatusData(lFileStagesStatus.toString(), lWorkitemObject, "SAVE", lConn);

                            ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put("DFD_PE_COM_FILE_ERROR_CODE", "R13");
                            ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put("DFD_PE_COM_FILE_ERROR_DESC", "Duplicate ICF");

                            return pMap;
                        }
                    }
                }
                ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, "FLDUPS");
                if (lFileStagesStatus.length() > 0) {
                    lFileStagesStatus.append(",");
                }
                lFileStagesStatus.append(PT_Constants.FLDUPS);

                // The holiday check runs only for PAIN001 files and only when its validation id is
                // enabled.
                if (lvldtnMap.containsKey(Integer.parseInt(PT_Constants.HOLIDAY_CHCK)) && lstFilename.contains(PT_Constants.PAIN001)) {
                    String lHolidayErrCode = utility.holidayCheck(lDataMap);
                    if (null != lHolidayErrCode || null == lStrErrCode || lStrErrCode.isEmpty()) {
                        lStrErrCode = lHolidayErrCode;
                    }

                    // A holiday failure adds FLBVFL to the stage trail before saving it, unlike
                    // the other early rejections, which save the trail without their failure
                    // stage.
                    if (lHolidayErrCode != null) {
                        lErrorCodeList.add(lStrErrCode);
                        lFileStatus = PT_Constants.FLBVFL;
                        ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, lFileStatus);
                        PT_FileEnrichment.invokeErrorHandlingProcess(lWorkitemObject, lErrorCodeList, addParam);

                        if (lFileStagesStatus.length() > 0) {
                            lFileStagesStatus.append(",");
                        }
                        lFileStagesStatus.append(lFileStatus);
                        PT_FileEnrichment.insertFileStatusData(lFileStagesStatus.toString(), lWorkitemObject, "SAVE", lConn);

                        return pMap;
                    }
                }

                // Control-sum and cumulative checks run only for PAIN001 files with no pending
                // error code.
                if (lstFilename.contains(PT_Constants.PAIN001) && null == lStrErrCode) {
                    if (lControlSum != null && lControlSum != BigDecimal.ZERO && lControlSumCalc != null && lControlSumCalc != BigDecimal.ZERO) {

                        String lControlSumStr = lControlSum.toString();
                        mPtLog.debug("::lControlSumCalc before addition lControlSumCalc ::" + lControlSumCalc);
                        // Round the calculated sum to the scale of the control sum in the file
                        lControlSumCalc = lControlSumCalc.setScale(lControlSumStr.substring(lControlSumStr.indexOf('.') + 1).length(), BigDecimal.ROUND_HALF_EVEN);
                        mPtLog.debug("::lControlSumCalc after addition lControlSumCalc ::" + lControlSumCalc);

                    }

                    boolean lCumulativeCheck = false;

                    // The calculated sum and the declared count are placed in the data map, which
                    // is where cumulativeValidation reads them.
                    lDataMap.put("lControlSumCalc", lControlSumCalc);
                    lDataMap.put("lTotalNoTxnFile", lTotalNoTxnFile);

                    cumulativeMap.put("DATA_MAP", lDataMap);
                    cumulativeMap.put("VALIDATION_MAP", lvldtnMap);
                    cumulativeMap.put("FILE_VAL_OBJ", fileValObj);
                    cumulativeMap.put("CONNECTION", lConn);

                    mPtLog.debug("cumulativeMap:: " + cumulativeMap);
                    // A non-empty result supplies ERROR_CODE, a replacement error list and a
                    // CumulativeCheck flag. A missing flag fails on unboxing.
                    mapDtls = utility.cumulativeValidation(cumulativeMap);
                    mPtLog.debug("mapDtls:: " + mapDtls);
                    if (!mapDtls.isEmpty()) {
                        lStrErrCode = (String) mapDtls.get("ERROR_CODE");
                        lErrorCodeList = (ArrayList<String>) mapDtls.get("ErrorCodeList");
                        lCumulativeCheck = (boolean) mapDtls.get("CumulativeCheck");

                        mPtLog.debug("lStrErrCode:: " + lStrErrCode);
                        mPtLog.debug("ErrorCodeList:: " + lErrorCodeList);
                        mPtLog.debug("lCumulativeCheck:: " + lCumulativeCheck);
                    }

                    // Either an error code or a failed cumulative check rejects the file with
                    // whatever file status is currently set.
                    if (lStrErrCode != null || lCumulativeCheck) {
                        ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, lFileStatus);
                        PT_FileEnrichment.invokeErrorHandlingProcess(lWorkitemObject, lErrorCodeList, addParam);

                        PT_FileEnrichment.insertFileStatusData(lFileStagesStatus.toString(), lWorkitemObject, "SAVE", lConn);
                        return pMap;

                    }
                }
            }
            ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, PT_Constants.FLBVSU);
            // FLBVSU is recorded before the checks that follow; those can still change the status
            // but do not return early.
            if (lFileStagesStatus.length() > 0) {
                lFileStagesStatus.append(",");
            }
            lFileStagesStatus.append(PT_Constants.FLBVSU);
            PT_STP_DataValidator lStpDataValObj = new PT_STP_DataValidator();
            // The composition returned by checkDuplicate replaces the local reference, so the
            // batch count below is taken from it.
            composition = lStpDataValObj.checkDuplicate(composition);
            mPtLog.debug(" after calling of Batch Validataions composition...." + composition.getPersistanceDetails());

            mPtLog.debug("Before updateTransaction: lWorkitemObject:" + lWorkitemObject + "] lUpdateField:" + lUpdateField + "] lStrErrCode:" + lStrErrCode);
            // A leftover error code, such as an invalid currency, keeps FLDUPF or FLBVFL when
            // either was set, and otherwise sets FLPAFD.
            if (null != lStrErrCode && !lStrErrCode.isEmpty()) {
                mPtLog.debug("==Inside Rejection lStrErrCode length == " + lStrErrCode.length());
                mPtLog.debug("==Inside Rejection == " + lFileStatus + " - " + lStrErrCode.length());
                if (null != lFileStatus && (lFileStatus.equals(PT_Constants.FLDUPF) || lFileStatus.equals(PT_Constants.FLBVFL))) {
                    ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, lFileStatus);
                } else {
                    ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, PT_Constants.FLPAFD);
                }
            } else {
                // On success, PSR and ACK files produce a file response, and supported formats get
                // the summary values from constructMapValues merged into the persistence details.
                if (lstFilename.contains("PSR") || lstFilename.contains("ACK")) {
                    PT_FileNotificationHelper.generateFileResponse(pMap, lIsValidPSR);
                }
                if (lstFilename.toUpperCase().contains(PT_Constants.MT101) || lstFilename.contains(PT_Constants.PAIN001) || lstFilename.contains("PAYMUL")
                        || lstFilename.contains("IDOC") || lstFilename.toUpperCase().contains(PT_Constants.CMO103)) {
                    mPtLog.debug("Inside Channel MT101 || PAIN001");

                    ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().putAll(PT_FileEnrichment
                            .constructMapValues(lWorkitemObject.getWId(), lFileRefNum, lTotTxns, lAuth, lBatchBookID, lstFilename));
                    mPtLog.debug("Inside Channel MT101 || PAIN001: " + ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails());
                }
            }
            // PAIN001 records its counted batches, its counted transactions and the calculated
            // sum. Other formats record the declared transaction count and a batch count of 0.
            if (lstFilename.contains(PT_Constants.PAIN001)) {
                lFldNameValMap.put(PT_Constants.DFD_PE_COM_BATCH_COUNT, composition.getContentList().size());
                lFldNameValMap.put(PT_Constants.DFD_PE_COM_ACT_TXN_COUNT, lTotTxns);
                lFldNameValMap.put("DFD_ST1_MD1_CALC_CNTRL_SUM", lControlSumCalc);
            } else {

                mPtLog.debug("Total Txn Count:  " + lFileDetails.getTotalTxnCount());
                lFldNameValMap.put(PT_Constants.DFD_PE_COM_ACT_TXN_COUNT, lFileDetails.getTotalTxnCount());
                lFldNameValMap.put(PT_Constants.DFD_PE_COM_BATCH_COUNT, 0);
            }


            // More than one distinct transfer currency in an MT101 batch booking overrides the
            // status with TRNSCCY_ER and adds an error, without returning early.
            if(lTrnferCcy.size()>1)
            {
                mPtLog.debug("Inside multiple Trasnasfer Ccy in BatchBooking");
                lStrErrCode = "ERROR_MLT_TRANSFER_CCY";
                lFileStatus = "TRNSCCY_ER";
                lErrorCodeList.add(lStrErrCode);
                ((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, lFileStatus);
            }


            // An error list left in the data map makes the first entry's ERRORCODE the current
            // code. The list must not be empty, or get(0) throws.
            if (null != lDataMap.get("ERRORCODE")) {
                lFileErrCodesList = (ArrayList) lDataMap.get("ERRORCODE");

                lFileErrDescMap = (HashMap) lFileErrCodesList.get(0);
                lStrErrCode = (String) lFileErrDescMap.get("ERRORCODE");
                mPtLog.debug("File stErrorCode ::" + lStrErrCode);
                lFileStatus = PT_Constants.FLPAFD;
            }
            
            mPtLog.debug("Before Calling UpdateAndRoute In PreProc:" + lFldNameValMap + "Persistance Details:" + composition.getPersistanceDetails());

            mPtLog.debug("lFileStagesStatus:" + lFileStagesStatus);
            if (PT_Constants.IS_VAL_REQ != null && PT_Constants.IS_VAL_REQ.equals("Y")) {
                // Called even when the error list is empty.
                PT_FileEnrichment.invokeErrorHandlingProcess(lWorkitemObject, lErrorCodeList, addParam);
            }

            if (lstFilename.contains(PT_Constants.PAIN001)) {
                
                // The ISO form with a 'T' separator is converted to the space-separated form that
                // Timestamp.valueOf accepts; a missing creation date throws NullPointerException.
                lStrFileCrDateTime = DateUtil.convertDate(lDataMap.get("DFD_PE_COM_FILE_CREATION_DATE").toString(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                Timestamp lFileCrtTimeSt = Timestamp.valueOf(lStrFileCrDateTime);
                mPtLog.debug("lFileCrtTimeSt:" + lStrFileCrDateTime);
                
                // The text form is removed from the data map so that only the Timestamp stored in
                // the update fields is persisted.
                lDataMap.remove("DFD_PE_COM_FILE_CREATION_DATE");
                lFldNameValMap.put("DFD_PE_COM_FILE_CREATION_DATE", lFileCrtTimeSt);
            }

            if (PT_Constants.IS_VAL_REQ != null && PT_Constants.IS_VAL_REQ.equals("Y")) {
                mPtLog.debug("Before calling updateTransaction: ");
                // Writes the collected counts, message index and number, control sum and creation
                // date to the work item.
                PT_TrxUtil_DS.updateTransaction(lWorkitemObject, lFldNameValMap);
                // File stage statuses are saved only when no error code was recorded
                mPtLog.debug("lErrorCodeList::" + lErrorCodeList.size());
                if(lErrorCodeList.isEmpty())
                {
                    PT_FileEnrichment.insertFileStatusData(lFileStagesStatus.toString(), lWorkitemObject, "SAVE", lConn);
                }
            }
        

        }

        catch (Exception e) {
            // The exception is rethrown, so the caller sees the failure after the finally block
            // closes the connection.
            mPtLog.fatal("Exception Occured while file processing, Please contact support team : ", e);
            throw e;
        }

        finally {
            try {
                // A failure while closing is also rethrown and replaces any exception already
                // thrown from the try block.
                PT_DatabaseUtil.mCloseResources(lConn);
            } catch (Exception e) {
                mPtLog.fatal("Exception in closing resources", e);
                mPtLog.fatal("Exception Occured while file processing, Please contact support team : ", e);
                throw e;
            }

        }

        mPtLog.debug("lDataMap before returning pMap | " + lDataMap);
        return pMap;
    }

    private HashMap HashMap() {
        return null;
    }

    /**
     * Returns null and does no work, like the three hooks that follow.
     */
    @Override
    protected HashMap sendDataLogic(HashMap pMap) throws Exception {

        return null;
    }

    @Override
    protected HashMap afterSaveLogic(HashMap pMap) throws Exception {

        return null;
    }

    @Override
    protected HashMap afterSendLogic(HashMap pMap) throws Exception {

        return null;
    }

    @Override
    protected HashMap afterRejectLogic(HashMap pMap) throws Exception {

        return null;
    }

    /**
     * Searches work items of the given product by file name or message id and returns the result
     * map, whose "RECORD" list the caller treats as matches. The Hashtable passed in is modified,
     * since the field-name list is added to it.
     */
    private HashMap getTransDetailsByCond(int pProductId, FileDetails lFileDetails, Hashtable<String, Object> pTranParameters, String pFilename, String pMessageID)
            throws Exception {
        HashMap<String, Object> lCondResultMap = null; // Return object
        ArrayList<String> lFieldNameList = new ArrayList<>();

        // Three conditions are combined. The opening and closing flags group the file-name match,
        // joined by OR to the message-id match, together with the TASKID condition.
        IwSearchCondition objSearchCondOne = new IwSearchCondition();
        IwSearchCondition objSearchCondTwo = new IwSearchCondition();
        IwSearchCondition objSearchCondThree = new IwSearchCondition();

        ArrayList<String> condValListOne = new ArrayList<>();
        ArrayList<String> condValListTwo = new ArrayList<>();

        try {
            condValListOne.add(pFilename.toString());
            objSearchCondOne.setOpening(true);
            objSearchCondOne.setFieldName("DFD_PE_COM_FILE_NAME");
            objSearchCondOne.setOperator("IN");
            objSearchCondOne.setValue(condValListOne);
            objSearchCondOne.setClosing(false);
            objSearchCondOne.setAndor("OR");
            objSearchCondOne.setTransactionAttrFlag(false);

            // pMessageID must not be null, or toString throws before the search runs.
            condValListTwo.add(pMessageID.toString());
            objSearchCondThree.setOpening(true);
            objSearchCondThree.setFieldName(PT_Constants.DFD_PE_COM_MESSAGE_ID);
            objSearchCondThree.setOperator("IN");
            objSearchCondThree.setValue(condValListTwo);
            objSearchCondThree.setClosing(true);
            objSearchCondThree.setAndor("AND");
            objSearchCondThree.setTransactionAttrFlag(false);

            objSearchCondTwo.setOpening(false);
            objSearchCondTwo.setFieldName("TASKID");
            objSearchCondTwo.setOperator("!=");
            // The TASKID condition excludes work items whose task id is "4".
            objSearchCondTwo.setValue("4");
            objSearchCondTwo.setClosing(true);
            objSearchCondTwo.setTransactionAttrFlag(true);

            ArrayList<IwSearchCondition> searchCondList = new ArrayList<>();
            searchCondList.add(objSearchCondOne);
            searchCondList.add(objSearchCondThree);
            searchCondList.add(objSearchCondTwo);
            // Only the file name and message id are requested in the result.
            lFieldNameList.add("DFD_PE_COM_FILE_NAME");
            lFieldNameList.add(PT_Constants.DFD_PE_COM_MESSAGE_ID);

            pTranParameters.put("FIELDSNAMELIST", lFieldNameList);
            mPtLog.debug("lProductId: " + pProductId + " searchCondList: " + searchCondList + " pTranParameters: " + pTranParameters);

            lCondResultMap = PT_BPSAPIAccessor.mGetTransactionByCondition(pProductId, searchCondList, pTranParameters);

            return lCondResultMap;

        } catch (Exception e) {
            // Logged and rethrown, so autoExecuteLogic's own handler logs the failure again.
            mPtLog.fatal("Exception in getTransDetailsByCond: ", e);
            throw e;
        }

    }

}

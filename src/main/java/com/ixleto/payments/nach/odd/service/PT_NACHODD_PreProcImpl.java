/*
 * Pre-processes an outward NACH direct-debit work item: it loads the item's field data, runs the
 * ODD data validator, and turns the result into routing flags that the mandate validator's
 * updateTransaction writes back. A FAIL result maps its reject reason to exception, mandate,
 * future-dated, AML or cut-off flags. Any other non-empty result sets the STP-fail and
 * second-authorisation flags from the product's approval level. A null or empty result routes the
 * item as a technical exception. Work, product and queue ids live in static fields that
 * doPreProcessingImpl sets before mRouteTechException reads them, and one connection per call is
 * closed in the finally block.
 */
package com.ixleto.payments.nach.odd.service;

import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.api.PT_BPSCacheAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.workflow.entity.Product_Entity;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class PT_NACHODD_PreProcImpl {

	// Declare Logger Instance
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHODD_PreProcImpl.class
			.getName());
	///  declare static variables for workitem
	public static BigDecimal mWorkId;
	public static int mProdId;
	public static int mQueueId;
	public static String mProcessName;
	public static String mOperation;
	public static String mEntityLabel;
	public static int mEntityId;
	public static String mSourceCode;
	public static String mBranchCode;
	public static String mCountryCode;
	public static Timestamp mBusinessDate;
	public static String mProdLabel;
	public static Map<String,Object> mFieldData;
	public static Map<String,String> mProdFieldCols;

	
	/**
	 * Synchronized on this instance, so only one call at a time overwrites the static work-item
	 * fields and then reads them back in mRouteTechException.
	 */
	public synchronized void doPreProcessingImpl(WorkitemObject pWorkObj)
			throws Exception {
		mPtLog.debug("inside doPreProcessingImpl Method of  PT_NACHODD_PreProcImpl....");  
		PT_NACHODD_DataValidator lPtOddDataValidator = null;
		Map mRouteParamValuesMap = null;
		Connection lConn = null;
		String lBankIdentifier = null;
	 	String lValidatorResult = null;
		Map<String , Object> lParam = null;
		String lAuthlevel = null;
		PT_NACHMMS_DataValidator lPtMandate_DataValidator = null;
		try {
			// The same connection is passed to mRouteTechException, callDoAccounting and
			// updateTransaction, and the finally block releases it whether or not a step throws.
			lConn = PT_DatabaseUtil.mGetConnection();
			lParam = new HashMap<String,Object>();
			mRouteParamValuesMap = new HashMap();
			this.mWorkId = pWorkObj.getWId();
			this.mProdId = pWorkObj.getItemTypeId();
			this.mQueueId = pWorkObj.getQueueId();
			lParam.put(PT_Constants.WORKITEMID,this.mWorkId);
			lParam.put(PT_Constants.PRODUCTID,this.mProdId);
			lParam.put(PT_Constants.GRIDNAMES, null);
			lPtMandate_DataValidator = new PT_NACHMMS_DataValidator();
			lPtOddDataValidator = new PT_NACHODD_DataValidator();
			Map<String,Object> lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);
			// This local hides the static field of the same name, so the static mFieldData is
			// never set here; the FIELDDATA entry must be a HashMap or the cast throws, and the
			// ids added to it let the validator and the auth-level lookup read them.
			HashMap mFieldData = (HashMap)lFieldDetails.get("FIELDDATA");
			mFieldData.put(PT_Constants.WORKITEMID,this.mWorkId);
			mFieldData.put(PT_Constants.PRODUCT_ID,this.mProdId);
			mFieldData.put(PT_Constants.QUEUE_ID,this.mQueueId);
			mPtLog.debug("mWorkId ="+mWorkId);
			mPtLog.debug("pWorkObj inside  PT_DD_PreProcessor...." + pWorkObj);
			lValidatorResult = lPtOddDataValidator.doDataValidations(pWorkObj,mFieldData);
			// Only a non-empty result enters the routing branches; null or "" goes to the
			// technical-exception route in the outer else.
			if(lValidatorResult != null && !""
					.equalsIgnoreCase(lValidatorResult)){
				if(lValidatorResult != null && lValidatorResult.equalsIgnoreCase("FAIL")){
					HashMap lErrorCode = lPtOddDataValidator.mErrorReasons;
					// A FAIL result must leave a reject reason in mErrorReasons, because a null
					// reason makes the comparison below throw NullPointerException; a reason that
					// matches none of the branches adds no route flags.
					String lErroReason = (String)lErrorCode.get(PT_Constants.DFD_PE_DD_MND_REJECT_REASON);
					// Account-level failures (invalid account, invalid currency, closed, blocked)
					// raise the pre-processing exception flag and set business validation to
					// false.
					if (lErroReason.equalsIgnoreCase(PT_Constants.INVALID_ACC_NO) || 
						lErroReason.equalsIgnoreCase(PT_Constants.INV_CURR) || 
						lErroReason.equalsIgnoreCase(PT_Constants.ACC_CLOSED) || 
						lErroReason.equalsIgnoreCase(PT_Constants.ACC_BLOCKED)){	
						mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_PREPROC_EXCP, PT_Constants.ROUTE_VALUE_TRUE);
						mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_BSNS_VALID, PT_Constants.ROUTE_VALUE_FALSE);
					}
					else if(lErroReason.equalsIgnoreCase(PT_Constants.MANDATE_VERIFICATION_FAILED)){
						mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_PREPROC_EXCP, PT_Constants.ROUTE_VALUE_TRUE);
						mRouteParamValuesMap.put("DFD_PE_COM_PARAM_MNDVRFIED", PT_Constants.ROUTE_VALUE_FALSE);
					}
					else if(lErroReason.equalsIgnoreCase(PT_Constants.FUTURE_DATED_TRXN)){
						mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_FUTUREDATED, PT_Constants.ROUTE_VALUE_TRUE);
						mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_OL_CHG_COLL,PT_Constants.ROUTE_VALUE_FALSE);
					}
					else if(lErroReason.equalsIgnoreCase(PT_Constants.AML_CHECK)){
						mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_PREPROC_EXCP,PT_Constants.ROUTE_VALUE_TRUE);
						mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_AML_FAILURE,PT_Constants.ROUTE_VALUE_TRUE);
					}
					else if(lErroReason.equalsIgnoreCase(PT_Constants.CUTOFFTIMEFAIL)){
						// Unlike the account-level failures, a cut-off failure sets business
						// validation to true while still raising the pre-processing exception
						// flag.
						mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_PREPROC_EXCP,PT_Constants.ROUTE_VALUE_TRUE);
						mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_BSNS_VALID,PT_Constants.ROUTE_VALUE_TRUE);
					}
				}
				else{
					// Set the STP fail flag according to the product's authorisation level
					lAuthlevel = mGetTransactionAuthLevel(mFieldData);
					
						   
					if(lAuthlevel.equalsIgnoreCase(PT_Constants.SINGLE_LEVEL_APPROVAL)){
						mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_STP_FAIL,PT_Constants.ROUTE_VALUE_TRUE);
					}else if(lAuthlevel.equalsIgnoreCase(PT_Constants.DUAL_LEVEL_APPROVAL)){				
						mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_STP_FAIL,PT_Constants.ROUTE_VALUE_TRUE);
						// Secondary authorisation required
						mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_SECONDAUTH,PT_Constants.ROUTE_VALUE_TRUE);
					}else{
						
						mRouteParamValuesMap.put(PT_Constants.DFD_PE_COM_PARAM_STP_FAIL,PT_Constants.ROUTE_VALUE_FALSE);
					}
					// The debtor bank identifier must be non-null and at least three characters
					// long, or substring throws and the whole pre-processing fails; only those
					// first three characters go to the NACH directory lookup.
					lBankIdentifier = (String)mFieldData.get(PT_Constants.DFD_PE_DD_NACH_DR_BNK_IDNTFIER);
					lBankIdentifier = lBankIdentifier.substring(0,3);
					boolean lIfscCode = lPtOddDataValidator.getNachDirectoryDet(lBankIdentifier);
					 if(lIfscCode){
						 mRouteParamValuesMap.put("",PT_Constants.ROUTE_VALUE_TRUE);
					 }
				}
			}
			else{
				this.mRouteTechException(pWorkObj,lConn);
			}
			  
			 
				// Accounting runs only when getGridRecords returns false, so an item that already
				// has grid records skips it.
				boolean lGridRecords = PT_StaticEntity_DS.getGridRecords(pWorkObj);
				 if (!lGridRecords){
					 //fetch all the necessary details
					 callDoAccounting(pWorkObj,lConn,lPtOddDataValidator,this.mWorkId,this.mProdId,this.mQueueId,mFieldData);
				}
				
				// The route map is written on every path, including the technical-exception path,
				// where it may still be empty.
				lPtMandate_DataValidator.updateTransaction(pWorkObj,mRouteParamValuesMap,lConn);
		} catch (Exception e) {
			// The failure is logged and rethrown to the caller; the finally block still closes the
			// connection.
			mPtLog.fatal("Exception In  PT_DD_PreProcessor...", e);
			throw e;
		}
		finally{
			PT_DatabaseUtil.mCloseResources(lConn);
		}
	}
	
	/**
	 * Looks up the approval level through PT_StaticEntity_DS.mFetchProdAuthDet, keyed by entity,
	 * country, product id, product description, transaction amount and currency taken from the
	 * field data.
	 */
	public String mGetTransactionAuthLevel(Map<String, Object> pFieldData)throws Exception{
		
		mPtLog.debug("Inside mGetTransactionAuthLevel");
		String lAuthLevel = null;
		String lEntityId = null;
		String lProdId = null;
		String lProdDesc = null;
		String lCcy = null;

		BigDecimal lTrfAmount = null;
		String lCountry = null;
		try {
			mPtLog.debug("Inside Try");
			if(pFieldData.get(PT_Constants.PRODUCT_ID) != null)
					lProdId = pFieldData.get(PT_Constants.PRODUCT_ID).toString();
			mPtLog.debug("Product_ID=="+lProdId);
			// When the field data has no entity code the entity defaults to "2", and a missing
			// country code defaults to "IN".
			if(pFieldData.get(PT_Constants.ENTITY_CODE_ODD) != null)
				lEntityId = (String)pFieldData.get(PT_Constants.ENTITY_CODE_ODD);
			else
				lEntityId = "2";
			mPtLog.debug("lEntityId=="+lEntityId);
			if(pFieldData.get("COUNTRY_CODE") != null)
				lCountry = (String)pFieldData.get("COUNTRY_CODE");
			else
				lCountry = "IN";
			mPtLog.debug("lCountry=="+lCountry);

			
			// A missing PRODUCT_ID leaves lProdId null, and Integer.parseInt then throws
			// NumberFormatException.
			Product_Entity lProdEntity = PT_BPSCacheAccessor.mGetItemTypeCache(Integer.parseInt(lProdId));
			lProdDesc = lProdEntity.getItemDescription();
			mPtLog.debug("lProdDesc=="+lProdDesc);

			// The cached description is only logged; the fixed description assigned here is the
			// one passed to the auth lookup.
			lProdDesc = "NACH Outward Direct Debit_Initiation";
		  lCcy = (String)pFieldData.get(PT_Constants.DFD_PE_COM_TXN_CURRENCY);
		  mPtLog.debug("lCcy=="+lCcy);
			mPtLog.debug("Amount 1=="+pFieldData.get(PT_Constants.DFD_PE_COM_TXN_AMOUNT));
			// A String or BigDecimal amount keeps its decimal value, but a Double goes through its
			// exact binary expansion, so 0.1 becomes
			// 0.1000000000000000055511151231257827021181583404541015625; any other type, or no
			// amount, leaves lTrfAmount null.
			if(pFieldData.get(PT_Constants.DFD_PE_COM_TXN_AMOUNT) != null){
				if(pFieldData.get(PT_Constants.DFD_PE_COM_TXN_AMOUNT) instanceof String)
					lTrfAmount = new BigDecimal((String)pFieldData.get(PT_Constants.DFD_PE_COM_TXN_AMOUNT));
				else if(pFieldData.get(PT_Constants.DFD_PE_COM_TXN_AMOUNT) instanceof BigDecimal)
					lTrfAmount = (BigDecimal)pFieldData.get(PT_Constants.DFD_PE_COM_TXN_AMOUNT);
				else if(pFieldData.get(PT_Constants.DFD_PE_COM_TXN_AMOUNT) instanceof Double)
					lTrfAmount = new BigDecimal((Double)pFieldData.get(PT_Constants.DFD_PE_COM_TXN_AMOUNT));
			}
			mPtLog.debug("Amount 3=="+lTrfAmount);

			lAuthLevel = PT_StaticEntity_DS.mFetchProdAuthDet(lEntityId, lCountry, lProdId, lProdDesc, lTrfAmount, lCcy);
		} catch (Exception pEx) {
			mPtLog.error("Exception:", pEx);
			throw pEx;
		} 
		return lAuthLevel;
	
}
	/**
	 * doAccounting fills the static PT_NACHODD_DataValidator.mGeneratedGrdFldData, which is then
	 * inserted as grid rows; any exception is logged and not rethrown, so pre-processing still
	 * goes on to updateTransaction.
	 */
	public void callDoAccounting(WorkitemObject pWorkObj,Connection pConn,PT_NACHODD_DataValidator pPtOddDataValidator,BigDecimal pWorkId,int pProductId,int pQueueId,HashMap pFieldData){
		try{
		pPtOddDataValidator.doAccounting(pFieldData,pWorkObj,pConn);
		// Because the grid data is a static field read after doAccounting, a null or empty value
		// means no grid insert for this item.
		if(PT_NACHODD_DataValidator.mGeneratedGrdFldData != null && !PT_NACHODD_DataValidator.mGeneratedGrdFldData.isEmpty()){
			mPtLog.debug("Inside if block....");
			Map lInsertMap = PT_BPSAPIAccessor.mInsertTrxGridData(pWorkId,pProductId,pQueueId,PT_NACHODD_DataValidator.mGeneratedGrdFldData,"SAVE",PT_Constants.SYSTEM_USER_ID);
            mPtLog.debug("After Calling Insert Into Grid Record...the output of the call is ::: "+ lInsertMap);
		}
		else{
			mPtLog.debug("Could Not Make Call to insert mInsertTrxGridData");
		}
		}
		catch(Exception e){
			mPtLog.fatal("Exception In  callDoAccounting...", e);
		}
	}
	/**
	 * @param pWorkObj
	 * @throws Exception
	 */
	private static void mRouteTechException(WorkitemObject pWorkObj,
			Connection pCon) throws Exception {
		Hashtable lTransParams = null;
		Map<String,Object> lResult = null;
		try{
			// Reads the static mProdId, mWorkId and mQueueId, so it must run after
			// doPreProcessingImpl has set them for the current work item.
			IwIndexerAPI_DS lIndexerAPI = new IwIndexerAPI_DS();
			lTransParams = PT_BPSAPIAccessor
			.mGetTransactionParams(pCon);
			Map<String, Object> lTrxDataExc = new HashMap<String,Object>();
			Map lIwFldData = null;
			// Field metadata is fetched for exactly the two fields written below, and its
			// FIELD_LIST tells mUpdateTxnData how to store them.
			String [] lFldExc =  {PT_Constants.PARAM_EXCEPTION,"PE_COM_DF_PARAM_REPAIRED"};
			lIwFldData = lIndexerAPI
		 	.getFldDetsByProdIdAndFldNames(mProdId, lFldExc, lTransParams);
			lTrxDataExc.put(PT_Constants.PARAM_EXCEPTION, PT_Constants.EXC_VAL);
			lTrxDataExc.put("PE_COM_DF_PARAM_REPAIRED", PT_Constants.EXC_VAL);
			lResult = PT_BPSAPIAccessor
					.mUpdateTxnData(mWorkId, mProdId, mQueueId, lTrxDataExc,
							(ArrayList) lIwFldData.get("FIELD_LIST"),
							"SAVE", PT_Constants.SYSTEM_USER_ID, pCon);
			   // Attributes returned by the update are merged into the work item's attribute
			   // table, which is created when missing; the table is set back on the work item even
			   // when nothing was merged.
			   Hashtable lAttributesTab = (Hashtable) lResult.get(PT_Constants.ATTRIBUTE_MAP); 
			   mPtLog.fatal("lAttributesTab in Processing...."+ lAttributesTab);
			    Hashtable lwobjAttributeTable =pWorkObj.getAttrTable();
			    mPtLog.fatal("lwobjAttributeTable in Processing...."+ lwobjAttributeTable);
			    if (lAttributesTab != null) {
			    	   if (lwobjAttributeTable == null) {
			    	    lwobjAttributeTable = new Hashtable();
			    	   }
			    	   lwobjAttributeTable.putAll(lAttributesTab);
			    	  }
			    mPtLog.fatal("lwobjAttributeTable after setting in Processing.... : "+ lwobjAttributeTable);
			    pWorkObj.setAttrTable(lwobjAttributeTable);
			    mPtLog.fatal("pWorkObj in Processing...."+ pWorkObj);
		}
		catch(Exception pEx){
			mPtLog.error("Exception:", pEx);
			throw pEx;
		}
		
	}
	
	

}

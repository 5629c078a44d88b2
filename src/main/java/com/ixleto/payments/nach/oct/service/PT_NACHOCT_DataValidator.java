/*
 * Checks a payment transaction held in a field map and turns the results into routing flags that
 * are written back to its workitem. performBusinessValidations opens one connection and, for one
 * product id, first generates reference numbers. It then runs the duplicate, future-date, currency
 * and amount checks in a nested chain, where each failure stops the later checks and sets
 * exception flags. After that it adds approval flags from checkAuthLevel and account and
 * accounting flags from validateCustAcc and generateAccEntrySet. Product limits and currency come
 * from getProductParams, which several checks call again, and all flags reach
 * PT_NACHMMS_DataValidator.updateTransaction at the end.
 */
package com.ixleto.payments.nach.oct.service;

import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwSearchCondition;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_Util;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.nach.mms.service.PT_NACHMMS_DataValidator;
import com.ixleto.payments.service.PT_DataGenerator;
import com.ixleto.payments.service.PT_DataValidator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class PT_NACHOCT_DataValidator {
    /**
     * Shared by all instances; isDebugEnabled below is copied once when the class loads, so the
     * debug guard in mGetTxnSeq does not follow later log level changes.
     */
    private static PT_Logger mPtLog = PT_Logger.getInstance(PT_NACHOCT_DataValidator.class.getName());
	
    private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
    /**
     * mProdId and mQueueId are instance state written by generateAccEntrySet just before the grid
     * insert, so two calls running at once on the same instance would overwrite each other's
     * values.
     */
    public int mProdId=0;
    public int mQueueId =0;
    public PT_NACHMMS_DataValidator mPT_NACHMMS_DataValidatorObj = new PT_NACHMMS_DataValidator();;

	
    static {
    	
        mPtLog.debug("inside Static Method of  PT_NACHOCT_DataValidator....");
       
    }
    
    /**
     * Entry point: reads PRODUCT_ID, runs the checks on a connection it owns and closes, and
     * writes the collected flags through updateTransaction. Flags are only ever set to "T", except
     * that MANUALAUTH can be "F"; keys that are never set are not written.
     */
    public void  performBusinessValidations(HashMap<String, Object> lTrxData) throws SQLException{
       mPtLog.debug("inside doPreprocessingValidations....");    	    
		Connection lConn =null;        		
		boolean lRouteFlag     = false;
		boolean lIsStp         = false;
		boolean lIsFutureDate  = false;
		boolean lIsInvalidCcy  = false;
		boolean lIsInvalidAmt  = false;
		boolean lIsDuplicate   = false;
		boolean lIsValidCustAcc= false;	
		// Maps routing parameter names to "T"/"F"; it is passed as-is to updateTransaction at the
		// end of the try block.
		HashMap lRouteParamValMap = new HashMap();
        String lAuthLevel = null;
        PT_NACHMMS_DataValidator lMndValObj = null;
        		
		int lProductId =0;
		// This unboxing is outside the try, so a missing or non-Integer PRODUCT_ID throws out of
		// the method before any connection is opened.
		lProductId = (Integer)lTrxData.get(PT_Constants.PRODUCT_ID);
		
		try{
            // This single connection is shared by generateTxnRef, checkDuplicate, the
            // product-parameter reads, updateWorkitem and updateTransaction, and the finally block
            // closes it.
            lConn=PT_DatabaseUtil.mGetConnection();
            // Only for this product id are the transaction reference and UTR generated and written
            // to the workitem, before any check runs.
            if(lProductId==532058758)
            {
            	generateTxnRef(lTrxData,lConn);
            }
						
			// The batch flag is set for this product id whatever the checks decide later.
			if(lProductId==519228742)
            {
            	lRouteParamValMap.put("DFD_PE_COM_PARAM_BATCH_ENABLE", "T");
            }
			
				
			// The checks are nested: a duplicate skips every later check and sets PREEXCEPTION and
			// BSNS_VALID; a future date sets only FUTUREDATED; a bad currency or amount sets
			// PREEXCEPTION and BSNS_VALID.
			lIsDuplicate = checkDuplicate(lTrxData,lConn);
			if(!lIsDuplicate)
			{					
				lIsFutureDate = validateFutureDate(lTrxData);
				if(!lIsFutureDate)
				{
					lIsInvalidCcy = validateCurrency(lTrxData,lConn);
					
					if(!lIsInvalidCcy)
					{
						lIsInvalidAmt = validateAmtLimit(lTrxData,lConn);
						
						if(!lIsInvalidAmt)
						{
							//stpEligibility and Auth level
							lAuthLevel = checkAuthLevel(lTrxData);
							mPtLog.debug("lIsStp"+lIsStp);
							// A null or unrecognised auth level adds no approval flag. STP gives
							// MANUALAUTH "F"; single-level approval gives MANUALAUTH "T";
							// dual-level approval gives both MANUALAUTH and SECONDAUTH "T". The
							// comparisons ignore case.
							if(lAuthLevel!=null)
							{
								if(lAuthLevel.equalsIgnoreCase(PT_Constants.AUTHLEVEL_STP))
								{								    	
									lIsStp = true;									
									lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_MANUALAUTH, "F");
								    	
								}else if(lAuthLevel.equalsIgnoreCase(PT_Constants.SINGLE_LEVEL_APPROVAL)){
									lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_MANUALAUTH, "T");
								}else if(lAuthLevel.equalsIgnoreCase(PT_Constants.DUAL_LEVEL_APPROVAL)){
									lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_MANUALAUTH, "T");
									lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_SECONDAUTH, "T");
								}
							}
						
							// validateCustAcc returns true when the account check gave a result
							// other than SUCCESS. In that case ACC_RESOLV is set and accounting is
							// attempted; a true result from generateAccEntrySet, meaning the
							// accounting failed, adds PREEXCEPTION.
							lIsValidCustAcc = validateCustAcc(lTrxData);
							if(lIsValidCustAcc)
							{
								lRouteParamValMap.put("DFD_PE_COM_PARAM_ACC_RESOLV", "T");
								 if(generateAccEntrySet(lTrxData)) lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
							}
							
						} else 
						{
							lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");  
							lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_BSNS_VALID, "T"); 
						}    
					} else                      
					{
						lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
						lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_BSNS_VALID, "T");
					}                           
				}else
				{
					// This branch leaves PREEXCEPTION unset, so a future-dated item still gets the
					// OW_WORKITEM status update below.
					lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_FUTUREDATED, "T");
				}                                            
			} else
			{
				lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_PREEXCEPTION, "T");
				lRouteParamValMap.put(PT_Constants.DFD_PE_COM_PARAM_BSNS_VALID, "T");
			}
            // When no exception flag was set, the workitem's OPERATION_STATUS is set to 'S' before
            // the routing flags are written, using the same connection.
            String lExcFlag = (String)lRouteParamValMap.get(PT_Constants.DFD_PE_COM_PARAM_PREEXCEPTION);
            if(lExcFlag==null||lExcFlag==""){
            updateWorkitem((WorkitemObject)lTrxData.get(PT_Constants.WORKITEM_OBJECT), lConn);
            

            }
            // A new validator is created for each call; the mPT_NACHMMS_DataValidatorObj field is
            // not used here.
            lMndValObj = new PT_NACHMMS_DataValidator();
            lMndValObj.updateTransaction((WorkitemObject)lTrxData.get(PT_Constants.WORKITEM_OBJECT), lRouteParamValMap, lConn); 

		}catch(Exception e)
		{
        // Any exception in the try block, including failures of getConnection or validateAmtLimit,
        // is logged at debug level and not rethrown. If it happens before updateTransaction, no
        // routing flags are written.
        mPtLog.debug("Exception inside doProcessing::",e);   
        
		} finally{
			 PT_DatabaseUtil.mCloseResources(lConn);
		}	
    }

   
	    /**
	     * Sets OPERATION_STATUS to 'S' on the OW_WORKITEM row for this workitem id on the caller's
	     * connection. A null workitem or a SQL error is logged and ignored, and a count of zero
	     * updated rows is only logged.
	     */
	    private void updateWorkitem(WorkitemObject workitemObject,
				Connection pConn) {
					mPtLog.debug("inside updateWorkitem method..........");
		BigDecimal lWrkId = null;
		String lSqlQuery =null;
		PreparedStatement pst=null;
		int lUpdateCount = 0;
	
		try
		{
			lWrkId = workitemObject.getWId();
			mPtLog.debug("Workitem id in updateWorkitem:::::"+lWrkId);
			
			lSqlQuery = "UPDATE OW_WORKITEM SET OPERATION_STATUS='S' WHERE WORKITEMID=?";
			mPtLog.debug("lSqlQuery"+lSqlQuery);
			pst=pConn.prepareStatement(lSqlQuery);			
			pst.setBigDecimal(1, lWrkId);
			lUpdateCount = pst.executeUpdate();	
			mPtLog.debug("lUpdateCount :: "+lUpdateCount);
		} catch(Exception e){
			mPtLog.debug("Exception in updateWorkitem ",e);
			
	
		}finally {
			try{
			// Only the statement is closed here; the connection belongs to
			// performBusinessValidations.
			PT_DatabaseUtil.mCloseResources(pst);
			} catch (Exception e) {
				mPtLog.debug("Exception while closing resources");
			}
		}
		
				}

		/**
		 * Looks up the product's approval level from entity id, country, product id, product
		 * description and transaction amount, always passing the INR currency constant. It returns
		 * null when the lookup fails or when a field cast or unboxing throws inside the try.
		 */
		public String checkAuthLevel(HashMap pTrxData) throws Exception{
			mPtLog.fatal("Inside checkAuthLevel");
					String lAuthLevel = null;
					String lCountry = null;
					int lEntity =0;
					String lEntityId=null;
					String lProdDesc = null;
					BigDecimal lTxnAmt = null;
					int lProductId =0;
					
					
					try
					{
						mPtLog.fatal("Inside try of checkAuthLevel");
						
						
					
						//Getting Business params for calling auth level 
										
						lEntity = (Integer) pTrxData.get(PT_Constants.ENTITY_ID); 
						lEntityId = Integer.toString(lEntity);
						mPtLog.debug("lEntityId"+lEntityId);
						lCountry = (String)pTrxData.get(PT_Constants.COUNTRYCODE);
						mPtLog.debug("lCountry"+lCountry);
						lProductId = (Integer)pTrxData.get(PT_Constants.PRODUCT_ID);
						mPtLog.debug("lProductId"+lProductId);
						lProdDesc = (String)pTrxData.get(PT_Constants.PROD_DESC);
						mPtLog.debug("lProdDesc"+lProdDesc);
						            
						
						mPtLog.debug("pTrxData"+pTrxData);
						    				
						// This product id keeps its amount under TRANS_AMT; every other product
						// uses TXN_AMT. validateAmtLimit and formAccountingInput use the same
						// split.
						if(lProductId == 532058758) {
							 				
						  	lTxnAmt = (BigDecimal)pTrxData.get(PT_Constants.DFD_PE_COM_TRANS_AMT);
							mPtLog.fatal("lTxnAmt"+lTxnAmt);			
						}
						else {				
						 	lTxnAmt = (BigDecimal)pTrxData.get(PT_Constants.DFD_PE_COM_TXN_AMT);							
						}
						
						
						String lProdId = Integer.toString(lProductId);
						
						// The entity and product ids are passed as decimal strings; for example,
						// entity 12 becomes "12".
						lAuthLevel = PT_StaticEntity_DS.mFetchProdAuthDet(lEntityId,lCountry,lProdId,lProdDesc,lTxnAmt,PT_Constants.CURR_INR);
						
						
						mPtLog.debug("lAuthLevel Inside checkAuthLevel :: "+lAuthLevel);
										
						
					}
					catch (Exception e){
						mPtLog.debug("Exception in checkAuthLevel",e);
						e.printStackTrace();
					}		 
							    			
					return lAuthLevel;	
					
				}					

					 /**
					  * Treats the transaction as a duplicate when the indexer finds a stored
					  * transaction of the same product whose amount, transaction reference,
					  * ordering id, date, beneficiary bank identifier and credit account all
					  * match. A null result, any ERROR_CODE other than "0", or an exception all
					  * return false, so the transaction goes on as not duplicate.
					  */
					 public boolean checkDuplicate(HashMap pTrxData,Connection pConnection){
						 mPtLog.debug("Inside  checkDuplicate::"+pTrxData);
						 boolean isDuplicate = false;
						 String lTxnRefNo=null;
						 String lOrdUserId=null;
						 Date lExecDate=null;
						 String lBeneBnkIdent=null;
						 String lCrAccNo=null;
						 BigDecimal lTxnAmt=null;
						 HashMap lSearchCondnMap = null;
						 ArrayList lConditionList =null;
						 HashMap<String, Object> lFieldValueMap=null;
						 // Unboxed outside the try, so a missing product id throws to the caller.
						 int lProductId =(Integer)pTrxData.get(PT_Constants.PRODUCT_ID);
						 try{
							 lTxnAmt = (BigDecimal)pTrxData.get(PT_Constants.DFD_PE_COM_TXN_AMT);
							 lTxnRefNo =(String)pTrxData.get(PT_Constants.DFD_PE_DD_NACH_TXN_REF_NO);
							 lOrdUserId =(String)pTrxData.get(PT_Constants.DFD_PE_DD_NACH_ORD_ID);							
							 lExecDate =(Date)pTrxData.get(PT_Constants.DFD_PE_COM_DATE);
							 lBeneBnkIdent = (String)pTrxData.get(PT_Constants.DFD_PE_COM_BENE_BNK_IDENT);
							 lCrAccNo =(String)pTrxData.get(PT_Constants.DFD_PE_DD_NACH_CR_ACCNO);
							 
							 // A null field value is kept in the map and becomes an equality
							 // condition on null.
							 lFieldValueMap = new HashMap<String, Object>();
							 lFieldValueMap.put(PT_Constants.DFD_PE_COM_TXN_AMT, lTxnAmt);
							 lFieldValueMap.put(PT_Constants.DFD_PE_DD_NACH_TXN_REF_NO, lTxnRefNo);
							 lFieldValueMap.put(PT_Constants.DFD_PE_DD_NACH_ORD_ID, lOrdUserId);
							 lFieldValueMap.put(PT_Constants.DFD_PE_COM_DATE, lExecDate);
							 lFieldValueMap.put(PT_Constants.DFD_PE_COM_BENE_BNK_IDENT, lBeneBnkIdent);
							 lFieldValueMap.put(PT_Constants.DFD_PE_DD_NACH_CR_ACCNO, lCrAccNo);
							 
							 mPtLog.debug(" lFieldValueMapInside  checkDuplicate::"+lFieldValueMap);
							 
							
							 // Each condition is a map with FIELDNAME, OPERATOR "=", FIELDVALUE,
							 // ANDOROPERATOR "AND" and TRANSATTRVALUE false. Since every join is
							 // AND, the HashMap iteration order does not change the result.
							 lConditionList = new ArrayList();
						 	 for(Map.Entry<String, Object> lMapEntry : lFieldValueMap.entrySet()){
						 		 lSearchCondnMap = new HashMap();
						 		 lSearchCondnMap.put("FIELDNAME", lMapEntry.getKey());
						 		 lSearchCondnMap.put("OPERATOR", "=");
						 		 lSearchCondnMap.put("FIELDVALUE", lMapEntry.getValue());
						 		 lSearchCondnMap.put("ANDOROPERATOR", "AND");  
						 		 lSearchCondnMap.put("TRANSATTRVALUE", false);
						 		 lConditionList.add(lSearchCondnMap);
						     }
							 // After the loop, lSearchCondnMap holds only the last condition
							 // built.
							 mPtLog.fatal("lSearchCondnMap in  doDuplicateCheck method::"+lSearchCondnMap); 
							 mPtLog.fatal("lConditionList in  doDuplicateCheck method::"+lConditionList);
							 HashMap lTempSearchCondnMap = new HashMap();	
							 lTempSearchCondnMap.put("CONDLIST", lConditionList);
							 // The field list, holding only the ordering id, and the date and
							 // number type hints are copied into the transaction parameters by
							 // accessCheckDuplicate.
							 ArrayList<String> lFieldNameList = new ArrayList();
							 lFieldNameList.add(PT_Constants.DFD_PE_DD_NACH_ORD_ID);
							 lTempSearchCondnMap.put("FIELDSNAMELIST", lFieldNameList);
							 lTempSearchCondnMap.put("REQUIRED_TYPE_FOR_DATE", "DATE");
							 lTempSearchCondnMap.put("REQUIRED_TYPE_FOR_NUMBER", "INTEGER");
							 	Hashtable<String, Object> lTranParameters = null;
							 	lTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(pConnection);
								mPtLog.fatal("lTranParameters in  doDuplicateCheck method::"+lConditionList);
							    // The Hashtable from mGetTransactionParams is changed in place by
							    // accessCheckDuplicate, which adds three keys to it.
							    HashMap lCondnResult =accessCheckDuplicate(lProductId,lTempSearchCondnMap,lTranParameters);
							   if(null!=lCondnResult){
						    	 String lErrorCode = (String)lCondnResult.get("ERROR_CODE");
						    	 	// An ERROR_CODE of "0" from the indexer search means a
						    	 	// matching record was found; the comparison also handles a
						    	 	// null code.
						    	 	if("0".equals(lErrorCode)){
								    	 isDuplicate =true;
						    	 }
							}
							 
						 }catch(Exception e){
							 mPtLog.fatal("Exception in  doDuplicateCheck method::",e);
						 }
					return isDuplicate;
					 }
						
				/**
				 * Returns true when the execution date is later than the business date for "IN". A
				 * missing date or a failed business-date lookup is caught and returns false, so
				 * the item is not treated as future-dated.
				 */
				public  boolean validateFutureDate(HashMap pTrxData)
				{
					mPtLog.fatal("Inside validateFutureDate");
					boolean lIsFutureDate=false;
					
					try {
					
						Date lExecDate =(Date)pTrxData.get(PT_Constants.DFD_PE_COM_DATE);
						mPtLog.debug("Inside try of doFutureDateValidation");
							Timestamp  mBusinessDate=	PT_TrxUtil_DS.mGetBusinessDate("IN");
							// Timestamp.toString starts with yyyy-mm-dd and then the time.
							// parse(String) reads only the leading date and ignores the rest, so
							// the business date becomes midnight of that day.
							String lBusinessDateStr = mBusinessDate.toString();
							DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd");
							java.util.Date lBusinessDateInDate = lDateFormat.parse(lBusinessDateStr);
							mPtLog.debug("lBusinessDateInDate:" + lBusinessDateInDate);
							mPtLog.debug("pExecDate:" + lExecDate);
	
							// An execution date held at midnight of the business day is not after
							// it and passes; any later day counts as future-dated.
							if (lExecDate.after(lBusinessDateInDate)) {
							lIsFutureDate=true;	
							}
						mPtLog.debug("lIsFutureDate Flag :"+lIsFutureDate);
	
					} catch (Exception e) {
						mPtLog.debug("Exception in doFutureDateValidation", e);
					} 
					 			
					return lIsFutureDate;
				}
				
				/**
				 * Returns true only when the product parameter ALLOW_CUTOFF is "Y" (case ignored)
				 * and mValidateCutOffTime returns "SUCCESS". Any other value, a null parameter
				 * map, or an exception returns false.
				 */
				public  boolean validateCutOff(HashMap pFieldData,Connection lConn)
				{
					mPtLog.fatal("Inside validateCutOff");
					String lAllowCuttoff = null;
					boolean lIsCutOff = false;
					try
					{
						    HashMap lProdParamsMap  = getProductParams(pFieldData, lConn);	
						    mPtLog.debug("lProdParamsMap ::"+lProdParamsMap);
						    lAllowCuttoff = (String)lProdParamsMap.get("ALLOW_CUTOFF");
						    mPtLog.debug("lAllowCuttoff ::"+lAllowCuttoff);
						    PT_DataValidator lDataValObj = null;
						    if("Y".equalsIgnoreCase(lAllowCuttoff)){
							   lDataValObj = new PT_DataValidator();
							   String lCutOffStatus = lDataValObj.mValidateCutOffTime(pFieldData);
							   mPtLog.debug("lCutOffStatus ::"+lCutOffStatus);
							   if("SUCCESS".equalsIgnoreCase(lCutOffStatus)){
								   lIsCutOff = true;					   
							   }
						    }
					}catch(Exception e){
						mPtLog.debug("Exception in validateCutOff",e);
					}
					
					return lIsCutOff;
				}
				
				
				
				/**
				 * Returns true when the amount lies outside the product's MIN_PERMITED to
				 * MAX_PERMITED range. Both bounds are inclusive: with limits 1 and 500000, an
				 * amount of 500000 passes and 500000.01 fails. There is no try here, so a missing
				 * parameter or a null map from getProductParams throws to the caller.
				 */
				public boolean validateAmtLimit(HashMap pTrxData,Connection 	pConection)
				{	
					mPtLog.fatal("Inside validateAmtLimit");		
					boolean lIsInvalidAmt = false;
					BigDecimal lTxnAmt =null;
					int lProductId =0;	
					lProductId = (Integer)pTrxData.get(PT_Constants.PRODUCT_ID);	
					HashMap lProdParams=getProductParams(pTrxData,pConection);
				    // Parameter values come back as strings from getProductParams and are parsed
				    // exactly by the BigDecimal constructor; a non-numeric value throws
				    // NumberFormatException.
				    BigDecimal lMinAmt = new BigDecimal (lProdParams.get("MIN_PERMITED").toString());
				    BigDecimal lMaxAmt = new BigDecimal (lProdParams.get("MAX_PERMITED").toString());
					mPtLog.fatal("lMinAmt"+lMinAmt+"lMaxAmt"+lMaxAmt);					
					if(lProductId == 532058758) {			
						lTxnAmt = (BigDecimal)pTrxData.get(PT_Constants.DFD_PE_COM_TRANS_AMT);
					}
					else {				
						lTxnAmt = (BigDecimal)pTrxData.get(PT_Constants.DFD_PE_COM_TXN_AMT);							
					}            	
							 		 		
				// compareTo ignores scale, so 100.0 and 100.00 are equal for this check.
				if(lTxnAmt.compareTo(lMinAmt) <0 || lTxnAmt.compareTo(lMaxAmt)>0)
				{
						lIsInvalidAmt = true;
				}
				
				mPtLog.fatal("validateAmtLimit: "+lIsInvalidAmt);
				return lIsInvalidAmt;
		}
				
				
				
				/**
				 * Returns true when the transaction currency differs from the product's
				 * TNF_CCY_SUPPORT parameter, ignoring case. A missing transaction currency counts
				 * as INR.
				 */
				public boolean validateCurrency(HashMap pTrxData,Connection 	pConection)
				{					
					mPtLog.fatal("Inside validateCurrency");					
					// The parameter read is outside the try, so a null map from getProductParams
					// throws to the caller.
					HashMap lProdParams=getProductParams(pTrxData,pConection);
					String lCcyCode= (String)lProdParams.get(PT_Constants.TNF_CCY_SUPPORT);
					mPtLog.fatal("lCcyCode"+lCcyCode);
					boolean lIsInvalidCcy = false;
							String lDbAccCurr = null;
							int lProductId =0;	
							lProductId = (Integer)pTrxData.get(PT_Constants.PRODUCT_ID);
						try
						{
										
								if(lProductId == 532058758) {			
		                        lDbAccCurr = (String)pTrxData.get(PT_Constants.DFD_PE_COM_RTGS_TRANS_CURR);
								}
								else {				
								  lDbAccCurr = (String)pTrxData.get(PT_Constants.DFD_PE_COM_ACC_CURR);							
								}
								if(lDbAccCurr == null) {
									lDbAccCurr = PT_Constants.CURR_INR;
									
								}
								
								mPtLog.fatal("lDbAccCurr: "+lDbAccCurr+"lCcyCode"+lCcyCode);
								// currency validation
								if(!lDbAccCurr.equalsIgnoreCase(lCcyCode))
									{
									lIsInvalidCcy = true;
											
										}		
									mPtLog.fatal("validateCurrency: "+lIsInvalidCcy);
						}
						catch (Exception e)
							{
							mPtLog.fatal("Exception in doCurrValidation:: ",e);		
						  }
						
		
					return lIsInvalidCcy;
				}
				
				
				/**
				 * Runs the debit-account check through PT_DataValidator.mValidateCustomerAcct and
				 * returns true when it returns a non-null result other than "SUCCESS". A null
				 * result or an exception returns false.
				 */
				public boolean validateCustAcc(HashMap pTrxData)
		      {
		      	mPtLog.fatal("Inside validateCustAcc");		      	
		      	PT_DataValidator lPtDataValidate = null;
		      	boolean lIsAccountValid = false;
		      	String lAccNo =null;
		      	Date  lExecDate = null;
		      	int lProductId =0;
                String lAccResult = null;
                String lTrCcy =null; 
		      	try
		      	{
                    lProductId = (Integer)pTrxData.get(PT_Constants.PRODUCT_ID);
                    lPtDataValidate = new PT_DataValidator();
                    if (lProductId== 532058758)  {

                        lTrCcy = (String) pTrxData.get(PT_Constants.DFD_PE_COM_RTGS_TRANS_CURR);
                        lAccNo = (String)pTrxData.get(PT_Constants.DFD_PE_COM_RTGS_DEB_ACC);                                                    
                    }
                    else {
                        lTrCcy = (String) pTrxData.get(PT_Constants.DFD_PE_COM_ACC_CURR);
                        lAccNo = (String) pTrxData.get(PT_Constants.DFD_PE_COM_DR_ACC_NO);
					}
			        if(lTrCcy == null)
		      		{
		      			lTrCcy =PT_Constants.CURR_INR;
		      		}
					lExecDate = (Date) pTrxData.get(PT_Constants.DFD_PE_COM_DATE);
			        mPtLog.debug("AccNo:"+lAccNo+"TR CCy:"+lTrCcy+"lExecDate:"+lExecDate+"lProductId"+lProductId);				        
                    // The same currency is passed for both currency arguments, together with the
                    // execution date, product id and the debit-account flag.
                    lAccResult = lPtDataValidate.mValidateCustomerAcct(lAccNo,lTrCcy,lTrCcy,lExecDate,lProductId,PT_Constants.DB_ACCT_FLAG); 

			         mPtLog.fatal("lValidateAccRes in preProcessing:::"+lAccResult);
					if(lAccResult !=null)
					{
			        	if(!lAccResult.equalsIgnoreCase("SUCCESS"))
			        	{
			        		lIsAccountValid= true;
			        	}
			        
		      		}
		      	}catch(Exception ex)
		      	{
		      		mPtLog.fatal("Exception in doValidateCustAcc:::",ex);
		      	}
		      
		      	
		      	return lIsAccountValid;
		      }
				
				/**
				 * Builds the input map for PT_DataGenerator.mGenerateAccountingEntrySet. Debit and
				 * transfer amounts are the same value, both currencies are INR, the exchange rate
				 * is 1, and the accounts and amount key depend on the product id. An exception
				 * before the map is created returns null; a later one returns the partly filled
				 * map.
				 */
				protected HashMap formAccountingInput(HashMap lTrxData) throws Exception {
				    String lDebitAccNo = null;
				    String lCrAccNo = null;
				    String lSettCrAccNo = null;
				    String lSettDbAccNo = null;

				    HashMap lAccAPIInput = null;

				    int lProdId = 0;
				    BigDecimal lWorkId = null;
				    int lEntity = 0;
				    Date lValuDate = null;
				    String lCountryCode = null;
				    String lProdDesc = null;
				    String lEntityID = null;

				    try {
				        mPtLog.debug("lTrxData...." + lTrxData);

				        lWorkId = (BigDecimal) lTrxData.get(PT_Constants.WORKITEMID);
				        lProdId = (Integer) lTrxData.get(PT_Constants.PRODUCT_ID);
				        lProdDesc = (String) lTrxData.get(PT_Constants.PRODUCT_CODE);
				        lEntity = (Integer) lTrxData.get(PT_Constants.ENTITY_ID);
				        lEntityID = Integer.toString(lEntity);
				        lCountryCode = (String) lTrxData.get(PT_Constants.COUNTRYCODE);
				        lValuDate = (Date) lTrxData.get(PT_Constants.DFD_PE_COM_DATE);

				        lAccAPIInput = new HashMap();
				        
				        // This product id takes its debit account, credit account and amount from
				        // the RTGS and TRANS_AMT fields; the others use the debit account number,
				        // the NACH credit account and TXN_AMT.
				        if (lProdId == 532058758) {
				        	lDebitAccNo = (String) lTrxData.get(PT_Constants.DFD_PE_COM_RTGS_DEB_ACC);
							lCrAccNo = (String) lTrxData.get(PT_Constants.DFD_PE_COM_RTGS_CREDIT_ACC_NO);	
							lAccAPIInput.put(PT_Constants.TXN_DEBIT_AMOUNT,
									(BigDecimal) lTrxData.get(PT_Constants.DFD_PE_COM_TRANS_AMT));
							lAccAPIInput.put(PT_Constants.TXN_TRANSFER_AMOUNT,
									(BigDecimal) lTrxData.get(PT_Constants.DFD_PE_COM_TRANS_AMT));
				        
				        }
				        else
				        {
				            lDebitAccNo = (String) lTrxData.get(PT_Constants.DFD_PE_COM_DR_ACC_NO);
							lCrAccNo = (String) lTrxData.get(PT_Constants.DFD_PE_DD_NACH_CR_ACCNO);						
							lAccAPIInput.put(PT_Constants.TXN_TRANSFER_AMOUNT,
									(BigDecimal) lTrxData.get(PT_Constants.DFD_PE_COM_TXN_AMT));	
							lAccAPIInput.put(PT_Constants.TXN_DEBIT_AMOUNT,
									(BigDecimal) lTrxData.get(PT_Constants.DFD_PE_COM_TXN_AMT));
				        }
				        
				        lSettCrAccNo = (String) lTrxData.get(PT_Constants.DFD_PE_COM_SETT_CR_ACC_NO);
				        lSettDbAccNo = (String) lTrxData.get(PT_Constants.DFD_PE_COM_SETT_DR_ACC_NO);

				        mPtLog.debug("lProdId .." + lProdId + "  lProductCode.." + lProdDesc +  "  lValuDate.." + lValuDate + " lEntityID.." + lEntityID + "  lCountryCode.." + lCountryCode + "  lDebitAccNo.." + lDebitAccNo);

							lAccAPIInput.put(PT_Constants.TXN_DEBIT_ACCOUNT, lDebitAccNo);
							// The entity id goes from int to String and back to Integer, so the
							// map holds an Integer here and a String under ENTITY_CODE.
							lAccAPIInput.put(PT_Constants.TXN_ENTITY_ID, Integer.valueOf(lEntityID));
							lAccAPIInput.put(PT_Constants.TXN_COUNTRY_CODE, lTrxData.get(PT_Constants.COUNTRYCODE));
							lAccAPIInput.put(PT_Constants.PRODUCT_ROOT_KEY, PT_Constants.PRODUCT_ROOT);
							lAccAPIInput.put(PT_Constants.TXN_EXCHG_RATE, 1);
							lAccAPIInput.put(PT_Constants.PRODUCT_CODE, lTrxData.get(PT_Constants.PROD_DESC));
							lAccAPIInput.put(PT_Constants.TXN_HOLDER_NAME, lTrxData.get(PT_Constants.DFD_PE_DD_NACH_USER_NAME));
							lAccAPIInput.put(PT_Constants.TXN_BENE_ACC_NUM, lCrAccNo);
							lAccAPIInput.put(PT_Constants.TXN_BENE_NAME, lTrxData.get(PT_Constants.DFD_PE_DD_NACH_ACC_HOLD_NAME));
							lAccAPIInput.put(PT_Constants.TXN_DEBIT_CCY, PT_Constants.CURR_INR);
							lAccAPIInput.put(PT_Constants.TXN_TRANSFER_CCY, PT_Constants.CURR_INR);						
							lAccAPIInput.put("MANUAL_TRX_FLAG", "false");
							lAccAPIInput.put(PT_Constants.SETT_DR_ACC_NO,
									lSettDbAccNo);
							lAccAPIInput.put(PT_Constants.SETT_CR_ACC_NO, lSettCrAccNo);
							lAccAPIInput.put(PT_Constants.SETT_ACC_GRID, PT_Constants.SETT_ACC_GRID);
							lAccAPIInput.put(PT_Constants.DR_PARTY_ID,"0");
							lAccAPIInput.put(PT_Constants.CR_PARTY_ID,"0");
							lAccAPIInput.put(PT_Constants.TXN_BRANCH_CODE,"000523");
							lAccAPIInput.put(PT_Constants.ENTITY_CODE, lEntityID);
							lAccAPIInput.put(PT_Constants.PRODUCT_ID, lProdId);
							lAccAPIInput.put("COUNTRY_CODE", lCountryCode);
							lAccAPIInput.put(PT_Constants.OPERATION_CODE, lProdDesc);
							lAccAPIInput.put(PT_Constants.BUSINESSDATE, lValuDate);
							Float lTxnFxRate = 1.000F;
							lAccAPIInput.put("ISAJAX", "FALSE");
							// ACCAPITYPE "FINDACCSET" and ISAJAX "FALSE" are passed through to the
							// data generator as given.
							lAccAPIInput.put("ACCAPITYPE", "FINDACCSET");					
				        mPtLog.debug("lAccAPIInput: " + lAccAPIInput);
				    } catch (Exception e) {
				        mPtLog.debug("Exception in autoProcessing ..", e);
				    }
				    return lAccAPIInput;
				}
				
				/**
				 * Returns true when accounting fails, which makes the caller add PREEXCEPTION. It
				 * generates the accounting entry set, inserts it as grid data for the workitem,
				 * and checks the insert result's ERROR_CODE against ACCTSUCCESSCODE. An exception
				 * is logged and returns false.
				 */
				private boolean generateAccEntrySet(HashMap lTrxData) {  		
		      		Object 	lAccEntrySetObj = null;
		      		Map  mGeneratedGrdFldData = null;
		      		Map lInsertMap = null;
		      		PT_DataGenerator lObjDataGenMap = null;	
		      		boolean lIsAccountingFail = false;
		      		HashMap lAccInputMap= null;
			      	try{
			      		BigDecimal 	mWorkId=(BigDecimal)lTrxData.get(PT_Constants.WORKITEMID);
				        // These writes to the shared fields must come before mInsertTrxGridData,
				        // which reads them.
				        mProdId 		= (Integer)lTrxData.get(PT_Constants.PRODUCT_ID);
				        mQueueId 		= (Integer)lTrxData.get(PT_Constants.QUEUE_ID);	
				        
				        lAccInputMap = formAccountingInput(lTrxData);			        
				        mPtLog.debug("Inside generateAccEntrySet ..Input Map : >>>"+lAccInputMap);
				        
			        	lObjDataGenMap = new PT_DataGenerator(); 	
			            lAccEntrySetObj =lObjDataGenMap.mGenerateAccountingEntrySet(lAccInputMap);
			            mPtLog.debug("lAccEntrySetObj in generateAccEntrySet " +lAccEntrySetObj.toString());
	
			            mGeneratedGrdFldData = new HashMap();
	
			            ((Map)lAccEntrySetObj).remove("ERROR_CODE");
			            ((Map)lAccEntrySetObj).remove("ERROR_DESC");
	
			            mPtLog.debug("lAccObject  after removing error Codes::::"+lAccEntrySetObj);
			            mGeneratedGrdFldData.putAll((Map)lAccEntrySetObj);
	
			            mPtLog.debug("mGeneratedGrdFldData in generateAccEntrySet of InwardDD ::: " +mGeneratedGrdFldData.toString());
			             				         
			            lInsertMap = new HashMap();
			            if (mGeneratedGrdFldData != null && !mGeneratedGrdFldData.isEmpty()) {
		            	// The insert uses action "SAVE" and the system user id.
		            	lInsertMap = PT_BPSAPIAccessor.mInsertTrxGridData(mWorkId, mProdId, mQueueId, mGeneratedGrdFldData, "SAVE", PT_Constants.SYSTEM_USER_ID);	
		            	mPtLog.debug("After Calling Insert Into Grid Record...the output of the call is ::: "+lInsertMap);
		        	}
		        	else {
		            	mPtLog.debug("Could Not Make Call to insert mInsertTrxGridData");
		          	} 	
	
			            mPtLog.debug("lAccObject  after calling API::::"+lAccEntrySetObj);                                             			             
			            String lErrorCode = (String)lInsertMap.get("ERROR_CODE");
			          mPtLog.debug("lErrorCode  == "+lErrorCode);  				            			          
			          if(!(lErrorCode.equals(PT_Constants.ACCTSUCCESSCODE))){
			        	  lIsAccountingFail = true;
			          }
			    } catch(Exception Ex) {
			    	mPtLog.debug("Exception in generating accounting entry set ::: ",Ex);
			    	
			    } 
			      							
			return lIsAccountingFail;		
			} 
				
				/**
				 * Turns the condition maps into IwSearchCondition objects and runs
				 * getTransactionByCondition with the "NACHMKR1" argument. It returns the indexer's
				 * result map, or null if any step throws.
				 */
				private HashMap accessCheckDuplicate(int pProductId,HashMap pConditionMap,
			  			Hashtable pTranParameters) {
			          mPtLog.debug("pConditionMap in accessCheckDuplicate .. " + pConditionMap);
			          HashMap<String, Object> lCondResultMap  =	null;    
			          IwSearchCondition objSearchCond = null;
			          ArrayList<IwSearchCondition> searchCondList = new ArrayList<IwSearchCondition>();
			          HashMap lConditionMap = null;
			          ArrayList lConditionList = null;
			          Boolean lOpenBracFlag =true; 
			          int lCondSize =0;

			        try {  
			        	lConditionList = (ArrayList) pConditionMap.get("CONDLIST");
			          // lCondSize is the last index, so with six conditions it is 5: condition 0
			          // opens the bracket, condition 5 closes it, and all six form one group. An
			          // empty list gives -1, and no conditions are built.
			          lCondSize = lConditionList.size() - 1;		        
			          for(int cntr =0; cntr<=lCondSize; cntr++) {
			          	lConditionMap= (HashMap) lConditionList.get(cntr);	        	
			          	objSearchCond = new IwSearchCondition();
			          	objSearchCond.setOpening(lOpenBracFlag);
			          	objSearchCond.setFieldName((String) lConditionMap.get("FIELDNAME"));
			          	objSearchCond.setOperator((String) lConditionMap.get("OPERATOR"));
			          	objSearchCond.setValue(lConditionMap.get("FIELDVALUE"));
			              
			              if(cntr==lCondSize){
			                  objSearchCond.setClosing(true);
			              }else{
			                  objSearchCond.setClosing(false);
			              }
			          	objSearchCond.setAndor((String) lConditionMap.get("ANDOROPERATOR"));
			          	objSearchCond.setTransactionAttrFlag((Boolean) lConditionMap.get("TRANSATTRVALUE")); 
			          	searchCondList.add(objSearchCond); 
			          	// Only the first condition gets an opening bracket.
			          	lOpenBracFlag =false;
			          }
			          
			          // Hashtable rejects null values, so a missing entry in pConditionMap would
			          // throw here; the catch block then returns null.
			          pTranParameters.put("FIELDSNAMELIST",pConditionMap.get("FIELDSNAMELIST"));
			          pTranParameters.put("REQUIRED_TYPE_FOR_DATE",pConditionMap.get("REQUIRED_TYPE_FOR_DATE"));
			          pTranParameters.put("REQUIRED_TYPE_FOR_NUMBER",pConditionMap.get("REQUIRED_TYPE_FOR_NUMBER"));
			          IwIndexerAPI_DS lIndexerApiObj = new IwIndexerAPI_DS();
					  lCondResultMap = lIndexerApiObj.getTransactionByCondition(pProductId,searchCondList, pTranParameters,"NACHMKR1");
			        
			          mPtLog.debug("lCondResultMap in checkDuplicate .. " + lCondResultMap);
			          
			          } catch(Exception e) {
			          	mPtLog.debug("Exception in checkDuplicate .. ", e);	          
			          }
			          return lCondResultMap;
			  	} 	
				
		
				
				
				 /**
				  * Runs PE_PROD_QRY with entity code, country, product description and product id
				  * as four string parameters. Every column of every row is copied into a map keyed
				  * by column name with string values, so with several rows the last row wins. No
				  * rows gives an empty map; an exception gives null.
				  */
				 public static HashMap getProductParams(HashMap lProdDetails,Connection pConn){
					 PreparedStatement pst =null;
					 ResultSet rs =null;
					 HashMap lProdParamsMap = null;
					 try
					{
						 String lSqlQuery = null;
									 					
						 int lEntity = (Integer) lProdDetails.get(PT_Constants.ENTITY_ID);
						 int lProductId = (Integer)lProdDetails.get(PT_Constants.PRODUCT_ID);
						 String lProdDesc = (String)lProdDetails.get(PT_Constants.PROD_DESC);
						String lCountry  = (String)lProdDetails.get(PT_Constants.COUNTRYCODE);
						String lProdId = Integer.toString(lProductId);
						mPtLog.debug("lEntity :::"+lEntity+"lProdId :::"+lProdId+"lProdDesc :::"+lProdDesc+"lCountry :::"+lCountry);
						
						String lEntityCode =Integer.toString(lEntity);
						
					
						lSqlQuery= PT_Query.PE_PROD_QRY;
						mPtLog.debug("lSqlQuery" +lSqlQuery+""); 
						pst = pConn.prepareStatement(lSqlQuery);
						pst.setString(1, lEntityCode);
						pst.setString(2, lCountry);
						pst.setString(3, lProdDesc);
						pst.setString(4, lProdId);
						
						rs =pst.executeQuery();
						
					
						ResultSetMetaData rsmd = rs.getMetaData();
					    int lColumnCount = rsmd.getColumnCount();
					    String lColumnName = null;
					    String lColumnvalue = null;					    
					    lProdParamsMap = new HashMap();
					    // Values are read by column name, and a SQL NULL becomes a null map value.
					    while (rs.next()) {
					          for (int i = 1; i <= lColumnCount; i++ ) {
					        	
					                 lColumnName = rsmd.getColumnName(i);						                
						              lColumnvalue = rs.getString(lColumnName);
						              lProdParamsMap.put(lColumnName, lColumnvalue);
					       }
					    }
					    mPtLog.debug("lProdParamsMap :: "+lProdParamsMap);
					    
					}catch(Exception e){
						mPtLog.debug("Exception in getProductParams ",e);
						
					}finally{
						try{
							PT_DatabaseUtil.mCloseResources(rs);
							PT_DatabaseUtil.mCloseResources(pst);
							} catch (Exception e) {
								mPtLog.debug("Exception while closing resources");
							}
					}
					
					 return lProdParamsMap;
				 }
				 /**
				  * For this product, builds a transaction reference and a UTR from one sequence
				  * value and writes them to the workitem as DFD_PE_COM_CHK_TXNID and
				  * DFD_PE_COM_RTGS_UTR_CODE. Any failure is logged and nothing is written, and a
				  * sequence value already drawn is then lost.
				  */
				 public void generateTxnRef(HashMap pTrxData,Connection pCon){
					 String lValueDate =null;
					 String lPaymntSystem = "R";
					 String lChannel = "9";
					 String lSeqNo = null;
					 String lSeqLength = "0000000";
					 String lUTRseqLength = "00000";
					 String lEntityId ="2";
					 PreparedStatement lPstStmt =null;
					 String lQuery = null;
					 ResultSet lRs =null;
					 String lBankIFSC = null;
					 String lTxnRefNo = null;
					 String lDbColumn =null;
					 String lColumnValue =null;
					 BigDecimal lWorkID = null;
					 int lProductId = 0;					 
					 String lUTRNo = null;
					 String lServiceTag="H";
					 String lUTRPrefix="/XUTR/";					 					 
					 String lUtrDate = null;
					 String lOrdBankIFSC=null;
					 String lUtrSeqNo = null;
					 String lUtrSeq = null;
					 HashMap lValues =null;
					 PT_NACHMMS_DataValidator lMndValObj = null;
					 
					 try{
						 lProductId = (Integer)pTrxData.get(PT_Constants.PRODUCT_ID);
						 lWorkID =(BigDecimal) pTrxData.get(PT_Constants.WORKITEMID);
						 mPtLog.debug("inside try of generateTxnRef");
						 // mGetTxnSeq uses its own connection, not pCon, and returns null if the
						 // sequence read fails.
						 String lSeq = mGetTxnSeq();
						 mPtLog.debug("lSeq"+lSeq);
						 // The same sequence value is combined with a seven-zero template for the
						 // transaction reference and a five-zero template for the UTR.
						 lSeqNo = PT_Util.mConcatSeqWithNo(lSeqLength, lSeq, "true");
						 mPtLog.debug("lSeqNo"+lSeqNo);
						 lUtrSeqNo = PT_Util.mConcatSeqWithNo(lUTRseqLength, lSeq, "true");
						 mPtLog.debug("lUtrSeqNo"+lUtrSeqNo);
						 
						 Date lValDate = (Date)pTrxData.get(PT_Constants.DFD_PE_COM_DATE);
						 mPtLog.debug("lValDate"+lValDate);
						 
						 // yyDDD is a two-digit year followed by the three-digit day of the year,
						 // so day 45 formats as 045.
						 SimpleDateFormat sdfJulianDate = new SimpleDateFormat("yyDDD");
					        String lJulianDate = sdfJulianDate.format(lValDate);
					        mPtLog.debug("Today date = " + lValDate + "\nJulian Format: " + lJulianDate);
						
					       						 
						 lQuery=PT_Query.RTGS_BNK_IDENTIFIER;
						 mPtLog.debug("lQuery"+lQuery);
						 lPstStmt = pCon.prepareStatement(lQuery);
						 lPstStmt.setString(1, lEntityId);
						 lRs=lPstStmt.executeQuery();
						 // If the query returns several rows, the last row's first column is kept.
						 // If it returns none, lBankIFSC stays null and substring throws.
						 while(lRs.next())
						 {
							 lBankIFSC =lRs.getString(1);
							 mPtLog.debug("lBankIFSC"+lBankIFSC);
						 }
						 SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd"); 
			     		 lValueDate  = formatter.format(lValDate);
			     		 // Takes the first four characters of the bank identifier; a shorter value
			     		 // throws StringIndexOutOfBoundsException, which the catch block logs.
			     		 lOrdBankIFSC = lBankIFSC.substring(0, 4);
			     		 // Reference layout: four identifier characters, "R", "9", the value date
			     		 // as yyyyMMdd, then the padded sequence.
			     		 lTxnRefNo = lOrdBankIFSC+lPaymntSystem+lChannel+lValueDate+lSeqNo;
			     		 mPtLog.debug("lOrdBankIFSC"+lOrdBankIFSC+"lTxnRefNo"+lTxnRefNo);
											
						 // UTR layout: "/XUTR/", the same four characters, "H", the yyDDD date,
						 // then the shorter padded sequence.
						 lUTRNo = lUTRPrefix+lOrdBankIFSC+ lServiceTag+ lJulianDate+lUtrSeqNo;
						 mPtLog.debug("lUTRNo"+lUTRNo);
						 lValues = new HashMap();
						 lValues.put("DFD_PE_COM_CHK_TXNID", lTxnRefNo);
						 lValues.put("DFD_PE_COM_RTGS_UTR_CODE", lUTRNo);				
						 lMndValObj= new PT_NACHMMS_DataValidator();
						 lMndValObj.updateTransaction((WorkitemObject)pTrxData.get(PT_Constants.WORKITEM_OBJECT), lValues, pCon); 
				
					 }catch(Exception e){
				         mPtLog.fatal("Exception in generateTxnRef:: ",e);
				     }
					 
					 finally
					 {
						 try{
							    if (lRs != null)
							      lRs.close();
							    if (lPstStmt != null)
							      lPstStmt.close();
							
							}catch (Exception ex) {
								    mPtLog.fatal("Exception in finally block:: ", ex);
							}
					 }
					 
				 }
				 /**
				  * Fetches the next value of RTGS_OCT_SEQ on a new connection, which is closed in
				  * finally. Errors are logged and null is returned instead of thrown.
				  */
				 public static String mGetTxnSeq() throws Exception {
						Connection lCon = null;
						StringBuffer lStrQuery = null;
						PreparedStatement lExecPrepareStatement = null;
						ResultSet lRs = null;
						String lTxnSeq = null;
						try {
							lCon = PT_DatabaseUtil.mGetConnection();
							lStrQuery = new StringBuffer();
							lStrQuery.append("SELECT RTGS_OCT_SEQ.NEXTVAL FROM DUAL");
							lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
							lRs = lExecPrepareStatement.executeQuery();
							while (null != lRs && lRs.next()) {
								lTxnSeq = lRs.getString(1);
							}
							if (isDebugEnabled) {
								mPtLog.debug("lTxnSeq :" + lTxnSeq);
							}

						} catch (SQLException PSq) {
							mPtLog.error("SQLException" + PSq);
						} catch (Exception pEx) {
							mPtLog.error("Exception" + pEx);
						} finally {
							PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
						}
						return lTxnSeq;
					}
}

/*
 * Enriches a parsed payment file at a workflow step. autoExecuteLogic walks each batch of a
 * FileComposition, giving the batch a new batch id and the workitem id. It then stamps each
 * transaction with a format code taken from the file name and splits a 12-character debit account
 * into transit number and account. For pain.001 files it spreads remittance text over four fields,
 * and for MT101 files it merges enrichment results or records an error on the file. The other four
 * hooks return null, and pMap must carry "TransitionData", "UnitDetails" and "WORKITEM_OBJECT".
 */
package com.ixleto.payments.fileProcessing;

import com.ixleto.ipsh.bps.helper.ProcessIntegrator;
import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.FileComposition;
import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.workflow.entity.WorkitemObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class is used as the ProcessIntegrator for File Processing.
 */
public class PT_FileTransition extends ProcessIntegrator {
	
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_FileTransition.class.getName());

	static {
		// Runs once when the class is loaded, logging at fatal level so the message appears under
		// any log threshold.
		mPtLog.fatal("inside Static Method of  PT_FileTransition For Routing....");
	}

	@Override
	protected HashMap afterRejectLogic(HashMap pMap) throws Exception {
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
	protected HashMap autoExecuteLogic(HashMap pMap) throws Exception {

		mPtLog.debug("inside autoExecuteLogic Method of  PT_FileTransition...."+pMap);
		String lstFilename = null;
		FileDetails lFileDetails = null;
		Batch lBatch = null;
		Transaction lTxn = null;
		String lDrAccNoWithTransitId = null;
		String lStrErrCode = null;
		String lFileStatus = null;
		WorkitemObject lWorkitemObject = null;
		try {
		    // A value of another type here throws ClassCastException, which the catch below logs
		    // and rethrows.
		    IPSHUnitComposition composition = (IPSHUnitComposition) pMap.get("TransitionData");
		    lFileDetails = (FileDetails)pMap.get("UnitDetails");
		    lstFilename = lFileDetails.getFileName();
		    lWorkitemObject = (WorkitemObject)pMap.get("WORKITEM_OBJECT");
		
		    if (composition instanceof FileComposition) {
			     for (Iterator iterator = composition.getContentList().iterator(); iterator.hasNext(); ) {
				      lBatch = (Batch) iterator.next();
				      Map lBatchDetails = lBatch.getPersistanceDetails();
				      // Each batch draws its own id from the sequence; pain.001 transactions
				      // receive the same id below so they stay linked to their batch.
				      String lBatchIdSeq = PT_TrxUtil_DS.mGetBatchIdSeq();
				      lBatchDetails.put(PT_Constants.BATCH_ID, lBatchIdSeq);
				      lBatchDetails.put("DFD_PE_COM_FILE_ID", lWorkitemObject.getWId());
		
				      // Only the first element decides whether the batch holds transactions, and
				      // an empty content list makes get(0) throw.
				      if (lBatch.getContentList().get(0) instanceof Transaction) {
					       for (Iterator iterator1 = lBatch.getContentList().iterator(); iterator1.hasNext();) {
						       lTxn = (Transaction) iterator1.next();
						       // A missing account comes back as "" rather than null, so the
						       // length test below simply skips it.
						       lDrAccNoWithTransitId = getKeyValue(lTxn, PT_Constants.DFD_PE_COM_DR_ACC);
		
			                // The branches are tried in order, so a name matching several
			                // constants takes the first; the MT101 and CMO103 tests ignore case,
			                // the pain.001 test does not, and only pain.001 also sets status and
			                // batch id.
			                if (lstFilename != null
					                    && lstFilename.toUpperCase().contains(PT_Constants.MT101)) {
				                   lTxn.getPersistanceDetails().put("DFD_PE_COM_PARAM_FORMAT", PT_Constants.MT101);
			                } else if (lstFilename != null && lstFilename.contains(PT_Constants.PAIN001)) {
			                	   lTxn.getPersistanceDetails().put("DFD_PE_COM_PARAM_FORMAT", PT_Constants.PAIN001);
				               lTxn.getPersistanceDetails().put(PT_Constants.DFD_PE_COM_TRN_STATUS_CODE ,PT_Constants.TXUNAU);
					           lTxn.getPersistanceDetails().put(PT_Constants.BATCH_ID, lBatchIdSeq);
			                } else if (lstFilename != null  && lstFilename.toUpperCase().contains(PT_Constants.CMO103)) {
			                	   lTxn.getPersistanceDetails().put("DFD_PE_COM_PARAM_FORMAT", PT_Constants.CMO103);
			                }
						    lTxn.getPersistanceDetails().put("DFD_ST1_MD1_FILE_WORKITEM_ID",lWorkitemObject.getWId());
						    // A 12 character debit account carries the 5 character transit number as prefix
						    if (lDrAccNoWithTransitId!= null && lDrAccNoWithTransitId.length()==12){
						    // For "12345ABCDEFG" the transit number becomes "12345" and the stored
						    // debit account "ABCDEFG", overwriting the combined value.
						    lTxn.getPersistanceDetails().put(PT_Constants.DFD_PE_COM_TRANSIT_NO, lDrAccNoWithTransitId.substring(0, 5));
					        lTxn.getPersistanceDetails().put(PT_Constants.DFD_PE_COM_DR_ACC, lDrAccNoWithTransitId.substring(5, lDrAccNoWithTransitId.length()));
						    }
					        if (PT_Constants.IS_VAL_REQ != null) {
					        	// Charge type is converted only when the flag is "N" and the name
					        	// lacks the MT101 constant.
					        	if (PT_Constants.IS_VAL_REQ.equals("N") && !lstFilename.contains(PT_Constants.MT101)) {
			        			   lTxn.getPersistanceDetails().put(PT_Constants.CHARGE_TYPE,PT_FileEnrichment.getConvChargeType(lstFilename,lTxn));
			        			}
			        		}
					        // Split the remittance info into 35 character chunks over the REMIT_INFO fields
					        if (null != lstFilename 
					        		&& lstFilename.contains(PT_Constants.PAIN001)
					        		&& null != lTxn.getPersistanceDetails().get("DFD_PE_COM_REMIT_INFO1")) {
					        	String lRemitInfo = (String)lTxn.getPersistanceDetails().get("DFD_PE_COM_REMIT_INFO1");
		        			    // \G anchors each match at the end of the previous one, so the
		        			    // lookbehind splits after every 35 characters: an 80-character
		        			    // text gives chunks of 35, 35 and 10 in REMIT_INFO1 to 3.
		        			    String[] lRemitInfoArray = lRemitInfo.split("(?<=\\G.{35})");
		        			    int j=0;
		        			    for(int i=0;i<lRemitInfoArray.length;i++){
		        				    j++;
		        				    lTxn.getPersistanceDetails().put("DFD_PE_COM_REMIT_INFO"+ j,lRemitInfoArray[i]);
		        			    }
                                // With j at 3, REMIT_INFO4 is set to "" so all four fields exist;
                                // text over 140 characters writes REMIT_INFO5 and beyond.
                                if(j<4)
                                {
		        				    for(int i=j+1;i<=4;i++)
		        				    {
		        					    lTxn.getPersistanceDetails().put("DFD_PE_COM_REMIT_INFO"+ i,"");
		        				    }
		        			    }
					        }
					        if (lstFilename.toUpperCase().contains(PT_Constants.MT101)) {
						        Map lTempMap = PT_FileEnrichment.handleFileEnrichment(lTxn);
						        // On error every non-ERROR entry overwrites code and status, so
						        // the last one iterated wins; the result goes on the file, not the
						        // transaction, and processing continues.
						        if (null != lTempMap && lTempMap.containsKey("ERROR")) {
						        	 Set<Map.Entry<String, String>> entires = lTempMap.entrySet();
						             for (Map.Entry<String, String> ent : entires) {
						            	  if(!"ERROR".equalsIgnoreCase(ent.getKey())) {
						            		 lStrErrCode = ent.getKey();
								             lFileStatus = ent.getValue();
						            	  }
						             }
						             composition.getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, lFileStatus);
						             composition.getPersistanceDetails().put("DFD_PE_COM_FILE_ERROR_CODE", lStrErrCode);
						        } else {
						        	lTxn.getPersistanceDetails().putAll(lTempMap);
						        }
						        // Runs after the merge, so "TRF" replaces any instruction code the
						        // enrichment map supplied.
						        if (PT_FileEnrichment.setInstrCodeProp(lTxn)) {
							        lTxn.getPersistanceDetails().put("DFD_PE_COM_INSTRUCTION_CODE", "TRF");	
						        }
					        }
				        }
			        }
			        mPtLog.debug("lBatchDetails in FileTransition....."+lBatchDetails);
		        }
	        }

			mPtLog.debug("inside autoExecuteLogic Method of  PT_FileTransition...."+"After Map"+pMap);
	    } catch(Exception e) {
		    mPtLog.fatal("Exception Occured while file processing, Please contact support team : ", e);
		    // Rethrowing lets the workflow see the failure; on success the same pMap, changed in
		    // place, is returned.
		    throw e;
	    }
		return pMap;
	}

	@Override
	protected HashMap sendDataLogic(HashMap pMap) throws Exception {
		return null;
	}
	/**
	 * Returns "" for an absent key; a stored value that is not a String makes the cast throw.
	 */
	public String getKeyValue(Transaction lTxn, String pKey) {
		String lValue = "";

		if (lTxn.getPersistanceDetails().get(pKey) != null) {
			lValue = (String) lTxn.getPersistanceDetails().get(pKey);
		}
		return lValue;
	}

}

/*
 * Validates incoming payment files of three types, PAIN001, MT101 and CMO103, in two stages:
 * doPreSyntacticalValidation checks the file name before parsing, and doParsingValidations walks
 * the parsed composition afterwards. The second stage gathers error codes from the file, from each
 * batch and from each transaction, trims their tag descriptions by file type, and adds
 * currency-decimal errors and CMO103 cross-field errors. It keys each error's details into the
 * caller's addParam map and then hands the codes to PT_ExceHandlerUtil. Its psrreq flag decides
 * whether a technical NACK is sent as well. State passes only through the caller's maps: addParam
 * is cleared and refilled, and the TransitionData composition in pMap receives the status, the
 * narration and the CMO103 identifiers.
 */
package com.ixleto.payments.common.util;

import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.payments.api.PT_BPSCacheAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.exception.PT_ExceHandlerUtil;
import com.ixleto.payments.exception.PT_ExceptionDTO;
import com.ixleto.payments.fileProcessing.PT_FileEnrichment;
import com.ixleto.workflow.entity.WorkitemObject;

import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Package-private and abstract, so only subclasses in this package can be instantiated, and they
 * inherit these validations.
 */
abstract class PT_FileValidationUtilityImpl implements
		PT_FileValidationUtility {

	/**
	 * Shared by the static helpers validateCcyDecimal and checkDecimal as well as by the instance
	 * methods.
	 */
	private static PT_Logger mPtLog = PT_Logger.getInstance(
			PT_FileValidationUtilityImpl.class.getName());
	private HashMap _validationDtls = null;
	private HashMap _cumulativeMap = null;

	/**
	 * Returns null when the name passes, or the first failure code met. Checks run in a fixed
	 * order: interface id, part count, part lengths, extension, timestamp digits, file type, the
	 * type/extension pairing, then the flag.
	 */
	@Override
	public String doPreSyntacticalValidation(HashMap pMap, WorkitemObject lWorkitemObject) throws Exception {
		String errorCode = null;
		FileDetails lFileDetails = null;
		lFileDetails = (FileDetails)pMap.get("UnitDetails");
		// One fixed interface id is rejected outright, before the name is even split.
		if(140250647L == lFileDetails.getInterfaceId().longValue()) 
			return PT_Constants.FILE_TYPE_VAL_FAIL;

		String fileName = lFileDetails.getFileName();
		// String.split drops trailing empty strings, so a name ending in separators yields fewer
		// parts and fails here. Only parts 0 to 5 are read below; parts 6 and 7 only have to
		// exist.
		if (fileName.split(PT_Constants.FL_SEPARATOR).length != 8) {
			return PT_Constants.FILE_NAME_VAL_FAIL;
		}
		String ucustId = fileName.split(PT_Constants.FL_SEPARATOR)[0];
		String fDateTime = fileName.split(PT_Constants.FL_SEPARATOR)[1];
		String fileId = fileName.split(PT_Constants.FL_SEPARATOR)[2];
		String fileType = fileName.split(PT_Constants.FL_SEPARATOR)[3];
		String fflag = fileName.split(PT_Constants.FL_SEPARATOR)[4];
		String fext = fileName.split(PT_Constants.FL_SEPARATOR)[5];

		// The expected widths are 8 for the customer id, 14 for the timestamp, 27 for the file id,
		// 1 for the flag and 3 for the extension.
		if ((ucustId.length()!=8)||(fDateTime.length()!=14)||(fileId.length()!=27)||(fflag.length()!=1)||(fext.length() != 3)) {
			errorCode = PT_Constants.FILE_NAME_VAL_FAIL;
			return errorCode;
		}

		
			if (fext.equalsIgnoreCase(PT_Constants.TMP_EXTN)) {
				errorCode = PT_Constants.FILE_NAME_VAL_FAIL;
				return errorCode;
			}
			
			// contains is used on the extension constants, so an extension passes when those
			// constants contain it.
			if((!PT_Constants.XML_EXTN.contains(fext.toString()))&&(!PT_Constants.DAT_EXTN.contains(fext.toString()))) {
				errorCode = PT_Constants.FILE_NAME_VAL_FAIL;
				return errorCode;
			}

		try {
			// Double.valueOf accepts exponent notation such as "1E5", so any 'E' is rejected
			// first. The parse that follows then fails names whose timestamp is not numeric.
			if (fDateTime.toUpperCase().contains("E")){
				errorCode = PT_Constants.FILE_NAME_VAL_FAIL;
				return errorCode;
			}

			Double.valueOf(fDateTime);
		} catch (Exception ex) {
			errorCode = PT_Constants.FILE_NAME_VAL_FAIL;
			return errorCode;
		}

		if ((!fileType.equalsIgnoreCase(PT_Constants.PAIN001))&&(!fileType.equalsIgnoreCase(PT_Constants.MT101))&&(!fileType.equalsIgnoreCase(PT_Constants.CMO103))){
			errorCode = PT_Constants.FILE_TYPE_VAL_FAIL;
			return errorCode;
		}
		
		// PAIN001 must pair with the XML extension. Passing the extension check above only proved
		// it was XML or DAT.
		if (fileType.equalsIgnoreCase(PT_Constants.PAIN001)){
			if(!PT_Constants.XML_EXTN.contains(fext.toString())){
				errorCode = PT_Constants.FILE_NAME_VAL_FAIL;
				return errorCode;
			}
		}
		
		// MT101 and CMO103 files must carry the DAT extension
		if ((fileType.equalsIgnoreCase(PT_Constants.MT101) ||fileType.equalsIgnoreCase(PT_Constants.CMO103)) && !PT_Constants.DAT_EXTN.contains(fext)){
			errorCode = PT_Constants.FILE_NAME_VAL_FAIL;
			return errorCode;
		}
		
		// The flag must be P or T, in either case.
		if(!(fflag.equalsIgnoreCase("P")||fflag.equalsIgnoreCase("T"))){
			errorCode = PT_Constants.FILE_NAME_VAL_FAIL;
			return errorCode;
		}
		
		if(mPtLog.isDebugEnabled()){
			mPtLog.debug("Final ErrorCode:"+errorCode);
		}
		return errorCode;
	}

	/**
	 * Reports "not a duplicate" for every input, without using the connection.
	 */
	@Override
	public boolean performDuplicateCheck(Connection lConn ,
			String lMessageID, String lCustomerID, String lstFilename) throws Exception {
		return false;
	}

	/**
	 * Returns true when any error code remains after the walk; in that case the exception handler
	 * has already been called. Returns false when none remain. The order is fixed: file-level
	 * errors, then each batch's errors, then each transaction's errors, then the summary of the
	 * TD03 counters.
	 */
	@Override
	public boolean doParsingValidations(HashMap pMap,
			WorkitemObject lWorkitemObject,
			IPSHUnitComposition composition, StringBuilder lFileStagesStatus,
			HashMap addParam) throws Exception {
		List<String> pErrorCodeList = new ArrayList<String>();
		int stageId=lWorkitemObject.getSourceTaskId();
		String mandFld=null;
		String lJunkTags=null;
		String lBatchErrorList=null;
		String lTxnErrorList=null;
		String  lBic="";
		int lTxnCount=0; 
		// DATAMAP and LANG_CODE are saved up front because several branches below clear addParam
		// completely. Both are put back at the end.
		Map<String, Object> lDataMap = (HashMap<String, Object>) addParam.get( PT_Constants.DATAMAP);
		String lLangCode=(String) addParam.get(PT_Constants.LANG_CODE);
		HashMap<String, Object> lBatchAddParam=new HashMap<String, Object>();
		List<String> lBatchTotErrorList=new ArrayList<String>();
		int lBatchErrorCount=0;
		int lBatchHdrErrorCount=0;

		int lTxnErrorCount=0;
		int lTxnHdrErrorCount=0;
		boolean isBatchHdrMis=false;
		HashMap<String, Object> lTxnAddParam=new HashMap<String, Object>();
		List<String> lTxnTotErrorList=new ArrayList<String>();  
		// Unless IS_VAL_REQ is "Y", the mandatory, junk-tag and header lists stay null.
		if(PT_Constants.IS_VAL_REQ!=null && PT_Constants.IS_VAL_REQ.equals("Y")){
			mandFld=PT_Constants.MANDATORY_FLD_PSR_NOT_REQ;
			lJunkTags="Document,CstmrCdtTrfInitn";
			lBatchErrorList="NbOfTxs, Dbtr, DbtrAgt, PmtMtd, CdtTrfTxInf, CtrlSum, DbtrAcct, ReqdExctnDt";
			lTxnErrorList="PmtId, Cdtr,PmtTpInf, CdtrAcct, Amt, ChrgBr,RmtInf,CdtrAgt";
		}else{
			mandFld=null;
		}
		List<String> mErrorLs = new ArrayList<String> ();  
		if(mandFld != null){
			// Arrays.asList gives a fixed-size list, which is only read with contains below.
			mErrorLs = Arrays.asList(mandFld.split(PT_Constants.CHECK_SEP));
		} 
		String lstFilename = PT_FileEnrichment.deriveFileName(((FileDetails)pMap.get("UnitDetails")).getFileName()); 
		// "Y" until a mandatory or junk-tag error sets it to "N". At the end, "N" adds
		// ParsingFailedWitoutNACK and triggers the technical NACK.
		String psrreq = "Y";
		lBic=(String)composition.getPersistanceDetails().get("DFD_PE_COM_FWDG_AGT_BIC");
		if(composition.getPersistanceDetails().get("ERRORCODE")!=null){
			mPtLog.debug("File level errors: "+composition.getPersistanceDetails().get("ERRORCODE"));
			ArrayList<HashMap>	lErrCodeList = new ArrayList<HashMap>();
			lErrCodeList=	(ArrayList<HashMap>)composition.getPersistanceDetails().get("ERRORCODE");
			// isBatchHdrMis is reset for each file-level error, so only the current error can mark
			// a batch header as missing.
			for(HashMap lErrDescMap : lErrCodeList){
				isBatchHdrMis=false;
				String lStrErrCode = (String)lErrDescMap.get("ERROR_CODE");
				String tag = (String)lErrDescMap.get("ERROR_DESCRIPTION");
				// A PHER_1018 is counted as a missing batch header when checkMandErrors finds more
				// than four batch-level names in its tag. It becomes PHER_1020 with psrreq "N"
				// only when the tag's first segment has no '-' and appears in the junk-tag text.
				// For example, "Document - ..." qualifies. Otherwise no code is added to the list.
				if(lStrErrCode.equals("PHER_1018")){
					isBatchHdrMis=lBatchErrorList != null && checkMandErrors(tag,lBatchErrorList);
					if(lJunkTags != null && (tag.split(" - ")[0].split("-")).length<=1 && lJunkTags.contains(tag.split(" - ")[0])){
						psrreq = "N";
						pErrorCodeList.add("PHER_1020");
						lStrErrCode="PHER_1020";
					}
				}else if(mErrorLs.contains(lStrErrCode)){
					psrreq = "N";
					pErrorCodeList.add(lStrErrCode);
				}else if(lStrErrCode.equals("PHER_TD03")){
					pErrorCodeList.clear();
					pErrorCodeList.add(PT_Constants.PHERC_TD03);
				}else
					pErrorCodeList.add(lStrErrCode);
				// Trimming errors are logged, and the tag keeps whatever value it had reached.
				try{
					if(tag != null){
						// For PAIN001, a PHER_1020 tag keeps its first and last " - " segments, so
						// "A - B - C" becomes "A - C". Other codes keep only "A".
						if(lstFilename.contains(PT_Constants.PAIN001)){
							if(lStrErrCode.equals("PHER_1020")){
								tag = tag.split(" - ")[0]+" - "+ tag.split(" - ")[tag.split(" - ").length-1];
							}else{									
								tag = tag.split(" - ")[0];
							}
						}else if(lstFilename.toUpperCase().contains(PT_Constants.MT101)){
							if(lStrErrCode.equals("PHER_1020")){
								tag = tag.substring(tag.indexOf(",")+1,tag.length());
							}else if(tag.contains(":")){
								tag = tag.substring(tag.indexOf(":"));
							}
							if(tag.contains(":"))
								tag = tag.substring(tag.indexOf(":")+1, tag.lastIndexOf(":"));
						}
					}
				}catch(Exception e){
					mPtLog.fatal("TAG exception >>",e);
				}
				// A missing batch header drops the collected codes and all addParam entries, and
				// records one TD03. Every later file-level error is then skipped through the
				// branch below while lBatchHdrErrorCount is non-zero.
				if(isBatchHdrMis){
					lBatchHdrErrorCount+=1;
					pErrorCodeList.clear();
					addParam.clear();
					lBatchTotErrorList.add(PT_Constants.PHERC_TD03);
					continue;
				}else if(pErrorCodeList.contains("PHER_TD03")){
					pErrorCodeList.clear();
					addParam.clear();
					continue;
				}else if(lBatchHdrErrorCount!=0){
					pErrorCodeList.clear();
					continue;
				}else{
					// The key is code + current list size + suffix. With "PHER_1020" as the second
					// code, this gives "PHER_1020" + 2 + TAG_NAME, so repeated codes get distinct
					// keys.
					addParam.put(lStrErrCode+pErrorCodeList.size()+PT_Constants.TAG_NAME, tag);
				}

			}
		}

		ArrayList<HashMap>	lErrCodeList = null;
		boolean isTxnHdrMis=false;
		boolean isFirstRefNum = false;
		// Each Batch contributes its own errors and then its transactions' errors, and all of them
		// go into the same pErrorCodeList and addParam.
		for(Iterator iterator = composition.getContentList().iterator(); iterator.hasNext();)
		{
			Batch lBatch = (Batch)iterator.next(); 
			int lTotTxns=0;
			lTotTxns+=lBatch.getContentList().size();
			String lBatchID="";
			if(lBatch.getPersistanceDetails().get("ERRORCODE")!=null){
				lErrCodeList = (ArrayList<HashMap>)lBatch.getPersistanceDetails().get("ERRORCODE");
				mPtLog.debug("Batch level errors: "+lErrCodeList);
				lBatchID=(String)lBatch.getPersistanceDetails().get(PT_Constants.PAYMENT_INF_ID);

				for(HashMap lErrDescMap : lErrCodeList){
					String lStrErrCode = (String)lErrDescMap.get("ERROR_CODE");
					mPtLog.info("Batch stErrorCode ::"+lStrErrCode);
					String tag = (String)lErrDescMap.get("ERROR_DESCRIPTION");
					// At batch level, every PHER_1018 is reported as PHER_1020. It also checks
					// whether more than four transaction-level names appear in the tag.
					if(lStrErrCode.equals("PHER_1018")){
						isTxnHdrMis=checkMandErrors(tag,lTxnErrorList);
						pErrorCodeList.add("PHER_1020");
						lStrErrCode="PHER_1020";
					}else{
						pErrorCodeList.add(lStrErrCode);
					}
					try{
						if(tag != null){
							if(lstFilename.contains(PT_Constants.PAIN001)){
								if(lStrErrCode.equals("PHER_1020")){
									tag = tag.split(" - ")[0]+" - "+ tag.split(" - ")[tag.split(" - ").length-1];
								}else{									
									tag = tag.split(" - ")[0];
								}
							}else if(lstFilename.toUpperCase().contains(PT_Constants.MT101)){
								// For MT101, the batch tag is first cut at its last '-' and then
								// narrowed to the text between its colons.
								tag = tag.substring(0,tag.lastIndexOf("-"));
								if(tag.contains(":"))
									tag = tag.substring(tag.indexOf(":")+1, tag.lastIndexOf(":"));
							}
						}
					}catch(Exception e){
						mPtLog.fatal("TAG exception >>",e);
					}						
					if(isTxnHdrMis){
						lTxnHdrErrorCount+=1;
						pErrorCodeList.clear();
						addParam.clear();
						lTxnTotErrorList.add(PT_Constants.PHERC_TD03);
					}						
					// A TD03 code at batch level is not stored per error. It only raises
					// lBatchErrorCount, which the summary below reports once.
					if(pErrorCodeList.contains(PT_Constants.PHERC_TD03)){
						lBatchErrorCount+=1;
						pErrorCodeList.clear();
						addParam.clear();
						lBatchTotErrorList.add(PT_Constants.PHERC_TD03);
						continue;
					}else{
						addParam.put(lStrErrCode+pErrorCodeList.size()+PT_Constants.TAG_NAME, tag);
						// The payment information id is stored next to the tag so the error can be
						// traced to its batch.
						addParam.put(lStrErrCode+pErrorCodeList.size()+PT_Constants.COL_BATCH_ID, lBatchID);
					}
				}

			}
			lErrCodeList=null;
			// Transactions are walked only when the batch's first content item is a Transaction.
			if(!lBatch.getContentList().isEmpty() && lBatch.getContentList().get(0) instanceof Transaction){

				lBatchID=(String)lBatch.getPersistanceDetails().get(PT_Constants.PAYMENT_INF_ID);
				for(Iterator iterator1 = lBatch.getContentList().iterator(); iterator1.hasNext();)
				{
					Transaction lTxn = (Transaction)iterator1.next();
					mPtLog.debug("ProductId in Txn: "+lTxn.getProductId());
					String lFileRefNum = "";
					List<HashMap<String, String>> lErrorList=new ArrayList<HashMap<String, String>>();
					lErrCodeList = new ArrayList<HashMap>();
					if(lTxn.getPersistanceDetails().get(PT_Constants.CUST_REF_NO) != null)
						lFileRefNum = (String) lTxn.getPersistanceDetails().get(PT_Constants.CUST_REF_NO);

					// Count the transactions processed so far
					lTxnCount += 1;

					mPtLog.debug("lTxn.getPersistanceDetails().get(PT_Constants.DFD_PE_COM_CUST_REF_NO) : "+ lTxn.getPersistanceDetails().get(PT_Constants.DFD_PE_COM_CUST_REF_NO));

					// For CMO103, the first transaction's reference number becomes the file's
					// message id and its BEI becomes the forwarding agent BIC. isFirstRefNum keeps
					// later transactions from overwriting them.
					if(lstFilename.toUpperCase().contains(PT_Constants.CMO103) && !isFirstRefNum) {
						((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_MESSAGE_ID,lTxn.getPersistanceDetails().get(PT_Constants.DFD_PE_COM_CUST_REF_NO));
						((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put("DFD_PE_COM_FWDG_AGT_BIC",lTxn.getPersistanceDetails().get("DFD_PE_COM_INIT_PRTY_BEI"));
						isFirstRefNum = true;
					}

					// Currency-decimal errors are appended to the transaction's own ERRORCODE list
					// when it has one, or collected into a new list when it has none.
					lErrorList = validateCcyDecimal(lTxn,lstFilename);
					if(lTxn.getPersistanceDetails().get("ERRORCODE")!=null){
						lErrCodeList = (ArrayList<HashMap>)lTxn.getPersistanceDetails().get("ERRORCODE");												
						for(int i=0; i<lErrorList.size();i++){
							lErrCodeList.add(lErrorList.get(i));
						}																	
					}else if(!lErrorList.isEmpty()){
						lErrCodeList = new ArrayList<HashMap>();
						for(int i=0; i<lErrorList.size();i++){
							lErrCodeList.add(lErrorList.get(i));
						} 

					}

					mPtLog.debug("Txn level errors: "+lErrCodeList);
					if(lErrCodeList!=null){
						for(HashMap lErrDescMap : lErrCodeList){
							String lStrErrCode = (String)lErrDescMap.get("ERROR_CODE");
							mPtLog.info("Txn stErrorCode ::"+lStrErrCode);
							// As at batch level, each PHER_1018 is reported as PHER_1020.
							if(lStrErrCode.equals("PHER_1018")){
								pErrorCodeList.add("PHER_1020");
								lStrErrCode="PHER_1020";
							}else{
								pErrorCodeList.add(lStrErrCode);
							}										
							String tag = (String)lErrDescMap.get("ERROR_DESCRIPTION");
							// Trimming follows the file-level rules, but failures here are ignored
							// without logging.
							try{
								if(tag != null){
									if(lstFilename.contains(PT_Constants.PAIN001)){
										if(lStrErrCode.equals("PHER_1020")){
											tag = tag.split(" - ")[0]+" - "+ tag.split(" - ")[tag.split(" - ").length-1];
										}else{									
											tag = tag.split(" - ")[0];
										}
									}else if(lstFilename.toUpperCase().contains(PT_Constants.MT101)){
										if(lStrErrCode.equals("PHER_1020")){
											tag = tag.substring(tag.indexOf(",")+1,tag.length());
										}else if(tag.contains(":")){
											tag = tag.substring(tag.indexOf(":"));
										}
										if(tag.contains(":"))
											tag = tag.substring(tag.indexOf(":")+1, tag.lastIndexOf(":"));
									}
								}
							}catch(Exception e){

							}

							mPtLog.debug("Inside txn td03 block......");
							// TD03 errors are counted instead of being stored per transaction, and
							// the summary reports them. Only PHERC_TD03 is also recorded in
							// lTxnTotErrorList.
							if(pErrorCodeList.contains(PT_Constants.PHERC_TD03)){
								mPtLog.debug("Inside txn td03 block.1.....");
								addParam.clear();
								lTxnErrorCount+=1;
								pErrorCodeList.clear();
								lTxnTotErrorList.add(PT_Constants.PHERC_TD03);
							}else if(pErrorCodeList.contains("PHER_TD03")) {
								mPtLog.debug("Inside txn td03 block.1 for mt.....");
								pErrorCodeList.clear();
								addParam.clear();
								lTxnErrorCount+=1;
							}else{
								addParam.put(lStrErrCode+pErrorCodeList.size()+PT_Constants.TAG_NAME, tag);
								addParam.put(lStrErrCode+pErrorCodeList.size()+PT_Constants.COL_BATCH_ID, lBatchID);
								// Transaction errors also carry the stage id and the customer
								// reference number, under the same code + size prefix.
								addParam.put(lStrErrCode+pErrorCodeList.size()+PT_Constants.STAGE_ID, stageId);
								mPtLog.debug("getPersistanceDetails >>"+lTxn.getPersistanceDetails());
								mPtLog.debug("DFD_PE_COM_CUST_REF_NO>>"+lTxn.getPersistanceDetails().get(PT_Constants.DFD_PE_COM_CUST_REF_NO));
								addParam.put(lStrErrCode+pErrorCodeList.size()+"REF_NO",lTxn.getPersistanceDetails().get(PT_Constants.DFD_PE_COM_CUST_REF_NO));
							}

							// Mandatory fields missing: no PSR, a technical NACK is sent instead
							if(mErrorLs.contains(lStrErrCode)){
								psrreq="N";
								// For CMO103, when PHER_TD03_01 is in the mandatory list, the rule
								// depends on the transaction. On the file's first transaction it
								// ends the scan of that transaction's errors, with psrreq "N". On
								// a later transaction it counts as a transaction error and resets
								// psrreq to "Y", so processing continues.
								if(lstFilename != null && lstFilename.toUpperCase().contains(PT_Constants.CMO103)){
									if("PHER_TD03_01".equalsIgnoreCase(lStrErrCode.trim()) && lTxnCount == 1){
										psrreq="N";
										break;
									} else if("PHER_TD03_01".equalsIgnoreCase(lStrErrCode.trim()) && lTxnCount != 1){
										lTxnErrorCount+=1;
										psrreq="Y";
									}
								}													
							}
						}
						// psrreq "N" on a CMO103 file stops the walk of the remaining transactions
						// in this batch, and skips the cross-field check for this one.
						if(lstFilename != null && lstFilename.toUpperCase().contains(PT_Constants.CMO103) && "N".equalsIgnoreCase(psrreq)){
							break;
						}
					}

					if(lstFilename.toUpperCase().contains(PT_Constants.CMO103)){
						// Cross-field errors use EXCEPTION_CODE and the tag column rather than
						// ERROR_CODE and ERROR_DESCRIPTION, but are keyed in addParam like the
						// other transaction errors.
						List<HashMap<String, String>> crossFieldErrList = PT_CrossFields.validateCrossFields(lTxn.getPersistanceDetails());
						String lStrErrCode = "";
						if(crossFieldErrList!=null && crossFieldErrList.size()>0){
							for (HashMap corssFieldErr: crossFieldErrList) {			
								lStrErrCode = (String)corssFieldErr.get("EXCEPTION_CODE");
								String tag =  (String)corssFieldErr.get(PT_Constants.COL_TAG_NAME);
								pErrorCodeList.add(lStrErrCode);
								addParam.put(lStrErrCode+pErrorCodeList.size()+PT_Constants.TAG_NAME, tag);
								addParam.put(lStrErrCode+pErrorCodeList.size()+PT_Constants.COL_BATCH_ID, lBatchID);
								addParam.put(lStrErrCode+pErrorCodeList.size()+PT_Constants.STAGE_ID, stageId);
								addParam.put(lStrErrCode+pErrorCodeList.size()+"REF_NO",lTxn.getPersistanceDetails().get(PT_Constants.DFD_PE_COM_CUST_REF_NO));
							}
						}							
					}		
				}

			}
		}

		// Each non-zero counter replaces the code list with a single PHERC_TD03 and adds one
		// numbered TAG_NAME entry of the form "path - count". For example, with two batch errors
		// and three MT101 transaction errors, entry 1 gets "...PmtInf-PmtInfId - 2" and entry 2
		// gets "21 - 3". The per-error addParam entries made earlier are kept.
		int lErrorCount=1;
		mPtLog.debug("lBatchHdrErrorCount:"+lBatchHdrErrorCount+" lBatchErrorCount:"+lBatchErrorCount+" lTxnHdrErrorCount:"+lTxnHdrErrorCount+" lTxnErrorCount:"+lTxnErrorCount);
		if(lBatchHdrErrorCount >= 1){
			pErrorCodeList.clear();
			pErrorCodeList.add(PT_Constants.PHERC_TD03);								
			addParam.put(PT_Constants.PHERC_TD03+lErrorCount+PT_Constants.TAG_NAME, "Document-CstmrCdtTrfInitn-PmtInf - "+lBatchHdrErrorCount);
			lErrorCount+=1;
		}
		if(lBatchErrorCount >= 1){
			pErrorCodeList.clear();
			pErrorCodeList.add(PT_Constants.PHERC_TD03);								
			addParam.put(PT_Constants.PHERC_TD03+lErrorCount+PT_Constants.TAG_NAME, "Document-CstmrCdtTrfInitn-PmtInf-PmtInfId - "+lBatchErrorCount);
			lErrorCount+=1;
		}
		if(lTxnHdrErrorCount >= 1){
			pErrorCodeList.clear();
			pErrorCodeList.add(PT_Constants.PHERC_TD03);								
			addParam.put(PT_Constants.PHERC_TD03+lErrorCount+PT_Constants.TAG_NAME, "Document-CstmrCdtTrfInitn-PmtInf-CdtTrfTxInf - "+lTxnHdrErrorCount);
			lErrorCount+=1;
		}
		if(lTxnErrorCount >= 1){
			pErrorCodeList.clear();
			// The tag prefix depends on the file type: "21" for MT101, "20" for CMO103, and the
			// EndToEndId path otherwise.
			if(lstFilename.toUpperCase().contains(PT_Constants.MT101)){
				pErrorCodeList.add(PT_Constants.PHERC_TD03);								
				addParam.put(PT_Constants.PHERC_TD03+lErrorCount+PT_Constants.TAG_NAME, "21 - "+lTxnErrorCount);
				lErrorCount+=1;
			}else if(lstFilename.toUpperCase().contains(PT_Constants.CMO103)){	
				mPtLog.debug("lTxnErrorCount::"+lTxnErrorCount);
				pErrorCodeList.add(PT_Constants.PHERC_TD03);								
				addParam.put(PT_Constants.PHERC_TD03+lErrorCount+PT_Constants.TAG_NAME, "20 - "+lTxnErrorCount);
				lErrorCount+=1;
			}else {
				pErrorCodeList.add(PT_Constants.PHERC_TD03);								
				addParam.put(PT_Constants.PHERC_TD03+lErrorCount+PT_Constants.TAG_NAME, "Document-CstmrCdtTrfInitn-PmtInf-CdtTrfTxInf-EndToEndId - "+lTxnErrorCount);
				lErrorCount+=1;
			}

		}
		mPtLog.debug("lTxnTotErrorList::"+lTxnTotErrorList);
		mPtLog.debug("lBatchTotErrorList::"+lBatchTotErrorList);
		mPtLog.debug("lBatchAddParam::"+lBatchAddParam);
		mPtLog.debug("lTxnAddParam::"+lTxnAddParam);
		mPtLog.debug("addParam::"+addParam);
		// Restores the two values saved at the start, which any clear above may have removed.
		addParam.put(PT_Constants.DATAMAP, lDataMap);
		addParam.put(PT_Constants.LANG_CODE, lLangCode);
		if (pErrorCodeList.size() > 0) {
			String lStrErrCode = "";
			// ParsingFailedWitoutNACK is added only when psrreq is "N", so the handler receives it
			// together with the parsing codes.
			if ("N".equalsIgnoreCase(psrreq)) {
				lStrErrCode = "ParsingFailedWitoutNACK";
				pErrorCodeList.add(lStrErrCode);
			}
			mPtLog.info("stErrorCode from parsing validation ::"+lStrErrCode);
			// Field names and flags handed to handleExceptions: the file-reject parameter is set
			// true and repair false. lTrxDataExc carries the exception type PREPROCEX, the psrreq
			// flag, repair "N" and narration "RJCT".
			String[] lFldExc = {PT_Constants.DFD_PE_COM_PARAM_REPAIR,PT_Constants.DFD_PE_COM_PARAM_EX,PT_Constants.DFD_PE_COM_PARAM_ANCKREQ,PT_Constants.DFD_PE_COM_NARRATION};
			String[] lParamTrue = {PT_Constants.DFD_PE_COM_PARAM_FILEREJECT};
			String[] lParamFalse = { PT_Constants.DFD_PE_COM_PARAM_REPAIR };
			Map<String, Object> lTrxDataExc = new HashMap<String, Object>();
			lTrxDataExc.put(PT_Constants.DFD_PE_COM_PARAM_EX, PT_Constants.PREPROCEX);
			lTrxDataExc.put(PT_Constants.DFD_PE_COM_PARAM_ANCKREQ, psrreq);
			// The data map also receives the psrreq flag and the exception type, so the values in
			// addParam match lTrxDataExc.
			lDataMap = (HashMap<String, Object>) addParam.get("DATAMAP");
			lDataMap.put ("DFD_PE_COM_PARAM_ANCKREQ",psrreq);
			lDataMap.put("DFD_PE_COM_PARAM_EX", PT_Constants.PREPROCEX);
			mPtLog.debug ("DFD_PE_COM_PARAM_ANCKREQ : " + ((HashMap<String, Object>) addParam.get("DATAMAP")).get("DFD_PE_COM_PARAM_ANCKREQ"));
			lTrxDataExc.put(PT_Constants.DFD_PE_COM_PARAM_REPAIR, "N");
			lTrxDataExc.put("DFD_PE_COM_NARRATION", "RJCT");
			((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS,PT_Constants.FLPAFD);
			((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().put(PT_Constants.DFD_PE_COM_NARRATION,"RJCT");
			mPtLog.debug("NARRATION to be persisted: " + ((IPSHUnitComposition)pMap.get("TransitionData")).getPersistanceDetails().get(PT_Constants.DFD_PE_COM_NARRATION));
			PT_ExceHandlerUtil.handleExceptions(pErrorCodeList, lWorkitemObject, "N", lTrxDataExc, lFldExc, lParamTrue, lParamFalse, addParam);
			// When psrreq is "N", a technical NACK is sent using the details of
			// ParsingFailedWitoutNACK for this product. The ISO reason description is preferred,
			// and the plain description is used when it is null.
			if("N".equalsIgnoreCase(psrreq)) {
				PT_ExceptionDTO exception = PT_ExceHandlerUtil.getExceptionDetails(lStrErrCode,
						lWorkitemObject.getProductId(),
						PT_Constants.LANGUAGE);
				String lErrCode = exception.getId();
				String lStrErrDesc = exception.getIsoReasonDesc() == null ? exception.getDesc() : exception.getIsoReasonDesc();
				PT_FileEnrichment.sendTechnicalNACK(lErrCode,lStrErrDesc);
			}

			mPtLog.debug("psr req flag: "+psrreq);
			// A comma is appended only when a stage status is already present.
			if (lFileStagesStatus.length() > 0) {
				lFileStagesStatus.append(",");
			}
			return true;
		}
		mPtLog.debug("Parsing8888: "+psrreq);
		return false;
	}
	/**
	 * Returns "HolidayCheckFailed" when the file creation date matches an entry in the holiday
	 * list, and null otherwise. Any exception is logged and rethrown, including the one raised
	 * when the creation date is absent.
	 */
	@Override
	public String holidayCheck(Map lDataMap) throws Exception {
		Date lDate1 = null; 
		Date lDate2 = null;
		List l = null;
		if(mPtLog.isDebugEnabled()){
			mPtLog.debug("Inside Holiday Processing");
		}
		try{
			// The creation date may arrive as a Date or as text in yyyy-MM-dd form.
			lDate1 = lDataMap.get("DFD_PE_COM_FILE_CREATION_DATE") instanceof Date ? (Date) lDataMap.get("DFD_PE_COM_FILE_CREATION_DATE") : new SimpleDateFormat("yyyy-MM-dd").parse(lDataMap.get("DFD_PE_COM_FILE_CREATION_DATE").toString());				
			if(mPtLog.isDebugEnabled())
				mPtLog.debug("File Creation Date without trim:"+lDate1);
			new SimpleDateFormat("yyyy-MM-dd");
			l = PT_BPSCacheAccessor.mGetHolidayList(PT_Constants.CALENDAR_CODE_VAL);			
			for(int i =0; i<l.size(); i++){
				lDate2 = (Date)l.get(i);
				// Both dates are formatted with the default locale's SHORT date style, so only the
				// calendar date is compared and the time of day is ignored.
				DateFormat dfg = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
				String dateDtr1 = dfg.format(lDate2);
				String dateDtr2 = dfg.format(lDate1);
				if(mPtLog.isDebugEnabled())
					mPtLog.debug(dateDtr1+" : "+dateDtr2);
				if(lDate1!=null){
					if(dateDtr1.equals(dateDtr2)){
						return "HolidayCheckFailed";
					}
				}
			}
			return null;
		}catch(Exception e){
			mPtLog.fatal("Exception in holidayCheck: ",e);
			throw e;
		}
	}

	/**
	 * Ignores its argument and returns the _cumulativeMap field unchanged.
	 */
	@Override
	public HashMap<String, List<String>> cumulativeValidation(HashMap cumulativeMap) throws Exception {
		return _cumulativeMap;
	}
	/**
	 * Returns "" when the key is absent. A value that is not a String raises ClassCastException.
	 */
	@Override
	public String getKeyValue(Transaction lTxn, String pKey){
		String lValue="";
		if(lTxn.getPersistanceDetails().get(pKey)!=null){
			lValue=(String)lTxn.getPersistanceDetails().get(pKey);
		}
		return lValue;

	}

	/**
	 * Returns at most two error maps: one from the instructed or PAIN001 check, and one from the
	 * MT101 33B check. Decimal places per currency come from PT_StaticEntity_DS.mFetchISOCcy. An
	 * unknown currency gives AM11, or AM03 for 33B, and too many decimals gives AM12. Exceptions
	 * are logged and the errors found so far are returned.
	 */
	private static  List<HashMap<String,String>> validateCcyDecimal(Transaction pTxn,String pFileName){
		String lInstCcy = null;
		Object lInstAmt = null;
		String lEqviCcy = null;
		Object lEqviAmt = null;
		HashMap<String, String> lCcyMap = null;
		Map<String, Integer> lISOccyMap = null;
		List<HashMap<String,String>> lErrorList=new ArrayList<HashMap<String,String>>();
		boolean lIsDecimalEql=false;
		try{
			lInstAmt = pTxn.getPersistanceDetails().get(PT_Constants.INSTRUCTED_AMT);
			lInstCcy=(String)pTxn.getPersistanceDetails().get("DFD_PE_COM_INSTRUCTED_CURR");
			lEqviAmt = pTxn.getPersistanceDetails().get(PT_Constants.DFD_PE_COM_EQVT_AMT);
			lEqviCcy = (String)pTxn.getPersistanceDetails().get("DFD_PE_COM_DEBIT_CURR");
			mPtLog.debug("lInstCcy:::"+lInstCcy+" lInstAmt:"+lInstAmt+" lEqviAmt:"+lEqviAmt+" lEqviCcy:"+lEqviCcy);

			String lDbtCcy = null;
			Object lDbtAmt = null;
			boolean lIsBothTagsAvl = false;
			boolean lIsEqviTagPresent=false;

			lCcyMap = new HashMap<String, String>();
			lISOccyMap =  PT_StaticEntity_DS.mFetchISOCcy();

			if(pFileName.contains(PT_Constants.PAIN001)){			
				// When a PAIN001 transaction has both the equivalent amount and the instructed
				// amount, nothing is checked. When no equivalent data is present, the instructed
				// amount and currency are checked. Otherwise the equivalent amount and the debit
				// currency are checked.
				if(lEqviAmt != null && lInstAmt != null){
					lIsBothTagsAvl = true;

				}else if(lEqviAmt == null && lEqviCcy == null){
					if(lInstAmt != null || lInstCcy != null){
						lDbtCcy=lInstCcy;
						lDbtAmt = lInstAmt;
					}
				}else{
					lDbtCcy=lEqviCcy;
					lDbtAmt = lEqviAmt;
					lIsEqviTagPresent = true;
				}

				if(!lIsBothTagsAvl){
					if(lDbtCcy!=null){
						Integer lTrfAmtDecimal=lISOccyMap.get(lDbtCcy);
						if(lTrfAmtDecimal!=null){
							lIsDecimalEql = checkDecimal(lTrfAmtDecimal, lDbtAmt);
							if(!lIsDecimalEql){
								lCcyMap.put("ERROR_CODE", "PHERC_AM12");
								if(lIsEqviTagPresent){
									lCcyMap.put("ERROR_DESCRIPTION", "CdtTrfTxInf-Amt-EqvtAmt-EqvtAmtSEC-Amt");
								}else{
									lCcyMap.put("ERROR_DESCRIPTION", "CdtTrfTxInf-Amt-InstdAmtSEC-InstdAmt");
								}								
							}							 
						}else{
							lCcyMap.put("ERROR_CODE", "PHERC_AM11");
							if(lIsEqviTagPresent){
								lCcyMap.put("ERROR_DESCRIPTION", "CdtTrfTxInf-Amt-EqvtAmt-EqvtAmtSEC-Ccy");
							}else{
								lCcyMap.put("ERROR_DESCRIPTION", "CdtTrfTxInf-Amt-InstdAmtSEC-InstdAmt-Ccy");
							}
						}
						// lCcyMap stays empty when the decimals are within range, so nothing is
						// added for a valid amount.
						if(!lCcyMap.isEmpty())
							lErrorList.add(lCcyMap);
					}
				}
			}else if(pFileName.toUpperCase().contains(PT_Constants.MT101) && lInstCcy!=null){
				Integer lTrfAmtDecimal=lISOccyMap.get(lInstCcy);
				if(lTrfAmtDecimal!=null){
					lIsDecimalEql = checkDecimal(lTrfAmtDecimal, lInstAmt);
					if(!lIsDecimalEql){
						lCcyMap.put("ERROR_CODE", "PHERC_AM12");
						lCcyMap.put("ERROR_DESCRIPTION", "TRANSACTION_DETAILS-TAG_:32B:-AMT");
					}							 
				}else{
					lCcyMap.put("ERROR_CODE", "PHERC_AM11");
					lCcyMap.put("ERROR_DESCRIPTION", "TRANSACTION_DETAILS-TAG_:32B:-CCY");
				}
				if(!lCcyMap.isEmpty())
					lErrorList.add(lCcyMap);
			}else if(pFileName.toUpperCase().contains(PT_Constants.CMO103) && lInstCcy!=null){
				Integer lTrfAmtDecimal=lISOccyMap.get(lInstCcy);
				if(lTrfAmtDecimal!=null){
					lIsDecimalEql = checkDecimal(lTrfAmtDecimal, lInstAmt);
					if(!lIsDecimalEql){
						lCcyMap.put("ERROR_CODE", "PHERC_AM12");
						lCcyMap.put("ERROR_DESCRIPTION", "MESSAGE-MESSAGE_BODY-TXN_DETAILS-TAG32A-CREDIT_AMT");
					}							 
				}else{
					lCcyMap.put("ERROR_CODE", "PHERC_AM11");
					lCcyMap.put("ERROR_DESCRIPTION", "MESSAGE-MESSAGE_BODY-TXN_DETAILS-TAG32A-CREDIT_CCY");
				}
				if(!lCcyMap.isEmpty())
					lErrorList.add(lCcyMap);
			}
			// For MT101 this runs in addition to the 32B check, and needs a fresh map so the two
			// errors stay separate.
			if(pFileName.toUpperCase().contains(PT_Constants.MT101) && lEqviCcy!=null){
				Integer lTrfAmtDecimal=lISOccyMap.get(lEqviCcy);
				lCcyMap = new HashMap<String, String>();
				if(lTrfAmtDecimal!=null){
					lIsDecimalEql = checkDecimal(lTrfAmtDecimal, lEqviAmt);
					if(!lIsDecimalEql){
						lCcyMap.put("ERROR_CODE", "PHERC_AM12");
						lCcyMap.put("ERROR_DESCRIPTION", "TRANSACTION_DETAILS-TAG_:33B:-AMT");
					}							 
				}else{
					lCcyMap.put("ERROR_CODE", "PHERC_AM03");
					lCcyMap.put("ERROR_DESCRIPTION", "TRANSACTION_DETAILS-TAG_:33B:-CCY");
				}
				if(!lCcyMap.isEmpty())
					lErrorList.add(lCcyMap);	
			}
		}catch(Exception ex){
			mPtLog.debug("Excepiton in ValidateCcy.......",ex);
		}
		return lErrorList;
	}
	/**
	 * Returns false only when the amount's text has more digits after the '.' than pDecimal.
	 * Amounts that are null, have no '.' or cause an exception return true.
	 */
	public static boolean checkDecimal(int pDecimal, Object pTrfAmt){
		boolean lIsDecimalEql = true;
		int lPrecisionLength = 0;
		try{
			if(pTrfAmt!=null && pTrfAmt.toString().contains("."))
			{
				// Takes the substring from the '.' up to, but not including, the last character.
				// Its length therefore equals the number of digits after the point. For example,
				// "100.255" gives ".25", so 3 decimals, which is more than 2 and fails.
				lPrecisionLength = pTrfAmt.toString().substring(pTrfAmt.toString().indexOf("."), (pTrfAmt.toString()).length()-1).length();
				if(lPrecisionLength > pDecimal){
					lIsDecimalEql=false;
				}else{
					lIsDecimalEql=true;
				}
			}
		}catch(Exception ex){
			mPtLog.fatal("Exception in checkDecimal::::",ex);
		}
		return lIsDecimalEql;
	}
	/**
	 * Returns true only when the tag splits on " - " into exactly three parts and more than four
	 * of the comma-separated names appear as substrings of the third part. Five matching names
	 * return true; four return false.
	 */
	public static boolean checkMandErrors(String pTag,String pBatchErrorList){

		String[] lTagArray= pTag.split(" - ");
		// The list is split on ',' alone, so each entry keeps any spaces that follow the comma in
		// the list text.
		List list = Arrays.asList(pBatchErrorList.split(","));
		int lCount=0;
		for (int i = 0; i < list.size(); i++) {
			if(lTagArray.length==3 && lTagArray[2].contains((String) list.get(i))){
				lCount+=1;
			}  
		}
		if(lCount>4){
			return true;
		}
		return false;
	}	
}

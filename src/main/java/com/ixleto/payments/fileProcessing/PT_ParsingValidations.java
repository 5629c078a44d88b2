/*
 * Gathers the parsing errors of a file into one error-code list and raises them as a rejection.
 * The errors come from the composition, from each batch and from each transaction, and currency
 * and amount-precision checks add more errors per transaction. Each error also adds tag, batch,
 * stage and reference entries to addParam. A psrreq flag decides whether the rejection is also
 * answered with a technical NACK. checkDecimal is the precision test used by those currency
 * checks.
 */
package com.ixleto.payments.fileProcessing;

import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.exception.PT_ExceHandlerUtil;
import com.ixleto.payments.exception.PT_ExceptionDTO;
import com.ixleto.workflow.entity.WorkitemObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * This class collects the errors raised while parsing a file (file, batch and transaction level),
 * validates currency and amount precision and raises the resulting exceptions.
 */
 
public class PT_ParsingValidations 
{
	/*
	 * logger class object.
	 */
	private static PT_Logger mPtLog=PT_Logger.getInstance(PT_ParsingValidations.class.getName());
	/**
	 * Returns true when any error was collected and the rejection was raised, false otherwise.
	 * pMap must hold a FileDetails under UnitDetails and the composition under TransitionData.
	 * addParam must hold a HashMap under DATAMAP whenever errors exist. The method writes into
	 * addParam, into the composition's persistence details and into the ERRORCODE lists of
	 * transactions.
	 */
	public static boolean doParsingValidations (HashMap pMap,WorkitemObject lWorkitemObject,IPSHUnitComposition composition, StringBuilder lFileStagesStatus,HashMap addParam) throws Exception{
		List<String> pErrorCodeList = new ArrayList<String>();
		int stageId = lWorkitemObject.getSourceTaskId();

		/*
		 * This condition will check whether PSR flag is enabled or not for mandatory fields validations
		 */
		String mandFld=null;
		Map lISOccyMap = null;
		String lJunkTags = null;
		// Unless IS_VAL_REQ is "Y", mErrorLs stays empty and lJunkTags stays null, so psrreq can
		// never turn "N" below and no NACK is sent.
		if(PT_Constants.IS_VAL_REQ != null && PT_Constants.IS_VAL_REQ.equals("Y"))
		{
			mandFld = PT_Constants.MANDATORY_FLD_PSR_NOT_REQ; // error codes for which PSR generation is skipped
			lJunkTags = "Document,CstmrCdtTrfInitn"; // tags whose validation failure skips PSR generation
		}
		else
			mandFld=null;

		List<String> mErrorLs = new ArrayList<String>();
		if(mandFld != null)
			mErrorLs = Arrays.asList(mandFld.split(","));

		String lstFilename = PT_FileEnrichment.deriveFileName(((FileDetails) pMap.get("UnitDetails")).getFileName()); // get the file name format
		String psrreq = "Y";

		if (composition.getPersistanceDetails().get("ERRORCODE") != null) {
			mPtLog.debug("Parsing1111: "+composition.getPersistanceDetails().get("ERRORCODE"));
			ArrayList<HashMap> lErrCodeList = new ArrayList<HashMap>();
			lErrCodeList = (ArrayList<HashMap>) composition
					.getPersistanceDetails().get("ERRORCODE");
			for (HashMap lErrDescMap : lErrCodeList) {
				String lStrErrCode = (String) lErrDescMap.get("ERROR_CODE");
				mPtLog.info("File stErrorCode ::" + lStrErrCode);
				String tag = (String) lErrDescMap.get("ERROR_DESCRIPTION");
				// PHER_1018 is always recorded as PHER_1020. The junk-tag test is a substring
				// match against the whole comma-joined string, so a first segment "Document" sets
				// psrreq to "N".
				if (lStrErrCode.equals("PHER_1018")) {
					if(lJunkTags != null && tag != null && lJunkTags.contains(tag.split(" - ")[0]))
					{
						psrreq = "N";
					}
					pErrorCodeList.add("PHER_1020");
					lStrErrCode = "PHER_1020";
				} else {
					if(mErrorLs.contains(lStrErrCode)) {
						psrreq = "N";
						pErrorCodeList.add(lStrErrCode);
					} else{
						pErrorCodeList.add(lStrErrCode);
					}
				}
				try
				{
					if(tag != null)
					{
						if(lstFilename.contains(PT_Constants.PAIN001))
						{
							// Example: "A - B - C" becomes "A - C" for PHER_1020 and "A" for any
							// other code.
							if(lStrErrCode.equals("PHER_1020"))
								tag = tag.split(" - ")[0] + " - " + tag.split(" - ")[tag.split(" - ").length-1];
							else
							{
								tag = tag.split(" - ")[0];
							}
						}
						else if(lstFilename.contains(PT_Constants.MT101))
						{
							// Example: "x,:50H:abc" keeps ":50H:abc" after the comma cut, and the
							// colon step below turns it into "50H". A tag with a single colon
							// makes substring throw, and the catch leaves the value it had at that
							// point.
							if(lStrErrCode.equals("PHER_1020")) {
								tag = tag.substring(tag.indexOf(",")+1,tag.length());
							}
							else if(tag.contains(":")) {
								tag = tag.substring(tag.indexOf(":"));
							}
							if(tag.contains(":")) {
								tag = tag.substring(tag.indexOf(":")+1,tag.lastIndexOf(":"));
							}
						}
					}
				}
				catch(Exception e)
				{
					mPtLog.fatal("TAG exception >>",e);

				}
				// Keys combine the code, the list size after the add and a suffix. The size grows
				// with every error, so entries never collide; for example, the first error
				// PHER_1020 gives "PHER_10201TAG_NAME".
				addParam.put(lStrErrCode+ pErrorCodeList.size() + "TAG_NAME", tag);
			}

		}
		ArrayList<HashMap> lErrCodeList = null;
		// The currency map is looked up by currency code, and its Integer value is the allowed
		// decimal count passed to checkDecimal; a missing code is reported as an unknown currency.
		lISOccyMap = PT_StaticEntity_DS.mFetchISOCcy();
		for (Iterator iterator = composition.getContentList().iterator(); iterator
				.hasNext();) {
			Batch lBatch = (Batch) iterator.next();
			int lTotTxns = 0;
			lTotTxns += lBatch.getContentList().size();
			String lBatchID = "";
			if (lBatch.getPersistanceDetails().get("ERRORCODE") != null) {
				lErrCodeList = (ArrayList<HashMap>) lBatch
						.getPersistanceDetails().get("ERRORCODE");
				lBatchID = (String) lBatch.getPersistanceDetails().get(
						"DFD_PE_COM_PMT_INF_ID");
				for (HashMap lErrDescMap : lErrCodeList) {
					String lStrErrCode = (String) lErrDescMap.get("ERROR_CODE");
					mPtLog.info("Batch stErrorCode ::" + lStrErrCode);
					if (lStrErrCode.equals("PHER_1018")) {
						pErrorCodeList.add("PHER_1020");
						lStrErrCode = "PHER_1020";
					} else {
						pErrorCodeList.add(lStrErrCode);
					}
					String tag = (String) lErrDescMap.get("ERROR_DESCRIPTION");
					if(mErrorLs.contains(lStrErrCode)) {
						psrreq = "N";
					}
					try
					{

						if(tag != null)
						{
							if(lstFilename.contains(PT_Constants.PAIN001))
							{
								if(lStrErrCode.equals("PHER_1020"))
									tag = tag.split(" - ")[0] + " - " + tag.split(" - ")[tag.split(" - ").length-1];
								else
								{
									tag = tag.split(" - ")[0];
								}
							}
							else if(lstFilename.contains(PT_Constants.MT101))
							{
								// MT101 batch tags are cut at the last '-' before the colon step.
								// A tag without '-' makes substring(0, -1) throw, which the catch
								// absorbs.
								tag = tag.substring(0,tag.lastIndexOf("-"));
								if(tag.contains(":")) {
									tag = tag.substring(tag.indexOf(":")+1,tag.lastIndexOf(":"));
								}
							}
						}
					}
					catch(Exception e)
					{
						mPtLog.fatal("TAG exception >>",e);
					}
					addParam.put(lStrErrCode+ pErrorCodeList.size() + "TAG_NAME", tag);
					addParam .put(lStrErrCode+ pErrorCodeList.size() + "BATCH_ID", lBatchID);

				}

			}

			// Transaction checks run only when the batch is non-empty and its first child is a
			// Transaction; otherwise the batch is skipped here.
			if (!lBatch.getContentList().isEmpty() && lBatch.getContentList().get(0) instanceof Transaction) {

				lBatchID = (String) lBatch.getPersistanceDetails().get(
						"DFD_PE_COM_PMT_INF_ID");
				mPtLog.debug("Parsing2222: DFD_PE_COM_PMT_INF_ID:" +lBatch);

				for (Iterator iterator1 = lBatch.getContentList().iterator(); iterator1
						.hasNext();) {
					Transaction lTxn = (Transaction) iterator1.next();
					mPtLog.debug("ProductId in Txn: "+lTxn.getProductId());
					String lFileRefNum = "";
					String lInstCcy = null;
					Object lInstAmt = null;
					String lEqviCcy = null;
					Object lEqviAmt = null;
					HashMap lCcyMap = null;
					List lErrorList = new ArrayList<HashMap>();
					boolean lIsDecimalEql = false;

					if (lTxn.getPersistanceDetails().get(
							PT_Constants.CUST_REF_NO) != null) {
						lFileRefNum = (String) lTxn.getPersistanceDetails()
								.get(PT_Constants.CUST_REF_NO);
					}
					((IPSHUnitComposition) pMap.get("TransitionData"))
							.getPersistanceDetails().put("DFD_PE_COM_MESSAGE_ID",
									lFileRefNum);

					lInstAmt = lTxn.getPersistanceDetails().get(
							PT_Constants.INSTRUCTED_AMT);
					lInstCcy = (String) lTxn.getPersistanceDetails().get(
							"DFD_PE_COM_INSTRUCTED_CURR");
					lEqviAmt = lTxn.getPersistanceDetails().get(PT_Constants.DFD_PE_COM_EQVT_AMT);
					lEqviCcy = (String) lTxn.getPersistanceDetails().get(
							"DFD_PE_COM_DEBIT_CURR");

					mPtLog.debug("lInstCcy:::" + lInstCcy + " lInstAmt:"
							+ lInstAmt + " lEqviAmt:" + lEqviAmt
							+ " lEqviCcy:" + lEqviCcy);
					String lDbtCcy = null;
					Object lDbtAmt = null;
					lErrCodeList = null;
					boolean lIsBothTagsAvl = false;
					boolean lIsEqviTagPresent = false;

					lCcyMap = new HashMap();
					// For pain.001 files, no precision check is made when both amounts are
					// present. When neither an equivalent amount nor an equivalent currency
					// exists, the instructed pair is checked. Otherwise the equivalent pair is
					// checked and lIsEqviTagPresent selects the equivalent-amount descriptions.
					if(lstFilename.contains(PT_Constants.PAIN001))
					{
						if(lEqviAmt != null && lInstAmt != null)
							lIsBothTagsAvl = true;
						else if(lEqviAmt == null && lEqviCcy == null)
						{
							if(lInstAmt != null || lInstCcy != null)
							{
								lDbtCcy = lInstCcy;
								lDbtAmt = lInstAmt;
							}
						}
						else{
							lDbtCcy = lEqviCcy;
							lDbtAmt = lEqviAmt;
							lIsEqviTagPresent = true; // flag to check validations are for equivalent amount curr tag or instructed amount curr tag while prepararing error code description.

						}
						if(!lIsBothTagsAvl && lDbtCcy != null)
						{
							// A currency found in the map is checked for precision (PHERC_AM12);
							// an unknown currency gives PHERC_AM11. lCcyMap stays empty when the
							// precision passes, so nothing is added.
							Integer lTrfAmtDecimal = (Integer) lISOccyMap.get(lDbtCcy);
							if (lTrfAmtDecimal != null) {
								lIsDecimalEql = checkDecimal(lTrfAmtDecimal, lDbtAmt);
								if (!lIsDecimalEql) {
									lCcyMap.put("ERROR_CODE", "PHERC_AM12");
									if(lIsEqviTagPresent)
										lCcyMap.put("ERROR_DESCRIPTION","CdtTrfTxInf-Amt-EqvtAmt-EqvtAmtSEC-Amt");
									else
										lCcyMap.put("ERROR_DESCRIPTION","CdtTrfTxInf-Amt-InstdAmtSEC-InstdAmt");
								}
							} else {
								lCcyMap.put("ERROR_CODE", "PHERC_AM11");
								if(lIsEqviTagPresent)
									lCcyMap.put("ERROR_DESCRIPTION","CdtTrfTxInf-Amt-EqvtAmt-EqvtAmtSEC-Ccy");
								else
									lCcyMap.put("ERROR_DESCRIPTION","CdtTrfTxInf-Amt-InstdAmtSEC-InstdAmt-Ccy");
							}
							if (!lCcyMap.isEmpty()) {
								lErrorList.add(lCcyMap);
							}
						}
						
					}
					else if(lstFilename.contains(PT_Constants.MT101) && lInstCcy != null)
					{
						// MT101 checks the instructed currency (32B) and the equivalent currency
						// (33B) independently. The second check uses a fresh map, so one
						// transaction can add two errors.
						Integer lTrfAmtDecimal = (Integer) lISOccyMap.get(lInstCcy);
						if (lTrfAmtDecimal != null) {
							lIsDecimalEql = checkDecimal(lTrfAmtDecimal, lInstAmt);
							if (!lIsDecimalEql) {
								lCcyMap.put("ERROR_CODE", "PHERC_AM12");
								lCcyMap.put("ERROR_DESCRIPTION","TRANSACTION_DETAILS-TAG_:32B:-AMT");
							}
						} else {
							lCcyMap.put("ERROR_CODE", "PHERC_AM11");
							lCcyMap.put("ERROR_DESCRIPTION","TRANSACTION_DETAILS-TAG_:32B:-CCY");
						}
						if (!lCcyMap.isEmpty()) {
							lErrorList.add(lCcyMap);
						}
					}
					if(lstFilename.contains(PT_Constants.MT101) && lEqviCcy != null){
						Integer lTrfAmtDecimal = (Integer) lISOccyMap.get(lEqviCcy);
						lCcyMap = new HashMap();
						if (lTrfAmtDecimal != null) {
							lIsDecimalEql = checkDecimal(lTrfAmtDecimal, lEqviAmt);
							if (!lIsDecimalEql) {
								lCcyMap.put("ERROR_CODE", "PHERC_AM12");
								lCcyMap.put("ERROR_DESCRIPTION","TRANSACTION_DETAILS-TAG_:33B:-AMT");
							}
						} else {
							// An unknown equivalent currency is reported as PHERC_AM03, unlike the
							// PHERC_AM11 used for the instructed currency.
							lCcyMap.put("ERROR_CODE", "PHERC_AM03");
							lCcyMap.put("ERROR_DESCRIPTION","TRANSACTION_DETAILS-TAG_:33B:-CCY");
						}
						if (!lCcyMap.isEmpty()) {
							lErrorList.add(lCcyMap);
						}
					}
					// New errors are appended to the transaction's own ERRORCODE list, which
					// changes its persistence details. Without such a list, a new list is built
					// only when checks produced errors.
					if (lTxn.getPersistanceDetails().get("ERRORCODE") != null) {
						lErrCodeList = (ArrayList<HashMap>) lTxn
								.getPersistanceDetails().get("ERRORCODE");
						for (int i = 0; i < lErrorList.size(); i++) {
							lErrCodeList.add((HashMap) lErrorList.get(i));
						}
					} else {
						if (!lErrorList.isEmpty()) {
							lErrCodeList = new ArrayList<HashMap>();
							for (int i = 0; i < lErrorList.size(); i++) {
								lErrCodeList.add((HashMap) lErrorList.get(i));
							}
						}

					}
					// Transaction-level errors also record STAGE_ID (the workitem's source task
					// id) and REF_NO, using the same size-based key as the tag entries.
					if (lErrCodeList != null) {
						for (HashMap lErrDescMap : lErrCodeList) {
							String lStrErrCode = (String) lErrDescMap
									.get("ERROR_CODE");
							mPtLog
									.info("333 stErrorCode ::"
											+ lStrErrCode);
							if (lStrErrCode.equals("PHER_1018")) {
								pErrorCodeList.add("PHER_1020");
								lStrErrCode = "PHER_1020";
							} else {
								pErrorCodeList.add(lStrErrCode);

							}
							String tag = (String) lErrDescMap.get("ERROR_DESCRIPTION");
							try
							{
								if(tag != null)
								{
									if(lstFilename.contains(PT_Constants.PAIN001))
									{
										if(lStrErrCode.equals("PHER_1020"))
											tag = tag.split(" - ")[0] + " - " + tag.split(" - ")[tag.split(" - ").length-1];
										else
											tag = tag.split(" - ")[0];
									}
									else if(lstFilename.contains(PT_Constants.MT101))
									{
										if(lStrErrCode.equals("PHER_1020")) {
											tag = tag.substring(tag.indexOf(",")+1,tag.length());
										}
										else if(tag.contains(":")) {
											tag= tag.substring(tag.indexOf(":"));
										}										
										if(tag.contains(":")) {
											tag= tag.substring(tag.indexOf(":")+1,tag.lastIndexOf(":"));
										}
									}
								}
							}
							catch(Exception e)
							{

							}


							addParam .put(lStrErrCode+ pErrorCodeList.size() + "TAG_NAME", tag);
							addParam .put(lStrErrCode+ pErrorCodeList.size() + "BATCH_ID", lBatchID);
							addParam .put(lStrErrCode+ pErrorCodeList.size() + "STAGE_ID", stageId);
							mPtLog.debug("getPersistanceDetails >>"+lTxn.getPersistanceDetails());
							mPtLog.debug("DFD_PE_COM_CUST_REF_NO>>" + lTxn.getPersistanceDetails().get("DFD_PE_COM_CUST_REF_NO"));
							addParam .put(lStrErrCode+ pErrorCodeList.size() + "REF_NO", lTxn.getPersistanceDetails().get("DFD_PE_COM_CUST_REF_NO"));
							if(mErrorLs.contains(lStrErrCode)){
								psrreq = "N";
							}


						}
					}
				}
			}
		}

		mPtLog.debug("Parsing5555: "+psrreq);
		// Any collected code, from the composition, a batch or a transaction, leads to rejection.
		if (pErrorCodeList.size() > 0) {
			String lStrErrCode = "";
			// The marker code is appended last, so handleExceptions sees it together with the
			// parsing errors.
			if("N".equalsIgnoreCase(psrreq))
			{
				lStrErrCode = "ParsingFailedWitoutNACK";
				pErrorCodeList.add(lStrErrCode);
			}

			mPtLog.info("stErrorCode from parsing validation ::"
					+ lStrErrCode);
			String[] lFldExc = new String[] {
					PT_Constants.DFD_PE_COM_PARAM_REPAIR,
					PT_Constants.DFD_PE_COM_PARAM_EX,
					PT_Constants.DFD_PE_COM_PARAM_ANCKREQ,
					PT_Constants.DFD_PE_COM_NARRATION
			};

			String[] lParamTrue = new String[] { PT_Constants.DFD_PE_COM_PARAM_FILEREJECT
			};

			String[] lParamFalse = new String[] {

					PT_Constants.DFD_PE_COM_PARAM_REPAIR
			};
			// The exception data flags the item with PREPROCEX, the same value PT_PSRGenResponse
			// tests when it decides to omit the response type.
			Map<String, Object> lTrxDataExc = new HashMap<String, Object>();
			lTrxDataExc.put(PT_Constants.DFD_PE_COM_PARAM_EX, PT_Constants.PREPROCEX);
			lTrxDataExc.put(PT_Constants.DFD_PE_COM_PARAM_ANCKREQ, psrreq);
			// DATAMAP receives the same psrreq and exception values; a missing DATAMAP throws
			// NullPointerException here.
			HashMap lDataMap=(HashMap)addParam.get("DATAMAP");
			lDataMap.put("DFD_PE_COM_PARAM_ANCKREQ", psrreq);
			lDataMap.put("DFD_PE_COM_PARAM_EX", PT_Constants.PREPROCEX);
			mPtLog.debug("DFD_PE_COM_PARAM_ANCKREQ : "+((HashMap)addParam.get("DATAMAP")).get("DFD_PE_COM_PARAM_ANCKREQ"));
			lTrxDataExc.put(PT_Constants.DFD_PE_COM_PARAM_REPAIR, "N");
			lTrxDataExc
					.put("DFD_PE_COM_NARRATION", "RJCT");
			((IPSHUnitComposition) pMap.get("TransitionData"))
					.getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, PT_Constants.FLPAFD);
			((IPSHUnitComposition) pMap.get("TransitionData"))
					.getPersistanceDetails().put(PT_Constants.DFD_PE_COM_NARRATION, "RJCT");
			mPtLog.debug("NARRATION to be persisted: "+((IPSHUnitComposition) pMap.get("TransitionData"))
					.getPersistanceDetails().get(PT_Constants.DFD_PE_COM_NARRATION));
			PT_ExceHandlerUtil.handleExceptions(pErrorCodeList,lWorkitemObject, "N",
					lTrxDataExc, lFldExc, lParamTrue, lParamFalse, addParam);
			if("N".equalsIgnoreCase(psrreq))
			{
				// The NACK uses the exception's ISO reason description when one exists and falls
				// back to its plain description otherwise.
				PT_ExceptionDTO exception=PT_ExceHandlerUtil.getExceptionDetails(lStrErrCode,lWorkitemObject.getProductId(),PT_Constants.LANGUAGE);
				String lErrCode = exception.getId();
				String lStrErrDesc = (exception.getIsoReasonDesc() == null ? exception
						.getDesc()
						: exception.getIsoReasonDesc());
				PT_FileEnrichment.sendTechnicalNACK(lErrCode,lStrErrDesc);
			}
			mPtLog.debug("psr req flag: "+psrreq);
			// A comma is appended only when earlier stage statuses exist, so the status string
			// never starts with a separator.
			if (lFileStagesStatus.length() > 0) {
				lFileStagesStatus.append(",");
			}

			return true;

		}
		mPtLog.debug("Parsing8888: "+psrreq);
		return false;
	}
		
	/**
	 * Returns false only when the amount's string form contains a dot and its fraction is longer
	 * than pDecimal. A null amount, an amount without a dot, or a caught exception all return
	 * true. Example: for "12.345", the substring from index 2 to 5 is ".34" with length 3, and 3 >
	 * 2 gives false for a two-decimal currency; "100.50" gives length 2 and passes.
	 */
	public static boolean checkDecimal(int pDecimal, Object pTrfAmt){
		boolean lIsDecimalEql = true;

		int lPrecisionLength = 0;
		try {
			if(pTrfAmt!=null && (pTrfAmt.toString().contains(".")==true)){
				// length of the fraction part: the dot is counted, the last digit is not
				lPrecisionLength = pTrfAmt.toString().substring(pTrfAmt.toString().indexOf("."), pTrfAmt.toString().length()-1).length();
				
				if (lPrecisionLength > pDecimal) {
					lIsDecimalEql = false;
				} else {
					lIsDecimalEql = true;
				}
			}
		} catch (Exception ex) {
			mPtLog.fatal("Exception in checkDecimal::::",ex);
		}
		return lIsDecimalEql;

	}
		
}

/*
 * Handles a response file received for a file workitem. A PSR file is checked by the sequence in
 * its name and the file's initial-PSR flags, and then each child transaction is updated and routed
 * with its status and resolved error codes. An ACK/NACK file routes its rejected transactions and
 * then updates and routes the file workitem itself. generateFileResponse first marks the file's
 * persistence details, then branches on whether the file name contains "PSR". Child transactions
 * go through PT_BPSAPIAccessor.mUpdateAndRouteTransaction, while the file-level route goes through
 * updateAndRouteTxn. The query helpers read and write the file's initial-PSR-received flag, so a
 * repeated "_001" PSR is skipped once that flag is set.
 */
package com.ixleto.payments.notification;

import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.Batch;
import com.ixleto.ipsh.file.dto.FileComposition;
import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.fileProcessing.PT_FileEnrichment;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Stateless holder of static methods; the only shared state is the logger below.
 */
public class PT_FileNotificationHelper {

	private static PT_Logger mLog =
		PT_Logger.getInstance(PT_FileNotificationHelper.class.getName());

	/**
	 * 	This method processes an incoming response file, either ACK/NACK or PSR
	 *
	 * @param pMap        Input parameters map
	 * @param pIsValidPSR PSR files are only processed when this is null
	 *
	 */

	public static void generateFileResponse(HashMap pMap, String pIsValidPSR) {
		Connection lConn = null;
		WorkitemObject lWorkitemObject = null;
		FileDetails lFileDetails = null;
		Batch lBatch = null;
		Transaction lTxn = null;
		HashMap lDataMap = null;
		HashMap lFldNameValMap = null;
		ArrayList<BigDecimal> lChildWIDs = null;
		ArrayList<String> lErrorMapList = null;

		BigDecimal lCorrId = null;
		BigDecimal lFileWID = null;
		BigDecimal lFileWorkitemId = null;

		boolean isTxnLvl = false;
		boolean isValidSequence = false;

		String mFileStatus = null;
		String lTxnRouteStatus = null;
		String lInitialPsrStatus = null;
		String lPSRSequence = null;
		String lstrFileName = null;
		String lInitialPsrRcvd = null;

		BigDecimal lFileCorID = null;
		BigDecimal lTotTxns = null;

		try {
			// This connection is passed to every lookup and update below except getParentTxnCount,
			// which opens its own, and it is closed in the finally block whatever happens.
			lConn = PT_DatabaseUtil.mGetConnection();
			lWorkitemObject = (WorkitemObject) pMap.get("WORKITEM_OBJECT");
			lFldNameValMap = new HashMap();
			// lDataMap holds the file-level persistence details of the incoming composition; the
			// NARRATION, FILE_CORR_ID and FILE_ERROR_CODE values used later are read from it.
			lDataMap = (HashMap) ((IPSHUnitComposition) pMap.get("TransitionData"))
					                                    .getPersistanceDetails();

			mLog.debug("Inside ACK - PSR routing");
			// The stored status of the file workitem decides whether the reject flags are written;
			// any value other than RJCT (case-insensitive) leaves them unset.
			mFileStatus = PT_FileEnrichment.getFileStatus(lWorkitemObject, lConn);
			lFileWorkitemId = lWorkitemObject.getWId();
			if ("RJCT".equalsIgnoreCase(mFileStatus)) {
				((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails()
							                                      .put("DFD_PE_COM_PARAM_FILEREJECT",
							                                           "Y");
				((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails()
							                                      .put("DFD_PE_COM_PARAM_EX", "Y");
				((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails()
							                                      .put("DFD_PE_COM_PARAM_REPAIR",
							                                           "N");
				((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails()
							                                      .put("DFD_PE_COM_STATUS",
							                                           "FLPAFD");
			}


			((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails()
						                                      .put("DFD_PE_COM_PARAM_PSRREQ", "Y");
			// NARRATION is copied back only when present, so a missing narration never becomes the
			// string "null".
			if (lDataMap.get("DFD_PE_COM_NARRATION") != null) {
			((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails()
						                                      .put("DFD_PE_COM_NARRATION",
						                                           lDataMap.get("DFD_PE_COM_NARRATION")
							                                               .toString());
			}
			((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails()
						                                      .put("DFD_PE_COM_PARAM_ISDOWNSTR",
						                                           "Y");
			// Both this name and the correlation id below are read with toString(), so if either
			// field is missing a NullPointerException ends the method in the catch below, and
			// nothing further is routed.
			lstrFileName =
					((IPSHUnitComposition) pMap.get("TransitionData")).getPersistanceDetails()
						                                              .get("DFD_PE_COM_FILE_NAME")
						                                              .toString();
			lFileCorID =
					new BigDecimal(((IPSHUnitComposition) pMap.get("TransitionData"))
							       .getPersistanceDetails()
							       .get("DFD_PE_COM_FILE_CORR_ID").toString());
			// The branch is chosen only by the substring "PSR" in the file name; every other name
			// is handled as an ACK/NACK.
			if (lstrFileName.contains("PSR")) {
				// With a non-null pIsValidPSR a PSR file does nothing beyond the flag updates
				// already made above.
				if (pIsValidPSR == null) {
					// PSR Incoming
					lTotTxns =
							new BigDecimal(((IPSHUnitComposition) pMap.get("TransitionData"))
									       .getPersistanceDetails()
									       .get("DFD_PE_COM_TOTAL_TXN_COUNT").toString());
					// Parent count comes from a separate connection; it is 0 when the query finds
					// no row or fails, which then never matches a non-zero total.
					BigDecimal lParentTxnCount =
							new BigDecimal(getParentTxnCount(lFileCorID));
					lInitialPsrStatus =
							PT_TransactionNotification.getInitialPSRStatus(lFileCorID, lConn);
					// Takes the text from the last underscore up to the last dot, underscore
					// included: for "ABC_PSR_002.xml" this gives "_002". If the last dot comes
					// before the last underscore, substring throws and the whole method ends in
					// the catch.
					lPSRSequence =
							lstrFileName.substring(lstrFileName.lastIndexOf("_"),
							                       lstrFileName.lastIndexOf("."));
					// Only sequences of the form "_" plus three digits other than "000" pass; see
					// checkPSRSequenceValidation.
					isValidSequence = checkPSRSequenceValidation(lPSRSequence);

					// Nothing is processed if the PSR sequence is wrong
					if (isValidSequence) {
						// A null flag makes the equals calls below throw, which ends processing in
						// the catch.
						lInitialPsrRcvd = getInitialPSRRcvdStatus(lFileCorID, lConn);

						// Skips the file when the flag is already Y and this is "_001" (a repeated
						// first PSR), or when the flag is N and either the sequence is not "_001"
						// or the counts differ. Example: flag N, "_001", 10 of 10 transactions
						// proceeds; flag N with "_002" is skipped; flag Y with "_002" proceeds.
						if (!((lInitialPsrRcvd.equals("Y") && lPSRSequence.equals("_001")) ||
						      (lInitialPsrRcvd.equals("N") &&
							       ((!lPSRSequence.equals("_001") ||
							         lTotTxns.intValue() != lParentTxnCount.intValue())))))
						{
							mLog.debug("Inside PT_FileNotificationHelper: lstrFileName::" +
							           lstrFileName + ":: lPSRSequence ::" + lPSRSequence);
							mLog.debug("lParentTxnCount ::" + lParentTxnCount + " lTotTxns : " +
							           lTotTxns + " lInitialPsrStatus: " + lInitialPsrStatus);
							if ((lInitialPsrStatus != null && lInitialPsrStatus.equals("I") &&
							     lTotTxns.intValue() ==
							     lParentTxnCount.intValue() &&
							     lPSRSequence.equals("_001")) ||
							    "C".equals(lInitialPsrStatus) ||
							    (("S".equals(lInitialPsrStatus) ||
							      "Y".equals(lInitialPsrStatus)) &&
							     !lPSRSequence.equals("_001"))) {
								mLog.debug("Inside If PSR_INCOMING");

								// Only a FileComposition is walked; it is expected to contain
								// Batch items whose contents are Transactions.
								if (((IPSHUnitComposition) pMap.get("TransitionData") instanceof FileComposition)) {
									for (Iterator fileIterator =
											((IPSHUnitComposition) pMap.get("TransitionData")
												                       ).getContentList()
											                        .iterator(); fileIterator.hasNext(); ) {
										lBatch = (Batch) fileIterator.next();

										// Only the first item of a batch decides whether the batch
										// holds transactions; an empty batch throws here and ends
										// processing.
										if ((lBatch.getContentList().get(0)) instanceof Transaction) {

											for (Iterator txnIterator =
													lBatch.getContentList()
														  .iterator(); txnIterator.hasNext(); ) {

												lTxn = (Transaction) txnIterator.next();
												// A fresh map per transaction keeps one
												// transaction's status and error fields from leaking
												// into the next.
												lFldNameValMap = new HashMap();
												mLog.debug(" getPersistanceDetails:" +
												           lTxn.getPersistanceDetails());
												String lTxnStatus =
														(String) lTxn.getPersistanceDetails()
															         .get("DFD_PE_COM_TRN_STATUS");
												String lTxnRefNum =
														(String) lTxn.getPersistanceDetails()
															         .get("DFD_PE_COM_TXN_REF_NO");


												// These four entries are sent for every transaction
												// whatever its status; the branches below add
												// status-specific fields.
												lFldNameValMap.put("DFD_PE_COM_PARAM_ENRICH",
												                   "N");
												lFldNameValMap.put("DFD_PE_COM_PARAM_HANDOFF",
												                   "Y");
												lFldNameValMap.put("DFD_PE_COM_TXN_REF_NO",
												                   lTxnRefNum);

												lFldNameValMap.put("DFD_PE_COM_TRN_STATUS",
												                   lTxnStatus);

												// Resolve the ISO error codes into the field map


												if ("RJCT".equalsIgnoreCase(lTxnStatus)) {

													// Each numbered code/description key pair below is
													// the same name on the transaction's persistence
													// details and on the routed field map.
													lTxnRouteStatus = "Y";

													String lTrxnErrorCode =
														"DFD_PE_COM_ERROR_CODE";
													String lTrxnErrorDesc =
														"DFD_PE_COM_ERROR_DESC";
													String lTrxnErrorCode1 =
														"DFD_PE_COM_ERROR_CODE1";
													String lTrxnErrorDesc1 =
														"DFD_PE_COM_ERROR_DESC1";
													String lTrxnErrorCode2 =
														"DFD_PE_COM_ERROR_CODE2";
													String lTrxnErrorDesc2 =
														"DFD_PE_COM_ERROR_DESC2";
													String lTrxnErrorCode3 =
														"DFD_PE_COM_ERROR_CODE3";
													String lTrxnErrorDesc3 =
														"DFD_PE_COM_ERROR_DESC3";
													String lTrxnErrorCode4 =
														"DFD_PE_COM_ERROR_CODE4";
													String lTrxnErrorDesc4 =
														"DFD_PE_COM_ERROR_DESC4";
													String lTrxnErrorCode5 =
														"DFD_PE_COM_ERROR_CODE5";
													String lTrxnErrorDesc5 =
														"DFD_PE_COM_ERROR_DESC5";


													String lTrxErrCd =
														(String) lTxn.getPersistanceDetails()
															         .get("DFD_PE_COM_ERROR_CODE");
													String lTrxErrDsc =
														(String) lTxn.getPersistanceDetails()
																     .get("DFD_PE_COM_ERROR_DESC");
													String lTrxErrCd1 =
														(String) lTxn.getPersistanceDetails()
															         .get("DFD_PE_COM_ERROR_CODE1");
													String lTrxErrDsc1 =
														(String) lTxn.getPersistanceDetails()
																     .get("DFD_PE_COM_ERROR_DESC1");
													String lTrxErrCd2 =
														(String) lTxn.getPersistanceDetails()
															         .get("DFD_PE_COM_ERROR_CODE2");
													String lTrxErrDsc2 =
														(String) lTxn.getPersistanceDetails()
																     .get("DFD_PE_COM_ERROR_DESC2");
													String lTrxErrCd3 =
														(String) lTxn.getPersistanceDetails()
															         .get("DFD_PE_COM_ERROR_CODE3");
													String lTrxErrDsc3 =
														(String) lTxn.getPersistanceDetails()
																     .get("DFD_PE_COM_ERROR_DESC3");
													String lTrxErrCd4 =
														(String) lTxn.getPersistanceDetails()
															         .get("DFD_PE_COM_ERROR_CODE4");
													String lTrxErrDsc4 =
														(String) lTxn.getPersistanceDetails()
																     .get("DFD_PE_COM_ERROR_DESC4");
													String lTrxErrCd5 =
														(String) lTxn.getPersistanceDetails()
															         .get("DFD_PE_COM_ERROR_CODE5");
													String lTrxErrDsc5 =
														(String) lTxn.getPersistanceDetails()
																     .get("DFD_PE_COM_ERROR_DESC5");


													// lTrxDataMap is shared by the six calls, collecting
													// every non-empty code and description for this
													// transaction. The resolved fields are written into
													// lFldNameValMap by
													// PT_FileEnrichment.updateErrorCode.
													HashMap lTrxDataMap = new HashMap();
													buildISOErrorMap(lTrxDataMap, lTrxErrCd, lTrxnErrorCode,
													                 lTrxErrDsc, lTrxnErrorDesc,
													                 lFldNameValMap);
													buildISOErrorMap(lTrxDataMap, lTrxErrCd1, lTrxnErrorCode1,
													                 lTrxErrDsc1, lTrxnErrorDesc1,
													                 lFldNameValMap);
													buildISOErrorMap(lTrxDataMap, lTrxErrCd2, lTrxnErrorCode2,
													                 lTrxErrDsc2, lTrxnErrorDesc2,
													                 lFldNameValMap);
													buildISOErrorMap(lTrxDataMap, lTrxErrCd3, lTrxnErrorCode3,
													                 lTrxErrDsc3, lTrxnErrorDesc3,
													                 lFldNameValMap);
													buildISOErrorMap(lTrxDataMap, lTrxErrCd4, lTrxnErrorCode4,
													                 lTrxErrDsc4, lTrxnErrorDesc4,
													                 lFldNameValMap);
													buildISOErrorMap(lTrxDataMap, lTrxErrCd5, lTrxnErrorCode5,
													                 lTrxErrDsc5, lTrxnErrorDesc5,
													                 lFldNameValMap);


													// Rejected transactions carry the PSR file's own
													// workitem id as their reference.
													lFldNameValMap.put("DFD_PE_COM_PARAM_TXNREJECT",
													                   "Y");
													lFldNameValMap.put("DFD_PE_COM_PSR_REFERENCE",
													                   lFileWorkitemId);
												}

												// ACPT, ONHD and INPG copy the status code and
												// description only when present; only ACPT also
												// records the PSR reference, and ONHD and INPG
												// instead set their own flag.
												if ("ACPT".equalsIgnoreCase(lTxnStatus)) {

													if (lTxn.getPersistanceDetails()
														    .get("DFD_PE_COM_TRN_STATUS_CODE") !=
													    null) {
														lFldNameValMap.put("DFD_PE_COM_TRN_STATUS_CODE",
														                   (String) lTxn.getPersistanceDetails()
																				        .get("DFD_PE_COM_TRN_STATUS_CODE"));
													}
													if (lTxn.getPersistanceDetails()
														    .get("DFD_PE_COM_STATUS_CODE_DESC") !=
													    null) {
														lFldNameValMap.put("DFD_PE_COM_STATUS_CODE_DESC",
														                   (String) lTxn.getPersistanceDetails()
																				        .get("DFD_PE_COM_STATUS_CODE_DESC"));
													}
													lFldNameValMap.put("DFD_PE_COM_PSR_REFERENCE",
													                   lFileWorkitemId);
												}
												if ("ONHD".equalsIgnoreCase(lTxnStatus)) {
													if (lTxn.getPersistanceDetails()
														    .get("DFD_PE_COM_TRN_STATUS_CODE") !=
													    null) {
														lFldNameValMap.put("DFD_PE_COM_TRN_STATUS_CODE",
														                   (String) lTxn.getPersistanceDetails()
																				        .get("DFD_PE_COM_TRN_STATUS_CODE"));
													}
													if (lTxn.getPersistanceDetails()
														    .get("DFD_PE_COM_STATUS_CODE_DESC") !=
													    null) {
														lFldNameValMap.put("DFD_PE_COM_STATUS_CODE_DESC",
														                   (String) lTxn.getPersistanceDetails()
																				        .get("DFD_PE_COM_STATUS_CODE_DESC"));
													}
													lFldNameValMap.put("DFD_PE_COM_PARAM_ISONHOLD",
													                   "Y");
												}
												if ("INPG".equalsIgnoreCase(lTxnStatus)) {
													if (lTxn.getPersistanceDetails()
														    .get("DFD_PE_COM_TRN_STATUS_CODE") !=
													    null) {
														lFldNameValMap.put("DFD_PE_COM_TRN_STATUS_CODE",
														                   (String) lTxn.getPersistanceDetails()
																				        .get("DFD_PE_COM_TRN_STATUS_CODE"));
													}
													if (lTxn.getPersistanceDetails()
														    .get("DFD_PE_COM_STATUS_CODE_DESC") !=
													    null) {
														lFldNameValMap.put("DFD_PE_COM_STATUS_CODE_DESC",
														                   (String) lTxn.getPersistanceDetails()
																				        .get("DFD_PE_COM_STATUS_CODE_DESC"));
													}
													lFldNameValMap.put("DFD_PE_COM_PARAM_ISINPROGRESS",
													                   "Y");
												}

												BigDecimal lWorkitemId = null;

												// The transaction workitem to route is the number
												// held in DFD_PE_COM_CUST_REF_NO; a missing or
												// non-numeric value throws and stops the loop for
												// all remaining transactions.
												lWorkitemId =
														new BigDecimal(lTxn.getPersistanceDetails()
																               .get("DFD_PE_COM_CUST_REF_NO").toString());
												// Every transaction handled here gets status FLRCSU,
												// including those that the routing rule below leaves
												// unrouted.
												lFldNameValMap.put("DFD_PE_COM_STATUS",
												                   "FLRCSU");

												mLog.debug("Calling update and route for Child Transactions from PSR_INCOMING:");


												isTxnLvl = true;

												//Routing of PSR
												if ("INPG".equalsIgnoreCase(lTxnStatus) ||
												    "ONHD".equalsIgnoreCase(lTxnStatus) ||
												    "ACPT".equalsIgnoreCase(lTxnStatus) ||
												    "RJCT".equalsIgnoreCase(lTxnStatus)) {

													// Later PSRs do not route in-progress or on-hold transactions
													if (lPSRSequence.equals("_001") ||
													    (!"INPG".equalsIgnoreCase(lTxnStatus) &&
													     !"ONHD".equalsIgnoreCase(lTxnStatus)))

													{
														// Reached for all four known statuses on "_001", but
														// only for ACPT and RJCT on later sequences. Any
														// other status value is never routed.
														mLog.debug("Inside Routing PSR Txn:::");

														PT_BPSAPIAccessor.mUpdateAndRouteTransaction(lWorkitemId,
														                                             lFldNameValMap);
													}
												}
											}

										}
									}
								}

							}
							if ((("I".equals(lInitialPsrStatus) || "C".equals(lInitialPsrStatus)) &&
							     lTotTxns.intValue() ==
							     lParentTxnCount.intValue() &&
							     (lPSRSequence.equals("_001")))) {
								PT_FileNotificationHelper.updateInitialPSRRcvdStatus(lFileCorID, "Y",
								                                                     lConn);

								if (lInitialPsrStatus.equals("I")) {
									PT_TransactionNotification.updatePSRStatus(lFileCorID, "Y", lConn);

								}
							}
						}
					}
				}
			} else { // ACK-NACK Incoming
				// ACK/NACK path: rejected transactions are routed first, then the file workitem
				// itself through updateAndRouteTxn.
				lFldNameValMap = new HashMap();
				// The file correlation id is the workitem id used for the file-level route at the
				// end of this branch.
				lCorrId = new BigDecimal(lDataMap.get("DFD_PE_COM_FILE_CORR_ID").toString());

				//Routing Rejected Transactions if NACK is received
				if ((lDataMap.get("DFD_PE_COM_NARRATION") != null &&
				     lDataMap.get("DFD_PE_COM_NARRATION").toString().equals("RJCT")) &&
				    ((IPSHUnitComposition) pMap.get("TransitionData") instanceof FileComposition)) {
					// Transactions are routed only when the file narration is exactly "RJCT"
					// (case-sensitive here, unlike the status checks).
					for (Iterator fileIterator =
							((IPSHUnitComposition) pMap.get("TransitionData")).getContentList()
							 .iterator(); fileIterator.hasNext(); ) {
						lBatch = (Batch) fileIterator.next();

						if ((lBatch.getContentList().get(0)) instanceof Transaction) {

							for (Iterator txnIterator =
									lBatch.getContentList().iterator(); txnIterator.hasNext(); ) {

								lTxn = (Transaction) txnIterator.next();
								// Unlike the PSR path, only RJCT transactions get any fields or
								// routing; others are read and logged, then left alone.
								lFldNameValMap = new HashMap();
								mLog.debug(" getPersistanceDetails:" +
								           lTxn.getPersistanceDetails());
								BigDecimal lWorkitemId =
									new BigDecimal(lTxn.getPersistanceDetails()
											               .get("DFD_PE_COM_CUST_REF_NO").toString());
								String lTxnStatus =
									(String) lTxn.getPersistanceDetails().get("DFD_PE_COM_TRN_STATUS");
								mLog.debug(" lFldNameValMap :: " + lFldNameValMap);

								if ("RJCT".equalsIgnoreCase(lTxnStatus)) {
									lFldNameValMap.put("DFD_PE_COM_PARAM_TXNREJECT", "Y");

									lFldNameValMap.put("DFD_PE_COM_TRN_STATUS", lTxnStatus);
									String lTrxnErrorCode = "DFD_PE_COM_ERROR_CODE";
									String lTrxnErrorDesc = "DFD_PE_COM_ERROR_DESC";
									String lTrxnErrorCode1 = "DFD_PE_COM_ERROR_CODE1";
									String lTrxnErrorDesc1 = "DFD_PE_COM_ERROR_DESC1";
									String lTrxnErrorCode2 = "DFD_PE_COM_ERROR_CODE2";
									String lTrxnErrorDesc2 = "DFD_PE_COM_ERROR_DESC2";
									String lTrxnErrorCode3 = "DFD_PE_COM_ERROR_CODE3";
									String lTrxnErrorDesc3 = "DFD_PE_COM_ERROR_DESC3";

									String lTrxnErrorCode4 = "DFD_PE_COM_ERROR_CODE4";
									String lTrxnErrorDesc4 = "DFD_PE_COM_ERROR_DESC4";
									String lTrxnErrorCode5 = "DFD_PE_COM_ERROR_CODE5";
									String lTrxnErrorDesc5 = "DFD_PE_COM_ERROR_DESC5";


									String lTrxErrCd =
										(String) lTxn.getPersistanceDetails().get("DFD_PE_COM_ERROR_CODE");
									String lTrxErrDsc =
										(String) lTxn.getPersistanceDetails().get("DFD_PE_COM_ERROR_DESC");
									String lTrxErrCd1 =
										(String) lTxn.getPersistanceDetails().get("DFD_PE_COM_ERROR_CODE1");
									String lTrxErrDsc1 =
										(String) lTxn.getPersistanceDetails().get("DFD_PE_COM_ERROR_DESC1");
									String lTrxErrCd2 =
										(String) lTxn.getPersistanceDetails().get("DFD_PE_COM_ERROR_CODE2");
									String lTrxErrDsc2 =
										(String) lTxn.getPersistanceDetails().get("DFD_PE_COM_ERROR_DESC2");
									String lTrxErrCd3 =
										(String) lTxn.getPersistanceDetails().get("DFD_PE_COM_ERROR_CODE3");
									String lTrxErrDsc3 =
										(String) lTxn.getPersistanceDetails().get("DFD_PE_COM_ERROR_DESC3");
									String lTrxErrCd4 =
										(String) lTxn.getPersistanceDetails().get("DFD_PE_COM_ERROR_CODE4");
									String lTrxErrDsc4 =
										(String) lTxn.getPersistanceDetails().get("DFD_PE_COM_ERROR_DESC4");
									String lTrxErrCd5 =
										(String) lTxn.getPersistanceDetails().get("DFD_PE_COM_ERROR_CODE5");
									String lTrxErrDsc5 =
										(String) lTxn.getPersistanceDetails().get("DFD_PE_COM_ERROR_DESC5");

									// Same six-pair error resolution as the PSR path; here the
									// routed map also carries TXNREJECT and TRN_STATUS but no PSR
									// reference or status.
									HashMap lTrxDataMap = new HashMap();
									buildISOErrorMap(lTrxDataMap, lTrxErrCd, lTrxnErrorCode,
									                 lTrxErrDsc, lTrxnErrorDesc, lFldNameValMap);
									buildISOErrorMap(lTrxDataMap, lTrxErrCd1, lTrxnErrorCode1,
									                 lTrxErrDsc1, lTrxnErrorDesc1, lFldNameValMap);
									buildISOErrorMap(lTrxDataMap, lTrxErrCd2, lTrxnErrorCode2,
									                 lTrxErrDsc2, lTrxnErrorDesc2, lFldNameValMap);
									buildISOErrorMap(lTrxDataMap, lTrxErrCd3, lTrxnErrorCode3,
									                 lTrxErrDsc3, lTrxnErrorDesc3, lFldNameValMap);
									buildISOErrorMap(lTrxDataMap, lTrxErrCd4, lTrxnErrorCode4,
									                 lTrxErrDsc4, lTrxnErrorDesc4, lFldNameValMap);
									buildISOErrorMap(lTrxDataMap, lTrxErrCd5, lTrxnErrorCode5,
									                 lTrxErrDsc5, lTrxnErrorDesc5, lFldNameValMap);

									mLog.debug(" lFldNameValMap :: " + lWorkitemId + " :::" + lFldNameValMap);
									PT_BPSAPIAccessor.mUpdateAndRouteTransaction(lWorkitemId, lFldNameValMap);
								}
							}

						}

					}
				}

				//Updating the File error code
				lFldNameValMap = new HashMap();
				// A new map replaces the transaction map, so file-level fields start empty.
				if (lDataMap.get("DFD_PE_COM_NARRATION") != null &&
				    lDataMap.get("DFD_PE_COM_NARRATION").toString().equals("RJCT")) {
					String lErorCode = "DFD_PE_COM_FILE_ERROR_CODE";
					String lErorDesc = "DFD_PE_COM_FILE_ERROR_DESC";
					String lErorCode1 = "DFD_PE_COM_FILE_ERROR_CODE1";
					String lErorDesc1 = "DFD_PE_COM_FILE_ERROR_DESC1";
					String lErorCode2 = "DFD_PE_COM_FILE_ERROR_CODE2";
					String lErorDesc2 = "DFD_PE_COM_FILE_ERROR_DESC2";
					String lErorCode3 = "DFD_PE_COM_FILE_ERROR_CODE3";
					String lErorDesc3 = "DFD_PE_COM_FILE_ERROR_DESC3";
					String lErorCode4 = "DFD_PE_COM_FILE_ERROR_CODE4";
					String lErorDesc4 = "DFD_PE_COM_FILE_ERROR_DESC4";

					// The first file error code is read with toString() without a null check,
					// unlike codes 1 to 4 below; if it is missing, the exception skips the
					// file-level route.
					lErrorMapList =
							PT_FileEnrichment.getISOErrorCodes(lDataMap.get("DFD_PE_COM_FILE_ERROR_CODE").toString());

					// Codes 1 to 4 are resolved only when present and non-empty, each adding its
					// own code and description fields to lFldNameValMap.
					PT_FileEnrichment.updateErrorCode(lErorCode, lErorDesc, lErrorMapList, lDataMap,
					                                  lFldNameValMap);

					if (lDataMap.get(lErorCode1) != null && !"".equals(lDataMap.get(lErorCode1))) {
						mLog.debug(" Inside lErorCode1:: " + lErorCode1);
						lErrorMapList =
								PT_FileEnrichment.getISOErrorCodes(lDataMap.get(lErorCode1).toString());
						PT_FileEnrichment.updateErrorCode(lErorCode1, lErorDesc1, lErrorMapList,
						                                  lDataMap, lFldNameValMap);
					}

					if (lDataMap.get(lErorCode2) != null && !"".equals(lDataMap.get(lErorCode2))) {
						mLog.debug(" Inside lErorCode2:: " + lErorCode2);
						lErrorMapList =
								PT_FileEnrichment.getISOErrorCodes(lDataMap.get(lErorCode2).toString());
						PT_FileEnrichment.updateErrorCode(lErorCode2, lErorDesc2, lErrorMapList,
						                                  lDataMap, lFldNameValMap);
					}
					if (lDataMap.get(lErorCode3) != null && !"".equals(lDataMap.get(lErorCode3))) {
						mLog.debug(" Inside lErorCode3:: " + lErorCode3);
						lErrorMapList =
								PT_FileEnrichment.getISOErrorCodes(lDataMap.get(lErorCode3).toString());
						PT_FileEnrichment.updateErrorCode(lErorCode3, lErorDesc3, lErrorMapList,
						                                  lDataMap, lFldNameValMap);
					}
					if (lDataMap.get(lErorCode4) != null && !"".equals(lDataMap.get(lErorCode4))) {
						mLog.debug(" Inside lErorCode4:: " + lErorCode4);
						lErrorMapList =
								PT_FileEnrichment.getISOErrorCodes(lDataMap.get(lErorCode4).toString());
						PT_FileEnrichment.updateErrorCode(lErorCode4, lErorDesc4, lErrorMapList,
						                                  lDataMap, lFldNameValMap);
					}
					// A rejected NACK marks the file FLREJE with the file-reject flag; an accepted
					// ACK routes only the PSR-required flag and narration.
					lFldNameValMap.put("DFD_PE_COM_STATUS", "FLREJE");
					lFldNameValMap.put("DFD_PE_COM_PARAM_FILEREJECT", "Y");


				}

				lFldNameValMap.put("DFD_PE_COM_PARAM_PSRREQ", "Y");
				if (lDataMap.get("DFD_PE_COM_NARRATION") != null) {
				lFldNameValMap.put("DFD_PE_COM_NARRATION",
				                   lDataMap.get("DFD_PE_COM_NARRATION").toString());
				}
				mLog.debug("Calling update and route for File from ACKNACK: lFldNameValMap: " +
				           lFldNameValMap);
				// false selects the file-level process settings in updateAndRouteTxn.
				isTxnLvl = false;
				updateAndRouteTxn(lCorrId, lFldNameValMap, pMap, lConn, isTxnLvl);

			} // ACK-NACK Incoming
		} catch (Exception e) {
			// Every failure in this method, including the SQLException thrown by
			// updateAndRouteTxn, is logged at debug level and not rethrown. Routes done before the
			// failure remain in effect.
			mLog.debug("Exception in the generateFilePSR method ", e);
		} finally {
			// The connection is closed even after an exception; a failure while closing is only
			// logged.
			try {
				PT_DatabaseUtil.mCloseResources(lConn);
			} catch (SQLException e) {
				mLog.debug("SQLException", e);
			}
		}
	}

	/**
	 * 	This method updates and routes a file or transaction workitem
	 *
	 * @param lCorrelationId  workitem id to update
	 * @param pFldNameValMap  field names and values to set on the workitem
	 * @param pMap            Input parameters map
	 * @param pConn           database connection
	 * @param isTransaction   true for a transaction workitem, false for a file workitem
	 *
	 */
	private static void updateAndRouteTxn(BigDecimal lCorrelationId, HashMap pFldNameValMap,
	                                      HashMap pMap, Connection pConn,
	                                      boolean isTransaction) throws SQLException {
		mLog.debug("Inside Update And Route:::");
		mLog.debug("lCorrelationId:::" + lCorrelationId);
		mLog.debug("pMap:::" + pMap);
		mLog.debug("pFldNameValMap:::" + pFldNameValMap);
		mLog.debug("pConn:::" + pConn);
		Hashtable pTranParameters = null;
		// The routing call below sends the given fields to workitem lCorrelationId. Each field
		// name must be known to the indexer for the chosen product id.
		IwIndexerAPI_DS lObjIwIndexerAPI_DS = new IwIndexerAPI_DS();
		IwFieldData pFieldData = null;
		ArrayList lFieldNameList = new ArrayList();
		String lMakerId = "PSHMKR1";

		HashMap lResultMap = null;
		WorkitemObject lworkitemObj = null;
		ArrayList lFieldValList = null;
		String[] pFldName = null;
		Map lTrxData = null;
		try {
			lTrxData = new HashMap();
			pTranParameters = new Hashtable();
			lworkitemObj = new WorkitemObject();
			// ProcessId must be present in pMap and parse as an int; otherwise the catch below
			// rethrows as SQLException.
			int lProcessId = Integer.parseInt(pMap.get("ProcessId").toString());
			pTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(pConn);
			pTranParameters.put("APPLICATION_ID", 1);
			pTranParameters.put("APPLICATION_NAME", "BPS");
			pTranParameters.put("SOURCE_CODE", "Source1");
			mLog.debug("lProcessId:::" + lProcessId);
			// Key-set order is captured once in objId and used both for the field-name lookup and
			// for the value list, so names and values stay aligned.
			Set setId = pFldNameValMap.keySet();
			Object[] objId = setId.toArray();
			ArrayList<String> tempList = new ArrayList<String>();
			mLog.debug("objId length::: " + objId.length);
			for (int i = 0; i < objId.length; i++) {
				tempList.add(objId[i].toString());
			}
			pFldName = tempList.toArray(new String[tempList.size()]);
			mLog.debug("tempList::: " + tempList);
			// File and transaction workitems use different process settings
			if (!isTransaction) {
				// The file and transaction branches differ only in the process name, task, queue,
				// item type, process ids and the product id used for the field lookup.
				mLog.debug("Inside if:::" + lProcessId);
				pTranParameters.put("PROCESS_ID", lProcessId);
				pTranParameters.put("PROCESS_NAME", "File Processing");
				lworkitemObj.setSourceTaskId(new Integer(25));
				lworkitemObj.setSourceQueueId(new Integer(209));
				lworkitemObj.setItemTypeId(PT_Constants.FILEUPLOAD_PRODUCTID);
				lworkitemObj.setProcessId(500230245);
				lTrxData =
						lObjIwIndexerAPI_DS.getFldDetsByProdIdAndFldNames(PT_Constants.FILEUPLOAD_PRODUCTID,
						                                                  pFldName,
						                                                  pTranParameters);
				mLog.debug("lTrxData:::" + lTrxData);
			} else {
				mLog.debug("Inside else:::521480657");
				pTranParameters.put("PROCESS_ID", 521480657);
				pTranParameters.put("PROCESS_NAME", "Transaction Processing");
				lworkitemObj.setSourceTaskId(new Integer(44));
				lworkitemObj.setSourceQueueId(new Integer(84));
				lworkitemObj.setItemTypeId(PT_Constants.TRANS_PROD_ID);
				lworkitemObj.setProcessId(521480657);

				lTrxData = lObjIwIndexerAPI_DS.getFldDetsByProdIdAndFldNames(PT_Constants.TRANS_PROD_ID,
				                                                             pFldName,
				                                                             pTranParameters);
				mLog.debug("lTrxData:::" + lTrxData);
			}

			lworkitemObj.setWId(lCorrelationId);
			lworkitemObj.setSourceCode("Source1");
			lFieldValList = new ArrayList();
			mLog.debug("objId Array:: " + objId.toString() + "objId.length::: " + objId.length);
			// lFieldNameList and lFieldValList follow the same objId order, so entry i of each
			// describes the same field.
			for (int intCount = 0; intCount < objId.length; intCount++) {
				lFieldNameList.add(objId[intCount]);
				lFieldValList.add(pFldNameValMap.get(objId[intCount]));
			}
			mLog.debug("lFieldNameList::: " + lFieldNameList);
			mLog.debug("lFieldValList::: " + lFieldValList);

			mLog.debug("lTrxData: for workitemid: " + lCorrelationId + " ::: " + lTrxData);
			// Values are matched to field details by position, so FIELD_LIST must come back in the
			// same order as pFldName and be no longer than it. A longer list throws on
			// lFieldValList.get(i).
			ArrayList pIwFieldDataList =
				(ArrayList) lTrxData.get("FIELD_LIST");

			mLog.debug("pIwFieldDataList ::: " + pIwFieldDataList);
			mLog.debug("pIwFieldDataList size::: " + pIwFieldDataList.size());
			ArrayList pIwFieldListToUpdate = new ArrayList();
			for (int i = 0; i < pIwFieldDataList.size(); i++) {
				pFieldData = (IwFieldData) pIwFieldDataList.get(i);
				pFieldData.m_FieldValue = lFieldValList.get(i);
				pIwFieldListToUpdate.add(pFieldData);
			}
			mLog.debug("pIwFieldListToUpdate ::: " + pIwFieldListToUpdate);
			IwTransactionData pObjIwTransactionData = new IwTransactionData();
			pObjIwTransactionData.setAction("SEND");
			pObjIwTransactionData.setApplicationId(1);

			// The id on the transaction data comes from pMap's ProcessId, not from isTransaction:
			// 500230245 is kept as is, and any other value becomes 521480657.
			if (lProcessId == 500230245) {
				pObjIwTransactionData.setProcessId(500230245);
			} else {
				pObjIwTransactionData.setProcessId(521480657);
			}
			pObjIwTransactionData.setTranFldData(pIwFieldListToUpdate);
			// The field-name list is passed in the parameters as well as being carried inside the
			// field data.
			pTranParameters.put("FIELDSNAMELIST", lFieldNameList);
			mLog.debug("pTranParameters:::" + pTranParameters);
			lResultMap =
					lObjIwIndexerAPI_DS.updateAndRouteTransaction(lworkitemObj, pObjIwTransactionData,
					                                              lMakerId,
					                                              pTranParameters);
			mLog.debug("lResultMap after calling update and Route:" + lResultMap);
		}

		catch (Exception e) {
			mLog.debug("Exception in updateandroute", e);
			// Any failure, including a missing FIELD_LIST, surfaces to the caller as an
			// SQLException wrapping the cause.
			throw new SQLException("Exception in updateandroute", e);
		}
	}

	/**
	 * Runs PT_Query.GET_PSR_FLAG for the given workitem on its own connection and returns the int
	 * in column 2 of the last row read. It returns 0 when there is no row or when the query fails,
	 * since the exception is logged and swallowed; only closing resources can throw.
	 */
	public static int getParentTxnCount(BigDecimal lWorkitemid) throws SQLException {

		int lTxnCount = 0;
		PreparedStatement lCustPstmt = null;
		ResultSet lResult = null;
		String lGetTxnCount = null;
		Connection lConn = null;

		try {
			lGetTxnCount = PT_Query.GET_PSR_FLAG;
			lConn = PT_DatabaseUtil.mGetConnection();
			lCustPstmt = lConn.prepareStatement(lGetTxnCount);
			lCustPstmt.setBigDecimal(1, lWorkitemid);
			lResult = lCustPstmt.executeQuery();
			// With several rows, each overwrites the count, so the last row wins.
			while (lResult.next()) {
				lTxnCount = lResult.getInt(2);
			}
			mLog.debug("lTxnCount :::" + lTxnCount);
		} catch (Exception e) {
			mLog.fatal("Exception in getParentTxnCount", e);
		} finally {
			PT_DatabaseUtil.mCloseResources(lCustPstmt, lResult, lConn);
		}
		return lTxnCount;
	}

	/**
	 * Accepts only an underscore followed by exactly three digits whose value is not zero.
	 * Examples: "_002" gives 2 and returns true; "_000" returns false; "_0012" fails the length
	 * check; "_01" throws in substring and returns false. A null input or an empty string also
	 * fails, since the RuntimeException is caught and the method returns false.
	 */
	public static boolean checkPSRSequenceValidation(String pFileSequence) {

		try {


			mLog.debug("Sequence:: " + pFileSequence);

			if (pFileSequence.charAt(0) != '_') {
				mLog.debug("String not started with _");
				return false;
			}

			if (pFileSequence.length() > 4) {
				mLog.debug("Sequence lenght>4");
				return false;
			}

			// parseInt also accepts a sign, so "_-01" parses to -1 and returns true.
			int i = Integer.parseInt(pFileSequence.substring(1, 4));
			if (i == 0) {
				mLog.debug("0 Sequence");
				return false;
			} else {
				return true;
			}
		} catch (RuntimeException e) {
			mLog.debug("Exception in checkPSRSequenceValidation::", e);
			return false;
		}
	}

	/**
	 * Reads the INITIAL_PSR_RCVD column for the file on the caller's connection and returns the
	 * last row's value. It returns null when there is no row or the query fails, because
	 * exceptions are logged and swallowed.
	 */
	public static String getInitialPSRRcvdStatus(BigDecimal pFileWid,
	                                             Connection pConn) throws SQLException {
		mLog.debug("Inside getInitialPSRRcvdStatus::pFileWid: " + pFileWid);
		PreparedStatement pS = null;
		ResultSet rS = null;
		String lStatus = null;

		try {
			pS = pConn.prepareStatement(PT_Query.GET_INITIAL_PSRRCVD_STATUS);
			pS.setBigDecimal(1, pFileWid);
			rS = pS.executeQuery();

			while (rS.next()) {
				lStatus = rS.getString("INITIAL_PSR_RCVD");
			}

		} catch (Exception e) {
			mLog.debug("Exception in the getTxnWorkitemList()", e);
		} finally {
			// The result set and statement are closed only when the query ran. The connection
			// belongs to the caller and stays open.
			if (rS != null) {
				try {
					rS.close();
					pS.close();
				} catch (SQLException e) {
					mLog.debug("SQLException in the finally block of getTxnWorkitemList()", e);
				}
			}
		}
		mLog.debug("getInitialPSRRcvdStatus status ::" + lStatus);
		return lStatus;
	}

	/**
	 * Writes pStatus into the initial-PSR-received flag of file pFileWid on the caller's
	 * connection. Query failures are logged and swallowed, so the caller cannot tell whether the
	 * row changed.
	 */
	public static void updateInitialPSRRcvdStatus(BigDecimal pFileWid, String pStatus,
	                                              Connection pConn) throws SQLException {
		mLog.debug("Inside updateInitialPSRRcvdStatus:::");
		PreparedStatement pS = null;
		try {

			pS = pConn.prepareStatement(PT_Query.UPDATE_INITIAL_PSRRCVD_STATUS);

			// Parameter order follows the query: status first, then the file workitem id.
			pS.setString(1, pStatus);
			pS.setBigDecimal(2, pFileWid);
			pS.executeUpdate();


		} catch (Exception e) {
			mLog.debug("Exception in the getTxnWorkitemList()", e);
		} finally {
			if (pS != null) {
				try {
					pS.close();
				} catch (SQLException e) {
					mLog.debug("SQLException in the finally block of getTxnWorkitemList()", e);
				}
			}
		}

	}

	/**
	 * Resolves one error code/description pair into lFldNameValMap and returns that same map; the
	 * callers ignore the result. A null or empty code leaves both maps unchanged, even if a
	 * description is present.
	 */
	private static HashMap buildISOErrorMap(HashMap lTrxDataMap, String lTrxErrCd,
	                                        String lTrxnErrorCode, String lTrxErrDsc,
	                                        String lTrxnErrorDesc, HashMap lFldNameValMap) {


		ArrayList lErrorMapList = new ArrayList();
		if (lTrxErrCd != null && !"".equals(lTrxErrCd)) {

			mLog.debug(" lTrxErrCd : " + lTrxErrCd);
			// Code and description are stored under the caller's key names, so updateErrorCode can
			// find them in lTrxDataMap when it fills lFldNameValMap.
			lTrxDataMap.put(lTrxnErrorCode, lTrxErrCd);
			lTrxDataMap.put(lTrxnErrorDesc, lTrxErrDsc);
			// The list of ISO error codes is looked up from the raw code and handed to
			// updateErrorCode with the same key names.
			lErrorMapList = PT_FileEnrichment.getISOErrorCodes(lTrxErrCd);
			PT_FileEnrichment.updateErrorCode(lTrxnErrorCode, lTrxnErrorDesc, lErrorMapList,
			                                  lTrxDataMap, lFldNameValMap);
		}
		return lFldNameValMap;
	}

}

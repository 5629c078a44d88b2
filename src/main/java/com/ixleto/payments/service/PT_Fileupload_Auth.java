/*
 * Authorises an uploaded payment file from a file-level workitem id, a status and a user id taken
 * from the input map. For the corporate payroll product it first builds accounting input,
 * generates and stores entry grids, and posts them, adding an external posting when the product's
 * flag says so. It then finds every child transaction whose PARENT_WORKITEM_ID is the file
 * workitem across the configured upload products, sets AUTH_STATUS on each and routes it with a
 * SEND event, and finally updates and routes the file-level workitem with AUTH_STATUS and a file
 * status. Children of item type 3476 are collected into a comma-separated id list, and their
 * stored rows are turned into one CHEQUES message written to a text file. One connection opened in
 * fileAuthorisation serves its attribute and flag lookups, while the static helpers open and close
 * their own.
 */
package com.ixleto.payments.service;

import com.ixleto.ipsh.common.service.ErrorMaster;
import com.ixleto.ipsh.exception.IPSHException;
import com.ixleto.ipsh.file.mapper.IPSHMessageGenerationService;
import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwSearchCondition;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.stp.service.PT_STP_DataGenerator;
import com.ixleto.workflow.entity.WorkitemObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Apart from the static logger this class keeps no state, so each call works only on its own
 * locals and arguments.
 */
public class PT_Fileupload_Auth {
	
	private static PT_Logger mPwLog = PT_Logger.getInstance(PT_Fileupload_Auth.class.getName());
	
	/**
	 * Read once when the class loads, so a log level changed later at runtime is not reflected in
	 * this flag.
	 */
	private static boolean isDebugEnabled = mPwLog.isDebugEnabled();

	/**
	 * Needs WORKITEMID, STATUS and USERID in pObjAuth; a missing WORKITEMID or STATUS throws
	 * NullPointerException before any connection is opened. Returns the map from the last
	 * updateAndRouteTransaction call, which is the file-level route result, or null when STATUS is
	 * empty. Any failure inside the main block is logged and rethrown after the connection is
	 * closed.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map fileAuthorisation(Map<String, Object> pObjAuth) throws Exception {
		mPwLog.debug("inside fileAuthorisation !!!");
		mPwLog.debug("pObjAuth: " + pObjAuth);
		List<HashMap<String, Object>> lTxnConList = null;
		// A BigDecimal built here is never null, so the guard below only takes effect through the
		// status check; a value such as "12345" becomes 12345 and non-numeric text throws
		// NumberFormatException.
		BigDecimal lWorkitemid = new BigDecimal(pObjAuth.get(PT_Constants.WORKITEMID).toString());
		HashMap<String, Object> lWorkitemMap = null;
		String lStatus = pObjAuth.get("STATUS").toString();
		String lFileName = null;
		mPwLog.debug("lWorkitemid: " + lWorkitemid + " lStatus: " + lStatus);
		boolean lReturnFlg = true;
		if (lWorkitemid != null && !lStatus.isEmpty()) {
			Connection lCon = null;
			WorkitemObject lWorkitemObject = null;
			IwTransactionData lIwTransactionData = null;
			IwIndexerAPI_DS lIndexerAPI_DS = new IwIndexerAPI_DS();
			String lMakerId = pObjAuth.get("USERID").toString();
			// The constant holds comma-separated product ids, so a value shaped like "101,102"
			// gives [101, 102]; a blank or non-numeric entry throws NumberFormatException while
			// still outside the try block.
			String lProductIdStr = PT_Constants.FILE_UPLOAD_PROD;
			String[] lProductAry = lProductIdStr.split(",");
			List<Integer> lProductIdList = new ArrayList<Integer>();
			HashMap<String, BigDecimal> lViewTransAttr = new HashMap();
			for (int prodIdsize = 0; prodIdsize < lProductAry.length; prodIdsize++) {
				lProductIdList.add(Integer.parseInt(lProductAry[prodIdsize]));
			}
			mPwLog.debug("lProductIdList :" + lProductIdList);
			lTxnConList = new ArrayList<HashMap<String, Object>>();
			String retTypeDate = "DATE";
			String retTypeNumber = "INTEGER";
			Hashtable<String, Object> pTranParameters = null;
			StringBuffer lWidStr = null;
			lWidStr = new StringBuffer();
			// Counts routed children of item type 3476 and also tells the builder below whether
			// the next id needs a leading comma.
			int lChequeCnt = 0;
			try {
				lCon = PT_DatabaseUtil.mGetConnection();
				HashMap lPayrollAttributes = PT_TrxUtil_DS.mGetPayRollAttributes(lWorkitemid.toString());
				// The unboxing cast fails with NullPointerException if the payroll attributes have
				// no lPayRollProductID entry.
				int lPayRollProductID = (Integer) lPayrollAttributes.get("lPayRollProductID");
				PreparedStatement lPSt = null;
				ResultSet lRs = null;
				String lCBXRefNo = null;
				// Only this product goes through accounting: the input is built, the entry set is
				// generated (which also saves the grid rows), the set is posted, and a SUCCESS
				// result plus an EXTERNAL posting flag triggers the external posting on the shared
				// connection.
				if (lPayRollProductID == PT_Constants.PRODUCT_CORP_PAYROLL) {
					HashMap lAccInpuMap = mFormAccountingInput(lWorkitemid, lCon);
					HashMap lAccountOp = null;
					String lAccPostOp = null;
					PT_STP_DataGenerator lAccobj = null;
					if (lAccInpuMap != null) {
						mPwLog.debug("lAccInpuMap :" + lAccInpuMap);
						lAccountOp = (HashMap) generateAccEntrySet(lAccInpuMap, lWorkitemid);
						mPwLog.debug("lAccountOp :" + lAccountOp);
					}
					// Non-null only when the accounting input was built and the generator returned
					// an object, so posting is skipped if either step produced nothing.
					if (lAccountOp != null) {
						HashMap lAccPostInputMap = new HashMap();
						lAccInpuMap.put("WORKITEMID", lWorkitemid);
						lAccPostInputMap.put("FIELDDATA", lAccInpuMap);
						lAccobj = new PT_STP_DataGenerator();
						lAccPostOp = (String) lAccobj.mAccountPosting(lAccPostInputMap);
						mPwLog.debug("Posting lAccOp :" + lAccPostOp);
					}
					// PRODUCT_ID is the item type id that mFormAccountingInput put in the map; it
					// selects which posting flag row is read.
					int mProdId = (Integer) lAccInpuMap.get("PRODUCT_ID");
					if (lAccPostOp != null && "SUCCESS".equalsIgnoreCase(lAccPostOp)) {
						String lPostingFlag = mGetAccPostingFlag(mProdId, lCon);
						mPwLog.debug("lPostingFlag :" + lPostingFlag);
						if ("EXTERNAL".equalsIgnoreCase(lPostingFlag)) {
							lAccobj = new PT_STP_DataGenerator();
							lAccobj.mExternalAccountPosting(lCon, lWorkitemid);
						}
					}
				}
				ArrayList<Object> lTransactionList = null;
				IwSearchCondition objSearchCond = new IwSearchCondition();
				ArrayList<String> arrFieldNameList = new ArrayList<String>();
				ArrayList<String> condValList = new ArrayList<String>();
				HashMap lTransAttributes = null;
				int taskId = 2162;
				condValList.add(lWorkitemid.toString());
				ArrayList<IwSearchCondition> searchCondList = new ArrayList<IwSearchCondition>();
				// Builds one bracketed clause PARENT_WORKITEM_ID IN (file workitem id); the and/or
				// connector is empty because it is the only clause, and the flag marks it as a
				// plain column rather than a transaction attribute.
				objSearchCond.setOpening(true);
				objSearchCond.setFieldName("PARENT_WORKITEM_ID");
				objSearchCond.setOperator("IN");
				objSearchCond.setValue(condValList);
				objSearchCond.setClosing(true);
				objSearchCond.setAndor("");
				objSearchCond.setTransactionAttrFlag(false);
				searchCondList.add(objSearchCond);
				arrFieldNameList.add("PARENT_WORKITEM_ID");

				// This same Hashtable is passed to every later update, and values set for one
				// workitem such as PROCESS_ID or FIELDSNAMELIST stay in it until the next workitem
				// overwrites them.
				pTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(lCon);
				pTranParameters.put("FIELDSNAMELIST", arrFieldNameList);
				pTranParameters.put("REQUIRED_TYPE_FOR_DATE", retTypeDate);
				pTranParameters.put("REQUIRED_TYPE_FOR_NUMBER", retTypeNumber);

				lWorkitemObject = new WorkitemObject();

				// Yields one result map per configured product, in the same order as the product
				// list.
				for (int prodCnt = 0; prodCnt < lProductIdList.size(); prodCnt++) {
					lTxnConList.add(lIndexerAPI_DS.getTransactionByCondition(lProductIdList.get(prodCnt),
							searchCondList, pTranParameters, PT_Constants.SYSTEM_USER_ID));
				}

				mPwLog.debug("lTxnConList: " + lTxnConList);
				for (int lCont = 0; lCont < lTxnConList.size(); lCont++) {
					lWorkitemMap = lTxnConList.get(lCont);

					// Products with no matching children return no RECORD entry and are skipped.
					if (lWorkitemMap.get("RECORD") != null) {
						mPwLog.debug("RECORD : " + lWorkitemMap.get("RECORD"));
						lTransactionList = (ArrayList) lWorkitemMap.get("RECORD");
						mPwLog.debug("lWorkitemArray: " + lTransactionList);
						for (int lWtcount = 0; lWtcount < lTransactionList.size(); lWtcount++) {
							lIwTransactionData = null;
							lIwTransactionData = (IwTransactionData) lTransactionList.get(lWtcount);
							mPwLog.debug("WorkitemId: " + lIwTransactionData.getWorkitemId());
							// Attributes are read only for the first record of each product's
							// list; later records in that list reuse them for item type, process,
							// queue, entity, country and source code.
							if (lWtcount == 0) {
								lTransAttributes = getTransactionAttributes(lIwTransactionData.getWorkitemId(), lCon);
							}
							mPwLog.debug("lTransAttributes: " + lTransAttributes);
							// The workitem object is reused across records, and every field needed
							// for routing is set again here so nothing from the previous record
							// leaks through.
							lWorkitemObject.setApplId(1);
							lWorkitemObject.setApplName("BPS");
							lWorkitemObject.setItemTypeId(Integer.parseInt(lTransAttributes.get("ITEMTYPEID").toString()));
							lWorkitemObject.setCountryCode(lTransAttributes.get("COUNTRY_ISO_CODE").toString());
							lWorkitemObject.setEntityId(lTransAttributes.get("ENTITYID").toString());
							lWorkitemObject.setProcessId(Integer.parseInt(lTransAttributes.get("PROCESSID").toString()));
							lWorkitemObject.setUserDate(new Timestamp(Calendar.getInstance().getTime().getTime()));
							lWorkitemObject.setWId(lIwTransactionData.getWorkitemId());
							lWorkitemObject.setSourceCode(lTransAttributes.get("SOURCECODE").toString());
							lWorkitemObject.setSourceTaskId(Integer.parseInt(lTransAttributes.get("TASKID").toString()));
							lWorkitemObject
									.setSourceQueueId(Integer.parseInt(lTransAttributes.get("QUEUEID").toString()));
							lWorkitemObject.setQueueId(Integer.parseInt(lTransAttributes.get("QUEUEID").toString()));

							mPwLog.debug("lWorkitemObject: " + lWorkitemObject);
							// The item type id doubles as the product id when field metadata is
							// looked up below.
							int lProductId = lWorkitemObject.getItemTypeId();
							lWorkitemObject.setEvent("SEND");

							lIwTransactionData.setAction("SEND");
							lIwTransactionData.setApplicationId(1);
							lIwTransactionData
									.setProcessId(Integer.parseInt(lTransAttributes.get("PROCESSID").toString()));
							lIwTransactionData.setProductLabel(lTransAttributes.get("PROCESSLABEL").toString());

							pTranParameters.put("APPLICATION_ID", 1);
							pTranParameters.put("APPLICATION_NAME", "BPS");
							pTranParameters.put("PROCESS_ID",
									Integer.parseInt(lTransAttributes.get("PROCESSID").toString()));
							pTranParameters.put("PROCESS_NAME", lTransAttributes.get("PROCESSLABEL").toString());
							pTranParameters.put("SOURCE_CODE", lTransAttributes.get("SOURCECODE").toString());
							pTranParameters.put("SYNC", false);

							// Only AUTH_STATUS is requested; the first returned field definition
							// gets the incoming status, and this one-field list becomes both the
							// transaction field data and FIELDSNAMELIST so the update touches only
							// that field.
							String[] pFldName = new String[] { "AUTH_STATUS" };
							mPwLog.debug("lProductId: " + lProductId + " pFldName: " + pFldName + " pTranParameters: "
									+ pTranParameters);
							Map lTrxData = lIndexerAPI_DS.getFldDetsByProdIdAndFldNames(lProductId, pFldName,
									pTranParameters);

							mPwLog.debug("lTrxData: " + lTrxData);
							List pIwFieldDataList = (ArrayList) lTrxData.get("FIELD_LIST");
							mPwLog.debug("pIwFieldDataList: " + pIwFieldDataList);
							IwFieldData lObjIwFieldData = ((IwFieldData) (pIwFieldDataList).get(0));

							lObjIwFieldData.m_FieldValue = lStatus;
							ArrayList lTrxFldData = new ArrayList();

							mPwLog.debug("After pIwFieldDataList : " + pIwFieldDataList);
							lTrxFldData.add(lObjIwFieldData);
							mPwLog.debug("lTrxFldData: " + lTrxFldData);
							lIwTransactionData.setTranFldData(lTrxFldData);
							pTranParameters.put("FIELDSNAMELIST", lTrxFldData);

							// Reassigned for every child, but the file-level route further down
							// overwrites it before the method returns.
							lWorkitemMap = lIndexerAPI_DS.updateAndRouteTransaction(lWorkitemObject,
									lIwTransactionData, lMakerId, pTranParameters);
							// cheque workitems are collected for the bulk message
							if (lWorkitemObject.getItemTypeId() == 3476) {
								mPwLog.debug("MSG Workitmeid : " + lWidStr.toString() + " lChequeCnt: " + lChequeCnt);
								++lChequeCnt;
								// Builds a list that mGenerateBulkMessage later splits on commas,
								// for example children 501, 502 and 503 give "501,502,503".
								if (lChequeCnt == 1) {
									lWidStr.append(lWorkitemObject.getWId());
								} else {
									lWidStr.append("," + lWorkitemObject.getWId().toString());
								}
								mPwLog.debug("MSG Workitmeid : " + lWidStr.toString());
							}
							mPwLog.debug("lWorkitemMap: " + lWorkitemMap);

						}
					}
				}
				// update the auth status and file status of the file level workitem
				lIwTransactionData = new IwTransactionData();
				lIwTransactionData.setWorkitemId(new BigDecimal(pObjAuth.get("WORKITEMID").toString()));

				// The file-level workitem's own attributes are read fresh, since its item type and
				// process differ from those of its children.
				lTransAttributes = getTransactionAttributes(lIwTransactionData.getWorkitemId(), lCon);

				lWorkitemObject = new WorkitemObject();
				lWorkitemObject.setWId(lIwTransactionData.getWorkitemId());
				lWorkitemObject.setApplId(1);
				lWorkitemObject.setApplName("BPS");
				lWorkitemObject.setItemTypeId(Integer.parseInt(lTransAttributes.get("ITEMTYPEID").toString()));
				lWorkitemObject.setCountryCode(lTransAttributes.get("COUNTRY_ISO_CODE").toString());
				lWorkitemObject.setEntityId(lTransAttributes.get("ENTITYID").toString());
				lWorkitemObject.setProcessId(Integer.parseInt(lTransAttributes.get("PROCESSID").toString()));
				lWorkitemObject.setUserDate(new Timestamp(Calendar.getInstance().getTime().getTime()));
				lWorkitemObject.setWId(lIwTransactionData.getWorkitemId());
				lWorkitemObject.setSourceCode(lTransAttributes.get("SOURCECODE").toString());
				lWorkitemObject.setSourceTaskId(Integer.parseInt(lTransAttributes.get("TASKID").toString()));
				lWorkitemObject.setSourceQueueId(Integer.parseInt(lTransAttributes.get("QUEUEID").toString()));
				lWorkitemObject.setQueueId(Integer.parseInt(lTransAttributes.get("QUEUEID").toString()));

				mPwLog.debug("lWorkitemObject: " + lWorkitemObject);
				int lProductId = lWorkitemObject.getItemTypeId();
				lWorkitemObject.setEvent("SEND");

				lIwTransactionData.setAction("SEND");
				lIwTransactionData.setApplicationId(1);
				lIwTransactionData.setProcessId(Integer.parseInt(lTransAttributes.get("PROCESSID").toString()));
				lIwTransactionData.setProductLabel(lTransAttributes.get("PROCESSLABEL").toString());

				pTranParameters.put("APPLICATION_ID", 1);
				pTranParameters.put("APPLICATION_NAME", "BPS");
				pTranParameters.put("PROCESS_ID", Integer.parseInt(lTransAttributes.get("PROCESSID").toString()));
				pTranParameters.put("PROCESS_NAME", lTransAttributes.get("PROCESSLABEL").toString());
				pTranParameters.put("SOURCE_CODE", lTransAttributes.get("SOURCECODE").toString());
				pTranParameters.put("SYNC", false);

				// Two fields are requested; the code treats entry 0 of FIELD_LIST as AUTH_STATUS
				// and entry 1 as PARAM_FILESTATUS.
				String[] pFldName = new String[] { "AUTH_STATUS", "PARAM_FILESTATUS" };
				mPwLog.debug("lProductId: " + lProductId + " pFldName: " + pFldName + " pTranParameters: "
						+ pTranParameters);
				Map lTrxData = lIndexerAPI_DS.getFldDetsByProdIdAndFldNames(lProductId, pFldName, pTranParameters);

				mPwLog.debug("lTrxData: " + lTrxData);
				List pIwFieldDataList = (ArrayList) lTrxData.get("FIELD_LIST");
				mPwLog.debug("pIwFieldDataList: " + pIwFieldDataList);
				IwFieldData lObjIwFieldData = ((IwFieldData) (pIwFieldDataList).get(0));

				lObjIwFieldData.m_FieldValue = lStatus;
				
				IwFieldData lObjIwFieldData1 = ((IwFieldData) (pIwFieldDataList).get(1));
				// A status of SUCCESS in any letter case sets FLPRSU, and every other status sets
				// FLREJE.
				if (lStatus.equalsIgnoreCase("SUCCESS")) {
					lObjIwFieldData1.m_FieldValue = "FLPRSU";
				}				
				else {
					
					lObjIwFieldData1.m_FieldValue = "FLREJE";
				}	
				
				ArrayList lTrxFldData = new ArrayList();

				lTrxFldData.add(lObjIwFieldData);
				lTrxFldData.add(lObjIwFieldData1);

				lIwTransactionData.setTranFldData(lTrxFldData);
				pTranParameters.put("FIELDSNAMELIST", lTrxFldData);

				lWorkitemMap = lIndexerAPI_DS.updateAndRouteTransaction(lWorkitemObject, lIwTransactionData, lMakerId,
						pTranParameters);
				mPwLog.debug("File Level Workitem Route: " + lWorkitemMap);
				// get the uploaded file name for the workitem
				String lCBXRefNoStr = "select FILE_NAME from pt_fileupload_details where workitemid =?";
				lPSt = lCon.prepareStatement(lCBXRefNoStr);
				lPSt.setBigDecimal(1, lWorkitemid);
				lRs = lPSt.executeQuery();
				// Only the first matching row is read; with no row the file name stays null.
				if (lRs.next()) {
					lFileName = lRs.getString("FILE_NAME");
				}
				mPwLog.debug("Workitemid against which file name is checked  ::: " + lWorkitemid);
				mPwLog.debug("lFileName ::: " + lFileName);
				// The bulk message is produced only after the file-level route completes and only
				// when at least one child of item type 3476 was routed.
				if (lChequeCnt > 0)
					mGenerateBulkMessage(lWidStr.toString(), lWorkitemid, lFileName);
			} catch (Exception e) {
				mPwLog.error("Exception  in execute:", e);
				lReturnFlg = false;
				throw e;
			} finally {
				if (lCon != null) {
					try {
						lCon.close();
					} catch (SQLException e) {
						mPwLog.error("Exception  in finally: ", e);
					}
				}
			}
		}
		return lWorkitemMap;
	}

	/**
	 * Joins the workitem instance to its process; grouping on every selected column with
	 * MAX(VERSION) collapses multiple process versions to one row. When several rows still come
	 * back the last one wins, with no row the map is empty and callers' toString calls on its
	 * values throw NullPointerException, and a SQLException is logged and whatever was already
	 * read is returned.
	 */
	private HashMap getTransactionAttributes(BigDecimal pWId, Connection pCon) {
		mPwLog.debug("inside getTransactionAttributes method");
		HashMap<String, String> lTransAttributes = new HashMap<String, String>();
		try {
			String lQuery = "SELECT IW.ITEMTYPEID ,IW.TASKID ,IW.QUEUEID ,IW.PROCESSID ,IW.SOURCECODE ,IW.ENTITYID ,IW.COUNTRY_ISO_CODE ,P.PROCESSLABEL,MAX(P.VERSION) FROM OW_WORKITEM_INSTANCE IW, OW_PROCESS P WHERE WORKITEMID = ? AND IW.PROCESSID = P.PROCESSID GROUP BY IW.ITEMTYPEID, IW.TASKID, IW.QUEUEID, IW.PROCESSID, IW.SOURCECODE, IW.ENTITYID, IW.COUNTRY_ISO_CODE, P.PROCESSLABEL ";
			PreparedStatement lpstm = pCon.prepareStatement(lQuery);
			lpstm.setBigDecimal(1, pWId);
			ResultSet lrst = lpstm.executeQuery();
			while (lrst.next()) {
				lTransAttributes.put("ITEMTYPEID", lrst.getString("ITEMTYPEID"));
				lTransAttributes.put("TASKID", lrst.getString("TASKID"));
				lTransAttributes.put("QUEUEID", lrst.getString("QUEUEID"));
				lTransAttributes.put("PROCESSID", lrst.getString("PROCESSID"));
				lTransAttributes.put("SOURCECODE", lrst.getString("SOURCECODE"));
				lTransAttributes.put("ENTITYID", lrst.getString("ENTITYID"));
				lTransAttributes.put("COUNTRY_ISO_CODE", lrst.getString("COUNTRY_ISO_CODE"));
				lTransAttributes.put("PROCESSLABEL", lrst.getString("PROCESSLABEL"));
			}
		} catch (SQLException e) {
			mPwLog.error("Exception getTransactionAttributes: ", e);
		}
		return lTransAttributes;
	}

	/**
	 * Delegates generation to PT_DataGenerator, removes ERROR_CODE and ERROR_DESC from the
	 * returned map itself (so the caller's copy lacks them too), and saves the remaining entries
	 * as grid data keyed by grid name under the workitem's product and queue. Any exception is
	 * logged at debug level and swallowed, and the generated object, or null if generation failed
	 * first, is returned.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object generateAccEntrySet(HashMap pInputMap, BigDecimal pWorkitemID) {
		Object lAccEntrySetObj = null;
		HashMap lAccEntrySetMap = null;
		Map<String, List<Map<String, Object>>> mGeneratedGrdFldData = null;
		Map<String, Object> lInsertMap = null;
		PT_DataGenerator lObjDataGenMap = null;
		String lPayRefNo = null;
		try {
			int mProdId = (Integer) pInputMap.get("PRODUCT_ID");
			int mQueueId = (Integer) pInputMap.get("QUEUE_ID");

			mPwLog.debug("Inside generateAccEntrySet");
			mPwLog.debug("Input Map : >>>" + pInputMap.toString());

			lObjDataGenMap = new PT_DataGenerator();

			lAccEntrySetObj = lObjDataGenMap.mGenerateAccountingEntrySet(pInputMap);
			mPwLog.debug("lAccEntrySetObj in generateAccEntrySet  ::: " + lAccEntrySetObj);
			mPwLog.debug("lAccEntrySetObj in generateAccEntrySet " + lAccEntrySetObj.toString());

			mGeneratedGrdFldData = new HashMap<String, List<Map<String, Object>>>();

			((Map) lAccEntrySetObj).remove("ERROR_CODE");
			((Map) lAccEntrySetObj).remove("ERROR_DESC");

			mPwLog.debug("lAccObject  after removing error Codes::::" + lAccEntrySetObj);
			// Expecting A Map returned
			mGeneratedGrdFldData.putAll((Map) lAccEntrySetObj);

			mPwLog.debug("mGeneratedGrdFldData in generateAccEntrySet of InwardDD ::: "
					+ mGeneratedGrdFldData.toString());
			lInsertMap = new HashMap();
			// With no grid entries left after the error keys are removed, nothing is inserted but
			// the generated object is still returned.
			if (mGeneratedGrdFldData != null && !mGeneratedGrdFldData.isEmpty()) {
				mPwLog.debug("Inside if block....");

				lInsertMap = PT_BPSAPIAccessor.mInsertTrxGridData(pWorkitemID, mProdId, mQueueId, mGeneratedGrdFldData,
						"SAVE", "SYSUSER");
				mPwLog.debug("After Calling Insert Into Grid Record...the output of the call is ::: " + lInsertMap);

			} else {
				mPwLog.debug("Could Not Make Call to insert mInsertTrxGridData");

			}
		} catch (Exception Ex) {
			mPwLog.debug("Exception in generating accounting entry set ::: ", Ex);
		}
		return lAccEntrySetObj;
	}

	/**
	 * Gathers workitem attributes, the transaction's field data, country and branch, and the
	 * country's business date into the map the accounting API reads. Several values are stored
	 * under both a constant key and a literal key. Any exception is logged and the map is returned
	 * as far as it was filled, or null if the failure came before it was created.
	 */
	public HashMap mFormAccountingInput(BigDecimal pWorkitemID, Connection pCon) {
		HashMap lTransAttributes = null;
		String lCountryCode = null;
		String lBranchCode = null;
		HashMap lAccAPIInput = null;
		try {
			lTransAttributes = getTransactionAttributes(pWorkitemID, pCon);
			java.util.Map<String, Object> lParam = new HashMap<String, Object>();
			lParam.put(PT_Constants.WORKITEMID, pWorkitemID);
			// Missing ITEMTYPEID or QUEUEID attributes make these parses throw, which leaves the
			// returned map null.
			int lProductId = Integer.parseInt((String) lTransAttributes.get("ITEMTYPEID"));
			int lQueueID = Integer.parseInt((String) lTransAttributes.get("QUEUEID"));
			lParam.put("PRODUCTID", lProductId);
			lParam.put("GRIDNAMES", null);
			Map<String, Object> lFieldDetails = PT_BPSAPIAccessor.mGetTrxFieldDetails(lParam);
			mPwLog.debug("lFieldDetails:" + lFieldDetails);
			java.util.Map<String, Object> lFieldData = null;
			lFieldData = (HashMap) lFieldDetails.get("FIELDDATA");
			mPwLog.debug("lFieldData:" + lFieldData);

			lAccAPIInput = new HashMap();

			lAccAPIInput.put(PT_Constants.TXN_ENTITY_ID, 1);

			Map lAttributes = (HashMap) PT_TrxUtil_DS.mTxnAttributes(pWorkitemID);

			lCountryCode = (String) lAttributes.get("COUNTRY_ISO_CODE");
			lBranchCode = (String) lAttributes.get("BRANCH_CODE");

			lAccAPIInput.put("PRODUCT_ID", lProductId);
			lAccAPIInput.put("QUEUE_ID", lQueueID);
			lAccAPIInput.put(PT_Constants.TXN_COUNTRY_CODE, lCountryCode);
			lAccAPIInput.put("PRODUCT_ROOT", PT_Constants.PRODUCT_ROOT);
			lAccAPIInput.put("PRODUCT_CODE", "CorporatePayrollProduct");
			lAccAPIInput.put(PT_Constants.BOOK_EVENT_CODE, PT_Constants.BOOK_EVENT_CODE);

			java.sql.Timestamp lBusinessDate = null;
			lBusinessDate = PT_TrxUtil_DS.mGetBusinessDate(lCountryCode);
			mPwLog.debug("Business Date:" + lBusinessDate);

			lAccAPIInput.put("BUSINESS_DATE", lBusinessDate);
			lAccAPIInput.put(PT_Constants.BUSINESSDATE, lBusinessDate);
			// Amounts and currencies are mirrored with rate 1, so a debit of 1000.00 USD yields a
			// transfer of 1000.00 USD.
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_AMOUNT, lFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT));
			lAccAPIInput.put(PT_Constants.TXN_EXCHG_RATE, 1);
			lAccAPIInput.put(PT_Constants.TXN_HOLDER_NAME, lFieldData.get("TXN_ORD_CUST_NAME"));
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_ACCOUNT, lFieldData.get("ACCNO_TO_DBT"));
			lAccAPIInput.put(PT_Constants.TXN_TRANSFER_AMOUNT, lFieldData.get(PT_Constants.TXN_DEBIT_AMOUNT));
			lAccAPIInput.put(PT_Constants.TXN_BENE_ACC_NUM, lFieldData.get("TXN_BENE_ACC_NUM"));
			lAccAPIInput.put(PT_Constants.TXN_BENE_NAME, lFieldData.get(PT_Constants.TXN_BENE_NAME));
			lAccAPIInput.put(PT_Constants.TXN_DEBIT_CCY, lFieldData.get(PT_Constants.TXN_DEBIT_CCY));
			lAccAPIInput.put(PT_Constants.TXN_TRANSFER_CCY, lFieldData.get(PT_Constants.TXN_DEBIT_CCY));
			lAccAPIInput.put("TXN_ORD_CUST_ID", lFieldData.get("CUST_CUSTOMER_ID"));
			lAccAPIInput.put("TXN_PAYMENT_REF", lFieldData.get("IF_FILE_REF_NO"));
			lAccAPIInput.put("MANUAL_TRX_FLAG", "FALSE");
			lAccAPIInput.put("SETT_ACC_GRID", "SETT_ACC_GRID");
			lAccAPIInput.put("DR_PARTY_ID", "0");
			lAccAPIInput.put("CR_PARTY_ID", "0");
			lAccAPIInput.put("BRANCH", lBranchCode);
			lAccAPIInput.put("TXN_BRANCH_CODE", lBranchCode);
			lAccAPIInput.put("TXN_VALUE_DATE", lFieldData.get(PT_Constants.TXN_VALUE_DATE));
			lAccAPIInput.put(PT_Constants.ENTITY_CODE, "1");
			lAccAPIInput.put(PT_Constants.PRODUCT_ID, lProductId);
			lAccAPIInput.put("COUNTRY_CODE", lTransAttributes.get("COUNTRY_ISO_CODE"));
			lAccAPIInput.put("OPERATION_CODE", PT_Constants.BOOK_EVENT_CODE);
			lAccAPIInput.put("BUSINESSDATE", lBusinessDate);
			lAccAPIInput.put("ISAJAX", "FALSE");
			lAccAPIInput.put("ACCAPITYPE", "FINDACCSET");
			mPwLog.debug("lAccAPIInput: " + lAccAPIInput);

		} catch (Exception e) {
			mPwLog.debug("Exception in  form lAccAPIInput: ", e);
		}

		return lAccAPIInput;
	}

	/**
	 * The query is the PT_Query prefix followed by the product id and a closing quote, so product
	 * 42 gives the prefix, then 42, then a quote. The last row's param_value wins and null is
	 * returned when there is none. A SQLException from the query is logged and not rethrown, and
	 * the statement and result set are closed while the caller's connection stays open.
	 */
	private String mGetAccPostingFlag(int pRoductid, Connection pCon) throws SQLException {
		String lPostingFlag = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		String lQuery = PT_Query.ACC_POST_FLAG + pRoductid + "'";
		try {
			lPstmt = pCon.prepareStatement(lQuery);
			lRs = lPstmt.executeQuery();
			while (lRs.next()) {
				lPostingFlag = lRs.getString("param_value");
			}
			mPwLog.debug("lPostingFlag inside mGetAccPostingFlag :::" + lPostingFlag);
		} catch (SQLException e) {
			mPwLog.debug("Exception:", e);
		} finally {
			PT_DatabaseUtil.mCloseResources(lRs);
			PT_DatabaseUtil.mCloseResources(lPstmt);
		}
		return lPostingFlag;
	}

	/**
	 * Opens its own connection and reads every column of the workitem's tb_transaction_data row
	 * into a map keyed by column name. The value type is chosen from the column type name's
	 * prefix, and columns of other types are left out of the map. A SQLException is rethrown,
	 * while other exceptions are printed and the map is returned as far as it was filled.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> mFetchTrxData(int pWorkId) throws Exception
	{
		Connection lCon 				= null;
		StringBuffer lStrQuery 			= null;
		PreparedStatement lExecPrepareStatement 	= null;
		ResultSet lRs 					= null;
		HashMap<String,Object> lTrxData = new HashMap<String,Object>();
		try
		{	
			lCon = IwConnectionManager.getConnection();
				
			lStrQuery = new StringBuffer();
			lStrQuery.append("select * from tb_transaction_data where workitemid=?");	   	
			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setInt(1,pWorkId);
			
			lExecPrepareStatement.execute();
			lRs = lExecPrepareStatement.getResultSet();			
			ResultSetMetaData lRsMd = lRs.getMetaData();
   		int lColCount = lRsMd.getColumnCount();
   		String lColType = null;
   		String lStrFieldData;
   		Double lFloatFieldData;
   		Date lDateFieldData;
   		Timestamp lTmStampFieldData;
  			String lColName = null;
			while(lRs != null && lRs.next())
			{
				for(int i=1; i<= lColCount; i++)
				{
					lColType = lRsMd.getColumnTypeName(i);
					lColName = lRsMd.getColumnName(i);
					// A prefix test, so VARCHAR2 columns also match; an empty string is stored as
					// null.
					if(lColType != null && lColType.length() >= 7 && lColType.substring(0, 7).equals("VARCHAR"))
					{
						lStrFieldData = lRs.getString(i);
						if(lStrFieldData != null && lStrFieldData.equals(""))
							lStrFieldData = null;
						lTrxData.put(lColName, lStrFieldData);
					}
					if(lColType != null && lColType.length() >= 6 && lColType.substring(0, 6).equals("NUMBER"))
					{
					    // getDouble returns 0 for SQL NULL, so NULL and a true zero both end up as
					    // null; other values pass through BigDecimal.valueOf, which uses the
					    // double's shortest text form, so 1250.5 becomes 1250.5.
					    lFloatFieldData = lRs.getDouble(i);
					    if (lFloatFieldData != null && (lFloatFieldData == 0.0 || lFloatFieldData == 0.0000)){
						lTrxData.put(lColName, null);
					    }
					    else if (lFloatFieldData != null){
						BigDecimal tmpAmountData = BigDecimal.valueOf(lFloatFieldData);
						lTrxData.put(lColName, tmpAmountData);
					    }
					    else{
						lTrxData.put(lColName, lFloatFieldData);
					    }	
					}
					if(lColType != null && lColType.length() >= 4 && lColType.substring(0, 4).equals("DATE"))
					{
						lDateFieldData = lRs.getDate(i);
						lTrxData.put(lColName, lDateFieldData);
					}
					if(lColType != null && lColType.length() >= 9 && lColType.substring(0, 9).equals("TIMESTAMP"))
					{
						lTmStampFieldData = lRs.getTimestamp(i);
						lTrxData.put(lColName, lTmStampFieldData);
					}
				}
			}
		}
		catch (SQLException PSq)
		{
			mPwLog.error("SQLException", PSq);
			throw PSq;
		}
		catch (Exception pEx)
		{
			System.out.println("Exception"+pEx);					
		}
		finally
		{
			// Statement, result set and connection are all closed here, whether the read succeeded
			// or failed.
			PT_DatabaseUtil.mCloseResources(lExecPrepareStatement, lRs, lCon);
		}		
		return lTrxData;
	}
	
	
	/**
	 * Uses tb_product_field_master for the product to rename transaction data keyed by db_column
	 * into a map keyed by field name. Columns that pTrxData lacks are left out, and columns it
	 * holds as null become null entries. Exceptions are logged and swallowed, and the statement,
	 * result set and connection are closed in finally.
	 */
	public static HashMap<String, Object> mPopulateFieldData(HashMap<String, Object> pTrxData, int pProdId) throws Exception
	{
		Connection lCon 				= null;
		StringBuffer lStrQuery 			= null;
		PreparedStatement lExecPrepareStatement 	= null;
		ResultSet lRs 					= null;
		String lFieldName 				= null;
		String lFieldColumn 				= null;
		HashMap<String, Object> lFieldData 	= new HashMap<String, Object>();
		
		HashMap<String,HashMap<String, Object>> lActGridData = new HashMap<String,HashMap<String, Object>>();
		
		int lGridMapCnt 				= 0;
		String lKeyName 				= null;
		long lGridId 					= 0;
		String lGridStr 				= null;
		String lMapGridId 				= null;
			
		try
		{	
			lCon 			= IwConnectionManager.getConnection();
			lStrQuery		= new StringBuffer();
			lStrQuery.append("Select name,db_column,grid_field_id from tb_product_field_master where product_id=?");
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setInt(1,pProdId);
			lExecPrepareStatement.execute();
			lRs 		= lExecPrepareStatement.getResultSet();			
			
			while(lRs != null && lRs.next())
			{
			 	lFieldName = lRs.getString(1);
			 	lFieldColumn = lRs.getString(2);
			 	
			 	lGridId = lRs.getLong(3);
			 	lGridStr = new Long(lGridId).toString();
			 	
				if(pTrxData != null && lFieldColumn != null)
				{
					// The containsKey test separates a column present with a null value, which is
					// kept as null, from one that is absent, which is skipped.
					if(pTrxData.get(lFieldColumn) != null && pTrxData.containsKey(lFieldColumn) )
					{
				        lFieldData.put(lFieldName, pTrxData.get(lFieldColumn));
					}
					else if(pTrxData.get(lFieldColumn) == null && pTrxData.containsKey(lFieldColumn))
					{
				        lFieldData.put(lFieldName, null);
					}				
				}
			}
		}
		catch (SQLException PSq)
		{
			mPwLog.fatal("SQLException"+PSq);
		}
		catch (Exception pEx)
		{
			mPwLog.fatal("Exception"+pEx);
		}
		finally
		{
			lExecPrepareStatement.close();
			lRs.close();
			lCon.close();
		}	
		return lFieldData;
	}//end mPopulateFieldData
	
	/**
	 * Splits the id list, loads and renames each transaction's data for product 3476, and asks the
	 * message service for a grouped CHEQUES message. It writes the first message of the first
	 * output entry to a file named after the file-level workitem, then logs channel and format
	 * errors. Only IPSHException is caught (logged and rethrown), and the writer is closed in
	 * finally.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void mGenerateBulkMessage(String pWorkitemIdStr, BigDecimal pWorkitemID, String pFileName) throws Exception {

		BufferedWriter out= null;
		String lFilepath = null;
		String[] lSplitFileName = null;
		int lStrIndex = 0;
		String lSplitStrName = null;
		mPwLog.fatal("lworkitemsList ="+pWorkitemIdStr);
		try {
			String[] lworkitemsArray = pWorkitemIdStr.split(",");
			mPwLog.fatal("lworkitemsArray ="+lworkitemsArray);
			mPwLog.fatal("lworkitemsArray length =" + lworkitemsArray.length);
			
			

			ArrayList lArrFieldData = new ArrayList();
			int lTotalAmount = 0;
			for (int i = 0; i < lworkitemsArray.length; i++) {
				
				// Each id must parse as an int, so "501" becomes 501, while an id beyond the int
				// range throws NumberFormatException.
				int lWId = new Integer(lworkitemsArray[i]);
				HashMap lTrxData = mFetchTrxData(lWId);
				HashMap lFieldData = mPopulateFieldData(lTrxData, 3476);
				lArrFieldData.add(lFieldData);		
			}
			
			ArrayList lGridFieldData = null;

			ArrayList lFormat = new ArrayList();
			lFormat.add("CHEQUES");

			HashMap lAddParam = new HashMap();
			lAddParam.put("VLDT_MSG_FLAG", "N");
			lAddParam.put("PRVW_FLAG", new Integer(2));
			lAddParam.put("GROUP_TXN", "Y");

			List<String> lChannelName = new ArrayList<String>();
			lChannelName.add("CHEQUES");
			IPSHMessageGenerationService ip = new IPSHMessageGenerationService();
			Map message = ip.generateMessage(3476, lArrFieldData, lFormat, lChannelName, lAddParam);
			ArrayList output = (ArrayList) message.get("OUTPUT");
			// Walks OUTPUT[0], then TXNMSGS, then CHEQUES, then MESSAGE[0]; only that first
			// message is written, even if the service returned more.
			Map txnCHEQUES = (Map) output.get(0);
			Map txnMsgsCHEQUES = (Map) txnCHEQUES.get("TXNMSGS");
			Map txnFmtCHEQUES = (Map) txnMsgsCHEQUES.get("CHEQUES");

			ArrayList mTCHEQUESmsg = (ArrayList) txnFmtCHEQUES.get("MESSAGE");
			String firstMsgCHEQUES = (String) mTCHEQUESmsg.get(0);
			mPwLog.fatal(firstMsgCHEQUES);
			
			
			mPwLog.debug("Before Split, the file name ===== "+pFileName);
			
			// Cuts at the first dot, so "payroll.v2.csv" gives "payroll"; a name without a dot
			// makes indexOf return -1 and substring throw StringIndexOutOfBoundsException.
			lStrIndex = pFileName.indexOf(".");
			mPwLog.debug("Index Of integer part :: "+lStrIndex);
			lSplitStrName = pFileName.substring(0,lStrIndex);
			mPwLog.debug("lSplitStrName :::: "+lSplitStrName);
			if(lSplitStrName == null && lSplitStrName.equals(""))
			{
				lFilepath = "/usr2/appuser/mydomain/Messages//CHEQUES_"+pWorkitemID+".txt";
			}
			else
			{
				lFilepath = "/usr2/appuser/mydomain/Messages//CHEQUES_"+pWorkitemID+".txt";	
			}
			// The path depends only on pWorkitemID, so workitem 9001 always writes
			// CHEQUES_9001.txt in the messages directory.
			mPwLog.debug("File Path For Cheques Output Message ::: "+lFilepath);
			// FileWriter truncates an existing file and uses the platform default charset, so
			// authorising the same file workitem again replaces the earlier output.
			out = new BufferedWriter(new FileWriter(lFilepath));
			out.write(firstMsgCHEQUES);
			out.flush();
			File file = new File(lFilepath);
			// Write access is cleared for everyone before it is granted back to the owner; in the
			// reverse order the owner's write bit would be cleared too. The result is owner
			// read-write, everyone else read-only, and no execute.
			if(file.exists())
			{
				file.setExecutable(false, false);
				file.setReadable(true, false);
				file.setWritable(false, false);
				file.setWritable(true, true);
			}
			// Channel errors are only logged and do not stop the method; the file has already been
			// written by this point.
			if (txnFmtCHEQUES.get("CHL_ERRORMAP") != null) {
				Map lChlErrMap = (Map) txnFmtCHEQUES.get("CHL_ERRORMAP");
				Map lChlErr = (Map) lChlErrMap.get("CHEQUES");
				mPwLog.fatal(lChlErr + "lChlErr");
				String lErrorcode = (String) lChlErr.get("ERROR_CODE");
				mPwLog.fatal(lErrorcode + "lErrorcode");
			}
			mPwLog.fatal("STATUS : " + (String) message.get("STATUS"));
			// PARSER_ERROR holds comma-separated codes, and empty pieces are skipped, so "E1,,E2"
			// logs descriptions for E1 and E2.
			if (txnFmtCHEQUES.get("FMT_ERRORMAP") != null) {
				Map lFmtErrMap = (Map) txnFmtCHEQUES.get("FMT_ERRORMAP");
				String lErrorCodes = (String) lFmtErrMap.get("PARSER_ERROR");
				String[] lErrArr = lErrorCodes.split(",");
				ErrorMaster err = ErrorMaster.getInstance();
				for (String lSingleErr : lErrArr) {
					if (lSingleErr != null && !"".equals(lSingleErr))
						mPwLog.fatal(lSingleErr + "----" + err.getErrorDescription(lSingleErr)
								+ "<br>");
				}

			}
		} catch (IPSHException e) {
			mPwLog.error("Exception in mGenerateBulkMessage: ", e);
			throw e;
		} finally {
			if (out != null)
				out.close();	
		}

	}

}

/*
 * Builds an outgoing hand-off CSV for a file-level workitem once its transition check passes, then
 * reports the file and completes its transactions. sendData drives the flow: it finds the parent
 * file workitem, lists its transaction workitems, loads each one's field data through
 * getTransactionData, renders one message with generateMessage, writes it with copyMessageToFile,
 * records a checksum row, sends a summary map with putMessageonQueue and finally sets two flags on
 * each transaction through updateAndRouteTxn. generateMessage stores the output file name in the
 * static csvFileName, which sendData reads afterwards, so the whole flow runs inside a lock on the
 * class. One database connection is opened per call and passed to the steps that query the
 * database.
 */
package com.ixleto.payments.notification;

import com.ixleto.ipsh.file.mapper.IPSHMessageGenerationService;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.fileProcessing.OutputMsgGeneration;
import com.ixleto.payments.fileProcessing.data.PT_FileProcessingUtil;
import com.ixleto.workflow.entity.WorkitemObject;
import com.ixleto.workflow.tools.ICommunication;
import com.ixleto.workflow.tools.ServiceLocator;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Entry point is sendData from ICommunication; the other members are static helpers except
 * updateAndRouteTxn.
 */
public class Pt_Unauth_Notification implements ICommunication {
	private static PT_Logger mLog = PT_Logger.getInstance(Pt_Unauth_Notification.class.getName());
	/**
	 * Base name of the CSV with no path or extension, set by generateMessage and read by sendData
	 * for the file path, checksum, tracker row and queue map; being static, it is shared by all
	 * instances and threads.
	 */
	private static String csvFileName = null;

	/**
	 * Expects pMap to carry the transaction workitem id under the lowercased WORKITEMID key, a
	 * "taskid" entry and the lowercased ITEMTYPEID used as product id; getTransactionData also
	 * adds PRODUCTID and WORKITEMID entries to this same map. Any exception from the flow is
	 * logged and rethrown, and the connection is closed in every case, including the early return.
	 */
	public void sendData(HashMap pMap) throws Exception {
		BigDecimal lTxnWId = null;
		BigDecimal lFileWId = null;
		BigDecimal lFileId = new BigDecimal("0");
		boolean lTransitionStatus = false;
		Connection l_conn = null;
		ArrayList<BigDecimal> lTxnWorkItemList = null;
		ArrayList lTxnDataList = null;
		String lFileTxnDtls = null;
		HashMap lFileHeaderMap = null;
		HashMap lFileUploadDtlsMap = null;
		String lTaskId = "";
		HashMap lTrxnTempMap = null;
		HashMap lTrxnMap = null;
		BigDecimal lWorkitemid = null;
		HashMap lFldValMap = null;
		HashMap lOutwardMap = null;
		WorkitemObject lParentWorkitemObj = null;
		String lFileCheckSum = null;
		String lFileName = null;
		String lTemp = null;
		

		try {
			// The lock spans the whole flow because csvFileName is written inside generateMessage
			// and read later here; without it a concurrent call could change the name between
			// writing the file and checksumming it.
			synchronized (Pt_Unauth_Notification.class) {
			l_conn = PT_DatabaseUtil.mGetConnection();
			lTxnWId = (BigDecimal) pMap.get(PT_Constants.WORKITEMID.toLowerCase());
			lTaskId = pMap.get("taskid").toString();

			lParentWorkitemObj = PT_FileProcessingUtil.mGetParentWorkitemId(lTxnWId, l_conn);
			lFileWId = lParentWorkitemObj.getWId();

			// Only an id of exactly zero stops here; a null id falls through to the transition
			// check.
			if (lFileWId != null && lFileWId.intValue() == 0) {
				return;
			} else {
				// Nothing further happens unless Pt_ReverseTransition.getTransitionStatus returns
				// true for this file workitem and task.
				lTransitionStatus = Pt_ReverseTransition.getTransitionStatus(lFileWId,lTaskId,l_conn);;
				if(lTransitionStatus)
				{
				lTxnWorkItemList = getTxnWorkitemList(lFileWId, l_conn);

				// One field map per workitem, in the same order as lTxnWorkItemList; the routing
				// loop at the end relies on that index match.
				lTxnDataList = getTransactionData(lTxnWorkItemList, pMap);

				// Also sets csvFileName, so it must run before the file is written below.
				lFileHeaderMap = generateMessage(lTxnDataList, lFileWId, pMap, l_conn);

				// If message generation failed, the returned map has no HANDOFF_MESSAGE and this
				// toString throws, which the outer catch logs and rethrows.
				lFileTxnDtls = lFileHeaderMap.get("HANDOFF_MESSAGE").toString();
				mLog.debug("lFileTxnDtls::: "+lFileTxnDtls);
				String lsFilePath = PT_Constants.HANDOFF_OUTGOING_PATH;
				String lFileType = PT_Constants.CSV_EXTN;

				// The file goes to HANDOFF_OUTGOING_PATH + csvFileName + CSV_EXTN; for a base name
				// "IL1_C9" that is the path, then IL1_C9, then the extension. The checksum below
				// is taken over this same path.
				copyMessageToFile(lTxnWId, lFileTxnDtls, lsFilePath, lFileType, csvFileName);

				lOutwardMap = new HashMap();

				// Parameters to put on Queue for IPS Completion Notification
				lFileCheckSum = PT_FileProcessingUtil.getChecksum(lsFilePath + csvFileName + PT_Constants.CSV_EXTN);
				// Looked up by file workitem; this name drives the upload-details query, the
				// channel choice and ACTUAL_FILE_NAME.
				lFileName = OutputMsgGeneration.getFileName(lFileWId, l_conn);
				// Checksum insert into the file tracker
				PreparedStatement lInsertFileTracker_stmt = null;
				ResultSet lTxnItemList_rs = null;

				// The tracker row holds the file workitem id, uploaded file name, checksum,
				// generated CSV name and the current time. A failed insert is only logged, so the
				// flow still sends the queue message and routes the transactions.
				try {
					lInsertFileTracker_stmt = l_conn.prepareStatement(PT_Query.INSERT_INTO_GTB_FILE_TRACKER);
					mLog.debug("lInsertFileTracker_stmt:: query::::"+PT_Query.INSERT_INTO_GTB_FILE_TRACKER);
					lInsertFileTracker_stmt.setBigDecimal(1, lFileWId);
					mLog.debug("lInsertFileTracker_stmt:: 1::::"+lFileWId);
					lInsertFileTracker_stmt.setString(2, lFileName);
					mLog.debug("lInsertFileTracker_stmt:: 2::::"+lFileName);
					lInsertFileTracker_stmt.setString(3, lFileCheckSum);
					mLog.debug("lInsertFileTracker_stmt:: 3::::"+lFileCheckSum);
					lInsertFileTracker_stmt.setString(4, csvFileName+PT_Constants.CSV_EXTN);
					mLog.debug("lInsertFileTracker_stmt:: 4::::"+csvFileName+PT_Constants.CSV_EXTN);
					lInsertFileTracker_stmt
							.setTimestamp(5, new java.sql.Timestamp(System.currentTimeMillis()));
					mLog.debug("lInsertFileTracker_stmt:: 5::::"+new java.sql.Timestamp(System.currentTimeMillis()));
					
					int rs= lInsertFileTracker_stmt.executeUpdate();
					mLog.debug("lInsertFileTracker_stmt:: rs::::"+rs);

				} catch (Exception e) {
					mLog.debug("Exception in the getTxnWorkitemList()", e);
				} finally {
					if (lTxnItemList_rs != null) {
						try {
							lTxnItemList_rs.close();
						} catch (SQLException e) {
							mLog.debug("SQLException in the finally block of getTxnWorkitemList()", e);
						}
					}
				}

				// End of checksum insert

				lFileUploadDtlsMap = PT_FileProcessingUtil.getFileUploadDetails(lFileName, l_conn);

				// using debit acc for the combination AccNo

				for (int i = 0; i < lTxnDataList.size(); i++) {

					// ACC_NO_REM ends as the shared debit IBAN only when every transaction has the
					// same DFD_PE_COM_DR_IBAN: for IBANs A, A, B it is A after the second entry
					// and null after the third, which stops the loop. A missing IBAN raises the
					// caught NullPointerException and also leaves null; an empty list never sets
					// the key.
					HashMap lTxnMap = (HashMap) lTxnDataList.get(i);
					try {
						if (i == 0) {
							lTemp = lTxnMap.get("DFD_PE_COM_DR_IBAN").toString();
							lOutwardMap.put("ACC_NO_REM", lTxnMap.get("DFD_PE_COM_DR_IBAN").toString());
							mLog.debug("DFD_PE_COM_DR_ACC:::"+lTemp);
						} else if (lTemp.equals(lTxnMap.get("DFD_PE_COM_DR_IBAN").toString())) {
							lOutwardMap.put("ACC_NO_REM", lTxnMap.get("DFD_PE_COM_DR_IBAN").toString());

						} else {
							lOutwardMap.put("ACC_NO_REM", null);
							break;
						}
					} catch (NullPointerException e) {
						lOutwardMap.put("ACC_NO_REM", null);
						break;
					}

				}

				// DEBIT_TYPE is SINGLE only when the file's batch-booking flag is "TRUE" in any
				// letter case; a missing or other value gives MULTI.
				if (lFileHeaderMap.get("DFD_PE_COM_BATCH_BOOK") != null) {

					if ("TRUE".equalsIgnoreCase(lFileHeaderMap.get("DFD_PE_COM_BATCH_BOOK").toString())) {
						lOutwardMap.put("DEBIT_TYPE", "SINGLE");
					} else {
						lOutwardMap.put("DEBIT_TYPE", "MULTI");
					}
				} else {
					lOutwardMap.put("DEBIT_TYPE", "MULTI");
				}
				/**
				 * putting other data in the map from the fileHeaderMap , &
				 * other values residing on the file.
				 */
				lOutwardMap.put("CALL_MODE", "FLUP");
				// REFERENCE_NUM is the file MESSAGE_ID; when a header row was read, TEMPLATE_ID
				// carries the constant that generateMessage stores under DFD_PE_COM_TEMP_ID.
				lOutwardMap.put("REFERENCE_NUM", lFileHeaderMap.get("MESSAGE_ID"));
				lOutwardMap.put("TEMPLATE_ID", lFileHeaderMap.get("DFD_PE_COM_TEMP_ID"));
				lOutwardMap.put("CIF_NUM", lFileHeaderMap.get("DFD_PE_COM_CORP_FILE_ID"));
				// Maker code, maker date, file size and format come from the upload-details map
				// fetched with lFileName.
				lOutwardMap.put("MAKER_CODE", lFileUploadDtlsMap.get(PT_Constants.USERID_COL));
				lOutwardMap.put("CRC_SUM", lFileCheckSum);
				// Names the generated CSV, while ACTUAL_FILE_NAME below keeps the name looked up
				// for the file workitem.
				lOutwardMap.put("FILE_NAME", csvFileName + PT_Constants.CSV_EXTN);
				lOutwardMap.put("FILEFORMAT_CD", lFileUploadDtlsMap.get("CHANNEL"));
				lOutwardMap.put("UPLOAD_LOC", lsFilePath);
				lOutwardMap.put("MAKER_DATE", lFileUploadDtlsMap.get(PT_Constants.STARTTIME_COL));
				lOutwardMap.put("FILE_SIZE", lFileUploadDtlsMap.get(PT_Constants.FILESIZE_COL));
				lOutwardMap.put("ACTUAL_FILE_NAME", lFileName);
				lOutwardMap.put("FILE_STATUS_CD", "S");
				
				// The channel is taken from a marker in the file name, tested in this order, so a
				// name holding both _S_ and _W_ maps to SFTP; no marker gives null.
				if(lFileName.contains("_S_"))
					lOutwardMap.put("CHNL_ID", "SFTP");
				else if(lFileName.contains("_W_"))
					lOutwardMap.put("CHNL_ID", "WSER");
				else if(lFileName.contains("_L_"))
					lOutwardMap.put("CHNL_ID", "ICNT");
				else
					lOutwardMap.put("CHNL_ID", null);
				
				lOutwardMap.put("FILE_STATUS_REASON", "Success");
				lOutwardMap.put("ENCRPT_FLG", "N");

				mLog.debug("Sending the map to IPS::: " + lOutwardMap);

				// ****Put map on queue for IPS completion notification ****
				putMessageonQueue(lTxnWId, lOutwardMap);

				// Update & route all the transaction in completed state
				lFldValMap = new HashMap();
				// Both flags are set to Y on every transaction of the file; the loop below routes
				// each one.
				lFldValMap.put(PT_Constants.DFD_PE_COM_PARAM_AUTH, "Y");
				lFldValMap.put(PT_Constants.DFD_PE_COM_PARAM_HANDOFF, "Y");
				// Indexes lTxnWorkItemList by the data list's size; both lists have equal length
				// because getTransactionData adds exactly one entry per workitem or throws. A
				// failing transaction is logged inside updateAndRouteTxn and the loop moves on.
				for (int i = 0; i < lTxnDataList.size(); i++) {

					lWorkitemid = lTxnWorkItemList.get(i);
					updateAndRouteTxn(lWorkitemid, lFldValMap, l_conn);
				}

				}
			}
			}
		} catch (Exception e) {
			mLog.debug("Exception in method sendData()", e);
			// Rethrown so the caller sees the failure; the finally block still releases the
			// connection.
			throw e;
		} finally {

			PT_DatabaseUtil.mCloseResources(l_conn);
		}
	}

	/**
	 * Returns the workitem ids of the transactions under the given file workitem, read from the
	 * lowercased WORKITEMID column. Errors are logged and swallowed, so the result may be empty or
	 * partial instead of an exception.
	 */
	public static ArrayList<BigDecimal> getTxnWorkitemList(BigDecimal pFileWId, Connection l_conn) {
		ArrayList<BigDecimal> lTxnWorkItemList = new ArrayList<BigDecimal>();
		PreparedStatement lTxnItemList_stmt = null;
		ResultSet lTxnItemList_rs = null;
		try {
			lTxnItemList_stmt = l_conn.prepareStatement(PT_Query.GET_TXN_LIST);

			lTxnItemList_stmt.setBigDecimal(1, pFileWId);
			lTxnItemList_rs = lTxnItemList_stmt.executeQuery();

			while (lTxnItemList_rs != null && lTxnItemList_rs.next()) {
				lTxnWorkItemList.add(lTxnItemList_rs.getBigDecimal(PT_Constants.WORKITEMID.toLowerCase()));
			}

		} catch (Exception e) {
			mLog.debug("Exception in the getTxnWorkitemList()", e);
		} finally {
			if (lTxnItemList_rs != null) {
				try {
					lTxnItemList_rs.close();
				} catch (SQLException e) {
					mLog.debug("SQLException in the finally block of getTxnWorkitemList()", e);
				}
			}
		}

		return lTxnWorkItemList;
	}

	/**
	 * Fetches each transaction's FIELDDATA map through PT_BPSAPIAccessor, using lMap as the
	 * request: it puts PRODUCTID, parsed from the lowercased ITEMTYPEID, and per item WORKITEMID
	 * into the caller's map, so those entries remain after return. Any failure aborts the whole
	 * list with a RuntimeException.
	 */
	public static ArrayList getTransactionData(ArrayList<BigDecimal> pTxnWorkItemList, HashMap lMap) {
		ArrayList lTxnDataList = new ArrayList();
		HashMap lmTrxFieldDetails = null;
		int lTxnProdId = 0;
		HashMap lFldValMap = null;
		try {
			lTxnProdId = Integer.parseInt(lMap.get(PT_Constants.ITEMTYPEID.toLowerCase()).toString());

			lMap.put(PT_Constants.PRODUCTID, lTxnProdId);

			for (int i = 0; i < pTxnWorkItemList.size(); i++) {
				// Overwritten each pass, so the request always names the current workitem.
				lMap.put(PT_Constants.WORKITEMID, pTxnWorkItemList.get(i));
				
				lmTrxFieldDetails = (HashMap) PT_BPSAPIAccessor.mGetTrxFieldDetails(lMap);

				mLog.debug("Txn Field Value Map :: lmTrxFieldDetails " + lmTrxFieldDetails);
				// When enabled, the field map is replaced by convertSpecialChar's result for ","
				// and "&"; otherwise the accessor's map itself is used and modified below.
				if(PT_Constants.SPECIAL_CHAR_CONV.equalsIgnoreCase("Y")){
					lFldValMap =	OutputMsgGeneration.convertSpecialChar(
							(HashMap) lmTrxFieldDetails.get("FIELDDATA"),",","&");
				}else{
					lFldValMap = (HashMap) lmTrxFieldDetails.get("FIELDDATA");
				}
				
				// Each row carries its own workitem id as the transaction reference.
				lFldValMap.put("DFD_PE_COM_ILINK_TRN_REF", pTxnWorkItemList.get(i));

				mLog.debug("Field Value Map :: lFldValMap " + lFldValMap);
				
				// Normalises the value date to java.util.Date: a String is parsed as yyyy-MM-dd,
				// and a bad string throws and aborts the list; a Date is kept, and null or other
				// types are left unchanged.
				if (lFldValMap.get("DFD_PE_COM_VALUE_DATE") instanceof Date){
					mLog.debug("Field VALUE_DATE instance of Date " );
					
				}else if (lFldValMap.get("DFD_PE_COM_VALUE_DATE") instanceof String){
					mLog.debug("Field VALUE_DATE instance of String " );
						
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					Date date = formatter.parse(lFldValMap.get("DFD_PE_COM_VALUE_DATE").toString());
					lFldValMap.put("DFD_PE_COM_VALUE_DATE", date);
				
				}
				lTxnDataList.add(lFldValMap);
			}

		} catch (Exception e) {
			mLog.debug("Exception in the getTransactionData()", e);
			throw new RuntimeException(e);
		}

		return lTxnDataList;
	}

	/**
	 * Reads the file header rows, builds the header fields and the CSV base name, and asks
	 * IPSHMessageGenerationService to render all transaction maps in the HandOff_Outgoing format.
	 * Returns the header map with the rendered text added as HANDOFF_MESSAGE; on any exception it
	 * logs and returns whatever was filled so far, without that key.
	 */
	public static HashMap generateMessage(ArrayList pTxnFieldsDataList, BigDecimal pFileWId, HashMap pMap,
			Connection l_conn) {
		List<String> lFormat = null;
		List lOutputMsg = null;
		String lFileTxnMsg = null;
		HashMap lAddParam = null;
		HashMap lFileHeaderFields = null;
		List<String> lChannelName = null;
		int lProdId = 0;
		int lFileProductID = 0;
		String lIlinkID = null;
		String lTempID = null;
		String lCorporateID = null;
		IPSHMessageGenerationService lIPMsgGenSer = null;
		PreparedStatement lFileHdr_stmt = null;
		ResultSet lFileHdr_rs = null;
		Map lMessageMap = null;
		Map lTxnMssgMap = null;
		Map lFormatMap = null;
		ArrayList lMsgList = null;
		try {
			lFormat = new ArrayList<String>();
			lAddParam = new HashMap();
			lFileHeaderFields = new HashMap();
			lIPMsgGenSer = new IPSHMessageGenerationService();

			lFormat.add("HandOff_Outgoing");

			lAddParam.put("VLDT_MSG_FLAG", "N");
			lAddParam.put("PRVW_FLAG", new Integer(2));

			lFileHdr_stmt = l_conn.prepareStatement(PT_Query.GET_FILE_LEVEL_DETAILS);
			lFileHdr_stmt.setBigDecimal(1, pFileWId);
			lFileHdr_rs = lFileHdr_stmt.executeQuery();
			StringBuilder lTmpFileName = new StringBuilder();
			// With several header rows, each later row overwrites the fields, except the base
			// name, which comes from the first row that has both ILINK_FILE_ID and CORP_FILE_ID.
			while (lFileHdr_rs != null && lFileHdr_rs.next()) {
				lFileProductID = lFileHdr_rs.getInt(PT_Constants.ITEMTYPEID);
				lIlinkID = lFileHdr_rs.getString("ILINK_FILE_ID");
				lFileHeaderFields.put("MESSAGE_ID", lFileHdr_rs.getString("MESSAGE_ID"));
				lFileHeaderFields.put("DFD_PE_COM_ILINK_FILE_ID", lIlinkID);
				lTempID = lFileHdr_rs.getString("TEMP_ID");
				lFileHeaderFields.put("DFD_PE_COM_FILE_CORR_ID", lFileHdr_rs.getString("FILE_CORR_ID"));
				lFileHeaderFields.put("DFD_PE_COM_TEMP_ID", lTempID);
				lCorporateID = lFileHdr_rs.getString("CORP_FILE_ID");
				lFileHeaderFields.put("DFD_PE_COM_CORP_FILE_ID", lCorporateID);
				// Example: ILINK_FILE_ID "IL1" and CORP_FILE_ID "C9" give the base name "IL1_C9".
				if (lTmpFileName.length() < 1 && lIlinkID != null && lCorporateID != null) {
					lTmpFileName.append(lIlinkID).append("_").append(lCorporateID);
				}
				lFileHeaderFields.put("DFD_PE_COM_IP_CHANNEL_ID", lFileHdr_rs.getString("CHANNEL_NAME"));
				lFileHeaderFields.put("DFD_PE_COM_CORP_FILE_NAME", lFileHdr_rs.getString("FILE_NAME"));
				// Replaces the TEMP_ID value put above, so the map carries
				// PT_Constants.TEMPLATE_ID.
				lFileHeaderFields.put("DFD_PE_COM_TEMP_ID", PT_Constants.TEMPLATE_ID);
				lFileHeaderFields.put("DFD_PE_COM_FILE_ID", lFileHdr_rs.getString("MESSAGE_ID"));
				lFileHeaderFields.put("DFD_PE_COM_TOTAL_TXN_COUNT", lFileHdr_rs.getString("TOTAL_TXNS_COUNT"));
				lFileHeaderFields.put("DFD_PE_COM_AUTHORISATION", lFileHdr_rs.getString("AUTHORIZATION"));
				lFileHeaderFields.put("DFD_PE_COM_BATCH_BOOK", lFileHdr_rs.getString("BATCH_BOOKING"));
				lFileHeaderFields.put("DFD_PE_COM_REC_DATE_TIME", new SimpleDateFormat(PT_Constants.DATE_FORMAT_ddMMyyyyHHmmss).format(new java.util.Date()).toString());
			}
			// A built name holds at least the underscore; two empty ids leave just "_", length 1,
			// which falls to the default, as does having no qualifying row. csvFileName is set
			// here even if rendering below fails.
			if (lTmpFileName.length() > 1) {
				csvFileName = lTmpFileName.toString();
			} else {
				csvFileName = "ILINK_HandOff_File";
			}
			// The transaction product id comes from the incoming workitem's item type, while
			// lFileProductID comes from the header rows and stays 0 if none were read.
			lProdId = Integer.parseInt(pMap.get(PT_Constants.ITEMTYPEID.toLowerCase()).toString());
			mLog.debug("::::lFileProductID:::" + lFileProductID);

			mLog.debug("::::lFileHeaderFields:::" + lFileHeaderFields);
			mLog.debug("::::lProdId:::" + lProdId);
			mLog.debug("::::pTxnFieldsDataList:::" + pTxnFieldsDataList);
			mLog.debug("::::lFormat:::" + lFormat);
			mLog.debug("::::lChannelName:::" + lChannelName);
			mLog.debug("::::lAddParam:::" + lAddParam);

			// lChannelName is still null here.
			Map message = lIPMsgGenSer.generateMessage(Integer.valueOf(lFileProductID), lFileHeaderFields,
					Integer.valueOf(lProdId), pTxnFieldsDataList, lFormat, lChannelName, lAddParam);

			// The rendered text is the first MESSAGE entry under the first output's TXNMSGS map
			// for HandOff_Outgoing; a missing level throws and is caught below.
			lOutputMsg = (ArrayList) message.get("OUTPUT");

			lMessageMap = (Map) lOutputMsg.get(0);
			lTxnMssgMap = (Map) lMessageMap.get("TXNMSGS");
			lFormatMap = (Map) lTxnMssgMap.get(lFormat.get(0));
			lMsgList = (ArrayList) lFormatMap.get("MESSAGE");
			lFileTxnMsg = lMsgList.get(0).toString();

			lFileHeaderFields.put("HANDOFF_MESSAGE", lFileTxnMsg);

		} catch (Exception e) {
			mLog.debug("Exception in method generateMessage()", e);
		}
		return lFileHeaderFields;
	}

	/**
	 * Sends lMsgOnQueue as a JMS ObjectMessage to REVERSE_TRANSITION_QUEUE, looking up the queue
	 * and connection factory through ServiceLocator with the configured JNDI context factory and
	 * provider URL. The session is non-transacted with auto-acknowledge. Every failure is logged
	 * as fatal and rethrown as RuntimeException, which sendData rethrows, so the transactions are
	 * then not routed.
	 */
	public static void putMessageonQueue(BigDecimal lWorkitemid, HashMap lMsgOnQueue) {
		QueueConnection q_conn = null;
		QueueSender sender = null;
		QueueSession qsession = null;
		Queue queue = null;
		ObjectMessage objmsg = null;
		QueueConnectionFactory qConnfactory = null;
		String contextFctClass = PT_Constants.POSPAY_INITIAL_CONTEXT_FACTORY;
		String providerURL = PT_Constants.POSPAY_PROVIDER_URL;
		String queueName = PT_Constants.REVERSE_TRANSITION_QUEUE;
		String connectionFactory = PT_Constants.POSPAY_CONNFAC_JNDI;
		mLog.debug("Inside putMessageonQueue lMsgOnQueue:::: "+lMsgOnQueue);
		Properties p = new Properties();
		try {
			p.put(Context.INITIAL_CONTEXT_FACTORY, contextFctClass);
			p.put(Context.PROVIDER_URL, providerURL);
			queue = ServiceLocator.getInstance().getQueue(queueName, p);
			qConnfactory = ServiceLocator.getInstance().getQueueConnectionFactory(connectionFactory, p);
			q_conn = qConnfactory.createQueueConnection();
			q_conn.start();
			qsession = q_conn.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			objmsg = qsession.createObjectMessage();
			// ObjectMessage requires every value in the map to be serializable.
			objmsg.setObject(lMsgOnQueue);
			sender = qsession.createSender(queue);
			sender.send(objmsg);

			qsession.close();
			q_conn.close();
		} catch (NamingException e) {

			mLog.fatal("Naming Exception in method putMessageonQueue()", e);
			throw new RuntimeException(e);
		} catch (JMSException e) {

			mLog.fatal("JMS Exception in method putMessageonQueue()", e);
			throw new RuntimeException(e);
		} catch (Exception e) {

			mLog.fatal("Exception in method putMessageonQueue()", e);
			throw new RuntimeException(e);
		}

	}

	/**
	 * Writes the whole text in UTF-8 to pFilePath + pFileName + pFileType, joined with no
	 * separator, so pFilePath must end in one; an existing file is truncated. Returns the name
	 * with its extension. A write failure is rethrown as RuntimeException, and the writer is
	 * closed in the finally block.
	 */
	public static String copyMessageToFile(BigDecimal lTxnWorkitemid, String lFileTxnDetails, String pFilePath,
			String pFileType, String pFileName) {

		Writer lBufferedOut = null;
		StringBuilder lFilepath = new StringBuilder();
		lFilepath.append(pFilePath).append(pFileName).append(pFileType);

		mLog.debug("lFilepath::::" + lFilepath);
		try {

			lBufferedOut = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(lFilepath.toString()), "UTF-8"));

			lBufferedOut.write(lFileTxnDetails);
			mLog.debug("copyMessageToFile copyMessageToFile" + pFileName + pFileType);

			lBufferedOut.flush();

		} catch (Exception e) {
			mLog.debug("Exception in method copyMessageToFile()", e);
			throw new RuntimeException(e);
		} finally {

			try {

				if (lBufferedOut != null) {
					lBufferedOut.close();
				}
			} catch (IOException e) {
				mLog.debug("Exception in method copyMessageToFile()", e);
			}
		}
		return pFileName + pFileType;
	}

	/**
	 * Sets each field in pFldNameValMap on one transaction workitem and routes it with action SEND
	 * under the transaction-processor process. Field definitions are looked up by name, then
	 * values are assigned by position, so FIELD_LIST must come back in the same order as the names
	 * sent. Every exception is logged and swallowed, even though the signature declares
	 * SQLException.
	 */
	public void updateAndRouteTxn(BigDecimal pWorkitemId, HashMap pFldNameValMap, Connection pConn) throws SQLException {
		mLog.debug("inside updateAndRouteTxn:::");
		Hashtable pTranParameters = null;
		IwIndexerAPI_DS lObjIwIndexerAPI_DS = new IwIndexerAPI_DS();
		IwFieldData pFieldData = null;
		ArrayList lFieldNameList = new ArrayList();
		HashMap lResultMap = null;
		WorkitemObject lworkitemObj = null;
		ArrayList lFieldValList = null;
		Map lTrxData = null;
		try {

			lTrxData = new HashMap();
			pTranParameters = new Hashtable();
			lworkitemObj = new WorkitemObject();

			// Starts from the connection's transaction parameters, then adds the application and
			// source identifiers.
			pTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(pConn);
			pTranParameters.put(PT_Constants.APPLICATIONID, Integer.valueOf(PT_Constants.APPLICATION_ID));
			pTranParameters.put(PT_Constants.APPLICATIONNAME, PT_Constants.APPLICATION_NAME);
			pTranParameters.put(PT_Constants.SOURCECODE, "Source1");

			Set setId = pFldNameValMap.keySet();
			// Keys are taken once into objId; the name array and the name and value lists below
			// are all built from it, so names and values share indices.
			Object[] objId = setId.toArray();
			ArrayList<String> tempList = new ArrayList<String>();
			for (int i = 0; i < objId.length; i++) {
				tempList.add(objId[i].toString());
			}
			String[] pFldName = tempList.toArray(new String[tempList.size()]);

			pTranParameters.put(PT_Constants.PROCESSID, Integer.parseInt(PT_Constants.TXN_PRCSR_PROCESS_ID));
			pTranParameters.put(PT_Constants.PROCESS_NAME, PT_Constants.TXN_PRCSR_PROCESS_NAME);
			lworkitemObj.setSourceTaskId(new Integer(42));
			lworkitemObj.setSourceQueueId(new Integer(82));
			lworkitemObj.setItemTypeId(Integer.parseInt(PT_Constants.TXN_PRCSR_ITEM_ID));
			lworkitemObj.setProcessId(Integer.parseInt(PT_Constants.TXN_PRCSR_PROCESS_ID));

			lTrxData = lObjIwIndexerAPI_DS.getFldDetsByProdIdAndFldNames(Integer.parseInt(PT_Constants.TXN_PRCSR_ITEM_ID), pFldName, pTranParameters);

			lworkitemObj.setWId(pWorkitemId);// setting the workitem Id in the
												// work item object
			lworkitemObj.setSourceCode("Source1");// setting the source code
													// in the work item object

			lFieldValList = new ArrayList();

			for (int intCount = 0; intCount < objId.length; intCount++) {
				lFieldNameList.add(objId[intCount]);
				lFieldValList.add(pFldNameValMap.get(objId[intCount])); 
			}

			ArrayList pIwFieldDataList = (ArrayList) lTrxData.get("FIELD_LIST");

			ArrayList pIwFieldListToUpdate = new ArrayList();

			// More returned definitions than values would throw IndexOutOfBoundsException, which
			// the catch below swallows.
			for (int i = 0; i < pIwFieldDataList.size(); i++) {
				pFieldData = (IwFieldData) pIwFieldDataList.get(i);
				pFieldData.m_FieldValue = lFieldValList.get(i);
				pIwFieldListToUpdate.add(pFieldData);
			}

			IwTransactionData pObjIwTransactionData = new IwTransactionData();
			pObjIwTransactionData.setAction("SEND");
			pObjIwTransactionData.setApplicationId(Integer.parseInt(PT_Constants.APPLICATION_ID));
			pObjIwTransactionData.setProcessId(Integer.parseInt(PT_Constants.TXN_PRCSR_PROCESS_ID));
			pObjIwTransactionData.setTranFldData(pIwFieldListToUpdate);
			pTranParameters.put(PT_Constants.FIELDS_NAME_LIST, lFieldNameList);
			lResultMap = lObjIwIndexerAPI_DS.updateAndRouteTransaction(lworkitemObj, pObjIwTransactionData,
					PT_Constants.MKR_ID, pTranParameters);

			mLog.debug("lResultMap:::" + lResultMap);

		} // End of try block
		catch (Exception e) {
			// Swallowed, so one failing transaction does not stop sendData from routing the rest.
			mLog.debug("Exception in updateandroute", e);
		}
	}

}

/*
 * Produces outbound status responses for an uploaded payment file's workitem: narration text for
 * MT-style files, EDIFACT BANSTA and control messages, and messages built through
 * IPSHMessageGenerationService. In the narration path, getNarrationData reads file status and
 * error columns into a map, buildNarrationData turns that map into slash-tagged text, and
 * copyMessageToFile wraps the text in {1:}, {2:} and {4:} blocks and writes it to disk. The
 * generate* methods take the first row returned by Pt_Unauth_Notification.getTransactionData as
 * the file header, add generated references, and either format the message themselves or take it
 * from the nested OUTPUT result of the generation service. The overloads near the end chain these
 * steps and add SENDER_ID and response-ID keys. All methods are static and share only the logger;
 * many of them catch Exception, log it and return whatever they have built so far.
 */
package com.ixleto.payments.fileProcessing;

import com.ixleto.ipsh.file.mapper.IPSHMessageGenerationService;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_GenerateFileName;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_ResponseFileIDGen;
import com.ixleto.payments.notification.Pt_Unauth_Notification;
import com.ixleto.workflow.entity.WorkitemObject;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class OutputMsgGeneration {

	/**
	 * Shared by every method; lookup failures are logged at fatal level and most other failures at
	 * debug level, so a failed message build can leave only a debug line behind.
	 */
	private static PT_Logger mPtLog = PT_Logger.getInstance(OutputMsgGeneration.class.getName());

	/**
	 * @Purpspse : Get the Narration details
	 * @param pWorkObj - Workitem object
	 * @param pConn connection Object
	 * @return  Map - Map object of Narration data
	 */
	public static HashMap getNarrationData(WorkitemObject pWorkObj, Connection pConn) {
		// Runs GET_FILE_ACK_NACK_DATA for the workitem's id and copies the status, channel,
		// narration, forwarding BIC, message ID, up to five error code/description pairs and corp
		// file ID into a map under the keys that buildNarrationData and copyMessageToFile read. If
		// the query fails, the map comes back empty; if it returns no rows, every key except
		// SENDER_REF_NO maps to null.
		ResultSet lFileStatus_rs 	= null;
		BigDecimal pWorkitemId 		= null;
		String lStatus				= null;
		String lFileRefNo			= null;
		String lSenderRefNo			= null;
		String lNarration			= null;
		String lFwdAgtBic	 		= null;
		String lFileErrCd			= null;
		String lFileErrDesc			= null;
		String lFileErrCd1			= null;
		String lFileErrDesc1		= null;
		String lFileErrCd2			= null;
		String lFileErrDesc2		= null;
		String lFileErrCd3			= null;
		String lFileErrDesc3		= null;
		String lFileErrCd4			= null;
		String lFileErrDesc4		= null;
		String lChannelName			= null;
		String lCorpFileID			= null;

		PreparedStatement lFileStatus_stmt = null;
		HashMap lNarrationMap = new HashMap();
		try {
			pWorkitemId = pWorkObj.getWId();

			lFileStatus_stmt = pConn.prepareStatement(PT_Query.GET_FILE_ACK_NACK_DATA);
			lFileStatus_stmt.setBigDecimal(1, pWorkitemId);

			lFileStatus_rs = lFileStatus_stmt.executeQuery();

			// Each row overwrites all of the variables, so when several rows match, the last row
			// wins; with no rows every variable stays null.
			while(lFileStatus_rs != null && lFileStatus_rs.next()) {

				
				lStatus = lFileStatus_rs.getString("FILE_STATUS");
				lChannelName = lFileStatus_rs.getString("CHANNEL_NAME");
				lNarration = lFileStatus_rs.getString("NARRATION");
				lFwdAgtBic = lFileStatus_rs.getString("FWDG_AGT_BIC");
				lFileRefNo = lFileStatus_rs.getString("MESSAGE_ID");
				lFileErrCd = lFileStatus_rs.getString("FILE_ERROR_CODE");
				lFileErrDesc = lFileStatus_rs.getString("FILE_ERROR_DESC");
				lFileErrCd1 = lFileStatus_rs.getString("FILE_ERROR_CODE1");
				lFileErrDesc1 = lFileStatus_rs.getString("FILE_ERROR_DESC1");
				lFileErrCd2 = lFileStatus_rs.getString("FILE_ERROR_CODE2");
				lFileErrDesc2 = lFileStatus_rs.getString("FILE_ERROR_DESC2");
				lFileErrCd3 = lFileStatus_rs.getString("FILE_ERROR_CODE3");
				lFileErrDesc3 = lFileStatus_rs.getString("FILE_ERROR_DESC3");
				lFileErrCd4 = lFileStatus_rs.getString("FILE_ERROR_CODE4");
				lFileErrDesc4 = lFileStatus_rs.getString("FILE_ERROR_DESC4");
				lCorpFileID = lFileStatus_rs.getString("CORP_FILE_ID");
			}

			// A new MT199 sender reference is requested on every call, including calls whose query
			// returned nothing; copyMessageToFile writes it in the :20: field.
			lSenderRefNo = PT_GenerateFileName.generateSenderRefNo(PT_Constants.MT199, pConn);

			lNarrationMap.put("File_Ref", lFileRefNo);
			// The "File_Status" key is filled from the NARRATION column, not FILE_STATUS;
			// buildNarrationData compares this value with "RJCT" and copyMessageToFile looks for
			// "/RJCT" in the text built from it.
			lNarrationMap.put("File_Status", lNarration);
			lNarrationMap.put("CHANNEL_NAME", lChannelName);
			lNarrationMap.put("SENDER_REF_NO", lSenderRefNo);
			lNarrationMap.put("FWDG_AGT_BIC", lFwdAgtBic);
			lNarrationMap.put("File_Err_Cd", lFileErrCd);
			lNarrationMap.put("File_Err_Desc", lFileErrDesc);
			lNarrationMap.put("File_Err_Cd1", lFileErrCd1);
			lNarrationMap.put("File_Err_Desc1", lFileErrDesc1);
			lNarrationMap.put("File_Err_Cd2", lFileErrCd2);
			lNarrationMap.put("File_Err_Desc2", lFileErrDesc2);
			lNarrationMap.put("File_Err_Cd3", lFileErrCd3);
			lNarrationMap.put("File_Err_Desc3", lFileErrDesc3);
			lNarrationMap.put("File_Err_Cd4", lFileErrCd4);
			lNarrationMap.put("File_Err_Desc4", lFileErrDesc4);
			lNarrationMap.put("CORP_FILE_ID", lCorpFileID);

		} catch (Exception e) {
			// A failure part-way through still returns the map, holding whichever keys were put
			// before the exception.
			mPtLog.debug("Exception in getNarrationData()", e);
		}
		return lNarrationMap;
	}

	/**
	 * @Purpspse : Builds the Narration Data
	 * @param pNarrationMap
	 */
	public static String buildNarrationData(HashMap pNarrationMap) {
		// Builds a file line "/FREF/<ref>/FSTS/<status>", adds error tags when the status is RJCT,
		// and for PSR or NACK incoming channels adds one line per transaction. For example,
		// File_Ref "F1", File_Status "RJCT" and only File_Err_Cd "E01" set give
		// "/FREF/F1/FSTS/RJCT/FECD/E01" followed by a newline.
		StringBuilder lFileTxnDetails = new StringBuilder();
		HashMap lTxnMap = null;
		ArrayList lTxnList = null;
		String lNarration = "";
		try{
			mPtLog.debug("Inside buildNarrationData ::pNarrationMap " + pNarrationMap);
			// A null map skips every step, and the method returns "".
			if(pNarrationMap != null) {
				lFileTxnDetails.append("/FREF/").append(pNarrationMap.get("File_Ref"))
				.append("/FSTS/").append(pNarrationMap.get("File_Status"));

				// The comparison ignores case. A null File_Status throws a NullPointerException
				// here; the catch below then returns "", because lNarration is only filled at the
				// end.
				if(pNarrationMap.get("File_Status").toString().equalsIgnoreCase("RJCT")) {
					// nullCheck rejects only null, so an empty error code still produces an empty
					// "/FECD/" tag; codes and descriptions are checked independently.
					if(nullCheck(pNarrationMap.get("File_Err_Cd"))) 
						lFileTxnDetails.append("/FECD/").append(pNarrationMap.get("File_Err_Cd"));
					if(nullCheck(pNarrationMap.get("File_Err_Desc"))) 
						lFileTxnDetails.append("/FEDE/").append(pNarrationMap.get("File_Err_Desc"));
					if(nullCheck(pNarrationMap.get("File_Err_Cd1"))) 
						lFileTxnDetails.append("/FECD/").append(pNarrationMap.get("File_Err_Cd1"));
					if(nullCheck(pNarrationMap.get("File_Err_Desc1"))) 
						lFileTxnDetails.append("/FEDE/").append(pNarrationMap.get("File_Err_Desc1"));
					if(nullCheck(pNarrationMap.get("File_Err_Cd2"))) 
						lFileTxnDetails.append("/FECD/").append(pNarrationMap.get("File_Err_Cd2"));
					if(nullCheck(pNarrationMap.get("File_Err_Desc2"))) 
						lFileTxnDetails.append("/FEDE/").append(pNarrationMap.get("File_Err_Desc2"));
					if(nullCheck(pNarrationMap.get("File_Err_Cd3"))) 
						lFileTxnDetails.append("/FECD/").append(pNarrationMap.get("File_Err_Cd3"));
					if(nullCheck(pNarrationMap.get("File_Err_Desc3"))) 
						lFileTxnDetails.append("/FEDE/").append(pNarrationMap.get("File_Err_Desc3"));
					if(nullCheck(pNarrationMap.get("File_Err_Cd4"))) 
						lFileTxnDetails.append("/FECD/").append(pNarrationMap.get("File_Err_Cd4"));
					if(nullCheck(pNarrationMap.get("File_Err_Desc4"))) 
						lFileTxnDetails.append("/FEDE/").append(pNarrationMap.get("File_Err_Desc4"));
				}

				// The newline ends the file line, so each transaction line added below starts on a
				// line of its own.
				lFileTxnDetails.append("\n");

				// A null CHANNEL_NAME throws here, and "" is returned. Any channel other than the
				// two incoming constants, including the "" set by buildNarrationDataCMO103, yields
				// the file line only.
				if(pNarrationMap.get("CHANNEL_NAME").toString().equalsIgnoreCase(PT_Constants.PSR_INCOMING) 
						|| pNarrationMap.get("CHANNEL_NAME").toString().equalsIgnoreCase(PT_Constants.NACK_INCOMING)) {
					// TxnDetails must be a list of HashMaps keyed by the PT_Constants DFD_PE_COM_*
					// names; getNarrationData with a response type fills it from getTxnDataList.
					lTxnList = (ArrayList)pNarrationMap.get("TxnDetails");
					mPtLog.debug("Checking the Txn Data List :: lTxnList" + lTxnList);
					if(lTxnList != null) {
						for(int i=0;i<lTxnList.size();i++) {
							lTxnMap = (HashMap)lTxnList.get(i);
							mPtLog.debug("Checking the Txn Map :: lTxnMap" + lTxnMap);
							lFileTxnDetails.append("/TREF/").append(lTxnMap.get(PT_Constants.DFD_PE_COM_TXN_REF_NO));
							lFileTxnDetails.append("/TSTS/").append(lTxnMap.get(PT_Constants.DFD_PE_COM_TRN_STATUS));

							// A transaction whose status is null throws here, and the whole
							// narration is lost, because the exception returns "".
							if(lTxnMap.get(PT_Constants.DFD_PE_COM_TRN_STATUS).toString().equalsIgnoreCase("RJCT")) {
								if(nullCheck(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_CODE))) 
									lFileTxnDetails.append("/TECD/").append(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_CODE));
								if(nullCheck(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_DESC))) 
									lFileTxnDetails.append("/TEDE/").append(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_DESC));
								if(nullCheck(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_CODE1))) 
									lFileTxnDetails.append("/TECD/").append(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_CODE1));
								if(nullCheck(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_DESC1))) 
									lFileTxnDetails.append("/TEDE/").append(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_DESC1));
								if(nullCheck(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_CODE2))) 
									lFileTxnDetails.append("/TECD/").append(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_CODE2));
								if(nullCheck(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_DESC2))) 
									lFileTxnDetails.append("/TEDE/").append(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_DESC2));
								if(nullCheck(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_CODE3))) 
									lFileTxnDetails.append("/TECD/").append(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_CODE3));
								if(nullCheck(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_DESC3))) 
									lFileTxnDetails.append("/TEDE/").append(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_DESC3));
								if(nullCheck(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_CODE4))) 
									lFileTxnDetails.append("/TECD/").append(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_CODE4));
								if(nullCheck(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_DESC4))) 
									lFileTxnDetails.append("/TEDE/").append(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_DESC4));
								// Transactions carry a base error pair plus numbered pairs up to
								// 5, one more than the file-level pairs up to 4.
								if(nullCheck(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_CODE5))) 
									lFileTxnDetails.append("/TECD/").append(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_CODE5));
								if(nullCheck(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_DESC5))) 
									lFileTxnDetails.append("/TEDE/").append(lTxnMap.get(PT_Constants.DFD_PE_COM_ERROR_DESC5));
							}

							lFileTxnDetails.append("\n");
						}
					}
				}

				mPtLog.debug("Getting the narration data ::lFileTxnDetails " + lFileTxnDetails);

				// Walks the text in 35-character steps and appends each slice to lNarration; for
				// 80 characters the slices are 0–35, 35–70 and 70–80, joined with nothing in
				// between.
				for (int startIndex = 0 ; startIndex < lFileTxnDetails.length(); startIndex += 35) {
					if (startIndex + 35 < lFileTxnDetails.length()) {
						lNarration = lNarration + lFileTxnDetails.substring(startIndex,  startIndex  + 35);					
					} else {
						lNarration = lNarration + lFileTxnDetails.substring(startIndex);
					}
				}

			}

			mPtLog.debug("Getting the narration data ::lNarration " + lNarration);
		}catch (Exception e) {
			// On failure the method returns lNarration as it stood, which is "" unless the
			// exception came from the slicing loop.
			mPtLog.debug("Exception in the buildNarrationData ()",e);
		}
		return lNarration;
	}
	/**
	 * @Purpspse : Copy message to Outgoing file path
	 * @param pHeaderMap 
	 * @param pNarration 
	 * @param pFilePath 
	 * @param pFileType 
	 * @param pFileName 
	 */
	public static void copyMessageToFile(HashMap pHeaderMap, String pNarration, String pFilePath, String pFileType, String pFileName) {

		// Writes one file at pFilePath + pFileName + pFileType. The three parts are joined
		// directly, so pFilePath must end with a separator. The content is an {1:} sender block, a
		// {2:} receiver block and a {4:} block with :20: sender reference, :21: file reference and
		// :79: narration, closed by "-}".
		String lFilepath = null; 

		BufferedWriter lBufferedOut = null; 
		StringBuilder lFileTxnDetails = null;
		StringBuilder lFileDetails = null;
		String lFileRefNo = null;
		String lSenderRefNo = null;
		String lReceiversDetl = null;
		StringBuilder narrDetails = null;
		StringBuilder fileDetails = null;
		// These lookups and the BIC handling below run before the try, so a null pHeaderMap or a
		// short BIC throws to the caller instead of being logged.
		lFileRefNo = (String)pHeaderMap.get("File_Ref");
		lSenderRefNo = (String)pHeaderMap.get("SENDER_REF_NO");

		lFilepath = pFilePath + pFileName + pFileType;

		String lNarration = "";
		String lRecvBic = "";
		String narrationData="";
		String fileStatus = "";
		String fileNarration = "";
		String lFwdAgtBic = (String)pHeaderMap.get("FWDG_AGT_BIC");
		// Keeps the first 8 characters of the BIC, puts SWIFT_LOGICAL_TERMINAL in place of the
		// ninth, and keeps the rest; "ABCDEFGHXYZ" becomes "ABCDEFGH" + terminal + "YZ". A BIC
		// shorter than 9 characters throws StringIndexOutOfBoundsException, and a null BIC leaves
		// the receiver empty, giving "I199U3003".
		if(lFwdAgtBic != null)
			lRecvBic = lFwdAgtBic.substring(0,8) + PT_Constants.SWIFT_LOGICAL_TERMINAL + lFwdAgtBic.substring(9);
		String error1 = null;
		String error2 = null; 
		
		// The sender block is "F01", then the bank BIC from PT_Constants, then the value from
		// PT_GenerateFileName.generateReceiverBic.
		String lSendersBIC = "F01" + getBankBic() + PT_GenerateFileName.generateReceiverBic();
		lReceiversDetl = "I199" + lRecvBic + "U3003";
		
		mPtLog.debug("Sender BIC :: " +lSendersBIC);
		mPtLog.debug("Receiver BIC :: " +lReceiversDetl);
		
		try {
			// FileWriter creates or truncates the file. If the directory does not exist, the
			// exception is only logged and no file appears, which is why the six-argument overload
			// creates the directories first and checks afterwards that the file exists.
			lBufferedOut = new BufferedWriter(new FileWriter(lFilepath)); 
			lFileTxnDetails = new StringBuilder();
			lFileDetails = new StringBuilder();
			narrDetails = new StringBuilder();
			fileDetails = new StringBuilder();
			
			if(pNarration != null)
				lNarration = pNarration;

			mPtLog.debug("lNarration :::: "+lNarration);
			// Default layout: the whole narration goes on the :79: line unwrapped; it is used only
			// when neither branch below matches.
			lFileTxnDetails.append("{1:").append(lSendersBIC).append("}").append("\n");
			lFileTxnDetails.append("{2:").append(lReceiversDetl).append("}");
			lFileTxnDetails.append("{4:").append("\n");
			lFileTxnDetails.append(":20:").append(lSenderRefNo).append("\n");
			lFileTxnDetails.append(":21:").append(lFileRefNo).append("\n");
			lFileTxnDetails.append(":79:").append(lNarration).append("-}");
			
		// With transaction lines present, the text is split at the first "/TREF": the file part
		// before it is written as is, and the transaction part is wrapped.
		if(lNarration.contains("/TREF"))
		{
			int index=lNarration.indexOf("/TREF");
			 fileStatus=lNarration.substring(0, index);
			 narrationData=lNarration.substring(index,lNarration.length());
			 
			 // Cuts 49-character lines while more than 50 characters remain; 120 characters give
			 // lines of 49 and 49, then a 22-character tail appended without a newline. A
			 // remainder of exactly 50 is not cut.
			 while(narrationData.length()>50)
			 {
				 error1=narrationData.substring(0,49);
				 error2=narrationData.substring(49,narrationData.length());
				 narrationData= error2;
				 narrDetails.append(error1).append("\n");
			 }
			 lFileDetails.append("{1:").append(lSendersBIC).append("}").append("\n");
			 lFileDetails.append("{2:").append(lReceiversDetl).append("}");
			 lFileDetails.append("{4:").append("\n");
			 lFileDetails.append(":20:").append(lSenderRefNo).append("\n");
			 lFileDetails.append(":21:").append(lFileRefNo).append("\n");
			 // The :79: content is the file part, then the wrapped 49-character lines, then the
			 // tail.
			 lFileDetails.append(":79:").append(fileStatus).append(narrDetails).append(narrationData).append("-}");
			 mPtLog.debug("lFileDetails ::: "+lFileDetails);
			 lBufferedOut.write(lFileDetails.toString());
		}
		else if(!lNarration.contains("/TREF") && lNarration.contains("/RJCT"))
		{
			fileNarration=lNarration;
			while(fileNarration.length()>50)
			 {
				error1=fileNarration.substring(0,49);
				error2=fileNarration.substring(49,fileNarration.length());
				fileNarration= error2;
				fileDetails.append(error1).append("\n");
			 }
			lFileDetails.append("{1:").append(lSendersBIC).append("}").append("\n");
			lFileDetails.append("{2:").append(lReceiversDetl).append("}");
			lFileDetails.append("{4:").append("\n");
			lFileDetails.append(":20:").append(lSenderRefNo).append("\n");
			lFileDetails.append(":21:").append(lFileRefNo).append("\n");
			lFileDetails.append(":79:").append(fileDetails).append(fileNarration).append("-}");
			
			 mPtLog.debug("lFileDetails ::: "+lFileDetails);
			 lBufferedOut.write(lFileDetails.toString());
		}
		else
		{
			// Reached for narrations with neither "/TREF" nor "/RJCT", such as an accepted file
			// without transaction lines, and for a null pNarration, which has become "".
			mPtLog.debug("lFileTxnDetails ::: "+lFileTxnDetails);
			lBufferedOut.write(lFileTxnDetails.toString());
		}
		
			
		} catch(Exception e) {
			// Failures are only logged, so callers learn of a failed write only by checking
			// whether the file exists.
			mPtLog.debug("Exception in copyMessageToFile()", e);
		} finally {
			try {
				// Closing the writer is what flushes the buffered text to disk; without it the
				// file could stay empty.
				if(lBufferedOut != null)
					lBufferedOut.close();			
			} catch (IOException e) {
				mPtLog.debug("Exception in copyMessageToFile(), finally block", e);
			}
		}

	}

	/**
	 * Returns the CHANNEL column of the first row from GET_CHANNEL_NAME for the workitem, or null
	 * when there is no row or the query fails.
	 */
	public static String getChannelName(BigDecimal pWorkitemId, Connection pConn) {
		String lChannelName = null;
		PreparedStatement lChannel_stmt = null;
		ResultSet lChannel_rs = null;
		try {			
			lChannel_stmt = pConn.prepareStatement(PT_Query.GET_CHANNEL_NAME);
			lChannel_stmt.setBigDecimal(1, pWorkitemId);

			lChannel_rs = lChannel_stmt.executeQuery();
			if(lChannel_rs.next()) {
				lChannelName = lChannel_rs.getString("CHANNEL");
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception in the Channel Name ", e);
		}
		return lChannelName;
	}

	/**
	 * Returns the PT_Constants.FILENAME_COLUMN value of the first row from GET_UPLOADED_FILE_NAME,
	 * or null when there is no row or the query fails.
	 */
	public static String getFileName(BigDecimal pWorkitemId, Connection pConn) {
		String lFileName = null;
		PreparedStatement lFile_stmt = null;
		ResultSet lFile_rs = null;
		try {			
			lFile_stmt = pConn.prepareStatement(PT_Query.GET_UPLOADED_FILE_NAME);
			lFile_stmt.setBigDecimal(1, pWorkitemId);

			lFile_rs = lFile_stmt.executeQuery();
			if(lFile_rs.next()) {
				lFileName = lFile_rs.getString(PT_Constants.FILENAME_COLUMN);
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception in the File Name ", e);
		}
		return lFileName;
	}

	/**
	 * The name is the first 8 BIC characters, then the file type, then a sequence from
	 * PT_GenerateFileName for that type; "ABCDEFGHXXX" gives "ABCDEFGH" + type + sequence. A null
	 * BIC gives an empty prefix, and a BIC shorter than 8 characters throws
	 * StringIndexOutOfBoundsException to the caller.
	 */
	public static String generateFileName(String pBicCode, String pFileType, Connection pConn) {
		String lFileName = null;
		if(pBicCode != null)
			pBicCode = pBicCode.substring(0, 8);
		else
			pBicCode = "";
		lFileName = pBicCode + pFileType + PT_GenerateFileName.generateUniqueSeqence(pFileType, pConn);
		return lFileName;
	}
	/**
	 * Builds a BANSTA message. The first getTransactionData row for the file workitem serves as
	 * the header; its date, narration and each transaction status are rewritten into the coded
	 * forms that banstaGeneration expects. The result map holds the message, a fixed forwarding
	 * BIC and, when present, the corp file ID, or is empty if any step fails.
	 */
	public static HashMap generateBanstaMsg( BigDecimal pWorkItemId, int pItemId,ArrayList lTxnDataList, Connection pConn){
	
		mPtLog.debug(" inside function generateBanstaMsg");
		ArrayList lFormat = new ArrayList();
		lFormat.add(PT_Constants.EDIFACT_BANSTA);

		HashMap lAddParam = new  HashMap();
		lAddParam.put("VLDT_MSG_FLAG", "N");
		lAddParam.put("PRVW_FLAG", new Integer(2));

		ArrayList lChannelNm = new ArrayList();
		String lFileTxnMsg = null;
		Map lMessageMap = null;
		Map lTxnMssgMap = null;
		Map lFormatMap = null;
		ArrayList lMsgList = null;
		List lOutputMsg = null;
		ArrayList lTxnItemList = null;
		ArrayList lFileItemList	= null;
		IPSHMessageGenerationService lIPMsgGenSer = null;
		HashMap lFileHeaderFields = null;
		HashMap lTxnDataMap	= null;
		HashMap lFileDataMap	= null;
		ArrayList lFileDataList	= null;
		HashMap lBanstaMsgMap	= null;
		try {
			lTxnDataMap	= new HashMap();
			lFileDataMap	= new HashMap();
			lFileItemList= new ArrayList();
			lBanstaMsgMap=new HashMap();
			lIPMsgGenSer = new IPSHMessageGenerationService();

			mPtLog.debug("pWorkItemId     ==>"+pWorkItemId);
			mPtLog.debug("pItemId     ==>"+pItemId);
			lTxnItemList = PT_FilePSRGeneration.getPSRTxnWorkitemList(pWorkItemId, pConn);


			mPtLog.debug("lTxnItemList     ==>"+lTxnItemList);
			lTxnDataMap.put(PT_Constants.ITEMTYPEID.toLowerCase(), PT_Constants.TRANS_PROD_ID);		
			lFileDataMap.put(PT_Constants.ITEMTYPEID.toLowerCase(), pItemId);		
			lFileItemList.add(pWorkItemId);
			lFileDataList 		= Pt_Unauth_Notification.getTransactionData(lFileItemList, lFileDataMap);

			mPtLog.debug("lTxnDataMap     ==>"+lTxnDataMap);
			mPtLog.debug("lFileDataMap     ==>"+lFileDataMap);
			mPtLog.debug("lTxnDataList     ==>"+lTxnDataList);
			mPtLog.debug("lFileDataList     ==>"+lFileDataList);

			// An empty header list throws IndexOutOfBoundsException here, and the method returns
			// an empty map.
			lFileHeaderFields = (HashMap)lFileDataList.get(0);


			mPtLog.debug("Checking the FileHeadheFieldData lFileHeaderFields 1 :: " + lFileHeaderFields);

			lFileHeaderFields.put("DFD_PE_COM_SENDER_REF_NO", PT_GenerateFileName.generateSenderRefNo(PT_Constants.BANSTA, pConn));
			String s=(String)lFileHeaderFields.get("DFD_PE_COM_FILE_PROCESS_DATE");
			// Removes every "-", so a dash-separated date becomes digits only; a null date throws
			// and empties the result.
			s=s.replaceAll("-", "");
			lFileHeaderFields.put("DFD_PE_COM_FILE_PROCESS_DATE", s);
			String ar=(String)lFileHeaderFields.get("DFD_PE_COM_NARRATION");
			// Exact, case-sensitive match: only "ACPT" maps to "312", and any other value, null
			// included, becomes "313".
			if("ACPT".equals(ar))
				lFileHeaderFields.put("DFD_PE_COM_NARRATION", "312");
			else
				lFileHeaderFields.put("DFD_PE_COM_NARRATION", "313");
			
			mPtLog.debug("Checking the FileHeadheFieldData lFileHeaderFields 2 :: " + lFileHeaderFields);

			// Rewrites the caller's transaction maps in place: ACPT→1, RJCT→2, INPG→3, ONHD→4, and
			// any other status is left unchanged. The same list passed again therefore already
			// holds digits.
			Iterator itar=lTxnDataList.iterator();
			while(itar.hasNext())
			{
				Map map=(Map) itar.next();
				String t = (String)map.get("DFD_PE_COM_TRN_STATUS");
				if("ACPT".equals(t))
					map.put("DFD_PE_COM_TRN_STATUS", "1");
				else if("RJCT".equals(t))
					map.put("DFD_PE_COM_TRN_STATUS", "2");
				else if("INPG".equals(t))
					map.put("DFD_PE_COM_TRN_STATUS", "3");
				else if("ONHD".equals(t))
					map.put("DFD_PE_COM_TRN_STATUS", "4");
			}
			// banstaGeneration does the EDIFACT formatting itself; the generation service is not
			// called on this path.
			lFileTxnMsg=banstaGeneration(lFileHeaderFields, lTxnDataList);
			
			if(lFileHeaderFields.get("DFD_PE_COM_CORP_FILE_ID") != null)
				lBanstaMsgMap.put("CORP_FILE_ID", lFileHeaderFields.get("DFD_PE_COM_CORP_FILE_ID").toString());

			// The forwarding BIC here is the literal "BANSTABIC", not a value from the header; the
			// three-argument overload copies it into SENDER_ID.
			lBanstaMsgMap.put("FWDG_AGT_BIC", "BANSTABIC");
			lBanstaMsgMap.put(PT_Constants.EDIFACT_BANSTA_MESSAGE, lFileTxnMsg);
			lBanstaMsgMap.put("FWDG_AGT_BIC", "BANSTABIC");
			lBanstaMsgMap.put(PT_Constants.EDIFACT_BANSTA_MESSAGE, lFileTxnMsg);
		} catch (Exception e) {
			mPtLog.debug("Inside function generateBanstaMsg():", e);
		}
		return  lBanstaMsgMap;
	}
	
	/**
	 * Builds a pain.002 message through IPSHMessageGenerationService from the file header and the
	 * transactions that have a status. Besides the message, the result carries the BIC, a
	 * transaction count, the narration, the file error description and the message ID, or is empty
	 * on any failure.
	 */
	public static HashMap generatePAIN002Msg( BigDecimal pWorkItemId, int pItemId,String pFileStatus, Connection pConn){
		
		ArrayList lFormat = new ArrayList();
		lFormat.add(PT_Constants.PAIN_002);
		HashMap lAddParam = new  HashMap();
		lAddParam.put("VLDT_MSG_FLAG", "N");
		lAddParam.put("PRVW_FLAG", new Integer(2));

		ArrayList lChannelNm = new ArrayList();
		HashMap lFileHeaderFields = null;
		IPSHMessageGenerationService lIPMsgGenSer = null;
		List lOutputMsg = null;
		String lFileTxnMsg = null;
		Map lMessageMap = null;
		Map lTxnMssgMap = null;
		Map lFormatMap = null;
		ArrayList lMsgList = null;
		ArrayList lTxnItemList = null;
		ArrayList lFileItemList	= null;
		HashMap lTxnDataMap = null;
		HashMap lFileDataMap	= null;
		ArrayList lTxnDataList = null;
		ArrayList lParamTxnDataList=null;
		ArrayList lFileDataList	= null;
		HashMap lPain002MsgMap = null;
		try {
			lTxnDataMap = new HashMap();
			lFileDataMap	= new HashMap();
			lFileItemList= new ArrayList();
			lPain002MsgMap		= new HashMap();
			lTxnDataList		= new ArrayList();
			lParamTxnDataList=new ArrayList();
			lIPMsgGenSer = new IPSHMessageGenerationService();

			mPtLog.debug("pWorkItemId     ==>"+pWorkItemId);
			lTxnItemList = PT_FilePSRGeneration.getPSRTxnWorkitemList(pWorkItemId, pConn);

			mPtLog.debug("Checking the txn item list :: lTxnItemList"+lTxnItemList);
			lTxnDataMap.put(PT_Constants.ITEMTYPEID.toString().toLowerCase(), PT_Constants.TRANS_PROD_ID);		
			lFileDataMap.put(PT_Constants.ITEMTYPEID.toString().toLowerCase(), pItemId);
			// With no child workitems, a single empty map is added so that the get(0) below has an
			// element to read.
			if(lTxnItemList != null && lTxnItemList.size() > 0)
				lTxnDataList	= Pt_Unauth_Notification.getTransactionData(lTxnItemList, lTxnDataMap);
			else
				lTxnDataList.add(new HashMap());
			mPtLog.debug("lTxnDataList.size()     ==>"+lTxnDataList.size());

			mPtLog.debug("lTxnDataList     ==>"+lTxnDataList);
			HashMap lTxnMapChk = (HashMap)lTxnDataList.get(0);
			// An empty first map means there are no transactions, so filtering is skipped; an
			// empty list returned by getTransactionData would throw at the get above.
			if(lTxnMapChk.size() > 0) {
				for(int i=0;i<lTxnDataList.size();i++) {
					HashMap lTxnMap = (HashMap)lTxnDataList.get(i);
					mPtLog.debug("DFD_PE_COM_TRN_STATUS  ==>"+lTxnMap.get("DFD_PE_COM_TRN_STATUS") );
					if(lTxnMap.get("DFD_PE_COM_TRN_STATUS") != null) 
						lParamTxnDataList.add(lTxnMap);
				}
			}
			
			// The generator is always given at least one transaction map; an empty one stands in
			// when every transaction lacks a status.
			if(lParamTxnDataList.size() == 0) {
				lParamTxnDataList.add(new HashMap());
			}
			lFileItemList.add(pWorkItemId);
			lFileDataList 		= Pt_Unauth_Notification.getTransactionData(lFileItemList, lFileDataMap);
			lFileHeaderFields = (HashMap)lFileDataList.get(0);
			
			// The new PAIN002 sender reference is stored under the CUST_ID key.
			lFileHeaderFields.put(PT_Constants.DFD_PE_COM_CUST_ID, PT_GenerateFileName.generateSenderRefNo(PT_Constants.PAIN002, pConn));
			// The creation timestamp is the time of this call, formatted with
			// PT_Constants.DATE_FORMAT_yyyyMMddT.
			lFileHeaderFields.put(PT_Constants.DFD_PE_COM_FILE_CREATION_DT_TM, new SimpleDateFormat(PT_Constants.DATE_FORMAT_yyyyMMddT).format(new Date()).toString());
			lFileHeaderFields.put(PT_Constants.DFD_PE_COM_XMLNS, PT_Constants.DFD_PE_COM_XMLNS_VAL);
			lFileHeaderFields.put(PT_Constants.DFD_PE_COM_XMLNS_XSI, PT_Constants.DFD_PE_COM_XMLNS_XSI_VAL);
			lFileHeaderFields.put("DFD_PE_COM_FWDG_AGT_BIC",PT_Constants.BANK_BIC);
			lFileHeaderFields.put(PT_Constants.DFD_PE_COM_FILE_NAME,PT_Constants.PAIN001_NAME);

			mPtLog.debug("lTxnDataMap     ==>"+lTxnDataMap);
			mPtLog.debug("lFileDataMap     ==>"+lFileDataMap);
			mPtLog.debug("lTxnDataList     ==>"+lTxnDataList);
			mPtLog.debug("lFileDataList     ==>"+lFileDataList);

			// VLDT_MSG_FLAG "N" and PRVW_FLAG 2 go to the service in lAddParam; TRANS_PROD_ID is
			// the transaction product type.
			Map message = lIPMsgGenSer.generateMessage(Integer.valueOf(pItemId), lFileHeaderFields, Integer.valueOf(PT_Constants.TRANS_PROD_ID), lParamTxnDataList, lFormat, lChannelNm, lAddParam);

			mPtLog.debug("Checking for Pain002 Message For NACK condtion ::message "+message);
			// The message text is taken from OUTPUT[0], then TXNMSGS, then the entry for the
			// requested format, then MESSAGE[0]; a missing level throws here, and the map returns
			// without a message.
			lOutputMsg = (ArrayList)message.get("OUTPUT");
			
			lMessageMap = (Map)lOutputMsg.get(0);
			lTxnMssgMap = (Map)lMessageMap.get("TXNMSGS");
			lFormatMap = (Map)lTxnMssgMap.get(lFormat.get(0));
			lMsgList = (ArrayList) lFormatMap.get("MESSAGE");

			lFileTxnMsg = lMsgList.get(0).toString();
			
            // This is always PT_Constants.BANK_BIC, set a few lines above.
            String lFwdAgtBic=lFileHeaderFields.get("DFD_PE_COM_FWDG_AGT_BIC").toString();
            
            if(lFileHeaderFields.get("DFD_PE_COM_CORP_FILE_ID") != null)
				lPain002MsgMap.put("CORP_FILE_ID", lFileHeaderFields.get("DFD_PE_COM_CORP_FILE_ID").toString());
			
			lPain002MsgMap.put("FWDG_AGT_BIC", lFwdAgtBic);
			lPain002MsgMap.put(PT_Constants.PAIN002_MESSAGE, lFileTxnMsg);
			// COUNT is the number of child workitems before the status filter, not the number of
			// transactions in the message.
			lPain002MsgMap.put("COUNT",lTxnItemList == null ? 0 : lTxnItemList.size());
			lPain002MsgMap.put("NARRATION",lFileHeaderFields.get(PT_Constants.DFD_PE_COM_NARRATION));
			lPain002MsgMap.put("FILE_ERROR_DESC",lFileHeaderFields.get(PT_Constants.DFD_PE_COM_FILE_ERROR_DESC));
			lPain002MsgMap.put(PT_Constants.DFD_PE_COM_MESSAGE_ID,lFileHeaderFields.get(PT_Constants.DFD_PE_COM_MESSAGE_ID));

		} catch (Exception e) {
			mPtLog.debug("Inside function generatePAIN002Msg():",e);
		}
		return  lPain002MsgMap;
	}
	
	/**
	 * Same header set-up as generatePAIN002Msg, but the caller's transaction list is passed
	 * unfiltered and without an empty placeholder. Only CORP_FILE_ID, FWDG_AGT_BIC and the message
	 * are returned, with no COUNT, NARRATION or message ID keys.
	 */
	public static HashMap generatePAIN002MsgForPSR( BigDecimal pWorkItemId, int pItemId,ArrayList lTxnDataList, Connection pConn){
		
		ArrayList lFormat = new ArrayList();
		lFormat.add(PT_Constants.PAIN_002);
		HashMap lAddParam = new  HashMap();
		lAddParam.put("VLDT_MSG_FLAG", "N");
		lAddParam.put("PRVW_FLAG", new Integer(2));

		ArrayList lChannelNm = new ArrayList();
		HashMap lFileHeaderFields = null;
		IPSHMessageGenerationService lIPMsgGenSer = null;
		List lOutputMsg = null;
		String lFileTxnMsg = null;
		Map lMessageMap = null;
		Map lTxnMssgMap = null;
		Map lFormatMap = null;
		ArrayList lMsgList = null;
		ArrayList lTxnItemList = null;
		ArrayList lFileItemList	= null;
		HashMap lTxnDataMap = null;
		HashMap lFileDataMap	= null;
		ArrayList lFileDataList	= null;
		HashMap lPain002MsgMap = null;
		try {
			lTxnDataMap = new HashMap();
			lFileDataMap	= new HashMap();
			lFileItemList= new ArrayList();
			lPain002MsgMap		= new HashMap();
			lIPMsgGenSer = new IPSHMessageGenerationService();

			mPtLog.debug("pWorkItemId     ==>"+pWorkItemId);
			lTxnItemList = PT_FilePSRGeneration.getPSRTxnWorkitemList(pWorkItemId, pConn);

			mPtLog.debug("Checking the txn item list :: lTxnItemList"+lTxnItemList);
			lTxnDataMap.put(PT_Constants.ITEMTYPEID.toString().toLowerCase(), PT_Constants.TRANS_PROD_ID);		
			lFileDataMap.put(PT_Constants.ITEMTYPEID.toString().toLowerCase(), pItemId);
			lFileItemList.add(pWorkItemId);
			lFileDataList 		= Pt_Unauth_Notification.getTransactionData(lFileItemList, lFileDataMap);
			// An empty header list throws here, and an empty map is returned.
			lFileHeaderFields = (HashMap)lFileDataList.get(0);
			
			lFileHeaderFields.put(PT_Constants.DFD_PE_COM_CUST_ID, PT_GenerateFileName.generateSenderRefNo(PT_Constants.PAIN002, pConn));
			lFileHeaderFields.put(PT_Constants.DFD_PE_COM_FILE_CREATION_DT_TM, new SimpleDateFormat(PT_Constants.DATE_FORMAT_yyyyMMddT).format(new Date()).toString());
			lFileHeaderFields.put(PT_Constants.DFD_PE_COM_XMLNS, PT_Constants.DFD_PE_COM_XMLNS_VAL);
			lFileHeaderFields.put(PT_Constants.DFD_PE_COM_XMLNS_XSI, PT_Constants.DFD_PE_COM_XMLNS_XSI_VAL);
			lFileHeaderFields.put("DFD_PE_COM_FWDG_AGT_BIC",PT_Constants.BANK_BIC);
			lFileHeaderFields.put(PT_Constants.DFD_PE_COM_FILE_NAME,PT_Constants.PAIN001_NAME);

			mPtLog.debug("lTxnDataMap     ==>"+lTxnDataMap);
			mPtLog.debug("lFileDataMap     ==>"+lFileDataMap);
			mPtLog.debug("lTxnDataList     ==>"+lTxnDataList);
			mPtLog.debug("lFileDataList     ==>"+lFileDataList);

			Map message = lIPMsgGenSer.generateMessage(Integer.valueOf(pItemId), lFileHeaderFields, Integer.valueOf(PT_Constants.TRANS_PROD_ID),lTxnDataList , lFormat, lChannelNm, lAddParam);

			mPtLog.debug("Checking for Pain002 Message For NACK condtion ::message "+message);
			lOutputMsg = (ArrayList)message.get("OUTPUT");
			
			lMessageMap = (Map)lOutputMsg.get(0);
			lTxnMssgMap = (Map)lMessageMap.get("TXNMSGS");
			lFormatMap = (Map)lTxnMssgMap.get(lFormat.get(0));
			lMsgList = (ArrayList) lFormatMap.get("MESSAGE");

			lFileTxnMsg = lMsgList.get(0).toString();
			
            String lFwdAgtBic=lFileHeaderFields.get("DFD_PE_COM_FWDG_AGT_BIC").toString();
            
            if(lFileHeaderFields.get("DFD_PE_COM_CORP_FILE_ID") != null)
				lPain002MsgMap.put("CORP_FILE_ID", lFileHeaderFields.get("DFD_PE_COM_CORP_FILE_ID").toString());
			
			lPain002MsgMap.put("FWDG_AGT_BIC", lFwdAgtBic);
			lPain002MsgMap.put(PT_Constants.PAIN002_MESSAGE, lFileTxnMsg);

		} catch (Exception e) {
			mPtLog.debug("Inside function generatePAIN002Msg():",e);
		}
		return  lPain002MsgMap;
	}

	/**
	 * Only null counts as missing; an empty string passes.
	 */
	public static boolean nullCheck(Object pField) {
		if(pField != null) 
			return true;
		return false;
	}

	/**
	 * Returns a new map with the same keys. Each non-null value is turned into a String with every
	 * literal occurrence of replaceValInput replaced, so 12 with "1"→"X" becomes "X2"; null values
	 * stay null, and the input map is not changed.
	 */
	public static HashMap convertSpecialChar(HashMap lMap,String replaceValInput,String replaceValOutput) {

		Map tempMap = null;
		tempMap = new HashMap();
		Set<String> keys = lMap.keySet();
		for (String key : keys) {
			if(nullCheck(lMap.get(key))) 
				tempMap.put(key, lMap.get(key).toString().replace(replaceValInput, replaceValOutput));
			else
				tempMap.put(key, lMap.get(key));
		}
		return (HashMap)tempMap;
	}
	
	public static String getBankBic(){
		return PT_Constants.BANK_BIC;
	}
	/**
	 * Builds a BANSTA message: UNH, BGM, DTM, two FII, LIN and RFF segments, then SEQ, GIS and FTX
	 * segments for each transaction, then UNT with the segment count. Bracketed placeholders are
	 * filled in by getFormattedString.
	 */
	public static String banstaGeneration(Map fieldMap, List lTxnDataList) {
	     if (fieldMap == null) 
	        fieldMap = new HashMap(); 
	    Map values = new HashMap();
			values.put("DFD_PE_COM_FILE_PROCESS_DATE", getMapStringVal(fieldMap, "DFD_PE_COM_FILE_PROCESS_DATE"));
			values.put("DFD_PE_COM_FILE_REF_NO", getMapStringVal(fieldMap, "DFD_PE_COM_FILE_REF_NO"));
			values.put("DFD_PE_COM_MESSAGE_ID", getMapStringVal(fieldMap, "DFD_PE_COM_MESSAGE_ID"));
			values.put("DFD_PE_COM_MESSAGE_NO", getMapStringVal(fieldMap, "DFD_PE_COM_MESSAGE_NO"));
			values.put("DFD_PE_COM_NARRATION", getMapStringVal(fieldMap, "DFD_PE_COM_NARRATION"));
			values.put("DFD_PE_COM_SENDER_REF_NO", getMapStringVal(fieldMap, "DFD_PE_COM_SENDER_REF_NO"));
			values.put("DFD_PE_COM_MESSAGE_ID", getMapStringVal(fieldMap, "DFD_PE_COM_MESSAGE_ID"));
			values.put("DFD_PE_COM_FWDG_AGT_BIC", getMapStringVal(fieldMap, "DFD_PE_COM_FWDG_AGT_BIC"));
			values.put("DFD_PE_COM_MESSAGE_REF_NO", getMapStringVal(fieldMap, "DFD_PE_COM_MESSAGE_REF_NO"));
			
			mPtLog.debug("values ==>"+values);
		String s = "";
		Iterator<Map> ita = lTxnDataList.iterator();
		int untcnt = 0;
		String txtString="";
		while (ita.hasNext()) {
			Map f = ita.next();
			Map txnMap=new HashMap();
			if (f == null) 
		        f = new HashMap(); 
			// A transaction without a status adds no segments and no count.
			if(f.get("DFD_PE_COM_TRN_STATUS") == null) {
				continue;
			}
			txnMap.put("DFD_PE_COM_CR_PHON_NO", getMapStringVal(f, "DFD_PE_COM_CR_PHON_NO"));
			txnMap.put("DFD_PE_COM_ERROR_DESC", getMapStringVal(f, "DFD_PE_COM_ERROR_DESC"));
			txnMap.put("DFD_PE_COM_ERROR_DESC1", getMapStringVal(f, "DFD_PE_COM_ERROR_DESC1"));
			txnMap.put("DFD_PE_COM_ERROR_DESC2", getMapStringVal(f, "DFD_PE_COM_ERROR_DESC2"));
			txnMap.put("DFD_PE_COM_ERROR_DESC3", getMapStringVal(f, "DFD_PE_COM_ERROR_DESC3"));
			txnMap.put("DFD_PE_COM_ERROR_DESC4", getMapStringVal(f, "DFD_PE_COM_ERROR_DESC4"));
			txnMap.put("DFD_PE_COM_ERROR_DESC5", getMapStringVal(f, "DFD_PE_COM_ERROR_DESC5"));
			txnMap.put("DFD_PE_COM_ERROR_CODE1", getMapStringVal(f, "DFD_PE_COM_ERROR_CODE1"));
			txnMap.put("DFD_PE_COM_ERROR_CODE2", getMapStringVal(f, "DFD_PE_COM_ERROR_CODE2"));
			txnMap.put("DFD_PE_COM_ERROR_CODE3", getMapStringVal(f, "DFD_PE_COM_ERROR_CODE3"));
			txnMap.put("DFD_PE_COM_ERROR_CODE4", getMapStringVal(f, "DFD_PE_COM_ERROR_CODE4"));
			txnMap.put("DFD_PE_COM_ERROR_CODE5", getMapStringVal(f, "DFD_PE_COM_ERROR_CODE5"));
			txnMap.put("DFD_PE_COM_TRN_STATUS", getMapStringVal(f, "DFD_PE_COM_TRN_STATUS"));
			txnMap.put("DFD_PE_COM_TXN_REF_NO", getMapStringVal(f, "DFD_PE_COM_TXN_REF_NO"));
			
			int cnt=0;
			StringBuffer sb=new StringBuffer();
			sb.append("SEQ+[DFD_PE_COM_CR_PHON_NO]'");
			sb.append("GIS+[DFD_PE_COM_TRN_STATUS]'");
			// SEQ and GIS are always written, so every counted transaction contributes at least 2
			// segments.
			cnt=2;
			// These are the digit codes that generateBanstaMsg produces; an unconverted "ACPT"
			// falls into the error branch.
			if("1".equals(f.get("DFD_PE_COM_TRN_STATUS")) || "3".equals(f.get("DFD_PE_COM_TRN_STATUS"))
					|| "4".equals(f.get("DFD_PE_COM_TRN_STATUS"))) {
				sb.append("FTX+AAG:[DFD_PE_COM_TXN_REF_NO]'");
				cnt++;
			}else {
				// One FTX is written for each non-null numbered code from 1 to 5, with the same
				// slot's description; the base ERROR_CODE key is not read, and a rejected
				// transaction with no numbered codes gets only SEQ and GIS.
				if(f.get("DFD_PE_COM_ERROR_CODE1")!=null) {
					sb.append("FTX+AAG:[DFD_PE_COM_TXN_REF_NO]:[DFD_PE_COM_ERROR_CODE1]:[DFD_PE_COM_ERROR_DESC1]'");
					cnt++;
				}
				if(f.get("DFD_PE_COM_ERROR_CODE2")!=null) {
					sb.append("FTX+AAG:[DFD_PE_COM_TXN_REF_NO]:[DFD_PE_COM_ERROR_CODE2]:[DFD_PE_COM_ERROR_DESC2]'");
					cnt++;
				}
				if(f.get("DFD_PE_COM_ERROR_CODE3")!=null) {
					sb.append("FTX+AAG:[DFD_PE_COM_TXN_REF_NO]:[DFD_PE_COM_ERROR_CODE3]:[DFD_PE_COM_ERROR_DESC3]'");
					cnt++;
				}
				if(f.get("DFD_PE_COM_ERROR_CODE4")!=null) {
					sb.append("FTX+AAG:[DFD_PE_COM_TXN_REF_NO]:[DFD_PE_COM_ERROR_CODE4]:[DFD_PE_COM_ERROR_DESC4]'");
					cnt++;
				}
				if(f.get("DFD_PE_COM_ERROR_CODE5")!=null) {
					sb.append("FTX+AAG:[DFD_PE_COM_TXN_REF_NO]:[DFD_PE_COM_ERROR_CODE5]:[DFD_PE_COM_ERROR_DESC5]'");
					cnt++;
				}
			}
			String ss = sb.toString();
			// Fills this transaction's placeholders from txnMap; absent values become "".
			ss = getFormattedString(ss, txnMap);
			txtString=txtString+ss;
			untcnt+=cnt;
		}
	    String msg_ref_no=((String)values.get("DFD_PE_COM_MESSAGE_REF_NO"));
	    mPtLog.debug("DFD_PE_COM_MESSAGE_REF_NO ====>"+values.get("DFD_PE_COM_MESSAGE_REF_NO")+"===>"+msg_ref_no);
	    // The 8 are the fixed segments UNH, BGM, DTM, FII+MR, FII+MS, LIN, RFF and UNT. One
	    // status-1 transaction (3 segments) and one status-2 transaction with codes 1 and 2 (4
	    // segments) give 7 + 8 = 15.
	    values.put("CNT_OF_SECTION",(untcnt+8)+"");
	    values.put("TRANSACTON_VALUES",txtString);
	    s = "UNH+1+BANSTA:D:96A:UN'"
	    	+ "BGM+[DFD_PE_COM_NARRATION]+[DFD_PE_COM_SENDER_REF_NO]+9'"
	    	+ "DTM+137:[DFD_PE_COM_FILE_PROCESS_DATE]:102'"
	    	+ "FII+MR+[DFD_PE_COM_FWDG_AGT_BIC]'"
	    	+ "FII+MS+"+msg_ref_no+"'" 
	    	+ "LIN+1'"
	    	+ "RFF+AGO:[DFD_PE_COM_MESSAGE_ID]'" 
	    	+ "[TRANSACTON_VALUES]"
	    	+ "UNT+[CNT_OF_SECTION]+1'" ;
	  
	    // Fills the header placeholders and [TRANSACTON_VALUES]; the key is spelled to match the
	    // template.
	    return getFormattedString(s, values);
	}
		/**
		 * For each entry, replaces every "[key]" in s with its value, or "" when the value is
		 * null; "GIS+[DFD_PE_COM_TRN_STATUS]'" with "2" becomes "GIS+2'". Placeholders without a
		 * matching key are left as they are. Because replaceAll is used, a "$" or "\" in a value
		 * is read as replacement syntax rather than copied.
		 */
		public static String getFormattedString(String s, Map<String, String> values) {
		  for (Map.Entry<String, String> e : values.entrySet()) {
			String val="";
			if(e.getValue()!=null)
				val=e.getValue();
		    s = s.replaceAll("\\[" + e.getKey() + "\\]", val);
		  }
		  return s;
		}

		
		public static String getMapStringVal(Map fieldMap, String key){
			String s = null;
			Object o = fieldMap.get(key);
			if (o != null) {
	      
				// Non-null values of any type become their String form, and absent or null values
				// give null.
				return (o + "");
			}
	    
			return s;
		}
	
  /**
   * Breaks the text into 50-character lines joined by newlines, with none after the last line; 120
   * characters give 50, 50 and 20, and exactly 100 give two lines of 50.
   */
  public static StringBuilder messageSplit(StringBuilder pMessage) {
	    StringBuilder lMessage = new StringBuilder();
	    for (int startIndex = 0 ; startIndex < pMessage.length(); startIndex += 50) {
			if (startIndex + 50 < pMessage.length()) {
				lMessage.append(pMessage.substring(startIndex, startIndex  + 50)).append("\n");					
			} else {
				lMessage.append(pMessage.substring(startIndex));
			}
		}
	    return lMessage;
	  }
	
  /**
   * Builds a control message from the file header: a new CONTROL sender reference, a narration
   * code, the bank BIC as sender and numeric error codes. The service formats the header alone,
   * and a UNT trailer is appended afterwards; the result map carries CONTROLBIC, the message, a
   * count, the narration, the file error description and the message ID.
   */
  public static HashMap generateControlMsg(BigDecimal pWorkItemId, int pItemId, Connection pConn) {
    mPtLog.debug("inside function generateControlMsg()");
    List lFormat = new ArrayList();
    lFormat.add(PT_Constants.EDIFACT_CONTROL);
    Map lAddParam = new HashMap();
    lAddParam.put("VLDT_MSG_FLAG", "N");
    lAddParam.put("PRVW_FLAG", new Integer(2));
    List lChannelNm = new ArrayList();
    List headerList = new ArrayList();
    HashMap lFileHeaderFields = null;
    IPSHMessageGenerationService lIPMsgGenSer = null;
    List lOutputMsg = null;
    String lFileTxnMsg = null;
    Map lMessageMap = null;
    Map lTxnMssgMap = null;
    Map lFormatMap = null;
    ArrayList lMsgList = null;
    ArrayList lTxnItemList = null;
    ArrayList lFileItemList = null;
    HashMap lTxnDataMap = null;
    HashMap lFileDataMap = null;
    ArrayList lTxnDataList = null;
    ArrayList lFileDataList = null;
    HashMap lControlMsgMap = null;
    List<String> dataFields = new ArrayList<>();
    try {
      lTxnDataMap = new HashMap();
      lFileDataMap = new HashMap();
      lFileItemList = new ArrayList();
      lControlMsgMap = new HashMap();
      lTxnDataList = new ArrayList();
      lIPMsgGenSer = new IPSHMessageGenerationService();
      mPtLog.debug("pWorkItemId     ==>" + pWorkItemId);
      // The child workitem list is used only for COUNT.
      lTxnItemList = PT_FilePSRGeneration.getPSRTxnWorkitemList(pWorkItemId, pConn);
      mPtLog.debug("Checking the txn item list :: lTxnItemList" + lTxnItemList);
      lFileDataMap.put(PT_Constants.ITEMTYPEID.toString().toLowerCase(), pItemId);
      lFileItemList.add(pWorkItemId);
      lFileDataList = Pt_Unauth_Notification.getTransactionData(lFileItemList, lFileDataMap);
      
      lFileHeaderFields = (HashMap)lFileDataList.get(0);  
      mPtLog.debug("Checking the FileHeadheFieldData lFileHeaderFields 1 :: " + lFileHeaderFields);
      lFileHeaderFields.put("DFD_PE_COM_SENDER_REF_NO", PT_GenerateFileName.generateSenderRefNo(PT_Constants.CONTROL, pConn));
     
      String status=(String)lFileHeaderFields.get("DFD_PE_COM_NARRATION");
			// Only an exact "ACPT" gives "7"; every other value, null included, gives "4".
			if("ACPT".equals(status))
				lFileHeaderFields.put("DFD_PE_COM_NARRATION", "7");
			else
				lFileHeaderFields.put("DFD_PE_COM_NARRATION", "4");
      String lbankBic = PT_Constants.BANK_BIC;
      mPtLog.debug("lbankBic " + lbankBic);
      lFileHeaderFields.put("DFD_PE_COM_SENDER_ID", lbankBic);
      mPtLog.debug("Checking the FileHeaderFieldData lFileHeaderFields 2 :: " + lFileHeaderFields);
      // The list holds the header map itself, so the error-code rewrites below still reach the
      // generator.
      headerList.add(lFileHeaderFields);
      String senderRefNo= (String)lFileHeaderFields.get("DFD_PE_COM_SENDER_REF_NO");
      
      //getting error code data
      dataFields = getErrorCodeData();
      for(String fields : dataFields) {       	
       	String errorCode =  (String)lFileHeaderFields.get(fields);
       	if(errorCode != null) {
       		// Looks up each non-null file error code; 0 means no mapping row was found or the
       		// lookup failed.
       		int errorNumber = getErrorCodeNumber(errorCode, pConn);		
      		mPtLog.debug("errorNumber   ===>  "+errorCode+"  ====>"+errorNumber);	
      			if(errorNumber != 0) {
      				// A mapped code replaces the String with an Integer; codes without a mapping
      				// are left unchanged.
      				lFileHeaderFields.put(fields, errorNumber);
      			}else {
      				lFileHeaderFields.put(fields, errorCode);
      			}
       	}
      }
     
      
      mPtLog.debug("lFileDataMap     ==>" + lFileDataMap);
      mPtLog.debug("lFileDataList     ==>" + lFileDataList);
      mPtLog.debug(" inside  generateMessage     ==>");
      // This overload of generateMessage takes the file-upload product ID and a header list, with
      // no transaction list.
      Map message = lIPMsgGenSer.generateMessage(Integer.valueOf(PT_Constants.FILEUPLOAD_PRODUCTID), headerList,
              lFormat, lChannelNm, lAddParam); 
       
      mPtLog.debug("Checking for Control Message For NACK condition ::message " + message);
      
      lOutputMsg = (ArrayList)message.get("OUTPUT");
      lMessageMap = (Map)lOutputMsg.get(0);
      lTxnMssgMap = (Map)lMessageMap.get("TXNMSGS");
      lFormatMap = (Map)lTxnMssgMap.get(lFormat.get(0));
      lMsgList = (ArrayList)lFormatMap.get("MESSAGE");
      lFileTxnMsg = lMsgList.get(0).toString();
      
      
     //appending the UNT trailer with the segment count
      int noOfTags = StringUtils.countMatches(lFileTxnMsg, "'");
			
			// The +1 counts the UNT segment being appended; 6 apostrophes give "UNT+7+<sender
			// ref>'".
			noOfTags = noOfTags + 1;
			lFileTxnMsg = lFileTxnMsg.concat("UNT+"+noOfTags+"+"+senderRefNo+"'");
      
      if (lFileHeaderFields.get("DFD_PE_COM_CORP_FILE_ID") != null)
        lControlMsgMap.put("CORP_FILE_ID", lFileHeaderFields.get("DFD_PE_COM_CORP_FILE_ID").toString()); 
      lControlMsgMap.put("FWDG_AGT_BIC", PT_Constants.CONTROLBIC);
      lControlMsgMap.put(PT_Constants.CONTROL_MESSAGE, lFileTxnMsg);
      lControlMsgMap.put("COUNT", Integer.valueOf(lTxnItemList == null ? 0 : lTxnItemList.size()));
      lControlMsgMap.put("NARRATION", lFileHeaderFields.get(PT_Constants.DFD_PE_COM_NARRATION));
      lControlMsgMap.put("FILE_ERROR_DESC", lFileHeaderFields.get(PT_Constants.DFD_PE_COM_FILE_ERROR_DESC));
      lControlMsgMap.put(PT_Constants.DFD_PE_COM_MESSAGE_ID, lFileHeaderFields.get(PT_Constants.DFD_PE_COM_MESSAGE_ID));
      
      mPtLog.debug("lControlMsgMap     ==>" + lControlMsgMap);
    } catch (Exception e) {
      mPtLog.debug("Inside function generateControlMsg():", e);
    } 
   
    mPtLog.debug("lControlMsgMap     ==>" + lControlMsgMap);
    return lControlMsgMap;
  }
  
  /**
   * Lists the five header keys holding file error codes, base first, that generateControlMsg maps
   * to numbers.
   */
  public  static  List<String> getErrorCodeData() {
		 List<String> errorCodeFields = new ArrayList<>();
		 errorCodeFields.add("DFD_PE_COM_FILE_ERROR_CODE");
		 errorCodeFields.add("DFD_PE_COM_FILE_ERROR_CODE1");
		 errorCodeFields.add("DFD_PE_COM_FILE_ERROR_CODE2");
		 errorCodeFields.add("DFD_PE_COM_FILE_ERROR_CODE3");
		 errorCodeFields.add("DFD_PE_COM_FILE_ERROR_CODE4");
		return  errorCodeFields;
	 
  }
  
/**
 * Finds CODE_NUMBER in ISO_ERROR_MAPPING for a row whose ISO code equals the input, or whose IPS
 * code equals the input and whose ISO code equals the one mapped to that IPS code. Returns 0 when
 * the connection is null or closed, no row matches, or the query fails.
 */
public static int getErrorCodeNumber(String lErrorCode, Connection pConn) {
				
    	 PreparedStatement lPrepStmt 	= null;
         ResultSet lResultSet 			= null;
         int lErrorId = 0;
         
         String lQuery	= "SELECT CODE_NUMBER FROM ISO_ERROR_MAPPING WHERE "
        		 +"(ISO_ERROR_CD=?) OR"
        		 +"(IPS_ERROR_CD=? AND ISO_ERROR_CD ="
        		 +"(select ISO_ERROR_CD from ISO_ERROR_MAPPING where IPS_ERROR_CD=?))";
         mPtLog.debug("QUERY:::" + lQuery);

 		 try {
        	 if( pConn != null && !pConn.isClosed()){
        	 lPrepStmt	= pConn.prepareStatement(lQuery);
        	 lPrepStmt.setString(1, lErrorCode);
        	 lPrepStmt.setString(2, lErrorCode);
        	 lPrepStmt.setString(3, lErrorCode);
        	 lResultSet	= lPrepStmt.executeQuery();        	

        	 // When several rows match, the last row's number wins.
        	 while(lResultSet.next()) {
        		lErrorId = lResultSet.getInt("CODE_NUMBER");
              
        	 }
 		 }
		 }catch(Exception e){
			 mPtLog.fatal("Exception Inside getErrorCodeNumber...",e);
			
		}finally {
			
			try {
				// Closes the prepared statement whether the query succeeded or not; a failure
				// while closing is only logged.
				PT_DatabaseUtil.mCloseResources(lPrepStmt);	
			} catch (SQLException ex) {
				mPtLog.fatal("Sql Exception Inside getErrorCodeNumber...",ex);
			} 
					
		} 
		 return lErrorId;
    }
  
  /**
   * Returns the NARRATION column of the first GET_FILE_ACK_NACK_DATA row, the same value
   * getNarrationData stores as File_Status, or null when there is no row or the query fails.
   */
  public static String getFileStatus(BigDecimal pWorkitemId, Connection pConn) {
		String lFileName = null;
		PreparedStatement lFile_stmt = null;
		ResultSet lFile_rs = null;
		try {			
			lFile_stmt = pConn.prepareStatement(PT_Query.GET_FILE_ACK_NACK_DATA);
			lFile_stmt.setBigDecimal(1, pWorkitemId);

			lFile_rs = lFile_stmt.executeQuery();
			if(lFile_rs.next()) {
				lFileName = lFile_rs.getString("NARRATION");
			}
		} catch (Exception e) {
			mPtLog.fatal("Exception in the File Name ", e);
		}
		return lFileName;
	}

	/* The fuller forms that Pt_FileStatusGeneration and PT_PSRGeneration call (ACK/NACK/PSR by response type) */
	public static ArrayList getTxnDataList(BigDecimal pWorkItemId, Connection pConn) throws Exception {
		// Returns an empty list when the workitem has no child transaction workitems; otherwise
		// returns their data read as TRANS_PROD_ID items. Unlike the methods above, exceptions
		// propagate to the caller.
		HashMap lTxnDataMap = new HashMap();
		lTxnDataMap.put(PT_Constants.ITEMTYPEID.toLowerCase(), PT_Constants.TRANS_PROD_ID);
		ArrayList lTxnItemList = PT_FilePSRGeneration.getPSRTxnWorkitemList(pWorkItemId, pConn);
		if(lTxnItemList == null || lTxnItemList.isEmpty())
			return new ArrayList();
		return Pt_Unauth_Notification.getTransactionData(lTxnItemList, lTxnDataMap);
	}

	public static HashMap formulateUCO(BigDecimal pWorkItemId, int pItemId, Connection pConn, String pResponseType) throws Exception {
		HashMap lPain002MsgMap = null;
		// The comparison with "PSR" ignores case; any other response type uses generatePAIN002Msg
		// with the narration read by getFileStatus.
		if("PSR".equalsIgnoreCase(pResponseType))
			lPain002MsgMap = generatePAIN002MsgForPSR(pWorkItemId, pItemId, getTxnDataList(pWorkItemId, pConn), pConn);
		else
			lPain002MsgMap = generatePAIN002Msg(pWorkItemId, pItemId, getFileStatus(pWorkItemId, pConn), pConn);
		// SENDER_ID mirrors FWDG_AGT_BIC, which is the bank BIC on success and null if the
		// generator returned an empty map; each call takes a new response ID.
		lPain002MsgMap.put("SENDER_ID", lPain002MsgMap.get("FWDG_AGT_BIC"));
		lPain002MsgMap.put(PT_Constants.RSPNID, PT_ResponseFileIDGen.getGenRespId());
		return lPain002MsgMap;
	}

	public static HashMap generateBanstaMsg(BigDecimal pWorkItemId, int pItemId, Connection pConn) throws Exception {
		// Errors from getTxnDataList propagate, while errors inside generateBanstaMsg leave an
		// empty map, whose SENDER_ID is then null.
		HashMap lBanstaMsgMap = generateBanstaMsg(pWorkItemId, pItemId, getTxnDataList(pWorkItemId, pConn), pConn);
		lBanstaMsgMap.put("SENDER_ID", lBanstaMsgMap.get("FWDG_AGT_BIC"));
		return lBanstaMsgMap;
	}

	public static HashMap getNarrationData(WorkitemObject pWorkObj, Connection pConn, String pResponseType) throws Exception {
		// Adds alias keys to the base narration map; FILE_STATUS again carries the NARRATION
		// column, and ILINK_FILE_ID the corp file ID.
		HashMap lNarrationMap = getNarrationData(pWorkObj, pConn);
		lNarrationMap.put("FILE_STATUS", lNarrationMap.get("File_Status"));
		lNarrationMap.put("FILE_REF_NUM", lNarrationMap.get("File_Ref"));
		lNarrationMap.put("SENDER_ID", lNarrationMap.get("FWDG_AGT_BIC"));
		lNarrationMap.put("ILINK_FILE_ID", lNarrationMap.get("CORP_FILE_ID"));
		lNarrationMap.put("RESPONSE_TYPE", pResponseType);
		lNarrationMap.put(PT_Constants.RSPNID, PT_ResponseFileIDGen.getGenRespId());
		// For any type other than ACK (case ignored), transactions are attached and CHANNEL_NAME
		// is replaced so that buildNarrationData writes transaction lines; ACK keeps the channel
		// name from the database and has no TxnDetails.
		if(!"ACK".equalsIgnoreCase(pResponseType)) {
			lNarrationMap.put("TxnDetails", getTxnDataList(pWorkObj.getWId(), pConn));
			lNarrationMap.put("CHANNEL_NAME", "PSR".equalsIgnoreCase(pResponseType) ? PT_Constants.PSR_INCOMING : PT_Constants.NACK_INCOMING);
		}
		return lNarrationMap;
	}

	public static ArrayList<String> copyMessageToFile(HashMap pHeaderMap, String pNarration, String pFilePath, String pFileType,
			HashMap pNarrationMap, Connection pConn) throws IOException {
		ArrayList<String> lFileNames = new ArrayList<String>();
		// Works on a copy so the caller's header map is not changed, then takes the receiver BIC
		// from the narration map.
		HashMap lHeaderMap = new HashMap(pHeaderMap);
		lHeaderMap.put("FWDG_AGT_BIC", pNarrationMap.get("FWDG_AGT_BIC"));
		// The file name is derived from the header's SENDER_ID with the MT199 type, so each call
		// gets a new name from the sequence.
		String lFileName = generateFileName((String)pHeaderMap.get("SENDER_ID"), PT_Constants.MT199, pConn);
		// Creates missing directories first, because the five-argument write does not create them.
		new java.io.File(pFilePath).mkdirs();
		copyMessageToFile(lHeaderMap, pNarration, pFilePath, pFileType, lFileName);
		// The five-argument write logs its failures instead of throwing, so a missing file is
		// turned into an exception here.
		if(!new java.io.File(pFilePath + lFileName + pFileType).exists())
			throw new java.io.FileNotFoundException(pFilePath + lFileName + pFileType);
		lFileNames.add(lFileName);
		// Overwrites any earlier FILE_NAMES entry with this single-name list.
		pNarrationMap.put("FILE_NAMES", lFileNames);
		return lFileNames;
	}

	/* CMO103: one narration for the file status and one for each transaction, each sent as its own MT199 */
	public static Map buildNarrationDataCMO103(HashMap pNarrationMap) {
		// A LinkedHashMap keeps insertion order: the file-status narration first, then one
		// narration per transaction in list order. Each transaction narration holds the file line
		// plus that transaction's line. A key that repeats, such as a transaction reference equal
		// to File_Ref, replaces the earlier text but keeps its original position.
		Map lNarrationStrMap = new java.util.LinkedHashMap();
		HashMap lFileMap = new HashMap(pNarrationMap);
		// An empty channel makes buildNarrationData write the file line only.
		lFileMap.put("CHANNEL_NAME", "");
		lNarrationStrMap.put(pNarrationMap.get("File_Ref"), buildNarrationData(lFileMap));
		ArrayList lTxnList = (ArrayList)pNarrationMap.get("TxnDetails");
		// A non-null channel is not enough for transaction lines: buildNarrationData adds them
		// only for the PSR or NACK incoming channel.
		if(lTxnList != null && pNarrationMap.get("CHANNEL_NAME") != null) {
			for(int i=0;i<lTxnList.size();i++) {
				HashMap lTxnNarrMap = new HashMap(pNarrationMap);
				ArrayList lOneTxn = new ArrayList();
				lOneTxn.add(lTxnList.get(i));
				// A one-element TxnDetails list limits this narration to a single transaction
				// line.
				lTxnNarrMap.put("TxnDetails", lOneTxn);
				lNarrationStrMap.put(((Map)lTxnList.get(i)).get(PT_Constants.DFD_PE_COM_TXN_REF_NO), buildNarrationData(lTxnNarrMap));
			}
		}
		return lNarrationStrMap;
	}

	/**
	 * Writes one MT199 file per narration in map order. Every file uses pHeaderMap's sender
	 * reference and file reference, with a new file name each time.
	 */
	public static ArrayList<String> copyMessageToFileCMO103(HashMap pHeaderMap, Map pNarrationStrMap, String pFilePath, String pFileType,
			HashMap pNarrationMap, Connection pConn) throws IOException {
		ArrayList<String> lFileNames = new ArrayList<String>();
		for(Object lNarration : pNarrationStrMap.values()) {
			// The first failure throws out of the loop; files already written remain, and
			// FILE_NAMES then holds only the last successful single name set by the inner call.
			lFileNames.addAll(copyMessageToFile(pHeaderMap, (String)lNarration, pFilePath, pFileType, pNarrationMap, pConn));
		}
		// Replaces the per-file entries set by the inner calls with the full list of names.
		pNarrationMap.put("FILE_NAMES", lFileNames);
		return lFileNames;
	}
}

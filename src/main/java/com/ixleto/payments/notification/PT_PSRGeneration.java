/*
 * Builds a status response file for the incoming payment file of a workitem and writes it to an
 * outgoing location, choosing the message kind from the incoming file name. Both generateFilePSR
 * overloads branch the same way: a PAIN001 name yields a PAIN002 message written with XML_EXTN, a
 * PAYMUL name yields a BANSTA message written with DAT_EXTN, and any other name yields
 * narration-based output. The five-argument overload finds the name with getIncomingFileName,
 * writes to the outgoing channel path and returns a map describing what it wrote. The
 * four-argument overload finds the name through OutputMsgGeneration.getFileName, resolves a
 * per-corporate channel path when ILINK_IMP_FLAG is "Y", and swallows every error.
 */
package com.ixleto.payments.notification;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.fileProcessing.OutputMsgGeneration;
import com.ixleto.payments.fileProcessing.PTFilePreProc_ChannelHelper;
import com.ixleto.workflow.entity.WorkitemObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PT_PSRGeneration {
	
	private static PT_Logger mLog = PT_Logger.getInstance(PT_PSRGeneration.class.getName());	
	
	/**
	 * Writes the response file or files for the workitem over pConn and returns a map holding the
	 * created file names under "lFileCreationParam" and the response id under RSPNID; the
	 * narration branch also adds "FILE_NAMES". Exceptions propagate to the caller, and
	 * pResponseType is passed to the PAIN002 and narration builders.
	 */
	public static HashMap generateFilePSR(WorkitemObject pWorkObj, ArrayList pTxnDataList,
			String pChannelName, Connection pConn, String pResponseType) throws Exception {
		BigDecimal lWorkitemId = null;
		int lItemProdId = 0;
		String lStrMsg = null;
		java.util.Map lStrMsgMap = null;
		String lChannel = null;
		HashMap lNarrationDataMap = null;
		String lFilePath = null;
		String lFileType = null;
		String lFileName = null;
		String lIncomingFileName=null;
		HashMap lPain002Msg = null;
		HashMap lHdrDtlsMap = null;
		HashMap lBanstaMsg = null;
		String lFileCreationParam=null;
		StringBuffer  strbuff=null;
		HashMap lmap= new HashMap();
        
			lNarrationDataMap = new HashMap();
			lHdrDtlsMap = new HashMap();
			lPain002Msg = new HashMap();
			lBanstaMsg = new HashMap();
			lWorkitemId = pWorkObj.getWId();
			lItemProdId = pWorkObj.getItemTypeId();
		

		
			ArrayList<String> lFileNames = new ArrayList<String>();
			Map lNarrationStrMap= null;
			
			
			// The incoming file name read here chooses the response format below; every branch
			// writes under the OUTGOING_CHANNEL_ID path.
			lIncomingFileName = getIncomingFileName(lWorkitemId,pConn);
			mLog.debug("Inside the generateFilePSR 01 :: "+lIncomingFileName+"\nlWorkitemId:"+lWorkitemId+"\nlItemProdId"+lItemProdId+" lIncomingFileName::"+lIncomingFileName);
			
			// The message body is taken from the generated map under its message key, and the file
			// name is built from the map's SENDER_ID. Whatever copyMessageToFile returns is stored
			// as lFileCreationParam.
			if(lIncomingFileName.contains(PT_Constants.PAIN001)){
				lPain002Msg = OutputMsgGeneration.formulateUCO(lWorkitemId,lItemProdId,pConn,pResponseType);
				lFilePath = PT_TrxUtil_DS.getOutgoingChnlPath(PT_Constants.OUTGOING_CHANNEL_ID);
				lFileType = PT_Constants.XML_EXTN;
				lFileName = OutputMsgGeneration.generateFileName((String)lPain002Msg.get("SENDER_ID"),PT_Constants.PAIN002,pConn);
				mLog.debug(lFileName+"--"+lPain002Msg);
				lFileCreationParam=Pt_Unauth_Notification.copyMessageToFile(lWorkitemId,lPain002Msg.get(PT_Constants.PAIN002_MESSAGE).toString(), lFilePath, lFileType, lFileName);
				lmap.put("lFileCreationParam", lFileCreationParam);
				lmap.put(PT_Constants.RSPNID, lPain002Msg.get(PT_Constants.RSPNID));
				
			}else if(lIncomingFileName.equalsIgnoreCase(PT_Constants.EDIFACT_PAYMUL)){
				lBanstaMsg = OutputMsgGeneration.generateBanstaMsg(lWorkitemId,lItemProdId, pConn);
				lFilePath = PT_TrxUtil_DS.getOutgoingChnlPath(PT_Constants.OUTGOING_CHANNEL_ID);
				lFileType = PT_Constants.DAT_EXTN;
				lFileName = OutputMsgGeneration.generateFileName((String)lBanstaMsg.get("SENDER_ID"),PT_Constants.BANSTA,pConn);
				lFileCreationParam=Pt_Unauth_Notification.copyMessageToFile(lWorkitemId,lBanstaMsg.get(PT_Constants.EDIFACT_BANSTA_MESSAGE).toString(),lFilePath, lFileType, lFileName);
				lmap.put("lFileCreationParam", lFileCreationParam);
				lmap.put(PT_Constants.RSPNID, lBanstaMsg.get(PT_Constants.RSPNID));
			}else{
				// The header fields copied out of the narration data go to the file writers,
				// alongside the full narration map, which also receives the transaction list and
				// the channel name.
				lNarrationDataMap = OutputMsgGeneration.getNarrationData(pWorkObj,pConn,pResponseType);
				lHdrDtlsMap.put("ILINK_FILE_ID", lNarrationDataMap.get("ILINK_FILE_ID"));
				lHdrDtlsMap.put("File_Ref", lNarrationDataMap.get("File_Ref"));
				lHdrDtlsMap.put("SENDER_REF_NO", lNarrationDataMap.get("SENDER_REF_NO"));
				lHdrDtlsMap.put("SENDER_ID", lNarrationDataMap.get("SENDER_ID"));
				lHdrDtlsMap.put("FILE_REF_NUM", lNarrationDataMap.get("FILE_REF_NUM"));
				lHdrDtlsMap.put("FILE_STATUS", lNarrationDataMap.get("FILE_STATUS"));
				lHdrDtlsMap.put("RESPONSE_TYPE", pResponseType);
				lNarrationDataMap.put("TxnDetails",pTxnDataList);
				lNarrationDataMap.put("CHANNEL_NAME",pChannelName);
				lFileType = PT_Constants.DAT_EXTN;
				lFilePath = PT_TrxUtil_DS.getOutgoingChnlPath(PT_Constants.OUTGOING_CHANNEL_ID);
				// Only names that contain MT101 or CMO103 after upper-casing produce files. For
				// any other name lFileNames stays empty, so lFileCreationParam ends up as an empty
				// string.
				if(lIncomingFileName!=null && lIncomingFileName.toUpperCase().contains(PT_Constants.MT101)){
				
				lStrMsg = OutputMsgGeneration.buildNarrationData(lNarrationDataMap);
				
				lFileNames = OutputMsgGeneration.copyMessageToFile(lHdrDtlsMap, lStrMsg, lFilePath, lFileType,lNarrationDataMap,pConn);
				}else if (lIncomingFileName!=null && lIncomingFileName.toUpperCase().contains(PT_Constants.CMO103)){
					lNarrationStrMap = OutputMsgGeneration.buildNarrationDataCMO103(lNarrationDataMap);
					
					lFileType = PT_Constants.DAT_EXTN;
				lFileNames = OutputMsgGeneration.copyMessageToFileCMO103(lHdrDtlsMap, lNarrationStrMap, lFilePath, lFileType,lNarrationDataMap,pConn);
				}
				mLog.debug("Inside the generateFilePSR 02 :: lHdrDtlsMap :: "+lHdrDtlsMap);
				mLog.debug("Inside the generateFilePSR 03 :: lFileName :: "+lFileName);
				
				
			 // Comma-separated list of the generated file names with extension
			 strbuff = new StringBuffer();
					 // Each name gets lFileType appended, with a comma between entries but none
					 // after the last one: names A and B with type X give "AX,BX".
					 int count=0;
				 String lResponseID="";
				 for(String fileName:lFileNames){
				
				 strbuff.append(fileName+lFileType);
				 if(count<lFileNames.size()-1){
					 strbuff.append(",");
				 }
				 count++;
				 
				 }
				if(strbuff!=null){
					lmap.put("lFileCreationParam", strbuff.toString());
				}
				
				// The response id and FILE_NAMES are read back from the narration map after the
				// writers have run, not from the header map.
				lResponseID = (String)lNarrationDataMap.get(PT_Constants.RSPNID);
				lmap.put("RSPNID", lResponseID);
				 lmap.put("FILE_NAMES", lNarrationDataMap.get("FILE_NAMES"));
			 mLog.debug("Alex ::: lmap::: "+lmap);
		}

		return lmap;
	}
	
	
	/**
	 * Writes one response file and returns nothing. Any exception is logged at debug level and
	 * swallowed, so a caller cannot tell whether a file was written.
	 */
	public static void generateFilePSR(WorkitemObject pWorkObj, ArrayList pTxnDataList, String pChannelName, Connection pConn) {
		BigDecimal lWorkitemId = null;
		int lItemProdId = 0;
		String lStrMsg = null;
		String lChannel = null;
		HashMap lNarrationDataMap = null;
		String lFilePath = null;
		String lFileType = null;
		String lFileCIFId = null;
		String lFileName = null;
		String lincomingFileName = null;
		HashMap lPain002Msg = null;
		HashMap lHdrDtlsMap = null;
		HashMap lBanstaMsg = null;

		try{
			lNarrationDataMap = new HashMap();
			lHdrDtlsMap = new HashMap();
			lPain002Msg = new HashMap();
			lBanstaMsg = new HashMap();
			lWorkitemId = pWorkObj.getWId();
			lItemProdId = pWorkObj.getItemTypeId();
			// This overload takes the incoming name from OutputMsgGeneration.getFileName, not from
			// getIncomingFileName.
			lincomingFileName = OutputMsgGeneration.getFileName(lWorkitemId,pConn);
			mLog.debug("-- inside generateFilePSR--lItemProdId:::"+lItemProdId);
			mLog.debug("-- inside generateFileStatus--filename:::"+lincomingFileName);
			
			if(lincomingFileName.contains(PT_Constants.PAIN001)){
				lPain002Msg = OutputMsgGeneration.generatePAIN002MsgForPSR(lWorkitemId,lItemProdId,pTxnDataList,pConn);
				// With iLink import enabled, write to the corporate's channel path
				if(PT_Constants.ILINK_IMP_FLAG!=null && PT_Constants.ILINK_IMP_FLAG.equals("Y")){
					if(lPain002Msg.get("CORP_FILE_ID").toString()!=null){
						lFileCIFId = lPain002Msg.get("CORP_FILE_ID").toString();
						PTFilePreProc_ChannelHelper lGetFilePath = new PTFilePreProc_ChannelHelper();
						lFilePath = lGetFilePath.getChannel(lFileCIFId,PT_Constants.PAN,pConn);
						// If getChannel finds no channel for CORP_FILE_ID, the file goes to
						// CORPORATE_OUTGOING_PATH; otherwise PATH_EXT is appended to the channel
						// path.
						if(lFilePath!=null){
							lFilePath=lFilePath.concat(PT_Constants.PATH_EXT);
						}else{
							lFilePath=PT_Constants.CORPORATE_OUTGOING_PATH;
						}
					}
				}else{
					lFilePath=PT_Constants.CORPORATE_OUTGOING_PATH;
				}
				lFileType = PT_Constants.XML_EXTN; 
				// The file name is built from the message's FWDG_AGT_BIC value, where the
				// five-argument overload uses SENDER_ID.
				lFileName = OutputMsgGeneration.generateFileName((String)lPain002Msg.get("FWDG_AGT_BIC"),PT_Constants.PAIN002,pConn);
				Pt_Unauth_Notification.copyMessageToFile(lWorkitemId,lPain002Msg.get(PT_Constants.PAIN002_MESSAGE).toString(),
						lFilePath, lFileType, lFileName);
			}else if(lincomingFileName.contains(PT_Constants.PAYMUL)){
				lBanstaMsg = OutputMsgGeneration.generateBanstaMsg(lWorkitemId,lItemProdId, pTxnDataList,pConn);
				// The target path is resolved the same way as in the PAIN001 branch above.
				if(PT_Constants.ILINK_IMP_FLAG!=null && PT_Constants.ILINK_IMP_FLAG.equals("Y")){
					if(lBanstaMsg.get("CORP_FILE_ID").toString()!=null){
						lFileCIFId = lBanstaMsg.get("CORP_FILE_ID").toString();
						PTFilePreProc_ChannelHelper lGetFilePath = new PTFilePreProc_ChannelHelper();
						lFilePath = lGetFilePath.getChannel(lFileCIFId,PT_Constants.PAN,pConn);
						if(lFilePath!=null){
							lFilePath=lFilePath.concat(PT_Constants.PATH_EXT);
						}else{
							lFilePath=PT_Constants.CORPORATE_OUTGOING_PATH;
						}
					}
				}else{
					lFilePath=PT_Constants.CORPORATE_OUTGOING_PATH;
				}
				lFileType = PT_Constants.DAT_EXTN;
				lFileName = OutputMsgGeneration.generateFileName((String)lBanstaMsg.get("FWDG_AGT_BIC"),PT_Constants.BANSTA,pConn);
				Pt_Unauth_Notification.copyMessageToFile(lWorkitemId,lBanstaMsg.get(PT_Constants.EDIFACT_BANSTA_MESSAGE).toString(),
						lFilePath, lFileType, lFileName);
			}else{
				// Builds a single narration message string and writes one file named with the
				// MT199 type. The header carries only File_Ref, SENDER_REF_NO and FWDG_AGT_BIC.
				lNarrationDataMap = OutputMsgGeneration.getNarrationData(pWorkObj,pConn);
				lHdrDtlsMap.put("File_Ref", lNarrationDataMap.get("File_Ref"));
				lHdrDtlsMap.put("SENDER_REF_NO", lNarrationDataMap.get("SENDER_REF_NO"));
				lHdrDtlsMap.put("FWDG_AGT_BIC", lNarrationDataMap.get("FWDG_AGT_BIC"));
				lNarrationDataMap.put("TxnDetails",pTxnDataList);
				lNarrationDataMap.put("CHANNEL_NAME",pChannelName);
				lStrMsg = OutputMsgGeneration.buildNarrationData(lNarrationDataMap);
				if(PT_Constants.ILINK_IMP_FLAG!=null && PT_Constants.ILINK_IMP_FLAG.equals("Y")){
					if(lNarrationDataMap.get("CORP_FILE_ID").toString()!=null){
						lFileCIFId = lNarrationDataMap.get("CORP_FILE_ID").toString();
						PTFilePreProc_ChannelHelper lGetFilePath = new PTFilePreProc_ChannelHelper();
						lFilePath = lGetFilePath.getChannel(lFileCIFId,PT_Constants.PAN,pConn);
						if(lFilePath!=null){
							lFilePath=lFilePath.concat(PT_Constants.PATH_EXT);
						}else{
							lFilePath=PT_Constants.CORPORATE_OUTGOING_PATH;
						}
					}
				}else{
					lFilePath=PT_Constants.CORPORATE_OUTGOING_PATH;
				}
				lFileType = PT_Constants.DAT_EXTN;
				mLog.debug("Inside the generateFilePSR :: lHdrDtlsMap :: "+lHdrDtlsMap);
				lFileName = OutputMsgGeneration.generateFileName((String)lHdrDtlsMap.get("FWDG_AGT_BIC"),PT_Constants.MT199,pConn);
				mLog.debug("Inside the generateFilePSR :: lFileName :: "+lFileName);
				OutputMsgGeneration.copyMessageToFile(lHdrDtlsMap, lStrMsg, lFilePath, lFileType, lFileName);
			}               
		}catch(Exception e){
			mLog.debug("Exception in the generateFilePSR method ", e);
		}
	}

	
	/**
	 * Returns FILE_NAME from the first row of GET_INCOMING_FILE_NAME bound to the workitem id, or
	 * null when no row matches. SQL errors propagate, and the statement and result set are closed
	 * in finally in both cases.
	 */
	public static String getIncomingFileName(BigDecimal pWorkitemId,Connection pConn) throws SQLException {
		String lFileName = null;
		PreparedStatement lPstmt = null;
		ResultSet lRs = null;
		
		try{
			lPstmt = pConn.prepareStatement(PT_Query.GET_INCOMING_FILE_NAME);
			lPstmt.setBigDecimal(1,pWorkitemId);
			lRs = lPstmt.executeQuery();
			if(lRs.next()){
				lFileName = lRs.getString("FILE_NAME");
			}
		}finally{
			PT_DatabaseUtil.mCloseResources(lPstmt);
			PT_DatabaseUtil.mCloseResources(lRs);
		}
		return lFileName;
	}
	
}

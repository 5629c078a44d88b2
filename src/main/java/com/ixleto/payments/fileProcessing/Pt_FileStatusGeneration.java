/*
 * Builds a file-status response for a workitem and writes it to an outgoing file, choosing the
 * format from the incoming file name: a PAIN002 reply for PAIN001 input, a control or BANSTA
 * message for PAYMUL input, and a narration file otherwise. The instance method also works out an
 * ACK or NACK outcome and a channel id, then puts them on a queue. The two static overloads return
 * a map describing the files they created; one uses a connection the caller supplies, the other
 * opens and closes its own. The second overload also records response files and uploads a copy
 * through the imaging API via generateImage.
 */
package com.ixleto.payments.fileProcessing;

import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_ResponseFileIDGen;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.notification.PT_PSRGeneration;
import com.ixleto.payments.notification.Pt_Unauth_Notification;
import com.ixleto.workflow.entity.WorkitemObject;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.sshd.common.util.Buffer;

/**
 * Generates the file status response (PAIN002, CONTROL/BANSTA or narration based)
 * for a processed workitem and writes it to the outgoing path.
 */
public class Pt_FileStatusGeneration 
{
    /**
     * Shared by the instance method and both static overloads; generateImage reports its errors
     * only through this logger at fatal level.
     */
    private static PT_Logger mLog = PT_Logger.getInstance(Pt_FileStatusGeneration.class.getName());
    
    /**
     * Opens its own connection, builds the response, writes it to a file, then queues an outcome
     * map through Pt_Unauth_Notification. That map holds status code, reason, call mode,
     * reference, channel id and encryption flag. The returned map is the one created at the start
     * and nothing is added to it, so the outcome reaches callers only through the queue.
     */
    public HashMap generateFileStatus(WorkitemObject pWorkObj ) throws Exception
    {
    	mLog.debug( "-- inside generateFileStatus--");
    	
    	Connection                l_conn           = null;
    	BigDecimal                lWorkitemId      = null;
    	int                       lItemProdId      = 0;
    	String                    lNarration       = null;
    	HashMap                   lmap             = new HashMap();
    	String 					  lincomingFileName= null;
    	String					  lStrMsg          = null;
    	String                    lFilePath        = null;
    	String                    lFileType        = null;
    	String                    lFileName        = null;
    	String					  lFileCIFId       = null;
    	String                    lFileStatus      = null;
    	HashMap 				  lTxnDataMap	   = null;
    	ArrayList				  lTxnItemList	   = null;
    	ArrayList				  lTxnDataList	   = null;
    	HashMap                   lNarrationMap    = null;
    	HashMap                   lHeaderMap       = null;
    	HashMap 				  lPain002Msg      = null;
    	HashMap 				  lControlMsg      = null;
    	HashMap 				  lOutwardMap	   = null;
    	try
    	{
	    	lPain002Msg      = new HashMap();
	    	lTxnDataList	 = new ArrayList();
	    	lControlMsg      = new HashMap();
	    	lOutwardMap		 = new HashMap();
    		lTxnDataMap		 = new HashMap();
	    	lWorkitemId      = pWorkObj.getWId();
	    	lItemProdId      = pWorkObj.getItemTypeId();
	    	// The connection is opened here and closed in the finally block, so it is released on
	    	// every exit after this point, including a rethrown exception.
	    	l_conn           = PT_DatabaseUtil.mGetConnection();
	    	// The file status is read before the branch but is passed only to the PAIN002 builder.
	    	lFileStatus      = OutputMsgGeneration.getFileStatus( lWorkitemId,l_conn);
	    	lincomingFileName = OutputMsgGeneration.getFileName(lWorkitemId ,l_conn);
	    	mLog.debug("-- inside generateFileStatus--"+"filename:::"+lincomingFileName);
	    	lHeaderMap 		   = new HashMap();
	    	// The format is picked by substring. PAIN001 is tested before PAYMUL, so a name
	    	// containing both takes the PAIN002 branch. The name must be non-null, because
	    	// contains is called on it directly.
	    	if(lincomingFileName.contains(PT_Constants.PAIN001)){
	    	    mLog.debug("Inside Pain002");
	    	    lPain002Msg = OutputMsgGeneration.generatePAIN002Msg(lWorkitemId,lItemProdId,lFileStatus,l_conn);
	    	    /*
	    	     * ILINK import: resolve the outgoing path from the corporate channel
	    	     */
	    	    if (PT_Constants.ILINK_IMP_FLAG != null && PT_Constants.ILINK_IMP_FLAG.equals("Y")) {
	                // When the ILINK flag is Y, the directory comes from the channel helper for
	                // the corporate file id and the PAN constant, with PATH_EXT appended. If the
	                // helper returns null, or the flag is anything else, the fixed corporate
	                // outgoing path is used.
	                if(lPain002Msg.get("CORP_FILE_ID").toString() != null){
	            		PTFilePreProc_ChannelHelper lGetFilePath = new PTFilePreProc_ChannelHelper();
	            		lFileCIFId = lPain002Msg.get("CORP_FILE_ID").toString();
	            		lFilePath = lGetFilePath.getChannel(lFileCIFId,PT_Constants.PAN,l_conn);
	            		
	                		if(lFilePath != null){
	                		lFilePath = lFilePath.concat(PT_Constants.PATH_EXT);
	                		}
	                		else{
	                			lFilePath = PT_Constants.CORPORATE_OUTGOING_PATH;
	                		}
	            		}
	    	    } else {
	    	    	lFilePath = PT_Constants.CORPORATE_OUTGOING_PATH;
	    	    }
	    	    mLog.debug("Inside Pain002 ::: lPain002Msg"+lPain002Msg);
	    	    lFileType =  PT_Constants.XML_EXTN;
	    	    // The file name comes from the forwarding agent BIC plus the PAIN002 type. The
	    	    // message map must hold PAIN002_MESSAGE, COUNT and NARRATION, because each is read
	    	    // with toString and no null check.
	    	    lFileName = OutputMsgGeneration.generateFileName((String) lPain002Msg.get("FWDG_AGT_BIC"),PT_Constants.PAIN002,l_conn);
	    	    Pt_Unauth_Notification.copyMessageToFile(lWorkitemId, lPain002Msg.get(PT_Constants.PAIN002_MESSAGE).toString(), lFilePath, lFileType, lFileName);
	    	    // COUNT decides the outcome. A value of 0 gives status F, NACK and the error
	    	    // description. Any other value gives status S, with ACK when NARRATION equals ACPT
	    	    // ignoring case, and NACK plus the reason otherwise. For example, COUNT 3 with
	    	    // narration rjct gives S, NACK and a reason, while COUNT 0 gives F whatever the
	    	    // narration is.
	    	    int count = Integer.parseInt(lPain002Msg.get("COUNT").toString());
	    	    if (count == 0) {
					lOutwardMap.put("FILE_STATUS_CD", "F");
					lOutwardMap.put("FILE_STATUS_REASON", lPain002Msg.get("FILE_ERROR_DESC").toString());
					lOutwardMap.put("CALL_MODE", "NACK");
				}else{
					if("ACPT".equalsIgnoreCase(lPain002Msg.get("NARRATION").toString())){
						
						lOutwardMap.put("CALL_MODE", "ACK");
					}else{
						lOutwardMap.put("CALL_MODE", "NACK");
						lOutwardMap.put("FILE_STATUS_REASON", lPain002Msg.get("FILE_ERROR_DESC").toString());
					}
					lOutwardMap.put("FILE_STATUS_CD", "S");
				}
				// The reference is the workitem id prefixed with H2H, so workitem 1234 gives
				// H2H1234.
				lOutwardMap.put("REFERENCE_NUM", "H2H" + lWorkitemId);
	    	} else if (lincomingFileName.contains(PT_Constants.PAYMUL)) {
	    	    mLog.debug("Inside Edifact Paymul");
	    	    // Follows the PAIN001 pattern, but builds a control message written with the DAT
	    	    // extension and named with the CONTROL type; the file status is not passed here.
	    	    lControlMsg = OutputMsgGeneration.generateControlMsg(lWorkitemId,lItemProdId,l_conn);
	    	    if (PT_Constants.ILINK_IMP_FLAG != null && PT_Constants.ILINK_IMP_FLAG.equals("Y")) {
	                if(lControlMsg.get("CORP_FILE_ID").toString() != null){
	            		PTFilePreProc_ChannelHelper lGetFilePath = new PTFilePreProc_ChannelHelper();
	            		lFileCIFId = lControlMsg.get("CORP_FILE_ID").toString();
	            		lFilePath = lGetFilePath.getChannel(lFileCIFId,PT_Constants.PAN,l_conn);
	            		
	                		if(lFilePath != null){
	                		lFilePath = lFilePath.concat(PT_Constants.PATH_EXT);
	                		}
	                		else{
	                			lFilePath = PT_Constants.CORPORATE_OUTGOING_PATH;
	                		}
	            		}
	    	    } else {
	    	    	lFilePath = PT_Constants.CORPORATE_OUTGOING_PATH;
	    	    }
	    	    mLog.debug("Inside Edifact Paymul :: lControlMsg "+lControlMsg);
	    	    lFileType =  PT_Constants.DAT_EXTN;
	    	    lFileName = OutputMsgGeneration.generateFileName((String) lControlMsg.get("FWDG_AGT_BIC"),PT_Constants.CONTROL,l_conn);
	    	    Pt_Unauth_Notification.copyMessageToFile(lWorkitemId, lControlMsg.get(PT_Constants.CONTROL_MESSAGE).toString(), lFilePath, lFileType, lFileName);
	    	    // The outcome rules match the PAIN002 branch: COUNT 0 means F and NACK, otherwise
	    	    // S, with ACK only for an ACPT narration.
	    	    int count = Integer.parseInt(lControlMsg.get("COUNT").toString());
	    	    if (count == 0) {
					lOutwardMap.put("FILE_STATUS_CD", "F");
					lOutwardMap.put("FILE_STATUS_REASON", lControlMsg.get("FILE_ERROR_DESC").toString());
					lOutwardMap.put("CALL_MODE", "NACK");
				}else{
					if("ACPT".equalsIgnoreCase(lControlMsg.get("NARRATION").toString())){
						lOutwardMap.put("CALL_MODE", "ACK");
					}else{
						lOutwardMap.put("CALL_MODE", "NACK");
						lOutwardMap.put("FILE_STATUS_REASON", lControlMsg.get("FILE_ERROR_DESC").toString());
					}
					lOutwardMap.put("FILE_STATUS_CD", "S");
				}
				lOutwardMap.put("REFERENCE_NUM", "H2H" + lWorkitemId);
	    	} else {
				// Any other incoming name falls back to narration data. When File_Status is null,
				// nothing is written and no status fields are set, yet the channel id and
				// encryption flag below are still added and the map is still queued.
				lNarrationMap = OutputMsgGeneration.getNarrationData( pWorkObj, l_conn ); 
				lNarration = (String) lNarrationMap.get("File_Status");
				if( lNarration != null)
				{
					// The header map carries only these three values to the file writer; the
					// message body is built from the narration map itself.
					lHeaderMap.put("File_Ref",lNarrationMap.get("File_Ref"));
					lHeaderMap.put("SENDER_REF_NO",lNarrationMap.get("SENDER_REF_NO"));
					lHeaderMap.put("FWDG_AGT_BIC",lNarrationMap.get("FWDG_AGT_BIC"));
					
					// Filter for the transaction lookup: the lower-cased ITEMTYPEID constant is
					// mapped to TRANS_PROD_ID.
					lTxnDataMap.put(PT_Constants.ITEMTYPEID.toString().toLowerCase(), PT_Constants.TRANS_PROD_ID);
					mLog.debug("-- lNarration---> " + lNarration);
					// The item list is fetched for every narration, not only rejections, because
					// whether it is empty later decides between status F and S.
					lTxnItemList = PT_FilePSRGeneration.getPSRTxnWorkitemList(lWorkitemId, l_conn) ;
					if("RJCT".equalsIgnoreCase(lNarration))
		        	{
						mLog.debug("-- inside Reject Condition---> ");
						mLog.debug("-- inside Reject Condition--->"+ "lTxnItemList::: " +lTxnItemList);
						// With no items, an empty map is added as a placeholder. The get(0) check
						// then sees size 0 and leaves TxnDetails and CHANNEL_NAME unset.
						if(lTxnItemList != null && lTxnItemList.size() > 0 ) {
							lTxnDataList = Pt_Unauth_Notification.getTransactionData(lTxnItemList,lTxnDataMap) ;	
							} else {
								lTxnDataList.add(new HashMap());
							} 
						mLog.debug("-- inside Reject Condition--->" +"lTxnDataList::: " +lTxnDataList);
						
						HashMap lTxnMapChk = (HashMap)lTxnDataList.get(0);
						
						if(lTxnMapChk.size() > 0){
							/* check for a payment and does not have a payment status then there is no transaction status to respond back. */
							for(int i=0;i<lTxnDataList.size();i++){
								HashMap lTxnMap = (HashMap)lTxnDataList.get(i);
								if(lTxnMap.get("DFD_PE_COM_TRN_STATUS") == null){
									// remove(i--) steps the index back so the element that shifts
									// into slot i is checked next. For entries a, b, c where b and
									// c have no status, b is removed at i=1, i comes back to 1,
									// and c is then removed as well.
									lTxnDataList.remove(i--);
								}
							}
							// Only rejected files whose first transaction entry is non-empty get
							// the filtered details and the NACK_INCOMING channel name.
							lNarrationMap.put("TxnDetails", lTxnDataList);
							lNarrationMap.put("CHANNEL_NAME", PT_Constants.NACK_INCOMING);
						}
						mLog.debug("-- inside Reject Condition--->" +"lTxnDataList::: " +lTxnDataList);
		        	}
					// The message is built after the reject handling so that TxnDetails and
					// CHANNEL_NAME, when added, are part of it.
					lStrMsg = OutputMsgGeneration.buildNarrationData(lNarrationMap);
					if (PT_Constants.ILINK_IMP_FLAG != null && PT_Constants.ILINK_IMP_FLAG.equals("Y")) {
				    	// Path resolution mirrors the PAIN002 branch, except that the corporate
				    	// file id is read from the narration map.
				    	if(lNarrationMap.get("CORP_FILE_ID").toString() != null){
				    		lFileCIFId = lNarrationMap.get("CORP_FILE_ID").toString();
				    		PTFilePreProc_ChannelHelper lGetFilePath = new PTFilePreProc_ChannelHelper();
				    		lFilePath = lGetFilePath.getChannel(lFileCIFId,PT_Constants.PAN,l_conn);
				    		mLog.debug("-- lFilePath-"+lFilePath);
				    		if(lFilePath != null){
				    		lFilePath = lFilePath.concat(PT_Constants.PATH_EXT);
				    		}
				    		else{
				    			lFilePath = PT_Constants.CORPORATE_OUTGOING_PATH;
				    		}
				    		mLog.debug("-- lFilePath---> " + lFilePath);
						}
					} else {
						lFilePath = PT_Constants.CORPORATE_OUTGOING_PATH;
					}
					lFileType =  PT_Constants.DAT_EXTN;
					mLog.debug("-- inside generateFileStatus--"+"lNarrationMap-"+lNarrationMap);
					mLog.debug("-- inside generateFileStatus--"+"lHeaderMap-"+lHeaderMap);
					// Named with the MT199 type and written through OutputMsgGeneration together
					// with the header map, not through Pt_Unauth_Notification as in the other
					// branches.
					lFileName = OutputMsgGeneration.generateFileName((String) lNarrationMap.get("FWDG_AGT_BIC"),PT_Constants.MT199,l_conn);
					OutputMsgGeneration.copyMessageToFile(lHeaderMap, lStrMsg, lFilePath, lFileType, lFileName);
					// Here the outcome depends on whether any transaction items were found, not on
					// a count field. No items gives F and NACK with File_Err_Desc; otherwise the
					// status is S, with ACK only for an ACPT narration.
					if(lTxnItemList == null || lTxnItemList.size() == 0){
	    		
	    	    		lOutwardMap.put("FILE_STATUS_CD", "F");
	    	    		lOutwardMap.put("FILE_STATUS_REASON", lNarrationMap.get("File_Err_Desc").toString());
	    	    		lOutwardMap.put("CALL_MODE", "NACK");
					} else {
						if("ACPT".equalsIgnoreCase(lNarration))
			    	    {
							lOutwardMap.put("CALL_MODE", "ACK");
			    	    }
			    	    else
			    	    {
			    	    	lOutwardMap.put("CALL_MODE", "NACK");
							lOutwardMap.put("FILE_STATUS_REASON", lNarrationMap.get("File_Err_Desc").toString());
			    	    }
			    	    lOutwardMap.put("FILE_STATUS_CD", "S");
					}
		    	    lOutwardMap.put("REFERENCE_NUM", "H2H" + lWorkitemId);
				}
	    	}
	    	
	    	// The channel id comes from markers in the incoming name, tested in order, so a name
	    	// containing both _S_ and _W_ gets SFTP. If none match, the key is still present with
	    	// a null value.
	    	if(lincomingFileName.contains("_S_")){
	    		lOutwardMap.put("CHNL_ID", "SFTP");
	    	}else if(lincomingFileName.contains("_W_")){
	    		lOutwardMap.put("CHNL_ID", "WSER");
	    	}else if(lincomingFileName.contains("_L_")){
	    		lOutwardMap.put("CHNL_ID", "ICNT");
	    	}else{
	    		lOutwardMap.put("CHNL_ID", null);
	    	}
			// The encryption flag is always N for this message.
			lOutwardMap.put("ENCRPT_FLG","N");
	    	mLog.debug(":::lOutwardMap in Pt_FileStatusGeneration:::"+lOutwardMap);
	    	// The map is queued once, after whichever branch ran.
	    	Pt_Unauth_Notification.putMessageonQueue(lWorkitemId ,lOutwardMap);
    	}
    	catch( Exception e)
    	{
    		// Logs and rethrows the original exception; the finally block still closes the
    		// connection.
    		mLog.error( "Exception in SendData()", e );
    		throw e;
    	}
    	finally
    	{
  	      try
		      {
  		    	  PT_DatabaseUtil.mCloseResources(l_conn);
		      }
		      catch (SQLException ex)
		      {
		    	 // A failure while closing is only logged, so it never replaces an exception that
		    	 // is already propagating.
		    	 mLog.fatal( ex.getMessage() );
		      }
    	}
    	return lmap;
    }
    
    
    /**
     * Builds the response for a given response type using the caller's connection. It returns a
     * map with lFileCreationParam, plus RSPNID and FILE_NAMES where the branch sets them. Failures
     * are rethrown as new exceptions carrying only a PSH_TECH code, so the original cause appears
     * only in the log.
     */
    public static HashMap generateFileStatus( WorkitemObject pWorkObj, String pResponseType, Connection pConn ) throws Exception
    {
    	BigDecimal                lWorkitemId      = null;
    	int                       lItemProdId      = 0;
    	String                    lNarration       = null;
    	HashMap                   lmap             = new HashMap();
    	String    				  lChannel         = null;
    	String 					  lIncomingFileName= null;
    	String					  lStrMsg          = null;
    	Map						  lNarrationStrMap = null;
    	String                    lFilePath        = null;
    	String                    lFileType        = null;
    	String                    lFileName        = null;
    	String                    lFileCreationParam = null;
    	ArrayList<String>         lFileNames		   = new ArrayList<String>();
    	HashMap                   lNarrationMap    = null;
    	HashMap                   lHeaderMap       = null;
    	HashMap 				  lPain002Msg      = null;
    	HashMap 				  lBanstaMsg       = null;
    	HashMap 				  lFieldData	   = null;
    	String 					  lTrxnMessage     = null;
    	String 					  lResponseID      = null;
    	int queueID=0;
    	int count =0;
    	StringBuffer strbuff = new StringBuffer();
    	// The caller owns pConn; it is not closed here
    	try
    	{
	    	lPain002Msg      = new HashMap();
	    	lBanstaMsg       = new HashMap();
	    	lFieldData       = new HashMap();
	    	lWorkitemId      = pWorkObj.getWId();
	    	lItemProdId      = pWorkObj.getItemTypeId();
	    	// The name is looked up through PT_PSRGeneration and may be null; every branch test
	    	// checks for null, so a null name lands in the narration branch.
	    	lIncomingFileName = PT_PSRGeneration.getIncomingFileName(lWorkitemId,pConn);
	    	mLog.debug("lIncomingFileName::::"+lIncomingFileName);
	    	lHeaderMap 		   = new HashMap();
	    	lFieldData.put(PT_Constants.DOCTYPEID, "339265867");
			lFieldData.put(PT_Constants.WORKITEMID, lWorkitemId);
			lFieldData.put(PT_Constants.PRODUCT_ID, lItemProdId);
	
	    	
			// The response type must be non-null, because equalsIgnoreCase is called on it. PSR
			// maps to 382, ACK to 411, NACK to 412, and anything else leaves 0.
			if(pResponseType.equalsIgnoreCase("PSR") ){
	    		queueID = 382;
	    	}
	    	if(pResponseType.equalsIgnoreCase("ACK") ){
	    		queueID = 411;
	    	}
	    	else if(pResponseType.equalsIgnoreCase("NACK") ){
	    		queueID = 412;
	    	}
	    	if(lIncomingFileName!=null && lIncomingFileName.contains(PT_Constants.PAIN001)){
	    	    mLog.debug("Inside Pain002 "+" pResponseType:"+pResponseType);
	    	    /* 
	    	     * To identify whether it is ACK or NACK
	    	     */
	    	    lPain002Msg = OutputMsgGeneration.formulateUCO(lWorkitemId,lItemProdId,pConn,pResponseType);
	    	    // Unlike the instance method, each format here writes to the path configured for
	    	    // OUTGOING_CHANNEL_ID, with no ILINK lookup.
	    	    lFilePath = PT_TrxUtil_DS.getOutgoingChnlPath(PT_Constants.OUTGOING_CHANNEL_ID);
	    	    lFileType =  PT_Constants.XML_EXTN;
	    	    // formulateUCO must supply PAIN002_MESSAGE, because the copy step reads it with
	    	    // toString and no check.
	    	    if(lPain002Msg.get(PT_Constants.PAIN002_MESSAGE) != null){
	    	    	lFileName = OutputMsgGeneration.generateFileName((String) lPain002Msg.get("SENDER_ID"),PT_Constants.PAIN002,pConn);
	    	    }
	    	    
	    	    // The value returned by copyMessageToFile is handed back under lFileCreationParam.
	    	    lFileCreationParam = Pt_Unauth_Notification.copyMessageToFile(lWorkitemId, lPain002Msg.get(PT_Constants.PAIN002_MESSAGE).toString(), lFilePath, lFileType, lFileName);
	    	    if(lPain002Msg.get(PT_Constants.RSPNID)!= null){
	    	    	lmap.put("RSPNID", lPain002Msg.get("RSPNID"));
	    	    }
	    	    
				lmap.put("lFileCreationParam", lFileCreationParam);
				mLog.debug("lFileCreationParam"+lFileCreationParam);
	    	} else if (lIncomingFileName!=null && lIncomingFileName.contains(PT_Constants.EDIFACT_PAYMUL)) {
	    	    mLog.debug("Inside Edifact Paymul");
	    	    // EDIFACT PAYMUL input gets a BANSTA message named from its SENDER_ID and written
	    	    // with the DAT extension.
	    	    lBanstaMsg = OutputMsgGeneration.generateBanstaMsg(lWorkitemId,lItemProdId,pConn);
	    	    lFilePath = PT_TrxUtil_DS.getOutgoingChnlPath(PT_Constants.OUTGOING_CHANNEL_ID);
	    	    mLog.debug("Inside Edifact Paymul :: lBanstaMsg "+lBanstaMsg);
	    	    lFileType =  PT_Constants.DAT_EXTN;
	    	    lFileName = OutputMsgGeneration.generateFileName((String) lBanstaMsg.get("SENDER_ID"),PT_Constants.BANSTA,pConn);
	    	    lFileCreationParam = Pt_Unauth_Notification.copyMessageToFile(lWorkitemId, lBanstaMsg.get(PT_Constants.EDIFACT_BANSTA_MESSAGE).toString(), lFilePath, lFileType, lFileName);    	    
	    	} else {
				// This overload passes the response type to getNarrationData and reads the
				// upper-case FILE_STATUS key; the headers are filled without a null check on it.
				lNarrationMap = OutputMsgGeneration.getNarrationData( pWorkObj, pConn,pResponseType ); 
				mLog.debug("-- inside generateFileStatus--"+"lNarrationMap-"+lNarrationMap.toString());
				lNarration = (String) lNarrationMap.get("FILE_STATUS");
				
					lHeaderMap.put("FILE_REF_NUM",lNarrationMap.get("FILE_REF_NUM"));
					lHeaderMap.put("File_Ref",lNarrationMap.get("File_Ref"));
					lHeaderMap.put("SENDER_REF_NO",lNarrationMap.get("SENDER_REF_NO"));
					lHeaderMap.put("SENDER_ID",lNarrationMap.get("SENDER_ID"));
					lHeaderMap.put("FILE_REF_NUM",lNarrationMap.get("FILE_REF_NUM"));
					lHeaderMap.put("FILE_STATUS",lNarrationMap.get("FILE_STATUS"));
					lHeaderMap.put("RESPONSE_TYPE",pResponseType);
					
					lFilePath =  PT_TrxUtil_DS.getOutgoingChnlPath(PT_Constants.OUTGOING_CHANNEL_ID);
					mLog.debug("-- inside generateFileStatus--"+"lFilePath-"+lFilePath);
					
					// The sub-format is chosen from the upper-cased name, MT101 first and then
					// CMO103. If neither matches, the list stays the empty one created at
					// declaration and lFileCreationParam ends up as an empty string.
					if (lIncomingFileName!= null && lIncomingFileName.toUpperCase().contains(PT_Constants.MT101)){
						lStrMsg = OutputMsgGeneration.buildNarrationData(lNarrationMap);
						lFileType =  PT_Constants.DAT_EXTN;
						mLog.debug("-- inside generateFileStatus--"+"lNarrationMap-"+lNarrationMap);
						mLog.debug("-- inside generateFileStatus--"+"lHeaderMap-"+lHeaderMap);
					
						mLog.debug("inside generateFileStatus before  copyMessageToFile call");
						lFileNames =OutputMsgGeneration.copyMessageToFile(lHeaderMap, lStrMsg, lFilePath, lFileType,lNarrationMap, pConn);
					} 
					else if (lIncomingFileName!= null && lIncomingFileName.toUpperCase().contains(PT_Constants.CMO103)){
						// CMO103 builds a map of narration strings rather than a single string and
						// uses its matching writer; both writers return the names of the files
						// they produced.
						lNarrationStrMap = OutputMsgGeneration.buildNarrationDataCMO103(lNarrationMap);
						lFileType =  PT_Constants.DAT_EXTN;
						lFileNames= OutputMsgGeneration.copyMessageToFileCMO103(lHeaderMap, lNarrationStrMap, lFilePath, lFileType,lNarrationMap, pConn);
						
						}
			
					mLog.debug("inside generateFileStatus after  copyMessageToFile call"+" : lFileNames :"+lFileNames.toString());
					
					// Joins each name with the file type, separated by commas with none trailing.
					// For example, names A and B with extension E give AE,BE.
					for(String fileName :lFileNames){
						strbuff.append(fileName + lFileType);
						if(count < lFileNames.size() -1){
							strbuff.append(",");
						}
						count++;
					}
					
					if(strbuff !=null){
						lmap.put("lFileCreationParam",strbuff.toString());
					}

					// The response id and FILE_NAMES come straight from the narration map.
					lResponseID = (String) lNarrationMap.get(PT_Constants.RSPNID);
					lmap.put("RSPNID",lResponseID);
					lmap.put("FILE_NAMES",lNarrationMap.get("FILE_NAMES"));
					
			}
			mLog.debug("lMap : : : "+lmap);
    	}
    	catch(SQLException e)
    	{
    	   // Catches run from specific to general. SQL, buffer and missing-file errors each map to
    	   // their own PSH_TECH code, and everything else maps to PSH_TECH_EX004.
    	   mLog.error("SQLException in SendData()", e );
    	   throw new SQLException(PT_Constants.PSH_TECH_EX001);
    	}catch (Buffer.BufferException e) {
			mLog.error("BufferException in SendData()", e );
			throw new Buffer.BufferException(PT_Constants.PSH_TECH_EX002);
		}catch (FileNotFoundException e) {
			mLog.error("FileNotFoundException in SendData()", e );
			throw new FileNotFoundException(PT_Constants.PSH_TECH_EX003);
		} catch (Exception e)
    	{
    		mLog.error( "Exception in SendData()", e );
    		throw new Exception(PT_Constants.PSH_TECH_EX004);
    	}
    	return lmap;
    }
    
    /**
     * Follows the same format selection as the connection-taking overload, but opens and closes
     * its own connection. It uploads the PAIN002 message through generateImage and records PAIN002
     * and narration response files in the response file master. The result holds only
     * lFileCreationParam, and exceptions are rethrown unchanged after logging.
     */
    public static HashMap generateFileStatus( WorkitemObject pWorkObj ,String pResponseType) throws Exception
    {
    	Connection                l_conn           = null;
    	BigDecimal                lWorkitemId      = null;
    	int                       lItemProdId      = 0;
    	String                    lNarration       = null;
    	HashMap                   lmap             = new HashMap();
    	String    				  lChannel         = null;
    	String 					  lIncomingFileName= null;
    	String					  lStrMsg          = null;
    	String                    lFilePath        = null;
    	String                    lFileType        = null;
    	String                    lFileName        = null;
    	String                    lFileCreationParam = null;
    	ArrayList<String>         lFileNames		   = new ArrayList<String>();
    	HashMap                   lNarrationMap    = null;
    	HashMap                   lHeaderMap       = null;
    	HashMap 				  lPain002Msg      = null;
    	HashMap 				  lBanstaMsg       = null;
    	HashMap 				  lFieldData	   = null;
    	String 					  lTrxnMessage     = null;
    	int queueID=0;
    	int count =0;
    	StringBuffer strbuff = new StringBuffer();
    	try
    	{
	    	lPain002Msg      = new HashMap();
	    	lBanstaMsg       = new HashMap();
	    	lFieldData       = new HashMap();
	    	lWorkitemId      = pWorkObj.getWId();
	    	lItemProdId      = pWorkObj.getItemTypeId();
	    	l_conn           = PT_DatabaseUtil.mGetConnection();
	    	lIncomingFileName = PT_PSRGeneration.getIncomingFileName(lWorkitemId,l_conn);
	    	mLog.debug("lIncomingFileName::::"+lIncomingFileName);
	    	lHeaderMap 		   = new HashMap();
	    	// This data feeds generateImage, which parses DOCTYPEID as an int and casts WORKITEMID
	    	// to BigDecimal and PRODUCT_ID to Integer, so these value types must be kept.
	    	lFieldData.put(PT_Constants.DOCTYPEID, "339265867");
			lFieldData.put(PT_Constants.WORKITEMID, lWorkitemId);
			lFieldData.put(PT_Constants.PRODUCT_ID, lItemProdId);
	
	    	
			// queueID reaches generateImage as the imaging queue, so a response type other than
			// PSR, ACK or NACK uploads with queue 0.
			if(pResponseType.equalsIgnoreCase("PSR") ){
	    		queueID = 382;
	    	}
	    	if(pResponseType.equalsIgnoreCase("ACK") ){
	    		queueID = 411;
	    	}
	    	else if(pResponseType.equalsIgnoreCase("NACK") ){
	    		queueID = 412;
	    	}
	    	if(lIncomingFileName!=null && lIncomingFileName.contains(PT_Constants.PAIN001)){
	    	    mLog.debug("Inside Pain002  "+" pResponseType:"+pResponseType);
	    	    // The file name is generated before the message check, and the message is later
	    	    // read with toString. formulateUCO must therefore return both PAIN002_MESSAGE and
	    	    // RSPNID.
	    	    lPain002Msg = OutputMsgGeneration.formulateUCO(lWorkitemId,lItemProdId,l_conn,pResponseType);
	    	    lFilePath = PT_TrxUtil_DS.getOutgoingChnlPath(PT_Constants.OUTGOING_CHANNEL_ID);
	    	    lFileType =  PT_Constants.XML_EXTN;
	    	    lFileName = OutputMsgGeneration.generateFileName((String) lPain002Msg.get("SENDER_ID"),PT_Constants.PAIN002,l_conn);
	    	    mLog.debug("-------- ::: lFileName"+lFileName);
	    	    if(lPain002Msg.get(PT_Constants.PAIN002_MESSAGE) != null){
	    	    	lTrxnMessage = lPain002Msg.get(PT_Constants.PAIN002_MESSAGE).toString();
	    	    }
	    	    // The imaging upload runs first and logs instead of throwing on failure, so an
	    	    // upload problem does not stop the file copy or the master record below.
	    	    generateImage(lTrxnMessage,lFieldData,lFileName,lFilePath,queueID,lFileType);
	    	    
	    	    lFileCreationParam = Pt_Unauth_Notification.copyMessageToFile(lWorkitemId, lPain002Msg.get(PT_Constants.PAIN002_MESSAGE).toString(), lFilePath, lFileType, lFileName);
				lmap.put("lFileCreationParam", lFileCreationParam);
				// Records the response file against the workitem and the incoming name, keyed by
				// the RSPNID from the message.
				PT_ResponseFileIDGen.insertRespFileMaster(lWorkitemId,lFileName,null,lIncomingFileName,l_conn,lPain002Msg.get("RSPNID").toString());	
				mLog.debug("lFileCreationParam"+lFileCreationParam);
	    	} else if (lIncomingFileName!=null && lIncomingFileName.contains(PT_Constants.EDIFACT_PAYMUL)) {
	    	    mLog.debug("Inside Edifact Paymul");
	    	    lFilePath = PT_TrxUtil_DS.getOutgoingChnlPath(PT_Constants.OUTGOING_CHANNEL_ID);
	    	    mLog.debug("Inside Edifact Paymul :: lBanstaMsg "+lBanstaMsg);
	    	    lFileType =  PT_Constants.DAT_EXTN;
	    	    lBanstaMsg = OutputMsgGeneration.generateBanstaMsg(lWorkitemId,lItemProdId,l_conn);
	    	    lFileName = OutputMsgGeneration.generateFileName((String) lBanstaMsg.get("SENDER_ID"),PT_Constants.BANSTA,l_conn);
	    	    lFileCreationParam = Pt_Unauth_Notification.copyMessageToFile(lWorkitemId, lBanstaMsg.get(PT_Constants.EDIFACT_BANSTA_MESSAGE).toString(), lFilePath, lFileType, lFileName);    	    
	    	} else {
				// This overload uses the two-argument getNarrationData and the mixed-case
				// File_Status key. When that value is null, nothing is written and the result map
				// stays empty.
				lNarrationMap = OutputMsgGeneration.getNarrationData( pWorkObj, l_conn ); 
				mLog.debug("-- inside generateFileStatus--"+"lNarrationMap-"+lNarrationMap.toString());
				lNarration = (String) lNarrationMap.get("File_Status");
				if( lNarration != null)
				{
					lHeaderMap.put("FILE_REF_NUM",lNarrationMap.get("FILE_REF_NUM"));
					lHeaderMap.put("File_Ref",lNarrationMap.get("File_Ref"));
					lHeaderMap.put("SENDER_REF_NO",lNarrationMap.get("SENDER_REF_NO"));
					lHeaderMap.put("SENDER_ID",lNarrationMap.get("SENDER_ID"));
					
					lStrMsg = OutputMsgGeneration.buildNarrationData(lNarrationMap);
					lFilePath =  PT_TrxUtil_DS.getOutgoingChnlPath(PT_Constants.OUTGOING_CHANNEL_ID);
					lFileType =  PT_Constants.DAT_EXTN;
					mLog.debug("-- inside generateFileStatus--"+"lNarrationMap-"+lNarrationMap);
					mLog.debug("-- inside generateFileStatus--"+"lHeaderMap-"+lHeaderMap);
					mLog.debug("inside generateFileStatus before  copyMessageToFile call");
					lFileNames =OutputMsgGeneration.copyMessageToFile(lHeaderMap, lStrMsg, lFilePath, lFileType,lNarrationMap, l_conn);
					mLog.debug("inside generateFileStatus after  copyMessageToFile call"+" : lFileNames :"+lFileNames.toString());
					String lResponseID = null;
					for(String fileName :lFileNames){
						
						
						int k =0;
						// k is the position of the last '-' in the name, or -1 when there is none.
						k = fileName.lastIndexOf("-");
						// the response id is the suffix after the last '-' of the first such file name
						if(lResponseID == null){
							if(k != -1){
								lResponseID = fileName.substring(k+1, fileName.length());
							}
						}
						// Every name is recorded, with or without '-'. Names that come before the
						// first name containing '-' are recorded with a null response id.
						PT_ResponseFileIDGen.insertRespFileMaster(lWorkitemId,fileName,null,lIncomingFileName,l_conn,lResponseID);
						// Only names without '-' join the creation parameter, and only they
						// advance count. For names A and B with no dash and extension E, the
						// result is AE,BE.
						if(k == -1){
						strbuff.append(fileName + lFileType);
						}
						if(count < lFileNames.size() -1){
							strbuff.append(",");
						}
						if(k==-1){
						count++;
						}
					}
					lmap.put("lFileCreationParam", strbuff.toString());
				}
			}
    	}
    	catch( Exception e)
    	{
    		mLog.error( "Exception in SendData()", e );
    		throw e;
    	}
    	finally
    	{
  	      try
		      {
  		    	  PT_DatabaseUtil.mCloseResources(l_conn);
		      }
		      catch (SQLException ex)
		      {
		    	 mLog.fatal( ex.getMessage() );
		      }
    	}
    	return lmap;
    }
    /**
     * Writes the message to a file under the configured outgoing path, then asks the imaging API
     * to upload that file as an attachment on the workitem. pFilePath is only logged. All
     * exceptions are logged at fatal level and swallowed, so callers never see a failure.
     */
    private static void generateImage( String pMsg, Map<String, Object> pFieldData, String pFileName,String pFilePath, int pQueueId, String pFileType) throws Exception 
    {
		BufferedWriter		  				out					  = null;
    	Connection 							lCon 				  = null;
    		try {	
		    	mLog.debug("lFileName Inside  mGenerateImage::: " + pFilePath);
				// The target is the outgoing directory, file name and type joined without a
				// separator, so the configured directory must end with one.
				String lFilepath = PT_TrxUtil_DS.getOutgoingChnlPath(PT_Constants.OUTGOING_CHANNEL_ID) + pFileName + pFileType;
				out = new BufferedWriter(new FileWriter(lFilepath));
				int doctypeId =Integer.parseInt(pFieldData.get(PT_Constants.DOCTYPEID).toString());
				out.write(pMsg);
				// Flushing before the upload means the imaging API reads the complete content from
				// FILEPATH; the writer itself is closed only in finally.
				out.flush();
				// A separate connection is opened for the imaging call, passed in the input map
				// and closed in finally.
				lCon = PT_DatabaseUtil.mGetConnection();
				APIIntegratorFactory lFactoryObj = null;
				APIIntegratorInterface lImageIntegrator = null;
				lFactoryObj = new APIIntegratorFactory();
				Object lImagingObj = null;
				// The factory resolves the integrator by the IMAGING_API key; the input map asks
				// it to upload the file as an attachment with a SEND action on the given queue.
				lImageIntegrator = lFactoryObj.getAPI("IMAGING_API");
				HashMap lImagingIInput = new HashMap();
				lImagingIInput.put(PT_Constants.WORKITEMID,(BigDecimal) pFieldData.get(PT_Constants.WORKITEMID));
				lImagingIInput.put("Event","UPLOAD_ATTACH");
				lImagingIInput.put("QUEUEID", pQueueId);
				lImagingIInput.put("FILEPATH",lFilepath);
				lImagingIInput.put("DOCTYPEID",doctypeId);
				lImagingIInput.put("DOCNAME",pFileName);
				lImagingIInput.put("USERNAME","SAMPLEUSER1");
				lImagingIInput.put("ACTION","SEND");
				lImagingIInput.put("Connection",lCon);
				lImagingIInput.put("PRODUCTID",(Integer)pFieldData.get(PT_Constants.PRODUCT_ID));
				lImagingObj = lImageIntegrator.getAPIResult(lImagingIInput);
    		} catch (IOException e) {
		    	mLog.fatal("IOException in mGenerateImage ", e);
		    } catch (Exception e) {
		    	mLog.fatal("Exception in mGenerateImag ", e);
			} finally {
				try {
		    		 // The connection is closed before the writer; close failures in this block
		    		 // are only logged.
		    		 PT_DatabaseUtil.mCloseResources(lCon);
		    		 if (out !=null) {
		    			 out.close();
		    		 }
	    		}catch (SQLException e) {
	    			mLog.fatal("SQLException in mGenerateImag ", e); 
	            } catch (IOException e) {
	    			mLog.fatal("Exception in mGenerateImag in finally while closing outputStream ::", e); 
	            }
	    	}
    }

}

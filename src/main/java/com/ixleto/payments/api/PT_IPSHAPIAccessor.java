/*
 * Builds outgoing payment messages by passing one transaction's field map to
 * IPSHMessageGenerationService and flattening its nested result into a simple map.
 * mAccessGenerateMessage picks the format list from the PRODUCT_ID entry, and picks a delivery
 * channel only when the preview flag equals the processing value. mAccessGenerateMT900 always
 * requests MT900_FORMAT on the SWIFT outgoing channel for a product id the caller supplies. Both
 * methods return the first MESSAGE string and the overall STATUS. On status RJCT they also copy
 * the channel and format error maps, adding an ErrorMaster description for each parser error code.
 * The only state the two methods share is the static logger.
 */
package com.ixleto.payments.api;

import com.ixleto.ipsh.common.service.ErrorMaster;
import com.ixleto.ipsh.file.mapper.IPSHMessageGenerationService;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless holder of static entry points, so callers never create an instance.
 */
public class PT_IPSHAPIAccessor {
    private static PT_Logger mPtLog = PT_Logger.getInstance(PT_IPSHAPIAccessor.class.getName());
    /**
     * The debug setting is copied once, when the class loads, so later changes to the log level do
     * not change this value.
     */
    private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

    
    /**
     * Generates the outgoing message for the product in the field data.
     * 
     * @param pFieldData Input Map 
     * @param pPreviewFlag Preview Flag
     * @param pValidateFlag Validation Flag
     * @return Map Output of message generation and status .
     * @throws Exception
     */
    
    public static Map mAccessGenerateMessage(Map<String, Object> pFieldData, String pPreviewFlag,
                                             String pValidateFlag) throws Exception {
        String lMsgStatus = null;
        Map<String, Object> lMessageMap = new HashMap<String, Object>();
        String lFirstMsg;
        Map<String, Object> lMsgFmt = null;
        try {
            mPtLog.debug("pFieldData in mAccessGenerateMessage....." + pFieldData);
            List<Map<String, Object>> lArrFieldData = new ArrayList<Map<String, Object>>();
            lArrFieldData.add(pFieldData);
            List<String> lFormat = new ArrayList<String>();
            // PRODUCT_ID must be present as an Integer, because unboxing a missing value throws
            // NullPointerException and a value of another type throws ClassCastException.
            int lProdId = (Integer)pFieldData.get(PT_Constants.PRODUCT_ID);
            String lPaymentMsgType= null;
            
            // The payment message type is read only for the SWIFT customer product, and it decides
            // below whether a cover message is also generated.
            if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==PT_Constants.PRODUCT_ID_SWIFT_CUST ){
            	lPaymentMsgType =  (String)pFieldData.get(PT_Constants.SR_PAYMENT_MSG_TYPE);
            	 mPtLog.debug("lPaymentMsgType..."+lPaymentMsgType);
            }

            if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==PT_Constants.PRODUCT_ID_SWIFT_CUST ){
            	lFormat.add(PT_Constants.MT103FORMAT);
            	// The cover format is requested only when the message type is non-null, non-empty
            	// and matches PAYMENT_MESSAGE_TYPE ignoring case, so a null type gives a
            	// single-format request.
            	if(lPaymentMsgType!=null && !"".equalsIgnoreCase(lPaymentMsgType) && lPaymentMsgType.equalsIgnoreCase(PT_Constants.PAYMENT_MESSAGE_TYPE) )
            	{
            		lFormat.add(PT_Constants.MT202COVER);
            	}
            }
            else if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==PT_Constants.PRODUCT_ID_FED_CUST){
            	lFormat.add(PT_Constants.FED_OUT_FMT);
            }
            else if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==362){
            	lFormat.add(PT_Constants.SWIFT_NOST);
            }
            else if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==PT_Constants.PRODUCT_ID_CHIPS_FT){
            	lFormat.add("CHIPS_BTR");
            }
            else if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==PT_Constants.PRODUCT_ID_CHAPS_OUT || (Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==4060){
            	lFormat.add("CHAPS_OUT");
            }
            else if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==662){
            	lFormat.add("MT101_OUTGOING");
            }
			else if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==4015){
	        	lFormat.add("SEPA");
	        }  
	        else if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==4035){
	        	lFormat.add("FPS");
	        }  
		    else if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==4116){
		        	lFormat.add("SAMOS_MSG");
		        } 
		    
            // The validate flag is passed through as a string, but the preview flag is sent as an
            // int.
            Map<String, Object> lAddParam = new HashMap<String, Object>();
            lAddParam.put("VLDT_MSG_FLAG", pValidateFlag);
            // pPreviewFlag must be a numeric string, since Integer.parseInt throws
            // NumberFormatException on null or non-numeric text before any later preview-flag
            // check runs.
            lAddParam.put("PRVW_FLAG",Integer.parseInt(pPreviewFlag));
            List<String> lChannelName = new ArrayList<String>();            
            String lChannel = null;
            String lChlErrorcode= null;
            // Channel name for the product when processing
            if(pPreviewFlag != null && pPreviewFlag.equals(PT_Constants.PRVW_FLAG_PROC_VAL) && (Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==PT_Constants.PRODUCT_ID_SWIFT_CUST){
            	lChannel =PT_Constants.SWIFT_OUT_CHANNEL;
            	lChannelName.add(lChannel);
            }
            else if(pPreviewFlag != null && pPreviewFlag.equals(PT_Constants.PRVW_FLAG_PROC_VAL) && (Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==PT_Constants.PRODUCT_ID_FED_CUST){
            	lChannel =PT_Constants.FED_CHANNEL;
            	lChannelName.add(lChannel);
            }
            else if(pPreviewFlag != null && pPreviewFlag.equals(PT_Constants.PRVW_FLAG_PROC_VAL) && (Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==362){
            	lChannel =PT_Constants.NOST_CHANNEL;
            	lChannelName.add(lChannel);
            }
            else if(pPreviewFlag != null && pPreviewFlag.equals(PT_Constants.PRVW_FLAG_PROC_VAL) && (Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==PT_Constants.PRODUCT_ID_CHIPS_FT){
            	lChannel ="CHIPS_BTR";
            	lChannelName.add(lChannel);
            }        
            else if(pPreviewFlag != null && pPreviewFlag.equals(PT_Constants.PRVW_FLAG_PROC_VAL) && ((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==PT_Constants.PRODUCT_ID_CHAPS_OUT||(Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==4060)){
            	lChannel ="CHAPS_OUT";
            	lChannelName.add(lChannel);
            }
            // These later tests are separate ifs rather than else-ifs, but each checks a different
            // product id, so at most one channel is added.
            if(pPreviewFlag != null && pPreviewFlag.equals(PT_Constants.PRVW_FLAG_PROC_VAL) && (Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==662){
            	lChannel =PT_Constants.SWIFT_OUT_CHANNEL;
            	lChannelName.add(lChannel);
            }
            if(pPreviewFlag != null && pPreviewFlag.equals(PT_Constants.PRVW_FLAG_PROC_VAL) && (Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==4015){
            	lChannel ="SEPA_CT";
            	lChannelName.add(lChannel);
            }
            
            if(pPreviewFlag != null && pPreviewFlag.equals(PT_Constants.PRVW_FLAG_PROC_VAL) && (Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==4035){
            	lChannel ="FPS";
            	lChannelName.add(lChannel);
            }
            
            if(pPreviewFlag != null && pPreviewFlag.equals(PT_Constants.PRVW_FLAG_PROC_VAL) && (Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==4116){
            	lChannel ="SAMOS";
            	lChannelName.add(lChannel);
            }
            
            IPSHMessageGenerationService lMsgService = new IPSHMessageGenerationService();
           
            // One field map is wrapped in a single-element list, so the service's OUTPUT list is
            // read at index 0 for the main message.
            Map<String, Object> lGeneratedCompleteOp  = 	   lMsgService.generateMessage(lProdId , lArrFieldData, lFormat, lChannelName, lAddParam);
		
            mPtLog.debug("lGeneratedCompleteOp...."+lGeneratedCompleteOp);
            // The result is nested as OUTPUT list, then TXNMSGS map keyed by format name, then a
            // map holding MESSAGE, CHL_ERRORMAP and FMT_ERRORMAP; the casts require these exact
            // concrete types.
            List<Map<String, Object>> lTrxResult = (ArrayList<Map<String, Object>>) lGeneratedCompleteOp.get("OUTPUT");
            Map<String, Object> lTrxResultMap =  (HashMap<String, Object>)lTrxResult.get(0);
            Map<String,Object> lTrxMessages =  (HashMap<String, Object>) lTrxResultMap.get("TXNMSGS");
            if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==PT_Constants.PRODUCT_ID_SWIFT_CUST){
            		// For the SWIFT customer product the MESSAGE is extracted right here, which is
            		// why the generic extraction further down skips this product.
            		lMsgFmt = (HashMap) lTrxMessages.get(PT_Constants.MT103FORMAT);
            	
            	List<String>lMsgList = (ArrayList<String>)lMsgFmt.get("MESSAGE");
            	 lFirstMsg = lMsgList.get(0);
              	lMessageMap.put("MESSAGE", lFirstMsg);
            	
            	 // The cover message comes from the second output entry
            	 if ( ((Integer)pFieldData.get(PT_Constants.PRODUCT_ID) == PT_Constants.PRODUCT_ID_SWIFT_CUST) && PT_Constants.PAYMENT_MESSAGE_TYPE.equalsIgnoreCase(lPaymentMsgType)  ){
            		 
            		Map<String, Object> lCovResultMap =  (HashMap<String, Object>)lTrxResult.get(1);
                    Map<String,Object> lCovTrxMessages =  (HashMap<String, Object>) lCovResultMap.get("TXNMSGS");
                    // lMsgFmt is overwritten with the cover format's entry, so on rejection the
                    // error maps copied below come from the cover output, not from the main
                    // message.
                    lMsgFmt = (HashMap) lCovTrxMessages.get(PT_Constants.MT202COVER);
                    List<String>lCovMsgList = (ArrayList<String>)lMsgFmt.get("MESSAGE");
                    String lCovMsg = lCovMsgList.get(0);
                	lMessageMap.put(PT_Constants.COVERMESSAGE, lCovMsg);
               		// COVFLAG carries the caller's original message type string, so the caller can
               		// tell that COVERMESSAGE is present.
               		lMessageMap.put(PT_Constants.COVFLAG, lPaymentMsgType);
            	 }
            	
            }
            else if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==PT_Constants.PRODUCT_ID_FED_CUST){
            		lMsgFmt = (HashMap) lTrxMessages.get(PT_Constants.FED_OUT_FMT);
            }
            
            else if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==362){
            		lMsgFmt = (HashMap) lTrxMessages.get(PT_Constants.SWIFT_NOST);
            }
            else if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==PT_Constants.PRODUCT_ID_CHIPS_FT){
            	    lMsgFmt = (HashMap) lTrxMessages.get("CHIPS_BTR");
            }
            else if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==PT_Constants.PRODUCT_ID_CHAPS_OUT||(Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==4060){
            	lMsgFmt = (HashMap) lTrxMessages.get("CHAPS_OUT");
            }
            else if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==4116){
        		lMsgFmt = (HashMap) lTrxMessages.get("SAMOS_MSG");
            }
            else if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==662){
            		lMsgFmt = (HashMap) lTrxMessages.get("MT101_OUTGOING");
            	}
			else if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==4015){
		            		lMsgFmt = (HashMap) lTrxMessages.get("SEPA");
		            	}
			else if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)==4035){
        		lMsgFmt = (HashMap) lTrxMessages.get("FPS");
            	}
            // Every product other than the SWIFT customer one takes only the first MESSAGE string;
            // the product id must match one of the branches above, or lMsgFmt is still null and
            // this dereference throws.
            if((Integer)pFieldData.get(PT_Constants.PRODUCT_ID)!=PT_Constants.PRODUCT_ID_SWIFT_CUST){
           	 List<String>lMsgList = (ArrayList<String>)lMsgFmt.get("MESSAGE");
             mPtLog.debug("lMsgList = " + lMsgList);
             lFirstMsg =  lMsgList.get(0);
         	 lMessageMap.put("MESSAGE", lFirstMsg);
            }

           
              // STATUS comes from the top level of the service result, not from the per-format
              // map, so it reflects the whole generation call.
              lMsgStatus = (String)lGeneratedCompleteOp.get("STATUS");
              mPtLog.debug("lMsgStatus = " + lMsgStatus);
          	lMessageMap.put("STATUS", lMsgStatus);          	
            Map lChlErrMap = null;
            
            // Error details are gathered only for status RJCT; any other status returns just
            // MESSAGE, STATUS and any cover entries.
            if(lMsgStatus != null && lMsgStatus.equals("RJCT") && lMsgFmt != null){
            	lChlErrMap = (Map)lMsgFmt.get("CHL_ERRORMAP");
            	mPtLog.debug("lChlErrMap ="+lChlErrMap);
            	
                Map lChlErr = null;
                if(lChlErrMap != null){
            	// The channel entry is looked up by the channel chosen earlier, and that channel
            	// is null outside processing mode.
            	lChlErr = (Map)lChlErrMap.get(lChannel);

            	if(lChlErr != null){
            		
            	lChlErrorcode = (String)lChlErr.get("ERROR_CODE");
            	
            	}
            	// The channel's ERROR_CODE is added to the same map as both key and value; when no
            	// entry exists for the channel, the key and value are both null.
            	lChlErrMap.put(lChlErrorcode, lChlErrorcode);
                
                }
                
            	// CHL_ERRORMAP is set even when the service returned none, so callers see the key
            	// with a null value.
            	lMessageMap.put("CHL_ERRORMAP", lChlErrMap);
            	Map lFmtErrMap = (Map)lMsgFmt.get("FMT_ERRORMAP");
            	mPtLog.debug("lFmtErrMap ="+ lFmtErrMap);
            	
            	String lFmtErr = null;
            	if(lFmtErrMap !=null)
            	{                    
                	// PARSER_ERROR must be a string whenever FMT_ERRORMAP exists, because the
                	// split on the next line dereferences it.
                	lFmtErr = (String)lFmtErrMap.get("PARSER_ERROR");
                	mPtLog.debug("lFmtErr ="+ lFmtErr);
                	// The comma-separated codes become separate entries; for example, "A,,B"
                	// splits to "A", "" and "B", and only A and B get descriptions, because empty
                	// parts are skipped.
                	String[] lErrArr = lFmtErr.split(",");
                	ErrorMaster err = ErrorMaster.getInstance();
                	mPtLog.debug("err ="+ err);
                    for ( String lSingleErr : lErrArr) {
                      if(lSingleErr != null && !"".equals(lSingleErr)){
                        // Each code's description is added into the same map that holds
                        // PARSER_ERROR, so the returned map keeps the raw list and also gains one
                        // entry per code.
                        lFmtErrMap.put(lSingleErr, err.getErrorDescription(lSingleErr));
                      }
                    	// This put repeats on each pass with the same map object, so the result is
                    	// the same as a single put after the loop.
                    	lMessageMap.put("FMT_ERRORMAP", lFmtErrMap);
                        }
                	
                
            	 }
            }
            
            
        } // try
        catch (Exception lEx) {
        	// The exception is logged and rethrown unchanged, so callers still receive the
        	// original failure.
        	mPtLog.error("Exception:", lEx);
        	throw lEx;
        } // catch
        return lMessageMap;
    } // mAccessGenerateMessage


    
    /**
     * Generates an MT900 message for the given product.
     * 
     * @param pFieldData Input Map 
     * @param pPreviewFlag Preview Flag
     * @param pValidateFlag Validation Flag
     * @param pProductId Product Id
     * @return Map Output of message generation and status .
     * @throws Exception
     */
    
    public static Map mAccessGenerateMT900(Map<String, Object> pFieldData, String pPreviewFlag,
                                             String pValidateFlag,int pProductId) throws Exception {
        // Unlike mAccessGenerateMessage, this method has no try/catch, so service and cast
        // failures reach the caller without being logged here.
        String lMsgStatus = null;
        Map<String, Object> lMessageMap = new HashMap<String, Object>();
        List<Map<String, Object>> lArrFieldData = new ArrayList<Map<String, Object>>();
        lArrFieldData.add(pFieldData);
        List<String> lFormat = new ArrayList<String>();
        lFormat.add("MT900_FORMAT");
        Map<String, Object> lAddParam = new HashMap<String, Object>();
        lAddParam.put("VLDT_MSG_FLAG", pValidateFlag);
        // As in mAccessGenerateMessage, pPreviewFlag must parse as an int, or
        // NumberFormatException is thrown before generation.
        lAddParam.put("PRVW_FLAG",Integer.parseInt(pPreviewFlag));
        List<String> lChannelName = new ArrayList<String>();            
        String lChannel = null;
        String lChlErrorcode= null;
        // The SWIFT outgoing channel is used whatever the preview flag says, so the channel error
        // lookup below always has a non-null key.
        lChannel =PT_Constants.SWIFT_OUT_CHANNEL;
        lChannelName.add(lChannel);
        
        IPSHMessageGenerationService lMsgService = new IPSHMessageGenerationService();
        Map<String, Object> lGeneratedCompleteOp  = 	   lMsgService.generateMessage(pProductId , lArrFieldData, lFormat, lChannelName, lAddParam);
        mPtLog.debug("lGeneratedCompleteOp...."+lGeneratedCompleteOp);
        List<Map<String, Object>> lTrxResult = (ArrayList<Map<String, Object>>) lGeneratedCompleteOp.get("OUTPUT");
        Map<String, Object> lTrxResultMap =  (HashMap<String, Object>)lTrxResult.get(0);
        Map<String,Object> lTrxMessages =  (HashMap<String, Object>) lTrxResultMap.get("TXNMSGS");
        Map<String, Object> lMsgFmt = null;
        // Only MT900_FORMAT is requested, so it is the only key read from TXNMSGS.
        lMsgFmt = (HashMap) lTrxMessages.get("MT900_FORMAT");
       
         	List<String>lMsgList = (ArrayList<String>)lMsgFmt.get("MESSAGE");
            mPtLog.debug("lMsgList = " + lMsgList);
            String lFirstMsg =  lMsgList.get(0);
          lMsgStatus = (String)lGeneratedCompleteOp.get("STATUS");
          mPtLog.debug("lMsgStatus = " + lMsgStatus);
          lMessageMap.put("MESSAGE", lFirstMsg);
      	lMessageMap.put("STATUS", lMsgStatus);          	
        Map lChlErrMap = null;
        
        // Rejection handling mirrors mAccessGenerateMessage: the channel's ERROR_CODE is stored as
        // key and value, and each parser error code gets its ErrorMaster description.
        if(lMsgStatus != null && lMsgStatus.equals("RJCT") && lMsgFmt != null){
        	lChlErrMap = (Map)lMsgFmt.get("CHL_ERRORMAP");
        	mPtLog.debug("lChlErrMap ="+lChlErrMap);
            Map lChlErr = null;
            if(lChlErrMap != null){
        	lChlErr = (Map)lChlErrMap.get(lChannel);

        	if(lChlErr != null){
        	lChlErrorcode = (String)lChlErr.get("ERROR_CODE");
        	}
        	lChlErrMap.put(lChlErrorcode, lChlErrorcode);
            }
        	lMessageMap.put("CHL_ERRORMAP", lChlErrMap);
        	Map lFmtErrMap = (Map)lMsgFmt.get("FMT_ERRORMAP");
        	mPtLog.debug("lFmtErrMap ="+ lFmtErrMap);
        	String lFmtErr = null;
        	if(lFmtErrMap !=null)
        	{                    
            	lFmtErr = (String)lFmtErrMap.get("PARSER_ERROR");
            	mPtLog.debug("lFmtErr ="+ lFmtErr);
            	// A null PARSER_ERROR inside a present FMT_ERRORMAP makes this split throw
            	// NullPointerException, which propagates to the caller.
            	String[] lErrArr = lFmtErr.split(",");
            	ErrorMaster err = ErrorMaster.getInstance();
            	mPtLog.debug("err ="+ err);
                for ( String lSingleErr : lErrArr) {
                  if(lSingleErr != null && !"".equals(lSingleErr)){
                    lFmtErrMap.put(lSingleErr, err.getErrorDescription(lSingleErr));
                  }
                	lMessageMap.put("FMT_ERRORMAP", lFmtErrMap);
                    }
            	
            
        	 }
        }
        return lMessageMap;
    } // mAccessGenerateMT900

}

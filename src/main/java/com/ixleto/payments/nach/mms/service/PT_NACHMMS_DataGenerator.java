/*
 * Turns a mandate workitem's stored row into an outbound message, then attaches that message and
 * related scanned images to the workitem through an imaging API. generateMessage picks a source
 * table by product id and maps its columns to field codes through tb_product_field_master. It
 * fills header, bank, amount and advice fields by product and flow, stamps the database time, and
 * returns the first message produced by IPSHMessageGenerationService. generateImage writes that
 * text to an XML file named by mGenerateFileName and uploads it, reading lCrBankId left by
 * generateMessage, so both must run in that order on one instance. attachImagestoWorkitem uploads
 * matching images, then the uploaded XML.
 */
package com.ixleto.payments.nach.mms.service;

import com.ixleto.ipsh.common.service.ErrorMaster;
import com.ixleto.ipsh.file.mapper.IPSHMessageGenerationService;
import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_Util;
import com.ixleto.payments.data.PT_TrxUtil_DS;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PT_NACHMMS_DataGenerator {

	/**
	 * Static, so one logger serves every instance and the static helpers alike.
	 */
	private static PT_Logger mPtLog = PT_Logger
			.getInstance(PT_NACHMMS_DataGenerator.class.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	/**
	 * Bank id set as a side effect of generateMessage and read by generateImage when it builds the
	 * file name; while it is null the name uses "XXXX" where its first four characters would go.
	 */
	String lCrBankId = null;
	
	static {
		mPtLog.debug("inside Static Method of  mPreProcessing "
				+ "oh NACH Debit Mandate....");
	}
	
	
	
	
	  /**
	   * Requires pFieldData to carry WORKITEMID as a BigDecimal and PRODUCT_ID as an Integer; a
	   * missing product id fails on unboxing. Only IOException is caught, in which case null is
	   * returned; any failure while reading the generation result propagates to the caller. The
	   * result is the first message generated for pFormatName, and format errors, if any, are only
	   * logged.
	   */
	  public String generateMessage(Map pFieldData,String pFormatName) throws  Exception {
		 
		 ArrayList lArrFieldData  =  null ;                 
		 String firstMsgPAIN009 = null ;
		 String lTxnFlow = null ;
		 
		 try {
			 
			 BigDecimal lWorkitemID = (BigDecimal)pFieldData.get(PT_Constants.WORKITEMID);
			 
			 int lProductId = (Integer)pFieldData.get(PT_Constants.PRODUCT_ID);
			 
			 lArrFieldData   =  new ArrayList();
			 
			 HashMap lTrxData = null;
			 
			 // With no row for the workitem the map is empty, and every field lookup below yields
			 // null.
			 lTrxData = mFetchTrxData(lWorkitemID,lProductId);
			 
			 // Keyed by field code and holding only the fields whose mapped column exists in the
			 // fetched row.
			 HashMap lFieldData = mPopulateFieldData(lTrxData,lProductId);
			 
			 // Default bank for file naming; the credit branches below may replace it, while every
			 // other product keeps this value.
			 lCrBankId = (String)lFieldData.get("DFD_PE_DD_MND_BANKID_DET");
			 lTxnFlow = (String)lFieldData.get("DFD_PE_DD_MND_PARAM_TXN_FLOW");
			 mPtLog.debug("lTxnFlow :::1 " + lTxnFlow);
			 // For these debit products (create, the literal 302366760 and cancel) the header
			 // debit bank comes from the mandate's own bank id and branch, and the credit side
			 // from the sponsor fields, whatever the flow.
			 if(lProductId==PT_Constants.PRD_ID_NACH_DR_MANDATE_CREATE
					 || lProductId==302366760 
					 ||lProductId==PT_Constants.PRODUCT_DR_NACH_CANCEL){
				 			 
				 lFieldData.put("DFD_PE_DD_MND_HDR_DR_BANKID",
				(String)lFieldData.get("DFD_PE_DD_MND_BANKID_DET"));
		    
				 lFieldData.put("DFD_PE_DD_MND_HDR_DR_BANK_NAME",
				 (String)lFieldData.get("DFD_PE_DD_MND_CUST_SP_BRANCH"));
		    
				 lFieldData.put("DFD_PE_DD_MND_DR_CR_BANK_ID",
				 (String)lFieldData.get("DFD_PE_DD_MND_SPCR_BANKID"));
		    
				 lFieldData.put("DFD_PE_DD_MND_HDR_CR_BANK_NAME",
				 (String)lFieldData.get("DFD_PE_DD_MND_SPCR_BANK_NAME"));	
			  
				 // The message request id reuses the mandate reference number.
				 lFieldData.put("DFD_PE_DD_MND_HDR_MSG_REQ_ID",
						 (String)lFieldData.get("DFD_PE_DD_MND_REFERENCE_NO"));
				 // The block after the credit branch writes these three keys again from the same
				 // caller value and adds two more, so this copy is overwritten with an identical
				 // value.
				 if (pFieldData.containsKey("DFD_PE_DD_MND_PARAM_ACK")) {
					 lFieldData.put("DFD_PE_DD_MND_PARAM_ACK",
							 pFieldData.get("DFD_PE_DD_MND_PARAM_ACK"));	
					 
					 lFieldData.put("DFD_PE_DD_MND_PARAM_ACKLAPSE",
							 pFieldData.get("DFD_PE_DD_MND_PARAM_ACK"));	
					 
					 lFieldData.put("DFD_PE_DD_MND_PARAM_CONFIRM",
							 pFieldData.get("DFD_PE_DD_MND_PARAM_ACK"));	
				 }
				 
				 // Exactly one of the two amount keys is set: "Fixed" in any letter case selects
				 // the fixed amount, and any other type, including null, selects the maximum. For
				 // example type "FIXED" with amount 1500.00 sets only DFD_PE_DD_MND_FIXED_AMOUNT
				 // to 1500.00.
				 String lAmountType =(String) lFieldData.get("DFD_PE_DD_MND_AMOUNT_TYPE");
				 mPtLog.debug("lAmountType ::: " +lAmountType);
				 if ("Fixed".equalsIgnoreCase(lAmountType))			 
					 {
						 lFieldData.put("DFD_PE_DD_MND_FIXED_AMOUNT", 
								 	(BigDecimal) lFieldData.get("DFD_PE_DD_MND_AMOUNT"));
					 }
					 else 
					 { 
						 lFieldData.put("DFD_PE_DD_MND_MAXIMUM_AMOUNT", 
								 	(BigDecimal) lFieldData.get("DFD_PE_DD_MND_AMOUNT"));
					 }
			 		} 
			 
			 // Credit products branch first on flow and only then on product id, so a TO_NACH
			 // credit workitem never reaches the product-specific branches below.
			 if(lProductId==PT_Constants.PRD_ID_NACH_CR_MANDATE_CREATE
					 || lProductId==285143531
					 || lProductId==PT_Constants.PRODUCT_CR_NACH_CANCEL){
				 
				 String lSponsorBankId = null;
				 String lSponsorBankName = null;
				 
				 // Outgoing credit mandates take the sponsor bank from SPCR_BANKID, look up its
				 // name in the participant directory and also make that id the file-naming bank.
				 if("TO_NACH".equalsIgnoreCase(lTxnFlow)) {
					 	 
					 lSponsorBankId = (String)lFieldData.get("DFD_PE_DD_MND_SPCR_BANKID");
					 lCrBankId = lSponsorBankId;
					 mPtLog.debug("lSponsorBankId :::1 " + lSponsorBankId);
					 
					 // Without an id the lookup is skipped and null is written to both name keys.
					 if(lSponsorBankId !=null)
					 {
						 lSponsorBankName = getSponsorBankName(lSponsorBankId);
					 }
					 
					 lFieldData.put("DFD_PE_DD_MND_HDR_DR_BANKID",
							 (String)lFieldData.get("DFD_PE_DD_MND_DR_BANK_ID"));
					 
					 lFieldData.put("DFD_PE_DD_MND_HDR_DR_BANK_NAME",
							 (String)lFieldData.get("DFD_PE_DD_MND_DB_BANK_NAME"));
					 
					 lFieldData.put("DFD_PE_DD_MND_DR_CR_BANK_ID",
							 (String)lFieldData.get("DFD_PE_DD_MND_SPCR_BANKID"));
					 
					 lFieldData.put("DFD_PE_DD_MND_HDR_CR_BANK_NAME",
							 lSponsorBankName);	
					 
					 lFieldData.put("DFD_PE_DD_MND_SPCR_BANK_NAME",
							 lSponsorBankName);	
					 
					 lFieldData.put("DFD_PE_DD_MND_HDR_MSG_REQ_ID",
							 (String)lFieldData.get("DFD_PE_DD_MND_REFERENCE_NO"));
					 
					 // For credit products the amount keys are set only in this flow; the other
					 // credit branches leave both unset.
					 String lAmountType =(String) lFieldData.get("DFD_PE_DD_MND_AMOUNT_TYPE");
					 mPtLog.debug("lAmountType :::1 " + lAmountType);
					 if ("Fixed".equalsIgnoreCase(lAmountType))			 
					 {
						 lFieldData.put("DFD_PE_DD_MND_FIXED_AMOUNT", 
								 	(BigDecimal) lFieldData.get("DFD_PE_DD_MND_AMOUNT"));
						 mPtLog.debug("lAmountType ::2: " +lAmountType);
					 }
					 else 
					 { 
						 lFieldData.put("DFD_PE_DD_MND_MAXIMUM_AMOUNT", 
								 	(BigDecimal) lFieldData.get("DFD_PE_DD_MND_AMOUNT"));
						 mPtLog.debug("lAmountType ::3: " +lAmountType);
					 }
			 				 
				 }
				 
				 else if(lProductId==PT_Constants.PRD_ID_NACH_CR_MANDATE_CREATE)
				 {
					 // Non-TO_NACH credit create starts from the sponsor bank name; when it is
					 // null none of the header fields in this branch are written.
					 lSponsorBankName = (String)lFieldData.get("DFD_PE_DD_MND_SPCR_BANK_NAME");
					 mPtLog.debug("lSponsorBankName :::1 " + lSponsorBankName);
					 if(lSponsorBankName !=null)
					 {
						 lSponsorBankId = getSponsorBankId(lSponsorBankName);
						
						 lFieldData.put("DFD_PE_DD_MND_DR_CR_BANK_ID",
							 lFieldData.get("DFD_PE_DD_MND_SPCR_BANKID"));
						 
						 lFieldData.put("DFD_PE_DD_MND_HDR_DR_BANKID",
									(String)lFieldData.get("DFD_PE_DD_MND_DR_BANK_ID"));
							    
						 lFieldData.put("DFD_PE_DD_MND_HDR_DR_BANK_NAME",
								 (String)lFieldData.get("DFD_PE_DD_MND_DB_BANK_NAME"));
										
						 lFieldData.put("DFD_PE_DD_MND_HDR_MSG_REQ_ID",
								 (String)lFieldData.get("DFD_PE_DD_MND_REFERENCE_NO"));
	
						// Equal to SPCR_BANKID, copied just above, so the file name is built from
						// the sponsor bank id.
						lCrBankId = (String)lFieldData.get("DFD_PE_DD_MND_DR_CR_BANK_ID");
						 
									}
				 }					 
				 else if(lProductId==285143531)
				 {
					 
					 
					 // For 285143531 lCrBankId is updated at once, but the header fields are
					 // written only when the name lookup returns a value.
					 lSponsorBankId = (String)lFieldData.get("DFD_PE_DD_MND_SPCR_BANKID");
					 lCrBankId = lSponsorBankId;
					 mPtLog.debug("inside else if of else block lSponsorBankId :::3 " + lSponsorBankId);
					 if(lSponsorBankId !=null)
					 {
						 lSponsorBankName = getSponsorBankName(lSponsorBankId);
					 }
					 mPtLog.debug("inside else if of else block lSponsorBankName :::3 " + lSponsorBankName);						
					 
					 if(lSponsorBankName !=null)
					 {
						 lFieldData.put("DFD_PE_DD_MND_DR_CR_BANK_ID",
								 	lSponsorBankId);
						 
						 lFieldData.put("DFD_PE_DD_MND_HDR_CR_BANK_NAME",
								 lSponsorBankName);	
						 
						 lFieldData.put("DFD_PE_DD_MND_HDR_DR_BANKID",
								 (String)lFieldData.get("DFD_PE_DD_MND_DR_BANK_ID"));
						 
						 lFieldData.put("DFD_PE_DD_MND_HDR_DR_BANK_NAME",
								 (String)lFieldData.get("DFD_PE_DD_MND_DB_BANK_NAME"));
						 
						 lFieldData.put("DFD_PE_DD_MND_HDR_MSG_REQ_ID",
								 (String)lFieldData.get("DFD_PE_DD_MND_REFERENCE_NO"));
					 
					 }
				 }
				
				else if(lProductId==PT_Constants.PRODUCT_CR_NACH_CANCEL)
				{
					 // Unlike the branch above, credit cancel writes the header fields even when
					 // the id or name is null.
					 lSponsorBankId = (String)lFieldData.get("DFD_PE_DD_MND_SPCR_BANKID");
					 lCrBankId = lSponsorBankId;
					 mPtLog.debug("inside else if of else block lSponsorBankId :::3 " + lSponsorBankId);
					 if(lSponsorBankId !=null)
					 {
						 lSponsorBankName = getSponsorBankName(lSponsorBankId);
						 
					 }
					 mPtLog.debug("inside else if of else block lSponsorBankName :::3 " + lSponsorBankName);						
					 
						 lFieldData.put("DFD_PE_DD_MND_DR_CR_BANK_ID",
								 	lSponsorBankId);
						 
						 lFieldData.put("DFD_PE_DD_MND_HDR_CR_BANK_NAME",
								 lSponsorBankName);	
						 
						 lFieldData.put("DFD_PE_DD_MND_HDR_DR_BANKID",
								 (String)lFieldData.get("DFD_PE_DD_MND_DR_BANK_ID"));
						 
						 lFieldData.put("DFD_PE_DD_MND_HDR_DR_BANK_NAME",
								 (String)lFieldData.get("DFD_PE_DD_MND_DB_BANK_NAME"));
						 
						 lFieldData.put("DFD_PE_DD_MND_HDR_MSG_REQ_ID",
								 (String)lFieldData.get("DFD_PE_DD_MND_REFERENCE_NO"));
				}
				 
			 }
			  // Applies to every product: the one acknowledgement value from the caller is fanned
			  // out to five keys.
			  if (pFieldData.containsKey("DFD_PE_DD_MND_PARAM_ACK")) {
				 lFieldData.put("DFD_PE_DD_MND_PARAM_ACK",
						 pFieldData.get("DFD_PE_DD_MND_PARAM_ACK"));	
				 
				 lFieldData.put("DFD_PE_DD_MND_PARAM_ACKLAPSE",
						 pFieldData.get("DFD_PE_DD_MND_PARAM_ACK"));	
				 
				 lFieldData.put("DFD_PE_DD_MND_PARAM_CONFIRM",
						 pFieldData.get("DFD_PE_DD_MND_PARAM_ACK"));	
				 
				 lFieldData.put("DFD_PE_DD_MND_PARAM_UKNWNMND",
						 pFieldData.get("DFD_PE_DD_MND_PARAM_ACK"));	
				 
				 lFieldData.put("DFD_PE_DD_MND_DUP_FL_NAME",
						 pFieldData.get("DFD_PE_DD_MND_PARAM_ACK"));	
				 
				 }
			 // Only FROM_NACH gets an advice string, chosen by product: the two create products
			 // get pain.009.001.01, ids 302366760 and 285143531 get pain.010.001.01, the cancels
			 // pain.011.001.01; any other flow leaves it unset.
			 if("FROM_NACH".equalsIgnoreCase(lTxnFlow))
			 {	
				 if(lProductId==PT_Constants.PRD_ID_NACH_DR_MANDATE_CREATE
						 || lProductId==PT_Constants.PRD_ID_NACH_CR_MANDATE_CREATE)
				 {
					 lFieldData.put("DFD_PE_DD_MND_ADVICE", "pain.009.001.01");
				 }
				 else if (lProductId==302366760 || lProductId==285143531){
					 lFieldData.put("DFD_PE_DD_MND_ADVICE", "pain.010.001.01");
				 }
				 else if(lProductId==PT_Constants.PRODUCT_DR_NACH_CANCEL
						 ||lProductId==PT_Constants.PRODUCT_CR_NACH_CANCEL)				 
				 {
					 lFieldData.put("DFD_PE_DD_MND_ADVICE", "pain.011.001.01");
				 }
			 }
			 
			  
			  // Taken from the database clock in YYYY-MM-DDTHH24:MI:SS form; null if that query
			  // fails.
			  String lDateInStrng = getSysDateReqFrmt();
				lFieldData.put("DFD_PE_DD_MND_HDR_MSG_CRN_TIME", lDateInStrng );
			  
			 mPtLog.debug("lFieldData ::: " +lFieldData);	
			 // The generation service takes a list of field maps; passing exactly one means one
			 // message is read back below.
			 lArrFieldData.add(lFieldData);
			 mPtLog.debug("lArrFieldData ::: " +lArrFieldData);	
			  
			    ArrayList lFormat   =  new ArrayList();
			    lFormat.add(pFormatName);
			    mPtLog.debug("lFormat ::: " +lFormat);	
			    
			    // Passed unchanged to the generation service, which interprets them.
			    HashMap lAddParam = new HashMap();
			    lAddParam.put("VLDT_MSG_FLAG","N");
			    lAddParam.put("PRVW_FLAG",new Integer(2));
			    
			    // The service receives a null channel list; the new list is replaced at once.
			    List lChannelName    =   new ArrayList();
			    lChannelName         =   null;
				
		     // Arguments in order: product id, field-map list, format list, channel list, extra
		     // parameters.
		     IPSHMessageGenerationService ip = new IPSHMessageGenerationService();
			 Map message = ip.generateMessage(Integer.valueOf(lProductId),lArrFieldData,lFormat,lChannelName,lAddParam);

			
			
			
			
		 	// Walks OUTPUT, its first entry, TXNMSGS, the entry for pFormatName and its MESSAGE
		 	// list; a missing level throws NullPointerException out of this method, since only
		 	// IOException is caught.
		 	ArrayList output = ((ArrayList)message.get("OUTPUT"));

			Map lPAIN009 = (Map)output.get(0);
			  
			Map txnMsgsPAIN009 = (Map)lPAIN009.get("TXNMSGS");

			Map txnFmtPAIN009 = (Map)txnMsgsPAIN009.get(pFormatName);

			ArrayList mTPAIN009msg = (ArrayList)txnFmtPAIN009.get("MESSAGE");

			firstMsgPAIN009 = (String)mTPAIN009msg.get(0);
		    
			mPtLog.debug(firstMsgPAIN009);		

			mPtLog.debug("STATUS : "+((String)message.get("STATUS")));

			// Format errors do not stop the method: PARSER_ERROR holds comma-separated codes, and
			// each non-empty code is logged with its ErrorMaster description before the message is
			// returned. For example "A,,B" logs A and B and skips the empty middle entry.
			if(txnFmtPAIN009.get("FMT_ERRORMAP")!=null)
			          {

			            Map lFmtErrMap  =  (Map)txnFmtPAIN009.get("FMT_ERRORMAP");

			            mPtLog.debug((String)lFmtErrMap.get("PARSER_ERROR")+"PARSER_ERROR");

			            
			             String lErrorCodes = (String)lFmtErrMap.get("PARSER_ERROR");
			             
			            String lErrArr[] = lErrorCodes.split(",");
			             
			             ErrorMaster err = ErrorMaster.getInstance();
			             
			              for(String lSingleErr : lErrArr)					
			            	  {
			            		  if (lSingleErr==null ||"".equals(lSingleErr))
			            		  {}
			            		  else
			            			{
			            			mPtLog.debug(lSingleErr+"----"+err.getErrorDescription(lSingleErr)+"<br>"); 
			            			}
			            	  }
			           }
			return firstMsgPAIN009;
	 } catch (IOException e) {
			mPtLog.fatal("IOException in generateMessage ", e);
		}
		return firstMsgPAIN009;
	 }

	
	
	
	
	
	/**
	 * Writes pMsg to SERVER_PATH + "mydomain/Messages/" + file name + ".xml" and uploads it as an
	 * attachment of the workitem. The name depends on lCrBankId from an earlier generateMessage on
	 * this instance. Puts pModuleName into the caller's map under MODULE. Failures are logged and
	 * swallowed; only closing a connection opened here can throw SQLException.
	 */
	public void generateImage(String pMsg,Map<String,Object>pFieldData,String pDoctypeId,String pModuleName) throws SQLException
	{	
		BufferedWriter out =null;
		Connection lCon = null;
		boolean lOpenedCon = false;
		
		try {
			
			mPtLog.debug("Inside  mGenerateImage ");
			
			pFieldData.put("MODULE",pModuleName);
			
			String lFileName = mGenerateFileName(pFieldData,lCrBankId);			
			mPtLog.debug("lFileName Inside  mGenerateImage::: " +lFileName);
			String lFilepath =PT_Constants.SERVER_PATH+"mydomain/Messages/"+lFileName+".xml";
			
			// FileWriter creates or truncates the file; if the Messages directory is missing, the
			// IOException ends the method before any upload.
			out = new BufferedWriter(new FileWriter(lFilepath));
			
			// Parsed after the file is created but before anything is written, so a non-numeric id
			// leaves an empty file and skips the upload.
			int doctypeId = Integer.parseInt(pDoctypeId);
			out.write(pMsg);
			out.flush();
			
			
			
			// A caller-supplied connection is reused and left open; only a connection opened here
			// is closed in the finally block.
			lCon= (Connection) pFieldData.get("Connection");			
			mPtLog.debug("lCon.. " + lCon);
			if(lCon==null) {
				lCon = PT_DatabaseUtil.mGetConnection();
				lOpenedCon = true;
			}
			
			APIIntegratorFactory lFactoryObj = null;
			APIIntegratorInterface lImageIntegrator = null;
			lFactoryObj = new APIIntegratorFactory();
			Object lImagingObj = null;
			
			// The integrator returned for "IMAGING_API" receives a map describing an UPLOAD_ATTACH
			// event for this workitem, queue and file.
			lImageIntegrator = lFactoryObj.getAPI("IMAGING_API");
			HashMap lImagingIInput = new HashMap();
			lImagingIInput.put(PT_Constants.WORKITEMID,
					(BigDecimal) pFieldData.get(PT_Constants.WORKITEMID));
			
			lImagingIInput.put("Event", "UPLOAD_ATTACH");
			lImagingIInput.put("QUEUEID", (Integer)pFieldData.get(PT_Constants.QUEUE_ID));
		
			lImagingIInput.put("FILEPATH", lFilepath);
			lImagingIInput.put("DOCTYPEID", doctypeId);
			lImagingIInput.put("DOCNAME", lFileName+".xml");
			lImagingIInput.put("USERNAME", "NACHMKR1");
			lImagingIInput.put("ACTION", "SEND");
			lImagingIInput.put("Connection", lCon);
			lImagingIInput.put("PRODUCTID", (Integer)pFieldData.get(PT_Constants.PRODUCT_ID));
			
			lImagingObj = lImageIntegrator.getAPIResult(lImagingIInput);
			
			
			} catch (IOException e) {
			mPtLog.fatal("IOException in mGenerateImage ", e);
			} catch (Exception e) {
			mPtLog.fatal("Exception in mGenerateImag ", e);
			} finally {
			// The writer is closed before the connection, and a failure to close it is only
			// logged.
			try {
			if (out != null)
			out.close();						
			} catch (IOException e) {
			mPtLog.fatal("Exception in mGenerateImag in finally while closing outputStream ::", e);
			}
			if (lOpenedCon && lCon != null) {
				lCon.close();
			}
			}
			
		
		
	
	
	}
	
	 /**
	  * Builds MODULE-OPERATION-BANK-BANK001-date-SEQ-INP, where BANK is the first four characters
	  * of pCrBankId (XXXX when null) and date is today as ddMMyyyy. For example bank id
	  * "ABCD0123456" on a create product gives MMS-CREATE-ABCD-ABCD001-<ddMMyyyy>-<seq>-INP.
	  * Exceptions are logged; if one occurs before the buffer is created, the final toString
	  * throws NullPointerException.
	  */
	 public String mGenerateFileName(Map<String,Object> pFieldData,
			String pCrBankId  ) {	 
	  
		StringBuffer lFileName = null;
		String lEntityLabel = null;
		
		lEntityLabel = pCrBankId;	
		mPtLog.fatal("lEntityLabel...." +lEntityLabel);
		String lCurrentdate = new SimpleDateFormat("ddMMyyyy").format(new Date());
		String lNACHSeq = null;
		String lSeqLength = "00000";
		String lSeq = null;
		String lOperation = null;
		int lProductId = 0;

		try {

			 if (lEntityLabel != null) {
				 // An id shorter than four characters throws StringIndexOutOfBoundsException here,
				 // which the catch below logs.
				 lEntityLabel = lEntityLabel.substring(0, 4);
							} else {
								lEntityLabel = "XXXX";
							}	
				
			// The sequence part comes from PT_TrxUtil_DS, combined with the five-zero pattern by
			// PT_Util.mConcatSeqWithNo.
			lSeq=PT_TrxUtil_DS.mGetCHIPSPSNSeq();
			lNACHSeq = PT_Util.mConcatSeqWithNo(lSeqLength, lSeq,"true");
		
			mPtLog.fatal("lNACHSeq...." +lNACHSeq);

			
			
			
			lFileName = new StringBuffer();			
			String lModuleName = (String)pFieldData.get("MODULE");
			mPtLog.fatal("lModuleName...." +lModuleName);
			 
			lProductId = (Integer) pFieldData.get(PT_Constants.PRODUCT_ID);
			
			// Products not known to getOperationName give null, which StringBuffer.append writes
			// as the text "null".
			lOperation = getOperationName(lProductId);
			mPtLog.fatal("lOperation. inside " +" mGenerateFileName..."+ lOperation);
			 
			// MODULE is consulted only here; MMS_PAIN12 switches the operation to ACCEPT.
			if("MMS_PAIN12".equalsIgnoreCase(lModuleName))
			{
				lOperation = "ACCEPT";
			}
			
			
			// Whatever MODULE held, the module part of the name is MMS unless the next check
			// applies.
			lModuleName="MMS";
						
			 // Product 279384831 overrides module, operation and bank label, giving
			 // ODD-INITIATE-NACH-NACH001-<ddMMyyyy>-<seq>-INP.
			 if(lProductId==279384831){
				
				 lModuleName = "ODD";
				 lOperation = "INITIATE";
				 lEntityLabel = "NACH";
						
					 } 
			
			lFileName=lFileName.append(lModuleName).append("-")
					.append(lOperation).append("-")
					.append(lEntityLabel).append("-")
					.append(lEntityLabel).append("001").append("-")
					.append(lCurrentdate).append("-")
					.append(lNACHSeq).append("-")
					.append("INP");
			
						mPtLog.fatal("lFileName...." +lFileName);
			 
			 


		} catch (Exception e) {
			mPtLog.fatal("Exception in mGenerateFileName....", e);
		} 

		return lFileName.toString();

	}
	
	/**
	 * Formats the JVM's current date as ddMMyyyy and also prints it to standard output without a
	 * newline.
	 */
	public static String mGetCurrentDate() {
		
		String todayAsString = new SimpleDateFormat("ddMMyyyy").format(new Date());
		System.out.print("todayAsString in mGetCurrentDate...." +todayAsString);
			return todayAsString;
	

		}
	
	/**
	 * Loads the workitem's row from a table chosen by product id into a map keyed by column name.
	 * If several rows match, later rows overwrite earlier values; with no row the map is empty.
	 * Errors inside the try are caught and logged at debug level rather than thrown.
	 */
	public static HashMap<String, Object> mFetchTrxData(BigDecimal pWorkId,
			int pProductId) throws Exception {

		Connection lCon = null;
		StringBuffer lStrQuery = null;
		PreparedStatement lExecPrepareStatement = null;
		ResultSet lRs = null;
		HashMap<String, Object> lTrxData = new HashMap<String, Object>();

		try {
			
			lCon = IwConnectionManager.getConnection();
			
			lStrQuery = new StringBuffer();
			
			mPtLog.debug("pProductId inside mFetchTrxData:: ="+pProductId);
			
			mPtLog.debug("pWorkId inside mFetchTrxData:: ="+pWorkId);
			
			// 279384831, 505691785 and 443839255 each have their own table; every other product
			// reads NACH_MND_OPN.
			if (pProductId == 279384831) {
				
				lStrQuery.append("select * from NACH_ODD_OPN where workitemid=?");
			}
				
			else if (pProductId == 505691785) {
			lStrQuery.append("select * from NACH_ICT_OPN where workitemid=?");
		} 
				
			else if (pProductId == 443839255) {
				lStrQuery.append("select * from NACH_IDD_OPN where workitemid=?");
			}					
			else {
				
				lStrQuery.append("select * from NACH_MND_OPN where workitemid=?");
			}

			mPtLog.debug("Query inside mFetchTrxData:: 1="+lStrQuery.toString());
	
			
			lExecPrepareStatement = lCon.prepareStatement(lStrQuery.toString());
			
			lExecPrepareStatement.setBigDecimal(1, pWorkId);
			
			mPtLog.debug("Query inside mFetchTrxData::2 ="+lStrQuery.toString());

			lExecPrepareStatement.execute();
			
			lRs = lExecPrepareStatement.getResultSet();
			
			//resultset metadata is used to get metadata information about resultset
			ResultSetMetaData lRsMd = lRs.getMetaData();

			//get total number of columns used to scan the resultset
			int lColCount = lRsMd.getColumnCount();

			//variables for storing different types of data of result set
			String lColType = null;
			String lStrFieldData = null;
			Double lFloatFieldData = new Double(0);
			java.sql.Date lDateFieldData = null;
			Timestamp lTmStampFieldData = null;
			String lColName = null;

			// Each column's type name is normalized first: CHARACTER VARYING becomes VARCHAR2,
			// NUMERIC becomes NUMBER and TIMESTAMP of scale 0 becomes DATE, so the prefix checks
			// below serve both naming schemes. Only type names starting with VARCHAR, NUMBER, DATE
			// or TIMESTAMP are stored; columns of any other type are left out of the map.
			while (lRs != null && lRs.next()) {

				// loop for all fields in one row
				for (int i = 1; i <= lColCount; i++) {
					// get the column type
					lColType = lRsMd.getColumnTypeName(i).replace("CHARACTER VARYING", "VARCHAR2").replace("NUMERIC", "NUMBER").replace("TIMESTAMP", lRsMd.getScale(i) == 0 ? "DATE" : "TIMESTAMP");
					// get the column name
					lColName = lRsMd.getColumnName(i);

					// reads the column whose type is varchar2 , char
					if (lColType != null && lColType.length() >= 7
							&& (lColType.substring(0, 7).equals("VARCHAR"))) {
						// Empty strings are stored as null, so callers cannot tell them from SQL
						// NULL.
						lStrFieldData = lRs.getString(i);
						if (lStrFieldData != null
								&& (lStrFieldData.equals(""))) {
							lStrFieldData = null;
						}
						// adding value in map in key value pair type
						lTrxData.put(lColName, lStrFieldData);
					}

					// reads the column whose type is number; zero is stored as null
					if (lColType != null && lColType.length() >= 6
							&& (lColType.substring(0, 6).equals("NUMBER"))) {

						// getDouble returns 0 for SQL NULL, so a NULL and a real zero both end up
						// stored as null.
						lFloatFieldData = new Double(lRs.getDouble(i));

						if (lFloatFieldData != null
								&& lFloatFieldData.doubleValue() == 0) {
							lTrxData.put(lColName, null);
						} else if (lFloatFieldData != null) {

							mPtLog.debug("lFloatFieldData =" + lFloatFieldData);
							BigDecimal tmpAmountData = new BigDecimal(
									lFloatFieldData.doubleValue());
							tmpAmountData.setScale(2, 6);
							mPtLog.debug(lColName + " ="
									+ tmpAmountData.setScale(2, 6));
							// The double is converted exactly and rounded to two places with mode
							// 6, BigDecimal.ROUND_HALF_EVEN; for example 1234.567 becomes 1234.57
							// and 0.1 becomes 0.10.
							lTrxData.put(lColName, tmpAmountData.setScale(2, 6));
						} else {
							lTrxData.put(lColName, lFloatFieldData);
						}

					}

					// reads the column whose type is date
					if (lColType != null && lColType.length() >= 4
							&& (lColType.substring(0, 4).equals("DATE"))) {

						// getDate drops the time of day, which also applies to TIMESTAMP columns
						// of scale 0 renamed to DATE above.
						lDateFieldData = lRs.getDate(i);
						// adding value in map in key value pair type
						lTrxData.put(lColName, lDateFieldData);
					}

					// reads the column whose type is timestamp
					if (lColType != null && lColType.length() >= 9
							&& (lColType.substring(0, 9).equals("TIMESTAMP"))) {
						lTmStampFieldData = lRs.getTimestamp(i);
						// adding value in map in key value pair type
						lTrxData.put(lColName, lTmStampFieldData);
					}

				}
			}
			mPtLog.debug("lTrxData =" + lTrxData);
		} catch (SQLException PSq) {
			mPtLog.debug("SQLException::", PSq);
		} catch (Exception pEx) {
			mPtLog.debug("Exception::", pEx);
		} finally {
			lExecPrepareStatement.close();
			lRs.close();
			lCon.close();
		}
		return lTrxData;
	}
	

	/**
	 * For each (field_code, db_column) row configured for the product, copies the transaction
	 * value under the field code. A column missing from pTrxData leaves the field absent, while a
	 * column present with null yields the field with a null value. Column names must match the
	 * metadata names exactly, since map keys are case-sensitive. Errors are logged and the map
	 * built so far is returned.
	 */
	public static HashMap<String, Object> mPopulateFieldData(
			HashMap<String, Object> pTrxData, 
			int pProdId ) throws Exception {
		
		Connection lCon=null;
		StringBuffer lStrQuery=null;
		PreparedStatement lExecPrepareStatement=null;
		ResultSet lRs = null;
		String lFieldName = null;
		String lFieldColumn=null;
		HashMap<String, Object> lFieldData=new HashMap<String, Object>();
		HashMap lGridRowMap = new HashMap();
		int lGridMapCnt = 0;
		String lKeyName = null;
		long lGridId = 0;
		String lGridStr = null;
		String lMapGridId = null;
		
		
		
		try{
			/* Get connection object */
			lCon=IwConnectionManager.getConnection();
			lStrQuery=new StringBuffer();

			lStrQuery.append("Select field_code,db_column " + " from tb_product_field_master" + " where product_id=?");
			
			lExecPrepareStatement=lCon.prepareStatement(lStrQuery.toString());
			lExecPrepareStatement.setInt(1,pProdId);
			
			            lExecPrepareStatement.execute();
            lRs = lExecPrepareStatement.getResultSet();

			/* looping through result set for each Field that is required in product */
			while(lRs!=null && lRs.next()){

				lFieldName = lRs.getString(1);

				//code to fetch the column name in transaction object
				// that was being mapped with the column name of actual table

                lFieldColumn = lRs.getString(2);

                // A field whose db_column is null is skipped.
                if (pTrxData != null && lFieldColumn != null) {
					// The containsKey checks separate a column present with null, stored as an
					// explicit null below, from a column missing altogether.
					if (pTrxData.get(lFieldColumn) != null && 
						pTrxData.containsKey(lFieldColumn)) {

						lFieldData.put(lFieldName, pTrxData.get(lFieldColumn));
					}
					else if (pTrxData.get(lFieldColumn) == null && pTrxData.containsKey(lFieldColumn)) {
						lFieldData.put(lFieldName, null);
					}
				}
			}
		}catch(SQLException PSq){
			mPtLog.debug("SQLException :: ", PSq);
		}catch(Exception pEx){
			mPtLog.debug("Exception :::", pEx);
		}
		finally{
			lExecPrepareStatement.close();
			lRs.close();
			lCon.close();
		}
        return lFieldData;
	}
	
	
	/**
	 * Runs PT_Query.MND_PARENT_WORKITEMID for the workitem and returns a map whose single key
	 * "lFileLevelTxnID" holds the int from the last row. No rows give an empty map; a failure
	 * before the map is created gives null.
	 */
	public static HashMap getParentWorkitem(BigDecimal pWorkitemid) 
	{	
		String lQuery = PT_Query.MND_PARENT_WORKITEMID;
		
		PreparedStatement lPreparedStatement = null;
		Connection lCon = null;
		ResultSet lRs = null;
		HashMap lParentWorkitemMap = null ;
		int lFileLevelTxnID = 0 ;
		try {
			lCon = PT_DatabaseUtil.mGetConnection();					
			lPreparedStatement = lCon.prepareStatement(lQuery);
			// With a null workitem id the query parameter is left unbound.
			if (pWorkitemid != null) {
				lPreparedStatement.setBigDecimal(1,pWorkitemid);
			}
			mPtLog.debug("lQuery = " + lQuery);
			 lRs = lPreparedStatement.executeQuery();
			 lParentWorkitemMap = new HashMap();
			 while (lRs.next()) {
				 // getInt reads SQL NULL as 0.
				 lFileLevelTxnID = lRs.getInt(1);
				 lParentWorkitemMap.put("lFileLevelTxnID", lFileLevelTxnID);	
			}
			 mPtLog.debug("lFileLevelTxnID = " + lFileLevelTxnID);
		}catch (Exception e) {
			mPtLog.debug("Exception in  getParentWorkitem = ",e);
		}
	 finally{
		 try {
			PT_DatabaseUtil.mCloseResources(lPreparedStatement, lRs, lCon);
		} catch (SQLException e) {
			mPtLog.debug("Exception in  Closing Resources ....");
		}
	 }
			
			return lParentWorkitemMap;
	}
	
	
/**
 * Uploads one existing file: FILEPATH is pFilepath and pFileName joined directly, so pFilepath
 * must end with a separator. No connection is passed to the API here. Any failure, including a
 * non-numeric pDoctypeId, is logged and rethrown as RuntimeException, so callers see it.
 */
public void callImagingAPI(Map<String, Object> pFieldData, String pDoctypeId, 
			String pFilepath,String pFileName) {
		
		try {
			
			mPtLog.debug("Inside  mGenerateImage ");
			
			mPtLog.debug("Inside  mGenerateImage::: pFilepath ::" +pFilepath +"::: 'pFileName :;"+pFileName);
			
			APIIntegratorFactory lFactoryObj = null;
			APIIntegratorInterface lImageIntegrator = null;
			lFactoryObj = new APIIntegratorFactory();
			
			mPtLog.debug("Inside  mGenerateImage " +pDoctypeId);
			int doctypeId = Integer.parseInt(pDoctypeId);
			Object lImagingObj = null;
			
			lImageIntegrator = lFactoryObj.getAPI("IMAGING_API");
			HashMap lImagingIInput = new HashMap();
			lImagingIInput.put(PT_Constants.WORKITEMID,
					(BigDecimal) pFieldData.get(PT_Constants.WORKITEMID));
			
			lImagingIInput.put("Event", "UPLOAD_ATTACH");
			lImagingIInput.put("QUEUEID", (Integer)pFieldData.get(PT_Constants.QUEUE_ID));
		
			lImagingIInput.put("FILEPATH", pFilepath+pFileName);
			lImagingIInput.put("DOCTYPEID", doctypeId);
			lImagingIInput.put("DOCNAME", pFileName);
			lImagingIInput.put("USERNAME", "NACHMKR1");
			lImagingIInput.put("ACTION", "SEND");
			
			lImagingIInput.put("PRODUCTID", (Integer)pFieldData.get(PT_Constants.PRODUCT_ID));
			lImagingObj = lImageIntegrator.getAPIResult(lImagingIInput);
			} 
		
			 catch (Exception e) {
			mPtLog.fatal("Exception in mGenerateImag ", e);
			throw new RuntimeException(e);
			}
		 
	}
	
/**
 * Chooses, by product, the unzip directory holding scanned images, the temp directory of the
 * uploaded XML and the XML document type. Each image whose name contains the uploaded file's name
 * up to "-INP" is uploaded and deleted, and then the XML itself is uploaded. Failures are logged
 * and swallowed; a failed upload stops the remaining files, the XML included.
 */
public void attachImagestoWorkitem(Map<String, Object> pFieldData, String pDoctypeId) {
		List lFilesList = null;
		int lProduct_id = (Integer)pFieldData.get(PT_Constants.PRODUCT_ID);
		String lChannel_id = (String)pFieldData.get("CHANNEL_ID");
		
		String lFilePath = null;
		String lXmlFilePath = null;
		String lDoctypeId = null;
		// For credit create the XML location depends on CHANNEL_ID being NACH_MANDATE_UPLOAD.
		if (lProduct_id == PT_Constants.PRD_ID_NACH_CR_MANDATE_CREATE){
			if (lChannel_id != null && lChannel_id.equalsIgnoreCase("NACH_MANDATE_UPLOAD")){
				lXmlFilePath = PT_Constants.SERVER_PATH + "GTB_HOME/IPSH_HOME/filearea/NACH_Mandate_Upload/temp/";
			} else{
				lXmlFilePath = PT_Constants.SERVER_PATH + "GTB_HOME/IPSH_HOME/filearea/NACH_CREDITOR/temp/";
			}
			lFilePath = PT_Constants.SERVER_PATH + "GTB_HOME/IPSH_HOME/filearea/NACH_CR_MANDATE/incoming/unzip/";
			lDoctypeId = PT_Constants.DOC_ID_NACH_CR_MANDATE_CREATE;
			}
		else if (lProduct_id == PT_Constants.PRD_ID_NACH_DR_MANDATE_CREATE){
			lFilePath = PT_Constants.SERVER_PATH + "GTB_HOME/IPSH_HOME/filearea/NACH/incoming/unzip/";
			lXmlFilePath = PT_Constants.SERVER_PATH + "GTB_HOME/IPSH_HOME/filearea/NACH_INWARD/temp/";
			lDoctypeId = PT_Constants.DOC_ID_NACH_CR_MANDATE_CREATE;
		}
		else if (lProduct_id == PT_Constants.PRODUCT_DR_NACH_CANCEL)
		{
			lFilePath =  PT_Constants.SERVER_PATH + "GTB_HOME/IPSH_HOME/filearea/IN_MND_CANCEL_ZIPUPLOAD/incoming/unzip/";
			lXmlFilePath = PT_Constants.SERVER_PATH + "GTB_HOME/IPSH_HOME/filearea/IN_DR_MND/temp/";
			lDoctypeId = "302986849";
		}
		else if (lProduct_id == PT_Constants.PRODUCT_CR_NACH_CANCEL)
		{
			lFilePath =  PT_Constants.SERVER_PATH + "GTB_HOME/IPSH_HOME/filearea/IN_MND_CR_CANCEL_ZIPUPLOAD/incoming/unzip/";
			lXmlFilePath = PT_Constants.SERVER_PATH + "GTB_HOME/IPSH_HOME/filearea/IN_CR_MND/temp/";
			lDoctypeId = "302986849";
		}
		else if (lProduct_id == 302366760 || lProduct_id == 285143531)
		{
			lFilePath = PT_Constants.SERVER_PATH + "GTB_HOME/IPSH_HOME/filearea/NACH_AMEND_ZIP/incoming/unzip/";
			lXmlFilePath = PT_Constants.SERVER_PATH + "GTB_HOME/IPSH_HOME/filearea/NACH_AMMEND/temp/";
			lDoctypeId = "302984749";
		}
			// For a product not listed above the paths stay null, and new File(null) throws
			// NullPointerException, caught at the end.
			try {
				PT_NACHMMS_DataGenerator lDataGenObj = new PT_NACHMMS_DataGenerator();
				
							
				String lDirName= null;
				File lFile = new File(lFilePath);
				if (lFile.isDirectory()) {
			        for (final File file : lFile.listFiles()) {
			        	lDirName = file.getName();
			            }
			    }
				
				mPtLog.fatal("lDirName:: " +lDirName);
				
				mPtLog.fatal("lProduct_id:: " +lProduct_id);
				
					// A null name here throws NullPointerException and ends the method before any
					// upload.
					lDirName = getFileDirectoryName((BigDecimal)pFieldData.get(PT_Constants.WORKITEMID));	
					if (lDirName.contains("-INP")){
						mPtLog.fatal("lDirName after calling getFileDirectoryName :: " +lDirName);
						lDirName = lDirName.replace("-INP", "-INW");
						mPtLog.fatal("lDirName after calling replace getFileDirectoryName :: " +lDirName);
					}
					mPtLog.fatal("lDirName after calling getFileDirectoryName :: " +lDirName);
				
					mPtLog.fatal("Final File Path:: " +lFilePath);
					
				lFile = new File(lFilePath);
				
				lFilesList = new ArrayList();
				
				
				// Same UPLOADED_FILENAME query as getFileDirectoryName but with the extension
				// kept; the XML is uploaded under this name.
				String lXmlFile = getUploadedFileName((BigDecimal)pFieldData.get(PT_Constants.WORKITEMID));
				
				mPtLog.fatal("XML File Path :" +lXmlFile);
				
				// attach the scanned images belonging to the uploaded file, then remove them
				String lUnzipPath = lFilePath;
				// Each top-level entry is scanned: a directory's own files, or, for a plain file
				// entry, the unzip directory again.
				if (lFile.exists()){
					for(final File lFileObj : lFile.listFiles()){
						lFilePath = lUnzipPath;
						if (lFileObj.isDirectory()){
							lFilePath = lUnzipPath+lFileObj.getName();
							}
						lFile = new File(lFilePath);

						mPtLog.fatal("in side for loop Final File Path:: " +lFilePath);
						
						for (final File lDirFile : lFile.listFiles()){
							String fileName = lDirFile.getName();
							 mPtLog.fatal("file name:"+ fileName);
							// Everything before the first "-INP" of the uploaded name is the match
							// key; for "X-INP.xml", an image "X_front.tiff" matches. A name
							// without "-INP" throws here and ends the method before the XML
							// upload.
							String lXmlFileTemp = lXmlFile.substring(0, lXmlFile.indexOf("-INP"));
							mPtLog.fatal("lXmlFileTemp of file :" +lXmlFileTemp);
							if (fileName.contains(lXmlFileTemp)){
								// Names containing ".tiff" use doctype 285881672; any other match,
								// such as a .jpg, uses the grey-scale doctype.
								int i = fileName.indexOf(".tiff");
								if (i == -1) {	
									mPtLog.fatal("inside grey scale");
									 pDoctypeId = PT_Constants.DOC_ID_NACH_GREY_SCALE;
								}else{
									pDoctypeId = "285881672";
								}
								// callImagingAPI joins path and name without a separator, hence
								// the slash.
								lFilePath = lFilePath+"/";
								lDataGenObj.callImagingAPI(pFieldData, pDoctypeId, 
											 lFilePath,fileName);
								// Reached only after the upload returned, since a failed upload
								// throws first and leaves the file in place.
								lDirFile.delete();
							}
						}
						// File.delete removes a directory only when empty, so a directory still
						// holding non-matching files stays.
						lFile.delete();
					}
				}
				mPtLog.fatal("XML File Path :" +lXmlFile);

					// The XML goes last with the product's doctype, not the per-image one left in
					// pDoctypeId.
					lDataGenObj.callImagingAPI(pFieldData,lDoctypeId,
								 lXmlFilePath,lXmlFile);
					lFilesList.add(lXmlFile);
				mPtLog.fatal("List size:" + lFilesList.size());
				mPtLog.fatal("List of  Files:" + lFilesList);
			}catch (Exception e) {
			mPtLog.fatal("Exception in atttachImages :;", e);
			}
		
	}
	
	/**
	 * Returns the workitem's uploaded file name from the last row of PT_Query.UPLOADED_FILENAME,
	 * cut at the first dot; for example "ABC-INP.xml" gives "ABC-INP". A name without a dot throws
	 * inside the try and the uncut name is returned; no row gives null.
	 */
	public  String getFileDirectoryName(BigDecimal pWorkitemid) 
	{

		String lQuery = PT_Query.UPLOADED_FILENAME;

		PreparedStatement lPreparedStatement = null;
		Connection lCon = null;
		ResultSet lRs = null;
		String lFileDirName = null;

		try {

			lCon = PT_DatabaseUtil.mGetConnection();					
			lPreparedStatement = lCon.prepareStatement(lQuery);
			if (pWorkitemid != null) {
				lPreparedStatement.setBigDecimal(1, pWorkitemid);
			}
			mPtLog.debug("lQuery = " + lQuery);
			lRs = lPreparedStatement.executeQuery();

			while (lRs.next()) {
				 lFileDirName = lRs.getString(1);
			}
			mPtLog.debug("lFileDirName = " + lFileDirName);
			lFileDirName = lFileDirName.substring(0, lFileDirName.indexOf("."));
			mPtLog.debug("lFileDirName after Splitting = " + lFileDirName);
		}catch (Exception e) {
			mPtLog.debug("Exception in  getFileDirectoryName = ",e);
		}finally{
			try {
				PT_DatabaseUtil.mCloseResources(lPreparedStatement, lRs, lCon);
			} catch (SQLException e) {
				mPtLog.debug("Exception in  Closing Resources ....");
			}
		}
		return lFileDirName;

	}

	
/**
 * Strips the extension from a literal name, finds the most recently modified entry of a fixed
 * local directory by linear scan and logs that entry's name once per child. Only
 * NumberFormatException is caught, so a missing directory, or a latest entry that is a plain file,
 * makes listFiles return null and ends in NullPointerException.
 */
public static void main(String[] args) {
	
	try
	{
		String lFileDirName = "abc.xml";
		 lFileDirName = lFileDirName.substring(0, lFileDirName.indexOf("."));
		 System.out.println("lFileDirName "+lFileDirName);
		 
		 String lXmlFilePath = "D://test//";
		 
		 File directory = new File(lXmlFilePath); 
		 	 
		 File[] files = directory.listFiles();
		 System.out.println("files ="+files);
		 File lastModifiedFile = files[0];
		 System.out.println("files ="+files.length);
		// files[0] needs at least one entry, and the strict comparison keeps the earlier entry
		// when timestamps are equal.
		for (int i = 1; i < files.length; i++) {
			 System.out.println(" inside for:;"+lastModifiedFile.lastModified()+ "files[i].lastModified()" +files[i].lastModified());
	        if (lastModifiedFile.lastModified() < files[i].lastModified()) {
	        	System.out.println(" inside if :;"+"lastModifiedFile.lastModified()"+ lastModifiedFile.lastModified());
	        	lastModifiedFile = files[i];
	        }
	    }
		
		 System.out.println("files ="+lastModifiedFile.getName());
		 
		 for(final File lFileObj : lastModifiedFile.listFiles()){
			 String lXmlFile= lastModifiedFile.getName();
			 mPtLog.fatal("XML File Path :" +lXmlFile);
			
		 
		 }
	}catch (NumberFormatException e) {
	   e.printStackTrace();
	}
}

/**
 * Same query as getFileDirectoryName; returns the last row's name unchanged, or null when there is
 * no row or the query fails.
 */
public String getUploadedFileName(BigDecimal pWorkitemid) 
{

	String lQuery = PT_Query.UPLOADED_FILENAME;

	PreparedStatement lPreparedStatement = null;
	Connection lCon = null;
	ResultSet lRs = null;
	String lFileName = null;

	try {

		lCon = PT_DatabaseUtil.mGetConnection();					
		lPreparedStatement = lCon.prepareStatement(lQuery);
		if (pWorkitemid != null) {
			lPreparedStatement.setBigDecimal(1, pWorkitemid);
		}
		mPtLog.debug("lQuery = " + lQuery);
		lRs = lPreparedStatement.executeQuery();

		while (lRs.next()) {
			 lFileName = lRs.getString(1);
		}
	}catch (Exception e) {
		mPtLog.debug("Exception in  getUploadedFileName = ",e);
	}finally{
		try {
			PT_DatabaseUtil.mCloseResources(lPreparedStatement, lRs, lCon);
		} catch (SQLException e) {
			mPtLog.debug("Exception in  Closing Resources ....");
		}
	}
	return lFileName;

}
/**
 * The id's length picks the lookup column: 11 characters use IFSC, 9 use MICR and 6 use IIN; for
 * any other length lQuery stays null. Returns the name from the last row, or null when none is
 * found or when an error, such as a null id failing on length(), is caught.
 */
public String getSponsorBankName(String pSonsorBankID) 
{	
	String lQuery = null;
	int lSpBankIdLen = 0 ;
	PreparedStatement lPreparedStatement = null;
	Connection lCon = null;
	ResultSet lRs = null;
	String lSponsorBankName = null ;
	try {
		  lSpBankIdLen =  pSonsorBankID.length();
		  if(lSpBankIdLen==11)
		  {
			 lQuery = "SELECT DISTINCT BANK_NAME FROM NACH_PARTICIPANT_DIR where IFSC= ?";
		  }
		  else if(lSpBankIdLen==9)
		  {
			 lQuery = "SELECT DISTINCT BANK_NAME FROM NACH_PARTICIPANT_DIR where MICR= ?";
		  }
		  else if(lSpBankIdLen==6)
		  {
			 lQuery = "SELECT DISTINCT BANK_NAME FROM NACH_PARTICIPANT_DIR where IIN= ?";
		  }

          lCon = PT_DatabaseUtil.mGetConnection();					
		  lPreparedStatement = lCon.prepareStatement(lQuery);
		  
		  lPreparedStatement.setString(1, pSonsorBankID);
		
		mPtLog.debug("lQuery = " + lQuery);
		 lRs = lPreparedStatement.executeQuery();

		 while (lRs.next()) {
			 lSponsorBankName = lRs.getString(1);
		}
		 mPtLog.debug("lSponsorBankName in "+" getSponsorBankName = " + lSponsorBankName);
	}catch (Exception e) {
		mPtLog.debug("Exception in  getSponsorBankName = ",e);
	}finally{
		try {
			PT_DatabaseUtil.mCloseResources(lPreparedStatement, lRs, lCon);
		} catch (SQLException e) {
			mPtLog.debug("Exception in  Closing Resources ....");
		}
	}
	
	return lSponsorBankName;
}

/**
 * Reverse lookup by exact bank name, returning the IFSC from the last matching row, so a name
 * shared by several codes yields whichever row comes last; null when none is found or on error.
 */
public String getSponsorBankId(String pSponsorBankName) 
{	
	String lQuery = "SELECT DISTINCT IFSC FROM NACH_PARTICIPANT_DIR WHERE BANK_NAME= ?";
	PreparedStatement lPreparedStatement = null;
	Connection lCon = null;
	ResultSet lRs = null;
	String lSponsorBankId = null ;
	mPtLog.debug("pSonsorBankName in "+" getSponsorBankId = " + pSponsorBankName);
	try {
         lCon = PT_DatabaseUtil.mGetConnection();					
		  lPreparedStatement = lCon.prepareStatement(lQuery);
		  lPreparedStatement.setString(1, pSponsorBankName);
		mPtLog.debug("lQuery = " + lQuery);
		 lRs = lPreparedStatement.executeQuery();
		 while (lRs.next()) {
			 lSponsorBankId = lRs.getString(1);
		}
		 mPtLog.debug("lSponsorBankName in "+" getSponsorBankId = " + lSponsorBankId);
	}catch (Exception e) {
		mPtLog.debug("Exception in  getSponsorBankId = ",e);
	}finally{
		try {
			PT_DatabaseUtil.mCloseResources(lPreparedStatement, lRs, lCon);
		} catch (SQLException e) {
			mPtLog.debug("Exception in  Closing Resources ....");
		}
	}
	return lSponsorBankId;
}

/**
 * The three checks are independent: both create products map to CREATE, both cancels to CANCEL,
 * and 302366760 and 285143531 to AMMEND; any other id returns null.
 */
public String getOperationName(int pProductId) 
{
	String lOperation = null ;
	
	mPtLog.debug("pProductId in "+" getOperationName = " + pProductId);
	
	if (pProductId == PT_Constants.PRD_ID_NACH_DR_MANDATE_CREATE
			|| pProductId == PT_Constants.PRD_ID_NACH_CR_MANDATE_CREATE) {
		 lOperation = "CREATE";
	}
	
	if (pProductId == PT_Constants.PRODUCT_DR_NACH_CANCEL
			|| pProductId == PT_Constants.PRODUCT_CR_NACH_CANCEL) {
		 lOperation = "CANCEL";
		}
	
	if (pProductId == 302366760 
			|| pProductId == 285143531) {
		 lOperation = "AMMEND";
	}
	
	mPtLog.debug("lOperation in "+ " getOperationName = " + lOperation);
	return lOperation;
}


/**
 * Reads the time from the database rather than the JVM, formatted as year-month-day, a literal T,
 * then hours, minutes and seconds on a 24-hour clock. Returns null if the query fails.
 */
public String getSysDateReqFrmt() 
{
	
	mPtLog.debug(" inside getSysDateReqFrmt ");
	String lQuery = null;	
	String lDate = null ;
	PreparedStatement lPreparedStatement = null;
	Connection lCon = null;
	ResultSet lRs = null;
	
    try {
   	 
   	 
   	 lCon = PT_DatabaseUtil.mGetConnection();		

		 // The double quotes around T make to_char copy it literally between the date and time
		 // parts.
		 lQuery = "SELECT to_char(sysdate, 'YYYY-MM-DD"+'"'+"T"+'"'+"HH24:MI:SS') from dual";
		
		lPreparedStatement = lCon.prepareStatement(lQuery);
		
		mPtLog.debug("lQuery = " + lQuery);
		 lRs = lPreparedStatement.executeQuery();

		 while (lRs.next()) {
			 lDate = lRs.getString(1);
		}
		 
		 mPtLog.debug("getSysDateReqFrmt Date in string format = " + lDate);
		
	}catch (Exception e) {
		mPtLog.debug("Exception in  getSysDateReqFrmt = ",e);
	}finally{
		try {
			PT_DatabaseUtil.mCloseResources(lPreparedStatement, lRs, lCon);
		} catch (SQLException e) {
			mPtLog.debug("Exception in  Closing Resources ....");
		}
	}
	
	
	
    return lDate;
}
	
	
}

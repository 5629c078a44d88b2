/*
 * Turns channel request maps into workflow transactions and offers related payment services:
 * standing-instruction booking and schedules, cheque authorisation and decisions, file
 * authorisation, advice documents and posting acknowledgements. bookTransfer resolves a product id
 * from PT_ServicesConstants.properties and hands the map to createTransfer. createTransfer
 * normalises values per product, fills the product's configured fields through
 * PT_CBX_MAPPING_<product>_<field> keys, creates the transaction via IwIndexerAPI_DS and, when
 * SI_REQUEST is Y, validates and books a standing instruction. No instance state is kept; methods
 * report through ERROR_CODE entries in returned maps, and most failures are logged rather than
 * thrown.
 */
package com.ixleto.payments.service;

import com.ixleto.imaging.api.GetImage;
import com.ixleto.iwapp.IwConnectionManager;
import com.ixleto.iwapp.IwFieldData;
import com.ixleto.iwapp.IwGridData;
import com.ixleto.iwapp.IwIndexerAPI_DS;
import com.ixleto.iwapp.IwTransactionData;
import com.ixleto.orbionecore.facade.IntellectCOREInterface.IntellectCOREInterfaceHome;
import com.ixleto.orbionecore.facade.IntellectCOREInterface.IntellectCOREInterfaceRemote;
import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.PT_ServicesConstant;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_TransactionPropertiesReader;
import com.ixleto.payments.sepa.common.SEPA_Constants;
import com.ixleto.payments.sepa.common.SEPA_Query;
import com.ixleto.payments.service.ejb.PT_ServicesBeanObject;
import com.ixleto.payments.service.ejb.PT_ServicesHome;
import com.ixleto.payments.service.pospay.PT_POSPAY_RouteUnAuthIssued;
import com.ixleto.payments.service.pospay.PT_POSPAY_StaleCheck;
import com.ixleto.payments.service.pospay.PT_POSPAY_UserDecision;
import com.ixleto.payments.service.si.PT_SI_ScheduleService;
import com.ixleto.payments.service.si.PT_SI_ScheduleServiceImpl;
import com.ixleto.payments.service.si.PT_SI_Service;
import com.ixleto.payments.service.si.vo.PT_SI_ScheduleVO;
import com.ixleto.payments.vo.PT_ExchangeRateVO;
import com.ixleto.workflow.entity.WorkitemObject;

import java.io.File;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class PT_ServicesImpl {
	/**
	 * Shared by every method; most failures below are reported only through this logger, so the
	 * log is where to look when a method returns an empty, partial or null map.
	 */
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_ServicesImpl.class.getName());
	private static boolean isDebugEnabled=mPtLog.isDebugEnabled();
	/**
	 * Prefix for the per-product field lists, followed by the product id and a suffix; e.g.
	 * product 42 with ".STRING" gives PT_CBX_INTERFACE_MANDATORY_FIELDS_42.STRING, which
	 * createTransfer reads. The ".GRID" and ".MAN_CHK_REQUIRED" keys used elsewhere are built from
	 * the same literal.
	 */
	public static final String MANDATORY_FIELD_CONSTANT = "PT_CBX_INTERFACE_MANDATORY_FIELDS_";
	/**
	 * Prefix of the property that names the input-map key for a workflow field, as
	 * PT_CBX_MAPPING_<productId>_<fieldName>; the property value is the key to look up in the
	 * request map, not the field value itself.
	 */
	public static final String sFIELDTOKEN = "PT_CBX_MAPPING_";
	/**
	 * Grid counterpart of sFIELDTOKEN, giving PT_CBX_MAPPING_GRID_<productId>_<gridField>;
	 * getGridDataForMT101 builds this same prefix from a string literal.
	 */
	public static final String sFIELDTOKEN_GRID = "PT_CBX_MAPPING_GRID_";
	
	/**
	 * Validates the standing-instruction fields found under FLDNAMEVAL and writes ERROR_CODE and
	 * ERROR_DESC straight into pOutputMap, which is also the returned map; createTransfer passes
	 * its transaction output, so the codes land there. Each failing check overwrites the previous
	 * one, so only the last failure is reported, and "0"/"Success" is written only when no check
	 * set the flag. The keys read are workflow field names, so the caller must fill FLDNAMEVAL
	 * under those names.
	 */
	private HashMap mSIValidations(HashMap pSIInputMap, HashMap pOutputMap)
	{
		mPtLog.debug("Inside mSIValidations");
		HashMap lInputMap= null;
		String lStartDate = null;
		String lEndDate = null;
		String lMonth = null;
		String lWeek = null;
		String lWeekDay = null;
		String lPaymentNumber = null;
		Boolean lValidationFlag = false;	
		String lFrequency = null;
		
		try {
			
			lInputMap = new HashMap();
			
		
			// A missing map leaves every value null, so the start-date and frequency checks below
			// also fire and overwrite SI_ERR_1004; traced through, the caller ends up seeing
			// SI_ERR_1005.
			if(pSIInputMap.containsKey("FLDNAMEVAL") && pSIInputMap.get("FLDNAMEVAL") != null) {
				lInputMap = (HashMap) pSIInputMap.get("FLDNAMEVAL");
				mPtLog.debug("SI Fields :: " + lInputMap.toString());
				lStartDate	= (String)lInputMap.get("TXN_EXEC_STRT_DT");
				lEndDate	= (String)lInputMap.get("TXN_EXEC_END_DT");
				lPaymentNumber	= (String)lInputMap.get("TXN_EXEC_NO_PAYMT");
				lFrequency  = (String)lInputMap.get("TXN_EXEC_FREQ");
				lMonth		= (String)lInputMap.get("SI_FREQ_MONTH");
				lWeek		= (String)lInputMap.get("SI_FREQ_WEEK");
				lWeekDay	= (String)lInputMap.get("SI_FREQ_WEEKDAY");
			}else {
				pOutputMap.put("ERROR_CODE", "SI_ERR_1004");
				pOutputMap.put("ERROR_DESC", "SI Map is null");
            } 
			
			if(lStartDate  == null || lStartDate.equalsIgnoreCase("")){
				pOutputMap.put("ERROR_CODE", "SI_ERR_1001");
				pOutputMap.put("ERROR_DESC","Start date cannot be null");
				lValidationFlag = true;
			}
			
			if(lStartDate != null) {
				// Plain string equality, so a null end date never matches here.
				if(lStartDate.equals(lEndDate)){
					pOutputMap.put("ERROR_CODE", "SI_ERR_1002");
					pOutputMap.put("ERROR_DESC", "Start date and End Date Cannot be the same");
					lValidationFlag = true;
				}
			}
			
			if(lStartDate != null)
			{	
				// When a start date is given and the end date is null, this fires without reading
				// the payment count; with an end date present, a count of "0" still fires it. A
				// null count at that point throws, and the catch below returns the map holding
				// only the codes set so far.
				if(lEndDate == null || lPaymentNumber.equals("0")){
					pOutputMap.put("ERROR_CODE", "SI_ERR_1003");
					pOutputMap.put("ERROR_DESC", "Either End date or Number of Payment must be given");
					lValidationFlag = true;
				}
			}
			
			// Runs even when the start date is missing, so a request lacking both reports only
			// this frequency error.
			if(lFrequency == null || "".equals(lFrequency) ) {
				pOutputMap.put("ERROR_CODE", "SI_ERR_1005");
				pOutputMap.put("ERROR_DESC", "Frequency cannot be blank");
				lValidationFlag = true;
				}
			
			if(lValidationFlag != true) {
				pOutputMap.put("ERROR_CODE", "0");
				pOutputMap.put("ERROR_DESC", "Success");
				
			}
			
		}catch(Exception e) {
			mPtLog.debug("exception in SIValidations", e);
		}
		
		return pOutputMap;
	}

	/**
	 * Builds and creates one workflow transaction for lProductId from hmInputData, then optionally
	 * books a standing instruction tied to the new work item. The steps run in a fixed order:
	 * product-specific normalisation, same-currency amount copying, SI preparation (which widens
	 * the field list), field metadata lookup, value filling, transaction creation and SI booking.
	 * Returns the createTransaction output, or null when any step throws; hmInputData and
	 * lIwTransData are changed in place along the way.
	 */
	public HashMap<String, Object> createTransfer(int lProductId, HashMap<String, Object> hmInputData, IwIndexerAPI_DS lObjIwIndexerAPI, IwTransactionData lIwTransData) {
		mPtLog.debug(":::::::::       INSIDE createTransfer ::::::::::");
		ArrayList<IwFieldData> lIwFldObj=null;
		// Starts empty and serves only the field metadata lookup; it is replaced before creation
		// by the table from PT_BPSAPIAccessor.mGetTransactionParams(), whose CONNECTION entry the
		// finally block closes.
		Hashtable loptionalParmas = new Hashtable();
		HashMap lSIFieldMap = new HashMap();
		HashMap lSIInputMap = new HashMap();
		HashMap lSIValMap = null;
		HashMap hmTransactionOutput = null;		
		PT_SI_Service lObjSIService = null;
		String lSI_ID = "";
		// Cleared by decideSIBooking when exactly one payment is requested; the transaction is
		// then still created, but no SI is booked and the payment count field is sent blank.
		boolean blDoSI=true;
		try {
			Properties PtConstantProparties=PT_TransactionPropertiesReader.getProperties("PT_ServicesConstants.properties");
			// Null for a product without this property; the append or split below then throws and
			// the method returns null.
			String sManadatoryField= PtConstantProparties.getProperty(MANDATORY_FIELD_CONSTANT+lProductId + ".STRING");

			mPtLog.debug(":::::::::       sManadatoryField :: >> "+ PT_ServicesConstant.REQUEST_CUSTOMER_FT_PRODUCT_ID+"   "+"     lProductId="+lProductId);
			// Product ids are compared as text against configured ids; only one branch runs, and
			// each rewrites values in hmInputData in place before any field is read from it.
			if((lProductId+"").equalsIgnoreCase((PtConstantProparties.getProperty("PT_CBX_PRODUCT_A2A")))) {
				a2ADataUpdation(hmInputData, PtConstantProparties, lProductId);
			}else if((lProductId+"").equalsIgnoreCase((PtConstantProparties.getProperty("PT_CBX_PRODUCT_103")))) {
				
				chargeTypeValueUpdation(hmInputData,"TXN_CHARGE_TYPE");
				getCountryCodeForSwiftTransfer(hmInputData,"TXN_BIC");
			}else if((lProductId+"").equalsIgnoreCase((PtConstantProparties.getProperty("PT_CBX_PRODUCT_CHAPS")))) {
				
				chargeTypeValueUpdation(hmInputData,"TXN_CHARGE_TYPE");
			}else if((lProductId+"").equalsIgnoreCase(PT_ServicesConstant.REQUEST_CUSTOMER_FT_PRODUCT_ID)) {
				chargeTypeValueUpdation(hmInputData,"RFT_CHARGE_TYPE");
				PT_Services_DS objPTServicesDao=new PT_Services_DS();
				objPTServicesDao.enrichDataForRQF(hmInputData,lProductId,lIwTransData);
				
				lIwTransData.setCountryCode((String)(hmInputData.get("Country")));
				lIwTransData.setEntityId(PT_Constants.ENTITY_ID_VALUE);
				hmInputData.put("RFT_TXN_STTAUS", "Pending");
				
			}else if((lProductId+"").equalsIgnoreCase("3775")){
				chargeTypeValueUpdation(hmInputData,"TXN_CHARGE_TYPE");
				enrichChipsBenType(hmInputData,"CHIPS_BEN_TYPE");
			}
			// Runs for every product after the branch above, so net amounts copied in by
			// a2ADataUpdation can already be mirrored here.
			mapTransferAmountForSameCurrency(hmInputData);
			
			// SI preparation is limited to these four product ids and also needs SI_REQUEST equal
			// to Y in any case. It must run before the field list is split, because it appends
			// SI_MANDATORY_FIELDS and TXN_MAKERECURR_PAY to that list; it also moves START_DATE
			// one frequency step forward and turns FREQUENCY into its long form before any value
			// is read.
			if(((PT_Constants.PRODUCT_ID_SWIFT_CUST == lProductId) || (PT_Constants.PRODUCT_ID_A2A == lProductId) || (PT_Constants.PRODUCT_ID_CHIPS_FT == lProductId) || (PT_Constants.PRODUCT_ID_CHAPS_OUT == lProductId)) && hmInputData.get("SI_REQUEST")!=null && "Y".equalsIgnoreCase((String)hmInputData.get("SI_REQUEST"))) {
				blDoSI = decideSIBooking(hmInputData);
				updateSIDateBasedOnFreq(hmInputData);
				getFrequesncyForSI("FREQUENCY",hmInputData);
				sManadatoryField= new StringBuffer(sManadatoryField).append(",").append(PtConstantProparties.getProperty("SI_MANDATORY_FIELDS")).append(",").append("TXN_MAKERECURR_PAY").toString();
				// Normalises the flag to upper-case Y for the checks that follow.
				hmInputData.put("SI_REQUEST", "Y");
			}
			
			mPtLog.debug(":::::::::       sManadatoryField :: >> "+ sManadatoryField);
			String[] lTransDet = sManadatoryField.split(",");
			mPtLog.debug(":::::::::       lTransDet :: >> "+ lTransDet.length);
			
			// Returns workflow metadata for the listed field names; the entries under FIELD_LIST
			// receive the values below and become the transaction's field data.
			HashMap lDatafldProp = lObjIwIndexerAPI.getFldDetsByProdIdAndFldNames(lProductId, lTransDet, loptionalParmas);
			mPtLog.debug(":::::::::       lDatafldProp.size :: >> "+ lDatafldProp.size() +"     "+ lDatafldProp);
			
			lIwFldObj = (ArrayList)lDatafldProp.get("FIELD_LIST");
			
			mPtLog.debug(":::::::::       lDatafldProp.size :: >> "+ lIwFldObj);
			
			List<String> alTransDeta = new ArrayList<String>();
			alTransDeta=Arrays.asList(lTransDet);
						
			// Only fields named in the configured list are filled. A value comes from the
			// product-specific mapping when that key has a value in the input map; otherwise, for
			// the four SI-capable products only, from a generic mapping property named by the
			// field itself. Fields that match neither keep a null value.
			for (IwFieldData lIwFieldData : lIwFldObj) {
				if(alTransDeta.contains(lIwFieldData.m_FieldName)) {
					mPtLog.debug(":::::::::   1    lIwFieldData.m_FieldName  >> "+ lIwFieldData.m_FieldName+"         ==>"+hmInputData.get(PtConstantProparties.getProperty(sFIELDTOKEN+lProductId+"_"+lIwFieldData.m_FieldName)));
					String sData=null;
					if(hmInputData.get(PtConstantProparties.getProperty(sFIELDTOKEN+lProductId+"_"+lIwFieldData.m_FieldName)) != null) {
						sData="";
						Object obj=hmInputData.get(PtConstantProparties.getProperty(sFIELDTOKEN+lProductId+"_"+lIwFieldData.m_FieldName));
						if(obj != null) {
							// Only String, Float, Integer and Double become text; any other type,
							// such as BigDecimal, leaves the empty string.
							if(obj instanceof String) {
								sData = (String)obj;
							}else if(obj instanceof Float) {
								sData = (Float)obj + "";
							}else if(obj instanceof Integer) {
								sData = (Integer)obj + "";
							}else if(obj instanceof Double) {
								sData = (Double)obj + "";
							}
							mPtLog.debug(":::::::::   Data  >> "+ sData);
						}
					}else if( (PT_Constants.PRODUCT_ID_SWIFT_CUST == lProductId) || (PT_Constants.PRODUCT_ID_A2A == lProductId)  || (PT_Constants.PRODUCT_ID_CHIPS_FT == lProductId) || (PT_Constants.PRODUCT_ID_CHAPS_OUT == lProductId)) {
						Object obj=hmInputData.get(PtConstantProparties.getProperty(lIwFieldData.m_FieldName));
						sData="";
						
						if(obj instanceof String) {
							sData = (String)obj;
						}else if(obj instanceof Float) {
							sData = (Float)obj + "";
						}else if(obj instanceof Integer) {
							sData = (Integer)obj + "";
						}else if(obj instanceof Double) {
							sData = (Double)obj + "";
						}
						
						mPtLog.debug(":::::::::   Data  >> "+ sData);
						try {
							// The payment count sent with the transaction is reduced by one, e.g.
							// "5" becomes "4", and is blanked when blDoSI is false. A non-numeric
							// count, including the empty string, throws, is logged and stays as it
							// was.
							if("TXN_EXEC_NO_PAYMT".equalsIgnoreCase(lIwFieldData.m_FieldName) && sData != null) {
								sData=(Integer.parseInt(sData)-1)+"";
								if(!blDoSI)
									sData="";
							}
						}catch(Exception e) {
							mPtLog.debug("exception in redusing no of payment ", e);
						}
						
						mPtLog.debug("FieldName ="+lIwFieldData.m_FieldName +"   data"+ sData);
					}
					lIwFieldData.m_FieldValue=sData;
					
					// With an SI request, every filled field is also collected under its workflow
					// field name for the SI validation below.
					if(hmInputData.get("SI_REQUEST")!=null && "Y".equalsIgnoreCase((String)hmInputData.get("SI_REQUEST"))) {
						lSIFieldMap.put(lIwFieldData.m_FieldName, lIwFieldData.m_FieldValue);
					}

				}
			}
			// The maker date is the request transaction date parsed with the configured format; a
			// missing or unparsable date throws and the method returns null before any transaction
			// exists.
			Date lBusiDt = convertStringToDate((String)hmInputData.get(PtConstantProparties.getProperty("PT_CBX_MAPPING_REQUEST_TRANS_DATE")), PtConstantProparties.getProperty("PT_CBX_INTERFACE_DATE_FORMAT"));
			mPtLog.debug("lBusiDt == >>>>  " + lBusiDt);
			
			lIwTransData.setTranFldData(lIwFldObj);
			lIwTransData.setProductId(lProductId);
			// Action SEND and maker SYSUSER are fixed for every booking made through this method.
			lIwTransData.setAction("SEND");
			lIwTransData.setMakerId("SYSUSER");
			lIwTransData.setMakerDate(new Timestamp(lBusiDt.getTime()));
			// Only the MT01_PRODUCT_CODE product carries grid rows.
			if(PT_ServicesConstant.MT01_PRODUCT_CODE.equalsIgnoreCase(lProductId+"")){
				lIwTransData.setTranGrdData(getGridDataForMT101(hmInputData, PtConstantProparties, lProductId));
			}
			
			
			// The parameter table is replaced here, so the CONNECTION closed in finally is the one
			// this call supplies.
			loptionalParmas=PT_BPSAPIAccessor.mGetTransactionParams();
			
			// A product without PT_PROCESS_ID_<id> makes parseInt throw, so no transaction is
			// created.
			int iProcessID=Integer.parseInt(PtConstantProparties.getProperty("PT_PROCESS_ID_"+lProductId));
			
			mPtLog.fatal("PROCESS ID == >>>>  " + iProcessID);	
			
			// Application and entity codes are fixed at 1; the country comes from the request's
			// Country entry.
			loptionalParmas.put("APPLICATION_ID",1);
			loptionalParmas.put("PROCESS_ID",iProcessID);
			loptionalParmas.put("SOURCE_CODE","Data Entry");
			loptionalParmas.put("COUNTRY_CODE",hmInputData.get("Country"));
			loptionalParmas.put("ENTITY_CODE",1);
			
			// The business date is set under both PT_Constants.BUSINESSDATE and the literal
			// BUSINESS_DATE key; other products get it only when TXN_VALUE_DATE is present.
			if(PT_ServicesConstant.MT01_PRODUCT_CODE.equalsIgnoreCase(lProductId+"")){
				mPtLog.debug(" hmInputData.get(RFT_REQ_EXEC_DATE)   >>> " + hmInputData.get("RFT_REQ_EXEC_DATE"));
				loptionalParmas.put(PT_Constants.BUSINESSDATE,hmInputData.get("RFT_REQ_EXEC_DATE"));	
				loptionalParmas.put("BUSINESS_DATE",hmInputData.get("RFT_REQ_EXEC_DATE"));
			}else {
			if(hmInputData.get("TXN_VALUE_DATE") != null) {
				loptionalParmas.put(PT_Constants.BUSINESSDATE,hmInputData.get("TXN_VALUE_DATE"));	
				loptionalParmas.put("BUSINESS_DATE",hmInputData.get("TXN_VALUE_DATE"));
				}
			}
				hmTransactionOutput=lObjIwIndexerAPI.createTransaction(lIwTransData,"SYSUSER",loptionalParmas);
			
				try {
					// The SI is booked only after the transaction exists, because its input
					// carries the new WORKITEMID. Values for SI_MANDATORY_FIELDS are read again
					// from the input map through the generic mapping and overwrite entries
					// collected above, and the payment count is reduced by one from the raw input,
					// so it is not reduced twice.
					if(blDoSI && hmInputData.get("SI_REQUEST")!=null && "Y".equalsIgnoreCase((String)hmInputData.get("SI_REQUEST"))) {
						lSIInputMap.put("ProductId",lProductId);
						lSIInputMap.put("WORKITEMID",hmTransactionOutput.get("WORKITEMID"));
						lObjSIService = new PT_SI_Service();

						String sSIField = PtConstantProparties.getProperty("SI_MANDATORY_FIELDS");
						
						String[] lTransDetNew = sSIField.split(",");
						String sData=null;
						Object obj = null;
						for (String sFieldName : lTransDetNew) {
							obj=hmInputData.get(PtConstantProparties.getProperty(sFieldName));
							// A field missing from the input is sent to the SI as an empty string
							// rather than null.
							if(obj == null) {
								sData ="";
							}else{

									if(obj instanceof String) {
										sData = (String)obj;
									}else if(obj instanceof Float) {
										sData = (Float)obj + "";
									}else if(obj instanceof Integer) {
										sData = (Integer)obj + "";
									}else if(obj instanceof Double) {
										sData = (Double)obj + "";
									}
								
								
								mPtLog.debug(":::::::::   Data  >> "+ sData);
							}
							mPtLog.debug("SI FIELDNAME ="+sFieldName +"   data"+ sData);
							try {
								if("TXN_EXEC_NO_PAYMT".equalsIgnoreCase(sFieldName) && sData != null) {
									sData=(Integer.parseInt(sData)-1)+"";
								}
							}catch(Exception e) {
								mPtLog.debug("exception in redusing no of payment ", e);
							}
							lSIFieldMap.put(sFieldName, sData);
						}

						lSIInputMap.put("FLDNAMEVAL",lSIFieldMap);
										
						
						// mSIValidations writes into hmTransactionOutput itself, so lSIValMap and
						// the returned output are one map, whose ERROR_CODE now reflects the SI
						// checks.
						lSIValMap = mSIValidations(lSIInputMap, hmTransactionOutput);
						mPtLog.debug("lSIValMap : " + lSIValMap.toString());
						
						// On success the id from bookSI is added to the output. On failure
						// WORKITEMID is cleared and the SI error is copied to ERR_DESC; the
						// transaction already created stays in place, and bookTransfer then
						// reports the SI error code with work item -1.
						if(lSIValMap.get("ERROR_CODE") != null && "0".equals((String)lSIValMap.get("ERROR_CODE")))
						{
							lSI_ID = lObjSIService.bookSI(lSIInputMap);
							
							hmTransactionOutput.put(PT_ServicesConstant.SI_ID, lSI_ID);
						}else
						{
							hmTransactionOutput.put("WORKITEMID",null);
							hmTransactionOutput.put("ERROR_CODE", lSIValMap.get("ERROR_CODE"));
							hmTransactionOutput.put("ERR_DESC", lSIValMap.get("ERROR_DESC"));
							
						}
					}
					mPtLog.debug("hmTransactionOutput:::"+ hmTransactionOutput.toString());
				}catch(Exception pEx) {
					mPtLog.fatal("Exception  == in SI module >>>>  ", pEx);
					// Any failure in the SI step discards the whole output, so bookTransfer
					// reports ERR_1010 even when the transaction was already created.
					hmTransactionOutput = null;
				}
		}catch(Exception pEx) {
			mPtLog.fatal("Exception  == createTransfer >>>>  ", pEx);
		}finally {
			try {
			 // Runs on every path so the connection in the parameter table is released whether or
			 // not the booking worked.
			 PT_DatabaseUtil.mCloseResources((Connection)loptionalParmas.get("CONNECTION"));
			}catch(Exception pEx) {
				mPtLog.fatal("Exception  == close connection >>>>  ", pEx);
			}
		}
		return hmTransactionOutput;
	}
		
	/**
	 * Copies only the hmFinalReturnvalue entry of mapInput into a new map under the same key.
	 */
	public HashMap<String, String> prepaireReturnDataForCBX(HashMap<String, String> hmOutputDta, Map<String, String> mapInput) {
		HashMap<String, String> hmFinalReturnvalue=new HashMap<String, String>();
		hmFinalReturnvalue.put("hmFinalReturnvalue", mapInput.get("hmFinalReturnvalue"));

		return hmFinalReturnvalue;
	}
	
	/**
	 * Parses with an English locale so month and day names in the pattern are read in English
	 * whatever the server default; text that does not match throws ParseException to the caller.
	 */
	public static Date convertStringToDate(String strDate, String strFormat) throws ParseException {
		SimpleDateFormat formatter; 
		formatter = new SimpleDateFormat(strFormat, Locale.ENGLISH);
		return formatter.parse(strDate);
	}
	
	/**
	 * Method to fetch Transaction amount from the IO Map and call exchangeRate Generation
	 * @param hmInputData
	 * @param lProductId
	 * @return hmInputData with debit and transfer amounts updated
	 */
	public HashMap getAmountForSwift(HashMap hmInputData, int lProductId) {
		// Builds a string-only input for createExchangeRateDetails; amounts must be Double objects
		// or absent in hmInputData because they are cast before being turned into text, e.g. 100.5
		// becomes "100.5".
		HashMap<String, String> hmExgRateInput = new HashMap<String, String>();
		hmExgRateInput.put("PRODUCT_ID", (String)hmInputData.get("PRODUCT_ID"));
		hmExgRateInput.put("TXN_DEBIT_CCY", (String)hmInputData.get("TXN_DEBIT_CCY"));
		hmExgRateInput.put("TXN_TRANSFER_CCY", (String)hmInputData.get("TXN_TRANSFER_CCY"));
		hmExgRateInput.put("TXN_DEBIT_AMOUNT", hmInputData.get("TXN_DEBIT_AMOUNT")==null?"":(Double)hmInputData.get("TXN_DEBIT_AMOUNT")+"");
		hmExgRateInput.put("TXN_TRANSFER_AMOUNT", hmInputData.get("TXN_TRANSFER_AMOUNT")==null?"":(Double)hmInputData.get("TXN_TRANSFER_AMOUNT")+"");
		hmExgRateInput.put("RATE_TYPE", "");
		hmExgRateInput.put("INSTRUCT_RATE_TYPE", "");
		hmExgRateInput.put("ENTITY_CODE", "1");
		hmExgRateInput.put("TXN_COUNTRY_CODE", (String)hmInputData.get("Country"));
		hmExgRateInput.put("TXN_ACCOUNT_BRANCH", (String)hmInputData.get("TXN_ACCOUNT_BRANCH"));
		hmExgRateInput.put("EVENTCODE", "");
		hmExgRateInput.put("BUSINESS_DATE", (String)hmInputData.get("TXN_VALUE_DATE"));
		mPtLog.debug("lBusiDt == >>>>  " + "");
		PT_ExchangeRateVO exchangeRate= createExchangeRateDetails(hmExgRateInput);
	    mPtLog.debug("exchangeRate == >>>>  " + exchangeRate);
		
		// The generator is chosen by the value under the configured PT_CBX_PRODUCT_LABEL_1001 key;
		// if the properties cannot be read, the label stays empty and the factory is called with
		// "".
		String sPRoductID="";
		try {
			Properties PtConstantProparties=PT_TransactionPropertiesReader.getProperties("PT_ServicesConstants.properties");
		   sPRoductID = (String)hmInputData.get(PtConstantProparties.getProperty("PT_CBX_PRODUCT_LABEL_1001"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		PT_DataGenerator lPt_DataGeneratorFactory = PT_DataGeneratorFactory.mCreateDataGeneratorProd(sPRoductID);
	    
		mPtLog.debug("lBusiDt == >>>>  " + lPt_DataGeneratorFactory);
		exchangeRate=(PT_ExchangeRateVO)lPt_DataGeneratorFactory.mGenerateExRateDetails(exchangeRate);
		
		
		// Debit and transfer amounts in hmInputData are replaced with those of the generated rate
		// details.
		hmInputData.put("TXN_DEBIT_AMOUNT", exchangeRate.getDebitAmount());
		hmInputData.put("TXN_TRANSFER_AMOUNT", exchangeRate.getTransferAmount());
	    return hmInputData;
		
	}

	/**
	 * Normalises the transfer-to value: "A2S" or "Self" in any case becomes "Self", any other
	 * non-blank value becomes "Third Party", and a blank or missing value is left alone. Missing
	 * debit and transfer amounts are then filled from the net debit and net credit amounts.
	 */
	public HashMap  a2ADataUpdation(HashMap hmInput, Properties PtConstantProparties,int lProductId ){
		
		String sFielddata=(String)hmInput.get(PtConstantProparties.getProperty(sFIELDTOKEN+lProductId+"_"+"ATA_TRNF_TO"));
		
		if(sFielddata!=null && !"".equalsIgnoreCase(sFielddata)) {
		if("A2S".equalsIgnoreCase(sFielddata) || "Self".equalsIgnoreCase(sFielddata)) {
			hmInput.put((PtConstantProparties.getProperty(sFIELDTOKEN+lProductId+"_"+"ATA_TRNF_TO")), "Self");
			}else {
				hmInput.put((PtConstantProparties.getProperty(sFIELDTOKEN+lProductId+"_"+"ATA_TRNF_TO")), "Third Party");
			}
		}
		
		if(hmInput.get("TXN_DEBIT_AMOUNT")== null) {
			hmInput.put("TXN_DEBIT_AMOUNT", hmInput.get("TXN_NET_DEBIT_AMT"));
		}
		
		if(hmInput.get("TXN_TRANSFER_AMOUNT")== null) {
			hmInput.put("TXN_TRANSFER_AMOUNT", hmInput.get("TXN_NET_CREDIT_AMT"));
		}
		
		
		
		return hmInput;
	}
	
	/**
	 * Builds exactly one grid row, row number 1 with status "Add", under the grid name
	 * GRID_REQ_CUST_TXN. Grid field names come from the product's .GRID property, and each value
	 * is read through PT_CBX_MAPPING_GRID_<product>_<field>, with missing values sent as "". A
	 * missing .GRID property throws before the try block and so reaches the caller; an exception
	 * inside the loop leaves the grid empty, because the row is added only at the end.
	 */
	public HashMap<String, ArrayList<IwGridData>> getGridDataForMT101(HashMap<String, Object> hmInputData, Properties ptServiceConstant, int lProductId
	) {
		String sGRIDFIELD=ptServiceConstant.getProperty(new StringBuffer("PT_CBX_INTERFACE_MANDATORY_FIELDS_").append(lProductId).append(".GRID").toString());
		String[] strGridKeysArray = sGRIDFIELD.split(",");
		mPtLog.debug("sGRIDFIELD      >>>  "+sGRIDFIELD);
		
		HashMap<String, ArrayList<IwGridData>> hmGridData = new HashMap<String, ArrayList<IwGridData>>();  //Grid Data
		ArrayList<IwFieldData> alIwFldDataList = null;
		int lRowNo = 0;
		ArrayList<IwGridData> lIwGridFldDataList = new ArrayList<IwGridData>();
		try {			
			
			IwGridData lIwGridData=new IwGridData();
			alIwFldDataList=new ArrayList<IwFieldData>();
			
			
			for (String sGridKey : strGridKeysArray) {
				HashMap<String, Object> lFldData= new HashMap<>();
				IwFieldData lIwFldData = new IwFieldData();
				lFldData.put("FieldName", sGridKey);
				
				String sData=null;
				StringBuffer sbFiledKey=new StringBuffer("PT_CBX_MAPPING_GRID_").append(lProductId).append("_").append(sGridKey);

				mPtLog.debug(":::::::::   sbFiledKey  >> "+ sbFiledKey);
				mPtLog.debug(":::::::::   value  >> "+ hmInputData.get(ptServiceConstant.getProperty(sbFiledKey.toString())));
				
				if(hmInputData.get(ptServiceConstant.getProperty(sbFiledKey.toString())) ==null){
					sData="";
				}else {
					Object obj=hmInputData.get(ptServiceConstant.getProperty(sbFiledKey.toString()));
					if(obj instanceof String) {
						sData = (String)obj;
					}else if(obj instanceof Float) {
						sData = (Float)obj + "";
					}else if(obj instanceof Integer) {
						sData = (Integer)obj + "";
					}else if(obj instanceof Double) {
						sData = (Double)obj + "";
					}
					mPtLog.debug(":::::::::   Data  >> "+ sData);
				}
				lFldData.put("FIELDVALUE", sData);
				lIwFldData.setFieldDetails(lFldData);
				mPtLog.debug("Field Data inside inserttrxgridData"+lFldData);
				alIwFldDataList.add(lIwFldData);
			}
			
			lIwGridData.setGridFldData(alIwFldDataList);
			lIwGridData.setRecordStatus("Add");
			lRowNo+=1;
			lIwGridData.setRowIdNo(lRowNo);
			lIwGridFldDataList.add(lIwGridData);
		}catch(Exception e) {
			mPtLog.debug("Exception while creating the grid == >>>>  "+e,e);
		}
		mPtLog.debug("GRID NAME == >>>>  " + "GRID_REQ_CUST_TXN" + lIwGridFldDataList);
		
		hmGridData.put("GRID_REQ_CUST_TXN",lIwGridFldDataList);
		return hmGridData;
	}
	
	/**
	 * Checks the configured mandatory fields of the product.
	 * 
	 * @param lProductId
	 * @param hmInputMap
	 * @return the first field without a usable mapping, or "0"
	 */
	public String checkMandatoryFields(int lProductId, HashMap hmInputMap) {
		// Both the field list and the mapping entries come from PT_ServicesConstant.HM_DATA, keyed
		// as in the properties file; a missing .MAN_CHK_REQUIRED entry throws on split.
		String sMandatoryFieldList = (String) PT_ServicesConstant.HM_DATA.get(new StringBuffer("PT_CBX_INTERFACE_MANDATORY_FIELDS_").append(lProductId).append(".MAN_CHK_REQUIRED").toString());
		String[] arrManadatoryFieldList =sMandatoryFieldList.split(",");
		Object object;
		String sFieldName;
		for(int iCount=0 ;iCount<arrManadatoryFieldList.length;iCount++){
			sFieldName = arrManadatoryFieldList[iCount];
			object=PT_ServicesConstant.HM_DATA.get(new StringBuffer("PT_CBX_MAPPING_").append(lProductId).append("_").append(sFieldName).toString());
			// The loop stops at the first field whose mapping is absent, or whose mapping is a
			// String that isEmpty reports as present; a blank string or a non-String value moves
			// on to the next field, and "0" is returned when every field moves on.
			if(object==null) {
				return sFieldName;
			}else if(object instanceof String && !isEmpty((String)object)) {
				return sFieldName;
			}
			
		}
		return "0";
		
	}
	/**
	 * Rewrites the frequency under sKey in long form: D, M, Y and W in any case become DAILY,
	 * MONTHLY, YEARLY and WEEKLY, long forms are rewritten in upper case, and any other value is
	 * left as is. A non-String value throws ClassCastException, which is only logged.
	 */
	public void getFrequesncyForSI(String sKey, HashMap hmInpumap) {
		try{
			Object object=hmInpumap.get(sKey);
			if (object != null) {
				String sValue = (String) object;
				if (sValue.equalsIgnoreCase("D") || sValue.equalsIgnoreCase("DAILY")) {
						hmInpumap.put(sKey, "DAILY");
				} else if (sValue.equalsIgnoreCase("M") || sValue.equalsIgnoreCase("MONTHLY")) {
					hmInpumap.put(sKey, "MONTHLY");
			}  else if (sValue.equalsIgnoreCase("Y") || sValue.equalsIgnoreCase("YEARLY")) {
				hmInpumap.put(sKey, "YEARLY");
		}  else if(sValue.equalsIgnoreCase("W") || sValue.equalsIgnoreCase("WEEKLY"))  {
					hmInpumap.put(sKey, "WEEKLY");
				}
			}
		}catch(Exception e) {
			mPtLog.debug("Exception in  getFrequesncyForSI ", e);
		}
	}
	
	/**
	 * Maps any charge type to one of three codes: "Shared" or "Sha" in any case becomes SHA,
	 * anything starting with B or b becomes BEN, and every other non-null value becomes OUR; e.g.
	 * "Ben" gives BEN while "Our" or "x" gives OUR. A null entry is left untouched.
	 */
	public void chargeTypeValueUpdation(HashMap hmInputData, String sKey) {
		Object object=hmInputData.get(sKey);
		if(object != null) {
		String sValue = (String)object;
		if(sValue.equalsIgnoreCase("Shared") || sValue.equalsIgnoreCase("Sha")) {
			hmInputData.put(sKey,"SHA");
		}else if(sValue.equalsIgnoreCase("BEN") || sValue.equalsIgnoreCase("BEN") || sValue.startsWith("B") || sValue.startsWith("b")) {
			hmInputData.put(sKey,"BEN");
		}else {
			hmInputData.put(sKey,"OUR");
		}
		}
	}
	
	/**
	 * Splits the identifier under sKey into its first eight characters and the rest and looks up
	 * the country into TXN_BEN_COUNTRY; e.g. an 11-character value gives an 8-character part and a
	 * 3-character branch, while an 8-character value gives an empty branch. Shorter or missing
	 * values skip the lookup and leave TXN_BEN_COUNTRY unchanged.
	 */
	public void getCountryCodeForSwiftTransfer(HashMap hmInputData, String sKey) {
		Object object=hmInputData.get(sKey);
		if(object != null) {
			String sBicDir = (String)object;
			if(sBicDir.length() >= 8){
				String sBic=sBicDir.substring(0,8);
				String sBicBranch=sBicDir.substring(8);
				
			PT_Services_DS objPtServicesDAO=new PT_Services_DS();
			String sCountry=objPtServicesDAO.getCountryCodeBasedOnBic(sBic, sBicBranch);
			hmInputData.put("TXN_BEN_COUNTRY",sCountry);
			}
		}
	}
	
	/**
	 * Returns false only when NO_OF_PAYMENTS parses to exactly 1; a missing, non-numeric or
	 * non-String value keeps the default true, since any exception is swallowed.
	 */
	public boolean decideSIBooking(HashMap hminput) {
		boolean blDoSi=true;
		try {
			Object obj= hminput.get("NO_OF_PAYMENTS");
			if(obj != null) {
				int iNoOfPayment=Integer.parseInt((String)obj);
				if(iNoOfPayment == 1 ) {
					blDoSi=false;
				}
			}
		}catch(Exception e) {
			
		}
		return blDoSi;
	}
	
	/**
	 * Turns the beneficiary type into a flag: "Bank" in any case gives B and any other non-null
	 * value gives N.
	 */
	public void enrichChipsBenType(HashMap hmInputData, String sKey) {
		try {
			Object object=hmInputData.get(sKey);
			if(object != null) {
			String sValue = (String)object;
			if("Bank".equalsIgnoreCase(sValue)){
				hmInputData.put(sKey,"B");
			}else {
				hmInputData.put(sKey,"N");
			}
			}
		}catch(Exception e) {
			
		}
	}
	
	/**
	 * Moves START_DATE (dd/MM/yyyy) forward one frequency step of FREQ_INTERVAL units, defaulting
	 * to 1 when the interval is missing, non-numeric or not positive. Any parse failure, including
	 * a missing start date, is logged and leaves the map unchanged.
	 */
	public void updateSIDateBasedOnFreq(HashMap hmInputData) {
		
		try {
			String sStartDate=(String)hmInputData.get("START_DATE");
			Date date=new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(sStartDate);
			mPtLog.debug("Date = " + date);
			
			Calendar calander=Calendar.getInstance();
			calander.setTime(date);
			String sInterval=(String)hmInputData.get("FREQ_INTERVAL");
			int iInterval = 1;
			// isEmpty returns true for a present, non-blank value, so parsing is tried only then.
			if(isEmpty(sInterval)) {
				try {
					mPtLog.debug("inside interval" + sInterval);
					int iInputInterval=Integer.parseInt(sInterval);
					if(iInputInterval > 0) {
						iInterval=iInputInterval;
					}
				}catch(Exception e) {
					
				}
			}
			String sValue = (String)hmInputData.get("FREQUENCY");
			if("M".equalsIgnoreCase(sValue) || "MONTHLY".equalsIgnoreCase(sValue)){
				// Calendar keeps the day of month where it can and otherwise clamps to the month's
				// end, e.g. day 31 plus one month lands on day 30 of a 30-day month.
				calander.add(Calendar.MONTH, iInterval);
			}else if("Y".equalsIgnoreCase(sValue) || "YEARLY".equalsIgnoreCase(sValue)){
				calander.add(Calendar.YEAR, iInterval);
			}else if(("D".equalsIgnoreCase(sValue) || "DAILY".equalsIgnoreCase(sValue))){
				// A daily frequency moves the date only for intervals above 1: interval 1 leaves
				// the start date as it was, interval 3 moves it three days.
				if(iInterval>1) {
					calander.add(Calendar.DAY_OF_MONTH, iInterval);
				}
			}else if("W".equalsIgnoreCase(sValue) || "WEEKLY".equalsIgnoreCase(sValue)){
				calander.add(Calendar.WEEK_OF_YEAR, iInterval);
			}
			// fetching updated date
			date=calander.getTime();
			mPtLog.debug("Date From Calander"+date);
			// The date is always written back in dd/MM/yyyy, so an unrecognised frequency still
			// rewrites START_DATE, only in reformatted form.
			Format format=new SimpleDateFormat("dd/MM/yyyy");
			String sNewStartDate=format.format(date.getTime());
			mPtLog.debug("New Start Date" + sNewStartDate);
			hmInputData.put("START_DATE", sNewStartDate);
		}catch(Exception e) {
			mPtLog.debug("Exception in  updateSIDateBasedOnFreq ", e);
		}
		
	}
	
	/**
	 * When debit and transfer currencies are equal ignoring case, copies whichever amount is
	 * present into the missing one; e.g. a debit of 250.0 with no transfer amount gives the
	 * transfer amount that same object. Both present or both missing leaves the map unchanged, and
	 * an amount of a type getStringForAmount does not convert counts as missing.
	 */
	public void mapTransferAmountForSameCurrency(HashMap hmInputData){
		try {
		String sDebitCurrency=(String)hmInputData.get("TXN_DEBIT_CCY");
		String sTransferCurrency=(String)hmInputData.get("TXN_TRANSFER_CCY");
		
		if(sDebitCurrency != null && !"".equalsIgnoreCase(sDebitCurrency) && sTransferCurrency != null && !"".equalsIgnoreCase(sTransferCurrency) && sDebitCurrency.equalsIgnoreCase(sTransferCurrency) ) {
			String sDebitAmount= getStringForAmount(hmInputData, "TXN_DEBIT_AMOUNT");
			String sTransferAmount=  getStringForAmount(hmInputData, "TXN_TRANSFER_AMOUNT");
			if("".equalsIgnoreCase(sDebitAmount) && !"".equalsIgnoreCase(sTransferAmount)) {
				hmInputData.put("TXN_DEBIT_AMOUNT",hmInputData.get("TXN_TRANSFER_AMOUNT"));
			}else if(!"".equalsIgnoreCase(sDebitAmount) && "".equalsIgnoreCase(sTransferAmount)) {
				hmInputData.put("TXN_TRANSFER_AMOUNT",hmInputData.get("TXN_DEBIT_AMOUNT"));
			}
		}
		}catch(Exception e) {
			
		}
		
	}
	
	/**
	 * Returns the entry as text for String, Float, Integer and Double values, and "" for null or
	 * any other type.
	 */
	public String getStringForAmount(HashMap hmInputData, String skey) {
		
		Object obj=hmInputData.get(skey);
		String sData="";
		
		if(obj != null) {
			
			if(obj instanceof String) {
				sData = (String)obj;
			}else if(obj instanceof Float) {
				sData = (Float)obj + "";
			}else if(obj instanceof Integer) {
				sData = (Integer)obj + "";
			}else if(obj instanceof Double) {
				sData = (Double)obj + "";
			}
			
			mPtLog.debug(":::::::::   Data  >> "+ sData);
		}
		return sData;
		
	}
	
	/**
	 * Copies the string map into a new rate object; non-blank amounts become BigDecimal, so text
	 * that is not a plain number throws NumberFormatException to the caller. BUSINESS_DATE is used
	 * when non-null, otherwise TXN_VALUE_DATE from the same map.
	 */
	public static PT_ExchangeRateVO createExchangeRateDetails(HashMap<String,String> hmData) {
		PT_ExchangeRateVO exchangeRate= new PT_ExchangeRateVO();
		exchangeRate.setProductId(hmData.get("PRODUCT_ID"));
		exchangeRate.setDebitAccountNo(hmData.get("TXN_DEBIT_ACCOUNT"));
		exchangeRate.setDebitCurrency(hmData.get("TXN_DEBIT_CCY"));
		exchangeRate.setTransferCurrency(hmData.get("TXN_TRANSFER_CCY"));
		if(hmData.get("TXN_DEBIT_AMOUNT") != null && !"".equalsIgnoreCase(hmData.get("TXN_DEBIT_AMOUNT"))) {
			exchangeRate.setDebitAmount(new BigDecimal(hmData.get("TXN_DEBIT_AMOUNT")));
		}
		if(hmData.get("TXN_TRANSFER_AMOUNT") != null && !"".equalsIgnoreCase(hmData.get("TXN_TRANSFER_AMOUNT"))) {
			exchangeRate.setTransferAmount(new BigDecimal(hmData.get("TXN_TRANSFER_AMOUNT")));
		}
		
		exchangeRate.setRateType(hmData.get("RATE_TYPE"));
		exchangeRate.setInstructRateType(hmData.get("INSTRUCT_RATE_TYPE"));
		exchangeRate.setEntityCode(hmData.get("ENTITY_CODE"));
		exchangeRate.setBranchCountry(hmData.get("TXN_COUNTRY_CODE"));
		exchangeRate.setBranchCode(hmData.get("TXN_ACCOUNT_BRANCH"));
		exchangeRate.setEventCode(hmData.get("EVENTCODE"));
		exchangeRate.setBusinessDate(hmData.get("BUSINESS_DATE") != null ? hmData.get("BUSINESS_DATE") : hmData.get("TXN_VALUE_DATE"));
		
		mPtLog.debug("Final ExchangeRate : " + exchangeRate.toString());
		return exchangeRate;
	}
	
	// returns true when the value is present and not blank
	public static boolean isEmpty(String sData) {
		boolean blReturnValue=false;
		if(sData == null)
			return blReturnValue;
		if("".equalsIgnoreCase(sData))
			return blReturnValue;
		
		// Whitespace-only text also counts as blank, e.g. "  " gives false.
		if("".equalsIgnoreCase(sData.trim()))
			return blReturnValue;
		
		return true;
	}
	

	/*
	 * The field named by PT_CBX_PRODUCT_IDENTIFIER holds the CBX product identifier.
	 * It is mapped to a product type through PT_CBX_PRODUCT_MAPPING_<identifier>
	 * and to the product id through PT_CBX_PRODUCT_<type>.
	 */
	public HashMap<String, Object> bookTransfer(HashMap<String, Object> mapInput) {
		
		mPtLog.fatal("inside   pt bookTransaction >>"+mapInput.toString());
		
		IwIndexerAPI_DS lObjIwIndexerAPI = new IwIndexerAPI_DS();
		IwTransactionData   lIwTransData = new IwTransactionData();
		HashMap<String, Object> hmOutputData=new HashMap<String, Object>();
		// Stays -1 unless createTransfer returns a work item id, so callers see -1 for a failed
		// booking.
		BigDecimal	bdWorkItemId=new BigDecimal(-1);
		String sSIID="";
		String sErrorCode="";
		String sReqRefNo="";
		try {
			Properties PtConstantProparties=PT_TransactionPropertiesReader.getProperties("PT_ServicesConstants.properties");
			String sCBXProductMapper=(String)mapInput.get(PtConstantProparties.getProperty("PT_CBX_PRODUCT_IDENTIFIER"));
			String sProductType=PtConstantProparties.getProperty("PT_CBX_PRODUCT_MAPPING_"+sCBXProductMapper);
			String sProductID=PtConstantProparties.getProperty("PT_CBX_PRODUCT_"+sProductType);
			sReqRefNo=(String)mapInput.get(PtConstantProparties.getProperty("PT_CBX_REQ_REF_ID"));
			
			mPtLog.debug("inside   sCBXProductMapper"+sCBXProductMapper);
			mPtLog.debug("inside   sProductType"+sProductType);
			mPtLog.debug("inside   sProductID"+sProductID);
			mPtLog.debug("inside   sReqRefNo"+sReqRefNo);
			
			
			// A missing mapping anywhere in the chain leaves sProductID null; parseInt then throws
			// NumberFormatException, which is reported as ERR-1021.
			int iProductID=Integer.parseInt(sProductID);
		
			
			PT_ServicesImpl objPtServicesA2AImpl=new PT_ServicesImpl();
			
			HashMap hmTransferData= objPtServicesA2AImpl.createTransfer(iProductID, mapInput, lObjIwIndexerAPI, lIwTransData);
			
			mPtLog.debug("inside   hmTransferData   >>>> "+ hmTransferData);
			String sError="0";
			if(hmTransferData !=null) {
				if(hmTransferData.get("WORKITEMID") != null)  {
					bdWorkItemId=(BigDecimal)hmTransferData.get("WORKITEMID");
				}
				// A null ERROR_CODE is treated as an error, since "0".equalsIgnoreCase(null) is
				// false.
				sError=(String)hmTransferData.get("ERROR_CODE");
				
				if(hmTransferData.get(PT_ServicesConstant.SI_ID) != null) {
					sSIID=(String)hmTransferData.get(PT_ServicesConstant.SI_ID);
				}
				
				if(!"0".equalsIgnoreCase(sError)) {
					PT_Services_DS objPtServicesDAO=new PT_Services_DS();
					// Internal codes are translated to interface codes through
					// getInterfaceErrorCode before being returned.
					String sInterfaceError=objPtServicesDAO.getInterfaceErrorCode(sError);
					mPtLog.fatal("inside   sError   >>>> "+ sError);
					sErrorCode=sInterfaceError;
					hmOutputData.put("ERROR_CODE", sInterfaceError);
					hmOutputData.put("WORKITEMID", bdWorkItemId+"");
					hmOutputData.put("ERR_DESC", hmTransferData.get("ERR_DESC"));
				}else {
					hmOutputData.put("WORKITEMID", bdWorkItemId+"");
					sErrorCode="0";
					hmOutputData.put("ERROR_CODE", "0");
					hmOutputData.put("ERR_DESC", "SUCCESS");
				}
			}else {
				sErrorCode="ERR_1010";
				hmOutputData.put("ERROR_CODE", "ERR_1010");
				hmOutputData.put("ERR_DESC", "ERROR in processing");
			}

			// The reference number is returned under the configured key as well as under
			// REQ_REF_ID below.
			hmOutputData.put(PtConstantProparties.getProperty("PT_CBX_REQ_REF_ID"), sReqRefNo);
			
		}catch (NumberFormatException e) {
			mPtLog.fatal("unable to identify product NumberFormatException",e);
			sErrorCode="ERR-1021";
			hmOutputData.put("ERROR_CODE", "ERR-1021");
			hmOutputData.put("ERR_DESC", "Unable to identify product NumberFormatException");
		}catch (Exception e) {
			mPtLog.fatal("Exception in book transfer"+e.toString(),e);
			sErrorCode="ERR-1022";
			hmOutputData.put("ERROR_CODE", "ERR-1022");
			hmOutputData.put("ERR_DESC", "Exception in book transfer");
			
		}
		
		hmOutputData.put("REQ_REF_ID", sReqRefNo);
		// Overwrites the string form put above, so WORKITEMID always leaves this method as a
		// BigDecimal.
		hmOutputData.put("WORKITEMID", bdWorkItemId);
		hmOutputData.put("SI_ID", sSIID);
		
		// The reference row is stored only for a successful booking.
		if("0".equalsIgnoreCase(sErrorCode)) {
			PT_Services_DS objPtServicesDAO=new PT_Services_DS();
			objPtServicesDAO.insertTransactionRefForInterface(bdWorkItemId, sReqRefNo, sSIID, sErrorCode);
		}
		
		return hmOutputData;
	}
	
	
	/**
	 * Validates the schedule request, fills a PT_SI_ScheduleVO and lets PT_SI_ScheduleServiceImpl
	 * compute the dates. The result carries CAL_LIST, HOLIDAYWEEK_FLAG and SCHEDULE_LIST with
	 * ERROR_CODE "0"; on any failure it carries only ERROR_CODE and ERROR_MSG. Checks run in the
	 * order branch, start date, frequency, so only the first missing item is reported.
	 */
	public HashMap<String, Object> generateSchedule(HashMap<String, Object> lSchedule) throws RemoteException
	{
		mPtLog.debug("Inside generateSchedule ScheduleID.... " + lSchedule);
		
		ArrayList<Date> lScheduleList=null;
		ArrayList<Date> lCalculatedList = null;
		ArrayList<String> lHolidayWeekendflag = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		GregorianCalendar gMonthCal=new GregorianCalendar();
		String startDate = null;
		String endDate = null;
		String noOfTxns = null;
		String frequency= null;
		String interval = null;
		String month = null;
		String weeks = null;
		String errorCode = null;
		String errorMsg = null;
		String weekDays = null;
		String ifHoliday = null;
		String branchCode = null;
		int intervalspan =0;
		String lEndDate = "";
		String lnoOfTxns = "";
		String lRecStatus = "";
		String lnextDate = "";
		
		HashMap mfrequencypara= null;
		HashMap scheduleresults = null;
		
		try {
			
			startDate = (String) lSchedule.get("START_DATE");
			endDate = (String) lSchedule.get("END_DATE");
			noOfTxns = (String) lSchedule.get("NO_OF_PAYMENTS");
			frequency = (String) lSchedule.get("FREQUENCY");
			interval = (String)	lSchedule.get("INTERVAL");
			month = (String) lSchedule.get("MONTHS");
			weeks = (String) lSchedule.get("WEEKS");
			weekDays = (String) lSchedule.get("WEEKDAY");
			ifHoliday = (String) lSchedule.get("HOLIDAY");
			branchCode = (String) lSchedule.get("DEBIT_ACC_BRANCH");
			
			// INTERVAL is parsed only when present; non-numeric text throws and is reported as
			// ERR-506.
			if(isEmpty(interval)) {
				intervalspan = Integer.parseInt(interval);
			}
			
			PT_SI_ScheduleService ptScheduleService = new PT_SI_ScheduleServiceImpl();
			PT_SI_ScheduleVO pScehduleVO = new PT_SI_ScheduleVO();
			
		
			if(branchCode == null || branchCode.equalsIgnoreCase(""))
			{
				errorCode = "ERR-101";
				errorMsg = "Debit Branch Code is blank ";
				// The code is set before throwing so the catch below keeps it instead of the
				// generic ERR-506.
				throw new Exception(errorCode+"  "+errorMsg);
			}
			
			if(startDate == null || (startDate).equalsIgnoreCase(""))
			{
				errorCode = "ERR-201";
				errorMsg = "Start Date is blank";
				throw new Exception(errorCode+"  "+errorMsg);
			}
			
			if(frequency == null || frequency.equalsIgnoreCase(""))
			{
				errorCode = "ERR-301";
				errorMsg = "Frequency cannot be blank";
				throw new Exception(errorCode+"  "+errorMsg);
			}
		
			pScehduleVO.setMBranchCode(branchCode);
			// Dates are read as dd/MM/yyyy; the end date is optional.
			pScehduleVO.setMStartDate(dateFormat.parse(startDate));
			if(isEmpty(endDate)) {
				pScehduleVO.setMEndDate(dateFormat.parse(endDate));
			}
			
			// Only these five names are accepted, in any case; any other frequency passes the
			// blank check but leaves the VO's frequency unset.
			if("DAILY".equalsIgnoreCase(frequency))
			{
				pScehduleVO.setMFrequency("DAILY");
			}
			else if("WEEKLY".equalsIgnoreCase(frequency))
			{
				pScehduleVO.setMFrequency("WEEKLY");
			}
			else if("MONTHLY".equalsIgnoreCase(frequency))
			{
				pScehduleVO.setMFrequency("MONTHLY");
			}
			else if("YEARLY".equalsIgnoreCase(frequency))
			{
				pScehduleVO.setMFrequency("YEARLY");
          	}
			else if("INTERVAL".equalsIgnoreCase(frequency))
			{
				pScehduleVO.setMFrequency("INTERVAL");
			}

			mfrequencypara = new HashMap();
			
			// Only one frequency parameter is passed, by priority month, then week, then weekday;
			// non-numeric text throws and is reported as ERR-506.
			if(month != null && !month.equalsIgnoreCase(""))
			{
				mfrequencypara.put("MONTH", Integer.valueOf(month));
				
			}
			else if(weeks != null && !weeks.equalsIgnoreCase(""))
			{
				mfrequencypara.put("WEEK", Integer.valueOf(weeks));
			}
			else if(weekDays != null && !weekDays.equalsIgnoreCase(""))
			{
				mfrequencypara.put("WEEKDAY", Integer.valueOf(weekDays));
			}
			
			pScehduleVO.setMFrequencyParameter(mfrequencypara);
		  
			// Holiday handling becomes a shift code: blank or "Next Day" gives "1", "Previous Day"
			// "-1" and "Skip Execution" "0"; any other text is passed on unchanged.
			if(ifHoliday == null || ifHoliday.equalsIgnoreCase("") || ifHoliday.equalsIgnoreCase("Next Day"))
			{
				ifHoliday = "1";
			}
			else if(ifHoliday.equalsIgnoreCase("Previous Day"))
			{
				ifHoliday = "-1";
			}
			else if(ifHoliday.equalsIgnoreCase("Skip Execution"))
			{
				ifHoliday = "0";
			}
			
			pScehduleVO.setMIfHoliday(ifHoliday);
			
			// Fills the VO's calculated dates, holiday/weekend flags and final schedule dates,
			// which are read back below.
			ptScheduleService.calculateSchedule(pScehduleVO);
			
			lCalculatedList = (ArrayList<Date>)pScehduleVO.getCalculateDates();
			lHolidayWeekendflag = (ArrayList<String>)pScehduleVO.getHolidayWeekendFlag();
			lScheduleList = (ArrayList<Date>)pScehduleVO.getScheduleDates();

			
			// Both lists must be non-empty, or the request fails with ERR-401 or ERR-501.
			if(lCalculatedList.isEmpty())
			{
				errorCode = "ERR-401";
				errorMsg = " Execution exception - Calculated  List is empty";
				throw new Exception(errorCode+"  "+errorMsg);
			}
			
			if(lScheduleList.isEmpty())
			{
				errorCode = "ERR-501";
				errorMsg= " Execution exception -  Schedule List is empty";
				throw new Exception(errorCode+"  "+errorMsg);
			}
			
			if(!lScheduleList.isEmpty())
			{
				if(endDate == null || (endDate).equalsIgnoreCase(""))
				{
					lEndDate = dateFormat.format(lScheduleList.get(lScheduleList.size()-1));
				}
				
				if(noOfTxns == null || (noOfTxns).equalsIgnoreCase(""))
				{
			
					lnoOfTxns = Integer.toString(lScheduleList.size());
				}
				
				lnextDate = dateFormat.format(lScheduleList.get(0));
				
			}
		
			scheduleresults = new HashMap();
			
			scheduleresults.put("CAL_LIST", lCalculatedList);
			scheduleresults.put("HOLIDAYWEEK_FLAG", lHolidayWeekendflag);
			scheduleresults.put("SCHEDULE_LIST", lScheduleList);
			scheduleresults.put("ERROR_CODE", "0");
			scheduleresults.put("ERROR_MSG", "");
		
		} catch (Exception e) {
			mPtLog.fatal("Exception in generateSchedule",e);
			
			// Exceptions that carry no code, such as date parse errors, are reported as ERR-506.
			if (errorCode == null || "".equalsIgnoreCase(errorCode))
			{
				errorCode = "ERR-506";
				errorMsg = " Execution exception";
			}
			if (scheduleresults == null)
			{
				scheduleresults = new HashMap();
			}
			scheduleresults.put("ERROR_MSG", errorMsg);
			scheduleresults.put("ERROR_CODE", errorCode);
			
		}
	
		
		return scheduleresults;
	
	}

	
	/**
	 * Resolves the work item for the file upload reference and asks PT_POSPAY_RouteUnAuthIssued to
	 * authorise the issued cheques. Returns ERROR_CODE "0" for SUCCESS, ERR_POSPAY_1002 for any
	 * other status, PT_POSPAY_1551 when the reference or work item is missing, and ERR_POSPAY_1009
	 * on exceptions.
	 */
	public HashMap<String, Object> authorizeIssuedCheque(HashMap<String, Object> mapInput) throws RemoteException {
		
		mPtLog.debug("Inside interface authorizeIssuedCheque:: " + mapInput.toString());

		HashMap<String, Object> hmReturnValue = null;

		PT_POSPAY_RouteUnAuthIssued unauthIssuedObj = null;
		PT_Services_DS ptServicesDAO = null;
		BigDecimal workItemID = null;
		String sFileREfNo = null;

		String status = null;

		try {
			unauthIssuedObj = new PT_POSPAY_RouteUnAuthIssued();
			hmReturnValue = new HashMap<String, Object>();
			ptServicesDAO = new PT_Services_DS();
			if (!mapInput.containsKey("FileUploadRefNo")) {
				hmReturnValue.put("ERROR_CODE", "PT_POSPAY_1551");
				hmReturnValue.put("ERROR_DESC", "FILE REF NUM NOT AVAILABLE");
			} else {
				Object object = mapInput.get("FileUploadRefNo");
				// Request parameters may arrive as a String array; only the first element is used.
				if (object instanceof String[]) {
					sFileREfNo = ((String[]) object)[0];
				} else {
					sFileREfNo = (String) mapInput.get("FileUploadRefNo");
				}
				hmReturnValue.put("FileUploadRefNo", sFileREfNo);
				
				workItemID = ptServicesDAO.getWorkitemIDForFileRefNo(sFileREfNo);
				
				mPtLog.debug("Workitem ID "+ workItemID);
				// The resolved work item id is stored under FILEUPLOADREFNO for the authorising
				// call, next to the original FileUploadRefNo entry.
				mapInput.put("FILEUPLOADREFNO", workItemID);
				

			if (workItemID == null) {
				hmReturnValue.put("ERROR_CODE", "PT_POSPAY_1551");
				hmReturnValue.put("ERROR_DESC", "WORKITEMID NOT AVAILABLE");
				
			} else {
				status = unauthIssuedObj.authorizeIssuedCheque(mapInput);
								
				// A null status throws here and is reported as ERR_POSPAY_1009.
				if (status.equalsIgnoreCase("SUCCESS")) {
					hmReturnValue.put("ERROR_CODE", "0");
					hmReturnValue.put("ERROR_DESC", "SUCCESS");
				}
				else {
					hmReturnValue.put("ERROR_CODE","ERR_POSPAY_1002");
					hmReturnValue.put("ERROR_DESC","Authorize not successful");
				}
			}
			}

		} catch (Exception e) {
			mPtLog.debug(" Exception inside:: ", e);
			hmReturnValue.put("ERROR_CODE","ERR_POSPAY_1009");
			hmReturnValue.put("ERROR_DESC","Exception in pospay authorisation");
		}

		return hmReturnValue;

	}
	
	
	/**
	 * Passes the map to PT_POSPAY_UserDecision and translates its status: SUCCESS gives "0", any
	 * other status ERR_POSPAY_1004, and an exception, including a null status, ERR_POSPAY_1008.
	 */
	public HashMap<String, Object> ppCheckDecision(HashMap<String, Object> mapInput) throws RemoteException {
		mPtLog.debug(" inside interface ppCheckDecision:: "+ mapInput);
		PT_POSPAY_UserDecision userDecObj = null;
		HashMap<String, Object> hmReturnValue = null;
		
		String status = null;

		try {
			userDecObj = new PT_POSPAY_UserDecision();
			hmReturnValue = new HashMap<String, Object>();
			status = userDecObj.PPCheckDecision(mapInput);
				
			if (status.equalsIgnoreCase("SUCCESS")) {
				hmReturnValue.put("ERROR_CODE", "0");
				hmReturnValue.put("ERROR_DESC", "SUCCESS");
			}
			else {
				hmReturnValue.put("ERROR_CODE","ERR_POSPAY_1004");
				hmReturnValue.put("ERROR_DESC","Decision not successful");
			}
		} catch (Exception e) {
			mPtLog.debug(" Exception inside ppCheckDecision:: ", e);
			hmReturnValue.put("ERROR_CODE","ERR_POSPAY_1008");
			hmReturnValue.put("ERROR_DESC","Exception in pospay check decision");
		}
		
		return hmReturnValue;
	}
	
	/*
	 * Service to mark checks void in stale bucket.
	 * Output: Map containing Output Status Message.
	*/
	public HashMap<String, Object> ppMarkVoid(HashMap<String, Object> mapInput) throws RemoteException
	{
		mPtLog.debug(" inside interface ppMarkVoid");
		
		HashMap<String, Object> hmReturnValue = new HashMap<String, Object>();
		PT_POSPAY_StaleCheck voidObj = new PT_POSPAY_StaleCheck();
		String status ="";
		
		try {
			status = voidObj.mMarkVoid(mapInput);
		} catch (Exception e) {
			
			mPtLog.debug("Exception in ppMarkVoid", e);
		}
		
		// The result map uses the code itself as key: "0" maps to SUCCESS, otherwise
		// ERR_POSPAY_1006 maps to the message, and there is no ERROR_CODE entry. An exception
		// leaves status empty and so yields the error entry.
		if("SUCCESS".equalsIgnoreCase(status))
			hmReturnValue.put("0", "SUCCESS");
		
		else
			hmReturnValue.put("ERR_POSPAY_1006","Check not voided Successfully");
		
		return hmReturnValue;
	}


	//runs the end of day service
	public void eodScheduler() throws RemoteException {
		mPtLog.debug("interface eodScheduler called");
			PT_EODScheduler EODObj = new PT_EODScheduler();
		try {
			// Failures are only logged, so the remote caller never sees them.
			EODObj.executeEODService();
		} catch(Exception e) {
			mPtLog.fatal("Exception In EodScheduler... ", e);
		}
	}
	
	//runs the beginning of day service
	public void bodScheduler() throws RemoteException {
		mPtLog.debug("interface bodScheduler called");
		PT_BODScheduler BODObj = new PT_BODScheduler();
		try {
			// As with eodScheduler, exceptions stay in the log.
			BODObj.executeBODService();
		} catch(Exception e) {
			mPtLog.fatal("Exception In BodScheduler... ", e);
		}
	}
	
	/**
	 * Looks up the work item for FILE_REF_NO and passes the request to PT_Fileupload_Auth with
	 * STATUS, WORKITEMID and USERID SYSUSER added. AUTHORIZE_STATUS "Y" in any case becomes STATUS
	 * SUCCESS, and anything else, including a missing value, FAILED. Returns the map from
	 * fileAuthorisation with FileUploadRefNo added, or an error map with a PT_FIELAUTH code.
	 */
	public HashMap<String, Object> authorizeFile(HashMap<String, Object> mapInput) throws RemoteException {
		mPtLog.debug("interface authorizeFile>>>::"+  mapInput);

		HashMap<String, Object> hmReturnValue = new HashMap<String, Object>();
		try{
			PT_POSPAY_RouteUnAuthIssued unauthIssuedObj = new PT_POSPAY_RouteUnAuthIssued();
			String sFileREfNo = (String) mapInput.get("FILE_REF_NO"); // FILE REFERENCE NUMBER//
			// A missing reference returns at once, before STATUS, WORKITEMID or USERID are added
			// to the input map.
			if(sFileREfNo ==null){
				hmReturnValue.put("ERROR_CODE", "PT_FIELAUTH_1552");
				hmReturnValue.put("ERROR_DESC", "FILE_REFERENCE_NO NOT AVAILABLE");
				return hmReturnValue;
			}
			String sAUTHORIZE_STATUS=(String) mapInput.get("AUTHORIZE_STATUS");
			if("Y".equalsIgnoreCase(sAUTHORIZE_STATUS)){
				mapInput.put("STATUS", "SUCCESS");
				
			}else{
				mapInput.put("STATUS", "FAILED");
			}
			
			hmReturnValue.put("FileUploadRefNo", sFileREfNo);
			PT_Services_DS ptServicesDAO =new PT_Services_DS();
			
			mPtLog.debug("sFileREfNo: "+ sFileREfNo);
			BigDecimal workItemID = ptServicesDAO.getWorkitemIDForFileRefNo(sFileREfNo);
			mPtLog.debug("workItemID: "+ workItemID);
			mapInput.put(PT_Constants.WORKITEMID,workItemID);
			mapInput.put("USERID","SYSUSER");
			if(workItemID == null){
				hmReturnValue.put("ERROR_CODE","PT_FIELAUTH_1551");
				hmReturnValue.put("ERROR_DESC","WORKITEMID NOT AVAILABLE");		
			}else{
				PT_Fileupload_Auth lFileupload_Auth = new PT_Fileupload_Auth();
				// The result map is replaced here, so the FileUploadRefNo set earlier is added
				// again below.
				hmReturnValue = (HashMap) lFileupload_Auth.fileAuthorisation(mapInput);
				mPtLog.debug("hmReturnValue: "+ hmReturnValue);
				hmReturnValue.put("FileUploadRefNo", sFileREfNo);
			}
		}catch(Exception e){
			mPtLog.fatal("Error in authorizeFile: ", e);
			hmReturnValue.put("ERROR_CODE","PT_FIELAUTH_1552");
			hmReturnValue.put("ERROR_DESC", "FILE AUTHORIZATION FAILED");	
		}
		return hmReturnValue;

	}
	/**
	 * Same flow as authorizeFile, but the work item is found by FILE_NAME and STATUS is passed on
	 * as received instead of being derived. The file name is returned under FileName when the work
	 * item is missing and under FileUploadRefNo after authorisation.
	 */
	public HashMap<String, Object> backOfficeAuthorizeFile(HashMap<String, Object> mapInput) throws Exception {
		mPtLog.debug("interface backOfficeAuthorizeFile");

		HashMap<String, Object> hmReturnValue = null;

		try {

			hmReturnValue = new HashMap<String, Object>();
			PT_POSPAY_RouteUnAuthIssued unauthIssuedObj = new PT_POSPAY_RouteUnAuthIssued();
			String sFileName = (String) mapInput.get("FILE_NAME"); // FILE NAME//

			if(sFileName ==null){
				hmReturnValue.put("ERROR_CODE", "PT_FIELAUTH_1552");
				hmReturnValue.put("ERROR_DESC", "FILE_REFERENCE_NO NOT AVAILABLE");
				return hmReturnValue;
			}
			String sStatus=(String) mapInput.get("STATUS");
			

			hmReturnValue.put("FileName", sFileName);
			PT_Services_DS ptServicesDAO =new PT_Services_DS();
			
			mPtLog.debug("sFileName: "+ sFileName);
			BigDecimal workItemID = ptServicesDAO.getWorkitemIDForFileName(sFileName);
			mPtLog.debug("workItemID: "+ workItemID);
			mapInput.put(PT_Constants.WORKITEMID,workItemID);
			mapInput.put("STATUS",sStatus);
			if(workItemID == null){
				hmReturnValue.put("ERROR_CODE","PT_FIELAUTH_1551");
				hmReturnValue.put("ERROR_DESC","WORKITEMID NOT AVAILABLE");		
			}else{
				PT_Fileupload_Auth lFileupload_Auth = new PT_Fileupload_Auth();
				hmReturnValue = (HashMap) lFileupload_Auth.fileAuthorisation(mapInput);
				mPtLog.debug("hmReturnValue: "+ hmReturnValue);
				hmReturnValue.put("FileUploadRefNo", sFileName);
			}


		} catch (Exception e) {
			mPtLog.fatal("Exception :", e);
			if (hmReturnValue == null) {
				hmReturnValue = new HashMap<String, Object>();
			}
			hmReturnValue.put("ERROR_CODE","PT_FIELAUTH_1552");
			hmReturnValue.put("ERROR_DESC", "FILE AUTHORIZATION FAILED");
		}
		
		return hmReturnValue;
	}
	
	/**
	 * Delegates to PT_FileUpload with the request id and returns its map as is; nothing is caught
	 * here.
	 */
	public HashMap handleOnlineFileUploadRequest(String sRequestId, HashMap inputHashMap) throws RemoteException{
		HashMap<String, Object> hmReturnValue = new HashMap<String, Object>();
			PT_FileUpload fileUpload = new PT_FileUpload();
			hmReturnValue=fileUpload.FileUpload(sRequestId, inputHashMap);
			return hmReturnValue;
	}
	
		/**
		 * Collects the advice documents stored for a transaction reference: each row of
		 * ADVICE_PATH_QUERY names an image that GetImage places under ADVICE_FILE_PATH, and the
		 * resulting path and file name are returned keyed by advice type. Rows whose category has
		 * no entry in PT_Constants.mProdTaskMap are skipped, and a later row of the same type
		 * replaces an earlier one. On any exception the map built so far is returned.
		 */
		public HashMap getAdviceDetails(String pTxn_Ref_No){
			
			Connection objConn = null;
			PreparedStatement objStmt = null;
			ResultSet objRS = null;
			IwConnectionManager objConnManager = null;
			String lQuery = null;
			Long lAbstractId = null;
			GetImage lObjGetImg = null;
			String lUser = PT_Constants.USERID;
			String lFolderLoc = PT_Constants.ADVICE_FILE_PATH;
			String lRetValue = null;
			HashMap lAdviceDetMap = new HashMap();
			HashMap lRetMap = new HashMap();
			String lFilePath = null;
			String lFileName = null;
			int lIndex = 0;
			try{
				mPtLog.debug("lUser " + lUser + " lFolderLoc: " + lFolderLoc);

				objConnManager = new IwConnectionManager();
				objConn = IwConnectionManager.getConnection();
				lObjGetImg = new GetImage();
				lObjGetImg.setTicket(lUser);
			
				lQuery = PT_Query.ADVICE_PATH_QUERY;	
				mPtLog.debug("lQuery " + lQuery);

				objStmt = objConn.prepareStatement(lQuery);
				objStmt.setString(1,pTxn_Ref_No);
				objRS = objStmt.executeQuery();	

				while(objRS.next()){
					lRetMap = new HashMap();
					lAbstractId = objRS.getLong("ABSTRACT_ID");
					lRetValue = lObjGetImg.getImage(lFolderLoc, lAbstractId);
					mPtLog.debug("lRetValue " + lRetValue);
					lIndex = lRetValue.lastIndexOf("/");

					// The returned location is split at its last "/", e.g. "/a/b/c.pdf" gives path
					// "/a/b/" and name "c.pdf"; with no "/" the path is empty and the name is the
					// whole value.
					lFilePath = lRetValue.substring(0,lIndex+1);
					lFileName = lRetValue.substring(lIndex+1);

					mPtLog.debug("lFilePath " + lFilePath + " lFileName: " + lFileName);
					lRetMap.put("File_path", lFilePath);
					lRetMap.put("File_name", lFileName);
					
					// Permissions are set before the category check, so files of skipped rows are
					// changed too.
					getAllRightsForFile(lFilePath, lFileName);

					String lAdviceType = (String)PT_Constants.mProdTaskMap.get(objRS.getString("CATEGORYDESC"));
					if(lAdviceType==null)
							continue;

					String lAdviceName = objRS.getString("CATEGORYDESC");
					try {
						// For "Messages" rows the document name prefix before the first "_"
						// replaces the mapped type, e.g. "ABC_1" gives type "ABC"; names without
						// "_" keep the mapped type.
						if("Messages".equalsIgnoreCase(lAdviceName)) {
							
							String sDocName=objRS.getString("DOCUMENT_NAME");
							if(sDocName != null && sDocName.contains("_")) {
								sDocName=sDocName.substring(0, sDocName.indexOf("_"));
								if(sDocName != null && !"".equalsIgnoreCase(sDocName)) {
									lAdviceType=sDocName;
								}
							}
							
						}
					}catch(Exception e) {
						
					}
					
					mPtLog.debug("lAdviceType ="+lAdviceType);
					lAdviceDetMap.put(lAdviceType, lRetMap);

				}

				mPtLog.debug("lAdviceDetMap " + lAdviceDetMap);
			}
			catch(Exception e){
				mPtLog.fatal("Exception in get " + e);
			}
			finally{
				// Closed in reverse order of opening, each only when it was created.
				try{
					if (objRS != null) {
						objRS.close();
					}
					if (objStmt != null) {
						objStmt.close();
					}
					if (objConn != null) {
						objConn.close();
					}
				}
				catch(Exception e){
					mPtLog.fatal("Exception in closing resources: " + e);
				}
			}
			return lAdviceDetMap;
	}
	

/**
 * Finds the batch id of the work item, routes the transaction onward through mUpdateAndRoute,
 * writes an audit row and sends a status acknowledgement to the remote core interface bean.
 * Returns a map holding that bean's reply, or null when any step fails, since every exception is
 * logged and swallowed.
 */
public HashMap callUpdateAndRouteWithNoResponse(BigDecimal bigWorkitemID)throws SQLException{
	HashMap lRetMap=null;
	try{
		//fetching batch id of the workitem
		String sBatchID = mGetBatchID(bigWorkitemID);
		HashMap pMessage=new HashMap();
		pMessage.put("batchid", sBatchID);
		pMessage.put("ERROR_CODE", "0");
		pMessage.put("ERROR_REASON", "SUCCESS");
		mPtLog.fatal("In side callUpdateAndRoute:: " + pMessage);
		Context objContext = null;
		Hashtable hashParameter = null;
		StringBuffer lStrBuffAck = null;
		BigDecimal lWId = new BigDecimal(0);
		String lBatchId = null;
		String lIn_ErrorCode = null;
		String lOut_ErrorCode = null;
		String lOut_ErrorDesc = null;
		Connection lCon = null;
		HashMap lRetRouteMap = null;
		HashMap lTxnDetailsMap = null;
		String lStatusCode = null;
		String lStatusDesc = null;

		//getting batchId from input HashMap pMessage
		lBatchId = (String) pMessage.get("batchid");
		
		mPtLog.fatal(" lBatchId inside callUpdateAndRoute:: " + lBatchId);
		HashMap lRoutParamsMap = null;
		
		//created a map to pass the parameters to insert account audit method
		HashMap lAccAuditMap = new HashMap();
		try{
			
				lIn_ErrorCode = (String)pMessage.get("ERROR_CODE");
				// open connection
				lCon = PT_DatabaseUtil.mGetConnection();
				//getting workitemId from the input BatchID
				lTxnDetailsMap = mGetWorkitemId(lBatchId,lCon);
				lWId = (BigDecimal)lTxnDetailsMap.get("WORKITEMID");
				if((lIn_ErrorCode!=null)&&(!lIn_ErrorCode.equals("null"))&& !"0".equalsIgnoreCase(lIn_ErrorCode)){
				  lStatusDesc = PT_Constants.EXT_POSTING_STATUS;
				  lOut_ErrorCode = lIn_ErrorCode;
				  lStatusCode = "";
				  
				 //putting all the inputs required for updation and routing
				  lRoutParamsMap = new HashMap();
				  lRoutParamsMap.put("PARAM_DATAEDIT","F");
				  lRoutParamsMap.put("PARAM_WAITEXCEPTION","T");
				  lRoutParamsMap.put("PARAM_EXCEPCATG","ACCPOSTING");
				  
				  //calling mUpdateAndRoute method to perform update and routing work
				  if("Y".equalsIgnoreCase(PT_Constants.CBX_NOTIFICATION_AFTER_CASHCORE)){
					  lRetRouteMap = mUpdateAndRoute(lWId,lCon,lRoutParamsMap);
				  }
				}
				else{
				
				  // Routes with the three PARAM flags set to F. A non-"0" routing code marks the
				  // acknowledgement R with the routing error message, otherwise S with code 00000
				  // and the routing STATUS. mUpdateAndRoute returns null on failure, and the get
				  // below then throws into the catch, so the method returns null.
				  lRoutParamsMap = new HashMap();
				  lRoutParamsMap.put("PARAM_DATAEDIT","F");
				  lRoutParamsMap.put("PARAM_WAITEXCEPTION","F");
				  lRoutParamsMap.put("PARAM_PROCREQ","F");
				  //calling mUpdateAndRoute method to perform update and routing work
				  lRetRouteMap = mUpdateAndRoute(lWId,lCon,lRoutParamsMap);
				  
				  lOut_ErrorCode = (String)lRetRouteMap.get("ERROR_CODE");
				  if((null != lOut_ErrorCode) && !"0".equalsIgnoreCase(lOut_ErrorCode)){
					  lStatusCode = "R";
					  lStatusDesc = (String)lRetRouteMap.get("ERROR_MESG");
				  }
				  else{
					  lStatusCode = "S";
					  lOut_ErrorCode = "00000";
					  lStatusDesc = (String)lRetRouteMap.get("STATUS");
					  
				  }
			}
			
			//Setting values in the lAccAuditMap object
			lAccAuditMap.put("CONNECTION",lCon);
			lAccAuditMap.put("WORKITEMID",lWId);
			lAccAuditMap.put("STATUS",lStatusDesc);
			lAccAuditMap.put("ERROR_CODE",lIn_ErrorCode);
			if(pMessage.containsKey("ERROR_REASON")){
				
				lAccAuditMap.put("ERROR_REASON",(String)pMessage.get("ERROR_REASON"));
			}
			// insertAccAudit closes the connection it receives, so no database work may follow on
			// lCon after this call.
			insertAccAudit(lAccAuditMap);
			
			mPtLog.fatal(" Response from mUpdateAndRoute :: " + lRetRouteMap);
			// See buildAcknowledgement for how the status description and code land in the output
			// fields.
			lStrBuffAck = buildAcknowledgement(lOut_ErrorCode,lStatusDesc,lStatusCode,lTxnDetailsMap);
			mPtLog.fatal(" lStrBuffAck  :: " + lStrBuffAck);
			
			hashParameter = new Hashtable();
			// The JNDI environment for the remote lookup comes from PT_Constants.
			hashParameter.put("java.naming.factory.initial", PT_Constants.WEBLOGIC_CONTEXT_FACTORY);
			hashParameter.put("java.naming.provider.url", PT_Constants.PROVIDER_URL);
			objContext = new InitialContext(hashParameter);
			
			IntellectCOREInterfaceHome intellectCOREInterfaceHome = 
			(IntellectCOREInterfaceHome)objContext.lookup("IntellectCOREInterfaceBean");
			
			IntellectCOREInterfaceRemote intellectCOREInterfaceRemote = 
			intellectCOREInterfaceHome.create();
			
			//send the acknowledgement to the core system
			String resStr = intellectCOREInterfaceRemote.statusUpdate(lStrBuffAck.toString());
			mPtLog.fatal(" Response after acknowlwdgement :: " + resStr);
			lRetMap = new HashMap();
			lRetMap.put("Final ACK from External Posting: ",resStr);
			
			
			}
			catch(Exception e){
				mPtLog.fatal(" Exception side callUpdateAndRoute:: ",e);
			}
			finally{
				PT_DatabaseUtil.mCloseResources(lCon);
			}
	}
	catch(Exception e){
		mPtLog.fatal(" Exception in  callUpdateAndRouteWithNoResponse" , e);
	}
	return lRetMap;
}
	
	/*
	 * Returns a fixed success acknowledgement.
	 * */
	public HashMap callUpdateAndRoute(HashMap pMessage)throws SQLException{
		HashMap lRetMap = new HashMap();		
		lRetMap.put("Final ACK from External Posting: ","SUCCESS");	
		return lRetMap;
	}	
	
	/**
	 * Stores the interface reference row from the given map, using -1 for a missing WORKITEMID and
	 * "" for missing strings, and returns the same map. Any failure is only logged.
	 */
	public HashMap ptDetails(HashMap<String, Object> mapInput) {
		
		try {
			String sReqRefNo="";
			BigDecimal	bdWorkItemId=new BigDecimal(-1);
			String sSI_ID="";
			String sErrorCode="";
			
			if(mapInput.get("REQ_REF_ID") != null) {
				sReqRefNo=(String)mapInput.get("REQ_REF_ID");
			}
			if(mapInput.get("WORKITEMID") != null)  {
				bdWorkItemId=(BigDecimal)mapInput.get("WORKITEMID");
			}
			if(mapInput.get("SI_ID") != null)  {
				sSI_ID=(String)mapInput.get("SI_ID");
			}
			if(mapInput.get("ERROR_CODE") != null)  {
				sErrorCode=(String)mapInput.get("ERROR_CODE");
			}
			PT_Services_DS objPtServicesDAO=new PT_Services_DS();
		objPtServicesDAO.insertTransactionRefForInterface(bdWorkItemId, sReqRefNo, sSI_ID, sErrorCode);
		}catch(Exception e) {
			mPtLog.fatal("Exception while inserting error log", e);
		}
		return mapInput;
	}
	
	
	/**
	 * Reads the posting work item for a batch id on the caller's connection, which it leaves open.
	 * Columns of the last matching row win; no match gives an empty map, and a failure before the
	 * map is created gives null.
	 */
	public HashMap mGetWorkitemId(String pBatchId,Connection pCon) throws Exception{
		
		mPtLog.debug(" pBatchId inside mGetWorkiemId:: " + pBatchId);
		String lWorkitemId = null;
		String lQuery = PT_Query.ACC_POST_WORKITEM;
		PreparedStatement lpstmt = null;
		ResultSet lRs = null;
		BigDecimal lWId = new BigDecimal(0);
		String lSourceRefNo = null;
		String lPaymentRefNo = null;
		Date lPostDate = null;
		HashMap lRetMap = null;
		
		try{
			lpstmt = pCon.prepareStatement(lQuery);
			
			lpstmt.setString(1,pBatchId);
			
			lRs = lpstmt.executeQuery();
			
			lRetMap = new HashMap();
			while(lRs.next()){
				
				lWorkitemId = lRs.getString("TXN_WORKUNIT_ID");
				lSourceRefNo = lRs.getString("REQUEST_REF_NO");
				lPaymentRefNo = lRs.getString("EXT_TXN_REF");
				lPostDate = lRs.getDate("POSTING_DATE");
				
				// A null TXN_WORKUNIT_ID throws here; the exception is logged and the map keeps
				// what earlier rows filled in.
				lWId = new BigDecimal(lWorkitemId);
				
				lRetMap.put("WORKITEMID",lWId);
				lRetMap.put("EXT_REF_NUM",lSourceRefNo);
				lRetMap.put("PAYMENT_REF_NUM",lPaymentRefNo);
				lRetMap.put("POST_DATE",lPostDate);
			}
			mPtLog.debug(" lRetMap inside mGetWorkiemId:: " + lRetMap);
			mPtLog.debug(" lWorkitemId inside mGetWorkiemId  after Conversion :: " + lWId);
		}
		catch(Exception e){
			mPtLog.fatal(" Exception side mGetWorkiemId:: ",e);
		}
		finally{
			PT_DatabaseUtil.mCloseResources(lRs);
			PT_DatabaseUtil.mCloseResources(lpstmt);
		}
		
		return lRetMap;
	}
	
	//finding all the attributes to update and route the transaction
	private HashMap getTransactionAttributes(BigDecimal pWId,Connection pCon) throws SQLException {
		mPtLog.fatal("pWId inside getTransactionAttributes method::"+pWId);
			HashMap lTransAttributes = new HashMap();
			PreparedStatement lpstm = null;
			ResultSet lrst = null;
			try{
				// Grouping collapses the join over several process versions into one row per work
				// item attribute set.
				String lQuery = "SELECT IW.ITEMTYPEID ,IW.TASKID ,IW.QUEUEID ,IW.PROCESSID ,IW.SOURCECODE ,IW.ENTITYID ,IW.COUNTRY_ISO_CODE ,P.PROCESSLABEL,MAX(P.VERSION) FROM OW_WORKITEM_INSTANCE IW, OW_PROCESS P WHERE WORKITEMID = ? AND IW.PROCESSID = P.PROCESSID GROUP BY IW.ITEMTYPEID, IW.TASKID, IW.QUEUEID, IW.PROCESSID, IW.SOURCECODE, IW.ENTITYID, IW.COUNTRY_ISO_CODE, P.PROCESSLABEL ";
				lpstm = pCon.prepareStatement(lQuery);
				lpstm.setBigDecimal(1,pWId);
				lrst = lpstm.executeQuery();
				while(lrst.next()){
					lTransAttributes.put("ITEMTYPEID",lrst.getString("ITEMTYPEID"));
					lTransAttributes.put("TASKID",lrst.getString("TASKID"));
					lTransAttributes.put("QUEUEID",lrst.getString("QUEUEID"));
					lTransAttributes.put("PROCESSID",lrst.getString("PROCESSID"));
					lTransAttributes.put("SOURCECODE",lrst.getString("SOURCECODE"));
					lTransAttributes.put("ENTITYID",lrst.getString("ENTITYID"));
					lTransAttributes.put("COUNTRY_ISO_CODE",lrst.getString("COUNTRY_ISO_CODE"));
					lTransAttributes.put("PROCESSLABEL",lrst.getString("PROCESSLABEL"));
				}
				mPtLog.error("lTransAttributes getTransactionAttributes: "+lTransAttributes);
			}
			catch(SQLException e){
				mPtLog.error("Exception getTransactionAttributes: ",e);
			}
			finally{
				PT_DatabaseUtil.mCloseResources(lrst);
				PT_DatabaseUtil.mCloseResources(lpstm);
			}
			
			return lTransAttributes;
		
	}
	
	//method to insert records in the table used as audit for update and route
	private void insertAccAudit(HashMap pInputMap){ 
		PreparedStatement lPstmt = null;
		Connection lCon = null;
		mPtLog.debug(" pInputMap inside insertAccAudit ::: " + pInputMap);
		BigDecimal WID = (BigDecimal)pInputMap.get("WORKITEMID");
		String lStatus = (String)pInputMap.get("STATUS");
		String lErrCode = (String)pInputMap.get("ERROR_CODE");
		String lErr_Rgn = (String)pInputMap.get("ERROR_REASON");
		String lInsertQuery = "INSERT INTO PT_ACC_AUDIT(WORKITEMID,STATUS,ERROR_CODE,ERROR_REASON) VALUES(?,?,?,?)";
		
		try{
			lCon = (Connection)pInputMap.get("CONNECTION");
			lPstmt = lCon.prepareStatement(lInsertQuery);
			lPstmt.setBigDecimal(1,WID);
			lPstmt.setString(2,lStatus);
			lPstmt.setString(3,lErrCode);
			lPstmt.setString(4,lErr_Rgn);
			
			lPstmt.execute();
			mPtLog.debug(" Account Audit data Inserted Successfully...");
		}
		catch(Exception e){
			mPtLog.fatal(" Exception side insertAccAudit:: ",e);
		}
		finally{
			try {
				PT_DatabaseUtil.mCloseResources(lCon);
				PT_DatabaseUtil.mCloseResources(lPstmt);
			} catch (SQLException e) {
				mPtLog.fatal(" Exception in Closing Resources :: ",e);
			}
		}
		
	}
	
	//updates the routing fields of the transaction and routes it onward
	private HashMap mUpdateAndRoute(BigDecimal pWorkitemId,Connection lCon,HashMap pRoutParamsMap) { 
		WorkitemObject lObjWorkitem = new WorkitemObject();
		HashMap lTransAttributes = null;
		HashMap<String, Object> lResultMap = null;
		IwTransactionData lIwTransactionData=null;
		String lMakerId = PT_Constants.SYSTEM_USER_ID;
		try{
			lIwTransactionData = new IwTransactionData();
			lTransAttributes = getTransactionAttributes(pWorkitemId,lCon);
			java.util.Hashtable<String, Object> pTranParameters = new java.util.Hashtable<String, Object>();
			mPtLog.debug("lTransAttributes: "+lTransAttributes);
			lObjWorkitem.setApplId(1);
			lObjWorkitem.setApplName("BPS");
			lObjWorkitem.setItemTypeId(Integer.parseInt(lTransAttributes.get("ITEMTYPEID").toString()));
			lObjWorkitem.setCountryCode(lTransAttributes.get("COUNTRY_ISO_CODE").toString());
			lObjWorkitem.setEntityId(lTransAttributes.get("ENTITYID").toString());
			lObjWorkitem.setProcessId(Integer.parseInt(lTransAttributes.get("PROCESSID").toString()));
			lObjWorkitem.setUserDate(new Timestamp(Calendar.getInstance().getTime().getTime()));
			lObjWorkitem.setWId(pWorkitemId);
			lObjWorkitem.setSourceCode(lTransAttributes.get("SOURCECODE").toString());
			lObjWorkitem.setSourceTaskId(Integer.parseInt(lTransAttributes.get("TASKID").toString()));
			lObjWorkitem.setSourceQueueId(Integer.parseInt(lTransAttributes.get("QUEUEID").toString()));
			lObjWorkitem.setQueueId(Integer.parseInt(lTransAttributes.get("QUEUEID").toString()));
			lObjWorkitem.setEvent("SEND");
			lIwTransactionData.setAction("SEND");
			lIwTransactionData.setApplicationId(1);
			lIwTransactionData.setProcessId(Integer.parseInt(lTransAttributes.get("PROCESSID").toString()));
			// The parameter table comes from PT_BPSAPIAccessor on the caller's connection and is
			// then overwritten with application and process details.
			pTranParameters = PT_BPSAPIAccessor.mGetTransactionParams(lCon);
			pTranParameters.put("APPLICATION_ID",1);
			pTranParameters.put("APPLICATION_NAME","BPS");
			pTranParameters.put("PROCESS_ID",Integer.parseInt(lTransAttributes.get("PROCESSID").toString()));
			pTranParameters.put("PROCESS_NAME",lTransAttributes.get("PROCESSLABEL").toString());
			pTranParameters.put("SOURCE_CODE",lTransAttributes.get("SOURCECODE").toString());
			pTranParameters.put("SYNC",false);
			IwIndexerAPI_DS lObjIwIndexerAPI_DS = null;
			lObjIwIndexerAPI_DS = new IwIndexerAPI_DS();
			IwFieldData pFieldData = null;
			
			// Metadata is fetched for all four PARAM fields, but only those present as keys in
			// pRoutParamsMap get a value and are sent; e.g. a map with PARAM_DATAEDIT,
			// PARAM_WAITEXCEPTION and PARAM_PROCREQ sends three fields and leaves PARAM_EXCEPCATG
			// untouched.
			if(pRoutParamsMap!=null){
				String[] pFldName = {"PARAM_DATAEDIT","PARAM_WAITEXCEPTION","PARAM_EXCEPCATG","PARAM_PROCREQ"};
				Map lTrxData = lObjIwIndexerAPI_DS.getFldDetsByProdIdAndFldNames
				(Integer.parseInt(lTransAttributes.get("ITEMTYPEID").toString()), pFldName, pTranParameters);
				ArrayList pIwFieldDataList = (ArrayList)lTrxData.get("FIELD_LIST");
				ArrayList<IwFieldData> pIwFieldListToUpdate = new ArrayList<IwFieldData>();
				
				mPtLog.debug("pRoutParamsMap ::: " + pRoutParamsMap);
				if(pIwFieldDataList!=null) {
					for(int cntr = 0;cntr<pIwFieldDataList.size();cntr++){
						pFieldData = (IwFieldData)pIwFieldDataList.get(cntr);
						if (pRoutParamsMap.containsKey(pFieldData.m_FieldName)) {
							pFieldData.m_FieldValue=pRoutParamsMap.get(pFieldData.m_FieldName);
							pIwFieldListToUpdate.add(pFieldData);
						}
					}		
				}
				mPtLog.debug("pIwFieldListToUpdate ::: " + pIwFieldListToUpdate);
				lIwTransactionData.setTranFldData(pIwFieldListToUpdate);
				pTranParameters.put("FIELDSNAMELIST", pIwFieldListToUpdate);
			}
			
			// lMakerId is the system user from PT_Constants, so routing is recorded under that id.
			lResultMap = lObjIwIndexerAPI_DS.updateAndRouteTransaction(lObjWorkitem, lIwTransactionData,
							lMakerId, pTranParameters);
			mPtLog.debug("lResultMap after calling update and Route::: " + lResultMap);
		}
		catch(Exception e){
			mPtLog.fatal("Exception in callUpdateAndRoute()",e);
			}
		return lResultMap;
	}
	 
	
	//will build string to response back to intellect
	private StringBuffer buildAcknowledgement(String lOut_ErrorCode,String pStatusCode,String pStatusDesc,HashMap lTxnDetailsMap) { 
		
		StringBuffer lStrBuffRet = new StringBuffer();
		
		lStrBuffRet.append("req_Error_Code=").append(lOut_ErrorCode).append("~*").append("req_Status_Code=").append(pStatusDesc).append("~*").
		append("req_Ref_No=").append(lTxnDetailsMap.get("EXT_REF_NUM")).append("~*").
		append("req_Status_Desc=").append(pStatusCode).append("~*").
		append("req_Txn_Dt=").append(lTxnDetailsMap.get("POST_DATE").toString()).append("~*").
		append("req_Payment_Ref_No=").append(lTxnDetailsMap.get("PAYMENT_REF_NUM").toString()).
		append("~*");
		return lStrBuffRet;
	}

	/**
	 * When the file exists, makes it readable by everyone and writable only by its owner: write
	 * access is first removed for all users and then granted back to the owner, so the order of
	 * the two setWritable calls matters.
	 */
	public void getAllRightsForFile(String sFilePath, String sFileName) {
		File file = null;
		try {
			file = new File(sFilePath + File.separator + sFileName);
			if(file.exists()) {
				file.setReadable(true,false);
				file.setWritable(false,false);
				file.setWritable(true,true);
			}
		}catch(Exception e) {
			mPtLog.fatal("Exception in getAllRightsForFile",e);
		}
	}	
		
	/**
	 * Marks the caller's container transaction for rollback when a session context is given; a
	 * null context is ignored and any exception is logged.
	 */
	public void ptServiceEjbRollback(SessionContext objSessionContext) {
		try {
			if(objSessionContext != null) {
				objSessionContext.setRollbackOnly();
			}
		}catch(Exception e) {
			mPtLog.fatal("Exception while setting rollback", e);
		}
	}
	
	/**
	 * Looks up the PtServices home through the JNDI settings in IwApplication.properties, creates
	 * a bean and passes the map to its ptDetails. The input map is returned unchanged whether or
	 * not the remote call succeeds.
	 */
	public HashMap initiateInterfaceLogingForError(HashMap hminput) {
		Context objContext=null;
		Hashtable hashParameter = new Hashtable();
		try {
			
			
			Properties IwApplicationProparties=PT_TransactionPropertiesReader.getProperties("IwApplication.properties");
			mPtLog.debug("INITIAL_CONTEXT   :" +IwApplicationProparties.getProperty("INITIAL_CONTEXT"));
			hashParameter.put(Context.INITIAL_CONTEXT_FACTORY, IwApplicationProparties.getProperty("INITIAL_CONTEXT"));
			mPtLog.debug("PROVIDER_URL   :" +IwApplicationProparties.getProperty("PROVIDER_URL"));
			hashParameter.put(Context.PROVIDER_URL, IwApplicationProparties.getProperty("PROVIDER_URL"));
			objContext = new InitialContext(hashParameter);
			mPtLog.debug("objContext="+objContext);
			
			PT_ServicesHome objPT_ServicesHome = (PT_ServicesHome) PortableRemoteObject.narrow(objContext
					.lookup("PtServices"), PT_ServicesHome.class);
			mPtLog.debug("objPT_ServicesHome="+objPT_ServicesHome);
			PT_ServicesBeanObject ptServicesBeanObject=objPT_ServicesHome.create();
			ptServicesBeanObject.ptDetails(hminput);
		}
		catch(Exception e) {
			mPtLog.fatal("Exception in initiateInterfaceLogingForError",e);
		}
		return hminput;
		
	}
	
	
	/**
	 * Returns INT_TXN_REF for a work item, matching TXN_WORKUNIT_ID against the id's string form;
	 * with several rows the last one read wins, and no row or a failure gives null. Opens and
	 * closes its own connection.
	 */
	public String mGetBatchID(BigDecimal blWorkItemID) throws Exception{
		mPtLog.debug(" blWorkItemID inside mGetBatchID:: " + blWorkItemID);
		String lWorkitemId = null;
		String lQuery = "SELECT DISTINCT TXN_WORKUNIT_ID, INT_TXN_REF FROM GTB_ACC_TXN_MASTER WHERE TXN_WORKUNIT_ID=?";
		ResultSet lRs = null;
		Connection pCon = null;
		BigDecimal lWId = new BigDecimal(0);
		PreparedStatement lpstmt = null;
		String sBatchID = null;
		try{
			pCon = PT_DatabaseUtil.mGetConnection();
			lpstmt = pCon.prepareStatement(lQuery);
			lpstmt.setString(1, "" + blWorkItemID);
			lRs = lpstmt.executeQuery();
			while(lRs.next()){			
				sBatchID = "";
				sBatchID = lRs.getString("INT_TXN_REF");
			}
			mPtLog.debug(" BatchID inside after Conversion :: " + sBatchID);
		}
		catch(Exception e){
			mPtLog.fatal(" Exception side mGetWorkiemId:: ",e);
		}
		finally{
			PT_DatabaseUtil.mCloseResources(lRs);
			PT_DatabaseUtil.mCloseResources(lpstmt);
			PT_DatabaseUtil.mCloseResources(pCon);
		}
		return sBatchID;
	}

	
	/**
	 * Chooses one of four reference queries from the PRODUCT_ID entry and runs it with the mandate
	 * reference number, returning the first column of the last row. Two pairs of literal product
	 * ids use the SEPA credit or debit query with the DFD_PE_COM_NACH_UMRN value; every other
	 * product uses DFD_PE_DD_MND_UNQ_MND_REF_NO, with the debit query for PRODUCT_DR_NACH_CANCEL
	 * or one more literal id and the credit query otherwise. Failures in the lookup are logged and
	 * leave the result null.
	 */
	public String getRefNo(HashMap pUmrnNo) throws Exception {
		String lRefNo = null;
		String lQuery = null;
		ResultSet lRs = null;
		Connection lCon = null;
		PreparedStatement lPstmt = null;
		String lUmrnNo = null;
		try{
			
			if((pUmrnNo.get(PT_Constants.PRODUCT_ID).toString() != null) && ((pUmrnNo.get(PT_Constants.PRODUCT_ID).toString().equalsIgnoreCase(String.valueOf(500200806))) || (pUmrnNo.get(PT_Constants.PRODUCT_ID).toString().equalsIgnoreCase(String.valueOf(500155706))))){
				lUmrnNo = (String)pUmrnNo.get(SEPA_Constants.DFD_PE_COM_NACH_UMRN);
				lQuery = SEPA_Query.GET_CR_UMRN_REF_NO;
			}
			else if((pUmrnNo.get(PT_Constants.PRODUCT_ID).toString() != null) && ((pUmrnNo.get(PT_Constants.PRODUCT_ID).toString().equalsIgnoreCase(String.valueOf(525993011))) || (pUmrnNo.get(PT_Constants.PRODUCT_ID).toString().equalsIgnoreCase(String.valueOf(499152671))))){		
				lUmrnNo = (String)pUmrnNo.get(SEPA_Constants.DFD_PE_COM_NACH_UMRN);
				lQuery = SEPA_Query.GET_DR_UMRN_REF_NO;
			}
			else{
				lUmrnNo = (String)pUmrnNo.get(PT_Constants.DFD_PE_DD_MND_UNQ_MND_REF_NO);
				if(pUmrnNo.get(PT_Constants.PRODUCT_ID)!=null){
					if((pUmrnNo.get(PT_Constants.PRODUCT_ID).toString().equalsIgnoreCase(String.valueOf(PT_Constants.PRODUCT_DR_NACH_CANCEL)))||(pUmrnNo.get(PT_Constants.PRODUCT_ID).toString().equalsIgnoreCase(String.valueOf(302366760)))){
						lQuery = PT_Query.GET_DR_UMRN_REF_NO;
					}else{
						lQuery = PT_Query.GET_CR_UMRN_REF_NO;
					}
				}
			}
			
			lCon = PT_DatabaseUtil.mGetConnection();
			lPstmt = lCon.prepareStatement(lQuery);
			lPstmt.setString(1,lUmrnNo);
			lRs = lPstmt.executeQuery();
			while(lRs.next()){			
				lRefNo = lRs.getString(1);
			}
			mPtLog.debug("Reference Number Inside getRefNo..." + lRefNo);
		}
		catch(Exception e){
			mPtLog.fatal(" Exception Occured In getRefNo:: ",e);
		}
		finally{
			PT_DatabaseUtil.mCloseResources(lRs);
			PT_DatabaseUtil.mCloseResources(lPstmt);
			PT_DatabaseUtil.mCloseResources(lCon);
		}
		return lRefNo;
	}
	
}

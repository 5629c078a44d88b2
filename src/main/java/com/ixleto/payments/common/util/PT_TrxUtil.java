/*
 * Turns sub error codes into rows of exception details and saves them as grid data on a work item,
 * and passes lookups of banks, products, customers, charges and reference data through to
 * data-source and cache accessors. Both mAddToRepairLog overloads split a delimited field-name
 * list taken from constants, find the positions of the description and sub-error-code fields,
 * fetch one row of values per code through mFetchExceptionDetails, fill the caller's parameters
 * into each description, then key every row by field name and insert all rows under a single grid
 * key. The Map overload of mFetchExceptionDetails does the same filling but returns only the
 * descriptions. The static logger and debug flag are shared by every method.
 */
package com.ixleto.payments.common.util;

import com.ixleto.payments.api.PT_BPSAPIAccessor;
import com.ixleto.payments.api.PT_BPSCacheAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.exception.PT_InsufficientInputException;
import com.ixleto.payments.vo.PT_BankVO;
import com.ixleto.payments.vo.PT_CustomerAddressVO;
import com.ixleto.payments.vo.PT_CustomerVO;
import com.ixleto.workflow.entity.Country_Entity;
import com.ixleto.workflow.entity.Entity_Entity;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class PT_TrxUtil {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_TrxUtil.class
			.getName());
	/**
	 * Read once when the class loads, so a later change to the logger level is not seen by the
	 * debug checks below.
	 */
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	/**
	 * Builds the business repair grid for a work item. Each key of pSubErrCodes is a sub error
	 * code. Its value is a parameter string, or a complete description when pIsExtAPIErr is
	 * "true". pProdFieldCols is not read. Exceptions from the fetch or the insert reach the
	 * caller.
	 */
	public static void mAddToRepairLog(Map<String, String> pSubErrCodes,
			Map<String, String> pProdFieldCols, BigDecimal pWorkId,
			int pProdId, int pQueueId, String pIsExtAPIErr) throws Exception {

		String lScreenExcFldDet =PT_Constants.SCREEN_EXCEPTION_FLD_DET;

		// The split order fixes the column layout: the i-th field name labels the i-th value of
		// every fetched row, so rows from the data source must come back in this same order.
		String[] lScreenExcFldDetArr = lScreenExcFldDet
				.split(PT_Constants.EXCP_DET_DELIMITER);

		// These stay -1 when a name is absent from the field list, and then the row lookups below
		// throw IndexOutOfBoundsException.
		int lIndexPosErrorDesc = -1;
		int lIndexPosSubErrCode = -1;
		List<Map<String, Object>> lRecordsSingleGrid = new ArrayList<Map<String, Object>>();
		Map<String, Object> lSingleGridRecord = null;
		Map<String, List<Map<String, Object>>> lGridRecordsMap = new HashMap<String, List<Map<String, Object>>>();

		int lCnt = 0;

		// If a field name occurs more than once, the last occurrence wins, because each later
		// match overwrites the index.
		for (int count = 0; count < lScreenExcFldDetArr.length; count++) {
			if (lScreenExcFldDetArr[count] != null && (lScreenExcFldDetArr[count].equals(PT_Constants.PE_COM_DF_TXN_REP_B_DESC))) {
				lIndexPosErrorDesc = count;
			}
			if (lScreenExcFldDetArr[count] != null && (lScreenExcFldDetArr[count].equals(PT_Constants.TXN_REP_B_EXCEP_SUSP_CD))) {
				lIndexPosSubErrCode = count;
			}
		}

		// Only the keys are collected here. The parameter values are read back from pSubErrCodes
		// by code for each fetched row, so the fetch order need not match the map order.
		Iterator<Entry<String, String>> lIterate = pSubErrCodes.entrySet()
				.iterator();

		List<String> lSubErrCodesList = new ArrayList<String>();
		while (lIterate.hasNext()) {

			Entry<String, String> lEntry = lIterate.next();
			lSubErrCodesList.add(lEntry.getKey());
		}

		// An empty pSubErrCodes makes this throw PT_InsufficientInputException, so nothing is
		// inserted for an empty map.
		List<List<String>> lExcDbColValues = PT_TrxUtil
				.mFetchExceptionDetails(lSubErrCodesList,
						PT_Constants.LANGUAGE);

		List<String> lSingleExcDetail = null;
		String lErrDesc = null;
		String lErrDescParams = null;
		String lErrDescWithParam = null;
		List<String> lExcepDescParamsList = null;

		for (int count = 0; count < lExcDbColValues.size(); count++) {
			lSingleExcDetail = lExcDbColValues.get(count);
			// Example: with field names [F0, DESC, CODE], where DESC and CODE are the two
			// constants matched above, the description index is 1 and the code index is 2. A row
			// [v0, d, c] then takes description d and looks up the parameters stored for code c.
			lErrDesc = lSingleExcDetail.get(lIndexPosErrorDesc);
			lErrDescParams = pSubErrCodes.get(lSingleExcDetail
					.get(lIndexPosSubErrCode));
			lErrDescWithParam = null;

			// With "false", the parameter string is split on EXCEP_DESC_PARAM_DEL, prefixed with a
			// backslash, and the pieces are filled into the description at the EXCEP_DESC_DEL
			// character. With "true", the value replaces the description. A null or any other
			// flag, or a code with no parameters, leaves the fetched description as it is.
			if (lErrDescParams != null && pIsExtAPIErr !=null && pIsExtAPIErr.equals("false") ) {

				lExcepDescParamsList = PT_Util.mAddStringToList(
						lErrDescParams, "\\"
								+ PT_Constants.EXCEP_DESC_PARAM_DEL);

				lErrDescWithParam = PT_Util.mAddParamToString(lErrDesc,
						PT_Constants.EXCEP_DESC_DEL.charAt(0),
						lExcepDescParamsList);
				// The row list is changed in place, so the grid-building loop below reads the
				// filled-in description.
				lSingleExcDetail.set(lIndexPosErrorDesc, lErrDescWithParam);

				if (isDebugEnabled) {
					mPtLog.debug("Exception detail with parameters passed:"
							+ lErrDescWithParam);
				}
			} else
				if (lErrDescParams != null && pIsExtAPIErr !=null && pIsExtAPIErr.equals("true") ) 
			{
				lSingleExcDetail.set(lIndexPosErrorDesc, lErrDescParams);

				if (isDebugEnabled) {
					mPtLog.debug("Exception detail for external API"
							+ lErrDescParams);
				}
			}
		}

		for (List<String> lSingleExcDetailUpdated : lExcDbColValues) {

			lSingleGridRecord = new HashMap<String, Object>();
			// lCnt is reset to 0 after each row. A row with more values than there are field names
			// would index past lScreenExcFldDetArr.
			for (String lFieldValue : lSingleExcDetailUpdated) {

				lSingleGridRecord.put(lScreenExcFldDetArr[lCnt], lFieldValue);
				lCnt++;
			}

			lRecordsSingleGrid.add(lSingleGridRecord);
			lCnt = 0;
		}

		lGridRecordsMap
		.put(
				PT_Constants.TXN_REP_BUSINESS_GRID,
				lRecordsSingleGrid);
		// Inserts with action "SAVE" as the system user. The map holds the single key
		// TXN_REP_BUSINESS_GRID.
		PT_BPSAPIAccessor.mInsertTrxGridData(pWorkId,
				pProdId, pQueueId, lGridRecordsMap,
				"SAVE", PT_Constants.SYSTEM_USER_ID);

	}

	/**
	 * Checks its input, then delegates to the data source and returns one list of column values
	 * per code found. A null or empty code list, or a null or empty language, raises
	 * PT_InsufficientInputException. That exception and any other are logged and rethrown.
	 */
	public static List<List<String>> mFetchExceptionDetails(
			List<String> pSubErrCodes, String pLang)
			throws PT_InsufficientInputException, Exception {
		List<List<String>> lExcepDet = null;
		try {
			if (pSubErrCodes == null || pSubErrCodes.isEmpty()
					|| pLang == null || pLang.equals("")) {

				throw new PT_InsufficientInputException(
						PT_Constants.INSUFFICIENT_INPUT_EXCEP);
			} else {

				lExcepDet = PT_TrxUtil_DS.mFetchExceptionDetails(pSubErrCodes, pLang);
			}
		} catch (PT_InsufficientInputException pPtInsuffEx) {
			mPtLog.error(pPtInsuffEx.toString());
			throw pPtInsuffEx;
		}
		catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
			throw pEx;
		}

		return lExcepDet;

	}

	/**
	 * 
	 * @return <Field Name, Table column name>
	 * @throws Exception
	 */
	public static Map<String, String> mFetchProdFieldCols(int pProdID)
			throws Exception {
		return PT_TrxUtil_DS.mFetchProdFieldCols(pProdID);
	}

	/**
	 * @return List<String> containing field names.
	 */
	public static ArrayList<String> mgetDedupeFields(int pItemtypeId) {
		return PT_TrxUtil_DS.mgetDedupeFields(pItemtypeId);
	}

	public static String mGetPayRefSeq() throws Exception {
		String lPayRefSeq = null;
		lPayRefSeq = PT_TrxUtil_DS.mGetPayRefSeq();
		return lPayRefSeq;
	}

	/**
	 * 
	 * @param pEntityId
	 * @return String lEntityLabel
	 */
	public static String mGetEntityLabel(int pEntityId){
		String lEntityLabel=null;
		Entity_Entity lEntity = null;
		// A null cache result makes the next line throw NullPointerException.
		lEntity=PT_BPSCacheAccessor.mGetEntityCache(pEntityId);
		lEntityLabel = lEntity.getEntityLabel();
		mPtLog.fatal("lEntityLabel..."+lEntityLabel);
		return lEntityLabel;
	}
	
	public static String mGetCountryShortName(String pCountryCode){
		String lCountryShortName=null;
		Country_Entity lCountryEntity = null;
		// Logs the cache result before dereferencing it. A null entity throws NullPointerException
		// on the next line.
		lCountryEntity=PT_BPSCacheAccessor.mGetCountryCache(pCountryCode);
		mPtLog.fatal("lCountryEntity..."+lCountryEntity);
		lCountryShortName = lCountryEntity.getShortName();
		mPtLog.fatal("lCountryShortName..."+lCountryShortName);
		
		return lCountryShortName;
		
		
	}
	
	
	
	

	/**
	 * Reads the product profile record keyed by PE_PROD_ID, passed as a BigDecimal, and returns
	 * its PE_PROD_REFCODE value. It returns null when that field is absent, or when the lookup
	 * throws, because the exception is only logged.
	 */
	public static String mGetProductCode(int pProductId){
		String lProductCode=null;
		Map<String,Object>lProdDetails = null;
		Map<String,Object>lProdInputs = null;
		try{
			lProdDetails= new HashMap<String,Object>();
			lProdInputs=new HashMap<String,Object>();
			lProdInputs.put(PT_Constants.PE_PROD_ID, new BigDecimal(pProductId));
			mPtLog.debug("lProdInputs::"+lProdInputs);
			lProdDetails=PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.PRODUCT_PROFILE ,lProdInputs,"N");
			lProductCode=(String) lProdDetails.get(PT_Constants.PE_PROD_REFCODE);
		}
		catch(Exception pEx){
			mPtLog.error("Exception:"+pEx);
		}
		return lProductCode;
	}
	/**
	 * Fetches exception descriptions for the given sub error codes and fills
	 * in the parameters passed for each code.
	 * @param pSubErr 
	 * 				  Map<sub error code, param string>
	 * @param pLang
	 * 				  Language
	 * @return
	 * 	List<String>, one exception description per fetched record
	 * @throws PT_InsufficientInputException
	 * @throws Exception
	 */
	public static List<String> mFetchExceptionDetails( Map<String, String> pSubErr,
			String pLang) throws PT_InsufficientInputException, Exception {
		// Any failure is logged, not rethrown, and the list built so far is returned. This
		// includes a null or empty map, a null or empty language, and data-source errors. The
		// caller therefore gets an empty or partial list instead of an exception. The output holds
		// one description per fetched row, in fetch order, not one per input key.
		List<String> lExcep = new ArrayList<String>();
		List<List<String>> lExcepDet = new ArrayList<List<String>>();
		List<String> lSingleExcDetail = null;

		int lIndexPosErrorDesc = -1;
		int lIndexPosSubErrCode = -1;
		String lErrDesc = null;
		String lErrDescParams = null;
		String lErrDescWithParam = null;
		List<String> lExcepDescParamsList = null;

		List<String> lOutExceptionDescList = new ArrayList<String>();

		try{
			if(pSubErr == null || pSubErr.isEmpty() || pLang==null || pLang.equals("")){

				throw new PT_InsufficientInputException(
						PT_Constants.INSUFFICIENT_INPUT_EXCEP);
			}
			else
			{
				Iterator<Entry<String, String>> lIterate = pSubErr.entrySet()
						.iterator();

				while (lIterate.hasNext()) {

					Entry<String, String> lEntry = lIterate.next();
					lExcep.add(lEntry.getKey());
				}
				lExcepDet = PT_TrxUtil_DS.mFetchExceptionDetails(lExcep,pLang);

				String lScreenExcFldDet =PT_Constants.SCREEN_EXCEPTION_FLD_DET;

				// Same field-position lookup as in mAddToRepairLog, but done after the fetch,
				// because the lookup does not depend on the fetched rows.
				String[] lScreenExcFldDetArr = lScreenExcFldDet.split(PT_Constants.EXCP_DET_DELIMITER);

				for (int count = 0; count < lScreenExcFldDetArr.length; count++) {
					if (lScreenExcFldDetArr[count] != null && (lScreenExcFldDetArr[count].equals(PT_Constants.PE_COM_DF_TXN_REP_B_DESC))) {
						lIndexPosErrorDesc = count;
					}
					
					if (lScreenExcFldDetArr[count] != null && (lScreenExcFldDetArr[count].equals(PT_Constants.TXN_REP_B_EXCEP_SUSP_CD))) {
						lIndexPosSubErrCode = count;
					}
				}

				for (int count = 0; count < lExcepDet.size(); count++) {
					lSingleExcDetail = lExcepDet.get(count);
					// For a null or empty row, lErrDesc keeps the previous row's value.
					if(lSingleExcDetail!=null && !lSingleExcDetail.isEmpty()){
						lErrDesc = lSingleExcDetail.get(lIndexPosErrorDesc);
					}

					lErrDescParams = pSubErr.get(lSingleExcDetail.get(lIndexPosSubErrCode));
					lErrDescWithParam = null;
					// A code with no parameter string adds its description unchanged, so the
					// output keeps one entry per fetched row.
					if (lErrDescParams != null) {
						lExcepDescParamsList = PT_Util.mAddStringToList(lErrDescParams, "\\" + PT_Constants.EXCEP_DESC_PARAM_DEL);
						lErrDescWithParam = PT_Util.mAddParamToString(lErrDesc,
								PT_Constants.EXCEP_DESC_DEL.charAt(0), lExcepDescParamsList);
						lOutExceptionDescList.add(lErrDescWithParam);


						if(isDebugEnabled){
							mPtLog.debug("Exception detail with parameters passed:" + lErrDescWithParam);
						}
						
					} else {
						lOutExceptionDescList.add(lErrDesc);
					}
				}
			}
		} catch (PT_InsufficientInputException pPtInsuffEx) {
			mPtLog.error(pPtInsuffEx.toString());
		} catch (Exception pEx) {
			mPtLog.fatal("Exception", pEx);
		}

		return lOutExceptionDescList;
	}

	/**
	 * 
	 * @param pSubErrCodes
	 * @param pProdFieldCols
	 * @param pWorkId
	 * @throws Exception
	 */
	public static void mAddToRepairLog(Map<String, String> pSubErrCodes,
			Map<String, String> pProdFieldCols, BigDecimal pWorkId,
			int pProdId, int pQueueId) throws Exception {

		// Fraud-grid variant. It uses the SCR_EXC_FLD_DET_AML field list and literal names for the
		// description and code fields. Parameters are always filled in, with no external-API mode,
		// and the rows are saved under TXN_REP_FRAUD_GRID.
		String lScreenExcFldDet = PT_Constants.SCR_EXC_FLD_DET_AML;
		String[] lScreenExcFldDetArr = lScreenExcFldDet
				.split(PT_Constants.EXCP_DET_DELIMITER);
		int lIndexPosErrorDesc = -1;
		int lIndexPosSubErrCode = -1;
		List<Map<String, Object>> lRecordsSingleGrid = new ArrayList<Map<String, Object>>();
		Map<String, Object> lSingleGridRecord = null;
		Map<String, List<Map<String, Object>>> lGridRecordsMap = new HashMap<String, List<Map<String, Object>>>();

		int lCnt = 0;

		// The matched names here are string literals, so they must match the entries of
		// SCR_EXC_FLD_DET_AML exactly; otherwise the indexes stay -1.
		for (int count = 0; count < lScreenExcFldDetArr.length; count++) {
			if (lScreenExcFldDetArr[count] != null
					&& (lScreenExcFldDetArr[count]
							.equals("PE_COM_DF_TXN_REP_F_DESC"))) {
				lIndexPosErrorDesc = count;
			}
			if (lScreenExcFldDetArr[count] != null
					&& (lScreenExcFldDetArr[count]
							.equals("TXN_REP_F_EXCEP_SUSP_CD"))) {
				lIndexPosSubErrCode = count;
			}
		}

		Iterator<Entry<String, String>> lIterate = pSubErrCodes.entrySet()
				.iterator();

		List<String> lSubErrCodesList = new ArrayList<String>();
		while (lIterate.hasNext()) {

			Entry<String, String> lEntry = lIterate.next();
			lSubErrCodesList.add(lEntry.getKey());
		}

		List<List<String>> lExcDbColValues = PT_TrxUtil
				.mFetchExceptionDetails(lSubErrCodesList,
						PT_Constants.LANGUAGE);

		List<String> lSingleExcDetail = null;
		String lErrDesc = null;
		String lErrDescParams = null;
		String lErrDescWithParam = null;
		List<String> lExcepDescParamsList = null;

		for (int count = 0; count < lExcDbColValues.size(); count++) {
			lSingleExcDetail = lExcDbColValues.get(count);
			lErrDesc = lSingleExcDetail.get(lIndexPosErrorDesc);
			lErrDescParams = pSubErrCodes.get(lSingleExcDetail
					.get(lIndexPosSubErrCode));
			lErrDescWithParam = null;

			if (lErrDescParams != null) {

				lExcepDescParamsList = PT_Util.mAddStringToList(
						lErrDescParams, "\\"
								+ PT_Constants.EXCEP_DESC_PARAM_DEL);

				lErrDescWithParam = PT_Util.mAddParamToString(lErrDesc,
						PT_Constants.EXCEP_DESC_DEL.charAt(0),
						lExcepDescParamsList);
				// Updated in place, so the grid loop below picks up the filled-in description.
				lSingleExcDetail.set(lIndexPosErrorDesc, lErrDescWithParam);

				if (isDebugEnabled) {
					mPtLog.debug("Exception detail with parameters passed:"
							+ lErrDescWithParam);
				}
			}
		}

		for (List<String> lSingleExcDetailUpdated : lExcDbColValues) {

			lSingleGridRecord = new HashMap<String, Object>();
			for (String lFieldValue : lSingleExcDetailUpdated) {

				// Each row's values are paired position by position with the AML field names. lCnt
				// returns to 0 for the next row.
				lSingleGridRecord.put(lScreenExcFldDetArr[lCnt], lFieldValue);
				lCnt++;
			}

			lRecordsSingleGrid.add(lSingleGridRecord);
			lCnt = 0;
		}

		lGridRecordsMap
		.put(PT_Constants.TXN_REP_FRAUD_GRID,
				lRecordsSingleGrid);
		PT_BPSAPIAccessor.mInsertTrxGridData(
				pWorkId, pProdId, pQueueId, lGridRecordsMap,
				"SAVE", PT_Constants.SYSTEM_USER_ID);

	}
	
	    /**
	     * Instance method that only delegates. SQLException reaches the caller.
	     */
	    public  List<PT_BankVO> getBankDetails(PT_BankVO ptBankVO, String identifier)throws SQLException {
		return PT_StaticEntity_DS.getBankDetails(ptBankVO, identifier);
	}
	
	public JSONObject getProductDetails(String pEntityId,String pCountryCode,String pProductId){
		JSONObject lProductProfileDetails = null;
		try {
			// If the data-source call throws, this empty object is what gets returned, because the
			// exception is caught and logged.
			lProductProfileDetails = new JSONObject();
			
			lProductProfileDetails=PT_StaticEntity_DS.getProductDetails(pEntityId,pCountryCode,pProductId);
			mPtLog.fatal("Product Details in Implementation"+lProductProfileDetails);
		} catch (Exception e) {
			mPtLog.fatal("Exception in getProductDetails ", e);
		}
		return lProductProfileDetails;
	}
	
	/**
	 * Picks the query from the screen code, ignoring case. "A2A" gives the charge parameter
	 * mapping and "SETL_CUST_ACC" gives settlement customer accounts. Any other screen returns
	 * null, and a null lScreen throws NullPointerException.
	 */
	public JSONArray chgParamMappingOnload(String pPassValue, String lScreen)throws SQLException {
		JSONArray lChgParamMapping  = null;
		
		if(lScreen.equalsIgnoreCase("A2A"))
		{
			mPtLog.debug("Inside chgServiceParamMapping Method");
			lChgParamMapping = PT_StaticEntity_DS.getChgParamMapping(pPassValue);
			mPtLog.debug("lChgParamMapping :"+lChgParamMapping);
		}else if(lScreen.equalsIgnoreCase("SETL_CUST_ACC"))
		{
			mPtLog.debug("");
			lChgParamMapping = PT_StaticEntity_DS.getSetlCustAcc(pPassValue);
		}
		
		
		return lChgParamMapping;
		
	}
	
	public JSONArray getCurrSpotDays(
			String pEntiyId, String pCountryCode, String pBranch) {

		mPtLog.debug("Inside getCurrSpotDays Method in PtTransactionPluginServiceImpl");

		JSONArray lCurrspotDays = null;
		
		try {
			
			// Returns all currency spot days from the data source. On an exception, the stack
			// trace is printed and null is returned.
			lCurrspotDays = PT_StaticEntity_DS.getCurrencySpotDays(); 
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return lCurrspotDays;
	}
	
			
	public String getDefaultRoutingContryOfBene( String beneId) throws SQLException{
		return PT_StaticEntity_DS.getDefaultRoutingContryOfBene(beneId);
	}
	
	public String getBeneficiaryIDType( String lbeneId) throws SQLException{
		return PT_StaticEntity_DS.getBeneficiaryIDType(lbeneId);
	}

	/**
	 * Looks up the customer IDs linked to the debit account, then their details. It builds one
	 * '#'-separated record per customer: id#name#category#KYC#BEI. When an address exists, it adds
	 * #type#line1#line2#line3, and each record ends with "##". Example: a customer with no address
	 * gives "C1#Name#Cat#Y#B1##".
	 */
	public String getCustomerDetailsByAccountNo(String pDebitAccountNo) throws Exception
	{
		mPtLog.info("Inside ServiceImpl");
		StringBuffer lCustomerDetail = new StringBuffer();
		
		List<String> lCustomerIds = PT_StaticEntity_DS.getCustomerID(pDebitAccountNo);
		mPtLog.info("Customer ID's in ServiceImpl" + lCustomerIds);
		
		List<PT_CustomerVO> customerDetails = PT_StaticEntity_DS.getCustomerDetails(lCustomerIds);
		mPtLog.info("Customer Details in ServiceImpl" + customerDetails);
		StringBuffer address1=null;
		for(PT_CustomerVO customerdetail : customerDetails){
			
			lCustomerDetail.append(customerdetail.getCustomerID()).append("#");
			lCustomerDetail.append(customerdetail.getCustomerName()).append("#");
			lCustomerDetail.append(customerdetail.getCustomerCategory()).append("#");
			lCustomerDetail.append(customerdetail.getCustomerKYCStatus()).append("#");
			lCustomerDetail.append(customerdetail.getCustomerBEI());
			// Only the first address of each customer is used.
			if(customerdetail.getCustomerAddress().size() >0){
				PT_CustomerAddressVO ptCustomerAddressVO =customerdetail.getCustomerAddress().get(0);
				 address1 = new StringBuffer(ptCustomerAddressVO.getCustomerAddress1());
				// A value equal to a single space is skipped just like null. An empty string still
				// adds a comma.
				if(ptCustomerAddressVO.getCustomerAddress2()!=null && !" ".equals(ptCustomerAddressVO.getCustomerAddress2())){
					address1.append(",").append(ptCustomerAddressVO.getCustomerAddress2());
				}
				if(ptCustomerAddressVO.getCustomerAddress3()!=null && !" ".equals(ptCustomerAddressVO.getCustomerAddress3())){
					address1.append(",").append(ptCustomerAddressVO.getCustomerAddress3());
				}
				
				StringBuffer address2 = new StringBuffer();
				if(ptCustomerAddressVO.getCustomerCity()!=null && !" ".equals(ptCustomerAddressVO.getCustomerCity())){
					address2.append(ptCustomerAddressVO.getCustomerCity()).append(",");
				}
				// The state is appended without a check, so a null state shows up as the text
				// "null".
				address2.append(ptCustomerAddressVO.getCustomerState());
				
				// City and state make up line two; country and zip code make up line three, joined
				// by a comma. A null country throws NullPointerException when the buffer is built.
				StringBuffer address3 = new StringBuffer(ptCustomerAddressVO.getCustomerCountry());
				address3.append(",").append(ptCustomerAddressVO.getCustomerZipCode());
				
				lCustomerDetail.append("#").append(ptCustomerAddressVO.getCustomerAddressType()).append("#");
				// each address line is cut to at most 35 characters
				if(address1.length()>35){
					// Example: a 40-character first line keeps characters 0 to 34, and the
					// remaining 5 are dropped.
					lCustomerDetail.append(address1.toString().substring(0, 35));
				}else{
					lCustomerDetail.append(address1.toString());
				}
				
				lCustomerDetail.append("#");
				if(address2.length()>35){
					lCustomerDetail.append(address2.toString().substring(0, 35));
				}else{
					lCustomerDetail.append(address2.toString());
				}
				lCustomerDetail.append("#");
				if(address3.length()>35){
					lCustomerDetail.append(address3.toString().substring(0, 35));
				}else{
					lCustomerDetail.append(address3.toString());
				}
			}

			// Appended whether or not an address was written, so every customer record ends with
			// "##".
			lCustomerDetail.append("##");
		}
		mPtLog.info("Final CustomerDetails in Service" + lCustomerDetail.toString());
		return lCustomerDetail.toString();
		
	}

	/**
	 * Fills one key per dropdown from its data-source query. If any query throws, the error is
	 * logged at debug level and the object is returned holding only the keys added before the
	 * failure.
	 */
	public JSONObject chargesDropDownValues() {
		mPtLog.debug("inside chargesDropDownValues method");
		JSONObject lRootObj = null;
		
		try{
			lRootObj = new JSONObject();
			mPtLog.debug("testing before");
			lRootObj.put("CURRENCY",PT_StaticEntity_DS.chgDDCurrency());
			mPtLog.debug("testing after");
			lRootObj.put("PRICING_METHOD",PT_StaticEntity_DS.chgDDPricingMethod());
			lRootObj.put("PRICING_METHOD_CATEGORY",PT_StaticEntity_DS.chgDDPricingMethodCategory());
			lRootObj.put("FRQUENCY",PT_StaticEntity_DS.chgDDFrquency());
			lRootObj.put("FRQUENCY_UNIT1",PT_StaticEntity_DS.chgDDFrquencyUnit1());
			lRootObj.put("FRQUENCY_UNIT2",PT_StaticEntity_DS.chgDDFrquencyUnit2());
			lRootObj.put("FRQUENCY_UNIT3",PT_StaticEntity_DS.chgDDFrquencyUnit3());
			lRootObj.put("FRQUENCY_UNIT4",PT_StaticEntity_DS.chgDDFrquencyUnit4());
			
		}
		catch(Exception e){
			mPtLog.debug("Exception in chargesDropDownValues", e);
		}
		return lRootObj;
	}
	public static void main(String[] args)throws Exception {

		Map<String, String> pSubErr = new HashMap<String, String>();

		pSubErr.put(PT_Constants.ER_SUSPECT_0001_001, "12354");
		pSubErr.put("ER_ACCVAL_0001_004", "12354");
	}

}

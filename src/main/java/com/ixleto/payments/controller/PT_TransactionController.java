/*
 * Serves HTTP GET requests for the payment screens and picks one operation from the "entity"
 * parameter: bank and customer lookups, product-setting and account validations, route generation,
 * exchange-rate, accounting, charges and sanctions API calls, and cheque decisions. Most branches
 * read their own request parameters, call a validator, data generator, cache accessor or API
 * integrator, and append a JSON string or a '#'-separated string to one shared buffer. doGet
 * writes that buffer to the response once, at its end. A few branches write or forward on their
 * own: exchange rate writes straight to the writer, and bank details and file authorization
 * forward to a JSP. Most branches log and swallow exceptions, so a failed step leaves whatever
 * text was already appended. Two private helpers copy request parameters into the bank and
 * exchange-rate value objects.
 */
package com.ixleto.payments.controller;

import com.ixleto.payments.api.PT_BPSCacheAccessor;
import com.ixleto.payments.api.integrator.factory.APIIntegratorFactory;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_TrxUtil;
import com.ixleto.payments.common.util.PT_Util;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.data.PT_TrxUtil_DS;
import com.ixleto.payments.fedwire.service.PT_FedwireOut_DataGenerator;
import com.ixleto.payments.service.PT_DataGenerator;
import com.ixleto.payments.service.PT_DataGeneratorFactory;
import com.ixleto.payments.service.PT_DataValidator;
import com.ixleto.payments.service.PT_DataValidatorFactory;
import com.ixleto.payments.service.PT_ServicesImpl;
import com.ixleto.payments.service.pospay.PT_POSPAY_StaleCheck;
import com.ixleto.payments.service.pospay.PT_POSPAY_UserDecision;
import com.ixleto.payments.service.si.PT_SI_ScheduleServiceImpl;
import com.ixleto.payments.vo.PT_BankFormVO;
import com.ixleto.payments.vo.PT_BankVO;
import com.ixleto.payments.vo.PT_ExchangeRateVO;
import com.ixleto.workflow.calendar.CalendarService;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A servlet with no per-request fields. Every value an operation needs comes from the request
 * parameters read inside doGet.
 */
public class PT_TransactionController extends HttpServlet implements Servlet {

	private static final long serialVersionUID = 7224726447944473246L;
	/**
	 * Logger per servlet instance. It is shared by every concurrent request this instance serves.
	 */
	private final PT_Logger mPwLog = PT_Logger.getInstance(PT_TransactionController.class.getName());
	public Connection mConnection = null;	

	/**
	 * Runs two dispatch chains one after the other on the same entity value. The first chain
	 * covers bank details through accounting, then the remaining single-call operations, then
	 * charges. The second chain covers account and currency validations, cheque decisions, static
	 * lookups and mandates. An entity that matches neither chain writes an empty body. Several
	 * names are compared case-insensitively and a few case-sensitively.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		StringBuffer lResponseResult = new StringBuffer();
		String lProductId = request.getParameter("productid");
		String lEntity = request.getParameter("entity");
		mPwLog.debug("lProductId : " +lProductId);
		mPwLog.debug("lEntity : " +lEntity);
		// Holds the first value of every request parameter under its name. Only the charges branch
		// uses this map; it passes the whole map to the charges API.
		Enumeration<String> lEnum = request.getParameterNames();
		HashMap<String, Object> lRequestMap = new HashMap<String, Object>();
		while (lEnum.hasMoreElements()) {
			String parameterName = lEnum.nextElement();
			lRequestMap.put(parameterName,request.getParameter(parameterName));
			
		}
		// Literal-first comparisons like this one return false for a null entity instead of
		// throwing.
		if("BANKDETAILS".equalsIgnoreCase(lEntity)) {
			try {
				RequestDispatcher lDispacter = null;
				final String lIdentifier = request.getParameter("identifier");
				final PT_BankVO ptBankVo = this.setBankVo(request, lIdentifier);
				final PT_BankFormVO ptBankForm = new PT_BankFormVO();
				final PT_TrxUtil lTrxUtil = new PT_TrxUtil();
				// The identifier letter decides which field of the bank VO carries the "id"
				// parameter. The lookup result is converted to form objects and exposed to the JSP
				// as request attribute "bankdetails".
				final List<PT_BankFormVO> ptBankForms = ptBankForm.getBankFormFromVO(lTrxUtil.getBankDetails(ptBankVo,lIdentifier));
				request.setAttribute("bankdetails", ptBankForms);
				// Only the bank type "Originator", in any case, selects OrgBankId.jsp.
				// "Beneficiary", a null type and every other value all use BenBankId.jsp.
				if("Originator".equalsIgnoreCase(ptBankVo.getBankType())){
					lDispacter = request.getRequestDispatcher("OrgBankId.jsp");
				}
				else if("Beneficiary".equalsIgnoreCase(ptBankVo.getBankType())){
					lDispacter = request.getRequestDispatcher("BenBankId.jsp");
				}
				else{
					lDispacter = request.getRequestDispatcher("BenBankId.jsp");
				}
				// Control returns here after the JSP has rendered. doGet then falls through to the
				// shared buffer write at its end, which adds nothing because this branch appends
				// an empty string.
				lDispacter.forward(request, response);
				lResponseResult.append("");
				
			}
			catch (Exception e) 
			{
				mPwLog.error("Excpetion in Controller GET_PRODUCT_DETAILS", e);
			}
		}
		/*
		 * Product, entity and country level details, spot days and
		 * optionally the next working day.
		 */
		else if ("GET_PRODUCT_DETAILS".equalsIgnoreCase(lEntity)) {
			// All three lookups take the same entity id and country code. The branch feeds both
			// the spot-days lookup and, when requested, the calendar code.
			String lEntityId = request.getParameter("entityid");
			String lCountryCode = request.getParameter("countrycode");
			JSONObject lRootJSON = null;
			String lBranch = request.getParameter("branch");
			String laction = request.getParameter("action");
			String lBusinessDateStr =request.getParameter("businessDate");
			Date lBusinessDate = null;
			SimpleDateFormat dateFormat = null;
			CalendarService calService = null;
			PT_SI_ScheduleServiceImpl ptScheduleServiceImpl = null;
			String lScreen = "A2A";
			try {
				// The JSON object is created before any lookup. If a later lookup throws, the keys
				// already put are still appended below as a partial result.
				lRootJSON = new JSONObject();		
				calService = new CalendarService();
				lRootJSON.put("A2A_PRODUCT_DETAILS", new PT_TrxUtil().getProductDetails(lEntityId, lCountryCode, lProductId));
				lRootJSON.put("A2A_PARAM_MAPPING", new PT_TrxUtil().chgParamMappingOnload(lProductId, lScreen));
				lRootJSON.put("GET_SPOT_DAYS", new PT_TrxUtil().getCurrSpotDays(lEntityId, lCountryCode, lBranch));
				// The next working day is computed only when an "action" parameter is present at
				// all; its value is never inspected. In that case businessDate must be in
				// yyyy-MM-dd form, unlike the dd/MM/yyyy dates other branches parse.
				if (laction != null) {
					dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					lBusinessDate = dateFormat.parse(lBusinessDateStr);
					ptScheduleServiceImpl = new PT_SI_ScheduleServiceImpl();
					lRootJSON.put("NEXTWORKINGDAY", calService.getNextWorkingDay(ptScheduleServiceImpl.getCalendarCode(lBranch), lBusinessDate));
				}	
				
			}catch (Exception e) {
				mPwLog.error("Excpetion in Controller GET_PRODUCT_DETAILS", e);
			}
			// This sits outside the try, so even after a logged exception the client receives
			// whatever keys were added before the failure.
			lResponseResult.append(lRootJSON.toString());
			mPwLog.debug("lRootJSON Object : " + lRootJSON.toString());
		}
		else if ("BeneID Type".equalsIgnoreCase(lEntity)) {
			try {
				String beneficiaryId = request.getParameter("beneid");
				String lCurrency = request.getParameter("transfercurrency");
				String lBeneRoutingCountry = request.getParameter("beneroutingcountry");
				// A missing or empty routing country falls back to the default routing country
				// stored for the beneficiary id.
				if (lBeneRoutingCountry == null || "".equals(lBeneRoutingCountry)) {
					lBeneRoutingCountry = new PT_TrxUtil().getDefaultRoutingContryOfBene(beneficiaryId);
				}
				PT_DataValidator lDataValid = PT_DataValidatorFactory.mCreateDataValidator("true");
				// The first character of productid is dropped before the rest is parsed as an
				// integer. For example "P101" becomes "101" and then 101, so productid needs
				// exactly one leading non-digit. A value without that prefix fails here, and a
				// null productid throws, which the catch only logs.
				lProductId = lProductId.substring(1);
				// The response is "<IBAN-required result>#<beneficiary id type>". If the type
				// lookup throws, the client is left with the first part followed by "#".
				lResponseResult.append(lDataValid.mIsIBANCheckRequired(null, lBeneRoutingCountry, Integer.parseInt(lProductId), lCurrency));
				lResponseResult.append("#");
				lResponseResult.append(new PT_TrxUtil().getBeneficiaryIDType(beneficiaryId));
			}
			catch (Exception e) {
				mPwLog.error("Excpetion in Controller GET_PRODUCT_DETAILS", e);
			}
		}
		else if ("VIEW_CUSTOMER_DETAILS".equalsIgnoreCase(lEntity)) {
			try {
				String lDebitAcctNo = request.getParameter("DebitAccountNo");
				lResponseResult.append(new PT_TrxUtil().getCustomerDetailsByAccountNo(lDebitAcctNo));
			}
			catch (Exception e) {
				mPwLog.error("Excpetion in Controller GET_PRODUCT_DETAILS", e);
			}
		}
		else if ("POPULATE_ROUTE".equalsIgnoreCase(lEntity)) {
			try {
				PT_DataGenerator lDataGen = PT_DataGeneratorFactory.mCreateDataGenerator("true");
				String lTfrCurency = request.getParameter("ccy");
				String lBic = request.getParameter("bic");
				String lEntityId = request.getParameter("entityid");
				String lCountry = request.getParameter("countrycode");
				String lBranch = request.getParameter("branchcode");
				// The entity id must parse as an integer; otherwise NumberFormatException is
				// caught below and nothing is appended. getString throws JSONException if the
				// generator's result has no STATUS key.
				JSONObject lRouteOp = (JSONObject) lDataGen.mGenerateDefaultRoute(lTfrCurency, lBic, Integer.parseInt(lEntityId), lCountry, lBranch);
				final String lStatus = lRouteOp.getString("STATUS");
				List<String> lErrDescList = null;
				Map<String, String> lErr = null;
				// On any status other than exactly "SUCCESS", only the first translated
				// description of the generator's error codes is added under "ERROR". This happens
				// only when codes are present; the rest of the route object is returned unchanged.
				if (lStatus != null && !(lStatus.equals("SUCCESS"))) {
					lErr = lDataGen.mErrorCodes;
					if (lErr != null && !lErr.isEmpty()) {
						lErrDescList = PT_TrxUtil.mFetchExceptionDetails(lErr, PT_Constants.LANGUAGE);
						lRouteOp.put("ERROR", lErrDescList.get(0));
					}
				}
				lResponseResult.append(lRouteOp.toString());
			}
			catch (JSONException pEx) {
				mPwLog.error("JSONException :" + pEx);
			}
			catch (Exception pEx) {
				mPwLog.error("Exception :" + pEx);
			}
		}
		else if ("IBAN_VALIDATION_ENTITY".equalsIgnoreCase(lEntity)) {
			mPwLog.debug("Inside IBAN_VALIDATION_ENTITY");
			final PT_DataValidator lDataValidate = PT_DataValidatorFactory.mCreateDataValidator("true");
			String lResultProd = null;
			List<String> lErrDescList = null;
			int lCntErr = 0;
			try {
				final String iban = request.getParameter("iban");
				final String formatType = request.getParameter("formattype");
				final String bicCode = request.getParameter("biccode");
				// mErrorCodes is read from the validator after the call, so it reflects the codes
				// that this validation left behind.
				lResultProd = lDataValidate.mIsIBANValid(iban, formatType, bicCode);
				final Map<String, String> lErr = lDataValidate.mErrorCodes;
				if (lErr != null && !lErr.isEmpty()) {
					lErrDescList = PT_TrxUtil.mFetchExceptionDetails(lErr, PT_Constants.LANGUAGE);
				}
				lResponseResult.append(lResultProd);
				lResponseResult.append("#");
				// The result is followed by "#" and then the descriptions joined by "#" with no
				// trailing separator. For result R with descriptions D1 and D2 the output is
				// "R#D1#D2". With no errors it is "R#".
				if (lErrDescList != null && !lErrDescList.isEmpty()) {
					for (final String lSingleErr : lErrDescList) {
						lResponseResult.append(lSingleErr);
						if (lCntErr != lErrDescList.size() - 1) {
							lResponseResult.append("#");
						}
						lCntErr++;
					}
				}
			} catch (Exception e) {
				mPwLog.debug("Exception in Iban Check....", e);
			} 
		} 
		else if("NUBAN_VALIDATE".equalsIgnoreCase(lEntity)){
			try {
				
				mPwLog.debug("inside NEFT NUMBAN Validation");
				
				String lsortCode = request.getParameter("sCode");
				String laccNo = request.getParameter("accNo");
				mPwLog.debug("sortCode bfr substr:"+lsortCode+" laccNo:"+laccNo);
				// Only the first 3 characters of the sort code and the first 9 of the account
				// number go to the generator. For example "12345" becomes "123" and "0123456789"
				// becomes "012345678". Inputs shorter than these lengths throw
				// StringIndexOutOfBoundsException, which is caught and leaves the response empty.
				lsortCode = lsortCode.substring(0,3);
				String lacNo = laccNo.substring(0,9);
				mPwLog.debug("sortCode afr substr:"+lsortCode+" laccNo:"+lacNo);
				PT_DataValidator lDataValidate = PT_DataValidatorFactory.mCreateDataValidator("true");
				mPwLog.debug("lDataValidate-----"+lDataValidate);
				String lresAccNo = lDataValidate.nubanCodeGenerator(lsortCode,lacNo);
				mPwLog.debug("lresAccNo--------->:"+lresAccNo);
				// The generated number is compared with the full account number as received, not
				// the truncated one. The answer is SUCCESS only on an exact match, and FAIL
				// otherwise.
				if(lresAccNo.equals(laccNo))
					lResponseResult.append("SUCCESS");
				else
					lResponseResult.append("FAIL");
			}
			catch (Exception e) {
				mPwLog.fatal("Exception :",e);
			}
		}
		
		else if ("ACCOUNTING".equalsIgnoreCase(lEntity)) {
			try {
					// Sending input to Accounting API
					APIIntegratorInterface lAccObj = null;
					// Copies the accounting parameters one by one under the same names, so an
					// absent parameter is stored as a null value.
					final HashMap<String, String> lAccountingInput = new HashMap<String, String>();
					lAccountingInput.put("ENTITY_CODE", request.getParameter("ENTITY_CODE"));
					lAccountingInput.put("COUNTRY_CODE", request.getParameter("COUNTRY_CODE"));
					lAccountingInput.put("OPERATION_CODE",request.getParameter("OPERATION_CODE"));
					lAccountingInput.put("PRODUCT_CODE", request.getParameter("PRODUCT_CODE"));
					lAccountingInput.put("PRODUCT_ROOT", request.getParameter("PRODUCT_ROOT"));
					lAccountingInput.put("ISAJAX", request.getParameter("ISAJAX"));
					lAccountingInput.put("DR_PARTY_ID", request.getParameter("DR_PARTY_ID"));
					lAccountingInput.put("CR_PARTY_ID", request.getParameter("CR_PARTY_ID"));
					lAccountingInput.put("ACCAPITYPE",request.getParameter("ACCAPITYPE"));
					lAccountingInput.put("BUSINESS_DATE", request.getParameter("BUSINESS_DATE"));
					lAccountingInput.put("TXN_CCY_CODE", request.getParameter("TXN_CCY_CODE"));
					Map<String, Object> lPrimaryKeyBranch = null;
					String lBranchLocalCcy = null;
					Map<String, Object> lBranchDet = null;
					String lBranchCode = null;
					lBranchCode = request.getParameter("BRANCH");
					mPwLog.debug("lBranchCode = ="+ lBranchCode);
					lPrimaryKeyBranch = new HashMap<String, Object>();
					lPrimaryKeyBranch.put(PT_Constants.BRANCH_CODE, lBranchCode);
					// The branch record comes from the cache keyed on BRANCH_CODE. Its local
					// currency becomes LOCAL_CURRENCY. If the lookup yields no record, the next
					// line throws, the catch logs it, and nothing is appended.
					lBranchDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ENTITYBRANCH, lPrimaryKeyBranch, null);
					mPwLog.debug("lBranchDet = ="+lBranchDet);
					lBranchLocalCcy = (String) lBranchDet.get(PT_Constants.BRANCH_LOCAL_CCY);
					mPwLog.debug("lBranchLocalCcy = ="+ lBranchLocalCcy);
					lAccountingInput.put("LOCAL_CURRENCY", lBranchLocalCcy);
					
					lAccountingInput.put("TXN_CCY_CODE", request.getParameter("TXN_CCY_CODE"));
					lAccountingInput.put("INTERBRANCH", request.getParameter("INTERBRANCH"));

					// Branch is passed to the accounting API for every product except P362
					if (request.getParameter("productid") != null && !request.getParameter("productid").equals("P362"))
					{
						lAccountingInput.put("BRANCH", request.getParameter("BRANCH"));
					}

					final APIIntegratorFactory lFactory = new APIIntegratorFactory();
					lAccObj = lFactory.getAPI(PT_Constants.ACCAPI);
					// The accounting API receives the assembled map and its JSON result is
					// returned unchanged to the client.
					JSONObject lAccOutput = (JSONObject) lAccObj.getAPIResult(lAccountingInput);
					mPwLog.debug("Account Output :" + lAccOutput.toString());
					lResponseResult.append(lAccOutput.toString());
			} 
			catch (Exception e) {
				mPwLog.debug("Exception ", e);
			}
		}
		
		else if(!"CHG_FIND_CALC".equalsIgnoreCase(lEntity) && !"CHG_RECALCULATE".equalsIgnoreCase(lEntity) 
				&& !"CHG_CALCULATE".equalsIgnoreCase(lEntity)){
			
		 // This block runs for any entity that is not one of the three charges operations,
		 // including a null entity and names handled later in the second chain. For those names no
		 // branch here matches and nothing is appended.
		 if ("EXTJS_AJAX_CALL".equalsIgnoreCase(lEntity)) {
			mPwLog.debug("inside EXTJS_AJAX_CALL loop");

			// Builds the charges drop-down values as JSON. There is no try here, so an exception
			// leaves doGet and reaches the container.
			JSONObject lExtJsonValue = new PT_TrxUtil().chargesDropDownValues();

			mPwLog.debug("lArrayString :" + lExtJsonValue);

			lResponseResult.append(lExtJsonValue);
		} 
			else if("CHG_SETL_ONLOAD".equalsIgnoreCase(lEntity)){
			JSONObject lRootJSON = null;
			String lScreen = "SETL_CUST_ACC";
			String lCustomerId =  request.getParameter("CUSTOMERID");
		try {
			lRootJSON = new JSONObject();
			// The customer id is passed in the slot that GET_PRODUCT_DETAILS fills with a product
			// id, with the screen name set to SETL_CUST_ACC.
			lRootJSON.put("CHG_SETL_CUST_ACC", new PT_TrxUtil().chgParamMappingOnload(lCustomerId, lScreen));
			mPwLog.debug("lRootJSON: " + lRootJSON);
		}catch (Exception e) {
			mPwLog.debug("Exception ", e);
		}
		lResponseResult.append(lRootJSON.toString());
		} 
		else if ("VIGIL".equalsIgnoreCase(lEntity)) {
			mPwLog.debug("Inside VIGIL method");
		
			APIIntegratorInterface lAccObj = null;
			try {
				final APIIntegratorFactory lFactory = new APIIntegratorFactory();
				lAccObj = lFactory.getAPI(PT_Constants.VIGILAPI);
				// The sanctions API gets a one-element request list holding only the beneficiary
				// name, plus the ISAJAX flag and the internal list flag constant.
				List lVigilReqList = new ArrayList();
				lVigilReqList.add(request.getParameter("beneName"));
				final HashMap lRequest = new HashMap();
				lRequest.put("ISAJAX", request.getParameter("ISAJAX"));
				lRequest.put("REQUESTLIST", lVigilReqList);
				lRequest.put("INTERNALSDNLISTFLAG", PT_Constants.INTERNALSNDLISTFLAG);
				mPwLog.debug("lVigilReqList :" + lVigilReqList);
			
				final JSONObject lVigilObj = (JSONObject) lAccObj.getAPIResult(lRequest);
				mPwLog.debug("Json from api ::: "+ lVigilObj.toString());
				lResponseResult.append(lVigilObj.toString());
			 } catch (Exception e) {
				mPwLog.fatal("Vigil in Controller: ", e);
			}
		
		
		} 
		else if ("EXCHNGRATE".equalsIgnoreCase(lEntity)) {
			// Sending input to Ex-rate API	            
			mPwLog.info("Inside Exchange Rate method");
			// This branch has no try block. A non-numeric debitamount or transferamount throws
			// from setVOObject, and a generator failure also leaves doGet and reaches the
			// container.
			PT_ExchangeRateVO exchangeRate = setVOObject(request);
			String lProdId = request.getParameter("product");
			// The generator is chosen from the "product" parameter, while the VO's own product id
			// comes from "productid". The two parameters are independent.
			PT_DataGenerator lPt_DataGeneratorFactory= PT_DataGeneratorFactory.mCreateDataGeneratorProd(lProdId);
			exchangeRate = (PT_ExchangeRateVO)lPt_DataGeneratorFactory.mGenerateExRateDetails(exchangeRate);
			mPwLog.info("exchange Rate : "+exchangeRate);
			StringBuffer exchangeRateValues = new StringBuffer();
			exchangeRateValues.append(exchangeRate.getComputeRate());
			exchangeRateValues.append("#");
			exchangeRateValues.append(exchangeRate.getInstComputeRate());
			exchangeRateValues.append("#");
			exchangeRateValues.append(exchangeRate.getDebitAmount());
			exchangeRateValues.append("#");
			exchangeRateValues.append(exchangeRate.getTransferAmount());
			exchangeRateValues.append("#");
			mPwLog.info("Compute Rate : "+exchangeRateValues.toString());
			// Writes "computeRate#instComputeRate#debitAmount#transferAmount#" straight to the
			// response, with a trailing "#". The shared buffer stays empty, so the final write at
			// the end of doGet adds nothing.
			response.getWriter().write(exchangeRateValues.toString()); 
			mPwLog.info("End ExchangeRate In Controller");
		} 
		else if("PAYMENT_TYPE".equalsIgnoreCase(lEntity)){
			try{
				PT_FedwireOut_DataGenerator lDataGen = new PT_FedwireOut_DataGenerator();
				// The Fedwire generator picks payment types from the business function parameter.
				// Its JSON is returned as is.
				final JSONObject lPaymentTypeOp = lDataGen.mGeneratePayTypeOnBusFun(request.getParameter(PT_Constants.FED_BUSINE_FUNC));
				mPwLog.debug("FED_BUSINE_FUNC" +request.getParameter(PT_Constants.FED_BUSINE_FUNC) );
				lResponseResult.append(lPaymentTypeOp.toString());

				}catch (JSONException pEx) {
					mPwLog.error("JSONException :" + pEx);
			} catch (Exception pEx) {
					mPwLog.error("Exception :" + pEx);
			}
			
		}else if("VALUEDATE".equalsIgnoreCase(lEntity)){
			try{
				List<String> lErrDescList = null;
				final PT_DataValidator lDataValidate = PT_DataValidatorFactory.mCreateDataValidator("true");
				List<String> lEntities = new ArrayList<String>();
				String lResultValDate = null;
				// The value date arrives as dd/MM/yyyy. The business date goes through
				// Timestamp.valueOf, so it must look like yyyy-mm-dd hh:mm:ss with optional
				// fractional seconds. Any other form throws IllegalArgumentException, which is
				// caught, and nothing is appended.
				final DateFormat lDateFormat = new SimpleDateFormat("dd/MM/yyyy");
				final Map<String, Object> lFieldData = new HashMap<String, Object>();
				
				lEntities.add("VALUEDATE");
				final String lValueDateStr = request.getParameter(PT_Constants.TXN_VALUE_DATE);
				final java.util.Date lDateParsed = lDateFormat.parse(lValueDateStr);
				final String lBusinessDateStr = request.getParameter(PT_Constants.BUSINESSDATE);
				final Timestamp lBusinessDateTimeSt = Timestamp.valueOf(lBusinessDateStr);
				lFieldData.put(PT_Constants.TXN_VALUE_DATE, lDateParsed);
				
				lFieldData.put(PT_Constants.BUSINESSDATE, lBusinessDateTimeSt);	
				lFieldData.put("EXECUTION_KEY", request.getParameter("EXECUTION_KEY"));	
				lFieldData.put(PT_Constants.TXN_BRANCH_CODE, request.getParameter(PT_Constants.TXN_BRANCH_CODE));
				lFieldData.put(PT_Constants.TXN_COUNTRY_CODE, request.getParameter(PT_Constants.TXN_COUNTRY_CODE));
				// Entity id and product id must both parse as integers. A missing or non-numeric
				// value throws, the catch logs it, and the response stays empty.
				lFieldData.put(PT_Constants.TXN_ENTITY_ID, Integer.parseInt(request.getParameter(PT_Constants.TXN_ENTITY_ID)));
				lFieldData.put(PT_Constants.PRODUCT_ID, Integer.parseInt(request.getParameter(PT_Constants.PRODUCT_ID)));
	
			mPwLog.debug("Data in Prod validation i/p value date :" + lFieldData);
			
				// Asks for only the VALUEDATE checks of the product settings. The result is
				// followed by "#".
				lResultValDate = lDataValidate.mValidateProductSetDet(lFieldData, lEntities);
				final Map<String, String> lErr = lDataValidate.mErrorCodes;
				if (lErr != null && !lErr.isEmpty()){
					lErrDescList = PT_TrxUtil.mFetchExceptionDetails(lErr, PT_Constants.LANGUAGE);
				}	
				
				lResponseResult.append(lResultValDate);
				lResponseResult.append("#");
				int lCntErr = 0;
				
				if(lErrDescList != null && !lErrDescList.isEmpty()){
					for (final String lSingleErr : lErrDescList) {
					// The test depends only on the error map, not on the loop item. So either the
					// first pass breaks out, or no pass does. When ER_PRODSETT_0001_015 is the
					// only code, the output is "R#<code>#<first description>#<value stored for
					// that code>". Otherwise the descriptions are joined with "#".
					if (lErr.containsKey(PT_Constants.ER_PRODSETT_0001_015) && lErr.size() ==1) {
						lResponseResult.append(PT_Constants.ER_PRODSETT_0001_015);
						lResponseResult.append("#");
						lResponseResult.append(lSingleErr);
						lResponseResult.append("#");
						lResponseResult.append(lErr.get(PT_Constants.ER_PRODSETT_0001_015));
						mPwLog.debug("inside value date Err :" + lErr + "err value" + lErr.get(PT_Constants.ER_PRODSETT_0001_015));
						break;
					}
					else	{			
						lResponseResult.append(lSingleErr);
						if (lCntErr != lErrDescList.size() -1){
							lResponseResult.append("#");
						}
						lCntErr++;
					}
				}
				}
				}catch (Exception pEx) {
					mPwLog.error("Exception :" + pEx);
				} 
			} else if ("CUTOFF".equalsIgnoreCase(lEntity)) {
				try {
				List<String> lErrDescList = null;
				final List<String> lEntities = new ArrayList<String>();
				final PT_DataValidator lDataValidate = PT_DataValidatorFactory.mCreateDataValidator("true");
				String lIsCutOffAppl = null;
				String lResult = null;
				final String lBranch = request.getParameter(PT_Constants.TXN_BRANCH_CODE);
				Map<String, Object> lBookingBranchDet = null;
				final Map<String, Object> lFieldData = new HashMap<String, Object>();
				final DateFormat lDateFormat = new SimpleDateFormat("dd/MM/yyyy");
				final String lValueDateStr = request.getParameter(PT_Constants.TXN_VALUE_DATE);
				final java.util.Date lDateParsed = lDateFormat.parse(lValueDateStr);
				lFieldData.put(PT_Constants.TXN_VALUE_DATE, lDateParsed);

				final String lBusinessDateStr = request.getParameter(PT_Constants.BUSINESSDATE);
				final Timestamp lBusinessDateTimeSt = Timestamp.valueOf(lBusinessDateStr);
				lFieldData.put(PT_Constants.BUSINESSDATE, lBusinessDateTimeSt);
				lFieldData.put(PT_Constants.TXN_COUNTRY_CODE, request.getParameter(PT_Constants.TXN_COUNTRY_CODE));
				lFieldData.put(PT_Constants.TXN_ENTITY_ID, Integer.parseInt(request.getParameter(PT_Constants.TXN_ENTITY_ID)));
				lFieldData.put(PT_Constants.PRODUCT_ID, Integer.parseInt(request.getParameter(PT_Constants.PRODUCT_ID)));
				lFieldData.put(PT_Constants.TXN_BRANCH_CODE, request.getParameter(PT_Constants.TXN_BRANCH_CODE));
				lFieldData.put(PT_Constants.TXN_COUNTRY, request.getParameter(PT_Constants.TXN_COUNTRY));
				lFieldData.put(PT_Constants.TXN_TRANSFER_CCY, request.getParameter(PT_Constants.TXN_TRANSFER_CCY));
				lFieldData.put(PT_Constants.ATA_TRNF_TO, request.getParameter(PT_Constants.ATA_TRNF_TO));
				int lProd = Integer.parseInt(request.getParameter(PT_Constants.PRODUCT_ID));
				// For the SWIFT customer and CHAPS out products the payment type is forced to null
				// whatever the request sends. Every other product passes the request's value
				// through.
				if(lProd == PT_Constants.PRODUCT_ID_SWIFT_CUST || lProd == PT_Constants.PRODUCT_ID_CHAPS_OUT){
				
					lFieldData.put(PT_Constants.FED_PAYMENT_TYP, null);
				}
				else{
					lFieldData.put(PT_Constants.FED_PAYMENT_TYP, request.getParameter(PT_Constants.FED_PAYMENT_TYP));
				}
				lFieldData.put(PT_Constants.TXN_BIC, request.getParameter(PT_Constants.TXN_BIC));

			mPwLog.debug("Data in Prod validation i/p:" + lFieldData);
			
				// The cut-off check runs only when this call returns exactly "true". Exactly
				// "false" gives "SUCCESS". Any other value, including null, appends nothing.
				lIsCutOffAppl = lDataValidate.mIsCutOffTimeApplicable(lFieldData);
				
				mPwLog.debug("Cut off applicable"+ lIsCutOffAppl);
				
				if(lIsCutOffAppl != null && lIsCutOffAppl.equals("true")){
					lResult = lDataValidate.mValidateCutOffTime(lFieldData);
					final Map<String, String> lErr = lDataValidate.mErrorCodes;
					if (lErr != null && !lErr.isEmpty()){
						lErrDescList = PT_TrxUtil.mFetchExceptionDetails(lErr, PT_Constants.LANGUAGE);
					}	
					// Response shape when cut-off applies: "R#" alone when there are no errors.
					// Otherwise it is "R#<first description>#<next working day>".
					lResponseResult.append(lResult);
					lResponseResult.append("#");
							
					if(lErrDescList != null && !lErrDescList.isEmpty()){
						lResponseResult.append(lErrDescList.get(0));
						
						// The booking branch record is loaded only when a branch code was sent.
						// Without one, the calendar-code lookup just below dereferences a null
						// map, the catch logs it, and the response stops after the first
						// description.
						if (lBranch != null){
							final Map<String, Object> lPrimaryKeyBkBranch = new HashMap<String, Object>();
							lPrimaryKeyBkBranch.put(PT_Constants.BRANCH_CODE, lBranch);
							lBookingBranchDet = PT_BPSCacheAccessor.mAccessGetRecordByKey(PT_Constants.ENTITYBRANCH, lPrimaryKeyBkBranch, null);
						}
						final String lCalCode = (String) lBookingBranchDet.get(PT_Constants.CALENDAR_CODE);
						// The next working day is counted from the requested value date on the
						// branch's calendar, not from the business date. It is formatted with the
						// manual-transaction date format.
						Date lNextWorkDay = PT_BPSCacheAccessor.mGetNextWorkingDay(lCalCode, lDateParsed);
						String lNextWorkDayStr = null;
						lNextWorkDayStr = PT_Util.mAddDateToString(lNextWorkDay, PT_Constants.MANUALTRX_DATE_FORMAT);
						mPwLog.debug("Next working day :" + lNextWorkDayStr);
						lResponseResult.append("#");
						lResponseResult.append(lNextWorkDayStr);
					}
						
				}else if(lIsCutOffAppl != null && lIsCutOffAppl.equals("false")){
					// The response is just "SUCCESS", with no "#" separator, so clients must
					// handle both response shapes.
					lResponseResult.append("SUCCESS");
				}
			}catch (Exception pEx) {
					mPwLog.error("Exception :" + pEx);
				}
			}else if("ONLOADFED".equalsIgnoreCase(lEntity)){
				try{
					List<String> lErrDescList = null;
					int lCntErr = 0;
					final PT_DataValidator lDataValidate = PT_DataValidatorFactory.mCreateDataValidator("true");
					List<String> lEntities = new ArrayList<String>();
					final Map<String, Object> lFieldData = new HashMap<String, Object>();
					String lResultProd = null;
					// Runs four product-setting checks in one validator call: execution, booking
					// branch, SI and registered payee.
					lEntities.add("EXECUTION");
					lEntities.add("BOOKINGBRANCH");
					lEntities.add("SI");
					lEntities.add("REGPAYEE");
					
					lFieldData.put(PT_Constants.TXN_COUNTRY_CODE, request.getParameter(PT_Constants.TXN_COUNTRY_CODE));
					lFieldData.put(PT_Constants.TXN_ENTITY_ID, Integer.parseInt(request.getParameter(PT_Constants.TXN_ENTITY_ID)));
					lFieldData.put(PT_Constants.PRODUCT_ID, Integer.parseInt(request.getParameter(PT_Constants.PRODUCT_ID)));
					lFieldData.put(PT_Constants.TXN_BRANCH_CODE, request.getParameter(PT_Constants.TXN_BRANCH_CODE));
				
					
					mPwLog.debug("Data in Prod validation i/p :" + lFieldData);
					lResultProd = lDataValidate.mValidateProductSetDet(lFieldData, lEntities);
					final Map<String, String> lErr = lDataValidate.mErrorCodes;
					
					if (lErr != null && !lErr.isEmpty()){
						lErrDescList = PT_TrxUtil.mFetchExceptionDetails(lErr, PT_Constants.LANGUAGE);
					}
					
					lResponseResult.append(lResultProd);
					lResponseResult.append("#");
					
					if(lErr != null && !lErr.isEmpty()){
						
						// After "R#" every error code is listed, each followed by "#", then the
						// descriptions joined by "#". For codes A and B with descriptions dA and
						// dB this gives "R#A#B#dA#dB". Codes appear in the map's iteration order.
						final Iterator<Map.Entry<String, String>> lIterate = lErr.entrySet().iterator();
						
						while(lIterate.hasNext()){
							final Map.Entry<String, String> lEntry = lIterate.next();
							lResponseResult.append(lEntry.getKey());
							lResponseResult.append("#");
						}
					}
					
					if(lErrDescList != null && !lErrDescList.isEmpty()){
						
						for (final String lSingleErr : lErrDescList) {
							
							lResponseResult.append(lSingleErr);
							
							if (lCntErr !=  lErrDescList.size() -1){
								lResponseResult.append("#");
							}
							lCntErr++;
						}
					}
				
				}catch (Exception pEx) {
					mPwLog.error("Exception :" + pEx);
				}
			}
			else if (lEntity.equalsIgnoreCase("SIENDDATE")) {
				// Unlike the literal-first tests around it, this branch's test calls
				// equalsIgnoreCase on lEntity itself. So the entity must be non-null by the time
				// the chain reaches it, or the call throws outside any try.
				try{
					List<String> lErrDescList = null;
					final PT_DataValidator lDataValidate = PT_DataValidatorFactory.mCreateDataValidator("true");
					List<String> lEntities = new ArrayList<String>();
					lEntities.add("SIENDDATE");
					
					final Map<String, Object> lFieldData = new HashMap<String, Object>();
					
					lFieldData.put(PT_Constants.TXN_COUNTRY_CODE, request.getParameter(PT_Constants.TXN_COUNTRY_CODE));
					lFieldData.put(PT_Constants.TXN_ENTITY_ID, Integer.parseInt(request.getParameter(PT_Constants.TXN_ENTITY_ID)));
					lFieldData.put(PT_Constants.PRODUCT_ID, Integer.parseInt(request.getParameter(PT_Constants.PRODUCT_ID)));
					final String lEndDateStr = request.getParameter(PT_Constants.TXN_EXEC_END_DT);
					final DateFormat lDateFormat = new SimpleDateFormat("dd/MM/yyyy");
					
					// The SI end date must be dd/MM/yyyy. It is stored as a parsed Date under the
					// same key it arrived with.
					final java.util.Date lDateParsed = lDateFormat.parse(lEndDateStr);
					lFieldData.put(PT_Constants.TXN_EXEC_END_DT, lDateParsed);
					String lResultProd = null;
					lResultProd = lDataValidate.mValidateProductSetDet(lFieldData, lEntities);
					final Map<String, String> lErr = lDataValidate.mErrorCodes;
					
					if (lErr != null && !lErr.isEmpty()){
						lErrDescList = PT_TrxUtil.mFetchExceptionDetails(lErr, PT_Constants.LANGUAGE);
					}
					
					lResponseResult.append(lResultProd);
					lResponseResult.append("#");
				
					if(lErrDescList != null && !lErrDescList.isEmpty()){
						
							// Only the first translated description is returned, as
							// "R#<description>". With no errors the response is "R#".
							lResponseResult.append(lErrDescList.get(0));
						}
				
				}catch (Exception pEx) {
					mPwLog.error("Exception :" + pEx);
				}
			}else if("SELECT_ROUTE".equalsIgnoreCase(lEntity)){
				try {
					PT_DataGenerator lDataGen = PT_DataGeneratorFactory.mCreateDataGenerator("true");
					mPwLog.debug("inside SELECT_ROUTE");
					final String lTfrCurency = request.getParameter("ccy");
					final String lBic = request.getParameter("bic");
					final String lEntityId = request.getParameter("entityid");
					final String lCountry = request.getParameter("countrycode");
					final String lBranch = request.getParameter("branchcode");
					final String lRouteCode = request.getParameter("RouteCode");
					// Same flow as POPULATE_ROUTE except that the route is generated for the given
					// route code, not the default route.
					final JSONObject lRouteOp = (JSONObject) lDataGen.mGenerateRouteBasedOnRouteCd(lTfrCurency, lBic, Integer.parseInt(lEntityId), lCountry, lBranch, lRouteCode);
					final String lStatus = lRouteOp.getString("STATUS");
					mPwLog.debug("lRouteOp inside SELECT_ROUTE" + lRouteOp.toString());
				    
					Map<String, String> lErr = null;
					List<String> lErrDescList = null;
					// A non-SUCCESS status with error codes adds the first description under
					// "ERROR". Without codes, the route object is returned unchanged.
					if (lStatus != null && !(lStatus.equals("SUCCESS"))) {
						lErr = lDataGen.mErrorCodes;
						if (lErr != null && !lErr.isEmpty()){
							lErrDescList = PT_TrxUtil.mFetchExceptionDetails(lErr, PT_Constants.LANGUAGE);
							lRouteOp.put("ERROR", lErrDescList.get(0));
					    }
				    }
					lResponseResult.append(lRouteOp.toString());
				}  catch (Exception pEx) {
					mPwLog.error("Exception :" + pEx);
				}
			}else if("ENRICHACCT".equalsIgnoreCase(lEntity)){
				try {
					String lDbAcct = null;
					lDbAcct = request.getParameter("TXN_PAY_ACC");
					// Details of the account in TXN_PAY_ACC supply the title, external currency
					// and internal number. A null result makes the first get throw, and the catch
					// leaves the response empty.
					Map<String,String> lDet = PT_StaticEntity_DS.mFetchDebitCustDetails(lDbAcct);
					mPwLog.debug("lDet :"+lDet);
					final JSONArray lJSONAcctArr = new JSONArray();
					final JSONObject lJSONAccObj = new JSONObject();
					final JSONObject lObj = new JSONObject();
					lJSONAccObj.put("ACC_TITLE",lDet.get("ACC_TITLE"));
					lJSONAccObj.put("EXT_ACC_CURR",lDet.get("EXT_ACC_CURR"));  
					lJSONAccObj.put("INT_ACC_NO",lDet.get("INT_ACC_NO"));
					String lCrAcct = null;
					lCrAcct = request.getParameter("TXN_DEBIT_ACCOUNT");
					mPwLog.debug("lCrAcct :  "+ lCrAcct);
					// The account in TXN_DEBIT_ACCOUNT is looked up with the same method. Its
					// title and internal number are stored under the CRE_ prefixed keys.
					Map<String,String> lCreditDet = PT_StaticEntity_DS.mFetchDebitCustDetails(lCrAcct);
					mPwLog.debug("lCreditDet :"+lCreditDet);

					lJSONAccObj.put("CRE_ACC_TITLE",lCreditDet.get("ACC_TITLE"));
					lJSONAccObj.put("CRE_INT_ACC_NO",lCreditDet.get("INT_ACC_NO"));
					
					
				  //     method call for Exch rate
					PT_ExchangeRateVO exchangeRate = setVOObject(request);
				    // The exchange VO's debit currency is replaced by the paying account's
				    // external currency, whatever "debitcurrency" the request sent. The generator
				    // is chosen from productid.
				    exchangeRate.setDebitCurrency(lDet.get("EXT_ACC_CURR"));
					PT_DataGenerator lPt_DataGeneratorFactory= PT_DataGeneratorFactory.mCreateDataGeneratorProd(lProductId);
					exchangeRate = (PT_ExchangeRateVO)lPt_DataGeneratorFactory.mGenerateExRateDetails(exchangeRate);
					mPwLog.info("exchange Rate : "+exchangeRate);
					lJSONAccObj.put("SETT_DR_AMT", exchangeRate.getDebitAmount());
					lJSONAccObj.put("SETT_EXCHANGE_RATE", exchangeRate.getComputeRate());
					lJSONAcctArr.put(lJSONAccObj);
					// The response is {"ENRICHACCT":[{...}]}: a one-element array holding the
					// account fields, the settlement debit amount and the computed rate.
					lObj.put("ENRICHACCT", lJSONAcctArr);
					lResponseResult.append(lObj.toString());
				}
				catch (Exception pEx) {
					mPwLog.error("Exception :" + pEx);
				}
			}else if ("SUSPECTTRN".equalsIgnoreCase(lEntity)) {
				try
				{
					final PT_DataValidator lData = PT_DataValidatorFactory.mCreateDataValidator("true");
					final Map<String, Object> pFieldData = new HashMap<String, Object>();
					pFieldData.put(PT_Constants.DFD_PE_DD_NACH_USER_NAME, request.getParameter("OrderingUserName"));
					pFieldData.put(PT_Constants.DFD_PE_DD_NACH_DR_NAME, request.getParameter("DebtorName"));
					pFieldData.put(PT_Constants.DFD_PE_DD_MND_DB_BANK_NAME, request.getParameter("DebtorBank"));
					// This branch reads its product id from "ProductId" with a capital P, not from
					// "productid".
					pFieldData.put(PT_Constants.PRODUCT_ID, Integer.parseInt(request.getParameter("ProductId")));
					// The suspect-transaction check's status string is the whole response.
					String lStatus = lData.mCheckForSuspectTrx(pFieldData);
					lResponseResult.append(lStatus);
				
				} catch (Exception pEx) {
					mPwLog.error("Exception :", pEx);
				} 
			}	
		}
	else{
		
		// Reached only for CHG_FIND_CALC, CHG_RECALCULATE or CHG_CALCULATE, compared
		// case-insensitively. Every request parameter goes to the charges API through lRequestMap.
		// There is no try, so any exception leaves doGet.
		mPwLog.debug("Inside servlet CHG_FIND_CALC Method");
		
		// Getting the Charges Details from Screen
		mPwLog.debug("lChargesDetails Map :" + lRequestMap);
			
		// Instantiating the API
		APIIntegratorInterface lIntegratorInterface = null;
		APIIntegratorFactory lIntegratorFactory = null;
		
		// creating the object for api
		lIntegratorFactory = new APIIntegratorFactory();
			
		// getting the API
		lIntegratorInterface = lIntegratorFactory.getAPI(PT_Constants.CHARGESAPI);
		mPwLog.debug("lIntegratorInterface: "+lIntegratorInterface);
		// Creating the result object
		JSONObject lChargesResult = null ;
		
		lChargesResult = (JSONObject) lIntegratorInterface.getAPIResult(lRequestMap);
		
		mPwLog.debug("lChargesResult :"+ lChargesResult);
				
		// Appending the Result in SB
		lResponseResult.append(lChargesResult.toString());
	}
		// The second chain is evaluated after the first one whatever the first did. Its names do
		// not overlap with those handled above, so at most one branch across both chains appends
		// to the buffer.
		if("ACCOUNT_VALIDATIONS".equalsIgnoreCase(lEntity)){

			mPwLog.debug("Inside Controller and  Entity  :"+lEntity);
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			java.sql.Date lValdate;
			java.util.Date utilDate = null;
			
		try{
			List<String> lErrDescList = null;
			int lCntErr = 0;
			final String lDebitAcctNo = request.getParameter("DebitAccountNo");
		    mPwLog.debug("Debit Account No  From Screen..." +lDebitAcctNo);
		    
		    final String lTransCurr= request.getParameter("TransCurr");
		    mPwLog.debug("Transfer Currency From Screen..." +lTransCurr);
		    
		    final String lAccCurr= request.getParameter("AccCurr");
		    mPwLog.debug("Account Currency From Screen..." +lAccCurr);
		    
		    String lValueDate= request.getParameter("ValueDate");
		    // The value date must be dd/MM/yyyy. It is converted to java.sql.Date keeping the
		    // parsed midnight time in milliseconds.
		    utilDate = dateFormat.parse(lValueDate);
		    lValdate = new java.sql.Date(utilDate.getTime());
		    mPwLog.debug("Value Date From Screen..." +lValdate);
			
			// productid must be numeric here. Other branches strip a leading character from it or
			// compare it with a code, so clients must send the form each entity expects.
			int lProdId=Integer.parseInt(request.getParameter("productid"));
			mPwLog.debug("Product ID in Controller.."+lProdId);
			
			final String lDbCrFlag = request.getParameter("DbCrFlag");
		    mPwLog.debug("Debit ACredit Flag From Screen..." +lDbCrFlag);
			
			final PT_DataValidator lDataValidateAcc = PT_DataValidatorFactory.mCreateDataValidator("true");
			String lAccStatus = null;
			
				// DbCrFlag is passed straight through; the validator decides how it affects the
				// account checks.
				lAccStatus = lDataValidateAcc.mValidateCustomerAcct(lDebitAcctNo, lTransCurr, lAccCurr, lValdate, lProdId,lDbCrFlag);
				mPwLog.debug("lAccStatus in Controller  :"+lAccStatus);
				
			
			final Map<String, String> lErr = lDataValidateAcc.mErrorCodes;
			
		if (lErr != null && !lErr.isEmpty()){
			lErrDescList = PT_TrxUtil.mFetchExceptionDetails(lErr, PT_Constants.LANGUAGE);
		}
	
		lResponseResult.append(lAccStatus);
		
		lResponseResult.append("#");
		
		// Same shape as ONLOADFED: "R#", every error code followed by "#", then the descriptions
		// joined by "#".
		if(lErr != null && !lErr.isEmpty()){
			
			final Iterator<Map.Entry<String, String>> lIterate = lErr.entrySet().iterator();
			
			while(lIterate.hasNext()){
				final Map.Entry<String, String> lEntry = lIterate.next();
				lResponseResult.append(lEntry.getKey());
				lResponseResult.append("#");
			}
		}
		
		if(lErrDescList != null && !lErrDescList.isEmpty()){
			for (final String lSingleErr : lErrDescList) {
				
				lResponseResult.append(lSingleErr);
				
				if (lCntErr !=  lErrDescList.size() -1){
					lResponseResult.append("#");
				}
				lCntErr++;
			}
		}
		mPwLog.debug("lResponseResult in Controller  :"+lResponseResult);
		}catch (Exception pEx) {
			mPwLog.error("Exception :" + pEx);
		} 
		 } else if("CROSSCURRENCYTRF".equals(lEntity)){
			 try
			 {
				 // CROSSCURRENCYTRF and FOREIGNCURRENCYTRF are matched with case-sensitive equals,
				 // so a different letter case reaches no branch and returns an empty body.
				 List<String> lErrDescList = null;
				 int lCntErr = 0;
				 final PT_DataValidator lDataValidateCcy = PT_DataValidatorFactory.mCreateDataValidator("true");
				 List<String> lEntities = new ArrayList<String>();
				 String lResultCrossCcyVal = null;
				 final Map<String, Object> lFieldData = new HashMap<String, Object>();
				 final String lAccountCcy = request.getParameter(PT_Constants.TXN_ACCOUNT_CCY);
				 final String lBranchCode = request.getParameter(PT_Constants.TXN_BRANCH_CODE);
				 final String lDebitAccNo = request.getParameter(PT_Constants.TXN_DEBIT_ACCOUNT);
				 final String lTrnfCcy = request.getParameter(PT_Constants.TXN_TRANSFER_CCY); 
				 
				 lFieldData.put(PT_Constants.TXN_ACCOUNT_CCY, lAccountCcy);
				 lFieldData.put(PT_Constants.TXN_BRANCH_CODE, lBranchCode);
				 lFieldData.put(PT_Constants.TXN_DEBIT_ACCOUNT, lDebitAccNo);
				 lFieldData.put(PT_Constants.TXN_TRANSFER_CCY, lTrnfCcy);
				 lFieldData.put(PT_Constants.TXN_COUNTRY_CODE, request.getParameter(PT_Constants.TXN_COUNTRY_CODE));
				 lFieldData.put(PT_Constants.TXN_ENTITY_ID, Integer.parseInt(request.getParameter(PT_Constants.TXN_ENTITY_ID)));
				 lFieldData.put(PT_Constants.PRODUCT_ID, Integer.parseInt(request.getParameter(PT_Constants.PRODUCT_ID)));
				
				 lEntities.add("CROSSCURRENCYTRF");

				 mPwLog.debug("Data in Prod validation i/p Cross Ccy :" + lFieldData);
				 
				 // Only the CROSSCURRENCYTRF check of the product settings runs. The account
				 // currency, transfer currency, debit account and branch are the inputs.
				 lResultCrossCcyVal = lDataValidateCcy.mValidateProductSetDet(lFieldData, lEntities);

				 final Map<String, String> lErr = lDataValidateCcy.mErrorCodes;
				 
				 if (lErr != null && !lErr.isEmpty()){
						lErrDescList = PT_TrxUtil.mFetchExceptionDetails(lErr, PT_Constants.LANGUAGE);
				 }
					
				 lResponseResult.append(lResultCrossCcyVal);
				 
				 lResponseResult.append("#");
					
				 if(lErr != null && !lErr.isEmpty()){
						
					final Iterator<Map.Entry<String, String>> lIterate = lErr.entrySet().iterator();
						
					while(lIterate.hasNext()){
						final Map.Entry<String, String> lEntry = lIterate.next();
						lResponseResult.append(lEntry.getKey());
						lResponseResult.append("#");
					}
				 }
					
				 if(lErrDescList != null && !lErrDescList.isEmpty()){
					for (final String lSingleErr : lErrDescList) {
							
						lResponseResult.append(lSingleErr);
							
						if (lCntErr !=  lErrDescList.size() -1){
							lResponseResult.append("#");
						}
						lCntErr++;
					}
				 }
				 mPwLog.debug("lResponseResult in Controller  :"+lResponseResult);
			}catch (Exception pEx) {
				mPwLog.error("Exception in Cross Ccy Validation:", pEx);
			}
		}else if("FOREIGNCURRENCYTRF".equals(lEntity)){
			 try
			 {
				// Same flow as the cross-currency branch, but without the account currency and
				// with only the FOREIGNCURRENCYTRF check.
				int lCntErr = 0;
				List<String> lErrDescList = null;
				 final PT_DataValidator lDataValidateFccy = PT_DataValidatorFactory.mCreateDataValidator("true");
				 List<String> lEntities = new ArrayList<String>();
				 String lResultForeignCcy = null;
				 final Map<String, Object> lFieldData = new HashMap<String, Object>();
				 final String lTransfCcy = request.getParameter(PT_Constants.TXN_TRANSFER_CCY); 
				 final String lBranchCode = request.getParameter(PT_Constants.TXN_BRANCH_CODE);
				 final String lDebitAccNo = request.getParameter(PT_Constants.TXN_DEBIT_ACCOUNT);
				 
				 lFieldData.put(PT_Constants.TXN_BRANCH_CODE, lBranchCode);
				 lFieldData.put(PT_Constants.TXN_DEBIT_ACCOUNT, lDebitAccNo);
				 lFieldData.put(PT_Constants.TXN_COUNTRY_CODE, request.getParameter(PT_Constants.TXN_COUNTRY_CODE));
				 lFieldData.put(PT_Constants.TXN_ENTITY_ID, Integer.parseInt(request.getParameter(PT_Constants.TXN_ENTITY_ID)));
				 lFieldData.put(PT_Constants.PRODUCT_ID, Integer.parseInt(request.getParameter(PT_Constants.PRODUCT_ID)));
				 lFieldData.put(PT_Constants.TXN_TRANSFER_CCY, lTransfCcy);
				 
				 lEntities.add("FOREIGNCURRENCYTRF");

				 mPwLog.debug("Data in Prod validation i/p ForeignCcy :" + lFieldData);
				 
				 // The output is again "R#", the codes each followed by "#", then the descriptions
				 // joined by "#".
				 lResultForeignCcy = lDataValidateFccy.mValidateProductSetDet(lFieldData, lEntities);

				 final Map<String, String> lErr = lDataValidateFccy.mErrorCodes;
				 
				 if (lErr != null && !lErr.isEmpty()){
						lErrDescList = PT_TrxUtil.mFetchExceptionDetails(lErr, PT_Constants.LANGUAGE);
				 }
					
				 lResponseResult.append(lResultForeignCcy);
				 
				 lResponseResult.append("#");
					
				 if(lErr != null && !lErr.isEmpty()){
						
					final Iterator<Map.Entry<String, String>> lIterate = lErr.entrySet().iterator();
						
					while(lIterate.hasNext()){
						final Map.Entry<String, String> lEntry = lIterate.next();
						lResponseResult.append(lEntry.getKey());
						lResponseResult.append("#");
					}
				 }
					
				 if(lErrDescList != null && !lErrDescList.isEmpty()){
					for (final String lSingleErr : lErrDescList) {
							
						lResponseResult.append(lSingleErr);
							
						if (lCntErr !=  lErrDescList.size() -1){
							lResponseResult.append("#");
						}
						lCntErr++;
					}
				 }
				 mPwLog.debug("lResponseResult in Controller  :"+lResponseResult);
			}catch (Exception pEx) {
				mPwLog.error("Exception in  Foreign Ccy Validation :", pEx);
			}
		}else if("USERDECISION".equals(lEntity)){
			mPwLog.debug("Inside USERDECISION "+lEntity);
			StringBuilder lStatus = null;
			HashMap<String , Object> lUserdecisionMap = null;
			String lStatusMap = null;
			String lCheqNum = null;
			String lUserDecision = null;
			StringTokenizer lStChq = null;
			StringTokenizer lStDec = null;
			PT_POSPAY_UserDecision lDecisionObj = null;
			String lCnum = null;
			String lUdec = null;
			
			try {
				// USERDECISION and MARKVOID are also matched case-sensitively.
				lUserdecisionMap = new HashMap<String , Object>();
				lStatus = new StringBuilder();
				lDecisionObj = new PT_POSPAY_UserDecision();
				lCheqNum = request.getParameter("lCheqNum");
				lUserDecision = request.getParameter("lUserDecision");
				/*
				 * Splitting the comma separated cheque numbers and user decisions
				 */
				lStChq = new StringTokenizer(lCheqNum, ",");
				lStDec = new StringTokenizer(lUserDecision,",");
				
			
				// The two comma lists are paired by position and pairing stops at the shorter
				// list. Cheque numbers and decisions are trimmed. A repeated cheque number keeps
				// its last decision. For example "101, 102" with "A,B" gives {101=A, 102=B}. A
				// null parameter makes the tokenizer throw, and the catch leaves the response
				// empty.
				while(lStChq.hasMoreElements() && lStDec.hasMoreElements() )
				{
					lCnum = (String) lStChq.nextElement();
					lCnum = lCnum.trim();	 
					lUdec = (String) lStDec.nextElement();
					lUdec = lUdec.trim();
					lUserdecisionMap.put(lCnum, lUdec);
				}
				
				// The decision service's status string is the whole response.
				lStatusMap = lDecisionObj.PPCheckDecision(lUserdecisionMap);
				lResponseResult.append(lStatusMap);
				mPwLog.debug("Exiting from USERDECISION");
			} catch (Exception e) {
				mPwLog.debug("Exception in User Decsion Interface",e);
			}
		}else if("MARKVOID".equals(lEntity)){
				mPwLog.debug("Inside MARKVOID "+lEntity);
				String lStatus = null;
				HashMap<String , Object> lInputMap = null;
				String lCheq = null;
				PT_POSPAY_StaleCheck lVoidObj = null;
				Long lChkNum = null;
				try {
					lInputMap = new HashMap<String , Object>();
					lVoidObj = new PT_POSPAY_StaleCheck();
					lCheq = request.getParameter("lVoidChequeNumber");
					// The cheque number must be a whole number in long range; otherwise
					// NumberFormatException is caught and logged.
					lChkNum = new Long(lCheq);
					mPwLog.debug("Cheque Number= "+lChkNum);
					lInputMap.put("CHEQUE", lChkNum);
					lStatus = lVoidObj.mMarkVoid(lInputMap);
					// Only a SUCCESS status, in any case, is written back. A failed void leaves
					// the response empty and is only logged.
					if(lStatus.equalsIgnoreCase("SUCCESS")){
						mPwLog.debug("Cheque Has been voided!");
						lResponseResult.append(lStatus);
						mPwLog.debug("Exiting from MARKVOID");
					}else {mPwLog.debug("Void failed!");}
				} catch (Exception e) {
						mPwLog.debug("Exception in cheque Void method",e);
				}
		}else if("FILEAUTHRIZATION".equalsIgnoreCase(lEntity)){
			
			try {
			RequestDispatcher lDispacter = null;
				mPwLog.debug("inside File Authorization");
				HashMap<String , Object> hmFileName = new HashMap<String, Object>();
				final String lfilename = request.getParameter("filename");
				final String lstatus   = request.getParameter("status");
				final String lUserId = request.getParameter("USERID");
				hmFileName.put("FILE_NAME", lfilename);
				hmFileName.put("STATUS", lstatus);
				hmFileName.put("USERID", lUserId);
				PT_ServicesImpl ptServiceDS= new PT_ServicesImpl();
				// The authorization result's STATUS is appended to the buffer. The request is then
				// forwarded to AuthCheck.jsp with the submitted status and isFromControl=Y in the
				// query string. After the JSP returns, the buffer write at the end of doGet still
				// runs.
				HashMap lResult=ptServiceDS.backOfficeAuthorizeFile(hmFileName);
				lResponseResult.append(lResult.get("STATUS"));
				lDispacter = request.getRequestDispatcher("AuthCheck.jsp?status="+lstatus+"&isFromControl=Y");
				lDispacter.forward(request, response);
				
				
			} catch (Exception e) {				
				mPwLog.debug("Exception :",e);
			}		    					
		}
		else if("CREDITACCDET".equalsIgnoreCase(lEntity)){
			
			try{
				RequestDispatcher lDispacter = null;
				mPwLog.debug("inside File Authorization");
				final String lCreditAccNo = request.getParameter("CREDITACCNO");		
				JSONObject lAccDet = new JSONObject();		
				// Each of the four static lookup branches returns the lookup's JSON unchanged. An
				// exception leaves the response empty.
				lAccDet=PT_StaticEntity_DS.mGetAccDetails(lCreditAccNo);
				mPwLog.debug("CREDITACCDET.... : "+ lAccDet);
				lResponseResult.append(lAccDet.toString());
				
			}catch (Exception e){
				mPwLog.debug("Exception :",e);
			}
			}
		else if("CUSTDET".equalsIgnoreCase(lEntity)){
			
			try{
				RequestDispatcher lDispacter = null;
				mPwLog.debug("inside Customer Details");
				final String lCustId = request.getParameter("ORD_CUST_ID");		
				JSONObject lAccDet = new JSONObject();		
				// Customer details are keyed by the ordering customer id.
				lAccDet=PT_StaticEntity_DS.mGetCustDetails(lCustId);
				mPwLog.debug("CUSTDET.... : "+ lAccDet);
				lResponseResult.append(lAccDet.toString());
				
			}catch (Exception e){
				mPwLog.debug("Exception :",e);
			}
		}
		else if("BANKDETAIL".equalsIgnoreCase(lEntity)){
			
			try{
				RequestDispatcher lDispacter = null;
				mPwLog.debug("inside Customer Details");
				final String lBankIdentifier = request.getParameter("BANK_IDENTIFIER");		
				JSONObject lAccDet = new JSONObject();		
				// BANKDETAIL, singular, returns JSON. It is separate from BANKDETAILS, which
				// forwards to a JSP.
				lAccDet=PT_StaticEntity_DS.mGetBankDetails(lBankIdentifier);
				mPwLog.debug("BANKDETAIL.... : "+ lAccDet);
				lResponseResult.append(lAccDet.toString());
				
			}catch (Exception e){
				mPwLog.debug("Exception :",e);
			}
		}
		else if("CREDITOR_DETAILS".equalsIgnoreCase(lEntity)){
			
			try{
				RequestDispatcher lDispacter = null;
				mPwLog.debug("inside Customer Details");
				final String lCredAccNo = request.getParameter("CREDIT_ACC_NO");		
				JSONObject lAccDet = new JSONObject();		
				// Creditor details are keyed by the credit account number.
				lAccDet=PT_StaticEntity_DS.mGetCredAccDetails(lCredAccNo);
				mPwLog.debug("CREDITOR_DETAILS.... : "+ lAccDet);
				lResponseResult.append(lAccDet.toString());
				
			}catch (Exception e){
				mPwLog.debug("Exception :",e);
			}
		}
		
		else if("MANDATE_EXEC_DT".equalsIgnoreCase(lEntity)){
			
		
			ArrayList lMandateExeDt = null ;
			final String lExecDt =  request.getParameter("lExecDate");
			SimpleDateFormat dateFormat = null;
			Date lFinalExecDt = null;
			mPwLog.debug("lExecDt: "+lExecDt);
			
			try {
				// The list is created before parsing. If the date is not dd/MM/yyyy, the empty
				// list is still appended below as "[]".
				lMandateExeDt = new ArrayList();
				dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				lFinalExecDt = dateFormat.parse(lExecDt);
				final java.sql.Date sqlDate = new java.sql.Date(lFinalExecDt.getTime());		
				lMandateExeDt = PT_StaticEntity_DS.getMandateExecDt(sqlDate);
			}catch (Exception e) {
				mPwLog.error("Excpetion in Controller MANDATE_EXEC_DT", e);
			}
			
			lResponseResult.append(lMandateExeDt.toString());
			mPwLog.debug("lMandateExeDt Object : " + lMandateExeDt.toString());
		 
		}else if ("MANDATE_ROUTE".equalsIgnoreCase(lEntity)) 
		{
			
			try {				
			
				String lStatusMsg = "";
				int lUpdatedTrxCount = 0;
				List<BigDecimal> lWorkitems = PT_TrxUtil_DS.mFetchMandateTrxs();
				// An empty list gives "No Mandates are found". A non-empty list is routed, and the
				// success text appears only when at least one transaction was updated. A null
				// list, or zero updates, leaves the message empty.
				if(lWorkitems != null && lWorkitems.isEmpty())
				{
					lStatusMsg = "No Mandates are found";					
				}else if(lWorkitems != null && ! lWorkitems.isEmpty())
				{	
					lUpdatedTrxCount = PT_TrxUtil_DS.mRouteMandateTrxs(lWorkitems);
					if(lUpdatedTrxCount > 0)
					{
						lStatusMsg = "Mandates are routed successfully ";	
					}				
				}
				lResponseResult.append(lStatusMsg.toString());			
				
			}catch (Exception e) {
				mPwLog.debug("Exception in MANDATE_ROUTE..",e);
			}
		
		}
		
		mPwLog.debug("lResponceResult : " + lResponseResult.toString());
        // The one write for every branch that built its result in the buffer. Branches that
        // failed, or matched nothing, send an empty body.
        response.getWriter().write(lResponseResult.toString()); 
	
	}

	protected void doGet2(HttpServletRequest request, HttpServletResponse response, StringBuffer lResponseResult,
			String lEntity) throws ServletException, IOException {

	}
	/**
	 * The identifier letter selects which single field receives the "id" parameter: B sets the
	 * bank code, C the BIC, U the IBAN and F the ABA. Any other value, including null, sets none
	 * of them. Name, city, country and bank type are copied in every case.
	 */
	private PT_BankVO setBankVo(HttpServletRequest request,String mIdentifier){
		final PT_BankVO ptBankVo = new PT_BankVO();
		if("B".equals(mIdentifier))
		{ptBankVo.setBankCode(request.getParameter("id"));}
	else if("C".equals(mIdentifier))
	{ptBankVo.setBankBIC(request.getParameter("id"));}
	else if("U".equals(mIdentifier))
	{ptBankVo.setBankIBAN(request.getParameter("id"));}
	else if("F".equals(mIdentifier))
	{ptBankVo.setBankABA(request.getParameter("id"));}
	ptBankVo.setBankName(request.getParameter("bankname"));
	ptBankVo.setCity(request.getParameter("city"));
	ptBankVo.setCountry(request.getParameter("country"));
	ptBankVo.setBankType(request.getParameter("banktype"));
	
	return ptBankVo;
}

	/**
	 * Copies only the parameters that are present, so absent ones keep the VO's defaults.
	 * Parameter names mix cases, for example "branchCode", "eventCode" and "businessDate" against
	 * lowercase "productid". Callers must use these exact spellings.
	 */
	private PT_ExchangeRateVO setVOObject(HttpServletRequest request) {

		mPwLog.debug("setVOObject::");

		final PT_ExchangeRateVO exchangeRate = new PT_ExchangeRateVO();

		if (request.getParameter("productid") != null)
		{
			exchangeRate.setProductId(request.getParameter("productid"));
		}
		if (request.getParameter("debitaccno") != null)
		{
			exchangeRate.setDebitAccountNo(request.getParameter("debitaccno"));
		}
		if (request.getParameter("debitcurrency") != null)
		{
			exchangeRate.setDebitCurrency(request.getParameter("debitcurrency"));
		}
		if (request.getParameter("transfercurrency") != null)
		{
			exchangeRate.setTransferCurrency(request.getParameter("transfercurrency"));
		}
		if (request.getParameter("debitamount") != null)
		{
			// Amounts are parsed with BigDecimal. Text such as "1,000.00" throws
			// NumberFormatException, which ends the calling branch.
			exchangeRate.setDebitAmount(new BigDecimal(request.getParameter("debitamount")));
		}
		if (request.getParameter("transferamount") != null)
		{
			exchangeRate.setTransferAmount(new BigDecimal(request.getParameter("transferamount")));
		}
		if (request.getParameter("ratetype") != null)
		{
			exchangeRate.setRateType(request.getParameter("ratetype"));
		}
		if (request.getParameter("entitycode") != null)
		{
			exchangeRate.setEntityCode(request.getParameter("entitycode"));
		}
		if (request.getParameter("branchcountry") != null)
		{
			exchangeRate.setBranchCountry(request.getParameter("branchcountry"));
		}
		if (request.getParameter("branchCode") != null)
		{
			exchangeRate.setBranchCode(request.getParameter("branchCode"));
		}
		if (request.getParameter("eventCode") != null)
		{
			exchangeRate.setEventCode(request.getParameter("eventCode"));
		}
		if (request.getParameter("businessDate") != null)
		{
			exchangeRate.setBusinessDate(request.getParameter("businessDate"));
		}
		mPwLog.info("Final ExchangeRate : " + exchangeRate.toString());
		return exchangeRate;
	}
	private ArrayList split(String strSource, String strSeperator) throws Exception
    {
        int intLength = 0;
        int intPreviousPos = 0;
        int intCurrentPos = 0;

        ArrayList arrListElement = new ArrayList();

        if (mPwLog.isDebugEnabled())
        {
            mPwLog.debug("strSource=" + strSource);
        }

        while (strSource != null && !"".equals(strSource))
        {
            intLength = strSource.length();
            intCurrentPos = strSource.indexOf(strSeperator, intCurrentPos);

            if (intPreviousPos == intCurrentPos)
            {
                arrListElement.add(URLDecoder.decode("", "UTF-8"));
            }
            else
            {
                if (intCurrentPos == -1)
                {
                    arrListElement.add(URLDecoder.decode(strSource.substring(intPreviousPos, intLength), "UTF-8").trim());

                    break;
                }

                arrListElement.add(URLDecoder.decode(strSource.substring(intPreviousPos, intCurrentPos), "UTF-8").trim());
            }

            intCurrentPos++;
            intPreviousPos = intCurrentPos;
        }

        if (mPwLog.isDebugEnabled())
        {
            mPwLog.debug("arrListElement=" + arrListElement);
        }

        return arrListElement;
    }

}

/*
 * Routes accounting requests to AccountingService according to the ACCAPITYPE entry of the input
 * map. For FINDACCSET it fetches the accounting set and returns one of three things: an error
 * JSON, the raw service map, a role JSON for ajax callers, or a settlement grid map keyed by
 * DFD_PE_COM names. For GENACCENTRY it generates the entry and returns the service map or an error
 * JSON. Each step catches and logs its own exceptions, so callers see null or a partly built
 * result rather than an exception. The only shared state is the static logger.
 */
package com.ixleto.payments.api.integrator;

import com.ixleto.hubs.services.accounting.AccountingService;
import com.ixleto.hubs.services.accounting.valueobjects.AccSetEntryVO;
import com.ixleto.hubs.services.accounting.valueobjects.AccSetRoleVO;
import com.ixleto.hubs.services.accounting.valueobjects.AccSetVO;
import com.ixleto.hubs.services.accounting.valueobjects.AccSettlementVO;
import com.ixleto.hubs.services.accounting.valueobjects.BankAccountVO;
import com.ixleto.hubs.services.accounting.valueobjects.CustomerAccountVO;
import com.ixleto.hubs.services.accounting.valueobjects.GlAccDefVO;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-request state, so one instance can serve any number of calls.
 */
public class PT_AccountingAPIIntegrator implements APIIntegratorInterface {
	/**
	 * One logger shared by every instance, named after this class.
	 */
	private static PT_Logger mLog = PT_Logger.getInstance(PT_AccountingAPIIntegrator.class.getName());
	static final long serialVersionUID = 1;

	/**
	 * Entry point of this class. Calls the accounting service for the api given
	 * in the input map and returns its output.
	 * 
	 * @param pObj input map
	 * @return JSONObject for ajax calls, otherwise Map
	 */

	@Override
	public Object getAPIResult(Object pObj) {

		// All results are built in locals, so concurrent calls do not interfere.
		Map<String, Object> lAccOutput = null;
		Map<String, Object> lAccInput = null;
		String lApi = null;
		String lisAjax = null;
		JSONObject ljsonObj = null;
		String lerrorCode = null;
		String lerrorDesc = null;
		Object lApiOp = null;
		// Stays null. Passing it selects the five-argument generateOutputMap overload, which
		// writes the DFD_PE_COM keys.
		String pFlag=null;

		try {

			if (mLog.isDebugEnabled())
				mLog.debug("Accounting Service Call start");

			// pObj must be a HashMap. Any other type throws ClassCastException, the catch below
			// logs it, and the method returns null.
			lAccInput = (HashMap) pObj;
			lApi = (String) lAccInput.get("ACCAPITYPE");
			mLog.debug("ACCAPITYPE: " + lApi);
			lisAjax = (String) lAccInput.get("ISAJAX");

			// The api type is matched case-insensitively, so "findaccset" also takes this branch.
			// Any type other than FINDACCSET or GENACCENTRY leaves lApiOp null.
			if (lApi != null && "FINDACCSET".equalsIgnoreCase(lApi)) {

				mLog.debug("lAccInput: " + lAccInput);
				lAccOutput = findAccountingEntrySets(lAccInput);
				// If the service call failed, lAccOutput is null, this get throws, and the outer
				// catch makes the method return null.
				lerrorCode = (String) lAccOutput.get("ERROR_CODE");
				lerrorDesc = (String) lAccOutput.get("ERROR_DESC");

				// A missing ERROR_CODE counts as success, so the role data is formatted below.
				if (lerrorCode == null) {
					lerrorCode = PT_Constants.ACCTSUCCESSCODE;
				}

				if (lerrorCode != null && !lerrorCode.equals(PT_Constants.ACCTSUCCESSCODE)) {
					// Only an ISAJAX value equal to "TRUE", ignoring case, gives JSON. Any other
					// value returns the raw map. A missing ISAJAX throws here, and the method
					// returns null.
					if (lisAjax.equalsIgnoreCase("TRUE")) {

						ljsonObj = new JSONObject();

						ljsonObj.put("ERROR_CODE", lerrorCode);
						ljsonObj.put("ERROR_DESC", lerrorDesc);

						lApiOp = ljsonObj;

					} else {
						lApiOp = lAccOutput;
					}

				} else {
					mLog.debug("in Else condi");
					if (lisAjax.equalsIgnoreCase("TRUE")) {
						// On success, ajax callers get the role definitions and account number
						// arrays built from ACC_SET.
						ljsonObj = (JSONObject) generateJson(lAccOutput);
						lApiOp = ljsonObj;
					} else {
						// Non-ajax callers get the settlement grid. The transaction fields are
						// read from the same input map that went to the service.
						lAccOutput = generateOutputMap(lAccOutput, (String) lAccInput.get("DR_PARTY_ID"),
								(String) lAccInput.get("CR_PARTY_ID"), lAccInput,pFlag);
						lApiOp = lAccOutput;
					}

				}
				if (mLog.isDebugEnabled()) {
					mLog.debug("Output map : " + lAccOutput);
					mLog.debug("Output Json final : " + ljsonObj);
				}

			} else if (lApi != null && "GENACCENTRY".equalsIgnoreCase(lApi)) {

				// The cast requires the service to return a HashMap. A null result makes the next
				// line throw, and the method returns null.
				lAccOutput = (HashMap) generateAccountingEntry(lAccInput);
				lerrorCode = (String) lAccOutput.get("ERROR_CODE");
				lerrorDesc = (String) lAccOutput.get("ERROR_DESC");
				// Unlike FINDACCSET, this branch also treats "0" as success. For example,
				// ERROR_CODE "0" returns the service map unchanged for both ajax and non-ajax
				// callers.
				if (lerrorCode == null || "0".equals(lerrorCode)) {
					lerrorCode = PT_Constants.ACCTSUCCESSCODE;
					lApiOp = lAccOutput;
				}

				// Any other code gives ajax callers a two-field error JSON and others the raw
				// service map, which still holds ERROR_CODE and ERROR_DESC.
				if (lerrorCode != null && !lerrorCode.equals(PT_Constants.ACCTSUCCESSCODE)) {
					if (lisAjax.equalsIgnoreCase("TRUE")) {

						ljsonObj = new JSONObject();

						ljsonObj.put("ERROR_CODE", lerrorCode);
						ljsonObj.put("ERROR_DESC", lerrorDesc);

						lApiOp = ljsonObj;

					} else {
						lApiOp = lAccOutput;
					}

				}

			}
		} catch (Exception e) {
			mLog.error("Exception in getAPIResult of PT_AccountingAPIIntegrator ", e);
		}
		// Null when the api type is unknown or when any step above threw.
		return lApiOp;

	}

	/**
	 * This method is responsible to call method of Account Module for account and
	 * account set
	 * 
	 * @param pInputMap input map
	 * @return Map
	 */
	private Map<String, Object> findAccountingEntrySets(Map<String, Object> pInputMap) {
		// A new AccountingService is created for each call.
		mLog.debug("inside findAccountingEntrySets: " + pInputMap);
		AccountingService lObjAcc;
		Map<String, Object> lAccOutput = null;
		try {

			lObjAcc = new AccountingService();
			lAccOutput = lObjAcc.findAccountingEntrySets(pInputMap);
			// A null service result makes toString throw. The catch then logs it, and null is
			// returned either way.
			mLog.debug("lAccOutput in findAccountingEntrySets of  PT_AccountingAPIIntegrator " + lAccOutput.toString());
		} catch (Exception e) {

			mLog.error("Exception in findAccountingEntrySets of  PT_AccountingAPIIntegrator ", e);
		}
		// Null when the service threw or returned null. The caller must expect this.
		return lAccOutput;
	}

	/**
	 * This method is responsible to call method of Account Module for accounting
	 * entry
	 * 
	 * @param pInputMap input map
	 * @return Map
	 */
	private Map<String, Object> generateAccountingEntry(Map<String, Object> pInputMap) {
		// Follows the same pattern as findAccountingEntrySets. Any exception is logged at fatal
		// level and null is returned.
		mLog.debug("inside generateAccountingEntry");
		AccountingService lObjAcc;
		HashMap lAccOutput = null;
		try {

			lObjAcc = new AccountingService();
			// The cast fails for a non-HashMap result. That counts as a failure, and null is
			// returned.
			lAccOutput = (HashMap) lObjAcc.generateAccountingEntry(pInputMap);
			mLog.debug("lAccOutput: " + lAccOutput);
		} catch (Exception e) {
			mLog.fatal("Exception in generateAccountingEntry of  PT_AccountingAPIIntegrator ", e);
		}
		return lAccOutput;
	}

	/**
	 * This method is responsible to create JSON for the Get Account Role
	 * 
	 * @param pApiOutputMap accounting service output
	 * @return JSONObject
	 */
	private Object generateJson(Map pApiOutputMap) {
		// Turns the ACC_SET value into JSON. It has one ACCROLEDEF entry per role, plus two arrays
		// of account number lists.
		mLog.debug("inside generateJson: " + pApiOutputMap);
		AccSetVO accSetVO = null;
		ArrayList<AccSetRoleVO> lAccSetRoleVo = null;
		JSONObject lsetRoleJson = null;
		JSONArray lsetRoleJsonArray = null;
		JSONObject lObj = null;
		HashMap lAccountsInfoMap = null;
		AccSettlementVO drAccSettVo = null;
		AccSettlementVO crAccSettVo = null;
		JSONArray lDrAccountNo = null;
		JSONArray lCrAccountNo = null;
		ArrayList<AccSetEntryVO> accSetEntryValue=null;

	
		try {
			// The debit and credit arrays are shared across all roles. Their entries are
			// positional and are not grouped by role.
			lsetRoleJsonArray = new JSONArray();
			 lCrAccountNo = new JSONArray();
			 lDrAccountNo = new JSONArray();
			lObj = new JSONObject();

			// A missing ACC_SET throws on the next call. The catch then returns the still-empty
			// lObj.
			accSetVO = (AccSetVO) pApiOutputMap.get("ACC_SET");
			mLog.fatal("accSetVO....: " + accSetVO);

			lAccSetRoleVo = accSetVO.getAccSetRoleVOs();
			mLog.fatal("lAccSetRoleVo....: " + lAccSetRoleVo);

			// A null role list also yields an empty JSONObject with no keys.
			if (lAccSetRoleVo != null) {
				for (AccSetRoleVO accSetRoleVO : lAccSetRoleVo) {
					lsetRoleJson = new JSONObject();
					lsetRoleJson.put("setCode", accSetRoleVO.getSetCode());
					lsetRoleJson.put("drAccRole", accSetRoleVO.getDrAccRole());
					lsetRoleJson.put("crAccRole", accSetRoleVO.getCrAccRole());
					lsetRoleJson.put("isEntryReversal", accSetRoleVO.getIsEntryReversal());
					lsetRoleJson.put("drCustRole", accSetRoleVO.getDrCustRole());
					lsetRoleJson.put("crCustRole", accSetRoleVO.getCrCustRole());

					drAccSettVo = accSetRoleVO.getDrAccSettlementVO();
					crAccSettVo = accSetRoleVO.getCrAccSettlementVO();
					
					// Each role must have both settlement VOs. A null one throws, and the result
					// is the empty lObj, because its keys are only set after the loop.
					lsetRoleJson.put("defMethodDr", drAccSettVo.getDefMethod());

					
					// The map is keyed by settlement method, then by currency, and each value is a
					// list of account definitions.
					Map alldAccounts=drAccSettVo.getAllwdMethodCurrencyAccounts();
					Set alldAccSet=alldAccounts.keySet();
					Iterator alldSetItr=alldAccSet.iterator();
					while(alldSetItr.hasNext()){
						String settlMethod=(String) alldSetItr.next();
						Map insideGL=(Map) alldAccounts.get(settlMethod);
						Set currAccSet=insideGL.keySet();
						Iterator innerIt=currAccSet.iterator();
						while(innerIt.hasNext()){
							String glCurr=(String) innerIt.next();
							// A fresh list for each method and currency pair. For example,
							// {"CASH":{"USD":[gl,cust],"EUR":[bank]}} adds
							// [[glAccNo,custDebitNo],[bankNostroNo]] to DebitAccountNos.
							ArrayList ldebitAccountList=new ArrayList();
							ArrayList glArray=(ArrayList) insideGL.get(glCurr);
							// Elements of any other type are skipped. Iteration order follows the
							// maps returned by the VO.
							for(int x=0;x<glArray.size();x++){
								if(glArray.get(x) instanceof GlAccDefVO){
									//if there are GL defs
									GlAccDefVO lGlDef=(GlAccDefVO) glArray.get(x);
									ldebitAccountList.add(lGlDef.getGlAccNo());
								}else if(glArray.get(x) instanceof CustomerAccountVO){
									//if there are Cust Defs
									CustomerAccountVO lCustDef=(CustomerAccountVO) glArray.get(x);
									ldebitAccountList.add(lCustDef.getDebitAccountNo());
								}
								else if(glArray.get(x) instanceof BankAccountVO){
									//if there are Nostro Defs
									BankAccountVO lBankDef=(BankAccountVO) glArray.get(x);
									ldebitAccountList.add(lBankDef.getDebitNostroAccountNo());
								}
							}
							// org.json wraps the collection as a nested JSONArray.
							lDrAccountNo.put(ldebitAccountList);
						}
					}
					
					
					lsetRoleJson.put("defMethodCr", crAccSettVo.getDefMethod());
					
					// Mirrors the debit walk but fills CreditAccountNos. Customer and bank entries
					// use the same getters as on the debit side.
					Map cralldAccounts=crAccSettVo.getAllwdMethodCurrencyAccounts();
					Set cralldAccSet=cralldAccounts.keySet();
					Iterator cralldSetItr=cralldAccSet.iterator();
					while(cralldSetItr.hasNext()){
						String settlMethod=(String) cralldSetItr.next();
						Map insideGL=(Map) cralldAccounts.get(settlMethod);
						Set currAccSet=insideGL.keySet();
						Iterator innerIt=currAccSet.iterator();
						while(innerIt.hasNext()){
							String glCurr=(String) innerIt.next();
							ArrayList lcreditAccountList=new ArrayList();
							ArrayList glArray=(ArrayList) insideGL.get(glCurr);
							for(int x=0;x<glArray.size();x++){
								if(glArray.get(x) instanceof GlAccDefVO){
									//if there are GL defs
									GlAccDefVO lCrGlDef=(GlAccDefVO) glArray.get(x);
									lcreditAccountList.add(lCrGlDef.getGlAccNo());
									
								}else if(glArray.get(x) instanceof CustomerAccountVO){
									//if there are Cust Defs
									CustomerAccountVO lCrCustDef=(CustomerAccountVO) glArray.get(x);
									lcreditAccountList.add(lCrCustDef.getDebitAccountNo());
									
								}else if(glArray.get(x) instanceof BankAccountVO){
									//if there are Nostro Defs
									 BankAccountVO lCrNostroBankDef=(BankAccountVO) glArray.get(x);
									 lcreditAccountList.add(lCrNostroBankDef.getDebitNostroAccountNo());
									
								}
							}
							lCrAccountNo.put(lcreditAccountList);
						}
					}
					
					
					lsetRoleJsonArray.put(lsetRoleJson);
				}
				// All three keys are written only after every role was processed. Any exception
				// inside the loop therefore leaves the returned object empty.
				lObj.put("ACCROLEDEF", lsetRoleJsonArray);
				lObj.put("DebitAccountNos", lDrAccountNo);
				lObj.put("CreditAccountNos", lCrAccountNo);
				mLog.debug("Before retruning the json obj : " + lObj);
			}
		} catch (Exception e) {
			mLog.error("Exception in generateJson: ", e);

		}

		return lObj;

	}

	/**
	 * This method is responsible to create output map for the Get Account Set
	 * 
	 * @param pAccMap accounting service output
	 * @param pDbPartyId debit party id
	 * @param pCrPartyId credit party id
	 * @param pAccIpMap transaction input map
	 * @return Map
	 */
	private Map<String, Object> generateOutputMap(Map<String, Object> pAccMap, String pDbPartyId, String pCrPartyId,
			Map<String, Object> pAccIpMap) {

		// Builds the settlement grid under the PT_Constants key names. Apart from the keys, the
		// logic matches the DFD_PE_COM overload below.
		mLog.info("Inside generateOutputMap::" + pAccMap);
		mLog.info("pAccIpMap Inside generateOutputMap::" + pAccIpMap);
		LinkedHashMap<String, Object> lRetMap = null;
		LinkedHashMap<String, Object> lsetRoleMap = null;
		List<Map<String, Object>> lSetRoleList = null;
		Map<String, Map<String, ArrayList<Object>>> lDrSettlementAccounts = null;
		Map<String, Map<String, ArrayList<Object>>> lCrSettlementAccounts = null;
		String lCRRole = null;
		String lDRRole = null;
		String lDrGLAccNo = null;
		String lCrGLAccNo = null;
		// These reads sit outside the try. A null pAccIpMap throws straight to the caller.
		String lDrCCy = (String) pAccIpMap.get(PT_Constants.TXN_DEBIT_CCY);
		String lCrCCy = (String) pAccIpMap.get(PT_Constants.TXN_TRANSFER_CCY);
		String lDrPartyName=(String) pAccIpMap.get(PT_Constants.TXN_HOLDER_NAME);
		String lCrPartyName=(String) pAccIpMap.get(PT_Constants.TXN_BENE_NAME);
		try{
		// Amounts and rate are converted before lRetMap exists. A malformed string such as "12,50"
		// throws NumberFormatException, and null is returned.
		BigDecimal lDrAmt = getAmountWithTypeCheck(pAccIpMap.get(PT_Constants.TXN_DEBIT_AMOUNT));
		BigDecimal lCrAmt = getAmountWithTypeCheck(pAccIpMap.get(PT_Constants.TXN_TRANSFER_AMOUNT));
		// Debit and credit use the same TXN_EXCHG_RATE value.
		BigDecimal lDrExRate=getAmountWithTypeCheck(pAccIpMap.get(PT_Constants.TXN_EXCHG_RATE));
		BigDecimal lCrExRate=getAmountWithTypeCheck(pAccIpMap.get(PT_Constants.TXN_EXCHG_RATE));
		String lDrAccNo=(String) pAccIpMap.get(PT_Constants.TXN_DEBIT_ACCOUNT);
		String lCrAccNo=(String) pAccIpMap.get(PT_Constants.TXN_BENE_ACC_NUM);

		mLog.debug("lDrAmt:: " + lDrAmt + "lCrAmt::" + lCrAmt);

		
			lSetRoleList = new ArrayList<Map<String, Object>>();
			// From here on, a failure returns this map, possibly without the grid key.
			lRetMap = new LinkedHashMap<String, Object>();

			AccSetVO accSetVO = (AccSetVO) pAccMap.get("ACC_SET");
			List<AccSetRoleVO> lAccSetRoleVo = accSetVO.getAccSetRoleVOs();

			// A null role list throws, and the empty lRetMap is returned.
			for (AccSetRoleVO accSetRoleVO : lAccSetRoleVo) {

				lsetRoleMap = new LinkedHashMap<String, Object>();
				lsetRoleMap.put(PT_Constants.SETT_ACC_SET, accSetRoleVO.getSetCode());

				lDRRole = accSetRoleVO.getDrAccRole();
				lCRRole = accSetRoleVO.getCrAccRole();

				lsetRoleMap.put(PT_Constants.SETT_DR_ACC_ROLE, lDRRole);
				lsetRoleMap.put(PT_Constants.SETT_CR_ACC_ROLE, lCRRole);
				lsetRoleMap.put(PT_Constants.SETT_ACC_REVERSAL, accSetRoleVO.getIsEntryReversal());
				lsetRoleMap.put(PT_Constants.SETT_DR_PARTY_ROLE, accSetRoleVO.getDrCustRole());
				lsetRoleMap.put(PT_Constants.SETT_CR_PARTY_ROLE, accSetRoleVO.getCrCustRole());

				AccSettlementVO drAccSettVo = accSetRoleVO.getDrAccSettlementVO();
				AccSettlementVO crAccSettVo = accSetRoleVO.getCrAccSettlementVO();


					lsetRoleMap.put(PT_Constants.SETT_DR_METHOD, drAccSettVo.getDefMethod());

					lsetRoleMap.put(PT_Constants.SETT_CR_METHOD, crAccSettVo.getDefMethod());

					// Scans every method and currency list and keeps the last GlAccDefVO number
					// seen. A null inner map or list throws.
					lDrSettlementAccounts=drAccSettVo.getAllwdMethodCurrencyAccounts();
					Set lAllowedAccSet=lDrSettlementAccounts.keySet();
					Iterator lAllowedAccSetItr=lAllowedAccSet.iterator();
					
					while(lAllowedAccSetItr.hasNext()){
						String settlMethod=(String) lAllowedAccSetItr.next();
						Map insideGL=lDrSettlementAccounts.get(settlMethod);
						mLog.debug("Currency - Accounts "+insideGL);
						Set currAccSet=insideGL.keySet();
						Iterator innerIt=currAccSet.iterator();
						ArrayList ldebitAccountList=new ArrayList();
						while(innerIt.hasNext()){
							String glCurr=(String) innerIt.next();
							ArrayList glArray=(ArrayList) insideGL.get(glCurr);
							for(int x=0;x<glArray.size();x++){
								if(glArray.get(x) instanceof GlAccDefVO){
									//if there are GL defs
									GlAccDefVO drGLAccVo=(GlAccDefVO) glArray.get(x);
									lDrGLAccNo=drGLAccVo.getGlAccNo();
								}
								
							}
						}
					}
					
					lCrSettlementAccounts=crAccSettVo.getAllwdMethodCurrencyAccounts();
					Set lCrAllowedAccSet=lCrSettlementAccounts.keySet();
					Iterator lCrAllowedAccSetItr=lCrAllowedAccSet.iterator();
					while(lCrAllowedAccSetItr.hasNext()){
						String lCrsettlMethod=(String) lCrAllowedAccSetItr.next();
						Map lCrinsideGL=lCrSettlementAccounts.get(lCrsettlMethod);
						Set lCrcurrAccSet=lCrinsideGL.keySet();
						Iterator lCrinnerIt=lCrcurrAccSet.iterator();
						while(lCrinnerIt.hasNext()){
							String glCurr=(String) lCrinnerIt.next();
							ArrayList glArray=(ArrayList) lCrinsideGL.get(glCurr);
							for(int x=0;x<glArray.size();x++){
								if(glArray.get(x) instanceof GlAccDefVO){
									//if there are GL defs
									GlAccDefVO drGLAccVo=(GlAccDefVO) glArray.get(x);
									lCrGLAccNo=drGLAccVo.getGlAccNo();
								}
								
							}
						}
					}

					//Settlement Debit Account setup
					
					if(drAccSettVo.getDefMethod().equals("CASH")){
						lsetRoleMap.put(PT_Constants.SETT_DR_CCY, drAccSettVo.getDefCurr());
						lsetRoleMap.put("SETT_DR_AMT", lDrAmt);
						lsetRoleMap.put(PT_Constants.SETT_DR_ACC_NO, drAccSettVo.getDefSetlAccount());
						mLog.debug(" Debit Sett Account Number :::"+drAccSettVo.getDefSetlAccount());
						lsetRoleMap.put("SETT_EXCHANGE_RATE", lDrExRate);
						lsetRoleMap.put("SETT_DR_PARTY_NAME", drAccSettVo.getDefSetlAccountName());
					}
					else{
						lsetRoleMap.put(PT_Constants.SETT_DR_CCY, lDrCCy);
						lsetRoleMap.put("SETT_DR_AMT", lDrAmt);
						lsetRoleMap.put(PT_Constants.SETT_DR_ACC_NO, lDrAccNo);
						lsetRoleMap.put("SETT_EXCHANGE_RATE", lDrExRate);
						lsetRoleMap.put("SETT_DR_PARTY_NAME", lDrPartyName);
					}
					
					//Settlement Credit Account setup
					
					if(crAccSettVo.getDefMethod().equals("CASH")){
						lsetRoleMap.put(PT_Constants.SETT_CR_CCY, crAccSettVo.getDefCurr());
						lsetRoleMap.put("SETT_CR_AMT", lCrAmt);
						lsetRoleMap.put(PT_Constants.SETT_CR_ACC_NO,crAccSettVo.getDefSetlAccount());
						mLog.debug("Sett Account Number :::"+crAccSettVo.getDefSetlAccount());
						lsetRoleMap.put("SETT_CR_EXCHANGE_RATE",lCrExRate);
						mLog.debug("Sett Account Name :::"+crAccSettVo.getDefSetlAccountName());
						lsetRoleMap.put("SETT_CR_PARTY_NAME",crAccSettVo.getDefSetlAccountName());
					}
					else{
						lsetRoleMap.put(PT_Constants.SETT_CR_CCY, lCrCCy);
						lsetRoleMap.put("SETT_CR_AMT", lCrAmt);
						lsetRoleMap.put(PT_Constants.SETT_CR_ACC_NO, lCrAccNo);
						lsetRoleMap.put("SETT_CR_EXCHANGE_RATE", lCrExRate);
						lsetRoleMap.put("SETT_CR_PARTY_NAME", lCrPartyName);
					}

				// The row is added before the stop check, so a matching row is included.
				lSetRoleList.add(lsetRoleMap);
				
				// containsValue checks every field in the row. For example, with roles A, B and C,
				// where B's debit role is "CREDITPAY", the grid holds A and B only.
				if(lsetRoleMap.containsValue("CREDITPAY") || lsetRoleMap.containsValue("FundNostro")){
					break;
				}

			}
			// The grid is written only after the loop finishes.
			lRetMap.put(PT_Constants.SETT_ACC_GRID, lSetRoleList);
			mLog.debug("Output Map of Accounting Set : " + lRetMap);

		
		}catch(Exception e){
			mLog.error("Exception in generateOutputMap",e);
		}
		return lRetMap;
	}
	
	
	/**
	 * Converts the numeric types found in transaction maps to BigDecimal. It returns null for null
	 * input and for types not listed, such as Long.
	 */
	public BigDecimal getAmountWithTypeCheck(Object object) {
		mLog.debug("instance in getAmountWithTypeCheck : "	+ (object != null ? object.getClass() : null));
		if (object != null) {
			if (object instanceof BigDecimal) {
				return (BigDecimal) object;
			} else if (object instanceof String) {
				// The string must be a valid BigDecimal literal: "100.50" gives 100.50 and "1e3"
				// gives 1E+3. Anything else throws NumberFormatException to the caller.
				return new BigDecimal((String) object);
			} else if (object instanceof Double) {
				// valueOf uses the double's canonical string, so 0.1 stays 0.1 instead of its long
				// binary expansion.
				return BigDecimal.valueOf(((Double) object).doubleValue());
			} else if (object instanceof Integer) {
				// Integer values convert exactly with scale 0.
				return new BigDecimal(((Integer) object).intValue());
			} else if (object instanceof Float) {
				// Going through toString keeps the float's short decimal form, so 2.5f becomes
				// 2.5.
				return new BigDecimal(((Float) object).toString());

			}
		}
		return null;
	}
	
	// Builds the settlement grid using the DFD_PE_COM keys
	private Map<String, Object> generateOutputMap(Map<String, Object> pAccMap, String pDbPartyId, String pCrPartyId,
			Map<String, Object> pAccIpMap,String pFlag) {

		// This is the overload getAPIResult calls, because it passes pFlag. It builds one
		// LinkedHashMap per role, so field order stays stable for the receiver.
		mLog.info("Inside generateOutputMap::" + pAccMap);
		mLog.info("pAccIpMap Inside generateOutputMap::" + pAccIpMap);
		LinkedHashMap<String, Object> lRetMap = null;
		LinkedHashMap<String, Object> lsetRoleMap = null;
		List<Map<String, Object>> lSetRoleList = null;
		Map<String, Map<String, ArrayList<Object>>> lDrSettlementAccounts = null;
		Map<String, Map<String, ArrayList<Object>>> lCrSettlementAccounts = null;
		String lCRRole = null;
		String lDRRole = null;
		String lDrGLAccNo = null;
		String lCrGLAccNo = null;
		// These reads are outside the local try. A null pAccIpMap throws to getAPIResult, whose
		// catch returns null.
		String lDrCCy = (String) pAccIpMap.get(PT_Constants.TXN_DEBIT_CCY);
		String lCrCCy = (String) pAccIpMap.get(PT_Constants.TXN_TRANSFER_CCY);
		String lDrPartyName=(String) pAccIpMap.get(PT_Constants.TXN_HOLDER_NAME);
		String lCrPartyName=(String) pAccIpMap.get(PT_Constants.TXN_BENE_NAME);
		try{
		// A malformed amount or rate string throws before lRetMap is created, so null is returned.
		BigDecimal lDrAmt = getAmountWithTypeCheck(pAccIpMap.get(PT_Constants.TXN_DEBIT_AMOUNT));
		BigDecimal lCrAmt = getAmountWithTypeCheck(pAccIpMap.get(PT_Constants.TXN_TRANSFER_AMOUNT));
		BigDecimal lDrExRate=getAmountWithTypeCheck(pAccIpMap.get(PT_Constants.TXN_EXCHG_RATE));
		BigDecimal lCrExRate=getAmountWithTypeCheck(pAccIpMap.get(PT_Constants.TXN_EXCHG_RATE));
		String lDrAccNo=(String) pAccIpMap.get(PT_Constants.TXN_DEBIT_ACCOUNT);
		String lCrAccNo=(String) pAccIpMap.get(PT_Constants.TXN_BENE_ACC_NUM);

		mLog.debug("lDrAmt:: " + lDrAmt + "lCrAmt::" + lCrAmt);

		
			lSetRoleList = new ArrayList<Map<String, Object>>();
			lRetMap = new LinkedHashMap<String, Object>();

			AccSetVO accSetVO = (AccSetVO) pAccMap.get("ACC_SET");
			// Role rows follow the list order of the accounting set.
			List<AccSetRoleVO> lAccSetRoleVo = accSetVO.getAccSetRoleVOs();

			for (AccSetRoleVO accSetRoleVO : lAccSetRoleVo) {

				lsetRoleMap = new LinkedHashMap<String, Object>();
				lsetRoleMap.put(PT_Constants.SETT_ACC_SET, accSetRoleVO.getSetCode());

				lDRRole = accSetRoleVO.getDrAccRole();
				lCRRole = accSetRoleVO.getCrAccRole();

				lsetRoleMap.put("DFD_PE_COM_DEBIT_ACCOUNT_ROLE", lDRRole);
				lsetRoleMap.put("DFD_PE_COM_CREDIT_ACCOUNT_ROLE", lCRRole);
				lsetRoleMap.put("DFD_PE_COM_ACCOUNTING_REVERSAL", accSetRoleVO.getIsEntryReversal());
				lsetRoleMap.put("DFD_PE_COM_DR_PARTY_ROLE", accSetRoleVO.getDrCustRole());
				lsetRoleMap.put("DFD_PE_COM_CR_PARTY_ROLE", accSetRoleVO.getCrCustRole());

				AccSettlementVO drAccSettVo = accSetRoleVO.getDrAccSettlementVO();
				AccSettlementVO crAccSettVo = accSetRoleVO.getCrAccSettlementVO();

				// toString throws if either settlement VO is null. The catch then returns lRetMap
				// without the grid key.
				mLog.debug("drAccSettVo.."+drAccSettVo.toString()+"   crAccSettVo..."+crAccSettVo.toString());
				
					lsetRoleMap.put("DFD_PE_COM_DR_METHOD", drAccSettVo.getDefMethod());

					// The credit method key contains SETT, while the debit method key above does
					// not. Receivers must read the keys as they stand.
					lsetRoleMap.put("DFD_PE_COM_SETT_CR_METHOD", crAccSettVo.getDefMethod());

					// Walks each allowed method and currency list for GlAccDefVO entries. The last
					// number found stays in lDrGLAccNo.
					lDrSettlementAccounts=drAccSettVo.getAllwdMethodCurrencyAccounts();
					Set lAllowedAccSet=lDrSettlementAccounts.keySet();
					Iterator lAllowedAccSetItr=lAllowedAccSet.iterator();
					
					while(lAllowedAccSetItr.hasNext()){
						String settlMethod=(String) lAllowedAccSetItr.next();
						Map insideGL=lDrSettlementAccounts.get(settlMethod);
						mLog.debug("Currency - Accounts "+insideGL);
						Set currAccSet=insideGL.keySet();
						Iterator innerIt=currAccSet.iterator();
						ArrayList ldebitAccountList=new ArrayList();
						while(innerIt.hasNext()){
							String glCurr=(String) innerIt.next();
							ArrayList glArray=(ArrayList) insideGL.get(glCurr);
							for(int x=0;x<glArray.size();x++){
								if(glArray.get(x) instanceof GlAccDefVO){
									//if there are GL defs
									GlAccDefVO drGLAccVo=(GlAccDefVO) glArray.get(x);
									lDrGLAccNo=drGLAccVo.getGlAccNo();
								}
								
							}
						}
					}
					
					// Applies the same walk to the credit side, keeping the last GL number in
					// lCrGLAccNo.
					lCrSettlementAccounts=crAccSettVo.getAllwdMethodCurrencyAccounts();
					Set lCrAllowedAccSet=lCrSettlementAccounts.keySet();
					Iterator lCrAllowedAccSetItr=lCrAllowedAccSet.iterator();
					while(lCrAllowedAccSetItr.hasNext()){
						String lCrsettlMethod=(String) lCrAllowedAccSetItr.next();
						Map lCrinsideGL=lCrSettlementAccounts.get(lCrsettlMethod);
						Set lCrcurrAccSet=lCrinsideGL.keySet();
						Iterator lCrinnerIt=lCrcurrAccSet.iterator();
						while(lCrinnerIt.hasNext()){
							String glCurr=(String) lCrinnerIt.next();
							ArrayList glArray=(ArrayList) lCrinsideGL.get(glCurr);
							for(int x=0;x<glArray.size();x++){
								if(glArray.get(x) instanceof GlAccDefVO){
									//if there are GL defs
									GlAccDefVO drGLAccVo=(GlAccDefVO) glArray.get(x);
									lCrGLAccNo=drGLAccVo.getGlAccNo();
								}
								
							}
						}
					}

					//Settlement Debit Account setup
					
					if(drAccSettVo.getDefMethod().equals("CASH")){
						lsetRoleMap.put("DFD_PE_COM_SETT_DR_CURRENCY", drAccSettVo.getDefCurr());
						lsetRoleMap.put("DFD_PE_COM_SETT_DR_AMT", lDrAmt);
						lsetRoleMap.put("DFD_PE_COM_SETT_DR_ACC_NO", drAccSettVo.getDefSetlAccount());
						mLog.debug(" Debit Sett Account Number :::"+drAccSettVo.getDefSetlAccount());
						lsetRoleMap.put("DFD_PE_COM_DR_EXCHG_RATE", lDrExRate);
						lsetRoleMap.put("DFD_PE_COM_DR_PARTY_NAME", drAccSettVo.getDefSetlAccountName());
					}
					else{
						lsetRoleMap.put("DFD_PE_COM_SETT_DR_CURRENCY", lDrCCy);
						lsetRoleMap.put("DFD_PE_COM_SETT_DR_AMT", lDrAmt);
						lsetRoleMap.put("DFD_PE_COM_SETT_DR_ACC_NO", lDrAccNo);
						lsetRoleMap.put("DFD_PE_COM_DR_EXCHG_RATE", lDrExRate);
						lsetRoleMap.put("DFD_PE_COM_DR_PARTY_NAME", lDrPartyName);
					}
					
					//Settlement Credit Account setup
					
					if(crAccSettVo.getDefMethod().equals("CASH")){
						lsetRoleMap.put("DFD_PE_COM_SETT_CR_AMT_CCY", crAccSettVo.getDefCurr());
						lsetRoleMap.put("DFD_PE_COM_SETT_CR_AMT", lCrAmt);
						lsetRoleMap.put("DFD_PE_COM_SETT_CR_ACC_NO",crAccSettVo.getDefSetlAccount());
						mLog.debug("Sett Account Number :::"+crAccSettVo.getDefSetlAccount());
						lsetRoleMap.put("DFD_PE_COM_SETT_CR_EXCHG_RATE",lCrExRate);
						mLog.debug("Sett Account Name :::"+crAccSettVo.getDefSetlAccountName());
						lsetRoleMap.put("DFD_PE_COM_SETT_CR_PARTY_NAME",crAccSettVo.getDefSetlAccountName());
					}
					else{
						lsetRoleMap.put("DFD_PE_COM_SETT_CR_AMT_CCY", lCrCCy);
						lsetRoleMap.put("DFD_PE_COM_SETT_CR_AMT", lCrAmt);
						lsetRoleMap.put("DFD_PE_COM_SETT_CR_ACC_NO", lCrAccNo);
						lsetRoleMap.put("DFD_PE_COM_SETT_CR_EXCHG_RATE", lCrExRate);
						lsetRoleMap.put("DFD_PE_COM_SETT_CR_PARTY_NAME", lCrPartyName);
					}

				// Rows are appended before the stop check, so the row that triggers it is kept.
				lSetRoleList.add(lsetRoleMap);
				
				// This stops after the first row where any field equals "CREDITPAY" or
				// "FundNostro". The set code, roles, methods, names or account numbers could each
				// trigger it.
				if(lsetRoleMap.containsValue("CREDITPAY") || lsetRoleMap.containsValue("FundNostro")){
					break;
				}

			}
			// The grid key is added only after the loop completes normally.
			lRetMap.put("DFD_PE_COM_SETT_ACC_GRID", lSetRoleList);
			mLog.debug("Output Map of Accounting Set : " + lRetMap);

		
		}catch(Exception e){
			mLog.error("Exception in generateOutputMap",e);
		}
		// Null if a conversion failed before creation. The map without a grid if the failure came
		// later. Otherwise the full grid.
		return lRetMap;
	}

}

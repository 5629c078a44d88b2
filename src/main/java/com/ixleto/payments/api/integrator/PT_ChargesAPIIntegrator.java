/*
 * Connects a generic API call to the charges service. getAPIResult takes a HashMap of request
 * fields, and callChargesAPI picks a ChargeService operation from the case-insensitive "entity"
 * value. The result map is then reshaped into a JSON object when ISAJAX is "true", or into a map
 * of three flat grids otherwise. For recalculation, buildInputMap uses split to cut a delimited
 * PricingGrid string into one ChargeVO with pricing and tier objects. Along the getAPIResult path,
 * failures are logged and swallowed, so callers get null, a partial result or an error-code
 * payload instead of an exception.
 */
package com.ixleto.payments.api.integrator;

import com.ixleto.hubs.services.charges.ChargeService;
import com.ixleto.hubs.services.charges.util.ChargeConstants;
import com.ixleto.hubs.services.charges.valueobjects.ChargeCalcParamsVO;
import com.ixleto.hubs.services.charges.valueobjects.ChargeDecisionVO;
import com.ixleto.hubs.services.charges.valueobjects.ChargePricingParamVO;
import com.ixleto.hubs.services.charges.valueobjects.ChargePricingTierVO;
import com.ixleto.hubs.services.charges.valueobjects.ChargeSettlementVO;
import com.ixleto.hubs.services.charges.valueobjects.ChargeVO;
import com.ixleto.hubs.services.charges.valueobjects.OutputChargeVO;
import com.ixleto.payments.api.integrator.factory.APIIntegratorInterface;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no per-request state: the only field is the shared static logger, and each callChargesAPI
 * call creates its own ChargeService.
 */
public class PT_ChargesAPIIntegrator implements APIIntegratorInterface{

	private static PT_Logger mLog = PT_Logger.getInstance(PT_ChargesAPIIntegrator.class.getName());
	
	/**
	 * Returns a JSONObject when ISAJAX is "true" (ignoring case) and a Map otherwise. Any
	 * exception is logged and makes the result null, including the one thrown when a null result
	 * from callChargesAPI is read just below.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object getAPIResult(Object pObj) {
		Map<String,Object> lChargesOutput = null;
		Map<String,Object> lChargesInput = null;
		Object lOutPutObj = null;
		String lErrorCode = null;
		String lErrorDesc = null;
		
		JSONObject lJSONOp = null;
		
		try{
			mLog.debug("Charges Service Call start");

			// The input must be a HashMap; any other Map type fails this cast, and the method
			// returns null.
			lChargesInput = (HashMap)pObj;
			
			String lIsAjaxFlag = (String)lChargesInput.get("ISAJAX");
			
			// This is null when the entity is unknown or the service call failed, and the next
			// line then throws.
			lChargesOutput = callChargesAPI(lChargesInput);	
			
			lErrorCode = (String)lChargesOutput.get("ERROR_CODE");
			lErrorDesc = (String)lChargesOutput.get("ERROR_DESC");
			
			if("true".equalsIgnoreCase(lIsAjaxFlag))
			{				
				
				// A missing error code counts as success, the same as "0". Any other code yields a
				// JSON object carrying only ERROR_CODE and ERROR_DESC.
				if(lErrorCode == null || lErrorCode.equals("0"))
					lOutPutObj = getOutputJsonObject(lChargesOutput);
				else
				{
					lJSONOp = new JSONObject();					
					lJSONOp.put("ERROR_CODE", lErrorCode);
					lJSONOp.put("ERROR_DESC", lErrorDesc);
				
					lOutPutObj = lJSONOp;
				}
			}
			else
				lOutPutObj = getOutputMap(lChargesOutput);
		}catch(Exception e){
			mLog.error("Exception in getAPIResult of PT_ChargesAPIIntegrator ",e);
		}
		return lOutPutObj;
	}
	
	/*
	 * Method to call Charges Service with the input map and get the output from Charges.
	 * @param Map
	 * @return HashMap 
	 */
	private HashMap callChargesAPI(Map pChargesInput)
	{	
		HashMap lOutPutMap = null;
		ChargeService lChargeService = null;
		
		
		try {

			lChargeService=new ChargeService();
			
			// The operation is chosen from the lower-case key "entity", matched without regard to
			// case. An unknown or missing value leaves the result null.
			if("CHG_FIND_CALC".equalsIgnoreCase((String)pChargesInput.get("entity")))
			{
				lOutPutMap = (HashMap)lChargeService.findAndCalculateCharges(pChargesInput);				
				mLog.debug("lChargesOutput in findAndCalculateCharges of  PT_ChargesAPIIntegrator "+ lOutPutMap);
			}
			else if("CHG_CALCULATE".equalsIgnoreCase((String)pChargesInput.get("entity")))
			{
				// Wraps the single CHG_CODE from the request into a one-element ChargeVO list with
				// an online, defaulted decision, then passes that list to calculateCharges under
				// CHG_CODE.
				ArrayList<ChargeVO> lArrListChgVo = new ArrayList<ChargeVO>();
				ChargeVO lChargeVO =null;
				ChargeDecisionVO lchgDecVo=new ChargeDecisionVO();
				
				lchgDecVo.setWhenToCalc(ChargeConstants.ONLINE);
				lchgDecVo.setIsChgDefaulted(ChargeConstants.YES);
				lchgDecVo.setDefaultPartyToChg("ORC");
				
				mLog.debug("before charg call");
				lChargeVO=new ChargeVO();
				// A missing CHG_CODE throws a NullPointerException here, and the catch below turns
				// it into a null result.
				mLog.debug("CHARGE CODE:"+pChargesInput.get("CHG_CODE").toString());
				lChargeVO.setChgCode(pChargesInput.get("CHG_CODE").toString());
				lChargeVO.setChgDecnVO(lchgDecVo);
				lArrListChgVo.add(lChargeVO);
				
				// This overwrites CHG_CODE in the caller's own map, so after the call that entry
				// holds the list instead of the code string.
				pChargesInput.put("CHG_CODE", lArrListChgVo);
				
				lOutPutMap = (HashMap)lChargeService.calculateCharges(pChargesInput);				
				mLog.debug("lChargesOutput in calculateCharges of  PT_ChargesAPIIntegrator "+ lOutPutMap);
			}else if("CHG_RECALCULATE".equalsIgnoreCase((String)pChargesInput.get("entity")))
			{
				// Unlike the other branches, recalculation sends a new map built by buildInputMap,
				// so only the keys it copies reach the service.
				lOutPutMap = (HashMap) lChargeService.recalculateCharges(buildInputMap(pChargesInput));
				mLog.debug("lChargesOutput in recalculateCharges of  PT_ChargesAPIIntegrator "+ lOutPutMap);

			}
			
			
		} catch (Exception e) {
			// Exceptions stop here, including the IllegalStateException from buildInputMap. The
			// map as assigned so far is returned, which is null when the failure came before the
			// service returned.
			mLog.error("Exception in callChargesAPI method",e);
		}
		return lOutPutMap;
	}
	
	/**
	 * Builds the recalculation request. It copies a fixed set of keys (a missing key is copied as
	 * null), then parses PricingGrid into one ChargeVO and stores it in a list under CHG_CODE.
	 * PricingGrid is ';'-separated pricing entries; each entry is ':'-separated into 13 fields,
	 * and field 12 holds '~'-separated tiers of seven ','-separated fields. Any parse failure is
	 * logged and rethrown as IllegalStateException.
	 */
	public Map buildInputMap(Map PChargeInputMap){		
		Map lChargesMap = new HashMap();
		String lExRate = null;
		String lChargeCode = null;
		try{
			mLog.debug("Inside buildInputMap method :: PChargeInputMap:: "+PChargeInputMap);
			
			lChargesMap.put("ENTITY_CODE", PChargeInputMap.get("ENTITY_CODE"));
			lChargesMap.put("ENTITY", PChargeInputMap.get("ENTITY"));
			lChargesMap.put("BASE_AMOUT_FOR_CHARGE",PChargeInputMap.get("BASE_AMOUT_FOR_CHARGE"));
			lChargesMap.put("COUNTRY_CODE",PChargeInputMap.get("PRODUCT_CODE"));
			lChargesMap.put("PRODUCT_ROOT",PChargeInputMap.get("PRODUCT_ROOT"));
			lChargesMap.put("OPERATION_CODE",PChargeInputMap.get("OPERATION_CODE"));
			lChargesMap.put("TXN_CURRENCY",PChargeInputMap.get("TXN_CURRENCY"));
			lChargesMap.put("SOURCE",PChargeInputMap.get("SOURCE"));		
			lChargesMap.put("LOCAL_CURRENCY",PChargeInputMap.get("LOCAL_CURRENCY"));
			lChargesMap.put("BRANCH",PChargeInputMap.get("BRANCH"));		
						
			String CHG_CODE = (String)PChargeInputMap.get("CHG_CODE");
			List<ChargeVO> lChargeVoList = new ArrayList<ChargeVO>();
			ChargeVO lChargeVO = new ChargeVO();
			
			// The settlement object is attached to the charge even when neither the code nor the
			// exchange rate gets set.
			ChargeSettlementVO lChargeSettlementVO = new ChargeSettlementVO();
			lChargeVO.setChgCode(CHG_CODE);			
			mLog.debug("getChgCode: "+ lChargeVO.getChgCode());					
			ChargeCalcParamsVO lChargeCalcParamsVO = null;
			ChargePricingParamVO lChargePricingParamVO = null;
			ChargePricingTierVO lChargePricingTierVO = null;			
			ArrayList<Object> lSlabArray = new ArrayList<Object>();
			ArrayList<Object> lPricingArray = new ArrayList<Object>();

			// ChgSettlement 
			lExRate = (String)PChargeInputMap.get("CHG_STL_EXRATE");
			lChargeCode = (String)PChargeInputMap.get("CHG_CODE");
			
			if(lChargeCode != null || "".equalsIgnoreCase(lChargeCode) )
				lChargeSettlementVO.setChgCode((String)PChargeInputMap.get("CHG_CODE"));
			// The exchange rate is set only when CHG_STL_EXRATE is non-empty. A non-numeric value
			// throws NumberFormatException, which is wrapped below.
			if(lExRate != null && !"".equalsIgnoreCase(lExRate))
				lChargeSettlementVO.setExchangeRate(Double.parseDouble(lExRate));
			lChargeVO.setChgSettlementVO(lChargeSettlementVO);
										
			// A null or empty PricingGrid gives an empty list from split, so the loop never runs
			// and CHG_CODE ends up as an empty list.
			String lPricingGrid =  (String)PChargeInputMap.get("PricingGrid");		
			ArrayList<String> lPricingsStr = split(lPricingGrid,";");			
			for(int lPrsCnts=0;lPrsCnts<lPricingsStr.size();lPrsCnts++)
			{	
				String lPricingStr = lPricingsStr.get(lPrsCnts);				
				// Fields are positional, in setter order: 0 application, 1 method category, 2 slab
				// currency, 3 minimum, 4 maximum, 5 annum basis, 6 flat flag, 7 pricing method, 8
				// pricing currency, 9 fixed percent, 10 fixed amount, 11 when to recognise, 12
				// tiers. Fewer than 13 fields throws IndexOutOfBoundsException.
				ArrayList<String> lPricing = split(lPricingStr,":");
				
				lChargeCalcParamsVO = new ChargeCalcParamsVO();
				lChargePricingParamVO = new ChargePricingParamVO();								
				// A new tier list for each entry keeps one entry's tiers apart from the next
				// entry's.
				lSlabArray = new ArrayList<Object>();
				
				lChargeCalcParamsVO.setChgApplication(lPricing.get(0).toString());

				lChargePricingParamVO.setPricingMethodCat(lPricing.get(1).toString());
				lChargePricingParamVO.setSlabCcy(lPricing.get(2).toString());

				// Fields 3, 4, 9 and 10 must parse as doubles. An empty field, such as one from
				// "::", throws NumberFormatException.
				lChargeCalcParamsVO.setMinChgAmt(Double.parseDouble(lPricing.get(3).toString()));

				lChargeCalcParamsVO.setMaxChgAmt(Double.parseDouble(lPricing.get(4).toString()));			
				lChargePricingParamVO.setAnnumBasis(lPricing.get(5).toString());
				lChargePricingParamVO.setIsChgFlat(lPricing.get(6).toString()); 

				lChargePricingParamVO.setPricingMethod(lPricing.get(7).toString());				
				lChargeCalcParamsVO.setPricingCcy(lPricing.get(8).toString());			
				
				lChargePricingParamVO.setFixedPct(Double.parseDouble(lPricing.get(9).toString()));

				lChargePricingParamVO.setFixedAmt(Double.parseDouble(lPricing.get(10).toString()));	

				lChargeCalcParamsVO.setWhenToRecognize(lPricing.get(11).toString());

				// For field 12 "0,a,100,b,1,0,1~100,a,500,b,2,0,1", two tiers are built; the first
				// has from 0, to 100, amount 1, percent 0 and unit 1. Tier fields 0, 2, 4, 5 and 6
				// must be numeric.
				String lSlabsStrings = lPricing.get(12).toString();	
				ArrayList<String> lSlab = split(lSlabsStrings,"~");	
				for(int lSlbCnt=0;lSlbCnt<lSlab.size(); lSlbCnt++){
					ArrayList<String> lSlabString = split(lSlab.get(lSlbCnt),",");
					lChargePricingTierVO = new ChargePricingTierVO();	
					
					lChargePricingTierVO.setFromValue(Double.parseDouble(lSlabString.get(0)));
					lChargePricingTierVO.setFromType(lSlabString.get(1));	
					lChargePricingTierVO.setToValue(Double.parseDouble(lSlabString.get(2)));
					lChargePricingTierVO.setToType(lSlabString.get(3));
					lChargePricingTierVO.setAmt(Double.parseDouble(lSlabString.get(4)));
					lChargePricingTierVO.setPct(Double.parseDouble(lSlabString.get(5)));
					lChargePricingTierVO.setPrcTierUnit(Double.parseDouble(lSlabString.get(6)));						

					lSlabArray.add(lChargePricingTierVO);										
				}
				lChargePricingParamVO.setChgPrcTierValObjects(lSlabArray);	
				// lPricingArray is created once, before the loop, so it collects every entry's
				// pricing params, and each new ChargeCalcParamsVO is given that same growing list.
				lPricingArray.add(lChargePricingParamVO);				
				lChargeCalcParamsVO.setChgPrcParamValObjects(lPricingArray);
				
				// Each entry replaces the charge's calc params. After the loop, the ChargeVO holds
				// the last entry's application, limits, currency and recognition value, together
				// with the pricing params of all entries.
				lChargeVO.setChgCalcParamsVO(lChargeCalcParamsVO);

				// Every entry attaches a new online, defaulted decision, and the last one stays.
				// Unlike the CHG_CALCULATE branch, no default party is set here.
				ChargeDecisionVO lchgDecVo=new ChargeDecisionVO();
				lchgDecVo.setWhenToCalc(ChargeConstants.ONLINE);
				lchgDecVo.setIsChgDefaulted(ChargeConstants.YES);									
				lChargeVO.setChgDecnVO(lchgDecVo);			

				// The same ChargeVO is added only on the first entry, and later entries only
				// update it, so the list never holds more than one element.
				if(lChargeVoList.isEmpty())
					lChargeVoList.add(lChargeVO);			
			}
			lChargesMap.put("CHG_CODE", lChargeVoList);
		}catch(Exception e){
			mLog.error("Exception in reCalculateChg method",e);
			// Wrapping lets callChargesAPI log the failure and return null, instead of sending a
			// half-built request.
			throw new IllegalStateException("Unable to build recalculation input", e);
		}		
		return lChargesMap;
	}
		
	/**
	 * Flattens the service result for non-AJAX callers into three lists, under TXN_CHARGES_GRID,
	 * TXN_CHRG_PRCNG_GRID and TXN_PRCNG_SLAB_GRID. They hold one row per charge, one per pricing
	 * param and one per tier, across all charges, and no row carries a reference to its parent
	 * row. A non-"0" ERROR_CODE returns only the error pair. A null decision, output or
	 * calc-params object throws NullPointerException, which getAPIResult catches.
	 */
	@SuppressWarnings("unchecked")
	private Map<String,Object> getOutputMap(Map<String,Object> pChgMap)
	{
		Map<String,Object> lChgMap = new HashMap<String,Object>();
		Map<String,Object> lChgDataMap = null;
		Map<String,Object> lPrcgDataMap = null;
		Map<String,Object> lSlabDataMap = null;
		List<Map<String,Object>> lChgList = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> lPrcgList = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> lSlabList = new ArrayList<Map<String,Object>>();
		
		ArrayList lArrChgPricing = null;
		ArrayList lChgSlabArray = null;
		
		ChargeVO lChargeVO = null;
		ChargeDecisionVO lChgDecVO = null;
		OutputChargeVO lOutputChargeVO = null;
		ChargeCalcParamsVO lChargeCalcParamsVO = null;
		ChargePricingParamVO lChargePricingParamVO = null;
		ChargePricingTierVO lChargePricingTierVO = null;
		ChargeSettlementVO lChargeSettlementVO = null;
		
		String lMapKey ;
		// A missing ERROR_CODE is handled as success, and the grids are built.
		String lErrCode = (String)pChgMap.get("ERROR_CODE");
		
		if(lErrCode != null && !lErrCode.equals("0"))
		{			
			lChgMap.put("ERROR_CODE", pChgMap.get("ERROR_CODE"));
			lChgMap.put("ERROR_DESC", pChgMap.get("ERROR_DESC"));
		}
		else
		{
			// Only values that are ChargeVO instances produce rows; other entries, such as error
			// fields, are skipped. Row order follows key iteration, which is unspecified for the
			// HashMap that callChargesAPI returns.
			Iterator<String> lIterator = pChgMap.keySet().iterator();
			while(lIterator.hasNext())
			{
				lMapKey = lIterator.next();
				
				if(pChgMap.get(lMapKey) instanceof ChargeVO)
				{
					lChgDataMap = new HashMap<String,Object>();
					lChargeVO = (ChargeVO)pChgMap.get(lMapKey);			
					lChgDecVO = lChargeVO.getChgDecnVO(); 
					lOutputChargeVO = lChargeVO.getOutputChgVO();
					lChargeSettlementVO = lChargeVO.getChgSettlementVO();
					
					lChgDataMap.put(PT_Constants.CHRG_CHG_DESC, lChargeVO.getChgDesc());
					lChgDataMap.put(PT_Constants.TXN_CHG_CURRENCY, lOutputChargeVO.getChargeCurrency());
					lChgDataMap.put(PT_Constants.TXN_CHG_AMOUNT, lOutputChargeVO.getFinalCharge());
					lChgDataMap.put(PT_Constants.TXN_CHG_OVERIRDE, lChgDecVO.getIsChgOverrideApp());
					lChgDataMap.put(PT_Constants.TXN_CHG_WAIVE, lChgDecVO.getIsChgWaivable());
					lChgDataMap.put(PT_Constants.TXN_CHG_PARTY, lChgDecVO.getDefaultPartyToChg());
					
					lChgDataMap.put(PT_Constants.CHG_CODE_SETT, lChargeVO.getChgCode());	
					
					// Without a settlement object, the date, method and account become empty
					// strings, and the amount and exchange-rate keys are absent.
					if(lChargeSettlementVO != null)
					{
						lChgDataMap.put(PT_Constants.CHG_REGO_DT, lChargeSettlementVO.getEffectiveDate());
						lChgDataMap.put(PT_Constants.CHRG_SET_DEB_MTD, lChargeSettlementVO.getChgSettlMethod());
						lChgDataMap.put(PT_Constants.CHG_DBT_ACC, lChargeSettlementVO.getSettlAccountNo());
						lChgDataMap.put(PT_Constants.CHRG_CHG_AMT, lChargeSettlementVO.getSettlementAmount());
						lChgDataMap.put(PT_Constants.CHRG_SET_XCH_RT, lChargeSettlementVO.getExchangeRate());
					}
					else
					{
						lChgDataMap.put(PT_Constants.CHG_REGO_DT, "");
						lChgDataMap.put(PT_Constants.CHRG_SET_DEB_MTD, "");
						lChgDataMap.put(PT_Constants.CHG_DBT_ACC, "");
					}
					
					lChargeCalcParamsVO = lChargeVO.getChgCalcParamsVO();
					lArrChgPricing = lChargeCalcParamsVO.getChgPrcParamValObjects();			
					int prcgCntr = 0,slabCntr=0;					
					
					// A charge with no pricing params still adds a charge row, but adds nothing to
					// the pricing or tier lists.
					if(lArrChgPricing != null && lArrChgPricing.size()!=0)
					{						
						for(prcgCntr=0;prcgCntr<lArrChgPricing.size();prcgCntr++)
						{							
							lPrcgDataMap = new HashMap<String,Object>();
							lChargePricingParamVO = (ChargePricingParamVO)lArrChgPricing.get(prcgCntr);
							// Application, minimum, maximum, pricing method, pricing currency and
							// recognition come from the charge's calc params, so they repeat on
							// every pricing row of that charge.
							lPrcgDataMap.put(PT_Constants.TXN_PRC_CHG_APPLICATION, lChargeCalcParamsVO.getChgApplication());
							lPrcgDataMap.put(PT_Constants.TXN_PRCG_MTHD_CTGRY, lChargePricingParamVO.getPricingMethodCat());
							// A null slab currency is replaced on the VO itself, so the service
							// result is changed as a side effect.
							if(lChargePricingParamVO.getSlabCcy() == null)
								lChargePricingParamVO.setSlabCcy("");
							lPrcgDataMap.put(PT_Constants.TXN_PRC_SLAB_CURRENCY, lChargePricingParamVO.getSlabCcy());
							lPrcgDataMap.put(PT_Constants.TXN_PRC_MIN_CHG_AMOUNT, lChargeCalcParamsVO.getMinChgAmt());
							lPrcgDataMap.put(PT_Constants.TXN_PRC_MAX_CHG_AMOUNT, lChargeCalcParamsVO.getMaxChgAmt());
							lPrcgDataMap.put(PT_Constants.TXN_PRC_ANNUM_BASIS, lChargePricingParamVO.getAnnumBasis());
							lPrcgDataMap.put(PT_Constants.TXN_PRCNG_MTHD, lChargeCalcParamsVO.getPrcMethods());
							lPrcgDataMap.put(PT_Constants.TXN_PRCG_CURRENCY, lChargeCalcParamsVO.getPricingCcy());
							lPrcgDataMap.put(PT_Constants.TXN_PRC_FIXED_PERCNT, lChargePricingParamVO.getFixedPct());
							lPrcgDataMap.put(PT_Constants.TXN_PRC_FIXED_AMOUNT, lChargePricingParamVO.getFixedAmt());
							lPrcgDataMap.put(PT_Constants.TXN_PRC_WHEN_TO_RECG, lChargeCalcParamsVO.getWhenToRecognize());
							lPrcgList.add(lPrcgDataMap);
							
							lChgSlabArray = lChargePricingParamVO.getChgPrcTierValObjects();
							
							if(lChgSlabArray != null && lChgSlabArray.size()!=0)
							{	
								for(slabCntr=0;slabCntr<lChgSlabArray.size();slabCntr++)
								{
									lChargePricingTierVO = (ChargePricingTierVO)lChgSlabArray.get(slabCntr);
																	
									lSlabDataMap = new HashMap<String,Object>();
									lSlabDataMap.put(PT_Constants.TXN_SLAB_FROM,lChargePricingTierVO.getFromValue());
									lSlabDataMap.put(PT_Constants.TXN_FROM_TYPE, lChargePricingTierVO.getFromType());
									lSlabDataMap.put(PT_Constants.TXN_SLAB_TO,lChargePricingTierVO.getToValue());
									lSlabDataMap.put(PT_Constants.TXN_SLAB_TO_TYPE,lChargePricingTierVO.getToType());
									lSlabDataMap.put(PT_Constants.TXN_SLAB_PERCENTAGE,lChargePricingTierVO.getPct());
									lSlabDataMap.put(PT_Constants.TXN_SLAB_AMOUNT, lChargePricingTierVO.getAmt());
									lSlabDataMap.put(PT_Constants.TXN_SLAB_UNIT,lChargePricingTierVO.getPrcTierUnit());									
									
									lSlabList.add(lSlabDataMap);
								}								
							}
						}												
					}
				
					lChgList.add(lChgDataMap);
				}
			}
			lChgMap.put("TXN_CHARGES_GRID", lChgList);
			lChgMap.put("TXN_CHRG_PRCNG_GRID", lPrcgList);
			lChgMap.put("TXN_PRCNG_SLAB_GRID", lSlabList);
		}
		return lChgMap;
	}

	/**
	 * Builds the AJAX payload: CHARGE_DETAILS holds one JSON object per ChargeVO value, each with
	 * a PricingGrid array whose entries nest their own SlabGrid, plus CHARGE_CALL_FLAG. Charges
	 * are read when ERROR_CODE is missing, "0" or "CHG2" (ignoring case); any other code gives an
	 * empty CHARGE_DETAILS. On an exception, the object built so far is returned, which is an
	 * empty JSONObject if the failure came inside the loop.
	 */
	private JSONObject getOutputJsonObject(Map<String,Object> pChargesDetails)
	{
		mLog.debug("Inside getOutputJsonObject method");
		JSONObject lChgMainObj = null;
		
		try
		{			
			ChargeVO lChargeVO = null;
			ChargeDecisionVO lChgDecVO = null;
			OutputChargeVO lOutputChargeVO = null;
			ChargeCalcParamsVO lChargeCalcParamsVO = null;
			ChargePricingParamVO lChargePricingParamVO = null;
			ChargePricingTierVO lChargePricingTierVO = null;
			ChargeSettlementVO lChargeSettlementVO = null;
			
			lChgMainObj = new JSONObject();
			JSONObject lChargeVOValues = null;
			JSONArray lChgArray = new JSONArray();
		
			ArrayList lChgPricingGrid = null;			
			JSONObject lChgPricingObject = null;
			JSONArray lChgPricingArrayJson = null;

			JSONArray lSlabArray = null;
			JSONObject lSlabGrid = null;
			ArrayList lChgSlabArray = null;
			
			JSONArray lSetlWhenToRecog = null ;
			boolean lChgCallFlag = true;
			String lMapKey;
			
			int c,s;
			Iterator<String> lIterator = pChargesDetails.keySet().iterator();
			String lErrorCode = pChargesDetails.get("ERROR_CODE") == null ? "0" : pChargesDetails.get("ERROR_CODE").toString();
			if(lErrorCode.equalsIgnoreCase("0") || lErrorCode.equalsIgnoreCase("CHG2"))
			{			
			while(lIterator.hasNext())
			{
				lMapKey = lIterator.next();
				lChargeVOValues = new JSONObject();
				if(pChargesDetails.get(lMapKey) instanceof ChargeVO)
				{
				lChargeVO = (ChargeVO)pChargesDetails.get(lMapKey);
				lChgDecVO = lChargeVO.getChgDecnVO(); 
				lOutputChargeVO = lChargeVO.getOutputChgVO();
				lSetlWhenToRecog = new JSONArray();
				
				lChargeSettlementVO = lChargeVO.getChgSettlementVO();
			
				// org.json's put removes the key when the value is null, so a getter that returns
				// null leaves that field out of the charge object.
				lChargeVOValues.put("CHGDESC", lChargeVO.getChgDesc());
				lChargeVOValues.put("CHARGECURRENCY", lOutputChargeVO.getChargeCurrency());
				lChargeVOValues.put("FINALCHARGE", lOutputChargeVO.getFinalCharge());
				lChargeVOValues.put("ISCHGOVERRIDEAPP", lChgDecVO.getIsChgOverrideApp());
				lChargeVOValues.put("ISCHG_WAIVABLE", lChgDecVO.getIsChgWaivable());
				mLog.debug("getDefaultPartyToChg: "+ lChgDecVO.getDefaultPartyToChg());
				lChargeVOValues.put("DEFAULTPARTYTOCHG", lChgDecVO.getDefaultPartyToChg());
				
				// The charge code and description are each sent twice, the second time under the
				// settlement prefix.
				lChargeVOValues.put("CHG_CODE", lChargeVO.getChgCode());																																																																							
				lChargeVOValues.put("CHG_STL_CODE", lChargeVO.getChgCode());																																																																							
				lChargeVOValues.put("CHG_STL_CHG_DESC", lChargeVO.getChgDesc());																																																																							
				
				//Charge Settlement
				if(lChargeSettlementVO != null)
				{
					lChargeVOValues.put("CHG_STL_REOG_DT", lChargeSettlementVO.getEffectiveDate());
					lChargeVOValues.put("CHG_STL_METHOD", lChargeSettlementVO.getChgSettlMethod());
					lChargeVOValues.put("CHG_STL_ACC_NO", lChargeSettlementVO.getSettlAccountNo());
					lChargeVOValues.put("CHG_STL_AMOUNT", lChargeSettlementVO.getSettlementAmount());
					lChargeVOValues.put("CHG_STL_EXRATE", lChargeSettlementVO.getExchangeRate());
				}
				else
				{
					// As in getOutputMap, a missing settlement sends three empty strings and
					// leaves out the amount and the exchange rate.
					lChargeVOValues.put("CHG_STL_REOG_DT", "");
					lChargeVOValues.put("CHG_STL_METHOD", "");
					lChargeVOValues.put("CHG_STL_ACC_NO", "");
				}
				
				lChargeCalcParamsVO = lChargeVO.getChgCalcParamsVO(); 		
				mLog.debug("Object :"+ lChargeCalcParamsVO);
				
				lChgPricingGrid = lChargeCalcParamsVO.getChgPrcParamValObjects();
				mLog.debug("lChgPricingGrid :"+ lChgPricingGrid);
				mLog.debug("lChgPricingGrid Size: "+ (lChgPricingGrid == null ? 0 : lChgPricingGrid.size()));

				
				lChgPricingArrayJson = new JSONArray();
				if(lChgPricingGrid != null && lChgPricingGrid.size()!=0)
				{					
					for(c=0;c<lChgPricingGrid.size(); c++){
						lChargePricingParamVO	= (ChargePricingParamVO)lChgPricingGrid.get(c);
						lChgPricingObject = new JSONObject();
						
						lChgPricingObject.put("chargeapp", lChargeCalcParamsVO.getChgApplication());
						lChgPricingObject.put("pricingmetcateg", lChargePricingParamVO.getPricingMethodCat());
						if(lChargePricingParamVO.getSlabCcy() == null)
							lChargePricingParamVO.setSlabCcy("");
						lChgPricingObject.put("slabcurency", lChargePricingParamVO.getSlabCcy());
						lChgPricingObject.put("minchgamt", lChargeCalcParamsVO.getMinChgAmt());
						lChgPricingObject.put("maxchgamt", lChargeCalcParamsVO.getMaxChgAmt());					
						lChgPricingObject.put("annumbasis", lChargePricingParamVO.getAnnumBasis());
						lChgPricingObject.put("flatcharge", lChargePricingParamVO.getIsChgFlat());
						lChgPricingObject.put("pricingmethod", lChargeCalcParamsVO.getPrcMethods());
						lChgPricingObject.put("pricingcurr", lChargeCalcParamsVO.getPricingCcy());
						lChgPricingObject.put("fixpercentage", lChargePricingParamVO.getFixedPct());
						lChgPricingObject.put("fixamount", lChargePricingParamVO.getFixedAmt());
						lChgPricingObject.put("whentorec", lChargeCalcParamsVO.getWhenToRecognize());
						
						// One recognition value is appended per pricing entry. Because it comes
						// from the calc params, every entry appends the same value.
						lSetlWhenToRecog.put(lChargeCalcParamsVO.getWhenToRecognize());
						
						lChgSlabArray = lChargePricingParamVO.getChgPrcTierValObjects(); 					
						mLog.debug("lChgSlabArray Obejct:"+ lChgSlabArray);
						mLog.debug("lChgSlabArray Size: "+ (lChgSlabArray == null ? 0 : lChgSlabArray.size()));
						
						lSlabArray = new JSONArray();
						// SlabGrid is attached only when the entry has tiers, so readers of the
						// payload must treat it as optional.
						if(lChgSlabArray != null && lChgSlabArray.size()!=0)
						{
							for(s=0;s<lChgSlabArray.size(); s++){
								lChargePricingTierVO	= (ChargePricingTierVO)lChgSlabArray.get(s);
								lSlabGrid = new JSONObject();
								lSlabGrid.put("from", lChargePricingTierVO.getFromValue());
								lSlabGrid.put("fromtype", lChargePricingTierVO.getFromType());																	
								lSlabGrid.put("to", lChargePricingTierVO.getToValue());
								lSlabGrid.put("totype", lChargePricingTierVO.getToType());
								lSlabGrid.put("percentage", lChargePricingTierVO.getPct());
								lSlabGrid.put("amount", lChargePricingTierVO.getAmt());
								lSlabGrid.put("unit", lChargePricingTierVO.getPrcTierUnit());
								
								lSlabArray.put(lSlabGrid);
							}
							
							mLog.debug("lSlabArray :"+ lSlabArray);
							lChgPricingObject.put("SlabGrid", lSlabArray);
						}						
						lChgPricingArrayJson.put(lChgPricingObject);
					}
					// CHG_STL_WHEN_TORONG is present only when there is at least one pricing
					// entry, while PricingGrid is always present, even if empty.
					lChargeVOValues.put("CHG_STL_WHEN_TORONG", lSetlWhenToRecog);
				}				
				lChargeVOValues.put("PricingGrid", lChgPricingArrayJson);
				lChgArray.put(lChargeVOValues);
				}
			}
			}
			lChgMainObj.put("CHARGE_DETAILS", lChgArray);
			
			// The flag is false for code "0" or no code, and true for CHG2 or any other code.
			if(lErrorCode.equalsIgnoreCase("0") )
				lChgCallFlag = false;
			
			lChgMainObj.put("CHARGE_CALL_FLAG", lChgCallFlag);


			mLog.debug("Charge Output :"+ lChgMainObj);

			
		}
		catch (Exception e)
		{
			mLog.error("Exception in method",e);
		}
		return lChgMainObj;
	}
	
	/*
	 * Splits the source on the separator; each element is URL-decoded and trimmed,
	 * and consecutive separators yield empty elements.
	 */
	public ArrayList split(String strSource, String strSeperator)
			 throws Exception {
		
		int intLength = 0;
		int intPreviousPos = 0;
		int intCurrentPos = 0; 
		ArrayList arrListElement = new ArrayList(); 			
		mLog.debug("strSource="+strSource);
		
		// A null or empty source skips the loop and returns an empty list.
		while (strSource != null && !"".equals(strSource)) {
			
			intLength = strSource.length();
			// Matching is literal, not a regex, and the cursor moves one character past each
			// match, so only a one-character separator is removed whole.
			intCurrentPos = strSource.indexOf(strSeperator, intCurrentPos);
			
			// A separator right at the element start gives an empty element. For example, "a;;b"
			// yields a, "" and b.
			if(intPreviousPos == intCurrentPos) {
				arrListElement.add(URLDecoder.decode("","UTF-8"));
			} else {
				// When no separator is left, the rest becomes the last element. A trailing
				// separator, as in "a;", leaves an empty rest, giving a and "".
				if(intCurrentPos == -1) {
					arrListElement.add(URLDecoder.decode(strSource.substring(intPreviousPos, intLength),"UTF-8").trim());
					break;
				}
				// Decoding happens after splitting, so an encoded separator such as %3B stays
				// inside its element. A '+' decodes to a space, and a malformed % escape throws
				// IllegalArgumentException.
				arrListElement.add(URLDecoder.decode(strSource.substring(intPreviousPos, intCurrentPos),"UTF-8").trim());
			}
			intCurrentPos++;
			intPreviousPos = intCurrentPos;
		}
			
		mLog.debug("arrListElement="+arrListElement);
		return arrListElement;
	}
}

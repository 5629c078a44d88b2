/*
 * Validates IBANs and builds new ones from a per-country layout table held in
 * IBANData.hmIBANDetailsCache, which gives the position and length of each field. The extractors
 * slice fields out of the IBAN using that table. The isValid... checks compare those fields
 * against further caches and the mod-97 check. The isValidIBAN overloads chain the checks, with
 * checkIBAN always run last. Every method records failures in one instance-level error map, which
 * keeps accumulating across calls until it is cleared (only isValidIBANs clears it, before each
 * entry). Read results through getErrorMap, getValidIBANList and getInValidIBANList.
 */
package com.ixleto.payments.sepa.utility;

import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.sepa.data.IBANData;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class IBANValidatorImpl implements IBANValidator 
{
	private static PT_Logger mPtLog = PT_Logger.getInstance(IBANValidatorImpl.class.getName());
	private static boolean isDebugEnabled= mPtLog.isDebugEnabled();
	
	/**
	 * Keyed by PTIBAN_5xx code, so a repeated failure of the same kind overwrites its earlier
	 * message instead of adding a second one.
	 */
	private Map<String,String> errorList = new HashMap<String,String>();
	/**
	 * Both maps stay null until isValidIBANs runs; each call to it replaces them with fresh maps
	 * keyed by the caller's transaction reference.
	 */
	private Map<Integer,String[]> successIBANList = null;
	private Map<Integer,String[]> unsuccessIBANList = null;
	
	
	public String getCountryCode(String IBAN)
	{
		 
		String countryCode = null;
		// Needs at least three characters, not just two, so an IBAN of only a country code yields
		// null and the PTIBAN_501 error.
		if(IBAN != null && !"".equals(IBAN) && IBAN.length() > 2)
		 {
			 countryCode = IBAN.substring(0,2);
		 }
		else
		 {
			 mPtLog.debug("The length of the IBAN is not correct. ");
			 errorList.put("PTIBAN_501","The length of the IBAN is not correct. ");
		 }
		return countryCode;
	}

	public String getCheckDigit(String IBAN)
	{
		// Each extractor derives the country from the first two characters and then slices using
		// that country's table entry, so an unknown country gives null.
		return getValue(IBAN, getCountryCode(IBAN),"CHECK_DIGIT_POSITION","CHECK_LENGTH", "The length of the check digit is not correct.");
	}

	public String getNBankCode(String IBAN)
	{
		return getValue(IBAN, getCountryCode(IBAN),"NBANK_POSITION","NBANK_LENGTH", "The length of the national idenfier is not correct.");
	}

	public String getBBankCode(String IBAN)
	{
		return getValue(IBAN, getCountryCode(IBAN),"BBRANCH_POSITION","BBRANCH_LENGTH", "The length of the bank branch code is not correct.");
	}

	public String getAccountNo(String IBAN)
	{		
		return getValue(IBAN, getCountryCode(IBAN),"ACCOUNTNO_POSITION","ACCOUNTNO_LENGTH", "The length of the account no is not correct.");
	}

	public boolean isValidIBANLength(String IBAN)
	{
		 // Expects the country to be in the cache; checkIBAN calls this only after
		 // isValidCountryCode has succeeded.
		 String countryCode = getCountryCode(IBAN);
		 
		 int ibanLength = Integer.parseInt(IBANData.hmIBANDetailsCache.get(countryCode).get("IBAN_LENGTH"));
		  if (IBAN.length() == ibanLength)
		  {
		   
		   return true;
		  }
		  else
		  {
		   mPtLog.debug("The length of the IBAN is not correct. ");
		   errorList.put("PTIBAN_501","The length of the IBAN is not correct. ");  
		   return false;
		  } 
	}
	
	public boolean isValidCountryCode(String IBAN,String bicCode)
	{
		 boolean isValidCountryCode = false;
		  String countryCode;	 
		  countryCode=getCountryCode(IBAN);
		  mPtLog.debug("countryCode:: "+ countryCode);
		  
		  // A null country means the IBAN was too short, which getCountryCode has already
		  // recorded. Lowercase letters such as "gb" fail here with PTIBAN_515 before the cache is
		  // consulted.
		  if(countryCode != null && isValidUpperCasePattern(countryCode,"Country Code"))
		  {	  
				  if(IBANData.hmIBANDetailsCache.containsKey(countryCode))
				   {
					   mPtLog.debug("inside if countryCode:: "+ countryCode);
					   isValidCountryCode = true;	  
				   }
				  else
				  {
					  mPtLog.debug("IBAN has incorrect country.");
					  errorList.put("PTIBAN_502","IBAN has incorrect country.");
				   } 
		  }	  
		  mPtLog.debug("isValidCountryCod " + isValidCountryCode);
		  
		  return isValidCountryCode;
	 }

	public boolean isValidCheckDigit(String IBAN)
	{
		boolean isValidCheckDigit=false;
		if(IBAN!=null && !"".equals(IBAN))
		{
			// Characters 2 and 3 must be digits before parseInt runs; a shorter IBAN or a
			// non-digit check field is reported as PTIBAN_503 instead of throwing.
			if(IBAN.length() < 4 || !checkPattern(IBAN.substring(2,4), "[0-9]+"))
			{
				mPtLog.debug("IBAN has incorrect check digit.");
				errorList.put("PTIBAN_503","IBAN has incorrect check digit.");
				return false;
			}
			int checkVal = Integer.parseInt(IBAN.substring(2,4));
			 // The check digits are zeroed before recomputing them, as the mod-97 scheme requires.
			 // For example, "AB49123" becomes "AB00123", which gives a remainder of 49 and so an
			 // expected value of 98 - 49 = 49, which matches.
			 String newIBAN = new StringBuffer(IBAN).replace(2, 4, "00").toString();
			 int rem = calculateCheckDigit(newIBAN);
			 if(checkVal==rem)
			 {
				 mPtLog.debug("IBAN is Valid.");
				 isValidCheckDigit = true;
			 }
			 else
			 {
				 mPtLog.debug("IBAN has incorrect check digit.");
				 errorList.put("PTIBAN_503","IBAN has incorrect check digit.");
				 isValidCheckDigit = false;
			 }
		}
		else
		{
			mPtLog.debug("IBAN is mandatory.");
			errorList.put("PTIBAN_504","IBAN is mandatory.");
		}
		return isValidCheckDigit;
	}
	
	private int calculateCheckDigit(String IBAN)
	{
		// doModuloCheck9X returns a value from 0 to 96, so the result always lies between 2 and 98
		// and fits in two digits.
		return 98 - doModuloCheck9X(IBAN);
	}

	public boolean isValidNationalIdenfier(String IBAN,String bicCode)
	{
		boolean isValidNationalIdentifier = false;
		  String nationalIdenfier;
		 	
		  // Bank code and branch code are joined in that order and must equal, ignoring case, the
		  // national identifier cached under the supplied BIC.
		  nationalIdenfier = getNBankCode(IBAN) + getBBankCode(IBAN);
		  mPtLog.debug(" NBank Code HMap Results = :" +IBANData.hmIBANBicNationalIdCache);	  
		  
		 if(isValidCountryCode(IBAN,bicCode))
		 {
		  
		   // Only this check reads bicCode; isValidCountryCode receives it but does not use it.
		   if(nationalIdenfier.equalsIgnoreCase(IBANData.hmIBANBicNationalIdCache.get(bicCode)))
		   {
		    	isValidNationalIdentifier = true;
		   }
		   else
		   {
		    mPtLog.debug("IBAN has incorrect national idenfier.");
		    errorList.put("PTIBAN_505","IBAN has incorrect national idenfier.");
		   }  
		  
		 }
		  mPtLog.debug("isValidNationalIdenfier " + isValidNationalIdentifier);

		  return isValidNationalIdentifier;
	 }

	public boolean isValidAccountNo(String IBAN)
	{
		 boolean isValidAccountNo = false;
		  String bankCode;
		  String accountNo;
		  
		  bankCode = getBBankCode(IBAN);
		  accountNo = getAccountNo(IBAN);
		  
		  mPtLog.debug("Account No HMap Results = :" +IBANData.hmAccountNoCache);
		  // Two error codes keep the cases apart: PTIBAN_507 means the branch code has no cached
		  // entry at all, and PTIBAN_506 means the entry exists but does not contain the account
		  // number.
		  if(IBANData.hmAccountNoCache.containsKey(bankCode))
		  {
			  if(IBANData.hmAccountNoCache.get(bankCode).contains(accountNo))
			  {
			   isValidAccountNo = true;
			  }
			  else
			  {
			   mPtLog.debug("IBAN has incorrect account no.");
			   errorList.put("PTIBAN_506","IBAN has incorrect account no.");
			  }
		  }
		  else
		  {
			  mPtLog.debug("AccountNo mapping is not avalible for supplied BankBranchCode.");
			  errorList.put("PTIBAN_507","AccountNo mapping is not avalible for supplied BankBranchCode.");
		  
		  } 
		  
		  mPtLog.debug("isValidAccountNo " + isValidAccountNo);
	   
		  return isValidAccountNo;
	 }

	public boolean isValidIBAN(String IBAN,String bicCode)
	{
		boolean isValidIBAN =false;
		if(IBAN != null &&  !IBAN.equalsIgnoreCase(null) && ! IBAN.isEmpty())
		{
				 // Spaces and punctuation are dropped before checking, so the paper form "AB49
				 // 123" is checked as "AB49123".
				 IBAN = removeNonAlphaNumeric(IBAN);
				 mPtLog.debug("IBAN " + IBAN);

				 isValidIBAN=checkIBAN(IBAN,bicCode);
		  
		}
		else
		{
			  errorList.put("PTIBAN_504","IBAN is mandatory.");
		}
		
		
		return isValidIBAN;
	}

	public boolean isValidIBAN(String IBAN,String bicCode,String formatType)
	{
		 boolean isValidIBAN = false;
		 
		 // Cleaning happens before the emptiness test, so input made only of separators counts as
		 // a missing IBAN. The literal text "null" is treated the same way.
		 IBAN = IBAN == null ? null : removeNonAlphaNumeric(IBAN);

		  if(IBAN!=null&& !"".equals(IBAN)&& !"null".equalsIgnoreCase(IBAN))
		  {
		   // The format letters select the checks: A for account number, N for national
		   // identifier, D for check digit and C for country code. ALL and ANDC run the same
		   // chain. Because && short-circuits, the first failing check stops the chain and later
		   // checks add no errors.
		   if("ALL".equalsIgnoreCase(formatType))
		   {
		    // Every branch ends with checkIBAN, which repeats the country test and adds the
		    // alphanumeric, length and mod-97 tests, so those apply whatever letters are chosen.
		    if(isValidCountryCode(IBAN,bicCode) && isValidCheckDigit(IBAN) && isValidNationalIdenfier(IBAN,bicCode) && isValidAccountNo(IBAN) && checkIBAN(IBAN,bicCode))
			 {
			   isValidIBAN = true;
			 }
		   }
		   else if("ANDC".equalsIgnoreCase(formatType))
		   {
		    if(isValidCountryCode(IBAN,bicCode) && isValidCheckDigit(IBAN) && isValidNationalIdenfier(IBAN,bicCode) && isValidAccountNo(IBAN) && checkIBAN(IBAN,bicCode))
			 {
			   isValidIBAN = true;
			 }
		   }
		   else if("AND".equalsIgnoreCase(formatType))
		   {
		    if(isValidCheckDigit(IBAN) && isValidNationalIdenfier(IBAN,bicCode) && isValidAccountNo(IBAN) && checkIBAN(IBAN,bicCode))
			 {
			   isValidIBAN = true;
			 }
		   }
		   else if("ANC".equalsIgnoreCase(formatType))
		   {
		    if(isValidCountryCode(IBAN,bicCode) && isValidNationalIdenfier(IBAN,bicCode) && isValidAccountNo(IBAN) && checkIBAN(IBAN,bicCode))
			 {
			   isValidIBAN = true;
			 }
		   }
		   else if("NDC".equalsIgnoreCase(formatType))
		   {
		    if(isValidCountryCode(IBAN,bicCode) && isValidCheckDigit(IBAN) && isValidNationalIdenfier(IBAN,bicCode) && checkIBAN(IBAN,bicCode))
			 {
			   isValidIBAN = true;
			 }
		   }
		   else if("AN".equalsIgnoreCase(formatType))
		   {
		    if(isValidNationalIdenfier(IBAN,bicCode) && isValidAccountNo(IBAN) && checkIBAN(IBAN,bicCode))
			 {
			   isValidIBAN = true;
			 }
		   }
		   else if("AD".equalsIgnoreCase(formatType))
		   {
		    if(isValidCheckDigit(IBAN) && isValidAccountNo(IBAN) && checkIBAN(IBAN,bicCode))
			 {
			   isValidIBAN = true;
			 }
		   }
		   else if("AC".equalsIgnoreCase(formatType))
		   {
		    if(isValidCountryCode(IBAN,bicCode) && isValidAccountNo(IBAN) && checkIBAN(IBAN,bicCode))
			 {
			   isValidIBAN = true;
			 }
		   }
		   else if("ND".equalsIgnoreCase(formatType))
		   {
		    if(isValidCheckDigit(IBAN) && isValidNationalIdenfier(IBAN,bicCode) && checkIBAN(IBAN,bicCode))
			 {
			   isValidIBAN = true;
			 }
		   }
		   else if("NC".equalsIgnoreCase(formatType))
		   {
		    if(isValidCountryCode(IBAN,bicCode) && isValidNationalIdenfier(IBAN,bicCode) && checkIBAN(IBAN,bicCode))
			 {
			   isValidIBAN = true;
			 }
		   }
		   else if("DC".equalsIgnoreCase(formatType))
		   {
		    if(isValidCountryCode(IBAN,bicCode) && isValidCheckDigit(IBAN) && checkIBAN(IBAN,bicCode))
			 {
			   isValidIBAN = true;
			 }
		   }
		   else if("A".equalsIgnoreCase(formatType))
		   {
		    if(isValidAccountNo(IBAN) && checkIBAN(IBAN,bicCode))
			 {
			   isValidIBAN = true;
			 }
		   }
		   else if("N".equalsIgnoreCase(formatType))
		   {
		    	if(isValidNationalIdenfier(IBAN,bicCode) && checkIBAN(IBAN,bicCode))
				 {
				   isValidIBAN = true;
				 }
		   }
		   else if("D".equalsIgnoreCase(formatType))
		   {
		    if(isValidCheckDigit(IBAN) && checkIBAN(IBAN,bicCode))
			 {
			   isValidIBAN = true;
			 }
		   }
		   else if("C".equalsIgnoreCase(formatType))
		   {
		    if(isValidCountryCode(IBAN,bicCode) && checkIBAN(IBAN,bicCode))
			 {
			   isValidIBAN = true;
			 }
		   }
		   else
		   {
		    mPtLog.debug("Formate Type is not valid");
				errorList.put("PTIBAN_508","Formate Type is not valid");
		   }	   
		   
		  }
		  else
		  {
		   errorList.put("PTIBAN_504","IBAN is mandatory.");
		  }
		    return isValidIBAN;
	 }
	 
	 public boolean isValidIBAN(String IBAN)
	 {
		 return isValidIBAN(IBAN, null);
	 }

	 // the checks named by the format type, as isValidIBAN(IBAN,bicCode,formatType) does them; the BIC that the
	 // national identifier is matched against is the one held for the bank and branch codes of the IBAN
	 public boolean isValidIBANFormat(String IBAN,String formatType)
	 {
		 String bicCode = null;
		 IBAN = IBAN == null ? null : removeNonAlphaNumeric(IBAN);

		 // The BIC lookup is done only when an N check will run, because only that check reads the
		 // BIC. "ALL" is tested separately since it contains no N, while combinations such as
		 // "ANDC" are caught by indexOf.
		 if(IBAN != null && IBAN.length() > 2 && formatType != null
				 && ("ALL".equalsIgnoreCase(formatType) || formatType.toUpperCase().indexOf('N') != -1))
		 {
			 bicCode = getBICOfIBAN(IBAN);
			 mPtLog.debug("BIC of IBAN " + bicCode);
		 }
		 return isValidIBAN(IBAN, bicCode, formatType);
	 }

	 public void isValidIBANs(Map<Integer,String> IBANsList,String bicCode)
	 {
	  	StringBuffer errors = null;
	  	// Previous batch results are discarded at the start of each run.
	  	successIBANList = new HashMap<Integer,String[]>();
	  	unsuccessIBANList = new HashMap<Integer,String[]>();
	  	
	  	Set<Integer> keys = IBANsList.keySet();
	  	
	  	for (Integer transactionRef : keys) 
	  	{
	  	 String IBAN = IBANsList.get(transactionRef);
	  	 
	  	 // The shared error map is cleared for each entry so that each failure message lists only
	  	 // that IBAN's own errors.
	  	 errorList.clear();
	  	 if(isValidIBAN(IBAN,bicCode))
	  	 {
	  	  successIBANList.put(transactionRef, new String[]{IBAN,"IBAN is valid."});
	  	 }
	  	 else
	  	 {
	  		// The prefix already ends in a comma and every message is preceded by another, giving
	  		// for example "IBAN Is InValid,,IBAN has incorrect check digit.". The order of
	  		// messages follows HashMap iteration and is unspecified.
	  		errors = new StringBuffer("IBAN Is InValid,");
		  	
		  	// This local is the same map as the field, obtained through getErrorMap.
		  	Map<String, String> errorList = getErrorMap();
		  	
		  	Set<String> errorKeys = errorList.keySet();
		  	
		  	for(String error : errorKeys)
		  	{
		  		errors.append(",");
		  		errors.append(errorList.get(error));
		  	}
	  	  unsuccessIBANList.put(transactionRef, new String[]{IBAN,errors.toString()});
	  	 }
	  	}
	 }
	
	 public void isValidIBANs(Map<Integer,String> IBANsList,String bicCode,String formatType)
	 {
		StringBuffer errors = null;
		
	  	successIBANList = new HashMap<Integer,String[]>();
	  	unsuccessIBANList = new HashMap<Integer,String[]>();
	  	Set<Integer> keys = IBANsList.keySet();
	  	
	  	for (Integer transactionRef : keys) 
	  	{
	  	 String IBAN = IBANsList.get(transactionRef);
	  	 
	  	 // Same per-entry flow as the two-argument batch method, but each IBAN is checked with the
	  	 // given format type.
	  	 errorList.clear();
	  	 if(isValidIBAN(IBAN,bicCode,formatType))
	  	 {
	  	  successIBANList.put(transactionRef, new String[]{IBAN,"IBAN is valid."});
	  	 }
	  	 else
	  	 {
	  		errors = new StringBuffer("IBAN Is InValid,");
		  	
		  	Map<String, String> errorList = getErrorMap();
		  	
		  	Set<String> errorKeys = errorList.keySet();
		  	
		  	for(String error : errorKeys)
		  	{
		  		errors.append(",");
		  		errors.append(errorList.get(error));
		  	}
	  	  unsuccessIBANList.put(transactionRef, new String[]{IBAN,errors.toString()});
	  	 }
	  	}
	 }
	
	 public Map<String,String> getErrorMap()
	 {
	  // Returns the live map rather than a copy, so later validation calls change what a caller is
	  // holding.
	  return errorList;
	 }
	 
	 public Map<Integer,String[]> getValidIBANList()
	 {
	  return successIBANList;
	 }
	 
	 public Map<Integer,String[]> getInValidIBANList()
	 {
	  return unsuccessIBANList;
	 }
	 
	 public String generateIBAN(String countryCode,String nBankCode,String bBankCode,String accountNo)
	 {
	  String IBAN = null;
	  boolean hasError = false;
	  
	  HashMap<String,HashMap<String,String>> hmIBANDetailsCache = IBANData.hmIBANDetailsCache;
	  // An unknown country skips all work, records PTIBAN_513 and returns null.
	  if(hmIBANDetailsCache.containsKey(countryCode))
	  {
	   HashMap<String,String> hashMap = hmIBANDetailsCache.get(countryCode);
	  
	   int lenIBAN = Integer.parseInt(hashMap.get("IBAN_LENGTH"));
	     
	   int posCountryCode = Integer.parseInt(hashMap.get("COUNTRY_POSITION"));
	   int lenCountryCode = Integer.parseInt(hashMap.get("COUNTRY_LENGTH"));
	    
	   int posNBank = Integer.parseInt(hashMap.get("NBANK_POSITION"));
	   int lenNBank = Integer.parseInt(hashMap.get("NBANK_LENGTH"));
	    
	   int posBBank = Integer.parseInt(hashMap.get("BBRANCH_POSITION"));
	   int lenBBank = Integer.parseInt(hashMap.get("BBRANCH_LENGTH"));	  
	   
	   int posAccNo = Integer.parseInt(hashMap.get("ACCOUNTNO_POSITION"));
	   int lenAccNo = Integer.parseInt(hashMap.get("ACCOUNTNO_LENGTH"));
	    
	   int posCheckDigit = Integer.parseInt(hashMap.get("CHECK_DIGIT_POSITION"));
	   int lenCheckDigit = Integer.parseInt(hashMap.get("CHECK_LENGTH"));;  
	   
	   // Shorter codes are left-padded with zeros to the table length, for example "12" with
	   // length 4 becomes "0012". Longer codes are an error, because they would overrun the
	   // neighbouring field.
	   if(nBankCode.length() < lenNBank)
	   {
	    StringBuffer tempNBankCode = new StringBuffer();
	    
	    for(int j=0;j< lenNBank - nBankCode.length();j++)
	    {
	     tempNBankCode.append("0");
	    }
	   nBankCode = tempNBankCode.append(nBankCode).toString();
	   }
	   else if(nBankCode.length() > lenNBank)
	   {
	    errorList.put("PTIBAN_509", nBankCode + " : " + "The length of the national idenfier is not correct.");
	    hasError = true;
	        
	   }
	   
	   if(bBankCode.length() < lenBBank)
	   {
	    StringBuffer tempBBankCode = new StringBuffer();
	    
	    for(int j=0;j< lenBBank - bBankCode.length();j++)
	    {
	     tempBBankCode.append("0");
	    }
	   bBankCode = tempBBankCode.append(bBankCode).toString();
	   }
	   else if(bBankCode.length() > lenBBank)
	   {
	    errorList.put("PTIBAN_510", bBankCode + " : " + "The length of the bank branch code is not correct.");
	    hasError = true;
	      
	   }
	   
	   // The same padding rule applies to the account number. Every field is examined before the
	   // result is decided, so all oversize errors are recorded together.
	   if(accountNo.length() < lenAccNo)
	   {  
	    StringBuffer tempAcctNo = new StringBuffer();
	    
	    for(int j=0;j< lenAccNo - accountNo.length();j++)
	    {
	     tempAcctNo.append("0");
	    }	    
	    
	   accountNo = tempAcctNo.append(accountNo).toString();
	   }
	   else if(accountNo.length() > lenAccNo)
	   {
	    errorList.put("PTIBAN_511", accountNo + " : " + "The length of the account no is not correct.");
	    hasError = true;
	   }
	   
	   
	   // check for error in code
	   
	   if(!hasError)
	   {
		   // A blank buffer of the full IBAN length is filled field by field at the table
		   // positions. Any position the table does not cover stays a space.
		   String str = StringUtils.repeat(" ", lenIBAN );
		   StringBuffer sBuffer = new StringBuffer(str);
	    
		   sBuffer.replace(posCountryCode,posCountryCode + lenCountryCode,countryCode);
		   sBuffer.replace(posNBank,posNBank + lenNBank,nBankCode);
		   sBuffer.replace(posBBank,posBBank + lenBBank,bBankCode);
		   
		   //temp code to calculate check digit
		   sBuffer.replace(posCheckDigit,posCheckDigit + lenCheckDigit,"00");
		   sBuffer.replace(posAccNo,posAccNo + lenAccNo,accountNo);
		   
		   // With "00" in the check position, this gives 98 minus the remainder, which is exactly
		   // the value isValidCheckDigit later compares against.
		   int calculateCheckDigit = calculateCheckDigit(sBuffer.toString());
		   
		   // %02d keeps a result below 10 at two characters, so the IBAN length does not change.
		   sBuffer.replace(posCheckDigit,posCheckDigit + lenCheckDigit,String.format("%02d", calculateCheckDigit));
		   
		   IBAN = sBuffer.toString();
	    
		   mPtLog.debug("Generated IBAN is : " + IBAN);
	   }
	   else
	   {
		   // Added on top of the field-specific errors; the method then returns null.
		   errorList.put("PTIBAN_512", "IBAN Generation Failed");   
	   }   
	  }
	  else
	  {
	   errorList.put("PTIBAN_513", countryCode + " : " + "IBAN Parer Format Generation Failed");
	  }
	  
	  
	  return IBAN;
	 }
	 
	 public String genrateIBANPaperFormat(String coutnryCode,String nBankCode,String bBankCode,String accountNo)
	 {
		 StringBuffer IBANPaperFormat = new StringBuffer();
		 String IBAN = generateIBAN(coutnryCode, nBankCode, bBankCode, accountNo);
		 
		 if(IBAN != null)
		 {
			// The IBAN is split into groups of four separated by single spaces, and any remainder
			// follows after one more space. A 22-character IBAN gives five groups of four and then
			// a group of two.
			int x = IBAN.length()/4;
		  int j=0;
		  for(int i=0;i<x;i++)
		  {
			  IBANPaperFormat.append(IBAN.substring(j, j+4));
			  
			  if(i !=x-1)
			   IBANPaperFormat.append(" ");
			  
			  j=j+4;
		  }
		  
		  if(IBAN.length()- x*4 > 0)
		  {
		   IBANPaperFormat.append(" ");
			  IBANPaperFormat.append(IBAN.substring(x*4));
		  }
		 }
		 else
		 {
			 // When generation fails, the PTIBAN_511 entry is written, replacing any earlier
			 // message under that key, and an empty string is returned.
			 errorList.put("PTIBAN_511", accountNo + " : " + "The length of the account no is not correct.");
		 }
		 
		 return IBANPaperFormat.toString();
	}
	
	 
	 public String getBICOfIBAN(String IBAN)
	 {		
	      String countryCode =  getCountryCode(IBAN);
	      // Both codes come from the country's layout table; a null from the extractors is passed
	      // on to the lookup as it is.
	      String nBankCode = getNBankCode(IBAN);
	      String bankCode = getBBankCode(IBAN);
	      
	      IBANData ibanData = new IBANData();
	      String bicCode = ibanData.getBICCode(countryCode, nBankCode, bankCode);
	        
	      if(bicCode == null)
	      {
	        // A missing BIC is recorded as an error but returned as null, so a later N check will
	        // fail to match.
	        errorList.put("PTIBAN_514", "BIC not found for given IBAN");
	      }
	      
	      return bicCode;
	 }	 

	 
	 private String getValue(String IBAN, String countryCode,String positionKeyName,String lengthKeyName, String errorKey)
	 {
	  String value = null;
	  
	  if(IBAN != null && !"".equals(IBAN) && IBAN.length() > 2)
	  {
	   HashMap<String,HashMap<String,String>> tableDetails = IBANData.hmIBANDetailsCache;
	   
	   if(tableDetails.containsKey(countryCode))
		{
		   HashMap<String,String> hashMap = tableDetails.get(countryCode);
		   
		   int position = Integer.parseInt(hashMap.get(positionKeyName));
		   int length = Integer.parseInt(hashMap.get(lengthKeyName));
		   
		   // A field that runs past the end of a short IBAN gives null with only a debug log; the
		   // errorKey text is logged but not added to the error map.
		   if(IBAN.length() >= position + length)
		   {
			   value = IBAN.substring(position, position + length);
		   }
		   else
		   {
			   mPtLog.debug(errorKey);
		   }
		}
		else
		{
		   mPtLog.debug("IBAN has incorrect country.");
		   errorList.put("PTIBAN_502","IBAN has incorrect country.");
		}
	  }
	  else
	  {
		  mPtLog.debug("The length of the IBAN is not correct. ");
				errorList.put("PTIBAN_501","The length of the IBAN is not correct. ");
	  }
	  
	  return value;
	  
	  
	 }
	 
	 private boolean isValidUpperCasePattern(String inputValue,String controlName)
	 {

		 // matches() must cover the whole string, so any non-letter or lowercase character fails.
		 // controlName appears only in the log.
		 boolean isUpperCasePattern = checkPattern(inputValue, "[A-Z]+");
		 if(!isUpperCasePattern)
		 {
			 mPtLog.debug(controlName+" : "+"The country's format (2 capital letters) is incorrect.");
			 errorList.put("PTIBAN_515", "The country's format (2 capital letters) is incorrect.");
		 }
		 
		 return isUpperCasePattern;
	 }
	 
	 private boolean isValidAlphaNumericPattern(String inputValue,String controlName)
	 {
		 // Only ASCII letters and digits pass, so a non-Latin letter that removeNonAlphaNumeric
		 // kept is rejected here with PTIBAN_516.
		 boolean isAlphaNumericPattern = checkPattern(inputValue, "[a-zA-Z0-9]+");
		 if(!isAlphaNumericPattern)
		 {
			 mPtLog.debug(controlName+" : "+"IBAN contains non alpha numeric characters.");
				errorList.put("PTIBAN_516", controlName+" : "+"IBAN contains non alpha numeric characters.");
		 }
		 
		 return isAlphaNumericPattern;
	 }
	 
	 private boolean checkPattern(String inputValue,String rgString)
	 {
		 boolean isStrValidPattern = false;
		 
		 // The pattern is compiled again on every call.
		 Pattern pattern = Pattern.compile(rgString);
		 Matcher matcher = null;
		 matcher = pattern.matcher(inputValue);
		 
		 if(matcher.matches())
		 {
			 isStrValidPattern = true;
		 }

		 return isStrValidPattern;
	 }
	
	 private String removeNonAlphaNumeric(String pIBAN)
	 {
		 StringBuffer result = new StringBuffer();
		 for(int i=0; i< pIBAN.length(); i++)
		 {
		   char c = pIBAN.charAt(i);
			 
		   // Uses Character.isLetter and isDigit, which also accept letters and digits outside
		   // ASCII.
		   if (Character.isLetter(c) || Character.isDigit(c))
		   {
			   result.append(c);
		   }
		   
		 }
		 return result.toString();
	 }
	 
	 private String moveCharsToEnd(String iBAN)
	  {
	   StringBuffer tempIBAN = new  StringBuffer(iBAN);
	   StringBuffer result = new StringBuffer();
	   // The IBAN needs at least four characters; callers reach this only after the length or
	   // check-digit tests.
	   String delstr = tempIBAN.substring(0, 4);
	  
	   result = tempIBAN.delete(0, 4);
	  
	   mPtLog.debug("moveCharsToEnd, result="+result);
	  
	   // After the deletion, iBAN.length()-4 is the end of the shortened buffer, so the country
	   // and check characters move to the end unchanged. For example, "AB49123" becomes "123AB49".
	   result.insert(iBAN.length()-4, delstr);
	  
	   mPtLog.debug("moveCharsToEnd, result="+result);
	  
	   return result.toString();
	  }
	 
	 private String translateChars(String IBAN)
	  {
	   StringBuffer result = new StringBuffer();
	  
	   for(int i=0; i< IBAN.length(); i++)
	   {
	     char c = IBAN.charAt(i);
	     if (Character.isLetter(c))
	     {
	      // Character.getNumericValue maps A to 10 through Z to 35 in either case, so "123AB49"
	      // becomes "123101149".
	      result.append(Character.getNumericValue(c));
	     }
	     else{
	      result.append(c);
	     }
	   }
	  
	   return result.toString();
	 }
	 
	 // Moves the first four characters to the end, turns letters into numbers and returns the remainder modulo 97
	 private int doModuloCheck9X(String IBAN)
	 {
	  String strMovedChars = moveCharsToEnd(IBAN);

	  mPtLog.debug("IBANUtil: strMovedChars="+strMovedChars);
	    
	  String strtranslateIbn = translateChars(strMovedChars);
	  mPtLog.debug("IBANUtil: strtranslateIbn="+strtranslateIbn);
	    
	  // The digit string can be far longer than a long can hold, so BigInteger is used. For
	  // example, 123101149 mod 97 is 1, which is the value checkIBAN requires.
	  BigInteger bTranslatedIbn = new BigInteger(strtranslateIbn);
	  bTranslatedIbn = bTranslatedIbn.mod(new BigInteger(String.valueOf(97)));
	  return  bTranslatedIbn.intValue();
	 }
	 
	 static
	  {
	   mPtLog.debug("inside Static Method of IBANValidatorImpl....");
	  }
	 
	 private boolean checkIBAN(String IBAN,String bicCode)
	 {
		  boolean isValidIBAN = false;
		  
		  // The nesting fixes the order: characters first, then country, then length, then the
		  // modulo check. Each stage runs only if the one before it passed, so the length lookup
		  // never sees an unknown country.
		  if(isValidAlphaNumericPattern(IBAN,"IBAN"))
		  {
			 if(isValidCountryCode(IBAN,bicCode))
			 {
				  if(isValidIBANLength(IBAN))
			      {
					  if(doModuloCheck9X(IBAN)==1)
					  {
						  isValidIBAN = true;
					  }
					  else
					  {
						  mPtLog.debug("IBAN does not pass modulo check.");
						  errorList.put("PTIBAN_517","IBAN does not pass modulo check.");
					  }
			      }
			 }
		  }

		  return isValidIBAN;
	 }

	
}

package com.ixleto.payments.sepa.utility;

import java.util.Map;

/**
 * Every method takes the whole IBAN string and pulls out the part it needs, so callers never split
 * it into country, check digit, bank and account fields.
 */
public interface IBANValidator {
	
	public String getCountryCode(String iban);  //Get country code from iban entered
	public String getCheckDigit(String iban);  //Get check digit from iban entered
	public String getNBankCode(String iban);   //Get national bank code from iban entered
	public String getBBankCode(String iban);   //Get  bank  branch code from iban entered
	public String getAccountNo(String iban);   //Get  bank  account no from iban entered
	
	public boolean isValidIBANLength(String iban);  //Validate Iban length
	public boolean isValidCountryCode(String iban, String countryCode);  
	//Gets the country code  from the given IBAN and compares with system list to 
	//verify the country code is available in system   
	public boolean isValidCheckDigit(String iban); 
	//Gets the check digit  from the given IBAN and calculates the check digit using mod97 algorithm standard by ISO-7064 and 
	//Compare with digit with  calculated digit - returns true if both are equal - 
	public boolean isValidNationalIdenfier(String iban ,String bic);
	//Gets the national bank identifier from the iban and checks the format - based on format
	// national bank identified can be used for matching with bic or national bank code based on country
	public boolean isValidAccountNo(String iban);
	//Gets the account number from iban and checks the format - based on country code 
	public boolean isValidIBAN(String iban,String bic);  // validate for single iban entered
	public boolean isValidIBAN(String iban,String countryCode,String bic); // validate for single iban entered
	public boolean isValidIBAN(String iban);  // validate for single iban entered: characters, country, length and mod97 check digit
	public boolean isValidIBANFormat(String iban, String formatType);
	//Validate single iban with the checks the format type names (A account no, N national identifier, D check digit,
	//C country code, ALL every check), the national identifier being matched against the BIC held for the iban's bank
	
	//Validate multiple ibans
	public void isValidIBANs(Map<Integer, String> ibans,String bic);	
	/**
	 * Both overloads return void, so the call itself yields no result; the list and error-map
	 * getters below are the only outputs the interface declares.
	 */
	public void isValidIBANs(Map<Integer, String> ibans, String bic,String swiftBIC);
	
	public Map<String, String> getErrorMap();
	/**
	 * Keys share the Integer type of the map passed to isValidIBANs, and each entry holds an array
	 * of strings.
	 */
	public Map<Integer, String[]> getValidIBANList();  
	public Map<Integer, String[]> getInValidIBANList();
	public String generateIBAN(String countryCode, String bankCode, String branchCode, String accountNo);
	public String genrateIBANPaperFormat(String countryCode, String bankCode, String branchCode, String accountNo);
	public String getBICOfIBAN(String iban);
}

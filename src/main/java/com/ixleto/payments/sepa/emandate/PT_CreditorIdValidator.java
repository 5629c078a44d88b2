package com.ixleto.payments.sepa.emandate;

/**
 * Extracts national identifiers from fixed positions in a creditor id. A null id throws
 * NullPointerException. An id shorter than the end index throws StringIndexOutOfBoundsException.
 */
public class PT_CreditorIdValidator {

	/**Extracts the national identifier from the Creditor_Id for Estonia.
	 * @param pCreditorId
	 * @return the national identifier with letters translated to numbers
	 */
	public static String getNationalIdentifierEE(String pCreditorId) {
		String lNationalIdfr = null;
		// Takes ten characters, indexes 10 through 19.
		lNationalIdfr = pCreditorId.substring(10,20);
		return translateToChars(lNationalIdfr);
		}
			
	/**Extracts the national identifier from the Creditor_Id for Italy.
	 * @param pCreditorId
	 * @return the national identifier with letters translated to numbers
	 */
	public static String getNationalIdentifierIT(String pCreditorId) {
		String lNationalIdfr = null;
		// Takes fifteen characters, indexes 8 through 22.
		lNationalIdfr = pCreditorId.substring(8,23);
		return translateToChars(lNationalIdfr);
		}

	/**Extracts the national identifier from the Creditor_Id for Latvia.
	 * @param pCreditorId
	 * @return the national identifier
	 */
	public static String getNationalIdentifierLV(String pCreditorId) {
		String lNationalIdfr = null;
		// Takes ten characters, indexes 8 through 17, and leaves letters untranslated.
		lNationalIdfr = pCreditorId.substring(8,18);
		return lNationalIdfr;
		}
	
	/**Extracts the national identifier from the Creditor_Id for Luxembourg.
	 * @param pCreditorId
	 * @return the national identifier with letters translated to numbers
	 */
	public static String getNationalIdentifierLU(String pCreditorId) {
		String lNationalIdfr = null;
		// Takes seventeen characters, indexes 9 through 25.
		lNationalIdfr = pCreditorId.substring(9,26);
		return translateToChars(lNationalIdfr);
		}	

	/**Extracts the national identifier from the Creditor_Id for Malta.
	 * @param pCreditorId
	 * @return the national identifier with letters translated to numbers
	 */
	public static String getNationalIdentifierMT(String pCreditorId) {
		String lNationalIdfr = null;
		// Takes eight characters, indexes 8 through 15.
		lNationalIdfr = pCreditorId.substring(8,16);
		return translateToChars(lNationalIdfr);
		}	
	
			
	/**Extracts the national identifier from the Creditor_Id for Monaco.
	 * @param pCreditorId
	 * @return the national identifier with letters translated to numbers
	 */
	public static String getNationalIdentifierMC(String pCreditorId) {
		String lNationalIdfr = null;
		// Takes five characters, indexes 8 through 12.
		lNationalIdfr = pCreditorId.substring(8,13);
		return translateToChars(lNationalIdfr);
		}
			

	/**Extracts the national identifier from the Creditor_Id for Portugal.
	 * @param pCreditorId
	 * @return the national identifier with letters translated to numbers
	 */
	public static String getNationalIdentifierPT(String pCreditorId) {
		String lNationalIdfr = null;
		// Uses the same positions as Monaco.
		lNationalIdfr = pCreditorId.substring(8,13);
		return translateToChars(lNationalIdfr);
		}

	
	/**
	 * Utility function to convert letters to their numeric values, if any
	 * @param pCreditorId
	 * @return the input with every letter replaced by its numeric value
	 */
	private static String translateToChars(String pCreditorId)
	{
		StringBuffer result = new StringBuffer();
		 for (int i = 0; i < pCreditorId.length(); i++) {
		     char c = pCreditorId.charAt(i);
		     // getNumericValue maps A–Z and a–z to 10–35, so "AB1" becomes "10111". A letter with
		     // no numeric value yields -1, which is appended as "-1". Digits and other characters
		     // pass through unchanged.
		     if(Character.isLetter(c)){
		     result.append(Character.getNumericValue(c));
		     }else{
		         result.append(c);
		     }
		   }
		 return result.toString();
	}
}

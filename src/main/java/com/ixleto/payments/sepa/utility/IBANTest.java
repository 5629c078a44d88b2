/*
 * Runs two sample IBANs through IBANValidatorImpl: one full validation against a BIC, and one
 * mod-97 check-digit test.
 */
package com.ixleto.payments.sepa.utility;

public class IBANTest {
	
	public static void main(String[] args) {
		
		IBANValidator iValidator2 = new IBANValidatorImpl();
		
		iValidator2.isValidIBAN("GB29NWBK60161331926819", "RBOSGB2L");
		iValidator2.isValidCheckDigit("GB26RBOS60161331926819");
		
	}
	
}

package com.ixleto.payments.vo;

import java.io.Serializable;

/**
 * A bank (branch) of the bank directory: its identifiers (BIC, bank code, IBAN, ABA), name and address,
 * and the side (Originator / Beneficiary) that the lookup screen asks for.
 */
public class PT_BankVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String bankBIC = null;
	private String bankCode = null;
	private String bankIBAN = null;
	private String bankABA = null;
	private String bankName = null;
	private String city = null;
	private String country = null;
	private String address1 = null;
	private String address2 = null;
	private String address3 = null;
	private String bankType = null;

	/**
	 * @return the bankBIC
	 */
	public String getBankBIC() {
		return bankBIC;
	}

	/**
	 * @param bankBIC the bankBIC to set
	 */
	public void setBankBIC(String bankBIC) {
		this.bankBIC = bankBIC;
	}

	/**
	 * @return the bankCode
	 */
	public String getBankCode() {
		return bankCode;
	}

	/**
	 * @param bankCode the bankCode to set
	 */
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	/**
	 * @return the bankIBAN
	 */
	public String getBankIBAN() {
		return bankIBAN;
	}

	/**
	 * @param bankIBAN the bankIBAN to set
	 */
	public void setBankIBAN(String bankIBAN) {
		this.bankIBAN = bankIBAN;
	}

	/**
	 * @return the bankABA
	 */
	public String getBankABA() {
		return bankABA;
	}

	/**
	 * @param bankABA the bankABA to set
	 */
	public void setBankABA(String bankABA) {
		this.bankABA = bankABA;
	}

	/**
	 * @return the bankName
	 */
	public String getBankName() {
		return bankName;
	}

	/**
	 * @param bankName the bankName to set
	 */
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @param country the country to set
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @return the address1
	 */
	public String getAddress1() {
		return address1;
	}

	/**
	 * @param address1 the address1 to set
	 */
	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	/**
	 * @return the address2
	 */
	public String getAddress2() {
		return address2;
	}

	/**
	 * @param address2 the address2 to set
	 */
	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	/**
	 * @return the address3
	 */
	public String getAddress3() {
		return address3;
	}

	/**
	 * @param address3 the address3 to set
	 */
	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	/**
	 * @return the bankType
	 */
	public String getBankType() {
		return bankType;
	}

	/**
	 * @param bankType the bankType to set
	 */
	public void setBankType(String bankType) {
		this.bankType = bankType;
	}

}

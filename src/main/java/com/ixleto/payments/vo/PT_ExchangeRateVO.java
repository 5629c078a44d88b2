/*
 * Holds the inputs and results of one exchange-rate request as a mutable bean. The request context
 * is a debit account, a branch with its local currency and country, and a customer and country. It
 * carries debit, transfer and instruct currency/amount pairs, rate-type and computed-rate strings,
 * an entity code and a business date, plus an error code and description. Every field starts null
 * and changes only through its setter, which stores the given reference without checks; toString
 * renders most fields for logging.
 */
package com.ixleto.payments.vo;

import java.math.BigDecimal;

public class PT_ExchangeRateVO extends PT_BaseVO {

	/**
	 * Keep this value fixed so serialized forms written earlier still match the class when it is
	 * serialized.
	 */
	private static final long serialVersionUID = 6524278579130173419L;
	private String debitAccountNo = null;
	private String branchCode = null;
	private String branchLocalCurrency = null;
	private String branchCountry = null;
	private String customerId = null;
	private String country = null;
	private String debitCurrency = null;
	private String transferCurrency = null;
	private String instructCurrency = null;
	/**
	 * Amounts are kept exactly as passed in, with no scale or rounding applied here, so the caller
	 * decides precision.
	 */
	private BigDecimal debitAmount = null;
	private BigDecimal transferAmount = null;
	private BigDecimal instructAmount = null;
	private String rateType = null;
	/**
	 * Computed rates are held as text rather than BigDecimal, so any arithmetic on them needs the
	 * caller to parse first.
	 */
	private String computeRate = null;
	private String instComputeRate = null;
	private String instructRateType = null;
	private String entityCode = null;
	/**
	 * The date is stored as a plain string with no format enforced here.
	 */
	private String businessDate = null;
	/**
	 * Both error fields stay null until a setter is called, so a null code means no error has been
	 * recorded on this object.
	 */
	private String errorCode = null;
	private String errorDesc = null;

	/**
	 * @return the errorCode
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorcode
	 *            the errorCode to set
	 */
	public void setErrorCode(String errorcode) {
		// The parameter name differs only in case from the field, so the unqualified field name on
		// the left still refers to the field.
		errorCode = errorcode;
	}

	/**
	 * @return the errorDesc
	 */
	public String getErrorDesc() {
		return errorDesc;
	}

	/**
	 * @param errordesc
	 *            the errorDesc to set
	 */
	public void setErrorDesc(String errordesc) {
		errorDesc = errordesc;
	}

	public String getDebitAccountNo() {
		return debitAccountNo;
	}

	public void setDebitAccountNo(String debitAccountNo) {
		this.debitAccountNo = debitAccountNo;
	}

	public String getBranchCode() {
		return branchCode;
	}

	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}

	public String getBranchLocalCurrency() {
		return branchLocalCurrency;
	}

	public void setBranchLocalCurrency(String branchLocalCurrency) {
		this.branchLocalCurrency = branchLocalCurrency;
	}

	public String getBranchCountry() {
		return branchCountry;
	}

	public void setBranchCountry(String branchCountry) {
		this.branchCountry = branchCountry;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDebitCurrency() {
		return debitCurrency;
	}

	public void setDebitCurrency(String debitCurrency) {
		this.debitCurrency = debitCurrency;
	}

	public String getTransferCurrency() {
		return transferCurrency;
	}

	public void setTransferCurrency(String transferCurrency) {
		this.transferCurrency = transferCurrency;
	}

	public String getInstructCurrency() {
		return instructCurrency;
	}

	public void setInstructCurrency(String instructCurrency) {
		this.instructCurrency = instructCurrency;
	}

	public BigDecimal getDebitAmount() {
		return debitAmount;
	}

	public void setDebitAmount(BigDecimal debitAmount) {
		this.debitAmount = debitAmount;
	}

	public BigDecimal getTransferAmount() {
		return transferAmount;
	}

	public void setTransferAmount(BigDecimal transferAmount) {
		this.transferAmount = transferAmount;
	}

	public BigDecimal getInstructAmount() {
		return instructAmount;
	}

	public void setInstructAmount(BigDecimal instructAmount) {
		this.instructAmount = instructAmount;
	}

	public String getRateType() {
		return rateType;
	}

	public void setRateType(String rateType) {
		this.rateType = rateType;
	}

	/**
	 * @return the computeRate
	 */
	public java.lang.String getComputeRate() {
		return computeRate;
	}

	/**
	 * @param computeRate
	 *            the computeRate to set
	 */
	public void setComputeRate(java.lang.String computeRate) {
		this.computeRate = computeRate;
	}

	public String getInstComputeRate() {
		return instComputeRate;
	}

	public void setInstComputeRate(String instComputeRate) {
		this.instComputeRate = instComputeRate;
	}

	public String getInstructRateType() {
		return instructRateType;
	}

	public void setInstructRateType(String instructRateType) {
		this.instructRateType = instructRateType;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public void setBusinessDate(String businessDate) {
		this.businessDate = businessDate;
	}

	public String getBusinessDate() {
		return this.businessDate;
	}

	@Override
	public String toString() {
		// Each append concatenates its label and value first, and null fields render as the text
		// "null".
		StringBuffer lStrBuff = new StringBuffer();
		// Every entry begins with a line break, so the result starts with one. For example, with
		// only branchCode set to "001", the second line reads " branchCode: 001". computeRate,
		// instComputeRate, errorCode and errorDesc do not appear in this output.
		lStrBuff.append("\n DebitAccountNo: " + debitAccountNo)
				.append("\n branchCode: " + branchCode)
				.append("\n branchLocalCurrency:" + branchLocalCurrency)
				.append("\n branchCountry: " + branchCountry)
				.append("\n customerId : " + customerId)
				.append("\n country:" + country)
				.append("\n debitCurrency :" + debitCurrency)
				.append("\n transferCurrency : " + transferCurrency)
				.append("\n instructCurrency : " + instructCurrency)
				.append("\n debitAmount: " + debitAmount)
				.append("\n transferAmount : " + transferAmount)
				.append("\n instructAmount" + instructAmount)
				.append("\n rateType : " + rateType)
				.append("\n instructRateType : " + instructRateType)
				.append("\n entityCode : " + entityCode)
				.append("\n businessDate :" + businessDate);
		return lStrBuff.toString();
	}
}

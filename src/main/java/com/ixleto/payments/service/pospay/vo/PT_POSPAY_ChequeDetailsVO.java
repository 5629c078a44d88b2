/*
 * Holds the fields of one cheque-like record: cheque and account numbers, amount, payer routing
 * number, two payee name lines, currency, record and transaction codes, issue and value dates,
 * status, exception code, customer ID and a work item ID. Each field has its own getter and
 * setter. None of them validates, converts or cross-checks values, so callers can fill the object
 * in any order and read back exactly what was stored.
 */
package com.ixleto.payments.service.pospay.vo;

import java.math.BigDecimal;

public class PT_POSPAY_ChequeDetailsVO 
{	
	

	/**
	 * Starts as a zero BigDecimal rather than null, so getWorkitemid returns 0 until a setter
	 * replaces it.
	 */
	private BigDecimal workitemid  = new BigDecimal(0.0);
	/**
	 * The numeric primitives default to 0, so an unset value cannot be told apart from a real
	 * zero.
	 */
	private long chkNumber = 0;	
	private long accountNumber = 0;
	/**
	 * The amount is a binary double, so a decimal amount such as 0.10 is stored only
	 * approximately.
	 */
	private double amount =  0;	
	/**
	 * String fields stay null until set.
	 */
	private String payerRoutNo = null;
	private int transCode = 0;	
	private String chkPayeeName1 = null;
	private String chkPayeeName2 = null;
	private String currency = null;
	private String recordType = null;
	/**
	 * Both dates are kept as raw strings, and no date format is parsed or enforced here.
	 */
	private String issueDate =  null;
	private String valueDate = null;	
	private String status = null;	
	private String exceptionCode = null;
	private String customerID = null;
	/**
	 * @return the customerID
	 */
	public String getCustomerID() {
		return customerID;
	}
	/**
	 * @param customerID the customerID to set
	 */
	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}
	public long getChkNumber() {
		return chkNumber;
	}
	public void setChkNumber(long chkNumber) {
		this.chkNumber = chkNumber;
	}
	public long getAccountNumber() {
		return accountNumber;
	}
	public void setAccountNumber(long accountNumber) {
		this.accountNumber = accountNumber;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getPayerRoutNo() {
		return payerRoutNo;
	}
	public void setPayerRoutNo(String payerRoutNo) {
		this.payerRoutNo = payerRoutNo;
	}
	public int getTransCode() {
		return transCode;
	}
	public void setTransCode(int transCode) {
		this.transCode = transCode;
	}
	public String getChkPayeeName1() {
		return chkPayeeName1;
	}
	public void setChkPayeeName1(String chkPayeeName1) {
		this.chkPayeeName1 = chkPayeeName1;
	}
	public String getChkPayeeName2() {
		return chkPayeeName2;
	}
	public void setChkPayeeName2(String chkPayeeName2) {
		this.chkPayeeName2 = chkPayeeName2;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getRecordType() {
		return recordType;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	public String getIssueDate() {
		return issueDate;
	}
	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}
	public String getValueDate() {
		return valueDate;
	}
	public void setValueDate(String valueDate) {
		this.valueDate = valueDate;
	}
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getExceptionCode() {
		return exceptionCode;
	}
	public void setExceptionCode(String exceptionCode) {
		this.exceptionCode = exceptionCode;
	}
	/**
	 * @return the workitemid
	 */
	public BigDecimal getWorkitemid() {
		return workitemid;
	}
	/**
	 * @param workitemid the workitemid to set
	 */
	public void setWorkitemid(BigDecimal workitemid) {
		// Stores any argument, including null, which replaces the zero default so later reads
		// return null.
		this.workitemid = workitemid;
	}
	
}

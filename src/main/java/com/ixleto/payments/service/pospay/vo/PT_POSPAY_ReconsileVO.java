/*
 * Carries one credit entry under reconciliation: its references, account, amount, currency and
 * value date, plus the workitem identifiers of an exact or a possible match. Fields have
 * package-private access, so classes in the same package can read and write them without going
 * through the accessors.
 */
package com.ixleto.payments.service.pospay.vo;

import java.util.Date;

public class PT_POSPAY_ReconsileVO {
	
	
	String senderRefNo = null;	
	String relatedRefNo = null;
	int creditAccNo=0;
	float creditAmount=0;
	String creditCurrency=null;
	/**
	 * The value date is a java.util.Date, and both accessors pass the same object reference in and
	 * out, so a caller that changes the Date changes this object too.
	 */
	Date valueDate=null;
	String posibleMatchWorkitem =null;
	String exactMatchWorkitem =null;
	
	public String getSenderRefNo() {
		return senderRefNo;
	}
	public void setSenderRefNo(String senderRefNo) {
		this.senderRefNo = senderRefNo;
	}
	public String getRelatedRefNo() {
		return relatedRefNo;
	}
	public void setRelatedRefNo(String relatedRefNo) {
		this.relatedRefNo = relatedRefNo;
	}
	public int getCreditAccNo() {
		return creditAccNo;
	}
	public void setCreditAccNo(int creditAccNo) {
		this.creditAccNo = creditAccNo;
	}
	public float getCreditAmount() {
		return creditAmount;
	}
	public void setCreditAmount(float creditAmount) {
		this.creditAmount = creditAmount;
	}
	public String getCreditCurrency() {
		return creditCurrency;
	}
	public void setCreditCurrency(String creditCurrency) {
		this.creditCurrency = creditCurrency;
	}
	public Date getValueDate() {
		return valueDate;
	}
	public void setValueDate(Date valueDate) {
		this.valueDate = valueDate;
	}
	public String getPosibleMatchWorkitem() {
		return posibleMatchWorkitem;
	}
	public void setPosibleMatchWorkitem(String posibleMatchWorkitem) {
		this.posibleMatchWorkitem = posibleMatchWorkitem;
	}
	public String getExactMatchWorkitem() {
		return exactMatchWorkitem;
	}
	public void setExactMatchWorkitem(String exactMatchWorkitem) {
		this.exactMatchWorkitem = exactMatchWorkitem;
	}
	/**
	 * Builds the text by appending each label and value in turn with no separator between pairs,
	 * so the output reads like "senderRefNo = ABCrelatedRefNo = null...". Null fields print as the
	 * word null.
	 */
	public String toString(){
		StringBuffer lOutputString = new StringBuffer();
		lOutputString.append("senderRefNo = "+getSenderRefNo());
		lOutputString.append("relatedRefNo = "+getRelatedRefNo());
		lOutputString.append("creditAccNo  = "+getCreditAccNo());
		lOutputString.append("creditAmount  = "+getCreditAmount());
		lOutputString.append("creditCurrency  = "+getCreditCurrency());
		lOutputString.append("valueDate  = "+getValueDate());
		lOutputString.append("posibleMatchWorkitem  = "+getPosibleMatchWorkitem());
		lOutputString.append("exactMatchWorkitem  = "+getExactMatchWorkitem());
		return lOutputString.toString();
	}

}

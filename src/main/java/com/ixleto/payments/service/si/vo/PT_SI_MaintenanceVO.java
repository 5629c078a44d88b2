/*
 * Carries the fields of one maintenance record as private fields, each with a plain getter and
 * setter, with no validation or other logic. Most String fields start as empty strings, so an
 * unset value reads as "" rather than null. The exceptions are Entityid, a String, and
 * Nextexecdate, a Date, which both start null. The int and float fields start at zero. As a
 * result, an unset number cannot be told apart from a zero that was set on purpose.
 */
package com.ixleto.payments.service.si.vo;

import java.util.Date;

public class PT_SI_MaintenanceVO {
	/**
	 * An int defaulting to 0, so a zero id here also means the value was never set.
	 */
	private int Siid=0;
	private String Processname ="";
	private String Productname ="";
	/**
	 * Unlike the neighbouring String fields this one starts null, so code that reads it before any
	 * set must allow for null.
	 */
	private String Entityid = null;
	private String Customerid ="";
	private String Dbtacno ="";
	private String Dbtcustname ="";
	private String Dbtacccurr ="";
	private String Dbtaccbrancode ="";
	private String Signaturyvalid ="";
	private String Crdtacno ="";
	private String Creditacholdername ="";
	private String Crdtacccurrency ="";
	private String Beneacno ="";
	private String Amountto ="";
	/**
	 * Amounts are held as float, a binary type, so a value such as 0.1 is stored only
	 * approximately; the setters keep whatever is passed, with no rounding.
	 */
	private float Transferamt =0.00f;
	private String Transferccy ="";
	private float Debitamt =0.00f;
	private String Debitccy ="";
	private String Ratetype ="";
	private String Fxcontractno ="";
	/**
	 * Starts null, and the setter accepts null as well.
	 */
	private Date Nextexecdate =null;
	private String Ifholiday ="";
	private String Schedtype ="";
	private String Retrials ="";
	private String Retrialpreference ="";
	/**
	 * An int count kept apart from the String field Retrials; the two are set independently and
	 * nothing here keeps them consistent.
	 */
	private int Noretrials=0;
	private String Insufffundact ="";
	private String Sisetupchrg ="";
	private String Notifyvia ="";
	private String Sitext ="";
	private int Sitransid =0;
	private String Sidesc ="";
	private String Bankname ="";
	private String Bic ="";
	private String Address1 ="";
	private String Address2 ="";
	private String Address3 ="";
	private String Bei ="";
	private int PaymentId=0;
	/**
	 * A second entity id, this one an int, beside the String Entityid. The accessors getEntityId
	 * and getEntityid differ only in the case of one letter, so check which one a caller uses.
	 */
	private int EntityId=0;
	private String CountryCode = "";
	
	/**
	 * Declared apart from the first field block with its accessors directly below; like the others
	 * it starts as an empty string.
	 */
	private String TransactionBranch = "";
	public String getTransactionBranch() {
		return TransactionBranch;
	}
	public void setTransactionBranch(String transactionBranch) {
		TransactionBranch = transactionBranch;
	}
	public int getEntityId() {
		return EntityId;
	}
	public void setEntityId(int entityId) {
		EntityId = entityId;
	}
	public String getCountryCode() {
		return CountryCode;
	}
	public void setCountryCode(String countryCode) {
		CountryCode = countryCode;
	}
	public int getSiid() {
		return Siid;
	}
	public void setSiid(int siid) {
		Siid = siid;
	}
	public String getProcessname() {
		return Processname;
	}
	public void setProcessname(String processname) {
		Processname = processname;
	}
	public String getProductname() {
		return Productname;
	}
	public void setProductname(String productname) {
		Productname = productname;
	}
	/**
	 * Returns the String id, which may be null; the int id comes from getEntityId.
	 */
	public String getEntityid() {
		return Entityid;
	}
	public void setEntityid(String entityid) {
		Entityid = entityid;
	}
	public String getCustomerid() {
		return Customerid;
	}
	public void setCustomerid(String customerid) {
		Customerid = customerid;
	}
	public String getDbtacno() {
		return Dbtacno;
	}
	public void setDbtacno(String dbtacno) {
		Dbtacno = dbtacno;
	}
	public String getDbtcustname() {
		return Dbtcustname;
	}
	public void setDbtcustname(String dbtcustname) {
		Dbtcustname = dbtcustname;
	}
	public String getDbtacccurr() {
		return Dbtacccurr;
	}
	public void setDbtacccurr(String dbtacccurr) {
		Dbtacccurr = dbtacccurr;
	}
	public String getDbtaccbrancode() {
		return Dbtaccbrancode;
	}
	public void setDbtaccbrancode(String dbtaccbrancode) {
		Dbtaccbrancode = dbtaccbrancode;
	}
	public String getSignaturyvalid() {
		return Signaturyvalid;
	}
	public void setSignaturyvalid(String signaturyvalid) {
		Signaturyvalid = signaturyvalid;
	}
	public String getCrdtacno() {
		return Crdtacno;
	}
	public void setCrdtacno(String crdtacno) {
		Crdtacno = crdtacno;
	}
	public String getCreditacholdername() {
		return Creditacholdername;
	}
	public void setCreditacholdername(String creditacholdername) {
		Creditacholdername = creditacholdername;
	}
	public String getCrdtacccurrency() {
		return Crdtacccurrency;
	}
	public void setCrdtacccurrency(String crdtacccurrency) {
		Crdtacccurrency = crdtacccurrency;
	}
	public String getBeneacno() {
		return Beneacno;
	}
	public void setBeneacno(String beneacno) {
		Beneacno = beneacno;
	}
	public String getAmountto() {
		return Amountto;
	}
	public void setAmountto(String amountto) {
		Amountto = amountto;
	}
	/**
	 * Returns the float exactly as stored, with no scaling; the currency is held separately in
	 * Transferccy.
	 */
	public float getTransferamt() {
		return Transferamt;
	}
	public void setTransferamt(float transferamt) {
		Transferamt = transferamt;
	}
	public String getTransferccy() {
		return Transferccy;
	}
	public void setTransferccy(String transferccy) {
		Transferccy = transferccy;
	}
	public float getDebitamt() {
		return Debitamt;
	}
	public void setDebitamt(float debitamt) {
		Debitamt = debitamt;
	}
	public String getDebitccy() {
		return Debitccy;
	}
	public void setDebitccy(String debitccy) {
		Debitccy = debitccy;
	}
	public String getRatetype() {
		return Ratetype;
	}
	public void setRatetype(String ratetype) {
		Ratetype = ratetype;
	}
	public String getFxcontractno() {
		return Fxcontractno;
	}
	public void setFxcontractno(String fxcontractno) {
		Fxcontractno = fxcontractno;
	}
	/**
	 * Returns the stored Date object itself, so changes made to it through this reference also
	 * change the record.
	 */
	public Date getNextexecdate() {
		return Nextexecdate;
	}
	/**
	 * Stores the caller's Date object without copying it, so later changes the caller makes to
	 * that object show through the getter.
	 */
	public void setNextexecdate(Date nextexecdate) {
		Nextexecdate = nextexecdate;
	}
	public String getIfholiday() {
		return Ifholiday;
	}
	public void setIfholiday(String ifholiday) {
		Ifholiday = ifholiday;
	}
	public String getSchedtype() {
		return Schedtype;
	}
	public void setSchedtype(String schedtype) {
		Schedtype = schedtype;
	}
	public String getRetrials() {
		return Retrials;
	}
	public void setRetrials(String retrials) {
		Retrials = retrials;
	}
	public String getRetrialpreference() {
		return Retrialpreference;
	}
	public void setRetrialpreference(String retrialpreference) {
		Retrialpreference = retrialpreference;
	}
	public int getNoretrials() {
		return Noretrials;
	}
	public void setNoretrials(int noretrials) {
		Noretrials = noretrials;
	}
	public String getInsufffundact() {
		return Insufffundact;
	}
	public void setInsufffundact(String insufffundact) {
		Insufffundact = insufffundact;
	}
	public String getSisetupchrg() {
		return Sisetupchrg;
	}
	public void setSisetupchrg(String sisetupchrg) {
		Sisetupchrg = sisetupchrg;
	}
	public String getNotifyvia() {
		return Notifyvia;
	}
	public void setNotifyvia(String notifyvia) {
		Notifyvia = notifyvia;
	}
	public String getSitext() {
		return Sitext;
	}
	public void setSitext(String sitext) {
		Sitext = sitext;
	}
	public int getSitransid() {
		return Sitransid;
	}
	public void setSitransid(int sitransid) {
		Sitransid = sitransid;
	}
	public String getSidesc() {
		return Sidesc;
	}
	public void setSidesc(String sidesc) {
		Sidesc = sidesc;
	}
	public String getBankname() {
		return Bankname;
	}
	public void setBankname(String bankname) {
		Bankname = bankname;
	}
	public String getBic() {
		return Bic;
	}
	public void setBic(String bic) {
		Bic = bic;
	}
	public String getAddress1() {
		return Address1;
	}
	public void setAddress1(String address1) {
		Address1 = address1;
	}
	public String getAddress2() {
		return Address2;
	}
	public void setAddress2(String address2) {
		Address2 = address2;
	}
	public String getAddress3() {
		return Address3;
	}
	public void setAddress3(String address3) {
		Address3 = address3;
	}
	public String getBei() {
		return Bei;
	}
	public void setBei(String bei) {
		Bei = bei;
	}
	public int getPaymentId() {
		return PaymentId;
	}
	public void setPaymentId(int paymentId) {
		PaymentId = paymentId;
	}
	/**
	 * A further group of String fields, each starting empty and each with its own getter and
	 * setter below.
	 */
	private String ChipsBeneType = "";
	private String ChipspaymentType = "";
	private String ChipsBankIdentfier = "";
	private String ChipsAccBranch = "";
	private String BeneID = "";
	private String BeneName = "";
	private String BeneBEIT = "";
	private String BeneBic = "";
	private String BeneAccNum = "";
	

	public String getBeneID() {
		return BeneID;
	}
	public void setBeneID(String beneID) {
		BeneID = beneID;
	}
	public String getBeneName() {
		return BeneName;
	}
	public void setBeneName(String beneName) {
		BeneName = beneName;
	}
	public String getBeneBEIT() {
		return BeneBEIT;
	}
	public void setBeneBEIT(String beneBEIT) {
		BeneBEIT = beneBEIT;
	}
	public String getBeneBic() {
		return BeneBic;
	}
	public void setBeneBic(String beneBic) {
		BeneBic = beneBic;
	}
	public String getBeneAccNum() {
		return BeneAccNum;
	}
	public void setBeneAccNum(String beneAccNum) {
		BeneAccNum = beneAccNum;
	}
	public String getChipsAccBranch() {
		return ChipsAccBranch;
	}
	public void setChipsAccBranch(String chipsAccBranch) {
		ChipsAccBranch = chipsAccBranch;
	}
	public String getChipsBeneType() {
		return ChipsBeneType;
	}
	public void setChipsBeneType(String chipsBeneType) {
		ChipsBeneType = chipsBeneType;
	}
	public String getChipspaymentType() {
		return ChipspaymentType;
	}
	public void setChipspaymentType(String chipspaymentType) {
		ChipspaymentType = chipspaymentType;
	}
	/**
	 * Bean-style property names come from these accessor names, so the spelling used here is the
	 * property name callers must match.
	 */
	public String getChipsBankIdentfier() {
		return ChipsBankIdentfier;
	}
	public void setChipsBankIdentfier(String chipsBankIdentfier) {
		ChipsBankIdentfier = chipsBankIdentfier;
	}
}

package com.ixleto.payments.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the bank lookup screen (OrgBankId.jsp / BenBankId.jsp): the bank directory entry of a
 * PT_BankVO as the page shows it, absent values as empty text.
 */
public class PT_BankFormVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String bankBIC = "";
	private String bankCode = "";
	private String bankIBAN = "";
	private String bankABA = "";
	private String bankName = "";
	private String city = "";
	private String country = "";
	private String address1 = "";
	private String address2 = "";
	private String address3 = "";

	/**
	 * Builds the screen rows of the banks found.
	 * @param pBankVOs the banks read from the bank directory
	 * @return one PT_BankFormVO a bank, in the same order
	 */
	public List<PT_BankFormVO> getBankFormFromVO(List<PT_BankVO> pBankVOs) {
		List<PT_BankFormVO> lBankForms = new ArrayList<PT_BankFormVO>();
		if (pBankVOs == null) {
			return lBankForms;
		}
		for (PT_BankVO lBankVO : pBankVOs) {
			PT_BankFormVO lBankForm = new PT_BankFormVO();
			lBankForm.setBankBIC(lBankVO.getBankBIC());
			lBankForm.setBankCode(lBankVO.getBankCode());
			lBankForm.setBankIBAN(lBankVO.getBankIBAN());
			lBankForm.setBankABA(lBankVO.getBankABA());
			lBankForm.setBankName(lBankVO.getBankName());
			lBankForm.setCity(lBankVO.getCity());
			lBankForm.setCountry(lBankVO.getCountry());
			lBankForm.setAddress1(lBankVO.getAddress1());
			lBankForm.setAddress2(lBankVO.getAddress2());
			lBankForm.setAddress3(lBankVO.getAddress3());
			lBankForms.add(lBankForm);
		}
		return lBankForms;
	}

	private static String toText(String pValue) {
		return pValue == null ? "" : pValue.trim();
	}

	/**
	 * @return the bankBIC
	 */
	public String getBankBIC() {
		return bankBIC;
	}

	/**
	 * @param bankBIC the bankBIC to set (null is kept as empty text)
	 */
	public void setBankBIC(String bankBIC) {
		this.bankBIC = toText(bankBIC);
	}

	/**
	 * @return the bankCode
	 */
	public String getBankCode() {
		return bankCode;
	}

	/**
	 * @param bankCode the bankCode to set (null is kept as empty text)
	 */
	public void setBankCode(String bankCode) {
		this.bankCode = toText(bankCode);
	}

	/**
	 * @return the bankIBAN
	 */
	public String getBankIBAN() {
		return bankIBAN;
	}

	/**
	 * @param bankIBAN the bankIBAN to set (null is kept as empty text)
	 */
	public void setBankIBAN(String bankIBAN) {
		this.bankIBAN = toText(bankIBAN);
	}

	/**
	 * @return the bankABA
	 */
	public String getBankABA() {
		return bankABA;
	}

	/**
	 * @param bankABA the bankABA to set (null is kept as empty text)
	 */
	public void setBankABA(String bankABA) {
		this.bankABA = toText(bankABA);
	}

	/**
	 * @return the bankName
	 */
	public String getBankName() {
		return bankName;
	}

	/**
	 * @param bankName the bankName to set (null is kept as empty text)
	 */
	public void setBankName(String bankName) {
		this.bankName = toText(bankName);
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city the city to set (null is kept as empty text)
	 */
	public void setCity(String city) {
		this.city = toText(city);
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @param country the country to set (null is kept as empty text)
	 */
	public void setCountry(String country) {
		this.country = toText(country);
	}

	/**
	 * @return the address1
	 */
	public String getAddress1() {
		return address1;
	}

	/**
	 * @param address1 the address1 to set (null is kept as empty text)
	 */
	public void setAddress1(String address1) {
		this.address1 = toText(address1);
	}

	/**
	 * @return the address2
	 */
	public String getAddress2() {
		return address2;
	}

	/**
	 * @param address2 the address2 to set (null is kept as empty text)
	 */
	public void setAddress2(String address2) {
		this.address2 = toText(address2);
	}

	/**
	 * @return the address3
	 */
	public String getAddress3() {
		return address3;
	}

	/**
	 * @param address3 the address3 to set (null is kept as empty text)
	 */
	public void setAddress3(String address3) {
		this.address3 = toText(address3);
	}
}

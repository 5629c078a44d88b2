package com.ixleto.payments.vo;

import java.io.Serializable;

/**
 * One address of a customer.
 */
public class PT_CustomerAddressVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String customerAddressType = null;
	private String customerAddress1 = null;
	private String customerAddress2 = null;
	private String customerAddress3 = null;
	private String customerCity = null;
	private String customerState = null;
	private String customerCountry = null;
	private int customerZipCode = 0;

	/**
	 * @return the customerAddressType
	 */
	public String getCustomerAddressType() {
		return customerAddressType;
	}

	/**
	 * @param customerAddressType the customerAddressType to set
	 */
	public void setCustomerAddressType(String customerAddressType) {
		this.customerAddressType = customerAddressType;
	}

	/**
	 * @return the customerAddress1
	 */
	public String getCustomerAddress1() {
		return customerAddress1;
	}

	/**
	 * @param customerAddress1 the customerAddress1 to set
	 */
	public void setCustomerAddress1(String customerAddress1) {
		this.customerAddress1 = customerAddress1;
	}

	/**
	 * @return the customerAddress2
	 */
	public String getCustomerAddress2() {
		return customerAddress2;
	}

	/**
	 * @param customerAddress2 the customerAddress2 to set
	 */
	public void setCustomerAddress2(String customerAddress2) {
		this.customerAddress2 = customerAddress2;
	}

	/**
	 * @return the customerAddress3
	 */
	public String getCustomerAddress3() {
		return customerAddress3;
	}

	/**
	 * @param customerAddress3 the customerAddress3 to set
	 */
	public void setCustomerAddress3(String customerAddress3) {
		this.customerAddress3 = customerAddress3;
	}

	/**
	 * @return the customerCity
	 */
	public String getCustomerCity() {
		return customerCity;
	}

	/**
	 * @param customerCity the customerCity to set
	 */
	public void setCustomerCity(String customerCity) {
		this.customerCity = customerCity;
	}

	/**
	 * @return the customerState
	 */
	public String getCustomerState() {
		return customerState;
	}

	/**
	 * @param customerState the customerState to set
	 */
	public void setCustomerState(String customerState) {
		this.customerState = customerState;
	}

	/**
	 * @return the customerCountry
	 */
	public String getCustomerCountry() {
		return customerCountry;
	}

	/**
	 * @param customerCountry the customerCountry to set
	 */
	public void setCustomerCountry(String customerCountry) {
		this.customerCountry = customerCountry;
	}

	/**
	 * @return the customerZipCode
	 */
	public int getCustomerZipCode() {
		return customerZipCode;
	}

	/**
	 * @param customerZipCode the customerZipCode to set
	 */
	public void setCustomerZipCode(int customerZipCode) {
		this.customerZipCode = customerZipCode;
	}

	@Override
	public String toString() {
		return "PT_CustomerAddressVO [" + "customerAddressType=" + customerAddressType + ", "
				+ "customerAddress1=" + customerAddress1 + ", "
				+ "customerAddress2=" + customerAddress2 + ", "
				+ "customerAddress3=" + customerAddress3 + ", "
				+ "customerCity=" + customerCity + ", "
				+ "customerState=" + customerState + ", "
				+ "customerCountry=" + customerCountry + ", "
				+ "customerZipCode=" + customerZipCode + "]";
	}

}

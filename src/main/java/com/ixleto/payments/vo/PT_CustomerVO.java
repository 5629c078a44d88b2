package com.ixleto.payments.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A customer with the addresses read for it.
 */
public class PT_CustomerVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String customerID = null;
	private String customerName = null;
	private String customerCategory = null;
	private String customerKYCStatus = null;
	private String customerBEI = null;
	private List<PT_CustomerAddressVO> customerAddress = new ArrayList<PT_CustomerAddressVO>();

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

	/**
	 * @return the customerName
	 */
	public String getCustomerName() {
		return customerName;
	}

	/**
	 * @param customerName the customerName to set
	 */
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	/**
	 * @return the customerCategory
	 */
	public String getCustomerCategory() {
		return customerCategory;
	}

	/**
	 * @param customerCategory the customerCategory to set
	 */
	public void setCustomerCategory(String customerCategory) {
		this.customerCategory = customerCategory;
	}

	/**
	 * @return the customerKYCStatus
	 */
	public String getCustomerKYCStatus() {
		return customerKYCStatus;
	}

	/**
	 * @param customerKYCStatus the customerKYCStatus to set
	 */
	public void setCustomerKYCStatus(String customerKYCStatus) {
		this.customerKYCStatus = customerKYCStatus;
	}

	/**
	 * @return the customerBEI
	 */
	public String getCustomerBEI() {
		return customerBEI;
	}

	/**
	 * @param customerBEI the customerBEI to set
	 */
	public void setCustomerBEI(String customerBEI) {
		this.customerBEI = customerBEI;
	}

	/**
	 * @return the customerAddress
	 */
	public List<PT_CustomerAddressVO> getCustomerAddress() {
		return customerAddress;
	}

	/**
	 * @param customerAddress the customerAddress to set
	 */
	public void setCustomerAddress(List<PT_CustomerAddressVO> customerAddress) {
		this.customerAddress = customerAddress;
	}

	@Override
	public String toString() {
		return "PT_CustomerVO [" + "customerID=" + customerID + ", "
				+ "customerName=" + customerName + ", "
				+ "customerCategory=" + customerCategory + ", "
				+ "customerKYCStatus=" + customerKYCStatus + ", "
				+ "customerBEI=" + customerBEI + ", "
				+ "customerAddress=" + customerAddress + "]";
	}

}

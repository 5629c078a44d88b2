package com.ixleto.payments.vo;

import java.io.Serializable;

/**
 * Base of the payments value objects: the product and the event they are built for.
 */
public class PT_BaseVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String productId = null;
	private String eventCode = null;

	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * @param productId the productId to set
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * @return the eventCode
	 */
	public String getEventCode() {
		return eventCode;
	}

	/**
	 * @param eventCode the eventCode to set
	 */
	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}
}

package com.ixleto.payments.common.util;

/**
 * Carries original content together with its signature and certificate, all as strings. toString
 * prints all three in full.
 */
public class PT_Envelope {

	private String OrgContent;
	private String Signature;
	private String Certificate;
	/**
	 * @return the orgContent
	 */
	public String getOrgContent() {
		return OrgContent;
	}
	/**
	 * @param orgContent the orgContent to set
	 */
	public void setOrgContent(String orgContent) {
		OrgContent = orgContent;
	}
	/**
	 * @return the signature
	 */
	public String getSignature() {
		return Signature;
	}
	/**
	 * @param signature the signature to set
	 */
	public void setSignature(String signature) {
		Signature = signature;
	}
	/**
	 * @return the certificate
	 */
	public String getCertificate() {
		return Certificate;
	}
	/**
	 * @param certificate the certificate to set
	 */
	public void setCertificate(String certificate) {
		Certificate = certificate;
	}
	@Override
	public String toString() {
		return "PT_Envelope [OrgContent=" + OrgContent + ", Signature="
				+ Signature + ", Certificate=" + Certificate + "]";
	}
	
	
}

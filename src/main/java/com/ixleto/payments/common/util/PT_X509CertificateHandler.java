package com.ixleto.payments.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Locale;

/************************************************************************************
 * Class Description
 * <BR>Checks on the X.509 certificate of an inward message (PT_MessageHandler): its thumbprint
 * and its validity period.
 *************************************************************************************/
public class PT_X509CertificateHandler
{
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_X509CertificateHandler.class.getName());

	private static final String DEFAULT_THUMBPRINT_ALGO = "SHA-1";
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	private PT_X509CertificateHandler()
	{
	}

	/**
	 * Thumbprint of a certificate: the digest of its DER encoded form, as upper-case hex without separators.
	 * @param pCertificate - the certificate
	 * @param pAlgorithm - the digest algorithm, a JDK name (SHA-1, SHA-256, MD5) or its short form (SHA1, SHA256);
	 *                     SHA-1 when not given
	 * @return String - the thumbprint
	 * @throws NoSuchAlgorithmException - the algorithm is not known
	 * @throws CertificateEncodingException - the certificate cannot be encoded
	 */
	public static String getDigest(X509Certificate pCertificate, String pAlgorithm)
			throws NoSuchAlgorithmException, CertificateEncodingException
	{
		MessageDigest lDigest = getMessageDigest(pAlgorithm);
		byte[] lHash = lDigest.digest(pCertificate.getEncoded());

		StringBuilder lHex = new StringBuilder(lHash.length * 2);
		for (byte lByte : lHash)
		{
			lHex.append(HEX_DIGITS[(lByte >> 4) & 0x0F]);
			lHex.append(HEX_DIGITS[lByte & 0x0F]);
		}
		mPtLog.debug("Thumbprint (" + lDigest.getAlgorithm() + ") of " + pCertificate.getSubjectX500Principal() + " : " + lHex);
		return lHex.toString();
	}

	/**
	 * Whether the current date lies within the certificate's validity period (notBefore to notAfter).
	 * @param pCertificate - the certificate
	 * @return boolean - true if the certificate is valid today
	 */
	public static boolean isDateValid(X509Certificate pCertificate)
	{
		try
		{
			pCertificate.checkValidity(new Date());
			return true;
		}
		catch (CertificateExpiredException e)
		{
			mPtLog.debug("Certificate expired on " + pCertificate.getNotAfter() + " : " + pCertificate.getSubjectX500Principal());
		}
		catch (CertificateNotYetValidException e)
		{
			mPtLog.debug("Certificate not valid before " + pCertificate.getNotBefore() + " : " + pCertificate.getSubjectX500Principal());
		}
		return false;
	}

	/**
	 * The digest of the given name; a short form without the hyphen (SHA1, SHA256, SHA512) is taken as the
	 * standard name (SHA-1, SHA-256, SHA-512).
	 */
	private static MessageDigest getMessageDigest(String pAlgorithm) throws NoSuchAlgorithmException
	{
		if (pAlgorithm == null || pAlgorithm.trim().isEmpty())
		{
			return MessageDigest.getInstance(DEFAULT_THUMBPRINT_ALGO);
		}
		String lAlgorithm = pAlgorithm.trim();
		try
		{
			return MessageDigest.getInstance(lAlgorithm);
		}
		catch (NoSuchAlgorithmException e)
		{
			String lStandardName = lAlgorithm.toUpperCase(Locale.ROOT).replaceFirst("^SHA(\\d)", "SHA-$1");
			if (lStandardName.equals(lAlgorithm))
			{
				throw e;
			}
			return MessageDigest.getInstance(lStandardName);
		}
	}
}

/*
 * Reconciles work items against a destination message format, first by an exact reference-number
 * match and, failing that, by a search for candidates with the same account, amount, currency and
 * value date. Results are written onto a PT_POSPAY_ReconsileVO and then copied into the output.
 * reConsileService drives the flow: getExactMatch runs first, and getPossibleMatch runs only when
 * that finds nothing. When ISAJAX is "TRUE", each item's details are loaded with getDetails and a
 * JSONObject is returned. Otherwise the caller's VO is used and a HashMap is returned. A
 * connection passed in by the caller stays open, while one opened here is closed before returning.
 */
package com.ixleto.payments.service.pospay;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.PT_Query;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.common.util.PT_Util;
import com.ixleto.payments.service.pospay.vo.PT_POSPAY_ReconsileVO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reconciles POSPAY work items against the destination format by looking for
 * exact matches first and falling back to possible matches.
 */
public class PT_POSPAY_ReconsileService {

	/**
	 * One logger shared by every instance; each method logs failures at fatal level before
	 * rethrowing.
	 */
	private static PT_Logger mLog = PT_Logger.getInstance(PT_POSPAY_ReconsileService.class.getName());

	/**
	 * Reads CONNECTION, ISAJAX, WORKITEMIDLIST, SRCFORMAT, DESTFORMAT and, in map mode,
	 * RECONINPUTOBJ from the input map. The declared return type is Object, so callers must cast
	 * to JSONObject or HashMap according to the ISAJAX value they sent.
	 */
	public Object reConsileService(HashMap pReconInput) throws Exception {
		JSONObject lReconData = null;
		JSONArray lReconArray = null;
		JSONObject lReconFinal = null;
		HashMap lReconOutMap = null;
		String lisAjax = null;
		ArrayList lWorkitemIdList = null;
		String lSourceFormat = null;
		String lDesitnationFormat = null;
		HashMap lReconResult = null;
		String lWorkitemId = null;
		PT_POSPAY_ReconsileVO lReconBeanObj = null;
		Connection lConn = null;
		Boolean lConFlag = false;
		Boolean lExactMatchFlag = false;

		try {

			if (pReconInput.containsKey("CONNECTION")) {
				lConn = (Connection) pReconInput.get("CONNECTION");
			}

			// lConFlag marks a connection this method opened, so the finally block closes only
			// that one and leaves a caller-supplied connection for the caller to manage.
			if (lConn == null) {
				lConn = PT_DatabaseUtil.mGetConnection();
				lConFlag = true;
			}
			lReconArray = new JSONArray();
			lReconFinal = new JSONObject();
			if (pReconInput.containsKey("ISAJAX")) {
				lisAjax = (String) pReconInput.get("ISAJAX");
			}

			// The test ignores case; a missing key or any other value selects the map branch.
			if (lisAjax != null && lisAjax.equalsIgnoreCase("TRUE")) {
				lWorkitemIdList = (ArrayList) pReconInput.get("WORKITEMIDLIST");
				lSourceFormat = (String) pReconInput.get("SRCFORMAT");
				lDesitnationFormat = (String) pReconInput.get("DESTFORMAT");

				// Entries are appended in list order, so RECONDATA lines up index by index with
				// WORKITEMIDLIST; an empty list yields an empty array.
				for (int i = 0; i < lWorkitemIdList.size(); i++) {
					lWorkitemId = (String) lWorkitemIdList.get(i);
					lReconBeanObj = getDetails(lWorkitemId, lConn, lSourceFormat);
					lExactMatchFlag = getExactMatch(lReconBeanObj, lDesitnationFormat, lConn);
					// The possible-match query is skipped whenever an exact match is found. Both
					// output keys are still written, and the field that was never set goes through
					// checkNull.
					if (lExactMatchFlag) {
						lReconData = generateReconJson(lReconBeanObj);
						lReconArray.put(lReconData);
					} else {
						getPossibleMatch(lReconBeanObj, lDesitnationFormat, lConn);
						lReconData = generateReconJson(lReconBeanObj);
						lReconArray.put(lReconData);
					}
				}
				lReconFinal.put("RECONDATA", lReconArray);
			}

			else {

				lWorkitemIdList = (ArrayList) pReconInput.get("WORKITEMIDLIST");
				lSourceFormat = (String) pReconInput.get("SRCFORMAT");
				lDesitnationFormat = (String) pReconInput.get("DESTFORMAT");
				lReconBeanObj = (PT_POSPAY_ReconsileVO) pReconInput.get("RECONINPUTOBJ");

				// Every pass works on the same RECONINPUTOBJ instance, and lReconOutMap holds only
				// the map from the last pass. An empty list returns null.
				for (int i = 0; i < lWorkitemIdList.size(); i++) {
					lWorkitemId = (String) lWorkitemIdList.get(i);
					lExactMatchFlag = getExactMatch(lReconBeanObj, lDesitnationFormat, lConn);
					if (lExactMatchFlag) {
						lReconOutMap = generateReconOutputMap(lReconBeanObj);
					} else {
						getPossibleMatch(lReconBeanObj, lDesitnationFormat, lConn);
						lReconOutMap = generateReconOutputMap(lReconBeanObj);
					}
				}
			}
		}

		catch (Exception e) {
			// Any failure is rewrapped in a plain Exception, so callers find the original type as
			// its cause.
			mLog.fatal("Exception in reConsile of PT_POSPAY_ReconsileService : ", e);
			throw new Exception(e);
		} finally {
			if (lConFlag) {
				PT_DatabaseUtil.mCloseResources(lConn);
			}
		}

		// The same ISAJAX test as above picks the return value, so the two always agree.
		if (lisAjax != null && lisAjax.equalsIgnoreCase("TRUE")) {
			return lReconFinal;
		} else {
			return lReconOutMap;
		}

	}

	/**
	 * Only an MT210FORMAT source triggers a query. Any other source returns a new VO with no
	 * fields set.
	 */
	private PT_POSPAY_ReconsileVO getDetails(String pWId, Connection pConn, String pSourceFormat) throws Exception {
		PT_POSPAY_ReconsileVO lReconsileBean = null;
		String lSqlDeatilsQuery = null;
		PreparedStatement lDeatilsPs = null;
		ResultSet lDeatilsRs = null;
		try {
			mLog.debug("Inside getDetails for source : " + pSourceFormat);
			lReconsileBean = new PT_POSPAY_ReconsileVO();
			if (pSourceFormat.equalsIgnoreCase(PT_Constants.MT210FORMAT)) {
				lSqlDeatilsQuery = PT_Query.MT210DETAILS;
				lDeatilsPs = pConn.prepareStatement(lSqlDeatilsQuery);
				mLog.debug("Details Query for format " + pSourceFormat + "is " + lSqlDeatilsQuery);
				// The work item ID is bound as a BigDecimal, so a non-numeric ID raises
				// NumberFormatException, which the catch below wraps.
				lDeatilsPs.setBigDecimal(1, new BigDecimal(pWId));
				lDeatilsRs = lDeatilsPs.executeQuery();
				// If several rows come back, each one overwrites the previous, so the VO keeps the
				// last row; no rows leaves the fields unset.
				while (lDeatilsRs.next()) {
					lReconsileBean.setSenderRefNo(lDeatilsRs.getString("SENDER_REF_NO"));
					lReconsileBean.setCreditAccNo(lDeatilsRs.getInt("CREDIT_ACCT_NO"));
					lReconsileBean.setCreditAmount(lDeatilsRs.getFloat("CAD_AMOUNT"));
					lReconsileBean.setCreditCurrency(lDeatilsRs.getString("CAD_CURRENCY"));
					lReconsileBean.setValueDate(lDeatilsRs.getDate("CAD_VALUE_DATE"));
				}
			}
			mLog.debug("ReconBean Deatils : " + lReconsileBean.toString());
		} catch (Exception e) {
			mLog.fatal("Exception in getDetails : ", e);
			throw new Exception(e);
		} finally {
			PT_DatabaseUtil.mCloseResources(lDeatilsRs);
			PT_DatabaseUtil.mCloseResources(lDeatilsPs);
		}
		return lReconsileBean;
	}

	/**
	 * An MT910FORMAT destination binds the sender reference, and an MT210FORMAT destination binds
	 * the related reference. Any other format runs no query and returns false.
	 */
	private boolean getExactMatch(PT_POSPAY_ReconsileVO pReconBean, String pDestinationFormat, Connection pConn) throws Exception {
		boolean lExactMatchFlag = false;
		String lExactMatchQuery = null;
		PreparedStatement lExactMatchPs = null;
		ResultSet lExactMatchRs = null;
		try {
			mLog.debug("Inside getExactMatch for destination format : " + pDestinationFormat);
			if (pDestinationFormat.equalsIgnoreCase(PT_Constants.MT910FORMAT)) {
				lExactMatchQuery = PT_Query.MT210EXACTMATCH;
				lExactMatchPs = pConn.prepareStatement(lExactMatchQuery);
				mLog.debug("Exact Match query for fomat " + pDestinationFormat + " is : " + lExactMatchQuery);
				lExactMatchPs.setString(1, pReconBean.getSenderRefNo());
				lExactMatchRs = lExactMatchPs.executeQuery();
				// Each matching row sets the flag and overwrites the stored ID, so with several
				// rows the last WORKITEMID is kept.
				while (lExactMatchRs.next()) {
					pReconBean.setExactMatchWorkitem(lExactMatchRs.getBigDecimal("WORKITEMID").toString());
					lExactMatchFlag = true;
				}
			} else if (pDestinationFormat.equalsIgnoreCase(PT_Constants.MT210FORMAT)) {
				lExactMatchQuery = PT_Query.MT910EXACTMATCH;
				lExactMatchPs = pConn.prepareStatement(lExactMatchQuery);
				mLog.debug("Exact Match query for fomat " + pDestinationFormat + " is : " + lExactMatchQuery);
				lExactMatchPs.setString(1, pReconBean.getRelatedRefNo());
				lExactMatchRs = lExactMatchPs.executeQuery();
				while (lExactMatchRs.next()) {
					pReconBean.setExactMatchWorkitem(lExactMatchRs.getBigDecimal("WORKITEMID").toString());
					lExactMatchFlag = true;
				}
			}
		} catch (Exception e) {
			mLog.fatal("Exception in getExactMatch : ", e);
			throw new Exception(e);
		} finally {
			PT_DatabaseUtil.mCloseResources(lExactMatchRs);
			PT_DatabaseUtil.mCloseResources(lExactMatchPs);
		}
		return lExactMatchFlag;
	}

	/**
	 * Produces the per-item JSON used by the ajax branch, with the same two keys that
	 * generateReconOutputMap puts in its map.
	 */
	private JSONObject generateReconJson(PT_POSPAY_ReconsileVO pReconBean) throws Exception {
		JSONObject lReconData = null;
		try {
			lReconData = new JSONObject();
			lReconData.put("EXACTMATCH_TXNID", PT_Util.checkNull(pReconBean.getExactMatchWorkitem()));
			lReconData.put("POSSIBLEMATCH_TXNID", PT_Util.checkNull(pReconBean.getPosibleMatchWorkitem()));
			mLog.debug("Generated Reon Json : " + lReconData);
			return lReconData;
		} catch (Exception e) {
			mLog.fatal("Exception in generateReconJson ", e);
			throw new Exception(e);
		}
	}

	/**
	 * Writes its result to the VO instead of returning it. The four parameters are bound in order:
	 * account, amount, currency and value date.
	 */
	private void getPossibleMatch(PT_POSPAY_ReconsileVO pReconBean, String pDestinationFormat, Connection pConn) throws Exception {
		String lPossibleMatchQuery = null;
		PreparedStatement lPosssibleMatchPs = null;
		ResultSet lPossibleMatchRs = null;
		StringBuffer lPossibleMatchTxnId = null;
		String lPossibleTxnIdtemp = null;
		try {
			mLog.debug("Inside getPossibleMatch for destination format : " + pDestinationFormat);
			lPossibleMatchTxnId = new StringBuffer();
			if (pDestinationFormat.equalsIgnoreCase(PT_Constants.MT910FORMAT)) {
				lPossibleMatchQuery = PT_Query.MT210POSSIBLEMATCH;
				lPosssibleMatchPs = pConn.prepareStatement(lPossibleMatchQuery);
				mLog.debug("Possible Match for format " + pDestinationFormat + " is : " + lPossibleMatchQuery);
				lPosssibleMatchPs.setInt(1, pReconBean.getCreditAccNo());
				lPosssibleMatchPs.setFloat(2, pReconBean.getCreditAmount());
				lPosssibleMatchPs.setString(3, pReconBean.getCreditCurrency());
				// The VO's value date is converted to java.sql.Date through its millisecond time,
				// so it must be set before this call.
				lPosssibleMatchPs.setDate(4, new Date(pReconBean.getValueDate().getTime()));

				lPossibleMatchRs = lPosssibleMatchPs.executeQuery();
				// Each WORKITEMID is written followed by a comma; for example, rows 101 and 205
				// build "101,205,".
				while (lPossibleMatchRs.next()) {
					lPossibleMatchTxnId.append(lPossibleMatchRs.getBigDecimal("WORKITEMID").toString());
					lPossibleMatchTxnId.append(",");
				}
				mLog.debug("PossibleMatchIds: " + lPossibleMatchTxnId.toString());
				// The length check below stops substring from failing on an empty result, so no
				// rows leaves an empty string and "101,205," becomes "101,205".
				lPossibleTxnIdtemp = lPossibleMatchTxnId.toString();
				// drop the trailing separator
				if (lPossibleTxnIdtemp.length() > 0) {
					lPossibleTxnIdtemp = lPossibleTxnIdtemp.substring(0, lPossibleTxnIdtemp.length() - 1);
				}
				pReconBean.setPosibleMatchWorkitem(lPossibleTxnIdtemp);

				mLog.debug("ReconBean in getPossibleMatch is : " + pReconBean.toString());

			} else if (pDestinationFormat.equalsIgnoreCase(PT_Constants.MT210FORMAT)) {
				lPossibleMatchQuery = PT_Query.MT910POSSIBLEMATCH;
				lPosssibleMatchPs = pConn.prepareStatement(lPossibleMatchQuery);
				mLog.debug("Possible Match for format " + pDestinationFormat + " is : " + lPossibleMatchQuery);
				lPosssibleMatchPs.setInt(1, pReconBean.getCreditAccNo());
				lPosssibleMatchPs.setFloat(2, pReconBean.getCreditAmount());
				lPosssibleMatchPs.setString(3, pReconBean.getCreditCurrency());
				lPosssibleMatchPs.setDate(4, new Date(pReconBean.getValueDate().getTime()));

				lPossibleMatchRs = lPosssibleMatchPs.executeQuery();
				while (lPossibleMatchRs.next()) {
					lPossibleMatchTxnId.append(lPossibleMatchRs.getBigDecimal("WORKITEMID").toString());
					lPossibleMatchTxnId.append(",");
				}
				mLog.debug("PossibleMatchIds: " + lPossibleMatchTxnId.toString());
				lPossibleTxnIdtemp = lPossibleMatchTxnId.toString();
				// This applies the same trailing-comma trim as the MT910 branch, so both formats
				// store their IDs in the same comma-separated form.
				if (lPossibleTxnIdtemp.length() > 0) {
					lPossibleTxnIdtemp = lPossibleTxnIdtemp.substring(0, lPossibleTxnIdtemp.length() - 1);
				}
				pReconBean.setPosibleMatchWorkitem(lPossibleTxnIdtemp);

				mLog.debug("ReconBean in getPossibleMatch is : " + pReconBean.toString());
			}

		} catch (Exception e) {
			mLog.fatal("Exception in getPossibleMatch : ", e);
			throw new Exception(e);
		} finally {
			PT_DatabaseUtil.mCloseResources(lPossibleMatchRs);
			PT_DatabaseUtil.mCloseResources(lPosssibleMatchPs);
		}
	}

	/**
	 * Builds the map-mode counterpart of generateReconJson, with the same keys and the same
	 * checkNull treatment, so both modes report the two fields alike.
	 */
	private HashMap generateReconOutputMap(PT_POSPAY_ReconsileVO pReconBean) throws Exception {
		HashMap lReconOutputMap = null;
		try {
			mLog.debug("inside generateReconOutputMap");
			lReconOutputMap = new HashMap();
			lReconOutputMap.put("EXACTMATCH_TXNID", PT_Util.checkNull(pReconBean.getExactMatchWorkitem()));
			lReconOutputMap.put("POSSIBLEMATCH_TXNID", PT_Util.checkNull(pReconBean.getPosibleMatchWorkitem()));

			return lReconOutputMap;

		} catch (Exception e) {
			mLog.fatal("Exception in generateReconOutputMap", e);
			throw new Exception(e);
		}
	}

}

/*
 * Static helpers shared by the payments code: they split and join strings, lists and sets, fill
 * delimiter placeholders in message text, do date arithmetic and build date and time strings,
 * zero-pad sequence numbers, search nested maps for a sub-map, turn an error map into a list of
 * code and description maps, and pass a request map through IPSHFormatter. No state is kept
 * between calls apart from the shared logger and the debug flag read at class load. Some methods
 * catch their own validation exceptions, log them and return null or -1 instead of throwing, so
 * callers must check the returned value.
 */
package com.ixleto.payments.common.util;

import com.ixleto.ipsh.file.dto.Transaction;
import com.ixleto.ipsh.file.formatter.IPSHFormatter;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.exception.PT_InsufficientInputException;
import com.ixleto.payments.exception.PT_InvalidInputException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PT_Util {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_Util.class
			.getName());

	/**
	 * Read once when the class loads, so a log level changed later does not switch the debug
	 * messages in this class on or off.
	 */
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	public static List<String> mAddStringToList(String pCode, String pSeparator)
			throws PT_InsufficientInputException, Exception {
		// START BLOCK: Method to convert errors string to list.
		String[] lCodeArray = null;
		List<String> lCodeList = null;

		try {
			// Validation against insufficient input parameter.
			if ((pCode == null) || (pSeparator == null)) {
				// This is caught just below, so a null argument leaves lCodeList null and the
				// caller gets null instead of the exception.
				throw new PT_InsufficientInputException(
						PT_Constants.INSUFFICIENT_INPUT_EXCEP);
			}

			// Begin : Splitting logic begin.
			lCodeArray = pCode.split(pSeparator);
			lCodeList = new ArrayList<String>();

			for (String lSubCode : lCodeArray) {
				lCodeList.add(lSubCode);
			}
			// End : Splitting logic end.

		} catch (PT_InsufficientInputException pInsuffIp) {
			mPtLog.error(pInsuffIp.toString());
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}
		return lCodeList;
		// END BLOCK: Method to convert errors string to list.
	}

	public static String checkNull(String inPutData) throws Exception {
		if (inPutData == null) {
			inPutData = "";
		}
		return inPutData;
	}

	public static int mCalNoOfDaysBetweenDates(Date pGreaterDate, Date pDate)
			throws PT_InsufficientInputException, PT_InvalidInputException,
			Exception {
		// START BLOCK: Calculate day difference between two dates.
		int lDaysDiff = -1;
		try {
			// Both failures are caught below and logged, and the method then returns its initial
			// -1, so -1 means bad input rather than a real difference.
			if ((pGreaterDate == null) || (pDate == null)) {
				throw new PT_InsufficientInputException(
						PT_Constants.INSUFFICIENT_INPUT_EXCEP);
			}

			Long lTime1 = pGreaterDate.getTime();
			Long lTime2 = pDate.getTime();
			if (lTime1 < lTime2) {
				throw new PT_InvalidInputException(
						PT_Constants.INVALIDINPUT_EXCEP);
			}

			// 86400000 milliseconds per day
			lDaysDiff = (int) ((lTime1 - lTime2) / 86400000L);

		} catch (PT_InsufficientInputException pInsuffIp) {
			mPtLog.error(pInsuffIp.toString());
		} catch (PT_InvalidInputException pInvalidEx) {
			mPtLog.error(pInvalidEx.toString());
		} catch (Exception pEx) {
			mPtLog.error("Exception" + pEx);
		}
		return lDaysDiff;
		// END BLOCK: Calculate day difference between two dates.
	}

	public static String mAddParamToString(String pStringDesc,
			char pStringDelimiter, List<String> pParamList) throws Exception {
		// START BLOCK: Replace parameter to string.
		char[] lExcepDescArr = pStringDesc.toCharArray();
		String lExcepDescWithParam = "";
		int lCount = 0;

		for (char lExcepDescChar : lExcepDescArr) {
			// Each delimiter, left to right, is replaced by the next list entry; once the list
			// runs out, the remaining delimiters are copied as they are, so "Field # is #" with
			// '#' and [AMT] gives "Field AMT is #".
			if ((lExcepDescChar == pStringDelimiter)
					&& (pParamList.size() > lCount)) {
				lExcepDescWithParam = lExcepDescWithParam
						+ pParamList.get(lCount);
				lCount++;
			} else {
				lExcepDescWithParam = lExcepDescWithParam + lExcepDescChar;
			}
		}
		return lExcepDescWithParam;
		// END BLOCK: Replace parameter to string.
	}

	public static String mGetJulianDate(Date pDate) {
		// Calendar.getInstance uses the default time zone, so the day of year depends on the
		// server's zone.
		Calendar lCal = Calendar.getInstance();
		lCal.setTime(pDate);
		// A year pattern of any length other than two prints the full year, so the result is the
		// four-digit year followed by the day of year padded to three digits; day 32 gives the
		// suffix "032".
		SimpleDateFormat lFormatter = new SimpleDateFormat("yyy");
		String lDateNow = lFormatter.format(lCal.getTime());
		int lJulianDate = lCal.get(Calendar.DAY_OF_YEAR);
		String lJulianDateStr = lDateNow + String.format("%03d", lJulianDate);
		if (isDebugEnabled) {
			mPtLog.debug("Julian Date inside mGetJulianDate : "
					+ lJulianDateStr);
		}
		return lJulianDateStr;
	}

	public static String mConcatSeqWithNo(String pSeq, String pNo,
			String pLeadingFlag) {
		// The number is padded to pSeq.length()+1 characters with the tail of pSeq: on each pass
		// where pNo is not yet as long as the counter, the first character of pSeq is dropped.
		// With pSeq "0000", pNo "12" and flag "true", pass 1 cuts pSeq to "000" and pass 2 matches
		// length 2, giving "00012". Any flag other than "true" appends the padding instead. A pNo
		// longer than pSeq.length()+1, or a null pSeq, comes back unchanged.
		int lInitialSize = 1;
		int lTotalSeqLength = 0;
		if (pSeq != null)
			lTotalSeqLength = pSeq.length() + 1;
		for (; lInitialSize <= lTotalSeqLength; lInitialSize++) {
			if (pNo != null && pNo.length() == lInitialSize) {
				if (pLeadingFlag != null && pLeadingFlag.equals("true"))
					pNo = pSeq + pNo;
				else
					pNo = pNo + pSeq;
				break;
			} else {
				if (pSeq.length() >= 2)
					pSeq = pSeq.substring(1);
				else if (pSeq.length() == 1)
					pSeq = "";
			}
		}
		return pNo;

	}

	public static String mAddListToString(List<String> pLst) {
		// START BLOCK: method to convert list to string.
		String lStr = "";
		// The elements are joined with no separator; a null or empty list gives "".
		if (pLst != null && !pLst.isEmpty()) {
			for (String lListStr : pLst) {
				lStr = lStr + lListStr;
			}
		}
		return lStr;
		// END BLOCK: method to convert list to string.
	}

	public static String mAddDateToString(Date pDate, String pFormat) {
		// START BLOCK: method to convert date to string.
		String lDateStr = null;
		// A new SimpleDateFormat is built on each call because that class is not thread-safe and
		// these static helpers are shared.
		DateFormat lDateFormat = new SimpleDateFormat(pFormat);
		lDateStr = lDateFormat.format(pDate);
		return lDateStr;
		// END BLOCK: method to convert date to string.
	}

	public static String mAddListToString(List<String> pLst, String pSeparator) {
		// START BLOCK: method to convert list to string.
		String lStr = "";
		if (pLst != null && !pLst.isEmpty()) {
			int lCount = 0;
			for (String lListStr : pLst) {
				// The separator goes after every element except the last, so [A, B, C] with "|"
				// gives "A|B|C".
				if (lCount < pLst.size() - 1) {
					lStr = lStr + lListStr + pSeparator;
				} else {
					lStr = lStr + lListStr;
				}
				lCount++;
			}
		}
		return lStr;
		// END BLOCK: method to convert list to string.
	}

	public static String mGetServerTime() {

		// START BLOCK: method to get Server Time

		Calendar cal = Calendar.getInstance();
		cal.getTime();

		int lHours = cal.get(Calendar.HOUR_OF_DAY);
		int lMins = cal.get(Calendar.MINUTE);
		int lSecs = cal.get(Calendar.SECOND);

		StringBuffer lServerTime = new StringBuffer();

		// The hour, minute and second in 24-hour form, each padded to two digits, so 9:05:07
		// becomes "090507".
		lServerTime = lServerTime.append(String.format("%02d%02d%02d", lHours, lMins, lSecs));

		mPtLog.fatal("lServerTime...." + lServerTime);

		return lServerTime.toString();
		// END BLOCK: method to get Server Time

	}

	public static String format(HashMap hmRequest, String strInterfaceId)
			throws Exception {
		// START BLOCK: method to format the request map for the interface.
		Transaction objTransaction = null;
		IPSHFormatter formatter = null;
		try {
			objTransaction = new Transaction();
			objTransaction.setSegmentsMap(hmRequest);

			formatter = new IPSHFormatter();
			List<String> lstRequest = formatter.format(objTransaction,
					Long.parseLong(strInterfaceId));
			return lstRequest != null && lstRequest.size() > 0 ? lstRequest
					.get(0) : "";
		} finally {
			objTransaction = null;
			formatter = null;
		}

		// END BLOCK: method to format the request map for the interface.
	}

	public static Map getRequiredMap(Map parentMap, String requiredKey) {

		Map requiredMap = null;
		try {

			if (null != parentMap && !parentMap.isEmpty()) {
				Iterator iterator = parentMap.keySet().iterator();
				boolean flag = true;
				if (isDebugEnabled) {
					mPtLog.debug("requiredKey " + requiredKey);
				}
				if (isDebugEnabled) {
					mPtLog.debug("parentMap " + parentMap);
				}
				// This is a depth-first search. Keys are compared after trimming both sides, and
				// on a match the value is read with the trimmed required key and the loop stops on
				// its next pass. Otherwise the value is searched recursively, and the loop ends as
				// soon as a search returns non-null.
				do {
					if (!iterator.hasNext() || !flag)
						break;
					String strKey = (String) iterator.next();
					if (isDebugEnabled) {
						mPtLog.debug("KEY : " + strKey);
					}
					if (strKey.trim().equals(requiredKey.trim())) {
						if (isDebugEnabled) {
							mPtLog.debug("E : " + requiredKey.trim());
						}
						requiredMap = (Map) parentMap.get(requiredKey.trim());
						if (isDebugEnabled) {
							mPtLog.debug("   requiredMap 1: " + requiredMap);
						}
						flag = false;
					} else {

						if (isDebugEnabled) {
							mPtLog.debug("else");
						}
						// Scalar values cannot hold a sub-map and are skipped. In a do-while,
						// continue jumps to the while test, which is still true because
						// requiredMap is null, so the next key is examined.
						if (parentMap.get(strKey) instanceof String
								|| parentMap.get(strKey) instanceof Date
								|| parentMap.get(strKey) instanceof BigDecimal
								|| parentMap.get(strKey) instanceof BigInteger
								|| parentMap.get(strKey) instanceof Integer)
							continue;

						// A null child returns null from the recursive call and the search moves
						// on. A value of any other non-Map type throws ClassCastException, which
						// the catch below absorbs, so that level returns null.
						requiredMap = getRequiredMap(
								(Map) parentMap.get(strKey.trim()),
								requiredKey.trim());
					}
				} while (requiredMap == null);
			}

			if (isDebugEnabled) {
				mPtLog.debug("   requiredMap 1: " + requiredMap);
			}
		} catch (Exception ex) {
			if (isDebugEnabled) {
				mPtLog.debug("   IPSHFormatter.format Calling End ");
			}
		}
		return requiredMap;
	}

	public static String mGenerateSeq(int pOldSeqVal) {

		String lLatestSeq = "";

		// Zero gives ""; 1 to 9 become three digits (7 gives "007"), 10 to 99 get one leading zero
		// (42 gives "042"), and 100 and above are returned as they are, without truncation.
		if (pOldSeqVal != 0) {
			if (pOldSeqVal != 0 && pOldSeqVal < 10) {
				lLatestSeq = lLatestSeq.concat("00" + pOldSeqVal);
			} else if (pOldSeqVal != 0 && pOldSeqVal >= 100) {
				lLatestSeq = lLatestSeq.concat(pOldSeqVal + "");
			} else if (pOldSeqVal != 0 && pOldSeqVal >= 10) {
				lLatestSeq = lLatestSeq.concat("0" + pOldSeqVal);
			} else {
				lLatestSeq = lLatestSeq.concat("000" + pOldSeqVal);
			}
		}
		return lLatestSeq;
	}

	public static ArrayList setErrorCodeList(Object pErrorObj)
			throws Exception {
		Map<String, String> lFinalErrorMap = new HashMap<String, String>();
		Map<String, String> lRecvdExcepMap = null;
		ArrayList<Map> lErrorCodeList = new ArrayList<Map>();
		List<String> lErrorDesc = null;
		// Any argument other than a Map gives an empty list.
		if (pErrorObj instanceof Map) {
			lRecvdExcepMap = (Map<String, String>) pErrorObj;
			if (!lRecvdExcepMap.containsKey("Exception")) {
				// The descriptions are fetched for the whole map, but only the first one is used,
				// so every error code below gets that same description; a null result gives a
				// single space.
				lErrorDesc = PT_TrxUtil.mFetchExceptionDetails(lRecvdExcepMap,
						PT_Constants.LANGUAGE);

				Iterator iter = ((Map) pErrorObj).keySet().iterator();
				while (iter.hasNext()) {
					// A fresh map is made for each key because the list holds references, and
					// reusing one map would make every entry the same.
					lFinalErrorMap = new HashMap<String, String>();
					lFinalErrorMap.put("ERROR_CODE", (String) iter.next());
					lFinalErrorMap.put("ERROR_DESCRIPTION",
							(lErrorDesc != null) ? lErrorDesc.get(0) : " ");
					lErrorCodeList.add(lFinalErrorMap);
				}
			} else {
				// When an "Exception" key is present, only its value is reported and all other
				// keys are ignored.
				String lExcp = lRecvdExcepMap.get("Exception");
				lFinalErrorMap.put("ERROR_CODE", "Exception");
				lFinalErrorMap.put("ERROR_DESCRIPTION",
						(lExcp != null) ? lExcp : " ");
				lErrorCodeList.add(lFinalErrorMap);
			}
		}
		return lErrorCodeList;
	}

	public static String mAddSetToString(Set<String> pLst, String pSeparator) {
		// START BLOCK: method to convert set to string.
		String lStr = "";
		// The element order follows the set's own iteration order, which for a HashSet is not
		// fixed.
		if (pLst != null && !pLst.isEmpty()) {
			int lCount = 0;
			for (String lListStr : pLst) {
				if (lCount < pLst.size() - 1) {
					lStr = lStr + lListStr + pSeparator;
				} else {
					lStr = lStr + lListStr;
				}
				lCount++;
			}
		}
		return lStr;
		// END BLOCK: method to convert set to string.
	}

	public static String mAddIntegerListToString(List<Integer> pLst,
			String pSeparator) {
		// START BLOCK: method to convert list to string.
		String lStr = "";
		if (pLst != null && !pLst.isEmpty()) {
			int lCount = 0;
			// Each Integer is unboxed here, so a null element throws NullPointerException.
			for (int lListInt : pLst) {
				if (lCount < pLst.size() - 1) {
					lStr = lStr + lListInt + pSeparator;
				} else {
					lStr = lStr + lListInt;
				}
				lCount++;
			}
		}
		return lStr;
		// END BLOCK: method to convert list to string.
	}

	public static void main(String args[]) throws Exception {

		new ArrayList<String>();

	}
}

/*
 * Validates an incoming file's name and checks its creation date against the "CAL_PE_UAE" holiday
 * calendar. Callers get null on success and an error code otherwise. doPreSyntacticalValidation
 * runs every check without returning early, so a later failure overwrites an earlier code and the
 * last failing check decides the result. holidayCheck compares the creation date by calendar day
 * with each cached holiday. It returns null both when there is no match and when any exception
 * occurs.
 */
package com.ixleto.payments.fileProcessing;

import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.payments.api.PT_BPSCacheAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PreSyntacticalValidation {
	
	private static PT_Logger mPtLog = PT_Logger.getInstance(PreSyntacticalValidation.class
            .getName());
	
	/**
	 * Only a name that does not split into exactly 8 parts returns early. The parts should be 11,
	 * 14, 16, 10, 1 and 3 characters long. Because of the check order, a name with a 13-character
	 * timestamp and flag "X" returns FILE_TYPE_VAL_FAIL rather than FILE_NAME_VAL_FAIL.
	 */
	public static String doPreSyntacticalValidation(HashMap pMap) {
		String errorCode = null;
		FileDetails lFileDetails = null;
		lFileDetails = (FileDetails) pMap.get("UnitDetails");
		String fileName = lFileDetails.getFileName();
		mPtLog.debug("fileName - " + fileName + "\\. - " + fileName.split(PT_Constants.FL_SEPARATOR).length + " eval" + 8);
		if (fileName.split(PT_Constants.FL_SEPARATOR).length != 8)
			return PT_Constants.FILE_NAME_VAL_FAIL;
		String ucustId = fileName.split(PT_Constants.FL_SEPARATOR)[0]; // 11 digit
		String fDateTime = fileName.split(PT_Constants.FL_SEPARATOR)[1]; // 14 digit
		String fileId = fileName.split(PT_Constants.FL_SEPARATOR)[2]; // 16 digit
		String fileType = fileName.split(PT_Constants.FL_SEPARATOR)[3]; // 10 digit
		String fflag = fileName.split(PT_Constants.FL_SEPARATOR)[4]; // 1 digit
		String fext = fileName.split(PT_Constants.FL_SEPARATOR)[5]; // 3 digit
		mPtLog.debug("ucustId " + ucustId + "fDateTime.length() " + fDateTime + " fileId.length()" + fileId+"fileType.length()"+fileType+ "fflag.length()" + fflag
				+ "fext.length()" + fext);
		// Checking length of the file name parts
		if ((ucustId.length() != 11 || fDateTime.length() != 14
				|| fileId.length() != 16 || fileType.length() != 10
				|| fflag.length() != 1 || fext.length() != 3)) {
			errorCode = PT_Constants.FILE_NAME_VAL_FAIL;
		}

		if (fext.equalsIgnoreCase(PT_Constants.TMP_EXTN)) {
			errorCode = PT_Constants.FILE_EXTN_VAL_FAIL;
		}

		// Checking if the extension is other than the pre-defined extension
		if ((!PT_Constants.XML_EXTN.contains(fext)
				&& !PT_Constants.CSV_EXTN.contains(fext)
				&& !PT_Constants.TXT_EXTN.contains(fext) && !PT_Constants.DAT_EXTN
					.contains(fext))) {
			errorCode = PT_Constants.FILE_EXTN_VAL_FAIL;
		}

		// Types are matched by substring. The PAIN and CAMT056 types require the XML extension,
		// and MT101 or MT199 require the DAT extension. A type in neither group has no extension
		// pairing rule.
		if ((fileType.contains(PT_Constants.PAIN001)
				|| fileType.contains(PT_Constants.PAIN007)
				|| fileType.contains(PT_Constants.PAIN008)
				|| fileType.contains(PT_Constants.PAIN009)
				|| fileType.contains(PT_Constants.PAIN_010)
				|| fileType.contains(PT_Constants.PAIN011) 
				|| fileType.contains(PT_Constants.CAMT056))
				&& !PT_Constants.XML_EXTN.contains(fext)) {
			errorCode = PT_Constants.FILE_EXTN_VAL_FAIL;
		}
		else if ((fileType.contains(PT_Constants.MT101) || fileType.contains(PT_Constants.MT199))
				&& !PT_Constants.DAT_EXTN.contains(fext)) {
			errorCode = PT_Constants.FILE_EXTN_VAL_FAIL;
		}

		// Checking if the flag is other than the pre-defined flag
		if (!fflag.contains("P") && !fflag.contains("T")) {
			errorCode = PT_Constants.FILE_TYPE_VAL_FAIL;
		}
		mPtLog.debug("errorCode    :" + errorCode);
		return errorCode;
	}

	/**
	 * Matching is by SHORT-style day string. If the creation date is null and the holiday list is
	 * not empty, format throws before the null guard is reached. The catch then logs the error and
	 * returns null, the same as a non-holiday.
	 */
	public static String holidayCheck(Map lDataMap) {
		mPtLog.debug("Inside Holiday Processing");
		try {
			Date lDate1 = (Date) lDataMap.get("DFD_PE_COM_FILE_CREATION_DATE");
			mPtLog.debug("File Creation Date without trim:" + lDate1);
			SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd");
			List l;
			l = PT_BPSCacheAccessor.mGetHolidayList("CAL_PE_UAE");
			mPtLog.debug("List Values of OW_HOLIDAY table=" + l);

			for (int i = 0; i < l.size(); i++) {
				Date lDate2 = (Date) l.get(i);
				DateFormat dfg = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
				String dateDtr1 = dfg.format(lDate2);
				String dateDtr2 = dfg.format(lDate1);
				mPtLog.debug(dateDtr1 + " : " + dateDtr2);
				mPtLog.debug(dateDtr1.equals(dateDtr2));
				if (lDate1 != null && dateDtr1.equals(dateDtr2)) {
					mPtLog.debug("If both dates are equal");
					return "HolidayCheckFailed";
				}
			}

			return null;
		} catch (Exception e) {
			mPtLog.fatal("Exception in holidayCheck: ", e);
			return null;
		}
	}
	
	/**
	 * Requires a FileDetails under "UnitDetails". The channel name is looked up in a set built
	 * within the call, and null is returned.
	 */
	public static String doChannelSubcription(HashMap pMap) {
		String errorCode = null;
		FileDetails lFileDetails = null;
		lFileDetails = (FileDetails) pMap.get("UnitDetails");
		String channelName = lFileDetails.getChannelName();
		HashSet channelList = new HashSet();

		if (channelList.contains(channelName)) {
			return null;
		}
		return errorCode;

	}
	

	/**
	 * Formats a fixed instant and the current time in SHORT date style. It only computes the two
	 * strings and does nothing with them.
	 */
	public static void main(String args[]) {
		Date date1 = new Date(1427288287331L);
		Date date2 = new Date();
		DateFormat dfg = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
		String dateDtr1 = dfg.format(date1);
		String dateDtr2 = dfg.format(date2);
	}

}

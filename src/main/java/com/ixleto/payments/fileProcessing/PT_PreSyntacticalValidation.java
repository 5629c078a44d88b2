/*
 * Validates an incoming file's name and checks its creation date against a holiday calendar.
 * Callers get null on success and an error code otherwise. doPreSyntacticalValidation reads the
 * FileDetails stored under "UnitDetails", rejects one interface id outright, then splits the name
 * on PT_Constants.FL_SEPARATOR and checks the parts in turn, returning at the first failure.
 * holidayCheck reads the creation date from a data map and compares it by calendar day with each
 * date in the cached holiday list. throwExceptionNotinUSe marks the unit rejected, starts error
 * handling and then throws.
 */
package com.ixleto.payments.fileProcessing;

import com.ixleto.ipsh.common.IPSHUnitComposition;
import com.ixleto.ipsh.file.dto.FileDetails;
import com.ixleto.payments.api.PT_BPSCacheAccessor;
import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.workflow.entity.WorkitemObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PT_PreSyntacticalValidation {
	
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_PreSyntacticalValidation.class
            .getName());
	
	/**
	 * Writes "FLREJE" into the persistence details of the IPSHUnitComposition stored under
	 * "TransitionData", sends the single error code to error handling with stage "PRE", and then
	 * always throws an Exception whose message is that code, so the method never returns normally.
	 */
	public static void throwExceptionNotinUSe(HashMap pMap,String errorCode,WorkitemObject lWorkitemObject) throws Exception
	{
		((IPSHUnitComposition) pMap.get("TransitionData"))
					.getPersistanceDetails().put(PT_Constants.DFD_PE_COM_STATUS, "FLREJE");
		
		ArrayList<String> lErrorCodeList=new ArrayList<String>();
		lErrorCodeList.add(errorCode);
		PT_FileEnrichment.invokeErrorHandlingProcess(lWorkitemObject,
				lErrorCodeList, "PRE", null);
		throw new Exception(errorCode);
	}
	
	/**
	 * Returns null only when every check passes; otherwise it returns the code of the first check
	 * that fails. The interface-id test runs before the file name is read at all.
	 */
	public static String doPreSyntacticalValidation(HashMap pMap,WorkitemObject lWorkitemObject)throws Exception {
		String errorCode = null;
		FileDetails lFileDetails = null;
		lFileDetails = (FileDetails) pMap.get("UnitDetails");
		
		mPtLog.debug("lFileDetails.getInterfaceId()     >>>> "  + lFileDetails.getInterfaceId());
		
		// A file with this interface id is reported as a file type failure without any name
		// checks.
		if (140250647L == lFileDetails.getInterfaceId().longValue())
		{
			mPtLog.debug("inside 140250647L");
			return PT_Constants.FILE_TYPE_VAL_FAIL;
		}
		
		String fileName = lFileDetails.getFileName();
		// String.split treats FL_SEPARATOR as a regular expression and drops trailing empty
		// strings, so a name ending in separators yields fewer parts and fails the count of
		// exactly 8. Only the first six parts are inspected.
		mPtLog.debug("fileName - " + fileName + "\\. - " + fileName.split(PT_Constants.FL_SEPARATOR).length + " eval" + 8);
		if (fileName.split(PT_Constants.FL_SEPARATOR).length != 8)
			return PT_Constants.FILE_NAME_VAL_FAIL;
		String ucustId = fileName.split(PT_Constants.FL_SEPARATOR)[0]; // 8 digit
		String fDateTime = fileName.split(PT_Constants.FL_SEPARATOR)[1]; // 14 digit
		String fileId = fileName.split(PT_Constants.FL_SEPARATOR)[2]; // 27 digit
		String fileType = fileName.split(PT_Constants.FL_SEPARATOR)[3];
		String fflag = fileName.split(PT_Constants.FL_SEPARATOR)[4]; // 1 digit
		String fext = fileName.split(PT_Constants.FL_SEPARATOR)[5]; // 3 digit
		// The parts must be 8, 14, 27, 1 and 3 characters long for customer id, timestamp, file
		// id, flag and extension; the type part has no length rule. A miss falls to the final else
		// branch, which returns FILE_NAME_VAL_FAIL.
		mPtLog.debug("ucustId " + ucustId + "fDateTime.length() " + fDateTime + " fileId.length()" + fileId+"fileType"+fileType+ "fflag.length()" + fflag
				+ "fext.length()" + fext);
		// Checking length of the file name parts
		if( ucustId.length()==8 && fDateTime.length()==14
				&& fileId.length()==27 && fflag.length()==1 && fext.length()==3)
		{
		// The temporary extension is rejected before the allowed-extension test.
		if (fext.equalsIgnoreCase(PT_Constants.TMP_EXTN)) {
			errorCode = PT_Constants.FILE_NAME_VAL_FAIL;
			return errorCode;
		}

			// Checking if the extension is other than the pre-defined
			// extension
			if (!PT_Constants.XML_EXTN.contains(fext)
					&& !PT_Constants.DAT_EXTN.contains(fext)) {
				errorCode = PT_Constants.FILE_NAME_VAL_FAIL;
				return errorCode;
			}

		
		// Not able to convert the fileName timestamp as numbers
		try {
			// An 'E' in either case is rejected first because Double.valueOf would accept exponent
			// notation such as "1E13". Any other non-numeric text makes Double.valueOf throw, and
			// the catch returns the name failure code.
			String ltemp=null;
			ltemp= fDateTime.toUpperCase();
			if(ltemp.contains("E"))
			{
				errorCode = PT_Constants.FILE_NAME_VAL_FAIL;
				return errorCode;
			}
			Double.valueOf(fDateTime);
		} catch (Exception ex) {
			errorCode = PT_Constants.FILE_NAME_VAL_FAIL;
			mPtLog.debug("Exception in parsing fDateTime:" + ex);
			return errorCode;	
		}

		// Only PAIN001, MT101 and CMO103 are accepted, ignoring case. Any other type returns
		// FILE_TYPE_VAL_FAIL rather than the name failure code.
		if (!fileType.equalsIgnoreCase(PT_Constants.PAIN001)
				&& !fileType.equalsIgnoreCase(PT_Constants.MT101) && !fileType.equalsIgnoreCase(PT_Constants.CMO103)) {
			errorCode = PT_Constants.FILE_TYPE_VAL_FAIL;
			return errorCode;
			
		} 

		mPtLog.debug("Correct File Format");

		// The type must pair with its extension: PAIN001 needs the XML extension, and MT101 or
		// CMO103 need the DAT extension.
		if (fileType.equalsIgnoreCase(PT_Constants.PAIN001)
				&& !PT_Constants.XML_EXTN.contains(fext)) {
			errorCode =  PT_Constants.FILE_NAME_VAL_FAIL;
			return errorCode;
		}
		else if ((fileType.equalsIgnoreCase(PT_Constants.MT101) || fileType.equalsIgnoreCase(PT_Constants.CMO103)) 
				&& !PT_Constants.DAT_EXTN.contains(fext)) {
			errorCode =  PT_Constants.FILE_NAME_VAL_FAIL;
			return errorCode;
		}

		// Checking if the flag is other than the pre-defined flag
		if (!fflag.equalsIgnoreCase("P") && !fflag.equalsIgnoreCase("T")) {
			errorCode = PT_Constants.FILE_NAME_VAL_FAIL;
			return errorCode;
		}
		}
		else
		{
			errorCode = PT_Constants.FILE_NAME_VAL_FAIL;
			return errorCode;
		}

		// errorCode is still null here, because every failing check has already returned.
		mPtLog.debug("Final ErrorCode:" + errorCode);
		return errorCode;
	}

	/**
	 * The creation date under "DFD_PE_COM_FILE_CREATION_DATE" must be a Date, or the cast throws.
	 * The method returns "HolidayCheckFailed" at the first holiday that falls on the same day, and
	 * null when there is no match. Any exception is logged as fatal and rethrown.
	 */
	public static String holidayCheck(Map lDataMap) throws Exception {
		mPtLog.debug("Inside Holiday Processing");
		try {
			Date lDate1 = (Date) lDataMap.get("DFD_PE_COM_FILE_CREATION_DATE");
			mPtLog.debug("File Creation Date without trim:" + lDate1);
			SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd");
			List l;
			l = PT_BPSCacheAccessor.mGetHolidayList(PT_Constants.CALENDAR_CODE_VAL);
			mPtLog.debug("List Values of OW_HOLIDAY table=" + l);

			for (int i = 0; i < l.size(); i++) {
				Date lDate2 = (Date) l.get(i);
				// SHORT style drops the time of day, so dates are compared by calendar day in the
				// default locale and time zone. For example, 10:00 and 23:59 on the same day
				// format to equal strings.
				DateFormat dfg = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
				String dateDtr1 = dfg.format(lDate2);
				// A missing creation date becomes a null string, so no holiday can match and the
				// loop ends with null.
				String dateDtr2 = lDate1 != null ? dfg.format(lDate1) : null;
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
			throw e;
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
	 * Traces tag extraction on a sample message. Splitting on " - " keeps
	 * "TRANSACTION_DETAILS-TAG_:32B:-CURRENCY". Cutting at the last '-' leaves
	 * "TRANSACTION_DETAILS-TAG_:32B:". Taking the text between the first and last ':' gives "32B".
	 */
	public static void main(String args[]) {
		String tag="TRANSACTION_DETAILS-TAG_:32B:-CURRENCY - PHER_1010(Field Allowed value Error)";
		if(tag!=null){
			 tag=tag.split(" - ")[0];
	 		 tag=tag.substring(0, tag.lastIndexOf("-"));
	 		 tag=tag.substring(tag.indexOf(":")+1, tag.lastIndexOf(":"));
	 		}
		
	}

}

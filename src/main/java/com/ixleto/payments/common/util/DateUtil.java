/*
 * Reformats a date string from one SimpleDateFormat pattern into another.
 */
package com.ixleto.payments.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil{

	public static String convertDate(String stringData, String ipFormat, String opFo){

		SimpleDateFormat sdf = new SimpleDateFormat(ipFormat);
		SimpleDateFormat output = new SimpleDateFormat(opFo);
		Date data = null;
		String formattedTime = null;
		try {
			data = sdf.parse(stringData);
			 
			formattedTime = output.format(data);	
		} catch (ParseException e) {
			// An unparsable input is only printed, so the method then returns null instead of a
			// date.
			e.printStackTrace();
		}

		return formattedTime;

	}

	
}

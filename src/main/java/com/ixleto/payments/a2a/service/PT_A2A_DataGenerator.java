/*
 * Builds the outgoing A2A message on top of the STP generator; here generation ignores the field
 * map and always returns a fixed success string.
 */
package com.ixleto.payments.a2a.service;

import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.stp.service.PT_STP_DataGenerator;

import java.util.Map;

public class PT_A2A_DataGenerator extends PT_STP_DataGenerator{
	
	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_A2A_DataGenerator.class.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
	
	@Override
	public String mGenerateMessage(Map<String, Object> pFieldData) throws Exception {
		
		return "SUCCESS";
	}

}

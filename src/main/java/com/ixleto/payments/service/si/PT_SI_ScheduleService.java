/*
 * Declares the standing-instruction schedule contract: calculate a schedule from a VO and insert
 * one through a caller-supplied connection. Its logger and PT_SI_Schedule_DS fields are implicitly
 * public static final, so every implementation shares the same single instances.
 */
package com.ixleto.payments.service.si;

import com.ixleto.payments.common.util.PT_Logger;
import com.ixleto.payments.exception.PT_Exception;
import com.ixleto.payments.service.si.data.PT_SI_Schedule_DS;
import com.ixleto.payments.service.si.vo.PT_SI_ScheduleVO;

import java.sql.Connection;

public interface PT_SI_ScheduleService {
	
	static PT_Logger mPwLog = PT_Logger.getInstance(PT_SI_ScheduleService.class.getName());
	public static PT_SI_Schedule_DS ptScheduleDAO = new PT_SI_Schedule_DS();
	
	public PT_SI_ScheduleVO calculateSchedule(PT_SI_ScheduleVO pSIScheduleVO) throws PT_Exception;
		
	public void insertSISchedule(PT_SI_ScheduleVO pSIScheduleVO, Connection pConn);
}

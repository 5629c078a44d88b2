package com.ixleto.payments.service.si.vo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * This is the Schedule Value Object which is used get,set the attributes to
 * follow getters and setters approach.
 */

public class PT_SI_ScheduleVO {
	/**
	 * Carries one instruction's schedule. The calculated-date, schedule-date and
	 * holiday/weekend-flag lists are read in parallel by index, one entry per scheduled payment.
	 */
	private int mScheduleId;// Schedule Id
	private String mModule;// the module of the schedule
	private String mExecutionMode;// execution mode of the schedule
	private Date mCalculatedDate;// This date will be calculated
	private Date mActualExecDate;// actual execution date
	/**
	 * insertSISchedule writes "PENDING" itself and never reads this field.
	 */
	private String mStatus = "PENDING";// status of the schedule, Pending by default
	private String mIfHoliday;// says whether the calulcated date is a holiday or
	// not
	private String mCalendarCode;// holiday calendar code associated with this
	// schedule
	private int mInstructionId;// id of the instruction to which this belongs
	private Date mStartDate;// Start date of the schedule.
	private Date mEndDate;// End date of the schedule.
	private int mNoOfTrans;// number of transactions of the schedule
	private String mBranchCode;// On which the schedule is associated (branch
	// specific)
	private String mFrequency;// frequency of the schedule
	private HashMap<String, Integer> mFrequencyParameter;// Frequency Parameters
	// map

	private List<Date> calculateDates;
	/**
	 * The list and map fields are null until set. Setters store the given object and getters
	 * return it, with no copy.
	 */
	private List<Date> scheduleDates;

	/**
	 * One flag per calculated date, written unchanged with that date's row.
	 */
	private List<String> holidayWeekendFlag;

	private int mIntervalSpan;

	public int getMScheduleId() {
		return mScheduleId;
	}

	public void setMScheduleId(int schedule) {
		this.mScheduleId = schedule;
	}

	public String getMModule() {
		return mModule;
	}

	public void setMModule(String module) {
		this.mModule = module;
	}

	public String getMExecutionMode() {
		return mExecutionMode;
	}

	public void setMExecutionMode(String executionMode) {
		this.mExecutionMode = executionMode;
	}

	public Date getMCalculatedDate() {
		return mCalculatedDate;
	}

	public void setMCalculatedDate(Date calculatedDate) {
		this.mCalculatedDate = calculatedDate;
	}

	public Date getMActualExecDate() {
		return mActualExecDate;
	}

	public void setMActualExecDate(Date actualExecDate) {
		this.mActualExecDate = actualExecDate;
	}

	public String getMStatus() {
		return mStatus;
	}

	public void setMStatus(String status) {
		this.mStatus = status;
	}

	public String getMIfHoliday() {
		return mIfHoliday;
	}

	public void setMIfHoliday(String ifHoliday) {
		this.mIfHoliday = ifHoliday;
	}

	public String getMCalendarCode() {
		return mCalendarCode;
	}

	public void setMCalendarCode(String calendarCode) {
		this.mCalendarCode = calendarCode;
	}

	public int getMIntervalSpan() {
		return mIntervalSpan;
	}

	public void setMIntervalSpan(int mIntervalSpan) {
		this.mIntervalSpan = mIntervalSpan;
	}
	
	public List<String> getHolidayWeekendFlag() {
		return holidayWeekendFlag;
	}

	public void setHolidayWeekendFlag(List<String> holidayWeekendFlag) {
		this.holidayWeekendFlag = holidayWeekendFlag;
	}

	public int getMInstructionId() {
		return mInstructionId;
	}

	public void setMInstructionId(int instructionId) {
		this.mInstructionId = instructionId;
	}

	public Date getMStartDate() {
		return mStartDate;
	}

	public void setMStartDate(Date startDate) {
		this.mStartDate = startDate;
	}

	public Date getMEndDate() {
		return mEndDate;
	}

	public void setMEndDate(Date endDate) {
		this.mEndDate = endDate;
	}

	

	public int getMNoOfTrans() {
		return mNoOfTrans;
	}

	public void setMNoOfTrans(int noOfTrans) {
		this.mNoOfTrans = noOfTrans;
	}

	public String getMBranchCode() {
		return mBranchCode;
	}

	public void setMBranchCode(String branchCode) {
		this.mBranchCode = branchCode;
	}

	public String getMFrequency() {
		return mFrequency;
	}

	public void setMFrequency(String frequency) {
		this.mFrequency = frequency;
	}

	public HashMap<String, Integer> getMFrequencyParameter() {
		return mFrequencyParameter;
	}

	public void setMFrequencyParameter(
			HashMap<String, Integer> frequencyParameter) {
		this.mFrequencyParameter = frequencyParameter;
	}

	/**
	 * insertSISchedule casts this to ArrayList and runs its loop for the size of this list.
	 */
	public List<Date> getCalculateDates() {
		return calculateDates;
	}

	public void setCalculateDates(
			List<Date> calculateDates) {
		this.calculateDates = calculateDates;
	}
	
	

	public List<Date> getScheduleDates() {
		return scheduleDates;
	}

	public void setScheduleDates(
			List<Date> scheduleDates) {
		this.scheduleDates = scheduleDates;
	}
}

/*
 * Holds one record from the health calls: times, dates, heart rate, sleep, calorie and exercise
 * figures. Every field is a String except run_number, which is an int.
 */
package com.obbetia.webSDK.webservice.thridParty;

public class ThridPartyDomain {
	public String start_time;
	public String end_time;
	public String record_date;
	public String record_time;
	public String exercise_type;
	public String heart_rate;

	
	public String sleep_status;

	
	public String max_heart_rate;
	public String min_heart_rate;
	
	
	public String calorie;
	public String exercise_number;
	public String max_exercise_number;
	public String min_exercise_number;
	public String max_calorie;
	public String min_calorie;
	public String sleep_quality;
	public String sum_exercise_number;
	public int run_number;
}

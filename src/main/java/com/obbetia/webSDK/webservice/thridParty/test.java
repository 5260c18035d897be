/*
 * Hand-run checks for ThridPartyService. Each method builds its own REST client, sets the session
 * string, gets a factory for an entry point, obtains the service and calls one method with fixed
 * dates, printing fields of the reply. Any exception is caught and its stack trace printed. Every
 * method uses the dev entry point except testgetSleepStatus, which uses skyTvos for both the
 * client and the factory. main runs only the delete test.
 */
package com.obbetia.webSDK.webservice.thridParty;

import com.obbetia.webSDK.factory.WebComplexFactory;
import com.obbetia.webSDK.utils.EntryPointEnum;
import com.obbetia.webSDK.webservice.RestClient;

import java.util.List;

public class test {
	public static void main(String args[]){
		// Change this call to run another test.
		testdelRunNumber();
	}
	public static void testgetRunNumber(){
		RestClient client = new RestClient(EntryPointEnum.dev.toString(),"appstore","");
        RestClient.setSession("SESSION_ID_PLACEHOLDER-forold");
        WebComplexFactory xcf = WebComplexFactory.getInstance(EntryPointEnum.dev);
        ThridPartyService appstore = (ThridPartyService)xcf.getClassInstance(ThridPartyService.class.getName());
		try {
			// The range from 00:00:00 to 23:59:59 covers one calendar day.
			String start_date = "2013-01-01 00:00:00";
			String end_date = "2013-01-01 23:59:59";
			List<ThridPartyDomain> list =  appstore.getRunNumber(start_date, end_date);
			for(int i=0;i<list.size();i++){
				// Uses print without a newline, so record_time values run together on one line.
				System.out.print(list.get(i).record_time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	public static void testgetSleepStatus(){
		// The only test aimed at the skyTvos entry point rather than dev.
		RestClient client = new RestClient(EntryPointEnum.skyTvos.toString(),"appstore","");
        RestClient.setSession("SESSION_ID_PLACEHOLDER-forold");
        WebComplexFactory xcf = WebComplexFactory.getInstance(EntryPointEnum.skyTvos);
        ThridPartyService appstore = (ThridPartyService)xcf.getClassInstance(ThridPartyService.class.getName());
		try {
			String query_date = "2014-03-12";
			List<ThridPartyDomain> list =  appstore.getSleepStatus(query_date);
			for(int i=0;i<list.size();i++){
				System.out.println(list.get(i).sleep_status);
				System.out.println(list.get(i).start_time);
				System.out.println(list.get(i).end_time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public static void testinsertData(){
		RestClient client = new RestClient(EntryPointEnum.dev.toString(),"appstore","");
		RestClient.setSession("SESSION_ID_PLACEHOLDER-forold");
        WebComplexFactory xcf = WebComplexFactory.getInstance(EntryPointEnum.dev);
        ThridPartyService appstore = (ThridPartyService)xcf.getClassInstance(ThridPartyService.class.getName());
		try {
			String heart_rate="1";
			String calorie="1";
			// insertData turns this int into the text "1" before sending.
			int run_number = 1;
			String sleep_quality="1";
			String record_date="2013-02-12";
			String result = appstore.insertData(heart_rate, calorie, run_number, sleep_quality, record_date);
			System.out.println(result);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public static void testinsertRunNumber(){
		RestClient client = new RestClient(EntryPointEnum.dev.toString(),"appstore","");
		RestClient.setSession("SESSION_ID_PLACEHOLDER-forold");
        WebComplexFactory xcf = WebComplexFactory.getInstance(EntryPointEnum.dev);
        ThridPartyService appstore = (ThridPartyService)xcf.getClassInstance(ThridPartyService.class.getName());
		try {
			String start_time="2014-02-04 00:00:00";
			int exercise_number=10;
			String result = appstore.insertRunNumber(start_time, exercise_number);
			System.out.println(result);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	
	
	public static void testgetData(){
		RestClient client = new RestClient(EntryPointEnum.dev.toString(),"appstore","");
		RestClient.setSession("SESSION_ID_PLACEHOLDER-forold");
        WebComplexFactory xcf = WebComplexFactory.getInstance(EntryPointEnum.dev);
        ThridPartyService appstore = (ThridPartyService)xcf.getClassInstance(ThridPartyService.class.getName());
		try {
			// Date-only strings spanning three years, unlike the date-time strings in the other
			// range tests.
			String start_time="2012-02-04";
			String end_time = "2015-02-04";
			List<ThridPartyDomain> list =  appstore.getData(start_time, end_time);
			// An empty reply makes get(0) throw IndexOutOfBoundsException, which the catch below
			// prints.
			System.out.println(list.get(0).record_date);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	
	
	public static void testInsertSleepStatus(){
		RestClient client = new RestClient(EntryPointEnum.dev.toString(),"appstore","");
		RestClient.setSession("SESSION_ID_PLACEHOLDER-forold");
        WebComplexFactory xcf = WebComplexFactory.getInstance(EntryPointEnum.dev);
        ThridPartyService appstore = (ThridPartyService)xcf.getClassInstance(ThridPartyService.class.getName());
		try {
			String start_time="2014-02-04";
			String end_time = "2014-02-04";	
			// The status text is sent to the server unchanged.
			String sleep_status = "浅睡";
			String result =  appstore.InsertSleepStatus(start_time,end_time,sleep_status);
			System.out.print(result);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	
	
	public static void testdelRunNumber(){
		RestClient client = new RestClient(EntryPointEnum.dev.toString(),"appstore","");
		RestClient.setSession("SESSION_ID_PLACEHOLDER-forold");
        WebComplexFactory xcf = WebComplexFactory.getInstance(EntryPointEnum.dev);
        ThridPartyService appstore = (ThridPartyService)xcf.getClassInstance(ThridPartyService.class.getName());
		try {
			String query_date = "2014-02-04";
			// Printed without a trailing newline.
			String result =  appstore.delRunNumber(query_date);
			System.out.print(result);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	
	
    public static void testgetMaxRunNumber(){
		RestClient client = new RestClient(EntryPointEnum.dev.toString(),"appstore","");
		RestClient.setSession("SESSION_ID_PLACEHOLDER-forold");
        WebComplexFactory xcf = WebComplexFactory.getInstance(EntryPointEnum.dev);
        ThridPartyService appstore = (ThridPartyService)xcf.getClassInstance(ThridPartyService.class.getName());
		try {
			String start_time="2014-02-04 00:00:00";
			String end_time = "2014-02-04 23:59:59";
			List<ThridPartyDomain> list =  appstore.GetMaxRunNumber(start_time, end_time);
			// Prints only exercise_number of the first record; an empty reply ends in the catch
			// below.
			System.out.println(list.get(0).exercise_number);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	
	
    public static void testgetMaxHealthInfoList(){
		RestClient client = new RestClient(EntryPointEnum.dev.toString(),"appstore","");
		RestClient.setSession("SESSION_ID_PLACEHOLDER-forold");
        WebComplexFactory xcf = WebComplexFactory.getInstance(EntryPointEnum.dev);
        ThridPartyService appstore = (ThridPartyService)xcf.getClassInstance(ThridPartyService.class.getName());
		try {
			String start_time="2014-02-04 00:00:00";
			String end_time = "2014-02-04 23:59:59";
			List<ThridPartyDomain> list =  appstore.getMaxHealthInfoList(start_time, end_time);
			// Prints the same field as the max run test, though it calls GetMaxHealthInfoList.
			System.out.println(list.get(0).exercise_number);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	
    
    public static void testgetSumRunNumber(){
		RestClient client = new RestClient(EntryPointEnum.dev.toString(),"appstore","");
		RestClient.setSession("SESSION_ID_PLACEHOLDER-forold");
        WebComplexFactory xcf = WebComplexFactory.getInstance(EntryPointEnum.dev);
        ThridPartyService appstore = (ThridPartyService)xcf.getClassInstance(ThridPartyService.class.getName());
		try {
			String query_date="2013-01-01";
			List<ThridPartyDomain> list =  appstore.getSumRunNumber(query_date);
			// Reads sum_exercise_number, a field only this query's caller prints.
			System.out.println(list.get(0).sum_exercise_number);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}     
}

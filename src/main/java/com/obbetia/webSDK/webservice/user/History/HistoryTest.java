/*
 * Runs HistoryService calls by hand against a server and prints their results. main must run
 * first: it creates the shared hs through XWebComplexFactory and sets the RestClient session, and
 * every test method uses hs, so calling one earlier throws NullPointerException. Only
 * testGetHistoryList is invoked from main.
 */
package com.obbetia.webSDK.webservice.user.History;

import com.obbetia.webSDK.factory.XWebComplexFactory;
import com.obbetia.webSDK.webservice.RestClient;

import java.util.List;

public class HistoryTest {
	private static HistoryService hs = null;

	public static void main(String[] argv) {
		hs = XWebComplexFactory.getInstance("dev.api.example:9393")
				.getClassInstance(HistoryService.class);
		RestClient.setSession("SESSION_PLACEHOLDER");
		
		testGetHistoryList();
	}

	public static void testAddHistory() {
		AddResult ret = hs.addHistory("eeee", "WEBSITE", "12/qq/23", "www.ddddd.com", "dss", "20");
		
		// Prints null:null when addHistory fell back to an empty result.
		System.out.println(ret.getHid()+":"+ret.getPoint());
	}
	
	public static void testUpdatePoint() {
		Integer ret = hs.updatePoint(19L, "22");
		
		System.out.println(ret);
	}
	
	public static void testGetHistoryList() {
		List<HistoryDomain> hList = hs.getHistoryList("sky:12", "all", 0, 10);
		
		for(HistoryDomain hd:hList) {
			System.out.println(hd.getHistoryId());
		}
	}
	
	public static void testGetPointById() {
		String ret = hs.getPointById(19L);
		
		System.out.println(ret);
	}
	
	public static void testDeleteHistory() {
		Integer ret = hs.deleteHistory("sky:12", 0L);
		
		System.out.println(ret);
	}
}

/*
 * Calls the webSDK's REST services through WebComplexFactory, XWebComplexFactory and
 * WebSimpleFactory against the HTTP server that StandIns starts. Each test checks the decoded
 * results and, where needed, the last request HttpStandIn recorded. The server runs once for the
 * whole class, and both clients carry the session SESSION-1, which appears as the _s parameter.
 * Data added in one test stays for the next, so the two history tests use different user ids.
 */
package com.obbetia.webSDK;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.obbetia.standin.HttpStandIn;
import com.obbetia.standin.StandIns;
import com.obbetia.webSDK.factory.WebComplexFactory;
import com.obbetia.webSDK.factory.WebSimpleFactory;
import com.obbetia.webSDK.factory.XWebComplexFactory;
import com.obbetia.webSDK.webservice.RestCallResult;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.XRestClient;
import com.obbetia.webSDK.webservice.base.ResultList;
import com.obbetia.webSDK.webservice.resource.Resource;
import com.obbetia.webSDK.webservice.resource.WebSite;
import com.obbetia.webSDK.webservice.tcappstore.AppStoreCategory;
import com.obbetia.webSDK.webservice.tcappstore.AppStoreServiceImpl;
import com.obbetia.webSDK.webservice.user.History.AddResult;
import com.obbetia.webSDK.webservice.user.History.HistoryDomain;
import com.obbetia.webSDK.webservice.user.History.HistoryService;

/** The webSDK's REST calls through each of its transport paths, against the stand-in. */
public class WebServicesTest {

	@BeforeClass
	public static void start() throws Exception {
		StandIns.startAll();
		// Set on both client classes before any test, so each transport path sends the session.
		RestClient.setSession("SESSION-1");
		XRestClient.setSession("SESSION-1");
	}

	@AfterClass
	public static void stop() throws Exception {
		StandIns.stopAll();
	}

	@SuppressWarnings("unchecked")
	private Resource<WebSite> websites() throws Exception {
		// As HomePageActivity builds it.
		return WebComplexFactory.getInstance("media-portal.example").getClassInstance(Resource.class, WebSite.class);
	}

	@Test
	public void listSourcesGivesTheSitesOfTheCategory() throws Exception {
		StandIns.mediaPortal.addSite("10005", "{\"id\":\"1\",\"name\":\"Site A\",\"url\":\"http://a.example/\"}");
		StandIns.mediaPortal.addSite("10005", "{\"id\":\"2\",\"name\":\"Site B\",\"url\":\"http://b.example/\",\"extend\":\"\"}");
		// The category 10006 site is there so the filter has something to leave out.
		StandIns.mediaPortal.addSite("10006", "{\"id\":\"3\",\"name\":\"Other\",\"url\":\"http://c.example/\"}");

		// Asks for category 10005 from offset 0 with page size 30.
		ResultList<WebSite> rls = websites().listSources("{\"category\":\"10005\"}", 0, 30, "", "");

		// Only the two 10005 sites count, in the order added, and Site B's empty extend still
		// parses.
		assertEquals(2, rls.total);
		assertEquals("Site A", rls.result.get(0).name);
		assertEquals("http://b.example/", rls.result.get(1).url);
		// The last recorded request is the one listSources made.
		HttpStandIn.Request sent = HttpStandIn.get().requests.get(HttpStandIn.get().requests.size() - 1);
		assertEquals("POST /Framework/tvos/index.php?_r=aggregation/Api/ListSource", sent.method + " " + sent.path + "?" + sent.query);
		// Session, topCate, page and pagesize all travel as request parameters.
		assertEquals("SESSION-1 0010 0 30", sent.param("_s") + " " + sent.param("topCate") + " " + sent.param("page") + " " + sent.param("pagesize"));
	}

	@Test
	public void anHttpErrorStatusComesBackAsTheCallResult() throws Exception {
		// The server has nothing for ListSegment, and its 404 status and reason come back in the
		// result instead of as an exception.
		RestCallResult r = websites().callFunc("ListSegment", new HashMap<String, String>());

		assertEquals(404, r.getErrorCode());
		assertEquals("Not Found", r.getErrorMessage());
	}

	@Test
	public void appStoreCategoriesComeThroughXRestClient() throws Exception {
		StandIns.mediaPortal.addAppCategory("{\"sortId\":\"7\",\"sortName\":\"Games\"}");
		// This factory is asked by class name string, so the result needs a cast.
		AppStoreServiceImpl appstore = (AppStoreServiceImpl) XWebComplexFactory
				.getInstance("dev.appserver.example/TCAppstore_INTERFACE/").getClassInstance(AppStoreServiceImpl.class.getName());

		List<AppStoreCategory> list = appstore.getAppCategory();

		assertEquals("Games", list.get(0).sortName);
	}

	@Test
	public void signedCallIsVerifiedAndItsReplyDecoded() throws Exception {
		// The app id and key registered here are the ones the call passes, and the admin id is
		// keyed by the call's first argument.
		StandIns.mediaPortal.addApp("app-1", "key-1");
		StandIns.mediaPortal.adminUserIds.put("00112233aabb", "4711");

		String id = WebSimpleFactory.getInstance("tvos.api.example").createUserService()
				.getAdminUserId("00112233aabb", "app-1", "key-1");

		// The mapped id coming back shows the reply was decoded.
		assertEquals("4711", id);
	}

	@Test
	public void historyIsAddedAndListedThroughJavaBaseService() throws Exception {
		HistoryService hs = XWebComplexFactory.getInstance("dev.api.example").getClassInstance(HistoryService.class);

		// addHistory returns the new entry's id, which the listing must repeat.
		AddResult added = hs.addHistory("sky:12", "WEBSITE", "12/qq/23", "http://a.example/", "A", "20");
		// Lists everything for sky:12 from offset 0, up to 10 entries.
		List<HistoryDomain> list = hs.getHistoryList("sky:12", "all", 0, 10);

		assertEquals(1, list.size());
		assertEquals(added.getHid(), list.get(0).getHistoryId());
	}

	@Test
	public void historyIsListedWithGet() throws Exception {
		HistoryService hs = XWebComplexFactory.getInstance("dev.api.example").getClassInstance(HistoryService.class);
		// A separate user id keeps this list to the one entry added here.
		hs.addHistory("sky:13", "WEBSITE", "12/qq/23", "http://b.example/", "B", "20");

		// Changes only the HTTP method, and the path checked below is /history/get/.
		hs.setHttpMethod("GET");
		List<HistoryDomain> list = hs.getHistoryList("sky:13", "all", 0, 10);

		assertEquals(1, list.size());
		HttpStandIn.Request sent = HttpStandIn.get().requests.get(HttpStandIn.get().requests.size() - 1);
		assertEquals("GET /history/get/", sent.method + " " + sent.path);
	}
}

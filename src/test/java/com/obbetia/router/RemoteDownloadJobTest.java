/*
 * Tests the remote download flow from a logged-in MainActivity. A site is picked from
 * HomePageActivity or OnlineResActivity, a page is started in the web view, and the page's video
 * is sent to StandIns.router, whose tasks list records each request. Robolectric's WebView fires
 * no page events, so pageStarts calls the client's onPageStarted itself and then calls run(0).
 * click first waits until the row is laid out. The third test creates two tasks through router
 * replies and works the download lists that down_cloud opens.
 */
package com.obbetia.router;

import static com.obbetia.router.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbetia.router.download.ui.activity.BrowserActivity;
import com.obbetia.router.download.ui.activity.HomePageActivity;
import com.obbetia.router.download.ui.activity.OnlineResActivity;
import com.obbetia.router.download.ui.activity.WebActivity;
import com.obbetia.standin.HttpStandIn;
import com.obbetia.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Remote download, from MainActivity (logged in, router bound) and its plug list. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDownloadJobTest {

	private Activity main;

	@Before
	public void start() throws Exception {
		StandIns.startAll();
		main = LoggedInMain.reach();
	}

	@After
	public void stop() throws Exception {
		LoggedInMain.closeAll();
		StandIns.stopAll();
	}

	/** The web engine starts loading the page (Robolectric's WebView loads nothing by itself). */
	private static void pageStarts(WebView web, String url) throws InterruptedException {
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		run(0);
	}

	private static void click(AdapterView<?> list, int i) throws InterruptedException {
		// performItemClick needs the laid-out child at i, and getChildAt returns null until the
		// list has more than i children.
		until(() -> list.getChildCount() > i);
		// The position i is passed as the item id as well.
		list.performItemClick(list.getChildAt(i), i, i);
		run(0);
	}

	@Test
	public void homePageOpensASiteWhosePageVideoGoesToTheRouter() throws Exception {
		// The media portal lists one site, Films, whose home URL is the page that WebActivity must
		// load first.
		StandIns.mediaPortal.addSite("10005", "{'id':'7','name':'Films','url':'http://films.example/home.html'}");
		String video = "http://films.example/show/42.html";
		StandIns.videoParse.addVideo(video);
		press(main.findViewById(R.id.plug_layout));
		Activity plugs = next(PlugActivity.class);
		click((ListView) ((FragmentActivity) plugs).getSupportFragmentManager().getFragments().get(0).getView()
				.findViewById(R.id.plug_list), 0);
		Activity home = next(HomePageActivity.class);
		AdapterView<?> sites = (AdapterView<?>) home.findViewById(R.id.applist);
		until(() -> sites.getChildCount() == 1);
		assertEquals("Films", ((TextView) sites.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
		click(sites, 0);
		Activity web = next(WebActivity.class);
		WebView page = (WebView) web.findViewById(R.id.webview);
		assertEquals("http://films.example/home.html", shadowOf(page).getLastLoadedUrl());
		View download = web.findViewById(R.id.download_video);

		pageStarts(page, "http://films.example/home.html");
		// Once a non-video page starts, the download button is disabled, so the test can see it
		// become enabled later for the video page.
		until(() -> !download.isEnabled());
		// An https link in the page is left to the web view to load.
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://films.example/a.html"));
		page.loadUrl(video);
		// loadUrl alone fires no event here; the video page becomes known to the activity only
		// when its start is reported, and only then is download enabled.
		pageStarts(page, video);
		until(download::isEnabled);
		press(download);
		until(() -> StandIns.router.tasks.size() == 1);
		TextView result = (TextView) web.findViewById(R.id.popuResultText);
		until(() -> web.findViewById(R.id.popResultView).getVisibility() == View.VISIBLE);
		assertEquals(video, StandIns.router.tasks.get(0).get("url"));
		// The result text is also used as the assertion message, so a failure shows what the popup
		// actually said.
		assertTrue(result.getText().toString(), result.getText().toString().endsWith("已添加到路由器下载列表"));

		run(4500);
		press(download);
		// A second press with the same video is refused because the router already has that task,
		// and the tasks list stays at one entry.
		until(() -> "下载失败，已存在此下载任务".equals(result.getText().toString()));
		assertEquals(1, StandIns.router.tasks.size());
	}

	@Test
	public void onlineResourceGridOpensTheBrowserWhosePageVideoGoesToTheRouter() throws Exception {
		// nothing in the app starts this screen: it is started here as Android would
		Activity grid = launch(new Intent(main, OnlineResActivity.class));
		click((AdapterView<?>) grid.findViewById(R.id.applist), 0);
		Activity browser = next(BrowserActivity.class);
		WebView page = (WebView) browser.findViewById(R.id.webview);
		// The first grid entry opens BrowserActivity on the m.youku.com home page.
		assertEquals("http://m.youku.com", shadowOf(page).getLastLoadedUrl());
		String video = "http://m.youku.com/video/id_8.html";
		StandIns.videoParse.addVideo(video);
		pageStarts(page, video);
		HttpStandIn http = HttpStandIn.get();
		// Waits for the parse request carrying htmlUrl equal to the video, holding http's lock
		// while it reads requests so the list is not read halfway through a change.
		until(() -> {
			synchronized (http) {
				return http.requests.stream().anyMatch(r -> video.equals(r.param("htmlUrl")));
			}
		});
		// post_video is pressed only after the parse request has arrived, so the press sends the
		// video that was just parsed.
		press(browser.findViewById(R.id.post_video));
		until(() -> browser.findViewById(R.id.popResultView).getVisibility() == View.VISIBLE);
		assertEquals(video, StandIns.router.tasks.get(0).get("url"));
		assertEquals("下载请求成功", ((TextView) browser.findViewById(R.id.popuResultText)).getText().toString());
	}

	/** Presses an item of the download popup MainActivity shows for a row of the downloading list. */
	private void popup(ListView list, int item) throws InterruptedException {
		// Always clicks row 0, so callers act on the first download in the list.
		click(list, 0);
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		press(p.getContentView().findViewById(item));
	}

	private static String status(ListView list) {
		return ((TextView) list.getChildAt(0).findViewById(R.id.status_text)).getText().toString();
	}

	@Test
	public void downloadListsPauseResumeDeleteAndDeleteAllFinished() throws Exception {
		// Each unparsed_video reply adds a task to router.tasks. Setting the second to complete
		// puts it in the downloaded list and leaves a.html in the downloading list.
		StandIns.router.reply("{'cmdtype':'unparsed_video','url':'http://films.example/a.html'}");
		StandIns.router.reply("{'cmdtype':'unparsed_video','url':'http://films.example/b.html'}");
		StandIns.router.tasks.get(1).put("status", "complete");
		press(main.findViewById(R.id.down_cloud));
		java.util.List<Fragment> pages = ((FragmentActivity) main).getSupportFragmentManager().getFragments();
		// Both pages use the id downloading_list for their list; fragment 1 is the downloading
		// page and fragment 2 the downloaded page.
		ListView downloading = (ListView) pages.get(1).getView().findViewById(R.id.downloading_list);
		ListView downloaded = (ListView) pages.get(2).getView().findViewById(R.id.downloading_list);
		until(() -> downloading.getChildCount() == 1 && downloaded.getChildCount() == 1);
		assertEquals("a.html", ((TextView) downloading.getChildAt(0).findViewById(R.id.download_title)).getText().toString());
		assertEquals("已完成", status(downloaded));

		// The stop item toggles: the first press pauses the task (status pause, row shows 暂停), and
		// the second sets it back to download.
		popup(downloading, R.id.stop);
		until(() -> "暂停".equals(status(downloading)));
		assertEquals("pause", StandIns.router.tasks.get(0).get("status"));
		popup(downloading, R.id.stop);
		until(() -> "download".equals(StandIns.router.tasks.get(0).get("status")));
		popup(downloading, R.id.delete);
		// Deleting the only download empties the page, which hides list_layout.
		until(() -> pages.get(1).getView().findViewById(R.id.list_layout).getVisibility() == View.GONE);

		press(pages.get(2).getView().findViewById(R.id.delete_all));
		// Delete all asks for confirmation, and its positive button clears the remaining completed
		// task, leaving router.tasks empty.
		press(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		until(() -> pages.get(2).getView().findViewById(R.id.list_layout).getVisibility() == View.GONE);
		assertTrue(StandIns.router.tasks.isEmpty());
	}
}

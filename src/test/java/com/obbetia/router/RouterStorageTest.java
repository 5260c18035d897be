/*
 * Exercises the app's Samba file browser against the smbd share in StandIns.samba: browsing,
 * renaming, downloading, deleting, making folders, playing a file over SambaService's HTTP stream,
 * and uploading MediaStore files from the phone. The services start once per class.
 * phoneOnTheRouterLan resets the share and the phone's Wi-Fi gateway before every test, so each
 * test sees the same usb folder. openUsb logs a user in, binds the router, starts MainActivity and
 * SambaService, and walks into /router/usb/. The other helpers find rows by their shown text after
 * forcing a layout, drive action sheets and dialogs, and read list contents. The RealTabHost
 * shadows are installed so the upload screen's tabs switch pages.
 */
package com.obbetia.router;

import static com.obbetia.router.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.router.apis.ApiConstance;
import com.obbetia.router.model.FileInfo;
import com.obbetia.router.utils.CipherUtil;
import com.obbetia.samba.service.SambaService;
import com.obbetia.samba.util.FileItem;
import com.obbetia.standin.StandIns;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The router's storage on the real smbd share, and local files uploaded to it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class RouterStorageTest {

	// The share's usb folder, rebuilt before every test with a movies folder and four files whose
	// text the tests read back.
	private File usb;

	@BeforeClass
	public static void start() throws Exception {
		// Started once for the class; per-test state comes from phoneOnTheRouterLan instead.
		StandIns.startAll();
	}

	@AfterClass
	public static void stop() throws Exception {
		stopApp();
		StandIns.stopAll();
	}

	@Before
	public void phoneOnTheRouterLan() throws Exception {
		// The phone's Wi-Fi gateway (DHCP, as Android keeps it: low byte first) is this machine.
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007f;
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		// A mounted external storage lets downloads and the media files be written under
		// getExternalStorageDirectory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Emptying the share keeps files left by an earlier test, such as uploads, out of this
		// test's listing.
		for (File f : StandIns.samba.share.listFiles()) {
			delete(f);
		}
		usb = new File(StandIns.samba.share, "usb");
		new File(usb, "movies").mkdirs();
		put(new File(usb, "notes.txt"), "router notes");
		put(new File(usb, "song.mp3"), "ID3 song bytes");
		put(new File(usb, "a.doc"), "doc a");
		put(new File(usb, "b.doc"), "doc b");
	}

	@Test
	public void browseTheRouterStorage() throws Exception {
		Activity browser = openUsb();
		// names sorts the entries and folders carry a trailing slash, so movies/ falls between the
		// docs and notes.txt.
		assertEquals(Arrays.asList("a.doc", "b.doc", "movies/", "notes.txt", "song.mp3"), names(browser));

		// rename
		sheet(browser, "notes.txt", 0);
		// Only the base name is typed; the .txt extension is kept, which gives memo.txt.
		field().setText("memo");
		ok();
		assertTrue(new File(usb, "memo.txt").isFile());
		assertTrue(names(browser).contains("memo.txt"));

		// download to the phone's storage
		sheet(browser, "memo.txt", 2);
		ok();
		File local = new File(Environment.getExternalStorageDirectory(), "router/memo.txt");
		until(() -> broadcast("com.obbetia.router.download_complete"));
		assertEquals("router notes", new String(Files.readAllBytes(local.toPath()), "UTF-8"));

		// delete one
		sheet(browser, "memo.txt", 1);
		ok();
		until(() -> "删除文件成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(usb, "memo.txt").exists());

		// delete several
		press(browser.findViewById(R.id.right_select));
		press(row(browser, "a.doc").findViewById(R.id.select_state));
		press(row(browser, "b.doc").findViewById(R.id.select_state));
		press(browser.findViewById(R.id.deletefile_btn));
		ok();
		until(() -> "处理完毕".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(usb, "a.doc").exists() || new File(usb, "b.doc").exists());
		assertEquals(Arrays.asList("movies/", "song.mp3"), names(browser));

		// new folder
		press(browser.findViewById(R.id.newfile_btn));
		field().setText("photos");
		ok();
		assertTrue(new File(usb, "photos").isDirectory());
		assertTrue(names(browser).contains("photos/"));

		// play through SambaService's HTTP stream
		open(browser, "song.mp3");
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		try (InputStream in = new URL(play.getData().toString()).openStream()) {
			assertEquals("ID3 song bytes", new String(readAll(in), "UTF-8"));
		}
	}

	@Test
	public void renameAFileWithoutExtension() throws Exception {
		put(new File(usb, "todo"), "list");
		Activity browser = openUsb();
		sheet(browser, "todo", 0);
		field().setText("do?ne");
		// The field drops the ? as it is typed, so do?ne reads done before OK is pressed.
		assertEquals("done", field().getText().toString());
		ok();
		assertTrue(new File(usb, "done").isFile());
	}

	@Test
	public void newFolderNameTakenOrInvalidIsRefused() throws Exception {
		Activity browser = openUsb();
		press(browser.findViewById(R.id.newfile_btn));
		// A name already taken, movies, leaves the listing at its five entries.
		field().setText("movies");
		ok();
		assertEquals(5, names(browser).size());
		press(browser.findViewById(R.id.newfile_btn));
		// a*b is refused, so the failure toast shows and the share still holds five entries.
		field().setText("a*b");
		ok();
		assertEquals("新建文件夹失败", ShadowToast.getTextOfLatestToast());
		assertEquals(5, usb.list().length);
	}

	@Test
	public void uploadLocalFiles() throws Exception {
		// Registers MediaRows as the media authority, so the inserts below and the upload screen's
		// queries use one store.
		Robolectric.setupContentProvider(MediaRows.class, "media");
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/p1.jpg", "image/jpeg");
		media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/m1.mp3", "audio/mpeg");
		media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/v1.mp4", "video/mp4");
		media(MediaStore.Files.getContentUri("external"), "Download/d1.pdf", "application/pdf");
		Activity browser = openUsb();
		press(browser.findViewById(R.id.upload_btn));
		Intent pick = shadowOf(browser).getNextStartedActivityForResult().intent;
		Activity local = launch(pick);
		// The photos page, kind 2, shows first and lists only p1.jpg.
		until(() -> rows(local, 2).equals(Arrays.asList("p1.jpg")));
		// the tabs audio, video, all (page kinds 3, 4, 1)
		String[] expected = { "m1.mp3", "v1.mp4", "p1.jpg m1.mp3 v1.mp4 d1.pdf" };
		for (int tab = 1; tab < 4; tab++) {
			press(((TabHost) local.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(tab));
			int kind = tab == 3 ? 1 : tab + 2;
			String want = expected[tab - 1];
			// kind and want are effectively final within each pass, which lets the lambda capture
			// them.
			until(() -> String.join(" ", rows(local, kind)).equals(want));
		}
		// Selecting on the all page, kind 1, picks files of two types at once.
		press(row(pageList(local, 1), R.id.file_name, "p1.jpg").findViewById(R.id.select_state));
		press(row(pageList(local, 1), R.id.file_name, "m1.mp3").findViewById(R.id.select_state));
		assertEquals("已选择2项", ((TextView) local.findViewById(R.id.select_title)).getText().toString());
		press(local.findViewById(R.id.upload_btn));
		until(local::isFinishing);
		// The uploaded bytes match what media wrote, "<subtype> of <name>".
		assertEquals("jpeg of p1.jpg", new String(Files.readAllBytes(new File(usb, "p1.jpg").toPath()), "UTF-8"));
		assertEquals("mpeg of m1.mp3", new String(Files.readAllBytes(new File(usb, "m1.mp3").toPath()), "UTF-8"));
		// Delivers the picker's result to the browser explicitly; run(0) then flushes the queued
		// work, so the refreshed listing shows the uploads.
		shadowOf(browser).receiveResult(pick, shadowOf(local).getResultCode(), shadowOf(local).getResultIntent());
		run(0);
		assertTrue(names(browser).containsAll(Arrays.asList("p1.jpg", "m1.mp3")));

		// the same name again is refused
		press(browser.findViewById(R.id.upload_btn));
		Activity again = launch(shadowOf(browser).getNextStartedActivityForResult().intent);
		until(() -> rows(again, 2).equals(Arrays.asList("p1.jpg")));
		press(row(pageList(again, 2), R.id.file_name, "p1.jpg").findViewById(R.id.select_state));
		press(again.findViewById(R.id.upload_btn));
		// A name already on the share fails: both the count toast and the per-file toast show, and
		// the picker stays open.
		until(() -> "上传失败1个，共1个".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("p1.jpg文件已存在"));
		assertFalse(again.isFinishing());
		assertEquals("jpeg of p1.jpg", new String(Files.readAllBytes(new File(usb, "p1.jpg").toPath()), "UTF-8"));
	}

	/** A file on the phone and its MediaStore row. */
	private static void media(Uri uri, String path, String mime) throws Exception {
		// The text written is the mime subtype plus " of " plus the name, so image/jpeg for p1.jpg
		// gives "jpeg of p1.jpg"; title is the name up to its first dot, so every path needs an
		// extension, and date_modified is in seconds.
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		put(f, mime.substring(mime.indexOf('/') + 1) + " of " + f.getName());
		ContentValues row = new ContentValues();
		row.put("_display_name", f.getName());
		row.put("title", f.getName().substring(0, f.getName().indexOf('.')));
		row.put("mime_type", mime);
		row.put("_size", f.length());
		row.put("_data", f.getPath());
		row.put("date_modified", f.lastModified() / 1000);
		row.put("format", 12288);
		RuntimeEnvironment.getApplication().getContentResolver().insert(uri, row);
	}

	/** The list of the local files page of the given kind (1 all, 2 photos, 3 audio, 4 video). */
	private static ListView pageList(Activity local, int kind) {
		// Fragments without a view are skipped, so a page not yet shown is not found and the
		// AssertionError is thrown; every fragment needs arguments.
		for (Fragment f : local.getFragmentManager().getFragments()) {
			if (f.getArguments().getInt("fragment_type_key") == kind && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.upload_list);
			}
		}
		throw new AssertionError("no page " + kind);
	}

	private static List<String> rows(Activity local, int kind) {
		List<String> names = new ArrayList<String>();
		ListView list = pageList(local, kind);
		// Display names are returned in adapter order, unsorted, so callers compare exact
		// sequences.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((FileInfo) list.getAdapter().getItem(i)).getDisplayName());
		}
		return names;
	}

	/** A user with a stored login and a bound router opens the router's storage from the main screen. */
	private Activity openUsb() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Registers an account whose password is stored AES-encrypted with the client secret, then
		// binds it to the router's MAC so the app sees a bound router.
		String skyId = StandIns.account.add("13800000012", null, CipherUtil.encryptAES("secret", ApiConstance.client_secret)).skyId;
		StandIns.routerService.bindings.put(skyId, new JSONObject().fluentPut("my_phone", skyId)
				.fluentPut("bind_mac", StandIns.router.mac).fluentPut("bind_dev_name", "13800000012"));
		// The login stored in userInfo lets MainActivity start logged in.
		app.getSharedPreferences("userInfo", 0).edit().putString("username", "13800000012")
				.putString("password", "secret").putString("skyId", skyId)
				.putLong("userId", StandIns.account.userId(skyId)).commit();
		// the system binds the app's own service
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app,
				SmartRouterService.class), Robolectric.buildService(SmartRouterService.class).create().get().onBind(null));
		Activity main = launch(new Intent(app, MainActivity.class));
		// the system starts the service MainActivity asks for
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SambaService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records started services, so SambaService is created from the intent
		// MainActivity started.
		Robolectric.buildService(SambaService.class, service).create();
		press(main.findViewById(R.id.free_space_layout));
		Activity browser = next(SambaFileBrowserActivity.class);
		TextView title = (TextView) browser.findViewById(R.id.title);
		// The title reaching /router/ marks the root listing as loaded, and it holds only the usb/
		// folder.
		until(() -> "/router/".equals(title.getText().toString()));
		assertEquals(Arrays.asList("usb/"), names(browser));
		open(browser, "usb/");
		until(() -> "/router/usb/".equals(title.getText().toString()));
		return browser;
	}

	private static ListView list(Activity browser) {
		// The first ListView that is a direct child of the content root is taken as the file list.
		ViewGroup root = (ViewGroup) browser.findViewById(R.id.rl_samba_content_root);
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof ListView) {
				return (ListView) root.getChildAt(i);
			}
		}
		throw new AssertionError("no file list");
	}

	private static View row(Activity browser, String name) throws Exception {
		return row(list(browser), R.id.title, name);
	}

	/** Taps the row. */
	private static void open(Activity browser, String name) throws Exception {
		View row = row(browser, name);
		// getPositionForView works because the row came from the list that row(...) has laid out.
		list(browser).performItemClick(row, list(browser).getPositionForView(row), 0);
	}

	/** The rows' names, sorted. */
	private static List<String> names(Activity browser) {
		ListView list = list(browser);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((FileItem) list.getAdapter().getItem(i)).getName());
		}
		Collections.sort(names);
		return names;
	}

	/** The row of the list showing name in its view text, as laid out on the screen. */
	private static View row(ListView list, int text, String name) throws Exception {
		// Measures and lays the list out at 480 by 4000 so its rows exist without a window; a row
		// below that height would not be found.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// text is the id of the TextView compared: R.id.title in the browser, R.id.file_name
			// in the upload pages.
			if (name.equals(((TextView) row.findViewById(text)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Opens the row's action sheet and picks item which. */
	private static void sheet(Activity browser, String name, int which) throws Exception {
		press(row(browser, name).findViewById(R.id.listitem_view_btn));
		Dialog sheet = ShadowDialog.getLatestDialog();
		// which is the child index in sheet_items: 0 renames, 1 deletes and 2 downloads, as the
		// tests use them.
		press(((ViewGroup) sheet.findViewById(R.id.sheet_items)).getChildAt(which));
	}

	/** The text field of the dialog on top. */
	private static EditText field() {
		// The dialog's custom view is itself the EditText.
		return (EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
	}

	/** Presses the OK of the dialog on top (the code puts OK in the negative place). */
	private static void ok() throws Exception {
		press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
		// run(100) lets the dialog's action reach the share before the test checks it.
		run(100);
	}

	private static boolean broadcast(String action) {
		// Every broadcast sent so far is searched, so an earlier one with the same action also
		// counts.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	private static void put(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads in 4096-byte chunks until read returns -1.
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static void delete(File f) {
		// listFiles is null for a plain file, which ends the recursion; children go first so each
		// folder is empty when it is deleted.
		File[] fs = f.listFiles();
		if (fs != null) {
			for (File c : fs) {
				delete(c);
			}
		}
		f.delete();
	}
}

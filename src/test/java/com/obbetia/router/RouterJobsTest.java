/*
 * Tests binding, unbinding, the main screen and app upgrades, starting from a stored login rather
 * than a fresh one. The setup starts all StandIns services with the router on the LAN, stores the
 * account and login preferences, and routes bind requests for SmartRouterService to an instance
 * created here. bindScreen goes from the launcher to BindRouterActivity and presses bind once the
 * router is found. mainScreen instead records a binding in routerService first, so the launcher
 * leads to MainActivity, which it then sets up through a controller. Teardown destroys that
 * activity if a test made one, then stops the app and the services.
 */
package com.obbetia.router;

import static com.obbetia.router.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.router.apis.ApiConstance;
import com.obbetia.router.model.News;
import com.obbetia.router.utils.CipherUtil;
import com.obbetia.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Binding, unbinding, the main screen and upgrades, from WelComeActivity after a login. */
@RunWith(RobolectricTestRunner.class)
public class RouterJobsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by mainScreen, so teardown destroys MainActivity only for tests that created it.
	 */
	private ActivityController<MainActivity> mainController;
	private String skyId;

	/** The stand-ins (the router on the LAN among them) and a user who logged in before (stored login). */
	@Before
	public void start() throws Exception {
		StandIns.startAll();
		// The account holds the password AES-encrypted with ApiConstance.client_secret, while the
		// preferences below hold it as plain "secret".
		skyId = StandIns.account.add("13800000021", null, CipherUtil.encryptAES("secret", ApiConstance.client_secret)).skyId;
		app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
		app.getSharedPreferences("userInfo", 0).edit().putString("username", "13800000021")
				.putString("password", "secret").putString("skyId", skyId)
				.putLong("userId", StandIns.account.userId(skyId)).commit();
		// the system binds the app's own service
		SmartRouterService service = Robolectric.buildService(SmartRouterService.class).create().get();
		// Any bindService to SmartRouterService receives this instance's binder, so every screen
		// works with the same service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, SmartRouterService.class), service.onBind(null));
	}

	@After
	public void stop() throws Exception {
		if (mainController != null) {
			mainController.pause().stop().destroy();
		}
		stopApp();
		StandIns.stopAll();
	}

	private Activity bindScreen() throws Exception {
		launcher();
		final Activity bind = next(BindRouterActivity.class);
		// coocaa_router becomes visible only when the screen has found the router on the LAN;
		// pressing bind before then would bind nothing.
		until(() -> bind.findViewById(R.id.coocaa_router).getVisibility() == View.VISIBLE);
		press(bind.findViewById(R.id.bind));
		return bind;
	}

	private MainActivity mainScreen() throws Exception {
		// Writing the binding record directly, with my_phone, bind_mac and bind_dev_name, makes
		// the user already bound to StandIns.router when the launcher starts.
		StandIns.routerService.bindings.put(skyId, new JSONObject().fluentPut("my_phone", skyId)
				.fluentPut("bind_mac", StandIns.router.mac).fluentPut("bind_dev_name", "13800000021"));
		launcher();
		mainController = Robolectric.buildActivity(MainActivity.class, started()).setup();
		return mainController.get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void bindTheRouterFoundOnTheLanThenUnbindIt() throws Exception {
		bindScreen();
		// A successful bind starts MainActivity, and started() returns the last intent the app
		// started.
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(StandIns.router.mac, StandIns.routerService.bindings.get(skyId).getString("bind_mac"));

		Activity unbind = launch(new Intent(app, UnbindActivity.class));
		press(unbind.findViewById(R.id.unbind));
		// Confirming the unbind dialog sends the unbind request; the success toast is awaited
		// before checking that the binding is gone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!StandIns.routerService.bindings.containsKey(skyId));
	}

	@Test
	public void bindRefusedForARouterBoundByAnotherAccountNamesThatAccount() throws Exception {
		// Another account has already bound this router under the device name 13900000099, and the
		// refusal notice must name that account.
		StandIns.routerService.bindings.put("other", new JSONObject().fluentPut("my_phone", "other")
				.fluentPut("bind_mac", StandIns.router.mac).fluentPut("bind_dev_name", "13900000099"));
		final Activity bind = bindScreen();
		until(() -> text(bind, R.id.notice).equals("已经被账号13900000099绑定,请先用该账号解绑后再操作"));
		// The refused bind leaves the other account's binding in place.
		assertEquals("other", StandIns.routerService.bindings.get("other").getString("my_phone"));
	}

	@Test
	public void mainScreenShowsTheRouterAndOpensEachScreen() throws Exception {
		final MainActivity main = mainScreen();
		// Waiting for both the device count and the version means the router's status reply has
		// been shown before the space and plug count are read.
		until(() -> text(main, R.id.device_count).equals("2") && text(main, R.id.version).equals("V1.0.2"));
		assertEquals("20.0GB", text(main, R.id.avail_space));
		assertEquals("1", text(main, R.id.plug_count));
		// a device joins the router: the next refresh counts it and tells of it in the news
		StandIns.router.devices.add(new JSONObject().fluentPut("cardindex", "5g").fluentPut("mac", "00:11:22:33:44:55")
				.fluentPut("device_name", "tablet").fluentPut("state", "online").fluentPut("connect_type", "wireless_connect"));
		final ListView news = (ListView) main.findViewById(R.id.listview);
		// The same refresh that counts the new tablet must also put a new-device notice at the top
		// of the news list.
		until(() -> text(main, R.id.device_count).equals("3")
				&& "有1台新设备连接，点击查看".equals(((News) news.getItemAtPosition(0)).getContent()));

		press(main.findViewById(R.id.down_cloud));
		// down_cloud opens the sliding menu; showContent closes it again so the buttons below can
		// be pressed.
		assertTrue(main.getSlidingMenu().isMenuShowing());
		main.getSlidingMenu().showContent();
		int[] buttons = { R.id.device_layout, R.id.plug_layout, R.id.advanced_setting_layout, R.id.wifi_icon };
		Class<?>[] screens = { UserManagementActivity.class, PlugActivity.class, RouterManagementActivity.class,
				AccountActivity.class };
		// Each button is paired by index with the screen it must start, and started() is checked
		// after every press.
		for (int i = 0; i < buttons.length; i++) {
			press(main.findViewById(buttons[i]));
			assertEquals(screens[i].getName(), started().getComponent().getClassName());
		}
	}

	@Test
	public void newerVersionFileOffersUpgradeDownloadsTheApkAndInstallsIt() throws Exception {
		StandIns.updateFiles.version.setProperty("version", "9.0");
		// Version 9.0 with isforceupdate 0 offers the update without forcing it.
		StandIns.updateFiles.version.setProperty("isforceupdate", "0");
		StandIns.updateFiles.apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The host's framework can't verify APK signatures (its verifier maps files with buffers
		// only Android has): the package manager is told the signer of the app and of the APK.
		Signature signer = new Signature("308201");
		PackageManager pm = app.getPackageManager();
		// The app's own package info and the downloaded APK's archive info are given the same
		// signer, so the installer sees matching signatures.
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { signer };
		PackageInfo apk = new PackageInfo();
		apk.packageName = app.getPackageName();
		apk.signatures = new Signature[] { signer };
		// The archive info is registered for RouterPie.apk in external storage, the path checked
		// here for the downloaded file.
		shadowOf(pm).setPackageArchiveInfo(Environment.getExternalStorageDirectory() + "/RouterPie.apk", apk);

		final MainActivity main = mainScreen();
		// The notice is shown once the newer version has been found, and pressing it opens
		// RouterManagementActivity.
		until(() -> main.findViewById(R.id.notice).getVisibility() == View.VISIBLE);
		press(main.findViewById(R.id.notice));
		Activity management = next(RouterManagementActivity.class);
		press(management.findViewById(R.id.management_app_version));
		press(next(UpgradeDialogActivity.class).findViewById(R.id.upgrade));
		final Activity progress = next(ProgressDialogActivity.class);
		// Once the download ends, the progress screen shows 100% and the app starts an ACTION_VIEW
		// intent with the package-archive type to install the APK.
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("100%", text(progress, R.id.persent));

		Bundle push = new Bundle();
		push.putInt("action", 10001);
		// A push with action 10001 and app_newversion "1" opens RouterManagementActivity with
		// apkneedupdate set to true.
		push.putByteArray("payload", "{\"app_newversion\":\"1\",\"router_newversion\":\"0\"}".getBytes());
		new PushDemoReceiver().onReceive(app, new Intent().putExtras(push));
		Intent opened = started();
		assertEquals(RouterManagementActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("apkneedupdate", false));

		// A push without payload still opens the management screen, with nothing to update.
		push.remove("payload");
		new PushDemoReceiver().onReceive(app, new Intent().putExtras(push));
		opened = started();
		assertEquals(RouterManagementActivity.class.getName(), opened.getComponent().getClassName());
		assertFalse(opened.hasExtra("apkneedupdate"));
	}
}

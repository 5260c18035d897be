/*
 * Drives the app's router-management screens under Robolectric and checks that each saved setting
 * reaches the StandIns router object. It covers the 2.4G Wi-Fi name, password, channel and
 * encryption, the 5G band switch together with the Wi-Fi timer, the admin password, safe removal
 * of storage and feedback. All StandIns services are started before each test and stopped after
 * it, once every activity is closed. The helpers settings, band and wifiSettings walk from the
 * logged-in main screen (reach) into the advanced settings and the 2.4G band screen. They wait
 * with until for asynchronous loads before any view is read.
 */
package com.obbetia.router;

import static com.obbetia.router.AppDriver.*;
import static com.obbetia.router.LoggedInMain.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.standin.RouterStandIn;
import com.obbetia.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Router settings, from MainActivity's advanced settings, landing in the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RouterSettingsJobTest {

	/**
	 * Taken from StandIns.router after startAll, so tests seed and read the JSON state of the
	 * router this run started.
	 */
	private RouterStandIn router;

	@Before
	public void startStandIns() throws Exception {
		StandIns.startAll();
		router = StandIns.router;
	}

	@After
	public void stopStandIns() throws Exception {
		// Activities are closed before the services stop, which reverses the order of
		// startStandIns.
		closeAll();
		StandIns.stopAll();
	}

	/**
	 * Presses the advanced-settings entry on the screen that reach returns, and hands back the
	 * RouterManagementActivity it starts; every test begins here.
	 */
	private Activity settings() throws Exception {
		press(reach().findViewById(R.id.advanced_setting_layout));
		return next(RouterManagementActivity.class);
	}

	/** The on/off switch of a band (list1 2.4G, list2 5G). */
	private static CompoundButton band(Activity bands, int list) throws InterruptedException {
		ListView l = (ListView) bands.findViewById(list);
		// Row 0 of each band list holds the switch, and row 1 opens that band's settings, as
		// wifiSettings uses it.
		return (CompoundButton) row(l, 0).findViewById(R.id.switch_bt);
	}

	/** Opens the 2.4G settings once the band shows on; waits until they show the router's. */
	private Activity wifiSettings(Activity bands) throws Exception {
		final CompoundButton on = band(bands, R.id.list1);
		// Waiting on the switch keeps the row click below from racing the loading of the band
		// list.
		until(on::isChecked);
		ListView list1 = (ListView) bands.findViewById(R.id.list1);
		// Clicks row 1 at position 1 with id 0 through the ListView's item-click path, not the
		// row's own click handler.
		list1.performItemClick(row(list1, 1), 1, 0);
		Activity wifi = next(WifiSettingActivity.class);
		// A non-empty name field shows that the router's current settings have been read into the
		// form.
		until(() -> ((TextView) wifi.findViewById(R.id.wifi_name_edit)).length() > 0);
		return wifi;
	}

	@Test
	public void wifiNamePasswordChannelEncryptionBandsAndTimer() throws Exception {
		// Seeding the timer as on makes the later 5G switch-off go through the timer dialog first.
		router.timer.put("state", "on");
		Activity settings = settings();
		press(settings.findViewById(R.id.management_wifi));
		Activity bands = next(MainWifiSetting.class);

		Activity wifi = wifiSettings(bands);
		EditText name = (EditText) wifi.findViewById(R.id.wifi_name_edit);
		// Clearing first makes the typed SSID replace the loaded one rather than append to it.
		name.setText("");
		type(name, "Home 2.4G");
		((EditText) wifi.findViewById(R.id.psw_name_edit)).setText("new-secret-1");
		((Spinner) wifi.findViewById(R.id.spinner)).setSelection(11);
		((Spinner) wifi.findViewById(R.id.encrypt_spinner)).setSelection(1);
		press(wifi.findViewById(R.id.save));
		// Waits for the success toast before reading router.wifi, because the save reaches the
		// router asynchronously.
		toast(text(R.string.wifi_settting_success));
		JSONObject band = router.wifi.getJSONObject("2.4g");
		assertEquals("Home 2.4G", band.get("ssid"));
		assertEquals("new-secret-1", band.get("key"));
		// Spinner position 11 is stored as the string "11", and encryption position 1 arrives as
		// psk-mixed+ccmp.
		assertEquals("11", band.get("channel"));
		assertEquals("psk-mixed+ccmp", band.get("encryption"));
		wifi.finish();
		// Reopening the screen checks that the form reads the new values back from the router, not
		// from the finished activity.
		wifi = wifiSettings(bands);
		assertEquals("Home 2.4G", ((TextView) wifi.findViewById(R.id.wifi_name_edit)).getText().toString());
		assertEquals(11, ((Spinner) wifi.findViewById(R.id.spinner)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) wifi.findViewById(R.id.encrypt_spinner)).getSelectedItemPosition());
		wifi.finish();

		// 5G off: the Wi-Fi timer is on, so the screen turns it off first, then asks to confirm.
		flip(band(bands, R.id.list2));
		answer(DialogInterface.BUTTON_POSITIVE);
		// Waiting for the timer state before the second answer keeps the two dialogs in order.
		until(() -> "off".equals(router.timer.get("state")));
		answer(DialogInterface.BUTTON_POSITIVE);
		until(() -> "off".equals(router.wifiState.get("5g")));
		// The band screen is rebuilt so its switches reflect what the router now reports.
		bands.finish();
		press(settings.findViewById(R.id.management_wifi));
		bands = next(MainWifiSetting.class);
		// Once list1 is checked the bands have loaded, so list2 being unchecked is the router's
		// answer and not an unloaded default.
		until(band(bands, R.id.list1)::isChecked);
		assertFalse(band(bands, R.id.list2).isChecked());
	}

	@Test
	public void emptyWifiNameShowsMessageAndSendsNothing() throws Exception {
		Activity settings = settings();
		press(settings.findViewById(R.id.management_wifi));
		Activity wifi = wifiSettings(next(MainWifiSetting.class));
		((EditText) wifi.findViewById(R.id.wifi_name_edit)).setText("");
		press(wifi.findViewById(R.id.save));
		// The length-limit toast must be the latest one right after save.
		assertEquals(text(R.string.ssid_length_limit), ShadowToast.getTextOfLatestToast());
		// Gives any request a second to go out before checking that none carried set_wireless.
		run(1000);
		for (JSONObject m : StandIns.routerService.messages) {
			assertFalse(m.getString("msg_content"), m.getString("msg_content").contains("set_wireless"));
		}
		// The SSID stays at the value the router started with.
		assertEquals("Router-2.4G", router.wifi.getJSONObject("2.4g").get("ssid"));
	}

	@Test
	public void adminPasswordSafeRemovalAndFeedback() throws Exception {
		// With sdcard set, the storage screen lists two devices, so removal can be checked one row
		// at a time.
		router.storage.put("sdcard", 1);
		Activity settings = settings();

		press(settings.findViewById(R.id.management_admin_pwd));
		Activity pwd = next(SettingAdminPwdActivity.class);
		type(pwd.findViewById(R.id.pwd_edit_before), "wrong");
		type(pwd.findViewById(R.id.pwd_edit), "admin-2");
		press(pwd.findViewById(R.id.save));
		toast(text(R.string.before_admin_pwd_fail_prompt));
		// A wrong old password leaves adminPwd at its starting value, admin.
		assertEquals("admin", router.adminPwd);
		((EditText) pwd.findViewById(R.id.pwd_edit_before)).setText("admin");
		press(pwd.findViewById(R.id.save));
		toast(text(R.string.new_admin_pwd_success_prompt));
		// A successful change finishes the screen.
		assertTrue(pwd.isFinishing());
		assertEquals("admin-2", router.adminPwd);

		// Safe removal: the screen offers what the router reported (USB and SD), SD first, then USB.
		until(() -> {
			// Retries the click until an activity start is recorded, so the test does not depend
			// on when the storage info finishes loading.
			settings.findViewById(R.id.management_storage).performClick();
			return shadowOf(settings).peekNextStartedActivity() != null;
		});
		Activity storage = next(UninstallActivity.class);
		ListView devices = (ListView) storage.findViewById(R.id.listview);
		// Row 1 is the SD card; removing it must zero sdcard on the router and leave only the USB
		// row.
		press(row(devices, 1).findViewById(R.id.uninstall));
		until(() -> router.storage.getIntValue("sdcard") == 0 && devices.getCount() == 1);
		press(row(devices, 0).findViewById(R.id.uninstall));
		until(storage::isFinishing);
		assertEquals(0, router.storage.getIntValue("usb"));
		// Hands UninstallActivity's result back to settings explicitly, since Robolectric does not
		// deliver results between activities; with every device removed, the next press shows the
		// no-storage toast.
		shadowOf(settings).receiveResult(new Intent(settings, UninstallActivity.class), 31,
				shadowOf(storage).getResultIntent());
		press(settings.findViewById(R.id.management_storage));
		assertEquals(text(R.string.management_no_storage), ShadowToast.getTextOfLatestToast());

		press(settings.findViewById(R.id.management_feedback));
		Activity feedback = next(FeedbackActivity.class);
		type(feedback.findViewById(R.id.contactedit), "13800000010");
		type(feedback.findViewById(R.id.feedback), "5G drops at night");
		press(feedback.findViewById(R.id.save));
		toast("发送成功,谢谢您的反馈");
		// Index 0 holds because this is the only feedback sent in the test.
		JSONObject kept = StandIns.routerService.feedbacks.get(0);
		assertEquals("13800000010", kept.get("contact"));
		assertEquals("5G drops at night", kept.get("msg"));
	}
}

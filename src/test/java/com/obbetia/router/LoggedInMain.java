package com.obbetia.router;

import static com.obbetia.router.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.router.apis.ApiConstance;
import com.obbetia.router.utils.CipherUtil;
import com.obbetia.standin.AccountStandIn;
import com.obbetia.standin.StandIns;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A user with an account bound to the router stand-in and a stored login: the launcher goes on to
 * MainActivity. Plus the presses the router screens need (dialog buttons, action sheet items).
 */
class LoggedInMain {

	/**
	 * Static so closeAll can destroy the service reach created; null when reach never ran.
	 */
	private static ServiceController<SmartRouterService> service;

	static Activity reach() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The account server stores the AES form; userInfo below keeps the plain password the app
		// logs in with.
		AccountStandIn.Account a = StandIns.account.add("13800000010", null,
				CipherUtil.encryptAES("secret10", ApiConstance.client_secret));
		JSONObject b = new JSONObject();
		b.put("my_phone", a.skyId);
		b.put("bind_mac", StandIns.router.mac);
		b.put("bind_dev_name", "owner");
		StandIns.routerService.bindings.put(a.skyId, b);
		app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
		// userId has to match the account server's id for this skyId.
		app.getSharedPreferences("userInfo", 0).edit().putString("username", "13800000010")
				.putString("password", "secret10").putString("skyId", a.skyId)
				.putLong("userId", StandIns.account.userId(a.skyId)).commit();
		// The host binds MainActivity to its SmartRouterService as Android would.
		service = Robolectric.buildService(SmartRouterService.class).create();
		// When the app binds to SmartRouterService, Robolectric hands over this binder in place of
		// starting a service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartRouterService.class),
				service.get().onBind(null));
		launcher();
		Activity main = next(MainActivity.class);
		// Replies to the requests sent before the push login come with the first offline poll;
		// the screens opened next must not take them for their own: wait until Main has them
		// (its plug count shows the router's installed plugs, from the viewipk it sent first).
		int installed = 1;
		for (Object state : StandIns.router.plugs.values()) {
			installed += "installed".equals(state) ? 1 : 0;
		}
		final String count = String.valueOf(installed);
		final TextView plugs = (TextView) main.findViewById(R.id.plug_count);
		until(() -> count.equals(plugs.getText().toString()));
		return main;
	}

	/**
	 * Leaves the app: every screen still open is paused, stopped and destroyed, so Main's timers
	 * stop, and its service; then what the app leaves running (AppDriver.stopApp).
	 */
	static void closeAll() throws InterruptedException {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		ActivityLifecycleMonitor screens = ActivityLifecycleMonitorRegistry.getInstance();
		// Pause, then stop, then destroy. Each stage's list is fetched anew, because every call
		// moves an activity on to the next stage.
		for (Activity a : screens.getActivitiesInStage(Stage.RESUMED)) {
			in.callActivityOnPause(a);
		}
		// Screens only started, never resumed, are stopped too.
		for (Stage stage : new Stage[] { Stage.PAUSED, Stage.STARTED }) {
			for (Activity a : screens.getActivitiesInStage(stage)) {
				in.callActivityOnStop(a);
			}
		}
		// Screens that never got past create are destroyed directly.
		for (Stage stage : new Stage[] { Stage.STOPPED, Stage.CREATED }) {
			for (Activity a : screens.getActivitiesInStage(stage)) {
				in.callActivityOnDestroy(a);
			}
		}
		if (service != null) {
			service.destroy();
			service = null;
		}
		stopApp();
	}

	/**
	 * Like next, but the screen gets its intent through a Parcel, as Android hands it over:
	 * extras are copies, not the caller's objects.
	 */
	static Activity nextParceled(Class<? extends Activity> screen) throws Exception {
		Intent started = started();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// The parcel is rewound before reading, else createFromParcel would start at its end. It
		// is recycled only after the copy is made.
		Parcel p = Parcel.obtain();
		started.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return launch(copy);
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Waits for a toast with that text. */
	static void toast(String text) throws InterruptedException {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for an alert dialog and presses its button (DialogInterface.BUTTON_*). */
	static void answer(int button) throws InterruptedException {
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The reset makes the next answer wait for a new dialog rather than press this one again.
		ShadowAlertDialog.reset();
		press(d.getButton(button));
	}

	/** Chooses an item of the action sheet shown last. */
	static void choose(String item) throws InterruptedException {
		// There is no wait here: the sheet must be the latest dialog, so this is called right
		// after the press that shows it.
		Dialog sheet = ShadowDialog.getLatestDialog();
		ViewGroup items = (ViewGroup) sheet.findViewById(R.id.sheet_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				press(items.getChildAt(i));
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	/** Taps a switch or radio button (it has no click listener of its own, so press does not fit). */
	static void flip(View compoundButton) throws InterruptedException {
		// The result is not asserted, since performClick is false when no click listener is set.
		compoundButton.performClick();
		run(0);
	}

	/** Row i of a list screen, once the list shows it. */
	static View row(final ListView list, final int i) throws InterruptedException {
		// getChildCount counts rows laid out on screen, not adapter items.
		until(() -> list.getChildCount() > i);
		return list.getChildAt(i);
	}
}

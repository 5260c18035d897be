/*
 * Installs three plugs from PlugActivity, changes each plug's settings on its own screen, then
 * reopens the screen to see the values read back from the router, and finally uninstalls one plug.
 * Every UI step is paired with the map in StandIns.router that it should change: plugs for install
 * state, and levels, timer and restart for settings. The helpers share the field main and find
 * tabs by fragment index and rows by their plug_name label. Because of that they only see rows
 * that are laid out as children, not every adapter item.
 */
package com.obbetia.router;

import static com.obbetia.router.AppDriver.*;
import static com.obbetia.router.LoggedInMain.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbetia.standin.RouterStandIn;
import com.obbetia.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Smart plugs, from MainActivity's plug count, landing in the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlugsJobTest {

	private RouterStandIn router;
	/**
	 * Set by the test before plugs() is first called; plugs() opens PlugActivity from it again
	 * after the first PlugActivity is finished.
	 */
	private Activity main;

	@Before
	public void startStandIns() throws Exception {
		StandIns.startAll();
		router = StandIns.router;
	}

	@After
	public void stopStandIns() throws Exception {
		closeAll();
		StandIns.stopAll();
	}

	/** The list of a plug tab (0 all, 1 installed). */
	private static ListView tab(Activity plugs, int i) {
		// Fragments are taken by position in the support fragment manager, so index 0 must be the
		// all-plugs tab and index 1 the installed tab.
		Fragment f = ((FragmentActivity) plugs).getSupportFragmentManager().getFragments().get(i);
		return (ListView) f.getView().findViewById(R.id.plug_list);
	}

	/** The row of the plug with that name in a list. */
	private static int rowOf(ListView list, String name) {
		// Only laid-out children are searched, so a row that is not laid out gives -1, the same
		// result as an absent plug.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.plug_name)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	private Activity plugs() throws Exception {
		press(main.findViewById(R.id.plug_layout));
		Activity plugs = next(PlugActivity.class);
		// The all-plugs tab is ready when it shows four rows; until then rowOf would search an
		// empty or partial list.
		until(() -> tab(plugs, 0).getChildCount() == 4);
		return plugs;
	}

	/** Opens an installed plug's screen from the all-plugs tab; waits until it shows the router's settings. */
	private static Activity open(Activity plugs, String name, Class<? extends Activity> screen) throws Exception {
		ListView all = tab(plugs, 0);
		int i = rowOf(all, name);
		all.performItemClick(all.getChildAt(i), i, 0);
		Activity a = next(screen);
		// The screen is returned only once its latest dialog has closed, so callers read the
		// settings after they have loaded.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	@Test
	public void installReadAndSetEachPlugThenUninstall() throws Exception {
		main = reach();
		Activity plugs = plugs();
		ListView all = tab(plugs, 0), installed = tab(plugs, 1);
		String[] names = { "智能信号调节", "WiFi定时开关", "路由器定时重启" };
		for (int n = 0; n < names.length; n++) {
			int i = rowOf(all, names[n]);
			all.performItemClick(all.getChildAt(i), i, 0);
			choose("安装插件");
			// The installed tab already holds one plug before this loop, so the nth install (n
			// from 0) brings it to n + 2: 2, 3 and then 4. The value is copied to a final local
			// because the lambda needs it.
			final int count = n + 2;
			until(() -> installed.getCount() == count);
		}
		assertEquals("installed", router.plugs.get("wifi_adjust"));
		assertEquals("installed", router.plugs.get("wifi_switch"));
		assertEquals("installed", router.plugs.get("router_restart"));

		// Signal level: 2.4G from auto to the first level.
		Activity signal = open(plugs, names[0], PlugSignalActivity.class);
		assertTrue(((CompoundButton) signal.findViewById(R.id.wifi_switch2)).isChecked());
		// The 2.4G switch starts checked (auto). Flipping it off and choosing spinner entry 0 is
		// what the router then stores as level1, while 5G stays on auto.
		flip(signal.findViewById(R.id.wifi_switch2));
		((Spinner) signal.findViewById(R.id.spinner1)).setSelection(0);
		press(signal.findViewById(R.id.save));
		// The save must be confirmed, and as with the other dialogs this is done with
		// BUTTON_NEGATIVE.
		answer(DialogInterface.BUTTON_NEGATIVE);
		until(signal::isFinishing);
		assertEquals("level1", router.levels.get("2.4g"));
		assertEquals("auto", router.levels.get("5g"));
		// The reopened screen shows the router's stored values, not leftover widget state: 2.4G
		// unchecked at entry 0, 5G still checked.
		signal = open(plugs, names[0], PlugSignalActivity.class);
		assertFalse(((CompoundButton) signal.findViewById(R.id.wifi_switch2)).isChecked());
		assertEquals(0, ((Spinner) signal.findViewById(R.id.spinner1)).getSelectedItemPosition());
		assertTrue(((CompoundButton) signal.findViewById(R.id.wifi_switch5)).isChecked());

		// Wi-Fi timer: on, weekdays on at 06:30.
		Activity timer = open(plugs, names[1], PlugSwitchActivity.class);
		// The weekday on-time starts at 07:00, so reading 06:30 after reopening proves the new
		// value was saved.
		assertEquals("07:00", ((TextView) timer.findViewById(R.id.wifi_open1)).getText().toString());
		flip(timer.findViewById(R.id.wifi_switch));
		press(timer.findViewById(R.id.wifi_open1));
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker is set to 6:30; pressing its positive button writes 06:30 into wifi_open1
		// before save sends it.
		picker.updateTime(6, 30);
		press(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		press(timer.findViewById(R.id.save));
		until(timer::isFinishing);
		assertEquals("on", router.timer.get("state"));
		assertEquals("06:30", router.timer.get("weekday_on"));
		timer = open(plugs, names[1], PlugSwitchActivity.class);
		assertTrue(((CompoundButton) timer.findViewById(R.id.wifi_switch)).isChecked());
		assertEquals("06:30", ((TextView) timer.findViewById(R.id.wifi_open1)).getText().toString());

		// Restart schedule: by hand, on Wednesdays.
		Activity restart = open(plugs, names[2], PlugRouterStartActivity.class);
		flip(restart.findViewById(R.id.router_switch));
		// btn_3 selects Wednesday, which the router stores as day "3" and the reopened screen
		// checks again in btn_group.
		flip(restart.findViewById(R.id.btn_3));
		press(restart.findViewById(R.id.save));
		until(restart::isFinishing);
		assertEquals("on", router.restart.get("manual"));
		assertEquals("3", router.restart.get("day"));
		restart = open(plugs, names[2], PlugRouterStartActivity.class);
		assertTrue(((CompoundButton) restart.findViewById(R.id.router_switch)).isChecked());
		assertEquals(R.id.btn_3, ((RadioGroup) restart.findViewById(R.id.btn_group)).getCheckedRadioButtonId());

		// Uninstall the timer plug by a long press.
		int i = rowOf(all, names[1]);
		// The long-click listener is called directly with the row's view and position to open the
		// uninstall choice.
		all.getOnItemLongClickListener().onItemLongClick(all, all.getChildAt(i), i, 0);
		choose("卸载插件");
		// The installed count drops from 4 to 3, and the router marks wifi_switch as uninstalled.
		until(() -> installed.getCount() == 3);
		assertEquals("uninstalled", router.plugs.get("wifi_switch"));
		// PlugActivity is finished and opened again so the last check uses a freshly loaded
		// installed tab, not the adapter that was just changed.
		plugs.finish();
		ListView again = tab(plugs(), 1);
		until(() -> again.getCount() == 3);
		assertEquals(-1, rowOf(again, names[1]));
	}
}

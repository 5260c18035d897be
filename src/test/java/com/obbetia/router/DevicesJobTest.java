/*
 * Drives the app's connected-devices screen from the main screen's device entry through
 * UserManagementActivity and RejectListActivity. Each step checks both the views and the devices
 * JSON in StandIns.router. The list shows study-pc at index 0 and guest-phone at index 1, and
 * rename, block and restore must each change the matching entry's device_name or state. Each test
 * runs after StandIns.startAll, and closeAll then StandIns.stopAll follow it.
 */
package com.obbetia.router;

import static com.obbetia.router.AppDriver.*;
import static com.obbetia.router.LoggedInMain.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.standin.RouterStandIn;
import com.obbetia.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Connected devices, from MainActivity's device count, landing in the router stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DevicesJobTest {

	@Before
	public void startStandIns() throws Exception {
		StandIns.startAll();
	}

	@After
	public void stopStandIns() throws Exception {
		closeAll();
		StandIns.stopAll();
	}

	/**
	 * Reads the text of the name view in row i.
	 */
	private static String name(ListView list, int i) throws InterruptedException {
		return ((TextView) row(list, i).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void listRenameBlockAndRestore() throws Exception {
		RouterStandIn router = StandIns.router;
		press(reach().findViewById(R.id.device_layout));
		Activity users = next(UserManagementActivity.class);
		ListView list = (ListView) users.findViewById(R.id.listview);
		// The row count is handed to until rather than read at once, and the header then shows the
		// same count, (2).
		until(() -> list.getChildCount() == 2);
		assertEquals("(2)", ((TextView) users.findViewById(R.id.count)).getText().toString());
		assertEquals("study-pc", name(list, 0));
		assertEquals("guest-phone", name(list, 1));

		// Rename: tap the device, choose rename in the sheet, type the name, confirm.
		list.performItemClick(row(list, 0), 0, 0);
		choose(text(R.string.rename));
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		EditText field = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom)
				.findFocus();
		field.setText("office-pc");
		// In this rename dialog the confirm action sits on the negative button.
		answer(DialogInterface.BUTTON_NEGATIVE);
		toast(text(R.string.modify_success));
		// Row 0 maps to devices entry 0, whose device_name now holds the typed name.
		assertEquals("office-pc", router.devices.getJSONObject(0).get("device_name"));

		// Block the wireless one: it leaves the list for the reject list.
		press(row(list, 1).findViewById(R.id.reject));
		toast(text(R.string.reject_success));
		// Blocking marks entry 1 offline on the router before the list drops it.
		assertEquals("offline", router.devices.getJSONObject(1).get("state"));

		// The kick reply moved it off the list.
		until(() -> list.getCount() == 1 && "office-pc".equals(((TextView) list.getChildAt(0)
				.findViewById(R.id.name)).getText().toString()));
		// The reject count header follows the block and reads (1).
		assertEquals("(1)", ((TextView) users.findViewById(R.id.reject_count)).getText().toString());

		// The reject list: restore the blocked device.
		press(users.findViewById(R.id.right_icon));
		Activity rejected = nextParceled(RejectListActivity.class);
		ListView blocked = (ListView) rejected.findViewById(R.id.listview);
		// The only row in the reject list is the blocked guest-phone.
		assertEquals("guest-phone", name(blocked, 0));
		press(row(blocked, 0).findViewById(R.id.recover));
		// Restoring the last blocked device finishes the reject list by itself.
		until(rejected::isFinishing);
		// Android hands the result to the caller at finish: the count left is in it by then.
		assertEquals(10, shadowOf(rejected).getResultCode());
		// Result code 10 carries reject_size, here 0 since nothing is left blocked; -1 would mean
		// the extra is missing.
		assertEquals(0, shadowOf(rejected).getResultIntent().getIntExtra("reject_size", -1));
		assertEquals("online", router.devices.getJSONObject(1).get("state"));
		// Back on the users screen the restored device reappears, and the reject count reads (0).
		until(() -> list.getCount() == 2);
		assertEquals("(0)", ((TextView) users.findViewById(R.id.reject_count)).getText().toString());
	}

	@Test
	public void unblockAllRestoresTheBlockedDevice() throws Exception {
		press(reach().findViewById(R.id.device_layout));
		Activity users = next(UserManagementActivity.class);
		ListView list = (ListView) users.findViewById(R.id.listview);
		until(() -> list.getChildCount() == 2);
		press(row(list, 1).findViewById(R.id.reject));
		toast(text(R.string.reject_success));
		// The recover button on the users screen, not one on a row, does the unblock, and here it
		// restores the one blocked device to online.
		press(users.findViewById(R.id.recover));
		toast(text(R.string.recover_success));
		assertEquals("online", StandIns.router.devices.getJSONObject(1).get("state"));
		until(() -> list.getCount() == 2);
	}
}

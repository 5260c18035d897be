/*
 * Runs BindRouterActivity against two LAN devices that RouterLanStandIn announces one after the
 * other. The first device has another name: the screen shows its mac but keeps the no-router view.
 * That device is then cleaned up and one named ObbetiaRouter is started, and the same activity,
 * still searching, must switch to the router view.
 */
package com.obbetia.router;

import static com.obbetia.router.AppDriver.launch;
import static com.obbetia.router.AppDriver.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.obbetia.standin.RouterLanStandIn;

/** The LAN device service through its caller: BindRouterActivity passes over a LAN device with another name. */
@RunWith(RobolectricTestRunner.class)
public class BindRouterSearchTest {

	@Test
	public void aDeviceWithAnotherNameIsPassedOverUntilTheRouterAnswers() throws Exception {
		RouterLanStandIn device = new RouterLanStandIn("OtherBox", 1, "box", "112233445566", "9", "0");
		device.init();
		Activity bind = launch(new Intent(RuntimeEnvironment.getApplication(), BindRouterActivity.class));
		final View router = bind.findViewById(R.id.coocaa_router);
		final View noRouter = bind.findViewById(R.id.no_coocaa_router);
		final TextView mac = (TextView) bind.findViewById(R.id.mac);
		// Both conditions are waited on together so the GONE check below runs only after the first
		// device's answer has been handled.
		until(() -> "112233445566".equals(mac.getText().toString()) && noRouter.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, router.getVisibility());
		device.cleanup();

		// the activity keeps searching; the router's answer is taken and ends the search
		device = new RouterLanStandIn("ObbetiaRouter", 1, "router", "AABBCCDDEEFF", "1234", "0");
		device.init();
		try {
			until(() -> router.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, noRouter.getVisibility());
		} finally {
			device.cleanup();
		}
	}
}

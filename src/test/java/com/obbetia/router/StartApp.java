package com.obbetia.router;

import static com.obbetia.router.AppDriver.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.ComponentName;
import android.view.View;

import com.obbetia.router.fragment.MobileRegisterFragment;
import com.obbetia.standin.RouterLanStandIn;
import com.obbetia.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): starts the stand-ins, launches the manifest's launcher and goes through the
 * screens a new user meets (guide, login, registration by mobile with the captcha the stand-in
 * sent, log in, binding the router found on the LAN, main screen), drawing each to target/screens/NN-Name.png; prints the screens reached.
 * Run: ./netns-run mvn -B -o -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private final List<String> reached = new ArrayList<String>();

	/**
	 * Records the screen and draws it, numbered by its place in the run: the third screen reached,
	 * LoginActivity, becomes "03-LoginActivity".
	 */
	private Activity reach(Activity a) throws Exception {
		reached.add(a.getClass().getSimpleName());
		draw(a, String.format("%02d-%s", reached.size(), a.getClass().getSimpleName()));
		return a;
	}

	@Test
	public void start() throws Exception {
		StandIns.startAll();
		RouterLanStandIn lan = new RouterLanStandIn("ObbetiaRouter", 3, "router", StandIns.router.mac, "1234", "0");
		lan.setHandler(StandIns.router::onData);
		lan.init();
		// the system binds the app's own service (Robolectric leaves that to the test)
		SmartRouterService service = Robolectric.buildService(SmartRouterService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), SmartRouterService.class), service.onBind(null));
		// Set before the launcher starts, so the served update file says version 1.0, not forced.
		StandIns.updateFiles.version.setProperty("version", "1.0");
		StandIns.updateFiles.version.setProperty("isforceupdate", "0");
		try {
			reach(launcher());
			Activity guide = reach(next(GuideActivity.class));
			press(guide.findViewById(R.id.guide_start));
			Activity login = reach(next(LoginActivity.class));

			press(login.findViewById(R.id.register));
			// Not drawn until the account exists, so its picture shows the filled form; finishing
			// it leaves login, whose views are used next.
			Activity register = next(RegisterActivity.class);
			View mobile = page(register, MobileRegisterFragment.class);
			type(mobile.findViewById(R.id.numberedit), "13800138000");
			press(mobile.findViewById(R.id.send));
			until(() -> StandIns.account.captchas.containsKey("13800138000"));
			type(mobile.findViewById(R.id.captchaedit), StandIns.account.captchas.get("13800138000"));
			type(mobile.findViewById(R.id.setting_psw_edit), "router1");
			type(mobile.findViewById(R.id.verify_psw_edit), "router1");
			press(mobile.findViewById(R.id.register));
			until(() -> StandIns.account.accounts.containsKey("13800138000"));
			reach(register).finish();

			type(login.findViewById(R.id.et_account), "13800138000");
			type(login.findViewById(R.id.et_password), "router1");
			press(login.findViewById(R.id.login));
			final Activity bind = next(BindRouterActivity.class);
			// Drawn only after the router row is visible, so the picture shows the found router.
			until(() -> bind.findViewById(R.id.coocaa_router).getVisibility() == View.VISIBLE);
			press(reach(bind).findViewById(R.id.bind));
			reach(next(MainActivity.class));
		} finally {
			lan.cleanup();
			System.out.println("Screens reached: " + String.join(" -> ", reached) + " (PNGs in target/screens/)");
			StandIns.stopAll();
		}
	}
}

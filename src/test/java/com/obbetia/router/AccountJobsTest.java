package com.obbetia.router;

import static com.obbetia.router.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.router.apis.ApiConstance;
import com.obbetia.router.fragment.EmailFindpswFragment;
import com.obbetia.router.fragment.EmailRegisterFragment;
import com.obbetia.router.fragment.MobileFindpswFragment;
import com.obbetia.router.fragment.MobileRegisterFragment;
import com.obbetia.router.utils.CipherUtil;
import com.obbetia.standin.HttpStandIn;
import com.obbetia.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start and the account screens, each from WelComeActivity against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void startStandIns() throws Exception {
		StandIns.startAll();
	}

	@After
	public void stopStandIns() throws Exception {
		StandIns.stopAll();
	}

	static String aes(String plain) {
		return CipherUtil.encryptAES(plain, ApiConstance.client_secret);
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Past the guide: the launcher goes on to the login screen. */
	static Activity login() throws Exception {
		// Setting isFirstIn to false in first_pref skips the guide that
		// firstRunShowsGuideThenLogin reaches when the flag is not set.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", 0).edit()
				.putBoolean("isFirstIn", false).commit();
		launcher();
		return next(LoginActivity.class);
	}

	static void bind(String skyId) {
		JSONObject b = new JSONObject();
		b.put("my_phone", skyId);
		b.put("bind_mac", StandIns.router.mac);
		b.put("bind_dev_name", "owner");
		StandIns.routerService.bindings.put(skyId, b);
	}

	/**
	 * Returns the same activity. What the login starts is read afterwards through started().
	 */
	static Activity logIn(Activity login, String account, String password) throws Exception {
		type(login.findViewById(R.id.et_account), account);
		type(login.findViewById(R.id.et_password), password);
		press(login.findViewById(R.id.login));
		return login;
	}

	@Test
	public void firstRunShowsGuideThenLogin() throws Exception {
		launcher();
		Activity guide = next(GuideActivity.class);
		press(guide.findViewById(R.id.guide_start));
		next(LoginActivity.class);
	}

	@Test
	public void storedLoginGoesStraightOnToMain() throws Exception {
		// add returns the new account, whose skyId is both bound and written to userInfo along
		// with the name and password, so the launcher finds a complete stored login.
		bind(StandIns.account.add("13800000001", null, aes("secret1")).skyId);
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", 0).edit()
				.putBoolean("isFirstIn", false).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putString("username", "13800000001").putString("password", "secret1")
				.putString("skyId", StandIns.account.accounts.get("13800000001").skyId).commit();
		launcher();
		assertEquals("com.obbetia.router.MainActivity", started().getComponent().getClassName());
	}

	@Test
	public void registerByMobileWithCaptchaThenLogInGoesToBinding() throws Exception {
		Activity login = login();
		press(login.findViewById(R.id.register));
		View mobile = page(next(RegisterActivity.class), MobileRegisterFragment.class);
		type(mobile.findViewById(R.id.numberedit), "13900000002");
		press(mobile.findViewById(R.id.send));
		until(() -> StandIns.account.captchas.containsKey("13900000002"));
		type(mobile.findViewById(R.id.captchaedit), StandIns.account.captchas.get("13900000002"));
		type(mobile.findViewById(R.id.setting_psw_edit), "secret2");
		// A character outside the allowed set, typed mid-password, is taken out again.
		((TextView) mobile.findViewById(R.id.setting_psw_edit)).getEditableText().insert(3, "#");
		assertEquals("secret2", ((TextView) mobile.findViewById(R.id.setting_psw_edit)).getText().toString());
		type(mobile.findViewById(R.id.verify_psw_edit), "secret2");
		press(mobile.findViewById(R.id.register));
		// Success shows only as a toast, so the test waits for that toast's text before checking
		// the stored password.
		until(() -> text(R.string.regist_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(aes("secret2"), StandIns.account.accounts.get("13900000002").password);

		// This account was never bound, so logging in leads to BindRouterActivity.
		logIn(login, "13900000002", "secret2");
		assertEquals(BindRouterActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void registerByEmailThenLogInGoesToMainWhenBound() throws Exception {
		Activity login = login();
		press(login.findViewById(R.id.register));
		Activity register = next(RegisterActivity.class);
		press(register.findViewById(R.id.emailtext));
		View email = page(register, EmailRegisterFragment.class);
		type(email.findViewById(R.id.emailedit), "new@mail.example");
		type(email.findViewById(R.id.setting_psw_edit), "secret3");
		type(email.findViewById(R.id.verify_psw_edit), "secret3");
		type(email.findViewById(R.id.nickname_edit), "newbie");
		press(email.findViewById(R.id.register));
		until(() -> text(R.string.email_register_tips).equals(ShadowToast.getTextOfLatestToast()));
		// The binding is added after registration and before login, so the same login flow ends in
		// MainActivity.
		bind(StandIns.account.accounts.get("new@mail.example").skyId);

		logIn(login, "new@mail.example", "secret3");
		assertEquals("com.obbetia.router.MainActivity", started().getComponent().getClassName());
	}

	@Test
	public void findPasswordByMobileAndByEmail() throws Exception {
		// The account has both a phone number and an email, so both reset paths apply to it.
		StandIns.account.add("13700000004", "old@mail.example", aes("secret4"));
		Activity login = login();
		press(login.findViewById(R.id.forget_psw));
		final Activity find = next(RegisterActivity.class);
		View mobile = page(find, MobileFindpswFragment.class);
		type(mobile.findViewById(R.id.mobileedit), "13700000004");
		press(mobile.findViewById(R.id.send));
		until(() -> StandIns.account.captchas.containsKey("13700000004"));
		type(mobile.findViewById(R.id.captchedit), StandIns.account.captchas.get("13700000004"));
		type(mobile.findViewById(R.id.setting_psw_edit), "newpass");
		type(mobile.findViewById(R.id.verify_psw_edit), "newpass");
		press(mobile.findViewById(R.id.reset));
		// The mobile reset finishes the activity, and its views are still used below for the email
		// tab.
		until(find::isFinishing);
		assertEquals(aes("newpass"), StandIns.account.accounts.get("13700000004").password);

		press(find.findViewById(R.id.emailtext));
		View email = page(find, EmailFindpswFragment.class);
		type(email.findViewById(R.id.emailedit), "old@mail.example");
		press(email.findViewById(R.id.sendemail));
		final TextView note = (TextView) email.findViewById(R.id.email);
		// The email page reports success in its own text view rather than in a toast.
		until(() -> text(R.string.email_is_send).equals(note.getText().toString()));
		assertTrue(StandIns.account.resetMails.contains("old@mail.example"));
	}

	@Test
	public void emptyAccountOrPasswordShowsMessageAndSendsNothing() throws Exception {
		Activity login = login();
		// First only a password is given, then only an account, and both must show the same toast.
		type(login.findViewById(R.id.et_password), "secret5");
		press(login.findViewById(R.id.login));
		assertEquals(text(R.string.username_psw_not_null), ShadowToast.getTextOfLatestToast());
		((TextView) login.findViewById(R.id.et_password)).setText("");
		type(login.findViewById(R.id.et_account), "13600000005");
		press(login.findViewById(R.id.login));
		assertEquals(text(R.string.username_psw_not_null), ShadowToast.getTextOfLatestToast());
		// After run(500), no recorded request may have gone to the account API host.
		run(500);
		for (HttpStandIn.Request r : HttpStandIn.get().requests) {
			assertTrue(r.path, !r.host.equals("account-api.example"));
		}
	}
}

package com.obbetia.router;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The signed-in account and its router (from the prefs the login and main screens keep). Switching
 * account opens the login screen in a new task: LoginActivity does not log in again by itself when
 * started with exactly these flags.
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		((TextView) findViewById(R.id.account_user)).setText(getString(R.string.account_user,
				getSharedPreferences("userInfo", MODE_PRIVATE).getString("username", "")));
		((TextView) findViewById(R.id.account_router)).setText(getString(R.string.account_router,
				getSharedPreferences("routerinfo", MODE_PRIVATE).getString("ssid", "")));
		findViewById(R.id.back_image).setOnClickListener(this);
		findViewById(R.id.account_switch).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.account_switch:
			Intent intent = new Intent(this, LoginActivity.class);
			// CLEAR_TASK drops this task's back stack, so going back from login does not return
			// here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			// Also finished explicitly, so this screen closes at once.
			finish();
			break;
		}
	}
}

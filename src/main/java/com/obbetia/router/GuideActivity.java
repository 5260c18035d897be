package com.obbetia.router;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Shown on the first run only: the start button marks the guide as seen (first_pref/isFirstIn,
 * read by WelComeActivity) and goes on to the login screen.
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSharedPreferences("first_pref", MODE_PRIVATE).edit()
						.putBoolean("isFirstIn", false).commit();
				startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				// Finished so that going back from login does not show the guide again.
				finish();
			}
		});
	}
}

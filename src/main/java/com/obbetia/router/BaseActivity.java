/*
 * Base activity that registers itself with MyApplication on creation and calls finishActivity on
 * destruction. Both casts assume the app's Application class is MyApplication.
 */
package com.obbetia.router;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication application = (MyApplication) getApplication();
		application.addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication application = (MyApplication) getApplication();
		application.finishActivity(this);
	}

}

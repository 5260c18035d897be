/*
 * Lazily created singleton that holds the MyApplication passed to init; getApplication returns
 * null until init has run.
 */
package com.obbetia.router;

public class ApplicationInstance {
	public static ApplicationInstance instance;
	public MyApplication application;

	public static ApplicationInstance getInstance() {
		if (instance == null) {
			instance = new ApplicationInstance();
		}
		return instance;
	}
	
	protected void init(MyApplication applicaiton){
		this.application = applicaiton;
	}

	public MyApplication getApplication() {
		return application;
	}

}

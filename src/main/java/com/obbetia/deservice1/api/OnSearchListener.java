/*
 * Callback for a device search, taking found Device objects and an end notice.
 */
package com.obbetia.deservice1.api;

public interface OnSearchListener {
	void DeviceSearched(Device tv);

	void end();
}

/*
 * Price pair: the original price as a string and the deducted price as an int.
 */
package com.obbetia.webSDK.webservice.mediaFactory.model;

public class Price {
	//原价
	public String cost_price;
	//抵扣价
	public int price;
}

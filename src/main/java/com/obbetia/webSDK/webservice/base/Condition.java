/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.obbetia.webSDK.webservice.base;

public class Condition {}

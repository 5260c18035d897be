package com.obbetia.webSDK.webservice.base;

/**
 * Base of the webSDK's domain beans (SnsPlayDomain).
 */
public class BaseDomain {
}

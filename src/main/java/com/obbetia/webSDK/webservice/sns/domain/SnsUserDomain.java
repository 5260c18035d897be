package com.obbetia.webSDK.webservice.sns.domain;

/**
 * One share user as SnsService returns it; its callers read no field.
 */
public class SnsUserDomain {
}

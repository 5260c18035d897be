package com.obbetia.webSDK.webservice.sns.domain;

/**
 * One list type as SnsService.getListType returns it; its callers read no field.
 */
public class SnsListTypeDomain {
}

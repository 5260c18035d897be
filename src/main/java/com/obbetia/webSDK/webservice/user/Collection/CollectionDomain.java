package com.obbetia.webSDK.webservice.user.Collection;

/**
 * One collection record as CollectionService.getCollection returns it; its callers read no field.
 */
public class CollectionDomain {
}

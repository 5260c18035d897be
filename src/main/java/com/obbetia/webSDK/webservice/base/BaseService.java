/*
 * Base for service classes: its constructor passes entry point, namespace and controller to
 * RestClient unchanged and adds nothing else.
 */
package com.obbetia.webSDK.webservice.base;

import com.obbetia.webSDK.webservice.RestClient;

/**
 * Class: BaseService
 * Description: business logic service
 */
public class BaseService extends RestClient {
    protected BaseService(String entrypoint, String namespace,
                          String controller) {
        super(entrypoint, namespace, controller);
    }

}

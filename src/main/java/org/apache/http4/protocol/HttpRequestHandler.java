/*
 * Declares a single handler method that receives a request, its response and a context; failures
 * surface as HttpException or IOException.
 */
package org.apache.http4.protocol;

import java.io.IOException;

import org.apache.http4.HttpException;
import org.apache.http4.HttpRequest;
import org.apache.http4.HttpResponse;

public abstract interface HttpRequestHandler
{
  public abstract void handle(HttpRequest request, HttpResponse response, HttpContext context)
    throws HttpException, IOException;
}

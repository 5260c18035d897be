/*
 * Declares one check on a request, given its response and a context, which reports rejection by
 * throwing HttpException.
 */
package org.apache.http4.protocol;

import org.apache.http4.HttpException;
import org.apache.http4.HttpRequest;
import org.apache.http4.HttpResponse;

public abstract interface HttpExpectationVerifier
{
  public abstract void verify(HttpRequest request, HttpResponse response, HttpContext context)
    throws HttpException;
}

/*
 * Merges request and response interception into a single type that has no members of its own.
 */
package org.apache.http4.protocol;

import org.apache.http4.HttpRequestInterceptor;
import org.apache.http4.HttpResponseInterceptor;

public abstract interface HttpProcessor
  extends HttpRequestInterceptor, HttpResponseInterceptor
{
}

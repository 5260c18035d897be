/*
 * Maps a request URI string to the handler that should serve it.
 */
package org.apache.http4.protocol;

public abstract interface HttpRequestHandlerResolver
{
  public abstract HttpRequestHandler lookup(String requestUri);
}

/*
 * Declares a string-keyed store of object attributes and reserves names that begin with the
 * "http." prefix.
 */
package org.apache.http4.protocol;

public abstract interface HttpContext
{
  public static final String RESERVED_PREFIX = "http.";

  public abstract Object getAttribute(String name);

  public abstract void setAttribute(String name, Object value);

  public abstract Object removeAttribute(String name);
}

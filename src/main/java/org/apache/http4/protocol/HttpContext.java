package org.apache.http4.protocol;

/**
 * Attribute map shared by the steps handling one exchange.
 */
public abstract interface HttpContext
{
  /**
   * Attribute names starting with this prefix are reserved for the protocol layer.
   */
  public static final String RESERVED_PREFIX = "http.";

  public abstract Object getAttribute(String paramString);

  public abstract void setAttribute(String paramString, Object paramObject);

  public abstract Object removeAttribute(String paramString);
}

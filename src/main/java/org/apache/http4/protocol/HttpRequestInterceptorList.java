/*
 * Declares an ordered, index-addressed collection of request interceptors that callers can grow,
 * read by position, prune by class, clear or rebuild from a list.
 */
package org.apache.http4.protocol;

import java.util.List;

import org.apache.http4.HttpRequestInterceptor;

public abstract interface HttpRequestInterceptorList
{
  public abstract void addRequestInterceptor(HttpRequestInterceptor interceptor);

  public abstract void addRequestInterceptor(HttpRequestInterceptor interceptor, int index);

  public abstract int getRequestInterceptorCount();

  public abstract HttpRequestInterceptor getRequestInterceptor(int index);

  public abstract void clearRequestInterceptors();

  public abstract void removeRequestInterceptorByClass(Class<? extends HttpRequestInterceptor> clazz);

  /**
   * Accepts List<?>, so the compiler does not check the element type.
   */
  public abstract void setInterceptors(List<?> list);
}

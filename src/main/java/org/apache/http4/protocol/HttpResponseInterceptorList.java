/*
 * Declares an ordered, index-addressed collection of response interceptors that callers can grow,
 * read by position, prune by class, clear or rebuild from a list.
 */
package org.apache.http4.protocol;

import java.util.List;

import org.apache.http4.HttpResponseInterceptor;

public abstract interface HttpResponseInterceptorList
{
  public abstract void addResponseInterceptor(HttpResponseInterceptor interceptor);

  public abstract void addResponseInterceptor(HttpResponseInterceptor interceptor, int index);

  public abstract int getResponseInterceptorCount();

  public abstract HttpResponseInterceptor getResponseInterceptor(int index);

  public abstract void clearResponseInterceptors();

  public abstract void removeResponseInterceptorByClass(Class<? extends HttpResponseInterceptor> clazz);

  /**
   * Accepts List<?>, so the compiler does not check the element type.
   */
  public abstract void setInterceptors(List<?> list);
}

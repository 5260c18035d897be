package org.apache.http4.protocol;

import java.util.List;

import org.apache.http4.HttpRequestInterceptor;

public abstract interface HttpRequestInterceptorList
{
  public abstract void addRequestInterceptor(HttpRequestInterceptor paramHttpRequestInterceptor);

  /**
   * Inserts at the given position rather than appending, so the order of execution can be chosen.
   */
  public abstract void addRequestInterceptor(HttpRequestInterceptor paramHttpRequestInterceptor, int paramInt);

  public abstract int getRequestInterceptorCount();

  public abstract HttpRequestInterceptor getRequestInterceptor(int paramInt);

  public abstract void clearRequestInterceptors();

  /**
   * Removes every interceptor of this class.
   */
  public abstract void removeRequestInterceptorByClass(Class<? extends HttpRequestInterceptor> paramClass);

  public abstract void setInterceptors(List<?> paramList);
}

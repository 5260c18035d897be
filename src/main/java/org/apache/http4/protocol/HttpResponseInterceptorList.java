package org.apache.http4.protocol;

import java.util.List;

import org.apache.http4.HttpResponseInterceptor;

public abstract interface HttpResponseInterceptorList
{
  public abstract void addResponseInterceptor(HttpResponseInterceptor paramHttpResponseInterceptor);

  /**
   * Inserts at the given position rather than appending, so the order of execution can be chosen.
   */
  public abstract void addResponseInterceptor(HttpResponseInterceptor paramHttpResponseInterceptor, int paramInt);

  public abstract int getResponseInterceptorCount();

  public abstract HttpResponseInterceptor getResponseInterceptor(int paramInt);

  public abstract void clearResponseInterceptors();

  /**
   * Removes every interceptor of this class.
   */
  public abstract void removeResponseInterceptorByClass(Class<? extends HttpResponseInterceptor> paramClass);

  public abstract void setInterceptors(List<?> paramList);
}

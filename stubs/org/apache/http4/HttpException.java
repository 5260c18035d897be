/*
 * Stand-in, not the real org.apache.http4 (a renamed httpclient that is not served): type only,
 * httpclient 4.5.14's HttpException.
 */
package org.apache.http4;

public class HttpException extends org.apache.http.HttpException {
}

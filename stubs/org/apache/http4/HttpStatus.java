/*
 * Stand-in, not the real org.apache.http4 (a renamed httpclient that is not served): the status codes of
 * httpclient 4.5.14.
 */
package org.apache.http4;

public interface HttpStatus extends org.apache.http.HttpStatus {
}

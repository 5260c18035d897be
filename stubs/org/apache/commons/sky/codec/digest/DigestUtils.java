/*
 * Stand-in, not the real org.apache.commons.sky.codec (a renamed commons-codec that is not served):
 * hands on to commons-codec's DigestUtils (md5Hex).
 */
package org.apache.commons.sky.codec.digest;

@SuppressWarnings("deprecation")
public class DigestUtils extends org.apache.commons.codec.digest.DigestUtils {
}

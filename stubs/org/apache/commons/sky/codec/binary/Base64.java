/*
 * Stand-in, not the real org.apache.commons.sky.codec (a renamed commons-codec that is not served):
 * hands on to commons-codec's Base64, whose encodeBase64String puts no line breaks in its output.
 */
package org.apache.commons.sky.codec.binary;

public class Base64 extends org.apache.commons.codec.binary.Base64 {
}

/*
 * An empty utility class with no members.
 */
package com.obbetia.ice.util;

public class SWLogUtil {
}

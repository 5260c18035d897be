/*
 * ParsedResult subtype the parsers fill with typed result objects.
 */
package com.obbetia.router.results;

public class CommonResult extends ParsedResult {

}

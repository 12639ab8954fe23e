/*
 * Declares an empty utility class with no members.
 */
package com.jalvivio.util;

public class IdUtil
{
}

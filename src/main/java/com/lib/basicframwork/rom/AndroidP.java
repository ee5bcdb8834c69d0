/*
 * Declares an empty class with no fields or methods.
 */
package com.lib.basicframwork.rom;

public class AndroidP {
}

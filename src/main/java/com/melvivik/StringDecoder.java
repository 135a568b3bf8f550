/*
 * Pass-through: decode returns the very reference it receives, null included.
 */
package com.melvivik;

/**
 * Hands its argument back unchanged: the welcome suffix is shown as the source gives it.
 */
final class StringDecoder {
	static String decode(String text) {
		return text;
	}
}

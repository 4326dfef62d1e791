/*
 * Wraps the JDK Base64 encoder and decoder for byte arrays and strings.
 */
package com.lorrevel.mtz_companions.utils;

import java.util.Base64;

public final class Obfuscator {
	private Obfuscator() {}

	public static byte[] obfuscate(byte[] bytes) {
		final Base64.Encoder encoder = Base64.getEncoder();
		return encoder.encode(bytes);
	}
	public static String obfuscate(String str) {
		final Base64.Encoder encoder = Base64.getEncoder();
		// The string forms use the platform default charset in both directions, and decoding
		// throws IllegalArgumentException on input that is not valid Base64.
		return encoder.encodeToString(str.getBytes());
	}

	public static byte[] deobfuscate(byte[] bytes) {
		final Base64.Decoder decoder = Base64.getDecoder();
		return decoder.decode(bytes);
	}
	public static String deobfuscate(String str) {
		final Base64.Decoder decoder = Base64.getDecoder();
		return new String(decoder.decode(str));
	}
}

/*
 * Hashes a password with SHA-256 over its UTF-8 bytes and returns Base64 text without line breaks;
 * the same input always yields the same string, and null yields null.
 */
package com.dorravo.architecture.utilities;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way hash of a password, in the form stored in the person table.
 */
public final class PasswordHasher {
	public static String hash(String password) {
		if (password == null)
			return null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			// A 32-byte digest becomes 44 Base64 characters.
			return Base64.encodeToString(digest.digest(password.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

package com.lorveria.helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the SDK's requests: the token of a request is the SHA-256 of its secret, path and
 * key (NetworkManager's and SPTNetworkManager's).
 */
public class PackageUtils {

    /** The lower-case hex SHA-256 of the value's UTF-8 bytes ("" if the platform has no SHA-256). */
    public static String hash(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}

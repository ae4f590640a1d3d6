package com.galrorio.smartsteward.util.sign;

/**
 * Held by SignUtils; the signature itself is built there.
 */
public class Signer {
}

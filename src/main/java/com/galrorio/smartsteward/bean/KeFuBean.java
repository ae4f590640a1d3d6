/*
 * Declares an empty class with no fields or methods, so it carries no state.
 */
package com.galrorio.smartsteward.bean;

public class KeFuBean {
}

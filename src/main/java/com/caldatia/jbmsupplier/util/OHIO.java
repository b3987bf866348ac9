/*
 * Declares an empty public class with no fields or methods.
 */
package com.caldatia.jbmsupplier.util;

public class OHIO {
}

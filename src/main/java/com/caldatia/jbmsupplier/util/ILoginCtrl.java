/*
 * Empty serializable type with no fields or methods.
 */
package com.caldatia.jbmsupplier.util;

import java.io.Serializable;

public class ILoginCtrl implements Serializable {
}

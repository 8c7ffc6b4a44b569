/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package com.evraro.autobiz.pushnotifications;

public final class CommonUtilities {
}

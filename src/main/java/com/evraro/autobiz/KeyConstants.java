/*
 * Empty class; it declares no constants or methods.
 */
package com.evraro.autobiz;

public class KeyConstants {
}

/*
 * Empty class with no fields or methods.
 */
package com.evraro.autobiz;

public class GlobalC {
}

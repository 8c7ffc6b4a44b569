/*
 * Declares an empty class with no constants or members.
 */
package com.evraro.autobiz.activities.testdrive;

public class TDConstants {
}

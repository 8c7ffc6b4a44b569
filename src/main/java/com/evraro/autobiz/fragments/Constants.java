/*
 * Declares an empty class with no fields or methods.
 */
package com.evraro.autobiz.fragments;

public class Constants {
}

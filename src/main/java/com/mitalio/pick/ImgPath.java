/*
 * Declares an empty class with no fields or methods.
 */
package com.mitalio.pick;

public class ImgPath {
}

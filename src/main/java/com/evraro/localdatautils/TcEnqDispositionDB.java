/*
 * Declares a StandardDBObject subclass with no fields or methods of its own.
 */
package com.evraro.localdatautils;

public class TcEnqDispositionDB extends StandardDBObject {

}

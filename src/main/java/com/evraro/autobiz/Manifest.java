/*
 * Declares only an empty nested permission class, which holds no constants.
 */
package com.evraro.autobiz;

public final class Manifest {
    public static final class permission {
    }
}

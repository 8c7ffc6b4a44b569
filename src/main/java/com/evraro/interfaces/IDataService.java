/*
 * Declares no members; implementing it adds no obligations.
 */
package com.evraro.interfaces;

public interface IDataService {
}

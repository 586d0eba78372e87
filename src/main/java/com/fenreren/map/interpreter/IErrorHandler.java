/*
 * Callback that receives a readable message when map file interpretation fails.
 */
package com.fenreren.map.interpreter;

public interface IErrorHandler {

	void errorOccurs(String message);
}

/*
 * Callback that receives an error message for the user.
 */
package com.fenreren.mint;

public interface IErrorHandler {
	void errorOccurs(String message);
}

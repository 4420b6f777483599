/*
 * Declares two scope values, Session and None.
 */
package com.syridor.live.support;

public enum ScopeType {
	Session,
	None,
}

/*
 * Declares NotifyCleanStub, a public class with no fields or methods.
 */
package com.ralrobex.ui.notifyclean;

public class NotifyCleanStub {
}

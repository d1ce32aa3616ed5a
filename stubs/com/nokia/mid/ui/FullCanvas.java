/*
 * Stand-in for com.nokia.mid.ui.FullCanvas, the class that a Nokia phone
 * provides (Nokia UI API) and no registry serves: a Canvas that covers the
 * whole screen. Only what talrobex calls is here.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}

/*
 * Callback with no arguments, fired when a launcher item is added.
 */
package com.velnevik.ui.launcher;

public interface OnLauncherItemChangeListener {
	public void onAddItem();
}

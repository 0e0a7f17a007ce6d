/*
 * Callback pair that receives the page grid view when a flip goes left or right.
 */
package com.velnevik.ui.launcher;

public interface OnFlipListener {
	void onLeft(LauncherPageGridView pageView);

	void onRight(LauncherPageGridView pageView);
}

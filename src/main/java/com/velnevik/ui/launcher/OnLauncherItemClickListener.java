/*
 * Callback that receives the data of the launcher item that was clicked.
 */
package com.velnevik.ui.launcher;

public interface OnLauncherItemClickListener {
	void onItemClick(LauncherItemData data);
}

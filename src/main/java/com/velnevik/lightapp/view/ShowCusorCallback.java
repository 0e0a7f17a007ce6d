package com.velnevik.lightapp.view;

/**
 * Callback for showing a cursor at an index and for hiding it.
 */
public interface ShowCusorCallback {
	/**
	 * 说明：显示光标
	 * 
	 * @param index
	 */
	public void showCusorIndex(int index);

	/**
	 * 说明：隐藏光标
	 */
	public void hiddlenCusor();
}

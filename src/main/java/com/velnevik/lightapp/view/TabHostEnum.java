/*
 * Three tab positions, left, right and center, each carrying the integer 1, 2 or 3 returned by
 * getValue.
 */
package com.velnevik.lightapp.view;

enum TabHostEnum {
	/**
	 * 左边标签
	 */
	LEFT_TAB(1),
	/**
	 * 右边标签
	 */
	RIGHT_TAB(2),
	/**
	 * 中间标签
	 */
	CENTER_TAB(3);
	
	/**
	 * 标签对应值
	 */
	private int value = 3;
	
	TabHostEnum(int value){
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
}

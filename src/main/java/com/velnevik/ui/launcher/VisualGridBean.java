/*
 * Abstract base for grid entries, compared by class simple name, then non-empty id, then non-empty
 * text.
 */
package com.velnevik.ui.launcher;

import android.text.TextUtils;

/**
 * 所有GridData的基类
 */
public abstract class VisualGridBean {
	
	public boolean mock = false;
	/**
	 *  判断两个GridBean是否相等：id相同，或者text相同
	 */
	@Override
	public boolean equals(Object o) {
		if(!o.getClass().getSimpleName().equals(getClass().getSimpleName())){
			return false;
		}
		// Ids are compared first; if the ids differ or are empty, equal non-empty texts still make
		// the two beans equal.
		if(!TextUtils.isEmpty(getId()) && getId().equals(((VisualGridBean)o).getId())){
			return true;
		}
		return !TextUtils.isEmpty(getText()) && getText().equals(((VisualGridBean)o).getText());
	}
	
	public abstract String getId();
	public abstract String getText();
}

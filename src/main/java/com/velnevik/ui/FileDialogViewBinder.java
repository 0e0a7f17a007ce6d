/*
 * Binds the check mark image in a file list row. When the row value is true the mark is shown, and
 * when it is false the mark is hidden but keeps its layout space. Views that are not the check
 * mark, or that have no value, are left to SimpleAdapter's own binding.
 */
package com.velnevik.ui;

import android.view.View;
import android.widget.SimpleAdapter;

import com.velnevik.R;

/**
 * SimpleAdapter的数据绑定器，控制选中标识的显示
 *
 */
public class FileDialogViewBinder implements SimpleAdapter.ViewBinder {

	@Override
	public boolean setViewValue(View view, Object data,
			String textRepresentation) {
		boolean checked = false;
		if(view.getId() == R.id.file_dialog_iv_check_identifier
				&& data != null){
			checked = (Boolean) data;
			if(checked){
				view.setVisibility(View.VISIBLE);
			}else{
				view.setVisibility(View.INVISIBLE);
			}
			// Returning true tells SimpleAdapter this view is already bound, so its default
			// binding is skipped.
			return true;
		}
		return false;
	}
}

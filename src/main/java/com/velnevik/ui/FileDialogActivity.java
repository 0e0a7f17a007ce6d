/*
 * A list-based file browser. onCreate reads the start directory, the selection mode and the
 * directory flag from the Intent. showDirectory fills the shared row list for one directory. A
 * click on a row either enters a directory or picks, checks or names a file, depending on the
 * mode. The OK button gathers the checked rows or the typed name and ends the activity with the
 * chosen path or paths. Each row is a map holding an icon, a name, a checked flag and the File
 * itself, and currentDir and mList always describe the directory on screen.
 */
package com.velnevik.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velnevik.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 文件选择对话框：浏览START_PATH下的目录，按SELECTION_MODE（FileDialogSelectionMode）选择文件，
 * 选中的路径以RESULT_PATH（多选为RESULT_PATHS）返回
 */
public class FileDialogActivity extends ListActivity {
	public static final String START_PATH = "START_PATH";
	public static final String CAN_SELECT_DIR = "CAN_SELECT_DIR";
	public static final String SELECTION_MODE = "SELECTION_MODE";
	public static final String RESULT_PATH = "RESULT_PATH";
	public static final String RESULT_PATHS = "RESULT_PATHS";

	private static final String ITEM_ICON = "icon";
	private static final String ITEM_NAME = "name";
	private static final String ITEM_CHECK = "check";
	private static final String ITEM_PATH = "path";

	/**
	 * Read once from the Intent; it is MODE_READ_ONLY when the extra is absent.
	 */
	private int selectionMode;
	private boolean canSelectDir;
	private File currentDir;
	/**
	 * Backs the adapter directly, so any change to it must be followed by notifyDataSetChanged
	 * before it shows on screen.
	 */
	private final ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter mAdapter;
	private TextView mPathView;
	private EditText mNameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jq_file_dialog);
		selectionMode = getIntent().getIntExtra(SELECTION_MODE, FileDialogSelectionMode.MODE_READ_ONLY);
		canSelectDir = getIntent().getBooleanExtra(CAN_SELECT_DIR, false);
		String startPath = getIntent().getStringExtra(START_PATH);

		mPathView = (TextView) findViewById(R.id.file_dialog_tv_path);
		mNameView = (EditText) findViewById(R.id.file_dialog_et_name);
		// The name box is shown only in create mode, where the result is a new path that the user
		// types.
		mNameView.setVisibility(selectionMode == FileDialogSelectionMode.MODE_CREATE ? View.VISIBLE : View.GONE);
		Button okButton = (Button) findViewById(R.id.file_dialog_btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelectClick();
			}
		});

		mAdapter = new SimpleAdapter(this, mList, R.layout.jq_file_dialog_row,
				new String[]{ITEM_ICON, ITEM_NAME, ITEM_CHECK},
				new int[]{R.id.file_dialog_iv_icon, R.id.file_dialog_tv_name, R.id.file_dialog_iv_check_identifier});
		mAdapter.setViewBinder(new FileDialogViewBinder());
		setListAdapter(mAdapter);

		File start = TextUtils.isEmpty(startPath) ? null : new File(startPath);
		// A missing, empty or non-directory start path falls back to the filesystem root.
		showDirectory(start != null && start.isDirectory() ? start : new File("/"));
	}

	/**
	 * 列出目录：上级目录（..）在前，其后是子目录和文件，各按名称排序
	 */
	private void showDirectory(File dir) {
		currentDir = dir;
		mPathView.setText(dir.getPath());
		// Clearing the list also drops every check made in the previous directory.
		mList.clear();
		// The root has no parent, so it gets no ".." row; the ".." row stores the parent File, so
		// clicking it moves up one level.
		if (dir.getParentFile() != null) {
			addRow("..", dir.getParentFile(), R.drawable.jq_file_dialog_folder);
		}
		File[] files = dir.listFiles();
		// listFiles returns null when the directory cannot be read, which leaves only the ".."
		// row.
		if (files != null) {
			// Within one directory, sorting by pathname orders the entries by name; the two passes
			// that follow put all directories ahead of all files.
			Arrays.sort(files);
			for (File f : files) {
				if (f.isDirectory()) addRow(f.getName(), f, R.drawable.jq_file_dialog_folder);
			}
			for (File f : files) {
				if (f.isFile()) addRow(f.getName(), f, R.drawable.jq_file_dialog_file);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void addRow(String name, File file, int icon) {
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put(ITEM_ICON, icon);
		row.put(ITEM_NAME, name);
		row.put(ITEM_CHECK, false);
		row.put(ITEM_PATH, file);
		mList.add(row);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		HashMap<String, Object> row = mList.get(position);
		File file = (File) row.get(ITEM_PATH);
		// Directories, including "..", are always entered rather than selected, so only file rows
		// can be checked.
		if (file.isDirectory()) {
			showDirectory(file);
			return;
		}
		switch (selectionMode) {
		case FileDialogSelectionMode.MODE_CREATE:
			mNameView.setText(file.getName());
			break;
		case FileDialogSelectionMode.MODE_SINGLE_SELECT_FILE:
			for (HashMap<String, Object> item : mList) {
				// Unchecks every other row so that at most one file stays checked; rows are
				// compared by identity with the clicked map.
				item.put(ITEM_CHECK, item == row);
			}
			mAdapter.notifyDataSetChanged();
			break;
		case FileDialogSelectionMode.MODE_MULTI_SELECT_FILE:
			// Toggles only the clicked row, so any number of files can be checked.
			row.put(ITEM_CHECK, !((Boolean) row.get(ITEM_CHECK)));
			mAdapter.notifyDataSetChanged();
			break;
		default:
			// Any mode not matched above returns the clicked file at once.
			finishWithResult(file.getPath());
		}
	}

	/**
	 * 确定：返回选中的文件；新建模式返回当前目录下输入的文件名；未选文件且允许选目录时返回当前目录
	 */
	private void onSelectClick() {
		if (selectionMode == FileDialogSelectionMode.MODE_CREATE) {
			// The name is trimmed, so a name made only of spaces does nothing and the dialog stays
			// open.
			String name = mNameView.getText().toString().trim();
			if (!TextUtils.isEmpty(name)) {
				finishWithResult(new File(currentDir, name).getPath());
			}
			return;
		}
		// Paths are collected in list order, which is the sorted order on screen.
		ArrayList<String> paths = new ArrayList<String>();
		for (HashMap<String, Object> item : mList) {
			if ((Boolean) item.get(ITEM_CHECK)) paths.add(((File) item.get(ITEM_PATH)).getPath());
		}
		// Multi-select returns all checked paths as a String array under RESULT_PATHS; with none
		// checked, it falls through to the directory case below.
		if (selectionMode == FileDialogSelectionMode.MODE_MULTI_SELECT_FILE && paths.size() > 0) {
			Intent data = new Intent();
			data.putExtra(RESULT_PATHS, paths.toArray(new String[paths.size()]));
			setResult(RESULT_OK, data);
			finish();
		} else if (paths.size() > 0) {
			// In single-select at most one row can be checked, so the first checked path is the
			// choice.
			finishWithResult(paths.get(0));
		} else if (canSelectDir) {
			// With nothing checked and directories not allowed, the press is ignored and the
			// dialog stays open.
			finishWithResult(currentDir.getPath());
		}
	}

	/**
	 * Single results always go under RESULT_PATH with RESULT_OK.
	 */
	private void finishWithResult(String path) {
		Intent data = new Intent();
		data.putExtra(RESULT_PATH, path);
		setResult(RESULT_OK, data);
		finish();
	}
}

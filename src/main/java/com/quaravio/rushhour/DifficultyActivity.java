/*
 * Shows difficulty choices as an expandable list of named groups, each holding named entries, and
 * returns the chosen entry's number to the launching activity as the result code. Group and entry
 * names come from string arrays, and the returned numbers come from parallel integer arrays.
 * Clicking an entry looks up the number at the same group and entry position and finishes the
 * activity. If the user leaves without choosing, the difficulty passed in by the caller is
 * returned unchanged.
 */
package com.quaravio.rushhour;

import android.app.ExpandableListActivity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

public class DifficultyActivity extends ExpandableListActivity {
	/**
	 * Difficulty numbers by group and entry. Each row must be at least as long as the matching
	 * name array in the adapter, or a click on a later entry throws.
	 */
	private int[][] _values;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setTitle(this.getString(R.string.set_difficulty));
		this.setListAdapter(new DifficultyAdapter());

		// Preset result, so backing out returns the incoming difficulty extra, or 5 when the
		// intent carries none.
		this.setResult(this.getIntent().getIntExtra(
				"difficulty", 5));

		final Resources resources = this.getResources();
		this._values = new int[][] {
				resources.getIntArray(R.array.difficulty_value_group0),
				resources.getIntArray(R.array.difficulty_value_group1),
				resources.getIntArray(R.array.difficulty_value_group2),
				resources.getIntArray(R.array.difficulty_value_group3),
				resources.getIntArray(R.array.difficulty_value_group4),
				resources.getIntArray(R.array.difficulty_value_group5), };
	}

	@Override
	public boolean onChildClick(final ExpandableListView parent, final View v,
			final int groupPosition, final int childPosition, final long id) {

		// The difficulty number itself is sent as the result code, not in an intent.
		this.setResult(this._values[groupPosition][childPosition]);
		this.finish();

		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}

	class DifficultyAdapter extends BaseExpandableListAdapter {
		private String[] _group;
		private String[][] _child;

		public DifficultyAdapter() {
			final Resources resources = DifficultyActivity.this
					.getResources();
			this._group = resources.getStringArray(R.array.difficulty_name);
			// Row g holds the entries shown under group g. The rows read here must cover every
			// name in difficulty_name, since getChildrenCount and getChild index by group
			// position.
			this._child = new String[][] {
					resources.getStringArray(R.array.difficulty_group0),
					resources.getStringArray(R.array.difficulty_group1),
					resources.getStringArray(R.array.difficulty_group2),
					resources.getStringArray(R.array.difficulty_group3),
					resources.getStringArray(R.array.difficulty_group4),
					resources.getStringArray(R.array.difficulty_group5), };
		}

		@Override
		public Object getChild(final int groupPosition, final int childPosition) {
			return this._child[groupPosition][childPosition];
		}

		@Override
		public long getChildId(final int groupPosition, final int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, final boolean isLastChild,
				View convertView, final ViewGroup parent) {
			TextView textView;
			// A recycled view is already sized and padded, so only its text is reset below.
			if (null == convertView) {
				textView = new TextView(DifficultyActivity.this);
				// Entries are indented by a fifth of the screen width, more than the sixth used
				// for group headers, so they read as nested; a 480-pixel-wide display gives 96
				// against 80 pixels.
				textView.setPadding(DifficultyActivity.this
						.getWindowManager().getDefaultDisplay().getWidth() / 5,
						0, 0, 0);
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

				// Row height is a twelfth of the screen height, against a tenth for group headers;
				// an 800-pixel-high display gives 66 and 80.
				textView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						DifficultyActivity.this.getWindowManager()
								.getDefaultDisplay().getHeight() / 12));
			} else {
				textView = (TextView) convertView;
			}

			textView.setText(this.getChild(groupPosition, childPosition)
					.toString());

			return textView;
		}

		@Override
		public int getChildrenCount(final int groupPosition) {
			return this._child[groupPosition].length;
		}

		@Override
		public Object getGroup(final int groupPosition) {
			return this._group[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return this._group.length;
		}

		@Override
		public long getGroupId(final int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition,
				final boolean isExpanded, View convertView,
				final ViewGroup parent) {
			TextView textView;
			if (null == convertView) {
				textView = new TextView(DifficultyActivity.this);
				textView.setPadding(
						DifficultyActivity.this.getWindowManager()
								.getDefaultDisplay().getWidth() / 6, 0, 0, 0);
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

				textView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						DifficultyActivity.this.getWindowManager()
								.getDefaultDisplay().getHeight() / 10));
			} else {
				textView = (TextView) convertView;
			}

			textView.setText(this.getGroup(groupPosition).toString());

			return textView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(final int groupPosition,
				final int childPosition) {
			return true;
		}
	}
}

package com.caldelix.mangrove.view.extendlistview;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one ExtendData as side-by-side lists: the top level, then the child level of each
 * expanded item. Tapping a leaf chooses or clears it; tapping an item with children expands it
 * (and chooses it unless it is a title). Items on the path above a choice are chosen too, so
 * ExtendData.getTags finds it.
 */
public class ExtendFragment extends Fragment {
	private ExtendData extendData;
	private ExtendViewClickListener clickListener;
	private LinearLayout root;
	private final List<ListView> columns = new ArrayList<ListView>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		extendData = (ExtendData) getArguments().getSerializable("extendData");
		root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setBackgroundColor(Color.WHITE);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		columns.clear();
		refreshView();
		return root;
	}

	public void setOnExtendViewClickListener(ExtendViewClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Rebuilds the columns from the levels' expanded items and redraws the choices.
	 */
	public void refreshView() {
		if (root == null || extendData == null) {
			return;
		}
		ExtendLevel level = extendData.getExtendLevel();
		int index = 0;
		while (level != null && level.getList() != null) {
			showColumn(index++, level);
			int show = level.getCurrentShow();
			level = show >= 0 && show < level.getList().size() ? level.getList().get(show).getChild() : null;
		}
		hideFrom(index);
	}

	/**
	 * Hides the list of the given level (1 is the top) and all lists right of it.
	 */
	public void hideList(int level) {
		hideFrom(level - 1);
	}

	private void hideFrom(int index) {
		for (int i = Math.max(index, 0); i < columns.size(); i++) {
			columns.get(i).setVisibility(View.GONE);
		}
	}

	private void showColumn(final int index, final ExtendLevel level) {
		ListView listView;
		if (index < columns.size()) {
			listView = columns.get(index);
		} else {
			listView = new ListView(getActivity());
			root.addView(listView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			columns.add(listView);
		}
		listView.setVisibility(View.VISIBLE);
		if (listView.getTag() != level) {
			listView.setTag(level);
			listView.setAdapter(new ExtendAdapter(getActivity(), level));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onItemTap(index, level, position);
				}
			});
		} else {
			((ExtendAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	}

	private void onItemTap(int index, ExtendLevel level, int position) {
		ExtendItem item = level.getList().get(position);
		if (item.getChild() != null) {
			ExtendUtil.updateCurrentShow(level, position);
			if (!item.isTitle() && !item.isChoice()) {
				choose(level, item);
			}
		} else if (item.isChoice()) {
			item.setChoice(false);
		} else if (!choose(level, item)) {
			return;
		}
		// Walks up the expanded path: a parent with a chosen child is chosen, a title without one
		// is cleared.
		for (int i = index - 1; i >= 0; i--) {
			ExtendLevel parentLevel = (ExtendLevel) columns.get(i).getTag();
			ExtendItem parent = parentLevel.getList().get(parentLevel.getCurrentShow());
			if (ExtendUtil.hasChoice(parent.getChild())) {
				if (!parent.isChoice()) {
					clearOthersIfSingle(parentLevel, parent);
					parent.setChoice(true);
				}
			} else if (parent.isTitle()) {
				parent.setChoice(false);
			}
		}
		refreshView();
		if (clickListener != null) {
			clickListener.onItemClick();
		}
	}

	/**
	 * Chooses item; in single mode its siblings are cleared, in multiple mode the tag limit of the
	 * listener applies.
	 */
	private boolean choose(ExtendLevel level, ExtendItem item) {
		if (level.getChoiceMode() != ExtendLevel.CHOICE_MODE_SINGLE && clickListener != null
				&& clickListener.getCurrentTagCount() >= clickListener.maxTagCount()) {
			Toast.makeText(getActivity(), "最多只能选择" + clickListener.maxTagCount() + "个条件", Toast.LENGTH_SHORT).show();
			return false;
		}
		clearOthersIfSingle(level, item);
		item.setChoice(true);
		return true;
	}

	private void clearOthersIfSingle(ExtendLevel level, ExtendItem item) {
		if (level.getChoiceMode() != ExtendLevel.CHOICE_MODE_SINGLE) {
			return;
		}
		for (ExtendItem other : level.getList()) {
			if (other != item && other.isChoice()) {
				other.setChoice(false);
				ExtendUtil.clearChoices(other.getChild());
			}
		}
	}
}

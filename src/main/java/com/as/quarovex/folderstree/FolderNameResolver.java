/*
 * Builds list rows from a TreeAdapter's currently visible nodes and keeps a checked-path set that
 * the caller supplies. Node ids are path strings. Every tree change reaches refresh through the
 * observer registered in the constructor, so rows are rebuilt after nodes are expanded, collapsed
 * or added. Checking a row walks only the nodes already present in the tree.
 */
package com.as.quarovex.folderstree;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarovex.app.ResHelper;

import java.io.File;
import java.util.Set;

/**
 * Row adapter of the folder tree: one row per visible node, indented by level, with an expander
 * and a check box that adds or removes the folder (and its loaded subfolders) in the checked set.
 * Also names the well-known storage roots.
 */
public class FolderNameResolver extends BaseAdapter {
	final Activity activity;
	final Set checkedPaths;
	final TreeAdapter manager;
	final int numberOfLevels;
	/**
	 * Copied from TreeViewList; when false, a click can open a node but never close it.
	 */
	boolean collapsible = true;

	public FolderNameResolver(Activity activity, Set checkedPaths, TreeAdapter manager, int numberOfLevels) {
		this.activity = activity;
		this.checkedPaths = checkedPaths;
		this.manager = manager;
		this.numberOfLevels = numberOfLevels;
		// This observer is never unregistered, so the tree keeps this adapter reachable for as
		// long as the tree itself lives.
		manager.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refresh();
			}
		});
	}

	/** String resource id of a storage root's display name, or 0 for any other folder. */
	public static int resolveNameId(String path) {
		if (path == null) return 0;
		// The trailing slash is dropped so a path matches the storage root with or without it, but
		// "/" on its own is kept.
		if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
		if (path.equals(Environment.getExternalStorageDirectory().getPath())) {
			if (Environment.isExternalStorageEmulated()) return ResHelper.getStringId("tree_emulated_storage");
			if (Environment.isExternalStorageRemovable()) return ResHelper.getStringId("tree_external_card");
			return ResHelper.getStringId("tree_internal_card");
		}
		// SECONDARY_STORAGE holds colon-separated mount points, and a path must equal one entry
		// exactly.
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			for (String s : secondary.split(":")) {
				if (path.equals(s)) return ResHelper.getStringId("tree_secondary_storage");
			}
		}
		return 0;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public Set getCheckedPaths() {
		return checkedPaths;
	}

	/** Opens or closes a node that has subfolders, unless the tree is not collapsible. */
	public void handleItemClick(View view, Object id) {
		if (id == null || !manager.contains(id)) return;
		TreeNodeInfo info = manager.getNodeInfo(id);
		// A collapsed node with children always opens; an expanded one closes only while
		// collapsible is true.
		if (info.isWithChildren() && (collapsible || !info.isExpanded())) {
			manager.toggleExpansion(id);
		}
	}

	private void setChecked(Object id, boolean checked) {
		// The recursion covers the whole subtree already added; because this is a Set, rechecking
		// a path that is already checked changes nothing.
		if (checked) checkedPaths.add(id);
		else checkedPaths.remove(id);
		for (Object child : manager.getChildren(id)) setChecked(child, checked);
	}

	@Override
	public int getCount() {
		return manager.getVisibleItems().size();
	}

	@Override
	public Object getItem(int position) {
		return manager.getVisibleItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_tree_item"), parent, false);
		}
		final Object id = getItem(position);
		TreeNodeInfo info = manager.getNodeInfo(id);
		convertView.setTag(id);
		// The indent is capped at numberOfLevels steps of 24 dp; e.g. level 5 with numberOfLevels
		// 3 at density 2 gives 144 pixels.
		int level = Math.min(info.getLevel(), numberOfLevels);
		convertView.setPadding((int) (level * 24 * activity.getResources().getDisplayMetrics().density), 0, 0, 0);

		ImageView icon = (ImageView) convertView.findViewById(ResHelper.getViewId("tree_item_icon"));
		icon.setImageResource(ResHelper.getDrawableId(!info.isWithChildren() ? "dialog_ic_folder_tree_empty"
				: info.isExpanded() ? "dialog_ic_folder_tree_expanded" : "dialog_ic_folder_tree_minimized"));

		String path = (String) id;
		int nameId = resolveNameId(path);
		TextView name = (TextView) convertView.findViewById(ResHelper.getViewId("tree_item_header_name"));
		if (nameId > 0) name.setText(nameId);
		else name.setText(new File(path).getName());
		((TextView) convertView.findViewById(ResHelper.getViewId("tree_item_header_path"))).setText(path);

		CheckBox box = (CheckBox) convertView.findViewById(ResHelper.getViewId("tree_full_list_checker"));
		// Clears any listener left on a recycled view before the box state is restored from
		// checkedPaths, so restoring it does not fire that listener.
		box.setOnCheckedChangeListener(null);
		box.setChecked(checkedPaths.contains(id));
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click has already toggled the box, so isChecked gives the new state, which
				// is then applied to the subtree.
				setChecked(id, ((CheckBox) v).isChecked());
				refresh();
			}
		});
		return convertView;
	}
}

/*
 * Lists the definitions held by a PlayerDefinitionView, reading that view's definitions list,
 * inflater and player info directly on each call. Rows reuse a DefinitionViewHolder stored as the
 * row's tag. The row whose name equals the player's current definition is marked selected and
 * disabled.
 */
package com.tencent.fifteen.murphy.view.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.util.Logger;
import com.tencent.fifteen.murphy.view.player.PlayerDefinitionView.DefinitionViewHolder;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo.DefnInfo;

class DefinitionAdapter extends BaseAdapter {
	final PlayerDefinitionView definitionView;

	DefinitionAdapter(PlayerDefinitionView view) {
		this.definitionView = view;
	}

	@Override
	public Object getItem(int position) {
		return this.getDefinitionInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// An empty list, as judged by ImageUtils.isEmpty, yields zero rows.
		return ImageUtils.isEmpty(this.definitionView.definitions) ? 0
				: this.definitionView.definitions.size();
	}

	public DefnInfo getDefinitionInfo(int index) {
		// Returns null when the list is empty; otherwise it casts the entry at index, so index
		// must be below getCount.
		DefnInfo curDefinition = ImageUtils.isEmpty(this.definitionView.definitions) ? null
				: (DefnInfo) this.definitionView.definitions.get(index);
		return curDefinition;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DefnInfo currentDefinition = this.getDefinitionInfo(position);

		DefinitionViewHolder holder = null;
		// A fresh row is inflated and given a holder only when no row is offered for recycling; a
		// recycled row brings its holder back through its tag.
		if (convertView == null) {
			// 获得布局
			convertView = this.definitionView.inflater
					.inflate(R.layout.definition_list_item, null);

			// 定义并获取其ViewHolder
			holder = this.definitionView.new DefinitionViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.defnition_name);

			// 设置Tag
			convertView.setTag(holder);
		} else {
			holder = (DefinitionViewHolder) convertView.getTag();
		}

		if (holder != null) {
			holder.defnInfo = currentDefinition;

			if (holder.nameView != null) {
				holder.nameView.setText(currentDefinition.getmDefnName());

				// Rows are matched by definition name; with no current definition set, every row
				// stays enabled and unselected.
				if (this.definitionView.playerInfo.getDefn() != null
					&& currentDefinition.getmDefnName().equals(
								this.definitionView.playerInfo.getDefn().getmDefnName())) {
					holder.nameView.setSelected(true);
					holder.nameView.setEnabled(false);
					// 选中
					Logger.log("DefinitionMenu", "getView select = true, position = " + position);
				} else {
					holder.nameView.setEnabled(true);
					holder.nameView.setSelected(false);
					Logger.log("DefinitionMenu", "getView select = false, position = " + position);
				}
			}
		}

		return convertView;
	}
}

/*
 * Shows the ad SDK's filter words as a plain list in a dialog. Tapping a row passes the matching
 * FilterWord to the registered listener and then closes the dialog.
 */
package com.mirenor.gamebox;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.ArrayList;
import java.util.List;

//自定义不喜欢弹窗：列出过滤词，选择后回调并关闭
public class DislikeDialog extends Dialog {

	private OnDislikeItemClick mOnDislikeItemClick;

	public DislikeDialog(Context context, final List<FilterWord> words) {
		super(context);
		List<String> names = new ArrayList<>();
		// Names are added in list order, so a row's position indexes the same word in words.
		for (FilterWord word : words) {
			names.add(word.getName());
		}
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnDislikeItemClick != null) {
					mOnDislikeItemClick.onItemClick(words.get(position));
				}
				// Runs even when no listener is set, so a tap always closes the dialog.
				dismiss();
			}
		});
		setContentView(listView);
	}

	public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
		mOnDislikeItemClick = onDislikeItemClick;
	}

	public interface OnDislikeItemClick {
		void onItemClick(FilterWord filterWord);
	}
}

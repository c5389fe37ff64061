/*
 * Adapter for a list of editable name and remark rows, where row i stands for the key nums.get(i)
 * in the shared names and remarks maps. Each row's two EditTexts get TextWatchers once, when the
 * row view is created. The watchers write every edit into the maps under the holder's current num,
 * and getView sets that num before filling the fields, so a recycled row writes under the key it
 * now shows.
 */
package com.zalrozo.app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrozo.app.R;

import java.util.List;
import java.util.Map;

/**
 * Editable material/tool rows: row i edits names and remarks under the key nums.get(i).
 */
public class AdapterAddCailiao extends AdapterBase {
	private List<Integer> nums;
	private Map<Integer, String> names;
	private Map<Integer, String> remarks;

	public AdapterAddCailiao(Context context, List nums, Map<Integer, String> names,
			Map<Integer, String> remarks, ListView listView) {
		super(context, nums);
		this.nums = nums;
		this.names = names;
		this.remarks = remarks;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Hondler hondler;
		if (convertView == null) {
			hondler = new Hondler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_cailiao, null);
			hondler.et_name = (EditText) convertView.findViewById(R.id.et_name);
			hondler.et_remark = (EditText) convertView.findViewById(R.id.et_remark);
			// The watchers write into the maps under the key the row shows now
			hondler.et_name.addTextChangedListener(new Watcher() {
				@Override
				public void afterTextChanged(Editable s) {
					names.put(hondler.num, s.toString());
				}
			});
			hondler.et_remark.addTextChangedListener(new Watcher() {
				@Override
				public void afterTextChanged(Editable s) {
					remarks.put(hondler.num, s.toString());
				}
			});
			convertView.setTag(hondler);
		} else {
			hondler = (Hondler) convertView.getTag();
		}
		// num must change before setText, because setText fires the watchers and they write the
		// shown value back under the new key; a key with no entry reads null, shows empty, and is
		// stored as an empty string.
		hondler.num = nums.get(position);
		hondler.et_name.setText(names.get(hondler.num));
		hondler.et_remark.setText(remarks.get(hondler.num));
		return convertView;
	}

	private abstract class Watcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	class Hondler {
		int num;
		EditText et_name, et_remark;
	}
}

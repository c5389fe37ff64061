/*
 * Lists saved addresses, one row per AddressModel, showing the contact name, the phone and a full
 * address built from province, city, area and street text, with a default-address marker appended
 * for the default address. The annotated holder fields are filled by SanBoxViewUtils.inject when a
 * row is first inflated. A tap on the row opens AddAddressActivity with the row's model under the
 * Address key.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.zstyle.activity.AddAddressActivity;
import com.zalrozo.app.zstyle.model.AddressModel;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

import java.util.List;

/**
 * 地址适配器
 */
public class AddressAdapter extends SanBoxAdapter {

	public AddressAdapter(Activity activity, List mList) {
		super(activity, mList);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final AddressModel addressModel = (AddressModel) mList.get(position);//实例化实体类
		AddressHold addressHold = null;// ViewHolder优化
		if (convertView == null) {
			addressHold = new AddressHold();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.address_item, null);
			SanBoxViewUtils. inject(addressHold, convertView);
			convertView.setTag(addressHold);
		} else {
			addressHold = (AddressHold) convertView.getTag();
		}
		// Set on every bind, recycled or not, so the row click sends the address currently shown.
		addressHold.data = addressModel;
		addressHold.tv_name.setText(addressModel.getContacterName());
		addressHold.tv_tel.setText(addressModel.getTel());
		// Only a defaultable value of 1 gets the marker; the address parts are joined with no
		// separator between them.
		if(addressModel.getDefaultable() == 1){
			//默认地址
			addressHold.tv_address.setText(addressModel.getProvince()+addressModel.getCity()+addressModel.getArea()+
					addressModel.getAddr()+"  (默认收货地址)");
		}else{
			addressHold.tv_address.setText(addressModel.getProvince()+addressModel.getCity()+addressModel.getArea()+
					addressModel.getAddr());
		}
		return convertView;
	}
	class AddressHold extends SanBoxHold {
		@SanBoxViewInject(R.id.tv_name)
		TextView tv_name;
		
		@SanBoxViewInject(R.id.tv_tel)
		TextView tv_tel;
		
		@SanBoxViewInject(R.id.tv_address)
		TextView tv_address;
		
		@SanBoxOnClick(R.id.rl_address)
		public void rl_address(View view) {
			Intent intentm = new Intent (activity,AddAddressActivity.class);
			intentm.putExtra("Address", (AddressModel)data);
			activity.startActivity(intentm);
		}
	}
}

/*
 * Shows a review dialog in which a moderator approves or rejects an item with a remark and, for a
 * paid approval, sets a gold price. init shapes the dialog according to the type, and the confirm
 * view routes to pass or fail. Both validate the inputs and call the service. On success the
 * hosting activity is finished; on failure the server's message is shown and the dialog closes.
 */
package com.zalrozo.app.zstyle.pop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxToast.ToastView;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;

public class ReviewPassPop extends SanBoxPop implements View.OnClickListener {
	private EditText et_content;
	private EditText et_gold;
	private String id;
	private String type = "pass";

	/**
	 * @param type 审核类型："0"(免费通过)、"fail"(不通过)，其他值为预设的金币数(收费通过)
	 */
	public ReviewPassPop(Activity activity, String type, String id) {
		super(activity);
		this.type = type;
		this.id = id;
	}

	@Override
	public void init() {
		View view = LayoutInflater.from(activity).inflate(R.layout.review_pass_pop, null);
		setContentView(view);
		SanBoxViewUtils.inject(this, view);
		// These views are looked up directly rather than injected; tv_delete closes the dialog
		// through onClick.
		TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		TextView tv_pass = (TextView) view.findViewById(R.id.tv_pass);
		tv_delete.setOnClickListener(this);
		LinearLayout ll_gold = (LinearLayout) view.findViewById(R.id.ll_gold);
		et_content = (EditText) view.findViewById(R.id.et_content);
		et_gold = (EditText) view.findViewById(R.id.et_gold);
		// Types "0" and "fail" hide the price row. Any other type is shown as the starting price,
		// so type "20" opens with 20 already filled in.
		if ("0".equals(type) || "fail".equals(type)) {
			ll_gold.setVisibility(View.GONE);
		} else {
			ll_gold.setVisibility(View.VISIBLE);
			et_gold.setText(type);
		}
		if ("fail".equals(type)) {
			tv_pass.setText("不通过");
			et_content.setHint("审核结果说明(必填)....");
			tv_pass.setBackgroundColor(activity.getResources().getColor(R.color.buy_bg));
		} else {
			et_content.setHint("审核结果说明(选填)....");
			tv_pass.setText("确认通过");
		}
		tv_pass.setOnClickListener(this);
		// Lets the keyboard appear and resizes the layout so the text fields stay visible.
		setInputMethodMode(INPUT_METHOD_NEEDED);
		setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The dialog is 80 pixels narrower than the screen, which leaves 40 px on each side when
		// it is centred.
		int width = Utils.getScreenWidthPx(activity) - 80;
		setWidth(width);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);

		LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);
		showAtLocation((View) activity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			dismiss();
			break;
		case R.id.tv_pass:
			if ("fail".equals(type)) {
				fail();
			} else {
				pass();
			}
			break;
		}
	}

	public void pass() {
		SanBoxService service = SanBoxService.getInstance();
		String remark = null;
		String price = null;
		// An empty remark is sent as null, since a remark is optional when approving.
		if (et_content != null && et_content.getText() != null && !"".equals(et_content.getText().toString())) {
			remark = et_content.getText().toString();
		}
		if (et_gold != null && et_gold.getText() != null && !"".equals(et_gold.getText().toString())) {
			price = et_gold.getText().toString();
			Integer pr = Integer.parseInt(price);
			// Only values from 1 to 99 go through: "150" or "0" shows a toast and stops without a
			// request, while "20" is sent as the string "20". An empty price field is sent as
			// null.
			if (pr > 99 || pr == 0) {
				SanBoxToast.makeText(activity, "所需金币需要为1~99之间", 0, ToastView.type1).show();
				return;
			}
		}
		service.passModeratorCourse(activity, id, remark, price, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					SanBoxToast.makeText(activity, "审核成功", 0, ToastView.type1).show();
					sucess();
				} else {
					SanBoxToast.makeText(activity, ret.getErrorMessage(), 0, ToastView.type1).show();
					dismiss();
				}
			}
		});
	}

	public void fail() {
		SanBoxService service = SanBoxService.getInstance();
		// A rejection requires a remark; without one, a toast asks for it and no request is made.
		if (et_content == null || et_content.getText() == null || "".equals(et_content.getText().toString())) {
			SanBoxToast.makeText(activity, "请输入结果说明", 0, ToastView.type1).show();
			return;
		}

		String remark = et_content.getText().toString();
		service.unPassModeratorCourse(activity, id, remark, new RequestCallback() {
			@Override
			public void complete(WsResult ret) {
				if (ret.isSucess()) {
					SanBoxToast.makeText(activity, "审核成功", 0, ToastView.type1).show();
					sucess();
				} else {
					SanBoxToast.makeText(activity, ret.getErrorMessage(), 0, ToastView.type1).show();
					dismiss();
				}
			}
		});
	}

	/**
	 * Both success callbacks end here: the hosting activity is finished, then the popup is
	 * dismissed.
	 */
	public void sucess() {
		activity.finish();
		dismiss();
	}

}

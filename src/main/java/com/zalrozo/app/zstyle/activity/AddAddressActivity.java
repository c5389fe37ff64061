/*
 * Creates, edits or deletes one shipping address. Edit mode applies when an "Address" extra holds
 * an AddressModel, whose values then prefill the form; without it, saving creates a new address.
 * At start the region tree is parsed from the city.xml asset into nested maps. Tapping the address
 * field passes that tree to WheelPop, which reports the chosen province, city and area through
 * callback(). Saving or setting as default validates the form, then sends an add or update request
 * through SanBoxService. Each request's callback closes the screen only on success.
 */
package com.zalrozo.app.zstyle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.zstyle.model.AddressModel;
import com.zalrozo.app.zstyle.pop.WheelPop;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxToast;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.Validator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AddAddressActivity extends ActivityFrame implements WheelPop.ScrollCallBack {
    @SanBoxViewInject(value = R.id.rl_back, visibility = View.VISIBLE)
    private RelativeLayout rl_back;
    @SanBoxViewInject(text = R.string.save, value = R.id.tv_right)
    private TextView tv_right;

    @SanBoxViewInject(value = R.id.rl_right, visibility = View.VISIBLE)
    private RelativeLayout rl_right;
    @SanBoxViewInject(R.id.tv_title)
    private TextView tv_title;
    @SanBoxViewInject(R.id.tv_del)
    private TextView tv_del;
    @SanBoxViewInject(R.id.tv_set_default)
    private TextView tv_set_default;
    @SanBoxViewInject(R.id.et_name)
    private EditText et_name;
    @SanBoxViewInject(R.id.et_phone)
    private EditText et_phone;
    @SanBoxViewInject(R.id.et_address)
    private EditText et_address;
    @SanBoxViewInject(R.id.et_address_more)
    private EditText et_address_more;
    /**
     * Null in add mode and set from the intent in edit mode; every branch between add/update and
     * showing the delete action tests this field.
     */
    private AddressModel addressModel;
    /**
     * Sent as the default flag on add or update; 0 until an existing address or the set-default
     * action changes it.
     */
    private int defaultable = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        SanBoxViewUtils.inject(this);
        addressModel = (AddressModel) this.getIntent().getSerializableExtra("Address");
        if (addressModel == null) {
            tv_title.setText("添加收货地址");
        } else {
            tv_title.setText("修改收货地址");
            tv_del.setVisibility(View.VISIBLE);
            initAddressView();
        }
        initAddress();
    }

    @SanBoxOnClick({R.id.tv_set_default})
    public void tv_set_default(View view) {
        // The flag stays 1 even if validation then fails, so a later plain save on this screen
        // also sends 1.
        defaultable = 1;
        if (addressModel == null) {
            reqAddAddress();
        } else {
            reqUpdateAddress();
        }
    }

    @SanBoxOnClick({R.id.rl_back})
    public void rl_back(View view) {
        finish();
    }

    @SanBoxOnClick({R.id.tv_del})
    public void tv_del(View view) {
        reqDelAddress();
    }

    @SanBoxOnClick({R.id.et_address})
    public void et_address(View view) {
        // provices is filled by initAddress() in onCreate; it stays null if city.xml could not be
        // opened.
        WheelPop wheelPop = new WheelPop(this, provices);
        wheelPop.setScrollCallBack(this);
        wheelPop.init();
    }

    @SanBoxOnClick({R.id.rl_right})
    public void rl_right(View view) {
        if (addressModel == null) {
            reqAddAddress();
        } else {
            reqUpdateAddress();
        }
    }

    private void initAddressView() {
        et_name.setText(addressModel.getContacterName());
        et_phone.setText(addressModel.getTel());
        et_address.setText(addressModel.getProvince() + addressModel.getCity() + addressModel.getArea());
        et_address_more.setText(addressModel.getAddr());
        // Keeping the stored flag means a plain save of an existing default address does not clear
        // its default state.
        defaultable = addressModel.getDefaultable();
    }

    /**
     * The region picked in callback(); all three stay null until the picker reports a choice.
     */
    private String mprovice, mcity, marea;

    private void reqAddAddress() {
        if (!check()) {
            return;
        }
        SanBoxService SBService = SanBoxService.getInstance();
        // A blank or whitespace-only detail line is sent as null rather than as an empty string.
        String addr = TextUtils.isEmpty(et_address_more.getText().toString().trim()) ? null : et_address_more.getText().toString().trim();
        // Name and phone are sent untrimmed; only the validation trims them. The region comes only
        // from mprovice, mcity and marea.
        SBService.reqAddAddress(this, et_name.getText().toString(), et_phone.getText().toString(), defaultable,
                "中国", mprovice, mcity, marea, null, addr,
                new RequestCallback() {

                    @Override
                    public void complete(WsResult ret) {
                        // On failure the screen stays open with the form intact; no message is
                        // shown here.
                        if (ret.isSucess()) {
                            finish();
                        }
                    }
                });
    }

    private void reqUpdateAddress() {
        if (!check()) {
            return;
        }
        SanBoxService SBService = SanBoxService.getInstance();
        String addr = TextUtils.isEmpty(et_address_more.getText().toString().trim()) ? null : et_address_more.getText().toString().trim();
        // Without a new pick, the stored province, city and area are reused, so the region of an
        // edited address is resent unchanged. Because the fields are assigned, later saves keep
        // the filled values.
        mprovice = mprovice == null ? addressModel.getProvince() : mprovice;
        mcity = mcity == null ? addressModel.getCity() : mcity;
        marea = marea == null ? addressModel.getArea() : marea;
        SBService.reqUpdateAddress(this, addressModel.getId(), et_name.getText().toString(), et_phone.getText().toString(), defaultable, "中国", mprovice, mcity, marea, null, addr,
                new RequestCallback() {

                    @Override
                    public void complete(WsResult ret) {
                        if (ret.isSucess()) {
                            finish();
                        }
                    }
                });
    }

    private void reqDelAddress() {
        SanBoxService SBService = SanBoxService.getInstance();
        // Uses addressModel without a null check; onCreate makes tv_del visible only in edit mode.
        SBService.reqDelAddress(this, addressModel.getId(),
                new RequestCallback() {

                    @Override
                    public void complete(WsResult ret) {
                        if (ret.isSucess()) {
                            finish();
                        }
                    }
                });
    }

    /**
     * Checks run in order and stop at the first failure, which shows one toast and returns false.
     * Emptiness is tested on trimmed text, but isMobile gets the raw phone text. The region is
     * checked only by the text of et_address, not by mprovice, mcity and marea.
     */
    private boolean check() {

        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            SanBoxToast.makeText(this, "收货人名称不能为空!", Toast.LENGTH_SHORT,
                    SanBoxToast.ToastView.type1).show();
            return false;
        }
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            SanBoxToast.makeText(this, "手机号不能为空!", Toast.LENGTH_SHORT,
                    SanBoxToast.ToastView.type1).show();
            return false;
        }
        if (!Validator.isMobile(et_phone.getText().toString())) {
            SanBoxToast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT,
                    SanBoxToast.ToastView.type1).show();
            return false;
        }
        if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
            SanBoxToast.makeText(this, "收货地址不能为空", Toast.LENGTH_SHORT,
                    SanBoxToast.ToastView.type1).show();
            return false;
        }

        return true;
    }

    /*
   * XmlPullParserParser为解析器 ，重点说下getEventType和next()方法 getEventType表明到那一个元素的开头，每循环一下，都可以用这个知道当前处于那哪
   * 一层，用next进入下层
   * END_DOCUMENT、START_TAG、TEXT、END_TAG是常量，用于返回XMLPullParser的当前事件。
   * next()方法，每调用一次next XmlPullParserParser解析器就指向下一个元素若直到文本
   * 的末尾则触发 END_DOCUMENT 事件。
   */
    private void initAddress() {
        // Every exception is caught and printed, so a missing or malformed file leaves provices
        // null or partly filled instead of stopping the screen.
        InputStream is = null;
        try {
            is = getAssets().open("city.xml");
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(is, "utf-8");
            int evtType = xmlParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                String tag = xmlParser.getName();
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The root map is created only when the START_DOCUMENT event is reached.
                        provices = new HashMap<String, Map<String, List<String>>>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (tag.equals("province")) {
                            // The name is read from the first attribute by index, whatever that
                            // attribute is called.
                            provice = xmlParser.getAttributeValue(0);
                            citys = new HashMap<String, List<String>>();
                        }
                        if (tag.equals("city")) {
                            city = xmlParser.getAttributeValue(0);
                            areas = new ArrayList<String>();
                        }
                        if (tag.equals("area")) {
                            area = xmlParser.getAttributeValue(0);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (tag.equals("province")) {
                            // Each level is stored only when its end tag is reached, after its
                            // children are complete. For example,
                            // <province><city><area/></city></province> adds the area to its
                            // city's list, then the city to the province map, then the province to
                            // provices. A repeated name replaces the earlier entry.
                            provices.put(provice, citys);
                        }
                        if (tag.equals("city")) {
                            citys.put(city, areas);
                        }
                        if (tag.equals("area")) {
                            areas.add(area);
                        }
                        break;
                }
                evtType = xmlParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parse result: province name to a map of city name to its list of area names.
     */
    private Map<String, Map<String, List<String>>> provices;
    /**
     * citys, areas, provice, city and area are cursors for the element being parsed. They carry
     * state between loop turns and are not used after parsing.
     */
    private Map<String, List<String>> citys;
    private List<String> areas;
    private String provice, city, area;

    @Override
    public void callback(String lv1, String lv2, String lv3) {
        // These fields replace the model's fallback values in reqUpdateAddress and supply the
        // region in reqAddAddress.
        mprovice = lv1;
        mcity = lv2;
        marea = lv3;
        // Drops repeated levels from the display text. For example, ("X", "X City", "X City
        // District") shows only the third level, and ("X", "X City", "Y") shows "X CityY". Only
        // the display text is shortened; the full levels are still sent.
        String dprovice = mprovice, dcity = mcity;
        if (mcity.contains(mprovice) && marea.contains(mcity)) {
            dprovice = "";
            dcity = "";
        } else {
            if (mcity.contains(mprovice))
                dprovice = "";
        }
        et_address.setText(dprovice + dcity + marea);
    }
}

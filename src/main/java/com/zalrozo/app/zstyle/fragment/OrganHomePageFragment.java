/*
 * Builds the basic-information tab of an organization detail screen from an OrganVipDetailModel
 * that arrives as JSON under the "model" argument. onCreate parses the model, onCreateView
 * inflates the layout, and setHomePageUi fills it. It sets the branch row, address, opening hours,
 * age range, introduction, facilities and business types, then wires clicks to the map and branch
 * screens. Business-type tags are resolved against a category list fetched from SanBoxService.
 * Facility tags are matched against a cached "105" dictionary, which is fetched first when
 * DictUtils.isUpdatDict_105 returns true. Once laid out, the view's height is posted as a sticky
 * OrganHomePageEvent.
 */
package com.zalrozo.app.zstyle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.JacksonUtil;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.BaseMapActivity;
import com.zalrozo.app.zstyle.activity.OrganSubActivity;
import com.zalrozo.app.zstyle.event.OrganHomePageEvent;
import com.zalrozo.app.zstyle.model.OrganBusinessModel;
import com.zalrozo.app.zstyle.model.OrganVipDetailModel;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.DictUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.weiget.FlowLayout;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构详情界面基本信息
 */
public class OrganHomePageFragment extends Fragment {

    private TextView tv_organ_address;
    private RelativeLayout rl_organ_address,rl_organ_introduction;
    private TextView tv_open_time, tv_organ_right_age;
    private TextView tv_organ_introduction, tv_organ_open, tv_organ_facilities_title;
    private FlowLayout fl_business_type,fl_organ_facilities;
    /**
     * Parsed in onCreate from the "model" argument and read by setHomePageUi, its fillers and
     * every click listener.
     */
    private OrganVipDetailModel organVipDetailModel;
    /**
     * Category list filled by the reqOrgCategoryMap callback; it is created empty in
     * findHomePageId, and analyzeBusiness matches tag ids against it.
     */
    private List<OrganBusinessModel> businessModels;
    private TextView tv_branch;//分店
    private RelativeLayout rl_branch;//分店

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Gson gson = new Gson();
            // Gson maps the JSON fields onto OrganVipDetailModel; a missing "model" key gives a
            // null string, for which Gson returns null.
            organVipDetailModel = gson.fromJson(getArguments().getString("model"), OrganVipDetailModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params declared on the XML root are not applied against
        // the container.
        final View view = inflater.inflate(R.layout.organ_homepage, null);
        setHomePageUi(organVipDetailModel, view);
        // Posted sticky, so a subscriber that registers after this call still receives the last
        // height. The view has its height only once laid out, so the event waits for that.
        view.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().postSticky(new OrganHomePageEvent(view.getHeight()));
            }
        });
        return view;
    }

    /**
     * 设置机构详情基本信息
     */
    private void setHomePageUi(final OrganVipDetailModel organVipDetailModel, View view) {
        // Started before the views are filled; its callback adds the business-type chips once the
        // category list arrives.
        reqOrgCategoryMap();
        // Must run before the fillers below, since each of them writes into the views bound here.
        findHomePageId(view);
        //设置是否拥有分店信息
        analyzeSuborg(organVipDetailModel.getSuborgcount());
        //地址
        tv_organ_address.setText(organVipDetailModel.getAddr());
        //营业时间
        tv_open_time.setText(organVipDetailModel.getServer_time()==null?"暂无营业时间":"营业时间:"+organVipDetailModel.getServer_time());
        //年龄
        if(organVipDetailModel.getAge_tag()!=null) {
            // Age_tag is a comma-separated code list; for example "101,103" becomes "0-1岁2-3岁",
            // because initAge appends the labels with no separator.
            String[] ages = organVipDetailModel.getAge_tag().split(",");
            String strAge = initAge(ages);
            tv_organ_right_age.setText(strAge);
        }
        //机构简介
        analyzeOrganIntroduction(organVipDetailModel.getIntro());
        //设施
        analyzeFacilities(organVipDetailModel.getUtility_tag());
        //地址跳转地图
        rl_organ_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lat and lng are boxed, so a missing coordinate makes the click do nothing
                // instead of opening the map.
                Double lat = organVipDetailModel.getLat();
                Double lng = organVipDetailModel.getLng();
                if (lat != null && lng != null) {
                    Intent intent = new Intent(getActivity(), BaseMapActivity.class);
                    Bundle bundle = new Bundle();
                    // BaseMapActivity receives latitude under "y" and longitude under "x".
                    bundle.putDouble("y", lat);
                    bundle.putDouble("x", lng);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        //机构介绍的展开
        tv_organ_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text holds the toggle state. While it contains 展开全部, the intro is
                // collapsed, and each click swaps both the label and the line limit.
                if (tv_organ_open.getText().toString().contains("展开全部")) {
                    tv_organ_open.setText("收起部分 >");
                    tv_organ_introduction.setMaxLines(Integer.MAX_VALUE);
                } else {
                    tv_organ_open.setText("展开全部 >");
                    // Two lines is also the threshold analyzeOrganIntroduction uses to decide
                    // whether this toggle is shown at all.
                    tv_organ_introduction.setMaxLines(2);
                }
            }
        });
    }

    private void analyzeSuborg(Integer count) {
        // A null or 1 count hides the branch row. Any other count labels the remaining branches;
        // for example, 4 gives 其他3家分店.
        if (count == null || count == 1) {
            rl_branch.setVisibility(View.GONE);
        } else {
            tv_branch.setText("其他" + (count - 1) + "家分店");
        }
        // The listener is set even when the row is hidden, but a GONE view receives no clicks.
        rl_branch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an analytics event through TCAgent before the branch screen opens.
                TCAgent.onEvent(getActivity(), "机构详情-机构分店");
                Intent intent = new Intent(getActivity(), OrganSubActivity.class);
                // OrganSubActivity receives the brand, org code and org name as extras.
                intent.putExtra("brand", organVipDetailModel.getBrand());
                intent.putExtra("orgCode", organVipDetailModel.getOrg_code());
                intent.putExtra("orgName", organVipDetailModel.getOrg_name());
                startActivity(intent);
            }
        });
    }

    private String initAge(String[] ages) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ages.length; i++) {
            // Codes outside this switch append nothing, so a tag made only of unknown codes leaves
            // the age text empty.
            switch (ages[i]) {
                case "101":
                    sb.append("0-1岁");
                    break;
                case "102":
                    sb.append("1-2岁");
                    break;
                case "103":
                    sb.append("2-3岁");
                    break;
                case "104":
                    sb.append("3-4岁");
                    break;
                case "105":
                    sb.append("4-5岁");
                    break;
                case "106":
                    sb.append("5-6岁");
                    break;
                case "107":
                    sb.append("6-7岁");
                    break;

            }
        }
        return sb.toString();
    }

    /**
     * 机构介绍
     */
    private void analyzeOrganIntroduction(String intro) {
        // Only null hides the section; an empty string is still set and shown.
        if (intro == null) {
            rl_organ_introduction.setVisibility(View.GONE);
        } else {
            tv_organ_introduction.setText(intro);
            // The line count depends on the text's layout, so the check runs 300 ms later instead
            // of right after setText.
            tv_organ_introduction.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // More than two lines shows the 展开全部 toggle; two or fewer hides it.
                    if (tv_organ_introduction.getLineCount() > 2) {
                        tv_organ_open.setVisibility(View.VISIBLE);
                    } else {
                        tv_organ_open.setVisibility(View.GONE);
                    }
                }
            }, 300);
        }
    }

    private void findHomePageId(View view) {
        rl_organ_address = (RelativeLayout) view.findViewById(R.id.rl_organ_address);
        tv_organ_address = (TextView) view.findViewById(R.id.tv_organ_address);
        //营业时间
        tv_open_time = (TextView) view.findViewById(R.id.tv_open_time);
        //年龄
        tv_organ_right_age = (TextView) view.findViewById(R.id.tv_organ_right_age);
        //业务类型
        fl_business_type = (FlowLayout) view.findViewById(R.id.fl_business_type);
        //机构介绍
        tv_organ_introduction = (TextView) view.findViewById(R.id.tv_organ_introduction);
        rl_organ_introduction = (RelativeLayout) view.findViewById(R.id.rl_organ_introduction);
        tv_organ_open = (TextView) view.findViewById(R.id.tv_organ_open);
        //设施
        tv_organ_facilities_title = (TextView) view.findViewById(R.id.tv_organ_facilities_title);
        fl_organ_facilities = (FlowLayout) view.findViewById(R.id.fl_organ_facilities);

        //业务类型
        businessModels = new ArrayList<>();
        //分店
        tv_branch = (TextView) view.findViewById(R.id.tv_branch);
        //根据分店数显示分店
        rl_branch = (RelativeLayout) view.findViewById(R.id.rl_branch);
    }

    /**
     * 设施
     */
    private void analyzeFacilities(String utility_tag) {
        // A null tag leaves the facilities section as the layout declares it; only
        // analyzeFacilitiesByDict can hide it.
        if (utility_tag!=null) {
            final String[] utilities = utility_tag.split(",");
            // True means the type-105 dictionary is fetched and cached before matching; false
            // matches against the copy already in preferences.
            boolean isReq = DictUtils.getInstance().isUpdatDict_105(getActivity());
            if (isReq) {
                reqDictListByType(new RequestCallback() {
                    @Override
                    public void complete(WsResult ret) {
                        // The response can arrive after the fragment is detached, when
                        // getActivity() is null and preferences can't be reached.
                        if (getActivity() == null) {
                            return;
                        }
                        if (ret.isSucess()) {
                            // On success the fetch time and the results JSON are stored, and
                            // matching then reads that JSON back from preferences.
                            SharedPreferenceUtils.addCacheTime_105(getActivity(), System.currentTimeMillis());
                            SharedPreferenceUtils.addDICT_105(getActivity(), JacksonUtil.serializeObjectToJson(ret.getResults()));
                            analyzeFacilitiesByDict(utilities);
                        } else {
                            // On failure the cache time is stored as 0 and no facilities are drawn
                            // for this view.
                            SharedPreferenceUtils.addCacheTime_105(getActivity(), 0L);
                        }
                    }
                });
            } else {
                analyzeFacilitiesByDict(utilities);
            }
        }
    }

    private void analyzeFacilitiesByDict(String[] utilities) {
        // An empty tag array, or an empty or missing dictionary, hides both the facilities title
        // and the flow layout.
        if (utilities == null || utilities.length == 0) {
            dismissFacilities();
        } else {
            Gson gson = new Gson();
            // The dictionary JSON is read back from preferences on each call, as written by the
            // request callback or an earlier fetch.
            List<SanBoxDict> dict_105s = gson.fromJson(SharedPreferenceUtils.getDICT_105(getActivity()), new TypeToken<List<SanBoxDict>>() {
            }.getType());
            if (dict_105s == null || dict_105s.size() == 0) {
                dismissFacilities();
            } else {
                boolean has = false;
                // For each tag, the first entry whose dictValue matches adds one icon tile. For
                // example, tags "1,9" with only "1" in the dictionary add one tile, and unmatched
                // tags are skipped.
                for (int i = 0; i < utilities.length; i++) {
                    for (int j = 0; j < dict_105s.size(); j++) {
                        SanBoxDict sanBoxDict = dict_105s.get(j);
                        if (utilities[i].equals(sanBoxDict.getDictValue())) {
                            //将设施添加进LinearLayout
                            has = true;
                            fl_organ_facilities.addView(createFacilitiesView(sanBoxDict.getIcon(), sanBoxDict.getDictName()));
                            break;
                        }
                    }
                }
                // The section is hidden only when no tag matched any dictionary entry.
                if (!has) {
                    dismissFacilities();
                }

            }
        }
    }

    private LinearLayout createFacilitiesView(String url, String name) {
        // Icon and caption share a 45 dp width so tiles align in the FlowLayout; the icon itself
        // is square.
        int wh = Utils.dip2px(getActivity(),45);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wh,wh);
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(lp);
        Utils.display(url, imageView);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(wh,LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(lp2);
        textView.setGravity(Gravity.CENTER);
        textView.setText(name);
        textView.setTextColor(0xff999999);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);

        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        return linearLayout;
    }

    private void dismissFacilities() {
        tv_organ_facilities_title.setVisibility(View.GONE);
        fl_organ_facilities.setVisibility(View.GONE);
    }

    private void reqDictListByType(RequestCallback callback) {
        SanBoxService SBService = SanBoxService.getInstance();
        // Type code "105" selects the dictionary that analyzeFacilities stores under its _105
        // preference keys.
        SBService.reqDictListByType(getActivity(), "105", callback);
    }

    private void analyzeBusiness(String category_tag, FlowLayout flowLayout, int dp1, int dp2, int fontSize) {
        // Null, empty or whitespace-only tags add no chips.
        if (category_tag != null && !TextUtils.isEmpty(category_tag.trim())) {
            String[] categorys = category_tag.split(",");
            List<String> names = new ArrayList<>();
            for (int i = 0; i < categorys.length; i++) {
                // Every category whose id equals a tag contributes its name, so duplicate ids in
                // the fetched list produce duplicate chips.
                for (int j = 0; j < businessModels.size(); j++) {
                    String id = businessModels.get(j).getId();
                    String name = businessModels.get(j).getName();
                    if (categorys[i].equals(id)) {
                        names.add(name);
                    }
                }
            }

            // dp1 sets the horizontal padding and dp2 the vertical; the only caller passes 8 and 3
            // dp with 12 sp text.
            int pxw = dp2px(dp1);
            int pxh = dp2px(dp2);
            for (int i = 0; i < names.size(); i++) {
                TextView textView = new TextView(getActivity());
                textView.setPadding(pxw, pxh, pxw, pxh);
                textView.setText(names.get(i));
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(0xffa4d323);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                textView.setBackgroundResource(R.drawable.corner_5_stroke_app_bg_app);
                flowLayout.addView(textView);

            }

        }
    }

    protected int dp2px(int dp) {
        // applyDimension multiplies by display density; for example, 8 dp at density 2.0 gives 16
        // px, and the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 查询全部业务类型
     */
    private void reqOrgCategoryMap() {
        SanBoxService service = SanBoxService.getInstance();
        service.reqOrgCategoryMap(getActivity(), new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                // Skips all work if the fragment was detached before the response arrived.
                if (getActivity() == null) {
                    return;
                }
                if (ret.isSucess()) {
                    Gson gson = new Gson();
                    // Results are serialized back to JSON and parsed again, so the untyped list
                    // becomes typed OrganBusinessModel objects.
                    List<OrganBusinessModel> organBusinessModels = gson.fromJson(gson.toJson(ret.getResults()), new TypeToken<List<OrganBusinessModel>>() {
                    }.getType());
                    // Chips are built only after categories arrive, because analyzeBusiness can
                    // resolve only ids already present in businessModels.
                    businessModels.addAll(organBusinessModels);
                    //业务类型
                    analyzeBusiness(organVipDetailModel.getCategory_tag(), fl_business_type, 8, 3, 12);
                }
            }
        });

    }
}

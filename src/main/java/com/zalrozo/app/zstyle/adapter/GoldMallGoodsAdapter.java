/*
 * Lays out gold-mall goods two to a row. The constructor fixes type from whether the list size is
 * even, getCount and getView use it to pair items, and an odd list leaves a single item in the
 * last row. getView binds each half's image, title, gold price and struck-out cash price, and sets
 * the vip and sale-type badges. The holder stores the two goods so a tap on either half opens
 * ActivityBanner with that item's url and a share banner.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityBanner;
import com.zalrozo.app.model.ModelBanners;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.GoldGoods;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;
import com.zalrozo.app.zstyle.weiget.PRImageView;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class GoldMallGoodsAdapter extends SanBoxAdapter {
    /**
     * 2 when the list size was even at construction and 1 when it was odd; it is set only in the
     * constructor.
     */
    private int type;

    private TextStyleUtils textStyleUtils = TextStyleUtils.getInstance();

    public GoldMallGoodsAdapter(Activity activity, List list) {
        super(activity, list);
        if (mList.size() % 2 == 0) {
            type = 2;
        } else {
            type = 1;
        }
    }

    @Override
    public int getCount() {
        // Rows are pairs, rounded up for odd lists: 4 goods give 2 rows and 5 goods give 3.
        return type == 2 ? (mList.size() / 2) : ((mList.size() + 1) / 2);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GoldGoods goldGoods1, goldGoods2;
        if (type == 2) {
            // Row p always shows index 2p on the left and 2p+1 on the right.
            goldGoods1 = (GoldGoods) mList.get(position * 2);
            goldGoods2 = (GoldGoods) mList.get(position * 2 + 1);
        } else {
            // In an odd list only the last row has one item; with 5 goods, row 2 shows index 4 and
            // the right half stays empty.
            if (position == ((mList.size() + 1) / 2) - 1) {
                goldGoods1 = (GoldGoods) mList.get(position * 2);
                goldGoods2 = null;
            } else {
                goldGoods1 = (GoldGoods) mList.get(position * 2);
                goldGoods2 = (GoldGoods) mList.get(position * 2 + 1);
            }
        }

        GoodsHold hold;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_goods, null);
            hold = new GoodsHold();
            SanBoxViewUtils.inject(hold, convertView);
            convertView.setTag(hold);
        } else {
            hold = (GoodsHold) convertView.getTag();
        }
        // Kept on the holder so the click handlers open the goods this reused row shows now.
        hold.data1 = goldGoods1;
        hold.data2 = goldGoods2;

        Utils.loadImageAll(goldGoods1.getImgurl(), hold.iv_goods1, 128);
        hold.tv_goods_name1.setText(goldGoods1.getTitle());
        hold.tv_goods_price1.setText(goldGoods1.getGoldPrice());
        // getPrice must be an integer string, because Integer.valueOf parses it before Utils.F2Y
        // formats it.
        hold.tv_goods_price_remark1.setText("¥" + Utils.F2Y(Integer.valueOf(goldGoods1.getPrice())));
        // The shared TextStyleUtils instance must be set to this view before the span is added.
        textStyleUtils.init(hold.tv_goods_price_remark1);
        // The strike span runs from 0 over the raw price string's length plus one, the extra
        // character being the "¥".
        textStyleUtils.addStrikeSpan(0, goldGoods1.getPrice().length() + 1);
        // Goods type "103" hides the cash price remark; every other type shows it, and
        // iv_choujian1 is hidden in both cases.
        if (goldGoods1.getGoodsType() != null && goldGoods1.getGoodsType().equals("103")) {
            hold.iv_choujian1.setVisibility(View.GONE);
            hold.tv_goods_price_remark1.setVisibility(View.GONE);
        } else {
            hold.iv_choujian1.setVisibility(View.GONE);
            hold.tv_goods_price_remark1.setVisibility(View.VISIBLE);
        }

        // The vip badge shows for any non-null vip value except "0".
        if (goldGoods1.getVip() != null && !"0".equals(goldGoods1.getVip())) {
            hold.iv_vip_goods1.setVisibility(View.VISIBLE);
        } else {
            hold.iv_vip_goods1.setVisibility(View.GONE);
        }

        // Sale type "2" shows the iv_ms badge; any other value, null included, hides it.
        if ("2".equals(goldGoods1.getSaleType())) {
            hold.iv_ms_goods1.setVisibility(View.VISIBLE);

        } else {
            hold.iv_ms_goods1.setVisibility(View.GONE);

        }

        // INVISIBLE keeps the empty half's layout space, unlike GONE. The else branch sets it
        // VISIBLE again because a recycled row may have hidden it.
        if (goldGoods2 == null) {
            hold.ll_item2.setVisibility(View.INVISIBLE);
        } else {
            hold.ll_item2.setVisibility(View.VISIBLE);

            Utils.loadImageAll(goldGoods2.getImgurl(), hold.iv_goods2, 128);
            hold.tv_goods_name2.setText(goldGoods2.getTitle());
            hold.tv_goods_price2.setText(goldGoods2.getGoldPrice());
            hold.tv_goods_price_remark2.setText("¥" + Utils.F2Y(Integer.valueOf(goldGoods2.getPrice())));
            textStyleUtils.init(hold.tv_goods_price_remark2);
            textStyleUtils.addStrikeSpan(0, goldGoods2.getPrice().length() + 1);
            // Same rules as the left item: type "103" hides the price remark, vip other than "0"
            // shows its badge, and sale type "2" shows its badge.
            if (goldGoods2.getGoodsType() != null && goldGoods2.getGoodsType().equals("103")) {
                hold.iv_choujian2.setVisibility(View.GONE);
                hold.tv_goods_price_remark2.setVisibility(View.GONE);
            } else {
                hold.iv_choujian2.setVisibility(View.GONE);
                hold.tv_goods_price_remark2.setVisibility(View.VISIBLE);
            }

            if (goldGoods2.getVip() != null && !"0".equals(goldGoods2.getVip())) {
                hold.iv_vip_goods2.setVisibility(View.VISIBLE);
            } else {
                hold.iv_vip_goods2.setVisibility(View.GONE);
            }

            if ("2".equals(goldGoods2.getSaleType())) {
                hold.iv_ms_goods2.setVisibility(View.VISIBLE);

            } else {
                hold.iv_ms_goods2.setVisibility(View.GONE);

            }
        }

        return convertView;
    }

    /**
     * Holder for one row of two goods; data1 and data2 hold the GoldGoods shown on the left and
     * the right.
     */
    class GoodsHold extends SanBoxHold {
        Object data1, data2;
        @SanBoxViewInject(R.id.ll_item1)
        LinearLayout ll_item1;
        @SanBoxViewInject(R.id.iv_goods1)
        PRImageView iv_goods1;
        @SanBoxViewInject(R.id.tv_goods_name1)
        TextView tv_goods_name1;
        @SanBoxViewInject(R.id.tv_goods_price1)
        TextView tv_goods_price1;
        @SanBoxViewInject(R.id.tv_goods_price_remark1)
        TextView tv_goods_price_remark1;
        @SanBoxViewInject(R.id.ll_item2)
        LinearLayout ll_item2;
        @SanBoxViewInject(R.id.iv_goods2)
        PRImageView iv_goods2;
        @SanBoxViewInject(R.id.tv_goods_name2)
        TextView tv_goods_name2;
        @SanBoxViewInject(R.id.tv_goods_price2)
        TextView tv_goods_price2;
        @SanBoxViewInject(R.id.tv_goods_price_remark2)
        TextView tv_goods_price_remark2;
        @SanBoxViewInject(R.id.iv_vip_goods1)
        ImageView iv_vip_goods1;
        @SanBoxViewInject(R.id.iv_choujian1)
        ImageView iv_choujian1;
        @SanBoxViewInject(R.id.iv_ms_goods1)
        ImageView iv_ms_goods1;

        @SanBoxViewInject(R.id.iv_vip_goods2)
        ImageView iv_vip_goods2;
        @SanBoxViewInject(R.id.iv_ms_goods2)
        ImageView iv_ms_goods2;
        @SanBoxViewInject(R.id.iv_choujian2)
        ImageView iv_choujian2;

        /**
         * Logs the event, then opens ActivityBanner with the left goods' url and title, plus a
         * ModelBanners built from its id, title, image url and goods url and a fixed share
         * message.
         */
        @SanBoxOnClick(R.id.ll_item1)
        public void ll_item1(View view) {
            TCAgent.onEvent(activity.getApplicationContext(), "金币商城-商城商品");
            Intent intent = new Intent(activity, ActivityBanner.class);
            intent.putExtra("url", ((GoldGoods) data1).getGoodsUrl());
            intent.putExtra("intro", ((GoldGoods) data1).getTitle());
            ModelBanners xFBanner = new ModelBanners(
                    ((GoldGoods) data1).getId(),
                    ((GoldGoods) data1).getTitle(),
                    "我在闪闪早教上发现了不错的商品，不花钱就能兑换，快来看看吧！",
                    ((GoldGoods) data1).getImgurl(),
                    null, null, ((GoldGoods) data1).getGoodsUrl());
            intent.putExtra("banner", xFBanner);
            activity.startActivity(intent);
        }

        /**
         * Same as ll_item1, but it opens the right item stored in data2.
         */
        @SanBoxOnClick(R.id.ll_item2)
        public void ll_item2(View view) {
            TCAgent.onEvent(activity.getApplicationContext(), "金币商城-商城商品");
            Intent intent = new Intent(activity, ActivityBanner.class);
            intent.putExtra("url", ((GoldGoods) data2).getGoodsUrl());
            intent.putExtra("intro", ((GoldGoods) data2).getTitle());
            ModelBanners xFBanner = new ModelBanners(
                    ((GoldGoods) data2).getId(),
                    ((GoldGoods) data2).getTitle(),
                    "我在闪闪早教上发现了不错的商品，不花钱就能兑换，快来看看吧！",
                    ((GoldGoods) data2).getImgurl(),
                    null, null, ((GoldGoods) data2).getGoodsUrl());
            intent.putExtra("banner", xFBanner);
            activity.startActivity(intent);
        }

    }
}

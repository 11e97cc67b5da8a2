/*
 * Fills the details screen from one item serialized into the goods extra: initView sets up the
 * title bar through initTop, parses the extra with GsonUtil into ShopListBean.ReturnDataBean, then
 * writes the image, the name and the points label.
 */
package com.zk.intelligentlock.goodsinfo;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elriria.baseapp.base.activity.BaseActivity;
import com.elriria.baseapp.json.GsonUtil;
import com.zk.intelligentlock.R;
import com.zk.intelligentlock.ShopListBean;

/**
 * Points-shop item details: image, name and points of the item passed as JSON in the goods extra.
 */
public class GoodsDetailsActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_goods_details;
    }

    @Override
    public void initView() {
        super.initView();
        initTop();
        ShopListBean.ReturnDataBean goods = new GsonUtil()
                .getJsonObject(getIntent().getStringExtra("goods"), ShopListBean.ReturnDataBean.class);
        // TextUtils.isEmpty is true for null as well as empty, so an item without an image URL
        // skips Glide and leaves the layout's own image in place.
        if (!TextUtils.isEmpty(goods.getGoods_img())) {
            Glide.with(mContext).load(goods.getGoods_img()).into((ImageView) getView(R.id.iv_goods_details_img));
        }
        ((TextView) getView(R.id.tv_goods_details_name)).setText(goods.getGoods_name());
        ((TextView) getView(R.id.tv_goods_details_points)).setText(goods.getPay_points() + "积分");
    }

    private void initTop() {
        ((TextView) getView(R.id.tv_title)).setText("商品详情");
        ImageView iv_title_back = getView(R.id.iv_title_back);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setImageResource(R.mipmap.top_back_arrow);
        // The back arrow just finishes this activity, returning to whichever screen started it.
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

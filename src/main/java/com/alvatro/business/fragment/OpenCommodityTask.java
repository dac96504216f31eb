/*
 * Main-thread task that opens CommodityActivity for one product: it packs the id, image URL and
 * introduction passed from the web page into a CommodityBean and sends it as the serializable
 * "bean" extra.
 */
package com.alvatro.business.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.alvatro.business.activity.CommodityActivity;
import com.alvatro.business.bean.CommodityBean;

class OpenCommodityTask implements Runnable {
    final WebViewFragment fragment;
    final String merchantProductId;
    final String imageUrl;
    final String introduce;

    OpenCommodityTask(WebViewFragment fragment, String merchantProductId, String imageUrl, String introduce) {
        this.fragment = fragment;
        this.merchantProductId = merchantProductId;
        this.imageUrl = imageUrl;
        this.introduce = introduce;
    }

    @Override
    public void run() {
        CommodityBean commodityBean = new CommodityBean();
        commodityBean.setMerchantProductId(merchantProductId);
        commodityBean.setImageUrlView(imageUrl);
        commodityBean.setIntroduce(introduce);

        Intent intent = new Intent(fragment.getActivity(), CommodityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", commodityBean);
        intent.putExtras(bundle);
        // Request code 0; WebViewFragment.onActivityResult ignores the code and reloads the page
        // on any RESULT_OK.
        fragment.startActivityForResult(intent, 0);

    }
}

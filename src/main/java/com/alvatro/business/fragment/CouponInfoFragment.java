/*
 * Shows the details of one coupon passed in through the fragment arguments, and handles the result
 * of deleting it. onActivityCreated reads the serialized coupon under "data" and sets up the
 * header, whose right button can start a delete. It then calls initViews to cache the text views
 * before bindData fills them, and that order matters because bindData writes only through the
 * cached fields. When the delete request answers with code 200, the same coupon goes back to the
 * calling activity as a RESULT_OK extra under "data" and the activity finishes. Any other code
 * shows the server message as a toast.
 */
package com.alvatro.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvatro.business.R;
import com.alvatro.business.bean.CouponInfoBean;
import com.alvatro.business.request.DeleteCouponRequest;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.HeadView;

public class CouponInfoFragment extends BaseFragment{
     CouponInfoBean couponInfo;
     TextView contentText;
     TextView rangeText,termsText,validityText;
     TextView availableText,unavailableText;
     TextView remarkText;
     TextView merchantAddressText;
     TextView merchantPhoneText;
     View rightContainer;
     TextView totalText;
     TextView surplusText;

    public static CouponInfoFragment newInstance(Bundle args) {
        CouponInfoFragment fragment = new CouponInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void reload() {
    }

    public void initViews() {

        contentView.findViewById(R.id.item_root).setBackgroundColor(getResources().getColor(R.color.common_bg));


        rightContainer=contentView.findViewById(R.id.rlRight);
        totalText= (TextView) contentView.findViewById(R.id.tvTotal);
        surplusText= (TextView) contentView.findViewById(R.id.tvSurplus);

        contentText= (TextView) contentView.findViewById(R.id.tvContent);
        rangeText= (TextView) contentView.findViewById(R.id.tvRange);
        termsText= (TextView) contentView.findViewById(R.id.tvTerms);
        validityText= (TextView) contentView.findViewById(R.id.tvValidityPeriod);
        availableText= (TextView) contentView.findViewById(R.id.tvShow_available);
        unavailableText= (TextView) contentView.findViewById(R.id.tvShow_available_z);
        remarkText= (TextView) contentView.findViewById(R.id.tvRemark);
        merchantAddressText= (TextView) contentView.findViewById(R.id.tvMerchantAddress);
        merchantPhoneText= (TextView) contentView.findViewById(R.id.tvMerchantTelephone);

    }

    public void bindData() {
        // A positive total count shows the right-hand block with the total and the remaining
        // count, which is total minus collected. For example, a total of 50 with 12 collected
        // shows 38. The show_available text goes to one of two views depending on this branch, and
        // the other view is blanked.
        if (couponInfo.getTotalCount()>0){
            rightContainer.setVisibility(View.VISIBLE);
            totalText.setText(couponInfo.getTotalCount()+"");
            int surplus=couponInfo.getTotalCount()-couponInfo.getCollectCount();
            surplusText.setText(surplus+"");
            availableText.setText(R.string.show_available);
            unavailableText.setText("");

        }else{
            rightContainer.setVisibility(View.GONE);
            unavailableText.setText(R.string.show_available);
            availableText.setText("");
        }

        // A coupon type of "1" is shown as a discount with the 折 suffix. Every other type is shown
        // as a money amount with 元.
        if(couponInfo.getCouponType().equalsIgnoreCase("1")){
            int whole=(int)couponInfo.getCouponContent();
            // Decimals are dropped when the fractional part is under 0.1. For example, 8.05 gives
            // whole = 8 and 8.05 < 8.1, so it shows "8折", while 8.5 shows "8.5折".
            if (couponInfo.getCouponContent()<whole+0.1){
                contentText.setText((int)couponInfo.getCouponContent()+"折");
            }else {
                contentText.setText(couponInfo.getCouponContent()+"折");
            }

        }else{
            // Amounts are truncated rather than rounded, so 20.9 shows as "20元".
            contentText.setText((int)couponInfo.getCouponContent()+"元");
        }

        rangeText.setText(couponInfo.getCouponRange());
        termsText.setText(couponInfo.getCouponTerms());
        validityText.setText("有效期："+couponInfo.getStartDate()+"—"+couponInfo.getEndDate());
        remarkText.setText(StringUtils.isEmpty(couponInfo.getRemark())?"":couponInfo.getRemark());
        // Slashes in the merchant address are shown as spaces, so "A/B" becomes "A B". An empty
        // address shows nothing.
        merchantAddressText.setText(StringUtils.isEmpty(couponInfo.getMerChantAdress())?"":couponInfo.getMerChantAdress().replace("/"," "));
        merchantPhoneText.setText(couponInfo.getMerchantPhone());

    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        // contentView and the head and load-more flags are set before delegating to the base
        // class's inflateContent.
        contentView = inflater.inflate(R.layout.fragment_coupon_info_layout, null);
        setShowHead(true);
        setCanLoadMore(false);
        super.inflateContent(inflater);
    }

    @Override
    public void onSuccess(Object data, Object request, boolean isCache) {
        super.onSuccess(data, request, isCache);
        // Callbacks can arrive after the fragment has left its activity. In that case there is
        // nothing to finish or toast.
        if (getActivity() == null)return;
        // The only request sent from this screen is DeleteCouponRequest, so the callback's request
        // is cast to it.
        DeleteCouponRequest deleteCouponRequest=(DeleteCouponRequest)request;
        if (deleteCouponRequest.getCode()==200){
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putSerializable("data",couponInfo);
            intent.putExtras(bundle);
            getActivity().setResult(android.app.Activity.RESULT_OK,intent);
            getActivity().finish();
        }else {

            UiHelper.showToast(getActivity(),deleteCouponRequest.getMessage());
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The coupon must be present under "data" because bindData dereferences it without a null
        // check.
        couponInfo = (CouponInfoBean) getArguments().getSerializable("data");

        ((HeadView) headView).setTitle(getString(R.string.title_coupon_info));
        ((HeadView) headView).setLeftImage(R.drawable.button_back_bg);
        ((HeadView) headView).setRightImage(R.drawable.button_delete_blue_bg);
        ((HeadView) headView).setOnClickListener(new CouponInfoHeadListener(this));
        initViews();
        bindData();

    }
}

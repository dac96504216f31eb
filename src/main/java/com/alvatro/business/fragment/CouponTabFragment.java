/*
 * Hosts two CouponListFragment pages in one container and switches between them with a radio
 * group. The header setup depends on the "type" argument: type 0, the default with no arguments,
 * gets send and out_date actions through SendCouponHeadListener, and any other type gets a back
 * button. Both pages receive this type as their statusType, while their own list types are 1 and
 * 0. When a RESULT_OK arrives for sendCouponRequestCode, both pages are told to remove the
 * returned coupon, or to reload when none is returned.
 */
package com.alvatro.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RadioGroup;

import com.alvatro.business.R;
import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.activity.SendCouponActivity;
import com.alvatro.business.bean.CouponInfoBean;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.widget.HeadView;

public class CouponTabFragment extends BaseFragment{
    RadioGroup radioGroup;
    /**
     * Index 0 holds list type 1 and index 1 holds list type 0. Both are filled in
     * onActivityCreated.
     */
    CouponListFragment[] pages = new CouponListFragment[2];
    int type=0;

    public static CouponTabFragment newInstance() {
        return new CouponTabFragment();
    }

    public static CouponTabFragment newInstanceWithArgs(Bundle args){
        CouponTabFragment fragment = new CouponTabFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void reload() {

    }

    public CouponListFragment getCurrentPage(){
        // Returns page 0 when it exists and is not hidden, and page 1 otherwise.
        return pages[0] != null && !pages[0].isHidden() ? pages[0] : pages[1];
    }

    public void openSendCoupon(){
        Intent intent=new Intent(getActivity(),SendCouponActivity.class);
        startActivityForResult(intent, MainTabActivity.sendCouponRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK && requestCode== MainTabActivity.sendCouponRequestCode) {

            CouponInfoBean model=null;
            if (data!=null && data.getSerializableExtra("data")!=null){
                model=(CouponInfoBean)data.getSerializableExtra("data");
            }
            // Both pages receive the same model. A null model makes each page clear and fetch
            // again from offset 0.
            pages[0].removeCoupon(model);
            pages[1].removeCoupon(model);
        }
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        setShowHead(true);
        setCanLoadMore(false);
        contentView = inflater.inflate(R.layout.fragment_coupon_tab_layout, null);
        super.inflateContent(inflater);
    }

    public void showPage(int index){
        // The tags "0" and "1" in the activity's fragment manager guard against adding a page
        // twice when showPage is called again.
        if (index == 0 && getActivity().getSupportFragmentManager().findFragmentByTag("0") == null) {
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_content_coupon, pages[index], "0").commit();
        } else if (index == 1 && getActivity().getSupportFragmentManager().findFragmentByTag("1") == null) {
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_content_coupon, pages[index], "1").commit();
        }
        // Showing the chosen page and hiding the other are committed as two separate transactions.
        getActivity().getSupportFragmentManager().beginTransaction().show(pages[index]).commit();
        getActivity().getSupportFragmentManager().beginTransaction().hide(pages[index == 0 ? 1 : 0]).commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle=getArguments();
        if (bundle!=null){
            type=bundle.getInt("type");
        }

        if (type==0){
            ((HeadView)headView).setTitle(getString(R.string.home_yhj));
            ((HeadView)headView).setLeftText(getString(R.string.send_coupons));
            ((HeadView)headView).setRightText(getString(R.string.out_date));
            ((HeadView)headView).setOnClickListener(new SendCouponHeadListener(this));
        }else{
            ((HeadView)headView).setTitle(getString(R.string.out_date));
            ((HeadView)headView).setLeftImage(R.drawable.button_back_bg);
            ((HeadView)headView).setOnClickListener(new CouponListHeadListener(this));
        }
        // Page 0 lists type 1 and page 1 lists type 0. Each gets this fragment's type as its
        // statusType, and page 0 is the one shown first.
        pages[0] = CouponListFragment.newInstance(1, type);
        pages[1] = CouponListFragment.newInstance(0, type);
        showPage(0);
        radioGroup = (RadioGroup) contentView.findViewById(R.id.radioGrop);
        radioGroup.setOnCheckedChangeListener(new CouponTabCheckListener(this));

        // Logs a different event code for the default screen than for the out_date screen.
        if (type==0){
            StatReporter.getInstance().logEvent("1003", "11_0_0_0_2");
        }else {
            StatReporter.getInstance().logEvent("1003", "11_0_0_0_4");
        }

    }
}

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

/**
 * Hosts two coupon lists as tabs. Type 0 has send and out_date header actions; any other type has
 * only a back button.
 */
public class CouponTabFragment extends BaseFragment{
    RadioGroup radioGroup;
    CouponListFragment[] pages = new CouponListFragment[2];
    int type=0;

    public static CouponTabFragment newInstance() {
        CouponTabFragment fragment = new CouponTabFragment();
        return fragment;
    }

    public static CouponTabFragment newInstanceWithArgs(Bundle args){
        CouponTabFragment fragment = new CouponTabFragment();
        fragment.b(args);
        return fragment;
    }
    @Override
    protected void reload() {

    }

    public void openSendCoupon(){
        Intent intent=new Intent(c(),SendCouponActivity.class);
        a(intent, MainTabActivity.sendCouponRequestCode);
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK && requestCode== MainTabActivity.sendCouponRequestCode) {

            CouponInfoBean model=null;
            if (data!=null && data.getSerializableExtra("data")!=null){
                model=(CouponInfoBean)data.getSerializableExtra("data");
            }
            // The result goes to both lists because the coupon may be in either. A null model
            // makes both lists reload.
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
        // Each page is added only once, under tag "0" or "1"; later calls only show and hide it.
        if (index == 0 && c().f().a("0") == null) {
            c().f().a().a(R.id.fragment_content_coupon, pages[index], "0").a();
        } else if (index == 1 && c().f().a("1") == null) {
            c().f().a().a(R.id.fragment_content_coupon, pages[index], "1").a();
        }
        // Shows the chosen page and hides the other one. index must be 0 or 1.
        c().f().a().b(pages[index]).a();
        c().f().a().a(pages[index == 0 ? 1 : 0]).a();
    }

    @Override
    public void e(Bundle savedInstanceState) {
        super.e(savedInstanceState);

        Bundle bundle=b();
        if (bundle!=null){
            type=bundle.getInt("type");
        }

        if (type==0){
            ((HeadView)headView).setTitle(a(R.string.home_yhj));
            ((HeadView)headView).setLeftText(a(R.string.send_coupons));
            ((HeadView)headView).setRightText(a(R.string.out_date));
            ((HeadView)headView).setOnClickListener(new SendCouponHeadListener(this));
        }else{
            ((HeadView)headView).setTitle(a(R.string.out_date));
            ((HeadView)headView).setLeftImage(R.drawable.button_back_bg);
            ((HeadView)headView).setOnClickListener(new CouponListHeadListener(this));
        }
        // Page 0 lists type 1 and page 1 lists type 0. Both use this screen's type as their
        // status.
        pages[0] = CouponListFragment.newInstance(1, type);
        pages[1] = CouponListFragment.newInstance(0, type);
        // The pages must exist before showPage adds them.
        showPage(0);
        radioGroup = (RadioGroup) contentView.findViewById(R.id.radioGrop);
        radioGroup.setOnCheckedChangeListener(new TabCheckListener(this));

        if (type==0){
            StatReporter.getInstance().logEvent("1003", "11_0_0_0_2");
        }else {
            StatReporter.getInstance().logEvent("1003", "11_0_0_0_4");
        }

    }
}

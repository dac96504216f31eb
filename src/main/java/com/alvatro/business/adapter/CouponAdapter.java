/*
 * Renders coupon beans from a list held by reference into coupon_list_item_layout rows. getView
 * reuses the CouponViewHolder cached in the row tag and then fills three areas: a count panel
 * shown only when the coupon has a positive total, the face value formatted by coupon type, and
 * the range, terms and validity texts.
 */
package com.alvatro.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatro.business.R;
import com.alvatro.business.bean.CouponInfoBean;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    Context context;
    List<CouponInfoBean> coupons;

    /**
     * Keeps the caller's list itself, so changes made to it appear after notifyDataSetChanged. It
     * must be non-null because getCount reads its size directly.
     */
    public CouponAdapter(Context context, List<CouponInfoBean> coupons) {
        this.context = context;
        this.coupons = coupons;


    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        if (convertView == null) {
            holder = new CouponViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_item_layout, null);
            holder.rightLayout = convertView.findViewById(R.id.rlRight);
            holder.totalView = (TextView) convertView.findViewById(R.id.tvTotal);
            holder.surplusView = (TextView) convertView.findViewById(R.id.tvSurplus);
            holder.contentView = (TextView) convertView.findViewById(R.id.tvContent);
            holder.rangeView = (TextView) convertView.findViewById(R.id.tvRange);
            holder.termsView = (TextView) convertView.findViewById(R.id.tvTerms);
            holder.validityView = (TextView) convertView.findViewById(R.id.tvValidityPeriod);
            holder.availableView = (TextView) convertView.findViewById(R.id.tvShow_available);
            holder.availableZView = (TextView) convertView.findViewById(R.id.tvShow_available_z);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        CouponInfoBean bean = coupons.get(position);
        // Both branches set both availability views and the panel visibility, because a recycled
        // row may still hold the other case's state.
        if(bean.getTotalCount()>0){
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.totalView.setText(bean.getTotalCount()+"");
            // Remaining count is issued minus collected. For example, a total of 100 with 30
            // collected shows 100 and 70.
            int surplus = bean.getTotalCount()-bean.getCollectCount();
            holder.surplusView.setText(surplus+"");
            holder.availableView.setText(R.string.show_available);
            holder.availableZView.setText("");
        }else{
            holder.rightLayout.setVisibility(View.GONE);
            holder.availableZView.setText(R.string.show_available);
            holder.availableView.setText("");
        }

        if(bean.getCouponType().equalsIgnoreCase("1")){ //折扣券
            // Drops the decimal when it is below 0.1. For example, 8.05 gives whole 8 and 8.05 <
            // 8.1, so it shows 8折; 8.5 is not below 8.1, so it shows 8.5折.
            int whole = (int)bean.getCouponContent();
            if(bean.getCouponContent()<whole+0.1){
                holder.contentView.setText((int)bean.getCouponContent()+"折");
            }else{
                holder.contentView.setText(bean.getCouponContent()+"折");
            }
        }else{
            // The int cast truncates non-discount values toward zero, so 5.9 shows as 5元.
            holder.contentView.setText((int)bean.getCouponContent()+"元");
        }
        holder.rangeView.setText(bean.getCouponRange());
        holder.termsView.setText(bean.getCouponTerms());

        // Start and end dates are printed as the bean returns them, joined by a dash after the
        // validity label.
        holder.validityView.setText("有效期："+bean.getStartDate()+"—"+bean.getEndDate());
        return convertView;
    }
}

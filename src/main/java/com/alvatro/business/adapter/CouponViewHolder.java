package com.alvatro.business.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * 优惠券
 */
public class CouponViewHolder {
    final CouponAdapter owner;
    View rightLayout;
    TextView totalView;
    TextView surplusView;
    TextView contentView;
    TextView rangeView;
    TextView termsView;
    TextView validityView;
    TextView  availableView;
    TextView  availableZView;

    /**
     * Instantiates a new coupon view holder.
     *
     * @param owner the owner
     */
    public CouponViewHolder(CouponAdapter owner) {
        // The adapter this holder belongs to.
        this.owner = owner;
    }
}

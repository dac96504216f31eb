/*
 * Shows a paged list of fans and appends a loading footer row until the caller marks the data
 * finished. getCount adds one slot while finished is false, and getView returns a freshly built
 * FooterView for that last slot. Every other position binds a FansInfoBean into fans_item_layout
 * through a cached FansViewHolder. Avatars are loaded with Picasso into a bordered circular view
 * at a 60dp square, and the text rows combine bean values with fixed labels.
 */
package com.alvatro.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alvatro.business.R;
import com.alvatro.business.bean.FansInfoBean;
import com.alvatro.business.util.ScreenUtil;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.widget.CircleImageView;
import com.alvatro.business.widget.FooterView;

import java.util.List;

public class FansAdapter extends BaseAdapter {


    Context context;

    List<FansInfoBean> fans;

    /**
     * False while more pages may come. It decides whether getCount reserves the footer slot.
     */
    boolean finished;
    int logoHeight;
    int logoWidth;
    /**
     * Footer size: the screen width minus 30dp wide, wrapping its content in height.
     */
    AbsListView.LayoutParams itemLayoutParams;

    public FansAdapter(Context context, List<FansInfoBean> fans ) {
        this.context = context;
        this.logoHeight = ScreenUtil.dpToPx(this.context, 60.0);
        this.logoWidth = logoHeight;
        this.fans = fans;

        itemLayoutParams = new AbsListView.LayoutParams(ScreenUtil.getScreenWidth(this.context) - ScreenUtil.dpToPx(this.context, 30.0), AbsListView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Takes a boxed Boolean, so a null argument fails on unboxing. Callers must call
     * notifyDataSetChanged to add or drop the footer row.
     */
    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Counts real fans only, excluding the footer slot that getCount may add.
     */
    public int getFansCount() {
        return fans == null ? 0 : fans.size();
    }

    @Override
    public int getCount() {
        // Example: 10 fans that are not finished give 11 rows, and position 10 is the footer.
        return fans == null ? 0 : (finished ? fans.size() : fans.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        return fans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {

            // 未加载完时最后一项为加载更多
            if (! finished && position == getCount() - 1) {
                FooterView footerView = new FooterView(context);
                footerView.setLayoutParams(itemLayoutParams);
                return footerView;
            }
            FansViewHolder holder;
            // A recycled footer has no holder tag, so it is treated like a missing view and a new
            // fan row is inflated instead.
            if (convertView == null || convertView instanceof FooterView) {
                holder = new FansViewHolder(this);
                convertView = LayoutInflater.from(context).inflate(R.layout.fans_item_layout, null);
                holder.logoView = (CircleImageView) convertView.findViewById(R.id.imgUserLogo);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.sexView = (TextView) convertView.findViewById(R.id.six);
                holder.ageView = (TextView) convertView.findViewById(R.id.age);
                holder.integralView = (TextView) convertView.findViewById(R.id.integral);
                holder.fansAgeView = (TextView) convertView.findViewById(R.id.fage);

                holder.logoView.setBorderColor(context.getResources().getColor(R.color.blue));
                holder.logoView.setBorderWidth(1);
                convertView.setTag(holder);
            } else {
                holder = (FansViewHolder) convertView.getTag();
            }

            FansInfoBean bean = fans.get(position);

            // Resizes to the 60dp square computed in the constructor and center-crops so that the
            // circular view is filled.
            Picasso.with(context).load(bean.getHeadImgUrlView())
                    .resize(logoHeight, logoWidth).centerCrop()
                    .placeholder(R.mipmap.uhui_default)
                    .into(holder.logoView);
            holder.nameView.setText(bean.getNickName());
            holder.sexView.setText(bean.getSex());
            // Only a non-empty sex changes the color: 男 gets a light blue, and any other value
            // gets a pink.
            if (!StringUtils.isEmpty(bean.getSex())) {
                if (bean.getSex().equalsIgnoreCase("男")) {
                    holder.sexView.setTextColor(Color.parseColor("#56c5ee"));
                } else {
                    holder.sexView.setTextColor(Color.parseColor("#f5086e"));
                }
            }
            // Each value sits above its label on a second line. For example, age 25 shows 25 with
            // 年龄 beneath it.
            holder.ageView.setText(bean.getAge() + "\n年龄");
            holder.integralView.setText(bean.getIntegralFromMer() + "\n本店积分");
            holder.fansAgeView.setText(bean.getFansAge() + "天\n粉龄");

            return convertView;
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
}

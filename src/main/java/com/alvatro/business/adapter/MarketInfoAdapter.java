/*
 * Shows market entries as list rows: validity range, creation date, counters, content text and a
 * nested image grid. Rows are recycled through MarketViewHolder, and every bind attaches new
 * listeners. The whole row opens the detail screen, delete is always active, and takedown and
 * share are active only for enabled entries. replaceItems copies the given entries into the
 * adapter's own list and does not refresh the view.
 */
package com.alvatro.business.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alvatro.business.R;
import com.alvatro.business.bean.MarketInfoBean;
import com.alvatro.business.fragment.MarketListFragment;
import com.alvatro.business.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MarketInfoAdapter extends BaseAdapter {

    /**
     * Owned by the adapter. replaceItems copies into it, so later changes to the caller's list are
     * not seen here.
     */
    List<MarketInfoBean> infos = new ArrayList<MarketInfoBean>();
    Activity activity;
    int itemWidth;
    int itemHeight;
    MarketListFragment callback;

    public MarketInfoAdapter(Activity activity, MarketListFragment callback) {
        this.activity = activity;
        itemWidth = ScreenUtil.dpToPx(this.activity, 106.0);
        itemHeight = ScreenUtil.dpToPx(this.activity, 106.0);
        this.callback = callback;
    }

    /**
     * Clears first, then copies. A null argument throws NullPointerException after the list has
     * already been emptied.
     */
    public void replaceItems(List<MarketInfoBean> data) {
        infos.clear();
        infos.addAll(data);
    }


    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final MarketViewHolder holder;
        if (view == null) {
            holder = new MarketViewHolder(this);
            view = LayoutInflater.from(activity).inflate(R.layout.market_info_item_layout, null);

            holder.validityView = (TextView) view.findViewById(R.id.tvdate);
            holder.releaseTimeView = (TextView) view.findViewById(R.id.tvReleaseTime);
            holder.contentView = (TextView) view.findViewById(R.id.tvcontent);
            holder.gridView = (GridView) view.findViewById(R.id.gridview);
            holder.praiseCountView = (TextView) view.findViewById(R.id.tvdzrs);
            holder.readCountView = (TextView) view.findViewById(R.id.tvydrs);
            holder.shareCountView = (TextView) view.findViewById(R.id.tvfxrs);


            holder.deleteView = (TextView) view.findViewById(R.id.delete);
            holder.underView = (TextView) view.findViewById(R.id.under);
            holder.shareView = (TextView) view.findViewById(R.id.tvShare);
            holder.itemView = view.findViewById(R.id.item);

            view.setTag(holder);
        } else {
            holder = (MarketViewHolder) view.getTag();
        }

        final MarketInfoBean info = infos.get(position);
        String startTime = info.getStartDate();
        String endTime = info.getEndDate();
        // Built as the validity label followed by "start--end", using the raw date strings as
        // given.
        String validity = activity.getResources().getString(R.string.validity_period) + startTime + "--" + endTime;
        holder.validityView.setText(validity);
        // The "" prefix turns each counter into a String, so setText does not treat the number as
        // a resource id.
        holder.praiseCountView.setText("" + info.getPraiseCount());
        holder.shareCountView.setText("" + info.getShareCount());
        holder.readCountView.setText("" + info.getReadCount());
        holder.contentView.setText("" + info.getContent());
        holder.releaseTimeView.setText(info.getCreatedDate());

        // A missing or empty image list sets a null adapter, so a recycled row does not keep the
        // previous entry's images. Otherwise a new ImageGridAdapter is made on each bind.
        if(info.getSalesImageList()==null || info.getSalesImageList().size()==0){
            holder.gridView.setAdapter(null);
        }else {
            ImageGridAdapter adapter = new ImageGridAdapter(activity, info.getSalesImageList());
            holder.gridView.setAdapter(adapter);
        }

        // Each listener captures the bean bound right now, so a recycled row acts on the entry it
        // currently shows.
        holder.itemView.setOnClickListener(new MarketDetailClickListener(this,info));
        //执行删除操作
        holder.deleteView.setOnClickListener(new MarketDeleteClickListener(this,info));

        // For disabled entries both labels are emptied and their listeners set to null. This
        // replaces listeners left by an enabled entry previously bound to this row.
        if (info.isEnabled()) {
           holder.underView.setText(R.string.under);
           //执行下架操作
           holder.underView.setOnClickListener(new MarketUnderClickListener(this,info));

            holder.shareView.setText(R.string.share);
            //执行分享
            holder.shareView.setOnClickListener(new MarketShareClickListener(this,info));
        } else {
            holder.underView.setText("");
            holder.underView.setOnClickListener(null);
            holder.shareView.setText("");
            holder.shareView.setOnClickListener(null);
        }

        return view;
    }
}

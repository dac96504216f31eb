/*
 * Drives a form that creates or edits a market entry with text, a start and end date and up to six
 * images, and publishes it through UploadStarter or deletes it through DeleteSalesRequest.
 * onActivityCreated fills the views and the startDate, endDate and images state, which the
 * package's listener classes read and write directly. Publishing sends common params plus the form
 * fields, with local images as files and remote ones by id. MarketUploadCallback, onSuccess or
 * onError later end the loading state through resetLoading. On success the host activity gets
 * RESULT_OK and finishes.
 */
package com.alvatro.business.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.adapter.DetailImageAdapter;
import com.alvatro.business.bean.ImageBean;
import com.alvatro.business.bean.MarketInfoBean;
import com.alvatro.business.request.ApiUrls;
import com.alvatro.business.request.DeleteSalesRequest;
import com.alvatro.business.request.ParamRequest;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.upload.UploadStarter;
import com.alvatro.business.util.AppUtil;
import com.alvatro.business.util.DateUtil;
import com.alvatro.business.util.FileUtil;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.HeadView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for publishing a new market entry or for editing, re-publishing or deleting an existing
 * one. Edit mode is used when getArguments() returns a bundle carrying a MarketInfoBean under "data".
 */
public class PublishMarketFragment extends BaseFragment implements View.OnClickListener {

    TextView publishDateView;

    EditText contentEdit;

    TextView startDateView;
    TextView endDateView;

    GridView imageGrid;

    /**
     * Its tag is "0", "1" or "2" depending on the entry's state, and trackClick reads it to choose
     * the event to log.
     */
    Button publishButton;

    /**
     * Hidden in create mode; in edit mode it shows the praise, read and share counts.
     */
    View rlMarketNumberView;
    TextView praiseCountView;
    TextView readCountView;

    TextView shareCountView;

    /**
     * Once onActivityCreated() hands this list to imageAdapter, change its contents in place rather than
     * reassigning it, or the adapter keeps showing the old list.
     */
    List<ImageBean> images = new ArrayList<ImageBean>();

    DetailImageAdapter imageAdapter;

    /**
     * Each array holds {year, month 1-12, day}. The picker classes convert the month to and from
     * DatePickerDialog's 0-based months.
     */
    int[] startDate = new int[3], endDate = new int[3];

    /**
     * Null in create mode; onClick uses it to tell create from edit.
     */
    MarketInfoBean marketInfo;

    public static PublishMarketFragment newInstance() {
        return new PublishMarketFragment();
    }

    public static PublishMarketFragment newInstanceWithArgs(Bundle args) {
        PublishMarketFragment instance = new PublishMarketFragment();
        instance.setArguments(args);
        return instance;
    }

    /**
     * 加载选择的图片
     */
    public void loadSelectedImages() {
        // Appends rather than replaces, using each recent path as both thumbnail and URL. It must
        // run after onActivityCreated has created imageAdapter. onClick uploads these entries as
        // files unless the path starts with "http".
        for (int i = 0; i < FileUtil.recentPaths.size(); i++) {
            ImageBean bean = new ImageBean();
            bean.setThumbnailView(FileUtil.recentPaths.get(i));
            bean.setImageUrl(FileUtil.recentPaths.get(i));
            images.add(bean);
        }
        imageAdapter.notifyDataSetChanged();

    }

    /**
     * Copies into the existing list instead of assigning, so imageAdapter keeps seeing the same
     * list object.
     */
    public void setImages(List<ImageBean> images) {
        this.images.clear();
        this.images.addAll(images);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void reload() {
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.fragment_market_detail_layout, null);
        setShowHead(true);
        super.inflateContent(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((HeadView) headView).setLeftImage(R.drawable.button_back_bg);


        ((HeadView) headView).setTitle(getString(R.string.publish_market_title));

        publishDateView = (TextView) contentView.findViewById(R.id.publish_date);
        contentEdit = (EditText) contentView.findViewById(R.id.editText);
        startDateView = (TextView) contentView.findViewById(R.id.start_date);
        endDateView = (TextView) contentView.findViewById(R.id.end_date);

        imageGrid = (GridView) contentView.findViewById(R.id.gridview);

        rlMarketNumberView = contentView.findViewById(R.id.rlmarket_umber);
        praiseCountView = (TextView) contentView.findViewById(R.id.tvdzrs);

        readCountView = (TextView) contentView.findViewById(R.id.tvydrs);
        shareCountView = (TextView) contentView.findViewById(R.id.tvfxrs);

        publishButton = (Button) contentView.findViewById(R.id.btnBlue);
        publishButton.setOnClickListener(this);


        // Used only in create mode; edit mode formats dates through DateUtil.buildDateKey.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        if (getArguments() == null) {

            rlMarketNumberView.setVisibility(View.GONE);
            publishButton.setText(R.string.publish);

            // Create mode: the start date is today and the end date is one year later.
            Date publishDate = new Date();
            publishDateView.setText(getString(R.string.publish_date)
                    + dateFormat.format(publishDate));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(publishDate);
            // Calendar.MONTH is 0-based, so one is added to store months as 1-12.
            startDate[0] = calendar.get(Calendar.YEAR);
            startDate[1] = calendar.get(Calendar.MONTH) + 1;
            startDate[2] = calendar.get(Calendar.DAY_OF_MONTH);
            startDateView.setText(dateFormat.format(publishDate));

            calendar.add(Calendar.YEAR, 1);//1年后
            endDate[0] = calendar.get(Calendar.YEAR);
            endDate[1] = calendar.get(Calendar.MONTH) + 1;
            endDate[2] = calendar.get(Calendar.DAY_OF_MONTH);
            endDateView.setText(dateFormat.format(calendar.getTime()));

            this.publishButton.setTag("1");

        } else {
            // Edit mode: the form, counts, images and button are filled from the MarketInfoBean
            // passed under "data".
            marketInfo = (MarketInfoBean) getArguments()
                    .getSerializable("data");

            contentEdit.setText(marketInfo.getContent());
            // If a date string fails to parse, the exception is printed and the following array
            // keeps its earlier values (zeros, or just the end date unset if only it fails), while
            // the counts and images below still load.
            try {

                long starTime = Date.parse(marketInfo.getStartDate());
                Calendar starCalendar = Calendar.getInstance();
                starCalendar.setTimeInMillis(starTime);
                startDate[0] = starCalendar.get(Calendar.YEAR);
                startDate[1] = starCalendar.get(Calendar.MONTH) + 1;
                startDate[2] = starCalendar.get(Calendar.DAY_OF_MONTH);
                startDateView.setText(DateUtil.buildDateKey(startDate, "/"));
                long endTime = Date.parse(marketInfo.getEndDate());
                // The same Calendar is reused for the end date.
                starCalendar.setTimeInMillis(endTime);
                endDate[0] = starCalendar.get(Calendar.YEAR);
                endDate[1] = starCalendar.get(Calendar.MONTH) + 1;
                endDate[2] = starCalendar.get(Calendar.DAY_OF_MONTH);
                endDateView.setText(DateUtil.buildDateKey(endDate, "/"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Appending "" makes the count a string, so setText takes it as text rather than as a
            // resource id.
            this.praiseCountView.setText(marketInfo.getPraiseCount() + "");
            this.readCountView.setText(marketInfo.getReadCount() + "");
            this.shareCountView.setText(marketInfo.getShareCount() + "");

            // Reassigned here, before imageAdapter is built below, so the adapter receives the
            // entry's image list.
            this.images = marketInfo.getSalesImageList();

            ((HeadView) headView).setRightImage(R.drawable.button_delete_blue_bg);

            // An enabled entry gets save (tag "2"). A disabled, expired one gets shelves (tag
            // "0"). A disabled, unexpired one gets publish (tag "1").
            if (marketInfo.isEnabled()) {
                publishButton.setText(R.string.save);
                publishButton.setTag("2");
            } else {
                if (marketInfo.isExpire()) {
                    publishButton.setText(R.string.shelves);
                    publishButton.setTag("0");
                } else {
                    publishButton.setText(R.string.publish);
                    publishButton.setTag("1");
                }

            }

        }

        ((HeadView) headView).setOnClickListener(new PublishMarketHeadListener(this));

        // Built after both branches have settled which list images refers to.
        imageAdapter = new DetailImageAdapter(getActivity(), images);
        imageGrid.setAdapter(imageAdapter);

        imageGrid.setOnItemClickListener(new ImageItemClickListener(this));
        imageGrid.setOnItemLongClickListener(new ImageItemLongClickListener(this));

        startDateView.setOnClickListener(new StartDatePickerOpener(this));

        endDateView.setOnClickListener(new EndDatePickerOpener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rewrites the end date label from endDate each time the fragment resumes.
        endDateView.setText(DateUtil.buildDateKey(endDate, "/"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends any loading state so a paused screen leaves no dialog showing and no button
        // disabled.
        resetLoading();
    }

    @Override
    public void onError(VolleyError error, Object request) {
        super.onError(error, request);
        // Skips the reset when getActivity() returns null.
        if (this.getActivity() != null) {
            resetLoading();
        }
    }

    /**
     * Only the yes button gets a listener here; it starts the delete through DeleteMarketListener.
     */
    public void confirmDelete(final MarketInfoBean market) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.show();
        confirmDialog.contentView.setText(getString(R.string.delete_hit));
        confirmDialog.yesView.setOnClickListener(new DeleteMarketListener(this, market, confirmDialog));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBlue: {
                // Empty text stops with a toast before any loading state is entered.
                String content = contentEdit.getText().toString();
                if (StringUtils.isEmpty(content)) {
                    UiHelper.showToast(getActivity(),
                            getString(R.string.market_null));
                    return;
                }

                // The button stays disabled and the progress dialog stays up until resetLoading;
                // LoadingKeyListener stops the back key from closing the dialog.
                this.publishButton.setEnabled(false);
                progressDialog = null;
                progressDialog = ProgressDialog.show(getActivity(), null,
                        getString(R.string.loading));
                progressDialog.setOnKeyListener(new LoadingKeyListener(this));

                String startDateKey = DateUtil.buildDateKey(this.startDate, "");

                String endDateKey = DateUtil.buildDateKey(this.endDate, "");
                // Create mode sends empty type and salesId; edit mode sends the entry's enabled
                // value and id.
                String type = "";
                String salesId = "";
                if (this.marketInfo != null) {
                    type = this.marketInfo.getEnabled();
                    salesId = this.marketInfo.getSalesId();
                }
                AppUtil.hideKeyboard(getActivity(), null);

                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.putAll(ParamRequest.buildCommonParams());
                // Each null is replaced by "", so no parameter value is null.
                paramMap.put("content", content == null ? "" : content);
                paramMap.put("startDate", startDateKey == null ? "" : startDateKey);
                paramMap.put("endDate", endDateKey == null ? "" : endDateKey);
                paramMap.put("type", type == null ? "" : type);
                paramMap.put("salesId", salesId == null ? "" : salesId);

                List<String> imgs = new ArrayList<String>();
                StringBuilder imageIds = new StringBuilder();
                // A URL starting with "http" sends only its id, each followed by "|", so ids 7 and
                // 9 give "7|9|". Any other URL is a local path added to imgs for upload as a file.
                for (int i = 0; i < this.images.size(); i++) {
                    if (this.images.get(i).getImageUrl().indexOf("http") == 0) {
                        imageIds.append(images.get(i).getImageId()).append("|");
                    } else {
                        imgs.add(images.get(i).getImageUrl());
                    }
                }
                paramMap.put("imageList", imageIds.toString());
                // Runs asynchronously; the outcome arrives through MarketUploadCallback.
                new UploadStarter(paramMap, imgs, ApiUrls.bizInfoAddUrl, new MarketUploadCallback(this)).start();
            }
            break;
        }
    }

    /**
     * Re-enables the publish button and dismisses the progress dialog only if it exists and is
     * showing, so repeated calls from onPause, onError, onSuccess and the upload runnables do no
     * harm.
     */
    final void resetLoading() {
        this.publishButton.setEnabled(true);
        synchronized (ProgressDialog.class) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * A delete request logs one fixed event. Any other request logs the event matching the
     * button's tag, and a tag other than "0", "1" or "2" logs nothing.
     */
    public void trackClick(Object request) {
        if (request instanceof DeleteSalesRequest) {
            StatReporter.getInstance().logEvent("1003", "10_1_0_0_4");
        } else {
            if (publishButton.getTag().toString().equalsIgnoreCase("0")) {
                StatReporter.getInstance().logEvent("1003", "10_1_0_0_3");
            } else if (publishButton.getTag().toString().equalsIgnoreCase("1")) {
                StatReporter.getInstance().logEvent("1003", "10_1_0_0_1");
            } else if (publishButton.getTag().toString().equalsIgnoreCase("2")) {
                StatReporter.getInstance().logEvent("1003", "10_1_0_0_2");
            }
        }
    }

    @Override
    public void onSuccess(Object response, Object request, boolean hitCache) {
        // This runs before the getActivity() null check, so the event is logged even when nothing else
        // happens.
        trackClick(request);
        if (this.getActivity() == null) {
            return;
        }
        resetLoading();

        // A non-null response closes the screen with RESULT_OK, and a delete also passes
        // marketInfo back as "data". A null response shows the request's message for a delete and
        // does nothing more otherwise.
        if (response != null) {
            Intent intent = new Intent(getActivity(), MainTabActivity.class);

            if (request instanceof DeleteSalesRequest) {
                intent.putExtra("data", marketInfo);
            }

            // Clearing in place also empties the grid adapter's list before the activity finishes.
            this.images.clear();
            this.getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            if (request instanceof DeleteSalesRequest) {
                UiHelper.showToast(this.getActivity(), ((DeleteSalesRequest) request).getMessage());
            }
        }
    }
}

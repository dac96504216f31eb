/*
 * Shows the signed-in merchant's profile and settings page and keeps it in step with
 * AccountManager. onCreateView inflates the layout and binds the widgets. onActivityCreated then
 * registers this fragment as an account observer, loads the authentication labels, reads the
 * current account, asks for fresh merchant info and fills the views through refreshViews. Later
 * account changes arrive in onAccountUpdated; if they come off the main thread they only set
 * pendingRefresh, which onResume consumes. Settings rows go through onClick to other screens,
 * confirm dialogs or a config request, whose reply comes back through onSuccess or onError, and
 * onDestroy removes the observer.
 */
package com.alvatro.business.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.activity.AboutActivity;
import com.alvatro.business.activity.AccountInfoActivity;
import com.alvatro.business.activity.AuthenticationActivity;
import com.alvatro.business.activity.ChangePasswordActivity;
import com.alvatro.business.activity.ChangePhoneActivity;
import com.alvatro.business.activity.FeedbackActivity;
import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.bean.ConfigBean;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.listener.AccountListener;
import com.alvatro.business.request.ResultCallback;
import com.alvatro.business.request.ConfigRequest;
import com.alvatro.business.request.LogoutRequest;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.AppUtil;
import com.alvatro.business.util.ScreenUtil;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.UiHelper;
import com.alvatro.business.widget.CircleImageView;
import com.alvatro.business.widget.HeadView;

public class AccountFragment extends Fragment implements View.OnClickListener, AccountListener, ResultCallback {

    View rootView;
    HeadView headView;
    CircleImageView logoImage;
    LinearLayout starLayout;
    TextView authenticationView;
    TextView shopNameView;
    TextView categoryView;
    TextView integralView;
    TextView majorView;
    TextView tradeAreaView;
    TextView addressView;
    TextView telephoneView;
    TextView linnetView;
    TextView versionView;

    /**
     * Latest account snapshot; it is replaced on every onAccountUpdated call, even when the view
     * refresh has to wait for onResume.
     */
    AccountBean account;
    /**
     * Shared by the check-update and logout flows; the result callbacks close it only if it is
     * still showing.
     */
    ProgressDialog progressDialog;
    /**
     * Labels indexed by the numeric isIdentity value, loaded in onActivityCreated before the first
     * refreshViews reads them.
     */
    String[] authenticationLabels;
    /**
     * Set when an account update arrives off the main thread; onResume clears it and redraws once,
     * so several such updates collapse into one refresh.
     */
    Boolean pendingRefresh = false;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    /**
     * Must run after rootView is inflated. It caches the widgets that refreshViews fills and
     * points every settings row at onClick; the authentication entry is wired later, in
     * refreshViews, and only when it applies.
     */
    private void initViews() {
        headView = (HeadView) rootView.findViewById(R.id.head);
        headView.setTitle(getString(R.string.home_me));
        headView.setLeftText(getString(R.string.user_home_page));
        headView.setOnClickListener(new HomePageClickListener(this));
        logoImage = (CircleImageView) rootView.findViewById(R.id.imgUserLogo);
        starLayout = (LinearLayout) rootView.findViewById(R.id.star_level);
        authenticationView = (TextView) rootView.findViewById(R.id.authentication);
        shopNameView = (TextView) rootView.findViewById(R.id.tvShopName);
        categoryView = (TextView) rootView.findViewById(R.id.tvCategory);
        integralView = (TextView) rootView.findViewById(R.id.tvIntegral);
        majorView = (TextView) rootView.findViewById(R.id.tvMajor);
        tradeAreaView = (TextView) rootView.findViewById(R.id.tvTradeArea);
        addressView = (TextView) rootView.findViewById(R.id.tvAddress);
        telephoneView = (TextView) rootView.findViewById(R.id.tvTelephone);
        linnetView = (TextView) rootView.findViewById(R.id.tvLinnet);
        rootView.findViewById(R.id.tvGuanyuwomen).setOnClickListener(this);
        rootView.findViewById(R.id.tvCheckUpdate).setOnClickListener(this);
        rootView.findViewById(R.id.tvFeedbook).setOnClickListener(this);
        rootView.findViewById(R.id.tvClearCache).setOnClickListener(this);
        rootView.findViewById(R.id.tvChangePassword).setOnClickListener(this);
        rootView.findViewById(R.id.btnLogout).setOnClickListener(this);
        rootView.findViewById(R.id.tvBinding_cell_phone).setOnClickListener(this);
        rootView.findViewById(R.id.tvShare).setOnClickListener(this);
        rootView.findViewById(R.id.rlUserItme).setOnClickListener(this);
        rootView.findViewById(R.id.imgQRCode).setOnClickListener(this);
        versionView = (TextView) rootView.findViewById(R.id.tvVersionName);

        logoImage.setBorderWidth(1);
        logoImage.setBorderColorResource(R.color.blue);
    }

    /**
     * Uses the parsed isIdentity as an index into authenticationLabels, so "2" shows labels[2],
     * and an empty value shows labels[0]. A non-numeric value makes parseInt throw; called from
     * refreshViews, that exception is caught there and the remaining view updates are skipped.
     */
    private void updateAuthentication() {
        if (!StringUtils.isEmpty(account.getIsIdentity())) {
            int index = Integer.parseInt(account.getIsIdentity());
            authenticationView.setText(authenticationLabels[index]);
        } else {
            authenticationView.setText(authenticationLabels[0]);
        }
    }

    /**
     * Runs only after a successful config request has stored the new config. If AppUtil reports a
     * version change, it shows the update label in blue and the update dialog; otherwise it shows
     * the installed version name and a toast.
     */
    private void updateVersion() {
        if (AppUtil.hasVersionChanged()) {
            versionView.setText("可更新");
            versionView.setTextColor(getResources().getColor(R.color.blue));
            UiHelper.showUpdateDialog(getActivity());
        } else {
            versionView.setText("当前版本" + AppUtil.getVersionName(getActivity()));
            UiHelper.showToast(getActivity(),getString(R.string.update_later));
        }
    }

    /**
     * Always adds five star images with 3dp of right padding. Positions at or above number switch
     * to the gray star, so a score of 3 leaves three default stars and two gray ones; a score of 0
     * or less makes all five gray, and 5 or more makes none gray.
     */
    private void showStars(int number) {
        // Clearing first keeps repeated refreshes from stacking more than five stars.
        starLayout.removeAllViews();
        int pix = ScreenUtil.dpToPx(getActivity(), 3.0);
        for (int i = 0; i < 5; i++) {
            ImageView starImage = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.star_item_layout, null);
            starImage.setPadding(0, 0, pix, 0);
            if (i >= number) {
                starImage.setImageResource(R.mipmap.star_small_gray);
            }
            starLayout.addView(starImage);
        }
    }

    /**
     * The whole body sits in one try, so if any step throws, the exception is logged and the views
     * after that step keep their old values. Nothing happens while account is null.
     */
    public void refreshViews() {
        try {
            if (account != null) {
                if (!StringUtils.isEmpty(account.getLogoImage())) {
                    // The logo is fetched asynchronously, scaled to a 100dp square and placed into
                    // the circular view; with no URL, the default icon is used.
                    int width = ScreenUtil.dpToPx(getActivity(), 100.0);
                    com.squareup.picasso.Picasso.with(getActivity()).load(account.getLogoImage()).resize(width, width).centerInside().into(logoImage);
                } else {
                    logoImage.setImageResource(R.mipmap.user_icon_default);
                }
                // Missing optional fields are shown as empty text rather than null; the shop name
                // falls back to a fixed prompt string instead.
                integralView.setText(account.getIntegral());
                categoryView.setText(StringUtils.isEmpty(account.getCategoryName()) ? "" : account.getCategoryName());
                shopNameView.setText(StringUtils.isEmpty(account.getMerchantName()) ? "快快取个店名吧" : account.getMerchantName());
                // Must run before the identity block below, which copies authenticationView's text
                // into the state label.
                updateAuthentication();
                showStars(account.getAverageScore());
                majorView.setText(StringUtils.isEmpty(account.getMajorBusiness()) ? "" : account.getMajorBusiness());
                tradeAreaView.setText(StringUtils.isEmpty(account.getBusinessZone()) ? "" : account.getBusinessZone());
                // Slashes in the stored address become spaces, so "A/B/C" shows as "A B C".
                addressView.setText(StringUtils.isEmpty(account.getAddress()) ? "" : account.getAddress().replace("/", " "));
                telephoneView.setText(StringUtils.isEmpty(account.getPhone()) ? "" : account.getPhone());
                linnetView.setText(StringUtils.isEmpty(account.getWebsite()) ? "" : account.getWebsite());
                // Compares the version code from the application-wide config with the installed
                // one. Equal codes show the current version name; any difference shows the update
                // label in blue.
                if(UhuiApplication.getInstance().getConfig().getVersionCode()== AppUtil.getVersionCode(getActivity())){
                    versionView.setText("当前版本"+AppUtil.getVersionName(getActivity()));
                }else {
                    versionView.setText("可更新");
                    versionView.setTextColor(getResources().getColor(R.color.blue));
                }
                // An identity value that is empty, "0" or "3" leaves the authentication entry
                // visible and clickable. Any other value hides the arrow, shows the state label
                // with the current authentication text, and disables the entry.
                if (StringUtils.isEmpty(account.getIsIdentity()) || account.getIsIdentity().equalsIgnoreCase("0") || account.getIsIdentity().equalsIgnoreCase("3")) {
                    rootView.findViewById(R.id.tvRenheng).setOnClickListener(this);
                    rootView.findViewById(R.id.tvRenheng).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.tvRenzhengstate).setVisibility(View.GONE);
                    rootView.findViewById(R.id.tvRenheng).setEnabled(true);
                } else {

                    rootView.findViewById(R.id.imgArrow).setVisibility(View.GONE);
                    TextView textView = (TextView) rootView.findViewById(R.id.tvRenzhengstate);
                    textView.setText(authenticationView.getText());
                    textView.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.tvRenheng).setEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initViews needs rootView set, so it is called only after
        // this.
        rootView = inflater.inflate(R.layout.fragment_account_layout, null);
        initViews();
        return rootView;
    }

    @Override
    public void onError(VolleyError volleyError, Object tag) {
        if (getActivity() != null) {
            UiHelper.showToast(getActivity(), getString(R.string.network_connection_msg));
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onSuccess(Object data, Object request, boolean isCached) {
        if (getActivity() != null) {
            if (request instanceof LogoutRequest) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                LogoutRequest result = (LogoutRequest) request;
                // Only code 200 ends the session through AccountManager; any other code shows the
                // server message.
                if (result.getCode() == 200) {
                    AccountManager.getInstance().logout();
                } else {
                    UiHelper.showToast(getActivity(), result.getMessage());

                }
            } else if (request instanceof ConfigRequest) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                ConfigRequest configRequest = (ConfigRequest) request;

                // The config is stored in the application before updateVersion runs, so the
                // version check sees the new values. A non-200 reply only closes the dialog.
                if (configRequest.getCode() == 200) {
                    UhuiApplication.getInstance().setConfig((ConfigBean) data);
                    updateVersion();
                }

            }
        }
    }

    @Override
    public void onAccountLoaded(AccountBean account) {

    }

    @Override
    public void onAccountCleared(AccountBean account) {

    }

    @Override
    public void onAccountUpdated(AccountBean account) {
        if (getActivity() != null) {
            this.account = account;
            // Views may only be touched on the main thread; otherwise refresh in onResume.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                refreshViews();
            } else {
                pendingRefresh = true;
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            AccountManager.getInstance().registerObserver(this);

            authenticationLabels = getResources().getStringArray(R.array.authentication);

            account = AccountManager.getInstance().getAccount();
            AccountManager.getInstance().requestMerchantInfo(account.getTicket());
            // An identity value of "2" triggers one more merchant-info request.
            if (account != null && account.getIsIdentity().equalsIgnoreCase("2")) {

                AccountManager.getInstance().requestMerchantInfo(account.getTicket());
            }

            refreshViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops AccountManager from calling back into a destroyed fragment.
        AccountManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlUserItme:
                startActivity(new Intent(getActivity(), AccountInfoActivity.class));
                StatReporter.getInstance().logEvent("1003", "14_2_0_0_0");
                break;
            case R.id.imgQRCode:
                new QrCodeDialog(getActivity()).show();
                break;

            case R.id.tvRenheng:

                startActivity(new Intent(getActivity(), AuthenticationActivity.class));
                StatReporter.getInstance().logEvent("1003", "14_6_0_0_0");
                break;
            case R.id.tvShare:
                // The host activity is cast to MainTabActivity, so this row works only inside that
                // activity.
                StatReporter.getInstance().logEvent("1003", "14_3_0_1_0");
                ((MainTabActivity) getActivity()).showSharePopup();

                break;
            case R.id.tvChangePassword:
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                StatReporter.getInstance().logEvent("1003", "14_5_0_0_0");
                break;
            case R.id.tvBinding_cell_phone:
                startActivity(new Intent(getActivity(), ChangePhoneActivity.class));

                break;
            case R.id.tvCheckUpdate:
                // Closed in onSuccess or onError, whichever comes back.
                progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading));
                ConfigRequest checkUpdateRequest = ConfigRequest.queryConfig(this);
                // Caching is turned off so the check always asks the server instead of getting an
                // earlier stored config.
                checkUpdateRequest.setShouldCache(false);
                checkUpdateRequest.enqueue();
                StatReporter.getInstance().logEvent("1003", "14_0_0_0_3");
                break;
            case R.id.tvFeedbook:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                StatReporter.getInstance().logEvent("1003", "14_4_0_2_0");
                break;
            case R.id.tvClearCache:
                // The confirm button is handed to a listener that holds both this fragment and the
                // dialog, so it can act and then close it; the logout case below uses the same
                // pattern.
                final ConfirmDialog clearCacheDialog = new ConfirmDialog(getActivity());
                clearCacheDialog.show();
                clearCacheDialog.contentView.setText("是否清除缓存？");
                clearCacheDialog.yesView.setOnClickListener
                        (new ClearCacheClickListener(this,clearCacheDialog));
                break;
            case R.id.tvGuanyuwomen:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                StatReporter.getInstance().logEvent("1003", "14_3_0_0_0");
                break;
            case R.id.btnLogout:
                final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                confirmDialog.show();
                confirmDialog.contentView.setText(R.string.logout_hit);
                confirmDialog.yesView.setOnClickListener
                        (new LogoutClickListener(this,confirmDialog));
                break;

        }
    }
}

/*
 * Shows one fan's profile, which comes either from a "bean" argument or from a search by telephone
 * number. onActivityCreated reads the optional bean, then runs initViews, bindFansInfo and
 * loadFansInfo in that order, so a passed-in fan is displayed while a fresh copy is being fetched.
 * loadFansInfo prefers the search keyword over refreshing by the current fan's userCode, and does
 * nothing when it has neither. onSuccess stores the returned fan and rebinds the views, while a
 * failure shows a toast and the empty state. onClick dispatches the search, back, clear,
 * private-message and call buttons.
 */
package com.alvatro.business.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.activity.WebViewActivity;
import com.alvatro.business.bean.FansInfoBean;
import com.alvatro.business.request.ApiUrls;
import com.alvatro.business.request.FansInfoRequest;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.AppUtil;
import com.alvatro.business.util.ScreenUtil;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.UiHelper;

public class FansInfoFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Null until it is set from the arguments or by a successful load.
     */
    FansInfoBean  fansInfo;
    EditText searchEdit;
    ImageView clearButton;
    TextView integralText,merchantIntegralText;
    TextView sexText,ageText,fansAgeText,phoneText,emailText,addressText;
    /**
     * Set only when the search button is pressed. Because it persists, reload repeats the last
     * search.
     */
    String  searchKeyword;
    ImageView avatarView, sexIcon;
    TextView nameText;

    public static FansInfoFragment newInstance(Bundle args){
        FansInfoFragment fragment=new FansInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void reload() {
        loadFansInfo();
    }

    public void initViews(){

        // The search field and the header buttons come from head_fans_layout, which is inflated
        // into headView in inflateContent.
        searchEdit = (EditText) headView.findViewById(R.id.edSreach);
        searchEdit.addTextChangedListener(new SearchClearWatcher(this));

        avatarView = (ImageView) contentView.findViewById(R.id.imgUserIcon);
        sexIcon = (ImageView) contentView.findViewById(R.id.imgSix);
        nameText = (TextView) contentView.findViewById(R.id.tvUserName);


        integralText = (TextView) contentView.findViewById(R.id.tvPIntegral);
        merchantIntegralText = (TextView) contentView.findViewById(R.id.tvBIntegral);

        sexText = (TextView) contentView.findViewById(R.id.tvSixItem);
        ageText = (TextView) contentView.findViewById(R.id.tvAgeItem);
        fansAgeText = (TextView) contentView.findViewById(R.id.tvFanslItem);
        phoneText = (TextView) contentView.findViewById(R.id.tvTelephoneItem);
        emailText = (TextView) contentView.findViewById(R.id.tvMailItem);
        addressText = (TextView) contentView.findViewById(R.id.tvLocationItme);

        headView.findViewById(R.id.imgRight).setOnClickListener(this);
        headView.findViewById(R.id.imgLift).setOnClickListener(this);
        clearButton = (ImageView) headView.findViewById(R.id.imgClear);
        clearButton.setOnClickListener(this);
        // The clear button starts hidden.
        clearButton.setVisibility(View.GONE);

        contentView.findViewById(R.id.tvSendLetter).setOnClickListener(this);
        contentView.findViewById(R.id.btnPhone).setOnClickListener(this);
    }

    private void bindFansInfo(){
        // With no fan loaded, the whole fragment is hidden instead of showing blank fields.
        if (fansInfo==null){
            hide();
        }else{
            // The avatar is loaded as a 123dp square, centre-cropped, with a placeholder shown
            // until the image arrives.
            int imgSize = ScreenUtil.dpToPx(getActivity(), 123.0);
            Picasso.with(getActivity())
                    .load(fansInfo.getHeadImgUrlView())
                    .resize(imgSize, imgSize)
                    .centerCrop()
                    .placeholder(R.mipmap.uhui_default).into(avatarView);
            nameText.setText(fansInfo.getNickName());
            integralText.setText(fansInfo.getIntegral()+"");
            merchantIntegralText.setText(fansInfo.getIntegralFromMer()+"");

            // A sex value of "0" shows male. Any other non-empty value shows female, and an empty
            // value clears both the icon and the text.
            if (!StringUtils.isEmpty(fansInfo.getSex())){
                if(fansInfo.getSex().equalsIgnoreCase("0")){
                    sexText.setText("男");
                    sexIcon.setImageResource(R.mipmap.boy_icon);
                }else{
                    sexText.setText("女");
                    sexIcon.setImageResource(R.mipmap.girl_icon);
                }
            }else{
                sexIcon.setImageBitmap(null);
                sexText.setText("");
            }
          //年龄
            ageText.setText(fansInfo.getAge()+"");
            //粉丝年龄
            fansAgeText.setText(fansInfo.getFansAge()+"天");
             //手机号
           phoneText.setText(fansInfo.getTelephone());
           // 邮箱
           emailText.setText(fansInfo.getEmail());
          //位置
           addressText.setText(fansInfo.getAddress());
        }
    }

    public void loadFansInfo(){
        // A non-empty keyword searches by telephone, even when a fan is already shown.
        if (!StringUtils.isEmpty(searchKeyword)){
            showLoading();
            FansInfoRequest.createByTelephone(searchKeyword,this).enqueue();
        }else{
            // With no keyword and no fan there is nothing to query, so the loading state is not
            // shown either.
            if(fansInfo!=null){
                showLoading();
                FansInfoRequest.createByUserCode(fansInfo.getUserCode(),this).enqueue();
            }
        }
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        headView = inflater.inflate(R.layout.head_fans_layout, null);
        contentView = inflater.inflate(R.layout.fragment_fans_info_layout, null);
        setShowHead(true);
        setCanLoadMore(false);
        super.inflateContent(inflater);
    }

    @Override
    public void onError(VolleyError error, Object request) {
        super.onError(error, request);
        if (getActivity() == null)return;
        showNetworkError();
    }

    @Override
    public void onSuccess(Object data, Object request, boolean isCache) {
        super.onSuccess(data, request, isCache);
        if (getActivity() == null)return;

        FansInfoRequest  fansInfoRequest=(FansInfoRequest)request;
        // A null result or a code other than 200 keeps the previous fansInfo, but shows the empty
        // state.
        if (data!=null && fansInfoRequest.getCode()==200){
            fansInfo= (FansInfoBean) data;
            bindFansInfo();
            showContent();
        }else {

            UiHelper.showToast(getActivity(),fansInfoRequest.getMessage());
            showEmpty();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The "bean" argument is optional. Without it, the screen waits for a search.
        if (getArguments()!=null && getArguments().getSerializable("bean")!=null){
            fansInfo=(FansInfoBean) getArguments().getSerializable("bean");
        }
        initViews();
        bindFansInfo();
        // Runs after the bind, so a passed-in fan is visible while its refreshed copy loads.
        loadFansInfo();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch(v.getId()){
            case R.id.imgRight:

                StatReporter.getInstance().logEvent("1003","13_1_0_0_1");

                // The keyword is stored before it is checked. An empty search leaves it as "", so
                // a later reload falls back to refreshing by userCode.
                searchKeyword=searchEdit.getText().toString();
                if (StringUtils.isEmpty(searchKeyword)) {
                    UiHelper.showToastRes(getActivity(), R.string.fans_phone_search_hit);
                    break;
                }
                loadFansInfo();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard using the window token of the view that currently has
                // focus.
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),0);
                break;
            case R.id.imgLift:
                AppUtil.hideKeyboard(getActivity(), null);
                getActivity().finish();
                break;
            case R.id.imgClear:
                searchEdit.setText("");
                break;
            case R.id.tvSendLetter:
                //发私信
                if (fansInfo!=null){
                    intent=new Intent(getActivity(),WebViewActivity.class);
                    Bundle  bundle=new Bundle();
                    // Builds the message page URL with merchantCode and userCode as query
                    // parameters. For example, it gives "…?merchantCode=M1&userCode=U9".
                    String url=ApiUrls.sendMessageUrl+"?merchantCode="+AccountManager.getInstance().getAccount().getMerchantCode();
                    url+="&userCode="+fansInfo.getUserCode();
                    bundle.putString("key_web_url",url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    StatReporter.getInstance().logEvent("1003", "12_1_1_2_0");
                }

                break;
            case R.id.btnPhone:
                //拨打电话
                intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + fansInfo.getTelephone()));
                startActivity(intent);
                StatReporter.getInstance().logEvent("1003","13_1_0_0_3");
                break;
        }
    }
}

/*
 * Hosts one web page in a header-and-refresh layout. onActivityCreated reads the URL and title
 * from the arguments, appends the account ticket, configures the WebView, registers a JavaScript
 * bridge chosen by page and loads it. The page calls the methods at the end through that bridge,
 * and they post tasks to the main thread; selectState is shared by those tasks, the header
 * listener and the page. Pages opened from here cause a reload on return, through reloadOnResume
 * or a RESULT_OK.
 */
package com.alvatro.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alvatro.business.R;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.js.InfoNativeJavaScriptInterface;
import com.alvatro.business.js.MerchantNativeJavaScriptInterface;
import com.alvatro.business.request.ApiUrls;
import com.alvatro.business.util.ShareHelper;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.widget.HeadView;
import com.alvatro.business.widget.PullRefreshLayout;
import com.alvatro.business.widget.PullRefreshListener;

public class WebViewFragment extends BaseFragment implements PullRefreshListener {

	public WebView webView;
	ProgressBar progressBar;
	String title = "";
	/**
	 * URL as passed in, without the ticket; compared with ApiUrls.messageListUrl to pick the
	 * bridge and header behavior.
	 */
	String originalUrl = "";
	/**
	 * Message-list selection state; only 0, 1 and 2 are handled. Set by the page through
	 * setSelectState and cycled by the header's right button.
	 */
	int selectState = 0;
	/**
	 * Set when a new page is opened so the next onResume reloads once, then cleared.
	 */
	boolean reloadOnResume;
	
	/**
	 * False on the "我的主页" page so web titles never replace its fixed header title.
	 */
	boolean useWebTitle = true;
	ShareHelper shareHelper;
	/**
	 * 下拉刷新
	 */
	PullRefreshLayout refreshLayout;
	
	/**
	 * originalUrl with the ticket appended; this is what is actually loaded.
	 */
	String pageUrl;

	@Override
	protected void reload() {
		webView.reload();
		// 隐藏错误
		showContent();
	}
	
	/**
	 * Picks the separator by whether a "?" is already present: "a/b" becomes "a/b?ticket=T", and
	 * "a/b?x=1" becomes "a/b?x=1&ticket=T".
	 */
	private String appendTicket(String url){
		if(url.indexOf("?") >= 0){
			return url + "&ticket=" + AccountManager.getInstance().getAccount().getTicket();
		} else {
			return url + "?ticket=" + AccountManager.getInstance().getAccount().getTicket();
		}
	}

    public static WebViewFragment newInstance(final Bundle args) {
        final WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	protected void inflateContent(final LayoutInflater inflater) {
		contentView = inflater.inflate(R.layout.fragment_webview_layout, null);
		setShowHead(true);
		setCanLoadMore(false);//不加载更多
		super.inflateContent(inflater);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			webView.reload();
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        if (reloadOnResume) {
            webView.reload();
        }
        // Cleared every time, so a later resume without opening a page does not reload.
        reloadOnResume = false;
    }


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Needs "key_web_url" in the arguments; a null URL makes appendTicket throw on indexOf.
		originalUrl = getArguments().getString("key_web_url");
		pageUrl = appendTicket(originalUrl);
		title = getArguments().getString("title");

		((HeadView) headView).setTitle(StringUtils.isEmpty(title) ? "" : title);
		((HeadView) headView).setLeftImage(R.drawable.button_back_bg);

		//如果是我的主页，右边的显示为“分享”
		if (!StringUtils.isEmpty(title) && "我的主页".equalsIgnoreCase(title.trim())) {
			((HeadView) headView).setRightImage(R.drawable.share_icon_bg);
			((HeadView) headView).setTitle(title);
			useWebTitle = false;
		}

		((HeadView) headView).setOnClickListener(new HeadViewClickListener(this));

		progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
		webView = (WebView) contentView.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(false);
		// 设置WebView可以添加缩放效果
		webView.getSettings().setSupportZoom(true);
		// 设置WebView自动加载图片资源
		webView.getSettings().setLoadsImagesAutomatically(true);
		// Every load goes to the network, never to the WebView cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		// 如果是 消息 界面，添加JS对象
		if(originalUrl.equalsIgnoreCase(ApiUrls.messageListUrl)){
			InfoNativeJavaScriptInterface jsInterface = new InfoNativeJavaScriptInterface(this);
		    webView.addJavascriptInterface(jsInterface, "androidInfo");
		    ((HeadView) headView).setRightImage(R.drawable.button_delete_blue_bg);
		} else {
			// 其他界面，添加JS对象
			MerchantNativeJavaScriptInterface jsInterface = new MerchantNativeJavaScriptInterface(this);
		    webView.addJavascriptInterface(jsInterface, "android");
		}
		webView.setWebViewClient(new WebClientHandler(this));

		webView.setWebChromeClient(new WebChromeHandler(this));

		// Loaded only after both clients and the bridge are set, so the first page already has
		// them.
		webView.loadUrl(pageUrl);

		//获取下拉刷新View
		refreshLayout = (PullRefreshLayout) contentView.findViewById(R.id.pull_view_main);
		refreshLayout.setOnRefreshListener(this);

		shareHelper = new ShareHelper(getActivity());
		// A fresh thread per creation; the share content is ready only once ShareInfoTask
		// finishes.
		new Thread(new ShareInfoTask(this)).start();//后台准备分享内容
	}

	/**
	 * 处理后退按钮的点击事件
	 */
	public void goBackOrFinish() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			getActivity().finish();
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The pull spinner stops at once; load progress shows in the progress bar.
		refreshLayout.setRefreshing(false);
		webView.reload();
	}

	// --------------------------------JS
	// 交互开始-----------------------------------------

	public void openWebPage(String url) {
		// Armed before the page opens so returning to this fragment reloads it.
		reloadOnResume = true;
		UhuiApplication.postOnMainThread(new OpenWebPageTask(this, url));
	}

	public void setSelectState(String state) {
		// A non-numeric state throws NumberFormatException before anything is posted. The header
		// update is posted because bridge calls from JavaScript come in off the main thread.
		this.selectState = Integer.parseInt(state);
		UhuiApplication.postOnMainThread(new UpdateSelectStateTask(this));
	}

	public void openMerchantImage() {
		// Posted for the same reason as the other bridge calls: the activity is started from the
		// main thread.
		UhuiApplication.postOnMainThread(new OpenMerchantImageTask(this));
	}

	public void openCommodity(String merchantProductId, String imageUrlView, String introduce) {
		UhuiApplication.postOnMainThread(new OpenCommodityTask(this, merchantProductId, imageUrlView, introduce));
	}

}

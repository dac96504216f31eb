/*
 * Hosts the main screen's five tabs, each a fragment kept in fragments at the same index as its
 * radio button in tabBarIds and its tag in fragmentClassNames. Checking a radio button reaches
 * MainTabCheckedListener, which calls showTab, so code that switches tabs checks a button rather
 * than calling showTab. The activity observes AccountManager from onCreate until it is detached
 * from the window, and sends the user to login when the account is cleared. It also routes back
 * presses, share popups, coupon sending and market results to the tab fragments.
 */
package com.alvatro.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alvatro.business.R;
import com.alvatro.business.account.AccountManager;
import com.alvatro.business.bean.AccountBean;
import com.alvatro.business.bean.MarketInfoBean;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.fragment.AccountFragment;
import com.alvatro.business.fragment.CouponListFragment;
import com.alvatro.business.fragment.CouponTabFragment;
import com.alvatro.business.fragment.FansTabFragment;
import com.alvatro.business.fragment.HomeFragment;
import com.alvatro.business.fragment.MarketListFragment;
import com.alvatro.business.listener.AccountListener;
import com.alvatro.business.stat.StatReporter;
import com.alvatro.business.util.ShareHelper;

import java.util.Date;

public class MainTabActivity extends FragmentActivity implements View.OnClickListener,AccountListener {

    /**
     * Indexed 0 to 4 in the same order as tabBarIds and fragmentClassNames, and filled in
     * onCreate.
     */
    Fragment fragments[]=new Fragment[5];

    ShareHelper shareHelper;
    /**
     * Index of the tab last shown by showTab; onKeyDown uses it to tell whether the home tab
     * (index 2) is showing.
     */
    int currentTab;
    int[] tabBarIds={R.id.bar1,R.id.bar2,R.id.bar3,R.id.bar4,R.id.bar5};
    RadioButton[] tabButtons=new RadioButton[5];
    String fragmentClassNames[]={
        MarketListFragment.class.getName(),
        CouponListFragment.class.getName(),
        HomeFragment.class.getName(),
        FansTabFragment.class.getName(),
        AccountFragment.class.getName()
    };
    /**
     * Request codes for results from this activity. Only marketRequestCode is handled in
     * onActivityResult.
     */
    public static int marketRequestCode=0;
    public static int sendCouponRequestCode=1;

    /**
     * Adds the fragment under its tag on first use, hides every other tab already added, then
     * shows this one. Any exception is printed and swallowed; if it is thrown before the last
     * step, currentTab keeps its former value.
     */
    void showTab(int index){
        try {
            if(getSupportFragmentManager().findFragmentByTag(fragmentClassNames[index])==null){
                getSupportFragmentManager().beginTransaction().add(R.id.content, fragments[index],fragmentClassNames[index]).commit();
                // Run at once, so the lookups of the next tab switch find this tab to hide it.
                getSupportFragmentManager().executePendingTransactions();
            }

            for(int i=0;i<fragments.length;i++){
                if(getSupportFragmentManager().findFragmentByTag(fragmentClassNames[i])!=null && i!=index){
                    getSupportFragmentManager().beginTransaction().hide(fragments[i]).commit();
                }
            }

            getSupportFragmentManager().beginTransaction().show(fragments[index]).commit();

            currentTab=index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checking the button fires MainTabCheckedListener, which then shows the tab.
     */
    public void checkTab(int index){
        tabButtons[index].setChecked(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AccountManager.getInstance().registerObserver(this);

        // After recreation, fragments are looked up by the same tags showTab adds them with,
        // rather than built anew; tabs not shown before the recreation are built anew.
        if(savedInstanceState!=null){
            fragments[0]=getSupportFragmentManager().findFragmentByTag(fragmentClassNames[0]);
            fragments[1]=getSupportFragmentManager().findFragmentByTag(fragmentClassNames[1]);
            fragments[2]=getSupportFragmentManager().findFragmentByTag(fragmentClassNames[2]);
            fragments[3]=getSupportFragmentManager().findFragmentByTag(fragmentClassNames[3]);
            fragments[4]=getSupportFragmentManager().findFragmentByTag(fragmentClassNames[4]);
        }
        if(fragments[0]==null) fragments[0]=MarketListFragment.newInstance();
        if(fragments[1]==null) fragments[1]=CouponTabFragment.newInstance();
        if(fragments[2]==null) fragments[2]=HomeFragment.newInstance();
        if(fragments[3]==null) fragments[3]=FansTabFragment.newInstance();
        if(fragments[4]==null) fragments[4]=AccountFragment.newInstance();

        for(int i=0;i<tabBarIds.length;i++){
            tabButtons[i]=(RadioButton)findViewById(tabBarIds[i]);
        }
        RadioGroup radioGroup=(RadioGroup)findViewById(R.id.radioGrop);
        radioGroup.setOnCheckedChangeListener(new MainTabCheckedListener(MainTabActivity.this));
        // Checked only after the listener is set, so this check runs showTab(2) and the home tab
        // is the first one shown.
        tabButtons[2].setChecked(true);

        // The ShareHelper is built after onCreate returns, so shareHelper is null until then.
        // showSharePopup depends on it.
        UhuiApplication.postOnMainThread(new ShareHelperInitRunnable(MainTabActivity.this));

        UhuiApplication.postOnMainThreadDelayed(new VersionCheckRunnable(MainTabActivity.this),2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatReporter.getInstance().reportActive();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAccountLoaded(AccountBean account) {

    }

    /**
     * A cleared account (logout) sends the user to LoginActivity and closes this screen.
     */
    @Override
    public void onAccountCleared(AccountBean account) {
        Intent intent = new Intent(MainTabActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onAccountUpdated(AccountBean lastAccount) {
        ((HomeFragment)fragments[2]).scheduleTitleUpdate();
    }

    /**
     * Time of the last back press on the home tab, in milliseconds since the epoch; it is 0 until
     * the first press.
     */
    long lastBackPressTime=0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, unrepeated back event is handled, and it is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //首页4秒内再按一次返回键退出，其他页先回到首页
            if(currentTab==2){
                long now=new Date().getTime();
                // Example: a press at 10000 ms records 10000 and shows the toast. A second press
                // at 12500 comes 2500 ms later and exits the process, while one at 15000 comes
                // 5000 ms later and only restarts the window.
                if(now-lastBackPressTime<4000){
                    System.exit(0);
                }else{
                    lastBackPressTime=now;
                    Toast.makeText(MainTabActivity.this,"再按一次退出",Toast.LENGTH_SHORT).show();
                }
            }else{
                // Checking the home button goes through the listener, which shows tab 2 and
                // reloads merchant info.
                tabButtons[2].setChecked(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * If the coupon tab has a current page, that tab handles sending; otherwise SendCouponActivity
     * is started for a result under sendCouponRequestCode.
     */
    public void openSendCoupon(){
        if(((CouponTabFragment)fragments[1]).getCurrentPage()!=null){
            ((CouponTabFragment)fragments[1]).openSendCoupon();
        }else{
            startActivityForResult(new Intent(this,SendCouponActivity.class),sendCouponRequestCode);
        }
    }

    public void showSharePopup(){
        shareHelper.showSharePopup(R.id.main_root,true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results that carry data are handled, and of those only the market request. If
        // the data extra is missing, null is passed to removeItem.
        if(RESULT_OK==resultCode && data!=null){
            if(marketRequestCode==requestCode){
                MarketInfoBean market=null;
                if(data.getSerializableExtra("data")!=null){
                    market=(MarketInfoBean)data.getSerializableExtra("data");
                }
                ((MarketListFragment)fragments[0]).removeItem(market);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onCreate, so the account callbacks stop once the window
        // is detached.
        AccountManager.getInstance().unregisterObserver(this);
    }
}

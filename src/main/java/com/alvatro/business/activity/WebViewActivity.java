/*
 * Shows a web page in a WebViewFragment built from the launching intent's extras, and lets the
 * fragment handle the back key.
 */
package com.alvatro.business.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.alvatro.business.R;
import com.alvatro.business.fragment.WebViewFragment;

public class WebViewActivity extends FragmentActivity {

    WebViewFragment webFragment;

    /**
     * Launches this activity with the url under key_web_url and the title under title; onCreate
     * passes that whole extras bundle to WebViewFragment.newInstance.
     */
    public static void start(Context context,String title,String url){

        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("key_web_url", url);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // After recreation the restored fragment is kept rather than a second one added.
        webFragment=(WebViewFragment)getSupportFragmentManager().findFragmentById(R.id.content);
        if(webFragment!=null) return;
        webFragment=WebViewFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content,webFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back event goes to goBackOrFinish and is consumed, so the fragment chooses
        // between page history and closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            webFragment.goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Hosts a MerchantImageFragment in the content container and hands the back key to it, so the
 * fragment decides the result and the finishing.
 */
package com.alvatro.business.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.alvatro.business.R;
import com.alvatro.business.fragment.MerchantImageFragment;

public class MerchantImgActivity extends FragmentActivity{

    MerchantImageFragment imageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // After recreation the restored fragment is kept rather than a second one added.
        imageFragment=(MerchantImageFragment)getSupportFragmentManager().findFragmentById(R.id.content);
        if(imageFragment!=null) return;
        imageFragment=new MerchantImageFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.content,imageFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back event is consumed and finishWithResult is called instead of the default
        // back handling; repeats and other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
             imageFragment.finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

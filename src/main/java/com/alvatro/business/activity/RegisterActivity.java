/*
 * Hosts a RegisterFragment in the shared activity_content container; a new fragment is built and
 * added in every onCreate, with no lookup of a restored one.
 */
package com.alvatro.business.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alvatro.business.R;
import com.alvatro.business.fragment.RegisterFragment;

public class RegisterActivity extends FragmentActivity{

    RegisterFragment registerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        registerFragment=RegisterFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.content,registerFragment).commit();
    }
}

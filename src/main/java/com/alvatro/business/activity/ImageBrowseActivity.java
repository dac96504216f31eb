/*
 * Hosts an ImageBrowseFragment built from the launching intent's extras, and sends the back key to
 * that fragment instead of letting the activity close itself.
 */
package com.alvatro.business.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.alvatro.business.R;
import com.alvatro.business.fragment.ImageBrowseFragment;

public class ImageBrowseActivity extends FragmentActivity {

	ImageBrowseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);

		fragment = ImageBrowseFragment.newInstance(getIntent().getExtras());

		getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press calls finishWithResult so the fragment sets the outcome; repeats
		// from a held key get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			fragment.finishWithResult();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}

/*
 * Hosts ImageChooseFragment and runs a camera-to-preview chain. When request 1 returns OK, it
 * opens ImageBrowseActivity with source "source_camera" as request 2. When request 2 returns OK,
 * FileUtil.lastImageFile becomes the only entry in the static FileUtil.recentPaths, and the
 * activity finishes with RESULT_OK.
 */
package com.alvatro.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alvatro.business.R;
import com.alvatro.business.fragment.ImageChooseFragment;
import com.alvatro.business.util.FileUtil;

public class ImageChooseActivity extends FragmentActivity {
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results other than RESULT_OK are ignored, so a cancelled step leaves this activity open.
		if(resultCode == RESULT_OK){
			if(requestCode == 1){
				Intent intent = new Intent(this, ImageBrowseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("source", "source_camera");
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
			} else if(requestCode == 2){
				FileUtil.recentPaths.clear();
				FileUtil.recentPaths.add(FileUtil.lastImageFile.getPath());
				// The result intent carries no extras; the chosen path is left in
				// FileUtil.recentPaths.
				setResult(RESULT_OK, new Intent(this, MarketDetailsActivity.class));
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		
		// After recreation the restored fragment and the paths chosen so far are kept.
		if (savedInstanceState != null) return;
		// The static path list is shared, so it is cleared on first creation to stop earlier
		// selections carrying over into this one.
		FileUtil.recentPaths.clear();
		ImageChooseFragment fragment = ImageChooseFragment.newInstance(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
	}
	
}

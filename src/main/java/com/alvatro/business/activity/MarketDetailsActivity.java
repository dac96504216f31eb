/*
 * Hosts a PublishMarketFragment in the content container. The fragment is built from the launching
 * intent's extras when there are any, and picture-picking results are passed back to it.
 */
package com.alvatro.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alvatro.business.R;
import com.alvatro.business.fragment.PublishMarketFragment;

import java.util.ArrayList;

public class MarketDetailsActivity extends FragmentActivity {

    PublishMarketFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // After recreation the restored fragment is kept rather than a second one added.
        detailFragment=(PublishMarketFragment)getSupportFragmentManager().findFragmentById(R.id.content);
        if(detailFragment!=null) return;
        if(getIntent()!=null && getIntent().getExtras()!=null){
            detailFragment=PublishMarketFragment.newInstanceWithArgs(getIntent().getExtras());
        }else{
            detailFragment=PublishMarketFragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction().add(R.id.content,detailFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result is handled, whatever its request code. A list under key data goes to
        // setImages, and it may be null if that key is absent. A result with no extras makes the
        // fragment load its selected images itself.
        if(resultCode==RESULT_OK){
            if(data!=null && data.getExtras()!=null){
                ArrayList pictures=data.getExtras().getParcelableArrayList("data");
                detailFragment.setImages(pictures);
            }else{
                detailFragment.loadSelectedImages();
            }

        }
    }
}

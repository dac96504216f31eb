/*
 * Handles taps on the image grid. While fewer than six images exist, the cell just past the last
 * image opens the image chooser; any other cell opens the browser on the tapped image.
 */
package com.alvatro.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.alvatro.business.activity.ImageBrowseActivity;
import com.alvatro.business.activity.ImageChooseActivity;

import java.util.ArrayList;

class ImageItemClickListener implements AdapterView.OnItemClickListener {

    final PublishMarketFragment fragment;

    ImageItemClickListener(PublishMarketFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // With 3 images, position 3 opens the chooser with num 3 and positions 0-2 open the
        // browser; with 6 images every tap browses.
        if (fragment.images.size() < 6 && fragment.images.size() == position) {
            Intent intent = new Intent(fragment.getActivity(), ImageChooseActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt("num", fragment.images.size());
            intent.putExtras(mBundle);
            // Started from the activity, so request codes 1 and 3 come back to the activity's
            // onActivityResult, not the fragment's.
            fragment.getActivity().startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(fragment.getActivity(),
                    ImageBrowseActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("source", "source_web");
            mBundle.putParcelableArrayList("data",
                    (ArrayList<? extends Parcelable>) fragment.images);
            mBundle.putInt("position", position);
            intent.putExtras(mBundle);
            fragment.getActivity().startActivityForResult(intent, 3);
        }
    }
}

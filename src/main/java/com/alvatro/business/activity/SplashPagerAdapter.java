/*
 * Supplies the splash pager's pages, one ImageView per entry in the activity's splashImages, so
 * the count is read each time the pager asks rather than fixed at construction. Only the last page
 * gets a SplashSwipeListener, and that is how a swipe at the end enters the app.
 */
package com.alvatro.business.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alvatro.business.R;

class SplashPagerAdapter extends PagerAdapter {
    final SplashScreenActivity splashActivity;

    SplashPagerAdapter(SplashScreenActivity activity){
        super();
        splashActivity=activity;
    }

    @Override
    public int getCount() {
        return splashActivity.splashImages.length;
    }

    @Override
    public Object instantiateItem(View view, int pos) {

        ImageView imageView=(ImageView) LayoutInflater.from(splashActivity).inflate(R.layout.page_imageview_splash,null);
        imageView.setImageResource(splashActivity.splashImages[pos]);
        // With the single default image, page 0 is also the last page, so it too gets the swipe
        // listener.
        if(pos==splashActivity.splashImages.length-1){
            imageView.setOnTouchListener(new SplashSwipeListener(SplashPagerAdapter.this));
        }
        ((ViewPager) view).addView(imageView, 0);

        return imageView;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity matches a view to its key.
        return view == object;
    }

    @Override
    public void startUpdate(View view) {
    }

    @Override
    public void finishUpdate(View view) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}

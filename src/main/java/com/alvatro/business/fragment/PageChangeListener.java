/*
 * Keeps the browser's header count in step with swiping. The selected 0-based page becomes a
 * 1-based number, so page 0 of 4 reads "(1/4)". Scroll events are ignored.
 */
package com.alvatro.business.fragment;

class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final ImageBrowseFragment fragment;

	PageChangeListener(ImageBrowseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		fragment.updateTitle(position + 1);
	}

}

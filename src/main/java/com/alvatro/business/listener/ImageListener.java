package com.alvatro.business.listener;

import com.alvatro.business.bean.ImageFloderBean;

import java.util.List;

public interface ImageListener {
	
	/**
	 * Receives the manager's own cached lists; a later scan swaps in new ones rather than refilling these.
	 */
	void onImagesLoaded(List<ImageFloderBean> folders,List<String> images);

}

package com.alvatro.business.listener;

import com.alvatro.business.bean.ImageFloderBean;

import java.util.List;

public interface ImageListener {
	
	/**
	 * Receives the manager's own cached lists, which later scans clear and refill.
	 */
	void onImagesLoaded(List<ImageFloderBean> folders,List<String> images);

}

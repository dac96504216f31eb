/*
 * Runnable that delivers the manager's cached lists to its listeners, reading them when it runs
 * rather than when it was posted.
 */
package com.alvatro.business.gallery;

class ScanNotifyTask implements Runnable{
	
	final ScanTask scanTask;
	
	ScanNotifyTask(ScanTask scanTask){
		this.scanTask = scanTask;
	}

	@Override
	public void run() {
		scanTask.manager.notifyImagesLoaded(scanTask.manager.folders,scanTask.manager.imagePaths);
	}

}

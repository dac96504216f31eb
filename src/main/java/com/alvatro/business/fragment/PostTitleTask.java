/*
 * Runs shortly after a page title arrives and calls the fragment's showContent.
 */
package com.alvatro.business.fragment;

class PostTitleTask implements Runnable {
    final WebChromeHandler chromeHandler;

    PostTitleTask(WebChromeHandler chromeHandler) {
        this.chromeHandler = chromeHandler;
    }

    @Override
    public void run() {
        chromeHandler.fragment.showContent();
    }
}

package com.alvatro.business.widget;

/**
 * Called by PullRefreshLayout when the user pulls its content down far enough and lets go.
 */
public interface PullRefreshListener {

	void onRefresh();
}

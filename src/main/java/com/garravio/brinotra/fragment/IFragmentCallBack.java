package com.garravio.brinotra.fragment;

/**
 * Lets a fragment report a count (e.g. of comments) to the activity that hosts it.
 */
public interface IFragmentCallBack {

	/**
	 * The host decides what to do with count; no range is fixed here.
	 */
	void CallBack(int count);
}

/*
 * A single callback, loadStoryUrl, hands a URL string to the implementer; nothing here checks or
 * loads it.
 */
package com.belmetix.android.activity;

/**
 * Implemented by the fragments that PerDetailActivity hands its input to. A top-level type, since a
 * fragment naming a member type of PerDetailActivity while PerDetailActivity names one of the fragment's is cyclic
 * inheritance.
 */
public interface PerDetailActivityToStoryDelegate {
	public void loadStoryUrl(String storyUrl);
}

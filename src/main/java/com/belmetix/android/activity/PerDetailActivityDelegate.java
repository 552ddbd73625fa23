/*
 * Declares the three submit callbacks, each taking text and a string map. It adds
 * setCmmtPerEnable, which passes a single on/off flag to the implementer.
 */
package com.belmetix.android.activity;

import java.util.Map;

/**
 * Implemented by the fragments that PerDetailActivity hands its input to. A top-level type, since a
 * fragment naming a member type of PerDetailActivity while PerDetailActivity names one of the fragment's is cyclic
 * inheritance.
 */
public interface PerDetailActivityDelegate {
	public void submitCmmtRoot(String comment, Map<String, String> map);

	public void submitCmmtChildTop(String comment,
			Map<String, String> map);

	public void submitCmmtChild(String comment, Map<String, String> map);

	public void setCmmtPerEnable(boolean cmmtPerEnable);
}

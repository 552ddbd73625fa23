/*
 * Declares three callbacks, submitCmmtRoot, submitCmmtChildTop and submitCmmtChild. Each is handed
 * the entered text and a string-to-string tag map whose keys the implementer interprets.
 */
package com.belmetix.android.activity;

import java.util.Map;

/**
 * Implemented by the fragments that CompDetailActivity hands its input to. A top-level type, since a
 * fragment naming a member type of CompDetailActivity while CompDetailActivity names one of the fragment's is cyclic
 * inheritance.
 */
public interface CompViewActivityDelegate {
	void submitCmmtRoot(String content, Map<String, String> tag);

	void submitCmmtChildTop(String content, Map<String, String> tag);

	void submitCmmtChild(String content, Map<String, String> tag);
}

/*
 * A single callback, setPadding, passes an int type to the implementer; the values it accepts are
 * not defined here.
 */
package com.belmetix.android.activity;

/**
 * Implemented by the fragments that UserHomeActivity hands its input to. A top-level type, since a
 * fragment naming a member type of UserHomeActivity while UserHomeActivity names one of the fragment's is cyclic
 * inheritance.
 */
public interface UserHomeToFansAndFocusDelegate {
	void setPadding(int type);
}

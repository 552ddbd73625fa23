/*
 * Cancels the pager's horizontal scroll by shifting each page width × -position, then offsets it
 * height × position, so pages slide vertically.
 */
package com.belmetix.android.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DefaultTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		view.setTranslationX(view.getWidth() * -position);
		float yPosition = position * view.getHeight();
		view.setTranslationY(yPosition);
	}
}

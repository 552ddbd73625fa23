/*
 * Gives an Activity the customizations supplied by the registered advice object: a custom title
 * view, plus the indicator color, the indicator images and the line flag for the at-message tabs.
 * Each getter asks the base class for the advice and checks whether it implements the matching
 * advice interface. If it does not, the getter returns a neutral default (null, 0 or false), so
 * callers must read those values as "not customized". No state is kept apart from the activity
 * that the base class holds as pointcut.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.internal.PointcutManager;
import com.alibaba.mobileimexternal.ui.aop.pointcuts.tribeat.CustomTitleBarAdvice2;
import com.alibaba.mobileimexternal.ui.aop.pointcuts.tribeat.CustomTribeAtTabAdvice;

public class ActivityPointcutManager extends PointcutManager<Activity> {
	public ActivityPointcutManager(Activity activity) {
		super(activity);
	}

	/**
	 * The activity is passed both as the pointcut and as the context argument. Its layout inflater
	 * service is handed over so the advice can inflate its own title layout.
	 */
	public View getCustomTitleView() {
		View customTitle = null;
		Advice advices = getAdvices();
		if (advices instanceof CustomTitleBarAdvice2) {
			CustomTitleBarAdvice2 customTitleBarAdvice2 = (CustomTitleBarAdvice2) advices;
			LayoutInflater mInflater = (LayoutInflater) pointcut
					.getSystemService(pointcut.LAYOUT_INFLATER_SERVICE);
			customTitle = customTitleBarAdvice2.getCustomTitle(pointcut,
					pointcut, mInflater);
		}
		return customTitle;
	}

	/**
	 * 0 means no CustomTribeAtTabAdvice is present and must not be used as a resource id. The next
	 * two image getters follow the same rule.
	 */
	public int getAtTabIndicatorColorId() {
		int resId = 0;
		Advice advices = getAdvices();
		if (advices instanceof CustomTribeAtTabAdvice) {
			CustomTribeAtTabAdvice customTitleBarAdvice2 = (CustomTribeAtTabAdvice) advices;
			resId = customTitleBarAdvice2.getCustomAtMsgTabIndicatorColorId();
		}
		return resId;
	}

	public int getAtTabRecImageId() {
		int resId = 0;
		Advice advices = getAdvices();
		if (advices instanceof CustomTribeAtTabAdvice) {
			CustomTribeAtTabAdvice customTitleBarAdvice2 = (CustomTribeAtTabAdvice) advices;
			resId = customTitleBarAdvice2.getCustomRecAtMsgTabIndicatorImageSrcId();
		}
		return resId;
	}

	public int getAtTabSendImageId() {
		int resId = 0;
		Advice advices = getAdvices();
		if (advices instanceof CustomTribeAtTabAdvice) {
			CustomTribeAtTabAdvice customTitleBarAdvice2 = (CustomTribeAtTabAdvice) advices;
			resId = customTitleBarAdvice2.getCustomSendAtMsgTabIndicatorImageSrcId();
		}
		return resId;
	}
	
	/**
	 * Returns false, meaning no indicator line, unless the tab advice asks for one.
	 */
	public boolean shouldDrawIndicatorLine() {
		boolean drawLine = false;
		Advice advices = getAdvices();
		if (advices instanceof CustomTribeAtTabAdvice) {
			CustomTribeAtTabAdvice customTitleBarAdvice2 = (CustomTribeAtTabAdvice) advices;
			drawLine = customTitleBarAdvice2.isNeedDrawIndicatorLine();
		}
		return drawLine;
	}
}

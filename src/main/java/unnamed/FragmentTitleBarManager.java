/*
 * Supplies a custom title view for a support Fragment when the registered advice implements
 * CustomTitleBarAdvice, and returns null otherwise. The fragment acts as the pointcut. Its host
 * activity provides both the context argument and the layout inflater.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.internal.PointcutManager;
import com.alibaba.mobileimexternal.ui.aop.pointcuts.friends.CustomTitleBarAdvice;

public class FragmentTitleBarManager extends PointcutManager<Fragment> {

	public FragmentTitleBarManager(Fragment fragment) {
		super(fragment);
	}

	/**
	 * getActivity() is used without a null check, so this must only be called while the fragment
	 * is attached to an activity.
	 */
	public View getCustomTitleView() {
		View customTitle = null;
		Advice advices = getAdvices();
		if (advices instanceof CustomTitleBarAdvice) {
			CustomTitleBarAdvice customTitleBarAdvice2 = (CustomTitleBarAdvice) advices;
			LayoutInflater mInflater = (LayoutInflater) pointcut.getActivity()
					.getSystemService(pointcut.getActivity().LAYOUT_INFLATER_SERVICE);
			customTitle = customTitleBarAdvice2.getCustomTitle(pointcut,
					pointcut.getActivity(), mInflater);
		}
		return customTitle;
	}

}

/*
 * Describes a fragment to show (tag, title resource, container id, class and arguments) and can
 * create that fragment through a newInstance factory found by reflection. instantiate uses the
 * Bundle-taking factory when arguments are given, otherwise the no-argument one. Any reflection
 * failure is printed and turns into a null result, so callers must handle null.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FragmentSpec {
	private final String tag;
	private final int titleId;
	private final int containerId;
	/**
	 * Raw Class lets getFragmentClass return Class<Fragment> without a cast; the constructor still
	 * limits the value to Fragment subclasses.
	 */
	private final Class fragmentClass;
	private final Bundle arguments;

	public FragmentSpec(String tag, int titleId, int containerId,
			Class<? extends Fragment> fragmentClass, Bundle arguments) {
		this.tag = tag;
		this.containerId = containerId;
		this.titleId = titleId;
		this.fragmentClass = fragmentClass;
		this.arguments = arguments;
	}

	/**
	 * Works on the class and bundle passed in, not on the stored fields; to use the stored ones,
	 * call instantiate(getFragmentClass(), getArguments()).
	 */
	public Fragment instantiate(Class<? extends Fragment> clazz, Bundle arguments) {
		if (arguments == null)
			return instantiate(clazz);
		else {
			Method method;
			try {
				// getDeclaredMethod finds only a method declared on clazz itself, not one
				// inherited from a superclass.
				method = clazz.getDeclaredMethod("newInstance", Bundle.class);
				method.setAccessible(true);
				try {
					// The factory is invoked on a fresh instance made through the no-argument
					// constructor, so the class needs an accessible one; for a static factory the
					// receiver is ignored.
					return (Fragment) method.invoke(clazz.newInstance(), arguments);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	public int getTitleId() {
		return titleId;
	}

	public int getContainerId() {
		return containerId;
	}

	public String getTag() {
		return tag;
	}

	public Class<Fragment> getFragmentClass() {
		return fragmentClass;
	}

	public Bundle getArguments() {
		return arguments;
	}

	/**
	 * Same flow as the public overload, but it looks up a no-argument newInstance.
	 */
	private Fragment instantiate(Class<? extends Fragment> clazz) {
		Method method;
		try {
			method = clazz.getDeclaredMethod("newInstance");
			method.setAccessible(true);
			try {
				return (Fragment) method.invoke(clazz.newInstance());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}
}

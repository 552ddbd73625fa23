/*
 * Backed by an ArrayList whose end is the top: push appends, while pop and peek use the last
 * index. pop, peek and getTop throw on an empty stack, so callers check size first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.belmetix.android.fragment.base.BaseFragment;

/**
 * The stack of fragments opened inside one main tab; the top one is showing. Each fragment pushed
 * or put in learns which stack manages it.
 */
public class TabFragmentManager {

	private final List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	public BaseFragment push(BaseFragment fragment, TabFragmentManager manager) {
		fragment.setFragManager(manager);
		fragments.add(fragment);
		return fragment;
	}

	public void replace(BaseFragment fragment, int index, TabFragmentManager manager) {
		fragment.setFragManager(manager);
		// set only overwrites a slot that already exists; an index equal to size throws instead of
		// appending.
		fragments.set(index, fragment);
	}

	public BaseFragment pop() {
		return fragments.remove(fragments.size() - 1);
	}

	public BaseFragment peek() {
		return fragments.get(fragments.size() - 1);
	}

	/** Takes the showing fragment off the stack, for a caller that removes it from the screen. */
	public BaseFragment getTop() {
		return pop();
	}

	public BaseFragment get(int index) {
		return fragments.get(index);
	}

	public int size() {
		return fragments.size();
	}
}

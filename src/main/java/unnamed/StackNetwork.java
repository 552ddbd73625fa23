/*
 * Only stores the stack it is given; subclasses reach it through the protected field to carry out
 * requests.
 */
package unnamed;

import com.alibaba.android.volley.Network;
import com.alibaba.android.volley.toolbox.HttpStack;

/**
 * The request queue's network: it sends every request through one HTTP stack.
 */
public class StackNetwork implements Network {

	protected final HttpStack httpStack;

	public StackNetwork(HttpStack httpStack) {
		this.httpStack = httpStack;
	}
}

// Stand-in for the IM SDK type DumpCenter (outside code that can't be had).
package com.alibaba.wxlib.log;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/** Collects the parts of the kit that can describe themselves in a state dump. */
public class DumpCenter {

	public interface IDumpListener {
		void dump(FileDescriptor fd, PrintWriter writer, String[] args);
	}

	private static final List<IDumpListener> listeners = new ArrayList<IDumpListener>();

	public static synchronized void addListener(IDumpListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}
}

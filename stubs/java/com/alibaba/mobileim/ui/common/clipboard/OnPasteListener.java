// Stand-in for the IM kit's outside type OnPasteListener (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.ui.common.clipboard;

import android.view.View;

/** Pastes the clipboard into a view; false when there was nothing to paste. */
public interface OnPasteListener {

	boolean performPaste(View view);
}

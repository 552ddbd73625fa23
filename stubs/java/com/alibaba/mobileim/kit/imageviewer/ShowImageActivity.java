// Stand-in for the IM kit's outside type ShowImageActivity (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.kit.imageviewer;

import android.app.Activity;

/** The kit's full-screen picture viewer. */
public class ShowImageActivity extends Activity {
}

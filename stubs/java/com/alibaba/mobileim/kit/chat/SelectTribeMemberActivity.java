// Stand-in for the IM kit's outside type SelectTribeMemberActivity (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.kit.chat;

import android.app.Activity;

/** The kit's picker of tribe members to mention. */
public class SelectTribeMemberActivity extends Activity {
}

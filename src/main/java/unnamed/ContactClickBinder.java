/*
 * Installs a callback on the IM kit's core that, when the SDK asks for a profile screen, returns
 * an intent for TransitionActivity with the first argument as the "userId" extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.belmetix.android.activity.TransitionActivity;
import com.belmetix.android.app.ThisApp;

public class ContactClickBinder {

    public ContactClickBinder() {
    }

    public static void bind() {
        YWIMKit imKit = (YWIMKit) IMSdkFacade.getIMKit();
        // If no IM kit is available yet, nothing is registered and bind returns quietly.
        if(imKit != null)
            imKit.getIMCore().is().This(new IYWContactHeadClickCallback() {

                @Override
                public Intent onShowProfileActivity(
                        String s1, String s2) {
                    Context context = ThisApp.instance.getApplicationContext();
                    Intent intent = new Intent(context, TransitionActivity.class);
                    intent.putExtra("userId", s1);
                    return intent;
                }
            });
    }
}

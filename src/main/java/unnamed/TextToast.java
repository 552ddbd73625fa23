/*
 * Shows text in one reused Toast, which is cancelled one second after the latest call even though
 * it is created with the long duration.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.Toast;

public class TextToast {

    private static Toast toast;

    private static Handler handler = new Handler();
    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    public static void show(Context context, String text) {

        handler.removeCallbacks(hideRunnable);

        if (toast != null) {
            // Later calls only swap the text and keep the context from the first call.
            toast.setText(text);
        } else {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        }
        handler.postDelayed(hideRunnable, 1000);
        toast.show();
    }


    public static void show(Context context, int str) {
        // Resolves a string resource id to its text before delegating.
        Resources resources = context.getResources();
        String text = resources.getString(str);
        show(context,text);

    }

}

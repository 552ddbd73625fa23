/*
 * Wraps a caller's callback so that a successful conversation load is followed by a request for
 * the latest messages of those conversations before the caller is told. When the first result is
 * missing or an empty list, the caller gets success at once with the original result. Otherwise
 * the caller gets the outcome of getLatestConversationMessages, including its errors and progress.
 * Errors from the outer operation pass straight through, and its own progress is not forwarded.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public class ConversationResultCallback implements IWxCallback {
    String TAG = ConversationResultCallback.class.getSimpleName();
    IWxCallback callback;
    LoginAccount presenter;

    public ConversationResultCallback(IWxCallback callback, LoginAccount presenter) {
        this.callback = callback;
        this.presenter = presenter;
    }


    @Override
    public void onSuccess(Object... result) {
        Logger.d(TAG, "PresenterResultCallBack成功");
        if (result == null || result.length <= 0) {
            Logger.d(TAG, "getLatestConversationMessages成功");
            callback.onSuccess(result);
            return;
        }
        // The first result element is cast to a raw List, so any other type there throws
        // ClassCastException.
        List convs = (List) result[0];
        if (convs == null || convs.size() <= 0) {
            Logger.d(TAG, "getLatestConversationMessages成功");
            callback.onSuccess(result);
            return;
        }
        presenter.getConversationManager().getLatestConversationMessages(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                Logger.d(TAG, "getLatestConversationMessages成功");
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String info) {
                Logger.d(TAG, "getLatestConversationMessages失败");
                callback.onError(code, info);
            }

            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }
        });
    }

    @Override
    public void onError(int code, String info) {
        Logger.d(TAG, "PresenterResultCallBack失败");
        callback.onError(code, info);
    }

    @Override
    public void onProgress(int progress) {

    }
}

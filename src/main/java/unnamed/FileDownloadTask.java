/*
 * Downloads the file behind one url for a chat message and keeps the message's download state, its
 * database row and the list view in step. The task runs with a single url string. The background
 * step returns true if the file already sits under the storage root; otherwise it hands the url to
 * the file manager with this object as callback and returns false. Completion then goes through
 * onDownloadFinished, while the file manager's later results arrive at onSuccess, onError and
 * onProgress. Urls in progress are recorded in a set shared by all instances.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.utility.IMConstants;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class FileDownloadTask extends AsyncTask implements IWxCallback {
    private static final String TAG = FileDownloadTask.class.getSimpleName();
    protected String fileName;
    protected String url;

    protected Message message;
    protected BaseAdapter adapter;

    /**
     * Shared by every instance: a url is added when its background step starts and removed in
     * onDownloadFinished.
     */
    protected static Set<String> downloadingUrls = new HashSet<String>(8);

    @Override
    protected Object doInBackground(Object[] params) {
        return download((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onDownloadFinished((Boolean) result);

    }

    /**
     * Bound to the main looper, so adapter refreshes posted from the callbacks run on the UI
     * thread whatever thread calls back.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public FileDownloadTask(BaseAdapter adapter, Message message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onSuccess(Object... result) {
        YWMessageType.DownloadState oldDownloadState = message.getDownloadState();
        message.setHasDownload(YWMessageType.DownloadState.success);
        // The row is written only when the state actually changed, so a repeated success causes no
        // second update.
        if (oldDownloadState != message.getDownloadState()) {
            //update the hasdownload
            DataBaseUtils.update(IMChannel.of(), Constract.com3.This, WXAPI.getInstance()
                    .getLoginUserId(), "messageId=? and sendId=? and conversationId=?",
                    new String[] { String.valueOf(message.getMsgId()),
                    message.getAuthorUserId(), message.getConversationId() }, message);
        }
        if (adapter != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onError(int code, String info) {
        YWMessageType.DownloadState oldDownloadState = message.getDownloadState();
        // Only a download still in the init state becomes fail; an earlier success, for example,
        // is kept, and then no row is written.
        if (oldDownloadState == YWMessageType.DownloadState.init) {
            message.setHasDownload(YWMessageType.DownloadState.fail);
        }
        if (oldDownloadState != message.getDownloadState()) {
            //update the hasdownload
            DataBaseUtils.update(IMChannel.of(), Constract.com3.This, WXAPI.getInstance()
                    .getLoginUserId(), "messageId=? and sendId=? and conversationId=?",
                    new String[] { String.valueOf(message.getMsgId()),
                    message.getAuthorUserId(), message.getConversationId() }, message);
        }
        if (adapter != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onProgress(int value) {
        // Wraps the file manager's value so AsyncTask delivers it through its progress channel.
        publishProgress(new Integer[] { value });
    }

    // proceed to downloading file
    protected Boolean download(String... param) {
        // Exactly one url is handled; with none or several the task returns false without setting
        // url or fileName.
        if (param != null && param.length == 1) {
            url = param[0];
            markDownloading(url);
            fileName = FileNameUtil.getFileName(url);
            // A file already on mounted storage counts as success without any network call.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && new File(IMConstants.rootPath, fileName).exists()) {
                return true;
            } else {
                // When a transfer is started the method still returns false; its real outcome
                // arrives later through the callbacks.
                if (URLUtil.isValidUrl(url)) {// url合法
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        WXAPI.getInstance().getFileManager()
                                .This(url, IMConstants.rootPath, fileName, this);
                    }

                }
            }
        }
        return false;

    }

    protected void onDownloadFinished(Boolean result) {
        super.onPostExecute(result);
        downloadingUrls.remove(url);
        YWMessageType.DownloadState oldDownloadState = message.getDownloadState();
        // A false result, as after starting a transfer, leaves the state untouched, so neither a
        // refresh nor a database write happens here.
        if (result) {
            message.setHasDownload(YWMessageType.DownloadState.success);
            if (adapter != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }

        }
        if (oldDownloadState != message.getDownloadState()) {
            //update the hasdownload
            DataBaseUtils.update(IMChannel.of(), Constract.com3.This, WXAPI.getInstance()
                    .getLoginUserId(), "messageId=? and sendId=? and conversationId=?",
                    new String[] { String.valueOf(message.getMsgId()),
                    message.getAuthorUserId(), message.getConversationId() }, message);
        }

    }

    /**
     * Returns true if the url was already marked; otherwise adds it and returns false.
     */
    public static boolean markDownloading(String url) {
        if (downloadingUrls.contains(url)) {
            return true;
        }
        downloadingUrls.add(url);
        return false;
    }

    protected static int progressThreshold = 10;

}

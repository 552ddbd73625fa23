/*
 * Fetches the media of one chat message, an image or an audio clip, and makes it ready for
 * display. The background step reuses what is already available: images from the SmileyParser
 * cache or a local file, and audio from an existing local file. Otherwise it passes the message to
 * the file manager with this object as callback. On success an image message is decoded from the
 * local file into frames and cached in the parser, and a failed GIF decode falls back to a single
 * bitmap frame. Completion removes the message from a set shared by all instances and refreshes
 * the adapter, and progress refreshes it in steps.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.URLUtil;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.utility.IMConstants;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class MessageMediaTask extends AsyncTask implements IWxCallback {
    private static final String TAG = MessageMediaTask.class.getSimpleName();
    private AsyncBaseAdapter adapter;
    private SmileyParser parser;
    private YWMessage message;
    protected int lastProgress;

    @Override
    protected Object doInBackground(Object[] params) {
        return download((YWMessage[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onDownloadDone((Void) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        onUpdateProgress((Integer[]) values);
    }

    public MessageMediaTask(AsyncBaseAdapter adapter) {
        this.adapter = adapter;
        parser = SmileyParser.getInstance();
    }

    @Override
    public void onSuccess(Object... result) {
        String url = message.getMessageBody().getContent();
        // Sub type 4 is an image message, whose original-size url is fetched instead of the body
        // content.
        if (message.getSubType() == 4) {
            url = ((YWImageMessageBody) message.getMessageBody()).getOriContent();
        }
        String localName = FileNameUtil.getFileName(url);
        // sub type 4 is an image message
        if (message.getSubType() == 4) {
            loadLocalImages(url, localName);
        }

    }

    @Override
    public void onError(int code, String info) {

    }

    @Override
    public void onProgress(int value) {
        publishProgress(new Integer[] { value });
    }

    // proceed to downloading file
    protected Void download(YWMessage... params) {
        if (params != null && params.length == 1) {
            message = params[0];
            String url = message.getMessageBody().getContent();
            if (message.getSubType() == 4) {
                url = ((YWImageMessageBody) message.getMessageBody()).getOriContent();
            }
            String localName = FileNameUtil.getFileName(url);
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 判断是否有sdcard
                if (message.getSubType() == 4) {
                    // && binds before ||, so with no parser the local file is still tried.
                    if (parser != null && parser.isCached(url)
                            || loadLocalImages(url, localName)) {
                        return null;
                    }
                } else if (message.getSubType() == 2) {// audio message
                    // Sub type 2 is audio; an existing local file marks the body downloaded and
                    // skips the transfer.
                    if (new File(IMConstants.rootPath, localName).exists()) {
                        YWAudioMessageBody ywAudioMessageBody = (YWAudioMessageBody) message.getMessageBody();
                        ywAudioMessageBody.setHasDownload(YWMessageType.DownloadState.success);
                        return null;
                    }
                }
            }
            // Reached whenever no local copy was found, including when storage is not mounted, in
            // which case a valid url is still handed to the file manager.
            if (URLUtil.isValidUrl(url)) {// url合法
                WXAPI.getInstance().getFileManager()
                        .This(message, IMConstants.rootPath, localName, this);
            }
        }
        // Always null, so onDownloadDone refreshes the adapter whatever happened.
        return null;
    }

    private List<GifFrame> decodeFrames(InputStream inputStream) {
        List<GifFrame> frames = null;
        // A missing stream yields null, which loadLocalImages treats as no GIF.
        if (inputStream != null) {
            GifDecoder decoder = new GifDecoder();
            try {
                decoder.read(inputStream);
                frames = decoder.getFrames();
            } catch (OutOfMemoryError e) {
                CrashReporter.e(TAG, e.getMessage(), e);
                CrashReporter.w(TAG, e);
                frames = decoder.getFrames();
                if (frames != null) {
                    // Keeps only the first decoded frame and recycles the rest, working from the
                    // end; with five frames, indices 4 down to 1 are removed.
                    for (int i = frames.size() - 1; i > 0; i--) {
                        GifFrame f = frames.remove(i);
                        if (f != null && f.getBitmap() != null) {
                            f.getBitmap().recycle();
                        }
                    }
                }
                HeadImageCache.releaseAll();
            }
            // The stream is closed here on both paths, so callers must not reuse it.
            try {
                inputStream.close();
            } catch (IOException e) {
                CrashReporter.w(TAG, e);
            }
        }
        // If every frame has a zero delay, each gets 50 ms; a single non-zero delay leaves all
        // frames as decoded.
        boolean noDelay = true;
        if (frames != null) {
            for (GifFrame frame : frames) {
                if (frame.getDelay() != 0) {
                    noDelay = false;
                    break;
                }
            }
            if (noDelay) {// 纠正没有说delay的GIF图片，默认每帧50毫秒
                for (GifFrame frame : frames) {
                    frame.setDelay(50);
                }
            }
        }

        return frames;
    }

    private boolean loadLocalImages(String url, String localName) {
        // try loading GIF
        List<GifFrame> frames = decodeFrames(WXFileTools.openFile(IMConstants.rootPath
                + File.separator + localName));
        // Frames from a GIF are cached under the url; otherwise the file is read as a plain bitmap
        // wrapped in one 50 ms frame. The method returns false only when both fail, and a missing
        // parser skips caching but still returns true.
        if (frames != null && frames.size() > 0) {
            if (parser != null) {
                parser.cacheImages(url, frames);
            }
        } else {
            Bitmap bitmap = ImageFileStore.loadBitmap(localName);
            if (bitmap != null) {
                frames = new Vector<GifFrame>();
                frames.add(new GifFrame(bitmap, 50));
                if (parser != null) {
                    parser.cacheImages(url, frames);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    protected void onDownloadDone(Void result) {
        super.onPostExecute(result);
        // Frees the message so a later markDownloading call can mark it again.
        pendingMessages.remove(message);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected static Set<YWMessage> pendingMessages = new HashSet<YWMessage>(8);

    /**
     * Returns true if the message is already pending; otherwise adds it and returns false.
     */
    public static boolean markDownloading(YWMessage message) {
        if (pendingMessages.contains(message)) {
            return true;
        }
        pendingMessages.add(message);
        return false;
    }

    protected static int progressStep = 10;

    protected void onUpdateProgress(Integer... values) {
        if (values.length == 1) {
            int progress = values[0];
            // Refreshes only when progress exceeds lastProgress by more than progressStep: with
            // lastProgress 0, a value of 11 refreshes and a value of 10 does not.
            if (progress - lastProgress > progressStep) {
                if (adapter != null) {
                    CrashReporter.d(TAG, "onProgressUpdate" + progress);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        super.onProgressUpdate(values);
    }

}

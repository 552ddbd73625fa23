/*
 * Downloads files over the network and writes them to a target path. downloadMessageFile uses the
 * byte array that the network loader returns, writes it to disk, stores the outcome on the message
 * row under the account's lid, and reports through the caller's callback. downloadFile does the
 * same work for a bare URL on a thread pool and touches no database. setWxAccount has to be called
 * before downloadMessageFile reaches its database update, because the update reads wxAccountr.
 * Error codes: 6 for missing arguments, 0 for an empty URL, 1 for errors the loader reports, and 8
 * when no bytes come back.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.WXFileTools;

public class MessageFileDownloader extends StatusService {
    /**
     * Account whose lid selects the database that downloadMessageFile updates; null until
     * setWxAccount is called.
     */
    private WxAccount wxAccountr;

    public void setWxAccount(WxAccount  wxAccount){
        this.wxAccountr = wxAccount;
    }
    @Override
    public void downloadMessageFile(YWMessage  msg,final  String filePath,final  String fileName,final IWxCallback li)
    {
        if(msg == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName))
        {
            if(li!=null) {
                li.onError(6,"message 或者 targetFilePath 或者 taregetFileName 为空");
            }
            return;
        }
        final   Message  message = (Message)msg;
        message.setDownloadProgress(0);

        String fileUrl = null;
        // Messages with subtype 1 download from their preview URL; all others treat their content
        // as the URL.
        if(message.getSubType() == 1)
        {
            fileUrl = message.getImagePreUrl();
        }
        else
        {
            fileUrl =message.getContent();
        }
        if(TextUtils.isEmpty(fileUrl))
        {
            if(li!=null) {
                li.onError(0,"文件地址为空");
            }
            return;
        }
        final  NetworkLoader  nL =     NetworkLoader.getInstance();
        // The inner callback copies progress onto the message and passes success, progress and
        // errors (recoded to 1) to li. li can therefore receive these loader callbacks in addition
        // to the final outcome reported below.
        final byte[] bs =nL.downloadBytes(fileUrl, new IWxCallback(){

            @Override
            public void onSuccess(Object[] csd)
            {
                if(li!=null) {
                    li.onSuccess(csd);
                }
            } @Override
            public void onError(int colde, String awd)
             {
                 if(li!=null) {
                     li.onError(1, awd);
                 }
                 return ;
            } @Override
            public void onProgress(int swdv)
             {
                 message.setDownloadProgress(swdv);

                 if(li!=null) {
                     li.onProgress(swdv);
                 }
                 return;
            }

        });

        if (bs!= null)
        {
            WXFileTools.writeFile(filePath,fileName,bs);

            message.setHasDownload(YWMessageType.DownloadState.success);
            // Messages with subtype 2 are marked downloaded but not read.
            if(message.getSubType() != 2) {
                message.setHasRead(YWMessageType.ReadState.read);
            }

            DataBaseUtils.update(IMChannel.of(),  Constract.com3.This, wxAccountr.getLid(), "messageId=? and sendId=? and conversationId=?",
                    new String[]{String.valueOf(message.getMsgId()), message.getAuthorId(), message.getConversationId()},
                    message.getContentValues());
            message.setDownloadProgress(100);

            if( li != null) li.onSuccess();
        }else{
            // A failed download is also saved to the message row, so its fail state is stored
            // before li receives error 8.
            message.setHasDownload(YWMessageType.DownloadState.fail);

            DataBaseUtils.update( IMChannel.of(),  Constract.com3.This, wxAccountr.getLid(), "messageId=? and sendId=? and conversationId=?",
                    new String[]{String.valueOf(message.getMsgId()), message.getAuthorId(), message.getConversationId()},
                    message.getContentValues());

            if(li != null) li.onError(8, "下载文件失败");
        }

    }

    @Override
    public void downloadFile(final String url, final String targetFilePath, final String targetFileName, final IWxCallback callback) {
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(targetFilePath) || TextUtils.isEmpty(targetFileName))
        {
            if(callback != null) callback.onError(6, "url 或者 targetFilePath 或者 taregetFileName 为空");
            return;
        }

        // The callback is handed straight to the network loader, so callers see its raw progress
        // and error reports as well as the success or error 8 sent afterwards.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

            @Override
            public void run()
            {
                byte[] bs = NetworkLoader.getInstance().downloadBytes(url,callback);
                if(bs != null)
                {
                    WXFileTools.writeFile(targetFilePath, targetFileName, bs);
                    if(callback != null) callback.onSuccess();

                }else{
                    if(callback != null) {
                        callback.onError(8, "下载文件失败");
                    }
                }
            }
        });

    }
}//END class

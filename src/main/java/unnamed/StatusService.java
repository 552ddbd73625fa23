/*
 * Subclasses do the transfer. Both methods take the target path and the file name separately,
 * return nothing, and report only through the callback.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * Base of the file download service: a message's file, or any url, fetched into a local file; the
 * callback hears the progress and the outcome.
 */
public abstract class StatusService {

	public abstract void downloadMessageFile(YWMessage msg, String filePath, String fileName, IWxCallback callback);

	public abstract void downloadFile(String url, String targetFilePath, String targetFileName, IWxCallback callback);
}

/*
 * Handles a paste by reading the clipboard text and, when a subclass accepts it as a file path
 * that exists, handing the File to the subclass. performPaste returns true only in that case; a
 * false return means the paste was not handled, whatever the reason. Subclasses supply
 * isPasteFilePath and onFilePaste.
 */
package unnamed;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mobileim.ui.common.clipboard.OnPasteListener;

import java.io.File;

public abstract class FilePasteListener implements OnPasteListener
{
	@Override
	public boolean performPaste(View view)
	{
		// Uses android.text.ClipboardManager, which exposes the clipboard only as text.
		ClipboardManager clipboard = (ClipboardManager) view.getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);

		if (!clipboard.hasText()) {
			return false;
		} else {
			CharSequence clip = clipboard.getText();

			String paste = clip.toString();
			if (TextUtils.isEmpty(paste))
				return false;

			// The existence check runs after the subclass's test, so isPasteFilePath sees only the
			// string.
			if (isPasteFilePath(paste)) {
				File file = new File(paste);

				if (!file.exists()) {
					return false;
				}

				onFilePaste(view.getContext(), file);

				return true;
			}
		}
		
		return false;
	}
	

	protected abstract void onFilePaste(Context context, File file);

	protected abstract boolean isPasteFilePath(String paste);
}

/*
 * Both names come from FileNameUtil, the first with its extension and the second without, so an
 * image's file and its marker stay tied to the same url.
 */
package unnamed;

/**
 * Names under which an image url's files are kept in the kit's folder: the image itself, and the
 * prefix its "hasOriginal" marker is named from.
 */
public class ImageUrlUtil {

	/** The file name of the image: the url's last path segment without its query, e.g. "b.jpg". */
	public static String getFileName(String url) {
		return FileNameUtil.getFileName(url);
	}

	/** The file name without its extension, e.g. "http://h/a/b.jpg?x=1" gives "b". */
	public static String getFileNamePrefix(String url) {
		return FileNameUtil.getFileNameFromPath(url);
	}
}

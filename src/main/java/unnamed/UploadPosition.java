/*
 * Mutable resume record for a chunked upload: next offset, next block sequence, record name and
 * path.
 */
package unnamed;

public class UploadPosition {

	public Integer count;
	public Long offset;
	public String path;
	public String fileName;
	public Integer sequence;

}

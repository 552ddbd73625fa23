package unnamed;

/**
 * Holds one parsed response; url, md5 and patchVersion are filled only for retCode 1.
 */
public class PatchInfo {
	
	public int retCode;
	public String url;
	public String md5;
	public int patchVersion;

}

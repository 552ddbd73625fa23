package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat screen's animated pictures: the decoded frames of each picture url, kept for the
 * process so a picture is decoded once.
 */
public class SmileyParser {

    private static final SmileyParser instance = new SmileyParser();

    private final Map<String, List<GifFrame>> framesByUrl = new HashMap<String, List<GifFrame>>();

    public static SmileyParser getInstance() {
        return instance;
    }

    public synchronized boolean isCached(String url) {
        return framesByUrl.containsKey(url);
    }

    public synchronized void cacheImages(String url, List<GifFrame> frames) {
        framesByUrl.put(url, frames);
    }
}

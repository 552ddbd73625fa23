/*
 * A single process-wide instance holds a map from url to frames. A caller checks isCached, decodes
 * on a miss and stores the frames with cacheImages. The two map methods are synchronized on the
 * instance, but the check and the store are separate calls: two threads that both miss the same
 * url may both decode it, and the later store wins.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat screen's animated pictures: the decoded frames of each picture url, kept for the
 * process so a picture is decoded once.
 */
public class SmileyParser {

    private static final SmileyParser instance = new SmileyParser();

    /**
     * Entries are never removed, so the map grows with each new url for the life of the process.
     */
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

    /**
     * The text as a chat row shows it, with each smiley code drawn as a picture {@code iconEdge}
     * pixels square. This app ships no smiley pictures, so the text comes back as it is (null as
     * null); {@code withGif} would allow animated smileys.
     */
    public CharSequence parse(Context context, String text, int iconEdge, boolean withGif) {
        return text == null ? null : new SpannableString(text);
    }
}

// Stand-in for the IM SDK type IGifMessage (outside code that can't be had).
package com.alibaba.mobileim.lib.model.message;

/**
 * The kit's built-in animated smileys: their shortcut ids and download paths, index by index.
 * The stand-in ships no smiley set, so the tables are empty and no shortcut resolves to a gif.
 */
public interface IGifMessage {

	String[] GIF_SHORT_CUTS = {};

	String[] GIF_SHORT_CUTS_DAILY = {};

	String[] NEW_GIF_PATHS = {};
}

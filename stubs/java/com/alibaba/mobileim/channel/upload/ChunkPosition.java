// Stand-in for the IM SDK type ChunkPosition (outside code that can't be had).
package com.alibaba.mobileim.channel.upload;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.UploadPosition;

/** Keeps where each file's chunked upload stopped, so a later upload of the same file resumes. */
public class ChunkPosition {

	private final Map<String, UploadPosition> positions = new HashMap<String, UploadPosition>();

	public synchronized UploadPosition fetchPosition(File file) {
		return positions.get(file.getAbsolutePath());
	}

	public synchronized void savePosition(UploadPosition pos) {
		positions.put(pos.path, pos);
	}

	public synchronized void updatePosition(UploadPosition pos) {
		positions.put(pos.path, pos);
	}

	public synchronized void deletePosition(String fileName) {
		for (Map.Entry<String, UploadPosition> e : positions.entrySet()) {
			if (fileName != null && fileName.equals(e.getValue().fileName)) {
				positions.remove(e.getKey());
				return;
			}
		}
	}
}

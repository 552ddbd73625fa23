/*
 * Pairs a word with its id as two strings; both are null until set, with no validation or
 * trimming.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class WordData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String wordId;
	private String word;

	public String getWordId() {
		return wordId;
	}

	public void setWordId(String wordId) {
		this.wordId = wordId;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

}

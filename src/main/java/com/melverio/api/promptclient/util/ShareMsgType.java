package com.melverio.api.promptclient.util;

import com.melverio.api.promptclient.R;

/**
 * Kinds of share message; each names the string its value is put into.
 */
public enum ShareMsgType {
	Score(R.string.share_content_score);

	final int content;

	ShareMsgType(int content) {
		this.content = content;
	}
}

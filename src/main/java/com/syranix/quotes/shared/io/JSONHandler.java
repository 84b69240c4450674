/*
 * Base for parsers that io.Utils.executeGet hands a response body to. The Reader form receives the
 * open stream, which the caller closes after parse returns.
 */
package com.syranix.quotes.shared.io;

import android.content.Context;

import java.io.IOException;
import java.io.Reader;

/**
 * Turns a server's JSON answer into the object it stands for.
 */
public abstract class JSONHandler {

	protected Context mContext;

	public JSONHandler(Context context) {
		mContext = context;
	}

	public abstract Object parse(String json) throws IOException;

	public abstract Object parse(Reader json) throws IOException;
}

/*
 * A single static slot shared across the process. Setting it twice before it is taken keeps only
 * the last object.
 */
package com.syranix.quotes.shared.io;

/**
 * Hands one object from a screen to the activity it starts. Taking it empties the slot, so a later
 * start without a new object gets null.
 */
public class Communicator {

	private static Object objeto;

	public static void setObjeto(Object argObjeto) {
		objeto = argObjeto;
	}

	public static Object getObjeto() {
		Object result = objeto;
		objeto = null;
		return result;
	}
}

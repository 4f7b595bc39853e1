package com.daldeno.injtestapp.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A piece of port I/O run on the caller's thread; params carries values in and out.
 */
public abstract class IORunner {

	public final Map<String, Object> params = new HashMap<String, Object>();

	public abstract void runIO() throws IOException;

	public static void run(IORunner runner) throws IOException {
		runner.runIO();
	}
}

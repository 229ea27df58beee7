/*
 * Stream access to files by name, so callers need not know where AndroidFileIO keeps them.
 */
package com.RaldeNor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileIO {

	public InputStream readFile(String fileName) throws IOException;

	public OutputStream writeFile(String fileName) throws IOException;
}

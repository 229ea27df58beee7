/*
 * Opens plain file streams for names taken relative to the external storage root, as the FileIO
 * implementation.
 */
package com.RaldeNor;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fajlovi u spoljnoj memoriji. Fajl koji ne postoji baca IOException.
 */
public class AndroidFileIO implements FileIO {

	String putanja;

	public AndroidFileIO(AssetManager assets) {
		// The trailing separator lets a bare file name be appended directly.
		this.putanja = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	@Override
	public InputStream readFile(String fileName) throws IOException {
		return new FileInputStream(putanja + fileName);
	}

	@Override
	public OutputStream writeFile(String fileName) throws IOException {
		// FileOutputStream truncates an existing file, and throws if the parent folder is missing.
		return new FileOutputStream(putanja + fileName);
	}
}

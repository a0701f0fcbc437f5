package com.talvitec.model.io2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Writes to a temporary file next to the target and replaces the target with it on close, so an
 * interrupted write leaves the old file as it was.
 */
public class CachedOutputStream extends OutputStream {
	private final File target, temp;
	private OutputStream out;
	private boolean closed;

	public CachedOutputStream(File file) {
		target = file.getAbsoluteFile();
		temp = new File(target.getParentFile(), target.getName() + ".tmp");
	}

	private OutputStream stream() throws IOException {
		if (out == null)
			out = new BufferedOutputStream(new FileOutputStream(temp));
		return out;
	}

	@Override
	public void write(int b) throws IOException {
		stream().write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		stream().write(b, off, len);
	}

	@Override
	public void close() throws IOException {
		if (closed)
			return;
		closed = true;
		stream().close();
		Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}

/*
 * Holds an image as a width, a height, a component count and a flat pixel byte array, written as
 * three ints followed by the raw pixels. setValue, set and the copy constructor keep the given
 * pixel array itself rather than a copy, so later changes to that array show through.
 */
package matrix.vrml;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * SFImage:  Single field, image
 */
public class SFImage extends Field {

	public int width;
	public int height;
	public int components;
	public byte[] pixels;

	public void write(DataOutputStream dos) throws IOException {
		dos.writeInt(width);
		dos.writeInt(height);
		dos.writeInt(components);
		// Writes pixels.length bytes, while the stream constructor reads width × height ×
		// components bytes, so the two must match for a value to read back.
		dos.write(pixels);
	}

	public byte getType() {
		return SFIMAGE;
	}

	public void set(Field field) throws InvalidFieldException {
		if(field.getType()!=SFIMAGE)
			throw new InvalidFieldException("Data not SFImage field");

		this.setValue(((SFImage)field).width,
					((SFImage)field).height,
					((SFImage)field).components,
					((SFImage)field).pixels);
	}

	public void setValue(int w, int h, int c, byte[] pixels) {
		this.width = w;
		this.height = h;
		this.components = c;
		this.pixels = pixels;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public int getNumComponents() {
		return this.components;
	}

	public byte[] getPixels() {
		return this.pixels;
	}

	public SFImage(int width, int height, int components, byte[] pixels) {
		this.setValue(width, height, components, pixels);
	}

	/**
	 * Construct an SFImage object from the specified SFImage
	 */
	public SFImage(SFImage si) {
		this.width = si.width;
		this.height = si.height;
		this.components = si.components;
		this.pixels = si.pixels;
	}

	/**
	 * Construct an SFImage object from the specified DataInputStream
	 */
	public SFImage(DataInputStream dis) throws IOException {
		this.width = dis.readInt();
		this.height = dis.readInt();
		this.components = dis.readInt();
		if (width < 0 || height < 0 || components < 0)
			throw new IOException("Invalid SFImage dimensions");
		// Multiplying in long keeps the product from wrapping: 65536 × 65536 × 1 would overflow an
		// int but is caught by the check below.
		long size = (long) width * (long) height * (long) components;
		if (size > Integer.MAX_VALUE)
			throw new IOException("SFImage too large");
		int total = (int) size;
		// Pixels are read in chunks of at most 8192 bytes. For example, 200 × 100 × 4 = 80000
		// takes nine full chunks plus one of 6272, and a size of zero reads nothing.
		java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream(Math.min(total, 8192));
		byte[] chunk = new byte[Math.min(total, 8192)];
		int remaining = total;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			dis.readFully(chunk, 0, n);
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		this.pixels = buf.toByteArray();
	}
}

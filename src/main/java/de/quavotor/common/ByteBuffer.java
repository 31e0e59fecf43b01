/*
 * Serializes and parses big-endian binary data. An instance built with no arguments is write-only
 * and appends encoded values to an internal array; one built from a byte array is read-only and
 * walks that array with a cursor. Each put method checks the mode, encodes its value, appends it
 * through add and grows the length counter that toByteArray later uses. Each get method checks the
 * mode and reads onward from the cursor, so values must be read in the order they were written.
 * Strings and byte arrays carry a 1–4 byte length prefix from codeLength and decodeLength, and the
 * static encode and decode chain blocks by XOR with the previous block plus a key-driven bit-pair
 * swap.
 */
package de.quavotor.common;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ByteBuffer {
	/**
	 * Largest length codeLength accepts, 2^30 - 1: the top two bits of the prefix hold the byte
	 * count, leaving 30 bits for the value in the four-byte form.
	 */
	private static final int LAST = 1073741823;

	public static final String ENCRYPTION_PREFIX = "ENC";

	/**
	 * Variablen
	 */

	private int length = 0;
	/**
	 * Read cursor; -1 in write mode and 0 after the reading constructor.
	 */
	private int index = -1;
	/**
	 * Number of readable bytes, the length of the wrapped array; -1 in write mode.
	 */
	private int limit = -1;
	/**
	 * Array wrapped in read mode, kept by reference, so later changes by the caller show through.
	 */
	private byte[] buffer = null;
	private boolean readable = false;

	/**
	 * myBuffer is used if this is wrote only
	 */
	private byte[] myBuffer = null;

	/**
	 * Big-endian, most significant byte first: 0x01020304 gives {1, 2, 3, 4}, the same layout
	 * putInt writes.
	 */
	public static byte[] codeInteger(int value) {
		byte[] buf = new byte[4];
		buf[3] = (byte) (value & 0xFF);
		buf[2] = (byte) ((value >> 8) & 0xFF);
		buf[1] = (byte) ((value >> 16) & 0xFF);
		buf[0] = (byte) ((value >> 24) & 0xFF);
		return buf;
	}

	/**
	 * Needs four bytes from index onward, or the array access throws.
	 */
	public static int decodeInteger(byte[] buffer, int index)
			throws ArrayIndexOutOfBoundsException {
		// Masking with 0xFF stops sign extension of negative bytes; four 0xFF bytes decode to -1.
		int byte0 = (buffer[index] & 0xFF) << 24;
		int byte1 = (buffer[index + 1] & 0xFF) << 16;
		int byte2 = (buffer[index + 2] & 0xFF) << 8;
		int byte3 = buffer[index + 3] & 0xFF;
		int ret = byte0 | byte1 | byte2 | byte3;
		return ret;
	}

	public static int decodeInteger(byte[] buffer) {
		return decodeInteger(buffer, 0);
	}

	/**
	 * write only mode
	 */
	public ByteBuffer() {
		readable = false;
	}

	/**
	 * read only mode. The Buffer can not be filled.
	 * 
	 * @param data
	 */
	public ByteBuffer(byte[] data) {
		if (data == null) {
			throw new IllegalArgumentException("buffer must not be null");
		}
		buffer = data;
		limit = buffer.length;
		index = 0;
		readable = true;
	}

	public boolean hasMoreBytes() {
		// In write mode both values are -1, so this is false.
		return index < limit;
	}

	/**
	 * Mechanismen
	 */

	public final boolean isReadable() {
		return readable;
	}

	public final boolean isWriteable() {
		return !readable;
	}

	public final void rewind() {
		testReadable();
		index = 0;
	}

	public final void clear() {
		testWriteable();
		// Resets both the stored bytes and the counter, so toByteArray returns null until
		// something is written again.
		_clear();
		length = 0;
	}

	public final int limit() {
		return limit;
	}

	public final int position() {
		return index;
	}

	public final void position(int newpos)
			throws ArrayIndexOutOfBoundsException {
		testReadable();
		// Valid positions are 0 to limit - 1; limit itself is rejected, and an empty buffer
		// accepts no position.
		if (newpos < 0 || newpos >= limit) {
			throw new ArrayIndexOutOfBoundsException("invalid: 0 <= "
					+ newpos + " <= " + limit);
		}
		index = newpos;
	}

	public final byte getByte() throws ArrayIndexOutOfBoundsException {
		testReadable();
		return convertFromU1();
	}

	public final short getShort() throws ArrayIndexOutOfBoundsException {
		testReadable();
		return convertFromU2();
	}

	public final int getInt() throws ArrayIndexOutOfBoundsException {
		testReadable();
		return convertFromU4();
	}

	public final int[] getIntArray() throws ArrayIndexOutOfBoundsException {
		// A 4-byte count precedes the elements, as putIntArray writes it; a negative count throws
		// NegativeArraySizeException.
		int s = getInt();
		int[] r = new int[s];
		for (int i = 0; i < s; i++) {
			r[i] = getInt();
		}
		return r;
	}

	public final long getLong() throws ArrayIndexOutOfBoundsException {
		testReadable();
		return convertFromU8();
	}

	public final byte[] getBytes(int s)
			throws ArrayIndexOutOfBoundsException {
		testReadable();
		byte[] buf = new byte[s];
		// Throws if fewer than s bytes remain; the cursor advances only after a successful copy.
		System.arraycopy(buffer, index, buf, 0, s);
		index += s;
		return buf;
	}

	public final byte[] getBytesWithLength() throws ArrayIndexOutOfBoundsException {
		testReadable();
		// decodeLength moves the cursor past the prefix, so the copy starts at the payload.
		int len = decodeLength();
		byte[] buf = new byte[len];
		System.arraycopy(buffer, index, buf, 0, len);
		index += len;
		return buf;
	}

	/**
	 * Reads a length-prefixed string, using the ISO-8859 platform encoding
	 * if available, otherwise ISO8859_1.
	 */
	public final String getString() {
		testReadable();
		int len = decodeLength();
		String ret = "";
		// A zero length returns the empty string without reading further bytes.
		if (len > 0) {
			try {
				// The microedition.encoding system property is used only if it names an ISO 8859
				// set, the same choice putString makes, so both sides decode alike.
				String encoding = System.getProperty("microedition.encoding");
				if (encoding != null && encoding.indexOf("8859") > -1) {	// TODO: to Const
					byte[] bytes = getBytes(len);
					try {
						ret = new String(bytes, encoding);
					} catch (IOException e) {
						ret = new String(bytes, "ISO8859_1"); // TODO: to Const
					}
				}
				else {
					ret = new String(getBytes(len), "ISO8859_1"); // TODO: to Const
				}
			} catch (UnsupportedEncodingException e) {
			}
		}
		return ret;
	}

	/**
	 * @param s
	 * @return this buffer
	 */
	public final ByteBuffer putString(String s) {
		testWriteable();
		s = s != null ? s : "";
		// The prefix, and the counter below, use the char count, which matches the encoded byte
		// count for the single-byte ISO 8859 encodings chosen here.
		byte[] lb = codeLength(s.length());
		add(lb);
		// length counts every byte added, so toByteArray can size its result.
		length += lb.length;
		if (s.length() != 0) {
			try {
				String encoding = System.getProperty("microedition.encoding");
				if (encoding != null && encoding.indexOf("8859") > -1) {	// TODO: to Const 
					add(s.getBytes(encoding));
				}
				else {
					add(s.getBytes("ISO8859_1"));
				}
			} catch (UnsupportedEncodingException e) {
			}
			length += s.length();
		}
		return this;
	}

	/**
	 * @param s
	 * @param charset
	 *            charset used to encode the string; the platform default is
	 *            used if it is not supported
	 * @return this buffer
	 */
	public final ByteBuffer putString(String s, String charset) {
		testWriteable();
		s = s != null ? s : "";
		// The length prefix counts the encoded bytes, which differ from the chars in a
		// multi-byte charset.
		byte[] bytes;
		try {
			bytes = s.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset falls back to the platform default encoding.
			bytes = s.getBytes();
		}
		byte[] lb = codeLength(bytes.length);
		add(lb);
		length += lb.length;
		if (bytes.length != 0){
			add(bytes);
			length += bytes.length;
		}
		return this;
	}

	public final ByteBuffer putBytes(byte[] bytes) {
		testWriteable();
		if (bytes == null) {
			throw new IllegalArgumentException();
		}
		add(bytes);
		length += bytes.length;
		return this;
	}

	public final ByteBuffer putBytesWithLength(byte[] bytes) {
		testWriteable();
		if (bytes == null) {
			// null is written as a zero-length entry, a single 0x00 prefix byte.
			bytes = new byte[0];
		}
		byte[] lb = codeLength(bytes.length);
		add(lb);
		length += lb.length;
		add(bytes);
		length += bytes.length;
		return this;
	}

	public final ByteBuffer putByte(byte value) {
		testWriteable();
		add(convertToU1(value));
		length++;
		return this;
	}

	public final ByteBuffer putShort(short value) {
		testWriteable();
		add(convertToU2(value));
		length += 2;
		return this;
	}

	public final ByteBuffer putInt(int value) {
		testWriteable();
		add(convertToU4(value));
		length += 4;
		return this;
	}

	public final ByteBuffer putIntArray(int[] values) {
		// Mirrors getIntArray: the count first, then each value; a null array throws
		// NullPointerException.
		putInt(values.length);
		for (int i = 0; i < values.length; i++) {
			putInt(values[i]);
		}
		return this;
	}

	public final ByteBuffer putLong(long value) {
		testWriteable();
		add(convertToU8(value));
		length += 8;
		return this;
	}

	public final ByteBuffer putByteBuffer(ByteBuffer bb) {
		testWriteable();
		if (bb == null) {
			throw new IllegalArgumentException();
		}
		// Only written bytes count, so a read-mode buffer, whose length stays 0, also yields null
		// here.
		byte[] bytes = bb.toByteArray();
		// an empty buffer yields null and adds nothing
		if (bytes != null) {
			add(bytes);
			length += bytes.length;
		}
		return this;
	}

	public final byte[] toByteArray() {
		// Returns null, not an empty array, when nothing was written; the copy relies on length
		// matching the bytes held in myBuffer.
		if (length > 0) {
			byte[] buf = new byte[length];
			toByteArray(buf);
			return buf;
		}
		else {
			return null;
		}
	}

	/**
	 * Prefix sizes: 0–63 takes 1 byte, up to 16383 takes 2, up to 4194303 takes 3, up to LAST
	 * takes 4, big-endian, with the byte count minus one in the top two bits of the first byte.
	 * Example: 300 = 0x012C needs 2 bytes, giving 0x01 0x2C, then 0x01 | (1 << 6) = 0x41, so the
	 * prefix is 0x41 0x2C.
	 */
	public byte[] codeLength(int length) {
		byte[] result = null;
		byte numberOfBytes = 0;
		if (length >= 0 && length <= LAST) {
			if (length >= 0 && length <= 63) {
				numberOfBytes = 1;
			}
			else if (length >= 64 && length <= 16383) {
				numberOfBytes = 2;
			}
			else if (length >= 16384 && length <= 4194303) {
				numberOfBytes = 3;
			}
			else {
				numberOfBytes = 4;
			}
			result = new byte[numberOfBytes];
			for (int i = (numberOfBytes - 1); i >= 0; i--) {
				result[i] = (byte) (length & 0xff);
				length = length >> 8;
			}
			result[0] = (byte) (result[0] | ((numberOfBytes - 1) << 6));
			return result;
		}
		// Negative lengths and lengths above LAST throw.
		throw new IllegalArgumentException("length out of bounds (" + length
				+ ")");
	}

	/**
	 * Reverses codeLength at the cursor: for 0x41 0x2C the top bits 01 mean 2 bytes, masking the
	 * first to 0x01 and shifting gives 0x012C = 300, and the cursor moves past both bytes.
	 */
	public int decodeLength() {
		int length = ((buffer[index] & 0xC0) >> 6) + 1;
		byte[] temp = new byte[length]; // ToDo: check: find other solution
		for (int x = 0; x < length; x++){
			temp[x] = buffer[index+x];
		}
		temp[0] = (byte) (temp[0] & 0x3F);
		int factorShift = 0;
		int result = 0;
		for (int i = length - 1; i >= 0; i--) {
			result = result | ((temp[i] & 0xff) << factorShift);
			factorShift += 8;
		}
		index += length;
		return result;
	}

	public static byte[] encode(byte[] key, byte[] word) {
		// The key's first half is the chaining seed and its second half the permutation key; an
		// odd final byte is unused. Words shorter than half are zero-padded to half, so short
		// inputs grow.
		int half = key.length >> 1;
		byte[] en = enlarge(word, half);
		byte[] s = new byte[half];
		byte[] k = new byte[half];
		System.arraycopy(key, 0, s, 0, half);
		System.arraycopy(key, half, k, 0, half);
		return encode(en, s, k);
	}

	/**
	 * Splits the key like encode. Any exception yields null, for example a key shorter than two
	 * bytes, which makes half zero and divceil divide by zero. Padding added by encode stays in
	 * the result.
	 */
	public static byte[] decode(byte[] key, byte[] word) {
		try {
			int half = key.length >> 1;
			byte[] s = new byte[half];
			byte[] k = new byte[half];
			System.arraycopy(key, 0, s, 0, half);
			System.arraycopy(key, half, k, 0, half);
			return decode(word, s, k);
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Each block is XORed with the previous output block (the seed for the first) and then
	 * permuted; a trailing partial block uses only the leading bytes of the chaining and key
	 * arrays, so the output has the input's length.
	 */
	public static byte[] encode(byte[] orig, byte[] seed, byte[] key) {
		if (orig == null || seed == null || key == null) {
			throw new IllegalArgumentException();
		}
		if (seed.length != key.length) {
			throw new IllegalArgumentException();
		}
		int blockLength = seed.length;
		int blockNumber = 0;
		byte[] block = new byte[blockLength];
		byte[] result = new byte[orig.length];
		byte[] cbc = seed;
		int numberOfBlocks = divceil(orig.length, blockLength);
		for (blockNumber = 0; blockNumber < numberOfBlocks; blockNumber++) {
			block = cut(orig, blockNumber, blockLength);
			// -- CBC --
			byte[] enc = perm(xor(block, cbc), key);
			// -- /CBC --
			System.arraycopy(enc, 0, result, blockNumber * blockLength,
					block.length);
			// The next block chains on this output block, so changing one input block alters every
			// later output block.
			cbc = enc;
		}
		return result;
	}

	public static byte[] decode(byte[] cipher, byte[] seed, byte[] key) {
		if (cipher == null || seed == null || key == null) {
			throw new IllegalArgumentException();
		}
		if (seed.length != key.length) {
			throw new IllegalArgumentException();
		}
		int blockLength = seed.length;
		int blockNumber = 0;
		byte[] block = new byte[blockLength];
		byte[] result = new byte[cipher.length];
		byte[] cbc = seed;
		int numberOfBlocks = divceil(cipher.length, blockLength);
		for (blockNumber = 0; blockNumber < numberOfBlocks; blockNumber++) {
			block = cut(cipher, blockNumber, blockLength);
			// -- CBC --
			byte[] enc = xor(perm(block, key), cbc);
			// -- /CBC --
			System.arraycopy(enc, 0, result, blockNumber * blockLength,
					block.length);
			// Chaining uses the incoming cipher block, which equals enc in encode.
			cbc = block;
		}
		return result;
	}

	/**
	 * Pads with trailing zeros to length l; an array already at least l long is returned itself,
	 * not copied.
	 */
	protected static byte[] enlarge(byte[] o, int l) {
		if (o.length < l) {
			byte[] r = new byte[l];
			System.arraycopy(o, 0, r, 0, o.length);
			return r;
		}
		else {
			return o;
		}
	}

	protected static int divceil(int a, int b) {
		// Ceiling division for non-negative a and positive b: 10 and 4 give 3, 8 and 4 give 2; b =
		// 0 throws ArithmeticException.
		return (a / b * b != a) ? (a / b) + 1 : a / b;
	}

	protected static byte[] cut(byte[] orig, int blockNumber, int blockLength) {
		// The last block may be shorter: 10 bytes in blocks of 4 give lengths 4, 4 and 2.
		int toCopy = Math.min(blockLength, orig.length
				- (blockNumber * blockLength));
		byte[] result = new byte[toCopy];
		System.arraycopy(orig, blockNumber * blockLength, result, 0, toCopy);
		return result;
	}

	/**
	 * cbc must be at least as long as block.
	 */
	protected static byte[] xor(byte[] block, byte[] cbc) {
		byte[] result = new byte[block.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) (block[i] ^ cbc[i]);
		}
		return result;
	}

	/**
	 * Walks each byte in 2-bit pairs from the top; where the key's matching pair is 00 or 11, the
	 * block pair's two bits swap (01 and 10 exchange, 00 and 11 stay), otherwise the pair is kept.
	 * Example: block 0x40 with key 0x00 becomes 0x80. Applying it twice restores the input.
	 */
	protected static byte[] perm(byte[] block, byte[] key) {
		byte[] result = new byte[block.length];
		for (int i = 0; i < result.length; i++) {
			for (byte shift = 6; shift >= 0; shift -= 2) {
				// Masking in int and shifting before the cast keeps each pair in 0..3 even for
				// negative bytes.
				byte maskBlock = (byte) ((block[i] & (3 << shift)) >> shift);
				byte maskKey = (byte) ((key[i] & (3 << shift)) >> shift);
				if (maskKey == 0 || maskKey == 3) {
					if (maskBlock == 1) {
						maskBlock = 2;
					}
					else if (maskBlock == 2) {
						maskBlock = 1;
					}
				}
				// result starts zeroed, so OR places each pair without clearing.
				result[i] |= (byte) (maskBlock << shift);
			}
		}
		return result;
	}

	// ------------------------
	//
	// Methoden, die in write only mode verwendet werden
	//
	// ------------------------

	/**
	 * appends the data to the write buffer
	 * 
	 * @param data
	 */
	protected void add(byte[] data) {
		// TODO testwriteble
		if (myBuffer == null) {
			// The first array is stored by reference; each later call allocates a new array and
			// copies both, so every write costs time in proportion to all bytes written before.
			myBuffer = data;
		}
		else {
			int newlength = myBuffer.length + data.length;
			byte[] t = new byte[newlength];
			System.arraycopy(myBuffer, 0, t, 0, myBuffer.length);
			System.arraycopy(data, 0, t, myBuffer.length, data.length);
			myBuffer = t;
		}
	}

	protected void toByteArray(byte[] dest) {
		System.arraycopy(myBuffer, 0, dest, 0, myBuffer.length);
	}

	protected void _clear() {
		myBuffer = null;
	}

	private void testReadable() {
		if (!readable) {
			throw new IllegalStateException("buffer is readable only");
		}
	}

	private void testWriteable() {
		if (readable) {
			throw new IllegalStateException("buffer is write only");
		}
	}

	private byte[] convertToU1(byte value) {
		byte[] buf = {(byte) (value & 0xFF)};
		buf[0] = (byte) (value & 0xFF);
		return buf;
	}

	private byte[] convertToU2(short value) {
		byte[] buf = new byte[2];
		// High byte first, matching convertFromU2.
		buf[1] = (byte) (value & 0xFF);
		buf[0] = (byte) ((value >> 8) & 0xFF);
		return buf;
	}

	private byte[] convertToU4(int value) {
		byte[] buf = new byte[4];
		buf[3] = (byte) (value & 0xFF);
		buf[2] = (byte) ((value >> 8) & 0xFF);
		buf[1] = (byte) ((value >> 16) & 0xFF);
		buf[0] = (byte) ((value >> 24) & 0xFF);
		return buf;
	}

	private byte[] convertToU8(long value) {
		byte[] buf = new byte[8];
		buf[7] = (byte) (value & 0xFF);
		buf[6] = (byte) ((value >> 8) & 0xFF);
		buf[5] = (byte) ((value >> 16) & 0xFF);
		buf[4] = (byte) ((value >> 24) & 0xFF);
		buf[3] = (byte) ((value >> 32) & 0xFF);
		buf[2] = (byte) ((value >> 40) & 0xFF);
		buf[1] = (byte) ((value >> 48) & 0xFF);
		buf[0] = (byte) ((value >> 56) & 0xFF);
		return buf;
	}

	private byte convertFromU1() {
		return (byte) ((buffer[index++] & 0xFF));
	}

	private short convertFromU2() {
		// The high byte fills bits 8 to 15; 0xFF 0xFE reads back as (short) 0xFFFE = -2.
		short hiByte = (short) ((buffer[index++] & 0xff) << 8);
		short lowByte = (short) (buffer[index++] & 0xff);
		return (short) (hiByte | lowByte);
	}

	private int convertFromU4() {
		int byte0 = (buffer[index++] & 0xFF) << 24;
		int byte1 = (buffer[index++] & 0xFF) << 16;
		int byte2 = (buffer[index++] & 0xFF) << 8;
		int byte3 = buffer[index++] & 0xFF;
		return byte0 | byte1 | byte2 | byte3;
	}

	private long convertFromU8() {
		// Widening to long before shifting is required: an int shift by 56 uses only the low five
		// bits of the count and would shift by 24.
		long byte0 = ((long) (buffer[index++] & 0xFF)) << 56;
		long byte1 = ((long) (buffer[index++] & 0xFF)) << 48;
		long byte2 = ((long) (buffer[index++] & 0xFF)) << 40;
		long byte3 = ((long) (buffer[index++] & 0xFF)) << 32;

		long byte4 = ((long) (buffer[index++] & 0xFF)) << 24;
		long byte5 = ((long) (buffer[index++] & 0xFF)) << 16;
		long byte6 = ((long) (buffer[index++] & 0xFF)) << 8;
		long byte7 = ((long) (buffer[index++] & 0xFF)) << 0;
		return (byte0 | byte1 | byte2 | byte3 | byte4 | byte5 | byte6 | byte7);
	}

}

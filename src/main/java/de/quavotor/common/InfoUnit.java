/*
 * Holds a string-keyed Hashtable of typed values plus an optional numeric id, and turns it into
 * bytes and back through ByteBuffer. put marks the unit modified; encode writes an id marker, the
 * entry count, then for each entry its key, a one-byte type tag and the value, recursing into
 * nested units as length-prefixed blocks. decode clears the table and reads that same layout, and
 * setStopDecode lets a caller end its loops early. The tag constants are the shared contract
 * between encode and decode.
 */
package de.quavotor.common;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Diese Klasse verwaltet eine beliebige Anzahl an Elementen in einer Hashtable
 * So koennen mit einer einfachen Syntax beliebige Informationen im Speicher
 * abgelegt werden
 */
public class InfoUnit {

	/**
	 * Tag bytes written after each key; changing a value breaks reading of bytes already stored.
	 * TYPE_STRING_2D_ARRAY also serves as the leading id marker.
	 */
	protected static final byte TYPE_STRING = 10;
	protected static final byte TYPE_INT = 11;
	protected static final byte TYPE_LONG = 12;
	protected static final byte TYPE_BYTE = 13;
	protected static final byte TYPE_BYTEARRAY = 14;
	protected static final byte TYPE_DATE = 15;
	protected static final byte TYPE_CHAR = 16;
	protected static final byte TYPE_INFOUNIT = 17;
	protected static final byte TYPE_INFOUNITS = 18;
	protected static final byte TYPE_IMAGE = 19;
	protected static final byte TYPE_INTARRAY = 20;
	protected static final byte TYPE_STRINGARRAY = 21;
	protected static final byte TYPE_STRING_2D_ARRAY = 22;

	/**
	 * Null means no id is encoded; decode sets it only when it reads the marker byte.
	 */
	protected Long id;
	protected Hashtable data;
	/**
	 * Set by put and setIsModified only; decode, remove and changes made through getData leave it
	 * as it is.
	 */
	protected boolean isModified;
	/**
	 * Checked by every decode loop; once true, decode stops before the next entry or array
	 * element.
	 */
	private boolean stopDecode = false;

	public InfoUnit() {
		id = null;
		isModified = false;
		data = new Hashtable();
	}

	public InfoUnit(long id) {
		this();
		this.id = new Long(id);
	}

	public Long getId() {
		return id;
	}

	/**
	 * Gibt zurueck ob sich dieses Item seit der letzten Synchronisation
	 * geaendert hat
	 * 
	 * @return boolean
	 */
	public boolean getIsModified() {
		return isModified;
	}

	/**
	 * Setzt das Flag, ob sich dieses Item seit der letzten Synchronisation
	 * geaendert hat
	 * 
	 */
	public void setIsModified(boolean modified) {
		isModified = modified;
	}

	public void put(String key, Object object) {
		// Hashtable rejects a null key or value with NullPointerException, so an absent value must
		// be removed rather than stored as null.
		data.put(key, object);
		isModified = true;
	}

	public boolean remove(String key) {
		// Returns true only if the key was present; unlike put, it does not set isModified.
		return data.remove(key) != null;
	}

	/**
	 * @param key
	 * @return the stored Object, or null
	 */
	public Object get(String key) {
		return data.get(key);
	}
	
	public void setData(Hashtable data) {
		this.data = data;
	}

	/**
	 * @return Hashtable which represents the Object
	 */
	public Hashtable getData() {
		// Returns the live table, so edits made through it change this unit without setting
		// isModified.
		return data;
	}
	
	/**
	 * @param key
	 * @return String Representation of the Object, or "" if not present
	 */
	public String getAsString(String key) {
		Object ret = data.get(key);
		// Example: an Integer 7 yields "7", and a missing key yields an empty string.
		return (ret != null) ? ret.toString() : "";
	}

	/**
	 * Gibt das komplette Object als Byte-Array wieder
	 * 
	 * @return byte[]
	 */
	public byte[] encode() {
		ByteBuffer buffer = new ByteBuffer();
		Object value;
		String key;

		// An id of 5 is written as the tag byte 22 followed by the long 5; without an id a single
		// 0 byte is written, and decode treats any first byte other than 22 as no id.
		if (id == null)
			buffer.putByte((byte) 0);
		else
			buffer.putByte(InfoUnit.TYPE_STRING_2D_ARRAY).putLong(id);

		// The count covers every entry, and decode expects a type tag and a value after each key,
		// so an encoded unit should hold only the value types handled below.
		buffer.putInt(data.size());

		// Hashtable enumeration order is not specified, so two equal units may encode their
		// entries in different orders; decode does not depend on the order.
		for (Enumeration keys = data.keys(); keys.hasMoreElements();) {
			key = (String) keys.nextElement();
			value = data.get(key);

			buffer.putString(key);
			// A subclass of InfoUnit takes the InfoUnit branch and comes back from decode as a
			// plain InfoUnit; a Character is written as its int code and a Date as its
			// milliseconds.
			if (value instanceof String)
				buffer.putByte(InfoUnit.TYPE_STRING).putString((String) value);
			else if (value instanceof Integer)
				buffer.putByte(InfoUnit.TYPE_INT).putInt(((Integer) value).intValue());
			else if (value instanceof Long)
				buffer.putByte(InfoUnit.TYPE_LONG).putLong(((Long) value).longValue());
			else if (value instanceof Byte)
				buffer.putByte(InfoUnit.TYPE_BYTE).putByte(((Byte) value).byteValue());
			else if (value instanceof byte[])
				buffer.putByte(InfoUnit.TYPE_BYTEARRAY).putBytesWithLength((byte[]) value);
			else if (value instanceof Date)
				buffer.putByte(InfoUnit.TYPE_DATE).putLong(((Date) value).getTime());
			else if (value instanceof Character)
				buffer.putByte(InfoUnit.TYPE_CHAR).putInt(((Character) value).charValue());
			else if (value instanceof InfoUnit)
				buffer.putByte(InfoUnit.TYPE_INFOUNIT).putBytesWithLength(((InfoUnit) value).encode());
			else if (value instanceof InfoUnit[]) {
				byte[] encoded;
				InfoUnit[] units = (InfoUnit[]) value;
				int size = units.length;
				// Layout: element count, then each element encoded on its own with a length
				// prefix; a null element throws NullPointerException.
				buffer.putByte(InfoUnit.TYPE_INFOUNITS);
				buffer.putInt(size);
				for (int i = 0; i < size; i++) {
					encoded = units[i].encode();
					buffer.putBytesWithLength(encoded);
				}
			} else if (value instanceof int[]) {
				buffer.putByte(InfoUnit.TYPE_INTARRAY).putIntArray((int[]) value);
			} else if (value instanceof String[]) {
				String strings[] = (String[]) value;
				int size = strings.length;
				buffer.putByte(InfoUnit.TYPE_STRINGARRAY);
				buffer.putInt(size);
				for (int i = 0; i < size; i++) {
					buffer.putString(strings[i]);
				}

			} else if (value instanceof String[][]) {
				String strings[][] = (String[][]) value;
				int size = strings.length;
				// Layout: row count, then for each row its length and its strings; rows may differ
				// in length, and a null row throws NullPointerException.
				buffer.putByte(InfoUnit.TYPE_STRING_2D_ARRAY);
				buffer.putInt(size);
				for (int i = 0; i < size; i++) {
					int twoDim = strings[i].length;
					buffer.putInt(twoDim);
					for (int k = 0; k < twoDim; k++) {
						buffer.putString(strings[i][k]);
					}
				}

			}
		}
		return buffer.toByteArray();
	}

	/**
	 * Nicht implementiert, liefert immer null
	 * 
	 * @param pattern
	 * @return null
	 */
	public byte[] encodeAccordingPattern(String[] pattern) {

		return null;
	}

	/**
	 * Liesst das Object aus einem Byte Array gemaess der Konventionen von
	 * encode wieder aus
	 * 
	 * @param rawdata
	 */
	public void decode(byte[] rawdata) {
		ByteBuffer buffer = new ByteBuffer(rawdata);
		byte type;
		int i, j, size, sizeArray, twoDSizeArray;
		String key;
		byte bytes[];
		Object value;
		Object array[];
		Object data2D[][];

		// Clears the current table first, so entries not in rawdata are lost; if the table was
		// passed in through setData, that same object is emptied.
		data.clear();

		type = buffer.getByte();
		// If the marker is absent, id keeps its earlier value rather than being reset.
		if (type == TYPE_STRING_2D_ARRAY)
			id = new Long(buffer.getLong());
		size = buffer.getInt();
		// Entries are stored with data.put directly, so decoding does not set isModified. A tag
		// with no case below stores nothing and reads no value bytes.
		for (i = 0; i < size && !this.stopDecode; i++) {
			key = buffer.getString();
			type = buffer.getByte();
			switch (type) {
				case InfoUnit.TYPE_STRING:
					value = buffer.getString();
										
					data.put(key, value);
					break;
				case InfoUnit.TYPE_INT:
					value = new Integer(buffer.getInt());
					data.put(key, value);
					break;
				case InfoUnit.TYPE_LONG:
					value = new Long(buffer.getLong());
					data.put(key, value);
					break;
				case InfoUnit.TYPE_BYTE:
					value = new Byte(buffer.getByte());
					data.put(key, value);
					break;
				case InfoUnit.TYPE_BYTEARRAY:
					value = buffer.getBytesWithLength();
					data.put(key, value);
					break;
				case InfoUnit.TYPE_DATE:
					value = new Date(buffer.getLong());
					data.put(key, value);
					break;
				case InfoUnit.TYPE_CHAR:
					// Reverses the int written by encode; for example 65 becomes the char 'A'.
					value = new Character((char) buffer.getInt());
					data.put(key, value);
					break;
				case InfoUnit.TYPE_INFOUNIT:
					// The nested unit has its own stopDecode flag, so setting the flag on this
					// unit does not halt a nested decode already running.
					value = new InfoUnit();
					bytes = buffer.getBytesWithLength();
					((InfoUnit) value).decode(bytes);
					data.put(key, value);
					break;
				case InfoUnit.TYPE_INFOUNITS:
					// The count is checked against the raw length before allocating; if stopDecode
					// ends the loop, the array is still stored with its unfilled elements left
					// null.
					sizeArray = checkArraySize(buffer.getInt(), rawdata);
					value = new InfoUnit[sizeArray];
					for (j = 0; j < sizeArray && !this.stopDecode; j++) {
						array = (InfoUnit[]) value;
						array[j] = new InfoUnit();
						bytes = buffer.getBytesWithLength();
						((InfoUnit) array[j]).decode(bytes);
					}
					data.put(key, value);
					break;
				case InfoUnit.TYPE_INTARRAY:
					value = buffer.getIntArray();
					data.put(key, value);
					break;
				case InfoUnit.TYPE_STRINGARRAY:
					sizeArray = checkArraySize(buffer.getInt(), rawdata);
					value = new String[sizeArray];
					for (j = 0; j < sizeArray && !this.stopDecode; j++) {
						array = (String[]) value;
						String dataString = buffer.getString();						
						array[j] = dataString;
					}
					data.put(key, value);
					break;
				case InfoUnit.TYPE_STRING_2D_ARRAY:
					sizeArray = checkArraySize(buffer.getInt(), rawdata);
					value = new String[sizeArray][];					
					for (j = 0; j < sizeArray && !this.stopDecode; j++) {
						data2D = (String[][]) value;
						// Each row length gets the same check, bounding every allocation by the
						// size of the input.
						twoDSizeArray = checkArraySize(buffer.getInt(), rawdata);
						data2D[j] = new String[twoDSizeArray];
						for (int k = 0; k < twoDSizeArray && !this.stopDecode; k++) {
							String dataString = buffer.getString();							
							data2D[j][k] = dataString;
						}
					}
					data.put(key, value);
					break;
			}
		}
	}

	/**
	 * Prueft eine gelesene Elementanzahl gegen die Groesse der Rohdaten,
	 * jedes Element belegt mindestens ein Byte
	 * 
	 * @param size
	 * @param rawdata
	 * @return size
	 */
	private static int checkArraySize(int size, byte[] rawdata) {
		// Example: with 10 bytes of rawdata a count of 11 or -1 throws IllegalArgumentException,
		// while 10 passes. rawdata is the input of the current decode call, so nested units are
		// checked against their own block.
		if (size < 0 || size > rawdata.length)
			throw new IllegalArgumentException("invalid array size: " + size);
		return size;
	}

	/**
	 * Nicht implementiert
	 * 
	 * @param pattern
	 * @param rawdata
	 */
	public void decodeAccordingPattern(String[] pattern, byte[] rawdata) {

	}

	/**
	 * Lesbare Darstellung mit ID und allen Eintraegen
	 * 
	 * @return String Representaion of the Object
	 */
	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		String key;
		ret.append("<InfoUnit ");
		ret.append("id: " + id + " ");
		// Entries appear in Hashtable enumeration order; nested units and arrays print through
		// their own toString.
		for (Enumeration keys = data.keys(); keys.hasMoreElements();) {
			key = (String) keys.nextElement();
			ret.append(key + ":" + data.get(key) + " ");
		}
		ret.append(">");
		return ret.toString();
	}

	/**
	 * @return the stopDecode
	 */
	public boolean isStopDecode() {
		return stopDecode;
	}

	/**
	 * @param stopDecode the stopDecode to set
	 */
	public void setStopDecode(boolean stopDecode) {
		// decode never resets this flag; while it is true, each decode call reads only the id and
		// the count and then stops.
		this.stopDecode = stopDecode;
	}
}

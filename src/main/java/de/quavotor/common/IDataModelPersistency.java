/*
 * Abstracts byte-array storage: save to a file path, load from a resource, and save, load or clear
 * record store entries keyed by string.
 */
package de.quavotor.common;

public interface IDataModelPersistency {

	public abstract void saveToFile(String totalPath, byte[] data);
	
	public abstract byte[] loadFromResource(String path); 
	
	public abstract void saveToRecordStore(String timestampID, byte[] data);
	
	public abstract byte[] loadFromRecordStore(String timestampID);
	
	public abstract void clear(String timestampID);
}

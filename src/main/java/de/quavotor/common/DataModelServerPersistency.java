/*
 * Backs DataModel persistence on a server. Models are written to files and read from classpath
 * resources, while the record store calls do nothing. So DataModel.loadFromRecordStore gets null
 * here, resets its lists and returns false.
 */
package de.quavotor.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class DataModelServerPersistency implements IDataModelPersistency {

	
	/**
	 * The write goes straight to the named file, and an IOException reaches the caller wrapped
	 * unchecked.
	 */
	public void saveToFile(String fileName, byte[] data)
	{
			// The file is closed in any case, and a failed save reaches the caller.
			try (FileOutputStream fos = new FileOutputStream(new File(fileName))) {
				fos.write(data);
				fos.flush();
			}catch (IOException e) {
				throw new UncheckedIOException(e);
			}
	}
	
	public void clear(String modelName)
	{
	}
	
	public byte[] loadFromRecordStore(String modelName)
	{
		// not available on server
		return null;
	}
	
	public void saveToRecordStore(String modelName, byte[] data)
	{
		// not available on server
	}
	
	
	public byte[] loadFromResource(String resourcePath)
	{
		// Stays null when the resource is missing or reading fails, because getResourceAsStream
		// returns null, is.read then throws, and the catch only prints the trace; DataModel counts
		// null as not loaded.
		byte[] returnValue = null;
	    InputStream is = null;
	    try
	    {
	      //read the data
	    	Debug.debug(this,"loadFromResource","path: "+resourcePath);
	    	is = getClass().getResourceAsStream(resourcePath);
	    	
	    	byte[] tempInData = new byte[1500];

	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();

	    	int dataSizeRead = 0;
	    	int dataLength = 0;

	    	// Reads 1500-byte chunks until read returns -1, writing only the bytes actually read
	    	// each time.
	    	while ((dataSizeRead = is.read(tempInData)) != -1)
	    	{
	    		baos.write(tempInData,0,dataSizeRead);
	    		dataLength+=dataSizeRead;
	    	}

	    	returnValue = baos.toByteArray();
	    }
	    catch(Throwable e)
	    {
	    	e.printStackTrace();
	    }
	    finally
	    {
	      try
	      {
	        if (is != null)
	          is.close();
	      }
	      catch (Exception e)
	      {
	      }
	    }
	    return returnValue;

	}
}

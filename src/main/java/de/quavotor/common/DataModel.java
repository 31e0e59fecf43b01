package de.quavotor.common;

import java.util.Vector;

/**
 * tafEngine DataModel
 * 
 * A DataModel instance serves as a local cache for server-side InfoUnit data.
 * It is initialized in an offline mode by prepopulation from a local resource and synchronized accordingly using InfoUnit
 * synchronization against a tafEngine server instance.
 * 
 * 
 * @see InfoUnit
 */
public class DataModel {
	
	public static final String DATAMODEL_REFERENCE_KEY = "ref_name";
	public static String mobileID = "@mobileId@";
	public static String displayResolution = "@displayResolution@";
	
	
	/**
	 * The application name
	 */
	protected String applicationName;
	
	/**
	 * The data model name
	 */
	protected String modelName;
	
	/**
	 * The actual content list
	 */
	protected Vector listOfInfoUnits;
	
	/**
	 * Flag to determine if we are running persistent or non persistent mode
	 */
	protected boolean isPersistent;
	
	/**
	 * Application Major version
	 */
	protected int majorVersion;
	
	/**
	 * Application minor version
	 */
	protected int minorVersion;
	 
	
	/**
	 * A reference to an object implementing the ISendSyncRequest interface
	 */
	protected ISendSyncRequest sendSyncRequest;
	
	/**
	 * The result of the last synchronization effort. Defaults to 50
	 */
	protected int lastSyncStatusCode = 50;
	
	protected IDataModelPersistency persistency;
	
	protected int numberOfNewUnits;
	private InfoUnit processingIU = null;
	private boolean stopProcess = false;
	
	protected InfoUnit header;
	
	protected byte[] encryptionKey;
	
	protected int syncRecursivelyTimes;
	
	protected Vector dataModels;
	
	/**
	 * Construct a Data Model object.
	 * 
	 *
	 * @param modelName the data model name
	 * @param majorVersion
	 * @param minorVersion
	 * @param sendSyncRequest
	 * @param persistency the persistency handler; the model is persistent if this is not null
	 */
	public DataModel(String applicationName, String modelName, int majorVersion, int minorVersion, ISendSyncRequest sendSyncRequest, IDataModelPersistency persistency, int syncRecursivelyTimes)
	{
		this.applicationName = applicationName;
		
		this.modelName = modelName;
		this.majorVersion=majorVersion;
		this.minorVersion=minorVersion;
		this.sendSyncRequest=sendSyncRequest;
		this.persistency=persistency;
		listOfInfoUnits=new Vector();
		dataModels = new Vector();
		numberOfNewUnits=0;
		this.syncRecursivelyTimes = syncRecursivelyTimes;
		header = null;
		
		// With no handler the save methods do nothing, whatever setPersistent says later.
		isPersistent = (persistency != null) ? true : false;		
	}
	
	public DataModel(String applicationName, String modelName, int majorVersion, int minorVersion, ISendSyncRequest sendSyncRequest, IDataModelPersistency persistency)
	{
		// With no limit given, recursion depth is effectively unlimited.
		this(applicationName,modelName, majorVersion, minorVersion, sendSyncRequest, persistency,Integer.MAX_VALUE);
	}
	
	/**
	 * Overrides the maximum level of iterations for synchronizing 
	 * @param syncRecursively
	 */
	public void setSyncRecursivelyTimes(int syncRecursively) {
		this.syncRecursivelyTimes = syncRecursively;
	}
	
	
	/**
	 * internal method for setting the synchronization status (is usually set by the synchronize() method).
	 * @param lastSyncStatusCode
	 */
	public final void setLastSyncStatus(int lastSyncStatusCode)
	{
		this.lastSyncStatusCode = lastSyncStatusCode;
	}
	
	/**
	 * Return the status of the last sync process. Please note that this status is valid only if the last sync operation
	 * was actually performed with this data model instance.
	 * 
	 * @return the lastSyncStatusCode field
	 */
	public final int getLastSyncStatusCode()
	{
		return this.lastSyncStatusCode;
	}
	
	
	/**
	 * returns the number of new info units.
	 * @return
	 */
	public final int getNumberOfNewInfoUnits()
	{
		return numberOfNewUnits;
	}
	
	
	/**
	 * Return the list of info units, a Vector of InfoUnit objects
	 */
	public final Vector getInfoUnits()
	{
		return listOfInfoUnits;
	}
	
	
	/**
	 * set the isPersitent attribute
	 * 
	 * @param isPersistent
	 */
	public final void setPersistent(boolean isPersistent)
	{
		this.isPersistent = isPersistent;
	}

	
	public void setEncryptionKey(byte[] encryptionKey)
	{
		this.encryptionKey = encryptionKey;
	}

	

	public final void setHeader(InfoUnit header)
	{
		this.header = header;
	}
	
	public final InfoUnit getHeader()
	{
		return header;
	}
	
	/**
	 * save the model to a file
	 * @param fileName
	 */
	public void saveToFile(String fileName)
	{
		if(persistency!=null)
			persistency.saveToFile(fileName, this.toByteArray());
	}
	
	/**
	 * save the model to the accociated Record Store, if applicable
	 */
	public void saveToRecordStore()
	{
		if(persistency!=null)
			persistency.saveToRecordStore(this.modelName, this.toByteArray());
	}
	

	public boolean loadFromRecordStore()
	{
			stopProcess = false;
			byte[] data = null;
			if(persistency!=null)
				data = persistency.loadFromRecordStore(this.modelName);
			// Data that fails to parse counts as not loaded.
			if(data != null)
				data = (this.fromByteArray(data) < 0) ? null : data;
			else
			{
				listOfInfoUnits = new Vector();
				dataModels = new Vector();
			}
		
			// This succeeds only when stored data exists and gives at least one unit.
			return (data != null && listOfInfoUnits.size() > 0) ? true : false;
	}
	
	
	/**
	 * Clear this data model removing all InfoUnits from the record store
	 */
	public void clear()
	{
		stopProcess = false;
		if(persistency!=null)
			persistency.clear(this.modelName);
		this.listOfInfoUnits = new Vector(1);
		dataModels = new Vector();
	}

	public boolean loadFromByteArray(byte[] data)
	{
			stopProcess = false;
			// Data that fails to parse counts as not loaded.
			if(data != null)
				data = (this.fromByteArray(data) < 0) ? null : data;
			else
			{
				listOfInfoUnits = new Vector();
				dataModels = new Vector();
			}
		
			return (data != null) ? true : false;
	}
	
	public boolean loadFromResource(String resourcePath)
	{
			stopProcess = false;
			byte[] data = null;
			if(persistency!=null)
				data = persistency.loadFromResource(resourcePath);
			// Data that fails to parse counts as not loaded.
			if(data != null)
				data = (this.fromByteArray(data) < 0) ? null : data;
			else
			{
				listOfInfoUnits = new Vector();
				dataModels = new Vector();
			}
		
			return (data != null) ? true : false;
	}

	public void synchronize()
	{
		synchronize(new byte[0]);
	}
	
	/**
	 * Synchronize the data with the server side and return new/modified info units.
	 */
	public void synchronize(byte[] request)
	{
		ByteBuffer bb = null;
		ByteBuffer bbrequest = prepareLocalData(request);
		
		if(bbrequest != null)
		{
			bb = syncData(bbrequest);
			if(bb != null)
				processReceivedData(bb);
		}
	}
	
	/**
	 * Sub-models are synchronized first, each with the same request bytes. New units (no id) stay
	 * in the list and modified units keep their flag until a reply comes (see processReceivedData).
	 */
	protected ByteBuffer prepareLocalData(byte[] request)
	{
	
		
		Vector listOfNewUnits = new Vector();
		Vector listOfModifiedUnits = new Vector();
		Vector listOfUnmodifiedUnits = new Vector();
		
		for(int i = 0;i < dataModels.size();i++)
		{
			Debug.debug(this,"synchronize","Synchonizing SubModel"+i);
			((DataModel)dataModels.elementAt(i)).synchronize(request);
		}
			
		////-- identify changed Units OR new Units
		for(int i=0; i<listOfInfoUnits.size(); i++)
		{
			InfoUnit iu = ((InfoUnit)listOfInfoUnits.elementAt(i));
			
			// Every unit falls into exactly one of three groups: no id means new, an id with the
			// modified flag means modified, otherwise unmodified.
			if(iu.getId() == null)
			{
				listOfNewUnits.addElement(iu);
			}
			else if(iu.getId() != null && iu.getIsModified())
			{
				listOfModifiedUnits.addElement(iu);
			}
			else if(iu.getId() != null && !iu.getIsModified())
			{
				listOfUnmodifiedUnits.addElement(iu);
			}
		}
		
		////>>> Prepare Request
		ByteBuffer bbrequest = new ByteBuffer();
		bbrequest.putString(applicationName);
		bbrequest.putString(modelName);
		bbrequest.putInt(majorVersion);
		bbrequest.putInt(minorVersion);
		
		// The header order (application, model, major, minor, mobile id, resolution, encryption
		// flag) is the wire format and must match the server's reader.
		bbrequest.putString(mobileID).putString(displayResolution);
		
		// 1 tells the server that the payload after this flag is encoded with the key, 0 that it
		// is plain.
		bbrequest.putInt((this.encryptionKey != null) ? 1 : 0);
		
		//-- (A) mobile data
		ByteBuffer bbheader = new ByteBuffer();
		// The header unit is written only when set, so the payload then starts directly with the
		// request bytes.
		if(header != null)
			bbheader.putBytesWithLength(header.encode());
		// An empty request (the no-argument synchronize) is still written, as a zero-length block.
		bbheader.putBytesWithLength(request);
		
		//-- (B) newly created Units
		bbheader.putInt(listOfNewUnits.size());
		for(int i=0; i<listOfNewUnits.size(); i++)
		{
			InfoUnit iu = ((InfoUnit)listOfNewUnits.elementAt(i));
			bbheader.putBytesWithLength(iu.encode());
		}
		
		//-- (C) persistent and modified Units
		bbheader.putInt(listOfModifiedUnits.size());
		for(int i=0; i<listOfModifiedUnits.size(); i++)
		{
			InfoUnit iu = ((InfoUnit)listOfModifiedUnits.elementAt(i));
			bbheader.putBytesWithLength(iu.encode());
		}

		
		//-- (D) persistent but unmodified Units
		bbheader.putInt(listOfUnmodifiedUnits.size());
		for(int i=0; i<listOfUnmodifiedUnits.size(); i++)
		{
			InfoUnit iu = ((InfoUnit)listOfUnmodifiedUnits.elementAt(i));
			// Unmodified units send only their id, as a long, not their content.
			bbheader.putLong(iu.getId().longValue());
		}
		
		// cleanup
		listOfNewUnits = null;
		listOfModifiedUnits = null;
		listOfUnmodifiedUnits = null;
		byte[] payload = bbheader.toByteArray();
		// Only the payload is encoded; the header fields before it stay readable.
		if(this.encryptionKey != null)
			payload = ByteBuffer.encode(this.encryptionKey, payload);
		bbrequest.putBytesWithLength(payload);
		return bbrequest;
	}
	
	protected ByteBuffer syncData(ByteBuffer bbrequest)
	{		
		//-- sync
		byte[] response = sendSyncRequest.sendRequest(bbrequest.toByteArray());
		
		// A null or empty reply is treated as no connection: status 10, and the local list is left
		// as it is.
		if(response == null || response.length == 0)
		{			
			lastSyncStatusCode = 10;
			return null; //do nothing - no connection possible
		}

		if(this.encryptionKey != null)
			response = ByteBuffer.decode(this.encryptionKey, response);
		return new ByteBuffer(response);
	}
	
	protected void processReceivedData(ByteBuffer bbreply)
	{
		Debug.debug(this,"process received data");
		// The server has the request: new units (no id) come back with ids among the new units of
		// the reply, so they are taken out of the list, and modified units count as sent.
		for(int i = listOfInfoUnits.size() - 1; i >= 0; i--)
		{
			InfoUnit iu = (InfoUnit)listOfInfoUnits.elementAt(i);
			if(iu.getId() == null)
				listOfInfoUnits.removeElementAt(i);
			else
				iu.setIsModified(false);
		}
		// The reply must be read in this order: status, deletions, modifications, new units, sort
		// order.
		lastSyncStatusCode = bbreply.getInt();
		
		try
		{
			//-- deletions
			
			int numberOfDeletions = bbreply.getInt();
				
			// An id not in the list gives null, and removeElement(null) removes nothing.
			for(int i=0;i<numberOfDeletions;i++)
				listOfInfoUnits.removeElement(getInfoUnit(bbreply.getLong()));
			}
			catch(Throwable t)
			{
				Debug.debug(this,"synchonize - deletion",t);
				// Codes 11, 12 and 13 mark which section failed; units changed before the failure
				// stay changed.
				lastSyncStatusCode = 11;
				return;
			}
		
		try
		{		
			//-- modifications
			
			int numberOfModifications = bbreply.getInt();
			
			for(int i=0;i<numberOfModifications;i++)
			{
				// An unknown id gives null here and the decode throws, which ends up as status 12.
				InfoUnit iu = getInfoUnit(bbreply.getLong());
				iu.decode(bbreply.getBytesWithLength());
				Debug.debug(this,"synchronize","Got modified IU with id "+iu.getId());
			}
			}
			catch(Throwable t)
			{
				Debug.debug(this,"synchonize - modification", t);
				lastSyncStatusCode = 12;
				return;
			}
			
			try
			{
			
				//-- new infoUnits
				int numberOfNewUnits = bbreply.getInt();
				Debug.debug(this, "add new infoUnits, found "+numberOfNewUnits+" InfoUnits");
				this.numberOfNewUnits = numberOfNewUnits;
				for(int i=0;i<numberOfNewUnits;i++)
				{
					InfoUnit iu = new InfoUnit(bbreply.getLong());
					iu.decode(bbreply.getBytesWithLength());
					//if it is a reference to another data model instance change get the referenceKey 
					if(!extractDataModelFromInfoUnit(iu,DATAMODEL_REFERENCE_KEY))
						listOfInfoUnits.addElement(iu);
				}
			}
			catch(Throwable t)
			{
				Debug.debug(this,"synchonize - storage",t);
				lastSyncStatusCode = 13;
				return;	
			}
		
		int numberOfSortings = bbreply.getInt();
		Debug.debug(this,"numberOfSortings "+numberOfSortings);
		
		// The list is rebuilt in the server's order. Units whose id is not in the sort list are
		// dropped, and ids with no matching unit are skipped. With no sortings the list ends up
		// empty.
		Object[] tmp = new Object[listOfInfoUnits.size()];
		listOfInfoUnits.copyInto(tmp);
		listOfInfoUnits.removeAllElements();
		long l = 0;
		for(int s = 0;s<numberOfSortings;s++)
		{
			l = bbreply.getLong();
			for(int i=0;i<tmp.length;i++)
			{
				// Every unit here needs an id; new units were removed when the reply came, so this
				// holds after a sync.
				if(((InfoUnit)tmp[i]).getId().longValue() == l)
				{
					listOfInfoUnits.addElement(tmp[i]);
					break;
				}
			}
		}
		tmp = null;
		System.gc();
	}
	
	public final ISendSyncRequest getSendSyncRequest()
	{
		return this.sendSyncRequest;
	}


	public DataModel[] getDataModels() {
		DataModel[] dms = new DataModel[this.dataModels.size()];
		for(int i = 0;i<this.dataModels.size();i++)
		{
			dms[i] = (DataModel)this.dataModels.elementAt(i);
		}
		return dms;
	}
	
	
	
	public Object getPropertyFromInfoUnitAtIndex(String key, int index)
	{
		if(listOfInfoUnits.size() > index)
		{
			InfoUnit firstIu = (InfoUnit)this.listOfInfoUnits.elementAt(index);
			return firstIu.get(key);
		}
		return null;
	}
	
	public String getPropertyFromInfoUnitAtIndexAsString(String key, int index)
	{
		Object o = getPropertyFromInfoUnitAtIndex(key, index);
		if(o != null)
			return o.toString();
		// A missing unit or property gives "" rather than null.
		return "";
		
	}
	
	public int addSubDataModel(String subDataModelName)
	{
		DataModel newDataModel = new DataModel(this.applicationName, this.modelName+"."+subDataModelName, this.majorVersion, this.minorVersion, this.sendSyncRequest, this.persistency);
		this.dataModels.addElement(newDataModel);
		return this.dataModels.indexOf(newDataModel);
	}
	
	
	/**
	 * internal method for setting the send sync request object
	 * @param sendSyncRequest
	 */
	public final void setSendSyncRequest(ISendSyncRequest sendSyncRequest)
	{
		this.sendSyncRequest=sendSyncRequest;
	}
	
	/**
	 * Return this object serialized as a byte array
	 * 
	 * @return a byte array holding this data model as toolbox serialized object
	 */
	public final byte[] toByteArray()
	{
		ByteBuffer bb = new ByteBuffer();
		// Persistent is written as 0 and non-persistent as 1; fromByteArray reads the flag back
		// the same way.
		bb.putString(modelName)
		  .putByte((byte)((isPersistent == true)? 0 : 1))
		  .putInt(listOfInfoUnits.size());
		for(int i=0; i<listOfInfoUnits.size(); i++)
		{
			InfoUnit iu = ((InfoUnit)listOfInfoUnits.elementAt(i));
			bb.putBytesWithLength(iu.encode());
		}
		return bb.toByteArray();
	}
	
	
	/**
	 * Check an infoUnit whether it describes a new data model (references another data model instance) and handle this data model
	 * This method will create a data model instance and synchronize it if syncRecursivelyTimes of this instance is greater than 0.
	 * The new data model gets one less level of recursive synchronization than this instance.
	 * 
	 * @param iu the infoUnit to check and in case extract
	 * @return true if the infoUnit references a data model, otherwise false
	 */
	protected final boolean extractDataModelFromInfoUnit(InfoUnit iu, String referenceKey)
	{
		boolean dataModelFound = false;
		Debug.debug(iu.toString());
		String dataModelName = iu.getAsString(referenceKey);
		// A unit without the reference key is taken as an ordinary unit, assuming getAsString
		// returns "" for it.
		if(!"".equals(dataModelName))
		{
			//create the new dataModel instance
			DataModel newDataModel = new DataModel(this.applicationName,dataModelName, this.majorVersion, this.minorVersion, this.sendSyncRequest, this.persistency, syncRecursivelyTimes-1);
			
			for(int i = 0;i<dataModels.size();i++)
			{
				if(((DataModel)dataModels.elementAt(i)).modelName.equals(dataModelName))
				{
					Debug.debug(this,"extractDataModelFromInfoUnit","data model already exists!");
					return true;
				}
			}
			
			dataModels.addElement(newDataModel);

			//synchronize it if needed
			if(syncRecursivelyTimes > 0)
			{
				newDataModel.synchronize();
			}
			
			dataModelFound = true;
		}
		return dataModelFound;
	}
	
	
	/**
	 * Returns null when no unit has this id. Every unit in the list must have an id, or this
	 * throws.
	 */
	protected final InfoUnit getInfoUnit(long id)
	{
		int index = 0;
		while(index < listOfInfoUnits.size())
		{
			InfoUnit iu = ((InfoUnit)listOfInfoUnits.elementAt(index));
			if(iu.getId().longValue() == id)
				break;
			index++;
		}
		InfoUnit iu = (InfoUnit)((index >= listOfInfoUnits.size())? null : listOfInfoUnits.elementAt(index));
		return iu;
	}
	
	
	/**
	 * This replaces the model name and list with what is stored. Sub-models already present are
	 * kept, and referenced ones are added without a sync. A stop request ends the loop early, but
	 * the stored count is still returned; data that fails to parse gives -1.
	 */
	protected final int fromByteArray(byte[] data)
	{
		InfoUnit iu;
		ByteBuffer bb = new ByteBuffer(data);
		try
		{
			modelName = bb.getString();
			isPersistent = (bb.getByte() == 0);
			int size = bb.getInt();
			listOfInfoUnits=new Vector(size);
			for(int i = 0;i<size && !stopProcess;i++)
			{
				//get the info unit
				iu = new InfoUnit();
				processingIU = iu;
				iu.decode(bb.getBytesWithLength());
				//it it is a reference to another data model instance change get the referenceKey 
				if(!extractDataModelFromResource(iu, DATAMODEL_REFERENCE_KEY))
					listOfInfoUnits.addElement(iu);
			}
			
			Debug.debug(this,"fromByteArray","read "+size+" InfoUnits");
			return size;
		}
		catch(Exception e)
		{
			Debug.debug(this,"Exception in fromByteArray",e);
			// After a parse error the list keeps any units read up to that point.
			return -1;
		}
	}

	/**
	 * Like extractDataModelFromInfoUnit, but the new model is never synchronized here.
	 */
	protected final boolean extractDataModelFromResource(InfoUnit iu, String referenceKey)
	{
		boolean dataModelFound = false;
		Debug.debug(iu.toString());
		String dataModelName = iu.getAsString(referenceKey);
		if(!"".equals(dataModelName))
		{
			//create the new dataModel instance
			DataModel newDataModel = new DataModel(this.applicationName,dataModelName, this.majorVersion, this.minorVersion, this.sendSyncRequest, this.persistency, syncRecursivelyTimes-1);

			for(int i = 0;i<dataModels.size();i++)
			{
				if(((DataModel)dataModels.elementAt(i)).modelName.equals(dataModelName))
				{
					Debug.debug(this,"extractDataModelFromResource","data model ALREADY EXISTS!");
					return true;
				}
			}
			
			dataModels.addElement(newDataModel);
			
			dataModelFound = true;
		}
		return dataModelFound;
	}
	
	
	public String getModelName() {
		return modelName;
	}



	
	/**
	 * This may be called from another thread to end a load that is running; the next load resets
	 * the flag.
	 */
	public void stopLoadProcess()
	{
		stopProcess = true;
		if(processingIU != null)
			processingIU.setStopDecode(true);
	}
	
}

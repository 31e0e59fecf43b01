/*
 * Extends DataModel with a category name that is sent as the request bytes when the model
 * synchronizes. Constructors without a category set it to the empty string. Those without a
 * recursion count use DataModel's Integer.MAX_VALUE limit. The category can be changed later
 * through the setter, and the next synchronize picks it up.
 */
package de.quavotor.common;

public class DataModelWithCategory extends DataModel {

	private String categoryName;
	
	
	public DataModelWithCategory(String applicationName, String modelName,
			int majorVersion, int minorVersion,
			ISendSyncRequest sendSyncRequest,
			IDataModelPersistency persistency,
			int syncRecursivelyTimes, String categoryName) {
		super(applicationName, modelName, majorVersion, minorVersion,
				sendSyncRequest, persistency, syncRecursivelyTimes);
		this.categoryName = categoryName;
		
	}

	public DataModelWithCategory(String applicationName, String modelName,
			int majorVersion, int minorVersion,
			ISendSyncRequest sendSyncRequest,
			IDataModelPersistency persistency,
			int syncRecursivelyTimes) {
		super(applicationName, modelName, majorVersion, minorVersion,
				sendSyncRequest, persistency, syncRecursivelyTimes);
		this.categoryName = "";
	}

	public DataModelWithCategory(String applicationName, String modelName,
			int majorVersion, int minorVersion,
			ISendSyncRequest sendSyncRequest,
			IDataModelPersistency persistency, String categoryName) {
		super(applicationName, modelName, majorVersion, minorVersion,
				sendSyncRequest, persistency);
		this.categoryName = categoryName;
	}

	public DataModelWithCategory(String applicationName, String modelName,
			int majorVersion, int minorVersion,
			ISendSyncRequest sendSyncRequest,
			IDataModelPersistency persistency) {
		super(applicationName, modelName, majorVersion, minorVersion,
				sendSyncRequest, persistency);
		this.categoryName = "";
	}
	
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	public String getCategoryName() {
		return categoryName;
	}
	
	/**
	 * prepareLocalData passes the same request bytes on to every sub-model, so they also carry
	 * this category. Those sub-models are plain DataModel instances and do not read the category
	 * themselves.
	 */
	public void synchronize()
	{
		// A null and an empty category both take the plain path, which sends a zero-length request
		// block instead of an encoded string.
		if(this.categoryName != null && !this.categoryName.equals("")) {
			ByteBuffer bb = new ByteBuffer();
			// The category string is the whole request, written into the request field of the
			// payload ahead of the unit lists.
			bb.putString(this.categoryName);
			super.synchronize(bb.toByteArray());
		}else{
			super.synchronize();
		}
	}
}

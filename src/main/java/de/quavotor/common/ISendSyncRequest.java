/*
 * Defines the result codes of a request exchange and one operation that sends a request as bytes
 * and returns the reply as bytes. The interface fixes only raw byte arrays in and out; how codes
 * appear in a reply is left to implementations and their callers.
 */
package de.quavotor.common;

public interface ISendSyncRequest {
	/**
	 * All values below are distinct, and success codes are not grouped apart from failures: REQ_OK
	 * is 0x32 (50), between REQ_MODIFYING_UNITS_FAILED at 0x2A (42) and REQ_NO_DATA_FOUND at 0x3C
	 * (60), so compare against named constants, not ranges.
	 */
	public static final int REQ_VARIABLE_FAILED 			= 0x01;
	public static final int REQ_CONNECTION_FAILED 			= 0x0A;
	public static final int REQ_DELETING_OLD_UNITS_FAILED 	= 0x0B;
	public static final int REQ_MODIFYING_OLD_UNITS_FAILED 	= 0x0C;
	public static final int REQ_STORING_NEW_UNITS_FAILED	= 0x0D;
	public static final int REQ_DATAMODEL_NOT_AVAILABLE		= 0x0E;
	public static final int REQ_APP_IS_NOT_UP_TO_DATE		= 0x0F;
	public static final int REQ_SYNC_PROCESSING_ERROR		= 0x15;
	public static final int REQ_MESSAGE_EMPTY				= 0x1E;
	public static final int REQ_NAME_EMPTY					= 0x1F;
	public static final int REQ_EMAIL_EMPTY					= 0x20;
	public static final int REQ_PHONE_EMPTY 				= 0x21;
	public static final int REQ_FIELDS_EMPTY 				= 0x22;
	public static final int REQ_PASSWORD_EMPTY 				= 0x23;
	public static final int REQ_BLACKLISTED 				= 0x24;
	public static final int REQ_EXTERNAL_ERROR 				= 0x25;
	public static final int REQ_USER_ERROR 					= 0x26;
	public static final int REQ_PASSWORD_WRONG				= 0x27;
	public static final int REQ_UNKNOWN_OBJECT				= 0x28;
	public static final int REQ_SENDING_UNITS_FAILED		= 0x29;
	public static final int REQ_MODIFYING_UNITS_FAILED		= 0x2A;
	public static final int REQ_NO_DATA_FOUND				= 0x3C;
	public static final int REQ_NO_NEW_DATA_FOUND			= 0x3D;
	public static final int REQ_OK							= 0x32;
	public static final int REQ_COMMON_INFOMESSAGE			= 0x33;
	public static final int REQ_NEWSLETTER_OK				= 0x37;
	public static final int REQ_VARIABLE_OK					= 0x63;
	/**
	 * The payment codes are the only negative values, so they cannot collide with the positive
	 * ones; a new code must also avoid every existing value.
	 */
	public static final int REQ_PAY_USER_CAN_NOT_PAY		= -403;
	public static final int REQ_PAY_TEMP_ERROR				= -503;
	public static final int REQ_PAY_BOOKING_ERROR			= -502;
	
	public byte[] sendRequest(byte[] request);
}

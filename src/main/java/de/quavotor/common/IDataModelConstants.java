/*
 * Collects the string constants the program uses as keys and names: the IUM_ values serve as keys,
 * the DM_ values name data models, plus one resource path and one behavior name. Interface fields
 * are compile-time constants, so each value is copied into every class that reads it. Changing a
 * string therefore means recompiling all users, while renaming a constant changes no stored or
 * sent text.
 */
package de.quavotor.common;

/* DataModel Constants Interface */
public interface IDataModelConstants {
	/* Keys for IUM */
	public static final String IUM_UPDATE_FLAG = "flag";
	
	/**
	 * The four advertising picture keys must keep distinct values; two equal strings would address
	 * the same entry in any map keyed by these strings.
	 */
	public static final String IUM_ADVERTISING_SPLASHPIC = "first";
	public static final String IUM_ADVERTISING_COMPUTATIONPIC = "middle";
	public static final String IUM_ADVERTISING_SHUTDOWNPIC = "shutdown";
	public static final String IUM_ADVERTISING_BANNERPIC = "banner";
	
	/**
	 * The newsletter keys carry a newsletter_ prefix, so they cannot clash with the model name
	 * "newsletter" declared below.
	 */
	public static final String IUM_NEWSLETTER_NAME = "newsletter_name";
	public static final String IUM_NEWSLETTER_EMAIL = "newsletter_email";
	
	/* Resourcedirectories */
	public static final String RD_ADVERTISING = "/ad.bin";

	/* Databasemodels */
	public static final String DM_ADVERTISING = "ad";
	/**
	 * All model names here have different values; a new name must also differ from every existing
	 * one, since an equal string selects the same model.
	 */
	public static final String DM_CONFIGURATION = "configuration";
	public static final String DM_UPDATE = "update";
	public static final String DM_NEWSLETTER = "newsletter";
	public static final String DM_LOCAL_DATAMODEL_NAME = "local";
	/**
	 * Payment model names share the pay. prefix; the receipt and the two change operations add one
	 * more dotted part.
	 */
	public static final String DM_PAYMENT_PRODUCTS = "pay.products";
	public static final String DM_PAYMENT_REGISTER = "pay.register";
	public static final String DM_PAYMENT_REACTIVATE = "pay.reactivate";
	public static final String DM_PAYMENT_TICKETS = "pay.tickets";
	public static final String DM_PAYMENT_BUY_TICKET = "pay.buy";
	public static final String DM_PAYMENT_ENABLE = "pay.enable";
	public static final String DM_PAYMENT_RECEIPT_TICKET = "pay.receipt.ticket";
	public static final String DM_PAYMENT_CHANGE_PASSWORD = "pay.change.password";
	public static final String DM_PAYMENT_CHANGE_OPERATOR = "pay.change.operator";
	
	
	/* Behaviors */
	public static final String BEHAVIOR_REGIONALIZED = "configMap.regionalized";

	/* Keys for IUM */
	public static final String IUM_PAYMENT_USERID = "user";
	/**
	 * Of the payment keys, only IUM_PAYMENT_CUSTOMER and IUM_PAYMENT_TRIES_LEFT contain a dot; the
	 * rest are plain lower-case words such as "user_code" or "pin".
	 */
	public static final String IUM_PAYMENT_USER_GENERATED_CODE = "user_code";
	public static final String IUM_PAYMENT_REGISTER_NEW_CODE = "user_newcode";
	public static final String IUM_PAYMENT_REGISTRATION_KEY = "user_regkey";
	public static final String IUM_PAYMENT_USER_PIN = "pin";
	public static final String IUM_PAYMENT_CHECK_USER_PIN = "check_pin";
	public static final String IUM_PAYMENT_USER_RANDOM_CODE = "user_random_code";
	/**
	 * The three time keys are separate entries and nothing here ties their values together, so
	 * code that writes one must write the others itself if they are to agree.
	 */
	public static final String IUM_PAYMENT_TIME_LONG = "time_long";
	public static final String IUM_PAYMENT_TIME_DATE = "time_date";
	public static final String IUM_PAYMENT_TIME_STRING = "time_string";
	public static final String IUM_PAYMENT_CUSTOMER = "pay.customer";
	/**
	 * Product keys start with product_ and category keys with productcat_, except
	 * IUM_PAYMENT_PRODUCT_PRODUCTS, whose value is just "products".
	 */
	public static final String IUM_PAYMENT_PRODUCT_ID = "product_id";
	public static final String IUM_PAYMENT_PRODUCT_INDEX = "product_index";
	public static final String IUM_PAYMENT_PRODUCT_ORDER = "product_order";
	public static final String IUM_PAYMENT_PRODUCT_NAME = "product_name";
	public static final String IUM_PAYMENT_PRODUCT_CATEGORIES = "product_categories";
	public static final String IUM_PAYMENT_PRODUCT_PRODUCTS = "products";
	public static final String IUM_PAYMENT_PRODUCT_CATEGORIES_COMBINATION = "product_combination";
	public static final String IUM_PAYMENT_PRODUCTCATEGRORY_ID = "productcat_id";
	public static final String IUM_PAYMENT_PRODUCTCATEGRORY_INDEX = "productcat_index";
	public static final String IUM_PAYMENT_PRODUCTCATEGRORY_NAME = "productcat_name";
	public static final String IUM_PAYMENT_PRODUCTCATEGRORY_DEFAULT = "productcat_default";
	public static final String IUM_PAYMENT_PRODUCTCATEGRORY_SUBACCOUNT = "productcat_subaccount";
	public static final String IUM_PAYMENT_PRODUCTCATEGRORY_DESCRIPTION = "productcat_description";
	public static final String IUM_PAYMENT_PRODUCTCATEGRORY_PRICE = "productcat_price";
	public static final String IUM_PAYMENT_PRODUCTCATEGRORY_RELATION = "productcat_relation";
	public static final String IUM_PAYMENT_PRODUCTCATEGRORY_ORDER = "productcat_order";
	public static final String IUM_PAYMENT_PRODUCTCATEGORY_VALIDTIME = "productcat_validtime";
	public static final String IUM_PAYMENT_PRODUCTCATEGORY_VALIDMAXTIME = "productcat_validmax";
	public static final String IUM_PAYMENT_PRODUCTCATEGORY_VALIDSTRING = "productcat_validstring";
	public static final String IUM_PAYMENT_PRODUCTCATEGRORY_ONLYDEFAULTS = "productcat_onlydefaults";
	public static final String IUM_PAYMENT_PRODUCTCATEGRORY_GROUPID= "productcat_groupid";
	public static final String IUM_PAYMENT_PRODUCTCATEGRORY_GROUPNAME = "productcat_groupname";
	public static final String IUM_PAYMENT_MSISDN = "msisdn";
	public static final String IUM_PAYMENT_USER_PASSWORD = "pwd";
	public static final String IUM_PAYMENT_NEW_PASSWORD = "new_pwd";
	public static final String IUM_PAYMENT_SMSPORT = "payment_smsport";
	public static final String IUM_PAYMENT_LINK = "payment_link";
	public static final String IUM_PAYMENT_OPERATOR = "operator";
	public static final String IUM_PAYMENT_PASSCODE_DAILY = "passcode_daily";
	public static final String IUM_PAYMENT_PASSCODE_HOURLY = "passcode_hourly";
	/**
	 * Ticket keys use the ticket_ prefix except IUM_PAYMENT_TICKET_ISDEMO, whose value is
	 * "demo_ticket".
	 */
	public static final String IUM_PAYMENT_TICKET_BARCODE = "ticket_barcode";
	public static final String IUM_PAYMENT_TICKET_ID = "ticket_id";
	public static final String IUM_PAYMENT_TICKET_DATE = "ticket_date";
	public static final String IUM_PAYMENT_TICKET_NUMBER = "ticket_number";
	public static final String IUM_PAYMENT_TICKET_VALIDTIME = "ticket_validtime";
	public static final String IUM_PAYMENT_TICKET_VALIDDATE = "ticket_validdate";
	public static final String IUM_PAYMENT_TICKET_VALIDSTRING = "ticket_validstring";
	public static final String IUM_PAYMENT_TICKET_TYPE = "ticket_type";
	public static final String IUM_PAYMENT_TICKET_CHECKSUM = "ticket_checksum";
	public static final String IUM_PAYMENT_TICKET_ISDEMO = "demo_ticket";
	public static final String IUM_PAYMENT_TICKET_CHANNEL = "ticket_channel";
	public static final String IUM_PAYMENT_TICKET_USERCODE = "ticket_usercode";
	public static final String IUM_PAYMENT_BARCODE_SIZE = "barcode_size";
	public static final String IUM_PAYMENT_TICKETSUM_PRICE = "ticketsum_price";
	public static final String IUM_PAYMENT_TICKETSUM_MONTH = "ticketsum_month";
	public static final String IUM_PAYMENT_TRIES_LEFT = "pay.tries_left";
	/**
	 * IUM_DEVICE_TYPE is not part of the payment keys even though it follows them; its value is
	 * "device_type".
	 */
	public static final String IUM_DEVICE_TYPE = "device_type";
	
	
	
}

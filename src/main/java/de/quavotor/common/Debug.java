/*
 * Collects debug messages. Each one is printed to standard output with the current free and total
 * heap memory, and also kept with the preface in a static list shared by all callers. The list
 * never grows beyond 50 entries, because the 51st addition clears it entirely rather than dropping
 * the oldest. Overloads taking a caller object add its runtime class name, and optionally a method
 * name and an int value, then delegate to debug(String).
 */
package de.quavotor.common;

import java.util.Vector;

public class Debug
{
	private static final Vector MESSAGES = new Vector();

	private static String preface = "TAF DEBUG: ";
	
	/**
	 * clear all debug messages
	 */
	public static void clearAll()
	{
		MESSAGES.removeAllElements();
	}
	
	/**
	 * add a debug message to the internal store. Depending on the limitations of
	 * the implementaiton platform, it might be a good idea to provide save-ish
	 * boundary checks for the number of stored messages.
	 * 
	 * @param message the message string to store
	 */
	public static void debug(String message)
	{
		System.out.println(preface + message +" MEMORY FREE: "+Runtime.getRuntime().freeMemory()+" TOTAL:  "+Runtime.getRuntime().totalMemory());
		MESSAGES.addElement(preface + message);
		// Clearing happens after adding, so the newest message is lost as well; the 51st message
		// leaves the list empty.
		if (MESSAGES.size() > 50)
		{
			clearAll();
		}
	}
	
	
	/**
	 * The Exception and Throwable overloads print the stack trace and store only the prefaced
	 * message, without any class name.
	 */
	public static void debug(Object currClass, String message, Exception e)
	{
		System.out.println(preface + "RUNTIME EXCEPTION: "+message +" MEMORY FREE: "+Runtime.getRuntime().freeMemory()+" TOTAL:  "+Runtime.getRuntime().totalMemory());
		e.printStackTrace();
		MESSAGES.addElement(preface + message);
		if (MESSAGES.size() > 50)
		{
			clearAll();
		}
	}
	
	public static void debug(Object currClass, String message, Throwable t)
	{
		System.out.println(preface + "RUNTIME EXCEPTION: "+message +" MEMORY FREE: "+Runtime.getRuntime().freeMemory()+" TOTAL:  "+Runtime.getRuntime().totalMemory());
		t.printStackTrace();
		MESSAGES.addElement(preface + message);
		if (MESSAGES.size() > 50)
		{
			clearAll();
		}
	}

	
	public static void debug(Object currClass, Object message)
	{
		// A null caller or message throws NullPointerException here before anything is printed.
		debug(" FROM CLASS: "+currClass.getClass().getName()+" MESSAGE: "+ message.toString());
	}
	
	public static void debug(Object currClass, String message)
	{
		debug(" FROM CLASS: "+currClass.getClass().getName()+" MESSAGE: "+ message);		
	}
	
	public static void debug(Object currClass, String method, String message)
	{
		debug(" FROM CLASS: "+currClass.getClass().getName()+" FROM METHOD: "+method+" MESSAGE: "+ message);	
	}
	
	public static void debug(Object currClass, String message, int val)
	{
		debug(" FROM CLASS: "+currClass.getClass().getName()+" MESSAGE: "+ message+" VALUE: "+val);		
	}
	
	
	public static void debug(Object currClass, String method, String message, int val)
	{
		debug(" FROM CLASS: "+currClass.getClass().getName()+" FROM METHOD: "+method+" MESSAGE: "+ message+" VALUE: "+val);		
	}
}

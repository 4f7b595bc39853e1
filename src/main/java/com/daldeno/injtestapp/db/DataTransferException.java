package com.daldeno.injtestapp.db;

/**
 * Signals the System that there has been a problem passing data
 * to or from the Database.
 */
public class DataTransferException extends Exception
{
	/**
	 * Used when no detail message is given.
	 */
	public DataTransferException()
	{
		super("Data Transfer Exception");
	}

	public DataTransferException(String msg)
	{
		super(msg);
	}
}

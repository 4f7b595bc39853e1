/*
 * Checked exception that carries only a text message.
 */
package com.daldeno.injtestapp;

public class CommException extends Exception
{
	public CommException(String message)
	{
		super(message);
	}
}

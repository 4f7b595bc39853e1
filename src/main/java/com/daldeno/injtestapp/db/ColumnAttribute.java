package com.daldeno.injtestapp.db;

/**
 * Names a column and holds its attribute flags.
 */
public class ColumnAttribute
{
	/**
	 * Each flag is a distinct power of two, so flags combine with OR; QUOTED_VALUE | PRIMARY_KEY
	 * gives 3.
	 */
	public static final int QUOTED_VALUE = 1;
	public static final int PRIMARY_KEY = 2;
	public static final int AUTO_INCREMENT = 4;
	public static final int PASSWORD = 8;
	public static final int TIMESTAMP = 16;
	
	private int attributeValue = 0;
	private String columnName = "";
	
	public ColumnAttribute(String cname, int attr)
	{
		columnName = cname;
		attributeValue = attr;
	}
	
	/**
	 * use to declare column name without any other attributes
	 * 
	 * @param cname column name denoted
	 */
	public ColumnAttribute(String cname)
	{
		columnName = cname;
	}
	
	public String getColumnName()
	{
		return columnName;
	}
	
	public int getColumnAttributeValue()
	{
		return attributeValue;
	}
}

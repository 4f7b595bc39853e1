/*
 * Models one row of the injtype table as a bean with public fields and accessors. A static block
 * registers each column's name and flags in fieldMap, then builds the shared Table from that map.
 * getTable, getID and getDisplayName hand the table, the primary key and the display name to
 * generic DataBean code. readAllDbInjTypes uses the same table to load every row into a caller's
 * list.
 */
package com.daldeno.injtestapp.db;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
*	Bean-Table class for entity table injtype.
 */

public class DbInjType extends DataBean
{
	// property names
	public static final String PROPNAME_IDINJTYPE = "idinjtype";
	public static final String PROPNAME_DISPNAME = "dispname";
	public static final String PROPNAME_COMMONFLOW = "commonflow";
	public static final String PROPNAME_COMMONDEADTIME = "commondeadtime";
	public static final String PROPNAME_MEASUREDGASFLOW = "measuredgasflow";
	public static final String PROPNAME_MEASUREDTFFLOW = "measuredtfflow";
	public static final String PROPNAME_MEASURED450TFFLOW = "measured450tfflow";
	public static final String PROPNAME_E85TOGASRATIO = "e85togasratio";

	// database table name
	private static final String TABLE_NAME = "injtype";

	// Bean -- DB mapping info
	public static Hashtable<String, ColumnAttribute> fieldMap = new Hashtable<> ();
	/**
	 * Shared by all instances; it is assigned once in the static block, after fieldMap is filled.
	 */
	public static Table table;

	// Bean data members : only data which is mapped to some column in the POJO table entity
	public	int idinjtype = 0;
	/**
	 * Starts empty rather than null, so a fresh bean's display name is not null until a setter
	 * changes it.
	 */
	public	String dispname = "";
	public	float commonflow = 0;
	public	int commondeadtime = 0;
	public	float measuredgasflow = 0;
	public	float measuredtfflow = 0;
	public	float measured450tfflow = 0;
	public	float e85togasratio = 0;

	// Static setup for field mapping by name
	static
	{
		// The key column is flagged as both primary key and auto-increment by OR-ing the bit
		// flags. On a new bean the field holds 0.
		fieldMap.put(PROPNAME_IDINJTYPE, new ColumnAttribute(PROPNAME_IDINJTYPE, ColumnAttribute.PRIMARY_KEY | ColumnAttribute.AUTO_INCREMENT));
		// Only the text column carries QUOTED_VALUE; the numeric columns use the flag-less
		// constructor.
		fieldMap.put(PROPNAME_DISPNAME, new ColumnAttribute(PROPNAME_DISPNAME, ColumnAttribute.QUOTED_VALUE));
		fieldMap.put(PROPNAME_COMMONFLOW, new ColumnAttribute(PROPNAME_COMMONFLOW));
		fieldMap.put(PROPNAME_COMMONDEADTIME, new ColumnAttribute(PROPNAME_COMMONDEADTIME));
		fieldMap.put(PROPNAME_MEASUREDGASFLOW, new ColumnAttribute(PROPNAME_MEASUREDGASFLOW));
		fieldMap.put(PROPNAME_MEASUREDTFFLOW, new ColumnAttribute(PROPNAME_MEASUREDTFFLOW));
		fieldMap.put(PROPNAME_MEASURED450TFFLOW, new ColumnAttribute(PROPNAME_MEASURED450TFFLOW));
		fieldMap.put(PROPNAME_E85TOGASRATIO, new ColumnAttribute(PROPNAME_E85TOGASRATIO));

		// This must come after the puts above, because the Table is built from the filled map and
		// static initialisers run in textual order.
		table = new Table (TABLE_NAME, DbInjType.class, fieldMap);
	}

	// default ctor
	public DbInjType ()
	{
	}

	/**
	 * Returns the primary key, so generic code can identify the row without knowing the column's
	 * name.
	 */
	public int getID()
	{
		return idinjtype;
	}

	// Generic dispatch stubs
	public String getDisplayName(){return getDispname();}
	public Table getTable() { return table; }

	/**
	 * Appends every injector type, ordered by display name, to the list. A database failure is
	 * logged and leaves the list as it was.
	 */
	public static void readAllDbInjTypes(List out)
	{
		try
		{
			// Passes null as the first select argument and the fully qualified dispname column as
			// the second. Each returned row is appended in iteration order.
			for (Iterator k = table.select(null, table.fullColName(PROPNAME_DISPNAME)).iterator(); k.hasNext();)
				out.add(k.next());
		}
		catch (Exception e)
		{
			// The exception is swallowed after logging, so a caller cannot tell a failed read from
			// an empty table.
			Logger.getLogger(DbInjType.class.getName()).log(Level.WARNING, "Failed to read injector types", e);
		}
	}

	public int getIdinjtype()
	{
		return idinjtype;
	}

	public void setIdinjtype(int idinjtype)
	{
		this.idinjtype = idinjtype;
	}

	public String getDispname()
	{
		return dispname;
	}

	public void setDispname(String dispname)
	{
		this.dispname = dispname;
	}

	public float getCommonflow()
	{
		return commonflow;
	}

	public void setCommonflow(float commonflow)
	{
		this.commonflow = commonflow;
	}

	public int getCommondeadtime()
	{
		return commondeadtime;
	}

	public void setCommondeadtime(int commondeadtime)
	{
		this.commondeadtime = commondeadtime;
	}

	public float getMeasuredgasflow()
	{
		return measuredgasflow;
	}

	public void setMeasuredgasflow(float measuredgasflow)
	{
		this.measuredgasflow = measuredgasflow;
	}

	public float getMeasuredtfflow()
	{
		return measuredtfflow;
	}

	public void setMeasuredtfflow(float measuredtfflow)
	{
		this.measuredtfflow = measuredtfflow;
	}

	public float getMeasured450tfflow()
	{
		return measured450tfflow;
	}

	public void setMeasured450tfflow(float measured450tfflow)
	{
		this.measured450tfflow = measured450tfflow;
	}

	public float getE85togasratio()
	{
		return e85togasratio;
	}

	public void setE85togasratio(float e85togasratio)
	{
		this.e85togasratio = e85togasratio;
	}
}

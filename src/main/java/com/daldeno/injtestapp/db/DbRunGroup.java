/*
 * Models one row of the rungroup table: a named, described group with a creation time that links
 * up to four injector runs by their ids. As in DbInjType, the static block fills fieldMap with
 * each column's flags and then builds the Table that getTable returns to generic code.
 */
package com.daldeno.injtestapp.db;

import java.sql.Timestamp;
import java.util.Hashtable;

/**
*	Bean-Table class for entity table rungroup.
 */

public class DbRunGroup extends DataBean
{
	// property names
	public static final String PROPNAME_IDRUNGROUP = "idrungroup";
	public static final String PROPNAME_DISPNAME = "dispname";
	public static final String PROPNAME_DESCR = "descr";
	public static final String PROPNAME_CREATEDON = "createdon";
	public static final String PROPNAME_IDINJRUN1 = "idinjrun1";
	public static final String PROPNAME_IDINJRUN2 = "idinjrun2";
	public static final String PROPNAME_IDINJRUN3 = "idinjrun3";
	public static final String PROPNAME_IDINJRUN4 = "idinjrun4";

	// database table name
	private static final String TABLE_NAME = "rungroup";

	// Bean -- DB mapping info
	public static Hashtable<String, ColumnAttribute> fieldMap = new Hashtable<> ();
	public static Table table;

	// Bean data members : only data which is mapped to some column in the POJO table entity
	public	int idrungroup = 0;
	public	String dispname = "";
	public	String descr = "";
	/**
	 * Defaults to the moment the bean is constructed, so a new group has a creation time without
	 * the caller setting one.
	 */
	public	Timestamp createdon = new Timestamp(System.currentTimeMillis());
	/**
	 * Each run-id slot starts at 0 and is mapped as a plain column with no flags.
	 */
	public	int idinjrun1 = 0;
	public	int idinjrun2 = 0;
	public	int idinjrun3 = 0;
	public	int idinjrun4 = 0;

	// Static setup for field mapping by name
	static
	{
		// The primary key and auto-increment flags are combined with bitwise OR on the key column.
		fieldMap.put(PROPNAME_IDRUNGROUP, new ColumnAttribute(PROPNAME_IDRUNGROUP, ColumnAttribute.PRIMARY_KEY | ColumnAttribute.AUTO_INCREMENT));
		fieldMap.put(PROPNAME_DISPNAME, new ColumnAttribute(PROPNAME_DISPNAME, ColumnAttribute.QUOTED_VALUE));
		// Both text columns are flagged QUOTED_VALUE, while createdon and the run ids use the
		// flag-less constructor.
		fieldMap.put(PROPNAME_DESCR, new ColumnAttribute(PROPNAME_DESCR, ColumnAttribute.QUOTED_VALUE));
		fieldMap.put(PROPNAME_CREATEDON, new ColumnAttribute(PROPNAME_CREATEDON));
		fieldMap.put(PROPNAME_IDINJRUN1, new ColumnAttribute(PROPNAME_IDINJRUN1));
		fieldMap.put(PROPNAME_IDINJRUN2, new ColumnAttribute(PROPNAME_IDINJRUN2));
		fieldMap.put(PROPNAME_IDINJRUN3, new ColumnAttribute(PROPNAME_IDINJRUN3));
		fieldMap.put(PROPNAME_IDINJRUN4, new ColumnAttribute(PROPNAME_IDINJRUN4));

		// Built last, once every column is in fieldMap, since the Table is constructed from that
		// map.
		table = new Table (TABLE_NAME, DbRunGroup.class, fieldMap);
	}

	// default ctor
	public DbRunGroup ()
	{
	}

	/**
	 * Exposes the primary key to generic DataBean code, matching DbInjType.getID.
	 */
	public int getID()
	{
		return idrungroup;
	}

	// Generic dispatch stubs
	public String getDisplayName(){return getDispname();}
	public Table getTable() { return table; }

	public int getIdrungroup()
	{
		return idrungroup;
	}

	public void setIdrungroup(int idrungroup)
	{
		this.idrungroup = idrungroup;
	}

	public String getDispname()
	{
		return dispname;
	}

	public void setDispname(String dispname)
	{
		this.dispname = dispname;
	}

	public String getDescr()
	{
		return descr;
	}

	public void setDescr(String descr)
	{
		this.descr = descr;
	}

	public Timestamp getCreatedon()
	{
		return createdon;
	}

	public void setCreatedon(Timestamp createdon)
	{
		this.createdon = createdon;
	}

	public int getIdinjrun1()
	{
		return idinjrun1;
	}

	public void setIdinjrun1(int idinjrun1)
	{
		this.idinjrun1 = idinjrun1;
	}

	public int getIdinjrun2()
	{
		return idinjrun2;
	}

	public void setIdinjrun2(int idinjrun2)
	{
		this.idinjrun2 = idinjrun2;
	}

	public int getIdinjrun3()
	{
		return idinjrun3;
	}

	public void setIdinjrun3(int idinjrun3)
	{
		this.idinjrun3 = idinjrun3;
	}

	public int getIdinjrun4()
	{
		return idinjrun4;
	}

	public void setIdinjrun4(int idinjrun4)
	{
		this.idinjrun4 = idinjrun4;
	}
}

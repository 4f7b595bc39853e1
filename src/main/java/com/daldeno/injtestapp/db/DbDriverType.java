package com.daldeno.injtestapp.db;

import java.util.Hashtable;

/**
*	Bean-Table class for entity table drivertype.
 */

public class DbDriverType extends DataBean
{
	// property names
	public static final String PROPNAME_DESCR = "descr";
	public static final String PROPNAME_DISPNAME = "dispname";
	public static final String PROPNAME_IDDRIVERTYPE = "iddrivertype";

	// database table name
	private static final String TABLE_NAME = "drivertype";

	// Bean -- DB mapping info
	public static Hashtable<String, ColumnAttribute> fieldMap = new Hashtable<> ();
	public static Table table;

	// Bean data members : only data which is mapped to some column in the POJO table entity
	public	int iddrivertype = 0;
	/**
	 * String fields start empty, not null, so a fresh bean's display name is "" rather than null.
	 */
	public	String dispname = "";
	public	String descr = "";

	// Static setup for field mapping by name
	static
	{
		// the entity primary key
		fieldMap.put(PROPNAME_IDDRIVERTYPE, new ColumnAttribute(PROPNAME_IDDRIVERTYPE, ColumnAttribute.PRIMARY_KEY | ColumnAttribute.AUTO_INCREMENT));

		// the set of mapped entity data (POJO attribute) names
		fieldMap.put(PROPNAME_DISPNAME, new ColumnAttribute(PROPNAME_DISPNAME, ColumnAttribute.QUOTED_VALUE));
		fieldMap.put(PROPNAME_DESCR, new ColumnAttribute(PROPNAME_DESCR, ColumnAttribute.QUOTED_VALUE));

		// Built once, after the key and both string columns are in fieldMap.
		table = new Table (TABLE_NAME, DbDriverType.class, fieldMap);
	}

	// default ctor
	public DbDriverType ()
	{
	}

    /**
     * Returns the primary key, iddrivertype.
     */
    public int getID()
    {
        return iddrivertype;
    }

	// Generic dispatch stubs
	public String getDisplayName(){return getDispname();}
	public Table getTable() { return table; }

    public int getIddrivertype()
    {
        return iddrivertype;
    }

    public void setIddrivertype(int iddrivertype)
    {
        this.iddrivertype = iddrivertype;
    }

    public String getDispname()
    {
        return dispname;
    }

    /**
     * Stored exactly as given. Unlike DbInj, the value is not trimmed.
     */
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
}

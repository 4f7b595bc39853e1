package com.daldeno.injtestapp.db;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
*	Bean-Table class for entity table inj.
 */

public class DbInj extends DataBean
{
	// property names
	public static final String PROPNAME_INSTOCK = "instock";
	public static final String PROPNAME_DESCR = "descr";
	public static final String PROPNAME_SERIALNUM = "serialnum";
	public static final String PROPNAME_IDINJTYPE = "idinjtype";
	public static final String PROPNAME_IDINJ = "idinj";

	// database table name
	private static final String TABLE_NAME = "inj";

	// Bean -- DB mapping info
	public static Hashtable<String, ColumnAttribute> fieldMap = new Hashtable<> ();
	public static Table table;

	// Bean data members : only data which is mapped to some column in the POJO table entity
	public	int idinj = 0;
	public	int idinjtype = 0;
	public	String serialnum = "";
	public	String descr = "";
	/**
	 * A new injector starts out in stock.
	 */
	public	boolean instock = true;

	// Static setup for field mapping by name
	static
	{
		// the entity primary key
		fieldMap.put(PROPNAME_IDINJ, new ColumnAttribute(PROPNAME_IDINJ, ColumnAttribute.PRIMARY_KEY | ColumnAttribute.AUTO_INCREMENT));

		// the set of mapped entity data (POJO attribute) names
		fieldMap.put(PROPNAME_IDINJTYPE, new ColumnAttribute(PROPNAME_IDINJTYPE));
		fieldMap.put(PROPNAME_SERIALNUM, new ColumnAttribute(PROPNAME_SERIALNUM, ColumnAttribute.QUOTED_VALUE));
		fieldMap.put(PROPNAME_DESCR, new ColumnAttribute(PROPNAME_DESCR, ColumnAttribute.QUOTED_VALUE));
		fieldMap.put(PROPNAME_INSTOCK, new ColumnAttribute(PROPNAME_INSTOCK));

		table = new Table (TABLE_NAME, DbInj.class, fieldMap);
	}

	// default ctor
	public DbInj ()
	{
	}

	/**
	 * Read the specified dbInj.  Construct one if none found.
	 */
	public static DbInj readInj(int idinj)
	{
		try
		{
			// ID 0 skips the database entirely and returns a blank bean.
			if (idinj != 0)
			{
				DbInj inj = new DbInj();

				inj.setIdinj(idinj);

				// If load reports no row, control falls through and a new blank bean is returned.
				if (table.load(inj)) return inj;
			}
		}
		catch (Exception e)
		{
			// Any failure is logged and swallowed. The caller gets a blank bean, the same as for a
			// missing row.
			Logger.getLogger(DbInj.class.getName()).log (Level.WARNING,
				"Failed to load specified DbInj ID: " + idinj, e);
		}

		// The returned bean has idinj 0, not the requested ID, so callers can detect a miss by
		// checking getIdinj.
		return new DbInj();
	}

    public int getID()
    {
        return idinj;
    }

	// Generic dispatch stubs
	public Table getTable() { return table; }

    public String getDisplayName()
    {
        // With serial "AB1" and description "pump", the name is "AB1 - pump". With only the
        // description it is "0000 - pump". With neither, the table name and ID are used.
        if (serialnum.length() > 0)
        {
            if (descr.length() > 0)
                return serialnum + " - " + descr;
            else	return serialnum;
        }
        else if (descr.length() > 0)
            return "0000 - " + descr;
        else	return super.getDisplayName();
    }

    public int getIdinj()
    {
        return idinj;
    }

    public void setIdinj(int idinj)
    {
        this.idinj = idinj;
    }

    public int getIdinjtype()
    {
        return idinjtype;
    }

    public void setIdinjtype(int idinjtype)
    {
        this.idinjtype = idinjtype;
    }

    public String getSerialnum()
    {
        return serialnum;
    }

    public void setSerialnum(String serialnum)
    {
        // For example, " ab1 " is stored as "AB1". A null argument throws NullPointerException.
        this.serialnum = serialnum.toUpperCase().trim();
    }

    public String getDescr()
    {
        return descr;
    }

    public void setDescr(String descr)
    {
        // Leading and trailing spaces are dropped. A null argument throws NullPointerException.
        this.descr = descr.trim();
    }

    public boolean isInstock()
    {
        return instock;
    }

    /**
     * Returns the same field as isInstock.
     */
    public boolean getInstock()
    {
        return instock;
    }

    public void setInstock(boolean instock)
    {
        this.instock = instock;
    }
}

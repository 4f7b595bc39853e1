/*
 * Maps one row of the baseoffsets table to public int fields: a primary key, two type IDs and
 * eleven offset values. A static initializer fills fieldMap with one ColumnAttribute per field and
 * then builds the single Table that getTable() returns for every instance. DataBean's inherited
 * methods reach the database through that Table. The display name can be replaced by two names
 * supplied through setNames, which are held only in memory.
 */
package com.daldeno.injtestapp.db;

import java.util.Hashtable;

/**
*	Bean-Table class for entity table baseoffsets.
 */

public class DbBaseOffsets extends DataBean
{
	// property names
	public static final String PROPNAME_OFFSET60PSI = "offset60psi";
	/**
	 * Each constant spells the public field of the same name exactly, and serves both as the
	 * fieldMap key and as the ColumnAttribute name.
	 */
	public static final String PROPNAME_OFFSET55PSI = "offset55psi";
	public static final String PROPNAME_OFFSET50PSI = "offset50psi";
	public static final String PROPNAME_OFFSET45PSI = "offset45psi";
	public static final String PROPNAME_OFFSET43P5PSI = "offset43p5psi";
    public static final String PROPNAME_OFFSET40PSI = "offset40psi";
    public static final String PROPNAME_OFFSET35PSI = "offset35psi";
    public static final String PROPNAME_OFFSET9V = "offset9v";
    public static final String PROPNAME_OFFSET10V = "offset10v";
    public static final String PROPNAME_OFFSET12V = "offset12v";
    public static final String PROPNAME_OFFSET14V = "offset14v";
	public static final String PROPNAME_IDDRIVERTYPE = "iddrivertype";
	public static final String PROPNAME_IDINJTYPE = "idinjtype";
	public static final String PROPNAME_IDBASEOFFSETS = "idbaseoffsets";

	// database table name
	private static final String TABLE_NAME = "baseoffsets";

	// names used for the display name
	private String injTypeName = null;
	private String driverTypeName = null;

	// Bean -- DB mapping info
	public static Hashtable<String, ColumnAttribute> fieldMap = new Hashtable<> ();
	/**
	 * Static and shared by every instance. It is assigned once in the static initializer after
	 * fieldMap is complete, and getTable() returns it.
	 */
	public static Table table;

	// Bean data members : only data which is mapped to some column in the POJO table entity
	public	int idbaseoffsets = 0;
	/**
	 * All mapped fields start at 0, so a freshly constructed bean has ID 0 until it is set or
	 * loaded.
	 */
	public	int idinjtype = 0;
	public	int iddrivertype = 0;
	public	int offset14v = 0;
    public	int offset12v = 0;
    public	int offset10v = 0;
    public	int offset9v = 0;
    public	int offset35psi = 0;
    public	int offset40psi = 0;
    public	int offset43p5psi = 0;
    public	int offset45psi = 0;
    public	int offset50psi = 0;
    public	int offset55psi = 0;
    public	int offset60psi = 0;

	// Static setup for field mapping by name
	static
	{
		// the entity primary key
		fieldMap.put(PROPNAME_IDBASEOFFSETS, new ColumnAttribute(PROPNAME_IDBASEOFFSETS, ColumnAttribute.PRIMARY_KEY | ColumnAttribute.AUTO_INCREMENT));

		// the set of mapped entity data (POJO attribute) names
		fieldMap.put(PROPNAME_IDINJTYPE, new ColumnAttribute(PROPNAME_IDINJTYPE));
		// These columns get a ColumnAttribute with no flags. The primary key combines PRIMARY_KEY
		// and AUTO_INCREMENT with a bitwise OR, and no column here uses QUOTED_VALUE, unlike the
		// String columns of the other bean classes.
		fieldMap.put(PROPNAME_IDDRIVERTYPE, new ColumnAttribute(PROPNAME_IDDRIVERTYPE));
		fieldMap.put(PROPNAME_OFFSET14V, new ColumnAttribute(PROPNAME_OFFSET14V));
        fieldMap.put(PROPNAME_OFFSET12V, new ColumnAttribute(PROPNAME_OFFSET12V));
        fieldMap.put(PROPNAME_OFFSET10V, new ColumnAttribute(PROPNAME_OFFSET10V));
        fieldMap.put(PROPNAME_OFFSET9V, new ColumnAttribute(PROPNAME_OFFSET9V));
        fieldMap.put(PROPNAME_OFFSET35PSI, new ColumnAttribute(PROPNAME_OFFSET35PSI));
        fieldMap.put(PROPNAME_OFFSET40PSI, new ColumnAttribute(PROPNAME_OFFSET40PSI));
        fieldMap.put(PROPNAME_OFFSET43P5PSI, new ColumnAttribute(PROPNAME_OFFSET43P5PSI));
        fieldMap.put(PROPNAME_OFFSET45PSI, new ColumnAttribute(PROPNAME_OFFSET45PSI));
        fieldMap.put(PROPNAME_OFFSET50PSI, new ColumnAttribute(PROPNAME_OFFSET50PSI));
        fieldMap.put(PROPNAME_OFFSET55PSI, new ColumnAttribute(PROPNAME_OFFSET55PSI));
        fieldMap.put(PROPNAME_OFFSET60PSI, new ColumnAttribute(PROPNAME_OFFSET60PSI));

		// Built last, so the Table receives the map with all fourteen entries. The static
		// initializer runs once at class initialization, before any instance can call getTable().
		table = new Table (TABLE_NAME, DbBaseOffsets.class, fieldMap);
	}

	// default ctor
	public DbBaseOffsets ()
	{
	}

    /**
     * Returns the primary key, which DataBean's fallback display name pads after the table name.
     */
    public int getID()
    {
        return idbaseoffsets;
    }

	// Generic dispatch stubs
	public Table getTable() { return table; }

    /**
     * Both names must be non-null, for example setNames("A", "B") gives "A-B". If either is null,
     * the name falls back to the table name plus the padded ID.
     */
    public String getDisplayName()
    {
        if ( (injTypeName != null) && (driverTypeName != null) )
            return injTypeName + "-" + driverTypeName;
        else		return super.getDisplayName();
    }

    /**
     * Neither name has an entry in fieldMap, so neither reaches the database. Passing null for
     * either one restores the fallback display name.
     */
    public void setNames(String injTypeName, String driverTypeName)
    {
        this.injTypeName = injTypeName;
        this.driverTypeName = driverTypeName;
    }

    /**
     * The get/set pairs below read and assign the public fields directly. The setters do no range
     * or validation checks.
     */
    public int getIdbaseoffsets()
    {
        return idbaseoffsets;
    }

    public void setIdbaseoffsets(int idbaseoffsets)
    {
        this.idbaseoffsets = idbaseoffsets;
    }

    public int getIdinjtype()
    {
        return idinjtype;
    }

    public void setIdinjtype(int idinjtype)
    {
        this.idinjtype = idinjtype;
    }

    public int getIddrivertype()
    {
        return iddrivertype;
    }

    public void setIddrivertype(int iddrivertype)
    {
        this.iddrivertype = iddrivertype;
    }

    public int getOffset14v()
    {
        return offset14v;
    }

    public void setOffset14v(int offset14v)
    {
        this.offset14v = offset14v;
    }

    public int getOffset12v()
    {
        return offset12v;
    }

    public void setOffset12v(int offset12v)
    {
        this.offset12v = offset12v;
    }

    public int getOffset10v()
    {
        return offset10v;
    }

    public void setOffset10v(int offset10v)
    {
        this.offset10v = offset10v;
    }

    public int getOffset9v()
    {
        return offset9v;
    }

    public void setOffset9v(int offset9v)
    {
        this.offset9v = offset9v;
    }

    public int getOffset35psi()
    {
        return offset35psi;
    }

    public void setOffset35psi(int offset35psi)
    {
        this.offset35psi = offset35psi;
    }

    public int getOffset40psi()
    {
        return offset40psi;
    }

    public void setOffset40psi(int offset40psi)
    {
        this.offset40psi = offset40psi;
    }

    /**
     * Property name used as it stands, matching PROPNAME_OFFSET43P5PSI.
     */
    public int getOffset43p5psi()
    {
        return offset43p5psi;
    }

    public void setOffset43p5psi(int offset43p5psi)
    {
        this.offset43p5psi = offset43p5psi;
    }

    public int getOffset45psi()
    {
        return offset45psi;
    }

    public void setOffset45psi(int offset45psi)
    {
        this.offset45psi = offset45psi;
    }

    public int getOffset50psi()
    {
        return offset50psi;
    }

    public void setOffset50psi(int offset50psi)
    {
        this.offset50psi = offset50psi;
    }

    public int getOffset55psi()
    {
        return offset55psi;
    }

    public void setOffset55psi(int offset55psi)
    {
        this.offset55psi = offset55psi;
    }

    public int getOffset60psi()
    {
        return offset60psi;
    }

    public void setOffset60psi(int offset60psi)
    {
        // Every setter stores its argument unchanged, so any int, including negatives, is
        // accepted.
        this.offset60psi = offset60psi;
    }
}

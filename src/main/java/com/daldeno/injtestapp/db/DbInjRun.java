package com.daldeno.injtestapp.db;

import java.util.Hashtable;

/**
*	Bean-Table class for entity table injrun.
 */

public class DbInjRun extends DataBean
{
	// property names
	public static final String PROPNAME_IDINJRUN = "idinjrun";
	public static final String PROPNAME_IDINJ = "idinj";
	public static final String PROPNAME_IDDRIVERTYPE = "iddrivertype";
	public static final String PROPNAME_MEASURED450TFFLOW = "measured450tfflow";

	// database table name
	private static final String TABLE_NAME = "injrun";

	// Bean -- DB mapping info
	public static Hashtable<String, ColumnAttribute> fieldMap = new Hashtable<> ();
	public static Table table;

	// Bean data members : only data which is mapped to some column in the POJO table entity
	public	int idinjrun = 0;
	/**
	 * Uses the same column names as the primary keys of DbInj and DbDriverType.
	 */
	public	int idinj = 0;
	public	int iddrivertype = 0;
	/**
	 * A new run starts at 450.0 rather than 0, so an unset value is not zero.
	 */
	public	float measured450tfflow = 450.0F;

	// Static setup for field mapping by name
	static
	{
		// the entity primary key
		fieldMap.put(PROPNAME_IDINJRUN, new ColumnAttribute(PROPNAME_IDINJRUN, ColumnAttribute.PRIMARY_KEY | ColumnAttribute.AUTO_INCREMENT));

		// the set of mapped entity data (POJO attribute) names
		fieldMap.put(PROPNAME_IDINJ, new ColumnAttribute(PROPNAME_IDINJ));
		fieldMap.put(PROPNAME_IDDRIVERTYPE, new ColumnAttribute(PROPNAME_IDDRIVERTYPE));
		fieldMap.put(PROPNAME_MEASURED450TFFLOW, new ColumnAttribute(PROPNAME_MEASURED450TFFLOW));

		// Built once, after the key and all three data columns are in fieldMap.
		table = new Table (TABLE_NAME, DbInjRun.class, fieldMap);
	}

	// default ctor
	public DbInjRun ()
	{
	}

    /**
     * Returns the primary key, idinjrun, which DbFlowSample rows reference.
     */
    public int getID()
    {
        return idinjrun;
    }

	// Generic dispatch stubs
	public Table getTable() { return table; }

    public int getIdinjrun()
    {
        return idinjrun;
    }

    public void setIdinjrun(int idinjrun)
    {
        this.idinjrun = idinjrun;
    }

    public int getIdinj()
    {
        return idinj;
    }

    public void setIdinj(int idinj)
    {
        this.idinj = idinj;
    }

    public int getIddrivertype()
    {
        return iddrivertype;
    }

    public void setIddrivertype(int iddrivertype)
    {
        this.iddrivertype = iddrivertype;
    }

    public float getMeasured450tfflow()
    {
        return measured450tfflow;
    }

    public void setMeasured450tfflow(float measured450tfflow)
    {
        this.measured450tfflow = measured450tfflow;
    }
}

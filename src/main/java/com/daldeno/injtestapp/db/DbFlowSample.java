/*
 * Maps one row of the flowsample table: an auto-increment key, the injrun ID it belongs to, four
 * int timing and count fields and three float averages. A static initializer registers each field
 * in fieldMap and then creates the single Table shared by all instances. The static getAllSamples
 * uses that Table to fetch every sample of one run, sorted by on time, as a typed list.
 */
package com.daldeno.injtestapp.db;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
*	Bean-Table class for entity table flowsample.
 */

public class DbFlowSample extends DataBean
{
	// property names
	public static final String PROPNAME_AVGPRESS = "avgpress";
	/**
	 * Each constant equals the name of the public field it maps, and is used as both the fieldMap
	 * key and the ColumnAttribute name.
	 */
	public static final String PROPNAME_AVGTEMP = "avgtemp";
	public static final String PROPNAME_AVGVOLTS = "avgvolts";
	public static final String PROPNAME_MAFCOUNTS = "mafcounts";
	public static final String PROPNAME_PULSECOUNTS = "pulsecounts";
	public static final String PROPNAME_TOTALTIME = "totaltime";
	public static final String PROPNAME_ONTIME = "ontime";
	public static final String PROPNAME_IDINJRUN = "idinjrun";
	public static final String PROPNAME_IDFLOWSAMPLE = "idflowsample";

	// database table name
	private static final String TABLE_NAME = "flowsample";

	// Bean -- DB mapping info
	public static Hashtable<String, ColumnAttribute> fieldMap = new Hashtable<> ();
	/**
	 * One static Table for all DbFlowSample instances. getAllSamples uses it directly without
	 * needing an instance.
	 */
	public static Table table;

	// Bean data members : only data which is mapped to some column in the POJO table entity
	public	int idflowsample = 0;
	/**
	 * Holds the injrun key, the same value getAllSamples matches against.
	 */
	public	int idinjrun = 0;
	public	int ontime = 0;
	public	int totaltime = 0;
	public	int pulsecounts = 0;
	public	int mafcounts = 0;
	/**
	 * The three averages are float, while the other mapped fields are int.
	 */
	public	float avgvolts = 0;
	public	float avgtemp = 0;
	public	float avgpress = 0;

	// Static setup for field mapping by name
	static
	{
		// the entity primary key
		fieldMap.put(PROPNAME_IDFLOWSAMPLE, new ColumnAttribute(PROPNAME_IDFLOWSAMPLE, ColumnAttribute.PRIMARY_KEY | ColumnAttribute.AUTO_INCREMENT));

		// the set of mapped entity data (POJO attribute) names
		fieldMap.put(PROPNAME_IDINJRUN, new ColumnAttribute(PROPNAME_IDINJRUN));
		// No flags are set on these columns, unlike the primary key, which has PRIMARY_KEY and
		// AUTO_INCREMENT.
		fieldMap.put(PROPNAME_ONTIME, new ColumnAttribute(PROPNAME_ONTIME));
		fieldMap.put(PROPNAME_TOTALTIME, new ColumnAttribute(PROPNAME_TOTALTIME));
		fieldMap.put(PROPNAME_PULSECOUNTS, new ColumnAttribute(PROPNAME_PULSECOUNTS));
		fieldMap.put(PROPNAME_MAFCOUNTS, new ColumnAttribute(PROPNAME_MAFCOUNTS));
		fieldMap.put(PROPNAME_AVGVOLTS, new ColumnAttribute(PROPNAME_AVGVOLTS));
		fieldMap.put(PROPNAME_AVGTEMP, new ColumnAttribute(PROPNAME_AVGTEMP));
		fieldMap.put(PROPNAME_AVGPRESS, new ColumnAttribute(PROPNAME_AVGPRESS));

		// Created after all nine map entries are in place.
		table = new Table (TABLE_NAME, DbFlowSample.class, fieldMap);
	}

	// default ctor
	public DbFlowSample ()
	{
	}

    /**
     * Returns the primary key, which DataBean uses for the fallback display name.
     */
    public int getID()
    {
        return idflowsample;
    }

    // Generic dispatch stubs
	public Table getTable() { return table; }

    /**
     * @param injRunId	the injection run to match for these samples
     * @return	the samples of that run, ordered by on time
     */
    public static List<DbFlowSample> getAllSamples (int injRunId)
        throws SQLException, DataTransferException
    {
		// An empty ArrayList is returned when no rows match.
		List<DbFlowSample> flows = new ArrayList<> ();
		// The condition comes from table.equalsCond on the injrun column, and the sort from
		// table.fullColName of the ontime column. This is the two-argument select that takes no
		// connection.
		Vector v = table.select(table.equalsCond(PROPNAME_IDINJRUN, injRunId),
			table.fullColName(PROPNAME_ONTIME));

		// Copies the raw Vector into a typed list. Each element is cast to DbFlowSample, so an
		// element of any other type throws ClassCastException.
		for (Iterator k = v.iterator(); k.hasNext();)
		{
			flows.add((DbFlowSample) k.next());
		}
        return flows;
    }

    /**
     * The accessors below read and assign the public fields directly, with no checks.
     */
    public int getIdflowsample()
    {
        return idflowsample;
    }

    public void setIdflowsample(int idflowsample)
    {
        this.idflowsample = idflowsample;
    }

    public int getIdinjrun()
    {
        return idinjrun;
    }

    public void setIdinjrun(int idinjrun)
    {
        this.idinjrun = idinjrun;
    }

    public int getOntime()
    {
        return ontime;
    }

    public void setOntime(int ontime)
    {
        this.ontime = ontime;
    }

    public int getTotaltime()
    {
        return totaltime;
    }

    public void setTotaltime(int totaltime)
    {
        this.totaltime = totaltime;
    }

    public int getPulsecounts()
    {
        return pulsecounts;
    }

    public void setPulsecounts(int pulsecounts)
    {
        this.pulsecounts = pulsecounts;
    }

    public int getMafcounts()
    {
        return mafcounts;
    }

    public void setMafcounts(int mafcounts)
    {
        this.mafcounts = mafcounts;
    }

    public float getAvgvolts()
    {
        return avgvolts;
    }

    public void setAvgvolts(float avgvolts)
    {
        this.avgvolts = avgvolts;
    }

    public float getAvgtemp()
    {
        return avgtemp;
    }

    public void setAvgtemp(float avgtemp)
    {
        this.avgtemp = avgtemp;
    }

    public float getAvgpress()
    {
        return avgpress;
    }

    public void setAvgpress(float avgpress)
    {
        this.avgpress = avgpress;
    }
}

/*
 * Wraps a run-group database record together with up to four per-injector samples. Injector
 * numbers 1 to 4 map to array slots 0 to 3. The no-argument constructor makes a fresh record,
 * named from its creation time, with all four injector run IDs set to zero. The other constructor
 * wraps an existing record; loadFromDB then builds a database-backed sample for each non-zero run
 * ID, and the getters return null for any empty slot.
 */
package com.daldeno.injtestapp;

import com.daldeno.injtestapp.db.DataTransferException;
import com.daldeno.injtestapp.db.DbFlowSample;
import com.daldeno.injtestapp.db.DbInj;
import com.daldeno.injtestapp.db.DbRunGroup;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

public class RunGroup {
	private static final Logger logger = Logger.getLogger( RunGroup.class.getName() );

	
	private final DbRunGroup testrun;
	private final RunSample[] injsamples = new RunSample[4];
	private final RunSample[] dbsamples = new RunSample[4];
	/**
	 * hh is a 12-hour clock, so the aaa AM/PM marker is what tells morning from evening in the
	 * display name.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd 'at' hh:mm aaa");

	public RunGroup()
	{
		testrun = new DbRunGroup();
		
		testrun.setDispname("Run group: " + sdf.format(testrun.getCreatedon()));
		testrun.setDescr("");
		// A zero run ID means no injector run; loadFromDB leaves the matching slots null.
		testrun.setIdinjrun1(0);
		testrun.setIdinjrun2(0);
		testrun.setIdinjrun3(0);
		testrun.setIdinjrun4(0);
	
		Arrays.fill(injsamples, null);
		Arrays.fill(dbsamples, null);
	}
	
	
	
	public RunGroup(DbRunGroup testRun)
	{
		this.testrun = testRun;
		
		Arrays.fill(injsamples, null);
		Arrays.fill(dbsamples, null);
	}
	
	/**
	 * Creates a database backed sample for each injector run ID that is set.
	 */
	public void loadFromDB() throws DataTransferException, SQLException
	{
		// Both arrays get the same RunSample instance per slot. If a RunSample constructor throws,
		// the slots filled before it keep their new samples.
		dbsamples[0] = injsamples[0] = testrun.getIdinjrun1() == 0 ? null : new RunSample(testrun.getIdinjrun1());
		dbsamples[1] = injsamples[1] = testrun.getIdinjrun2() == 0 ? null : new RunSample(testrun.getIdinjrun2());
		dbsamples[2] = injsamples[2] = testrun.getIdinjrun3() == 0 ? null : new RunSample(testrun.getIdinjrun3());
		dbsamples[3] = injsamples[3] = testrun.getIdinjrun4() == 0 ? null : new RunSample(testrun.getIdinjrun4());		
	}
	
	/**
	 * Save the run group and all of its descendants
	 */
	public void saveToDB() throws DataTransferException, SQLException
	{
		// create if new
		if (testrun.getID() == 0)
			createToDB();

	}

	private void createToDB() throws DataTransferException, SQLException
	{

	}

	
	public DbRunGroup getTestRun()
	{
		return testrun;
	}
	
	public void setSampleDataAt(int injNumber, int injId,
			int driverTypeId, float measuredFlow,
			List<DbFlowSample> samples) throws DataTransferException, SQLException
	{
	}
	
	public DbInj getInjAt(int injNumber)
	{
		// injNumber is 1-based, so 1 reads slot 0; values outside 1..4 throw
		// ArrayIndexOutOfBoundsException.
		if (injsamples[injNumber - 1] == null)
			return null;
		return injsamples[injNumber - 1].inj;
		
	}
    
	public List<DbFlowSample> getSamplesAt(int injNumber)
	{
		if (injsamples[injNumber - 1] == null)
			return null;
		// Returns the sample's own list, so changes made by the caller are seen by the sample.
		return injsamples[injNumber - 1].samples;
		
	}

}

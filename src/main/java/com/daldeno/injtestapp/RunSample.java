package com.daldeno.injtestapp;

import com.daldeno.injtestapp.db.DataTransferException;
import com.daldeno.injtestapp.db.DbBaseOffsets;
import com.daldeno.injtestapp.db.DbDriverType;
import com.daldeno.injtestapp.db.DbFlowSample;
import com.daldeno.injtestapp.db.DbInj;
import com.daldeno.injtestapp.db.DbInjRun;
import com.daldeno.injtestapp.db.DbInjType;
import com.daldeno.injtestapp.db.Table;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class will keep values that can be viewed and perhaps edited.  In the edit case,
 * the final version will be written to the db.
 *
 */
public class RunSample {
	
	/**
	 * the corresponding record details from the db, could be a bunch on unchanged fields that 
	 * were loaded there, or completely empty if the sample isn't saved to the db.  If the latter,
	 * it probably can't participate in diff calculations!
	 */
	final DbInjRun injrun = new DbInjRun();
	int lastLoadedInjRunID = 0;
	
	/**
	 * the values from injrun that were loaded to edit a pregenerated run or fabricated to show that
	 * a brand new run (that has never been saved) contains an injector
	 */
	final DbInj inj = new DbInj();
	int lastLoadedInjID = 0;
	
	final DbDriverType drivertype = new DbDriverType();
	int lastLoadedDriverTypeID = 0;
	
	final List<DbFlowSample> samples = new ArrayList<DbFlowSample>();
	
	/**
	 * Indicates that that injtype was successfully read from the database
	 */
	final DbInjType injtype = new DbInjType();
	boolean injtypeLoadedFromDB = false;
	
	/**
	 * Indicates that that baseoffsets was successfully read from the database
	 */
	final DbBaseOffsets baseoffsets = new DbBaseOffsets();
	boolean baseoffsetsLoadedFromDB = false;
	
	/**
	 * The sample is backed by a database row
	 * 
	 * @param injRunId the id of the injrun record, must not be zero
	 * @throws DataTransferException  Failed to find the run or a record it refers to
	 */
	RunSample(int injRunId) throws DataTransferException, SQLException
	{
		// ID zero marks a record that has never been saved, so a database-backed sample needs a
		// nonzero ID.
		if (injRunId == 0)
			throw new RuntimeException("Called to create database backed sample with zero ID");
		injrun.setIdinjrun(injRunId);
		loadInjRunFromDB();
		populateInjData();
		samples.addAll(DbFlowSample.getAllSamples(injRunId));
	}
	
	/**
	 * The sample is in RAM only, will be written to the database later.
	 * 
	 * @param injId  This must be the id of a record that's already been saved to the db
	 * @param drivertypeId This must be the id of a record that's already been saved to the db
	 * @param samples  These must share the same injId and drivertypeId
	 * 
	 */
	RunSample(int injId, int drivertypeId,
			float measuredFlow,
			List<DbFlowSample> samples)
	{
		if (injId == 0 || drivertypeId == 0)
			throw new RuntimeException("Called to create database backed sample with zero IDs");
		// ID zero marks this run as not yet saved.
		injrun.setIdinjrun(0);
		
		injrun.setIdinj(injId);
		injrun.setIddrivertype(drivertypeId);
		injrun.setMeasured450tfflow(measuredFlow);
		
		this.samples.clear();
		// The list holds the caller's DbFlowSample objects, so the ID resets below change those
		// objects too.
		this.samples.addAll(samples);
		
		for (DbFlowSample s: samples)
		{
			// Zeroing both IDs detaches each sample from any existing flow-sample or injector-run
			// row.
			s.setIdflowsample(0);
			s.setIdinjrun(0);
		}
	}
	
	/**
	 * The sample is in RAM only and has no existing database values.
	 * 
	 * @param injNumber  the number of the injector
	 * @param samples  the flow samples
	 * 
	 */
	RunSample(int injNumber,
			List<DbFlowSample> samples)
	{
		injrun.setIdinjrun(0);
		injrun.setIdinj(0);
		injrun.setIddrivertype(0);
		injrun.setMeasured450tfflow(450f);
		
		inj.setIdinj(0);
		inj.setIdinjtype(0);
		inj.setSerialnum("INJ" + injNumber);
		inj.setDescr("Undefined injector #" + injNumber);
		
		injtype.setIdinjtype(0);
		injtype.setDispname("Standard");
		injtype.setCommonflow(450f);
		injtype.setCommondeadtime(690); 
		injtype.setMeasured450tfflow(450f);
		injtype.setMeasuredgasflow(450f);
		injtype.setMeasuredtfflow(450f);
		injtype.setE85togasratio(1.0f);
		
		this.samples.addAll(samples);
		
		// ID zero marks the driver type as not saved.
		drivertype.setIddrivertype(0);
		drivertype.setDispname("Standard");
		drivertype.setDescr("Standard ECU driver type");
	}
	
	/**
	 * Update sample values with values from DB
	 * 
	 * @throws DataTransferException  Failed to find the record
	 */
	private synchronized void loadInjRunFromDB() throws DataTransferException, SQLException
	{
		// The zero check runs first because zero never identifies a stored row.
		if (injrun.getID() == 0)
			throw new DataTransferException("Tried to load injrun with ID of zero");
		
        // load returns false when no matching row exists. That case is turned into a
        // DataTransferException.
        if (!DbInjRun.table.load(injrun))
        	throw new DataTransferException("Failed to find injrun with ID of " + injrun.getID());
	}

	
	private void populateInjData() throws DataTransferException, SQLException
	{
        // The IDs come from the loaded injrun, and the injtype ID from the loaded inj.
        inj.setIdinj(injrun.getIdinj());
        if (!DbInj.table.load(inj))
        	throw new DataTransferException("Failed to load inj with ID of " + inj.getID());

        // The injtype SHOULD be there.  If not, there's a nasty, nasty inconsistency in the db.
        injtype.setIdinjtype(inj.getIdinjtype());
        if (!DbInjType.table.load(injtype))
        	throw new DataTransferException("Failed to load injtype with ID of " + injtype.getID());

        drivertype.setIddrivertype(injrun.getIddrivertype());
        if (!DbDriverType.table.load(drivertype))
        	throw new DataTransferException("Failed to load drivertype with ID of " + drivertype.getID());

        // Base offsets are selected by both the driver type and the injector type IDs loaded
        // above, so this step must come last. A missing offsets row does not throw here, unlike
        // the lookups above.
        StringBuffer condition = new StringBuffer();
        Table t = DbBaseOffsets.table;
        condition.append(t.equalsCond(DbBaseOffsets.PROPNAME_IDDRIVERTYPE, drivertype.getID()));
        condition.append(" AND ");
        condition.append(t.equalsCond(DbBaseOffsets.PROPNAME_IDINJTYPE, injtype.getID()));
        t.load(baseoffsets, condition.toString());
	}
}

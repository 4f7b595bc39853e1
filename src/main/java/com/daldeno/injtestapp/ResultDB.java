package com.daldeno.injtestapp;

import com.daldeno.ecmlink.util.XFormatter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * Provides persistent storage for results, either in RAM or disk. 
 * Allows the current session's results to be saved.  Also allows a 
 * previously saved file to be opened and edited.
 */
public class ResultDB {

	/**
	 * Used both to write rows and as the split pattern when reading them back. Rows written with
	 * another separator fail the field-count check in setActiveFile.
	 */
	private static final String STRING_VALUE_SEPARATOR = ", ";

	// ////////////////////////////////////////////////////////////////////
	// Private static members
	// //////////////////////////////////////////////////////////////////////
	
	private static Vector<Vector<Number>> sessionResults;

	/**
	 * Null means the session results are the data source. Otherwise activeFileResults is the
	 * source.
	 */
	private static File activeFile = null;

	private static Vector<Vector<Number>> activeFileResults = null;

	/**
	 * Incremented on every change to the source data. getDataVector compares it to decide whether
	 * its cached sorted copy is stale.
	 */
	private static int dataVectorVer = 0;
	
	private static Vector<Vector<Number>> lastResults = null;
	/**
	 * Starts at -1 so the first call never matches version 0 and always builds a copy.
	 */
	private static int lastResultsVectorVer = -1;

	static
	{
		sessionResults  = new Vector<Vector<Number>>();
	}

	public static int getDataVectorVer()
	{
		return dataVectorVer;
	}
	
	
	/** 
	 * Get a sorted copy of the results of the active file, or of the
	 * session if there is no active file.
	 * The reason we copy (not return a reference to) is because we
	 * go do an (expensive) sort.
	 *
	 * @return the results sorted by on time
	 */
	static Vector<Vector<Number>> getDataVector()
	{
		// Use the last copy we built off the same source data
		if (lastResultsVectorVer == getDataVectorVer())
			return lastResults;
		
		// Source data has changed.  Build new copy.
		Vector<Vector<Number>> copy = new Vector<Vector<Number>>();
		// Copies the outer vector only. The row vectors are shared with the source data.
		copy.addAll(ResultDB.activeFile == null ? ResultDB.sessionResults : ResultDB.activeFileResults);

		// Sorts ascending by column 0 (on time). Collections.sort is stable, so rows with equal
		// on-times keep their source order.
		Collections.sort(copy, new Comparator<Vector<Number>>(){
			public int compare(Vector<Number> row1, Vector<Number> row2)
			{
				float value1 = row1.elementAt(INDEX_ONTIME).floatValue(); 
				float value2 = row2.elementAt(INDEX_ONTIME).floatValue(); 
				
				if (value1 < value2)
					return -1;
				
				if (value1 > value2)
					return 1;
				
				return 0;
			}
			});
		
		// Callers receive this same instance until the version changes. Modifying it would alter
		// what later callers see.
		lastResults = copy;
		lastResultsVectorVer = getDataVectorVer();
		return copy;
	}

	/**
	 * Sets the active file for subsequent logging (via saveResults, for
	 * instance).  Also opens the file if it already exists On Fail leaves
	 * prior active file untouched
	 * 
	 * Set to null if you want to close all files and go back to RAM only.
	 * 
	 * @param f the file to use, or null
	 * @throws IOException
	 *             if found result file in wrong format
	 */
	static void setActiveFile(File f) throws IOException {
		// We want to release the file if he's hanging on it. We can always
		// populate it again.
		if (f == null) {
			// "Close" all open files
			activeFile = null;
			activeFileResults = null;
			// The version is bumped on every branch, so the cached sorted copy is always rebuilt.
			dataVectorVer  += 1;
			return;
		}
		// File doesn't exists.  Leave data in RAM.
		if (!f.exists()) {
			activeFile = f;
			// Aliases the session data: later session changes are what saveResults writes to this
			// file.
			activeFileResults = sessionResults;
			dataVectorVer  += 1;
			return;
		}

		// Read file
		String line = null;
		Vector<Vector<Number>> fileResults = new Vector<Vector<Number>>();
		// If the file can't be opened, FileReader throws here and the previous active file stays
		// in place.
		BufferedReader r = new BufferedReader(new FileReader(f));

		// Nothing is committed until every line parses. A bad number throws NumberFormatException,
		// which is unchecked rather than an IOException, and it also leaves the prior state
		// untouched.
		try {
			// Get rid of the header. Do it blindly.
			line = r.readLine();

			// Read data lines. Parse.
			while ((line = r.readLine()) != null) {
				String[] data = line.split(STRING_VALUE_SEPARATOR);

				// Each row needs exactly 10 fields, one per column identifier.
				if (data.length != ResultDB.getColumnIdentifiers().size())
					throw new IOException(
							"Read row with wrong number of elements!  File ignored.");

				Vector<Number> row = new Vector<Number>();
				
				// Copy string data into our list of boxed numbers.
				row.add(Float.valueOf(data[0]));
				row.add(Float.valueOf(data[1]));
				// Iterations is parsed as an Integer, so a value with decimals such as "3.000"
				// throws here.
				row.add(Integer.valueOf(data[2]));
				row.add(Float.valueOf(data[3]));
				row.add(Float.valueOf(data[4]));
				row.add(Float.valueOf(data[5]));
				row.add(Float.valueOf(data[6]));
				row.add(Float.valueOf(data[7]));
				row.add(Float.valueOf(data[8]));
				row.add(Float.valueOf(data[9]));

				fileResults.add(row);
			}
		} finally {
			r.close();
		}

		// Yeah, we successfully read it all. Let's commit
		ResultDB.activeFile = f;
		ResultDB.activeFileResults = fileResults;
		dataVectorVer  += 1;
	}

	/**
	 * Writes the results to the active file. Does nothing if the active file
	 * already exists on disk; creates a new auto-named file if there's no
	 * active file.
	 * 
	 * @throws IOException
	 */
	static void saveResults() throws IOException {
		if (activeFile != null && activeFile.exists())
			return;

		if (activeFile == null) {
			MainModel model = MainModel.getInstance();
			File newFile = model.getFilenameModel().createNewAutoResultsFile(true);

            // Removes any stale file at the new name. setActiveFile then takes the not-exists
            // branch and aliases the session data instead of loading that file.
            if (newFile.exists())
            	newFile.delete();
            setActiveFile(newFile);
		}

		boolean success = false;
		try {
			BufferedWriter f = new BufferedWriter(new FileWriter(activeFile));

			try {
				// Write header
				ResultDB.writeStringRow(f, ResultDB.getColumnIdentifiers());

				// Write data
				for (Vector<Number> row : ResultDB.activeFileResults)
					ResultDB.writeNumberRow(f, row);
				dataVectorVer  += 1;

			} finally {
				f.close();
			}

			success = true;
		} finally {
			if (!success)
				// We got an exception in here. Don't partial load the file.
				// Instead revert to RAM-only
				ResultDB.setActiveFile(null);
		}
	}

	/**
	 * Write one row of data.
	 * Integers show w/o decimal, other numbers show with 3 decimals.
	 * @param f
	 * @param row
	 * @throws IOException
	 */
	static void writeNumberRow(BufferedWriter f, Vector<Number> row)
			throws IOException {
		Iterator<Number> iterator = row.iterator();

		while (iterator.hasNext()) {
			Number d = iterator.next();
			// The choice depends on the runtime type. An Iterations value stored as a Float would
			// be written with decimals and would then fail Integer.valueOf when the file is read
			// back.
			int precis = d instanceof Integer ? 0 : 3;
			f.write(XFormatter.format(d.floatValue(), precis));
			
			// No separator after the last value, so the reader's split yields exactly one field
			// per column.
			if (iterator.hasNext())
				f.write(STRING_VALUE_SEPARATOR);
		}

		f.newLine();
	}

	/**
	 * Write one row of data
	 * 
	 * @param f
	 * @param row
	 * @throws IOException
	 */
	static void writeStringRow(BufferedWriter f, Vector<String> row)
			throws IOException {
		Iterator<String> iterator = row.iterator();

		while (iterator.hasNext()) {
			String s = iterator.next();
			f.write(s);
			if (iterator.hasNext())
				f.write(STRING_VALUE_SEPARATOR);
		}

		f.newLine();
	}

	/**
	 * Copies specified data into the session's stored data
	 * 
	 * @param data the rows to copy
	 */
	static void setSessionData(Vector<Vector<Number>> data) {
		// Rows are copied by reference. Passing sessionResults itself leaves it empty, because it
		// is cleared before the copy.
		ResultDB.sessionResults.clear();
		ResultDB.sessionResults.addAll(data);
		dataVectorVer  += 1;
	}


	/**
	 * Removes all data from the current session. Does not affect data that has
	 * been saved to disk.
	 */
	static void clearResults() {
		// When the active file doesn't exist yet, activeFileResults is this same vector, so it is
		// emptied too.
		ResultDB.sessionResults.clear();
		dataVectorVer  += 1;
	}
	

	/**
	 * Built lazily on the first call, and the same vector is returned every time. Changing its
	 * size alters the row-length check in setActiveFile and the header written by saveResults.
	 */
	static Vector<String> columnIdentifiers = null;
	
	// We provide an ordered list of column names as a
	// convenience to the panels that need a table-model.
	// They can, of course, modify the names to their liking
	static Vector<String> getColumnIdentifiers() {
		if (columnIdentifiers == null) {
			columnIdentifiers = new Vector<String>();

			columnIdentifiers.add("On (ms)");
			columnIdentifiers.add("Total (ms)");
			columnIdentifiers.add("Iterations");
			columnIdentifiers.add("Volts (v)");
			columnIdentifiers.add("Temp (F)");
			columnIdentifiers.add("Press (psi)");
			columnIdentifiers.add("Inj 1 (mL)");
			columnIdentifiers.add("Inj 2 (mL)");
			columnIdentifiers.add("Inj 3 (mL)");
			columnIdentifiers.add("Inj 4 (mL)");
		}

		return columnIdentifiers;
	}
	
	// //////////////////////////////////////////////////////////////////////
	// Keep this synchronized with getColumnIdentifiers()
	// //////////////////////////////////////////////////////////////////////
	final static int INDEX_ONTIME = 0;

	final static int INDEX_TOTALTIME = 1;

	final static int INDEX_ITERATIONS = 2;

	final static int INDEX_VOLTS = 3;

	final static int INDEX_TEMP = 4;

	final static int INDEX_PRESS = 5;

	final static int INDEX_INJ1_ML = 6;

	final static int INDEX_INJ2_ML = 7;

	final static int INDEX_INJ3_ML = 8;

	final static int INDEX_INJ4_ML = 9;

	// //////////////////////////////////////////////////////////////////////
	// End columns
	// ///////////////////////////////////////////////////////////////////////

	
	/**
	 * Get the displayable name of the file currently being cached
	 * If we have no file, return the default auto name which we'd	use
	 * if we were asked to save
	 * 
	 * @return the file name
	 */
	static String getActiveFileName()
	{
		// We don't have a file
		if (activeFile == null)
		{
			return MainModel.getInstance().getFilenameModel().getNewAutoResultsFilePartialName();
		}
		
		return activeFile.getName();
	}

}

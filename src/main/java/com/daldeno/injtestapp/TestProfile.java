package com.daldeno.injtestapp;

/**
 * A description of an ECU test profile.
 *
 */
public class TestProfile  {

	/**
	 * Marker values that show when a name was never set.
	 */
	public static final String DEFAULT_LIST_NAME = "missingListName";
	private String listName = DEFAULT_LIST_NAME;
	public static final String DEFAULT_SHORT_NAME = "missingShorName";
	private String shortName = DEFAULT_SHORT_NAME;
	private String description = "";
	/**
	 * 20000 microseconds is 20 ms.
	 */
	private int totalTimeMicros = 20000;
	/**
	 * Defaults to an empty array rather than null, so callers can iterate it without a null check.
	 */
	private int[] pwMicros = new int[0];
	

	public TestProfile()
	{
		
	}
	
	/**
	 * The short name keeps its default marker.
	 */
	public TestProfile(String listName)
	{
		this.listName = listName;
	}
	
	public TestProfile(String listName, int totalTimeMicros)
	{
		this.listName = listName;
		this.totalTimeMicros = totalTimeMicros;
	}
	
	/**
	 * @return Returns the name.
	 */
	public String getListName() {
		return listName;
	}
	/**
	 * @param listName The name to set.
	 */
	public void setListName(String listName) {
		this.listName = listName;
	}
	/**
	 * @return Returns the totalTimeusecs.
	 */
	public int getTotalTimeMicros() {
		return totalTimeMicros;
	}
	/**
	 * @param totalTimeMicros The totalTimeusecs to set.
	 */
	public void setTotalTimeMicros(int totalTimeMicros) {
		this.totalTimeMicros = totalTimeMicros;
	}
	/**
	 * @return Returns the pwUsecs.
	 */
	public int[] getPwUsecs() {
		// Returns the stored array itself. Changes to its elements change this profile.
		return pwMicros;
	}
	/**
	 * @param pwMicros The pwUsecs to set.
	 */
	public void setPwMicros(int[] pwMicros) {
		// Stores the given array reference. It may be null.
		this.pwMicros = pwMicros;
	}
	
	/**
	 * Return the list name
	 * @return the list name
	 */
	public String toString()
	{
		return this.listName;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setDescription(String descr)
	{
		this.description = descr;
	}

	String getShortName() {
		return shortName;
	}
	
	void setShortName(String shortName) {
		this.shortName = shortName;
	}
}

/*
 * Holds the results-file naming settings as bound bean properties and turns them into concrete
 * paths. A results path is the base directory, then an optional subdirectory named from one spec,
 * then a file named from a second spec with a "-NN" counter and the csv extension. Specs are
 * SimpleDateFormat patterns whose quoted %I, %S, %T and %B markers are then replaced from this
 * model, the selected test profile and the base flowrate held by MainModel. The directory helpers
 * create missing folders or fall back to the nearest existing ancestor, then a default home, then
 * a filesystem root. restoreFrom fills every property from preferences or defaults, and storeIn
 * writes them back.
 */
package com.daldeno.injtestapp;

import com.daldeno.ecmlink.util.BasicStrings;
import com.daldeno.ecmlink.util.XFormatter;
import com.jgoodies.binding.beans.Model;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.filechooser.FileFilter;

/**
 * Bean holding the filename and directory settings for results files. Each setter fires a change
 * under its PROPERTYNAME constant, the names FilenameView binds. All values persist under the
 * "filenames" preference node.
 */
public class FilenameModel extends Model {
	
	public static final String PROPERTYNAME_LAST_ACCESS_DIRECTORY = "lastAccessDirectory";
	public static final String PROPERTYNAME_RESULTS_BASE_DIRECTORY = "resultsBaseDirectory";
	public static final String PROPERTYNAME_RESULTS_CREATE_DIRECTORY = "resultsCreateDirectory";
	public static final String PROPERTYNAME_RESULTS_CREATE_DIRECTORY_SPEC = "resultsCreateDirectorySpec";
	public static final String PROPERTYNAME_RESULTS_SAVE_AS_FILE_SPEC = "resultsSaveAsFileSpec";
	public static final String PROPERTYNAME_INJECTOR_FILENAME = "injFilename";
	public static final String PROPERTYNAME_FILE_SUBNAME = "fileSubname";

	private String lastAccessDirectory;
	private String resultsBaseDirectory;
	private boolean resultsCreateDirectory;
	private String resultsCreateDirectorySpec;
	private String resultsSaveAsFileSpec;
	private String injFilename;
	private String fileSubname;
	
	/**
	 * Returns a File for a new results file but does not create the file itself. When createDirs
	 * is true, the base directory and the optional subdirectory are created, and if creation fails
	 * the nearest existing ancestor is used instead; when false, the path is only computed.
	 * Example: base /data, subdirectory spec '%I_%S', file spec '%I_%S_%T' and names abc, run, P1
	 * give /data/abc_run/abc_run_P1-01.csv, or -02 if -01 already exists.
	 */
	public File createNewAutoResultsFile(boolean createDirs) {
		String directory;
		
		directory = getResultsBaseDirectory();
		if (createDirs) {
			directory = createOrGetValidDirectoryPath(getResultsBaseDirectory());
		}
		if (getResultsCreateDirectory()) {
			// Adding a separator only when one is missing keeps a base that already ends with one
			// from getting it twice.
			if (!directory.endsWith(File.separator)) {
				directory += File.separator;
			}
			directory += safeGenerateFilenameFromSpec(getResultsCreateDirectorySpec());
			if (createDirs) {
				directory = createOrGetValidDirectoryPath(directory);
			}
		}
		// next create filename
		return createUniqueFilename(directory, getResultsSaveAsFileSpec(), RESULTS_EXT);
	}
	
	/**
	 * Generate the new auto results file using filename specs and the base directory; 
	 *  however instead of creating a File instance, just return the partial path relative 
	 *  to the base
	 * @return partial path under base
	 */
	public String getNewAutoResultsFilePartialName() {
		String partial = "";
		
		if (getResultsCreateDirectory()) {
			partial += safeGenerateFilenameFromSpec(getResultsCreateDirectorySpec());
		}
		// Only the name is kept from the computed full path. Its -NN counter was chosen by
		// checking for existing files under the base directory, so the partial path matches what
		// createNewAutoResultsFile would return.
		String filename = createNewAutoResultsFile(false).getName();
		
		// Example: subdirectory abc_run and name abc_run_P1-01.csv join to
		// abc_run/abc_run_P1-01.csv with the platform separator.
		partial = makeFullpath(partial, filename, null);
		
		return partial;
	}
	
	/**
	 * Computes the same directory as createNewAutoResultsFile but creates nothing.
	 * findGoodDirectory climbs to the nearest existing ancestor, so a subdirectory not yet created
	 * yields the base, or a folder higher up if the base is missing too, in canonical form.
	 */
	public File getDefaultResultsDir() {
		String directory;
		
		directory = getResultsBaseDirectory();
		if (getResultsCreateDirectory()) {
			if (!directory.endsWith(File.separator)) {
				directory += File.separator;
			}
			directory += safeGenerateFilenameFromSpec(getResultsCreateDirectorySpec());
		}
		
		return new File(findGoodDirectory(directory));
	}
	
	private static File createNewFile(String directory, String spec, String extension) {
		// Makes sure the directory exists, or falls back to an existing one, before choosing a
		// unique name inside it.
		return createUniqueFilename(createOrGetValidDirectoryPath(directory), spec, extension);
	}
	
	// appends a two-digit counter to the generated name until an unused file is found (at most 99 tries)
	private static File createUniqueFilename(String directory, String spec, String extension) {
		// Builds directory/name without an extension; the counter and the extension are appended
		// inside the loop. Example: /data/abc_run_P1 tries /data/abc_run_P1-01.csv, then -02.csv,
		// and so on.
		String basePath = makeFullpath(directory, safeGenerateFilenameFromSpec(spec), null);
		int index = 1;
		File file;
		do {
			String path = basePath + "-" + XFormatter.padZero(index, 2);
			index++;
			file = new File(path + "." + extension);
		} while (file.exists() && index < 100);
		return file;
	}
	
	/**
	 * Accepts directories as well as files with the extension, so a file chooser can still move
	 * between folders; the description reads, for example, Inj test files (*.csv).
	 */
	private static final class StandardFileFilter extends FileFilter {
		final String extension;
		final String descriptionPrefix;
		
		public StandardFileFilter(String fileExtension, String description) {
			this.extension = fileExtension;
			this.descriptionPrefix = description;
		}
		public boolean accept(File f) {
			return f.isDirectory() || f.getName().endsWith("." + extension);
		}
		
        public String getDescription() {
            return descriptionPrefix + " (*." + extension + ")";
        }
	}
	/**
	 * Accepts a file when any entry in the array accepts it. It keeps a reference to the caller's
	 * array rather than a copy, so entries set after construction are also checked.
	 */
	static class FileFilterList extends FileFilter {
	    String description = "All supported files";
	    FileFilter[] filterList;
	    FileFilterList(FileFilter[] filters) {
	        super();
	        this.filterList = filters;
	    }
        public boolean accept(File f) {
        	// skip unused slots and this filter itself (it is the last entry)
        	boolean isAccepted = false;
        	for (int iFlt = 0 ; !isAccepted && iFlt < filterList.length ; iFlt++) {
        		if (filterList[iFlt] != null && filterList[iFlt] != this) {
        			isAccepted |= filterList[iFlt].accept(f);
        		}
        	}
        	return isAccepted;
        }
        public String getDescription() { return description; }
	}
    public static FileFilter[] getSupportedFileFilters() {
    	// Only the first slot (the results filter) and the last slot (the combined filter) are
    	// filled. Slots 1 to 4 stay null, and FileFilterList skips them.
    	FileFilter[] filters = new FileFilter[6];
    	
    	filters[0] = getResultsFileFilter();
    	filters[filters.length-1] = new FileFilterList(filters);
    	
    	return filters;
    }
    
	public static final String RESULTS_EXT = "csv";
    public static FileFilter getResultsFileFilter() {
    	return new StandardFileFilter(RESULTS_EXT, "Inj test files");
    }
    
	/**
	 * Tries to create the directory and any missing parents. If that fails, or the path names an
	 * existing file, it returns the nearest existing ancestor or the fallback chosen by
	 * findGoodDirectory.
	 */
	public static String createOrGetValidDirectoryPath(String directory) {
        if (!ensureDirectoryExists(directory)) {
        	directory = findGoodDirectory(directory);
        }
        return directory;
	}
	
	/**
	 * Adds a separator only when the directory lacks one, and adds .extension only when extension
	 * is non-null. Example with slash separators: ("/data", "log", "csv") gives /data/log.csv, and
	 * ("/data/", "log", null) gives /data/log.
	 */
	public static String makeFullpath(String directory, String filename, String extension) {
    	StringBuffer path = new StringBuffer(directory);
    	if (!directory.endsWith(File.separator)) {
    		path.append(File.separator);
    	}
    	path.append(filename);
    	if (extension!=null) {
    		path.append(".");
    		path.append(extension);
    	}
		return path.toString();
	}
	
	/**
	 * Cuts at the last dot: run.v2.csv gives run.v2, and a name with no dot is returned whole.
	 */
	public static String getFilenameNoExt(File file) {
		String filename = file.getName();
		int dotPos = filename.lastIndexOf('.');
		if (dotPos == -1) {
			return filename;
		}
		return filename.substring(0, dotPos);
	}
	
	/**
	 * The spec first goes through SimpleDateFormat, so unquoted letters become date and time
	 * fields while quoted text passes through literally; the % markers must sit inside quotes to
	 * survive. Values come from the FilenameModel held by MainModel, not from the caller's
	 * instance. Example: '%I_%S_%T' with injector abc, subname run and profile P1 gives
	 * abc_run_P1. Throws if the pattern is invalid or no profile is selected.
	 */
	public static String generateFilenameFromSpec(String spec) {
		FilenameModel model = MainModel.getInstance().getFilenameModel();
		String filename = new SimpleDateFormat(spec).format(new Date());
		filename = BasicStrings.replace(filename, "%I", model.getInjFilename());
		filename = BasicStrings.replace(filename, "%S", model.getFileSubname());
		// get the current profile
		TestProfile profile = (TestProfile)MainModel.getInstance().selectedProfileHolder.getValue(); 
		filename = BasicStrings.replace(filename, "%T", profile.getShortName());
		// get the current base flowrate
		filename = BasicStrings.replace(filename, "%B", XFormatter.format(MainModel.getInstance().getBaseFlowrateCCPerMin(), 0));
		return filename;
	}
	
	/**
	 * Any exception, such as one from an invalid pattern, leaves the raw spec as the result, so a
	 * name is still produced when the pattern cannot be applied.
	 */
	public static String safeGenerateFilenameFromSpec(String spec) {
		String result = spec;
		try {
			result = generateFilenameFromSpec(spec);
		} catch (Exception e) {
			// fall back to the raw spec
		}
		return result;
	}
	
	public static final boolean DEFAULT_AUTO_CREATE_SAVE_DIRECTORY = true;
	public static final String DEFAULT_AUTO_SAVE_DIRECTORY_SPEC = "'%I_%S'";
	public static final String DEFAULT_SAVE_AS_FILE_SPEC = "'%I_%S_%T'";
	
	/**
	 * Returns true when the path is an existing directory or mkdirs created it along with its
	 * parents. Returns false when the path names an existing file or creation failed. Calling this
	 * creates directories as a side effect.
	 */
	public static boolean ensureDirectoryExists(String directoryPath) {
		File dir = new File(directoryPath);
		if (!dir.exists()) {
			return dir.mkdirs();
		} else if (!dir.isDirectory()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Climbs one parent at a time until it finds an existing directory; a path with no existing
	 * part runs out of parents and falls back to getDefaultHome. Example: /data/a/b, where only
	 * /data exists, gives /data in canonical form.
	 */
	public static String findGoodDirectory(String directoryPath) {
		File dir = new File(directoryPath);
		while (!dir.exists() || !dir.isDirectory()) {
			dir = dir.getParentFile();
			if (dir == null) {
				break;
			}
		}
		if (dir == null) {
			// try the user home
			dir = getDefaultHome();
		}
		try {
			return dir.getCanonicalPath();
		} catch (IOException e) {
			// last resort, get the system root directory
			return getSystemRootDirectory();
		}
	}
	
	private static final String directoryOptionsPropNames[] = {
		"user.home",
		"user.dir",
		"java.io.tmpdir",
	};
	/**
	 * Checks user.home, user.dir and java.io.tmpdir in that order and returns the first one that
	 * is an existing directory; unset or missing ones are skipped. If none qualifies, the first
	 * filesystem root is used.
	 */
	public static File getDefaultHome() {
		int iProp;
		String path = null; 
		File dir = null;
		
		for (iProp=0 ; iProp < directoryOptionsPropNames.length ; iProp++) {
			path = System.getProperty(directoryOptionsPropNames[iProp]);
			if (path!=null) {
				dir = new File(path);
				if (dir.exists() && dir.isDirectory()) {
					break;
				}
				// Resets the candidate so a rejected directory is not returned if the loop ends
				// without a match.
				dir = null;
			}
		}
		if (dir == null) {
			dir = new File(getSystemRootDirectory());
		}
		return dir;
	}
	/**
	 * Uses the first entry of File.listRoots in canonical form; if there are no roots or
	 * canonicalization fails, it falls back to the bare separator.
	 */
	private static String getSystemRootDirectory() {
		// first get system roots
		String rootPath = null;
		File roots[] = File.listRoots();
		if (roots.length > 0) {
			try {
				// use the first root directory
				rootPath = roots[0].getCanonicalPath();
			} catch (IOException e) {
				// ignore and fall back below
			}
		}
		if (rootPath==null) {
			// hard code
			rootPath = File.separator;
		}
		return rootPath;
	}

	public boolean getResultsCreateDirectory() {
		return resultsCreateDirectory;
	}

	/**
	 * Each setter stores the new value and then fires a change with the old and new values under
	 * its PROPERTYNAME constant, so bound views and buffered models see the update.
	 */
	public void setResultsCreateDirectory(boolean resultsCreateDirectory) {
		boolean oldValue = this.resultsCreateDirectory;
		this.resultsCreateDirectory = resultsCreateDirectory;
		firePropertyChange(PROPERTYNAME_RESULTS_CREATE_DIRECTORY,
				oldValue, resultsCreateDirectory);
	}

	public String getResultsCreateDirectorySpec() {
		return resultsCreateDirectorySpec;
	}

	public void setResultsCreateDirectorySpec(String resultsCreateDirectorySpec) {
		String oldValue = this.resultsCreateDirectorySpec;
		this.resultsCreateDirectorySpec = resultsCreateDirectorySpec;
		firePropertyChange(PROPERTYNAME_RESULTS_CREATE_DIRECTORY_SPEC,
				oldValue, resultsCreateDirectorySpec);
	}

	public String getLastAccessDirectory() {
		return lastAccessDirectory;
	}

	public void setLastAccessDirectory(String lastAccessDirectory) {
		String oldValue = this.lastAccessDirectory;
		this.lastAccessDirectory = lastAccessDirectory;
		firePropertyChange(PROPERTYNAME_LAST_ACCESS_DIRECTORY,
				oldValue, lastAccessDirectory);
	}

	public String getResultsSaveAsFileSpec() {
		return resultsSaveAsFileSpec;
	}

	public void setResultsSaveAsFileSpec(String resultsSaveAsFileSpec) {
		String oldValue = this.resultsSaveAsFileSpec;
		this.resultsSaveAsFileSpec = resultsSaveAsFileSpec;
		firePropertyChange(PROPERTYNAME_RESULTS_SAVE_AS_FILE_SPEC,
				oldValue, resultsSaveAsFileSpec);
	}

	public String getResultsBaseDirectory() {
		return resultsBaseDirectory;
	}

	public void setResultsBaseDirectory(String resultsBaseDirectory) {
		String oldValue = this.resultsBaseDirectory;
		this.resultsBaseDirectory = resultsBaseDirectory;
		firePropertyChange(PROPERTYNAME_RESULTS_BASE_DIRECTORY,
				oldValue, resultsBaseDirectory);
	}

	public String getInjFilename() {
		return injFilename;
	}

	public void setInjFilename(String injFilename) {
		String oldValue = this.injFilename;
		this.injFilename = injFilename;
		firePropertyChange(PROPERTYNAME_INJECTOR_FILENAME, 
				oldValue, injFilename);
	}

	public String getFileSubname() {
		return fileSubname;
	}

	public void setFileSubname(String fileSubname) {
		String oldValue = this.fileSubname;
		this.fileSubname = fileSubname;
		firePropertyChange(PROPERTYNAME_FILE_SUBNAME, 
				oldValue, fileSubname);
	}	

	/**
	 * Resolves to <default home>/injtestapp, using the canonical home path or the system root if
	 * canonicalization fails; buildUserResourcesPath appends resources to this.
	 */
	public static String buildUserHomeBasePath() {
		File userHome = getDefaultHome();
		String homeStr = null; 
		try {
			homeStr = userHome.getCanonicalPath();
		} catch (IOException e) {
			// may as well use the system root
			homeStr = getSystemRootDirectory();
		}
		
		return homeStr + File.separator + "injtestapp"; 
	}
	public static String buildUserResourcesPath() {
		return buildUserHomeBasePath() + File.separator + "resources";
	}
	
	public static final String DEFAULT_INJECTOR_FILENAME = "injname";
	public static final String DEFAULT_FILE_SUBNAME = "subname";
	
	/**
	 * Each value goes through its setter, so listeners are notified while values are restored.
	 * Defaults: the last access directory is home/injtestapp, the results base is
	 * home/injtestapp/results, subdirectory creation is on, and the specs and names use the
	 * DEFAULT constants.
	 */
	public void restoreFrom(final Preferences prefs) {
		Preferences filenamePrefs;
		String basePathStr;
		String baseResourcesPath;

		filenamePrefs = prefs.node("filenames");
		
		// first get base path to test datalogs
		basePathStr = buildUserHomeBasePath();
		baseResourcesPath = basePathStr + File.separator; 
		
		// get values out of prefs node
		setLastAccessDirectory(filenamePrefs.get(PROPERTYNAME_LAST_ACCESS_DIRECTORY, basePathStr));		
		setResultsCreateDirectory(filenamePrefs.getBoolean(
				PROPERTYNAME_RESULTS_CREATE_DIRECTORY, DEFAULT_AUTO_CREATE_SAVE_DIRECTORY));
		setResultsCreateDirectorySpec(filenamePrefs.get(
				PROPERTYNAME_RESULTS_CREATE_DIRECTORY_SPEC, DEFAULT_AUTO_SAVE_DIRECTORY_SPEC));
		setResultsSaveAsFileSpec(filenamePrefs.get(PROPERTYNAME_RESULTS_SAVE_AS_FILE_SPEC, DEFAULT_SAVE_AS_FILE_SPEC));
		setResultsBaseDirectory(filenamePrefs.get(
			PROPERTYNAME_RESULTS_BASE_DIRECTORY, baseResourcesPath + "results"));
		setInjFilename(filenamePrefs.get(
				PROPERTYNAME_INJECTOR_FILENAME, DEFAULT_INJECTOR_FILENAME));
		setFileSubname(filenamePrefs.get(
				PROPERTYNAME_FILE_SUBNAME, DEFAULT_FILE_SUBNAME));
	}
	
	/**
	 * Writes each property under its PROPERTYNAME key in the same filenames node that restoreFrom
	 * reads. Preferences.put rejects null, so every string property must be set first, normally by
	 * restoreFrom.
	 */
	public void storeIn(final Preferences prefs) {
		Preferences filenamePrefs;

		filenamePrefs = prefs.node("filenames");
		
		// store values in prefs node
		filenamePrefs.put(PROPERTYNAME_LAST_ACCESS_DIRECTORY, getLastAccessDirectory());
		filenamePrefs.putBoolean(PROPERTYNAME_RESULTS_CREATE_DIRECTORY, getResultsCreateDirectory());
		filenamePrefs.put(PROPERTYNAME_RESULTS_CREATE_DIRECTORY_SPEC, getResultsCreateDirectorySpec());
		filenamePrefs.put(PROPERTYNAME_RESULTS_SAVE_AS_FILE_SPEC, getResultsSaveAsFileSpec());
		filenamePrefs.put(PROPERTYNAME_RESULTS_BASE_DIRECTORY, getResultsBaseDirectory());
		filenamePrefs.put(PROPERTYNAME_INJECTOR_FILENAME, getInjFilename());
		filenamePrefs.put(PROPERTYNAME_FILE_SUBNAME, getFileSubname());
	}
	
}

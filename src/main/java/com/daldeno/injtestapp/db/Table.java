/*
 * Maps a Java class onto one database table and runs that table's SQL for it. The constructor
 * searches the class and its superclasses for fields named in the given map and builds the column
 * list once. It then takes or picks the key column and prebuilds the insert, select, update and
 * delete SQL from that list. The same column order fixes the placeholder order in every bind loop.
 * Load, store, remove, create, select, update and delete each come in two forms: one gets a
 * connection from DBInterface and closes it itself, the other uses the caller's connection and
 * leaves its transaction to the caller. RowIterator turns select results into new instances one
 * row at a time.
 */
package com.daldeno.injtestapp.db;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

public class Table {
	/**
	 * Shared by all instances and by the static methods; SQL text is logged at fine level and
	 * failures at warning level.
	 */
	private static Logger logger = Logger.getLogger("com.daldeno.injtestapp.db.Table");

	/**
	 * Table name, placed verbatim into every generated statement and into the prefixes built by
	 * fullColNameBuff.
	 */
	protected String  tableName = "";
	/**
	 * Mapped class: its hierarchy is searched for mapped fields, and its public no-argument
	 * constructor is used wherever rows become new instances.
	 */
	protected final Class cls;
	/**
	 * Column objects in the order buildColumns found them. This single order drives the column
	 * lists and the parameter numbering of insert, update and select, so it must not change after
	 * setSQL has run.
	 */
	protected Vector columns = null;
	/**
	 * Field name to ColumnAttribute; only names present here become columns, and the attribute
	 * given for each name is handed to its Column.
	 */
	protected Hashtable fieldMap = null;
	/**
	 * Count of mapped columns; it is set before setSQL because it fixes the number of insert
	 * placeholders.
	 */
	protected int nColumns = 0;
	/**
	 * Key column name used in key conditions. The three-argument constructor can leave it null
	 * when no column has PRIMARY_KEY; the key-based methods then retry getKeyColumnName and store
	 * the result here.
	 */
	protected String key = "";

	/**
	 * Templates built once by setSQL; where, order and key parts are appended per call.
	 */
	protected String selectSql = "";
	protected String updateSql = "";
	protected String deleteSql = "";
	protected String insertSql = "";

	/**
	 * The order of steps matters: the columns must exist before getKeyColumnName scans them and
	 * before nColumns is read, and setSQL needs both.
	 */
	public Table(String name, Class cls, Hashtable map) {
		this.cls = cls;
		this.tableName = name;
		fieldMap = map;
		columns = buildColumns();
		key = getKeyColumnName();
		nColumns = columns.size();
		setSQL();

	}

	/**
	 * Same as the other constructor, but takes the key column name as given instead of searching
	 * for a PRIMARY_KEY column. If the name matches no mapped column, getKeyColumn throws
	 * RuntimeException when a key-based method needs it.
	 */
	public Table(String name, Class cls, Hashtable map, String key) {
		this.cls = cls;
		this.tableName = name;
		fieldMap = map;
		columns = buildColumns();
		this.key = key;
		nColumns = columns.size();
		setSQL();
	}

	/**
	 * Returns the first column, in column order, whose attribute has the PRIMARY_KEY bit set, or
	 * null when none does; a nonzero bitwise and means the bit is present.
	 */
	public String getKeyColumnName() {
		Column column = null;
		for (Iterator iter = columns.iterator(); iter.hasNext();) {
			column = (Column) iter.next();
			if ((column.getColumnAttributeValue() & ColumnAttribute.PRIMARY_KEY) > 0) {
				return column.getColumnName();
			}
		}
		return null;
	}

	/**
	 * Same search as getKeyColumnName, but over a map of column name to ColumnAttribute. Hashtable
	 * key order is unspecified, so with several PRIMARY_KEY entries any one may be returned; an
	 * empty map or no flagged entry gives null.
	 */
	public String getKey(Hashtable table) {
		String columnName = "";
		ColumnAttribute column = null;
		Set beanKey = table.keySet();

		for (Iterator iter = beanKey.iterator(); iter.hasNext();) {
			columnName = (String) iter.next();
			column = (ColumnAttribute) table.get(columnName);
			if ((column.getColumnAttributeValue() & ColumnAttribute.PRIMARY_KEY) > 0) {
				return columnName;
			}
		}
		return null;
	}

	/**
	 * Inserts the value as given, so the caller supplies any quotes: column id and value 'a' on
	 * table t give t.id = 'a'.
	 */
	public String equalsCond(String column, String value) {
		return fullColNameBuff(column).append(" = ").append(value).toString();
	}

	/**
	 * Integer form: column id and value 5 on table t give t.id = 5.
	 */
	public String equalsCond(String column, int value) {
		return fullColNameBuff(column).append(" = ").append(value).toString();
	}

	/**
	 * Prefixes the field with the table name and a dot, and returns the buffer so callers can
	 * append more.
	 */
	public StringBuffer fullColNameBuff(String fld) {
		return new StringBuffer().append(getName()).append(".").append(fld);
	}

	public String fullColName(String fld) {
		return (fullColNameBuff(fld).toString());
	}

	public String getName(){
		return tableName;
	}

	/**
	 * Builds the four templates from the shared column list. For table t with columns id and name:
	 * insert into t (id,name) values (?,?), select distinct t.id,t.name from t, update t set
	 * id=?,name=? and delete from t.
	 */
	protected void setSQL() {

		StringBuffer isql = new StringBuffer("insert into ");

		isql.append(tableName).append(" (").append(getColumnNamesAsString(null)).append(") values (");
		// Writes nColumns - 1 placeholders with commas and then the last one, so a two-column
		// table gets ?,?).
		for (int i = 0; i < nColumns - 1; i++) {
			isql.append("?,");
		}
		isql.append("?)");

		insertSql = isql.toString();

		/*---------------------------------------------------------------------
        generate select and update sql
		 *---------------------------------------------------------------------*/

		StringBuffer ssql = new StringBuffer("select distinct ");
		StringBuffer usql = new StringBuffer("update ").append(tableName).append(" set ");

		Column column = null;

		// Each column adds a qualified select item and an unqualified col=? pair, each followed by
		// a comma that is trimmed off the end below.
		for (Iterator iter = columns.iterator(); iter.hasNext();) {
			column = (Column) iter.next();
			String cName = column.getColumnName();

			ssql.append(tableName).append(".").append(cName).append(",");
			usql.append(cName).append("=?,");

		}

		// Removes the last comma the loop left in both statements.
		ssql.deleteCharAt(ssql.length() - 1);
		usql.deleteCharAt(usql.length() - 1);

		// selectSql ends with the table name, so anything appended later (where, order, or the col
		// text of some select methods) follows "from t".
		ssql.append(" from ");
		ssql.append(tableName);

		selectSql = ssql.toString();
		updateSql = usql.toString();
		// No where clause here; delete(String) and removeWhere add one.
		deleteSql = "delete from " + tableName;

	}

	/*
	 * only build columns with columnAttributes in fields with fieldNames
	 */

	protected Vector buildColumns() {

		//get field names
		Hashtable table = (Hashtable) fieldMap.clone();

		// The clone lets matched names be removed from its key set without touching fieldMap,
		// which is still read below for each attribute. Removing from a key set removes that entry
		// from the cloned table.
		Set fieldNames = table.keySet();

		Field f = null;
		ColumnAttribute columnAttribute = null;

		String nme = "";

		// Walks from cls up through each superclass; getSuperclass returns null past Object, which
		// ends the loop, so inherited fields are mapped too.
		Class tmpCls = cls;
		Vector itsColumns = new Vector();
		while (tmpCls != null) {
			Field[] fields = tmpCls.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				nme = fields[i].getName();
				// A name is removed once it matches, so a subclass field hides a same-named
				// superclass field. Names with no such field anywhere are silently dropped. Column
				// order follows getDeclaredFields, subclass first.
				if (fieldNames.contains(nme)) {
					columnAttribute = (ColumnAttribute) fieldMap.get(nme);
					itsColumns.add(new Column(fields[i], columnAttribute));
					fieldNames.remove(nme);
				}
			}
			tmpCls = tmpCls.getSuperclass();
		}
		return itsColumns;
	}

	/*----------------------------------------------------------------
	get column names
	 *---------------------------------------------------------------*/

	public String getColumnNamesAsString(String prefix) {

		// A non-null prefix qualifies each name: prefix t gives t.id,t.name, while null gives
		// id,name.
		String pre = prefix == null ? "" : prefix + ".";

		StringBuffer results = new StringBuffer();
		for (Iterator iter = columns.iterator(); iter.hasNext();) {
			results.append(pre + ((Column) iter.next()).getColumnName());
			results.append(",");
		}
		// Removes the trailing comma. With no columns the buffer is empty and deleteCharAt(-1)
		// throws StringIndexOutOfBoundsException, so the constructors need at least one mapped
		// field.
		results.deleteCharAt(results.length() - 1);
		return results.toString();
	}

	/**
	 * Builds key=value from the bean's key field, for example id=7, resolving the key first if it
	 * is unset.
	 */
	protected String getKeyCondition(Object obj) {
		// A null or blank key is resolved from the PRIMARY_KEY attribute and saved in key. If none
		// is found the result is an empty condition, which callers must check.
		if ( key == null || key.trim().length() == 0 ) {
			key = getKeyColumnName();
			if ( key == null || key.trim().length() == 0 ) {
				return "";
			}
		}
		StringBuffer where = new StringBuffer(key).append("=");
		Column column = null;

		Field beanProperty = null;

		// Finds the Column whose name equals key; if the loop ends with no match, beanProperty
		// stays null.
		for (Iterator iter = columns.iterator(); iter.hasNext();) {
			column = (Column) iter.next();
			if (column.getColumnName().equals(key)) {
				beanProperty = column.getBeanProperty();
				break;
			}
		}

		if (beanProperty == null) {
			throw new RuntimeException("specified key not found in fields");
		}
		try {
			// QUOTED_VALUE wraps the value in single quotes and doubles any embedded ones, so it's
			// becomes key='it''s'. Other values are written through toString unchanged. A null
			// field value makes toString throw NullPointerException.
			if ((column.getColumnAttributeValue() & ColumnAttribute.QUOTED_VALUE) > 0) {
				where.append("'").append(beanProperty.get(obj).toString().replace("'", "''")).append("'");
			} else {
				where.append(beanProperty.get(obj).toString());
			}
		} catch (IllegalAccessException iae) {
			// A field that reflection cannot read gives an empty condition instead of an
			// exception.
			logger.warning("error in getting key condition: " + iae.getMessage());
			iae.printStackTrace();
			return "";
		}
		return (where.toString());
	}

	/**
	 * Integer form of the key condition, with no quoting: key id and 42 give id=42.
	 */
	protected String getKeyCondition(int id) {
		if ( key == null || key.trim().length() == 0 ) {
			key = getKeyColumnName();
			if ( key == null || key.trim().length() == 0 ) {
				return "";
			}
		}
		StringBuffer where = new StringBuffer(key).append("=");
		where.append(id);
		return (where.toString());
	}

	/**
	 * Returns the Column for key, resolving key first if it is unset. Null means no key can be
	 * found; a key name that matches no column throws instead.
	 */
	private Column getKeyColumn() {
		if ( key == null || key.trim().length() == 0 ) {
			key = getKeyColumnName();
			if ( key == null || key.trim().length() == 0 ) {
				return null;
			}
		}
		for (Iterator iter = columns.iterator(); iter.hasNext();) {
			Column column = (Column) iter.next();
			if (column.getColumnName().equals(key)) {
				return column;
			}
		}
		throw new RuntimeException("specified key not found in fields");
	}

	/*---------------------------------------------------------------------
    load the bean with data based on the specified bean and where conditon
	 *
	 * @condition the where condition and maybe the order conidition such as
	 * table1.col1 = '1' and table2.col2 = 'b' ORDER BY table1.col3
	 * where should not be in condition parameter.
	 *
	 * @exception SQLException
	 *---------------------------------------------------------------------*/

	public boolean load(Object obj, String condition) throws SQLException, DataTransferException {
		// Runs selectSql with the caller's condition and binds no parameters, so the condition
		// must carry its values as literals.
		return loadWhere(obj, condition, null);
	}

	/**
	 * Loads exactly one row into obj. No row returns false and leaves obj unchanged, more than one
	 * throws DataTransferException, and one row fills every mapped column. A non-null keyColumn is
	 * bound to parameter 1, so the key must be the condition's first placeholder.
	 */
	private boolean loadWhere(Object obj, String condition, Column keyColumn) throws SQLException, DataTransferException {
		StringBuffer sql = new StringBuffer();
		sql.append(selectSql);
		sql.append(" where ");
		sql.append(condition);

		logger.fine("load sql is: " + sql.toString());
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Column column = null;

		try{
			con = DBInterface.getConnection();
			stmt = con.prepareStatement(sql.toString());
			if (keyColumn != null) {
				keyColumn.setVariable(stmt, obj, 1);
			}

			rs = stmt.executeQuery();
			if (rs.next()) {
				// Calling isLast right after the first next tells whether the result has exactly
				// one row without reading further.
				if (rs.isLast()) {
					for (Iterator iter = columns.iterator(); iter.hasNext();) {
						column = (Column) iter.next();

						column.loadProperty(rs, obj);
					} //for
				} else {
					// Thrown inside the try, so the finally still closes the result set, statement
					// and connection.
					throw new DataTransferException("more than one value fetched for " + condition);
				}
			} else {
				return false;
			}
		} catch (SQLException se) {
			logger.warning("SQLException in loading " + cls.getName() + " : " + se.getMessage());
			throw se; //sql
		} finally {
			// Each close has its own try so one failure does not skip the others. If an earlier
			// step threw, rs or stmt is null, and the resulting NullPointerException is only
			// printed.
			try {
				rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				stmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				con.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}//try
		return true;
	}

	/*---------------------------------------------------------------------
    load the bean with data based on the specified bean and where conditon
	 *
	 * @condition the where condition and maybe the order conidition such as
	 * table1.col1 = '1' and table2.col2 = 'b' ORDER BY table1.col3
	 * where should not be in condition parameter.
	 *
	 * @exception SQLException
	 *---------------------------------------------------------------------*/

	public boolean load(Object obj, String condition, Connection con) throws SQLException, DataTransferException {
		return loadWhere(obj, condition, null, con);
	}

	/**
	 * Caller-connection form with the same one-row rule. Only the statement is closed here;
	 * closing a Statement also closes its result set, and the connection stays open for the
	 * caller.
	 */
	private boolean loadWhere(Object obj, String condition, Column keyColumn, Connection con) throws SQLException, DataTransferException {
		StringBuffer sql = new StringBuffer();
		sql.append(selectSql);
		sql.append(" where ");
		sql.append(condition);

		logger.fine("load sql is: " + sql.toString());
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Column column = null;

		// Prepared before the try, so a failure here has no statement to close and propagates
		// directly.
		stmt = con.prepareStatement(sql.toString());
		try {
			if (keyColumn != null) {
				keyColumn.setVariable(stmt, obj, 1);
			}
			rs = stmt.executeQuery();

			if (rs.next()) {
				if (rs.isLast()) {
					for (Iterator iter = columns.iterator(); iter.hasNext();) {
						column = (Column) iter.next();

						column.loadProperty(rs, obj);
					}
				} else {
					throw new DataTransferException("more than one value fetched for " + condition);
				}
			} else {
				return false;
			}
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Loads obj by its own key value. The key field is bound to the placeholder in key=?, so the
	 * value is passed as a parameter rather than as SQL text.
	 */
	public boolean load(Object obj) throws SQLException, DataTransferException {

		Column keyColumn = getKeyColumn();

		logger.fine("key column is: " + key);
		if (keyColumn == null) {
			throw new RuntimeException("Returned key condition is empty. Possiblly no key is specified.");
		}

		return loadWhere(obj, key + "=?", keyColumn);
	}

	/**
	 * Creates a fresh instance through the public no-argument constructor and loads the row whose
	 * key equals id; returns null when no row matches.
	 */
	public Object load(int id) throws SQLException, DataTransferException {
		Object obj = null;
		try{
			obj = cls.getConstructor().newInstance();
			String keyCondition = getKeyCondition(id);

			logger.fine("key condition is: " + keyCondition);
			// This RuntimeException is caught by the handler below and rethrown as
			// DataTransferException with the same message.
			if (keyCondition.isEmpty()) {
				throw new RuntimeException("Returned key condition is empty. Possiblly no key is specified.");
			}
			if( load(obj, keyCondition) ){
				return obj;
			}

		}catch(Exception e){
			// Every failure except SQLException, including reflection errors and
			// DataTransferException from load, is rethrown as a new DataTransferException that
			// carries only the message.
			logger.warning("error in loading " + cls.getName() + " : " + e.getMessage());
			e.printStackTrace();
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw new DataTransferException(e.getMessage());
			}
		}
		return null;

	}

	/**
	 * Caller-connection key load; as in load(Object), the key field is bound to parameter 1 of
	 * key=?.
	 */
	public boolean load(Object obj, Connection con) throws DataTransferException, SQLException {

		Column keyColumn = getKeyColumn();

		logger.fine("key column is: " + key);
		if (keyColumn == null) {
			throw new RuntimeException("Returned key condition is empty. Possiblly no key is specified.");
		}

		return loadWhere(obj, key + "=?", keyColumn, con);

	}

	/*---------------------------------------------------------------------
    store the bean back to database based on the specified condition, the output
    obj has the null fields is set null.
	 *
	 * @condition the where condition and maybe the order conidition such as
	 * table1.col1 = '1' and table2.col2 = 'b' ORDER BY table1.col3.
	 * the where key word is not included.
	 *
	 * @exception SQLException
	 *---------------------------------------------------------------------*/

	public boolean store(Object obj, String where) throws DataTransferException, SQLException {
		// Updates every mapped column of the row matching the literal where text. Only the column
		// values are bound, so where must not contain placeholders.
		return storeWhere(obj, where, null);
	}

	/**
	 * Binds the columns in column order to parameters 1 through nColumns, then binds the key, if
	 * given, to nColumns + 1; with columns id, name and stamp the key is parameter 4. TIMESTAMP
	 * columns are always set to SQL NULL instead of the bean value.
	 */
	private boolean storeWhere(Object obj, String where, Column keyColumn) throws DataTransferException, SQLException {
		StringBuffer sql = new StringBuffer();
		sql.append(updateSql);
		sql.append(" where ");
		sql.append(where);

		Connection con = null;
		PreparedStatement ustmt = null;
		Column column = null;

		try {
			con = DBInterface.getConnection();

			ustmt = con.prepareStatement(sql.toString());

			int n = 1;

			for (Iterator iter = columns.iterator(); iter.hasNext();) {
				column = (Column) iter.next();

				if ((column.getColumnAttributeValue() & ColumnAttribute.TIMESTAMP) > 0) {
					// DataType.sqlTypeMapping is indexed by the column's type code to give the SQL
					// type number that setNull takes.
					ustmt.setNull(n, DataType.sqlTypeMapping[column.getColumnType()]);
				} else {
					column.setVariable(ustmt, obj, n);
				}

				n++;
			} //for

			if (keyColumn != null) {
				keyColumn.setVariable(ustmt, obj, n);
			}

			logger.fine("store sql is: " + ustmt.toString());

			// Autocommit is turned off just before executing, so the row count can be checked
			// before anything is committed.
			con.setAutoCommit(false);

			int updateCnt = ustmt.executeUpdate();

			// Zero rows returns false without a commit, and the finally still closes the
			// connection. More than one row throws into the handler below, which rolls back.
			if (updateCnt == 0) {
				return false;
			} else if (updateCnt > 1) {
				throw new DataTransferException("The store SQL will cause more than one object to be updated.");
			}

			con.commit();
		} catch (Throwable e) {
			// Any failure rolls back and closes the connection. SQLException and
			// DataTransferException are then rethrown as they are, anything else as a
			// RuntimeException with its message. The finally closes again, and errors from that
			// second close are only printed.
			logger.warning("Exception in storing " + obj.getClass().getName() + ": " + e.getMessage());
			try {
				con.rollback();
			} catch (SQLException se) {
				logger.warning(se.getMessage());
			}
			try {
				con.close();
			} catch (SQLException ce) {
				logger.warning(ce.getMessage());
			}
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else if (e instanceof DataTransferException) {
				throw (DataTransferException) e;
			} else {
				throw new RuntimeException(e.getMessage());
			}
		} finally {
			try {
				ustmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				con.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/*---------------------------------------------------------------------
    store the bean back to database based on the specified condition, the output
    obj has the null fields is set null.
	 *
	 * @condition the where condition and maybe the order conidition such as
	 * table1.col1 = '1' and table2.col2 = 'b' ORDER BY table1.col3.
	 * the where key word is not included.
	 *
	 * @exception SQLException
	 *---------------------------------------------------------------------*/
	public boolean store(Object obj, String where, Connection con) throws DataTransferException, SQLException {
		// Caller-connection store by literal where text; nothing is committed here.
		return storeWhere(obj, where, null, con);
	}

	/**
	 * Same binding as the pooled storeWhere, but on the caller's connection with no autocommit
	 * change and no commit, so the caller owns the transaction.
	 */
	private boolean storeWhere(Object obj, String where, Column keyColumn, Connection con) throws DataTransferException, SQLException {
		StringBuffer sql = new StringBuffer();
		sql.append(updateSql);
		sql.append(" where ");
		sql.append(where);

		PreparedStatement ustmt = null;
		Column column = null;

		ustmt = con.prepareStatement(sql.toString());
		try {
			int n = 1;

			for (Iterator iter = columns.iterator(); iter.hasNext();) {
				column = (Column) iter.next();

				if ((column.getColumnAttributeValue() & ColumnAttribute.TIMESTAMP) > 0) {
					ustmt.setNull(n, DataType.sqlTypeMapping[column.getColumnType()]);
				} else {
					column.setVariable(ustmt, obj, n);
				}

				n++;
			} //for

			if (keyColumn != null) {
				keyColumn.setVariable(ustmt, obj, n);
			}

			logger.fine("store sql is: " + ustmt.toString());

			int updateCnt = ustmt.executeUpdate();

			if (updateCnt == 0) {return false;}

			if (updateCnt > 1) {
				// Rolls back the caller's current transaction before throwing, which also discards
				// any earlier uncommitted work on that connection.
				con.rollback();
				throw new DataTransferException("The store SQL will cause more than one object to be updated.");
			}

		} finally {
			try {
				ustmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Stores obj over the row whose key equals obj's key field; returns false if no such row
	 * exists.
	 */
	public boolean store(Object obj) throws DataTransferException, SQLException {
		Column keyColumn = getKeyColumn();
		logger.fine("key column is: " + key);
		if (keyColumn == null) {
			throw new RuntimeException("Returned key condition is empty. Possiblly no key is specified.");
		}
		return storeWhere(obj, key + "=?", keyColumn);
	}

	/**
	 * Stores the fields of the object by its key on the given connection
	 * without committing.
	 * @param obj
	 * @param con
	 * @return
	 * @throws DataTransferException
	 * @throws SQLException
	 */

	public boolean store(Object obj, Connection con) throws DataTransferException, SQLException {
		Column keyColumn = getKeyColumn();
		logger.fine("key column is: " + key);
		if (keyColumn == null) {
			throw new RuntimeException("Returned key condition is empty. Possiblly no key is specified.");
		}
		return storeWhere(obj, key + "=?", keyColumn, con);
	}

	/*---------------------------------------------------------------------
    delete the rows from the specified table based on the
    where condition
	 * @where the condition in where phase but not includes the where word.
	 * eg: table1.col1 = 'a' and table2.col2 = '2'
	 * @retrun the entities that be deleted.
	 * @exception SQLException
	 *---------------------------------------------------------------------*/

	public static int delete(String table, String where) throws SQLException {
		if (table == null || table.trim().length() == 0) {
			throw new IllegalArgumentException("parameter table is null or empty");
		}
		StringBuffer sql = new StringBuffer("delete from ").append(table);
		// A null or blank where adds no clause, so every row of the table is deleted.
		if (where != null && where.trim().length() != 0) {
			sql.append(" where ").append(where);
		}

		logger.fine("delete sql is: " + sql.toString());
		Connection con = null;
		Statement stmt = null;
		// Returned as the deleted-row count; -1 is never returned, because every path that skips
		// executeUpdate throws.
		int n = -1;
		try {
			con = DBInterface.getConnection();
			stmt = con.createStatement();
			con.setAutoCommit(false);
			n = stmt.executeUpdate(sql.toString());
			con.commit();
		} catch (Throwable e) {
			logger.warning("Exception in deleting: " + e.getMessage());
			// isClosed is checked first, so rollback and close are tried only on an open
			// connection.
			if (!con.isClosed()) {
				try {
					con.rollback();
				} catch (SQLException se) {
					logger.warning(se.getMessage());
				}
				try {
					con.close();
				} catch (SQLException ce) {
					logger.warning(ce.getMessage());
				}
			}
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw new RuntimeException(e.getMessage());
			}
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
			try {
				con.close();
			} catch (Exception e) {
			}
		}
		return n;
	}

	public static int delete(String table, String where, Connection con) throws SQLException {
		// The caller's connection is required; a null con raises the same IllegalArgumentException
		// as a missing table.
		if (con == null || table == null || table.trim().length() == 0) {
			throw new IllegalArgumentException("parameter table is null or empty");
		}
		StringBuffer sql = new StringBuffer("delete from ").append(table);
		if (where != null && where.trim().length() != 0) {
			sql.append(" where ").append(where);
		}

		logger.fine("delete sql is: " + sql.toString());
		Statement stmt = null;
		int n = -1;
		try {
			// The caller's connection: its commit mode and transaction are left to the caller.
			stmt = con.createStatement();
			n = stmt.executeUpdate(sql.toString());
		} catch (Throwable e) {
			logger.warning("Exception in deleting: " + e.getMessage());
			// On failure the caller's connection is rolled back, which discards its other
			// uncommitted work as well.
			try {
				con.rollback();
			} catch (SQLException se) {
				logger.warning(se.getMessage());
			}
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw new RuntimeException(e.getMessage());
			}
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}
		return n;
	}

	/**
	 * Deletes from this table using the literal where text and returns the row count; a null or
	 * blank where deletes every row.
	 */
	public int delete(String where) throws SQLException {

		StringBuffer sql = new StringBuffer();
		sql.append(deleteSql);
		if (where != null && where.trim().length() != 0) {
			sql.append(" where ").append(where);
		}

		logger.fine("delete sql is: " + sql.toString());
		Connection con = null;
		Statement stmt = null;
		int n = -1;
		try {
			con = DBInterface.getConnection();

			stmt = con.createStatement();
			con.setAutoCommit(false);
			n = stmt.executeUpdate(sql.toString());
			con.commit();
		} catch (SQLException se) {
			// Only SQLException is handled here; the rollback and close happen before it is
			// rethrown.
			logger.warning("Exception in deleting " + cls.getName() + ": " + se.getMessage());
			try {
				con.rollback();
			} catch (SQLException e) {
				logger.warning(e.getMessage());
			}
			try {
				con.close();
			} catch (SQLException e) {
				logger.warning(e.getMessage());
			}
			throw se;
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				con.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return n;
	}

	/**
	 * Caller-connection delete with no commit; if executeUpdate throws, the exception propagates
	 * before the close below.
	 */
	public int delete(String where, Connection con) throws SQLException {
		StringBuffer sql = new StringBuffer();
		sql.append(deleteSql);
		if (where != null && where.trim().length() != 0) {
			sql.append(" where ").append(where);
		}

		logger.fine("delete sql is: " + sql.toString());
		Statement stmt = null;
		int n = -1;

		stmt = con.createStatement();
		n = stmt.executeUpdate(sql.toString());
		try {
			stmt.close();
		} catch (SQLException e) {
			logger.warning(e.getMessage());
		}
		return n;
	}

	/*---------------------------------------------------------------------
 remove the bean that specified by bean from the database based on
 the where condition
	 *---------------------------------------------------------------------*/

	public boolean remove(Object bean, String where) throws DataTransferException, SQLException {
		// bean is read only when a key column is passed, which this form never does, so the where
		// text alone selects the row.
		return removeWhere(bean, where, null);
	}

	/**
	 * Deletes at most one row: zero rows returns false without a commit, more than one rolls back
	 * and throws DataTransferException, and exactly one commits.
	 */
	private boolean removeWhere(Object bean, String where, Column keyColumn) throws DataTransferException, SQLException {

		StringBuffer sql = new StringBuffer();
		sql.append(deleteSql);
		sql.append(" where ");
		sql.append(where);

		logger.fine("delete sql is: " + sql.toString());
		Connection con = null;
		PreparedStatement stmt = null;
		int n = -1;
		try {
			con = DBInterface.getConnection();
			stmt = con.prepareStatement(sql.toString());
			if (keyColumn != null) {
				keyColumn.setVariable(stmt, bean, 1);
			}
			con.setAutoCommit(false);
			n = stmt.executeUpdate();
			if (n > 1) {
				con.rollback();
				throw new DataTransferException("The remove SQL will cause more than one object to be removed.");
			} else if (n == 0) {
				return false;
			}
			con.commit();
		} catch (Throwable e) {
			logger.warning("Exception in removing " + cls.getName() + ": " + e.getMessage());
			// The DataTransferException for too many rows also arrives here, so its connection is
			// rolled back again and closed before the rethrow.
			if (!con.isClosed()) {
				try {
					con.rollback();
				} catch (SQLException se) {
					logger.warning(se.getMessage());
				}
				try {
					con.close();
				} catch (SQLException ce) {
					logger.warning(ce.getMessage());
				}
			}
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else if (e instanceof DataTransferException) {
				throw (DataTransferException) e;
			} else {
				throw new RuntimeException(e.getMessage());
			}
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				con.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/*---------------------------------------------------------------------
 remove the bean that specified by bean from the database based on
 the where condition
	 *---------------------------------------------------------------------*/

	public boolean remove(Object bean, String where, Connection con) throws DataTransferException, SQLException {
		return removeWhere(bean, where, null, con);
	}

	/**
	 * Caller-connection remove with no commit and, unlike the pooled form, no rollback when more
	 * than one row matched. Those deletes stay in the caller's transaction until it commits or
	 * rolls back.
	 */
	private boolean removeWhere(Object bean, String where, Column keyColumn, Connection con) throws DataTransferException, SQLException {
		StringBuffer sql = new StringBuffer();
		sql.append(deleteSql);
		sql.append(" where ");
		sql.append(where);

		logger.fine("delete sql is: " + sql.toString());
		PreparedStatement stmt = null;
		int n = -1;

		stmt = con.prepareStatement(sql.toString());
		try {
			if (keyColumn != null) {
				keyColumn.setVariable(stmt, bean, 1);
			}
			n = stmt.executeUpdate();
			if (n > 1) {
				throw new DataTransferException("The remove SQL will cause more than one object to be removed.");
			} else if (n == 0) {
				return false;
			}
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				logger.warning(e.getMessage());
			}
		}
		return true;
	}

	/**
	 * Deletes the row whose key equals bean's key field, bound as a parameter.
	 */
	public boolean remove(Object bean) throws DataTransferException, SQLException {
		Column keyColumn = getKeyColumn();
		logger.fine("key column is: " + key);
		if (keyColumn == null) {
			throw new RuntimeException("Returned key condition is empty. Possiblly no key is specified.");
		}
		return removeWhere(bean, key + "=?", keyColumn);
	}

	public boolean remove(Object bean, Connection con) throws DataTransferException, SQLException {
		Column keyColumn = getKeyColumn();
		logger.fine("key column is: " + key);
		if (keyColumn == null) {
			throw new RuntimeException("Returned key condition is empty. Possiblly no key is specified.");
		}
		return removeWhere(bean, key + "=?", keyColumn, con);
	}

    /**
     * Inserts obj and, for an AUTO_INCREMENT column, writes the generated key back into obj.
     */
    public boolean create(Object obj) throws DataTransferException, SQLException {
      return create(obj, false);
    }
    
    /**
     * create the object and assign key in the object
     * @param obj Object
     * @param insertEmptyKey boolean
     * @return boolean
     * @throws DataTransferException 
     * @throws SQLException
     */

    public boolean create(Object obj, boolean insertEmptyKey) throws DataTransferException, SQLException {
      // Inserts all mapped columns with insertSql in one transaction. With insertEmptyKey true, an
      // AUTO_INCREMENT column is bound from obj like the others and nothing is read back.
      Connection con = null;
      PreparedStatement istmt = null;
      Column column = null, keyColumn = null;
      try {
        con = DBInterface.getConnection();
        istmt = con.prepareStatement(insertSql);

        int n = 1;
        for (Iterator iter = columns.iterator(); iter.hasNext(); ) {
          column = (Column) iter.next();

          // an auto-increment key is inserted as null and read back after the insert
          if ( (column.getColumnAttributeValue() & ColumnAttribute.AUTO_INCREMENT) > 0 &&
              !insertEmptyKey) {
            // If several columns carry AUTO_INCREMENT, all are sent as NULL, but only the last one
            // is kept and read back.
            keyColumn = column;
            istmt.setNull(n, DataType.sqlTypeMapping[column.getColumnType()]);
          }
          else
          if ( (column.getColumnAttributeValue() & ColumnAttribute.TIMESTAMP) > 0) {
            // TIMESTAMP columns are always inserted as SQL NULL.
            istmt.setNull(n, DataType.sqlTypeMapping[column.getColumnType()]);
          }
          else {
            column.setVariable(istmt, obj, n);
          }
          n++;
        }

        logger.fine("insert sql is: " + istmt.toString());
        // Autocommit is switched off only when it is on, so the insert and the key read share one
        // transaction that commit ends.
        if (con.getAutoCommit()) {
          con.setAutoCommit(false);
        }
        int updateCnt = istmt.executeUpdate();
        // If no row was inserted, returns false without a commit.
        if (updateCnt == 0) {
          return false;
        }
        // The key is read before the commit, on the same connection, so last_insert_id() still
        // refers to this insert.
        if (keyColumn != null) {
          loadInsertedKey(keyColumn, obj, con);
        }
        con.commit();
      }
      catch (Throwable t) {
        logger.warning(t.getClass().getName() + " in creating " + cls.getName() +
                       ": " + t.getMessage());
        try {
          con.rollback();
        }
        catch (SQLException e) {
          logger.warning(e.getMessage());
        }
        try {
          // isClosed guards this close, and the finally checks it too, so a connection closed here
          // is not closed again.
          if (!con.isClosed()) {
            con.close();
          }
        }
        catch (SQLException ce) {
          logger.warning(ce.getMessage());
        }
        if (t instanceof SQLException) {
          throw (SQLException) t;
        }
        else if (t instanceof DataTransferException) {
          throw (DataTransferException) t;
        }
        else {
          throw new RuntimeException(t.getMessage());
        }
      }
      finally {
        try {
          istmt.close();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        try {
          if (!con.isClosed()) {
            con.close();
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      return true;
    }

    /**
     * Caller-connection insert with the same binding and key read-back as the pooled create, but
     * no autocommit change and no commit. The statement is closed only after the insert and key
     * read succeed.
     */
    public boolean create(Object obj, Connection con, boolean insertEmptyKey) throws
        DataTransferException, SQLException {
      PreparedStatement istmt = con.prepareStatement(insertSql);
      Column column = null, keyColumn = null;
      int n = 1;
      for (Iterator iter = columns.iterator(); iter.hasNext(); ) {
        column = (Column) iter.next();

        if ( (column.getColumnAttributeValue() & ColumnAttribute.AUTO_INCREMENT) > 0 &&
            !insertEmptyKey) {
          keyColumn = column;
          istmt.setNull(n, DataType.sqlTypeMapping[column.getColumnType()]);
        }
        else
        if ( (column.getColumnAttributeValue() & ColumnAttribute.TIMESTAMP) > 0) {
          istmt.setNull(n, DataType.sqlTypeMapping[column.getColumnType()]);
        }
        else {
          column.setVariable(istmt, obj, n);
        }
        n++;
      }

      istmt.executeUpdate();

      if (n == 0) {
        return false;
      }

      if (keyColumn != null) {
        loadInsertedKey(keyColumn, obj, con);
      }

      try {
        istmt.close();
      }
      catch (SQLException e) {
        logger.warning(e.getMessage());
      }

      return true;
    }

    /**
     * Loads the key of the last insert on con into the key field. last_insert_id() is kept per
     * connection, so it is the key of that insert even while other connections insert rows.
     */
    private void loadInsertedKey(Column keyColumn, Object obj, Connection con) throws
        DataTransferException, SQLException {
      // Reads column 1 of the result into obj's key field through loadProperty; if there is no row
      // it throws DataTransferException. Closing kstmt in the finally also closes rset.
      Statement kstmt = con.createStatement();
      try {
        ResultSet rset = kstmt.executeQuery("select last_insert_id()");
        if (!rset.next()) {
          throw new DataTransferException("cannot select last insert id");
        }
        keyColumn.loadProperty(rset, obj, 1);
      }
      finally {
        kstmt.close();
      }
    }

    /**
     * Caller-connection create with insertEmptyKey false, so an AUTO_INCREMENT key is read back
     * into obj.
     */
    public boolean create(Object obj, Connection con) throws
        DataTransferException, SQLException {
      return create(obj, con, false);
    }

	/*---------------------------------------------------------------------
  find the bean from the database based on the where condition
	 *---------------------------------------------------------------------*/

	public boolean find(Object obj, String where) throws SQLException, DataTransferException {
		// Fills obj from the first matching row and ignores the rest, unlike load, which rejects
		// more than one. A null or blank where reads the first row of the whole table. Returns
		// false when nothing matches.
		StringBuffer sql = new StringBuffer(selectSql);
		if (where!=null && where.trim().length()>0) {
			sql.append(" where ").append(where);
		}

		logger.fine("load sql is: " + sql.toString());
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		Column column = null;
		try {
			con = DBInterface.getConnection();
			stmt = con.createStatement();

			rs = stmt.executeQuery(sql.toString());

			if (rs.next()) {
				for (Iterator iter = columns.iterator(); iter.hasNext();) {
					column = (Column) iter.next();
					column.loadProperty(rs, obj);
				}
			} else {
				return false;
			}
		} catch (SQLException se) {
			logger.warning("SQLException in loading " + cls.getName() + " : " + se.getMessage());
			throw se; //sql
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				stmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				con.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}//try
		return true;
	}

	/*---------------------------------------------------------------------
  select the beans from the database based on the where condition
	 *
	 * @where the where condition and maybe the order condition such as
	 * table1.col1 = '1' and table2.col2 = 'b' ORDER BY table1.col3
	 * where word should not be in slect parameter. it will be added
	 * automatically when generate sql statement.
	 *---------------------------------------------------------------------*/

	public Vector select(String where) throws SQLException, DataTransferException {
		return select(where, null);
	}

	/**
	 * Returns one new instance per row, in result order, filled from every mapped column, or an
	 * empty Vector when nothing matches. Example: where name='a' and order id give select distinct
	 * ... from t where name='a' order by id.
	 */
	public Vector select(String where, String order) throws SQLException, DataTransferException {
		StringBuffer sql = new StringBuffer();
		sql.append(selectSql);
		if (where != null && where.trim().length() > 0) {
			sql.append(" where ").append(where);
		}

		if (order != null && order.trim().length() > 0) {
			sql.append(" order by ").append(order);
		}

		logger.fine("load sql is: " + sql.toString());
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		Column column = null;
		Vector v = new Vector();
		Object obj = null;

		try {
			// Looked up before any database work. A class without a public no-argument constructor
			// fails here with NoSuchMethodException, which is rethrown as DataTransferException.
			Constructor c = cls.getConstructor();

			con = DBInterface.getConnection();
			stmt = con.createStatement();

			rs = stmt.executeQuery(sql.toString());

			while (rs.next()) {
				obj = c.newInstance();
				for (Iterator iter = columns.iterator(); iter.hasNext();) {
					column = (Column) iter.next();
					column.loadProperty(rs, obj);
				}
				v.add(obj);
			}
		} catch (Exception e) {
			logger.warning("error in selecting " + cls.getName() + " : " + e.getMessage());
			// con is closed here and again in the finally; errors from the second close are only
			// printed.
			try {
				con.close();
			} catch (SQLException ce) {
				logger.warning(ce.getMessage());
			}
			e.printStackTrace();
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw new DataTransferException(e.getMessage());
			}
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				stmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				con.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return v;
	}

	/*---------------------------------------------------------------------
  select the beans from the database based on the where condition
	 *
	 * @where the where condition and maybe the order condition such as
	 * table1.col1 = '1' and table2.col2 = 'b' where word is not included
	 * in parameter where. it is added automatically if necessary
	 *---------------------------------------------------------------------*/

	public Vector select(String where, String order, Connection con) throws SQLException, DataTransferException {
		// Caller-connection select with the same row mapping; only the statement is closed, and no
		// connection state is changed.
		StringBuffer sql = new StringBuffer();
		sql.append(selectSql);
		if (where != null && where.trim().length() > 0) {
			sql.append(" where ").append(where);
		}

		if (order != null && order.length() > 0) {
			sql.append(" order by ").append(order);
		}

		logger.fine("load sql is: " + sql.toString());
		Statement stmt = null;
		ResultSet rs = null;
		Column column = null;
		Vector v = new Vector();
		Object obj = null;

		try {
			Constructor c = cls.getConstructor();

			stmt = con.createStatement();

			rs = stmt.executeQuery(sql.toString());

			while (rs.next()) {
				obj = c.newInstance();
				for (Iterator iter = columns.iterator(); iter.hasNext();) {
					column = (Column) iter.next();
					column.loadProperty(rs, obj);
				}
				v.add(obj);
			}
		} catch (Throwable e) {
			logger.warning("Exception in seleting: " + e.getMessage());
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw new DataTransferException(e.getMessage());
			}
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				logger.warning(e.getMessage());
			}
		}
		return v;
	}

	/*---------------------------------------------------------------------
  select the beans from the database based on the where condition
	 *---------------------------------------------------------------------*/
	public Vector select(String col, String where, String order) throws SQLException, DataTransferException {
		// col is appended right after selectSql, which ends with "from" and the table name, so it
		// extends the from list. With col u the SQL becomes select distinct t.id,t.name from t,u,
		// and where can relate the two tables. Only this table's mapped columns are read back.
		StringBuffer sql = new StringBuffer();
		sql.append(selectSql);
		if (col != null && col.length()!=0) {
			sql.append(",").append(col);
		}

		if (where != null && where.trim().length() > 0) {
			sql.append(" where ").append(where);
		}

		if (order != null && order.length() > 0) {
			sql.append(" order by ").append(order);
		}

		logger.fine("load sql is: " + sql.toString());
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		Column column = null;
		Vector v = new Vector();
		Object obj = null;

		try {
			Constructor c = cls.getConstructor();

			con = DBInterface.getConnection();
			stmt = con.createStatement();

			rs = stmt.executeQuery(sql.toString());

			while (rs.next()) {

				obj = c.newInstance();
				for (Iterator iter = columns.iterator(); iter.hasNext();) {
					column = (Column) iter.next();
					column.loadProperty(rs, obj);
				}
				v.add(obj);
			}
		} catch (Exception e) {
			logger.warning("error in selecting " + cls.getName() + " : " + e.getMessage());
			try {
				con.close();
			} catch (SQLException ce) {
				logger.warning(ce.getMessage());
			}
			e.printStackTrace();
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw new DataTransferException(e.getMessage());
			}
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				stmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				con.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return v;
	}

	/*---------------------------------------------------------------------
  select the beans from the database based on the where condition
	 *---------------------------------------------------------------------*/

	public Vector select(String col, String where, String order, Connection con) throws SQLException,
			DataTransferException {

		// Caller-connection form; col is added to the from list as in the pooled form, and only
		// the statement is closed.
		StringBuffer sql = new StringBuffer(selectSql);
		if (col != null && col.trim().length()!=0) {
			sql.append(",").append(col);
		}

		if (where != null && where.trim().length() > 0) {
			sql.append(" where ").append(where);
		}

		if (order != null && order.length() > 0) {
			sql.append(" order by ").append(order);
		}

		logger.fine("load sql is: " + sql.toString());
		Statement stmt = null;
		ResultSet rs = null;
		Column column = null;
		Vector v = new Vector();
		Object obj = null;

		try {
			Constructor c = cls.getConstructor();

			stmt = con.createStatement();

			rs = stmt.executeQuery(sql.toString());

			while (rs.next()) {

				obj = c.newInstance();
				for (Iterator iter = columns.iterator(); iter.hasNext();) {
					column = (Column) iter.next();
					column.loadProperty(rs, obj);
				}
				v.add(obj);
			}
		} catch (Throwable e) {
			logger.warning("Exception in seleting: " + e.getMessage());
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw new DataTransferException(e.getMessage());
			}
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				logger.warning(e.getMessage());
			}
		}
		return v;
	}

	/*---------------------------------------------------------------------
  select the columns from the database based on the where condition
  and put the values into a simple bean of the vector
	 *---------------------------------------------------------------------*/

	public static Vector select(String table, String col, String where, String order) throws SQLException,
			DataTransferException {

		// Static query over any table and column list. Each row becomes a SimpleBean, with one set
		// call per result column, named by ResultSetMetaData.getColumnName.
		StringBuffer sql = new StringBuffer();

		sql.append("select ");
		sql.append(col);
		sql.append(" from ");
		sql.append(table);

		if (where != null && where.trim().length() > 0) {
			sql.append(" where ").append(where);
		}

		if (order != null && order.trim().length() > 0) {
			sql.append(" order by ").append(order);
		}

		logger.fine("select sql is: " + sql.toString());
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		Vector v = new Vector();
		SimpleBean bean = null;

		try {
			con = DBInterface.getConnection();
			stmt = con.createStatement();

			rs = stmt.executeQuery(sql.toString());
			ResultSetMetaData meta = rs.getMetaData();
			int noOfColumn = meta.getColumnCount();

			while (rs.next()) {
				bean = new SimpleBean();
				// JDBC column indexes start at 1, so the loop runs from 1 through getColumnCount.
				for (int i = 1; i <= noOfColumn; i++) {
					bean.set(meta.getColumnName(i), rs.getObject(i));
				}

				v.add(bean);
			}
		} catch (Exception e) {
			logger.warning("error in selecting " + e.getMessage());
			try {
				con.close();
			} catch (SQLException ce) {
				logger.warning(ce.getMessage());
			}
			e.printStackTrace();
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw new DataTransferException(e.getMessage());
			}
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				stmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				con.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return v;
	}

	/*---------------------------------------------------------------------
  select the columns from the database based on the where condition
  and put the values into a simple bean of the vector
	 *---------------------------------------------------------------------*/
	public static Vector select(String table, String col, String where, String order, Connection con) throws
			SQLException, DataTransferException {

		// Caller-connection form of the static select; only the statement is closed.
		StringBuffer sql = new StringBuffer();

		sql.append("select ");
		sql.append(col);
		sql.append(" from ");
		sql.append(table);

		if (where != null && where.trim().length() > 0) {
			sql.append(" where ").append(where);
		}

		if (order != null && order.length() > 0) {
			sql.append(" order by ").append(order);
		}

		logger.fine("select sql is: " + sql.toString());
		Statement stmt = null;
		ResultSet rs = null;
		Vector v = new Vector();
		SimpleBean bean = null;

		try {
			stmt = con.createStatement();

			rs = stmt.executeQuery(sql.toString());
			ResultSetMetaData meta = rs.getMetaData();
			int noOfColumn = meta.getColumnCount();

			while (rs.next()) {
				bean = new SimpleBean();

				for (int i = 1; i <= noOfColumn; i++) {
					bean.set(meta.getColumnName(i), rs.getObject(i));
				}

				v.add(bean);
			}
		} catch (Throwable e) {
			logger.warning("Exception in seleting: " + e.getMessage());
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw new DataTransferException(e.getMessage());
			}
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				logger.warning(e.getMessage());
			}
		}
		return v;
	}

	/*---------------------------------------------------------------------
   update the database with the values in the obj which fields names specified
   in names parameters.
	 *---------------------------------------------------------------------*/
	public int update(Object obj, Vector names, String where) throws DataTransferException, SQLException {
		// Updates only the named columns of the rows matching where and returns the row count.
		// Names enter the SQL and are bound in the same order: names name and age give update t
		// set name=?,age=? with parameters 1 and 2. A null or blank where updates every row.
		StringBuffer sql = new StringBuffer();
		sql.append("update ");
		sql.append(tableName);
		sql.append(" set ");

		for (Iterator iter = names.iterator(); iter.hasNext();) {
			sql.append(iter.next());
			sql.append("=?,");
		}

		// Removes the trailing comma. names must not be empty, since otherwise this removes the
		// space after set.
		sql.deleteCharAt(sql.length() - 1);

		if (where != null && where.trim().length() != 0) {
			sql.append(" where ").append(where);
		}

		logger.fine("store sql is: " + sql.toString());

		Connection con = null;
		PreparedStatement ustmt = null;
		String columnName = "";
		Column column = null;
		int updateCnt = -1;

		try {
			con = DBInterface.getConnection();

			ustmt = con.prepareStatement(sql.toString());

			int n = 1;

			for (Iterator iter = names.iterator(); iter.hasNext();) {
				columnName = (String) iter.next();
				boolean found = false;

				// Each name must equal a mapped column's name exactly. An unknown name throws
				// DataTransferException before executeUpdate, and the handler then rolls back.
				for (Iterator in = columns.iterator(); in.hasNext();) {
					column = (Column) in.next();

					if (column.getColumnName().equals(columnName)) {
						column.setVariable(ustmt, obj, n);
						found = true;
						break;
					}
				} //for

				if (!found) {
					throw new DataTransferException("Update column: " + columnName + " not found in declared columns list.");
				}

				n++;
			} //for

			con.setAutoCommit(false);
			updateCnt = ustmt.executeUpdate();
			con.commit();
		} catch (Throwable e) {
			logger.warning("Exception in updating " + cls.getName() + ": " + e.getMessage());
			try {
				con.rollback();
			} catch (SQLException se) {
				logger.warning(se.getMessage());
			}
			try {
				con.close();
			} catch (SQLException ce) {
				logger.warning(ce.getMessage());
			}
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else if (e instanceof DataTransferException) {
				throw (DataTransferException) e;
			} else {
				throw new RuntimeException(e.getMessage());
			}
		} finally {
			try {
				ustmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				con.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return updateCnt;
	}

	/*---------------------------------------------------------------------
   update the database with the values in the obj which fields names specified
   in names parameters.
	 *---------------------------------------------------------------------*/
	public int update(Object obj, Vector names, String where, Connection con) throws DataTransferException,
			SQLException {
		// Caller-connection form with no commit; exceptions from binding or executing propagate
		// directly.
		StringBuffer sql = new StringBuffer();
		sql.append("update ");
		sql.append(tableName);
		sql.append(" set ");

		for (Iterator iter = names.iterator(); iter.hasNext();) {
			sql.append(iter.next());
			sql.append("=?,");
		}

		sql.deleteCharAt(sql.length() - 1);

		if (where != null && where.trim().length() != 0) {
			sql.append(" where ").append(where);
		}

		logger.fine("store sql is: " + sql.toString());

		PreparedStatement ustmt = null;
		String columnName = "";
		Column column = null;
		int updateCnt = -1;

		ustmt = con.prepareStatement(sql.toString());

		int n = 1;

		for (Iterator iter = names.iterator(); iter.hasNext();) {
			columnName = (String) iter.next();
			boolean found = false;

			for (Iterator in = columns.iterator(); in.hasNext();) {
				column = (Column) in.next();

				if (column.getColumnName().equals(columnName)) {
					column.setVariable(ustmt, obj, n);
					found = true;
					break;
				}
			} //for

			if (!found) {
				throw new DataTransferException("Update column: " + columnName + " not found in declared columns list.");
			}

			n++;
		} //for
		updateCnt = ustmt.executeUpdate();

		ustmt.close();

		return updateCnt;
	}

	/*---------------------------------------------------------------------
    Get the maximum value of the specified column in this table.
	 *
	 * @exception SQLException
	 *---------------------------------------------------------------------*/
	  public Object getMaxID(String fieldName , Connection con) throws SQLException {

		    // fieldName and tableName are placed into the SQL as given. An aggregate query returns
		    // one row even on an empty table; the value is then NULL and getObject gives null.
		    String sql = "select max(" + fieldName + ") from " + this.tableName;
		    Object id = null;
		    Statement stmt = con.createStatement();
		    ResultSet rs = stmt.executeQuery(sql);
		    if ( rs.next() ) {
		       id = rs.getObject(1);
		    }
		    rs.close();
		    stmt.close();
		    return id;
		  }
	/**
	 * Uses the PRIMARY_KEY attribute through getKeyColumnName, not the key field, so a key passed
	 * to the four-argument constructor plays no part here. Throws RuntimeException when no column
	 * has the bit.
	 */
	public Object getMaxPrimaryKey(Connection conn) throws SQLException {
		String fieldName = getKeyColumnName();
		if (fieldName == null || fieldName.length() == 0) {
			throw new RuntimeException("This table has no primary key: " + tableName);
		}
		String sql = "select max(" + fieldName + ") from " + this.tableName;
		logger.fine("in getMaxPrimaryKey(), select sql is: " + sql);
		Object max = null;

		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(sql);
		if ( rs.next() ) {
			max = rs.getObject(1);
		}
		rs.close();
		stmt.close();
		return max;
	}

	/*---------------------------------------------------------------------
    Test whether the specified bean's key exists in database.
	 *
	 * @exception SQLException
	 *---------------------------------------------------------------------*/
	public boolean exists(Object bean) throws DataTransferException, SQLException {

		// True when at least one row has the bean's key value, which is bound to the single
		// placeholder.
		Column keyColumn = getKeyColumn();
		if (keyColumn == null) {
			throw new RuntimeException("Returned key condition is empty. Possiblly no key is specified.");
		}
		StringBuffer sql = new StringBuffer(selectSql);
		sql.append(" where ").append(key).append("=?");

		logger.fine("load sql is: " + sql.toString());
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = DBInterface.getConnection();
			stmt = con.prepareStatement(sql.toString());
			keyColumn.setVariable(stmt, bean, 1);
			rs = stmt.executeQuery();
			// The finally runs after rs.next() has produced its value, so all three resources are
			// closed before the method returns.
			return rs.next();
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}
			try {
				stmt.close();
			} catch (Exception e) {
			}
			try {
				con.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The int parameter shadows the key field; getKeyCondition still reads the field. If no key
	 * can be resolved the condition is empty, select adds no where clause, and the result is true
	 * whenever the table has any row.
	 */
	public boolean exists(int key) throws DataTransferException, SQLException {
		return !select(getKeyCondition(key)).isEmpty();
	}

	/**
	 * Each call opens a new connection and runs the query at once; the returned iterator owns that
	 * connection.
	 */
	public RowIterator iterator(String cols, String where) {
		return new RowIterator(cols, where);
	}

	public RowIterator iterator(String where) {
		return new RowIterator(where);
	}

	public RowIterator iterator() {
		return new RowIterator();
	}

	/**
	 * Holds a pooled connection until the last row is passed; a caller that stops before that
	 * calls close.
	 */
	public class RowIterator implements Iterator {
		/**
		 * rs is null once the iterator is exhausted, closed or failed, and every method tests it
		 * first.
		 */
		private ResultSet rs = null;
		private Connection con = null;
		/**
		 * No-argument constructor of cls, looked up once and used for each row.
		 */
		private Constructor c = null;
		// true while hasNext has moved to a row that next has not returned yet
		private boolean rowPending = false;

		RowIterator() {
			this(null);
		}

		RowIterator(String where) {
			this(null, where);
		}

		/**
		 * cols is appended to selectSql's from list, and where is added only when non-empty. No
		 * order clause is added, so row order is whatever the database returns.
		 */
		RowIterator(String cols, String where) {
			try {
				con = DBInterface.getConnection();
				c = cls.getConstructor();
				Statement stmt = con.createStatement();
				String sql = selectSql;
				if ( cols != null && cols.length() != 0) {
					sql += "," + cols;
				}
				if ( where != null && where.length() != 0) {
					sql += " where " + where;
				}
				rs = stmt.executeQuery(sql);

			} catch (Exception e) {
				// On failure rs stays null, so hasNext returns false and next throws
				// NoSuchElementException; the connection is closed here.
				logger.warning("error in loading " + cls.getName() + " : " + e.getMessage());
				rs = null;
				try {
					if (con != null && !con.isClosed()) {
						con.close();
					}
				} catch (SQLException se) {
					logger.warning("error in closing connection: " + se.getMessage());
				}
			}
		}

		/**
		 * Can be called more than once: after the first call, or after hasNext has reached the
		 * end, rs is null and this returns at once.
		 */
		public void close() {
			if (rs == null) {
				return;
			}
			try {
				rs.close();
				rs = null;
				con.close();
			} catch (SQLException e) {
				logger.warning("SQLException in close(): " + e.getMessage());
			}
		}

		public boolean hasNext() {
			if (rs == null) {
				return false;
			}
			// Repeated hasNext calls without next must not skip rows, so an already fetched row is
			// reported without moving the cursor.
			if (rowPending) {
				return true;
			}
			try {
				if (rs.next()) {
					rowPending = true;
					return true;
				} else {
					// Reaching the end releases the result set and connection, so a caller that
					// reads to the end need not call close.
					rs.close();
					rs = null;
					con.close();
				}
			} catch (SQLException e) {
				logger.warning("SQLException in hasNext(): " + e.getMessage());
			}
			return false;
		}

		public Object next() {
			Object obj = null;
			Column column = null;
			try {
				// After hasNext the cursor is already on the row. Without it, next moves the
				// cursor itself, so calling next alone also walks the rows.
				if (rs == null || rs.isAfterLast()) {
					throw new NoSuchElementException("NoSuchElementException");
				} else if (!rowPending) {
					if (!rs.next()) {
						throw new NoSuchElementException("NoSuchElementException");
					}
				}
				rowPending = false;
				obj = c.newInstance();

				for (Iterator iter = columns.iterator(); iter.hasNext();) {
					column = (Column) iter.next();
					column.loadProperty(rs, obj);
				}
			} catch (Exception e) {
				// Any failure, including NoSuchElementException, ends the iteration: rs is set to
				// null and the connection closed before the exception is rethrown.
				logger.warning("Exception occured: " + e.getMessage());
				try {
					rs = null;
					con.close();
				} catch (SQLException se) {}
				if (e instanceof NoSuchElementException) {
					throw (NoSuchElementException) e;
				} else {
					throw new RuntimeException(e.getMessage());
				}
			}
			return obj;
		}

		public void remove() {
			throw new java.lang.UnsupportedOperationException("UnsupportedOperationException");
		}
	} //class RowIterator

} //class Table

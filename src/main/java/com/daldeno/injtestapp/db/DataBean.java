/*
 * Base class for entity beans that passes every persistence call to the per-class Table returned
 * by the abstract getTable(). Most operations come in overloads: one without a connection, one
 * taking a JDBC Connection, and one taking a DBContext whose getConnection() result is passed on.
 * The mutating calls (update, delete, store, remove, create) are synchronized on the bean. Select,
 * load, find, exists, iterator and the max-key lookups are not. Subclasses supply getTable() and
 * getID(), and getDisplayName and toString are built from them.
 */
package com.daldeno.injtestapp.db;

import com.daldeno.ecmlink.util.XFormatter;
import com.jgoodies.binding.beans.Model;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

/**
 *	Abstract class for automating the interface between
 *	the individual beans and the Table.
 */

abstract public class DataBean extends Model
{
	/**
	 * Setup the bean's logger.
	 */
	protected Logger logger = Logger.getLogger(getClass().getName());

	/**
	 *	Get a unique and (hopefully) descriptive name for bean.
	 */
	public String getDisplayName()
	{
		// Joins the table name and an underscore to the ID after it goes through
		// XFormatter.padZero with a width argument of 6. Subclasses that override this also change
		// what toString returns.
		return getTableName()+"_"+XFormatter.padZero(getID(), 6);
	}

	/**
	 * Dynamic dispatch reaches a subclass override of getDisplayName, so the bean prints with its
	 * own display name wherever it is turned into a string.
	 */
	public String toString()
	{
		return getDisplayName();
	}

	/**
	 * Every method below calls getTable() again rather than caching it. The subclasses in this
	 * package return one static Table per class, so all beans of a class share it.
	 */
	public abstract Table getTable();

	/**
	 * The lock is this bean instance, so two threads changing the same bean run one after the
	 * other. Different beans of the same class are not serialized against each other.
	 */
	public synchronized int update(Vector dataChangeVector, String whereCondition)
		throws DataTransferException, SQLException
	{
		return getTable().update (this, dataChangeVector, whereCondition);
	}

	public synchronized int update(Vector dataChangeVector, String whereCondition, DBContext context)
		throws DataTransferException, SQLException
	{
		// The DBContext overloads call context.getConnection() before delegating, so a null
		// context throws NullPointerException here rather than inside Table.
		return getTable().update (this, dataChangeVector, whereCondition, context.getConnection());
	}

	public synchronized int update(Vector dataChangeVector, String whereCondition, Connection sqlConnection)
		throws DataTransferException, SQLException
	{
		return getTable().update (this, dataChangeVector, whereCondition, sqlConnection);
	}

	/**
	 * Unlike update and load, select never passes this bean to the Table, so the result depends
	 * only on the arguments and not on the bean's field values.
	 */
	public Vector select(String condition, String orderByColumns, String columnsRequest)
		throws SQLException, DataTransferException
	{
		return getTable().select (condition, orderByColumns, columnsRequest);
	}

	public Vector select(String condition, String orderByColumns, String columnsRequest, DBContext context)
		throws SQLException, DataTransferException
	{
		return getTable().select (condition, orderByColumns, columnsRequest, context.getConnection());
	}

	public Vector select(String condition, String orderByColumns, String columnsRequest, Connection sqlConnection)
		throws SQLException, DataTransferException
	{
		return getTable().select (condition, orderByColumns, columnsRequest, sqlConnection);
	}

	public Vector select(String condition, String orderByColumns)
		throws SQLException, DataTransferException
	{
		return getTable().select (condition, orderByColumns);
	}

	public Vector select(String condition, String orderByColumns, DBContext context)
		throws SQLException, DataTransferException
	{
		return getTable().select (condition, orderByColumns, context.getConnection());
	}

	public Vector select(String condition, String orderByColumns, Connection sqlConnection)
		throws SQLException, DataTransferException
	{
		return getTable().select (condition, orderByColumns, sqlConnection);
	}

	/**
	 * Only the condition string reaches the Table here. The remove overloads below pass this bean
	 * as well.
	 */
	public synchronized int delete(String condition) throws SQLException
	{
		return getTable().delete (condition);
	}

	public synchronized int delete(String condition, Connection sqlConnection) throws SQLException
	{
		return getTable().delete (condition, sqlConnection);
	}

	public synchronized int delete(String condition, DBContext context) throws SQLException
	{
		return getTable().delete (condition, context.getConnection());
	}

	/**
	 * Not synchronized, unlike store, even though the bean itself is handed to the Table along
	 * with the condition.
	 */
	public boolean load(String condition) throws DataTransferException, SQLException
	{
		return getTable().load (this, condition);
	}

	public boolean load(String condition, Connection sqlConnection) throws DataTransferException, SQLException
	{
		return getTable().load (this, condition, sqlConnection);
	}

	public boolean load(String condition, DBContext context) throws DataTransferException, SQLException
	{
		return getTable().load (this, condition, context.getConnection());
	}

	/**
	 * With no condition, the Table receives only the bean.
	 */
	public boolean load() throws DataTransferException, SQLException
	{
		return getTable().load (this);
	}

	public boolean load(Connection sqlConnection) throws DataTransferException, SQLException
	{
		return getTable().load (this, sqlConnection);
	}

	public boolean load(DBContext context) throws DataTransferException, SQLException
	{
		return getTable().load (this, context.getConnection());
	}

	/**
	 * The column list string is forwarded unchanged.
	 */
	public synchronized boolean store(String commaColumnList)
		throws DataTransferException, SQLException
	{
		return getTable().store (this, commaColumnList);
	}

	public synchronized boolean store(String commaColumnList, Connection sqlConnection)
		throws DataTransferException, SQLException
	{
		return getTable().store (this, commaColumnList, sqlConnection);
	}

	public synchronized boolean store(String commaColumnList, DBContext context)
		throws DataTransferException, SQLException
	{
		return getTable().store (this, commaColumnList, context.getConnection());
	}

	public synchronized boolean store() throws DataTransferException, SQLException
	{
		return getTable().store (this);
	}

	public synchronized boolean store(Connection sqlConnection) throws DataTransferException, SQLException
	{
		return getTable().store (this, sqlConnection);
	}

	public synchronized boolean store(DBContext context) throws DataTransferException, SQLException
	{
		return getTable().store (this, context.getConnection());
	}

	public synchronized boolean remove(String condition)
		throws DataTransferException, SQLException
	{
		return getTable().remove (this, condition);
	}

	public synchronized boolean remove(String condition, DBContext context)
		throws DataTransferException, SQLException
	{
		return getTable().remove (this, condition, context.getConnection());
	}

	public synchronized boolean remove(String condition, Connection sqlConnection)
		throws DataTransferException, SQLException
	{
		return getTable().remove (this, condition, sqlConnection);
	}

	public synchronized boolean remove()
		throws DataTransferException, SQLException
	{
		return getTable().remove (this);
	}

	public synchronized boolean remove(Connection sqlConnection)
		throws DataTransferException, SQLException
	{
		return getTable().remove (this, sqlConnection);
	}

	public synchronized boolean remove(DBContext context)
		throws DataTransferException, SQLException
	{
		return getTable().remove (this, context.getConnection());
	}

	/**
	 * The withPrimaryKey flag is forwarded unchanged. The overloads without it call Table.create
	 * variants that take no such flag.
	 */
	public synchronized boolean create(boolean withPrimaryKey)
		throws DataTransferException, SQLException
	{
		return getTable().create (this, withPrimaryKey);
	}

	public synchronized boolean create()
		throws DataTransferException, SQLException
	{
		return getTable().create (this);
	}

	public synchronized boolean create(Connection sqlConnection)
		throws DataTransferException, SQLException
	{
		return getTable().create (this, sqlConnection);
	}

	public synchronized boolean create(DBContext context)
		throws DataTransferException, SQLException
	{
		return getTable().create (this, context.getConnection());
	}

	public synchronized boolean create(Connection sqlConnection, boolean withPrimaryKey)
		throws DataTransferException, SQLException
	{
		return getTable().create (this, sqlConnection, withPrimaryKey);
	}

	public synchronized boolean create(DBContext context, boolean withPrimaryKey)
		throws DataTransferException, SQLException
	{
		return getTable().create (this, context.getConnection(), withPrimaryKey);
	}

	/**
	 * The only lookup without Connection or DBContext overloads.
	 */
	public boolean find(String primaryKey)
		throws DataTransferException, SQLException
	{
		return getTable().find (this, primaryKey);
	}

	//	Get list of columns, associated with this entities table.
	public String getColumnList(String prefix)
	{
		return getTable().getColumnNamesAsString(prefix);
	}

	/**
	 * Returns Object, typed however the Table returns it. There is no overload that lacks a
	 * connection or context.
	 */
	public Object getMaxID(String oneColumnName, Connection sqlConnection)
		throws SQLException
	{
		return getTable().getMaxID (oneColumnName, sqlConnection);
	}

	public Object getMaxID(String oneColumnName, DBContext context)
		throws SQLException
	{
		return getTable().getMaxID (oneColumnName, context.getConnection());
	}

	public Object getMaxPrimaryKey(Connection sqlConnection)
		throws SQLException
	{
		return getTable().getMaxPrimaryKey (sqlConnection);
	}

	public Object getMaxPrimaryKey(DBContext context)
		throws SQLException
	{
		return getTable().getMaxPrimaryKey (context.getConnection());
	}

	//	Create a new iterator to walk the table records.
	public Table.RowIterator iterator()
	{
		return getTable().iterator();
	}

	public Table.RowIterator iterator(String conditionSqlClause)
	{
		// Condition only, with no sort clause.
		return getTable().iterator(conditionSqlClause);
	}

	//	Create a new iterator to walk the table records,
	//	specifying any particular sort order.
	public Table.RowIterator iterator(String conditionSqlClause, String sortSqlClause)
	{
		return getTable().iterator(conditionSqlClause, sortSqlClause);
	}

	/**
	 * Subclasses return their primary-key field, and getDisplayName uses the result.
	 */
	public abstract int getID();

	public String getTableName()
	{
		// Comes from the shared Table rather than from a constant in this class, so getDisplayName
		// always matches the Table the bean is bound to.
		return getTable().getName();
	}

	//	Get the default key column assigned to this bean.
	public String getKeyColumnName()
	{
		return getTable().getKeyColumnName();
	}

	//	Test if entity is already saved in the database.
	public boolean exists() throws DataTransferException, SQLException
	{
		return getTable().exists(this);
	}

	public boolean exists(String condition)
		throws DataTransferException, SQLException
	{
		// Runs a full select with an empty string as the order argument and reports true when at
		// least one row comes back. The rows are fetched and then discarded.
		return !select(condition, "").isEmpty();
	}

	public boolean exists(String condition, String orderByColumns)
		throws DataTransferException, SQLException
	{
		// Goes through the three-argument select, with an empty string as the columns request. The
		// ordering has no effect on whether the result is empty.
		return !select(condition, orderByColumns, "").isEmpty();
	}
}

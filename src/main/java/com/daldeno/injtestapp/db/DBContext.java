/*
 * Wraps one lazily opened connection for a unit of work, with autocommit off so changes wait for
 * commit or abort. getConnection takes a connection from DBInterface on first use, and again if
 * the held one was closed. commit and abort end the unit: on success both close the connection
 * through reset and mark the context closed, after which getConnection throws. The calling order
 * is to construct, call getConnection as often as needed, then call commit or abort once.
 */
package com.daldeno.injtestapp.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Logger;

public class DBContext
{
	private static Logger log =
		Logger.getLogger("com.daldeno.injtestapp.db.DBContext");
	protected Connection con = null;
	/**
	 * Starts true but the constructor clears it; reset and the no-connection paths of abort and
	 * commit set it back.
	 */
	protected boolean isClosed = true;
	
	public DBContext()
	{
		isClosed = false;
	}
	
	public boolean isClosed()
	{
		return isClosed;
	}
	
	public Connection getConnection()
		throws SQLException
	{
		if (isClosed)
		{
			throw new java.lang.IllegalStateException(
				"dbcontext has been closed when trying to get connection.");
		}
		
		// Each new connection has autocommit turned off, so its work lasts until commit or abort.
		if (con == null || con.isClosed())
		{
			con = DBInterface.getConnection();
			con.setAutoCommit(false);
		}
		
		return con;
	}
	
	public void abort()
		throws SQLException
	{
		// Nothing was opened, so there is nothing to roll back and the context is only marked
		// closed.
		if (con == null)
		{
			isClosed = true;
			return;
		}
		if (isClosed)
		{
			reset();
			throw new java.lang.IllegalStateException(
				"dbcontext has been closed when trying to abort context.");
		}
		try
		{
			if (con.isClosed())
			{
				throw new java.lang.IllegalStateException(
					"connection has been closed when trying to rollback in aborting context.");
			}
			con.rollback();
		}
		catch (SQLException sqle)
		{
			log.severe(
				"SQLException occured when aborting context: " + 
				sqle.getMessage());
			try
			{
				con.close();
				isClosed = true;
			}
			catch (SQLException sqle1)
			{
				log.severe(
					sqle1.getMessage());
			}
			// The connection was closed above before the error is rethrown, and the finally block
			// still resets the context.
			throw sqle;
		}
		finally
		{
			reset();
		}
	}
	
	public void commit()
		throws SQLException
	{
		if (con == null)
		{
			isClosed = true;
			return;
		}
		if (isClosed)
		{
			reset();
			throw new java.lang.IllegalStateException(
				"dbcontext has been closed when trying to commit context.");
		}
		try
		{
			if (con.isClosed())
			{
				throw new java.lang.IllegalStateException(
					"connection has been closed when trying to commit context.");
			}
			con.commit();
			// reset runs only after a successful commit; if commit throws, the connection stays
			// open and the caller can still abort.
			reset();
		}
		catch (SQLException sqle)
		{
			log.severe(
				"SQLException occured when committing context: " + 
				sqle.getMessage());
			throw sqle;
		}
	}
	
	public void reset()
	{
		try
		{
			if (con != null && !con.isClosed())
				con.close();
		}
		catch (SQLException sqle)
		{
			log.severe(sqle.getMessage());
		}
		con = null;
		isClosed = true;
	}
}

/*
 * Owns one static pooled data source for the whole program, configured once when the class loads,
 * and hands out its connections. Each static method is synchronized on the class, so opening,
 * borrowing and closing the pool happen one thread at a time.
 */
package com.daldeno.injtestapp.db;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.struts.util.GenericDataSource;

public class DBInterface
{

	protected static GenericDataSource ds = new GenericDataSource();

	static
	{
		ds.setMinCount(2);
		ds.setMaxCount(4);
		ds.setDriverClass("com.mysql.jdbc.Driver");
		String url = "jdbc:mysql://localhost/injdb";
		url = url + "?useUnicode=true";
		url += "&autoReconnect=true";
		url += "&autoReconnectForPools=true";
		ds.setUrl(url);
		ds.setUser("root");
		ds.setPassword("DB_PASSWORD_PLACEHOLDER");
		// Pooled connections start with autocommit on; DBContext turns it off on each one it
		// takes.
		ds.setAutoCommit(true);
	}

	public static synchronized DataSource getDataSource()
		throws SQLException
	{
		ds.open();
		return ds;
	}

	public static synchronized Connection getConnection()
		throws SQLException
	{
		return getDataSource().getConnection();
	}

	public static synchronized void close()
		throws SQLException
	{
		ds.close();
	}

}

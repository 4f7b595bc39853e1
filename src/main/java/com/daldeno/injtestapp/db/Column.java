/*
 * Ties one bean field to one database column and moves its value between the bean and JDBC. The
 * constructor turns the field's declared type name into an integer code with getColumnType. That
 * code then picks the branch in setVariable, which reads the field and binds it to a
 * PreparedStatement parameter, and in both loadProperty overloads, which read a ResultSet column
 * and write it into the field. Codes 0 to 6 are primitives, 7 to 13 their wrappers, 14 to 22
 * specific JDBC value types, and 24 any other type, stored as Java-serialized bytes. setPSVariable
 * applies the same codes to a loose value, chosen by its runtime class.
 */
package com.daldeno.injtestapp.db;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

public class Column
{
	/**
	 * Reflective handle on the bean field; every read and write of the bean's value goes through
	 * it.
	 */
	protected Field beanProperty = null;
	/**
	 * Supplies the column name used by the name-based loadProperty and the flag int returned by
	 * getColumnAttributeValue.
	 */
	protected ColumnAttribute columnAttribute = null;
	/**
	 * Type code from getColumnType, set in the constructor; -1 only until then, since
	 * getColumnType never returns it.
	 */
	protected int columnType = -1;
	
	public Column(Field bp, ColumnAttribute ca)
	{
		columnAttribute = ca;
		beanProperty = bp;
		// The declared type sets the code, not the class of any value the field holds, so a field
		// declared as Object maps to 24 whatever it contains.
		columnType = getColumnType(bp.getType().getName());
	}
	
	/**
	 * Maps a Class.getName() string to a type code by exact comparison: primitives by keyword,
	 * such as "int" giving 2, a byte array by its name "[B" giving 16, and wrappers and library
	 * classes by full name. Related classes do not match, so java.util.Date, or any class
	 * implementing Blob, yields 24.
	 */
	public static int getColumnType(String strType)
	{
		// 这个函数规定了bean中的各类型在数据库中采用的类型映射，
		// 未知类型一律按序列化对象(colType = 24)处理
		int colType = -1;
		if (strType.equals("byte"))
			colType = 0;
		else if (strType.equals("short"))
			colType = 1;
		else if (strType.equals("int"))
			colType = 2;
		else if (strType.equals("long"))
			colType = 3;
		else if (strType.equals("float"))
			colType = 4;
		else if (strType.equals("double"))
			colType = 5;
		else if (strType.equals("boolean"))
			colType = 6;
		else if (strType.equals("java.lang.Byte"))
			colType = 7;
		else if (strType.equals("java.lang.Short"))
			colType = 8;
		else if (strType.equals("java.lang.Integer"))
			colType = 9;
		else if (strType.equals("java.lang.Long"))
			colType = 10;
		else if (strType.equals("java.lang.Float"))
			colType = 11;
		else if (strType.equals("java.lang.Double"))
			colType = 12;
		else if (strType.equals("java.lang.Boolean"))
			colType = 13;
		else if (strType.equals("java.math.BigDecimal"))
			colType = 14;
		else if (strType.equals("java.lang.String"))
			colType = 15;
		else if (strType.equals("[B"))
			colType = 16;
		else if (strType.equals("java.sql.Date"))
			colType = 17;
		else if (strType.equals("java.sql.Time"))
			colType = 18;
		else if (strType.equals("java.sql.Timestamp"))
			colType = 19;
		else if (strType.equals("java.io.InputStream"))
			colType = 20;
		else if (strType.equals("java.sql.Blob"))
			colType = 21;
		else if (strType.equals("java.sql.Clob"))
			colType = 22;
		else
			colType = 24;
		return colType;
	}
	
	public Field getBeanProperty()
	{
		return beanProperty;
	}
	
	public ColumnAttribute getColumnAttribute()
	{
		return columnAttribute;
	}
	
	public int getColumnType()
	{
		return columnType;
	}
	
	/**
	 * Delegates to the ColumnAttribute; the name-based loadProperty looks the column up in the
	 * result set by this name.
	 */
	public String getColumnName()
	{
		return columnAttribute.getColumnName();
	}
	
	/**
	 * Returns the flag int given to the ColumnAttribute constructor, which is 0 when its
	 * single-argument constructor was used.
	 */
	public int getColumnAttributeValue()
	{
		return columnAttribute.getColumnAttributeValue();
	}
	
	/**
	 * Binds SQL NULL of the given java.sql.Types code, for callers that know the column's type but
	 * have no value.
	 */
	public static void setPSVariableNull(PreparedStatement ps, int sqlType, int index)
		throws SQLException
	{
		ps.setNull(index, sqlType);
	}
	
	/**
	 * Binds a value whose type is known only at run time: getColumnType is applied to
	 * obj.getClass().getName(), so a boxed int arrives as java.lang.Integer, code 9, and goes
	 * through setInt. Primitive codes 0 to 6 cannot come up here because obj is always an object.
	 */
	public static void setPSVariable(PreparedStatement ps, Object obj, int index)
		throws SQLException, DataTransferException
	{
		if (obj == null)
		{
			// A null has no class to derive a code from, so it is bound untyped before the lookup.
			ps.setObject(index, null);
			return;
		}
		
		// Only exact class names match: a ByteArrayInputStream gets code 24, not 20, and goes to
		// serialization instead of setBinaryStream.
		int colType = getColumnType(obj.getClass().getName());
		
		try
		{
			switch (colType)
			{
			case 7:
				ps.setByte(index, ((Byte) obj).byteValue());
				break;
			case 8:
				ps.setShort(index, ((Short) obj).shortValue());
				break;
			case 9:
				ps.setInt(index, ((Integer) obj).intValue());
				break;
			case 10:
				ps.setLong(index, ((Long) obj).longValue());
				break;
			case 11:
				ps.setFloat(index, ((Float) obj).floatValue());
				break;
			case 12:
				ps.setDouble(index, ((Double) obj).doubleValue());
				break;
			case 13:
				ps.setBoolean(index, ((Boolean) obj).booleanValue());
				break;
			case 14:
				ps.setBigDecimal(index, (BigDecimal) obj);
				break;
			case 15:
				ps.setString(index, (String) obj);
				break;
			case 16:
				ps.setBytes(index, (byte[]) obj);
				break;
			case 17:
				ps.setDate(index, (Date) obj);
				break;
			case 18:
				ps.setTime(index, (Time) obj);
				break;
			case 19:
				ps.setTimestamp(index, (Timestamp) obj);
				break;
			case 20:
				InputStream dis = (InputStream) obj;
				ps.setBinaryStream(index, dis, dis.available());
				break;
			case 21:
				ps.setBlob(index, (Blob) obj);
				break;
			case 22:
				ps.setClob(index, (Clob) obj);
				break;
			case 23:
				// as string type
				ps.setString(index, obj.toString());
				break;
			case 24:
				// Serializes the value whole; closing the ObjectOutputStream flushes its buffer
				// into baos before the bytes are taken. A value that is not Serializable fails
				// with an IOException, reported below as DataTransferException.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(obj);
				oos.close();
				ps.setBytes(index, baos.toByteArray());
				break;
			default:
				throw new DataTransferException("invalid sql type found: " + colType);
			}
		}
		catch (IOException ioe)
		{
			// The IOException is not passed on, only its message.
			throw new DataTransferException(ioe.getMessage());
		}
	}
	
	/**
	 * Reads this column's field from the bean obj by reflection and binds it to parameter index of
	 * ps, choosing the setter by the code fixed at construction rather than by the value's class.
	 */
	protected void setVariable(PreparedStatement ps, Object obj, int index)
		throws SQLException, DataTransferException
	{
		try
		{
			// A null wrapper value (codes 7 to 13) is bound as SQL NULL of the column's type.
			if (columnType >= 7 && columnType <= 13 && beanProperty.get(obj) == null)
			{
				// The type code indexes DataType.sqlTypeMapping to give the SQL type for setNull,
				// so that table needs an entry at each code that reaches here.
				ps.setNull(index, DataType.sqlTypeMapping[columnType]);
				return;
			}
			switch (columnType)
			{
			// Primitive fields cannot be null, so codes 0 to 6 read through the typed Field
			// getters with no null check.
			case 0:
				ps.setByte(index, beanProperty.getByte(obj));
				break;
			case 1:
				ps.setShort(index, beanProperty.getShort(obj));
				break;
			case 2:
				ps.setInt(index, beanProperty.getInt(obj));
				break;
			case 3:
				ps.setLong(index, beanProperty.getLong(obj));
				break;
			case 4:
				ps.setFloat(index, beanProperty.getFloat(obj));
				break;
			case 5:
				ps.setDouble(index, beanProperty.getDouble(obj));
				break;
			case 6:
				ps.setBoolean(index, beanProperty.getBoolean(obj));
				break;
			// Wrapper values are unboxed here; null ones were bound above.
			case 7:
				ps.setByte(index, ((Byte) beanProperty.get(obj)).byteValue());
				break;
			case 8:
				ps.setShort(index, ((Short) beanProperty.get(obj)).shortValue());
				break;
			case 9:
				ps.setInt(index, ((Integer) beanProperty.get(obj)).intValue());
				break;
			case 10:
				ps.setLong(index, ((Long) beanProperty.get(obj)).longValue());
				break;
			case 11:
				ps.setFloat(index, ((Float) beanProperty.get(obj)).floatValue());
				break;
			case 12:
				ps.setDouble(index, ((Double) beanProperty.get(obj)).doubleValue());
				break;
			case 13:
				ps.setBoolean(index, ((Boolean) beanProperty.get(obj)).booleanValue());
				break;
			case 14:
				ps.setBigDecimal(index, (BigDecimal) beanProperty.get(obj));
				break;
			case 15:
				// A null String is bound as SQL NULL; loadProperty reads SQL NULL back as "", so a
				// null field is stored and then reloads as an empty string.
				String strValue = (String) beanProperty.get(obj);
				if (strValue == null)
					ps.setNull(index, DataType.sqlTypeMapping[columnType]);
				else
					ps.setString(index, strValue);
				break;
			case 16:
				ps.setBytes(index, (byte[]) beanProperty.get(obj));
				break;
			case 17:
				ps.setDate(index, (Date) beanProperty.get(obj));
				break;
			case 18:
				ps.setTime(index, (Time) beanProperty.get(obj));
				break;
			case 19:
				ps.setTimestamp(index, (Timestamp) beanProperty.get(obj));
				break;
			case 20:
				InputStream dis = (InputStream) beanProperty.get(obj);
				// The length passed is the byte count available() reports at bind time.
				ps.setBinaryStream(index, dis, dis.available());
				break;
			case 21:
				ps.setBlob(index, (Blob) beanProperty.get(obj));
				break;
			case 22:
				ps.setClob(index, (Clob) beanProperty.get(obj));
				break;
			case 23:
				// as string type
				ps.setString(index, beanProperty.get(obj).toString());
				break;
			case 24:
				// Same serialization as in setPSVariable; these bytes are what loadProperty case
				// 24 reads back with ObjectInputStream.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(beanProperty.get(obj));
				oos.flush();
				oos.close();
				ps.setBytes(index, baos.toByteArray());
				break;
			default:
				throw new DataTransferException("invalid sql type found: " + columnType);
			}
		}
		catch (IOException ioe)
		{
			throw new DataTransferException(ioe.getMessage());
		}
		catch (IllegalAccessException iae)
		{
			// Field.get and the typed getters throw this when the field is not accessible from
			// here; only its message is carried into the DataTransferException.
			throw new DataTransferException(iae.getMessage());
		}
	}
	
	/**
	 * Reads the column named by getColumnName from the current row of rs and stores it into the
	 * bean obj by reflection. Returns true once the field is set, and false, with the field
	 * untouched, for a code that has no case.
	 */
	protected boolean loadProperty(ResultSet rs, Object obj)
		throws SQLException, DataTransferException
	{
		String colName = getColumnName();
		
		try
		{
			switch (columnType)
			{
			case 0:
				// For primitive fields a SQL NULL arrives as the getter's zero value, 0 or false,
				// and cannot be told apart from a stored zero.
				beanProperty.setByte(obj, rs.getByte(colName));
				break;
			case 1:
				beanProperty.setShort(obj, rs.getShort(colName));
				break;
			case 2:
				beanProperty.setInt(obj, rs.getInt(colName));
				break;
			case 3:
				beanProperty.setLong(obj, rs.getLong(colName));
				break;
			case 4:
				beanProperty.setFloat(obj, rs.getFloat(colName));
				break;
			case 5:
				beanProperty.setDouble(obj, rs.getDouble(colName));
				break;
			case 6:
				beanProperty.setBoolean(obj, rs.getBoolean(colName));
				break;
			case 7:
				// wasNull reports on the last value read, so the column is read first and checked
				// right after; SQL NULL then gives a null wrapper instead of 0.
				byte bValue = rs.getByte(colName);
				beanProperty.set(obj, rs.wasNull() ? null : new Byte(bValue));
				break;
			case 8:
				short sValue = rs.getShort(colName);
				beanProperty.set(obj, rs.wasNull() ? null : new Short(sValue));
				break;
			case 9:
				int iValue = rs.getInt(colName);
				beanProperty.set(obj, rs.wasNull() ? null : new Integer(iValue));
				break;
			case 10:
				long lValue = rs.getLong(colName);
				beanProperty.set(obj, rs.wasNull() ? null : new Long(lValue));
				break;
			case 11:
				float fValue = rs.getFloat(colName);
				beanProperty.set(obj, rs.wasNull() ? null : new Float(fValue));
				break;
			case 12:
				double dValue = rs.getDouble(colName);
				beanProperty.set(obj, rs.wasNull() ? null : new Double(dValue));
				break;
			case 13:
				boolean blValue = rs.getBoolean(colName);
				beanProperty.set(obj, rs.wasNull() ? null : new Boolean(blValue));
				break;
			case 14:
				// Object types such as this take the getter's result as is, so SQL NULL leaves the
				// field null.
				beanProperty.set(obj, rs.getBigDecimal(colName));
				break;
			case 15:
				String strValue = rs.getString(colName);
				// SQL NULL becomes "" rather than null, so a String field is never null after
				// loading.
				beanProperty.set(obj, rs.wasNull() ? "" : strValue);
				break;
			case 16:
				beanProperty.set(obj, rs.getBytes(colName));
				break;
			case 17:
				beanProperty.set(obj, rs.getDate(colName));
				break;
			case 18:
				beanProperty.set(obj, rs.getTime(colName));
				break;
			case 19:
				beanProperty.set(obj, rs.getTimestamp(colName));
				break;
			case 20:
				beanProperty.set(obj, rs.getBinaryStream(colName));
				break;
			case 21:
				beanProperty.set(obj, rs.getBlob(colName));
				break;
			case 22:
				beanProperty.set(obj, rs.getClob(colName));
				break;
			case 24:
				// Expects bytes written by Java serialization, as setVariable case 24 writes them.
				// SQL NULL loads as null.
				InputStream bais = rs.getBinaryStream(colName);
				if (bais == null)
				{
					beanProperty.set(obj, null);
					break;
				}
				// try-with-resources closes the ObjectInputStream, and with it the stream taken
				// from the result set, even when readObject fails.
				try (ObjectInputStream ois = new ObjectInputStream(bais))
				{
					beanProperty.set(obj, ois.readObject());
				}
				break;
			default:
				return false;
			}
		}
		catch (IllegalAccessException iae)
		{
			// Each failure is rethrown as DataTransferException with only its message: field
			// access, a serialized class not on the classpath, or a byte stream that cannot be
			// read.
			throw new DataTransferException(iae.getMessage());
		}
		catch (ClassNotFoundException re)
		{
			throw new DataTransferException(re.getMessage());
		}
		catch (IOException re)
		{
			throw new DataTransferException(re.getMessage());
		}
		
		return true;
	}

	/**
	 * Same as loadProperty above, but the column is picked by its 1-based position instead of by
	 * name.
	 */
	protected boolean loadProperty(ResultSet rs, Object obj, int columnIndex)
		throws SQLException, DataTransferException
	{
		try
		{
			// Same cases and null rules as the name-based overload, case for case; a new type code
			// has to be added to both switches.
			switch (columnType)
			{
			case 0:
				beanProperty.setByte(obj, rs.getByte(columnIndex));
				break;
			case 1:
				beanProperty.setShort(obj, rs.getShort(columnIndex));
				break;
			case 2:
				beanProperty.setInt(obj, rs.getInt(columnIndex));
				break;
			case 3:
				beanProperty.setLong(obj, rs.getLong(columnIndex));
				break;
			case 4:
				beanProperty.setFloat(obj, rs.getFloat(columnIndex));
				break;
			case 5:
				beanProperty.setDouble(obj, rs.getDouble(columnIndex));
				break;
			case 6:
				beanProperty.setBoolean(obj, rs.getBoolean(columnIndex));
				break;
			case 7:
				byte bValue = rs.getByte(columnIndex);
				beanProperty.set(obj, rs.wasNull() ? null : new Byte(bValue));
				break;
			case 8:
				short sValue = rs.getShort(columnIndex);
				beanProperty.set(obj, rs.wasNull() ? null : new Short(sValue));
				break;
			case 9:
				int iValue = rs.getInt(columnIndex);
				beanProperty.set(obj, rs.wasNull() ? null : new Integer(iValue));
				break;
			case 10:
				long lValue = rs.getLong(columnIndex);
				beanProperty.set(obj, rs.wasNull() ? null : new Long(lValue));
				break;
			case 11:
				float fValue = rs.getFloat(columnIndex);
				beanProperty.set(obj, rs.wasNull() ? null : new Float(fValue));
				break;
			case 12:
				double dValue = rs.getDouble(columnIndex);
				beanProperty.set(obj, rs.wasNull() ? null : new Double(dValue));
				break;
			case 13:
				boolean blValue = rs.getBoolean(columnIndex);
				beanProperty.set(obj, rs.wasNull() ? null : new Boolean(blValue));
				break;
			case 14:
				beanProperty.set(obj, rs.getBigDecimal(columnIndex));
				break;
			case 15:
				String strValue = rs.getString(columnIndex);
				beanProperty.set(obj, rs.wasNull() ? "" : strValue);
				break;
			case 16:
				beanProperty.set(obj, rs.getBytes(columnIndex));
				break;
			case 17:
				beanProperty.set(obj, rs.getDate(columnIndex));
				break;
			case 18:
				beanProperty.set(obj, rs.getTime(columnIndex));
				break;
			case 19:
				beanProperty.set(obj, rs.getTimestamp(columnIndex));
				break;
			case 20:
				beanProperty.set(obj, rs.getBinaryStream(columnIndex));
				break;
			case 21:
				beanProperty.set(obj, rs.getBlob(columnIndex));
				break;
			case 22:
				beanProperty.set(obj, rs.getClob(columnIndex));
				break;
			case 24:
				InputStream bais = rs.getBinaryStream(columnIndex);
				if (bais == null)
				{
					beanProperty.set(obj, null);
					break;
				}
				try (ObjectInputStream ois = new ObjectInputStream(bais))
				{
					beanProperty.set(obj, ois.readObject());
				}
				break;
			default:
				// Returns false without touching the field, as the name-based overload does.
				return false;
			}
		}
		catch (IllegalAccessException iae)
		{
			throw new DataTransferException(iae.getMessage());
		}
		catch (ClassNotFoundException re)
		{
			throw new DataTransferException(re.getMessage());
		}
		catch (IOException re)
		{
			throw new DataTransferException(re.getMessage());
		}
		
		return true;
	}
}

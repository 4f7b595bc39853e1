package com.daldeno.injtestapp.db;

import java.sql.Types;

/**
 * Maps Column's type codes (see Column.getColumnType) to java.sql.Types for setNull.
 */
public class DataType
{
	public static final int[] sqlTypeMapping = {
		Types.TINYINT,		// 0 byte
		Types.SMALLINT,		// 1 short
		Types.INTEGER,		// 2 int
		Types.BIGINT,		// 3 long
		Types.REAL,			// 4 float
		Types.DOUBLE,		// 5 double
		Types.BIT,			// 6 boolean
		Types.TINYINT,		// 7 Byte
		Types.SMALLINT,		// 8 Short
		Types.INTEGER,		// 9 Integer
		Types.BIGINT,		// 10 Long
		Types.REAL,			// 11 Float
		Types.DOUBLE,		// 12 Double
		Types.BIT,			// 13 Boolean
		Types.DECIMAL,		// 14 BigDecimal
		Types.VARCHAR,		// 15 String
		Types.VARBINARY,	// 16 byte[]
		Types.DATE,			// 17 Date
		Types.TIME,			// 18 Time
		Types.TIMESTAMP,	// 19 Timestamp
		Types.LONGVARBINARY,// 20 InputStream
		Types.BLOB,			// 21 Blob
		Types.CLOB,			// 22 Clob
		Types.VARCHAR,		// 23 as string
		Types.VARBINARY,	// 24 serialized object
	};
}

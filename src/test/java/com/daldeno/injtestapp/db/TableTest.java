/*
 * Tests the Table layer through DbDriverType. Instance methods create, store and remove write
 * single rows. The static table member loads rows, checks that they exist and iterates over all
 * rows or those matching a condition. Before each test the drivertype table is emptied over a
 * DBInterface connection, so keys, counts and names start fresh. The tests check that new keys are
 * consecutive, that rows created at once from two threads each load back their own name, and that
 * an iterator closed early returns its connection to the pool.
 */
package com.daldeno.injtestapp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.util.GenericDataSource;
import org.junit.Before;
import org.junit.Test;

/** Table's create, load, store, remove and iterator on the local database. */
public class TableTest {

    @Before
    public void emptyTable() throws Exception {
        // Try-with-resources closes the statement and connection even if the delete fails.
        try (Connection con = DBInterface.getConnection(); Statement st = con.createStatement()) {
            st.executeUpdate("delete from drivertype");
        }
    }

    /**
     * Sets a display name and a description, and fails the test unless create reports success.
     */
    private static DbDriverType created(String name) throws Exception {
        DbDriverType dt = new DbDriverType();
        dt.setDispname(name);
        dt.setDescr(name + " driver");
        assertTrue(dt.create());
        return dt;
    }

    @Test
    public void createdRowGetsItsKeyAndIsLoadedStoredAndRemoved() throws Exception {
        DbDriverType first = created("Saturated");
        DbDriverType second = created("Peak and hold");
        assertTrue(first.getID() > 0);
        // Two rows created one after the other get consecutive keys.
        assertEquals(first.getID() + 1, second.getID());

        DbDriverType loaded = (DbDriverType) DbDriverType.table.load(second.getID());
        assertEquals("Peak and hold driver", loaded.getDescr());

        loaded.setDispname("P&H");
        assertTrue(loaded.store());
        assertEquals("P&H", ((DbDriverType) DbDriverType.table.load(second.getID())).getDispname());
        assertEquals("Saturated", ((DbDriverType) DbDriverType.table.load(first.getID())).getDispname());

        assertTrue(DbDriverType.table.exists(first.getID()));
        assertTrue(first.remove());
        assertFalse(DbDriverType.table.exists(first.getID()));
        // Loading a removed key gives null.
        assertNull(DbDriverType.table.load(first.getID()));
    }

    @Test
    public void rowsCreatedAtOnceFromTwoThreadsEachGetTheirOwnKey() throws Exception {
        // synchronizedList, because both threads add to it at once.
        List<DbDriverType> made = java.util.Collections.synchronizedList(new ArrayList<DbDriverType>());
        // Names are the thread name plus the index, a0 to a39 and b0 to b39, so all 80 are unique
        // and a key given to two rows would show up as a mismatched name.
        Runnable creator = () -> {
            try {
                for (int i = 0; i < 40; i++)
                    made.add(created(Thread.currentThread().getName() + i));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        Thread a = new Thread(creator, "a"), b = new Thread(creator, "b");
        a.start();
        b.start();
        a.join();
        b.join();
        assertEquals(80, made.size());
        for (DbDriverType dt : made)
            assertEquals(dt.getDispname(), ((DbDriverType) DbDriverType.table.load(dt.getID())).getDispname());
    }

    @Test
    public void iteratorWalksEveryRowOrTheRowsOfACondition() throws Exception {
        created("A");
        DbDriverType b = created("B");
        created("C");
        List<String> names = new ArrayList<String>();
        for (Iterator it = DbDriverType.table.iterator(); it.hasNext();)
            names.add(((DbDriverType) it.next()).getDispname());
        assertEquals(3, names.size());
        assertTrue(names.containsAll(List.of("A", "B", "C")));

        // equalsCond builds a condition on the iddrivertype column that matches only row B.
        Iterator only = DbDriverType.table.iterator(DbDriverType.table.equalsCond("iddrivertype", b.getID()));
        assertTrue(only.hasNext());
        assertEquals("B", ((DbDriverType) only.next()).getDispname());
        assertFalse(only.hasNext());
        // A condition on an unknown column gives an empty iterator instead of throwing.
        assertFalse(DbDriverType.table.iterator("no_such_column = 1").hasNext());

        // Closed after one of three rows; a use count of 0 shows the connection went back to the
        // pool.
        Table.RowIterator stopped = DbDriverType.table.iterator();
        stopped.next();
        stopped.close();
        assertEquals(0, ((GenericDataSource) DBInterface.getDataSource()).getUseCount());
    }
}

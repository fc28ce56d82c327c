/*
 * Checks MyDBHelper's temporary table of other numbers against the SQLite database of
 * Robolectric's application context. Two rows for one account are inserted, one with status A and
 * one with status P. They are then looked up by number and status, counted per status, and read
 * back for their type, and the table is finally cleared.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDBHelperTest {

    @Test
    public void numbersAreFoundByStatusAndTheirBuComesBackCapitalised() {
        MyDBHelper db = new MyDBHelper(RuntimeEnvironment.getApplication());
        db.fun_insertAll_tbl_temp_other_mdns("ACC1", "9800000001", "9800000001", "MOBILE", "A", "Y", "PREMIUM", "PREPAID", "a@b.in", "Asha");
        db.fun_insertAll_tbl_temp_other_mdns("ACC1", "9800000002", "9800000001", "DATA", "P", "N", "PREMIUM", "POSTPAID", "", "Data card");

        assertTrue(db.fun_select_checkmdnexists("9800000001", "A"));
        assertFalse(db.fun_select_checkmdnexists("9800000002", "A"));
        assertEquals(1, db.fun_select_checkmdncount("A"));
        assertEquals(1, db.fun_select_checkmdncount("P"));
        // The value stored as POSTPAID comes back with only its first letter upper-case, and an
        // unknown number yields an empty string rather than null.
        assertEquals("Postpaid", db.fun_selectAll_tbl_temp_other_mdns_bu_type("9800000002"));
        assertEquals("", db.fun_selectAll_tbl_temp_other_mdns_bu_type("9800000009"));

        db.fun_deleteAll_tbl_temp_other_mdns();
        assertEquals(0, db.fun_select_checkmdncount("A"));
    }
}

/*
 * Robolectric tests of DBHelper's item and sub-item tables, each on a fresh application database.
 * The builders derive every field from the id, so one "|"-joined row string checks all columns at
 * once; item(1, "One") must read back as "1|cat1|One|1|desc1|url1|img1|day1|type1". The tests
 * cover insertion order, counting, update and delete by id, resets, and subCat's selection by a
 * list of ids.
 */
package com.qualatix.BSM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the menu store. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    static Item item(int id, String name) {
        // Judging by the asserted rows, the six-argument constructor fills id, ep_name, is_active,
        // ep_desc, ep_img and last_update; ep_cat, ep_url and type are set separately.
        Item i = new Item(id, name, "1", "desc" + id, "img" + id, "day" + id);
        i.setEp_cat("cat" + id);
        i.setEp_url("url" + id);
        i.setType("type" + id);
        return i;
    }

    /**
     * Joins the nine fields in column order; String.join writes a null field as "null", which is
     * how the getItem assertion sees unfilled columns.
     */
    static String row(Item i) {
        return String.join("|", "" + i.getId(), i.getEp_cat(), i.getEp_name(), i.getIs_active(), i.getEp_desc(),
                i.getEp_url(), i.getEp_img(), i.getLast_update(), i.getType());
    }

    static SubItem subItem(int id, String name) {
        SubItem s = new SubItem();
        s.setId(id);
        s.setCat_name(name);
        s.setIs_active("1");
        s.setCat_desc("desc" + id);
        s.setCat_url("url" + id);
        s.setCat_img("img" + id);
        s.setLast_update("day" + id);
        s.setType("type" + id);
        return s;
    }

    static String row(SubItem s) {
        return String.join("|", "" + s.getId(), s.getCat_name(), s.getIs_active(), s.getCat_desc(),
                s.getCat_url(), s.getCat_img(), s.getLast_update(), s.getType());
    }

    @Test
    public void items() {
        // Holds only because every test starts with an empty database.
        assertTrue(db.isEmpty());
        db.insertItem(item(1, "One"));
        db.insertItem(item(2, "Two"));
        assertFalse(db.isEmpty());
        assertEquals(2, db.getItemsCount());
        assertEquals("1|cat1|One|1|desc1|url1|img1|day1|type1", row(db.getAllItems().get(0)));
        // getItem fills neither ep_cat, ep_url nor type
        assertEquals("2|null|Two|1|desc2|null|img2|day2|null", row(db.getItem(item(2, null))));

        // The match is by id: the name differs from the stored one, yet exactly one row is
        // reported changed and the rows keep their order.
        assertEquals(1, db.updateItem(item(2, "Two again")));
        assertEquals("Two again", db.getAllItems().get(1).getEp_name());

        // Only the id matters here; the name passed is null.
        db.deleteItem(item(1, null));
        assertEquals(1, db.getItemsCount());
        assertEquals(2, db.getAllItems().get(0).getId());

        db.resetMenu();
        assertTrue(db.isEmpty());
    }

    @Test
    public void subItems() {
        db.insertSubItem(subItem(1, "A"));
        db.insertSubItem(subItem(2, "B"));
        db.insertSubItem(subItem(3, "C"));
        assertEquals(1, db.updateSubItem(subItem(3, "C again")));
        assertEquals(3, db.getAllSubItems().size());
        assertEquals("3|C again|1|desc3|url3|img3|day3|type3", row(db.getAllSubItems().get(2)));

        // subCat takes ids as one comma-separated string, spaces allowed, and returns the matching
        // rows, here 1 and 3 in that order, skipping 2.
        assertEquals("1|A|1|desc1|url1|img1|day1|type1", row(db.subCat("1, 3").get(0)));
        assertEquals(2, db.subCat("1, 3").size());
        assertEquals(3, db.subCat("1, 3").get(1).getId());

        db.resetSubMenu();
        assertEquals(0, db.getAllSubItems().size());
    }
}

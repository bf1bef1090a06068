/*
 * Keeps a local SQLite copy of two record kinds: Item rows in the Items table and SubItem rows in
 * Sub_Items, both in Category.db. The insert and update methods copy every field of a model object
 * into ContentValues keyed by the column constants. The read methods rebuild objects by reading
 * cursor columns by position, so they depend on the column order fixed in onCreate. Each row is
 * keyed by the model's own id, which is written into _id on insert and matched by update, delete
 * and lookup. resetMenu and resetSubMenu empty a whole table at once.
 */
package com.qualatix.BSM;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "Category.db";
    public static final String TABLE_NAME = "Items";
    public static final String TABLE_NAME_SUB_ITEM = "Sub_Items";
    /**
     * Projection used only by getItem. It omits ep_cat, so positions differ from the table:
     * ep_name is index 1, ep_url is 4, ep_img is 5 and last_update is 6.
     */
    String allColumns[] = {COLUMN_ID, COLUMN_EP_NAME, COLUMN_STATUS, COLUMN_EP_DESC, COLUMN_EP_URL, COLUMN_EP_IMG, COLUMN_LAST_UPDATE, COLUMN_TYPE};

    public DBHelper(Context context) {
        // Version 1 is passed here; onUpgrade runs only after this number is raised on a device
        // that already has the database.
        super(context, DATABASE_NAME, null, 1);
    }

    public static final String COLUMN_EP_CAT = "ep_cat";
    public static final String COLUMN_CAT_NAME = "cat_name";
    public static final String COLUMN_EP_NAME = "ep_name";
    public static final String COLUMN_STATUS = "is_active";
    public static final String COLUMN_CAT_DESC = "cat_desc";
    public static final String COLUMN_EP_DESC = "ep_desc";
    public static final String COLUMN_EP_URL = "ep_url";
    public static final String COLUMN_CAT_URL = "cat_url";
    public static final String COLUMN_EP_IMG = "ep_img";
    public static final String COLUMN_CAT_IMG = "cat_img";
    public static final String COLUMN_LAST_UPDATE = "last_update";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_ID = "_id";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the cursor indices read in getAllItems: _id 0, ep_cat 1, ep_name
        // 2, is_active 3, ep_desc 4, ep_url 5, ep_img 6, last_update 7, type 8.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_EP_CAT + " TEXT NOT NULL, " +
                COLUMN_EP_NAME + " TEXT NOT NULL, " +
                COLUMN_STATUS + " TEXT NOT NULL, " +
                COLUMN_EP_DESC + " TEXT NOT NULL, " +
                COLUMN_EP_URL + " TEXT NOT NULL, " +
                COLUMN_EP_IMG + " TEXT NOT NULL, " +
                COLUMN_LAST_UPDATE + " TEXT NOT NULL, " +
                COLUMN_TYPE + " TEXT NOT NULL" +
                ");";

        // Sub_Items has no ep_cat counterpart, so its indices run one shorter: _id 0, cat_name 1,
        // is_active 2, cat_desc 3, cat_url 4, cat_img 5, last_update 6, type 7. These are the
        // positions getAllSubItems and subCat read.
        String CREATE_TABLE_SUB_MENU = "CREATE TABLE " + TABLE_NAME_SUB_ITEM + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_CAT_NAME + " TEXT NOT NULL, " +
                COLUMN_STATUS + " TEXT NOT NULL, " +
                COLUMN_CAT_DESC + " TEXT NOT NULL, " +
                COLUMN_CAT_URL + " TEXT NOT NULL, " +
                COLUMN_CAT_IMG + " TEXT NOT NULL, " +
                COLUMN_LAST_UPDATE + " TEXT NOT NULL, " +
                COLUMN_TYPE + " TEXT NOT NULL" +
                ");";
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_TABLE_SUB_MENU);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops both tables and recreates them empty, so every stored row is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SUB_ITEM);
        onCreate(db);
    }

    public boolean insertItem(Item objitem) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The model's id is stored as _id rather than letting AUTOINCREMENT choose one, so row
        // keys match the ids carried by the objects. Every TEXT column is NOT NULL, so a null
        // getter value makes the insert fail.
        values.put(COLUMN_ID, objitem.getId());
        values.put(COLUMN_EP_CAT, objitem.getEp_cat());
        values.put(COLUMN_EP_NAME, objitem.getEp_name());
        values.put(COLUMN_STATUS, objitem.getIs_active());
        values.put(COLUMN_EP_DESC, objitem.getEp_desc());
        values.put(COLUMN_EP_URL, objitem.getEp_url());
        values.put(COLUMN_EP_IMG, objitem.getEp_img());
        values.put(COLUMN_LAST_UPDATE, objitem.getLast_update());
        values.put(COLUMN_TYPE, objitem.getType());

        // Whatever insert reports, including -1 for a failed row, the method returns true.
        db.insert(TABLE_NAME, null, values);
        return true;
    }

    public boolean insertSubItem(SubItem objSubItem) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, objSubItem.getId());
        values.put(COLUMN_CAT_NAME, objSubItem.getCat_name());
        values.put(COLUMN_STATUS, objSubItem.getIs_active());
        values.put(COLUMN_CAT_DESC, objSubItem.getCat_desc());
        values.put(COLUMN_CAT_URL, objSubItem.getCat_url());
        values.put(COLUMN_CAT_IMG, objSubItem.getCat_img());
        values.put(COLUMN_LAST_UPDATE, objSubItem.getLast_update());
        values.put(COLUMN_TYPE, objSubItem.getType());

        db.insert(TABLE_NAME_SUB_ITEM, null, values);
        return true;
    }

    //Query Single Item
    @SuppressWarnings("unused")
    public Item getItem(Item i) {

        SQLiteDatabase db = this.getReadableDatabase();

        // Looks the row up by the id of the passed Item; only its id is read.
        Cursor cursor = db.query(TABLE_NAME, allColumns, COLUMN_ID + "=?",
                new String[]{String.valueOf(i.getId())}, null, null, null, null);

        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        // Builds the result with the six-argument constructor. Indices 1, 2, 3, 5 and 6 of
        // allColumns give ep_name, is_active, ep_desc, ep_img and last_update, so ep_cat, ep_url
        // and type stay null.
        Item item = new Item(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3), cursor.getString(5), cursor.getString(6));
        cursor.close();
        return item;
    }

    //Can return "0" in case of no items
    public int getItemsCount() {
        // Counts by loading every row and asking the cursor for its size. isEmpty answers a
        // similar question with SELECT COUNT(*) instead.
        String countQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    //Update One Item
    public int updateItem(Item item) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // _id is rewritten with the value it is matched on, so the key never changes. The return
        // value is the number of rows updated, which is 0 when no row has this id.
        values.put(COLUMN_ID, item.getId());
        values.put(COLUMN_EP_CAT, item.getEp_cat());
        values.put(COLUMN_EP_NAME, item.getEp_name());
        values.put(COLUMN_STATUS, item.getIs_active());
        values.put(COLUMN_EP_DESC, item.getEp_desc());
        values.put(COLUMN_EP_URL, item.getEp_url());
        values.put(COLUMN_EP_IMG, item.getEp_img());
        values.put(COLUMN_LAST_UPDATE, item.getLast_update());
        values.put(COLUMN_TYPE, item.getType());

        return db.update(TABLE_NAME, //table
                values, // column/value
                COLUMN_ID + " = ? ", // selections
                new String[]{String.valueOf(item.getId())}); //selection args

    }

    //Update One Sub Item
    public int updateSubItem(SubItem sub_item) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Same pattern as updateItem, but on Sub_Items and with the cat_ columns.
        values.put(COLUMN_ID, sub_item.getId());
        values.put(COLUMN_CAT_NAME, sub_item.getCat_name());
        values.put(COLUMN_STATUS, sub_item.getIs_active());
        values.put(COLUMN_CAT_DESC, sub_item.getCat_desc());
        values.put(COLUMN_CAT_URL, sub_item.getCat_url());
        values.put(COLUMN_CAT_IMG, sub_item.getCat_img());
        values.put(COLUMN_LAST_UPDATE, sub_item.getLast_update());
        values.put(COLUMN_TYPE, sub_item.getType());

        return db.update(TABLE_NAME_SUB_ITEM, //table
                values, // column/value
                COLUMN_ID + " = ? ", // selections
                new String[]{String.valueOf(sub_item.getId())}); //selection args

    }

    //Delete One Item
    public void deleteItem(Item item) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Deletes by id only; when no row matches, nothing happens and no error is raised.
        db.delete(TABLE_NAME, //table name
                COLUMN_ID + " = ? ",  // selections
                new String[]{String.valueOf(item.getId())}); //selections args

        db.close();

    }

    //Get All Items
    public List<Item> getAllItems() {
        List<Item> items = new ArrayList<Item>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        // SELECT * returns columns in table order, which the setters below rely on. An empty table
        // skips the loop and returns an empty list.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Item item = new Item();
                // _id comes back as text and is parsed to int; the column is an INTEGER primary
                // key, so the parse sees digits.
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setEp_cat(cursor.getString(1));
                item.setEp_name(cursor.getString(2));
                item.setIs_active(cursor.getString(3));
                item.setEp_desc(cursor.getString(4));
                item.setEp_url(cursor.getString(5));
                item.setEp_img(cursor.getString(6));
                item.setLast_update(cursor.getString(7));
                item.setType(cursor.getString(8));
                // Adding item to list
                items.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return item list
        return items;
    }

    //Get All Sub Items
    public List<SubItem> getAllSubItems() {
        List<SubItem> items = new ArrayList<SubItem>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME_SUB_ITEM;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SubItem item = new SubItem();
                // Indices follow the Sub_Items layout, in which cat_name sits at 1 and not 2.
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setCat_name(cursor.getString(1));
                item.setIs_active(cursor.getString(2));
                item.setCat_desc(cursor.getString(3));
                item.setCat_url(cursor.getString(4));
                item.setCat_img(cursor.getString(5));
                item.setLast_update(cursor.getString(6));
                item.setType(cursor.getString(7));
                // Adding sub item to list
                items.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return sub item list
        return items;
    }

    //Check if Table is Empty
    public boolean isEmpty() {
        Cursor cursor = this.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + TABLE_NAME, null);
        // A missing or empty cursor is treated as an empty table.
        if (cursor != null && cursor.moveToFirst()) {
            // Zero count means empty table.
            boolean empty = cursor.getInt(0) <= 0;
            cursor.close();
            return empty;
        }
        return true;
    }

    public List<SubItem> subCat(String id) {
        List<SubItem> sub_item = new ArrayList<SubItem>();

        SQLiteDatabase db = this.getReadableDatabase();

        // id is a comma separated list of ids, bound one placeholder each
        String[] ids = id == null ? new String[0] : id.split(",");
        // Builds one placeholder per id. For example, "3, 7" splits to "3" and " 7", trimming
        // makes them "3" and "7", and the query becomes WHERE _id IN (?,?) with those two bound. A
        // null id gives no ids at all.
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            // Trimming is needed because spaces after commas would otherwise be bound as part of
            // the value and match no row.
            ids[i] = ids[i].trim();
            placeholders.append(i == 0 ? "?" : ",?");
        }
        String select = "SELECT  * FROM " + TABLE_NAME_SUB_ITEM + " WHERE _id IN (" + placeholders + ")";
        // Ids are passed as bind arguments rather than joined into the SQL, so their text never
        // becomes part of the statement.
        Cursor c = db.rawQuery(select, ids);
        if (c.moveToFirst()) {
            do {
                SubItem item = new SubItem();
                // Reads columns in Sub_Items table order, the same as getAllSubItems. Rows come
                // back in the order SQLite returns them, not in the order the ids were given.
                item.setId(Integer.parseInt(c.getString(0)));
                item.setCat_name(c.getString(1));
                item.setIs_active(c.getString(2));
                item.setCat_desc(c.getString(3));
                item.setCat_url(c.getString(4));
                item.setCat_img(c.getString(5));
                item.setLast_update(c.getString(6));
                item.setType(c.getString(7));
                // Adding sub item to list
                sub_item.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return sub_item;

    }

    public void resetMenu() {
        SQLiteDatabase db = this.getReadableDatabase();
        // A null where clause deletes every row in Items; Sub_Items is left untouched.
        db.delete(TABLE_NAME, null, null);
    }

    public void resetSubMenu() {
        // Clears only Sub_Items, independent of resetMenu.
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(TABLE_NAME_SUB_ITEM, null, null);
    }
}

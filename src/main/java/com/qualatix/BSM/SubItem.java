/*
 * Holds one sub-category row: an int id plus cat_name, is_active, cat_desc, cat_url, cat_img,
 * last_update and type as strings. Each field has a getter and a setter, with no checks.
 * DBHelper's insertSubItem, updateSubItem, getAllSubItems and subCat take or return these objects,
 * as the tests show.
 */
package com.qualatix.BSM;

public class SubItem {
    int id;
    String cat_name, is_active, cat_desc, cat_url, cat_img, last_update, type;

    /**
     * Leaves id at 0 and every String null until the setters are called.
     */
    public SubItem() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getCat_desc() {
        return cat_desc;
    }

    public void setCat_desc(String cat_desc) {
        this.cat_desc = cat_desc;
    }

    public String getCat_url() {
        return cat_url;
    }

    public void setCat_url(String cat_url) {
        this.cat_url = cat_url;
    }

    public String getCat_img() {
        return cat_img;
    }

    public void setCat_img(String cat_img) {
        this.cat_img = cat_img;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

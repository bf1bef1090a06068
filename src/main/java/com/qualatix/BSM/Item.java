/*
 * Plain holder for one Items row, with one field per column of that table. DBHelper fills it
 * through the setters when reading all rows, and through the six-argument constructor when reading
 * a single row.
 */
package com.qualatix.BSM;

public class Item {
    int id;
    /**
     * All fields are package-visible Strings except id. They stay null until set, and DBHelper's
     * NOT NULL columns reject a null on insert.
     */
    String ep_name, is_active, ep_desc, ep_url, ep_img, last_update, ep_cat, type;

    public Item() {

    }

    /**
     * Leaves ep_cat, ep_url and type null. DBHelper.getItem relies on this form, since its
     * projection supplies only these six values.
     */
    public Item(int id, String ep_name, String is_active, String ep_desc, String ep_img, String last_update) {
        this.id = id;
        this.ep_name = ep_name;
        this.is_active = is_active;
        this.ep_desc = ep_desc;
        this.ep_img = ep_img;
        this.last_update = last_update;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEp_cat() {
        return ep_cat;
    }

    public void setEp_cat(String ep_cat) {
        this.ep_cat = ep_cat;
    }

    public String getEp_name() {
        return ep_name;
    }

    public void setEp_name(String ep_name) {
        this.ep_name = ep_name;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getEp_desc() {
        return ep_desc;
    }

    public void setEp_desc(String ep_desc) {
        this.ep_desc = ep_desc;
    }

    public String getEp_url() {
        return ep_url;
    }

    public void setEp_url(String ep_url) {
        this.ep_url = ep_url;
    }

    public String getEp_img() {
        return ep_img;
    }

    public void setEp_img(String ep_img) {
        this.ep_img = ep_img;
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

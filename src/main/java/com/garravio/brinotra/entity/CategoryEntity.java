/*
 * Holds one category item: a checked flag, an icon URL, an id and a text value. Gson's
 * @SerializedName maps the JSON keys "icon" and "cid" onto the url and cid fields.
 */
package com.garravio.brinotra.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryEntity {

    @Expose
    private boolean isChecked = false;

    @SerializedName("icon")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @SerializedName("cid")
    private int cid;

    public void setCid(int value) {
        this.cid = value;
    }

    public int getCid() {
        return this.cid;
    }

    private String val;

    public void setVal(String value) {
        this.val = value;
    }

    public String getVal() {
        return this.val;
    }

}

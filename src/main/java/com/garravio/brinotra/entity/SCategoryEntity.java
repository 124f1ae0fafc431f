/*
 * Pairs an int scid with a string val. CategoryListEntity keeps a list of these beside its
 * CategoryEntity list, and unlike CategoryEntity this class has no Gson annotations.
 */
package com.garravio.brinotra.entity;

public class SCategoryEntity {

    private int scid;

    public void setScid(int value) {
        this.scid = value;
    }

    public int getScid() {
        return this.scid;
    }

    private String val;

    public void setVal(String value) {
        this.val = value;
    }

    public String getVal() {
        return this.val;
    }

}

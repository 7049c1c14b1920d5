package com.igaworks.adpopcorn.cores.model;

public class SubTab {
    private int subTabNo;
    private String subTabTitle;

    public void setSubTabNo(int subTabNo) {
        this.subTabNo = subTabNo;
    }

    public void setSubTabTitle(String subTabTitle) {
        this.subTabTitle = subTabTitle;
    }

    public int getSubTabNo() {
        return subTabNo;
    }

    public String getSubTabTitle() {
        return subTabTitle;
    }
}

package com.igaworks.adpopcorn.cores.model;

/** An entry of the customer-support screen. */
public class CampaignItem {
    private String auth;
    private String source;
    private int typeCode;
    private String title;

    public String getAuth() {
        return auth;
    }

    public String getSource() {
        return source;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }
}

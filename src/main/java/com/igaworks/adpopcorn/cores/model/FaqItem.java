package com.igaworks.adpopcorn.cores.model;

/** An entry of the customer-support screen. */
public class FaqItem {
    private String link;
    private String title;

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

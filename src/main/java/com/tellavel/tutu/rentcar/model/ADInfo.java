package com.tellavel.tutu.rentcar.model;

/**
 * One banner image of the home page.
 */
public class ADInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

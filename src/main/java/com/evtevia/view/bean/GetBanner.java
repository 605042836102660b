/*
 * Holds one banner's three strings, fixed by the constructor and exposed only through getters, so
 * an instance never changes after creation. toString joins all three fields into one line.
 */
package com.evtevia.view.bean;

/**
 * One home banner: picture name on the server, link it opens, and its title.
 */
public class GetBanner {
    private String imgUrl;
    private String actionUrl;
    private String name;

    public GetBanner(String imgUrl, String actionUrl, String name) {
        this.imgUrl = imgUrl;
        this.actionUrl = actionUrl;
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "GetBanner{imgUrl=" + imgUrl + ", actionUrl=" + actionUrl + ", name=" + name + "}";
    }
}

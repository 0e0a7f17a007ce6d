/*
 * Fields of one home banner card; HomeBannerAdapter parses border and background as color strings.
 */
package com.dradano.cf.home;

public class BannerBean {
    public String tag;
    public String subTag;
    public String subTagLink;
    public String title;
    public String desc;
    public String msdesc;
    public String linkName;
    public String link;
    public String border;
    public String background;
}

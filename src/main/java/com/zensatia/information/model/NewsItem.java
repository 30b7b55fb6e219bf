package com.zensatia.information.model;

/**
 * One headline of a news list.
 */
public class NewsItem {
    public String title;
    public String category;
    public String link;
    public String image;
    public String author;
}

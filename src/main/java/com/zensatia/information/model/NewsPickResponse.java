/*
 * Wraps a titled list of news items and derives the distinct categories among them.
 */
package com.zensatia.information.model;

import java.util.ArrayList;
import java.util.List;

public class NewsPickResponse {

    public String title;

    public List<NewsItem> items;

    /**
     * Categories come out in first-seen order with duplicates dropped, e.g. A, B, A gives [A, B];
     * the list is empty when items is null or empty.
     */
    public List<String> getAllCategories() {
        List<String> list = new ArrayList<>();
        if(items != null && items.size()>0) {
            for(NewsItem item : items) {
                if(!list.contains(item.category))
                    list.add(item.category);
            }
        }
        return list;
    }

    /**
     * Returns the stored list itself, so callers see and change the same list; null if none was
     * set.
     */
    public List<NewsItem> getNews() {
        return items;
    }
}

/*
 * Adds a page of items under "Items", the total under "Count" and the page count under "PageCount"
 * to the basic response; both numbers stay 0 until set, and addItem appends to the collection
 * currently held.
 */
package com.welrivex.extern.frm.model;

import java.util.ArrayList;
import java.util.Collection;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response with a page of items: {"Result":0,"Items":[{...}],"Count":45,"PageCount":3,...}.
 */
public class MapListResponse extends BasicResponse
{
    @JsonProperty("Items")
    private Collection<Item> items = new ArrayList<Item>();

    @JsonProperty("Count")
    private int count = 0;

    @JsonProperty("PageCount")
    private int pageCount = 0;

    public Collection<Item> getItems()
    {
        return items;
    }

    public void setItems(Collection<Item> items)
    {
        this.items = items;
    }

    public void addItem(Item item)
    {
        items.add(item);
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public int getPageCount()
    {
        return pageCount;
    }

    /**
     * Nothing here derives the page count from Count or the items, so it stays 0 unless a caller
     * sets it.
     */
    public void setPageCount(int pageCount)
    {
        this.pageCount = pageCount;
    }
}

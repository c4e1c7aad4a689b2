/*
 * Adds an item collection under the JSON key "Items" to the inherited params; it starts as an
 * empty list, and addItem appends to whatever collection setItems last put in.
 */
package com.welrivex.extern.frm.model;

import java.util.ArrayList;
import java.util.Collection;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request with a list of items besides its params: {"Items":[{...}],"Params":{...}}.
 */
public class MapListRequest extends BasicRequest
{
    @JsonProperty("Items")
    private Collection<Item> items = new ArrayList<Item>();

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
}

/*
 * Holds a Uri together with a name, a tag, a map from strings to integers, and an array of column
 * names, all set in the constructor.
 */
package com.hihonor.android.backup.service.logic;

import android.net.Uri;

import java.util.HashMap;

/**
 * QueryParams
 *
 */
public class QueryParams {
    public Uri uri;
    public String name;
    public HashMap<String, Integer> typeMap;
    public String tag;
    public String[] columns;

    /**
     * QueryParams
     *
     * @param uri Uri
     * @param name String
     * @param typeMap HashMap<String, Integer>
     * @param tag String
     * @param columns String[]
     */
    public QueryParams(Uri uri,String name, HashMap<String, Integer> typeMap, String tag, String[] columns) {
        this.uri = uri;
        this.name = name;
        this.typeMap = typeMap;
        this.tag = tag;
        // setColumns copies the array and getColumns returns another copy, so later changes to a
        // caller's array never reach the stored one; typeMap, by contrast, is kept and returned by
        // reference.
        setColumns(columns);
    }

    public String getName() {
        return name;
    }

    public HashMap<String, Integer> getTypeMap() {
        return typeMap;
    }

    public String[] getColumns() {
        return columns != null ? columns.clone() : null;
    }

    public String getTag() {
        return tag;
    }

    public Uri getUri() {
        return uri;
    }

    public final void setColumns(String[] columns) {
        if (columns != null) {
            this.columns = columns.clone();
        } else {
            this.columns = null;
        }
    }
}

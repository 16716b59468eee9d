package com.seldetro.modsassembly.constants;

/**
 * JSON field names of a category and of its tab menus.
 */
public class CategoryKeys {
    public static final String idKey = "id";
    public static final String nameKey = "name";
    public static final String countKey = "count";
    public static final String imageKey = "image";
    public static final String thumbnailKey = "thumbnail";
    public static final String disableKey = "disable";
    public static final String menusKey = "menus";
    public static final String catKey = "cat";
}

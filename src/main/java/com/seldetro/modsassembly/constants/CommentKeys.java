package com.seldetro.modsassembly.constants;

/**
 * JSON field names of a comment and of its replies.
 */
public class CommentKeys {
    public static final String commentKey = "content";
    public static final String commentDateKey = "date";
    public static final String childsKey = "childs";
}

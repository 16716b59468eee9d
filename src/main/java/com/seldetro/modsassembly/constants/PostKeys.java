/*
 * Key strings for reading a post's JSON fields; each value has to match the field name in the
 * server's post objects, so only the constant names are free to change.
 */
package com.seldetro.modsassembly.constants;

/**
 * JSON field names of a post.
 */
public class PostKeys {
    public static final String postIdKey = "id";
    public static final String nameKey = "name";
    public static final String postLikeKey = "likes";
    public static final String viewsKey = "views";
    public static final String downloadKey = "downloads";
    public static final String descriptionKey = "description";
    public static final String versionKey = "version";
    public static final String thumbnailKey = "thumbnail";
    public static final String imageKey = "image";
    public static final String fileKey = "file";
}

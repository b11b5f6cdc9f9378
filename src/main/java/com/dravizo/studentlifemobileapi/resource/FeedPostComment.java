package com.dravizo.studentlifemobileapi.resource;

/**
 * Marks a resource that is a comment of a feed thread (e.g. {@link CampusWallComment})
 */
public interface FeedPostComment {
}

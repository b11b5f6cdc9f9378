package com.dravizo.studentlifemobileapi.resource;

/**
 * Marks a resource that is a thread of a feed (e.g. {@link CampusWallThread})
 */
public interface FeedPostThread {
}

/*
 * Declares one method that reports an object's ContentType to callers.
 */
package app.rating.api;

import analytics.ContentType;

public interface Typed {
    ContentType getType();
}

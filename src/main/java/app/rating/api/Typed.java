package app.rating.api;

import content.ContentType;

/**
 * Implemented by values that report their ContentType through getType.
 */
public interface Typed {
    ContentType getType();
}

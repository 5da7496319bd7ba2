/*
 * Exposes a single fixed integer constant as a static field for callers.
 */
package app.media.config;

public final class MediaBrowserIds {
  public static final int allowed_media_browser_callers = 2132148224;
}

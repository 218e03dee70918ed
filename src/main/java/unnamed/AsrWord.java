package unnamed;

/**
 * A word of a speech recognition result, as ItemSource lists them. No file of the app reads a
 * member of it.
 */
public final class AsrWord {
}

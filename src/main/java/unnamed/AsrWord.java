package unnamed;

/** A word that speech recognition heard; nothing in the app reads its fields. */
public final class AsrWord {
}

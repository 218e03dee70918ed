package unnamed;

/** A word that speech recognition heard. */
public final class AsrWord {

    private String word;

    public String getWord() {
        return word;
    }
}

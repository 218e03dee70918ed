package unnamed;

/** The file transcription's result, as the speech engine gives it in JSON: its heard words. */
public final class AsrResponse {

    private ItemSource itemSource;

    public ItemSource getItemSource() {
        return itemSource;
    }
}

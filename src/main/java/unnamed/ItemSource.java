package unnamed;

import java.util.List;

public final class ItemSource {
    public final List<AsrWord> getItems() {
        throw null;
    }
}

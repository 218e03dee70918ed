/*
 * Holds a list of AsrWord entries and exposes it through a getter.
 */
package unnamed;

import java.util.List;

public final class ItemSource {
    private List<AsrWord> items;

    public final List<AsrWord> getItems() {
        return items;
    }
}

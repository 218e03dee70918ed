package com.prirator.api.request;

/**
 * How a doc list draws its rows: the screen's mode (displayMode: 0 browsing, 1 to 3 saving or
 * moving, 4 picking files to send), the row kind ("DocType" rows show the expiry button), where the
 * list comes from ("Share"), and whether rows show their path.
 */
public class DocItemParams {

    public int displayMode;
    public String itemType = "";
    public String fromType = "";
    public String bizType = "";
    public String scene = "";
    public boolean showPath;
    public boolean isEditable;
    public boolean selectable = true;
    public boolean inTrash;

    public int getDisplayMode() {
        return displayMode;
    }

    public String getItemType() {
        return itemType;
    }

    public String getFromType() {
        return fromType;
    }

    public boolean isShowPath() {
        return showPath;
    }

    /** Builds the params; Builder and DocItemParamsBuilder are the same builder. */
    public static class DocItemParamsBuilder {

        private final DocItemParams params = new DocItemParams();

        public DocItemParams build() {
            return params;
        }

        public DocItemParamsBuilder setMoveMode(int moveMode) {
            params.displayMode = moveMode;
            return this;
        }

        /** Rows that carry an expiry get the button that changes it. */
        public DocItemParamsBuilder setShowExpireTime(boolean showExpireTime) {
            params.itemType = showExpireTime ? "DocType" : "";
            return this;
        }

        public DocItemParamsBuilder setInTrash(boolean inTrash) {
            params.inTrash = inTrash;
            params.showPath = inTrash;
            return this;
        }

        public DocItemParamsBuilder setSelectable(boolean selectable) {
            params.selectable = selectable;
            return this;
        }

        public DocItemParamsBuilder setFrom(String fromType) {
            params.fromType = fromType;
            return this;
        }

        public DocItemParamsBuilder setBizType(String bizType) {
            params.bizType = bizType;
            return this;
        }
    }

    public static class Builder extends DocItemParamsBuilder {
    }
}

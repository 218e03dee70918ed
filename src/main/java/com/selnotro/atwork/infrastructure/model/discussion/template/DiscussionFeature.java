package com.selnotro.atwork.infrastructure.model.discussion.template;

import java.util.List;

/**
 * One entry (feature) of a discussion's template: where it shows (layout), what it opens
 * (definitions) and the server's own form of it (rawFeatureData).
 */
public class DiscussionFeature {

    private String id;

    private String feature;

    private String name;

    private String icon;

    private int sort;

    private List<String> layout;

    private DiscussionDefinition definitions;

    private String rawFeatureData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<String> getLayout() {
        return layout;
    }

    public void setLayout(List<String> layout) {
        this.layout = layout;
    }

    public DiscussionDefinition getDefinitions() {
        return definitions;
    }

    public void setDefinitions(DiscussionDefinition definitions) {
        this.definitions = definitions;
    }

    public String getRawFeatureData() {
        return rawFeatureData;
    }

    public void setRawFeatureData(String rawFeatureData) {
        this.rawFeatureData = rawFeatureData;
    }
}

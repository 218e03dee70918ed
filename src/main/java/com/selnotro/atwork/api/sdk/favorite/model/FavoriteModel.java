package com.selnotro.atwork.api.sdk.favorite.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorites list query's answers.
 */
public class FavoriteModel {

    /**
     * One page of a user's favorites changed since a time: the favorites as the server holds them,
     * the ids of those removed since, and how many the user has in all.
     */
    public static class FavoriteResult {

        @SerializedName("favorites")
        public List<FavoriteResponseModel> favorites = new ArrayList<>();

        @SerializedName("favorites_ids")
        public List<String> favoriteIds = new ArrayList<>();

        @SerializedName("total")
        public long total;
    }
}

/*
 * One page of favorites with the server's total count and the ids; both lists start empty rather
 * than null.
 */
package com.selnotro.atwork.api.sdk.favorite.model;

import com.w6s.model.favorite.Favorite;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListResult {

    public long total;

    public List<Favorite> favorites = new ArrayList<>();

    public List<String> favoriteIds = new ArrayList<>();

}

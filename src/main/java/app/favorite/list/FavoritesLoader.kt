/*
 * Reads all favorites from FavoriteDao off the main thread and stores them in FavoriteCache before
 * returning that same list to the loader's callbacks.
 */
package app.favorite.list

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.velbevan.cache.FavoriteCache
import com.velbevan.db.service.dao.FavoriteDao
import com.w6s.model.favorite.Favorite

class FavoritesLoader(context: Context) : AsyncTaskLoader<List<Favorite>>(context) {
  override fun loadInBackground(): List<Favorite> {
    val favorites = FavoriteDao.instance.queryAllFavorites()
    FavoriteCache.instance.putFavorites(favorites)
    return favorites
  }
}

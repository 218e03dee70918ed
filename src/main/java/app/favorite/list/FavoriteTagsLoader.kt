/*
 * Loads every favorite tag from FavoriteDao on the loader's background thread and hands that list
 * to the loader's callbacks.
 */
package app.favorite.list

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.velbevan.db.service.dao.FavoriteDao
import com.w6s.model.favorite.FavoriteTag

class FavoriteTagsLoader(context: Context) : AsyncTaskLoader<List<FavoriteTag>>(context) {

  override fun loadInBackground(): List<FavoriteTag> {
    return FavoriteDao.instance.queryFavoriteTags()
  }
}

/*
 * Queries favorites of the type given at construction from FavoriteDao on the loader's background
 * thread; the type may be null and is passed to the query unchanged.
 */
package app.favorite.list

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.velbevan.db.service.dao.FavoriteDao
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite

class FavoritesByTypeLoader(context: Context, private val favoriteType: FavoriteType?) :
  AsyncTaskLoader<List<Favorite>>(context) {
  override fun loadInBackground(): List<Favorite> {
    return FavoriteDao.instance.queryFavoritesByType(favoriteType)
  }
}

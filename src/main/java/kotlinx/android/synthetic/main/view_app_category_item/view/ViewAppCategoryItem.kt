package kotlinx.android.synthetic.main.view_app_category_item.view

import android.view.View
import android.widget.TextView
import com.selnotro.atwork.oct.R

/** The views of view_app_category_item, looked up inside the view that holds them. */
val View.tvAppCategory: TextView
    get() = findViewById(R.id.tvAppCategory)

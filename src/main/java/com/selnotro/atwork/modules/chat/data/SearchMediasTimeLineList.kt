package com.selnotro.atwork.modules.chat.data

import com.selnotro.atwork.infrastructure.model.file.MediaItem

/** The chat media search's rows, with each date's media under that date in mediaMap. */
class SearchMediasTimeLineList<T> : ArrayList<T>() {

    val mediaMap = mutableMapOf<String, MutableList<MediaItem>>()
}

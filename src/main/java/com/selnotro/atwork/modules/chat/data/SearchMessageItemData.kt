package com.selnotro.atwork.modules.chat.data

/** One row of the chat media search: a date's header (isDate), or the grid of that date's media. */
class SearchMessageItemData(val date: String, val isDate: Boolean)

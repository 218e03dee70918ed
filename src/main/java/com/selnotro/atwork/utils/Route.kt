package com.selnotro.atwork.utils

/** Where opening the mail entry leads: the accounts, one message, or an account's inbox. */
enum class Route {
    ROUTE_ACCOUNTS_LIST,
    ROUTE_MESSAGE,
    ROUTE_MESSAGE_LIST
}

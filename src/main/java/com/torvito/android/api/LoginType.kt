package com.torvito.android.api

/**
 * How the user signed in; the name is part of tracked labels and is stored with valueOf.
 */
enum class LoginType {
    Email,
    Facebook,
    Google,
    MagicLink,
    Prismashop,
    Unknown
}

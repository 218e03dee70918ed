package com.prirator.docops

/*
 * The acl bits as the screens test them on an Int. 0x4000 and 0x8000 are the manage bits (members, settings; delete),
 * 0x10000 lets the user add files and folders.
 */

@JvmName("isFlag0x4SetOf")
fun Int.isFlag0x4Set() = isFlag0x4Set(this)

@JvmName("isFlag0x4000SetOf")
fun Int.isFlag0x4000Set() = isFlag0x4000Set(this)

@JvmName("isFlag0x8000SetOf")
fun Int.isFlag0x8000Set() = isFlag0x8000Set(this)

/** May change the space's settings. */
val Int.hasSettingAuth: Boolean get() = isFlag0x4000Set(this)

/** May delete the space. */
val Int.hasDeleteAuth: Boolean get() = isFlag0x8000Set(this)

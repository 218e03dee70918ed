package com.prirator.docops

/*
 * The acl bits a user holds on a doc or volume, as the screens test them:
 * 0x4 preview, 0x8 download, 0x10 edit, 0x20 rename, 0x40 move, 0x80 copy, 0x100 delete, 0x200 send,
 * 0x400 share, 0x800 attributes, 0x1000 open in other apps, 0x4000 view the assistant members (and the
 * space's settings), 0x8000 manage them (and delete the space), 0x10000 add files and folders.
 */

@JvmName("isFlag0x4SetOf")
fun Int.isFlag0x4Set() = isFlag0x4Set(this)

@JvmName("isFlag0x4000SetOf")
fun Int.isFlag0x4000Set() = isFlag0x4000Set(this)

@JvmName("isFlag0x8000SetOf")
fun Int.isFlag0x8000Set() = isFlag0x8000Set(this)

fun canPreview(acl: Int) = isFlag0x4Set(acl)

fun canDownload(acl: Int) = (acl and 0x8) == 0x8

fun canEdit(acl: Int) = isFlag0x10Set(acl)

fun canRename(acl: Int) = isFlag0x20Set(acl)

fun canMove(acl: Int) = isFlag0x40Set(acl)

fun canCopy(acl: Int) = (acl and 0x80) == 0x80

fun canDelete(acl: Int) = isFlag0x100Set(acl)

fun canSend(acl: Int) = (acl and 0x200) == 0x200

fun canShare(acl: Int) = isFlag0x400Set(acl)

fun canViewAttribute(acl: Int) = isFlag0x800Set(acl)

fun canOpenByOthers(acl: Int) = isFlag0x1000Set(acl)

fun canViewAssistMember(acl: Int) = isFlag0x4000Set(acl)

fun canManageAssistMember(acl: Int) = isFlag0x8000Set(acl)

fun canViewMember(acl: Int) = canViewAssistMember(acl)

fun canManageMember(acl: Int) = canManageAssistMember(acl)

fun canUpload(acl: Int) = isFlag0x10000Set(acl)

fun canCreateFolder(acl: Int) = isFlag0x10000Set(acl)

@JvmName("canPreviewOf")
fun Int.canPreview() = canPreview(this)

@JvmName("canEditOf")
fun Int.canEdit() = canEdit(this)

// The same tests under the names the preview screen uses.

fun hasEditPermission(acl: Int) = canEdit(acl)

fun hasMovePermission(acl: Int) = canMove(acl)

fun hasCopyPermission(acl: Int) = canCopy(acl)

fun hasDeletePermission(acl: Int) = canDelete(acl)

fun hasSendPermission(acl: Int) = canSend(acl)

fun hasSharePermission(acl: Int) = canShare(acl)

fun hasAttributePermission(acl: Int) = canViewAttribute(acl)

fun hasOpenByOthersPermission(acl: Int) = canOpenByOthers(acl)

fun hasMemberViewPermission(acl: Int) = canViewAssistMember(acl)

fun hasMemberManagePermission(acl: Int) = canManageAssistMember(acl)

/** May delete the space. */
fun hasDeleteAuthority(acl: Int) = isFlag0x8000Set(acl)

/** May change the space's settings. */
val Int.hasSettingAuth: Boolean get() = isFlag0x4000Set(this)

/** May delete the space. */
val Int.hasDeleteAuth: Boolean get() = hasDeleteAuthority(this)

@JvmName("isOfficeFileOf")
fun String.isOfficeFile() = isOfficeFile(this)

@JvmName("getParentDirNameOf")
fun String.getParentDirName() = getParentDirName(this)

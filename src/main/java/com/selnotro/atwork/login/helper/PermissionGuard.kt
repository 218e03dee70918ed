/*
 * Works out which runtime permissions to request and requests them once before running an action.
 * getPermissions starts from three base permissions and applies BeeWorks rules in order, each
 * adding or removing a single permission or a named group. runWithPermissions requests the result
 * through AndPermission and runs the action whatever the user answers. It then sets enabled to
 * false, so later calls run the action straight away.
 */
package com.selnotro.atwork.login.helper

import android.Manifest
import android.content.Context
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.yanzhenjie.permission.AndPermission
import java.util.Locale

object PermissionGuard {

    /**
     * Kept only in memory in this object; false makes runWithPermissions skip the request.
     */
    var enabled: Boolean = true


    private val basePermissions = arrayListOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)

    fun getPermissions() : Array<String> {

        // A set, so duplicates from overlapping rules collapse; the returned array has no fixed
        // order.
        val permissions = HashSet<String>(basePermissions)

        // Rules apply in order, so a deny rule removes a permission even from the base set and a
        // later allow rule can add it back. With no rules, the base set is returned.
        BeeWorks.getInstance().rules?.forEach {
            if (it.allowed) {
                // 许可具体某个权限
                if (!StringUtils.isEmpty(it.permission)) {
                    permissions.add(it.permission)
                }

                // 许可权限组
                if (!StringUtils.isEmpty(it.group)) {
                    getPermissionsForGroup(it.group!!)?.let { groups ->
                        permissions.addAll(groups)
                    }
                }
            } else {
                // 排除具体某个权限
                if (!StringUtils.isEmpty(it.permission)) {
                    permissions.remove(it.permission)
                }
                // 排除权限组
                if (!StringUtils.isEmpty(it.group)) {
                    getPermissionsForGroup(it.group!!)?.let { groups ->
                        permissions.removeAll(groups)
                    }
                }
            }
        }
        return permissions.toTypedArray()

    }

    fun getPermissionsForGroup(group: String): Array<String>? {
        // Matching ignores case; names other than these four give null, and that rule's group part
        // is skipped.
        return when (group.uppercase(Locale.ROOT)) {
            "LOCATION" -> com.yanzhenjie.permission.runtime.Permission.Group.LOCATION
            "STORAGE" -> com.yanzhenjie.permission.runtime.Permission.Group.STORAGE
            "PHONE" -> com.yanzhenjie.permission.runtime.Permission.Group.PHONE
            "CONTACTS" -> com.yanzhenjie.permission.runtime.Permission.Group.CONTACTS
            else -> null
        }

    }

    /**
     * 申请所需权限后执行 action(无论是否授予), 申请完成后的调用直接执行 action
     */
    fun runWithPermissions(context: Context, action: () -> Unit) {
        if (!PermissionGuard.enabled) {
            action()
            return
        }
        val permissions = getPermissions()
        // Deny rules may remove every permission; then the action runs with no request and enabled
        // stays true.
        if (permissions.isEmpty()) {
            action()
            return
        }
        AndPermission.with(context).runtime().permission(*permissions)
                .onGranted {
                    action()
                    PermissionGuard.enabled = false
                }
                .onDenied {
                    action()
                    PermissionGuard.enabled = false
                }
                .start()
    }
}

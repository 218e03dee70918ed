/*
 * Holds a RoleViewsRepository for the settings screen and nothing else.
 */
package com.prirator.viewmodel

import androidx.lifecycle.ViewModel
import com.prirator.repository.RoleViewsRepository

class DocSettingViewModel : ViewModel() {
    lateinit var repository: RoleViewsRepository
}

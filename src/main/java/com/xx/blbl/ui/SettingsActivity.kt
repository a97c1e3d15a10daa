package com.xx.blbl.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.xx.blbl.ui.fragment.SettingsFragment

/**
 * Holds SettingsFragment, opened from the main screen's settings entry; the fragment's back button
 * finishes it.
 */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, SettingsFragment()).commit()
        }
    }
}

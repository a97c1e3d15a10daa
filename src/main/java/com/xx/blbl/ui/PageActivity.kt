/*
 * Rebuilds the page fragment from the class name that intent() puts under "page" and makes it the
 * whole window's content, so the helper and onCreate must use the same key.
 */
package com.xx.blbl.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Holds a page that brings its own header (BaseFragment.isSettingsPage): settings and sign-in,
 * opened from the main screen; the header's back button finishes it.
 */
class PageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the fragment manager restores the page itself,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val page = supportFragmentManager.fragmentFactory.instantiate(classLoader, intent.getStringExtra("page")!!)
            supportFragmentManager.beginTransaction().replace(android.R.id.content, page).commit()
        }
    }

    companion object {
        fun intent(context: Context, page: Class<out Fragment>): Intent =
            Intent(context, PageActivity::class.java).putExtra("page", page.name)
    }
}

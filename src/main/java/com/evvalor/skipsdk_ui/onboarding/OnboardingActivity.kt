/*
 * Initializes the Facebook SDK and, on first creation only, installs a NavHostFragment for
 * onboarding_navigation as the content view and as the primary navigation fragment.
 */
package com.evvalor.skipsdk_ui.onboarding

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.evvalor.skipsdk_ui.R
import com.facebook.FacebookSdk

class OnboardingActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FacebookSdk.sdkInitialize(applicationContext)
        // After recreation the fragment manager restores the host itself, so adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(R.xml.onboarding_navigation)
            supportFragmentManager.beginTransaction().replace(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        }
    }
}

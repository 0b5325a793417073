/*
 * Wraps the view inflated from fragment_onboarding_startup_fragment and looks up each child view
 * once, as the binding is built, so callers reach them as typed properties. The only way in is the
 * inflate factory, which creates the root before the property lookups run in declaration order.
 */
package com.evvalor.skipsdk_ui.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.evvalor.skipsdk_ui.R

class FragmentOnboardingStartupFragmentBinding private constructor(val root: View) {
    /**
     * requireViewById throws IllegalArgumentException when the id is absent, so a layout missing
     * any of these views fails when the binding is made, not on first use.
     */
    private fun <T : View> find(id: Int): T = ViewCompat.requireViewById(root, id)

    val sandboxText: TextView = find(R.id.sandboxText)
    val emailAddressInput: FrameLayout = find(R.id.emailAddressInput)
    val emailTextField: EditText = find(R.id.emailTextField)
    val passwordInput: FrameLayout = find(R.id.passwordInput)
    val passwordTextField: EditText = find(R.id.passwordTextField)
    val forgotPassword: TextView = find(R.id.forgotPassword)
    val loginButton: Button = find(R.id.loginButton)
    val googleButton: Button = find(R.id.googleButton)
    val facebookButton: Button = find(R.id.facebookButton)
    val dontHaveAnAccountSignUpHere: TextView = find(R.id.dontHaveAnAccountSignUpHere)
    val helpText: TextView = find(R.id.helpText)
    val loader: ProgressBar = find(R.id.loader)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) = FragmentOnboardingStartupFragmentBinding(
            inflater.inflate(R.layout.fragment_onboarding_startup_fragment, parent, attachToParent)
        )
    }
}

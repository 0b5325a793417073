/*
 * Builds the navigation actions that leave the login screen: one to reset password that carries
 * the typed email, and one to create account with no arguments.
 */
package com.evvalor.skipsdk_ui.onboarding.login

import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.evvalor.skipsdk_ui.R

object OnboardingLoginFragmentDirections {
    fun skipMcoSdkUiActionOnboardingstartupfragmentskipToResetpasswordenteremailfragmentskip(email: String): NavDirections =
        object : NavDirections {
            override val actionId = R.id.skip_mco_sdk_ui_action_onboardingstartupfragmentskip_to_resetpasswordenteremailfragmentskip
            // The reset screen's argument key is "email"; the login test reads it back from the
            // new back stack entry.
            override val arguments = bundleOf("email" to email)
        }

    fun actionOnboardingstartupfragmentskipToCreateaccountstartfragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_onboardingstartupfragmentskip_to_createaccountstartfragment)
}

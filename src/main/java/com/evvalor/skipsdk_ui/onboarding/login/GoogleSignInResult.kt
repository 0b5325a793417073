/*
 * Passes a Google account's id token to the activity-scoped LoginViewModel on the main thread. It
 * sends an empty string when the token is null, and does nothing once the fragment has no
 * activity.
 */
package com.evvalor.skipsdk_ui.onboarding.login

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.evvalor.skipshopper.SkipSDK.viewmodel.onboarding.LoginViewModel
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun handleSignInResultAsync(account: GoogleSignInAccount, fragment: Fragment) = withContext(Dispatchers.Main) {
    fragment.activity?.let { ViewModelProvider(it)[LoginViewModel::class.java].loginWithGoogle(account.idToken.orEmpty()) }
}

/*
 * Holds the Google and Facebook sign-in state shared by the screens, plus small Fragment and View
 * extensions for showing and hiding views, hiding the soft keyboard and navigating only when the
 * action is valid. The top-level values belong to the whole process, so every screen sees the same
 * callback manager and Google client.
 */
package com.evvalor.skipsdk_ui.helpers

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

const val GOOGLE_AUTH_RESPONSE_CODE = 9001
const val GOOGLE_SERVER_CLIENT_ID = "placeholder.apps.googleusercontent.com"

/**
 * Declared lateinit, so reading it before some code assigns it throws
 * UninitializedPropertyAccessException.
 */
lateinit var facebookCallbackManager: CallbackManager

val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
    .requestEmail().requestIdToken(GOOGLE_SERVER_CLIENT_ID).build()

var mGoogleSignInClient: GoogleSignInClient? = null

fun View.show() = setVisibility(View.VISIBLE)

fun View.hide() = setVisibility(View.GONE)

fun Fragment.maybeDismissKeyboard() {
    val focused = activity?.currentFocus ?: return
    requireContext().getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(focused.windowToken, 0)
}

/** Navigates only when the current destination has the action. */
fun Fragment.navigateSafe(actionId: Int, args: Bundle? = null) {
    val navController = findNavController()
    // Without this check, a second tap arriving after the first has already navigated would call
    // navigate from a destination that has no such action, and NavController rejects that with an
    // exception.
    if (navController.currentDestination?.getAction(actionId) != null) navController.navigate(actionId, args)
}

fun Fragment.navigateSafe(directions: NavDirections) = navigateSafe(directions.actionId, directions.arguments)

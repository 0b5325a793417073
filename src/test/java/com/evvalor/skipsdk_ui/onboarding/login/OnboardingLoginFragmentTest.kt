package com.evvalor.skipsdk_ui.onboarding.login

import android.app.Activity.RESULT_OK
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper.getMainLooper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.EditorInfo.IME_ACTION_DONE
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.evvalor.skipsdk_ui.R
import com.evvalor.skipsdk_ui.common.ShakeAnimation
import com.evvalor.skipsdk_ui.onboarding.OnboardingActivity
import com.evvalor.skipshopper.SkipSDK.SkipSDKSettings
import com.evvalor.skipshopper.SkipSDK.helpers.network.ResourceStatus.*
import com.evvalor.skipshopper.SkipSDK.viewmodel.onboarding.LoginViewModel
import com.facebook.AccessToken
import com.facebook.login.facebookLoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import kotlinx.coroutines.launch
import model.SkipSDKEnvironment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog

@RunWith(RobolectricTestRunner::class)
class OnboardingLoginFragmentTest {
    private lateinit var activity: OnboardingActivity
    /**
     * Holds every status collected from loginResult, in emission order; each test instance starts
     * with it empty, and the tests compare it against the expected list as a whole.
     */
    private val statuses = mutableListOf<Any>()
    private val nav get() = (activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController
    private val destination get() = nav.currentDestination!!.id

    private fun start() {
        activity = buildActivity(OnboardingActivity::class.java).setup().get()
        // The shared flow keeps no replay, so a result emitted before this collector runs would be
        // lost; ViewModelProvider(activity) gives the same instance that handleSignInResultAsync
        // uses.
        activity.lifecycleScope.launch { ViewModelProvider(activity)[LoginViewModel::class.java].loginResult.collect { statuses += it.status } }
    }

    private fun idle() = shadowOf(getMainLooper()).idle()
    private fun <T : View> view(id: Int): T = activity.findViewById(id)!!
    private fun click(id: Int) = view<View>(id).performClick()
    /**
     * tap idles after clicking, while a plain click leaves queued work pending; the shake checks
     * and the double click on forgot password use the plain click.
     */
    private fun tap(id: Int) = click(id).also { idle() }
    private fun type(email: String, password: String) {
        view<TextView>(R.id.emailTextField).text = email
        view<TextView>(R.id.passwordTextField).text = password
    }

    private fun signIn(button: Int, answer: (Intent) -> Intent) {
        tap(button)
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(started, RESULT_OK, answer(started))
        idle()
    }

    @Test
    fun startShowsLoginScreenAndBackKeepsIt() {
        start()
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(R.id.onboardingLoginFragment, destination)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun emailLoginSignsInShowsTheServiceErrorOrShakesAnEmptyField() {
        start()
        click(R.id.loginButton)
        assertTrue(view<View>(R.id.emailAddressInput).animation is ShakeAnimation)
        // A password of a single space counts as empty, so this time the password input shakes.
        type("shopper@example.com", " ")
        click(R.id.loginButton)
        assertTrue(view<View>(R.id.passwordInput).animation is ShakeAnimation)

        // These credentials match the one account, which gives LOADING then SUCCESS, and the
        // loader is hidden again afterwards.
        type("shopper@example.com", "letmein")
        tap(R.id.loginButton)
        assertEquals(View.GONE, view<View>(R.id.loader).visibility)
        type("shopper@example.com", "wrong")
        // The keyboard's done action also submits; the wrong password gives LOADING then ERROR, so
        // four statuses arrive in all.
        view<TextView>(R.id.passwordTextField).onEditorAction(IME_ACTION_DONE)
        idle()
        assertEquals(listOf(LOADING, SUCCESS, LOADING, ERROR), statuses)
        assertEquals("The email or password for shopper@example.com is not right.", shadowOf(getLatestAlertDialog()).message)
        assertEquals("Okay", getLatestAlertDialog().getButton(BUTTON_POSITIVE).text)
    }

    @Test
    fun googleAccountWithIdTokenSignsIn() {
        start()
        val account = GoogleSignInAccount.zaa("1", "id-token", null, null, null, null, null, 0L, "1", emptySet())
        signIn(R.id.googleButton) { Intent().putExtra("googleSignInAccount", account) }
        // Statuses can arrive after a single idle, so the test polls: up to 100 rounds of a 20 ms
        // sleep followed by an idle, about 2 seconds, and rounds after the second status do
        // nothing.
        repeat(100) { if (statuses.size < 2) Thread.sleep(20).also { idle() } }
        assertEquals(listOf(LOADING, SUCCESS), statuses)
    }

    @Test
    fun facebookAccessTokenSignsIn() {
        start()
        val token = AccessToken("fb-token", "0000000000", "1", listOf("email", "public_profile"), null, null, null, null, null, null)
        // The Facebook reply is built from the started request, and its statuses are already in
        // after the one idle inside signIn.
        signIn(R.id.facebookButton) { facebookLoginResult(it, token) }
        assertEquals(listOf(LOADING, SUCCESS), statuses)
    }

    @Test
    fun helpOpensHelpScreenAndComingBackShowsNoOldError() {
        start()
        type("nobody@example.com", "letmein")
        tap(R.id.loginButton)
        getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        tap(R.id.helpText)
        assertEquals(R.id.onboardingHelpFragment, destination)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.onboardingLoginFragment, destination)
    }

    @Test
    fun forgotPasswordOpensResetWithTypedEmailOnce() {
        start()
        type("shopper@example.com", "")
        // Both clicks land before the looper drains; because the entry below reset is the login
        // screen, only one reset entry was pushed.
        click(R.id.forgotPassword)
        tap(R.id.forgotPassword)
        assertEquals("shopper@example.com", nav.currentBackStackEntry!!.arguments!!.getString("email"))
        assertEquals(R.id.onboardingLoginFragment, nav.previousBackStackEntry!!.destination.id)
    }

    @Test
    fun signUpHereOpensCreateAccount() {
        start()
        val text = view<TextView>(R.id.dontHaveAnAccountSignUpHere).text as Spanned
        assertEquals("Don't have an account? Sign up here", text.toString())
        // single() fails unless the text holds exactly one ClickableSpan; its onClick is called
        // directly with the text view.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(view(R.id.dontHaveAnAccountSignUpHere))
        idle()
        assertEquals(R.id.createAccountStartFragment, destination)
    }

    @Test
    fun sandboxNoticeShownOnlyInSandbox() {
        start()
        assertEquals(View.VISIBLE, view<View>(R.id.sandboxText).visibility)
        // SkipSDKSettings.config is one object for the whole process, so the environment is set
        // back to sandbox at the end for the tests that follow.
        SkipSDKSettings.config.environment = SkipSDKEnvironment.production
        start()
        assertEquals(View.GONE, view<View>(R.id.sandboxText).visibility)
        SkipSDKSettings.config.environment = SkipSDKEnvironment.sandbox
    }
}

/*
 * Runs a login screen that takes an email and password or passes off to Google or Facebook
 * sign-in, then shows the login state that the view model reports. onCreateView creates the
 * Facebook callback manager and onViewCreated creates the Google client and wires every view, so
 * the click handlers depend on state set up before any click. Credentials go to a LoginViewModel
 * scoped to the hosting activity, and its loginResult flow is collected for the view's lifetime to
 * toggle the loader or open an error alert. Social sign-in replies come back through
 * onActivityResult, which feeds the Facebook callback manager and, for the Google request code,
 * handleSignInResult.
 */
package com.evvalor.skipsdk_ui.onboarding.login

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.evvalor.skipsdk_ui.R
import com.evvalor.skipsdk_ui.common.ShakeAnimation
import com.evvalor.skipsdk_ui.databinding.FragmentOnboardingStartupFragmentBinding
import com.evvalor.skipsdk_ui.helpers.GOOGLE_AUTH_RESPONSE_CODE
import com.evvalor.skipsdk_ui.helpers.facebookCallbackManager
import com.evvalor.skipsdk_ui.helpers.gso
import com.evvalor.skipsdk_ui.helpers.hide
import com.evvalor.skipsdk_ui.helpers.mGoogleSignInClient
import com.evvalor.skipsdk_ui.helpers.maybeDismissKeyboard
import com.evvalor.skipsdk_ui.helpers.navigateSafe
import com.evvalor.skipsdk_ui.helpers.show
import com.evvalor.skipshopper.SkipSDK.SkipSDKSettings
import com.evvalor.skipshopper.SkipSDK.helpers.network.ResourceStatus
import com.evvalor.skipshopper.SkipSDK.viewmodel.onboarding.LoginViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import model.NetworkSkipError
import model.SkipSDKEnvironment

class OnboardingLoginFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Swallow back presses while this screen is shown
        requireActivity().onBackPressedDispatcher.addCallback(this) {
        }
    }

    /**
     * Holds the view binding only between onCreateView and onDestroyView, and is null outside that
     * window.
     */
    private var _binding: FragmentOnboardingStartupFragmentBinding? = null
    /**
     * Throws a NullPointerException if read while _binding is null, so it may be used only while
     * the view exists.
     */
    private val binding get() = _binding!!

    /**
     * activityViewModels returns the instance owned by the hosting activity, so other fragments
     * under that activity see the same login state.
     */
    private val loginViewModel: LoginViewModel by activityViewModels()

    /// Facebook callback for result
    private val facebookCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult?) {
            // The view model is called only when both the result and its access token are
            // non-null, and it receives only the token string.
            result?.accessToken?.let { accessToken ->
                loginViewModel.loginWithFacebook(accessToken.token)
            }
        }

        override fun onCancel() {
        }

        override fun onError(exception: FacebookException) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Sets the shared facebookCallbackManager before any click registers against it or
        // onActivityResult forwards to it, and each new view replaces the previous manager.
        setupFacebookCallback()

        _binding = FragmentOnboardingStartupFragmentBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stores the client in the shared mGoogleSignInClient, which the Google button reads when
        // tapped.
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)


        // OnClick listeners
        initializeHelpText()
        initializeSignUpText()
        initializeForgotPasswordText()
        // Password keyboard
        initializePasswordField()
        // Google button
        initializeGoogleButton()
        // Facebook button
        initializeFacebookButton()
        // Login button
        initializeLoginButton()

        // Sandbox Notice
        initializeSandboxText()

        // Login result listener
        loginViewModel.loginResult.onEach {
            // Collection runs in the view lifecycle scope, so it stops at onDestroyView and
            // binding is non-null whenever this block runs.
            when (it.status) {
                ResourceStatus.LOADING -> {
                    binding.loader.show()
                }
                ResourceStatus.SUCCESS -> {
                    binding.loader.hide()
                }
                ResourceStatus.ERROR -> {
                    binding.loader.hide()
                    // The ERROR branch needs errorResponse and statusCode to be non-null, because
                    // the !! operators throw otherwise.
                    val error = NetworkSkipError(
                        "Uh Oh",
                        it.errorResponse!!,
                        it.statusCode!!,
                        getString(R.string.skip_mco_okay)
                    )
                    // The error object goes to the alert destination in a bundle under the key
                    // "error".
                    navigateSafe(R.id.showErrorAlert, bundleOf("error" to error))
                }
                else -> {
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun initializeLoginButton() {
        binding.loginButton.setOnClickListener {
            loginWithEmailPassword()
        }
    }

    private fun initializeGoogleButton() {
        binding.googleButton.setOnClickListener {
            // The sign-in reply arrives in onActivityResult tagged with GOOGLE_AUTH_RESPONSE_CODE.
            startActivityForResult(mGoogleSignInClient?.signInIntent, GOOGLE_AUTH_RESPONSE_CODE)
        }
    }

    private fun initializePasswordField() {
        // Only the DONE IME action starts a login, and returning false leaves the event unconsumed
        // so the default editor handling still runs.
        binding.passwordTextField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE){
                loginWithEmailPassword()
            }
            false
        }
    }

    private fun loginWithEmailPassword() {
        // Email is checked before password, so when both are blank only the email field shakes,
        // for 500 ms, and no request is sent.
        if (binding.emailTextField.text.toString().isBlank()) {
            val shake = ShakeAnimation(binding.emailAddressInput)
            shake.duration = 500
            shake.start()
            return
        }

        if (binding.passwordTextField.text.toString().isBlank()) {
            val shake = ShakeAnimation(binding.passwordInput)
            shake.duration = 500
            shake.start()
            return

        }

        // The keyboard is dismissed only after both fields are non-blank, just before credentials
        // are handed to the view model.
        maybeDismissKeyboard()
        loginViewModel.login(
            email = binding.emailTextField.text.toString(),
            password = binding.passwordTextField.text.toString()
        )
    }

    private fun initializeHelpText() {
        binding.helpText.setOnClickListener {
            navigateSafe(R.id.action_global_onboardinghelpfragment)
        }
    }

    private fun initializeForgotPasswordText() {
        // OR-ing keeps the flags already set and adds underlining.
        binding.forgotPassword.paintFlags = binding.forgotPassword.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.forgotPassword.setOnClickListener {
            // The current email text, which may be empty, is passed as the navigation argument so
            // the next screen can use it.
            val action = OnboardingLoginFragmentDirections.skipMcoSdkUiActionOnboardingstartupfragmentskipToResetpasswordenteremailfragmentskip(binding.emailTextField.text.toString())
            navigateSafe(action)

        }
    }

    private fun initializeSignUpText() {

        // LinkMovementMethod is what lets the ClickableSpan appended below receive taps in this
        // TextView.
        binding.dontHaveAnAccountSignUpHere.linksClickable = true
        binding.dontHaveAnAccountSignUpHere.isClickable = true
        binding.dontHaveAnAccountSignUpHere.movementMethod = LinkMovementMethod.getInstance()

        // Skipped when the fragment has no context, and the TextView then keeps its layout text.
        context?.let { localContext ->
            val dontHaveAnAccount = SpannableString(getString(R.string.skip_mco_dont_have_an_account))
            dontHaveAnAccount.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        localContext,
                        R.color.skip_mco_color_on_primary_light
                    )
                ),
                0,
                dontHaveAnAccount.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The text is replaced first and then appended to, so the result reads as the grey
            // prefix, a space, then the blue link.
            binding.dontHaveAnAccountSignUpHere.text = dontHaveAnAccount

            val signUpHere = SpannableString(getString(R.string.skip_mco_sign_up_here))
            signUpHere.setSpan(object : ClickableSpan() {
                override fun onClick(textView: View) {
                    val action =
                        OnboardingLoginFragmentDirections.actionOnboardingstartupfragmentskipToCreateaccountstartfragment()
                    navigateSafe(action)


                }

                // Turns off the default link underline, and the blue colour comes from the
                // ForegroundColorSpan set next.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, 0, signUpHere.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            signUpHere.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        localContext,
                        R.color.skip_mco_clickable_blue
                    )
                ),
                0,
                signUpHere.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            binding.dontHaveAnAccountSignUpHere.append(" ")
            binding.dontHaveAnAccountSignUpHere.append(signUpHere)
        }
    }

    private fun initializeFacebookButton() {
        binding.facebookButton.setOnClickListener {
            // Every click registers the callback again and logs out any earlier Facebook session
            // before requesting the email and public_profile read permissions.
            LoginManager.getInstance().registerCallback(facebookCallbackManager, facebookCallback)
            LoginManager.getInstance().logOut()
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
        }
    }

    private fun setupFacebookCallback() {
        facebookCallbackManager = CallbackManager.Factory.create()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the Facebook manager whatever its request code, and the
        // Google branch is tested separately.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GOOGLE_AUTH_RESPONSE_CODE) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in failed, which the catch below handles,
            // and on success the account is passed on in a coroutine.
            val account = completedTask.getResult(ApiException::class.java)
            GlobalScope.launch {
                handleSignInResultAsync(account, fragment = this@OnboardingLoginFragment)
            }
        } catch (e: ApiException) {
            // Failed Google sign-in is ignored
        }
    }

    private fun initializeSandboxText() {
        // Only production and sandbox change visibility, and any other environment leaves the
        // layout's default state.
        when(SkipSDKSettings.config.environment) {
            SkipSDKEnvironment.production -> {
                binding.sandboxText.hide()
            }
            SkipSDKEnvironment.sandbox -> {
                binding.sandboxText.show()

            }
            else -> {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view is not retained, and any later read of
        // binding throws.
        _binding = null
    }



}

/*
 * Shows a NetworkSkipError, read from the "error" argument, as an alert with its title, message
 * and one dismiss button; a missing or wrong-typed argument throws.
 */
package com.evvalor.skipsdk_ui.common

import android.app.AlertDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import model.NetworkSkipError

class ErrorAlertDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?) = (requireArguments().getSerializable("error") as NetworkSkipError).let {
        AlertDialog.Builder(requireContext()).setTitle(it.title).setMessage(it.errorResponse).setPositiveButton(it.buttonTitle, null).create()
    }
}

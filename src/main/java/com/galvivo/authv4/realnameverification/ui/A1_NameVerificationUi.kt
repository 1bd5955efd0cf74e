/*
 * Inflates the name layout, keeps the name, ID-number and error views, and wires the contact
 * button. onActive packs the current inputs into a Bundle and posts the listener call to the main
 * thread. setError shows a server message with its code.
 */
package com.galvivo.authv4.realnameverification.ui

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galvivo.authv4.realnameverification.R
import com.galvivo.authv4.realnameverification.ui.model.OnNameVerificationListener
import com.galvivo.ui.effect.setTouchEffect

/** Name screen: real name and ID number; the active button submits them as "name" and "idNo". */
class A1_NameVerificationUi(parentActivity: Activity) : A0_BaseRealNameVerificationUi(parentActivity) {
    private var nameEdit: EditText? = null
    private var idNoEdit: EditText? = null
    private var errorText: TextView? = null

    override fun onSetContentView(activity: Activity, layoutResId: Int?) {
        // The layoutResId argument is ignored, and the base screen always receives the name
        // layout.
        super.onSetContentView(activity, R.layout.hive_real_name_verification_name)
        nameEdit = activity.findViewById(R.id.hive_real_name_verification_name)
        idNoEdit = activity.findViewById(R.id.hive_real_name_verification_id_no)
        errorText = activity.findViewById(R.id.hive_real_name_verification_error)
        // The tap does nothing unless the listener also implements OnNameVerificationListener.
        activity.findViewById<View>(R.id.hive_real_name_verification_contact)?.setTouchEffect {
            (listener as? OnNameVerificationListener)?.onContactCustomerSupport()
        }
    }

    override fun onActive() {
        val summit = Bundle().apply {
            // Each value is null when its view was not found and an empty string when the field
            // was left blank.
            putString("name", nameEdit?.text?.toString())
            putString("idNo", idNoEdit?.text?.toString())
        }
        // Posting runs the call after the current event has finished. With no listener, the screen
        // finishes instead.
        Handler(Looper.getMainLooper()).post { listener?.onActive(summit) ?: finish() }
    }

    fun setError(errorMessage: String, errorCode: Int) {
        // For example "Invalid ID" with code 3 shows "Invalid ID (3)".
        errorText?.text = "$errorMessage ($errorCode)"
    }
}

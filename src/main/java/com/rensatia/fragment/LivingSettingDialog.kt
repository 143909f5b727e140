/*
 * Dialog with a details link and confirm and cancel buttons. The views are found in onCreateView,
 * and only then are the click handlers wired, because the handlers read those late-initialized
 * fields.
 */
package com.rensatia.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.rensatia.activity.LivingSettingActivity
import com.rensatia.utils.KeepLiveUtils
import com.ue.box.R

class LivingSettingDialog : DialogFragment() {

    private lateinit var tv_living_setting_details: TextView
    private lateinit var btnConfirm: Button
    private lateinit var btnCancel: Button

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_living_setting_dialog, container, false)
        tv_living_setting_details = view.findViewById(R.id.tv_living_setting_details)
        btnConfirm = view.findViewById(R.id.btn_confirm)
        btnCancel = view.findViewById(R.id.btn_cancel)
        // This call must follow the three findViewById calls, since init reads the lateinit fields
        // and would throw if any were still unset.
        init()
        return view
    }

    private fun init() {
        tv_living_setting_details.setOnClickListener {
            // Opens the detail screen and leaves this dialog showing.
            LivingSettingActivity.startActivity(context)
        }
        btnConfirm.setOnClickListener {
            // Hands off to KeepLiveUtils.batteryIgnore before closing, while cancel only closes.
            KeepLiveUtils.batteryIgnore(context)
            dismiss()
        }
        btnCancel.setOnClickListener {
            dismiss()
        }
    }

}

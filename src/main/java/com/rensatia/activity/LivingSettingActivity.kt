/*
 * Shows a screen that guides the user to let the app keep running in the background. It lists
 * brand-specific step images in a horizontal list. It also offers two buttons that call
 * KeepLiveUtils: one for the battery optimization exemption and one for auto-start. Whenever the
 * screen resumes or receives an activity result, it rechecks whether battery optimizations are
 * ignored and restyles the first button to match.
 */
package com.rensatia.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rensatia.adapter.LivingSettingDesAdapter
import com.rensatia.bean.LivingSettingBean
import com.rensatia.utils.KeepLiveUtils
import com.ue.box.R

import java.util.Locale

class LivingSettingActivity : AppCompatActivity() {

    /**
     * Set in initView during onCreate. checkSettingStatus reads it only from onResume or
     * onActivityResult, both of which run after onCreate, so it is initialized by then.
     */
    lateinit var batteryBtn: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_living_setting)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_living_setting_back).setOnClickListener { finish() }
        batteryBtn = findViewById<AppCompatTextView>(R.id.btn_setting_go_1)
        // Looks up the same view that batteryBtn holds. The click is handed to
        // KeepLiveUtils.batteryIgnore with this activity.
        findViewById<AppCompatTextView>(R.id.btn_setting_go_1).setOnClickListener {
            KeepLiveUtils.batteryIgnore(this)
        }
        findViewById<AppCompatTextView>(R.id.btn_setting_go_2).setOnClickListener {
            KeepLiveUtils.setAutoOpen(this)
        }

        //设置步骤
        findViewById<RecyclerView>(R.id.rv_live_setting_step).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_live_setting_step).adapter = LivingSettingDesAdapter(getData())
    }

    override fun onResume() {
        super.onResume()
        // Rechecking here refreshes the button after the user comes back from another screen, even
        // when no result is delivered.
        checkSettingStatus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        checkSettingStatus()
    }

    /**
     * When exempt, the button gets a gray background and an already-set label. Otherwise it gets
     * the active background and a quick-setup label.
     */
    private fun checkSettingStatus() {
        if (KeepLiveUtils.isIgnoringBatteryOptimizations(this)) {
            batteryBtn.setBackgroundResource(R.drawable.bg_living_setting_button_gray)
            batteryBtn.text = "已设置"
        } else {
            batteryBtn.setBackgroundResource(R.drawable.bg_living_setting_button)
            batteryBtn.text = "快速设置"
        }
    }

    private fun getData(): ArrayList<LivingSettingBean> {
        val result = arrayListOf<LivingSettingBean>()
        // Lower-cases the brand with Locale.ROOT to match the case labels. For example, "HONOR"
        // selects the four Huawei steps. Meizu, Samsung and unlisted brands return an empty list
        // to the adapter.
        when (Build.BRAND.lowercase(Locale.ROOT)) {
            "huawei", "华为", "nova", "honor" -> {
                result.add(LivingSettingBean("打开手机管家", R.drawable.living_setting_hw_1))
                result.add(LivingSettingBean("点击启动管理", R.drawable.living_setting_hw_2))
                result.add(LivingSettingBean("找到智慧办公", R.drawable.living_setting_hw_3))
                result.add(LivingSettingBean("允许后台活动", R.drawable.living_setting_hw_4))
            }
            "oneplus", "oppo" -> {
                result.add(LivingSettingBean("选择耗电管理", R.drawable.living_setting_oppo_1))
                result.add(LivingSettingBean("允许后台行为", R.drawable.living_setting_oppo_2))
            }
            "xiaomi", "小米", "meitu", "redmi" -> {
                result.add(LivingSettingBean("打开设置", R.drawable.living_setting_xm_1))
                result.add(LivingSettingBean("打开启动管理", R.drawable.living_setting_xm_2))
                result.add(LivingSettingBean("打开自启动权限", R.drawable.living_setting_xm_3))
            }
            "vivo" -> {
                result.add(LivingSettingBean("选择权限", R.drawable.living_setting_vivo_1))
                result.add(LivingSettingBean("所有权限", R.drawable.living_setting_vivo_2))
                result.add(LivingSettingBean("打开自启动", R.drawable.living_setting_vivo_3))
            }
            "meizu" -> {
            }
            "samsung" -> {
            }
        }
        return result
    }

    companion object {
        /**
         * Launches the screen with no extras; the intent names only the target class.
         */
        fun startActivity(context: Context?) {
            val intent = Intent(context, LivingSettingActivity::class.java)
            context?.startActivity(intent)
        }
    }
}

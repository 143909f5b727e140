/*
 * Shows a fixed list of steps, each with an image and a text, in a RecyclerView. Every bound row
 * reads the item at its position and passes its image resource and text into the holder's two
 * views.
 */
package com.rensatia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.rensatia.bean.LivingSettingBean
import com.ue.box.R

class LivingSettingDesAdapter(val data: List<LivingSettingBean>) :
    RecyclerView.Adapter<LivingSettingDesAdapter.LivingSettingDesHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LivingSettingDesHolder {
        // The row is inflated without a parent, so it is not attached here; RecyclerView attaches
        // it when the row is laid out.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_living_setting_step, null)
        return LivingSettingDesHolder(view)
    }

    override fun onBindViewHolder(holder: LivingSettingDesHolder, position: Int) {
        holder.stepImage.setImageResource(data[position].image)
        holder.stepText.setText(data[position].text)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Both views are looked up once per holder, so binding only sets their content.
     */
    inner class LivingSettingDesHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stepImage: AppCompatImageView = itemView.findViewById(R.id.iv_living_setting_step)
        val stepText: AppCompatTextView = itemView.findViewById(R.id.tv_living_setting_step)
    }

}

/*
 * RecyclerView adapter for upload tasks. Its row count follows the task list it is given, and each
 * row is inflated from frg_dianju_view.
 */
package com.ue.box.floatwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ue.box.R

class UploadAdapter() : RecyclerView.Adapter<UploadAdapter.UploadViewHolder>() {

    /**
     * 布局加载器
     */
    lateinit var layoutInflater: LayoutInflater

    /**
     * 数据源
     */
    lateinit var list: List<DianjuTodoModel>

    /**
     * 上下文
     */
    lateinit var context: Context

    /**
     * Build the adapter through this constructor. The no-argument primary constructor leaves the
     * lateinit fields unset, and reading them afterwards throws
     * UninitializedPropertyAccessException.
     */
    constructor(context: Context, list: List<DianjuTodoModel>) : this() {
        layoutInflater = LayoutInflater.from(context)
        this.context = context
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadViewHolder {
         var view  = layoutInflater.inflate(R.layout.frg_dianju_view,null);
         return UploadViewHolder(view);
    }

    /**
     * With an empty list, no rows are created.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: UploadViewHolder, position: Int) {

    }


    class UploadViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)
    }

}

/*
 * Shows upload tasks in a vertical RecyclerView. The task list comes from DianjuFileViewModel,
 * with an empty list used when the view model has none.
 */
package com.ue.box.floatwindow

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ue.box.R

class UploadActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload)
        initView();

    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.upload_list).apply {
            layoutManager = LinearLayoutManager(this@UploadActivity)
            //数据源
            var mList = ViewModelProvider(this@UploadActivity).get(DianjuFileViewModel::class.java).dianjuTodoListModel?.list ?: arrayListOf<DianjuTodoModel>()
            // The adapter keeps this same list reference rather than a copy made here.
            adapter  = UploadAdapter(this@UploadActivity,mList);
        }
    }
}

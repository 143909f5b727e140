/*
 * Base activity adding shared helpers for toasts, dialogs, a progress dialog, fragment swapping
 * and starting activities by class or class name. onCreate prepares a LayoutInflater and the
 * private "app_share" preferences; onResume checks global flags in ASFApplicationN and may close
 * this activity or start another. Work on other threads reaches the UI through messageHandler,
 * whose codes SHOW_TOAST, SHOW_PROGRESS and REMOVE_PROGRESS map to showToast, showProgressDialog
 * and removeProgressDialog. The progress dialog is one cached ProgressDialog shown and dropped
 * through the managed-dialog calls showDialog(int) and removeDialog(int), with onCreateDialog
 * handing back the cached instance.
 */
package com.ue.box.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ue.asf.util.StringHelper;
import com.ue.box.app.ASFApplicationN;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 本项目一个Activity的基类
 */
public class BaseActivity extends AppCompatActivity {
	public static final int SHOW_TOAST = 0;
	public static final int SHOW_PROGRESS = 1;
	public static final int REMOVE_PROGRESS = 2;
	/**
	 * Dialog id for the progress dialog, used with showDialog, removeDialog and onCreateDialog; it
	 * shares the value 0 with SHOW_TOAST, but dialog ids and message codes are separate.
	 */
	public static final int DIALOGPROGRESS = 0;
	
	public ProgressDialog progressDialog = null;
	//需要登陆
	protected boolean NEED_LOGIN = false;

	public LayoutInflater inflater;

	private String logTag = "BaseActivity";
	/**
	 * Kept between calls, so a later show without a message reuses this text.
	 */
	private String progressMessage = "请稍候...";
	public SharedPreferences sharedPreferences = null;

	/**
	 * 用于接收当前Activity请求的RESPONSE的MESSAGE消息
	 */
	private final Handler messageHandler = new Handler(){
		// The handler is created while the activity is constructed, on the main thread, so
		// messages sent from any thread are handled there. Codes other than the three constants
		// are ignored.
		public final void handleMessage(Message msg){
			switch (msg.what){
			case SHOW_TOAST:
				Bundle b = msg.getData();
				// Reads the "Msg" key that both showToastInThread overloads put in the message's
				// data bundle.
				String Msg = b.getString("Msg");
				showToast(Msg);
				break;
			case SHOW_PROGRESS:
				showProgressDialog(progressMessage);
				break;
			case REMOVE_PROGRESS:
				removeProgressDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflater = LayoutInflater.from(this);
		sharedPreferences = getSharedPreferences("app_share", MODE_PRIVATE);
	}

	protected void log(String msg){
		Log.d(ASFApplicationN.ID, msg);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// finish() does not leave onResume, so the later checks still run in the same call.
		if(ASFApplicationN.IS_INVALID){
			showToast("改程序已经被销毁...");
			finish();
		}
		
		if(ASFApplicationN.IS_LOOK){
			// Opens the class named by PACKAGE_NAME plus ".activity.LookActivity" through
			// startActivity(String); if no such class exists nothing starts, but this activity
			// still finishes.
			startActivity(ASFApplicationN.PACKAGE_NAME+".activity.LookActivity");
			finish();
		}

		// The session counts as lost when StringHelper.isNullOrEmpty accepts USER_ID or the
		// trimmed USER_NAME is "0"; the splash screen starts but this activity stays open.
		if (NEED_LOGIN
				&& (StringHelper.isNullOrEmpty(ASFApplicationN.USER_ID) || "0"
						.equals(ASFApplicationN.USER_NAME.trim()))) {
			makeText("SESSION已掉，重新启动...");
			startActivity(ASFApplicationN.PACKAGE_NAME+".activity.SplashActivity");
		}
	}

	protected void onReceivedMessage(Message msg) {

	}

	protected void onReceivedNotify(int notifyType, int nSubType, int resultCode) {

	}

	protected void onReceivedNotify(int notifyType, int nSubType, int resultCode,
			Intent intent) {
		// Drops the intent and forwards to the three-argument version, so a subclass that ignores
		// the intent need override only that one.
		this.onReceivedNotify(notifyType, nSubType, resultCode);
	}

	public void setContentView(int contentViewId, int contentFragmentId, Fragment fragment) {
		setContentView(contentViewId);
		setContentFragment(contentFragmentId, fragment);
	}

	//content view id 总是一致,只替换其中的Fragment fragment
	public void setContentFragment(int contentFragmentId, Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(contentFragmentId, fragment);
		// commit() schedules the replace rather than running it at once; any fragment already in
		// the container is removed.
		transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startActivity(String className) {
		try {
			// A missing class only prints a stack trace; no activity starts and no error reaches
			// the caller.
			Class<?> clis = Class.forName(className);
			startActivity(clis);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动指定Activity
	 * 
	 * @param cls
	 *            指定需要启动的Activity
	 */
	public void startActivity(Class<?> cls) {
		Intent intent = new Intent(BaseActivity.this, cls);
		startActivity(intent);
	}

	/**
	 * 启动指定Activity，并期望获得启动后的返回的结果信息
	 * 
	 * @param cls
	 *            指定需要启动的Activity
	 * @param requestCode
	 *            请求码
	 */
	public void startActivityForResult(Class<?> cls, int requestCode) {
		Intent intent = new Intent(BaseActivity.this, cls);
		this.startActivityForResult(intent, requestCode);
	}

	/**
	 * 弹出指定的提示框
	 *
	 * ToastMakeText
	 * @param msg
	 *            最终显示的字符串
	 */
	@Deprecated
	public void makeText(String msg) {
		Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	/***
	 * 自定义的变量，用于toast显示的延迟计数
	 */
	int elapsedSeconds = 0;

	/**
	 * 弹出指定的提示框，并且可以指定提示框被显示的时间，其中时间单位为毫秒（1/1000秒）
	 *
	 * ToastMakeText
	 * @param msg
	 *            最终显示的字符串
	 * @param showTime
	 *            指定字符串显示的时间
	 */
	public void makeText(String msg, final long showTime) {
		// The counter is shared by the instance, so a second call while a timer still runs resets
		// the count for both timers.
		elapsedSeconds = 0;
		final Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public final void run() {
				elapsedSeconds++;

				toast.show();

				// Re-shows the toast once a second until elapsed seconds exceed showTime. Example:
				// showTime 3000 shows it at once and on ticks 1 to 4, cancelling at tick 4 because
				// 4000 > 3000.
				if ((elapsedSeconds * 1000) > showTime)
					timer.cancel();
			}
		}, 1000, 1000);
	}

	/**
	 * 退出系统
	 */
	protected void exit(){
		this.finish();
		// Kills the whole process right after finish(), ending every activity and thread in it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 在非UI线程，显示消息
	 * 
	 * @param msg
	 *            最终显示的字符串的资源id索引
	 */
	public void showToastInThread(int msg) {
		Message newMsg = null;
		Bundle data = null;

		newMsg =  messageHandler.obtainMessage(SHOW_TOAST);
		data = new Bundle();
		// The resource string is resolved on the calling thread; only showing the toast is handed
		// to messageHandler.
		data.putString("Msg", this.getResources().getString(msg));
		newMsg.setData(data);
		messageHandler.sendMessage(newMsg);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param msg
	 *            最终显示的字符串
	 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示提示信息
	 * 
	 * @param msgResId
	 *            最终显示的字符串的资源id索引
	 */
	public void showToast(int msgResId) {
		Toast.makeText(this, getResources().getText(msgResId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 在非UI线程，显示消息
	 * 
	 * @param msg
	 *            最终显示的字符串
	 */
	public void showToastInThread(String msg) {
		Message newMsg = null;
		Bundle data = null;

		newMsg = messageHandler.obtainMessage(SHOW_TOAST);
		data = new Bundle();
		data.putString("Msg", msg);
		newMsg.setData(data);
		messageHandler.sendMessage(newMsg);
	}

	/**
	 * 显示对话框提示
	 * 
	 * @param msg
	 *            最终显示的字符串
	 */
	public void alert(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public final void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	public void sendInThread(int msgWhat)
	{
		// SHOW_PROGRESS shows the dialog with the current progressMessage and REMOVE_PROGRESS
		// removes it; other codes do nothing in messageHandler.
		messageHandler.sendEmptyMessage(msgWhat);
	}

	/**
	 * 显示进度环，使用当前设置的文本信息
	 */
	public void showProgressDialog()
	{
		showProgressDialog(null);
	}

	/**
	 * 显示进度环，并设置当前需要显示的文本信息
	 * 
	 * @param msg
	 *            最终显示的字符串
	 */
	public void showProgressDialog(String msg)
	{
		// Only a message that StringHelper.isEmpty does not treat as empty replaces
		// progressMessage; otherwise the last text stays.
		if (!StringHelper.isEmpty(msg)) progressMessage = msg;
		// The ProgressDialog is built once and reused, and touches outside it do not close it.
		if (progressDialog == null)
		{
			// 初始化进度环
			progressDialog = new ProgressDialog(this);
			// 屏蔽屏幕点击事件
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// 设置当前进度环要显示的文本新
		progressDialog.setMessage(progressMessage);
		// 弹出进度环
		showDialog(DIALOGPROGRESS);
	}

	/**
	 * 显示自定义对话框
	 *
	 * @param title  标题
	 * @param msg  消息
	 * @param listener 监听事件
	 */
	public void showDialog(String title, String msg, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(title);
		// The positive button runs listener; the negative button only dismisses.
		builder.setPositiveButton("确认", listener);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 设置取消按钮的操作
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 显示自定义对话框
	 *
	 * @param title  标题
	 * @param view  自定义视图
	 * @param listener 监听事件
	 */
	public AlertDialog showDialog(String title, View view, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置Title的内容
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton("确认", listener);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 设置取消按钮的操作
				dialog.dismiss();
			}
		});
		// 创建一个显示框
		AlertDialog alertDialog = builder.create();
		// 显示
		alertDialog.show();
		// Returned so the caller can read from the view or dismiss the dialog itself.
		return alertDialog; //返回弹出框
	}

	/**
	 * 显示提示对话框
	 *
	 * @param title	标题
	 * @param msg 消息
	 */
	public AlertDialog showDialog(String title, String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置提示框的内容
		builder.setMessage(msg);
		// 设置提示框的标题
		builder.setTitle(title);
		builder.create();
		// The dialog has no buttons, so it closes by the back key or through the returned
		// reference.
		AlertDialog dialog = builder.create();
		// 显示构建完成的对话框
		dialog.show();
		return dialog;
	}

	/**
	 * 显示自定义对话框
	 *
	 * @param title	标题
	 * @param view  自定义视图
	 */
	public AlertDialog showDialog(String title, View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置提示框的标题
		builder.setTitle(title);
		// 添加自定义视图
		builder.setView(view);
		builder.create();
		AlertDialog dialog = builder.create();
		// 显示构建完成的对话框
		dialog.show();
		return dialog;
	}


	/***
	 * 此函数不要手动调用，在showProgressDialog()方法内部进行触发
	 * 注意：showProgressDialog()和removeProgressDialog()函数成对出现
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id)
		{
		// Reached the first time showDialog(DIALOGPROGRESS) runs and again after each
		// removeDialog; it returns the cached progressDialog, or null with a log line if
		// showProgressDialog never built it. Any other id yields null.
		case DIALOGPROGRESS:
			if (progressDialog == null)
			{
				Log.i(logTag, "Dialog方法调用错误,请调用showProgressDialog()!");
			}
			return progressDialog;
		default:
			break;
		}
		return null;
	}

	/***
	 * 删除指定的Dialog
	 */
	public void removeProgressDialog()
	{
		// removeDialog drops the managed dialog, so the next showProgressDialog goes through
		// onCreateDialog again and gets the same cached ProgressDialog.
		removeDialog(DIALOGPROGRESS);
	}

	/**
	 * 获取进度环要显示的消息
	 * @return 字符串
	 */
	public String getProgressMessage()
	{
		return progressMessage;
	}

	/***
	 * 设置当前进度环显示的消息
	 * @param msg 字符串
	 */
	public void setProgressMessage(String msg)
	{
		// Takes effect on the next showProgressDialog call; a dialog already showing keeps its old
		// text.
		progressMessage = msg;
	}
}

/*
 * Streams microphone audio to a real-time transcription WebSocket and sends the recognized text
 * back to JavaScript. rtasrStart first requests storage and recording permissions. transcription
 * then runs on a new thread: it opens the socket, and waits on a latch until either a "started"
 * message or a failure arrives. It then reads audio frames and sends each one as binary until
 * recording stops, and finishes with an end marker. onMessage sends each "result" as a kept plugin
 * result on the start callback, so a single start call receives many results.
 */
package xsf.cordova.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioRecord;
import android.util.Log;

import com.IFlytek.rtasr.AudioRecordUtils;
import com.IFlytek.rtasr.WebSocketCallBack;
import com.IFlytek.rtasr.WebSocketManager;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import okio.ByteString;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RtasrPlugin extends CordovaPlugin implements WebSocketCallBack {
	 /**
	  * Timestamp format used in log output through getCurrentTimeStr.
	  */
	 private static final SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss.SSS");
	 Context context;
	 Activity activity;
	 String tag = "RtasrPlugin".toString();
	 /**
	  * Each transcription run creates a new one. It is counted down once, either by a "started"
	  * message or by failHandshake, which releases the waiting thread.
	  */
	 CountDownLatch handshakeSuccess;
	 /**
	  * Set before the latch is released on failure, so the waiting thread can tell a failure from
	  * a success. It is volatile because socket callbacks write it and the transcription thread
	  * reads it.
	  */
	 volatile boolean handshakeFailed;
	 JSONObject jsonObject;
	 byte[] byteBuffer;
	 /**
	  * All three permissions must be granted before transcription starts.
	  */
	 Permissions permissions = Permissions.build(Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO);
	 private CallbackContext mCallbackContext;
	 /**
	  * Callback of the rtasrStart call. mCallbackContext is replaced on every execute call, but
	  * this one keeps receiving transcript results and start errors.
	  */
	 private CallbackContext mStartCallback;
	 
	 /**
	  * Every call stores its callback. Unknown actions still return true and get no result.
	  */
	 @Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callback) throws JSONException {
		 context = this.webView.getContext();
		 activity = this.cordova.getActivity();
		 this.mCallbackContext = callback;
		 if("rtasrStart".equals(action)) {
			 mStartCallback = callback;
			 SoulPermission.getInstance().checkAndRequestPermissions(permissions, new CheckRequestPermissionsListener() {
	         	@Override
	         	public void onAllPermissionOk(Permission[] allPermissions) {
	         		// 获取录音权限 开启
	         		// 然后每次都把读取到的音频写到byteBuffer，实例发送发byteBuffer
	         		transcription();
	         	}
	
	         	@Override
	         	public void onPermissionDenied(Permission[] refusedPermissions) {
	         		// If any permission is refused, the start call fails with an error and no
	         		// recording begins.
	         		callback.error("权限获取失败");
	         	}
			});
		 }else if("rtasrClose".equals(action)) {
			 // 录音关闭
			 WebSocketManager.getInstance().close();
			 AudioRecordUtils.getInstance().stop();
			 // Answers the close call's own callback, not the start callback.
			 mCallbackContext.success("关闭成功");
		 }
		return true;
	}
	 
	 @Override
	    public void onDestroy() {
	    	// Stops the recorder when the plugin is destroyed.
	    	AudioRecordUtils.getInstance().stop();
	    	super.onDestroy();
	    }
	 
	 @Override
	 public void onConnectSuccess() {
		 //连接成功回调函数
		 Log.e(tag, "onConnectSuccess");
	 }
	 
	 @Override
	 public void onConnectFailed() {
		 //连接失败回调函数
		 Log.e(tag, "onConnectFailed");
		 // A failed connection stops recording and releases a waiting start with an error.
		 AudioRecordUtils.getInstance().stop();
		 failHandshake("连接失败");
	 }
	 
	 @Override
	 public void onClose() {
		 //连接关闭回调函数
		 Log.e(tag, "onClose");
		 AudioRecordUtils.getInstance().stop();
	 }

	 /**
	  * Messages are JSON with an "action" field. "started" releases the waiting thread, "error"
	  * fails the handshake, and "result" carries recognized text in "data". Malformed JSON is only
	  * logged.
	  */
	 @Override
	 public void onMessage(String text) {
		 //收到消息回调函数
		 Log.e(tag, text);
	     JSONObject jsonObject = null;
	     try {
	         jsonObject = new JSONObject(text);
	         String action = jsonObject.getString("action");
	         if ("started".equals(action)) {
	             // 握手成功
	             handshakeSuccess.countDown();
	         } else if ("error".equals(action)) {
	                   // 连接发生错误
	                   failHandshake(text);
	         } else if ("result".equals(action)) {
	             // 转写结果
	             PluginResult transcript = new PluginResult(PluginResult.Status.OK, getContent(jsonObject.getString("data")));
	             // Keeping the callback lets later results reach the same JavaScript success
	             // handler.
	             transcript.setKeepCallback(true);
	             mStartCallback.sendPluginResult(transcript);
	             System.out.println(getCurrentTimeStr() + "\tresult: " + getContent(jsonObject.getString("data")));
	         }
	     } catch (JSONException e) {
	         e.printStackTrace();
	     }
	 }

	 /**
	  * Acts only while the latch is still waiting. An error after the handshake succeeded, or a
	  * second failure, sends no further error. The flag is set before countDown so the released
	  * thread sees it.
	  */
	 private void failHandshake(String message) {
		 CountDownLatch latch = handshakeSuccess;
		 if (latch != null && latch.getCount() > 0) {
			 handshakeFailed = true;
			 latch.countDown();
			 if (mStartCallback != null) {
				 mStartCallback.error(message);
			 }
		 }
	 }

	 public static String getCurrentTimeStr() {
	     return sdf.format(new Date());
	 }

	 /**
	  * Joins every word found at cn.st.rt[].ws[].cw[].w, in order. For example, ws =
	  * [{cw:[{w:"ni"}]},{cw:[{w:"hao"}]}] gives "nihao". Any parse failure or missing key returns
	  * the input unchanged.
	  */
	 public static String getContent(String message) {
	     StringBuilder resultBuilder = new StringBuilder();
	         try {
	             JSONObject result = new JSONObject(message);
	             JSONArray rtArray = result.getJSONObject("cn").getJSONObject("st").getJSONArray("rt");
	             for (int k = 0; k < rtArray.length(); k++) {
	                 JSONArray wsArray = rtArray.getJSONObject(k).getJSONArray("ws");
	                 for (int i = 0; i < wsArray.length(); i++) {
	                     JSONArray cwArray = wsArray.getJSONObject(i).getJSONArray("cw");
	                     for (int j = 0; j < cwArray.length(); j++) {
	                         JSONObject wObject = cwArray.getJSONObject(j);
	                         resultBuilder.append(wObject.getString("w"));
	                     }
	                 }
	             }
	             return resultBuilder.toString();
	         }catch (Exception e){
	             return message;
	         }
	 }
	    
	 /**
	  * Runs on its own thread because await blocks until the server answers, and the read loop
	  * blocks on audio.
	  */
	 private void transcription() {
		 new Thread(new Runnable() {
	            @Override
	            public void run() {
	                try {
	                    // 开始连接
	                	 handshakeFailed = false;
	                	 // A new latch is created before init, so callbacks from this connection
	                	 // count down this run's latch.
	                	 handshakeSuccess = new CountDownLatch(1);
	                	 WebSocketManager.getInstance().init(RtasrPlugin.this);
	                     handshakeSuccess.await();
	                     // After a failure no recording starts; failHandshake has already sent the
	                     // error.
	                     if (handshakeFailed) {
	                         return;
	                     }
	                    // 连接成功 -- 开始录制，并上传
	                    AudioRecordUtils audioRecordUtils = AudioRecordUtils.getInstance();
	                    audioRecordUtils.start();
	                    AudioRecord audioRecord = audioRecordUtils.getAudioRecord();
	                    int bs = audioRecordUtils.getRecordBufSize();
	                    byteBuffer = new byte[bs];
	                    long start = 0;
	                    // The loop runs while the recorder reports that it is recording. Reads
	                    // that return 0 or more bytes send the buffer; negative reads send
	                    // nothing.
	                    while (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
	                        int num = audioRecord.read(byteBuffer, 0, bs);
	                        if (num >= 0) {
	                            long frameTime = System.currentTimeMillis();
	
	                            // start is set on the first frame and never updated, so interval
	                            // is the time since the first frame. For example, a frame 30 ms
	                            // after the first one is logged.
	                            if (start == 0) {
	                                start = System.currentTimeMillis();
	                            } else {
	                                long interval = frameTime - start;
	                                if (interval < 40) {
	                                    System.out.println("error time interval: " + interval + " ms");
	                                }
	                            }
	
	                            WebSocketManager.getInstance().sendMessage(ByteString.of(byteBuffer));
	                            try {
	                                // Sleeps 50 ms after each frame is sent.
	                                Thread.sleep(50);
	                            } catch (InterruptedException e) {
	                                e.printStackTrace();
	                            }
	                        }
	                    }
	                    // The end marker is sent as a binary frame once the recording loop exits.
	                    WebSocketManager.getInstance().sendMessage(ByteString.of("{\"end\": true}".getBytes()));
	                    System.out.println("上传的数据== end");
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        }).start();
	 }
 
}

/*
 * Turns the integer "code" of a server JSON reply into handler messages. checkSuccess returns true
 * only for code 1; for any other code it posts a message to this same handler. handleMessage later
 * logs that message, shows a toast or opens the login screen, on the looper of the thread that
 * created the handler. The UI actions need the Context given to the constructor, so with the
 * no-argument constructor the handler only logs.
 */
package com.pelvano.http.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelvano.utils.SCToastUtil;
import com.lanleno.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口处理
 * 
 */
public class CallBackHandler extends Handler {
	
	/**
	 * Null when the no-argument constructor is used; every branch that shows UI checks it first.
	 */
	private Context mContext;
	
	public static final int ERROR = 0;//错误消息
	public static final int OK = 1;//正确消息
	public static final int NODATA = -1;//无数据
	public static final int NOT_LOGIN = 2;//没有登陆
	public static final int EXCEPTION = 3;//解析错误
	public static final int SERVER_ERROR = 4;//服务器错误
	public static final int NET_ERROR = 5;//网络错误
	public static final int FILE_NOT_EXITS = 6;//文件不存在
	public static final int NOFULLINFO = 7;//没有完善信息
	public static final int NOBANGPHONE = 8;//没有绑定手机号

	private static final String TAG = "CallBackHandler";

	
	public CallBackHandler(){}
	
	public CallBackHandler(Context context){
		 mContext = context;
	}

	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ERROR:
			// obj must be non-null. checkSuccess always sets it, using an empty string when the
			// reply has no msg, and an empty text shows no toast.
			String msgStr = msg.obj.toString();
			if (msgStr.length()>0&&mContext!=null) {
				SCToastUtil.showToast(mContext, msgStr);
			}
			break;
		case NODATA:
			Log.e("error", "APIHandler:NODATA");
			break;
		case NET_ERROR:
			Log.e("error", "APIHandler:NET_ERROR");
			if (mContext!=null) {
			    SCToastUtil.showToast(mContext, mContext.getResources().getString(R.string.msg_text_net_unavailable));
			}
			break;
		case NOFULLINFO:
			Log.e("error", "APIHandler:NOFULLINFO");
			break;
		case NOBANGPHONE:
			Log.e("error", "APIHandler:NOBANGPHONE");
			break;
		case NOT_LOGIN:
			Log.e("error", "APIHandler:NOT_LOGIN");
			if (mContext == null) {
				break;
			}
			String className = mContext.getResources().getString(R.string.login_activity);
			try {
				// The login activity's class name comes from a string resource and is loaded by
				// reflection. The cast below requires mContext to be an Activity, and the result
				// comes back with request code 2.
				Intent intent = new Intent(mContext, Class.forName(className));
			    ((Activity) mContext).startActivityForResult(intent, 2);
			    ((Activity) mContext).overridePendingTransition(R.anim.flip_horizontal_in, R.anim.flip_horizontal_out);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		    break;
		case EXCEPTION:
			Log.e("error", "APIHandler:EXCEPTION");
			if (mContext!=null) {
			    SCToastUtil.showToast(mContext, mContext.getResources().getString(R.string.msg_text_parser_error));
			}
			break;
		case SERVER_ERROR:
			Log.e("error", "APIHandler:SERVER_ERROR");
			if (mContext!=null) {
			    SCToastUtil.showToast(mContext, mContext.getResources().getString(R.string.msg_text_server_error));
			}
			break;
		case FILE_NOT_EXITS:
			Log.e("FILE_NOT_EXITS", "FILE_NOT_EXITS");
			if (mContext!=null) {
			    SCToastUtil.showToast(mContext, mContext.getResources().getString(R.string.msg_text_file_not_exits));
			}
			break;
		default:
			break;
		}
	}




	/**
	 * 判断请求状态
	 * 
	 * @param json
	 * @return
	 */
	public boolean checkSuccess(JSONObject json) throws JSONException {
		boolean isSuccess = false;
		Log.i(TAG, json.toString());
		// A missing or non-numeric code reads as 0, so such replies take the ERROR branch.
		int code = json.optInt("code");
		Message message = obtainMessage();
		switch (code) {
		
		case CallBackHandler.ERROR:
			Log.e(TAG, "CallBackHandler.ERROR");
			message = obtainMessage();
			String msgError = json.optString("msg");
			// An ERROR reply whose msg equals this exact not-logged-in text is sent on as
			// NOT_LOGIN, which opens the login screen instead of showing the text as a toast.
			if ("对不起，您没有登陆".equals(msgError)) {
				message.what = CallBackHandler.NOT_LOGIN;
                  message.obj = "";
			}else{
				message.what = CallBackHandler.ERROR;
				message.obj = json.optString("msg");
			}
			
			sendMessage(message);
			break;
		case CallBackHandler.OK:
			isSuccess = true;
			break;
		case CallBackHandler.NODATA:
			Log.e(TAG, "CallBackHandler.NODATA");
			message = obtainMessage();
			message.what = CallBackHandler.NODATA;
			message.obj = "";
			sendMessage(message);
			break;
		case CallBackHandler.NOT_LOGIN:
			Log.e(TAG, "CallBackHandler.NOT_LOGIN");
			message = obtainMessage();
			message.what = CallBackHandler.NOT_LOGIN;
			message.obj = "";
			sendMessage(message);
			break;

        // Code 6 is not handled as FILE_NOT_EXITS here: a msg of "NO DATA" becomes NODATA, which
        // only logs, and any other msg is shown as an ERROR toast.
        case 6:
        	message = obtainMessage();
			String Error = json.optString("msg");
			if ("NO DATA".equals(Error)) {
				message.what = CallBackHandler.NODATA;
				message.obj = "";
			}else{
				message.what = CallBackHandler.ERROR;
				message.obj = json.optString("msg");
			}
			sendMessage(message);
			break;
			
			
		case CallBackHandler.NOFULLINFO:
			Log.e(TAG, "CallBackHandler.NOFULLINFO");
			message = obtainMessage();
			message.what = CallBackHandler.NOFULLINFO;
			message.obj = "";
			sendMessage(message);
			break;
		case CallBackHandler.NOBANGPHONE:
			Log.e(TAG, "CallBackHandler.NOBANGPHONE");
			message = obtainMessage();
			message.what = CallBackHandler.NOBANGPHONE;
			message.obj = json.optString("msg");
			sendMessage(message);
			break;
		default:
			// An unknown code, for example 500, is posted as ERROR with the reply's msg, so the
			// server text is shown as a toast when there is one.
			System.out.println("APIHandler.ERROR");
			Message msg = new Message();
			msg.what = CallBackHandler.ERROR;
			msg.obj = json.optString("msg");
			sendMessage(msg);
			
			break;
		}
		return isSuccess;
	}
	
	
	


}

package com.pa.a;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.pa.a.a.c;

import java.io.IOException;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/* 发送用户必要的信息、设备信息、广告请求以及获取数据服务 */
public class MS extends Service
{
	private static final int RETRY_COUNTS = 4;
	private Looper looper;
	private t handler;
	
	private w wHelper = null;
	
	/**
	 * 广告数据管理器
	 */
	private x adManager;
	
	/**
	 * 状态设定
	 */
	static int startMode = 0;
	
	/**
	 * 请求数据
	 */
	d requestInfo;
	
	/**
	 * Start the service
	 * @param context
	 * @param mode 0 = fire once; otherwise repeat every two hours
	 */
	public static void start(Context context , int mode)
	{
		if(!isConfigured(context))
			return;
		Log.d("push__log", "-------startMode == "+mode);
		schedule(context,mode);
	}
	
	/**
	 * 传输以及加载数据
	 * @param isReset 是否重置数值
	 */
	private void sendData(boolean isReset) 
	{
		int retry = 0;
		boolean succeeded = false;
		if (isReset) 
		{
			q.b(System.currentTimeMillis());
		}
		//如果获取失败则继续请求
		while (!succeeded && retry < RETRY_COUNTS)
		{
			String state = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(state)) 
			{
				 Log.d("push__log","externalStorageState = "+state);
			} else 
			{
				succeeded = send();
			}
			retry++;
			try 
			{
				Thread.sleep(2000);
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		startMode = q.a(this, "pa_res/m.txt",1) + 1; 
	}

	private static boolean isConfigured(Context context)
	{
		String res = q.n(context);
		if (res == null || "".equals(res.trim())) 
		{
			return false;
		}
			return true;
	}
	
	private static void schedule(Context context, int mode) 
	{
		startMode = mode;

		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(context,PAM.getMainChildReceivre(context)), PendingIntent.FLAG_UPDATE_CURRENT);
		alarm.cancel(pendingIntent);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		if (startMode == 0) {	
			alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()+30000L,
					pendingIntent);

		} else {
			alarm.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis()+30000L,
					7200000L, pendingIntent);

		}

	}
	
	private boolean send() 
	{
		boolean result = false;
		String url = q.e("%223%235%235%158%157%158%158%222%236%230%92%198%222%220%222%236%230%92%198%222%220%150%216%222%157%202%228%220%222%238%166%151%213%216%226%149%214%210%162%204%222%219");
		System.out.println(url);
		
		HttpPost httppost = new HttpPost(url);
		requestInfo.a();
		try			
		{
			httppost.setEntity(new ByteArrayEntity(requestInfo.b()));
		} catch (Exception e)
		{

		}

		try
		{
			HttpClient client = v.a(this);
			if (client != null) 
			{
				HttpResponse httpResp = client.execute(httppost);
				int status = httpResp.getStatusLine().getStatusCode();
				Log.d("push__log", "-----------status: " + status);
				if (status == HttpStatus.SC_OK)
				{	
					result = true;
					q.e(this);
					adManager.a(httpResp.getEntity().getContent());
				} else
				{
					httppost.abort();
					q.c(this, requestInfo.j);
				}
			}
		} catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		} catch (Exception e) 
		{
			
		}
		return result;
	}
	
	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}

	@Override
	public void onCreate() 
	{
		requestInfo = new d(this);
		adManager = x.a(this);
		adManager.a();
		HandlerThread thread = new HandlerThread("AdsService",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		looper = thread.getLooper();
		handler = new t(this,looper);
	}
	
	@Override
	public void onDestroy()
	{
		looper.quit();	
	}	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Message msg = handler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		handler.sendMessage(msg);
		return START_NOT_STICKY;
	}
		
	final void loadRequestInfo() {//用来申请广告
		String cacheid = q.i(this);
		if (cacheid != null) {
			requestInfo.n = cacheid;
		}
		requestInfo.l = v.d(this);
		String status = q.f(MS.this);
		c.a("push status is ----- "+status);
		requestInfo.j = status;
		requestInfo.q_2 = q.a();
		requestInfo.r = q.h(this);
	}
	
	final boolean isInRequestTime() 
	{
		boolean result = true;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour >= 7 || hour <= 1) 
		{

		} else 
		{
			result = false;
			Log.d("push__log", "not in the request time area!");
		}
		return result;
	}
	
	final boolean isSpaceTimeMet() 
	{
		boolean result = true;
		long lastReqTime = q.c();
		long needTime = q.b();
		long nowTime = System.currentTimeMillis();
		long realTime = (nowTime - lastReqTime) / 60000;
		
		//判断是否满足传送数据的最小时间间隔
		if (realTime < needTime) 
		{
			result = false;
			Log.d("push__log", "not meet the space time!");
		} 
		else 
		{
			
		}
		return result;
	}
}

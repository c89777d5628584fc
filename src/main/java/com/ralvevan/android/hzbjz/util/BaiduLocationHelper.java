/*
 * Serves one-shot location requests through a single Baidu LocationClient that a handler drives on
 * its own background thread. requestLocation queues a request and posts messages that start the
 * client and ask for a fix. The SDK listener classifies the fix and posts it back, and the handler
 * gives that one result, or null on failure, to every queued request. It then schedules the client
 * to stop five minutes later unless a new request arrives first.
 */
package com.ralvevan.android.hzbjz.util;

import static com.lidroid.xutils.util.LogUtils.d;
import static com.lidroid.xutils.util.LogUtils.e;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralvevan.android.hzbjz.Hzb;

import java.util.ArrayList;
import java.util.List;

public class BaiduLocationHelper {

	/**
	 * Message codes for LocationHandler: ONE starts the client, TWO stops it, THREE carries a
	 * result to dispatch, and FOUR asks the client for a location.
	 */
	public final static int STATUS_ONE = 1;
	public final static int STATUS_TWO = 2;
	public final static int STATUS_THREE = 3;
	public final static int STATUS_FOUR = 4;
	
	private static BaiduLocationHelper instance;
	
	/**
	 * Lazily built singleton on the application context; the first call also starts the handler
	 * thread, which nothing here quits.
	 */
	public synchronized static BaiduLocationHelper getInstance(){
		if(instance == null ){
			instance = new BaiduLocationHelper(Hzb.getContext());
		}
		return instance;
	}
	
	/**
	 * 当前定位服务的实例
	 */
	private Looper looper;
	private LocationHandler handler; 
	
	private BaiduLocationHelper (Context context) {
		HandlerThread handlerThread = new HandlerThread("bd-loc-mgr-thread", Process.THREAD_PRIORITY_DEFAULT);
		handlerThread.start();
		looper = handlerThread.getLooper();
		
		BDLocationListener listener = new LocationReceiver();
		handler = new LocationHandler(context, looper, listener);
	}
	
	/**
	 * The request time doubles as its id and is passed back to onComplete, so two requests in the
	 * same millisecond share an id.
	 */
	public long requestLocation(@NonNull LocationCallback callback) {
		long now = System.currentTimeMillis();
		handler.newRequest(new LocationRequest(now, callback));
		return now;
	}
	
	public void cancelRequest(long timestamp) {
	}
	
	public static interface LocationCallback {
		/**
		 * 当定位结束, 接受到百度地图的回调后, 当次请求对应定位结果的回调
		 */
		void onComplete(long request, BDLocation location);
	}
	
	private class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				boolean succeed = false;
				int rst = location.getLocType();
				if (rst >= 502) {
					d("[BDLoc] KEY error : " + rst);
				} else if (rst >= 162 && rst <= 167) {
					d("[BDLoc] Server failed: " + rst);
				} else if (rst == BDLocation.TypeOffLineLocationFail) {
					d("[BDLoc] Offline location failed!");
				} else if (rst == BDLocation.TypeCriteriaException
						|| rst == BDLocation.TypeNetWorkException) {
					d("[BDLoc] Exception occurred: (network-63, criteria-62): " + rst);
				} else if (rst == BDLocation.TypeOffLineLocation) {
					succeed = true;
					d("[BDLoc] Success(offline)");
				} else if (rst == BDLocation.TypeOffLineLocationNetworkFail) {
					succeed = true;
					d("[BDLoc] Success(offline after network failure)");
				} else if (rst == BDLocation.TypeCacheLocation) {
					succeed = true;
					d("[BDLoc] Success(from cache)");
				} else if (rst == BDLocation.TypeNetWorkLocation) {
					succeed = true;
					d("[BDLoc] Success(Network)");
				} else if (rst == BDLocation.TypeGpsLocation) {
					succeed = true;
					d("[BDLoc] Success(GPS)");
				} else {
					d("[BDLoc] Unknown type " + rst);
				}
				// Only the five success types keep the location; error, exception and unknown
				// codes all deliver null. A null location from the SDK posts nothing, so queued
				// requests keep waiting.
				BDLocation result = succeed ? location : null;
				// Drop any scheduled stop; STATUS_THREE schedules a fresh one after dispatching.
				handler.removeMessages(STATUS_TWO);
				handler.sendMessage(handler.obtainMessage(STATUS_THREE, result));
			}
		}
	}
	
	private static class LocationHandler extends Handler {
		/**
		 * True from a successful ask until the next result, so repeated STATUS_FOUR messages don't
		 * ask again.
		 */
		private boolean requesting = false;
		private List<LocationRequest> pendingRequests;
		private final LocationClient client;

		public LocationHandler(Context context, Looper looper, BDLocationListener listener) {
			super(looper);
			pendingRequests = new ArrayList<LocationRequest>();
			// 在首次调用requestLocation() 之后 300s, 尝试stop()
			// 每次请求都重置该时间戳 
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
			option.setIsNeedAddress(true); // enable geo reverse
			option.setAddrType("all");
			option.setCoorType("bd09ll");
			option.setOpenGps(false); // 不使用gps
			option.setNeedDeviceDirect(false);
			
			client = new LocationClient(context, option);
			client.registerLocationListener(listener);
		}
		
		public synchronized void newRequest(LocationRequest request) {
			// A new request cancels a scheduled stop, so the client stays running until this
			// request is answered.
			removeMessages(STATUS_TWO);
			pendingRequests.add(request);
			start();
		}
		
		public synchronized void dispatchResult(BDLocation location) {
			// The queue is copied and then cleared before any callback runs, so a callback that
			// calls requestLocation adds to the fresh queue and waits for the next result instead
			// of receiving this one.
			List<LocationRequest> requests = new ArrayList<LocationRequest>(pendingRequests);
			pendingRequests.clear();
			for (LocationRequest request : requests) {
				if (request != null && request.callback != null) {
					request.callback.onComplete(request.timestamp, location);
				}
			}
		}
		
		public void start(){
			// STATUS_ONE is posted only when the client is down; STATUS_FOUR is always posted and
			// is ignored while a request is in flight.
			if(!client.isStarted()){
				sendEmptyMessage(STATUS_ONE);
			}
			sendEmptyMessage(STATUS_FOUR);
		}

		@Override
		public void handleMessage(Message msg) {
			d("HANDLINGMESSAGE: "+msg.what);
			switch (msg.what) {
			case STATUS_ONE:
				if(!client.isStarted()){ client.start(); }
				break;
				
			case STATUS_TWO:
				if (client.isStarted()) { client.stop(); }
				break;
			case STATUS_THREE:
				requesting = false;
				// dispatch result
				dispatchResult((BDLocation) msg.obj);
				// stop
				sendEmptyMessageDelayed(STATUS_TWO, STOP_DELAY_MILLIS);
				break;
				
			case STATUS_FOUR:
				if(!requesting){
					// Return code 1 clears queued asks and posts STATUS_ONE after 500 ms; 6
					// re-posts the ask after 1000 ms; 2 is logged and, in debug builds, thrown;
					// any other value marks a request as in flight.
					int rst = client.requestLocation();
					if(rst == 1){
						removeMessages(STATUS_FOUR);
						sendEmptyMessageDelayed(STATUS_ONE, 500);
					}else if(rst == 2){
						e("Listeners not registered");
						if(Hzb.debug){
							throw new RuntimeException("Location listener is not registered!");
						}
					}else if(rst == 6){
						removeMessages(STATUS_FOUR);
						sendEmptyMessageDelayed(STATUS_FOUR, 1000);
					}else{
						requesting = true;
					}
				}
				
				break;
				
			default:
				break;
			}
			
		}
		
		private static final long STOP_DELAY_MILLIS = 5 * 60 * 1000;
	}
	
	private class LocationRequest {
		final long timestamp;
		final LocationCallback callback;
		
		public LocationRequest(long timestamp, LocationCallback callback) {
			this.timestamp = timestamp;
			this.callback = callback;
		}
	}
}

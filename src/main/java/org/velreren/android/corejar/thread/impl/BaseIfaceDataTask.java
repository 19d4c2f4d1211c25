package org.velreren.android.corejar.thread.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.IParamName;
import org.velreren.android.corejar.thread.IfaceResultCode;
import org.velreren.basecore.utils.ApkUtil;
import org.velreren.basecore.utils.DeviceUtil;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.DeviceUtils;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.ConvertTool;

@Deprecated
public abstract class BaseIfaceDataTask implements IDataTask, IParamName, IfaceResultCode {
	protected static final String TAG = "BaseIfaceDataTask";

	/**
	 * Five minutes in milliseconds (5 × 60 × 1000 = 300000), used as the cache lifetime when a
	 * request key turns on cache-and-network mode.
	 */
	private final static long DEFAULT_CACHE_TIME = 5 * 60 * 1000;// 默认缓存有效期为5min

	/**
	 * Null until setRepeatType is called; only the ABORT value enables the cache mode in both send
	 * methods.
	 */
	private Request.REPEATTYPE mRepeatType;

	/**
	 * Built once per process by getIfaceUserAgent under the class lock and then shared by every
	 * instance.
	 */
	private static String sUserAgent = "";

	/*
	 * 当前任务请求的URL
	 */
	private List<String> mCurrentTaskUrls = new ArrayList<String>(3);

	/** The default connection timeout that will be used for connection. */
	private int mConnectionTimeout = 10 * 1000;
	/** The default socket timeout that will be used for connection. */
	private int mSocketTimeout = 10 * 1000;

	/**
	 * Passed to maxRetry on each request built; setMaxRetriesAndTimeout overwrites it.
	 */
	private int maxRetries = 0;
	private int retryInterval = 1000;

	private int mStrategy;
	protected String requestUrl;

	/**
	 * Set by callBackOnWorkThread; when true, both send methods ask the builder to deliver
	 * callbacks on a worker thread.
	 */
	protected boolean callBackOnWork;

	public BaseIfaceDataTask() {
		super();
	}

	public abstract class ParserImp implements IResponseConvert<Object> {
		Context mParserContext;

		public void setParserContext(Context context) {
			mParserContext = context;
		}

		public Object parse(JSONObject json) {
			return null;
		}

		/**
		 * Runs the outer task's paras on the text and logs the elapsed milliseconds together with
		 * the URL given through setUrl.
		 */
		protected Object parse(final String jsonData) {
			final long st = System.currentTimeMillis();
			Object obj = paras(mParserContext, jsonData);
			// The anonymous IGetLog is created and its getLog called at once, so the timing string
			// is built here before DebugLog receives it.
			DebugLog.d(TAG, new DebugLog.IGetLog() {
				@Override
				public String getLog() {
					return "ParserImp.parse takes: " + (System.currentTimeMillis() - st) + " "
							+ mUrl;
				} ;
			}.getLog());
			return obj;
		}

		private String mUrl;

		public void setUrl(String url) {
			mUrl = url;
		}

		@Override
		public Object convert(byte[] data, String cacheName) {
			String jsonStr = ConvertTool.convertToString(data, cacheName);
			return jsonStr != null ? paras(mParserContext, jsonStr) : null;
		}

	};

	/**
	 * Hook for request parameters; the default null adds none. It is consulted only when the call
	 * passed at least one extra argument.
	 */
	protected List<? extends NameValuePair> getNameValue(final Context context, Object... args) {
		return null;
	}

	/**
	 * Must return the full request address; an empty or null value makes the send methods report a
	 * network exception and return false.
	 */
	protected abstract String getUrl(Context context, Object... args);

	protected int getMethod() {
		return -1;
	};

	/**
	 * True selects GET, false selects POST, in both send methods.
	 */
	protected boolean isGet() {
		return true;
	}

	/**
	 * subclass can re-write it
	 */
	protected Hashtable<String, String> getRequestHeader() {
		return null;
	}

	protected String getDID() {
		return QyContext.getDid();
	}

	@Override
	public void resetCallback() {
		if (!mCurrentTaskUrls.isEmpty()) {
			synchronized (this) {// 防止容器中的值迭代过程被临时添加
				Iterator<String> it = mCurrentTaskUrls.iterator();
				String tempUrl = null;
				while (it.hasNext()) {
					tempUrl = it.next();
					// Empty tags are skipped rather than passed to cancelRequestByTag.
					if (!TextUtils.isEmpty(tempUrl)) {
						HttpManager.getInstance().cancelRequestByTag(tempUrl);
					}
				}
				// Cleared so the callbacks' later remove calls find nothing and a second reset
				// does no work.
				mCurrentTaskUrls.clear();
			}
		}
	}

	public boolean todo(final Context mContext, final String mNotifyRequestKey,
			final AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack, Object... obj) {
		return todo2(mContext, mNotifyRequestKey, null, mAbsOnAnyTimeCallBack, obj);
	}

	/**
	 * Builds the User-Agent on first use from app version, package name, OS version, manufacturer,
	 * model and device ids, stores it in sUserAgent and returns the stored copy afterwards; on any
	 * exception the stored value is returned as it stands.
	 */
	private static String getIfaceUserAgent(Context context) {
		String agentInfo;
		try {
			synchronized (BaseIfaceDataTask.class) {
				// Checked under the class lock so concurrent first calls build the string only
				// once.
				if (TextUtils.isEmpty(sUserAgent)) {
					StringBuilder builder=new StringBuilder();
					builder.append("QIYIVideo/");
					builder.append(ApkUtil.getVersionName(context));
					builder.append(" (Gphone;");
					builder.append(context.getPackageName());
					builder.append(";Android ");
					builder.append(DeviceUtil.getOSVersionInfo());
					builder.append(";");
					builder.append(android.os.Build.MANUFACTURER + " "+android.os.Build.MODEL);
					builder.append(";aqyid");
					builder.append(DeviceUtils.getOriginIds(context));
					builder.append(")");
					builder.append(" Corejar");
					sUserAgent = builder.toString();
				}
				agentInfo = sUserAgent;
			}

			DebugLog.v(TAG, "agentInfo = ", agentInfo);
			return agentInfo;
		} catch (Exception e) {
		}
		return sUserAgent;
	}

	/**
	 *
	 * @param mContext
	 * @param mNotifyRequestKey  传入request key
	 * @param p 生成数据结构的ParserImp
	 * @param mAbsOnAnyTimeCallBack
	 * @param obj
	 * @return
	 */
	public boolean todo2(final Context mContext, final String mNotifyRequestKey, final ParserImp p,
						 final AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack, Object... obj) {
		final String mUrl = getUrl(mContext, obj);
		// Fails fast: an empty URL triggers the callback's argument-less onNetWorkException, and
		// the method returns false without building a request.
		if (TextUtils.isEmpty(mUrl)) {
			if (mAbsOnAnyTimeCallBack != null)
				mAbsOnAnyTimeCallBack.onNetWorkException();

			DebugLog.v(TAG, "touchIfaceServer url is null, onNetWorkException ");
			return false;
		}
		// The parser gets the context and URL here because convert and parse read them later, on
		// the network path.
		if (null != p) {
			p.setParserContext(mContext);
			p.setUrl(mUrl);
		}
		final Request.Builder<Object> mBuilder = new Request.Builder<Object>();
		mBuilder.url(mUrl).autoAddNetSecurityParams()
				.method(isGet() ? Request.Method.GET : Request.Method.POST)
				.connectTimeOut(mConnectionTimeout).readTimeOut(mSocketTimeout)
				.maxRetry(maxRetries).repeatType(mRepeatType);
		if (callBackOnWork) {
			mBuilder.callBackOnWorkThread();
		}
		// Caching needs both the ABORT repeat type and a non-empty request key; for example a null
		// repeat type, or an empty key, gives a plain network request with no cache entry.
		if (mRepeatType == Request.REPEATTYPE.ABORT) {
			if (!TextUtils.isEmpty(mNotifyRequestKey)) {
				// 需求一个request key
				mBuilder.cacheMode(Request.CACHE_MODE.CACHE_AND_NET, mNotifyRequestKey, DEFAULT_CACHE_TIME);
			}
		}

		// The extra arguments feed both getUrl and getNameValue; with none, the parameter hook is
		// never called, and null pairs in its list are skipped.
		if (!StringUtils.isEmptyArray(obj)) {
			List<? extends NameValuePair> pairs = getNameValue(mContext, obj);
			if (null != pairs) {
				for (NameValuePair pair : pairs) {
					if (null != pair) {
						mBuilder.addParam(pair.getName(), pair.getValue());
					}
				}
			}
		}
		// Entries with an empty key or value are dropped rather than sent.
		Hashtable<String, String> header = getRequestHeader();
		if (header != null) {
			Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> tmp = iterator.next();
				if (!TextUtils.isEmpty(tmp.getKey()) && !TextUtils.isEmpty(tmp.getValue())) {
					mBuilder.addHeader(tmp.getKey(), tmp.getValue());
				}
			}
		}
		mBuilder.parser(p);
		final Request<Object> mRequest = mBuilder.build(Object.class);
		// Added after build and only if absent, so a User-Agent supplied by getRequestHeader takes
		// precedence.
		mRequest.addHeaderIfNotExist("User-Agent", getIfaceUserAgent(mContext));
		mRequest.sendRequest(new IHttpCallback<Object>() {

			@Override
			public void onResponse(Object result) {
				// Both callbacks drop the request's tag before notifying, so resetCallback will
				// not try to cancel a finished request.
				synchronized (BaseIfaceDataTask.this) {// 防止容器中的值迭代过程被临时添加
					mCurrentTaskUrls.remove(mRequest.getTag());
				}
				if (mAbsOnAnyTimeCallBack != null) {
					mAbsOnAnyTimeCallBack.onPostExecuteCallBack(result);
				}
			}

			@Override
			public void onErrorResponse(HttpException httpException) {
				synchronized (BaseIfaceDataTask.this) {// 防止容器中的值迭代过程被临时添加
					mCurrentTaskUrls.remove(mRequest.getTag());
				}
				if (mAbsOnAnyTimeCallBack != null) {
					mAbsOnAnyTimeCallBack.onNetWorkException(httpException);
				}
			}
		});
		// Recorded only after sendRequest returns, under the tag (the URL as built), which stays the same
		// when the common parameters are appended, so the callbacks remove it and resetCallback cancels it.
		synchronized (BaseIfaceDataTask.this) {// 防止容器中的值迭代过程被临时添加
			mCurrentTaskUrls.add(mRequest.getTag());
		}
		// True only means the request was handed off; the outcome arrives later through the
		// callback.
		return true;
	}

	/**
	 * 和{@link #todo(Context, String, AbsOnAnyTimeCallBack, Object...)}的区别在于不会自动拼接公共参数
	 *
	 * @param mContext
	 * @param mNotifyRequestKey
	 * @param mAbsOnAnyTimeCallBack
	 * @param obj
	 * @return
	 */
	public boolean todoWithoutAppendParam(final Context mContext, final String mNotifyRequestKey,
										  final AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack, Object... obj) {
		final String mUrl = getUrl(mContext, obj);
		boolean ret = false;
		if (TextUtils.isEmpty(mUrl)) {
			if (mAbsOnAnyTimeCallBack != null)
				mAbsOnAnyTimeCallBack.onNetWorkException();

			DebugLog.v(TAG, "touchIfaceServer url is null, onNetWorkException ");
		} else {
			final Request.Builder<Object> mBuilder = new Request.Builder<Object>();
			mBuilder.url(mUrl).method(isGet() ? Request.Method.GET : Request.Method.POST)
					.connectTimeOut(mConnectionTimeout).readTimeOut(mSocketTimeout)
					.maxRetry(maxRetries).repeatType(mRepeatType).disableAutoAddParams();
			if (callBackOnWork) {
				mBuilder.callBackOnWorkThread();
			}
			if (mRepeatType == Request.REPEATTYPE.ABORT) {
				if (!TextUtils.isEmpty(mNotifyRequestKey)) {
					// 需求一个request key
					mBuilder.cacheMode(Request.CACHE_MODE.CACHE_AND_NET, mNotifyRequestKey, DEFAULT_CACHE_TIME);
				}
			}

			if (!StringUtils.isEmptyArray(obj)) {
				List<? extends NameValuePair> pairs = getNameValue(mContext, obj);
				if (null != pairs) {
					for (NameValuePair pair : pairs) {
						if (null != pair) {
							mBuilder.addParam(pair.getName(), pair.getValue());
						}
					}
				}
			}
			Hashtable<String, String> header = getRequestHeader();
			if (header != null) {
				Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> tmp = iterator.next();
					if (!TextUtils.isEmpty(tmp.getKey()) && !TextUtils.isEmpty(tmp.getValue())) {
						mBuilder.addHeader(tmp.getKey(), tmp.getValue());
					}
				}
			}
			final Request<Object> mRequest = mBuilder.build(Object.class);
			mRequest.addHeaderIfNotExist("User-Agent", getIfaceUserAgent(mContext));
			mRequest.sendRequest(new IHttpCallback<Object>() {

				@Override
				public void onResponse(Object result) {
					synchronized (BaseIfaceDataTask.this) {// 防止容器中的值迭代过程被临时添加
						mCurrentTaskUrls.remove(mRequest.getTag());
					}
					if (mAbsOnAnyTimeCallBack != null) {
						mAbsOnAnyTimeCallBack.onPostExecuteCallBack(result);
					}
				}

				@Override
				public void onErrorResponse(HttpException httpException) {
					synchronized (BaseIfaceDataTask.this) {// 防止容器中的值迭代过程被临时添加
						mCurrentTaskUrls.remove(mRequest.getTag());
					}
					if (mAbsOnAnyTimeCallBack != null) {
						mAbsOnAnyTimeCallBack.onNetWorkException(httpException);
					}
				}
			});
			synchronized (BaseIfaceDataTask.this) {// 防止容器中的值迭代过程被临时添加
				mCurrentTaskUrls.add(mRequest.getTag());
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Subclass conversion of the response into the object passed to onPostExecuteCallBack;
	 * ParserImp calls it with the body as a string.
	 */
	public abstract Object paras(Context mContext, final Object jSonObject);

	public void setRequestHeader(Hashtable<String, String> requestHeader) {
	}

	public void setTimeout(int connectionTimeout, int socketTimeout) {
		// Any value under 1000 ms falls back to 10000 ms; for example setTimeout(500, 2000) leaves
		// the connection timeout at 10000 and the socket timeout at 2000.
		this.mConnectionTimeout = (connectionTimeout < 1000) ? (10 * 1000) : connectionTimeout;
		this.mSocketTimeout = (socketTimeout >= 1000) ? socketTimeout : (10 * 1000);
	}

	public void setMaxRetriesAndTimeout(int numRetries, int exponentialBackoff) {
		// Stores both values as given, without range checks; the retry count reaches each later
		// request through maxRetry.
		this.maxRetries = numRetries;
		this.retryInterval = exponentialBackoff;
	}

	/**
	 * @return the mStrategy
	 */
	public int getStrategy() {
		return mStrategy;
	}

	/**
	 * @param mStrategy
	 *            the mStrategy to set
	 */
	public void setStrategy(int mStrategy) {
		this.mStrategy = mStrategy;
	}

	public void setRepeatType(Request.REPEATTYPE mRepeatType) {
		// Read at send time, so it affects only requests started after this call.
		this.mRepeatType = mRepeatType;
	}

	public void callBackOnWorkThread(){
		callBackOnWork = true;
	}
}

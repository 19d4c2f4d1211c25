package org.velreren.net.dispatcher;

import javax.net.ssl.SSLException;

import org.velreren.net.exception.HttpException;

/**
 * Retry policy for a request.
 * 
 */
public class RetryPolicy 
{
	
    /** The default connect timeout in milliseconds. */
    public static final int DEFAULT_CONNECT_TIMEOUT_MS = 6000;
    
    /** The default write timeout in milliseconds. */
    public static final int DEFAULT_WRITE_TIMEOUT_MS = 6000;
    
    /** The default read timeout in milliseconds. */
    public static final int DEFAULT_READ_TIMEOUT_MS = 6000;
    /**
     * Global override read in the constructor and isDefault(). A value of 0 or less means the 6000
     * ms constants are used. Changes affect only policies constructed afterward.
     */
    public static int sDefaultTimeOut = 0;

    /** The default number of retries. */
    public static final int DEFAULT_MAX_RETRIES = 0;

    /** The default backoff multiplier. */
    public static final float DEFAULT_BACKOFF_MULT = 0.5f;
    

    /**
     * The current timeout in milliseconds.
     */
    //initialize connection,read and write timeout .
    private int mCurrentConnectTimeoutMs, mCurrentReadTimeoutMs, mCurrentWriteTimeoutMs;

    /**
     * The current retry count.
     */
    private int mCurrentRetryCount;

    /**
     * is dnsHiJack happened ?
     */
    private boolean dnsHiJack = false;
    /**
     * is current retry caused by dnsHiJack
     */
    private boolean currentIsDnsHiJackRequest = false;
    /**
     * whether to retry once on ssl error
     */
    private boolean retryOnSslError = false;
    /**
     * is current retry caused by ssl
     */
    private boolean currentIsSslRetryRequest = false;

    /**
     * The maximum number of attempts.
     */
    private int mMaxNumRetries = DEFAULT_MAX_RETRIES;

    /**
     * Backoff multiplier for the policy.
     */
    private float mBackoffMultiplier = DEFAULT_BACKOFF_MULT;
    
    public int getCurrentConnectTimeout()
    {
    	return mCurrentConnectTimeoutMs;
    }
    
    public int getCurrentReadTimeout()
    {
    	return mCurrentReadTimeoutMs;
    }
    
    public int getCurrentWriteTimeout()
    {
    	return mCurrentWriteTimeoutMs;
    }
    
    public int getCurrentRetryCount()
    {
    	return mCurrentRetryCount;
    }
    
    public void setCurrentConnectTimeout(int currentConnectTimeout) {
		this.mCurrentConnectTimeoutMs = currentConnectTimeout;
	}

	public void setCurrentReadTimeout(int currentReadTimeout) {
		this.mCurrentReadTimeoutMs = currentReadTimeout;
	}

	public void setCurrentWriteTimeout(int currentWriteTimeout) {
		this.mCurrentWriteTimeoutMs = currentWriteTimeout;
	}

	/**
     * Constructs a new retry policy using the default timeouts.
     */
    public RetryPolicy()
    {
    	this.mCurrentConnectTimeoutMs = (sDefaultTimeOut > 0) ? sDefaultTimeOut : DEFAULT_CONNECT_TIMEOUT_MS ;
    	this.mCurrentWriteTimeoutMs = (sDefaultTimeOut > 0) ? sDefaultTimeOut : DEFAULT_WRITE_TIMEOUT_MS ;
    	this.mCurrentReadTimeoutMs = (sDefaultTimeOut > 0) ? sDefaultTimeOut : DEFAULT_READ_TIMEOUT_MS ;
    }

    /**
     * Sets the maximum number of retries. 0 is default.
     */
    public void setMaxRetryTimes(int retryTimes)
    {
    	this.mMaxNumRetries = retryTimes;
    }
    
    public int getMaxRetryTimes()
    {
    	return mMaxNumRetries;
    }
    
    public boolean isDefaultMaxNumRetries()
    {
    	return this.mMaxNumRetries == DEFAULT_MAX_RETRIES;
    }
    
    public boolean isDefault()
    {
    	// A timeout counts as default if it equals either the override or the constant. Any retry
    	// that grew the timeouts, or a DNS or SSL retry, makes this false.
    	return (mCurrentConnectTimeoutMs == sDefaultTimeOut || mCurrentConnectTimeoutMs == DEFAULT_CONNECT_TIMEOUT_MS)
				&& (mCurrentReadTimeoutMs == sDefaultTimeOut || mCurrentReadTimeoutMs == DEFAULT_READ_TIMEOUT_MS)
				&& (mCurrentWriteTimeoutMs == sDefaultTimeOut || mCurrentWriteTimeoutMs == DEFAULT_WRITE_TIMEOUT_MS)
				&& currentIsDnsHiJackRequest == false
				&& currentIsSslRetryRequest == false;
    }

	/**
	 * Sets the backoff multiplier applied to the timeouts on each retry.
	 *
	 * @param backoffMultiplier
	 *            0.5 is default.
	 * @return the backoffMultiplier gave by user.
	 */
    public float setBackoffMultiplier(float backoffMultiplier)
    {
    	this.mBackoffMultiplier = backoffMultiplier;
    	// The value is stored and returned unvalidated.
    	return backoffMultiplier;
    }

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     * @param error The error code of the last attempt.
     */
    public void retry(HttpException error) throws HttpException
    {
    	//当前重试次数加1
        mCurrentRetryCount++;
        //超时时间按退避系数递增
        mCurrentConnectTimeoutMs += (mCurrentConnectTimeoutMs * mBackoffMultiplier);
        // Each retry compounds and truncates to int: 6000 ms with multiplier 0.5 becomes 9000,
        // then 13500.
        mCurrentReadTimeoutMs += (mCurrentReadTimeoutMs * mBackoffMultiplier);
        mCurrentWriteTimeoutMs += (mCurrentWriteTimeoutMs * mBackoffMultiplier);

        // The count rises before this check. With max retries 0, the first call already has no
        // attempt left. A DNS hijack then grants one extra attempt and clears its flag, so this
        // happens once.
        if(!hasAttemptRemaining())
        {
        	if(!dnsHiJack == true)
            {
                throw error;
            }
            else
            {
                //dnsHiJack request occurred.
                dnsHiJack = false;
                currentIsDnsHiJackRequest = true;
            }
        }
        else
        {
            // Even with attempts remaining, an SSL cause fails immediately unless retryOnSslError
            // is set. That flag is also consumed after one use.
            if(error.getCause() != null && error.getCause() instanceof SSLException)
            {
                if(!retryOnSslError == true)
                {
                    throw error;
                }
                else
                {
                    retryOnSslError = false;
                    currentIsSslRetryRequest = true;
                }
            }
            else
            {
                //retry again
            }
        }
    }
    

    public void setDnsHiJack(boolean dnsHiJack)
    {
    	this.dnsHiJack = dnsHiJack;
    }
    
    public boolean isCurrentIsDnsHiJackRequest()
    {
		return currentIsDnsHiJackRequest;
	}

	/**
     * @param retryOnSslError is to whether retry when occurred ssl error.
     * the default value is false.
     */
    public void setRetryOnSslError(boolean retryOnSslError) {
		this.retryOnSslError = retryOnSslError;
	}

    /**
     * @return true while current request is retrying for ssl occurred,
     * and you can use  isDefault() to check it is a "default" request.
     */
	public boolean isCurrentSslErrorRetryRequest() {
		return currentIsSslRetryRequest;
	}

	/**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean hasAttemptRemaining()
    {
        // Inclusive bound: with max 2, the first and second retry() calls continue and the third
        // throws.
        return mCurrentRetryCount <= mMaxNumRetries;
    }
}

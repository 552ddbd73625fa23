/*
 * Volley retry policy that lengthens the timeout on every retry and gives up by rethrowing the
 * error once the retry count passes maxRetries. Volley reads getCurrentTimeout for each attempt
 * and calls retry after a failure. The counters live in the instance and are never reset.
 */
package unnamed;

import com.alibaba.android.volley.RetryPolicy;
import com.alibaba.android.volley.VolleyError;

/**
 * Default retry policy for requests.
 */
public class TimeoutRetryPolicy implements RetryPolicy {
	/** The current timeout in milliseconds. */
	private int timeoutMs;

	/** The current retry count. */
	private int retryCount;

	/** The maximum number of retries. */
	private final int maxRetries;

	/** The backoff multiplier for the policy. */
	private final float backoffMultiplier;

	/** The default timeout in milliseconds */
	private static final int DEFAULT_TIMEOUT_MS = 15 * 1000;

	/** The default number of retries */
	private static final int DEFAULT_TIMEOUT_RETRIES = 2;

	/** The default backoff multiplier */
	private static final float DEFAULT_TIMEOUT_BACKOFF_MULT = 1f;

	/**
	 * Constructs a new retry policy using the default timeouts.
	 */
	public TimeoutRetryPolicy() {
		this(DEFAULT_TIMEOUT_MS, DEFAULT_TIMEOUT_RETRIES,
				DEFAULT_TIMEOUT_BACKOFF_MULT);
	}

	/**
	 * Constructs a new retry policy.
	 * 
	 * @param initialTimeout
	 *            The initial timeout for the policy.
	 * @param maxRetries
	 *            The maximum number of retries.
	 * @param backoffMultiplier
	 *            Backoff multiplier for the policy.
	 */
	public TimeoutRetryPolicy(int initialTimeout, int maxRetries,
			float backoffMultiplier) {
		this.timeoutMs = initialTimeout;
		this.maxRetries = maxRetries;
		this.backoffMultiplier = backoffMultiplier;
	}

	@Override
	public int getCurrentTimeout() {
		return timeoutMs;
	}

	@Override
	public int getCurrentRetryCount() {
		return retryCount;
	}

	@Override
	public void retry(VolleyError error) throws VolleyError {
		retryCount++;
		// The timeout grows by timeoutMs * backoffMultiplier; with the default multiplier of 1 it
		// doubles: 15000, 30000, 60000 ms.
		timeoutMs += (timeoutMs * backoffMultiplier);
		if (!hasRetriesLeft()) {
			throw error;
		}
	}

	/**
	 * Returns true if this policy has attempts remaining, false otherwise.
	 */
	protected boolean hasRetriesLeft() {
		// The <= check allows maxRetries retries; with 2, the first two failures retry and the
		// third throws, so there are up to three attempts.
		return (retryCount <= maxRetries);
	}
}

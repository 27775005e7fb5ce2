package timer;

/**
 * Counts nanoseconds from its last reset against a fixed interval.
 */
public class Timer {

	private final long interval;
	private long start;

	/**
	 * @param nanoseconds
	 *            the interval, i.e. 100000000L for 0.1 s
	 */
	public Timer(long nanoseconds) {
		this.interval = nanoseconds;
		reset();
	}

	/**
	 * @param seconds
	 *            the interval in whole seconds
	 */
	public Timer(int seconds) {
		this(seconds * 1000000000L);
	}

	public boolean isOver() {
		return timeElapsed() >= interval;
	}

	public void reset() {
		start = System.nanoTime();
	}

	/**
	 * @return nanoseconds since the last reset
	 */
	public long timeElapsed() {
		return System.nanoTime() - start;
	}

	public long timeInterval() {
		return interval;
	}

	/**
	 * @return nanoseconds since the last reset, at most the interval
	 */
	public long timeElapsedInInterval() {
		return Math.min(timeElapsed(), interval);
	}
}

/*
 * Logging interface taking java.util.logging levels, with one implementation writing to the
 * Android log under a fixed tag and one printing to standard output.
 */
package unnamed;

import android.util.Log;

import java.util.logging.Level;

public interface LevelLogger {
	
	public static class AndroidLogger implements LevelLogger {
		
		/**
		 * Set once when the class loads, by checking whether android.util.Log can be loaded.
		 */
		static final boolean androidAvailable;
	
		static {
			boolean android;
			try {
				Class.forName("android.util.Log");
				android = true;
			} catch (ClassNotFoundException e) {
				android = false;
			}
	
			androidAvailable = android;
		}
	
		private final String tag;
	
		public AndroidLogger(String tag) {
			this.tag = tag;
		}
	
		public static boolean isAvailable() {
			return androidAvailable;
		}
	
		@Override
		public void log(Level level, String message, Throwable t) {
			// Level.OFF means the message is dropped.
			if(level == Level.OFF) {
				return;
			}
	
			int androidLevel = toAndroidPriority(level);
			String logTag = this.tag;
			// The stack trace follows the message after a newline, so one log entry carries both.
			String text = message + '\n' + Log.getStackTraceString(t);
			Log.println(androidLevel, logTag, text);
		}
	
		@Override
		public void log(Level level, String message) {
			if(level == Level.OFF) {
				return;
			}
	
			int androidLevel = toAndroidPriority(level);
			Log.println(androidLevel, this.tag, message);
		}
	
		/**
		 * Maps level values to Android priorities: below 500 gives 2, below 800 gives 3, below 900
		 * gives 4, below 1000 gives 5, and 1000 or more gives 6. Example: INFO is 800, so it
		 * becomes 4; WARNING is 900, so it becomes 5.
		 */
		protected int toAndroidPriority(Level level) {
			int levelValue = level.intValue();
			if(levelValue < 800) {
				return levelValue < 500?2:3;
			} else {
				return levelValue < 900?4:(levelValue < 1000?5:6);
			}
		}
	
	}
	
	public static class ConsoleLogger implements LevelLogger {
		
		@Override
		public void log(Level level, String message, Throwable t) {
			System.out.println("[" + level + "] " + message);
			// t must not be null here, since its stack trace is printed.
			t.printStackTrace(System.out);
		}
	
		@Override
		public void log(Level level, String message) {
			System.out.println("[" + level + "] " + message);
		}
	
	}

    void log(Level level, String message, Throwable ex);
    void log(Level level, String message);

}

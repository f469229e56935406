package unnamed;

public final class Log {
	public static void error(String message) {
		System.out.println("ERROR: " + message);
	}

	public static void warning(String message) {
		System.out.println("WARNING: " + message);
	}
}

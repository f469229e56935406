/*
 * Reads the whole UTF-8 resource, splits it into lines, and stores each text at its numeric id in
 * an array sized to the largest id.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The texts of the game, read from a UTF-8 file of lines "id=text".
 */
public final class Strings {
	public static String[] text;

	public static void load(String path) throws IOException {
		InputStream in = Strings.class.getResourceAsStream(path);
		if (in == null) {
			throw new IOException(new StringBuffer().append(path).append(" not found").toString());
		}
		InputStreamReader reader = new InputStreamReader(in, "UTF-8");
		StringBuffer all = new StringBuffer();
		char[] buffer = new char[1024];
		int count;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((count = reader.read(buffer)) > 0) {
			all.append(buffer, 0, count);
		}
		reader.close();

		Vector ids = new Vector();
		Vector texts = new Vector();
		int last = -1;
		String file = all.toString();
		int start = 0;
		while (start < file.length()) {
			int end = file.indexOf('\n', start);
			if (end < 0) {
				end = file.length();
			}
			String line = file.substring(start, end);
			start = end + 1;
			// Strips the carriage return left by CRLF line ends.
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			int equals = line.indexOf('=');
			// Lines with no "=", or starting with "=", are skipped, blank lines included. An id
			// that is not a number makes parseInt throw out of load.
			if (equals > 0) {
				int id = Integer.parseInt(line.substring(0, equals).trim());
				ids.addElement(new Integer(id));
				texts.addElement(line.substring(equals + 1));
				if (id > last) {
					last = id;
				}
			}
		}

		// Example: ids 1 and 5 give an array of 6 with null at 0, 2, 3 and 4. A repeated id keeps
		// its later text.
		text = new String[last + 1];
		for (int i = 0; i < ids.size(); i++) {
			text[((Integer) ids.elementAt(i)).intValue()] = (String) texts.elementAt(i);
		}
	}
}

// Stand-in for the Windows registry's storage: a text file in Windows .reg format
// ("Windows Registry Editor Version 5.00", [HKEY_...\key] sections, "name"="value" lines),
// named by the system property stubs.registry (default stubs/registry.reg), read as UTF-8
// (or UTF-16LE with its BOM, as regedit writes it) and written back as UTF-8 on every change
// (the ; comment lines before the first key are kept).
// Key paths and value names compare case-insensitively; a key's parents exist implicitly.
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RegistryFile {
	private static RegistryFile current;

	private final File file;
	private long loadedAt = -1;
	private String comments = "";
	// key path -> (value name -> value as written in the file: "text" with \\ and \" escapes, or dword:..., hex:...)
	private final Map<String, Map<String, String>> keys = new TreeMap<String, Map<String, String>>(String.CASE_INSENSITIVE_ORDER);

	private RegistryFile(File file) {
		this.file = file;
	}

	// The registry file named by stubs.registry, reloaded when it changed on disk
	public static synchronized RegistryFile get() {
		File f = new File(System.getProperty("stubs.registry", "stubs/registry.reg")).getAbsoluteFile();
		if (current == null || !current.file.equals(f)) {
			current = new RegistryFile(f);
		}
		if (current.file.lastModified() != current.loadedAt) {
			current.load();
		}
		return current;
	}

	public File getFolder() {
		return file.getParentFile();
	}

	public synchronized boolean exists(String path) {
		path = trim(path);
		if (path.indexOf('\\') < 0 && path.toUpperCase().startsWith("HKEY_")) {
			return true;
		}
		if (keys.containsKey(path)) {
			return true;
		}
		String prefix = path.toLowerCase() + "\\";
		for (String k : keys.keySet()) {
			if (k.toLowerCase().startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	// Names of the direct subkeys, sorted as regedit shows them
	public synchronized List<String> subKeys(String path) {
		String prefix = trim(path).toLowerCase() + "\\";
		Map<String, String> names = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (String k : keys.keySet()) {
			if (k.toLowerCase().startsWith(prefix)) {
				String rest = k.substring(prefix.length());
				String name = rest.indexOf('\\') < 0 ? rest : rest.substring(0, rest.indexOf('\\'));
				if (!names.containsKey(name)) {
					names.put(name, name);
				}
			}
		}
		return new ArrayList<String>(names.values());
	}

	public synchronized List<String> valueNames(String path) {
		Map<String, String> v = keys.get(trim(path));
		return v == null ? new ArrayList<String>() : new ArrayList<String>(v.keySet());
	}

	// The value as a string (string values unescaped, other types as written), or null
	public synchronized String value(String path, String name) {
		Map<String, String> v = keys.get(trim(path));
		String raw = v == null ? null : v.get(name);
		if (raw == null || !raw.startsWith("\"")) {
			return raw;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < raw.length() - 1; i++) {
			char c = raw.charAt(i);
			if (c == '\\' && i + 1 < raw.length() - 1) {
				c = raw.charAt(++i);
			}
			sb.append(c);
		}
		return sb.toString();
	}

	public synchronized void createKey(String path) {
		if (!keys.containsKey(trim(path))) {
			keys.put(trim(path), new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER));
			save();
		}
	}

	public synchronized void setValue(String path, String name, String value) {
		createKey(path);
		keys.get(trim(path)).put(name, "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
		save();
	}

	public synchronized boolean deleteValue(String path, String name) {
		Map<String, String> v = keys.get(trim(path));
		if (v == null || v.remove(name) == null) {
			return false;
		}
		save();
		return true;
	}

	// Deletes a key that has no subkeys (as RegDeleteKey does)
	public synchronized boolean deleteKey(String path) {
		if (!exists(path) || !subKeys(path).isEmpty()) {
			return false;
		}
		keys.remove(trim(path));
		save();
		return true;
	}

	private static String trim(String path) {
		String p = path.replace('/', '\\');
		while (p.endsWith("\\")) {
			p = p.substring(0, p.length() - 1);
		}
		while (p.startsWith("\\")) {
			p = p.substring(1);
		}
		return p;
	}

	private void load() {
		keys.clear();
		comments = "";
		loadedAt = file.lastModified();
		String text;
		try {
			byte[] b = Files.readAllBytes(file.toPath());
			if (b.length >= 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xFE) {
				text = new String(b, 2, b.length - 2, StandardCharsets.UTF_16LE);
			} else {
				text = new String(b, StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			return;
		}
		if (text.startsWith("\uFEFF")) {
			text = text.substring(1);
		}
		Map<String, String> key = null;
		String[] lines = text.split("\r?\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			while (line.endsWith("\\") && !line.startsWith("[") && i + 1 < lines.length) {
				line = line.substring(0, line.length() - 1) + lines[++i].trim();
			}
			if (line.startsWith(";") && keys.isEmpty()) {
				comments += line + "\n";
			} else if (line.startsWith("[-")) {
				key = null;
			} else if (line.startsWith("[") && line.endsWith("]")) {
				String path = trim(line.substring(1, line.length() - 1));
				key = keys.get(path);
				if (key == null) {
					key = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
					keys.put(path, key);
				}
			} else if (key != null && (line.startsWith("\"") || line.startsWith("@="))) {
				int end = 1;
				String name = "";
				if (line.startsWith("\"")) {
					StringBuilder sb = new StringBuilder();
					for (; end < line.length() && line.charAt(end) != '"'; end++) {
						if (line.charAt(end) == '\\' && end + 1 < line.length()) {
							end++;
						}
						sb.append(line.charAt(end));
					}
					name = sb.toString();
					end++;
				}
				if (end < line.length() && line.charAt(end) == '=') {
					String raw = line.substring(end + 1).trim();
					if (raw.equals("-")) {
						key.remove(name);
					} else {
						key.put(name, raw);
					}
				}
			}
		}
	}

	private void save() {
		StringBuilder sb = new StringBuilder("Windows Registry Editor Version 5.00\n" + comments);
		for (Map.Entry<String, Map<String, String>> k : keys.entrySet()) {
			sb.append("\n[").append(k.getKey()).append("]\n");
			for (Map.Entry<String, String> v : k.getValue().entrySet()) {
				String name = v.getKey().equals("") ? "@" : "\"" + v.getKey().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
				sb.append(name).append('=').append(v.getValue()).append("\n");
			}
		}
		try {
			if (getFolder() != null) {
				getFolder().mkdirs();
			}
			Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
			loadedAt = file.lastModified();
		} catch (IOException e) {
			throw new IllegalStateException("Nao foi possivel gravar " + file, e);
		}
	}
}

/*
 * Downloads a text file by HTTP GET, choosing the proxy from the registry settings that
 * SettingsStore reads and adding user and password only for a manual proxy that asks for them. The
 * whole body is read into memory, decoded with the charset named in the response or the
 * platform's, and kept in content. Any failure, including a non-200 answer, returns -1 and leaves
 * content as it was; the connection is disconnected in every case.
 */
package dominio.utilitarios;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

// HTTP GET of a text file, through the proxy saved by ProxyConfigFrame
public class FileDownloader {
	private String content = "";

	// Downloads the address; 1 when it answered 200 (text in getContent()), -1 otherwise
	public int download(String address) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(address);
			SettingsStore settings = new SettingsStore();
			connection = (HttpURLConnection) url.openConnection(proxyFor(url, settings));
			// Credentials are used only for the manual proxy ("2") when Utiliza_usuario is "1"; a
			// missing user name becomes "".
			if ("2".equals(settings.read("Tipo_proxy")) && "1".equals(settings.read("Utiliza_usuario"))) {
				connection.setAuthenticator(new PasswordAuthenticator(valueOf(settings.read("Usr")), password(settings)));
			}
			// Any status other than 200 returns before the body is read, so content keeps its
			// earlier value.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				data.write(buffer, 0, n);
			}
			in.close();
			setContent(new String(data.toByteArray(), charsetOf(connection.getContentType())));
			return 1;
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	// Tipo_proxy: "0" sem proxy, "2" configuração manual (HTTP, Porta), else the system's (Internet Explorer) proxies
	private Proxy proxyFor(URL url, SettingsStore settings) throws Exception {
		String type = settings.read("Tipo_proxy");
		if ("0".equals(type)) {
			return Proxy.NO_PROXY;
		}
		if ("2".equals(type)) {
			return new Proxy(Proxy.Type.HTTP,
					new InetSocketAddress(settings.read("HTTP"), Integer.parseInt(settings.read("Porta"))));
		}
		// Any other Tipo_proxy, including null when never written, asks the default ProxySelector
		// and takes its first answer.
		List<Proxy> proxies = ProxySelector.getDefault().select(url.toURI());
		return proxies.isEmpty() ? Proxy.NO_PROXY : proxies.get(0);
	}

	private String password(SettingsStore settings) {
		String password = valueOf(settings.read("Pw"));
		// A blank password is passed on as is; any other is stored encrypted and must be decrypted
		// first.
		if (password.trim().length() > 0) {
			password = settings.decrypt(password);
		}
		return password;
	}

	private String valueOf(String setting) {
		return (setting == null) ? "" : setting;
	}

	// Charset named in the Content-Type, else the platform's (as the rules file read from disk)
	private Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					// Example: "text/xml; charset=\"ISO-8859-1\"" gives the part
					// "charset=\"ISO-8859-1\"", whose quotes are stripped to name ISO-8859-1.
					return Charset.forName(part.substring(8).replace("\"", "").trim());
				}
			}
		}
		return Charset.defaultCharset();
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

/*
 * Checks that FileDownloader fetches the rules file through a proxy it builds from the settings
 * that save writes with SettingsStore. Both a rules server and a forward proxy run locally. The
 * proxy forwards a request only when its Proxy-Authorization header carries the expected Basic
 * user and password, and it counts each forwarded request in proxied. Both servers bind to port 0,
 * so the real ports are read back with getAddress when the URL and the saved port are built.
 */
package dominio.utilitarios;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

// The rules download with the proxy settings as ProxyConfigFrame saves them: a rules server and a proxy
// that asks for user and password, both on 127.0.0.1.
public class FileDownloaderTest {
	/**
	 * Body served at /expimp.xml and compared with getContent, so it is sent as ISO-8859-1 bytes
	 * to keep the comparison byte for byte.
	 */
	private static final String RULES = "<configuracao versao=\"7\"/>";
	private HttpServer rulesServer;
	private HttpServer proxy;
	/**
	 * Counts forwarded requests only. JUnit 4 builds a new instance for each test, so the count
	 * starts at zero in every test.
	 */
	private int proxied;

	@Before
	public void setUp() throws Exception {
		// The file holds only the registry export header line, and its path is set in
		// stubs.registry before save writes any setting.
		File registry = File.createTempFile("registry", ".reg");
		Files.write(registry.toPath(), "Windows Registry Editor Version 5.00\n".getBytes(StandardCharsets.UTF_8));
		System.setProperty("stubs.registry", registry.getPath());
		// Port 0 lets the system choose a free port, which rulesUrl and save read back.
		rulesServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		rulesServer.createContext("/expimp.xml", e -> reply(e, 200, RULES.getBytes(StandardCharsets.ISO_8859_1)));
		rulesServer.start();
		proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", this::forward);
		proxy.start();
	}

	@After
	public void tearDown() {
		rulesServer.stop(0);
		proxy.stop(0);
	}

	/**
	 * A request sent through an HTTP proxy carries the absolute URL, so getRequestURI is the full
	 * rules URL and can be opened as it is. Without the right credentials the proxy answers 407
	 * with a Basic challenge, and nothing is counted.
	 */
	private void forward(HttpExchange e) throws java.io.IOException {
		String auth = "Basic " + Base64.getEncoder().encodeToString("usuario:segredo1".getBytes(StandardCharsets.UTF_8));
		if (!auth.equals(e.getRequestHeaders().getFirst("Proxy-Authorization"))) {
			e.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
			reply(e, 407, new byte[0]);
			return;
		}
		proxied++;
		// NO_PROXY makes the forwarded fetch go straight to the rules server instead of back
		// through a proxy.
		HttpURLConnection c = (HttpURLConnection) e.getRequestURI().toURL().openConnection(Proxy.NO_PROXY);
		try (InputStream in = c.getInputStream()) {
			reply(e, c.getResponseCode(), in.readAllBytes());
		}
	}

	private static void reply(HttpExchange e, int status, byte[] body) throws java.io.IOException {
		// HttpServer reads -1 as no body, while 0 would mean a chunked response, so an empty body
		// is sent as -1.
		e.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The saved port is the proxy's own, so a download made with these settings passes through
	 * forward.
	 */
	private void save(String type, String password) throws Exception {
		SettingsStore settings = new SettingsStore();
		RegistryReader.createKey(0x80000001, "SOFTWARE\\Domínio Sistemas Ltda.\\ExpImp");
		settings.write("Tipo_proxy", type, "NAO");
		settings.write("HTTP", "127.0.0.1", "NAO");
		settings.write("Porta", String.valueOf(proxy.getAddress().getPort()), "NAO");
		settings.write("Utiliza_usuario", "1", "NAO");
		settings.write("Usr", "usuario", "NAO");
		settings.write("Pw", password, "SIM");
	}

	private String rulesUrl() {
		return "http://127.0.0.1:" + rulesServer.getAddress().getPort() + "/expimp.xml?as_distribuicao_arquivo=1&contabil=-1&ponto=0";
	}

	@Test
	public void baixaRegrasPeloProxyComUsuario() throws Exception {
		save("2", "segredo1");
		FileDownloader getter = new FileDownloader();
		assertEquals(1, getter.download(rulesUrl()));
		assertEquals(RULES, getter.getContent());
		assertEquals(1, proxied);
	}

	@Test
	public void semProxyOuSenhaErrada() throws Exception {
		// A wrong password gets a 407 and download returns -1. Type 0 with the same wrong password
		// still succeeds and proxied stays 0, so neither request went through the proxy.
		save("2", "outra");
		assertEquals(-1, new FileDownloader().download(rulesUrl()));
		save("0", "outra");
		FileDownloader getter = new FileDownloader();
		assertEquals(1, getter.download(rulesUrl()));
		assertEquals(RULES, getter.getContent());
		assertEquals(0, proxied);
	}
}

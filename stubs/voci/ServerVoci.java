/*
 * Stand-in for the voice server (https://kitt.example/voci/NAME.mp3), which can't be had: an HTTPS
 * file server on this machine's port 443 that serves, at /voci/, the clips of stubs/voci/ (a
 * missing name answers 404). Settings point kitt.example at this machine: the JVM's
 * jdk.net.hosts.file and a truststore holding the certificate that the build makes for that name;
 * the server's own key is read from javax.net.ssl.keyStore.
 */
package voci;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServerVoci {

	private static final File CARTELLA = new File("stubs/voci");

	/**
	 * Starts the server once; a server already on the port (started by an earlier class loader of
	 * this JVM) is kept.
	 */
	public static synchronized void avvia() throws IOException, GeneralSecurityException {
		char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
		KeyStore chiavi = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
			chiavi.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(chiavi, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer server;
		try {
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		} catch (BindException e) {
			return;
		}
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/voci/", scambio -> {
			String nome = new File(scambio.getRequestURI().getPath()).getName();
			File clip = new File(CARTELLA, nome);
			boolean trovata = nome.endsWith(".mp3") && clip.isFile();
			System.out.println("[voci] GET /voci/" + nome + (trovata ? " 200" : " 404"));
			if (trovata) {
				scambio.getResponseHeaders().set("Content-Type", "audio/mpeg");
				scambio.sendResponseHeaders(200, clip.length());
				try (OutputStream out = scambio.getResponseBody()) {
					Files.copy(clip.toPath(), out);
				}
			} else {
				scambio.sendResponseHeaders(404, -1);
				scambio.close();
			}
		});
		server.start();
	}
}

package com.adobe.nativeExtensionsAnd;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import me.desair.tus.server.TusFileUploadService;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A tus server on 127.0.0.1 (tus-java-server in Jetty) taking uploads at /files. For a run by
 * hand: {@code mvn -q exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=com.adobe.nativeExtensionsAnd.TusServer -Dexec.args=1080}.
 */
public class TusServer {

	final TusFileUploadService tus;
	final Server server;
	/** While set, each chunk waits for it before the server takes it. */
	volatile CountDownLatch gate;

	TusServer(int port) throws Exception {
		tus = new TusFileUploadService().withUploadUri("/files")
				.withStoragePath(Files.createTempDirectory("tus").toString());
		server = new Server(new InetSocketAddress("127.0.0.1", port));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
				// Reads the volatile field once, so the null check and the wait use the same
				// latch.
				CountDownLatch wait = gate;
				try {
					// The wait is capped at 20 seconds, so a latch that is never opened cannot
					// hold the request forever.
					if (wait != null && "PATCH".equals(request.getMethod())) wait.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// Keeps the interrupt flag set and still lets the request through.
					Thread.currentThread().interrupt();
				}
				tus.process(request, response);
			}
		}), "/files/*");
		server.setHandler(context);
		server.start();
	}

	String endpoint() {
		// With port 0 the server binds a free port, and the connector reports the one it actually
		// took.
		return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/files";
	}

	byte[] uploaded(String uploadUrl) throws Exception {
		// The service looks uploads up by the URL's path alone.
		try (InputStream bytes = tus.getUploadedBytes(new java.net.URL(uploadUrl).getPath())) {
			return bytes.readAllBytes();
		}
	}

	public static void main(String[] args) throws Exception {
		TusServer server = new TusServer(Integer.parseInt(args[0]));
		System.out.println("tus server at " + server.endpoint());
		// Blocks until the server stops.
		server.server.join();
	}
}

/*
 * Hands sockets and HTTP to libGDX's Java implementation and URI opening to Gdx.net. The only
 * change it makes is to the request URL, which is rewritten on the request itself before sending.
 */
package com.fenvabex.common.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.NetJavaImpl;
import com.badlogic.gdx.net.NetJavaServerSocketImpl;
import com.badlogic.gdx.net.NetJavaSocketImpl;
import com.badlogic.gdx.net.ServerSocket;
import com.badlogic.gdx.net.ServerSocketHints;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.net.SocketHints;

/**
 * The Net the backend services send through (Bmob.net). HTTP goes to libGDX's NetJavaImpl, which
 * calls the listener on its own pool thread. Some services write JSON into the query string as it
 * is, so the characters a URL may not carry are percent-encoded first.
 */
public class BmobHttpClient implements Net {
	private final NetJavaImpl net = new NetJavaImpl();

	@Override
	public void sendHttpRequest(HttpRequest httpRequest, HttpResponseListener httpResponseListener) {
		// % is not in the encoded set, so an escape already in the URL stays as it is, and
		// encoding a URL a second time changes nothing more.
		httpRequest.setUrl(encodeUrl(httpRequest.getUrl()));
		net.sendHttpRequest(httpRequest, httpResponseListener);
	}

	@Override
	public void cancelHttpRequest(HttpRequest httpRequest) {
		net.cancelHttpRequest(httpRequest);
	}

	@Override
	public ServerSocket newServerSocket(Protocol protocol, String hostname, int port, ServerSocketHints hints) {
		return new NetJavaServerSocketImpl(protocol, hostname, port, hints);
	}

	@Override
	public ServerSocket newServerSocket(Protocol protocol, int port, ServerSocketHints hints) {
		return new NetJavaServerSocketImpl(protocol, port, hints);
	}

	@Override
	public Socket newClientSocket(Protocol protocol, String host, int port, SocketHints hints) {
		return new NetJavaSocketImpl(protocol, host, port, hints);
	}

	@Override
	public boolean openURI(String URI) {
		// Goes through the app's Gdx.net, so the libGDX application must be running.
		return Gdx.net.openURI(URI);
	}

	private static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (char c : url.toCharArray()) {
			// Control characters, space and the listed punctuation become % followed by two hex
			// digits of the char code: a space becomes %20 and { becomes %7B. Characters above
			// 0x7F are kept unchanged.
			if (c <= ' ' || "\"<>\\^`{|}".indexOf(c) >= 0) {
				sb.append('%').append(String.format("%02X", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}

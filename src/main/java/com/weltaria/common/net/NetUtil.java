/*
 * Sends one line of text to a report server over TCP and gives up quietly on failure. The target
 * is the dbt.report.host system property if set, else the domain's resolved address, else the
 * fallback ip when resolution throws; connecting waits at most CONNECT_TIMEOUT, and any error is
 * only logged before the socket is closed.
 */
package com.weltaria.common.net;

import com.weltaria.common.UserApp;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP上报
 */
public class NetUtil {

	private static final String TAG = "NetUtil";
	/**
	 * 5 * 1000 = 5000 ms, applied to connecting only.
	 */
	private static final int CONNECT_TIMEOUT = 5 * 1000;

	/**
	 * 向上报服务器发送一行数据，域名无法解析时使用ip
	 * 设置 dbt.report.host 时发往该地址
	 */
	public static void sendDataByDbtClient(String data, String domain, String ip, int port) {
		// When the property is set, domain and ip are both ignored.
		String host = System.getProperty("dbt.report.host");
		if (host == null) {
			try {
				host = InetAddress.getByName(domain).getHostAddress();
			} catch (Exception e) {
				// An unresolvable domain throws and the given ip is used as is.
				host = ip;
			}
		}
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			OutputStream out = socket.getOutputStream();
			// Each call sends exactly one UTF-8 line ending in a newline.
			out.write((data + "\n").getBytes("UTF-8"));
			out.flush();
		} catch (Exception e) {
			UserApp.LogE(TAG, "上报失败 : " + e);
		} finally {
			try {
				// Closed in finally so the socket is released after success or failure; a failing
				// close is ignored.
				socket.close();
			} catch (Exception e) {
			}
		}
	}
}

// Stand-in for xUtils 2's RequestParams.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String> names = new ArrayList<String>();
	/** String or File, parallel to names. */
	private final List<Object> values = new ArrayList<Object>();
	private boolean hasFile;

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public void addBodyParameter(String name, File file) {
		names.add(name);
		values.add(file);
		hasFile = true;
	}

	/** Writes the body: form-urlencoded UTF-8, or multipart/form-data once a file was added. */
	public void writeTo(HttpURLConnection conn) throws IOException {
		conn.setDoOutput(true);
		if (!hasFile) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < names.size(); i++) {
				if (i > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode((String) values.get(i), "UTF-8"));
			}
			byte[] body = sb.toString().getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return;
		}
		String boundary = "----part" + Long.toHexString(System.nanoTime());
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(8192);
		OutputStream out = conn.getOutputStream();
		for (int i = 0; i < names.size(); i++) {
			Object value = values.get(i);
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
			if (value instanceof File) {
				head.append("; filename=\"").append(((File) value).getName()).append("\"\r\n")
						.append("Content-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				InputStream in = new FileInputStream((File) value);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").append((String) value);
				out.write(head.toString().getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}
}

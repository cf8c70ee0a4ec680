/*
 * Sends one file as a multipart/form-data POST and returns the server's reply text, or a failure
 * text; it never returns null.
 */
package nes.controls;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以 multipart/form-data 方式把图片文件上传到服务器。
 */
public class UploadFile_image {

	/**
	 * 上传 filePath 的文件（表单字段 file1，服务器上的文件名 newName），返回服务器的回复；
	 * 失败时返回 "上传失败:" 加原因，不返回 null。
	 */
	public String uploadFile(String actionUrl, String filePath, String newName) {
		String end = "\r\n";
		String twoHyphens = "--";
		// The same boundary is declared in Content-Type and written around the single part; the
		// file bytes must not contain it.
		String boundary = "*****";
		try {
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);
			// Written as UTF-8 bytes so that a non-ASCII newName survives; writeBytes would drop
			// the high byte of each char.
			ds.write(("Content-Disposition: form-data; name=\"file1\";filename=\""
					+ newName + "\"" + end).getBytes("UTF-8"));
			// This blank line ends the part headers; no Content-Type is sent for the part.
			ds.writeBytes(end);
			FileInputStream fStream = new FileInputStream(filePath);
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			fStream.close();
			ds.writeBytes(end);
			// The closing boundary, followed by two hyphens, ends the body.
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			ds.flush();

			// 读取服务器的回复
			InputStream is = con.getInputStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			while ((length = is.read(buffer)) != -1) {
				b.write(buffer, 0, length);
			}
			is.close();
			ds.close();
			con.disconnect();
			return b.toString("UTF-8");
		} catch (Exception e) {
			// Any exception, including a missing file, gives this text; getMessage may be null,
			// which yields "上传失败:null".
			return "上传失败:" + e.getMessage();
		}
	}
}

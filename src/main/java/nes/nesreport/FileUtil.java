/*
 * Reads and writes code lists as small UTF-8 XML documents. parse collects the text of every title
 * element, writeXml builds a document from maps keyed "title", and writeToXml saves a string under
 * the fixed directory.
 */
package nes.nesreport;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 串码列表文件（/mnt/sdcard/xml/ 下）的读写：
 * &lt;codes&gt;&lt;code&gt;&lt;title&gt;串码&lt;/title&gt;&lt;/code&gt;...&lt;/codes&gt;
 */
public class FileUtil {

	private static final String PATH = "/mnt/sdcard/xml/";

	// 读出每条记录，键为 "title"
	public List<Map<String, Object>> parse(InputStream inputStream) throws Exception {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && parser.getName().equals("title")) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", parser.nextText());
				data.add(map);
			}
			eventType = parser.next();
		}
		inputStream.close();
		return data;
	}

	// 生成 XML 字符串
	public String writeXml(List<Map<String, Object>> data) {
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			// For one map with title "A", this yields <codes><code><title>A</title></code></codes>
			// after a standalone XML declaration.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "codes");
			for (Map<String, Object> map : data) {
				serializer.startTag("", "code");
				serializer.startTag("", "title");
				// Every map needs a non-null "title"; otherwise the exception is caught and the
				// text written so far is returned.
				serializer.text(map.get("title").toString());
				serializer.endTag("", "title");
				serializer.endTag("", "code");
			}
			serializer.endTag("", "codes");
			serializer.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writer.toString();
	}

	// 写入 /mnt/sdcard/xml/fileName（覆盖原文件）
	public void writeToXml(String xml, String fileName) {
		try {
			File dir = new File(PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Any earlier file of that name is overwritten; failures are printed and otherwise
			// ignored.
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			out.write(xml.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Compresses and decompresses byte arrays in gzip format with in-memory streams; SkyData uses it
 * to shrink serialized records before encoding. Both methods report failure through their return
 * value instead of throwing: zip returns null and unzip returns its input.
 */
package com.obbetia.deservice1.temp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SkyZipper
{
	public static byte[] zip(byte[] data)
	{
		byte[] b = null;
		try
		{

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			GZIPOutputStream gzip = new GZIPOutputStream(bos);

			// finish writes the gzip trailer, and toByteArray must come after it or the output
			// would be truncated.
			gzip.write(data);
			gzip.finish();
			gzip.close();
			b = bos.toByteArray();
			bos.close();
		}
		catch (Exception e)
		{

		}

		// A null input throws inside the try, so null is returned.
		return b;
	}

	public static byte[] unzip(byte[] data)
	{
		// Starting from the input means any failure, such as bytes without a gzip header, returns
		// the data unchanged, e.g. plain text passes straight through.
		byte[] b = data;
		try
		{

			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			GZIPInputStream gzip = new GZIPInputStream(bis);
			byte[] buf = new byte[1024];
			int num = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// read returns up to 1024 bytes per call and -1 at the end of the stream; each chunk
			// is appended to baos.
			while ((num = gzip.read(buf, 0, buf.length)) != -1)
			{
				baos.write(buf, 0, num);
			}
			// b is replaced only after the whole stream has been read, so a failure midway still
			// yields the original input.
			b = baos.toByteArray();
			baos.flush();
			baos.close();
			gzip.close();
			bis.close();
		}
		catch (Exception e)
		{

		}
		return b;
	}

	public static void main(String[] args) {
		String originalString = "<?xml version='1.0' encoding='GBK'?><?xml-stylesheet type='text/css' href='http://news.163.com/css/allrss.css'?><rss version='2.0'><channel><title>\u7f51\u6613\u624b\u673a\u5934\u6761</title><link>http://mobile.163.com/</link><description>\u624b\u673a\u5934\u6761</description><item id='1'><title><![CDATA[\u4e09\u5927\u667a\u80fd\u624b\u673a\u64cd\u4f5c\u7cfb\u7edf\u5168\u9762PK \u54ea\u4e2a\u66f4\u597d\u7528\uff1f]]></title><link>http://tech.163.com/mobile/12/0428/06/805KDM2000112K8D.html</link><description><![CDATA[\u773c\u770b\u5c31\u8981\u5230\u4e94\u4e00\u5c0f\u957f\u5047\u4e86\uff0c\u6bcf\u5e74\u8fd9\u4e2a\u65f6\u5019\u90fd\u662f\u4e00\u4e2a\u5c0f\u7684\u8d2d\u673a\u9ad8\u5cf0\u671f\u3002\u4f46\u662f\u5bf9\u67d0\u4e9b\u6709\u8d2d\u673a\u9700\u6c42\u7684\u670b\u53cb\u6765\u8bf4\uff0c\u4ed6\u4eec\u53ef\u80fd\u4f1a\u611f\u89c9\u6709\u4e9b\u832b\u7136\uff0c\u4e0d\u77e5\u9053\u4e70\u4ec0\u4e48\u6837\u7684\u624b\u673a\uff0c\u5177\u4f53\u8bf4\u662f\u4e0d\u6e05\u695a\u81ea\u5df1\u5e94\u8be5\u9009\u62e9\u54ea\u4e2a\u7cfb\u7edf\u5e73\u53f0\u3002 \u662f\u9009\u62e9\u5f00\u653e\u7684Android\u5e73\u53f0\uff0c\u8fd8\u662f\u70c2\u5927\u8857\u7684iOS\u7cfb\u7edf\u4ea6\u6216\u662f\u5c0f\u4f17WP7\u5e73\u53f0\uff1f\u5176\u5b9e\u8fd9\u4e09\u8005\u5177\u6709\u7740\u81ea\u5df1\u7684\u7279\u8272\u4e0e\u5356\u70b9\uff0c\u4e0b\u9762\u7b14\u8005\u5c31\u4e3a\u5927\u5bb6\u6765\u5206\u6790\u4ee5 ]]>......</description><pubDate>2012-04-28 06:51:38</pubDate></item><item id='2'><title><![CDATA[\u9677\u9631\u91cd\u91cd\u9700\u8c28\u614e \u4e94\u4e00\u8d2d\u673a\u56db\u5927\u6ce8\u610f\u4e8b\u9879]]></title><link>http://mobile.163.com/photoview/2ERI0011/16423.html</link><description><![CDATA[ ]]>......</description><pubDate>2012-04-28 07:58:52</pubDate></item><item id='3'><title><![CDATA[\u624b\u673a\u5e73\u677f\u7535\u8111\u96c6\u5408\u4f53 \u534e\u7855PadFone\u8bd5\u73a9]]></title><link>http://mobile.163.com/photoview/2ERI0011/16422.html#p=8033LBNG2ERI0011</link><description><![CDATA[ ]]>......</description><pubDate>2012-04-27 07:33:09</pubDate></item><item id='4'>";
		try {
			// ISO-8859-1 maps each char to one byte, so the printed original length equals the
			// number of bytes zipped.
			byte b_test[] = SkyZipper.zip(originalString.getBytes("ISO-8859-1"));
			System.out.println("original size:"+originalString.length());
			System.out.println("zipped size:"+b_test.length);
			// Unzipping the zipped bytes and decoding them with the same charset rebuilds the
			// string.
			byte[] b_recoved = SkyZipper.unzip(b_test);
			String recoveredString = new String(b_recoved,"ISO-8859-1");
			System.out.println(recoveredString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
}

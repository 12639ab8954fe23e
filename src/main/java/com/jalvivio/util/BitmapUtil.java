/*
 * Decodes a base64 data URL and writes its bytes to the app's external Pictures folder. The file
 * is named by the current time, with the MIME subtype as its extension, and a toast reports
 * success or failure.
 */
package com.jalvivio.util;

import android.app.Activity;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil
{
	// 保存 data:image/xxx;base64,... 格式的图片到应用的图片目录
	public static void saveBase64Image(Activity activity, String dataUrl)
	{
		try
		{
			// substring(5) skips "data:", so "data:image/png;base64,..." gives "image/png" and a
			// ".png" file. A URL without ';' throws here and takes the failure path.
			String mimeType = dataUrl.substring(5, dataUrl.indexOf(';'));
			byte[] bytes = Base64.decode(dataUrl.substring(dataUrl.indexOf(',') + 1), Base64.DEFAULT);

			if (bytes.length == 0)
			{
				throw new IllegalArgumentException("no image data");
			}

			File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			File file = new File(dir, TimestampUtil.getTime() + "." + mimeType.substring(mimeType.indexOf('/') + 1));

			FileOutputStream out = new FileOutputStream(file);
			out.write(bytes);
			out.close();

			LogUtil.d("saveBase64Image:" + file.getAbsolutePath());
			Toast.makeText(activity, "图片已保存", Toast.LENGTH_SHORT).show();
		}
		catch (Exception e)
		{
			LogUtil.e("saveBase64Image:" + e);
			Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
		}
	}
}

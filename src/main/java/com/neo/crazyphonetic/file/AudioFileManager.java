/*
 * Caches one audio file per word as "<word>.dat" in a CrazyPhonetic/audio folder, under external
 * storage when NeoUtils reports an SD card and under the app cache directory otherwise.
 * getFileFromNet is the entry point: on a background thread it requires an SD card and at least
 * MIN_SIZE free bytes, reuses a cached non-empty file, or else calls downloadAudioFile. Back on
 * the UI thread it sends the caller's Handler one message whose obj is the word and whose what is
 * the success or failure code. deleteFile removes a file or a whole directory tree.
 */
package com.neo.crazyphonetic.file;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.neo.crazyphonetic.activity.PhoneticApp;
import com.neo.crazyphonetic.util.NeoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AudioFileManager
{
	
	/**
	 * The word is appended to this prefix exactly as given, with no URL encoding, to build the
	 * download address.
	 */
	public final String PRE = "http://dict.youdao.com/dictvoice?type=0&audio=";
	// 1M
	private static final int MIN_SIZE = 1024 * 1024;
	
	public AudioFileManager()
	{
	}
	
	/**
	 * The returned path always ends with a separator, so callers append only the word and ".dat";
	 * for example, an external root of /sdcard gives /sdcard/CrazyPhonetic/audio/.
	 */
	public String getAudioFileDirectory()
	{
		String fileDir = null;
		if(NeoUtils.hasSDCard())
		{
			fileDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else
		{
			fileDir = PhoneticApp.getApp().getCacheDir().getAbsolutePath();
		}
		fileDir += File.separator + "CrazyPhonetic" + File.separator + "audio"
		        + File.separator;
		File f = new File(fileDir);
		if(!f.exists())
		{
			// The result of mkdirs is ignored; if the folder cannot be made, the later
			// FileOutputStream throws and downloadAudioFile reports 0.
			f.mkdirs();
		}
		return fileDir;
	}
	
	public boolean isAudioFileExist(String wordName)
	{
		File f = new File(getAudioFileDirectory() + wordName + ".dat");
		return f.exists();
	}
	
	/**
	 * Returns 1 on success, 0 on any exception, -1 when space is short; a failed download deletes
	 * its partial file, so the word is fetched again next time.
	 */
	private int downloadAudioFile(String wordName)
	{
		int res = -1;
		if(isSpaceEnough())
		{
			try
			{
				URL url = new URL(PRE + wordName);
				URLConnection con = url.openConnection();
				InputStream is = con.getInputStream();
				byte[] bs = new byte[1024];
				int len;
				// The output file is created only after the connection has returned its input
				// stream, so a failed connect does not create a file.
				OutputStream os = new FileOutputStream(getAudioFileDirectory() + wordName
				        + ".dat");
				while((len = is.read(bs)) != -1)
				{
					os.write(bs, 0, len);
				}
				os.close();
				is.close();
				res = 1;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				res = 0;
				// Removing the partial file matters because isAudioFileExist alone would otherwise
				// treat a truncated file as cached.
				new File(getAudioFileDirectory() + wordName + ".dat").delete();
			}
		}
		return res;
	}
	
	private boolean isSpaceEnough()
	{
		File f;
		if(NeoUtils.hasSDCard())
		{
			f = Environment.getExternalStorageDirectory();
		}
		else
		{
			f = Environment.getDataDirectory();
		}
		StatFs stat = new StatFs(f.getPath());
		// Both values are held as long before multiplying, so large volumes cannot overflow int;
		// for example, 4096-byte blocks × 256 free blocks = 1,048,576 bytes, which just meets
		// MIN_SIZE.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks >= MIN_SIZE;
	}
	
	/**
	 * File.length() returns 0 for a missing file as well as an empty one, so both cases count as
	 * not available and lead to a fresh download.
	 */
	private boolean isLengthAvailable(String word)
	{
		boolean res = false;
		try
		{
			File f = new File(getAudioFileDirectory() + word + ".dat");
			long len = f.length();
			if(len > 0)
			{
				res = true;
			}
			else
			{
				res = false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * <p>
	 * DeScription:下载发音文件
	 */
	public void getFileFromNet(final String word, final Handler handler)
	{
		AsyncTask<String, Void, Integer> task = new AsyncTask<String, Void, Integer>()
		{
			@Override
			protected Integer doInBackground(String... params)
			{
				int ret = 0;
				if(NeoUtils.hasSDCard() && isSpaceEnough())
				{
					// Both checks must hold: an existing but zero-length file is downloaded again
					// rather than reported as success.
					if(isAudioFileExist(word) && isLengthAvailable(word))
					{
						ret = 1;
					}
					else
					{
						ret = downloadAudioFile(word);
					}
				}
				else
				{
					ret = 0;
				}
				return ret;
			}
			
			@Override
			protected void onPostExecute(Integer result)
			{
				// This runs on the UI thread; the word is attached as obj so the handler can tell
				// which download finished.
				Message msg = handler.obtainMessage();
				msg.obj = word;
				// downloadAudioFile returns only 1, 0 or -1, and doInBackground can add only 0, so
				// each result maps to one of the two message codes.
				switch(result)
				{
					case 1:
						// success
						msg.what = PhoneticApp.MSG_DOWNLOAD_SUCCESS;
						break;
					case 0:
					case -1:
						// failure
						msg.what = PhoneticApp.MSG_DOWNLOAD_FAILED;
						break;
				}
				handler.sendMessage(msg);
			}
		};
		task.execute(word);
	}
	
	/**
	 * Deletion is depth-first because File.delete fails on a non-empty directory; a path that does
	 * not exist matches neither branch and is left alone.
	 */
	public void deleteFile(String fileName)
	{
		File file = new File(fileName);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if(file.isFile())
		{
			file.delete();
		}
		// 如果文件路径所对应的文件存在，并且是一个目录
		else if(file.isDirectory())
		{
			File[] childFile = file.listFiles();
			// 如果目录为空，直接删除
			if(childFile == null || childFile.length == 0)
			{
				file.delete();
				return;
			}
			// 如果目录不为空，循环删除目录中的文件
			for(File f:childFile)
			{
				deleteFile(f.getAbsolutePath());
			}
			file.delete();
		}
	}
}

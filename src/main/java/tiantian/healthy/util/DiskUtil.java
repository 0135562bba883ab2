/*
 * Helpers for a disk cache: getDiskLruCacheDir picks the cache directory, getAppVersionCode
 * supplies the installed version number, getStringByMD5 turns a string into a hex key, and
 * getBitmapFromNetWorkAndSaveToDiskLruCache copies a stream into a cache output. The methods share
 * no state and can be called in any order.
 */
package tiantian.healthy.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

//硬盘缓存
public class DiskUtil {
	/***
	 * 设置app对应的硬盘上缓存目录
	 * 
	 * @param context
	 * @param uniqueName  xxxx/healthmanager/uniqueName
	 * @return  
	 */
	public static File getDiskLruCacheDir(Context context, String uniqueName) 
	{
		// The external branch is taken when the card is mounted, or when external storage is built
		// in and not removable even if unmounted. Only otherwise is the app's internal cache
		// directory used.
		String cachePath;
		//有内存卡
		//Environment.MEDIA_MOUNTED  获取外存目录的状态
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())|| !Environment.isExternalStorageRemovable()) 
		
		{
			cachePath = Environment.getExternalStorageDirectory().toString()+"/healthmanager";
		} else 
		{
			//在内存中存放
			cachePath = context.getCacheDir().getPath();
		}
		// Only the path is built here. The directory is not created, so callers must create it
		// before writing.
		return new File(cachePath + File.separator + uniqueName);
	}
	
	
	public static int getAppVersionCode(Context context) 
	{
        // Stays 1 when the package lookup fails, so callers always get a usable version number.
        int versionCode = 1;
        try 
        {
            // 获得包名
            String packageName = context.getPackageName();
  
            //getPackageManager()获取信息
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            
            //获取版本号 
            versionCode = packageInfo.versionCode;
            
        } catch (PackageManager.NameNotFoundException e) 
        {
            e.printStackTrace();
        }
        return versionCode;
    }
	
	
	//将字符串转成md5字符串
	public static String getStringByMD5(String string) 
	{
		//用md5算法
        MessageDigest messageDigest;
        try
        {
            messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text can hash differently
            // under other charsets. A null string throws.
            messageDigest.update(string.getBytes());
            byte[] messageDigestByteArray = messageDigest.digest();
            if (messageDigestByteArray == null || messageDigestByteArray.length == 0) 
            {
            	return null;
            }
    		else
    		{
    			StringBuffer hexadecimalStringBuffer = new StringBuffer();//是线程安全的
                for (int i=0, length = messageDigestByteArray.length; i<length; i++) 
                {
                	
                    // Masking with 0xFF turns the signed byte into 0..255. toHexString drops
                    // leading zeros, so byte 0x0a adds "a" rather than "0a" and the result can be
                    // shorter than 32 characters. Any key compared against it must be built by
                    // this same method.
                    hexadecimalStringBuffer.append(Integer.toHexString(0xFF & messageDigestByteArray[i]));
                    
                }
          
    			return hexadecimalStringBuffer.toString();
    		}
        } catch (NoSuchAlgorithmException e)
		{
            e.printStackTrace();
            return null;
        }
    }
	
	
	//将输入流保存在磁盘上（网络加载）//成功返回true，失败返回false
	public static boolean  getBitmapFromNetWorkAndSaveToDiskLruCache(InputStream input,OutputStream output)
	{
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		try
		{
			out = new BufferedOutputStream(output);
			in = new BufferedInputStream(input);
			
			int b;
			byte[] buffer = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1. Flushing each chunk pushes the
			// bytes through to output as they arrive.
			while((b = in.read(buffer)) != -1)
			{
				out.write(buffer,0,b);
				out.flush();
			}
			return true;
		} catch(Exception e)
		{
			e.printStackTrace();
			return false;
		} finally
		{
			// Closing runs on both success and failure and also closes the caller's streams, so
			// the caller must not reuse input or output afterwards.
			try
			{
				if(out != null)
					out.close();
				if(input != null)
					input.close();
				if(in != null)
					in.close();
			} catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
}

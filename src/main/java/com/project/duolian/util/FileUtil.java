/*
 * Stores single strings as Java-serialized cache files under CACHEFILEPATH, reads them back,
 * checks their age and deletes them. saveObject overwrites the whole file with one string.
 * readObject returns its text, or null on any failure. isCacheDataFailure compares the file's
 * last-modified time with one of the CACHE_TIME values, and clear removes the three named cache
 * files through delFile.
 */
package com.project.duolian.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.http.util.EncodingUtils;

public class FileUtil {

    /**
     * This is chosen once, when the class loads: the external storage root if it is mounted,
     * otherwise a fixed path.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath()//保存到SD卡
            : "/mnt/sdcard";//保存到机身内存
    public static String CACHEFILEPATH = SAVE_PIC_PATH + "/duolian/cache";

    //缓存时间
    public static int CACHE_TIME = 1 * 60 * 1000;//1分钟
    /**
     * These are milliseconds held in an int; the largest, 1440*60*1000 = 86,400,000, fits well
     * below the int limit.
     */
    public static int CACHE_TIME1 = 120 * 60 * 1000;//2小时
    public static int CACHE_TIME2 = 180 * 60 * 1000;//3小时
    public static int CACHE_TIME3 = 300 * 60 * 1000;//5小时
    public static int CACHE_TIME4 = 420 * 60 * 1000;//7小时
    public static int CACHE_TIME5 = 720 * 60 * 1000;//12小时
    public static int CACHE_TIME6 = 1440 * 60 * 1000;//24小时


    public static String BOBYSD = "duoliansd.txt";
    public static String BOBYZD = "duolianzd.txt";
    public static String BOBYFL = "duolianfeilv.txt";

    //只保存一条记录得缓存
    public static boolean saveObject(String ser, File file, String name) {
        boolean write = false;

        File newfile = new File(CACHEFILEPATH);
        if (!newfile.exists()) {
            newfile.mkdirs();
        }
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // Append is false, so each save replaces the earlier record rather than adding a
            // second one.
            fos = new FileOutputStream(file, false);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            Log.i("缓存", name + " 写入 缓存成功  ");

            write = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
                oos.close();
            } catch (Exception e) {
            }
        }
        return write;
    }

    //读取只保存一条记录得缓存
    public static String readObject(File file, String name) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        String content = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);

            // The ObjectInputStream constructor has already read the stream header, so the
            // remaining bytes are read raw and decoded as UTF-8 instead of calling readObject.
            int length = fis.available();
            byte [] buffer = new byte[length];
            fis.read(buffer);
            String  s = EncodingUtils.getString(buffer, "UTF-8");
            // This drops the first three decoded characters, which for a short string written by
            // saveObject are the record type marker and its two length bytes; a shorter result
            // throws here, and null is returned.
            s = s.substring(3, s.length());
            content = s;
            Log.i("缓存", name + ": 读取缓存" + " s:" + s);

        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return content;
    }


    //判断缓存是否已经失效
    public static boolean isCacheDataFailure(File data, int cacheTime) {
        boolean failure = false;
        // A missing file has lastModified 0, so this first test already marks it stale. With
        // CACHE_TIME, a file written 61,000 ms ago gives 61,000 > 60,000 and counts as expired.
        if (System.currentTimeMillis() - data.lastModified() > cacheTime)//System.currentTimeMillis()系统当前的时间
            failure = true;
        else if (!data.exists())
            failure = true;
        return failure;
    }

    //删除指定文件
    public static void delFile(String fName) {
        File file = new File(CACHEFILEPATH + "/" + fName);
        if (file.exists()) {
            if (file.isFile()) {
                if (file.delete()) {
                    Log.i("缓存", "删除文件 " + fName + "成功！");
                } else {
                    Log.i("缓存", "删除文件 " + fName + "失败！");
                }
            }
        }
        file.exists();
    }

    //清除缓存数据
    public static void clear() {
        delFile(BOBYSD);
        delFile(BOBYZD);
        delFile(BOBYFL);        //播报费率
    }
}

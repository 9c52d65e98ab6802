/*
 * Stores app settings in two ways: static helpers read and write a named SharedPreferences store
 * in private mode, and one shared instance keeps a Properties file named "config" inside the app's
 * private "config" directory. Each set or remove reads the whole file, changes the Properties in
 * memory and writes all of it back. A read that fails, as when the file does not exist yet, is
 * printed and gives an empty Properties object, so lookups then return null.
 */
package com.beltalix.pas;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.beltalix.pas.common.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用程序配置、首选项设置
 */
public class AppConfig {
  private Context mContext;
  private static AppConfig appConfig;
  private static final String APP_CONFIG = "config";
  /**
   * Ends with a separator, so a file name can be appended directly to build a full path.
   */
  public static final String DEFAULT_SAVE_FILE_PATH = Environment.getExternalStorageDirectory()
          + File.separator + "PAS" + File.separator + "download" + File.separator;

  public static SharedPreferences getSharedPreferences(Context context, String name) {

    return context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  /**
   * 保存SharedPreferences
   */
  public static void setSharedPreferences(SharedPreferences sharedPreferences, String key,
      String value) {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(key, value);
    // commit writes synchronously and returns only after the value is stored.
    editor.commit();
  }

  //单例模式
  public static AppConfig getAppConfig(Context context) {
    // Only the first caller's context is kept; contexts passed on later calls are ignored.
    if (appConfig == null) {
      appConfig = new AppConfig();
      appConfig.mContext = context;
    }
    return appConfig;
  }

  /**
   * 获取配置属性
   */
  public String get(String key) {
    Properties props = get();//读取应用私有目录中的配置文件
    // A key absent from the file, or a file that could not be read, gives null.
    return (props != null) ? props.getProperty(key) : null;
  }

  public Properties get() {
    FileInputStream fis = null;
    Properties props = new Properties();
    try {
      File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);//应用私有目录
      // On first use the file does not exist yet; the exception is caught below and the empty
      // props are returned.
      fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);
      props.load(fis);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      StreamUtil.close(fis);
    }
    return props;
  }

  private void setProps(Properties p) {
    FileOutputStream fos = null;
    try {
      File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);//获取文件存放目录
      File conf = new File(dirConf, APP_CONFIG);//建立文件
      // Opening the stream truncates the file, so the stored set fully replaces the old contents.
      fos = new FileOutputStream(conf);
      p.store(fos, null);
      fos.flush();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      StreamUtil.close(fos);
    }
  }

  /**
   * 设置配置属性
   */
  public void set(String key, String value) {
    Properties props = get();
    props.setProperty(key, value);
    setProps(props);
  }

  /**
   * 删除配置文件中的指定属性
   */
  public void remove(String... key) {
    // Called with no keys, this still rewrites the file unchanged.
    Properties props = get();
    for (String k : key) {
      props.remove(k);
    }
    setProps(props);
  }
}

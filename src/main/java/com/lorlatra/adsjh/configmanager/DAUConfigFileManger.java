/*
 * Keeps the ad configuration as a JSON file in the app's private files directory, checked against
 * an MD5 digest kept in shared preferences. getConfigContant reads that file only when it exists
 * and its current digest matches the stored one. Otherwise it copies the bundled asset of the same
 * name over it and reads the copy, or reads the asset directly if the copy fails. Writes go
 * through modifyNetConfig: the JSON goes to a temp file, the live file becomes the backup, the
 * temp file takes the live name, DAUAdzManager's map is replaced and the new digest stored.
 * modifyNetConfig is synchronized, so reads and writes made through it do not interleave.
 */
package com.lorlatra.adsjh.configmanager;

import android.content.Context;
import android.content.res.AssetManager;

import com.lorlatra.adsjh.config.DAUAdzBaseConfig;
import com.lorlatra.adsjh.sdk.DAUAdzManager;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.EncryptUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * 本地配置文件管理器
 *
 */
public class DAUConfigFileManger {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static DAUConfigFileManger instance = null;

    /**
     * 广告配置内容对应的md5值Key
     * 用以判断本地配置文件是否被篡改
     */
    private final static String ADZ_CONFIG_FILE_MD5KEY = "ADZ_CONFIG_FILE_MD5";

    /**
     * 缓存中的广告配置文件名称
     */
    public final static String ADZ_CONFIG_FILE = "AdzConfig.json";
    /**
     * 缓存中的广告配置文件备份名称
     */
    public final static String ADZ_CONFIG_FILE_BK = "AdzConfigbk.json";
    /**
     * 缓存中的广告配置文件临时存储文件
     */
    public final static String ADZ_CONFIG_FILE_TEMP = "AdzConfigtemp.json";

    public final static String WRITE_TYPE_BASE = "base";
    public final static String WRITE_TYPE_JH = "jh";
    public final static String WRITE_TYPE_ROTA = "rota";

    public final static String WRITE_MAP_KEY_TYPE = "type";
    public final static String WRITE_MAP_KEY_CONTANT = "contant";
    public final static String WRITE_MAP_KEY_ADZID = "adzid";


    /**
     * Private, so getInstance is the only source of an instance.
     */
    private DAUConfigFileManger(){

    }

    /**
     * The outer null check skips locking once the instance exists; the inner one stops two threads
     * that both saw null from each creating an instance.
     */
    public static DAUConfigFileManger getInstance(){

        if(instance == null){
            synchronized (DAUConfigFileManger.class){
                if(instance == null){
                    instance = new DAUConfigFileManger();
                }
            }
        }

        return instance;
    }

    /**
     * 获取缓存中的广告配置文件内容
     */
    public String getConfigContant(Context context){

        String configContant = null;

        // Both checks must pass: a file with no stored digest, or one whose bytes changed after
        // saveConfigMd5, is not read and gets replaced from the bundled asset.
        if (existNetConfig(context) && configFileMd5IsEqual(context)) {
            configContant = modifyNetConfig(context, ActionType.READ, null);
        } else {
            // The asset is copied over the files-dir config first, so any downloaded configuration
            // at that path is overwritten.
            configContant = readAssestConfig(context, ADZ_CONFIG_FILE);
        }

        return configContant;
    }

    /**
     * 判断是否存在网络配置文件
     * @param context
     */
    public boolean existNetConfig(Context context){

        boolean isExist = false;

        // Only existence is checked; an empty or partial file still counts as present.
        File adzConfigFile = new File(context.getFilesDir(), ADZ_CONFIG_FILE);

        isExist = adzConfigFile.exists();

        return isExist;
    }

    public enum ActionType {
        READ,
        WRITE
    }

    /**
     * 更新网络配置文件，或者读取网络配置文件
     * @param context
     * @param actionType
     * @param configMap
     */
    public synchronized String modifyNetConfig(Context context, ActionType actionType ,  Map<String, DAUAdzBaseConfig> configMap ){

        // Stays null for WRITE, so a write always returns null; a READ returns null when the file
        // cannot be read.
        String configContent = null;

        //缓存目录下的广告配置文件
        File adzConfigFile = new File(context.getFilesDir(), ADZ_CONFIG_FILE);

        if (actionType == ActionType.READ) {
            configContent = readConfigContant(adzConfigFile);
        } else if (actionType == ActionType.WRITE){

            //缓存目录下的广告配置临时文件
            File adzConfigFileTemp = new File(context.getFilesDir(), ADZ_CONFIG_FILE_TEMP);

            // Writing to a temp file first means a failed write leaves the live file untouched.
            boolean isSuccess = writeConfigContant(context, adzConfigFileTemp , configMap );

            if(isSuccess){
                File adzConfigFileBak = new File(context.getFilesDir(), ADZ_CONFIG_FILE_BK);
                // The current file is moved to the backup name before the temp file takes the live
                // name, so the previous configuration remains on disk as the backup.
                adzConfigFile.renameTo(adzConfigFileBak);
                adzConfigFileTemp.renameTo(adzConfigFile);

                // The map and digest are updated only after the renames, so the MD5 is computed
                // over the file now at the live path.
                DAULogger.LogDForConfig("modifyNetConfig 网络配置到本地");

                //更新变量
                DAUAdzManager.getInstance().adzConfigs = configMap;

                //设置校验md5值
                saveConfigMd5(context, adzConfigFile.getAbsolutePath());


            }else{
                // On failure nothing is renamed, adzConfigs keeps its old value and the stored
                // digest is unchanged.
                DAULogger.LogE("写入失败");
            }

        }

        return  configContent;
    }

    /**
     * 将配置内容写到本地文件中
     * @param context
     * @param target
     * @param configMap
     */
    public boolean writeConfigContant(Context context, File target ,Map<String, DAUAdzBaseConfig> configMap ){

        // Stays false both when serialization yields null and when writing throws IOException.
        boolean isSucess = false;

        String configContant = DAULocalConfig.getInstance().configToJsonBean(configMap);

        if (configContant != null) {
            // FileWriter truncates an existing target, and try-with-resources closes the writer
            // even when write throws.
            try (BufferedWriter bfw = new BufferedWriter(new FileWriter(target))) {
                bfw.write(configContant);
                // The trailing newline becomes part of the digested file bytes; readConfigContant
                // drops it when joining lines.
                bfw.newLine();
                bfw.flush();
                isSucess = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return  isSucess;

    }


    /**
     * 获得本地文件内容
     * @param file
     */
    public String readConfigContant(File file){

        // Null is returned when the file is missing or unreadable, and jsonBeanToConfig then
        // returns null.
        String configContant = null;

        try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {

            String temp;
            StringBuffer buffer = new StringBuffer();
            while (true) {
                temp = bufReader.readLine();
                if (temp == null) {
                    break;
                }
                // Each line is trimmed and appended with no separator, so lines "{" and "
                // \"a\":1" join as "{\"a\":1". Leading and trailing spaces inside a string value
                // that spans lines are lost too.
                buffer.append(temp.trim().replaceAll("\r|\n", ""));
            }
            configContant = buffer.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return configContant;
    }

    /**
     * 读取assest中的配置文件
     * @param filePath
     */
    public String readAssestConfig(Context context, String filePath){

        // Stays empty if the direct asset read also fails; jsonBeanToConfig turns an empty string
        // into null.
        String configData = "";

        // Same name and directory as the live config, so a successful copy replaces it.
        File adzConfigFile = new File(context.getFilesDir(), filePath);

        if(copyAssets(context, filePath, adzConfigFile)){

            // Reading through modifyNetConfig makes this read take the same lock as writes.
            configData =  modifyNetConfig(context, ActionType.READ, null);

        }else{
            // The fallback reads the asset itself, joining lines without separators and, unlike
            // readConfigContant, without trimming.
            StringBuilder text = new StringBuilder();
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(filePath)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            configData = text.toString();
        }

        return configData;
    }

    /**
     * 从assets 目录中复制单个文件
     *
     * @param filePath  asset 目录下的路径
     * @return  true 复制完成，false 复制失败
     */
    private static boolean copyAssets(Context context , String filePath, File file) {
        boolean isSuccess = true;
        AssetManager assetManager = context.getAssets();
        // Opening the FileOutputStream truncates the target. On any IOException, including failure
        // to open the asset, the catch deletes the target, so existNetConfig then reports false.
        try (InputStream is = assetManager.open(filePath);
             FileOutputStream os = new FileOutputStream(file)) {
            // Copies in 1 KB chunks, writing only the bytes read; a 2500-byte asset is written as
            // 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) != -1) {
                os.write(buffer, 0, byteCount);
            }
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
            file.delete();
            DAULogger.LogDForConfig(String.format("%s:Copy失败", filePath));
        }

        return isSuccess;
    }

    /**
     * 保存配置文件校验码
     * @param context
     */
    public boolean saveConfigMd5(Context context, String filePath) {
        // Stays false when computing the digest or saving the preference throws.
        boolean isSuccess = false;

        String configMd5 = null;
        try {
            // The digest is taken over the file's bytes as written and stored under
            // ADZ_CONFIG_FILE_MD5KEY, which configFileMd5IsEqual reads back.
            configMd5 = EncryptUtil.getFileMD5String(filePath);
            UserApp.setSharePrefParamValue(context, ADZ_CONFIG_FILE_MD5KEY, configMd5);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * 判断目前配置文件的md5是否相同
     *
     */
    public boolean configFileMd5IsEqual(Context context) {
        boolean isEqual = false;

        //缓存目录下的广告配置文件
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator + ADZ_CONFIG_FILE;

        String fileMd5 = null;
        try {
            // If the file is missing or cannot be read, fileMd5 stays null and the result is
            // false.
            fileMd5 = EncryptUtil.getFileMD5String(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DAULogger.LogDForConfig("DAUAdzManager loadLocalConfig fileMd5 : " + fileMd5);

        String md5Key = UserApp.getSharePrefParamValue(context, ADZ_CONFIG_FILE_MD5KEY, null);
        DAULogger.LogDForConfig("DAUAdzManager loadLocalConfig md5Key : " + md5Key);

        // Either value being null gives false; otherwise the comparison is exact string equality,
        // so both values must come from getFileMD5String.
        if (fileMd5 != null && md5Key != null) {
            isEqual = fileMd5.equals(md5Key);
        }


        return isEqual;
    }

}

/*
 * Gathers device, telephony, storage and memory facts into a static JSONObject during init.
 * getDeviceJson then serializes that object once and clears it, so a call made before init, or a
 * second call after one read, returns "". Storage and memory figures are divided by M to give
 * whole mebibytes. A package-size callback may add one more key to the same object later, taking
 * the same class lock that the two static synchronized methods hold. Most values depend on
 * MainActivity.activityContext being set before init runs.
 */
package com.belvaren.winnersdk;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class DeviceMgr {

    private static JSONObject jsonObject;
    /**
     * 1,048,576 bytes; for example, 3,221,225,472 bytes divided by M gives 3072.
     */
    private static final  int M = 1024 *1024;
    public static synchronized void init() {
        // Each init replaces the object, which discards any unread result; a size callback still
        // pending from an earlier init writes into the old object.
        jsonObject = new JSONObject();
        try {
            // An exception from any put jumps to the outer catch, so the keys after it are left
            // out. A null value, which getSubscriber or getLine1Num may return, removes that key
            // rather than failing.
            jsonObject.put("serialA", Build.SERIAL);
            jsonObject.put("boardA", Build.BOARD);
            jsonObject.put("brandA", Build.BRAND);
            jsonObject.put("fingerprintA", Build.FINGERPRINT);
            jsonObject.put("hardwareA", Build.HARDWARE);
            jsonObject.put("manufacturerA", Build.MANUFACTURER);
            jsonObject.put("networkOperatorA", getNetworkOperator());
            jsonObject.put("networkTypeA", getNetworkType());
            jsonObject.put("imeiA", getImei());
            jsonObject.put("meidA", getMeid());
            jsonObject.put("subscriberA", getSubscriber());
            jsonObject.put("line1NumA", getLine1Num());
            jsonObject.put("deviceA", Build.DEVICE);
            jsonObject.put("productA", Build.PRODUCT);
            jsonObject.put("modelA", getModel());
            jsonObject.put("bootLoaderA",getBootLoaderA());
            jsonObject.put("isEmulator", isEmulator());
            jsonObject.put("isRoot", root());
            jsonObject.put("signatureMd5", getSignatureMd5());

            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // These int getters are widened to long before multiplying, so the byte totals do not
            // overflow int. For example, 4096 bytes times 7,864,320 blocks is 32,212,254,720
            // bytes, stored as 30,720.
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            long totalSD = totalBlocks * blockSize;
            long availSD = availableBlocks * blockSize;

            jsonObject.put("sdCardTotalStorage",totalSD/M);
            jsonObject.put("sdCardAvailStorage",availSD/M);

            // innerTotalStorage and innerAvailStorage hold RAM figures from MemoryInfo, not disk
            // sizes.
            ActivityManager am = (ActivityManager) MainActivity.activityContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(outInfo);
            long availMemSize = outInfo.availMem;
            long totalMemSize = outInfo.totalMem;
            jsonObject.put("innerTotalStorage",totalMemSize/M);
            jsonObject.put("innerAvailStorage",availMemSize/M);

            // The size callback is asynchronous, so "gameInstalledDiskTotalStorage" may arrive
            // after getDeviceJson has already serialized the object. A failed reflective lookup
            // leaves that key out and the later keys still go in.
            try {
                getApkSize(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Resolves the first removable volume; when none is found, both externalSDCard keys
            // are left out.
            if (getStoragePath(MainActivity.activityContext, true) != null) {
                StatFs sf = new StatFs(getStoragePath(MainActivity.activityContext, true));
                long blockSizeSg;
                long blockCount;
                long availCount;
                // Above API 18 the long getters are used; at or below it, the int getters are
                // widened to long.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){
                    blockSizeSg = sf.getBlockSizeLong();
                    blockCount = sf.getBlockCountLong();
                    availCount = sf.getAvailableBlocksLong();
                }else{
                    blockSizeSg = sf.getBlockSize();
                    blockCount = sf.getBlockCount();
                    availCount = sf.getAvailableBlocks();
                }
                long availExtSD = availCount * blockSizeSg;
                jsonObject.put("externalSDCardAvailStorage", availExtSD / M);
                jsonObject.put("externalSDCardTotalStorage", blockCount * blockSizeSg / M);
            }
            // The game is installed on the device's own storage, so this is the external storage
            // directory's free space, never the removable volume's.
            jsonObject.put("gameInstalledDiskAvailStorage",availSD/M);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static synchronized String  getDeviceJson()  {
        if(jsonObject == null){
            return "";
        }
        // Serializing and clearing under one lock makes each init's result readable once.
        String jsonString = jsonObject.toString();
        jsonObject = null;
        return jsonString;
    }

    /**
     * 获取手机网络运营商编号 (MCC+MNC)
     */
    @SuppressLint("MissingPermission") public static String getNetworkOperator() {
        // Starts as "" so that a failed lookup returns an empty string instead of null.
        String networkOperator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) MainActivity.activityContext.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = telephonyManager.getNetworkOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkOperator;
    }


    /**
     * 获取手机网络类型
     */
    @SuppressLint("MissingPermission") public static String getNetworkType() {
        String networkTypeString = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) MainActivity.activityContext.getSystemService(Context.TELEPHONY_SERVICE);
            int networkType = telephonyManager.getNetworkType();
            // The raw TelephonyManager type constant is returned as decimal text.
            networkTypeString = String.valueOf(networkType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkTypeString;
    }


    /**
     * 获取IMEI
     */
    @SuppressLint("MissingPermission") public static String getImei() {
        String imei = "";
        try {
            TelephonyManager telManager = (TelephonyManager) MainActivity.activityContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Calls getDeviceId(int) by reflection with argument 1; a missing method or a refused
            // permission returns "".
            Method method = telManager.getClass().getMethod("getDeviceId", int.class);
            imei = (String) method.invoke(telManager, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }


    /**
     * 获取MEID号
     */
    @SuppressLint("MissingPermission") public static String getMeid() {
        String meid = "";
        try {
            TelephonyManager telManager = (TelephonyManager) MainActivity.activityContext.getSystemService(Context.TELEPHONY_SERVICE);
            Method method = telManager.getClass().getMethod("getDeviceId", int.class);
            // Same reflective call as getImei but with argument 2.
            meid = (String) method.invoke(telManager, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return meid;
    }

    /**
     * 获取SubscriberId 国际移动用户识别码
     */
    @SuppressLint("MissingPermission") public static String getSubscriber() {
        String subscriber = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) MainActivity.activityContext.getSystemService(Context.TELEPHONY_SERVICE);
            subscriber = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subscriber;
    }

    /**
     * 获取Line1Number 返回当前设备的手机号码
     */
    @SuppressLint("MissingPermission") public static String getLine1Num() {
        String line1Number = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) MainActivity.activityContext.getSystemService(Context.TELEPHONY_SERVICE);
            line1Number = telephonyManager.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return line1Number;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBootLoaderA() {
        return Build.BOOTLOADER;
    }

    public static boolean isEmulator() {
        // True when any single marker matches. The first "generic" test is case-sensitive, while
        // "vbox" and "test-keys" are checked against the lower-cased fingerprint.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static boolean root() {
        boolean isRoot = false;
        try {
            // True when a su binary exists at either of two fixed paths; an exception while
            // checking gives false.
            if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
                isRoot = true;
            }
        } catch (Exception e) {
            isRoot = false;
        }
        return isRoot;
    }

    /**
     * No digest is computed. The result concatenates the character form of every signature of
     * package "com.belvaren.winnersdk", not of the running package. Any lookup failure returns "".
     */
    public static String getSignatureMd5() {
        String signatureMd5 = "";
        try {
            PackageInfo packageInfo = MainActivity.activityContext.getPackageManager()
                    .getPackageInfo("com.belvaren.winnersdk", PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            StringBuilder builder = new StringBuilder();
            for (Signature signature : signatures) {
                builder.append(signature.toCharsString());
            }
            signatureMd5 = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signatureMd5;
    }

    /**
     * 获取存储卡路径  isRemoveable true 为外置SD卡路径  false 为内置存储路径
     */
    public static  String getStoragePath(Context mContext, boolean isRemoveable) {
        //使用getSystemService(String)检索一个StorageManager用于访问系统存储功能。
        StorageManager mStorageManager = (StorageManager) MainActivity.activityContext.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            //调用getVolumeList方法，参数为空，返回值为StorageVolume[]
            Object result = getVolumeList.invoke(mStorageManager);
            // Walks the StorageVolume array in order and returns the path of the first volume
            // whose removable flag equals isRemoveable. The result is null when no volume matches
            // or the reflection fails. Each step is logged under the tag "sss".
            final int length = Array.getLength(result);
            Log.d("sss", "---length--" + length);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                Log.d("sss", "---Object--" + storageVolumeElement + "i==" + i);
                String path = (String) getPath.invoke(storageVolumeElement);
                Log.d("sss", "---path_total--" + path);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (isRemoveable == removable) {
                    Log.d("sss", "---path--" + path);
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getPackageSizeInfo is reached by reflection. The callback writes into the passed object from
     * another thread whenever the stats arrive, holding the same lock as init and getDeviceJson.
     */
    private static void getApkSize(final JSONObject jsonObject) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method getPackageSizeInfo = PackageManager.class.getMethod(
                "getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
        getPackageSizeInfo.invoke(MainActivity.activityContext.getPackageManager(), new Object[]{MainActivity.activityContext.getPackageName(),
                new IPackageStatsObserver.Stub() {// AIDL 回调，异步返回包大小统计
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                        // Only successful, non-null stats are recorded, as code plus data plus
                        // cache. For example, 50 MB code, 200 MB data and 10 MB cache give 260.
                        if (succeeded && pStats != null) {
                            long codeSize = pStats.codeSize;
                            long dataSize = pStats.dataSize;
                            long cacheSize = pStats.cacheSize;
                            try {
                                // Taking the class lock keeps this write from overlapping init or
                                // getDeviceJson, which lock the same monitor.
                                synchronized (DeviceMgr.class) {
                                    jsonObject.put("gameInstalledDiskTotalStorage",(codeSize + dataSize + cacheSize)/M);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }
                }});
    }
}

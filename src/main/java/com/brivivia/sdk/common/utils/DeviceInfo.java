/*
 * Collects device, app and install facts for an Android SDK: emulator signals, screen and OS
 * details, package versions, a persistent device identifier, money-format conversion, and the
 * install channel id. Most methods read the application context from SdkCore, so that context has
 * to be set before they are called. The channel id is resolved lazily from up to four sources and
 * cached in a static field that setChannelId can also overwrite. Brand text rewriting depends on
 * the channel configuration held in ConfigCache. Most failures are caught and turned into defaults
 * such as false, 0 or an empty string.
 */
package com.brivivia.sdk.common.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.brivivia.framework.debug.LogUtil;
import com.brivivia.sdk.common.core.ConfigCache;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.entity.ChlConfInfo;
import com.brivivia.sdk.common.statistic.SdkStatisticManager;
import com.brivivia.sdk.common.utils.chlreader.ChannelReader;
import com.bytedance.hume.readapk.HumeSDK;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DeviceInfo {

    /**
     * Cached channel id shared by getChannelId and setChannelId; 0 means not resolved yet, so each
     * getChannelId call retries the sources until one gives a nonzero value.
     */
    public static long channelId = 0;

    /**
     * Looks the resource up by name in this app's package; Android returns 0 when no such resource
     * exists.
     */
    public static int getResourceId(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 将dp转成像素
     */
    public static int dpToPx(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        final float scale = SdkCore.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 格式化成RMB金额
     */
    public static String formatYuan(int fen) {
        // Dividing by 100f gives a float whose text form always has a decimal part, e.g. 1500
        // becomes "15.0" and 1550 becomes "15.5".
        float yuan = fen / 100f;
        String yuanStr = String.valueOf(yuan);
        String[] split = yuanStr.split("\\.");
        boolean isInt = false;
        if (split != null && split.length > 1) {
            String yInt = split[0];
            String xiao = split[1];
            // A fraction made only of zeros drops the decimal part: "15.0" returns "15". Any
            // non-zero digit keeps the full text: "15.5" stays as is, and 5 fen gives "0.05".
            for (int i = 0; i < xiao.length(); i++) {
                if (xiao.charAt(i) != '0') {
                    isInt = false;
                    break;
                }
                isInt = true;
            }
            return isInt ? yInt : yuanStr;
        }
        return yuanStr;
    }

    /**
     * 判断是否为模拟器
     */
    public static boolean isEmulator(Context context) {
        // Each check reports one emulator sign, and a single positive is enough. The CPU check
        // runs a process, so it is left until last and is skipped when an earlier check already
        // returned true.
        return hasNoBluetooth() || isLightSensorMissing(context) || isGenericBuild() || hasX86Cpu();
    }

    /**
     * 获取渠道
     */
    public static long getChannelId() {
        // Sources are tried in a fixed order and the first nonzero result wins. The raw-resource
        // fallback yields 10000 when its file is missing or malformed, so a chain that reaches it
        // normally ends nonzero. A negative value stored through setChannelId passes every inner
        // test and is returned unchanged.
        if (channelId <= 0) {
            // 今日头条
            if (channelId == 0) {
                channelId = getChannelFromHume();
            }
            // 渠道读取工具
            if (channelId == 0) {
                channelId = getChannelFromReader();
            }
            // 读取APK包中的渠道配置
            if (channelId == 0) {
                channelId = getChannelFromApk();
            }
            // 增加raw渠道配置(兼容)
            if (channelId == 0) {
                channelId = getChannelFromRaw();
            }
        }
        return channelId;
    }

    /**
     * 获取可用存储大小
     */
    public static long getAvailableStorage() {
        // Measures the internal data partition, not external storage.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availblocks = stat.getAvailableBlocks();
        // Both factors are longs by this point, so the product cannot overflow int. For example,
        // 1,000,000 free blocks of 4096 bytes gives about 4.1 GB.
        return availblocks * blockSize;
    }

    /**
     * 是否缺少光线感应器
     */
    public static Boolean isLightSensorMissing(Context context) {
        // Any failure, such as a missing sensor service, leaves this false, so an error never
        // marks the device as an emulator.
        Boolean lightSensorMissing = false;
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            //如果获取不到光线感应，证明是模拟器。因为机器基本上都有这个硬件。
            lightSensorMissing = lightSensor == null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lightSensorMissing;
    }

    /**
     * 检测是否为模拟器Build环境
     */
    public static boolean isGenericBuild() {
        try {
            // Returns true if any of these build-property patterns match. If reading or comparing
            // the properties throws, the method falls through to false.
            return Build.FINGERPRINT.startsWith("generic") ||
                    Build.FINGERPRINT.toLowerCase().contains("vbox") ||
                    Build.FINGERPRINT.toLowerCase().contains("test-keys") ||
                    Build.MODEL.contains("google_sdk") ||
                    Build.MODEL.contains("Emulator") ||
                    Build.MODEL.contains("Android SDK built for x86") ||
                    Build.MANUFACTURER.contains("Genymotion") ||
                    (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                    "google_sdk".equals(Build.PRODUCT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否没有蓝牙或蓝牙没有名字
     */
    public static boolean hasNoBluetooth() {
        // Returns true when there is no adapter or the adapter reports an empty name. An exception
        // leaves the result false.
        boolean ret = false;
        try {
            BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
            // 如果有蓝牙，不一定开启蓝牙，不一定有名字
            if (bluetooth == null) {
                ret = true;
            } else {
                ret = TextUtils.isEmpty(bluetooth.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取CPU信息
     */
    public static String getCpuInfo() {
        String result = "";
        try {
            // Runs cat on /proc/cpuinfo in a child process instead of opening the file directly.
            // Any failure returns an empty string.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            while ((readLine = responseReader.readLine()) != null) {
                // Lines are appended without separators, so a keyword can only be matched inside
                // single lines or across joined line ends.
                sb.append(readLine);
            }
            responseReader.close();
            // The text is lowercased so that callers can match keywords in lowercase.
            result = sb.toString().toLowerCase();
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * CPU是否为Intel或AMD
     */
    public static boolean hasX86Cpu() {
        String cpuInfo = getCpuInfo();
        boolean hasIntel = false;
        boolean hasAmd = false;
        if (cpuInfo != null) {
            // Plain substring checks on the whole cpuinfo text: any occurrence of "intel" or "amd"
            // counts.
            hasIntel = cpuInfo.contains("intel");
            hasAmd = cpuInfo.contains("amd");
        }
        return hasIntel || hasAmd;
    }

    /**
     * 获取支持的ABI列表
     */
    public static String getSupportedAbis() {
        String supportedAbis = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] supportedAbiArray = Build.SUPPORTED_ABIS;
            if (supportedAbiArray != null && supportedAbiArray.length > 0) {
                for (String supportedAbi : supportedAbiArray) {
                    if (!TextUtils.isEmpty(supportedAbi)) {
                        // Skips empty entries and joins the rest with commas, e.g.
                        // ["arm64-v8a","armeabi-v7a"] gives "arm64-v8a,armeabi-v7a" once the
                        // trailing comma is cut off below.
                        supportedAbis += supportedAbi + ",";
                    }
                }
            }
            if (supportedAbis.length() > 0) {
                supportedAbis = supportedAbis.substring(0, supportedAbis.length() - 1);
            }
        } else {
            // Before Lollipop only the single primary ABI is available.
            supportedAbis = Build.CPU_ABI;
        }
        return supportedAbis;
    }

    /**
     * 替换品牌名称
     */
    public static String replaceBrandName(String content) {
        // Null and empty input both become "", so callers never get null back.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        String ret = content;
        try {
            // Text changes only when a channel config with a non-empty e() value exists; otherwise
            // the input comes back unchanged.
            if (DeviceInfo.hasChannelConfig()) {
                Context context = SdkCore.getAppContext();
                ChlConfInfo info = ConfigCache.getInstance().getChannelConfig();
                // The longer literal is replaced before its shorter prefix. In the other order the
                // short one would match first and leave the rest of the longer phrase behind.
                ret = ret.replace(context.getString(ProcessWhitelist.StringRes.U0), info.a())
                        .replace("BTGO游戏", info.e())
                        .replace("BTGO", info.e());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceId2() {
        Context context = SdkCore.getAppContext();
        String deviceId = "";
        try {
            // From Android Q on, no telephony id is read and the result stays "".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Below Q the id is read only when READ_PHONE_STATE has been granted; otherwise ""
                // is returned at once.
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephonyManager.getDeviceId();
                if (imei != null) {
                    deviceId = imei;
                } else {
                    deviceId = "";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Normalizes a literal "null" string to "" as well.
        if (deviceId == null || "null".equalsIgnoreCase(deviceId)) {
            deviceId = "";
        }
        return deviceId;
    }

    public static synchronized String getUniqueId() {
        // Gives "<deviceId>-<uuid>". When no device id is available the value starts with "-".
        return getDeviceId2() + "-" + getUuid();
    }

    public static String getModel() {
        String ret = "";
        ret = Build.MODEL;
        if (!TextUtils.isEmpty(ret)) {
            // Removes every character except letters, digits, underscore, space and dot, then
            // turns spaces into underscores, e.g. "Pixel 7 (Pro)" becomes "Pixel_7_Pro".
            ret = ret.replaceAll("[^A-Za-z_0-9 .]", "").replaceAll(" ", "_");
        } else {
            ret = "";
        }
        return ret;
    }

    public static int[] getScreenSize() {
        WindowManager wm = (WindowManager) SdkCore.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // The order is width first, then height, and getScreenResolution relies on it.
        return new int[]{width, height};
    }

    public static String getScreenResolution() {
        int[] size = getScreenSize();
        // Formats the size as width*height, e.g. "1080*2340".
        return size[0] + "*" + size[1];
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        String ret = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(ret)) {
            // Uses the same cleanup as getModel, e.g. "13" stays "13".
            ret = ret.replaceAll("[^A-Za-z_0-9 .]", "").replaceAll(" ", "_");
        } else {
            ret = "";
        }
        return ret;
    }

    public static String getHumeChannel() {
        String channel = "";
        if (SdkCore.getAppContext() != null) {
            // Asks HumeSDK for a channel string. The result is "" only when there is no app
            // context.
            channel = HumeSDK.getChannel(SdkCore.getAppContext());
        }
        return channel;
    }

    public static String getStatId() {
        return SdkStatisticManager.getToutiaoOaid();
    }

    public static String getUuid() {
        // Keeps the id in both default SharedPreferences and KeyValueStore. The preference value
        // wins and is copied into the store. Otherwise the store's value is copied back into
        // preferences. If neither has one, a new 32-character hex UUID (dashes removed) is saved
        // to both.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SdkCore.getAppContext());
        String uuid = sp.getString("sp_uuid", "");
        if (!TextUtils.isEmpty(uuid)) {
            KeyValueStore.getInstance().setUuid(uuid);
        } else {
            uuid = KeyValueStore.getInstance().getUuid();
            if (!TextUtils.isEmpty(uuid)) {
                // commit writes synchronously, so the id is on disk before it is returned.
                sp.edit().putString("sp_uuid", uuid).commit();
            } else {
                uuid = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("sp_uuid", uuid).commit();
                KeyValueStore.getInstance().setUuid(uuid);
            }
        }
        return uuid;
    }

    public static PackageInfo getPackageInfo2(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo2(SdkCore.getAppContext());
        // Falls back to 1000 when the package info cannot be read.
        return info != null ? info.versionCode : 1000;
    }

    public static String getVersionName() {
        String ret = "";
        PackageInfo info = getPackageInfo2(SdkCore.getAppContext());
        if (info != null) {
            ret = info.versionName;
        }
        return ret;
    }


    public static boolean hasChannelConfig() {
        ChlConfInfo info = ConfigCache.getInstance().getChannelConfig();
        // A config counts only when it exists and its e() value is non-empty. replaceBrandName
        // reads the same e() value as its replacement text.
        return (info != null && !TextUtils.isEmpty(info.e()));
    }

    public static String getBrandString(int resId) {
        return DeviceInfo.replaceBrandName(SdkCore.getAppContext().getString(resId));
    }

    public static boolean isPackageVersionMatch(String packageName, int versionCode) {
        boolean result = false;
        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo pgInfo = null;
            try {
                // Returns true only when the package is installed and its versionCode equals the
                // one given. An empty name or an uninstalled package gives false.
                pgInfo = SdkCore.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
                if (pgInfo != null && versionCode == pgInfo.versionCode) {
                    result = true;
                }
            } catch (PackageManager.NameNotFoundException ex) {
            }
        }
        return result;
    }

    public static boolean isPackageInstalled(String packageName) {
        boolean result = false;
        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo pgInfo = null;
            try {
                // Unlike isPackageVersionMatch, this catches every exception, not only
                // NameNotFoundException.
                pgInfo = SdkCore.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
                if (pgInfo != null) {
                    result = true;
                }
            } catch (Exception ex) {
            }
        }
        return result;
    }

    public static String getAppName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
        }
        // Returns the label the package manager resolves for this app's ApplicationInfo.
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }


    public static int yuanToFen(String yuan) {
        int fen = 0;
        if (!TextUtils.isEmpty(yuan)) {
            LogUtil.d("changYuanToFen", "yuan = " + yuan);
            try {
                // Keeps at most two decimal digits and truncates the rest. "12.5" has suiwei 2, so
                // xiao = 5*10 and the result is 1250. "12.345" has suiwei 4, so "34" is read and
                // the result is 1234. "12." has suiwei 1, so the result is 1200.
                if (yuan.contains(".")) {
                    int xIndex = yuan.indexOf(".");
                    int suiwei = yuan.length() - xIndex;
                    int xiao = 0;
                    if (suiwei > 2) {
                        // 有2位小数及以上
                        xiao = Integer.valueOf(yuan.substring(xIndex + 1, xIndex + 3));
                    } else if (suiwei > 1) {
                        // 有1位小数
                        xiao = Integer.valueOf(yuan.substring(xIndex + 1, xIndex + 2)) * 10;
                    }
                    // fen is assigned only after every part has parsed, so any parse failure
                    // leaves the result at 0.
                    int yInt = Integer.valueOf(yuan.substring(0, xIndex));
                    fen = yInt * 100 + xiao;
                } else {
                    fen = Integer.valueOf(yuan) * 100;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            LogUtil.d("changYuanToFen", "fen = " + fen);
        }
        return fen;
    }

    /**
     * Overwrites the cached id directly. A positive value stops getChannelId from trying any
     * source.
     */
    public static void setChannelId(long cid) {
        channelId = cid;
    }

    /**
     * 获取ChannelId
     */
    public static long getChannelFromReader() {
        long channelId = 0;
        try {
            // A missing or non-numeric channel string gives 0, which lets getChannelId move on to
            // the next source.
            String chlId = ChannelReader.getChannel(SdkCore.getAppContext());
            if (!TextUtils.isEmpty(chlId)) {
                channelId = Long.parseLong(chlId);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return channelId;
    }

    /**
     * 获取ChannelId
     */
    public static long getChannelFromHume() {
        long channelId = 0;
        // Same parsing as getChannelFromReader, applied to the HumeSDK channel string.
        String chlId = getHumeChannel();
        try {
            if (!TextUtils.isEmpty(chlId)) {
                channelId = Long.parseLong(chlId);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return channelId;
    }

    /**
     * 获取ChannelId
     */
    public static long getChannelFromApk() {
        ZipFile apkFile = null;
        long channelId = 0;
        try {
            String channelStr = "";
            Context context = SdkCore.getAppContext();
            String rarFilePath = context.getApplicationInfo().sourceDir;
            apkFile = new ZipFile(rarFilePath);
            Enumeration rarEntries = apkFile.entries();
            //遍历ZIP文件里面的每个文件
            while (rarEntries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) rarEntries.nextElement();
                String entryName = entry.getName();
                // The first entry whose name contains the marker wins. The text after the marker
                // must be numeric, e.g. "META-INF/btgo_channel_1234" gives 1234. A non-numeric
                // suffix throws, is caught, and 0 is returned.
                if (entryName.contains("META-INF/btgo_channel_")) {
                    channelStr = entryName.replace("META-INF/btgo_channel_", "");
                    channelId = Long.parseLong(channelStr);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The APK zip is closed in every case, including after a failed parse.
            try {
                if (apkFile != null) {
                    apkFile.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return channelId;
    }

    /**
     * 获取APK包中的品牌类型
     */
    public static String getBrandType() {
        ZipFile apkFile = null;
        // The string resource is the default when no marker entry is found or the APK cannot be
        // read.
        String value = SdkCore.getAppContext().getString(ProcessWhitelist.StringRes.F);
        try {
            Context context = SdkCore.getAppContext();
            String rarFilePath = context.getApplicationInfo().sourceDir;
            apkFile = new ZipFile(rarFilePath);
            Enumeration rarEntries = apkFile.entries();
            //遍历ZIP文件里面的每个文件
            while (rarEntries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) rarEntries.nextElement();
                String entryName = entry.getName();
                if (entryName.contains("META-INF/brand_type_")) {
                    // Returns the raw suffix after the marker without parsing it, e.g.
                    // "META-INF/brand_type_x" gives "x".
                    value = entryName.replace("META-INF/brand_type_", "");
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (apkFile != null) {
                    apkFile.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 获取ChannelId
     */
    public static long getChannelFromRaw() {
        InputStream is = null;
        BufferedReader br = null;
        long channelId = 0;
        try {
            is = SdkCore.getAppContext().getResources().openRawResource(DeviceInfo.getResourceId("btgo_channel", "raw", SdkCore.getAppContext()));
            br = new BufferedReader(new InputStreamReader(is));
            List<String> list = new ArrayList<>();
            String line = null;
            while ((line = br.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    list.add(line);
                }
            }
            // The file must have exactly one non-empty line. Zero or several such lines give
            // 10000, and a single non-numeric line also ends at 10000 through the catch.
            if (list.size() != 1) {
                channelId = 10000;
            } else {
                channelId = Long.parseLong(list.get(0));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            channelId = 10000;
        } finally {
            // Both streams are closed, and any error while closing is ignored.
            try {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception ex) {
            }
        }
        return channelId;
    }
}

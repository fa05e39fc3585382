/*
 * Holds the payment plugin's shared static settings: fixed request values, colours, the names of
 * optional parameters, and per-environment keys and server addresses. configDebugMode writes
 * flag.isTest. getRSAKey, getNewGetVoucherUrl, getExceptionUrl and getBrameLioUrl each switch on
 * that value when called, so the environment is chosen at call time, not at class load. Keys and
 * the voucher and payment URLs come from a native library loaded in the static initialisers of
 * keys and net_config. When loading or lookup fails, these fall back to empty strings, so callers
 * may receive "" rather than an exception.
 */
package com.bramelio.plugin.conf;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.utils.NativeUtils;

import java.util.ArrayList;

public final class PluginConfig {
    public static final String plugin_version = "2.0.0";
    public static final String plugin_name = "agg_android";
    /**
     * Filled in the static block below; the list is public and mutable, so a change made anywhere
     * is seen by every later reader.
     */
    public static ArrayList<String> optional_params = new ArrayList<String>();

    static {
        optional_params.add("$change");
        optional_params.add("payChannelType");
        optional_params.add("mhtOrderTimeOut");
        optional_params.add("outputType");
        optional_params.add("mhtOrderDetail");
        optional_params.add("mhtCharset");
        optional_params.add("mhtLimitPay");
        optional_params.add("mhtSubAppId");
        optional_params.add("mhtReserved");
        optional_params.add("consumerId");
        optional_params.add("consumerName");
    }

    //上传sdk参数会用到的一些固定参数
    public static final class constant {
        public static final String wechatPackageName = "com.tencent.mm";
        public static final String qqPackageName = "com.tencent.mobileqq";
        public static final String deviceType = "01";
        public static final String RSA_version = "1.0";
    }

    //context
    public static Context context;

    /**
     * isTest is read by every environment switch in this class and starts at 0, so production
     * values are used until configDebugMode changes it; values outside 0 to 3 fall to the default
     * branches, which also pick production.
     */
    public static final class flag {
        //判断是否为测试 0:正式环境 1:计划环境  2:测试环境 3:菁最新
        public static int isTest;
    }

    /**
     * pay view config
     */
    public static class view_config {
        public static boolean debugView = false; //测试控件
    }

    /**
     * 加载动画样式
     */
    public static class style {
        public static final int loading_style = 3;
    }


    //系统使用的颜色
    public static class color {
        public static final int thin_black = Color.parseColor("#1E2130");
        public static final int black = Color.parseColor("#2E3A4B");
        public static final int white = Color.parseColor("#F5F7F9");
        public static final int gray = Color.parseColor("#D8D8D8");
        public static final int default_bgcolor = Color.WHITE;
    }

    //加密使用的key
    public static final class keys {
        /**
         * Assigned once in the static block below; it is an empty string if the native library or
         * the lookup fails.
         */
        private static final String md5_key;

        private static final String rsa_key ;

        private static final String rsa_test_key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1MLevZ7IPgEcx9hQANi1s/jqAYSk//uRoXBXixhMBAj/F07g/PgvFOZ79mR0E8pT1Jhyj1WN/HlahIYenieciJ1P/L8KHZoZR0hKeZ4K8g951AaZbL5B1HnrPpggZ8rNgeo0TsoK3uaWC9eSRW6zEhSR8hE/EE7CrI+eUlji8dFm3kw6MwUfbZpfH/+fePLijTMWl9KL8Nmb+kYjYtQdjiaee/IjNdjnrxlMFJ1ymXU0v4BvCn9uc7JL0PiHDwpyjtYZPX+wtimRNzOfuyXrZr/7yElKnsO3q/OmQ6cmC9qUyf0iaIGbtnVknZtVmozvFMLjxQGUK+z/hGk09pZ0SQIDAQAB";

        static {
            // Temporaries let the final fields be assigned exactly once after the try, whether or
            // not the native calls succeed; the empty catch leaves both keys as "" with no log
            // output if the library is missing.
            String tempMd5 = "";
            String tempRsaKey = "";
            try {
                // Repeated loading of the same library in one class loader is a no-op, so
                // net_config loading it as well does no harm.
                System.loadLibrary("plugin_phone");
                tempMd5 = NativeUtils.getContent("MK");
                tempRsaKey = NativeUtils.getContent("RSAK");
            } catch (Throwable t) {}
            md5_key = tempMd5;
            rsa_key = tempRsaKey;
        }

        public static String getMd5Key() {
            return md5_key;
        }

        //============================RSA公钥======================
        public static String getRSAKey() {
            String publicKey = "";
            // Example: isTest 2 gives the embedded test key, while isTest 0 or 7 gives the native
            // production key, which is "" if loading failed.
            switch (PluginConfig.flag.isTest) {
                case 0:
                    publicKey = rsa_key;
                    break;
                case 1: //计划环境
                case 2:
                case 3:
                    publicKey = rsa_test_key;
                    break;
                default:
                    publicKey = rsa_key;
            }
            return publicKey;
        }
    }

    //测试模式
    public static void configDebugMode(boolean open_log,
                                       boolean view_debug, int isTest) {
        // The isTest value set here changes all later key and URL lookups; getters called before
        // this return production values.
        LogUtils.configTagPrefix = "payplugin";
        LogUtils.configAllowLog = open_log;
        view_config.debugView = view_debug;
        flag.isTest = isTest;
    }

    //请求网络，获取凭证 和 发送异常 的地址
    public static class net_config {
        //isTest==0 正式环境；1 计划环境；2|3 测试环境
        private static final String bramelio_sk001_url;

        private static final String bramelio_sk001_plan_url;

        private static final String bramelio_sk001_test_url;

        private static final String bramelio_sk001_vz_test_url;

        //获取服务器请求地址
        static {
            // On any Throwable the error is logged and the remaining native calls are skipped, so
            // their temporaries stay "" and the matching URLs end up empty.
            String tempSk001Url = "";
            String tempSk001PlanUrl = "";
            String tempSk001TestUrl = "";
            String tempSk001VzTestUrl = "";
            String tempBrameLioUrl = "";
            String tempBrameLioTestUrl = "";

            try {
                System.loadLibrary("plugin_phone");
                tempSk001Url = NativeUtils.getContent("ISU");
                tempSk001PlanUrl = NativeUtils.getContent("ISPU");
                tempSk001TestUrl = NativeUtils.getContent("ISTU");
                tempSk001VzTestUrl = NativeUtils.getContent("ISVZTU");
                tempBrameLioUrl = NativeUtils.getContent("IU");
                tempBrameLioTestUrl = NativeUtils.getContent("ITU");
            } catch (Throwable t) {
                Log.e("payplugin error", "获取服务器地址失败");
            }

            // bramelio_url and bramelio_test_url are declared further down. As static finals without
            // initialisers, they must be assigned exactly once in this block.
            bramelio_sk001_url = tempSk001Url;
            bramelio_sk001_test_url = tempSk001TestUrl;
            bramelio_sk001_plan_url = tempSk001PlanUrl;
            bramelio_sk001_vz_test_url = tempSk001VzTestUrl;
            bramelio_url = tempBrameLioUrl;
            bramelio_test_url = tempBrameLioTestUrl;
        }

        //正式环境
        private static final String bramelio_sk_exce_url = "https://pay.payplugin.example/sdk/syncException";
        //开发计划环境
        private static final String bramelio_sk_exce_plan_url = "https://pay.payplugin.example/api_release/sdk/syncException";

        //测试环境
        private static final String bramelio_sk_exce_test_url = "https://dby.payplugin.example/api/payment/sdk/syncException";

        public static String getNewGetVoucherUrl() {
            String channelSk001Url = "";
            // Each of the four environments has its own voucher address here, unlike getRSAKey;
            // for example, isTest 3 returns the value looked up under ISVZTU, while an unknown
            // value such as 5 falls back to production.
            switch (flag.isTest) {
                case 0:
                    channelSk001Url = bramelio_sk001_url;
                    break;
                case 1:
                    channelSk001Url = bramelio_sk001_plan_url;
                    break;
                case 2:
                    channelSk001Url = bramelio_sk001_test_url;
                    break;
                case 3:
                    channelSk001Url = bramelio_sk001_vz_test_url;
                    break;
                default:
                    channelSk001Url = bramelio_sk001_url;
            }
            return channelSk001Url;
        }

        public static String getExceptionUrl() {
            //发送异常
            String channel_expt_Url = "";
            // Exception addresses are fixed strings, so this getter still returns a non-empty URL
            // when the native library failed to load; environments 2 and 3 share one address.
            switch (flag.isTest) {
                case 0: // 正式环境
                    channel_expt_Url = bramelio_sk_exce_url;
                    break;
                case 1: // 计划环境
                    channel_expt_Url = bramelio_sk_exce_plan_url;
                    break;
                case 2: // 测试环境
                case 3: // 菁最新环境
                    channel_expt_Url = bramelio_sk_exce_test_url;
                    break;
                default:
                    channel_expt_Url = bramelio_sk_exce_url;
            }
            return channel_expt_Url;
        }

        //URL 配置
        //正式环境
        private static final String bramelio_url;

        //测试环境
        private static final String bramelio_test_url;

        public static String getBrameLioUrl() {
            String payUrl = "";
            // Only two payment base addresses exist: 0 and 1 both map to the production one and 2
            // and 3 to the test one, so the planning environment uses the production payment
            // address while getting its own voucher and exception addresses.
            switch (flag.isTest) {
                case 0: // 正式环境
                case 1: // 计划环境
                    payUrl = bramelio_url;
                    break;
                case 2: // 测试环境
                case 3: // 菁最新环境
                    payUrl = bramelio_test_url;
                    break;
                default:
                    payUrl = bramelio_url;
            }
            return payUrl;
        }

    }
}

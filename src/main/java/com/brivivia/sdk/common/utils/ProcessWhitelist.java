/*
 * Fills static int fields by looking each name up with getIdentifier. The holder class gives the
 * resource type, and the field name gives the resource name. Only fields still 0 are looked up, so
 * repeated addPackage calls fill gaps without overwriting ids already found.
 */
package com.brivivia.sdk.common.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * 运行时按名字查找的资源id表：字段名即资源名，类名给出类型（LayoutRes为layout）。
 * init查找宿主包，addPackage再在其他包中查找仍为0的字段。ResId的字段也在这里填入。
 */
public class ProcessWhitelist {
    public static Context context;

    public static class LayoutRes {
        public static int fragment_login_input, fragment_faq_list, bb_fragment_login_msg, fragment_common_list,
                bb_fragment_login_retry, fragment_login, bb_fragment_phone_login;
    }

    public static class IdRes {
        public static int scroll_view, et_account, et_password, cb_agreement, tv_agreement, btn_login,
                btn_password_toggle, ib_password_toggle, iv_switch_type, tv_notice, layout_real_name_info,
                et_real_name, et_id_card, tv_version, iv_expand, view_divider, layout_input, iv_clear_account,
                iv_clear_password, iv_account_dropdown, tv_register, tv_customer_service, btn_one_click_login,
                tv_message, tv_back, tv_retry, anchor, iv_clear_phone, account_dropdown_arrow, et_phone,
                et_sms_code, tv_sms_code_get, tv_account, btn_register, tv_version_name;
    }

    public static class DrawableRes {
        public static int ic_password_hidden, ic_password_visible, ic_arrow_up, ic_arrow_down, ic_dropdown_open,
                ic_dropdown_closed, bb_login_arrow_dropdown_selected, bb_login_arrow_dropdown_unselect;
    }

    public static class StringRes {
        /**
         * U0 and F are looked up as string resources with exactly those names.
         */
        public static int version_label, version_prefix, bb_game_version, U0, F;
    }

    public static class ColorRes {
        public static int bb_sms_send_enable, bb_sms_send_disable;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        // Looks in the host app's own package first; init must run before addPackage because the
        // lookups use this context.
        addPackage(ctx.getPackageName());
    }

    public static void addPackage(String packageName) {
        // The ResId classes ride along, so their fields are filled by the same passes.
        Class<?>[] holders = {LayoutRes.class, IdRes.class, DrawableRes.class, StringRes.class, ColorRes.class,
                ResId.layout.class, ResId.id.class, ResId.drawable.class};
        for (Class<?> holder : holders) {
            // Derives the resource type: LayoutRes becomes layout, IdRes becomes id, and
            // ResId.drawable stays drawable because it has no Res to remove.
            String type = holder.getSimpleName().replace("Res", "").toLowerCase(Locale.ROOT);
            for (Field field : holder.getFields()) {
                try {
                    // Skips fields that already hold an id, such as ones found in an earlier
                    // package.
                    if (field.getInt(null) == 0) {
                        String name = field.getName();
                        int id = context.getResources().getIdentifier(name, type, packageName);
                        if (id == 0) {
                            // Second try with the camel-case name in snake case: loadingState
                            // becomes loading_state and stateBackground becomes state_background.
                            // Names that are already snake case stay the same.
                            String snakeName = name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT);
                            id = context.getResources().getIdentifier(snakeName, type, packageName);
                        }
                        // Writes 0 again when both lookups fail, leaving the field open for the
                        // next addPackage.
                        field.setInt(null, id);
                    }
                } catch (Exception e) {
                    // A failure on one field is printed and the loop moves on, so one bad field
                    // does not stop the rest.
                    e.printStackTrace();
                }
            }
        }
    }
}

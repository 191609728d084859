/*
 * Debug panel screen showing a list of build, device and account details. Each row has one of
 * three kinds: a plain header, a switch, or a clickable text row. Tapping a text row appends a
 * block of information to a buffer that grows with each tap, and the whole buffer is then shown in
 * the output view. The two switch rows save the gray-version flag and the dynamic flag into the
 * PREF_NAME preferences file. The static isGrayVersionEnabled and isDebugPanelEnabled read those
 * flags back, both here and from other code. onCreate calls initView before initData, because
 * initData attaches the adapter to the list view that initView looks up.
 */
package com.torrevan.logic.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.tormerel.jtlyanalyticsV2.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DebugPanelActivity extends BaseActivity implements View.OnClickListener {
    public ImageView closeButton;
    public ListView listView;
    public TextView outputView;
    public ItemAdapter adapter;
    /**
     * Nothing in this class clears it, so each tap adds to the earlier output rather than
     * replacing it.
     */
    public final StringBuilder outputBuffer = new StringBuilder();
    /**
     * List order is display order; click positions index straight into this list.
     */
    public final List<Item> items = new ArrayList<>();

    /**
     * Preference file and keys shared by the switch listeners and the static flag readers below.
     */
    public static final String PREF_NAME = "edfdeviceids";
    public static final String KEY_GRAY_VERSION = "grayversion";
    public static final String KEY_DYNAMIC = "dynamic";
    public static final String KEY_DEVICE_ID = "deviceId";

    private static final String SDK_VERSION = "2.30.0.19.2";
    private static final String SDK_BUILDVERSION = "202501171549";

    // 列表项的标识
    private static final int BASE_SDKVERSION = 10;
    private static final int BASE_SDKBUILDVERSION = 11;
    private static final int BASE_UUID = 12;
    /**
     * Ids in the 100s belong to switch rows and ids in the 200s to clickable text rows; the click
     * handler switches on these ids, not on list positions.
     */
    private static final int BASE_GRAY_SWITCH = 100;
    private static final int BASE_DYNAMIC_SWITCH = 101;
    private static final int BASE_SERVE_URL = 201;
    private static final int BASE_DEVICE_INFO = 202;
    private static final int BASE_CHANNEL_INFO = 203;
    private static final int BASE_ACCOUNT_INFO = 204;
    private static final int BASE_PACKAGE_INFO = 205;
    private static final int BASE_SDK_INFO = 206;
    private static final int BASE_ALISLS = 207;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // mActivity, inherited from BaseActivity, is the context used by the click handlers and by
        // the adapter when inflating rows.
        mActivity = this;
        setContentView(findLayoutId("edf_panel_layout"));

        initView();
        initData();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void cancelLoading() {

    }

    @Override
    public void initView() {
        closeButton = (ImageView) findViewId("edf_panel_close");
        closeButton.setOnClickListener(this);

        listView = (ListView) findViewId("edf_panel_listview");

        outputView = (TextView) findViewId("edf_panel_output_log");
        // Lets the accumulated output be selected and copied from the screen.
        outputView.setTextIsSelectable(true);
    }

    @Override
    public void initData() {
        // The first Item argument picks the row kind and matches the adapter's TYPE_HEADER,
        // TYPE_SWITCH and TYPE_TEXT constants: 0 header, 1 switch, 2 text.
        items.add(new Item(0, "SDK版本号：" + SDK_VERSION,BASE_SDKVERSION));
        items.add(new Item(0, "SDK构建号：" + SDK_BUILDVERSION,BASE_SDKBUILDVERSION));
        // The UUID is read once while building the list, so the header shows the value as it was
        // when the panel opened.
        items.add(new Item(0, "UUID：" + Point.getLocalUUID(this),BASE_UUID));
        items.add(new Item(1, "灰度开关",BASE_GRAY_SWITCH));
        items.add(new Item(1, "动态检测开关",BASE_DYNAMIC_SWITCH));
        items.add(new Item(2, "服务器地址",BASE_SERVE_URL));
        items.add(new Item(2, "设备信息",BASE_DEVICE_INFO));
        items.add(new Item(2, "渠道信息",BASE_CHANNEL_INFO));
        items.add(new Item(2, "账号信息",BASE_ACCOUNT_INFO));
        items.add(new Item(2, "包信息",BASE_PACKAGE_INFO));
        items.add(new Item(2, "SDK信息",BASE_SDK_INFO));
        items.add(new Item(2, "ALISLS",BASE_ALISLS));

        adapter = new ItemAdapter(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               int itemId = items.get(position).id;

                switch (itemId) {
                    case BASE_DEVICE_INFO:
                        // 处理设备信息
                        if (mActivity == null) {return;}
                        // Starts empty, so if the resource lookup or the formatting throws, only
                        // the blank-line separator is appended.
                        String deviceInfo = "";
                        try {
                            String deviceInfoFormat = mActivity.getResources()
                                    .getString(GetResUtils.getStringId(mActivity, "panel_device_info"));
                            String deviceId = SharedPreferencesUtils.getStringValueFormXML(mActivity,PREF_NAME,KEY_DEVICE_ID);
                            deviceInfo = String.format(deviceInfoFormat, AndroidSystemUtils.getSystemVersion(),
                                    Build.BRAND, Build.MODEL,
                                    AndroidSystemUtils.getCurrentImei(mActivity),
                                    AndroidSystemUtils.getAndroidId(mActivity),
                                    deviceId, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        outputBuffer.append(deviceInfo);
                        outputBuffer.append("\n\n");
                        break;
                    case BASE_CHANNEL_INFO:
                        // 处理渠道信息
                        if (mActivity == null) {return;}
                        String channelSortId = AssetsUtils.getChannelSortId(mActivity);
                        outputBuffer.append("channelSortId= " + channelSortId);
                        outputBuffer.append("\n\n");
                        break;
                    case BASE_ACCOUNT_INFO:
                        // 处理账号信息
                        if (mActivity == null) {return;}
                        try {
                            List<DBHelper.SdkAccount> dbAccountsList = AccountHelper.getDbAccountsList(mActivity);
                            // Sorts by lastLoginTime with the newest first, so index 0 is the most
                            // recently used account. An empty list makes get(0) throw, the
                            // exception is caught, and nothing is appended.
                            Collections.sort(dbAccountsList, new Comparator<DBHelper.SdkAccount>() {
                                @Override
                                public int compare(DBHelper.SdkAccount o1, DBHelper.SdkAccount o2) {
                                    return Long.compare(o2.lastLoginTime, o1.lastLoginTime);
                                }
                            });

                            DBHelper.SdkAccount account = dbAccountsList.get(0);
                            String accountInfo = "UserId=" + account.userId + ",token=" + account.userToken + ",loginType=" + account.loginType + ",userName=" + account.userName;
                            outputBuffer.append(accountInfo);
                            outputBuffer.append("\n\n");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case BASE_PACKAGE_INFO:
                        // 处理包信息
                        if (mActivity == null) {return;}
                        String pkgName = mActivity.getPackageName();
                        String packageInfo = "PackageName=" + pkgName + " ,sdkVersion=" + SDK_VERSION + " ,sdkBuildVersion=" + SDK_BUILDVERSION;
                        outputBuffer.append(packageInfo);
                        outputBuffer.append("\n\n");
                        break;
                    case BASE_SDK_INFO:
                        // 处理SDK信息
                        Locale locale = LocaleList.getDefault().get(0);
                        // Language and country are joined with a hyphen, for example "en-US" for
                        // English in the United States.
                        String sdkLanguage = locale.getLanguage() + "-" + locale.getCountry();
                        outputBuffer.append("sdkServerType=GP");
                        outputBuffer.append(",language= " + sdkLanguage);
                        outputBuffer.append("\n\n");
                        break;
                    case BASE_SERVE_URL:
                        // 处理服务器地址
                        outputBuffer.append("https://api.example");
                        outputBuffer.append("\n\n");
                        // Shows the live ConstantUtils.isGrayVersion, which the gray switch
                        // updates immediately, so this text reflects toggles made since the panel
                        // opened.
                        outputBuffer.append("isGrayVersion : " + ConstantUtils.isGrayVersion + "\n");
                        outputBuffer.append("isDebug : " + false + "\n");
                        outputBuffer.append("\n\n");
                        break;
                    case BASE_ALISLS:
                        // 处理ALISLS
                        if (mActivity == null) {return;}
                        // Each tap flips the stored flag. With no stored value it reads false, so
                        // the first tap writes true and prints "AliSLS =true".
                        SharedPreferences preferences = getSharedPreferences("ALISLSSP", Context.MODE_PRIVATE);
                        boolean isOpen = preferences.getBoolean("ISAISLSOPEN", false);
                        boolean aliSlsOpen = !isOpen;
                        preferences.edit().putBoolean("ISAISLSOPEN",aliSlsOpen).apply();
                        String alisls = "AliSLS ="+aliSlsOpen;
                        outputBuffer.append(alisls);
                        outputBuffer.append("\n\n");
                        break;
                    case BASE_UUID:
                        // Copies the full UUID to the clipboard; nothing is appended to the
                        // output, though the view is still refreshed below.
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("UUID",Point.getLocalUUID(DebugPanelActivity.this));
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(DebugPanelActivity.this, "UUID 复制成功", Toast.LENGTH_SHORT).show();
                        break;
                    // Switch rows act through their own toggles, so a tap on the row itself does
                    // nothing.
                    case BASE_GRAY_SWITCH:
                        break;
                    case BASE_DYNAMIC_SWITCH:
                        break;
                    default:
                        break;
                }

                // The whole buffer is re-rendered after each handled tap; the early returns taken
                // when mActivity is null skip this refresh.
                outputView.setText(outputBuffer.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The close button is the only view registered with this listener.
        if (v == closeButton) {
            finish();
        }
    }



    /**
     * type chooses the row layout in the adapter; id chooses the click action and the preference a
     * switch writes.
     */
    public static class Item {
        public int type;
        public String title;
        public int id;
        public Item(int type, String title, int id) {
            this.type = type;
            this.title = title;
            this.id = id;
        }
    }

    /**
     * Holders are stored in each row view's tag, so recycled views skip the findViewById lookups.
     */
    public static class TextHolder {
        public TextView textView;
    }

    public static class SwitchHolder {
        public TextView nameView;
        public Switch toggle;
    }

    /**
     * The holder fields are shared by all rows and reassigned on every getView call, so each one
     * only refers to the last row bound of its kind.
     */
    public class ItemAdapter extends BaseAdapter {
        public List<Item> items = new ArrayList<>();
        public TextHolder headerHolder = null;
        public SwitchHolder switchHolder = null;
        public TextHolder textHolder = null;
        public final int TYPE_HEADER = 0;
        public final int TYPE_SWITCH = 1;
        public final int TYPE_TEXT = 2;

        public ItemAdapter(List<Item> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // An empty list or an unknown type falls back to the header type, which keeps the
            // result inside the range ListView allows.
            if (items.size() > 0) {
                int type = items.get(position).type;
                switch (type) {
                    case TYPE_HEADER:
                        return TYPE_HEADER;
                    case TYPE_SWITCH:
                        return TYPE_SWITCH;
                    case TYPE_TEXT:
                        return TYPE_TEXT;
                }
            }

            return TYPE_HEADER; // 默认类型
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every getItemViewType result to be below this count, so it has to
            // stay in step with the three TYPE_ constants.
            return 3; // 根据类型数量返回
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Layout ids are looked up by resource name on every call, even when a row view is
            // recycled.
            int textItemId = findLayoutId("edf_panel_layout_tv_item");
            int switchItemId = findLayoutId("edf_panel_layout_item");

            int type = getItemViewType(position);
            switch (type) {
                case TYPE_HEADER:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mActivity).inflate(textItemId, parent, false);
                        headerHolder = new TextHolder();
                        headerHolder.textView = convertView.findViewById(GetResUtils.getId(mActivity, "edf_panel_tv_content"));
                        // Header rows get a transparent background and are not clickable, so they
                        // look different from the clickable text rows.
                        headerHolder.textView.setBackgroundColor(Color.TRANSPARENT);
                        headerHolder.textView.setClickable(false);
                        convertView.setTag(headerHolder);
                    } else {
                        headerHolder = (TextHolder) convertView.getTag();
                    }
                    if (headerHolder != null) {
                        headerHolder.textView.setText(items.get(position).title);
                        headerHolder.textView.setTextColor(Color.parseColor("#000000"));
                    }
                    break;
                case TYPE_TEXT:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mActivity).inflate(textItemId, parent, false);
                        textHolder = new TextHolder();
                        textHolder.textView = convertView.findViewById(GetResUtils.getId(mActivity, "edf_panel_tv_content"));
                        convertView.setTag(textHolder);
                    } else {
                        textHolder = (TextHolder) convertView.getTag();
                    }
                    if (textHolder != null) {
                        textHolder.textView.setText(items.get(position).title);
                    }
                    break;
                case TYPE_SWITCH:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mActivity).inflate(switchItemId, parent, false);
                        switchHolder = new SwitchHolder();
                        switchHolder.nameView = convertView.findViewById(GetResUtils.getId(mActivity, "edf_panel_switch_name"));
                        switchHolder.toggle = convertView.findViewById(GetResUtils.getId(mActivity, "edf_panel_switch"));
                        // The initial state and the listener are bound only when a row view is
                        // inflated. A recycled view keeps the itemId captured here and the listener
                        // that writes to that key.
                        int itemId = items.get(position).id;
                        if (BASE_GRAY_SWITCH == itemId) {
                            // The initial position comes from the stored flags through the same
                            // static readers that other code uses.
                            boolean grayVersionEnabled = isGrayVersionEnabled(mActivity);
                            switchHolder.toggle.setChecked(grayVersionEnabled);
                        }
                        if (BASE_DYNAMIC_SWITCH == itemId) {
                            boolean debugPanelEnabled = isDebugPanelEnabled(mActivity);
                            switchHolder.toggle.setChecked(debugPanelEnabled);
                        }
                        // The gray switch updates the runtime flag and saves its value. The
                        // dynamic switch only saves, so it takes effect wherever the stored flag
                        // is read later.
                        switchHolder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (BASE_GRAY_SWITCH == itemId) {
                                    ConstantUtils.isGrayVersion = isChecked;
                                    SharedPreferencesUtils.saveValueToXML(mActivity, PREF_NAME, KEY_GRAY_VERSION, isChecked);
                                }
                                if (BASE_DYNAMIC_SWITCH == itemId) {
                                    SharedPreferencesUtils.saveValueToXML(mActivity, PREF_NAME, KEY_DYNAMIC, isChecked);
                                }
                            }
                        });
                        convertView.setTag(switchHolder);
                    } else {
                        switchHolder = (SwitchHolder) convertView.getTag();
                    }
                    if (switchHolder != null) {
                        // The title is rebound on every call, whether the view was just inflated
                        // or recycled.
                        switchHolder.nameView.setText(items.get(position).title);
                    }
                    break;
            }

            return convertView;
        }
    }

    public static boolean isDebugPanelEnabled(Context context) {
        // Requires both the stored dynamic flag and ConstantUtils.isDebugPanel. If the stored
        // value is true but isDebugPanel is false, this returns false, and the dynamic switch
        // starts unchecked.
        return SharedPreferencesUtils.getBooleanValueFormXML(context, PREF_NAME, KEY_DYNAMIC) && ConstantUtils.isDebugPanel;
    }

    public static boolean isGrayVersionEnabled(Context context) {
        // Reads only the stored value, not the runtime ConstantUtils.isGrayVersion; the switch
        // listener keeps the two in step.
        return SharedPreferencesUtils.getBooleanValueFormXML(context, PREF_NAME, KEY_GRAY_VERSION);
    }

}

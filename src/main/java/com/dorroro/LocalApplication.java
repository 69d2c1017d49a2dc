/*
 * Keeps a static Application instance for code without a Context and holds back SDK setup until
 * the user has agreed to the privacy terms. onCreate registers with EventBus and checks the stored
 * consent flag; when consent comes later, PrivacyAgreedEvent reruns the same check. Setup then
 * runs only in the main process: analytics and ad SDK init, log directory, CoreService start, and
 * a one-time first-open record.
 */
package com.dorroro;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.aloha.base.BaseEvent;
import com.aloha.base.util.BaseInit;
import com.aloha.base.util.FileUtil;
import com.aloha.base.util.ProcessUtil;
import com.aloha.business.config.AdConfig;
import com.dorroro.privacy.PrivacyAgreedEvent;
import com.qq.e.comm.managers.GDTADManager;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LocalApplication extends Application {
    /**
     * Set as early as the constructor so static callers such as CoreService and CallAssistManager
     * can use it without a Context.
     */
    public static LocalApplication instance;
    public LocalApplication(){
        instance = this;
    }

    private void initSdks() {
        UMConfigure.init(this, 1, "um_ap_ky");

        String gdtAppId = AdConfig.getInstance().getString("gdt_ap_k");
        Log.i("DemoAd", "GDTADManager init appid:");
        GDTADManager.getInstance().initWith(this, gdtAppId);

        File cacheDirectory = new File(FileUtil.getRootDir(this) + "/log/");
        FileUtil.ensureDir(cacheDirectory);

        CoreService.startCoreService(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        BaseInit.init(this);
        EventBus.getDefault().register(this);
        checkPrivacyAndInit();
    }

    public void checkPrivacyAndInit() {
        if (!GlobalPrefs.getBoolean(this, "k.ag.priv", false))
            return;

        // Other processes of the app also create this Application; the name check keeps SDK setup
        // and CoreService to the process named after the package.
        if (TextUtils.equals(ProcessUtil.getProcessName(), getPackageName())) {
            initSdks();

            long firstTime = GlobalPrefs.getLong(this, "k.app.fir.op", 0);
            // 0 is the default, meaning no first-open time has been stored yet.
            if (firstTime == 0) {
                //首次启动
                GlobalPrefs.putLong(this, "k.app.fir.op", System.currentTimeMillis());
                AdConfig.getInstance().onFirstOpen();
            }
        }
    }


    @Subscribe
    public void onEvent(BaseEvent event) {
        if(event instanceof PrivacyAgreedEvent){
            checkPrivacyAndInit();
        }
    }
}

/*
 * Acts as the map SDK's global entry point and loads the native kernel library when the class
 * loads. init records the Application and a cache directory, creates the resource manager and
 * copies display metrics into FMDevice. Most accessors call checkInitialized, so init must run
 * first or they throw. The service switches start FMLocationService before FMCallService, and exit
 * clears the navigation and search analyser caches.
 */
package com.norbetor.android;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.norbetor.android.analysis.navi.FMNaviAnalyserCache;
import com.norbetor.android.analysis.search.FMSearchAnalyserCache;
import com.norbetor.android.utils.FMResourceManager;
import com.norbetor.android.wrapmv.service.FMCallService;
import com.norbetor.android.wrapmv.service.FMCallServiceConfiguration;
import com.norbetor.android.wrapmv.service.FMLocationService;

import java.io.File;

/**
 * FMMapSDK 地图SDK全局管理类
 * 每次启动应用时，必须要首先设置 FMMapSDK.init(Application);
 * </p>
 * <pre>
 * {@code
 * //在应用的 Application.onCreate() 中初始化 SDK
 *  public class MyApplication extends Application {
 *     @Override
 *     public void onCreate() {
 *          // 初始化 SDK
 *          FMMapSDK.init(this);
 *          super.onCreate();
 *          // 其他代码
 *      }
 *  }
 *  }
 * </pre>
 */
public class FMMapSDK {

    /**
     * Doubles as the initialized flag: checkInitialized only tests it for null.
     */
    private static Application application = null;
    private static FMResourceManager resourceManager = null;
    /**
     * After init it always ends with File.separator, so callers can append file names directly.
     */
    private static String cacheDirectory = null;

    /**
     * Location plus external storage read and write, the latter matching the default cache on
     * external storage.
     */
    public static String[] SDK_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public final static int SDK_PERMISSION_RESULT_CODE = 100;

    static {
        // Runs once when the class is first loaded; if the library is missing,
        // UnsatisfiedLinkError propagates and the class cannot be used.
        System.loadLibrary("FMKernel");
    }

    FMMapSDK() {
    }

    /**
     * 初始化函数。 在使用任何图层 SDK 时，请先初始化 FMMapSDK。
     * 使用默认缓存目录
     * @param application Application
     * @return boolean 加载结果
     */
    public final static boolean init(Application application) {
        // Resolves to the external storage root plus "norbetor/". If storage is not mounted, this
        // throws before application is set.
        String cache = FMMapSDK.getDefaultCacheDirectory() + "norbetor" + File.separator;
        return init(application, cache);
    }

    /**
     * 初始化函数。 在使用任何图层 SDK 时，请先初始化 FMMapSDK。
     * @param application 配置变量
     * @param directory 地图数据缓存路径
     * @return boolean 加载结果
     */
    public final static boolean init(Application application, String directory) {
        // Must be assigned before getApplicationContext below, which would otherwise fail
        // checkInitialized.
        FMMapSDK.application = application;
        // For example, /sdcard/maps becomes /sdcard/maps/ while /sdcard/maps/ is kept; a null
        // directory throws here after the application is already set.
        FMMapSDK.cacheDirectory = directory.endsWith(File.separator) ? directory : directory + File.separator;

        Context context = FMMapSDK.getApplicationContext();
        // Each init call replaces the resource manager with a new one.
        resourceManager = new FMResourceManager(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display defaultDisplay = wm.getDefaultDisplay();
        // Metrics are captured once, at the time of this call; calling init again refreshes them.
        defaultDisplay.getMetrics(dm);
        FMDevice.deviceDensity = dm.density;
        FMDevice.deviceWidth = dm.widthPixels;
        FMDevice.deviceHeight = dm.heightPixels;
        // Always true; failures surface as exceptions instead.
        return true;
    }

    /**
     * 获取 SDK 当前的数据缓存路径
     *
     */
    public final static String getCacheDirectory() {
        checkInitialized();
        return FMMapSDK.cacheDirectory;
    }

    /**
     * 获取应用的上下文
     *
     * @return 返回上下文对象
     */
    public static Context getApplicationContext() {
        checkInitialized();
        return application.getApplicationContext();
    }

    /**
     * 获取appkey
     * 
     * @return 返回从 xml获取的 appkey
     */
    public static String getSDKKey() {
        checkInitialized();
        // Stays null when the manifest has no meta-data, lacks the com.norbetor.mapapi.appkey
        // entry, or the package lookup fails.
        String metaData = null;
        try {
            PackageManager pm = application.getPackageManager();
            ApplicationInfo info;
            info = pm.getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                metaData = info.metaData.getString("com.norbetor.mapapi.appkey");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }


    /**
     * 获取应用包名
     */
    public static String getPackageName() {
        checkInitialized();
        return application.getPackageName();
    }

    /**
     * 获取SDK资源管理器
     * 
     */
    public static FMResourceManager getFMResourceManager() {
        checkInitialized();
        return resourceManager;
    }
    
    /**
     * 获取SDK版本号
     * 
     * @return 返回SDK版本号
     */
    public static String getVersion(){
    	return "H-2.0.47";
    }

    /**
     * 定位服务， 如果要正常使用定位服务(FMLocationService)，必须首先设置为true
     * 
     * @param isStart :true 启动地图定位服务 ; false 停止地图定位服务
     * @return boolean 设置结果
     */
    public static boolean setLocateServiceState(boolean isStart) {
        if (isStart) {
            FMLocationService.instance(FMMapSDK.getApplicationContext());
            // Both branches reach the service with the application context; starting returns the
            // service's start result, while stopping always reports true.
            return FMLocationService.instance(FMMapSDK.getApplicationContext()).start();
        } else {
            FMLocationService.instance(FMMapSDK.getApplicationContext()).stop();
            return true;
        }
    }

    /**
     * 以应用上下文设置呼叫服务开关
     * 
     * @param isStart : true 开启呼叫服务，false 关闭呼叫服务
     * @return boolean 设置结果
     * @deprecated 请使用 setCallServiceState(boolean, Context)
     */
    @Deprecated
    public static boolean setCallServiceState(boolean isStart) {
        // Uses the application context in place of a caller context.
        return setCallServiceState(isStart, FMMapSDK.getApplicationContext());
    }
    
    /**
     * 设置呼叫服务开关
     * 
     * @param isStart : true 开启呼叫服务，false 关闭呼叫服务
     * @param context : 调用者的上下文
     * @return boolean 设置结果
     */
    public static boolean setCallServiceState(boolean isStart, Context context) {
        boolean result = true;
        if (isStart) {
            FMLocationService.instance(context);
            // CallService启动之前，请确保LocationService服务已启动
            if (FMCallService.instance().isRunning()) {
                // 若CallService正在运行中，仅启动LocationService服务
                result = FMLocationService.instance(context).start();
            } else {
                // Short-circuits: if the location service fails to start, the call service is not
                // started and false is returned.
                if (FMLocationService.instance(context).start() && FMCallService.instance().start()) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        else {
            // Only the call service stops; the location service keeps running and the result stays
            // true.
            FMCallService.instance().stop();
        }
        return result;
    }

    /**
     * 设置呼叫服务开关
     * 
     * @param isStart : true 开启呼叫服务，false 关闭呼叫服务
     * @param configuration : 呼叫服务的配置信息
     * @return boolean 设置结果
     */
    public static boolean setCallServiceState(boolean isStart, FMCallServiceConfiguration configuration) {
        // Same flow as the context overload, but the location service uses the application context
        // and the configuration is passed to the call service's start.
        boolean result = true;
        if (isStart) {
            // CallService启动之前，请确保LocationService服务已启动
            if (FMCallService.instance().isRunning()) {
                result = FMLocationService.instance(FMMapSDK.getApplicationContext()).start();
            } else {
                if (FMLocationService.instance(FMMapSDK.getApplicationContext()).start()
                        && FMCallService.instance().start(configuration)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        else {
            // As above, stopping leaves the location service running.
            FMCallService.instance().stop();
        }
        return result;
    }

    /**
     * 检查是否已经初始化
     */
    private static void checkInitialized() {
        if (application == null) {
            // This is an Error, not an Exception, so catch (Exception) blocks in callers do not
            // intercept it.
            throw new ExceptionInInitializerError("Please invoke FMMapSDK.init(Application)");
        }
    }


    /**
     * 退出地图SDK，清空缓存
     */
    public static void exit() {
        // Only clears the two analyser caches; no service is stopped and the recorded application
        // stays, so the getters still work afterwards.
        FMNaviAnalyserCache.getFMNaviAnalyserCache().clear();
        FMSearchAnalyserCache.getFMSearchAnalyserCache().clear();
    }

    /**
     * 判断是否SD卡是否存在
     *
     * @return 是否存在SD卡
     */
    private static boolean isExternalStorageMounted(){
        // Any state other than MEDIA_MOUNTED, including a read-only mount, counts as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取默认缓存路径，即外部存储的根目录
     *
     * @return 默认缓存路径
     */
    private static String getDefaultCacheDirectory(){
        if(isExternalStorageMounted()){
            // Ends with a separator so init can append the norbetor folder name directly.
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator ;
        }else{
            // Nothing here catches it; it reaches the caller of init(Application).
            throw new NullPointerException("no disk to save the resource of SDK!");
        }
    }
}

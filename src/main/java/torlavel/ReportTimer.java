/*
 * Calls TimeReporter.reportTime periodically with a CountDownTimer whose length is
 * Global.reportingInterval seconds. The remaining time is saved on stop and reloaded on start, so
 * an interrupted cycle resumes instead of restarting. start works only if the instance was built
 * on the main looper thread, and it creates the timer on a new HandlerThread so the timer
 * callbacks run there. Each onFinish reports, clears costTime and chains a fresh full-length
 * timer, and the static timer field always holds the current one.
 */
package torlavel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.HandlerThread;
import android.os.Looper;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.logic.configs.Global;

/**
 * 上报时长的定时器, 上报间隔由 Global.reportingInterval 决定, {@link #countdownMs}
 * <p>
 * - 这里通过 {@link #countdownMs} 的时间计算多久触发一次上报,
 * - 而 {@link #tickIntervalMs} 则是30秒, 是为了统计时长使用.
 */
public class ReportTimer {

    /**
     * This is only the starting value of countdownMs, because start overwrites countdownMs from
     * Global.reportingInterval.
     */
    public final int reportIntervalMs = 120 * 1000;
    public int countdownMs = reportIntervalMs;
    @SuppressWarnings("CanBeFinal")
    public int countdownSeconds = -1;
    /** 每30秒回调一次onTick */
    public int tickIntervalMs = 30000;
    /** 倒计时剩余时长, 单位毫秒 */
    public long costTime = 0;

    public final Context context;

    public static CountDownTimer timer;

    public static volatile ReportTimer instance;

    public boolean isMainProcess = true;

    public ReportTimer(Context context) {

        // Set from isMainThread(), which compares the constructing thread's looper with the main
        // looper; a false value makes start and onFinish do nothing.
        this.isMainProcess = isMainThread();
        this.context = context;

    }

    /**
     * Double-checked creation; only the first context passed in is kept.
     */
    public static ReportTimer getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportTimer.class) {
                if (instance == null) {
                    instance = new ReportTimer(context);
                }
            }
        }
        return instance;
    }

    public synchronized void start() {

        LogUtils.i("EDF_SDK", "reportingInterval： " + Global.reportingInterval);
        // For example, a reportingInterval of 120 gives 120000 ms.
        countdownMs = Global.reportingInterval * 1000;
        LogUtils.i("EDF_SDK", "countdownTime： " + countdownMs);
        if (!isMainProcess) {
            LogUtils.i("EDF_SDK", "no the MainProcess");
            return;
        }
        // With a 20 s interval, 30000 > 20000 sets the tick to 10000 ms, and the shrunk value
        // stays for later starts.
        if (tickIntervalMs > countdownMs) {
            tickIntervalMs = countdownMs / 2;
        }
        LogUtils.i("EDF_SDK", "startStaticscicsTask by countdownTime = " + countdownMs);
        // Cancelling first keeps only one timer chain alive when start is called again.
        cancelTimer();
        if (countdownMs <= 0) {
            LogUtils.e("EDF_SDK", "countdownTime must bigger than zero, current countdownTime =  " + countdownMs);
            return;
        }
        new HandlerThread("countdownTime") {
            @Override
            public void onLooperPrepared() {
                // The saved remaining time is loaded before the timer is built, so newTimer can
                // resume from it.
                loadCostTime(ReportTimer.this.context);
                newTimer().start();
            }
        }.start();
    }

    /**
     * 每隔一段时间上报一次
     */
    public final CountDownTimer newTimer() {
        LogUtils.i("EDF_SDK", "createNewTimer" + countdownMs);
        // If the saved costTime is 45000, the first timer runs 45 s; after onFinish clears
        // costTime, each later timer runs the full countdownMs.
        long totalMillis = costTime == 0 ? countdownMs : costTime;
        timer = new CountDownTimer(totalMillis, tickIntervalMs) {
            @Override
            public void onFinish() {
                LogUtils.i("EDF_SDK", "onFinish");
                if (!isMainProcess) {
                    LogUtils.i("EDF_SDK", "no the MainProcess  stop report");
                    return;
                }
                TimeReporter.reportTime();
                costTime = 0;
                // Reassigns the static field so that cancelTimer always reaches the newest timer
                // in the chain.
                timer = newTimer().start();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // 记录剩余时长, stop() 时保存到本地
                costTime = millisUntilFinished;
                LogUtils.i("EDF_SDK", "costTime: " + costTime);
            }
        };
        return timer;
    }

    public void stop() {
        cancelTimer();
        // Cancels before saving, so the stored value is the last costTime recorded before stop.
        saveCostTime(context);
    }

    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    public void loadCostTime(Context context) {
        // A missing key gives 0, which means a full-length first timer.
        costTime = context.getSharedPreferences("LY_GameDurationStatistics", Context.MODE_PRIVATE).getLong("costTime", 0);
    }

    public final void saveCostTime(final Context context) {
        HandlerThread thread = new HandlerThread("saveCountTime") {
            @Override
            public void onLooperPrepared() {
                SharedPreferences sharedPreferences = context.getSharedPreferences("LY_GameDurationStatistics", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong("costTime", costTime);
                // commit writes synchronously, but it runs on its own HandlerThread, so stop
                // returns before the write is done.
                editor.commit();
                LogUtils.i("EDF_SDK", "save costtime = " + costTime);
            }
        };
        thread.start();
    }

    public boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        Looper myLooper = Looper.myLooper();
        return mainLooper == myLooper;
    }

    /**
     * Computed once on the first call, for example 120000 ms gives 120, and later changes to
     * countdownMs don't update it.
     */
    public int countdownSeconds() {
        if (countdownSeconds <= 0) {
            countdownSeconds = (int) (countdownMs / 1000);
        }
        return countdownSeconds;
    }
}

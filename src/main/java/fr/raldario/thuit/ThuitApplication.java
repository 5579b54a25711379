/*
 * Application subclass that holds app-wide state: the current Environment, set from outside
 * through setEnvironment, and an online flag that starts as true. At startup it copies the build
 * constants into the static fields of Environment, where other screens such as AboutActivity read
 * them. It then initialises the Nammu permission helper, registers the badge receiver and turns on
 * Crashlytics collection. The receiver reads the shared Environment each time it fires, so badge
 * updates only work after setEnvironment has been called.
 */
package fr.raldario.thuit;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.multidex.MultiDex;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.VideoDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit.record.SampleRecordsSync;
import fr.raldario.thuit_core.dao.sql.AnalysisResultHeaderDaoImpl;
import fr.raldario.thuit_core.dao.sql.DmdivResultDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import me.leolin.shortcutbadger.ShortcutBadger;

import pl.tajchert.nammu.Nammu;

public class ThuitApplication extends Application {
  private Environment mEnvironment;
  private boolean online = true;
  /**
   * Recomputes the badge when a "fr.raldario.thuit.BADGE" broadcast carrying extras arrives. It does
   * nothing until an Environment has been set.
   */
  private BroadcastReceiver badgeBroadcardReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getExtras() == null) {
        return;
      }
      if (mEnvironment == null) {
        return;
      }
      String officeServerPK = null;
      if (mEnvironment.getOffice() != null) {
        officeServerPK = mEnvironment.getOffice().getServerPK();
      }
      // Any DaoException from the three DAO queries is sent to Crashlytics, and the badge is then
      // left unchanged.
      try {
        AnalysisResultHeaderDaoImpl analysisResultHeaderDao = new AnalysisResultHeaderDaoImpl(context);
        // The office key may be null when the environment has no office. It is passed through to
        // the count unchanged.
        long analysisCount = analysisResultHeaderDao.count(mEnvironment, mEnvironment.getUser().getServerPK(), officeServerPK, false);

        VideoDaoImpl videoDao = new VideoDaoImpl(context);
        long videoCount = videoDao.count(mEnvironment, false);

        DmdivResultDaoImpl dmdivResultDao = new DmdivResultDaoImpl(context);
        long dmdivCount = dmdivResultDao.findNotSync(mEnvironment, CatalogDao.DMDIV_LABPAD).size();

        // Badge count is analysis results, plus videos, plus DMDIV results not yet synced, plus
        // one more when the sampler has no personal mail. For example, 3 + 1 + 0 + 1 gives 5. The
        // total is then cast to int for ShortcutBadger.
        long badgeCount = analysisCount + videoCount + dmdivCount;
        if (mEnvironment.getSampler().getMailPersonal() == null) {
          badgeCount++;
        }
        ShortcutBadger.applyCount(context, (int) badgeCount);
      } catch (DaoException e) {
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();

    // These static assignments must run before any screen reads Environment.URL or the version
    // fields.
    Environment.DEBUG = BuildConfig.DEBUG;
    Environment.LABORATORY = BuildConfig.LABORATORY;
    Environment.LOGIN = BuildConfig.LOGIN;
    Environment.PASSWORD = BuildConfig.PASSWORD;
    Environment.URL = BuildConfig.URL;
    Environment.VERSION_DISPLAY = BuildConfig.VERSION_DISPLAY;
    Environment.VERSION_CODE = BuildConfig.VERSION_CODE;
    Environment.VERSION_NAME = BuildConfig.VERSION_NAME;

    Nammu.init(this);

    // Other code fires a badge refresh by sending this action with at least one extra. Intents
    // with no extras are ignored by the receiver.
    registerReceiver(badgeBroadcardReceiver, new IntentFilter("fr.raldario.thuit.BADGE"));

    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // MultiDex has to be installed here, in attachBaseContext, so that classes in the secondary
    // dex files are loaded before onCreate runs.
    MultiDex.install(this);
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    // Undoes the registration made in onCreate and stops the background record sync.
    unregisterReceiver(badgeBroadcardReceiver);
    SampleRecordsSync.stop();
  }

  public Environment getEnvironment() {
    return mEnvironment;
  }

  public void setEnvironment(Environment mEnvironment) {
    this.mEnvironment = mEnvironment;
  }

  public boolean isOnline() {
    return online;
  }

  public void setOnline(boolean online) {
    this.online = online;
  }

  /**
   * Reads the importance of this process. Both the FOREGROUND and the VISIBLE levels count as
   * being in the foreground.
   */
  public boolean isAppInForeground() {
    ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
    ActivityManager.getMyMemoryState(myProcess);
    return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
            myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
  }
}
